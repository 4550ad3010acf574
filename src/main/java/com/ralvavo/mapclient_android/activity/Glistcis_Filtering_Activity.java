/*
 * Lets the user edit the commercial-listing filter, held in static MapClient_Setting fields:
 * branch, sell or rent, ad type, a price band and an area band. Taps and seek-bar moves write
 * straight into those shared fields, and the branch choice is also saved to SharedPreferences.
 * copyFilteringStatus takes a snapshot in onCreate before any listener can change the settings.
 * The back key, the back arrow and Cancel put the snapshot back through cancelFileringStatus. OK
 * keeps the edited values and sets subFilteringChanged so the caller can react.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class Glistcis_Filtering_Activity extends Activity implements RadioGroup.OnCheckedChangeListener {
    /**
     * The three segmented groups are built in code in onCreate; the matching ID lists record
     * button IDs in insertion order, so list index 0, 1 and 2 map to the setting codes "0", "1"
     * and "2".
     */
    private RadioGroup radiogroupBranch, radiogroupType, radiogroupAdType;
    private List<Integer> toolbarIDBranch, toolbarIDType, toolbarIDADType;

    private SeekBar seekBarPrice, seekBarArea, seekBarBuildingAge;

    private TextView textviewPriceRange, textviewAreaRange, textviewBuildingAgeRange;

    /**
     * Snapshot copies of the seek-bar positions, taken by copyFilteringStatus and written back by
     * cancelFileringStatus; sale and rent prices each keep their own position.
     */
    private int seekbarPriceProgress = 0;
    private int seekbarRentPriceProgress = 0;
    private int seekbarAreaProgress = 0;
    private int seekbarBuildingAgeProgress = 0;

    /**
     * Snapshot copies of the string settings; the defaults "0" and "" match what the code writes
     * for the no-limit band.
     */
    private String listtype = "0";
    private String adtype = "0";
    private String adtypeControl = "0";
    private String minprice = "0";
    private String maxprice = "";
    private String mingarea = "0";
    private String maxgarea = "";

    /**
     * Back restores the snapshot and closes; every key, back included, returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                MapClient_Setting.MapAllCategory_Activity_Select = null;

                cancelFileringStatus();
                Glistcis_Filtering_Activity.this.finish();

                return false;
        }

        return false;
    }

    /**
     * Closes the screen when the menu is created, without calling cancelFileringStatus and without
     * setting subFilteringChanged, so edits made so far stay in MapClient_Setting.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        MapClient_Setting.MapAllCategory_Activity_Select = null;
        Glistcis_Filtering_Activity.this.finish();

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glistcis_filtering);

        TextView textviewTitle1 = (TextView) findViewById(R.id.topbarTextView1);
        textviewTitle1.setText(R.string.MapClient_MapCategory_glistcis);

        ImageView imageviewLeftBack = (ImageView) findViewById(R.id.left_back);
        imageviewLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapClient_Setting.MapAllCategory_Activity_Select = null;

                cancelFileringStatus();
                Glistcis_Filtering_Activity.this.finish();
            }
        });

        // Must run before any seek bar or radio listener below writes to MapClient_Setting;
        // otherwise the snapshot would hold values already changed by this screen.
        copyFilteringStatus();

        seekBarPrice = (SeekBar) findViewById(R.id.seekbarPrice);
        seekBarArea = (SeekBar) findViewById(R.id.seekbarArea);

        seekBarPrice.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBarArea.setOnSeekBarChangeListener(seekBarChangeListener);

        textviewPriceRange = (TextView) findViewById(R.id.textviewPriceRange);

        textviewAreaRange = (TextView) findViewById(R.id.textviewAreaRange);

        // Calling with fromUser false moves the area bar to the stored position and recomputes the
        // area strings and label from it.
        this.onProgressChanged_method(seekBarArea,
                MapClient_Setting.glistcis_seekbarAreaProgress, false);

        toolbarIDBranch = new ArrayList<Integer>();
        toolbarIDType = new ArrayList<Integer>();
        toolbarIDADType = new ArrayList<Integer>();

        radiogroupBranch = (RadioGroup) findViewById(R.id.radiogroupBranch);
        radiogroupBranch.setOrientation(RadioGroup.HORIZONTAL);

        SegmentedControlButton btn_sa_all = new SegmentedControlButton(this);
        btn_sa_all.setText(R.string.MapClient_Company_All);
        btn_sa_all.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_sa_all.iconBackGround = R.drawable.menu_left;
        btn_sa_all.LeftCenterRight = "Left";
        radiogroupBranch.addView(btn_sa_all);
        this.toolbarIDBranch.add(btn_sa_all.getId());

        SegmentedControlButton btn_sa_1 = new SegmentedControlButton(this);
        btn_sa_1.setText(R.string.MapClient_Company_1);
        btn_sa_1.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_sa_1.iconBackGround = R.drawable.menu_center;
        btn_sa_1.LeftCenterRight = "Center";
        radiogroupBranch.addView(btn_sa_1);
        this.toolbarIDBranch.add(btn_sa_1.getId());

        SegmentedControlButton btn_sa_2 = new SegmentedControlButton(this);
        btn_sa_2.setText(R.string.MapClient_Company_2);
        btn_sa_2.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_sa_2.iconBackGround = R.drawable.menu_right_118;
        btn_sa_2.LeftCenterRight = "Right";
        RadioGroup.LayoutParams sa2Lp = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.WRAP_CONTENT,
                RadioGroup.LayoutParams.WRAP_CONTENT);
        sa2Lp.setMargins(0, 0, DisplayUtil.dip2px(this, 20.0F), 0);
        btn_sa_2.setLayoutParams(sa2Lp);
        radiogroupBranch.addView(btn_sa_2);
        this.toolbarIDBranch.add(btn_sa_2.getId());

        // The check is set before the listener is attached, so restoring the saved branch does not
        // save it to preferences again; a value other than "0", "1" or "2" leaves every button
        // unchecked.
        if (MapClient_Setting.glistcis_listingCISAdType.equals("0")) {
            btn_sa_all.setChecked(true);
        } else if (MapClient_Setting.glistcis_listingCISAdType.equals("1")) {
            btn_sa_1.setChecked(true);
        } else if (MapClient_Setting.glistcis_listingCISAdType.equals("2")) {
            btn_sa_2.setChecked(true);
        }

        radiogroupBranch.setOnCheckedChangeListener(this);

        radiogroupType = (RadioGroup) findViewById(R.id.radiogroupType);
        radiogroupType.setOrientation(RadioGroup.HORIZONTAL);

        SegmentedControlButton btn_sell = new SegmentedControlButton(this);
        btn_sell.setText(R.string.MapClient_Sell);
        btn_sell.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_sell.iconBackGround = R.drawable.menu_left;
        btn_sell.LeftCenterRight = "Left";
        radiogroupType.addView(btn_sell);
        this.toolbarIDType.add(btn_sell.getId());

        SegmentedControlButton btn_rent1 = new SegmentedControlButton(this);
        btn_rent1.setText(R.string.MapClient_Rent1);
        btn_rent1.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_rent1.iconBackGround = R.drawable.menu_right;
        btn_rent1.LeftCenterRight = "Right";
        radiogroupType.addView(btn_rent1);
        this.toolbarIDType.add(btn_rent1.getId());

        // The listener is attached before setChecked, so checking the stored type also runs
        // onCheckedChanged, which writes the same type code back and refreshes the price bar.
        radiogroupType.setOnCheckedChangeListener(this);

        if (MapClient_Setting.glistcis_listtypeControl.equals("0")) {
            btn_sell.setChecked(true);

            // Sale and rent use separate stored positions, so the price bar shows the position
            // saved for whichever type is checked.
            this.onProgressChanged_method(seekBarPrice,
                    MapClient_Setting.glistcis_seekbarPriceProgress, false);
        } else if (MapClient_Setting.glistcis_listtypeControl.equals("1")) {
            btn_rent1.setChecked(true);

            this.onProgressChanged_method(seekBarPrice,
                    MapClient_Setting.glistcis_seekbarRentPriceProgress, false);
        }

        radiogroupAdType = (RadioGroup) findViewById(R.id.radiogroupAdType);
        radiogroupAdType.setOrientation(RadioGroup.HORIZONTAL);

        SegmentedControlButton btn_adtype_all = new SegmentedControlButton(this);
        btn_adtype_all.setText(R.string.MapClient_All);
        btn_adtype_all.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_adtype_all.iconBackGround = R.drawable.menu_left;
        btn_adtype_all.LeftCenterRight = "Left";
        radiogroupAdType.addView(btn_adtype_all);
        this.toolbarIDADType.add(btn_adtype_all.getId());

        SegmentedControlButton btn_adtype_1 = new SegmentedControlButton(this);
        btn_adtype_1.setText(R.string.MapClient_Commercial);
        btn_adtype_1.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_adtype_1.iconBackGround = R.drawable.menu_center;
        btn_adtype_1.LeftCenterRight = "Center";
        radiogroupAdType.addView(btn_adtype_1);
        this.toolbarIDADType.add(btn_adtype_1.getId());

        SegmentedControlButton btn_adtype_2 = new SegmentedControlButton(this);
        btn_adtype_2.setText(R.string.MapClient_Industrial);
        btn_adtype_2.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
        btn_adtype_2.iconBackGround = R.drawable.menu_right;
        btn_adtype_2.LeftCenterRight = "Right";
        radiogroupAdType.addView(btn_adtype_2);
        this.toolbarIDADType.add(btn_adtype_2.getId());

        // Attached before setChecked, so restoring the stored ad type runs onCheckedChanged, which
        // writes the same code back.
        radiogroupAdType.setOnCheckedChangeListener(this);

        if (MapClient_Setting.glistcis_adtypeControl.equals("0")) {
            btn_adtype_all.setChecked(true);
        } else if (MapClient_Setting.glistcis_adtypeControl.equals("1")) {
            btn_adtype_1.setChecked(true);
        } else if (MapClient_Setting.glistcis_adtypeControl.equals("2")) {
            btn_adtype_2.setChecked(true);
        }
    }

    /**
     * Leaves the values this screen wrote in place and only raises the change flag before closing.
     */
    public void glistcis_filtering_buttonOK_onclick(View v) {
        MapClient_Setting.subFilteringChanged = true;

        Glistcis_Filtering_Activity.this.finish();
    }

    /**
     * Same path as the back key and back arrow: clear the selection, restore the snapshot, close.
     */
    public void glistcis_filtering_buttonCancel_onclick(View v) {
        MapClient_Setting.MapAllCategory_Activity_Select = null;

        cancelFileringStatus();
        Glistcis_Filtering_Activity.this.finish();
    }

    private void copyFilteringStatus() {
        adtype = MapClient_Setting.glistcis_listingCISAdType;
        listtype = MapClient_Setting.glistcis_listtypeControl;
        adtypeControl = MapClient_Setting.glistcis_adtypeControl;
        minprice = MapClient_Setting.glistcis_minprice;
        maxprice = MapClient_Setting.glistcis_maxprice;
        mingarea = MapClient_Setting.glistcis_mingarea;
        maxgarea = MapClient_Setting.glistcis_maxgarea;

        seekbarAreaProgress = MapClient_Setting.glistcis_seekbarAreaProgress;
        seekbarPriceProgress = MapClient_Setting.glistcis_seekbarPriceProgress;
        seekbarRentPriceProgress = MapClient_Setting.glistcis_seekbarRentPriceProgress;
    }

    /**
     * Goes through setAndSave_glistcis_adtype for the branch, so the saved preference is also
     * rolled back, not only the static field.
     */
    private void cancelFileringStatus() {
        setAndSave_glistcis_adtype(adtype);
        MapClient_Setting.glistcis_listtypeControl = listtype;
        MapClient_Setting.glistcis_adtypeControl = adtypeControl;
        MapClient_Setting.glistcis_minprice = minprice;
        MapClient_Setting.glistcis_maxprice = maxprice;
        MapClient_Setting.glistcis_mingarea = mingarea;
        MapClient_Setting.glistcis_maxgarea = maxgarea;

        MapClient_Setting.glistcis_seekbarAreaProgress = seekbarAreaProgress;
        MapClient_Setting.glistcis_seekbarPriceProgress = seekbarPriceProgress;
        MapClient_Setting.glistcis_seekbarRentPriceProgress = seekbarRentPriceProgress;
    }

    // SeekBar.OnSeekBarChangeListener
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Every bar event, user-made or not, goes through the shared method, which tells the
            // two bars apart by identity.
            onProgressChanged_method(seekBar, progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekBar.equals(seekBarPrice)) {
                // nothing
            } else if (seekBar.equals(seekBarArea)) {
                // nothing
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (seekBar.equals(seekBarPrice)) {
                // nothing
            } else if (seekBar.equals(seekBarArea)) {
                // nothing
            }
        }
    };

    /**
     * Maps a bar position to a band: it updates the label and writes min and max as strings, where
     * an empty max goes with the open-ended bands. When fromUser is false, the method moves the
     * bar itself. Because setProgress calls the listener again with fromUser false, the method
     * runs a second time; that second setProgress uses the same value and the chain stops. When
     * fromUser is true, the method stores the position under the list type that is active.
     */
    public void onProgressChanged_method(SeekBar seekBar, int progress,
                                         boolean fromUser) {
        if (seekBar.equals(seekBarPrice)) {
            if (!fromUser) {
                seekBarPrice.setProgress(progress);
            } else if (MapClient_Setting.glistcis_listtypeControl.equals("0")) {
                MapClient_Setting.glistcis_seekbarPriceProgress = progress;
            } else {
                MapClient_Setting.glistcis_seekbarRentPriceProgress = progress;
            }

            // The price table depends on the current sell or rent code; any other code leaves the
            // label and bounds unchanged.
            if (MapClient_Setting.glistcis_listtypeControl.equals("0")) {
                // for sale
                if (progress < 10) {
                    textviewPriceRange.setText(R.string.MapClient_NoLimit);
                    MapClient_Setting.glistcis_minprice = "0";
                    MapClient_Setting.glistcis_maxprice = "";
                } else if (progress >= 10 && progress <= 20) {
                    textviewPriceRange.setText(R.string.MapClient_SellPriceRange1);
                    MapClient_Setting.glistcis_minprice = "0";
                    MapClient_Setting.glistcis_maxprice = "1999";
                } else if (progress > 20 && progress <= 40) {
                    textviewPriceRange.setText(R.string.MapClient_SellPriceRange2);
                    MapClient_Setting.glistcis_minprice = "2000";
                    MapClient_Setting.glistcis_maxprice = "4000";
                } else if (progress > 40 && progress <= 60) {
                    textviewPriceRange.setText(R.string.MapClient_SellPriceRange3);
                    MapClient_Setting.glistcis_minprice = "4000";
                    MapClient_Setting.glistcis_maxprice = "6000";
                } else if (progress > 60 && progress <= 80) {
                    textviewPriceRange.setText(R.string.MapClient_SellPriceRange4);
                    MapClient_Setting.glistcis_minprice = "6000";
                    MapClient_Setting.glistcis_maxprice = "8000";
                } else if (progress > 80 && progress <= 90) {
                    textviewPriceRange.setText(R.string.MapClient_SellPriceRange5);
                    MapClient_Setting.glistcis_minprice = "8000";
                    MapClient_Setting.glistcis_maxprice = "10000";
                } else if (progress > 90) {
                    textviewPriceRange.setText(R.string.MapClient_SellPriceRange6);
                    MapClient_Setting.glistcis_minprice = "10001";
                    MapClient_Setting.glistcis_maxprice = "";
                }
            } else if (MapClient_Setting.glistcis_listtypeControl.equals("1")) {
                // for rent
                if (progress < 10) {
                    textviewPriceRange.setText(R.string.MapClient_NoLimit);
                    MapClient_Setting.glistcis_minprice = "0";
                    MapClient_Setting.glistcis_maxprice = "";
                } else if (progress >= 10 && progress <= 20) {
                    textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange1);
                    MapClient_Setting.glistcis_minprice = "0";
                    MapClient_Setting.glistcis_maxprice = "9";
                } else if (progress > 20 && progress <= 40) {
                    textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange2);
                    MapClient_Setting.glistcis_minprice = "10";
                    MapClient_Setting.glistcis_maxprice = "20";
                } else if (progress > 40 && progress <= 60) {
                    textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange3);
                    MapClient_Setting.glistcis_minprice = "21";
                    MapClient_Setting.glistcis_maxprice = "30";
                } else if (progress > 60 && progress <= 80) {
                    textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange4);
                    MapClient_Setting.glistcis_minprice = "31";
                    MapClient_Setting.glistcis_maxprice = "40";
                } else if (progress > 80 && progress <= 90) {
                    textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange5);
                    MapClient_Setting.glistcis_minprice = "41";
                    MapClient_Setting.glistcis_maxprice = "50";
                } else if (progress > 90) {
                    textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange6);
                    MapClient_Setting.glistcis_minprice = "51";
                    MapClient_Setting.glistcis_maxprice = "";
                }
            }
        } else if (seekBar.equals(seekBarArea)) {
            if (!fromUser) {
                seekBarArea.setProgress(progress);
            } else {
                MapClient_Setting.glistcis_seekbarAreaProgress = progress;
            }

            // The area has five bands plus no-limit, and the top band starts above 80. For
            // example, progress 50 gives mingarea "1000" and maxgarea "2000".
            if (progress < 10) {
                textviewAreaRange.setText(R.string.MapClient_NoLimit);
                MapClient_Setting.glistcis_mingarea = "0";
                MapClient_Setting.glistcis_maxgarea = "";
            } else if (progress >= 10 && progress <= 20) {
                textviewAreaRange.setText(R.string.MapClient_AreaRange1);
                MapClient_Setting.glistcis_mingarea = "0";
                MapClient_Setting.glistcis_maxgarea = "499";
            } else if (progress > 20 && progress <= 40) {
                textviewAreaRange.setText(R.string.MapClient_AreaRange2);
                MapClient_Setting.glistcis_mingarea = "500";
                MapClient_Setting.glistcis_maxgarea = "1000";
            } else if (progress > 40 && progress <= 60) {
                textviewAreaRange.setText(R.string.MapClient_AreaRange3);
                MapClient_Setting.glistcis_mingarea = "1000";
                MapClient_Setting.glistcis_maxgarea = "2000";
            } else if (progress > 60 && progress <= 80) {
                textviewAreaRange.setText(R.string.MapClient_AreaRange4);
                MapClient_Setting.glistcis_mingarea = "2000";
                MapClient_Setting.glistcis_maxgarea = "5000";
            } else if (progress > 80) {
                textviewAreaRange.setText(R.string.MapClient_AreaRange5);
                MapClient_Setting.glistcis_mingarea = "5001";
                MapClient_Setting.glistcis_maxgarea = "";
            }
        }
    }

    /**
     * Updates the static setting and saves it under "glistcis_adtype" in the private
     * "mapPreferences" file; commit writes synchronously on the calling thread.
     */
    private void setAndSave_glistcis_adtype(String filteringString) {
        MapClient_Setting.glistcis_listingCISAdType = filteringString;

        SharedPreferences mapPreferences = this.getSharedPreferences("mapPreferences", MODE_PRIVATE);

        SharedPreferences.Editor mapEditor = mapPreferences.edit();
        mapEditor.putString("glistcis_adtype", filteringString);
        mapEditor.commit();
    }

    // RadioGroup.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Groups are told apart by identity. Each null check returns early while the ID lists are
        // not yet built. An ID missing from a list gives indexOf -1 and changes nothing.
        if (group.equals(radiogroupBranch)) {
            if (toolbarIDBranch == null)
                return;

            if (toolbarIDBranch.indexOf(checkedId) == 0) {
                setAndSave_glistcis_adtype("0");
            } else if (toolbarIDBranch.indexOf(checkedId) == 1) {
                setAndSave_glistcis_adtype("1");
            } else if (toolbarIDBranch.indexOf(checkedId) == 2) {
                setAndSave_glistcis_adtype("2");
            }
        } else if (group.equals(radiogroupType)) {
            if (toolbarIDType == null)
                return;

            // Switching between sell and rent reapplies the position stored for the new type, so
            // the price bounds are recomputed from the other table at once.
            if (toolbarIDType.indexOf(checkedId) == 0) {
                MapClient_Setting.glistcis_listtypeControl = "0";

                this.onProgressChanged_method(seekBarPrice,
                        MapClient_Setting.glistcis_seekbarPriceProgress, false);
            } else if (toolbarIDType.indexOf(checkedId) == 1) {
                MapClient_Setting.glistcis_listtypeControl = "1";

                this.onProgressChanged_method(seekBarPrice,
                        MapClient_Setting.glistcis_seekbarRentPriceProgress, false);
            }
        } else if (group.equals(radiogroupAdType)) {
            if (toolbarIDADType == null)
                return;

            if (toolbarIDADType.indexOf(checkedId) == 0) {
                MapClient_Setting.glistcis_adtypeControl = "0";
            } else if (toolbarIDADType.indexOf(checkedId) == 1) {
                MapClient_Setting.glistcis_adtypeControl = "1";
            } else if (toolbarIDADType.indexOf(checkedId) == 2) {
                MapClient_Setting.glistcis_adtypeControl = "2";
            }
        }
    }
}
