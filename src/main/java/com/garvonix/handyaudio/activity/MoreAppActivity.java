/*
 * Shows a list of other apps that the user can tap to open by URL, plus a banner ad and an
 * interstitial ad when a network is available. Online, a background task downloads JSON, caches it
 * to a file, parses it into arMoreappList and binds it to the list view. Offline, the cached file
 * is parsed instead. init must run before LoadData and Advertisment, because it creates the list,
 * the interstitial and the view references that they use.
 */
package com.garvonix.handyaudio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.garvonix.handyaudio.Model.MoreAppModel;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Constant;
import com.garvonix.handyaudio.Utility.JsonParse;
import com.garvonix.handyaudio.Utility.Utilis;
import com.garvonix.handyaudio.adapter.MoreappAdapter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the interstitial's own ad listener, so the interstitial is shown as soon as it finishes
 * loading.
 */
public class MoreAppActivity extends Activity implements AdListener {

	private ListView listviewmoreapps;
	/**
	 * Shared by both load paths and by the item click handler, which reads entries by list
	 * position.
	 */
	private ArrayList<MoreAppModel> arMoreappList;
	/**
	 * Holds the latest downloaded or cached JSON text, and ParseJson's null check reads this
	 * field.
	 */
	private String json = "";
	private InterstitialAd interstitialAds;
	private AdRequest adr;
    private RelativeLayout relativebottomadvertisement;
    private Button btnback;
    private TextView txttitle;
    private Typeface Noteworthy_Bold;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_moreapp);
		init();
		LoadData();
		Advertisment();
		
	}
	
	/**
	 * With no connection, the banner area is hidden and neither ad is requested.
	 */
	private void Advertisment() {
		if (Utilis.isOnline(MoreAppActivity.this)) {

			relativebottomadvertisement.setVisibility(View.VISIBLE);
			AdView ad = new AdView(MoreAppActivity.this, AdSize.SMART_BANNER,
					getResources().getString(R.string.banner_id));

			adr = new AdRequest();

			relativebottomadvertisement.addView(ad);
			ad.loadAd(adr);
			// One AdRequest object serves both the banner and the interstitial.
			interstitialAds.loadAd(adr);
		} else {
			relativebottomadvertisement.setVisibility(View.GONE);
		}
	}
	
	private void init()
	{
		// Only the interstitial has this activity as its listener, so the ad callbacks below react
		// to it alone.
		interstitialAds = new InterstitialAd(this, getResources().getString(R.string.UnitId));
		interstitialAds.setAdListener(this);
		arMoreappList = new ArrayList<MoreAppModel>();
		
		relativebottomadvertisement = (RelativeLayout) findViewById(R.id.relative_bottom);
		txttitle = (TextView) findViewById(R.id.txt_title);
		btnback = (Button) findViewById(R.id.btn_back);
		listviewmoreapps = (ListView) findViewById(R.id.listmoreapps);
		
		
		Noteworthy_Bold = Utilis.Noteworthy_Bold(MoreAppActivity.this);
		
		Utilis.SetCustomFont(MoreAppActivity.this, txttitle, Noteworthy_Bold);
		
		btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// This on-screen button is the only way back, since hardware back is overridden to
				// do nothing.
				Utilis.PreviousActivity(MoreAppActivity.this, MainActivity.class);
				
			}
		});
		
		listviewmoreapps.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				try
				{
					// Any failure, such as no app able to open the URL, is swallowed and the tap
					// just does nothing.
					String url  =  arMoreappList.get(position).getAppURL();
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);
					
				}catch(Exception e)
				{
					
				}
				
			}
		});
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		  // Stops the interstitial from loading further once the user has left the app through an
		  // ad.
		  interstitialAds.stopLoading();
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Shows the interstitial only once it reports that it is ready.
		if(interstitialAds.isReady()){
			
			interstitialAds.show();
			
		}
	}

	
	private void LoadData() {
		if(Utilis.isOnline(MoreAppActivity.this))
		{
		new MoreAppAsyncTask().execute();
		}else
		{
			// Offline: fall back to the cached JSON from the last download
			json = Utilis.readFromFile(MoreAppActivity.this, Constant.MoreAppFile);
			// With an empty cache, nothing is parsed and no adapter is set, so the list stays
			// blank.
			if(!json.isEmpty())
			{
				try
				{
					ParseJson(json);
					
				}catch(Exception e)
				{
					Log.e("Error Read JsonFile", e.toString());
				}
				// The adapter is set even if parsing failed, so it may show an empty or partly
				// filled list.
				MoreappAdapter adpapter = new MoreappAdapter(MoreAppActivity.this, arMoreappList);
				listviewmoreapps.setAdapter(adpapter);
			}	
		}
	}
	
	@Override
	public void onBackPressed() {
		// Hardware back is ignored; the on-screen back button navigates instead
	}

	/**
	 * Fills arMoreappList only when Status equals "Success" ignoring case and Data has at least
	 * one entry; the list is cleared first, so an empty Data array leaves earlier entries
	 * untouched. Each entry needs all seven keys, because getString throws on a missing key, and
	 * the catch then leaves only the entries added before the failure.
	 */
	public void ParseJson(String jsonstring)
	{
		try
		{
			if (json != null) {
				JSONObject jsonobject = new JSONObject(jsonstring);
				if (jsonobject.getString("Status").equalsIgnoreCase("Success")) {
					JSONArray jsa = jsonobject.getJSONArray("Data");
					if (jsa.length() > 0) {
						arMoreappList.clear();
						for (int i = 0; i < jsa.length(); i++) {
							JSONObject js = jsa.getJSONObject(i);
							MoreAppModel moreapp = new MoreAppModel();
							moreapp.setAppID(js.getString("AppID"));
							moreapp.setAppName(js.getString("AppName"));
							moreapp.setAppImage(js.getString("AppImage"));
							moreapp.setAppURL(js.getString("AppURL"));
							moreapp.setCreatedAt(js.getString("CreatedAt"));
							moreapp.setDeletedAt(js.getString("DeletedAt"));
							moreapp.setImagePath(js.getString("ImagePath"));
							arMoreappList.add(moreapp);
						}
					}
				}
			}
			
		}catch(Exception e)
		{
			
			Log.e("Error MoreApp asynctask jsonparse", e.toString());
		}
	}
	
	
	/**
	 * Runs the download off the main thread while a non-cancelable progress dialog blocks the
	 * screen.
	 */
	public class MoreAppAsyncTask extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog pd;
		private boolean isavail = false;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(MoreAppActivity.this);
			pd.setMessage("Loading Data");
			pd.setIndeterminate(false);
			pd.setCancelable(false);
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			// Whatever comes back is written to the cache before parsing, so the offline path
			// later reads the same text.
			json = JsonParse.getJsonResponse(Constant.MOREAPP_URL,
					nameValuePairs);
			try {
				Utilis.writeToFile(MoreAppActivity.this, Constant.MoreAppFile,
						json);
				ParseJson(json);
			} catch (Exception e) {
				Log.e("Asyntask Error", e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The adapter is bound only while the progress dialog is still showing, and the dialog
			// is dismissed in the same step.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();

				MoreappAdapter adpapter = new MoreappAdapter(
						MoreAppActivity.this, arMoreappList);
				listviewmoreapps.setAdapter(adpapter);
			}
		}
	}

}
