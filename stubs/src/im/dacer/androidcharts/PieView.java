/*
 * Stand-in for the AndroidCharts library (im.dacer.androidcharts), which no registry here serves:
 * only the members this app calls, written from its callers.
 */
package im.dacer.androidcharts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Pie chart: one slice per helper in its colour, sized by its percent, clockwise from the top,
 * with the percent written on the slice unless the labels are turned off.
 */
public class PieView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ArrayList<PieHelper> slices = new ArrayList<>();
    private boolean showPercentLabel = true;

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDate(ArrayList<PieHelper> helpers) {
        slices = helpers;
        invalidate();
    }

    public void showPercentLabel(boolean show) {
        showPercentLabel = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        paint.setTextSize(size / 10);
        paint.setTextAlign(Paint.Align.CENTER);
        for (PieHelper slice : slices) {
            float sweep = slice.percent * 3.6f;
            paint.setColor(slice.color);
            canvas.drawArc(oval, start, sweep, true, paint);
            if (showPercentLabel && sweep > 0) {
                double middle = Math.toRadians(start + sweep / 2);
                paint.setColor(Color.WHITE);
                canvas.drawText(Math.round(slice.percent) + "%", oval.centerX() + (float) Math.cos(middle) * size / 4,
                        oval.centerY() + (float) Math.sin(middle) * size / 4, paint);
            }
            start += sweep;
        }
    }
}
