/*
 * Builds and sends the app's HTTP requests to the NetService endpoints and routes each answer back
 * to a caller's observer. Each public wrapper turns its input into a JSON body through one of two
 * builders. Map2ToJsonBody takes parameter maps and ObjectToJsonBody takes beans. Both add the
 * device number, osType and app version, run the payload through SMEncrypt.SM2Enc and sign the
 * fields with SMEncrypt.sign. The NetService Observable then goes to setSubscribeDisposable, which
 * runs the call on the io scheduler and calls back on the Android main thread. Overloads taking an
 * rx.Observer adapt it through handOn or handOnAs, and handOnAs also checks the answer's sign and
 * turns it into a bean via asBean. AppState.userBaseInfo is shared and loaded lazily from
 * preferences, so a session must be stored before any call that needs it, or the body builders
 * return null.
 */
package com.norrovan.chanpay.qianketong.threelib.retrofit;

import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;
import rx.Observer;

import android.content.Context;

import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication;
import com.norrovan.chanpay.qianketong.common.bean.BindCardResultListBean;
import com.norrovan.chanpay.qianketong.common.bean.CashAmountBean;
import com.norrovan.chanpay.qianketong.common.bean.CityListResBean;
import com.norrovan.chanpay.qianketong.common.bean.CommonData;
import com.norrovan.chanpay.qianketong.common.bean.D0CashTransInfoListBean;
import com.norrovan.chanpay.qianketong.common.bean.GetClientPrivateKeyBean;
import com.norrovan.chanpay.qianketong.common.bean.MerchantAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoListResBean;
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.ModifyMerchantAddInfo;
import com.norrovan.chanpay.qianketong.common.bean.NetResult;
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordListBean;
import com.norrovan.chanpay.qianketong.common.bean.UserBaseInfo;
import com.norrovan.chanpay.qianketong.common.bean.anxin.BxListBean;
import com.norrovan.chanpay.qianketong.common.bean.anxin.ChaBaoBean;
import com.norrovan.chanpay.qianketong.common.bean.anxin.UnderwritingBean;
import com.norrovan.chanpay.qianketong.common.uitls.AppState;
import com.norrovan.chanpay.qianketong.common.uitls.DeviceUtils;
import com.norrovan.chanpay.qianketong.common.uitls.ErrorLog;
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils;
import com.norrovan.chanpay.qianketong.threelib.retrofit.api.NetService;
import com.norrovan.chanpay.qianketong.threelib.retrofit.sm2.SMEncrypt;
import com.norrovan.chanpay.qianketong.threelib.retrofit.utils.RetrofitUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Holds only static members; every wrapper shares the one service proxy and the body builders
 * below, so no instance is ever needed.
 */
public class NetWorks {
    /**
     * Created once when the class is first loaded, from the Retrofit instance RetrofitUtils hands
     * out; every wrapper calls through this same proxy, so a change to the Retrofit setup applies
     * only to proxies created afterwards.
     */
    protected static NetService service = RetrofitUtils.getInstance().getRetrofits().create(NetService.class);

    /**
     * This is the only wrapper that builds its body with MapToJsonBody directly, so the params go
     * out as plain JSON with no deviceNo, sessionId, reqData or sign added. The callback's type is
     * the type parameter of the Observable that NetService.getClientPrivateKey returns.
     */
    public static Disposable GetClientPrivateKey(Map<String, String> params, DisposableObserver<GetClientPrivateKeyBean> callback) {
        return setSubscribeDisposable(service.getClientPrivateKey(MapToJsonBody(params)), callback);
    }

    /**
     * Like the other Map wrappers it builds its body with Map2ToJsonBody, which checks the
     * "is_login" preference; while that is false the body carries no sessionId and the signed text
     * leaves it out.
     */
    public static Disposable LoginPost(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doLogin(Map2ToJsonBody(params)), callback);
    }

    public static Disposable ModifyPassword(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doModifyPassword(Map2ToJsonBody(params)), callback);
    }

    /**
     * Pattern for the Map-based wrappers: Map2ToJsonBody builds the body, and the returned
     * Disposable is the callback itself, so disposing it cancels the call and stops further
     * callbacks. A "token" entry in params is removed from the caller's map before sending.
     */
    public static Disposable QueryTransList(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doQueryTransList(Map2ToJsonBody(params)), callback);
    }


    /**
     * Every answer arrives as CommonData in its raw form; the overload taking an rx.Observer of
     * NetResult further down is the one that turns it into a bean.
     */
    public static Disposable Cash(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doD0Cash(Map2ToJsonBody(params)), callback);
    }

    /**
     * The upload travels in the same encrypted reqData as any other parameter, so any file content
     * must already be a String value inside params.
     */
    public static Disposable UploadFile(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doUploadFile(Map2ToJsonBody(params)), callback);
    }

    public static Disposable CustTransactionPos(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doCustTransactionPos(Map2ToJsonBody(params)), callback);
    }

    public static Disposable CustTransactionCode(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doCustTransactionCode(Map2ToJsonBody(params)), callback);
    }

    public static Disposable TransactionQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doTransactionQuery(Map2ToJsonBody(params)), callback);
    }

    public static Disposable AuthorityInfo(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doAuthorityInfo(Map2ToJsonBody(params)), callback);
    }

    public static Disposable TransactionUpdateT0(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doTransactionUpdateT0(Map2ToJsonBody(params)), callback);
    }

    public static Disposable SingleTransactionInfo(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doSingleTransactionInfo(Map2ToJsonBody(params)), callback);
    }

    public static Disposable MagneticCardAuthorityController(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doMagneticCardAuthorityController(Map2ToJsonBody(params)), callback);
    }

    public static Disposable MagneticCardAuthorityControllerAuthorityConfirm(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doMagneticCardAuthorityControllerAuthorityConfirm(Map2ToJsonBody(params)), callback);
    }

    /**
     * GetToken has a second overload taking a Context and an rx.Observer, which forwards here
     * through handOn.
     */
    public static Disposable GetToken(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.getToken(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryBankCard(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryBankCard(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryAccountWallet(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryAccountWallet(Map2ToJsonBody(params)), callback);
    }

    public static Disposable WithdrawDeposit(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.withdrawDeposit(Map2ToJsonBody(params)), callback);
    }

    public static Disposable WithdrawalFeeCalculation(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.withdrawalFeeCalculation(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryWithdrawDepositLimit(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryWithdrawDepositLimit(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryWalletFlow(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryWalletFlow(Map2ToJsonBody(params)), callback);
    }

    public static Disposable FindNewestVersion(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doFindNewestVersion(Map2ToJsonBody(params)), callback);
    }

    public static Disposable SaveFeedbackInformation(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.doSaveFeedbackInformation(Map2ToJsonBody(params)), callback);
    }

    public static Disposable GetBankCardInf(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.getBankCardInf(Map2ToJsonBody(params)), callback);
    }

    public static Disposable UndersignSMS(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.undersignSMS(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Undersign(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.undersign(Map2ToJsonBody(params)), callback);
    }

    public static Disposable DelUndersignCard(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.delUndersignCard(Map2ToJsonBody(params)), callback);
    }

    public static Disposable GetUndersignCardPack(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.getUndersignCardPack(Map2ToJsonBody(params)), callback);
    }

    public static Disposable MerchInfo(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.merchInfo(Map2ToJsonBody(params)), callback);
    }

    public static Disposable MccSel(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.mccSel(Map2ToJsonBody(params)), callback);
    }

    public static Disposable CityCodeSel(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.cityCodeSel(Map2ToJsonBody(params)), callback);
    }

    public static Disposable HqBankCodeSel(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.hqBankCodeSel(Map2ToJsonBody(params)), callback);
    }

    public static Disposable BankCodeSel(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.bankCodeSel(Map2ToJsonBody(params)), callback);
    }

    public static Disposable SmsSend(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.smsSend(Map2ToJsonBody(params)), callback);
    }

    public static Disposable AddMerchantsSettleCard(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.addMerchantsSettleCard(Map2ToJsonBody(params)), callback);
    }

    public static Disposable MerchantsTerminalQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.merchantsTerminalQuery(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Register(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.register(Map2ToJsonBody(params)), callback);
    }

    /**
     * Bean-based wrappers use ObjectToJsonBody, which always demands a session and does not check
     * the "is_login" flag. With no device number or no stored session it returns null, and that
     * null is what is handed to service.applyMerchants.
     */
    public static Disposable ApplyMerchants(MerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.applyMerchants(ObjectToJsonBody(bean, context)), callback);
    }

    /**
     * Sends the same MerchantAddInfo type as ApplyMerchants; only the endpoint differs, so both
     * need a complete bean, not just the changed fields.
     */
    public static Disposable EditMerchantsInfo(MerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.editMerchantsInfo(ObjectToJsonBody(bean, context)), callback);
    }

    public static Disposable ApplyProgressQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.applyProgressQuery(Map2ToJsonBody(params)), callback);
    }

    public static Disposable ApplyContractUrlQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.applyContractUrlQuery(Map2ToJsonBody(params)), callback);
    }

    public static Disposable MerchantsDetailQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.merchantsDetailQuery(Map2ToJsonBody(params)), callback);
    }

    public static Disposable AppEnvironmentalDetection(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.appEnvironmentalDetection(Map2ToJsonBody(params)), callback);
    }

    public static Disposable AppTestLicense(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.appTestLicense(Map2ToJsonBody(params)), callback);
    }

    public static Disposable GetVerifyCode(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.getVerifyCode(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Reset(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.reset(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Change(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.change(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Authenticate(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.authenticate(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Information(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.information(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryBankList(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryBankList(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QuerySubbranchList(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.querySubbranchList(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryProvinceList(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryProvinceList(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryCityList(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryCityList(Map2ToJsonBody(params)), callback);
    }

    //终端绑定
    public static Disposable TermBinding(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.termBinding(Map2ToJsonBody(params)), callback);
    }

    //用户可用额度查询
    public static Disposable AvailableQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.availableQuery(Map2ToJsonBody(params)), callback);
    }

    //商户开户
    public static Disposable MerOpenAccount(MerchantNewAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        // MerchantNewAddInfo goes through ObjectToJsonBody, so Gson serializes its fields as a
        // whole and the session rule above applies.
        return setSubscribeDisposable(service.merOpenAccount(ObjectToJsonBody(bean, context)), callback);
    }

    //个人信息查询
    public static Disposable UserInformation(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.userInformation(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Gesture_change(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.gesture_change(Map2ToJsonBody(params)), callback);
    }

    //获取进度查询
    public static Disposable ProgressInformation(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.progressInformation(Map2ToJsonBody(params)), callback);
    }

    //获取代理商运营城市
    public static Disposable AgentBusiCitys(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.agentBusiCitys(Map2ToJsonBody(params)), callback);
    }

    //获取客服群id
    public static Disposable GetCustomerServiceGroupId(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.getCustomerServiceGroupId(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryRemitFlow(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryRemitFlow(Map2ToJsonBody(params)), callback);
    }

    //查询商户位置信息
    public static Disposable MerchantLocation(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.merchantLocation(Map2ToJsonBody(params)), callback);
    }

    //商户升级--查询商户基本信息查询
    public static Disposable BaseInfoQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.baseinfoquery(Map2ToJsonBody(params)), callback);
    }

    //商户升级--商圈信息填报
    public static Disposable UpdateInfoA(ModifyMerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        // UpdateInfoA, B and C all post a full ModifyMerchantAddInfo to three different endpoints;
        // the caller chooses which step's fields the bean holds.
        return setSubscribeDisposable(service.updatea(ObjectToJsonBody(bean, context)), callback);
    }

    //商户升级--企业信息填报
    public static Disposable UpdateInfoB(ModifyMerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.updateb(ObjectToJsonBody(bean, context)), callback);
    }

    //商户升级--图片上传
    public static Disposable UpdateInfoC(ModifyMerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.updatec(ObjectToJsonBody(bean, context)), callback);
    }

    //商户发送资料后查询审核结果的接口
    public static Disposable AuditStatusInfoQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.auditStatusinfoquery(Map2ToJsonBody(params)), callback);
    }

    //审核未通过后查询未通过信息项接口
    public static Disposable BaseInforRetQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.auditquery(Map2ToJsonBody(params)), callback);
    }

    //商户升级--审核——商圈信息填报
    public static Disposable CommitRetA(ModifyMerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        // The CommitRet variants mirror UpdateInfoA to C on the endpoints called after an audit,
        // with the same bean type and body builder.
        return setSubscribeDisposable(service.commita(ObjectToJsonBody(bean, context)), callback);

    }

    //商户升级--审核——企业信息填报
    public static Disposable CommitRetB(ModifyMerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.commitb(ObjectToJsonBody(bean, context)), callback);

    }

    //商户升级--审核——图片上传
    public static Disposable CommitRetC(ModifyMerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.commitc(ObjectToJsonBody(bean, context)), callback);
    }

    public static Disposable AccInfoQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.accInfoquery(Map2ToJsonBody(params)), callback);
    }

    /**
     * Takes Map<String, Object>, which Map2ToJsonBody accepts through its wildcard; the values
     * reach SMEncrypt.SM2Enc as objects, not Strings, and a "token" entry is still moved out of
     * the map.
     */
    public static Disposable AccInfoUpdateA(Map<String, Object> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.accInfoupdatea(Map2ToJsonBody(params)), callback);
    }

    public static Disposable AccInfoUpdateB(Map<String, Object> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.accInfoupdateb(Map2ToJsonBody(params)), callback);
    }

    public static Disposable AccInfoUpdateC(Map<String, Object> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.accInfoupdatec(Map2ToJsonBody(params)), callback);
    }


    //商户修改账户信息实名认证发送资料后查询审核结果的接口
    public static Disposable AuditStatusAccountQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.auditStatusaccquery(Map2ToJsonBody(params)), callback);
    }

    //审核未通过后查询未通过信息项接口
    public static Disposable AuditAccountRetQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.auditaccquery(Map2ToJsonBody(params)), callback);
    }

    /**
     * Same Object-valued map handling as AccInfoUpdateA, sent to the commit endpoint used after an
     * account audit.
     */
    public static Disposable AuditAccountRetCommitA(Map<String, Object> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.acccommita(Map2ToJsonBody(params)), callback);

    }

    public static Disposable AuditAccountRetCommitB(Map<String, Object> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.acccommitb(Map2ToJsonBody(params)), callback);

    }

    public static Disposable AuditAccountRetCommitC(Map<String, Object> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.acccommitc(Map2ToJsonBody(params)), callback);
    }

    //生活缴费产品信息查询
    public static Disposable SwitchLife(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.switchlife(Map2ToJsonBody(params)), callback);

    }

    //积分转账费率查询
    public static Disposable integralTransFee(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.integralTransFee(Map2ToJsonBody(params)), callback);
    }

    //积分转入转出比较
    public static Disposable isAllowComparation(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.isAllowComparation(Map2ToJsonBody(params)), callback);
    }

    //身份证审核
    public static Disposable discernIdCard(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.discernIdCard(Map2ToJsonBody(params)), callback);
    }

    //开通中的银行卡校验是否已开通用户使用信息
    public static Disposable discernBankCard(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.discernBankCard(Map2ToJsonBody(params)), callback);
    }

    //本地拍照-图片上传
    public static Disposable imageUpload(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.imageUpload(Map2ToJsonBody(params)), callback);
    }

    //上传绑卡人信息获取拍照修改地址
    public static Disposable certification(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.certification(Map2ToJsonBody(params)), callback);
    }

    //绑卡请求
    public static Disposable bindingBankCard(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.bindingBankCard(Map2ToJsonBody(params)), callback);
    }

    public static Disposable installMachine(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.installMachine(Map2ToJsonBody(params)), callback);
    }

    //实名变更
    public static Disposable updateAuthInfo(MerchantAddInfo bean, Context context, DisposableObserver<CommonData> callback) {
        // Uses the MerchantAddInfo bean like ApplyMerchants, so the same null-body case applies
        // when no device number or session is available.
        return setSubscribeDisposable(service.updateAuthInfo(ObjectToJsonBody(bean, context)), callback);
    }

    //重新签约申请-短信发送
    public static Disposable ReUnderSignSMS(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.reUndersignSMS(Map2ToJsonBody(params)), callback);
    }
    //重新签约申请-签约申请

    public static Disposable ReUnderSign(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.reUnderSign(Map2ToJsonBody(params)), callback);
    }
    //获取脸谱token

    public static Disposable Linkfacetoken(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.linkfacetoken(Map2ToJsonBody(params)), callback);
    }


    /**
     * Three overloads share this name: this one with a CommonData callback, one with a Context and
     * rx.Observer, and one with a raw rx.Observer that receives CityListResBean.
     */
    public static Disposable GetCityLists(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.getCityLists(Map2ToJsonBody(params)), callback);
    }

    public static Disposable LifeMerchConvQueryPage(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.lifeMerchConvQueryPage(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QuerySellerDetialInfo(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.querySellerDetialInfo(Map2ToJsonBody(params)), callback);
    }

    public static Disposable PanicBuying(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.panicBuying(Map2ToJsonBody(params)), callback);
    }

    public static Disposable PanicBuyCancel(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.panicBuyCancel(Map2ToJsonBody(params)), callback);
    }

    public static Disposable GenerateQRCode(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.generateQRCode(Map2ToJsonBody(params)), callback);
    }

    public static Disposable ProtocolPay(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.protocolPay(Map2ToJsonBody(params)), callback);
    }

    public static Disposable PayQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.payQuery(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryTransState(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryTransState(Map2ToJsonBody(params)), callback);
    }

    public static Disposable CheckRightAndBindCard(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.checkRightAndBindCard(Map2ToJsonBody(params)), callback);
    }

    public static Disposable QueryCheckRightAndBindCardList(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.queryCheckRightAndBindCardList(Map2ToJsonBody(params)), callback);
    }

    public static Disposable CashAmountQuery(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.cashAmountQuery(Map2ToJsonBody(params)), callback);
    }

    public static Disposable CashList(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.cashList(Map2ToJsonBody(params)), callback);
    }

    /**
     * Bxlist, Chabao and Underwriting also have raw rx.Observer overloads below that receive
     * BxListBean, ChaBaoBean and UnderwritingBean.
     */
    public static Disposable Bxlist(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.bxlist(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Chabao(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.chabao(Map2ToJsonBody(params)), callback);
    }

    public static Disposable Underwriting(Map<String, String> params, DisposableObserver<CommonData> callback) {
        return setSubscribeDisposable(service.underwriting(Map2ToJsonBody(params)), callback);
    }

    // X(params, context, subscriber): the older versions' form of the calls above, with an RxJava 1
    // subscriber that gets the server's CommonData. The context the form carries is not needed:
    // those screens show their own busy dialogs.

    public static Disposable AppEnvironmentalDetection(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        // The context argument is never read; handOn wraps the subscriber so each CommonData,
        // error or completion from the call reaches it unchanged on the main thread.
        return AppEnvironmentalDetection(params, handOn(subscriber));
    }

    public static Disposable AppTestLicense(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return AppTestLicense(params, handOn(subscriber));
    }

    public static Disposable FindNewestVersion(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return FindNewestVersion(params, handOn(subscriber));
    }

    public static Disposable LoginPost(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        // Same path as the callback form of LoginPost; disposing the returned Disposable stops the
        // rx subscriber from getting any further events.
        return LoginPost(params, handOn(subscriber));
    }

    public static Disposable GetVerifyCode(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return GetVerifyCode(params, handOn(subscriber));
    }

    public static Disposable Reset(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return Reset(params, handOn(subscriber));
    }

    public static Disposable SmsSend(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return SmsSend(params, handOn(subscriber));
    }

    public static Disposable Register(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return Register(params, handOn(subscriber));
    }

    public static Disposable QueryRemitFlow(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return QueryRemitFlow(params, handOn(subscriber));
    }

    public static Disposable MagneticCardAuthorityController(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return MagneticCardAuthorityController(params, handOn(subscriber));
    }

    public static Disposable MagneticCardAuthorityControllerAuthorityConfirm(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return MagneticCardAuthorityControllerAuthorityConfirm(params, handOn(subscriber));
    }

    public static Disposable QueryWalletFlow(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return QueryWalletFlow(params, handOn(subscriber));
    }

    public static Disposable GetToken(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return GetToken(params, handOn(subscriber));
    }

    public static Disposable QueryTransList(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return QueryTransList(params, handOn(subscriber));
    }

    public static Disposable GetUndersignCardPack(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return GetUndersignCardPack(params, handOn(subscriber));
    }

    public static Disposable DelUndersignCard(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return DelUndersignCard(params, handOn(subscriber));
    }

    public static Disposable GetCityLists(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return GetCityLists(params, handOn(subscriber));
    }

    public static Disposable LifeMerchConvQueryPage(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return LifeMerchConvQueryPage(params, handOn(subscriber));
    }

    public static Disposable QuerySellerDetialInfo(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return QuerySellerDetialInfo(params, handOn(subscriber));
    }

    public static Disposable PanicBuying(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return PanicBuying(params, handOn(subscriber));
    }

    public static Disposable PanicBuyCancel(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return PanicBuyCancel(params, handOn(subscriber));
    }

    public static Disposable GenerateQRCode(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return GenerateQRCode(params, handOn(subscriber));
    }

    public static Disposable ProtocolPay(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return ProtocolPay(params, handOn(subscriber));
    }

    public static Disposable PayQuery(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return PayQuery(params, handOn(subscriber));
    }

    public static Disposable QueryTransState(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        return QueryTransState(params, handOn(subscriber));
    }

    /** Information without parameters (null) sends none. */
    public static Disposable Information(Map<String, String> params, Context context, Observer<? super CommonData> subscriber) {
        // A null map is replaced with a new empty HashMap, so Map2ToJsonBody takes its non-null
        // branch: it runs the empty map through SMEncrypt.SM2Enc, puts the result in reqData and
        // signs over it, instead of signing without reqData.
        return Information(params == null ? new HashMap<String, String>() : params, handOn(subscriber));
    }

    public static Disposable GetClientPrivateKey(Map<String, String> params, Observer<? super GetClientPrivateKeyBean> subscriber) {
        // Unlike the other rx overloads, this one wraps the subscriber for
        // GetClientPrivateKeyBean, so the call's plain MapToJsonBody body and its bean type pass
        // through unchanged.
        return GetClientPrivateKey(params, handOn(subscriber));
    }

    // X(params, subscriber): the oldest version's form; the subscriber gets the answer as its bean.

    public static Disposable QueryTransList(Map<String, String> params, Observer<? super TransInfoRecordListBean> subscriber) {
        // The call itself still produces CommonData; handOnAs checks its sign, decrypts its data
        // and maps it into TransInfoRecordListBean before the subscriber sees it.
        return QueryTransList(params, handOnAs(TransInfoRecordListBean.class, subscriber));
    }

    public static Disposable Cash(Map<String, String> params, Observer<? super NetResult> subscriber) {
        // NetResult takes the flat shape in asBean: the decrypted answer's own fields with
        // respCode and respDesc added beside them.
        return Cash(params, handOnAs(NetResult.class, subscriber));
    }

    public static Disposable LifeMerchConvQueryPage(Map<String, String> params, Observer<? super MerchantInfoListResBean> subscriber) {
        return LifeMerchConvQueryPage(params, handOnAs(MerchantInfoListResBean.class, subscriber));
    }

    public static Disposable CheckRightAndBindCard(Map<String, String> params, Observer<? super NetResult> subscriber) {
        return CheckRightAndBindCard(params, handOnAs(NetResult.class, subscriber));
    }

    public static Disposable QueryCheckRightAndBindCardList(Map<String, String> params, Observer<? super BindCardResultListBean> subscriber) {
        return QueryCheckRightAndBindCardList(params, handOnAs(BindCardResultListBean.class, subscriber));
    }

    public static Disposable CashAmountQuery(Map<String, String> params, Observer<? super CashAmountBean> subscriber) {
        return CashAmountQuery(params, handOnAs(CashAmountBean.class, subscriber));
    }

    public static Disposable CashList(Map<String, String> params, Observer<? super D0CashTransInfoListBean> subscriber) {
        return CashList(params, handOnAs(D0CashTransInfoListBean.class, subscriber));
    }

    public static Disposable GetCityLists(Map<String, String> params, Observer subscriber) {
        // The raw Observer is passed to handOnAs unchecked, so at run time it receives
        // CityListResBean objects whatever type the caller declared.
        return GetCityLists(params, handOnAs(CityListResBean.class, subscriber));
    }

    public static Disposable Bxlist(Map<String, String> params, Observer subscriber) {
        return Bxlist(params, handOnAs(BxListBean.class, subscriber));
    }

    public static Disposable Chabao(Map<String, String> params, Observer subscriber) {
        return Chabao(params, handOnAs(ChaBaoBean.class, subscriber));
    }

    public static Disposable Underwriting(Map<String, String> params, Observer subscriber) {
        return Underwriting(params, handOnAs(UnderwritingBean.class, subscriber));
    }


    /** Hands a call's answers on to an older RxJava 1 subscriber (c.Observable or c.Observer) as they come. */
    static <T> DisposableObserver<T> handOn(final Observer<? super T> subscriber) {
        // The returned object is both the observer subscribed to the call and the Disposable the
        // wrappers return, so disposing it cancels the request and ends forwarding.
        return new DisposableObserver<T>() {
            @Override
            public void onNext(T t) {
                // Each value goes straight through with no conversion, so T must be what the call
                // emits.
                subscriber.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                subscriber.onError(e);
            }

            @Override
            public void onComplete() {
                // RxJava 1 names completion onCompleted, while RxJava 2 calls onComplete; this
                // line maps one onto the other.
                subscriber.onCompleted();
            }
        };
    }

    /** The same with each answer made into the bean (asBean). */
    static <B> DisposableObserver<CommonData> handOnAs(final Class<B> type, final Observer<? super B> subscriber) {
        // A conversion failure in asBean is sent to the subscriber as onError instead of being
        // thrown inside the RxJava 2 chain.
        return new DisposableObserver<CommonData>() {
            // Set once a conversion fails. After that the subscriber gets no more values, errors
            // or completion, so it never sees an event after its onError.
            private boolean failed;

            @Override
            public void onNext(CommonData data) {
                // If an earlier answer already failed to convert, later answers are dropped
                // without calling the subscriber.
                if (failed) {
                    return;
                }
                B bean;
                try {
                    // Any exception from asBean is caught here, such as malformed decrypted JSON
                    // from JsonParser or a field type Gson cannot map. It becomes the single
                    // onError the subscriber receives.
                    bean = asBean(data, type);
                } catch (Exception e) {
                    failed = true;
                    subscriber.onError(e);
                    return;
                }
                subscriber.onNext(bean);
            }

            @Override
            public void onError(Throwable e) {
                // An upstream error is passed on only if no conversion error was reported first,
                // so the subscriber gets at most one onError.
                if (!failed) {
                    subscriber.onError(e);
                }
            }

            @Override
            public void onComplete() {
                // Completion is suppressed after a conversion failure for the same reason.
                if (!failed) {
                    subscriber.onCompleted();
                }
            }
        };
    }

    /**
     * An answer as the oldest version's bean. A NetResult holds the answer's fields beside
     * respCode and respDesc (the server's code and message); any other (BaseNetCode and the
     * like) holds code, message and the answer in data. The answer is decrypted as GsonUtil
     * does, when its sign holds.
     */
    static <B> B asBean(CommonData data, Class<B> type) {
        // Stays null unless the data is non-empty, its sign checks out and the decrypted text is
        // non-empty. In every other case the bean is built from code and message alone.
        JsonElement answer = null;
        if (!StringUtils.isEmpty(data.getData()) && SMEncrypt.docheck(
                data.getCode() + data.getMessage() + data.getData(), data.getSign(), AppState.getPublicKey())) {
            // The sign is checked with SMEncrypt.docheck over code, message and data joined in
            // that order, against AppState.getPublicKey(); SMEncrypt.SM2Dec runs only after that
            // check passes.
            String plain = SMEncrypt.SM2Dec(data.getData());
            if (!StringUtils.isEmpty(plain)) {
                answer = JsonParser.parseString(plain);
            }
        }
        JsonObject json;
        // isAssignableFrom means subclasses of NetResult also get this flat shape. Example: code
        // "C", message "M" and plaintext {"total":2} give
        // {"total":2,"respCode":"C","respDesc":"M"}.
        if (NetResult.class.isAssignableFrom(type)) {
            // A missing answer, or one that is a JSON array or primitive instead of an object, is
            // replaced with an empty object, so the bean still gets respCode and respDesc.
            json = answer != null && answer.isJsonObject() ? answer.getAsJsonObject() : new JsonObject();
            // addProperty replaces any respCode or respDesc the decrypted answer already held, so
            // the outer code and message always win.
            json.addProperty("respCode", data.getCode());
            json.addProperty("respDesc", data.getMessage());
        } else {
            // Nested shape for every other bean type: the same example gives
            // {"code":"C","message":"M","data":{"total":2}}, and the "data" key is left out when
            // no answer was decrypted.
            json = new JsonObject();
            json.addProperty("code", data.getCode());
            json.addProperty("message", data.getMessage());
            if (answer != null) {
                json.add("data", answer);
            }
        }
        // A new Gson instance is used on each call; fields of the bean with no matching key stay
        // at their Java defaults.
        return new Gson().fromJson(json, type);
    }

    //已登录所有请求参数
    public static RequestBody ObjectToJsonBody(Object data, Context context) {
        // The whole bean is serialized with Gson and that JSON string goes to SMEncrypt.SM2Enc.
        // Map2ToJsonBody instead passes the Map object itself to that method.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String jsData = gson.toJson(data);
        Map<String, String> map = new HashMap<>();
        try {
            String deviceno = DeviceUtils.getDeviceNo(context);
            if (StringUtils.isEmpty(deviceno)) {
                // Returns null before anything is added, so the Retrofit call gets no body object
                // at all rather than one lacking a device number.
                return null;
            }
            // The session is loaded lazily from the "sessionid" preference and cached in
            // AppState.userBaseInfo. Unlike Map2ToJsonBody, the "is_login" flag is not consulted,
            // so every bean request needs a stored session.
            if (AppState.userBaseInfo == null) {
                AppState.userBaseInfo = (UserBaseInfo) NorroVanApplication.getSPInstance().getObject("sessionid");
                if (AppState.userBaseInfo == null) {
                    return null;
                }
            }
            map.put("deviceNo", deviceno);
            map.put("sessionId", AppState.userBaseInfo.getSessionId());
            jsData = SMEncrypt.SM2Enc(jsData);
            map.put("reqData", jsData);
            map.put("osType", "1");
            map.put("appVersion", DeviceUtils.getVersionName(NorroVanApplication.getInstance()));
            // The signed text is deviceNo + sessionId + reqData + appVersion + osType. For example
            // "D1", "S9", "R", "V" sign as "D1S9RV1", so the server must rebuild the same order.
            map.put("sign", SMEncrypt.sign(deviceno + AppState.userBaseInfo.getSessionId() + jsData + DeviceUtils.getVersionName(NorroVanApplication.getInstance()) + "1"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map is turned into the final JSON body by MapToJsonBody.
        return MapToJsonBody(map);
    }

    //1:登陆前请求参数；2：登陆后请求参数
    public static RequestBody Map2ToJsonBody(Map<String, ? extends Object> params) {
        // printParams logs only the parameter names, never the values.
        printParams(params, "CommonParams");
        Map<String, String> map = new HashMap<>();
        try {
            // Takes its Context from the application instance rather than from the caller, so no
            // Activity context is needed.
            String deviceno = DeviceUtils.getDeviceNo(NorroVanApplication.getInstance());
            if (StringUtils.isEmpty(deviceno)) {
                // With no device number the builder returns null, and every Map-based wrapper
                // passes that null body to its service method.
                return null;
            }
            map.put("deviceNo", deviceno);
            // A token is sent as a top-level field next to reqData. It is removed from params
            // before they are encrypted, so the caller's map no longer holds it after the call.
            if (params != null && !StringUtils.isEmpty(String.valueOf(params.get("token")))) {
                map.put("token", String.valueOf(params.get("token")));
                params.remove("token");
            }

            // osType "1" is also the last text in every sign string below, so changing it here
            // alone would change what the server must verify.
            map.put("osType", "1");
            map.put("appVersion", DeviceUtils.getVersionName(NorroVanApplication.getInstance()));
            // Re-read from the "is_login" preference on every request and written back into
            // AppState.isDebugMode, so that field follows the stored login state after each body
            // is built.
            AppState.isDebugMode = NorroVanApplication.getSPInstance().getBoolean("is_login", false);
            if (AppState.isDebugMode) //是否已登陆
            {
                // Same lazy session load as in ObjectToJsonBody; when logged in without a stored
                // session, the body builder returns null.
                if (AppState.userBaseInfo == null) {
                    AppState.userBaseInfo = (UserBaseInfo) NorroVanApplication.getSPInstance().getObject("sessionid");
                    if (AppState.userBaseInfo == null) {
                        return null;
                    }
                }
                //已登陆
                map.put("sessionId", AppState.userBaseInfo.getSessionId());
                if (params == null) {
                    // With no params there is no reqData, and the signed text drops it: "D1",
                    // "S9", "V" sign as "D1S9V1".
                    map.put("sign", SMEncrypt.sign(deviceno + AppState.userBaseInfo.getSessionId() + DeviceUtils.getVersionName(NorroVanApplication.getInstance()) + "1"));
                } else {
                    // The whole remaining map, without the token, goes to SMEncrypt.SM2Enc, and
                    // that result is both sent and signed, so reqData and sign must be produced
                    // from the same string.
                    String jsData = SMEncrypt.SM2Enc(params);
                    map.put("reqData", jsData);
                    map.put("sign", SMEncrypt.sign(deviceno + AppState.userBaseInfo.getSessionId() + jsData + DeviceUtils.getVersionName(NorroVanApplication.getInstance()) + "1"));
                }
            } else {
                if (params == null) {
                    // Before login, the sign covers only the device number, version and osType:
                    // "D1" and "V" give "D1V1".
                    map.put("sign", SMEncrypt.sign(deviceno + DeviceUtils.getVersionName(NorroVanApplication.getInstance()) + "1"));
                } else {
                    // Before login with params, sessionId is absent from both the body and the
                    // sign: "D1", "R", "V" give "D1RV1".
                    String jsData = SMEncrypt.SM2Enc(params);
                    map.put("reqData", jsData);
                    map.put("sign", SMEncrypt.sign(deviceno + jsData + DeviceUtils.getVersionName(NorroVanApplication.getInstance()) + "1"));
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return MapToJsonBody(map);
    }

    public static RequestBody MapToJsonBody(Map<String, String> params) {
        // With String keys, enableComplexMapKeySerialization has no effect and the map becomes a
        // plain JSON object.
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String jsData = gson.toJson(params);
        // Every request body is sent with the JSON media type and UTF-8 charset, whichever builder
        // produced its fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsData);
        return body;
    }

    private static void printParams(Map params, String paramsName) {
        // A null map is logged as a fixed message, so a request sent without parameters still
        // shows up in the log.
        if (params == null) {
            ErrorLog.log(paramsName, "不传参");
        } else {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            // only the parameter names are logged, values may hold passwords or other secrets
            ErrorLog.log(paramsName, gson.toJson(params.keySet()));
        }
    }


    /**
     * Does the same scheduling as setSubscribeDisposable but returns nothing; the caller cancels
     * through the DisposableObserver it passed in, which is itself a Disposable.
     */
    public static <T> void setSubscribe(Observable<T> observable, DisposableObserver<T> observer) {
        // unsubscribeOn(io) makes disposal and the HTTP call's cancellation run on an io thread
        // instead of the main thread that called dispose.
        observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()) // 指定被观察者的线程，也就是要执行观察的方法所在的线程
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 指定Subscriber的回调发生在消息队列中的线程，这是要和UI进行交互了，所以要在主线程中执行
                .subscribe(observer);
    }

    public static <T> Disposable setSubscribeDisposable(Observable<T> observable, DisposableObserver<T> observer) {
        // subscribeWith returns the very observer passed in, so each wrapper's returned Disposable
        // is its callback or the adapter built by handOn or handOnAs.
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io()) // 指定被观察者的线程，也就是要执行观察的方法所在的线程
                .unsubscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()) // 指定Subscriber的回调发生在消息队列中的线程，这是要和UI进行交互了，所以要在主线程中执行
                .subscribeWith(observer);
    }
}
