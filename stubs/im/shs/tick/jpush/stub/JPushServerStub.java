/*
 * Imitates the JPush v3 push endpoint on localhost. A request with the right Basic authorization
 * and a body with platform, audience and notification or message is kept in accepted and answered
 * 200; any other request gets 401 or 400 with an error object.
 */
package im.shs.tick.jpush.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the JPush v3 push endpoint, for runs and tests on this machine: answers
 * POST /v3/push with 401 for a wrong Basic authorization, 400 for a body that is not a push, and
 * otherwise 200 with a new msg_id, printing and keeping the accepted body.
 * Run: JPushServerStub PORT APP_KEY MASTER_SECRET
 */
public class JPushServerStub {

    private final HttpServer server;

    private final String authorization;

    private final AtomicLong msgId = new AtomicLong();

    /**
     * The bodies accepted so far, oldest first.
     */
    public final List<JSONObject> accepted = new CopyOnWriteArrayList<>();

    public JPushServerStub(int port, String appKey, String masterSecret) throws IOException {
        authorization = "Basic " + Base64.getEncoder().encodeToString((appKey + ":" + masterSecret).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/v3/push", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new JPushServerStub(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("JPush stand-in listening on http://localhost:" + args[0] + "/v3/push");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject();
        int status = 200;
        JSONObject push = null;
        try {
            push = JSON.parseObject(body);
        } catch (RuntimeException e) {
            // not JSON: rejected below
        }
        if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            status = 401;
            answer.put("error", error(status, "authorization failed"));
        } else if (push == null || !push.containsKey("platform") || !push.containsKey("audience")
                || !push.containsKey("notification") && !push.containsKey("message")) {
            status = 400;
            answer.put("error", error(status, "platform, audience and notification or message are required"));
        } else {
            accepted.add(push);
            System.out.println(push);
            answer.put("sendno", push.getIntValue("sendno"));
            answer.put("msg_id", String.valueOf(msgId.incrementAndGet()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONObject error(int code, String message) {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        return error;
    }
}
