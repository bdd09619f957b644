/*
 * Launches the app under Robolectric the way the device would and walks its screens by the taps
 * property. start() builds the first activity, then applies each tap in turn: let time pass, type
 * into a field, or click a view or list item. After each step, settle() drains the main looper,
 * waits on the game server and on routes, starts the activities that were asked for and hands back
 * their results; show() then prints and renders whichever activity is in front. Lifecycle
 * callbacks keep FRONT_ORDER, which decides the front activity, and callers pairs each started
 * activity with its starter so results can be returned.
 */
package com.elvotro.charge;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvotro.stub.server.GameServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the app as Android would (the manifest's Application, then the launch
 * intent's activity), prints each screen's visible texts and the resource names of its clickable
 * views, and saves a PNG of it under target/screens/. With -Dtaps=name1,name2 it taps those views
 * one after another on whatever screen is in front, printing and saving the screen after each tap;
 * name:N taps item N (from 0) of the list or grid of that name, name=text types text into that
 * field, and +N lets N ms of the app's time pass (animations, delayed work) before the screen is
 * shown again.
 * Before the Application starts it starts the stand-in game server (stubs/), which points the app's
 * hosts at itself, and it lets the server answer before each screen is shown. It plays the device's
 * parts the app needs: frames as time passes, a surface for each SurfaceView, a media player that
 * plays any media for 3 s, and the count of received bytes.
 * Run: mvn test -Dtest=Launcher -Dtaps=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {MainProcessShadow.class, Launcher.DeviceTraffic.class}, qualifiers = "w360dp-h640dp")
public class Launcher {

    // Numbers the saved PNGs so they sort in the order the screens were shown: 00-Name.png,
    // 01-Name.png, and so on.
    private int shot;
    // show() prints a toast only when the latest one differs from this, so one toast is not
    // reported again on every later screen.
    private android.widget.Toast lastToast;

    // Runs once before start(), so the server is already up when Robolectric creates the
    // Application for the test.
    @BeforeClass
    public static void startServer() throws Exception {
        System.out.println("== game server " + GameServer.start().url());
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the test, stopping the server started above.
        GameServer.stop();
    }

    @Test
    public void start() throws Exception {
        // frames come as the app's time passes, as a display's would (left running, each frame of an
        // endless animation would move the clock on by itself)
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // the device's media player: it has no decoder here, so every media it is given plays for 3 s
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(3000, 0));
        // Robolectric has already created this Application from the manifest; printing its class
        // shows which one ran.
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== application " + app.getClass().getName());
        // Must be registered before any activity is built, or the launch activity would never
        // enter FRONT_ORDER and show() would find no activity in front.
        trackFront(app);
        // the WeChat app is on this device: its stand-in answers the sign-in requests (settle)
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = com.tencent.mm.WeChatAppStandIn.PACKAGE;
        // Registering a PackageInfo under that name makes the package manager report the package
        // as installed, so app code that checks for it goes on to start it.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // When -Dlaunch.activity names a class, that activity is started directly; when it is
        // absent or empty, the manifest's launcher intent is used.
        String name = System.getProperty("launch.activity");
        Intent intent = name != null && !name.isEmpty()
                ? new Intent().setClassName(app, name)
                : app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage returns null when no activity declares the MAIN/LAUNCHER
        // filter.
        if (intent == null) {
            System.out.println("== the manifest names no launcher activity");
            return;
        }
        // asSubclass throws ClassCastException when the component's class is not an Activity,
        // which ends the run.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() carries the activity through create, start, resume and visible; surfaces are
        // handed out only after that, once the view tree exists.
        createSurfaces(Robolectric.buildActivity(cls, intent).setup().get().getWindow().getDecorView());
        settle();
        Activity front = show();
        String taps = System.getProperty("taps", "");
        // The default "" splits into one empty entry, which is skipped. A run such as
        // taps=play,+500,levels:2,nick=Bob taps "play", lets 500 ms pass, taps item 2 of "levels",
        // then types "Bob" into "nick".
        for (String tap : taps.split(",")) {
            tap = tap.trim();
            if (tap.isEmpty()) continue;
            if (tap.startsWith("+")) {
                System.out.println("== " + tap + " ms pass");
                // Long.parseLong on the text after "+" ("+500" gives 500); any non-number throws
                // and ends the run.
                pass(Long.parseLong(tap.substring(1)));
                settle();
                front = show();
                continue;
            }
            // When the named view is not a TextView, the whole entry falls through to the tap
            // handling below, with the full "a=b" as the view name.
            if (tap.contains("=")) {
                // name=text types the text into the field of that name
                String[] typed = tap.split("=", 2);
                View field = find(front.getWindow().getDecorView(), typed[0]);
                if (field instanceof TextView) {
                    System.out.println("== type " + typed[1] + " into " + typed[0]);
                    ((TextView) field).setText(typed[1]);
                    settle();
                    front = show();
                    continue;
                }
            }
            // parts[0] is the resource name and parts[1], when present, the index: "grid:3" gives
            // name "grid" and index 3.
            String[] parts = tap.split(":");
            View view = find(front.getWindow().getDecorView(), parts[0]);
            if (view == null) {
                System.out.println("== no view named " + parts[0] + " on " + front.getClass().getName());
                // Later taps assume this one happened, so the remaining taps are dropped rather
                // than run against the wrong screen.
                break;
            }
            System.out.println("== tap " + tap);
            // For an AdapterView, an index goes through the item-click path as a real tap on a row
            // would. For any other ViewGroup it clicks the direct child at that index, and with no
            // index the view itself is clicked.
            if (parts.length > 1 && view instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                int position = Integer.parseInt(parts[1]);
                // getChildAt counts only the rows on screen, so the position is shifted by the
                // first visible one: position 7 with row 5 at the top gives child 2.
                View item = list.getChildAt(position - list.getFirstVisiblePosition());
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
            } else if (parts.length > 1) {
                ((ViewGroup) view).getChildAt(Integer.parseInt(parts[1])).performClick();
            } else {
                view.performClick();
            }
            // Every tap is followed by settle and show, so the next tap is looked up on whatever
            // screen the tap led to.
            settle();
            front = show();
        }
    }

    /**
     * Runs what is posted (also what work off the main thread posts back, and routes once their
     * interceptors have passed) and starts any activity the current one asked for; then lets a
     * second of the app's time pass and does so again.
     */
    private void settle() throws InterruptedException {
        // This first round starts what the tap itself asked for before any time passes.
        startAsked();
        // a person takes a second or so before the next tap: the app's clock moves on by that much
        pass(1000);
        // The second round catches what the passed second produced: delayed posts, ended
        // animations, server answers that start an activity.
        startAsked();
    }

    /**
     * Lets ms of the app's time pass frame by frame, a display's 16 ms each, so animations run and
     * end; as fast as real time, since the app also reads the real clock (System.currentTimeMillis).
     */
    private static void pass(long ms) throws InterruptedException {
        // Wall-clock start, used to keep the app's clock and System.currentTimeMillis moving
        // together.
        long start = System.currentTimeMillis();
        // Steps of 16 ms, with a shorter last one: ms = 40 gives steps of 16, 16 and 8.
        for (long t = 0; t < ms; t += 16) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(16, ms - t)));
            // The wall time this step should end at, minus now: when the looper ran faster than
            // real time, the rest is slept off; when it ran slower, no sleep is taken.
            long ahead = start + Math.min(t + 16, ms) - System.currentTimeMillis();
            if (ahead > 0) Thread.sleep(ahead);
        }
    }

    // Runs up to five rounds, each settling the looper and then starting at most one asked-for
    // activity; a longer chain within one call is left to the next settle.
    private void startAsked() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            // Server answers can post work, so the looper is drained together with the server
            // before routes are awaited.
            idleWithServer();
            // Waits for routes that are in flight, so an activity a route starts after its
            // interceptors is recorded before the next started intent is read.
            syratia.RouteWait.awaitRoutes();
            idleUntilQuiet();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                // With nothing left to start, finished activities hand back their results; if any
                // did, another round runs, since onActivityResult may post work or start an
                // activity.
                if (deliverResults()) continue;
                return;
            }
            // An implicit intent that matched no activity of the app has no component and is only
            // logged.
            if (next.getComponent() == null) {
                System.out.println("== not started (no activity of this app): " + next.getAction());
                continue;
            }
            // Intents for the package registered in start() are answered through answer() instead
            // of being built as activities.
            if (com.tencent.mm.WeChatAppStandIn.PACKAGE.equals(next.getComponent().getPackageName())) {
                System.out.println("== the WeChat stand-in answers " + next.getComponent().getClassName());
                com.tencent.mm.WeChatAppStandIn.answer(RuntimeEnvironment.getApplication(), next);
                continue;
            }
            try {
                // an activity-alias starts its target activity
                String name = next.getComponent().getClassName();
                // For an activity-alias, the resolved ActivityInfo names the real class in
                // targetActivity; Class.forName on the alias name alone would fail.
                android.content.pm.ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
                if (info != null && info.activityInfo.targetActivity != null) name = info.activityInfo.targetActivity;
                Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
                // The caller is read before setup(), which resumes the new activity and moves it
                // to the end of FRONT_ORDER.
                Activity caller = top();
                Activity started = Robolectric.buildActivity(cls, next).setup().get();
                createSurfaces(started.getWindow().getDecorView());
                // Only recorded when an activity was in front; deliverResults later uses this pair
                // to find who gets the result.
                if (caller != null) callers.put(started, new Object[]{caller, next});
            } catch (Exception e) {
                System.out.println("== could not start " + next + ": " + e);
                // The intent has already been taken from the queue, so a failed start is not
                // retried; this settle stops its rounds.
                return;
            }
        }
    }

    /** Hands each SurfaceView of a newly shown screen its surface, as the display does (surfaceCreated). */
    private static void createSurfaces(View view) {
        // The walk is depth-first over the whole tree, so SurfaceViews nested at any depth get
        // their surface.
        if (view instanceof android.view.SurfaceView) {
            android.view.SurfaceView surface = (android.view.SurfaceView) view;
            // Only surfaceCreated is called, with the view's own holder, once for each callback
            // registered with the shadow's holder.
            for (android.view.SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
                callback.surfaceCreated(surface.getHolder());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) createSurfaces(group.getChildAt(i));
        }
    }

    /** Runs what is posted until the game server has had no request for a while. */
    private static void idleWithServer() throws InterruptedException {
        // Up to 20 rounds; a round that saw no new server activity ends the wait.
        GameServer server = GameServer.get();
        for (int i = 0; i < 20; i++) {
            // Activity stamp at the start of the round, compared below to see whether this round
            // caused new requests.
            long before = server.lastActivity();
            ShadowLooper.idleMainLooper();
            // until no request has been open for 300 ms; while one is open the app's time runs on
            // with it (a download takes its time)
            for (long start = System.currentTimeMillis(); System.currentTimeMillis() - start < 5000; ) {
                // awaitQuiet(0, 1) returning false is read as a request still being open; the
                // app's time then moves one frame so timeouts and progress callbacks keep pace.
                if (!server.awaitQuiet(0, 1)) {
                    pass(16);
                } else if (System.currentTimeMillis() - Math.max(server.lastActivity(), start) >= 300) {
                    break;
                }
            }
            // An unchanged stamp means nothing new reached the server; otherwise its answers may
            // have posted work, so another round runs.
            if (server.lastActivity() == before) return;
        }
    }

    /** Activities this run started, each with the activity in front when it was asked for and its intent. */
    private final java.util.Map<Activity, Object[]> callers = new java.util.LinkedHashMap<>();

    /** Hands each finished activity's result to the activity that started it for a result. */
    private boolean deliverResults() {
        // True when at least one result was handed back, which makes startAsked run another round.
        boolean delivered = false;
        for (java.util.Iterator<java.util.Map.Entry<Activity, Object[]>> it = callers.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Activity, Object[]> entry = it.next();
            Activity done = entry.getKey();
            // Only finishing activities hand back a result; others stay in the map for a later
            // call.
            if (!done.isFinishing()) continue;
            // The entry is removed before receiveResult, so an activity that cannot take a result
            // is not tried again.
            it.remove();
            try {
                shadowOf((Activity) entry.getValue()[0]).receiveResult((Intent) entry.getValue()[1],
                        shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                System.out.println("== result of " + done.getClass().getSimpleName() + " handed back");
                delivered = true;
            } catch (RuntimeException notStartedForResult) {
                // started with startActivity: nobody waits for its result
            }
        }
        return delivered;
    }

    /** Runs the main looper until nothing has been posted to it for 600 ms (at most 10 s). */
    private static void idleUntilQuiet() throws InterruptedException {
        // Each check comes 50 ms after the last, which gives work off the main thread time to post
        // back. Twelve idle checks in a row (600 ms) end the wait, and any work found resets the
        // count; 200 checks cap it at about 10 s.
        org.robolectric.shadows.ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        for (int quiet = 0, i = 0; quiet < 12 && i < 200; i++) {
            Thread.sleep(50);
            if (main.isIdle()) {
                quiet++;
            } else {
                main.idle();
                quiet = 0;
            }
        }
    }

    /** The app's activities in the order they last came to the front (resumed). */
    private static final java.util.List<Activity> FRONT_ORDER = new java.util.ArrayList<>();

    private static void trackFront(Application app) {
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // An activity counts from creation, before its first resume; moving it by
            // remove-then-add keeps it once, at the end.
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) { FRONT_ORDER.remove(a); FRONT_ORDER.add(a); }
            @Override public void onActivityResumed(Activity a) { FRONT_ORDER.remove(a); FRONT_ORDER.add(a); }
            @Override public void onActivityDestroyed(Activity a) { FRONT_ORDER.remove(a); }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
        });
    }

    /** The activity in front: the last one to come to the front that is still open. */
    private static Activity top() {
        // The scan keeps the last open entry, so a finishing activity at the end leaves the one
        // under it in front.
        Activity front = null;
        for (Activity a : FRONT_ORDER) {
            if (!a.isFinishing() && !a.isDestroyed()) front = a;
        }
        return front;
    }

    /** Prints and saves the activity in front and returns it. */
    private Activity show() throws Exception {
        Activity front = top();
        // show() needs an activity on screen; if every one has finished, the run ends here.
        if (front == null) throw new IllegalStateException("no activity in front");
        View root = front.getWindow().getDecorView();
        System.out.println("== screen " + front.getClass().getName());
        print(root);
        // Dialogs and popups are printed after the activity, in the order their windows were
        // added.
        for (View dialog : dialogViews(root)) {
            System.out.println("-- window");
            print(dialog);
        }
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        // The identity check prints each toast once, even though getLatestToast keeps returning it
        // on later screens.
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            // A toast with its own view is read by walking that view; otherwise the shadow's
            // recorded text is used.
            System.out.println("-- toast: " + (toast.getView() != null ? texts(toast.getView())
                    : org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        }
        save(root, front.getClass().getSimpleName());
        return front;
    }

    // Reads the private list of every root view added to the window manager, all activities and
    // dialogs together.
    private static List<View> dialogViews(View activityRoot) {
        java.util.ArrayList<View> views = new java.util.ArrayList<>();
        for (View v : org.robolectric.util.ReflectionHelpers.<List<View>>getField(
                android.view.WindowManagerGlobal.getInstance(), "mViews")) {
            // other activities' windows (finished ones stay listed here) are not drawn over this one
            boolean activityWindow = v.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) v.getLayoutParams()).type
                    == android.view.WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            // Dialogs are what remains: not this activity's root, shown, and not another
            // activity's base window.
            if (v != activityRoot && v.isShown() && !activityWindow) views.add(v);
        }
        return views;
    }

    // A hidden view is skipped along with its whole subtree, since none of it is on screen.
    private void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof android.webkit.WebView) {
            String url = shadowOf((android.webkit.WebView) view).getLastLoadedUrl();
            System.out.println("WebView: " + url + (url == null ? "" : " " + page(url)));
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        // Only views with an id can be tapped by name, so only those are listed.
        if (view.isClickable() && view.getId() != View.NO_ID) {
            System.out.println("  [tap " + idName(view) + "]");
        }
        // Rows of a list or grid that has an id are listed as name:position, the same form start()
        // parses.
        if (view.getParent() instanceof android.widget.AdapterView && ((View) view.getParent()).getId() != View.NO_ID) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
            System.out.println("  [tap " + idName(list) + ":" + list.getPositionForView(view) + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }

    // Caches url to title summary, so each page is fetched once per run however many screens show
    // it.
    private final java.util.Map<String, String> pages = new java.util.HashMap<>();

    /**
     * The device's web engine: fetches the page a web view was given, once, and gives its title;
     * only from the stand-in server, so that no run reaches a host the code names.
     */
    private String page(String url) {
        // Only URLs under the server's base URL (from GameServer.PROPERTY) plus "/" are fetched.
        if (!url.startsWith(System.getProperty(GameServer.PROPERTY, "?") + "/")) {
            return "(not the stand-in server's: not fetched)";
        }
        return pages.computeIfAbsent(url, u -> {
            try (java.io.InputStream in = new java.net.URL(u).openStream()) {
                String html = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
                // The title is the text between "<title>" (7 characters) and the next "</title>":
                // "<title>Shop</title>" gives "(title Shop)". A missing closing tag makes
                // substring throw, which is reported as not loaded.
                int title = html.indexOf("<title>");
                return title < 0 ? "(loaded)"
                        : "(title " + html.substring(title + 7, html.indexOf("</title>", title)) + ")";
            } catch (java.io.IOException | RuntimeException e) {
                return "(not loaded: " + e + ")";
            }
        });
    }

    /** The texts of a view that is not on screen (a toast's), joined. */
    private static String texts(View view) {
        // Text pieces are joined with no separator: a group with "Saved" and "!" gives "Saved!".
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName gives just the entry, "btn_ok" for R.id.btn_ok; ids with no
            // resource entry fall back to the number.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Exception e) {
            return String.valueOf(view.getId());
        }
    }

    private static View find(View view, String name) {
        // Dialog windows are searched first because they are drawn over the activity, so a name
        // present in both finds the dialog's view.
        for (View dialog : dialogViews(view)) {
            View found = findIn(dialog, name);
            if (found != null) return found;
        }
        return findIn(view, name);
    }

    private static View findIn(View view, String name) {
        // isShown also checks the parents, so nothing inside a hidden subtree matches; the first
        // match in child order wins.
        if (view.isShown() && view.getId() != View.NO_ID && name.equals(idName(view))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findIn(group.getChildAt(i), name);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void save(View root, String name) throws Exception {
        // A root never laid out has width 0; it is measured and laid out at exactly 320x470 so the
        // bitmap has a size.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 320, 470);
        }
        int w = root.getWidth();
        int h = root.getHeight();
        // The bitmap has the root's size; dialogs are drawn onto the same canvas from its top-left
        // corner.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // the views' animations sit the picture out (drawn at rest): a draw sets the start time of one
        // that Robolectric has not stepped yet (just started or repeated), and Robolectric's frame
        // runner then drops it, so it would never end
        java.util.Map<View, android.view.animation.Animation> running = new java.util.HashMap<>();
        holdAnimations(root, running);
        for (View dialog : dialogViews(root)) holdAnimations(dialog, running);
        // The finally puts every held animation back even when a draw throws, so the app's
        // animations go on after the picture.
        try {
            root.draw(canvas);
            for (View dialog : dialogViews(root)) dialog.draw(canvas);
        } finally {
            running.forEach((view, animation) -> ReflectionHelpers.setField(view, "mCurrentAnimation", animation));
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The name joins the shot counter and the activity's simple name: shot 3 on MainActivity
        // gives 03-MainActivity.png.
        File file = new File(dir, String.format("%02d-%s.png", shot++, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== saved " + file);
    }

    /** Takes each view's animation (also a removed child's, still drawn until it ends) off it into held. */
    private static void holdAnimations(View view, java.util.Map<View, android.view.animation.Animation> held) {
        // Clearing mCurrentAnimation makes the view draw at rest; the pair is kept in held so
        // save() can restore it.
        if (view.getAnimation() != null) {
            held.put(view, view.getAnimation());
            ReflectionHelpers.setField(view, "mCurrentAnimation", null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) holdAnimations(group.getChildAt(i), held);
            // removed children whose animation runs on are drawn too until it ends
            List<View> leaving = ReflectionHelpers.getField(group, "mDisappearingChildren");
            if (leaving != null) for (View child : leaving) holdAnimations(child, held);
        }
    }

    /** The device's count of received bytes: what the game server, the app's only peer here, has sent. */
    @org.robolectric.annotation.Implements(android.net.TrafficStats.class)
    public static class DeviceTraffic {
        @org.robolectric.annotation.Implementation
        protected static long getTotalRxBytes() {
            // The bytes the server has sent, so a download the app measures grows as the server
            // answers.
            return GameServer.get().bytesSent();
        }
    }

    public static void main(String[] args) {
        // Runs the test outside Maven; the exit status is 0 only if the test passed.
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }
}
