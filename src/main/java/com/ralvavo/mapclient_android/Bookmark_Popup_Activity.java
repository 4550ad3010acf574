/*
 * A small dialog for naming a bookmark, prefilled with the "name" extra and titled by the optional
 * "title" extra. OK stores the text in Bookmark_Popup_Success_Text and Cancel stores null, so the
 * caller can tell a confirmed name from a cancel after this screen finishes.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

public class Bookmark_Popup_Activity  extends Activity {
	
	private EditText edittext1;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		setContentView(R.layout.bookmark_popup);
		
		Bundle extras = getIntent().getExtras(); 
	    String tempName = extras.getString("name");
	    if(extras.getString("title") != null)
	    {	
	    	setTitle(extras.getString("title"));
	    }
	    
	    edittext1 = (EditText) findViewById(R.id.edittext1);
	    
	    edittext1.setText(tempName);
	    edittext1.setInputType(InputType.TYPE_CLASS_TEXT);
	    
	    edittext1.requestFocus();

	    this.getWindow().setSoftInputMode(512);
	}
	
	public void bookmark_popup_buttonOK_onclick(View view)
	{
		if(edittext1 != null)
		{
			// An empty field still counts as a confirmed, non-null result.
			MapClient_Setting.Bookmark_Popup_Success_Text = edittext1.getText().toString();
			
			this.finish();
		}
	}
	
	public void bookmark_popup_buttonCancel_onclick(View view)
	{
		MapClient_Setting.Bookmark_Popup_Success_Text = null;
		
		this.finish();
	}
	
}
