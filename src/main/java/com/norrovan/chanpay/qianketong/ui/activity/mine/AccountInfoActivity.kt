/*
 * Shows a merchant's settlement account details, lets the user edit them, and submits them.
 * onCreate picks a load request from the "args" extra, and the load observer fills the form and
 * only then wires the row, date and commit clicks. Area and bank come back from separate screens
 * through onActivityResult under one request code. ID-card dates come from a bottom dialog of
 * three pickers that share the start* fields and the list fields. On commit, the merchant level
 * and "args" pick one of six submit calls, and buildParams reads the form back into a map.
 */
package com.norrovan.chanpay.qianketong.ui.activity.mine

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.BaseActivity
import com.norrovan.chanpay.qianketong.common.bean.Area
import com.norrovan.chanpay.qianketong.common.bean.BankType
import com.norrovan.chanpay.qianketong.common.bean.CommonData
import com.norrovan.chanpay.qianketong.common.bean.MerchantBaseInfo
import com.norrovan.chanpay.qianketong.common.bean.SubBank
import com.norrovan.chanpay.qianketong.common.uitls.ToastUtil
import com.norrovan.chanpay.qianketong.threelib.jpush.AnalyticsHelper
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay
import com.norrovan.chanpay.qianketong.ui.view.TimeView.DatePickerView
import kotlinx.android.synthetic.main.activity_account_info.*
import java.io.Serializable
import java.util.Calendar

class AccountInfoActivity : BaseActivity() {

    /**
     * Province and city are set together from the area screen and are passed to the bank screen.
     * Picking a new area clears both bank fields.
     */
    private var selectedProvince: Area? = null
    private var selectedCity: Area? = null
    private var selectedSubBank: SubBank? = null
    private var selectedBankType: BankType? = null
    /**
     * The "args" extra. "2" selects the audit-result query and commit calls, "1" and "3" the plain
     * account calls, and any other value loads nothing.
     */
    private var argType: String? = null
    /**
     * Null until a radio button is checked. true means the gong button, which is sent as
     * accountType "1".
     */
    private var isPersonal: Boolean? = null
    /**
     * Copied from the loaded info on commit so the commit observer can turn it into the A/B/C
     * analytics label.
     */
    private var merchLevel: String? = null

    private var dialog: Dialog? = null
    /**
     * Recreated each time the dialog is built. The start* strings keep the picker text with its
     * suffix, such as "03月" or "07日", or the 长期 entry.
     */
    private var yearPicker: DatePickerView? = null
    private var monthPicker: DatePickerView? = null
    private var dayPicker: DatePickerView? = null
    private var startYear: String? = null
    private var startMonth: String? = null
    private var startDay: String? = null
    /**
     * Chooses which text view confirmDate writes: dateEnd when true, dateBegin when false.
     */
    private var isEditingEnd: Boolean = false
    /**
     * Despite its name, true is set for the begin date and makes refreshDays leave the 长期 entry
     * out of the day list.
     */
    private var allowLongTerm: Boolean = false
    /**
     * Year and month lists are filled once in onCreate. The day list is cleared and rebuilt on
     * every refreshDays.
     */
    private val yearList = ArrayList<String>()
    private val monthList = ArrayList<String>()
    private val dayList = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_info)

        // Read before any request so the load and later commit branches agree on the same value.
        argType = intent.getStringExtra("args")
        initDateLists()

        // Progress is hidden by the load observer's onComplete, or at once when "args" matches no
        // case.
        showProgress()
        when (argType) {
            "1" -> executeRequest(NetWorks.AccInfoQuery(null, initLoadingDialog()))
            "2" -> executeRequest(NetWorks.AuditAccountRetQuery(null, initLoadingDialog()))
            "3" -> executeRequest(NetWorks.AccInfoQuery(null, initLoadingDialog()))
            else -> hideProgress()
        }

        // Also fires when bindInfo checks a button programmatically, so loaded data sets
        // isPersonal without a user tap.
        group.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.gong -> isPersonal = true
                R.id.si -> isPersonal = false
            }
        }
    }

    /**
     * Returns the observer for the load request. Every click listener on the form is attached in
     * its bindInfo, so nothing is clickable until a load succeeds.
     */
    private fun initLoadingDialog(): CommDataObserver<MerchantBaseInfo> {
        return object : CommDataObserver<MerchantBaseInfo>(this) {
            override fun onSuccess(it: MerchantBaseInfo) {
                bindInfo(it)
            }

            override fun onComplete() {
                super.onComplete()
                hideProgress()
            }

            @SuppressLint("SetTextI18n")
            fun bindInfo(info: MerchantBaseInfo) {
                // accountType "1" checks gong and "2" checks si. Any other value checks nothing,
                // which leaves isPersonal null until the user picks.
                when (info.accountType) {
                    "1" -> gong.isChecked = true
                    "2" -> si.isChecked = true
                }
                cardNo.setText(info.accountCardNo)
                // Puts the cursor after the loaded card number.
                cardNo.setSelection(cardNo.text.length)

                bankName.text = info.accountBankName

                mobile.setText(info.accountMobile)
                idCard.setText(info.accountIdCard)

                dateBegin.text = info.accountIdCardStartDate

                dateEnd.text = info.accountIdCardEndDate
                // Shows the stored value "99991231" as 长期. buildParams turns 长期 back into
                // "99991231" before sending.
                dateEnd.text = if ("99991231" == info.accountIdCardEndDate) "长期" else info.accountIdCardEndDate

                // The second argument only decides whether city and province are attached. Both
                // screens return under request code 101.
                rlArea.setOnClickListener { startSelectActivity(SelectedAreaActivity::class.java, 2) }
                rlBank.setOnClickListener { startSelectActivity(SelectedBankActivity::class.java, 1) }

                rlDateBegin.setOnClickListener {
                    allowLongTerm = true
                    isEditingEnd = false
                    showDatePicker()
                }
                rlDateEnd.setOnClickListener {
                    allowLongTerm = false
                    isEditingEnd = true
                    showDatePicker()
                }
                commit.setOnClickListener { commitInfo(info) }
            }
        }
    }

    /**
     * Stops with a toast if no account type is chosen. Otherwise the merchant level selects the A,
     * B or C call, and argType "2" selects the audit commit over the plain update.
     */
    private fun commitInfo(info: MerchantBaseInfo) {
        if (isPersonal == null) {
            ToastUtil.showToast(this, "请选择账户类型")
            return
        }
        showProgress()
        // A null or empty level becomes "", which falls to the else branch: progress is hidden and
        // nothing is sent, with no message.
        merchLevel = if (!TextUtils.isEmpty(info.gradeMerchLevel)) info.gradeMerchLevel else ""

        when (merchLevel) {
            "1" -> executeRequest(
                    if (argType == "2")
                        NetWorks.AuditAccountRetCommitA(buildParams(), createCommitObserver())
                    else
                        NetWorks.AccInfoUpdateA(buildParams(), createCommitObserver())
            )
            "2" -> executeRequest(
                    if (argType == "2")
                        NetWorks.AuditAccountRetCommitB(buildParams(), createCommitObserver())
                    else
                        NetWorks.AccInfoUpdateB(buildParams(), createCommitObserver())
            )
            "3" -> executeRequest(
                    if (argType == "2")
                        NetWorks.AuditAccountRetCommitC(buildParams(), createCommitObserver())
                    else
                        NetWorks.AccInfoUpdateC(buildParams(), createCommitObserver())
            )
            else -> hideProgress()
        }
    }

    /**
     * On success it logs an analytics event, shows a toast and closes the screen. Progress is
     * hidden in onComplete.
     */
    private fun createCommitObserver(): CommDataObserver<CommonData> {
        return object : CommDataObserver<CommonData>(this) {
            override fun onSuccess(it: CommonData) {
                onCommitSuccess(it)
            }

            override fun onComplete() {
                super.onComplete()
                hideProgress()
            }

            fun onCommitSuccess(data: CommonData) {
                // Uses the merchLevel saved by commitInfo, so level "2" is reported as type "B".
                val type = when (merchLevel) {
                    "1" -> "A"
                    "2" -> "B"
                    "3" -> "C"
                    else -> ""
                }
                val maps = mapOf("type" to type)
                // argType "2" is reported as a reject-info commit, and every other value as a
                // normal info commit.
                if (argType == "2") {
                    AnalyticsHelper.onCountEventWithExtras("appCommitMerchantRejectInfo", maps)
                } else {
                    AnalyticsHelper.onCountEventWithExtras("appCommitMerchantInfo", maps)
                }
                ToastUtil.showToast(this@AccountInfoActivity, "提交成功")
                this@AccountInfoActivity.finish()
            }
        }
    }

    private fun buildParams(): Map<String, String?> {
        // isPersonal is set only by the radio group listener, which also fires when bindInfo
        // checks a button. commitInfo sends nothing while neither button is checked.
        val accountType = if (isPersonal!!) "1" else "2"
        val accountIdCard = idCard.text.toString()
        val accountMobile = mobile.text.toString()
        val accountCardNo = cardNo.text.toString()
        // Null unless a bank was picked in this session. The bank name, by contrast, may still be
        // the one loaded from the server.
        val accountBankCode = selectedSubBank?.bankCode
        val accountBankName = bankName.text.toString()
        val accountIdCardStartDate = dateBegin.text.toString()
        var accountIdCardEndDate = dateEnd.text.toString()
        accountIdCardEndDate = if ("长期" == accountIdCardEndDate) {
            "99991231"
        } else {
            accountIdCardEndDate
        }

        return mapOf(
                "accountType" to accountType,
                "accountIdCard" to accountIdCard,
                "accountMobile" to accountMobile,
                "accountCardNo" to accountCardNo,
                "accountBankCode" to accountBankCode,
                "accountBankName" to accountBankName,
                "accountIdCardStartDate" to accountIdCardStartDate,
                "accountIdCardEndDate" to accountIdCardEndDate
        )
    }

    /**
     * Only the bank screen (code 1) gets the selected city and province. Both screens use request
     * 101 and are told apart later by the "type" extra in their result.
     */
    private fun startSelectActivity(cls: Class<*>, code: Int) {
        val intent = Intent(this, cls)
        if (code == 1) {
            val bundle = Bundle()
            bundle.putSerializable("merchantCityBank", selectedCity as Serializable?)
            bundle.putSerializable("merchantProvinceBank", selectedProvince as Serializable?)
            intent.putExtras(bundle)
        }
        this.startActivityForResult(intent, 101)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 101) {
            // Both casts assume the result screen filled the extras. A missing bundle or key
            // throws here.
            val bundle = data?.extras!!
            if (bundle.getString("type") == "1") {
                selectedProvince = bundle["selectedProvince"] as Area
                selectedCity = bundle["selectedCity"] as Area
                area_name.text = selectedCity?.cityName
                // A new area clears the previous bank, so the bank has to be picked again for the
                // new city.
                selectedSubBank = null
                selectedBankType = null
                bankName.text = ""
            } else if (bundle.getString("type") == "2") {
                selectedSubBank = bundle["selectedSubBank"] as SubBank
                selectedBankType = bundle["selectedBankType"] as BankType
                bankName.text = selectedSubBank?.bankName
            }
        }
    }

    private fun showDatePicker() {
        // Stops a second tap from stacking a dialog while one is open.
        if (dialog?.isShowing == true) {
            return
        }
        dialog = Dialog(this, R.style.CustomDialog1)
        // Builds a fresh view each time, so the pickers always open on today's date rather than on
        // the last value chosen.
        val datePickerView = createDatePickerView()
        dialog?.setContentView(datePickerView)
        val window = dialog?.window
        val lp = window!!.attributes
        window.setGravity(Gravity.BOTTOM)
        // -1 is MATCH_PARENT, so the dialog fills the window and its content sits at the bottom.
        lp.width = -1
        lp.height = -1
        window.attributes = lp
        dialog?.show()
        // Outside taps do not dismiss the dialog. The back_add and ok_add views close it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    private fun initDateLists() {
        val myDate = CalendarDay.today()
        // Offers years from thirty years before the current year through 2070 inclusive, each with
        // a 年 suffix.
        for (year in myDate.year - 30..2070) {
            yearList.add("${year}年")
        }
        for (m in 1..12) {
            // Months are zero-padded to two digits, such as "03月", because confirmDate and
            // refreshDays read the first two characters.
            monthList.add("${if (m < 10) "0" else ""}${m}月")
        }
    }

    private fun createDatePickerView(): View {
        val inflate = LayoutInflater.from(this).inflate(R.layout.dialog_select_expiremodify, null)
        yearPicker = inflate.findViewById<View>(R.id.datepicker_year) as DatePickerView
        monthPicker = inflate.findViewById<View>(R.id.datepicker_month) as DatePickerView
        dayPicker = inflate.findViewById<View>(R.id.datepicker_day) as DatePickerView
        inflate.findViewById<ImageView>(R.id.back_add).setOnClickListener { dialog?.dismiss() }
        inflate.findViewById<TextView>(R.id.ok_add).setOnClickListener { confirmDate() }

        val myDate = CalendarDay.today()
        // The day picker's list and selection are set by refreshDays below, once the year and
        // month are known.
        startYear = "${myDate.year}年"
        val month = myDate.month
        val day = myDate.day

        startMonth = if (month < 10) "0" else ""
        startMonth = "${startMonth}${month}月"

        startDay = if (day < 10) "0" else ""
        startDay = "${startDay}${day}日"

        yearPicker?.setData(yearList)
        yearPicker?.setSelected(startYear)

        monthPicker?.setData(monthList)
        monthPicker?.setSelected(startMonth)

        refreshDays()

        // A change of year or month rebuilds the day list, because the number of days depends on
        // both.
        yearPicker?.setOnSelectListener(object : DatePickerView.OnSelectListener {
            override fun onSelect(text: String) {
                startYear = text
                refreshDays()
            }
        })
        monthPicker?.setOnSelectListener(object : DatePickerView.OnSelectListener {
            override fun onSelect(text: String) {
                startMonth = text
                refreshDays()
            }
        })
        return inflate
    }

    @SuppressLint("SetTextI18n")
    private fun confirmDate() {
        if (isEditingEnd) {
            // In end mode, refreshDays sets startDay to 长期 on every rebuild, so confirming without
            // touching the day picker gives 长期.
            if (startDay!!.contains("长期")) {
                dateEnd.text = "长期"
            } else {
                // Strips the suffixes and joins the parts into yyyyMMdd. For example, "03月" and
                // "07日" add "0307" after the four year digits.
                dateEnd.text = "${startYear?.substring(0, 4)}${startMonth?.substring(0, 2)}${startDay?.substring(0, 2)}"
            }
        } else {
            dateBegin.text = "${startYear?.substring(0, 4)}${startMonth?.substring(0, 2)}${startDay?.substring(0, 2)}"
        }
        dialog?.dismiss()
    }

    private fun refreshDays() {
        // Both values parse the first characters of the picker text, such as "03月", which gives 3.
        val month = Integer.parseInt(startMonth?.substring(0, 2))
        val year = Integer.parseInt(startYear?.substring(0, 4))
        dayList.clear()

        // 如果是开始日期，则不添加 以下选择项
        if (!allowLongTerm) {
            dayList.add("长期")
        }

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month - 1)
        calendar.set(Calendar.DATE, 1)
        // Rolling DATE back from 1 wraps to the month's last day without changing the month. April
        // gives 30, and a leap-year February gives 29.
        calendar.roll(Calendar.DATE, -1)
        val maxDate = calendar.get(Calendar.DATE)
        for (d in 1..maxDate) {
            val temp = "${if (d < 10) "0" else ""}${d}日"
            dayList.add(temp)
        }
        dayPicker?.setData(dayList)
        // When editing the end date, every year or month change resets the day to "长期". A begin
        // date keeps the previously picked day, capped at the month's last day.
        if (!allowLongTerm) {
            dayPicker?.setSelected("长期")
            startDay = "长期"
        } else {
            // A non-numeric day such as 长期 counts as 0 and is kept. Day "31日" moved into April
            // becomes "30日".
            if ((startDay?.substring(0, 2)?.toIntOrNull() ?: 0) > maxDate) {
                startDay = "${maxDate}日"
            }
            dayPicker?.setSelected(startDay)
        }
        // The listener is reattached on every rebuild and only records the picked text. It does
        // not rebuild anything.
        dayPicker?.setOnSelectListener(object : DatePickerView.OnSelectListener {
            override fun onSelect(text: String) {
                startDay = text
            }
        })
    }
}
