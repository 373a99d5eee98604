/*
 * StubApiServer: a small working stand-in for the company's HTTP API (every path under /appc/ that the app
 * calls) and for WeChat's sign-in API (/sns/...), used by the tests and the start command. It runs on the
 * JDK's own HTTP server, keeps its state in memory, loaded at start from stubs/server/seed.json, and computes
 * every answer from that state and the request. The SMS gateway is a plain stand-in that prints the code to
 * System.out; WeChat Pay's stand-in hands out pay parameters and leaves the order unpaid.
 * Run alone: java com.calrotra.stub.StubApiServer [port]   (default 8080)
 */
package com.calrotra.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StubApiServer {
    private static final String SEED = "stubs/server/seed.json";
    private static final String REGIONS = "src/main/assets/city.json"; // the app's own region picker data
    private static final String[] SLOTS = {"08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00"};
    private static final long PAY_WINDOW = 600_000; // an unpaid order keeps ten minutes

    /** Tests move the server's clock with this. */
    public volatile long clockOffsetMillis;

    private final HttpServer http;
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final JsonObject config, regions;
    private final Map<String, String> sessions = new HashMap<>();   // token -> user_id
    private final Map<String, String[]> codes = new HashMap<>();    // mobile -> {code, expiry millis}
    private final Map<String, String> wxTokens = new HashMap<>();   // access_token -> hash of the WeChat code
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Random random = new Random();
    private int seq = 2000;

    private StubApiServer(int port) throws IOException {
        JsonObject seed = times(read(SEED)).getAsJsonObject();
        config = seed.getAsJsonObject("config");
        regions = new JsonObject();
        addRegions(read(REGIONS).getAsJsonArray());
        for (String t : new String[]{"users", "cities", "carousel", "categories", "goods", "specs", "addresses", "orders", "comments", "feedback", "income"}) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray(t)) rows.add(e.getAsJsonObject());
            db.put(t, rows);
        }
        for (JsonObject o : rows("orders")) { // fill the seed orders' goods and address from their ids
            o.add("goods_list", goodsList(o.getAsJsonArray("goods_list")));
            copyAddress(o, find("addresses", "address_id", s(o, "address_id")));
            o.addProperty("order_sn", "HK" + fmt(Long.parseLong(s(o, "add_time")), "yyyyMMdd") + s(o, "order_id"));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StubApiServer start(int port) throws IOException {
        return new StubApiServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public long now() {
        return System.currentTimeMillis() + clockOffsetMillis;
    }

    /** The last SMS code sent to this mobile (the gateway stand-in also prints it), or null. */
    public synchronized String lastCode(String mobile) {
        String[] c = codes.get(mobile);
        return c == null ? null : c[0];
    }

    public static void main(String[] args) throws IOException {
        StubApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubApiServer: http://127.0.0.1:" + server.port());
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, byte[]> files = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), p, files);
        } else {
            form(new String(body, StandardCharsets.UTF_8), p);
        }
        String path = ex.getRequestURI().getPath();
        byte[] out;
        String contentType = "application/json;charset=utf-8";
        JsonObject answer;
        try {
            answer = path.startsWith("/upload/") ? null : answer(path, p, files, ex.getRequestHeaders().getFirst("Host"));
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = err("1005", "服务器错误");
        }
        if (answer != null) {
            out = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else if (uploads.containsKey(path)) {
            out = uploads.get(path);
            contentType = "image/jpeg";
        } else {
            out = err("1004", "接口不存在").toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(answer == null && !uploads.containsKey(path) ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static void form(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    // minimal multipart/form-data: text parts into p, file parts into files
    private static void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, byte[]> files) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
            if (!name.find()) continue;
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (part.substring(0, head).contains("filename=")) files.put(name.group(1), bytes);
            else p.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
        }
    }

    // ---- the API ----

    private JsonObject answer(String path, Map<String, String> p, Map<String, byte[]> files, String host) {
        String uid = p.getOrDefault("user_id", "");
        boolean session = uid.length() > 0 && uid.equals(sessions.get(p.getOrDefault("apptoken", "")));
        if (path.matches("/appc/(user|cart|news)/.*") && !path.equals("/appc/news/messageStatus") && !session) {
            return err("1003", "登录已失效,请重新登录");
        }
        JsonObject me = find("users", "user_id", uid);
        String mobile = p.getOrDefault("mobile", "");
        JsonObject user = find("users", "mobile", mobile);
        JsonObject g = find("goods", "goods_id", p.getOrDefault("goods_id", ""));
        switch (path) {
            // login: status 1 with token and userinfo, or status 0 and why
            case "/appc/login/sendverifycodec": {
                if (!mobile.matches("1\\d{10}")) return status(0, "请输入正确的手机号");
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(mobile, new String[]{code, String.valueOf(now() + 600_000)});
                System.out.println("[SMS] " + mobile + " 验证码 " + code + " (10分钟内有效)");
                return status(1, "验证码已发送");
            }
            case "/appc/login/clientloginc":
            case "/appc/login/staffloginc": {
                String role = path.endsWith("staffloginc") ? "staff" : "customer";
                if (user == null || !s(user, "role").equals(role) || s(user, "password").isEmpty()
                        || !s(user, "password").equals(p.get("password"))) return status(0, "账号或密码错误");
                return login(user, true);
            }
            case "/appc/login/smsloginc":
                if (!checkCode(mobile, p.get("code"))) return status(0, "验证码错误或已过期");
                return login(user != null ? user : newUser(mobile, "", ""), true);
            case "/appc/login/auto_login":
                if (user == null || s(user, "auto_login").isEmpty() || !s(user, "auto_login").equals(p.get("autologin"))) {
                    return status(0, "登录已失效,请重新登录");
                }
                return login(user, false);
            case "/appc/login/thirdlogin": {
                if (p.getOrDefault("unionid", "").isEmpty()) return status(0, "微信授权失败");
                if (!checkCode(mobile, p.get("code"))) return status(0, "验证码错误或已过期");
                if (user == null) user = newUser(mobile, "", p.getOrDefault("nickname", ""));
                user.addProperty("unionid", p.get("unionid"));
                return login(user, true);
            }
            case "/appc/login/registerc":
            case "/appc/login/resetpassc": {
                boolean register = path.endsWith("registerc");
                if (register && user != null) return status(0, "该手机号已注册");
                if (!register && user == null) return status(0, "该手机号未注册");
                if (p.getOrDefault("password", "").isEmpty()) return status(0, "请输入密码");
                if (!checkCode(mobile, p.get("code"))) return status(0, "验证码错误或已过期");
                if (register) newUser(mobile, p.get("password"), "");
                else user.addProperty("password", p.get("password"));
                return status(1, register ? "注册成功" : "密码修改成功");
            }

            // WeChat's sign-in API (stand-in): the same code gives the same user
            case "/sns/oauth2/access_token": {
                String code = p.getOrDefault("code", "");
                // Checks only that a code is given, and any non-empty code works, again and again
                // with the same token; WeChat's endpoint also requires appid, secret and
                // grant_type, rejects codes it did not issue and accepts each code only once.
                if (code.isEmpty()) return o("errcode", 40029, "errmsg", "invalid code");
                String h = md5(code), token = "ACCESS" + md5("token" + code);
                wxTokens.put(token, h);
                // The reply lacks the refresh_token that WeChat returns, and a token kept in
                // wxTokens never expires here, although expires_in says 7200 seconds.
                return o("access_token", token, "expires_in", 7200, "openid", "o" + h.substring(0, 16),
                        "unionid", "u" + h.substring(16), "scope", "snsapi_userinfo");
            }
            case "/sns/userinfo": {
                String h = wxTokens.get(p.getOrDefault("access_token", ""));
                if (h == null || !("o" + h.substring(0, 16)).equals(p.get("openid"))) return o("errcode", 40001, "errmsg", "invalid credential");
                // WeChat's userinfo reply also carries fields such as privilege, which this reply
                // leaves out.
                return o("openid", "o" + h.substring(0, 16), "unionid", "u" + h.substring(16), "nickname", "微信用户" + h.substring(0, 4),
                        "headimgurl", "http://img.example/wx/" + h.substring(0, 16) + ".png");
            }

            // index/
            case "/appc/index/indexCarousel":
                return ok(list(rows("carousel")));
            case "/appc/index/indexCity":
                return ok(list(rows("cities")));
            case "/appc/index/indexCate": {
                JsonArray a = list(where("goods", "is_index", "1").stream().map(this::card).collect(Collectors.toList()));
                a.add(o("goods_id", "0", "goods_name", "全部服务", "original_img", "http://img.example/cate/all.png"));
                return ok(a);
            }
            case "/appc/index/indexCombo": {
                JsonObject combo = find("goods", "goods_id", s(config, "combo_id"));
                return ok(o("combo_img", s(config, "combo_img"), "goods_id", s(combo, "goods_id"), "goods_name", s(combo, "goods_name")));
            }
            case "/appc/index/indexIsNew":
                return ok(list(where("goods", "is_new", "1").stream().map(this::card).collect(Collectors.toList())));

            // goods/ (guests too)
            case "/appc/goods/GoodsCategory":
                return ok(list(where("categories", "parent_id", "0").stream().map(c -> o("id", s(c, "id"), "name", s(c, "name"))).collect(Collectors.toList())));
            case "/appc/goods/GoodsList":
                return ok(list(where("categories", "parent_id", p.getOrDefault("cat_id", "")).stream().map(c -> o("id", s(c, "id"), "name", s(c, "name"),
                        "data", list(where("goods", "cat_id", s(c, "id")).stream().map(this::card).collect(Collectors.toList())))).collect(Collectors.toList())));
            case "/appc/goods/goodsInfo":
            case "/appc/goods/serverInfo": {
                boolean pack = path.endsWith("serverInfo");
                if (g == null || !s(g, "is_package").equals(pack ? "1" : "0")) return err("1002", "商品不存在");
                if ("2".equals(p.get("type"))) return ok(reviews(g, p.getOrDefault("page", "1")));
                JsonObject d = card(g);
                d.add("image_url", g.get("image_url"));
                d.add("goods_content", g.get("goods_content"));
                return ok(d);
            }
            case "/appc/goods/reservations":
                return ok(list(where("specs", "goods_id", s(g, "goods_id")).stream().map(sp -> spec(sp, "0")).collect(Collectors.toList())));
            case "/appc/goods/serverReservations": {
                JsonArray a = new JsonArray();
                if (g != null && g.has("items")) for (JsonElement e : g.getAsJsonArray("items")) {
                    a.add(spec(find("specs", "sgp_id", s(e.getAsJsonObject(), "sgp_id")), s(e.getAsJsonObject(), "goods_num")));
                }
                return ok(a);
            }
            case "/appc/goods/serverList":
                return ok(list(where("goods", "is_package", "1").stream().map(this::card).collect(Collectors.toList())));
            case "/appc/goods/getPhone":
                return ok(o("phone", s(config, "phone")));

            // cart/
            case "/appc/cart/weekDate": {
                JsonArray a = new JsonArray();
                for (int i = 0; i < 7; i++) {
                    Calendar c = day(i);
                    a.add(o("week", "周" + "日一二三四五六".charAt(c.get(Calendar.DAY_OF_WEEK) - 1), "date", fmt(c.getTimeInMillis() / 1000, "MM/dd"),
                            "year", String.valueOf(c.get(Calendar.YEAR))));
                }
                return ok(a);
            }
            case "/appc/cart/reservation": {
                Calendar c = day(0);
                for (int i = 0; i < 7; i++) { // the day of the next seven whose MM/dd was asked for
                    if (fmt(day(i).getTimeInMillis() / 1000, "MM/dd").equals(p.get("current_time"))) c = day(i);
                }
                JsonArray a = new JsonArray();
                for (String slot : SLOTS) {
                    long t = c.getTimeInMillis() / 1000 + Integer.parseInt(slot.substring(0, 2)) * 3600L;
                    a.add(o("time_id", slot, "reservation_time", t * 1000 > now() ? "0" : "1",
                            "staff", freeStaff(p.getOrDefault("city", ""), t) != null ? "0" : "1"));
                }
                return ok(a);
            }
            case "/appc/cart/orderDown": {
                JsonObject addr = find("addresses", "address_id", p.getOrDefault("address_id", ""));
                if (addr == null || !s(addr, "user_id").equals(uid)) return err("1002", "请选择地址");
                long t = p.getOrDefault("reservation_time", "").matches("\\d+") ? Long.parseLong(p.get("reservation_time")) : 0;
                if (t * 1000 <= now()) return err("1002", "请选择服务时间");
                JsonArray goodsList = goodsList(JsonParser.parseString(p.getOrDefault("order_goods", "[]")).getAsJsonArray());
                if (goodsList == null || goodsList.size() == 0 || g == null) return err("1002", "请选择服务项目");
                JsonObject staff = freeStaff(code(s(addr, "city")), t);
                if (staff == null) return err("1002", "该时段暂无空闲服务人员,请选择其他时间");
                double total = 0;
                for (JsonElement e : goodsList) total += d(e.getAsJsonObject(), "goods_price") * d(e.getAsJsonObject(), "goods_num");
                String id = String.valueOf(++seq);
                JsonObject order = o("order_id", id, "order_sn", "HK" + fmt(now() / 1000, "yyyyMMdd") + id, "user_id", uid,
                        "goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "is_package", s(g, "is_package").equals("1") ? s(g, "goods_id") : "0",
                        "order_status", "WAITPAY", "add_time", String.valueOf(now() / 1000), "reservation_time", String.valueOf(t),
                        "goods_price", money(s(g, "is_package").equals("1") ? d(g, "market_price") : total), "user_note", p.getOrDefault("user_note", ""),
                        "staff", list(List.of(new JsonPrimitive(s(staff, "user_id")))), "goods_list", goodsList);
                copyAddress(order, addr);
                rows("orders").add(order);
                return ok("下单成功", o("order_id", id, "order_sn", s(order, "order_sn")));
            }

            // user/
            case "/appc/user/userInfo":
                return ok(o("user_info", o("userid", uid, "nickname", s(me, "nickname"), "head_pic", s(me, "head_pic"), "mobile", s(me, "mobile"))));
            case "/appc/user/addressList":
                return ok(list(where("addresses", "user_id", uid)));
            case "/appc/user/getAddress": {
                String id = p.getOrDefault("address_id", "");
                JsonObject a = where("addresses", "user_id", uid).stream()
                        .filter(r -> id.isEmpty() ? s(r, "is_default").equals("1") : s(r, "address_id").equals(id)).findFirst().orElse(null);
                return a == null ? err("1002", "暂无地址") : ok(a);
            }
            case "/appc/user/editAddress": {
                JsonObject a = "edit".equals(p.get("action")) ? own("addresses", "address_id", p.get("address_id"), uid) : null;
                if (a == null && !"add".equals(p.get("action"))) return err("1002", "地址不存在");
                if (a == null) {
                    a = o("address_id", String.valueOf(++seq), "user_id", uid, "is_default", where("addresses", "user_id", uid).isEmpty() ? "1" : "0");
                    rows("addresses").add(a);
                }
                for (String k : new String[]{"consignee", "mobile", "province", "district", "address"}) {
                    if (p.containsKey(k)) a.addProperty(k, p.get(k));
                }
                // city comes as a region code; failing that, it is the city of the chosen district
                String city = p.getOrDefault("city", "");
                if (!regions.has(city) && !code(s(a, "district")).isEmpty()) city = code(s(a, "district")).substring(0, 4) + "00";
                a.addProperty("city", regions.has(city) ? s(regions, city) : s(a, "city"));
                return ok("保存成功", a);
            }
            case "/appc/user/delAddress": {
                JsonObject a = own("addresses", "address_id", p.get("address_id"), uid);
                if (a == null) return err("1002", "地址不存在");
                rows("addresses").remove(a);
                List<JsonObject> left = where("addresses", "user_id", uid);
                if (s(a, "is_default").equals("1") && !left.isEmpty()) left.get(0).addProperty("is_default", "1");
                return ok("删除成功", null);
            }
            case "/appc/user/setDefault": {
                JsonObject a = own("addresses", "address_id", p.get("address_id"), uid);
                if (a == null) return err("1002", "地址不存在");
                for (JsonObject r : where("addresses", "user_id", uid)) r.addProperty("is_default", r == a ? "1" : "0");
                return ok("设置成功", null);
            }
            case "/appc/user/orderList": {
                List<JsonObject> all = where("orders", "user_id", uid).stream()
                        .filter(r -> s(r, "order_status").equals(p.get("order_status")) && !expired(r))
                        .sorted((a, b) -> Long.compare(Long.parseLong(s(b, "add_time")), Long.parseLong(s(a, "add_time"))))
                        .collect(Collectors.toList());
                int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
                List<JsonObject> rows = all.subList(Math.min(all.size(), (page - 1) * 10), Math.min(all.size(), page * 10));
                return ok(o("data", list(rows.stream().map(this::order).collect(Collectors.toList())), "page", page, "total", all.size()));
            }
            case "/appc/user/orderDetail": {
                JsonObject r = own("orders", "order_id", p.get("order_id"), uid);
                return r == null ? err("1002", "订单不存在") : ok(order(r));
            }
            case "/appc/user/orderAction": {
                JsonObject r = own("orders", "order_sn", p.get("order_sn"), uid);
                if (r == null || !s(r, "order_status").equals("WAITPAY")) return err("1002", "该订单不能取消");
                r.addProperty("order_status", "CANCEL");
                return ok("订单已取消", null);
            }
            case "/appc/user/appPayOrderWx": {
                JsonObject r = own("orders", "order_id", p.get("order_id"), uid);
                if (r == null || !s(r, "order_status").equals("WAITPAY")) return err("1012", "订单状态已改变,无需支付");
                if (expired(r)) return err("1009", "订单已超时失效,请重新下单");
                // WeChat Pay issues the prepayid through its unified order call; here it is built
                // locally from the current time and the order id.
                JsonObject pay = o("appid", s(config, "wx_appid"), "noncestr", md5(String.valueOf(random.nextLong())).substring(0, 16),
                        "package", "Sign=WXPay", "partnerid", s(config, "wx_partnerid"), "prepayid", "wx" + fmt(now() / 1000, "yyyyMMddHHmmss") + s(r, "order_id"),
                        "timestamp", String.valueOf(now() / 1000));
                StringBuilder sb = new StringBuilder();
                for (String k : new String[]{"appid", "noncestr", "package", "partnerid", "prepayid", "timestamp"}) sb.append(k).append('=').append(s(pay, k)).append('&');
                pay.addProperty("sign", md5(sb + "key=" + s(config, "wx_key")).toUpperCase());
                return ok(pay);
            }
            case "/appc/user/paySuccessMessage": {
                JsonObject r = own("orders", "order_id", p.get("order_id"), uid);
                if (r == null) return err("1002", "订单不存在");
                return ok("成功", "您已成功预约" + fmt(Long.parseLong(s(r, "reservation_time")), "MM月dd日 HH:mm") + "的" + s(r, "goods_name")
                        + "服务,服务人员将准时上门,请保持电话畅通。");
            }
            case "/appc/user/addComment": {
                JsonObject r = own("orders", "order_id", p.get("order_id"), uid);
                if (r == null || !s(r, "order_status").equals("FINISH")) return err("1002", "该订单不能评价");
                if (review(r) != null) return err("1002", "该订单已评价");
                JsonArray img = new JsonArray();
                for (String k : new String[]{"img1", "img2", "img3"}) {
                    if (!files.containsKey(k)) continue;
                    String name = "/upload/" + (++seq) + ".jpg";
                    uploads.put(name, files.get(k));
                    img.add("http://" + host + name);
                }
                rows("comments").add(o("comment_id", String.valueOf(++seq), "user_id", uid, "goods_id", p.getOrDefault("goods_id", s(r, "goods_id")),
                        "is_package", p.getOrDefault("is_package", "0"), "order_id", s(r, "order_id"), "goods_rank", p.getOrDefault("goods_rank", "5"),
                        "add_time", String.valueOf(now() / 1000), "content", p.getOrDefault("content", ""), "img", img, "replies", new JsonArray()));
                return ok("评价成功", null);
            }
            case "/appc/user/staffIncome": {
                double total = 0, month = 0;
                for (JsonObject i : where("income", "user_id", uid)) {
                    total += d(i, "money");
                    if (fmt(Long.parseLong(s(i, "time")), "yyyyMM").equals(fmt(now() / 1000, "yyyyMM"))) month += d(i, "money");
                }
                return ok(o("total", money(total), "month", money(month)));
            }

            // news/
            case "/appc/news/messageStatus": {
                long messages = messages(uid).stream().filter(m -> s(m, "is_read").equals("0")).count();
                long desk = where("feedback", "user_id", uid).stream().filter(f -> !s(f, "reply").isEmpty() && s(f, "reply_read").equals("0")).count();
                return ok(o("message_num", messages, "feedback_num", desk));
            }
            case "/appc/news/messageList":
                return ok(list(messages(uid)));
            case "/appc/news/commentMessage": {
                JsonObject c = own("comments", "comment_id", p.get("rec_id"), uid);
                if (c == null) return err("1010", "评论已删除");
                for (JsonElement e : c.getAsJsonArray("replies")) e.getAsJsonObject().addProperty("is_read", "1");
                JsonObject goods = find("goods", "goods_id", s(c, "goods_id"));
                JsonObject d = card(goods);
                d.add("comment", comment(c));
                return ok(d);
            }
            case "/appc/news/feedbackList": {
                JsonArray a = new JsonArray();
                for (JsonObject f : where("feedback", "user_id", uid)) {
                    if (!s(f, "reply").isEmpty()) f.addProperty("reply_read", "1");
                    a.add(o("msg_id", s(f, "msg_id"), "msg_content", s(f, "msg_content"), "msg_time", fmt(Long.parseLong(s(f, "msg_time")), "yyyy-MM-dd HH:mm"),
                            "head_pic", s(me, "head_pic"), "reply", o("msg_content", s(f, "reply"), "head_pic", s(config, "desk_head"),
                                    "msg_time", s(f, "reply").isEmpty() ? "" : fmt(Long.parseLong(s(f, "reply_time")), "yyyy-MM-dd HH:mm"))));
                }
                return ok(a);
            }
            case "/appc/news/feedback": {
                if (p.getOrDefault("msg_content", "").trim().isEmpty()) return err("1002", "留言内容不能为空");
                rows("feedback").add(o("msg_id", String.valueOf(++seq), "user_id", uid, "msg_content", p.get("msg_content"),
                        "msg_time", String.valueOf(now() / 1000), "reply", "", "reply_time", "", "reply_read", "0"));
                return ok("留言成功", null);
            }
            default:
                return null;
        }
    }

    private JsonObject login(JsonObject user, boolean renew) {
        String token = md5(s(user, "user_id") + now() + random.nextLong());
        sessions.put(token, s(user, "user_id"));
        if (renew || s(user, "auto_login").isEmpty()) user.addProperty("auto_login", md5(token + "auto"));
        return o("status", 1, "msg", "登录成功", "token", token, "userinfo", o("userid", s(user, "user_id"), "auto_login", s(user, "auto_login")));
    }

    private JsonObject newUser(String mobile, String password, String nickname) {
        JsonObject u = o("user_id", String.valueOf(++seq), "mobile", mobile, "password", password, "role", "customer",
                "nickname", nickname.isEmpty() ? "用户" + mobile.substring(Math.max(0, mobile.length() - 4)) : nickname, "head_pic", "");
        rows("users").add(u);
        return u;
    }

    // an SMS code is good once, for ten minutes
    private boolean checkCode(String mobile, String code) {
        String[] c = codes.get(mobile);
        if (c == null || !c[0].equals(code) || now() > Long.parseLong(c[1])) return false;
        codes.remove(mobile);
        return true;
    }

    // a row of a goods list (services and packages)
    private JsonObject card(JsonObject g) {
        return o("goods_id", s(g, "goods_id"), "goods_name", s(g, "goods_name"), "goods_remark", s(g, "goods_remark"), "price", s(g, "price"),
                "market_price", s(g, "market_price"), "original_img", s(g, "original_img"), "extend_cat_id", s(g, "extend_cat_id"), "is_package", s(g, "is_package"));
    }

    private JsonObject spec(JsonObject sp, String num) {
        JsonObject g = find("goods", "goods_id", s(sp, "goods_id"));
        return o("sgp_id", s(sp, "sgp_id"), "goods_id", s(sp, "goods_id"), "goods_name", s(g, "goods_name"), "key_name", s(sp, "key_name"),
                "price", s(sp, "price"), "min_area", s(sp, "min_area"), "goods_num", num, "url", s(g, "original_img"),
                "mc_rebate", "0", "mc_packrebate", "0", "package_price", s(sp, "price"));
    }

    // order goods [{sgp_id, goods_num}] filled from the specifications; null when one is unknown
    private JsonArray goodsList(JsonArray items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            JsonObject sp = find("specs", "sgp_id", s(e.getAsJsonObject(), "sgp_id"));
            String num = s(e.getAsJsonObject(), "goods_num");
            if (sp == null || !num.matches("\\d+")) return null;
            if (num.equals("0")) continue;
            a.add(o("goods_id", s(sp, "goods_id"), "goods_name", s(find("goods", "goods_id", s(sp, "goods_id")), "goods_name"),
                    "sgp_id", s(sp, "sgp_id"), "attr_name", s(sp, "key_name"), "goods_num", num, "goods_price", s(sp, "price")));
        }
        return a;
    }

    private static void copyAddress(JsonObject order, JsonObject addr) {
        for (String k : new String[]{"consignee", "mobile", "province", "city", "district", "address"}) order.addProperty(k, s(addr, k));
    }

    private JsonObject order(JsonObject r) {
        boolean finish = s(r, "order_status").equals("FINISH"), reviewed = review(r) != null;
        JsonArray staffs = new JsonArray();
        for (JsonElement id : r.getAsJsonArray("staff")) {
            JsonObject st = find("users", "user_id", id.getAsString());
            staffs.add(o("user_id", s(st, "user_id"), "name", s(st, "nickname"), "tel", s(st, "mobile"), "head_pic", s(st, "head_pic")));
        }
        long remaining = s(r, "order_status").equals("WAITPAY") ? Math.max(0, (Long.parseLong(s(r, "add_time")) * 1000 + PAY_WINDOW - now()) / 1000) : 0;
        return o("order_id", s(r, "order_id"), "order_sn", s(r, "order_sn"),
                "goods_id", s(r, "goods_id"), "goods_name", s(r, "goods_name"), "is_package", s(r, "is_package"), "order_status_code", s(r, "order_status"),
                "add_time", time(r, "add_time"), "reservation_time", time(r, "reservation_time"), "arrival_time", time(r, "arrival_time"),
                "confirm_time", time(r, "confirm_time"), "goods_price", s(r, "goods_price"), "user_note", s(r, "user_note"),
                "consignee", s(r, "consignee"), "mobile", s(r, "mobile"), "province", s(r, "province"), "city", s(r, "city"),
                "district", s(r, "district"), "address", s(r, "address"), "goods_list", r.get("goods_list"), "staffs", staffs,
                "comment_btn", finish && !reviewed ? "1" : "0", "look_btn", finish && reviewed ? "1" : "0", "remaining_time", remaining);
    }

    private JsonObject review(JsonObject order) {
        return find("comments", "order_id", s(order, "order_id"));
    }

    private boolean expired(JsonObject r) {
        return s(r, "order_status").equals("WAITPAY") && now() > Long.parseLong(s(r, "add_time")) * 1000 + PAY_WINDOW;
    }

    // a staff member of the city (any city when none is given) with no open order at time t
    private JsonObject freeStaff(String city, long t) {
        for (JsonObject st : where("users", "role", "staff")) {
            if (!city.isEmpty() && !s(st, "city").equals(city)) continue;
            boolean busy = rows("orders").stream().anyMatch(r -> s(r, "reservation_time").equals(String.valueOf(t)) && !expired(r)
                    && s(r, "order_status").matches("WAITPAY|WAITRECEIVE|SERVICING") && r.getAsJsonArray("staff").contains(new JsonPrimitive(s(st, "user_id"))));
            if (!busy) return st;
        }
        return null;
    }

    // reviews of a goods or package, newest first, ten a page
    private JsonObject reviews(JsonObject g, String page) {
        List<JsonObject> all = rows("comments").stream().filter(c -> s(c, "goods_id").equals(s(g, "goods_id")))
                .sorted((a, b) -> Long.compare(Long.parseLong(s(b, "add_time")), Long.parseLong(s(a, "add_time")))).collect(Collectors.toList());
        int n = Math.max(1, Integer.parseInt(page));
        return o("data", list(all.subList(Math.min(all.size(), (n - 1) * 10), Math.min(all.size(), n * 10)).stream().map(this::comment)
                .collect(Collectors.toList())), "page", n, "total", all.size());
    }

    private JsonObject comment(JsonObject c) {
        JsonObject u = find("users", "user_id", s(c, "user_id"));
        JsonArray replies = new JsonArray();
        for (JsonElement e : c.getAsJsonArray("replies")) {
            replies.add(o("username", s(e.getAsJsonObject(), "username"), "content", s(e.getAsJsonObject(), "content"), "add_time", time(e.getAsJsonObject(), "add_time")));
        }
        return o("comment_id", s(c, "comment_id"), "goods_id", s(c, "goods_id"), "order_id", s(c, "order_id"), "username", s(u, "nickname"),
                "head_pic", s(u, "head_pic"), "goods_rank", s(c, "goods_rank"), "add_time", time(c, "add_time"), "content", s(c, "content"),
                "img", c.get("img"), "parent_id", replies);
    }

    // the replies to the user's reviews, newest first
    private List<JsonObject> messages(String uid) {
        List<JsonObject> a = new ArrayList<>();
        for (JsonObject c : where("comments", "user_id", uid)) {
            for (JsonElement e : c.getAsJsonArray("replies")) {
                JsonObject r = e.getAsJsonObject();
                a.add(o("rec_id", s(c, "comment_id"), "goods_id", s(c, "goods_id"), "order_id", s(c, "order_id"), "is_package", s(c, "is_package"),
                        "goods_name", s(find("goods", "goods_id", s(c, "goods_id")), "goods_name"), "content", s(r, "content"),
                        "add_time", time(r, "add_time"), "is_read", s(r, "is_read"), "sort", s(r, "add_time")));
            }
        }
        a.sort((x, y) -> Long.compare(Long.parseLong(s(y, "sort")), Long.parseLong(s(x, "sort"))));
        a.forEach(m -> m.remove("sort"));
        return a;
    }

    // ---- data helpers ----

    private List<JsonObject> rows(String table) {
        return db.get(table);
    }

    private List<JsonObject> where(String table, String key, String value) {
        return rows(table).stream().filter(r -> s(r, key).equals(value)).collect(Collectors.toList());
    }

    private JsonObject find(String table, String key, String value) {
        return rows(table).stream().filter(r -> s(r, key).equals(value)).findFirst().orElse(null);
    }

    private JsonObject own(String table, String key, String value, String uid) {
        JsonObject r = find(table, key, value == null ? "" : value);
        return r != null && s(r, "user_id").equals(uid) ? r : null;
    }

    // a JSON file below the project root
    private static JsonElement read(String path) throws IOException {
        try (InputStream in = Files.newInputStream(new File(path).toPath())) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    // each region of the picker's tree and those below it, as code -> name
    private void addRegions(JsonArray tree) {
        for (JsonElement e : tree) {
            regions.addProperty(s(e.getAsJsonObject(), "code"), s(e.getAsJsonObject(), "name"));
            if (e.getAsJsonObject().has("children")) addRegions(e.getAsJsonObject().getAsJsonArray("children"));
        }
    }

    // the region code of a region name ("" when unknown)
    private String code(String name) {
        for (Map.Entry<String, JsonElement> e : regions.entrySet()) {
            if (e.getValue().getAsString().equals(name) || (e.getValue().getAsString().startsWith(name) && !name.isEmpty())) return e.getKey();
        }
        return "";
    }

    private static String s(JsonObject o, String k) {
        return o == null || !o.has(k) || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    private static double d(JsonObject o, String k) {
        return s(o, k).isEmpty() ? 0 : Double.parseDouble(s(o, k));
    }

    private static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    private String time(JsonObject o, String k) {
        return s(o, k).isEmpty() ? "" : fmt(Long.parseLong(s(o, k)), "yyyy-MM-dd HH:mm");
    }

    private static String fmt(long seconds, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
    }

    // midnight of the day i days from now
    private Calendar day(int i) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(now());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, i);
        return c;
    }

    // seed times "D HH:mm" become unix seconds counted from the start
    private JsonElement times(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) m.setValue(times(m.getValue()));
        } else if (e.isJsonArray()) {
            for (int i = 0; i < e.getAsJsonArray().size(); i++) e.getAsJsonArray().set(i, times(e.getAsJsonArray().get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().matches("-?\\d+ \\d\\d:\\d\\d")) {
            String[] v = e.getAsString().split("[ :]");
            long t = day(Integer.parseInt(v[0])).getTimeInMillis() / 1000 + Integer.parseInt(v[1]) * 3600L + Integer.parseInt(v[2]) * 60L;
            return new JsonPrimitive(String.valueOf(t));
        }
        return e;
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON helpers ----

    private static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? null : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    private static JsonArray list(List<? extends JsonElement> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static JsonObject ok(JsonElement data) {
        return ok("成功", data);
    }

    private static JsonObject ok(String msg, Object data) {
        return o("code", "1001", "msg", msg, "data", data == null ? new JsonObject() : data);
    }

    private static JsonObject err(String code, String msg) {
        return o("code", code, "msg", msg);
    }

    private static JsonObject status(int status, String msg) {
        return o("status", status, "msg", msg);
    }
}
