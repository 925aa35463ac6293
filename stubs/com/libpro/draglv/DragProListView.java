// Stand-in for the drag-and-drop ListView of the com.libpro.draglv library (not served): long-press
// an item and move it to reorder, or drag it sideways past half the width to remove it.
package com.libpro.draglv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.DragCallback;
import unnamed.DragListener;
import unnamed.DragScrollListener;

public class DragProListView extends ListView implements AdapterView.OnItemLongClickListener {
    private DragCallback callback;
    private DragListener speed;
    private DragScrollListener scrollListener;
    private int dragPosition = INVALID_POSITION;
    private float startX;
    private long startTime;

    public DragProListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    public void a(DragCallback callback) {
        this.callback = callback;
    }

    public void a(DragListener speed) {
        this.speed = speed;
    }

    public void a(DragScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        dragPosition = position;
        startTime = System.currentTimeMillis();
        startX = -1;
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        if (startX < 0) {
            startX = event.getX();
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            scrollAtEdge(event.getY());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int from = dragPosition;
            int to = pointToPosition((int) event.getX(), (int) event.getY());
            dragPosition = INVALID_POSITION;
            if (callback != null && action == MotionEvent.ACTION_UP) {
                if (Math.abs(event.getX() - startX) > getWidth() / 2) {
                    callback.onItemDeleted(from);
                } else if (to != INVALID_POSITION && to != from) {
                    callback.onItemMoved(from, to);
                }
            }
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_IDLE);
            }
        }
        return true;
    }

    private void scrollAtEdge(float y) {
        float zone = getHeight() / 6f;
        float depth = y < zone ? (zone - y) / zone : y > getHeight() - zone ? (y - getHeight() + zone) / zone : 0;
        if (depth > 0 && speed != null && zone > 0) {
            int dy = (int) speed.getInterpolation(depth, System.currentTimeMillis() - startTime);
            smoothScrollBy(y < zone ? -dy : dy, 0);
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(this, OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }
        }
    }
}
