/*
 * Shows a paged list of transaction records filtered by a date range and a payment type, and opens
 * a detail screen for a tapped record. Two dropdown panels, one for dates and one for type, sit
 * over the list behind a mask view. Closing a panel, picking a type, pulling to refresh or
 * reaching the list end resets or advances pageNo and then calls loadTransList. Each request sends
 * the current dateType, dates and transType, and its callbacks add results to transInfoList, which
 * the order adapter displays. Before a query starts, dateSpanDays is checked against a limit, and
 * a toast is shown instead if the span is too long.
 */
package com.norrovan.chanpay.qianketong.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.MotionEvent
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.AdapterView
import android.widget.ListAdapter
import android.widget.TextView

import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.BaseFragment
import com.norrovan.chanpay.qianketong.common.bean.CommonData
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordBean
import com.norrovan.chanpay.qianketong.common.bean.TransInfoRecordList
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsCodeActivity
import com.norrovan.chanpay.qianketong.ui.activity.record.OrderDetailsPosActivity
import com.norrovan.chanpay.qianketong.ui.activity.record.TimeSelectActivity
import com.norrovan.chanpay.qianketong.ui.adapter.OrderAdapter
import com.norrovan.chanpay.qianketong.ui.adapter.OrderTypeAdapter
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout
import com.norrovan.chanpay.qianketong.ui.view.TimeView.CalendarDay
import com.norrovan.chanpay.qianketong.ui.view.TopView
import kotlinx.android.synthetic.main.fragment_query.*

/**
 * @func 流水查询页面
 * @desc "全部交易查询"、"支付宝交易查询"、"POS交易查询"、"银联二维码"
 */
class QueryFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RefreshLayout.LoadListener {

    // The order matches the positions handled in onItemClick, so index 2 is both the third label
    // shown and the "alipay" case there.
    private val typeNames = arrayOf("全部", "微信支付", "支付宝支付", "POS支付", "银联二维码")

    //时间筛选条件
    private var startDate: CalendarDay = CalendarDay.today()
    // Both dates start as today, which matches the default dateType "01", so the first load asks
    // for the current day.
    private var endDate: CalendarDay = CalendarDay.today()
    // Length of the chosen range in days, taken from the "length" extra returned by the time
    // picker. The 180 and 186 limits are compared against this value, not against the two dates.
    private var dateSpanDays = 1
    // queryType: 01-默认查询当日  ;  02-自定义查询
    private var dateType = "01"

    override fun getLayoutId(): Int = R.layout.fragment_query

    override fun initData() {}

    // 类型选择条件
    private var typeTitle = "全部交易查询"
    // 交易类型：all、wxpay、alipay、pos、cups
    private var transType = "all"
    //选中的类型下标
    private var typeIndex = 0
    // The header view whose panel is open, or null when no panel is open. Its id decides which
    // panel closeDropdown hides.
    private var openedDropView: View? = null

    private var typeAdapter: OrderTypeAdapter? = null
    private var orderAdapter: OrderAdapter? = null
    //交易流水列表
    private val transInfoList = ArrayList<TransInfoRecordBean>()
    //当前页码，加载更多时+1
    private var pageNo = 1
    //总页数
    private var totalPages = 0
    //是否刷新
    private var refreshOnResume = true


    // Wiring order matters: the order adapter must exist before updateTypeFilter runs, because
    // that call clears the list through the adapter and issues the first request.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        top_view.setOkSubmitOnclick(this)
        top_view.setOnclick(this)

        // The touch listener consumes every touch, so taps on these overlay views do not reach
        // views beneath them.
        error_404.setOnTouchListener(this)
        no_data.setOnTouchListener(this)
        order_list_refresh.setColorSchemeResources(R.color.title_bg_c)
        order_list_refresh.setOnRefreshListener(this)
        order_list_refresh.setOnLoadListener(this)


        code_total_list.setOnItemClickListener(this)
        orderAdapter = OrderAdapter(activity, transInfoList)
        code_total_list.setAdapter(orderAdapter as ListAdapter?)

        //条件筛选，日期/类型
        drop_date_f.setOnClickListener(this)
        drop_type_f.setOnClickListener(this)
        drop_type_view.setOnTouchListener(this)
        drop_date_view.setOnTouchListener(this)
        mask_view.setOnClickListener(this)
        //时间
        initDateViews()
        //类型
        initTypeList()


        // With the default typeTitle this takes the else branch, so the screen opens with "全部" and
        // transType "all", and the first page is loaded.
        updateTypeFilter()


    }

    override fun onDestroyView() {
        super.onDestroyView()


    }

    /**
     * 请求交易流水列表
     */
    private fun loadTransList() {
        // Any of the callbacks below turns this spinner off again when the request ends.
        order_list_refresh.setRefreshing(true)
        val map = HashMap<String, String>()
        map["pageNo"] = "" + pageNo
        // pageNo is sent as a decimal string and the page size is fixed at 10 records.
        map["pageSize"] = "10"
        map["queryType"] = dateType
        // Each "-" in the date's text is dropped before it is sent, so the server gets the digits
        // only.
        map["transDateStart"] = startDate.toString().replace("-", "")
        map["transDateEnd"] = endDate.toString().replace("-", "")
        map["transType"] = transType



        executeRequest(NetWorks.QueryTransList(map, object : CommDataObserver<TransInfoRecordList>(activity, true, true) {
            override fun onSuccess(response: TransInfoRecordList?) {
                // The response is cast to non-null here, so a null body fails at this cast instead
                // of inside onTransInfoLoaded.
                onTransInfoLoaded(response as TransInfoRecordList)
            }

            override fun onComplete() {
                super.onComplete()
                // Stops both the pull spinner and the load-more footer, whichever one started this
                // request.
                order_list_refresh.setRefreshing(false)
                if (order_list_refresh.isLoading == true) {
                    order_list_refresh.setLoading(false)
                }
            }

            // A request that fails on the network steps a load-more's page back and stops both
            // spinners.
            override fun onError(e: Throwable) {
                super.onError(e)
                releaseFailedPage()
            }

            override fun onErrorOprate(commonData: CommonData) {
                super.onErrorOprate(commonData)
                // A server-side error shows its message and the error view, and hides the empty
                // view so only one state is visible.
                showToast(commonData.message)
                error_404.visibility = View.VISIBLE
                no_data.visibility = View.GONE
                releaseFailedPage()
            }

            fun releaseFailedPage() {
                // A failed load-more rolls the page back. For example, if page 3 fails, pageNo
                // returns to 2 and the next load-more asks for page 3 again. Page 1 is never
                // lowered.
                if (pageNo > 1) {
                    pageNo -= 1
                }
                order_list_refresh.setRefreshing(false)
                if (order_list_refresh.isLoading == true) {
                    order_list_refresh.setLoading(false)
                }
            }

            //此处订单是全部的订单，分页加载
            fun onTransInfoLoaded(transInfoRecordList: TransInfoRecordList) {
                // totalPages is refreshed from every response and is the bound onLoad checks
                // before asking for a further page.
                totalPages = transInfoRecordList.pageCount.toInt()
                if (pageNo == 1) {
                    // Every caller that sets pageNo to 1 clears transInfoList first, so page 1
                    // fills an empty list. The empty view appears only when that first page
                    // returns no rows.
                    transInfoList.addAll(transInfoRecordList.transList)
                    orderAdapter?.setTransactions(transInfoList)
                    if (transInfoList.size == 0) {
                        no_data.visibility = View.VISIBLE
                    } else {
                        no_data.visibility = View.GONE
                        error_404.visibility = View.GONE
                    }
                } else {
                    // An empty later page leaves the list and both status views as they were.
                    if (transInfoRecordList.transList.size != 0) {
                        transInfoList.addAll(transInfoRecordList.transList)
                        orderAdapter?.setTransactions(transInfoList)
                    }
                }
            }

        }))
    }

    /**
     * 设置日期选项的选中样式
     */
    private fun setTabSelected(view: TextView, selected: Boolean) {
        if (selected) {
            // The colour and background pair here is the one the date tab uses to show it is
            // selected.
            view.setTextColor(resources.getColor(R.color.title_bg_c))
            view.setBackgroundResource(R.drawable.drop_sda_bg)
        } else {
            view.setTextColor(resources.getColor(R.color.life_search_ed))
            view.setBackgroundResource(R.drawable.drop_nda_bg)
        }
    }


    /**
     * 点击事件， left\right时间选择;
     * ok/cancel时间选择确定/取消，重新加载订单
     */
    override fun onClick(v: View) {
        when (v.id) {
            // Request code 101 is the one onActivityResult checks, so only this picker's result
            // updates the dates.
            R.id.left, R.id.right -> {
                val intent = Intent(activity, TimeSelectActivity::class.java)
                intent.putExtra("start_today", false)
                startActivityForResult(intent, 101)
            }

            R.id.ok, R.id.cancel, R.id.mask_view -> {
                // The panel stays open while the span exceeds 180 days. The toast asks the user to
                // shorten the range first.
                if (dateSpanDays > 180) {
                    showToast("查询时间不能超过6个月！")
                } else {
                    closeDropdown()
                }
            }
            // Only the fields and labels change here. The list is reloaded later, when the panel
            // is closed.
            R.id.tv_today -> {
                val today = CalendarDay.today()
                setTabSelected(tv_today, true)

                days.text = "当日"
                drop_date.text = "当日"

                start_day.text = ""+today.month+"月"+today.day+"日"
                start_year.text = ""+today.year+"年"
                end_day.text = ""+today.month+"月"+today.day+"日"
                end_year.text = ""+today.year+"年"

                startDate = today
                endDate = today

                // "01" tells the server to use the default same-day query instead of a custom
                // range.
                dateType = "01"
            }

            else -> {
                //类型
                toggleDropdown(v)
            }
        }
    }

    /**
     * 时间选择器，获取时间（只有在dropMenu点击【确定】时，才刷新订单）
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker or any other request code leaves the current dates unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            val bundle = data?.extras

            val start = bundle?.get("startDate") as CalendarDay
            val end = bundle.get("endDate") as CalendarDay
            startDate = start
            endDate = end
            // The labels below are filled from start and end, and the span is shown as a day
            // count.
            dateSpanDays = bundle.getInt("length")
            //选中时间
            start_day.text = "" + start.month + "月" + start.day + "日"
            start_year.text = "" + start.year + "年"
            end_day.text = "" + end.month + "月" + end.day + "日"
            end_year.text = "" + end.year + "年"
            days.text = "" + dateSpanDays + "天"

            //判断是否是今天：自定义 或者 当日
            if (start.toString() == StringUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd")) {
                drop_date.text = "当日"
                days.text = "当日"
                dateType = "01"
            } else {
                setTabSelected(tv_today, false)
                drop_date.text = "" + dateSpanDays + "天"
                days.text = "" + dateSpanDays + "天"
                dateType = "02"
            }
        }
    }

    /**
     * 时间选择视图
     */
    private fun initDateViews() {
        start_day.text = "" + startDate.month + "月" + startDate.day + "日"
        start_year.text = "" + startDate.year + "年"
        end_day.text = "" + endDate.month + "月" + endDate.day + "日"
        end_year.text = "" + endDate.year + "年"
        left.setOnClickListener(this)
        tv_today.setOnClickListener(this)
        right.setOnClickListener(this)

        // Only ok gets a click listener here. The cancel id handled in onClick is not wired in
        // this method.
        ok.setOnClickListener(this)
    }

    /**
     * 类型选择列表//指定交易；支持POS交易，扫码交易，支付宝交易查询
     */
    private fun initTypeList() {
        // The adapter is given typeIndex so the current type starts highlighted.
        typeAdapter = OrderTypeAdapter(activity, typeNames, typeIndex)
        droptype_list.setOnItemClickListener(this)
        droptype_list.setAdapter(typeAdapter as ListAdapter?)
    }

    /**
     * 关闭已打开的下拉菜单并重新加载订单
     */
    fun closeDropdown() {
        if (openedDropView != null) {
            // The date panel is chosen when the date header opened it. Any other opener hides the
            // type panel.
            val flayout = if (openedDropView?.id == R.id.drop_date_f) {
                drop_date_view
            } else {
                drop_type_view
            }
            flayout.visibility = View.GONE
            flayout.animation = AnimationUtils.loadAnimation(activity, R.anim.dd_menu_out)
            mask_view.visibility = View.GONE
            mask_view.animation = AnimationUtils.loadAnimation(activity, R.anim.dd_mask_out)
            openedDropView = null

            //每次关闭都会自动刷新订单
            pageNo = 1
            transInfoList.clear()
            orderAdapter?.setTransactions(transInfoList)

            // 超过半年订单不给看
            if (dateSpanDays > 180) {
                showToast("查询时间不能超过6个月！")
                return
            }
            loadTransList()
        }
    }

    /**
     * 打开或关闭日期/类型下拉菜单
     */
    private fun toggleDropdown(clickedView: View) {
        // The header rows and check states are switched before the panel is shown, so the open
        // panel's header always shows as checked.
        val isDate = clickedView.id == R.id.drop_date_f
        if (isDate) {
            viewTime.visibility = View.VISIBLE
            viewType.visibility = View.GONE
            drop_date.isChecked = true
            drop_type.isChecked = false
        } else {
            viewTime.visibility = View.GONE
            viewType.visibility = View.VISIBLE
            drop_date.isChecked = false
            drop_type.isChecked = true
        }
        val flayout = if (isDate) {
            drop_date_view
        } else {
            drop_type_view
        }
        // Three cases are handled. The same header closes its panel, a different header swaps
        // panels, and no open panel opens one with the in-animations.
        if (openedDropView != null) {//打开了对应的dropMenu
            if (openedDropView?.id == clickedView.id) {//已经打开的是，点击的
                //关闭
                if (dateSpanDays > 180) {
                    showToast("查询时间不能超过6个月！")
                } else {
                    closeDropdown()
                    openedDropView = null
                }
            } else {
                //打开点击的
                flayout.visibility = View.VISIBLE
                val flayoutclosed = if (isDate) {
                    drop_type_view
                } else {
                    drop_date_view
                }
                flayoutclosed.visibility = View.GONE
                openedDropView = clickedView
            }
        } else {
            openedDropView = clickedView
            flayout.visibility = View.VISIBLE
            flayout.animation = AnimationUtils.loadAnimation(activity, R.anim.dd_menu_in)
            mask_view.visibility = View.VISIBLE
            mask_view.animation = AnimationUtils.loadAnimation(activity, R.anim.dd_mask_in)
        }
    }

    /**
     * 查询交易类型过滤
     */
    private fun updateTypeFilter() {
        // typeTitle is matched against the same strings that onItemClick assigns, so the header
        // label and transType stay in step with the chosen title.
        when (typeTitle) {
            "微信交易查询" -> {
                drop_type.text = "微信支付"
                transType = "wxpay"
            }
            "支付宝交易查询" -> {
                drop_type.text = "支付宝支付"
                transType = "alipay"
            }
            "POS交易查询" -> {
                drop_type.text = "POS支付"
                transType = "pos"
            }
            "银联二维码" -> {
                drop_type.text = "银联二维码"
                transType = "cups"
            }
            else -> {
                drop_type.text = "全部"
                transType = "all"
            }
        }


        //更新标题和数据
        top_view.setTitleText(typeTitle)

        // Before the request, the list is reset to page 1 and emptied, as in closeDropdown.
        pageNo = 1
        transInfoList.clear()
        orderAdapter?.setTransactions(transInfoList)

        // 超过半年订单不给看
        if (dateSpanDays > 180) {
            showToast("查询时间不能超过6个月！")
            return
        }
        loadTransList()
    }

    // Returning true consumes the event on the overlay and panel views that registered this
    // listener.
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return true
    }

    /**
     * 点击事件，跳转到订单详情
     *
     */
    override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
        when {
            parent.id == R.id.code_total_list -> {
                // position indexes transInfoList directly, because the adapter was built on this
                // same list.
                val trans = transInfoList[position]
                val bundle = Bundle()
                bundle.putSerializable("transInfo", trans)
                //true-扫码; false-pos
                val intent = if (trans.transFlag == "qrCode") {
                    Intent(activity, OrderDetailsCodeActivity::class.java)
                } else {
                    Intent(activity, OrderDetailsPosActivity::class.java)
                }
                intent.putExtras(bundle)
                refreshOnResume = false
                startActivity(intent)
            }
            parent.id == R.id.droptype_list -> {
                // typeAdapter is told the new index so the highlight moves before the panel
                // closes.
                typeIndex = position
                typeAdapter?.setSelectedIndex(typeIndex)
                when (typeIndex) {
                    0 -> {
                        typeTitle = "全部交易查询"
                        transType = "all"
                    }
                    1 -> {
                        typeTitle = "微信交易查询"
                        transType = "wxpay"
                    }
                    2 -> {
                        typeTitle = "支付宝交易查询"
                        transType = "alipay"
                    }

                    3 -> {
                        typeTitle = "POS交易查询"
                        transType = "pos"
                    }
                    4 -> {
                        typeTitle = "银联二维码"
                        transType = "cups"
                    }
                }
                // Title and label update at once, even when the span check below stops the reload.
                drop_type.text = typeNames[typeIndex]
                top_view.setTitleText(typeTitle)
                // 超过半年订单不给看
                if (dateSpanDays > 180) {
                    showToast("查询时间不能超过6个月！")
                    return
                }
                // Closing the panel starts a fresh page-1 query with the new transType.
                closeDropdown()
            }
        }
    }

    /**
     * 重新刷新
     */
    override fun onRefresh() {
        pageNo = 1
        transInfoList.clear()
        orderAdapter?.setTransactions(transInfoList)
        // 超过半年订单不给看
        if (dateSpanDays > 186) {
            showToast("查询时间不能超过6个月！")
            order_list_refresh.setRefreshing(false)
            return
        }
        loadTransList()
    }

    /**
     * 加载更多
     */
    override fun onLoad() {
        // pageNo moves forward first and is checked against totalPages. For example, with
        // totalPages 3 and pageNo 3, pageNo becomes 4, the check fails and only the footer stops.
        // pageNo stays at 4 until a refresh or filter change resets it to 1.
        pageNo += 1
        if (totalPages >= pageNo) {
            // 超过半年订单不给看
            if (dateSpanDays > 186) {
                showToast("查询时间不能超过6个月！")
                // The increment is undone so a later load-more asks for the same page.
                pageNo -= 1
                order_list_refresh.setLoading(false)
                return
            }
            loadTransList()
        } else {
            order_list_refresh.setLoading(false)
        }
    }
}
