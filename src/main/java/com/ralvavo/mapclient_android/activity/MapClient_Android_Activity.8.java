package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.image.ImageReceivedCallback;
import com.ralvavo.mapclient_android.map.MapClientView;
import com.ralvavo.mapclient_android.map.MapClient_Android_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.my.MyArrayAdapter;
import com.ralvavo.mapclient_android.my.MyArrayAdapter_Thumbnail;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class MapClient_Android_Activity extends Activity implements
		ImageReceivedCallback, MapClient_Android_Interface,
		RadioGroup.OnCheckedChangeListener, XMLDownloadInterface,
		DialogInterface.OnClickListener{
	public ListView listview1;
	private List<GlistAItem> listOfGlistAItem;
	private List<GlistcisAItem> listOfGlistcisAItem;
	private List<GtranAItem> listOfGtranAItem;
	private List<GbusAItem> listOfGbusAItem;
	private List<GcensusAItem> listOfGcensusAItem;
	private List<GiAItem> listOfGiAItem;
	private MapClientView mainview1;
	public Dialog builder;
	public RelativeLayout custom_dialog_gcensus_topbar;

	@Override
	public void showRootView(int selectedIndex) {

		// Any exception here, including a bad grouped index or a missing view id, is only logged.
		// The dialog is then never shown.
		try
		{
			// This runs before the result check, so it happens even when no dialog follows.
			addPageView_mappointlog();
			
			// With no results, the method returns before the selected index is stored or a dialog
			// is built.
			if (mainview1.checkPointListHaveResult() == false)
				return;
			MapClient_Setting.RootViewSelectedIndex = selectedIndex;
			// Each call makes a new Dialog and replaces builder and listview1. Any earlier dialog
			// is not dismissed here.
			builder = new Dialog(this);

			if (MapClient_Setting.mapCategory.equals("gcensus")) {
				// The no-title feature has to be requested before setContentView below, or Android
				// throws. So gcensus dialogs show their title in the custom top bar, not the
				// window title.
				builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

			builder.setContentView(R.layout.custom_dialog);
			listview1 = (ListView) builder
					.findViewById(R.id.custom_dialog_listview1);
			custom_dialog_gcensus_topbar = (RelativeLayout) builder
					.findViewById(R.id.custom_dialog_gcensus_topbar);
			// The top bar starts hidden. Only the gcensus branches make it visible.
			custom_dialog_gcensus_topbar.setVisibility(View.GONE);

			builder.setCancelable(true);
			builder.setCanceledOnTouchOutside(true);
			listview1
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(
								AdapterView<?> parent, View view,
								int position, long id) {
							// The chosen item is passed to the detail activity through static
							// fields on MapClient_Setting, not through Intent extras. So they must
							// be set before startActivity.
							MapClient_Setting.MapCurrentPushViewCategory = "RootViewActivity";
							 Log.d("____mapCategory",MapClient_Setting.mapCategory);
							if (MapClient_Setting.mapCategory
									.equals("glist")) {
								// The item lists are read when the click happens. They hold
								// whatever the last showRootView call stored for the category
								// active at that time.
								if(position < listOfGlistAItem.size()){
									MapClient_Setting.glistAItem = listOfGlistAItem
											.get(position);
									// The list type is copied when the item is clicked, so later
									// changes to glist_listtype do not affect an already opened
									// detail.
									MapClient_Setting.glist_detail_listtype = MapClient_Setting.glist_listtype;
									Intent intent = new Intent(
											MapClient_Android_Activity.this,
											Glist_Detail_Activity.class);
									startActivity(intent);
								}

							} else if (MapClient_Setting.mapCategory
									.equals("glistcis")) {
								if(position < listOfGlistcisAItem.size()){
								MapClient_Setting.glistcisAItem = listOfGlistcisAItem
										.get(position);
								MapClient_Setting.glistcis_detail_listtype = MapClient_Setting.glistcis_listtypeControl;
								Intent intent = new Intent(
										MapClient_Android_Activity.this,
										Glistcis_Detail_Activity.class);
								startActivity(intent);
								}
							} else if (MapClient_Setting.mapCategory
									.equals("gtran")) {

								if(position < listOfGtranAItem.size()){
								MapClient_Setting.gtranAItem = listOfGtranAItem
										.get(position);
								// Reset on every gtran open from this list.
								MapClient_Setting.IsGtranBookmark = false;
								Intent intent = new Intent(
										MapClient_Android_Activity.this,
										Gtran_Detail_Activity.class);
								startActivity(intent);
								}
							} else if (MapClient_Setting.mapCategory
									.equals("gbus")) {

								if(position < listOfGbusAItem.size()){
								MapClient_Setting.gbusAItem = listOfGbusAItem
										.get(position);
								Intent intent = new Intent(
										MapClient_Android_Activity.this,
										Gbus_Detail_Activity.class);
								startActivity(intent);
								}
							} else if (MapClient_Setting.mapCategory
									.equals("gcensus")) {

								if(position < listOfGcensusAItem.size()){
									MapClient_Setting.gcensusAItem = listOfGcensusAItem.get(position);
									startActivity(new Intent(MapClient_Android_Activity.this, Gcensus_Detail_Activity.class));
								}
							} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
								if(position < listOfGiAItem.size()){
									MapClient_Setting.giAItem = listOfGiAItem.get(position);
									// The gi branch covers every category that check_giCategory
									// accepts. The detail screen is told which one through this
									// field.
									MapClient_Setting.giDetailCatmain = MapClient_Setting.mapCategory;
									Intent intent = new Intent(MapClient_Android_Activity.this, Gi_Detail_Activity.class);
									startActivity(intent);
								}
							}

						}
					});

			// -999 lists every result; any other index lists the items grouped under that point
			if (selectedIndex == -999) {
				MapClient_Setting.RootViewSelectedIndex = -1;
				mainview1.invalidate();

				if (MapClient_Setting.mapCategory
						.equals("glist")) {
					listOfGlistAItem = mainview1.listOfGlistAItem.list;
					// Example title: the Total string, then the count, then the string resource
					// named "MapClient_AccessoryText_" plus the category, e.g.
					// "MapClient_AccessoryText_gbus". Every category shown this way needs such a
					// resource.
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGlistAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					// The adapter takes one list slot per category. Only the slot for this
					// category is filled and the rest are null. The String array has one empty
					// entry per item.
					listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
							"glist", true,
							new String[listOfGlistAItem.size()], listOfGlistAItem,
							null, null, null, null, null));

				} else if (MapClient_Setting.mapCategory
						.equals("glistcis")) {
					listOfGlistcisAItem = mainview1.listOfGlistcisAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGlistcisAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					listview1.setAdapter(new MyArrayAdapter_Thumbnail(
							this,
							"glistcis",
							true,
							new String[listOfGlistcisAItem.size()],
							null,
							listOfGlistcisAItem,
							null, null, null, null));
				} else if (MapClient_Setting.mapCategory
						.equals("gtran")) {
					listOfGtranAItem = mainview1.listOfGtranAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGtranAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					listview1.setAdapter(new MyArrayAdapter(this,
							"gtran", false,
							new String[listOfGtranAItem.size()], null, null,
							listOfGtranAItem, null, null, null, null));
				} else if (MapClient_Setting.mapCategory
						.equals("gbus")) {
					listOfGbusAItem = mainview1.listOfGbusAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(
									R.string.MapClient_Total),
							listOfGbusAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));

					listview1.setAdapter(new MyArrayAdapter(this,
							"gbus", false,
							new String[listOfGbusAItem.size()], null, null, null,
							listOfGbusAItem, null, null,null));
				} else if (MapClient_Setting.mapCategory.equals("gcensus")) {
					listOfGcensusAItem = mainview1.listOfGcensusAItem.list;

					TreeSet<String> hFlat = new TreeSet<String>();
					for (GcensusAItem aItem : listOfGcensusAItem) {
						String house = "本港 ";
						String houseprice = aItem.ordcol3 == null ? " - " : "$" + aItem.ordcol3;
						hFlat.add(house + houseprice + " ");
						
						// Census rows add a category and price line only when DB_C is present.
						if (aItem.DB_C != null) {
							String flat = aItem.DB_C + " $" + aItem.ordcol2 + " ";
							hFlat.add(flat);
						}
					}

					TextView mTitle = (TextView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar_labTitle);
					mTitle.setText(MapClient_Setting.gcensus_dialog_title);
					// For gcensus the window has no title feature, so this label is the visible
					// title.
					builder.setTitle(MapClient_Setting.gcensus_dialog_title);

					// Shown only for gcensus, where the window title is turned off above.
					custom_dialog_gcensus_topbar.setVisibility(View.VISIBLE);
					custom_dialog_gcensus_topbar.setPadding(2, 2, 2, 0);
					
					ImageView imagePopupIcon = (ImageView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_detailicon);
					imagePopupIcon.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent i = new Intent(MapClient_Android_Activity.this, MapClient_Android_Activity_Gcensus_Intro .class);
							startActivity(i);
						}
					});
					
					RelativeLayout dialogCensusTitleBar = (RelativeLayout) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar);
					dialogCensusTitleBar.setBackgroundColor(Color.BLACK);
					
					listview1.setPadding(2, 0, 2, 0);

					listview1.setAdapter(new MyArrayAdapter(this,
							"gcensus", false,
							new String[listOfGcensusAItem.size()], null, null,
							null, null, listOfGcensusAItem, null,null));
				} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
					// Thumbnails are used if at least one item has a photolink that is not blank
					// after trimming. The scan stops at the first such item.
					boolean thumbnail = false;
					for (int i = 0; i < mainview1.listOfGiAItem.list.size(); i++) {
						if (mainview1.listOfGiAItem.list.get(i).photolink != null && 
								!mainview1.listOfGiAItem.list.get(i).photolink.trim().equals("")) {
							thumbnail = true;
							break;
						}
					}
					listOfGiAItem = mainview1.listOfGiAItem.list;
					builder.setTitle(String.format(
							"%s %d %s",
							getResources().getString(R.string.MapClient_Total),
							listOfGiAItem.size(),
							getResources().getString(
									getResourceID(String.format(
											"string/MapClient_AccessoryText_%s",
											MapClient_Setting.mapCategory)))));
					
					listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
							MapClient_Setting.mapCategory, thumbnail,
							new String[listOfGiAItem.size()], null, null,
							null, null, listOfGiAItem,null));
				}
			} else
			{
				if (selectedIndex != -999) {
					if (MapClient_Setting.mapCategory
							.equals("glist")) {
						// Only the upper bound is checked. If selectedIndex is past the end, no
						// title or adapter is set, but the empty dialog is still shown.
						if(selectedIndex < mainview1.listOfGlistDItem.size()){
						String[] grouped = mainview1.listOfGlistDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGlistAItem = new ArrayList<GlistAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGlistAItem.add(mainview1.listOfGlistAItem.list
									.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGlistAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
								"glist", true,
								new String[listOfGlistAItem.size()],
								listOfGlistAItem, null, null, null, null, null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("glistcis")) {
						if(selectedIndex < mainview1.listOfGlistcisDItem.size()){
						String[] grouped = mainview1.listOfGlistcisDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGlistcisAItem = new ArrayList<GlistcisAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGlistcisAItem
									.add(mainview1.listOfGlistcisAItem.list
											.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGlistcisAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
								"glistcis", true,
								new String[listOfGlistcisAItem.size()], null,
								listOfGlistcisAItem, null, null, null, null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("gtran")) {
						if(selectedIndex < mainview1.listOfGtranDItem.size()){
						String[] grouped = mainview1.listOfGtranDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGtranAItem = new ArrayList<GtranAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGtranAItem.add(mainview1.listOfGtranAItem.list
									.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGtranAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter(this,
								"gtran", false,
								new String[listOfGtranAItem.size()], null,
								null, listOfGtranAItem, null, null, null, null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("gbus")) {
						if(selectedIndex < mainview1.listOfGbusDItem.size()){
						String[] grouped = mainview1.listOfGbusDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGbusAItem = new ArrayList<GbusAItem>();
						for (int i = 0; i < grouped.length; i++)
							listOfGbusAItem.add(mainview1.listOfGbusAItem.list
									.get(Integer.parseInt(grouped[i])));
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(
										R.string.MapClient_Total),
								listOfGbusAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));

						listview1.setAdapter(new MyArrayAdapter(this,
								"gbus", false,
								new String[listOfGbusAItem.size()], null, null,
								null, listOfGbusAItem, null, null,null));
						}
					} else if (MapClient_Setting.mapCategory
							.equals("gcensus")) {

						if(selectedIndex < mainview1.listOfGcensusDItem.size()){
						String[] grouped = mainview1.listOfGcensusDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGcensusAItem = new ArrayList<GcensusAItem>();
						// Each grouped index must be a valid position in
						// mainview1.listOfGcensusAItem.list.
						for (int i = 0; i < grouped.length; i++)
							listOfGcensusAItem.add(mainview1.listOfGcensusAItem.list
									.get(Integer.parseInt(grouped[i])));

						Iterator<GcensusAItem> iter;
						TreeSet<String> hFlat = new TreeSet<String>();
						iter = listOfGcensusAItem.iterator();
						while (iter.hasNext()) {
							GcensusAItem aItem = iter.next();

							String house = "本港 ";
							String houseprice = aItem.ordcol3 == null ? " - " : "$" + aItem.ordcol3;
							hFlat.add(house + houseprice + " ");
							
							String flat = aItem.DB_C + " $" + aItem.ordcol2 + " ";
							hFlat.add(flat);
						}

						RelativeLayout dialogCensusTitleBar = (RelativeLayout) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar);

						dialogCensusTitleBar.setBackgroundColor(Color.BLACK);

						TextView mTitle = (TextView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_titlebar_labTitle);
						mTitle.setText(MapClient_Setting.gcensus_dialog_title);
						builder.setTitle(MapClient_Setting.gcensus_dialog_title);

						custom_dialog_gcensus_topbar.setVisibility(View.VISIBLE);
						custom_dialog_gcensus_topbar.setPadding(2, 2, 2, 0);
						
						ImageView imagePopupIcon = (ImageView) builder.findViewById(R.id.custom_dialog_gcensus_topbar_detailicon);
						imagePopupIcon.setOnClickListener(new View.OnClickListener(){
							@Override
							public void onClick(View v) {
								Intent i = new Intent(MapClient_Android_Activity.this, MapClient_Android_Activity_Gcensus_Intro.class);
								startActivity(i);
							}
						});
						
						listview1.setPadding(2,0, 2, 0);

						listview1.setAdapter(new MyArrayAdapter(
								this,
								"gcensus",
								false,
								new String[listOfGcensusAItem.size()],
								null,
								null,
								null, null, listOfGcensusAItem, null,null));
						}
					} else if (MapClient_Setting.check_giCategory(MapClient_Setting.mapCategory)) {
						if(selectedIndex < mainview1.listOfGiDItem.size()){
						String[] grouped = mainview1.listOfGiDItem.get(
								selectedIndex).DGrouped.split(",");
						listOfGiAItem = new ArrayList<GiAItem>();
						boolean thumbnail = false;
						// As with the full list, one non-blank photolink among the grouped items
						// turns on thumbnails for the whole dialog.
						for (int i = 0; i < grouped.length; i++) {
							listOfGiAItem.add(mainview1.listOfGiAItem.list
									.get(Integer.parseInt(grouped[i])));
							
							if (mainview1.listOfGiAItem.list
									.get(Integer.parseInt(grouped[i])).photolink 
									!= null && !mainview1.listOfGiAItem.list
									.get(Integer.parseInt(grouped[i])).photolink.trim().equals("")) {
								thumbnail = true;
							}
						}
						builder.setTitle(String.format(
								"%s %d %s",
								getResources().getString(R.string.MapClient_Total),
								listOfGiAItem.size(),
								getResources().getString(
										getResourceID(String.format(
												"string/MapClient_AccessoryText_%s",
												MapClient_Setting.mapCategory)))));
						
						listview1.setAdapter(new MyArrayAdapter_Thumbnail(this,
								MapClient_Setting.mapCategory, thumbnail,
								new String[listOfGiAItem.size()], null, null,
								null, null, listOfGiAItem,null));
						}
					}
				}

			}

			// Queued before show() and delivered after 100 ms.
			DelayCallHandler dch = new DelayCallHandler();
			Message msg = new Message();
			msg.arg1 = 17;
			dch.sendMessageDelayed(msg, 100L);

			builder.show();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			Log.d("Show root exception","Show root exception");
		}
	}

}
