/*
 * Shows the detail of the bus route held in MapClient_Setting.gbusAItem. onCreate sets the title
 * and starts an XMLAsync download of the route info feed. XMLDownloaded receives a
 * ListOfGbusRouteDetailAndStop, fills the header from list.get(0) and the stop list from list2,
 * and scrolls near the selected stop. Row clicks open a stop photo in Custom_ImageView_Activity,
 * and row buttons open street view for the stop at the index held in the button's tag. The
 * bookmark and more-detail actions read the same downloaded object, which stays null until the
 * callback has run.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvavo.mapclient_android.Appli;
import com.ralvavo.mapclient_android.BookmarkRecord;
import com.ralvavo.mapclient_android.ListViewAdapter_Template1;
import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfGbusRouteDetailAndStop;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

public class Gbus_Detail_Activity extends Activity implements XMLDownloadInterface {
	/**
	 * Sized to the number of stops in list2, but its slots are never assigned here; the adapter
	 * receives it together with the full result object.
	 */
	private String[] names;
	private ListView listview1=null;
    private ImageGenerator mImageGenerator;
    private ListOfGbusRouteDetailAndStop listOfGbusRouteDetailAndStop;
	private XMLAsync xmlAsync;
	
	/**
	 * Does nothing before the download fills the result. After that, the first route record
	 * supplies the id, name and route number, while ord comes from gbusAItem.
	 */
	public void gbus_buttonAddBookmark_onclick(View view){
		if(listOfGbusRouteDetailAndStop!=null){
			if(listOfGbusRouteDetailAndStop.list!=null){
				MapClient_Setting.addBookmark(new BookmarkRecord(
						"",
						"",
						"",
						MapClient_Setting.city,
						listOfGbusRouteDetailAndStop.list.get(0).id,
						listOfGbusRouteDetailAndStop.list.get(0).namec.trim(),
						MapClient_Setting.gbusAItem.ord,
						"gbus",
						"info",
						"",
						"Bookmark",
						"",
						listOfGbusRouteDetailAndStop.list.get(0).route_no,
						""
						));
				show_bookmark_success();
			}
		}
	}
	
    //Add bookmark success.
    private void show_bookmark_success(){
    	Intent intent = new Intent(this, Bookmark_Success_Activity.class);
		startActivity(intent);
		// Passing 0 for both animations shows the success screen without a transition.
		overridePendingTransition(0,0);
    }
	
	private void load_topHeaderView(){
		if(listOfGbusRouteDetailAndStop.list!=null){
	        TextView busno=(TextView)findViewById(R.id.busno);
	        String busnoString=listOfGbusRouteDetailAndStop.list.get(0).route_no.trim();
	        // Short route numbers are padded with leading spaces: one character gets two spaces
	        // and two characters get one. Numbers longer than three characters shrink the text to
	        // 60 divided by the length in sp, so 4 characters give 15 and 5 give 12.
	        if(busnoString.length()==1){
	            busno.setText(String.format("  %s", busnoString));
	        }else if(busnoString.length()==2){
	            busno.setText(String.format(" %s", busnoString));
	        }else if(busnoString.length()==3){
	        	busno.setText(String.format("%s", busnoString));
	        }else{
	            busno.setTextSize(60.0f/busnoString.length());
	            busno.setText(String.format("%s", busnoString));
	        }
	        
	        TextView buscompany=(TextView)findViewById(R.id.buscompany);
	        buscompany.setText(listOfGbusRouteDetailAndStop.list.get(0).com);
	        
	        TextView name=(TextView)findViewById(R.id.name);
	        name.setText(String.format("%s > %s", 
                   display_text(listOfGbusRouteDetailAndStop.list.get(0).fnamec),
                   display_text(listOfGbusRouteDetailAndStop.list.get(0).tnamec)));
	        
	        TextView fareatext=(TextView)findViewById(R.id.fareatext);
	        fareatext.setText(Appli.display_fareaText(listOfGbusRouteDetailAndStop.list.get(0).farea));
	        
	        TextView farea=(TextView)findViewById(R.id.farea);
	        farea.setText(Appli.display_farea(listOfGbusRouteDetailAndStop.list.get(0).farea));
	        
	        TextView farenatext=(TextView)findViewById(R.id.farenatext);
	        farenatext.setText(Appli.display_farenaText(listOfGbusRouteDetailAndStop.list.get(0).farena));
	                
	        TextView farena=(TextView)findViewById(R.id.farena);
	        farena.setText(Appli.display_farena(listOfGbusRouteDetailAndStop.list.get(0).farena));
	        
	        
	        TextView busNormalText=(TextView)findViewById(R.id.busNormalText);
	        busNormalText.setText(Appli.display_ttnormText(listOfGbusRouteDetailAndStop.list.get(0).ttnorm));
	        
	        TextView busNormalTime=(TextView)findViewById(R.id.busNormalTime);
	        busNormalTime.setText( Appli.display_ttnorm(listOfGbusRouteDetailAndStop.list.get(0).ttnorm) );
	                        
	        TextView busAirText=(TextView)findViewById(R.id.busAirText);
	        busAirText.setText(Appli.display_ttphText(listOfGbusRouteDetailAndStop.list.get(0).ttph));
	        	
	        TextView busAirTime=(TextView)findViewById(R.id.busAirTime);
	        busAirTime.setText(Appli.display_ttph(listOfGbusRouteDetailAndStop.list.get(0).ttph));
	        
	        TextView remark=(TextView)findViewById(R.id.remark);
	        remark.setText(Appli.display_text(listOfGbusRouteDetailAndStop.list.get(0).remarkc) );
	        // The more-detail button is only shown once data exists, because its handler reads
	        // list.get(0).
	        Button button1=(Button)findViewById(R.id.button1);
	        button1.setVisibility(Button.VISIBLE);
	        button1.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					buttonBusDetailOnClick();
				}
			});
		}
	}
	
    public void gbus_detail_button1_onclick(View view){
    }
    
    private void buttonBusDetailOnClick(){
		// The route record is handed over through a static setting instead of an intent extra, so
		// the next activity has to read it from there.
		MapClient_Setting.gbusRouteDetail=listOfGbusRouteDetailAndStop.list.get(0);
		startActivity(new Intent(this, Gbus_Detail_More_Activity.class));
    }
    
    /**
     * Trims the string and returns "" when it is null or blank.
     */
    private String display_text(String string){
		if(string!=null&&!string.trim().equals("")){
	        return string.trim();
	    }else{
	        return "";
	    }
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
        
        	MapClient_Setting.canLoadStreetView=false;
	        setContentView(R.layout.gbus_detail);
	        TextView textViewTopbar=(TextView)findViewById(R.id.topbarTextView1);
	        // If gbusAItem or msg2b is null, this throws into the catch below, which skips the
	        // download; the back button is still wired because it sits outside the try.
	        textViewTopbar.setText(String.format("%s%s", MapClient_Setting.gbusAItem.msg2b.trim(), getResources().getString(R.string.MapClient_NumberBus)));
	        mImageGenerator = new ImageGenerator(Gbus_Detail_Activity.this);
	        if (MapClient_Setting.gbusAItem != null &&
	        		MapClient_Setting.gbusAItem.rid != null &&
	        		MapClient_Setting.gbusAItem.ord != null) {
	        	xmlAsync = new XMLAsync();
	        	// The feed format string takes, in order, rid, ord, language, unique identifier,
	        	// library, platform and version. The results come back through XMLDownloaded with
	        	// the command id "Gbus_Detail_Activity".
	        	xmlAsync.XMLAsync_download( 
	        		this,
					"Gbus_Detail_Activity", 
					String.format(
						MapClient_Setting.gbus_routeinfo_data_feed ,
						MapClient_Setting.gbusAItem.rid.trim(),
						MapClient_Setting.gbusAItem.ord.trim(),
	        			MapClient_Setting.lang,
	        			MapClient_Setting.uniqueIdentifier,
	        			MapClient_Setting.library,
	        			MapClient_Setting.platform,
	        			MapClient_Setting.versionString
	 	    		)
				);
	        }
        } catch (Exception e) {}
		
		ImageView imageView=(ImageView)findViewById(R.id.left_back);
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
    }
    
    @Override
    public void XMLDownloaded( Object responseObject, String CommandID ) {
    	try {
    		
	    	// A null response leaves the screen empty, and any cast or parsing exception is
	    	// printed and ignored.
	    	listOfGbusRouteDetailAndStop=(ListOfGbusRouteDetailAndStop)responseObject;
	    	
	    	if(listOfGbusRouteDetailAndStop!=null){
	    		// list2 must be non-null here; otherwise the exception ends the whole callback
	    		// before the header or list is filled.
	    		names=new String[listOfGbusRouteDetailAndStop.list2.size()];
	            listview1=(ListView)findViewById(R.id.listview1);
	            load_topHeaderView();
	            listview1.setAdapter(new ListViewAdapter_Template1(Gbus_Detail_Activity.this,names,
	            		"Gbus_Detail_Activity",null,null, 
	            		listOfGbusRouteDetailAndStop,
	            		null, null,null,null,null,null,null,
	            		null,null,null));
	            listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
					public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
						if(listOfGbusRouteDetailAndStop!=null){
							if(listOfGbusRouteDetailAndStop.list2!=null){
								if(position<listOfGbusRouteDetailAndStop.list2.size()){
									
									// Only stops with a non-blank photo open the viewer. The URL
									// joins the route's photoPre, then photoBig, then the stop's
									// photo, so "a/", "b/" and "c.jpg" give "a/b/c.jpg".
									if(listOfGbusRouteDetailAndStop.list2.get(position).photo!=null&&
											!listOfGbusRouteDetailAndStop.list2.get(position).photo.trim().equals("")){
										show_image(String.format("%s%s%s", listOfGbusRouteDetailAndStop.list.get(0).photoPre, 
																			listOfGbusRouteDetailAndStop.list.get(0).photoBig,
																			listOfGbusRouteDetailAndStop.list2.get(position).photo));
									}
								}
							}
						}
					}
				});
	            if(MapClient_Setting.gbusAItem!=null&&
	            		MapClient_Setting.gbusAItem.ord!=null){
	            	// ord is parsed as an integer and moved back by two, so ord "5" selects
	            	// position 3; a non-numeric ord throws into the catch below.
	            	listview1.setSelection(Integer.parseInt(MapClient_Setting.gbusAItem.ord)-2);
	            }
	    	}
	    	
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Coordinates are passed on as the strings stored on the stop, unparsed.
     */
    private void push_to_streetview(String x,String y){
		Intent intent = new Intent(this, StreetView_Activity.class);
		intent.putExtra("x", x);
		intent.putExtra("y", y);
		startActivity(intent);
    }
    
    /**
     * generate image for this view.
     *
     */
    public class ImageGenerator {
        /**
         * Loads a drawable resource, scales it to a size given in dp, and draws text horizontally
         * centred on it.
         */
        private Context mCtx;
        private Bitmap mDestination;
        private float mScaleFactor;
       
        public ImageGenerator(Context context) {
            mCtx = context;   
        	mScaleFactor = mCtx.getResources().getDisplayMetrics().density;
        }
       
        /**
         * paddingLeft and paddingTop act as the target width and height in dp, baseLineUp is the
         * text baseline's y in pixels, and id is the background drawable.
         */
        public Bitmap generateTextImage(String text, float textSize, int paddingLeft, int paddingTop, int baseLineUp, int id) {
        	BitmapFactory.Options options = new BitmapFactory.Options();	
        	// Turning off decode scaling keeps the bitmap at its file size, so only the density
        	// multiplication below sets the final pixel size.
        	options.inScaled = false;	//disable scaling
            mDestination = BitmapFactory.decodeResource(mCtx.getResources(), id, options);
     
            // Density is multiplied before the cast: 2.0 with paddingLeft 40 gives 80 px,
            // and 1.5 gives 60 px.
            mDestination = Bitmap.createScaledBitmap(mDestination, (int) (mScaleFactor * paddingLeft), (int) (mScaleFactor * paddingTop), false);
    
            Rect bounds = new Rect();
            Canvas canvas = new Canvas(mDestination);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(mDestination, 0, 0, null);       
            paint.setTextSize(textSize);
            paint.getTextBounds(text, 0, text.length(), bounds);
            // The x offset centres the text: on an 80 px canvas a 30 px wide text starts at 25.
            canvas.drawText(text, (canvas.getWidth()-bounds.width())/2, baseLineUp, paint);      
            return mDestination;
        }
    }
    
    /**
     * The button's tag must be a String holding a row index. The index is checked against list2
     * before street view is opened.
     */
    public void layout_template5_button1_onclick(View view){
		if(listOfGbusRouteDetailAndStop!=null&&
			Integer.parseInt((String) view.getTag())<listOfGbusRouteDetailAndStop.list2.size()){
			Push_To_StreetView(Integer.parseInt((String) view.getTag()));
		}
	}
    
    /**
     * Same check and action as the plain row button, for the highlighted row's button.
     */
    public void layout_template5_highlighted_button1_onclick(View view){
		if(listOfGbusRouteDetailAndStop!=null&&
			Integer.parseInt((String) view.getTag())<listOfGbusRouteDetailAndStop.list2.size()){
			Push_To_StreetView(Integer.parseInt((String) view.getTag()));
		}
	}
    
	private void Push_To_StreetView(int i){
    	// Without the street view package only a toast appears; otherwise a stop with both
    	// coordinates opens StreetView_Activity.
    	if(!MapClient_Setting.hasInstalledStreetPackage){
    		Toast.makeText(Gbus_Detail_Activity.this, getResources().getString(R.string.MapClient_No_StreetView), Toast.LENGTH_LONG).show();
    	}else{
			if(listOfGbusRouteDetailAndStop!=null){
				if(listOfGbusRouteDetailAndStop.list2!=null){
					if(i<listOfGbusRouteDetailAndStop.list2.size()){
						if(listOfGbusRouteDetailAndStop.list2.get(i).x!=null&&
								listOfGbusRouteDetailAndStop.list2.get(i).y!=null){
							push_to_streetview(listOfGbusRouteDetailAndStop.list2.get(i).x, listOfGbusRouteDetailAndStop.list2.get(i).y);
						}
					}
				}
			}
    	}
	}
    
    /**
     * Only "url" is passed, so the viewer opens one image with no caption and no navigation
     * buttons.
     */
    private void show_image(String url){
    	Intent intent = new Intent(this, Custom_ImageView_Activity.class);
		intent.putExtra("url", url);
		startActivity(intent);
    }
}
