/*
 * An AppCompatEditText that loads a drawable when it is constructed and accepts a listener whose
 * single callback reports voice clicks.
 */
package com.ralvavo.mapclient_android.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.ralvavo.mapclient_android.R;

public class CustomEditText2 extends AppCompatEditText {
    /**
     * The field initializer runs before any constructor body, so getResources() is called on every
     * construction.
     */
    private Drawable imgVoice = getResources().getDrawable(R.drawable.icon);
    private EdittextChange listener;


    /**
     * Only one listener is held; a new call replaces the old one, and null clears it.
     */
    public void setEdittextChangeListener(EdittextChange listener) {
        this.listener = listener;
    }

    public CustomEditText2(Context context) {
        super(context);
        init();
    }

    /**
     * Both XML constructors pass the context and attributes to the superclass.
     */
    public CustomEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomEditText2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    private void init() {

    }


    /**
     * The boolean argument tells whether the microphone was clicked; the meaning of the returned
     * boolean is up to the caller.
     */
    public interface EdittextChange {
        public boolean onVoiceClick(boolean isMicClick);
    }

}
