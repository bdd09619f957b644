/*
 * Holds the ordered step list and publishes it through LiveData. Items of type 1 are treated as
 * TitleItem steps with an id and a status. onItemClicked marks the given step done (status 2, id
 * -1), gives status 1 to the remaining title with the smallest id, and then reposts the same list
 * instance.
 */
package com.elraro.charge.network_enhance.viewmodel

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import syratia.CountItem
import syratia.DividerItem
import syratia.ListItem
import syratia.TitleItem

import com.elraro.charge.R

import java.util.Collections

class NetworkEnhanceViewModel : ViewModel() {
    val liveData = MutableLiveData<MutableList<ListItem>>()
    private val items: MutableList<ListItem> = mutableListOf()

    // Index of the title item with the smallest remaining id, or 0 if there is none.
    private fun findLowestIdIndex(): Int {
        // Ids of -1 are skipped, so finished steps are never picked again; for example, remaining
        // ids 5, 6 and 7 give a minimum of 5, and the first type-1 item with id 5 wins.
        val idList = ArrayList<Int>()
        try {
            for (i in items.withIndex()) {
                if (i.value.type == 1) {
                    if ((i.value as TitleItem).id != -1) {
                        idList.add((i.value as TitleItem).id)
                    }
                }
            }
            if (idList.size > 0) {
                val min = Collections.min(idList)
                for (i in items.withIndex()) {
                    if (i.value.type == 1) {
                        val id = (i.value as TitleItem).id
                        if (min != null && id == min) {
                            return i.index
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // A type-1 item that is not a TitleItem makes the cast throw, and the search then
            // falls back to 0.
            e.printStackTrace()
        }

        // 0 doubles as "none found", so a title at index 0 is never chosen as the next step.
        return 0
    }

    /**
     * index must point at a TitleItem; otherwise the cast throws, the exception is only printed,
     * and no value is posted.
     */
    fun onItemClicked(index: Int) {
        try {
            (items[index] as TitleItem).status = 2
            (items[index] as TitleItem).id = -1
            val i = findLowestIdIndex()
            // 0 means no unfinished title remains, so the list is reposted without marking a next
            // step.
            if (i == 0) {
                liveData.postValue(items)
                return
            } else {
                val item = items[i]
                if (item.type == 1)
                    (item as TitleItem).status = 1
            }
            liveData.postValue(items)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Appends on each call, so calling it twice duplicates every step; the activity guards against
     * that.
     */
    fun loadItems() {
        items.add(CountItem("检测联网应用", R.drawable.ic_network_apps, 1, 2))
        items.add(TitleItem("大幅扩展无线网络", 1, 1, 1))
        items.add(DividerItem(3))
        items.add(CountItem("网络优化", R.drawable.ic_network_optimize, 3, 2))
        items.add(TitleItem("优化WIFI/2G/3G网络", 2, 0, 1))
        items.add(TitleItem("优化4G网络", 3, 0, 1))
        items.add(TitleItem("提高频率调制效率", 4, 0, 1))
        items.add(DividerItem(3))
        items.add(CountItem("WIFI检测", R.drawable.ic_wifi_check, 4, 2))
        items.add(TitleItem("优化WIFI连接引擎", 5, 0, 1))
        items.add(TitleItem("优化无限网络多线程", 6, 0, 1))
        items.add(TitleItem("过滤钓鱼WIFI", 7, 0, 1))
        items.add(TitleItem("优化内存减少网络丢包", 8, 0, 1))
        liveData.postValue(items)
    }

    companion object {
    }
}
