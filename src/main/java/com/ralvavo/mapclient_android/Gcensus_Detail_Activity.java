/*
 * Shows census figures for one area as a two-level menu: a strip of five category buttons, a strip
 * of group titles for the chosen category, and a list of labelled values for the chosen group.
 * onCreate starts a download for MapClient_Setting.gcensusAItem.id. It then builds the menu from
 * the parallel key, label and unit arrays, pre-selecting the category and group that hold
 * MapClient_Setting.gcensus_field. XMLDownloaded stores the result in listOfGcensusDetail, fills
 * the header views and redraws, and the list adapter then looks up each row's key in the first
 * record, formats it with its unit and renders it as HTML. The two selection indices are activity
 * state read by the inner adapters, so a change to either must be followed by reloadGridView or
 * notifyDataSetChanged.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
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

import com.ralvavo.mapclient_android.twowaygridview.TwoWayAdapterView;
import com.ralvavo.mapclient_android.twowaygridview.TwoWayGridView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Implements XMLDownloadInterface so the activity itself can be passed to XMLAsync_download in
 * onCreate. XMLDownloaded casts the object it receives to ListOfGcensusDetail and drives all
 * data-dependent drawing.
 */
public class Gcensus_Detail_Activity extends Activity implements XMLDownloadInterface{	

    /**
     * txt1, txt2 and txt3 are filled only in XMLDownloaded. They show the area title (DB_C or a
     * prefixed code_id), the short_c1 text, and the total population with a grey unit.
     */
    private TextView txt1;
    private TextView txt2;
    private TextView txt3;
    /**
     * Shown and hidden together with txt3 and the two iprn views, as one block in XMLDownloaded.
     */
    private TextView populationLabel;
    /**
     * iprnTv and iprnTitleTv carry iprn and iprnTitle. They are visible only when the record is
     * not a district and iprn is non-empty.
     */
    private TextView iprnTv;
    private TextView iprnTitleTv;
    /**
     * Opens WebviewActivity with a link for the currently selected group; the click handler is
     * registered in init.
     */
    private TextView gcenBtn;
    /**
     * twoWayGridView is the group-title strip driven by grid_view_select_item. buttonGridView
     * below is the category strip driven by grid_view_btn_select_item.
     */
    private TwoWayGridView twoWayGridView;
    private TwoWayGridView buttonGridView;
    /**
     * Hidden in init and made visible only once a download with a non-null code_id arrives.
     */
    private View gcensusLayout;
    /**
     * Holds one title per group of listItem, taken from each group's index-0 name. reloadGridView
     * clears and refills this same list object and hands it to each new
     * Gcensus_Detail_GridViewAdapter, so the adapter and this field share contents.
     */
    private ArrayList<String> grid_view_item = new ArrayList<String>();
    private Gcensus_Detail_GridViewAdapter  gridAdapter;
    private Gcensus_Detail_ButtonGridViewAdapter gridBtnAdapter;
    /**
     * Starts invisible and is shown in XMLDownloaded, so placeholder rows are not visible before
     * data exists.
     */
    ListView valueList;
    private XMLAsync xmlAsync;
    /**
     * The category currently on screen, assigned first in init from gcensus_field and replaced on
     * each category button click.
     */
    gcensusListItem listItem;
    /**
     * Index into listItem's groups. The group strip highlights it, reloadGridView shows its rows,
     * and the gcenBtn link uses its first key. It must stay below listItem.Count(), so it is reset
     * to 0 whenever the category changes.
     */
    public int grid_view_select_item = 0;
    /**
     * Index 0 to 4 of the highlighted category button. It starts at 1, which is what the first
     * reloadGridView in onCreate draws with, and is then reassigned from gcensus_field near the
     * end of onCreate.
     */
    public int grid_view_btn_select_item = 1;
    /**
     * Null until XMLDownloaded sets it. The list adapter checks for null, but the gcenBtn handler
     * reads list.get(0) directly, so that handler depends on a download having already arrived.
     */
    private ListOfGcensusDetail listOfGcensusDetail = null;
    
    //人口
    String[] PopulationValue = {"oreo","t_pop","sr","oreo","age_1","age_2","age_3","age_4","oreo","ma_m","ma_f","ma_o","oreo","nm_m","nm_f","oreo","ul_can","ul_put","ul_eng","oreo","born_hk","born_chi","born_else"};
    /**
     * Each category uses three parallel arrays that gcensusListItem reads at the same index, so
     * they must be equally long and start with "oreo". Each "oreo" opens a group whose title is
     * the name at that index, and the entries up to the next "oreo" are its rows. The 23
     * population entries form six groups; the first is oreo, t_pop, sr, titled by
     * PopulationName[0].
     */
    String[] PopulationName = {"居港人口","總人口","性別比率","年齡結構","< 15歲","15-39歲","40-64歲","65歲及以上","年齡中位數","男性","女性","男女合計","15歲及以上人口婚姻狀況","未婚男性","未婚女性","5歲以上人口的慣用交談語言","廣州話","普通話及其他中國方言","英語及其他語言","出生地點","香港","中國內地／澳門／台灣","其他地方"};
    /**
     * The unit suffix shown after each row's value. "$" switches the list adapter to currency
     * formatting, while the entries at "oreo" positions belong to headers, which the adapter never
     * renders as rows.
     */
    String[] PopulationType = {"oreo","人","","oreo","%","%","%","%","oreo","歲","歲","歲","oreo","%","%","oreo","%","%","%","oreo","%","%","%"};
    
    //教育
    String[] EducationValue = {"oreo","edu_pri","edu_sec","edu_ter","oreo","s_dc","oreo","s_mtr","s_foot","s_bus","s_sb","s_oth"};
    /**
     * The 12 education entries form three groups. The second, starting at index 4, has the single
     * row s_dc, so its list shows one line.
     */
    String[] EducationName = {"15歲及以上人口教育程度(最高就讀程度)","小學及以下","中學","專上教育","於香港院校就讀全日制課程的人口","同一區議會分區就讀","於香港院校就讀全日制 課程的人口前赴上課地點的主要交通方式","香港地鐵","步行","巴士","校車/學校私家小巴","其他"};
    String[] EducationType = {"oreo","%","%","%","oreo","%","oreo","%","%","%","%","%"};
    
    //經濟
    String[] EconomyValue = {"oreo","wp","wp_ee","wp_er","wp_fw","oreo","nwp","nwp_stu","nwp_nonstu","oreo","wp_a","wp_b","wp_c","wp_d","wp_e","oreo","wp_g","wp_h","wp_I","wp_f","oreo","mi_3","mi_2","mi_1","oreo","mi_3_xfdh","mi_2_xfdh","mi_1_xfdh","oreo","whr_3","whr_2","whr_1","oreo","whr_3_xfdh","whr_2_xfdh","whr_1_xfdh","oreo","wp_dc","oreo","wp_mtr","wp_bus","wp_foot","wp_plb","wp_oth"};
    /**
     * The 44 economy entries form ten groups. Keys are matched by exact String.equals in the list
     * adapter, so case matters, as with "wp_I".
     */
    String[] EconomyName = {"工作人口","總人數","僱員","僱主","自僱作業者主及無酬家庭從業員","非工作人口","總人數","學生","非學生","工作人口職業分布","經理及行政級人員","專業人員及輔助專業人員","文書支援、服務工作及銷售人員","工藝及有關人員、機台及機器操作員及裝配員","非技術工人、漁農業熟練工人及不能分類的職業","工作人口行業分布","進出口、批發及零售業、住宿及膳食服務業","運輸、倉庫、郵政及速遞服務業、資訊及通訊業、金融及保險業、地產、專業或商用服務","公共行政、教育、人類醫療保健及社工活動、雜項社會及個人服務","製造業、建造業及其他行業","工作人口每月主要職業收入","上25%","中位數","下25%","工作人口每月主要職業收入（不包括外籍家庭傭工）","上25%","中位數","下25%","所有工作的每周通常工作時數","上25%","中位數","下25%","所有工作的每周通常工作時數（不包括外籍家庭傭工）","上25%","中位數","下25%","在港有固定工作地點的工作人口","於同一區議會分區工作（包括於家中工作）","在港有固定工作地點的工作人口前赴工作地點的主要交通方式","香港鐵路","巴士","步行","公共小巴","其他"};
    /**
     * The income groups (mi_*) use "$" and get the currency format; the hours groups (whr_*) get
     * the hours unit appended after a plain number.
     */
    String[] EconomyType = {"oreo","人","%","%","%","oreo","人","%","%","oreo","%","%","%","%","%","oreo","%","%","%","%","oreo","$","$","$","oreo","$","$","$","oreo","小時","小時","小時","oreo","小時","小時","小時","oreo","%","oreo","%","%","%","%","%"};
    
    //住戶
    String[] ResidentValue = {"oreo","dh","oreo","dhz_1","dhz_2","dhz_3","adhz","oreo","dhc_1","dhc_2","dhc_3","oreo","dhi_3","dhi_2","dhi_1","oreo","dhi_xfdh_3","dhi_xfdh_2","dhi_xfdh_1","oreo","ma_hh","oreo","dhn_c","dhn_nc"};
    /**
     * The 24 resident entries form seven groups. The first and the "ma_hh" group each hold one
     * row, so their lists show a single line.
     */
    String[] ResidentName = {"家庭住戶","家庭住戶數目","住戶人數","1至3人","4人","5人或以上","家庭住戶平均每戶人數","住戶結構","核心家庭","親屬關係","其他","家庭住戶每月收入","上25%","中位數","下25%","家庭住戶每月收入（不包括外籍家庭傭工）","上25%","中位數","下25%","家庭住戶戶主","年齡中位數","家庭住戶戶主國籍","中國籍","非中國籍"};
    /**
     * The dhi_* and dhi_xfdh_* rows are "$" and use the currency format; adhz and ma_hh use their
     * own unit text.
     */
    String[] ResidentType = {"oreo","戶","oreo","%","%","%","人","oreo","%","%","%","oreo","$","$","$","oreo","$","$","$","oreo","歲","oreo","%","%"};
    
    //房屋/遷居
    String[] HousesValue = {"oreo","dh_r1","dh_r3","dh_r4","dh_r5","dh_ro","oreo","anr_h","anr_p","oreo","fa_3","fa_2","fa_1","oreo","dh_ocm","dh_ocwm","dh_st","dh_oth","oreo","dhm_loan","dhm_lr","dhm_lp","oreo","dm_r","dmr_ir","oreo","dm_r1","dm_r2","dm_r3","dm_r4"};
    /**
     * The 30 housing entries form seven groups, and HousesName must stay the same length as
     * HousesValue for the index-by-index reading in gcensusListItem.
     */
    String[] HousesName = {"家庭住戶居所內的自用廳房數目(不包括廚房及浴室／廁所)","1至2間","3間","4間","5間及以上","沒有自用廳房","平均廳房(不包括廚房及浴室／廁所)數目","每個家庭住戶","每人","家庭住戶的居所樓面面積","上25%","中位數","下25%","家庭住戶居所租住權","自置 - 有按揭供款或借貸還款","自置 - 沒有按揭供款及借貸還款","全租","其他","居於自置屋宇單位及有按揭或貸款的家庭住戶","每月按揭供款及借貸還款中位數","按揭供款及借貸還款與收入比率中位數","尚餘按揭供款或借貸還款年期中位數","居於租住居所的家庭住戶","每月租金中位數","租金與收入比率中位數","單戶主家庭住戶的5年前居住地區","仍居舊址","居於同一區議會分區（曾遷移）","居於不同區議會分區（曾遷移）","居於香港以外地方"};
    /**
     * dhm_loan and dm_r are "$"; the floor-area rows fa_* and the year-count row dhm_lp get their
     * units appended after a plain number.
     */
    String[] HousesType = {"oreo","%","%","%","%","%","oreo","廳房","廳房","oreo","平方米","平方米","平方米","oreo","%","%","%","%","oreo","$","%","年","oreo","$","%","oreo","%","%","%","%"};
    
    //Button
    int[] buttonDefaultImg = {R.drawable.btn_lv1_1,R.drawable.btn_lv1_2,R.drawable.btn_lv1_3,R.drawable.btn_lv1_4,R.drawable.btn_lv1_5}; 
    /**
     * Parallel to buttonDefaultImg: index i is the image for category i while it is selected. Both
     * arrays follow the order of the switch in the category click handler (population, education,
     * economy, resident, housing).
     */
    int[] buttonOnClickImg =  {R.drawable.btn_lv1_1_on,R.drawable.btn_lv1_2_on,R.drawable.btn_lv1_3_on,R.drawable.btn_lv1_4_on,R.drawable.btn_lv1_5_on};
    /**
     * Formats a number as a comma-grouped integer and drops the fraction by rounding, for example
     * 1234567.0 becomes "1,234,567" and 31250.75 becomes "31,251". It is shared by the list
     * adapter and XMLDownloaded.
     */
    NumberFormat defaultFormat = new DecimalFormat("#,###,###");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gcensus_detail);
        // A new XMLAsync per activity instance, used only for the single detail request below.
        xmlAsync= new XMLAsync();
        
        // Fills the gcensus_detail template with "", the area id, lang, uniqueIdentifier, library,
        // platform and versionString in that order, so the template's placeholders must accept
        // seven arguments in this order. The activity is passed as the XMLDownloadInterface
        // receiver, together with the category string "Gcensus_Detail_Activity".
        xmlAsync.XMLAsync_download(this, "Gcensus_Detail_Activity",
                String.format(MapClient_Setting.gcensus_detail, "", MapClient_Setting.gcensusAItem.id,MapClient_Setting.lang,MapClient_Setting.uniqueIdentifier,MapClient_Setting.library,MapClient_Setting.platform,MapClient_Setting.versionString));

        // init must run before reloadGridView, because it binds the views and assigns listItem,
        // and reloadGridView dereferences both. At this point the selections still hold their
        // field defaults (group 0, button 1). The lines below that derive them from gcensus_field
        // take effect at the next reloadGridView, such as the one in XMLDownloaded.
        init();
        reloadGridView();
       
       
        
        // Group-strip click: makes the tapped group current and shows its rows.
        twoWayGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view,int position, long id) {
                grid_view_select_item = position;
                // The current adapter redraws its cells at once, and its highlight is read from
                // grid_view_select_item in getView.
                gridAdapter.notifyDataSetChanged();
                
                // Rebuilds all three adapters from the new selection, including the value list for
                // grid_view_select_item.
                reloadGridView();
                // Sets the value list again for the same position, this time with the tapped
                // view's context, passing the current listOfGcensusDetail so values show if a
                // download has arrived.
                valueList.setAdapter(new Gcensus_Detail_ListAdapter(view.getContext(),
                        listItem.getGcensusGroupItems().get(position),
                        listOfGcensusDetail));                
            }
        });
        
        
        // Category-button click: switches listItem to the tapped category and starts at its first
        // group.
        buttonGridView.setOnItemClickListener(new TwoWayAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(TwoWayAdapterView<?> parent, View view,int position, long id) {
                grid_view_btn_select_item = position;
                // Group indices differ between categories; economy has ten groups and education
                // three. An old index such as 7 would therefore be out of range for the new
                // listItem, so it is reset to 0.
                grid_view_select_item = 0;
                gridBtnAdapter.notifyDataSetChanged();
                
                // The positions match the order of buttonDefaultImg. With only five buttons the
                // default case is not reached by a tap, and it would leave listItem unchanged.
                switch (position) {
                case 0:
                    listItem = new gcensusListItem("人口",PopulationValue,PopulationName,PopulationType);
                    break;
                case 1:
                    listItem = new gcensusListItem("教育",EducationValue,EducationName,EducationType);
                    break;
                case 2:
                    listItem = new gcensusListItem("經濟",EconomyValue,EconomyName,EconomyType);
                    break;
                case 3:
                    listItem = new gcensusListItem("住戶",ResidentValue,ResidentName,ResidentType);
                    break;
                case 4:
                    listItem = new gcensusListItem("房屋/遷居",HousesValue,HousesName,HousesType);
                    break;
                default:
                    break;
                }
                // Redraws the title strip, the value list and the button highlight for the new
                // category, now showing group 0.
                reloadGridView();
            }
        });
        
        // Picks the button for gcensus_field, testing the arrays in the same order as init, so the
        // highlighted button matches the category init loaded. For example, "mi_2" appears only in
        // EconomyValue and gives 2. If no array holds the key, the value 1 from the field stays.
        if(Arrays.asList(PopulationValue).contains(MapClient_Setting.gcensus_field)){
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
        
        // Finds the group holding gcensus_field. Index 0 of every group is "oreo", so a real data
        // key matches only its own group, for example "age_2" selects group 1 of the population
        // category. If nothing matches, the index stays 0.
        for(int i=0; i<listItem.getGcensusGroupItems().size() ;i++)
        {
            if(listItem.getGcensusGroupItems().get(i).getItemValue().contains(MapClient_Setting.gcensus_field))
            {
                grid_view_select_item = i;
            }
        }
    }
    
    /**
     * Rebuilds the whole menu from listItem and the two selection fields, creating fresh adapters
     * rather than notifying the old ones. grid_view_select_item must be a valid group index,
     * because the list adapter is built for that group.
     */
    private void reloadGridView(){
        // The list is refilled in place before the title adapter is created, so the adapter sees
        // exactly the current category's titles.
        grid_view_item.clear();
        // Takes each group's index-0 name as its title; the population category yields six titles
        // starting with PopulationName[0].
        for(int i=0; i<listItem.Count() ;i++){
            grid_view_item.add(listItem.getGcensusGroupItems().get(i).getItemName().get(0));
        }
        
        // A new button adapter is built on each reload; its getView compares positions with
        // grid_view_btn_select_item to choose the pressed or default image.
        buttonGridView.setAdapter(gridBtnAdapter=new Gcensus_Detail_ButtonGridViewAdapter(this,buttonDefaultImg,buttonOnClickImg));
        // setSelection is called on the button strip only when the last of the five buttons is the
        // selected one.
        if(grid_view_btn_select_item == 4)
        {
            buttonGridView.setSelection(grid_view_btn_select_item);
        }
        
        // Shows the rows of the selected group. Before the download, listOfGcensusDetail is null
        // and each row shows its raw key instead of a value.
        valueList.setAdapter(new Gcensus_Detail_ListAdapter(this,
                listItem.getGcensusGroupItems().get(grid_view_select_item),
                listOfGcensusDetail));
        
        twoWayGridView.setAdapter(gridAdapter=new Gcensus_Detail_GridViewAdapter(this,grid_view_item));
        // Tells the title strip which group is current, after its new adapter is set.
        twoWayGridView.setSelection(grid_view_select_item);
        
        
    }
    
    
    
	/**
	 * Binds the views, hides the data area until a download arrives, loads the category that
	 * contains gcensus_field, and registers the link button. onCreate relies on this running
	 * first.
	 */
	private void init(){
		txt1 = (TextView) findViewById(R.id.gcensus_detail_textView1);
		txt2 = (TextView) findViewById(R.id.gcensus_detail_textView2);
		txt3 = (TextView) findViewById(R.id.gcensus_detail_textView3);
		populationLabel = (TextView)findViewById(R.id.tv_population_label);
		gcenBtn = (TextView)findViewById(R.id.tv_label);
		iprnTv = (TextView) findViewById(R.id.tv_iprn);
		iprnTitleTv = (TextView) findViewById(R.id.tv_iprn_title);
		gcensusLayout = (View)findViewById(R.id.rl_gcensus);
		twoWayGridView = (TwoWayGridView)findViewById(R.id.gcensus_detail_gridView1);
		buttonGridView = (TwoWayGridView)findViewById(R.id.gcensus_detail_gridView2);
		valueList = (ListView)findViewById(R.id.gcensus_detail_listView1);
		// Both stay hidden until XMLDownloaded receives a record with a code_id, so the menu is
		// not shown over empty data.
		valueList.setVisibility(View.INVISIBLE);
		gcensusLayout.setVisibility(View.GONE);
		// listItem is assigned only when one of the five arrays holds gcensus_field. The code that
		// follows in onCreate dereferences listItem, so gcensus_field is expected to be one of the
		// data keys.
		if(Arrays.asList(PopulationValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("人口",PopulationValue,PopulationName,PopulationType);
		}else if(Arrays.asList(EducationValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("教育",EducationValue,EducationName,EducationType);
		}else if(Arrays.asList(EconomyValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("經濟",EconomyValue,EconomyName,EconomyType);
		}else if(Arrays.asList(ResidentValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("住戶",ResidentValue,ResidentName,ResidentType);
		}else if(Arrays.asList(HousesValue).contains(MapClient_Setting.gcensus_field)){
			listItem = new gcensusListItem("房屋/遷居",HousesValue,HousesName,HousesType);
		}
		
        // Opens the web view for the currently selected group.
        gcenBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Gcensus_Detail_Activity.this, WebviewActivity.class);

    			// Index 1 is the group's first data key, because index 0 is always the "oreo"
    			// header. For example, group 1 of population gives "age_1".
    			String field = listItem.getGcensusGroupItems().get(grid_view_select_item).getItemValue().get(1);
    			// Appends the field and platform to the record's H5Url, for example H5Url +
    			// "&field=age_1&platform=Android". This reads listOfGcensusDetail.list.get(0), so
    			// it requires a completed download.
    			intent.putExtra("url", listOfGcensusDetail.list.get(0).H5Url + "&field="+field+"&platform=Android");
    			startActivity(intent);
			}
		});
	}

	

    /**
     * Splits one category's three parallel arrays into gcensusGroupItem groups, each starting at
     * an "oreo" entry and owning the rows after it.
     */
    public class gcensusListItem{
        private List<gcensusGroupItem> gcensusGroupItems= new ArrayList<gcensusGroupItem>();
        /**
         * Holds the category label passed as the constructor's first argument, returned by Type(),
         * and not the per-row unit array.
         */
        private String itemType = "";
        
        /**
         * The arrays are walked together by index, so itemName and itemType must be at least as
         * long as itemValue.
         */
        public gcensusListItem(String Itemtype,String[] itemValue,String[] itemName,String[] itemType){
            this.itemType = Itemtype;
            // Starts at -1 so the first "oreo" raises it to 0. If itemValue[0] is not "oreo", the
            // else branch calls get(-1) and throws IndexOutOfBoundsException.
            int catagroy_i = -1;
            // "oreo" marks the header row that starts a new group
            for(int i=0; i<itemValue.length ;i++){
                if(itemValue[i].equals("oreo")){
                    catagroy_i++;
                    // The header is stored as entry 0 of its own group, which makes its name the
                    // group title used by reloadGridView.
                    gcensusGroupItems.add(new gcensusGroupItem(itemValue[i],itemName[i],itemType[i],catagroy_i));
                }else{
                    // Appends a row to the group opened by the last "oreo", recording that group's
                    // index with it.
                    gcensusGroupItems.get(catagroy_i).addItem((itemValue[i]), itemName[i], itemType[i],catagroy_i);
                }
            }
        }
        
        /**
         * The number of groups, for example six for the population arrays and ten for economy.
         */
        public int Count()
        {
            return gcensusGroupItems.size();
        }
        /**
         * Returns the live list, so callers index it directly by grid_view_select_item.
         */
        public List<gcensusGroupItem> getGcensusGroupItems()
        {
            return gcensusGroupItems;
        }
        
        public String Type()
        {
            return itemType;
        }
    }
    
    /**
     * One group of a category, stored as four parallel lists where index 0 is the "oreo" header
     * and later indices are rows. The list adapter reads the fields directly and shifts its
     * positions by one to skip the header.
     */
    public class gcensusGroupItem{
        private ArrayList<String> itemValue = new ArrayList<String>();
        private ArrayList<String> itemName = new ArrayList<String>();
        private ArrayList<String> itemType = new ArrayList<String>();
        private ArrayList<Integer> itemTypeNumber = new ArrayList<Integer>();
        
        /**
         * Seeds the group with its header, so every group has at least one entry and
         * getItemName().get(0) is always its title.
         */
        public gcensusGroupItem(String itemValue,String itemName,String itemType,int itemTypeNumber){
            addItem(itemValue, itemName, itemType,itemTypeNumber);
        }
        
        /**
         * Appends to all four lists at once, which keeps them the same length for the
         * index-by-index reads in the adapters.
         */
        public void addItem(String itemValue,String itemName,String itemType,int itemTypeNumber){
            this.itemValue.add(itemValue);
            this.itemName.add(itemName);
            this.itemType.add(itemType);
            this.itemTypeNumber.add(itemTypeNumber);
        }
        
        /**
         * Index 0 is always "oreo", and the gcenBtn handler takes index 1 as the group's first
         * key.
         */
        public ArrayList<String> getItemValue()
        {
            return itemValue;
        }
        
        public ArrayList<String> getItemName()
        {
            return itemName;
        }
        
        public ArrayList<String> getItemType()
        {
            return itemType;
        }
        
        public ArrayList<Integer> getItemTypeNumber()
        {
            return itemTypeNumber;
        }
    }
    
    /**
     * Supplies the five category buttons as image cells, choosing each image by comparing the
     * cell's position with grid_view_btn_select_item.
     */
    public class Gcensus_Detail_ButtonGridViewAdapter extends BaseAdapter{
        private Context ctx;
        List<btnClickObj> btnlist;
        /**
         * Pairs the two image arrays by index.
         */
        public Gcensus_Detail_ButtonGridViewAdapter(Context ctx,int[] defaultImg,int[] onclickImg){
            this.ctx = ctx;
            this.btnlist = new ArrayList<btnClickObj>();
            // The count follows defaultImg, and onclickImg is read at the same index, so it must
            // be at least as long.
            for(int i=0;i<defaultImg.length;i++){
                btnlist.add(new btnClickObj(defaultImg[i], onclickImg[i]));
            }
        }

        @Override
        public int getCount() {
            return btnlist.size();
        }

        @Override
        public btnClickObj getItem(int index) {
            return btnlist.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Recycles cells through a ViewHolder; only the image view is cached in the tag.
         */
        @Override
        public View getView(final int position, View view, ViewGroup root) {            
            ViewHolder holder;
            // Inflates the shared rowlayout_gcensus on first use and stores the holder as the
            // view's tag for later binds.
            if(view==null){
                LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.rowlayout_gcensus,null);
                holder = new ViewHolder();
                holder.img = (ImageView)view.findViewById(R.id.rowlayout_gcensus_txtimg1);
                view.setTag(holder);
            }
            else{
                holder = (ViewHolder)view.getTag();
            }

            
            // The row layout is shared with the title strip. Its text parts are hidden on every
            // bind, so only the image shows, including on recycled views.
            view.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3).setVisibility(View.GONE);
            view.findViewById(R.id.rowlayout_gcensus_txtShort_c1).setVisibility(View.GONE);
            view.findViewById(R.id.rowlayout_gcensus_txtID).setVisibility(View.GONE);
            view.findViewById(R.id.rowlayout_gcensus_txtordcol).setVisibility(View.GONE);
            // Reads the activity's selection field directly, so after that field changes,
            // notifyDataSetChanged is enough to move the highlight.
            if(grid_view_btn_select_item == position){
                holder.img.setImageResource(getItem(position).getOnclickImg());
            }else{
                holder.img.setImageResource(getItem(position).getDefaultImg());
            }
            
            return view;
        }
        
        /**
         * Holds the default and selected drawable ids for one button.
         */
        public class btnClickObj{
            private int defaultImg = 0;
            private int onclickImg = 0;
            
            public btnClickObj(int drawable,int drawable2){
                this.defaultImg = drawable;
                this.onclickImg = drawable2;
            }
            
            public int getDefaultImg(){
                return this.defaultImg;
            }
            
            public int getOnclickImg(){
                return this.onclickImg;
            }
        }
        public class ViewHolder{
            ImageView img;
        }
    }

    
    /**
     * Shows group titles as text cells, highlighting the one at grid_view_select_item. It keeps a
     * reference to the list it is given, not a copy made here.
     */
    public class Gcensus_Detail_GridViewAdapter extends BaseAdapter{
        private Context ctx;
        private ArrayList<String> gridViewTitle;
        public Gcensus_Detail_GridViewAdapter(Context ctx,ArrayList<String> gridViewTitle){
            this.ctx = ctx;
            this.gridViewTitle = gridViewTitle;
        }

        @Override
        public int getCount() {
            return gridViewTitle.size();
        }

        @Override
        public Object getItem(int index) {
            return gridViewTitle.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        /**
         * Builds or recycles a title cell, then applies either the selected or the plain styling.
         */
        @Override
        public View getView(final int position, View view, ViewGroup root) {            
            viewHolder holder;
            // Inflates rowlayout_gcensus on first use, caches the text and background views in the
            // tag, and hides the image part once, since recycled views keep that state.
            if(view==null){
                LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.rowlayout_gcensus,null);
                holder = new viewHolder();
                holder.txtName = (TextView)view.findViewById(R.id.rowlayout_gcensus_txtID);
                view.findViewById(R.id.rowlayout_gcensus_txtimg1).setVisibility(View.GONE);
                // A fixed 10-pixel padding on all sides, applied only when the cell is first
                // inflated.
                holder.txtName.setPadding(10, 10, 10, 10);
                
                holder.background = (RelativeLayout)view.findViewById(R.id.rowlayout_gcensus_RelativeLayout1);
                view.setTag(holder);
            }
            else{
                holder = (viewHolder)view.getTag();
            }
            
            // Titles come from the group headers gathered in reloadGridView.
            holder.txtName.setText(gridViewTitle.get(position));
            if(grid_view_select_item == position){
                // background drawable is picked by title length
                if(gridViewTitle.get(position).length() > 10){
                    // Every title longer than 10 characters uses the w14 background, whatever its
                    // length.
                    holder.background.setBackgroundResource(R.drawable.btn_lv2_w14_v2);
                }else{
                    // Looks up the drawable named "drawable/btn_lv2_w" plus the title length and
                    // treats -1 as not found. When the lookup succeeds, the "_v2" variant of that
                    // width is applied, for example "drawable/btn_lv2_w5_v2" for a five-character
                    // title. When it returns -1, no background is set here, so the cell keeps
                    // whatever background it had.
                    if(Appli.getResourceID(String.format("drawable/btn_lv2_w%s",gridViewTitle.get(position).length())) != -1){
                        holder.background.setBackgroundResource(Appli.getResourceID(String.format("drawable/btn_lv2_w%s_v2",gridViewTitle.get(position).length())));
                    }
                }
                // Selected cells get red text; the other branch resets background and text colour
                // because a recycled cell may have been the selected one.
                holder.txtName.setTextColor(Color.RED);
            }else{
                holder.background.setBackgroundColor(Color.TRANSPARENT);
                holder.txtName.setTextColor(Color.BLACK);
            }
            // Hides the unused parts of the shared layout on every bind, so recycled cells stay
            // clean.
            view.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3).setVisibility(View.GONE);
            view.findViewById(R.id.rowlayout_gcensus_txtordcol).setVisibility(View.GONE);
            view.findViewById(R.id.rowlayout_gcensus_txtShort_c1).setVisibility(View.GONE);
            view.findViewById(R.id.rowlayout_gcensus_RelativeLayout2).setVisibility(View.GONE);
            
            return view;
        }
        
         public class viewHolder{
            TextView txtName;
            RelativeLayout background;
        }
    }
    
    /**
     * Lists one group's rows. Each row shows the row name on the left and, on the right, the value
     * from the first downloaded record, formatted with the row's unit.
     */
    public class Gcensus_Detail_ListAdapter extends BaseAdapter{
        private Context ctx;
        private gcensusGroupItem groupItem;
        private ListOfGcensusDetail listOfGcensusDetail;
        
        /**
         * Keeps the ListOfGcensusDetail it is created with. reloadGridView passes the current
         * field, so adapters built before the download keep a null reference and show keys.
         */
        public Gcensus_Detail_ListAdapter(Context ctx,gcensusGroupItem groupItem,ListOfGcensusDetail listOfGcensusDetail) {
            this.ctx = ctx;
            this.groupItem = groupItem;
            this.listOfGcensusDetail = listOfGcensusDetail;
        }

        @Override
        public int getCount() {
            // One row per entry after the header, for example the age group's five entries (oreo
            // plus four keys) give four rows.
            return groupItem.itemName.size()-1;
        }
        
        /**
         * Get the name of the item at the given position
         * @param position The position of item
         * @return Item The name of ListItem
         */
        @Override
        public String getItem(int position) {
            return groupItem.itemName.get(position);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }
        
        /**
         * Resolves the row's key to a field of the first record, normalises missing values to "-",
         * and formats the rest with the row's unit before rendering as HTML.
         */
        @Override
        public View getView(final int position, View view, ViewGroup root) {            
            viewHolder holder;
            // Inflates rowlayout_gcensus_v3 once per cell; text colours and left padding are set
            // only here and persist through recycling.
            if(view==null){
                LayoutInflater inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.rowlayout_gcensus_v3,null);
                holder = new viewHolder();
                holder.txtLeft = (TextView)view.findViewById(R.id.rowlayout_gcensus_txtID);
                holder.txtRight = (TextView)view.findViewById(R.id.rowlayout_gcensus_txtordcol);
                
                holder.txtLeft.setTextColor(Color.BLACK);
                holder.txtLeft.setPadding(15, 0, 0, 0);
                
                // Value text colour as an ARGB literal with full alpha.
                holder.txtRight.setTextColor(0xffe50012);
              
                view.setTag(holder);
            }
            else{
                holder = (viewHolder)view.getTag();
            }
            // position 0 of a group is its header, so rows start at index 1
            holder.txtLeft.setText(groupItem.itemName.get(position+1).toString());
            // Starts as the row's key and, when data is present, is replaced by the value text.
            String item = groupItem.itemValue.get(position+1).toString();
            // With no data, item keeps the key text, skips all lookup and formatting, and goes
            // straight to convertInvalidNumberWithTip.
            if(listOfGcensusDetail != null)
            {
                // Any non-null isDistrict switches every lookup below to the fields ending in _A.
                // XMLDownloaded uses the same test to choose the header fields.
                int isDistrict = 0;
                if(listOfGcensusDetail.list.get(0).isDistrict != null){
                    isDistrict = 1;
                }
                // Each branch maps one lower-case key to the upper-case field of list.get(0), or
                // to its _A counterpart for districts. Keys are matched exactly, so a key added to
                // the arrays needs a branch here or it shows "-".
                if(item.equals("ma_o")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MA_O_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MA_O;
                    }
                }
                else if(item.equals("ma_m")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MA_M_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MA_M;
                    }
                    
                }
                else if(item.equals("ma_f")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MA_F_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MA_F;
                    }
                    
                }
                else if(item.equals("age_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).AGE_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).AGE_1;
                    }
                    
                }
                else if(item.equals("age_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).AGE_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).AGE_2;
                    }
                
                }
                else if(item.equals("age_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).AGE_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).AGE_3;
                    }
                
                }
                else if(item.equals("age_4")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).AGE_4_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).AGE_4;
                    }
                
                }
                else if(item.equals("nm_m")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).NM_M_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).NM_M;
                    }
                
                }
                else if(item.equals("nm_f")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).NM_F_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).NM_F;
                    }
                
                }
                else if(item.equals("ul_can")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).UL_CAN_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).UL_CAN;
                    }
                    
                }
                else if(item.equals("ul_put")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).UL_PUT_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).UL_PUT;
                    }
                    
                }
                else if(item.equals("ul_eng")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).UL_ENG_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).UL_ENG;
                    }
                
                }
                else if(item.equals("t_pop")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).T_POP_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).T_POP;
                    }
                
                }
                else if(item.equals("sr")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).SR_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).SR;
                    }
                
                }
                else if(item.equals("mi_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MI_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MI_3;
                    }
                
                }
                else if(item.equals("mi_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MI_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MI_2;
                    }
                
                }
                else if(item.equals("mi_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MI_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MI_1;
                    }
                
                }
                else if(item.equals("wp_a")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_A_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_A;
                    }
                
                }
                else if(item.equals("wp_b")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_B_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_B;
                    }
                
                }
                else if(item.equals("wp_c")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_C_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_C;
                    }
                
                }
                else if(item.equals("wp_d")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_D_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_D;
                    }
                
                }
                else if(item.equals("wp_e")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_E_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_E;
                    }
                
                }
                else if(item.equals("wp")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP;
                    }
                
                }
                else if(item.equals("wp_ee")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_EE_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_EE;
                    }
                
                }
                else if(item.equals("wp_er")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_ER_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_ER;
                    }
                
                }
                else if(item.equals("wp_fw")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_FW_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_FW;
                    }
                
                }
                else if(item.equals("nwp")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).NWP_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).NWP;
                    }
                
                }
                else if(item.equals("nwp_stu")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).NWP_STU_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).NWP_STU;
                    }
                
                }
                else if(item.equals("nwp_nonstu")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).NWP_NONSTU_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).NWP_NONSTU;
                    }
                
                }
                else if(item.equals("wp_I")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_I_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_I;
                    }
                
                }
                else if(item.equals("wp_h")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_H_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_H;
                    }
                
                }
                else if(item.equals("wp_g")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_G_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_G;
                    }
                
                }
                else if(item.equals("wp_f")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_F_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_F;
                    }
                
                }
                else if(item.equals("wp_dc")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_DC_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_DC;
                    }
                
                }
                else if(item.equals("wp_mtr")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_MTR_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_MTR;
                    }
                
                }
                else if(item.equals("wp_bus")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_BUS_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_BUS;
                    }
                
                }
                else if(item.equals("wp_plb")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_PLB_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_PLB;
                    }
                
                }
                else if(item.equals("wp_foot")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_FOOT_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_FOOT;
                    }
                
                }
                else if(item.equals("wp_oth")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WP_OTH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WP_OTH;
                    }
                
                }
                else if(item.equals("edu_pri")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).EDU_PRI_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).EDU_PRI;
                    }
                
                }
                else if(item.equals("edu_sec")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).EDU_SEC_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).EDU_SEC;
                    }
                
                }
                else if(item.equals("edu_ter")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).EDU_TER_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).EDU_TER;
                    }
                
                }
                else if(item.equals("s_dc")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).S_DC_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).S_DC;
                    }
                
                }
                else if(item.equals("s_foot")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).S_FOOT_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).S_FOOT;
                    }
                
                }
                else if(item.equals("s_sb")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).S_SB_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).S_SB;
                    }
                
                }
                else if(item.equals("s_bus")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).S_BUS_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).S_BUS;
                    }
                
                }
                else if(item.equals("s_mtr")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).S_MTR_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).S_MTR;
                    }
                
                }
                else if(item.equals("s_oth")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).S_OTH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).S_OTH;
                    }
                
                }
                else if(item.equals("dhi_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHI_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHI_3;
                    }
                
                }
                else if(item.equals("dhi_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHI_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHI_2;
                    }
                
                }
                else if(item.equals("dhi_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHI_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHI_1;
                    }
                
                }
                else if(item.equals("dh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH;
                    }
                
                }
                else if(item.equals("dhz_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHZ_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHZ_1;
                    }
                
                }
                else if(item.equals("dhz_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHZ_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHZ_2;
                    }
                
                }
                else if(item.equals("dhz_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHZ_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHZ_3;
                    }
                
                }
                else if(item.equals("adhz")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).ADHZ_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).ADHZ;
                    }
                
                }
                else if(item.equals("dhc_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHC_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHC_1;
                    }
                
                }
                else if(item.equals("dhc_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHC_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHC_2;
                    }
                
                }
                else if(item.equals("dhc_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHC_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHC_3;
                    }
                
                }
                else if(item.equals("ma_hh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MA_HH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MA_HH;
                    }
                
                }
                else if(item.equals("dhn_c")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHN_C_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHN_C;
                    }
                
                }
                else if(item.equals("dhn_nc")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHN_NC_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHN_NC;
                    }
                
                }
                else if(item.equals("dhm_loan")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHM_LOAN_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHM_LOAN;
                    }
                
                }
                else if(item.equals("dhm_lr")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHM_LR_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHM_LR;
                    }
                
                }
                else if(item.equals("dhm_lp")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHM_LP_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHM_LP;
                    }
                
                }
                else if(item.equals("dm_r")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DM_R_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DM_R;
                    }
                
                }
                else if(item.equals("dmr_ir")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DMR_IR_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DMR_IR;
                    }
                
                }
                else if(item.equals("dh_ocm")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_OCM_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_OCM;
                    }
                    
                }
                else if(item.equals("dh_ocwm")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_OCWM_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_OCWM;
                    }
                
                }
                else if(item.equals("dh_st")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_ST_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_ST;
                    }
                
                }
                else if(item.equals("dh_oth")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_OTH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_OTH;
                    }
                
                }
                else if(item.equals("oq_r")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).OQ_R_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).OQ_R;
                    }
                
                }
                else if(item.equals("oq_s")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).OQ_S_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).OQ_S;
                    }
                
                }
                else if(item.equals("oq_p")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).OQ_P_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).OQ_P;
                    }
                
                }
                else if(item.equals("dh_r1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_R1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_R1;
                    }
                
                }
                else if(item.equals("dh_r3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_R3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_R3;
                    }
                
                }
                else if(item.equals("dh_r4")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_R4_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_R4;
                    }
                
                }
                else if(item.equals("dh_r5")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_R5_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_R5;
                    }
                
                }
                else if(item.equals("dh_ro")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DH_RO_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DH_RO;
                    }
                
                }
                else if(item.equals("anr_h")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).ANR_H_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).ANR_H;
                    }
                
                }
                else if(item.equals("anr_p")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).ANR_P_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).ANR_P;
                    }
                
                }
                else if(item.equals("dm_r1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DM_R1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DM_R1;
                    }
                
                }
                else if(item.equals("dm_r2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DM_R2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DM_R2;
                    }
                
                }
                else if(item.equals("dm_r3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DM_R3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DM_R3;
                    }
                
                }
                else if(item.equals("dm_r4")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DM_R4_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DM_R4;
                    }
                
                }
                else if(item.equals("born_hk")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).BORN_HK_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).BORN_HK;
                    }
                
                }
                else if(item.equals("born_chi")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).BORN_CHI_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).BORN_CHI;
                    }
                
                }
                else if(item.equals("born_else")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).BORN_ELSE_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).BORN_ELSE;
                    }
                
                }
                else if(item.equals("mi_1_xfdh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MI_1_XFDH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MI_1_XFDH;
                    }
                    
                }
                else if(item.equals("mi_2_xfdh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MI_2_XFDH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MI_2_XFDH;
                    }
                    
                }
                else if(item.equals("mi_3_xfdh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).MI_3_XFDH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).MI_3_XFDH;
                    }
                
                }
                else if(item.equals("whr_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WHR_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WHR_1;
                    }
                    
                }
                else if(item.equals("whr_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WHR_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WHR_2;
                    }
                    
                }
                else if(item.equals("whr_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WHR_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WHR_3;
                    }
                
                }
                else if(item.equals("whr_1_xfdh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WHR_1_XFDH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WHR_1_XFDH;
                    }
                    
                }
                else if(item.equals("whr_2_xfdh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WHR_2_XFDH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WHR_2_XFDH;
                    }
                    
                }
                else if(item.equals("whr_3_xfdh")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).WHR_3_XFDH_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).WHR_3_XFDH;
                    }
                
                }
                else if(item.equals("dhi_xfdh_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHI_XFDH_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHI_XFDH_1;
                    }
                    
                }
                else if(item.equals("dhi_xfdh_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHI_XFDH_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHI_XFDH_2;
                    }
                    
                }
                else if(item.equals("dhi_xfdh_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).DHI_XFDH_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).DHI_XFDH_3;
                    }
                
                }
                else if(item.equals("fa_1")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).FA_1_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).FA_1;
                    }
                    
                }
                else if(item.equals("fa_2")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).FA_2_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).FA_2;
                    }
                }
                else if(item.equals("fa_3")){
                    if(isDistrict == 1){
                        item = listOfGcensusDetail.list.get(0).FA_3_A;
                    }else{
                        item = listOfGcensusDetail.list.get(0).FA_3;
                    }
                }
                else{
                    // A key with no branch here shows "-" and skips the numeric formatting below.
                    item = "-";
                }
                
                // A missing field and the literal text "null" both display as "-", so the parsing
                // below sees only "-" or a number string.
                if(item == null || item.equals("null"))
                {
                    item = "-";
                }
                
                // Any value longer than five characters is re-rendered with two decimals, for
                // example "12.3456" becomes "12.35" and "123456" becomes "123456.00". The length
                // counts characters, so "0.1234" also becomes "0.12".
                if(!item.equals("-") && item.length() > 5){
                	item = String.format(Locale.US, "%.2f", Double.valueOf(item));
                }
                
                // Currency rows get a black "$" and a grouped integer, for example "31250.75"
                // becomes "$ 31,251".
                if(groupItem.itemType.get(position+1).toString().equals("$"))
                {
                    if(!item.equals("-")){
                        item = "<font color='#000000'>$</font> " + defaultFormat.format(Double.valueOf(item));
                    }
                }
                else{
                    if(!item.equals("-")){
                    	// A value with a real fraction keeps it through Double.toString, for
                    	// example "12.35" becomes "12.35" followed by a black "%". A value such as
                    	// "50.0" or "123456.00" goes to the grouped-integer form instead, giving
                    	// "50 %" or "123,456 人".
                    	if(item.contains(".") && Double.valueOf(item) % 1 != 0){
                    		item = Double.valueOf(item) + " <font color='#000000'>"+ groupItem.itemType.get(position+1).toString()+"</font>";
                    	}
                    	else{
                    		item = defaultFormat.format(Double.valueOf(item)) +" <font color='#000000'>"+ groupItem.itemType.get(position+1).toString()+"</font>";
                    	}
                        
                    }
                }
            }
            // The HTML-tagged text goes through StringUtils.convertInvalidNumberWithTip before
            // Html.fromHtml turns the font tags into coloured spans.
            String filterInvalidNumber = StringUtils.convertInvalidNumberWithTip(item);
            holder.txtRight.setText(Html.fromHtml(filterInvalidNumber));
            // The right padding comes from a dimension resource and is applied on every bind.
            holder.txtRight.setPadding(0, 0, getResources().getDimensionPixelSize(R.dimen.gcensus_detailpage_text2_margins_right), 0);
            return view;
        }


        
        public class viewHolder{
            TextView txtLeft;
            TextView txtRight;
        }
    }

    @Override
    public void XMLDownloaded(Object obj, String xmlCategory) {
        // The received object is cast without a type check, so it must be a ListOfGcensusDetail or
        // null.
        listOfGcensusDetail = (ListOfGcensusDetail)obj;        
        // The views are shown only for a non-null result whose first record has a code_id.
        // Otherwise the list and layout stay hidden and nothing is redrawn.
        if(listOfGcensusDetail != null && listOfGcensusDetail.list.get(0).code_id != null){
        	valueList.setVisibility(View.VISIBLE);
        	gcensusLayout.setVisibility(View.VISIBLE);
            // Redraws with the new listOfGcensusDetail and with the selections onCreate derived
            // from gcensus_field.
            reloadGridView();
            String txtOne = "";
            // A district record is titled by DB_C. Any other record gets the header string
            // resource followed by its code_id.
            if(listOfGcensusDetail.list.get(0).isDistrict != null){
               txtOne = listOfGcensusDetail.list.get(0).DB_C;
            }else{
              txtOne = Appli.getContext().getResources().getString(R.string.MapClient_gcensus_detail_header) + listOfGcensusDetail.list.get(0).code_id;
            }
            txt1.setText(txtOne);
            // A null short_c1 shows two spaces.
            txt2.setText(listOfGcensusDetail.list.get(0).short_c1 == null ? "  " : listOfGcensusDetail.list.get(0).short_c1);
            String population = "";
            // Uses the same district test as the list adapter to choose between T_POP_A and T_POP.
            if(listOfGcensusDetail.list.get(0).isDistrict != null){
               population = listOfGcensusDetail.list.get(0).T_POP_A;
            }
            else{
             population = listOfGcensusDetail.list.get(0).T_POP;
            }
            // For example "7413070" shows as "7,413,070" followed by a grey 人. A null population
            // shows " -" with the same grey unit.
            txt3.setText(Html.fromHtml(population == null ? " -<font color='#444444'>人 </font>" : defaultFormat.format(Double.valueOf(population)) + " <font color='#444444'>人 </font>"));

            // TextUtils.isEmpty is true for both null and "". District records always hide this
            // block, including the population views, even when iprn is set.
            if(TextUtils.isEmpty(listOfGcensusDetail.list.get(0).iprn) || listOfGcensusDetail.list.get(0).isDistrict != null){
            	iprnTitleTv.setVisibility(View.GONE);
            	iprnTv.setVisibility(View.GONE);
            	txt3.setVisibility(View.GONE);
            	populationLabel.setVisibility(View.GONE);
            }else{
            	// Shows the block with iprnTitle and iprn. txt3 and populationLabel appear only in
            	// this case.
            	iprnTitleTv.setVisibility(View.VISIBLE);
            	iprnTv.setVisibility(View.VISIBLE);
            	txt3.setVisibility(View.VISIBLE);
            	populationLabel.setVisibility(View.VISIBLE);
            	iprnTitleTv.setText(listOfGcensusDetail.list.get(0).iprnTitle);
            	iprnTv.setText(listOfGcensusDetail.list.get(0).iprn);
            }
            
        }

    }
}
