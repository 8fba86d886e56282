package com.garvonix.handyaudio.activity;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns its view half a turn about the vertical axis; at the halfway point it hides the from view
 * and shows the to view. reverse() turns it back the other way, showing the from view again.
 */
public class FlipAnimation extends Animation {

	private final Camera camera = new Camera();
	private View fromView, toView;
	private float centerX, centerY;
	private boolean forward = true;

	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;
		// 500 ms for the whole half turn.
		setDuration(500);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/**
	 * Call before starting. Swapping the views makes the halfway swap show the first view again,
	 * and forward=false turns the other way.
	 */
	public void reverse() {
		forward = false;
		View view = toView;
		toView = fromView;
		fromView = view;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		// The pivot is the view's centre, known only once initialize gives its size.
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees = 180f * interpolatedTime;
		// The angle jumps from 90 to -90 at the halfway point and returns to 0, e.g. at t=0.75 it
		// is 135-180=-45. Visibility is set again on each frame of the second half.
		if (interpolatedTime >= 0.5f) {
			// The second half turns the new side in from edge-on
			degrees -= 180f;
			fromView.setVisibility(View.GONE);
			toView.setVisibility(View.VISIBLE);
		}
		if (forward) {
			degrees = -degrees;
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		// Without these translations the turn would pivot on the top-left corner instead of the
		// centre.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
