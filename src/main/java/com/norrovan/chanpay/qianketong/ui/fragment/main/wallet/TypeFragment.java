/*
 * Lets the user pick a wallet in a parent list and an entry type in a sub-list, reporting both
 * choices to the host WalletDetailsActivity through isLightColor and setDetailType.
 * MainTimeFragment reads them back through initDialog() and getDetailType() and sends them as
 * walletFlowType and walletFlowTag. Both lists start from the host's current selection; picking a
 * parent resets the type to its first entry, and picking a type switches the host to the time
 * fragment.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main.wallet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletDetailsActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.ParentTypeAdapter;
import com.norrovan.chanpay.qianketong.ui.adapter.SubTypeAdapter;

public class TypeFragment extends Fragment implements AdapterView.OnItemClickListener{
    private View rootView;
    /** 父列表数据 ,字符串数组定义*/
    private String[] parentItems = new String[]{"POS钱包","二维码钱包"};
    /**子列表数据, 字符串数组定义*/
    private String[][] subItems = {{"POS钱包全部","交易入账流水","提现流水"},{"二维码钱包全部","交易入账流水","提现流水"}};
    /** 父列表配置器*/
    private ParentTypeAdapter parentAdapter;
    /**子列表配置器*/
    private SubTypeAdapter subAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in MainTimeFragment, the view is inflated once and detached from any old parent
        // before reuse.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_type,container,false);
            initView();
        }
        ViewGroup parentViewGroup = (ViewGroup) rootView.getParent();
        if (parentViewGroup != null) {
            parentViewGroup.removeView(rootView);
        }
        return rootView;
    }
    private void initView() {
        parentAdapter = new ParentTypeAdapter(getContext(),parentItems,((WalletDetailsActivity)getActivity()).initDialog());
        // subItems is indexed by the host's parent index, so initDialog() must return 0 or 1.
        subAdapter = new SubTypeAdapter(getContext(),subItems[((WalletDetailsActivity)getActivity()).initDialog()],((WalletDetailsActivity)getActivity()).getDetailType());

        ListView parentList = (ListView) rootView.findViewById(R.id.father_list);
        ListView subList = (ListView) rootView.findViewById(R.id.son_list);
        parentList.setOnItemClickListener(this);
        subList.setOnItemClickListener(this);
        parentList.setAdapter(parentAdapter);
        subList.setAdapter(subAdapter);
    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        switch (adapterView.getId()) {
            // 这里onClick是ListView的点击
            case R.id.father_list: //父列表信息
                ((WalletDetailsActivity)getActivity()).isLightColor(i);
                parentAdapter.setSelectedPosition(i);
                ((WalletDetailsActivity)getActivity()).setDetailType(0);
                // A new parent resets the detail type to 0, its 全部 entry, and swaps in that
                // wallet's three sub-entries.
                subAdapter.setData(subItems[i],0);
                break;
            case R.id.son_list: //子列表信息
                ((WalletDetailsActivity)getActivity()).setDetailType(i);
                // Choosing a sub-entry stores its index, highlights it, then calls
                // showTimeFragment().
                subAdapter.setSelectedPosition(i);
                ((WalletDetailsActivity)getActivity()).showTimeFragment();
                break;
            default:
                break;
        }
    }
}
