package jp.co.valvilio.pointpartner.sms_auth.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the SMS screen: pages change only when the screen moves them, never by swiping, and
 * switch at once rather than sliding.
 */
public class SmsAuthViewPager extends ViewPager {

    public SmsAuthViewPager(Context context) {
        super(context);
    }

    public SmsAuthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item) {
        // Passing false turns off the slide animation for every caller, PagerTabSync included.
        super.setCurrentItem(item, false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Neither intercepting nor consuming touches disables swiping, while child pages still
        // receive their touches.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
