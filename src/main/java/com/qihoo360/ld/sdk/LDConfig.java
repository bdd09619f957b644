/*
 * Chainable settings object: each setter changes one field and returns this, and the values are
 * read back through the getters. Defaults are process lock on, safe mode off, OAID allowed, SSL
 * certificate checking off and no control URL. setControlURL accepts only URLs whose scheme starts
 * with http, and setSSLAuthCerts stores each certificate string in lowercase.
 */
package com.qihoo360.ld.sdk;

import android.net.Uri;

import com.qihoo360.ld.sdk.util.Logger;

import java.util.HashSet;
import java.util.Set;

public class LDConfig {

    /**
     * LDConfig类的参数设置为链式写法，方便调用
     */
    String controlUrl;
    String appKey;
    /**
     * Defaults to true; disableProcessLock is the only setter that turns it off.
     */
    boolean fileLock = true;
    boolean safeMode = false;
    boolean msaSdk = true;
    boolean androidIdInSafeMode = true;
    boolean disableAndroidIdAlways = false;
    boolean disableOAID = false;
    /**
     * 安全模式下是否可获取OAID，默认为true
     */
    boolean oaidInSafeMode = true;
    /**
     * 是否使用MSA-SDK来获取OAID，默认为false
     */
    boolean enableOaidByMsaSdk = false;

    /**
     * 控制是否开启SSL证书校验
     */
    boolean sslCertCheck = false;
    /**
     * Only grows: setSSLAuthCerts adds to it, nothing here removes entries, and every entry is
     * lowercase.
     */
    Set<String> authCertSet = new HashSet<>();

    /**
     * 关闭进程文件锁。
     * <p> 默认开启 </p>
     */
    public LDConfig disableProcessLock() {
        this.fileLock = false;
        return this;
    }

    @Deprecated
    public LDConfig disableMsaSdk() {
        this.msaSdk = false;
        return this;
    }

    public LDConfig enableLog() {
        // Sets a static flag on Logger, so logging turns on for the whole process as soon as this
        // is called, not when the config is used.
        Logger.logEnabled = true;
        return this;
    }

    public LDConfig setAppkey(String appkey) {
        this.appKey = appkey;
        return this;
    }

    /**
     * 开启安全模式。
     *
     * @see LDConfig#disableAndroidIdInSafeMode()
     */
    public LDConfig enableSafeMode() {
        // Safe mode starts off, and disableSafeMode sets it back, so whichever of the two is
        // called last wins.
        safeMode = true;
        return this;
    }

    /**
     * 不关闭安全模式，但安全模式下禁止使用androidId。
     */
    public LDConfig disableAndroidIdInSafeMode() {
        this.androidIdInSafeMode = false;
        return this;
    }

    public LDConfig disableSafeMode() {
        this.safeMode = false;
        return this;
    }

    /**
     * 禁止通过androidId获取设备Id
     */
    public LDConfig disableAndroidIdAlways() {
        this.disableAndroidIdAlways = true;
        return this;
    }

    /**
     * 禁止获取OAID
     */
    public LDConfig disableOAID() {
        this.disableOAID = true;
        return this;
    }

    /**
     * 安全模式下禁止获取OAID
     */
    public LDConfig disableOaidInSafeMode() {
        this.oaidInSafeMode = false;
        return this;
    }

    /**
     * 使用MSA-SDK来获取OAID
     *
     */
    public LDConfig enableOaidByMsaSdk() {
        enableOaidByMsaSdk = true;
        return this;
    }

    public LDConfig enableSSLCertCheck() {
        this.sslCertCheck = true;
        return this;
    }

    /**
     * 自定义SDK云控配置的访问地址。
     *
     * @param controlUrl 服务器地址，格式：http(s)://xxx.xxx.xx
     * @return setControlURL后的本身
     */
    public LDConfig setControlURL(String controlUrl) {
        // A bare host with no scheme gets a null scheme, which leads to the warning branch and
        // keeps the previous controlUrl.
        String str = Uri.parse(controlUrl).getScheme();
        // The startsWith check is case-sensitive and passes both "http" and "https".
        if (str != null && str.startsWith("http")) {
            this.controlUrl = controlUrl;
            Logger.debug("set setControlURL: " + controlUrl);
        } else {
            Logger.warn("修改SDK云控地址失败，格式应为：http(s)://xxx.xxx.xx");
        }
        return this;
    }

    public LDConfig setSSLAuthCerts(Set<String> authCertSet) {
        if (authCertSet != null) {
            // Null sets and null entries are skipped. Entries that differ only in case collapse
            // into one, so "AB12" and "ab12" store a single "ab12".
            for (String cert :
                    authCertSet) {
                if (cert != null) {
                    this.authCertSet.add(cert.toLowerCase());
                }
            }
        }
        return this;
    }

    public String getAppkey() {
        return appKey;
    }

    public String getControlUrl() {
        return controlUrl;
    }

    public boolean isEnableFileLock() {
        return fileLock;
    }

    public boolean isEnableSafeMode() {
        return safeMode;
    }

    public boolean isEnableMsaSdk() {
        return msaSdk;
    }

    public boolean isEnableAndroidIdInSafeMode() {
        return androidIdInSafeMode;
    }

    public boolean isDisableAndroidIdAlways() {
        return disableAndroidIdAlways;
    }

    public boolean isDisableOAID() {
        return disableOAID;
    }

    public boolean isEnableOaidInSafeMode() {
        return oaidInSafeMode;
    }

    public boolean isEnableOaidByMsaSdk() {
        return enableOaidByMsaSdk;
    }

    public boolean isEnableSSLCertCheck() {
        return sslCertCheck;
    }

    public Set<String> getAuthCertSet() {
        // Returns the live set, so changes the caller makes alter this config.
        return authCertSet;
    }
}
