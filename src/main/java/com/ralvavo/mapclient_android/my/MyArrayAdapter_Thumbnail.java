/*
 * Builds list rows for several listing categories. The category string given at construction picks
 * both the row layout handed to ArrayAdapter and the getView_* builder that fills each row. Each
 * builder reuses a recycled row when one is passed in; otherwise it inflates its layout and stores
 * the child views in a ViewHolder kept as the row's tag. It then fills the text from the item at
 * that position in the matching list. Photos load through Glide or through ImageDownloader, whose
 * callback fills a shared URL-to-Drawable map that later getView calls read. Builders write the
 * current item into shared fields such as giAItem, which the gocfood00 helpers read instead of the
 * position.
 */
package com.ralvavo.mapclient_android.my;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.GcensusAItem;
import com.ralvavo.mapclient_android.GtranAItem;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.gbus.GbusAItem;
import com.ralvavo.mapclient_android.gi.GiAItem;
import com.ralvavo.mapclient_android.glist.GlistAItem;
import com.ralvavo.mapclient_android.glist.GlistcisAItem;
import com.ralvavo.mapclient_android.image.ImageDownloader;
import com.ralvavo.mapclient_android.image.ImageDownloader_Interface;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.util.HashMap;
import java.util.List;

public class MyArrayAdapter_Thumbnail extends ArrayAdapter<String> implements ImageDownloader_Interface{
		
	/**
	 * Chooses between the gi row with a photo and the gi row without one, both in getLayoutID and
	 * in getView.
	 */
	private boolean haveImage = true;
	/**
	 * Filled only by ImageDownloader_Downloaded and read by getView_gi and
	 * getView_gocfood00_no_coupon; nothing shown here removes entries, so every downloaded
	 * drawable stays for the adapter's lifetime.
	 */
	private final HashMap<String, Drawable> drawableMap = new HashMap<String, Drawable>();
	private Activity context;
	private String cat;
	/**
	 * names is the array handed to ArrayAdapter, so the row count follows names.length. Each
	 * category list must therefore hold at least that many entries, or list.get(position) throws
	 * IndexOutOfBoundsException.
	 */
	private String[]names, images_thumbnail;
	private List<GcensusAItem>list_gcensus;
	private List<GlistAItem>list_glist;
	private List<GlistcisAItem>list_glistcis;
	private List<GtranAItem>list_gtran;
	private List<GbusAItem>list_gbus;
	private List<GiAItem>list_gi;
	/**
	 * These item fields hold only the item of the row built last; every getView call overwrites
	 * them.
	 */
	private GtranAItem gtranAItem;
	private GlistAItem glistAItem;
	private GlistcisAItem glistcisAItem;
	private GbusAItem gBusAItem;
	private GiAItem giAItem;
	private int imageGetting = 0, view_called_times=0;
	    
    /**
     * Lists for categories this instance never shows may be null, because only the list matching
     * cat is ever read.
     */
    public MyArrayAdapter_Thumbnail(Activity context, String cat, boolean haveImage, String[]names,
    		List<GlistAItem>list_glist, List<GlistcisAItem>list_glistcis, 
    		List<GtranAItem>list_gtran, List<GbusAItem>list_gbus, 
    		List<GiAItem>list_gi,
    		String[]images_thumbnail) {
        // getLayoutID is static because it must run inside the super call, before any instance
        // field is set.
        super(context, getLayoutID(cat, haveImage), names);
        this.haveImage = haveImage;
        this.context = context;
        this.cat = cat;
        this.names = names;
    	this.list_glist=list_glist;
    	this.list_glistcis=list_glistcis;
    	this.list_gtran=list_gtran;
    	this.list_gbus=list_gbus;
    	this.list_gi=list_gi;
    	this.images_thumbnail = images_thumbnail;
    }
    /**
     * Exact category names are tested before check_giCategory, so "gocfood00" gets its own layout
     * even if that check would also accept it. Any unmatched category falls back to the glist row
     * layout. A null cat throws NullPointerException at the first equals call.
     */
    public static int getLayoutID(String cat, boolean haveImage){
    	if(cat.equals("glist"))
    		return R.layout.rowlayout_glist;
    	else if(cat.equals("glistcis"))
    		return R.layout.rowlayout_glistcis;
    	else if(cat.equals("gtran"))
    		return R.layout.rowlayout_gtran;
    	else if(cat.equals("gbus"))
    		return R.layout.rowlayout_gbus;
    	else if(cat.equals("gocfood00"))
    		return R.layout.rowlayout_gocfood00;
    	else if(MapClient_Setting.check_giCategory(cat))
    	{
    		if(haveImage)
    			return R.layout.rowlayout_gi;
    		else
    			return R.layout.rowlayout_gi_no_image;
    	}
    	else if(cat.equals("MultiImage_ListView_Activity"))
    		return R.layout.layout_template_thumbnail;
    	else
    		return R.layout.rowlayout_glist;
    }

    /**
     * The branch order matches getLayoutID: gocfood00 is tested before the gi check. Every other
     * category, including gtran and gbus, is built by the glistcis builder, which reads
     * list_glistcis.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(cat.equals("glistcis"))
        	return getView_glistcis(position, convertView, parent);
        else if(cat.equals("glist"))
        	return getView_glist(position, convertView, parent);
        else if(cat.equals("gocfood00"))
        {
        	return getView_gocfood00(position, convertView, parent);
        }
        else if(MapClient_Setting.check_giCategory(cat))
        	if(haveImage)
        		return getView_gi(position, convertView, parent);
        	else
        		return getView_gi_no_image(position, convertView, parent);
        else
        {
            return getView_glistcis(position, convertView, parent);
        }
    }
    /**
     * giAItem must be set here, because the coupon builder reads the field rather than looking the
     * item up by position.
     */
    public View getView_gocfood00(int position, View convertView, ViewGroup parent)
    {
    	giAItem=list_gi.get(position);
    	// The coupon row hides its coupon part itself when the item has no coupon
    	return getView_gocfood00_coupon(position, convertView, parent);
    }
    /**
     * Reads the giAItem field, so the caller must already have set it to the item for this
     * position.
     */
    public View getView_gocfood00_no_coupon(int position, View convertView, ViewGroup parent){
    	
    	LayoutInflater inflater=context.getLayoutInflater();
    	ViewHolder_gocfood00 viewHolder;
    	View rowView;

    	// A recycled row is reused only when its tag is this holder type. A row made by another
    	// builder is ignored and a fresh one is inflated, instead of failing the cast.
    	if(convertView!=null && convertView.getTag() instanceof ViewHolder_gocfood00){
    		rowView=convertView;
    		viewHolder=(ViewHolder_gocfood00) rowView.getTag();
    	}
    	else {
    		viewHolder = new ViewHolder_gocfood00();
    		// With a null root the attachToRoot flag has no effect, and the row is returned
    		// unattached for the ListView to add.
    		rowView=inflater.inflate(R.layout.rowlayout_gocfood00,null,true);
    		viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
    		viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
    		viewHolder.textViewFoodCat = (TextView) rowView.findViewById(R.id.foodcat);
    		viewHolder.imageViewFoodGood = (ImageView) rowView.findViewById(R.id.foodgoodicon);
    		viewHolder.textViewFoodGood = (TextView) rowView.findViewById(R.id.foodgood);
    		viewHolder.imageViewFoodBad = (ImageView) rowView.findViewById(R.id.foodbadicon);
    		viewHolder.textViewFoodBad = (TextView) rowView.findViewById(R.id.foodbad);
    		rowView.setTag(viewHolder);
    	}

    	// When position is past the end of list_gi, nothing is written, and a recycled row keeps
    	// its earlier content.
    	if(position<list_gi.size()){
    		// The name prefers namec, then namee. If both are null it falls back to an empty
    		// string, so a recycled row never shows the previous item's name.
    		if(giAItem.namec != null)
    			viewHolder.textViewName.setText(giAItem.namec);
    		else if(giAItem.namee != null)
    			viewHolder.textViewName.setText(giAItem.namee);
    		else
    			viewHolder.textViewName.setText("");
    		
    		viewHolder.textViewFoodCat.setText(giAItem.c254a);
    		viewHolder.textViewFoodGood.setText(giAItem.c50b);
    		viewHolder.textViewFoodBad.setText(giAItem.c50c);

    			// A cached drawable is shown at once. Otherwise ImageDownloader starts with this
    			// adapter as its callback, which later adds the result to drawableMap.
    			if(giAItem.photolink != null && !giAItem.photolink.trim().equals(""))
    				if(!drawableMap.containsKey(giAItem.photolink))
    				{
		        		new ImageDownloader(this, giAItem.photolink, viewHolder.imageView);
    				} else {
    					viewHolder.imageView.setImageDrawable(drawableMap.get(giAItem.photolink));
    				}
            	
    	}
    	
    	return rowView;
    }
    
    
    public View getView_gocfood00_coupon(int position, View convertView, ViewGroup parent){
    	
    	LayoutInflater inflater=context.getLayoutInflater();
    	ViewHolder_gocfood00_coupon  viewHolder;
    	View rowView;

    	// Same holder-type check as the no-coupon builder, so rows from another layout are never
    	// cast to this holder.
    	if(convertView!=null && convertView.getTag() instanceof ViewHolder_gocfood00_coupon){
    		rowView=convertView;
    		viewHolder=(ViewHolder_gocfood00_coupon) rowView.getTag();
    	}
    	else {
    		rowView=inflater.inflate(R.layout.rowlayout_gocfood00_coupon,null,true);
    		viewHolder = new ViewHolder_gocfood00_coupon();
    		viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
    		viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
    		viewHolder.textViewFoodCat = (TextView) rowView.findViewById(R.id.foodcat);
    		viewHolder.imageViewFoodGood = (ImageView) rowView.findViewById(R.id.foodgoodicon);
    		viewHolder.textViewFoodGood = (TextView) rowView.findViewById(R.id.foodgood);
    		viewHolder.imageViewFoodBad = (ImageView) rowView.findViewById(R.id.foodbadicon);
    		viewHolder.textViewFoodBad = (TextView) rowView.findViewById(R.id.foodbad);
    		viewHolder.textViewTablemapText = (TextView) rowView.findViewById(R.id.tablemaptext);
    		viewHolder.textViewGiftText = (TextView) rowView.findViewById(R.id.gifttext);
    		viewHolder.ivGift = (ImageView) rowView.findViewById(R.id.gifticon);
    		viewHolder.ivTableMap = (ImageView) rowView.findViewById(R.id.tablemapicon);
    		viewHolder.trCoupon = (TableRow) rowView.findViewById(R.id.tr_coupon);
    		rowView.setTag(viewHolder);
    	}

    	// Only the upper bound is tested; giAItem was already set by getView_gocfood00 for this
    	// same position.
    	if(position<list_gi.size()){
    		if(giAItem.namec != null)
    			viewHolder.textViewName.setText(giAItem.namec);
    		else if(giAItem.namee != null)
    			viewHolder.textViewName.setText(giAItem.namee);
    		else
    			viewHolder.textViewName.setText("");
    		
    		viewHolder.textViewFoodCat.setText(giAItem.c254a);
    		viewHolder.textViewFoodGood.setText(giAItem.c50b);
    		viewHolder.textViewFoodBad.setText(giAItem.c50c);
    		
    		if(giAItem.photolink != null && !giAItem.photolink.trim().equals(""))
    				{
	        		Glide.with(context).load(giAItem.photolink).into(viewHolder.imageView);
    				}
    		// The coupon row is hidden only when both c254i and c254j are null. Either one being
    		// present shows it, and the visibility is set both ways because rows are recycled.
    		if(giAItem.c254i == null && giAItem.c254j == null)
    		{
    			viewHolder.trCoupon.setVisibility(View.GONE);
    		}
    		else
    		{
    			viewHolder.trCoupon.setVisibility(View.VISIBLE);
    			
        		// Null header texts fall back to the string resources for the table map and coupon
        		// headers.
        		if(giAItem.c254e != null)
        			viewHolder.textViewTablemapText.setText(giAItem.c254e);
        		else
				viewHolder.textViewTablemapText.setText(context.getResources().getString(R.string.MapClient_OpenRiceTableMapHeader));
        		if(giAItem.c254f != null)
        			viewHolder.textViewGiftText.setText(giAItem.c254f);
        		else
        			viewHolder.textViewGiftText.setText(context.getResources().getString(R.string.MapClient_OpenRiceCouponHeader));
    		}
            	
    	}
    	
    	return rowView;
    }

    public View getView_gi(int position, View convertView, ViewGroup parent){
    	
    	 LayoutInflater inflater=context.getLayoutInflater();
         ViewHolder_gi viewHolder;
         View rowView;

         // The tag is cast without a type check, so any recycled row passed in must have been
         // built by this same builder.
         if(convertView!=null){
            rowView=convertView;
            viewHolder=(ViewHolder_gi) rowView.getTag();
         }
         else {
            rowView=inflater.inflate(R.layout.rowlayout_gi,null,true);
            viewHolder = new ViewHolder_gi();
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
            viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
            rowView.setTag(viewHolder);
         }

         {
        	 // The item is read by position before any other step, and it also replaces the shared
        	 // giAItem field.
        	 giAItem=list_gi.get(position);
        	 
        	 if(list_gi!=null){
        		 if(giAItem.namec!=null)
        			 viewHolder.textViewName.setText(giAItem.namec);
        		 else if(giAItem.namee!=null)
        			 viewHolder.textViewName.setText(giAItem.namee);
        		 else
        			 viewHolder.textViewName.setText("");
        	 }

            	
            	// The image is cleared first; blank or whitespace-only links start no download.
            	viewHolder.imageView.setImageDrawable(null);
            	if(giAItem.photolink != null && !giAItem.photolink.trim().equals(""))
            	{
            		// The cache is looked up with the link exactly as stored on the item.
            		// ImageDownloader_Downloaded stores its keys with each "&" turned into "~".
            		if(!drawableMap.containsKey(giAItem.photolink))
            		{
    		        	new ImageDownloader(this, giAItem.photolink, viewHolder.imageView);
            		} else {
            			viewHolder.imageView.setImageDrawable(drawableMap.get(giAItem.photolink));
            		}
            	}
         }

         return rowView;
    }
    
    /**
     * Same flow as getView_gi, but the layout has no image, so only the name is filled.
     */
    public View getView_gi_no_image(int position, View convertView, ViewGroup parent){
    	
    	 LayoutInflater inflater=context.getLayoutInflater();
         ViewHolder_gi_no_image viewHolder;
         View rowView;

         if(convertView!=null){
            rowView=convertView;
            viewHolder=(ViewHolder_gi_no_image) rowView.getTag();
         }
         else {
            rowView=inflater.inflate(R.layout.rowlayout_gi_no_image,null,true);
            viewHolder = new ViewHolder_gi_no_image();
            viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
            rowView.setTag(viewHolder);
         }

         {
        	 giAItem=list_gi.get(position);
        	 
        	 if(list_gi!=null){
        		 if(giAItem.namec!=null)
        			 viewHolder.textViewName.setText(giAItem.namec);
        		 else if(giAItem.namee!=null)
        			 viewHolder.textViewName.setText(giAItem.namee);
        		 else
        			 viewHolder.textViewName.setText("");
        	 }
         }

         return rowView;
    }
    
    /**
     * MapClient_Setting.glist_listtype: 0 = sale, 1 = rent
     */
    public View getView_glist(int position, View convertView, ViewGroup parent){
    	
    	 // Fills name, price, net-area and gross-area texts. The price shown depends on
    	 // MapClient_Setting.glist_listtype: "0" means sale and "1" means rent. With any other
    	 // value, no price or area text is written.
    	 LayoutInflater inflater=context.getLayoutInflater();
         ViewHolder_glist viewHolder;
         View rowView;

         if(convertView!=null){
            rowView=convertView;
            viewHolder=(ViewHolder_glist) rowView.getTag();
         }
         else {
            rowView=inflater.inflate(R.layout.rowlayout_glist,null,true);
            viewHolder = new ViewHolder_glist();
            viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
            viewHolder.textViewPrice = (TextView) rowView.findViewById(R.id.price);
            viewHolder.textViewGarea = (TextView) rowView.findViewById(R.id.garea);
            viewHolder.textViewNarea = (TextView) rowView.findViewById(R.id.narea);
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
            rowView.setTag(viewHolder);
         }

         {
        	 // Reads list_glist by position, and the item replaces the shared glistAItem field.
        	 glistAItem=list_glist.get(position);
        	 
        	 if(list_glist!=null){
        		 
        		 // Joins cdisp (with double spaces removed), the trimmed cy and the trimmed cx,
        		 // with no separator between them.
        		 viewHolder.textViewName.setText(
	         			String.format("%s%s%s",
	             		 Appli.display_text(glistAItem.cdisp).replace("  ", ""),
	             		Appli.display_cy(glistAItem.cy).trim() , Appli.display_cx(glistAItem.cx).trim()
	             		 ));
        		
        		 if(MapClient_Setting.glist_listtype.equals("0"))
				{
                	 
                	 // Items whose mkttype is HOSSEC can carry two sale prices. Each one gets its
                	 // long label, and they are shown alone or joined by one space. For example,
                	 // if only HOSprice is set, the text is just that price and its label.
                	 if(glistAItem.mkttype!=null && glistAItem.mkttype.equals("HOSSEC"))
                	 {
                		 String soldprice="", HOSprice="";
                		 if(!(glistAItem.soldprice == null || glistAItem.soldprice.equals("")))
                		 {
        					soldprice= String.format("%s (%s)", 
        	        				Appli.display_soldprice(glistAItem.soldprice),
        	        				context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Long));
                		 } else soldprice=""; 
                		 if(!(glistAItem.HOSprice == null || glistAItem.HOSprice.equals("")))
        				{
        					HOSprice= String.format("%s (%s)", 
        	        				Appli.display_soldprice(glistAItem.HOSprice),
        	        				context.getResources().getString(R.string.MapClient_HOS_PRICE_Long));
        				} else HOSprice="";
                		 // An empty soldprice string means only HOSprice, which may itself be
                		 // empty, is shown. The next branch covers HOSprice missing, and the last
                		 // one joins both.
                		 if(soldprice.equals(""))
                		 {
                			 viewHolder.textViewPrice.setText( String.format("%s",HOSprice) );

                		 } else if(HOSprice.equals("")){
                			 viewHolder.textViewPrice.setText( String.format("%s",soldprice) );
                		 }else {
                			 viewHolder.textViewPrice.setText( String.format("%s %s",soldprice,HOSprice) );
                		 }


                		 // Unit price is price divided by area, rounded to a whole number. For
                		 // example, soldprice "5000000" and narea "500" give 10000. A null, "0" or
                		 // empty price and a null area or one that parses to zero are excluded, so the
                		 // divisor is never zero.
                		 String soldprice_u="", HOSprice_u="";
                		 if((glistAItem.soldprice != null && !glistAItem.soldprice.equals("0") && !glistAItem.soldprice.equals(""))
                				 && (glistAItem.narea != null && Double.parseDouble(glistAItem.narea) != 0)
                				 )
                		 {
                			 soldprice_u = String.format("%s(%s)",
                					 Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.narea)))),
                					 context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Short));
                		 }
                		 if((glistAItem.HOSprice != null && !glistAItem.HOSprice.equals("0") && !glistAItem.HOSprice.equals(""))
                				 && (glistAItem.narea != null && Double.parseDouble(glistAItem.narea) != 0)
                				 )
                		 {
                			 HOSprice_u = String.format("%s(%s)",
                					 Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.HOSprice)/Double.parseDouble(glistAItem.narea)))),
                					 context.getResources().getString(R.string.MapClient_HOS_PRICE_Short));		    				
                		 }
                		 // If both unit prices are empty, the first branch runs, and the text ends
                		 // with an empty pair of brackets after the area.
                		 if(soldprice_u.equals(""))
                		 {
                			 viewHolder.textViewNarea.setText( String.format("%s (%s)",  
                					 Appli.display_narea(glistAItem.narea),
                					 HOSprice_u)); 
                		 } else if(HOSprice_u.equals(""))
                		 {
                			viewHolder.textViewNarea.setText( String.format("%s (%s)", 
                					Appli.display_narea(glistAItem.narea),
                					soldprice_u)); 
                		 } else {
                			viewHolder.textViewNarea.setText( String.format("%s (%s %s)", 
                					Appli.display_narea(glistAItem.narea),
                					soldprice_u,HOSprice_u)); 
                		 }

                		 // Repeats the net-area unit-price steps using the gross area garea as the
                		 // divisor. For example, soldprice "6000000" and garea "750" give 8000.
                		 String soldprice_u_g="", HOSprice_u_g="";
                		 if((glistAItem.soldprice != null && !glistAItem.soldprice.equals("0") && !glistAItem.soldprice.equals(""))
                				 && (glistAItem.garea != null && Double.parseDouble(glistAItem.garea) != 0)
                				 )
                		 {
                			 soldprice_u_g = String.format("%s(%s)",
                					 Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.garea)))),
                					 context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Short));
                		 }
                		 if((glistAItem.HOSprice != null && !glistAItem.HOSprice.equals("0") && !glistAItem.HOSprice.equals(""))
                				 && (glistAItem.garea != null && Double.parseDouble(glistAItem.garea) != 0)
                				 )
                		 {
                			 HOSprice_u_g = String.format("%s(%s)",
                					 Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.HOSprice)/Double.parseDouble(glistAItem.garea)))),
                					 context.getResources().getString(R.string.MapClient_HOS_PRICE_Short));		    				
                		 }
                		 if(soldprice_u_g.equals(""))
                		 {
                			 viewHolder.textViewGarea.setText( String.format("%s (%s)",  
                					 Appli.display_garea(glistAItem.garea),
                					 HOSprice_u_g)); 
                		 } else if(HOSprice_u_g.equals(""))
                		 {
                			viewHolder.textViewGarea.setText( String.format("%s (%s)", 
                					Appli.display_garea(glistAItem.garea),
                					soldprice_u_g)); 
                		 } else {
                			viewHolder.textViewGarea.setText( String.format("%s (%s %s)", 
                					Appli.display_garea(glistAItem.garea),
                					soldprice_u_g, HOSprice_u_g)); 
                		 }
            		 }
                	 else
			        {
                		// Both area texts are cleared before their guarded refill, so a recycled
                		// row never keeps an earlier item's areas when a guard fails.
                		viewHolder.textViewPrice.setText(Appli.display_soldprice(glistAItem.soldprice));
                		viewHolder.textViewNarea.setText("");
                		viewHolder.textViewGarea.setText("");

						// Both guards must pass, otherwise the net-area text stays empty for this
						// item.
						if(glistAItem.soldprice != null && !glistAItem.soldprice.equals("0"))
		    				if(glistAItem.narea != null && Double.parseDouble(glistAItem.narea) != 0) {
								viewHolder.textViewNarea.setText
										(String.format("%s (%s)",
												Appli.display_narea(glistAItem.narea),
												Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.narea))))));
							}
			            // narea and garea, when not null, must parse as numbers; otherwise
			            // Double.parseDouble throws NumberFormatException.
			            if(glistAItem.soldprice != null && !glistAItem.soldprice.equals("0"))
		    				if(glistAItem.garea != null && Double.parseDouble(glistAItem.garea) != 0) {
								viewHolder.textViewGarea.setText
										(String.format("%s (%s)",
												Appli.display_garea(glistAItem.garea),
												Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.garea))))));
							}
			        }
                 } 
        		 else if(MapClient_Setting.glist_listtype.equals("1"))
				 {
        			 // Rent branch: the unit price is rentprice divided by the area, rounded. For
        			 // example, rentprice "20000" with garea "800" gives 25. The texts are cleared
        			 // first for the same recycling reason as the sale branch.
        			 viewHolder.textViewPrice.setText(Appli.display_rentprice(glistAItem.rentprice));
        			 viewHolder.textViewNarea.setText("");
        			 viewHolder.textViewGarea.setText("");

						if(glistAItem.rentprice != null && !glistAItem.rentprice.equals("0"))
		    				if(glistAItem.narea != null && Double.parseDouble(glistAItem.narea) != 0) {
								viewHolder.textViewNarea.setText
										(String.format("%s (%s)",
												Appli.display_narea(glistAItem.narea),
												Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.rentprice)/Double.parseDouble(glistAItem.narea))))));
							}
			            if(glistAItem.rentprice != null && !glistAItem.rentprice.equals("0"))
		    				if(glistAItem.garea != null && Double.parseDouble(glistAItem.garea) != 0) {
								viewHolder.textViewGarea.setText
										(String.format("%s (%s)",
												Appli.display_garea(glistAItem.garea),
												Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.rentprice)/Double.parseDouble(glistAItem.garea)))))
										);
							}
				 }
        	 }
            	
            	// The photo is loaded with Glide from img1, and only when img1 has non-blank text.
            	if(glistAItem.img1 != null && !glistAItem.img1.trim().equals(""))
            	{		            		
    				Glide.with(context).load(glistAItem.img1).into(viewHolder.imageView);
            	}
         }

         return rowView;
    }
    
    
    /**
     * Fills the name, price, unit price, gross area and company texts. The unit prices come
     * already computed on the item (usoldprice, urentprice) and are not derived here.
     */
    public View getView_glistcis(int position, View convertView, ViewGroup parent){
         ViewHolder_glistcis viewHolder;
         View rowView;

         if(convertView!=null){
            rowView=convertView;
            viewHolder=(ViewHolder_glistcis) rowView.getTag();
         }
         else {
            viewHolder = new ViewHolder_glistcis();
            LayoutInflater inflater=context.getLayoutInflater();
            rowView=inflater.inflate(R.layout.rowlayout_glistcis,null,true);
            viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
            viewHolder.textViewPrice = (TextView) rowView.findViewById(R.id.price);
            viewHolder.textViewUprice = (TextView) rowView.findViewById(R.id.uprice);
            viewHolder.textViewGarea = (TextView) rowView.findViewById(R.id.garea);
            viewHolder.textViewCompany = (TextView) rowView.findViewById(R.id.company);
            viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
            rowView.setTag(viewHolder);
         }

        {
        	// Reads list_glistcis by position, and the item replaces the shared glistcisAItem
        	// field.
        	glistcisAItem=list_glistcis.get(position);
        	 
    	 if(list_glistcis!=null){
    		 viewHolder.textViewName.setText(
    			        String.format("%s",
    			        		Appli.display_text(glistcisAItem.namec)
    			        	)
    			        );
    		 // glistcis_listtypeControl "0" shows sale prices and "1" shows rent prices. Any other
    		 // value leaves both price texts as they were.
    		 if(MapClient_Setting.glistcis_listtypeControl.equals("0"))
    		 {
		    	 viewHolder.textViewPrice.setText(Appli.display_soldprice(glistcisAItem.soldprice));
		    	 viewHolder.textViewUprice.setText(String.format("(%s)",
							Appli.display_uprice(glistcisAItem.usoldprice)));
    		 } else if(MapClient_Setting.glistcis_listtypeControl.equals("1")){
		    	 viewHolder.textViewPrice.setText(Appli.display_rentprice(glistcisAItem.rentprice));
		    	 viewHolder.textViewUprice.setText(String.format("(%s)",
							Appli.display_uprice(glistcisAItem.urentprice)));
    		 }

        	 viewHolder.textViewGarea.setText(Appli.display_area(glistcisAItem.garea));
    		 viewHolder.textViewCompany.setText(Appli.display_company(glistcisAItem.adtype_comp));
    		 // adtype_comp must not be null here. "R" colours the company text blue, and every
    		 // other value colours it red.
    		 if(glistcisAItem.adtype_comp.equals("R"))
    			 viewHolder.textViewCompany.setTextColor(Color.BLUE);
    		 else
    			 viewHolder.textViewCompany.setTextColor(Color.RED);
    		 
        	 
            
			if(glistcisAItem.img1 != null && !glistcisAItem.img1.trim().equals(""))
			{		 
				// Image links store "~" where the URL needs "&", so each "~" is turned back before
				// loading. This is the reverse of the key mapping in ImageDownloader_Downloaded.
				Glide.with(context).load(glistcisAItem.img1.replace("~", "&")).into(viewHolder.imageView);

			}
        }
         }

         return rowView;
    }
	/**
	 * ImageDownloader calls this when a download ends. A null url or null drawable is ignored.
	 * Otherwise the drawable is stored under the URL with each "&" turned into "~", and only the
	 * first drawable per key is kept.
	 */
	@Override
	public void ImageDownloader_Downloaded(String url, Drawable result) {
		if(url != null && result != null)
    		if(!drawableMap.containsKey(url.replace("&", "~")))
    		{
    			Log.d("20130614", String.format("20130614 key no %s", url.replace("&", "~")));
    			drawableMap.put(url.replace("&", "~"), result);
    		} else {
    			Log.d("20130614", String.format("20130614 key yes %s", url.replace("&", "~")));
    		}
		
	}
	
	
	/**
	 * Caches the child views of one glistcis row so that recycled rows skip findViewById.
	 */
	static class ViewHolder_glistcis {
        public TextView textViewName;
        public TextView textViewPrice;
        public TextView textViewUprice;
        public TextView textViewGarea;
        public TextView textViewCompany;
        public ImageView imageView;
    }
	static class ViewHolder_gi{
		public ImageView imageView;
		public TextView textViewName;
	}
	static class ViewHolder_gi_no_image{
		public TextView textViewName;
	}
    /**
     * Holds the child views of one glist row; the builder assigns the name, price, area and image
     * views.
     */
    static class ViewHolder_glist {
        public TextView textViewName;
        public TextView textViewPrice;
        public TextView textViewUprice;
        public TextView textViewGarea;
        public TextView textViewNarea;
        public ImageView imageView;
    }
    static class ViewHolder_gocfood00{
		public ImageView imageView;
		public TextView textViewName;
		public TextView textViewFoodCat;
		public ImageView imageViewFoodGood;
		public TextView textViewFoodGood;
		public ImageView imageViewFoodBad;
		public TextView textViewFoodBad;
	}
    /**
     * Extends the gocfood00 holder with the coupon texts, icons and the TableRow whose visibility
     * switches per item.
     */
    static class ViewHolder_gocfood00_coupon{
		public ImageView imageView;
		public TextView textViewName;
		public TextView textViewFoodCat;
		public ImageView imageViewFoodGood;
		public TextView textViewFoodGood;
		public ImageView imageViewFoodBad;
		public TextView textViewFoodBad;
        public TextView textViewTablemapText;
        public TextView textViewGiftText;
        private ImageView ivTableMap;
        private ImageView ivGift;
        private TableRow trCoupon;
	}
}
