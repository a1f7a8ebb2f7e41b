/*
 * Connects WalletDetailsActivity to its layout. The constructor fills fourteen view fields by id
 * and sends clicks on the three type tabs, the date-range row and the refresh control to
 * onViewClicked. unbind clears the fields, then detaches and drops the five clicked views. The
 * constructor must run first, and unbind works only once, because a second call finds target null
 * and throws IllegalStateException.
 */
package com.norrovan.chanpay.qianketong.ui.activity.withdraw;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout;
import com.norrovan.chanpay.qianketong.ui.view.TopView;

public class WalletDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which also serves as the guard against a second unbind.
     */
    private WalletDetailsActivity target;

    /**
     * Separate references to the clickable views. unbind needs them because it sets the activity's
     * fields to null first, and two of these views (lines and refresh) have no field at all.
     */
    private View tvPosView;
    private View tvCodeView;
    private View tvJiFenView;
    private View timeSelectView;
    private View refreshView;



    @UiThread
    public WalletDetailsActivity_ViewBinding(final WalletDetailsActivity target, View source) {
        this.target = target;

        View view;
        target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
        // findRequiredView throws IllegalStateException with the quoted description if the id is
        // absent from the layout; castView throws if the view has another type.
        view = Utils.findRequiredView(source, R.id.tv_pos, "field 'tvPos' and method 'onViewClicked'");
        target.tvPos = Utils.castView(view, R.id.tv_pos, "field 'tvPos'", TextView.class);
        tvPosView = view;
        // Butter Knife's debouncing listener ignores a click that comes too soon after the last
        // one, and onViewClicked adds its own per-id throttle on top of that.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.onViewClicked(p_clickedView);
            }
        });
        // posL, codeL and jiFenL are bound as plain Views, because the activity only changes their
        // background.
        target.posL = Utils.findRequiredView(source, R.id.pos_l, "field 'posL'");
        view = Utils.findRequiredView(source, R.id.tv_code, "field 'tvCode' and method 'onViewClicked'");
        target.tvCode = Utils.castView(view, R.id.tv_code, "field 'tvCode'", TextView.class);
        tvCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.onViewClicked(p_clickedView);
            }
        });
        target.codeL = Utils.findRequiredView(source, R.id.code_l, "field 'codeL'");
        view = Utils.findRequiredView(source, R.id.tv_jifen, "field 'tvJiFen' and method 'onViewClicked'");
        target.tvJiFen = Utils.castView(view, R.id.tv_jifen, "field 'tvJiFen'", TextView.class);
        tvJiFenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.onViewClicked(p_clickedView);
            }
        });
        target.jiFenL = Utils.findRequiredView(source, R.id.jifen_l, "field 'jiFenL'");
        target.startDay = Utils.findRequiredViewAsType(source, R.id.start_day, "field 'startDay'", TextView.class);
        target.startYear = Utils.findRequiredViewAsType(source, R.id.start_year, "field 'startYear'", TextView.class);
        target.days = Utils.findRequiredViewAsType(source, R.id.days, "field 'days'", TextView.class);
        target.endDay = Utils.findRequiredViewAsType(source, R.id.end_day, "field 'endDay'", TextView.class);
        target.endYear = Utils.findRequiredViewAsType(source, R.id.end_year, "field 'endYear'", TextView.class);
        target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", ListView.class);
        // The type check here makes a layout with a different class at this id fail when binding,
        // instead of at first use.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.life_circle_list_refresh, "field 'swipeRefreshLayout'", RefreshLayout.class);
        // This view has no field because it is only used for its click, so only the listener
        // reference is kept.
        view = Utils.findRequiredView(source, R.id.lines, "method 'onViewClicked'");
        timeSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.onViewClicked(p_clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.refresh, "method 'onViewClicked'");
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p_clickedView) {
                target.onViewClicked(p_clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        WalletDetailsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are set to null before the listeners are removed, and the listeners are
        // removed through the references this class kept.
        target.topView = null;
        target.tvPos = null;
        target.posL = null;
        target.tvCode = null;
        target.codeL = null;
        target.tvJiFen = null;
        target.jiFenL = null;
        target.startDay = null;
        target.startYear = null;
        target.days = null;
        target.endDay = null;
        target.endYear = null;
        target.list = null;
        target.swipeRefreshLayout = null;

        tvPosView.setOnClickListener(null);
        tvPosView = null;
        tvCodeView.setOnClickListener(null);
        tvCodeView = null;
        tvJiFenView.setOnClickListener(null);
        tvJiFenView = null;
        timeSelectView.setOnClickListener(null);
        timeSelectView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
    }
}
