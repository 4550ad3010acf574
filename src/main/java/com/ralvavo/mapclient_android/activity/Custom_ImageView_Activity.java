/*
 * Shows one image, or steps through a list of images, fetched by URL into a Custom_ImageView under
 * a title bar. onCreate reads the intent extras and picks a layout based on whether a caption
 * exists. With no caption and more than one image, it adds previous and next segmented buttons,
 * then starts the first fetch through DrawableManager. The two navigation handlers move
 * current_index, fetch again and rewrite the "(n/total)" counter. onConfigurationChanged stores
 * the new display size in MapClient_Setting and fetches the current image again, so all four
 * methods share current_index, images_url and drawableManager.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvavo.mapclient_android.Custom_ImageView;
import com.ralvavo.mapclient_android.DrawableManager;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.SegmentedControlButton;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.util.ArrayList;

public class Custom_ImageView_Activity extends Activity {
	/**
	 * Created lazily in onCreate, and only when there is an image URL to fetch; every later fetch
	 * reuses this one instance.
	 */
	private DrawableManager drawableManager=null;
	private Custom_ImageView custom_ImageView=null;
	private TextView topbarTextView1=null;
	private String caption=null;
	private String imageUrl=null;
	/**
	 * Zero-based position in images_url; the title shows it plus one.
	 */
	private int current_index=0;
	/**
	 * Filled from the "listOfImage" extra; when present, its first entry replaces the single "url"
	 * extra.
	 */
	private ArrayList<String>images_url=null;
	private ArrayList<String>captions=null;
	
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("_____","Custom_ImageView_Activity");
        Display display = getWindowManager().getDefaultDisplay();
        // The display size goes into shared static settings before the layout is inflated;
        // onConfigurationChanged refreshes the same two fields after rotation.
        MapClient_Setting.currentWidth_custom_imageView=display.getWidth();						//canvas 寬 
		MapClient_Setting.currentHeight_custom_imageView=display.getHeight();
		
		String title="";
		Bundle extra=getIntent().getExtras();
		// getExtras is used directly, so callers must pass extras; Gbus_Detail_Activity passes
		// only "url", which leaves title, caption and both lists null.
		title=extra.getString("title");
		imageUrl=extra.getString("url");
		caption=extra.getString("caption");
		images_url=extra.getStringArrayList("listOfImage");
		if(images_url!=null){
			// A list must hold at least one entry, because get(0) runs as soon as the list is
			// non-null.
			imageUrl=images_url.get(0);
		}
		captions=extra.getStringArrayList("listOfCaption");
		if(captions!=null){
			caption=captions.get(0);
		}
        // get_layout reads caption, so caption must be settled from both extras before this call.
        setContentView(get_layout());																	//xml 
        custom_ImageView=(Custom_ImageView)findViewById(get_image());
        // Navigation buttons are only built on the no-caption layout; with a caption, even a
        // multi-image list gets no buttons here.
        if(caption==null){	//無caption，須解置底
        	if(images_url==null){
        		custom_ImageView.bringToFront();														//imageview 置前 
        	}else
        	if(images_url!=null){
        		final RadioGroup  radioItems=(RadioGroup) findViewById(R.id.radioItems);					//預設button
	        	// A one-image list adds no buttons and leaves the radio group as its layout
	        	// defines it.
	        	if(images_url.size()>1){
	        		radioItems.setVisibility(View.VISIBLE);
	    			radioItems.setOrientation(LinearLayout.HORIZONTAL);
	    			// The group gets three segments in order: a blank centre piece, then previous,
	    			// then next, each resolving its icons by resource name.
	    			SegmentedControlButton controlButton=new SegmentedControlButton(Custom_ImageView_Activity.this);
	        		controlButton.setText("");
	        		controlButton.LeftCenterRight="CenterCenter";
	    			radioItems.addView(controlButton);
	    			controlButton=new SegmentedControlButton(Custom_ImageView_Activity.this);
	        		controlButton.setText("");
	        		controlButton.iconID=this.getResourceID("drawable/btn_arrow2_previous");						//按鈕圖
	        		controlButton.iconID2=this.getResourceID("drawable/btn_arrow2_previous");
	        		controlButton.LeftCenterRight="Right";
	    			radioItems.addView(controlButton);
	    			controlButton.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							radioItems_previous_onClick();
						}
					});
	    			controlButton=new SegmentedControlButton(Custom_ImageView_Activity.this);
	        		controlButton.setText("");
	        		controlButton.iconID=this.getResourceID("drawable/btn_arrow2_next");					//按鈕圖
	        		controlButton.iconID2=this.getResourceID("drawable/btn_arrow2_next");
	        		controlButton.LeftCenterRight="Right";
	    			radioItems.addView(controlButton);
	    			controlButton.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							radioItems_next_onClick();
						}
					});
	            }
        	}
        }
        ImageView topbarimageview=(ImageView)findViewById(get_topbarimageview());
        topbarimageview.bringToFront();
        topbarTextView1=(TextView)findViewById(get_topbar());
        topbarTextView1.bringToFront();
    	ImageView left_back=(ImageView)findViewById(get_back());
    	left_back.bringToFront();
    	left_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	try {
			if(topbarTextView1!=null){
				if(images_url!=null){
					// For the first of three images this shows the photo string followed by
					// "(1/3)"; any exception is swallowed and the layout's text stays.
					topbarTextView1.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo), current_index+1 , images_url.size()));
				}else{
					if(title==null){
						topbarTextView1.setText(String.format("%s", getResources().getString(R.string.MapClient_Photo)));
					}else{
						topbarTextView1.setText(String.format("%s", title));
					}
				}
			}
		} catch (Exception e) {
		}
		
		if(caption!=null){
			// The caption view is only looked up when a caption exists, and the null check covers
			// a layout that lacks it.
			TextView textView2=(TextView)findViewById(R.id.textview_caption);
			if(textView2!=null){
				textView2.setVisibility(TextView.VISIBLE);
				textView2.setText(caption);
				textView2.setBackgroundColor(getResources().getColor(R.color.grey));
			}
		}
		
		// imageUrl is null when neither "url" nor a list was passed, and then nothing is fetched.
		// The manager is only created on this path, and the navigation handlers below use it without a check.
		if(imageUrl!=null){
			if(drawableManager==null){
				drawableManager=new DrawableManager();
			}
			if(custom_ImageView!=null){
        		drawableManager.fetchDrawableOnThread(imageUrl.trim(), null,null,null,custom_ImageView); 
	    	}
		}
    }
    
    /**
     * Steps back with wraparound: with three images, index 0 becomes 2, and 2 becomes 1.
     */
    public void radioItems_previous_onClick(){
    	if(images_url!=null){
			if(current_index==0){
				current_index=images_url.size()-1;
			}else{
				current_index--;
			}
			
			if(current_index<images_url.size()){
				if(custom_ImageView!=null){
	        		drawableManager.fetchDrawableOnThread(images_url.get(current_index).trim(), null,null,null,custom_ImageView); 
		    	}
			}
			
			try {
				if(topbarTextView1!=null){
					topbarTextView1.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo), current_index+1 , images_url.size()));
				}
			} catch (Exception e) {
			}
			
		}
    }
    
    /**
     * Steps forward with wraparound: with three images, index 2 becomes 0, and 0 becomes 1.
     */
    public void radioItems_next_onClick(){
    	if(images_url!=null){
			if(current_index<images_url.size()-1){
				current_index++;
			}else{
				current_index=0;
			}
			
			if(current_index<images_url.size()){
				if(custom_ImageView!=null){
	        		drawableManager.fetchDrawableOnThread(images_url.get(current_index).trim(), null,null,null,custom_ImageView); 
		    	}
			}
			
			try {
				if(topbarTextView1!=null){
					topbarTextView1.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo), current_index+1 , images_url.size()));
				}
			} catch (Exception e) {
			}
			
		}
    }
    
    /**
     * Android calls this only when the manifest lets the activity handle the change itself;
     * otherwise the activity is recreated and onCreate runs again.
     */
    @Override
    public void onConfigurationChanged(final Configuration configuration) {
    	super.onConfigurationChanged(configuration);
    	Display display = getWindowManager().getDefaultDisplay();
    	// Both the general screen size and the image view's own size are refreshed, because
    	// onCreate only set the latter.
    	MapClient_Setting.setCurrentWidth( display.getWidth() );
		MapClient_Setting.setCurrentHeight( display.getHeight() );
    	
    	MapClient_Setting.currentWidth_custom_imageView=display.getWidth();						//canvas 寬 
		MapClient_Setting.currentHeight_custom_imageView=display.getHeight();
		
    	if(custom_ImageView!=null){
    		
    		// In list mode imageUrl is resynced to current_index, so rotation reloads the image
    		// being viewed rather than the first one.
    		if(images_url!=null&&current_index<images_url.size()){
    			imageUrl=images_url.get(current_index);
    		}
    		if(imageUrl==null){
    			return;
    		}
    		
    		drawableManager.fetchDrawableOnThread(imageUrl.trim(), null,null,null,custom_ImageView); 
    	}
	}
    
    /**
     * Resolves a "type/name" string against this app's package; getIdentifier returns 0 for an
     * unknown name, and -1 is returned only if the lookup throws.
     */
    public int getResourceID(String string){
    	try {
			return getResources().getIdentifier(string, null, getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
    }
    
    /**
     * The no-caption layout is chosen whenever caption is still null after both caption extras are
     * read.
     */
    private int get_layout() {
		if(caption==null){	//無caption，須解置底
			return R.layout.custom_imageview_main_no_caption;
		}else{
			return R.layout.custom_imageview_main;
		}
	}
    
    private int get_back() {
		return R.id.left_back;
	}
    
    /**
     * This and the other id getters must name views present in both layouts, since onCreate looks
     * them up whichever layout was chosen.
     */
    private int get_image() {
		return R.id.imageView;
	}
    
    private int get_topbar() {
		return R.id.topbarTextView1;
	}
    
    private int get_topbarimageview() {
		return R.id.topbarbackground;
	}
    
}
