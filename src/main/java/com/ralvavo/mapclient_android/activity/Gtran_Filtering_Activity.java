/*
 * Edits the gtran filter kept in static MapClient_Setting fields. The filter has a buy or rent
 * choice, a market choice, one of four date ranges, and price, area and building-age seek bars;
 * each bar position maps to a labelled range and a pair of min/max strings. On creation the screen
 * snapshots the current settings into instance fields, builds three radio groups of
 * SegmentedControlButtons, and replays the stored bar positions through onProgressChanged_method
 * so labels and strings agree. While the screen is open, every edit writes straight into
 * MapClient_Setting. OK keeps those edits and raises subFilteringChanged; cancel, the back arrow
 * and the back key copy the snapshot back and clear MapAllCategory_Activity_Select.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the radio-group listener itself, so one onCheckedChanged serves all three groups,
 * told apart by comparing the group object.
 */
public class Gtran_Filtering_Activity extends Activity implements RadioGroup.OnCheckedChangeListener
{
	/**
	 * Button ids of each radio group in the order they were added; the list index of a checked id
	 * is the code written to the matching setting.
	 */
	private List<Integer> toolbarIDTrans,toolbarIDMarket,toolbarIDDate;
	/**
	 * Snapshot of the stored bar positions; the price bar keeps separate buy and rent positions.
	 */
	private int seekbarPriceProgress=0,  seekbarRentPriceProgress=0,  seekbarAreaProgress=0,  seekbarBuildingAgeProgress=0;
	/**
	 * Snapshot of the MapClient_Setting filter strings, taken in onCreate and written back on
	 * cancel.
	 */
	private String  mkttype,  regdate,  txtype,  minprice,  maxprice,  mingarea,  maxgarea,  minbldgage,  maxbldgage;
	private RadioGroup radiogroupTrans,radiogroupMarket,radiogroupDate;
	private TextView textviewPriceRange,textviewAreaRange,textviewBuildingAgeRange;
	private SeekBar seekBarPrice, seekBarArea, seekBarBuildingAge;
	
	/**
	 * These defaults match the no-limit state a bar produces below position 10;
	 * copyFilteringStatus in onCreate overwrites every one of them before any can be written back.
	 */
	public Gtran_Filtering_Activity()
	{
		this.mkttype="0";
		this.regdate="0";
		this.txtype="0";
		this.minprice="0";
		this.maxprice="";
		this.mingarea="0";
		this.maxgarea="";
		this.minbldgage="0";
		this.maxbldgage="";
		this.seekbarPriceProgress=0;
		this.seekbarRentPriceProgress=0;
		this.seekbarAreaProgress=0;
		this.seekbarBuildingAgeProgress=0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch(keyCode)
		{
			// The back key behaves like cancel: the snapshot is restored and the screen closed;
			// false is returned for this key and for every other key.
			case KeyEvent.KEYCODE_BACK:
			{
				MapClient_Setting.MapAllCategory_Activity_Select=null;
				//restore the filtering status copied on entry
				cancelFileringStatus();
				this.finish();
				return false;
			}
		}
		return false;
	}

	/**
	 * Whenever the options menu is requested, the screen closes instead of showing one; the
	 * selection is cleared but, unlike cancel, the snapshot is not restored, so edits made so far
	 * stay in MapClient_Setting.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MapClient_Setting.MapAllCategory_Activity_Select=null;
		this.finish();
		return false;
	}
	
	/**
	 * Keeps the edits already written into MapClient_Setting and raises subFilteringChanged;
	 * unlike cancel, it leaves MapAllCategory_Activity_Select as it is and ignores the snapshot.
	 */
	public void gtran_filtering_buttonOK_onclick(View v)
	{
		MapClient_Setting.subFilteringChanged=true;
		this.finish();
	}

	public void gtran_filtering_buttonCancel_onclick(View v)
	{
		// Cancel clears the selection and writes the snapshot back, so the settings return to what
		// they were when the screen opened.
		MapClient_Setting.MapAllCategory_Activity_Select=null;
		cancelFileringStatus();
		this.finish();
	}

	/**
	 * Must run before onCreate first calls onProgressChanged_method, because that method rewrites
	 * the min/max strings in MapClient_Setting; a later snapshot would save the rewritten values
	 * instead of the originals.
	 */
	private void copyFilteringStatus()
	{
		//copy all status from MapClient_Setting filtering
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

	/**
	 * Undoes every change made while the screen was open: txtype, mkttype and regdate set by the
	 * radio groups, and the strings and positions set by the bars.
	 */
	private void cancelFileringStatus()
	{
		//copy all back to MapClient_Setting filtering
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
	 * Shared by all three bars; only a progress change does any work, and it is passed on with its
	 * arguments unchanged.
	 */
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener()
	{
		@Override
		public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
		{
			onProgressChanged_method(seekbar, progress, fromUser);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekbar)
		{
			if(seekbar.equals(seekBarPrice))
			{
			}
			else if(seekbar.equals(seekBarArea))
			{
			}
			else if(seekbar.equals(seekBarBuildingAge))
			{
			}
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekbar)
		{
			if(seekbar.equals(seekBarPrice))
			{
			}
			else if(seekbar.equals(seekBarArea))
			{
			}
			else if(seekbar.equals(seekBarBuildingAge))
			{
			}
		}
	};

	//maps the seekbar position to a range label and min/max filter strings
	public void onProgressChanged_method(SeekBar seekbar, int progress, boolean fromUser)
	{
		// The bar is told apart by identity with the fields set in onCreate; a bar that matches
		// none is ignored.
		if(seekbar.equals(seekBarPrice))
		{
			// fromUser false marks a call from this class or from setProgress; the bar is moved to
			// the given position so the thumb agrees with the label, and no stored position is
			// written on this path.
			if(fromUser==false)
				//from the setProgress method
			{
				seekBarPrice.setProgress(progress);
			}
			else
				//from the draging
			{
				// A drag is saved into the buy or rent slot according to the current txtype, so
				// switching kind later can restore each one's own position.
				if(MapClient_Setting.gtran_txtype.equals("0"))
				{
					MapClient_Setting.gtran_seekbarPriceProgress=progress;
				}
				else
				{
					MapClient_Setting.gtran_seekbarRentPriceProgress=progress;
				}

			}

			// Buckets are below 10 no limit, then 10-20, 21-40, 41-60, 61-80, 81-90 and above 90.
			// For example, buy at 35 lands in 21-40 and sets min 2000000, max 3000000. The max
			// string is left empty both for no limit and for the open top range. A txtype other
			// than 0 or 1 leaves the label and strings as they were.
			if(MapClient_Setting.gtran_txtype.equals("0")) //buy
			{
				// Min stays 0 here, as in the first range, so no limit and the first range differ
				// only in the empty max.
				if(progress < 10)
				{
					textviewPriceRange.setText(R.string.MapClient_NoLimit);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "";
				}
				else if(progress >= 10 && progress<=20)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange1);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "1999999";
				}
				else if(progress > 20 && progress<=40)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange2);
					MapClient_Setting.gtran_minprice = "2000000";
					MapClient_Setting.gtran_maxprice = "3000000";
				}
				else if(progress > 40 && progress<=60)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange3);
					MapClient_Setting.gtran_minprice = "3000000";
					MapClient_Setting.gtran_maxprice = "5000000";
				}
				else if(progress > 60 && progress<=80)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange4);
					MapClient_Setting.gtran_minprice = "5000000";
					MapClient_Setting.gtran_maxprice = "8000000";
				}
				else if(progress > 80 && progress<=90)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange5);
					MapClient_Setting.gtran_minprice = "8000000";
					MapClient_Setting.gtran_maxprice = "12000000";
				}
				else if(progress > 90)
				{
					textviewPriceRange.setText(R.string.MapClient_SellPriceRange6);
					// The top range starts one above the previous max, while the lower ranges
					// share their bounds; 3000000, for example, is the max of one range and the
					// min of the next.
					MapClient_Setting.gtran_minprice = "12000001";
					MapClient_Setting.gtran_maxprice = "";
				}
			}
			else if(MapClient_Setting.gtran_txtype.equals("1")) //rent
			{
				// Rent uses the same position buckets with its own amounts; for example, rent at
				// 15 lands in 10-20 and sets min 0, max 9999, while 95 gives min 150001 and an
				// empty max.
				if(progress < 10)
				{
					textviewPriceRange.setText(R.string.MapClient_NoLimit);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "";
				}
				else if(progress >= 10 && progress<=20)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange1);
					MapClient_Setting.gtran_minprice = "0";
					MapClient_Setting.gtran_maxprice = "9999";
				}
				else if(progress > 20 && progress<=40)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange2);
					MapClient_Setting.gtran_minprice = "10000";
					MapClient_Setting.gtran_maxprice = "20000";
				}
				else if(progress > 40 && progress<=60)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange3);
					MapClient_Setting.gtran_minprice = "20000";
					MapClient_Setting.gtran_maxprice = "30000";
				}
				else if(progress > 60 && progress<=80)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange4);
					MapClient_Setting.gtran_minprice = "30000";
					MapClient_Setting.gtran_maxprice = "80000";
				}
				else if(progress > 80 && progress<=90)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange5);
					MapClient_Setting.gtran_minprice = "80000";
					MapClient_Setting.gtran_maxprice = "150000";
				}
				else if(progress > 90)
				{
					textviewPriceRange.setText(R.string.MapClient_glistcis_RentPriceRange6);
					MapClient_Setting.gtran_minprice = "150001";
					MapClient_Setting.gtran_maxprice = "";
				}
			}
		}
		else if(seekbar.equals(seekBarArea))
		{
			// Same rule as the price bar, but area has a single stored position shared by buy and
			// rent.
			if(fromUser==false)
				//from the setProgress method
			{
				seekBarArea.setProgress(progress);
			}
			else
				//from the draging
			{
				MapClient_Setting.gtran_seekbarAreaProgress=progress;
			}

			// Area uses the same buckets as price; for example, position 70 lands in 61-80 and
			// sets min 1200, max 1500, and above 90 gives min 2001 with an empty max.
			if(progress<10)
			{
				textviewAreaRange.setText(R.string.MapClient_NoLimit);
				MapClient_Setting.gtran_mingarea = "0";
				MapClient_Setting.gtran_maxgarea = "";
			}
			else if(progress>=10 && progress<=20)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange1);
				MapClient_Setting.gtran_mingarea = "0";
				MapClient_Setting.gtran_maxgarea = "499";
			}
			else if(progress>20 && progress<=40)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange2);
				MapClient_Setting.gtran_mingarea = "500";
				MapClient_Setting.gtran_maxgarea = "800";
			}
			else if(progress>40 && progress<=60)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange3);
				MapClient_Setting.gtran_mingarea = "800";
				MapClient_Setting.gtran_maxgarea = "1200";
			}
			else if(progress>60 && progress<=80)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange4);
				MapClient_Setting.gtran_mingarea = "1200";
				MapClient_Setting.gtran_maxgarea = "1500";
			}
			else if(progress>80&&progress<=90)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange5);
				MapClient_Setting.gtran_mingarea = "1500";
				MapClient_Setting.gtran_maxgarea = "2000";
			}
			else if(progress>90)
			{
				textviewAreaRange.setText(R.string.MapClient_AreaRange6);
				MapClient_Setting.gtran_mingarea = "2001";
				MapClient_Setting.gtran_maxgarea = "";
			}
		}
		else if(seekbar.equals(seekBarBuildingAge))
		{
			// Same rule as the area bar: only a drag writes the stored building-age position.
			if(fromUser==false)
				//from the setProgress method
			{
				seekBarBuildingAge.setProgress(progress);
			}
			else
				//from the draging
			{
				MapClient_Setting.gtran_seekbarBuildingAgeProgress=progress;
			}

			// Building age uses its own buckets: below 10 no limit, then 10-25, 26-50, 51-75,
			// 76-90 and above 90. For example, 60 lands in 51-75 and sets min 10, max 20.
			if(progress<10)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_NoLimit);
				MapClient_Setting.gtran_minbldgage = "0";
				MapClient_Setting.gtran_maxbldgage = "";
			}
			else if(progress>=10 && progress<=25)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange1);
				MapClient_Setting.gtran_minbldgage = "0";
				MapClient_Setting.gtran_maxbldgage = "4";
			}
			else if(progress>25 && progress<=50)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange2);
				MapClient_Setting.gtran_minbldgage = "5";
				MapClient_Setting.gtran_maxbldgage = "10";
			}
			else if(progress>50 && progress<=75)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange3);
				MapClient_Setting.gtran_minbldgage = "10";
				MapClient_Setting.gtran_maxbldgage = "20";
			}
			else if(progress>75 && progress<=90)
			{
				textviewBuildingAgeRange.setText(R.string.MapClient_BuildingAgeRange4);
				MapClient_Setting.gtran_minbldgage = "20";
				MapClient_Setting.gtran_maxbldgage = "30";
			}
			else if(progress>90)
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

		//gtran top bar BackKey
		ImageView left_backimageView1 = (ImageView) this.findViewById(R.id.left_back);
		left_backimageView1.setOnClickListener(new ImageView.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The top-bar back arrow takes the same path as the cancel button.
				gtran_filtering_buttonCancel_onclick(v);
			}

		});

		//Topbar title message
		TextView topbarTextView1 = (TextView) this.findViewById(R.id.topbarTextView1);
		topbarTextView1.setText(R.string.MapClient_MapCategory_gtran);

		//copy filtering status first
		copyFilteringStatus();

// RadioButton Trans setting
		toolbarIDTrans = new ArrayList<Integer>();
		toolbarIDMarket = new ArrayList<Integer>();
		toolbarIDDate = new ArrayList<Integer>();

		// The three bars are found and given the shared listener before any stored position is
		// replayed, so the fields that onProgressChanged_method compares against are set first.
		seekBarPrice = (SeekBar) findViewById(R.id.seekbarPrice);
		seekBarArea = (SeekBar) findViewById(R.id.seekbarArea);
		seekBarBuildingAge = (SeekBar) findViewById(R.id.seekbarBuildingAge);
		seekBarPrice.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBarArea.setOnSeekBarChangeListener(seekBarChangeListener);
		seekBarBuildingAge.setOnSeekBarChangeListener(seekBarChangeListener);

		textviewPriceRange = (TextView) findViewById(R.id.textviewPriceRange);
		textviewAreaRange = (TextView) findViewById(R.id.textviewAreaRange);
		textviewBuildingAgeRange = (TextView) findViewById(R.id.textviewBuildingAgeRange);

//RadioGroup Transtype
		radiogroupTrans = (RadioGroup) findViewById(R.id.radiogroupTrans);
		radiogroupTrans.setOrientation(LinearLayout.HORIZONTAL);

//RadioButton for radiogroupTrans
		SegmentedControlButton button_buy = new SegmentedControlButton(this);
		button_buy.setText(R.string.MapClient_Trading);
		button_buy.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_buy.iconBackGround = R.drawable.menu_left;
		button_buy.LeftCenterRight = "Left";
		radiogroupTrans.addView(button_buy);
		// The id is read after addView, so it is the value the group reports when this button is
		// checked.
		toolbarIDTrans.add(button_buy.getId());

//RadioButton for radiogroupTrans
		SegmentedControlButton button_rent = new SegmentedControlButton(this);
		button_rent.setText(R.string.MapClient_Rent2);
		button_rent.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_rent.iconBackGround = R.drawable.menu_right;
		button_rent.LeftCenterRight = "Right";
		radiogroupTrans.addView(button_rent);
		toolbarIDTrans.add(button_rent.getId());

// set radiogroupTrans Listener
		radiogroupTrans.setOnCheckedChangeListener(this);

		//copy all status from MapClient_Setting filtering, buy or rent
		if(MapClient_Setting.gtran_txtype.equals("0")) //buy
		{
			// The price bar is replayed with the position stored for the current kind, which also
			// rewrites the price label and strings; a txtype other than 0 or 1 checks no button
			// and skips the price replay.
			button_buy.setChecked(true);
			onProgressChanged_method(seekBarPrice,MapClient_Setting.gtran_seekbarPriceProgress,false);
		}
		else if(MapClient_Setting.gtran_txtype.equals("1")) //rent
		{
			button_rent.setChecked(true);
			onProgressChanged_method(seekBarPrice,MapClient_Setting.gtran_seekbarRentPriceProgress,false);
		}

		// Area and building age are replayed whatever the txtype, rewriting their min/max strings
		// in MapClient_Setting from the stored positions.
		onProgressChanged_method(seekBarArea,MapClient_Setting.gtran_seekbarAreaProgress,false);
		onProgressChanged_method(seekBarBuildingAge,MapClient_Setting.gtran_seekbarBuildingAgeProgress,false);

// RadioButton Market setting
		radiogroupMarket = (RadioGroup) findViewById(R.id.radiogroupMarket);
		radiogroupMarket.setOrientation(LinearLayout.HORIZONTAL);

//RadioButton for radiogroupMarket
		SegmentedControlButton button_second_hand = new SegmentedControlButton(this);
		button_second_hand.setText(R.string.MapClient_SecondHand);
		button_second_hand.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_second_hand.iconBackGround = R.drawable.menu_left;
		button_second_hand.LeftCenterRight = "Left";
		radiogroupMarket.addView(button_second_hand);
		toolbarIDMarket.add(button_second_hand.getId());

//RadioButton for radiogroupMarket
		SegmentedControlButton button_first_hand = new SegmentedControlButton(this);
		button_first_hand.setText(R.string.MapClient_FirstHand);
		button_first_hand.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_first_hand.iconBackGround = R.drawable.menu_right;
		button_first_hand.LeftCenterRight = "Right";
		radiogroupMarket.addView(button_first_hand);
		toolbarIDMarket.add(button_first_hand.getId());

		//copy market status from MapClient_Setting filtering
		if(MapClient_Setting.gtran_mkttype.equals("0")) //0: second hand
		{
			// An mkttype other than 0 or 1 leaves neither market button checked.
			button_second_hand.setChecked(true);
		}
		else if(MapClient_Setting.gtran_mkttype.equals("1")) //1: first hand
		{
			button_first_hand.setChecked(true);
		}

// set radiogroupMarket Listener
		radiogroupMarket.setOnCheckedChangeListener(this);

// RadioButton Date Range setting
		radiogroupDate = (RadioGroup) findViewById(R.id.radiogroupDate);
		radiogroupDate.setOrientation(LinearLayout.HORIZONTAL);

//RadioButton for radiogroupDate
		SegmentedControlButton button_day1 = new SegmentedControlButton(this);
		button_day1.setText(R.string.MapClient_DateRange1);
		button_day1.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_day1.iconBackGround = R.drawable.menu_left;
		button_day1.LeftCenterRight = "Left";
		radiogroupDate.addView(button_day1);
		toolbarIDDate.add(button_day1.getId());

//RadioButton for radiogroupDate
		SegmentedControlButton button_day2 = new SegmentedControlButton(this);
		button_day2.setText(R.string.MapClient_DateRange2);
		button_day2.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_day2.iconBackGround = R.drawable.menu_center;
		button_day2.LeftCenterRight = "Center";
		radiogroupDate.addView(button_day2);
		toolbarIDDate.add(button_day2.getId());

//RadioButton for radiogroupDate
		SegmentedControlButton button_day3 = new SegmentedControlButton(this);
		button_day3.setText(R.string.MapClient_DateRange3);
		button_day3.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_day3.iconBackGround = R.drawable.menu_center;
		button_day3.LeftCenterRight = "Center";
		radiogroupDate.addView(button_day3);
		toolbarIDDate.add(button_day3.getId());

//RadioButton for radiogroupDate
		SegmentedControlButton button_day4 = new SegmentedControlButton(this);
		button_day4.setText(R.string.MapClient_DateRange4);
		button_day4.toolbartype = MapClient_Setting.ToolBarType.NameOnly;
		button_day4.iconBackGround = R.drawable.menu_right;
		button_day4.LeftCenterRight = "Right";
		radiogroupDate.addView(button_day4);
		toolbarIDDate.add(button_day4.getId());

		//copy date range status from MapClient_Setting filtering
		if(MapClient_Setting.gtran_regdate.equals("0")) //day1
		{
			// A regdate outside 0 to 3 leaves no date button checked.
			button_day1.setChecked(true);
		}
		else if(MapClient_Setting.gtran_regdate.equals("1")) //day2
		{
			button_day2.setChecked(true);
		}
		else if(MapClient_Setting.gtran_regdate.equals("2")) //day3
		{
			button_day3.setChecked(true);
		}
		else if(MapClient_Setting.gtran_regdate.equals("3")) //day4
		{
			button_day4.setChecked(true);
		}

// set radiogroupDate Listener
		radiogroupDate.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Each group is matched by identity, and the checked id is turned into a code by its index
		// in that group's id list; an id missing from the list gives index -1, which matches no
		// branch, so nothing changes.
		if(group.equals(radiogroupTrans))
		{
			if(toolbarIDTrans != null)
			{
				// Switching kind replays the price bar with that kind's stored position. For
				// example, with buy at 50 and rent at 15, choosing rent sets txtype "1", moves the
				// bar to 15 and sets min 0, max 9999.
				if(toolbarIDTrans.indexOf(checkedId) == 0) //when checked id is button1 , transaction return 0
				{
					MapClient_Setting.gtran_txtype = "0";
					onProgressChanged_method(seekBarPrice,MapClient_Setting.gtran_seekbarPriceProgress,false);
				}
				else if(toolbarIDTrans.indexOf(checkedId) == 1) //when checked id is button2 , transaction return 1
				{
					MapClient_Setting.gtran_txtype = "1";
					onProgressChanged_method(seekBarPrice,MapClient_Setting.gtran_seekbarRentPriceProgress,false);
				}
			}
		}

		else if(group.equals(radiogroupMarket))
		{
			if(toolbarIDMarket != null)
			{
				// Market only records the code; no bar depends on it.
				if(toolbarIDMarket.indexOf(checkedId) == 0) //when checked id is button1 , transaction return 0
				{
					MapClient_Setting.gtran_mkttype = "0";
				}
				else if(toolbarIDMarket.indexOf(checkedId) == 1) //when checked id is button2 , transaction return 1
				{
					MapClient_Setting.gtran_mkttype = "1";
				}
			}
		}

		else if(group.equals(radiogroupDate))
		{
			if(toolbarIDDate != null)
			{
				// Date range only records the code; the four indexes map one-to-one onto regdate
				// "0" to "3".
				if(toolbarIDDate.indexOf(checkedId) == 0) //when checked id is button1 , transaction return 0
				{
					MapClient_Setting.gtran_regdate = "0";
				}
				else if(toolbarIDDate.indexOf(checkedId) == 1) //when checked id is button2 , transaction return 1
				{
					MapClient_Setting.gtran_regdate = "1";
				}
				else if(toolbarIDDate.indexOf(checkedId) == 2) //when checked id is button3 , transaction return 2
				{
					MapClient_Setting.gtran_regdate = "2";
				}
				else if(toolbarIDDate.indexOf(checkedId) == 3) //when checked id is button4 , transaction return 3
				{
					MapClient_Setting.gtran_regdate = "3";
				}
			}
		}
	}
}
