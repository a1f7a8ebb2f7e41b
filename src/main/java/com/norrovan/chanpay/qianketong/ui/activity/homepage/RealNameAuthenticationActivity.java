/*
 * Lists the user's bound bank cards and opens AddCardActivity to bind another one. loadBindCards
 * sends the session ids to NetWorks.QueryCheckRightAndBindCardList. On code "00" it refills the
 * shared boundCards list, leaving out entries whose own respCode is "02", then refreshes the
 * adapter and switches between the no-data and error views. It runs once from initViews and again
 * from onActivityResult each time a started activity returns, whatever the result.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import subscriber.NetSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.BindCardResultBean;
import com.norrovan.chanpay.qianketong.common.bean.BindCardResultListBean;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.BindCardAdapter;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实名认证页面
 *
 */
public class RealNameAuthenticationActivity extends AutoLayoutActivity implements
		View.OnClickListener {

	private Button addCardButton;
	private ListView cardListView;
	private BindCardAdapter cardAdapter;
	/**
	 * Created once and handed to BindCardAdapter; handleCardListResult clears and refills this
	 * same list, then passes it to setData again.
	 */
	private List<BindCardResultBean> boundCards = new ArrayList<BindCardResultBean>();
	private View error404View;
	private View noDataView;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_real_name_authentication);
		initViews();
	}

	private void initViews() {
		TopView topView = (TopView) findViewById(R.id.top_view);
		topView.setOnclick(this);
		error404View = findViewById(R.id.error_404);
		noDataView = findViewById(R.id.no_data);
		addCardButton = (Button) findViewById(R.id.add_card);
		addCardButton.setOnClickListener(this);
		cardListView = (ListView) findViewById(R.id.list_items);
		cardAdapter = new BindCardAdapter(this, boundCards);
		cardListView.setAdapter(cardAdapter);
		loadBindCards();
	}
	
	private void loadBindCards() {
		Map<String , String> map = new HashMap<String , String>();
		map.put("loginId", UserSession.userInfo.getLoginId());
		map.put("userId", UserSession.userInfo.getUserId());
		map.put("sessionId", UserSession.userInfo.getSessionId());
		NetWorks.QueryCheckRightAndBindCardList(map, new NetSubscriber() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable arg0) {
				// A network error shows the error view in place of the no-data view; the list
				// keeps the rows it showed before.
				error404View.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
			}

			@Override
			public void onNext(Object result) {
				handleCardListResult((BindCardResultListBean) result);
			}
			
			public void handleCardListResult(BindCardResultListBean result) {
				String respCode=result.getRespCode();
				if("00".equals(respCode)) {
					// Clearing and notifying first empties the visible list before the filtered
					// entries are copied in.
					boundCards.clear();
					cardAdapter.setData(boundCards);
					cardAdapter.notifyDataSetChanged();
					List<BindCardResultBean> allBoundCards=result.getAccountlist();
					for(int i=0;allBoundCards!=null&&i<allBoundCards.size();i++){
						BindCardResultBean bindcard=allBoundCards.get(i);
						// Entries with respCode "02" are skipped, e.g. three accounts with codes
						// "00", "02", "00" give two rows.
						if(!bindcard.getRespCode().equals("02")){
							boundCards.add(bindcard);
						}
					}
					cardAdapter.setData(boundCards);
					cardAdapter.notifyDataSetChanged();
					// An empty filtered list shows the no-data view but leaves the error view as
					// it was.
					if(boundCards.size()==0){
						noDataView.setVisibility(View.VISIBLE);
					}else{
						noDataView.setVisibility(View.GONE);
						error404View.setVisibility(View.GONE);
					}
				}else {
					error404View.setVisibility(View.VISIBLE);
					noDataView.setVisibility(View.GONE);
					ToastUtil.show(RealNameAuthenticationActivity.this, result.getRespDesc());
					// For 98 and 99 the app restarts at StartActivity with loginStatus 1. Other
					// codes keep the error view and the toast.
					int respCodeInt=parseRespCode(respCode);
					// Non-numeric codes become -1 through parseRespCode and reach the default
					// case.
					switch (respCodeInt) {
					case 98:
					case 99:
						StartActivity.loginStatus = 1;
						Intent intent = new Intent(
								RealNameAuthenticationActivity.this,
								StartActivity.class);
						startActivity(intent);
						AppManager.getInstance().finishAllActivity();
						break;
	
					default:
						break;
					}
				}
				
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		
		// Reloads for every request code and result code, including the 102 that AddCardActivity
		// returns on back.
		loadBindCards();
	}

	/**
	 * Turns the response code into an int for the switch; null or non-numeric codes give -1
	 * because parseInt throws NumberFormatException for both.
	 */
	private static int parseRespCode(String respCode) {
		try {
			return Integer.parseInt(respCode);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/**
	 * Closes through AppManager without setting a result.
	 */
	public void onBackPressed() {
		AppManager.getInstance().finishActivity();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			AppManager.getInstance().finishActivity();
			break;
		case R.id.add_card:
			Intent intent = new Intent(this, AddCardActivity.class);
			// The onActivityResult above does not check request code 101 and reloads the list
			// anyway.
			startActivityForResult(intent, 101);
			break;
		}
	}

}
