/*
 * Filter screen for one map category: it builds three segmented radio groups in code (branch,
 * sell/rent, ad type) and two seek bars (price, area). Each change is written straight into the
 * static fields of MapClient_Setting, so the edits are live while the screen is open. onCreate
 * first snapshots those fields through copyFilteringStatus. Back or Cancel puts the snapshot back
 * with cancelFileringStatus. OK keeps the edits and raises subFilteringChanged.
 * onProgressChanged_method turns a seek bar position into a range label plus min/max strings, and
 * onCheckedChanged turns the checked button's position into a code.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 過濾頁面
 */
public class Glistcis_Filtering_Activity extends Activity implements RadioGroup.OnCheckedChangeListener {
	/**
	 * Each group is filled with SegmentedControlButton views created at runtime, because the
	 * layout only supplies the empty groups.
	 */
	private RadioGroup radiogroupBranch, radiogroupType, radiogroupAdType;  //客戶分類, 租售, 屋型
	private SeekBar seekBarPrice, seekBarArea;
	private TextView textviewPriceRange, textviewAreaRange;
	
	
	/**
	 * Snapshot of the three stored seek bar positions, restored on cancel. Sale and rent price
	 * each keep their own position.
	 */
	private int seekbarPriceProgress=0, seekbarRentPriceProgress=0, seekbarAreaProgress=0;
	
	//用以紀錄進Activity 時的過濾設定
	private String listtype="0";
	/**
	 * Snapshot of the branch code, which MapClient_Setting holds in glistcis_listingCISAdType.
	 */
	private String adtype="0";
	/**
	 * Snapshot of the ad type code ("0" all, "1" commercial, "2" industrial, by button order).
	 */
	private String adtypeControl="0";
	/**
	 * Snapshot of the price bounds; an empty max is what the open-ended buckets store.
	 */
	private String minprice="0", maxprice="";
	private String mingarea="0", maxgarea="";
	
	private SeekBar seekBarBuildingAge;
	private TextView textviewBuildingAgeRange;
	private int seekbarBuildingAgeProgress=0;
    
	/**
	 * Generated button ids in the order the buttons were added. The index of a checked id in its
	 * list is the code that gets stored, so adding or reordering buttons changes the codes.
	 */
	private List<Integer> toolbarIDBranch=null, toolbarIDType=null, toolbarIDADType=null; 

	/**
	 * Back acts like Cancel: it restores the snapshot and clears the category selection before
	 * finishing. It returns false for every key, so no key is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode){
    	case KeyEvent.KEYCODE_BACK:
    		MapClient_Setting.MapAllCategory_Activity_Select=null;
    		cancelFileringStatus();
    	    finish();
    		break;
    	}
    	return false;
	}
	/**
	 * When the platform asks for the options menu, the screen closes and shows no menu. The
	 * snapshot is not restored and subFilteringChanged is not set, so edits stay in
	 * MapClient_Setting without being flagged.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MapClient_Setting.MapAllCategory_Activity_Select=null;
		finish(); 
		return false; 
	}
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.glistcis_filtering);
        ((TextView) this.findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_MapCategory_glistcis);
        
        // Must run before any setChecked or seek bar call below, because those write to
        // MapClient_Setting; a later snapshot would capture the altered values.
        copyFilteringStatus();
        
        seekBarPrice = (SeekBar)findViewById(R.id.seekbarPrice);
        seekBarArea = (SeekBar)findViewById(R.id.seekbarArea);
        seekBarPrice.setOnSeekBarChangeListener(seekBarChangeListener);
        seekBarArea.setOnSeekBarChangeListener(seekBarChangeListener);

		textviewPriceRange = (TextView)findViewById(R.id.textviewPriceRange);
		textviewAreaRange = (TextView)findViewById(R.id.textviewAreaRange);
		
		// fromUser is false, so the stored position is pushed into the bar instead of being stored
		// back, and the area label and bounds are rebuilt from it.
		onProgressChanged_method(seekBarArea, MapClient_Setting.glistcis_seekbarAreaProgress, false);
		
        toolbarIDBranch = new ArrayList<Integer>();
        toolbarIDType = new ArrayList<Integer>();
        toolbarIDADType = new ArrayList<Integer>();
        
		radiogroupBranch = (RadioGroup)findViewById(R.id.radiogroupBranch);
		radiogroupBranch.setOrientation(RadioGroup.HORIZONTAL);
		// The Left/Center/Right background makes the three buttons look like one segmented
		// control; their order fixes the branch codes "0", "1", "2".
		SegmentedControlButton button = new SegmentedControlButton(this);
		button.setText(R.string.MapClient_Company_All);
		button.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button.iconBackGround = R.drawable.menu_left;
		button.LeftCenterRight = "Left";
		radiogroupBranch.addView(button);
		toolbarIDBranch.add(button.getId());
		
		SegmentedControlButton button1 = new SegmentedControlButton(this);
		button1.setText(R.string.MapClient_Company_1);
		button1.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button1.iconBackGround = R.drawable.menu_center;
		button1.LeftCenterRight = "Center";
		radiogroupBranch.addView(button1);
		toolbarIDBranch.add(button1.getId());
		
		SegmentedControlButton button2 = new SegmentedControlButton(this);
		button2.setText(R.string.MapClient_Company_2);
		button2.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button2.iconBackGround = R.drawable.menu_right;
		button2.LeftCenterRight = "Right";
		radiogroupBranch.addView(button2);
		toolbarIDBranch.add(button2.getId());

		        
        // Restores the branch selection before the listener is attached below, so this initial
        // check does not rewrite SharedPreferences. Any other stored value leaves no button
        // checked.
        if(MapClient_Setting.glistcis_listingCISAdType.equals("0")){
			button.setChecked(true);
        }else{
        	if(MapClient_Setting.glistcis_listingCISAdType.equals("1")){
				button1.setChecked(true);
	    	}else if(MapClient_Setting.glistcis_listingCISAdType.equals("2")){
	    		button2.setChecked(true);
	    	}
        }
		radiogroupBranch.setOnCheckedChangeListener(this);
		
		
		radiogroupType = (RadioGroup)findViewById(R.id.radiogroupType);
		radiogroupType.setOrientation(RadioGroup.HORIZONTAL);
		SegmentedControlButton button3 = new SegmentedControlButton(this);
		button3.setText(R.string.MapClient_Sell);
		button3.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button3.iconBackGround = R.drawable.menu_left;
		button3.LeftCenterRight = "Left";
		radiogroupType.addView(button3);
		toolbarIDType.add(button3.getId());
		
		SegmentedControlButton button4 = new SegmentedControlButton(this);
		button4.setText(R.string.MapClient_Rent1);
		button4.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button4.iconBackGround = R.drawable.menu_right;
		button4.LeftCenterRight = "Right";
		radiogroupType.addView(button4);
		toolbarIDType.add(button4.getId());
		// This listener is attached before the initial check, so setChecked also runs
		// onCheckedChanged, which rewrites the same type code and refreshes the price label. The
		// explicit call that follows repeats that refresh.
		radiogroupType.setOnCheckedChangeListener(this);
		if(MapClient_Setting.glistcis_listtypeControl.equals("0")){
			button3.setChecked(true);
			onProgressChanged_method(seekBarPrice, MapClient_Setting.glistcis_seekbarPriceProgress, false); //init textviewPriceRange.text
		}else if(MapClient_Setting.glistcis_listtypeControl.equals("1")){
			button4.setChecked(true);
			onProgressChanged_method(seekBarPrice, MapClient_Setting.glistcis_seekbarRentPriceProgress, false); //init textviewPriceRange.text
		}
		
		radiogroupAdType = (RadioGroup)findViewById(R.id.radiogroupAdType);
		radiogroupAdType.setOrientation(RadioGroup.HORIZONTAL);
		SegmentedControlButton button5 = new SegmentedControlButton(this);
		button5.setText(R.string.MapClient_All);
		button5.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button5.iconBackGround = R.drawable.menu_left;
		button5.LeftCenterRight = "Left";
		radiogroupAdType.addView(button5);
		toolbarIDADType.add(button5.getId());
		
		SegmentedControlButton button6 = new SegmentedControlButton(this);
		button6.setText(R.string.MapClient_Commercial);
		button6.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button6.iconBackGround = R.drawable.menu_center;
		button6.LeftCenterRight = "Center";
		radiogroupAdType.addView(button6);
		toolbarIDADType.add(button6.getId());

		SegmentedControlButton button7 = new SegmentedControlButton(this);
		button7.setText(R.string.MapClient_Industrial);
		button7.toolbartype = MapClient_Setting.ToolBarType.NameOnly; 
		button7.iconBackGround = R.drawable.menu_right;
		button7.LeftCenterRight = "Right";
		radiogroupAdType.addView(button7);
		toolbarIDADType.add(button7.getId());
		// Attached before the initial check as well, so setChecked writes the same adtypeControl
		// value back. Nothing is checked if the stored code is outside "0"–"2".
		radiogroupAdType.setOnCheckedChangeListener(this);
		if(MapClient_Setting.glistcis_adtypeControl.equals("0")){
			button5.setChecked(true);
		}else if(MapClient_Setting.glistcis_adtypeControl.equals("1")){
			button6.setChecked(true);
		}else if(MapClient_Setting.glistcis_adtypeControl.equals("2")){
			button7.setChecked(true);
		}
		
    }
    
    
    /**
     * 當設定完按確定按鈕時，便回到上一個Activity，主畫面 Map，並啟用剛剛設定好的過濾條件
     * @param view
     */
    public void glistcis_filtering_buttonOK_onclick(View view){
		// The chosen values are already in MapClient_Setting, so OK only raises the flag that
		// tells the map screen to reapply filtering. It does not clear
		// MapAllCategory_Activity_Select the way Cancel does.
		MapClient_Setting.subFilteringChanged=true;
		finish();
    }
    
    /**
     * 取消設定的選項及範圍，Activity並回到上一個，主畫面Map
     * @param view
     */
    public void glistcis_filtering_buttonCancel_onclick(View view){
		// Clears the category selection and rolls every filter field back to the values captured
		// on entry.
		MapClient_Setting.MapAllCategory_Activity_Select=null;
		cancelFileringStatus();
    	finish();
    }
    
    /**
     * 備份所有過濾條件
     */
    private void copyFilteringStatus(){
		// Strings are immutable, so copying the references is enough to restore the exact earlier
		// values.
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
     * 復原所有設定過的過濾條件
     */
    private void cancelFileringStatus(){
		// Exact inverse of copyFilteringStatus. Any field added to one must be added to the other,
		// or cancel will leave that field edited.
		MapClient_Setting.glistcis_listingCISAdType = adtype;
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

    
    /**
     * Only progress changes do anything; the start/stop tracking branches are empty.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener(){
		  
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			onProgressChanged_method(seekBar, progress, fromUser);
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (seekBar.equals(seekBarPrice)) {
			} else if (seekBar.equals(seekBarArea)) {
			}
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (seekBar.equals(seekBarPrice)) {
			} else if (seekBar.equals(seekBarArea)) {
			}
		}
	};
    /**
     * With fromUser false, the given position is pushed into the bar. With fromUser true, the
     * position is saved in the sale or rent slot, chosen by the current type. Either way the
     * position then picks a bucket. Example: a sale bar at 35 falls in 20<p≤40 and sets min
     * "2000", max "4000"; any value below 10 means no limit, with "0" and "".
     */
    public void onProgressChanged_method(SeekBar seekBar, int progress,boolean fromUser) {
			if (seekBar.equals(seekBarPrice)) {
				if (!fromUser) { 
					seekBarPrice.setProgress(progress);
				} else {
					// Sale and rent positions are kept apart, so switching type restores each
					// bar's own position instead of reusing the other's.
					if(MapClient_Setting.glistcis_listtypeControl.equals("0")){
						MapClient_Setting.glistcis_seekbarPriceProgress = progress;
					}else{
						MapClient_Setting.glistcis_seekbarRentPriceProgress = progress;
					}
				}
				// Six sale buckets split at 10, 20, 40, 60, 80 and 90. If the type code is neither
				// "0" nor "1", the label and bounds are left unchanged.
				if(MapClient_Setting.glistcis_listtypeControl.equals("0")){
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
				}else if(MapClient_Setting.glistcis_listtypeControl.equals("1")){
					if (progress < 10) {
						textviewPriceRange.setText(R.string.MapClient_NoLimit);
						MapClient_Setting.glistcis_minprice = "0";
						MapClient_Setting.glistcis_maxprice = "";
					} else if (progress >= 10 && progress <= 20) {
						textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange1);
						MapClient_Setting.glistcis_minprice = "0";
						MapClient_Setting.glistcis_maxprice = "10";
					} else if (progress > 20 && progress <= 40) {
						textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange2);
						MapClient_Setting.glistcis_minprice = "11";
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
				if (!fromUser) { //not user change
					seekBarArea.setProgress(progress);
				} else {
					MapClient_Setting.glistcis_seekbarAreaProgress = progress;
				}
				// Area has five buckets, and its top bucket starts above 80. Example: 85 sets
				// mingarea "5001" with an empty max, and 15 sets "0" to "499".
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
     * The branch code is the one choice also persisted, under key "glistcis_adtype" in
     * "mapPreferences". commit writes synchronously before returning.
     */
    private void setAndSave_glistcis_adtype(String type){
		MapClient_Setting.glistcis_listingCISAdType = type;
		SharedPreferences settings = getSharedPreferences("mapPreferences",MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("glistcis_adtype", MapClient_Setting.glistcis_listingCISAdType);
		editor.commit();
    }
    /**
     * Finds the group by equality, then looks up the position of checkedId in that group's id
     * list. An id not in the list gives -1 and matches no branch.
     */
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.equals(radiogroupBranch)){
			if (toolbarIDBranch != null) {
				if (toolbarIDBranch.indexOf(checkedId) == 0){
					setAndSave_glistcis_adtype("0");
				}else if (toolbarIDBranch.indexOf(checkedId) == 1){
					setAndSave_glistcis_adtype("1");
				}else if (toolbarIDBranch.indexOf(checkedId) == 2){
					setAndSave_glistcis_adtype("2");
				}
			}
		}else if(group.equals(radiogroupType)){
			// The id lists are created in onCreate before any group gets this listener, so these
			// null checks only guard calls made before that point.
			if (toolbarIDType != null) {
				if (toolbarIDType.indexOf(checkedId) == 0){
					MapClient_Setting.glistcis_listtypeControl = "0";
					// Reloads the price bar from the newly selected type's saved position, so the
					// label and bounds switch with it. Example: rent saved at 70 gives "31" to
					// "40".
					onProgressChanged_method(seekBarPrice, MapClient_Setting.glistcis_seekbarPriceProgress, false); //init textviewPriceRange.text
				}else if (toolbarIDType.indexOf(checkedId) == 1){
					MapClient_Setting.glistcis_listtypeControl = "1";
					onProgressChanged_method(seekBarPrice, MapClient_Setting.glistcis_seekbarRentPriceProgress, false); //init textviewPriceRange.text
				}
			}
		}else if(group.equals(radiogroupAdType)){
			if (toolbarIDADType != null) {
				if (toolbarIDADType.indexOf(checkedId) == 0){
					MapClient_Setting.glistcis_adtypeControl = "0";
				}else if (toolbarIDADType.indexOf(checkedId) == 1){
					MapClient_Setting.glistcis_adtypeControl = "1";
				}else if (toolbarIDADType.indexOf(checkedId) == 2){
					MapClient_Setting.glistcis_adtypeControl = "2";
				}
			}
		}
	}
}
