package com.quaterex.texa.utils.recyclerView;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Watches the touches on a RecyclerView and reports taps and long presses on its rows. A row that
 * has its own click or long-click listener reports that gesture itself, so it is not reported here
 * a second time.
 */
public abstract class RecyclerViewTouchHelper extends RecyclerView.SimpleOnItemTouchListener {

    private final GestureDetector gestureDetector;

    public RecyclerViewTouchHelper(Activity activity, final RecyclerView recyclerView) {
        gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null && !row.hasOnClickListeners()) {
                    singleClickOnItem(row);
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (row != null && !row.isLongClickable()) {
                    longPressOnItem(row);
                }
            }
        });
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    protected abstract void longPressOnItem(View view);

    protected abstract void singleClickOnItem(View view);
}
