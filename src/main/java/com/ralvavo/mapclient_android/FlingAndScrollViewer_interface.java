/*
 * Callback for a viewer to report changes of visible position and touch events.
 */
package com.ralvavo.mapclient_android;

import android.view.MotionEvent;

public interface FlingAndScrollViewer_interface {
    void viewPositionChanged(int VisiblePosition);
    void viewTouchEvent(String str_event, final MotionEvent ev);
}
