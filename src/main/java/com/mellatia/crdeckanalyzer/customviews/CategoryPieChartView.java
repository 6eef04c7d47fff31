/*
 * Draws a ring chart in which each percentage becomes a slice whose sweep is that share of
 * maxAngle. Slices are laid end to end clockwise from the 3 o'clock direction, and each one is
 * labelled at the middle of its arc, halfway between the hole and the outer edge. The constructor
 * derives every size from the width and builds the paints and the scaled centre bitmap once.
 * onDraw recomputes all angles and label points from the two entry lists on every pass, and
 * setProgressAngle changes maxAngle and redraws.
 */
package com.mellatia.crdeckanalyzer.customviews;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;

import com.mellatia.crdeckanalyzer.MainActivity;
import com.mellatia.crdeckanalyzer.R;

import java.util.ArrayList;

public class CategoryPieChartView extends View {
    int viewWidth;
    int viewHeight;
    int circleRadius = 0;
    int holeRadius = 0;
    int labelRadius = 0;

    Point centerPoint;
    ArrayList<Float> entryPercentageList;
    ArrayList<String> entryNameList;

    Paint transparentHoleFillPaint;
    Paint centerHoleFillPaint;
    ArrayList<Paint> sliceFillPaintList;

    Paint percentageLabelTextPaint;
    Paint percentageLabelStrokePaint;
    Paint entryNameTextPaint;

    float maxAngle = 360.0f;
    MainActivity activity;

    Rect holeRect;
    Bitmap bit_hole_background;

    /**
     * context must be a MainActivity, or the cast throws ClassCastException. Both lists are kept
     * by reference, and entryNames needs at least as many items as entryValues, because onDraw
     * reads a name for every value. Values are percentages: 25 means a quarter of maxAngle.
     */
    public CategoryPieChartView(Activity context, int width, int height, ArrayList<String> entryNames, ArrayList<Float> entryValues) {
        super(context);
        activity = (MainActivity)context;

        viewWidth = width;
        viewHeight = height;
        centerPoint = new Point(viewWidth/2, viewHeight/2);
        // Sizes come from the width alone. A width of 400 gives circleRadius 180, holeRadius 108
        // and labelRadius 144, which puts the labels in the middle of the visible ring. Integer
        // arithmetic truncates at each step.
        circleRadius = viewWidth * 9/20;
        holeRadius = circleRadius * 3/5;
        labelRadius = (circleRadius + holeRadius)/2;

        entryNameList = entryNames;
        entryPercentageList = entryValues;

        Paint swarmFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        swarmFillPaint.setStyle(Paint.Style.FILL);
        swarmFillPaint.setColor(0xFF_FF8C9D);

        Paint pushFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pushFillPaint.setStyle(Paint.Style.FILL);
        pushFillPaint.setColor(0xFF_AEEF78);

        Paint AOEFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        AOEFillPaint.setStyle(Paint.Style.FILL);
        AOEFillPaint.setColor(0xFF_FEEC77);

        Paint tankFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tankFillPaint.setStyle(Paint.Style.FILL);
        tankFillPaint.setColor(0xFF_FFCA7E);

        Paint supportFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        supportFillPaint.setStyle(Paint.Style.FILL);
        supportFillPaint.setColor(0xFF_8CDAFF);

        Paint distractFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        distractFillPaint.setStyle(Paint.Style.FILL);
        distractFillPaint.setColor(0xFF_FFA5F8);

        transparentHoleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        transparentHoleFillPaint.setStyle(Paint.Style.FILL);
        transparentHoleFillPaint.setColor(0x77_FFFFFF);

        centerHoleFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerHoleFillPaint.setStyle(Paint.Style.FILL);
        centerHoleFillPaint.setColor(0xFF_FFFFFF);

        // The list order fixes each slice's colour by index: entry 0 takes the swarm colour, then
        // push, AOE, tank, support and distract. Entries must come in that order and there can be
        // at most six, or sliceFillPaintList.get(i) throws.
        sliceFillPaintList = new ArrayList<>();
        sliceFillPaintList.add(swarmFillPaint);
        sliceFillPaintList.add(pushFillPaint);
        sliceFillPaintList.add(AOEFillPaint);
        sliceFillPaintList.add(tankFillPaint);
        sliceFillPaintList.add(supportFillPaint);
        sliceFillPaintList.add(distractFillPaint);

        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/supercell_magic_0.ttf");

        percentageLabelTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Text sizes follow the radius through integer division, so circleRadius 180 gives 20 for
        // the percentage and 15 for the entry name.
        percentageLabelTextPaint.setTextSize(circleRadius /9);
        percentageLabelTextPaint.setColor(0xFF_FFFFFF);
        percentageLabelTextPaint.setTypeface(tf);

        percentageLabelStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        percentageLabelStrokePaint.setStyle(Paint.Style.STROKE);
        percentageLabelStrokePaint.setStrokeWidth(1.0f);
        percentageLabelStrokePaint.setTextSize(circleRadius /9);
        percentageLabelStrokePaint.setColor(0xFF_000000);
        percentageLabelStrokePaint.setTypeface(tf);

        entryNameTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        entryNameTextPaint.setTextSize(circleRadius /12);
        entryNameTextPaint.setColor(0xFF_FFFFFF);
        entryNameTextPaint.setTypeface(tf);

        holeRect = new Rect(centerPoint.x - holeRadius, centerPoint.y - holeRadius, centerPoint.x + holeRadius, centerPoint.y + holeRadius);
        bit_hole_background = BitmapFactory.decodeResource(activity.getResources(), R.drawable.analyze_result_card_categorization_pie_center);
        bit_hole_background = Bitmap.createScaledBitmap(bit_hole_background, 2*holeRadius, 2*holeRadius, true);
    }

    @Override
    public void onDraw(Canvas canvas) {

        super.onDraw(canvas);
        ArrayList<Pair<Float, Float>> anglePairList = new ArrayList<>();

        // Each slice starts where the previous one ended. With maxAngle 360 and values 25, 50 and
        // 25, the pairs are (0, 90), (90, 180) and (270, 90).
        float accumulatedAngle = 0.0f;
        for(int i=0;i<entryPercentageList.size();i++) {
            float percentage = entryPercentageList.get(i);

            float startAngle = accumulatedAngle;
            float sliceAngle = maxAngle * percentage / 100.0f;
            anglePairList.add(new Pair<>(startAngle, sliceAngle));

            accumulatedAngle += sliceAngle;
        }

        for(int i=0;i<anglePairList.size();i++) {
            Pair<Float, Float> anglePair = anglePairList.get(i);
            float startAngle = anglePair.first;
            float sliceAngle = anglePair.second;
            // Slices of 0.3 degrees or less are not drawn, so zero entries leave no sliver, but
            // they still keep their index and colour slot.
            if(sliceAngle > 0.3) {
                RectF arcRect = new RectF(centerPoint.x - circleRadius, centerPoint.y - circleRadius, centerPoint.x + circleRadius, centerPoint.y + circleRadius);
                canvas.drawArc(arcRect, startAngle, sliceAngle, true, sliceFillPaintList.get(i));
            }
        }

        ArrayList<Point> labelPointList = new ArrayList<>();
        for(int i=0;i<anglePairList.size();i++) {
            // The label sits at the slice's mid-angle. Because canvas y grows downward, the cos
            // and sin of that angle land inside the clockwise slice. A slice from 0 to 90 degrees
            // gives a mid-angle of 45 and, with labelRadius 144, offsets of 101 on both axes.
            float labelAngle = anglePairList.get(i).first + anglePairList.get(i).second / 2;

            int xDel = (int)(labelRadius * Math.cos(labelAngle*Math.PI/180));
            int yDel = (int)(labelRadius * Math.sin(labelAngle*Math.PI/180));

            labelPointList.add(new Point(centerPoint.x+xDel, centerPoint.y+yDel));
        }

        for(int i=0;i<labelPointList.size();i++) {
            Point labelPoint = labelPointList.get(i);
            String percentageLabelText = String.format("%.2f",entryPercentageList.get(i)) + "%";
            String entryNameText = entryNameList.get(i);
            float sliceAngle = anglePairList.get(i).second;

            Rect percentageLabelTextBounds = new Rect();
            percentageLabelTextPaint.getTextBounds(percentageLabelText,0, percentageLabelText.length(), percentageLabelTextBounds);
            int percentageLabelTextWidth = percentageLabelTextBounds.width();
            int percentageLabelTextHeight = percentageLabelTextBounds.height();

            Rect entryNameTextBounds = new Rect();
            entryNameTextPaint.getTextBounds(entryNameText,0, entryNameText.length(), entryNameTextBounds);
            int entryNameTextWidth = entryNameTextBounds.width();
            int entryNameTextHeight = entryNameTextBounds.height();

            int labelTotalWidth = Math.max(percentageLabelTextWidth, entryNameTextWidth);
            int labelTotalHeight = (percentageLabelTextHeight + entryNameTextHeight)*11/10;

            // Below 9 degrees (2.5% of a full circle) only the percentage is drawn, centred on the
            // label point. At 2 degrees or less, nothing is drawn.
            if(sliceAngle < 9.0f) {
                // Narrow slices only show the percentage
                if(sliceAngle > 2.0f){
                    percentageLabelTextPaint.setColor(0xCC_000000);
                    percentageLabelTextPaint.setColor(0xFF_FFFFFF);
                    canvas.drawText(percentageLabelText, labelPoint.x - percentageLabelTextWidth/2, labelPoint.y + percentageLabelTextHeight/2, percentageLabelTextPaint);
                }
            } else {
                percentageLabelTextPaint.setColor(0xCC_000000);
                percentageLabelTextPaint.setColor(0xFF_FFFFFF);
                // drawText takes a baseline, so the percentage baseline sits one text height below
                // the top of the stacked block and the name baseline sits at its bottom.
                canvas.drawText(percentageLabelText, labelPoint.x - percentageLabelTextWidth/2, labelPoint.y - labelTotalHeight/2 + percentageLabelTextHeight, percentageLabelTextPaint);
                canvas.drawText(entryNameText, labelPoint.x - entryNameTextWidth/2, labelPoint.y + labelTotalHeight/2, entryNameTextPaint);
            }
        }

        // Drawn last, so the bitmap covers the inner part of every slice and only the ring stays
        // visible. A null source rect draws the whole bitmap into holeRect.
        canvas.drawBitmap(bit_hole_background, null, holeRect, null);
    }

    /**
     * A value of 180 draws every slice at half its full sweep. invalidate schedules onDraw, which
     * recomputes all angles from the new maxAngle.
     */
    public void setProgressAngle(float angle) {
        this.maxAngle = angle;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size given to the constructor replaces whatever the parent's measure specs allow.
        setMeasuredDimension(viewWidth, viewHeight);
    }
}
