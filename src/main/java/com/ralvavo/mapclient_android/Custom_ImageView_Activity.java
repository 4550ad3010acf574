/*
 * Shows one image, or a browsable list of images, fetched by DrawableManager into a
 * Custom_ImageView, with a top-bar title and an optional caption. onCreate reads the intent
 * extras, and a URL list or caption list overrides the single url or caption with its first entry;
 * the caption then decides the layout. With no caption and more than one URL, previous and next
 * buttons cycle current_index, refetch the image and update the "(n/total)" counter. Screen size
 * is written to MapClient_Setting statics at creation and on each configuration change, which also
 * refetches the current image.
 */
package com.ralvavo.mapclient_android;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nikkoaiello.mobile.android.PinchImageView;

import java.util.ArrayList;

public class Custom_ImageView_Activity extends Activity {

    private DrawableManager drawableManager = null;
    private Custom_ImageView custom_ImageView = null;

    private TextView topbarTextView1 = null;

    private String caption = null;
    private String  imageUrl = null;
    /**
     * Zero-based position in images_url; stays 0 when only a single url is given.
     */
    private int current_index = 0;
    private ArrayList<String> images_url = null;
    private ArrayList<String> captions = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Display display = getWindowManager().getDefaultDisplay();
        // Written before the layout is set and before any fetch; onConfigurationChanged rewrites
        // them when the screen changes.
        MapClient_Setting.currentWidth_custom_imageView = display.getWidth();
        MapClient_Setting.currentHeight_custom_imageView = display.getHeight();

        // The launching intent must carry extras; title, url and caption may each be absent and
        // stay null.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("title");
        imageUrl = extras.getString("url");
        caption = extras.getString("caption");
        images_url = extras.getStringArrayList("listOfImage");
        // A list takes precedence over the single url; get(0) needs at least one entry.
        if (images_url != null) {
            imageUrl = images_url.get(0);
        }
        captions = extras.getStringArrayList("listOfCaption");
        if (captions != null) {
            caption = captions.get(0);
        }

        // Must run after caption is settled, since get_layout picks the no-caption layout when
        // caption is null.
        setContentView(get_layout());

        custom_ImageView = (Custom_ImageView)findViewById(get_image());
        // Three cases: no caption and no list only raises the image; no caption with a list may
        // add navigation; any caption skips navigation even when a list exists.
        if (caption == null && images_url == null) {
            custom_ImageView.bringToFront();
        } else if (caption == null && images_url != null) {
            //Add backward/forward button
            RadioGroup radioGroup11 = (RadioGroup) findViewById(R.id.radioItems);
            // A single URL has nothing to cycle, so the radio group keeps its layout state.
            if (images_url.size() > 1) {
                RadioGroup radioItems = (RadioGroup) findViewById(R.id.radioItems);
                radioItems.setVisibility(View.VISIBLE);
                radioItems.setOrientation(LinearLayout.HORIZONTAL);

                //Start Left to Right
                SegmentedControlButton left = new SegmentedControlButton(this);
                left.setText("");
                left.LeftCenterRight = "CenterCenter";
                radioItems.addView(left);

                // Despite its variable name, this button shows the previous arrow and steps
                // backward.
                SegmentedControlButton right = new SegmentedControlButton(this);
                right.setText("");
                right.iconID = getResourceID("drawable/btn_arrow2_previous");
                right.iconID2 = getResourceID("drawable/btn_arrow2_previous");
                right.LeftCenterRight = "Right";
                radioItems.addView(right);

                right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radioItems_previous_onClick();
                    }
                });

                // Despite its variable name, this button shows the next arrow, is styled "Right"
                // like the previous one, and steps forward.
                SegmentedControlButton center = new SegmentedControlButton(this);
                center.setText("");
                center.iconID = getResourceID("drawable/btn_arrow2_next");
                center.iconID2 = getResourceID("drawable/btn_arrow2_next");
                center.LeftCenterRight = "Right";
                radioItems.addView(center);

                center.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        radioItems_next_onClick();
                    }
                });
            }
        }

        ImageView previous_button1 = (ImageView)findViewById(get_topbarimageview());
        previous_button1.bringToFront();

        topbarTextView1 = (TextView)findViewById(get_topbar());
        topbarTextView1.bringToFront();

        try {
            if (topbarTextView1 != null) {
                if (images_url != null) {
                    // With current_index 0 and three URLs this shows the photo string followed by
                    // "(1/3)".
                    topbarTextView1.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo), current_index + 1, images_url.size()));
                }else {
                    if (title  == null) {
                        topbarTextView1.setText(String.format("%s", getResources().getString(R.string.MapClient_Photo)));
                    }else{
                        topbarTextView1.setText(String.format("%s", title));
                    }
                }
            }
        } catch (Exception ex) {
        }

        //Add image caption
        if (caption != null) {
            TextView captionTextView = (TextView) findViewById(R.id.textview_caption);
            captionTextView.setVisibility(View.VISIBLE);
            captionTextView.setText(caption);
            captionTextView.setBackgroundColor(getResources().getColor(R.color.grey));
        }

        // Only the Custom_ImageView target is passed to fetchDrawableOnThread; the other target
        // slots are null.
        if (imageUrl != null) {
            // Created only here; the click handlers and onConfigurationChanged reuse this instance
            // without creating one.
            if (drawableManager == null) {
                drawableManager = new DrawableManager();
            }
            if (custom_ImageView != null) {
                drawableManager.fetchDrawableOnThread(imageUrl.trim(), (ImageView) null, (Button) null, (PinchImageView) null, custom_ImageView);
            }
        }
    }

    /**
     * Steps back with wrap-around: with three URLs, index 0 becomes 2, then 1, then 0.
     */
    public void radioItems_previous_onClick() {
        if (images_url != null) {
            //Button1 - previous
            if (current_index == 0) {
                current_index = images_url.size() - 1;
            }else{
                --current_index;
            }

            // Always true after the wrap above; it guards the get.
            if (current_index < images_url.size()) {
                if (custom_ImageView != null) {
                    drawableManager.fetchDrawableOnThread(images_url.get(current_index).trim(), (ImageView) null, (Button) null, (PinchImageView) null, custom_ImageView);
                }
            }

            try {
                if (topbarTextView1 != null) {
                    topbarTextView1.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo), current_index + 1, images_url.size()));
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Steps forward with wrap-around: with three URLs, index 2 becomes 0.
     */
    public void radioItems_next_onClick() {
        if (images_url != null) {
            //Button3 - next
            if (current_index < images_url.size() - 1) {
                ++current_index;
            }else{
                current_index = 0;
            }

            if (current_index < images_url.size()) {
                if (custom_ImageView != null)
                drawableManager.fetchDrawableOnThread(images_url.get(current_index).trim(), (ImageView) null, (Button) null, (PinchImageView) null, custom_ImageView);
            }

            try {
                if (topbarTextView1 != null)
                topbarTextView1.setText(String.format("%s (%d/%d)", getResources().getString(R.string.MapClient_Photo), current_index + 1, images_url.size()));
            } catch (Exception ex) {
            }


        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Display display = getWindowManager().getDefaultDisplay();
        // Updates the general size settings through setters as well as the image-view-specific
        // statics below.
        MapClient_Setting.setCurrentWidth(display.getWidth());
        MapClient_Setting.setCurrentHeight(display.getHeight());

        MapClient_Setting.currentWidth_custom_imageView = display.getWidth();
        MapClient_Setting.currentHeight_custom_imageView = display.getHeight();

        if (custom_ImageView != null) {
            if (images_url != null) {
                if (current_index < images_url.size()) {
                    // Syncs imageUrl with the entry currently shown, so the refetch uses that
                    // image and not the first.
                    imageUrl = images_url.get(current_index);
                }
            }
            // Nothing to refetch when neither a url nor a list was supplied.
            if (imageUrl == null) {
                return;
            }
            drawableManager.fetchDrawableOnThread(imageUrl.trim(), (ImageView) null, (Button) null, (PinchImageView) null, custom_ImageView);
        }
    }

    /**
     * Takes a "type/name" string with a null type, resolved in this package; getIdentifier returns
     * 0 for an unknown name, and -1 comes back only if the lookup throws.
     */
    public int getResourceID(String url) {
        try {
            int id = getResources().getIdentifier(url, null, getPackageName());
            return id;
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * The caption decides between the two layouts; onCreate calls this only after caption has its
     * final value.
     */
    private int get_layout() {
        if (caption == null){
            return R.layout.custom_imageview_main_no_caption;
        }else{ //Show Caption
            return R.layout.custom_imageview_main;
        }
    }

    /**
     * Both branches return the same id, as in the two helpers below, so either layout must define
     * these ids.
     */
    private int get_topbar() {
        if (caption == null){
            return R.id.topbarTextView1;
        }else{ //Show Caption
            return R.id.topbarTextView1;
        }
    }

    private int get_topbarimageview() {
        if (caption == null){
            return R.id.topbarbackground;
        }else{ //Show Caption
            return R.id.topbarbackground;
        }
    }

    private int get_image() {
        if (caption == null){
            return R.id.imageView;
        }else{ //Show Caption
            return R.id.imageView;
        }
    }
}
