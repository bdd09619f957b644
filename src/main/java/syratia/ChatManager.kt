/*
 * Generates the chat room's automatic messages on two repeating timers on the main thread and
 * stores them. A red-packet timer fires every 50 seconds and a content timer fires at random
 * intervals; each tick reposts itself and schedules one shared change event a second later, which
 * builds the message through createChatMessage. That method inserts the message into ChatDatabase,
 * posts ChatChangeEvent and CoinChatChangeEvent on EventBus, may play a sound, and trims the
 * table. init must be called to start the timers, and unreadCount reads the stored messages on
 * demand.
 */
package syratia

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.elvotro.crazyidiom.home_info.StatsHelper
import com.elvotro.crazyidiom.home_info.data.ChatDatabase
import com.qihoo.utils.AndroidUtilsCompat
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.LogUtil
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService
import com.qihoo360.crazyidiom.common.model.ChatInfoModel
import org.greenrobot.eventbus.EventBus
import kotlin.random.Random

/**
 *
 * 聊室天消息管理类
 * <p>
 *
 *
 */
internal class ChatManager {
    private val pendingChats: MutableList<ChatInfoModel> = ArrayList()
    private val pendingReds: MutableList<ChatInfoModel> = ArrayList()
    /**
     * Each content message picks one of these amounts at random; index 3, for example, gives 500.
     */
    private val rewardAmounts = listOf(50, 100, 200, 500, 1000, 2000)
    private var chatState: Int = CHAT_RED_DOWN
    private var nickname: String? = ""
    /**
     * The handler is bound to the main looper, so every scheduled tick and every message creation
     * runs on the main thread.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_CHAT_RED_DOWN -> scheduleRedDown()

                MSG_CHAT_CHANGE_EVENT -> createChatMessage(msg.arg1)
                MSG_CHAT_CONTENT_DOWN -> scheduleContentDown()
                else -> {}
            }
        }
    }

    /**
     * Any pending change event is removed first, so a second request within the one-second delay
     * replaces the first one; init starts both timers back to back, so only the content message is
     * created on that first pass.
     */
    private fun scheduleChatChange(arg1: Int) {
        LogUtil.log("chatChange","====MSG_CHAT_CHANGE_EVENT=")
        val msg: Message = Message.obtain()
        msg.what = MSG_CHAT_CHANGE_EVENT
        msg.arg1 = arg1
        handler.removeMessages(MSG_CHAT_CHANGE_EVENT)
        handler.sendMessageDelayed(msg,1000)
    }

    private fun scheduleContentDown() {
        LogUtil.log("chatChange","====MSG_CHAT_CONTENT_DOWN=")
        handler.removeMessages(MSG_CHAT_CONTENT_DOWN)
        // nextInt(51) returns 0 to 50, so t is 70 to 120; a draw of 30 waits 100 seconds, or
        // 100000 ms.
        val t: Int = 70 + Random.nextInt(RANDOM_SMAL_RANGE)
        handler.sendEmptyMessageDelayed(MSG_CHAT_CONTENT_DOWN, (t * 1000L))
        scheduleChatChange(CHAT_CONTENT_DOWN)
    }

    private fun createChatMessage(from: Int) {
        val r: Int = Random.nextInt(rewardAmounts.size)
        val info: ChatInfoModel = ChatInfoModel()
        info.avatar = ("")
        info.isOwner = false
        info.name = "红包小助手"
        if (nickname != null) {
            info.adScreenId = nickname!!
        }
        // chatType 1 makes the adapter show a red-packet row, and chatType 2 falls to its
        // other-chat layout; any other from value leaves content and chatType unset.
        when (from) {
            CHAT_RED_DOWN -> {
                info.content = "恭喜发财,大吉大利,点击领取红包"
                info.chatType = 1
            }

            CHAT_CONTENT_DOWN -> {
                info.content = "我已经累积提现" + rewardAmounts[r] + "元,你也快来试试吧"
                info.chatType = 2
            }

            else -> {}
        }

        ChatDatabase.instance.chatDao().insertChat(info)
        EventBus.getDefault().post(ChatChangeEvent(info))
        EventBus.getDefault().post(CoinChatChangeEvent(info))
        if (AndroidUtilsCompat.isAppForeground(ContextUtils.getAppContext())){
            // The sound plays only while the app is in the foreground and the sound setting is on.
            if (SoundSettings.enabled){
                (Router.getInstance().build("/sound_effect/SoundEffectService").navigation() as ISoundEffectService).playEffect(18, 0)
            }
        }
        StatsHelper.report("total_packet", "return")
        val list: MutableList<ChatInfoModel> = ChatDatabase.instance.chatDao().getAllChats()
        LogUtil.log("allChatList","===="+list!!.size)
        // Once the count passes 500, every row older than the one at index 100 is deleted, so the
        // oldest 100 rows go.
        if (list!!.size>500){
            ChatDatabase.instance.chatDao().deleteChatsBefore(list.get(100).id)
        }
        LogUtil.log("allChatList","===="+list!!.size)
        LogUtil.log("chatChange","====ChatChangeEvent=")
    }

    /**
     * Queries the database on every read and counts recent rows whose isOpen is false; an empty
     * result gives 0.
     */
    val unreadCount: Int
        get() {
            var c: Int = 0
            val list: MutableList<ChatInfoModel> = ChatDatabase.instance.chatDao().getRecentChats()
            if (list != null && list.size > 0) {
                for (item in list) {
                    if (!item.isOpen) {
                        c++
                    }
                }
            }

            return c
        }

    /**
     * Starts both message loops: red packets every 50 seconds and content messages every 70 to
     * 120 seconds.
     */
    fun init() {
        scheduleRedDown()
        scheduleContentDown()
    }

    fun clear() {
    }

    /**
     * Calls createChatMessage directly rather than through the handler, so all three messages are
     * stored and broadcast at once, each with its own pair of events.
     */
    fun postThreeRedMessages() {
        for (i in 1..3) {
            createChatMessage(CHAT_RED_DOWN)
        }
    }

    fun postRedMessages(num: Int) {
        // A negative num returns at once; 0 gives the empty range 1..0, so nothing is created.
        if (num < 0) return
        for (i in 1..num) {
            createChatMessage(CHAT_RED_DOWN)
        }
    }

    /**
     * Calling this again cancels the pending tick, so the 50-second countdown restarts from the
     * call.
     */
    fun scheduleRedDown() {
        LogUtil.log("chatChange","====MSG_CHAT_RED_DOWN=")
        handler.removeMessages(MSG_CHAT_RED_DOWN)
        handler.sendEmptyMessageDelayed(MSG_CHAT_RED_DOWN, 50000L)
        scheduleChatChange(CHAT_RED_DOWN)
    }

    companion object {
        private const val CHAT_CONTENT_DOWN = 2
        private const val CHAT_RED_DOWN = 1
        private const val MSG_CHAT_RED_DOWN = 1
        private const val MSG_CHAT_CONTENT_DOWN = 2
        private const val MSG_CHAT_CHANGE_EVENT = 3
        private const val RANDOM_SMAL_RANGE = 51

        /**
         * Built on first access by ChatManagerFactory; lazy's default mode synchronizes that first
         * call.
         */
        val instance: ChatManager by lazy(ChatManagerFactory)
    }
}
