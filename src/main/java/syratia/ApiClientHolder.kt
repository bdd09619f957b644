/*
 * Builds and caches the HTTP stack used by the app. RETROFIT builds its Retrofit object on first
 * read through getOkHttpClient, which calls buildClient. After its first build, buildClient
 * returns the cached client and ignores the dns and interceptors passed in. createUnsafeClient
 * builds a new client on every call. Outside the test environment it installs
 * ServerCertTrustManager, which runs the platform's default certificate checks and then requires
 * particular issuer names for particular server names.
 */
package syratia

import android.content.Context
import android.os.Build
import com.qihoo.utils.ContextUtils
import com.qihoo.utils.EnvUtil
import com.qihoo.utils.LogUtil
import com.qihoo360.network.interceptor.CommonInterceptor
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.ConnectionSpec
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object ApiClientHolder {
    /**
     * This is set once by buildClient and never reset, so the first caller's dns and interceptor
     * list decide how every later shared request is made.
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     * Kotlin's lazy is synchronized by default, and this one only ever yields Dns.SYSTEM.
     */
    private val defaultDnsLazy: Lazy<Dns> = lazy {
        Dns.SYSTEM
    }

    private fun getDefaultDns(): Dns {
        return defaultDnsLazy.value
    }

    private fun buildClient(dns: Dns, interceptors: List<Interceptor>): OkHttpClient {
        if (okHttpClient == null) {
            val builder = OkHttpClient.Builder()
            builder.dns(dns)
            // The logger is added before the caller's interceptors, so it sees each request before
            // they change it. It logs bodies only while LogUtil.isDebug() is true.
            builder.addInterceptor(
                HttpLoggingInterceptor().setLevel(if (LogUtil.isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
            )
            for (interceptor in interceptors) {
                builder.addInterceptor(interceptor)
            }
            // Below API 21 both specs are listed explicitly, so OkHttp can fall back from
            // MODERN_TLS to COMPATIBLE_TLS when a handshake fails.
            if (Build.VERSION.SDK_INT < 21) { //5.0以下
                builder.connectionSpecs(listOf(ConnectionSpec.MODERN_TLS, ConnectionSpec.COMPATIBLE_TLS))
            }
            okHttpClient = builder.build()
        }
        return okHttpClient!!
    }

    private var retrofit: Retrofit? = null
    val RETROFIT: Retrofit
        @Synchronized get() {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .client(getOkHttpClient(ContextUtils.getAppContext()))
                    .baseUrl(ApiHosts.toServer("https://staging.backend.example") + "/")
                    .addConverterFactory(RetrofitFactories.create())
                    .build()
            }
            return retrofit!!
        }

    fun getOkHttpClient(context: Context): OkHttpClient {
        // A fresh interceptor list is made on every call, but only the list from the first call
        // takes effect, because buildClient returns the cached client.
        return buildClient(getDefaultDns(), listOf(CommonInterceptor(context), RetryInterceptor(1)))
    }

    /**
     * The interceptors are added in the same order as buildClient, but the result is never cached
     * and gets no pre-API-21 connection specs.
     */
    fun createUnsafeClient(context: Context): OkHttpClient {
        val builder = OkHttpClient
            .Builder()
            .dns(getDefaultDns())
            .addInterceptor(HttpLoggingInterceptor().setLevel(if (LogUtil.isDebug()) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE))
            .addInterceptor(CommonInterceptor(context))
            .addInterceptor(RetryInterceptor(1))

        val trustManager = ServerCertTrustManager()
        // In the test environment the default SSL setup stays in place and ServerCertTrustManager
        // is not used at all.
        if (!EnvUtil.isTestEnv()) {
            val sslContext = SSLContext.getInstance("SSL")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), SecureRandom())
            builder.sslSocketFactory(sslContext.socketFactory, trustManager)
        }
        return builder.build()
    }

    class ServerCertTrustManager : X509TrustManager {
        @Throws(CertificateException::class)
        override fun checkClientTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
        }

        @Throws(CertificateException::class)
        override fun checkServerTrusted(
            chain: Array<X509Certificate>,
            authType: String
        ) {
            try {
                // Any failure here, including a failure to get the factory, is logged and rethrown
                // as CertificateException, which aborts the handshake.
                val tmf = TrustManagerFactory.getInstance("X509")
                // A null KeyStore makes the factory load the platform's default trust store.
                tmf.init(null as KeyStore?) //使用默认的证书库
                for (trustManager in tmf.getTrustManagers()) {
                    (trustManager as X509TrustManager).checkServerTrusted(chain, authType)
                }
            } catch (e: Exception) {
                LogUtil.log("getSslOkHttpClient", "server--Exception $e")
                throw CertificateException(e)
            }

            // chain[0] is the server's own leaf certificate, and its names are logged only in
            // debug builds.
            if (LogUtil.isDebug()) {
                //服务器发送下来的证书的相关信息
                LogUtil.log(
                    "getSslOkHttpClient",
                    "server--subjectDN " + chain[0].subjectDN.name
                )
                LogUtil.log(
                    "getSslOkHttpClient",
                    "server--issuerDN " + chain[0].issuerDN.name
                )
            }

            //校验证书颁发者
            if (!EnvUtil.isTestEnv()) {
                // The checks are plain substring tests on the distinguished-name strings. A
                // subject containing the first host fragment needs one issuer substring, and a
                // subject containing either of the other two needs another. A subject matching
                // none of them passes on the default checks alone.
                val subjectDNName: String = chain[0].subjectDN.name
                val issuerDNName: String = chain[0].issuerDN.name

                if (subjectDNName.contains("shuzilm.cn")) {
                    if (!issuerDNName.contains("GeoTrust")) {
                        throw CertificateException("server's certificate exception")
                    }
                }

                if (subjectDNName.contains("backend.example") || subjectDNName.contains("apphost.example")) {
                    if (!issuerDNName.contains("WoTrus")) { //匹配WoTrus
                        throw CertificateException("server's certificate exception");
                    }
                }
            }
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return arrayOf()
        }
    }
}
