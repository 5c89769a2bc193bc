package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the venue's server (场所服务器的替身). Answers every endpoint of app.pelvivex.http.Api
 * from an in-memory state seeded from venue-data.json; every answer is computed from the request and
 * the state. Requests are POST /{API segment}/{path} with a JSON body; the segment is not checked.
 * Also serves /download/update.apk, and two routes that stand in for things outside the server:
 * /standin/scan (the phone that scans a QR code) and /standin/cashier (the cashier on the LAN).
 * Plain JVM only: runs from main() or in-process in tests.
 */
public class VenueServer {

    public static class Device {
        public String Mac = "", Type = "", R_ID = "", IP = "";
    }

    public static class Room {
        public String R_ID = "", R_Name = "", RR_ID = "", RT_ID = "",
                State = "0", // 0=可用 5=使用 ...（RoomState.checkMasterState）
                PriceID = "", MT_ID = "", MT_No = "", R_RowVer = "1", MT_RowVer = "1";
        public long CheckInDate; // 开台时间（秒）
    }

    /** One confirmed order, or a scan-to-pay order (TraceID set) that counts once paid. */
    public static class Order {
        public String TraceID = "", MT_ID = "", R_ID = "", UserID = "", Clerk = "";
        public long Time; // 秒
        public double Money;
        public boolean paid; // 只有测试代码会设为 true
        public List<JSONObject> lines = new ArrayList<>(); // 已计算好的账单行
    }

    public static class State {
        public String CS_ID = "", CS_Name = "", API = "PROD",
                Ver = "", // /redirect 的 Ver；非空且与应用版本不同时应用会更新
                UseVipPrice = "0", CanDeleteOpenPack = "0";
        public JSONObject UI = new JSONObject(), priceRates = new JSONObject(),
                packs = new JSONObject(), gifts = new JSONObject(), serviceFood = new JSONObject();
        public List<Device> devices = new ArrayList<>();
        public List<Room> rooms = new ArrayList<>();
        public JSONArray regions = new JSONArray(), roomTypes = new JSONArray(), foodTypes = new JSONArray(),
                foods = new JSONArray(), tastes = new JSONArray(), openPack = new JSONArray(),
                services = new JSONArray(), departments = new JSONArray(), clerks = new JSONArray(),
                sysParams = new JSONArray(), vips = new JSONArray(); // vips：房台账单上的会员（MT_ID）
        // 运行中产生的
        public List<Order> orders = new ArrayList<>();
        public List<JSONObject> calls = new ArrayList<>();                 // /front/call/add
        public Map<String, String> tokens = new HashMap<>();               // 设备 Token → Mac；清空即 401
        public Map<String, JSONObject> miniQR = new HashMap<>();           // Topic → Query
        public Map<String, String> qrTokens = new HashMap<>();             // Topic → 员工 Token（扫码后，取一次）
        public Map<String, String> staffTokens = new HashMap<>();          // 员工 Token → M_ID
        public Map<String, String> serviceRecords = new HashMap<>();       // ServiceID → 服务费

        public Device device(String mac) {
            for (Device d : devices) if (d.Mac.equals(mac)) return d;
            return null;
        }

        public Room room(String rid) {
            for (Room r : rooms) if (!r.R_ID.isEmpty() && r.R_ID.equals(rid)) return r;
            return null;
        }

        public Order order(String traceId) {
            for (Order o : orders) if (!o.TraceID.isEmpty() && o.TraceID.equals(traceId)) return o;
            return null;
        }
    }

    /** An answer {"err":"1","msg":...} to the current request. */
    static class Fail extends RuntimeException {
        Fail(String msg) { super(msg); }
    }

    public final State state;
    public String mqttUri = System.getProperty("pelvivex.mqtt", "tcp://127.0.0.1:1883");
    public final byte[] apk;
    public final String apkMd5;
    private final HttpServer http;
    private final ExecutorService pool;

    public VenueServer(int port) {
        try {
            String seed = System.getProperty("pelvivex.seed", "stubs/standin/venue-data.json");
            state = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8), State.class);
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Room r : state.rooms)
            if (!r.MT_ID.isEmpty() && r.CheckInDate == 0) r.CheckInDate = now() - 3600;
        // 更新包：一段生成的字节
        byte[] b = new byte[200 * 1024];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31 + (i >> 8));
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        apk = b;
        apkMd5 = md5(b);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public void start() { http.start(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() { return http.getAddress().getPort(); }

    public static void main(String[] args) {
        VenueServer s = new VenueServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.start();
        System.out.println("standin.VenueServer listening on http://127.0.0.1:" + s.port() + " (MQTT " + s.mqttUri + ")");
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (path.equals("/download/update.apk")) {
            reply(ex, 200, "application/vnd.android.package-archive", apk);
            return;
        }
        int code = 200;
        Object out;
        try {
            synchronized (state) {
                if (path.startsWith("/standin/")) {
                    out = standin(path.substring("/standin".length()), q);
                } else {
                    JSONObject req = body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
                    for (String k : new String[]{"page", "size"})
                        if (q.containsKey(k)) req.putIfAbsent(k, q.get(k));
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : "";
                    int i = path.indexOf('/', 1);
                    String api = i < 0 ? "" : path.substring(i);
                    if (!token.isEmpty() && !api.equals("/oauth/device") && !state.tokens.containsKey(token)) {
                        code = 401;
                        out = err("授权已失效");
                    } else {
                        out = api(api, req, token);
                    }
                }
            }
            if (out == null) {
                code = 404;
                out = err("no such path: " + path);
            }
        } catch (Fail f) {
            out = err(f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = err(String.valueOf(e));
        }
        byte[] bytes = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
        reply(ex, code, "application/json; charset=utf-8", bytes);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    private String url(String path) { return "http://127.0.0.1:" + port() + path; }

    // ------------------------------------------------------------------ API

    private Object api(String api, JSONObject req, String token) {
        String myMac = state.tokens.get(token);
        Device me = myMac == null ? null : state.device(myMac);
        Room myRoom = me == null ? null : state.room(me.R_ID); // 价格按调用设备所在房台的房价码
        JSONObject o = ok();
        JSONArray data = new JSONArray();
        switch (api) {
            case "/oauth/device":
                return deviceLogin(req);
            case "/redirect":
                o.put("API", state.API);
                o.put("MQTT_Host", mqttUri);
                o.put("Ver", state.Ver);
                o.put("Url", url("/download/update.apk"));
                o.put("MD5", apkMd5);
                return o;
            case "/system/device/update": {
                Device d = state.device(str(req, "GDL_MacNo"));
                if (d == null) return err("设备不存在");
                d.Type = str(req, "GDL_Type");
                return o;
            }
            case "/create/device": {
                if (!str(req, "CS_ID").equals(state.CS_ID)) return err("商家不存在");
                Device d = state.device(str(req, "Mac"));
                if (d == null) {
                    d = new Device();
                    d.Mac = str(req, "Mac");
                    state.devices.add(d);
                }
                d.Type = str(req, "Flag");
                d.IP = str(req, "IP");
                return o;
            }
            case "/ping":
                o.put("ServerTime", (int) now());
                return o;
            case "/oauth/room": {
                Device d = state.device(str(req, "Mac"));
                Room r = d == null ? null : state.room(d.R_ID);
                if (r != null) data.add(roomState(r));
                o.put("data", data);
                o.put("Token", token);
                return o;
            }
            case "/system/syspara/list":
                for (JSONObject p : objs(state.sysParams))
                    if (str(req, "SP_ID").isEmpty() || str(req, "SP_ID").equals(p.getString("SP_ID"))) data.add(p);
                o.put("data", data);
                return o;
            case "/front/foodItem/useVipPrice":
                o.put("UseVipPrice", state.UseVipPrice);
                return o;
            case "/front/foodType/list":
                o.put("data", state.foodTypes);
                return o;
            case "/front/foodItem/list":
                return foodList(req, str(req, "R_ID").isEmpty() ? myRoom : state.room(str(req, "R_ID")));
            case "/front/packItem/list2":
                o.put("FD_ID", str(req, "FD_ID"));
                o.put("data", slots(state.packs, str(req, "FD_ID")));
                return o;
            case "/front/foodItem/canGive": {
                String id = str(req, "FD_ID");
                JSONArray slots = slots(state.gifts, id);
                JSONObject f = food(id);
                StringBuilder hint = new StringBuilder();
                if (f != null && !slots.isEmpty())
                    hint.append("买").append(str(f, "FD_MaiCount")).append(str(f, "FD_DanWei")).append("送");
                for (Object s : slots)
                    for (JSONObject p : objs((JSONArray) s))
                        hint.append(str(p, "Flag").equals("0") ? str(p, "FD_Name") : str(p, "TCFZ_GroupName")).append("×").append(p.getIntValue("TCFZ_Count")).append(" ");
                o.put("FD_ID", id);
                o.put("MaiSongHint", hint.toString().trim());
                o.put("data", slots);
                return o;
            }
            case "/system/printRequire/list":
                for (JSONObject g : objs(state.tastes))
                    for (Object n : g.getJSONArray("names")) {
                        JSONObject p = new JSONObject();
                        p.put("CPYQ_ID", g.getString("CPYQ_ID"));
                        p.put("CPYQ_Name", n);
                        p.put("CPYQ_BiXuanFlag", str(g, "CPYQ_BiXuanFlag"));
                        p.put("CPYQ_DanXuanFlag", str(g, "CPYQ_DanXuanFlag"));
                        data.add(p);
                    }
                o.put("data", data);
                return o;
            case "/front/room/openPack":
                return openPack(state.room(str(req, "R_ID")));
            case "/system/region/list":
                o.put("data", state.regions);
                return o;
            case "/system/roomType/list":
                o.put("data", state.roomTypes);
                return o;
            case "/system/roomSet/list":
                for (Room r : state.rooms)
                    if ((str(req, "RR_ID").isEmpty() || str(req, "RR_ID").equals(r.RR_ID))
                            && (str(req, "RT_ID").isEmpty() || str(req, "RT_ID").equals(r.RT_ID))) {
                        JSONObject b = new JSONObject();
                        b.put("R_ID", r.R_ID);
                        b.put("R_Name", r.R_Name);
                        data.add(b);
                    }
                o.put("data", data);
                return o;
            case "/system/box/update": {
                if (str(req, "R_ID").isEmpty()) return err("请先选择房台");
                if (state.room(str(req, "R_ID")) == null) return err("房台不存在");
                Device d = state.device(str(req, "RDL_MacNo"));
                if (d == null) return err("设备未注册");
                d.R_ID = str(req, "R_ID");
                return o;
            }
            case "/oauth/miniQR": {
                JSONObject qy = req.getJSONObject("Query");
                if (qy == null) qy = new JSONObject();
                state.miniQR.put(str(qy, "Topic"), qy);
                o.put("url", url("/standin/qr?topic=" + URLEncoder.encode(str(qy, "Topic"), StandardCharsets.UTF_8)));
                return o;
            }
            case "/oauth/qr/token": {
                String t = state.qrTokens.remove(str(req, "Topic")); // 取一次即失效
                o.put("Token", t == null ? "" : t);
                return o;
            }
            case "/comm/clerk/find":
                return findClerk(req);
            case "/front/order/confirm/input": {
                Room r = openRoom(req);
                Order order = order(req, r);
                state.orders.add(order);
                return o;
            }
            case "/front/order/confirm/xianYuBao": {
                Room r = roomFor(req);
                if (r == null || r.MT_ID.isEmpty()) { // 应用把空 QR 提示为"房台未开台"
                    o.put("QR", "");
                    o.put("TraceID", "");
                    return o;
                }
                Order order = order(req, openRoom(req));
                order.TraceID = "TR" + uuid();
                state.orders.add(order);
                o.put("TraceID", order.TraceID);
                o.put("Money", num(order.Money));
                o.put("QR", "xianyubao://pay?TraceID=" + order.TraceID + "&Money=" + num(order.Money));
                return o;
            }
            case "/front/order/checkPay": {
                Order order = state.order(str(req, "TraceID"));
                o.put("state", order != null && order.paid ? "1" : "0");
                return o;
            }
            case "/front/summary/bill":
                return bill(str(req, "MT_ID"), false);
            case "/front/bill":
                return bill(str(req, "MT_ID"), true);
            case "/front/check/view/bill":
                return roomByMt(str(req, "MT_ID")) != null ? o : err("房台未开台");
            case "/system/call/list":
                o.put("data", state.services);
                return o;
            case "/front/call/add": {
                boolean known = false;
                for (JSONObject s : objs(state.services)) known |= s.getString("SS_ID").equals(str(req, "SS_ID"));
                if (!known) return err("服务项目不存在");
                JSONObject call = req.clone();
                call.put("Time", now());
                state.calls.add(call);
                return o;
            }
            case "/front/input/serviceFood": {
                Order order = order(req, openRoom(req));
                JSONObject sf = state.serviceFood;
                double fee = round2(order.Money * sf.getDoubleValue("Rate"));
                String sid = "SV" + order.MT_ID;
                state.serviceRecords.put(sid, num(fee));
                o.put("ServiceID", fee > 0 ? sid : "");
                o.put("FD_ID", str(sf, "FD_ID"));
                o.put("FD_Name", str(sf, "FD_Name"));
                o.put("F_Price", num(fee));
                o.put("F_VipPrice", num(fee));
                return o;
            }
            case "/front/flower/department":
                o.put("data", state.departments);
                return o;
            case "/front/flower/clerk": {
                String bm = str(req, "BM_ID"), key = str(req, "KEY");
                for (JSONObject c : objs(state.clerks)) {
                    if (str(c, "BM_ID").isEmpty() || (!bm.isEmpty() && !bm.equals(c.getString("BM_ID")))) continue;
                    if (!key.isEmpty() && !(str(c, "C_Num") + " " + str(c, "C_YiMing") + " " + str(c, "C_XingMing")).contains(key)) continue;
                    JSONObject y = new JSONObject();
                    for (String k : new String[]{"M_ID", "C_Num", "C_YiMing", "C_XingMing"}) y.put(k, str(c, k));
                    data.add(y);
                }
                o.put("data", data);
                return o;
            }
            default:
                return null;
        }
    }

    private JSONObject deviceLogin(JSONObject req) {
        String mac = str(req, "Mac");
        Device d = state.device(mac);
        if (d == null && !mac.isEmpty()) {
            // 种子里 Mac 为 "" 的设备是留给本机的：JVM 下应用取到的 MAC 因机器而异，
            // 所以第一个登录的未知 Mac 认领它（测试可先删掉它，走注册流程）。
            d = state.device("");
            if (d != null) d.Mac = mac;
        }
        if (d == null) {
            JSONObject e = err("设备未注册");
            e.put("err", "2");
            return e;
        }
        d.IP = str(req, "IP");
        String token = "T" + uuid();
        state.tokens.put(token, d.Mac);
        Room r = state.room(d.R_ID);
        JSONObject o = ok();
        o.putAll(roomState(r));
        o.put("Token", token);
        o.put("Type", d.Type);
        o.put("ServerTime", (int) now());
        o.put("qr", url("/standin/qr?room=" + (r == null ? "" : r.R_ID)));
        JSONObject ui = new JSONObject();
        ui.put("UIS_PAD_Set", state.UI.toJSONString());
        ui.put("UIS_LogoURL", ""); // 非空时应用会去固定的外网地址取 Logo
        JSONObject cur = new JSONObject();
        cur.put("ID", state.CS_ID);
        cur.put("UI", ui);
        o.put("Current", cur);
        return o;
    }

    private static JSONObject roomState(Room r) {
        JSONObject o = new JSONObject();
        o.put("R_ID", r == null ? "" : r.R_ID);
        o.put("RoomName", r == null ? "" : r.R_Name);
        o.put("MT_ID", r == null ? "" : r.MT_ID);
        o.put("State", r == null ? "" : r.State);
        o.put("R_RowVer", r == null ? "" : r.R_RowVer);
        o.put("MT_RowVer", r == null ? "" : r.MT_RowVer);
        o.put("PriceID", r == null ? "" : r.PriceID);
        return o;
    }

    // ------------------------------------------------------------------ menu

    private static final String[] FOOD_TEXT = {"CPYQ_ID", "FD_DanWei", "FD_MaiCount", "FD_MaiSongGuoDiXiao", "FD_MaiSongKeLeiJia",
            "FD_PicUID", "FD_SongCount", "FT_CunJiuFlag", "FT_CunJiuTianShu_KaiPing", "SoldOut", "BuyFree"};

    private JSONObject foodList(JSONObject req, Room r) {
        String sum = str(req, "FT_ReportSumName"), key = str(req, "KEY").toUpperCase();
        List<JSONObject> hits = new ArrayList<>();
        for (JSONObject f : objs(state.foods)) {
            JSONObject t = type(str(f, "FT_ID"));
            if (!sum.isEmpty() && (t == null || !sum.equals(t.getString("FT_ReportSumName")))) continue;
            if (str(req, "IsHot").equals("1") && f.getIntValue("IsHot") <= 0) continue;
            // KEY：数字键对 FD_ID，字母键对服务端保存的拼音首字母（PY），也可以是菜名的一部分
            if (!key.isEmpty() && !str(f, "FD_ID").contains(key) && !str(f, "PY").contains(key) && !str(f, "FD_Name").contains(key)) continue;
            hits.add(f);
        }
        int size = toInt(str(req, "size")), page = Math.max(1, toInt(str(req, "page")));
        if (size > 0) hits = hits.subList(Math.min(hits.size(), (page - 1) * size), Math.min(hits.size(), page * size));
        JSONArray data = new JSONArray();
        for (JSONObject f : hits) data.add(foodOut(f, rate(r)));
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    /** A Food as the app reads it, priced for the room's price code. */
    private JSONObject foodOut(JSONObject f, double rate) {
        JSONObject o = f.clone();
        o.remove("PY");
        for (String k : FOOD_TEXT) o.putIfAbsent(k, "");
        o.putIfAbsent("RowVer", "1");
        JSONObject t = type(str(f, "FT_ID"));
        o.put("FT_Flag", t == null ? "" : str(t, "FT_Flag"));
        o.put("FD_Price", round2(f.getDoubleValue("FD_Price") * rate));
        o.put("FD_VipPrice", round2(f.getDoubleValue("FD_VipPrice") * rate));
        return o;
    }

    /** The pack (or gift) slots of a dish: each slot the list of its alternative PackItems. */
    private JSONArray slots(JSONObject table, String fdId) {
        JSONArray out = new JSONArray();
        JSONArray seed = table.getJSONArray(fdId);
        if (seed == null) return out;
        for (Object s : seed) {
            JSONArray slot = new JSONArray();
            for (JSONObject p : objs((JSONArray) s)) {
                JSONObject o = p.clone();
                for (String k : new String[]{"TCD_ID", "FD_ID", "FD_Name", "CPYQ_ID", "TCFZ_GroupName", "FT_ID", "Flag", "GroupID", "FD_DanWei", "SoldOut"})
                    o.putIfAbsent(k, "");
                o.put("TC_FD_ID", fdId);
                o.put("RowVer", "1");
                JSONObject f = food(str(p, "FD_ID"));
                if (str(p, "Flag").equals("0")) {
                    o.put("GroupID", "-1");
                    if (f != null) for (String k : new String[]{"FD_Name", "CPYQ_ID", "FT_ID", "FD_DanWei", "SoldOut"}) o.put(k, str(f, k));
                }
                JSONArray child = new JSONArray();
                for (Object id : p.getJSONArray("child") == null ? new JSONArray() : p.getJSONArray("child")) {
                    JSONObject cf = food(String.valueOf(id));
                    JSONObject c = new JSONObject();
                    for (String k : new String[]{"FD_ID", "FD_Name", "FD_DanWei", "CPYQ_ID", "SoldOut"}) c.put(k, str(cf, k));
                    child.add(c);
                }
                o.put("child", child);
                slot.add(o);
            }
            out.add(slot);
        }
        return out;
    }

    /** The open-table pack lines (开台配), CartFoodItem-shaped; none once the room's bill has them. */
    private JSONObject openPack(Room r) {
        JSONObject o = ok();
        o.put("CanDelete", state.CanDeleteOpenPack);
        JSONArray data = new JSONArray();
        boolean taken = r == null || r.MT_ID.isEmpty();
        for (Order x : state.orders)
            if (r != null && x.MT_ID.equals(r.MT_ID) && billed(x))
                for (JSONObject l : x.lines) taken |= str(l, "F_GroupFlag").equals("3");
        if (!taken)
            for (JSONObject p : objs(state.openPack)) {
                JSONObject l = foodOut(food(str(p, "FD_ID")), rate(r));
                l.put("F_Quantity", p.getIntValue("F_Quantity"));
                l.put("F_GroupFlag", "3");
                l.put("F_Flag", str(p, "F_Flag")); // "F" = 赠送
                l.put("isKeXuanFood", p.getBooleanValue("isKeXuanFood"));
                l.put("isKeXuanAndSelected", false);
                l.put("CPYQ_Name", "");
                l.put("F_Note", "");
                data.add(l);
            }
        o.put("data", data);
        return o;
    }

    // ------------------------------------------------------------------ staff

    private JSONObject findClerk(JSONObject req) {
        JSONObject c = null;
        if (!str(req, "Token").isEmpty()) {
            c = clerk(state.staffTokens.get(str(req, "Token")));
        } else if (!str(req, "CardID").isEmpty()) { // 刷卡：不验密码
            for (JSONObject x : objs(state.clerks)) if (str(req, "CardID").equals(str(x, "CardID"))) c = x;
        } else {
            boolean byNumber = !str(req, "Number").isEmpty();
            for (JSONObject x : objs(state.clerks))
                if (byNumber ? str(req, "Number").equals(str(x, "C_Num")) : str(req, "User").equals(str(x, "User"))) c = x;
            if (c != null && !str(c, "Password").equals(str(req, "Password"))) return err("密码错误！");
        }
        JSONArray data = new JSONArray();
        if (c != null) {
            JSONObject y = new JSONObject();
            y.put("M_ID", str(c, "M_ID"));
            y.put("C_YiMing", str(c, "C_YiMing"));
            data.add(y);
        }
        JSONObject o = ok();
        o.put("data", data);
        return o;
    }

    private JSONObject clerk(String id) {
        for (JSONObject c : objs(state.clerks))
            if (id != null && (id.equals(str(c, "M_ID")) || id.equals(str(c, "C_Num")) || id.equals(str(c, "User")))) return c;
        return null;
    }

    // ------------------------------------------------------------------ orders and bill

    private Room roomFor(JSONObject req) {
        Room r = state.room(str(req, "R_ID"));
        if (r == null) {
            Device d = state.device(str(req, "MacAddr"));
            if (d != null) r = state.room(d.R_ID);
        }
        return r;
    }

    private Room openRoom(JSONObject req) {
        Room r = roomFor(req);
        if (r == null || r.MT_ID.isEmpty()) throw new Fail("房台未开台");
        if (!r.MT_ID.equals(str(req, "MT_ID"))) throw new Fail("账单已变更，请刷新后重试");
        return r;
    }

    private Room roomByMt(String mt) {
        for (Room r : state.rooms) if (!mt.isEmpty() && mt.equals(r.MT_ID)) return r;
        return null;
    }

    /** Prices a ConfirmInputParam into an Order (lines already in bill shape). */
    private Order order(JSONObject req, Room r) {
        JSONArray in = req.getJSONArray("data");
        if (in == null || in.isEmpty()) throw new Fail("没有要下单的菜品");
        Order o = new Order();
        o.MT_ID = r.MT_ID;
        o.R_ID = r.R_ID;
        o.UserID = str(req, "UserID");
        JSONObject c = clerk(o.UserID);
        o.Clerk = c == null ? "" : str(c, "C_YiMing");
        o.Time = now();
        for (JSONObject it : objs(in)) {
            String sid = str(it, "ServiceID");
            JSONObject f = sid.isEmpty() ? food(str(it, "FD_ID")) : state.serviceFood;
            if (f == null) throw new Fail("菜品不存在：" + str(it, "FD_ID"));
            if (str(f, "SoldOut").equals("1")) throw new Fail(str(f, "FD_Name") + "已沽清");
            int qty = it.getIntValue("F_Quantity");
            double price = !str(it, "F_Price").isEmpty() ? toDouble(str(it, "F_Price"))
                    : !sid.isEmpty() ? toDouble(state.serviceRecords.get(sid))
                    : round2(f.getDoubleValue("FD_Price") * rate(r));
            JSONObject t = type(str(f, "FT_ID"));
            JSONObject l = new JSONObject();
            l.put("FD_ID", str(f, "FD_ID"));
            l.put("FoodName", str(f, "FD_Name"));
            l.put("FD_DanWei", str(f, "FD_DanWei"));
            l.put("F_Price", price);
            l.put("ShuLiang", qty);
            l.put("JinE", round2(price * qty));
            l.put("F_Note", str(it, "CPYQ_Name"));
            l.put("F_Flag", str(it, "F_Flag"));
            l.put("F_GroupFlag", str(it, "F_GroupFlag"));
            l.put("Flower", t != null && str(t, "FT_Flag").equals("3"));
            StringBuilder names = new StringBuilder();
            for (JSONObject fl : objs(it.getJSONArray("flower")))
                names.append(names.length() > 0 ? "、" : "").append(str(fl, "ClerkName"));
            l.put("F_HuaDanClerk", names.toString());
            JSONArray child = new JSONArray();
            for (String k : new String[]{"pack", "free"})
                for (JSONObject p : objs(it.getJSONArray(k))) {
                    JSONObject cf = food(str(p, "FD_ID"));
                    JSONObject ch = new JSONObject();
                    ch.put("FD_Name", cf == null ? str(p, "FD_ID") : str(cf, "FD_Name") + (str(p, "CPYQ_Name").isEmpty() ? "" : "(" + str(p, "CPYQ_Name") + ")"));
                    ch.put("FD_DanWei", str(cf, "FD_DanWei"));
                    ch.put("ShuLiang", String.valueOf(p.getIntValue("F_Quantity")));
                    child.add(ch);
                }
            l.put("child", child);
            o.lines.add(l);
            if (!str(l, "F_Flag").equals("F")) o.Money = round2(o.Money + l.getDoubleValue("JinE")); // 赠送不收钱
        }
        return o;
    }

    private static boolean billed(Order o) { return o.TraceID.isEmpty() || o.paid; }

    /** BillListResult of a room's bill: summary (groups) or detail (flat child rows). */
    private JSONObject bill(String mtId, boolean detail) {
        Room r = roomByMt(mtId);
        if (r == null) return err("账单不存在");
        JSONArray in = new JSONArray(), free = new JSONArray(), flower = new JSONArray(),
                pay = new JSONArray(), payFlower = new JSONArray(), rows = new JSONArray();
        double nei = 0, freeSum = 0, hua = 0, paid = 0, paidHua = 0;
        for (Order o : state.orders) {
            if (!o.MT_ID.equals(mtId) || !billed(o)) continue;
            double orderFood = 0, orderHua = 0;
            for (JSONObject l : o.lines) {
                double money = l.getDoubleValue("JinE");
                JSONObject b = new JSONObject();
                b.put("FoodName", str(l, "FoodName"));
                b.put("FD_DanWei", str(l, "FD_DanWei"));
                b.put("F_Price", num(l.getDoubleValue("F_Price")));
                b.put("ShuLiang", String.valueOf(l.getIntValue("ShuLiang")));
                b.put("JinE", num(money));
                b.put("F_Note", str(l, "F_Note"));
                b.put("F_Flag", str(l, "F_Flag"));
                b.put("F_InputClerk", o.Clerk);
                b.put("F_InputTime", String.valueOf(o.Time));
                b.put("F_TaoCanChild", "0");
                b.put("F_HuaDanClerk", str(l, "F_HuaDanClerk"));
                b.put("child", l.getJSONArray("child"));
                if (l.getBooleanValue("Flower")) {
                    flower.add(b);
                    hua += money;
                    orderHua += money;
                } else if (str(l, "F_Flag").equals("F")) {
                    free.add(b);
                    freeSum += money;
                } else {
                    in.add(b);
                    nei += money;
                    orderFood += money;
                }
                rows.add(b);
                for (JSONObject c : objs(l.getJSONArray("child"))) {
                    JSONObject cr = new JSONObject();
                    cr.put("FoodName", str(c, "FD_Name"));
                    cr.put("FD_DanWei", str(c, "FD_DanWei"));
                    cr.put("F_Price", "0");
                    cr.put("ShuLiang", str(c, "ShuLiang"));
                    cr.put("JinE", "0");
                    cr.put("F_InputClerk", o.Clerk);
                    cr.put("F_InputTime", String.valueOf(o.Time));
                    cr.put("F_TaoCanChild", "1");
                    rows.add(cr);
                }
            }
            if (!o.TraceID.isEmpty()) { // 扫码付款单：付了的部分记为支付
                if (orderFood > 0) pay.add(payRow(orderFood));
                if (orderHua > 0) payFlower.add(payRow(orderHua));
                paid += orderFood;
                paidHua += orderHua;
            }
        }
        JSONObject type = null;
        for (JSONObject t : objs(state.roomTypes)) if (r.RT_ID.equals(t.getString("RT_ID"))) type = t;
        double low = toDouble(str(type, "LowLimitMoney"));
        double willPay = Math.max(nei, low);
        double needPay = Math.max(0, willPay - paid);
        JSONObject o = ok();
        o.put("RoomName", r.R_Name);
        o.put("MT_No", r.MT_No);
        o.put("MT_State", "I");
        o.put("QR", "bill:" + r.MT_ID + ":" + r.MT_No);
        o.put("CheckInDate", String.valueOf(r.CheckInDate));
        o.put("CheckOutDateTime", "0");
        o.put("MT_Date", String.valueOf(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        o.put("LowLimitMoney", num(low));
        o.put("ChaoDiXiao", num(Math.max(0, nei - low)));
        o.put("DiXiaoNei", num(nei));
        o.put("DiXiaoWai", "0");
        o.put("DisRate", "1");
        o.put("DisMoney", "0");
        o.put("ServiceMoney", "0");
        o.put("AdjustmentAmount", "0");
        o.put("MT_ShiShouJianKouE", "0");
        o.put("ClerkFreeJinE", num(freeSum));
        o.put("WillPayMoney", num(willPay));
        o.put("PayedMoney", num(paid));
        o.put("NeedPay", num(needPay));
        o.put("MT_HuaDan_HeJi", num(hua));
        o.put("MT_HuaDan_YiJie", num(paidHua));
        o.put("PayedFlower", num(paidHua));
        o.put("Balance", num(needPay + hua - paidHua));
        JSONArray vip = new JSONArray();
        for (JSONObject v : objs(state.vips)) if (mtId.equals(str(v, "MT_ID"))) vip.add(v);
        o.put("Vip", vip);
        o.put("VIPCardNo", vip.isEmpty() ? "" : str(vip.getJSONObject(0), "No"));
        if (detail) {
            o.put("child", rows);
        } else {
            o.put("In", in);
            o.put("Free", free);
            o.put("Flower", flower);
            o.put("Pay", pay);
            o.put("PayFlower", payFlower);
        }
        return o;
    }

    private static JSONObject payRow(double money) {
        JSONObject b = new JSONObject();
        b.put("FoodName", "扫码支付");
        b.put("FD_DanWei", "");
        b.put("F_Price", "");
        b.put("ShuLiang", "");
        b.put("JinE", num(money));
        b.put("F_Note", "");
        b.put("F_TaoCanChild", "0");
        return b;
    }

    // ------------------------------------------------------------------ stand-in routes

    private Object standin(String p, Map<String, String> q) throws Exception {
        switch (p) {
            case "/scan": { // 代替扫码的手机（登录服务）
                String topic = q.getOrDefault("topic", "");
                JSONObject query = state.miniQR.get(topic);
                if (query == null) return err("二维码无效");
                JSONObject o = ok();
                JSONObject msg = new JSONObject();
                if (!str(query, "Mac").isEmpty() || !str(query, "Flag").isEmpty()) { // 注册设备
                    Device d = state.device(str(query, "Mac"));
                    if (d == null) {
                        d = new Device();
                        d.Mac = str(query, "Mac");
                        state.devices.add(d);
                    }
                    d.Type = str(query, "Flag");
                    d.IP = str(query, "IP");
                    o.put("Mac", d.Mac);
                    msg.put("Mac", d.Mac);
                    msg.put("Type", d.Type);
                    msg.put("CS_ID", state.CS_ID);
                } else { // 员工扫码登录
                    JSONObject c = q.containsKey("user") ? clerk(q.get("user")) : objs(state.clerks).get(0);
                    if (c == null) return err("未找到员工");
                    String t = "S" + uuid();
                    state.staffTokens.put(t, str(c, "M_ID"));
                    state.qrTokens.put(topic, t);
                    o.put("Token", t);
                    msg.put("Token", t);
                }
                publish(topic, msg.toJSONString());
                return o;
            }
            case "/cashier": // 代替局域网上的收银台
                Cashier.send(state.CS_ID);
                return ok();
            default:
                return null;
        }
    }

    private void publish(String topic, String msg) throws Exception {
        MqttClient c = new MqttClient(mqttUri, "standin-" + uuid().substring(0, 8), new MemoryPersistence());
        MqttConnectOptions opt = new MqttConnectOptions();
        opt.setConnectionTimeout(5);
        c.connect(opt);
        c.publish(topic, msg.getBytes(StandardCharsets.UTF_8), 1, false);
        c.disconnect();
        c.close();
    }

    // ------------------------------------------------------------------ helpers

    private JSONObject food(String id) {
        for (JSONObject f : objs(state.foods)) if (str(f, "FD_ID").equals(id)) return f;
        return null;
    }

    private JSONObject type(String id) {
        for (JSONObject g : objs(state.foodTypes))
            for (JSONObject t : objs(g.getJSONArray("data"))) if (str(t, "FT_ID").equals(id)) return t;
        return null;
    }

    private double rate(Room r) {
        return r == null || !state.priceRates.containsKey(r.PriceID) ? 1 : state.priceRates.getDoubleValue(r.PriceID);
    }

    @SuppressWarnings("unchecked")
    private static List<JSONObject> objs(JSONArray a) {
        return a == null ? new ArrayList<>() : (List<JSONObject>) (List<?>) a;
    }

    private static String str(JSONObject o, String k) {
        String v = o == null ? null : o.getString(k);
        return v == null ? "" : v;
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("err", "0");
        o.put("msg", "");
        return o;
    }

    private static JSONObject err(String msg) {
        JSONObject o = new JSONObject();
        o.put("err", "1");
        o.put("msg", msg);
        return o;
    }

    private static double round2(double v) { return Math.round(v * 100) / 100.0; }

    /** A money amount as numeric text: "12", "12.5", "0". */
    private static String num(double v) { return BigDecimal.valueOf(round2(v)).stripTrailingZeros().toPlainString(); }

    private static double toDouble(String s) { return s == null || s.isEmpty() ? 0 : Double.parseDouble(s); }

    private static int toInt(String s) { return s.isEmpty() ? 0 : Integer.parseInt(s); }

    private static long now() { return System.currentTimeMillis() / 1000; }

    private static String uuid() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String md5(byte[] b) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(b)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
