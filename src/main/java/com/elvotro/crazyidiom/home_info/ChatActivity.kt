/*
 * Hosts the chat screen: onCreate sets the layout and puts a ChatFragment into container R.id.f,
 * which does the list work. The activity also has a handler that adds chat events to its own
 * chatAdapter. It also nests a layout manager whose smooth scrolls run at an adjustable speed.
 */
package com.elvotro.crazyidiom.home_info

import android.graphics.PointF
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics
import syratia.ChatAdapter
import syratia.ChatChangeEvent
import com.alibaba.android.arouter.facade.annotation.Route
import com.qihoo.utils.LogUtil
import com.qihoo360.crazyidiom.base.activity.BaseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/home_info/ChatActivity")
class ChatActivity : BaseActivity() {
    private lateinit var chatAdapter: ChatAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        showChatFragment()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showChatFragment() {
        // commitAllowingStateLoss lets the replace go through even after the state has been saved;
        // if the state is later restored, the transaction can be lost.
        supportFragmentManager.beginTransaction()
                .replace(R.id.f, ChatFragment())
                .commitAllowingStateLoss()
    }

    /**
     * Smooth scrolls go through an anonymous LinearSmoothScroller whose time per pixel is the
     * default time multiplied by scrollSpeed.
     */
    class VariableScrollSpeedLinearLayoutManager protected constructor() : LinearLayoutManager(null) {

        private var scrollSpeed = 0f

        override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State,
                                            position: Int) {
            val scroller = object : LinearSmoothScroller(recyclerView.context) {

                // The direction comes from the outer layout manager, which knows its own
                // orientation and layout direction.
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? =
                    //查看父类的实现

                    this@VariableScrollSpeedLinearLayoutManager.computeScrollVectorForPosition(targetPosition)

                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    //查看父类的实现
                    val speedPerPixel = super.calculateSpeedPerPixel(displayMetrics)
                    // scrollSpeed multiplies milliseconds per pixel, so larger values scroll more
                    // slowly. For example, a base of 0.3 ms per pixel with scrollSpeed 2 gives 0.6
                    // ms per pixel. At the starting value of 0, the time per pixel is zero.
                    return speedPerPixel * scrollSpeed
                }
            }
            // The scroller must know its target before startSmoothScroll runs it.
            scroller.targetPosition = position

            startSmoothScroll(scroller)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun chatChange(chatChangeEvent: ChatChangeEvent) {
        LogUtil.debug("chatChange", chatChangeEvent.chatInfoModel.toString() + "====chatChange=")
        // Events that carry no model are ignored.
        chatChangeEvent.chatInfoModel?.let {
            chatAdapter.addItem(it)
        }
    }
}
