package com.cyrelia.mp3player.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    public static void showToast(Context context, String msg) {
        // The last context passed in is kept in a static field; null or empty messages show
        // nothing.
        appContext = context;
        if (!StringUtils.isEmpty(msg)) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
