/*
 * Resends a failed request through the OkHttp chain until a response is successful or maxRetry
 * extra attempts are used up, so at most maxRetry + 1 calls are made.
 */
package syratia;

import com.qihoo.utils.LogUtil;
import java.io.IOException;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description 失败后自动重试，最多 maxRetry 次
 */
public class RetryInterceptor implements Interceptor {
    public int maxRetry;


    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        int retryCount = 0;
        if (LogUtil.isDebug()) {
            LogUtil.e("RetryInterceptor", "intercept: retryNum=" + retryCount + " maxRetry=" + maxRetry);
        }
        Response response = chain.proceed(request);

        // With maxRetry 2 and three failures, the first call and two retries run, and the third
        // failed response is returned. IOExceptions from proceed propagate.
        while (!response.isSuccessful() && retryCount < maxRetry) {
            retryCount++;
            // Each discarded response is closed before the next attempt so its body is released.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
