/*
 * Wraps the payment endpoints in static calls. A Retrofit interface is built once from the pay
 * Retrofit instance. Each public method passes its observable and the caller's subscriber to a
 * shared helper that sets the threads.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;

import com.norrovan.chanpay.qianketong.threelib.retrofit.utils.RetrofitUtils;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class NetWorksPay {
	protected static final NetService service = RetrofitUtils.getInstance()
			.getPayRetrofits().create(NetService.class);
	/**
	 * 测试功能
	 * 
	 * @param subscriber
	 */
	public static void Test(Subscriber<ResponseBody> subscriber) {
		
		
		setSubscribe(service.doTest(), subscriber);
	}
	/**
	 * 支付
	 * 
	 * @param map
	 * @param subscriber
	 */
	public static void PayMoney(Map<String, String> map,
			Subscriber<ResponseBody> subscriber) {
		
		setSubscribe(service.doPayMoney(map), subscriber);
	}
	
	/**
	 * Subscribes on a background scheduler and delivers results on the Android main thread, so
	 * subscribers may update views directly from their callbacks.
	 */
	public static <T> void setSubscribe(Observable<T> observable,
			Subscriber<T> subscriber) {
		observable.subscribeOn(rx.schedulers.Schedulers.io())
				.subscribeOn(rx.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(subscriber);
	}
	
	/**
	 * Each method is a form-urlencoded POST relative to the pay base URL; the payment map's
	 * entries are sent as form fields.
	 */
	private interface NetService {
		
		// 测试功能
		@Headers("Content-Type: application/x-www-form-urlencoded")
		@POST("")
		Observable<ResponseBody> doTest();
		// 支付
		@FormUrlEncoded
		@Headers("Content-Type: application/x-www-form-urlencoded")
		@POST("authorization")
		Observable<ResponseBody> doPayMoney(@FieldMap Map<String, String> map);
	}
}
