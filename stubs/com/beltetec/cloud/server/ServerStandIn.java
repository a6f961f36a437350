package com.beltetec.cloud.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's server on a free local port: three instances (named, unnamed, expired),
 * the latest app version and the authorizations made.
 */
public class ServerStandIn {
    private final JSONObject instances = new JSONObject();
    private final List<JSONObject> records = new ArrayList<>();
    private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    private String latestVersion = "1.0.0.35";

    public ServerStandIn() throws Exception {
        Object[][] rows = {{"bt-sh-1001", "Office PC", 90}, {"bt-bj-2002", null, 10}, {"bt-gz-3003", "Old laptop", -1}};
        for (Object[] row : rows) {
            instances.put((String) row[0], new JSONObject().put("instanceCode", row[0]).putOpt("userInstanceName", row[1])
                    .put("expireTime", System.currentTimeMillis() + (int) row[2] * 86400000L));
        }
        server.createContext("/app-api/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app-api/";
    }

    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes());
            Object data = answer(exchange.getRequestURI().getPath().substring(9), new JSONObject(body.isEmpty() ? "{}" : body));
            reply = new JSONObject().put("code", 0).put("data", data).toString();
        } catch (Exception e) {
            reply = "{code: 1, msg: " + JSONObject.quote(e.getMessage()) + "}";
        }
        exchange.sendResponseHeaders(200, 0);
        exchange.getResponseBody().write(reply.getBytes());
        exchange.close();
    }

    private Object answer(String path, JSONObject in) throws Exception {
        switch (path) {
            case "platform/get-android-version":
                return Arrays.compare(numbers(latestVersion), numbers(in.getString("currVersion"))) <= 0 ? JSONObject.NULL
                        : new JSONObject().put("versionName", latestVersion).put("updateContent", "Fixes and improvements")
                                .put("downloadUrl", getBaseUrl() + "app-" + latestVersion + ".apk");
            case "instance/list":
                return instances.toJSONArray(instances.names());
            case "instance/accredit-record":
                return new JSONArray(records);
            case "instance/accredit":
                break;
            default:
                throw new IllegalArgumentException("Unknown call " + path);
        }
        String mobile = in.getString("mobile");
        int hours = in.optInt("hours");
        boolean fullDuration = in.optInt("fullDuration") == 1;
        if (!mobile.matches("1[3-9]\\d{9}") || (hours > 0) == fullDuration) {
            throw new IllegalArgumentException("Invalid mobile or duration");
        }
        JSONArray codes = in.getJSONArray("instanceCodes");
        List<JSONObject> made = new ArrayList<>();
        for (int i = 0; i < codes.length(); i++) {
            JSONObject instance = instances.getJSONObject(codes.getString(i));
            if (fullDuration && instance.getLong("expireTime") <= System.currentTimeMillis()) {
                throw new IllegalArgumentException("Device " + codes.get(i) + " has expired");
            }
            made.add(new JSONObject().put("mobile", mobile).put("instanceCode", codes.get(i))
                    .putOpt("hours", fullDuration ? null : hours).put("createTime", System.currentTimeMillis()));
        }
        records.addAll(0, made);
        return "Authorized " + made.size() + " devices to " + mobile;
    }

    private static int[] numbers(String version) {
        return Arrays.stream(version.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }
}
