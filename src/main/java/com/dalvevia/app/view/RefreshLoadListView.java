package com.dalvevia.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvevia.app.R;
import com.dalvevia.app.adapter.BaseListPageAdapter;

/**
 * A list of pages: pulling down from the top asks for a refresh, and the footer (tapped, or reached
 * by scrolling) asks for the next page. The caller loads the page and then calls
 * onRefreshCompile (more pages remain), onLoadCompile (that was the last page) or onLoadError.
 * The caller loads the first page itself, so the footer starts as "loading".
 */
public class RefreshLoadListView extends ListView implements AbsListView.OnScrollListener {

    // header states
    private static final int HEADER_DONE = 0;
    private static final int HEADER_PULL = 1;
    private static final int HEADER_RELEASE = 2;
    private static final int HEADER_REFRESHING = 3;

    // footer states
    private static final int FOOTER_LOADING = 0;
    private static final int FOOTER_MORE = 1;
    private static final int FOOTER_END = 2;
    private static final int FOOTER_ERROR = 3;

    /**
     * The header moves one pixel for every two the finger moves.
     */
    private static final float PULL_RATIO = 2f;

    private View headerView;
    private ProgressBar headerProgressBar;
    private TextView headerStateTextView;
    private int headerHeight;

    private ProgressBar footerProgressBar;
    private TextView footerTipTextView;

    private OnRefreshListener onRefreshListener;
    private BaseListPageAdapter adapter;

    /**
     * While this is HEADER_REFRESHING, touches fall through to the list and loadMore does nothing,
     * until onRefreshCompile, onLoadCompile or onLoadError resets it.
     */
    private int headerState = HEADER_DONE;
    /**
     * Starts as loading, so taps and scrolling to the footer do nothing until the caller reports
     * its first page.
     */
    private int footerState = FOOTER_LOADING;

    private boolean pulling = false;
    private float startY;

    public RefreshLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);

        headerView = inflater.inflate(R.layout.listview_header, this, false);
        headerProgressBar = (ProgressBar) headerView.findViewById(R.id.pb_listview_header);
        headerStateTextView = (TextView) headerView.findViewById(R.id.tv_listview_header_state);
        // The header's outer box wraps a fixed-height row, so a negative top padding hides it.
        headerView.measure(0, 0);
        headerHeight = headerView.getMeasuredHeight();
        headerView.setPadding(0, -headerHeight, 0, 0);
        // The header is not selectable, but it still counts in getCount and in item positions.
        addHeaderView(headerView, null, false);

        View footerView = inflater.inflate(R.layout.listview_footer, this, false);
        footerProgressBar = (ProgressBar) footerView.findViewById(R.id.footerProgressBar);
        footerTipTextView = (TextView) footerView.findViewById(R.id.footerTipTextView);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while loading or at the end are ignored, so one page is never asked for
                // twice.
                if (footerState == FOOTER_MORE || footerState == FOOTER_ERROR) {
                    loadMore();
                }
            }
        });
        // The footer is always the last position, which is what getCount() - 1 below points at.
        addFooterView(footerView, null, false);
        setFooterState(FOOTER_LOADING);

        setOnScrollListener(this);
    }

    /**
     * This overloads setAdapter(ListAdapter) rather than overriding it. Only this one records the
     * adapter that is passed to the listener and used for the empty check.
     */
    public void setAdapter(BaseListPageAdapter adapter) {
        this.adapter = adapter;
        super.setAdapter(adapter);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * A refresh or a page has loaded and more pages remain.
     */
    public void onRefreshCompile() {
        resetHeader();
        setFooterState(FOOTER_MORE);
    }

    /**
     * A refresh or a page has loaded and it was the last one.
     */
    public void onLoadCompile() {
        resetHeader();
        setFooterState(FOOTER_END);
    }

    /**
     * The refresh or page failed; tapping the footer asks again.
     */
    public void onLoadError() {
        resetHeader();
        setFooterState(FOOTER_ERROR);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Scrolling to the footer loads the next page; a failed page waits for a tap instead.
        if (scrollState == SCROLL_STATE_IDLE && footerState == FOOTER_MORE
                && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A row may take the down event, so the start of a gesture is noted here.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            pulling = false;
            startY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh the list scrolls normally and no new pull can start.
        if (headerState != HEADER_REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (!pulling) {
                        if (!isAtTop()) {
                            // The pull is measured from where the list reaches its top.
                            startY = ev.getY();
                            break;
                        }
                        // Moving up at the top is left to the list as an ordinary scroll.
                        if (ev.getY() <= startY) {
                            break;
                        }
                        pulling = true;
                    }
                    // A finger 150 px below startY gives distance 75. With a 60 px header the
                    // padding is 15, so the header is fully shown and the state is "release".
                    int distance = (int) ((ev.getY() - startY) / PULL_RATIO);
                    if (distance > 0) {
                        headerView.setPadding(0, distance - headerHeight, 0, 0);
                        setHeaderState(distance >= headerHeight ? HEADER_RELEASE : HEADER_PULL);
                        // Consumed, so the list does not scroll under the pull.
                        return true;
                    }
                    // The finger came back above its start: the pull ends and the list takes moves
                    // again.
                    pulling = false;
                    resetHeader();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (pulling) {
                        pulling = false;
                        // The list saw no move of this gesture, so it must not take it as a tap.
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.onTouchEvent(cancel);
                        cancel.recycle();
                        // Refresh only if the header was pulled to its full height before release.
                        if (headerState == HEADER_RELEASE) {
                            refresh();
                        } else {
                            resetHeader();
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        // With no child laid out yet, the list counts as at the top. A first row only partly
        // scrolled past the list padding does not.
        return first == null || first.getTop() >= getListPaddingTop();
    }

    private void refresh() {
        // Zero padding keeps the whole header shown while refreshing.
        headerView.setPadding(0, 0, 0, 0);
        setHeaderState(HEADER_REFRESHING);
        if (onRefreshListener != null) {
            onRefreshListener.onDownPullRefresh(this, adapter);
        }
    }

    private void loadMore() {
        // One request at a time: no page while a refresh is running.
        if (headerState == HEADER_REFRESHING) {
            return;
        }
        setFooterState(FOOTER_LOADING);
        if (onRefreshListener != null) {
            onRefreshListener.onLoadingMore(this, adapter);
        }
    }

    private void resetHeader() {
        headerView.setPadding(0, -headerHeight, 0, 0);
        setHeaderState(HEADER_DONE);
    }

    private void setHeaderState(int state) {
        headerState = state;
        headerProgressBar.setVisibility(state == HEADER_REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case HEADER_RELEASE:
                headerStateTextView.setText(R.string.release_to_refresh_text);
                break;
            case HEADER_REFRESHING:
                headerStateTextView.setText(R.string.refreshing_text);
                break;
            default:
                headerStateTextView.setText(R.string.pull_to_refresh_text);
                break;
        }
    }

    private void setFooterState(int state) {
        footerState = state;
        footerProgressBar.setVisibility(state == FOOTER_LOADING ? View.VISIBLE : View.GONE);
        switch (state) {
            case FOOTER_LOADING:
                footerTipTextView.setText(R.string.loading_text);
                break;
            case FOOTER_MORE:
                footerTipTextView.setText(R.string.click_load_more_text);
                break;
            case FOOTER_END:
                // An end state with no rows shows "no data" rather than "no more data".
                boolean empty = adapter == null || adapter.getCount() == 0;
                footerTipTextView.setText(empty ? R.string.no_data_text : R.string.no_more_data_text);
                break;
            // Reached by FOOTER_ERROR.
            default:
                footerTipTextView.setText(R.string.load_error_text);
                break;
        }
    }

    public interface OnRefreshListener {

        void onDownPullRefresh(RefreshLoadListView v, BaseListPageAdapter adapter);

        void onLoadingMore(RefreshLoadListView v, BaseListPageAdapter adapter);
    }
}
