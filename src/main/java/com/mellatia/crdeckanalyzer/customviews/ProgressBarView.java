/*
 * Draws a horizontal pill-shaped progress bar. A translucent white track with rounded ends lies
 * underneath, and an opaque green bar covers progress percent of the track's straight part,
 * rounded by circles at both ends. setProgress stores the percentage and requests a redraw, and
 * onDraw recomputes all geometry from the fixed width and height.
 */
package com.mellatia.crdeckanalyzer.customviews;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.mellatia.crdeckanalyzer.MainActivity;

public class ProgressBarView extends View {

    MainActivity main;
    int viewWidth, viewHeight, availableWidth;
    float progress = 30;
    public Paint progressPaint, backgroundPaint;

    public ProgressBarView(Activity act, int width, int height)
    {
        super(act);
        main = (MainActivity) act;
        viewWidth = width;
        viewHeight = height;
        // The straight part is the width minus the height, leaving half the height at each end for
        // a round cap of radius viewHeight / 2. For 400 by 40 it runs from x 20 to 380.
        availableWidth = viewWidth - viewHeight;
        progressPaint = new Paint();
        progressPaint.setColor(0xFF54FF00);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        backgroundPaint = new Paint();
        backgroundPaint.setColor(0x33FFFFFF);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        int leftPadding = viewHeight / 2;

        int progressBarXStart = leftPadding;
        // Progress is a percentage of the straight part: the default 30 on a 360-pixel part ends
        // the bar at 20 + 108 = 128. At 0 the rectangle is empty, but the two end circles still
        // draw one full circle at the left.
        int progressBarXEnd = leftPadding + (int)(availableWidth * progress / 100);
        Rect backgroundRect = new Rect(leftPadding, 0, leftPadding + availableWidth, viewHeight);
        Path backgroundPath = new Path();
        backgroundPath.moveTo(leftPadding, 0);
        backgroundPath.lineTo(leftPadding + availableWidth, 0);
        // The path runs along the top, down the right half-circle, back along the bottom and up
        // the left half-circle. arcTo joins each arc to the current point with a line, and filling
        // closes the shape.
        backgroundPath.arcTo(new RectF(leftPadding + availableWidth - viewHeight / 2, 0, leftPadding + availableWidth + viewHeight / 2, viewHeight), -90, 180);
        backgroundPath.lineTo(leftPadding, viewHeight);
        backgroundPath.arcTo(new RectF(leftPadding - viewHeight / 2, 0, leftPadding + viewHeight / 2, viewHeight), 90, 180);
        canvas.drawPath(backgroundPath, backgroundPaint);
        Rect progressRect = new Rect(progressBarXStart, 0, progressBarXEnd, viewHeight);
        canvas.drawRect(progressRect, progressPaint);
        canvas.drawCircle(progressBarXStart, viewHeight / 2, viewHeight / 2, progressPaint);
        canvas.drawCircle(progressBarXEnd, viewHeight / 2, viewHeight / 2, progressPaint);
    }

    public void setProgress(int p)
    {
        progress = p;
        invalidate();
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec)
    {
        super.onMeasure(wSpec, hSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

}
