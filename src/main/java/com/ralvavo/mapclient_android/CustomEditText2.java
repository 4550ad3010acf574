/*
 * Extends the support-library EditText. Each of the three constructors runs the matching super
 * constructor, loads R.drawable.icon into imgVoice and then calls init. A caller can register an
 * EdittextChange callback through the setter.
 */
package com.ralvavo.mapclient_android;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

public class CustomEditText2 extends AppCompatEditText {

    private Drawable imgVoice;
    private EdittextChange listener;

    public CustomEditText2(Context context) {
        super(context);
        // Loaded after super() so that getResources() has a context behind it; the other two
        // constructors repeat the same step.
        imgVoice = getResources().getDrawable(R.drawable.icon);
        init();
    }

    public CustomEditText2(Context context, AttributeSet attrs) {
        super(context, attrs);
        imgVoice = getResources().getDrawable(R.drawable.icon);
        init();
    }

    public CustomEditText2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imgVoice = getResources().getDrawable(R.drawable.icon);
        init();
    }

    private void init() {

    }

    public void setEdittextChangeListener(EdittextChange listener) {
        this.listener = listener;
    }

    /**
     * Callback type stored in listener; onVoiceClick receives a flag and returns a boolean.
     */
    public interface EdittextChange {
        public boolean onVoiceClick(boolean isOnVoiceClickAction);
    }
}
