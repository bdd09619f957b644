/*
 * Routing interceptor that stops navigation to /settings/UserCenterActivity and opens
 * /charge/WithdrawActivity instead, carrying over the integer extra from. Every other path passes
 * through unchanged.
 */
package com.elraro.charge.interceptor

import android.content.Context

import syratia.Router

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.annotation.Interceptor
import com.alibaba.android.arouter.facade.callback.InterceptorCallback
import com.alibaba.android.arouter.facade.template.IInterceptor
import com.qihoo.utils.LogUtil

/**
 * 拦截答题提现页面,重定向至充电提现页
 */
@Interceptor(priority = 5)
class AnswerWithdrawPageInterceptor : IInterceptor {
    override fun init(context: Context?) {

    }

    override fun process(postcard: Postcard?, callback: InterceptorCallback?) {
        // A null postcard fails this check and goes to the continue branch.
        if (postcard?.path == "/settings/UserCenterActivity") {
            callback?.onInterrupt(RuntimeException("拦截到答题提现页面,重定向至充电提现页"))
            LogUtil.e("AnswerWithdrawPageInterceptor", "process:拦截到答题提现页面,重定向至充电提现页")
            // A missing from extra reads as 0 through Bundle.getInt.
            syratia.Router.getInstance().build("/charge/WithdrawActivity")
                .withInt("from", postcard.extras.getInt("from")).navigation()
        } else {
            //放行
            callback?.onContinue(postcard)
        }
    }
}
