package com.qihoo.antispam.holmes.update;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.antispam.device.IoUtils;
import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.net.HttpRequest;
import com.qihoo.antispam.holmes.net.HttpRequest.HttpResponse;
import com.qihoo.antispam.holmes.net.HttpRequest.HttpResult;
import com.qihoo.antispam.patch.PatchManager.PatchParams;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class PatchManager {
    private static final boolean assertionsOff;
    private static PatchManager instance;
    private String abi;
    private String appId;
    private Context context;
    private RuntimeInfo config;
    private com.qihoo.antispam.patch.PatchManager patchSdk;
    private PatchParams patchesInfo;
    private PatchParams soInfo;
    private String serverUrl = "";
    private boolean enabled = false;

    private PatchManager(Context context, String str, RuntimeInfo runtimeInfo) {
        this.context = context;
        this.appId = str;
        this.config = runtimeInfo;
        this.abi = detectAbi();
        this.patchSdk = com.qihoo.antispam.patch.PatchManager.getInstance();
        String str2 = this.patchSdk.getDataPath() + "/d/" + this.appId;
        String str3 = this.patchSdk.getDataPath() + "/t/" + this.appId;
        File file = new File(str2);
        if (!file.exists()) {
            file.mkdirs();
        }
        String str4 = str2 + "/s";
        String str5 = str2 + "/p";
        int readVersion = this.patchSdk.readVersion(str4);
        int readVersion2 = this.patchSdk.readVersion(str5);
        this.soInfo = PatchParams.create();
        this.patchesInfo = PatchParams.create();
        this.soInfo.setVersion(readVersion);
        this.soInfo.setFilePath(str4);
        this.soInfo.setLoaderClass(this.patchSdk.getLoaderClass());
        this.soInfo.setDestPath(str3 + "/s.so");
        this.patchesInfo.setVersion(readVersion2);
        this.patchesInfo.setFilePath(str5);
        this.patchesInfo.setLoaderClass(this.patchSdk.getManipulatorClass());
        this.patchesInfo.setDestPath(str3 + "/p");
        this.patchesInfo.setPatchName("com.qihoo.antispam.robust.PatchesInfoImpl");
    }

    public static PatchManager getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("manager not init");
        }
        return instance;
    }

    private String detectAbi() {
        String str = "";
        PackageManager packageManager = this.context.getPackageManager();
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(this.context.getPackageName(), 0);
            File[] listFiles = new File(applicationInfo.nativeLibraryDir).listFiles();
            if (!assertionsOff && listFiles == null) {
                throw new AssertionError();
            }
            int length = listFiles.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    break;
                }
                File file = listFiles[i];
                if (file.getName().equals("libHolmes.so")) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    DataInputStream dataInputStream = new DataInputStream(fileInputStream);
                    // ELF header e_machine field (little-endian) at offset 18
                    dataInputStream.skipBytes(18);
                    switch (dataInputStream.readUnsignedByte() + (dataInputStream.readUnsignedByte() * 256)) {
                        case 3:
                            str = "x86";
                            break;
                        case 40:
                            str = "armeabi";
                            break;
                        case 62:
                            str = "x86_64";
                            break;
                        case 183:
                            str = "arm64-v8a";
                            break;
                    }
                    break;
                } else {
                    i++;
                }
            }
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        } catch (Exception e2) {
        }
        try {
            ApplicationInfo applicationInfo2 = packageManager.getApplicationInfo(this.context.getPackageName(), 0);
            str = (String) applicationInfo2.getClass().getDeclaredField("primaryCpuAbi").get(applicationInfo2);
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        } catch (Exception e3) {
        }
        try {
            return Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        } catch (Exception e4) {
            return str;
        }
    }

    public void setServerUrl(String str) {
        this.serverUrl = str;
    }

    public boolean loadSoPatch() {
        boolean z;
        if (!needsUpdate(this.soInfo)) {
            return false;
        }
        boolean z2 = false;
        try {
            this.soInfo.setVersion(this.patchSdk.readVersion(this.soInfo.getFilePath()));
            z = this.patchSdk.handlePatch(this.soInfo);
        } catch (Exception e) {
            e.printStackTrace();
            z = false;
        }
        String str = "loadSoPatch: " + String.valueOf(z);
        LogUtils.debug(null, "%s", str);
        if (z) {
            z2 = z;
        }
        return z2;
    }

    public void checkUpdate() {
        if (this.serverUrl.isEmpty()) {
            return;
        }
        String str = this.serverUrl + "?sver=" + this.appId + "&jver=" + this.patchesInfo.getVersion() + "&sover=" + this.soInfo.getVersion() + "&abi=" + this.abi + "&channel=" + this.config.channel + "&appkey=" + this.config.appKey + "&package=" + this.config.deviceSerial + "&osv=" + this.config.osVersion + "&devicemodel=" + this.config.deviceModel;
        try {
            HttpResult doRequestGet = HttpRequest.doRequestGet(str, new HashMap());
            if (doRequestGet == null) {
                LogUtils.debug(null, "download fail", new Object[0]);
                return;
            }
            String text = doRequestGet.getText();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            JSONObject jSONObject = new JSONObject(text);
            if (jSONObject.getInt("code") == 0) {
                JSONObject jSONObject2 = jSONObject.getJSONObject("data");
                String string = jSONObject2.getString("jver");
                String string2 = jSONObject2.getString("spver");
                if (!string.isEmpty()) {
                    downloadFile(string, this.patchesInfo.getFilePath());
                }
                if (!string2.isEmpty()) {
                    downloadFile(string2, this.soInfo.getFilePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean loadPatches() {
        if (!needsUpdate(this.patchesInfo)) {
            return false;
        }
        try {
            this.patchesInfo.setVersion(this.patchSdk.readVersion(this.patchesInfo.getFilePath()));
            return this.patchSdk.handlePatch(this.patchesInfo);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean needsUpdate(PatchParams patchParams) {
        if (!this.enabled) {
            return false;
        }
        int version = patchParams.getVersion();
        int readVersion = this.patchSdk.readVersion(patchParams.getFilePath());
        if (readVersion == 0) {
            return false;
        }
        if (!patchParams.isSuccess()) {
            return true;
        }
        return readVersion > version;
    }

    private void downloadFile(String str, String str2) {
        byte[] bArr = null;
        try {
            HttpResponse httpResponse = new HttpRequest(new URL(str), new HashMap()).get();
            int i = -1;
            if (httpResponse != null) {
                bArr = httpResponse.readBody();
                i = httpResponse.getResponseCode();
                IoUtils.closeQuietly(httpResponse);
            }
            if (i != 200 || bArr == null) {
                return;
            }
            File file = new File(str2);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(bArr);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context, String str, RuntimeInfo runtimeInfo) {
        if (instance == null) {
            com.qihoo.antispam.patch.PatchManager.init(context);
            instance = new PatchManager(context, str, runtimeInfo);
        }
    }

    static {
        assertionsOff = true;
    }
}
