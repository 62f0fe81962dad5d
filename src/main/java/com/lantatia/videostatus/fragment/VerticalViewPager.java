/*
 * Keeps ViewPager's paging logic but presents it vertically. The constructor installs a
 * transformer that repositions every page, and both touch entry points pass the event through
 * swapXY before the base class sees it. Interception swaps the event back afterwards, so the same
 * event reaches the children with its real coordinates.
 */
package com.lantatia.videostatus.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages follow each other from top to bottom: a swipe up shows the next page.
 * Touches reach the horizontal pager with x and y swapped, and each page is drawn moved back
 * from its horizontal place to the vertical one.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The transformer is installed with reverse drawing order, and overscroll effects are
        // switched off.
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // At position 1, the next page, the -width shift cancels its one-width horizontal
            // offset and the +height shift places it one height below. A drag therefore moves
            // pages up and down.
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        }
    }

    /** Maps the event's y across the height onto x across the width, and x onto y. */
    public MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        // With width 400 and height 800, a touch at (100, 600) becomes (300, 200). Applying the
        // swap again gives back (100, 600), which is why a second call undoes the first.
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        // Undoing the swap keeps the event's coordinates right for whatever handles it after
        // interception. onTouchEvent consumes the event itself, so it swaps only once.
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }
}
