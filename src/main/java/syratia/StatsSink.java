package syratia;

import java.util.Map;

/**
 * 统计上传接口
 */
public interface StatsSink {
    /**
     * Sends one event made of its category, action and label, plus an extra context string.
     */
    void reportEvent(String category, String action, String label, String context);

    // 设置自定义参数
    void setExtras(Map<String, String> args);

    // 获取渠道
    String getChannel();
}
