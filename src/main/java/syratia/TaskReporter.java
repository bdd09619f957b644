/*
 * Builds a GET URL for each report from the base URL, app key, device id, task id and every stored
 * user property, then sends it through HttpClient. User properties live in a concurrent map shared
 * by all callers, so one set from any thread goes out with the next report. Only a success is
 * logged here.
 */
package syratia;

import android.net.Uri;

import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.LogUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tells the game server that the user did a task, by the task's number (e.g. 3 app started from
 * its icon, 5 video watched, 17 first start, 2000x new-user and withdrawal steps). User
 * properties set here go along with every later report.
 */
public class TaskReporter {

    private static final TaskReporter INSTANCE = new TaskReporter();

    /**
     * Keyed by property id, and each entry becomes a query parameter named up_ plus the id; for
     * example, id 2 gives up_2.
     */
    private final Map<Integer, String> userProperties = new ConcurrentHashMap<>();

    public static TaskReporter getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        return ApiUrls.getBaseUrl();
    }

    public void setUserProperty(int id, String value) {
        // A null value removes the property, since ConcurrentHashMap does not accept null values.
        if (value == null) {
            userProperties.remove(id);
        } else {
            userProperties.put(id, value);
        }
    }

    public void reportTask(int taskId) {
        // The cast selects the Map overload, and a null map adds no extra parameters.
        reportTask(taskId, (Map<String, String>) null);
    }

    /**
     * @param attr the task's detail, e.g. the level reached
     */
    public void reportTask(int taskId, String attr) {
        // Adds a single attr parameter, which Uri.Builder encodes.
        send(buildUrl(taskId).appendQueryParameter("attr", attr));
    }

    public void reportTask(int taskId, Map<String, String> params) {
        Uri.Builder url = buildUrl(taskId);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                url.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        send(url);
    }

    private Uri.Builder buildUrl(int taskId) {
        // Example: task 5 gives the base URL plus
        // /crazyIdiom/reportTask?key=…&device_id=…&task_id=5, followed by the up_ parameters in
        // the map's iteration order.
        Uri.Builder url = Uri.parse(getBaseUrl() + "/crazyIdiom/reportTask").buildUpon()
                .appendQueryParameter("key", UserStatus.getAppKey())
                .appendQueryParameter("device_id", DeviceUtils.getDeviceId())
                .appendQueryParameter("task_id", String.valueOf(taskId));
        for (Map.Entry<Integer, String> property : userProperties.entrySet()) {
            url.appendQueryParameter("up_" + property.getKey(), property.getValue());
        }
        return url;
    }

    private void send(Uri.Builder url) {
        // The URL is fixed into a string before sending, so later property changes do not alter
        // this report.
        final String text = url.build().toString();
        HttpClient.getInstance().request(text, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(okhttp3.Call call, String body) {
                LogUtil.d("TaskReporter", "reported " + text);
            }
        });
    }
}
