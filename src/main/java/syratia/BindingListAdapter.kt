/*
 * Generic RecyclerView adapter over its own item list, with one data-binding layout per row.
 * Subclasses supply getLayoutId and bindItem. onCreateViewHolder inflates that layout into a
 * BindingViewHolder. onBindViewHolder calls bindItem, applies the bindings at once, then sets a
 * click handler that reports the item and its position.
 */
package syratia

import android.content.Context
import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class BindingListAdapter<T : ViewDataBinding, E>(
    val context: Context
) : RecyclerView.Adapter<BindingViewHolder<T>>() {

    val items: MutableList<E> = mutableListOf()
    private var clickListener: ((item: E, position: Int) -> Unit)? = null

    /**
     * The elements of newItems are copied into items rather than the list being kept, and every
     * row is then refreshed.
     */
    @JvmName("setItems")
    fun setItems(newItems: List<E>) {
        this.items.clear()
        this.items.addAll(newItems)
        notifyDataSetChanged()
    }

    fun setClickListener(clickListener: ((item: E, position: Int) -> Unit)?) {
        this.clickListener = clickListener
    }

    //绑定定义viewModel
    abstract fun bindItem(holder: BindingViewHolder<T>, position: Int)

    abstract fun getLayoutId(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<T> {
        val inflater = LayoutInflater.from(context)
        val binding: T = DataBindingUtil.inflate(inflater, getLayoutId(), parent, false)
        return BindingViewHolder(binding)
    }

    open fun getItemView(holder: BindingViewHolder<T>): View {
        return holder.itemView
    }

    override fun onBindViewHolder(holder: BindingViewHolder<T>, position: Int) {
        bindItem(holder, position)
        // Without this call, values set in bindItem would only be applied on the next frame, so a
        // recycled row could briefly show the old item.
        holder.binding.executePendingBindings()
        // The listener is read when the click happens, so setClickListener also works for rows
        // that are already bound. The position is the one captured when the row was bound.
        getItemView(holder).setOnClickListener {
            clickListener?.let {
                it.invoke(items[position], position)
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
