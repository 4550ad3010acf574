/*
 * Opens Street View for a point, either given directly as lat, lon and RotationAngle extras or
 * looked up from x and y through an XML feed. The feed path is onCreate, then XMLAsync, then
 * XMLDownloaded, then a hidden WebView check whose result reaches handlerMessage, and only then
 * To_StreetView. MapClient_Setting.MapCurrentPushViewCategory is shared state: it is set just
 * before Street View is launched, and onResume reads and clears it so this activity closes when
 * the user returns. Every failure shows a short toast or simply finishes the activity.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfStreetView;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.street.StreetViewJSController;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.util.List;
import java.util.Locale;

public class StreetView_Activity extends Activity implements XMLDownloadInterface {

	/**
	 * Coordinates in the feed's own terms, formatted into StreetView_Data_Feed; both must be
	 * present to take the download path.
	 */
	private String x = null;
	private String y = null;

	/**
	 * Direct-path values, kept as strings and parsed with Float.parseFloat only when the Street
	 * View URI is built.
	 */
	private String lat = null;
	private String lon = null;
	private String RotationAngle = null;

	private XMLAsync xmlAsync;
	private ListOfStreetView listOfStreetView;
	private WebView streetViewCheckWebView;

	@Override
	public void onResume() {
		super.onResume();

		try {
			// Equals only after To_StreetView launched Street View, so coming back from it closes
			// this screen; a null category throws and is ignored by the catch.
			if (MapClient_Setting.MapCurrentPushViewCategory
					.equals("StreetView_Activity")) {
				dismiss_activity(true);
			}
		} catch (Exception e) {
		}

		// Cleared on every resume so a stale value cannot close a later instance.
		MapClient_Setting.MapCurrentPushViewCategory = null;
	}

	@Override
	protected void onDestroy() {
		if (streetViewCheckWebView != null) {
			streetViewCheckWebView.destroy();
			streetViewCheckWebView = null;
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.streetview);

		// Without this package installed the activity toasts and finishes before reading any
		// extras.
		if (!hasInstalledPackage("com.google.android.street")) {
			No_StreetView_Device();
		} else {
			if (xmlAsync == null)
				xmlAsync = new XMLAsync();

			try {
				// Missing extras make getString throw, which lands in the catch and finishes the
				// activity.
				Bundle extras = getIntent().getExtras();
				x = extras.getString("x");
				y = extras.getString("y");

				lat = extras.getString("lat");
				lon = extras.getString("lon");
				RotationAngle = extras.getString("RotationAngle");

				// x and y take priority; the direct path runs only when x or y is missing and all
				// three of lat, lon and RotationAngle are present, otherwise nothing is started.
				if (x != null && y != null)
					xmlAsync.XMLAsync_download(
							this,
							"StreetView",
							String.format(
									MapClient_Setting.StreetView_Data_Feed, x,
									y, MapClient_Setting.uniqueIdentifier,
									MapClient_Setting.platform));
				else if (lat != null && lon != null && RotationAngle != null) {
					To_StreetView();
				}
			} catch (Exception e) {
				dismiss_activity(true);
			}
		}

	}

	/**
	 * Scans the full installed-package list for an exact name match; a null or empty name always
	 * gives false.
	 */
	public boolean hasInstalledPackage(String packageName) {
		List<PackageInfo> pinfo = getPackageManager().getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				PackageInfo pi = pinfo.get(i);
				if (packageName != null && !"".equals(packageName)
						&& packageName.equals(pi.packageName)) {
					return true;
				}
			}
		}
		return false;
	}

	private void No_StreetView_Device() {
		Toast.makeText(this,
				this.getString(R.string.MapClient_No_StreetView_Device),
				Toast.LENGTH_SHORT).show();
		dismiss_activity(true);
	}

	private void No_StreetView() {
		Toast.makeText(this,
				this.getString(R.string.MapClient_No_StreetView),
				Toast.LENGTH_SHORT).show();
		dismiss_activity(true);
	}

	/**
	 * Closes the activity on any message it receives, whatever the message holds.
	 */
	class DelayCallHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			dismiss_activity(true);
		}
	};

	class StreetViewCallHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handlerMessage(msg);
		}
	};

	public void displayText(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * The WebView is kept in a field so onDestroy can destroy it; the check reports back through
	 * StreetViewCallHandler. Locale.US keeps the decimal point, so 37.5665 and 126.978 become
	 * "37.566500,126.978000".
	 */
	private void checkCanLoadStreetView(double lat, double lng) {
		WebView wv = new WebView(this);
		streetViewCheckWebView = wv;
		StreetViewJSController sv = new StreetViewJSController(wv,
				new StreetViewCallHandler());

		sv.setLatLngInput(String.format(Locale.US, "%.6f,%.6f", lat, lng));
		sv.fetchHeading("file:///android_asset/streetview_js_check.html");
	}

	private void handlerMessage(Message msg) {
		// A message with no "message" key does nothing; "BAD_STATUS" means no panorama, and any
		// other value opens Street View.
		if (msg != null && msg.getData().getString("message") != null) {
			if (msg.getData().getString("message").equals("BAD_STATUS")) {
				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity_No_StreetView";
				No_StreetView();
			} else {
				To_StreetView();
			}
		}
	}

	/**
	 * The first feed entry wins when a list exists; otherwise the direct extras are used. For lat
	 * "37.5", lon "127.0", angle "90" the URI is
	 * google.streetview:cbll=37.500000,127.000000&cbp=1,90.000000,,1,1.0&mz=21. A null or
	 * non-numeric value makes parseFloat throw, and so does having no app to handle the intent,
	 * and each of these finishes the activity.
	 */
	private void To_StreetView() {
		try {
			if (this.listOfStreetView == null && lat != null && lon != null) {
				// Set before startActivity so onResume recognises the return trip.
				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(String.format(Locale.US,
								"google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
								Float.parseFloat(lat),
								Float.parseFloat(lon),
								Float.parseFloat(RotationAngle)))));
				this.overridePendingTransition(0, 0);
			} else if (this.listOfStreetView != null) {
				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(String.format(Locale.US,
								"google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
								Float.parseFloat(this.listOfStreetView.list
										.get(0).lat),
								Float.parseFloat(this.listOfStreetView.list
										.get(0).lon),
								Float.parseFloat(this.listOfStreetView.list
										.get(0).RotationAngle)))));
				this.overridePendingTransition(0, 0);
			}
		} catch (Exception e) {
			dismiss_activity(true);
		}
	}

	@Override
	public void XMLDownloaded(Object obj, String xmlCategory) {
		try {
			// The "StreetView" tag matches the one given to XMLAsync_download. A null result, an
			// empty list or a bad coordinate tells the user and closes the activity.
			if (xmlCategory.equals("StreetView")) {
				// Kept in the field so To_StreetView later reads the same first entry.
				listOfStreetView = (ListOfStreetView) obj;

				if (listOfStreetView == null) {
					No_StreetView();
					return;
				} else if (listOfStreetView != null
						&& listOfStreetView.list != null
						&& listOfStreetView.list.size() > 0) {
					// Check can load Street View

					checkCanLoadStreetView(
							Float.parseFloat(listOfStreetView.list.get(0).lat),
							Float.parseFloat(listOfStreetView.list.get(0).lon));
				} else {
					No_StreetView();
				}
			}
		} catch (Exception e) {
			No_StreetView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * All callers pass true, so only finish() runs; false would also turn off the closing
	 * transition.
	 */
	private void dismiss_activity(boolean bAni) {
		finish();
		if (bAni)
			return;

		overridePendingTransition(0, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismiss_activity(true);
			break;
		}

		// Returns false for every key, the back key included, after closing on back.
		return false;
	}

}
