/*
 * A POST is built with post, addHeader and bodyString, and execute sends the body as UTF-8 JSON
 * over a new HttpURLConnection. It wraps the reply text in an HttpResponse, which fastjson parses
 * into the caller's type. Each execute opens and closes its own connection, so an instance can be
 * executed again.
 */
package im.shs.tick.http;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Fluent HTTP client on the JDK's HttpURLConnection: posts a JSON body and reads the JSON answer,
 * of an error status too.
 */
public class HttpRequest {

    private final String url;

    private final Map<String, String> headers = new LinkedHashMap<>();

    private String body;

    private HttpRequest(String url) {
        this.url = url;
    }

    public static HttpRequest post(String url) {
        return new HttpRequest(url);
    }

    public HttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public HttpRequest bodyString(String body) {
        this.body = body;
        return this;
    }

    public HttpResponse execute() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) URI.create(url).toURL().openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            // Caller headers go on after the default, so a caller's Content-Type replaces it; a
            // repeated addHeader name keeps the last value.
            headers.forEach(connection::setRequestProperty);
            try (OutputStream out = connection.getOutputStream()) {
                // bodyString must be called first: with a null body this line throws a
                // NullPointerException.
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // A status of 400 or above is read from the error stream, so a JSON error answer such
            // as a 401 reaches asValue instead of getInputStream throwing an IOException.
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new HttpResponse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The answer's body.
     */
    public static class HttpResponse {

        private final String body;

        HttpResponse(String body) {
            this.body = body;
        }

        public <T> T asValue(Class<T> type) {
            return JSON.parseObject(body, type);
        }
    }
}
