package com.norrovan.chanpay.qianketong.common.bean;

import android.util.SparseArray;
import android.view.View;

/**
 * The scrap heaps of RecyclingPagerAdapter: the pages it destroyed, one heap per view type, keyed
 * by the position each showed, so that a page coming back gets its own view where it can.
 */
public class RecycleBean {
    /** Views kept per type beyond what the pager shows at once are dropped. */
    private static final int MAX_SCRAP = 3;
    private SparseArray<View>[] scrapViews;
    private int viewTypeCount;

    @SuppressWarnings("unchecked")
    public void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        SparseArray<View>[] heaps = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            heaps[i] = new SparseArray<View>();
        }
        this.viewTypeCount = viewTypeCount;
        this.scrapViews = heaps;
    }

    /** The view that showed this position, else any view of the type, else null. */
    public View getScrapView(int position, int viewType) {
        if (viewType < 0 || viewType >= viewTypeCount) {
            return null;
        }
        SparseArray<View> heap = scrapViews[viewType];
        int size = heap.size();
        if (size == 0) {
            return null;
        }
        int index = heap.indexOfKey(position);
        if (index < 0) {
            index = size - 1;
        }
        View view = heap.valueAt(index);
        heap.removeAt(index);
        return view;
    }

    public void addScrapView(View view, int position, int viewType) {
        if (viewType < 0 || viewType >= viewTypeCount) {
            return;
        }
        scrapViews[viewType].put(position, view);
    }

    /**
     * Called before the pager asks for its items again (notifyDataSetChanged): each heap is cut
     * to MAX_SCRAP views, so a data change does not keep every page ever shown.
     */
    public void scrapActiveViews() {
        for (int i = 0; i < viewTypeCount; i++) {
            SparseArray<View> heap = scrapViews[i];
            while (heap.size() > MAX_SCRAP) {
                heap.removeAt(0);
            }
        }
    }
}
