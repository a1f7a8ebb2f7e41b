/*
 * The merchant app's home tab. On view creation it wires navigation clicks, starts a looping image
 * banner and checks the merchant's status. That check either sends the user to face recognition, a
 * password change or an onboarding screen, or runs the card-pack check, which then loads today's
 * data. Loading fires four independent requests: card transactions, QR-code transactions, integral
 * fee and wallet balances. Their handlers share the count and amount fields and write the text
 * views, and pull-to-refresh reruns them. Customer service first fetches a service group, then
 * opens a Sobot chat session.
 */
package com.norrovan.chanpay.qianketong.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.Checkable
import android.widget.ImageView
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.common.base.BaseFragment
import com.norrovan.chanpay.qianketong.common.base.NorroVanApplication
import com.norrovan.chanpay.qianketong.common.bean.ApplyProgressQuery
import com.norrovan.chanpay.qianketong.common.bean.CommonData
import com.norrovan.chanpay.qianketong.common.bean.ComparationTimes
import com.norrovan.chanpay.qianketong.common.bean.CustTransactionCode
import com.norrovan.chanpay.qianketong.common.bean.CustTransactionPos
import com.norrovan.chanpay.qianketong.common.bean.IntegralTransFee
import com.norrovan.chanpay.qianketong.common.bean.MerchantInformation
import com.norrovan.chanpay.qianketong.common.bean.MerchantNewAddInfo
import com.norrovan.chanpay.qianketong.common.bean.QueryAccountWallet
import com.norrovan.chanpay.qianketong.common.bean.ServiceGroupBean
import com.norrovan.chanpay.qianketong.common.bean.UndersignCardPack
import com.norrovan.chanpay.qianketong.common.callbacks.ResultCallback
import com.norrovan.chanpay.qianketong.common.uitls.AppState
import com.norrovan.chanpay.qianketong.common.uitls.DialogUtils
import com.norrovan.chanpay.qianketong.common.uitls.EncryptUtil
import com.norrovan.chanpay.qianketong.common.uitls.MerchantManager
import com.norrovan.chanpay.qianketong.common.uitls.StringUtils
import com.norrovan.chanpay.qianketong.common.uitls.getLastClickTime
import com.norrovan.chanpay.qianketong.common.uitls.setLastClickTime
import com.norrovan.chanpay.qianketong.threelib.retrofit.CommDataObserver
import com.norrovan.chanpay.qianketong.threelib.retrofit.NetWorks
import com.norrovan.chanpay.qianketong.ui.activity.auth.FaceRecognitionActivity
import com.norrovan.chanpay.qianketong.ui.activity.html.HtmlViewActivity
import com.norrovan.chanpay.qianketong.ui.activity.mine.BankCardMangerActivity
import com.norrovan.chanpay.qianketong.ui.activity.mine.MagneticStripeCardsActivity
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchanBankCardActivity
import com.norrovan.chanpay.qianketong.ui.activity.mine.MerchantAddNetActivity
import com.norrovan.chanpay.qianketong.ui.activity.mine.ModifyPasswordActivity
import com.norrovan.chanpay.qianketong.ui.activity.record.ConsumerAuthenticationListActivity
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletDetailsActivity
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WalletWithdrawalsDoingActivity
import com.norrovan.chanpay.qianketong.ui.activity.withdraw.WithdrawRecordActivity
import com.norrovan.chanpay.qianketong.ui.view.dialog.ConfirmDialog
import com.norrovan.chanpay.qianketong.ui.view.mzbanner.holder.HolderCreator
import com.norrovan.chanpay.qianketong.ui.view.mzbanner.holder.ViewHolder
import com.sobot.chat.SobotApi
import com.sobot.chat.api.model.Information
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_home_page.*
import java.text.SimpleDateFormat
import java.util.Date

class HomePageFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

	// 交易笔数
	private var posCount = 0
	/**
	 * The count and amount pairs persist between responses. handleTransactionPos and
	 * handleTransactionCode each rebuild the combined total from their own new value plus the
	 * other's last stored value, so the total is right whichever arrives second. For example, card
	 * count 3 arrives first and the total shows 3; code count 2 then arrives and it shows 5.
	 */
	private var codeCount = 0

	// 交易金额
	private var posAmount = 0.0
	/**
	 * On a refresh the old value of the other kind stays in the total until its new response
	 * replaces it. With posAmount 12.5 and codeAmount 7.5, the combined total is formed from 20.0.
	 */
	private var codeAmount = 0.0

	// 商户信息
	private var merchantInfo: MerchantInformation? = null

	/**
	 * Becomes true when the card-pack response holds any card with status "1". Within this class
	 * only setNeedReauth can set it back to false, so once set, later card checks show the dialog
	 * again.
	 */
	private var needReauth = false

	// banner
	private val bannerImages = arrayOf(R.mipmap.banner_icbc, R.mipmap.banner_yunshanfu)

	override fun getLayoutResId(): Int {
		return R.layout.fragment_home_page
	}

	/**
	 * Every navigation click goes through filterMoreClick, so a quick double tap opens the target
	 * only once.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private fun initViews() {
		swipe_container.setColorSchemeColors(Color.RED, Color.RED)
		swipe_container.setOnRefreshListener(this)
		// A pull of 200 pixels starts a refresh, and the indicator comes to rest 200 pixels from
		// the top.
		swipe_container.setDistanceToTriggerSync(200)
		swipe_container.setProgressViewEndTarget(false, 200)
		cardBag.setOnClickListener {
			if (filterMoreClick(it)) {
				openActivity(BankCardMangerActivity::class.java)
			}
		}

		transAuth.setOnClickListener {
			if (filterMoreClick(it)) {
				openActivity(ConsumerAuthenticationListActivity::class.java)
			}
		}

		realAuth.setOnClickListener {
			if (filterMoreClick(it)) {
				openActivity(MagneticStripeCardsActivity::class.java)
			}
		}

		// Unlike the other entries, this one makes a network request and opens a chat session
		// instead of starting an activity.
		aiServer.setOnClickListener {
			if (filterMoreClick(it)) {
				requestCustomerService()
			}
		}

		withdraw.setOnClickListener {
			if (filterMoreClick(it)) {
				openActivity(WalletWithdrawalsDoingActivity::class.java)
			}
		}

		withdraw_record.setOnClickListener {
			if (filterMoreClick(it)) {
				openActivity(WithdrawRecordActivity::class.java)
			}
		}

		wallet_details.setOnClickListener {
			if (filterMoreClick(it)) {
				openActivity(WalletDetailsActivity::class.java)
			}
		}
	}

	// 800 毫秒内的重复点击只响应一次，Checkable 视图不受限制
	private fun filterMoreClick(view: View): Boolean {
		val currentTimeMillis = System.currentTimeMillis()
		// A rejected click leaves the stored time unchanged. With a last click at 1000 ms, a click
		// at 1500 ms (gap 500) is ignored and one at 1801 ms passes. Checkable views pass every
		// time but still record the time.
		if (currentTimeMillis - view.getLastClickTime() > 800 || view is Checkable) {
			view.setLastClickTime(currentTimeMillis)
			return true
		}
		return false
	}

	/**
	 * Setup happens in onViewCreated instead, since the synthetic view properties need the
	 * inflated view.
	 */
	override fun initData() {}

	/**
	 * Data is not loaded here directly. It loads only when checkMerchantStatus reaches
	 * checkUndersignCardPack, or on a pull-to-refresh.
	 */
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initViews()
		initBanner()
		checkMerchantStatus()
	}

	private fun initBanner() {
		val imgList = mutableListOf<Int>()
		// The resource ids are copied into a mutable list of the type setPages takes.
		imgList.addAll(bannerImages.asIterable())
		// Only pages 0 and 1 have targets, each an HtmlViewActivity with a title and a url extra;
		// a click on any other position does nothing.
		banner.setBannerPageClickListener { _, position ->
			when(position){
				0->{
					startActivity(Intent(activity, HtmlViewActivity::class.java)
						.putExtra("title", "中国工商银行")
						.putExtra("url", "https://icbc.opapp.cn/icbc_shangdong/poster/poster.html?pid=3"))
				}
				1->{
					startActivity(Intent(activity, HtmlViewActivity::class.java)
						.putExtra("title", "云闪付")
						.putExtra("url", "https://wallet.95516.com/s/wl/webV3/activity/yhtz2ctoc/html/snsIndex.html?r=f67f7a6040cdc5c3decdcd6c3d31196e&code=ctoc00000000015&channel=7"))
				}
			}
		}
		// start comes last, after the pages, looping and the 5000 ms delay between pages are set.
		banner.setPages(imgList, HolderCreator<BannerViewHolder> { BannerViewHolder() })
		banner.setCanLoop(true)
		banner.setDelayedTime(5000)
		banner.start()
	}

	/**
	 * createView stores the ImageView that bindView later fills, so createView must run on a
	 * holder before bindView.
	 */
	class BannerViewHolder : ViewHolder<Int> {

		private var imageView: ImageView? = null

		override fun createView(context: Context): View {
			// 返回页面布局文件
			val view = LayoutInflater.from(context).inflate(R.layout.item_home_page_banner, null)
			imageView = view.findViewById(R.id.banner_image) as ImageView
			return view
		}

		/**
		 * data is a drawable resource id. Picasso loads it with both memory and network caches
		 * skipped, and a null id leaves the image unchanged.
		 */
		override fun bindView(context: Context, position: Int, data: Int?) {
			data?.let {
				//数据绑定
				Picasso.with(context)
					.load(it)
					.memoryPolicy(MemoryPolicy.NO_CACHE)
					.networkPolicy(NetworkPolicy.NO_CACHE)
					.into(imageView)
			}
		}

	}

	private fun requestCustomerService() {
		// The observer only overrides onSuccess, so a successful response is the only path that
		// reaches handleServiceGroup.
		executeRequest(NetWorks.GetCustomerServiceGroupId(null,
				object : CommDataObserver<ServiceGroupBean>(activity) {
					override fun onSuccess(serviceGroupBean: ServiceGroupBean) {
						handleServiceGroup(serviceGroupBean)
					}
				}
		))
	}

	private fun handleServiceGroup(serviceGroupBean: ServiceGroupBean) {
		// All three of groupId, merchName and merchNo must be non-empty; if any one is empty, the
		// user gets the toast and no chat opens.
		if (!StringUtils.isEmpty(serviceGroupBean.groupId) && !StringUtils.isEmpty(serviceGroupBean.merchName) && !StringUtils.isEmpty(serviceGroupBean.merchNo)) {
			val info = Information()
			info.appkey = "YOUR_SOBOT_APP_KEY"
			// The merchant number is the chat user id and the merchant name serves as both the
			// user name and the real name.
			info.uid = serviceGroupBean.merchNo
			info.uname = serviceGroupBean.merchName
			info.realname = serviceGroupBean.merchName
			info.setUseRobotVoice(false)
			info.initModeType = 3
			// The service group id becomes the skill set, which selects the service group the chat
			// is sent to.
			info.skillSetId = serviceGroupBean.groupId

			//自定义信息
			val customInfo = HashMap<String, String>().apply {
				// The five entries are keyed by fixed Chinese labels and carry the response's
				// values unchanged.
				val merchNo = serviceGroupBean.merchNo
				this["900商户号"] = merchNo

				val companyName = serviceGroupBean.companyName
				this["分公司名称"] = companyName

				val companyNo = serviceGroupBean.companyNo
				this["分公司编码"] = companyNo

				val companyTel = serviceGroupBean.companyTel
				this["分公司手机号"] = companyTel

				val companyEmail = serviceGroupBean.companyEmail
				this["分公司邮箱"] = companyEmail
			}
			info.customInfo = customInfo
			SobotApi.startSobotChat(this@HomePageFragment.activity, info)
		} else {
			showToast("当前无客服在线")
		}
	}

	/**
	 * The check reads the global AppState.merchantInfo, not the merchantInfo field that
	 * checkMerchantStatus fills in this fragment.
	 */
	override fun onRefresh() {
		// A registered user whose isRegistered is "0" gets no reload on pull-to-refresh, only the
		// spinner stops. Everyone else reloads all four queries.
		if (AppState.merchantInfo != null && AppState.merchantInfo.isRegisteredUser == "1") {
			if (AppState.merchantInfo.isRegistered != "0") {
				loadAllData()
			} else {
				showRefreshing(false)
			}
			return
		}
		loadAllData()
	}


	/**
	 * The four requests are sent one after another without waiting, so their responses can return
	 * in any order. The shared fields let the two transaction handlers tolerate this.
	 */
	private fun loadAllData() {
		loadTransactionPos()
		loadTransactionCode()
		loadIntegralTransFee()
		loadAccountWallet()
	}

	/**
	 * 交易统计-刷卡交易总笔数和金额
	 */
	private fun loadTransactionPos() {
		val params = HashMap<String, String>()
		// Start and end are both today's date, so the query covers one day; the other two dated
		// queries use the same range.
		params["transDateStart"] = StringUtils.getDataTime("yyyyMMdd")
		params["transDateEnd"] = StringUtils.getDataTime("yyyyMMdd")
		executeRequest(
				NetWorks.CustTransactionPos(params,
					object : CommDataObserver<CustTransactionPos>(true, activity) {
						override fun onSuccess(custTransactionPos: CustTransactionPos) {
							handleTransactionPos(custTransactionPos)
						}

						// Each of the four requests stops the spinner on either completion or
						// error, so the spinner stops as soon as the first of them finishes.
						override fun onComplete() {
							super.onComplete()
							showRefreshing(false)
						}

						override fun onErrorOprate(commonData: CommonData) {
							super.onErrorOprate(commonData)
							showRefreshing(false)
						}
					}))
	}


	@SuppressLint("SetTextI18n")
	private fun handleTransactionPos(custTransactionPos: CustTransactionPos) {
		// An empty count or amount, as judged by StringUtils.isEmpty, counts as zero.
		posCount = if (StringUtils.isEmpty(custTransactionPos.posAcount)) 0 else Integer.parseInt(custTransactionPos.posAcount)
		posAmount = if (StringUtils.isEmpty(custTransactionPos.posAmount)) 0.0 else java.lang.Double.parseDouble(custTransactionPos.posAmount)
		// splitAmount is applied to both the combined and the card-only amount, and its first two
		// elements are joined with a dot before formatting.
		val splitAmount = StringUtils.splitAmount(posAmount + codeAmount)
		val splitAmount1 = StringUtils.splitAmount(posAmount)
		// The views are written only while the host activity is not finishing; otherwise the
		// fields are still updated.
		if (!(activity!!.isFinishing)) {
			jiaoyi_bi.text = "" + (posCount + codeCount)
			jiaoyi_pos.text = StringUtils.formatAmount(splitAmount1[0] + "." + splitAmount1[1])
			jiaoyi_jine.text = StringUtils.formatAmount(splitAmount[0] + "." + splitAmount[1])
		}
	}

	/**
	 * 交易统计-扫码交易总笔数和金额
	 */
	private fun loadTransactionCode() {
		val params = HashMap<String, String>()
		params["transDateStart"] = StringUtils.getDataTime("yyyyMMdd")
		params["transDateEnd"] = StringUtils.getDataTime("yyyyMMdd")
		executeRequest(
				NetWorks.CustTransactionCode(params,
					object : CommDataObserver<CustTransactionCode>(true, activity) {
						override fun onSuccess(custTransactionCode: CustTransactionCode) {
							handleTransactionCode(custTransactionCode)
						}

						override fun onComplete() {
							super.onComplete()
							showRefreshing(false)
						}

						override fun onErrorOprate(commonData: CommonData) {
							super.onErrorOprate(commonData)
							showRefreshing(false)
						}
					}))
	}

	/**
	 * This mirrors handleTransactionPos for QR-code transactions, writing the code view and the
	 * shared totals.
	 */
	private fun handleTransactionCode(custTransactionCode: CustTransactionCode) {
		codeCount = if (StringUtils.isEmpty(custTransactionCode.codeAcount)) 0 else Integer.parseInt(custTransactionCode.codeAcount)
		codeAmount = if (StringUtils.isEmpty(custTransactionCode.codeAmount)) 0.0 else java.lang.Double.parseDouble(custTransactionCode.codeAmount)
		val splitAmount = StringUtils.splitAmount(posAmount + codeAmount)
		val splitAmount1 = StringUtils.splitAmount(codeAmount)
		if (!(activity!!.isFinishing)) {
			jiaoyi_bi.text = "" + (posCount + codeCount)
			code.text = StringUtils.formatAmount(splitAmount1[0] + "." + splitAmount1[1])
			jiaoyi_jine.text = StringUtils.formatAmount(splitAmount[0] + "." + splitAmount[1])
		}
	}

	/**
	 * 积分交易费用
	 */
	private fun loadIntegralTransFee() {
		val params = HashMap<String, String>()
		params["transDateStart"] = StringUtils.getDataTime("yyyyMMdd")
		params["transDateEnd"] = StringUtils.getDataTime("yyyyMMdd")
		executeRequest(
				NetWorks.integralTransFee(params,
					object : CommDataObserver<IntegralTransFee>(true, activity) {
						override fun onSuccess(integralTransFee: IntegralTransFee) {
							handleIntegralFee(integralTransFee)
						}

						override fun onComplete() {
							super.onComplete()
							showRefreshing(false)
						}

						override fun onErrorOprate(commonData: CommonData) {
							super.onErrorOprate(commonData)
							showRefreshing(false)
						}
					}))
	}

	@SuppressLint("SetTextI18n")
	private fun handleIntegralFee(integralTransFee: IntegralTransFee) {
		if (!(activity!!.isFinishing)) {
			// The integral amount string goes straight to formatAmount, without being parsed or
			// split.
			jifen.text = StringUtils.formatAmount(integralTransFee.integralAmt)
		}
	}

	private fun loadAccountWallet() {
		executeRequest(NetWorks.QueryAccountWallet(null, object :
			CommDataObserver<QueryAccountWallet>(true, activity) {
			override fun onSuccess(queryAccountWallet: QueryAccountWallet) {
				handleAccountWallet(queryAccountWallet)
			}

			override fun onComplete() {
				super.onComplete()
				showRefreshing(false)
			}

			override fun onErrorOprate(commonData: CommonData) {
				super.onErrorOprate(commonData)
				showRefreshing(false)
			}
		}))
	}

	@SuppressLint("SetTextI18n")
	private fun handleAccountWallet(queryAccountWallet: QueryAccountWallet) {
		// The balances are parsed before any view is written. A non-numeric balance throws, the
		// exception is caught and printed, and all four wallet views keep their old text. For
		// example, "12.30" and "7.70" give a total of 20.0.
		try {
			// These locals shadow the transaction amount fields, which this method leaves
			// untouched.
			val posAmount = queryAccountWallet.posWalletBalance
			val codeAmount = queryAccountWallet.qrCodeWalletWalletBalance
			val amount = posAmount.toDouble() + codeAmount.toDouble()
			val splitAmount = StringUtils.splitAmount(amount)
			wallet_jine.text = StringUtils.formatAmount(splitAmount[0] + "." + splitAmount[1])
			wallet_pos.text = posAmount
			wallet_code.text = codeAmount
			wallet_jifen.text = queryAccountWallet.walletBalance
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	fun showRefreshing(flag: Boolean) {
		// The synthetic property is null once the fragment's view is gone, so a late response does
		// not touch a missing view.
		if (swipe_container != null) {
			swipe_container.isRefreshing = flag
		}
	}

	/**
	 * 检测商户状态
	 */
	private fun checkMerchantStatus() {
		// The order of the checks matters. For a registered user, isRegistered "0" wins over
		// isInitialPwd "1". Only a registered user with neither condition starts the card check
		// and location updates. Any user whose isRegisteredUser is not "1" goes through the
		// apply-progress query instead.
		MerchantManager.getInstance().fetchMerchantInformation(this.activity,
				object : ResultCallback<MerchantInformation> {


					override fun onResult(merchantInformation: MerchantInformation) {
						setMerchantInfo(merchantInformation)
						when {
							merchantInformation.isRegisteredUser == "1" -> //是注报用户
								when {
									merchantInformation.isRegistered == "0" -> //未注报
										verifyComparison()

									merchantInformation.isInitialPwd == "1" -> startActivity(Intent(this@HomePageFragment.activity, ModifyPasswordActivity::class.java)
											.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
											.putExtra("isInitialPwd", true))

									else //加载数据
									-> {
										checkUndersignCardPack()
										MerchantManager.getInstance().startLocationUpdate(this@HomePageFragment.activity)
									}
								}
							else //未注报
							-> queryApplyProgress()
						}
					}
				})
	}

	@SuppressLint("SimpleDateFormat")
	private fun verifyComparison() {
		val params = HashMap<String, String>()
		// queryDay is today's date in the device's default time zone, in the form yyyyMMdd.
		val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
		params["queryDay"] = simpleDateFormat.format(Date())
		executeRequest(NetWorks.isAllowComparation(params, object : CommDataObserver<ComparationTimes>(activity) {
			override fun onSuccess(comparationTimes: ComparationTimes) {
				handleComparison(comparationTimes)
			}
		}))
	}

	/**
	 * 处理结果
	 */
	private fun handleComparison(comparationTimes: ComparationTimes) {
		// The allowed comparison count is saved under "isLive" and the stored add-info data is
		// cleared before face recognition opens.
		NorroVanApplication.getSPInstance().put("isLive", comparationTimes.comparationTimes)
		MerchantNewAddInfo.getAddInfo().clearAddinfoData()
		startActivity(Intent(this@HomePageFragment.activity, FaceRecognitionActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

	}

	/**
	 * 商户资料审批状态查询
	 */
	private fun queryApplyProgress() {
		executeRequest(NetWorks.ApplyProgressQuery(null, object : CommDataObserver<ApplyProgressQuery>(activity) {
			override fun onSuccess(applyProgressQuery: ApplyProgressQuery) {
				handleApplyProgress(applyProgressQuery)
			}
		}))
	}

	/**
	 * 处理结果
	 */
	private fun handleApplyProgress(applyProgressQuery: ApplyProgressQuery) {
		// Only "2", an unlisted value or a null value leads on to the card check and data loading.
		// "1" shows only a toast, while "3" and "4" open onboarding screens without loading data.
		val auditOperation = applyProgressQuery.auditOperation
		if (auditOperation != null) {
			when (auditOperation) {
				"1" -> showToast("信息待审核！")
				"2" -> checkUndersignCardPack()
				"3" -> startActivity(Intent(this@HomePageFragment.activity, MerchanBankCardActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
				"4" -> startActivity(Intent(this@HomePageFragment.activity, MerchantAddNetActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

				else //加载数据
				-> checkUndersignCardPack()
			}
		} else {
			checkUndersignCardPack()
		}
	}

	/**
	 * 检测信用卡是否过期
	 */
	private fun checkUndersignCardPack() {
		// The map is signed with the device id while it holds only cardPackType. The sign entry is
		// added afterwards, so it is not part of its own signed input.
		val map = HashMap<String, String>().apply {
			this["cardPackType"] = "0"
		}
		val sign = EncryptUtil.sign(AppState.getDeviceId(), map)!!
		map["sign"] = sign
		executeRequest(NetWorks.GetUndersignCardPack(map, object : CommDataObserver<UndersignCardPack>(activity) {
			// Every card is scanned with no early exit. Any card whose status is "1" sets the
			// flag, and the data loads afterwards either way.
			override fun onSuccess(undersignCardPacks: List<UndersignCardPack>) {
				for (i in undersignCardPacks.indices) {
					val cardStatus = undersignCardPacks[i].cardStatus
					if (cardStatus != null && cardStatus == "1") {
						needReauth = true
					}

				}
				loadAllData()
			}

			// This relies on onComplete following onSuccess, so the dialog check sees the flag as
			// set by the scan. If the request fails, the dialog still appears when an earlier
			// check had set the flag.
			override fun onComplete() {
				super.onComplete()
				showCardExpireDialog()
			}


		}))
	}

	/**
	 * 提示信用卡过期
	 */
	private fun showCardExpireDialog() {
		// The dialog appears only when the flag is set. Confirming opens the card manager, the
		// same screen the cardBag entry opens.
		if (needReauth) {
			DialogUtils.showConfirmDialogWithText(activity, "提示",
					"尊敬的用户\n你好，你的信用卡认证即将过期，请在11月30日之前重新认证，否则将您的日结消费额度降为0，影响当天资金到账。",
					"重新认证", ConfirmDialog.OnConfirmClickListener { startActivity(Intent(activity, BankCardMangerActivity::class.java)) })
		}
	}

	fun setMerchantInfo(merchantInfo: MerchantInformation) {
		this.merchantInfo = merchantInfo
	}

	/**
	 * In this class, this setter is the only way to clear the flag once a card check has set it.
	 */
	fun setNeedReauth(needReauth: Boolean) {
		this.needReauth = needReauth
	}
}
