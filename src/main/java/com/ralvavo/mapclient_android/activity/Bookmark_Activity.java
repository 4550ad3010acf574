/*
 * Lists saved bookmarks in up to two titled sections, those of the current map category first and
 * then all others, and lets the user open, delete or clear them. Every refresh goes through
 * show_listview, which rereads the bookmarks from MapClient_Setting, rebuilds the display order
 * and resets the adapter. handle_bookmark_edit_status sets the Edit/Done, Remove All and back
 * controls from the shared edit flag, then calls show_listview(false). Tapping an "info" bookmark
 * fills a shared item for its category and opens a detail screen; a "map" bookmark writes its name
 * and coordinates into shared settings and closes this activity.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.util.ArrayList;
import java.util.List;

public class Bookmark_Activity extends Activity {

    private ImageView ivLeftBack;
    private List<BookmarkRecord> listOfBookmarkRecord = null;
    /**
     * The same records reordered for display; row positions and delete-button tags index this
     * list, not listOfBookmarkRecord.
     */
    private List<BookmarkRecord> listOfBookmarkRecord_display = null;
    /**
     * Sizes of the two sections: bookmarks whose cat equals MapClient_Setting.mapCategory, and the
     * rest.
     */
    private int currentCategoryRowNumber = 0, otherCategoryRowNumber = 0;
    private String currentCategorySectionString = "", otherCategorySectionString = "";
    private Button buttonLeft = null;
    private Button buttonRight = null;
    private ListView listview1 = null;

    private boolean flag = true;
    /**
     * Becomes true after the first onResume.
     */
    public boolean onCreated = false;

    public void onCreate(Bundle b) {
        super.onCreate(b);

        // Street view loading is turned off while this screen is shown, here and again on every
        // resume.
        MapClient_Setting.canLoadStreetView = false;

        setContentView(R.layout.bookmark);
        TextView titleZone = (TextView) findViewById(R.id.topbarTextView1);
        titleZone.setText(R.string.MapClient_Bookmark);
        listview1 = (ListView) findViewById(R.id.listview1);
        buttonLeft = (Button)findViewById(R.id.buttonLeft);	//	Remove All
        buttonRight = (Button)findViewById(R.id.buttonRight);	//	Edit / Done
        MapClient_Setting.MapBookmark_StatIsEdit = false;

        // Passing true also refreshes the buttons; onResume does the same, so on first start the
        // list is built by both.
        show_listview(true);
        ivLeftBack = (ImageView)findViewById(R.id.left_back);
        ivLeftBack.setOnClickListener(new View.OnClickListener(){
                public void onClick(View v) {
                    onBackPressed();
                }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            MapClient_Setting.canLoadStreetView = false;

            // Returning from a detail screen always comes back in browsing mode with a freshly
            // read list.
            MapClient_Setting.MapBookmark_StatIsEdit = false;
            show_listview(true);
        } catch(Exception ec) {
        }
        onCreated = true;
    }

    public void layout_template_section_image_two_text_hotspot_button2_onclick(View v) {
        handle_button2_click(v);
    }

    public void layout_template_image_two_text_hotspot_button2_onclick(View v) {
        handle_button2_click(v);
    }

    /**
     * The tag is the display-list position as a string. The bookmark is removed by id, and the
     * list is refreshed with false so the edit mode and its buttons stay as they are. A tag that
     * does not parse, or is not below the list size, has no effect.
     */
    private void handle_button2_click(View v) {
        try {
            String index = String.format("%s",(String)((Button)v).getTag());
            if (listOfBookmarkRecord_display!=null && Integer.parseInt(index)<listOfBookmarkRecord_display.size()) {
                MapClient_Setting.removeBookmarkByID(listOfBookmarkRecord_display.get(Integer.parseInt(index)).id);
                show_listview(false);
            }
        } catch(Exception ex) {
        }
    }

    /**
     * In edit mode the right button reads Done, Remove All is shown and the back arrow is hidden;
     * in browsing mode this is reversed. An empty or missing bookmark list then hides both buttons
     * in either mode.
     */
    private void handle_bookmark_edit_status() {
        if (MapClient_Setting.MapBookmark_StatIsEdit) {
            if (buttonRight!=null) {
                buttonRight.setText(this.getResources().getString(R.string.MapClient_Done));
            }
            if (buttonLeft!=null) {
                buttonLeft.setVisibility(View.VISIBLE);
            }
            if (ivLeftBack!=null) {
                ivLeftBack.setVisibility(View.GONE);
            }
        } else {
            if (buttonRight!=null) {
                buttonRight.setText(this.getResources().getString(R.string.MapClient_Edit));
            }
            if (buttonLeft!=null) {
                buttonLeft.setVisibility(View.INVISIBLE);
            }
            if (ivLeftBack!=null) {
                ivLeftBack.setVisibility(View.VISIBLE);
            }
        }

        if (listOfBookmarkRecord!=null) {
            if (listOfBookmarkRecord.size()<=0){
                if (buttonLeft!=null) {
                    buttonLeft.setVisibility(View.INVISIBLE);
                }
                if (buttonRight!=null) {
                    buttonRight.setVisibility(View.INVISIBLE);
                }
            } else if (buttonRight!=null) {
                buttonRight.setVisibility(View.VISIBLE);
            }
        } else {
            if (buttonLeft!=null) {
                buttonLeft.setVisibility(View.INVISIBLE);
            }
            if (buttonRight!=null) {
                buttonRight.setVisibility(View.INVISIBLE);
            }
        }

        // recalculate the section and refresh
        show_listview(false);
    }

    public void bookmark_buttonLeft_onclick(View v) {
        // Remove All works only in edit mode. The following show_listview(true) finds no records,
        // so its empty branch leaves edit mode and hides the buttons.
        if (MapClient_Setting.MapBookmark_StatIsEdit) {
            //	REMOVE ALL
            MapClient_Setting.removeAllBookmark();
            //	Refresh the list
            show_listview(true);
        }
    }

    /**
     * Each tap flips the shared edit flag, then updates the controls and redraws the list.
     */
    public void bookmark_buttonRight_onclick(View v) {
        if (!MapClient_Setting.MapBookmark_StatIsEdit) {
            //	UNDER BROWSING MODE
            MapClient_Setting.MapBookmark_StatIsEdit = true;
        } else {
            //	UNDER EDITING MODE
            MapClient_Setting.MapBookmark_StatIsEdit = false;
        }
        handle_bookmark_edit_status();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back leaves edit mode before closing so the flag does not carry over to the next visit;
        // false is returned for every key.
        if (keyCode==android.view.KeyEvent.KEYCODE_BACK) {
            MapClient_Setting.MapBookmark_StatIsEdit = false;
            finish();
            return false;
        }
        return false;
    }

    /**
     * The reread must come before the sections are built, because getSection and getSectionTitle
     * use the counts set by handleBookRecord_display. With true, handle_bookmark_edit_status calls
     * back here with false, so the adapter is set twice; the false argument stops any further
     * recursion.
     */
    private void show_listview(boolean handle_edit_status){
        getBookmarkRecord();
        handleBookRecord_display();
        if (handle_edit_status) {
            handle_bookmark_edit_status();
        }
        if (listOfBookmarkRecord!=null&&listOfBookmarkRecord.size()>0) {
            // The name array only sets the row count and its entries are all null; the rows
            // themselves come from the display list, split by the section sizes.
            listview1.setAdapter(
                new ListViewAdapter_Template1(this,
                    //	category_name
                    new String[listOfBookmarkRecord.size()],
                    "Bookmark_Activity",	//	identifier
                    null,null,null,null,null,
                    // section_row_array[0] is bookmark rows belong to current category
                    // section_row_array[1] is rows of other categories
                    getSection(),
                    //	Section Title
                    getSectionTitle(),
                    null,null,
                    //	Section Item (Bookmark Item)
                    listOfBookmarkRecord_display,
                    null,null,null));
            // Rows open only in browsing mode; in edit mode only the delete buttons act.
            listview1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?>listView,View view, int position, long id) {
                    if (!MapClient_Setting.MapBookmark_StatIsEdit) {
                        item_onClick(position);
                    }
                }
            });
        } else {
            // With no bookmarks, a single message row is shown and edit mode is forced off, so an
            // empty list never stays in edit state.
            listview1.setAdapter(
                new ListViewAdapter_Template1(this,
                    //	category_name
                    new String[]{getResources().getString(R.string.MapClient_NoBookMarkRecord)},
                    "OneText",	//	identifier
                    null,null,null,null,null,
                    new int[]{0},
                    //	Section Title
                    new String[]{""},
                    null,null,null,null,null,null));
            MapClient_Setting.MapBookmark_StatIsEdit = false;
            if (ivLeftBack!=null) {
                ivLeftBack.setVisibility(View.VISIBLE);
            }
            if (buttonRight!=null) {
                buttonRight.setVisibility(View.INVISIBLE);
            }
            if (buttonLeft!=null) {
                buttonLeft.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * One section when the current category has no bookmarks, otherwise two. For example, 2
     * current and 3 other bookmarks give {2,3}, while 0 and 5 give {5}. The length must match
     * getSectionTitle.
     */
    private int[] getSection() {
        if (currentCategoryRowNumber==0) {
            return new int[]{otherCategoryRowNumber};
        }
        return new int[]{currentCategoryRowNumber,otherCategoryRowNumber};
    }

    private String[] getSectionTitle() {
        if (currentCategoryRowNumber==0) {
            return new String[]{getResources().getString(R.string.MapClient_OtherCategory)};
        }

        // "maponly" gets a fixed map-location title; any other category needs a string resource
        // named MapClient_MapCategory_ followed by the category.
        if (MapClient_Setting.mapCategory.equals("maponly")) {
            return new String[]{getResources().getString(R.string.MapClient_MapLocation)
                        ,getResources().getString(R.string.MapClient_OtherCategory)};
        }
        //	title of the current category from its string resource
        return new String[]{
                getResources().getString(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", MapClient_Setting.mapCategory)))
                ,getResources().getString(R.string.MapClient_OtherCategory)};
    }

    private void getBookmarkRecord() {
        // The result is cast to ArrayList, so readBookmark must return one or null.
        listOfBookmarkRecord = (ArrayList<BookmarkRecord>)MapClient_Setting.readBookmark();
    }

    /**
     * Two passes keep the records' relative order within each group. For example, [A(cat x), B(y),
     * C(x)] with mapCategory x becomes [A, C, B], giving 2 current and 1 other. Every record's cat
     * must be non-null.
     */
    private void handleBookRecord_display() {
        if (listOfBookmarkRecord!=null) {
            listOfBookmarkRecord_display = new ArrayList<BookmarkRecord>();
            for (int a=0; a<listOfBookmarkRecord.size(); a++) {
                if (listOfBookmarkRecord.get(a).cat.equals(MapClient_Setting.mapCategory)) {
                    listOfBookmarkRecord_display.add(listOfBookmarkRecord.get(a));
                }
            }
            currentCategoryRowNumber = listOfBookmarkRecord_display.size();
            for (int a=0; a<listOfBookmarkRecord.size(); a++) {
                if (!listOfBookmarkRecord.get(a).cat.equals(MapClient_Setting.mapCategory)) {
                    listOfBookmarkRecord_display.add(listOfBookmarkRecord.get(a));
                }
            }
            otherCategoryRowNumber = listOfBookmarkRecord_display.size()-currentCategoryRowNumber;
        }
    }

    /**
     * Positions past the display list are ignored. A cat_type other than "info" or "map", or an
     * info record whose category matches no branch, does nothing.
     */
    private void item_onClick(int position) {
        if (listOfBookmarkRecord_display!=null&&position<listOfBookmarkRecord_display.size()) {
            if (listOfBookmarkRecord_display.get(position).cat_type.equals("info")) {
                if (listOfBookmarkRecord_display.get(position).cat.equals("glist")) {
                    //	Push to detailView of glist
                    MapClient_Setting.glistAItem = new GlistAItem(listOfBookmarkRecord_display.get(position).id,listOfBookmarkRecord_display.get(position).cat_adtype);
                    MapClient_Setting.glist_detail_listtype = listOfBookmarkRecord_display.get(position).listtype;
                    Intent i = new Intent(this,Glist_Detail_Activity.class);
                    startActivity(i);
                } else if (listOfBookmarkRecord_display.get(position).cat.equals("glistcis")) {
                    MapClient_Setting.glistcisAItem = new GlistcisAItem(listOfBookmarkRecord_display.get(position).id,listOfBookmarkRecord_display.get(position).cat_adtype);
                    MapClient_Setting.glistcis_detail_listtype = listOfBookmarkRecord_display.get(position).listtype;
                    Intent i = new Intent(this,Glistcis_Detail_Activity.class);
                    startActivity(i);
                } else if (listOfBookmarkRecord_display.get(position).cat.equals("gtran")) {
                    MapClient_Setting.gtranAItem = new GtranAItem(listOfBookmarkRecord_display.get(position).id,listOfBookmarkRecord_display.get(position).name);
                    MapClient_Setting.IsGtranBookmark = true;
                    Intent i = new Intent(this,Gtran_Detail_Activity.class);
                    startActivity(i);
                } else if (listOfBookmarkRecord_display.get(position).cat.equals("gbus")) {
                    MapClient_Setting.gbusAItem = new GbusAItem(listOfBookmarkRecord_display.get(position).id, listOfBookmarkRecord_display.get(position).ord, listOfBookmarkRecord_display.get(position).msg2b);
                    Intent i = new Intent(this,Gbus_Detail_Activity.class);
                    startActivity(i);
                } else if (MapClient_Setting.check_giCategory(listOfBookmarkRecord_display.get(position).cat)) {

                    MapClient_Setting.giAItem = new GiAItem(listOfBookmarkRecord_display.get(position).cat_sub,listOfBookmarkRecord_display.get(position).id);
                    MapClient_Setting.giDetailCatmain = listOfBookmarkRecord_display.get(position).cat;
                    Intent i = new Intent(this,Gi_Detail_Activity.class);
                    startActivity(i);

                }
            } else if (listOfBookmarkRecord_display.get(position).cat_type.equals("map")) {
                // Per-category filter settings are restored before the location is handed over;
                // categories other than glist, glistcis and cent set none.
                if (listOfBookmarkRecord_display.get(position).cat.equals("glist")) {
                    MapClient_Setting.glist_adtype = listOfBookmarkRecord_display.get(position).cat_adtype;
                    MapClient_Setting.glist_listtype = listOfBookmarkRecord_display.get(position).listtype;
                } else if (listOfBookmarkRecord_display.get(position).cat.equals("glistcis")) {
                    MapClient_Setting.glistcis_listingCISAdType = listOfBookmarkRecord_display.get(position).cat_adtype;
                    MapClient_Setting.glistcis_listtypeControl = listOfBookmarkRecord_display.get(position).listtype;
                } else if (listOfBookmarkRecord_display.get(position).cat.equals("cent")) {
                    MapClient_Setting.cent_adtype = listOfBookmarkRecord_display.get(position).cat_adtype;
                }

                // These statics carry the result to whoever reads them after this activity
                // finishes. x and y must parse as floats and z as an integer.
                MapClient_Setting.MapCurrentPushViewCategory = "Bookmark_Activity";
                MapClient_Setting.MapBookmark_Activity_Select = listOfBookmarkRecord_display.get(position).cat;
                MapClient_Setting.SearchableActivity_Name = listOfBookmarkRecord_display.get(position).name;
                MapClient_Setting.SearchableActivity_DisplayName = listOfBookmarkRecord_display.get(position).name;
                MapClient_Setting.SearchableActivity_X = Float.parseFloat(listOfBookmarkRecord_display.get(position).x);
                MapClient_Setting.SearchableActivity_Y = Float.parseFloat(listOfBookmarkRecord_display.get(position).y);
                MapClient_Setting.SearchableActivity_Z = Integer.parseInt(listOfBookmarkRecord_display.get(position).z);
                //	Dismiss the view
                finish();
            }
        }
    }
}
