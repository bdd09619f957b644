/*
 * T is whatever the job reports as its measured size; the interface fixes no order and no thread
 * for the calls.
 */
package syratia;

/**
 * Progress of a long-running job (unzipping level archives): percentages, failure, the measured
 * size of the result, and a release once the caller is no longer interested.
 */
public interface ProgressCallback<T> {

    void onProgress(int progress);

    void onError(Exception e);

    void onSizeMeasured(T size);

    void release();
}
