/*
 * Reads device identifiers (MEID, device id and per-slot device id) through one cached provider
 * per IdType. Each public getter looks up a static registry keyed by IdType and, on first use,
 * creates an anonymous InfoProvider whose get asks DeviceInfo for the raw value.
 * InfoProvider.getInfo first tries to decrypt a copy stored in the app data directory or on
 * external storage. Only when no copy is found, the attempt budget is not spent and the
 * permissions are granted does it call get, then encrypt the result and write it to both places.
 * Every method first calls PatchProxy.proxy with a fixed index and returns the proxied result
 * whenever isSupported is true.
 */
package com.qihoo.antispam.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.qihoo.antispam.robust.ChangeQuickRedirect;
import com.qihoo.antispam.robust.PatchProxy;
import com.qihoo.antispam.robust.PatchProxyResult;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : 设备信息获取
 */
public class DeviceIdentity {
    static boolean enabled;

    /**
     * Passed to every PatchProxy.proxy call in the outer class's static getters, whose results
     * replace the method body when isSupported is true.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /****************************************************配置信息 start*********************************************************/
    /**
     * 信息逻辑成员
     */
    public enum IdType {
        /**
         * Each constant's ordinal names its storage files: the app copy uses the ordinal and the
         * external copy uses ordinal plus 7. Reordering or inserting constants therefore changes
         * which existing files a key reads.
         */
        IMEI,
        IMEI_0,
        IMEI_1,
        MEID,
        QDAS_M1,
        QDAS_M2;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public enum Permission {
        /**
         * The permission string is what checkPersions passes to
         * PermissionUtils.hasPackagePermission for each provider.
         */
        READ_PHONE("android.permission.READ_PHONE_STATE", 1);

        public static ChangeQuickRedirect changeQuickRedirect;
        private String permission;
        private int code;

        Permission(String per, int request_code) {
            permission = per;
            code = request_code;
        }

        public String getPermission() {
            return permission;
        }
    }


    /**
     * 默认最大获取次数
     * 仅在类内默认生效
     */
    static int defaultMaxTimes = 1;

    /***
     * 对外接口：设置最大获取次数
     * 注意，该接口只对新增的key生效
     * @param maxTimes 默认1次
     */
    public static void setMaxTimes(int maxTimes) {
        // The value is copied into maxTimes only when a provider is constructed, so registered
        // keys keep their old limit. A value of 0 or less makes onGet false from the start,
        // leaving stored files as the only source.
        defaultMaxTimes = maxTimes;
    }

    /**********************************************设备信息********************************************************/
    /**
     * 获取MEID
     */
    public static String getMeid(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 239, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Reusing the registered provider keeps its attempt count and value across calls. The
        // anonymous subclass registers itself in its constructor, so the next call finds it here.
        InfoProvider oldProvider = InfoProvider.get(IdType.MEID);
        if (oldProvider == null) {
            oldProvider = new InfoProvider(IdType.MEID,
                    new Permission[]{Permission.READ_PHONE},
                    context,
                    defaultMaxTimes) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object get(Object... params) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 242, new Class[]{Object[].class}, Object.class);
                    if (patchProxyResult.isSupported) {
                        return patchProxyResult.result;
                    }
                    // An empty result is turned into null so that getInfo neither saves it nor
                    // treats it as found.
                    String meid = DeviceInfo.getBlankValueForContext(mContext);
                    if (TextUtils.isEmpty(meid)) {
                        return null;
                    } else {
                        return meid;
                    }
                }

            };

        }
        // A null result (no stored copy, budget spent or permission missing) reaches callers as an
        // empty string.
        Object obj = oldProvider.getInfo();
        return obj != null ? (String) obj : "";
    }

    /**
     * 获取DEVICEID
     */
    public static String getImei(Context context) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 237, new Class[]{Context.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Once registered, the provider keeps the Context from the first call, and the context
        // argument of later calls is not used.
        InfoProvider oldProvider = InfoProvider.get(IdType.IMEI);
        if (oldProvider == null) {
            oldProvider = new InfoProvider(IdType.IMEI,
                    new Permission[]{Permission.READ_PHONE},
                    context,
                    defaultMaxTimes) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object get(Object... params) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 240, new Class[]{Object[].class}, Object.class);
                    if (patchProxyResult.isSupported) {
                        return patchProxyResult.result;
                    }
                    String deviceId = DeviceInfo.getLdDeviceId(mContext);
                    if (TextUtils.isEmpty(deviceId)) {
                        return null;
                    } else {
                        return deviceId;
                    }
                }

            };

        }
        Object obj = oldProvider.getInfo();
        return obj != null ? (String) obj : "";
    }

    /**
     * 获取指定卡槽号的运营商设备号；
     *
     * @param slot SIM Card Slot，0为卡槽0，其余为卡槽1
     * @return 设备标识号；读取不到时返回空字符串
     */
    public static String getImeiBySlot(Context context, int slot) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, new Integer(slot)}, null, changeQuickRedirect, true, 238, new Class[]{Context.class, int.class}, String.class);
        if (patchProxyResult.isSupported) {
            return (String) patchProxyResult.result;
        }
        // Every slot other than 0 maps to IMEI_1, so slots 1 and 5 share one provider and one
        // stored value. The slot captured below is whichever one came with the first call for that
        // IdType.
        IdType idType = (slot == 0 ? IdType.IMEI_0 : IdType.IMEI_1);
        InfoProvider oldProvider = InfoProvider.get(idType);
        if (oldProvider == null) {
            oldProvider = new InfoProvider(idType,
                    new Permission[]{Permission.READ_PHONE},
                    context,
                    defaultMaxTimes) {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public Object get(Object... params) {
                    PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 241, new Class[]{Object[].class}, Object.class);
                    if (patchProxyResult.isSupported) {
                        return patchProxyResult.result;
                    }
                    String deviceId = DeviceInfo.getDeviceIdForSlot(mContext, slot);
                    if (TextUtils.isEmpty(deviceId)) {
                        return null;
                    } else {
                        return deviceId;
                    }
                }

            };

        }
        Object obj = oldProvider.getInfo();
        return obj != null ? (String) obj : "";
    }


    /********************************** 核心内容********************************************************/
    public static abstract class InfoProvider {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Caps how many times getInfo may call get for this key; times counts those calls.
         */
        private int maxTimes = 1;
        private int times;
        /**
         * Both paths are set only on the first instance registered for a key. Later instances with
         * the same key never use them, because their getInfo delegates to the registered one.
         */
        private String appPath;
        private String sdPath;

        private IdType key;
        private Permission permissions[];
        protected Context mContext;
        /**
         * Holds one provider per IdType and is shared by every instance; entries are cast back to
         * InfoProvider when read.
         */
        private static Map infos = new HashMap();

        /**
         * Takes the current defaultMaxTimes as this provider's limit.
         */
        public InfoProvider(IdType key, Permission permissions[], Context context) {
            this(key, permissions, context, defaultMaxTimes);

        }

        public InfoProvider(IdType key, Permission permissions[], Context context, int maxTimes) {
            this.key = key;
            this.maxTimes = maxTimes;
            this.permissions = permissions;
            mContext = context;
            // A later instance with an existing key is not registered. Instead updateObject raises
            // or lowers the registered limit to this one's maxTimes. Example: registered maxTimes
            // 1, times 1; a new instance built with 3 allows two more fetches.
            if (infos.get(key) == null) {
                // The parent of getFilesDir is the app's own data directory, so this copy lives
                // beside files and is removed with the app's data.
                appPath = context.getFilesDir().getParent() + File.separator + ".sdk/";
                sdPath = Environment.getExternalStorageDirectory()
                        + File.separator
                        + ".sdk/";
                infos.put(key, this);
            } else {
                InfoProvider provider = (InfoProvider) infos.get(key);
                updateObject(provider);
            }
        }

        /**
         * Registers this instance if nothing is registered for its key, then returns whichever
         * instance the registry holds.
         */
        public InfoProvider get() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 244, new Class[0], InfoProvider.class);
            if (patchProxyResult.isSupported) {
                return (InfoProvider) patchProxyResult.result;
            }
            if (infos.get(key) == null) {
                infos.put(key, this);
            }
            return (InfoProvider) infos.get(key);
        }

        /**
         * Returns null when nothing is registered yet, which the getters use to decide whether to
         * construct a provider.
         */
        public static InfoProvider get(IdType key) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{key}, null, changeQuickRedirect, true, 245, new Class[]{IdType.class}, InfoProvider.class);
            if (patchProxyResult.isSupported) {
                return (InfoProvider) patchProxyResult.result;
            }
            return (InfoProvider) infos.get(key);
        }

        /**
         * Calling it with the registered instance itself changes nothing.
         */
        private void updateObject(InfoProvider object) {
            if (object != this) {
                object.maxTimes = this.maxTimes;
                this.times = object.times;
            }
        }

        private boolean onGet() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 246, new Class[0], Boolean.TYPE);
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
            // The count is checked first, so once the budget is spent no permission lookup is
            // made.
            return times < maxTimes && checkPersions();
        }

        private boolean checkPersions() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 247, new Class[0], Boolean.TYPE);
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
            // An empty or null list counts as granted. Otherwise the loop stops at the first
            // missing permission, so the result is true only when all are held.
            if (permissions == null || permissions.length == 0) return true;
            boolean isHasPermis = false;
            for (Permission permission : permissions) {
                isHasPermis = PermissionUtils.hasPackagePermission(mContext, permission.getPermission());
                if (!isHasPermis) break;
            }
            return isHasPermis;
        }

        private void saveInfo() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 248, new Class[0], Void.TYPE);
            if (patchProxyResult.isSupported) {
                return;
            }
            // Nothing is written until a value has been fetched.
            if (value == null)
                return;
            // Example: IMEI_0 has ordinal 1, so it gets suffix 1 in the app directory and suffix 8
            // on external storage.
            String appPath1 = appPath + "ceea167_" + key.ordinal();
            String sdPath1 = sdPath + "ceea167_" + (key.ordinal() + 7);

            // The same value, encrypted with the same key string, goes to both locations so that
            // either one alone can restore it.
            IoUtils.writeFile(appPath1, AesUtils.encrypt(value.toString(), "Y2VlYTE2N2E1YTM2ZGVkZA=="));
            IoUtils.writeFile(sdPath1, AesUtils.encrypt(value.toString(), "Y2VlYTE2N2E1YTM2ZGVkZA=="));
        }

        private boolean readInfo() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 249, new Class[0], Boolean.TYPE);
            if (patchProxyResult.isSupported) {
                return ((Boolean) patchProxyResult.result).booleanValue();
            }
            String appPath1 = appPath + "ceea167_" + key.ordinal();
            String sdPath1 = sdPath + "ceea167_" + (key.ordinal() + 7);
            // The app copy is preferred; the external copy is read only when the app copy is
            // missing or empty.
            String info = IoUtils.readFileSafely(appPath1);
            if (TextUtils.isEmpty(info)) {
                info = IoUtils.readFileSafely(sdPath1);
            }
            if (TextUtils.isEmpty(info)) {
                return false;
            }
            // An empty decrypt result counts as not found, so getInfo falls through to a fresh
            // fetch.
            info = AesUtils.decrypt(info, "Y2VlYTE2N2E1YTM2ZGVkZA==");
            if (TextUtils.isEmpty(info))
                return false;
            // This overwrites value, so a stored copy wins over anything fetched earlier in the
            // process.
            value = info;
            return true;
        }

        public Object getInfo(Object... params) {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 243, new Class[]{Object[].class}, Object.class);
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result;
            }
            // A duplicate instance hands the call to the registered provider, so the count and
            // value live in one place per key.
            if (this != infos.get(key)) {
                return get().getInfo();
            }
            // Storage is checked on every call, before the in-memory value, so a stored copy is
            // returned without using up an attempt.
            if (readInfo()) {
                return value;
            }
            if (onGet()) {
                // The count rises even when get returns null. With the default limit of 1, a
                // failed first read is not retried, and later calls return null until a stored
                // file appears.
                times++;
                value = get(params);
                // Only non-empty results are written to storage.
                if (value != null && !TextUtils.isEmpty(value.toString()))
                    saveInfo();
            }
            return value;
        }

        /**
         * Subclasses fetch the raw identifier and return null when none is available.
         */
        public abstract Object get(Object... params);

        /**
         * Holds the last value read from storage or returned by get; getInfo returns it unchanged.
         */
        public Object value = null;
    }
}
