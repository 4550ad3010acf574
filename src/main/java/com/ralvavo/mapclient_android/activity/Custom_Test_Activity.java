/*
 * Test screen that inflates custom_test and adds one right-style segmented button with a hotspot
 * icon to its radio group.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;

public class Custom_Test_Activity extends Activity {
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_test);
        
        final RadioGroup button1_1=(RadioGroup) findViewById(R.id.radioGroupThreeItems);
        SegmentedControlButton button1_1_1=new SegmentedControlButton(this);
        button1_1_1.setText("");
        // Both icon fields get the same drawable, so the button's two icon slots look identical.
        button1_1_1.iconID=this.getResourceID("drawable/btn_hotspot_u");
        button1_1_1.iconID2=this.getResourceID("drawable/btn_hotspot_u");
        button1_1_1.LeftCenterRight="Right";
        button1_1.addView(button1_1_1);
        
    }
    
    /**
     * Looks up a resource id by "type/name" in this package, giving 0 for an unknown name and -1
     * only if the call throws.
     */
    public int getResourceID(String string){
    	try {
			return getResources().getIdentifier(string, null, getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
    }
    
}
