package com.calrovia.ui.view.dslv;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.airon.airon.R;

/**
 * 可拖动排序的ListView: a row is dragged by its R.id.drag_handle view. While it moves, the row
 * follows the finger and drag(from, to) reports each new place it passes; on release drop(from,
 * to) reports where it went, and the listener reorders the data (remove at from, insert at to).
 */
public class DragSortListView extends ListView {

    public interface DragListener {
        void drag(int from, int to);
    }

    public interface DropListener {
        void drop(int from, int to);
    }

    /**
     * Declared for listeners that support removing a row; this list does not report it.
     */
    public interface RemoveListener {
        void remove(int which);
    }

    public interface DragSortListener extends DropListener, DragListener, RemoveListener {
    }

    private DragSortListener dragSortListener;

    /** 拖动中的行视图, null when no drag is going on */
    private View dragView;
    /** 拖动开始的位置 and the place the row is over now */
    private int fromPosition;
    private int toPosition;
    private float downY;

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragSortListener(DragSortListener listener) {
        this.dragSortListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A press on a row's drag handle starts a drag; any other press is a normal list touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            // The row under the finger is looked up with every row at its own place: moved, the
            // dragged row would be found under the finger itself.
            dragView.setTranslationY(0);
            int position = pointToPosition((int) ev.getX(), (int) ev.getY());
            dragView.setTranslationY(ev.getY() - downY);
            if (position == INVALID_POSITION) {
                // Above the first or below the last row.
                position = ev.getY() < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
            }
            if (position != toPosition) {
                int old = toPosition;
                toPosition = position;
                if (dragSortListener != null) {
                    dragSortListener.drag(old, toPosition);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragView.setTranslationY(0);
            dragView.setAlpha(1f);
            dragView = null;
            if (ev.getActionMasked() == MotionEvent.ACTION_UP && dragSortListener != null) {
                dragSortListener.drop(fromPosition, toPosition);
            }
            break;
        default:
            break;
        }
        return true;
    }

    /**
     * 按在拖动把手上时开始拖动
     * @return true when the press is on the drag handle of a row
     */
    private boolean startDrag(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return false;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        View handle = row == null ? null : row.findViewById(R.id.drag_handle);
        if (handle == null || handle.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The handle's rectangle in list coordinates.
        Rect rect = new Rect();
        handle.getDrawingRect(rect);
        offsetDescendantRectToMyCoords(handle, rect);
        if (!rect.contains(x, y)) {
            return false;
        }
        dragView = row;
        dragView.setAlpha(0.7f);
        fromPosition = position;
        toPosition = position;
        downY = ev.getY();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
