/*
 * Contract for sending stats: single actions, whole event argument maps, and the current session
 * id.
 */
package syratia;

import java.util.Map;

/**
 * 统计上传接口
 */
public interface StatsSink {
    void reportAction(String category, String action, String label, String context);

    // 上传一条事件的全部参数
    void reportEvent(Map<String, String> args);

    // 获取会话id
    String getSessionId();
}
