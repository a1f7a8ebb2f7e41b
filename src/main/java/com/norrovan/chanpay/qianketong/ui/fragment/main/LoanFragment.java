/*
 * Shows a grid of nine loan tiles, each opening either an agreement page or an external web page.
 * onCreateView inflates and wires the layout once, caches it in contentView, and detaches it from
 * any old parent before returning it, so listeners are not bound twice. Each click reads a boolean
 * preference, which is true when not stored: true opens HtmlWithCheckActivity with a per-tile type
 * from "4" to "12", and false opens HtmlViewActivity with that tile's title and URL. The first
 * tile uses the same logic inline; the rest go through handleLoanClick.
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

public class LoanFragment extends Fragment
		implements View.OnClickListener
{

	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (contentView == null)
		{
			contentView = inflater.inflate(R.layout.fragment_loan, container, false);
			bindListeners(contentView);
		}
		ViewGroup parent = (ViewGroup) contentView.getParent();
		// Returning a view that still belongs to the old container would make the new addView
		// throw.
		if (parent != null)
		{
			parent.removeView(contentView);
		}
		return contentView;
	}

	private void bindListeners(View contentView)
	{
		contentView.findViewById(R.id.pingandai).setOnClickListener(this);
		contentView.findViewById(R.id.baoka_51).setOnClickListener(this);
		contentView.findViewById(R.id.diandian).setOnClickListener(this);
		contentView.findViewById(R.id.huaqianwuyou).setOnClickListener(this);
		contentView.findViewById(R.id.jietiao_360).setOnClickListener(this);
		contentView.findViewById(R.id.lijidai).setOnClickListener(this);
		contentView.findViewById(R.id.qianduoduo).setOnClickListener(this);
		contentView.findViewById(R.id.xiaoyingkadai).setOnClickListener(this);
		contentView.findViewById(R.id.xinlangyoujie).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.pingandai://平安
				// This key has a "home_" prefix, while the tiles below use the bare view name as
				// their key, so each tile has its own flag.
				if (NorroVanApplication.mSharedPref.getBoolean("home_pingandai", true))
				{
					startUserAgreement("4");
				}
				else
				{
					startHtmlView("平安新一贷", "https://b.pingan.com.cn/station/activity/loan/d-newloan/loantrust.html?source=sa0000640&outerSource=os0003382&outerid=ou0000263&cid=ci0000001&show=0");
				}
				break;
			case R.id.baoka_51://51卡宝
				// Arguments are the preference key, agreement type, page title and URL; the key
				// and type must stay paired with this tile.
				handleLoanClick("baoka_51","5","51卡宝","https://m.51kabao.cn/app2/register2/?akey=YOUR_AKEY&atag=10495&asty=2");
				break;
			case R.id.diandian://点点贷款
				handleLoanClick("diandian","6","点点贷款","https://fin-app.zhongan.com/sh/event/diandian-mark/index.html#/?registerPlatform=h5&channelCode=zrx02&campaignNo=");
				break;
			case R.id.huaqianwuyou://花钱无忧
				handleLoanClick("huaqianwuyou","7","花钱无忧","http://jieqian.2345.com/web/m/register/index.html?channel=bx-fengzhuanqianbao_cpr_lsb");
				break;
			case R.id.jietiao_360://360借条
				handleLoanClick("jietiao_360","8","360借条","https://mkt.360jie.com.cn/activity/ch/daye/lanmu5");
				break;
			case R.id.lijidai://立即贷
				handleLoanClick("lijidai","9","立即贷","http://jkd.2345.com/m/register/ljd13/index.html?channel=ljd-zhuoranxiaoming_cpk_lsb");
				break;
			case R.id.qianduoduo://钱多多
				handleLoanClick("qianduoduo","10","钱多多","https://d.com.cn/apijiedai/register_x/code/zrxm.html");
				break;
			case R.id.xiaoyingkadai://小赢卡贷
				handleLoanClick("xiaoyingkadai","11","小赢卡贷","https://cardloan.xiaoying.com/kadai/index?source=100013272");
				break;
			case R.id.xinlangyoujie://新浪有借
				handleLoanClick("xinlangyoujie","12","新浪有借","https://h.sinaif.com/loginCommon?codeKey=1001_s2824632_CP001");
				break;
			default:
				break;
		}
	}

	/**
	 * Shared branch for tiles using the key-driven flow: an unset or true flag shows the
	 * agreement, and only a stored false goes straight to the web page.
	 */
	private void handleLoanClick(String key,String type,String title,String url){
		if(NorroVanApplication.mSharedPref.getBoolean(key,true)){
			startUserAgreement(type);
		}else {
			startHtmlView(title,url);
		}
	}

	private void startUserAgreement(String type)
	{
		Intent intent = new Intent(getActivity(), HtmlWithCheckActivity.class);
		// The agreement activity reads only "type", so the number alone decides which agreement is
		// shown.
		intent.putExtra("type",type);
		startActivity(intent);
	}

	private void startHtmlView(String title, String url)
	{
		Intent intent = new Intent(getActivity(), HtmlViewActivity.class);
		// The web activity reads "title" and "url"; both are fixed strings chosen in onClick.
		intent.putExtra("title",title);
		intent.putExtra("url",url);
		startActivity(intent);
	}
}
