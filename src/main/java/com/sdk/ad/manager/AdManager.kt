/*
 * Keeps one binder and one listener per integer key in two maps, with all access synchronized on
 * the object. register overwrites any entry with the same key, the getters give null for a key
 * never registered, and entries stay until unregister removes both.
 */
package com.sdk.ad.manager

import com.sdk.ad.base.interfaces.IAdDataBinder
import com.sdk.ad.base.listener.IAdStateListener

/**
 * Hands an ad's binder and listener over to its detail page, which only gets a key in its intent.
 */
object AdManager {

    private val binders = HashMap<Int, IAdDataBinder?>()
    private val listeners = HashMap<Int, IAdStateListener?>()

    @Synchronized
    fun register(key: Int, binder: IAdDataBinder?, listener: IAdStateListener?) {
        binders[key] = binder
        listeners[key] = listener
    }

    @Synchronized
    fun getStateListener(key: Int): IAdStateListener? = listeners[key]

    @Synchronized
    fun getDataBinder(key: Int): IAdDataBinder? = binders[key]

    @Synchronized
    fun unregister(key: Int) {
        binders.remove(key)
        listeners.remove(key)
    }
}
