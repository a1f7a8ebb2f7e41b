/*
 * Adds load-more at the bottom of a ListView child to pull-to-refresh. After the first layout it
 * takes the ListView in child 0. dispatchTouchEvent records the raw Y of each down and move, and
 * on release it calls the LoadListener when the last item is visible, no load is running and the
 * finger moved up by at least the touch slop. setLoading(true) shows the footer, and the caller
 * must call setLoading(false) when loading ends to remove it and allow the next load.
 */
package com.norrovan.chanpay.qianketong.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovan.chanpay.qianketong.R;

public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private int touchSlop;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 加载底部视图
     */
    private View footerView;
    /**
     * Y坐标
     */
    private int downY, moveY;

    private LoadListener loadListener;


    @SuppressLint("InflateParams")
    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Smallest upward drag, in pixels, that isDragEnough accepts.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated once and reused: the same footer is added and removed on every load, and
        // setListViewFooterText can change its label before any list is found.
        footerView = inflater.inflate(R.layout.listview_footer, null, false);
    }

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public void setListViewFooterText(String txt){
        TextView tv =(TextView) footerView.findViewById(R.id.textd);
        tv.setText(txt);
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The search repeats on each layout until a ListView is found; after that it is skipped.
        if (listView == null) {
            getListView();
        }
    }

    /**
     * 获取ListView对象
     */
    private void getListView() {
        int childs = getChildCount();
        if (childs > 0) {
            View childView = getChildAt(0);
            // Only child 0 is checked; if it is not a ListView, listView stays null and load-more
            // never triggers.
            if (childView instanceof ListView) {
                listView = (ListView) childView;
                // 设置滚动监听器
                listView.setOnScrollListener(this);
                Log.d("View", "### 找到listview");
            }
        }
    }


    /**
     * 滚动的时候调用
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 触发加载
     */
    private void triggerLoad() {
        if (loadListener != null) {
            //表示正在加载
            setLoading(true);
            // loading is set before onLoad is called, so canLoadMore rejects any release made
            // while the load runs.
            loadListener.onLoad();
        }
    }

    /**
     * 判断是否可以加载更多
     *
     * @return
     */
    private boolean canLoadMore() {
        return isAtBottom() && !loading && isDragEnough();

    }

    /**
     * 判断是否拖拽足够
     *
     * @return
     */
    private boolean isDragEnough() {
        // Positive when the finger moved up. For example, down at 800 and last move at 780 with a
        // slop of 16 give 20, which is enough.
        return downY - moveY >= touchSlop;
    }

    /**
     * 是否到底部
     *
     * @return
     */
    private boolean isAtBottom() {
        // True when the adapter's last position is the last visible row.
        return listView != null && listView.getAdapter() != null && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
    }

    /**
     * 事件分发
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = (int) ev.getRawY();
                // moveY starts equal to downY, so a release with no move gives a drag of 0 and
                // does not load.
                moveY = downY;
                break;
            case MotionEvent.ACTION_UP:
                // 判断是否可以加载更多
                if (canLoadMore()) {
                    // 加载数据
                    triggerLoad();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moveY = (int) ev.getRawY();
                break;
        }
        // Every event is still passed on, so the refresh gesture and list scrolling keep working.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是否正在加载
     */
    private boolean loading = false;

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        // Needs listView, which onLayout finds, before it is called.
        this.loading = loading;

        if (this.loading) {
            listView.addFooterView(footerView);
        } else {
            listView.removeFooterView(footerView);
            // 重置
            downY = 0;
            moveY = 0;
        }
    }

    /**
     * 设置加载监听
     *
     * @param loadListener
     */
    public void setOnLoadListener(LoadListener loadListener) {
        // Only one listener is kept; a later call replaces it.
        this.loadListener = loadListener;
    }

    /**
     * 加载监听接口
     */
    public interface LoadListener {
        // 加载中
        void onLoad();
    }

    /**
     * The older screens' listener of the same call, which they name onLoad, onLoadMore or
     * initDialog: each hands on to the next, so the one a screen writes is called.
     */
    public interface OnLoadListener extends LoadListener {
        @Override
        default void onLoad() {
            onLoadMore();
        }

        default void onLoadMore() {
            initDialog();
        }

        default void initDialog() {
        }
    }
}
