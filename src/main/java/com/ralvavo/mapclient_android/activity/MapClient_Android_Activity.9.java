package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.listof.ListOfMapTips;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.map.MapTipsDelay;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

public class MapClient_Android_Activity extends Activity implements
		ImageReceivedCallback, MapClient_Android_Interface,
		RadioGroup.OnCheckedChangeListener, XMLDownloadInterface, DialogInterface.OnClickListener {

	/** 全局 View */
	public ListView listview1;
	public Dialog builder;

	/** Main map view */
	private MapClientView mainview1;

	/**
	 * Sizes the shared custom dialog's buttons and main layout from the focused view width and the
	 * list height. Any exception leaves the layout partly applied.
	 */
	public void show_custom_dialog_and_get_dialog_width() {
		try {

			final Button dialog_btn1 = (Button) builder.findViewById(R.id.custom_dialog_btn1);

			final Button dialog_btn2 = (Button) builder.findViewById(R.id.custom_dialog_btn2);
			
			dialog_btn2.setVisibility(Button.VISIBLE);
			// listener
			dialog_btn2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try{
						if(builder != null && builder.isShowing()){
							builder.dismiss();
						}
						
					}catch(Exception e){}
				}
			});
			
			
			// Both buttons are shown only when the current category has more than one point and
			// RootViewSelectedIndex is not -999. Otherwise the close button takes the full width.
			if(mainview1.getCurrentCategoryNumberPoint() > 1 && MapClient_Setting.RootViewSelectedIndex != -999){
				dialog_btn1.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try{
							if(builder != null && builder.isShowing()){
								builder.dismiss();
							}
						}catch(Exception e){}
						showRootView_Preview_Or_Next(false);
					}
				});
				dialog_btn1.setVisibility(Button.VISIBLE);
				
				// layout
				RelativeLayout.LayoutParams frameParams_l = new RelativeLayout.LayoutParams(builder.getCurrentFocus().getWidth()/2 , dialog_btn1.getHeight());
				frameParams_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				frameParams_l.setMargins(0, 0, builder.getCurrentFocus().getWidth()/2, 0);
				dialog_btn1.setLayoutParams(frameParams_l);
				
				// layout
				RelativeLayout.LayoutParams frameParams_r = new RelativeLayout.LayoutParams(builder.getCurrentFocus().getWidth()/2 , dialog_btn2.getHeight());
				frameParams_r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				frameParams_r.setMargins(builder.getCurrentFocus().getWidth()/2, 0, 0, 0);
				dialog_btn2.setLayoutParams(frameParams_r);
				
			}else{
				dialog_btn1.setVisibility(Button.INVISIBLE);
				
				// layout
				RelativeLayout.LayoutParams frameParams_r = new RelativeLayout.LayoutParams(builder.getCurrentFocus().getWidth()   , dialog_btn2.getHeight());
				frameParams_r.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				frameParams_r.setMargins(0, 0, 0, 0);
				dialog_btn2.setLayoutParams(frameParams_r);
			}

			// main layout

			if(MapClient_Setting.PortraitOrLandscape){
				// 直向
				int caculate_max_heigt = MapClient_Setting.currentHeight - (int)(MapClient_Setting.device_density*150);
				// Caps the dialog height. For example, with density 2 and currentHeight 1280 the
				// cap is 980. A 700 px list gives 620, so the dialog is 300 + 620 = 920. A taller
				// list keeps 980, so the dialog is 1280, exactly the screen height.
				if(listview1.getHeight() <= caculate_max_heigt){
					caculate_max_heigt = listview1.getHeight() - (int)(MapClient_Setting.device_density*40);
					// For "gcensus" the height depends on density band. Densities in [1.5, 2) fall
					// back to the list height minus 40dp. Densities in [1, 1.5) on screens over
					// 1000 px add 200dp.
					if(MapClient_Setting.mapCategory.equals("gcensus")){
						caculate_max_heigt = listview1.getHeight() + (int)(MapClient_Setting.device_density*50);
						if(MapClient_Setting.device_density >= 1.5 && MapClient_Setting.device_density < 2){
							caculate_max_heigt = listview1.getHeight() - (int)(MapClient_Setting.device_density*40);
						} else if(MapClient_Setting.device_density >= 1 && MapClient_Setting.device_density < 1.5 && getResources().getDisplayMetrics().heightPixels > 1000){
							caculate_max_heigt = listview1.getHeight() + (int)(MapClient_Setting.device_density*200);
						}
					}
				}
				
				RelativeLayout mainlayout = (RelativeLayout)builder.findViewById(R.id.custom_dialog_mainlayout);
				FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(mainlayout.getWidth(),(int)(150*MapClient_Setting.device_density) + caculate_max_heigt);
				mainlayout.setLayoutParams(paras);
			}else{
				if(!MapClient_Setting.PortraitOrLandscape){
					// 橫向
					int caculate_max_heigt = MapClient_Setting.currentHeight - (int)(MapClient_Setting.device_density*150);
					
					// For example, with density 1.5 and currentHeight 720 the cap is 495. A 600 px
					// list drops to 720 - 390 = 330, so the dialog is 225 + 330 = 555.
					if(listview1.getHeight() > caculate_max_heigt){
						caculate_max_heigt = MapClient_Setting.currentHeight - (int)(MapClient_Setting.device_density*260);
						
					}else{
						caculate_max_heigt = listview1.getHeight() - (int)(MapClient_Setting.device_density*40);
					}
					RelativeLayout mainlayout = (RelativeLayout)builder.findViewById(R.id.custom_dialog_mainlayout);
					FrameLayout.LayoutParams paras = new FrameLayout.LayoutParams(mainlayout.getWidth(),(int)(150*MapClient_Setting.device_density) + caculate_max_heigt);
					mainlayout.setLayoutParams(paras);
				}
			}

		} catch (Exception e) {
		}
	}

	/** listOfMapTips */
	private ListOfMapTips listOfMapTips;

	/** cache ImageView */
	private ImageView mapDrawingCache_ImageView;

	/** Zoom In Button */
	private ImageButton button_zoom_in;

	// animation draw delay ms
	private int animationDuration = 500;

	// Delay call run variables
	private int lastMapAnimationDelay = 0, lastMapTipsDelay = 0;

	/** MapTips asyc */
	private XMLAsync xmlAsync_for_maptips = new XMLAsync();

	/** LocationManager */
	private LocationManager locationManager;
	// LocationListener
	private LocationListener locationListener;

	// gps after tried flag
	private boolean afterTriedGPS = false;

	public void delay_clear_animation(int delayms) {

		DelayCallHandler delayCall = new DelayCallHandler();
		Message msg = new Message();
		// The counter is incremented before formatting, so each request carries a newer token than
		// any already queued. For example, the third call sends "3". arg1 = 9 tags the message
		// kind for DelayCallHandler.
		msg.obj = (String) String.format("%d", ++lastMapAnimationDelay);
		msg.arg1 = 9;
		delayCall.sendMessageDelayed(msg, delayms);

	}

	/** display msg using toast */
	@Override
	public void displayText(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/** request the map tips feed for the current city and category */
	public void getMapTipsFromServer() {
		// In static-library mode no tips feed is requested.
		if (!MapClient_Setting.IsUsedAsStaticLibrary) {
			if (MapClient_Setting.map_test) {
				displayText(String.format("getMapTipsFromServer: cat: %s", MapClient_Setting.mapCategory));
			}
			if (xmlAsync_for_maptips == null) {
				xmlAsync_for_maptips = new XMLAsync();
			}
			// Arguments must follow the placeholder order in MapTips_Data_Feed: city, category,
			// lang, id, library, platform, version. "MapTips" tags this download for the callback.
			xmlAsync_for_maptips.XMLAsync_download(this, "MapTips",
					String.format(MapClient_Setting.MapTips_Data_Feed, MapClient_Setting.city,
							MapClient_Setting.mapCategory, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier,
							MapClient_Setting.library, MapClient_Setting.platform, MapClient_Setting.versionString));
		}
	}

	@Override
	// option menu
	public boolean onOptionsItemSelected (MenuItem item) 
	{
		// Handle item selection
		switch (item.getItemId()) {
		/** Menu item call */
		default:
			// Unhandled items go to the superclass; handled ones return true.
			return super.onOptionsItemSelected(item);
			
		/** Switch City */
		case R.id.menu_item_changeCITY:

			// This local builder hides the dialog field of the same name within this case.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			// Only the first item switches the city (to "hk"); picking the second just closes the
			// list.
			builder.setItems(new String[] {"\u5699\u8e1d\u856d\u5699\u8e1d\u856d", "\u5699\u8e1d\u856d\u5699\ufffd" }, 
					new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					switch (item) {
					case 0:
						changeCity("hk");
						break;
					}
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			break;

		}
		return true;
	}
	
	private void To_GPS_Setting_Page(String title, String msg) {

		AlertDialog.Builder builder_gps = new AlertDialog.Builder(this);
		builder_gps.setCancelable(true);

		// A null or blank title or message is left off the dialog.
		if(title != null && !title.trim().equals("")){
			builder_gps.setTitle(title);
		}

		if(msg != null && !msg.trim().equals("")){
			builder_gps.setMessage(msg);
		}

		builder_gps.setPositiveButton(
				getResources().getString(R.string.MapClient_OK),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// stop_gps offers this page only while the count is below 1, so this stops
						// it asking again.
						++MapClient_Setting.gps_setting_page_tried;
						// tmpCurrentPushView
						MapClient_Setting.MapCurrentPushViewCategory = "GPS_Setting_Activity";
						Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
						startActivityForResult(intent,0);
					}
				});

		builder_gps.setNegativeButton(
				getResources().getString(R.string.MapClient_Cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Cancel stops updates with a toast and marks GPS off.
						stop_location_service(true);
						MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;
						handle_gps_button_image();
					}
				});

		AlertDialog alert_gps = builder_gps.create();
		alert_gps.show();

	}

	private void stop_gps() {

		// no try to stop gps before
		if (!afterTriedGPS) {
			// Before the first attempt, updates are removed without a toast.
			stop_location_service(false);
		}
		// gps request available
		if (MapClient_Setting.gps_valid) {			
			// location service
			if (!check_gps_provider_valid()) {
				MapClient_Setting.gps_valid = false;
			}
		} else {	 
			// no try to stop gps before
			if (!afterTriedGPS) {
				if (!MapClient_Setting.IsUsedAsStaticLibrary) {
					displayText(getString(R.string.MapClient_NoGPSTextSetting));
				}
			} else {

				// The settings page is offered only once, and only when both the GPS and network
				// providers are off. Otherwise the count is reset, so a later failure can ask
				// again.
				if ((MapClient_Setting.gps_setting_page_tried < 1)
						&& (MapClient_Setting.location_gps_enabled == false)
						&& (MapClient_Setting.location_network_enabled == false)) {

					To_GPS_Setting_Page(getString(R.string.MapClient_AskForGPS), "");

				} else {

					// clear
					MapClient_Setting.gps_setting_page_tried = 0;

					stop_location_service(false);

					displayText(getString(R.string.MapClient_NoGPS_Location));
				}
			}
		}

		if (mainview1 != null) {
			mainview1.gps_off();
		}

		// The status is set to off on every path.
		MapClient_Setting.gps_status = MapClient_Setting.GPS_Status.gps_off;

		handle_gps_button_image();
	}

	@Override
	public void stop_location_service(boolean tof_display) {

		if (tof_display) {
			displayText(getString(R.string.MapClient_NoGPSTitle));
		}
		// removeUpdates runs only when both the manager and listener exist.
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	// generate showMapTips every 10 seconds
	public void showMapTips() {
		if (listOfMapTips != null && listOfMapTips.list != null) {
			int size = listOfMapTips.list.size();
			// The counter is incremented once per round, so every tip in this round shares one
			// token. Tip x is posted at x * 10 s, so the first tip is posted at once and the third
			// (x = 2) at 20000 ms.
			++lastMapTipsDelay;
			for (int x = 0; x < size; x++) {
				try {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.obj = new MapTipsDelay(String.format("%d",
							lastMapTipsDelay), listOfMapTips.list.get(x).tips);
					msg.arg1 = 0;
					// Send delay call
					delayCall.sendMessageDelayed(msg, x * 10000);
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	public void mapCache_display_or_not(boolean tof) {
		try {
			if (tof) {

				if (mainview1 != null) {
					// set ImageView visiable
					mapDrawingCache_ImageView.setVisibility(ImageView.VISIBLE);
					// generate drawing cache
					mainview1.buildDrawingCache(false);
					mapDrawingCache_ImageView.setImageBitmap(mainview1
							.getDrawingCache());// Bitmap
				}

			} else {
				if (!tof) {
					// The image is hidden only if visible. The animation is cleared first so a
					// fill-after transform does not linger.
					if (mapDrawingCache_ImageView.getVisibility() == ImageView.VISIBLE) {
						mapDrawingCache_ImageView.clearAnimation();
						mapDrawingCache_ImageView.setVisibility(ImageView.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			// Exceptions are swallowed; a toast appears only in test mode.
			if (MapClient_Setting.map_test) {
				displayText("main mapCache_display_or_not exception");
			}
		}
	}

	@Override
	// animate the cached map image towards the new pinch zoom level
	public void animation_for_BestZoomOfMultiTouch(int tmpx_zoom) {

		// change zoom
		if (tmpx_zoom != mainview1.currentZ) {

			// hide gps and selected points during the animation
			boolean tmp_select_flag = mainview1.mapPointGPS.show;
			if (tmp_select_flag) {
				mainview1.mapPointGPS.show = false;
			}

			boolean tmp_selected_flag = mainview1.mapPointSelected.show;
			if (tmp_selected_flag) {
				mainview1.mapPointSelected.show = false;
			}

			// cancel all animation
			mapDrawingCache_ImageView.clearAnimation();
			// draw once
			mainview1.invalidate();
			// param = true
			mapCache_display_or_not(true);

			// gps point call
			if (tmp_select_flag) {
				// These are posted only when the point was showing before the cache was built.
				// Both fire once the animationDuration of 500 ms has passed.
				DelayCallHandler delayCall = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 11;
				// Send delay call
				delayCall.sendMessageDelayed(msg, animationDuration);
			}

			// selected call
			if (tmp_selected_flag) {
				DelayCallHandler delayCall = new DelayCallHandler();
				Message msg = new Message();
				msg.arg1 = 12;
				// Send delay call
				delayCall.sendMessageDelayed(msg, animationDuration);

			}

			// Shrinks the cached bitmap from the old zoom toward the new one around the pinch
			// center. For example, arrayScaleX[currentZ] = 2, cacheMapScaleX = 1 and
			// arrayScaleX[tmpx_zoom] = 4 give a factor of 0.5.
			ScaleAnimation imageScaleAniBig = new ScaleAnimation(1.0F,
					(float)  ((mainview1.arrayScaleX[mainview1.currentZ]/ MapClient_Setting.cacheMapScaleX) / mainview1.arrayScaleX[tmpx_zoom]), 
					1.0F,
					(float) ((mainview1.arrayScaleX[mainview1.currentZ]/ MapClient_Setting.cacheMapScaleX)/ mainview1.arrayScaleX[tmpx_zoom]), 
					mainview1.pointPinchCenter.x, 
					mainview1.pointPinchCenter.y);

			imageScaleAniBig.setDuration(animationDuration);
			imageScaleAniBig.setRepeatCount(0);
			// Fill-after holds the final frame until delay_clear_animation clears it after the
			// same duration.
			imageScaleAniBig.setFillEnabled(true);
			imageScaleAniBig.setFillAfter(true);
			mapDrawingCache_ImageView.startAnimation(imageScaleAniBig);

			// anim clear
			delay_clear_animation(animationDuration);

		}
	}

	@Override
	public void map_double_tap(Point point) {

		if (mapDrawingCache_ImageView != null) {

			if (mainview1.currentZ > MapClient_Setting.map_lowest_zoom) {

				boolean tmp_select_flag = mainview1.mapPointGPS.show;
				if (tmp_select_flag) {
					mainview1.mapPointGPS.show = false;
				}

				boolean tmp_selected_flag = mainview1.mapPointSelected.show;
				if (tmp_selected_flag) {
					mainview1.mapPointSelected.show = false;
				}

				// cancel all animation
				mapDrawingCache_ImageView.clearAnimation();
				// draw once
				mainview1.invalidate();
				// param = true
				mapCache_display_or_not(true);

				// gps point call
				if (tmp_select_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 11;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);

				}

				// selected call
				if (tmp_selected_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 12;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);

				}

				TranslateAnimation imageTransAni = new TranslateAnimation(0, point.x, 0,
						point.y);
				imageTransAni.setDuration(animationDuration);
				imageTransAni.setRepeatCount(0);

				// The scale factor is the ratio of the current level to the next lower level. For
				// example, 8 / 4 = 2.0 doubles the image about the screen center. The currentZ >
				// map_lowest_zoom check keeps currentZ - 1 at or above the lowest zoom.
				ScaleAnimation imageScaleAni = new ScaleAnimation(1.0F,(float) (mainview1.arrayScaleX[mainview1.currentZ]/ mainview1.arrayScaleX[mainview1.currentZ - 1]), 1.0F, (float) (mainview1.arrayScaleY[mainview1.currentZ]/ mainview1.arrayScaleY[mainview1.currentZ - 1]), 
						MapClient_Setting.currentWidth / 2 , MapClient_Setting.currentHeight / 2);
				imageScaleAni.setDuration(animationDuration);
				imageScaleAni.setRepeatCount(0);

				AnimationSet imageTransAniSet = new AnimationSet(false);
				imageTransAniSet.addAnimation(imageTransAni);
				imageTransAniSet.addAnimation(imageScaleAni);
				mapDrawingCache_ImageView.startAnimation(imageTransAniSet);

				// anim clear
				delay_clear_animation(animationDuration);

			} else {
				//If on lowest zoom, animation on double tap
				if (mainview1.currentZ == MapClient_Setting.map_lowest_zoom) {

					// cancel all animation
					mapDrawingCache_ImageView.clearAnimation();
					// param = true
					mapCache_display_or_not(true);

					// At the lowest zoom, points are not hidden and the map is not redrawn.
					// Fill-after keeps the moved and scaled image until the delayed clear.
					TranslateAnimation imageTransAni = new TranslateAnimation(0,
							point.x, 0, point.y);
					imageTransAni.setDuration(animationDuration);
					imageTransAni.setRepeatCount(0);
					imageTransAni.setFillEnabled(true);
					imageTransAni.setFillAfter(true);

					ScaleAnimation imageScaleAni = new ScaleAnimation(1.0F,
							(float) (mainview1.arrayScaleX[mainview1.currentZ] / mainview1.arrayScaleX[mainview1.currentZ - 1]), 1.0F,
							(float) (mainview1.arrayScaleY[mainview1.currentZ] / mainview1.arrayScaleY[mainview1.currentZ - 1]), MapClient_Setting.currentWidth / 2 , MapClient_Setting.currentHeight / 2);
					imageScaleAni.setDuration(animationDuration);
					imageScaleAni.setRepeatCount(0);
					imageScaleAni.setFillEnabled(true);
					imageScaleAni.setFillAfter(true);

					AnimationSet imageTransAniSet = new AnimationSet(false);
					imageTransAniSet.addAnimation(imageTransAni);
					imageTransAniSet.addAnimation(imageScaleAni);

					mapDrawingCache_ImageView.startAnimation(imageTransAniSet);

					// anim clear
					delay_clear_animation(animationDuration);
				}
			}

		}

	}
	public void zoom_in(View v) {
		// Scale in On The UI
		if (mapDrawingCache_ImageView != null) {
			// Check lowest zoom level
			if (mainview1.currentZ > MapClient_Setting.map_lowest_zoom) {

				// Remove current pointer if display
				mainview1.mapPointUser.show = false;

				boolean tmp_taken_flag = mainview1.mapPointGPS.show;
				if (tmp_taken_flag) {
					mainview1.mapPointGPS.show = false;
				}

				boolean tmp_selected_flag = mainview1.mapPointSelected.show;
				if (tmp_selected_flag) {
					mainview1.mapPointSelected.show = false;
				}

				// cancel all animation
				mapDrawingCache_ImageView.clearAnimation();
				// First draw cache
				mainview1.invalidate();
				// param = true
				mapCache_display_or_not(true);

				// restore current user map point display
				mainview1.mapPointUser.show = true;

				if (tmp_taken_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 11;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);
				}

				if (tmp_selected_flag) {
					DelayCallHandler delayCall = new DelayCallHandler();
					Message msg = new Message();
					msg.arg1 = 12;
					// Send delay call
					delayCall.sendMessageDelayed(msg, animationDuration);
				}

				ScaleAnimation imageScaleAni = new ScaleAnimation(1.0F,(float) (mainview1.arrayScaleX[mainview1.currentZ]/ mainview1.arrayScaleX[mainview1.currentZ - 1]), 1.0F, (float) (mainview1.arrayScaleY[mainview1.currentZ]/ mainview1.arrayScaleY[mainview1.currentZ - 1]),MapClient_Setting.currentWidth / 2 , MapClient_Setting.currentHeight / 2);
				imageScaleAni.setDuration(animationDuration);
				imageScaleAni.setRepeatCount(0);
				imageScaleAni.setFillEnabled(true);
				imageScaleAni.setFillAfter(true);
				mapDrawingCache_ImageView.startAnimation(imageScaleAni);

				// anim clear
				delay_clear_animation(animationDuration);

			}

		}

		// Zoom Button
		mainview1.zoomin();

		// zoom in 按掣

		if (button_zoom_in != null) {
			// Shows the pressed image; message 7 is posted 100 ms later.
			button_zoom_in.setBackgroundResource(R.drawable.btn_scale_up_over);
			DelayCallHandler delayCall = new DelayCallHandler();
			Message msg = new Message();
			msg.arg1 = 7;
			// Send delay call
			delayCall.sendMessageDelayed(msg, 100);
		}

	}

	public void textview1_onclick(View v) {
		// Only the first tip's tips_update is opened; null or empty values are ignored.
		if (listOfMapTips != null && listOfMapTips.list != null && !listOfMapTips.list.isEmpty()) {
			// open url
			if (listOfMapTips.list.get(0).tips_update != null
					&& !listOfMapTips.list.get(0).tips_update.equals("")) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				Uri u = Uri.parse(listOfMapTips.list.get(0).tips_update);
				i.setData(u);
				startActivity(i);
			}
		}
	}
}
