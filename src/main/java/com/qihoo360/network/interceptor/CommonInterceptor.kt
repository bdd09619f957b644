/*
 * Adds a shared set of device, app and plugin query parameters to every outgoing OkHttp request.
 * It also adds an "etk" value that ParamsEncoder builds from the same map. intercept passes each
 * request through rewriteRequest, which calls addParams and returns the untouched request if
 * anything throws. A process-wide ParamsListener on the companion may edit a per-request copy of
 * the map before the URL is rebuilt.
 */
package com.qihoo360.network.interceptor

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import syratia.ParamsEncoder
import com.qihoo.utils.AppConfig
import com.qihoo.utils.DeviceUtils
import com.qihoo.utils.LogUtil
import com.qihoo.utils.PackageUtils
import java.io.IOException
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CommonInterceptor(val context: Context) : Interceptor {

    /**
     * The map is computed once per interceptor, on first use. Orientation, cell ids and similar
     * values stay as they were at the first request. "androidid" and "aid" carry the same value.
     */
    private val parameters by lazy {
        mapOf(
            Pair("os", Build.VERSION.SDK_INT.toString()),
            Pair("os_version", Build.VERSION.RELEASE),
            Pair("vc", AppConfig.versionCode.toString()),
            Pair("v", AppConfig.versionName),
            Pair("br", DeviceUtils.getBrand()),
            Pair("md", Build.MODEL),
            Pair("pname", context.packageName),
            Pair("ca1", Build.CPU_ABI),
            Pair("ca2", Build.CPU_ABI2),
            Pair("m2", DeviceUtils.getM2(context)),
            Pair("ch", DeviceUtils.getChannel(context, true)),
            Pair("ppi", DeviceUtils.getPpi(context)),
            Pair("dip", DeviceUtils.getDensityDpi(context).toString()),
            Pair("scr_ori", DeviceUtils.getScreenOrientation().toString()),
            Pair("info_la", Base64.encodeToString(DeviceUtils.getLac().toByteArray(), Base64.NO_WRAP)),
            Pair("info_ci", Base64.encodeToString(DeviceUtils.getCid().toByteArray(), Base64.NO_WRAP)),
            Pair("manufacturer", Build.MANUFACTURER),
            Pair("androidid", DeviceUtils.getAndroidId(context)),
            Pair("aid", DeviceUtils.getAndroidId(context)),
            Pair("serialno", Build.SERIAL),
            Pair("fit", PackageUtils.getFirstInstallTime(context.packageName).toString()),
            Pair("lut", PackageUtils.getLastUpdateTime(context.packageName).toString()),
            Pair("pvc", AppConfig.pluginVersionCode.toString()),
            Pair("pvn", AppConfig.pluginVersionName),
            Pair("pn", AppConfig.pluginName)
        )
    }

    private fun rewriteRequest(request: Request): Request {
        return try {
            val url: HttpUrl = request.url()
            val builder: Request.Builder = request.newBuilder()
            builder.url(addParams(url)).build()
        } catch (e: Exception) {
            // On any failure the request goes out without the added parameters rather than failing
            // the call.
            request
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val rewriteRequest = rewriteRequest(request)
        return chain.proceed(rewriteRequest)
    }

    fun addParams(url: HttpUrl): HttpUrl {
        val builder = url.newBuilder()

        // A copy, so listener edits and the install-time keys never change the cached map.
        val params: MutableMap<String, String> = HashMap(parameters)
        paramsListener?.apply(params, url)
        // Written after the listener runs, so a listener cannot override "inst" or "inst_day".
        // Both get the same value.
        val inst = DeviceUtils.getInstallTime(context).toString()
        params["inst"] = inst
        params["inst_day"] = inst
        var printLog = false
        // setQueryParameter replaces any existing values of the same name. In debug builds the
        // first clash logs the incoming URL once.
        params.entries.forEach { entry ->
            if (LogUtil.isDebug() && !printLog && !TextUtils.isEmpty(url.queryParameter(entry.key))) {
                printLog = true
                LogUtil.e("CommonInterceptor", "reset params url：$url")
            }

            try {
                // The per-entry catch skips only the rejected key. That key is still included in
                // "etk", which is built from the full map.
                builder.setQueryParameter(entry.key, entry.value ?: "")
            } catch (e: java.lang.Exception) {
            }
        }

        // Set last, from the final map including listener changes and "inst", so "etk" never
        // encodes itself.
        builder.setQueryParameter("etk", ParamsEncoder.encode(params))
        val newUrl = builder.build()
        return newUrl
    }

    /**
     * apply receives the mutable per-request copy and the original URL, so it may add, change or
     * remove keys.
     */
    interface ParamsListener {
        fun apply(params: MutableMap<String, String>, url: HttpUrl)
    }

    companion object {

        @JvmField
        var paramsListener: ParamsListener? = null

    }

}
