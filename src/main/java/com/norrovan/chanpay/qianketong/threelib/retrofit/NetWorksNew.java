package com.norrovan.chanpay.qianketong.threelib.retrofit;

import io.reactivex.disposables.Disposable;
import rx.Observer;

import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWalletBean;
import com.norrovan.chanpay.qianketong.common.bean.TokenBean;

import java.util.Map;

/**
 * The oldest version's wallet calls: the same endpoints as NetWorks, with an RxJava 1 subscriber
 * that gets the answer as a BaseNetCode bean (code, message, the decrypted answer in data).
 */
public class NetWorksNew {
    public static Disposable GetToken(Map<String, String> params, Observer<? super TokenBean> subscriber) {
        return NetWorks.GetToken(params, NetWorks.handOnAs(TokenBean.class, subscriber));
    }

    public static Disposable QueryAccountWallet(Map<String, String> params, Observer<? super QueryAccountWalletBean> subscriber) {
        return NetWorks.QueryAccountWallet(params, NetWorks.handOnAs(QueryAccountWalletBean.class, subscriber));
    }
}
