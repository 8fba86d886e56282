/*
 * Lets the user choose several audio files, join them into one .mp3 file by appending their raw
 * bytes, preview the result and save it under a chosen name. Selections come from the source
 * popup: the system picker returns one path through onActivityResult, and a folder dialog toggles
 * paths through OnSelectMusicFrom. MergeAsyncTask writes armusicList to LastMergepath, and
 * onPostExecute copies that path to tempaudioplay and prepares the shared MediaPlayer. The flags
 * isMerge and isSave decide whether saving is allowed and whether DeleteMerge removes the unsaved
 * output when the user selects, merges or leaves. Banner and interstitial ads are requested only
 * when Utilis.isOnline reports a connection.
 */
package com.garvonix.handyaudio.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.adapter.MergeAdapter;
import com.garvonix.handyaudio.adapter.SelectMusicAdapter;
import com.garvonix.handyaudio.adapter.SelectMusicDialogAdapter;
import com.garvonix.handyaudio.swipe.SwipeMenu;
import com.garvonix.handyaudio.swipe.SwipeMenuCreator;
import com.garvonix.handyaudio.swipe.SwipeMenuItem;
import com.garvonix.handyaudio.swipe.SwipeMenuListView;
import com.garvonix.handyaudio.swipe.SwipeMenuListView.OnMenuItemClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.SequenceInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The activity is its own listener for clicks, seekbar touches, playback completion and ad events,
 * and onClick dispatches on the view id.
 */
public class AudioMerge extends Activity implements OnClickListener,OnTouchListener,OnCompletionListener,AdListener {

	private Typeface Noteworthy_Light,Noteworthy_Bold;
	private TextView txtSelect,txt_Selecmusictitle,txtfrontsecond,txtrearsecond,txtmerge,txtsave,txtgallery;
	private LinearLayout liGallery,limerge,lisave;
	private Button btnplaymergesound,backButton;
	private SeekBar seekbar;
	private SwipeMenuListView listview;
	/**
	 * Paths to merge, kept in order: the merge appends bytes in this order. Paths added through
	 * the system picker are not checked for duplicates.
	 */
	private ArrayList<String> armusicList;
	SequenceInputStream sistream;
	private TextView txttitle,txtlistviewnoitem;
	private String strDate;
	private PopupWindow popupWindow;
	/**
	 * Indices into allmusic, stored as strings, of the entries picked in the folder dialog. They
	 * are used to tell whether a tap selects or deselects an entry.
	 */
	private ArrayList<String>artempposition;
	private AdRequest adr;
	private InterstitialAd interstitialAds;
	/**
	 * Full paths of the folder listing on display. An index here matches an index in isCheck and
	 * the position passed to OnSelectMusicFrom.
	 */
	private String[] allmusic = null;
	private RelativeLayout relativebottomadvertisement;
	private final int MUSICGALLERY=1;
	/**
	 * LastMergepath stays empty until the first merge. An empty tempaudioplay means there is
	 * nothing to play or save yet.
	 */
	private String LastMergepath="",tempaudioplay="";
	private MediaPlayer mediaplayer;
	/**
	 * Checked flags kept parallel to allmusic. The array is rebuilt for each folder listing, and
	 * because it is static it is shared across instances.
	 */
	public static boolean[]isCheck;
	/**
	 * isMerge is true only between a successful merge and a save. isSave is true from a save until
	 * the next merge or a visit to the gallery.
	 */
	private boolean isMerge=false,isSave=false;
	private String Soundpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merge);
		// init must run first because the listener, swipe and ad setup all use the views and the
		// interstitial object it creates.
		init();
		RegisterListener();
		OnSwipeDelete();
		Advertisment();
	}

	private void Advertisment(){
		if (Utilis.isOnline(this)) {
			relativebottomadvertisement.setVisibility(View.VISIBLE);
			AdView ad=new AdView(this,AdSize.SMART_BANNER, getResources().getString(R.string.banner_id));
			adr=new AdRequest();
			relativebottomadvertisement.addView(ad);
			adr.addTestDevice(AdRequest.TEST_EMULATOR);
			ad.loadAd(adr);
			// The banner and the interstitial share one request. The interstitial is shown later
			// from onReceiveAd.
			interstitialAds.loadAd(adr);	
		}else {
			relativebottomadvertisement.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void init(){
		interstitialAds=new InterstitialAd(this, getResources().getString(R.string.UnitId));
		interstitialAds.setAdListener(this);
		artempposition=new ArrayList<String>();
		armusicList=new ArrayList<String>();
		armusicList.clear();
		artempposition.clear();
		tempaudioplay="";
		txtSelect=(TextView) findViewById(R.id.btn_select_music);
		listview=(SwipeMenuListView) findViewById(R.id.listview_merge);
		txttitle=(TextView) findViewById(R.id.txt_title);
		txt_Selecmusictitle=(TextView) findViewById(R.id.txt_music_name);
		txtfrontsecond=(TextView) findViewById(R.id.txt_audioplayrearfront);
		txtrearsecond=(TextView) findViewById(R.id.txt_audioplayrearsecond);
		txtmerge=(TextView) findViewById(R.id.txt_merge);
		txtsave=(TextView) findViewById(R.id.txt_save);
		txtgallery=(TextView) findViewById(R.id.txt_gallery);
		txtlistviewnoitem=(TextView) findViewById(R.id.txt_item_isempty);
		// The screen starts in its empty state, with the placeholder text shown and the list
		// hidden.
		txtlistviewnoitem.setVisibility(View.VISIBLE);
		listview.setVisibility(View.GONE);
		limerge=(LinearLayout) findViewById(R.id.li_btn_merge);
		lisave=(LinearLayout) findViewById(R.id.li_btn_save);
		liGallery=(LinearLayout) findViewById(R.id.li_btn_gallery);
		backButton=(Button) findViewById(R.id.btn_back);
		btnplaymergesound=(Button) findViewById(R.id.btn_play);
		relativebottomadvertisement=(RelativeLayout) findViewById(R.id.relative_bottom);
		seekbar=(SeekBar) findViewById(R.id.seekBar_merge);
		// One player serves the whole activity lifetime, and onDestroy releases it.
		mediaplayer=new MediaPlayer();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HHmmss");
		// The timestamp is taken once, so every merge made in this activity instance writes to the
		// same file name.
		strDate=sdf.format(c.getTime());
		Noteworthy_Light = Utilis.Noteworthy_Light(this);
		Noteworthy_Bold =Utilis.Noteworthy_Bold(this);
		Utilis.SetCustomFont(this, txtSelect,Noteworthy_Bold);
		Utilis.SetCustomFont(this, txttitle,Noteworthy_Bold);
		Utilis.SetCustomFont(this, txt_Selecmusictitle, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtfrontsecond, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtrearsecond, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtmerge, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtsave, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtgallery, Noteworthy_Light);
		Utilis.SetCustomFont(this, txtlistviewnoitem,Noteworthy_Light);
	}

	private void RegisterListener(){
		txtSelect.setOnClickListener(this);
		limerge.setOnClickListener(this);
		lisave.setOnClickListener(this);
		liGallery.setOnClickListener(this);
		backButton.setOnClickListener(this);
		btnplaymergesound.setOnClickListener(this);
		mediaplayer.setOnCompletionListener(this);
		seekbar.setOnTouchListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackClicked();
			break;
		case R.id.btn_select_music:
			// Before a new selection starts, the unsaved merge output is deleted. A saved one is
			// kept.
			if(!isSave){
				DeleteMerge();	
			}
			OnOpenDirectoryPopUp();
			// The popup is rebuilt on each click and placed at the left edge, below the status bar
			// plus 85dp.
			popupWindow.showAtLocation(txtSelect,Gravity.LEFT|Gravity.TOP,0,(int)(Utilis.getStatusBarHeight(getApplicationContext())+Utilis.convertDpToPixel(85,getApplicationContext())));
			break;
		case R.id.li_btn_save:
			OnSaveButtonClicked();
			break;
		case R.id.li_btn_gallery:
			OnGalleryButtonClicked();
			break;
		case R.id.btn_play:
			onPlaySoundClicked();
			break;
		case R.id.li_btn_merge:
			OnMergeButtonClicked();
			break;
		default:
			break;
		}
	}

	private void OnMergeButtonClicked(){
		try {
			if(armusicList.size()>0){
				if(!isSave){
					DeleteMerge();
				}
				// The merge about to be made is not saved yet.
				isSave=false;
				if(armusicList.size()!=0){
					// Merging needs at least two entries, so a single entry only shows a message.
					if(armusicList.size()==1){
						Toast.makeText(this,"1 item Cannot Merge", Toast.LENGTH_SHORT).show();
					}else{
						new MergeAsyncTask().execute();
					}
				}
			}else{
				Toast.makeText(this,"Please Select Audio", Toast.LENGTH_SHORT).show();
			}
		}catch (Exception e) {
			Toast.makeText(this,"Please Select Audio", Toast.LENGTH_SHORT).show();
		}
	}

	private void OnSaveButtonClicked(){
		if(armusicList.size()>0){
			// Saving needs both a playable merge path and a successful merge that has not yet been
			// saved.
			if(!tempaudioplay.equals("")){
				if(isMerge){
					AlertSaveDialog();
				}else {
					Toast.makeText(this,"Please Merge Audio", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this,"Please  Merge Audio", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(this,"Please  Select Audio", Toast.LENGTH_SHORT).show();
		}
	}

	private void OnGalleryButtonClicked(){
		// isSave is cleared first, so leaving for the gallery always deletes the file at
		// LastMergepath, even after a save. After a save that path may no longer exist.
		isSave=false;
		if(!isSave){
			DeleteMerge();
		}
		isMerge=false;
		StopMp();
		Utilis.NextActivity(this, Gallery.class);
	}

	@SuppressLint("InflateParams")
	private  void OnOpenDirectoryPopUp() {
		popupWindow = new PopupWindow(this);
		LayoutInflater inflater=LayoutInflater.from(this);
		View view=inflater.inflate(R.layout.popup_dialog_layout,null);
		popupWindow.setContentView(view);
		// The width is half the screen width plus 50dp converted to pixels.
		popupWindow.setWidth((Utilis.getSystemDisplay(this).widthPixels/2)+((int)Utilis.convertDpToPixel(50,this)));
		// Integer division runs first: with a height of 1920px, 1920/15 is 128, and 128*7 is 896,
		// before the 30dp and the minus 2px are applied.
		popupWindow.setHeight((int)(((Utilis.getSystemDisplay(this).heightPixels/15)*7)+Utilis.convertDpToPixel(30,this)-2));
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationsPopUpDown);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// An outside touch dismisses the popup. Returning false lets the event carry on to normal
		// handling.
		popupWindow.setTouchInterceptor(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
					popupWindow.dismiss();
				}
				return false;
			}
		});
		TextView txt_title=(TextView) view.findViewById(R.id.txt_audio_source);
		Utilis.SetCustomFont(this, txt_title, Noteworthy_Bold);
		ListView listView=(ListView) view.findViewById(R.id.listView_selectmusic);
		listView.setAdapter(new SelectMusicAdapter(getApplicationContext(),Utilis.SELECTDIRECTORYICON,Utilis.SELECTDIRECTORYNAME));
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Position 0 opens the system audio picker and positions 1 to 3 list the three app
				// folders. Each choice clears artempposition because the stored indices belong to
				// the previous listing.
				switch (position) {
				case 0:
					artempposition.clear();
					OnMediaplayerClicked();
					popupWindow.dismiss();
					break;
				case 1:
					artempposition.clear();
					OnLoadMusicFromGalleryClicked(Utilis.AudioTrimSdcard);
					popupWindow.dismiss();
					break;
				case 2:
					artempposition.clear();
					OnLoadMusicFromGalleryClicked(Utilis.AudioRecorderSdCardaph);
					popupWindow.dismiss();
					break;
				case 3:
					artempposition.clear();
					OnLoadMusicFromGalleryClicked(Utilis.AudioMergeSdcard);
					popupWindow.dismiss();
					break;
				default:
					break;
				}
			}
		});
	}

	private void OnLoadMusicFromGalleryClicked(String path){
		// The dialog is full screen and can't be cancelled, so only its Back or Done button closes
		// it.
		final Dialog mydilaog=new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		mydilaog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mydilaog.setContentView(R.layout.dialog_selectmusic);
		mydilaog.setCancelable(false);
		TextView txt=(TextView) mydilaog.findViewById(R.id.txt_title_dialog);
		Button btndone=(Button) mydilaog.findViewById(R.id.btn_done);
		Button btnback=(Button) mydilaog.findViewById(R.id.btn_back);
		TextView label=(TextView) mydilaog.findViewById(R.id.label_center);
		Utilis.SetCustomFont(this, btndone, Noteworthy_Bold);
		Utilis.SetCustomFont(this, txt, Noteworthy_Bold);
		Utilis.SetCustomFont(this, label, Noteworthy_Bold);
		ListView listviewSelectMusic=(ListView) mydilaog.findViewById(R.id.listview_SelectMusic);
		File f=new File(path);
		// A folder that is not there, or can't be read, shows as empty, not as the last one loaded.
		allmusic=new String[0];
		if(f.isDirectory()){
			// Paths are built by simple concatenation, so path is expected to end with a
			// separator.
			String[] list=f.list();
			if(list==null){
				list=new String[0];
			}
			// Every folder entry is listed with no filtering by type, so subfolders appear too.
			allmusic=new String[list.length];
			for(int j=0;j<list.length;j++){
				allmusic[j]=path+list[j];
			}
			isCheck=new boolean[allmusic.length];
		}
		if(allmusic.length>0){
			label.setVisibility(View.GONE);
			listviewSelectMusic.setVisibility(View.VISIBLE);
			// The activity is passed to the adapter. OnSelectMusicFrom is public and takes an
			// index into this allmusic array.
			listviewSelectMusic.setAdapter(new SelectMusicDialogAdapter(this,allmusic,this,false));
		}else{
			listviewSelectMusic.setVisibility(View.GONE);
			label.setVisibility(View.VISIBLE);
		}
		btnback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mydilaog.dismiss();
			}
		});

		// Selections take effect on armusicList at once. Done only rebuilds the merge list from
		// it, and Back closes the dialog without undoing anything.
		btndone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(armusicList.size()>0){
					listview.setVisibility(View.VISIBLE);
					txtlistviewnoitem.setVisibility(View.GONE);
					listview.setAdapter(new MergeAdapter(AudioMerge.this, armusicList, AudioMerge.this));
				}else{
					listview.setVisibility(View.GONE);
					txtlistviewnoitem.setVisibility(View.VISIBLE);
				}
				mydilaog.dismiss();
			}
		});
		mydilaog.show();
	}

	/**
	 * Toggles one folder entry. For position 3, the first call appends allmusic[3], stores "3" and
	 * sets isCheck[3]; a second call reverses all three. List remove(Object) drops the first equal
	 * path, so if the same file was also added another way, the earliest copy is removed.
	 */
	public void OnSelectMusicFrom(int position){
		String pos=String.valueOf(position);
		if(!artempposition.contains(pos)){
			armusicList.add(allmusic[position]);
			artempposition.add(String.valueOf(position));
			Log.e("ADd", allmusic[position]);
			isCheck[position]=true;
		}else{
			isCheck[position]=false;
			armusicList.remove(allmusic[position]);
			artempposition.remove(String.valueOf(position));
			Log.e("Remove", String.valueOf(position));
		}
	}

	private void OnMediaplayerClicked() {
		// The system content picker is asked for any audio type, and its result comes back to
		// onActivityResult under MUSICGALLERY.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);        
		intent.setType("audio/*"); 
		startActivityForResult(intent,MUSICGALLERY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
		switch(requestCode){ 
		case MUSICGALLERY :
			if(resultCode == RESULT_OK){ 
				try {
					Uri selectedImage = imageReturnedIntent.getData();
					// The file path is read from the DATA column of the returned content URI. Any
					// exception is only logged, and the list keeps what it held up to that point.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
					cursor.moveToFirst();           
				    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					Soundpath = cursor.getString(columnIndex);
					// The path is appended to the end of the list with no duplicate check.
					armusicList.add(Soundpath);
					if(armusicList.size()>0){
						listview.setVisibility(View.VISIBLE);
						txtlistviewnoitem.setVisibility(View.GONE);
						listview.setAdapter(new MergeAdapter(AudioMerge.this, armusicList, AudioMerge.this));
					}else{
						txtlistviewnoitem.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}
					cursor.close();
				} catch (Exception e) {
					Log.e("Error", e.toString());
				}
			} 
			break;
		}
	}

	private void AlertSaveDialog() {
		final Dialog d=new Dialog(this);
		// A transparent background drawable with reduced alpha is set for the save dialog window.
		Drawable drawble=new ColorDrawable(Color.TRANSPARENT);
		drawble.setAlpha(80);
		d.getWindow().setBackgroundDrawable(drawble);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_audiorecordersave);
		d.setCancelable(false);
		final EditText ed=(EditText) d.findViewById(R.id.edt_name);
		Button btnok=(Button) d.findViewById(R.id.btn_ok);
		Button btncancel=(Button) d.findViewById(R.id.btn_cancel);
		TextView txttitle=(TextView) d.findViewById(R.id.txt_title);
		Utilis.SetCustomFont(this, txttitle, Noteworthy_Bold);
		Utilis.SetCustomFont(this, btnok, Noteworthy_Light);
		Utilis.SetCustomFont(this, btncancel, Noteworthy_Light);
		btncancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		btnok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is checked by Utilis.Extenstionvalidate first. If it fails, the dialog
				// stays open and a message is shown.
				if(Utilis.Extenstionvalidate(ed.getText().toString().trim())){
					if(ed.getText().toString().trim().length()>0){
						File dir=Environment.getExternalStorageDirectory();
						if(dir.exists()){
							File from = new File(LastMergepath);
							// The saved file goes into AudioMergeSdcard with .mp3 appended to the
							// trimmed name.
							File to = new File(Utilis.AudioMergeSdcard,ed.getText().toString().trim()+".mp3");
							if(from.exists()){
								// The result of renameTo is not checked. The play path moves to
								// the new name, while LastMergepath still holds the old one.
								from.renameTo(to);
								tempaudioplay=Utilis.AudioMergeSdcard+ed.getText().toString().trim()+".mp3";
							}else {
								// If the merge file is gone, playback keeps the old path, and
								// clearing LastMergepath makes any later DeleteMerge do nothing.
								tempaudioplay=LastMergepath;
								LastMergepath="";
							}
						}
						// After this point the merged file is no longer deleted by the Select,
						// Merge or Back actions, and it is not saved a second time.
						isSave=true;
						isMerge=false;
						Toast.makeText(AudioMerge.this,"Save Audio SuccessFully", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(AudioMerge.this,"Please Enter Audio FileName", Toast.LENGTH_SHORT).show();
					}
					d.dismiss();
				}else{
					d.show();
					Toast.makeText(AudioMerge.this, "Extenstion Not Allow", Toast.LENGTH_SHORT).show();
				}
			}
		});
		d.show();	

	}

	/**
	 * Each row of the merge list gets a single swipe action that removes that entry.
	 */
	private void OnSwipeDelete(){
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(AudioMerge.this);
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,0x3F, 0x25)));
				deleteItem.setWidth(dp2px(45));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		listview.setMenuCreator(creator);
		listview.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,int index) {
				// The entry is removed by list position, and the adapter is then rebuilt from the
				// updated list.
				armusicList.remove(position);
				artempposition.remove(String.valueOf(position));
				if(armusicList.size()>0){
					listview.setVisibility(View.VISIBLE);
					txtlistviewnoitem.setVisibility(View.GONE);
					listview.setAdapter(new MergeAdapter(AudioMerge.this, armusicList,AudioMerge.this));
				}else{
					txtlistviewnoitem.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
				return true;
			}
		});
	}

	private int dp2px(int dp) {
		// The dp value is multiplied by the screen density, so 45dp becomes 90px at a density of
		// 2.0.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, getResources().getDisplayMetrics());
	}

	/**
	 * The spinner is shown in onPreExecute on the UI thread, the copy runs in doInBackground on a
	 * worker thread, and onPostExecute reports back on the UI thread.
	 */
	public class MergeAsyncTask extends AsyncTask<Void, Void, Void> 
	{
		ProgressDialog pd=null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd=new ProgressDialog(AudioMerge.this);
			pd.setTitle("Merge Audio");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.setMessage("Please Wait...!");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Because strDate is fixed, each new merge writes to the same path, and
				// FileOutputStream truncates an existing file there.
				LastMergepath=Utilis.AudioMergeSdcard+strDate+".mp3";
				FileOutputStream fos=null;
				FileInputStream fisToFinal = null;
				try {
					 fos = new FileOutputStream(LastMergepath);
					 fisToFinal=new FileInputStream(LastMergepath);
					// Appends the raw bytes of every existing source file to the output file
					for(int i=0;i<armusicList.size();i++){
						File filemp3=new File(armusicList.get(i));
						FileInputStream fisSong =null;
						SequenceInputStream sis=null;
						byte[] buf=null;
						// Source paths that no longer exist are skipped without any message.
						if(filemp3.exists()){
							try {
								fisSong=new FileInputStream(armusicList.get(i));
								sis = new SequenceInputStream(fisToFinal, fisSong);
								// Bytes are copied 1024 at a time: a 2500-byte file reads 1024,
								// 1024 and 452 bytes, and then read returns -1.
								buf = new byte[1024];
								int readNum;
								while ((readNum = fisSong.read(buf)) != -1) 
								{
									fos.write(buf, 0, readNum);
								}
							}
							finally{
								if(fisSong!=null){
									fisSong.close();
								}
								if(sis!=null){
									sis.close();
								}
							}
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
					throw e;
				}
				finally{
					try {
						if(fos!=null)
						{
							fos.flush();
							fos.close();
						}
						if(fisToFinal!=null){
							fisToFinal.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}         
				// An IOException in the copy loop is thrown on to the catch below, so a partly
				// written file never counts as a successful merge.
				isMerge=true;
			} catch (Exception e) {
				Log.e("Error Merge", e.toString());
				isMerge=false;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The result is handled only while the progress dialog is still showing.
			if(pd.isShowing()){
				pd.dismiss();
				if(isMerge){
					Toast.makeText(AudioMerge.this,"Merge Audio Successfully", Toast.LENGTH_SHORT).show();
					tempaudioplay=LastMergepath;
					// The player is only prepared here. Playback waits for the play button.
					PlayMerge();
				}else{
					Toast.makeText(AudioMerge.this,"Merge Audio Not Successfully", Toast.LENGTH_SHORT).show();
					// A failed merge leaves no output file behind.
					DeleteMerge();
				}
			}
		}
	}

	private void PlayMerge(){
		try {
			// reset returns the player to its idle state, which setDataSource requires when a
			// source was set before.
			mediaplayer.reset();
			mediaplayer.setDataSource(tempaudioplay);
			Log.e("Tempaudio", tempaudioplay);
			// prepare runs on the UI thread. On failure the error is logged and the player stays
			// unprepared, so play does not work.
			mediaplayer.prepare();
		} catch (Exception e) {
			Log.e("Error Play sound", e.toString());
		}
	}

	private void onPlaySoundClicked(){
		if(!tempaudioplay.equals("")){
				// The button toggles between play and pause and swaps its icon to match.
				if(!mediaplayer.isPlaying()){
					mediaplayer.start();
					btnplaymergesound.setCompoundDrawablesWithIntrinsicBounds( R.drawable.audioplayer_pause, 0, 0, 0);
				} else {
					mediaplayer.pause();
					btnplaymergesound.setCompoundDrawablesWithIntrinsicBounds( R.drawable.audioplayer_play, 0, 0, 0);
				}
				// Each press starts a progress update, which reschedules itself while audio plays.
				primarySeekBarProgressUpdater();
		}else{
			Toast.makeText(this, "Audio Merge", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The handler is created while the activity is built, so it posts to the main thread.
	 */
	private final Handler handler = new Handler();
	 
	 /**
	  * Method to update the seekBar Progress
	  */
	 private void primarySeekBarProgressUpdater() {
	  // For example, at position 30000ms of a 120000ms track, 30000/120000 is 0.25, which gives
	  // progress 25.
	  seekbar.setProgress((int)(((float)mediaplayer.getCurrentPosition()/mediaplayer.getDuration())*100)); // This math construction give a percentage of "was playing"/"song length"
	  txtrearsecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getDuration()));
	  // While playing, another update is queued one second later. When playback stops, the chain
	  // ends after the next run.
	  if (mediaplayer.isPlaying()) {
	   Runnable notification = new Runnable() {
	    public void run() {
	     primarySeekBarProgressUpdater();
	    	runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						 txtfrontsecond.setText(Utilis.milliSecondsToTimer(mediaplayer.getCurrentPosition()));
					}
				});
	    }
	   };
	  handler.postDelayed(notification,1000);
	  }
	}

	/**
	 * With an empty LastMergepath, the empty File path does not exist, so nothing is deleted.
	 */
	private void DeleteMerge(){
		// The result of delete is not checked.
		File f=new File(LastMergepath);
		if(f.exists()){
			f.delete();
		}
	}

	private void onBackClicked(){
		// The on-screen back button deletes only unsaved output, stops playback and returns to
		// MainActivity.
		if(!isSave){
			DeleteMerge();
		}
		StopMp();
		Utilis.PreviousActivity(this,MainActivity.class);
	}

	/**
	 * The hardware back key is ignored, so only the on-screen back button leaves this screen.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	@SuppressLint("ClickableViewAccessibility")
	public boolean onTouch(View v, MotionEvent event) { 
		// The listener runs before the SeekBar handles the touch, so getProgress holds the value
		// from before this event.
		if(v.getId() == R.id.seekBar_merge){
			if (mediaplayer.isPlaying()) {
				SeekBar sb = (SeekBar)v;
				// Integer division truncates: a 250099ms duration gives 2500ms per percent, and
				// progress 40 seeks to 100000ms.
				int playPositionInMillisecconds = (mediaplayer.getDuration() / 100) * sb.getProgress();
				mediaplayer.seekTo(playPositionInMillisecconds);
			}
		}
		// Returning false lets the SeekBar still move its thumb. Seeking happens only while audio
		// plays.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When playback ends, the icon goes back to play so the next press restarts the track.
		btnplaymergesound.setCompoundDrawablesWithIntrinsicBounds( R.drawable.audioplayer_play, 0, 0, 0);
	}

	private void StopMp(){
		// stop is called only while playing. A paused player is left paused.
		if(mediaplayer.isPlaying()){
			mediaplayer.stop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued progress updates are removed before the player is released, so none of them
		// reaches a released player.
		handler.removeCallbacksAndMessages(null);
		mediaplayer.release();
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// The interstitial is shown as soon as any ad reports arrival, but only if it has finished
		// loading.
		if(interstitialAds.isReady()){
			interstitialAds.show();
		}	
	}
}
