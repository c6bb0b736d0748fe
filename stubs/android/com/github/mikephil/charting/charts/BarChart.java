// A small stand-in for MPAndroidChart (com.github.mikephil.charting), which isn't served here.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Draws the bars of its BarData against a left and a right Y axis, with x labels from the X axis
 * formatter and the left axis' limit lines. At most visibleXRangeMaximum x-units are shown; a
 * horizontal drag scrolls through the rest. A tap selects the bar under it and tells the listener.
 */
public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private BarData data;
    private boolean pinchZoom;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private OnChartValueSelectedListener listener;
    private BarEntry highlighted;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF content = new RectF();
    private float xMin, xMax, visibleRange;
    private float viewStart = Float.NaN;
    private float downX, downStart;
    private boolean dragging;

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        density = getResources().getDisplayMetrics().density;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    /** Zooming is not offered here; the flag is only kept. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setData(BarData data) {
        this.data = data;
        highlighted = null;
        viewStart = Float.NaN;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Widest x range shown at once; a drag scrolls through the rest. */
    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
        viewStart = Float.NaN;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private float dp(float v) {
        return v * density;
    }

    /** Data range of the y values, at least [0, 1]. */
    private float[] dataYRange() {
        float min = 0f, max = 0f;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                min = Math.min(min, e.getY());
                max = Math.max(max, e.getY());
            }
        }
        if (max == min) {
            max = min + 1f;
        }
        return new float[]{min, max + (max - min) * 0.1f};
    }

    private float[] axisRange(YAxis axis) {
        float[] r = dataYRange();
        if (axis.getAxisMinimum() != null) r[0] = axis.getAxisMinimum();
        if (axis.getAxisMaximum() != null) r[1] = axis.getAxisMaximum();
        if (r[1] <= r[0]) r[1] = r[0] + 1f;
        return r;
    }

    /** Evenly spaced label values on a rounded step (1, 2, 5 x 10^n). */
    private float[] axisLabels(AxisBase axis, float[] range) {
        double raw = (range[1] - range[0]) / Math.max(1, axis.getLabelCount() - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        double first = Math.ceil(range[0] / step) * step;
        int n = (int) Math.floor((range[1] - first) / step + 1e-6) + 1;
        float[] values = new float[Math.max(0, n)];
        for (int i = 0; i < values.length; i++) {
            values[i] = (float) (first + i * step);
        }
        return values;
    }

    /** Works out the content area and the visible x window from the view size and the data. */
    private void layoutChart() {
        paint.setTextSize(dp(10));
        float labelWidth = 0;
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            for (float v : axisLabels(axis, axisRange(axis))) {
                labelWidth = Math.max(labelWidth, paint.measureText(axis.getValueFormatter().getFormattedValue(v)));
            }
        }
        float textHeight = paint.getFontSpacing();
        XAxis.XAxisPosition pos = xAxis.getPosition();
        boolean top = pos == XAxis.XAxisPosition.TOP || pos == XAxis.XAxisPosition.BOTH_SIDED;
        boolean bottom = pos == XAxis.XAxisPosition.BOTTOM || pos == XAxis.XAxisPosition.BOTH_SIDED;
        content.set(labelWidth + dp(10), dp(10) + (top ? textHeight : 0),
                getWidth() - labelWidth - dp(10),
                getHeight() - dp(10) - (bottom ? textHeight : 0) - (description.isEnabled() ? textHeight : 0));

        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX() - 0.5f);
                xMax = Math.max(xMax, e.getX() + 0.5f);
            }
        }
        if (xMin > xMax) {
            xMin = -0.5f;
            xMax = 0.5f;
        }
        visibleRange = Math.min(visibleXRangeMaximum, xMax - xMin);
        if (Float.isNaN(viewStart)) {
            viewStart = xMin;
        }
        viewStart = Math.max(xMin, Math.min(xMax - visibleRange, viewStart));
    }

    private float px(float x) {
        return content.left + (x - viewStart) / visibleRange * content.width();
    }

    private float py(float y, float[] range) {
        return content.bottom - (y - range[0]) / (range[1] - range[0]) * content.height();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        if (data == null) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(dp(12));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        layoutChart();
        float[] range = axisRange(axisLeft);
        float textHeight = paint.getFontSpacing();

        // grid lines and labels of both Y axes
        paint.setTextSize(dp(10));
        paint.setStrokeWidth(dp(0.5f));
        // Only horizontal grid lines, at the left axis' label values, are drawn in this stub;
        // MPAndroidChart by default also draws vertical grid lines for the X axis and grid lines
        // for the right axis.
        for (float v : axisLabels(axisLeft, range)) {
            float y = py(v, range);
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(axisLeft.getValueFormatter().getFormattedValue(v), content.left - dp(5), y + textHeight / 3, paint);
        }
        float[] rightRange = axisRange(axisRight);
        paint.setTextAlign(Paint.Align.LEFT);
        for (float v : axisLabels(axisRight, rightRange)) {
            canvas.drawText(axisRight.getValueFormatter().getFormattedValue(v), content.right + dp(5),
                    py(v, rightRange) + textHeight / 3, paint);
        }
        paint.setColor(Color.GRAY);
        canvas.drawLine(content.left, content.top, content.left, content.bottom, paint);
        canvas.drawLine(content.right, content.top, content.right, content.bottom, paint);

        // x labels at whole x positions, thinned out to the axis' label count
        XAxis.XAxisPosition pos = xAxis.getPosition();
        int first = (int) Math.ceil(viewStart);
        int last = (int) Math.floor(viewStart + visibleRange);
        int step = Math.max(1, (int) Math.ceil((last - first + 1) / (double) xAxis.getLabelCount()));
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int x = first; x <= last; x += step) {
            String label = xAxis.getValueFormatter().getFormattedValue(x);
            if (pos != XAxis.XAxisPosition.BOTTOM) {
                canvas.drawText(label, px(x), content.top - dp(4), paint);
            }
            if (pos != XAxis.XAxisPosition.TOP) {
                canvas.drawText(label, px(x), content.bottom + textHeight, paint);
            }
        }

        // bars with their values, clipped to the content area
        canvas.save();
        canvas.clipRect(content.left, 0, content.right, getHeight());
        float half = data.getBarWidth() / 2f;
        for (BarDataSet set : data.getDataSets()) {
            paint.setTextSize(dp(set.getValueTextSize()));
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float zero = py(Math.max(range[0], Math.min(range[1], 0f)), range);
                float top = py(Math.max(range[0], Math.min(range[1], e.getY())), range);
                paint.setColor(set.getColor(i));
                canvas.drawRect(px(e.getX() - half), Math.min(zero, top), px(e.getX() + half), Math.max(zero, top), paint);
                if (e == highlighted) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(px(e.getX() - half), Math.min(zero, top), px(e.getX() + half), Math.max(zero, top), paint);
                }
                paint.setColor(set.getValueTextColor());
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY()), px(e.getX()), top - dp(4), paint);
            }
        }
        canvas.restore();

        // limit lines of the left axis, with their labels
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = py(line.getLimit(), range);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(dp(line.getLineWidth()));
            canvas.drawLine(content.left, y, content.right, y, paint);
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(line.getTextSize()));
            LimitLine.LimitLabelPosition lp = line.getLabelPosition();
            boolean left = lp == LimitLine.LimitLabelPosition.LEFT_TOP || lp == LimitLine.LimitLabelPosition.LEFT_BOTTOM;
            boolean above = lp == LimitLine.LimitLabelPosition.LEFT_TOP || lp == LimitLine.LimitLabelPosition.RIGHT_TOP;
            paint.setTextAlign(left ? Paint.Align.LEFT : Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), left ? content.left + dp(5) : content.right - dp(5),
                    above ? y - dp(5) : y + dp(5) + paint.getTextSize(), paint);
        }

        // No legend is drawn in this stub, unlike MPAndroidChart, which shows one under the chart
        // by default.
        if (description.isEnabled()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(10), getHeight() - dp(10), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        layoutChart();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downStart = viewStart;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && visibleRange < xMax - xMin) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // In this stub the view moves only while the finger moves; MPAndroidChart by
                    // default keeps scrolling after release with drag deceleration.
                    viewStart = downStart - (event.getX() - downX) / content.width() * visibleRange;
                    invalidate();
                }
                return true;
            // A double tap here is just two taps, so it selects and then clears a bar;
            // MPAndroidChart by default zooms in on a double tap.
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                    select(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /** Selects the bar nearest to a tap in the content area; a second tap on it clears it. */
    private void select(float touchX, float touchY) {
        BarEntry found = null;
        int foundSet = -1;
        if (content.contains(touchX, touchY)) {
            float x = viewStart + (touchX - content.left) / content.width() * visibleRange;
            float best = 0.5f;
            for (int s = 0; s < data.getDataSets().size(); s++) {
                for (BarEntry e : data.getDataSets().get(s).getEntries()) {
                    if (Math.abs(e.getX() - x) <= best) {
                        best = Math.abs(e.getX() - x);
                        found = e;
                        foundSet = s;
                    }
                }
            }
        }
        if (found == null || found == highlighted) {
            highlighted = null;
            invalidate();
            if (listener != null) listener.onNothingSelected();
            return;
        }
        highlighted = found;
        invalidate();
        if (listener != null) listener.onValueSelected(found, new Highlight(found.getX(), found.getY(), foundSet));
    }
}
