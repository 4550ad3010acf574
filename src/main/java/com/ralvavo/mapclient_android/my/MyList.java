/*
 * Shows a fixed array of eight strings in a ListActivity through MyArrayAdapter. A tap shows a
 * toast naming the chosen item, and a long press shows a toast with its position.
 */
package com.ralvavo.mapclient_android.my;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

public class MyList extends ListActivity {
    // Called when the activity is first created.
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        String[] values = new String[] { "Linux", "Windows7", "Eclipse", "Suse", "Ubuntu", "Solaris", "Android", "iPhone"  };
        // Null lists and an empty thumbnail array are passed, so only the string array supplies
        // row content.
        setListAdapter( new MyArrayAdapter(this, "MultiImage_ListView_Activity", false, values, null, null, null, null, null, null, new String[0]) );
        
        ListView listView = getListView();
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	 @Override
        	 public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
        		        int position, long id) {
        		        Toast.makeText(MyList.this, "Item in position " + position + " clicked", Toast.LENGTH_LONG).show();
        		        // Returning true marks the long press as handled, so the ordinary item
        		        // click does not fire as well.
        		        return true;
        		      }
        			});
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Gets the tapped row's item back from the adapter by position, to name it in the toast.
        Toast.makeText(this, "You selected: " + getListAdapter().getItem(position).toString(), Toast.LENGTH_LONG).show();
    }
}
