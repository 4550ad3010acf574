/*
 * Lets the user narrow a listing filter by branch (ad type), by sale or rent (list type), and with
 * three seek bars for price, area and building age. Every change is written straight into static
 * fields of MapClient_Setting. onCreate first snapshots those fields through copyFilteringStatus.
 * OK keeps the live edits and sets subFilteringChanged, while Cancel, the back arrow image and the
 * Back key restore the snapshot through cancelFileringStatus. onProgressChanged_method turns seek
 * bar progress into bucket strings, and it is also called directly with fromUser false to push
 * saved positions onto the bars and labels.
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

import java.util.ArrayList;
import java.util.List;

public class Glist_Filtering_Activity extends Activity implements RadioGroup.OnCheckedChangeListener{


	/**
	 * Snapshot of the bar positions taken on entry. Sale and rent price positions are kept apart
	 * because the one price bar is reused for both list types, and each type restores its own
	 * position.
	 */
	private int seekbarPriceProgress=0, seekbarRentPriceProgress=0, seekbarAreaProgress=0, seekbarBuildingAgeProgress=0;
	private String listtype="0", adtype="0";
	/**
	 * Defaults match the pair the handler writes for the no-limit label: min "0" and max empty.
	 */
	private String minprice="0", maxprice="", mingarea="0", maxgarea="", minbldgage="0", maxbldgage="";

	private SeekBar seekBarPrice, seekBarArea, seekBarBuildingAge;
	private TextView textviewPriceRange, textviewAreaRange, textviewBuildingAgeRange;
	/**
	 * Button IDs in the order they were added to each group. onCheckedChanged turns the checked
	 * ID's position in this list into the "0", "1" or "2" codes.
	 */
	private List<Integer> toolbarIDType, toolbarIDBranch;
	private RadioGroup radiogroupType;
	private RadioGroup radiogroupBranch;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {      
		case KeyEvent.KEYCODE_BACK:    
			MapClient_Setting.MapAllCategory_Activity_Select =null;
			cancelFileringStatus();
			finish();
			break;
		}
		return false;
	}

	/**
	 * Opening the options menu closes the screen and shows no menu. Unlike Cancel, it does not
	 * call cancelFileringStatus, so edits already written to MapClient_Setting stay in place.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {    
		super.onCreateOptionsMenu(menu);
		MapClient_Setting.MapAllCategory_Activity_Select =null;
		finish();
		return false;    
	}       

	/**
	 * Nothing is copied here because each control has already written its value into
	 * MapClient_Setting. Only the change flag is raised.
	 */
	public void glist_filtering_buttonOK_onclick ( View view ) {
		MapClient_Setting.subFilteringChanged = true;
		finish();
	}

	public void glist_filtering_buttonCancel_onclick ( View view ) {
		MapClient_Setting.MapAllCategory_Activity_Select =null;
		cancelFileringStatus();
		finish();
	}

	/**
	 * Must run before any listener or onProgressChanged_method call in onCreate, because those
	 * overwrite the same static fields this method reads.
	 */
	private void copyFilteringStatus(){

		adtype = MapClient_Setting.glist_adtype;
		listtype = MapClient_Setting.glist_listtype;
		minprice = MapClient_Setting.glist_minprice;
		maxprice = MapClient_Setting.glist_maxprice;
		mingarea = MapClient_Setting.glist_mingarea;
		maxgarea = MapClient_Setting.glist_maxgarea;
		minbldgage = MapClient_Setting.glist_minbldgage;
		maxbldgage = MapClient_Setting.glist_maxbldgage;

		seekbarAreaProgress = MapClient_Setting.glist_seekbarAreaProgress;
		seekbarBuildingAgeProgress = MapClient_Setting.glist_seekbarBuildingAgeProgress;
		seekbarPriceProgress = MapClient_Setting.glist_seekbarPriceProgress;
		seekbarRentPriceProgress = MapClient_Setting.glist_seekbarRentPriceProgress;

	}

	/**
	 * Writes the entry snapshot back. Ad type goes through setAndSave_glist_adtype, so the stored
	 * preference reverts as well as the static field.
	 */
	private void cancelFileringStatus(){
		setAndSave_glist_adtype(adtype);
		MapClient_Setting.glist_listtype = listtype;
		MapClient_Setting.glist_minprice = minprice;
		MapClient_Setting.glist_maxprice = maxprice;
		MapClient_Setting.glist_mingarea = mingarea;
		MapClient_Setting.glist_maxgarea = maxgarea;
		MapClient_Setting.glist_minbldgage = minbldgage;
		MapClient_Setting.glist_maxbldgage = maxbldgage;

		MapClient_Setting.glist_seekbarAreaProgress = seekbarAreaProgress ;
		MapClient_Setting.glist_seekbarBuildingAgeProgress = seekbarBuildingAgeProgress;
		MapClient_Setting.glist_seekbarPriceProgress = seekbarPriceProgress ;
		MapClient_Setting.glist_seekbarRentPriceProgress = seekbarRentPriceProgress;

	}
	/**
	 * Maps a 0 to 100 style progress value onto fixed buckets and writes the label and the min/max
	 * strings. For example, progress 35 with list type "0" falls in the over-20-to-40 branch,
	 * giving SellPriceRange2 with "2000000" to "3000000", while the same 35 with list type "1"
	 * gives "10000" to "20000". A call with fromUser false comes from code: it moves the bar but
	 * never writes the stored position fields.
	 */
	public void onProgressChanged_method(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar.equals(seekBarPrice)){
			// User moves are saved into the sale or the rent slot according to the current list
			// type, so the two price positions never overwrite each other.
			if ( !fromUser )
				seekBarPrice.setProgress(progress);
			else if ( MapClient_Setting.glist_listtype.equals("0") )
				MapClient_Setting.glist_seekbarPriceProgress = progress;
			else
				MapClient_Setting.glist_seekbarRentPriceProgress = progress;

			// Below 10 means no limit. The upper edges are 20, 40, 60, 80 and 90, each inclusive.
			// A list type other than "0" or "1" leaves the label and the price strings unchanged.
			if(MapClient_Setting.glist_listtype.equals("0")){
				if(progress < 10) {
					textviewPriceRange.setText(R.string.MapClient_NoLimit);
					MapClient_Setting.glist_minprice = "0";
					MapClient_Setting.glist_maxprice = "";
				} else if(progress >= 10 && progress <= 20) {
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange1);
					MapClient_Setting.glist_minprice = "0";
					MapClient_Setting.glist_maxprice = "1999999";
				} else if(progress > 20 && progress <= 40) {
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange2);
					MapClient_Setting.glist_minprice = "2000000";
					MapClient_Setting.glist_maxprice = "3000000";
				} else if(progress > 40 && progress <= 60) {
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange3);
					MapClient_Setting.glist_minprice = "3000000";
					MapClient_Setting.glist_maxprice = "5000000";
				} else if(progress > 60 && progress <= 80) {
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange4);
					MapClient_Setting.glist_minprice = "5000000";
					MapClient_Setting.glist_maxprice = "8000000";
				} else if(progress > 80 && progress <= 90) {
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange5);
					MapClient_Setting.glist_minprice = "8000000";
					MapClient_Setting.glist_maxprice = "12000000";
				} else if(progress > 90) {
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange6);
					MapClient_Setting.glist_minprice = "12000001";
					MapClient_Setting.glist_maxprice = "";
				}
			}else if(MapClient_Setting.glist_listtype.equals("1")){
				if(progress < 10) {
					textviewPriceRange.setText(R.string.MapClient_NoLimit);
					MapClient_Setting.glist_minprice = "0";
					MapClient_Setting.glist_maxprice = "";
				} else if(progress >= 10 && progress <= 20) {
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange1);
					MapClient_Setting.glist_minprice = "0";
					MapClient_Setting.glist_maxprice = "9999";
				} else if(progress > 20 && progress <= 40) {
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange2);
					MapClient_Setting.glist_minprice = "10000";
					MapClient_Setting.glist_maxprice = "20000";
				} else if(progress > 40 && progress <= 60) {
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange3);
					MapClient_Setting.glist_minprice = "20000";
					MapClient_Setting.glist_maxprice = "30000";
				} else if(progress > 60 && progress <= 80) {
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange4);
					MapClient_Setting.glist_minprice = "30000";
					MapClient_Setting.glist_maxprice = "80000";
				} else if(progress > 80 && progress <= 90) {
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange5);
					MapClient_Setting.glist_minprice = "80000";
					MapClient_Setting.glist_maxprice = "150000";
				} else if(progress > 90) {
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange6);
					MapClient_Setting.glist_minprice = "150001";
					MapClient_Setting.glist_maxprice = "";
				}
			}
		}else if (seekBar.equals(seekBarArea)){
			// Same store-or-display split as price, but area has a single saved position whatever
			// the list type.
			if ( !fromUser )
				seekBarArea.setProgress(progress);
			else
				MapClient_Setting.glist_seekbarAreaProgress = progress;

			// Same edges as price. For example, progress 10 hits the inclusive 10-to-20 branch and
			// gives AreaRange1 with "0" to "499".
			if(progress < 10) {
				textviewAreaRange.setText(R.string.MapClient_NoLimit);
				MapClient_Setting.glist_mingarea = "0";
				MapClient_Setting.glist_maxgarea = "";
			} else if(progress >= 10 && progress <= 20) {
				textviewAreaRange.setText(R.string.MapClient_AreaRange1);
				MapClient_Setting.glist_mingarea = "0";
				MapClient_Setting.glist_maxgarea = "499";
			} else if(progress > 20 && progress <= 40) {
				textviewAreaRange.setText(R.string.MapClient_AreaRange2);
				MapClient_Setting.glist_mingarea = "500";
				MapClient_Setting.glist_maxgarea = "800";
			} else if(progress > 40 && progress <= 60) {
				textviewAreaRange.setText(R.string.MapClient_AreaRange3);
				MapClient_Setting.glist_mingarea = "800";
				MapClient_Setting.glist_maxgarea = "1200";
			} else if(progress > 60 && progress <= 80) {
				textviewAreaRange.setText(R.string.MapClient_AreaRange4);
				MapClient_Setting.glist_mingarea = "1200";
				MapClient_Setting.glist_maxgarea = "1500";
			} else if(progress > 80 && progress <= 90) {
				textviewAreaRange.setText(R.string.MapClient_AreaRange5);
				MapClient_Setting.glist_mingarea = "1500";
				MapClient_Setting.glist_maxgarea = "2000";
			} else if(progress > 90) {
				textviewAreaRange.setText(R.string.MapClient_AreaRange6);
				MapClient_Setting.glist_mingarea = "2001";
				MapClient_Setting.glist_maxgarea = "";
			}
		}else if (seekBar.equals(seekBarBuildingAge)){
			// Building age also keeps one saved position.
			if ( !fromUser )
				seekBarBuildingAge.setProgress(progress);
			else
				MapClient_Setting.glist_seekbarBuildingAgeProgress = progress;

			// The edges differ from price and area: 10, 25, 50, 75 and 90, giving five ranges plus
			// no limit. For example, progress 60 falls in the over-50-to-75 branch and gives
			// BuildingAgeRange3 with "10" to "20".
			if(progress < 10) {
				textviewBuildingAgeRange.setText(R.string.MapClient_NoLimit);
				MapClient_Setting.glist_minbldgage = "0";
				MapClient_Setting.glist_maxbldgage ="";
			} else if(progress >= 10 && progress <= 25) {
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange1);
				MapClient_Setting.glist_minbldgage = "0";
				MapClient_Setting.glist_maxbldgage ="4";
			} else if(progress > 25 && progress <= 50) {
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange2);
				MapClient_Setting.glist_minbldgage = "5";
				MapClient_Setting.glist_maxbldgage ="10";
			} else if(progress > 50 && progress <= 75) {
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange3);
				MapClient_Setting.glist_minbldgage = "10";
				MapClient_Setting.glist_maxbldgage ="20";
			} else if(progress > 75 && progress <= 90) {
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange4);
				MapClient_Setting.glist_minbldgage = "20";
				MapClient_Setting.glist_maxbldgage ="30";
			} else if(progress > 90) {
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange5);
				MapClient_Setting.glist_minbldgage = "31";
				MapClient_Setting.glist_maxbldgage ="";
			}
		}
	}



	/**
	 * One listener is shared by all three bars. Only onProgressChanged does any work, and it hands
	 * off to onProgressChanged_method, which tells the bars apart by identity.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if(seekBar.equals(seekBarPrice)){
			}else if(seekBar.equals(seekBarArea)){
			}else if(seekBar.equals(seekBarBuildingAge)){
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if(seekBar.equals(seekBarPrice)){
			}else if(seekBar.equals(seekBarArea)){
			}else if(seekBar.equals(seekBarBuildingAge)){
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			onProgressChanged_method(seekBar, progress, fromUser);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.glist_filtering);	
		((ImageView)findViewById(R.id.left_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				glist_filtering_buttonCancel_onclick(v);
			}
		});
		((TextView)findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_MapCategory_glist);


		// Taken before any control is built or checked, so the snapshot holds the values in force
		// on entry rather than ones rewritten during setup.
		copyFilteringStatus();


		toolbarIDBranch = new ArrayList<Integer>();
		toolbarIDType = new ArrayList<Integer>();

		radiogroupBranch = (RadioGroup) findViewById(R.id.radiogroupBranch);
		radiogroupBranch.setOrientation(RadioGroup.HORIZONTAL);
		// The order in which buttons are added fixes their index in toolbarIDBranch, and
		// onCheckedChanged maps index 0, 1 and 2 to ad types "0", "1" and "2".
		SegmentedControlButton segbutton = new SegmentedControlButton(this);
		segbutton.setText(R.string.MapClient_Company_All);
		segbutton.toolbartype =  MapClient_Setting.ToolBarType.NameOnly;
		segbutton.iconBackGround= R.drawable.menu_left;
		segbutton.LeftCenterRight="Left";
		radiogroupBranch.addView(segbutton);
		toolbarIDBranch.add(segbutton.getId());

		SegmentedControlButton segbuttonCompany1 = new SegmentedControlButton(this);
		segbuttonCompany1.setText(R.string.MapClient_Company_1);
		segbuttonCompany1.toolbartype =  MapClient_Setting.ToolBarType.NameOnly;
		segbuttonCompany1.iconBackGround=R.drawable.menu_center;
		segbuttonCompany1.LeftCenterRight="Center";
		radiogroupBranch.addView(segbuttonCompany1);
		toolbarIDBranch.add(segbuttonCompany1.getId());

		SegmentedControlButton segbuttonCompany2 = new SegmentedControlButton(this);
		segbuttonCompany2.setText(R.string.MapClient_Company_2);
		segbuttonCompany2.toolbartype =  MapClient_Setting.ToolBarType.NameOnly;
		segbuttonCompany2.iconBackGround=R.drawable.menu_right_118;
		segbuttonCompany2.LeftCenterRight="Right";
		radiogroupBranch.addView(segbuttonCompany2);
		toolbarIDBranch.add(segbuttonCompany2.getId());

		// The initial check happens before the listener is attached, so restoring the current ad
		// type does not write the preference again.
		if(MapClient_Setting.glist_adtype.equals("0"))
			segbutton.setChecked(true);
		else if(MapClient_Setting.glist_adtype.equals("1"))
			segbuttonCompany1.setChecked(true);
		else if(MapClient_Setting.glist_adtype.equals("2"))
			segbuttonCompany2.setChecked(true);

		radiogroupBranch.setOnCheckedChangeListener(this);

		radiogroupType = (RadioGroup) findViewById(R.id.radiogroupType);
		radiogroupType.setOrientation(RadioGroup.HORIZONTAL);
		SegmentedControlButton segbutton2 = new SegmentedControlButton(this);
		segbutton2.setText(R.string.MapClient_Sell);
		segbutton2.toolbartype =  MapClient_Setting.ToolBarType.NameOnly;
		segbutton2.iconBackGround=R.drawable.menu_left;
		segbutton2.LeftCenterRight="Left";
		radiogroupType.addView(segbutton2);
		toolbarIDType.add(segbutton2.getId());

		SegmentedControlButton segbuttonRent = new SegmentedControlButton(this);
		segbuttonRent.setText(R.string.MapClient_Rent1);
		segbuttonRent.toolbartype =  MapClient_Setting.ToolBarType.NameOnly;
		segbuttonRent.iconBackGround=R.drawable.menu_right;
		segbuttonRent.LeftCenterRight="Right";
		radiogroupType.addView(segbuttonRent);
		toolbarIDType.add(segbuttonRent.getId());

		// Unlike the branch group, this listener is attached before the initial check further
		// down. That setChecked therefore also runs onCheckedChanged, which works only because the
		// seek bars and range labels are looked up first.
		radiogroupType.setOnCheckedChangeListener(this);

		seekBarPrice = (SeekBar) findViewById(R.id.seekbarPrice); // make seekbar object
		seekBarArea = (SeekBar) findViewById(R.id.seekbarArea);
		seekBarBuildingAge = (SeekBar) findViewById(R.id.seekbarBuildingAge);

		seekBarPrice.setOnSeekBarChangeListener(seekBarChangeListener); // set seekbar listener.
		seekBarArea.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBarBuildingAge.setOnSeekBarChangeListener(seekBarChangeListener);

		textviewPriceRange = (TextView) findViewById(R.id.textviewPriceRange);
		textviewAreaRange = (TextView) findViewById(R.id.textviewAreaRange);
		textviewBuildingAgeRange = (TextView) findViewById(R.id.textviewBuildingAgeRange);


		// If list type is neither "0" nor "1", no type button is checked and the price bar and
		// label are not initialised.
		if(MapClient_Setting.glist_listtype.equals("0")){
			segbutton2.setChecked(true);
			// Redraws the label and the min/max strings from the saved sale position. Because
			// fromUser is false, the saved position itself is not rewritten.
			onProgressChanged_method(seekBarPrice, MapClient_Setting.glist_seekbarPriceProgress, false);
		}else if(MapClient_Setting.glist_listtype.equals("1")){
			segbuttonRent.setChecked(true);
			onProgressChanged_method(seekBarPrice, MapClient_Setting.glist_seekbarRentPriceProgress, false);
		}

		// Area and building age are restored whatever the list type.
		onProgressChanged_method(seekBarArea, MapClient_Setting.glist_seekbarAreaProgress, false);
		onProgressChanged_method(seekBarBuildingAge, MapClient_Setting.glist_seekbarBuildingAgeProgress, false);



	}


	/**
	 * Updates the static field and also stores the value under "glist_adtype" in the private
	 * "mapPreferences" file. commit writes it before returning.
	 */
	private void setAndSave_glist_adtype(String type){
		MapClient_Setting.glist_adtype = type;

		SharedPreferences sp = getSharedPreferences(
				"mapPreferences",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		e.putString("glist_adtype", type);
		e.commit();


	}
	/**
	 * Handles both segmented groups and tells them apart by identity.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radiogroup, int checkedid) {

		if(radiogroup.equals(radiogroupBranch)){// Branch

			if(toolbarIDBranch==null){
			}else{
				// indexOf returns -1 for an ID that is not in the list, so no branch matches and
				// nothing changes.
				if(toolbarIDBranch.indexOf(checkedid)==0){
					setAndSave_glist_adtype("0");
				}else if(toolbarIDBranch.indexOf(checkedid)==1){
					setAndSave_glist_adtype("1");
				}else if(toolbarIDBranch.indexOf(checkedid)==2){
					setAndSave_glist_adtype("2");
				}
			}

		}else if(radiogroup.equals(radiogroupType)){// Type

			if(toolbarIDType==null){
			}else{
				// Switching between sale and rent re-applies that type's saved price position.
				// This recomputes the label and min/max strings on the other scale and moves the
				// bar to that type's position.
				if(toolbarIDType.indexOf(checkedid)==0){
					MapClient_Setting.glist_listtype = "0";
					onProgressChanged_method(seekBarPrice, MapClient_Setting.glist_seekbarPriceProgress, false);
				}else if(toolbarIDType.indexOf(checkedid)==1){

					MapClient_Setting.glist_listtype = "1";
					onProgressChanged_method(seekBarPrice, MapClient_Setting.glist_seekbarRentPriceProgress, false);

				}
			}

		}
	}
}
