package com.norrovan.chanpay.qianketong.threelib.retrofit.api;

import a.a.f_2;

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
    @POST("getClientPrivateKey")
    f_2<GetClientPrivateKeyBean> getClientPrivateKey(@Body RequestBody body);

    @POST("doLogin")
    f_2<CommonData> doLogin(@Body RequestBody body);

    @POST("doModifyPassword")
    f_2<CommonData> doModifyPassword(@Body RequestBody body);

    @POST("doQueryTransList")
    f_2<CommonData> doQueryTransList(@Body RequestBody body);

    @POST("doD0Cash")
    f_2<CommonData> doD0Cash(@Body RequestBody body);

    @POST("doUploadFile")
    f_2<CommonData> doUploadFile(@Body RequestBody body);

    @POST("doCustTransactionPos")
    f_2<CommonData> doCustTransactionPos(@Body RequestBody body);

    @POST("doCustTransactionCode")
    f_2<CommonData> doCustTransactionCode(@Body RequestBody body);

    @POST("doTransactionQuery")
    f_2<CommonData> doTransactionQuery(@Body RequestBody body);

    @POST("doAuthorityInfo")
    f_2<CommonData> doAuthorityInfo(@Body RequestBody body);

    @POST("doTransactionUpdateT0")
    f_2<CommonData> doTransactionUpdateT0(@Body RequestBody body);

    @POST("doSingleTransactionInfo")
    f_2<CommonData> doSingleTransactionInfo(@Body RequestBody body);

    @POST("doMagneticCardAuthorityController")
    f_2<CommonData> doMagneticCardAuthorityController(@Body RequestBody body);

    @POST("doMagneticCardAuthorityControllerAuthorityConfirm")
    f_2<CommonData> doMagneticCardAuthorityControllerAuthorityConfirm(@Body RequestBody body);

    @POST("getToken")
    f_2<CommonData> getToken(@Body RequestBody body);

    @POST("queryBankCard")
    f_2<CommonData> queryBankCard(@Body RequestBody body);

    @POST("queryAccountWallet")
    f_2<CommonData> queryAccountWallet(@Body RequestBody body);

    @POST("withdrawDeposit")
    f_2<CommonData> withdrawDeposit(@Body RequestBody body);

    @POST("withdrawalFeeCalculation")
    f_2<CommonData> withdrawalFeeCalculation(@Body RequestBody body);

    @POST("queryWithdrawDepositLimit")
    f_2<CommonData> queryWithdrawDepositLimit(@Body RequestBody body);

    @POST("queryWalletFlow")
    f_2<CommonData> queryWalletFlow(@Body RequestBody body);

    @POST("doFindNewestVersion")
    f_2<CommonData> doFindNewestVersion(@Body RequestBody body);

    @POST("doSaveFeedbackInformation")
    f_2<CommonData> doSaveFeedbackInformation(@Body RequestBody body);

    @POST("getBankCardInf")
    f_2<CommonData> getBankCardInf(@Body RequestBody body);

    @POST("undersignSMS")
    f_2<CommonData> undersignSMS(@Body RequestBody body);

    @POST("undersign")
    f_2<CommonData> undersign(@Body RequestBody body);

    @POST("delUndersignCard")
    f_2<CommonData> delUndersignCard(@Body RequestBody body);

    @POST("getUndersignCardPack")
    f_2<CommonData> getUndersignCardPack(@Body RequestBody body);

    @POST("merchInfo")
    f_2<CommonData> merchInfo(@Body RequestBody body);

    @POST("mccSel")
    f_2<CommonData> mccSel(@Body RequestBody body);

    @POST("cityCodeSel")
    f_2<CommonData> cityCodeSel(@Body RequestBody body);

    @POST("hqBankCodeSel")
    f_2<CommonData> hqBankCodeSel(@Body RequestBody body);

    @POST("bankCodeSel")
    f_2<CommonData> bankCodeSel(@Body RequestBody body);

    @POST("smsSend")
    f_2<CommonData> smsSend(@Body RequestBody body);

    @POST("addMerchantsSettleCard")
    f_2<CommonData> addMerchantsSettleCard(@Body RequestBody body);

    @POST("merchantsTerminalQuery")
    f_2<CommonData> merchantsTerminalQuery(@Body RequestBody body);

    @POST("register")
    f_2<CommonData> register(@Body RequestBody body);

    @POST("applyMerchants")
    f_2<CommonData> applyMerchants(@Body RequestBody body);

    @POST("editMerchantsInfo")
    f_2<CommonData> editMerchantsInfo(@Body RequestBody body);

    @POST("applyProgressQuery")
    f_2<CommonData> applyProgressQuery(@Body RequestBody body);

    @POST("applyContractUrlQuery")
    f_2<CommonData> applyContractUrlQuery(@Body RequestBody body);

    @POST("merchantsDetailQuery")
    f_2<CommonData> merchantsDetailQuery(@Body RequestBody body);

    @POST("appEnvironmentalDetection")
    f_2<CommonData> appEnvironmentalDetection(@Body RequestBody body);

    @POST("appTestLicense")
    f_2<CommonData> appTestLicense(@Body RequestBody body);

    @POST("getVerifyCode")
    f_2<CommonData> getVerifyCode(@Body RequestBody body);

    @POST("reset")
    f_2<CommonData> reset(@Body RequestBody body);

    @POST("change")
    f_2<CommonData> change(@Body RequestBody body);

    @POST("authenticate")
    f_2<CommonData> authenticate(@Body RequestBody body);

    @POST("information")
    f_2<CommonData> information(@Body RequestBody body);

    @POST("queryBankList")
    f_2<CommonData> queryBankList(@Body RequestBody body);

    @POST("querySubbranchList")
    f_2<CommonData> querySubbranchList(@Body RequestBody body);

    @POST("queryProvinceList")
    f_2<CommonData> queryProvinceList(@Body RequestBody body);

    @POST("queryCityList")
    f_2<CommonData> queryCityList(@Body RequestBody body);

    @POST("termBinding")
    f_2<CommonData> termBinding(@Body RequestBody body);

    @POST("availableQuery")
    f_2<CommonData> availableQuery(@Body RequestBody body);

    @POST("merOpenAccount")
    f_2<CommonData> merOpenAccount(@Body RequestBody body);

    @POST("userInformation")
    f_2<CommonData> userInformation(@Body RequestBody body);

    @POST("gesture_change")
    f_2<CommonData> gesture_change(@Body RequestBody body);

    @POST("progressInformation")
    f_2<CommonData> progressInformation(@Body RequestBody body);

    @POST("agentBusiCitys")
    f_2<CommonData> agentBusiCitys(@Body RequestBody body);

    @POST("getCustomerServiceGroupId")
    f_2<CommonData> getCustomerServiceGroupId(@Body RequestBody body);

    @POST("queryRemitFlow")
    f_2<CommonData> queryRemitFlow(@Body RequestBody body);

    @POST("merchantLocation")
    f_2<CommonData> merchantLocation(@Body RequestBody body);

    @POST("baseinfoquery")
    f_2<CommonData> baseinfoquery(@Body RequestBody body);

    @POST("updatea")
    f_2<CommonData> updatea(@Body RequestBody body);

    @POST("updateb")
    f_2<CommonData> updateb(@Body RequestBody body);

    @POST("updatec")
    f_2<CommonData> updatec(@Body RequestBody body);

    @POST("auditStatusinfoquery")
    f_2<CommonData> auditStatusinfoquery(@Body RequestBody body);

    @POST("auditquery")
    f_2<CommonData> auditquery(@Body RequestBody body);

    @POST("commita")
    f_2<CommonData> commita(@Body RequestBody body);

    @POST("commitb")
    f_2<CommonData> commitb(@Body RequestBody body);

    @POST("commitc")
    f_2<CommonData> commitc(@Body RequestBody body);

    @POST("accInfoquery")
    f_2<CommonData> accInfoquery(@Body RequestBody body);

    @POST("accInfoupdatea")
    f_2<CommonData> accInfoupdatea(@Body RequestBody body);

    @POST("accInfoupdateb")
    f_2<CommonData> accInfoupdateb(@Body RequestBody body);

    @POST("accInfoupdatec")
    f_2<CommonData> accInfoupdatec(@Body RequestBody body);

    @POST("auditStatusaccquery")
    f_2<CommonData> auditStatusaccquery(@Body RequestBody body);

    @POST("auditaccquery")
    f_2<CommonData> auditaccquery(@Body RequestBody body);

    @POST("acccommita")
    f_2<CommonData> acccommita(@Body RequestBody body);

    @POST("acccommitb")
    f_2<CommonData> acccommitb(@Body RequestBody body);

    @POST("acccommitc")
    f_2<CommonData> acccommitc(@Body RequestBody body);

    @POST("switchlife")
    f_2<CommonData> switchlife(@Body RequestBody body);

    @POST("integralTransFee")
    f_2<CommonData> integralTransFee(@Body RequestBody body);

    @POST("isAllowComparation")
    f_2<CommonData> isAllowComparation(@Body RequestBody body);

    @POST("discernIdCard")
    f_2<CommonData> discernIdCard(@Body RequestBody body);

    @POST("discernBankCard")
    f_2<CommonData> discernBankCard(@Body RequestBody body);

    @POST("imageUpload")
    f_2<CommonData> imageUpload(@Body RequestBody body);

    @POST("certification")
    f_2<CommonData> certification(@Body RequestBody body);

    @POST("bindingBankCard")
    f_2<CommonData> bindingBankCard(@Body RequestBody body);

    @POST("installMachine")
    f_2<CommonData> installMachine(@Body RequestBody body);

    @POST("updateAuthInfo")
    f_2<CommonData> updateAuthInfo(@Body RequestBody body);

    @POST("reUndersignSMS")
    f_2<CommonData> reUndersignSMS(@Body RequestBody body);

    @POST("reUnderSign")
    f_2<CommonData> reUnderSign(@Body RequestBody body);

    @POST("linkfacetoken")
    f_2<CommonData> linkfacetoken(@Body RequestBody body);

    @POST("getCityLists")
    f_2<CommonData> getCityLists(@Body RequestBody body);

    @POST("lifeMerchConvQueryPage")
    f_2<CommonData> lifeMerchConvQueryPage(@Body RequestBody body);

    @POST("querySellerDetialInfo")
    f_2<CommonData> querySellerDetialInfo(@Body RequestBody body);

    @POST("panicBuying")
    f_2<CommonData> panicBuying(@Body RequestBody body);

    @POST("panicBuyCancel")
    f_2<CommonData> panicBuyCancel(@Body RequestBody body);

    @POST("generateQRCode")
    f_2<CommonData> generateQRCode(@Body RequestBody body);

    @POST("protocolPay")
    f_2<CommonData> protocolPay(@Body RequestBody body);

    @POST("payQuery")
    f_2<CommonData> payQuery(@Body RequestBody body);

    @POST("queryTransState")
    f_2<CommonData> queryTransState(@Body RequestBody body);

    @POST("checkRightAndBindCard")
    f_2<CommonData> checkRightAndBindCard(@Body RequestBody body);

    @POST("queryCheckRightAndBindCardList")
    f_2<CommonData> queryCheckRightAndBindCardList(@Body RequestBody body);

    @POST("cashAmountQuery")
    f_2<CommonData> cashAmountQuery(@Body RequestBody body);

    @POST("cashList")
    f_2<CommonData> cashList(@Body RequestBody body);

    @POST("bxlist")
    f_2<CommonData> bxlist(@Body RequestBody body);

    @POST("chabao")
    f_2<CommonData> chabao(@Body RequestBody body);

    @POST("underwriting")
    f_2<CommonData> underwriting(@Body RequestBody body);
}
