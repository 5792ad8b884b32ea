/*
 * Renders an EditText as ruled paper by drawing a half-transparent black line beneath each line of
 * text.
 */
package com.proxy.actions;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class TwitterEditText extends EditText 
{
    private Rect mRect;
    private Paint mPaint;

    // we need this constructor for LayoutInflater
    public TwitterEditText(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
 
        mRect = new Rect();
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(0x80000000);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        int count = getLineCount();
        Rect r = mRect;
        Paint paint = mPaint;

        for (int i = 0; i < count; i++) {

            // getLineBounds fills r with the line's box and returns its baseline; the rule sits 6
            // px below that baseline.
            int baseline = getLineBounds(i, r);

            canvas.drawLine(r.left, baseline + 6, r.right, baseline + 6, paint);
        }

        // The rules are drawn first so the text is painted on top of them.
        super.onDraw(canvas);
    }
}
