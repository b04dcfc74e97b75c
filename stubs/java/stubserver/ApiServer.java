/*
 * Serves each request on a pool of four threads. /static/ and /uploads/ paths get raw bytes and
 * /client_data/ paths get seed pages. Every other path goes through route, which runs under the
 * server's lock, so the user, token, code and upload maps and the nextId counter are changed by
 * one request at a time. Route answers the open paths first. It then looks up the token's user,
 * and a login path without one gets a 401. Handlers build answers with ok, answer and paged, and
 * absolute turns this server's own paths into full URLs before sending. An account needs a code
 * from sendCode before register, and register or login hands out the token the other paths need.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's backend, which can't be reached: a small in-memory HTTP server on the
 * loopback interface answering the app's requests in its JSON form
 * {"status_code","message","data","meta":{"pagination"}}. Read-only data comes from the seed file
 * (stubs/seed.json); users, tokens, codes and everything a user does live in memory.
 */
public class ApiServer {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Map<String, String> LAST_CODES = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_CARD = Pattern.compile("\\d{17}[\\dXx]");
    private static final List<String> LOGIN_PATHS = Arrays.asList("/api/authorizations/destroy", "/api/user",
            "/api/user/detail", "/api/myAdminUser", "/api/userFollows", "/api/userNotifies", "/api/notifications",
            "/api/bandCardCensor", "/api/idCardCensor", "/api/userBanks", "/api/userBanks/delete", "/api/userBanks/salary",
            "/api/userInterviews", "/api/userInterviews/destroy", "/api/userPositions", "/api/userPositions/wait",
            "/api/userTransactions", "/api/userTransactions/week", "/api/UserRedEnvelopes", "/api/userIdentify",
            "/api/transferRecords");

    private final HttpServer server;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final JsonObject seed;
    private final Map<String, JsonObject> positions = new LinkedHashMap<>();
    private final Map<String, JsonObject> companies = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> latestKey = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private int nextId = 1;

    private static class Code {
        String phone, code;
        long expires;
    }

    private static class User {
        int id;
        String phone, password, createdAt;
        JsonObject profile = new JsonObject();
        BigDecimal money = BigDecimal.ZERO.setScale(2);
        JsonObject adviser, redEnvelope;
        List<String> follows = new ArrayList<>();
        List<JsonObject> banks = new ArrayList<>(), interviews = new ArrayList<>(), works = new ArrayList<>(),
                transactions = new ArrayList<>(), transfers = new ArrayList<>(), notifications = new ArrayList<>();
    }

    private ApiServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("companies")) companies.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("positions")) positions.put(str(e, "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("search_keys")) searchCounts.put(e.getAsString(), 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try {
            String path = System.getProperty("getjob.seed", "stubs/seed.json");
            String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
            return new ApiServer(port, JsonParser.parseString(text).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server: " + e.getMessage(), e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The last verification code issued for a phone (no SMS can be sent here). */
    public static String lastCode(String phone) {
        return LAST_CODES.get(phone);
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("getjob.port", "8080"));
        ApiServer s = start(port);
        System.out.println("stub API server on http://127.0.0.1:" + s.getPort() + "/");
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("/static/") && r.path.endsWith(".apk")) {
                sendBytes(ex, 200, "application/vnd.android.package-archive", apk(r.path));
            } else if (r.path.startsWith("/static/")) {
                sendBytes(ex, 200, "image/png", png(r.path));
            } else if (r.path.startsWith("/uploads/")) {
                byte[] b;
                synchronized (this) {
                    b = uploads.get(r.path.substring(9));
                }
                if (b == null) sendBytes(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else sendBytes(ex, 200, "application/octet-stream", b);
            } else if (r.path.startsWith("/client_data/")) {
                page(ex, r.path);
            } else {
                JsonObject out;
                synchronized (this) {
                    out = route(r);
                }
                int code = out.get("status_code").getAsInt();
                String json = gson.toJson(absolute(out, "http://" + r.host));
                sendBytes(ex, code >= 100 && code < 600 ? code : 200, "application/json; charset=utf-8",
                        json.getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String json = gson.toJson(answer(500, "服务器错误: " + e, null));
            sendBytes(ex, 500, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void sendBytes(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
    }

    private void page(HttpExchange ex, String path) throws IOException {
        JsonObject pages = seed.getAsJsonObject("pages");
        String key = path.endsWith("/") ? path : path + "/";
        if (key.startsWith("/client_data/h5/")) key = "/client_data/h5/";
        if (!pages.has(key)) {
            sendBytes(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject p = pages.getAsJsonObject(key);
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + str(p, "title")
                + "</title></head><body><h1>" + str(p, "title") + "</h1><p>" + str(p, "text") + "</p></body></html>";
        sendBytes(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** An install package's bytes (no app build is kept here): 64 KB drawn from the path. */
    private static byte[] apk(String path) {
        byte[] b = new byte[64 * 1024];
        new java.util.Random(path.hashCode()).nextBytes(b);
        return b;
    }

    /** A small single-colour PNG, the colour taken from the path, for every /static/ image. */
    private static byte[] png(String path) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(path.hashCode() & 0xFFFFFF).brighter().getRGB();
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Copy of the answer with this server's own paths made into full URLs. */
    private static JsonElement absolute(JsonElement e, String base) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) o.add(en.getKey(), absolute(en.getValue(), base));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(absolute(x, base));
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/static/") || s.startsWith("/uploads/") || s.startsWith("/client_data/")) return new JsonPrimitive(base + s);
        }
        return e;
    }

    // ---- routing ----

    private JsonObject route(Req r) {
        String p = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        boolean post = r.method.equals("POST");
        switch (p) {
            case "/api/verificationCodes": return sendCode(r);
            case "/api/users": return register(r);
            case "/api/authorizations": return login(r);
            case "/api/user/password": return resetPassword(r);
            case "/api/openCities": return ok("", seed.get("cities"));
            case "/api/homeButtons": return ok("", seed.get("home_buttons"));
            case "/api/homeRecommends": return ok("", seed.get("recommends"));
            case "/api/positions": return searchPositions(r, auth(r));
            case "/api/interviewSites": return interviewSites(r);
            case "/api/banks": return banks();
            case "/api/versions": return version(r);
            case "/api/searchKeys": return searchKeys();
            case "/api/activities": return activities(r);
            default:
        }
        if (p.startsWith("/api/positions/")) return positionDetail(p.substring(15), auth(r));
        User u = auth(r);
        if (u == null) return LOGIN_PATHS.contains(p) ? answer(401, "请先登录", null) : answer(404, "接口不存在", null);
        switch (p) {
            case "/api/authorizations/destroy": tokens.remove(r.token); return ok("退出成功", null);
            case "/api/user": return ok("", userOut(u));
            case "/api/user/detail": return saveProfile(r, u);
            case "/api/myAdminUser": return adminUser(u);
            case "/api/userFollows": return post ? follow(r, u) : paged(followList(u), r);
            case "/api/userNotifies": return notifySummary(u);
            case "/api/notifications": return notifications(r, u);
            case "/api/bandCardCensor": return bankCardCensor(r);
            case "/api/idCardCensor": return idCardCensor(r);
            case "/api/userBanks": return post ? bindBank(r, u) : ok("", array(u.banks));
            case "/api/userBanks/delete": return unbindBank(r, u);
            case "/api/userBanks/salary": return post ? setSalaryCard(r, u) : ok("", salaryCard(u));
            case "/api/userInterviews": return post ? signUp(r, u) : ok("", interviewList(u));
            case "/api/userInterviews/destroy": return cancelInterview(r, u);
            case "/api/userPositions": return post ? addWork(r, u) : ok("", array(u.works));
            case "/api/userPositions/wait": return paged(waiting(u), r);
            case "/api/userTransactions": return post ? withdraw(r, u) : paged(byType(u.transactions, r), r);
            case "/api/userTransactions/week": return week(u);
            case "/api/UserRedEnvelopes": return ok("", u.redEnvelope);
            case "/api/userIdentify": return identify(r, u);
            case "/api/transferRecords": return paged(byType(u.transfers, r), r);
            default: return answer(404, "接口不存在", null);
        }
    }

    private User auth(Req r) {
        return r.token == null ? null : tokens.get(r.token);
    }

    // ---- account ----

    private JsonObject sendCode(Req r) {
        String phone = r.get("phone");
        if (!PHONE.matcher(phone).matches()) return answer(422, "请输入正确的手机号", null);
        Code c = new Code();
        c.phone = phone;
        c.code = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
        c.expires = System.currentTimeMillis() + 10 * 60 * 1000;
        String key = "verificationCode_" + Long.toHexString(RANDOM.nextLong());
        codes.put(key, c);
        latestKey.put(phone, key);
        LAST_CODES.put(phone, c.code);
        System.out.println("[sms] verification code for " + phone + ": " + c.code);
        JsonObject d = new JsonObject();
        d.addProperty("key", key);
        d.addProperty("expired_at", LocalDateTime.now().plusMinutes(10).format(TIME));
        return ok("验证码已发送", d);
    }

    /** Null when the code is right; otherwise the message to show. */
    private String checkCode(String phone, String key, String code) {
        if (code.isEmpty()) return "请输入验证码";
        Code c = codes.get(key.isEmpty() ? latestKey.get(phone) : key);
        if (c == null || !c.phone.equals(phone) || c.expires < System.currentTimeMillis()) return "验证码已失效，请重新获取";
        return c.code.equals(code) ? null : "验证码错误";
    }

    private void useCode(String phone) {
        codes.values().removeIf(c -> c.phone.equals(phone));
        latestKey.remove(phone);
    }

    private static String passwordError(String password) {
        if (password.isEmpty()) return "请输入密码";
        if (password.length() < 6 || password.length() > 20) return "请输入密码(6-20位字母或数字)";
        return null;
    }

    private JsonObject register(Req r) {
        String phone = r.get("phone"), password = r.get("password");
        if (!PHONE.matcher(phone).matches()) return answer(422, "请输入正确的手机号", null);
        String err = passwordError(password);
        if (err != null) return answer(422, err, null);
        if (users.containsKey(phone)) return answer(422, "该手机号已注册，请直接登录", null);
        err = checkCode(phone, r.get("verification_key"), r.get("verification_code"));
        if (err != null) return answer(422, err, null);
        useCode(phone);
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.password = password;
        u.createdAt = now();
        for (String f : new String[]{"name", "sex", "education", "wechat", "id_card", "birthday", "id_card_start", "id_card_end",
                "id_card_front", "id_card_back", "vip_end_date"}) u.profile.addProperty(f, "");
        u.profile.addProperty("is_identify", "0");
        JsonArray advisers = seed.getAsJsonArray("admin_users");
        u.adviser = advisers.get((u.id - 1) % advisers.size()).getAsJsonObject();
        JsonObject fresh = seed.getAsJsonObject("new_user");
        for (JsonElement n : fresh.getAsJsonArray("notifications")) notify(u, str(n, "type"), str(n, "title"), str(n, "content"));
        BigDecimal gift = new BigDecimal(str(fresh, "red_envelope"));
        if (gift.signum() > 0) {
            u.redEnvelope = new JsonObject();
            u.redEnvelope.addProperty("id", nextId++);
            u.redEnvelope.addProperty("money", gift.toPlainString());
            u.redEnvelope.addProperty("status", "1");
            u.redEnvelope.addProperty("created_at", u.createdAt);
            credit(u, "3", gift, "新手红包", "1");
        }
        users.put(phone, u);
        return ok("注册成功", token(u));
    }

    private JsonObject login(Req r) {
        String phone = r.get("phone");
        if (!PHONE.matcher(phone).matches()) return answer(422, "请输入正确的手机号", null);
        User u = users.get(phone);
        if (r.get("type").equals("1")) {
            if (u == null) return answer(422, "账户不存在，请先注册", null);
            if (!u.password.equals(r.get("password"))) return answer(422, "手机号或密码错误", null);
        } else if (r.get("type").equals("2")) {
            String err = checkCode(phone, r.get("verification_key"), r.get("verification_code"));
            if (err != null) return answer(422, err, null);
            if (u == null) return answer(422, "账户不存在，请先注册", null);
            useCode(phone);
        } else {
            return answer(422, "登录方式不正确", null);
        }
        // 246: signed in (the token comes with it) but the profile is still to be completed
        return str(u.profile, "name").isEmpty() ? answer(246, "请先完善个人信息", token(u)) : ok("登录成功", token(u));
    }

    private JsonObject token(User u) {
        String t = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        tokens.put(t, u);
        JsonObject d = new JsonObject();
        d.addProperty("access_token", t);
        d.addProperty("token_type", "Bearer");
        return d;
    }

    private JsonObject resetPassword(Req r) {
        String phone = r.get("user_phone"), password = r.get("password");
        if (!PHONE.matcher(phone).matches()) return answer(422, "请输入正确的手机号", null);
        User u = users.get(phone);
        if (u == null) return answer(422, "该手机号未注册", null);
        String err = passwordError(password);
        if (err == null) err = checkCode(phone, r.get("verification_key"), r.get("verification_code"));
        if (err != null) return answer(422, err, null);
        useCode(phone);
        u.password = password;
        tokens.values().removeIf(x -> x == u);
        return ok("密码修改成功", null);
    }

    private JsonObject userOut(User u) {
        JsonObject o = u.profile.deepCopy();
        o.addProperty("id", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("money", u.money.toPlainString());
        o.addProperty("follow_num", String.valueOf(u.follows.size()));
        o.addProperty("interview_num", String.valueOf(interviewList(u).size()));
        o.addProperty("created_at", u.createdAt);
        return o;
    }

    private JsonObject saveProfile(Req r, User u) {
        String name = r.get("name"), sex = r.get("sex"), education = r.get("education"), idCard = r.get("id_card");
        if (name.isEmpty()) return answer(422, "请输入名字", null);
        if (!sex.equals("0") && !sex.equals("1")) return answer(422, "请选择性别", null);
        if (!education.matches("[0-9]")) return answer(422, "请选择学历", null);
        if (!idCard.isEmpty() && !ID_CARD.matcher(idCard).matches()) return answer(422, "请输入正确的身份证号", null);
        u.profile.addProperty("name", name);
        u.profile.addProperty("sex", sex);
        u.profile.addProperty("education", education);
        if (r.params.containsKey("wechat")) u.profile.addProperty("wechat", r.get("wechat"));
        if (!idCard.isEmpty()) u.profile.addProperty("id_card", idCard.toUpperCase());
        return ok("保存成功", userOut(u));
    }

    private JsonObject adminUser(User u) {
        JsonObject o = u.adviser.deepCopy();
        o.addProperty("housekeeper_at", u.createdAt);
        return ok("", o);
    }

    // ---- positions ----

    private JsonObject positionOut(JsonObject p, User u) {
        JsonObject o = p.deepCopy();
        o.remove("recommends");
        String id = str(p, "id");
        o.add("company", companies.containsKey(str(p, "company_id")) ? companies.get(str(p, "company_id")) : JsonNull.INSTANCE);
        o.addProperty("has_interview_site", sitesOf(id).isEmpty() ? "0" : "1");
        o.addProperty("status", u != null && u.follows.contains(id) ? "1" : "0");
        return o;
    }

    private JsonObject positionDetail(String id, User u) {
        JsonObject p = positions.get(id);
        return p == null ? answer(404, "岗位不存在", null) : ok("", positionOut(p, u));
    }

    private JsonObject searchPositions(Req r, User u) {
        String name = r.get("name"), city = stripCity(r.get("city_name"));
        if (!name.isEmpty()) searchCounts.merge(name, 1, Integer::sum);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : positions.values()) {
            JsonObject company = companies.get(str(p, "company_id"));
            if (!name.isEmpty() && !(str(p, "name") + " " + (company == null ? "" : str(company, "name")) + " " + p.get("tags") + " " + str(p, "salary_desc"))
                    .toLowerCase().contains(name.toLowerCase())) continue;
            if (!city.isEmpty() && !stripCity(str(p, "city_name")).equals(city)) continue;
            if (!same(r, p, "city_id") || !same(r, p, "company_id") || !same(r, p, "salary_type")) continue;
            if (!same(r, p, "is_urgent") || !same(r, p, "is_temporary") || !same(r, p, "is_famous") || !same(r, p, "is_vip")) continue;
            if (!positive(r, p, "card_return_amount") || !positive(r, p, "reward_man") || !positive(r, p, "reward_woman")) continue;
            if (!r.get("recommends").isEmpty() && !p.get("recommends").toString().matches(".*[\\[,]" + Pattern.quote(r.get("recommends")) + "[\\],].*")) continue;
            if (!r.get("tags").isEmpty()) {
                boolean all = true;
                // A tag is one of the position's tags, or a district in its area or address.
                for (String t : r.get("tags").split("[,，]")) all &= t.trim().isEmpty() || p.get("tags").toString().contains("\"" + t.trim() + "\"")
                        || (str(p, "area") + str(p, "address")).contains(t.trim());
                if (!all) continue;
            }
            found.add(p);
        }
        // sort_type: 1 smart, 2 salary, 3 nearest, 4 reward, 5 popularity.
        String sort = r.get("sort_type");
        Comparator<JsonObject> order = null;
        if (sort.equals("2")) order = Comparator.comparingDouble(p -> -num(p, "max_salary"));
        if (sort.equals("4")) order = Comparator.comparingDouble(p -> -Math.max(num(p, "reward_man"), num(p, "reward_woman")));
        if (sort.equals("5")) order = Comparator.comparingDouble(p -> -num(p, "join_num"));
        if (sort.equals("3") && !r.get("latitude").isEmpty() && !r.get("longitude").isEmpty()) {
            double lat = Double.parseDouble(r.get("latitude")), lng = Double.parseDouble(r.get("longitude"));
            order = Comparator.comparingDouble(p -> km(lat, lng, num(p, "latitude"), num(p, "longitude")));
        }
        if (order != null) found.sort(order);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject p : found) out.add(positionOut(p, u));
        return paged(out, r);
    }

    private static boolean same(Req r, JsonObject p, String field) {
        return r.get(field).isEmpty() || r.get(field).equals(str(p, field));
    }

    private static boolean positive(Req r, JsonObject p, String field) {
        return !r.get(field).equals("1") || num(p, field) > 0;
    }

    private static String stripCity(String c) {
        return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
    }

    private List<JsonObject> sitesOf(String positionId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement s : seed.getAsJsonArray("interview_sites")) {
            for (JsonElement id : s.getAsJsonObject().getAsJsonArray("position_ids")) {
                if (id.getAsString().equals(positionId)) out.add(s.getAsJsonObject());
            }
        }
        return out;
    }

    private JsonObject siteOut(JsonObject s, JsonObject p) {
        JsonObject o = new JsonObject();
        for (String f : new String[]{"id", "name", "address", "img", "latitude", "longitude"}) o.add(f, s.get(f));
        o.addProperty("position_id", str(p, "id"));
        o.addProperty("position_name", str(p, "name"));
        o.addProperty("distance_label", String.format(Locale.ROOT, "%.1fkm",
                km(num(s, "latitude"), num(s, "longitude"), num(p, "latitude"), num(p, "longitude"))));
        // Times for the next three days that are still ahead.
        JsonArray times = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (int d = 0; d < 3; d++) {
            for (JsonElement t : s.getAsJsonArray("times")) {
                LocalDateTime at = LocalDate.now().plusDays(d).atTime(LocalTime.parse(t.getAsString()));
                if (at.isAfter(now)) times.add(at.format(TIME));
            }
        }
        o.add("time", times);
        return o;
    }

    private JsonObject interviewSites(Req r) {
        JsonObject p = positions.get(r.get("position_id"));
        if (p == null) return answer(404, "岗位不存在", null);
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject s : sitesOf(str(p, "id"))) out.add(siteOut(s, p));
        return paged(out, r);
    }

    private List<JsonElement> followList(User u) {
        List<JsonElement> out = new ArrayList<>();
        for (int i = u.follows.size() - 1; i >= 0; i--) out.add(positionOut(positions.get(u.follows.get(i)), u));
        return out;
    }

    private JsonObject follow(Req r, User u) {
        String id = r.get("position_id");
        if (!positions.containsKey(id)) return answer(404, "岗位不存在", null);
        if (u.follows.remove(id)) return ok("已取消关注", null);
        u.follows.add(id);
        return ok("关注成功", null);
    }

    // ---- interviews and work history ----

    private List<JsonObject> activeInterviews(User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject i : u.interviews) if (!str(i, "status").equals("2")) out.add(i);
        return out;
    }

    /** Bookings at an interview site, newest first (the appointments screen reads each one's site). */
    private JsonArray interviewList(User u) {
        List<JsonObject> list = activeInterviews(u);
        list.removeIf(i -> i.get("interview_site").isJsonNull());
        Collections.reverse(list);
        return array(list);
    }

    private JsonObject signUp(Req r, User u) {
        JsonObject p = positions.get(r.get("position_id"));
        if (p == null) return answer(404, "岗位不存在", null);
        for (JsonObject i : activeInterviews(u)) {
            if (str(i.getAsJsonObject("position"), "id").equals(str(p, "id"))) return answer(422, "您已报名该岗位", null);
        }
        JsonObject site = null;
        if (!r.get("interview_site_id").isEmpty()) {
            for (JsonObject s : sitesOf(str(p, "id"))) if (str(s, "id").equals(r.get("interview_site_id"))) site = s;
            if (site == null) return answer(422, "该面试点不接受此岗位的面试", null);
        }
        String at = r.get("interview_at");
        if (!at.isEmpty()) {
            try {
                if (LocalDateTime.parse(at, TIME).isBefore(LocalDateTime.now())) return answer(422, "面试时间已过，请重新选择", null);
            } catch (RuntimeException e) {
                return answer(422, "面试时间格式不正确", null);
            }
        }
        JsonObject i = new JsonObject();
        i.addProperty("id", nextId++);
        i.add("position", positionOut(p, null));
        if (site != null) {
            JsonObject s = new JsonObject();
            for (String f : new String[]{"id", "name", "address", "latitude", "longitude"}) s.add(f, site.get(f));
            i.add("interview_site", s);
        } else {
            i.add("interview_site", JsonNull.INSTANCE);
        }
        i.addProperty("interview_at", at);
        i.addProperty("status", "0");
        i.addProperty("money", "");
        i.add("user_bank", JsonNull.INSTANCE);
        i.addProperty("created_at", now());
        u.interviews.add(i);
        String what = site == null ? "报名成功" : "预约成功";
        notify(u, "2", what, "您已" + (site == null ? "报名" : "预约面试") + "「" + str(p, "name") + "」"
                + (site == null ? "" : "，面试地点：" + str(site, "address") + (at.isEmpty() ? "" : "，时间：" + at)));
        return ok(what, i);
    }

    private JsonObject cancelInterview(Req r, User u) {
        for (JsonObject i : activeInterviews(u)) {
            if (str(i, "id").equals(r.get("user_interview_id"))) {
                i.addProperty("status", "2");
                notify(u, "2", "已取消预约", "您已取消「" + str(i.getAsJsonObject("position"), "name") + "」的报名");
                return ok("取消成功", null);
            }
        }
        return answer(404, "预约不存在", null);
    }

    private List<JsonElement> waiting(User u) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject i : activeInterviews(u)) {
            if (workOf(u, str(i.getAsJsonObject("position"), "id")) == null) out.add(i);
        }
        return out;
    }

    private JsonObject workOf(User u, String positionId) {
        for (JsonObject w : u.works) if (str(w.getAsJsonObject("position"), "id").equals(positionId)) return w;
        return null;
    }

    private JsonObject addWork(Req r, User u) {
        JsonObject p = positions.get(r.get("position_id"));
        if (p == null) return answer(404, "岗位不存在", null);
        if (!r.get("company_id").isEmpty() && !r.get("company_id").equals(str(p, "company_id"))) return answer(422, "公司与岗位不符", null);
        if (workOf(u, str(p, "id")) != null) return answer(422, "该工作经历已添加", null);
        JsonObject w = new JsonObject();
        w.addProperty("id", nextId++);
        w.add("position", positionOut(p, null));
        w.addProperty("join_at", now());
        w.add("leave_at", JsonNull.INSTANCE);
        String badge = store(r, "image");
        w.addProperty("badge_img", badge != null ? badge : str(companies.get(str(p, "company_id")), "logo"));
        u.works.add(w);
        for (JsonObject i : activeInterviews(u)) {
            if (str(i.getAsJsonObject("position"), "id").equals(str(p, "id"))) i.addProperty("status", "1");
        }
        if (num(p, "is_reward") == 1) {
            double reward = str(u.profile, "sex").equals("1") ? num(p, "reward_woman") : num(p, "reward_man");
            if (reward > 0) {
                JsonObject t = transaction(u, "5", BigDecimal.valueOf(reward).setScale(2, RoundingMode.HALF_UP), "入职奖励：" + str(p, "name"), "0");
                notify(u, "3", "入职奖励审核中", t.get("desc").getAsString() + "，" + str(p, "reward_conditions"));
            }
        }
        return ok("添加成功", w);
    }

    // ---- notifications ----

    private void notify(User u, String type, String title, String content) {
        JsonObject n = new JsonObject();
        n.addProperty("id", nextId++);
        n.addProperty("type", type);
        n.addProperty("title", title);
        n.addProperty("content", content);
        n.addProperty("is_read", "0");
        n.addProperty("created_at", now());
        u.notifications.add(n);
    }

    private JsonObject notifySummary(User u) {
        JsonObject d = new JsonObject();
        String[][] kinds = {{"1", "system"}, {"2", "enroll"}, {"3", "transaction"}};
        for (String[] k : kinds) {
            int unread = 0;
            JsonObject last = null;
            for (JsonObject n : u.notifications) {
                if (!str(n, "type").equals(k[0])) continue;
                last = n;
                if (str(n, "is_read").equals("0")) unread++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("unread", unread);
            o.add("message", last == null ? JsonNull.INSTANCE : last);
            d.add(k[1], o);
        }
        return ok("", d);
    }

    /** Lists one type, newest first, and marks them read. */
    private JsonObject notifications(Req r, User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : u.notifications) if (str(n, "type").equals(r.get("type"))) out.add(n);
        Collections.reverse(out);
        JsonArray a = array(out).deepCopy();
        for (JsonObject n : out) n.addProperty("is_read", "1");
        return ok("", a);
    }

    // ---- uploads and recognition ----

    /** Keeps the uploaded file and gives its path on this server, or null when none came. */
    private String store(Req r, String field) {
        byte[] b = r.files.get(field);
        if (b == null && !r.files.isEmpty()) {
            field = r.files.keySet().iterator().next();
            b = r.files.get(field);
        }
        if (b == null || b.length == 0) return null;
        String fn = r.fileNames.get(field);
        String ext = fn != null && fn.lastIndexOf('.') > fn.lastIndexOf('/') ? fn.substring(fn.lastIndexOf('.')) : ".jpg";
        String name = (nextId++) + ext.replaceAll("[^.A-Za-z0-9]", "");
        uploads.put(name, b);
        return "/uploads/" + name;
    }

    /** What can be read from an upload: any text in its bytes (never its file name, a path on the phone). */
    private static String uploadText(Req r) {
        StringBuilder sb = new StringBuilder();
        for (byte[] b : r.files.values()) {
            sb.append(new String(b, StandardCharsets.UTF_8)).append('\n');
        }
        return sb.toString();
    }

    private JsonObject bankCardCensor(Req r) {
        if (r.files.isEmpty()) return answer(422, "请上传银行卡照片", null);
        Matcher m = Pattern.compile("(?<![\\d])\\d[\\d -]{14,24}\\d(?![\\d])").matcher(uploadText(r));
        while (m.find()) {
            String number = m.group().replaceAll("[ -]", "");
            if (number.length() < 16 || number.length() > 19) continue;
            JsonObject d = new JsonObject();
            d.addProperty("card_number", number);
            JsonObject bank = bankOf(number);
            d.addProperty("name", bank == null ? "" : str(bank, "name"));
            d.addProperty("logo", bank == null ? "" : str(bank, "logo"));
            d.addProperty("img_path", store(r, "image"));
            return ok("识别成功", d);
        }
        return answer(422, "识别失败，请上传清晰的银行卡照片", null);
    }

    private JsonObject idCardCensor(Req r) {
        String side = r.get("type");
        if (!side.equals("front") && !side.equals("back")) return answer(422, "请选择身份证正面或反面", null);
        if (r.files.isEmpty()) return answer(422, "请上传身份证照片", null);
        String text = uploadText(r);
        JsonObject d = new JsonObject();
        if (side.equals("front")) {
            Matcher m = Pattern.compile("([\\u4e00-\\u9fa5·]{2,15}|[A-Za-z][A-Za-z ]{1,30})\\s*[,，]\\s*(\\d{17}[\\dXx])").matcher(text);
            if (!m.find()) return answer(422, "识别失败，请上传清晰的身份证正面照片", null);
            String id = m.group(2).toUpperCase();
            d.addProperty("name", m.group(1).trim());
            d.addProperty("id_card", id);
            d.addProperty("sex", (id.charAt(16) - '0') % 2 == 1 ? "0" : "1");
            d.addProperty("birthday", id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14));
        } else {
            String date = "(\\d{4})[.\\-/年]?(\\d{2})[.\\-/月]?(\\d{2})日?";
            Matcher m = Pattern.compile(date + "\\s*[-—~至]\\s*(?:" + date + "|(长期))").matcher(text);
            if (!m.find()) return answer(422, "识别失败，请上传清晰的身份证反面照片", null);
            d.addProperty("id_card_start", m.group(1) + "." + m.group(2) + "." + m.group(3));
            d.addProperty("id_card_end", m.group(7) != null ? m.group(7) : m.group(4) + "." + m.group(5) + "." + m.group(6));
        }
        d.addProperty("img_path", store(r, "image"));
        return ok("识别成功", d);
    }

    private JsonObject identify(Req r, User u) {
        String name = r.get("name"), idCard = r.get("id_card").toUpperCase();
        if (name.isEmpty()) return answer(422, "请输入姓名", null);
        if (!ID_CARD.matcher(idCard).matches()) return answer(422, "请输入正确的身份证号", null);
        if (r.get("id_card_front").isEmpty()) return answer(422, "请上传身份证正面", null);
        if (r.get("id_card_back").isEmpty()) return answer(422, "请上传身份证反面", null);
        for (User o : users.values()) {
            if (o != u && str(o.profile, "is_identify").equals("1") && str(o.profile, "id_card").equals(idCard)) {
                return answer(422, "该身份证已被其他账户认证", null);
            }
        }
        u.profile.addProperty("name", name);
        u.profile.addProperty("id_card", idCard);
        u.profile.addProperty("sex", r.get("sex").isEmpty() ? ((idCard.charAt(16) - '0') % 2 == 1 ? "0" : "1") : r.get("sex"));
        u.profile.addProperty("birthday", r.get("birthday").isEmpty()
                ? idCard.substring(6, 10) + "-" + idCard.substring(10, 12) + "-" + idCard.substring(12, 14) : r.get("birthday"));
        for (String f : new String[]{"id_card_start", "id_card_end", "id_card_front", "id_card_back"}) u.profile.addProperty(f, r.get(f));
        u.profile.addProperty("is_identify", "1");
        notify(u, "1", "实名认证成功", "您已完成实名认证，现在可以绑定银行卡了。");
        return ok("实名认证成功", userOut(u));
    }

    // ---- banks ----

    private JsonObject banks() {
        JsonArray out = new JsonArray();
        for (JsonElement b : seed.getAsJsonArray("banks")) {
            JsonObject o = b.getAsJsonObject().deepCopy();
            o.remove("bins");
            out.add(o);
        }
        return ok("", out);
    }

    /** The bank whose card-number prefix is the longest match, or null. */
    private JsonObject bankOf(String number) {
        JsonObject best = null;
        int bestLen = 0;
        for (JsonElement b : seed.getAsJsonArray("banks")) {
            for (String prefix : b.getAsJsonObject().getAsJsonObject("bins").keySet()) {
                if (number.startsWith(prefix) && prefix.length() > bestLen) {
                    best = b.getAsJsonObject();
                    bestLen = prefix.length();
                }
            }
        }
        return best;
    }

    private JsonObject cardOf(User u, String field, String value) {
        for (JsonObject b : u.banks) if (str(b, field).equals(value)) return b;
        return null;
    }

    private JsonObject bindBank(Req r, User u) {
        String number = r.get("card_number").replaceAll("[ -]", "");
        if (number.isEmpty()) return answer(422, "请输入银行卡号", null);
        if (!str(u.profile, "is_identify").equals("1")) return answer(422, "请进行实名认证后才能添加银行卡", null);
        if (!number.matches("\\d{12,19}")) return answer(422, "银行卡号格式不正确", null);
        if (cardOf(u, "card_number", number) != null) return answer(422, "该银行卡已绑定", null);
        JsonObject bank = bankOf(number);
        if (bank == null) return answer(422, "暂不支持该银行的卡，请更换银行卡", null);
        String prefix = "";
        for (String p : bank.getAsJsonObject("bins").keySet()) if (number.startsWith(p) && p.length() > prefix.length()) prefix = p;
        JsonObject b = new JsonObject();
        b.addProperty("id", nextId++);
        b.add("bank_id", bank.get("id"));
        b.add("name", bank.get("name"));
        b.add("logo", bank.get("logo"));
        b.addProperty("card_number", number);
        b.addProperty("type", bank.getAsJsonObject("bins").get(prefix).getAsInt());
        b.addProperty("is_salary", salaryCard(u) == null ? 1 : 0);
        b.add("user_name", u.profile.get("name"));
        b.addProperty("created_at", now());
        u.banks.add(b);
        return ok("绑定成功", b);
    }

    private JsonObject unbindBank(Req r, User u) {
        JsonObject b = cardOf(u, "card_number", r.get("card_number"));
        if (b == null) return answer(404, "银行卡不存在", null);
        u.banks.remove(b);
        return ok("解绑成功", null);
    }

    private JsonObject salaryCard(User u) {
        for (JsonObject b : u.banks) if (b.get("is_salary").getAsInt() == 1) return b;
        return null;
    }

    private JsonObject setSalaryCard(Req r, User u) {
        JsonObject b = cardOf(u, "card_number", r.get("card_number"));
        if (b == null) return answer(404, "银行卡不存在", null);
        for (JsonObject o : u.banks) o.addProperty("is_salary", o == b ? 1 : 0);
        return ok("提交成功", b);
    }

    // ---- money ----

    private JsonObject transaction(User u, String type, BigDecimal money, String desc, String verify) {
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId++);
        t.addProperty("type", type);
        t.addProperty("money", money.setScale(2, RoundingMode.HALF_UP).toPlainString());
        t.addProperty("desc", desc);
        t.addProperty("verify", verify);
        t.addProperty("created_at", now());
        u.transactions.add(0, t);
        return t;
    }

    private void credit(User u, String type, BigDecimal money, String desc, String verify) {
        transaction(u, type, money, desc, verify);
        if (verify.equals("1")) u.money = u.money.add(money).setScale(2, RoundingMode.HALF_UP);
    }

    private JsonObject withdraw(Req r, User u) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.get("amount")).setScale(2, RoundingMode.DOWN);
        } catch (NumberFormatException e) {
            return answer(422, "请输入正确的金额", null);
        }
        if (amount.signum() <= 0) return answer(422, "请输入正确的金额", null);
        JsonObject card = cardOf(u, "id", r.get("user_bank_id"));
        if (card == null) return answer(422, "请选择银行卡", null);
        if (amount.compareTo(u.money) > 0) return answer(422, "余额不足", null);
        u.money = u.money.subtract(amount);
        String number = str(card, "card_number");
        String to = str(card, "name") + "(" + number.substring(number.length() - 4) + ")";
        transaction(u, "1", amount.negate(), "提现至" + to, "0");
        JsonObject t = new JsonObject();
        t.addProperty("id", nextId++);
        t.addProperty("type", "2");
        t.addProperty("money", amount.toPlainString());
        t.addProperty("status", "0");
        t.add("user_bank", card);
        // The wages come from the user's latest job, when there is one.
        t.add("position", u.works.isEmpty() ? JsonNull.INSTANCE : u.works.get(u.works.size() - 1).get("position"));
        t.add("interview_site", JsonNull.INSTANCE);
        t.addProperty("interview_at", now());
        t.addProperty("created_at", now());
        u.transfers.add(0, t);
        notify(u, "3", "提现申请已提交", "您申请提现" + amount.toPlainString() + "元至" + to + "，请等待到账。");
        return ok("提现申请已提交", t);
    }

    private JsonObject week(User u) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        BigDecimal thisWeek = BigDecimal.ZERO.setScale(2), lastWeek = BigDecimal.ZERO.setScale(2);
        for (JsonObject t : u.transactions) {
            BigDecimal m = new BigDecimal(str(t, "money"));
            if (m.signum() <= 0 || !str(t, "verify").equals("1")) continue;
            LocalDate day = LocalDateTime.parse(str(t, "created_at"), TIME).toLocalDate();
            if (!day.isBefore(monday)) thisWeek = thisWeek.add(m);
            else if (!day.isBefore(monday.minusWeeks(1))) lastWeek = lastWeek.add(m);
        }
        JsonObject d = new JsonObject();
        d.addProperty("this_week", thisWeek.toPlainString());
        d.addProperty("last_week", lastWeek.toPlainString());
        return ok("", d);
    }

    private static List<JsonElement> byType(List<JsonObject> items, Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject t : items) if (r.get("type").isEmpty() || str(t, "type").equals(r.get("type"))) out.add(t);
        return out;
    }

    // ---- other read-only data ----

    private JsonObject version(Req r) {
        String system = r.get("system").isEmpty() ? "android" : r.get("system");
        JsonObject best = null;
        for (JsonElement v : seed.getAsJsonArray("versions")) {
            JsonObject o = v.getAsJsonObject();
            if (str(o, "system").equals(system) && (best == null || compareVersions(str(o, "latest_version"), str(best, "latest_version")) > 0)) best = o;
        }
        return best == null ? answer(404, "没有版本信息", null) : ok("", best);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** Hot search words: the seed's words and what users searched, most searched first. */
    private JsonObject searchKeys() {
        List<Map.Entry<String, Integer>> list = new ArrayList<>(searchCounts.entrySet());
        list.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray keys = new JsonArray();
        for (int i = 0; i < list.size() && i < 10; i++) keys.add(list.get(i).getKey());
        JsonObject d = new JsonObject();
        d.add("keys", keys);
        return ok("", d);
    }

    private JsonObject activities(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement a : seed.getAsJsonArray("activities")) {
            if (r.get("type").isEmpty() || str(a, "type").equals(r.get("type"))) out.add(a);
        }
        return ok("", out);
    }

    // ---- helpers ----

    private static JsonObject answer(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) {
        return answer(200, message, data);
    }

    private static JsonObject paged(List<JsonElement> all, Req r) {
        int per = Math.max(1, Math.min(100, r.getInt("per_page", 20)));
        int page = Math.max(1, r.getInt("page", 1));
        int total = all.size();
        int pages = Math.max(1, (total + per - 1) / per);
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * per; i < Math.min(total, page * per); i++) data.add(all.get(i));
        JsonObject pg = new JsonObject();
        pg.addProperty("total", total);
        pg.addProperty("count", data.size());
        pg.addProperty("per_page", per);
        pg.addProperty("current_page", page);
        pg.addProperty("total_pages", pages);
        JsonObject meta = new JsonObject();
        meta.add("pagination", pg);
        JsonObject o = ok("", data);
        o.add("meta", meta);
        return o;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    private static String str(JsonElement o, String field) {
        JsonElement e = o.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static double num(JsonObject o, String field) {
        try {
            return Double.parseDouble(str(o, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
