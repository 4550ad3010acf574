/*
 * Shows census fields as an expandable list and, when a field row is tapped, records that choice
 * in static MapClient_Setting fields, shows a toast and closes the screen. prepareListData builds
 * five groups from parallel name, key and unit arrays, using loopValue to turn each set of arrays
 * into gcensusListItem rows. In each key array, "oreo" marks a section title row, and the rows
 * after it belong to that section. The adapter draws title rows and field rows in different styles
 * and colours the field whose key matches MapClient_Setting.gcensus_field. The group-expand
 * listener and the startup scan share lastExpandedPosition so that only one group stays open.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Gcensus_Filtering_Activity extends Activity  {
    /**
     * prepareListData creates this adapter over the same header list and child map that the click
     * listener reads.
     */
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    /**
     * The header strings give the group positions (0 to 4) and are also the keys into
     * listDataChild, so the two fields have to stay in step.
     */
    List<String> listDataHeader;
    HashMap<String, List<gcensusListItem>> listDataChild;
    /**
     * Also set by the startup scan in prepareListData when it expands the group that holds the
     * saved field.
     */
    private int lastExpandedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those calls find nothing.
        setContentView(R.layout.gcensus_filtering);

        // ##### Top bar #####
        ((TextView) findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_MapCategory_gcensus);

        // ##### Left btn #####
        ((ImageView) findViewById(R.id.left_back))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The back arrow closes the screen the same way the system back key does,
                        // so MapClient_Setting is left unchanged.
                        onBackPressed();
                    }
                });

        // get the listview
        expListView = (ExpandableListView) findViewById(R.id.gcensus_filtering_expandableListView1);

        // preparing list data
        prepareListData();

        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // Section title rows are ignored, so only real field rows change the setting. The
                // method returns false whether or not a row was applied.
                if (listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).IsType == false) {
                    // The field key, the unit string and the title are written together so that
                    // they always describe the same row.
                    MapClient_Setting.gcensus_field = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusValue;
                    MapClient_Setting.gcensus_valueType = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusType;
                    // The title joins the section with the row name. For example, the "總人口" row
                    // under the "居港人口" section gives "居港人口 : 總人口".
                    MapClient_Setting.gcensus_dialog_title = listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGcensusTypeOfArea() + " : " + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusName;

                    // The toast adds the group header in front, for example "人口 : 居港人口 : 總人口".
                    Toast.makeText(v.getContext(), listDataHeader.get(groupPosition) + " : " + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).getGcensusTypeOfArea() + " : " + listDataChild.get(listDataHeader.get(groupPosition)).get(childPosition).gcensusName, Toast.LENGTH_LONG).show();

                    // The screen closes right after a selection is stored. The choice is kept only
                    // in the static MapClient_Setting fields.
                    finish();
                }
                return false;
            }
        });

        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps one group open at a time. -1 means no group has been expanded yet.
                // Collapsing a group by hand does not reset this value.
                if (lastExpandedPosition != -1
                        && groupPosition != lastExpandedPosition) {
                    // Collapses the previously opened group before this one is recorded as the
                    // open one.
                    expListView.collapseGroup(lastExpandedPosition);
                }
                lastExpandedPosition = groupPosition;
            }
        });
    }

    /*
     * Preparing the list data
     */
    private void prepareListData() {
        // New list and map objects are created on every call, so running this again never
        // duplicates headers or rows.
        listDataHeader = new ArrayList<String>();
        listDataChild = new HashMap<String, List<gcensusListItem>>();

        // Adding group headers
        listDataHeader.add("人口");
        // The order of these adds sets each group's position, and the put calls below look headers
        // up by that position.
        listDataHeader.add("教育");
        listDataHeader.add("經濟");
        listDataHeader.add("住戶");
        listDataHeader.add("房屋/遷居");

        // Adding child data
        String[] pop_values = {"oreo", "t_pop", "sr", "oreo", "age_1", "age_2", "age_3", "age_4", "oreo", "ma_m", "ma_f", "ma_o", "oreo", "nm_m", "nm_f", "oreo", "ul_can", "ul_put", "ul_eng", "oreo", "born_hk", "born_chi", "born_else"};
        String[] pop_names = {"居港人口", "總人口", "性別比率", "年齡結構", "< 15歲", "15-39歲", "40-64歲", "65歲及以上", "年齡中位數", "男性", "女性", "男女合計", "15歲及以上人口婚姻狀況", "未婚男性", "未婚女性", "5歲以上人口的慣用交談語言", "廣州話", "普通話及其他中國方言", "英語及其他語言", "出生地點", "香港", "中國內地／澳門／台灣", "其他地方"};
        String[] pop_types = {"oreo", "人", "", "oreo", "%", "%", "%", "%", "oreo", "歲", "歲", "歲", "oreo", "%", "%", "oreo", "%", "%", "%", "oreo", "%", "%", "%"};

        // The value array of each group must have at least as many entries as its names array,
        // because loopValue reads value[i] for every index of the types array.
        String[] edu_values = {"oreo", "edu_pri", "edu_sec", "edu_ter", "oreo", "s_dc", "oreo", "s_mtr", "s_foot", "s_bus", "s_sb", "s_oth"};
        String[] edu_names = {"15歲及以上人口教育程度(最高就讀程度)", "小學及以下", "中學", "專上教育", "於香港院校就讀全日制課程的人口", "同一區議會分區就讀", "於香港院校就讀全日制 課程的人口前赴上課地點的主要交通方式", "香港鐵路（本地線）", "步行", "巴士", "校車/學校私家小巴", "其他"};
        String[] edu_types = {"oreo", "%", "%", "%", "oreo", "%", "oreo", "%", "%", "%", "%", "%"};

        String[] econ_values = {"oreo", "wp", "wp_ee", "wp_er", "wp_fw", "oreo", "nwp", "nwp_stu", "nwp_nonstu", "oreo", "wp_a", "wp_b", "wp_c", "wp_d", "wp_e", "oreo", "wp_g", "wp_h", "wp_I", "wp_f", "oreo", "mi_3", "mi_2", "mi_1", "oreo", "mi_3_xfdh", "mi_2_xfdh", "mi_1_xfdh", "oreo", "whr_3", "whr_2", "whr_1", "oreo", "whr_3_xfdh", "whr_2_xfdh", "whr_1_xfdh", "oreo", "wp_dc", "oreo", "wp_mtr", "wp_bus", "wp_foot", "wp_plb", "wp_oth"};
        String[] econ_names = {"工作人口", "總人數", "僱員", "僱主", "自僱作業者主及無酬家庭從業員", "非工作人口", "總人數", "學生", "非學生", "工作人口職業分布", "經理", "專業人員及輔助專業人員", "文書支援人員、服務及銷售人員", "工藝及有關人員、機台及機器操作員及裝配員", "非技術工人、漁農業熟練工人及不能分類的職業", "工作人口行業分布", "進出口、批發及零售業、住宿及膳食服務業", "運輸、倉庫、郵政及速遞服務業、資訊及通訊業、金融及保險業、地產、專業或商用服務", "公共行政、教育、人類醫療保健及社工活動、雜項社會及個人服務", "製造業、建造業及其他行業", "工作人口每月主要職業收入", "上25%", "中位數", "下25%", "工作人口每月主要職業收入（不包括外籍家庭傭工）", "上25%", "中位數", "下25%", "所有工作的每周通常工作時數", "上25%", "中位數", "下25%", "所有工作的每周通常工作時數（不包括外籍家庭傭工）", "上25%", "中位數", "下25%", "在港有固定工作地點的工作人口", "於同一區議會分區工作（包括於家中工作）", "在港有固定工作地點的工作人口前赴工作地點的主要交通方式", "香港鐵路（本地線）", "巴士", "步行", "公共小巴", "其他"};
        String[] econ_types = {"oreo", "人", "%", "%", "%", "oreo", "人", "%", "%", "oreo", "%", "%", "%", "%", "%", "oreo", "%", "%", "%", "%", "oreo", "$", "$", "$", "oreo", "$", "$", "$", "oreo", "小時", "小時", "小時", "oreo", "小時", "小時", "小時", "oreo", "%", "oreo", "%", "%", "%", "%", "%"};

        String[] house_values = {"oreo", "dh", "oreo", "dhz_1", "dhz_2", "dhz_3", "adhz", "oreo", "dhc_1", "dhc_2", "dhc_3", "oreo", "dhi_3", "dhi_2", "dhi_1", "oreo", "dhi_xfdh_3", "dhi_xfdh_2", "dhi_xfdh_1", "oreo", "ma_hh", "oreo", "dhn_c", "dhn_nc"};
        String[] house_names = {"家庭住戶", "家庭住戶數目", "住戶人數", "1至3人", "4人", "5人或以上", "家庭住戶平均每戶人數", "住戶結構", "核心家庭", "親屬關係", "其他", "家庭住戶每月收入", "上25%", "中位數", "下25%", "家庭住戶每月收入（不包括外籍家庭傭工）", "上25%", "中位數", "下25%", "家庭住戶戶主", "年齡中位數", "家庭住戶戶主國籍", "中國籍", "非中國籍"};
        String[] house_types = {"oreo", "戶", "oreo", "%", "%", "%", "人", "oreo", "%", "%", "%", "oreo", "$", "$", "$", "oreo", "$", "$", "$", "oreo", "歲", "oreo", "%", "%"};

        String[] dwell_values = {"oreo", "dh_r1", "dh_r3", "dh_r4", "dh_r5", "dh_ro", "oreo", "anr_h", "anr_p", "oreo", "fa_3", "fa_2", "fa_1", "oreo", "dh_ocm", "dh_ocwm", "dh_st", "dh_oth", "oreo", "dhm_loan", "dhm_lr", "dhm_lp", "oreo", "dm_r", "dmr_ir", "oreo", "dm_r1", "dm_r2", "dm_r3", "dm_r4", "oreo", "dh_old", "dh_old_1", "dh_old_2", "oreo", "dh_old_ocm", "dh_old_ocwm", "dh_old_st", "dh_old_oth"};
        String[] dwell_names = {"家庭住戶居所內的自用廳房數目(不包括廚房及浴室／廁所)", "1至2間", "3間", "4間", "5間及以上", "沒有自用廳房", "平均廳房(不包括廚房及浴室／廁所)數目", "每個家庭住戶", "每人", "家庭住戶的居所樓面面積", "上25%", "中位數", "下25%", "家庭住戶居所租住權", "自置 - 有按揭供款或借貸還款", "自置 - 沒有按揭供款及借貸還款", "全租", "其他", "居於自置屋宇單位及有按揭或貸款的家庭住戶", "每月按揭供款及借貸還款中位數", "按揭供款及借貸還款與收入比率中位數", "尚餘按揭供款或借貸還款年期中位數", "居於租住居所的家庭住戶", "每月租金中位數", "租金與收入比率中位數", "單戶主家庭住戶的5年前居住地區", "仍居舊址", "居於同一區議會分區（曾遷移）", "居於不同區議會分區（曾遷移）", "居於香港以外地方", "只有65歲及以上長者的家庭住戶", "只有65歲及以上長者居住的家庭住戶數目", "1", "2或以上", "只有65歲及以上長者的家庭住戶居所租住權", "自置，有按揭供款或借貸還款", "自置，沒有按揭供款及借貸還款", "全租", "其他"};
        String[] dwell_types = {"oreo", "%", "%", "%", "%", "%", "oreo", "廳房", "廳房", "oreo", "平方米", "平方米", "平方米", "oreo", "%", "%", "%", "%", "oreo", "$", "%", "年", "oreo", "$", "%", "oreo", "%", "%", "%", "%", "oreo", "戶", "%", "%", "oreo", "%", "%", "%", "%"};

        // The put calls are not in header order, but each list is stored under its header string,
        // so group positions still match listDataHeader.
        listDataChild.put(listDataHeader.get(0), loopValue(pop_names, pop_values, pop_types, new ArrayList<gcensusListItem>()));
        // loopValue returns null when the names and types lengths differ, and the adapter would
        // then have no list for that group. Each trio here must therefore have matching lengths.
        listDataChild.put(listDataHeader.get(2), loopValue(econ_names, econ_values, econ_types, new ArrayList<gcensusListItem>()));
        listDataChild.put(listDataHeader.get(1), loopValue(edu_names, edu_values, edu_types, new ArrayList<gcensusListItem>()));
        listDataChild.put(listDataHeader.get(3), loopValue(house_names, house_values, house_types, new ArrayList<gcensusListItem>()));
        listDataChild.put(listDataHeader.get(4), loopValue(dwell_names, dwell_values, dwell_types, new ArrayList<gcensusListItem>()));

        // The adapter keeps the same list and map references, so it reads exactly the data built
        // above.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild);

        // setting list adapter
        expListView.setAdapter(listAdapter);

        // expand the group that contains the currently selected field
        for (int i = 0; i < listDataHeader.size(); i++) {
            // Scans every row of every group for the key stored in
            // MapClient_Setting.gcensus_field. If that key is null, equals is false for every row
            // and no group is expanded.
            for (int j = 0; j < listDataChild.get(listDataHeader.get(i)).size(); j++) {
                if (listDataChild.get(listDataHeader.get(i)).get(j).gcensusValue.equals(MapClient_Setting.gcensus_field)) {
                    // If matches were found in several groups, each would be expanded and
                    // lastExpandedPosition would keep the last one.
                    expListView.expandGroup(i);
                    lastExpandedPosition = i;
                }
            }
        }


    }

    /**
     * Fills and returns the list passed in, not a new one. Each title row sets the section name
     * that it and the following rows carry as gcensusTypeOfArea. For example, "居港人口" is carried by
     * rows 0 to 2 of the population arrays, until "年齡結構" takes over at index 3.
     */
    public List<gcensusListItem> loopValue(String[] name, String[] value, String[] type, List<gcensusListItem> gcensusListItems) {
        if (type.length != name.length) return null;

        // Clearing first means a reused list holds only this call's rows.
        gcensusListItems.clear();
        // Rows that come before the first title row keep an empty section name.
        String typeOfArea = "";
        for (int i = 0; i < type.length; i++) {
            // an "oreo" entry is a section title; items below it belong to that section
            if (value[i].equals("oreo")) {
                typeOfArea = name[i];
            }
            // Title rows are added as well, so they appear as child rows. The adapter styles them,
            // and the click listener skips them.
            gcensusListItems.add(new gcensusListItem(name[i], value[i], type[i], typeOfArea));
        }
        return gcensusListItems;
    }


    /**
     * Groups are the header strings. The children of a group are looked up in the map by that
     * header, so each child call needs two lookups.
     */
    public class ExpandableListAdapter extends BaseExpandableListAdapter {


        private Context ctx;
        private HashMap<String, List<gcensusListItem>> listDataChild;
        private List<String> listDataHeader;

        public ExpandableListAdapter(Context context, List<String> listDataHeader,
                                     HashMap<String, List<gcensusListItem>> listChildData) {
            this.ctx = context;
            this.listDataHeader = listDataHeader;
            this.listDataChild = listChildData;
        }

        @Override
        public gcensusListItem getChild(int groupPosition, int childPosititon) {
            return this.listDataChild.get(this.listDataHeader.get(groupPosition))
                    .get(childPosititon);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are just positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // The holder caches the name view and background layout once per inflated row, so a
            // recycled row skips the findViewById calls.
            final ChildViewHolder childViewHolder;

            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.ctx
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.rowlayout_gcensus,
                        null);

                childViewHolder = new ChildViewHolder();
                childViewHolder.txtName = (TextView) convertView
                        .findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3);
                childViewHolder.relativeLayout = (RelativeLayout) convertView
                        .findViewById(R.id.rowlayout_gcensus_RelativeLayout1);

                convertView.setTag(childViewHolder);

            } else {
                childViewHolder = (ChildViewHolder) convertView.getTag();
            }


            gcensusListItem child = getChild(groupPosition, childPosition);


            // These views of the shared row layout are hidden on every bind, not only on inflate.
            // A recycled row therefore shows no leftover content in them.
            convertView.findViewById(R.id.rowlayout_gcensus_txtID).setVisibility(View.GONE);
            convertView.findViewById(R.id.rowlayout_gcensus_txtordcol).setVisibility(View.GONE);
            convertView.findViewById(R.id.rowlayout_gcensus_txtShort_c1).setVisibility(View.GONE);
            convertView.findViewById(R.id.rowlayout_gcensus_txtimg1).setVisibility(View.GONE);

            childViewHolder.txtName.setText(child.gcensusName);

            // Recycled rows can switch between title and field, so both branches set the padding,
            // background, text colour and size. Otherwise a title style could leak onto a field
            // row, or the other way round.
            if (child.IsType == true) {
                childViewHolder.relativeLayout.setPadding(0, 0, 0, 0);
                childViewHolder.relativeLayout
                        .setBackgroundColor(0xFF666666);
                childViewHolder.txtName.setTextColor(0xFFFFFFFF);
                childViewHolder.txtName.setTextSize(15);
            } else {

                childViewHolder.relativeLayout.setBackgroundDrawable(convertView.getResources()
                        .getDrawable(R.drawable.selector_group));
                childViewHolder.relativeLayout.setPadding(50, 20, 50, 20);
                childViewHolder.txtName.setTextColor(0xFF000000);
                childViewHolder.txtName.setTextSize(20);


                // The text is reset to black just above, so a recycled row loses the blue
                // highlight once it no longer shows the selected field.
                if (child.gcensusValue.equals(MapClient_Setting.gcensus_field)) {
                    childViewHolder.txtName.setTextColor(0xFF6699FF);
                }
            }


            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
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

        /**
         * Stored as a field, but every getGroupView call assigns it before use, so it always holds
         * the holder of the row being bound.
         */
        private GroupViewHolder groupViewHolder;

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String headerTitle = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) this.ctx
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
            // Bold and padding are applied on every bind, so recycled group rows look the same as
            // new ones.
            groupViewHolder.txtName.setTypeface(null, Typeface.BOLD);
            groupViewHolder.txtName.setText(headerTitle);


            groupViewHolder.linearLayout.setPadding(0, 10, 0, 10);


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Every child is reported selectable, including title rows. Clicks on them reach
            // onChildClick, which ignores them.
            return true;
        }

        public final class GroupViewHolder {
            TextView txtName;
            LinearLayout linearLayout;
        }

        public final class ChildViewHolder {
            TextView txtName;
            RelativeLayout relativeLayout;
        }

    }

    /**
     * One list row. gcensusValue is the field key written to gcensus_field, gcensusType is the
     * unit string, and gcensusTypeOfArea is the section the row sits in. As an inner class, it is
     * created from loopValue on the activity instance.
     */
    public class gcensusListItem {
        private String gcensusName = "";
        private String gcensusValue = "";
        private Boolean IsType = false;
        private String gcensusType = "";
        private String gcensusTypeOfArea = "";

        public gcensusListItem(String _name, String _Field, String _type, String _typeOfArea) {
            this.gcensusName = _name;
            this.gcensusValue = _Field;
            this.gcensusType = _type;

            // Whether a row is a title is worked out only from its key being "oreo", whatever the
            // unit string says.
            if (_Field.equals("oreo")) this.IsType = true;
            else this.IsType = false;

            this.gcensusTypeOfArea = _typeOfArea;
        }

        public String getGcensusName() {
            return gcensusName;
        }

        public String getGcensusValue() {
            return gcensusValue;
        }

        /**
         * Returns the boxed Boolean. It never holds null here, because the constructor always
         * assigns it.
         */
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
}
