/*
 * Builds the home screen: five section tiles, each in a ripple wrapper, with a bold custom font on
 * their labels and slide-in animations. Startup also creates the app's folders on external
 * storage. A tile fires both a ripple-complete listener and a plain click listener, and both paths
 * do the same two things: they store the section index (0 cutter, 1 recorder, 2 merge, 3 gallery,
 * 4 more apps) in the static Utilis.GalleryPosition, then open that section's activity through
 * Utilis.NextActivity. Back asks for confirmation and then ends the whole process.
 */
package com.garvonix.handyaudio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.andexert.library.RippleView;

import java.io.File;

/**
 * Handles clicks on the five tile layouts itself through onClick, while the ripple wrappers get
 * anonymous listeners in init.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private LinearLayout liAudioCutter, liAudioGallery, liAudioRecorder,
			liAudioMerge, liMoreApps;
	/**
	 * Only compared in onActivityResult to pick which returned results are passed on.
	 */
	private final int REQUEST_CODE_EDIT = 1;
	private TextView labelcutter, labelrecorder, labelmerge, labelgallery,
			labelmoreapp;
	private Typeface Noteworthy_Bold;
	private RippleView rippleviewcutter, rippleviewrecorder, rippleviewmerger,
			rippleviewgallery, rippleviewmoreapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		init();
	}

	/**
	 * Must run after setContentView, since every lookup here reads the inflated activity_main
	 * layout.
	 */
	private void init() {
		liAudioCutter = (LinearLayout) findViewById(R.id.btn_audio_cutter);
		liAudioGallery = (LinearLayout) findViewById(R.id.btn_audio_Gallery);
		liAudioRecorder = (LinearLayout) findViewById(R.id.btn_audio_recorder);
		liAudioMerge = (LinearLayout) findViewById(R.id.btn_audio_merge);
		liMoreApps = (LinearLayout) findViewById(R.id.btn_moreapps);

		labelcutter = (TextView) findViewById(R.id.label_cutter);
		labelrecorder = (TextView) findViewById(R.id.label_recorder);
		labelmerge = (TextView) findViewById(R.id.label_megre);
		labelgallery = (TextView) findViewById(R.id.label_gallery);
		labelmoreapp = (TextView) findViewById(R.id.label_moreapp);

		// One Typeface is loaded once and shared by all five labels rather than loaded per label.
		Noteworthy_Bold = Utilis.Noteworthy_Bold(MainActivity.this);

		rippleviewcutter = (RippleView) findViewById(R.id.ripple_cutter);
		rippleviewrecorder = (RippleView) findViewById(R.id.ripple_recorder);
		rippleviewmerger = (RippleView) findViewById(R.id.ripple_merger);
		rippleviewgallery = (RippleView) findViewById(R.id.ripple_gallery);
		rippleviewmoreapp = (RippleView) findViewById(R.id.ripple_moreapp);

		Utilis.SetCustomFont(MainActivity.this, labelcutter, Noteworthy_Bold);
		Utilis.SetCustomFont(MainActivity.this, labelrecorder, Noteworthy_Bold);
		Utilis.SetCustomFont(MainActivity.this, labelmerge, Noteworthy_Bold);
		Utilis.SetCustomFont(MainActivity.this, labelgallery, Noteworthy_Bold);
		Utilis.SetCustomFont(MainActivity.this, labelmoreapp, Noteworthy_Bold);

		
		// Runs on every creation of the screen, but only creates folders that do not yet exist.
		CreateDirecotry();

         // Fires after the ripple animation ends, so navigation waits for the visual feedback; the
         // index is stored before the activity starts so the next screen can read it.
         rippleviewcutter.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
			
			@Override
			public void onComplete(RippleView rippleView) {
				Utilis.GalleryPosition = 0;
				OnAudioCutterClicked();
				
			}
		});
         
         rippleviewrecorder.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
  			
  			@Override
  			public void onComplete(RippleView rippleView) {
  				Utilis.GalleryPosition = 1;
  				onAudioRecorderClicked();
  				
  			}
  		});
         
         rippleviewmerger.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
    			
    			@Override
    			public void onComplete(RippleView rippleView) {
    				Utilis.GalleryPosition = 2;
    				onAudioMergeClicked();
    				
    			}
    		});
         
         rippleviewgallery.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
  			
  			@Override
  			public void onComplete(RippleView rippleView) {
  				Utilis.GalleryPosition = 3;
  				OnAudioGalleryClicked();
  				
  			}
  		});
         
         rippleviewmoreapp.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
 			
 			@Override
 			public void onComplete(RippleView rippleView) {
 				Utilis.GalleryPosition = 4;
 				OnMoreAppsClicked();
 				
 			}
 		});

		// The same layouts also get plain click listeners, routed through the switch in onClick.
		liAudioCutter.setOnClickListener(this);
		liAudioGallery.setOnClickListener(this);
		liAudioRecorder.setOnClickListener(this);
		liAudioMerge.setOnClickListener(this);
		liMoreApps.setOnClickListener(this);
		
		// Tiles enter in pairs from opposite sides, and the more-apps tile enters last from the
		// bottom.
		LoadAnimationSecond();
		LoadAnimationThird();
		LoadAnimationForthLine();
	}

	/**
	 * Animates the first row: the cutter slides in from the left and the recorder from the right.
	 */
	private void LoadAnimationSecond()
	{
		Animation animfirstOnelayout = AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.left_to_right_anim);
		liAudioCutter.startAnimation(animfirstOnelayout);

		Animation animSecondOnelayout = AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.right_to_left_anim);
		liAudioRecorder.startAnimation(animSecondOnelayout);	
		
	}
	
	private void LoadAnimationThird()
	{
		Animation animfirstOnelayout = AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.left_to_right_anim);
		liAudioMerge.startAnimation(animfirstOnelayout);

		Animation animSecondOnelayout = AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.right_to_left_anim);
		liAudioGallery.startAnimation(animSecondOnelayout);
		
	}
	
	/**
	 * The more-apps tile has no partner, so it gets a single bottom-to-top animation.
	 */
	private void LoadAnimationForthLine()
	{		
		Animation animSecondOnelayout = AnimationUtils.loadAnimation(
				MainActivity.this, R.anim.bottom_top_anim);
		liMoreApps.startAnimation(animSecondOnelayout);
	}

	@Override
	public void onClick(View v) {

		// Matches the clicked view's id to a tile, and each case mirrors the index and action of
		// that tile's ripple listener.
		switch (v.getId()) {
		case R.id.btn_audio_cutter:
			Utilis.GalleryPosition = 0;
			OnAudioCutterClicked();
			break;
		case R.id.btn_audio_recorder:
			Utilis.GalleryPosition = 1;
			onAudioRecorderClicked();
			break;
		case R.id.btn_audio_merge:
			Utilis.GalleryPosition = 2;
			onAudioMergeClicked();
			break;
		case R.id.btn_audio_Gallery:
			Utilis.GalleryPosition = 3;
			OnAudioGalleryClicked();
			break;
		// No break follows, so control falls into default, which only breaks; the result is the
		// same as with a break.
		case R.id.btn_moreapps:
			Utilis.GalleryPosition = 4;
			OnMoreAppsClicked();
		default:
			break;
		}
	}

	private void OnAudioCutterClicked() {
		Utilis.NextActivity(MainActivity.this, AudioCutterActivity.class);
	}

	/**
	 * Passes the data intent on as this activity's own RESULT_OK only for request code 1; any
	 * other request or result code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent dataIntent) {

		if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
			setResult(RESULT_OK, dataIntent);
		}
	}

	private void OnAudioGalleryClicked() {
		Utilis.NextActivity(MainActivity.this, Gallery.class);
	}

	private void onAudioRecorderClicked() {
		Utilis.NextActivity(MainActivity.this, AudioRecorder.class);

	}

	private void onAudioMergeClicked() {
		Utilis.NextActivity(MainActivity.this, AudioMerge.class);
	}

	private void OnMoreAppsClicked()
	{
		Utilis.NextActivity(MainActivity.this, MoreAppActivity.class);
	}
	
	/**
	 * Each name in Utilis.DIRECTORYNAME becomes a folder under the external storage root; with no
	 * card available, only a short toast is shown and nothing is created.
	 */
	private void CreateDirecotry() {

		if (Utilis.ISSdcardAvailable()) {

			for (int i = 0; i < Utilis.DIRECTORYNAME.length; i++) {
				File rootPath = new File(
						Environment.getExternalStorageDirectory(),
						Utilis.DIRECTORYNAME[i]);

				// The exists check skips folders made on an earlier launch; mkdirs also creates
				// any missing parent folders along the path.
				if (!rootPath.exists()) {
					rootPath.mkdirs();
				}
			}
		} else {
			Toast.makeText(MainActivity.this, "No Sdcard", Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	/**
	 * Replaces the default back behaviour with a title-less, centred confirm dialog.
	 */
	@Override
	public void onBackPressed() {
		final Dialog dialog = new Dialog(MainActivity.this);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.exit_dialog);
		// A non-cancelable dialog can't be closed by back or an outside touch, so only Yes or No
		// ends it.
		dialog.setCancelable(false);
		TextView tvImprintText = (TextView) dialog.findViewById(R.id.tvImprintText);
		tvImprintText.setText("Do you really want to close this app?");
		Button btnyes = (Button) dialog.findViewById(R.id.btnYes);
		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The broadcast is sent before the process is killed, since nothing runs after
				// System.exit.
				Utilis.SendBroadcastAddDeleteFile(MainActivity.this);
				// Ends the entire process, not just this activity, so any other activities on the
				// stack go too.
				System.exit(0);
			}
		});
		Button btnno = (Button) dialog.findViewById(R.id.btnNo);
		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No only closes the dialog and leaves the home screen as it was.
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
