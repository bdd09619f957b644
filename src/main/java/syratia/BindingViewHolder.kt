/*
 * Keeps a row's binding so adapters can reach its views, and the row view is the binding's root.
 */
package syratia

import android.databinding.ViewDataBinding
import android.support.v7.widget.RecyclerView

class BindingViewHolder<T : ViewDataBinding>(val binding: T) : RecyclerView.ViewHolder(binding.root)
