/*
 * Two bitmap helpers. blurBitmap shrinks an image to a fifth of each side and blurs it with a
 * RenderScript intrinsic. decodeFile reads an image file at a reduced power-of-two sample size to
 * limit memory. Neither helper keeps state between calls.
 */
package com.cyrelia.mp3player.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Returns a new bitmap at the reduced size, not the source size: a 1000 by 800 source gives a
     * 200 by 160 result. Because the shrunken copy is blurred, the fixed radius spreads over five
     * times as many original pixels. A side under 3 pixels rounds to 0, which bitmap creation
     * rejects.
     */
    public static Bitmap blurBitmap(Context context, Bitmap src) {
        float blurRatio = 0.2f;
        float blurRadius = 25f;
        int width = Math.round(src.getWidth() * blurRatio);
        int height = Math.round(src.getHeight() * blurRatio);
        Bitmap inputBitmap = Bitmap.createScaledBitmap(src, width, height, false);
        // A same-sized copy serves as the output buffer, so the blur reads one allocation and
        // writes into another.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation tmpIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(renderScript, outputBitmap);
        // 25 is the largest radius this intrinsic accepts.
        blurScript.setRadius(blurRadius);
        blurScript.setInput(tmpIn);
        blurScript.forEach(tmpOut);
        tmpOut.copyTo(outputBitmap);
        // The context, script and allocations hold native memory and threads until destroyed.
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        renderScript.destroy();
        return outputBitmap;
    }

    /**
     * Decodes at the largest power-of-two reduction that keeps both sides at least 400 pixels;
     * returns null when the file is missing or unreadable.
     */
    public static Bitmap decodeFile(File f) {
        try {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            try (FileInputStream boundsInput = new FileInputStream(f)) {
                BitmapFactory.decodeStream(boundsInput, null, boundsOptions);
            }
            final int REQUIRED_SIZE = 400;
            int ratio = 1;
            while (true) {
                // The sample doubles only while halving once more keeps both sides at or above
                // 400. A 3000 by 2000 image stops at 4 and decodes to 750 by 500. If the bounds
                // pass cannot read a size, the loop stops at 1.
                if (boundsOptions.outWidth / ratio / 2 < REQUIRED_SIZE || boundsOptions.outHeight / ratio / 2 < REQUIRED_SIZE)
                    break;
                ratio *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = ratio;
            // The bounds pass has consumed its stream, so the full decode opens the file again.
            try (FileInputStream input = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(input, null, decodeOptions);
            }
        } catch (IOException e) {
            Log.d("BitmapUtils", "decodeFile: " + e.getMessage());
        }
        return null;
    }
}
