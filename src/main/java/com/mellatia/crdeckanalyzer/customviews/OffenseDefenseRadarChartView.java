/*
 * Draws a radar chart with ten concentric rings, one spoke per named entry ending in a dot, a
 * closed polygon through the entry values, and a value with a one- or two-line name at each spoke
 * tip. The constructor fixes the center, a radius of 35% of the width, the scale maximum and all
 * paints. On each pass, onDraw rebuilds every point from those through getPointOnChart, which maps
 * an entry index and a radius to a screen position. The name and value lists are read by the same
 * index, so they need the same length. The setters change paints or the center in place without
 * requesting a redraw.
 */
package com.mellatia.crdeckanalyzer.customviews;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;

import com.mellatia.crdeckanalyzer.MainActivity;

import java.util.ArrayList;

public class OffenseDefenseRadarChartView extends View {

    MainActivity main;
    private int viewWidth, viewHeight;
    Point centerPoint;
    private int circleRadius = 0;

    /**
     * Both chart colors start at 0, which is fully transparent, so the value polygon is invisible
     * until setChartLineColor and setChartFillColor are called.
     */
    private int chartLineColor = 0, chartFillColor = 0, valueTextColor = 0;

    private ArrayList<String> entryNameList;
    private ArrayList<Float> entryValueList;
    private int entryCount = 0;
    /**
     * This only grows when a value exceeds it, so if no value is above zero it stays 0 through the
     * scaling below.
     */
    private float maxValue = 0;

    private Paint circleThinLinePaint, circleThickLinePaint, circleEndPointFillPaint, chartLinePaint, chartFillPaint, entryNameTextPaint, entryValueTextPaint;


    public OffenseDefenseRadarChartView(Activity act, int width, int height, ArrayList<String> nameList, ArrayList<Float> valueList)
    {
        super(act);
        main = (MainActivity) act;
        viewWidth = width;
        viewHeight = height;
        centerPoint = new Point(viewWidth / 2, viewHeight / 2);
        // For an 800-pixel-wide view the radius is 280; it drives every stroke width, text size
        // and offset below.
        circleRadius = viewWidth * 14 / 40;
        entryNameList = nameList;
        entryValueList = valueList;
        entryCount = entryNameList.size();

        for (int i = 0; i < entryValueList.size(); i++)
        {
            float value = entryValueList.get(i);
            if (value > maxValue)
            {
                maxValue = value;
            }
        }
        // This adds headroom so the largest value lands at about 87% of the radius; a max of 80
        // gives a maxValue of 92, and a max of 1.5 one of 1.725.
        maxValue = (float)(maxValue * 1.15);

        Typeface fontTypeface= Typeface.createFromAsset(main.getAssets(),"fonts/supercell_magic_0.ttf");

        circleThinLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleThinLinePaint.setStyle(Paint.Style.STROKE);
        // Stroke widths scale with the radius, and the +1 keeps them at least one pixel on small
        // views: a radius of 280 gives 2 for thin lines and 3 for thick ones.
        circleThinLinePaint.setStrokeWidth((circleRadius / 200) + 1);
        circleThinLinePaint.setColor(0x33000000);

        circleThickLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleThickLinePaint.setStyle(Paint.Style.STROKE);
        circleThickLinePaint.setStrokeWidth((circleRadius / 100) + 1);
        circleThickLinePaint.setColor(0x33000000);

        circleEndPointFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleEndPointFillPaint.setStyle(Paint.Style.FILL);
        circleEndPointFillPaint.setColor(0xFFFFFFFF);

        chartLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartLinePaint.setStyle(Paint.Style.STROKE);
        chartLinePaint.setStrokeWidth((circleRadius / 100) + 1);
        chartLinePaint.setColor(chartLineColor);

        chartFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        chartFillPaint.setStyle(Paint.Style.FILL);
        chartFillPaint.setColor(chartFillColor);

        entryNameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Name text is a tenth of the radius and value text an eighth, so 28 and 35 pixels for a
        // radius of 280, both in the font loaded from the app's assets.
        entryNameTextPaint.setTextSize(circleRadius / 10);
        entryNameTextPaint.setColor(0xBB000000);
        entryNameTextPaint.setTypeface(fontTypeface);

        entryValueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        entryValueTextPaint.setTextSize(circleRadius / 8);
        entryValueTextPaint.setColor(0x99000000);
        entryValueTextPaint.setTypeface(fontTypeface);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        Paint aCircleLinePaint;
        int numberOfCircle = 10;
        // Ring i has a radius of (i + 1) tenths of circleRadius. Even i uses the thick paint, so
        // the 10%, 30%, 50%, 70% and 90% rings are thick and the rest are thin, including the
        // outer ring at full radius.
        for (int i = 0; i < numberOfCircle; i++)
        {
            if (i % 2 != 0)
            {
                aCircleLinePaint = circleThinLinePaint;
            }
            else
            {
                aCircleLinePaint = circleThickLinePaint;
            }
            canvas.drawCircle(centerPoint.x, centerPoint.y, circleRadius * (i + 1) / numberOfCircle, aCircleLinePaint);
        }
        ArrayList<Point> endPointList = new ArrayList<Point>();
        for (int i = 0; i < entryCount; i++)
        {
            // Spoke tips sit 6% beyond the outer ring so the dots and labels clear the chart. Each
            // tip is kept in endPointList because the label pass anchors its text there.
            Point endPoint = getPointOnChart(i, (int)(circleRadius * 1.06));
            endPointList.add(endPoint);
            int pointRadius = circleRadius / 40;
            canvas.drawLine(centerPoint.x, centerPoint.y, endPoint.x, endPoint.y, circleThinLinePaint);
            // The dot is filled white first and then outlined, so the outline stays on top of the
            // fill.
            canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, circleEndPointFillPaint);
            canvas.drawCircle(endPoint.x, endPoint.y, pointRadius, circleThickLinePaint);
        }

        ArrayList<Point> chartPointList = new ArrayList<Point>();
        for (int i = 0; i < entryValueList.size(); i++)
        {
            float value = entryValueList.get(i);
            // A value lands at circleRadius * value / maxValue. If the largest value is 80,
            // maxValue is 92, so on a radius of 280 a value of 46 lands 140 pixels out.
            float r = circleRadius * value / maxValue;
            Point p = getPointOnChart(i, r);
            chartPointList.add(p);
        }
        Path chartPath = new Path();
        // The polygon starts with moveTo at the first point and adds a lineTo for each later
        // point. After the last point it draws back to the first, closing the outline. With no
        // values the path stays empty.
        for (int i = 0; i < chartPointList.size(); i++)
        {
            Point p = chartPointList.get(i);
            if (i == 0)
            {
                chartPath.moveTo(p.x, p.y);
            }
            else
            {
                chartPath.lineTo(p.x, p.y);
            }
            if (i == chartPointList.size() - 1)
            {
                chartPath.lineTo(chartPointList.get(0).x, chartPointList.get(0).y);
            }
        }
        // Fill comes before stroke so the outline lies on top of the filled area.
        canvas.drawPath(chartPath, chartFillPaint);
        canvas.drawPath(chartPath, chartLinePaint);

        int labelOffset = circleRadius / 16;
        for (int i = 0; i < entryValueList.size(); i++)
        {
            String entryName = entryNameList.get(i);
            // The unboxed Float is cast to int, which truncates toward zero, so 12.9 shows as 12.
            int entryValue = (int)(float)entryValueList.get(i);

            Point labelPoint = endPointList.get(i);
            String valueText = Integer.toString(entryValue);
            String text1 = " ";
            String text2 = " ";
            // A '#' in the entry name splits the label over two lines
            String[] nameStringList = entryName.split("#");
            // Labels for tips above the center stack upward; all others, including tips level with
            // the center, stack downward. A single-line name goes into the slot next to the value:
            // text2 above the center, text1 below it. A name that splits into three or more parts
            // fills neither slot, so both stay a single space.
            if (labelPoint.y < centerPoint.y)
            {
                if (nameStringList.length == 1)
                {
                    text2 = nameStringList[0];
                }
                else if (nameStringList.length == 2)
                {
                    text1 = nameStringList[0];
                    text2 = nameStringList[1];
                }
            }
            else
            {
                if (nameStringList.length == 1)
                {
                    text1 = nameStringList[0];
                }
                else if (nameStringList.length == 2)
                {
                    text1 = nameStringList[0];
                    text2 = nameStringList[1];
                }
            }
            Rect bounds1 = new Rect();
            entryNameTextPaint.getTextBounds(text1, 0, text1.length(), bounds1);
            int text1Width = bounds1.width();
            int text1Height = bounds1.height();

            Rect bounds2 = new Rect();
            entryNameTextPaint.getTextBounds(text2, 0, text2.length(), bounds2);
            int text2Width = bounds2.width();
            int text2Height = bounds2.height();

            Rect boundsValue = new Rect();
            entryValueTextPaint.getTextBounds(valueText, 0, valueText.length(), boundsValue);
            int textValueWidth = boundsValue.width();
            int textValueHeight = boundsValue.height();

            // Line gaps are fractions of the value text height: a 24-pixel value gives 6 pixels
            // between the name lines and 12 between the value and the name.
            int textNameMargin = textValueHeight * 1 / 4;
            int textValueMargin = textValueHeight * 2 / 4;

            int blockWidth = Math.max(textValueWidth, text1Width + text2Width);
            int blockHeight = textValueHeight + textValueMargin + text1Height + textNameMargin + text2Height * 23 / 20;

            if (labelPoint.y < centerPoint.y)
            {
                // drawText takes the baseline, so above the center the value's baseline is
                // labelOffset above the tip, and each name line is raised by the heights and gaps
                // below it. Every line is centred by shifting x left by half its measured width.
                canvas.drawText(valueText, labelPoint.x - textValueWidth / 2, labelPoint.y - labelOffset, entryValueTextPaint);
                canvas.drawText(text2, labelPoint.x - text2Width / 2, labelPoint.y - labelOffset - textValueHeight - textValueMargin, entryNameTextPaint);
                canvas.drawText(text1, labelPoint.x - text1Width / 2, labelPoint.y - labelOffset - textValueHeight - textValueMargin - text2Height - textNameMargin, entryNameTextPaint);
            }
            else
            {
                // Below the center, each baseline is pushed down by its own line's height, so the
                // value text's top starts labelOffset below the tip.
                canvas.drawText(valueText, labelPoint.x - textValueWidth / 2, labelPoint.y + labelOffset + textValueHeight, entryValueTextPaint);
                canvas.drawText(text1, labelPoint.x - text1Width / 2, labelPoint.y + labelOffset + textValueHeight + textValueMargin + text1Height, entryNameTextPaint);
                canvas.drawText(text2, labelPoint.x - text2Width / 2, labelPoint.y + labelOffset + textValueHeight + textValueMargin + text1Height + textNameMargin + text2Height, entryNameTextPaint);
            }
        }
    }

    public Point getPointOnChart(int pointIndex, float radius)
    {
        // Entries are spread evenly over 360 degrees. Index 0 is at -90 degrees, straight up
        // because screen y grows downward, and later indexes step clockwise. With 6 entries, index
        // 1 is at -30, normalised to 330, giving x = 0.866r to the right and y = 0.5r up. The
        // normalising leaves cos and sin unchanged, and the offsets are truncated to whole pixels.
        float sliceAngle = 360f / entryCount;
        float degree = sliceAngle * pointIndex - 90;
        if (degree < 0)
        {
            degree = 360 + degree;
        }
        int xOffset = (int)(radius * Math.cos(degree * Math.PI / 180));
        int yOffset = (int)(radius * Math.sin(degree * Math.PI / 180));
        return new Point(centerPoint.x + xOffset, centerPoint.y + yOffset);
    }

    /**
     * The paint is updated at once but nothing is invalidated, so the new color shows on the next
     * draw; the same holds for the setters below.
     */
    public void setChartLineColor(int color)
    {
        chartLineColor = color;
        chartLinePaint.setColor(chartLineColor);
    }

    public void setChartFillColor(int color)
    {
        chartFillColor = color;
        chartFillPaint.setColor(chartFillColor);
    }

    public void setValueTextColor(int color)
    {
        valueTextColor = color;
        entryValueTextPaint.setColor(color);
    }

    /**
     * x and y are fractions of the view size, so 0.5, 0.5 restores the constructor's center, and a
     * width of 800 with x of 0.25 puts the center at 200. The radius is not recomputed.
     */
    public void setCenterPoint(float x, float y)
    {
        centerPoint = new Point((int)(viewWidth * x), (int)(viewHeight * y));
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec)
    {
        super.onMeasure(wSpec, hSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
