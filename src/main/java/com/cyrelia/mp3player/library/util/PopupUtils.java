/*
 * Shows a content view in a full-width popup at the bottom of the parent's window. The popup is
 * returned so the caller can dismiss it later.
 */
package com.cyrelia.mp3player.library.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class PopupUtils {
    public static PopupWindow showPopup(View parent, View content, PopupWindow.OnDismissListener dismissListener, final boolean dismissOnClick) {
        final PopupWindow popup = new PopupWindow(content,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setOnDismissListener(dismissListener);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Returning false leaves the touch to the content's own handlers. With dismissOnClick, the
        // first touch event, a press, already closes the popup. This listener replaces any touch
        // listener the content had.
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                if (dismissOnClick) {
                    popup.dismiss();
                }
                return false;
            }
        };
        content.setOnTouchListener(onTouchListener);
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        return popup;
    }

    public static PopupWindow showPopupDefault(View parent, View content, PopupWindow.OnDismissListener dismissListener) {
        return showPopup(parent, content, dismissListener, true);
    }
}
