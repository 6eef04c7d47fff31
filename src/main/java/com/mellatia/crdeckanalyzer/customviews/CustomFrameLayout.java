package com.mellatia.crdeckanalyzer.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.mellatia.crdeckanalyzer.R;

/**
 * Define custom frame layout for handling touch event
 */
public class CustomFrameLayout extends FrameLayout {
    /**
     * With the defaults of 1.0, a press causes no visible change. The one-argument constructor
     * keeps those defaults.
     */
    public float clickScaleX = 1.0f;
    public float clickScaleY = 1.0f;

    public CustomFrameLayout (Context context)
    {
        super (context);
    }

    public CustomFrameLayout (Context context, AttributeSet attrs)
    {
        super (context, attrs);

        // Read the click scale attributes associated with the view.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes, 0, 0);

        // The value can be retrieved by calling the appropriate getter method like shown below.
        clickScaleX = a.getFloat (R.styleable.MyCustomAttributes_click_scaleX, 1.0f);
        clickScaleY = a.getFloat (R.styleable.MyCustomAttributes_click_scaleY, 1.0f);

        // This is important, when you're done with the array, it should be recycled so it can be re-used
        a.recycle();
    }

    public CustomFrameLayout (Context context, AttributeSet attrs, int defStyle)
    {
        super (context, attrs, defStyle);

        // defStyle is passed as the default style attribute, so a theme style can supply the
        // scales.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes, defStyle, 0);
        clickScaleX = a.getFloat (R.styleable.MyCustomAttributes_click_scaleX, 1.0f);
        clickScaleY = a.getFloat (R.styleable.MyCustomAttributes_click_scaleY, 1.0f);
        a.recycle();
    }

    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        // super still runs, so click handling still happens, but its return value is ignored.
        super.onTouchEvent(event);
        // The masked action strips the pointer index, so a second finger gives ACTION_POINTER_DOWN
        // and does not rescale.
        final int action = MotionEventCompat.getActionMasked(event);

        final int touchedX = (int) event.getX();
        final int touchedY = (int) event.getY();

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                // The view keeps this scale until an ACTION_UP or ACTION_CANCEL arrives.
                setScaleX(clickScaleX);
                setScaleY(clickScaleY);
                break;
            }
            case MotionEvent.ACTION_UP:
            // Sent instead of ACTION_UP when a parent takes the gesture over.
            case MotionEvent.ACTION_CANCEL:
            {
                setScaleX(1.0f);
                setScaleY(1.0f);
                break;
            }
        }
        // Returning true claims the whole gesture, so the later ACTION_UP or ACTION_CANCEL is
        // delivered here and the scale is restored.
        return true;
    }
}
