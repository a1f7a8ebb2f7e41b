/*
 * A FrameLayout holding one ViewPager whose pages come from a list: setPages installs an adapter
 * that builds each page's view with a new holder from the creator and wires its tap to the click
 * listener. Auto-turning runs on a main-looper handler through the turn runnable, which reposts
 * itself after each turn. start schedules it, onDetachedFromWindow removes it, and
 * onAttachedToWindow schedules it again if start was ever called. canLoop and delayedTime are read
 * at each turn, so changes to them apply from the next turn on.
 */
package com.norrovan.chanpay.qianketong.ui.view.mzbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norrovan.chanpay.qianketong.ui.view.mzbanner.holder.HolderCreator;
import com.norrovan.chanpay.qianketong.ui.view.mzbanner.holder.ViewHolder;

import java.util.List;

/**
 * A banner: one page per item in a ViewPager, each made and bound by a view holder of the given
 * HolderCreator. Once started it turns to the next page every delayed time, from the last back to
 * the first when it may loop; a tap on a page reports the page's position.
 */
public class MZBannerView extends FrameLayout {
    private final ViewPager pager;
    /**
     * Bound to the main looper so turn runs on the UI thread, where the ViewPager must be changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerPageClickListener clickListener;
    private boolean canLoop = true;
    private int delayedTime = 3000;
    /**
     * Set by start and never cleared, so a view re-attached after detaching resumes turning.
     */
    private boolean started;
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            // With no adapter or one page there is nothing to turn to; returning without reposting
            // ends the cycle until start is called again.
            if (adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = pager.getCurrentItem() + 1;
            // Example: with 3 pages while on page 2, next is 3, past the end; with looping it
            // wraps to 0, otherwise the runnable returns without reposting and the banner stays on
            // the last page.
            if (next >= adapter.getCount()) {
                if (!canLoop) {
                    return;
                }
                next = 0;
            }
            pager.setCurrentItem(next, true);
            // Reposting from inside run keeps the cycle going; only the early returns above and
            // removeCallbacks end it.
            handler.postDelayed(this, delayedTime);
        }
    };

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setBannerPageClickListener(BannerPageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public <T> void setPages(final List<T> pages, final HolderCreator<? extends ViewHolder<T>> creator) {
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key object, so identity
                // comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // Each page gets a fresh holder and view, and destroyItem only removes the view,
                // so a page that comes back into range is built and bound anew.
                ViewHolder<T> holder = creator.createViewHolder();
                View view = holder.createView(container.getContext());
                holder.bindView(container.getContext(), position, pages.get(position));
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at tap time, so setting it after setPages still
                        // takes effect.
                        if (clickListener != null) {
                            clickListener.onPageClick(v, position);
                        }
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void start() {
        started = true;
        // Removing first keeps repeated start calls from stacking several turn cycles, which would
        // turn pages more often than delayedTime.
        handler.removeCallbacks(turn);
        handler.postDelayed(turn, delayedTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the cycle while the view is off screen; started stays true so re-attaching resumes
        // it.
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }
}
