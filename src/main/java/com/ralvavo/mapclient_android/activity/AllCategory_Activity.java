/*
 * Shows a list of map categories read from a comma-separated setting and records the one the user
 * picks in MapClient_Setting.MapAllCategory_Activity_Select before closing. Each category can
 * carry a total-count label taken from the shared area statistics; the census row (index 3)
 * prefers the separate census total. Picking through the row button sets the same static and opens
 * a filtering screen for that category, and once a selection is set, the next onResume closes this
 * activity. A log request is sent once per instance through XMLAsync, and its reply is ignored.
 */
package com.ralvavo.mapclient_android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

public class AllCategory_Activity extends MapClientSuperActivity implements XMLDownloadInterface {
    private String[] names;
    private int width;
    private XMLAsync xmlAsync = null;
    /**
     * Parallel to names: names2[i] is the count label for names[i], or empty when no count is
     * known. It stays null when no area statistics are loaded, and the adapter then receives null.
     */
    private String[] names2 = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.allcategory);
            ImageView ivLeftBack = (ImageView)findViewById(R.id.left_back);
            ivLeftBack.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView tvTitle = (TextView)findViewById(R.id.topbarTextView1);
            tvTitle.setText(R.string.MapClient_AllCategories);

            // Without the category source, no rows and no click listener are set up; only the
            // title bar is shown.
            if (MapClient_Setting.citycategoryarraysource != null) {
                names = MapClient_Setting.citycategoryarraysource.split(",");
                ListView listview1 = (ListView)findViewById(R.id.listview1);

                if (MapClient_Setting.listOfAreaStat != null) {
                    if (MapClient_Setting.listOfAreaStat.list != null) 	{
                        names2 = new String[names.length];
                        for (int q=0; q< names.length; q++) {
                            names2[q] = "";
                        }
                        // For each category, the last statistics entry whose catmain equals it and
                        // whose cnt is non-null sets the label. For example, catmain equal to
                        // names[1] with cnt "12" gives names2[1] = "(<Total text>:12)". For index
                        // 3, a non-empty gcensus_total_count is applied both before and after the
                        // scan, so it wins over any matching entry.
                        for (int a=0; a < names.length; a++) {	//	global gi category string (names[x])
                            if (a==3) {	//	Census
                                if(!MapClient_Setting.gcensus_total_count.equals("")) {
                                    names2[a] = String.format("(%s:%s)", this.getString(R.string.MapClient_Total), MapClient_Setting.gcensus_total_count);
                                }
                            }
                            for (int b=0; b<MapClient_Setting.listOfAreaStat.list.size(); b++) {	//	catmain
                                if (MapClient_Setting.listOfAreaStat.list.get(b).catmain != null) {
                                    if (MapClient_Setting.listOfAreaStat.list.get(b).catmain.equals(names[a]) && MapClient_Setting.listOfAreaStat.list.get(b).cnt!= null) {
                                        names2[a] = String.format("(%s:%s)", this.getString(R.string.MapClient_Total), MapClient_Setting.listOfAreaStat.list.get(b).cnt);
                                        if (a==3) {	//	Census
                                            if (!MapClient_Setting.gcensus_total_count.equals("")){
                                                names2[a] = String.format("(%s:%s)", this.getString(R.string.MapClient_Total), MapClient_Setting.gcensus_total_count);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                listview1.setAdapter(new ListViewAdapter_Template1(this,names,"AllCategory_Activity",null,null,null,null,null,null,null,names2,null,null, null, null, null));

                listview1.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?>listView,View view, int position, long id) {
                        //	remember the selection and dismiss the activity
                        MapClient_Setting.MapAllCategory_Activity_Select = names[position];
                        finish();
                    }
                });
            }
        }catch(Exception e) {
            // Any failure while building the screen returns here, which also skips the log request
            // below.
            return;
        }

        try {
            //	Call Log API
            if (xmlAsync==null) {
                xmlAsync = new XMLAsync();
                // The format string gets the device identifier, two empty fields, then library,
                // platform and version; the reply comes back to XMLDownloaded under
                // "AllCatePage_Log".
                xmlAsync.XMLAsync_download(this, "AllCatePage_Log",
                        String.format(
                                MapClient_Setting.allcatpage_log,
                                MapClient_Setting.uniqueIdentifier,
                                "",
                                "",
                                MapClient_Setting.library,
                                MapClient_Setting.platform,
                                MapClient_Setting.versionString));
            }
        }catch(Exception e) {
        }
    }

    /**
     * Clears both the pushed-view marker and the selection so nothing is handed back, then closes.
     */
    public void dismiss_activity(){
        MapClient_Setting.MapCurrentPushViewCategory = null;
        MapClient_Setting.MapAllCategory_Activity_Select = null;
        finish();
    }

    /**
     * Opening the options menu closes the activity instead; returning false keeps the menu from
     * showing.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        dismiss_activity();
        return false;
    }

    public void onResume() {
        super.onResume();
        // A selection set by a row click, or by pushFilteringViewByCategory before it opened a
        // filtering screen, means a choice was made, so coming back here closes this screen at
        // once.
        if (MapClient_Setting.MapAllCategory_Activity_Select != null) {
            finish();
        }
    }

    public void onStop() {
        super.onStop();
    }

    public void layout_template1_button1_onclick(View v) {
        if (names==null) {
            return;
        }
        // The button tag holds the row index as a string; indexes at or past names.length are
        // ignored.
        if (Integer.parseInt((String)v.getTag()) <names.length) {
            pushFilteringViewByCategory(names[Integer.parseInt((String)v.getTag())]);
        }
    }

    public void pushFilteringViewByCategory(String str) {
        try {
            MapClient_Setting.MapAllCategory_Activity_Select = str;
            if (str.equals("glist")) {
                Intent i = new Intent(this, Glist_Filtering_Activity.class);
                startActivity(i);
            } else if (str.equals("glistcis")) {
                Intent i = new Intent(this, Glistcis_Filtering_Activity.class);
                startActivity(i);
            } else if (str.equals("gtran")) {
                Intent i = new Intent(this, Gtran_Filtering_Activity.class);
                startActivity(i);
            } else if (str.equals("gbus")) {
                Intent i = new Intent(this, Gbus_Filtering_Activity.class);
                startActivity(i);
            } else if (str.equals("gcensus")) {
                Intent i = new Intent(this, Gcensus_Filtering_Activity.class);
                startActivity(i);
            } else if (MapClient_Setting.check_giCategory(str)) {
                MapClient_Setting.tempFilteringCategory = str;
                Intent i = new Intent(this, Gi_Filtering_Activity.class);
                startActivity(i);
            }
        } catch (Exception ex) {}
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the selection through dismiss_activity; false is returned for every key.
        if (keyCode==android.view.KeyEvent.KEYCODE_BACK)
        {
            dismiss_activity();
            return false;
        }
        return false;
    }

    //	XMLDownload Delegate Method
    public void XMLDownloaded(Object obj,String identifier) {
        if (identifier.equals("AllCatePage_Log")) {
            //	Do nothing
        }
    }
}
