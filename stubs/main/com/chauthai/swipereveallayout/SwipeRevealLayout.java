// A plain stand-in for SwipeRevealLayout (com.chauthai:swipe-reveal-layout), which cannot be had here.
// Two children: the first is the layer behind (its buttons), the second the row on top. A horizontal
// drag of the row slides it aside (translationX) to show the first child; let go past half the
// first child's width it stays open, otherwise it closes. No custom attributes.
package com.chauthai.swipereveallayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {

    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean dragging;
    private boolean opened;

    // Set by ViewBinderHelper.bind, told of every change between open and closed.
    ViewBinderHelper binderHelper;
    String boundId;

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Open or close without telling the helper (used when the helper restores a row's state). */
    void setOpened(boolean open) {
        opened = open;
        applyTranslation();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyTranslation();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                checkDragStart(ev);
                if (dragging) {
                    float x = startTranslation + ev.getX() - downX;
                    float reach = openTranslation();
                    x = reach < 0 ? Math.max(reach, Math.min(0, x)) : Math.min(reach, Math.max(0, x));
                    getChildAt(1).setTranslationX(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    boolean open = Math.abs(getChildAt(1).getTranslationX())
                            > getChildAt(0).getWidth() / 2f;
                    setOpened(open);
                    if (binderHelper != null) {
                        binderHelper.stateChanged(boundId, open);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void startDrag(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        startTranslation = getChildCount() < 2 ? 0 : getChildAt(1).getTranslationX();
        dragging = false;
    }

    private void checkDragStart(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        if (!dragging && getChildCount() >= 2 && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Where the row sits when open: slid left when the first child lies on the right side,
     * otherwise slid right.
     */
    private float openTranslation() {
        View behind = getChildAt(0);
        boolean onRight = behind.getLeft() + behind.getRight() > getWidth();
        return onRight ? -behind.getWidth() : behind.getWidth();
    }

    private void applyTranslation() {
        if (getChildCount() < 2) {
            return;
        }
        getChildAt(1).setTranslationX(opened ? openTranslation() : 0);
    }
}
