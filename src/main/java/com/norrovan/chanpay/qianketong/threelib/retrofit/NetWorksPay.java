package com.norrovan.chanpay.qianketong.threelib.retrofit;

import c.a.b.a_2;
import c.e_2;
import c.f_2;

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
	public static void Test(f_2<ResponseBody> subscriber) {
		
		
		setSubscribe(service.doTest(), subscriber);
	}
	/**
	 * 支付
	 * 
	 * @param map
	 * @param subscriber
	 */
	public static void PayMoney(Map<String, String> map,
			f_2<ResponseBody> subscriber) {
		
		setSubscribe(service.doPayMoney(map), subscriber);
	}
	
	public static <T> void setSubscribe(e_2<T> observable,
			f_2<T> subscriber) {
		observable.b(c.h.a_2.d())
				.b(c.h.a_2.b()).a(a_2.a())
				.a(subscriber);
	}
	
	private interface NetService {
		
		// 测试功能
		@Headers("Content-Type: application/x-www-form-urlencoded")
		@POST("")
		e_2<ResponseBody> doTest();
		// 支付
		@FormUrlEncoded
		@Headers("Content-Type: application/x-www-form-urlencoded")
		@POST("authorization")
		e_2<ResponseBody> doPayMoney(@FieldMap Map<String, String> map);
	}
}
