/*
 * Shows one transaction record, read from the shared MapClient_Setting.gtranAItem, as a header
 * line above a labelled list, and lets the user bookmark it, open it on a second map or open a
 * street view. For a record that is not a bookmark, onCreate builds the list at once from the
 * shared item and sends a "Gtran_Log" download. For a bookmarked record it sends a "Gtran_Detail"
 * download, and XMLDownloaded builds the list when the result arrives. The street view row's label
 * and both street view pushes read the shared canLoadStreetView flag, which onCreate, the download
 * callback, the WebView check's handler and onResume all rewrite, so the list is rebuilt when the
 * flag turns false. When the banner is enabled and loads, the list's margins change to make room
 * for it.
 */
package com.ralvavo.mapclient_android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvera.sdk.manager.LorveraManager;
import com.lorvera.sdk.manager.LorveraManagerListener;

/**
 * The activity passes itself to XMLAsync as the callback, so each download result comes back to
 * XMLDownloaded tagged with the flag string given to XMLAsync_download.
 */
public class Gtran_Detail_Activity extends Activity implements XMLDownloadInterface {

	@Override
	public void onResume() {
		
		super.onResume();
		
		// A null MapCurrentPushViewCategory makes equals throw, and the empty catch swallows that,
		// so a resume with no category set skips the rebuild.
		try {
			// When the street view screen reports it had no image, the flag is cleared and the
			// adapter rebuilt so the second row shows the no-street-view label.
			if (MapClient_Setting.MapCurrentPushViewCategory.equals("StreetView_Activity_No_StreetView")){
				MapClient_Setting.canLoadStreetView = false;
				set_listview_adapter();
			}
		} catch (Exception e) {}
		
		// Clearing the category makes the check above fire only on the first resume after another
		// screen sets it.
		MapClient_Setting.MapCurrentPushViewCategory = null;	
		
	}

	/**
	 * Joins five trimmed parts with no separator, and null or blank parts vanish: name3c " A ",
	 * name2c null, name1c "B" and empty axes give "AB".
	 */
	private void load_headerView() {
		TextView name = (TextView) findViewById(R.id.name);
		name.setText(String.format("%s%s%s%s%s",
				display_text(MapClient_Setting.gtranAItem.name3c),
				display_text(MapClient_Setting.gtranAItem.name2c),
				display_text(MapClient_Setting.gtranAItem.name1c),
				display_text(MapClient_Setting.gtranAItem.cy_axis),
				display_text(MapClient_Setting.gtranAItem.cx_axis)));

	}

	/**
	 * Returns "" for null or whitespace-only input and the trimmed text otherwise, so callers can
	 * concatenate fields without "null" appearing.
	 */
	private String display_text(String s) {
		if (s != null) {
			if (s.trim().equals("")) {
				return "";
			} else {
				return s.trim();
			}
		} else {
			return "";
		}
	}

	/**
	 * Does nothing when no shared item is set. Otherwise the record gets the item's coordinates,
	 * the current city, the same five-part name as the header, and memorial, the value
	 * dismiss_activity later passes to removeBookmarkByID.
	 */
	public void gtran_buttonAddBookmark_onclick(View v) {
		if (MapClient_Setting.gtranAItem != null) {
			MapClient_Setting.addBookmark(new BookmarkRecord(
					MapClient_Setting.gtranAItem.lpt_x,
					MapClient_Setting.gtranAItem.lpt_y,
					"",
					MapClient_Setting.city,
					MapClient_Setting.gtranAItem.memorial,
					String.format("%s%s%s%s%s",
							display_text(MapClient_Setting.gtranAItem.name3c),
							display_text(MapClient_Setting.gtranAItem.name2c),
							display_text(MapClient_Setting.gtranAItem.name1c),
							display_text(MapClient_Setting.gtranAItem.cy_axis),
							display_text(MapClient_Setting.gtranAItem.cx_axis)),
					"",
					"gtran", "info", "", "Bookmark", "", "", ""));
			
			show_bookmark_success();
		}
	}
	
	private void show_bookmark_success(){
		Intent intentPushDetail = new Intent(Gtran_Detail_Activity.this, Bookmark_Success_Activity.class);
		Gtran_Detail_Activity.this.startActivity(intentPushDetail);
		
		// Passing 0 for both animations opens the confirmation screen with no transition
		// animation.
		Gtran_Detail_Activity.this.overridePendingTransition(0, 0);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs the change; no view is rebuilt here.
		super.onConfigurationChanged(newConfig);
		Log.d("20131219", "20131219 gtran detail onConfigurationChanged");
	}

	/**
	 * The loaded banner view is inserted into this container, and hidden_lorvera_banner_delay_call
	 * makes the container invisible.
	 */
	private LinearLayout bannerLayout;
	/**
	 * Created once by show_lorvera_banner. While it is non-null, later calls only make the
	 * container visible again instead of requesting another banner.
	 */
	private View banner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Street view starts off. The bookmark path keeps it off until the detail result
			// decides from the record's coordinates.
			MapClient_Setting.canLoadStreetView = false;

			setContentView(R.layout.gtran_detail);
			
			TextView textView1View = (TextView) findViewById(R.id.topbarTextView1);

			String detailString = String.format("%s%s",
					getResources().getString(R.string.MapClient_MapCategory_gtran),
					getResources().getString(R.string.MapClient_Detail));

			textView1View.setText(detailString);

			// The downloader and list view are created or looked up only while still null.
			if (xmlAsync == null) {
				xmlAsync = new XMLAsync();
			}

			
			if (listView1 == null) {
				listView1 = (ListView) findViewById(R.id.listview1);
			}

			Log.d("20131219", String.format("20131219 gtran detail onCreate"));

			show_lorvera_banner();
			
			// The header takes list position 0, so the click listener sees the address row at
			// position 1 and the street view row at position 2.
			ViewGroup headerView = (ViewGroup) getLayoutInflater().inflate(R.layout.header_gtran, null, false);
			listView1.addHeaderView(headerView);
			
			
			// On this path the shared item is already filled, so the flag is set and the list
			// built right away. The log reply sets the flag true again as long as the item exists.
			if (MapClient_Setting.IsGtranBookmark == false) {

				MapClient_Setting.canLoadStreetView = true;
				
				// The URL template is filled in order with the device id, the trimmed memorial, an
				// empty third argument, library, platform and version.
				xmlAsync.XMLAsync_download(
						this,
						"Gtran_Log",
						String.format(MapClient_Setting.gtran_log,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.gtranAItem.memorial.trim(),
								"",
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
				
				if (MapClient_Setting.gtranAItem != null) {
					
					load_headerView();
					
					// These adapter arguments match set_listview_adapter argument for argument,
					// and edits must go to both to keep them in step. Of the nine values, index 1
					// is empty so the street view row carries only its label, index 4 puts "$"
					// before the price, and index 8 joins the four location parts.
					listView1
							.setAdapter(new ListViewAdapter_Template1(
									this,
									DisplayText(MapClient_Setting.gtranAItem.elocation1), 
									"Gtran_Detail",
									null,
									null,
									null,
									null,
									null,
									new int[] {
											2,
											shouldDisplayEnglishLocation(MapClient_Setting.gtranAItem.elocation1)
									},
									new String[] {
											"",
											DisplaySellOrRent(MapClient_Setting.gtranAItem.elocation1),
									},
									new String[] {
											MapClient_Setting.gtranAItem.pc_addr,
											"",
											MapClient_Setting.gtranAItem.memorial,
											Appli.display_date(MapClient_Setting.gtranAItem.reg_date),
											String.format("$%s",MapClient_Setting.gtranAItem.consider),
											Appli.display_area(MapClient_Setting.gtranAItem.rft_narea),
											Appli.display_price(MapClient_Setting.gtranAItem.rft_uprice),
											Appli.display_buildingAge(MapClient_Setting.gtranAItem.int_blgage),
											String.format("%s%s%s%s",
													display_text(MapClient_Setting.gtranAItem.elocation1),
													display_text(MapClient_Setting.gtranAItem.elocation2),
													display_text(MapClient_Setting.gtranAItem.elocation3),
													display_text(MapClient_Setting.gtranAItem.elocation4)) },
									null,
									null,
									new String[] { 
											getResources().getString(R.string.MapClient_GAREA_Full),
											getResources().getString(R.string.MapClient_LabelDisplay_Unit_Price_Full) },
									new String[] { 
											Appli.display_area(MapClient_Setting.gtranAItem.int_garea),
											Appli.display_price(MapClient_Setting.gtranAItem.int_uprice) },
									null
					));
					
					
					// The bookmark path instead sets the listener in XMLDownloaded, once its
					// adapter exists.
					setListViewOnItemClickListener();
				}

			} else {

				// Only the memorial of the current shared item is needed here; the detail result
				// replaces the whole shared item.
				xmlAsync.XMLAsync_download(
						this,
						"Gtran_Detail",
						String.format(MapClient_Setting.gtran_detail,
								MapClient_Setting.uniqueIdentifier,
								MapClient_Setting.gtranAItem.memorial.trim(),
								"",
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
			}

		} catch (Exception e) {
			// do nothing
		}

	}

	/**
	 * Does nothing unless banner_enable is set. Any exception from the banner library or the
	 * layout is swallowed, so the detail screen still opens.
	 */
	public void show_lorvera_banner(){
		
		if (MapClient_Setting.banner_enable) {
			try {
				if (banner == null) {
					
					Log.d("", String.format("show_lorvera_banner banner == null"));
					
					bannerLayout = (LinearLayout) findViewById(R.id.bannerlayout);
	
					int currentWidth = MapClient_Setting.currentWidth;
					
					// In portrait the requested width is the smaller stored screen dimension, so
					// 1080 by 1920 gives 1080. The landscape branch below passes currentHeight
					// directly.
					if (MapClient_Setting.currentWidth > MapClient_Setting.currentHeight){
						currentWidth = MapClient_Setting.currentHeight;
					}
					
					LorveraManagerListener mylistener = new LorveraManagerListener() {
	
						@Override
						public void didShowBanner(View v) {
							super.didShowBanner(v);
						}
	
						@Override
						public void didLoadBanner(View v) {
							
							Log.d("20131219", String.format("20131219 gtranDetail didLoadBanner 1"));
							
							try {
								
								// The list gets a top margin of 44 density-scaled units and a
								// bottom margin of the banner height plus 5 scaled units. At
								// density 2.0 with a 100-pixel banner that is 88 top and 110
								// bottom.
								if (listView1 != null) {
									if (banner != null) {
										RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView1
												.getLayoutParams();
										params.setMargins(
												0,
												(int) (MapClient_Setting.device_density * 44),
												0,
												banner.getHeight() + (int)(5.0f*MapClient_Setting.device_density)
												);								
										listView1.setLayoutParams(params);
										
										Log.d("20131219", String.format("20131219 gtranDetail didLoadBanner 2"));
										// Index 0 puts the banner first in the container.
										bannerLayout.addView(banner, 0);
									}
								}
								
							} catch (Exception e) {
								
								Log.d("20131210", String.format("20131210 gtranDetail didLoadBanner Exception"));
								
							}
							
							// The superclass callback runs even when the block above fails.
							super.didLoadBanner(v);
							
						}
	
						@Override
						public void didHideBanner(View v) {
							super.didHideBanner(v);
						}
						
					};
	
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						banner = LorveraManager.getBanner(this, mylistener, currentWidth, MapClient_Setting.lorvera_banner_AppID, MapClient_Setting.lorvera_banner_adCode);
					}else{
						banner = LorveraManager.getBanner(this, mylistener, MapClient_Setting.currentHeight, MapClient_Setting.lorvera_banner_AppID, MapClient_Setting.lorvera_banner_adCode);
					}
					
				}
				else{
					Log.d("", String.format("show_lorvera_banner banner != null"));
				}
	
				// Runs on every call, so a container hidden by the delayed handler becomes visible
				// again when this is called once more.
				bannerLayout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				// do nothing
			}
		}
	}
	
	/**
	 * The handler is bound to the calling thread's Looper, so this must run on the UI thread.
	 * After millis milliseconds, message 1 hides the banner container.
	 */
	public void hidden_lorvera_banner_later(long millis) {

		DelayCallHandler mHandler = new DelayCallHandler();
		Message m = new Message();
		m.arg1 = 1;

		mHandler.sendMessageDelayed(m, millis);

	}
	
	/**
	 * INVISIBLE keeps the container's space in the layout, and the list margins set on load stay
	 * as they are.
	 */
	public void hidden_lorvera_banner_delay_call() {
		if (MapClient_Setting.banner_enable) {
			if (bannerLayout != null) {
				bannerLayout.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	class DelayCallHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			//when arg1 is equal to 1 delay hide lorvera banner
			if(msg.arg1 == 1){
				hidden_lorvera_banner_delay_call();
			}
			//when arg1 is equal to 2 modify listview parameter
			else if(msg.arg1 == 2){
				// Case 2 reads banner and listView1 without checks, so it needs both to be set.
				// Its extra 5 is in raw pixels, unlike the scaled 5 in didLoadBanner.
				Log.d("banner 20131219", String.format("20131219 handleMessage banner.getHeight(): %d", banner.getHeight()));
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView1.getLayoutParams();
				params.setMargins(
						0,
						(int) (MapClient_Setting.device_density * 44),
						0,
						banner.getHeight() + 5
						);
				listView1.setLayoutParams(params);
			}
			//when arg1 is equal to 3 modify listview parameter
			else if(msg.arg1 == 3){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView1.getLayoutParams();
				params.setMargins(
						0,
						(int) (MapClient_Setting.device_density * 44),
						0,
						0
						);
				listView1.setLayoutParams(params);
			}
			
		}
	}

	/**
	 * Set only by a Gtran_Detail result. Push_To_SecondMap reads its first item on the bookmark
	 * path.
	 */
	private ListOfGtranAItem listOfGtranAItem;
	private ListView listView1 = null;
	/**
	 * Stays null until a StreetView result arrives. While null, Push_To_StreetView falls back to
	 * the record's x and y.
	 */
	private ListOfStreetView listOfStreetView = null;
	
	private void setListViewOnItemClickListener(){
		if (listView1 != null) {
			listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Taps on the header and on every other row do nothing.
					if (position == 1) {
						Push_To_SecondMap();
					} else if (position == 2) {
						Push_To_StreetView();
					}
					
				}
			});
		}	
	}

	/**
	 * When trimmed elocation1 is null, "B" or "T", this returns eight labels, so the ninth value,
	 * the joined location, gets no label. Any other code adds a ninth Address label. Null uses the
	 * plain area and unit-price labels; "B" and "T" use the same full labels as other codes.
	 */
	private String[] DisplayText(String elocation1) {
		if (elocation1 == null) {
			return new String[] {
					getResources().getString(R.string.MapClient_Address),
					display_streetView(),
					getResources().getString(R.string.MapClient_Memorial),
					getResources().getString(R.string.MapClient_Reg_Date),
					getResources().getString(R.string.MapClient_TransactionPrice),
					getResources().getString(R.string.MapClient_Area),
					getResources().getString(R.string.MapClient_LabelDisplay_Unit_Price),
					getResources().getString(R.string.MapClient_BuildingAge)
			};
		} else {
			if (elocation1.trim().equals("B") || elocation1.trim().equals("T")) {
				return new String[] {
						getResources().getString(R.string.MapClient_Address),
						display_streetView(),
						getResources().getString(R.string.MapClient_Memorial),
						getResources().getString(R.string.MapClient_Reg_Date),
						getResources().getString(R.string.MapClient_TransactionPrice),
						getResources().getString(R.string.MapClient_NAREA_Full),
						getResources().getString(R.string.MapClient_LabelDisplay_NUnit_Price_Full),
						getResources().getString(R.string.MapClient_BuildingAge)
				};
			} else {
				return new String[] {
						getResources().getString(R.string.MapClient_Address),
						display_streetView(),
						getResources().getString(R.string.MapClient_Memorial),
						getResources().getString(R.string.MapClient_Reg_Date),
						getResources().getString(R.string.MapClient_TransactionPrice),
						getResources().getString(R.string.MapClient_NAREA_Full),
						getResources().getString(R.string.MapClient_LabelDisplay_NUnit_Price_Full),
						getResources().getString(R.string.MapClient_BuildingAge),
						getResources().getString(R.string.MapClient_Address)
				};
			}
		}

	}

	/**
	 * Gives the street view label only when the package is installed and the flag is true. The
	 * text is fixed when an adapter is built, which is why flag changes rebuild the adapter.
	 */
	private String display_streetView(){
		if (MapClient_Setting.hasInstalledStreetPackage) {
			if (MapClient_Setting.canLoadStreetView) {
				return getResources().getString(R.string.MapClient_ShowStreetView);
			}
		}

		return getResources().getString(R.string.MapClient_NoStreetView);
	}
	
	/**
	 * Trimmed "B" or "T" gives the Rent2 text, any other non-null code the Trading text, and null
	 * gives "".
	 */
	private String DisplaySellOrRent(String elocation1) {
		if (elocation1 == null) {
			return "";
		} else {
			if (elocation1.trim().equals("B") || elocation1.trim().equals("T")) {
				return getResources().getString(R.string.MapClient_Rent2);
			} else {
				return getResources().getString(R.string.MapClient_Trading);
			}
		}
	}

	/**
	 * Returns the index of the last label DisplayText makes for the same code: 7 for null, "B" or
	 * "T" (eight labels) and 8 otherwise (nine labels). In the adapter's int array it sits in the
	 * same position as DisplaySellOrRent's text in the string array, just as 2 pairs with "".
	 */
	private int shouldDisplayEnglishLocation(String elocation1) {
		if (elocation1 == null) {
			return 7;
		} else {
			if (elocation1.trim().equals("B") || elocation1.trim().equals("T")) {
				return 7;
			} else {
				return 8;
			}
		}

	}

	private XMLAsync xmlAsync;

	/**
	 * Results with any other flag are ignored.
	 */
	@Override
	public void XMLDownloaded(Object o, String flagType) {

		try {

			if (flagType.equals("Gtran_Log")) {

				if (MapClient_Setting.gtranAItem != null) {

					MapClient_Setting.canLoadStreetView = true;

				}

			} else if (flagType.equals("StreetView")) {

				// The list is stored even when null. Only its first entry is checked, and a lat or
				// lon that fails to parse ends in the catch below.
				listOfStreetView = (ListOfStreetView) o;

				if (listOfStreetView != null) {
					if (listOfStreetView.list != null) {
						if(listOfStreetView.list.size() > 0){
							checkCanLoadStreetView(Double.parseDouble(listOfStreetView.list.get(0).lat),
									Double.parseDouble(listOfStreetView.list.get(0).lon));
						}
					}
				}

			} else if (flagType.equals("Gtran_Detail")) {

				// A null or empty result leaves the screen as it is, with no header, list or
				// listener built.
				listOfGtranAItem = (ListOfGtranAItem) o;

				if (listOfGtranAItem != null) {
					if (listOfGtranAItem.list != null) {
						if (listOfGtranAItem.list.size() > 0) {

							// Replacing the shared item makes the header, the adapter, bookmarking
							// and dismiss_activity all read the downloaded record.
							MapClient_Setting.gtranAItem = ((ListOfGtranAItem) o).list
									.get(0);

							if (MapClient_Setting.hasInstalledStreetPackage) {
		
								// if x and y exist, canload streetview = true
								boolean isXYExist = (listOfGtranAItem.list.get(0).lpt_x != null) & (listOfGtranAItem.list.get(0).lpt_y != null);
		
								if (isXYExist) {
									MapClient_Setting.canLoadStreetView = true;
								}
								else{
									MapClient_Setting.canLoadStreetView = false;
								}
							}
							else{
								MapClient_Setting.canLoadStreetView = false;
							}
													
							load_headerView();
							
							set_listview_adapter();
							setListViewOnItemClickListener();
						}
					}
				}
			}

		} catch (Exception e) {
			// Any exception while handling a download ends here, including a cast or number-parse
			// failure. For a detail download the result is treated as a deleted record: its
			// bookmark is removed, a toast is shown and the screen closes.
			if ("Gtran_Detail".equals(flagType)) {
				dismiss_activity();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Reads memorial from the shared item, so that item must be set. It removes the bookmark keyed
	 * by that memorial, shows a short toast and closes the screen.
	 */
	private void dismiss_activity() {
		MapClient_Setting.removeBookmarkByID(MapClient_Setting.gtranAItem.memorial);

		Toast toast = Toast.makeText(this, String.format("%s", getResources()
				.getString(R.string.MapClinet_TranRecordIsDeleted)), Toast.LENGTH_SHORT);
		toast.show();

		this.finish();
	}

	private void listOnclick(int index) {

	}

	/**
	 * A stored street view result wins, using its first entry's lat, lon and rotation angle, and a
	 * stored result whose list is null opens nothing. Without a stored result, the record's x and
	 * y are used only when both are present.
	 */
	private void Push_To_StreetView() {
		if(listOfStreetView != null){
			if (listOfStreetView.list != null) {
				push_to_streetview_with_lat_lon_degree(listOfStreetView.list.get(0).lat,
						listOfStreetView.list.get(0).lon,
						listOfStreetView.list.get(0).RotationAngle);
			}			
		}
		else{
			if(MapClient_Setting.gtranAItem != null){
				if(MapClient_Setting.gtranAItem.lpt_x!=null && MapClient_Setting.gtranAItem.lpt_y!=null){
					push_to_streetview_with_x_y(MapClient_Setting.gtranAItem.lpt_x, MapClient_Setting.gtranAItem.lpt_y);
				}
			}
		}
	}

	/**
	 * A missing package takes priority over a cleared flag. When both checks pass, no toast is
	 * shown.
	 */
	private void show_no_streetview_text(){
		if (!MapClient_Setting.hasInstalledStreetPackage) {
			// The device does not have a compatible package
			Toast.makeText(this,getResources().getString(R.string.MapClient_No_StreetView_Device), Toast.LENGTH_LONG)
					.show();
		} else if (MapClient_Setting.canLoadStreetView == false) {
			Toast.makeText(this,getResources().getString(R.string.MapClient_No_StreetView), Toast.LENGTH_LONG)
					.show();
		}
	}
	
	/**
	 * Sends the coordinates as strings under "x" and "y". The next method sends "lat", "lon" and
	 * "RotationAngle" instead, and both check the same two flags before showing the toast.
	 */
	private void push_to_streetview_with_x_y(String x, String y) {

		if (MapClient_Setting.hasInstalledStreetPackage) {
			if (MapClient_Setting.canLoadStreetView) {
				Intent intentPushDetail = new Intent(this,
						StreetView_Activity.class);

				intentPushDetail.putExtra("x", x);

				intentPushDetail.putExtra("y", y);

				this.startActivity(intentPushDetail);
			}
			else{
				show_no_streetview_text();
			}
		}
		else{
			show_no_streetview_text();
		}
	}
	
	private void push_to_streetview_with_lat_lon_degree(String lat, String lon,
			String RotationAngle) {

		if (MapClient_Setting.hasInstalledStreetPackage) {
			if (MapClient_Setting.canLoadStreetView) {
				Intent intentPushDetail = new Intent(this,
						StreetView_Activity.class);

				intentPushDetail.putExtra("lat", lat);

				intentPushDetail.putExtra("lon", lon);

				intentPushDetail.putExtra("RotationAngle", RotationAngle);

				this.startActivity(intentPushDetail);
			}
			else{
				show_no_streetview_text();
			}
		}
		else{
			show_no_streetview_text();
		}
	}

	/**
	 * The non-bookmark path uses the shared item and the bookmark path uses the first downloaded
	 * item; the bookmark path does nothing until a detail result is stored. Both need both
	 * coordinates, which are parsed to float ("121.5" gives 121.5f). The name joins only the three
	 * name parts, z is fixed at 2, and addr is added only when non-null.
	 */
	private void Push_To_SecondMap() {
		if (MapClient_Setting.IsGtranBookmark == false) {
			if (MapClient_Setting.gtranAItem.lpt_x == null || MapClient_Setting.gtranAItem.lpt_y == null) {
				return;
			}
			Intent intentPushDetail = new Intent(this, SecondMap_Activity.class);
			intentPushDetail.putExtra(
					"name",
					String.format("%s%s%s",
							display_text(MapClient_Setting.gtranAItem.name3c),
							display_text(MapClient_Setting.gtranAItem.name2c),
							display_text(MapClient_Setting.gtranAItem.name1c)));
			intentPushDetail.putExtra("x",
					Float.parseFloat(MapClient_Setting.gtranAItem.lpt_x));
			intentPushDetail.putExtra("y",
					Float.parseFloat(MapClient_Setting.gtranAItem.lpt_y));
			intentPushDetail.putExtra("z", 2);
			if (MapClient_Setting.gtranAItem.pc_addr != null) {
				intentPushDetail.putExtra("addr",
						MapClient_Setting.gtranAItem.pc_addr);
			}
			this.startActivity(intentPushDetail);
		} else {
			if (listOfGtranAItem != null) {
				if (listOfGtranAItem.list != null) {
					if(listOfGtranAItem.list.get(0).lpt_x != null && listOfGtranAItem.list.get(0).lpt_y != null){
						Intent intentPushDetail = new Intent(this,
								SecondMap_Activity.class);
						intentPushDetail.putExtra("name", String.format(
								"%s%s%s",
								display_text(listOfGtranAItem.list.get(0).name3c),
								display_text(listOfGtranAItem.list.get(0).name2c),
								display_text(listOfGtranAItem.list.get(0).name1c)));
						intentPushDetail.putExtra("x",
								Float.parseFloat(listOfGtranAItem.list.get(0).lpt_x));
						intentPushDetail.putExtra("y",
								Float.parseFloat(listOfGtranAItem.list.get(0).lpt_y));
						intentPushDetail.putExtra("z", 2);
						if (listOfGtranAItem.list.get(0).pc_addr != null) {
							intentPushDetail
									.putExtra("addr", listOfGtranAItem.list.get(0).pc_addr);
						}
						this.startActivity(intentPushDetail);
					}
				}
			}
		}
	}

	/*
	 * Checks through a WebView whether street view can be loaded at the given position
	 */
	private void checkCanLoadStreetView(double lat,double lon) {
		//get StreetViewJSController
		StreetViewCallHandler callHandler = new StreetViewCallHandler();
		// The WebView is made here for the controller. The handler given to it passes each message
		// it receives to handlerMessage.
		StreetViewJSController jsController = new StreetViewJSController(new WebView(this), callHandler);
		
		// Six decimals each, so 25.0339 and 121.5645 give "25.033900,121.564500".
		String input = String.format("%.6f,%.6f", lat, lon);
		jsController.setLatLngInput(input);
		jsController.fetchHeading("file:///android_asset/streetview_js_check.html");
	}
	
	@SuppressLint("HandlerLeak")
	class StreetViewCallHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			handlerMessage(msg);

		}

	}
	
	/**
	 * "BAD_STATUS" clears the flag and rebuilds the list so the label changes. Any other non-null
	 * text sets the flag true without a rebuild, so the label keeps its text until the next
	 * rebuild. A null message or a missing "message" entry changes nothing.
	 */
	private void handlerMessage(Message msg){
		String msgString;
		
		//handle msg 
		if(msg!=null){
			msgString = msg.getData().getString("message");
			if(msgString!=null){
				if(msgString.equals("BAD_STATUS")){
					MapClient_Setting.canLoadStreetView = false;
					set_listview_adapter();
				}
				else{
					//there is street view by default
					MapClient_Setting.canLoadStreetView = true;
				}
			}
		}
	}
	
	/**
	 * Builds from the current shared item, so that item must be set. The ListView keeps its
	 * existing click listener across the new adapter.
	 */
	private void set_listview_adapter() {
		if (listView1 != null) {
			listView1
					.setAdapter(new ListViewAdapter_Template1(
							this,
							DisplayText(MapClient_Setting.gtranAItem.elocation1), 
							"Gtran_Detail",
							null,
							null,
							null,
							null,
							null,
							new int[] {
									2,
									shouldDisplayEnglishLocation(MapClient_Setting.gtranAItem.elocation1)
							},
							new String[] {
									"",
									DisplaySellOrRent(MapClient_Setting.gtranAItem.elocation1),
							},
							new String[] {
									MapClient_Setting.gtranAItem.pc_addr,
									"",
									MapClient_Setting.gtranAItem.memorial,
									Appli.display_date(MapClient_Setting.gtranAItem.reg_date),
									String.format("$%s",MapClient_Setting.gtranAItem.consider),
									Appli.display_area(MapClient_Setting.gtranAItem.rft_narea),
									Appli.display_price(MapClient_Setting.gtranAItem.rft_uprice),
									Appli.display_buildingAge(MapClient_Setting.gtranAItem.int_blgage),
									String.format("%s%s%s%s",
											display_text(MapClient_Setting.gtranAItem.elocation1),
											display_text(MapClient_Setting.gtranAItem.elocation2),
											display_text(MapClient_Setting.gtranAItem.elocation3),
											display_text(MapClient_Setting.gtranAItem.elocation4))
							}, 
							null,
							null,
							new String[] { 
									getResources().getString(R.string.MapClient_GAREA_Full),
									getResources().getString(R.string.MapClient_LabelDisplay_Unit_Price_Full) },
							new String[] { 
									Appli.display_area(MapClient_Setting.gtranAItem.int_garea),
									Appli.display_price(MapClient_Setting.gtranAItem.int_uprice) },
							null
							));
		}
	}

	/**
	 * Works only when a street view result is stored. The category set here is cleared by onResume
	 * on return. Lat, lon and heading go into the google.streetview URI with six decimals, and any
	 * failure, including a parse error or no app to open the URI, is swallowed.
	 */
	private void To_StreetView() {
		if (listOfStreetView != null) {

			try {
				
				MapClient_Setting.MapCurrentPushViewCategory = "StreetView_Activity";
				
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse(String
								.format("google.streetview:cbll=%.6f,%.6f&cbp=1,%.6f,,1,1.0&mz=21",
										Float.parseFloat(listOfStreetView.list
												.get(0).lat),
										Float.parseFloat(listOfStreetView.list
												.get(0).lon),
										Float.parseFloat(listOfStreetView.list
												.get(0).RotationAngle)))));
			} catch (Exception e) {
				
			}
		}
	}

}
