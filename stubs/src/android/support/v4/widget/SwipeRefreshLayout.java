package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for the support library's SwipeRefreshLayout, which isn't served here: a finger pulled
 * down from the top of its list asks the listener for a refresh. It draws no spinner.
 */
public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final float PULL_DISTANCE = 100;

    private OnRefreshListener listener;
    private float startY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** There is no spinner to start or stop. */
    public void setRefreshing(boolean refreshing) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pulled(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        pulled(event);
        return true;
    }

    private boolean pulled(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startY = event.getY();
            pulling = true;
        } else if (pulling && event.getY() - startY > PULL_DISTANCE && !getChildAt(0).canScrollVertically(-1)) {
            pulling = false;
            listener.onRefresh();
            return true;
        }
        return false;
    }
}
