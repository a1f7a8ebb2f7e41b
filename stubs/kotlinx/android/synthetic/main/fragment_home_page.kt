// Stands for the view accessors the old Kotlin Android Extensions generated for
// res/layout/fragment_home_page.xml (HomePageFragment.kt), written out for the ids the code uses.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_home_page

import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.View
import android.widget.TextView
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.ui.view.mzbanner.MZBannerView

/**
 * Throws when the fragment has no view, where the Kotlin Android Extensions accessors give null;
 * nor does this stub cache found views as they do.
 */
private fun <T : View> Fragment.find(id: Int): T = view!!.findViewById(id)

val Fragment.swipe_container: SwipeRefreshLayout get() = find(R.id.swipe_container)
val Fragment.banner: MZBannerView get() = find(R.id.banner)
val Fragment.cardBag: View get() = find(R.id.cardBag)
val Fragment.transAuth: View get() = find(R.id.transAuth)
val Fragment.realAuth: View get() = find(R.id.realAuth)
val Fragment.aiServer: View get() = find(R.id.aiServer)
val Fragment.withdraw: View get() = find(R.id.withdraw)
val Fragment.withdraw_record: View get() = find(R.id.withdraw_record)
val Fragment.wallet_details: View get() = find(R.id.wallet_details)
val Fragment.jiaoyi_bi: TextView get() = find(R.id.jiaoyi_bi)
val Fragment.jiaoyi_pos: TextView get() = find(R.id.jiaoyi_pos)
val Fragment.jiaoyi_jine: TextView get() = find(R.id.jiaoyi_jine)
val Fragment.code: TextView get() = find(R.id.code)
val Fragment.jifen: TextView get() = find(R.id.jifen)
val Fragment.wallet_jine: TextView get() = find(R.id.wallet_jine)
val Fragment.wallet_pos: TextView get() = find(R.id.wallet_pos)
val Fragment.wallet_code: TextView get() = find(R.id.wallet_code)
val Fragment.wallet_jifen: TextView get() = find(R.id.wallet_jifen)
