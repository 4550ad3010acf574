/*
 * Renders list rows for an ArrayAdapter over display names, using one of several row layouts
 * picked by a category string. The constructor passes getLayoutID's resource to the superclass,
 * and getView branches on the same category to a per-category method. That method inflates a row
 * or reuses a recycled one, caches its child views in a small static holder stored as the view
 * tag, and fills them from the matching item list at the row's position. Rows with pictures start
 * downloads through one shared DrawableManager. Formatting also reads static MapClient_Setting
 * fields on every bind, so changing those settings changes rows as they are next drawn.
 */
package com.ralvavo.mapclient_android.my;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.DrawableManager;
import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.util.StringUtils;

import java.text.NumberFormat;
import java.util.List;

/**
 * The row count comes from the names array handed to the superclass, while row content is read
 * from one list picked by cat. glist uses list_glist, glistcis uses list_glistcis, gtran uses
 * list_gtran, gbus uses list_gbus, gcensus uses list_gcensus, and gocfood00 and the gi categories
 * use list_gi. So the list in use needs at least as many entries as names, or get(position)
 * throws.
 */
public class MyArrayAdapter extends ArrayAdapter<String> implements MyArrayAdapter_Interface{

	private Activity context;
	/**
	 * Fixed at construction. getLayoutID and getView compare it against the same literals, so a
	 * new category must be added to both chains.
	 */
	private String cat;
	/**
	 * Backs the adapter's count, and for the MultiImage_ListView_Activity category it also
	 * supplies each row's text.
	 */
	private String[] names;
	
	private List<GlistAItem> list_glist; 
	private List<GlistcisAItem> list_glistcis;
	private List<GtranAItem> list_gtran; 
	private List<GbusAItem> list_gbus;
	private List<GiAItem> list_gi;
	private List<GcensusAItem> list_gcensus;
	
	/**
	 * These hold only the item bound by the latest getView call and are overwritten on every bind;
	 * they carry no per-row state.
	 */
	private GlistAItem glistAItem;
	private GlistcisAItem glistcisAItem;
	private GtranAItem gtranAItem;
	private GbusAItem gBusAItem;
	private GiAItem giAItem;
	private GcensusAItem gcensusAItem;
	
	private int imageGetting = 0; 
	private DrawableManager drawableManager = new DrawableManager();
	
	/**
	 * Set by the constructor. For gi categories it picks between the row with a picture and the
	 * text-only row.
	 */
	private boolean haveImage = true;
	
	/**
	 * Counts every getView_glistcis call over the adapter's lifetime; it is only written to the
	 * debug log.
	 */
	private int view_called_times = 0; 
	
	// for formatting number 
	private NumberFormat defaultFormat = NumberFormat.getInstance();
	
	/**
	 * Read in parallel with names for the thumbnail category: entry i is the image source for row
	 * i, and an empty string means no picture.
	 */
	private String[] images_thumbnail;
	
	/**
	 * Keeps the passed lists and arrays as references, not copies. Only the list that matches cat
	 * is ever read.
	 */
	public MyArrayAdapter(Activity context, String cat, boolean withImage, String[] names,
			List<GlistAItem> list_glist, List<GlistcisAItem> list_glistcis, List<GtranAItem> list_gtran,
			List<GbusAItem> list_gbus, List<GcensusAItem> list_gcensus, List<GiAItem> list_gi, String[] images_thumbnail) {
		// getLayoutID is static so it can be evaluated inside the super call, before any instance
		// field exists. getView is fully overridden, and each row method inflates its own layout.
		super(context, getLayoutID(cat, withImage), names);
		this.haveImage = withImage; 
		this.context = context;
		this.cat = cat; 
		this.names = names; 
		this.list_glist = list_glist; 
		this.list_glistcis = list_glistcis; 
		this.list_gtran = list_gtran;
		this.list_gbus = list_gbus; 
		this.list_gi = list_gi;
		this.list_gcensus = list_gcensus;
		this.images_thumbnail = images_thumbnail; 
	}
	
	/**
	 * Maps a category to a row layout. withImage matters only for gi categories: ("gtran", false)
	 * gives rowlayout_gtran, while a gi category with false gives rowlayout_gi_no_image. Unknown
	 * categories fall back to the glist layout, matching getView's default branch.
	 * check_giCategory is consulted only after the fixed names, so any of those names wins first.
	 */
	public static int getLayoutID(String category, boolean withImage) {
		if (category.equals("glist")) {
			return R.layout.rowlayout_glist;
		} else if (category.equals("glistcis")) {
			return R.layout.rowlayout_glistcis;
		} else if (category.equals("gtran")) {
			return R.layout.rowlayout_gtran;
		} else if (category.equals("gbus")) {
			return R.layout.rowlayout_gbus;
		} else if (category.equals("gocfood00")) {
			return R.layout.rowlayout_gocfood00;
		} else if (category.equals("gcensus")) {
			return R.layout.rowlayout_gcensus;
		} else if (MapClient_Setting.check_giCategory(category)) {
			if (withImage) {
				return R.layout.rowlayout_gi;
			} else {
				return R.layout.rowlayout_gi_no_image;
			}
		} else if (category.equals("MultiImage_ListView_Activity")) {
			return R.layout.layout_template_thumbnail; 
		} else {
			return R.layout.rowlayout_glist;
		}
	}
	
	/**
	 * Dispatch must stay in step with getLayoutID. Because cat and haveImage never change, every
	 * recycled convertView comes from the same row method, which makes the holder cast in that
	 * method valid.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (cat.equals("glist")) {
			return getView_glist(position, convertView, parent);
		} else if (cat.equals("glistcis")) {
			return getView_glistcis(position, convertView, parent);
		} else if (cat.equals("gtran")) {
			return getView_gtran(position, convertView, parent);
		} else if (cat.equals("gbus")) {
			return getView_gbus(position, convertView, parent);
		} else if (cat.equals("gocfood00")) {
			return getView_gocfood00(position, convertView, parent);
		} else if (cat.equals("gcensus")) {
			return getView_gcensus(position, convertView, parent);
		} else if (MapClient_Setting.check_giCategory(cat)) {
			if (this.haveImage) 
				return getView_gi(position, convertView, parent);
			else 
				return getView_gi_no_image(position, convertView, parent);
		} else if (cat.equals("MultiImage_ListView_Activity")) {
			return getView_image_one_text(position, convertView, parent);
		} else {  // default case
			return getView_glist(position, convertView, parent);
		}
	}

	/**
	 * Shows one bus item. jtime, farea and farena each feed two TextViews, a label and a value,
	 * through paired Appli display helpers.
	 */
	public View getView_gbus(int position, View convertView, ViewGroup parent){
		ViewHolder_gbus holder_gbus;

		if (convertView != null) { // reuse
			holder_gbus = (ViewHolder_gbus) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_gbus, null, true);
			holder_gbus = new ViewHolder_gbus();
			holder_gbus.textViewBusCompany = (TextView) convertView.findViewById(R.id.buscompany); 
			holder_gbus.textViewBusNo = (TextView) convertView.findViewById(R.id.busno);
			holder_gbus.textViewName = (TextView) convertView.findViewById(R.id.name);
			holder_gbus.textViewJText = (TextView) convertView.findViewById(R.id.jtext);
			holder_gbus.textViewJTime = (TextView) convertView.findViewById(R.id.jtime); 
			holder_gbus.textViewFareaText = (TextView) convertView.findViewById(R.id.fareatext);
			holder_gbus.textViewFarea = (TextView) convertView.findViewById(R.id.farea);
			holder_gbus.textViewFarenaText = (TextView) convertView.findViewById(R.id.farenatext);
			holder_gbus.textViewFarena = (TextView) convertView.findViewById(R.id.farena);
			
			convertView.setTag(holder_gbus);
		}

		gBusAItem = list_gbus.get(position);
		
		if (list_gbus != null) {
			
			holder_gbus.textViewBusCompany.setText(gBusAItem.com);
			// trim is called on msg2b, so each bus item needs a non-null msg2b.
			holder_gbus.textViewBusNo.setText(gBusAItem.msg2b.trim());
			holder_gbus.textViewName.setText(Appli.display_BusName(gBusAItem.msg1b));
			holder_gbus.textViewJText.setText(Appli.display_BusJText(gBusAItem.jtime)); 
			holder_gbus.textViewJTime.setText(Appli.display_BusJTime(gBusAItem.jtime));
			holder_gbus.textViewFareaText.setText(Appli.display_fareaText(gBusAItem.farea)); 
			holder_gbus.textViewFarea.setText(Appli.display_farea(gBusAItem.farea));
			holder_gbus.textViewFarenaText.setText(Appli.display_farenaText(gBusAItem.farena)); 
			holder_gbus.textViewFarena.setText(Appli.display_farena(gBusAItem.farena));
		}

		return convertView;
	}
	
	/**
	 * Shows one census item: short_c1 is truncated, a main value is coloured by a rate band, and a
	 * bracketed line combines DB_C, one value, the MapClient_AllHK label and a second value. Every
	 * numeric field must be null, the " - " placeholder, or parseable by Double.valueOf, or a
	 * NumberFormatException is thrown.
	 */
	public View getView_gcensus(int position, View convertView, ViewGroup parent){
		ViewHolder_gcensus holder_gcensus;

		if (convertView != null) { // reuse
			holder_gcensus = (ViewHolder_gcensus) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_gcensus_v2, null, true);
					
			holder_gcensus = new ViewHolder_gcensus();
			holder_gcensus.txtShort_c1 = (TextView) convertView.findViewById(R.id.rowlayout_gcensus_txtShort_c1);
			holder_gcensus.txtOrdcol = (TextView) convertView.findViewById(R.id.rowlayout_gcensus_txtordcol); 
			holder_gcensus.txtID = (TextView) convertView.findViewById(R.id.rowlayout_gcensus_txtID);
			holder_gcensus.txtOrdcol2AndOrdcol3 = (TextView) convertView.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3);
			holder_gcensus.txtleftcolor = (TextView) convertView.findViewById(R.id.rowlayout_gcensus_RelativeLayout2);
			holder_gcensus.rellayout1 = (RelativeLayout) convertView.findViewById(R.id.rowlayout_gcensus_RelativeLayout1);
			
			convertView.setTag(holder_gcensus);
		}

		gcensusAItem = list_gcensus.get(position);
		
		if (gcensusAItem != null) {
			if (gcensusAItem.short_c1 != null) {
				// Truncation works on the trimmed text. A 70-character short_c1 becomes its first
				// 65 characters plus "...", while exactly 65 characters are shown unchanged.
				if (gcensusAItem.short_c1.trim().length() > 65) {
					holder_gcensus.txtShort_c1.setText(gcensusAItem.short_c1.trim().substring(0, 65) + "...");
				} else {
					holder_gcensus.txtShort_c1.setText(gcensusAItem.short_c1.trim());
				}
			} else {
				holder_gcensus.txtShort_c1.setText("");
			}
			holder_gcensus.txtShort_c1.setTextColor(0xFF777777);
			// The width comes from a dimension resource and is reapplied on each bind.
			holder_gcensus.txtShort_c1.setWidth(Appli.getContext().getResources().getDimensionPixelSize(R.dimen.gcensus_dialog_short_c1_width));
			
			String c1_ordcol = gcensusAItem.ordcol;
			String c2_ordcol2 = gcensusAItem.ordcol2;
			String c3_ordcol3 = gcensusAItem.ordcol3;
			// values shown before and after the "all HK" label
			String c4_ordcol2;
			String c5_ordcol3;
			
			// Inputs are placed two ways. With ordcol3 present, ordcol is the main coloured value,
			// ordcol2 goes before the label and ordcol3 after it. Without ordcol3, the main value
			// is blank, ordcol goes before the label and ordcol2 after it.
			if (null != c3_ordcol3) {
				
				// String.valueOf on a null reference yields "null", so this branch catches a null
				// ordcol (or the literal text "null") before Double.valueOf could throw.
				if(String.valueOf(gcensusAItem.ordcol).equals("null")) {
					holder_gcensus.txtOrdcol.setText(StringUtils.convertInvalidNumber(String.valueOf(gcensusAItem.ordcol)));
				} else {
					// A "$" type is used as a prefix and any other type string as a suffix. With
					// ordcol "1234.5", "$" gives "$1,234.5" under a locale that groups with
					// commas, and a type T gives "1,234.5T".
					if (MapClient_Setting.gcensus_valueType.equals("$")) {
						c1_ordcol = "$" + defaultFormat.format(Double.valueOf(gcensusAItem.ordcol));
					} else {
						c1_ordcol = defaultFormat.format(Double.valueOf(gcensusAItem.ordcol)) + MapClient_Setting.gcensus_valueType;
					}
					c1_ordcol = StringUtils.convertInvalidNumber(c1_ordcol);					
					
					holder_gcensus.txtOrdcol.setText(c1_ordcol);
				}
				
				// A null ordcol2 becomes a bare " - " with no "$" or type, whereas the " - "
				// placeholder string gets "$ - " or " - " plus the type.
				if (c2_ordcol2 == null) {
					c4_ordcol2 = " - ";
				} else if (MapClient_Setting.gcensus_valueType.equals("$")) {
					c4_ordcol2 = (c2_ordcol2.equals(" - ")) ? "$ - " : 
						("$" + defaultFormat.format(Double.valueOf(c2_ordcol2)));
				} else {
					c4_ordcol2 = (c2_ordcol2.equals(" - ")) ? (" - " + MapClient_Setting.gcensus_valueType) : 
						(defaultFormat.format(Double.valueOf(c2_ordcol2)) + MapClient_Setting.gcensus_valueType);
				}							
				
				if (MapClient_Setting.gcensus_valueType.equals("$")) {
					c5_ordcol3 = (c3_ordcol3.equals(" - ")) ? "$ - " : 
						("$" + defaultFormat.format(Double.valueOf(c3_ordcol3)));
				} else {
					c5_ordcol3 = (c3_ordcol3.equals(" - ")) ? (" - " + MapClient_Setting.gcensus_valueType) : 
						(defaultFormat.format(Double.valueOf(c3_ordcol3)) + MapClient_Setting.gcensus_valueType);
				}				
				
			} else {
				holder_gcensus.txtOrdcol.setText(" ");
				// As above, a null ordcol2 or the " - " placeholder is shown as a dash, not parsed.
				if (c2_ordcol2 == null) {
					c5_ordcol3 = " - ";
				} else if (MapClient_Setting.gcensus_valueType.equals("$")) {
					c5_ordcol3 = (c2_ordcol2.equals(" - ")) ? "$ - " : 
						("$" + defaultFormat.format(Double.valueOf(c2_ordcol2)));
				} else {
					c5_ordcol3 = (c2_ordcol2.equals(" - ")) ? (" - " + MapClient_Setting.gcensus_valueType) : 
						(defaultFormat.format(Double.valueOf(c2_ordcol2)) + MapClient_Setting.gcensus_valueType);
				}
				
				if (MapClient_Setting.gcensus_valueType.equals("$")) {
					// The placeholder test looks at ordcol, the value that is parsed.
					c4_ordcol2 = (c1_ordcol == null || c1_ordcol.equals(" - ")) ? "$ - " : 
						("$" + defaultFormat.format(Double.valueOf(c1_ordcol)));
				} else {
					c4_ordcol2 = (c1_ordcol == null || c1_ordcol.equals(" - ")) ? (" - " + MapClient_Setting.gcensus_valueType) : 
						(defaultFormat.format(Double.valueOf(c1_ordcol)) + MapClient_Setting.gcensus_valueType);
				}			
			}
			
			// Cleared on every bind so a recycled row shows no earlier text.
			holder_gcensus.txtID.setText("");
			
			// Both bracket values are formatted before this step, so convertInvalidNumber always
			// sees the final display strings.
			c4_ordcol2 = StringUtils.convertInvalidNumber(c4_ordcol2);
			c5_ordcol3 = StringUtils.convertInvalidNumber(c5_ordcol3);
			
			// A null DB_C is replaced by a single space. For example, DB_C "X", "$1,200", label L
			// and "$900" render as " [X $1,200 | L  $900]".
			if (gcensusAItem.DB_C != null) {					
				holder_gcensus.txtOrdcol2AndOrdcol3.setText(String.format(" [%s %s | %s  %s]",
						gcensusAItem.DB_C, c4_ordcol2, Appli.getContext().getResources().getString(R.string.MapClient_AllHK), c5_ordcol3));
			} else {				
				holder_gcensus.txtOrdcol2AndOrdcol3.setText(String.format(" [%s %s | %s  %s]",
					" ", c4_ordcol2, Appli.getContext().getResources().getString(R.string.MapClient_AllHK), c5_ordcol3));
			}
			
			holder_gcensus.txtOrdcol2AndOrdcol3.setTextColor(Color.BLACK);
			holder_gcensus.txtID.setTextColor(Color.BLACK);
			
			// A null rate is replaced by "20" in the item itself, so later binds of the same item
			// see "20". Because 20 is below 33.33, such rows take the second colour.
			if (String.valueOf(gcensusAItem.rate).equals("null")){
				gcensusAItem.rate = "20";
			}
				
			// There are three bands. A rate of 66.67 or more takes the first colour, below 33.33
			// the second, and anything between the third; for example, "50" gets 0xFFFF5511. The
			// same colour goes to the main value text and to the side strip.
			if (Double.valueOf(gcensusAItem.rate) >= 66.67) {
				holder_gcensus.txtOrdcol.setTextColor(0xFFE50012);
				
				holder_gcensus.txtleftcolor.setBackgroundColor(0xFFE50012);
			} else if (Double.valueOf(gcensusAItem.rate) < 33.33) {
				holder_gcensus.txtOrdcol.setTextColor(0xFF008000);
				
				holder_gcensus.txtleftcolor.setBackgroundColor(0xFF008000);
			} else {
				holder_gcensus.txtOrdcol.setTextColor(0xFFFF5511);
				
				holder_gcensus.txtleftcolor.setBackgroundColor(0xFFFF5511);
			}
			
			// The strip's height comes from a dimension resource and is reapplied on each bind.
			holder_gcensus.txtleftcolor.setHeight(Appli.getContext().getResources().getDimensionPixelSize(R.dimen.gcensus_dialog_RelativeLayout2_higher));
		}
		return convertView;
	}
	
	/**
	 * Shows one food item from list_gi. The name prefers namec, then namee, then empty text, and
	 * c254a, c50b and c50c fill the category and the two rating texts. The picture comes from
	 * photolink.
	 */
	public View getView_gocfood00(int position, View convertView, ViewGroup parent){
		ViewHolder_gocfood00 holder_gocfood;

		if (convertView != null) { // reuse
			holder_gocfood = (ViewHolder_gocfood00) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_gocfood00, null, true);
			holder_gocfood = new ViewHolder_gocfood00();
			holder_gocfood.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder_gocfood.textViewName = (TextView) convertView.findViewById(R.id.name);
			holder_gocfood.textViewFoodCat = (TextView) convertView.findViewById(R.id.foodcat);
			holder_gocfood.imageViewFoodGood = (ImageView) convertView.findViewById(R.id.foodgoodicon);
			holder_gocfood.textViewFoodGood = (TextView) convertView.findViewById(R.id.foodgood);
			holder_gocfood.imageViewFoodBad = (ImageView) convertView.findViewById(R.id.foodbadicon);
			holder_gocfood.textViewFoodBad = (TextView) convertView.findViewById(R.id.foodbad);
		} 

		convertView.setTag(holder_gocfood);		

		giAItem = list_gi.get(position);
		
		if (list_gi != null) {

			if (giAItem.namec != null)
				holder_gocfood.textViewName.setText(giAItem.namec);
			else if (giAItem.namee != null)
				holder_gocfood.textViewName.setText(giAItem.namee);
			else 
				holder_gocfood.textViewName.setText("");
			
			holder_gocfood.textViewFoodCat.setText(giAItem.c254a);
			holder_gocfood.textViewFoodGood.setText(giAItem.c50b);
			holder_gocfood.textViewFoodBad.setText(giAItem.c50c);
		}
		
		// The ImageView is cleared first; rows without a non-blank photolink start no fetch.
		holder_gocfood.imageView.setImageDrawable(null);
		if (position < list_gi.size() && giAItem.photolink != null && !giAItem.photolink.trim().equals("")) {
			
			if (drawableManager != null) {
				
				drawableManager.fetchDrawableOnThread(giAItem.photolink, holder_gocfood.imageView, 
						null, null, null);
			}	
		}

		return convertView;
	}	
	
	/**
	 * Shows names[position] and the thumbnail at the same index. Positions past the end of
	 * images_thumbnail get no picture, and each entry within range must be non-null because equals
	 * is called on it.
	 */
	public View getView_image_one_text(int position, View convertView, ViewGroup parent) {
		ViewHolder_image_one_text holder;

		if (convertView != null) { // reuse
			holder = (ViewHolder_image_one_text) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.layout_template_thumbnail, null, true);
			holder = new ViewHolder_image_one_text();
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageview);
			holder.textViewName = (TextView) convertView.findViewById(R.id.name);
			
			convertView.setTag(holder);
		}
		
		holder.textViewName.setText(names[position]);
		
		// Without this, a recycled row would keep the previous row's picture while the new one
		// loads, and a row with no thumbnail would keep showing it.
		holder.imageView.setImageDrawable(null);
		if (position < images_thumbnail.length && !images_thumbnail[position].equals("")){
			if (drawableManager != null){
				drawableManager.fetchDrawableOnThread(images_thumbnail[position], holder.imageView, 
						null, null, null);
			}
		}
		
		return convertView;
	}	
	
	/**
	 * Same name rule as the food rows (namec, then namee, then empty), plus a picture from
	 * photolink.
	 */
	public View getView_gi(int position, View convertView, ViewGroup parent){
		ViewHolder_gi holder_gi;

		if (convertView != null) { // reuse
			holder_gi = (ViewHolder_gi) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_gi, null, true);
			holder_gi = new ViewHolder_gi();
			holder_gi.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder_gi.textViewName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder_gi);
		} 

		giAItem = list_gi.get(position);
		
		if (list_gi != null) {

			if (giAItem.namec != null)
				holder_gi.textViewName.setText(giAItem.namec);
			else if (giAItem.namee != null)
				holder_gi.textViewName.setText(giAItem.namee);
			else 
				holder_gi.textViewName.setText("");
		}
		
		// Clearing stops a recycled row from showing the previous item's picture, including rows
		// whose photolink is null or blank.
		holder_gi.imageView.setImageDrawable(null);
		if (giAItem.photolink != null && !giAItem.photolink.trim().equals("")) {
			
			if (drawableManager != null) {
				
				drawableManager.fetchDrawableOnThread(giAItem.photolink, holder_gi.imageView, 
						null, null, null);
			}	
		}

		return convertView;
	}	
	
	/**
	 * Each holder caches the findViewById results for one row layout, so a reused row skips the
	 * lookups. A holder is valid only for views inflated by its own getView_ method.
	 */
	static class ViewHolder_gi {
		public ImageView imageView;
		public TextView textViewName;
	}
	
	/**
	 * Text-only variant for gi categories when haveImage is false; it starts no image fetch.
	 */
	public View getView_gi_no_image(int position, View convertView, ViewGroup parent){
		ViewHolder_gi_no_image holder_gi_no_image;

		if (convertView != null) { // reuse
			holder_gi_no_image = (ViewHolder_gi_no_image) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_gi_no_image, null, true);
			holder_gi_no_image = new ViewHolder_gi_no_image();
			holder_gi_no_image.textViewName = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder_gi_no_image);				
		}

		giAItem = list_gi.get(position);
		
		if (list_gi != null) {

			if (giAItem.namec != null)
				holder_gi_no_image.textViewName.setText(giAItem.namec);
			else if (giAItem.namee != null)
				holder_gi_no_image.textViewName.setText(giAItem.namee);
			else 
				holder_gi_no_image.textViewName.setText("");
		}		

		return convertView;
	}	
	
	static class ViewHolder_gi_no_image {
		public TextView textViewName;
	}
	
	static class ViewHolder_image_one_text {
		public ImageView imageView;
		public TextView textViewName;
	}	
	
	static class ViewHolder_gocfood00 {
		public ImageView imageView;
		public TextView textViewName;
		public TextView textViewFoodCat;
		public TextView textViewFoodGood;
		public TextView textViewFoodBad;
		public ImageView imageViewFoodGood;
		public ImageView imageViewFoodBad;
	}
	
	/**
	 * txtleftcolor is a TextView used as a coloured strip: getView_gcensus sets its background
	 * colour from the rate band and its height from a dimension on each bind.
	 */
	static class ViewHolder_gcensus {
		public TextView txtOrdcol;
		public TextView txtID;
		public TextView txtOrdcol2AndOrdcol3;
		public TextView txtShort_c1;
		public TextView txtleftcolor;
		public RelativeLayout rellayout1;
	}
	
	/**
	 * Fields come in label and value pairs, each filled by a matching Appli display helper.
	 */
	static class ViewHolder_gbus {
		public TextView textViewBusCompany;
		public TextView textViewBusNo;
		public TextView textViewName;
		public TextView textViewJText;
		public TextView textViewJTime;		
		public TextView textViewFareaText;
		public TextView textViewFarea;		
		public TextView textViewFarenaText;
		public TextView textViewFarena;
	} 

	/**
	 * Shows one transaction. The price text depends on gtran_txtype: "0" shows the sold price as
	 * is, "1" shows the rent price in parentheses, and any other value sets nothing, so the
	 * TextView keeps what it held before.
	 */
	public View getView_gtran(int position, View convertView, ViewGroup parent) {
		ViewHolder_gtran holder_gtran;

		if (convertView != null) { // reuse
			holder_gtran = (ViewHolder_gtran) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_gtran, null, true);
			holder_gtran = new ViewHolder_gtran();
			holder_gtran.textViewName = (TextView) convertView.findViewById(R.id.name);
			holder_gtran.textViewPrice = (TextView) convertView.findViewById(R.id.price);
			holder_gtran.textViewUprice = (TextView) convertView.findViewById(R.id.uprice);
			holder_gtran.textViewUNprice = (TextView) convertView.findViewById(R.id.unprice);
			holder_gtran.textViewGarea = (TextView) convertView.findViewById(R.id.garea);
			holder_gtran.textViewNarea = (TextView) convertView.findViewById(R.id.narea);
			holder_gtran.textViewDate = (TextView) convertView.findViewById(R.id.date); 
			convertView.setTag(holder_gtran);
		} 

		
		gtranAItem = list_gtran.get(position);
		
		if (list_gtran != null) {

			// The address is built with no separators: the three name parts, then cy_axis, then
			// cx_axis. A missing part adds nothing.
			holder_gtran.textViewName.setText(String.format("%s%s%s%s%s", 
					Appli.display_text(gtranAItem.name3c), Appli.display_text(gtranAItem.name2c), 
					Appli.display_text(gtranAItem.name1c),
					Appli.display_text(gtranAItem.cy_axis), Appli.display_text(gtranAItem.cx_axis)));
			
			if (MapClient_Setting.gtran_txtype.equals("0")) {
				holder_gtran.textViewPrice.setText(String.format("%s", Appli.display_tran_soldprice(gtranAItem.consider)));
			} else if (MapClient_Setting.gtran_txtype.equals("1")) {
				holder_gtran.textViewPrice.setText(String.format("(%s)", Appli.display_rentprice(gtranAItem.consider)));
			}
			
			// rft_uprice fills textViewUNprice and int_uprice fills textViewUprice.
			holder_gtran.textViewUNprice.setText(Appli.display_uprice(gtranAItem.rft_uprice));
			
			holder_gtran.textViewUprice.setText(Appli.display_uprice(gtranAItem.int_uprice));

			holder_gtran.textViewGarea.setText(Appli.display_garea(gtranAItem.int_garea));
			
			holder_gtran.textViewDate.setText(Appli.display_date(gtranAItem.reg_date));
			
			holder_gtran.textViewNarea.setText(Appli.display_narea(gtranAItem.rft_narea));
		}

		return convertView;
	}

	static class ViewHolder_gtran {
		public TextView textViewName;
		public TextView textViewPrice;
		public TextView textViewUprice;
		public TextView textViewUNprice;
		public TextView textViewGarea;
		public TextView textViewNarea;
		public TextView textViewDate;
	} 	
	
	/**
	 * Shows one listing: the name joins cdisp, cy and cx. glist_listtype "0" uses soldprice and
	 * "1" uses rentprice, and each area text gets a derived unit price. Any other listtype leaves
	 * the price and area TextViews as they were.
	 */
	public View getView_glist(int position, View convertView, ViewGroup parent) {
		ViewHolder_glist holder_glist;

		if (convertView != null) { // reuse
			holder_glist = (ViewHolder_glist) convertView.getTag();
		} else { // create
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_glist, null, true);
			holder_glist = new ViewHolder_glist();
			holder_glist.textViewName = (TextView) convertView.findViewById(R.id.name);
			holder_glist.textViewPrice = (TextView) convertView.findViewById(R.id.price);
			holder_glist.textViewGarea = (TextView) convertView.findViewById(R.id.garea);
			holder_glist.textViewNarea = (TextView) convertView.findViewById(R.id.narea);
			holder_glist.imageView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder_glist);
		} 

		glistAItem = list_glist.get(position);
		
		if (list_glist != null) {
			 
			holder_glist.textViewName.setText(String.format("%s%s%s", 
					Appli.display_text(glistAItem.cdisp), 
					Appli.display_cy(glistAItem.cy), 
					Appli.display_cx(glistAItem.cx)));
			
			if (MapClient_Setting.glist_listtype.equals("0")){
				
				holder_glist.textViewPrice.setText(Appli.display_soldprice(glistAItem.soldprice));
				
				// Division is skipped when either value is null, the price is exactly "0" or the
				// area parses to zero, so the divisor is never zero.
				holder_glist.textViewNarea.setText("");
				if (glistAItem.soldprice == null || glistAItem.soldprice.equals("0") || 
						glistAItem.narea == null || Double.parseDouble(glistAItem.narea) == 0){
			
				} else {
					// The unit price is price / area rounded to an int, so soldprice "5000000"
					// with narea "400" gives "12500", and "1000" over "3" gives 333. A price of
					// "0.0" is not caught by the "0" test and yields a unit price of 0.
					holder_glist.textViewNarea.setText(String.format("%s(%s)", 
							Appli.display_narea(glistAItem.narea), 
							Appli.display_uprice(Integer.toString((int) Math
									.round(Double.parseDouble(glistAItem.soldprice)
											/ Double.parseDouble(glistAItem.narea))))));
				}

				holder_glist.textViewGarea.setText("");
				if (glistAItem.soldprice == null || glistAItem.soldprice.equals("0") || 
						glistAItem.garea == null || Double.parseDouble(glistAItem.garea) == 0){
					
				} else {
					holder_glist.textViewGarea.setText(String.format("%s(%s)", 
							Appli.display_garea(glistAItem.garea),
							Appli.display_uprice(Integer.toString((int) Math
									.round(Double.parseDouble(glistAItem.soldprice)
											/ Double.parseDouble(glistAItem.garea))))));	
				}
				
				
			} else if (MapClient_Setting.glist_listtype.equals("1")) {
				
				holder_glist.textViewPrice.setText(Appli.display_rentprice(glistAItem.rentprice));
				
				holder_glist.textViewNarea.setText("");
				if (glistAItem.rentprice == null || glistAItem.rentprice.equals("0") || 
						glistAItem.narea == null || Double.parseDouble(glistAItem.narea) == 0){
					
				} else {
					// Same rule with rentprice. For example, rentprice "15000" and narea "600"
					// give a unit price of "25".
					holder_glist.textViewNarea.setText(String.format("%s(%s)", 
							Appli.display_narea(glistAItem.narea), 
							Appli.display_uprice(Integer.toString((int) Math
									.round(Double.parseDouble(glistAItem.rentprice)
											/ Double.parseDouble(glistAItem.narea))))));
				}

				holder_glist.textViewGarea.setText("");
				if (glistAItem.rentprice == null || glistAItem.rentprice.equals("0") || 
						glistAItem.garea == null || Double.parseDouble(glistAItem.garea) == 0){
					
				} else {
					holder_glist.textViewGarea.setText(String.format("%s(%s)", 
							Appli.display_garea(glistAItem.garea),
							Appli.display_uprice(Integer.toString((int) Math
									.round(Double.parseDouble(glistAItem.rentprice)
											/ Double.parseDouble(glistAItem.garea))))));	
				}
						
			}
			
		}    
		// Clearing stops a recycled row from showing the previous listing's picture while img1
		// loads, or when img1 is blank.
		holder_glist.imageView.setImageDrawable(null);
		if (glistAItem.img1 != null && !glistAItem.img1.trim().equals("")) {
			if (drawableManager != null) {
				drawableManager.fetchDrawableOnThread(glistAItem.img1, holder_glist.imageView, 
						null, null, null);
			}
		}

		return convertView;
	}

	
	
	/**
	 * Shows one listing with a company tag. glistcis_listtypeControl "0" shows the sold price and
	 * its unit price in parentheses, and "1" does the same with rent. adtype_comp sets both the
	 * company text and its colour.
	 */
	public View getView_glistcis(int position, View convertView, ViewGroup parent) {
		ViewHolder_glistcis holder_glistcis;
		
		// Incremented before the reuse check, so the logged count includes both reused and newly
		// inflated rows.
		view_called_times += 1; 

		if (convertView != null) { // reuse
			Log.d("20130601", String.format(" 20130601 view_called_times YES:%d", view_called_times));
			holder_glistcis = (ViewHolder_glistcis) convertView.getTag();
		} else { // create
			Log.d("20130601", String.format("20130601 view_called_times NO:%d", view_called_times));
			
			holder_glistcis = new ViewHolder_glistcis();
			
			LayoutInflater inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.rowlayout_glistcis, null, true);
			holder_glistcis.textViewName = (TextView) convertView.findViewById(R.id.name);
			holder_glistcis.textViewPrice = (TextView) convertView.findViewById(R.id.price);
			holder_glistcis.textViewUprice = (TextView) convertView.findViewById(R.id.uprice);
			holder_glistcis.textViewGarea = (TextView) convertView.findViewById(R.id.garea);
			holder_glistcis.textViewCompany = (TextView) convertView.findViewById(R.id.company);
			holder_glistcis.imageView = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder_glistcis);
			
		} 

		glistcisAItem = list_glistcis.get(position);
		
		if (list_glistcis != null) {

			holder_glistcis.textViewName.setText(String.format("%s", Appli.display_text(glistcisAItem.namec)));

			if (MapClient_Setting.glistcis_listtypeControl.equals("0")){
				
				holder_glistcis.textViewPrice.setText(Appli.display_soldprice(glistcisAItem.soldprice));
				
				holder_glistcis.textViewUprice.setText("("+Appli.display_uprice(glistcisAItem.usoldprice)+")");

			} else if (MapClient_Setting.glistcis_listtypeControl.equals("1")) {

				holder_glistcis.textViewPrice.setText(Appli.display_rentprice(glistcisAItem.rentprice));

				holder_glistcis.textViewUprice.setText("("+Appli.display_uprice(glistcisAItem.urentprice)+")");

			}

			holder_glistcis.textViewGarea.setText(Appli.display_area(glistcisAItem.garea));

			holder_glistcis.textViewCompany.setText(Appli.display_company(glistcisAItem.adtype_comp));

			// equals is called on adtype_comp, so it must be non-null. "R" gives blue text and any
			// other value gives red.
			if (glistcisAItem.adtype_comp.equals("R")) {
				holder_glistcis.textViewCompany.setTextColor(Color.BLUE);
			} else {
				holder_glistcis.textViewCompany.setTextColor(Color.RED);
			}
			

			// The ImageView is cleared first; only a non-blank img1 starts a fetch.
			holder_glistcis.imageView.setImageDrawable(null);
			if (drawableManager != null){
				if (glistcisAItem.img1 != null && !glistcisAItem.img1.trim().equals("")) {

					drawableManager.fetchDrawableOnThread(glistcisAItem.img1, holder_glistcis.imageView, 
							null, null, null);
				}
				
			}

		}

		return convertView;
	}
	

	static class ViewHolder_glistcis {
		public TextView textViewName;
		public TextView textViewPrice;
		public TextView textViewUprice;
		public TextView textViewGarea;
		public TextView textViewCompany;
		public ImageView imageView;
	}

	static class ViewHolder_glist {
		public TextView textViewName;
		public TextView textViewPrice;
		public TextView textViewGarea;
		public TextView textViewNarea;
		public TextView textViewUprice;
		public ImageView imageView;
	}

	/**
	 * Both interface methods have empty bodies here, so calls to them leave the adapter unchanged.
	 */
	@Override
	public void minusImageGetting() {
	}

	@Override
	public void dataChanged(int position) {
	}
	
}
