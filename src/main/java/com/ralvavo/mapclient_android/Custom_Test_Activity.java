/*
 * Loads the custom_test layout and adds to its radio group one SegmentedControlButton, which uses
 * the same drawable, resolved by name through getResourceID, as both iconID and iconID2.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

public class Custom_Test_Activity extends Activity {
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_test);

        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroupThreeItems);

        SegmentedControlButton scb = new SegmentedControlButton(this);
        scb.setText("");
        scb.iconID = getResourceID("drawable/btn_hotspot_u");
        scb.iconID2 = getResourceID("drawable/btn_hotspot_u");
        scb.LeftCenterRight = "Right";
        rg.addView(scb);
    }

    /**
     * getIdentifier returns 0 for an unknown name; -1 comes back only if the lookup throws.
     */
    public int getResourceID(String url) {
        try {
            int id = getResources().getIdentifier(url, null, getPackageName());
            return id;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }
}
