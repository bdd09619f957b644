/*
 * Keeps analytics events as JSON lines in one file, and the static lock orders every
 * read-modify-write of that file within this process. save appends an event; once the count
 * reaches BATCH_SIZE it hands an upload to a single-thread executor, so queued uploads run one
 * after another and never on the caller's thread. upload sends a snapshot of the file. Only after
 * the send returns does it drop as many leading lines as it sent, which keeps the events appended
 * meanwhile.
 */
package com.qihoo.sdk.report.store;

import android.content.Context;

import com.qihoo.sdk.report.QHStatAgent;
import com.qihoo.sdk.report.active.ReportSender;
import com.qihoo.sdk.report.common.ReportConstants;
import com.qihoo.sdk.report.common.ReportLogger;
import com.qihoo.sdk.report.common.UploadLevelStore;
import com.qihoo.sdk.report.thread.ExecutorManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stored events, one JSON per line in {@code <filesDir>/qh_stat_events}, sent in batches: when
 * {@value #BATCH_SIZE} are waiting, or at once when asked. Sent events leave the store; events of a
 * failed send stay for the next one.
 */
public class EventStore {

    static final int BATCH_SIZE = 20;

    private static final Object lock = new Object();

    private static final ExecutorService executor = ExecutorManager.wrap(Executors.newSingleThreadExecutor());

    private EventStore() {
    }

    /** Stores one event; a full batch is then sent. */
    public static void save(Context context, JSONObject event, boolean toDisk, QHStatAgent.DataUploadLevel level) {
        // The count is taken inside the lock so it matches the file just written; scheduling the
        // upload happens after the lock is released.
        int count;
        synchronized (lock) {
            List<String> lines = read(context);
            lines.add(event.toString());
            write(context, lines);
            count = lines.size();
        }
        // Every save at or past the threshold schedules its own upload. With 25 lines stored, each
        // further save queues one, and the later ones find fewer lines or none.
        if (count >= BATCH_SIZE) {
            uploadNow(context);
        }
    }

    /** Sends the stored events off the calling thread. */
    public static void uploadNow(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload(context);
            }
        });
    }

    /** Sends the stored events; true when the server took them (or there were none). */
    static boolean upload(Context context) {
        List<String> lines;
        // Only the snapshot is read under the lock; the network call runs unlocked, so save can
        // append while a send is in flight.
        synchronized (lock) {
            lines = read(context);
        }
        if (lines.isEmpty()) {
            return true;
        }
        try {
            JSONArray events = new JSONArray();
            for (String line : lines) {
                // A line that is not valid JSON is left out of the body, but it still counts in
                // lines.size(), so a successful send removes it from the file too.
                try {
                    events.put(new JSONObject(line));
                } catch (JSONException e) {
                    ReportLogger.error("EventStore", "unreadable event dropped", e);
                }
            }
            JSONObject body = new JSONObject();
            body.put("package", context.getPackageName());
            body.put("level", UploadLevelStore.get(context));
            body.put("events", events);
            // An IOException or JSONException from building or sending takes the failure branch
            // and leaves the file untouched, so the next upload resends these lines.
            ReportSender.send(ReportSender.buildPayload(context, body.toString()), ReportConstants.EVENT_UPLOAD_URL);
        } catch (IOException | JSONException e) {
            ReportLogger.log("EventStore", "upload failed, " + lines.size() + " events kept", e);
            return false;
        }
        synchronized (lock) {
            List<String> now = read(context);
            // Because save only appends, the first lines.size() lines are the ones sent. E.g. 20
            // sent while 3 were added gives 23 now, and subList(20, 23) keeps the 3 new ones.
            // Math.min keeps the start in range when the file now holds fewer lines than were
            // sent.
            write(context, new ArrayList<>(now.subList(Math.min(lines.size(), now.size()), now.size())));
        }
        return true;
    }

    private static File file(Context context) {
        return new File(context.getFilesDir(), "qh_stat_events");
    }

    private static List<String> read(Context context) {
        // Blank lines are skipped, so an empty line never becomes an event or counts toward a
        // batch.
        File file = file(context);
        List<String> lines = new ArrayList<>();
        if (!file.exists()) {
            return lines;
        }
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } catch (IOException e) {
            // readAllLines gives all lines or throws, so a failed read gives an empty list.
            ReportLogger.error("EventStore", "read", e);
        }
        return lines;
    }

    private static void write(Context context, List<String> lines) {
        StringBuilder text = new StringBuilder();
        for (String line : lines) {
            text.append(line).append('\n');
        }
        // FileOutputStream without append truncates, so the whole file is replaced by the given
        // lines, each ending in a newline; an empty list leaves an empty file.
        try (FileOutputStream out = new FileOutputStream(file(context))) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            ReportLogger.error("EventStore", "write", e);
        }
    }
}
