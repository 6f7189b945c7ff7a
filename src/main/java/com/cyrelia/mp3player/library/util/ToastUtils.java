package com.cyrelia.mp3player.library.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Context appContext;

    public static void showToast(Context context, String msg) {
        // The application context of the last caller is kept in a static field, so no screen is
        // held after it closes; null or empty messages show nothing.
        appContext = context.getApplicationContext();
        if (!StringUtils.isEmpty(msg)) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
