/*
 * Builds the rows of Android list views for many screens from one ArrayAdapter, whose behaviour is
 * fixed at construction by a template_type string. getLayoutID maps that string to the layout
 * handed to the superclass. getView dispatches on the same string, and on the section and row
 * derived from indexPath, to one of many private builders that inflate a layout, fill a holder
 * object and set texts, icons and tags. Data comes from whichever parallel String arrays and
 * result lists the caller passed (the rest may be null) and from static MapClient_Setting state
 * read at bind time. A change to those statics therefore shows on the next getView call, and the
 * row count is the length of names.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvavo.mapclient_android.listof.ListOfGbusRouteDetailAndStop;
import com.ralvavo.mapclient_android.listof.ListOfGiFilteringItem;
import com.ralvavo.mapclient_android.listof.ListOfGlistDetail;
import com.ralvavo.mapclient_android.listof.ListOfGlistcisDetail;
import com.ralvavo.mapclient_android.listof.ListOfSearchResult;
import com.ralvavo.mapclient_android.listof.ListOfSearchResultGi;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One adapter type serves every template: positions are flat indexes over all rows, and sections
 * exist only as the running sums in indexPath. Any array or list that a chosen builder indexes by
 * position must hold at least as many entries as names, because the superclass reports
 * names.length as the row count.
 */
public class ListViewAdapter_Template1 extends ArrayAdapter<String> {
	/**
	 * Used for its layout inflater, for string resources and as the Glide owner. Inflating through
	 * the Activity keeps the rows themed like the screen that shows them.
	 */
	private final Activity context;
	/**
	 * Primary text for each row; its length is the row count that ArrayAdapter reports to the
	 * ListView.
	 */
	private String[] names;
	/**
	 * Labels for the extra fields of the Gtran_Detail four-text rows; entry 0 serves row 3 and
	 * entry 1 serves row 4 of section 1.
	 */
	private String[] names_addon_text;
	/**
	 * Values paired with names_addon_text, read for the same two Gtran_Detail rows and at the same
	 * indexes.
	 */
	private String[] names_addon_value;
	/**
	 * Second text parallel to names. For gocfood00 it also decides whether a row becomes the
	 * coupon row or the table booking row, and which tag a two-text row gets.
	 */
	private String[] names2;
	/**
	 * GbusFilteringCategory codes parallel to names; a row is ticked when its trimmed code equals
	 * the trimmed MapClient_Setting.gbus_where.
	 */
	private String[] codes;
	/**
	 * Compared with equals in getView and in most builders, so it must not be null; an unknown
	 * value falls through to the icon, text and button layout.
	 */
	private String template_type;
	private ListOfSearchResult listOfSearchResult;
	private ListOfSearchResultGi listOfSearchResultGi;
	private ListOfGbusRouteDetailAndStop listOfGbusRouteDetailAndStop;
	private ListOfGiFilteringItem listOfGiFilteringItem;
	private ListOfGlistDetail listOfGlistDetail;
	private ListOfGlistcisDetail listOfGlistcisDetail;
	
	/**
	 * One loader per adapter. Its fetchDrawableOnThread receives a URL and one target view in
	 * either the image slot or the button slot, and the other slots stay null.
	 */
	private DrawableManager drawableManager = new DrawableManager();
	/**
	 * Row count of each section in display order. For example {3,2,4} makes positions 0-2 section
	 * 0, positions 3-4 section 1 and positions 5-8 section 2. When it is null, every position
	 * counts as section 0, row 0.
	 */
	private int[] indexPath;
	/**
	 * Header text per section, indexed by getSection. The OneText template instead indexes it by
	 * position.
	 */
	private String[] sectionTitle;

	/**
	 * Bookmark rows for Bookmark_Activity, read by position, so its size must cover every row of
	 * names.
	 */
	private List<BookmarkRecord> listOfBookmarkRecord;
	
	public ListViewAdapter_Template1(Activity context, String[] names, String template_type,
			ListOfSearchResult listOfSearchResult,
			ListOfSearchResultGi listOfSearchResultGi,
			ListOfGbusRouteDetailAndStop listOfGbusRouteDetailAndStop,
			String[] codes,
			ListOfGiFilteringItem listOfGiFilteringItem,
			int[] indexPath,
			String [] sectionTitle,
			String[] names2,
			ListOfGlistDetail listOfGlistDetail,
			List<BookmarkRecord> listOfBookmarkRecord,
			String[] names_addon_text,
			String[] names_addon_value,
			ListOfGlistcisDetail listOfGlistcisDetail			
		) {
		// The superclass gets the layout for the template and the names array, which fixes
		// getCount. Because getView is overridden, the layout ID matters only to the inherited
		// views that getView does not replace.
		super(context, getLayoutID(template_type), names);
		this.context = context;
		this.names = names;
		this.names2 = names2;
		this.names_addon_text = names_addon_text;
		this.names_addon_value = names_addon_value;
		this.codes = codes;
		this.template_type = template_type;
		this.listOfSearchResult = listOfSearchResult;
		this.listOfSearchResultGi = listOfSearchResultGi;
		this.listOfGbusRouteDetailAndStop = listOfGbusRouteDetailAndStop;
		this.listOfGiFilteringItem = listOfGiFilteringItem;
		this.listOfGlistDetail = listOfGlistDetail;
		this.listOfGlistcisDetail = listOfGlistcisDetail;
		this.indexPath = indexPath;
		this.sectionTitle = sectionTitle;
		this.listOfBookmarkRecord = listOfBookmarkRecord;
		
	}
	
	/**
	 * Walks the running sum of section sizes and returns the first section whose end lies past p.
	 * With indexPath {3,2,4} and p=4, the sums are 3 and then 5, so the result is 1. A position at
	 * or beyond the total leaves s at 0, which reports section 0.
	 */
	private int getSection(int p) {
        if (indexPath != null) {
            int s = 0;
            int sectionOfs = 0;
            for (int i = 0; i < indexPath.length; i++) {
                sectionOfs += indexPath[i];
                if (p < sectionOfs) {
                    s = i;
                    break;
                }
            }
            return s;
        } else {
            return 0;
        }
    }

    /**
     * Returns p minus the rows of all earlier sections. With indexPath {3,2,4} and p=4, itemOfs is
     * 3 when the second sum, 5, passes 4, so the row is 1. As in getSection, a null indexPath or a
     * position past the total yields 0, so such rows look like section headers to every caller.
     */
    private int getRow(int p) {
        if (indexPath != null) {
            int s = 0;
            int sectionOfs = 0;
            int itemOfs = 0;
            for (int i = 0; i < indexPath.length; i++) {
                sectionOfs += indexPath[i];
                if (p < sectionOfs) {
                    s = p - itemOfs;
                    break;
                }
                itemOfs += indexPath[i];
            }
            return s;
        } else {
            return 0;
        }
    }

	/**
	 * Maps each template string to the layout given to ArrayAdapter. Several templates share a
	 * layout, and any string that matches no branch, and is not a gi category, keeps
	 * layout_template1. The branches are tested in order, so the first match wins.
	 */
	public static int getLayoutID(String template_type) {
		int layoutID = R.layout.layout_template1;
		if (template_type.equals("Dialog_EditText")) {
			layoutID = R.layout.layout_edittext;
		}
		else if (template_type.equals("OneSection")) {
			layoutID = R.layout.layout_template_section_one_text;
		}
		else if (template_type.equals("OneText")) {
			layoutID = R.layout.layout_template_section_one_text;
		}
		else if (template_type.equals("SearchHotpot")) {
			layoutID = R.layout.layout_template_section_image_one_text;
		}
		else if (template_type.equals("SearchHotpotGlist")) {
			layoutID = R.layout.layout_template_section_image_one_text;
		}
		else if (template_type.equals("SearchHotpotGlistcis")) {
			layoutID = R.layout.layout_template_section_image_one_text;			
		}
		
		//for gtran
		else if (template_type.equals("SearchHotpotGtran")) {
			layoutID = R.layout.layout_template_section_image_one_text;			
		}
		
		//for gi and Catid
		else if (template_type.equals("SearchHotpotGi")) {
			layoutID = R.layout.layout_template_section_image_one_text;			
		}
		else if (template_type.equals("SearchSuggest")) {
			layoutID = R.layout.layout_template_section_one_text;
		}
		else if (template_type.equals("SearchSuggestGi")) {
			layoutID = R.layout.layout_template_section_one_text;
		}
		else if (template_type.equals("SearchResult")) {
			layoutID = R.layout.layout_template_section_two_text;			
		}
		else if (template_type.equals("SearchResultGi")) {
			layoutID = R.layout.layout_template_section_two_text;			
		}		
		else if (template_type.equals("GbusFilteringCategory")) {
			layoutID = R.layout.layout_template_text_tick;
		}
		else if (template_type.equals("GiFilteringCategory")) {
			layoutID = R.layout.layout_template_text_tick;
		}
		else if (template_type.equals("Glist_Detail")) {
			layoutID = R.layout.layout_template_glist_info;
		}
		else if (template_type.equals("Glistcis_Detail")) {
			layoutID = R.layout.layout_template_glistcis_info;
		}
		//for gtran
		else if (template_type.equals("Gtran_Detail")) {
			layoutID = R.layout.layout_template_section_two_text_left_right;
		}
		else if (MapClient_Setting.check_giCategory(template_type)) {
			layoutID = R.layout.layout_template_section_two_text_left_right;			
		}
		else if (template_type.equals("Gbus_Detail_More")) {
			layoutID = R.layout.layout_template_two_text_left_right;
		}
		else if (template_type.equals("mapClientDisclaimer")) {
			layoutID = R.layout.layout_template_one_text;
		}
		else if (template_type.equals("Dialog_List")) {
			layoutID = R.layout.layout_template_one_text;
		}
		else if (template_type.equals("AllCategory_Activity")) {
			layoutID = R.layout.layout_template1;
		}
		else if (template_type.equals("SlidingMenuLayout")) {
			layoutID = R.layout.layout_template1;
		}
		else if (template_type.equals("Gbus_Detail_Activity")) {
			layoutID = R.layout.layout_template5;
		}		
		else if (template_type.equals("Bookmark_Activity")) {
			layoutID = R.layout.layout_template_image_two_text_hotspot;
		}
		// The Dialog_EditText and Bookmark_Activity layouts here differ from the layouts their row
		// builders inflate; only the builders' layouts appear on screen.
		return layoutID;
	}
	
	/**
	 * Chooses a builder from template_type and, for sectioned templates, from getRow and
	 * getSection. Some builders reuse the recycled view and others always inflate a new one.
	 * Templates that mix row kinds mostly use the always-new builders, so a recycled view of
	 * another layout is never rebound.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		View rowView = null;

		// A single editable field; the builder always inflates, so a recycled EditText is not
		// reused.
		if (template_type.equals("Dialog_EditText")) {
			rowView = getView_EditText_Wrap_Content_New_Row(position, view, parent);
			return rowView;
		}
		//Gbus Detail More
		else if (template_type.equals("Gbus_Detail_More")) {
			rowView = getView_Two_Text_Left_Right_New_Row(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("OneSection")) {
			rowView = getView_Section_OneText_Wrap_Content_New_Row(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("OneText")) {
			rowView = getView_Section_OneText(position, view, parent);
			return rowView;
		}
		//for Hotspot
		else if (template_type.equals("Bookmark_Activity") || template_type.equals("SearchHotpot") || template_type.equals("SearchHotpotGlist") || template_type.equals("SearchHotpotGlistcis") || template_type.equals("SearchHotpotGtran") || template_type.equals("SearchHotpotGi")) {
			rowView = getView_Section_Image_Two_Text_Hotspot_New_Row(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("SearchSuggest") || template_type.equals("SearchSuggestGi")) {
			if (getRow(position) == 0) {
				rowView = getView_Section_OneText_Wrap_Content_New_Row(position, view, parent);
			} else
				rowView = getView_OneText_Wrap_Content_New_Row(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("SearchResult")) {
			rowView = getView_Section_TwoText(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("SearchResultGi")) {
			rowView = getView_Section_TwoText(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("Glist_Detail")) {
			if (getRow(position) == 0 && getSection(position) == 0) {
				rowView = getView_glist_info(position, view, parent);
				return rowView;
			}
			else if (getRow(position) == 0 && getSection(position) == 1) {
				rowView = getView_Image_Two_Text_Left_Right_New_Row(position, view, parent);
				return rowView;
			}
			else if (getRow(position) == 0 && getSection(position) == 2) {
				rowView = getView_StreetView(position, view, parent);
				return rowView;
			}
			else if (getRow(position) == 0 && getSection(position) == 3) {
				rowView = getView_glist_sales(position, view, parent);
				return rowView;
			}
			else if (getRow(position) == 0 && getSection(position) == 4) {
				rowView = getView_glist_floorplan(position, view, parent);
				return rowView;
			}
			else if (getRow(position) > 0) {
				rowView = getView_OneText_Wrap_Content_New_Row(position, view, parent);
				return rowView;
			}
		}
		else if (template_type.equals("Glistcis_Detail")) {
			if (getRow(position) == 0 && getSection(position) == 0) {
				rowView = getView_glistcis_info(position, view, parent);
				return rowView;
			}
			else if (getRow(position) == 0 && getSection(position) == 1) {
				rowView = getView_Image_Two_Text_Left_Right_New_Row(position, view, parent);
				return rowView;
			}
			else if (getRow(position) == 0 && getSection(position) == 2) {
				rowView = getView_StreetView(position, view, parent);
				return rowView;
			}			
			else if (getRow(position) == 0 && getSection(position) == 3) {
				rowView = getView_glistcis_sales(position, view, parent);
				return rowView;
			}
			else if (getRow(position) > 0) {
				rowView = getView_OneText_Wrap_Content_New_Row(position, view, parent);
				return rowView;
			}
		}
		//for gtran
		else if (template_type.equals("Gtran_Detail")) {
			if (getSection(position) == 0 && getRow(position) == 0) {
				rowView = getView_Image_Two_Text_Left_Right_New_Row(position, view, parent);
				return rowView;
			} else if (getSection(position) == 0 && getRow(position) == 1) {
				rowView = getView_StreetView(position, view, parent);
				return rowView;
			} else if (getRow(position) == 0) {
				rowView = getView_Section_Two_Text_Left_Right_New_Row(position, view, parent);
				return rowView;
			} else if (getSection(position) == 1 && getRow(position) == 3) {
				rowView = getView_Four_Text_Left_Right_New_Row(position, view, parent);
				return rowView;
			} else if (getSection(position) == 1 && getRow(position) == 4) {
				rowView = getView_Four_Text_Left_Right_New_Row(position, view, parent);
				return rowView;
			} else {
				rowView = getView_Two_Text_Left_Right_New_Row(position, view, parent);
				return rowView;
			}
		}
		else if (MapClient_Setting.check_giCategory(template_type)) {
			if ((getRow(position) == 0 && getSection(position) == 0) || (getRow(position) == 1 && getSection(position) == 0) || (getRow(position) == 0 && getSection(position) == 1) || (getRow(position) == 1 && getSection(position) == 1)) {
				
				// With exactly two sections, section 1's first two rows are plain two-text rows.
				// With more sections they use the icon row builder, which gives section 1 the
				// telephone icon.
				if (indexPath.length == 2) {
					if (getRow(position) == 0 && getSection(position) == 0) {
						rowView = getView_Image_Two_Text_Left_Right_New_Row(position, view, parent);
					} else if (getRow(position) == 1 && getSection(position) == 0) {
						rowView = getView_StreetView(position, view, parent);
					}
					else
						rowView = getView_Two_Text_Left_Right_New_Row(position, view, parent);
				}
				else {
					if (getRow(position) == 0 && getSection(position) == 0) {
						rowView = getView_Image_Two_Text_Left_Right_New_Row(position, view, parent);
					} else if (getRow(position) == 1 && getSection(position) == 0) {
						rowView = getView_StreetView(position, view, parent);
					}
					else
						rowView = getView_Image_Two_Text_Left_Right_New_Row(position, view, parent);
				}
				
				return rowView;
			}
			else {
				// Only gocfood00 rows whose second text contains either of the two checked site
				// domains become the coupon and table booking row; all other rows are left and
				// right text.
				if (template_type.equals("gocfood00")) {
					if (names2[position].contains("openrice.com") || names2[position].contains("tablemap.com")) {
						rowView = getView_openrice_tablemap_and_coupon(position, view, parent);
					} else {
						rowView = getView_Two_Text_Left_Right_New_Row(position, view, parent);
					}
				} else {
					rowView = getView_Two_Text_Left_Right_New_Row(position, view, parent);
				}
				
				return rowView;
			}
			
		}
		else if (template_type.equals("GbusFilteringCategory")) {
			if (getRow(position) == 0) {
				rowView = getView_Section_Text_Tick(position, view, parent);
			} else
				rowView = getView_Text_Tick(position, view, parent);
			
			return rowView;
		}
		else if (template_type.equals("GiFilteringCategory")) {
			if (getRow(position) == 0) {
				rowView = getView_Section_Text_Tick(position, view, parent);
			} else
				rowView = getView_Text_Tick(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("mapClientDisclaimer")) {
			if (getRow(position) == 0) {
				rowView = getView_Section_OneText_Wrap_Content_New_Row(position, view, parent);
			} else
				rowView = getView_OneText_Wrap_Content_New_Row(position, view, parent);
			
			return rowView;
		}
		else if (template_type.equals("Dialog_List")) {
			rowView = getView_OneText_Wrap_Content_New_Row(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("AllCategory_Activity")) {
			rowView = getView_ImageTextButton(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("SlidingMenuLayout")) {
			rowView = getView_ImageTextButton(position, view, parent);
			return rowView;
		}
		else if (template_type.equals("Gbus_Detail_Activity")) {
			if (MapClient_Setting.gbusAItem != null && MapClient_Setting.gbusAItem.ord != null) {
				if (MapClient_Setting.gbusAItem.ord.trim().equals(""))
					rowView = getView_ImageTwoTextButton(position, view, parent);
				else {
					if (MapClient_Setting.gbusAItem.ord.trim().equals(String.format("%d", position)))
						rowView = getView_ImageTwoTextButton_Highlighted(position, view, parent);
					else
						rowView = getView_ImageTwoTextButton(position, view, parent);
				}
				
			}
			else
				rowView = getView_ImageTwoTextButton(position, view, parent);
			
			return rowView;
		}
		else {
			rowView = getView_ImageTextButton(position, view, parent);			
			return rowView;
		}
		// Reached only when a Glist_Detail or Glistcis_Detail position matches none of its section
		// cases.
		return getView_ImageTextButton(position, view, parent);
	}
	
	/**
	 * Street view entry row: a fixed street view icon plus the name for this position.
	 */
	private View getView_StreetView(int position, View rowView, ViewGroup parent) {
		ViewHolder_StreetView holder = null;
		
		// The instanceof test is needed because detail lists mix layouts. A recycled view from
		// another row kind carries a different holder and is inflated afresh instead of being
		// cast.
		if(rowView==null || !(rowView.getTag() instanceof ViewHolder_StreetView)) {
			rowView = context.getLayoutInflater().inflate(R.layout.layout_template_streetview, null,	true);
			holder = new ViewHolder_StreetView();
			holder.button1 = (Button) rowView.findViewById(R.id.button1);
			holder.textViewName = (TextView) rowView.findViewById(R.id.name);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder_StreetView) rowView.getTag();
		}
		
		holder.button1.setBackgroundResource(R.drawable.icon_map_streetview);
		holder.textViewName.setText(names[position]);

		return rowView;
	}

	/**
	 * Always inflates a new header and tick row, so the tick state and header text never leak from
	 * a recycled view.
	 */
	private View getView_Section_Text_Tick(int position, View rowView, ViewGroup parent) {
		ViewHolder_Section_Image_One_Text holder = null;

		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_section_text_tick, null,	true);
		holder = new ViewHolder_Section_Image_One_Text();
		holder.textViewSectionName = (TextView) rowView.findViewById(R.id.sectionName);
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.button1 = (Button) rowView.findViewById(R.id.button1);
		rowView.setTag(holder);
		
		// The position is stored as a decimal string on the tick button so that code reading the
		// button's tag can recover which row it belongs to.
		holder.button1.setTag(String.format("%d", position));
		
		if (template_type.equals("GiFilteringCategory")) {
			if (listOfGiFilteringItem != null && listOfGiFilteringItem.list != null) {
				//tick the selected item only
				if (MapClient_Setting.getGi_awhere(MapClient_Setting.mapCategory).trim().equals(MapClient_Setting.mapCategory)) {
					if (getSection(position) == 0 && getRow(position) == 0)
						holder.button1.setVisibility(View.VISIBLE);
					else 
						holder.button1.setVisibility(View.INVISIBLE);
				} else if (MapClient_Setting.getGi_awhere(MapClient_Setting.mapCategory).trim().equals(listOfGiFilteringItem.list.get(position).CATID.trim()))
					holder.button1.setVisibility(View.VISIBLE);
				else 	
					holder.button1.setVisibility(View.INVISIBLE);
				
				if (listOfGiFilteringItem.list.get(position).NAMEC != null) {
					// Without indexPath the header text is left as inflated and only the name is
					// set. With indexPath, only a section's first row shows its title.
					if (indexPath == null) {
						holder.textViewName.setText(listOfGiFilteringItem.list.get(position).NAMEC.trim());
					}
					else {
						if (getRow(position) == 0)
							holder.textViewSectionName.setText(sectionTitle[getSection(position)]);
						else 
							holder.textViewSectionName.setText("");
						
						holder.textViewName.setText(listOfGiFilteringItem.list.get(position).NAMEC.trim());
					}
				}
			}
		}
		else if (template_type.equals("GbusFilteringCategory")) {
			// The tick is visible only for the row whose code matches the current bus filter; the
			// rest are invisible so the text stays aligned.
			if (names != null && codes != null ) {
				if (MapClient_Setting.gbus_where.trim().equals(codes[position].trim()))
					holder.button1.setVisibility(View.VISIBLE);
				else 	
					holder.button1.setVisibility(View.INVISIBLE);
				
				if (getRow(position) != 0)
					holder.textViewSectionName.setText("");
				
				holder.textViewName.setText(names[position]);
			}
		}
		return rowView;
	}
	
	
	
	/**
	 * Always inflates a new row. sectionTitle must be non-null and cover every section, since row
	 * 0 of a section indexes it directly without a length check.
	 */
	private View getView_Section_OneText_Wrap_Content_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_Section_OneText holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_section_one_text, null, true);
		holder = new ViewHolder_Section_OneText();
		holder.textViewSectionName = (TextView) rowView.findViewById(R.id.sectionName);
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		rowView.setTag(holder);
		
		// A null indexPath makes every position row 0 in section 0, so every row would repeat
		// sectionTitle[0].
		if (getRow(position) == 0)
			holder.textViewSectionName.setText(sectionTitle[getSection(position)]);
		else 
			holder.textViewSectionName.setText("");
		
		holder.textViewName.setText(names[position]);
		
		return rowView;
	}
	
	/**
	 * Used for Gtran_Detail header rows after section 0: the section title on row 0 plus names and
	 * names2 side by side. Both arrays must cover the position.
	 */
	private View getView_Section_Two_Text_Left_Right_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_Section_TwoText holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_section_two_text_left_right, null, true);
		holder = new ViewHolder_Section_TwoText();
		holder.textViewSectionName = (TextView) rowView.findViewById(R.id.sectionName);
		
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		
		rowView.setTag(holder);
		
		if (getRow(position) == 0)
			holder.textViewSectionName.setText(sectionTitle[getSection(position)]);
		else 
			holder.textViewSectionName.setText("");
		
		
		holder.textViewName.setText(names[position]);		
		holder.textViewName2.setText(names2[position]);
		
		return rowView;
	}
	
	//for gtran
	private View getView_Section_Image_Two_Text_Left_Right_New_Row(int position, View rowView, ViewGroup parent) {
		// Sectioned icon row with two texts and a detail line: it always inflates a new row, fills
		// the header on row 0 and picks the icon from the template for the first row.
		ViewHolder_Section_Image_Two_Text holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_section_image_two_text_left_right, null, true);
		holder = new ViewHolder_Section_Image_Two_Text();
		holder.button1 = (Button) rowView.findViewById(R.id.button1);
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		holder.textViewDetail = (TextView) rowView.findViewById(R.id.detail);
		
		holder.textViewSectionName = (TextView) rowView.findViewById(R.id.sectionName);
		
		rowView.setTag(holder);
		
		if (getRow(position) == 0)
			holder.textViewSectionName.setText(sectionTitle[getSection(position)]);
		else 
			holder.textViewSectionName.setText("");
		
		
		// The first row gets a template-specific icon and the go-to-second-map detail text.
		// Glist_Detail picks glist_2 for adtype RICA, glist_1 for any other non-null adtype and
		// glist_0 when the item or its adtype is null.
		if (getRow(position) == 0 && getSection(position) == 0) {
			if (template_type.equals("Gtran_Detail"))
				holder.button1.setBackgroundResource(R.drawable.icon_map_gtran);
			else if (template_type.equals("Glist_Detail")) {
				if (MapClient_Setting.glistAItem != null && MapClient_Setting.glistAItem.adtype != null) {
					if (MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
						holder.button1.setBackgroundResource(R.drawable.icon_map_glist_2); 
					}
					else
						holder.button1.setBackgroundResource(R.drawable.icon_map_glist_1);
				}
				else
					holder.button1.setBackgroundResource(R.drawable.icon_map_glist_0);
			}
			else if (MapClient_Setting.check_giCategory(template_type))
				holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s", template_type))); 
			// This detail text is set for every template in this branch, including templates whose
			// icon was not set above.
			holder.textViewDetail.setText(R.string.MapClient_GoToSecondMapTitle);
			
		}
		else if (getSection(position) == 1) {
			holder.button1.setBackgroundResource(R.drawable.icon_telno);
			holder.textViewDetail.setText("");
		}
		
		holder.textViewName.setText(names[position]);		
		holder.textViewName2.setText(names2[position]);
		
		return rowView;
	}

	
	/**
	 * Unsectioned icon row with two texts, used for the summary row of the detail templates and
	 * for gi category lists. It always inflates a new row, so icon and visibility state start from
	 * the layout each time.
	 */
	private View getView_Image_Two_Text_Left_Right_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_Image_Two_Text holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_image_two_text_left_right, null, true);
		holder = new ViewHolder_Image_Two_Text();
		holder.button1 = (Button) rowView.findViewById(R.id.button1);
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		holder.textViewDetail = (TextView) rowView.findViewById(R.id.detail);
		rowView.setTag(holder);
		
		// The icon logic applies only to row 0 of section 0 or 1. Other rows of section 1 get the
		// telephone icon unless the template is Glist_Detail.
		if ((getRow(position) == 0 && getSection(position) == 0) || (getRow(position) == 0 && getSection(position) == 1)) {
			if (template_type.equals("Gtran_Detail"))
				holder.button1.setBackgroundResource(R.drawable.icon_map_gtran);
			else if (template_type.equals("Glist_Detail")) {
				if (MapClient_Setting.glistAItem != null && MapClient_Setting.glistAItem.adtype != null) {
					if (MapClient_Setting.glistAItem.adtype.trim().equals("RICA")) {
						holder.button1.setBackgroundResource(R.drawable.icon_map_glist_2); 
					}
					else
						holder.button1.setBackgroundResource(R.drawable.icon_map_glist_1);
				}
				else
					holder.button1.setBackgroundResource(R.drawable.icon_map_glist_0);
			}
			else if (template_type.equals("Glistcis_Detail")) {
				// Glistcis_Detail icon: glistcis_2 when adtype_comp is R, glistcis_1 for any other
				// non-null value and glistcis_0 when the item or the field is null.
				if (MapClient_Setting.glistcisAItem != null && MapClient_Setting.glistcisAItem.adtype_comp != null) {
					if (MapClient_Setting.glistcisAItem.adtype_comp.trim().equals("R")) {
						holder.button1.setBackgroundResource(R.drawable.icon_map_glistcis_2); 
					}
					else
						holder.button1.setBackgroundResource(R.drawable.icon_map_glistcis_1);
				}
				else
					holder.button1.setBackgroundResource(R.drawable.icon_map_glistcis_0);
			}
			else if (MapClient_Setting.check_giCategory(template_type))  {
				if (getRow(position) == 0 && getSection(position) == 0) {
					// For template cent the icon suffix follows giAItem.cat. centbranch or
					// cwmbranch gives _1, ricabranch gives _2, and null or anything else gives _0,
					// so ricabranch resolves to drawable/icon_map_cent_2. Other gi categories use
					// drawable/icon_map_ plus the template name.
					if (template_type.equals("cent")) {
						if (MapClient_Setting.giAItem != null) {
							if (MapClient_Setting.giAItem.cat == null)
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_0", template_type))); 
							else if (MapClient_Setting.giAItem.cat.equals("centbranch"))
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_1", template_type))); 
							else if (MapClient_Setting.giAItem.cat.equals("cwmbranch"))
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_1", template_type))); 
							else if (MapClient_Setting.giAItem.cat.equals("ricabranch"))
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_2", template_type))); 
							else 
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_0", template_type))); 
						}
					}
					else
						holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s", template_type))); 
					holder.textViewDetail.setText(R.string.MapClient_GoToSecondMapTitle);
				}
				else if (getSection(position) == 1) {
					holder.button1.setBackgroundResource(R.drawable.icon_telno);
					holder.textViewDetail.setText("");
				}
				
			}
		}
		else if (getSection(position) == 1 && !template_type.equals("Glist_Detail")) {
			holder.button1.setBackgroundResource(R.drawable.icon_telno);
			holder.textViewDetail.setText("");
		}
		
		holder.textViewName.setText(names[position]);
		if (MapClient_Setting.canLoadStreetView)
			holder.textViewName2.setText(String.format("%s" ,names2[position]));
		else 
			holder.textViewName2.setText(names2[position]);

		return rowView;
	}
	

	/**
	 * Hotspot and bookmark row with a section header. Every template routed here uses this builder
	 * alone, so a recycled view always carries this holder type and the cast of its tag holds.
	 */
	private View getView_Section_Image_Two_Text_Hotspot_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_Section_Image_Two_Text holder = null;
		
		// Reusing the row means every field shown conditionally below must be set on every path.
		// Visibility is therefore assigned in both branches of each test.
		if(rowView!=null) {
			holder = (ViewHolder_Section_Image_Two_Text) rowView.getTag();
		}
		else {
			rowView = context.getLayoutInflater().inflate(R.layout.layout_template_section_image_two_text_hotspot, null, true);
			holder = new ViewHolder_Section_Image_Two_Text();
			holder.button1 = (Button) rowView.findViewById(R.id.button1);
			holder.button2 = (Button) rowView.findViewById(R.id.button2);
			holder.textViewName = (TextView) rowView.findViewById(R.id.name);
			holder.textViewName2 = (TextView) rowView.findViewById(R.id.nameorder);
			
			holder.textViewSectionName = (TextView) rowView.findViewById(R.id.sectionName);

			rowView.setTag(holder);
		}
		
		//holder section
		if (getRow(position) == 0) {
			holder.textViewSectionName.setVisibility(View.VISIBLE);
			if (sectionTitle != null) {
				if (getSection(position) < sectionTitle.length)
					holder.textViewSectionName.setText(sectionTitle[getSection(position)]);
				else 
					holder.textViewSectionName.setText("");
			}
		}
		else {
			holder.textViewSectionName.setVisibility(View.GONE);
			holder.textViewSectionName.setText("");
		}
		
		// Bookmark rows store the position on the delete button so that code reading its tag can
		// find the bookmark to remove. The button shows only while MapBookmark_StatIsEdit is true.
		if (template_type.equals("Bookmark_Activity")) {
			holder.button2.setTag(String.format("%d", position));
			
			//show delete button when required.
			if (MapClient_Setting.MapBookmark_StatIsEdit)
				holder.button2.setVisibility(View.VISIBLE);
			else
				holder.button2.setVisibility(View.INVISIBLE);
			
			if (listOfBookmarkRecord != null) {
				// Map bookmarks: glist, glistcis and cent get suffix _0 when cat_adtype is null or
				// "0". They get _2 for their company marker or "2", and _1 otherwise. A glist
				// bookmark with cat_adtype RICA resolves to drawable/icon_map_glist_2, and any
				// other cat uses drawable/icon_map_ plus cat with no suffix.
				if (listOfBookmarkRecord.get(position).cat_type.equals("map")) {
					if (listOfBookmarkRecord.get(position).cat.equals("glist")) {
						if (listOfBookmarkRecord.get(position).cat_adtype != null && !listOfBookmarkRecord.get(position).cat_adtype.equals("0")) {
							if (listOfBookmarkRecord.get(position).cat_adtype.equals("RICA") || listOfBookmarkRecord.get(position).cat_adtype.equals("2")) {
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_2", listOfBookmarkRecord.get(position).cat))); 
							}
							else
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_1", listOfBookmarkRecord.get(position).cat))); 
						}
						else
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_0", listOfBookmarkRecord.get(position).cat))); 
					}
					else if (listOfBookmarkRecord.get(position).cat.equals("glistcis")) {
						if (listOfBookmarkRecord.get(position).cat_adtype != null && !listOfBookmarkRecord.get(position).cat_adtype.equals("0")) {
							if (listOfBookmarkRecord.get(position).cat_adtype.equals("R") || listOfBookmarkRecord.get(position).cat_adtype.equals("2")) {
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_2", listOfBookmarkRecord.get(position).cat))); 
							}
							else
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_1", listOfBookmarkRecord.get(position).cat))); 
						}
						else
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_0", listOfBookmarkRecord.get(position).cat))); 
					}		
					else if (listOfBookmarkRecord.get(position).cat.equals("cent")) {
						if (listOfBookmarkRecord.get(position).cat_adtype != null && !listOfBookmarkRecord.get(position).cat_adtype.equals("0")) {
							if (listOfBookmarkRecord.get(position).cat_adtype.equals("ricabranch") || listOfBookmarkRecord.get(position).cat_adtype.equals("2")) {
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_2", listOfBookmarkRecord.get(position).cat))); 
							}
							else
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_1", listOfBookmarkRecord.get(position).cat))); 
						}
						else
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_0", listOfBookmarkRecord.get(position).cat))); 
					}	
					else
						holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s", listOfBookmarkRecord.get(position).cat))); 
				}
				else if (listOfBookmarkRecord.get(position).cat_type.equals("info")) {
					if (listOfBookmarkRecord.get(position).cat.equals("glist")) {
						if (listOfBookmarkRecord.get(position).cat_adtype == null)
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_0", listOfBookmarkRecord.get(position).cat))); 
						else if (listOfBookmarkRecord.get(position).cat_adtype.equals("RICA")) {
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_2", listOfBookmarkRecord.get(position).cat))); 
						}
						else 
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_1", listOfBookmarkRecord.get(position).cat))); 
								
					}
					else if (listOfBookmarkRecord.get(position).cat.equals("glistcis")) {
						if (listOfBookmarkRecord.get(position).cat_adtype == null)
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_0", listOfBookmarkRecord.get(position).cat))); 
						else if (listOfBookmarkRecord.get(position).cat_adtype.equals("R")) {
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_2", listOfBookmarkRecord.get(position).cat))); 
						}
						else 
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_1", listOfBookmarkRecord.get(position).cat))); 
								
					}
					else if (listOfBookmarkRecord.get(position).cat.equals("cent")) {
						if (listOfBookmarkRecord.get(position).cat_adtype == null)
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_0", listOfBookmarkRecord.get(position).cat))); 
						else if (listOfBookmarkRecord.get(position).cat_adtype.equals("ricabranch")) {
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_2", listOfBookmarkRecord.get(position).cat))); 
						}
						else 
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_1", listOfBookmarkRecord.get(position).cat))); 
								
					}
					else
						holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s", listOfBookmarkRecord.get(position).cat))); 
				}
				
				holder.textViewName.setText(listOfBookmarkRecord.get(position).name);
			}
		}
		else {
			// Non-bookmark hotspot lists are ranked. Positions 0 to 2 use the top-three icon and
			// later ones the other icon, and the order label shows position plus one, so position
			// 0 reads "1".
			if (position < 3) {
				holder.button1.setBackgroundResource(R.drawable.icon_hotsport_1_3); 
			}
			else
				holder.button1.setBackgroundResource(R.drawable.icon_hotsport_4_20); 
			
			holder.textViewName2.setText(String.format("%d", position + 1));
			holder.textViewName.setText(names[position]);
		}
		return rowView;
	}
	
	
	/**
	 * Same bookmark and hotspot row as above without a section header, and it always inflates a
	 * new row. Its map and info branches have no glistcis case, so a glistcis bookmark takes the
	 * unsuffixed icon name for its cat.
	 */
	private View getView_Image_Two_Text_Hotspot_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_Image_Two_Text holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_image_two_text_hotspot, null, true);
		holder = new ViewHolder_Image_Two_Text();
		holder.button1 = (Button) rowView.findViewById(R.id.button1);
		holder.button2 = (Button) rowView.findViewById(R.id.button2);
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.nameorder);
		rowView.setTag(holder);
		
		if (template_type.equals("Bookmark_Activity")) {
			holder.button2.setTag(String.format("%d", position));
			
			//show delete button when required.
			if (MapClient_Setting.MapBookmark_StatIsEdit)
				holder.button2.setVisibility(View.VISIBLE);
			else
				holder.button2.setVisibility(View.INVISIBLE);
			
			if (listOfBookmarkRecord != null) {
				if (listOfBookmarkRecord.get(position).cat_type.equals("map")) {
					if (listOfBookmarkRecord.get(position).cat.equals("glist")) {
						if (listOfBookmarkRecord.get(position).cat_adtype != null && !listOfBookmarkRecord.get(position).cat_adtype.equals("0")) {
							if (listOfBookmarkRecord.get(position).cat_adtype.equals("RICA") || listOfBookmarkRecord.get(position).cat_adtype.equals("2")) {
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_2", listOfBookmarkRecord.get(position).cat))); 
							}
							else
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_1", listOfBookmarkRecord.get(position).cat))); 
						}
						else
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_0", listOfBookmarkRecord.get(position).cat))); 
					}	
					else if (listOfBookmarkRecord.get(position).cat.equals("cent")) {
						if (listOfBookmarkRecord.get(position).cat_adtype != null && !listOfBookmarkRecord.get(position).cat_adtype.equals("0")) {
							if (listOfBookmarkRecord.get(position).cat_adtype.equals("ricabranch") || listOfBookmarkRecord.get(position).cat_adtype.equals("2")) {
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_2", listOfBookmarkRecord.get(position).cat))); 
							}
							else
								holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_1", listOfBookmarkRecord.get(position).cat))); 
						}
						else
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s_0", listOfBookmarkRecord.get(position).cat))); 
					}
					else
						holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_map_%s", listOfBookmarkRecord.get(position).cat))); 
				}
				else if (listOfBookmarkRecord.get(position).cat_type.equals("info")) {
					if (listOfBookmarkRecord.get(position).cat.equals("glist")) {
						if (listOfBookmarkRecord.get(position).cat_adtype == null)
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_0", listOfBookmarkRecord.get(position).cat))); 
						else if (listOfBookmarkRecord.get(position).cat_adtype.equals("RICA")) {
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_2", listOfBookmarkRecord.get(position).cat))); 
						}
						else 
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_1", listOfBookmarkRecord.get(position).cat))); 
								
					}
					else if (listOfBookmarkRecord.get(position).cat.equals("cent")) {
						if (listOfBookmarkRecord.get(position).cat_adtype == null)
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_0", listOfBookmarkRecord.get(position).cat))); 
						else if (listOfBookmarkRecord.get(position).cat_adtype.equals("ricabranch")) {
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_2", listOfBookmarkRecord.get(position).cat))); 
						}
						else 
							holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s_1", listOfBookmarkRecord.get(position).cat))); 
								
					}
					else
						holder.button1.setBackgroundResource(Appli.getResourceID(String.format("drawable/icon_info_%s", listOfBookmarkRecord.get(position).cat))); 
				}
				
				holder.textViewName.setText(listOfBookmarkRecord.get(position).name);
			}
		}
		else {
			if (position < 3) {
				holder.button1.setBackgroundResource(R.drawable.icon_hotsport_1_3); 
			}
			else
				holder.button1.setBackgroundResource(R.drawable.icon_hotsport_4_20); 
			
			holder.textViewName2.setText(String.format("%d", position + 1));
			holder.textViewName.setText(names[position]);
		}
		return rowView;
	}
	/**
	 * Tick row without a header, used for rows after the first in each filter section. Its
	 * selection rules match getView_Section_Text_Tick, so the ticked row is the same whichever
	 * builder draws it.
	 */
	private View getView_Text_Tick(int position, View rowView, ViewGroup parent) {
		ViewHolder_Image_One_Text holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_text_tick, null, true);
		holder = new ViewHolder_Image_One_Text();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.button1 = (Button) rowView.findViewById(R.id.button1);
		rowView.setTag(holder);
		
		holder.button1.setTag(String.format("%d", position));
		
		if (template_type.equals("GiFilteringCategory")) {
			if (listOfGiFilteringItem != null && listOfGiFilteringItem.list != null) {
				//tick the selected item only
				if (MapClient_Setting.getGi_awhere(MapClient_Setting.mapCategory).trim().equals(MapClient_Setting.mapCategory)) {
					if (getSection(position) == 0 && getRow(position) == 0)
						holder.button1.setVisibility(View.VISIBLE);
					else 
						holder.button1.setVisibility(View.INVISIBLE);
				} else if (MapClient_Setting.getGi_awhere(MapClient_Setting.mapCategory).trim().equals(listOfGiFilteringItem.list.get(position).CATID.trim()))
					holder.button1.setVisibility(View.VISIBLE);
				else 	
					holder.button1.setVisibility(View.INVISIBLE);
				
				if (listOfGiFilteringItem.list.get(position).NAMEC != null) {
					holder.textViewName.setText(listOfGiFilteringItem.list.get(position).NAMEC.trim());
				}
			}
		}
		else if (template_type.equals("GbusFilteringCategory")) {
			if (names != null && codes != null ) {
				if (MapClient_Setting.gbus_where.trim().equals(codes[position].trim()))
					holder.button1.setVisibility(View.VISIBLE);
				else 	
					holder.button1.setVisibility(View.INVISIBLE);
				
				holder.textViewName.setText(names[position]);
			}
		}
		return rowView;
	}
	
	/**
	 * Reuses a recycled view without checking its tag. This holds because the OneText and
	 * OneSection paths that reach this builder produce only this holder type.
	 */
	private View getView_Section_OneText(int position, View rowView, ViewGroup parent) {
		ViewHolder_Section_OneText holder = null;

		if(rowView != null) {
			holder = (ViewHolder_Section_OneText) rowView.getTag();
		} else {
			rowView = context.getLayoutInflater().inflate(R.layout.layout_template_section_one_text, null,	true);
			holder = new ViewHolder_Section_OneText();
			holder.textViewSectionName = (TextView) rowView.findViewById(R.id.sectionName);
			holder.textViewName = (TextView) rowView.findViewById(R.id.name);
			rowView.setTag(holder);
		}
		
		
		//holder section
		if (getRow(position) == 0) {
			holder.textViewSectionName.setVisibility(View.VISIBLE);
			
			// OneText indexes sectionTitle by position rather than by section, and a row whose
			// name is empty hides its header entirely.
			if (template_type.equals("OneText")) {
				if (names[position].equals(""))
					holder.textViewSectionName.setVisibility(View.GONE);
				else {
					if (sectionTitle != null)
						holder.textViewSectionName.setText(sectionTitle[position]);
				}
			} else {
				// Other templates guard the section index against sectionTitle's length and fall
				// back to an empty header.
				if (sectionTitle != null) {
					if (getSection(position) < sectionTitle.length) {
						holder.textViewSectionName.setText(sectionTitle[getSection(position)]);
					}
					else 
						holder.textViewSectionName.setText("");
				}
			}
		}
		else {
			holder.textViewSectionName.setVisibility(View.GONE);
			holder.textViewSectionName.setText("");
		}
		
		holder.textViewName.setText(names[position]);
		return rowView;
	}
	
	/**
	 * Reusable plain text row on layout_template2; a non-null recycled view is assumed to carry a
	 * ViewHolder_OneText.
	 */
	private View getView_OneText(int position, View rowView, ViewGroup parent) {
		ViewHolder_OneText holder = null;
		
		if(rowView != null) {
			holder = (ViewHolder_OneText) rowView.getTag();
		} else {
			rowView = context.getLayoutInflater().inflate(R.layout.layout_template2, null,	true);
			holder = new ViewHolder_OneText();
			holder.textViewName = (TextView) rowView.findViewById(R.id.name);
			rowView.setTag(holder);
		}
		
		holder.textViewName.setText(names[position]);
		return rowView;
	}
	
	/**
	 * Inflates a fresh EditText row prefilled with this position's name, so edits live only in the
	 * view and are lost if the row is rebuilt.
	 */
	private View getView_EditText_Wrap_Content_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_EditText holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_edittext, null, true);
		holder = new ViewHolder_EditText();
		holder.edittext = (EditText) rowView.findViewById(R.id.edittext);
		rowView.setTag(holder);
		
		holder.edittext.setText(names[position]);

		return rowView;
	}

	/**
	 * Plain text row that always inflates, which lets it sit among header rows and other layouts
	 * without recycled views being mixed up.
	 */
	private View getView_OneText_Wrap_Content_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_OneText holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_one_text, null, true);
		holder = new ViewHolder_OneText();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		rowView.setTag(holder);
		
		holder.textViewName.setText(names[position]);
		return rowView;
	}

	//for gtran
	private View getView_Four_Text_Left_Right_New_Row(int position, View rowView, ViewGroup parent) {
		// Four-text row for Gtran_Detail rows 3 and 4 of section 1: name and value on the left and
		// right, plus an addon label and value.
		ViewHolder_FourText holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_four_text_left_right, null, true);
		holder = new ViewHolder_FourText();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		holder.textViewName3 = (TextView) rowView.findViewById(R.id.name3);
		holder.textViewName4 = (TextView) rowView.findViewById(R.id.name4);
		
		rowView.setTag(holder);
		
		holder.textViewName.setText(names[position]);
		
		// Long second texts, over 100 characters, are shrunk to device_density times 7 scaled
		// pixels. At density 2.0 that is 14.
		if (names2[position].length() > 100) {
			holder.textViewName2.setTextSize(MapClient_Setting.device_density * 7);
		}
		
		if (template_type.equals("Gtran_Detail")) {
			holder.textViewName2.setText(names2[position]);
			if (names_addon_text != null) {
				// Row 3 takes addon entry 0 and row 4 entry 1. The label and the value are set in
				// separate blocks, so either array may be null on its own.
				if (getRow(position) == 3) {
					holder.textViewName3.setText(names_addon_text[0]);
				} else if (getRow(position) == 4 ){
					if (names_addon_value.length > 1)
						holder.textViewName3.setText(names_addon_text[1]);
				}
			}
			
			if (names_addon_value != null) {
				if (getRow(position) == 3) {
					holder.textViewName4.setText(names_addon_value[0]);
				} else if (getRow(position) == 4 ){
					if (names_addon_value.length > 1)
						holder.textViewName4.setText(names_addon_value[1]);
				}
			}
		}
		else	
			holder.textViewName2.setText(names2[position]);
		return rowView;
	}
	
	/**
	 * Special gocfood00 row whose tag string records which site kind it is. Code reading the row
	 * tag can then tell the table booking row from the coupon row.
	 */
	private View getView_openrice_tablemap_and_coupon(int position, View rowView, ViewGroup parent) {
		ViewHolder_TableMap_Coupon holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_gocfood00_tablemap_coupon, null, true);
		holder = new ViewHolder_TableMap_Coupon();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		holder.imageView = (ImageView) rowView.findViewById(R.id.image1);
		holder.imageView2 = (ImageView) rowView.findViewById(R.id.image2);
		holder.imageView3 = (ImageView) rowView.findViewById(R.id.image_arrow);
		
		// The table booking domain is tested first, so a second text containing both domains
		// becomes a table booking row.
		if (names2[position].indexOf("tablemap.com") >= 0) {
			holder.textViewName.setText(context.getResources().getString(R.string.MapClient_OpenRiceTableMapHeader));
			rowView.setTag("tablemap.com");
			
			holder.imageView.setBackgroundResource(R.drawable.icon_tablemap); 
			holder.imageView2.setVisibility(View.VISIBLE);
			holder.imageView3.setVisibility(View.INVISIBLE);
		} else if (names2[position].indexOf("openrice.com") >= 0) {
			holder.textViewName.setText(context.getResources().getString(R.string.MapClient_OpenRiceCouponHeader));
			rowView.setTag("openrice.com");
			
			holder.imageView.setBackgroundResource(R.drawable.icon_gift); 
			holder.imageView2.setVisibility(View.INVISIBLE);
			holder.imageView3.setVisibility(View.VISIBLE);
		}
		
		if (names2[position].length() > 100) {
			holder.textViewName2.setTextSize(MapClient_Setting.device_density * 7);
		}
		
		// The shown second line comes from names, while names2 only decides the row kind and the
		// text size.
		holder.textViewName2.setText(names[position]);
		return rowView;
	}
	
	/**
	 * Left and right two-text row, always inflated new, used as the general detail row.
	 */
	private View getView_Two_Text_Left_Right_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder_TwoText holder = null;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_two_text_left_right, null, true);
		holder = new ViewHolder_TwoText();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		rowView.setTag(holder);
		
		holder.textViewName.setText(names[position]);
		
		if (names2[position].length() > 100) {
			holder.textViewName2.setTextSize(MapClient_Setting.device_density * 7);
		}
		
		holder.textViewName2.setText(names2[position]);
		
		// For gocfood00 the row's tag becomes a plain string in place of the holder. A row whose
		// value equals the more-comment string gets openrice_comment and an arrow, so a reader of
		// the tag can tell it apart from plain detail rows.
		if (template_type.equals("gocfood00")) {
			rowView.setTag("gocfood00");
			if (names2[position].equals(context.getResources().getString(R.string.MapClient_OpenRiceMoreComment))) {
				rowView.setTag("openrice_comment");
				ImageView imageView = (ImageView) rowView.findViewById(R.id.image_arrow);
				imageView.setVisibility(View.VISIBLE);
			}
		}
			
		
		return rowView;
	}

	/**
	 * Sectioned search result row. It reuses recycled views, which holds because both search
	 * result templates route only here.
	 */
	private View getView_Section_TwoText(int position, View rowView, ViewGroup parent) {
		ViewHolder_TwoText holder = null;
		
		if(rowView!=null) {
			holder = (ViewHolder_TwoText) rowView.getTag();
		} else {
			rowView = context.getLayoutInflater().inflate(R.layout.layout_template_section_two_text, null, true);
			holder = new ViewHolder_TwoText();
			holder.textViewSectionName = (TextView) rowView.findViewById(R.id.sectionName);
			holder.textViewName = (TextView) rowView.findViewById(R.id.name);
			holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
			rowView.setTag(holder);
		}
		
		//holder section
		if (getRow(position) == 0) {
			holder.textViewSectionName.setVisibility(View.VISIBLE);
			if (sectionTitle != null) {
				if (getSection(position) < sectionTitle.length)
					holder.textViewSectionName.setText(sectionTitle[getSection(position)]);
				else 
					holder.textViewSectionName.setText("");
			}
		}
		else {
			holder.textViewSectionName.setVisibility(View.GONE);
			holder.textViewSectionName.setText("");
		}
		
		if (template_type.equals("SearchResult")) {
			// Positions outside the result list set no texts, so a reused row keeps whatever texts
			// it last showed.
			if (listOfSearchResult != null && listOfSearchResult.list != null && position < listOfSearchResult.list.size()) {
				
				// When displayname2 exists, the two names are joined on separate lines of the
				// first text view.
				if (listOfSearchResult.list.get(position).displayname2 != null)
					holder.textViewName.setText(String.format("%s\n%s" ,listOfSearchResult.list.get(position).displayname, listOfSearchResult.list.get(position).displayname2));
				else 
					holder.textViewName.setText(listOfSearchResult.list.get(position).displayname);
				
				if (listOfSearchResult.list.get(position).displayaddr != null)
					holder.textViewName2.setText(listOfSearchResult.list.get(position).displayaddr);
				else 
					holder.textViewName2.setText("");
			}
		}
		else if (template_type.equals("SearchResultGi")) {
			// Gi results show namec and use an empty address when addrc is null.
			if (listOfSearchResultGi != null && listOfSearchResultGi.list != null && position < listOfSearchResultGi.list.size()) {
				
				holder.textViewName.setText(listOfSearchResultGi.list.get(position).namec);
				if (listOfSearchResultGi.list.get(position).addrc != null)
					holder.textViewName2.setText(listOfSearchResultGi.list.get(position).addrc);
				else 
					holder.textViewName2.setText("");
			}
		}
		
		return rowView;
	}	
		

	
	/**
	 * Unsectioned variant of the search result row on layout_template4, with the same text rules
	 * and bounds check.
	 */
	private View getView_TwoText(int position, View rowView, ViewGroup parent) {
		ViewHolder_TwoText holder = null;
		
		if(rowView!=null) {
			holder = (ViewHolder_TwoText) rowView.getTag();
		} else {
			rowView = context.getLayoutInflater().inflate(R.layout.layout_template4, null, true);
			holder = new ViewHolder_TwoText();
			holder.textViewName = (TextView) rowView.findViewById(R.id.name);
			holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
			rowView.setTag(holder);
		}
		
		if (template_type.equals("SearchResult")) {
			if (listOfSearchResult != null && listOfSearchResult.list != null && position < listOfSearchResult.list.size()) {
				
				if (listOfSearchResult.list.get(position).displayname2 != null)
					holder.textViewName.setText(String.format("%s\n%s" ,listOfSearchResult.list.get(position).displayname, listOfSearchResult.list.get(position).displayname2));
				else 
					holder.textViewName.setText(listOfSearchResult.list.get(position).displayname);
				
				if (listOfSearchResult.list.get(position).displayaddr != null)
					holder.textViewName2.setText(listOfSearchResult.list.get(position).displayaddr);
				else 
					holder.textViewName2.setText("");
			}
		}
		else if (template_type.equals("SearchResultGi")) {
			if (listOfSearchResultGi != null && listOfSearchResultGi.list != null && position < listOfSearchResultGi.list.size()) {
				
				holder.textViewName.setText(listOfSearchResultGi.list.get(position).namec);
				if (listOfSearchResultGi.list.get(position).addrc != null)
					holder.textViewName2.setText(listOfSearchResultGi.list.get(position).addrc);
				else 
					holder.textViewName2.setText("");
			}
		}
		
		return rowView;
	}
	/**
	 * Inflates layout_template1 and wires its holder without setting any data, leaving the
	 * position and parent unused.
	 */
	private View getView_Section_ImageTextButton_New_Row(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template1, null,	true);
		holder = new ViewHolder();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		holder.imageView = (ImageView) rowView.findViewById(R.id.icon);
		holder.button1 = (Button) rowView.findViewById(R.id.button1);

		rowView.setTag(holder);
		
		return rowView;
	}
	/**
	 * Reuses a recycled view only when its tag is a ViewHolder, because the generic fallback can
	 * receive views from other templates.
	 */
	private View getView_ImageTextButton(int position, View rowView, ViewGroup parent) {
		ViewHolder holder;
		
		if(rowView != null && rowView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) rowView.getTag();
		} else {
			rowView = context.getLayoutInflater().inflate(R.layout.layout_template1, null,	true);
			holder = new ViewHolder();
			holder.textViewName = (TextView) rowView.findViewById(R.id.name);
			holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
			holder.imageView = (ImageView) rowView.findViewById(R.id.icon);
			holder.button1 = (Button) rowView.findViewById(R.id.button1);

			rowView.setTag(holder);
		}
		
		// The sliding menu shows names and names2 and hides the button; names2 must cover every
		// position here.
		if (template_type.equals("SlidingMenuLayout")) {
			holder.textViewName.setText(names[position]);
			holder.textViewName2.setText(this.names2[position]);
			holder.button1.setVisibility(View.INVISIBLE); 
		} else if (template_type.equals("AllCategory_Activity")) {
			// Category icons add a suffix from the current settings for glistcis, glist and cent.
			// For example, glist with glist_adtype 1 resolves to drawable/icon_map_glist_1. Other
			// names use drawable/icon_map_ plus the name.
			if (names[position].equals("glistcis"))
				holder.imageView.setImageResource(Appli.getResourceID(String.format("drawable/icon_map_%s_%s", names[position], MapClient_Setting.glistcis_listingCISAdType))); 
			else if (names[position].equals("glist"))
				holder.imageView.setImageResource(Appli.getResourceID(String.format("drawable/icon_map_%s_%s", names[position], MapClient_Setting.glist_adtype))); 
			else if (names[position].equals("cent"))
				holder.imageView.setImageResource(Appli.getResourceID(String.format("drawable/icon_map_%s_%s", names[position], MapClient_Setting.cent_adtype))); 
			else
				holder.imageView.setImageResource(Appli.getResourceID(String.format("drawable/icon_map_%s", names[position]))); 
			// The label is the ID of the string resource MapClient_MapCategory_ plus the name,
			// passed to the setText overload that takes a resource ID.
			holder.textViewName.setText(Appli.getResourceID(String.format("string/MapClient_MapCategory_%s", names[position])));
			if (this.names2 != null && (position < this.names2.length) && this.names2[position] != null)
				holder.textViewName2.setText(this.names2[position]);
			// Category da04 hides its button; every other category shows it, so a reused row gets
			// its visibility set again.
			if (names[position].equals("da04"))
				holder.button1.setVisibility(View.INVISIBLE); 
			else 	
				holder.button1.setVisibility(View.VISIBLE); 
		}
		// Every template stores the position on button1 so code reading the tag knows which row
		// was pressed.
		holder.button1.setTag(String.format("%d", position));
		return rowView;
	}

	/**
	 * Bus stop row on layout_template5, inflated new each time. The row is numbered from position
	 * plus one, and the stop name is split by the two Appli display helpers.
	 */
	private View getView_ImageTwoTextButton(int position, View rowView, ViewGroup parent) {
		ViewHolder_Image_Two_Text holder;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template5, null,	true);
		holder = new ViewHolder_Image_Two_Text();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		holder.imageView = (ImageView) rowView.findViewById(R.id.icon);
		holder.button1 = (Button) rowView.findViewById(R.id.button1);

		if (template_type.equals("Gbus_Detail_Activity")) {
			if (listOfGbusRouteDetailAndStop != null && listOfGbusRouteDetailAndStop.list != null && listOfGbusRouteDetailAndStop.list2 != null) {
				// list2 holds one stop per position and must cover it; list must be non-empty,
				// since its first entry supplies the photo URL parts.
				holder.textViewName.setText(String.format("%d. %s",position+1, Appli.display_gbus_stop_name1(listOfGbusRouteDetailAndStop.list2.get(position).namec1)));
				holder.textViewName2.setText(Appli.display_gbus_stop_name2(listOfGbusRouteDetailAndStop.list2.get(position).namec1));
				// The photo URL is photoPre, then photoSmall, then the stop's photo. With parts P,
				// S and X the fetch uses PSX. A missing or empty stop photo leaves the icon as
				// inflated.
				if (drawableManager != null && listOfGbusRouteDetailAndStop.list.get(0).photoPre != null && listOfGbusRouteDetailAndStop.list.get(0).photoSmall != null && listOfGbusRouteDetailAndStop.list.get(0).photoBig != null && listOfGbusRouteDetailAndStop.list.get(0).photoBigger != null && position < listOfGbusRouteDetailAndStop.list2.size() && listOfGbusRouteDetailAndStop.list2.get(position).photo != null && !listOfGbusRouteDetailAndStop.list2.get(position).photo.equals(""))
					drawableManager.fetchDrawableOnThread(String.format("%s%s%s"
						, listOfGbusRouteDetailAndStop.list.get(0).photoPre
						, listOfGbusRouteDetailAndStop.list.get(0).photoSmall
						, listOfGbusRouteDetailAndStop.list2.get(position).photo), holder.imageView, null, null, null);
			}
		}
		holder.button1.setTag(String.format("%d", position));
		return rowView;
	}
	
	/**
	 * Highlighted variant on layout_template5_highlighted, chosen by getView for the selected
	 * stop.
	 */
	private View getView_ImageTwoTextButton_Highlighted(int position, View rowView, ViewGroup parent) {
		ViewHolder_Image_Two_Text holder;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template5_highlighted, null,	true);
		holder = new ViewHolder_Image_Two_Text();
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.name2);
		holder.imageView = (ImageView) rowView.findViewById(R.id.icon);
		holder.button1 = (Button) rowView.findViewById(R.id.button1);

		if (template_type.equals("Gbus_Detail_Activity")) {
			if (listOfGbusRouteDetailAndStop != null && listOfGbusRouteDetailAndStop.list != null && listOfGbusRouteDetailAndStop.list2 != null) {
				holder.textViewName.setText(String.format("%d. %s",position+1, Appli.display_gbus_stop_name1(listOfGbusRouteDetailAndStop.list2.get(position).namec1)));
				holder.textViewName2.setText(Appli.display_gbus_stop_name2(listOfGbusRouteDetailAndStop.list2.get(position).namec1));
				if (drawableManager != null && listOfGbusRouteDetailAndStop.list.get(0).photoPre != null && listOfGbusRouteDetailAndStop.list.get(0).photoSmall != null && listOfGbusRouteDetailAndStop.list.get(0).photoBig != null && listOfGbusRouteDetailAndStop.list.get(0).photoBigger != null && position < listOfGbusRouteDetailAndStop.list2.size() && listOfGbusRouteDetailAndStop.list2.get(position).photo != null && !listOfGbusRouteDetailAndStop.list2.get(position).photo.equals("") && MapClient_Setting.gbusAItem != null) {
					
					// A null or blank ord selects the photoSmall URL, and any other ord selects
					// photoBigger. Since getView calls this only when the trimmed ord equals this
					// position, photoBigger is the one used in practice.
					if (MapClient_Setting.gbusAItem.ord != null) {
						if (MapClient_Setting.gbusAItem.ord.trim().equals(""))
							drawableManager.fetchDrawableOnThread(String.format("%s%s%s"
								, listOfGbusRouteDetailAndStop.list.get(0).photoPre
								, listOfGbusRouteDetailAndStop.list.get(0).photoSmall
								, listOfGbusRouteDetailAndStop.list2.get(position).photo), holder.imageView, null, null, null);
						else {
							if (MapClient_Setting.gbusAItem.ord.trim().equals(String.format("%d", position)))// show bigger bus photo
								drawableManager.fetchDrawableOnThread(String.format("%s%s%s"
									, listOfGbusRouteDetailAndStop.list.get(0).photoPre
									, listOfGbusRouteDetailAndStop.list.get(0).photoBigger
									, listOfGbusRouteDetailAndStop.list2.get(position).photo), holder.imageView, null, null, null);
							else
								drawableManager.fetchDrawableOnThread(String.format("%s%s%s"
									, listOfGbusRouteDetailAndStop.list.get(0).photoPre
									, listOfGbusRouteDetailAndStop.list.get(0).photoBigger
									, listOfGbusRouteDetailAndStop.list2.get(position).photo), holder.imageView, null, null, null);
							
						}
					}
					else// show smaller bus photo
						drawableManager.fetchDrawableOnThread(String.format("%s%s%s"
							, listOfGbusRouteDetailAndStop.list.get(0).photoPre
							, listOfGbusRouteDetailAndStop.list.get(0).photoSmall
							, listOfGbusRouteDetailAndStop.list2.get(position).photo), holder.imageView, null, null, null);
				}
			}
		}
		holder.button1.setTag(String.format("%d", position));
		return rowView;
	}
	
	/**
	 * Summary row of a property listing, built from the first entry of listOfGlistDetail.list;
	 * listOfGlistDetail itself must be non-null. Prices, area, floor, age, description, reference
	 * and last update are all filled on a newly inflated layout.
	 */
	private View getView_glist_info(int position, View rowView, ViewGroup parent) {
		ViewHolder_Glist_Info holder;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_glist_info, null, true);
		holder = new ViewHolder_Glist_Info();
		holder.buttonToImage = (Button) rowView.findViewById(R.id.buttonToImage);
		holder.buttonMoreImage = (Button) rowView.findViewById(R.id.buttonMoreImage);
		holder.textViewName = (TextView) rowView.findViewById(R.id.textViewName);
		holder.textViewPrice = (TextView) rowView.findViewById(R.id.textViewPrice);
		holder.textViewUPrice = (TextView) rowView.findViewById(R.id.textViewUPrice);
		
		holder.textViewNAreaText = (TextView) rowView.findViewById(R.id.textViewNAreaText);
		holder.textViewNArea = (TextView) rowView.findViewById(R.id.textViewNArea);
		holder.textViewGArea = (TextView) rowView.findViewById(R.id.textViewGArea);
		holder.textViewBedroom = (TextView) rowView.findViewById(R.id.textViewBedroom);
		holder.textViewFloorText = (TextView) rowView.findViewById(R.id.textViewFloorText);
		holder.textViewFloor = (TextView) rowView.findViewById(R.id.textViewFloor);
		holder.textViewAgeText = (TextView) rowView.findViewById(R.id.textViewAgeText);
		holder.textViewAge = (TextView) rowView.findViewById(R.id.textViewAge);
		holder.textViewSpecText = (TextView) rowView.findViewById(R.id.textViewSpecText);
		holder.textViewSpec = (TextView) rowView.findViewById(R.id.textViewSpec);
		holder.textViewRefText = (TextView) rowView.findViewById(R.id.textViewRefText);
		holder.textViewRef = (TextView) rowView.findViewById(R.id.textViewRef);
		holder.textViewLastUpdateText = (TextView) rowView.findViewById(R.id.textViewLastUpdateText);
		holder.textViewLastUpdate = (TextView) rowView.findViewById(R.id.textViewLastUpdate);
		holder.textViewUPriceText = (TextView) rowView.findViewById(R.id.textViewUPriceText);
		holder.textViewUNPrice = (TextView) rowView.findViewById(R.id.textViewUNPrice);
		rowView.setTag(holder);
		
		if (template_type.equals("Glist_Detail")) {
			
			// The more-images button appears only when at least two of the three large image
			// fields are non-null.
			if (listOfGlistDetail.list != null) {
				int number_of_image_for_float_image_list = 0;
				if (listOfGlistDetail.list.get(0).largeimg1 != null)
					number_of_image_for_float_image_list++;
				
				if (listOfGlistDetail.list.get(0).largeimg2 != null)
					number_of_image_for_float_image_list++;
				
				if (listOfGlistDetail.list.get(0).largeimg3 != null)
					number_of_image_for_float_image_list++;

				if (number_of_image_for_float_image_list > 1)
					holder.buttonMoreImage.setVisibility(View.VISIBLE);
				else
					holder.buttonMoreImage.setVisibility(View.INVISIBLE);
			}
			
			if (listOfGlistDetail.list != null) {
				// The thumbnail is fetched into the button only when the button already has a
				// background, the case the inflated layout provides.
				if (drawableManager != null && listOfGlistDetail.list.get(0).img1 != null && holder.buttonToImage.getBackground() != null)
					drawableManager.fetchDrawableOnThread(listOfGlistDetail.list.get(0).img1, null, holder.buttonToImage, null, null);
					
				// The title joins the display forms of cdisp, cy and cx with no separators added
				// here.
				holder.textViewName.setText(String.format("%s%s%s"
					, Appli.display_text(listOfGlistDetail.list.get(0).cdisp)
					, Appli.display_cy(listOfGlistDetail.list.get(0).cy)
					, Appli.display_cx(listOfGlistDetail.list.get(0).cx)));
				holder.textViewUPriceText.setText(context.getResources().getString(R.string.MapClient_LabelDisplay_Unit_Price));
				// Rent is shown only when the list type setting is 1 and rentprice is non-blank.
				// Otherwise the sale branch runs, even for list type 1.
				if (MapClient_Setting.glist_detail_listtype.equals("1") && listOfGlistDetail.list.get(0).rentprice != null && !listOfGlistDetail.list.get(0).rentprice.trim().equals("")) {
					holder.textViewPrice.setText(String.format("%s%s"
					, context.getResources().getString(R.string.MapClient_Rent1)//Rent : 
					, Appli.display_rentprice(listOfGlistDetail.list.get(0).rentprice)));
					
					holder.textViewUPrice.setText(String.format("%s:%s", context.getResources().getString(R.string.MapClient_GAREA), Appli.display_price(listOfGlistDetail.list.get(0).urentprice)));
					if ((listOfGlistDetail.list.get(0).rentprice != null && !listOfGlistDetail.list.get(0).rentprice.equals("0")) 
					&& (listOfGlistDetail.list.get(0).narea != null && !listOfGlistDetail.list.get(0).narea.equals("0"))) {
						// Net unit rent is rentprice divided by narea, rounded. A rent of 20000
						// over a narea of 500 gives 40. Both strings must parse as numbers; the
						// checks above exclude only null and "0".
						String temp_upnrice = Integer.toString((int)Math.round(Double.parseDouble(listOfGlistDetail.list.get(0).rentprice) / Double.parseDouble(listOfGlistDetail.list.get(0).narea)));	
						holder.textViewUNPrice.setText(String.format("%s:%s", context.getResources().getString(R.string.MapClient_NAREA), Appli.display_price(temp_upnrice)));
					}
					
				}
				else {
					Log.d("", String.format("HOS %s", listOfGlistDetail.list.get(0).mkttype));
					// HOSSEC listings may carry two prices. Each price line is built only when its
					// field is non-empty.
					if (listOfGlistDetail.list.get(0).mkttype != null && listOfGlistDetail.list.get(0).mkttype.trim().equals("HOSSEC")) {
						
						String soldAndHos = "%s \n%s";
						
						String soldPrice = "";
						String HOSPrice = "";
						
						if (listOfGlistDetail.list.get(0).soldprice != null && !listOfGlistDetail.list.get(0).soldprice.equals(""))
							soldPrice = String.format("%s%s (%s)"
								, context.getResources().getString(R.string.MapClient_Sell)//Sell: 
								, Appli.display_soldprice(listOfGlistDetail.list.get(0).soldprice)
								, context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Long));
						
						if (listOfGlistDetail.list.get(0).HOSprice != null && !listOfGlistDetail.list.get(0).HOSprice.equals(""))
							HOSPrice = String.format("%s%s (%s)"
								, context.getResources().getString(R.string.MapClient_Sell)//Sell: 
								, Appli.display_soldprice(listOfGlistDetail.list.get(0).HOSprice)
								, context.getResources().getString(R.string.MapClient_HOS_PRICE_Long));
						
						// Either price alone fills the price view, and both together are joined on
						// two lines. When neither exists the view gets an empty string.
						if (soldPrice.equals(""))
							holder.textViewPrice.setText(String.format("%s", HOSPrice));
						else if (HOSPrice.equals(""))
							holder.textViewPrice.setText(String.format("%s", soldPrice));
						else
							holder.textViewPrice.setText(String.format(soldAndHos, soldPrice, HOSPrice));
						
						
						// Net area unit prices for each price. A soldprice of 6000000 and a
						// HOSprice of 4000000 over a narea of 400 give 15000 and 10000, each
						// passed to display_price and tagged with its short label.
						String soldNAreaText = "";
						String hosNAreaText = "";
						if ((listOfGlistDetail.list.get(0).soldprice != null && !listOfGlistDetail.list.get(0).soldprice.equals("0") && !listOfGlistDetail.list.get(0).soldprice.equals("")) 
						&& (listOfGlistDetail.list.get(0).narea != null && !listOfGlistDetail.list.get(0).narea.equals("0"))) {
							String temp_unpricesold = Integer.toString((int)Math.round(Double.parseDouble(listOfGlistDetail.list.get(0).soldprice) / Double.parseDouble(listOfGlistDetail.list.get(0).narea)));
							soldNAreaText = String.format("%s(%s)", Appli.display_price(temp_unpricesold), context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Short));
						}
						
						if ((listOfGlistDetail.list.get(0).HOSprice != null && !listOfGlistDetail.list.get(0).HOSprice.equals("0") && !listOfGlistDetail.list.get(0).HOSprice.equals("")) 
						&& (listOfGlistDetail.list.get(0).narea != null && !listOfGlistDetail.list.get(0).narea.equals("0"))) {
							String temp_unpriceHOS = Integer.toString((int)Math.round(Double.parseDouble(listOfGlistDetail.list.get(0).HOSprice) / Double.parseDouble(listOfGlistDetail.list.get(0).narea)));
							hosNAreaText = String.format(" %s(%s)", Appli.display_price(temp_unpriceHOS), context.getResources().getString(R.string.MapClient_HOS_PRICE_Short));
						}
						
					 	// The net area line holds the label and both parts. When a part is missing
					 	// its slot is just empty, so the spaces remain.
					 	holder.textViewUNPrice.setText(String.format("%s:%s %s", context.getResources().getString(R.string.MapClient_NAREA), soldNAreaText, hosNAreaText));
					 	
					 	
					 	String soldGAreaText = "";
						String hosGAreaText = "";
					 	
					 	// The same computation over the gross area. A garea of 500 with the prices
					 	// above gives 12000 and 8000 for the gross area line.
					 	if ((listOfGlistDetail.list.get(0).soldprice != null && !listOfGlistDetail.list.get(0).soldprice.equals("0") && !listOfGlistDetail.list.get(0).soldprice.equals("")) 
						&& (listOfGlistDetail.list.get(0).garea != null && !listOfGlistDetail.list.get(0).garea.equals("0"))) {
							String temp_ugpricesold = Integer.toString((int)Math.round(Double.parseDouble(listOfGlistDetail.list.get(0).soldprice) / Double.parseDouble(listOfGlistDetail.list.get(0).garea)));
							soldGAreaText = String.format("%s(%s)", Appli.display_price(temp_ugpricesold), context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Short));
						}
						
						if ((listOfGlistDetail.list.get(0).HOSprice != null && !listOfGlistDetail.list.get(0).HOSprice.equals("0") && !listOfGlistDetail.list.get(0).HOSprice.equals("")) 
						&& (listOfGlistDetail.list.get(0).garea != null && !listOfGlistDetail.list.get(0).garea.equals("0"))) {
							String temp_ugpriceHOS = Integer.toString((int)Math.round(Double.parseDouble(listOfGlistDetail.list.get(0).HOSprice) / Double.parseDouble(listOfGlistDetail.list.get(0).garea)));
							hosGAreaText = String.format(" %s(%s)", Appli.display_price(temp_ugpriceHOS), context.getResources().getString(R.string.MapClient_HOS_PRICE_Short));
						
						}
						holder.textViewUPrice.setText(String.format("%s:%s %s", context.getResources().getString(R.string.MapClient_GAREA), soldGAreaText, hosGAreaText));
					}
					else {
						// Ordinary sale: the sale price, a gross unit price from the server's
						// usoldprice, and a net unit price computed here when soldprice and narea
						// are present.
						holder.textViewPrice.setText(String.format("%s%s"
						, context.getResources().getString(R.string.MapClient_Sell)//Sell : 
						, Appli.display_soldprice(listOfGlistDetail.list.get(0).soldprice)));
						
						holder.textViewUPrice.setText(String.format("%s:%s", context.getResources().getString(R.string.MapClient_GAREA), Appli.display_price(listOfGlistDetail.list.get(0).usoldprice)));
						if ((listOfGlistDetail.list.get(0).soldprice != null && !listOfGlistDetail.list.get(0).soldprice.equals("0")) 
						&& (listOfGlistDetail.list.get(0).narea != null && !listOfGlistDetail.list.get(0).narea.equals("0"))) {
							// Net unit sale price rounds soldprice over narea; 3000000 over 600
							// gives 5000.
							String temp_upnprice = Integer.toString((int)Math.round(Double.parseDouble(listOfGlistDetail.list.get(0).soldprice) / Double.parseDouble(listOfGlistDetail.list.get(0).narea)));	
							holder.textViewUNPrice.setText(String.format("%s:%s", context.getResources().getString(R.string.MapClient_NAREA), Appli.display_price(temp_upnprice)));
						}
					}
				}
				holder.textViewNAreaText.setText(String.format("%s", context.getResources().getString(R.string.MapClient_Area)));
				holder.textViewNArea.setText(String.format("%s:%s", context.getResources().getString(R.string.MapClient_NAREA), Appli.display_area(listOfGlistDetail.list.get(0).narea)));
				holder.textViewGArea.setText(String.format("%s:%s", context.getResources().getString(R.string.MapClient_GAREA), Appli.display_area(listOfGlistDetail.list.get(0).garea)));
				holder.textViewBedroom.setText(Appli.display_bedroom(listOfGlistDetail.list.get(0).BedroomCount));
				
				holder.textViewFloorText.setText(context.getResources().getString(R.string.MapClient_Floor));
				
				// The floor line adds the cx display form in brackets only when cx is non-blank.
				if (listOfGlistDetail.list.get(0).cx != null && !listOfGlistDetail.list.get(0).cx.trim().equals(""))
					holder.textViewFloor.setText(String.format("%s (%s)", Appli.display_cy(listOfGlistDetail.list.get(0).cy), Appli.display_cx(listOfGlistDetail.list.get(0).cx)));
				else
					holder.textViewFloor.setText(String.format("%s", Appli.display_cy(listOfGlistDetail.list.get(0).cy)));
				
				holder.textViewAgeText.setText(context.getResources().getString(R.string.MapClient_LabelDisplay_Building_Age));
				holder.textViewAge.setText(Appli.display_buildingAge(listOfGlistDetail.list.get(0).bldgage));
				
				
				holder.textViewSpecText.setText(context.getResources().getString(R.string.MapClient_Special));
				holder.textViewSpec.setText(listOfGlistDetail.list.get(0).cdesc);
				// The description width is the screen width minus 100 density-independent units,
				// in pixels. At width 1080 and density 3 it is 780.
				holder.textViewSpec.setWidth(MapClient_Setting.currentWidth - (int)(100f * MapClient_Setting.device_density));
				
				holder.textViewRefText.setText(context.getResources().getString(R.string.MapClient_ListingID));
				holder.textViewRef.setText(listOfGlistDetail.list.get(0).RefNo);
				
				holder.textViewLastUpdateText.setText(context.getResources().getString(R.string.MapClient_LastUpdate));
				// The last update is reduced to date only through the seconds-based conversion
				// helpers below.
				holder.textViewLastUpdate.setText(serverDate2Date(listOfGlistDetail.list.get(0).lastupdate, "yyyy-MM-dd"));
			}
		}
		
		
		return rowView;
	}

	/**
	 * Commercial listing summary, built like getView_glist_info but without the net area fields.
	 * The age and description labels are blanked when their values are absent.
	 */
	private View getView_glistcis_info(int position, View rowView, ViewGroup parent) {
		ViewHolder_Glist_Info holder;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_glistcis_info, null, true);
		holder = new ViewHolder_Glist_Info();
		holder.buttonToImage = (Button) rowView.findViewById(R.id.buttonToImage);
		holder.buttonMoreImage = (Button) rowView.findViewById(R.id.buttonMoreImage);
		holder.textViewName = (TextView) rowView.findViewById(R.id.textViewName);
		holder.textViewPrice = (TextView) rowView.findViewById(R.id.textViewPrice);
		holder.textViewUPrice = (TextView) rowView.findViewById(R.id.textViewUPrice);
		
		holder.textViewGAreaText = (TextView) rowView.findViewById(R.id.textViewGAreaText);
		holder.textViewGArea = (TextView) rowView.findViewById(R.id.textViewGArea);
		holder.textViewBedroom = (TextView) rowView.findViewById(R.id.textViewBedroom);
		holder.textViewFloorText = (TextView) rowView.findViewById(R.id.textViewFloorText);
		holder.textViewFloor = (TextView) rowView.findViewById(R.id.textViewFloor);
		holder.textViewAgeText = (TextView) rowView.findViewById(R.id.textViewAgeText);
		holder.textViewAge = (TextView) rowView.findViewById(R.id.textViewAge);
		holder.textViewSpecText = (TextView) rowView.findViewById(R.id.textViewSpecText);
		holder.textViewSpec = (TextView) rowView.findViewById(R.id.textViewSpec);
		holder.textViewRefText = (TextView) rowView.findViewById(R.id.textViewRefText);
		holder.textViewRef = (TextView) rowView.findViewById(R.id.textViewRef);
		holder.textViewLastUpdateText = (TextView) rowView.findViewById(R.id.textViewLastUpdateText);
		holder.textViewLastUpdate = (TextView) rowView.findViewById(R.id.textViewLastUpdate);
		rowView.setTag(holder);
		
		if (template_type.equals("Glistcis_Detail")) {
			
			if (listOfGlistcisDetail != null && listOfGlistcisDetail.list != null) {
				int number_of_image_for_float_image_list = 0;
				if (listOfGlistcisDetail.list.get(0).largeimg1 != null)
					number_of_image_for_float_image_list++;
				
				if (listOfGlistcisDetail.list.get(0).largeimg2 != null)
					number_of_image_for_float_image_list++;
				
				if (listOfGlistcisDetail.list.get(0).largeimg3 != null)
					number_of_image_for_float_image_list++;

				if (number_of_image_for_float_image_list > 1)
					holder.buttonMoreImage.setVisibility(View.VISIBLE);
				else
					holder.buttonMoreImage.setVisibility(View.INVISIBLE);
			}
			
			if (listOfGlistcisDetail.list != null) {
				if (drawableManager != null) {
					// In the image URL each "~" becomes "&" before fetching, and a missing or
					// blank image falls back to the built-in no-image background.
					if (listOfGlistcisDetail.list.get(0).img1 != null && listOfGlistcisDetail.list.get(0).img1.trim().length() != 0)
						drawableManager.fetchDrawableOnThread(listOfGlistcisDetail.list.get(0).img1.replace("~", "&"), null, holder.buttonToImage, null, null);
					else 
						holder.buttonToImage.setBackgroundResource(R.drawable.noimage_glist_l);
				}
				holder.textViewName.setText(String.format("%s", Appli.display_text(listOfGlistcisDetail.list.get(0).namec)));
				// Rent or sale choice as in the residential summary. Here the unit price is always
				// the server value in brackets, with none computed locally.
				if (MapClient_Setting.glistcis_detail_listtype.equals("1") && listOfGlistcisDetail.list.get(0).rentprice != null && !listOfGlistcisDetail.list.get(0).rentprice.trim().equals("")) {
					holder.textViewPrice.setText(String.format("%s%s"
					, context.getResources().getString(R.string.MapClient_Rent1)//Rent : 
					, Appli.display_rentprice(listOfGlistcisDetail.list.get(0).rentprice)));
					
					holder.textViewUPrice.setText(String.format("(%s)", Appli.display_uprice(listOfGlistcisDetail.list.get(0).urentprice)));
				}
				else {
					holder.textViewPrice.setText(String.format("%s%s"
					, context.getResources().getString(R.string.MapClient_Sell)//Sell : 
					, Appli.display_soldprice(listOfGlistcisDetail.list.get(0).soldprice)));
					
					holder.textViewUPrice.setText(String.format("(%s)", Appli.display_uprice(listOfGlistcisDetail.list.get(0).usoldprice)));
				}
				holder.textViewGAreaText.setText(String.format("%s ", context.getResources().getString(R.string.MapClient_Area)));
				holder.textViewGArea.setText(Appli.display_area(listOfGlistcisDetail.list.get(0).garea));
				holder.textViewBedroom.setText(Appli.display_bedroom(listOfGlistcisDetail.list.get(0).BedroomCount));
				
				holder.textViewFloorText.setText(context.getResources().getString(R.string.MapClient_Floor));
				
				if (listOfGlistcisDetail.list.get(0).cx != null && !listOfGlistcisDetail.list.get(0).cx.trim().equals(""))
					holder.textViewFloor.setText(String.format("%s (%s)", Appli.display_cy(listOfGlistcisDetail.list.get(0).cy), Appli.display_cx(listOfGlistcisDetail.list.get(0).cx)));
				else
					holder.textViewFloor.setText(String.format("%s", Appli.display_cy(listOfGlistcisDetail.list.get(0).cy)));
				
				// Blank building ages clear both label and value, so no dangling label shows.
				if (listOfGlistcisDetail.list.get(0).bldgage != null && !listOfGlistcisDetail.list.get(0).bldgage.trim().equals("")) {
					holder.textViewAgeText.setText(context.getResources().getString(R.string.MapClient_LabelDisplay_Building_Age));
					holder.textViewAge.setText(Appli.display_buildingAge(listOfGlistcisDetail.list.get(0).bldgage));
				} else {// hide the label when there is no building age
					holder.textViewAgeText.setText("");
					holder.textViewAge.setText("");
				}
				if (listOfGlistcisDetail.list.get(0).cdesc != null && !listOfGlistcisDetail.list.get(0).cdesc.trim().equals("")) {
					holder.textViewSpecText.setText(context.getResources().getString(R.string.MapClient_Special));
					holder.textViewSpec.setText(listOfGlistcisDetail.list.get(0).cdesc);
				} else {
					holder.textViewSpecText.setText("");
					holder.textViewSpec.setText("");
				}
				// Set even when the description is empty, so the layout width stays fixed.
				holder.textViewSpec.setWidth(MapClient_Setting.currentWidth - (int)(100f * MapClient_Setting.device_density));
				
				holder.textViewRefText.setText(context.getResources().getString(R.string.MapClient_ListingID));
				holder.textViewRef.setText(listOfGlistcisDetail.list.get(0).RefNo);
				
				holder.textViewLastUpdateText.setText(context.getResources().getString(R.string.MapClient_LastUpdate));
				holder.textViewLastUpdate.setText(serverDate2Date(listOfGlistcisDetail.list.get(0).lastupdate, "yyyy-MM-dd"));

			}
		}
		
		
		return rowView;
	}
	
	/**
	 * Converts a server timestamp string to a display string by going through seconds since the
	 * epoch. A null format uses the full date and time pattern.
	 */
	private String serverDate2Date(String serverDate, String format) {
		if (format == null)
			return timestamp2Date(serverDate2timestamp(serverDate), "yyyy-MM-dd HH:mm:ss");
		else
			return timestamp2Date(serverDate2timestamp(serverDate), format);
	}
	
	/**
	 * A null input yields 0, which formats as the epoch instant in the default time zone. A value
	 * like yyyy-MM-ddTHH:mm:ss loses its T so it matches the parse pattern.
	 */
	private int serverDate2timestamp(String serverDate) {
		if (serverDate == null)
			return 0;
		else 
			return date2Timestamp(serverDate.replaceAll("T", " "), "yyyy-MM-dd HH:mm:ss");
	}
	
	
	
	/**
	 * An empty or null pattern falls back to the full date and time pattern, and formatting uses
	 * the default locale and time zone.
	 */
	private String timestamp2Date(int ts, String format) {
		
		if (format == null || format.isEmpty()) 
			format = "yyyy-MM-dd HH:mm:ss";
		
		// The cast to long comes before the multiplication, so the int seconds become milliseconds
		// without int overflow.
		long milliseconds = ((long)ts)*1000;
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		return sdf.format(new Date(milliseconds));
	}
	
	/**
	 * Parses in the default locale and time zone and returns whole seconds as an int; a parse
	 * failure logs the stack trace and returns 0.
	 */
	private int date2Timestamp(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
		long seconds;
		try {
			// DateFormat.parse reads from the start of the text and may stop early, so trailing
			// parts such as fractional seconds are ignored.
			seconds = sdf.parse(date).getTime() / 1000;
			return (int) seconds;
		} catch (ParseException e) {
			e.printStackTrace();
			return 0;
		}
		
		
	}
	
	
	/**
	 * Sales contact row for commercial listings, always inflated new and filled from the first
	 * entry of the detail list.
	 */
	private View getView_glistcis_sales(int position, View rowView, ViewGroup parent) {
		ViewHolder_Glist_Sales holder;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_glistcis_sales_no_email, null, true);
		holder = new ViewHolder_Glist_Sales();
		holder.buttonSalesPic = (ImageView) rowView.findViewById(R.id.buttonSalesPic);
		holder.textViewName = (TextView) rowView.findViewById(R.id.textViewName);
		holder.textViewName2 = (TextView) rowView.findViewById(R.id.textViewName2);
		holder.textViewCompany = (TextView) rowView.findViewById(R.id.textViewCompany);
		holder.textViewTel = (TextView) rowView.findViewById(R.id.textViewTel);
		holder.textViewBranch = (TextView) rowView.findViewById(R.id.textViewBranch);
		
		rowView.setTag(holder);
		
		if (template_type.equals("Glistcis_Detail")) {
			if (listOfGlistcisDetail != null && listOfGlistcisDetail.list != null) {
				if (drawableManager != null && listOfGlistcisDetail.list.get(0).pathS != null) {
					drawableManager.fetchDrawableOnThread(listOfGlistcisDetail.list.get(0).pathS, holder.buttonSalesPic, null, null, null);
				}
				
				// With both names, contacte goes on the first line and contactc with the license
				// on the second. With one name, that name goes first and the license alone in
				// brackets. With neither, both texts stay as inflated.
				if (listOfGlistcisDetail.list.get(0).contacte != null && listOfGlistcisDetail.list.get(0).contactc != null) {
					holder.textViewName.setText(listOfGlistcisDetail.list.get(0).contacte);
					holder.textViewName2.setText(String.format("%s (%s)", listOfGlistcisDetail.list.get(0).contactc, listOfGlistcisDetail.list.get(0).license));
				} 
				
				if (listOfGlistcisDetail.list.get(0).contacte == null && listOfGlistcisDetail.list.get(0).contactc != null) {
					holder.textViewName.setText(listOfGlistcisDetail.list.get(0).contactc);
					holder.textViewName2.setText(String.format("(%s)", listOfGlistcisDetail.list.get(0).license));
				} 
				
				if (listOfGlistcisDetail.list.get(0).contacte != null && listOfGlistcisDetail.list.get(0).contactc == null) {
					holder.textViewName.setText(listOfGlistcisDetail.list.get(0).contacte);
					holder.textViewName2.setText(String.format("(%s)", listOfGlistcisDetail.list.get(0).license));
				} 
				
				// The company width is the screen width minus 132 density-independent units in
				// pixels, so 684 at width 1080 and density 3.
				holder.textViewCompany.setText(Appli.display_company(listOfGlistcisDetail.list.get(0).adtype_comp));
				holder.textViewCompany.setWidth(MapClient_Setting.currentWidth - (int)(132f * MapClient_Setting.device_density));
				if (listOfGlistcisDetail.list.get(0).mobile != null)
					holder.textViewTel.setText(listOfGlistcisDetail.list.get(0).mobile);
				
				if (listOfGlistcisDetail.list.get(0).branchc != null)
					holder.textViewBranch.setText(listOfGlistcisDetail.list.get(0).branchc);
				
				//set company color
				if (listOfGlistcisDetail.list.get(0).adtype_comp != null && listOfGlistcisDetail.list.get(0).adtype_comp.trim().equals("R")) {
					holder.textViewCompany.setTextColor(android.graphics.Color.BLUE);
				}
				else
					holder.textViewCompany.setTextColor(android.graphics.Color.RED);
			}
		}
		
		return rowView;
	}
	
	
	/**
	 * Residential sales contact row. It reuses a recycled view only when the tag is a
	 * ViewHolder_Glist_Sales, because the detail list mixes row kinds.
	 */
	private View getView_glist_sales(int position, View rowView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		ViewHolder_Glist_Sales holder;
		
		if (rowView != null && rowView.getTag() instanceof ViewHolder_Glist_Sales) {
			holder = (ViewHolder_Glist_Sales) rowView.getTag();
		} else {
			rowView = inflater.inflate(R.layout.layout_template_glist_sales, null, true);
			holder = new ViewHolder_Glist_Sales();
			holder.buttonSalesPic = (ImageView) rowView.findViewById(R.id.buttonSalesPic);
			holder.textViewName = (TextView) rowView.findViewById(R.id.textViewName);
			holder.textViewName2 = (TextView) rowView.findViewById(R.id.textViewName2);
			holder.textViewCompany = (TextView) rowView.findViewById(R.id.textViewCompany);
			holder.textViewTel = (TextView) rowView.findViewById(R.id.textViewTel);
			holder.textViewBranch = (TextView) rowView.findViewById(R.id.textviewBranch);
			holder.buttonSalesEmail = (Button) rowView.findViewById(R.id.buttonSalesEmail);
			rowView.setTag(holder);
		}
		
		if (template_type.equals("Glist_Detail")) {
			if (listOfGlistDetail.list != null) {
				if (drawableManager != null && listOfGlistDetail.list.get(0).pathS != null) {
					// Glide loads the contact photo straight into the image view, tied to the
					// Activity's lifecycle.
					Glide.with(context).load(listOfGlistDetail.list.get(0).pathS).into(holder.buttonSalesPic);
				}
				
				if (listOfGlistDetail.list.get(0).contacte != null && listOfGlistDetail.list.get(0).contactc != null) {
					holder.textViewName.setText(listOfGlistDetail.list.get(0).contacte);
					holder.textViewName2.setText(String.format("%s (%s)", listOfGlistDetail.list.get(0).contactc, listOfGlistDetail.list.get(0).license));
				} 
				
				if (listOfGlistDetail.list.get(0).contacte == null && listOfGlistDetail.list.get(0).contactc != null) {
					holder.textViewName.setText(listOfGlistDetail.list.get(0).contactc);
					holder.textViewName2.setText(String.format("(%s)", listOfGlistDetail.list.get(0).license));
				} 
				
				if (listOfGlistDetail.list.get(0).contacte != null && listOfGlistDetail.list.get(0).contactc == null) {
					holder.textViewName.setText(listOfGlistDetail.list.get(0).contacte);
					holder.textViewName2.setText(String.format("(%s)", listOfGlistDetail.list.get(0).license));
				} 
				
				String companyText = Appli.display_company(listOfGlistDetail.list.get(0).adtype);
				
				// The email button shows only when the displayed company name equals the
				// MapClient_Company_2 string in brackets, as display_company writes it.
				if (String.format("(%s)", context.getResources().getString(R.string.MapClient_Company_2)).equals(companyText)) {
					holder.buttonSalesEmail.setVisibility(View.VISIBLE);
				}
				else 
					holder.buttonSalesEmail.setVisibility(View.GONE);
				
				holder.textViewCompany.setText(companyText);
				holder.textViewCompany.setWidth((MapClient_Setting.currentWidth - (int)(132f * MapClient_Setting.device_density)));
				
				// Telephone and branch are set only when their views exist in the layout; the
				// branch text also needs a non-null branchc.
				if (holder.textViewTel != null)
					holder.textViewTel.setText(listOfGlistDetail.list.get(0).mobile);
				
				if (holder.textViewBranch != null && listOfGlistDetail.list.get(0).branchc != null)
					// put the branch suffix on its own line
					holder.textViewBranch.setText(listOfGlistDetail.list.get(0).branchc.replace("(\uFFFD\uFFFD\uFFFD\uCEE8\uFFFDvSTATELYHOME)", "\n(\uFFFD\uFFFD\uFFFD\uCEE8\uFFFDvSTATELYHOME)"));
				
				//set company color
				if (listOfGlistDetail.list.get(0).adtype != null && listOfGlistDetail.list.get(0).adtype.trim().equals("RICA")) {
					holder.textViewCompany.setTextColor(android.graphics.Color.BLUE);
					// The email button also gets the blue call background for RICA; otherwise its
					// background is left untouched.
					holder.buttonSalesEmail.setBackgroundResource(R.drawable.btn_call_blue);
				}
				else
					holder.textViewCompany.setTextColor(android.graphics.Color.RED);
			}
		}
		
		return rowView;
	}
	
	/**
	 * Floor plan entry row: a thumbnail of the first plan on the button and a count label from a
	 * format resource.
	 */
	private View getView_glist_floorplan(int position, View rowView, ViewGroup parent) {
		ViewHolder_Button_One_Text holder;
		
		rowView = context.getLayoutInflater().inflate(R.layout.layout_template_glist_floorplan, null, true);
		holder = new ViewHolder_Button_One_Text();
		holder.button1 = (Button) rowView.findViewById(R.id.button1);
		holder.textViewName = (TextView) rowView.findViewById(R.id.name);
		// The thumbnail fetch runs before the template test, so it happens whenever the first
		// floor plan has a path2.
		if (drawableManager != null && listOfGlistDetail.list1 != null && listOfGlistDetail.list1.size() > 0 && listOfGlistDetail.list1.get(0).path2 != null)
			drawableManager.fetchDrawableOnThread(listOfGlistDetail.list1.get(0).path2, null, holder.button1, null, null);
		rowView.setTag(holder);
		
		if (template_type.equals("Glist_Detail")) {
			if (listOfGlistDetail.list1 != null) {
				// The plan count fills the MapClient_NumberOfFloorplan format, so three plans pass
				// 3 to it.
				holder.textViewName.setText(String.format(context.getResources().getString(R.string.MapClient_NumberOfFloorplan), listOfGlistDetail.list1.size()));
			} else 
				holder.textViewName.setText("");
		}
		
		return rowView;
	}
	
	/**
	 * Holder for the generic icon, two text and button row on layout_template1, so reused rows
	 * avoid repeated findViewById calls.
	 */
	static class ViewHolder {
		public TextView textViewName;
		public TextView textViewName2;
		public ImageView imageView;
		public Button button1;
	}
	
	/**
	 * Holder for both sales contact layouts. buttonSalesEmail is found only in the residential
	 * layout.
	 */
	static class ViewHolder_Glist_Sales {
		public ImageView buttonSalesPic;
		public TextView textViewName;
		public TextView textViewName2;
		public TextView textViewCompany;
		public TextView textViewTel;
		public TextView textViewBranch;
		public Button buttonSalesEmail;
	}
	
	/**
	 * Shared by both listing summary builders; each fills only the fields its layout has, leaving
	 * the rest null.
	 */
	static class ViewHolder_Glist_Info {
		public Button buttonToImage;
		public Button buttonMoreImage;
		public TextView textViewName;
		public TextView textViewPrice;
		public TextView textViewUPrice;
		public TextView textViewUPriceText;
		public TextView textViewNAreaText;
		public TextView textViewNArea;
		public TextView textViewGAreaText; 
		public TextView textViewGArea;
		public TextView textViewBedroom;
		public TextView textViewFloorText;
		public TextView textViewFloor;
		public TextView textViewAgeText;
		public TextView textViewAge;
		public TextView textViewSpecText;
		public TextView textViewSpec;
		public TextView textViewRefText;
		public TextView textViewRef;
		public TextView textViewLastUpdateText;
		public TextView textViewLastUpdate;
		public TextView textViewUNPrice;
	}

	/**
	 * Holder for the floor plan row; only button1 and textViewName are assigned.
	 */
	static class ViewHolder_Button_One_Text {
		public Button button1;
		public Button button2;
		public TextView textViewName;
	}
	
	/**
	 * Holder for the header-less tick row: the tick button and its label.
	 */
	static class ViewHolder_Image_One_Text {
		public Button button1;
		public TextView textViewName;
	}
	
	
	/**
	 * Holder for the tick row with a section header line.
	 */
	static class ViewHolder_Section_Image_One_Text {
		public Button button1;
		public TextView textViewSectionName;
		public TextView textViewName;
	}
	
	/**
	 * Holder for the unsectioned icon rows: the hotspot, icon and two-text rows and the bus stop
	 * rows. Each builder assigns only the views its layout contains.
	 */
	static class ViewHolder_Image_Two_Text {
		public Button button1;
		public Button button2;
		public ImageView imageView;
		//for gtran
		public TextView textViewDetail;
		
		public TextView textViewName;
		public TextView textViewName2;
	}
	
	/**
	 * Sectioned counterpart used by the hotspot and gtran icon rows; textViewName2 holds the order
	 * number in hotspot rows.
	 */
	static class ViewHolder_Section_Image_Two_Text {
		public Button button1;
		public Button button2;
		public ImageView imageView;
		//for gtran
		public TextView textViewDetail;
		
		public TextView textViewName;
		public TextView textViewName2;
		public TextView textViewSectionName;
	}
	
	/**
	 * Holder for single-text rows.
	 */
	static class ViewHolder_OneText {
		public TextView textViewName;
	}
	
	/**
	 * Holder for one text under a section header.
	 */
	static class ViewHolder_Section_OneText {
		public TextView textViewSectionName;
		public TextView textViewName;
	}
	
	/**
	 * Holder for the four-text gtran row; textViewSectionName is never assigned.
	 */
	static class ViewHolder_FourText {
		public TextView textViewSectionName;
		public TextView textViewName;
		public TextView textViewName2;
		public TextView textViewName3;
		public TextView textViewName4;
	}
	
	/**
	 * Holder for the search result and two-text rows; the header view is set only by the sectioned
	 * search builder.
	 */
	static class ViewHolder_TwoText {
		public TextView textViewSectionName;
		public TextView textViewName;
		public TextView textViewName2;
	}
	
	/**
	 * Holder for the sectioned left and right gtran header rows.
	 */
	static class ViewHolder_Section_TwoText {
		public TextView textViewSectionName;
		public TextView textViewName;
		public TextView textViewName2;
	}
	
	/**
	 * Holder for the coupon and table booking row; the second and third images toggle which
	 * indicator shows.
	 */
	static class ViewHolder_TableMap_Coupon {
		public TextView textViewName;
		public TextView textViewName2;
		public ImageView imageView;
		public ImageView imageView2;
		public ImageView imageView3;
	}
	
	/**
	 * Holder for the single EditText row.
	 */
	static class ViewHolder_EditText {
		public EditText edittext;
	}
	
	/**
	 * Holder for the street view row; the instanceof test in its builder depends on this distinct
	 * type.
	 */
	static class ViewHolder_StreetView {
		public TextView textViewName;
		public Button button1;
	}
}
