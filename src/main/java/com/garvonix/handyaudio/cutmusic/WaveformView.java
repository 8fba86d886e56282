package com.garvonix.handyaudio.cutmusic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garvonix.handyaudio.trim.CheapSoundFile;

/**
 * Draws the loaded file's loudness per frame across its width, shades the selection between the
 * start and end frames and draws the play position.
 */
public class WaveformView extends View {

	private final Paint mSelectedPaint = new Paint();
	private final Paint mUnselectedPaint = new Paint();
	private final Paint mSelectionPaint = new Paint();
	private final Paint mPlaybackPaint = new Paint();
	private int[] mGains;
	private int mMinGain, mMaxGain;
	private int mStart, mEnd, mPlayback = -1;

	public WaveformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mSelectedPaint.setColor(Color.rgb(0x7C, 0xE0, 0x5A));
		mUnselectedPaint.setColor(Color.GRAY);
		mSelectionPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
		mPlaybackPaint.setColor(Color.YELLOW);
		mPlaybackPaint.setStrokeWidth(2);
	}

	public void setSoundFile(CheapSoundFile soundFile) {
		mGains = soundFile.getFrameGains();
		mMinGain = 255;
		mMaxGain = 0;
		for (int gain : mGains) {
			mMinGain = Math.min(mMinGain, gain);
			mMaxGain = Math.max(mMaxGain, gain);
		}
		invalidate();
	}

	// The selection's frames, and the play position's frame or -1
	public void setParameters(int start, int end, int playback) {
		mStart = start;
		mEnd = end;
		mPlayback = playback;
		invalidate();
	}

	public int frameToPixel(int frame) {
		return mGains == null ? 0 : (int) ((long) frame * getWidth() / mGains.length);
	}

	public int pixelToFrame(float x) {
		if (mGains == null || getWidth() == 0) {
			return 0;
		}
		return Math.max(0, Math.min(mGains.length, Math.round(x * mGains.length / getWidth())));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mGains == null) {
			return;
		}
		int width = getWidth(), mid = getHeight() / 2;
		canvas.drawRect(frameToPixel(mStart), 0, frameToPixel(mEnd), getHeight(), mSelectionPaint);
		for (int x = 0; x < width; x++) {
			int frame = (int) ((long) x * mGains.length / width);
			float level = (mGains[frame] - mMinGain) / (float) Math.max(1, mMaxGain - mMinGain);
			float half = Math.max(1, level * mid);
			Paint paint = frame >= mStart && frame < mEnd ? mSelectedPaint : mUnselectedPaint;
			canvas.drawLine(x, mid - half, x, mid + half, paint);
		}
		if (mPlayback >= 0) {
			int x = frameToPixel(mPlayback);
			canvas.drawLine(x, 0, x, getHeight(), mPlaybackPaint);
		}
	}
}
