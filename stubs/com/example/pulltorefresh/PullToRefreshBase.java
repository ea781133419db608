/*
 * Stand-in for the pull-to-refresh library (repackaged as com.example.pulltorefresh), an outside library no
 * registry serves. A vertical layout of a header (above the top edge) and the refreshable view: when the view is at its top, pulling
 * down shows the header; released past the threshold it shows "正在刷新..." and calls the OnRefreshListener, until
 * the caller's onRefreshComplete() hides the header again.
 */
package com.example.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Called when the user pulls the view down far enough and lets go. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /** Called when the last item of the list comes into view. */
    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    private static final float FRICTION = 2.0f;
    private static final int THRESHOLD_DP = 60;

    private static final int STATE_RESET = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    private final T refreshableView;
    private final LinearLayout header;
    private final TextView headerText;
    private final ProgressBar headerProgress;
    private final int touchSlop;
    private final int threshold;

    private String pullLabel = "下拉刷新";
    private final String releaseLabel = "松开刷新";
    private final String refreshingLabel = "正在刷新...";

    private int state = STATE_RESET;
    private boolean dragging;
    private float initialY;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(GONE);
        header.addView(headerProgress);
        headerText = new TextView(context);
        headerText.setText(pullLabel);
        headerText.setPadding(threshold / 6, 0, 0, 0);
        header.addView(headerText);
        // The header sits just above the top edge; a pull scrolls it into view, so the inner view keeps its size.
        LayoutParams headerParams = new LayoutParams(LayoutParams.MATCH_PARENT, threshold);
        headerParams.topMargin = -threshold;
        addView(header, headerParams);

        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.generateViewId());
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    /** The view inside, built from the same layout attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the refreshable view shows its very top, so that a pull down means refresh. */
    protected abstract boolean isReadyForPull();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /** The header's text while pulling. */
    public void setPullLabel(String label) {
        pullLabel = label;
        if (state == STATE_RESET || state == STATE_PULLING) {
            headerText.setText(label);
        }
    }

    /** Ends the refresh: hides the header. */
    public void onRefreshComplete() {
        setState(STATE_RESET);
        setHeaderHeight(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - initialY > touchSlop && isReadyForPull()) {
                    dragging = true;
                    initialY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = ev.getY();
                return isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - initialY > touchSlop && isReadyForPull()) {
                    dragging = true;
                    initialY = ev.getY();
                }
                if (dragging) {
                    int pulled = (int) (Math.max(0, ev.getY() - initialY) / FRICTION);
                    setHeaderHeight(pulled);
                    setState(pulled >= threshold ? STATE_RELEASE_TO_REFRESH : STATE_PULLING);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (state == STATE_RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(STATE_REFRESHING);
                    setHeaderHeight(threshold);
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh();
                    }
                } else {
                    onRefreshComplete();
                }
                return true;
            default:
                return false;
        }
    }

    private void setState(int newState) {
        state = newState;
        headerProgress.setVisibility(newState == STATE_REFRESHING ? VISIBLE : GONE);
        headerText.setText(newState == STATE_REFRESHING ? refreshingLabel
                : newState == STATE_RELEASE_TO_REFRESH ? releaseLabel : pullLabel);
    }

    private void setHeaderHeight(int height) {
        scrollTo(0, -height);
    }
}
