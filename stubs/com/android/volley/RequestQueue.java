// Stand-in for Volley (not served as a jar): sends each added request over HttpURLConnection on a
// worker thread once started, retries it as its RetryPolicy allows, and delivers the parsed
// response or the error on that thread.
package com.android.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class RequestQueue {
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE"};
    private static final int THREAD_COUNT = 4;

    private final Cache cache;
    private final BlockingQueue<Request<?>> waiting = new LinkedBlockingQueue<>();
    private final List<Thread> workers = new ArrayList<>();

    public RequestQueue(Cache cache) {
        this.cache = cache;
    }

    public Cache getCache() {
        return cache;
    }

    public <T> Request<T> add(Request<T> request) {
        waiting.add(request);
        return request;
    }

    /** Starts the workers; requests added before wait until then. */
    public synchronized void start() {
        stop();
        for (int i = 0; i < THREAD_COUNT; i++) {
            Thread worker = new Thread(this::work, "RequestQueue-" + i);
            worker.setDaemon(true);
            workers.add(worker);
            worker.start();
        }
    }

    public synchronized void stop() {
        for (Thread worker : workers) {
            worker.interrupt();
        }
        workers.clear();
    }

    private void work() {
        while (!Thread.currentThread().isInterrupted()) {
            Request<?> request;
            try {
                request = waiting.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private <T> void process(Request<T> request) {
        Response<T> response;
        try {
            response = request.parseNetworkResponse(perform(request));
        } catch (VolleyError error) {
            request.deliverError(error);
            return;
        }
        if (response.isSuccess()) {
            request.deliverResponse(response.result);
        } else {
            request.deliverError(response.error);
        }
    }

    /** Sends the request until it gets a 2xx response; each failed attempt goes to the retry policy. */
    private NetworkResponse perform(Request<?> request) throws VolleyError {
        RetryPolicy retryPolicy = request.getRetryPolicy();
        while (true) {
            VolleyError error;
            boolean retryable;
            try {
                NetworkResponse response = send(request, retryPolicy.getCurrentTimeout());
                if (response.statusCode >= 200 && response.statusCode <= 299) {
                    return response;
                }
                error = new VolleyError(response);
                retryable = request.shouldRetryServerErrors();
            } catch (IOException e) {
                error = new VolleyError(e);
                retryable = request.shouldRetryConnectionErrors();
            }
            if (!retryable) {
                throw error;
            }
            retryPolicy.retry(error);
        }
    }

    private static NetworkResponse send(Request<?> request, int timeoutMs) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            connection.setRequestMethod(METHODS[request.getMethod()]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] body = request.getBody();
            if (body != null && request.getMethod() != 0) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int statusCode = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null) {
                    headers.put(header.getKey(), String.join(",", header.getValue()));
                }
            }
            InputStream in = statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new NetworkResponse(statusCode, in == null ? new byte[0] : readAll(in), headers);
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
