/*
 * Shows the chat list. It loads recent messages from ChatDatabase, removes duplicates and deletes
 * older rows from the table. It then adds messages the user types and messages that arrive as
 * ChatChangeEvent. While the fragment is visible, a check repeats every 30 seconds: it writes the
 * visibility to ChatVisibility, and if the video ad config has an ecpm of at least 100, it sets
 * the chat service state to 1. initView creates chatAdapter before registering on EventBus, so
 * chatChange never runs before the adapter exists.
 */
package com.elvotro.crazyidiom.home_info

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import syratia.ChatAdapter
import syratia.ChatChangeEvent
import syratia.ChatVisibility
import syratia.Router
import syratia.StatsReporter
import com.alibaba.android.arouter.facade.annotation.Route
import com.elvotro.crazyidiom.home_info.data.ChatDatabase
import com.elraro.charge.interfaces.IChatService
import com.elraro.charge.widgets.GoldCoinInfoBar
import com.qihoo.utils.KeyboardUtils
import com.qihoo.utils.LogUtil
import com.qihoo.utils.ThreadUtils
import com.qihoo360.crazyidiom.ad.AdSdkManager
import com.qihoo360.crazyidiom.base.fragment.BaseFragment
import com.qihoo360.crazyidiom.common.model.ChatInfoModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/home_info/ChatFragment")
class ChatFragment : BaseFragment() {

    companion object

    /**
     * The runnable posts itself again only while the fragment is visible. Once it finds the
     * fragment hidden, finishing or detached, it stops, and only scheduleVisibilityCheck starts it
     * again.
     */
    private val visibilityChecker = object : Runnable {
        override fun run() {
            if (LogUtil.isDebug()) {
                LogUtil.debug("adCacheId", "isVisible===" + this@ChatFragment.isVisible)
            }

            // activity is checked for null before the !!, so a fragment without an activity counts
            // as not visible instead of throwing.
            val isVisible = activity != null && !activity!!.isFinishing && !isDetached && this@ChatFragment.isVisible
            ChatVisibility.visible = isVisible

            if (isVisible) {
                val adConfig = AdSdkManager.getInstance().getAdConfig("video")
                // With no config, or an ecpm below 100, the trigger is skipped, but the check
                // still repeats.
                if (adConfig != null && adConfig.ecpm >= 100) {
                    triggerChatService()
                }

                ThreadUtils.postDelayed(this, 30 * 1000L)
            }
        }
    }

    private fun scheduleVisibilityCheck() {
        ThreadUtils.postDelayed(visibilityChecker, 0)
    }

    private fun initCoinBar() {
        view!!.findViewById<GoldCoinInfoBar>(R.id.h)!!.apply {
            setShowType(3)
        }
    }

    private fun triggerChatService() {
        // The cast throws an exception if navigation returns null or an object that is not an
        // IChatService.
        val chatService = Router.getInstance().build("/home_info/IChatService").navigation() as IChatService
        chatService.setChatState(1)
    }

    private lateinit var chatAdapter: ChatAdapter
    private lateinit var layoutManager: LinearLayoutManager
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatsReporter.onEvent("ZS_jscdn_red_show")
        initView()
    }

    private fun initView() {
        StatsHelper.report("packet", "show")
        layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.c)!!.layoutManager = layoutManager


        val list = ChatDatabase.instance.chatDao().getRecentChats();
        // A LinkedHashSet keeps the first of each set of equal models in its original order, so
        // duplicates are removed without changing the order. list must be mutable because it is
        // cleared and filled again.
        val linkedHashSet: LinkedHashSet<ChatInfoModel?> = LinkedHashSet()
        linkedHashSet.addAll(list)
        list.clear()
        list.addAll(linkedHashSet)

        // The recent rows come newest first; reversed, the newest is at the bottom and list[0] is
        // the oldest row shown.
        list.reverse(); // 进行反转
        chatAdapter = ChatAdapter(activity as Context)
        chatAdapter.replaceItems(list)
        // Rows older than the oldest one shown are deleted. Skipped when there is no history, since
        // list[0] would throw.
        if (list.size > 0){
            ChatDatabase.instance.chatDao().deleteChatsBefore(list[0].id)
        }
        view!!.findViewById<RecyclerView>(R.id.c)!!.adapter = chatAdapter
        (view!!.findViewById<RecyclerView>(R.id.c)!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(chatAdapter.itemCount - 1, 0);
        view!!.findViewById<ImageView>(R.id.a)!!.visibility = View.GONE

        // Registered here and unregistered in onDestroyView, so a recreated view registers once.
        EventBus.getDefault().register(this@ChatFragment)

        view!!.findViewById<TextView>(R.id.i)!!.setOnClickListener {
            // Only empty text is skipped; text made only of spaces is still sent.
            if (!TextUtils.isEmpty(view!!.findViewById<AppCompatEditText>(R.id.b)!!.text.toString())) {
                val chatInfoModel = ChatInfoModel()
                chatInfoModel.avatar = ""
                chatInfoModel.isOwner = true
                chatInfoModel.chatType = 2
                chatInfoModel.content = view!!.findViewById<AppCompatEditText>(R.id.b)!!.text.toString()
                chatInfoModel.name = "自己"
                // The message is added to the adapter, the list scrolls to it and the field is
                // cleared, and only then is it stored in the database.
                chatAdapter.addItem(chatInfoModel)
                (view!!.findViewById<RecyclerView>(R.id.c)!!.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(chatAdapter.itemCount - 1, 0);
                KeyboardUtils.hideSoftInput(activity, view!!.findViewById<AppCompatEditText>(R.id.b)!!)
                view!!.findViewById<AppCompatEditText>(R.id.b)!!.setText("")
                ChatDatabase.instance.chatDao().insertChat(chatInfoModel);
            }
        }


        // Returning false leaves the touch unconsumed, so the list still scrolls while the
        // keyboard closes.
        view!!.findViewById<RecyclerView>(R.id.c)!!.setOnTouchListener { _, _ ->
            KeyboardUtils.hideSoftInput(activity, view!!.findViewById<AppCompatEditText>(R.id.b)!!)
            false
        }

        initCoinBar()
        scheduleVisibilityCheck()
    }

    override fun getPageField() = "charge_chat"

    override fun innerViewPager(): Boolean {
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in initView, so a view that is created again registers only
        // once.
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any pending visibility check so it does not run after the fragment is destroyed.
        ThreadUtils.removeCallbacks(visibilityChecker)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chatChange(chatChangeEvent: ChatChangeEvent) {
        LogUtil.debug("chatChange===chatFragment",
                chatChangeEvent.chatInfoModel.toString() + "====chatChange= ")
        // Models that are null are ignored.
        chatChangeEvent.chatInfoModel?.let {
            chatAdapter.addItem(it)
        }
    }
}
