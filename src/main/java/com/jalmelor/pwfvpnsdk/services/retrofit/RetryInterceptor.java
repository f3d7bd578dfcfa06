/*
 * Retries a request up to a set count, sleeping longer before each attempt, then makes one final
 * attempt whose exception reaches the caller.
 */
package com.jalmelor.pwfvpnsdk.services.retrofit;

import java.io.IOException;
import java.io.InterruptedIOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import timber.log.Timber;

public class RetryInterceptor implements Interceptor {
    public static final int DEFAULT_RETRY_COUNT = 3;
    public static final long DEFAULT_DELAY_BEFORE_RETRY = 2500;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private int retryCount = DEFAULT_RETRY_COUNT;
    private long delayBeforeRetry = DEFAULT_DELAY_BEFORE_RETRY;
    private float backOffMultiplier = DEFAULT_BACKOFF_MULT;

    public RetryInterceptor() {
    }

    /*
     * @param retryCount - retry requests x of times
     * @param delayBeforeRetry - delay before retry in milliseconds
     * @param backOffMultiplier - multiplier applied to the delay before each retry
     */
    public RetryInterceptor(int retryCount, long delayBeforeRetry, float backOffMultiplier) {
        this.retryCount = retryCount;
        this.delayBeforeRetry = delayBeforeRetry;
        this.backOffMultiplier = backOffMultiplier;
    }

    /**
     * Grows linearly with the attempt index. With 3 tries, 2500 ms and multiplier 2.0, attempts 0,
     * 1 and 2 wait 0, 5000 and 10000 ms.
     */
    private long getDelayBeforeRetry(int tryCount) {
        return (long) (tryCount * delayBeforeRetry * backOffMultiplier);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // Only thrown exceptions cause a retry; any returned response, even an HTTP error, is
        // passed straight back.
        for (int i = 0; i < retryCount; i++) {
            try {
                // The first attempt sleeps 0 ms, and the sleep blocks the thread running the call.
                Thread.sleep(getDelayBeforeRetry(i));
                return chain.proceed(request);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                InterruptedIOException ioe = new InterruptedIOException(e.getMessage());
                ioe.initCause(e);
                throw ioe;
            } catch (Exception e) {
                // A canceled call stops retrying at once; other failures are logged and the loop
                // tries again.
                if (chain.call().isCanceled()) {
                    throw new IOException("Canceled", e);
                }
                Timber.e(e.getMessage());
                e.printStackTrace();
            }
        }

        // After retryCount failed tries, or at once if the count is 0 or less, one more attempt
        // runs with no delay and no catch.
        return chain.proceed(request);
    }

}
