/*
 * Draws the 27 entries of LETTERS stacked in equal cells down the view and maps the y position of
 * each touch to one of those cells. touchedIndex remembers the last reported cell, so the listener
 * hears only changes. Lifting or cancelling the touch resets it to -1, so the next touch reports
 * again even on the same letter.
 */
package com.cyrelia.mp3player.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A column of the letters A to Z and #. Touching or sliding over it reports the letter under the
 * finger, once per change.
 */
public class HonorMySideBar extends View {
    /**
     * The drawn position, the touch mapping and the reported string all come from this one array,
     * so its order is the order on screen.
     */
    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface SideBarTouchListener {
        void onLetterChanged(String letter);
    }

    private SideBarTouchListener listener;
    private int touchedIndex = -1;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HonorMySideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnTouchingLetterChangedListener(SideBarTouchListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a bar 540 pixels tall gives 20-pixel cells, and A's baseline sits at 20 - 5 =
        // 15.
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 1) - cellHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchedIndex = -1;
            return true;
        }
        // Example: with a height of 540, y = 110 gives 110 / 540 * 27 = 5.5, which truncates to 5,
        // the letter F.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        // Clamps a finger dragged above the top or below the bottom, where the raw index falls
        // outside 0 to 26, to A or #.
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        if (index != touchedIndex) {
            touchedIndex = index;
            if (listener != null) {
                listener.onLetterChanged(LETTERS[index]);
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the following move events
        // coming to this view.
        return true;
    }
}
