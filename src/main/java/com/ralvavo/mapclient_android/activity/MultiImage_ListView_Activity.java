/*
 * Lists a set of images passed in the intent as thumbnails with captions, and opens a tapped image
 * at full size. onCreate reads the image URLs, thumbnails, captions, title and two URL suffixes
 * from the extras. It builds a title array and a thumbnail URL array, each as long as the image
 * list, and gives them to MyArrayAdapter. A tap passes the position to show_image, which starts
 * Custom_ImageView_Activity.
 */
package com.ralvavo.mapclient_android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvavo.mapclient_android.R;
import com.ralvavo.mapclient_android.my.MyArrayAdapter;

import java.util.ArrayList;

public class MultiImage_ListView_Activity extends Activity {
    private ArrayList<String> images_thumbnail = null;
    private ArrayList<String> images_url = null;
    private ArrayList<String> captions = null;
    private ListView listview1 = null;
    private String title = null;
    private String img_large_end = null;
    private String img_small_end = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {               
		super.onCreate(savedInstanceState);
        setContentView(R.layout.multiimage_listview);
        
        ImageView imageViewLeftBack = (ImageView) findViewById(R.id.left_back);
        imageViewLeftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
	      }
        });
        
        Bundle extras = getIntent().getExtras();
       	images_thumbnail = extras.getStringArrayList("listOfThumbnail");
        images_url = extras.getStringArrayList("listOfImage");
       	captions = extras.getStringArrayList("listOfCaption");
        title = extras.getString("title");
        img_large_end = extras.getString("img_large_end");
        img_small_end = extras.getString("img_small_end");
        
        TextView topbarTextView1 = (TextView) findViewById(R.id.topbarTextView1);
        // Falls back to the photo label when no title extra is given.
        if(title != null) {
        	topbarTextView1.setText(title);
        } else {
        	topbarTextView1.setText(getResources().getString(R.string.MapClient_Photo));
        }
        
        // Nothing is listed when the intent carries no image list.
        if(images_url != null) {
	       	listview1 = (ListView) findViewById(R.id.listview1);
       	
			String[] titleList = new String[images_url.size()];
			String[] urlList = new String[images_url.size()];
			
			if(captions != null) {
				// Captions beyond the image count are dropped; if there are fewer captions than
				// images, the remaining titles stay null.
				for(int i=0; i<captions.size(); i++) {
					if(i < images_url.size()) {
						titleList[i] = captions.get(i);
					}
				}
			} else {
				for(int i=0; i<images_url.size(); i++) {
					titleList[i] = "";
				}
			}
			
			// Supplied thumbnails are used as they are and paired with the images by index.
			if(images_thumbnail != null && images_thumbnail.size() > 0) {	 
				for(int i=0; i<images_thumbnail.size(); i++){
					urlList[i] = images_thumbnail.get(i).trim();
				}				
			} else {
				if(images_url != null) {
					for(int i=0; i<images_url.size(); i++){
						// Without thumbnails, each image URL becomes a thumbnail URL by replacing
						// the large suffix with the small one; with "_L" and "_S", "a_L.jpg"
						// becomes "a_S.jpg". If either suffix is missing, the full image URL is
						// listed instead.
						if(img_large_end != null && img_small_end != null){
							urlList[i] = images_url.get(i).trim().replace(img_large_end, img_small_end);
						} else {
				    		urlList[i] = images_url.get(i).trim();			    										
						}
					}									
				}			
			}
			
            listview1.setAdapter(new MyArrayAdapter(MultiImage_ListView_Activity.this, "MultiImage_ListView_Activity", true, titleList, null, null, null, null, null, null, urlList));		
            listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {		       
				@Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	show_image(position);
                }
        	});	
        }
    }
        
   /**
    * Opens the image at the given position with its trimmed URL, plus the title and that image's
    * caption when they exist; positions past the end of the image list are ignored.
    */
   private void show_image(int position) {
        if(images_url != null && position < images_url.size()) {
       		Intent intent = new Intent(MultiImage_ListView_Activity.this, Custom_ImageView_Activity.class);
       		intent.putExtra("url", images_url.get(position).trim());
       	
       		if(title != null) {
       			intent.putExtra("title", title);
       		}
       	
       		if(captions != null && position < captions.size()) {
       			intent.putExtra("caption", captions.get(position));
       		}     	
      	 
           startActivity(intent);
        }
    }
}
