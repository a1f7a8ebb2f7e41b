package com.norrovan.chanpay.qianketong.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.base.BaseActivity;
import com.norrovan.chanpay.qianketong.common.base.StoragePaths;
import com.norrovan.chanpay.qianketong.common.uitls.BitmapUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;

/**
 * 分享
 */
public class ShareFriendActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
	/**
	 * Image sharing screen. WeChat sends the saved screenshot, and the QQ buttons only show a
	 * prompt to use WeChat.
	 */
	private IWXAPI wxApi;
	private String screenshotPath;
	/**
	 * Thumbnail edge in pixels. The image is scaled to 150×150 without keeping its aspect ratio.
	 */
	private int thumbSize = 150;

	/**
	 * QQ分享
	 */
	private Tencent tencent;
	/**
	 * Every QQ outcome closes this screen after its toast.
	 */
	private IUiListener shareListener = new IUiListener() {
		
		@Override
		public void onComplete(Object response) {
			ToastUtil.show(ShareFriendActivity.this, R.string.success);
			AppManager.getInstance().finishActivity(ShareFriendActivity.this);
		}
		
		@Override
		public void onError(UiError error) {
			ToastUtil.show(ShareFriendActivity.this, "分享失败");
			AppManager.getInstance().finishActivity(ShareFriendActivity.this);
		}
		
		@Override
		public void onCancel() {
			ToastUtil.show(ShareFriendActivity.this, R.string.cancel);
			AppManager.getInstance().finishActivity(ShareFriendActivity.this);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_friend);
		
		findViewById(R.id.qq).setOnClickListener(this);
		findViewById(R.id.q_qzone).setOnClickListener(this);
		findViewById(R.id.weixin).setOnClickListener(this);
		findViewById(R.id.wechat_friend).setOnClickListener(this);


		screenshotPath = StoragePaths.picDir + "screen_cut.jpg";
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		initLoadingDialog();

	}
	
	private void initLoadingDialog() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// Registering before handleIntent lets a launch intent that carries a WeChat response
		// reach onResp.
		wxApi.handleIntent(getIntent(), this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the screen.
		AppManager.getInstance().finishActivity(this);
		return super.onTouchEvent(event);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Known WeChat error codes map to message resources, and every other code maps to
		// errcode_unknown.
		int result = 0;
		
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.success;
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.s_cancel;
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.errcode_deny;
				break;
			default:
				result = R.string.errcode_unknown;
				break;
		}

		showToast(getString(result));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.qq:
				// QQ分享不可用，提示使用微信
                ToastUtil.show(ShareFriendActivity.this, "请使用微信分享！");
                break;
			case R.id.q_qzone:
                ToastUtil.show(ShareFriendActivity.this, "请使用微信分享！");
                break;
			case R.id.weixin:
				// 分享图片给微信好友
				shareImageToWeChat(false);
				// The screen closes right after the request is handed to WeChat, without waiting
				// for onResp.
				AppManager.getInstance().finishActivity(this);
				break;
			case R.id.wechat_friend:
				// 分享图片到朋友圈
				shareImageToWeChat(true);
				AppManager.getInstance().finishActivity(this);
				break;
			default:
				break;
		}
    }

    /**
     * 生成微信请求的唯一标识
     */
    private String buildTransaction(final String type) {
        // The transaction id is the type followed by the current milliseconds, e.g. "img" plus the
        // millis. A null type gives the millis alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void shareImageToWeChat(boolean toTimeline) {
        // 初始化一个WXImageObject对象
        WXImageObject imgObj = new WXImageObject();
        File file = new File(screenshotPath);
        // If there is no screenshot file, nothing is sent and no message is shown.
        if (!file.exists()) {
            return;
        }
        imgObj.setImagePath(screenshotPath);

        // 用WXImageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap bmp = BitmapFactory.decodeFile(screenshotPath);
        // The scaled copy is made before the original is recycled, because the original cannot be
        // used after recycle().
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbSize, thumbSize, true);
        bmp.recycle();
        msg.thumbData = BitmapUtils.bmpToByteArray(thumbBmp, true);

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        // When true, the image goes to the WeChat timeline. Otherwise it goes to a chat session.
        req.scene = toTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        // 调用api接口发送数据到微信
        wxApi.sendReq(req);
    }

	/**
	 * qq分享回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are passed to the Tencent SDK so it can deliver QQ callbacks to shareListener.
		tencent.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (tencent != null) {
			// This frees the SDK's resources. The field is nulled so a repeated call skips the
			// release.
			tencent.releaseResource();
			tencent = null;
		}
	}
}
