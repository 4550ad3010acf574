/*
 * Lets the user edit the "gtran" filter, which lives in static MapClient_Setting fields: buy or
 * rent, market, date range, and three seek bars for price, area and building age. onCreate copies
 * the current settings with copyFilteringStatus, builds the segmented radio buttons, and replays
 * the saved seek-bar progress through onProgressChanged_method so the labels and min/max strings
 * match. Each control change writes straight into MapClient_Setting. OK keeps those writes and
 * raises subFilteringChanged, while Cancel or Back copies the saved values back with
 * cancelFileringStatus. Price bands depend on gtran_txtype, so switching buy or rent recomputes
 * the price range from the progress saved for that type.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.ralvavo.mapclient_android.MapClient_Setting.ToolBarType;

import java.util.ArrayList;
import java.util.List;

// Customized Filtering Activity only for Type "gtran" using
public class Gtran_Filtering_Activity extends Activity implements RadioGroup.OnCheckedChangeListener
{
	
	/**
	 * Back behaves like Cancel: it clears the category selection, restores the copy and closes.
	 * Every key, Back included, returns false, so the event is reported as not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MapClient_Setting.MapAllCategory_Activity_Select = null;
			cancelFileringStatus();
			finish();
		}
		return false;
	}
	
	/**
	 * Opening the options menu closes the screen without calling cancelFileringStatus, so any
	 * edits already written to MapClient_Setting stay, but subFilteringChanged is not set.
	 * Returning false means no menu is shown.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MapClient_Setting.MapAllCategory_Activity_Select = null;
		finish();
		return false;
	}
	
	/**
	 * Only raises the flag, because every value was already written as the controls changed.
	 * Unlike Cancel, it leaves MapAllCategory_Activity_Select as it is.
	 */
	public void gtran_filtering_buttonOK_onclick(View v)
	{
		MapClient_Setting.subFilteringChanged = true;
		finish();
	}
	
	public void gtran_filtering_buttonCancel_onclick(View v)
	{
		MapClient_Setting.MapAllCategory_Activity_Select = null;
		cancelFileringStatus();
		finish();
	}
	
	/**
	 * These fields and the string fields below hold the copy taken in onCreate. Their initial
	 * values apply only until copyFilteringStatus runs. An empty max string means no upper bound,
	 * matching how the banding writes it.
	 */
	private int seekbarPriceProgress = 0;
	private int seekbarRentPriceProgress = 0;
	private int seekbarAreaProgress = 0;
	private int seekbarBuildingAgeProgress = 0;
	
	private SeekBar seekBarPrice;
	private SeekBar seekBarArea;
	private SeekBar seekBarBuildingAge;
	private TextView textviewPriceRange;
	private TextView textviewAreaRange;
	private TextView textviewBuildingAgeRange;
	
	/**
	 * View IDs of the segmented buttons, in the order they were added. onCheckedChanged turns a
	 * checked ID into its index, and that index becomes the setting string.
	 */
	private List<Integer> toolbarIDTrans;
	private List<Integer> toolbarIDMarket;
	private List<Integer> toolbarIDDate;
	
	private RadioGroup radiogroupTrans;
	private RadioGroup radiogroupMarket;
	private RadioGroup radiogroupDate;
	
	private String mkttype = "0";
	private String regdate = "0";
	private String txtype = "0";
	private String minprice = "0";
	private String maxprice = "";
	private String mingarea = "0";
	private String maxgarea = "";
	private String minbldgage = "0";
	private String maxbldgage = "";
	
	// Keep a copy of the current MapClient_Setting values in case user cancels the change
	private void copyFilteringStatus()
	{
		mkttype = MapClient_Setting.gtran_mkttype;
		regdate = MapClient_Setting.gtran_regdate;
		txtype = MapClient_Setting.gtran_txtype;
		minprice = MapClient_Setting.gtran_minprice;
		maxprice = MapClient_Setting.gtran_maxprice;
		mingarea = MapClient_Setting.gtran_mingarea;
		maxgarea = MapClient_Setting.gtran_maxgarea;
		minbldgage = MapClient_Setting.gtran_minbldgage;
		maxbldgage = MapClient_Setting.gtran_maxbldgage;
		seekbarAreaProgress = MapClient_Setting.gtran_seekbarAreaProgress;
		seekbarBuildingAgeProgress = MapClient_Setting.gtran_seekbarBuildingAgeProgress;
		seekbarPriceProgress = MapClient_Setting.gtran_seekbarPriceProgress;
		seekbarRentPriceProgress = MapClient_Setting.gtran_seekbarRentPriceProgress;
	}
	
	// restore MapClient_Setting data if the user cancels
	private void cancelFileringStatus()
	{
		MapClient_Setting.gtran_mkttype = mkttype;
		MapClient_Setting.gtran_regdate = regdate;
		MapClient_Setting.gtran_txtype = txtype;
		MapClient_Setting.gtran_minprice = minprice;
		MapClient_Setting.gtran_maxprice = maxprice;
		MapClient_Setting.gtran_mingarea = mingarea;
		MapClient_Setting.gtran_maxgarea = maxgarea;
		MapClient_Setting.gtran_minbldgage = minbldgage;
		MapClient_Setting.gtran_maxbldgage = maxbldgage;
		MapClient_Setting.gtran_seekbarAreaProgress = seekbarAreaProgress;
		MapClient_Setting.gtran_seekbarBuildingAgeProgress = seekbarBuildingAgeProgress;
		MapClient_Setting.gtran_seekbarPriceProgress = seekbarPriceProgress;
		MapClient_Setting.gtran_seekbarRentPriceProgress = seekbarRentPriceProgress;
	}
	
	/**
	 * Maps a seek-bar progress value to a labelled band and writes the band's min/max strings into
	 * MapClient_Setting. It is called from the listener with fromUser true and from code with
	 * fromUser false. Bands use closed edges: below 10 is "no limit", and the next band starts at
	 * exactly 10.
	 */
	public void onProgressChanged_method(SeekBar seekBar, int arg1, boolean fromUser) 
	{
		if (seekBar.equals(seekBarPrice))
		{
			// A call from code must move the bar to the replayed position. A user drag has already
			// moved it, so only the progress is stored.
			if (!fromUser) seekBarPrice.setProgress( arg1 );
			else
			{
				// Buy and rent keep separate progress slots, so switching type brings back the bar
				// position last used for that type.
				if (MapClient_Setting.gtran_txtype.equals("0")) MapClient_Setting.gtran_seekbarPriceProgress = arg1;
				else MapClient_Setting.gtran_seekbarRentPriceProgress = arg1;
			}	
			
			// Sell bands: <10 none, 10–20, 21–40, 41–60, 61–80, 81–90, >90. Example: progress 50
			// hits the >40 && <=60 branch and gives min "3000000", max "5000000". Progress 95
			// gives min "12000001" with an empty max, meaning no upper bound.
			if (MapClient_Setting.gtran_txtype.equals("0"))
			{
				if (arg1 < 10)
				{
					textviewPriceRange.setText(R.string.MapClient_NoLimit);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "";
				}
				else if (arg1 >= 10 && arg1 <= 20)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange1);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "1999999";
				}
				else if (arg1 > 20 && arg1 <= 40)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange2);
					MapClient_Setting.gtran_minprice = "2000000";
					MapClient_Setting.gtran_maxprice = "3000000";
				}
				else if (arg1 > 40 && arg1 <= 60)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange3);
					MapClient_Setting.gtran_minprice = "3000000";
					MapClient_Setting.gtran_maxprice = "5000000";
				}
				else if (arg1 > 60 && arg1 <= 80)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange4);
					MapClient_Setting.gtran_minprice = "5000000";
					MapClient_Setting.gtran_maxprice = "8000000";
				}
				else if (arg1 > 80 && arg1 <= 90)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange5);
					MapClient_Setting.gtran_minprice = "8000000";
					MapClient_Setting.gtran_maxprice = "12000000";
				}
				else if (arg1 > 90)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange6);
					MapClient_Setting.gtran_minprice = "12000001";
					MapClient_Setting.gtran_maxprice = "";
				}
			}
			else if (MapClient_Setting.gtran_txtype.equals("1"))
			{
				if (arg1 < 10)
				{
					textviewPriceRange.setText(R.string.MapClient_NoLimit);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "";
				}
				else if (arg1 >= 10 && arg1 <= 20)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange1);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "9999";
				}
				else if (arg1 > 20 && arg1 <= 40)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange2);
					MapClient_Setting.gtran_minprice = "10000";
					MapClient_Setting.gtran_maxprice = "20000";
				}
				else if (arg1 > 40 && arg1 <= 60)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange3);
					MapClient_Setting.gtran_minprice = "20000";
					MapClient_Setting.gtran_maxprice = "30000";
				}
				else if (arg1 > 60 && arg1 <= 80)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange4);
					MapClient_Setting.gtran_minprice = "30000";
					MapClient_Setting.gtran_maxprice = "80000";
				}
				else if (arg1 > 80 && arg1 <= 90)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange5);
					MapClient_Setting.gtran_minprice = "80000";
					MapClient_Setting.gtran_maxprice = "150000";
				}
				else if (arg1 > 90)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange6);
					MapClient_Setting.gtran_minprice = "150001";
					MapClient_Setting.gtran_maxprice = "";
				}
			}
		}
		else if (seekBar.equals(seekBarArea))
		{
			if (!fromUser) seekBarArea.setProgress( arg1 );
			else MapClient_Setting.gtran_seekbarAreaProgress = arg1;
			
			// Area uses the same seven thresholds as price. Example: progress 30 falls in >20 &&
			// <=40 and gives "500"–"800". Above 90 the min is "2001" with no max.
			if (arg1 < 10)
			{
				textviewAreaRange.setText(R.string.MapClient_NoLimit);
				MapClient_Setting.gtran_mingarea = "0";
				MapClient_Setting.gtran_maxgarea = "";
			}
			else if (arg1 >= 10 && arg1 <= 20)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange1);
				MapClient_Setting.gtran_mingarea = "0";
				MapClient_Setting.gtran_maxgarea = "499";
			}
			else if (arg1 > 20 && arg1 <= 40)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange2);
				MapClient_Setting.gtran_mingarea = "500";
				MapClient_Setting.gtran_maxgarea = "800";
			}
			else if (arg1 > 40 && arg1 <= 60)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange3);
				MapClient_Setting.gtran_mingarea = "800";
				MapClient_Setting.gtran_maxgarea = "1200";
			}
			else if (arg1 > 60 && arg1 <= 80)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange4);
				MapClient_Setting.gtran_mingarea = "1200";
				MapClient_Setting.gtran_maxgarea = "1500";
			}
			else if (arg1 > 80 && arg1 <= 90)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange5);
				MapClient_Setting.gtran_mingarea = "1500";
				MapClient_Setting.gtran_maxgarea = "2000";
			}
			else if (arg1 > 90)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange6);
				MapClient_Setting.gtran_mingarea = "2001";
				MapClient_Setting.gtran_maxgarea = "";
			}
		}
		else if (seekBar.equals(seekBarBuildingAge))
		{
			if (!fromUser) seekBarBuildingAge.setProgress( arg1 );
			else MapClient_Setting.gtran_seekbarBuildingAgeProgress = arg1;
			
			// Building age uses its own thresholds (10, 25, 50, 75, 90) and has five bands beyond
			// "no limit". Example: progress 60 falls in >50 && <=75 and gives "10"–"20".
			if (arg1 < 10)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_NoLimit);
				MapClient_Setting.gtran_minbldgage = "0";
				MapClient_Setting.gtran_maxbldgage = "";
			}
			else if (arg1 >= 10 && arg1 <= 25)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange1);
				MapClient_Setting.gtran_minbldgage = "0";
				MapClient_Setting.gtran_maxbldgage = "4";
			}
			else if (arg1 > 25 && arg1 <= 50)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange2);
				MapClient_Setting.gtran_minbldgage = "5";
				MapClient_Setting.gtran_maxbldgage = "10";
			}
			else if (arg1 > 50 && arg1 <= 75)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange3);
				MapClient_Setting.gtran_minbldgage = "10";
				MapClient_Setting.gtran_maxbldgage = "20";
			}
			else if (arg1 > 75 && arg1 <= 90)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange4);
				MapClient_Setting.gtran_minbldgage = "20";
				MapClient_Setting.gtran_maxbldgage = "30";
			}
			else if (arg1 > 90)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange5);
				MapClient_Setting.gtran_minbldgage = "31";
				MapClient_Setting.gtran_maxbldgage = "";
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gtran_filtering);
		
		TextView title = (TextView) findViewById(R.id.topbarTextView1);
		title.setText(R.string.MapClient_MapCategory_gtran);
		
		// Must run before the replays below, because they rewrite the min/max strings in
		// MapClient_Setting. Copying afterwards would save recomputed values instead of the ones
		// in force on entry.
		copyFilteringStatus();
		
		toolbarIDTrans = new ArrayList<Integer>();
		toolbarIDMarket = new ArrayList<Integer>();
		toolbarIDDate = new ArrayList<Integer>();
		
		seekBarPrice = (SeekBar) findViewById(R.id.seekbarPrice);
		seekBarArea = (SeekBar) findViewById(R.id.seekbarArea);
		seekBarBuildingAge = (SeekBar) findViewById(R.id.seekbarBuildingAge);
		
		// The listeners are attached before the replays, so the setProgress calls made during
		// replay also reach onProgressChanged_method.
		seekBarPrice.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBarArea.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBarBuildingAge.setOnSeekBarChangeListener(seekBarChangeListener);
		
		textviewPriceRange = (TextView) findViewById(R.id.textviewPriceRange);
	    textviewAreaRange = (TextView) findViewById(R.id.textviewAreaRange);
	    textviewBuildingAgeRange = (TextView) findViewById(R.id.textviewBuildingAgeRange);
	    
	    // Type - buy / rent
	    radiogroupTrans = (RadioGroup) findViewById(R.id.radiogroupTrans);
	    radiogroupTrans.setOrientation(RadioGroup.HORIZONTAL);
	    SegmentedControlButton button1_1 = new SegmentedControlButton(this);
		button1_1.setText( R.string.MapClient_Trading );
		button1_1.toolbartype = ToolBarType.NameOnly;
		button1_1.iconBackGround = R.drawable.menu_left;
		button1_1.LeftCenterRight = "Left";
		radiogroupTrans.addView( button1_1 );
		toolbarIDTrans.add( button1_1.getId() );
		SegmentedControlButton button1_2 = new SegmentedControlButton(this);
		button1_2.setText( R.string.MapClient_Rent2 );
		button1_2.toolbartype = ToolBarType.NameOnly;
		button1_2.iconBackGround = R.drawable.menu_right;
		button1_2.LeftCenterRight = "Right";
	    radiogroupTrans.addView( button1_2 );
	    toolbarIDTrans.add( button1_2.getId() );
	    // This listener is set before the initial setChecked below. The market and date groups
	    // attach theirs only after their initial selection.
	    radiogroupTrans.setOnCheckedChangeListener(this);
	    
	    // Value of the button, not the position
	    if (MapClient_Setting.gtran_txtype.equals("0"))
	    {
	    	button1_1.setChecked(true);
	    	onProgressChanged_method(seekBarPrice, MapClient_Setting.gtran_seekbarPriceProgress, false);
	    }
	    else if (MapClient_Setting.gtran_txtype.equals("1"))
	    {
	    	button1_2.setChecked(true);
	    	onProgressChanged_method(seekBarPrice, MapClient_Setting.gtran_seekbarRentPriceProgress, false);
	    }
		// Area and building age are replayed whatever the transaction type is.
		onProgressChanged_method(seekBarArea, MapClient_Setting.gtran_seekbarAreaProgress, false);
		onProgressChanged_method(seekBarBuildingAge, MapClient_Setting.gtran_seekbarBuildingAgeProgress, false);
		
		// Market - second / first
		radiogroupMarket = (RadioGroup) findViewById(R.id.radiogroupMarket);
		radiogroupMarket.setOrientation(RadioGroup.HORIZONTAL);
		SegmentedControlButton button2_1 = new SegmentedControlButton(this);
		button2_1.setText( R.string.MapClient_SecondHand );
		button2_1.toolbartype = ToolBarType.NameOnly;
		button2_1.iconBackGround = R.drawable.menu_left;
		button2_1.LeftCenterRight = "Left";
		radiogroupMarket.addView( button2_1 );
		toolbarIDMarket.add( button2_1.getId() );
		SegmentedControlButton button2_2 = new SegmentedControlButton(this);
		button2_2.setText( R.string.MapClient_FirstHand );
		button2_2.toolbartype = ToolBarType.NameOnly;
		button2_2.iconBackGround = R.drawable.menu_right;
		button2_2.LeftCenterRight = "Right";
	    radiogroupMarket.addView( button2_2 );
	    toolbarIDMarket.add( button2_2.getId() );
	    // Any other mkttype value leaves both market buttons unchecked.
	    if (MapClient_Setting.gtran_mkttype.equals("0"))
	    {
	    	button2_1.setChecked(true);
	    }
	    else if (MapClient_Setting.gtran_mkttype.equals("1"))
	    {
	    	button2_2.setChecked(true);
	    }
	    // Attached after the initial check, so restoring the saved selection does not pass through
	    // onCheckedChanged.
	    radiogroupMarket.setOnCheckedChangeListener(this);
	    
	    // Date range
	    radiogroupDate = (RadioGroup) findViewById(R.id.radiogroupDate);
		radiogroupDate.setOrientation(RadioGroup.HORIZONTAL);
	    SegmentedControlButton button4_1 = new SegmentedControlButton(this);
		button4_1.setText( R.string.MapClient_DateRange1 );
		button4_1.toolbartype = ToolBarType.NameOnly;
		button4_1.iconBackGround = R.drawable.menu_left;
		button4_1.LeftCenterRight = "Left";
		radiogroupDate.addView( button4_1 );
		toolbarIDDate.add( button4_1.getId() );
		SegmentedControlButton button4_2 = new SegmentedControlButton(this);
		button4_2.setText( R.string.MapClient_DateRange2 );
		button4_2.toolbartype = ToolBarType.NameOnly;
		button4_2.iconBackGround = R.drawable.menu_center;
		button4_2.LeftCenterRight = "Center";
		radiogroupDate.addView( button4_2 );
		toolbarIDDate.add( button4_2.getId() );
		SegmentedControlButton button4_3 = new SegmentedControlButton(this);
		button4_3.setText( R.string.MapClient_DateRange3 );
		button4_3.toolbartype = ToolBarType.NameOnly;
		button4_3.iconBackGround = R.drawable.menu_center;
		button4_3.LeftCenterRight = "Center";
		radiogroupDate.addView( button4_3 );
		toolbarIDDate.add( button4_3.getId() );
		SegmentedControlButton button4_4 = new SegmentedControlButton(this);
		button4_4.setText( R.string.MapClient_DateRange4 );
		button4_4.toolbartype = ToolBarType.NameOnly;
		button4_4.iconBackGround = R.drawable.menu_right;
		button4_4.LeftCenterRight = "Right";
	    radiogroupDate.addView( button4_4 );
	    toolbarIDDate.add( button4_4.getId() );
	    // regdate "0" to "3" picks the four date buttons in the order they were added; any other
	    // value checks none.
	    if (MapClient_Setting.gtran_regdate.equals("0"))
	    {
	    	button4_1.setChecked(true);
	    }
	    else if (MapClient_Setting.gtran_regdate.equals("1"))
	    {
	    	button4_2.setChecked(true);
	    }
	    else if (MapClient_Setting.gtran_regdate.equals("2"))
	    {
	    	button4_3.setChecked(true);
	    }
	    else if (MapClient_Setting.gtran_regdate.equals("3"))
	    {
	    	button4_4.setChecked(true);
	    }
	    radiogroupDate.setOnCheckedChangeListener(this);
		
	}
	
	/**
	 * Each branch turns the index of the checked ID within its list into the matching setting
	 * string. An ID not in the list gives -1 and changes nothing. The null checks cover callbacks
	 * that arrive before onCreate builds the lists.
	 */
	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkId)
	{
		if (radioGroup.equals(radiogroupTrans))
		{
			if (toolbarIDTrans != null)
			{
				if (toolbarIDTrans.indexOf(checkId) == 0)
				{
					MapClient_Setting.gtran_txtype = "0";
					// Changing buy or rent re-runs the price banding with that type's saved
					// progress. This moves the bar and rewrites gtran_minprice and gtran_maxprice.
					onProgressChanged_method(seekBarPrice, MapClient_Setting.gtran_seekbarPriceProgress, false);
				}
				else if (toolbarIDTrans.indexOf(checkId) == 1)
				{
					MapClient_Setting.gtran_txtype = "1";
					onProgressChanged_method(seekBarPrice, MapClient_Setting.gtran_seekbarRentPriceProgress, false);
				}
			}
			
		}
		else if (radioGroup.equals(radiogroupMarket))
		{
			if (toolbarIDMarket != null)
			{
				if (toolbarIDMarket.indexOf(checkId) == 0)
				{
					MapClient_Setting.gtran_mkttype = "0";
				}
				else if (toolbarIDMarket.indexOf(checkId) == 1)
				{
					MapClient_Setting.gtran_mkttype = "1";
				}
			}
			
		}
		else if (radioGroup.equals(radiogroupDate))
		{
			if (toolbarIDDate != null)
			{
				if (toolbarIDDate.indexOf(checkId) == 0)
				{
					MapClient_Setting.gtran_regdate = "0";
				}
				else if (toolbarIDDate.indexOf(checkId) == 1)
				{
					MapClient_Setting.gtran_regdate = "1";
				}
				else if (toolbarIDDate.indexOf(checkId) == 2)
				{
					MapClient_Setting.gtran_regdate = "2";
				}
				else if (toolbarIDDate.indexOf(checkId) == 3)
				{
					MapClient_Setting.gtran_regdate = "3";
				}
			}
		}
	}
	
	/**
	 * Every progress change is forwarded with the SeekBar's own fromUser flag. The tracking
	 * callbacks only compare the bar and take no action.
	 */
	private OnSeekBarChangeListener seekBarChangeListener = new OnSeekBarChangeListener() {
		
		@Override
		public void onProgressChanged(SeekBar seekBar, int arg1, boolean arg2) {
			onProgressChanged_method(seekBar, arg1, arg2);
		}
		
		@Override
		public void onStartTrackingTouch(SeekBar seekBar)
		{
			if (seekBar.equals(seekBarPrice))
			{
				
			}
			if (seekBar.equals(seekBarArea))
			{
				
			}
			if (seekBar.equals(seekBarBuildingAge))
			{
				
			}
		}
		
		@Override
		public void onStopTrackingTouch(SeekBar seekBar)
		{
			if (seekBar.equals(seekBarPrice))
			{
				
			}
			if (seekBar.equals(seekBarArea))
			{
				
			}
			if (seekBar.equals(seekBarBuildingAge))
			{
				
			}
		}
	};
	
}
