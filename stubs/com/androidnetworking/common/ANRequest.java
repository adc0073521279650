/* Stand-in for Fast Android Networking (not served): a built request and its builders. Runs on
   OkHttp, parses with Gson; see AndroidNetworking for the "unsplash.api" setting. */
package com.androidnetworking.common;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.androidnetworking.interfaces.ParsedRequestListener;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One GET request. getAsParsed reads the answer as JSON into the TypeToken's type; startDownload
 * writes the answer's bytes to a file. A status outside 2xx gives an ANError carrying that status.
 */
public class ANRequest {

    private static final Gson GSON = new Gson();
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final String url;
    private final Map<String, String> headers;
    private final Object tag;
    private final Priority priority;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener downloadProgressListener;

    private ANRequest(Builder<?> builder, String url, String dirPath, String fileName) {
        // Unlike the library, which requests the URL as given, the URL is rewritten once here at
        // build time, so the unsplash.api property must be set before build() runs.
        this.url = AndroidNetworking.redirect(url);
        this.headers = new LinkedHashMap<>(builder.headers);
        this.tag = builder.tag;
        this.priority = builder.priority;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Fetches the URL and hands the JSON answer, read as typeToken's type, to the listener. */
    public <T> void getAsParsed(final TypeToken<T> typeToken, final ParsedRequestListener<T> listener) {
        AndroidNetworking.enqueue(new Task(priority) {
            @Override
            public void run() {
                try (Response response = call()) {
                    String body = response.body().string();
                    final T parsed;
                    try {
                        parsed = GSON.fromJson(body, typeToken.getType());
                    } catch (JsonParseException e) {
                        throw new ANError(0, "Unreadable answer from " + url + ": " + e.getMessage(), e);
                    }
                    if (parsed == null) {
                        throw new ANError(0, "Empty answer from " + url, null);
                    }
                    AndroidNetworking.deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResponse(parsed);
                        }
                    });
                } catch (IOException e) {
                    fail(listener, connectionError(e));
                } catch (final ANError e) {
                    fail(listener, e);
                }
            }
        });
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        this.downloadProgressListener = listener;
        return this;
    }

    /**
     * Writes the answer to dirPath/fileName, creating the folder, and reports progress after each
     * chunk. A failed download leaves no file behind.
     */
    public void startDownload(final DownloadListener listener) {
        final DownloadProgressListener progressListener = downloadProgressListener;
        AndroidNetworking.enqueue(new Task(priority) {
            @Override
            public void run() {
                File dir = new File(dirPath);
                File file = new File(dir, fileName);
                try (Response response = call()) {
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new ANError(0, "Cannot create folder " + dir, null);
                    }
                    ResponseBody body = response.body();
                    final long total = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            done += read;
                            if (progressListener != null) {
                                final long bytes = done;
                                AndroidNetworking.deliver(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressListener.onProgress(bytes, total);
                                    }
                                });
                            }
                        }
                    }
                    AndroidNetworking.deliver(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadComplete();
                        }
                    });
                } catch (IOException e) {
                    file.delete();
                    fail(listener, connectionError(e));
                } catch (ANError e) {
                    file.delete();
                    fail(listener, e);
                }
            }
        });
    }

    /** Runs the request; an answer outside 2xx becomes an ANError with its status. */
    private Response call() throws IOException, ANError {
        // Every request this stub sends is a GET; the library also offers POST and other methods.
        Request.Builder request = new Request.Builder().url(url).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        Response response = AndroidNetworking.client().newCall(request.build()).execute();
        if (!response.isSuccessful()) {
            response.close();
            throw new ANError(response.code(), (response.code() + " " + response.message()).trim(), null);
        }
        return response;
    }

    private ANError connectionError(IOException e) {
        String reason = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        return new ANError(0, reason, e);
    }

    private static void fail(final ParsedRequestListener<?> listener, final ANError error) {
        AndroidNetworking.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static void fail(final DownloadListener listener, final ANError error) {
        AndroidNetworking.deliver(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    /** Queue entry: higher priority first, then first come first served. */
    private abstract static class Task implements Runnable, Comparable<Task> {
        private final Priority priority;
        private final long order = SEQUENCE.incrementAndGet();

        Task(Priority priority) {
            this.priority = priority;
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = other.priority.compareTo(priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }

    /** Settings shared by both builders. */
    abstract static class Builder<B extends Builder<B>> {
        final String url;
        final Map<String, String> headers = new LinkedHashMap<>();
        Object tag;
        /**
         * Only DownloadBuilder has setPriority in this stub, so a GetRequestBuilder request always
         * runs at MEDIUM; the library's GetRequestBuilder can set a priority too.
         */
        Priority priority = Priority.MEDIUM;

        Builder(String url) {
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        public B addHeaders(Map<String, String> headers) {
            this.headers.putAll(headers);
            return (B) this;
        }

        /** The tag travels with the OkHttp request (Request.tag()). */
        @SuppressWarnings("unchecked")
        public B setTag(Object tag) {
            this.tag = tag;
            return (B) this;
        }
    }

    /** GET whose URL may hold {name} placeholders, filled by addPathParameter. */
    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        private final Map<String, String> pathParameters = new LinkedHashMap<>();

        public GetRequestBuilder(String url) {
            super(url);
        }

        public GetRequestBuilder addPathParameter(String key, String value) {
            pathParameters.put(key, value);
            return this;
        }

        /** Replaces each {key} in the URL with its value, URL-encoded (a space becomes %20). */
        public ANRequest build() {
            String filled = url;
            for (Map.Entry<String, String> parameter : pathParameters.entrySet()) {
                filled = filled.replace("{" + parameter.getKey() + "}", encode(parameter.getValue()));
            }
            return new ANRequest(this, filled, null, null);
        }

        private static String encode(String value) {
            try {
                return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Download of a URL into a file. */
    public static class DownloadBuilder extends Builder<DownloadBuilder> {
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            super(url);
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this, url, dirPath, fileName);
        }
    }
}
