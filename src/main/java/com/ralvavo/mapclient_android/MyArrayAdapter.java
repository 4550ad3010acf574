/*
 * Binds the rows of a ListView for one category of map-client results, and that category is fixed
 * by the cat string given to the constructor. The constructor passes the names array and a layout
 * id to ArrayAdapter, so the row count comes from names. getView sends each position to a binder
 * for that category. The binder inflates its own row layout, caches the child views in a static
 * holder through setTag, and fills them from the matching item list. Each binder stores the
 * current item in a shared field and can pass image URLs to one DrawableManager. Appli helpers and
 * MapClient_Setting switches decide how prices, areas and text appear.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.List;

public class MyArrayAdapter extends ArrayAdapter<String> implements MyArrayAdapter_Interface {

	/**
	 * Every binder calls getLayoutInflater on this, so it must be an Activity rather than a plain
	 * Context.
	 */
	private Activity context;
	/**
	 * This stays fixed for the adapter's life. getView compares it against the same strings as
	 * getLayoutID, so the two chains must be kept in step when a category is added.
	 */
	private String cat;
	/**
	 * Only gi categories read this. It chooses between the row with an image and the text-only
	 * row, both in getLayoutID and in getView.
	 */
	private boolean haveImage = true;
	/**
	 * ArrayAdapter takes its count from this array, so the adapter reports names.length rows.
	 * Every item list used by the active category needs at least that many entries, or
	 * get(position) throws IndexOutOfBoundsException.
	 */
	private String [] names;
	/**
	 * Only one of these lists is read for a given cat (gocfood00 reads list_gi). That adapter
	 * never touches the others.
	 */
	private List<GlistAItem> list_glist;
	private List<GlistcisAItem> list_glistcis;
	private List<GtranAItem> list_gtran;
	private List<GbusAItem> list_gbus;
	private List<GiAItem> list_gi;
	private List<GcensusAItem> list_gcensus;
	/**
	 * Holds thumbnail URLs matched to names by index. Only the MultiImage_ListView_Activity row
	 * reads it, and an empty string there means no image.
	 */
	private String[] images_thumbnail;
	/**
	 * Each binder overwrites this with the item at the position it is binding, so it carries no
	 * meaning between getView calls.
	 */
	private GlistAItem glistAItem;
	private GlistcisAItem glistcisAItem;
	private GtranAItem gtranAItem;
	private GbusAItem gBusAItem;
	private GiAItem giAItem;
	private GcensusAItem gcensusAItem;
	
	private int imageGetting = 0;
	
	/**
	 * All rows share this one manager, so every image fetch goes through the same instance.
	 */
	private DrawableManager drawableManager = new DrawableManager();

	/**
	 * Uses the default locale, so grouping depends on the device. With a US locale, 12345.678
	 * formats as 12,345.678.
	 */
	private NumberFormat defaultFormat = NumberFormat.getInstance();

	public MyArrayAdapter(Activity context, 
			String cat,
			boolean haveImage,
			String[] names,
			List<GlistAItem> list_glist,
			List<GlistcisAItem> list_glistcis,
			List<GtranAItem> list_gtran,
			List<GbusAItem> list_gbus,
			List<GcensusAItem> list_gcensus,
			List<GiAItem> list_gi,
			String[] images_thumbnail) {
		// getLayoutID is static because it must run inside the super call, before any instance
		// field is assigned.
		super(context, getLayoutID(cat, haveImage) , names);
		this.haveImage = haveImage;
		this.context=context;
		this.cat = cat;
		this.names=names;
		this.list_glist = list_glist;
		this.list_glistcis = list_glistcis;
		this.list_gtran = list_gtran;
		this.list_gbus = list_gbus;
		this.list_gi = list_gi;
		this.list_gcensus = list_gcensus;

		this.images_thumbnail = images_thumbnail;
	}

	/**
	 * Maps a category to its row layout, and unknown categories fall back to the glist row. Cat
	 * must be non-null because equals is called on it. For example, a gi category with haveImage
	 * false gives rowlayout_gi_no_image.
	 */
	public static int getLayoutID(String Cat, boolean haveImage){
		if(Cat.equals("glist")){
			return R.layout.rowlayout_glist;
		}else if(Cat.equals("glistcis")){
			return R.layout.rowlayout_glistcis;
		}else if(Cat.equals("gtran")){
			return R.layout.rowlayout_gtran;
		}else if(Cat.equals("gbus")){
			return R.layout.rowlayout_gbus;
		}else if(Cat.equals("gocfood00")){
			return R.layout.rowlayout_gocfood00;
		}else if(Cat.equals("gcensus")){
			return R.layout.rowlayout_gcensus;
		}else if(MapClient_Setting.check_giCategory(Cat)){
			if(haveImage){
				return R.layout.rowlayout_gi;
			}else{
				return R.layout.rowlayout_gi_no_image;
			}
		}else if(Cat.equals("MultiImage_ListView_Activity")){
			return R.layout.layout_template_thumbnail;
		}
		
		return R.layout.rowlayout_glist;
	}
	
	/**
	 * Runs for each visible row and again while scrolling. A recycled view passed in was built by
	 * this same method, and cat never changes, so its tag holds the holder type the chosen binder
	 * expects.
	 */
	@Override
	public View getView(int position,View view,ViewGroup parent) {
		if (cat.equals("glist")) {
			return getView_glist(position,view,parent);
		} else if (cat.equals("glistcis")) {
			return getView_glistcis(position,view,parent);
		} else if (cat.equals("gtran")) {
			return getView_gtran(position,view,parent);
		} else if (cat.equals("gbus")) {
			return getView_gbus(position,view,parent);
		} else if (cat.equals("gocfood00")) {
			return getView_gocfood00(position,view,parent);
		}else if (cat.equals("gcensus")) {
			return getView_gcensus(position,view,parent);
		}else if(MapClient_Setting.check_giCategory(cat)){
			if(haveImage){
				return getView_gi(position,view,parent);
			}else{
				return getView_gi_no_image(position,view,parent);
			}
		}else if (cat.equals("MultiImage_ListView_Activity")) {
			return getView_image_one_text(position,view,parent);
		}

		// Unmatched categories bind as glist, which matches the fallback layout in getLayoutID.
		return getView_glist(position,view,parent);
	}

	/**
	 * Counts glistcis binds over the adapter's life. Only the debug log lines below use it.
	 */
	private int view_called_times = 0;
	
	public View getView_glistcis(int position, View view, ViewGroup parent) {
		
		view_called_times++;
		
		ViewHolder_glistcis viewHolder = null;
		
		// A non-null view is a recycled row that already carries its holder, so the child lookups
		// are reused instead of repeated.
		if (view!=null) {
			Log.d("20130601", String.format(" 20130601 view_called_times YES:%d",view_called_times));
			viewHolder = (ViewHolder_glistcis) view.getTag();
		}else{
			Log.d("20130601", String.format("20130601 view_called_times NO:%d",view_called_times));
			viewHolder = new ViewHolder_glistcis();
			// With a null root, the attach flag has no effect and the layout params on the row's
			// XML root are not resolved against the list.
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_glistcis, null, true);
			viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
			viewHolder.textViewPrice = (TextView) view.findViewById(R.id.price);
			viewHolder.textViewUprice = (TextView) view.findViewById(R.id.uprice);
			viewHolder.textViewGarea = (TextView) view.findViewById(R.id.garea);
			viewHolder.textViewCompany = (TextView) view.findViewById(R.id.company);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);
			
			// Stored on the view so a later recycle can skip findViewById.
			view.setTag(viewHolder);
		}
		glistcisAItem = list_glistcis.get(position);


		if (list_glistcis != null) {

			viewHolder.textViewName.setText(String.format("%s", Appli
					.display_text(glistcisAItem.namec)));

			// The setting picks sale figures ("0") or rent figures ("1") for both price views. Any
			// other value leaves both views as they were.
			if (MapClient_Setting.glistcis_listtypeControl.equals("0")) {
				viewHolder.textViewPrice.setText(Appli.display_soldprice(glistcisAItem.soldprice));
				viewHolder.textViewUprice.setText(String.format("(%s)",Appli.display_uprice(glistcisAItem.usoldprice)));
			} else if (MapClient_Setting.glistcis_listtypeControl.equals("1")) {
				viewHolder.textViewPrice.setText(Appli.display_rentprice(glistcisAItem.rentprice));
				viewHolder.textViewUprice.setText(String.format("(%s)",Appli.display_uprice(glistcisAItem.urentprice)));
			}
			viewHolder.textViewGarea.setText(Appli.display_area(glistcisAItem.garea));
			viewHolder.textViewCompany.setText(Appli.display_company(glistcisAItem.adtype_comp));
			// adtype_comp must be non-null here. "R" colours the company text blue and any other
			// code red, and both paths set a colour so a recycled row never keeps the last one.
			if(glistcisAItem.adtype_comp.equals("R")){
				
				viewHolder.textViewCompany.setTextColor(Color.BLUE);
			}else{
				viewHolder.textViewCompany.setTextColor(Color.RED);
			}
			
			// A fetch starts only for a non-blank img1. A null or blank img1 leaves the ImageView
			// unchanged.
			if (drawableManager != null && glistcisAItem.img1 != null
					&& !glistcisAItem.img1.trim().equals("")) {
				drawableManager.fetchDrawableOnThread(glistcisAItem.img1, viewHolder.imageView, null, null, null);
			}
		}
		
		return view;
	}
	
	static class ViewHolder_glistcis {
	
		public TextView textViewName;
		public TextView textViewPrice;
		public TextView textViewUprice;
		public TextView textViewGarea;	
		public TextView textViewCompany;
		public ImageView imageView;
	}
	
	
	public View getView_glist(int position, View view, ViewGroup parent) {
		
		ViewHolder_glist viewHolder = null;
		
		if(view!=null) {
			viewHolder = (ViewHolder_glist) view.getTag();
		} else {
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_glist, null, true);
			viewHolder = new ViewHolder_glist();
			viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
			viewHolder.textViewPrice = (TextView) view.findViewById(R.id.price);
			viewHolder.textViewGarea = (TextView) view.findViewById(R.id.garea);
			viewHolder.textViewNarea = (TextView) view.findViewById(R.id.narea);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);
			view.setTag(viewHolder);
		}
		
		glistAItem = list_glist.get(position);

		if(list_glist != null) {
			// The name line joins the display text, the cy value and the cx value with no
			// separators.
			viewHolder.textViewName.setText(String.format("%s%s%s", Appli
					.display_text(glistAItem.cdisp), Appli
					.display_cy(glistAItem.cy), Appli
					.display_cx(glistAItem.cx)));
			
			// Both area views are cleared first because they are filled only when the price and
			// the area are present and non-zero. Without this, a recycled row would keep another
			// item's areas.
			viewHolder.textViewNarea.setText("");
			viewHolder.textViewGarea.setText("");
			// Listing type "0" uses soldprice and "1" uses rentprice. Both branches compute the
			// unit prices the same way.
			if(MapClient_Setting.glist_listtype.equals("0")) {
				viewHolder.textViewPrice.setText(Appli
						.display_soldprice(glistAItem.soldprice));
				// Unit price is price divided by area, rounded to a whole number. For example,
				// soldprice "5000000" and narea "500" give 10000.0, which Math.round makes 10000
				// and display_uprice receives as "10000". Both strings must parse as doubles.
				if(glistAItem.soldprice != null
						&& !glistAItem.soldprice.equals("0")
						&& glistAItem.narea != null
						&& !glistAItem.narea.equals("0")) {
					viewHolder.textViewNarea.setText(String.format("%s(%s)", Appli.display_narea(glistAItem.narea), Appli.display_uprice(
							Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.narea))) ) ));
				}
				// Runs the same calculation against garea, so a row can show two unit prices, one
				// per area measure.
				if(glistAItem.soldprice != null
						&& !glistAItem.soldprice.equals("0")
						&& glistAItem.garea != null
						&& !glistAItem.garea.equals("0")) {
					viewHolder.textViewGarea.setText(String.format("%s(%s)", Appli.display_garea(glistAItem.garea), Appli.display_uprice(
							Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.garea))) ) ));
				}
			} else if (MapClient_Setting.glist_listtype.equals("1")) {
				viewHolder.textViewPrice.setText(Appli
						.display_rentprice(glistAItem.rentprice));

				if(glistAItem.rentprice != null
						&& !glistAItem.rentprice.equals("0")
						&& glistAItem.narea != null
						&& !glistAItem.narea.equals("0")) {
					viewHolder.textViewNarea.setText(String.format("%s(%s)", Appli.display_narea(glistAItem.narea), Appli.display_uprice(
							Integer.toString((int)Math.round(Double.parseDouble(glistAItem.rentprice)/Double.parseDouble(glistAItem.narea))) ) ));
				}
				if(glistAItem.rentprice != null
						&& !glistAItem.rentprice.equals("0")
						&& glistAItem.garea != null
						&& !glistAItem.garea.equals("0")) {
					viewHolder.textViewGarea.setText(String.format("%s(%s)", Appli.display_garea(glistAItem.garea), Appli.display_uprice(
							Integer.toString((int)Math.round(Double.parseDouble(glistAItem.rentprice)/Double.parseDouble(glistAItem.garea))) ) ));
				}
			}

			if (glistAItem.img1 != null && !glistAItem.img1.trim().equals("")
					&& drawableManager != null) {
				drawableManager.fetchDrawableOnThread(glistAItem.img1, viewHolder.imageView,
						null, null, null);
			}
		}
		return view;
	}

	static class ViewHolder_glist {
		public TextView textViewName;
		public TextView textViewPrice;
		public TextView textViewUprice;
		public TextView textViewGarea;
		public TextView textViewNarea;
		public ImageView imageView;
		
	}
	
	public View getView_gbus(int position, View view, ViewGroup parent) {
		ViewHolder_gbus viewHolder = null;
		
		if(view!=null) {
			viewHolder = (ViewHolder_gbus) view.getTag();
		} else {
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_gbus, null, true);
			viewHolder = new ViewHolder_gbus();
			viewHolder.textViewBusCompany = (TextView) view
					.findViewById(R.id.buscompany);
			viewHolder.textViewBusNo = (TextView) view
					.findViewById(R.id.busno);
			viewHolder.textViewName = (TextView) view
					.findViewById(R.id.name);
			viewHolder.textViewJText = (TextView) view
					.findViewById(R.id.jtext);
			viewHolder.textViewJTime = (TextView) view
					.findViewById(R.id.jtime);
			viewHolder.textViewFareaText = (TextView) view
					.findViewById(R.id.fareatext);
			viewHolder.textViewFarea = (TextView) view
					.findViewById(R.id.farea);
			viewHolder.textViewFarenaText = (TextView) view
					.findViewById(R.id.farenatext);
			viewHolder.textViewFarena = (TextView) view
					.findViewById(R.id.farena);
			view.setTag(viewHolder);
		}
		
		gBusAItem = list_gbus
				.get(position);

		if (list_gbus != null) {
			
			// msg2b is trimmed, so it must be non-null. jtime, farea and farena each feed a label
			// view and a value view through paired Appli helpers.
			viewHolder.textViewBusCompany.setText(gBusAItem.com);
			viewHolder.textViewBusNo.setText(gBusAItem.msg2b.trim());
			viewHolder.textViewName
					.setText(Appli.display_BusName(gBusAItem.msg1b));
			viewHolder.textViewJText.setText(Appli
					.display_BusJText(gBusAItem.jtime));
			viewHolder.textViewJTime.setText(Appli
					.display_BusJTime(gBusAItem.jtime));
			viewHolder.textViewFareaText.setText(Appli
					.display_fareaText(gBusAItem.farea));
			viewHolder.textViewFarea.setText(Appli
					.display_farea(gBusAItem.farea));
			viewHolder.textViewFarenaText.setText(Appli
					.display_farenaText(gBusAItem.farena));
			viewHolder.textViewFarena.setText(Appli
					.display_farena(gBusAItem.farena));
		}
		return view;
	}
	
	static class ViewHolder_gbus{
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
	 * These rows inflate rowlayout_gcensus_v2. The rowlayout_gcensus id from getLayoutID only
	 * reaches the ArrayAdapter superclass.
	 */
	public View getView_gcensus(int position, View view, ViewGroup parent){
		ViewHolder_gcensus viewHolder = null;
		
		if(view!=null) {
			viewHolder = (ViewHolder_gcensus) view.getTag();
		} else {
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_gcensus_v2, null, true);
			viewHolder = new ViewHolder_gcensus();
			viewHolder.txtShort_c1 = (TextView) view.findViewById(R.id.rowlayout_gcensus_txtShort_c1);
			viewHolder.txtOrdcol = (TextView) view.findViewById(R.id.rowlayout_gcensus_txtordcol);
			viewHolder.txtID = (TextView) view.findViewById(R.id.rowlayout_gcensus_txtID);
			viewHolder.txtOrdcol2AndOrdcol3 = (TextView) view.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3);
			// Looked up as a TextView and used as the coloured left bar. Its background and height
			// are set on every bind below.
			viewHolder.txtleftcolor = (TextView)view.findViewById(R.id.rowlayout_gcensus_RelativeLayout2);
			viewHolder.rellayout1 = (RelativeLayout) view.findViewById(R.id.rowlayout_gcensus_RelativeLayout1);
			view.setTag(viewHolder);
		}
		// merged becomes the text before the MapClient_AllHK label and ordcol3 the text after it.
		// Both are rebuilt for every row.
		String merged = " ";
		String ordcol = "";
		String ordcol2 = "";
		String ordcol3 = "";
		gcensusAItem = list_gcensus.get(position);
		
		if(gcensusAItem != null) {
			
			if(gcensusAItem.short_c1 != null){
				// Trimmed text longer than 65 characters is cut to its first 65 plus "...". For
				// example, a 70-character value shows as 65 characters and the ellipsis, 68 in
				// all.
				if(gcensusAItem.short_c1.trim().length() >65){
					
					viewHolder.txtShort_c1.setText(gcensusAItem.short_c1.trim().substring(0, 65)+"...");
				}else{
					viewHolder.txtShort_c1.setText(gcensusAItem.short_c1.trim());
				}
			}else{
				viewHolder.txtShort_c1.setText("");
			}
			
			// Colour and width are set on every bind, so the width always comes from the dimension
			// resource, whatever the text length.
			viewHolder.txtShort_c1.setTextColor(0xFF777777);
			viewHolder.txtShort_c1.setWidth(Appli.getContext().getResources().getDimensionPixelSize(R.dimen.gcensus_dialog_short_c1_width));
			
			
			ordcol = gcensusAItem.ordcol;
			ordcol2 = gcensusAItem.ordcol2;
					
			// The same figures are laid out in one of two ways. If ordcol3 exists, ordcol is shown
			// on its own and merged and ordcol3 come from ordcol2 and ordcol3. Otherwise txtOrdcol
			// is blanked, ordcol2 fills the ordcol3 slot and ordcol fills merged.
			if(gcensusAItem.ordcol3 != null){
				ordcol3 = gcensusAItem.ordcol3;
				
				// String.valueOf turns a null ordcol into "null", so this branch covers a missing
				// value as well as the literal text "null".
				if(String.valueOf(gcensusAItem.ordcol).equals("null")){
					viewHolder.txtOrdcol.setText(StringUtils.convertInvalidNumber(String.valueOf(gcensusAItem.ordcol)));
				}else{
					
					// A "$" value type goes in front and any other type goes after. For example,
					// ordcol "1234.5" gives "$1,234.5", or "1,234.5%" with type "%" in a US-style
					// locale.
					if(MapClient_Setting.gcensus_valueType .equals("$")){
						viewHolder.txtOrdcol.setText(StringUtils.convertInvalidNumber("$"+defaultFormat.format(Double.valueOf(gcensusAItem.ordcol))));
					}else{
						viewHolder.txtOrdcol.setText(StringUtils.convertInvalidNumber(defaultFormat.format(Double.valueOf(gcensusAItem.ordcol))+MapClient_Setting.gcensus_valueType));
					}
				}
				
				// " - " is a sentinel for no figure. It is kept and only gets the $ prefix or the
				// type suffix. Any other non-null value must parse with Double.valueOf, or a
				// NumberFormatException ends the bind.
				if(ordcol2==null)
				{
					merged = " - ";  
				}
				else if(MapClient_Setting.gcensus_valueType .equals("$"))
				{
					if(!ordcol2.equals(" - ")){
						merged = "$"+defaultFormat.format(Double.valueOf(ordcol2));  
					}else{
						merged = "$ - ";
					}
					
				}else{
					
					if(!ordcol2.equals(" - ")){
						merged = defaultFormat.format(Double.valueOf(ordcol2))+MapClient_Setting.gcensus_valueType;  
					}else{
						merged = " - "+MapClient_Setting.gcensus_valueType;  
					}
					
					
				}
				// ordcol3 is non-null on this path, so only the sentinel check is needed.
				if(MapClient_Setting.gcensus_valueType .equals("$"))
				{
					if(!ordcol3.equals(" - ")){
						ordcol3 = "$"+defaultFormat.format(Double.valueOf(ordcol3));
					}else{
						ordcol3 = "$ - ";
					}
					
				}else{
					if(!ordcol3.equals(" - ")){
						ordcol3 = defaultFormat.format(Double.valueOf(ordcol3))+MapClient_Setting.gcensus_valueType; 
					}else{
						ordcol3 = " - "+MapClient_Setting.gcensus_valueType;
					}
					 
				}
					
			}
			else{
				viewHolder.txtOrdcol.setText(" ");
				// Worked case: with ordcol3 null, type "%", ordcol2 "3.2" and ordcol null,
				// txtOrdcol shows " ", ordcol3 becomes "3.2%" and merged becomes " - %".
				if(ordcol2==null)
				{
					ordcol3 = " - ";
				}
				else if(ordcol2.equals(" - "))
				{
					ordcol3 = MapClient_Setting.gcensus_valueType.equals("$") ? "$ - " : " - "+MapClient_Setting.gcensus_valueType;
				}
				else if(MapClient_Setting.gcensus_valueType .equals("$"))
				{
					ordcol3 = "$"+defaultFormat.format(Double.valueOf(ordcol2));
					 
				}
				else
					ordcol3 = defaultFormat.format(Double.valueOf(ordcol2))+MapClient_Setting.gcensus_valueType;
				
				if(MapClient_Setting.gcensus_valueType .equals("$"))
				{
					if(ordcol != null && !ordcol.equals(" - ")){
						merged = "$"+defaultFormat.format(Double.valueOf(ordcol));
					}else{
						merged = "$ - ";
					}

				}else{

					if(ordcol != null && !ordcol.equals(" - ")){
						merged = defaultFormat.format(Double.valueOf(ordcol))+MapClient_Setting.gcensus_valueType;
					}else{
						merged = " - "+MapClient_Setting.gcensus_valueType; 
					}
					
				}
			}

			viewHolder.txtID.setText("");
			// Both strings pass through StringUtils.convertInvalidNumber just before display. A
			// null DB_C shows as a single space.
			merged = StringUtils.convertInvalidNumber(merged);
			ordcol3 = StringUtils.convertInvalidNumber(ordcol3);
			viewHolder.txtOrdcol2AndOrdcol3.setText(String.format(" [%s %s | %s  %s]",(gcensusAItem.DB_C == null?" ":gcensusAItem.DB_C),merged,Appli.getContext().getResources().getString(R.string.MapClient_AllHK),ordcol3));
			viewHolder.txtOrdcol2AndOrdcol3.setTextColor(0xff000000);
			viewHolder.txtID.setTextColor(0xff000000);
			
			// a missing rate falls into the low band
			if(String.valueOf(gcensusAItem.rate).equals("null")){
				// The default is written back into the item, so later binds of this row see "20"
				// instead of null.
				gcensusAItem.rate = "20";
			}
			// Rates are split into three bands: 66.67 and above, below 33.33, and the middle band
			// between them. The text and the bar get the same colour, so rate "50" gives both
			// 0xFFFF5511.
			if(Double.valueOf(gcensusAItem.rate)>=66.67){
				viewHolder.txtOrdcol.setTextColor(0xFFE50012);
				viewHolder.txtleftcolor.setBackgroundColor(0xFFE50012);
			}else if(Double.valueOf(gcensusAItem.rate)<33.33){
				viewHolder.txtOrdcol.setTextColor(0xFF008000);
				viewHolder.txtleftcolor.setBackgroundColor(0xFF008000);
			}else{
				
				viewHolder.txtOrdcol.setTextColor(0xFFFF5511);
				viewHolder.txtleftcolor.setBackgroundColor(0xFFFF5511);
			}
			
			// The bar height is reset from the dimension resource on every bind.
			viewHolder.txtleftcolor.setHeight(Appli.getContext().getResources().getDimensionPixelSize(R.dimen.gcensus_dialog_RelativeLayout2_higher));
		}
		
		return view;
	}
	
	static class ViewHolder_gcensus{
		public TextView txtShort_c1;
		public TextView txtOrdcol;
		public TextView txtID;
		public TextView txtOrdcol2AndOrdcol3;
		public TextView txtleftcolor;
		public RelativeLayout rellayout1;
	}
	
	/**
	 * Reads list_gi, the same list the gi categories use. The name takes namec first, then namee,
	 * then the empty string.
	 */
	public View getView_gocfood00(int position, View view, ViewGroup parent){
		
		ViewHolder_gocfood00 viewHolder = null;
		
		if(view!=null) {
			viewHolder = (ViewHolder_gocfood00) view.getTag();
		} else {
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_gocfood00, null, true);
			viewHolder = new ViewHolder_gocfood00();
			viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);
			viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
			viewHolder.textViewFoodCat = (TextView) view.findViewById(R.id.foodcat);
			viewHolder.imageViewFoodGood = (ImageView) view.findViewById(R.id.foodgoodicon);
			viewHolder.textViewFoodGood = (TextView) view.findViewById(R.id.foodgood);
			viewHolder.imageViewFoodBad = (ImageView) view.findViewById(R.id.foodbadicon);
			viewHolder.textViewFoodBad = (TextView) view.findViewById(R.id.foodbad);
		}
		// Runs on every bind, so a recycled view stores the holder it already carries again.
		view.setTag(viewHolder);
		giAItem = list_gi.get(position);
		
		if(list_gi != null){
			
			if (giAItem.namec != null){
				viewHolder.textViewName.setText(giAItem.namec);
			}else if (giAItem.namee != null){
				viewHolder.textViewName.setText(giAItem.namee);
			}else{
				viewHolder.textViewName.setText("");
			}
			
			// c254a, c50b and c50c fill the category, good and bad text views in that order.
			viewHolder.textViewFoodCat.setText(giAItem.c254a);
			viewHolder.textViewFoodGood.setText(giAItem.c50b);
			viewHolder.textViewFoodBad.setText(giAItem.c50c);
		}
		
		// A photo fetch starts only when photolink is non-null and not blank.
		if (position < list_gi.size() && giAItem.photolink != null && !giAItem.photolink.trim().equals("") && drawableManager != null) {
			drawableManager.fetchDrawableOnThread(giAItem.photolink, viewHolder.imageView, 
					null, null, null);
		}
		
		return view;
	}
	
	static class ViewHolder_gocfood00{
		public TextView textViewName;
		public TextView textViewFoodCat;
		public ImageView imageViewFoodGood;
		public TextView textViewFoodGood;
		public ImageView imageViewFoodBad;
		public TextView textViewFoodBad;
		public ImageView imageView;
	}
	
	public View getView_image_one_text(int position, View view, ViewGroup parent){
		ViewHolder_image_one_text viewHolder;
		
		if(view!=null) {
			viewHolder = (ViewHolder_image_one_text) view.getTag();
		} else {
			view = context.getLayoutInflater()
					.inflate(R.layout.layout_template_thumbnail, null, true);
			viewHolder = new ViewHolder_image_one_text();
			viewHolder.imageView = (ImageView) view.findViewById(R.id.imageview);
			viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
			view.setTag(viewHolder);
		}
		
		// The text comes straight from names, the same array that sets the row count.
		viewHolder.textViewName.setText(names[position]);
		
		// Thumbnails are matched by index. A position past the end of images_thumbnail, or an
		// empty URL, loads nothing, and each entry must be non-null because equals is called on
		// it.
		if (position < images_thumbnail.length && !images_thumbnail[position].equals("")) {
			if(drawableManager!=null){
				drawableManager.fetchDrawableOnThread(images_thumbnail[position], viewHolder.imageView, 
						null, null, null);
				
			}									
			
		} 
		
		return view;
	}
	
	static class ViewHolder_image_one_text{
		public TextView textViewName;
		public ImageView imageView;
	}
	
	public View getView_gi(int position, View view, ViewGroup parent){
	
		
		ViewHolder_gi viewHolder;
		
		if(view!=null) {
			viewHolder = (ViewHolder_gi) view.getTag();
		} else {
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_gi, null, true);
			viewHolder = new ViewHolder_gi();
			viewHolder.imageView = (ImageView) view.findViewById(R.id.icon);
			viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
			view.setTag(viewHolder);
		}
		
		giAItem = list_gi.get(position);
		
		if(list_gi != null){
			
			if (giAItem.namec != null){
				viewHolder.textViewName.setText(giAItem.namec);
			}else if (giAItem.namee != null){
				viewHolder.textViewName.setText(giAItem.namee);
			}else{
				viewHolder.textViewName.setText("");
			}
		}
		
		// Clears the old picture first. A recycled row then shows no image from another item while
		// the new one loads, or when this item has no photolink.
		viewHolder.imageView.setImageDrawable(null);
		if (giAItem.photolink != null && !giAItem.photolink.trim().equals("") && drawableManager != null) {
			drawableManager.fetchDrawableOnThread(giAItem.photolink, viewHolder.imageView, null, null, null);
		}
		
		return view;
		
	}
	
	static class ViewHolder_gi{
		public TextView textViewName;
		public ImageView imageView;
	}
	
	public View getView_gi_no_image(int position, View view, ViewGroup parent){
	
		
		ViewHolder_gi_no_image viewHolder;
		
		if(view!=null) {
			viewHolder = (ViewHolder_gi_no_image) view.getTag();
		} else {
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_gi_no_image, null, true);
			viewHolder = new ViewHolder_gi_no_image();
			viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
			view.setTag(viewHolder);
		}
		
		// Uses the same name rule as getView_gi, for a row with no image view.
		giAItem = list_gi.get(position);
		
		if(list_gi != null){
			
			if (giAItem.namec != null){
				viewHolder.textViewName.setText(giAItem.namec);
			}else if (giAItem.namee != null){
				viewHolder.textViewName.setText(giAItem.namee);
			}else{
				viewHolder.textViewName.setText("");
			}
		}
		
		return view;
	}
	
	static class ViewHolder_gi_no_image{
		public TextView textViewName;
	}
	
	public View getView_gtran(int position, View view, ViewGroup parent) {
		ViewHolder_gtran viewHolder = null;
		
		if(view!=null) {
			viewHolder = (ViewHolder_gtran) view.getTag();
		}else{
			view = context.getLayoutInflater()
					.inflate(R.layout.rowlayout_gtran, null, true);
			viewHolder = new ViewHolder_gtran();
			viewHolder.textViewName = (TextView) view.findViewById(R.id.name);
			viewHolder.textViewPrice = (TextView) view.findViewById(R.id.price);
			viewHolder.textViewUprice = (TextView) view.findViewById(R.id.uprice);
			viewHolder.textViewUNprice = (TextView) view
					.findViewById(R.id.unprice);
			viewHolder.textViewGarea = (TextView) view.findViewById(R.id.garea);
			viewHolder.textViewNarea = (TextView) view.findViewById(R.id.narea);
			viewHolder.textViewDate = (TextView) view.findViewById(R.id.date);
			view.setTag(viewHolder);
		}
		

		gtranAItem = list_gtran
				.get(position);
		if (list_gtran != null) {
			

					// The name joins three display_text parts and then the raw cy_axis and cx_axis
					// values, with no separators. A null axis prints as "null" through
					// String.format.
					viewHolder.textViewName.setText(String.format("%s%s%s%s%s", Appli.display_text(gtranAItem.name3c), Appli.display_text(gtranAItem.name2c), Appli.display_text(gtranAItem.name1c), gtranAItem.cy_axis, gtranAItem.cx_axis));
					// Transaction type "0" shows the consider value as a sold price. Type "1"
					// shows it as a rent price in parentheses.
					if(MapClient_Setting.gtran_txtype.equals("0")){
						viewHolder.textViewPrice.setText(String.format("%s", Appli.display_tran_soldprice(gtranAItem.consider)));						
					}else if(MapClient_Setting.gtran_txtype.equals("1")){
						viewHolder.textViewPrice.setText(String.format("(%s)", Appli.display_rentprice(gtranAItem.consider)));
					}
					// rft_uprice goes to the unprice view and int_uprice to the uprice view. This
					// matches rft_narea and int_garea below.
					viewHolder.textViewUNprice.setText(Appli.display_uprice(gtranAItem.rft_uprice));
					viewHolder.textViewUprice.setText(Appli.display_uprice(gtranAItem.int_uprice));
					viewHolder.textViewGarea.setText(Appli.display_garea(gtranAItem.int_garea));
					viewHolder.textViewDate.setText(Appli.display_date(gtranAItem.reg_date));
					viewHolder.textViewNarea.setText(Appli.display_narea(gtranAItem.rft_narea));
		}
		
		return view;
	}

	static class ViewHolder_gtran{
		public TextView textViewName;
		public TextView textViewPrice;
		public TextView textViewUprice;
		public TextView textViewUNprice;
		public TextView textViewGarea;	
		public TextView textViewNarea;
		public TextView textViewDate;
		
	}

	/**
	 * MyArrayAdapter_Interface requires this method and dataChanged. Both have empty bodies here,
	 * so calls to them change nothing in this adapter.
	 */
	@Override
	public void minusImageGetting() {
	}

	@Override
	public void dataChanged(int imageGetting) {
	}
}
