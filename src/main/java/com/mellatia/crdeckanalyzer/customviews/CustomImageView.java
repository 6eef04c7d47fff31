package com.mellatia.crdeckanalyzer.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.mellatia.crdeckanalyzer.R;

/**
 * Define custom image view for handling touch event in button image
 */
public class CustomImageView extends ImageView {

    /**
     * Scale applied while pressed. At 1.0 nothing visibly changes.
     */
    public float clickScaleX = 1.0f;
    public float clickScaleY = 1.0f;

    public CustomImageView(Context context) {
        super(context);
        Toast.makeText(context, "1", Toast.LENGTH_SHORT).show();
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyCustomAttributes, 0, 0);

        clickScaleX = a.getFloat (R.styleable.MyCustomAttributes_click_scaleX, 1.0f);
        clickScaleY = a.getFloat (R.styleable.MyCustomAttributes_click_scaleY, 1.0f);

        a.recycle();
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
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
        super.onTouchEvent(event);
        // The masked action strips the pointer index, so only the first finger's down triggers the
        // press scale.
        final int action = MotionEventCompat.getActionMasked(event);

        switch (action)
        {
            case MotionEvent.ACTION_DOWN:
            {
                setScaleX(clickScaleX);
                setScaleY(clickScaleY);
                break;
            }
            case MotionEvent.ACTION_UP:
            // ACTION_CANCEL, sent when a parent takes the gesture over, restores the normal scale
            // too. Hover events go to onHoverEvent, so ACTION_HOVER_EXIT never arrives here.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_HOVER_EXIT:
            {
                setScaleX(1.0f);
                setScaleY(1.0f);
                break;
            }
        }
        // The view always consumes the gesture, so its release or cancel reaches this method and
        // undoes the press scale.
        return true;
    }
}
