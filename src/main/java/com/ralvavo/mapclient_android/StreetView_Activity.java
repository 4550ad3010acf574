/*
 * Opens the external street view viewer for a location, either directly from lat, lon and
 * RotationAngle extras or after looking the location up from x and y. When x and y are given, the
 * feed result arrives in XMLDownloaded. A hidden WebView then runs a JavaScript check through
 * StreetViewJSController, and its Handler message reaches handlerMessage. That method either shows
 * a toast and finishes, or launches a google.streetview intent. Before launching, To_StreetView
 * sets MapClient_Setting.MapCurrentPushViewCategory to "StreetView_Activity", so when the user
 * comes back, onResume finishes this screen.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

public class StreetView_Activity extends Activity implements
		XMLDownloadInterface {

	private XMLAsync xmlAsync;
	private String x = null;
	private String y = null;
	private String lat = null;
	private String lon = null;
	private String RotationAngle = null;
	private ListOfStreetView listOfStreetView;
	private WebView streetViewCheckWebView;

	@Override
	public void onResume() {
		super.onResume();
		try {
			// A null category throws here and the empty catch swallows it, so only the marker
			// written by To_StreetView closes the screen.
			if (MapClient_Setting.MapCurrentPushViewCategory
					.equals("StreetView_Activity"))
				dismiss_activity(true);
		} catch (Exception e) {
		}
		// Cleared on every resume, so the marker acts at most once.
		MapClient_Setting.MapCurrentPushViewCategory = null;
	}

	@Override
	protected void onDestroy() {
		// Releases the off-screen WebView kept by checkCanLoadStreetView.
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

		// Without that package the activity shows a toast and finishes before reading any extras.
		if ( !hasInstalledPackage("com.google.android.street")) {
			No_StreetView_Device();
		} else {
			
			if (xmlAsync == null) {
				xmlAsync = new XMLAsync();
			}

			try {
				Bundle extras = getIntent().getExtras();
				x = extras.getString("x");
				y = extras.getString("y");

				lat = extras.getString("lat");
				lon = extras.getString("lon");
				RotationAngle = extras.getString("RotationAngle");

				// x and y take priority: when both are present, the lat and lon extras are ignored
				// and the coordinates come from the feed. The format arguments are x, y,
				// identifier, platform, in that order.
				if (x != null && y != null) {
					xmlAsync.XMLAsync_download(
							StreetView_Activity.this,
							"StreetView",
							String.format(MapClient_Setting.StreetView_Data_Feed,
									x,y,MapClient_Setting.uniqueIdentifier,MapClient_Setting.platform));
				} else if (lat != null && lon != null && RotationAngle != null) {
					// listOfStreetView is still null here, so To_StreetView takes its extras
					// branch.
					To_StreetView();
				}
			} catch (Exception ex) {
				// An intent without extras makes extras null; the resulting exception lands here
				// and closes the screen.
				dismiss_activity(true);
			}
		}
		
		
	}
	
	/**
	 * Scans every installed package for an exact name match; a null or empty name returns false.
	 */
	public boolean hasInstalledPackage(String packageName) {
		boolean hasInstalled = false;
		PackageManager mPM = getPackageManager();
		List<PackageInfo> packageList = mPM.getInstalledPackages(0);
		if (packageList != null) {
			for (int index = 0; index < packageList.size(); index++) {
				PackageInfo info = packageList.get(index);
				if (packageName != null
						&& !"".equals(packageName)
						&& packageName.equals(info.packageName)) {
					hasInstalled = true;
					break;
				}
			}
		}

		return hasInstalled;
	}

	private void No_StreetView_Device(){
		
		Toast.makeText(
				this,
				getString(R.string.MapClient_No_StreetView_Device),
				Toast.LENGTH_SHORT).show();

		dismiss_activity(true);
	}
	
	private void No_StreetView() {
		Toast.makeText(this, getString(R.string.MapClient_No_StreetView),
				Toast.LENGTH_SHORT).show();

		dismiss_activity(true);
	}

	/*
	 * Use to display error message to user.
	 * 
	 * @param messageString The message for showing in pop up window 
	 */

	public void displayText(String messageString) {
		Toast.makeText(this, messageString, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The WebView is never added to the layout and exists only to run the check page. It is kept
	 * in a field so onDestroy can destroy it. Locale.US with six decimals turns 22.3 and 114.17
	 * into "22.300000,114.170000", so a locale's decimal comma cannot break the pair. The outcome
	 * comes back through StreetViewCallHandler.
	 */
	private void checkCanLoadStreetView(double latitude, double longtitude){
		WebView webView = new WebView(this);
		streetViewCheckWebView = webView;
		StreetViewJSController streetViewJSController = new StreetViewJSController(webView, new StreetViewCallHandler());
		streetViewJSController.setLatLngInput(String.format(Locale.US, "%.6f,%.6f", latitude, longtitude));
		streetViewJSController.fetchHeading("file:///android_asset/streetview_js_check.html");
	}
	
	private void handlerMessage(Message message){

		// Messages without a "message" string are ignored, and the screen stays open.
		if ( message == null || message.getData().getString("message") == null) return ;
		
	  	// Only "BAD_STATUS" counts as failure; any other string proceeds to launch.
	  	if ( message.getData().getString("message").equals("BAD_STATUS") ){
	  		MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity_No_StreetView";
	  		No_StreetView();
		} else {
			To_StreetView();
		}
		
	}
	
	private void To_StreetView() {

		try {
			if (this.listOfStreetView == null && lat != null && lon != null) {
				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";

				// For lat "22.3", lon "114.17" and angle "90", the URI is
				// google.streetview:cbll=22.300000,114.170000&cbp=1,90.000000,,1,1.0&mz=21.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( String.format( Locale.US, "google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21", 
								Float.parseFloat(lat), 
								Float.parseFloat(lon),
								Float.parseFloat(RotationAngle)))));
				overridePendingTransition(0, 0);

			} else if (this.listOfStreetView != null) {

				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";

				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( String.format( Locale.US, "google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21", 
								Float.parseFloat(listOfStreetView.list.get(0).lat),
								Float.parseFloat(listOfStreetView.list.get(0).lon),
								Float.parseFloat(listOfStreetView.list.get(0).RotationAngle) ))));
				overridePendingTransition(0, 0);
			}

		} catch (Exception ex) {
			// A non-numeric value, or no app able to handle the intent, ends here and closes the
			// screen.
			dismiss_activity(true);
		}
		
	}
	

	@Override
	public void XMLDownloaded(Object data, String xmlCategory) {
		try {

			if (xmlCategory.equals("StreetView")) {
				// A failed download delivers the string "NO", so this cast throws and the catch
				// below reports no street view.
				this.listOfStreetView = (ListOfStreetView) data;

				if (this.listOfStreetView == null) {
					No_StreetView();
				} else if (listOfStreetView.list != null
						&& listOfStreetView.list.size() > 0) {
					// The float values are widened to double for the coordinate check.
					checkCanLoadStreetView(Float.parseFloat(listOfStreetView.list.get(0).lat),Float.parseFloat(listOfStreetView.list.get(0).lon));
				} else {
					No_StreetView();
				}
			}
		} catch (Exception ex) {
			No_StreetView();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void dismiss_activity(boolean animation) {
		finish();
		// With animation true, only finish runs, so the default transition plays; false also
		// suppresses the transition.
		if (animation)
			return;
		overridePendingTransition(0, 0);
	}

	/**
	 * Any message it receives finishes the activity.
	 */
	class DelayCallHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			dismiss_activity(true);
		}
	}
	
	/**
	 * Created inside checkCanLoadStreetView, so messages are handled on the thread that created
	 * it.
	 */
	class StreetViewCallHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			handlerMessage(msg);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen itself. Every key, Back included, returns false, and
		// super.onKeyDown is never called.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			dismiss_activity(true);
			return false;
		}
		return false;
	}
}
