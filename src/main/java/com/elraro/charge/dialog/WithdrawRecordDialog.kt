package com.elraro.charge.dialog

import android.app.Activity
import android.databinding.DataBindingUtil
import android.support.constraint.Group
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View

import syratia.ApiResult
import syratia.ApiUrls
import syratia.BaseDialog
import syratia.ChargeDialogBinding
import syratia.StatsReporter
import syratia.GoldCoinManager
import syratia.HttpClient
import syratia.WithdrawRecordAdapter

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.elraro.charge.R
import com.qihoo.utils.ThreadUtils
import com.qihoo.utils.LogUtil

import java.io.IOException

import okhttp3.Call

class WithdrawRecordDialog(context: Activity) : BaseDialog(context, R.style.ChargeRewardDialog) {

    private var adapter: WithdrawRecordAdapter? = null
    private var recyclerView: RecyclerView?
    private var emptyGroup: Group?

    init {
        // Inflating with a null parent means root layout params from the XML are ignored. The !!
        // throws if the layout has no data binding.
        val inflate = DataBindingUtil.bind<ChargeDialogBinding>(LayoutInflater.from(activity.get()).inflate(R.layout.dialog_withdraw_record, null))!!
        setContentView(inflate.root)
        inflate.setDialog(this)
        recyclerView = inflate.rvHistory
        emptyGroup = inflate.gpBottom
        setCanceledOnTouchOutside(false)
        setCancelable(true)//是否能够通过后退键关闭
        initRecyclerView()
        // The request starts from the constructor, so records load as soon as the dialog is
        // created.
        requestWithdrawRecords()
    }

    private fun initRecyclerView() {
        val manager = LinearLayoutManager(activity.get())//继承RecyclerView.LayoutManager都可以
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView!!.layoutManager = manager
        adapter = WithdrawRecordAdapter(activity.get()!!)
        recyclerView!!.adapter = adapter
    }

    /**
     * 获取提现记录
     */
    private fun requestWithdrawRecords() {
        val url = GoldCoinManager.getInstance().buildUrl(ApiUrls.getWithdrawRecordUrl())
        HttpClient.getInstance().request(url, object : HttpClient.HttpCallback {
            override fun onFailure(call: Call, e: IOException) {
                // On failure nothing changes in the UI, and the empty-state views stay as they
                // are.
                LogUtil.e("CrazyIdiom", "[提现记录页面]：获取用户提现记录失败：错误信息：" + e.message)
            }

            override fun onSuccess(call: Call, response: String) {
                if (!TextUtils.isEmpty(response)) {
                    LogUtil.e("CrazyIdiom", "[提现记录页面]：获取用户提现记录成功：jsonString：$response")
                    try {
                        val bean = Gson().fromJson(response, ApiResult::class.java)
                        // The HTTP callback may run off the main thread, so view changes are
                        // posted to the UI thread.
                        ThreadUtils.runOnUiThread(Runnable {
                            // An empty or null list leaves the empty group visible and passes
                            // nothing to the adapter.
                            if (bean?.data != null && bean.data!!.size > 0) {
                                emptyGroup?.visibility = View.GONE
                                recyclerView?.visibility = View.VISIBLE
                                val infoList = bean.data!!
                                this@WithdrawRecordDialog.adapter?.setItems(infoList)
                            }
                        })
                    } catch (e: JsonSyntaxException) {
                        LogUtil.e("CrazyIdiom", "[提现记录页面]：获取用户提现记录成功：json语法异常：" + e.message)
                    }
                }
            }

        })
    }

    fun onClick(view: View) {
        when(view.id) {
            R.id.g -> {
                //埋点
                StatsReporter.reportSxcdWithdraw("click", "close", "")
                dismiss()
            }
        }
    }
}
