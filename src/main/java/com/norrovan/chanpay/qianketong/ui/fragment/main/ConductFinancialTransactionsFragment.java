/*
 * Shows a screen with one tile, which opens either an agreement page or a fixed web page depending
 * on a shared-preference flag. onCreateView inflates and wires the layout only once and caches it
 * in contentView, so later calls reuse the same view and its listeners. A click checks the flag:
 * if it is true or not stored, HtmlWithCheckActivity opens with type "3"; otherwise
 * HtmlViewActivity opens with a title and URL.
 */
package com.norrovan.chanpay.qianketong.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity;
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlWithCheckActivity;

public class ConductFinancialTransactionsFragment extends Fragment
		implements View.OnClickListener
{

	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (contentView == null)
		{
			contentView = inflater.inflate(R.layout.fragment_conduct_financial_transactions, container, false);
			bindListeners(contentView);
		}
		ViewGroup parent = (ViewGroup) contentView.getParent();
		// A reused view may still be attached to the parent of the previous view, and adding a
		// view that already has a parent throws IllegalStateException.
		if (parent != null)
		{
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void bindListeners(View contentView)
	{
		contentView.findViewById(R.id.youjinsuo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.youjinsuo:
				// The default of true means the agreement page is shown until false is stored
				// under this key.
				if (NorroVanApplication.mSharedPref.getBoolean("home_youjinsuo", true))
				{
					startUserAgreement("3");
				}
				else
				{
					startHtmlView("友金所", "https://www.yyfax.com/cms/h5/newActivity/group1/M00/00/02/ChQC_FzbuymESOYVAAAAAHJew5s49.html?id=65&mchId=YJSSYH&code=yjssyh&companyId=&group=");
				}
				break;
			default:
				break;
		}
	}

	private void startUserAgreement(String type)
	{
		Intent intent = new Intent(getActivity(), HtmlWithCheckActivity.class);
		// HtmlWithCheckActivity receives only the type string, not the title or URL.
		intent.putExtra("type",type);
		startActivity(intent);
	}

	private void startHtmlView(String title, String url)
	{
		Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
		intent.putExtra("title",title);
		intent.putExtra("url",url);
		startActivity(intent);
	}
}
