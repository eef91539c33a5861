/*
 * Turns touches on a RecyclerView into item click and long-click callbacks on an
 * ItemClickListener. The constructor builds a GestureDetector whose single-tap-up handler only
 * returns true and whose long-press handler finds the child under the press and reports its
 * adapter position. onInterceptTouchEvent feeds events to that detector, and when the detector
 * reports a tap over a child, it calls onItemClick and consumes the event.
 */
package com.bribedex.bribedex.app.renew.dashboard;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ClickTouchListener implements RecyclerView.OnItemTouchListener {

    private ItemClickListener adapter;
    GestureDetector gestureDetector;

    public ClickTouchListener(Context context, final RecyclerView recyclerView, ItemClickListener clickListener) {
        this.adapter = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {

                // Returning true makes the detector's onTouchEvent report the tap, which is the
                // signal onInterceptTouchEvent acts on.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && adapter != null) {
                    adapter.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }


    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        boolean result = false;
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Because of the short-circuit order, the detector sees an event only when it lands on a
        // child while a listener is set.
        if (child != null && adapter != null && gestureDetector.onTouchEvent(e)) {
            adapter.onItemClick(child, rv.getChildAdapterPosition(child));
            result = true;
        }
        return result;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIs) {

    }

    public interface ItemClickListener {
        public void onItemClick(View v, int position);

        public void onItemLongClick(View v, int position);
    }

}
