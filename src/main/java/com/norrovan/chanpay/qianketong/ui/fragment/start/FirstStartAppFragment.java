/*
 * Builds a three-page full-screen intro carousel: each page layout in pageLayouts is inflated into
 * a list of views, and the list is handed to a ViewPagerAdapter on the fragment's ViewPager. Only
 * the last page gets a click handler, on its liji view, which asks the host StartActivity to show
 * its dialog.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.start;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.BaseFragment;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FirstStartAppFragment extends BaseFragment {
    /**
     * Array order is page order, and the last entry is the page whose liji view gets the click
     * handler, so appending a layout moves that handler to the new page.
     */
    private int[] pageLayouts={R.layout.bott_page_1, R.layout.bott_page_2,
            R.layout.bott_page_3};
    private List<View> pageViews;
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flag is set on the host activity's window, and nothing in this fragment clears it.
        getActivity().getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        pageViews =new ArrayList<>();
        View root = inflater.inflate(R.layout.fragment_first_start_app, container, false);
        LinearLayout.LayoutParams params2 =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < pageLayouts.length; i++) {
            // Each page is inflated without a parent and kept detached until the adapter places
            // it.
            View view = LayoutInflater.from(getActivity()).inflate(pageLayouts[i], null);
            // With three layouts this is true only for i == 2.
            if (i == pageLayouts.length - 1) {
                view.findViewById(R.id.liji).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click can arrive after the fragment is detached, when getActivity()
                        // returns null; the cast requires the host to be a StartActivity.
                        if(getActivity()!=null) {
                            ((StartActivity) getActivity()).initDialog();
                        }
                    }
                });
            }
            pageViews.add(view);
        }
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        pagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        return root;
    }

}
