/*
 * Answers every path with a JSON body of code 0 and data, or code 1 and the exception's message,
 * from an HTTP server on a loopback port the system picks. It seeds three instances expiring 90,
 * 10 and -1 days from start, answers version checks against latestVersion, and stores
 * authorization records newest batch first.
 */
package com.beltetec.cloud.server;

import com.sun.net.httpserver.*;

import org.json.*;

import java.io.IOException;
import java.lang.module.ModuleDescriptor.Version;
import java.net.InetSocketAddress;
import java.util.*;

/**
 * Stand-in for the app's server on a free local port: instances, version, records.
 */
public class ServerStandIn {
  private final JSONObject instances = new JSONObject();
  private final List<JSONObject> records = new ArrayList<>();
  private final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
  public String latestVersion = "1.0.0.35";

  public ServerStandIn() throws Exception {
    Object[][] rows = {{"bt-sh-1001", "Office PC", 90}, {"bt-bj-2002", null, 10}, {"bt-gz-3003", "Old laptop", -1}};
    for (Object[] row : rows) {
      instances.put((String) row[0], new JSONObject().put("instanceCode", row[0]).putOpt("userInstanceName", row[1])
          .put("expireTime", System.currentTimeMillis() + (int) row[2] * 86400000L));
    }
    server.createContext("/", this::handle);
    server.start();
  }

  public String getBaseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  private void handle(HttpExchange exchange) throws IOException {
    String reply;
    try {
      String body = new String(exchange.getRequestBody().readAllBytes());
      Object data = answer(exchange.getRequestURI().getPath(), new JSONObject(body.isEmpty() ? "{}" : body));
      reply = new JSONObject().put("code", 0).put("data", data).toString();
    } catch (Exception e) {
      reply = "{code: 1, msg: " + JSONObject.quote(e.getMessage()) + "}";
    }
    exchange.sendResponseHeaders(200, 0);
    exchange.getResponseBody().write(reply.getBytes());
    exchange.close();
  }

  private Object answer(String path, JSONObject in) throws Exception {
    if (path.equals("/platform/get-android-version")) {
      return Version.parse(latestVersion).compareTo(Version.parse(in.getString("currVersion"))) <= 0 ? JSONObject.NULL
          : new JSONObject().put("versionName", latestVersion).put("updateContent", "Fixes")
              .put("downloadUrl", getBaseUrl() + latestVersion + ".apk");
    } else if (path.equals("/instance/list")) {
      return instances.toJSONArray(instances.names());
    } else if (path.equals("/instance/accredit-record")) {
      return new JSONArray(records);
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
      if (fullDuration && instance.getLong("expireTime") < System.currentTimeMillis()) {
        throw new IllegalArgumentException("Device " + codes.get(i) + " has expired");
      }
      made.add(new JSONObject().put("mobile", mobile).put("instanceCode", codes.get(i))
          .putOpt("hours", fullDuration ? null : hours).put("createTime", System.currentTimeMillis()));
    }
    records.addAll(0, made);
    return "Authorized " + made.size() + " devices to " + mobile;
  }
}
