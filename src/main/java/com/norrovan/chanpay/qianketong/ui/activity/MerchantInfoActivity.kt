/*
 * Shows the review state of the merchant's base info and account info, and sets what tapping each
 * row does. Each onResume sends two status queries, and each query gets its own StatusCallback
 * tied to one status TextView. When a reply arrives, the callback decodes the payload, sets the
 * label, and attaches a click listener to the row that matches that view's id. Because listeners
 * are set again on every resume, the latest reply decides each row's action.
 */
package com.norrovan.chanpay.qianketong.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import rx.Subscriber
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.ActivityStack
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity
import com.norrovan.chanpay.qianketong.common.bean.CommonData
import com.norrovan.chanpay.qianketong.common.bean.MerchantBaseInfoStatus
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyMerchantInfoActivity

/**
 * 商户信息入口
 */
class MerchantInfoActivity : BaseLayoutActivity() {

    /**
     * Only the layout is set here; the queries run in onResume so the labels refresh each time
     * this screen returns to the foreground.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_info)
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()

        // 基本信息审核状态
        findViewById<TextView>(R.id.verifyStatus).let { NetWorks.AuditStatusInfoQuery(null, StatusCallback(it)) }

        // 账号信息审核状态
        findViewById<TextView>(R.id.accountStatus).let { NetWorks.AuditStatusAccountQuery(null, StatusCallback(it)) }
    }

    /**
     * 状态回调统一处理
     */
    private inner class StatusCallback(private val statusView: TextView) : Subscriber() {

        /**
         * A null response reaches handleResponse, which fails the "00" check and toasts a null
         * message.
         */
        override fun onNext(t: Any?) = handleResponse(t as CommonData?)

        /**
         * On error the label and the row listener keep whatever the previous reply set.
         */
        override fun onError(e: Throwable?) = ToastUtils.showToast(this@MerchantInfoActivity, e?.message)

        override fun onCompleted() {}

        /**
         * Maps one status reply onto its label and its row: the view id verifyStatus selects
         * rl_base_info, and accountStatus selects rl_account_info.
         */
        fun handleResponse(data: CommonData?) {
            if (data?.code == "00") {
                // Builds the status from data.data and sign, with code, message and data joined as
                // the first argument, e.g. "00" + message + data.
                val status =
                        GsonUtil.gsonToObject(data.code + data.message + data.data, data.data, data.sign, MerchantBaseInfoStatus::class.java)
                // auditOperation values other than "0" to "3" leave the label and listener
                // untouched.
                when (status.auditOperation) {
                    "0" -> {       //待审核
                        statusView.text = "待审核"
                        when (statusView.id) {
                            R.id.verifyStatus -> {
                                findViewById<RelativeLayout>(R.id.rl_base_info).setOnClickListener {
                                    ToastUtils.showToast(this@MerchantInfoActivity, getString(R.string.data_in_verify_please_be_patient))
                                }
                            }
                            R.id.accountStatus -> {
                                findViewById<RelativeLayout>(R.id.rl_account_info).setOnClickListener {
                                    ToastUtils.showToast(this@MerchantInfoActivity, getString(R.string.data_in_verify_please_be_patient))
                                }
                            }
                        }
                    }
                    "1" -> {       //已通过
                        statusView.text = "审核通过"
                        bindStatusClick(statusView, status)
                    }
                    "2" -> {       //已驳回
                        statusView.text = "已驳回"
                        when (statusView.id) {
                            R.id.verifyStatus -> {
                                findViewById<RelativeLayout>(R.id.rl_base_info).setOnClickListener {
                                    // flag 2 marks a rejected base-info review, while the account
                                    // row below sends flag 3; both carry auditOpinion as msg.
                                    startActivity(Intent(this@MerchantInfoActivity, MerchantOVRFailedActivity::class.java)
                                            .putExtra("msg", status.auditOpinion).putExtra("flag", 2))
                                }
                            }
                            R.id.accountStatus -> {
                                findViewById<RelativeLayout>(R.id.rl_account_info).setOnClickListener {
                                    startActivity(Intent(this@MerchantInfoActivity, MerchantOVRFailedActivity::class.java)
                                            .putExtra("msg", status.auditOpinion).putExtra("flag", 3))
                                }
                            }
                        }
                    }
                    "3" -> {       //无审核记录
                        statusView.text = "暂无审核记录"
                        // A missing record shares the approved path, but the target screen
                        // receives "3" instead of "1" in args.
                        bindStatusClick(statusView, status)
                    }
                }
            } else {
                ToastUtils.showToast(this@MerchantInfoActivity, data?.message)
                // The message is toasted first; code "03000002" then sets loginStatus to 1, opens
                // StartActivity and finishes every activity in ActivityStack.
                if (data?.code == "03000002") {
                    StartActivity.loginStatus = 1
                    startActivity(Intent(this@MerchantInfoActivity, StartActivity::class.java))
                    ActivityStack.getInstance().finishAll()
                }
            }
        }
    }

    /**
     * Sets the row click for approved or unreviewed status: base info opens
     * ModifyMerchantInfoActivity, and account info opens AccountInfoActivity, each passing
     * auditOperation as args.
     */
    private fun bindStatusClick(view: TextView, status: MerchantBaseInfoStatus) {
        when (view.id) {
            R.id.verifyStatus -> {
                findViewById<RelativeLayout>(R.id.rl_base_info).setOnClickListener {
                    startActivity(Intent(this@MerchantInfoActivity, ModifyMerchantInfoActivity::class.java)
                            .putExtra("args", status.auditOperation))
                }
            }
            R.id.accountStatus -> {
                findViewById<RelativeLayout>(R.id.rl_account_info).setOnClickListener {
                    startActivity(Intent(this@MerchantInfoActivity, AccountInfoActivity::class.java)
                            .putExtra("args", status.auditOperation))
                }
            }
        }
    }
}
