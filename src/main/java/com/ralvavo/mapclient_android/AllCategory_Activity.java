/*
 * Shows the city categories as a tappable list and hands the chosen category back through shared
 * fields in MapClient_Setting. Category names come from the comma-separated
 * citycategoryarraysource, and each row gets a "(total:count)" label built from listOfAreaStat
 * and, for the fourth row, gcensus_total_count. Tapping a row stores its name in
 * MapAllCategory_Activity_Select and finishes. A row's button stores the name and opens the
 * matching filtering screen, and onResume then closes this screen because a selection is set. Back
 * and the options menu clear the selection before closing, and a log request is sent once through
 * XMLAsync.
 */
package com.ralvavo.mapclient_android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class AllCategory_Activity extends MapClientSuperActivity implements XMLDownloadInterface {

	private int width;
    
	private XMLAsync xmlAsync = null;
	
	private String names2[] = null;
	
	private String names[] = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try
		{
			setContentView(R.layout.allcategory);
			
			TextView textview = null;
			textview = (TextView) findViewById(R.id.topbarTextView1);
			textview.setText(R.string.MapClient_AllCategories);
		}
		catch(Exception e)
		{
			// If the layout or title cannot be set up, the rest of onCreate is skipped, so neither
			// the list nor the log request is created.
			return;
		}
		
		try
		{
			if(MapClient_Setting.citycategoryarraysource != null)
			{
				names = MapClient_Setting.citycategoryarraysource.split(",");
				
				ListView listview1 = (ListView) findViewById(R.id.listview1);
					
				if(MapClient_Setting.listOfAreaStat != null && MapClient_Setting.listOfAreaStat.list != null)
				{
					// names2 runs parallel to names, index by index. Pre-filling it with empty
					// strings keeps rows that have no matching statistic from passing null labels
					// to the adapter.
					names2 = new String[names.length];
					
					for(int i = 0 ; i < names.length ; i++)
					{
						names2[i] = "";
					}
					
					for(int loop1 = 0 ; loop1 < names.length ; loop1++)
					{
						// the fourth category shows the census total when one is known
						if(loop1 == 3 && MapClient_Setting.gcensus_total_count.equals("") == false)
						{
							names2[loop1] = String.format("(%s:%s)",getString(R.string.MapClient_Total),MapClient_Setting.gcensus_total_count);
						}
						
						// Every stat entry is scanned for each category, and a later match
						// overwrites an earlier one. The label therefore comes from the last entry
						// whose catmain equals the name and whose cnt is set.
						for(int loop2 = 0 ; loop2 < MapClient_Setting.listOfAreaStat.list.size() ; loop2++)
						{
							if(MapClient_Setting.listOfAreaStat.list.get(loop2).catmain != null)
							{
								String temp = names[loop1];
									
								if(MapClient_Setting.listOfAreaStat.list.get(loop2).catmain.equals(temp))
								{
									if(MapClient_Setting.listOfAreaStat.list.get(loop2).cnt != null)
									{
										names2[loop1] = String.format("(%s:%s)",getString(R.string.MapClient_Total),MapClient_Setting.listOfAreaStat.list.get(loop2).cnt);
										
										// This is applied again after a per-entry match so the
										// census total always wins for index 3. For example, if
										// cnt is "12" and gcensus_total_count is "40", the label
										// ends as the total string followed by 40.
										if(loop1 == 3 && MapClient_Setting.gcensus_total_count.equals("") == false)
										{
											names2[loop1] = String.format("(%s:%s)",getString(R.string.MapClient_Total),MapClient_Setting.gcensus_total_count);
										}
									}
								}
							}
						}
					}
				}
					
				// names2 stays null when the area statistics are missing, so the adapter receives
				// no count labels at all.
				ListViewAdapter_Template1 a = new ListViewAdapter_Template1(AllCategory_Activity.this,
						names, 
						"AllCategory_Activity",
						null,
						null,
						null,
						null,
						null,
						null, 
						null,
						names2,
						null,
						null,
						null,
						null,
						null);

				listview1.setAdapter(a);
				
				listview1.setOnItemClickListener(
						new AdapterView.OnItemClickListener(){
							public void onItemClick(AdapterView<?> parent, View R,int position,long id)
							{
								// position indexes names directly because the same array supplies
								// the row texts.
								MapClient_Setting.MapAllCategory_Activity_Select = names[position];
								AllCategory_Activity.this.finish();
							}
						});
			}
		}
		catch(Exception e)
		{
			return;
		}
		
		
		try
		{
			// The download is started only once per instance, and its callback does nothing with
			// the result.
			if(xmlAsync == null)
			{
				xmlAsync = new XMLAsync();
				xmlAsync.XMLAsync_download(this,
						"AllCatePage_Log", 
						String.format(MapClient_Setting.allcatpage_log,
								MapClient_Setting.uniqueIdentifier,
								"",
								"",
								MapClient_Setting.library,
								MapClient_Setting.platform,
								MapClient_Setting.versionString));
			}
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void XMLDownloaded(Object xmlAsync,String tag)
	{
		tag.equals("AllCatePage_Log");
	}
	
	/**
	 * Both shared fields are cleared so whatever screen opened this one sees no category choice.
	 */
	public void dismiss_activity()
	{
		MapClient_Setting.MapCurrentPushViewCategory = null;
		MapClient_Setting.MapAllCategory_Activity_Select = null;
		
		this.finish();
	}
	
	@Override  
	public boolean onCreateOptionsMenu(Menu menu) {  
		
		super.onCreateOptionsMenu(menu);
		
		// Opening the options menu closes the screen instead, and returning false keeps the menu
		// from being shown.
		dismiss_activity();
		
	    return false;
	}
	
	@Override
    public void onResume() 
    {
       super.onResume();
       		
       // pushFilteringViewByCategory sets the selection before it starts a child screen, so on
       // returning here the screen closes and passes that selection on.
       if(MapClient_Setting.MapAllCategory_Activity_Select != null)
       {
    	   this.finish();
       }
    }
	
	@Override
	public void onStop() 
	{
		super.onStop();
	}
	
	public void layout_template1_button1_onclick(View view)
	{
		if(names != null)
		{
			// The button tag holds the row index as a string, and indexes at or beyond the list
			// length are ignored.
			if(Integer.parseInt((String)view.getTag()) < names.length)
			{
				String catString = names[Integer.parseInt((String)view.getTag())];
				
				pushFilteringViewByCategory(catString);
			}
		}
	}
	
	public void pushFilteringViewByCategory(String temp)
	{
		try
		{
			// The selection is stored before the name is matched, even if no branch below starts a
			// screen.
			MapClient_Setting.MapAllCategory_Activity_Select = temp;
						
			if (temp.equals("glist")) {
				startActivity(new Intent(this, Glist_Filtering_Activity.class));
            } else if (temp.equals("glistcis")) {
                startActivity(new Intent(this, Glistcis_Filtering_Activity.class));
            } else if (temp.equals("gtran")) {
                startActivity(new Intent(this, Gtran_Filtering_Activity.class));
            } else if (temp.equals("gbus")) {
                startActivity(new Intent(this, Gbus_Filtering_Activity.class));
            } else if (temp.equals("gcensus")) {
                startActivity(new Intent(this, Gcensus_Filtering_Activity.class));
            } else if (MapClient_Setting.check_giCategory(temp)) {
                MapClient_Setting.tempFilteringCategory = temp;
                startActivity(new Intent(this, Gi_Filtering_Activity.class));
            }
		}
		catch(Exception e)
		{			
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back clears the selection and closes the screen, and no key is ever reported as handled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                dismiss_activity();
                break;
        }
        return handled;
    }
	
}
