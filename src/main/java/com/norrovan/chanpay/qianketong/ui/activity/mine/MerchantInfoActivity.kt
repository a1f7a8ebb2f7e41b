/*
 * Shows two audit states for the merchant, base information and account. Each is fetched again on
 * every resume and written into its own status label and row click handler. The base-info reply is
 * kept in baseStatus. For codes "1", "2" and "3" a handler message 1 is sent, and the handler
 * callback reads baseStatus to choose which base-info query to run. A successful base-info reply
 * is saved to shared preferences under "MerchantInfoABC" on a background thread. onResume and any
 * error from that query reset the key to null. Views are looked up through findCachedView, which
 * caches them by id.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.BaseActivity
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication
import com.norrovan.chanpay.qianketong.common.bean.MerchantBaseInfoStatus
import com.norrovan.chanpay.qianketong.common.bean.MerchantInfoABC
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil
import com.norrovan.chanpay.qianketong.common.uitls.WeakHandler
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.ui.activity.MerchantOVRFailedActivity
import com.norrovan.chanpay.qianketong.ui.view.TopView
import java.util.HashMap

class MerchantInfoActivity : BaseActivity() {

    /**
     * Views found by findCachedView, keyed by resource id; the map is created on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Latest reply from the audit status query. The handler callback reads it when message 1
     * arrives, not when the message is sent.
     */
    private var baseStatus: MerchantBaseInfoStatus? = null
    /**
     * Only message 1 is acted on; it starts the base-info query chosen by queryByAuditOperation.
     */
    private val handler = WeakHandler(Handler.Callback {
        when {
            it.what == 1 -> queryByAuditOperation(baseStatus)
        }
        false
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_merchant_info)
    }

    @SuppressLint("MissingSuperCall")
    override fun onResume() {
        super.onResume()

        // Cleared on every resume. Only the success path of createBaseInfoObserver writes a value
        // back.
        NorroVanApplication.mSharedPref.put("MerchantInfoABC", null)

        (findCachedView(R.id.status_bar) as TopView).setOnclick(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The base-info audit status query; its reply sets the verifyStatus label and the
        // rl_base_info click action.
        executeRequest(NetWorks.AuditStatusInfoQuery(null, object : CommDataObserver<MerchantBaseInfoStatus>(this) {
            override fun onSuccess(data: MerchantBaseInfoStatus) {
                handleAuditStatus(data)
            }

            fun handleAuditStatus(status: MerchantBaseInfoStatus?) {
                baseStatus = status
                // "0" is pending and its row only shows a toast. "1" is approved, "2" is rejected
                // and "3" means no audit record. A null reply or any other code leaves the label
                // and row untouched.
                when (baseStatus?.auditOperation) {
                    "0" -> {
                        (findCachedView(R.id.verifyStatus) as TextView).text = "待审核"
                        findCachedView(R.id.rl_base_info)!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                ToastUtil.show(this@MerchantInfoActivity, getString(R.string.data_in_verify_please_be_patient))
                            }
                        })
                    }
                    "1" -> {
                        (findCachedView(R.id.verifyStatus) as TextView).text = "审核通过"
                        (findCachedView(R.id.verifyStatus) as TextView).bindStatusClick(baseStatus!!)
                    }
                    "2" -> {
                        (findCachedView(R.id.verifyStatus) as TextView).text = "已驳回"
                        // A rejection still fetches base info: message 1 leads
                        // queryByAuditOperation to see "2" and call BaseInforRetQuery.
                        initLoadingDialog().sendEmpty(1)
                        findCachedView(R.id.rl_base_info)!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // Flag 2 and the audit opinion go to the failure screen; the
                                // account rejection path sends flag 3 instead.
                                startActivity(Intent(this@MerchantInfoActivity, MerchantOVRFailedActivity::class.java)
                                        .putExtra("msg",baseStatus?.auditOpinion)
                                        .putExtra("flag",2))
                            }
                        })
                    }
                    "3" -> {
                        (findCachedView(R.id.verifyStatus) as TextView).text = "暂无审核记录"
                        (findCachedView(R.id.verifyStatus) as TextView).bindStatusClick(baseStatus!!)
                    }
                }
            }
        }))

        // Runs independently of the base-info query above; neither waits for the other, so their
        // replies may land in either order.
        executeRequest(NetWorks.AuditStatusAccountQuery(null, createAccountObserver(findCachedView(R.id.accountStatus) as TextView)))
    }

    private fun createAccountObserver(view: TextView): CommDataObserver<MerchantBaseInfoStatus> {
        return object : CommDataObserver<MerchantBaseInfoStatus>(this) {
            override fun onSuccess(b: MerchantBaseInfoStatus?) {
                handleAccountStatus(b)
            }

            /**
             * Same code mapping as the base-info handler, but on the account views. It never sends
             * message 1, so no base-info data is fetched from here.
             */
            fun handleAccountStatus(b: MerchantBaseInfoStatus?) {
                when (b?.auditOperation) {
                    "0" -> {
                        (findCachedView(R.id.accountStatus) as TextView).text = "待审核"
                        findCachedView(R.id.rl_account_info)!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                ToastUtil.show(this@MerchantInfoActivity, getString(R.string.data_in_verify_please_be_patient))
                            }
                        })
                    }
                    "1" -> {
                        (findCachedView(R.id.accountStatus) as TextView).text = "审核通过"
                        (findCachedView(R.id.accountStatus) as TextView).bindStatusClick(b!!)
                    }
                    "2" -> {
                        (findCachedView(R.id.accountStatus) as TextView).text = "已驳回"
                        findCachedView(R.id.rl_account_info)!!.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                startActivity(Intent(this@MerchantInfoActivity, MerchantOVRFailedActivity::class.java)
                                        .putExtra("msg",b?.auditOpinion)
                                        .putExtra("flag",3))
                            }
                        })
                    }
                    "3" -> {
                        (findCachedView(R.id.accountStatus) as TextView).text = "暂无审核记录"
                        (findCachedView(R.id.accountStatus) as TextView).bindStatusClick(b!!)
                    }
                }
            }
        }
    }

    /**
     * Chooses the row behaviour from the receiver's id. Any id other than these two does nothing.
     */
    private fun TextView.bindStatusClick(b: MerchantBaseInfoStatus) {
        when (this.id) {
            R.id.accountStatus -> findCachedView(R.id.rl_account_info)!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startActivity(Intent(this@MerchantInfoActivity, AccountInfoActivity::class.java).putExtra("args", b.auditOperation))
                }
            })

            R.id.verifyStatus -> {
                // For example, status "1" here sends message 1, and queryByAuditOperation then
                // runs BaseInfoQuery.
                this@MerchantInfoActivity.handler.sendEmpty(1)
                findCachedView(R.id.rl_base_info)!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        startActivity(Intent(this@MerchantInfoActivity, ModifyMerchantInfoActivity::class.java).putExtra("args", b.auditOperation))
                    }
                })
            }
        }
    }

    /**
     * Returns the activity's shared handler, so sendEmpty on its result reaches the same callback.
     */
    fun initLoadingDialog(): WeakHandler {
        return handler
    }

    /**
     * "2" uses BaseInforRetQuery, while "1" and "3" use BaseInfoQuery. "0", null or any other
     * value sends no request.
     */
    private fun queryByAuditOperation(status: MerchantBaseInfoStatus?) {
        when(status?.auditOperation){
            "2" -> executeRequest(NetWorks.BaseInforRetQuery(null, createBaseInfoObserver()))
            "1","3" -> executeRequest(NetWorks.BaseInfoQuery(null, createBaseInfoObserver()))
        }
    }

    fun createBaseInfoObserver(): CommDataObserver<MerchantInfoABC> {
        return object : CommDataObserver<MerchantInfoABC>(this) {
            override fun onSuccess(data: MerchantInfoABC) {
                saveInfo(data)
            }

            /**
             * A failed fetch leaves the preference at null, the same value onResume wrote.
             */
            override fun onError(e: Throwable) {
                NorroVanApplication.mSharedPref.put("MerchantInfoABC", null)
            }

            fun saveInfo(status: MerchantInfoABC) {
                // Each successful reply starts a new thread, so the write happens off the caller's
                // thread.
                Thread(MerchantInfoSaveTask(status)).start()
            }
        }
    }

    /**
     * Returns the cached view for an id, or calls findViewById once and stores the result.
     */
    fun findCachedView(i: Int): View? {
        if (this.viewCache == null) {
            this.viewCache = HashMap()
        }
        var view = this.viewCache!![Integer.valueOf(i)]
        // A failed lookup is stored as null, so the null check makes every later call for that id
        // search again.
        if (view == null) {
            view = findViewById(i)
            this.viewCache!!.put(Integer.valueOf(i), view)
        }
        return view
    }

}
