package com.norrovan.chanpay.qianketong.threelib.retrofit.utils;

import c.e_2;

import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit instances: getRetrofits() for NetService under AppState.getBaseUrl(),
 * getPayRetrofits() for NetWorksPay under its "pay/" path. Calls return io.reactivex.Observable
 * (RxJava 2), made by Retrofit's RxJava 2 adapter, or c.e_2 (RxJava 1), made by its RxJava
 * adapter and wrapped.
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
                .addCallAdapterFactory(new Wrapping(e_2.class, rx.Observable.class, RxJavaCallAdapterFactory.create()))
                .build();
    }

    /** Yields wrapper<T> from what the delegate yields for observable<T>. */
    private static class Wrapping extends CallAdapter.Factory {
        private final Class<?> wrapper;
        private final Class<?> observable;
        private final CallAdapter.Factory delegate;

        Wrapping(Class<?> wrapper, Class<?> observable, CallAdapter.Factory delegate) {
            this.wrapper = wrapper;
            this.observable = observable;
            this.delegate = delegate;
        }

        @Override
        public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
            if (getRawType(returnType) != wrapper) {
                return null;
            }
            Type inner = ((ParameterizedType) returnType).getActualTypeArguments()[0];
            final CallAdapter<Object, ?> adapter = (CallAdapter<Object, ?>) delegate.get(
                    TypeToken.getParameterized(observable, inner).getType(), annotations, retrofit);
            return new CallAdapter<Object, Object>() {
                @Override
                public Type responseType() {
                    return adapter.responseType();
                }

                @Override
                public Object adapt(Call<Object> call) {
                    Object adapted = adapter.adapt(call);
                    return new e_2<>((rx.Observable<Object>) adapted);
                }
            };
        }
    }
}
