/*
 * Shows one bus route's header details and its list of stops. onCreate builds a feed URL from the
 * route id and stop order in MapClient_Setting.gbusAItem and starts an XMLAsync download.
 * XMLDownloaded receives the parsed ListOfGbusRouteDetailAndStop, fills the header from
 * list.get(0) and binds list2, the stops, to the ListView. The parsed object is kept in a field
 * that later click handlers read to open a stop photo, Street View at a stop's x/y, the
 * more-details screen or a bookmark. When enabled, a banner from LorveraManager is added to
 * bannerLayout1 after it loads, and the list's bottom margin is widened to make room for it.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvera.sdk.manager.LorveraManager;
import com.lorvera.sdk.manager.LorveraManagerListener;

public class Gbus_Detail_Activity extends Activity implements XMLDownloadInterface{
private XMLAsync xmlAsync;
private ListOfGbusRouteDetailAndStop listOfGbusRouteDetailAndStop;
/**
 * Sized to the stop count in XMLDownloaded; its elements stay null and it goes to the adapter as
 * it is.
 */
private String[] names;
private ListView listview1=null;
private View banner;
private LinearLayout bannerLayout;

public Gbus_Detail_Activity() {

}
private ImageGenerator mImageGenerator;

/**
 * Does nothing until a download has produced a route list. The bookmark takes the id and route
 * number from the first route record and the stop order from gbusAItem; its label is the trimmed
 * route number followed by the localized bus-number suffix.
 */
public void gbus_buttonAddBookmark_onclick(View v)
{
	if(listOfGbusRouteDetailAndStop != null && listOfGbusRouteDetailAndStop.list != null)
	{

		BookmarkRecord bookMarkRecord = new BookmarkRecord(
				"", 
				"",
				"", 
				MapClient_Setting.city , 
				listOfGbusRouteDetailAndStop.list.get(0).id,
				String.format("%s%s", 
						listOfGbusRouteDetailAndStop.list.get(0).route_no.trim(),
						getResources().getString(R.string.MapClient_NumberBus)), 
				MapClient_Setting.gbusAItem.ord , 
				"gbus", 
				"info", 
				"", 
				"Bookmark", 
				"", 
				listOfGbusRouteDetailAndStop.list.get(0).route_no,
				""
				);

		MapClient_Setting.addBookmark(bookMarkRecord);
		
		show_bookmark_success();
	}
}

private void show_bookmark_success()
{
	Intent intent = new Intent(Gbus_Detail_Activity.this, Bookmark_Success_Activity.class);
	startActivity(intent);
	// Passing 0 for both animations shows the success screen with no transition.
	overridePendingTransition(0, 0);
}

public void gbus_detail_button1_onclick(View v)
{
}

/**
 * Fills the header from the first route record, so the list must hold at least one entry; get(0)
 * on an empty list throws, and that exception is caught in XMLDownloaded.
 */
private void load_topHeaderView()
{
	//show the top header
	if(listOfGbusRouteDetailAndStop.list != null)
	{
		TextView busno = ((TextView)findViewById(R.id.busno));
		String buslenString=listOfGbusRouteDetailAndStop.list.get(0).route_no.trim();
		// Route numbers shorter than three characters are left-padded with spaces to line up with
		// three-character ones; for example, "7" becomes "  7". Numbers of four or more characters
		// keep their text but get a smaller font, 12 scaled by density.
		if(buslenString.length()==1)
			busno.setText("  "+buslenString);
		 else if(buslenString.length()==2)
			busno.setText(" "+buslenString);
		 else
			 if(buslenString.length()==3)
				 busno.setText(buslenString);
				else {
					busno.setTextSize(12*MapClient_Setting.device_density);
					busno.setText(buslenString);
			}
		((TextView)findViewById(R.id.buscompany)).setText( listOfGbusRouteDetailAndStop.list.get(0).com);
		((TextView)findViewById(R.id.name)).setText( String.format("%s > %s", display_text(listOfGbusRouteDetailAndStop.list.get(0).fnamec), display_text(listOfGbusRouteDetailAndStop.list.get(0).tnamec)  ) );
		((TextView)findViewById(R.id.fareatext)).setText(  Appli.display_fareaText( listOfGbusRouteDetailAndStop.list.get(0).farea) );
		((TextView)findViewById(R.id.farea)).setText(  Appli.display_farea( listOfGbusRouteDetailAndStop.list.get(0).farea ) );
		((TextView)findViewById(R.id.farenatext)).setText(  Appli.display_farenaText( listOfGbusRouteDetailAndStop.list.get(0).farena ) );
		((TextView)findViewById(R.id.farena)).setText(  Appli.display_farena( listOfGbusRouteDetailAndStop.list.get(0).farena) );
		((TextView)findViewById(R.id.busNormalText)).setText(  Appli.display_ttnormText( listOfGbusRouteDetailAndStop.list.get(0).ttnorm) );
		((TextView)findViewById(R.id.busNormalTime)).setText(  Appli.display_ttnorm(  listOfGbusRouteDetailAndStop.list.get(0).ttnorm) );
		((TextView)findViewById(R.id.busAirText)).setText(  Appli.display_ttphText(  listOfGbusRouteDetailAndStop.list.get(0).ttph) );
		((TextView)findViewById(R.id.busAirTime)).setText(  Appli.display_ttph( listOfGbusRouteDetailAndStop.list.get(0).ttph ) );
		((TextView)findViewById(R.id.remark)).setText(  Appli.display_text( listOfGbusRouteDetailAndStop.list.get(0).remarkc )   );
		
		// The details button only appears once the header has data, so buttonBusDetailOnClick can
		// rely on list holding a record.
		Button button = (Button)findViewById(R.id.button1);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonBusDetailOnClick();
			}
		});
 
	}
}

private void buttonBusDetailOnClick()
{
	//Push to Gbus detail details
	Intent intent = new Intent(Gbus_Detail_Activity.this, Gbus_Detail_More_Activity.class);

	// Hands the first route record over through a static field, which Gbus_Detail_More_Activity
	// reads to build its sections.
	MapClient_Setting.gbusRouteDetail = listOfGbusRouteDetailAndStop.list.get(0);

	startActivity(intent);
}

/**
 * Returns the trimmed string, or "" when the input is null or blank.
 */
private String display_text(String str)
{
	if(str != null && !str.trim().equals(""))
	{
		return str.trim();
	}
	else
	{
		return "";
	}
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	try{  
		MapClient_Setting.canLoadStreetView=false;
	   
	   setContentView(R.layout.gbus_detail);

	   ((TextView)findViewById(R.id.topbarTextView1)).setText( String.format("%s%s",MapClient_Setting.gbusAItem.msg2b.trim(), getResources().getString(R.string.MapClient_NumberBus) ) );
	   
	   mImageGenerator = new ImageGenerator(this);
	   //Start download the data 
	   if(MapClient_Setting.gbusAItem != null)
	   {
		   // The download only starts when both rid and ord are present; otherwise only the title
		   // is shown. The surrounding try swallows every exception.
		   if(MapClient_Setting.gbusAItem.rid != null &&
				   MapClient_Setting.gbusAItem.ord != null)
		   {
			   
			   xmlAsync = new XMLAsync();
				
				// The template is filled, in order, with rid, ord, language, unique id, library,
				// platform and version.
				xmlAsync.XMLAsync_download(this, "Gbus_Detail_Activity", 
							String.format(MapClient_Setting.gbus_routeinfo_data_feed,
									MapClient_Setting.gbusAItem.rid.trim(),
									MapClient_Setting.gbusAItem.ord.trim(),
									MapClient_Setting.lang,
									MapClient_Setting.uniqueIdentifier,
									MapClient_Setting.library,
									MapClient_Setting.platform,
									MapClient_Setting.versionString
									));
			   
		   }
	   }
	   
	   	
	}catch (Exception e) {
	}
  
}

/**
 * Does nothing unless banner_enable is set. The banner size is the smaller screen dimension; for
 * example, 720x1280 gives 720. The banner view is attached in didLoadBanner, not here.
 */
public void show_lorvera_banner()
{
	if(MapClient_Setting.banner_enable == true)
	{
		try{
			Log.d("", "show_lorvera_banner banner == null");
			int banner_size=MapClient_Setting.currentWidth > MapClient_Setting.currentHeight ? MapClient_Setting.currentHeight:MapClient_Setting.currentWidth;

			banner = LorveraManager.getBanner(Gbus_Detail_Activity.this, new LorveraManagerListener(){
				@Override
				public void didHideBanner(View view)
				{
					super.didHideBanner(view);
				}
				
				@Override
				public void didLoadBanner(View view)
				{
					Log.d("20131219","20131219 gbusDetal didLoadBanner 1");
					try{
						if( listview1 != null && banner != null )
						{
							// leave room below the list for the banner
							RelativeLayout.LayoutParams p5 = (RelativeLayout.LayoutParams)listview1.getLayoutParams();  
							// Bottom margin is the banner height plus 5 scaled by density; for
							// example, a 100 px banner at density 2 gives 110 px.
							p5.setMargins(0, p5.topMargin, 0, banner.getHeight()+(int) (MapClient_Setting.device_density*5)  );
						    listview1.setLayoutParams(p5);

							
							Log.d("20131219","20131219 gbusDetal didLoadBanner 2");
								
							bannerLayout = (LinearLayout)findViewById(R.id.bannerLayout1);
							// Index 0 makes the banner the first child of the layout.
							bannerLayout.addView(banner, 0);
						}
					}
					catch(Exception e)
					{
						Log.d("20131210","20131210 gbusDetal didLoadBanner exception");
					}
					super.didLoadBanner(view);
				}
	
				@Override
				public void didShowBanner(View view)
				{
					super.didShowBanner(view);
				}
	
			}, banner_size, MapClient_Setting.lorvera_banner_AppID, MapClient_Setting.lorvera_banner_adCode);
			
			bannerLayout.setVisibility(android.view.View.VISIBLE);
		}
		catch(Exception e)
		{
			
		}	
	}
	

}

/**
 * Dispatches on msg.arg1: 1 hides the banner layout, 2 sets the list's bottom margin to the banner
 * height plus 5 raw pixels, and 3 clears that margin. Within this class, only
 * hidden_lorvera_banner_later sends a message, and it uses arg1 1.
 */
class DelayCallHandler extends Handler  {  
    @Override
    public void handleMessage(Message msg) {  

    	if(msg.arg1 == 1)
    	{
    		hidden_lorvera_banner_delay_call();	
    	}
    	else if(msg.arg1 == 2)
    	{
    		Log.d("banner 20131101",String.format("20131101 handleMessage banner.getHeight(): %d",banner.getHeight()));
    		RelativeLayout.LayoutParams p5 = (RelativeLayout.LayoutParams)listview1.getLayoutParams();  
			p5.setMargins(0, p5.topMargin, 0, banner.getHeight()+5);
		    listview1.setLayoutParams(p5);
    		
    	}
    	else if(msg.arg1 == 3)
    	{
    		
    		RelativeLayout.LayoutParams p5 = (RelativeLayout.LayoutParams)listview1.getLayoutParams();  
			p5.setMargins(0, p5.topMargin, 0, 0 );
		    listview1.setLayoutParams(p5);
    	}
    };  
};  

/**
 * Each call creates a new Handler bound to the calling thread's Looper, so the caller needs one,
 * such as the UI thread; the message is handled after delay milliseconds.
 */
public void hidden_lorvera_banner_later(long delay)
{
    DelayCallHandler myHandler = new DelayCallHandler();    
	
	Message msg =new Message();
	msg.arg1 = 1;
	myHandler.sendMessageDelayed(msg, delay);
}

/**
 * INVISIBLE hides the banner but keeps its layout space. The method returns early if no banner was
 * ever loaded.
 */
public void hidden_lorvera_banner_delay_call()
  {
  	if(MapClient_Setting.banner_enable == true)
  	{
  		if(bannerLayout == null) return;
  		bannerLayout.setVisibility(android.view.View.INVISIBLE);
  	}
  }

/**
 * The view's tag holds the stop index as a string; a non-numeric tag makes parseInt throw, and an
 * index at or past list2's size is ignored.
 */
public void layout_template5_button1_onclick(View v)
{
	//Push to Google Street View
	if(listOfGbusRouteDetailAndStop != null )
	{
		if( Integer.parseInt((String)v.getTag()) < listOfGbusRouteDetailAndStop.list2.size() )
		{
			Push_To_StreetView(Integer.parseInt((String)v.getTag()));
		}
	}
}

/**
 * Same handling as layout_template5_button1_onclick, for the highlighted variant of the button.
 */
public void layout_template5_highlighted_button1_onclick(View v)
{
	//Push to Google Street View
	if(listOfGbusRouteDetailAndStop != null )
	{
		if( Integer.parseInt((String)v.getTag()) < listOfGbusRouteDetailAndStop.list2.size() )
		{
			Push_To_StreetView(Integer.parseInt((String)v.getTag()));
		}
	}
}

private void show_image(String url)
{
	Intent intent = new Intent(Gbus_Detail_Activity.this, Custom_ImageView_Activity.class);
	intent.putExtra("url", url);
	startActivity(intent);
}

/**
 * Order matters: listview1 is looked up before show_lorvera_banner because didLoadBanner reads it.
 * A wrong output type makes the cast throw, which the catch logs.
 */
@Override
public void XMLDownloaded(Object output, String ref)
{
	try{
		   
		   listOfGbusRouteDetailAndStop = ((ListOfGbusRouteDetailAndStop)output);
		   
			if(listOfGbusRouteDetailAndStop != null)
			{
				names = new String[ listOfGbusRouteDetailAndStop.list2.size()  ];
				
				listview1 = (ListView) findViewById(R.id.listview1);
				//show the top header
				load_topHeaderView();
				
				   show_lorvera_banner();
				   
				   listview1.setAdapter(new ListViewAdapter_Template1( this, names, "Gbus_Detail_Activity", null, null, listOfGbusRouteDetailAndStop, null, null, null, null, 
		                   null, null, null,null,null,null) );	
				   
			   listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Opens a photo only for a row within list2 whose photo name is non-blank.
						if(listOfGbusRouteDetailAndStop != null && 
								listOfGbusRouteDetailAndStop.list2 != null && 
								position < listOfGbusRouteDetailAndStop.list2.size()  && 
								listOfGbusRouteDetailAndStop.list2.get(position).photo != null &&
								  !listOfGbusRouteDetailAndStop.list2.get(position).photo.trim().equals("") )
						{
							// URL is the first route's photoPre, then photoBig, then the stop's
							// photo name, joined with no separator.
							show_image(String.format("%s%s%s", listOfGbusRouteDetailAndStop.list.get(0).photoPre ,
																listOfGbusRouteDetailAndStop.list.get(0).photoBig ,
																listOfGbusRouteDetailAndStop.list2.get(position).photo) );
						}
					}
			   });
			   
			   if(MapClient_Setting.gbusAItem != null && MapClient_Setting.gbusAItem.ord != null)
			   {
				    // Scrolls to two rows before ord; for example, ord 5 selects position 3. A
				    // non-numeric ord throws and is caught below.
				    listview1.setSelection(Integer.parseInt(MapClient_Setting.gbusAItem.ord)-2);
			   }
			}
		   
			
		   
	}catch(Exception e){e.printStackTrace();}
}

/**
 * Shows a toast and stops if the Street View package is missing; otherwise it needs a list2 entry
 * at pos with both coordinates set.
 */
private void Push_To_StreetView(int pos)
{
	if(!MapClient_Setting.hasInstalledStreetPackage)
	{
		Toast.makeText(this, getResources().getString(R.string.MapClient_No_StreetView) , Toast.LENGTH_LONG).show();
		return;
	}


	if(listOfGbusRouteDetailAndStop != null && 
			listOfGbusRouteDetailAndStop.list2 != null && 
			pos < listOfGbusRouteDetailAndStop.list2.size() && 
			listOfGbusRouteDetailAndStop.list2.get(pos).x != null &&
			listOfGbusRouteDetailAndStop.list2.get(pos).y != null)
	{
		push_to_streetview(listOfGbusRouteDetailAndStop.list2.get(pos).x, listOfGbusRouteDetailAndStop.list2.get(pos).y);
	}
}

/**
 * Coordinates pass unchanged as string extras "x" and "y".
 */
private void push_to_streetview(String x, String y){

	Intent intent = new Intent(this, StreetView_Activity.class);
	intent.putExtra("x", x);
	intent.putExtra("y", y);
	startActivity(intent);
	
}

/**
 * generateTextImage decodes the drawable whose id comes in the last parameter and scales it to
 * width and height times the density. It then draws text centered horizontally, using the
 * orientation argument as the text baseline y.
 */
public class ImageGenerator {  
    private Context mCtx;  
 
    private float mScaleFactor;  
 
    public ImageGenerator(Context context) {  
        mCtx = context;  
        mScaleFactor = mCtx.getResources().getDisplayMetrics().density;  
    }  
 
    /**
     * Holds the most recent generated bitmap; each call replaces it.
     */
    private Bitmap mDestination;  
 
    public Bitmap generateTextImage(String text, float textSize, int width,  
            int height, int orientation, int mImageGenerator) {  
    	
    	final BitmapFactory.Options options = new BitmapFactory.Options();
    	// inScaled false decodes the resource at its stored pixel size, without density scaling.
    	options.inScaled=false;
        mDestination = BitmapFactory.decodeResource(mCtx.getResources(),  mImageGenerator,options);
         
        // The density is cast to int before multiplying, so density 1.5 with width 100 gives 100
        // px.
        mDestination = Bitmap.createScaledBitmap(mDestination,  (int) mScaleFactor * width , (int) mScaleFactor * height, false);  
         
        Rect bounds = new Rect();  
        Canvas canvas = new Canvas(mDestination);  
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  
        canvas.drawBitmap(mDestination, 0, 0, null);  
        textPaint.setTextSize((float) textSize);  
        textPaint.getTextBounds(text, 0, text.length(), bounds);  
        // center the text horizontally
        canvas.drawText(text, (canvas.getWidth() - bounds.width())/2, orientation, textPaint);  
        return mDestination;  
    }  
} 
}
