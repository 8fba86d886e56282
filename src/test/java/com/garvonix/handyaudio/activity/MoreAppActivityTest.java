/*
 * Checks the more-apps screen against a local more-apps server. Offline and with no cache, no
 * adapter is set. Online, three apps load, a row's image loads at 160 px wide, the list is cached
 * in Constant.MoreAppFile, and a tap opens the app's page with ACTION_VIEW. When the server cannot
 * be reached the list is empty, and a later offline launch still shows the three cached apps.
 */
package com.garvonix.handyaudio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvonix.handyaudio.Phone;
import com.garvonix.handyaudio.R;
import com.garvonix.handyaudio.Utility.Constant;
import com.garvonix.handyaudio.Utility.Utilis;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.ProxySelector;

/**
 * Needs the more-apps stand-in running: java stubs/moreapps/MoreAppsServer.java
 */
@RunWith(RobolectricTestRunner.class)
public class MoreAppActivityTest {

	private Context context;

	@Before
	public void setUp() {
		Phone.setUp();
		context = RuntimeEnvironment.getApplication();
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is how the screen sees the phone as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void moreAppsLoadFromTheServerAndOfflineFromTheCache() {
		offline();
		MoreAppActivity never = Robolectric.setupActivity(MoreAppActivity.class);
		// Offline with no cache yet, the list gets no adapter at all.
		assertNull(((ListView) never.findViewById(R.id.listmoreapps)).getAdapter());

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MoreAppActivity online = Robolectric.setupActivity(MoreAppActivity.class);
		Phone.idle(500);
		ListView list = (ListView) online.findViewById(R.id.listmoreapps);
		assertEquals(3, list.getAdapter().getCount());
		// A further idle lets the row images finish loading.
		Phone.idle(500);
		ImageView image = (ImageView) list.getChildAt(1).findViewById(R.id.imageview_moreappps);
		assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		// The fetched list has been written to the cache file.
		assertTrue(Utilis.readFromFile(context, Constant.MoreAppFile).contains("Green Square"));

		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent view = shadowOf(online).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/apps/green-square", view.getDataString());

		// Online, but the server can't be reached: no list, and the cache stays
		ProxySelector proxies = ProxySelector.getDefault();
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 1)));
		MoreAppActivity failed = Robolectric.setupActivity(MoreAppActivity.class);
		Phone.idle(500);
		ProxySelector.setDefault(proxies);
		// A failed fetch leaves an empty adapter rather than none.
		assertEquals(0, ((ListView) failed.findViewById(R.id.listmoreapps)).getAdapter().getCount());

		offline();
		MoreAppActivity cached = Robolectric.setupActivity(MoreAppActivity.class);
		assertNotNull(((ListView) cached.findViewById(R.id.listmoreapps)).getAdapter());
		// The cache from the earlier fetch still holds all three apps, so the failed fetch did not
		// clear it.
		assertEquals(3, ((ListView) cached.findViewById(R.id.listmoreapps)).getAdapter().getCount());
	}
}
