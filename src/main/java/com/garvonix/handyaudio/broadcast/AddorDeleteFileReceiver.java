package com.garvonix.handyaudio.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.garvonix.handyaudio.Model.SongDetailModel;
import com.garvonix.handyaudio.Utility.Utilis;

import java.util.ArrayList;

/*
 * This broadcastReciever Class is trigerred when user add or delete the audio on music folder.
 * It refreshes the song list stored for the widget.
 */
public class AddorDeleteFileReceiver extends BroadcastReceiver {
	private ArrayList<SongDetailModel> arsongdetail;
	private SharedPreferences shared;

	@SuppressWarnings("deprecation")
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			shared =Utilis.WidgetSharedPrefrence(context);
			SharedPreferences.Editor editor = shared.edit();
			arsongdetail = new ArrayList<SongDetailModel>();
			arsongdetail=Utilis.GetAllSongListGallery(arsongdetail);
			Gson gson = new Gson();
		    String json = gson.toJson(arsongdetail);
		    editor.putString("json", json);
		    editor.commit();
			
		} catch (Exception e) {
			Log.e("Eror AddorDeleteFileReceiver BroadCast", e.toString());
		}

	}

}
