/*
 * Stand-in for the app's backend (the server behind com.evlalio.newenergy.api.ApiService), which
 * cannot be had. It keeps the articles, questions and replies of the data file it ships
 * (stubs/server/data.json) and registered users in memory, and answers the app's POST calls with
 * {"responseCode":200,"responseMsg":"...","data":...}; a refused call gets another responseCode.
 * It listens on the address of the setting newenergy.server (default http://localhost:8089/), the
 * same setting the app's Constant reads.
 */
package com.evlalio.newenergy.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

public class StandInServer {
    public static final String SETTING = "newenergy.server";
    public static final String DEFAULT_ADDRESS = "http://localhost:8089/";
    /** The data file, relative to the project directory (Maven's working directory). */
    public static final String DATA_FILE = "stubs/server/data.json";

    private final JsonArray articles;
    private final JsonArray questions;
    private final JsonArray replies;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String address;
    private final String basePath;
    private HttpServer server;

    public StandInServer() throws IOException {
        this(System.getProperty(SETTING, DEFAULT_ADDRESS));
    }

    public StandInServer(String address) throws IOException {
        this.address = address.endsWith("/") ? address : address + "/";
        String path = URI.create(this.address).getPath();
        this.basePath = path == null || path.isEmpty() ? "/" : path;
        JsonObject data;
        try (Reader reader = openData()) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        articles = data.getAsJsonArray("articles");
        questions = data.getAsJsonArray("questions");
        replies = data.getAsJsonArray("replies");
    }

    private static Reader openData() throws IOException {
        return Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8);
    }

    public String getAddress() {
        return address;
    }

    public synchronized void start() throws IOException {
        if (server != null)
            return;
        URI uri = URI.create(address);
        int port = uri.getPort() == -1 ? 80 : uri.getPort();
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), port), 0);
        server.createContext(basePath, this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws IOException {
        StandInServer standIn = new StandInServer();
        standIn.start();
        System.out.println("Stand-in server listening on " + standIn.getAddress());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(basePath.length());
            if (path.startsWith("images/")) {
                sendImage(exchange, path);
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject request = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject answer;
            switch (path) {
                case "api/article/commend":
                    answer = page(request, articles, a -> true, this::articleRow);
                    break;
                case "api/article/list": {
                    String columnId = text(request, "columnId");
                    answer = page(request, articles, a -> text(a, "columnId").equals(columnId), this::articleRow);
                    break;
                }
                case "api/article/detail":
                    answer = detail(text(request, "id"));
                    break;
                case "api/qa/list":
                    answer = page(request, questions, q -> true, this::questionRow);
                    break;
                case "api/qa/reply/list": {
                    String pid = text(request, "pid");
                    answer = page(request, replies, r -> text(r, "pid").equals(pid), this::replyRow);
                    break;
                }
                case "api/user/register":
                    answer = register(text(request, "mobile"), text(request, "password"));
                    break;
                case "api/user/login":
                    answer = login(text(request, "mobile"), text(request, "password"));
                    break;
                case "api/user/changePersonalData":
                    answer = changePersonalData(request);
                    break;
                default:
                    answer = error(404, "接口不存在");
            }
            send(exchange, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, "application/json; charset=utf-8",
                    gson.toJson(error(400, "请求参数错误")).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- lists ----

    /** Filters the records, then returns page pageNumber (from 1) of pageSize rows. */
    private JsonObject page(JsonObject request, JsonArray records, Predicate<JsonObject> keep,
                            Function<JsonObject, JsonObject> row) {
        int pageNumber = Integer.parseInt(text(request, "pageNumber"));
        int pageSize = Integer.parseInt(text(request, "pageSize"));
        if (pageNumber < 1 || pageSize < 1)
            return error(400, "分页参数错误");
        List<JsonObject> kept = new ArrayList<>();
        for (JsonElement e : records) {
            if (keep.test(e.getAsJsonObject()))
                kept.add(e.getAsJsonObject());
        }
        JsonArray rows = new JsonArray();
        long from = (long) (pageNumber - 1) * pageSize;
        for (long i = from; i < kept.size() && i < from + pageSize; i++)
            rows.add(row.apply(kept.get((int) i)));
        JsonObject page = new JsonObject();
        page.addProperty("pageNumber", pageNumber);
        page.addProperty("pageSize", pageSize);
        page.addProperty("total", kept.size());
        page.add("data", rows);
        return success("获取成功", page);
    }

    /** An article as a list row: everything but its content, the image as a full address. */
    private JsonObject articleRow(JsonObject article) {
        JsonObject row = article.deepCopy();
        row.remove("content");
        String img = text(article, "firstImg");
        row.addProperty("firstImg", img.isEmpty() || img.contains("://") ? img : address + img);
        return row;
    }

    /** A question with its reply count worked out from the replies it has. */
    private JsonObject questionRow(JsonObject question) {
        JsonObject row = question.deepCopy();
        String pid = text(question, "pid");
        int count = 0;
        for (JsonElement r : replies) {
            if (text(r.getAsJsonObject(), "pid").equals(pid))
                count++;
        }
        row.addProperty("commentNum", String.valueOf(count));
        return row;
    }

    private JsonObject replyRow(JsonObject reply) {
        JsonObject row = reply.deepCopy();
        row.remove("pid");
        return row;
    }

    private JsonObject detail(String id) {
        for (JsonElement e : articles) {
            JsonObject article = e.getAsJsonObject();
            if (text(article, "id").equals(id)) {
                JsonObject detail = new JsonObject();
                for (String key : new String[]{"id", "title", "content", "releaseDate", "authorId", "authorName", "authorLogo"})
                    detail.addProperty(key, text(article, key));
                return success("获取成功", detail);
            }
        }
        return error(404, "文章不存在");
    }

    // ---- users ----

    private JsonObject register(String mobile, String password) {
        if (mobile.isEmpty() || password.isEmpty())
            return error(400, "手机号和密码不能为空");
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        user.addProperty("userName", mobile);
        user.addProperty("sex", "");
        user.addProperty("birthday", "");
        user.addProperty("sign", "");
        user.addProperty("logo", "");
        user.addProperty("goldNum", "0");
        if (users.putIfAbsent(mobile, user) != null)
            return error(409, "该手机号已注册");
        return success("注册成功", null);
    }

    private JsonObject login(String mobile, String password) {
        JsonObject user = users.get(mobile);
        if (user == null)
            return error(404, "该手机号未注册");
        if (!text(user, "password").equals(password))
            return error(401, "密码错误");
        return success("登录成功", publicUser(user));
    }

    private JsonObject changePersonalData(JsonObject request) {
        JsonObject user = users.get(text(request, "mobile"));
        if (user == null)
            return error(404, "用户不存在");
        synchronized (user) {
            for (String key : new String[]{"userName", "sex", "birthday", "sign"})
                user.addProperty(key, text(request, key));
        }
        return success("修改成功", publicUser(user));
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy;
        synchronized (user) {
            copy = user.deepCopy();
        }
        copy.remove("password");
        return copy;
    }

    // ---- plumbing ----

    /** A field as text: "" when missing or null, a number as its digits. */
    private static String text(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject success(String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", 200);
        answer.addProperty("responseMsg", msg);
        answer.add("data", data);
        return answer;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("responseCode", code);
        answer.addProperty("responseMsg", msg);
        return answer;
    }

    /** A solid-colour placeholder picture for an article image, its colour taken from its name. */
    private void sendImage(HttpExchange exchange, String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
