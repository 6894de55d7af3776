// Stand-in for the app's API server (the municipality's backend can't be had here).
// Serves the two calls of ApiInterface on localhost:8080; sends no SMS or mail.
// Start: java stubs/ApiServer.java

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ApiServer {

    record User(String name, String otp) {}

    static final Map<String, User> users = new ConcurrentHashMap<>();
    static final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        // The user id is the mobile number; each registration makes a fresh OTP
        server.createContext("/register", ex -> {
            Map<String, String> f = form(ex);
            String mobile = f.get("mobile"), otp = String.format("%06d", random.nextInt(1_000_000));
            users.put(mobile, new User(f.get("name"), otp));
            reply(ex, "{\"statusCode\":200,\"msg\":\"OTP sent\",\"userId\":" + quote(mobile) + ",\"userType\":\"citizen\""
                    + ",\"ulbid\":" + quote(f.get("ulbid")) + ",\"otp\":\"" + otp + "\",\"otpStatus\":\"0\"}");
        });
        server.createContext("/verifyOtp", ex -> {
            Map<String, String> f = form(ex);
            User user = users.get(f.get("userId"));
            if (user == null) {
                reply(ex, "{\"statusCode\":404,\"message\":\"Unknown user\"}");
            } else if (!user.otp().equals(f.get("mobileOtp")) || !user.otp().equals(f.get("emailOtp"))) {
                reply(ex, "{\"statusCode\":401,\"message\":\"Wrong OTP\"}");
            } else {
                reply(ex, "{\"statusCode\":200,\"message\":\"OTP verified\",\"otpStatus\":\"1\",\"username\":" + quote(user.name()) + "}");
            }
        });
        server.start();
    }

    // Retrofit sends every field, an empty one as ""
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void reply(HttpExchange ex, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(200, bytes.length);
        ex.getResponseBody().write(bytes);
        ex.close();
    }
}
