/*
 * Shows a payment QR code for a fixed amount and then waits for that order to be paid. The amount
 * arrives in the launching Intent, and the chosen pay type sets the channel code sent to the
 * server. After the QR is created, a Handler polls the transaction state. For the UnionPay type, a
 * long press on the QR starts a card payment instead, and a separate poll tracks that payment. A
 * "DATA_REFRESH" broadcast can end either wait early. All paths that succeed open
 * ReceivablesSuccessActivity and close this screen. The fields orderNo, cardId and
 * undersignCardPacks are shared across the network callbacks, the dialogs and the lifecycle
 * methods.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import subscriber.ApiSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.ActivityStack;
import com.norrovan.chanpay.qianketong.common.base.AppPaths;
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity;
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.ProtocolPay;
import com.norrovan.chanpay.qianketong.common.bean.QrCodeSwept;
import com.norrovan.chanpay.qianketong.common.bean.ReceiverBean;
import com.norrovan.chanpay.qianketong.common.bean.UndersignCardPack;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.BankIconMapper;
import com.norrovan.chanpay.qianketong.common.util.DialogUtil;
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil;
import com.norrovan.chanpay.qianketong.ui.activity.ShareFriendActivity;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.activity.mine.AddUndersignCardActivity;
import com.norrovan.chanpay.qianketong.ui.adapter.BankListAdapter;
import com.norrovan.chanpay.qianketong.ui.view.LongPressImageView;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.google.gson.Gson;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens to its own top bar and bank-row clicks, and to the dialog buttons it inflates. It also
 * receives delete and select callbacks from the bank list adapter shown in the popup.
 */
public class ReceivablesResultActivity extends BaseLayoutActivity
		implements View.OnClickListener, BankListAdapter.OnBankDeleteListener, BankListAdapter.OnBankItemClickListener {
	private int qrWidth = 400;
	private int qrHeight = 400;
	private TextView receivablesManoyTv;

	private LongPressImageView ivQrcode;


	private BankListAdapter mBankListAdapter;
	private TextView zhifuText;
	private String channelCode;

	/**
	 * Count how many polls of each kind have been sent since the last reset. handleTimerMessage
	 * stops sending at five of each.
	 */
	private  int queryCount=0,queryPayCount=0;
	/**
	 * Holds the number of the order currently being waited on. createQR sets it, and a successful
	 * startProtocolPay replaces it. Both pollers send it, and the broadcast must match it.
	 */
	private String orderNo="";
	private ImageView bankImage;
	/**
	 * When non-empty, the last entry is a blank placeholder that queryUndersignCardPack appends.
	 * Selecting that last entry in the popup opens the add-card screen instead of choosing a card.
	 */
	private List<UndersignCardPack> undersignCardPacks =new ArrayList<>();
	private String cardId;
	private TextView bankName;
	private PopupWindow mPopupWindow;


	/**
	 * Used as Message.what values. A third value, 6, is sent as a literal by startProtocolPay to
	 * close the loading dialog.
	 */
	private static final int QUERY_TRANS_STATE = 0;

	private static final int PAY_QUERY = 1;
	/**
	 * Holds whichever dialog was shown last. That is either the "正在交易..." loading dialog from
	 * startProtocolPay or the delete confirmation from isLightColor, so the ok_/cancel_ buttons
	 * close the confirmation through this field.
	 */
	protected Dialog loadingDialog2=null;
	/**
	 * Index into undersignCardPacks of the card awaiting deletion. isLightColor sets it, and the
	 * delete success callback removes that entry.
	 */
	private int selectedBank=-1;
	protected Dialog failDialog=null;

	/**
	 * Set only when a card payment has been accepted. It lets a failed broadcast show the fail
	 * dialog, and the receiver clears it after any broadcast.
	 */
	private boolean isPayResult =false;
	/**
	 * Posts delayed polling messages back to this activity on the main thread. Its weak reference
	 * lets a finished activity be collected while messages are still queued; those messages are
	 * then dropped.
	 */
	private Handler handler = new ActivityHandler(this);

	/**
	 * pausedTransQuery and pausedPayQuery record which polls were pending when onPause removed
	 * them. pauseState 1 means a success broadcast arrived while paused.
	 */
	private boolean isPause;
	private int pauseState;
	private boolean pausedTransQuery, pausedPayQuery;
	/**
	 * Registered in onCreate for "DATA_REFRESH" and unregistered in onDestroy. The extra "msg" is
	 * JSON parsed into ReceiverBean.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("DATA_REFRESH")) {
				if(loadingDialog2!=null && loadingDialog2.isShowing()){
					loadingDialog2.dismiss();
				}
				boolean success;
				Gson gson = new Gson();
				ReceiverBean receiverBean = gson.fromJson(intent.getStringExtra("msg"), ReceiverBean.class);
				String userNum="";
				try {
					// If decryption throws, the exception is printed and userNum stays at its
					// initial value.
					userNum= EncryptUtil.decrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				String respCode=receiverBean.getRespCode();
				String merchantNo =receiverBean.getMerchantNo();
				String mOrderNo =receiverBean.getOrderNo();
				// Success needs all three checks: code "00", the merchant equal to the stored,
				// decrypted user number, and the order equal to the one this screen is waiting on.
				// A push for any other order counts as not successful here.
				success=(respCode.equals("00")&&merchantNo.equals(userNum)&&mOrderNo.equals(orderNo));
				if(success){
					// Stops both pollers so neither can also open the success screen.
					handler.removeMessages(QUERY_TRANS_STATE);
					handler.removeMessages(PAY_QUERY);
					if(isPause){//页面暂停中，等onResume时再跳转
						pauseState =1;
					}else{
						Intent intent2=new Intent(ReceivablesResultActivity.this,ReceivablesSuccessActivity.class);
						startActivity(intent2);
						ActivityStack.getInstance().finishActivity(ReceivablesResultActivity.this);
					}
				}else {
					String respDesc =receiverBean.getRespDesc();
					// The fail dialog appears only after a card payment. A non-success push during
					// plain QR polling is ignored apart from closing the loading dialog.
					if(isPayResult){
						showFailDialog(respDesc);
					}
				}
				isPayResult =false;
			}
		}
	};
	private LinearLayout screenCutLayout;

	/**
	 * Static so the Handler holds no strong reference to the activity. handleMessage does nothing
	 * once the activity has been collected.
	 */
	private static class ActivityHandler extends Handler {
		private WeakReference<ReceivablesResultActivity> activityRef;

		public ActivityHandler(ReceivablesResultActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ReceivablesResultActivity activity = activityRef.get();
			if (activity != null) {
				activity.handleTimerMessage(msg);
			}
		}
	}
	/**
	 * what 6 closes the loading dialog 60 s after a card payment was accepted. For the two poll
	 * types, each message bumps its counter and sends one query.
	 */
	private void handleTimerMessage(Message msg) {
		if(msg.what ==6){
			if(loadingDialog2!=null && loadingDialog2.isShowing()){
				loadingDialog2.dismiss();
			}
		}else if(msg.what== PAY_QUERY){//如果30秒后没有收到推送，开始主动查询
			// With the count at five, the message is consumed without a new query. Since only the
			// query callbacks reschedule, the card-payment poll ends there.
			if(queryPayCount<5){
				queryPayCount++;
				queryPayResult();
			}else{
				handler.removeMessages(QUERY_TRANS_STATE);
			}
		}else if(msg.what==QUERY_TRANS_STATE){
			// Same cap for the QR poll. For example, the first message arrives 10 s after the QR
			// and each callback reschedules 10 s later, so the fifth query is the last and the
			// sixth message sends nothing.
			if(queryCount<5){
				queryCount++;
				queryTransState();
			}else{
				handler.removeMessages(QUERY_TRANS_STATE);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.getInstance().addActivity(this);
		setContentView(R.layout.activity_receivables_result);
		initViews();
		// The receiver stays registered while paused, so pushes during pause are handled through
		// pauseState.
		registerReceiver(broadcastReceiver,new IntentFilter("DATA_REFRESH"));
	}

	private void initViews() {

		zhifuText = (TextView) findViewById(R.id.zhifu_text);
		ivQrcode = (LongPressImageView) findViewById(R.id.iv_show_qrcode);
		// The long press pays with the currently selected card. It needs a card from the card
		// query or the popup, otherwise a toast asks the user to add one. Returning false leaves
		// the event unconsumed.
		ivQrcode.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (!StringUtils.isEmpty(cardId)) {
					startProtocolPay();
				}else {
					ToastUtils.showToast(ReceivablesResultActivity.this,"请先添加银行卡");
				}
				return false;
			}
		});
		receivablesManoyTv = (TextView) findViewById(R.id.receivables_1);
		Intent intent = getIntent();
		TopView topView = (TopView) findViewById(R.id.top_view);
		topView.setOnclick(this);
		topView.setOkSubmitOnclick(this);
		screenCutLayout = (LinearLayout) findViewById(R.id.screen_cut);
		// currentIndex 0, 1 and 2 select WeChat "002", Alipay "003" and UnionPay "004". Any other
		// index leaves channelCode null and requests no QR.
		int currentIndex = intent.getIntExtra("currentIndex",0);
		receivablesManoyTv.setText(intent.getStringExtra("manoy_tv"));
		View view = findViewById(R.id.yinlian_bank);
		view.setOnClickListener(this);
		// looked up for every pay type: onResume's card query fills them in each (hidden unless UnionPay)
		bankImage = (ImageView) findViewById(R.id.card_image);
		bankName = (TextView) findViewById(R.id.card_name);
		if (currentIndex == 0){
			channelCode = "002";
			view.setVisibility(View.GONE);
			zhifuText.setText("微信支付，扫描二维码支付");
			topView.setTitleText("微信支付");
			createQR();
		}else if (currentIndex == 1){
			channelCode = "003";
			view.setVisibility(View.GONE);
			zhifuText.setText("支付宝支付，扫描二维码支付");
			topView.setTitleText("支付宝支付");
			createQR();
		}else if (currentIndex == 2){
			channelCode = "004";
			view.setVisibility(View.VISIBLE);
			zhifuText.setText("银联支付，扫描二维码支付");
			topView.setTitleText("银联支付");
			queryUndersignCardPack();
			createQR();
		}
	}

	private void createQR() {
		Map<String,String> map=new HashMap<>();
		// The amount is sent exactly as the text view shows it, which is the "manoy_tv" extra from
		// the Intent.
		map.put("amount",receivablesManoyTv.getText().toString());
		map.put("channelCode",channelCode);
		map.put("transCode","M1001");
		map.put("orderTitle",getOrderTitle(channelCode));
		map.put("orderDesc",getOrderTitle(channelCode));
		NetWorks.GenerateQRCode(map, this, new ApiSubscriber<CommonData>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				ToastUtils.showToast(ReceivablesResultActivity.this,"二维码生成失败，请重试");
			}

			@Override
			public void onNext(CommonData o) {
				String code = o.getCode();
				if ("00".equals(code)){
					// The payload is decoded from the code, message and data joined together, plus
					// the sign. The returned order number becomes the one polled and matched by
					// the broadcast.
					QrCodeSwept qrCodeSwept = GsonUtil.gsonToObject(o.getCode() + o.getMessage() + o.getData(), o.getData(), o.getSign(), QrCodeSwept.class);
					String codeUrl = qrCodeSwept.getCodeUrl();
					orderNo =qrCodeSwept.getOrderNum();
					Bitmap qrCodeBitmap = EncodingUtils.createQRCode(codeUrl,480,480,null);
					ivQrcode.setImageBitmap(qrCodeBitmap);
                    // Resets the QR poll budget and schedules the first state query 10 s after the
                    // code is shown.
                    queryCount =0;
					handler.sendEmptyMessageDelayed(QUERY_TRANS_STATE,10000);
				}else{
					ToastUtils.showToast(ReceivablesResultActivity.this,o.getMessage());
					// Code "03000002" is handled the same way in every request here. It sets
					// StartActivity.loginStatus to 1, opens StartActivity and finishes every
					// activity in the stack.
					if(code.equals("03000002")){
						StartActivity.loginStatus=1;
						startActivity(new Intent(ReceivablesResultActivity.this,StartActivity.class));
						ActivityStack.getInstance().finishAllActivity();
					}
				}
			}
		} );
	}

	private void queryUndersignCardPack(){
		Map<String,String> map=new HashMap<>();
		// Fetches the user's stored cards. This runs on create for UnionPay and on every onResume,
		// so the list is rebuilt after returning from the add-card screen.
		map.put("cardPackType","1");
		NetWorks.GetUndersignCardPack(map, this, new ApiSubscriber<CommonData>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(CommonData o) {
				String code = o.getCode();
				if ("00".equals(code)){
					undersignCardPacks = GsonUtil.gsonToObjectList(o.getCode() + o.getMessage() + o.getData(), o.getData(), o.getSign(), UndersignCardPack.class);
					// The placeholder is appended only when at least one real card exists. Index 0
					// is then always a real card and becomes the default payment card.
					if(undersignCardPacks.size()>0) {
						UndersignCardPack undersignCardPack = new UndersignCardPack();
						undersignCardPacks.add(undersignCardPack);
						UndersignCardPack undersignCardPack0 = ReceivablesResultActivity.this.undersignCardPacks.get(0);
						bankImage.setImageResource(BankIconMapper.getBankIcon(undersignCardPack0.getBankName()));
						cardId = undersignCardPack0.getCardId();
						String cardNo=undersignCardPack0.getCardNo();
						// Shows the bank name and the last four digits. For example, cardNo
						// "6222000011112222" gives "(2222)". cardNo must have at least four
						// characters.
						bankName.setText(undersignCardPack0.getBankName()+"("+cardNo.substring(cardNo.length()-4,cardNo.length())+")");
					}else{
						bankImage.setImageResource(R.mipmap.icon_card);
						bankName.setText("添加银行卡");
					}
				}else{
					ToastUtils.showToast(ReceivablesResultActivity.this,o.getMessage());
					if(code.equals("03000002")){
						StartActivity.loginStatus=1;
						startActivity(new Intent(ReceivablesResultActivity.this,StartActivity.class));
						ActivityStack.getInstance().finishAllActivity();
					}
				}
			}
		});
	}

	private void startProtocolPay() {
		// This loading dialog is closed by an error, a rejected request, a matching broadcast, or
		// message 6 after 60 s.
		loadingDialog2=DialogUtil.showLoadingDialog(this, "正在交易...");
		Map<String,String> map=new HashMap<>();
		map.put("trxTyp", "1004");
		map.put("trxAmt",receivablesManoyTv.getText().toString());
		map.put("cardId",cardId);
		NetWorks.ProtocolPay(map, this, new ApiSubscriber<CommonData>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				if(loadingDialog2!=null && loadingDialog2.isShowing()){
					loadingDialog2.dismiss();
				}
			}

			@Override
			public void onNext(CommonData o) {
				String code = o.getCode();
				if ("00".equals(code)){
					// Acceptance only means the payment was submitted. The outcome comes from the
					// broadcast or from PAY_QUERY polling, and the returned order number replaces
					// the QR order.
					isPayResult=true;
					ProtocolPay protocolPay = GsonUtil.gsonToObject(o.getCode() + o.getMessage() + o.getData(), o.getData(), o.getSign(), ProtocolPay.class);
					orderNo = protocolPay.getOrderNo();
					queryPayCount=0;
					// The first payment query waits 30 s for a push. The QR poll is stopped
					// because the order being waited on is now the card payment.
					handler.sendEmptyMessageDelayed(PAY_QUERY,30000);
					handler.removeMessages(QUERY_TRANS_STATE);
					handler.sendEmptyMessageDelayed(6,60000);
				}else{
					if(loadingDialog2!=null && loadingDialog2.isShowing()){
						loadingDialog2.dismiss();
					}
					ToastUtils.showToast(ReceivablesResultActivity.this,o.getMessage());
					if(code.equals("03000002")){
						StartActivity.loginStatus=1;
						startActivity(new Intent(ReceivablesResultActivity.this,StartActivity.class));
						ActivityStack.getInstance().finishAllActivity();
					}
				}
			}
		});
	}

	private void deleteUndersignBankCard(String cardId) {
		Map<String,String> map=new HashMap<>();
		map.put("trxTyp", "0301");
		map.put("cardId",cardId);
		NetWorks.DelUndersignCard(map, this, new ApiSubscriber<CommonData>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {

			}

			@Override
			public void onNext(CommonData o) {
				String code = o.getCode();
				if ("00".equals(code)){
					// selectedBank was set by isLightColor when the delete was confirmed. The
					// adapter shares this list, so notifying it refreshes the open popup.
					undersignCardPacks.remove(selectedBank);
					mBankListAdapter.notifyDataSetChanged();
					// More than one entry means a real card remains besides the placeholder. That
					// first remaining card becomes the selected one.
					if(undersignCardPacks.size()>1){
						UndersignCardPack undersignCardPack0 = ReceivablesResultActivity.this.undersignCardPacks.get(0);
						bankImage.setImageResource(BankIconMapper.getBankIcon(undersignCardPack0.getBankName()));
						ReceivablesResultActivity.this.cardId = undersignCardPack0.getCardId();
						String cardNo=undersignCardPack0.getCardNo();
						bankName.setText(undersignCardPack0.getBankName()+"("+cardNo.substring(cardNo.length()-4,cardNo.length())+")");
					}else{
						// Only the placeholder is left, so the list is emptied, the popup closed
						// and the card cleared. A later long press then asks the user to add a
						// card.
						mPopupWindow.dismiss();
						ReceivablesResultActivity.this.cardId=null;
						undersignCardPacks.removeAll(undersignCardPacks);
						bankImage.setImageResource(R.mipmap.icon_card);
						bankName.setText("添加银行卡");
					}
				}else{
					ToastUtils.showToast(ReceivablesResultActivity.this,o.getMessage());
					if(code.equals("03000002")){
						StartActivity.loginStatus=1;
						startActivity(new Intent(ReceivablesResultActivity.this,StartActivity.class));
						ActivityStack.getInstance().finishAllActivity();
					}
				}
			}
		});
	}

	/**
	 * 查询订单状态，是否支付成功
	 */
	private void queryPayResult(){
		Map<String,String> map=new HashMap<>();
		// Sends the order number from the accepted card payment.
		map.put("orderNo",orderNo);
		NetWorks.PayQuery(map, this, new ApiSubscriber<CommonData>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Network errors retry after 10 s, and each retry still counts against the
				// five-query cap in handleTimerMessage.
				handler.sendEmptyMessageDelayed(PAY_QUERY,10000);
			}

			@Override
			public void onNext(CommonData o) {
				String code = o.getCode();
				if(ReceivablesResultActivity.this ==null){
					return;
				}
				// On success, the pending poll is cancelled before navigating.
				if(code.equals(AppState.SUCCESS_CODE)){
					handler.removeMessages(PAY_QUERY);
					Intent intent=new Intent(ReceivablesResultActivity.this,ReceivablesSuccessActivity.class);
					startActivity(intent);
					ActivityStack.getInstance().finishActivity(ReceivablesResultActivity.this);
				}else if(code.equals("FD")){
					handler.sendEmptyMessageDelayed(PAY_QUERY,10000);
				}else if(code.equals("96")){
					showFailDialog(o.getMessage());
					handler.removeMessages(PAY_QUERY);
				}
			}
		});
	}

	private void queryTransState() {
		Map<String,String> map=new HashMap<>();
		// Queries by the QR order number and channel. The title and description match those sent
		// by createQR.
		map.put("transCode","");
		map.put("orderNum",orderNo);
		map.put("channelCode", channelCode);
		map.put("orderTitle",getOrderTitle(channelCode));
		map.put("orderDesc",getOrderTitle(channelCode));
		NetWorks.QueryTransState(map, this, new ApiSubscriber<CommonData>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				handler.sendEmptyMessageDelayed(QUERY_TRANS_STATE,10000);
			}

			@Override
			public void onNext(CommonData o) {
				String code = o.getCode();
				if(ReceivablesResultActivity.this ==null){
					return;
				}
				if(code.equals(AppState.SUCCESS_CODE)){
					handler.removeMessages(QUERY_TRANS_STATE);
					Intent intent=new Intent(ReceivablesResultActivity.this,ReceivablesSuccessActivity.class);
					startActivity(intent);
					ActivityStack.getInstance().finishActivity(ReceivablesResultActivity.this);
				}else if(code.equals("03000002")){
					handler.removeMessages(QUERY_TRANS_STATE);
					ToastUtils.showToast(ReceivablesResultActivity.this,o.getMessage());
					StartActivity.loginStatus=1;
					startActivity(new Intent(ReceivablesResultActivity.this,StartActivity.class));
					ActivityStack.getInstance().finishAllActivity();
				}else {
					handler.sendEmptyMessageDelayed(QUERY_TRANS_STATE,10000);
				}
			}
		});
	}

	/**
	 * Gives the title sent with both the create and query requests.
	 */
	private String getOrderTitle(String channelCode) {
		switch (channelCode) {
			case "002":
				return "微信被扫";
			case "003":
				return "支付宝被扫";
			// The default covers "004" and any other code.
			default://"004"
				return "京东被扫";
		}
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
			case R.id.back:
				onBackPressed();
				break;

			case R.id.ok_submit:
				saveScreenshot();
				break;
			case R.id.yinlian_bank:
				// A non-empty list means at least one real card exists, because the placeholder is
				// only added alongside one. Otherwise the bank row goes straight to the add-card
				// screen.
				if(undersignCardPacks.size()>0) {
					initDialog();
				}else {
					Intent intent=new Intent(this,AddUndersignCardActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.cancel:
				mPopupWindow.dismiss();
				break;
			case R.id.ok_:
				// ok_ and cancel_ come from the delete confirmation built in isLightColor, which
				// is the dialog held in loadingDialog2 at that moment.
				deleteUndersignBankCard(undersignCardPacks.get(selectedBank).getCardId());
				loadingDialog2.cancel();
				break;
			case R.id.cancel_:
				loadingDialog2.cancel();
				break;
			case R.id.ok_f:
				failDialog.cancel();
				break;
			default:
				break;
		}
	}

	/**
	 * Builds a new popup and adapter on each open, over the shared card list. The popup is full
	 * width at the bottom and focusable. The window is dimmed to half alpha until the popup is
	 * dismissed.
	 */
	protected void initDialog() {
		View contentview = getLayoutInflater().inflate(R.layout.receivables_bank_list_select, null);
		contentview.findViewById(R.id.cancel).setOnClickListener(this);
		ListView listView_ = (ListView) contentview.findViewById(R.id.bank_list);
		mBankListAdapter = new BankListAdapter(this, undersignCardPacks);
		mBankListAdapter.setOnDelBtnClickListener(this);
		mBankListAdapter.setOnItemClickListener(this);
		listView_.setAdapter(mBankListAdapter);
		mPopupWindow = new PopupWindow(contentview, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopupWindow.setAnimationStyle(R.style.timepopwindow_anim_style);//设置动画
		ColorDrawable dw = new ColorDrawable(0xffffffff);
		mPopupWindow.setBackgroundDrawable(dw);//设置背景
		// The freshly inflated view only serves to pass a window token to showAtLocation; it is
		// never added to the screen.
		View rootview = getLayoutInflater().inflate(R.layout.activity_main,null);
		mPopupWindow.showAtLocation(rootview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		setWindowAlpha(0.5f);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1f);
			}
		});
		contentview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return false;
			}
		});
	}

	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Captures the screen_cut layout through its drawing cache. The share screen opens only if the
	 * bitmap was written.
	 */
	private void saveScreenshot() {
		screenCutLayout.setDrawingCacheEnabled(true);
		Bitmap bitmap = screenCutLayout.getDrawingCache();
		String storagePath = AppPaths.IMAGE_PATH;
		File parentFile=new File(storagePath);
		if(!parentFile.exists()){
			parentFile.mkdirs();
		}
		// The fixed file name means each capture replaces the previous one in AppPaths.IMAGE_PATH.
		String substring = "screen_cut.jpg";
		if (BitmapUtils.saveBitmap(bitmap, storagePath + substring)) {
			startActivity(new Intent(this, ShareFriendActivity.class));
		}
		// Turning the cache off after saving releases the captured bitmap.
		screenCutLayout.setDrawingCacheEnabled(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pending polls are recorded and removed so no query runs while paused. pauseState is
		// reset so only a success during this pause counts.
		pausedTransQuery = handler.hasMessages(QUERY_TRANS_STATE);
		pausedPayQuery = handler.hasMessages(PAY_QUERY);
		handler.removeMessages(QUERY_TRANS_STATE);
		handler.removeMessages(PAY_QUERY);
		isPause =true;
		pauseState =0;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the card row on every resume, which picks up cards added in
		// AddUndersignCardActivity.
		queryUndersignCardPack();
		// A success that arrived during the pause is acted on now, before any poll is resumed.
		if(isPause &&pauseState==1){
			Intent intent2=new Intent(this,ReceivablesSuccessActivity.class);
			startActivity(intent2);
			ActivityStack.getInstance().finishActivity(this);
		}else if(isPause){
			if(pausedTransQuery){
				handler.sendEmptyMessage(QUERY_TRANS_STATE);
			}
			if(pausedPayQuery){
				handler.sendEmptyMessage(PAY_QUERY);
			}
		}
		pausedTransQuery =false;
		pausedPayQuery =false;
		isPause =false;
		pauseState =0;
	}

	@Override
	public void onBackPressed() {
		ActivityStack.getInstance().finishActivity(this);
		handler.removeMessages(QUERY_TRANS_STATE);
		handler.removeMessages(PAY_QUERY);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(broadcastReceiver);
	}


	@Override
	public void isLightColor(int index) {

		loadingDialog2 = new Dialog(this, R.style.CustomDialog);
		loadingDialog2.setContentView(createDeleteDialogView());
		loadingDialog2.show();
		loadingDialog2.setCanceledOnTouchOutside(false);
		// Records which card the confirmation refers to. ok_ later deletes undersignCardPacks at
		// this index.
		selectedBank=index;
	}

	private View createDeleteDialogView() {
		View deleteView = LayoutInflater.from(this).inflate(R.layout.dialog_selcet, null);
		deleteView.findViewById(R.id.ok_).setOnClickListener(this);
		deleteView.findViewById(R.id.cancel_).setOnClickListener(this);
		return deleteView;
	}

	public void showFailDialog(String descp) {
		failDialog = new Dialog(this, R.style.CustomDialog);
		failDialog.setContentView(createFailDialogView(descp));
		failDialog.show();
		failDialog.setCanceledOnTouchOutside(false);
	}

	private View createFailDialogView(String descp) {
		View deleteView = LayoutInflater.from(this).inflate(R.layout.dialog_fail, null);
		TextView textDesc = (TextView) deleteView.findViewById(R.id.text_descp);
		textDesc.setText(descp);
		deleteView.findViewById(R.id.ok_f).setOnClickListener(this);
		return deleteView;
	}

	@Override
	public void onBankCardSelected(int i) {
		// The last index is the placeholder, so picking it opens the add-card screen. Any other
		// index becomes the card used by the long-press payment.
		if(i==undersignCardPacks.size()-1) {
			Intent intent=new Intent(this,AddUndersignCardActivity.class);
			startActivity(intent);
		}else {
			UndersignCardPack undersignCardPack = undersignCardPacks.get(i);
			bankImage.setImageResource(BankIconMapper.getBankIcon(undersignCardPack.getBankName()));
			cardId = undersignCardPack.getCardId();
			String cardNo=undersignCardPack.getCardNo();
			bankName.setText(undersignCardPack.getBankName()+"("+cardNo.substring(cardNo.length()-4,cardNo.length())+")");
		}
		// The popup closes in both branches.
		mPopupWindow.dismiss();
	}
}
