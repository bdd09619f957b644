/*
 * Fills withdraw_record_item rows by logging each ApiResult.WithdrawRecord's state and handing the
 * item to the binding. The item list, clicks and inflation all come from BindingListAdapter.
 */
package syratia

import android.content.Context
import com.elraro.charge.R
import com.qihoo.utils.LogUtil

class WithdrawRecordAdapter(context: Context) : BindingListAdapter<ItemWithdrawRecordBinding, ApiResult.WithdrawRecord>(context) {

    override fun getLayoutId(): Int {
        return R.layout.withdraw_record_item
    }

    override fun bindItem(holder: BindingViewHolder<ItemWithdrawRecordBinding>, position: Int) {
        val item = items[position]
        LogUtil.e("WithdrawRecordAdapter", "data state:" + item.state)
        holder.binding.setItem(item)
    }
}
