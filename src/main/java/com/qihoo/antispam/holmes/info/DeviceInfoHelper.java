/*
 * Builds a flat JSON record of SIM, battery, display, locale, audio, sensor and identifier data,
 * plus the helpers it relies on. createAntiheroJsonObject is the entry point: it reads each source
 * inside its own try block, so one failure leaves only that key absent or at a default. It then
 * calls the check helpers, which store AES-encrypted first-seen values under the app's files
 * directory and compare later runs against them. Two calls block the calling thread: the stack
 * probe waits up to 100 ms for a task on the main looper, and the gravity read waits up to one
 * second for a sensor event. Android ID, serial number and device-id lists go into the record as
 * MD5 digests.
 */
package com.qihoo.antispam.holmes.info;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.qihoo.antispam.device.AesUtils;
import com.qihoo.antispam.device.DeviceInfo;
import com.qihoo.antispam.device.DeviceInfo2;
import com.qihoo.antispam.device.IoUtils;
import com.qihoo.antispam.device.LogUtils;
import com.qihoo.antispam.device.Md5Utils;
import com.qihoo.antispam.device.NetworkUtils;
import com.qihoo.antispam.device.PermissionUtils;
import com.qihoo.antispam.device.DeviceIdentity.IdType;
import com.qihoo.antispam.device.DeviceIdentity.InfoProvider;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.events.PrefixedJSONObject;
import com.qihoo360.ld.sdk.LDSdk;

import java.io.File;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceInfoHelper {

    /**
     * Milliseconds in one day: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    public static final long DAY = 86400000;
    /**
     * These four constants are paths relative to the rootDir handed to the check helpers; with '/'
     * as separator this one resolves to rootDir/a/a and holds the encrypted first-seen IMEI, and
     * the others follow the same pattern.
     */
    public static final String IMEI_FILE_NAME = "a" + File.separator + "a";
    public static final String MAC_FILE_NAME = "b" + File.separator + "b";
    public static final String MODEL_FILE_NAME = "c" + File.separator + "c";
    public static final String RANDOM_FILE_NAME = "d" + File.separator + "d";
    /**
     * Uppercase digit table indexed by a nibble value from 0 to 15, used by toHexString.
     */
    public static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    /**
     * Base64 key text passed to AesUtils for every encrypt and decrypt of the stored check files;
     * the same key must serve both, since each check decrypts what an earlier run encrypted.
     */
    private static final String KEY_AES = "eCFBJUQqRy1LYVBkUmdVaw==";

    /**
     * 创建反英雄接口中的JSON对象
     */
    public static JSONObject createAntiheroJsonObject(final Context context,RuntimeInfo runtimeInfo) {
        // Every key goes into this one object, which is returned even when a later step throws, so
        // whatever was put before a failure stays in the result.
        PrefixedJSONObject jsonObject = new PrefixedJSONObject();
        try {
            // Defaults sent when telephony is unavailable or refuses access: 0 for SIM state and
            // an empty operator code.
            int simState = 0;
            String carrier = "";

            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    simState = tm.getSimState();
                    carrier = tm.getSimOperator();
                }
            } catch (SecurityException e) {
                LogUtils.error(e, e.toString());
            } catch (Exception e) {
                LogUtils.error(e, e.toString());
            }

            String serialno = "";
            try {
                serialno = DeviceInfo.getSerialNumber(context);
            } catch (Exception e) {
                LogUtils.error(e, e.toString());
            }
            int networkType = NetworkUtils.getNetworkType2(context);
            // Wall clock minus time since boot gives the approximate boot moment in epoch
            // milliseconds, e.g. now 1,000,000,000 with 3,600,000 since boot means booted one hour
            // earlier.
            long offset = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            String fingerPrint = Build.FINGERPRINT;
            int brightness = DeviceInfo.getScreenBrightness(context);

            //电池使用情况
            int chargeType = 0;
            // -1 marks an unknown level or scale; if the battery intent cannot be read these
            // survive and 'as' becomes "-1/-1".
            int level = -1;
            int range = -1;
            try {
                IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                // Registering a null receiver only returns the last sticky battery broadcast, so
                // nothing has to be unregistered; a null intent throws on the next line and is
                // caught below, keeping the defaults.
                Intent intent = context.registerReceiver(null, ifilter);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                        status == BatteryManager.BATTERY_STATUS_FULL;
                // chargeType stays 0 when not charging, or when the plug source is neither USB nor
                // AC.
                if (isCharging) {
                    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                    boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                    if (usbCharge) {
                        chargeType = 1; //USB充电
                    } else if (acCharge) {
                        chargeType = 2; //交流充电，AC适配器类型
                    }
                }

                level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                range = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            } catch (Throwable e) {
                LogUtils.error(e, e.toString());
            }

            jsonObject.put("af", simState);
            if (TextUtils.isEmpty(carrier)) {
                carrier = "";
            }
            // Null or empty operator codes were turned into "" above, and a code equal to
            // "unknownH" in any case is also sent as "".
            jsonObject.put("ag", carrier.equalsIgnoreCase("unknownH") ? "" : carrier);
            jsonObject.put("ah", networkType);
            jsonObject.put("aj", offset);
            if (TextUtils.isEmpty(fingerPrint)) {
                fingerPrint = "";
            }
            // A fingerprint equal to "unknown" in any case is sent as empty.
            jsonObject.put("ak", fingerPrint.equalsIgnoreCase("unknown") ? "" : fingerPrint);
            jsonObject.put("ar", brightness);
            // Level and scale go out as one string, e.g. level 85 of scale 100 gives "85/100".
            jsonObject.put("as", level + "/" + range);
            jsonObject.put("at", chargeType);

            JSONObject hook = new JSONObject();
            // Nested under 'av'; 0 means the stack probe found no matching frame, see
            // isExitsHookInfo for how a nonzero value arises.
            hook.put("avb", isExitsHookInfo());
            jsonObject.put("av", hook);

            String androidid = DeviceInfo.getAndroidId(context);
            // Each provider's get() computes the value and getInfo() returns it; this one gives
            // the MD5 of the SDK device id, or "" when the SDK has none.
            String qdasm1 = (String) (new InfoProvider(IdType.QDAS_M1, null, context) {

                @Override
                public Object get(Object... params) {
                    String id = LDSdk.getDeviceId();
                    if (TextUtils.isEmpty(id)) {
                        return "";
                    }
                    return Md5Utils.md5(id);
                }
            }.getInfo());
            // Hashes SDK id + Android ID + serial, each replaced by "" when missing, so a digest
            // is produced even when all three are absent.
            String qdasm2 = (String) (new InfoProvider(IdType.QDAS_M2, null, context) {

                @Override
                public Object get(Object... params) {
                    String id = LDSdk.getDeviceId();
                    if (TextUtils.isEmpty(id)) {
                        id = "";
                    }

                    String serialNumber = DeviceInfo.getSerialNumber(context);
                    if (TextUtils.isEmpty(serialNumber)) {
                        serialNumber = "";
                    }

                    String androidID = DeviceInfo.getAndroidId(context);
                    if (TextUtils.isEmpty(androidID)) {
                        androidID = "";
                    }
                    return Md5Utils.md5(id + androidID + serialNumber);
                }
            }.getInfo());

            /////////////////////////////////////////////////////////
            // 兼容性处理
            ArrayList<String> m1sSet = DeviceInfo2.getDeviceIdList(context);
            // A digest equal to this fixed constant is handled like a missing value and cleared,
            // so it is not added to 'bc' or 'bd' below.
            if (TextUtils.isEmpty(qdasm1) || qdasm1.equalsIgnoreCase("d41d8cd98f00b204e9800998ecf8427e")) {
                qdasm1 = "";
            }

            if (TextUtils.isEmpty(qdasm2) || qdasm2.equalsIgnoreCase("d41d8cd98f00b204e9800998ecf8427e")) {
                qdasm2 = "";
            }

            // Both branches write 'aid_md5' and 'bc' the same way, hashed ids followed by qdasm1,
            // but only the branch with a non-empty id list filters placeholder ids.
            JSONArray abJsonArray = new JSONArray();
            if (m1sSet != null && !m1sSet.isEmpty()) {
                try {
                    for (String imei : m1sSet) {
                        // The ids "0" and the 14- and 15-digit zero strings are skipped, so a list
                        // of only those leaves 'bc' holding just qdasm1, or nothing.
                        if (!imei.equals("0") &&
                                !imei.equals("00000000000000") &&
                                !imei.equals("000000000000000")) {
                            abJsonArray.put(Md5Utils.md5(imei));
                            LogUtils.debug(null, "m1sSet:%s", imei);
                        }
                    }
                    if (!TextUtils.isEmpty(androidid)) {
                        jsonObject.put("aid_md5", Md5Utils.md5(androidid));
                    } else {
                        jsonObject.put("aid_md5", "");
                    }
                    if (TextUtils.isEmpty(qdasm1)) {
                        LogUtils.debug(null, "%s", "qdasm1 = null");
                    } else {
                        LogUtils.debug(null, "qdasm1=%s", qdasm1);
                        abJsonArray.put(qdasm1);
                    }

                    jsonObject.put("bc", abJsonArray);
                } catch (Throwable e) {
                    LogUtils.error(e, e.toString());
                }
            } else {
                LogUtils.debug(null, "%s", "m1sSet=null");

                if (!TextUtils.isEmpty(androidid)) {
                    jsonObject.put("aid_md5", Md5Utils.md5(androidid));
                } else {
                    jsonObject.put("aid_md5", "");
                }
                if (TextUtils.isEmpty(qdasm1)) {
                    LogUtils.debug(null, "%s", "qdasm1 = null");
                } else {
                    LogUtils.debug(null, "qdasm1=%s", qdasm1);
                    abJsonArray.put(qdasm1);
                }

                // Both arms put the same array, so 'bc' is written in this branch whether it is
                // empty or not.
                if (abJsonArray.length() == 0) {
                    jsonObject.put("bc", abJsonArray);
                } else {
                    jsonObject.put("bc", abJsonArray);
                }
            }

            /////////////////////////////////////////////////////////////////////////
            // m2设备指纹
            JSONArray qdasm2Array = null;
            try {
                // The array holds the raw ids unfiltered, so the zero placeholders skipped for
                // 'bc' still add digests to 'bd'.
                if (m1sSet != null && !m1sSet.isEmpty()) {
                    qdasm2Array = new JSONArray(m1sSet);
                }

                if (qdasm2Array == null) { // 兼容性处理
                    LogUtils.error(null, "abJsonArray m2: null");
                }

                String sn = DeviceInfo.getSerialNumber(context);
                // A serial reported as "unknown" is treated as empty before hashing.
                if (TextUtils.isEmpty(sn) || sn.equalsIgnoreCase("unknown")) {
                    sn = "";
                }
                // Each raw id is joined with Android ID and serial: ids "A" and "B" yield
                // md5("A"+aid+sn) and md5("B"+aid+sn); with no list a single md5(aid+sn) stands
                // in, and qdasm2 is appended when present.
                JSONArray qdasm2jsonArray = new JSONArray();
                // 没有imei列表时添加一个不包含imei的md5属性
                if (qdasm2Array != null && qdasm2Array.length() > 0) {
                    for (int i = 0; i < qdasm2Array.length(); i++) {
                        qdasm2jsonArray.put(Md5Utils.md5(qdasm2Array.getString(i) + androidid + sn));
                    }
                } else {
                    qdasm2jsonArray.put(Md5Utils.md5(androidid + sn));
                }
                if (TextUtils.isEmpty(qdasm2)) {
                    Log.e("holmes", "qdasm2 = null");
                } else {
                    LogUtils.debug(null, "qdasm2=%s", qdasm2);
                    qdasm2jsonArray.put(qdasm2);
                }
                if (qdasm2jsonArray.length() == 0) {
                    jsonObject.put("bd", qdasm2jsonArray);
                } else {
                    jsonObject.put("bd", qdasm2jsonArray);
                }
            } catch (Throwable e) {
                LogUtils.error(e, e.toString());
            }
            /////////////////////////////////////////////////////////////////////////

            jsonObject.put("bg", Build.MODEL);

            // 内部代号：bh
            String board = Build.BOARD;
            // Boards reported as "unknown", null or empty go out as "".
            if (TextUtils.isEmpty(board) || board.equalsIgnoreCase("unknown")) {
                board = "";
            }
            jsonObject.put("bh", board);

            // 生产厂商：bi
            jsonObject.put("dk", Build.BRAND);
            // Brand went under 'dk' on the line above, kept separate from the manufacturer under
            // 'bi'.
            jsonObject.put("bi", Build.MANUFACTURER);
            jsonObject.put("bj", Locale.getDefault().getLanguage());
            jsonObject.put("bk", Locale.getDefault().getCountry());
            jsonObject.put("bl", Build.VERSION.SDK_INT);
            // 'bn' holds the ro.debuggable property string returned by getUsbState.
            jsonObject.put("bn", getUsbState());

            DisplayMetrics dm = new DisplayMetrics();
            try {
                WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Current display size in pixels as width×height, e.g. "1080x2340"; on failure
                // 'bo' is left out.
                mWindowManager.getDefaultDisplay().getMetrics(dm);
                String size = dm.widthPixels + "x" + dm.heightPixels;
                jsonObject.put("bo", size);
            } catch (Throwable e) {
                LogUtils.error(e, e.toString());
            }

            // 附加属性
            // ##ANDROID_ID
            try {
                // 'bs' repeats the Android ID digest already in 'aid_md5', but is left out when
                // the ID is empty, where 'aid_md5' got "".
                if (!TextUtils.isEmpty(androidid)) {
                    jsonObject.put("bs", Md5Utils.md5(androidid));
                }
            } catch (Throwable e) {
                LogUtils.error(e, null);
            }
            // ##设备序列号
            try {
                // An empty serial still goes through md5, so 'bt' is written even when no serial
                // was read.
                if (TextUtils.isEmpty(serialno)) {
                    serialno = "";
                }
                String md5SerialNO = Md5Utils.md5(serialno);
                jsonObject.put("bt", md5SerialNO);
                // ##本version 是1 所以直接赋值;
                jsonObject.put("bv", 1);
                LogUtils.error(null, "m2:" + qdasm2);

                // Blocks for up to one second waiting for a gravity reading, so this whole method
                // is slow on a thread that must stay responsive.
                setGravitySensor(context, jsonObject);
                // ET字段
                long currentTimeMillis = System.currentTimeMillis();
                // 'cc' carries the same millisecond value that was hashed into 'cb'; when qdasm2
                // was cleared the digest depends on the time alone.
                String et = Md5Utils.md5(qdasm2 + currentTimeMillis);
                jsonObject.put("cb", et);
                jsonObject.put("cc", currentTimeMillis);
                // 铃声模式
                jsonObject.put("db", DeviceInfo2.getRingerMode2(context));
                // 音量
                setVolumeJsonObj(context, jsonObject);
                // 固件编译时间
                jsonObject.put("dd", DeviceInfo2.getBuildDate());
                // 锁屏是否设置密码
                jsonObject.put("dg", DeviceInfo2.isKeyguardSecure2(context) ? 1 : 0);
                // Imei变化检查
                String rootDir = context.getFilesDir().getPath() + File.separator + "sdk";
                int JA = imeiCheck(context, rootDir, false);
                jsonObject.put("dja", JA);
                // 型号变化检查
                int JC = modelCheck(context, rootDir, false);
                jsonObject.put("djc", JC);
                // 随机串
                Object JD = randomCheck(context, rootDir, false);
                jsonObject.put("djd", JD);

                // 设备唯一id列表
                try {
                    // The ids are hashed first, and the skips below compare the entries of the
                    // hashed set against "", "0" and "00000000".
                    Set<String> deviceIdSet = Md5Utils.md5Set(DeviceInfo2.getDeviceIds(context));
                    JSONArray deviceIds = new JSONArray();
                    if (deviceIdSet != null && !deviceIdSet.isEmpty()) {
                        for (String id : deviceIdSet) {
                            if (id.isEmpty() || id.equals("0")) {
                                continue;
                            }
                            if (id.equals("00000000")) {
                                continue;
                            }
                            deviceIds.put(id);
                        }
                    }
                    jsonObject.put("dl", deviceIds);
                } catch (Throwable e) {
                    LogUtils.error(e, null);
                }

                // 获取传感器名单
                try {
                    // Each sensor becomes "type,vendor", e.g. an accelerometer (type 1) gives
                    // "1,<vendor>"; a null list leaves 'eb' out.
                    List<Sensor> sensors = DeviceInfo2.getSensorList2(context);
                    if (sensors != null) {
                        JSONArray jsonSensorType = new JSONArray();
                        for (Sensor sensor : sensors) {
                            jsonSensorType.put(sensor.getType() + "," + sensor.getVendor());
                        }
                        if (jsonSensorType.length() == 0) {
                            jsonObject.put("eb", jsonSensorType);
                        } else {
                            jsonObject.put("eb", jsonSensorType);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.error(e, null);
                }
            } catch (Throwable e) {
                LogUtils.error(e, null);
            }
        } catch (Throwable e) {
            LogUtils.error(e, null);
        }
        LogUtils.debug(null, "%s", "createAntiheroJsonObject out");
        return jsonObject;
    }

    /**
     * 获得签名的摘要信息
     */
    public static String getSignatureDigest(PackageInfo packageInfo) {
        // Hashes only the first signer certificate with MD5 and returns 32 uppercase hex
        // characters; a null package info, a null or empty signature array, or any digest error
        // gives "" instead of throwing.
        byte[] digest = null;
        try {
            if (packageInfo.signatures.length <= 0) {
                return "";
            }

            Signature signature = packageInfo.signatures[0];
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(signature.toByteArray());
            digest = messageDigest.digest();
        } catch (Throwable e) {
        }
        if (digest == null) {
            return "";
        }
        return toHexString(digest);
    }

    /***
     * Method: getUsbState
     * Description:读取系统属性ro.debuggable，出错时返回"0"
     * Return type: String
     * **/
    public static String getUsbState() {
        // getVaueFromProperties catches its own exceptions and returns null, so this method can
        // return null; the "0" default remains only when a throwable escapes that helper.
        String ret = "0";
        try {
            ret = getVaueFromProperties("ro.debuggable");
        } catch (Throwable e) {
            LogUtils.error(e, e.toString());
        }
        return ret;
    }

    /***
     * Method: getVaueFromProperties
     * Description:通过反射调用获取内置存储的信息。
     * @param key
     * @return
     * Return type: String
     * **/
    public static String getVaueFromProperties(String key) {
        // 通过反射调用获取内置存储的方法。
        String ret = null;
        try {
            // SystemProperties is loaded by name through the framework class loader and its static
            // get(String) is called by reflection; for a static method the receiver passed to
            // invoke is ignored, and any reflection failure leaves null.
            ClassLoader cl = Context.class.getClassLoader();
            Class<?> SystemProperties = cl
                    .loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", new Class[]{String.class});
            get.setAccessible(true);
            ret = (String) get.invoke(SystemProperties, key);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return ret;
    }

    /**
     * IMEI是否异常:
     *
     * @return 0: 首次IMEI成功并固化 1: IMEI合法 2: IMEI不合法 -1: 权限不足 -2: 无法获取或异常
     */
    private static int imeiCheck(Context context, String rootDir, boolean cached) {
        // Return codes as produced here: no READ_PHONE_STATE or an empty IMEI gives -2; -1 only
        // when cached is true and WRITE_EXTERNAL_STORAGE is missing; 0 after the first encrypted
        // IMEI is written; 1 or 2 when the stored IMEI matches or differs; any throwable gives -2.
        try {
            int permissionLevel = -2;
            if (!PermissionUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                return permissionLevel;
            }

            String imei = DeviceInfo.getDeviceIdFromHelper(context);
            if (TextUtils.isEmpty(imei)) {
                return permissionLevel;
            }

            permissionLevel = -1;
            if (cached && !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return permissionLevel;
            }

            permissionLevel = -2;
            String FullImeiFileName = rootDir + File.separator + IMEI_FILE_NAME;

            String HashedImei = IoUtils.readFileSafely(FullImeiFileName);
            // A missing or empty file counts as the first run: the current IMEI is encrypted and
            // written, so the next call compares against it.
            if (TextUtils.isEmpty(HashedImei)) {
                IoUtils.writeFile(FullImeiFileName, AesUtils.encrypt(imei, KEY_AES));
                return 0;
            }

            String oldImei = AesUtils.decrypt(HashedImei, KEY_AES);
            return oldImei.equals(imei) ? 1 : 2;
        } catch (Throwable e) {
            LogUtils.error(e, e.toString());
        }
        return -2;
    }

    /**
     * 调用栈中是否存在hook痕迹:
     *
     * @return 0: 不存在 非0: 存在
     */
    public static int isExitsHookInfo() {
        // The posted task throws and catches an exception on the main looper to read that thread's
        // stack, appending "1" for each frame that matches either class-and-method pair, then
        // releases the caller.
        final StringBuilder sb = new StringBuilder();
        try {
            final Semaphore semaphore = new Semaphore(0);
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    try {
                        throw new Exception("test");
                    } catch (Exception e) {
                        StackTraceElement[] traceElements = e.getStackTrace();
                        // The target names are stored Base64-encoded and decoded at run time with
                        // flag 2, Base64.NO_WRAP.
                        String targetClassName = new String(Base64.decode("ZGUucm9idi5hbmRyb2lkLnhwb3NlZC5YcG9zZWRCcmlkZ2U=", 2));
                        String firstMethodName = new String(Base64.decode("bWFpbg==", 2));
                        String secondMethodName = new String(Base64.decode("aGFuZGxlSG9va2VkTWV0aG9k", 2));
                        for (StackTraceElement traceElement : traceElements) {
                            if (traceElement.getClassName().equals(targetClassName)
                                    && traceElement.getMethodName().equals(firstMethodName)) {
                                sb.append("1");
                            }
                            if (traceElement.getClassName().equals(targetClassName)
                                    && traceElement.getMethodName().equals(secondMethodName)) {
                                sb.append("1");
                            }
                        }
                        semaphore.release();
                    }
                }
            });
            // If the task has not finished within 100 ms the buffer is empty and the result is 0;
            // this is always so when called on the main thread, since the posted task waits behind
            // the current one.
            semaphore.tryAcquire(100L, TimeUnit.MILLISECONDS);
            if (sb.length() == 0) {
                sb.append("0");
            }
        } catch (Throwable e) {
            LogUtils.error(e, e.toString());
        }
        // The result is the number of matches written as a run of ones, e.g. two matching frames
        // give "11" and so the int 11.
        return Integer.valueOf(sb.toString());
    }

    /**
     * MODEL是否异常:
     *
     * @return 0: 首次型号成功并固化 1: 型号合法 2: 型号不合法 -1: 权限不足 -2: 异常
     */
    public static int modelCheck(Context context, String rootDir, boolean cached) {
        // Same scheme as imeiCheck, with brand_model as the stored value: brand "acme" and model
        // "X1" give "acme_X1", and a change to either after the first run gives 2. No permission
        // is needed unless cached is true.
        int permissionLevel = -2;
        try {
            if (cached && !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return -1;
            }

            // 检测设备型号
            String FullModelFileName = rootDir + File.separator + MODEL_FILE_NAME;
            String HashedModel = IoUtils.readFileSafely(FullModelFileName);

            String model = Build.BRAND + "_" + Build.MODEL;
            if (TextUtils.isEmpty(HashedModel)) {
                IoUtils.writeFile(FullModelFileName, AesUtils.encrypt(model, KEY_AES));
                return 0;
            }

            String oldModel = AesUtils.decrypt(HashedModel, KEY_AES);
            return (oldModel.equals(model)) ? 1 : 2;
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return permissionLevel;
    }

    /**
     * 随机串存在性检测
     *
     * @return 随机串(首次生成时固化) -1: 权限不足或异常
     */
    public static Object randomCheck(Context context, String rootDir, boolean cached) {
        // The first run creates a random UUID, stores it encrypted and returns it in plain text;
        // later runs return the decrypted stored value, so the string stays the same until the
        // file is removed. Failures return the Integer -1.
        try {
            if (cached && !PermissionUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return -1;
            }

            String FullRondomFileName = rootDir + File.separator + RANDOM_FILE_NAME;
            String domain = IoUtils.readFileSafely(FullRondomFileName);
            if (TextUtils.isEmpty(domain)) {
                UUID random = UUID.randomUUID();
                domain = random.toString();
                IoUtils.writeFile(FullRondomFileName, AesUtils.encrypt(domain, KEY_AES));
                return domain;
            }
            return AesUtils.decrypt(domain, KEY_AES);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return -1;
    }

    /**
     * 注册重力传感器获取数据，有超时机制。
     */
    @TargetApi(3)
    public static void setGravitySensor(Context context, final JSONObject jsonObject) {
        try {
            // Starts at zero, so the wait below blocks until the listener releases it after its
            // first event.
            final Semaphore semaphore = new Semaphore(0);
            /*
			 * 获取SensorManager实例
			 */
            SensorManager sensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            // 实例化一个SensorEventListener对象
            SensorEventListener sensorEventListener = new SensorEventListener() {
                // 当系统监测到传感器发生改变时，系统将会调用重载方法onSensorChanged(SensorEvent event)
                public void onSensorChanged(SensorEvent event) {
                    // The listener unregisters itself on its first event, so only one reading is
                    // stored; x, y and z are the components of the gravity vector in m/s².
                    try {
                        // 关闭获取事件
                        sensorManager.unregisterListener(this);
                        // 获取x,y,z三个方向上面的加速度值
                        float[] fValue = event.values;
                        float x = fValue[0];
                        float y = fValue[1];
                        float z = fValue[2];

                        if (jsonObject != null) {
                            jsonObject.put("bea", x);
                            jsonObject.put("beb", y);
                            jsonObject.put("bec", z);
                        }

                        semaphore.release();
                    } catch (Throwable e) {
                        LogUtils.error(e, e.toString());
                    }
                }

                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // 当获得的加速度的精准度发生变化的时候调用的方法
                }
            };

            Sensor gravity = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);

            // finish becomes false only when a gravity sensor exists and registration succeeds;
            // otherwise the three keys are set to empty first.
            Boolean finish = true;
            if (gravity != null) {
                finish = !sensorManager.registerListener(sensorEventListener, gravity,
                        SensorManager.SENSOR_DELAY_FASTEST);
            }

            // 等待数据
            if (finish) {
                jsonObject.put("bea", "");
                jsonObject.put("beb", "");
                jsonObject.put("bec", "");
            }
            // Waits up to one second in every case, including when no listener was registered; on
            // timeout the three keys are overwritten with empty strings.
            if (!semaphore.tryAcquire(1, TimeUnit.SECONDS)) {
                jsonObject.put("bea", "");
                jsonObject.put("beb", "");
                jsonObject.put("bec", "");
            }

            // Unregistering again covers the timeout path; after a normal event the listener has
            // already removed itself.
            sensorManager.unregisterListener(sensorEventListener);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }

    }

    /***
     * Method: setVolumeJsonObj
     * Description:写入各音频流的最大音量和当前音量
     * @param context
     * Return type: JSONObject
     * **/
    public static JSONObject setVolumeJsonObj(Context context, PrefixedJSONObject jsonObject) {
        // Writes max and current volume for five streams under paired keys, dca/dcb for voice call
        // through dci/dcj for alarm; values are in each stream's own steps, e.g. current 5 of max
        // 15. A failure partway keeps the pairs written so far, and the same object passed in is
        // returned.
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // 当前通话的最大音量：
            int current_C_Max = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL); // 获取系统最大音量
            int current_C = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL); // 获取当前值
            jsonObject.put("dca", current_C_Max);
            jsonObject.put("dcb", current_C);

            // 当前系统的最大音量：
            int current_S_Max = audioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM); // 获取系统最大音量
            int current_S = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM); // 获取当前值
            jsonObject.put("dcc", current_S_Max);
            jsonObject.put("dcd", current_S);

            // 当前铃声的最大音量：
            int current_r_Max = audioManager.getStreamMaxVolume(AudioManager.STREAM_RING); // 获取系统最大音量
            int current_r = audioManager.getStreamVolume(AudioManager.STREAM_RING); // 获取当前值
            jsonObject.put("dce", current_r_Max);
            jsonObject.put("dcf", current_r);
            // 当前多媒体的最大音量：
            int current_M_Max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
            int current_M = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC); // 获取当前值
            jsonObject.put("dcg", current_M_Max);
            jsonObject.put("dch", current_M);

            // 当前闹钟的最大音量：
            int current_A_Max = audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM); // 获取系统最大音量
            int current_A = audioManager.getStreamVolume(AudioManager.STREAM_ALARM); // 获取当前值
            jsonObject.put("dci", current_A_Max);
            jsonObject.put("dcj", current_A);
        } catch (Exception e) {
            LogUtils.error(e, e.toString());
        }
        return jsonObject;
    }

    /***
     * Method: toHexString
     * Description:字节数组转为大写十六进制字符串
     * @param bytes
     * @return
     * Return type: String
     * **/
    public static String toHexString(byte[] bytes) {
        // Two output chars per byte: the high nibble via b >>> 4 masked to 0–15 and the low nibble
        // via b & 0xF, e.g. byte 0xA5 gives "A5"; the mask removes the sign extension of negative
        // bytes, and an empty array gives "".
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            chars[(i * 2 + 0)] = HEX_CHAR[(0xF & b >>> 4)];
            chars[(i * 2 + 1)] = HEX_CHAR[(b & 0xF)];
        }
        return new String(chars);
    }
}
