/*
 * Stand-in for the kitchen's REST server (UrlConfig's /restra/rest/ API), which cannot be had here.
 * It keeps its own state in memory (users, OTPs, sessions, orders, skipped days, payments,
 * feedback) and reads the week's menus and the plans from restra-data.json beside it. An OTP,
 * which stands for an SMS, is written to the log. It listens on 127.0.0.1:
 *   java -cp <classes and gson> restra.RestraServer [port]
 */
package restra;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class RestraServer {
    static final String LOGIN_PAGE = "<!DOCTYPE html>\n<!-- This is login.jsp-->\n<html><body>Login with your Username and Password</body></html>";

    private final PrintStream log;
    private final JsonObject data;
    private final Random random = new Random();
    private final Map<Integer, JsonObject> users = new HashMap<>();
    private final Map<Integer, String> passwords = new HashMap<>(), otps = new HashMap<>();
    private final List<Integer> verified = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, JsonObject> orders = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private HttpServer server;

    public RestraServer(PrintStream log) throws IOException {
        this.log = log;
        try (Reader reader = new InputStreamReader(RestraServer.class.getResourceAsStream("restra-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new RestraServer(System.out).start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving http://127.0.0.1:" + port + "/restra/rest/");
    }

    /** Starts listening on 127.0.0.1 (port 0 takes a free one) and answers the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/restra/rest/", exchange -> {
            try {
                String body = handle(exchange);
                if (body == null) answer(exchange, 404, "[{\"errorMsg\":\"No such service\"}]");
                else answer(exchange, 200, body);
            } catch (RuntimeException e) {
                e.printStackTrace(log);
                answer(exchange, 200, "[{\"errorMsg\":\"" + e + "\"}]");
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/restra/rest/".length());
        Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
        String body;
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            StringBuilder text = new StringBuilder();
            for (int c; (c = reader.read()) != -1; ) text.append((char) c);
            body = text.toString();
        }
        log.println(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        String session = session(exchange);
        if (path.startsWith("unauthorize/")) {
            switch (path.substring("unauthorize/".length())) {
                case "mobileAppAuth": return login(exchange, parameters(body));
                case "newUserRegistration": return register(JsonParser.parseString(body).getAsJsonObject());
                case "verifyOTP": return verifyOtp(query);
                case "forgotPassword": return forgotPassword(query.get("mobileNumber"));
                case "changePassword": return changePassword(query);
                case "resetPassword": return resetPassword(query);
                case "setUserGcmId":
                    sessions.remove(session);
                    return status("SUCCESS", "Logged out");
            }
        } else {
            Integer userId = sessions.get(session);
            if (userId == null) return LOGIN_PAGE;
            if (path.startsWith("Menu/findMenuByCategory/")) {
                JsonElement menu = data.getAsJsonObject("menus").get(path.substring("Menu/findMenuByCategory/".length()));
                return menu == null ? "[]" : menu.toString();
            }
            if (path.startsWith("Order/cancelOrder/")) return cancelOrder(userId, path.substring("Order/cancelOrder/".length()));
            switch (path) {
                case "Plan/findAll": return data.get("plans").toString();
                case "Order/createCashOnDeliveryOrder": return createOrder(userId, JsonParser.parseString(body).getAsJsonObject());
                case "Order/getMyOrders": return myOrders(userId);
                case "Order/cancelOrderForDays": return skipDays(userId, JsonParser.parseString(body).getAsJsonObject());
                case "Order/completeCashPayment": return completeCashPayment(userId, query.get("orderId"), body);
                case "CustomerFeedback/submitMyFeedback":
                    JsonObject entry = JsonParser.parseString(body).getAsJsonObject();
                    feedback.add(entry);
                    log.println("Feedback " + entry);
                    return status("SUCCESS", "Feedback saved");
            }
        }
        return null; // no such service
    }

    private String login(HttpExchange exchange, Map<String, String> form) {
        Integer userId = findByMobile(form.get("userid"));
        if (userId == null || !verified.contains(userId) || !passwords.get(userId).equals(form.get("password")))
            return "[{\"errorMsg\":\"Invalid mobile number or password\"}]";
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, userId);
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/restra");
        return users.get(userId).toString();
    }

    private String register(JsonObject user) {
        String mobile = user.get("mobileNumber").getAsString();
        Integer known = findByMobile(mobile);
        if (known != null && verified.contains(known))
            return "[{\"errorMsg\":\"This mobile number is already registered\"}]";
        int userId = known != null ? known : users.size() + 1;
        JsonObject saved = new JsonObject();
        saved.addProperty("userId", userId);
        saved.addProperty("username", mobile);
        saved.add("firstName", user.get("firstName"));
        saved.add("email", user.get("email"));
        saved.addProperty("mobileNumber", mobile);
        users.put(userId, saved);
        passwords.put(userId, user.get("password").getAsString());
        sendOtp(userId);
        return saved.toString();
    }

    private String verifyOtp(Map<String, String> query) {
        int userId = Integer.parseInt(query.get("userId"));
        if (!checkOtp(userId, query.get("otp"))) return status("FAILURE", "Invalid OTP");
        verified.add(userId);
        return users.get(userId).toString();
    }

    private String forgotPassword(String mobile) {
        Integer userId = findByMobile(mobile);
        if (userId == null || !verified.contains(userId)) return status("FAILURE", "This mobile number is not registered");
        sendOtp(userId);
        return "{\"userId\":" + userId + "}";
    }

    private String changePassword(Map<String, String> query) {
        int userId = Integer.parseInt(query.get("userId"));
        if (!checkOtp(userId, query.get("otp"))) return status("FAILURE", "Invalid OTP");
        passwords.put(userId, query.get("newPassword"));
        return status("SUCCESS", "Password changed successfully");
    }

    private String resetPassword(Map<String, String> query) {
        int userId = Integer.parseInt(query.get("userId"));
        if (!query.get("oldPassword").equals(passwords.get(userId))) return status("FAILURE", "Current password is wrong");
        passwords.put(userId, query.get("newPassword"));
        return status("SUCCESS", "Password changed successfully");
    }

    private String createOrder(int userId, JsonObject order) {
        int planId = order.getAsJsonObject("plan").get("id").getAsInt();
        for (JsonElement plan : data.getAsJsonArray("plans")) {
            if (plan.getAsJsonObject().get("id").getAsInt() == planId) {
                int id = orders.size() + 1;
                order.addProperty("id", id);
                order.addProperty("userId", userId);
                order.add("plan", plan);
                order.addProperty("paymentMode", "Cash on delivery");
                order.addProperty("paymentStatus", "Pending");
                order.add("skippedDays", new JsonArray());
                orders.put(id, order);
                log.println("Order " + order);
                return order.toString();
            }
        }
        return "[{\"errorMsg\":\"No such plan\"}]";
    }

    private String myOrders(int userId) {
        JsonArray list = new JsonArray();
        for (JsonObject order : orders.values())
            if (order.get("userId").getAsInt() == userId && !order.has("cancelled")) list.add(order);
        return list.toString();
    }

    private String cancelOrder(int userId, String id) {
        JsonObject order = orders.get(Integer.valueOf(id));
        if (order == null || order.get("userId").getAsInt() != userId) return status("FAILURE", "No such order");
        order.addProperty("cancelled", true);
        return status("SUCCESS", "Order cancelled successfully");
    }

    private String skipDays(int userId, JsonObject request) {
        JsonObject order = orders.get(request.get("orderId").getAsInt());
        if (order == null || order.get("userId").getAsInt() != userId) return status("FAILURE", "No such order");
        request.remove("orderId");
        order.getAsJsonArray("skippedDays").add(request);
        return status("SUCCESS", "Order rescheduled");
    }

    /** Takes the payment with the password of the user logged in, in the body: {"password":...}. */
    private String completeCashPayment(int userId, String id, String body) {
        JsonElement password = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject().get("password");
        if (password == null || !password.getAsString().equals(passwords.get(userId))) return status("FAILURE", "Wrong password");
        JsonObject order = id == null || !id.matches("\\d+") ? null : orders.get(Integer.valueOf(id));
        if (order == null || order.has("cancelled")) return status("FAILURE", "No such order");
        order.addProperty("paymentMode", "Cash");
        order.addProperty("paymentStatus", "Paidbycash");
        return "Updated successfully";
    }

    private void sendOtp(int userId) {
        String otp = String.format("%04d", random.nextInt(10000));
        otps.put(userId, otp);
        log.println("OTP for " + users.get(userId).get("mobileNumber").getAsString() + ": " + otp);
    }

    private boolean checkOtp(int userId, String otp) {
        if (otp == null || !otp.equals(otps.get(userId))) return false;
        otps.remove(userId);
        return true;
    }

    private Integer findByMobile(String mobile) {
        for (JsonObject user : users.values())
            if (user.get("mobileNumber").getAsString().equals(mobile)) return user.get("userId").getAsInt();
        return null;
    }

    private String status(String status, String result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("STATUS", status);
        answer.addProperty("RESULT", result);
        return answer.toString();
    }

    /** The first JSESSIONID of the request's cookies that names a live session. */
    private String session(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>()))
            for (String cookie : header.split(";"))
                if (sessions.containsKey(cookie.trim().replaceFirst("^JSESSIONID=", "")))
                    return cookie.trim().replaceFirst("^JSESSIONID=", "");
        return null;
    }

    private static Map<String, String> parameters(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text != null && !text.isEmpty())
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return map;
    }
}
