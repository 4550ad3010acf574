/*
 * Shows a fixed list of eight OS names through MyArrayAdapter and answers touches with toasts: a
 * short tap shows the tapped item's text, and a long press shows its position.
 */
package com.ralvavo.mapclient_android.my;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Test Activity
 *
 */
public class MyListActivity extends ListActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String[] osArray ={"Linux","Windows7","Eclipse","Suse", "Ubuntu", "Solaris", "Android", "iPhone"};

		MyArrayAdapter myAdapter = new MyArrayAdapter(this,"MultiImage_ListView_Activity",false,osArray,null,null,null,null,null,null,new String[0]);

		setListAdapter(myAdapter);
		// Returning true marks the long press as handled, so the ordinary tap callback below does
		// not also fire for the same touch.
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Toast.makeText(MyListActivity.this, "Item in position "+position+" clicked",
						   Toast.LENGTH_LONG).show();

				return true;
			}
		});}
	
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Get the item that was clicked
		Object o = this.getListAdapter().getItem(position);
		// The text comes from the adapter's getItem, not from osArray directly.
		String keyword = o.toString();
		Toast.makeText(this, "You selected: " + keyword, Toast.LENGTH_LONG).show();
	}

}
