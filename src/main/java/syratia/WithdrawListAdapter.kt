/*
 * Fills withdraw_list_item rows from RedPacketProgress items by handing each item to the binding
 * and then setting tvHint. Because tvHint is written in both branches, a recycled row never keeps
 * the hint from the item it showed before.
 */
package syratia

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.elraro.charge.R
import com.qihoo.utils.LogUtil
import com.qihoo360.crazyidiom.common.model.RedPacketProgress

class WithdrawListAdapter(context: Context) : BindingListAdapter<ItemWithdrawListBinding, RedPacketProgress>(context) {

    override fun getLayoutId(): Int {
        return R.layout.withdraw_list_item
    }

    override fun bindItem(holder: BindingViewHolder<ItemWithdrawListBinding>, position: Int) {
        val item = items[position]
        LogUtil.e("WithdrawListAdapter", item.toString())
        holder.binding.setItem(item)
        // Only types 300 and 400 get the coloured hint; for other types, tvHint is cleared.
        if (item.type == 300 || item.type == 400) {
            val format = context.getString(R.string.withdraw_hint, item.shortDifferenceCoin)
            val builder = SpannableString(format)
            // The colour starts at index 2 and spans as many characters as shortDifferenceCoin has
            // when printed. For example, 15 colours indexes 2 and 3. This only hits the number if
            // withdraw_hint puts it right after a two-character prefix.
            builder.setSpan(
                ForegroundColorSpan(Color.parseColor("#fc3e05")), 2,
                2 + item.shortDifferenceCoin.toString().length, 0
            )
            holder.binding.tvHint.setText(builder)
        } else {
            holder.binding.tvHint.setText("")
        }
    }
}
