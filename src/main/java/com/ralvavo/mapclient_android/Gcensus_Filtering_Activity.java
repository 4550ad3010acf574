/*
 * Shows census fields in five groups in an expandable list and lets the user pick one.
 * prepareListData builds each group from parallel name, value and unit arrays through loopValue,
 * hands them to the inner adapter, and expands the group holding the field already in
 * MapClient_Setting.gcensus_field. Tapping a data row writes that field, its unit and a dialog
 * title into MapClient_Setting's static fields, shows a toast and closes the activity. Rows whose
 * value is the literal "oreo" are category rows and ignore taps. lastExpandedPosition is shared by
 * the initial expansion and the expand listener so that only one group stays open.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lets the user pick a census field.
 */

public class Gcensus_Filtering_Activity extends Activity {

	/**
	 * -1 means no group has been expanded yet.
	 */
	private int lastExpandedPosition = -1;
    /**
     * Refers to the inner adapter class declared below.
     */
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * Group titles in display order; each title is also the key into listDataChild.
     */
    List<String> listDataHeader;
    /**
     * Keyed by group title. The five titles are distinct, so each group keeps its own row list.
     */
    HashMap<String, List<gcensusListItem>> listDataChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.gcensus_filtering);

    	// get the listview
        expListView = (ExpandableListView) findViewById(R.id.gcensus_filtering_expandableListView1);

        // preparing list data
        prepareListData();

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Category rows are skipped, so a tap on one only falls through to return false.
				if (listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).IsType == false) {
	            	// Sets the selection the caller reads after finish. For the row built from
	            	// "t_pop" the field becomes "t_pop" and the unit "人".
	            	MapClient_Setting.gcensus_field = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusValue;
	            	MapClient_Setting.gcensus_valueType = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusType;
	            	// Title is the row's category plus its name. For the "t_pop" row, whose
	            	// category row is "居港人口", this gives "居港人口 : 總人口".
	            	MapClient_Setting.gcensus_dialog_title = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGcensusTypeOfArea() + " : " + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusName;

	                // Adds the group title in front of the dialog title, so the same row shows "人口
	                // : 居港人口 : 總人口".
	                Toast.makeText(v.getContext(),
	                        listDataHeader.get(groupPosition)
	                                + " : "
	                                + listDataChild.get(
	                                listDataHeader.get(groupPosition)).get(
	                                childPosition).getGcensusTypeOfArea() + " : " + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusName, Toast.LENGTH_LONG)
	                        .show();

	                // Closes the activity only after a data row is chosen; category rows leave it
	                // open.
	                finish();
                }
                // Returning false does not consume the click, so the list's default child-click
                // handling still runs.
                return false;
			}

        });

        // Keeps one group expanded at a time and records which one.
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Keep only one group expanded at a time
				if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                            // Collapses the previous group only when a different group opens; -1
                            // means none is recorded yet.
                            expListView.collapseGroup(lastExpandedPosition);
                        }
                        // Updated on every expansion, including re-expanding the same group, so
                        // the next expansion knows what to collapse.
                        lastExpandedPosition = groupPosition;

			}

        });

    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // Both collections are recreated on each call, so calling this again replaces all groups.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<gcensusListItem>>();

        // Adding header data
        listDataHeader.add("人口");
        listDataHeader.add("教育");
        listDataHeader.add("經濟");
        listDataHeader.add("住戶");
        listDataHeader.add("房屋/遷居");

        // Adding child data

        String gcensus_value[]  = {
        		 "oreo","t_pop","sr","oreo","age_1","age_2",	"age_3",
        		 "age_4",	"oreo",	"ma_m",	"ma_f",		"ma_o",	"oreo",		"nm_m",
        		 "nm_f",	"oreo",		"ul_can",	"ul_put",	"ul_eng",	"oreo",	"born_hk",	"born_chi",
        		 "born_else"
        };

        // Parallel to gcensus_value and gcensusType: index i of each array describes the same row.
        String[] gcensusName = {
        		"居港人口",	 "總人口", "性別比率",	"年齡結構", "< 15歲",	 "15-39歲",
        		"40-64歲",	 "65歲及以上", "年齡中位數",	     "男性",	     "女性",     "男女合計",
        		"15歲及以上人口婚姻狀況",	     "未婚男性",	     "未婚女性",
        		"5歲以上人口的慣用交談語言",	     "廣州話",	     "普通話及其他中國方言",     "英語及其他語言",
        		"出生地點",	     "香港",	     "中國內地／澳門／台灣",	     "其他地方"
        };

        // Unit text per row; category rows carry "oreo" here too, and an empty string gives a row
        // with no unit.
        String gcensusType[] = {
        		"oreo", "人",	"", "oreo", "%",	"%",	"%",	"%"
        		,   "oreo", "歲",	"歲",	"歲",   "oreo",	"%",	"%"
        		,   "oreo",	"%",	"%",	"%"
        		,   "oreo",	"%",	"%",	"%"
        };

        // A fresh list is passed for each group; loopValue clears and fills it, so groups never
        // share one list.
        listDataChild.put(listDataHeader.get(0),loopValue(gcensusName,gcensus_value,gcensusType,new ArrayList<gcensusListItem>())); // Header, Child data

        // The arrays are reassigned rather than edited, so the lists already stored for earlier
        // groups stay as they are.
        gcensus_value  = new String[]{
        		"oreo", "edu_pri", "edu_sec", "edu_ter"
        		,	"oreo",	"s_dc",	"oreo",	"s_mtr"	,"s_foot","s_bus","s_sb","s_oth"
        };

        gcensusName = new String[]{
        		"15歲及以上人口教育程度(最高就讀程度)",
        		"小學及以下",
        		"中學",
        		"專上教育",
        		"於香港院校就讀全日制課程的人口",
        		"同一區議會分區就讀",
        		"於香港院校就讀全日制 課程的人口前赴上課地點的主要交通方式",
        		"香港地鐵",
        		"步行",
        		"巴士",
        		"校車/學校私家小巴",
        		"其他"
        };
        
        gcensusType = new String[]{
        		"oreo", "%",	"%",	"%"
        		,   "oreo", "%",	"oreo",	"%",	"%",	"%",	"%",	"%"

        };
        
        // Group 1 gets twelve rows, two of which are category rows starting new areas.
        listDataChild.put(listDataHeader.get(1), loopValue(gcensusName,gcensus_value,gcensusType,new ArrayList<gcensusListItem>()));

        gcensus_value  = new String[]{
        		 "oreo", "wp",	"wp_ee",	"wp_er",	"wp_fw",
        		 "oreo", "nwp",	"nwp_stu",	"nwp_nonstu",
        		 "oreo",	"wp_a",	"wp_b",		"wp_c",	"wp_d"	,"wp_e"	,
        		 "oreo",	"wp_g",	"wp_h",		"wp_I",	"wp_f",
        		 "oreo",	"mi_3",	"mi_2",		"mi_1",	"oreo",		"mi_3_xfdh",	"mi_2_xfdh",	"mi_1_xfdh",
        		 "oreo",	"whr_3",	"whr_2",	"whr_1",	"oreo",	"whr_3_xfdh",	"whr_2_xfdh",	"whr_1_xfdh"
        		 ,"oreo",	"wp_dc",	"oreo",		"wp_mtr", "wp_bus","wp_foot","wp_plb", "wp_oth"
        };

        gcensusName = new String[]{
        		"工作人口",
        		"總人數",
        		"僱員",
        		"僱主",
        		"自僱作業者主及無酬家庭從業員",
        		"非工作人口",
        		"總人數",
        		"學生",
        		"非學生",
        		"工作人口職業分布",
        		"經理及行政級人員",
        		"專業人員及輔助專業人員",
        		"文書支援、服務工作及銷售人員",
        		"工藝及有關人員、機台及機器操作員及裝配員",
        		"非技術工人、漁農業熟練工人及不能分類的職業",
        		"工作人口行業分布",
        		"進出口、批發及零售業、住宿及膳食服務業",
        		"運輸、倉庫、郵政及速遞服務業、資訊及通訊業、金融及保險業、地產、專業或商用服務",
        		"公共行政、教育、人類醫療保健及社工活動、雜項社會及個人服務",
        		"製造業、建造業及其他行業",
        		"工作人口每月主要職業收入",
        		"上25%",
        		"中位數",
        		"下25%",
        		"工作人口每月主要職業收入（不包括外籍家庭傭工）",
        		"上25%",
        		"中位數",
        		"下25%",
        		"所有工作的每周通常工作時數",
        		"上25%",
        		"中位數",
        		"下25%",
        		"所有工作的每周通常工作時數（不包括外籍家庭傭工）",
        		"上25%",
        		"中位數",
        		"下25%",
        		"在港有固定工作地點的工作人口",
        		"於同一區議會分區工作（包括於家中工作）",
        		"在港有固定工作地點的工作人口前赴工作地點的主要交通方式",
        		"香港鐵路",
        		"巴士",
        		"步行",
        		"公共小巴",
        		"其他"
        };

        gcensusType = new String[]{
        		"oreo", "人",	"%",	"%",	"%",
        		"oreo", "人",	"%",	"%",
        		"oreo",		"%",	"%",	"%",	"%"	,"%"	,
        		"oreo",		"%",	"%",	"%",	"%",
        		"oreo",		"$",	"$",	"$",	"oreo",		"$",	"$",	"$",
        		"oreo",		"小時", "小時",  "小時",	"oreo",		"小時",		"小時",	"小時",
        		"oreo",	"%",   "oreo",	"%",	"%",	"%",	"%",	"%"

        };
        // Group 2 has several category rows, and each one resets the area used by the rows after
        // it.
        listDataChild.put(listDataHeader.get(2), loopValue(gcensusName,gcensus_value,gcensusType,new ArrayList<gcensusListItem>()));

        gcensus_value  = new String[]{"oreo", "dh",	"oreo",	"dhz_1",	"dhz_2",	"dhz_3",
					"adhz",	"oreo",	"dhc_1",	"dhc_2",	"dhc_3",
					"oreo",	"dhi_3",	"dhi_2",	"dhi_1",
					"oreo",	"dhi_xfdh_3",	"dhi_xfdh_2",	"dhi_xfdh_1",
					"oreo",	"ma_hh",	"oreo",	"dhn_c",	"dhn_nc"};

        gcensusName = new String[]{
						"家庭住戶",
						"家庭住戶數目",
						"住戶人數",
						"1至3人",
						"4人",
						"5人或以上",
						"家庭住戶平均每戶人數",
						"住戶結構",
						"核心家庭",
						"親屬關係",
						"其他",
						"家庭住戶每月收入",
						"上25%",
						"中位數",
						"下25%",
						"家庭住戶每月收入（不包括外籍家庭傭工）",
						"上25%",
						"中位數",
						"下25%",
						"家庭住戶戶主",
						"年齡中位數",
						"家庭住戶戶主國籍",
						"中國籍",
						"非中國籍"};

        gcensusType = new String[]{
        		"oreo", "戶",	"oreo",	"%",	"%",	"%",
        		"人",	"oreo",	"%",	"%",	"%",
        		"oreo",	"$",	"$",	"$",
        		"oreo",	"$",	"$",	"$",
        		"oreo",	"歲",   "oreo",	"%",	"%" };

       	// Group 3 rows are keyed by the fourth header.
       	listDataChild.put(listDataHeader.get(3), loopValue(gcensusName,gcensus_value,gcensusType,new ArrayList<gcensusListItem>()));

        gcensus_value  = new String[]{
        		 "oreo",	"dh_r1",	"dh_r3",	"dh_r4",	"dh_r5",	"dh_ro",
        		 "oreo",	"anr_h",	"anr_p",
        		 "oreo",	"fa_3",		"fa_2",		"fa_1",
        		 "oreo",	"dh_ocm",	"dh_ocwm",	"dh_st",	"dh_oth",
        		 "oreo",	"dhm_loan",	"dhm_lr",	"dhm_lp",
        		 "oreo",	"dm_r",	"dmr_ir",
        		 "oreo",	"dm_r1",	"dm_r2",	"dm_r3",	"dm_r4"};

        gcensusName = new String[]{
        		"家庭住戶居所內的自用廳房數目(不包括廚房及浴室／廁所)",
        		"1至2間",
        		"3間",
        		"4間",
        		"5間及以上",
        		"沒有自用廳房",
        		"平均廳房(不包括廚房及浴室／廁所)數目",
        		"每個家庭住戶",
        		"每人",
        		"家庭住戶的居所樓面面積",
        		"上25%",
        		"中位數",
        		"下25%",
        		"家庭住戶居所租住權",
        		"自置 - 有按揭供款或借貸還款",
        		"自置 - 沒有按揭供款及借貸還款",
        		"全租",
        		"其他",
        		"居於自置屋宇單位及有按揭或貸款的家庭住戶",
        		"每月按揭供款及借貸還款中位數",
        		"按揭供款及借貸還款與收入比率中位數",
        		"尚餘按揭供款或借貸還款年期中位數",
        		"居於租住居所的家庭住戶",
        		"每月租金中位數",
        		"租金與收入比率中位數",
        		"單戶主家庭住戶的5年前居住地區",
        		"仍居舊址",
        		"居於同一區議會分區（曾遷移）",
        		"居於不同區議會分區（曾遷移）",
        		"居於香港以外地方"};
        gcensusType = new String[]{
        		"oreo",	"%",    "%",	"%",	"%",	"%",
        		"oreo",	"廳房",	"廳房",
        		"oreo",	"平方米",	"平方米",	"平方米",
        		"oreo",	"%",	"%",	"%",	"%",
        		"oreo",		"$",	"%",	"年",
        		"oreo",		"$",	"%",
        		"oreo",		"%",	"%",	"%",	"%"
        };

       	// Last group; every header now has a row list before the adapter is created.
       	listDataChild.put(listDataHeader.get(4), loopValue(gcensusName,gcensus_value,gcensusType,new ArrayList<gcensusListItem>()));

       	// The adapter keeps these same header and child collections.
       	listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // Expand the group holding the currently selected field
        for (int hd = 0; hd < listDataHeader.size();hd++) {
        	// Scans every row of every group for the current field and does not stop at the first
        	// match.
        	for (int ch = 0; ch < listDataChild.get(listDataHeader.get(hd)).size();ch++) {
        		if (listDataChild.get(listDataHeader.get(hd)).get(ch).gcensusValue.equals(MapClient_Setting.gcensus_field)) {
    			// Each group with a matching row is expanded, and lastExpandedPosition ends at the
    			// last one.
    			expListView.expandGroup(hd);
    			// Set by hand because the expand listener is not attached yet when this runs.
    			lastExpandedPosition = hd;
    			}
        	}
        }
    }

    /*
     * Builds the rows of one group. A value of "oreo" marks a category row;
     * the rows after it take its name as their area.
     */
    public List<gcensusListItem> loopValue(String[] gcensusName, String[] gcensus_value ,String[] gcensusType,List<gcensusListItem> list) {
    	// Only name and unit lengths are compared; the value array is indexed with the same
    	// positions, so it must be at least as long as gcensusType.
    	if (gcensusType.length != gcensusName.length) {
			// On a length mismatch no rows are built and null is returned.
			return null;
		}

    	// The list passed in is emptied first, so only the rows from these arrays are returned.
    	list.clear();
    	// Rows before the first "oreo" value keep this empty area.
    	String categoryValue = "";
    	for (int gr = 0; gr < gcensusType.length; gr++) {
    		// A category row sets the area for itself and every following row until the next
    		// "oreo". For the values "oreo", "t_pop", "sr", the name at index 0 becomes the area
    		// of all three rows.
    		if (gcensus_value[gr].equals("oreo")) {
    			categoryValue = gcensusName[gr];
    		}
    		// Category rows are added as items too, so they appear in the list as headers.
    		list.add(new gcensusListItem(gcensusName[gr],gcensus_value[gr],gcensusType[gr],categoryValue));
    	}
    	return list;
    }

    /**
     * One row of a group: display name, field key, unit, and the name of the category row it falls
     * under.
     */
    public class gcensusListItem {
	private String gcensusName = "";
	private String gcensusValue = "";
	/**
	 * True only for rows whose value is "oreo"; the click handler and getChildView use it to tell
	 * category rows from data rows.
	 */
	private Boolean IsType = false;
	private String gcensusType = "";
	private String gcensusTypeOfArea = "";

		public gcensusListItem(String gcensusName, String gcensusValue, String gcensusType, String gcensusTypeOfArea) {
			this.gcensusName = gcensusName;
			this.gcensusValue = gcensusValue;
			this.gcensusType = gcensusType;
			// The category flag comes from the value alone, not from the unit or the name.
			if (this.gcensusValue.equals("oreo")) {
				IsType = true;
			}
			this.gcensusTypeOfArea = gcensusTypeOfArea;
		}

		public String getGcensusName() {
			return gcensusName;
		}

		public String getGcensusValue() {
			return gcensusValue;
		}

		public Boolean getIsType() {
			return IsType;
		}

		public String getGcensusType() {
			return gcensusType;
		}

		public String getGcensusTypeOfArea() {
			return gcensusTypeOfArea;
		}

	}

/**
 * Feeds the list from the activity's header list and child map: one group per header, one child
 * per row item.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * A single holder field is reused by every getGroupView call and reloaded from the row's tag
	 * each time.
	 */
	private GroupViewHolder groupViewHolder;
	private Context ctx;
	private List<String> listDataHeader;
	private HashMap<String, List<gcensusListItem>> listDataChild;

	public ExpandableListAdapter(Context ctx, List<String> listDataHeader,
								 HashMap<String, List<gcensusListItem>> listDataChild) {
		this.ctx = ctx;
		this.listDataHeader = listDataHeader;
		this.listDataChild = listDataChild;
	}

	/*Child Row*/
	@Override
	public gcensusListItem getChild(int groupPosition, int childPosititon) {
		// Looks up the group's title, then the row list stored under it.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.get(childPosititon);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are just positions, which matches hasStableIds returning false.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, final int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		final ChildViewHolder holder;
		// A new row is inflated and its holder attached only when no recycled view is supplied;
		// otherwise the cached holder is reused.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.rowlayout_gcensus,
					null);

			holder = new ChildViewHolder();
			holder.txtName = (TextView) convertView
					.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3);
			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.rowlayout_gcensus_RelativeLayout1);

			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		final gcensusListItem childItem = getChild(groupPosition, childPosition);

		// These four views of the shared row layout are hidden on every call, including recycled
		// rows.
		convertView.findViewById(R.id.rowlayout_gcensus_txtID).setVisibility(View.GONE);
		convertView.findViewById(R.id.rowlayout_gcensus_txtordcol).setVisibility(View.GONE);
		convertView.findViewById(R.id.rowlayout_gcensus_txtShort_c1).setVisibility(View.GONE);
		convertView.findViewById(R.id.rowlayout_gcensus_txtimg1).setVisibility(View.GONE);

		// Only the name is shown; units and areas are not displayed in the list.
		holder.txtName.setText(childItem.gcensusName);


		/*Check for Type or Data*/
		if (childItem.IsType == true) {
			// Both branches set padding, background, color and size, so a recycled row never keeps
			// the style of the row it showed before.
			holder.relativeLayout.setPadding(0, 0, 0, 0);
			holder.relativeLayout.setBackgroundColor(0xFF666666);
			holder.txtName.setTextColor(0xFFFFFFFF);
			holder.txtName.setTextSize(15);
		} else {
			// Data rows use the selector drawable with wider padding and larger text.
			holder.relativeLayout.setBackgroundDrawable(convertView.getResources().getDrawable(R.drawable.selector_group));
			holder.relativeLayout.setPadding(50, 20, 50, 20);
			holder.txtName.setTextColor(0xFF000000);
			holder.txtName.setTextSize(20);
			// Highlights the row for the current selection; other data rows are reset to black
			// just above.
			if (childItem.gcensusValue.equals(MapClient_Setting.gcensus_field)) {
				holder.txtName.setTextColor(0xFF6699FF);
			}

		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Row count includes category rows.
		return this.listDataChild.get(this.listDataHeader.get(groupPosition))
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return this.listDataHeader.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return this.listDataHeader.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/*Group or category row*/
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		final String groupName = (String) getGroup(groupPosition);

		// Same view recycling as child rows, using the group layout.
		if (convertView == null) {
			LayoutInflater infalInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.gcensus_filtering_list_group,
					null);

			groupViewHolder = new GroupViewHolder();
			groupViewHolder.txtName = (TextView) convertView
					.findViewById(R.id.gcensus_filtering_list_group_txtName);
			groupViewHolder.linearLayout = (LinearLayout) convertView.findViewById(R.id.gcensus_filtering_list_group_LinearLayout1);

			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}

		// Bold type and padding are reapplied on every call, not only when the view is first
		// inflated.
		groupViewHolder.txtName.setTypeface(null, Typeface.BOLD);
		groupViewHolder.txtName.setText(groupName);
		groupViewHolder.linearLayout.setPadding(0, 10, 0, 10);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Row ids change if the data changes, because they are only positions.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child, including category rows, can be clicked; the click handler ignores category
		// rows.
		return true;
	}

	/**
	 * Caches the name text and the background layout of a child row so they are not looked up
	 * again on reuse.
	 */
	public final class ChildViewHolder {
		TextView txtName;
		RelativeLayout relativeLayout;
	}

	/**
	 * Caches the title text and the layout of a group row.
	 */
	public final class GroupViewHolder {
		TextView txtName;
		LinearLayout linearLayout;
	}

}
}
