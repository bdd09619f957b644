/*
 * Fills a RecyclerView from ListItem objects. Each item has one of three row kinds: a title row
 * with a status icon, a count row with an icon, a name and a count, and a divider row. setItems
 * replaces the whole list and redraws it. getItemViewType passes each item's getType() to
 * onCreateViewHolder, which inflates the matching layout. ItemViewHolder then looks up only the
 * views that layout holds. While binding, title rows choose an icon and a spin from their status,
 * and report back through the optional listener when a row is running, when a spin ends, and when
 * the last row is done.
 */
package syratia

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.elraro.charge.R
import com.qihoo.utils.LogUtil

class ItemAdapter(val context: Context) : RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
    /**
     * The adapter owns this list. setItems copies entries into it, so the caller's list is never
     * kept.
     */
    private val items: MutableList<ListItem> = mutableListOf()

    /**
     * Every callback is skipped while this is null.
     */
    var listener: ItemClickListener? = null

    /**
     * viewType decides which views are looked up. Fields for views the layout lacks stay null, so
     * type 3 and unknown types get only null fields, and binding uses safe calls.
     */
    class ItemViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        val statusIcon: ImageView? = when (viewType) {
            1 -> itemView.findViewById(R.id.a0) // 仅类型1，显示状态图标
            else -> null
        }
        val titleView: TextView? = when (viewType) {
            1, 2 -> itemView.findViewById(R.id.K0) // 两种item都需要
            else -> null
        }
        val countView: TextView? = when (viewType) {
            2 -> itemView.findViewById(R.id.Q0) // 仅类型2
            else -> null
        }
        val iconView: ImageView? = when (viewType) {
            2 -> itemView.findViewById(R.id.Y) // 仅类型2，显示图标
            else -> null
        }
    }

    /**
     *
     * 启动一个旋转动画(每次旋转600ms，重复count次，-1为无限重复)
     */
    // 启动旋转动画的方法
    private fun startRotateAnimation(view: View?, count: Int, index: Int) {
        // 初始化旋转动画
        val animation = RotateAnimation(
            0f, 360f, // fromDegrees, toDegrees
            Animation.RELATIVE_TO_SELF, 0.5f, // pivotX
            Animation.RELATIVE_TO_SELF, 0.5f // pivotY
        ).apply {
            interpolator = LinearInterpolator()
            duration = 600 // 动画时长 (600 毫秒)
            // RotateAnimation plays repeatCount + 1 turns of 600 ms each. A count of 4 gives five
            // turns, about 3 s. A count of -1 repeats without end.
            repeatCount = count
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationRepeat(animation: Animation?) {}
                // Runs once the last turn ends. It reports the adapter position captured at bind
                // time, then detaches the animation from the view.
                override fun onAnimationEnd(animation: Animation?) {
                    LogUtil.e("NetworkEnhanceActivity", "动画结束")
                    listener?.onItemAnimationEnd(index)
                    view?.clearAnimation() //清除动画
                }
            })
        }
        // 开始旋转动画
        view?.startAnimation(animation)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        // The item's type is also its view type, so onCreateViewHolder and onBindViewHolder must
        // agree on the numbers 1, 2 and 3.
        return items[position].getType()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Any other viewType inflates the title layout but keeps its own number, so none of its
        // holder fields are found and nothing gets bound.
        return when (viewType) {
            1 -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.charge_item_enhance_title, parent, false), 1)
            2 -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.charge_item_enhance_count, parent, false), 2)
            3 -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.charge_item_enhance_divider, parent, false), 3)
            else -> ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.charge_item_enhance_title, parent, false), viewType)  // 默认视图类型
        }
    }

    /**
     * Rows are marked non-recyclable before binding, so a view running a spin is not reused for
     * another position.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // 设置不可复用
        holder.setIsRecyclable(false)
        items[position].let { item ->
            when (item.getType()) {
                1 -> {
                    // This cast assumes only TitleItem returns type 1. Any other class returning 1
                    // throws a ClassCastException here.
                    val titleItem = item as TitleItem
                    holder.titleView?.text = titleItem.title
                    // 根据状态设置图标
                    when (titleItem.status) {
                        0 -> {
                            holder.statusIcon?.setBackgroundResource(R.drawable.charge_enhance_running)
                            // Status 0 spins indefinitely; status 1 spins a fixed number of times
                            // and reports the row as running. Both skip rows with id -1.
                            if (titleItem.id != -1) startRotateAnimation(holder.statusIcon, -1, position)
                        }
                        1 -> {
                            holder.statusIcon?.setBackgroundResource(R.drawable.charge_enhance_running)
                            if (titleItem.id != -1) {
                                startRotateAnimation(holder.statusIcon, 4, position)
                                // This fires on every bind of the row. A rebind, such as after
                                // setItems, reports the row again and restarts the five-turn spin.
                                listener?.onItemRunning(position, titleItem.title)
                            }
                        }
                        2 -> {
                            // Completion is reported only when the done row is the last position.
                            // Done rows elsewhere only switch the icon. For a status other than 0,
                            // 1 or 2, the icon is left as the layout sets it.
                            if (position == items.size - 1) listener?.onAllItemsDone()
                            holder.statusIcon?.setBackgroundResource(R.drawable.charge_enhance_done)
                        }
                    }
                }

                2 -> {
                    val countItem = item as CountItem
                    holder.iconView?.setBackgroundResource(countItem.iconRes)
                    holder.titleView?.text = countItem.name
                    // The count gets the 项 suffix, for example a count of 5 shows as "5项".
                    holder.countView?.text = "${countItem.count}项"
                }
            }
        }
    }

    /**
     * An empty list clears the view. notifyDataSetChanged rebinds every visible row, which repeats
     * the status callbacks above.
     */
    fun setItems(newItems: List<ListItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
