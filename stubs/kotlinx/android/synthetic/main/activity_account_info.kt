// Stands for the view accessors the old Kotlin Android Extensions generated for
// res/layout/activity_account_info.xml (mine/AccountInfoActivity.kt), written out for the ids the
// code uses.
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_account_info

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.norrovan.chanpay.qianketong.R

/**
 * Looks the view up again on each access, unlike the Kotlin Android Extensions accessors, which
 * cache found views per activity.
 */
private fun <T : View> Activity.find(id: Int): T = findViewById(id)

val Activity.group: RadioGroup get() = find(R.id.group)
val Activity.gong: RadioButton get() = find(R.id.gong)
val Activity.si: RadioButton get() = find(R.id.si)
val Activity.cardNo: EditText get() = find(R.id.cardNo)
val Activity.bankName: TextView get() = find(R.id.bankName)
val Activity.mobile: EditText get() = find(R.id.mobile)
val Activity.idCard: EditText get() = find(R.id.idCard)
val Activity.dateBegin: TextView get() = find(R.id.dateBegin)
val Activity.dateEnd: TextView get() = find(R.id.dateEnd)
val Activity.area_name: TextView get() = find(R.id.area_name)
val Activity.rlArea: View get() = find(R.id.rlArea)
val Activity.rlBank: View get() = find(R.id.rlBank)
val Activity.rlDateBegin: View get() = find(R.id.rlDateBegin)
val Activity.rlDateEnd: View get() = find(R.id.rlDateEnd)
val Activity.commit: Button get() = find(R.id.commit)
