/*
 * Draws the 26 letters in equal-height cells down the view and maps the finger's vertical position
 * to a cell. touchIndex holds the last reported cell, so a slide reports each letter once. On lift
 * or cancel it goes back to -1, so the next touch reports even the same letter again. Both
 * listeners are optional and are checked for null before each call.
 */
package com.tortatix.yijie.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Letters A to Z stacked top to bottom. Touching or sliding over a letter reports it once;
 * lifting the finger reports the touch end.
 */
public class QuickIndexView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 stands for no finger down; no real cell index equals it, so the first DOWN always
     * reports.
     */
    private int touchIndex = -1;
    private OnIndexChangeListener onIndexChangeListener;
    private OnIndexTouchUpListener onIndexTouchUpListener;

    public QuickIndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        // 12sp is turned into pixels through scaledDensity, so the letters follow the user's font
        // size setting.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnIndexChangeListener(OnIndexChangeListener listener) {
        onIndexChangeListener = listener;
    }

    public void setOnIndexTouchUpListener(OnIndexTouchUpListener listener) {
        onIndexTouchUpListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = getHeight() / (float) LETTERS.length;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < LETTERS.length; i++) {
            // Centers each glyph vertically in its cell: ascent is negative, so subtracting half
            // of ascent plus descent moves the baseline down until the glyph's middle meets the
            // cell's middle.
            float y = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Example: a height of 520 gives cells of 20 px, and y = 45 maps to 45 * 26 / 520
                // = 2, which is "C".
                int index = (int) (event.getY() * LETTERS.length / getHeight());
                // A finger dragged above or below the view would give an index below 0 or above
                // 25; clamping turns it into A or Z.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                if (index != touchIndex) {
                    touchIndex = index;
                    if (onIndexChangeListener != null) {
                        onIndexChangeListener.onIndexChange(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchIndex = -1;
                if (onIndexTouchUpListener != null) {
                    onIndexTouchUpListener.OnIndexTouchUp();
                }
                break;
        }
        // The event is always consumed, including DOWN, so this view keeps getting the MOVE and UP
        // events of the same gesture.
        return true;
    }

    public interface OnIndexChangeListener {
        void onIndexChange(String words);
    }

    public interface OnIndexTouchUpListener {
        void OnIndexTouchUp();
    }
}
