/*
 * Reads device identifiers and system values, and records API calls in the api_call_record table.
 * recordUseApi inserts one row per call under the shared file lock, and updateUseApiRecord later
 * stores that row's encrypted result by id. Both encrypt through encryptString, which calls
 * CryptoUtil with the password from CryptoUtil.getToken. getKey returns process-cached bytes that
 * CryptoUtil passes to SdkInfo.ivSpec, and getStartTimeDaysAgo gives the day boundary for the
 * one-year cleanup in LdDatabaseHelper.init. The identifier getters log and return null or 0 when
 * a value can't be read.
 */
package com.qihoo360.ld.sdk.util;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.qihoo360.ld.sdk.IDType;
import com.qihoo360.ld.sdk.LDConfig;
import com.qihoo360.ld.sdk.db.ApiRecordDao;
import com.qihoo360.ld.sdk.db.LdDatabaseHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.TimeZone;

import javax.crypto.spec.IvParameterSpec;

/**
 * @brief 设备信息及API调用记录相关工具类
 */
public final class DeviceInfo {
    /**
     * Upper-case digits; toHex lowercases the whole string at the end.
     */
    private static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    /**
     * Set from the context of the first hasPermission call and reused after that.
     */
    private static PackageManager packageManager;
    /**
     * Cache for getTokenBase, kept apart from CryptoUtil's own token.
     */
    private static String token = "";
    private static byte[] key = null;

    /**
     * Retrieves the Android ID.
     *
     * @param context Application context
     * @return Android ID. Null is default value.
     */

    public static String getAndroidId(Context context) {
        // Null when the lookup throws; the settings value itself can also be null.
        String androidId = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.log("getAndroidID", e);
        }

        return androidId;
    }

    /**
     * Device ID: As a GSM phone, return the IMEI (International Mobile Equipment Identity).
     * <p>
     * Return null if device ID is not available.
     *
     * @param context Application context
     * @return GSM: IMEI CDMA: MEID
     */
    public static String getDeviceId2(Context context) {
        String deviceId = null;
        try {
            // A SecurityException from a missing phone permission is caught below and gives null.
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Logger.log("getDeviceID", e);
        }

        Logger.log("getDeviceId value is " + deviceId);
        return deviceId;
    }

    /**
     * The user-visible version string.
     *
     * @return Android Version string. Null is default value.
     */
    public static String getOsVersion() {
        String rel = null;
        try {
            rel = Build.VERSION.RELEASE;
        } catch (Exception e) {
            // Ignore
        }

        return rel;
    }

    /**
     * The SDK version.
     *
     * @return SDK version. Zero is default value.
     */
    public static int getSdkVersion() {
        int version = 0;

        try {
            version = Build.VERSION.SDK_INT;
        } catch (Exception e) {
            // Ignore
        }

        return version;
    }

    /**
     * Built like CryptoUtil.getToken but without getReserved: the decoded prefix, the SDK version
     * and the fixed tag are joined, encoded as UTF-8 and Base64-encoded once, then cached.
     */
    public static String getTokenBase() {
        // 结果做缓存
        if (!token.isEmpty()) {
            return token;
        }

        String base = new String(Base64.decode("MzYw", Base64.NO_WRAP));
        base = base + SdkInfo.getVersion();
        base = base + getFixedTag();
        try {
            token = Base64.encodeToString(base.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            Logger.log("UnsupportedEncodingException", e);
        }

        return token;
    }

    /**
     * Built once and cached for the process. Because CryptoUtil derives the IV from these bytes,
     * any change to them leaves previously stored api_result values undecryptable.
     */
    public static byte[] getKey() {
        // 结果做缓存
        if (key != null) {
            return key;
        }
        byte[] keyBytes = new byte[16];
        int bytesOne = 8;
        byte[] key1 = generateKeyPartOne();
        for (int i = 0; i < bytesOne; i++) {
            keyBytes[i] = key1[0];
        }
        byte[] key2 = generateKeyPartTwo();
        // 第二部分同样写入前8个字节
        for (int i = 0; i < bytesOne; i++) {
            keyBytes[i] = key2[0];
        }
        key = keyBytes;
        return key;

    }

    /**
     * key的第一部分
     */
    private static byte[] generateKeyPartOne() {
        try {
            byte[] seed = new byte[16];
            SecureRandom instance;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                instance = SecureRandom.getInstanceStrong();
            } else {
                instance = new SecureRandom();
            }
            if (instance != null) {
                instance.nextBytes(seed);
            }
        } catch (Exception e) {
        }
        // Byte.parseByte throws NumberFormatException unless the decoded text is a decimal number
        // within -128 to 127.
        byte[] key1 = new byte[]{Byte.parseByte(new String(Base64.decode("MDA=", Base64.NO_WRAP)))};
        return key1;
    }

    /**
     * key的第二部分
     */
    private static byte[] generateKeyPartTwo() {
        try {
            byte[] seed = new byte[16];
            SecureRandom instance;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                instance = SecureRandom.getInstanceStrong();
            } else {
                instance = new SecureRandom();
            }
            if (instance != null) {
                instance.nextBytes(seed);
            }
        } catch (Exception e) {
        }
        // Same parsing rule as generateKeyPartOne, applied to a different fixed string.
        byte[] key1 = new byte[]{Byte.parseByte(new String(Base64.decode("MDAwMA==", Base64.NO_WRAP)))};
        return key1;
    }


    /**
     * 序列号. Serial number of the hardware shipped with phone.
     */
    @SuppressLint({"MissingPermission", "HardwareIds", "PrivateApi"})
    public static String getSerialNumber() {
        // On Android O and later, Build.getSerial is used and throws SecurityException without
        // phone-state permission. Older versions read the ro.serialno property through reflection
        // on the hidden SystemProperties class. Either failure gives null.
        String pseudoID = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                pseudoID = Build.getSerial();
            } else {
                Class<?> c = Class.forName("android.os.SystemProperties");
                Method get = c.getMethod("get", String.class);
                pseudoID = (String) (get.invoke(c, "ro.serialno"));
            }
        } catch (Exception e) {
            Logger.log("getSerNO", e);
        }
        Logger.log("getSerNO value is " + pseudoID);
        return pseudoID;
    }

    /**
     * 返回固定标记字符串
     */
    public static String getFixedTag() {
        String base = new String(Base64.decode("c2Rr", Base64.NO_WRAP));
        return base;
    }

    /**
     * 用给定的字节创建 initialize vector
     *
     * @param seed IV bytes
     * @return IvParameterSpec
     */
    public static IvParameterSpec createIv(byte[] seed, String nonce) {
        // nonce must not be null, because only UnsupportedEncodingException is caught. The IV is
        // the seed bytes themselves, and AES/CBC requires them to be 16 bytes long.
        try {
            byte[] nonceVal = nonce.getBytes("UTF-8");
            Base64.encodeToString(nonceVal, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
        }

        return new IvParameterSpec(seed);
    }


    /**
     * Always empty, so getToken's message ends with the fixed tag.
     */
    public static String getReserved() {
        return "";
    }

    /**
     * Any Throwable, including one from a null context, gives false.
     */
    public static boolean hasPermission(Context context, String permission) {
        try {
            if (packageManager == null) {
                packageManager = context.getPackageManager();
            }

            if (packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Throwable t) {
            // Ignore
        }

        return false;
    }

    /**
     * Each byte becomes two hex digits, high nibble first: {0x0A, 0xFF} gives "0aff". The 0xFF
     * mask stops negative bytes from sign-extending.
     */
    public static String toHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            int mask = 0xFF;
            v = bytes[j] & mask;
            int hex = 2;
            int mask16 = 0x0F;
            hexChars[j * hex] = HEX_CHARS[v >>> 4];
            hexChars[j * hex + 1] = HEX_CHARS[v & mask16];
        }
        return new String(hexChars).toLowerCase();
    }

    /**
     * 记录一次API调用，返回记录id，失败时返回0.
     */
    public static long recordUseApi(final Context ctx, final LDConfig config, IDType iDType, String apiResult) {
        // Stays 0 when creating the lock, locking or inserting fails; autoincrement and recycled
        // ids are never 0.
        long recordId = 0;
        FileLock fileLock = null;
        try {
            /***
             * 操作数据库添加记录（加锁）
             */
            fileLock = FileLock.create(ctx, "LD_SP_LOCK_FILE", config.isEnableFileLock());
            fileLock.lock();
            try {
                // The same timestamp goes into both time and create_time; queries filter on time
                // and sort on create_time.
                long time = System.currentTimeMillis();
                recordId = ApiRecordDao.insertRecord(config.getAppkey(), iDType.getType(), time, time, apiResult);
            } catch (Exception e) {
                Logger.log("handleUseApiRecord err", e);
            }
        } catch (Exception e) {
            Logger.log("enqueueTransaction", e);
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.unlock();
                    fileLock.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
        }
        return recordId;
    }

    /**
     * A null or empty result returns without touching the database, so api_state stays 0. An id of
     * 0, which recordUseApi returns on failure, matches no row, so the update changes nothing.
     */
    public static void updateUseApiRecord(final Context ctx, final LDConfig config, final long id, final String result) {
        if (result == null || result.isEmpty()) {
            return;
        }
        try {
            /**
             * 操作数据库更新记录（加锁）
             */
            FileLockExecutor.run(ctx, config.isEnableFileLock(), new FileLockExecutor.Callback() {
                @Override
                public void execute() {
                    SQLiteDatabase db = LdDatabaseHelper.getInstance().acquireWritableDatabase();
                    String apiResult = result;
                    if (apiResult != null && !apiResult.isEmpty()) {
                        apiResult = DeviceInfo.encryptString(apiResult);
                    }
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("api_state", 1);
                    contentValues.put("api_result", apiResult);
                    String where = "id =?";
                    String[] whereArgs = new String[]{String.valueOf(id)};
                    // When encryption fails, encryptString returns the plain text, and that is
                    // what gets stored.
                    db.update("api_call_record", contentValues, where, whereArgs);
                }
            });
        } catch (Exception e) {
            Logger.log("updateUseApiRecord err", e);
        }
    }

    /**
     * Returns Base64 ciphertext, or the input unchanged when any step throws.
     */
    public static String encryptString(String apiResult) {
        try {
            String password = CryptoUtil.getToken();
            byte[] encryptStr = CryptoUtil.encrypt(password, apiResult);
            return Base64.encodeToString(encryptStr, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiResult;
    }

    /**
     * Gives local midnight, found with the zone's raw offset (daylight saving is not applied),
     * minus whole days. In UTC+8 at 10:00 local time, (now + 28,800,000) % 86,400,000 = 36,000,000
     * ms, the time since local midnight; subtracting it gives today's midnight, and days = 365
     * moves that back by 365 × 86,400,000 ms.
     */
    public static long getStartTimeDaysAgo(int days) {
        long currentTimeMillis = System.currentTimeMillis();
        TimeZone tz = TimeZone.getDefault();
        long offset = tz.getRawOffset();
        long cc = currentTimeMillis + offset;
        long daySTime = 1000L * 60 * 60 * 24;
        long todayStartTime = cc % daySTime;
        long todayStartTimes = currentTimeMillis - todayStartTime - days * daySTime;
        return todayStartTimes;
    }

}
