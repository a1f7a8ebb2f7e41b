/*
 * Shows and edits a merchant's settlement account. On start it queries the saved account, either
 * the normal record or the one returned in audit, chosen by the "args" extra. It fills the form
 * and only then wires the area, bank, ID-date and submit controls. Area and bank pickers are
 * separate activities started with request 101; onActivityResult writes their answers into the
 * shared province, city and sub-bank fields. ID dates come from a bottom dialog of three pickers
 * tracked in startYear, startMonth and startDay, and on submit assemblyMap gathers the form while
 * submitAccountInfo picks one of six endpoints.
 */
package com.norrovan.chanpay.qianketong.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import callback.ApiSubscriber
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.ActivityStack
import com.norrovan.chanpay.qianketong.common.base.BaseLayoutActivity
import com.norrovan.chanpay.qianketong.common.bean.Area
import com.norrovan.chanpay.qianketong.common.bean.BankType
import com.norrovan.chanpay.qianketong.common.bean.CommonData
import com.norrovan.chanpay.qianketong.common.bean.MerchantBaseInfo
import com.norrovan.chanpay.qianketong.common.bean.SubBank
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtils
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.threelib.retrofit.rsa.GsonUtil
import com.norrovan.chanpay.qianketong.ui.activity.mine.SelectedAreaActivity
import com.norrovan.chanpay.qianketong.ui.activity.mine.SelectedBankActivity
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDate
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView
import java.util.Calendar

/**
 * 账户信息界面
 */
class AccountInfoActivity : BaseLayoutActivity() {

    /**
     * Filled only by the area picker result and passed on to the bank picker, so the bank list can
     * depend on the chosen area.
     */
    private var selectedProvince: Area? = null // 省级地区
    private var selectedCity: Area? = null // 市级地区
    /**
     * Source of accountBankCode in assemblyMap; reset to null whenever a new area is picked, so a
     * bank from the old area is not sent.
     */
    private var selectedSubBank: SubBank? = null // 支行
    private var selectedBankType: BankType? = null // 银行类型
    /**
     * "1" and "3" load with AccInfoQuery and "2" with AuditAccountRetQuery; "2" also makes submit
     * use the AuditAccountRetCommit endpoints instead of AccInfoUpdate.
     */
    private var intentArgs: String? = null // 入口
    /**
     * Stays null until a radio button in the group is checked, either by the user or by the loaded
     * accountType, and submit refuses to run while it is null.
     */
    private var gongSelected: Boolean? = null // true: 公户 false:私户
    private var dateDialog: Dialog? = null // 日期弹框
    private var yearPickerView: DatePickerView? = null //年数据pickerView
    private var monthPickerView: DatePickerView? = null //月数据pickerView
    private var dayPickerView: DatePickerView? = null //日数据pickerView
    /**
     * yearList and monthList are filled once in onCreate and reused by every dialog, while dayList
     * is rebuilt on each year or month change.
     */
    private val yearList = ArrayList<String>() //年的list
    private val monthList = ArrayList<String>() //月的list
    private val dayList = ArrayList<String>() //日的list
    /**
     * Hold the picker texts with their unit suffix, for example "03月"; refreshDayList and
     * selectDateBack read the leading digits by fixed substring positions.
     */
    private var startYear: String? = null // 选中的年
    private var startMonth: String? = null // 选中的月
    private var startDay: String? = null // 选中的日
    /**
     * Set by the row that opened the dialog and read by selectDateBack to choose which TextView
     * receives the result.
     */
    private var isEndTime: Boolean = false // true: 身份证有效期结束日期
    /**
     * True for the start date, where no "长期" entry is offered; false for the end date, where "长期"
     * heads the day list and is preselected.
     */
    private var isShowDays: Boolean = false // true: 隐藏长期

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_info)
        // The date lists must exist before any dialog opens, and loading is shown before the query
        // so its callbacks can hide it.
        intentArgs = intent.getStringExtra("args")
        initDateList()
        showLoading()

        // Any other value sends no query, so the form stays empty and none of the click listeners
        // set in the query callback are ever attached.
        when(intentArgs) {
            "1" -> NetWorks.AccInfoQuery(null, initDialog())
            "2" -> NetWorks.AuditAccountRetQuery(null, initDialog()) // 审核被退回
            "3" -> NetWorks.AccInfoQuery(null, initDialog()) // 账户 银行卡信息查询3
            else -> dismissLoading()
        }

        val group = findViewById<RadioGroup>(R.id.group)
        // Maps the checked button to gongSelected; checking a button from loaded data also passes
        // through here, so a loaded account type counts as a choice.
        group.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.gong -> gongSelected = true
                R.id.si -> gongSelected = false
            }
        }
    }

    /**
     *  查询账户信息的回调
     */
    private fun initDialog(): ApiSubscriber<CommonData> = object : ApiSubscriber<CommonData>() {
        @SuppressLint("SetTextI18n")
        override fun onNext(t: CommonData?) {
            val commonData = t
            // Only a "00" response fills the form and wires the controls; every other code leaves
            // the screen inert apart from the toast.
            if (commonData?.code == "00") {
                // Receives code, message and data joined as one string plus the data and sign
                // fields separately, and the result is cast to MerchantBaseInfo.
                val baseInfo = GsonUtil.gsonToObject(commonData.code + commonData.message + commonData.data, commonData.data, commonData.sign, MerchantBaseInfo::class.java) as MerchantBaseInfo
                // "1" checks the public-account button and "2" the private one; any other value
                // checks nothing and gongSelected stays null until the user picks.
                when(baseInfo.accountType) {
                    "1" -> findViewById<RadioButton>(R.id.gong).isChecked = true
                    "2" -> findViewById<RadioButton>(R.id.si).isChecked = true
                    else -> {}
                }
                findViewById<EditText>(R.id.cardNo).setText(baseInfo.accountCardNo) // 银行卡号
                findViewById<EditText>(R.id.cardNo).setSelection(findViewById<EditText>(R.id.cardNo).text.length) // 设置光标到最后
                findViewById<TextView>(R.id.bankName).text = baseInfo.accountBankName // 开户银行
                findViewById<EditText>(R.id.mobile).setText(baseInfo.accountMobile) // 结算预留手机号
                findViewById<EditText>(R.id.idCard).setText(baseInfo.accountIdCard) // 身份证号
                findViewById<TextView>(R.id.dateBegin).text = baseInfo.accountIdCardStartDate // 身份证有效期开始时间
                findViewById<TextView>(R.id.dateEnd).text = baseInfo.accountIdCardEndDate // 身份证有效期结束时间
                // Shows "长期" when the stored end date is 99991231; assemblyMap turns "长期" back
                // into 99991231 on submit, so both directions match.
                findViewById<TextView>(R.id.dateEnd).text = if ("99991231" == baseInfo.accountIdCardEndDate) "长期" else baseInfo.accountIdCardEndDate

                findViewById<RelativeLayout>(R.id.rlArea).setOnClickListener {
                    // Passing 2 sends no area extras, and the result comes back through
                    // onActivityResult with type "1".
                    startSelectActivity(SelectedAreaActivity::class.java, 2)
                }

                findViewById<RelativeLayout>(R.id.rlBank).setOnClickListener {
                    // Passing 1 attaches the selected province and city so the bank picker can use
                    // them; its answer comes back with type "2".
                    startSelectActivity(SelectedBankActivity::class.java, 1)
                }

                findViewById<RelativeLayout>(R.id.rlDateBegin).setOnClickListener { // 身份证有效期开始时间
                    // Start date mode: no "长期" entry in the day list and the result goes to
                    // dateBegin.
                    isShowDays = true
                    isEndTime = false
                    showDateDialog()
                }

                findViewById<RelativeLayout>(R.id.rlDateEnd).setOnClickListener { // 身份证有效期结束时间
                    // End date mode: "长期" is offered and preselected, and the result goes to
                    // dateEnd.
                    isShowDays = false
                    isEndTime = true
                    showDateDialog()
                }

                findViewById<Button>(R.id.commit).setOnClickListener {
                    // Captures the baseInfo of this response, so submit uses its gradeMerchLevel
                    // to choose the endpoint.
                    submitAccountInfo(baseInfo)
                }

            } else {
                ToastUtils.show(this@AccountInfoActivity, commonData?.message)
                // On this code the login flag is set, StartActivity is opened first and then every
                // activity in ActivityStack is finished, so the user lands on a fresh start
                // screen.
                if (commonData?.code == "03000002") { // 登录超时
                    StartActivity.loginStatus = 1
                    val intent = Intent(this@AccountInfoActivity, StartActivity::class.java)
                    startActivity(intent)
                    ActivityStack.getInstance().finishAll()
                }
            }
        }

        // onCompleted and onError each hide the loading indicator, so it disappears whichever way
        // the call ends.
        override fun onCompleted() {
            dismissLoading()
        }

        override fun onError(e: Throwable?) {
            dismissLoading()
            ToastUtils.show(this@AccountInfoActivity, e?.message)
        }
    }

    /**
     * Chooses the endpoint in two steps: gradeMerchLevel "1", "2" or "3" selects the A, B or C
     * family, and intentArgs "2" selects the audit-return commit over the normal update. For
     * example, level "2" with args "2" calls AuditAccountRetCommitB. Each callback toasts,
     * finishes on "00" and handles the login-timeout code the same way.
     */
    private fun submitAccountInfo(baseInfo: MerchantBaseInfo) {
        if (gongSelected == null) {
            ToastUtils.show(this@AccountInfoActivity, "请选择账户类型")
            return
        }
        // Loading is shown only after the account-type check, so an early return leaves no spinner
        // to dismiss.
        showLoading()
        // A null or empty grade becomes "" and falls to the else branch, which hides the loading
        // and sends nothing.
        when (if (!TextUtils.isEmpty(baseInfo.gradeMerchLevel)) baseInfo.gradeMerchLevel else "") {
            "1" -> {
                if (intentArgs == "2") { // 审核驳回
                    NetWorks.AuditAccountRetCommitA(assemblyMap(baseInfo), object : ApiSubscriber<CommonData>() {
                        override fun onNext(t: CommonData?) {
                            val commonData = t
                            if (commonData?.code == "00") {
                                ToastUtils.show(this@AccountInfoActivity, "提交成功")
                                finish()
                            } else {
                                ToastUtils.show(this@AccountInfoActivity, commonData?.message)
                                if (commonData?.code == "03000002") { // 登录超时
                                    StartActivity.loginStatus = 1
                                    val intent = Intent(this@AccountInfoActivity, StartActivity::class.java)
                                    startActivity(intent)
                                    ActivityStack.getInstance().finishAll()
                                }
                            }
                        }

                        override fun onCompleted() {
                            dismissLoading()
                        }

                        override fun onError(e: Throwable?) {
                            dismissLoading()
                            ToastUtils.show(this@AccountInfoActivity, e?.message)
                        }
                    })
                } else {
                    NetWorks.AccInfoUpdateA(assemblyMap(baseInfo), object : ApiSubscriber<CommonData>() {
                        override fun onNext(t: CommonData?) {
                            val commonData = t
                            if (commonData?.code == "00") {
                                ToastUtils.show(this@AccountInfoActivity, "提交成功")
                                finish()
                            } else {
                                ToastUtils.show(this@AccountInfoActivity, commonData?.message)
                                if (commonData?.code == "03000002") { // 登录超时
                                    StartActivity.loginStatus = 1
                                    val intent = Intent(this@AccountInfoActivity, StartActivity::class.java)
                                    startActivity(intent)
                                    ActivityStack.getInstance().finishAll()
                                }
                            }
                        }

                        override fun onCompleted() {
                            dismissLoading()
                        }

                        override fun onError(e: Throwable?) {
                            dismissLoading()
                            ToastUtils.show(this@AccountInfoActivity, e?.message)
                        }
                    })
                }
            }
            "2" -> {
                if (intentArgs == "2") { // 审核驳回
                    NetWorks.AuditAccountRetCommitB(assemblyMap(baseInfo), object : ApiSubscriber<CommonData>() {
                        override fun onNext(t: CommonData?) {
                            val commonData = t
                            if (commonData?.code == "00") {
                                ToastUtils.show(this@AccountInfoActivity, "提交成功")
                                finish()
                            } else {
                                ToastUtils.show(this@AccountInfoActivity, commonData?.message)
                                if (commonData?.code == "03000002") { // 登录超时
                                    StartActivity.loginStatus = 1
                                    val intent = Intent(this@AccountInfoActivity, StartActivity::class.java)
                                    startActivity(intent)
                                    ActivityStack.getInstance().finishAll()
                                }
                            }
                        }

                        override fun onCompleted() {
                            dismissLoading()
                        }

                        override fun onError(e: Throwable?) {
                            dismissLoading()
                            ToastUtils.show(this@AccountInfoActivity, e?.message)
                        }
                    })
                } else {
                    NetWorks.AccInfoUpdateB(assemblyMap(baseInfo), object : ApiSubscriber<CommonData>() {
                        override fun onNext(t: CommonData?) {
                            val commonData = t
                            if (commonData?.code == "00") {
                                ToastUtils.show(this@AccountInfoActivity, "提交成功")
                                finish()
                            } else {
                                ToastUtils.show(this@AccountInfoActivity, commonData?.message)
                                if (commonData?.code == "03000002") { // 登录超时
                                    StartActivity.loginStatus = 1
                                    val intent = Intent(this@AccountInfoActivity, StartActivity::class.java)
                                    startActivity(intent)
                                    ActivityStack.getInstance().finishAll()
                                }
                            }
                        }

                        override fun onCompleted() {
                            dismissLoading()
                        }

                        override fun onError(e: Throwable?) {
                            dismissLoading()
                            ToastUtils.show(this@AccountInfoActivity, e?.message)
                        }
                    })
                }
            }
            "3" -> {
                if (intentArgs == "2") { // 审核驳回
                    NetWorks.AuditAccountRetCommitC(assemblyMap(baseInfo), object : ApiSubscriber<CommonData>() {
                        override fun onNext(t: CommonData?) {
                            val commonData = t
                            if (commonData?.code == "00") {
                                ToastUtils.show(this@AccountInfoActivity, "提交成功")
                                finish()
                            } else {
                                ToastUtils.show(this@AccountInfoActivity, commonData?.message)
                                if (commonData?.code == "03000002") { // 登录超时
                                    StartActivity.loginStatus = 1
                                    val intent = Intent(this@AccountInfoActivity, StartActivity::class.java)
                                    startActivity(intent)
                                    ActivityStack.getInstance().finishAll()
                                }
                            }
                        }

                        override fun onCompleted() {
                            dismissLoading()
                        }

                        override fun onError(e: Throwable?) {
                            dismissLoading()
                            ToastUtils.show(this@AccountInfoActivity, e?.message)
                        }
                    })
                } else {
                    NetWorks.AccInfoUpdateC(assemblyMap(baseInfo), object : ApiSubscriber<CommonData>() {
                        override fun onNext(t: CommonData?) {
                            val commonData = t
                            if (commonData?.code == "00") {
                                ToastUtils.show(this@AccountInfoActivity, "提交成功")
                                finish()
                            } else {
                                ToastUtils.show(this@AccountInfoActivity, commonData?.message)
                                if (commonData?.code == "03000002") { // 登录超时
                                    StartActivity.loginStatus = 1
                                    val intent = Intent(this@AccountInfoActivity, StartActivity::class.java)
                                    startActivity(intent)
                                    ActivityStack.getInstance().finishAll()
                                }
                            }
                        }

                        override fun onCompleted() {
                            dismissLoading()
                        }

                        override fun onError(e: Throwable?) {
                            dismissLoading()
                            ToastUtils.show(this@AccountInfoActivity, e?.message)
                        }
                    })
                }
            }
            else -> dismissLoading()
        }
    }

    /**
     * Values are read from the views at submit time, so any edits made after loading are what gets
     * sent, and a "长期" end date is stored as 99991231.
     */
    private fun assemblyMap(baseInfo: MerchantBaseInfo): Map<String, String?> {
         // gongSelected is set by one of the radio buttons; submitAccountInfo checks it first.
         // accountBankCode is null unless a sub-bank was picked in this screen.
         return mapOf(
            "accountType" to if (gongSelected!!) "1" else "2",
            "accountIdCard" to findViewById<EditText>(R.id.idCard).text.toString(),
            "accountMobile" to findViewById<EditText>(R.id.mobile).text.toString(),
            "accountCardNo" to findViewById<EditText>(R.id.cardNo).text.toString(),
            "accountBankCode" to selectedSubBank?.bankCode,
            "accountBankName" to findViewById<TextView>(R.id.bankName).text.toString(),
            "accountIdCardStartDate" to findViewById<TextView>(R.id.dateBegin).text.toString(),
            "accountIdCardEndDate" to if ("长期" == findViewById<TextView>(R.id.dateEnd).text.toString()) "99991231" else findViewById<TextView>(R.id.dateEnd).text.toString()
         )
    }

    /**
     * The resultCode parameter only decides whether area extras are attached; every launch uses
     * request code 101, and the picker's "type" extra tells the result apart.
     */
    private fun startSelectActivity(clazz: Class<out Any>, resultCode: Int) {
        val intent = Intent(this@AccountInfoActivity, clazz)
        if (resultCode == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", selectedCity)
            bundle.putSerializable("merchantProvinceBank", selectedProvince)
            intent.putExtras(bundle)
        }
        startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns early and keeps the previous area and bank.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == 101) {
            val extras = data!!.extras!!
            // Type "1" is an area answer and type "2" a bank answer; any other type is ignored.
            when (extras.getString("type")) {
                "1" -> { // 选择开户地
                    selectedProvince = extras["selectedProvince"] as Area
                    selectedCity = extras["selectedCity"] as Area
                    findViewById<TextView>(R.id.area_name).text = selectedCity?.cityName
                    // A new area invalidates the bank, so the sub-bank, bank type and bank name
                    // are cleared and the user must pick a bank again.
                    selectedSubBank = null
                    selectedBankType = null
                    findViewById<TextView>(R.id.bankName).text = ""
                }
                "2" -> { // 选择支行
                    selectedSubBank = extras["selectedSubBank"] as SubBank
                    selectedBankType = extras["selectedBankType"] as BankType
                    findViewById<TextView>(R.id.bankName).text = selectedSubBank?.bankName
                }
            }
        }
    }

    /**
     * 显示日期选择弹框
     */
    private fun showDateDialog() {
        // Prevents stacking a second dialog on repeated taps; otherwise a new dialog and a new
        // picker view are built on each opening.
        if (dateDialog != null && dateDialog!!.isShowing) {
            return
        }
        dateDialog = Dialog(this, R.style.CustomDialog1)
        val timeAddView: View = createDialogView()
        dateDialog!!.setContentView(timeAddView)
        val window: Window = dateDialog!!.window!!
        val lp: WindowManager.LayoutParams = window.attributes
        // Anchored at the bottom with match-parent width and height, so the dialog layout takes up
        // the whole window.
        window.setGravity(Gravity.BOTTOM)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = lp
        dateDialog!!.show()
        // Touching outside does not close it, leaving the cancel and OK buttons as the intended
        // ways out.
        dateDialog!!.setCanceledOnTouchOutside(false)
    }

    /**
     * 初始化时间数据
     */
    private fun initDateList() {
        val today = CalendarDate.today()

        // Covers from 30 years before the current year through 2070 inclusive, each entry written
        // as the year followed by "年".
        for (i in today!!.year - 30..2070) {
            yearList.add("$i年")
        }
        for (i in 1..12) {
            // Months are zero-padded to two digits, so 3 becomes "03月" and 11 becomes "11月",
            // matching the two-character substring read later.
            monthList.add((if (i < 10) "0" else "") + i.toString() + "月")
        }
    }

    /**
     * 创建日期弹框的布局
     */
    private fun createDialogView(): View {
        val view: View = LayoutInflater.from(this@AccountInfoActivity).inflate(
            R.layout.dialog_select_expiremodify, null)
        yearPickerView = view.findViewById<View>(R.id.datepicker_year) as DatePickerView
        monthPickerView = view.findViewById<View>(R.id.datepicker_month) as DatePickerView
        dayPickerView = view.findViewById<View>(R.id.datepicker_day) as DatePickerView

        view.findViewById<View>(R.id.back_add).setOnClickListener{
            dateDialog?.dismiss()
        }
        view.findViewById<View>(R.id.ok_add).setOnClickListener{
            selectDateBack()
        }
        // The pickers always open on today's date, whatever the date field currently shows.
        val today = CalendarDate.today()
        startYear = today?.year.toString() + "年"
        val month: Int = today?.month!!
        val day: Int = today.day
        startMonth = (if (month < 10) "0" else "") + month + "月"
        // Pads to two digits, so day 7 becomes "07日", matching the format of the dayList entries.
        startDay = if (day < 10) {
            "0" + day + "日"
        } else {
            day.toString() + "日"
        }

        //初始化
        yearPickerView?.setData(yearList)
        yearPickerView?.setSelected(startYear)
        monthPickerView?.setData(monthList)
        monthPickerView?.setSelected(startMonth)
        // Must run after startYear and startMonth are set, since it parses them to size the day
        // list.
        refreshDayList()

        //添加change事件
        yearPickerView?.setOnSelectListener { text ->
            startYear = text
            // Changing year or month rebuilds the day list, so a leap year or a shorter month gets
            // the right number of days.
            refreshDayList()
        }
        monthPickerView?.setOnSelectListener { text ->
            startMonth = text
            refreshDayList()
        }
        return view
    }

    /**
     * 选择时间
     */
    @SuppressLint("SetTextI18n")
    private fun selectDateBack() {
        if (isEndTime) {
            // In end-date mode the day picker may hold "长期", which replaces the whole date instead
            // of being joined.
            if (startDay!!.contains("长期")) {
                findViewById<TextView>(R.id.dateEnd).text = "长期"
            } else {
                // Takes four year digits, two month digits and two day digits and joins them into
                // yyyyMMdd; for example "03月" and "07日" contribute "0307".
                findViewById<TextView>(R.id.dateEnd).text = startYear?.substring(
                    0,
                    4
                ) + startMonth?.substring(0, 2) + startDay?.substring(0, 2)
            }
        } else {
            // The start date never offers "长期", so it is always joined from the three picker
            // texts.
            findViewById<TextView>(R.id.dateBegin).text = startYear?.substring(
                0,
                4
            ) + startMonth?.substring(0, 2) + startDay?.substring(0, 2)
        }

        dateDialog?.dismiss()
    }

    /**
     * 刷新天数
     */
    private fun refreshDayList() {
        // Reads the digits before the unit suffix, so "02月" gives 2; Calendar months are
        // zero-based, hence month - 1 below.
        val month: Int = Integer.parseInt(startMonth?.substring(0, 2))
        val year: Int = Integer.parseInt(startYear?.substring(0, 4))
        // Empties the list before refilling, so entries from the previous month do not remain.
        dayList.removeAll(dayList)
        if (!isShowDays) {
            dayList.add("长期")
        }
        //得到天数
        val calendar: Calendar = Calendar.getInstance() //日历对象
        calendar.set(Calendar.YEAR, year) //设置年份
        calendar.set(Calendar.MONTH, month - 1) //设置月份
        calendar.set(Calendar.DAY_OF_MONTH, 1) //设置日期
        // Rolling day 1 back by one wraps inside the same month to its last day without changing
        // the month, so February of a leap year gives 29 and April gives 30.
        calendar.roll(Calendar.DAY_OF_MONTH, -1) //回滚到当月最后一天
        val maxDay: Int = calendar.get(Calendar.DAY_OF_MONTH) //获得天数
        for (i in 1..maxDay) {
            dayList.add((if (i < 10) '0' else "").toString() + "$i" + "日")
        }
        dayPickerView?.setData(dayList)
        // In end-date mode every rebuild reselects "长期", so changing year or month resets the day
        // choice to it.
        if (!isShowDays) {
            dayPickerView?.setSelected("长期")
            startDay = "长期"
        } else {
            // Keeps the chosen day when it still exists, and otherwise clamps to the last one; for
            // example "31日" becomes "30日" after switching to a 30-day month.
            if (!dayList.contains(startDay)) startDay = dayList[dayList.size - 1]
            dayPickerView?.setSelected(startDay)
        }
        // Attached again after each rebuild so startDay follows the user's day selection, which
        // selectDateBack then reads.
        dayPickerView?.setOnSelectListener { text -> startDay = text }
    }

}
