/*
 * Shows chat messages in a RecyclerView, picking one of three row layouts per message and letting
 * unopened red-packet rows open a reward dialog. Rows live in an in-memory list: addItem appends
 * to it without duplicates, replaceItems overwrites it, and every change redraws the whole list.
 * getItemViewType picks the layout, onCreateViewHolder inflates it, and onBindViewHolder fills in
 * text and avatar and, for red packets, the opened or unopened look. When the dialog reports a
 * reward, the row is marked open, written back through ChatDatabase and redrawn.
 */
package syratia

import com.bumptech.glide.request.RequestOptions
import android.app.Activity
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.elvotro.crazyidiom.home_info.R
import com.elvotro.crazyidiom.home_info.StatsHelper
import com.elvotro.crazyidiom.home_info.data.ChatDatabase
import com.elraro.charge.ui.RedPacketDialog
import com.qihoo.utils.DisplayUtils
import com.qihoo360.crazyidiom.common.model.ChatInfoModel

/**
 *
 * 聊室天Adapter
 * <p>
 *
 *
 */
class ChatAdapter(private val context: Context) : RecyclerView.Adapter<ChatAdapter.ChatViewHolder>() {
    /**
     * Display order is the order rows were added or replaced; the adapter keeps its own list and
     * never reads the database to draw.
     */
    private val items: MutableList<ChatInfoModel>

    init {
        items = ArrayList()
    }

    fun addItem(data: ChatInfoModel) {
        // Both contains and the LinkedHashSet below rely on ChatInfoModel's equals and hashCode;
        // an item equal to one already shown is ignored and no refresh happens.
        if (items != null && !items.contains(data)) {
            items.add(data)
            // Copying through a LinkedHashSet keeps the first-seen order and drops any later
            // duplicate, then the list is refilled from it.
            val uniqueSortedResults: LinkedHashSet<ChatInfoModel> = LinkedHashSet()
            uniqueSortedResults.addAll(items)
            items.clear()
            items.addAll(uniqueSortedResults)
            notifyDataSetChanged()
        }
    }

    /**
     * The rows are copied, so later changes to addDatas do not reach the adapter; an empty list
     * clears the screen.
     */
    fun replaceItems(addDatas: List<ChatInfoModel>) {
        items.clear()
        items.addAll(addDatas)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(chatViewHolder: ChatViewHolder, position: Int) {
        val chatInfoModel: ChatInfoModel = items.get(position)
        chatViewHolder.descView?.setText(chatInfoModel.content)
        chatViewHolder.titleView?.setText(chatInfoModel.name)
        // The avatar loads with its corners rounded by 8 dp converted to pixels; a failed load
        // shows the default avatar drawable.
        chatViewHolder.iconView?.let {
            Glide.with(context)
                .load(
                    chatInfoModel.avatar
                )
                .apply(
                    RequestOptions().transform(RoundedCorners(DisplayUtils.dpToPx(context, 8f)))
                        .error(R.drawable.chat_avatar_default)
                ).into(it)
        }
        // 2 is RED_PACKET, which getItemViewType returns for non-owner rows with chatType 1.
        if (getItemViewType(position) == 2) {
            val params: ViewGroup.LayoutParams? = chatViewHolder.badgeView?.getLayoutParams()
            chatViewHolder.badgeView?.setBackgroundResource(if (items.get(position).isOpen) R.drawable.chat_red_opened else R.drawable.chat_red_unopened)
            // Drawable alpha runs from 0 to 255, so an opened packet's background is drawn at
            // 102/255, about 40 percent.
            chatViewHolder.containerLayout?.background?.setAlpha(if (items.get(position).isOpen) 102 else 255)
            chatViewHolder.containerLayout?.isClickable = items.get(position).isOpen
            chatViewHolder.descView?.setText(if (items.get(position).isOpen) "已领取" else chatInfoModel.content)
            //set click listener for open
            chatViewHolder.containerLayout?.setOnClickListener {
                // The listener reads isOpen at click time, so a packet opened after binding does
                // not open the dialog again.
                if (!items.get(position).isOpen) {
                    StatsHelper.report("red_packet_click", "click")
                    StatsReporter.onEvent("ZS_jscdn_red_click")
                    showRedPacketDialog(chatInfoModel, position)
                }
            }
        }
    }

    fun reportCoinSuccess(attr: String) {
        val map: HashMap<String, String?> = HashMap<String, String?>()
        map.put("action", "return")
        map.put("attr", attr)
        StatsReporter.reportEvent("ZS_jscdn_coin_success", map)
    }

    /**
     * context must be an Activity or the cast throws; position is the index captured when the row
     * was bound, and the callback updates the item at that index.
     */
    fun showRedPacketDialog(chatInfoModel: ChatInfoModel, position: Int) {
        val dialog =
            RedPacketDialog.create(context as Activity)
                .setRewardType("c_gen_pop")
                .build()
        dialog.setCallback(object : RedPacketDialog.RewardCallback {
            override fun onRewardGranted() {
                reportCoinSuccess("group")
                // The flag is set before the database update, so the stored row and the redrawn
                // row both show the packet as opened.
                items.get(position).isOpen = true
                ChatDatabase.instance.chatDao().updateChats(items.get(position))
                notifyDataSetChanged()
            }
        })
        dialog.show()
    }

    /**
     * isOwner is checked first, so an owner's message never shows as a red packet whatever its
     * chatType.
     */
    override fun getItemViewType(position: Int): Int {
        val item: ChatInfoModel = items.get(position)
        return if (item.isOwner) {
            OWNER_CHAT
        } else if (item.chatType == 1) {
            RED_PACKET
        } else {
            OTHER_CHAT
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChatViewHolder {
        // Every value getItemViewType returns has a branch here; any other viewType would leave
        // view unassigned and throw when it is read.
        lateinit var view: View
        when (viewType) {
            RED_PACKET -> view = LayoutInflater.from(context)
                .inflate(R.layout.chat_item_red_packet, viewGroup, false)
            OWNER_CHAT -> view = LayoutInflater.from(context)
                .inflate(R.layout.chat_item_owner, viewGroup, false)
            OTHER_CHAT -> view = LayoutInflater.from(context)
                .inflate(R.layout.chat_item_other, viewGroup, false)
        }
        return ChatViewHolder(view)
    }

    /**
     * Each of the three layouts must contain all five ids; a missing one makes the cast throw when
     * the holder is created.
     */
    class ChatViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView?
        var titleView: TextView?
        var descView: TextView?
        var containerLayout: ConstraintLayout?
        var badgeView: ImageView?
        init {
            iconView = itemView.findViewById<View>(R.id.j) as ImageView
            titleView = itemView.findViewById<View>(R.id.k) as TextView
            descView = itemView.findViewById<View>(R.id.g) as TextView
            containerLayout = itemView.findViewById<View>(R.id.e) as ConstraintLayout
            badgeView = itemView.findViewById<View>(R.id.d) as ImageView
        }
    }

    /**
     * View-type codes returned by getItemViewType; RED_PACKET must stay 2 to match the literal
     * check in onBindViewHolder.
     */
    companion object {
        const val RED_PACKET: Int = 2
        const val OWNER_CHAT: Int = 1
        const val OTHER_CHAT: Int = 3
    }
}
