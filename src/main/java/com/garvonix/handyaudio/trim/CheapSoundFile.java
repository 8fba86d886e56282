package com.garvonix.handyaudio.trim;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads an MP3 file's layer III frames without decoding them: where each frame lies, and its
 * loudness from the global_gain fields of its side information.
 */
public class CheapSoundFile {

	public interface ProgressListener {
		// Returning false stops the reading
		boolean reportProgress(double fractionComplete);
	}

	// Layer III bitrates in kbit/s by index, for MPEG-1 and for MPEG-2 and 2.5
	private static final int[] BITRATES_MPEG1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] BITRATES_MPEG2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
	private static final int[] SAMPLERATES_MPEG1 = { 44100, 48000, 32000 };

	private byte[] mBytes;
	private ArrayList<int[]> mFrames = new ArrayList<int[]>(); // offset, length, gain
	private int mSampleRate;
	private int mSamplesPerFrame;

	/**
	 * The file's frames, or null for a file that holds none.
	 */
	public static CheapSoundFile create(String path, ProgressListener progressListener) throws IOException {
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try {
			int read = 0;
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
		} finally {
			in.close();
		}
		CheapSoundFile soundFile = new CheapSoundFile();
		soundFile.mBytes = bytes;
		soundFile.readFrames(progressListener);
		return soundFile.mFrames.isEmpty() ? null : soundFile;
	}

	private void readFrames(ProgressListener progressListener) {
		int pos = 0;
		// An ID3v2 tag: "ID3", version, flags, then a size of four 7-bit bytes
		if (mBytes.length >= 10 && mBytes[0] == 'I' && mBytes[1] == 'D' && mBytes[2] == '3') {
			pos = 10 + ((mBytes[6] & 0x7f) << 21 | (mBytes[7] & 0x7f) << 14 | (mBytes[8] & 0x7f) << 7 | (mBytes[9] & 0x7f));
			if ((mBytes[5] & 0x10) != 0) {
				pos += 10; // footer
			}
		}
		while (pos + 4 <= mBytes.length) {
			int length = frameLength(pos);
			if (length <= 0 || pos + length > mBytes.length) {
				pos++;
				continue;
			}
			mFrames.add(new int[] { pos, length, frameGain(pos) });
			pos += length;
			if (progressListener != null && !progressListener.reportProgress((double) pos / mBytes.length)) {
				break;
			}
		}
	}

	/**
	 * The length of the layer III frame whose header starts at pos, or 0 when there is none. The
	 * first frame sets the sample rate; later frames must keep it.
	 */
	private int frameLength(int pos) {
		int b1 = mBytes[pos + 1] & 0xff, b2 = mBytes[pos + 2] & 0xff;
		int version = (b1 >> 3) & 3; // 3 MPEG-1, 2 MPEG-2, 0 MPEG-2.5
		int bitrateIndex = b2 >> 4, rateIndex = (b2 >> 2) & 3;
		if ((mBytes[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || ((b1 >> 1) & 3) != 1
				|| bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		boolean mpeg1 = version == 3;
		int sampleRate = SAMPLERATES_MPEG1[rateIndex] >> (mpeg1 ? 0 : version == 2 ? 1 : 2);
		if (mFrames.isEmpty()) {
			mSampleRate = sampleRate;
			mSamplesPerFrame = mpeg1 ? 1152 : 576;
		} else if (sampleRate != mSampleRate) {
			return 0;
		}
		int bitrate = (mpeg1 ? BITRATES_MPEG1 : BITRATES_MPEG2)[bitrateIndex] * 1000;
		return (mpeg1 ? 144 : 72) * bitrate / sampleRate + ((b2 >> 1) & 1);
	}

	/**
	 * The largest global_gain of the frame's granules and channels.
	 */
	private int frameGain(int pos) {
		boolean mpeg1 = ((mBytes[pos + 1] >> 3) & 3) == 3;
		boolean mono = ((mBytes[pos + 3] & 0xff) >> 6) == 3;
		int channels = mono ? 1 : 2;
		// Side information follows the header and its CRC, if the protection bit is 0
		long bit = (pos + 4 + ((mBytes[pos + 1] & 1) == 0 ? 2 : 0)) * 8L;
		// main_data_begin, private_bits and, in MPEG-1, the scfsi bits
		bit += mpeg1 ? 9 + (mono ? 5 : 3) + 4 * channels : 8 + (mono ? 1 : 2);
		int granules = mpeg1 ? 2 : 1;
		int granuleBits = mpeg1 ? 59 : 63;
		int gain = 0;
		for (int g = 0; g < granules * channels; g++) {
			// part2_3_length (12) and big_values (9) come before global_gain
			gain = Math.max(gain, readBits(bit + g * granuleBits + 21, 8));
		}
		return gain;
	}

	private int readBits(long bit, int count) {
		int value = 0;
		for (int i = 0; i < count; i++, bit++) {
			int index = (int) (bit / 8);
			int b = index < mBytes.length ? mBytes[index] & 0xff : 0;
			value = (value << 1) | ((b >> (7 - (int) (bit % 8))) & 1);
		}
		return value;
	}

	public int getNumFrames() {
		return mFrames.size();
	}

	public int[] getFrameGains() {
		int[] gains = new int[mFrames.size()];
		for (int i = 0; i < gains.length; i++) {
			gains[i] = mFrames.get(i)[2];
		}
		return gains;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	/**
	 * Writes the bytes of numFrames frames from startFrame on, as they are; frames past the end
	 * are left out.
	 */
	public void WriteFile(File outputFile, int startFrame, int numFrames) throws IOException {
		FileOutputStream out = new FileOutputStream(outputFile);
		try {
			int end = Math.min(startFrame + numFrames, mFrames.size());
			for (int i = Math.max(startFrame, 0); i < end; i++) {
				out.write(mBytes, mFrames.get(i)[0], mFrames.get(i)[1]);
			}
		} finally {
			out.close();
		}
	}
}
