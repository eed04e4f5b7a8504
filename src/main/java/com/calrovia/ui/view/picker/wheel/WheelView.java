/*
 * Draws the adapter's items as a column centred on currentItem, shifted by scrollingOffset, with
 * two lines around the centre slot. Finger moves and Scroller steps (fling, then a short justify)
 * both go through doScroll. doScroll turns the growing offset into whole item steps through
 * setCurrentItem and keeps only the remainder as offset. computeScroll runs after each redraw; it
 * feeds the scroller's steps to doScroll and, once the finger is up and the offset is zero, ends
 * the scroll. onMeasure must set itemHeight before onDraw or doScroll can place items.
 */
package com.calrovia.ui.view.picker.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件: shows the adapter's items around the current one, the current item centred between
 * two lines. Dragging scrolls it (a fling keeps it going) and it settles on the nearest item.
 * Every change of the current item, by touch or by setCurrentItem, is reported to the
 * OnWheelChangedListeners; the start and end of a scroll go to the OnWheelScrollListeners.
 */
public class WheelView extends View {

    /** 可见条目数 */
    private static final int VISIBLE_ITEMS = 5;
    /** 条目默认高度(dp), used when the item layout gives none */
    private static final int DEFAULT_ITEM_HEIGHT = 40;
    /** 回到最近条目的动画时长(ms) */
    private static final int JUSTIFY_DURATION = 200;

    /**
     * May be null, which counts as zero items everywhere through getItemsCount.
     */
    private WheelViewAdapter viewAdapter;
    /**
     * Index of the centred item; setCurrentItem never sets it negative, and clampCurrentItem keeps
     * it below the item count whenever there are items.
     */
    private int currentItem = 0;
    /**
     * Pixel height of one item, set on every onMeasure; drawing and scrolling use it as the step
     * size.
     */
    private int itemHeight = 0;
    /** 滚动偏移(px): positive when the items are moved down, towards the first item */
    private int scrollingOffset = 0;

    /**
     * True from the first moved pixel until a justify leaves the offset at zero; it gates the
     * fling and the scrolling-finished callback.
     */
    private boolean isScrollingPerformed;
    /**
     * While set, computeScroll does not start the justify animation under the finger.
     */
    private boolean isTouching;
    /**
     * Advanced only by the whole pixels applied, so fractions carry over: moves of 0.6 and then
     * 1.2 px give deltas 0 and 1.
     */
    private float lastTouchY;
    /**
     * Scroller Y already applied; reset to 0 before each fling or startScroll, since both start at
     * Y 0.
     */
    private int lastScrollY;
    private Scroller scroller;
    private VelocityTracker velocityTracker;
    private int minFlingVelocity;

    /** cached item views, one per drawn place */
    private View[] itemViews = new View[VISIBLE_ITEMS + 2];
    /** parent passed to the adapter, so item layouts keep their layout_height; never shown */
    private FrameLayout itemParent;
    private Paint linePaint;

    /**
     * Both lists are walked over copies, so a listener may add listeners during its callback.
     */
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    /**
     * Adapter changes, such as AbstractWheelTextAdapter.setCurrentIndex, only clamp and redraw
     * here; the changing listeners are not told.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            clampCurrentItem();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            clampCurrentItem();
            invalidate();
        }
    };

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        itemParent = new FrameLayout(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        linePaint = new Paint();
        linePaint.setColor(0xFFCBCBCB);
        // A stroke of one density unit draws the centre lines about 1dp thick on any screen.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * 设置适配器. The current item is kept, cut to the new item count.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Detaching the old adapter keeps its later changes from redrawing this wheel.
        if (this.viewAdapter != null) {
            this.viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        this.viewAdapter = viewAdapter;
        if (this.viewAdapter != null) {
            this.viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Cached views came from the old adapter's layout, so the cache starts empty.
        itemViews = new View[VISIBLE_ITEMS + 2];
        scrollingOffset = 0;
        clampCurrentItem();
        // The item height is measured again from the new adapter's first item.
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前条目. An index outside the items is ignored; a new index is reported to the
     * OnWheelChangedListeners.
     */
    public void setCurrentItem(int index) {
        // An equal index returns early, so listeners hear only real changes; before an adapter is
        // set every call is ignored.
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
        invalidate();
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    /**
     * With zero items the index is left alone; with 3 items an index of 5 becomes 2.
     */
    private void clampCurrentItem() {
        int count = getItemsCount();
        if (count > 0 && currentItem >= count) {
            currentItem = count - 1;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Item height from the first item's layout.
        itemHeight = 0;
        if (getItemsCount() > 0) {
            // Uses cache slot 0, which onDraw reuses for the topmost place and rebinds there.
            View item = buildItem(0, 0);
            if (item != null) {
                // Never null here, as buildItem sets LayoutParams; a fixed height is measured
                // exactly, while MATCH_PARENT and WRAP_CONTENT measure freely.
                int lpHeight = item.getLayoutParams().height;
                item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        lpHeight > 0 ? MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                itemHeight = item.getMeasuredHeight();
                // An exact width from the parent wins; otherwise the first item's width plus
                // padding is used, capped by AT_MOST.
                if (widthMode != MeasureSpec.EXACTLY) {
                    int itemWidth = item.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
                    width = widthMode == MeasureSpec.AT_MOST ? Math.min(width, itemWidth) : itemWidth;
                }
            }
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
        }
        // Five item heights plus padding, e.g. 80 px items give 400 px plus padding, then fitted
        // to the parent's spec.
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    /**
     * 取得条目视图, reusing the view cached for that place
     */
    private View buildItem(int index, int place) {
        // place 0 to 6 selects the cache slot, so the adapter can refill the view it built for
        // that place last time.
        View view = viewAdapter.getItem(index, itemViews[place], itemParent, 0);
        // A view made without the parent has no LayoutParams, which a TextView needs to
        // re-measure on setText.
        if (view != null && view.getLayoutParams() == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemViews[place] = view;
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getItemsCount();
        if (count == 0 || itemHeight <= 0) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Top of the centre slot, e.g. 400 px high with 80 px items gives 160.
        int centerTop = (getHeight() - itemHeight) / 2;
        // half is 3, so places -3 to 3 are drawn, one beyond the five visible on each side for
        // items sliding in; i + half fits the seven cache slots.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (index < 0 || index >= count) {
                continue;
            }
            View item = buildItem(index, i + half);
            if (item == null) {
                continue;
            }
            // Measured on every draw because the cached view may now hold another item's text.
            item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            // E.g. currentItem 10, i -1, offset 20 and centreTop 160 draw item 9 at 160 - 80 + 20
            // = 100.
            canvas.translate(getPaddingLeft(), centerTop + i * itemHeight + scrollingOffset);
            item.draw(canvas);
            canvas.restore();
        }
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here refuses the press, so the rest of that gesture does not come to
        // this view.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            if (getParent() != null) {
                // Keeps a scrolling parent from taking the vertical moves.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            isTouching = true;
            // A press catches a running fling or justify at once.
            scroller.forceFinished(true);
            lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            int delta = (int) (event.getY() - lastTouchY);
            if (delta != 0) {
                // Listeners hear scrolling started before the first item change of the gesture.
                startScrolling();
                lastTouchY += delta;
                doScroll(delta);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isTouching = false;
            // Velocity in pixels per second, the unit that minFlingVelocity uses.
            velocityTracker.computeCurrentVelocity(1000);
            int velocity = (int) velocityTracker.getYVelocity();
            velocityTracker.recycle();
            velocityTracker = null;
            // A tap does no scrolling, so it never flings; the huge bounds leave doScroll to stop
            // the fling at the ends.
            if (isScrollingPerformed && Math.abs(velocity) > minFlingVelocity) {
                lastScrollY = 0;
                scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
            }
            // Without a fling, this redraw lets computeScroll justify to the nearest item.
            invalidate();
            break;
        default:
            break;
        }
        return true;
    }

    private void startScrolling() {
        if (!isScrollingPerformed) {
            isScrollingPerformed = true;
            for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                listener.onScrollingStarted(this);
            }
        }
    }

    /**
     * 滚动 delta 像素: the current item moves on each time the offset passes half an item, and
     * stops at the first and last item.
     */
    private void doScroll(int delta) {
        // E.g. itemHeight 80, currentItem 5, offset 0, delta +50: offset 50 rounds to 1 item, so
        // item 4 becomes current and the offset becomes 50 - 80 = -30.
        scrollingOffset += delta;
        int count = getItemsCount();
        int items = Math.round((float) scrollingOffset / itemHeight);
        int pos = currentItem - items;
        if (pos < 0) {
            pos = 0;
        } else if (pos >= count) {
            pos = count - 1;
        }
        int moved = currentItem - pos;
        int offset = scrollingOffset - moved * itemHeight;
        // Listeners see each step as it happens; an unchanged position fires nothing.
        setCurrentItem(pos);
        // At an end the items can be pulled only a third of an item further.
        int limit = itemHeight / 3;
        if (currentItem == 0 && offset > limit) {
            offset = limit;
            // Stopping a fling at an end lets computeScroll justify back from the stretch.
            scroller.forceFinished(true);
        } else if (currentItem == count - 1 && offset < -limit) {
            offset = -limit;
            scroller.forceFinished(true);
        }
        scrollingOffset = offset;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            // The scroller gives absolute Y values, so only the change since the last step is
            // scrolled.
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (!scroller.isFinished()) {
                invalidate();
                return;
            }
        }
        // Also runs when no scroller is active, e.g. right after a release without a fling.
        if (isScrollingPerformed && !isTouching) {
            if (scrollingOffset != 0) {
                // 回到最近的条目
                lastScrollY = 0;
                // Scrolls back by the remaining offset over 200 ms; e.g. -30 px gives +30 px,
                // which doScroll brings to zero.
                scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
                invalidate();
            } else {
                isScrollingPerformed = false;
                for (OnWheelScrollListener listener : new ArrayList<OnWheelScrollListener>(scrollingListeners)) {
                    listener.onScrollingFinished(this);
                }
            }
        }
    }
}
