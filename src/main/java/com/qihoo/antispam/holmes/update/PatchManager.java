/*
 * Manages two downloadable payloads, a native library and a set of Java patches, stored in per-app
 * files and handed to the patch SDK for loading. init must run first to create the single
 * instance, and getInstance throws until then. checkUpdate reports the current versions and device
 * details to the server and saves any download URLs it returns into the payload files. loadSoPatch
 * and loadPatches then compare each file's version with the one last handled and load only when it
 * is newer or the previous load did not succeed. All loading is gated by the enabled flag, which
 * starts false.
 */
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
    /**
     * Set to true in the static initializer, so the AssertionError check in detectAbi never
     * throws.
     */
    private static final boolean assertionsOff;
    /**
     * Created once by init; later init calls leave it unchanged.
     */
    private static PatchManager instance;
    /**
     * Detected once at construction and sent to the server as the abi query parameter.
     */
    private String abi;
    private String appId;
    private Context context;
    private RuntimeInfo config;
    private com.qihoo.antispam.patch.PatchManager patchSdk;
    /**
     * Pairs the patches file path with the version last handled; needsUpdate compares that version
     * with the file's current one, and soInfo works the same way for the native library.
     */
    private PatchParams patchesInfo;
    private PatchParams soInfo;
    /**
     * Empty until setServerUrl is called, and checkUpdate does nothing while it is empty; a null
     * value makes checkUpdate throw NullPointerException before its try block.
     */
    private String serverUrl = "";
    private boolean enabled = false;

    /**
     * Lays out storage under the SDK data path: downloads go to d/<appId> (s for the native
     * library, p for the Java patches) and load targets to t/<appId>. The starting versions are
     * read from the files already on disk, so such a file counts as handled unless its PatchParams
     * reports no success.
     */
    private PatchManager(Context context, String appId, RuntimeInfo runtimeInfo) {
        this.context = context;
        this.appId = appId;
        this.config = runtimeInfo;
        this.abi = detectAbi();
        this.patchSdk = com.qihoo.antispam.patch.PatchManager.getInstance();
        String dataDir = this.patchSdk.getDataPath() + "/d/" + this.appId;
        String destDir = this.patchSdk.getDataPath() + "/t/" + this.appId;
        File file = new File(dataDir);
        // Only the download directory is created here; the t directory is not.
        if (!file.exists()) {
            file.mkdirs();
        }
        String soFilePath = dataDir + "/s";
        String patchesFilePath = dataDir + "/p";
        int soVersion = this.patchSdk.readVersion(soFilePath);
        int patchesVersion = this.patchSdk.readVersion(patchesFilePath);
        this.soInfo = PatchParams.create();
        this.patchesInfo = PatchParams.create();
        this.soInfo.setVersion(soVersion);
        this.soInfo.setFilePath(soFilePath);
        this.soInfo.setLoaderClass(this.patchSdk.getLoaderClass());
        this.soInfo.setDestPath(destDir + "/s.so");
        this.patchesInfo.setVersion(patchesVersion);
        this.patchesInfo.setFilePath(patchesFilePath);
        this.patchesInfo.setLoaderClass(this.patchSdk.getManipulatorClass());
        this.patchesInfo.setDestPath(destDir + "/p");
        this.patchesInfo.setPatchName("com.qihoo.antispam.robust.PatchesInfoImpl");
    }

    /**
     * Precondition: init must have been called, otherwise this throws.
     */
    public static PatchManager getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("manager not init");
        }
        return instance;
    }

    /**
     * Tries three sources in order, each only when the one before gave nothing: the machine field
     * of the bundled libHolmes.so, then the primaryCpuAbi field read by reflection, then Build. An
     * exception in one step falls through to the next.
     */
    private String detectAbi() {
        String abi = "";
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
                    // Combines two bytes little-endian: bytes 0xB7 0x00 give 183 + 0*256 = 183,
                    // which maps to arm64-v8a. Any value not listed leaves abi empty.
                    switch (dataInputStream.readUnsignedByte() + (dataInputStream.readUnsignedByte() * 256)) {
                        case 3:
                            abi = "x86";
                            break;
                        case 40:
                            abi = "armeabi";
                            break;
                        case 62:
                            abi = "x86_64";
                            break;
                        case 183:
                            abi = "arm64-v8a";
                            break;
                    }
                    // Stops scanning at the first file with that name, whether or not its machine
                    // value matched.
                    break;
                } else {
                    i++;
                }
            }
            if (!TextUtils.isEmpty(abi)) {
                return abi;
            }
        } catch (Exception e2) {
        }
        try {
            ApplicationInfo applicationInfo2 = packageManager.getApplicationInfo(this.context.getPackageName(), 0);
            abi = (String) applicationInfo2.getClass().getDeclaredField("primaryCpuAbi").get(applicationInfo2);
            if (!TextUtils.isEmpty(abi)) {
                return abi;
            }
        } catch (Exception e3) {
        }
        try {
            // SUPPORTED_ABIS exists from API 21; older releases only have CPU_ABI. If this throws,
            // the empty string is returned.
            return Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;
        } catch (Exception e4) {
            return abi;
        }
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    /**
     * Returns false without touching soInfo when needsUpdate says no. Otherwise it copies the
     * file's version into soInfo before handlePatch, so the next needsUpdate compares against the
     * file just loaded.
     */
    public boolean loadSoPatch() {
        boolean loaded;
        if (!needsUpdate(this.soInfo)) {
            return false;
        }
        try {
            this.soInfo.setVersion(this.patchSdk.readVersion(this.soInfo.getFilePath()));
            loaded = this.patchSdk.handlePatch(this.soInfo);
        } catch (Exception e) {
            e.printStackTrace();
            loaded = false;
        }
        LogUtils.debug(null, "%s", "loadSoPatch: " + String.valueOf(loaded));
        return loaded;
    }

    public void checkUpdate() {
        if (this.serverUrl.isEmpty()) {
            return;
        }
        // Sends the versions last handled, not those on disk. Values are concatenated without URL
        // encoding; because the URL already contains '?', buildUrl appends a trailing '&' and the
        // empty map adds nothing after it.
        String url = this.serverUrl + "?sver=" + this.appId + "&jver=" + this.patchesInfo.getVersion() + "&sover=" + this.soInfo.getVersion() + "&abi=" + this.abi + "&channel=" + this.config.channel + "&appkey=" + this.config.appKey + "&package=" + this.config.deviceSerial + "&osv=" + this.config.osVersion + "&devicemodel=" + this.config.deviceModel;
        try {
            HttpResult result = HttpRequest.doRequestGet(url, new HashMap());
            if (result == null) {
                LogUtils.debug(null, "download fail", new Object[0]);
                return;
            }
            // Empty text covers no response, an error status whose body could not be read, and an
            // empty body.
            String text = result.getText();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            JSONObject json = new JSONObject(text);
            // Downloads start only on code 0: jver holds the Java patches URL and spver the native
            // library URL, and an empty string means no update for that payload. A missing key
            // makes getString throw, and the catch swallows it.
            if (json.getInt("code") == 0) {
                JSONObject data = json.getJSONObject("data");
                String patchesUrl = data.getString("jver");
                String soUrl = data.getString("spver");
                if (!patchesUrl.isEmpty()) {
                    // Only overwrites the payload files; loading happens later, in loadPatches or
                    // loadSoPatch.
                    downloadFile(patchesUrl, this.patchesInfo.getFilePath());
                }
                if (!soUrl.isEmpty()) {
                    downloadFile(soUrl, this.soInfo.getFilePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same steps as loadSoPatch, but for the Java patches and without logging.
     */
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

    /**
     * Checks in order: disabled gives false; a file version of 0 gives false; a previous load that
     * did not succeed gives true, even if the version is unchanged; otherwise the result is true
     * only for a strictly greater version. Example: stored 3 and file 4 give true, while file 3
     * gives false after a successful load.
     */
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

    /**
     * Writes the file only for a 200 response with a body; any other outcome leaves the existing
     * file as it was.
     */
    private void downloadFile(String url, String filePath) {
        byte[] body = null;
        try {
            HttpResponse httpResponse = new HttpRequest(new URL(url), new HashMap()).get();
            int code = -1;
            if (httpResponse != null) {
                // The body is read before closing, because close disconnects the connection.
                body = httpResponse.readBody();
                code = httpResponse.getResponseCode();
                IoUtils.closeQuietly(httpResponse);
            }
            if (code != 200 || body == null) {
                return;
            }
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Replaces the whole file in a single write.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            fileOutputStream.write(body);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialises the patch SDK first, because the constructor reads its data path and file
     * versions. Later calls are ignored, even with a different appId.
     */
    public static void init(Context context, String appId, RuntimeInfo runtimeInfo) {
        if (instance == null) {
            com.qihoo.antispam.patch.PatchManager.init(context);
            instance = new PatchManager(context, appId, runtimeInfo);
        }
    }

    static {
        assertionsOff = true;
    }
}
