/*
 * Declares the server's POST endpoints for Retrofit, which implements this interface at runtime
 * from the instance RetrofitUtils.getRetrofits() builds. Each method takes a finished RequestBody,
 * which is sent unchanged because a RequestBody bypasses the converter. Each returns a cold
 * Observable: nothing goes out until subscription, and every new subscription sends the request
 * again. The RxJava 2 adapter runs the call synchronously on the subscribing thread, so
 * subscribers have to subscribeOn a background scheduler. Gson parses the reply into the declared
 * type; a non-2xx status reaches onError as an HttpException, and a network failure as an
 * IOException.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit.api;

import io.reactivex.Observable;

import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server's endpoints, one POST path per method, named as the method, under
 * AppState.getBaseUrl(). The body is the JSON NetWorks builds.
 */
public interface NetService {
    /**
     * This is the one endpoint whose reply Gson maps onto GetClientPrivateKeyBean instead of
     * CommonData. Changing the return type changes only which class the same JSON fills, and JSON
     * fields with no matching field are dropped.
     */
    @POST("getClientPrivateKey")
    Observable<GetClientPrivateKeyBean> getClientPrivateKey(@Body RequestBody body);

    /**
     * Every remaining method shares CommonData as its reply type, so Gson fills the fields each
     * reply names and leaves the others at their Java defaults, null or zero.
     */
    @POST("doLogin")
    Observable<CommonData> doLogin(@Body RequestBody body);

    /**
     * The path is relative: Retrofit appends it to the base URL, which ends in '/'. A leading '/'
     * here would drop the base URL's own path segments and hit the host root instead.
     */
    @POST("doModifyPassword")
    Observable<CommonData> doModifyPassword(@Body RequestBody body);

    /**
     * Retrofit checks a method's annotations the first time that method is called, not when the
     * interface is created, so a malformed declaration only fails on its first use.
     */
    @POST("doQueryTransList")
    Observable<CommonData> doQueryTransList(@Body RequestBody body);

    @POST("doD0Cash")
    Observable<CommonData> doD0Cash(@Body RequestBody body);

    /**
     * A null body makes the call fail with an IllegalArgumentException rather than send an empty
     * request, so every call needs a body, even an empty JSON object for endpoints that take no
     * fields.
     */
    @POST("doUploadFile")
    Observable<CommonData> doUploadFile(@Body RequestBody body);

    /**
     * The server matches the path text exactly, case included. Retrofit never derives it from the
     * method name, so renaming the method leaves the URL unchanged.
     */
    @POST("doCustTransactionPos")
    Observable<CommonData> doCustTransactionPos(@Body RequestBody body);

    @POST("doCustTransactionCode")
    Observable<CommonData> doCustTransactionCode(@Body RequestBody body);

    /**
     * Each Observable here emits at most one reply and then completes; disposing it before the
     * reply arrives cancels the underlying HTTP call.
     */
    @POST("doTransactionQuery")
    Observable<CommonData> doTransactionQuery(@Body RequestBody body);

    @POST("doAuthorityInfo")
    Observable<CommonData> doAuthorityInfo(@Body RequestBody body);

    @POST("doTransactionUpdateT0")
    Observable<CommonData> doTransactionUpdateT0(@Body RequestBody body);

    @POST("doSingleTransactionInfo")
    Observable<CommonData> doSingleTransactionInfo(@Body RequestBody body);

    @POST("doMagneticCardAuthorityController")
    Observable<CommonData> doMagneticCardAuthorityController(@Body RequestBody body);

    @POST("doMagneticCardAuthorityControllerAuthorityConfirm")
    Observable<CommonData> doMagneticCardAuthorityControllerAuthorityConfirm(@Body RequestBody body);

    /**
     * A reply Gson cannot parse, such as an HTML page sent with a 200 status, reaches onError as a
     * parse exception rather than an HttpException.
     */
    @POST("getToken")
    Observable<CommonData> getToken(@Body RequestBody body);

    @POST("queryBankCard")
    Observable<CommonData> queryBankCard(@Body RequestBody body);

    @POST("queryAccountWallet")
    Observable<CommonData> queryAccountWallet(@Body RequestBody body);

    @POST("withdrawDeposit")
    Observable<CommonData> withdrawDeposit(@Body RequestBody body);

    @POST("withdrawalFeeCalculation")
    Observable<CommonData> withdrawalFeeCalculation(@Body RequestBody body);

    @POST("queryWithdrawDepositLimit")
    Observable<CommonData> queryWithdrawDepositLimit(@Body RequestBody body);

    @POST("queryWalletFlow")
    Observable<CommonData> queryWalletFlow(@Body RequestBody body);

    @POST("doFindNewestVersion")
    Observable<CommonData> doFindNewestVersion(@Body RequestBody body);

    @POST("doSaveFeedbackInformation")
    Observable<CommonData> doSaveFeedbackInformation(@Body RequestBody body);

    @POST("getBankCardInf")
    Observable<CommonData> getBankCardInf(@Body RequestBody body);

    @POST("undersignSMS")
    Observable<CommonData> undersignSMS(@Body RequestBody body);

    @POST("undersign")
    Observable<CommonData> undersign(@Body RequestBody body);

    @POST("delUndersignCard")
    Observable<CommonData> delUndersignCard(@Body RequestBody body);

    @POST("getUndersignCardPack")
    Observable<CommonData> getUndersignCardPack(@Body RequestBody body);

    @POST("merchInfo")
    Observable<CommonData> merchInfo(@Body RequestBody body);

    @POST("mccSel")
    Observable<CommonData> mccSel(@Body RequestBody body);

    @POST("cityCodeSel")
    Observable<CommonData> cityCodeSel(@Body RequestBody body);

    @POST("hqBankCodeSel")
    Observable<CommonData> hqBankCodeSel(@Body RequestBody body);

    @POST("bankCodeSel")
    Observable<CommonData> bankCodeSel(@Body RequestBody body);

    @POST("smsSend")
    Observable<CommonData> smsSend(@Body RequestBody body);

    @POST("addMerchantsSettleCard")
    Observable<CommonData> addMerchantsSettleCard(@Body RequestBody body);

    @POST("merchantsTerminalQuery")
    Observable<CommonData> merchantsTerminalQuery(@Body RequestBody body);

    @POST("register")
    Observable<CommonData> register(@Body RequestBody body);

    @POST("applyMerchants")
    Observable<CommonData> applyMerchants(@Body RequestBody body);

    @POST("editMerchantsInfo")
    Observable<CommonData> editMerchantsInfo(@Body RequestBody body);

    @POST("applyProgressQuery")
    Observable<CommonData> applyProgressQuery(@Body RequestBody body);

    @POST("applyContractUrlQuery")
    Observable<CommonData> applyContractUrlQuery(@Body RequestBody body);

    @POST("merchantsDetailQuery")
    Observable<CommonData> merchantsDetailQuery(@Body RequestBody body);

    @POST("appEnvironmentalDetection")
    Observable<CommonData> appEnvironmentalDetection(@Body RequestBody body);

    @POST("appTestLicense")
    Observable<CommonData> appTestLicense(@Body RequestBody body);

    @POST("getVerifyCode")
    Observable<CommonData> getVerifyCode(@Body RequestBody body);

    @POST("reset")
    Observable<CommonData> reset(@Body RequestBody body);

    @POST("change")
    Observable<CommonData> change(@Body RequestBody body);

    @POST("authenticate")
    Observable<CommonData> authenticate(@Body RequestBody body);

    @POST("information")
    Observable<CommonData> information(@Body RequestBody body);

    @POST("queryBankList")
    Observable<CommonData> queryBankList(@Body RequestBody body);

    @POST("querySubbranchList")
    Observable<CommonData> querySubbranchList(@Body RequestBody body);

    @POST("queryProvinceList")
    Observable<CommonData> queryProvinceList(@Body RequestBody body);

    @POST("queryCityList")
    Observable<CommonData> queryCityList(@Body RequestBody body);

    @POST("termBinding")
    Observable<CommonData> termBinding(@Body RequestBody body);

    @POST("availableQuery")
    Observable<CommonData> availableQuery(@Body RequestBody body);

    @POST("merOpenAccount")
    Observable<CommonData> merOpenAccount(@Body RequestBody body);

    @POST("userInformation")
    Observable<CommonData> userInformation(@Body RequestBody body);

    /**
     * The underscore belongs to the path string; only the annotation value reaches the URL, and
     * the Java method name is free.
     */
    @POST("gesture_change")
    Observable<CommonData> gesture_change(@Body RequestBody body);

    @POST("progressInformation")
    Observable<CommonData> progressInformation(@Body RequestBody body);

    @POST("agentBusiCitys")
    Observable<CommonData> agentBusiCitys(@Body RequestBody body);

    @POST("getCustomerServiceGroupId")
    Observable<CommonData> getCustomerServiceGroupId(@Body RequestBody body);

    @POST("queryRemitFlow")
    Observable<CommonData> queryRemitFlow(@Body RequestBody body);

    @POST("merchantLocation")
    Observable<CommonData> merchantLocation(@Body RequestBody body);

    @POST("baseinfoquery")
    Observable<CommonData> baseinfoquery(@Body RequestBody body);

    /**
     * updatea, updateb and updatec are three distinct paths; nothing matches by prefix, so each
     * letter is its own endpoint and needs its own method.
     */
    @POST("updatea")
    Observable<CommonData> updatea(@Body RequestBody body);

    @POST("updateb")
    Observable<CommonData> updateb(@Body RequestBody body);

    @POST("updatec")
    Observable<CommonData> updatec(@Body RequestBody body);

    @POST("auditStatusinfoquery")
    Observable<CommonData> auditStatusinfoquery(@Body RequestBody body);

    @POST("auditquery")
    Observable<CommonData> auditquery(@Body RequestBody body);

    /**
     * commita, commitb and commitc are likewise three separate paths that share a stem.
     */
    @POST("commita")
    Observable<CommonData> commita(@Body RequestBody body);

    @POST("commitb")
    Observable<CommonData> commitb(@Body RequestBody body);

    @POST("commitc")
    Observable<CommonData> commitc(@Body RequestBody body);

    /**
     * The accInfo and acc-named methods below repeat the query, audit and commit groups above as
     * separate paths of their own.
     */
    @POST("accInfoquery")
    Observable<CommonData> accInfoquery(@Body RequestBody body);

    @POST("accInfoupdatea")
    Observable<CommonData> accInfoupdatea(@Body RequestBody body);

    @POST("accInfoupdateb")
    Observable<CommonData> accInfoupdateb(@Body RequestBody body);

    @POST("accInfoupdatec")
    Observable<CommonData> accInfoupdatec(@Body RequestBody body);

    @POST("auditStatusaccquery")
    Observable<CommonData> auditStatusaccquery(@Body RequestBody body);

    @POST("auditaccquery")
    Observable<CommonData> auditaccquery(@Body RequestBody body);

    @POST("acccommita")
    Observable<CommonData> acccommita(@Body RequestBody body);

    @POST("acccommitb")
    Observable<CommonData> acccommitb(@Body RequestBody body);

    @POST("acccommitc")
    Observable<CommonData> acccommitc(@Body RequestBody body);

    @POST("switchlife")
    Observable<CommonData> switchlife(@Body RequestBody body);

    @POST("integralTransFee")
    Observable<CommonData> integralTransFee(@Body RequestBody body);

    @POST("isAllowComparation")
    Observable<CommonData> isAllowComparation(@Body RequestBody body);

    @POST("discernIdCard")
    Observable<CommonData> discernIdCard(@Body RequestBody body);

    @POST("discernBankCard")
    Observable<CommonData> discernBankCard(@Body RequestBody body);

    @POST("imageUpload")
    Observable<CommonData> imageUpload(@Body RequestBody body);

    @POST("certification")
    Observable<CommonData> certification(@Body RequestBody body);

    @POST("bindingBankCard")
    Observable<CommonData> bindingBankCard(@Body RequestBody body);

    @POST("installMachine")
    Observable<CommonData> installMachine(@Body RequestBody body);

    @POST("updateAuthInfo")
    Observable<CommonData> updateAuthInfo(@Body RequestBody body);

    @POST("reUndersignSMS")
    Observable<CommonData> reUndersignSMS(@Body RequestBody body);

    @POST("reUnderSign")
    Observable<CommonData> reUnderSign(@Body RequestBody body);

    @POST("linkfacetoken")
    Observable<CommonData> linkfacetoken(@Body RequestBody body);

    @POST("getCityLists")
    Observable<CommonData> getCityLists(@Body RequestBody body);

    @POST("lifeMerchConvQueryPage")
    Observable<CommonData> lifeMerchConvQueryPage(@Body RequestBody body);

    @POST("querySellerDetialInfo")
    Observable<CommonData> querySellerDetialInfo(@Body RequestBody body);

    @POST("panicBuying")
    Observable<CommonData> panicBuying(@Body RequestBody body);

    @POST("panicBuyCancel")
    Observable<CommonData> panicBuyCancel(@Body RequestBody body);

    @POST("generateQRCode")
    Observable<CommonData> generateQRCode(@Body RequestBody body);

    @POST("protocolPay")
    Observable<CommonData> protocolPay(@Body RequestBody body);

    @POST("payQuery")
    Observable<CommonData> payQuery(@Body RequestBody body);

    @POST("queryTransState")
    Observable<CommonData> queryTransState(@Body RequestBody body);

    @POST("checkRightAndBindCard")
    Observable<CommonData> checkRightAndBindCard(@Body RequestBody body);

    @POST("queryCheckRightAndBindCardList")
    Observable<CommonData> queryCheckRightAndBindCardList(@Body RequestBody body);

    @POST("cashAmountQuery")
    Observable<CommonData> cashAmountQuery(@Body RequestBody body);

    @POST("cashList")
    Observable<CommonData> cashList(@Body RequestBody body);

    @POST("bxlist")
    Observable<CommonData> bxlist(@Body RequestBody body);

    @POST("chabao")
    Observable<CommonData> chabao(@Body RequestBody body);

    /**
     * A new endpoint is one more method of this form and picks up the Gson converter and both Rx
     * adapters of getRetrofits() with no other setup. Paths meant for the "pay/" prefix of
     * getPayRetrofits() do not belong here, since this interface's Retrofit uses the plain base
     * URL.
     */
    @POST("underwriting")
    Observable<CommonData> underwriting(@Body RequestBody body);
}
