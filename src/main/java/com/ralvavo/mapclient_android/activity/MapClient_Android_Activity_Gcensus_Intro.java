/*
 * Downloads the census introduction feed and shows it as a list of styled rows. onCreate reuses
 * the disclaimer layout, sets the title and starts XMLAsync with this activity as the callback.
 * XMLDownloaded turns the parsed entries into Gcensus_intro_Item rows, and the inner adapter
 * renders them with the view-holder pattern. The first two rows carry localized headings, and
 * every later entry becomes a row with an empty heading.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.listof.ListOfMapClientGcensusIntro;
import com.ralvavo.mapclient_android.map.MapClient_Setting;
import com.ralvavo.mapclient_android.xml.XMLAsync;
import com.ralvavo.mapclient_android.xml.XMLDownloadInterface;

import java.util.ArrayList;
import java.util.List;

public class MapClient_Android_Activity_Gcensus_Intro extends Activity implements XMLDownloadInterface {
    private ListOfMapClientGcensusIntro listOfMapClientGcensusIntro;
    private XMLAsync xmlAsync;
	
	/** LifeCycle onCreate */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);   
        setContentView(R.layout.disclaimer);
        
        TextView topbarTextView1 = (TextView) findViewById(R.id.topbarTextView1);
      	topbarTextView1.setText(R.string.MapClient_gcensus_text_desc);
		
        xmlAsync = new XMLAsync();
	    xmlAsync.XMLAsync_download(MapClient_Android_Activity_Gcensus_Intro.this, "Gcensus_Intro", MapClient_Setting.mapGcensus_intro_data_feed);
	}
    	
    /**
     * Callback from XMLAsync; the string "NO" means the download failed, and nothing is shown.
     */
    public void XMLDownloaded(Object object, String feed) {
		if(!object.equals("NO")) {
			/********************************************************************************/
    		//                   Gcensus Intro
			/********************************************************************************/
			if(feed.equals("Gcensus_Intro")) {
				// The parsed list is kept in a field because the rows built below read from it.
				listOfMapClientGcensusIntro = (ListOfMapClientGcensusIntro) object;
			}

			ListView listview1 = (ListView) findViewById(R.id.listview1); 			
			List<Gcensus_intro_Item> itemList = new ArrayList<Gcensus_intro_Item>();
			Gcensus_intro_Item item = null;
						         	
		    // Row 0 takes the introduction heading and only the display text of entry 0. Its
		    // session title is empty, so its red label is hidden.
		    item = new Gcensus_intro_Item(
		         	getResources().getString(R.string.MapClient_gcensus_intro)
		         	,""
		         	,listOfMapClientGcensusIntro.list.get(0).name_display);
		    itemList.add(item);
		    
		    // Row 1 uses entry 1's name as the session title. Entries 0 and 1 are read directly,
		    // so the list must hold at least two entries.
		    item = new Gcensus_intro_Item(
		         	getResources().getString(R.string.MapClient_gcensus_intro_desc)
		         	,listOfMapClientGcensusIntro.list.get(1).name
		         	,listOfMapClientGcensusIntro.list.get(1).name_display);
		    itemList.add(item);
		        	    	
		    // Entries from index 2 on get an empty heading; with five entries this adds rows 2, 3
		    // and 4.
		    for(int i = 2; i < listOfMapClientGcensusIntro.list.size(); i++){
		         	       
		            // Create New object
		            item = new Gcensus_intro_Item(
		            	""
		            	,listOfMapClientGcensusIntro.list.get(i).name
		            	,listOfMapClientGcensusIntro.list.get(i).name_display);	           
		           
		            itemList.add(item);	            
		    }
		        	
			listview1.setAdapter(new Gcensus_Intro_adapter(MapClient_Android_Activity_Gcensus_Intro.this, itemList));	        			
		} 
	}
    
    /**
     * Array adapter over the intro rows that inflates rowlayout_gcensus for each row.
     */
    private class Gcensus_Intro_adapter extends ArrayAdapter<Gcensus_intro_Item> {
    	private Context ctx;
		private List<Gcensus_intro_Item> items;
		
		public Gcensus_Intro_adapter(Context context, List<Gcensus_intro_Item> itemList)
		{
			super(context, R.layout.rowlayout_gcensus, itemList);
			
			this.ctx = context;
			this.items = itemList;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
		    View v = convertView;
		    ViewHolder myViewHolder;
		    
		    // A new row is inflated and styled once, and its holder is stored as the view tag. A
		    // recycled row gets its holder back from the tag, so the styling below is not
		    // repeated.
		    if (v == null) {
		         LayoutInflater vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		         v = vi.inflate(R.layout.rowlayout_gcensus, null);
		              
		         // Gives the heading label full width and a wrap-content height.
		         RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
         	                RelativeLayout.LayoutParams.WRAP_CONTENT);
		         myViewHolder = new ViewHolder();
		         myViewHolder.mainLabTitle = (TextView) v.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3);
		         myViewHolder.secondLabTitle = (TextView) v.findViewById(R.id.rowlayout_gcensus_txtID);
		         myViewHolder.displayLabText = (TextView) v.findViewById(R.id.rowlayout_gcensus_txtShort_c1);
		         
		         myViewHolder.secondLabTitle.setTextColor(Color.RED);
		         myViewHolder.displayLabText.setTextColor(Color.BLACK);
		                 
		         // Optional: if you need change lable position        
		         myViewHolder.mainLabTitle.setLayoutParams(rl);
		         myViewHolder.mainLabTitle.setPadding(12, 6, 8, 6);
		         myViewHolder.mainLabTitle.setTextSize(18);
		         myViewHolder.mainLabTitle.setTextColor(Color.WHITE);
		         
		         myViewHolder.displayLabText.setPadding(12, 12, 12, 12);
                 
		         myViewHolder.displayLabText.setTextSize(16);   
		         
		         v.setTag(myViewHolder);
		    } else {
		         myViewHolder = (ViewHolder) v.getTag();
		    }
		          
		    Gcensus_intro_Item introItem = getItem(position);
		    // These two views are hidden on every bind, for new and recycled rows alike.
		    v.findViewById(R.id.rowlayout_gcensus_txtimg1).setVisibility(View.GONE);
			v.findViewById(R.id.rowlayout_gcensus_txtordcol).setVisibility(View.GONE);
	         		      
		    if(introItem != null) {
		    	// A non-empty session title is shown in red with the row position in front, so
		    	// position 3 with the title "Area" shows "(3)Area". An empty one hides the label,
		    	// which also resets the visibility left over from a recycled row.
		    	if(!introItem.sessionTitle.equals("")) {
		    		myViewHolder.secondLabTitle.setVisibility(View.VISIBLE);
		    		myViewHolder.secondLabTitle.setText("("+position+")" + introItem.sessionTitle);
		    		
		    	} else {
		    		myViewHolder.secondLabTitle.setVisibility(View.GONE);
		    	}
		    	myViewHolder.mainLabTitle.setText(introItem.mainTitle);
		    	// The grey heading background is set on each bind, even for rows with an empty
		    	// heading.
		    	myViewHolder.mainLabTitle.setBackgroundColor(Color.rgb(115, 111, 110));        
		    	myViewHolder.displayLabText.setText(introItem.displayText);
		    }
		
		    return v;
		}
		
		/** Holds the text views of a row */
		public class ViewHolder {
			TextView mainLabTitle;
			TextView secondLabTitle;
			TextView displayLabText;                
		}            
    }
    
         /**
          * Holds one row's data: heading, session title and display text. An empty session title
          * hides the red label in getView.
          */
         public class Gcensus_intro_Item {
         String mainTitle = "";
         String sessionTitle = "";
         String displayText = "";
              
         public Gcensus_intro_Item(String mainTitle, String sessionTitle, String displayText){
              this.mainTitle = mainTitle;
              this.sessionTitle = sessionTitle;
              this.displayText = displayText;
         }
    }
}
