/*
 * Settings screen with rows for changing the password, gesture or fingerprint lock, changing the
 * mobile number and logging out. onCreate wires every row once. onResume picks one of two progress
 * queries from AppState.merchantInfo, and the reply decides whether the mobile row is shown and
 * which screen it opens. Until such a reply turns the mobile row on, tapping it only shows a
 * pending-review toast. Views are looked up through findCachedView, which caches them by id.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.AppManager
import com.norrovan.chanpay.qianketong.common.base.BaseActivity
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication
import com.norrovan.chanpay.qianketong.common.bean.ApplyProgressQuery
import com.norrovan.chanpay.qianketong.common.bean.ProgressInformation
import com.norrovan.chanpay.qianketong.common.uitls.AppState
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.ui.activity.login.ActivityLockviewActivity
import com.norrovan.chanpay.qianketong.ui.activity.login.LoginActivity
import java.util.HashMap

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Computed once in onCreate from the stored "user_names0" value, with an empty-string
        // default. Logout uses the encrypted result as the preference key to remove.
        val userName = EncryptUtil.encrypt(NorroVanApplication.mSharedPref.getString("user_names0", ""))
        // 修改登录密码
        findCachedView(R.id.rlChangePassword)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingActivity, ModifyPasswordActivity::class.java).putExtra("isInitialPwd",false))
            }
        })
        // 开启指纹
        findCachedView(R.id.rlFinger)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                startActivity(Intent(this@SettingActivity, ActivityLockviewActivity::class.java)
                        .putExtra("actionType",
                                if (null != AppState.merchantInfo) {
                                    // Action type is 1 only when merchant info exists and
                                    // isGestured is exactly the empty string. A null merchant info
                                    // or any non-empty isGestured gives 3.
                                    if (AppState.merchantInfo.isGestured == "") 1 else 3
                                } else {
                                    3
                                }))
            }
        })
        // 修改手机号
        findCachedView(R.id.rlMobile)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Default action, replaced by updateMobileRow when a progress reply makes the row
                // visible.
                ToastUtil.show(this@SettingActivity, "信息待审核！")
            }
        })
        // 退出登录
        (findCachedView(R.id.logout) as Button).setOnClickListener(object : View.OnClickListener {
            // Logout records an analytics event and removes the preference keyed by the encrypted
            // user name. It then opens the login screen before calling finishAll.
            override fun onClick(v: View?) {
                AnalyticsHelper.onCountEvent("appExitApp")
                NorroVanApplication.mSharedPref.remove(userName)
                val intent = Intent(this@SettingActivity, LoginActivity::class.java)
                startActivity(intent)
                AppManager.getInstance().finishAll()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // Merchant info present with isRegisteredUser not "1" uses ApplyProgressQuery. Null
        // merchant info or isRegisteredUser "1" uses ProgressInformation. The query runs on every
        // resume.
        when {
            AppState.merchantInfo != null -> {
                when {
                    AppState.merchantInfo.isRegisteredUser != "1" -> initLoadingDialog()
                    else -> queryProgressInformation()
                }
            }
            else -> queryProgressInformation()
        }


    }

    private fun initLoadingDialog() {
        executeRequest(NetWorks.ApplyProgressQuery(null, object : CommDataObserver<ApplyProgressQuery>(this@SettingActivity) {
            override fun onSuccess(data: ApplyProgressQuery) {
                handleApplyProgress(data)
            }

            fun handleApplyProgress(applyProgressQuery: ApplyProgressQuery) {
                // Only code "5" shows the row in phone-verification mode. Any other code passes
                // false, which leaves the row as it was.
                when (applyProgressQuery.auditOperation) {
                    "5" -> updateMobileRow(true, true)
                    else -> updateMobileRow(false, false)
                }
            }
        }))
    }

    private fun queryProgressInformation() {
        executeRequest(NetWorks.ProgressInformation(null, object : CommDataObserver<ProgressInformation>(this@SettingActivity) {
            override fun onSuccess(data: ProgressInformation) {
                handleProgressInformation(data)
            }

            fun handleProgressInformation(progressInformation: ProgressInformation) {
                // Code "3" shows the row as change-mobile; any other code leaves it untouched.
                when (progressInformation.auditOperation) {
                    "3" -> updateMobileRow(true, false)
                    else -> updateMobileRow(false, false)
                }
            }
        }))
    }

    /**
     * When visible is false the method does nothing, so a row shown on an earlier resume stays
     * visible. isPhoneOVR chooses the label and opens MobileOVRActivity when true or
     * ModifyMobileActivity when false.
     */
    private fun updateMobileRow(visible: Boolean, isPhoneOVR: Boolean) {
        if (visible) {
            (findCachedView(R.id.rlMobile) as RelativeLayout).visibility = View.VISIBLE
            findCachedView(R.id.line1)!!.visibility = View.VISIBLE
            when {
                isPhoneOVR -> {
                    (findCachedView(R.id.mobile) as TextView).text = "手机号认证"
                    findCachedView(R.id.rlMobile)!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@SettingActivity, MobileOVRActivity::class.java))
                        }
                    })
                }
                else -> {
                    (findCachedView(R.id.mobile) as TextView).text = "更换手机号"
                    findCachedView(R.id.rlMobile)!!.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            startActivity(Intent(this@SettingActivity, ModifyMobileActivity::class.java))
                        }
                    })
                }
            }
        }
    }

    /**
     * Same lazy id-to-view cache as elsewhere. A failed lookup is stored as null and searched for
     * again on the next call.
     */
    fun findCachedView(i: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var view = this.viewCache!![Integer.valueOf(i)]
        if (view == null) {
            view = findViewById(i)
            this.viewCache!!.put(Integer.valueOf(i), view)
        }
        return view
    }

}
