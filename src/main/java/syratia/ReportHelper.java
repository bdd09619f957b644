/*
 * A single shared instance reads the global field on every call, so a config change takes effect
 * at the next check.
 */
package syratia;

import com.qihoo.utils.AppConfig;

/**
 * Whether statistics may be reported, as the app's global config says.
 */
public class ReportHelper {
    private static final ReportHelper instance = new ReportHelper();

    public static ReportHelper getInstance() {
        return instance;
    }

    public boolean isReportEnabled() {
        return AppConfig.reportEnabled;
    }
}
