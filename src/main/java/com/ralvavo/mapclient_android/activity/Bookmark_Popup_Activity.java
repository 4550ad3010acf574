/*
 * An edit dialog that pre-fills its text field from the "name" extra, optionally takes its title
 * from the "title" extra, and returns through MapClient_Setting.Bookmark_Popup_Success_Text: the
 * entered text on OK, null on Cancel.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.map.MapClient_Setting;

public class Bookmark_Popup_Activity extends Activity
{
	private EditText edittext1;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bookmark_popup);
		// The launching intent must carry extras, since getExtras() is used without a null check.
		String passin_string = getIntent().getExtras().getString("name");
        if (getIntent().getExtras().getString("title")!=null) {
        	setTitle(getIntent().getExtras().getString("title"));
        }
		edittext1 = (EditText)findViewById(R.id.edittext1);
		edittext1.setText(passin_string);
		edittext1.setInputType(InputType.TYPE_CLASS_TEXT);
		edittext1.requestFocus();
		getWindow().setSoftInputMode(512);
	}
	
	public void bookmark_popup_buttonOK_onclick(View v)
	{
		if (edittext1 != null) {
			MapClient_Setting.Bookmark_Popup_Success_Text = edittext1.getText().toString();
			finish();
		}
	}
	
	public void bookmark_popup_buttonCancel_onclick(View v)
	{
		MapClient_Setting.Bookmark_Popup_Success_Text = null;
		finish();
	}
}
