/*
 * Downloads the census introduction feed and shows it as a styled list. onCreate starts XMLAsync
 * with the flag "Gcensus_Intro". XMLDownloaded turns the parsed entries into Gcensus_intro_Item
 * rows: the first row gets the intro heading, the second gets the description heading, and the
 * rest get no heading. Gcensus_Intro_adapter renders each row and reuses recycled views through a
 * ViewHolder stored in the view tag.
 */
package com.ralvavo.mapclient_android;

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

import java.util.ArrayList;
import java.util.List;

public class MapClient_Android_Activity_Gcensus_Intro extends Activity implements  XMLDownloadInterface{

	private ListOfMapClientGcensusIntro listOfMapClientGcensusIntro;
	private	XMLAsync xmlAsync;
	
	/**
	 * One display row: a heading, an optional session title and body text.
	 */
	public class Gcensus_intro_Item {
		public Gcensus_intro_Item(String mainTitle, String sessionTitle,
				String displayText) {
			super();
			this.mainTitle = mainTitle;
			this.sessionTitle = sessionTitle;
			this.displayText = displayText;
		}
		/**
		 * These defaults run before the constructor body, so the constructor's arguments replace
		 * them.
		 */
		String mainTitle = "";
		String sessionTitle = "";
		String displayText = "";
	}
	
	/**
	 * Keeps the context for inflating rows; the rows themselves come from getItem, which reads the
	 * list passed to the superclass.
	 */
	private class Gcensus_Intro_adapter extends ArrayAdapter<Gcensus_intro_Item> {
        private List<Gcensus_intro_Item> introItemList;
        private Context ctx;
        
        public Gcensus_Intro_adapter(Context context, List<Gcensus_intro_Item> items) {
            super(context, R.layout.rowlayout_gcensus, items);
            this.ctx = context;
            introItemList = items;
        }

        /*view holder class*/
        public class ViewHolder {
        	TextView mainLabTitle;
        	TextView secondLabTitle;
            TextView displayLabText;           
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            ViewHolder holder;
            
            // Inflation, view lookup and styling happen only when no recycled view is supplied;
            // recycled rows keep that styling and supply the holder from their tag.
            if (v == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.rowlayout_gcensus, null);
            	// Full width and content height for the heading label.
            	RelativeLayout.LayoutParams rl_rl_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                holder = new ViewHolder();
                
                {
                	holder.mainLabTitle = (TextView) v.findViewById(R.id.rowlayout_gcensus_txtOrdcol2AndOrdcol3);       
                	holder.secondLabTitle = (TextView) v.findViewById(R.id.rowlayout_gcensus_txtID);
                	holder.displayLabText = (TextView) v.findViewById(R.id.rowlayout_gcensus_txtShort_c1);
                	holder.secondLabTitle.setTextColor(Color.RED);
                	holder.displayLabText.setTextColor(Color.BLACK);
                	holder.mainLabTitle.setLayoutParams(rl_rl_params);
            		holder.mainLabTitle.setPadding(12, 6, 8, 6);
            		holder.mainLabTitle.setTextSize(18.0F);
            		holder.mainLabTitle.setTextColor(Color.WHITE);
            		
            		holder.displayLabText.setPadding(12, 12, 12, 12);
            		holder.displayLabText.setTextSize(16.0F);
            		
                }
                 
                // Storing the holder lets later calls skip the findViewById lookups.
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }                        

            Gcensus_intro_Item introItem = getItem(position);
            
            // These two views are hidden on every call, recycled or not, because this screen never
            // uses them.
            v.findViewById(R.id.rowlayout_gcensus_txtimg1 ).setVisibility(View.GONE);
            v.findViewById(R.id.rowlayout_gcensus_txtordcol ).setVisibility(View.GONE);

            if (introItem != null) {
            	// An empty session title hides the label; otherwise it is prefixed with the row
            	// position, so position 3 with "Area" shows "(3)Area". The title must not be null
            	// here.
            	if (!introItem.sessionTitle.equals("")){
            		holder.secondLabTitle.setVisibility(View.VISIBLE);
            		holder.secondLabTitle.setText("(" + position + ")" + introItem.sessionTitle);
            	} else {
            		holder.secondLabTitle.setVisibility(View.GONE);
            	}
            	holder.mainLabTitle.setText(introItem.mainTitle);
            	// The heading background is set even when the heading text is empty.
            	holder.mainLabTitle.setBackgroundColor(-9212050);
            	holder.displayLabText.setText(introItem.displayText);
            }	
            
            
            return v;

        }
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.disclaimer);	
		
		((TextView)findViewById(R.id.topbarTextView1)).setText(R.string.MapClient_gcensus_text_desc);	
		xmlAsync = new XMLAsync();
		// The feed address is used as is, with no format arguments.
		xmlAsync.XMLAsync_download(this,
				"Gcensus_Intro",
				MapClient_Setting.mapGcensus_intro_data_feed);
				 
	}

	@Override
	public void XMLDownloaded(Object XMLParsedObject, String returnFlag) {
		// Rows are built for any result that is not "NO", using the field set in the branch above;
		// the only download started here uses that flag.
		if (!XMLParsedObject.equals("NO")){
			
			if (returnFlag.equals("Gcensus_Intro")){
				listOfMapClientGcensusIntro = (ListOfMapClientGcensusIntro) XMLParsedObject;
				
			}
			
			ListView lv = (ListView) findViewById(R.id.listview1);  
			
			ArrayList<Gcensus_intro_Item> newAddItems = new ArrayList<MapClient_Android_Activity_Gcensus_Intro.Gcensus_intro_Item>();

			// Row 0 uses only name_display of entry 0 and has no session title.
			Gcensus_intro_Item newAddItem = new Gcensus_intro_Item(getResources().getString( R.string.MapClient_gcensus_intro), "", listOfMapClientGcensusIntro.list.get(0).name_display);
			newAddItems.add(newAddItem);	
			
			// Reads entry 1, so the feed must hold at least two entries.
			newAddItem = new Gcensus_intro_Item(getResources().getString( R.string.MapClient_gcensus_intro_desc), listOfMapClientGcensusIntro.list.get(1).name, listOfMapClientGcensusIntro.list.get(1).name_display);
			newAddItems.add(newAddItem);	
			 
			// Entries from index 2 onward get a blank heading; for example, 5 entries produce rows
			// 0 to 4, and rows 2 to 4 show no heading.
			for (int i = 2 ; i <  listOfMapClientGcensusIntro.list.size(); i++){
				newAddItem = new Gcensus_intro_Item("", listOfMapClientGcensusIntro.list.get(i).name, listOfMapClientGcensusIntro.list.get(i).name_display);
				newAddItems.add(newAddItem);	
			}
												
			Gcensus_Intro_adapter adapter = new Gcensus_Intro_adapter(this, newAddItems);
			lv.setAdapter(adapter);
		}
	}

}
