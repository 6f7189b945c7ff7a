/*
 * Builds a title bar in code. The constructor adds a left ImageView, a centred single-line
 * TextView and a right ImageView to the RelativeLayout; both images are 48dp square and start
 * GONE. An image becomes VISIBLE only when a picture is set through one of its setters. Setting a
 * click listener alone leaves it hidden, so callers set both the image and the listener. The title
 * starts white at 18sp and can be recoloured.
 */
package com.cyrelia.mp3player.library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with an image on the left, a centred title and an image on the right. The images stay
 * hidden until one is set.
 */
public class HonorTopTitleView extends RelativeLayout {
    private ImageView leftImage;
    private TextView titleText;
    private ImageView rightImage;

    public HonorTopTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 48dp to pixels for this screen, for example 144 px at density 3.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());

        leftImage = new ImageView(context);
        leftImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // While GONE, the image neither draws nor receives clicks, so a listener set on it has no
        // effect until an image setter runs.
        leftImage.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(size, size);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftImage, leftParams);

        titleText = new TextView(context);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setTextColor(Color.WHITE);
        titleText.setGravity(Gravity.CENTER);
        titleText.setSingleLine(true);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centred on the whole bar rather than placed relative to the images, so showing or hiding
        // an image does not move the title.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleText, titleParams);

        rightImage = new ImageView(context);
        rightImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightImage.setVisibility(GONE);
        LayoutParams rightParams = new LayoutParams(size, size);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightImage, rightParams);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
        leftImage.setVisibility(VISIBLE);
    }

    /**
     * Drawable version of setLeftImageResource. The right side has only the resource setter.
     */
    public void setLeftImageDrawable(Drawable drawable) {
        leftImage.setImageDrawable(drawable);
        leftImage.setVisibility(VISIBLE);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        // Leaves visibility alone, so a listener set on a hidden image does nothing until an image
        // is set.
        leftImage.setOnClickListener(listener);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
    }

    public void setRightOnClickListener(View.OnClickListener listener) {
        rightImage.setOnClickListener(listener);
    }
}
