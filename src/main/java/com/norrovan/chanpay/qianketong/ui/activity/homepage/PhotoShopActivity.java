/*
 * Shows a pending cash transaction passed in by the launching intent, lets the user take a photo
 * with the camera app, then uploads it and submits the cash request. Tapping the image starts the
 * camera, which writes to clip_temp.jpg in external storage, and onActivityResult decodes that
 * file into the preview. The submit button calls submitPhoto, which compresses large files,
 * uploads through NetWorks.UploadFile and passes the returned fileNewName to submitCash, together
 * with the record, terminal and RRN values from d0CashTransInfo. One loading dialog covers both
 * requests; an upload failure or the callbacks of submitCash dismiss it.
 */
package com.norrovan.chanpay.qianketong.ui.activity.homepage;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import net.NetSubscriber;

import com.norrovan.chanpay.qianketong.R;
import com.norrovan.chanpay.qianketong.common.util.BitmapCompressor;
import com.norrovan.chanpay.qianketong.common.util.CommonUtils;
import com.norrovan.chanpay.qianketong.common.util.DialogUtil;
import com.norrovan.chanpay.qianketong.common.util.ImageUtils;
import com.norrovan.chanpay.qianketong.common.util.ToastUtil;
import com.norrovan.chanpay.qianketong.common.util.UserSession;
import com.norrovan.chanpay.qianketong.common.base.AppManager;
import com.norrovan.chanpay.qianketong.common.bean.D0CashTransInfoBean;
import com.norrovan.chanpay.qianketong.common.bean.NetResult;
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks;
import com.norrovan.chanpay.qianketong.ui.activity.StartActivity;
import com.norrovan.chanpay.qianketong.ui.view.TopView;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zhy.autolayout.AutoLayoutActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 拍照上传照片界面
 *
 */
public class PhotoShopActivity extends AutoLayoutActivity implements View.OnClickListener {

	/**
	 * Passed to startActivityForResult, but onActivityResult checks only resultCode and not this
	 * value.
	 */
	private final int REQUEST_CODE_CAMERA = 2;

	private ImageView photoImageView;

	/**
	 * Read in onCreate from the "d0CashTransInfoBean" entry of the intent's "bundle" extra;
	 * submitCash later takes its record id, terminal id and RRN from it.
	 */
	private D0CashTransInfoBean d0CashTransInfo;
	private Button submitButton;
	protected Dialog loadingDialog=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_photo_shop);
		this.photoImageView = (ImageView) findViewById(R.id.click_photoshop);
		photoImageView.setOnClickListener(this);
		/* 读取上个页面传递过来的值 */

		d0CashTransInfo = (D0CashTransInfoBean) getIntent().getBundleExtra(
				"bundle").get("d0CashTransInfoBean");
		// When isPrint is "1" the image changes to R.mipmap.xiaofeiy; an empty value or any other
		// value keeps the layout's default image.
		if (!CommonUtils.isEmpty(d0CashTransInfo.getIsPrint())
				&& d0CashTransInfo.getIsPrint().equals("1")) {
			photoImageView.setImageResource(R.mipmap.xiaofeiy);
		}
		TextView d0CashUsableMoney = (TextView) findViewById(R.id.tv_d0_tixian_usable);
		d0CashUsableMoney.setText(d0CashTransInfo.getTransMoney());
		submitButton = (Button) findViewById(R.id.bt_photoshop);
		submitButton.setOnClickListener(this);
		TopView topView=(TopView) findViewById(R.id.top_view);
		topView.setOnclick(this);
	}

	/**
	 * The camera writes to clip_temp.jpg in external storage, the same path set in onClick and
	 * read in submitPhoto. Submit is enabled once the photo is decoded. A missing or unreadable
	 * file shows a toast, and the preview stays unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			FileInputStream fis = null;
			try {
				String imgPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()+"/clip_temp.jpg";
				// The EXIF rotation is read before decoding because BitmapFactory ignores the
				// orientation tag, so the preview would otherwise show sideways photos.
				int degree = getImageRotation(imgPath);
				fis = new FileInputStream(imgPath);
		        BitmapFactory.Options opt = new BitmapFactory.Options();
		        opt.inTempStorage = new byte[100 * 1024];
		        opt.inPreferredConfig = Bitmap.Config.RGB_565;
		        opt.inPurgeable = true;
		        // A sample size of 4 decodes each side at a quarter, e.g. 4000x3000 becomes
		        // 1000x750; with RGB_565 at 2 bytes per pixel, the preview takes about 1.5 MB.
		        opt.inSampleSize = 4;
		        opt.inInputShareable = true;
		        Bitmap bm=null;
		        bm = BitmapFactory.decodeStream(fis,null,opt);
				if (bm != null) {
					submitButton.setEnabled(true);
					if (degree != 0) {
						photoImageView.setImageBitmap(rotateBitmap(degree,bm));
					} else {
						photoImageView.setImageBitmap(bm);
					}
				} else {
					// A file that opens but decodes to null closes the screen, and no result is
					// set here.
					finish();
				}
			} catch (Exception e) {
				Toast.makeText(PhotoShopActivity.this, "请检查是否开启读写文件权限！", 1).show();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	/**
	 * Maps the EXIF orientation tag to 0, 90, 180 or 270 degrees; flipped or transposed values, a
	 * missing tag and an unreadable file all give 0.
	 */
	private int getImageRotation(String imgpath) {
		int degree = 0;
		ExifInterface exifInterface = null;
		try {
			exifInterface = new ExifInterface(imgpath);
			int orientation = exifInterface
					.getAttributeInt(ExifInterface.TAG_ORIENTATION,
							ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			default:
				degree = 0;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/** 
	* 旋转图片 
	* @param angle 
	* @param bitmap 
	* @return Bitmap 
	*/ 
		private Bitmap rotateBitmap(int angle,Bitmap bitmap) { 
			//旋转图片 动作 
		Matrix matrix = new Matrix(); 
		matrix.postRotate(angle); 
			// 创建新的图片 
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
		// Returns a new bitmap; at 90 or 270 degrees the width and height swap, e.g. 1000x750
		// becomes 750x1000.
		return resizedBitmap; 
	}
	/**
	 * Finishes with result 102 and checks nothing else first.
	 */
	public void onBackPressed() {
		setResult(102);
		AppManager.getInstance().finishActivity();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.click_photoshop:
			try {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// EXTRA_OUTPUT makes the camera write the full image to this file instead of
				// returning it in the result intent, which is why onActivityResult reads the file
				// and ignores data.
				intent.putExtra(
						MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(),
								"clip_temp.jpg")));
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
			} catch (Exception e) {
				Toast.makeText(PhotoShopActivity.this, "请设置访问相机的权限！", 1).show();
			}
			break;
		case R.id.bt_photoshop:
			// submitPhoto always reads clip_temp.jpg, so it uploads the last photo the camera
			// wrote there.
			submitPhoto();
			break;
		case R.id.back:
			setResult(102);
			AppManager.getInstance().finishActivity();
			break;
		}
	}

	/**
	 * 上传图片
	 */
	private void submitPhoto() {
		loadingDialog= DialogUtil.showLoadingDialog(this, "正在添加...");
		String photosp = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/clip_temp.jpg";
		// Files above 0.15, in the unit getFileSize returns for mode 3, are compressed into
		// norrovan/caches/small.jpg with the bounds 600 and 800 and the value 72. Smaller files
		// upload unchanged.
		double photoSize = ImageUtils.getFileSize(photosp,3);
		if (photoSize>0.15) {
			String dir=Environment.getExternalStorageDirectory().getAbsolutePath()+"/norrovan/caches";
			File file=new File(dir);
			// Creates the cache folder so the compressor has a place to write small.jpg.
			if (!file.exists()) file.mkdirs();
			// From here on the upload uses the compressed copy; the camera file is kept.
			photosp=dir+"/small.jpg";
			BitmapCompressor.compress(Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ "/clip_temp.jpg",photosp, 600, 800, 72);
		}
		
		NetWorks.UploadFile(photosp, new NetSubscriber() {
			@Override
			public void onCompleted() {
				
			}

			@Override
			public void onError(Throwable arg0) {
				Toast.makeText(PhotoShopActivity.this, "上传失败", 1).show();
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
			@Override 
			public void onNext(Object result) {
				handleUploadResult((ResponseBody) result);
			}
			
			public void handleUploadResult(ResponseBody responseBody) {
				try {
					// The body is parsed as a flat JSON map of strings and only fileNewName is
					// used; if that key is missing, null is passed on as the file name.
					Map<String, String> result = (Map<String, String>)new GsonBuilder().enableComplexMapKeySerialization().create().fromJson(responseBody.string(), new TypeToken<Map<String, String>>() {}.getType());
					submitCash(d0CashTransInfo.getRecordId(),
							d0CashTransInfo.getTermId(),
							d0CashTransInfo.getRrn(),
							result.get("fileNewName"));
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(PhotoShopActivity.this, "上传失败", 1).show();
					if (loadingDialog!=null&&loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}

			}
		});
		
	}

	/**
	 * 提交兑现
	 */
	private void submitCash(String recordId, String termId, String oldRrn,
			final String fileName) {
		// The request combines the session fields, the transaction's record and terminal ids, its
		// RRN as sOldRrn, a new RRN and the uploaded file name.
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", UserSession.userInfo.getLoginId());
		map.put("userId", UserSession.userInfo.getUserId());
		map.put("token", UserSession.userInfo.getToken());
		map.put("sessionId", UserSession.userInfo.getSessionId());
		map.put("recordId", recordId);
		map.put("termId", termId);
		map.put("sOldRrn", oldRrn);
		map.put("sellCardRRN", CommonUtils.createRrn());
		map.put("filename", fileName);
		NetWorks.Cash(map, new NetSubscriber() {
			@Override
			public void onCompleted() {
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onNext(Object result) {
				handleCashResult((NetResult) result);
			}
			
			@Override
			public void onError(Throwable arg0) {
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				ToastUtil.show(PhotoShopActivity.this, "提现失败，请检查网络后重试");
			}
			
			public void handleCashResult(NetResult netResult) {
				String respCode=netResult.getRespCode();
				// Both "00" and "E1" count as success. With a file name the screen finishes with
				// RESULT_OK; with an empty one it only shows a toast and stays open.
				if ("00".equals(respCode)||"E1".equals(respCode)) {
					if (CommonUtils.isEmpty(fileName)) {
						ToastUtil.show(PhotoShopActivity.this, "提现成功！");
					} else {
						ToastUtil.show(PhotoShopActivity.this, "上传成功！");
						PhotoShopActivity.this.setResult(RESULT_OK);
						PhotoShopActivity.this.finish();
					}
				} else {
					// The server description is shown for every failing code before the code is
					// checked.
					ToastUtil.show(PhotoShopActivity.this, netResult.getRespDesc());
					int respCodeInt;
					try {
						respCodeInt=Integer.parseInt(respCode);
					} catch (NumberFormatException e) {
						// A code that is not numeric becomes -1, which the switch ignores.
						respCodeInt=-1;
					}
					switch (respCodeInt) {
					case 98:
					case 99:
						// Sets StartActivity.startType to 1, opens StartActivity, then closes the
						// activities registered with AppManager.
						StartActivity.startType = 1;
						Intent intent = new Intent(
								PhotoShopActivity.this,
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

}
