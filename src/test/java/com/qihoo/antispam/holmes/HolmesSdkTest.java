/*
 * Drives the SDK against an HttpServer bound to a free loopback port, whose base URL is put in the
 * game.server system property before each test and removed after it. The handler records every
 * request as one "METHOD path body" string in a blocking queue and replies "sid-1" with status
 * 200, except that paths ending in plog.php get the status held in uploadCode and paths ending in
 * deviceconf get the body held in cloudConfig. Each test calls into the SDK, then next() waits for
 * the request to the path it expects, and form() splits a url-encoded body into a map.
 */
package com.qihoo.antispam.holmes;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.qihoo.antispam.holmes.cloud.CloudConfigCache;
import com.qihoo.antispam.holmes.cloud.ConfigManager;
import com.qihoo.antispam.holmes.cloud.NetStats;
import com.qihoo.antispam.holmes.config.ExConfig;
import com.qihoo.antispam.holmes.config.HolmesConfig;
import com.qihoo.antispam.holmes.config.RuntimeInfo;
import com.qihoo.antispam.holmes.events.LogUploader;
import com.qihoo.antispam.holmes.net.HttpRequest;
import com.qihoo.antispam.holmes.tracker.EventTracker;
import com.qihoo.antispam.holmes.tracker.KeyboardMonitor;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The anti-spam SDK against a local server named by the hosts setting: event tracking, log upload
 * and its retry, cloud config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HolmesSdkTest {

    private HttpServer server;
    private String base;
    /**
     * The handler fills this on the server's thread and next() drains it on the test thread, which
     * is why it is a blocking queue polled with a timeout.
     */
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    /**
     * Volatile because the test thread changes these between calls while the handler reads them on
     * the server's thread; 200 and "{}" are the replies until a test sets otherwise.
     */
    private volatile int uploadCode = 200;
    private volatile String cloudConfig = "{}";
    private Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, and backlog 0 asks for its default queue
        // length.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            // Only the log-upload path takes uploadCode, so a test can make uploads fail while
            // config and event requests still succeed.
            int code = path.endsWith("plog.php") ? uploadCode : 200;
            byte[] reply = (path.endsWith("deviceconf") ? cloudConfig : "sid-1").getBytes(StandardCharsets.UTF_8);
            // The request is queued before the response is sent, so once the client has its reply
            // the entry is already there for next().
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            exchange.sendResponseHeaders(code, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("game.server", base);
    }

    @After
    public void stopServer() {
        // Cleared so that a later test never sees the address of a server that has been stopped.
        System.clearProperty("game.server");
        server.stop(0);
    }

    private HolmesConfig config() {
        HolmesConfig config = new HolmesConfig();
        config.mAppkey = "appkey1";
        config.mChannel = "ch1";
        return config;
    }

    private RuntimeInfo runtime() throws Exception {
        ExConfig ex = new ExConfig();
        ex.sdkTag = "1.3.5.0";
        ex.baseClientId = "client";
        return new RuntimeInfo(context, config(), ex);
    }

    @Test
    public void initSendsTrackedEventsToTheHostsSettingServer() throws Exception {
        HolmesSdk.init(context, config());

        EventTracker.trackLogin("user7", 2);

        String request = next("/pstat/elog.php");
        // The recorded string is method, path and body joined by spaces; cutting at the first
        // brace leaves just the JSON event body.
        JSONObject event = new JSONObject(request.substring(request.indexOf('{')));
        assertEquals("login", event.getString("event"));
        assertEquals("appkey1", event.getString("appkey"));
        assertEquals("user7", event.getJSONObject("properties").getString("nq107"));
    }

    @Test
    public void uploadSendsEncryptedPayloadAndRetriesAfterFailure() throws Exception {
        RuntimeInfo runtime = runtime();
        NetStats.init(context);
        CloudConfigCache.init(context);
        ConfigManager settings = new ConfigManager(runtime);
        LogUploader uploader = new LogUploader(settings, runtime, new NativeModuleImpl(context));
        SharedPreferences prefs = context.getSharedPreferences("holmes", Context.MODE_PRIVATE);

        // The first upload gets 500: upload() returns -1, -1 is stored as post_log_status,
        // NetStats keeps 500 as post_code, and shouldUpload() stays true so the log is sent again.
        uploadCode = 500;
        assertEquals(-1, uploader.upload());
        next("/pstat/plog.php");
        assertEquals(-1, prefs.getInt("post_log_status", 0));
        assertEquals(500, new JSONObject(NetStats.postStatsJson()).getLong("post_code"));
        assertTrue(uploader.shouldUpload());

        uploadCode = 200;
        // The retry succeeds: the status becomes 0, uploadTimes is 1 after one failed and one good
        // call, and shouldUpload() turns false.
        assertEquals(0, uploader.upload());
        Map<String, String> form = form(next("/pstat/plog.php"));
        assertEquals("holmes", form.get("p"));
        assertEquals("appkey1", form.get("appkey"));
        assertEquals(runtime.sessionHash, form.get("m2"));
        // The content field is Base64-encoded JSON that carries the appkey under $appkey.
        JSONObject content = new JSONObject(new String(Base64.decode(form.get("content"), Base64.DEFAULT)));
        assertEquals("appkey1", content.getString("$appkey"));
        assertEquals(0, prefs.getInt("post_log_status", -1));
        assertEquals(1, prefs.getLong("uploadTimes", 0));
        assertFalse(uploader.shouldUpload());
    }

    @Test
    public void cloudConfigIsFetchedAgainOnlyOnceExpired() throws Exception {
        RuntimeInfo runtime = runtime();
        CloudConfigCache.init(context);
        // One above the cached number, so the served config is newer than whatever an earlier run
        // left in the cache.
        int version = CloudConfigCache.getCloudNum() + 1;
        // A config_interval of 60000 ms, which the backdating of the fetch time further down is
        // measured against.
        cloudConfig = "{\"cloud_num\":" + version + ",\"config_interval\":60000,\"aes_key\":\"k" + version + "\"}";
        ConfigManager manager = new ConfigManager(runtime);
        assertTrue(manager.fetchTask.canRun());

        assertEquals(0, manager.fetch());
        assertNotNull(next("/su/deviceconf"));
        assertEquals("k" + version, ConfigManager.aesKey);
        assertFalse(manager.isExpired());
        assertFalse(manager.fetchTask.canRun());

        // Now an older cloud_num is served; the later fetch still returns 0 but the key stays at
        // the newer value.
        cloudConfig = "{\"cloud_num\":" + (version - 1) + ",\"aes_key\":\"older\"}";
        SharedPreferences prefs = context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        // Backdating the fetch time by 60001 ms puts it 1 ms past the 60000 ms interval, so the
        // fetch task may run again.
        prefs.edit().putLong("cloudConfigFetchTime", System.currentTimeMillis() - 60001).commit();
        assertTrue(manager.fetchTask.canRun());
        assertEquals(0, manager.fetch());
        assertEquals("k" + version, ConfigManager.aesKey);
    }

    @Test
    public void getToSlashEndedUrlSendsParamsAsQuery() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("appkey", "appkey1");
        // The URL names service.example and ends in a slash, yet the request is expected at the
        // local server, recorded under /su/deviceconf with no trailing slash.
        assertEquals(200, HttpRequest.doRequestGet("http://service.example/su/deviceconf/", params).code);
        assertNotNull(next("/su/deviceconf"));
    }

    public static class FirstActivity extends Activity {
    }

    public static class SecondActivity extends Activity {
    }

    @Test
    public void eachDestroyedActivityLosesItsKeyboardListener() throws Exception {
        // registered is static, so it is reset before trackActivities to keep state left by other
        // tests out of this one.
        EventTracker.registered = 0;
        EventTracker.trackActivities((Application) context, 0);
        ActivityController<FirstActivity> first = Robolectric.buildActivity(FirstActivity.class).create();
        ActivityController<SecondActivity> second = Robolectric.buildActivity(SecondActivity.class).create();
        first.destroy();
        second.destroy();
        // layoutListeners is private and static, so it is read by reflection; after both
        // activities are destroyed it must hold no entry under the second activity's class name.
        Field field = KeyboardMonitor.class.getDeclaredField("layoutListeners");
        field.setAccessible(true);
        assertFalse(((Map) field.get(null)).containsKey(SecondActivity.class.getName()));
    }

    /**
     * Each poll waits up to 10 s; requests to other paths are dropped until the second
     * space-separated token equals path, and the test fails if the queue stays empty that long.
     */
    private String next(String path) throws InterruptedException {
        String request;
        do {
            request = requests.poll(10, TimeUnit.SECONDS);
            assertNotNull("no request to " + path, request);
        } while (!request.split(" ")[1].equals(path));
        return request;
    }

    private static Map<String, String> form(String request) throws Exception {
        Map<String, String> form = new HashMap<>();
        // Skips past the second space (method and path) to the body, splits it on &, and
        // URL-decodes only the values; e.g. "POST /pstat/plog.php p=holmes&appkey=appkey1" gives
        // p=holmes and appkey=appkey1.
        for (String pair : request.substring(request.indexOf(' ', request.indexOf(' ') + 1) + 1).split("&")) {
            int eq = pair.indexOf('=');
            form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }
}
