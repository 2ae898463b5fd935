package com.jalrilio.neon3d.neon.views;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

/**
 * Lets a list row be swiped sideways. Dragged past half the list's width, or flung that way, a row
 * that canDismiss allows is dismissed; otherwise it slides back. Touches that are not a swipe are
 * left to the list, so a tap still clicks the row.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop, mMinFling, mMaxFling;
    private final long mAnimTime;
    private ViewPager mPager;
    private VelocityTracker mTracker;
    private View mDownView;
    private int mDownPosition;
    private float mDownX, mDownY;
    private boolean mSwiping;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mAnimTime = listView.getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownPosition = mListView.pointToPosition((int) e.getX(), (int) e.getY());
                if (mDownPosition == AdapterView.INVALID_POSITION || !mCallbacks.canDismiss(mDownPosition))
                    return false;
                mDownView = mListView.getChildAt(mDownPosition - mListView.getFirstVisiblePosition());
                mDownX = e.getRawX();
                mDownY = e.getRawY();
                mTracker = VelocityTracker.obtain();
                mTracker.addMovement(e);
                // the pager kept from paging during a swipe: the list's page is attached to it only once laid out
                for (ViewParent p = mListView.getParent(); mPager == null && p != null; p = p.getParent())
                    if (p instanceof ViewPager)
                        mPager = (ViewPager) p;
                // a row that may be swiped keeps the pager out of this gesture from the start: a quick
                // swipe's first move can pass the pager's slop before it passes the list's
                if (mPager != null)
                    mPager.requestDisallowInterceptTouchEvent(true);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mTracker == null)
                    return false;
                mTracker.addMovement(e);
                float dx = e.getRawX() - mDownX;
                if (!mSwiping && Math.abs(dx) > mSlop && Math.abs(e.getRawY() - mDownY) < Math.abs(dx) / 2) {
                    mSwiping = true;
                    mListView.requestDisallowInterceptTouchEvent(true);
                    // the list stops treating the gesture as a press or scroll
                    MotionEvent cancel = MotionEvent.obtain(e);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    mListView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (!mSwiping)
                    return false;
                mDownView.setTranslationX(dx);
                mDownView.setAlpha(Math.max(0f, 1f - Math.abs(dx) / mListView.getWidth()));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTracker == null)
                    return false;
                boolean swiped = mSwiping, dismiss = false;
                if (swiped && e.getActionMasked() == MotionEvent.ACTION_UP) {
                    float upDx = e.getRawX() - mDownX;
                    mTracker.addMovement(e);
                    mTracker.computeCurrentVelocity(1000, mMaxFling);
                    float vx = mTracker.getXVelocity(), vy = mTracker.getYVelocity();
                    dismiss = Math.abs(upDx) > mListView.getWidth() / 2f
                            || (Math.abs(vx) >= mMinFling && Math.abs(vy) < Math.abs(vx) && (vx < 0) == (upDx < 0));
                }
                if (dismiss) {
                    mDownView.setTranslationX(0);
                    mDownView.setAlpha(1f);
                    mCallbacks.onDismiss(mListView, new int[]{mDownPosition});
                } else if (swiped) {
                    mDownView.animate().translationX(0).alpha(1f).setDuration(mAnimTime);
                }
                mTracker.recycle();
                mTracker = null;
                mDownView = null;
                mSwiping = false;
                return swiped;
        }
        return false;
    }
}
