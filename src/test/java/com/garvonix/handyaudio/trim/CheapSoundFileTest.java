/*
 * Checks that CheapSoundFile.create finds MP3 frames by their headers, skipping an ID3v2 tag and
 * counting padding bytes, gives null for a file that is not MP3, and stops reading when the
 * progress listener answers false. It also checks the frame gains, that a range of frames is
 * written back out byte for byte, and how Util.secondsToFrames rounds. Each test builds its bytes
 * in memory, writes them to a temporary file through write, and opens that file by its path.
 */
package com.garvonix.handyaudio.trim;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvonix.handyaudio.Phone;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class CheapSoundFileTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Joins the given arrays in order into a new file in the temporary folder, so a test can put a
	 * tag ahead of frames or mix frames of different sizes.
	 */
	private File write(byte[]... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part);
		}
		File f = folder.newFile();
		Files.write(f.toPath(), out.toByteArray());
		return f;
	}

	@Test
	public void readsMpeg1FramesAfterAnId3TagAndWritesARangeAsItIs() throws Exception {
		byte[] frames = Phone.mp3(6);
		// an ID3v2.3 tag of 300 bytes, its size in four 7-bit bytes: 2 * 128 + 44
		byte[] tag = new byte[310];
		tag[0] = 'I';
		tag[1] = 'D';
		tag[2] = '3';
		tag[3] = 3;
		// Bytes 6 to 9 hold the size, so 2 * 128 + 44 = 300; with the 10-byte header the tag ends
		// at byte 310, where the first frame begins.
		tag[8] = 2;
		tag[9] = 44;
		tag[100] = (byte) 0xFF; // a sync pattern inside the tag is not a frame
		tag[101] = (byte) 0xFB;
		tag[102] = (byte) 0x90;
		CheapSoundFile file = CheapSoundFile.create(write(tag, frames).getPath(), null);
		assertEquals(6, file.getNumFrames());
		assertEquals(44100, file.getSampleRate());
		assertEquals(1152, file.getSamplesPerFrame());

		File out = folder.newFile();
		// Start frame 2 with a count of 3 must give frames 2 to 4, which are bytes 834 to 2085
		// when each frame takes 417 bytes.
		file.WriteFile(out, 2, 3);
		assertArrayEquals(Arrays.copyOfRange(frames, 2 * 417, 5 * 417), Files.readAllBytes(out.toPath()));
		// Only frames 4 and 5 exist, so a count of 10 is cut to the end of the file: bytes 1668 to
		// 2502.
		file.WriteFile(out, 4, 10);
		assertArrayEquals(Arrays.copyOfRange(frames, 4 * 417, 6 * 417), Files.readAllBytes(out.toPath()));
	}

	@Test
	public void readsMpeg2FramesWithPadding() throws Exception {
		// MPEG-2 layer III, 64 kbit/s at 22050 Hz: 72 * 64000 / 22050 = 208 bytes, 209 padded
		byte[] plain = new byte[208], padded = new byte[209];
		plain[0] = padded[0] = (byte) 0xFF;
		plain[1] = padded[1] = (byte) 0xF3;
		plain[2] = (byte) 0x80;
		// Bit 1 of the third byte marks padding; a reader that ignored it would step one byte
		// short after the first frame and miss the next sync.
		padded[2] = (byte) 0x82;
		CheapSoundFile file = CheapSoundFile.create(write(padded, plain, padded).getPath(), null);
		assertEquals(3, file.getNumFrames());
		assertEquals(22050, file.getSampleRate());
		assertEquals(576, file.getSamplesPerFrame());
	}

	@Test
	public void aFileThatIsNotMp3GivesNull() throws Exception {
		assertNull(CheapSoundFile.create(write("just some text, not audio".getBytes("UTF-8")).getPath(), null));
	}

	@Test
	public void aProgressListenerThatSaysNoStopsTheReading() throws Exception {
		// The listener answers false once the fraction read reaches 0.3, and with ten equal frames
		// the test expects the three frames read before that to remain.
		CheapSoundFile file = CheapSoundFile.create(write(Phone.mp3(10)).getPath(), fraction -> fraction < 0.3);
		assertEquals(3, file.getNumFrames());
	}

	@Test
	public void frameGainsComeFromTheGlobalGainOfTheSideInformation() throws Exception {
		CheapSoundFile file = CheapSoundFile.create(write(Phone.mp3(4, 0, 90, 255, 17)).getPath(), null);
		// The gains include 0 and 255, the two ends of the 8-bit global gain field.
		assertArrayEquals(new int[] { 0, 90, 255, 17 }, file.getFrameGains());
	}

	@Test
	public void secondsToFramesGivesTheNearestFrame() {
		// 10 s gives 10 * 44100 / 1152 = 382.8, which rounds up to 383; 0.01 s gives 0.38, which
		// rounds down to 0.
		assertEquals(383, Util.secondsToFrames(10, 44100, 1152));
		assertEquals(0, Util.secondsToFrames(0.01, 44100, 1152));
	}
}
