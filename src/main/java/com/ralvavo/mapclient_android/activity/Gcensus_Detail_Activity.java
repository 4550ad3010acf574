/*
 * Shows census details for one map item chosen elsewhere in the app, in five categories picked
 * from an image button strip, each split into titled groups shown in a horizontal grid and a list
 * of values. onCreate starts an XML download for the item, then builds a gcensusListItem from one
 * category's parallel value/name/type arrays, choosing the category whose values contain
 * MapClient_Setting.gcensus_field. reloadGridView rebuilds all three adapters from the shared
 * state: listItem, the two selection indexes and listOfGcensusDetail. The download result arrives
 * in XMLDownloaded, which stores listOfGcensusDetail and reveals the header and value list. The
 * list adapter looks up each field key in the first downloaded record and formats it with its
 * unit.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGcensusDetail;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.twowaygridview.TwoWayAdapterView;
import com.ralvavo.mapclient_android.twowaygridview.TwoWayGridView;
import com.ralvavo.mapclient_android.util.StringUtils;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Acts as its own download callback: it is passed to XMLAsync_download and receives the result
 * through XMLDownloaded.
 */
public class Gcensus_Detail_Activity extends Activity implements XMLDownloadInterface {
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    private TextView populationLabel;
    private TextView gcenBtn;
    private TextView iprnTv;
    private TextView iprnTitleTv;
    private View gcensusLayout;
    private TwoWayGridView twoWayGridView;
    private TwoWayGridView buttonGridView;
    ListView valueList;
    private Gcensus_Detail_GridViewAdapter gridAdapter;
    private Gcensus_Detail_ButtonGridViewAdapter gridBtnAdapter;
    private XMLAsync xmlAsync;
    /**
     * Group titles for the horizontal grid, one per group of listItem; reloadGridView clears and
     * refills this same list before building a new grid adapter over it.
     */
    private ArrayList<String> grid_view_item = new ArrayList<String>();
    /**
     * Index of the selected group inside listItem; grid getView compares it with each position to
     * highlight one title, and reloadGridView uses it to pick the group for the value list.
     */
    public int grid_view_select_item = 0;
    /**
     * Index of the chosen category button, 0 to 4 in the order of the switch in the button
     * listener; starts at 1 until onCreate matches gcensus_field against the value arrays.
     */
    public int grid_view_btn_select_item = 1;
    /**
     * Stays null until XMLDownloaded stores a downloaded ListOfGcensusDetail; the list adapter
     * then reads only its first record.
     */
    private ListOfGcensusDetail listOfGcensusDetail = null;
    /**
     * Groups for the current category; reloadGridView, the grid listeners and the label click all
     * read it, so it has to be set before any of them run.
     */
    gcensusListItem listItem;
    /**
     * Each category uses three parallel arrays of equal length: field keys, display names and unit
     * suffixes. An "oreo" entry starts a group, and its name is the group title; the first entry
     * must be "oreo" or gcensusListItem fails on its first non-header entry.
     */
    String[] PopulationValue = {  "oreo", "t_pop",      "sr",             "oreo",     "age_1",      "age_2",      "age_3",      "age_4",  "oreo",  "ma_m",     "ma_f",     "ma_o",       "oreo",      "nm_m",     "nm_f",    "oreo",            "ul_can",   "ul_put",   "ul_eng",   "oreo",             "born_hk",      "born_chi",   "born_else" };
    String[] PopulationName = {   "居港人口", "總人口",         "性別比率",          "年齡結構",         "< 15歲",  "15-39歲",     "40-64歲",      "65歲及以上",  "年齡中位數", "男性",      "女性",      "男女合計",         "15歲及以上人口婚姻狀況", "未婚男性",  "未婚女性",     "5歲以上人口的慣用交談語言", "廣州話", "普通話及其他中國方言", "英語及其他語言", "出生地點",           "香港",     "中國內地／澳門／台灣",  "其他地方" };
    /**
     * Unit suffixes appended after each formatted value; "$" is placed before the number instead,
     * and an empty string, as for "sr", adds no unit.
     */
    String[] PopulationType = {  "oreo", "人",         "",              "oreo",      "%",           "%",          "%",             "%",  "oreo",     "歲",      "歲",        "歲",            "oreo",                "%",       "%",         "oreo",             "%",       "%",                  "%",        "oreo",              "%",          "%",                "%" };
    String[] EducationValue = {  "oreo", "edu_pri",   "edu_sec",             "edu_ter",  "oreo",      "s_dc",       "oreo",     "s_mtr",      "s_foot",  "s_bus",  "s_sb",     "s_oth" };
    String[] EducationName = {    "15歲及以上人口教育程度(最高就讀程度)", "小學及以下",        "中學",                 "專上教育", "於香港院校就讀全日制課程的人口",   "同一區議會分區就讀",    "於香港院校就讀全日制 課程的人口前赴上課地點的主要交通方式",     "香港鐵路（本地線）",  "步行",    "巴士",     "校車/學校私家小巴",    "其他"  };
    String[] EducationType = {   "oreo", "%",           "%",                  "%",          "oreo",        "%",         "oreo",         "%",             "%",       "%",      "%",          "%" };
    String[] EconomyValue = {  "oreo", "wp",      "wp_ee",      "wp_er", "wp_fw",   "oreo",    "nwp",     "nwp_stu",    "nwp_nonstu",  "oreo",   "wp_a",    "wp_b",   "wp_c",     "wp_d",     "wp_e",   "oreo",     "wp_g",    "wp_h",      "wp_I",    "wp_f",     "oreo",        "mi_3",      "mi_2",   "mi_1",   "oreo",         "mi_3_xfdh", "mi_2_xfdh", "mi_1_xfdh", "oreo", "whr_3",  "whr_2",  "whr_1",  "oreo", "whr_3_xfdh", "whr_2_xfdh", "whr_1_xfdh", "oreo", "wp_dc",   "oreo", "wp_mtr",  "wp_bus", "wp_foot", "wp_plb", "wp_oth" };
    String[] EconomyName = {   "工作人口",  "總人數",        "僱員",        "僱主",     "自僱作業者主及無酬家庭從業員",               "非工作人口",  "總人數",   "學生",        "非學生",       "工作人口職業分布",   "經理",    "專業人員及輔助專業人員",   "文書支援人員、服務及銷售人員",  "工藝及有關人員、機台及機器操作員及裝配員", "非技術工人、漁農業熟練工人及不能分類的職業",  "工作人口行業分布", "進出口、批發及零售業、住宿及膳食服務業",    "運輸、倉庫、郵政及速遞服務業、資訊及通訊業、金融及保險業、地產、專業或商用服務", "公共行政、教育、人類醫療保健及社工活動、雜項社會及個人服務",  "製造業、建造業及其他行業", "工作人口每月主要職業收入",  "上25%",          "中位數",         "下25%",         "工作人口每月主要職業收入（不包括外籍家庭傭工）", "上25%",    "中位數",  "下25%",  "所有工作的每周通常工作時數",    "上25%", "中位數", "下25%", "所有工作的每周通常工作時數（不包括外籍家庭傭工）", "上25%",       "中位數",           "下25%",            "在港有固定工作地點的工作人口",  "於同一區議會分區工作（包括於家中工作）", "在港有固定工作地點的工作人口前赴工作地點的主要交通方式", "香港鐵路（本地線）",  "巴士", "步行", "公共小巴", "其他"  };
    String[] EconomyType = {    "oreo", "人",      "%",       "%",      "%",                "oreo",    "人",      "%",      "%",    "oreo",          "%",     "%",       "%",             "%",       "%",       "oreo",     "%",        "%",          "%",       "%",       "oreo", "$",            "$",    "$", "oreo",            "$",     "$",    "$",    "oreo", "小時",     "小時",  "小時",      "oreo", "小時",    "小時",    "小時",     "oreo", "%",         "oreo", "%",        "%",    "%",      "%",   "%" };
    String[] ResidentValue = {  "oreo", "dh",      "oreo",        "dhz_1", "dhz_2",           "dhz_3",      "adhz",             "oreo",        "dhc_1",   "dhc_2",         "dhc_3",   "oreo",   "dhi_3",  "dhi_2",   "dhi_1",     "oreo",             "dhi_xfdh_3",       "dhi_xfdh_2",    "dhi_xfdh_1",   "oreo",        "ma_hh",    "oreo",    "dhn_c",    "dhn_nc" };
    String[] ResidentName = {    "家庭住戶",   "家庭住戶數目",    "住戶人數",     "1至3人",    "4人",     "5人或以上",     "家庭住戶平均每戶人數",      "住戶結構", "核心家庭",  "親屬關係",     "其他",                   "家庭住戶每月收入", "上25%",    "中位數",    "下25%",      "家庭住戶每月收入（不包括外籍家庭傭工）", "上25%", "中位數",   "下25%",         "家庭住戶戶主",   "年齡中位數",      "家庭住戶戶主國籍", "中國籍", "非中國籍" };
    String[] ResidentType = {   "oreo",  "戶",       "oreo",          "%",         "%",      "%",         "人",          "oreo",         "%",         "%",     "%",            "oreo",       "$",     "$",         "$",          "oreo",      "$",              "$",               "$",               "oreo",       "歲",       "oreo",            "%",                "%"  };
    String[] HousesValue = {    "oreo",   "dh_r1",    "dh_r3",    "dh_r4",    "dh_r5",   "dh_ro",    "oreo",        "anr_h",         "anr_p",     "oreo", "fa_3",      "fa_2",      "fa_1",      "oreo",    "dh_ocm",   "dh_ocwm",   "dh_st",     "dh_oth",       "oreo",          "dhm_loan",   "dhm_lr",    "dhm_lp",    "oreo",       "dm_r",         "dmr_ir",  "oreo",  "dm_r1",   "dm_r2",  "dm_r3",    "dm_r4",    "oreo",  "dh_old",   "dh_old_1",  "dh_old_2",  "oreo",  "dh_old_ocm",  "dh_old_ocwm",  "dh_old_st",  "dh_old_oth" };
    String[] HousesName = {  "家庭住戶居所內的自用廳房數目(不包括廚房及浴室／廁所)",  "1至2間",     "3間",    "4間",    "5間及以上",  "沒有自用廳房", "平均廳房(不包括廚房及浴室／廁所)數目", "每個家庭住戶",  "每人",                               "家庭住戶的居所樓面面積",              "上25%",         "中位數",         "下25%",         "家庭住戶居所租住權", "自置 - 有按揭供款或借貸還款",    "自置 - 沒有按揭供款及借貸還款",     "全租", "其他",      "居於自置屋宇單位及有按揭或貸款的家庭住戶",             "每月按揭供款及借貸還款中位數",  "按揭供款及借貸還款與收入比率中位數",  "尚餘按揭供款或借貸還款年期中位數",    "居於租住居所的家庭住戶", "每月租金中位數", "租金與收入比率中位數", "單戶主家庭住戶的5年前居住地區", "仍居舊址", "居於同一區議會分區（曾遷移）",   "居於不同區議會分區（曾遷移）",  "居於香港以外地方", "只有65歲及以上長者的家庭住戶", "只有65歲及以上長者居住的家庭住戶數目", "1",  "2或以上",    "只有65歲及以上長者的家庭住戶居所租住權",   "自置，有按揭供款或借貸還款",    "自置，沒有按揭供款及借貸還款",     "全租", "其他"  };
    String[] HousesType = {    "oreo",  "%",        "%",      "%",       "%",       "%",         "oreo",     "廳房",        "廳房",           "oreo",   "平方米",      "平方米",      "平方米",      "oreo",   "%",          "%",         "%",        "%",            "oreo",     "$",             "%",     "年",            "oreo",    "$",             "%",          "oreo",    "%",       "%",      "%",      "%",        "oreo",    "戶",        "%",        "%",      "oreo",   "%",            "%",         "%",   "%"    };

    /**
     * Five images per state, indexed like the category cases 0 to 4; the selected button shows its
     * buttonOnClickImg entry at the same index.
     */
    int[] buttonDefaultImg = { R.drawable.btn_lv1_1,R.drawable.btn_lv1_2,R.drawable.btn_lv1_3,R.drawable.btn_lv1_4,R.drawable.btn_lv1_5 };
    int[] buttonOnClickImg = { R.drawable.btn_lv1_1_on,R.drawable.btn_lv1_2_on,R.drawable.btn_lv1_3_on,R.drawable.btn_lv1_4_on,R.drawable.btn_lv1_5_on };

    /**
     * Groups digits by thousands and drops the fraction, rounding with DecimalFormat's default
     * half-even mode: 1234567.0 becomes "1,234,567" in the default locale.
     */
    NumberFormat defaultFormat = new DecimalFormat("#,###,###");

	/**
	 * Order matters here: the download starts first, init sets listItem and the views,
	 * reloadGridView fills the adapters, and only then are the selection indexes matched to
	 * gcensus_field, so they take effect on the next redraw or reload.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.gcensus_detail);
		
        //start xml
		xmlAsync = new XMLAsync();
		// Fills the gcensus_detail template with an empty first argument, then the selected item's
		// id, language, identifier, library, platform and version; the "Gcensus_Detail_Activity"
		// string comes back as xmlCategory.
		xmlAsync.XMLAsync_download(this,
									"Gcensus_Detail_Activity",
									String.format(MapClient_Setting.gcensus_detail,"", MapClient_Setting.gcensusAItem.id, MapClient_Setting.lang, MapClient_Setting.uniqueIdentifier, MapClient_Setting.library, MapClient_Setting.platform,  MapClient_Setting.versionString));

		// Binds the views and picks listItem from gcensus_field; reloadGridView below reads
		// listItem and would fail if it were still null.
		init();
		
		// At this point listOfGcensusDetail is usually still null, so the list shows raw keys, but
		// init has hidden it until the download succeeds.
		reloadGridView();

		
		// Tapping a group title moves the highlight and shows that group's values; both adapters
		// are rebuilt inside reloadGridView.
		twoWayGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
				grid_view_select_item = position;
				gridAdapter.notifyDataSetChanged();
				
				reloadGridView();
				// Sets the value list to the tapped group, the same one reloadGridView just chose
				// from grid_view_select_item.
				valueList.setAdapter(new Gcensus_Detail_ListAdapter(view.getContext(), listItem.getGcensusGroupItems().get(position), listOfGcensusDetail));
			}
		});
		
		// Tapping a category button swaps listItem for that category's groups and redraws the
		// button strip with the new choice highlighted.
		buttonGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(TwoWayAdapterView<?> parent, View view, int position, long id) {
				grid_view_btn_select_item = position;
				// The group index is reset because categories differ in size: Population has six
				// groups but Education only three, so keeping group 5 would index past the end of
				// the new list.
				grid_view_select_item = 0;
				
				gridBtnAdapter.notifyDataSetChanged();
				// Positions outside 0 to 4 leave listItem unchanged; the adapter only ever shows
				// five buttons.
				switch (position){
				case 0:
					listItem = new gcensusListItem("人口", PopulationValue, PopulationName,PopulationType);
					break;
				case 1:
					listItem = new gcensusListItem("教育", EducationValue,EducationName,EducationType);
					break;
				case 2:
					listItem = new gcensusListItem("經濟", EconomyValue,EconomyName,EconomyType);
					break;
				case 3:
					listItem = new gcensusListItem("住戶", ResidentValue, ResidentName,ResidentType);
					break;
				case 4:
					listItem = new gcensusListItem("房屋/遷居", HousesValue, HousesName,HousesType);
					break;
				}
				
				reloadGridView();
			}
		});
	
		// Tests the same arrays in the same order as init, so the highlighted button matches the
		// category init loaded; a key found in no array leaves the index at 1.
		if( Arrays.asList(PopulationValue).contains(MapClient_Setting.gcensus_field) ){
			grid_view_btn_select_item = 0;
		}else if(Arrays.asList(EducationValue).contains(MapClient_Setting.gcensus_field)){
			grid_view_btn_select_item = 1;
		}else if(Arrays.asList(EconomyValue).contains(MapClient_Setting.gcensus_field)){
			grid_view_btn_select_item = 2;
		}else if(Arrays.asList(ResidentValue).contains(MapClient_Setting.gcensus_field)){
			grid_view_btn_select_item = 3;
		}else if(Arrays.asList(HousesValue).contains(MapClient_Setting.gcensus_field)){
			grid_view_btn_select_item = 4;
		}
		
		// Selects the group of listItem whose keys contain gcensus_field; if several did, the last
		// match would win since the loop doesn't stop. For "age_2" in Population the group [oreo,
		// age_1..age_4] at index 1 is chosen.
		for(int index=0;index<listItem.getGcensusGroupItems().size();index++){
			gcensusGroupItem item = listItem.getGcensusGroupItems().get(index);
			if( item.getItemValue().contains(MapClient_Setting.gcensus_field)){
				grid_view_select_item = index;
			}
		}
		
	}
	
	/**
	 * Rebuilds every adapter from current state instead of updating them, so after any change to
	 * listItem, the indexes or listOfGcensusDetail a single call brings all three views in line.
	 */
	private void reloadGridView(){
		// Index 0 of each group's names is the "oreo" header, so each grid title is the group
		// title; for Education the grid gets three titles.
		grid_view_item.clear();
		
		for(int i=0; i<listItem.Count();i++){
			grid_view_item.add(listItem.getGcensusGroupItems().get(i).getItemName().get(0));
		}
		 
		// A new button adapter is built on every reload, so the strip highlight always reflects
		// grid_view_btn_select_item.
		buttonGridView.setAdapter(gridBtnAdapter = new Gcensus_Detail_ButtonGridViewAdapter(Gcensus_Detail_Activity.this,buttonDefaultImg,buttonOnClickImg));
		// Only the fifth category scrolls the button strip to its button; the other choices leave
		// the strip where it was.
		if(grid_view_btn_select_item == 4){
			buttonGridView.setSelection(grid_view_btn_select_item);
		}
		// grid_view_select_item must be below listItem's group count here, which the button
		// listener ensures by resetting it to 0.
		valueList.setAdapter(new Gcensus_Detail_ListAdapter(this, listItem.getGcensusGroupItems().get(grid_view_select_item), listOfGcensusDetail));
		// The grid adapter holds the same grid_view_item list that was just refilled.
		twoWayGridView.setAdapter(gridAdapter = new Gcensus_Detail_GridViewAdapter(this, grid_view_item));
		twoWayGridView.setSelection(grid_view_select_item);
	}

	/**
	 * Looks up every view from the gcensus_detail layout, hides the detail areas until data
	 * arrives and loads the category that holds gcensus_field.
	 */
	private void init() {
		 txt1 = (TextView) findViewById(R.id.gcensus_detail_textView1);
		 txt2 = (TextView) findViewById(R.id.gcensus_detail_textView2);
		 txt3 = (TextView) findViewById(R.id.gcensus_detail_textView3);
		 populationLabel = (TextView) findViewById(R.id.tv_population_label);
		 gcenBtn = (TextView) findViewById(R.id.tv_label);
		 iprnTv = (TextView) findViewById(R.id.tv_iprn);
		 iprnTitleTv = (TextView) findViewById(R.id.tv_iprn_title);
		 gcensusLayout = findViewById(R.id.rl_gcensus);
		 
		twoWayGridView = (TwoWayGridView) findViewById(R.id.gcensus_detail_gridView1);
		buttonGridView = (TwoWayGridView) findViewById(R.id.gcensus_detail_gridView2);
		valueList = (ListView) findViewById(R.id.gcensus_detail_listView1);
		// Both stay hidden until XMLDownloaded receives a record with a code_id.
		valueList.setVisibility(View.INVISIBLE);
		gcensusLayout.setVisibility(View.GONE);
		
		// Same test order as the end of onCreate; a key that appears in none of the five arrays
		// leaves listItem null.
		if( Arrays.asList(PopulationValue).contains(MapClient_Setting.gcensus_field) ){
			listItem = new gcensusListItem("人口", PopulationValue, PopulationName, PopulationType);
		}else if(Arrays.asList(EducationValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("教育", EducationValue,EducationName,EducationType);
		}else if(Arrays.asList(EconomyValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("經濟", EconomyValue,EconomyName,EconomyType);
		}else if(Arrays.asList(ResidentValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("住戶", ResidentValue,ResidentName,ResidentType);
		}else if(Arrays.asList(HousesValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("房屋/遷居", HousesValue,HousesName,HousesType);
		}
		// The label opens WebviewActivity with a URL for the first field of the selected group.
		gcenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Intent intent = new Intent(Gcensus_Detail_Activity.this, WebviewActivity.class);
				
				// Index 1 skips the "oreo" header and takes the group's first real key, such as
				// "t_pop" for Population group 0.
				String itemValue = listItem.getGcensusGroupItems().get(grid_view_select_item).getItemValue().get(1);
				// Reads H5Url from the first downloaded record, so the click depends on
				// XMLDownloaded having stored a detail list; for "t_pop" the URL ends with
				// "&field=t_pop&platform=Android".
				intent.putExtra("url", listOfGcensusDetail.list.get(0).H5Url+"&field="+itemValue+"&platform=Android");
				Gcensus_Detail_Activity.this.startActivity(intent);
			}
		});
		
	}

	/**
	 * Draws group titles for the horizontal grid, reading the outer grid_view_select_item at draw
	 * time to decide which title is highlighted.
	 */
	public class Gcensus_Detail_GridViewAdapter extends BaseAdapter{
		private Context ctx;
		private ArrayList<String>gridViewTitle;
		
		public Gcensus_Detail_GridViewAdapter(Context ctx ,ArrayList<String> gridViewTitle){
			super();
			this.ctx=ctx;
			this.gridViewTitle=gridViewTitle;
		}
		
		@Override
		public int getCount() {
			return gridViewTitle.size();
		}

		@Override
		public Object getItem(int position) {
			return gridViewTitle.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows through the tag holder; the image and the other text fields of
		 * rowlayout_gcensus are hidden so only the title shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vHolder;
			
			// Padding and the hidden image are set only when a row is inflated, since a recycled
			// row keeps them.
			if(convertView == null){
				LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.rowlayout_gcensus, null);
				vHolder=new viewHolder();
				vHolder.txtName = (TextView) convertView.findViewById(R.id.rowlayout_gcensus_txtID);
				convertView.findViewById(R.id.rowlayout_gcensus_txtimg1).setVisibility(View.GONE);
				vHolder.txtName.setPadding(10, 10, 10, 10);
				vHolder.background = (RelativeLayout ) convertView.findViewById(R.id.rowlayout_gcensus_RelativeLayout1);
				convertView.setTag(vHolder);
			}else{
				vHolder = (viewHolder)convertView.getTag();
			}
			
			vHolder.txtName.setText(gridViewTitle.get(position));
			
			// Highlight picks a background sized to the title's character count, and turns the
			// text red.
			if( grid_view_select_item == position ){
				// Titles over ten characters share the widest background: "15歲及以上人口婚姻狀況" has 12
				// characters and gets btn_lv2_w14_v2.
				if( gridViewTitle.get(position).length() > 10){
					vHolder.background.setBackgroundResource(R.drawable.btn_lv2_w14_v2);
				}else if( Appli.getResourceID( String.format("drawable/btn_lv2_w%s", gridViewTitle.get(position).length() ) ) != -1){
					vHolder.background.setBackgroundResource( Appli.getResourceID( String.format("drawable/btn_lv2_w%s_v2", gridViewTitle.get(position).length() ) ) );
				}
				vHolder.txtName.setTextColor(Color.RED);
			}else{
				// Unselected rows are reset explicitly because a recycled row may still carry the
				// highlight from another position.
				vHolder.background.setBackgroundColor(Color.TRANSPARENT);
				vHolder.txtName.setTextColor(Color.BLACK);
			}
			// These fields are hidden on every call, both on new and on recycled rows.
			convertView.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3).setVisibility(View.GONE);
			convertView.findViewById(R.id.rowlayout_gcensus_txtordcol).setVisibility(View.GONE);
			convertView.findViewById(R.id.rowlayout_gcensus_txtShort_c1).setVisibility(View.GONE);
			convertView.findViewById(R.id.rowlayout_gcensus_RelativeLayout2).setVisibility(View.GONE);
			
			
			return convertView;
		}
		
		public class viewHolder{
			TextView txtName;
			RelativeLayout background;
		}
	}

	/**
	 * Replaces the stored detail list; only a record with a code_id reveals the views, rebuilds
	 * the adapters and fills the header. Only list.get(0) is read, so a non-null list is expected
	 * to have at least one record.
	 */
	@Override
	public void XMLDownloaded(Object xmlObj, String xmlCategory) {
		// Anything but a ListOfGcensusDetail, such as "NO" after a failed download, counts as null.
		listOfGcensusDetail = xmlObj instanceof ListOfGcensusDetail ? (ListOfGcensusDetail)xmlObj : null;
		// A null result, an empty reply (null list) or a missing code_id leaves the details
		// hidden, though listOfGcensusDetail is still replaced.
		if(listOfGcensusDetail!=null && listOfGcensusDetail.list != null && listOfGcensusDetail.list.get(0).code_id != null){
			// Making the value list visible only now means the raw keys it showed before the
			// download are never seen.
			valueList.setVisibility(View.VISIBLE);
			gcensusLayout.setVisibility(View.VISIBLE);
			// Rebuilds the list adapter so it is created with the detail list just stored and can
			// look up real values.
			reloadGridView();

			String txt1String;
			// A non-null isDistrict marks a district record: the header uses DB_C and the values
			// come from the "_A" fields; otherwise the header is the resource string followed by
			// code_id.
			if (listOfGcensusDetail.list.get(0).isDistrict != null) {
			    txt1String = listOfGcensusDetail.list.get(0).DB_C;
            } else {
			    txt1String = Appli.getContext().getResources().getString(R.string.MapClient_gcensus_detail_header) + listOfGcensusDetail.list.get(0).code_id;
            }

			txt1.setText(txt1String);
			// Two spaces stand in for a missing short_c1 so the text view is not left empty.
			txt2.setText(listOfGcensusDetail.list.get(0).short_c1 == null ? "  " : listOfGcensusDetail.list.get(0).short_c1);

			String txt3String;
			if (listOfGcensusDetail.list.get(0).isDistrict != null) {
                txt3String = listOfGcensusDetail.list.get(0).T_POP_A;
            } else {
                txt3String = listOfGcensusDetail.list.get(0).T_POP;
            }

			 // The population text must parse as a number; "12345" shows as "12,345" followed by
			 // "人" in grey, and a null value shows " -" followed by "人".
			 txt3String = txt3String == null ? " -<font color='#444444'>人 </font>"
                    :defaultFormat.format(Double.valueOf(txt3String))+" <font color='#444444'>人 </font>";
			 txt3.setText(Html.fromHtml(txt3String));
             // iprn
            if (!TextUtils.isEmpty(listOfGcensusDetail.list.get(0).iprn) && listOfGcensusDetail.list.get(0).isDistrict == null) {
                // Reached only for records with a non-empty iprn that are not districts; the
                // population line is shown alongside the iprn title and value.
                iprnTitleTv.setVisibility(View.VISIBLE);
                iprnTv.setVisibility(View.VISIBLE);
                txt3.setVisibility(View.VISIBLE);
                populationLabel.setVisibility(View.VISIBLE);

                iprnTitleTv.setText(listOfGcensusDetail.list.get(0).iprnTitle);
                iprnTv.setText(listOfGcensusDetail.list.get(0).iprn);
            } else {
                // District records, and records without iprn, hide the population line as well as
                // the iprn fields, though txt3 was filled above.
                iprnTitleTv.setVisibility(View.GONE);
                iprnTv.setVisibility(View.GONE);
                txt3.setVisibility(View.GONE);
                populationLabel.setVisibility(View.GONE);
            }
		}
	}
	
	/**
	 * Lists one group's entries below its header: the left text is the name, the right text the
	 * value looked up by key in the first downloaded record and formatted with its unit.
	 */
	public class Gcensus_Detail_ListAdapter extends BaseAdapter{
		private Context ctx;
		private gcensusGroupItem groupItem;
		private ListOfGcensusDetail listOfGcensusDetail;
		
		public Gcensus_Detail_ListAdapter(Context ctx ,gcensusGroupItem gcensusGroupItem,ListOfGcensusDetail listOfGcensusDetail){
			super();
			this.ctx=ctx;
			this.groupItem=gcensusGroupItem;
			this.listOfGcensusDetail = listOfGcensusDetail;
		}
		
		/**
		 * One row fewer than the group holds, since index 0 is the "oreo" header already shown as
		 * the grid title.
		 */
		@Override
		public int getCount() {
			return groupItem.itemName.size()-1;
		}

		/**
		 * Shifted by one to skip the header, as in getView: position 0 is the group's first real
		 * entry.
		 */
		@Override
		public String getItem(int position) {
			return groupItem.itemName.get(position+1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Turns a key into display text in steps: look up the record field, replace missing values
		 * with "-", trim long numbers to two decimals, add grouping and the unit, then pass it to
		 * StringUtils.convertInvalidNumberWithTip and render it as HTML.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder vHolder;
			
			if(convertView==null){
				LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.rowlayout_gcensus_v3, null);
				vHolder=new viewHolder();
				vHolder.txtLeft=(TextView) convertView.findViewById(R.id.rowlayout_gcensus_txtID);
				vHolder.txtRight=(TextView) convertView.findViewById(R.id.rowlayout_gcensus_txtordcol);
				vHolder.txtLeft.setTextColor(Color.BLACK);
				vHolder.txtLeft.setPadding(15, 0, 0, 0);
				vHolder.txtRight.setTextColor(0xffe50012);
				convertView.setTag(vHolder);
			}else{
				vHolder = (viewHolder) convertView.getTag();
			}
			// Both strings are overwritten below; position+1 skips the header entry.
			String txt1value ="";
			String txt2value ="";
			
			txt1value=groupItem.itemName.get(position+1).toString();
			txt2value=groupItem.itemValue.get(position+1).toString();
			
			
			// Without a detail list the key itself, such as "t_pop", goes on unformatted.
			if( listOfGcensusDetail != null){
                // Every key branch picks the "_A" field for district records and the plain field
                // otherwise, matching the header choice in XMLDownloaded.
                boolean isDb = listOfGcensusDetail.list.get(0).isDistrict != null;
				if(txt2value.equals("ma_o")){
				    txt2value = isDb ? listOfGcensusDetail.list.get(0).MA_O_A : listOfGcensusDetail.list.get(0).MA_O;
				}else if(txt2value.equals("ma_m")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MA_M_A : listOfGcensusDetail.list.get(0).MA_M;
				}else if(txt2value.equals("ma_f")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MA_F_A : listOfGcensusDetail.list.get(0).MA_F;
				}else if(txt2value.equals("age_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).AGE_1_A :listOfGcensusDetail.list.get(0).AGE_1;
				}else if(txt2value.equals("age_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).AGE_2_A :listOfGcensusDetail.list.get(0).AGE_2;
				}else if(txt2value.equals("age_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).AGE_3_A :listOfGcensusDetail.list.get(0).AGE_3;
				}else if(txt2value.equals("age_4")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).AGE_4_A :listOfGcensusDetail.list.get(0).AGE_4;
				}else if(txt2value.equals("nm_m")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).NM_M_A :listOfGcensusDetail.list.get(0).NM_M;
				}else if(txt2value.equals("nm_f")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).NM_F_A :listOfGcensusDetail.list.get(0).NM_F;
				}else if(txt2value.equals("ul_can")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).UL_CAN_A :listOfGcensusDetail.list.get(0).UL_CAN;
				}else if(txt2value.equals("ul_put")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).UL_PUT_A :listOfGcensusDetail.list.get(0).UL_PUT;
				}else if(txt2value.equals("ul_eng")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).UL_ENG_A :listOfGcensusDetail.list.get(0).UL_ENG;
				}else if(txt2value.equals("t_pop")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).T_POP_A :listOfGcensusDetail.list.get(0).T_POP;
				}else if(txt2value.equals("sr")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).SR_A :listOfGcensusDetail.list.get(0).SR;
				}else if(txt2value.equals("mi_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MI_3_A :listOfGcensusDetail.list.get(0).MI_3;
				}else if(txt2value.equals("mi_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MI_2_A :listOfGcensusDetail.list.get(0).MI_2;
				}else if(txt2value.equals("mi_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MI_1_A :listOfGcensusDetail.list.get(0).MI_1;
				}else if(txt2value.equals("wp_a")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_A_A :listOfGcensusDetail.list.get(0).WP_A;
				}else if(txt2value.equals("wp_b")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_B_A :listOfGcensusDetail.list.get(0).WP_B;
				}else if(txt2value.equals("wp_c")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_C_A :listOfGcensusDetail.list.get(0).WP_C;
				}else if(txt2value.equals("wp_d")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_D_A :listOfGcensusDetail.list.get(0).WP_D;
				}else if(txt2value.equals("wp_e")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_E_A :listOfGcensusDetail.list.get(0).WP_E;
				}else if(txt2value.equals("wp")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_A :listOfGcensusDetail.list.get(0).WP;
				}else if(txt2value.equals("wp_ee")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_EE_A :listOfGcensusDetail.list.get(0).WP_EE;
				}else if(txt2value.equals("wp_er")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_ER_A :listOfGcensusDetail.list.get(0).WP_ER;
				}else if(txt2value.equals("wp_fw")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_FW_A :listOfGcensusDetail.list.get(0).WP_FW;
				}else if(txt2value.equals("nwp")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).NWP_A :listOfGcensusDetail.list.get(0).NWP;
				}else if(txt2value.equals("nwp_stu")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).NWP_STU_A :listOfGcensusDetail.list.get(0).NWP_STU;
				}else if(txt2value.equals("nwp_nonstu")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).NWP_NONSTU_A :listOfGcensusDetail.list.get(0).NWP_NONSTU;
				}else if(txt2value.equals("wp_I")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_I_A :listOfGcensusDetail.list.get(0).WP_I;
				}else if(txt2value.equals("wp_h")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_H_A :listOfGcensusDetail.list.get(0).WP_H;
				}else if(txt2value.equals("wp_g")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_G_A :listOfGcensusDetail.list.get(0).WP_G;
				}else if(txt2value.equals("wp_f")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_F_A :listOfGcensusDetail.list.get(0).WP_F;
				}else if(txt2value.equals("wp_dc")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_DC_A :listOfGcensusDetail.list.get(0).WP_DC;
				}else if(txt2value.equals("wp_mtr")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_MTR_A :listOfGcensusDetail.list.get(0).WP_MTR;
				}else if(txt2value.equals("wp_bus")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_BUS_A :listOfGcensusDetail.list.get(0).WP_BUS;
				}else if(txt2value.equals("wp_plb")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_PLB_A :listOfGcensusDetail.list.get(0).WP_PLB;
				}else if(txt2value.equals("wp_foot")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_FOOT_A :listOfGcensusDetail.list.get(0).WP_FOOT;
				}else if(txt2value.equals("wp_oth")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WP_OTH_A :listOfGcensusDetail.list.get(0).WP_OTH;
				}else if(txt2value.equals("edu_pri")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).EDU_PRI_A :listOfGcensusDetail.list.get(0).EDU_PRI;
				}else if(txt2value.equals("edu_sec")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).EDU_SEC_A :listOfGcensusDetail.list.get(0).EDU_SEC;
				}else if(txt2value.equals("edu_ter")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).EDU_TER_A :listOfGcensusDetail.list.get(0).EDU_TER;
				}else if(txt2value.equals("s_dc")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).S_DC_A :listOfGcensusDetail.list.get(0).S_DC;
				}else if(txt2value.equals("s_foot")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).S_FOOT_A :listOfGcensusDetail.list.get(0).S_FOOT;
				}else if(txt2value.equals("s_sb")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).S_SB_A :listOfGcensusDetail.list.get(0).S_SB;
				}else if(txt2value.equals("s_bus")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).S_BUS_A :listOfGcensusDetail.list.get(0).S_BUS;
				}else if(txt2value.equals("s_mtr")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).S_MTR_A :listOfGcensusDetail.list.get(0).S_MTR;
				}else if(txt2value.equals("s_oth")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).S_OTH_A :listOfGcensusDetail.list.get(0).S_OTH;
				}else if(txt2value.equals("dhi_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHI_3_A :listOfGcensusDetail.list.get(0).DHI_3;
				}else if(txt2value.equals("dhi_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHI_2_A :listOfGcensusDetail.list.get(0).DHI_2;
				}else if(txt2value.equals("dhi_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHI_1_A :listOfGcensusDetail.list.get(0).DHI_1;
				}else if(txt2value.equals("dh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_A :listOfGcensusDetail.list.get(0).DH;
				}else if(txt2value.equals("dhz_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHZ_1_A :listOfGcensusDetail.list.get(0).DHZ_1;
				}else if(txt2value.equals("dhz_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHZ_2_A :listOfGcensusDetail.list.get(0).DHZ_2;
				}else if(txt2value.equals("dhz_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHZ_3_A :listOfGcensusDetail.list.get(0).DHZ_3;
				}else if(txt2value.equals("adhz")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).ADHZ_A :listOfGcensusDetail.list.get(0).ADHZ;
				}else if(txt2value.equals("dhc_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHC_1_A :listOfGcensusDetail.list.get(0).DHC_1;
				}else if(txt2value.equals("dhc_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHC_2_A :listOfGcensusDetail.list.get(0).DHC_2;
				}else if(txt2value.equals("dhc_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHC_3_A :listOfGcensusDetail.list.get(0).DHC_3;
				}else if(txt2value.equals("ma_hh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MA_HH_A :listOfGcensusDetail.list.get(0).MA_HH;
				}else if(txt2value.equals("dhn_c")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHN_C_A :listOfGcensusDetail.list.get(0).DHN_C;
				}else if(txt2value.equals("dhn_nc")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHN_NC_A :listOfGcensusDetail.list.get(0).DHN_NC;
				}else if(txt2value.equals("dhm_loan")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHM_LOAN_A :listOfGcensusDetail.list.get(0).DHM_LOAN;
				}else if(txt2value.equals("dhm_lr")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHM_LR_A :listOfGcensusDetail.list.get(0).DHM_LR;
				}else if(txt2value.equals("dhm_lp")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHM_LP_A :listOfGcensusDetail.list.get(0).DHM_LP;
				}else if(txt2value.equals("dm_r")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DM_R_A :listOfGcensusDetail.list.get(0).DM_R;
				}else if(txt2value.equals("dmr_ir")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DMR_IR_A :listOfGcensusDetail.list.get(0).DMR_IR;
				}else if(txt2value.equals("dh_ocm")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OCM_A :listOfGcensusDetail.list.get(0).DH_OCM;
				}else if(txt2value.equals("dh_ocwm")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OCWM_A :listOfGcensusDetail.list.get(0).DH_OCWM;
				}else if(txt2value.equals("dh_st")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_ST_A :listOfGcensusDetail.list.get(0).DH_ST;
				}else if(txt2value.equals("dh_oth")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OTH_A :listOfGcensusDetail.list.get(0).DH_OTH;
				}else if(txt2value.equals("oq_r")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).OQ_R_A :listOfGcensusDetail.list.get(0).OQ_R;
				}else if(txt2value.equals("oq_s")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).OQ_S_A :listOfGcensusDetail.list.get(0).OQ_S;
				}else if(txt2value.equals("oq_p")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).OQ_P_A :listOfGcensusDetail.list.get(0).OQ_P;
				}else if(txt2value.equals("dh_r1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_R1_A :listOfGcensusDetail.list.get(0).DH_R1;
				}else if(txt2value.equals("dh_r3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_R3_A :listOfGcensusDetail.list.get(0).DH_R3;
				}else if(txt2value.equals("dh_r4")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_R4_A :listOfGcensusDetail.list.get(0).DH_R4;
				}else if(txt2value.equals("dh_r5")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_R5_A :listOfGcensusDetail.list.get(0).DH_R5;
				}else if(txt2value.equals("dh_ro")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_RO_A :listOfGcensusDetail.list.get(0).DH_RO;
				}else if(txt2value.equals("anr_h")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).ANR_H_A :listOfGcensusDetail.list.get(0).ANR_H;
				}else if(txt2value.equals("anr_p")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).ANR_P_A :listOfGcensusDetail.list.get(0).ANR_P;
				}else if(txt2value.equals("dm_r1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DM_R1_A :listOfGcensusDetail.list.get(0).DM_R1;
				}else if(txt2value.equals("dm_r2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DM_R2_A :listOfGcensusDetail.list.get(0).DM_R2;
				}else if(txt2value.equals("dm_r3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DM_R3_A :listOfGcensusDetail.list.get(0).DM_R3;
				}else if(txt2value.equals("dm_r4")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DM_R4_A :listOfGcensusDetail.list.get(0).DM_R4;
				}else if(txt2value.equals("dh_old")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OLD_A :listOfGcensusDetail.list.get(0).DH_OLD;
				}else if(txt2value.equals("dh_old_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OLD_1_A :listOfGcensusDetail.list.get(0).DH_OLD_1;
				}else if(txt2value.equals("dh_old_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OLD_2_A :listOfGcensusDetail.list.get(0).DH_OLD_2;
				}else if(txt2value.equals("dh_old_ocm")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OLD_OCM_A :listOfGcensusDetail.list.get(0).DH_OLD_OCM;
				}else if(txt2value.equals("dh_old_ocwm")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OLD_OCWM_A :listOfGcensusDetail.list.get(0).DH_OLD_OCWM;
				}else if(txt2value.equals("dh_old_st")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OLD_ST_A :listOfGcensusDetail.list.get(0).DH_OLD_ST;
				}else if(txt2value.equals("dh_old_oth")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DH_OLD_OTH_A :listOfGcensusDetail.list.get(0).DH_OLD_OTH;
				}else if(txt2value.equals("born_hk")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).BORN_HK_A :listOfGcensusDetail.list.get(0).BORN_HK;
				}else if(txt2value.equals("born_chi")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).BORN_CHI_A :listOfGcensusDetail.list.get(0).BORN_CHI;
				}else if(txt2value.equals("born_else")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).BORN_ELSE_A :listOfGcensusDetail.list.get(0).BORN_ELSE;
				}else if(txt2value.equals("mi_1_xfdh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MI_1_XFDH_A :listOfGcensusDetail.list.get(0).MI_1_XFDH;
				}else if(txt2value.equals("mi_2_xfdh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MI_2_XFDH_A :listOfGcensusDetail.list.get(0).MI_2_XFDH;
				}else if(txt2value.equals("mi_3_xfdh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).MI_3_XFDH_A :listOfGcensusDetail.list.get(0).MI_3_XFDH;
				}else if(txt2value.equals("whr_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WHR_1_A :listOfGcensusDetail.list.get(0).WHR_1;
				}else if(txt2value.equals("whr_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WHR_2_A :listOfGcensusDetail.list.get(0).WHR_2;
				}else if(txt2value.equals("whr_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WHR_3_A :listOfGcensusDetail.list.get(0).WHR_3;
				}else if(txt2value.equals("whr_1_xfdh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WHR_1_XFDH_A :listOfGcensusDetail.list.get(0).WHR_1_XFDH;
				}else if(txt2value.equals("whr_2_xfdh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WHR_2_XFDH_A :listOfGcensusDetail.list.get(0).WHR_2_XFDH;
				}else if(txt2value.equals("whr_3_xfdh")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).WHR_3_XFDH_A :listOfGcensusDetail.list.get(0).WHR_3_XFDH;
				}else if(txt2value.equals("dhi_xfdh_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHI_XFDH_1_A :listOfGcensusDetail.list.get(0).DHI_XFDH_1;
				}else if(txt2value.equals("dhi_xfdh_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHI_XFDH_2_A :listOfGcensusDetail.list.get(0).DHI_XFDH_2;
				}else if(txt2value.equals("dhi_xfdh_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).DHI_XFDH_3_A :listOfGcensusDetail.list.get(0).DHI_XFDH_3;
				}else if(txt2value.equals("fa_1")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).FA_1_A :listOfGcensusDetail.list.get(0).FA_1;
				}else if(txt2value.equals("fa_2")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).FA_2_A :listOfGcensusDetail.list.get(0).FA_2;
				}else if(txt2value.equals("fa_3")){
                    txt2value = isDb ? listOfGcensusDetail.list.get(0).FA_3_A :listOfGcensusDetail.list.get(0).FA_3;
				}else{
					// A key with no branch shows "-" rather than the key.
					txt2value = "-";
				}
				// Treats the text "null" the same as a missing field.
				if(txt2value == null || txt2value.equals("null")){
					txt2value = "-";
				}
				
				// Every value other than "-" must parse as a double in the steps below.
				if(!txt2value.equals("-")){
					// Values longer than five characters are rounded to two decimals with a US
					// locale, so the decimal point stays "." for the later parse: "0.123456"
					// becomes "0.12" and "123456" becomes "123456.00".
					if( txt2value.length() > 5){
						txt2value = String.format(Locale.US, "%.2f",Double.valueOf(txt2value));
					}
					
					// A "$" unit goes before the number and drops any fraction: "25000.50" becomes
					// "$ 25,000" once the half-even rounding of defaultFormat is applied.
					if(groupItem.itemType.get(position+1).toString().equals("$")){
						if( !txt2value.equals("-")){
							txt2value ="<font color='#000000'>$</font> "+defaultFormat.format(Double.valueOf(txt2value) );
						}
					}else{
						if( !txt2value.equals("-")){
							// Whole numbers get thousands grouping: "123456.00" gives "123,456 人".
							// Fractions such as "45.6" skip grouping and print through
							// Double.toString, so "12.30" shows as "12.3".
							if (!txt2value.contains(".") || Double.valueOf(txt2value) % 1 == 0) {
								txt2value = defaultFormat.format(Double.valueOf(txt2value))+" <font color='#000000'>"+groupItem.itemType.get(position+1).toString()+"</font>";							
							} else {
								// Html.fromHtml below turns the font tag into black unit text,
								// while the number keeps txtRight's colour.
								txt2value = Double.valueOf(txt2value)+" <font color='#000000'>"+groupItem.itemType.get(position+1).toString()+"</font>";
							}
						}
					}
				}
			}
			// Applied to every value, including "-" and the raw key shown before a download.
			txt2value = StringUtils.convertInvalidNumberWithTip(txt2value);
			vHolder.txtLeft.setText(txt1value);
			// Parsed as HTML so the font tags added above colour the unit.
			vHolder.txtRight.setText(Html.fromHtml(txt2value));
			vHolder.txtRight.setPadding(0,0,getResources().getDimensionPixelSize(R.dimen.gcensus_detailpage_text2_margins_right),0);
			
			return convertView;
		}
		
		
		public class viewHolder{
			TextView txtLeft;
			TextView txtRight;
		}
	}
	
	/**
	 * Groups parallel value/name/type arrays into gcensusGroupItems;
	 * each "oreo" entry starts a new group and holds the group's title.
	 */
	public class gcensusListItem{
		/**
		 * Groups in array order; each group's index equals the number of "oreo" markers seen
		 * before it.
		 */
		private List<gcensusGroupItem> gcensusGroupItems = new ArrayList<gcensusGroupItem>();
		private String itemType = "";
		
		/**
		 * For Education this builds three groups: [oreo, edu_pri, edu_sec, edu_ter], [oreo, s_dc]
		 * and [oreo, s_mtr, s_foot, s_bus, s_sb, s_oth]. Name and typeList must have at least as
		 * many entries as Value.
		 */
		public gcensusListItem(String Type,String[] Value, String[] Name ,String[] typeList){
			this.itemType = Type;//類型
			// Starts at -1 so the first "oreo" makes it 0; a first entry that isn't "oreo" would
			// call get(-1) and throw.
			int GruopItemCount = -1;//項目組別
			
			for(int i=0; i< Value.length; i++){
				// The marker entry itself becomes index 0 of the new group, carrying the group
				// title and the "oreo" type.
				if(Value[i].equals("oreo")){//項目標記
					GruopItemCount++;//組別增加
					gcensusGroupItems.add(new gcensusGroupItem(Value[i],Name[i],typeList[i],GruopItemCount));
				}else{
					// Appends to the most recently opened group, so entries belong to the last
					// marker before them.
					gcensusGroupItems.get(GruopItemCount).addItem(Value[i],Name[i],typeList[i],GruopItemCount);
				}
			}
		}
		
		public int Count(){
			return gcensusGroupItems.size();
		}
		public List<gcensusGroupItem> getGcensusGroupItems(){
			return gcensusGroupItems;
		}
		public String Type(){
			return this.itemType;
		}
	}
	
	/**
	 * One group as four lists kept in step by addItem: each index holds one key, name, unit and
	 * group number, and index 0 is always the header entry.
	 */
	public class gcensusGroupItem{
		private ArrayList<String> itemValue = new ArrayList<String>();
		private ArrayList<String> itemName = new ArrayList<String>();
		private ArrayList<String> itemType = new ArrayList<String>();
		private ArrayList<Integer> itemTypeNumber = new ArrayList<Integer>();
		
		/**
		 * The header entry passed here becomes index 0 of every list.
		 */
		public gcensusGroupItem(String Value, String Name ,String Type ,int TypeNumber){
			addItem(Value,Name,Type, TypeNumber);
		}
		
		/**
		 * Adds to all four lists together, the only way they grow, so equal indexes always
		 * describe the same entry.
		 */
		public void addItem(String Value, String Name,String Type, int TypeNumber){
			this.itemValue.add(Value);
			this.itemName.add(Name);
			this.itemType.add(Type);
			this.itemTypeNumber.add(TypeNumber);
		}
		
		/**
		 * These getters return the backing lists themselves, not copies, so a change made by a
		 * caller shows up in the group.
		 */
		public ArrayList<String> getItemValue(){
			return this.itemValue;
		}
		public ArrayList<String> getItemName(){
			return this.itemName;
		}
		public ArrayList<String> getItemType(){
			return this.itemType;
		}
		public ArrayList<Integer> getItemTypeNumber(){
			return this.itemTypeNumber;
		}
	}
	
	/**
	 * Draws the five category image buttons, showing the pressed image for the index held in the
	 * outer grid_view_btn_select_item.
	 */
	public class Gcensus_Detail_ButtonGridViewAdapter extends BaseAdapter{
		private Context ctx;
		List<btnClickObj> btnlist;
		
		/**
		 * Pairs images by index; btnOnClickImg needs at least as many entries as btnDefaultImg.
		 */
		public Gcensus_Detail_ButtonGridViewAdapter(Context ctx, int[] btnDefaultImg, int[] btnOnClickImg){
			super();
			this.ctx = ctx;
			this.btnlist = new ArrayList<btnClickObj>();
			
			// One button per default image, five for the arrays this activity passes.
			for(int i=0; i< btnDefaultImg.length ; i++){
				btnlist.add(new btnClickObj(btnDefaultImg[i],btnOnClickImg[i]));
			}
			
		}
		
		@Override
		public int getCount() {
			return btnlist.size();
		}

		@Override
		public btnClickObj getItem(int position) {
			return btnlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the row layout of the title grid but hides its text fields so only the image
		 * shows.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			
			if( convertView == null){
				LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
				convertView=inflater.inflate(R.layout.rowlayout_gcensus, null);
				vHolder = new ViewHolder();
				vHolder.img = (ImageView) convertView.findViewById(R.id.rowlayout_gcensus_txtimg1);
				convertView.setTag(vHolder);
			}else{
				vHolder = (ViewHolder) convertView.getTag();
			}
			
			// Hidden on every call so recycled and new rows look the same.
			convertView.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3).setVisibility(View.GONE);
			convertView.findViewById(R.id.rowlayout_gcensus_txtShort_c1).setVisibility(View.GONE);
			convertView.findViewById(R.id.rowlayout_gcensus_txtID).setVisibility(View.GONE);
			convertView.findViewById(R.id.rowlayout_gcensus_txtordcol).setVisibility(View.GONE);
			
			// The selection is read at draw time, so notifyDataSetChanged after the index changes
			// is enough to move the highlight.
			if(grid_view_btn_select_item == position){
				vHolder.img.setImageResource(getItem(position).getOnclickImg());
			}else{
				vHolder.img.setImageResource(getItem(position).getDefaultImg());
			}
			
			return convertView;
		}
		
		/**
		 * Holds the normal and pressed drawable ids for one button.
		 */
		public class btnClickObj{
			private int defaultImg=0;
			private int onclickImg=0;
			
			public btnClickObj(int defaultBtnImg, int onclickBtnImg){
				this.defaultImg = defaultBtnImg;
				this.onclickImg = onclickBtnImg;
			}
			public int getDefaultImg(){
				return defaultImg;
			}
			public int getOnclickImg(){
				return onclickImg;
			}
		}
		/**
		 * Caches the button image so recycled rows skip the lookup by id.
		 */
		public class ViewHolder{
			ImageView img;
		}
	}
}
