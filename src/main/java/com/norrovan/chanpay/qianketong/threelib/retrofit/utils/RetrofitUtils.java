/*
 * Keeps one lazily built Retrofit per base path in a synchronized singleton, so every caller
 * shares the same instances and setup.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit.utils;

import com.norrovan.chanpay.qianketong.common.uitls.AppState;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instances: getRetrofits() for NetService under AppState.getBaseUrl(),
 * getPayRetrofits() for NetWorksPay under its "pay/" path. Calls return io.reactivex.Observable
 * (RxJava 2) or rx.Observable (RxJava 1), made by Retrofit's RxJava adapters.
 */
public class RetrofitUtils {
    private static RetrofitUtils instance;
    private Retrofit retrofit;
    private Retrofit payRetrofit;

    public static synchronized RetrofitUtils getInstance() {
        if (instance == null) {
            instance = new RetrofitUtils();
        }
        return instance;
    }

    public synchronized Retrofit getRetrofits() {
        if (retrofit == null) {
            // The base URL is read only on the first call and then cached, so a later change to
            // AppState.getBaseUrl() is not seen. The added '/' meets Retrofit's rule that the base
            // ends in a slash, so relative paths append after it.
            retrofit = build(AppState.getBaseUrl() + "/");
        }
        return retrofit;
    }

    public synchronized Retrofit getPayRetrofits() {
        if (payRetrofit == null) {
            payRetrofit = build(AppState.getBaseUrl() + "/pay/");
        }
        return payRetrofit;
    }

    private static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }
}
