/*
 * Runs the network-enhance screen: a RecyclerView shows the step list that NetworkEnhanceViewModel
 * publishes through LiveData, and the observer pushes each new list into ItemAdapter. The adapter
 * gets this activity as its listener, so an item's animation end is forwarded to the view model's
 * onItemClicked, which updates the step states and reposts the list, closing the loop. The running
 * and all-done callbacks update the hint texts and the Lottie view. onCreate must obtain the view
 * model before init, since init reaches the data only through it.
 */
package com.elraro.charge.network_enhance.ui

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProvider
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import syratia.ItemAdapter
import syratia.ItemClickListener
import syratia.StatsReporter

import com.airbnb.lottie.LottieAnimationView
import com.elraro.charge.R
import com.elraro.charge.network_enhance.viewmodel.NetworkEnhanceViewModel
import com.qihoo.utils.LogUtil

/**
 * Screen that lists enhancement steps; the adapter reports the steps' progress through
 * ItemClickListener, and the back arrow goes through View.OnClickListener.
 */
class NetworkEnhanceActivity : AppCompatActivity(), ItemClickListener, View.OnClickListener {

    /**
     * Assigned in onCreate before init runs; every use goes through a safe call.
     */
    private var viewModel: NetworkEnhanceViewModel? = null
    val tag = "NetworkEnhanceActivity"

    var adapter: ItemAdapter? = null
        private set

    @SuppressLint("SetTextI18n")
    private fun init() {
        findViewById<ImageView>(R.id.backIv)!!.setOnClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(this)
        adapter = ItemAdapter(this)
        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        // The view model outlives configuration changes and loadItems appends to its list, so
        // loading only while the LiveData has no value keeps the steps from being added twice.
        if (viewModel?.liveData?.value == null) {
            viewModel?.loadItems()
        }
        // Bound to this activity's lifecycle; each emission hands the whole list to the adapter.
        viewModel?.liveData?.observe(this, Observer {
            LogUtil.e(tag, "list长度为:" + it?.size)
            if (adapter != null) {
                adapter!!.setItems(it!!)
            }
        })
        adapter?.listener = this
    }

    override fun onAllItemsDone() {
        LogUtil.e(tag, "网络增强成功")
        track("return", "success_charge")
        findViewById<TextView>(R.id.optimizeHintText)!!.visibility = View.INVISIBLE
        findViewById<TextView>(R.id.enhanceFinishText)!!.visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.lottieView)!!.cancelAnimation()
        findViewById<LottieAnimationView>(R.id.lottieView)!!.setImageResource(R.drawable.ic_enhance_finish)
        StatsReporter.onEvent("enhance_success")
    }

    /**
     * The position is used as an index into the view model's item list, so adapter positions must
     * line up with it.
     */
    override fun onItemAnimationEnd(position: Int) {
        viewModel?.onItemClicked(position)
    }

    override fun onItemRunning(index: Int, name: String) {
        findViewById<TextView>(R.id.optimizeHintText)!!.text = "正在优化:$name"

    }

    override fun onClick(v: View?) {
        if (v == findViewById<ImageView>(R.id.backIv)) {
            track("click", "back")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_enhance)
        viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application)).get(NetworkEnhanceViewModel::class.java)
        track("show", "Network_enhance")
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the adapter's reference back to this activity once it is destroyed.
        adapter?.listener = null
    }

    companion object {
        /**
         * Sends one event with the action and type as its two parameters; ResultActivity also
         * reports through here.
         */
        fun track(action: String, type: String) {
            val params = HashMap<String, String>()
            params["action"] = action
            params["type"] = type
            StatsReporter.reportEvent("_ZS_jxcd_Enhance", params)
        }
    }
}
