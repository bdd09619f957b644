/*
 * Lets a WebView scroll inside a scrolling container. On each press it stops the nearest scrolling
 * ancestor from taking the touch stream, and it hands the stream back when horizontal scrolling
 * hits an edge. The ancestor is looked up again through findScrollParent on every event, and
 * nothing is stored between events.
 */
package com.sdk.ad.base.proxy.webview

import android.annotation.SuppressLint
import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewParent
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.GridView
import android.widget.HorizontalScrollView
import android.widget.ScrollView

/**
 * 可嵌套在 ViewPager、ListView、ScrollView 等滚动容器中的 WebView
 */
class NestedScrollWebView : WebView {

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Only a horizontal clamp releases the claim; a vertical clamp keeps the ancestor blocked
     * until the next press.
     */
    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        if (clampedX) {       // 横向滑动到边界时,允许滚动父容器拦截事件
            findScrollParent(this)?.requestDisallowInterceptTouchEvent(false)
        }
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {  //按下时,告诉 ScrollParent别拦截WebView滑动事件。
            findScrollParent(this)?.requestDisallowInterceptTouchEvent(true)
        }
        return super.onTouchEvent(event)
    }

    /**递归查找最近的可滚动父容器*/
    private fun findScrollParent(view: View): ViewParent? {
        // The walk upward stops at the first ViewPager or list/scroll container it finds. A parent
        // that is not a View, such as the window root, also ends the walk and is returned as is,
        // so the request still goes somewhere when no container exists.
        val parent: ViewParent = view.parent ?: return null
        return when (parent) {
            is ViewPager -> parent
            is AbsListView, is ScrollView, is HorizontalScrollView, is GridView -> parent
            is View -> findScrollParent(parent)
            else -> parent
        }
    }
}
