/*
 * Stand-in for the game's HTTP server, which can't be had here: the reward api that syratia.UrlUtils
 * and ApiUrls build their URLs on (coins, withdrawals and their records, user info and login, cloud
 * config and grouping, task reports), the backend behind Retrofit (CashServiceApi's red packets and
 * cash, RewardApi's home rewards), the ad behaviour report host, the device-check host of
 * ShuzilmManager and the upload hosts of the anti-spam and statistics SDKs. A small HTTP server on the loopback address, on the JDK's com.sun.net.httpserver.
 * Its answers are plain values computed from each request and from this run's account (GameAccount):
 * coins and cash move with the tasks, rewards, red packets and withdrawals the app submits, and a
 * request the rules refuse gets a non-zero code and a message. The start command and the tests that
 * need it start it; start() sets the system property "game.server", which syratia.ApiHosts reads to
 * point every host the app names at this server.
 */
package com.elvotro.stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * The stand-in server. Routes by path (the host of the original URL is dropped by the hosts
 * setting); a path that no route has exactly is matched by its last segment when only one route
 * ends with it. Answers are JSON with the keys the app's parsers read; an unknown path gets 404.
 *
 * <p>Paths and what they answer ({@code code} 0 = done; refused requests carry a code and msg):
 * <ul>
 * <li>/crazyIdiom/getUserCoinInfo: {@code info{coinTotal,cashBalance,cashEnabled,goldCoinCount,
 * freeCoinCount,giftPackCount,tasks[{key,value,count,extra}]}}</li>
 * <li>/crazyIdiom/genTaskInfo?task_id, /crazyIdiom/getGameCoin?level: {@code data{directCoins,
 * storedCoins,coin}}, the task's offer</li>
 * <li>/crazyIdiom/doTaskAndRecvAward?task_id&double_bonus&coins, /crazyIdiom/claimCoins?difficulty&
 * pick_type&fragment_count (adds {@code coinTotal}): pays the given coins or the task's offer, a
 * tenth of it also into the piggy bank ({@code giftPackCount}); task 48 (coin config 48) receives
 * the piggy bank</li>
 * <li>/crazyIdiom/getWithdrawConf: {@code data{withdraw_rule[{amount,show_amount,withdraw_num,
 * left_withdraw_num}]}}; /crazyIdiom/withdraw?amount&account_type: {@code data{amount,coinTotal}}</li>
 * <li>/crazyIdiom/getTipMsgList: {@code data[{nick_name,amount,avatar}]}; /pay/record:
 * {@code data[{id,state,amount,account_type,create_time,update_time,show_amount}]}</li>
 * <li>/crazyIdiom/getCoinConf, /crazyIdiom/getNewUserConf: {@code items[{configId,value,
 * freeCoinCount,giftPackCount}]}; /crazyIdiom/getCloudConf: the keys of syratia.CloudConfigResponse</li>
 * <li>/activity/getGroupTestConf: {@code data{sid,group_id}}; /crazyIdiom/getNewAdvConf:
 * {@code data{group_name,scene[{ad_scene,levels}]}}</li>
 * <li>Ad layer: /index/sdkAdConf, the ad scenes as the app ships them ({@code assets/local_sid_conf.json}:
 * {@code errno, data{<scene>[{source,adid,cpm,ad_pos_type}]}}); /ad/ascribe: {@code data{cid,adid,
 * campaign_id,account_id}} of the run's device</li>
 * <li>/info, /bind/wechat?code: {@code data{id,nickname,avatars,uuid,wechat_info{openid,nickname,
 * headimgurl}}}, wechat_info only once a login code was bound</li>
 * <li>/crazyIdiom/setGameLevel?eid&level, /crazyIdiom/reportBehavior, /crazyIdiom/reportTask:
 * {@code code} only</li>
 * <li>CashServiceApi: /activity|answer/getUserHbInfo {@code data{count_down,withdraw_threshold_cash,
 * account_cash}}; /activity|answer/genHbInfo adds {@code cash,hb_id}; /activity/recvHb and
 * /answer/doTaskAndRecvAward?hb_id receive it; /crazyIdiom/hbWithdraw?amount (cents) and
 * /activity/directWithdraw?amount&withdraw_period pay out; /crazyIdiom/rewardCoins?coins</li>
 * <li>RewardApi: /reward/getRandomRewards?count&type {@code data[{task_id,coin_type}]};
 * /reward/receiveReward?id&type; /task/getUserTaskList?source {@code tasks[{category,title,count,
 * coverUrl,displayType,firstImageUrl,secondImageUrl,selected}]}; /reward/getLevelAddition?type
 * {@code data{canUpgrade,current,next}}; /reward/upgrade?type&pay (1 coins, 2 videos) raises that home
 * element (person, house, pet) one level, up to 6</li>
 * <li>/crazyIdiom/checkUpdate?version_code: {@code data{id,is_force,message,url}} when the setting
 * {@value #LATEST_VERSION} names a newer version, else {@code code} only</li>
 * <li>Ad behaviour report /idiom/behavior, /sign/idiom/behavior: {@code errno,errmsg}; device check
 * /q?did: the keys of com.elraro.shuzilm.ShuzilmData, {@code device_type} 1 for a blocked device;
 * /res/*.png: a small solid picture; /speedtest/*: 1 MiB for the net speed test to download, at 320 KiB/s;
 * *.html (licence, privacy statement, news page): a plain page titled with its file name</li>
 * <li>Anti-spam SDK: /pstat/plog.php (form) answers the device's id as plain text; /su/deviceconf:
 * the cloud config {@code {cloud_num,config_time,upload_interval,config_interval}} (ms);
 * /pstat/elog.php, /pstat/exception and the statistics SDK's /active, /event: {@code code} only</li>
 * </ul>
 */
public final class GameServer {

    /** The system property that syratia.ApiHosts reads: this server's base URL. */
    public static final String PROPERTY = "game.server";

    /** The setting of the latest app version (a version code) that checkUpdate offers; unset, none. */
    public static final String LATEST_VERSION = "game.latest.version";

    /** An answer is a JSON object, or a JSON string sent as plain text. */
    private interface Route {
        JsonElement answer(Map<String, String> p) throws GameAccount.Refused;
    }

    private static GameServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final GameAccount account = new GameAccount();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> bySegment = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();
    /** Method and path of each request so far, e.g. "POST /active". */
    private final java.util.List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    private static final java.util.concurrent.atomic.AtomicLong SENT = new java.util.concurrent.atomic.AtomicLong();
    /** Levels of the home elements (1 person, 2 house, 3 pet) bought by upgrades. */
    private final Map<Integer, Integer> homeElements = new java.util.concurrent.ConcurrentHashMap<>();
    private volatile long lastActivity = System.currentTimeMillis();
    private final String url;

    /**
     * Starts a run: a server with a fresh account (in place of any running one, on the same port),
     * and sets the hosts setting to it.
     */
    public static synchronized GameServer start() throws IOException {
        stop();
        running = new GameServer();
        System.setProperty(PROPERTY, running.url);
        return running;
    }

    /**
     * Stops the running server. The hosts setting stays, so a later start in this process takes the
     * same port and clients built on the old address (Retrofit's base URL) still reach it.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** The running server, or null. */
    public static synchronized GameServer get() {
        return running;
    }

    private GameServer() throws IOException {
        http = bind(lastPort());
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "game-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        lastBound = http.getAddress().getPort();
        url = "http://127.0.0.1:" + lastBound;
        addRoutes();
        http.start();
    }

    /** Port of the last server in this process, kept for when a test clears the hosts setting. */
    private static int lastBound;

    /** The port of the hosts setting when it names this machine, else 0 (any free port). */
    private static int lastPort() {
        String last = System.getProperty(PROPERTY, lastBound > 0 ? "http://127.0.0.1:" + lastBound : "");
        if (last.startsWith("http://127.0.0.1:")) {
            try {
                return Integer.parseInt(last.substring("http://127.0.0.1:".length()));
            } catch (NumberFormatException ignored) {
                // not a port: any free one
            }
        }
        return 0;
    }

    private static HttpServer bind(int port) throws IOException {
        try {
            return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            if (port == 0) {
                throw e;
            }
            return bind(0);
        }
    }

    /** Base URL, e.g. http://127.0.0.1:40123. */
    public String url() {
        return url;
    }

    /**
     * Waits until no request has been open for quietMs, counted from this call at the earliest (so a
     * request the app is about to send is waited for), at most maxMs; a caller can so let the app
     * handle the answers before it looks at the screen. Returns whether it got quiet.
     */
    public boolean awaitQuiet(long quietMs, long maxMs) throws InterruptedException {
        long start = System.currentTimeMillis();
        long end = start + maxMs;
        while (System.currentTimeMillis() < end) {
            if (inFlight.get() == 0 && System.currentTimeMillis() - Math.max(lastActivity, start) >= quietMs) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Puts every device checked so far on the block list: their next device check fails. */
    public void flagCheckedDevices() {
        account.flagCheckedDevices();
    }

    /** Bytes of answer bodies sent by the servers of this process so far. */
    public long bytesSent() {
        return SENT.get();
    }

    /** Method and path of each request this run has had, in order. */
    public java.util.List<String> requests() {
        return requests;
    }

    /** Time of the last request, in System.currentTimeMillis(). */
    public long lastActivity() {
        return lastActivity;
    }

    private void handle(HttpExchange ex) throws IOException {
        inFlight.incrementAndGet();
        lastActivity = System.currentTimeMillis();
        try {
            String path = ex.getRequestURI().getRawPath();
            requests.add(ex.getRequestMethod() + " " + path);
            Map<String, String> p = new HashMap<>();
            readParams(ex.getRequestURI().getRawQuery(), p);
            readBody(ex, p);
            if (path.startsWith("/res/") && path.endsWith(".png")) {
                send(ex, 200, "image/png", picture(path));
                return;
            }
            if (path.startsWith("/speedtest/")) {
                // the speed test's download: 1 MiB to drain, sent at a phone link's pace (16 KiB
                // each 50 ms), so that it lasts over several of the test's 500 ms samples
                ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                ex.sendResponseHeaders(200, 64 * 16 * 1024);
                try (OutputStream out = ex.getResponseBody()) {
                    byte[] chunk = new byte[16 * 1024];
                    for (int i = 0; i < 64; i++) {
                        out.write(chunk);
                        out.flush();
                        SENT.addAndGet(16 * 1024);
                        Thread.sleep(50);
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return;
            }
            if (path.endsWith(".html")) {
                // the web pages (licence, privacy statement, news): a plain page named after its file
                System.out.println("[game server] " + ex.getRequestMethod() + " " + path + " -> page");
                send(ex, 200, "text/html; charset=utf-8", page(path));
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                route = bySegment.get(path.substring(path.lastIndexOf('/') + 1));
            }
            if (route == null) {
                System.out.println("[game server] " + ex.getRequestMethod() + " " + path + " -> 404 (no such endpoint)");
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement answer;
            try {
                answer = route.answer(p);
            } catch (GameAccount.Refused r) {
                JsonObject refused = new JsonObject();
                refused.addProperty("code", r.code);
                refused.addProperty("msg", r.getMessage());
                answer = refused;
            }
            if (answer.isJsonPrimitive()) {
                System.out.println("[game server] " + ex.getRequestMethod() + " " + path + " -> " + answer.getAsString());
                send(ex, 200, "text/plain; charset=utf-8", answer.getAsString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject body = answer.getAsJsonObject();
            System.out.println("[game server] " + ex.getRequestMethod() + " " + path + " -> "
                    + (body.has("code") ? "code " + body.get("code")
                    : body.has("errno") ? "errno " + body.get("errno") : "200"));
            send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            System.out.println("[game server] " + ex.getRequestURI() + " -> 500 " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            lastActivity = System.currentTimeMillis();
            inFlight.decrementAndGet();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        SENT.addAndGet(bytes.length);
    }

    /** Query string or form body into the map; later keys win. */
    private static void readParams(String raw, Map<String, String> p) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                p.put(k, v);
            }
        }
    }

    /** A form body adds its fields; a JSON object body adds its top-level values. */
    private static void readBody(HttpExchange ex, Map<String, String> p) throws IOException {
        byte[] bytes;
        try (InputStream in = ex.getRequestBody()) {
            bytes = in.readAllBytes();
        }
        if (bytes.length == 0) {
            return;
        }
        String body = new String(bytes, StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        p.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } catch (RuntimeException ignored) {
                // not JSON after all: no fields
            }
        } else {
            readParams(body, p);
        }
    }

    private static int num(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key).trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("msg", "");
        return o;
    }

    private static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    private static float yuan(int cents) {
        return cents / 100f;
    }

    private static String showYuan(int cents) {
        return cents % 100 == 0 ? String.valueOf(cents / 100)
                : String.format(Locale.US, "%.2f", cents / 100.0).replaceAll("0$", "");
    }

    private void route(String path, Route r) {
        routes.put(path, r);
        String seg = path.substring(path.lastIndexOf('/') + 1);
        // a last segment shared by two routes matches neither
        bySegment.put(seg, bySegment.containsKey(seg) ? null : r);
    }

    private void addRoutes() {
        // coins (GoldCoinManager)
        route("/crazyIdiom/getUserCoinInfo", p -> ok("info", accountInfo()));
        route("/crazyIdiom/genTaskInfo", p -> coinAnswer(account.offerTask(num(p, "task_id", 0))));
        route("/crazyIdiom/doTaskAndRecvAward", p -> coinAnswer(account.completeTask(
                num(p, "task_id", 0), num(p, "coins", 0), num(p, "double_bonus", 0) > 0)));
        route("/crazyIdiom/getWithdrawConf", p -> withdrawRules());
        route("/crazyIdiom/withdraw", p -> {
            GameAccount.Withdrawal w = account.withdrawCoins(num(p, "amount", 0), num(p, "account_type", 1));
            JsonObject data = new JsonObject();
            data.addProperty("amount", showYuan(w.cents));
            data.addProperty("coinTotal", account.coins());
            return ok("data", data);
        });
        route("/crazyIdiom/getTipMsgList", p -> barrage());
        route("/pay/record", p -> records());
        route("/crazyIdiom/getCoinConf", p -> coinConfig());
        route("/crazyIdiom/getNewUserConf", p -> coinConfig());
        route("/crazyIdiom/getGameCoin", p -> coinAnswer(account.offerTask(num(p, "level", 0))));
        route("/crazyIdiom/claimCoins", p -> {
            JsonObject answer = coinAnswer(account.completeTask(
                    num(p, "difficulty", 0), num(p, "fragment_count", 0), num(p, "pick_type", 0) == 2));
            answer.getAsJsonObject("data").addProperty("coinTotal", account.coins());
            return answer;
        });
        // cloud config and grouping (CloudDataManager)
        route("/crazyIdiom/getCloudConf", p -> ok("data", cloudConfig()));
        route("/activity/getGroupTestConf", p -> {
            String device = p.getOrDefault("device_id", "");
            JsonObject data = new JsonObject();
            data.addProperty("sid", "s" + Integer.toHexString(device.hashCode()));
            data.addProperty("group_id", String.valueOf(Math.floorMod(device.hashCode(), 2) + 1));
            return ok("data", data);
        });
        route("/crazyIdiom/getNewAdvConf", p -> {
            String device = p.getOrDefault("device_id", "");
            JsonObject data = new JsonObject();
            data.addProperty("group_name", Math.floorMod(device.hashCode(), 2) == 0 ? "A" : "B");
            JsonArray scene = new JsonArray();
            JsonObject s = new JsonObject();
            s.addProperty("ad_scene", "home_interstitial");
            s.addProperty("levels", "3,6,9,12,15");
            scene.add(s);
            data.add("scene", scene);
            return ok("data", data);
        });
        // the ad layer: its scenes' configuration (AdConfigManager), the one the app ships, and the
        // user's attribution ids (CriticalDataStore), made from this run's device
        route("/index/sdkAdConf", p -> {
            try {
                return JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                        "src", "main", "assets", "local_sid_conf.json")), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
        route("/ad/ascribe", p -> {
            String device = Integer.toHexString(account.deviceId(p.get("m2")).hashCode());
            JsonObject data = new JsonObject();
            data.addProperty("cid", "c" + device);
            data.addProperty("adid", "p" + device);
            data.addProperty("campaign_id", "g" + device);
            data.addProperty("account_id", "a" + device);
            return ok("data", data);
        });
        // user info and login (UserInfoManager, WXEntryBusActivity)
        route("/info", p -> ok("data", userInfo(p)));
        route("/bind/wechat", p -> {
            account.bindLogin(p.get("code"));
            return ok("data", userInfo(p));
        });
        // reports
        route("/crazyIdiom/setGameLevel", p -> {
            account.setLevel(num(p, "eid", 0), num(p, "level", 0));
            return ok();
        });
        route("/crazyIdiom/reportBehavior", p -> ok());
        route("/crazyIdiom/reportTask", p -> ok());
        route("/idiom/behavior", p -> adAck());
        route("/sign/idiom/behavior", p -> adAck());
        // red packets and cash (CashServiceApi)
        route("/activity/getUserHbInfo", p -> ok("data", cashInfo()));
        route("/answer/getUserHbInfo", p -> ok("data", cashInfo()));
        route("/activity/genHbInfo", p -> ok("data", packet()));
        route("/answer/genHbInfo", p -> ok("data", packet()));
        route("/activity/recvHb", p -> receive(p));
        route("/answer/doTaskAndRecvAward", p -> receive(p));
        route("/crazyIdiom/hbWithdraw", p -> {
            account.withdrawCash(num(p, "amount", 0), num(p, "account_type", 1));
            return ok();
        });
        route("/activity/directWithdraw", p -> {
            account.withdrawPeriod(num(p, "amount", 0), num(p, "withdraw_period", 0), num(p, "account_type", 1));
            return ok();
        });
        route("/crazyIdiom/rewardCoins", p -> {
            account.addCoins(num(p, "coins", 0));
            return ok();
        });
        // home rewards (RewardApi)
        route("/reward/getRandomRewards", p -> {
            JsonArray list = new JsonArray();
            for (Integer id : account.newBubbles(num(p, "count", 4)).keySet()) {
                JsonObject b = new JsonObject();
                b.addProperty("task_id", id);
                b.addProperty("coin_type", num(p, "type", 1));
                list.add(b);
            }
            return ok("data", list);
        });
        route("/reward/receiveReward", p -> {
            account.claimBubble(num(p, "id", 0));
            return ok();
        });
        route("/reward/upgrade", p -> {
            int type = num(p, "type", 1);
            int level = elementLevel(type);
            if (level >= 6) {
                throw new GameAccount.Refused(GameAccount.ERR_LIMIT, "已经是最高等级");
            }
            if (num(p, "pay", 1) == 1) {
                account.spendCoins(100 * (level + 1));
            }
            homeElements.put(type, level + 1);
            return ok();
        });
        route("/task/getUserTaskList", p -> ok("tasks", taskList(num(p, "source", 1))));
        route("/reward/getLevelAddition", p -> {
            int type = num(p, "type", 1);
            int level = elementLevel(type);
            JsonObject data = new JsonObject();
            data.addProperty("canUpgrade", level < 6);
            data.add("current", addition(type, level));
            data.add("next", addition(type, level + 1));
            return ok("data", data);
        });
        // app update (the self-update service): the latest version is this server's setting
        route("/crazyIdiom/checkUpdate", p -> {
            int current = num(p, "version_code", -1);
            if (current < 0) {
                throw new GameAccount.Refused(GameAccount.ERR_PARAM, "版本号错误");
            }
            int latest = Integer.getInteger(LATEST_VERSION, 0);
            if (latest <= current) {
                return ok();
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", String.valueOf(latest));
            data.addProperty("is_force", "0");
            data.addProperty("message", "新版本 " + latest + " 已发布，更新后体验更多关卡");
            data.addProperty("url", url + "/apk/" + latest + ".apk");
            return ok("data", data);
        });
        // device check (ShuzilmManager)
        route("/q", p -> {
            String did = p.getOrDefault("did", "");
            int times = did.isEmpty() ? 0 : account.checkDevice(did);
            boolean flagged = account.isFlagged(did);
            JsonObject o = new JsonObject();
            o.addProperty("err", did.isEmpty() ? 1 : 0);
            o.addProperty("protocol", num(p, "protocol", 2));
            o.addProperty("device_type", flagged ? 1 : 0);
            o.addProperty("ver", "1");
            o.addProperty("cheat_type", flagged ? "blocked" : "");
            o.addProperty("normal_times", times);
            o.addProperty("duplicate_times", Math.max(0, times - 1));
            o.addProperty("update_times", 0);
            o.addProperty("recall_times", 0);
            return o;
        });
        // anti-spam SDK (LogUploader, ConfigManager, Reporter) and statistics SDK (ReportSender)
        route("/pstat/plog.php", p -> new JsonPrimitive(
                "h" + Integer.toHexString((p.get("appkey") + "|" + p.get("m2")).hashCode())));
        route("/su/deviceconf", p -> {
            JsonObject o = new JsonObject();
            o.addProperty("cloud_num", 1);
            o.addProperty("config_time", System.currentTimeMillis());
            o.addProperty("upload_interval", 3600 * 1000);
            o.addProperty("config_interval", 3600 * 1000);
            return o;
        });
        route("/pstat/elog.php", p -> ok());
        route("/pstat/exception", p -> ok());
        route("/active", p -> ok());
        route("/event", p -> ok());
    }

    private JsonObject accountInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("coinTotal", account.coins());
        info.addProperty("cashBalance", yuan(account.cashCents()));
        info.addProperty("cashEnabled", 1);
        info.addProperty("goldCoinCount", 0);
        info.addProperty("freeCoinCount", GameAccount.COINS_PER_YUAN);
        info.addProperty("giftPackCount", account.piggyCoins());
        JsonArray tasks = new JsonArray();
        for (Map.Entry<Integer, Integer> e : account.taskCounts().entrySet()) {
            JsonObject t = new JsonObject();
            t.addProperty("key", String.valueOf(e.getKey()));
            t.addProperty("value", GameAccount.taskCoins(e.getKey()));
            t.addProperty("count", e.getValue());
            t.addProperty("extra", 0);
            tasks.add(t);
        }
        info.add("tasks", tasks);
        return info;
    }

    private JsonObject coinAnswer(int coins) {
        JsonObject data = new JsonObject();
        data.addProperty("directCoins", coins);
        data.addProperty("storedCoins", 0);
        data.addProperty("coin", account.coins());
        return ok("data", data);
    }

    private JsonObject withdrawRules() {
        JsonArray rules = new JsonArray();
        for (int i = 0; i < GameAccount.TIER_CENTS.length; i++) {
            JsonObject r = new JsonObject();
            r.addProperty("amount", GameAccount.TIER_CENTS[i]);
            r.addProperty("show_amount", showYuan(GameAccount.TIER_CENTS[i]));
            r.addProperty("withdraw_num", GameAccount.TIER_TIMES[i]);
            r.addProperty("left_withdraw_num", account.tierLeft(i));
            rules.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("withdraw_rule", rules);
        return ok("data", data);
    }

    private JsonObject barrage() {
        JsonArray list = new JsonArray();
        String name = account.nickname() != null ? account.nickname() : "游客";
        for (GameAccount.Withdrawal w : account.withdrawals()) {
            JsonObject item = new JsonObject();
            item.addProperty("nick_name", name);
            item.addProperty("amount", showYuan(w.cents));
            item.addProperty("avatar", url + "/res/avatar.png");
            list.add(item);
        }
        return ok("data", list);
    }

    private JsonObject records() {
        JsonArray list = new JsonArray();
        for (GameAccount.Withdrawal w : account.withdrawals()) {
            JsonObject item = new JsonObject();
            item.addProperty("id", w.id);
            item.addProperty("state", 1);
            item.addProperty("amount", w.cents);
            item.addProperty("account_type", w.accountType);
            item.addProperty("create_time", w.time);
            item.addProperty("update_time", w.time);
            item.addProperty("show_amount", showYuan(w.cents));
            list.add(item);
        }
        return ok("data", list);
    }

    private JsonObject coinConfig() {
        JsonArray items = new JsonArray();
        for (int id = 1; id <= 4; id++) {
            JsonObject item = new JsonObject();
            item.addProperty("configId", id);
            item.addProperty("value", GameAccount.taskCoins(id));
            items.add(item);
        }
        JsonObject piggy = new JsonObject();
        piggy.addProperty("configId", GameAccount.PIGGY_TASK);
        piggy.addProperty("value", GameAccount.PIGGY_TASK);
        items.add(piggy);
        JsonObject gift = new JsonObject();
        gift.addProperty("configId", 88);
        gift.addProperty("value", GameAccount.NEW_USER_COINS);
        gift.addProperty("freeCoinCount", GameAccount.NEW_USER_COINS);
        gift.addProperty("giftPackCount", 1);
        items.add(gift);
        return ok("items", items);
    }

    private JsonObject cloudConfig() {
        JsonObject d = new JsonObject();
        d.addProperty("cur_time", System.currentTimeMillis());
        d.addProperty("user_ad_status", 0);
        JsonObject game = new JsonObject();
        game.addProperty("power_value", 30);
        game.addProperty("pop_step", 2);
        game.addProperty("rand_award_time_interval", 4);
        game.addProperty("game_switch_step", 4);
        game.addProperty("game_switch_split_level", 100);
        game.addProperty("second_game_switch_step", 4);
        d.add("game", game);
        JsonObject hb = new JsonObject();
        hb.addProperty("first_max_hb_cash", 15);
        hb.addProperty("max_hb_cash", 5);
        hb.addProperty("onoff", 1);
        d.add("hb_conf", hb);
        JsonObject window = new JsonObject();
        window.addProperty("start_time", "08:00");
        window.addProperty("end_time", "22:00");
        window.addProperty("pop_times", 3);
        window.addProperty("pop_time_interval", 30);
        window.addProperty("give_up_reward_times", 2);
        window.addProperty("new_reward", 1);
        window.addProperty("other_reward", 5);
        d.add("hb_popup_window", window);
        JsonObject lock = new JsonObject();
        lock.addProperty("lock_screen_switch", "0");
        lock.addProperty("lock_screen_text", "");
        d.add("lock_screen", lock);
        d.add("game_conf", new JsonArray());
        d.add("unlock_withdraw_level", new JsonArray());
        return d;
    }

    private JsonObject userInfo(Map<String, String> p) {
        JsonObject d = new JsonObject();
        String device = account.deviceId(p.get("device_id"));
        d.addProperty("id", "u" + Integer.toHexString(device.hashCode()));
        d.addProperty("uuid", device);
        String openId = account.openId();
        d.addProperty("nickname", openId != null ? account.nickname() : "游客");
        d.addProperty("avatars", url + "/res/avatar.png");
        if (openId != null) {
            JsonObject wx = new JsonObject();
            wx.addProperty("openid", openId);
            wx.addProperty("nickname", account.nickname());
            wx.addProperty("headimgurl", url + "/res/avatar.png");
            d.add("wechat_info", wx);
        }
        return d;
    }

    private static JsonObject adAck() {
        JsonObject o = new JsonObject();
        o.addProperty("errno", 0);
        o.addProperty("errmsg", "");
        return o;
    }

    private JsonObject cashInfo() {
        JsonObject d = new JsonObject();
        d.addProperty("count_down", GameAccount.msToMidnight() / 1000); // seconds, as the red bag info reads it
        d.addProperty("withdraw_threshold_cash", GameAccount.CASH_THRESHOLD_YUAN);
        d.addProperty("account_cash", yuan(account.cashCents()));
        return d;
    }

    private JsonObject packet() {
        GameAccount.Packet p = account.newPacket();
        JsonObject d = cashInfo();
        d.addProperty("cash", yuan(p.cents));
        d.addProperty("hb_id", p.id);
        return d;
    }

    private JsonObject receive(Map<String, String> p) throws GameAccount.Refused {
        int cents = account.receivePacket(p.get("hb_id"));
        JsonObject d = cashInfo();
        d.addProperty("cash", yuan(cents));
        return ok("data", d);
    }

    /** Level of the home page's person, house and pet: one more for every ten game levels. */
    private int homeLevel() {
        return 1 + account.topLevel() / 10;
    }

    /** A home element's level: what the game progress gives, or more when bought. */
    private int elementLevel(int type) {
        return Math.max(homeLevel(), homeElements.getOrDefault(type, 0));
    }

    private JsonArray taskList(int category) {
        JsonArray list = new JsonArray();
        int current = elementLevel(category);
        for (int lv = 1; lv <= 6; lv++) {
            JsonObject t = new JsonObject();
            t.addProperty("category", category);
            t.addProperty("title", "Lv" + lv);
            t.addProperty("count", lv * 5);
            t.addProperty("displayType", 1);
            t.addProperty("selected", lv == current ? 1 : 0);
            t.addProperty("coverUrl", url + "/res/c" + category + "_" + lv + ".png");
            t.addProperty("firstImageUrl", lv <= current ? url + "/res/c" + category + "_" + lv + "_a.png" : "");
            t.addProperty("secondImageUrl", lv <= current ? url + "/res/c" + category + "_" + lv + "_b.png" : "");
            list.add(t);
        }
        return list;
    }

    private JsonObject addition(int type, int level) {
        String base = url + "/res/t" + type + "_" + level;
        JsonObject item = new JsonObject();
        item.addProperty("type", type);
        item.addProperty("level", level);
        item.addProperty("additionValue", level * 5);
        item.addProperty("headImageUrl", base + "_head.png");
        item.addProperty("bodyImageUrl", base + "_body.png");
        item.addProperty("imageUrl", base + ".png");
        item.addProperty("primaryResource", base + "_head.png");
        item.addProperty("secondaryResource", base + "_body.png");
        item.addProperty("resource", base + ".png");
        item.addProperty("iconUrl", base + "_icon.png");
        item.addProperty("bgUrl", base + "_bg.png");
        item.addProperty("count", level * 5);
        item.addProperty("goldCost", 100 * level);
        item.addProperty("adTimes", level);
        return item;
    }

    /** A plain HTML page whose title and heading are the file name of the path. */
    private static byte[] page(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                + "<body><h1>" + name + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /** A 48x48 picture of one colour, picked from the path, so different pictures tell apart. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (path.hashCode() & 0xBFBFBF);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
