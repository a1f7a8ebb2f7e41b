// Stands for the view accessors the old Kotlin Android Extensions generated for
// res/layout/fragment_query.xml (QueryFragment.kt), written out for the ids the code uses.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_query

import android.support.v4.app.Fragment
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ListView
import android.widget.TextView
import com.norrovan.chanpay.qianketong.R
import com.norrovan.chanpay.qianketong.ui.view.RefreshLayout
import com.norrovan.chanpay.qianketong.ui.view.TopView

/**
 * view!! throws while the fragment has no view, where the Kotlin Android Extensions accessors
 * return null, and each access finds the view again instead of reading their per-fragment cache.
 */
private fun <T : View> Fragment.find(id: Int): T = view!!.findViewById(id)

val Fragment.top_view: TopView get() = find(R.id.top_view)
val Fragment.error_404: View get() = find(R.id.error_404)
val Fragment.no_data: View get() = find(R.id.no_data)
val Fragment.order_list_refresh: RefreshLayout get() = find(R.id.order_list_refresh)
val Fragment.code_total_list: ListView get() = find(R.id.code_total_list)
val Fragment.droptype_list: ListView get() = find(R.id.droptype_list)
val Fragment.drop_date_f: View get() = find(R.id.drop_date_f)
val Fragment.drop_type_f: View get() = find(R.id.drop_type_f)
val Fragment.drop_date_view: View get() = find(R.id.drop_date_view)
val Fragment.drop_type_view: View get() = find(R.id.drop_type_view)
val Fragment.mask_view: View get() = find(R.id.mask_view)
val Fragment.viewTime: View get() = find(R.id.viewTime)
val Fragment.viewType: View get() = find(R.id.viewType)
val Fragment.drop_date: CheckedTextView get() = find(R.id.drop_date)
val Fragment.drop_type: CheckedTextView get() = find(R.id.drop_type)
val Fragment.tv_today: TextView get() = find(R.id.tv_today)
val Fragment.days: TextView get() = find(R.id.days)
val Fragment.start_day: TextView get() = find(R.id.start_day)
val Fragment.start_year: TextView get() = find(R.id.start_year)
val Fragment.end_day: TextView get() = find(R.id.end_day)
val Fragment.end_year: TextView get() = find(R.id.end_year)
val Fragment.left: View get() = find(R.id.left)
val Fragment.right: View get() = find(R.id.right)
val Fragment.ok: Button get() = find(R.id.ok)
