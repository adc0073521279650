/* Stand-in for Fast Android Networking (not served). Requests go through OkHttp (3.12.x), answers
   are parsed with Gson, callbacks arrive on the main thread.
   Setting: when the Java system property "unsplash.api" is set (e.g. http://127.0.0.1:PORT/), every
   request URL that starts with https://api.unsplash.com/ is sent to that base instead; the rest of
   the URL stays. Unset, URLs are used as given. */
package com.androidnetworking;

import android.content.Context;
import android.os.Handler;

import com.androidnetworking.common.ANRequest;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

/**
 * Entry point: initialize once (the application does it), then get(url) or download(url, dir,
 * file) give builders. Requests wait in one queue, higher Priority first, and run on three
 * background threads.
 */
public class AndroidNetworking {

    /** System property naming the base URL that replaces https://api.unsplash.com/. */
    public static final String UNSPLASH_API_SETTING = "unsplash.api";

    private static volatile OkHttpClient client;
    private static volatile Handler mainThread;
    private static volatile ThreadPoolExecutor queue;

    private AndroidNetworking() {
    }

    /**
     * Builds the HTTP client, the request queue and the handler that delivers callbacks on the
     * context's main looper.
     */
    public static void initialize(Context context) {
        mainThread = new Handler(context.getMainLooper());
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        if (queue == null) {
            final AtomicInteger count = new AtomicInteger();
            queue = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                    new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable runnable) {
                            Thread thread = new Thread(runnable, "networking-" + count.incrementAndGet());
                            thread.setDaemon(true);
                            return thread;
                        }
                    });
            queue.allowCoreThreadTimeOut(true);
        }
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /** Downloads url into the file fileName in the folder dirPath (the folder is created). */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }

    /** Shared client; fails when initialize has not run. */
    public static OkHttpClient client() {
        checkInitialized();
        return client;
    }

    /** Runs the callback on the main thread. */
    public static void deliver(Runnable callback) {
        checkInitialized();
        mainThread.post(callback);
    }

    /** Queues a request task; tasks are ordered by ANRequest's priority order. */
    public static void enqueue(Runnable task) {
        checkInitialized();
        queue.execute(task);
    }

    /**
     * The URL to call: https://api.unsplash.com/... moved onto the base from the "unsplash.api"
     * system property when that is set.
     */
    public static String redirect(String url) {
        String api = "https://api.unsplash.com/";
        String base = System.getProperty(UNSPLASH_API_SETTING);
        // Fast Android Networking sends each request to the URL it is given; this rewrite exists
        // only in the stub and is applied when an ANRequest is built.
        if (base == null || base.isEmpty() || !url.startsWith(api)) {
            return url;
        }
        return (base.endsWith("/") ? base : base + "/") + url.substring(api.length());
    }

    private static void checkInitialized() {
        if (client == null) {
            throw new IllegalStateException("AndroidNetworking.initialize(Context) has not been called");
        }
    }
}
