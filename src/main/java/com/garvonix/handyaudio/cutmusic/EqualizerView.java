package com.garvonix.handyaudio.cutmusic;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garvonix.handyaudio.R;

import java.util.ArrayList;

/**
 * A row of bars (layout view_equalizer) that rise and fall while the music plays.
 */
public class EqualizerView extends LinearLayout {

	private static final float[] HEIGHTS = { 0.2f, 0.9f, 0.4f, 1f, 0.3f, 0.7f, 0.5f, 0.8f };
	private final ArrayList<ObjectAnimator> animators = new ArrayList<ObjectAnimator>();

	public EqualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_equalizer, this, true);
		stopBars();
	}

	public void animateBars() {
		if (!animators.isEmpty()) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			// Each bar runs the same heights, started at its own place among them
			float[] values = new float[HEIGHTS.length];
			for (int j = 0; j < values.length; j++) {
				values[j] = HEIGHTS[(i + j) % HEIGHTS.length];
			}
			ObjectAnimator animator = ObjectAnimator.ofFloat(getChildAt(i), "scaleY", values);
			animator.setDuration(2000 + 150 * (i % 4));
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.REVERSE);
			animator.start();
			animators.add(animator);
		}
	}

	public void stopBars() {
		for (ObjectAnimator animator : animators) {
			animator.cancel();
		}
		animators.clear();
		for (int i = 0; i < getChildCount(); i++) {
			View bar = getChildAt(i);
			bar.setScaleY(0.1f);
		}
	}
}
