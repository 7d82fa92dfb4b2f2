/*
 * Stand-in for the ad server that receives the app's reports: checks X-Signature (hex HMAC-SHA256
 * of the body under its app key), prints each event and answers 200; a wrong signature gets 403.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URL;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import org.json.JSONArray;
import org.json.JSONObject;

public class AdServer {
    private HttpServer server;

    public static AdServer start(String url, String appKey) throws Exception {
        URL u = new URL(url);
        AdServer s = new AdServer();
        s.server = HttpServer.create(new InetSocketAddress(u.getHost(), u.getPort()), 0);
        s.server.createContext(u.getPath(), exchange -> {
            try {
                exchange.sendResponseHeaders(handle(exchange, appKey), -1);
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            }
            exchange.close();
        });
        s.server.start();
        return s;
    }

    private static int handle(HttpExchange exchange, String appKey) throws Exception {
        byte[] body = exchange.getRequestBody().readAllBytes();
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(appKey.getBytes("UTF-8"), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(body)) {
            hex.append(String.format("%02x", b));
        }
        if (!hex.toString().equals(exchange.getRequestHeaders().getFirst("X-Signature"))) {
            System.out.println("ad server: wrong signature, answered 403");
            return 403;
        }
        JSONObject report = new JSONObject(new String(body, "UTF-8"));
        System.out.println("ad server: report of app " + report.get("app_id") + ", oaid " + report.get("oaid"));
        JSONArray events = report.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            JSONObject e = events.getJSONObject(i);
            System.out.println("ad server received " + e.get("name") + " " + e.opt("params") + " at " + e.get("timestamp"));
        }
        return 200;
    }

    public void stop() {
        server.stop(0);
    }
}
