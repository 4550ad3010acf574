/*
 * Builds list rows for several listing categories from one ArrayAdapter. The cat string picks both
 * the row layout handed to the superclass and the getView variant that fills each row. The names
 * array fixes the row count, and each variant reads its data at the same position from the typed
 * list for its category (list_glist, list_glistcis or list_gi). Rows with an image URL either take
 * a Drawable already held in drawableMap or start an ImageDownloader with this adapter as its
 * callback. ImageDownloader_Downloaded then stores the result, so later rows with that URL use it
 * directly. Most variants reuse convertView through a ViewHolder kept in the row's tag.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

/**
 * Acts as the callback for ImageDownloader: each download started from a getView variant passes
 * this adapter, and the finished Drawable comes back through ImageDownloader_Downloaded.
 */
public class MyArrayAdapter_Thumbnail extends ArrayAdapter<String> implements ImageDownloader_Interface{
	/**
	 * Activity whose layout inflater builds every row and whose resources supply the price labels
	 * and the fallback header strings.
	 */
	private Activity context;
	private int imageGetting = 0;
    /**
     * Set once in the constructor. For gi categories it chooses both the image or no-image layout
     * and the matching getView variant, so the two stay in step.
     */
    private boolean haveImage = true;
    private int view_called_times = 0;
    //special for glist
    private List<GlistAItem> list_glist;
    /**
     * Current glist item, set by getView_glist just before its fields are read. It is shared
     * across calls and only reflects the row filled most recently.
     */
    private GlistAItem glistAItem;
	
	//special for glistcis
    private List<GlistcisAItem> list_glistcis;
    private GlistcisAItem glistcisAItem;
	
	//special for gtran
	private List<GtranAItem> list_gtran;
    private GtranAItem gtranAItem;
	
	//special for gbus
	private List<GbusAItem> list_gbus;
    private GbusAItem gBusAItem;
	
    //special for gi
    private List<GiAItem> list_gi;
    /**
     * Current gi item. getView_gocfood00 sets it, and the two gocfood00 row builders read it
     * without fetching it again, so they rely on being called through that method.
     */
    private GiAItem giAItem;

    // special for gcensus
  	private List<GcensusAItem> list_gcensus;


    /**
     * Backs the ArrayAdapter, so its length is the number of rows the list asks for.
     */
    private String[] names;
    private String[] images_thumbnail;
    /**
     * Category key compared with equals in getLayoutID and getView, so it must not be null.
     */
    private String cat;

    /**
     * Drawable cache keyed by image URL, where each "&" of a downloaded URL is stored as "~". It
     * is filled only by ImageDownloader_Downloaded and read by the getView variants. A key that is
     * absent makes the row start another download.
     */
    private final HashMap<String,Drawable> drawableMap = new HashMap<String,Drawable>();
    
    /**
     * Takes every category's list at once. Rows are built only from the list that matches cat,
     * read at the same position as names, so that list needs at least names.length entries.
     */
    public MyArrayAdapter_Thumbnail(Activity context,
    		String cat,boolean haveImage,String[] names,
    		List<GlistAItem> list_glist,
    		List<GlistcisAItem> list_glistcis,
    		List<GtranAItem> list_gtran,
    		List<GbusAItem> list_gbus,
    		List<GiAItem> list_gi,
    		String[] images_thumbnail
    		) {
    	
      // getLayoutID is static because no instance field can be read before super() returns. Its id
      // becomes the ArrayAdapter's row layout, while names supplies the items and their count.
      super(context, getLayoutID(cat, haveImage), names);
      this.haveImage = haveImage;
      this.context = context;
      this.cat = cat;
      this.names = names;
      
      //glist
      this.list_glist = list_glist;
      
      
      //glistcis
      this.list_glistcis = list_glistcis;
	  
      
      //gtran
      this.list_gtran = list_gtran;
	  
      //gbus
      this.list_gbus = list_gbus;
  	
      //gi
  	  this.list_gi = list_gi;

      this.images_thumbnail = images_thumbnail;
      
      
       
    }
    
    //convert cat into layout id
    public static int getLayoutID(String cat,boolean haveImage){
    	
    	// Maps cat to a row layout by exact match, checked in order. gi categories are recognised
    	// by MapClient_Setting.check_giCategory, and an unknown cat such as "xyz" falls back to
    	// rowlayout_glist.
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
	    	// Uses the same haveImage test as getView, so the layout id and the row actually
	    	// inflated agree.
	    	if (haveImage){
	    		return R.layout.rowlayout_gi;
	    	}
	    	else{
	    		return R.layout.rowlayout_gi_no_image;
	    	}
	    }
	    else if(cat.equals("MultiImage_ListView_Activity"))
	    	return R.layout.layout_template_thumbnail;
	    else	
	    	return R.layout.rowlayout_glist;
    }
    
     
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	// gtran, gbus and MultiImage_ListView_Activity get their own layout ids in getLayoutID.
    	// Here they reach the final else and are drawn by getView_glistcis with the glistcis
    	// layout.
    	if(cat.equals("glistcis"))
    		return getView_glistcis(position,convertView, parent);
    	else if(cat.equals("glist"))
    		return getView_glist(position,convertView, parent);
        else if(cat.equals("gocfood00"))
      		return getView_gocfood00(position,convertView, parent);
        else if(MapClient_Setting.check_giCategory(cat))
        {
        	if(haveImage)
        		return getView_gi(position,convertView, parent);
        	else{
        		return getView_gi_no_image(position,convertView, parent);
        	}
        }
    	else // default = glistcis
    		return getView_glistcis(position,convertView, parent);
   
 
    }
    
	public View getView_gocfood00(int position, View convertView, ViewGroup parent) {
		
		// Fetches the item once and leaves it in giAItem for whichever builder runs next.
		giAItem = list_gi.get(position);
		
		// Either coupon field being non-null is enough to pick the coupon layout. For example,
		// c254i null with c254j set still gives the coupon row.
		if((giAItem.c254i!=null)||(giAItem.c254j!=null))
			return getView_gocfood00_coupon(position,convertView,parent);
		else
			return getView_gocfood00_no_coupon(position,convertView,parent);
	}
	
	public View getView_gocfood00_no_coupon(int position,View convertView, ViewGroup parent) {
        		
		View rowView=null;
		ViewHolder_gocfood00 viewHolder;
		// A new row is inflated on every call and convertView is not consulted, so a recycled row
		// of the other gocfood00 layout is never reused here.
		rowView = context.getLayoutInflater().inflate(R.layout.rowlayout_gocfood00, null,true);
		
		// configure view holder
        viewHolder = new ViewHolder_gocfood00();
       
        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
        viewHolder.textViewFoodCat = (TextView) rowView.findViewById(R.id.foodcat);
        viewHolder.imageViewFoodGood = (ImageView) rowView.findViewById(R.id.foodgoodicon);
        viewHolder.textViewFoodGood = (TextView) rowView.findViewById(R.id.foodgood);
        viewHolder.imageViewFoodBad = (ImageView) rowView.findViewById(R.id.foodbadicon);
        viewHolder.textViewFoodBad = (TextView) rowView.findViewById(R.id.foodbad);
        
        rowView.setTag(viewHolder);
                
        // Fields come from the item fetched by getView_gocfood00. The name shows namec, else
        // namee, else empty text.
        if(position < list_gi.size()) {
        	//name
        	if(giAItem.namec!=null)
        		viewHolder.textViewName.setText(giAItem.namec);
        	else if(giAItem.namee!=null)
        		viewHolder.textViewName.setText(giAItem.namee);
        	else
        		viewHolder.textViewName.setText("");
        	
        	//cuisine
        	viewHolder.textViewFoodCat.setText(giAItem.c254a);
        	 
        	//foodgood
	        viewHolder.textViewFoodGood.setText(giAItem.c50b);
	        
	        //foodbad
	        viewHolder.textViewFoodBad.setText(giAItem.c50c);
	        
	        
	        
	        // Download image in background
	        if( (giAItem.photolink != null)&&(!giAItem.photolink.trim().equals(""))){
	        	// A cached drawable is shown at once. Otherwise a download starts with this
	        	// adapter and the row's ImageView. Null, empty or whitespace-only links skip both
	        	// steps.
	        	if(!drawableMap.containsKey(giAItem.photolink)){
	        		new ImageDownloader(this,giAItem.photolink,viewHolder.imageView);
	        	}else{
	        		 viewHolder.imageView.setImageDrawable(drawableMap.get(giAItem.photolink));
	        	}
	      	}
        }
        
        return rowView;
        
    }
	
	/**
	 * Views looked up once for a no-coupon gocfood00 row.
	 */
	static class ViewHolder_gocfood00 {
	    public ImageView imageView;
	    public TextView textViewName;
	    public TextView textViewFoodCat;
	    public ImageView imageViewFoodGood;
	    public TextView textViewFoodGood;
	    public ImageView imageViewFoodBad;
	    public TextView textViewFoodBad;
    }
	
    public View getView_gocfood00_coupon(int position,View convertView, ViewGroup parent) {
    	
		View rowView = null;
		ViewHolder_gocfood00_coupon viewHolder;
		// The coupon layout adds table-map and gift text views to the fields of the no-coupon row.
		rowView = context.getLayoutInflater().inflate(R.layout.rowlayout_gocfood00_coupon, null,true);
		
		// configure view holder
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
        
		rowView.setTag(viewHolder);
        
        
        // Besides the fields shared with the no-coupon row, this branch fills the table-map and
        // gift texts from c254e and c254f. When either is null, it falls back to a string
        // resource.
        if(position < list_gi.size()) {
        	
        	//name
        	if(giAItem.namec!=null)
        		viewHolder.textViewName.setText(giAItem.namec);
        	else if(giAItem.namee!=null)
        		viewHolder.textViewName.setText(giAItem.namee);
        	else
        		viewHolder.textViewName.setText("");
        	
        	//cuisine
        	viewHolder.textViewFoodCat.setText(giAItem.c254a);
        	 
        	//foodgood
	        viewHolder.textViewFoodGood.setText(giAItem.c50b);
	        
	        //foodbad
	        viewHolder.textViewFoodBad.setText(giAItem.c50c);
	        
	        // Download image in background
	        if( (giAItem.photolink != null)&&(!giAItem.photolink.trim().equals(""))){
	        	// Same cache-or-download step as the no-coupon row, keyed by photolink.
	        	if(!drawableMap.containsKey(giAItem.photolink)){
	        		new ImageDownloader(this,giAItem.photolink,viewHolder.imageView);
	        	}else{
	        		 viewHolder.imageView.setImageDrawable(drawableMap.get(giAItem.photolink));
	        	}
	        }
	        
	        //tablemaptext = c254e
	        if(giAItem.c254e!=null)
	        	viewHolder.textViewTablemapText.setText(giAItem.c254e);
	        else
	        	viewHolder.textViewTablemapText.setText(this.context.getResources().getString(R.string.MapClient_OpenRiceTableMapHeader));
	        	
	        //gifttext (either coupon/gift) = c254f
	        if(giAItem.c254f!=null)
	        	viewHolder.textViewGiftText.setText(giAItem.c254f);
	        else
	        	viewHolder.textViewGiftText.setText(this.context.getResources().getString(R.string.MapClient_OpenRiceCouponHeader));
	    
	     
	        
        }
        
        return rowView;
        
    }
    
    /**
     * Views looked up once for a coupon gocfood00 row, including the table-map and gift texts.
     */
    static class ViewHolder_gocfood00_coupon {
        public ImageView imageView;
        public TextView textViewName;
        public TextView textViewFoodCat;
	    public ImageView imageViewFoodGood;
	    public TextView textViewFoodGood;
	    public ImageView imageViewFoodBad;
	    public TextView textViewFoodBad;
	    public TextView textViewTablemapText;
	    public TextView textViewGiftText;
    }
    
    
    /**
     * Reuses convertView when one is given, taking its ViewHolder from the tag. This relies on
     * recycled rows coming from this same layout, which holds while cat and haveImage stay fixed
     * for the adapter.
     */
    public View getView_gi(int position,View convertView, ViewGroup parent) {
        View rowView=convertView;
        
        ViewHolder_gi viewHolder;
        
        if(rowView != null) {
        	viewHolder = (ViewHolder_gi) rowView.getTag();
        }else{
	        rowView = context.getLayoutInflater().inflate(R.layout.rowlayout_gi, null,true);
	        
	        // configure view holder
	        viewHolder = new ViewHolder_gi();
	           
	        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
	        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
	        
	       
	           
	        rowView.setTag(viewHolder);
        }
        
        giAItem = list_gi.get(position);
        
        if(list_gi != null) {
        	//name
        	if(giAItem.namec!=null)
        		viewHolder.textViewName.setText(giAItem.namec);
        	else if(giAItem.namee!=null)
        		viewHolder.textViewName.setText(giAItem.namee);
        	else
        		viewHolder.textViewName.setText("");
        	 
	       
	        // Cleared first so a recycled row does not keep the previous item's picture while the
	        // new one is looked up or downloaded. Items without a photolink then show no image.
	        viewHolder.imageView.setImageDrawable(null);
	        // Download image in background
	        if( (giAItem.photolink != null)&&(!giAItem.photolink.trim().equals(""))){
	        	if(!drawableMap.containsKey(giAItem.photolink)){
	        		new ImageDownloader(this,giAItem.photolink,viewHolder.imageView);
	        	}else{
	        		 viewHolder.imageView.setImageDrawable(drawableMap.get(giAItem.photolink));
	        	}
	        }
        }
        
        return rowView;
        
    }
    
    /**
     * Views looked up once for a gi row with an image.
     */
    static class ViewHolder_gi {
        public ImageView imageView;
        public TextView textViewName;
    }
    
    /**
     * Same reuse pattern as getView_gi, but fills only the name text and does no image handling.
     */
    public View getView_gi_no_image(int position,View convertView, ViewGroup parent) {
        View rowView=convertView;
        
        ViewHolder_gi_no_image viewHolder;
        
        if(rowView != null) {
        	viewHolder = (ViewHolder_gi_no_image) rowView.getTag();
        }else{
	        rowView = context.getLayoutInflater().inflate(R.layout.rowlayout_gi_no_image, null,true);
	        
	        // configure view holder
	        viewHolder = new ViewHolder_gi_no_image();
	           
	        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
	        
	       
	           
	        rowView.setTag(viewHolder);
        }
        
        giAItem = list_gi.get(position);
        
        if(list_gi != null) {
        	//name
        	if(giAItem.namec!=null)
        		viewHolder.textViewName.setText(giAItem.namec);
        	else if(giAItem.namee!=null)
        		viewHolder.textViewName.setText(giAItem.namee);
        	else
        		viewHolder.textViewName.setText("");
        }
        
        return rowView;

    }
    
    /**
     * Holds the only view the no-image gi row fills.
     */
    static class ViewHolder_gi_no_image {
        public TextView textViewName;
    }
    
    /**
     * Builds a glist row. The name joins cdisp, cy and cx through Appli helpers. The price and
     * area texts depend on MapClient_Setting.glist_listtype, and img1 is loaded through the shared
     * cache.
     */
    public View getView_glist(int position,View convertView, ViewGroup parent) {
    	
    	ViewHolder_glist viewHolder;
      
        View rowView=convertView;
        if(rowView != null) {
        	viewHolder = (ViewHolder_glist) rowView.getTag();
        }else{
	        rowView = context.getLayoutInflater().inflate(R.layout.rowlayout_glist, null,true);
	        
	        // configure view holder
	        viewHolder = new ViewHolder_glist();
	           
	        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
	        viewHolder.textViewPrice = (TextView) rowView.findViewById(R.id.price);
	        viewHolder.textViewGarea = (TextView) rowView.findViewById(R.id.garea);
	        viewHolder.textViewNarea = (TextView) rowView.findViewById(R.id.narea);
	        
	        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
	         
	           
	        rowView.setTag(viewHolder);
        }
        
        glistAItem = list_glist.get(position);
        
        
        if(list_glist != null) {
        	viewHolder.textViewName.setText(String.format("%s%s%s", 
        			Appli.display_text(glistAItem.cdisp),
        			Appli.display_cy(glistAItem.cy),
        			Appli.display_cx(glistAItem.cx)));
	       
	       // "0" shows sale prices, split further by whether mkttype is "HOSSEC". "1" shows rent
	       // prices, with each area view getting rentprice divided by that area. Any other value
	       // leaves the price and area texts as they were.
	       if(MapClient_Setting.glist_listtype.equals("0")){
	    	   
	    	   //soldprice narea garea
	    	   //------------------------------------------------------------
	    	   if( (glistAItem.mkttype!=null)&& (glistAItem.mkttype.equals("HOSSEC")) )
		       {
		    	   //soldprice
		    	   //------------------------------------------------------------
		    	   //prepare sold+hos price
		    	   //------------------------------------------------------------------
				   String tempsoldprice="";
				   // Each part holds one formatted price with its long label, or stays empty when
				   // that price is null or empty.
				   String temphosprice="";
				   String tempsold_hos_price="";
				   
				   if ((glistAItem.soldprice!=null)&&(!glistAItem.soldprice.equals("")))
					{
				    	tempsoldprice = String.format("%s (%s)", 
				    			Appli.display_soldprice(glistAItem.soldprice),
				    			this.context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Long));
				   }
					
				   if ((glistAItem.HOSprice!=null)&&(!glistAItem.HOSprice.equals("")))
					{
				    	temphosprice = String.format("%s (%s)", 
				    			Appli.display_soldprice(glistAItem.HOSprice),
				    			this.context.getResources().getString(R.string.MapClient_HOS_PRICE_Long));
				   }
				   
				   // Joins the two parts and drops any empty one. Sold only gives the sold text,
				   // HOSprice only gives its text, both give them separated by one space, and
				   // neither gives an empty string.
				   if (tempsoldprice.equals("")){
				   		tempsold_hos_price = String.format("%s",temphosprice);
				   }else{
				   		if (temphosprice.equals("")){
				   			tempsold_hos_price = String.format("%s",tempsoldprice);
				   		}else{
				   			tempsold_hos_price = String.format("%s %s",tempsoldprice,temphosprice);
				   		}
				   }
				   //------------------------------------------------------------				   
				   //prepare sold+hos price, end
		    	   //------------------------------------------------------------------
				   viewHolder.textViewPrice.setText(tempsold_hos_price);
				   
				    //narea
			    	//------------------------------------------------------------
				   //prepare sold+hos narea
			    	//------------------------------------------------------------------
				   tempsoldprice="";
				   // The same three strings are reset and reused for the unit prices per narea.
				   temphosprice="";
				   tempsold_hos_price="";
				   // The unit price is the price divided by narea, rounded to the nearest whole
				   // number. With soldprice "5000000" and narea "400" the result is 12500, passed
				   // as "12500" to Appli.display_uprice. The "0" checks skip the part when the
				   // stored text is exactly "0".
				   if ((glistAItem.soldprice!=null)&&(!glistAItem.soldprice.equals(""))&&(!glistAItem.soldprice.equals("0"))&&(glistAItem.narea!=null)&&(!glistAItem.narea.equals("0")))
					{
						tempsoldprice = String.format("%s(%s)", 
								Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.narea)))),
								this.context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Short));
				   }
					
				   // HOSprice uses the same narea division. For example, HOSprice "4000000" with
				   // narea "400" gives 10000 with the short HOSprice label.
				   if ((glistAItem.HOSprice!=null)&&(!glistAItem.HOSprice.equals("0"))&&(glistAItem.narea!=null)&&(!glistAItem.narea.equals("0")))
					{
					   temphosprice = String.format("%s(%s)", 
						   Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.HOSprice)/Double.parseDouble(glistAItem.narea)))),
						   this.context.getResources().getString(R.string.MapClient_HOS_PRICE_Short));
				   }
				   
				   // Same joining rule as the price line. The result appears in brackets after the
				   // formatted narea.
				   if (tempsoldprice.equals("")){
				   		tempsold_hos_price = String.format("%s",temphosprice);
				   }else{
				   		if (temphosprice.equals("")){
				   			tempsold_hos_price = String.format("%s",tempsoldprice);
				   		}else{
				   			tempsold_hos_price = String.format("%s %s",tempsoldprice,temphosprice);
				   		}
				   }
				   //------------------------------------------------------------				   
				   //prepare sold+hos narea, end
			   		//------------------------------------------------------------------

				   viewHolder.textViewNarea.setText(String.format("%s (%s)",
				  			Appli.display_narea(glistAItem.narea),
				  			tempsold_hos_price));
				    //garea
				    //------------------------------------------------------------
				    //prepare sold+hos garea
				    //------------------------------------------------------------------
					tempsoldprice="";
					// Reset again for the garea unit prices, which are built like the narea ones
					// but divide by garea.
					temphosprice="";
					tempsold_hos_price="";

					// With soldprice "5000000" and garea "500" the sold part becomes 10000 with
					// the short label.
					if ((glistAItem.soldprice!=null)&&(!glistAItem.soldprice.equals(""))&&(!glistAItem.soldprice.equals("0"))&&(glistAItem.garea!=null)&&(!glistAItem.garea.equals("0")))
					{
						tempsoldprice = String.format("%s(%s)", 
								Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.garea)))),
								this.context.getResources().getString(R.string.MapClient_NON_HOS_PRICE_Short));
					}

					if ((glistAItem.HOSprice!=null)&&(!glistAItem.HOSprice.equals("0"))&&(glistAItem.garea!=null)&&(!glistAItem.garea.equals("0")))
					{
						temphosprice = String.format("%s(%s)", 
								Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.HOSprice)/Double.parseDouble(glistAItem.garea)))),
								this.context.getResources().getString(R.string.MapClient_HOS_PRICE_Short));
					}

					// Same joining rule. The result follows the formatted garea in brackets.
					if (tempsoldprice.equals("")){
						tempsold_hos_price = String.format("%s",temphosprice);
					}else{
						if (temphosprice.equals("")){
							tempsold_hos_price = String.format("%s",tempsoldprice);
						}else{
							tempsold_hos_price = String.format("%s %s",tempsoldprice,temphosprice);
						}
					}
					//------------------------------------------------------------				   
					//prepare sold+hos garea, end
						//------------------------------------------------------------------
					viewHolder.textViewGarea.setText(String.format("%s (%s)",
							Appli.display_garea(glistAItem.garea),
							tempsold_hos_price));
					
		       }
	    	   else{
	    		    // Outside HOSSEC, each area view is set only when both the sold price and that
	    		    // area are non-null and not "0", and is cleared otherwise.
	    		    viewHolder.textViewPrice.setText(Appli.display_soldprice(glistAItem.soldprice));
			    
			        // Math.round returns a long that is cast to int before Integer.toString. For
			        // example, soldprice "3500000" over narea "700" passes "5000" on.
			        if ((glistAItem.soldprice!=null)&&(!glistAItem.soldprice.equals("0"))&&(glistAItem.narea!=null)&&(!glistAItem.narea.equals("0")))
			        	viewHolder.textViewNarea.setText(String.format("%s (%s)",
			    		    Appli.display_narea(glistAItem.narea),
			    		    Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.narea))))));
			        else
			        	viewHolder.textViewNarea.setText("");
			    
			        if ((glistAItem.soldprice!=null)&&(!glistAItem.soldprice.equals("0"))&&(glistAItem.garea!=null)&&(!glistAItem.garea.equals("0")))
			        	viewHolder.textViewGarea.setText(String.format("%s (%s)",
			    		    Appli.display_garea(glistAItem.garea),
			    		    Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.soldprice)/Double.parseDouble(glistAItem.garea))))));
			        else
			        	viewHolder.textViewGarea.setText("");
	    	   }	   	    
		       
	       }else if(MapClient_Setting.glist_listtype.equals("1")){
	    	    //rentprice
		    	viewHolder.textViewPrice.setText(Appli.display_rentprice(glistAItem.rentprice));
			   		
		   		//narea
		   		if ((glistAItem.rentprice!=null)&&(!glistAItem.rentprice.equals("0"))&&(glistAItem.narea!=null)&&(!glistAItem.narea.equals("0")))
		   			viewHolder.textViewNarea.setText(String.format("%s (%s)",
		   				Appli.display_narea(glistAItem.narea),
		   				Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.rentprice)/Double.parseDouble(glistAItem.narea))))));
			    
			    //garea
			    if ((glistAItem.rentprice!=null)&&(!glistAItem.rentprice.equals("0"))&&(glistAItem.garea!=null)&&(!glistAItem.garea.equals("0")))
			    	viewHolder.textViewGarea.setText(String.format("%s (%s)",
						Appli.display_garea(glistAItem.garea),
						Appli.display_uprice(Integer.toString((int)Math.round(Double.parseDouble(glistAItem.rentprice)/Double.parseDouble(glistAItem.garea))))));
	       }

	        // Download image in background
	        if( (glistAItem.img1 != null)&&(!glistAItem.img1.trim().equals(""))){
	        	// Same cache-or-download step, using img1 as the cache key and download URL.
	        	if(!drawableMap.containsKey(glistAItem.img1)){
	        		new ImageDownloader(this,glistAItem.img1,viewHolder.imageView);
	        	}else{
	        		 viewHolder.imageView.setImageDrawable(drawableMap.get(glistAItem.img1));
	        	}
	      	}
        }
        
        return rowView;
        
    }
    
    /**
     * Views looked up once per inflated glist row, so recycled rows skip findViewById.
     */
    static class ViewHolder_glist {
        public TextView textViewName;
        public TextView textViewPrice;
        public TextView textViewGarea;
        public TextView textViewNarea;
        public TextView textViewUprice;
        public ImageView imageView;
    }
    
    /**
     * Builds a glistcis row. It also serves every cat that getView matches to no other variant.
     */
    public View getView_glistcis(int position,View convertView, ViewGroup parent) {
    	
        ViewHolder_glistcis viewHolder;
      
        View rowView=convertView;
        if(rowView != null) {
        	viewHolder = (ViewHolder_glistcis) rowView.getTag();
        }else{
	        viewHolder = new ViewHolder_glistcis();
	        
	        rowView = context.getLayoutInflater().inflate(R.layout.rowlayout_glistcis, null,true);
	        
	        // configure view holder
	        
	           
	        viewHolder.textViewName = (TextView) rowView.findViewById(R.id.name);
	        viewHolder.textViewPrice = (TextView) rowView.findViewById(R.id.price);
	        viewHolder.textViewUprice = (TextView) rowView.findViewById(R.id.uprice);
	        viewHolder.textViewGarea = (TextView) rowView.findViewById(R.id.garea);
	        viewHolder.textViewCompany = (TextView) rowView.findViewById(R.id.company);
	        
	        viewHolder.imageView = (ImageView) rowView.findViewById(R.id.icon);
	        
	           
	        rowView.setTag(viewHolder);
        }
        
        glistcisAItem = list_glistcis.get(position);
        
        if(list_glistcis != null) {
        	// The name shows only namec through Appli.display_text.
        	viewHolder.textViewName.setText(String.format("%s", Appli.display_text(glistcisAItem.namec)));
	       
	       // "0" fills the price and bracketed unit price from soldprice and usoldprice. "1" uses
	       // rentprice and urentprice. Any other value leaves both views untouched.
	       if(MapClient_Setting.glistcis_listtypeControl.equals("0")){
		    		 viewHolder.textViewPrice.setText(Appli.display_soldprice(glistcisAItem.soldprice));
				     viewHolder.textViewUprice.setText(String.format("(%s)", Appli.display_uprice(glistcisAItem.usoldprice)));
			    }else if(MapClient_Setting.glistcis_listtypeControl.equals("1")){
	    			viewHolder.textViewPrice.setText(Appli.display_rentprice(glistcisAItem.rentprice));
	    			viewHolder.textViewUprice.setText(String.format("(%s)", Appli.display_uprice(glistcisAItem.urentprice)));
	       }
	    	    
	       viewHolder.textViewGarea.setText(Appli.display_area(glistcisAItem.garea));

	       viewHolder.textViewCompany.setText(Appli.display_company(glistcisAItem.adtype_comp));
	       // adtype_comp must be non-null here because equals is called on it. "R" colours the
	       // company text blue and any other value red. The colour is set on every call, so a
	       // recycled row never keeps the old one.
	       if(glistcisAItem.adtype_comp.equals("R"))
	    	   viewHolder.textViewCompany.setTextColor(Color.BLUE);
	       else
	    	   viewHolder.textViewCompany.setTextColor(Color.RED);

	        // Download image in background
	        if( (glistcisAItem.img1 != null)&&(!glistcisAItem.img1.trim().equals(""))){
	        	if(!drawableMap.containsKey(glistcisAItem.img1)){
	        		// The download URL has each "~" turned into "&", while the cache check above
	        		// uses img1 as stored. The callback turns "&" back into "~" before storing, so
	        		// "a~b" is fetched as "a&b" and cached under "a~b", which matches this lookup
	        		// on later rows.
	        		new ImageDownloader(this,glistcisAItem.img1.replace("~","&"),viewHolder.imageView);
	        	}else{
	        		 viewHolder.imageView.setImageDrawable(drawableMap.get(glistcisAItem.img1));
	        	}
	      	}     
        }
        
        return rowView;
        
    }
    
    /**
     * Views looked up once per inflated glistcis row.
     */
    static class ViewHolder_glistcis {
        public TextView textViewName;
        public TextView textViewPrice;
        public TextView textViewUprice;
        public TextView textViewGarea;
        public TextView textViewCompany;
        public ImageView imageView;
    }
    
    /**
     * Download callback. It ignores a null URL or drawable; otherwise it caches the drawable under
     * the URL with each "&" replaced by "~".
     */
    @Override
	public void ImageDownloader_Downloaded(String str,Drawable drawable) {
		
    	if((str==null)||(drawable==null))
    		return;
    	
    	// An existing key keeps its first drawable, so a second download of the same URL does not
    	// replace it.
    	if(!drawableMap.containsKey(str.replace("&", "~"))){
    		// Logs whether the key was new. The only other difference between the branches is the
    		// put.
    		Log.d("20130614",String.format("20130614 key no %s", str.replace("&", "~")));
    		drawableMap.put(str.replace("&", "~"), drawable);
    	}else{
    		Log.d("20130614",String.format("20130614 key yes %s", str.replace("&", "~")));
    	}
	}
    
}
