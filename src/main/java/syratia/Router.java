/*
 * Fills ARouter's static Warehouse indexes by reflection from three fixed name lists, then starts
 * ARouter; one shared instance forwards build to ARouter. Registration and ARouter.init both
 * happen in init, so init must run before the first build. A failure while reading the Warehouse
 * fields or creating a table stops registration at that point. That failure is only logged, and
 * ARouter.init still runs with whatever was registered.
 */
package syratia;

import android.app.Application;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's router: hands on to ARouter.
 *
 * <p>The route tables in com.alibaba.android.arouter.routes have no Root tables, and ARouter's class
 * scan finds nothing where there is no dex, so {@link #init} registers every table itself, by class
 * name, before ARouter starts: groups by name (loaded on first use, as a Root table would give
 * them), providers and interceptors into their indexes (so the interceptor service starts them).
 * A table whose class is not in the program is skipped.
 */
public class Router {

    /**
     * Prefix of the generated table classes; a full name is this plus a kind and a group name, for
     * example ROUTES + "Group$$charge".
     */
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";

    /**
     * Group names are stored as classes only; a name without a generated class shows up later just
     * as a route that cannot be found.
     */
    private static final String[] GROUPS = {
            "arouter", "cash", "charge", "charge_common", "charge_main", "cloud_config", "common", "debug",
            "float_ball", "gold_coin", "home_info", "home_page", "hundred", "idiom_answer",
            "idiom_guess", "idiom_solitaire", "music_player", "novice_guide", "reward", "self_update",
            "settings", "shuzilm", "sound_effect", "splash", "strength", "tts", "user_info", "we_chat_login"};

    /**
     * Provider tables are created at once and copied into the providers index; a name may also
     * appear in GROUPS, since each kind is a separate class.
     */
    private static final String[] PROVIDERS = {
            "charge_chat", "charge_common", "charge_main", "cloud_config", "debug", "float_ball",
            "gold_coin", "home_page", "hundred", "i_crazyanswer", "idiom_answer", "idiom_guess",
            "idiom_solitaire", "music_player", "novice_guide", "settings", "shuzilm",
            "sound_effect"};

    /**
     * Interceptor tables, which are loaded only while the index is still empty.
     */
    private static final String[] INTERCEPTORS = {"charge_main", "common"};

    private static final Router INSTANCE = new Router();

    private Router() {
    }

    public static Router getInstance() {
        return INSTANCE;
    }

    /**
     * A second accessor for the same instance that getInstance returns.
     */
    public static Router instance() {
        return INSTANCE;
    }

    public static void init(Application application) {
        registerTables();
        ARouter.init(application);
    }

    /**
     * Returns ARouter's Postcard, so callers chain extras and call navigation just as with ARouter
     * directly.
     */
    public Postcard build(String path) {
        return ARouter.getInstance().build(path);
    }

    /**
     * The casts are unchecked because field values come back as Object; the map types follow the
     * Warehouse index fields they are read from.
     */
    @SuppressWarnings("unchecked")
    private static void registerTables() {
        try {
            // Private static fields need no Warehouse instance; a missing class or field throws
            // here and skips all registration below.
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Map<String, Class<? extends IRouteGroup>> groups =
                    (Map<String, Class<? extends IRouteGroup>>) staticField(warehouse, "groupsIndex");
            Map<String, RouteMeta> providers =
                    (Map<String, RouteMeta>) staticField(warehouse, "providersIndex");
            Map<Integer, Class<? extends IInterceptor>> interceptors =
                    (Map<Integer, Class<? extends IInterceptor>>) staticField(warehouse, "interceptorsIndex");
            for (String name : GROUPS) {
                Class<?> table = table("Group$$" + name);
                if (table != null) {
                    // Only the class is stored; ARouter creates the group when a route in it is
                    // first used.
                    groups.put(name, (Class<? extends IRouteGroup>) table);
                }
            }
            // Each provider table needs a public no-argument constructor; a failure here ends this
            // loop and skips the interceptors.
            for (String name : PROVIDERS) {
                Class<?> table = table("Providers$$" + name);
                if (table != null) {
                    ((IProviderGroup) table.getConstructor().newInstance()).loadInto(providers);
                }
            }
            // the interceptor index refuses a priority twice: a later init (the Application's
            // start run again in the same process) leaves the registered interceptors as they are
            for (String name : interceptors.isEmpty() ? INTERCEPTORS : new String[0]) {
                Class<?> table = table("Interceptors$$" + name);
                if (table != null) {
                    ((IInterceptorGroup) table.getConstructor().newInstance()).loadInto(interceptors);
                }
            }
        } catch (ReflectiveOperationException e) {
            // Logged only, and init then goes on to ARouter.init.
            LogUtil.e("Router", "registerTables", e);
        }
    }

    /**
     * setAccessible opens the private field, and get(null) works because the field is static.
     */
    private static Object staticField(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /**
     * Returns null rather than throwing, so a listed name without a generated class costs nothing.
     */
    private static Class<?> table(String suffix) {
        try {
            return Class.forName(ROUTES + suffix);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
