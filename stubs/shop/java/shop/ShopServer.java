/*
 * Stand-in for the shop's backend: the HTTP API under /LMService/EShop/ that the app's api/*Api classes call.
 * Test code only. JDK HttpServer + Gson, bound to 127.0.0.1; all state in memory, loaded from /seed.json on the
 * class path. Each start() makes a new server with its own fresh state (state is per server instance).
 * Run: java shop.ShopServer [port] (default 8090), then set the system property goo.base_url to the URL it prints.
 */
package shop;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
    static final String PRE = "/LMService/EShop/";
    static final long DAY = 86400000L;
    static final int[] PAL = {0xE53935, 0x8E24AA, 0x3949AB, 0x039BE5, 0x00897B, 0x7CB342, 0xFDD835, 0xFB8C00, 0x6D4C41, 0x546E7A};

    interface H { Object on(Q q) throws Exception; }

    /** One request: method, numbers from the path, parameters (names lower-cased), JSON body, token user. */
    class Q {
        String tok, name, type = "application/json;charset=UTF-8";
        List<Integer> n = new ArrayList<>();
        Map<String, String> a = new HashMap<>();
        JsonObject j = new JsonObject(), u;
        String s(String k) { return a.getOrDefault(k.toLowerCase(), ""); }
        double d(String k) { try { return Double.parseDouble(s(k).trim()); } catch (Exception e) { return 0; } }
        int i(String k) { return (int) d(k); }
        int uid() { return I(u, "id"); }
        JsonArray arr(String k) { return j.entrySet().stream().filter(e -> e.getKey().equalsIgnoreCase(k) && e.getValue().isJsonArray()).map(e -> e.getValue().getAsJsonArray()).findFirst().orElse(new JsonArray()); }
    }

    final Gson g = new GsonBuilder().disableHtmlEscaping().create();
    final String base;
    final JsonObject S;
    final Map<String, List<JsonObject>> D = new HashMap<>();
    final Map<String, H> R = new HashMap<>();
    final Set<String> T = new HashSet<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, List<int[]>> buy = new HashMap<>();
    final Map<Integer, JsonObject> push = new HashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final Random rnd = new Random(7);
    int seq = 5000;

    static final Map<Integer, HttpServer> servers = new HashMap<>();
    static final Map<Integer, ShopServer> shops = new HashMap<>();

    public static int start(int port) {
        try {
            HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            servers.put(h.getAddress().getPort(), h);
            reset(h.getAddress().getPort());
            h.start();
            return h.getAddress().getPort();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Gives the server on this port fresh state from the seed (tests share one port, as the app reads it once). */
    public static void reset(int port) throws IOException {
        HttpServer h = servers.get(port);
        try { h.removeContext("/"); } catch (IllegalArgumentException none) { }
        ShopServer s = new ShopServer("http://127.0.0.1:" + port + PRE);
        shops.put(port, s);
        h.createContext("/", s::handle);
    }

    /** For tests: every token given so far times out, and logging in fails (answers 500) until the next reset. */
    public static void expireLogins(int port) {
        ShopServer s = shops.get(port);
        synchronized (s) {
            s.tokens.clear();
            s.r("POST appuser/login", q -> { throw new IllegalStateException("login is down"); });
        }
    }

    public static void main(String[] args) {
        System.out.println("http://127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090) + PRE);
    }

    // state from the seed

    ShopServer(String base) throws IOException {
        this.base = base;
        try (InputStream in = ShopServer.class.getResourceAsStream("/seed.json")) {
            S = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{base}", base)).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> e : S.entrySet())
            if (e.getValue().isJsonArray()) {
                List<JsonObject> l = new ArrayList<>();
                for (JsonElement x : e.getValue().getAsJsonArray()) if (x.isJsonObject()) l.add(x.getAsJsonObject());
                D.put(e.getKey(), l);
            }
        area(S.get("areas"), 3943);
        for (JsonObject u : L("users")) put(u, "Birthday", day(S(u, "Birthday")), "DisplayBirthday", day(S(u, "Birthday")));
        for (JsonObject x : L("messages")) put(x, "id", ++seq, "Time_Add", ago(x));
        for (JsonObject x : L("points")) put(x, "Id", x.has("Id") ? null : ++seq, "AddTime", ago(x));
        for (JsonObject x : L("comments")) put(x, "AddTime", ago(x), "ReplyList", x.has("ReplyList") ? null : new JsonArray());
        List<JsonObject> specs = D.remove("orders");
        for (JsonObject x : specs) {
            long t = ago(x);
            JsonObject o;
            if (x.has("Of")) {
                JsonObject of = find(L("orders"), "Id", I(x, "Of"));
                List<int[]> r = List.of(g.fromJson(x.get("Ret"), int[][].class));
                for (int[] y : r) y[0] = I(lines(of).get(y[0]), "id");
                o = mkReturn(I(x, "Id"), of, r, S(x, "Reason"), t);
            } else {
                JsonObject u = user(I(x, "UserId"));
                o = mkOrder(I(x, "Id"), u, 211, List.of(g.fromJson(x.get("Lines"), int[][].class)), I(x, "Pay"), tran(u), find(L("billTypes"), "Id", x.has("Bill") ? I(x, "Bill") : 3),
                        S(x, "Title"), S(x, "Title").isEmpty() ? "" : "明细", D(x, "Points"), t);
            }
            L("orders").add(o);
            for (String f : S(x, "Do").split(" ")) {
                t += DAY / 24;
                switch (f) {
                    case "paid": put(o, "IsPaid", 1, "PaidTime", t); break;
                    case "verified": put(o, "IsVerified", 1, "VerifiedTime", t); break;
                    case "shipped": ship(o, "SF" + (880000 + I(o, "Id")), tname(tran(user(I(o, "UserId")))), t); break;
                    case "received": receive(o, t); break;
                    case "commented": for (JsonObject l : lines(o)) l.addProperty("IsCommented", 1); break;
                    case "completed": put(o, "IsCompleted", 1, "CompletedTime", t); break;
                    case "cancelled": cancel(o); break;
                }
            }
        }
        routes();
    }

    void area(JsonElement e, int parent) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
            L("area").add(o("Id", ++seqArea, "Name", c.getKey(), "ParentId", parent));
            area(c.getValue(), seqArea);
        }
        else for (JsonElement c : e.getAsJsonArray()) L("area").add(o("Id", ++seqArea, "Name", c.getAsString(), "ParentId", parent));
    }
    int seqArea = 4000;

    // routes

    void r(String k, H h) { R.put(k, h); }
    void t(String k, H h) { R.put(k, h); T.add(k); }

    void routes() {
        // users and tokens
        r("POST appuser", q -> {
            String ph = q.s("UserName"), inv = q.s("Inviter");
            if (ph.isEmpty() || q.s("Pwd").isEmpty()) return fail("6001");
            if (user(ph) != null) return fail("1002");
            if (!inv.isEmpty() && find(L("users"), "InviteCode", inv) == null) return fail("1009");
            int id = ++seq;
            JsonObject u = o("id", id, "UserName", ph, "MobilePhone", ph, "Pwd", q.s("Pwd"), "PayPwd", "", "NickName", ph, "Sex", "", "Birthday", 0,
                    "DisplayBirthday", 0, "Point", 0, "InviteCode", "GOO" + id, "Inviter", inv, "LevelGrade", 1, "DisplayAvatarURL", base + "img/avatar" + id + ".png");
            L("users").add(u);
            return login(u);
        });
        r("POST appuser/login", q -> user(q.s("Mobile")) != null && S(user(q.s("Mobile")), "Pwd").equals(q.s("Pwd")) ? login(user(q.s("Mobile"))) : fail("1001"));
        r("POST appuser/verifymobile", q -> String.valueOf(user(q.s("Mobile")) != null));
        r("POST appuser/forcepwd", q -> user(q.s("mobile")) == null ? fail("1001") : q.s("pwd").isEmpty() ? fail("6001") : set(user(q.s("mobile")), "Pwd", q.s("pwd")));
        t("POST appuser/#/changepwd", q -> !S(q.u, "Pwd").equals(q.s("OldPwd")) ? fail("1001") : q.s("NewPwd").isEmpty() ? fail("6001") : set(q.u, "Pwd", q.s("NewPwd")));
        t("GET appuser/#", q -> ok("Token", q.tok, "UserInfo", info(q.u)));
        t("PUT appuser/#", q -> {
            String b = q.s("Birthday"), mob = q.s("Mobile"), av = q.s("AvatarPic");
            boolean newMob = mob.matches("1\\d{10}") && !mob.equals(S(q.u, "MobilePhone"));
            Long bd = date(b);
            if (!b.isEmpty() && bd == null) return fail("6001");
            if (newMob && user(mob) != null) return fail("1011");
            return set(q.u, "Birthday", bd, "DisplayBirthday", bd, "MobilePhone", newMob ? mob : null, "Sex", nz(q.s("Sex")), "NickName", nz(q.s("NickName")),
                    "DisplayAvatarURL", av.isEmpty() ? null : av.startsWith("http") ? av : blob("avatar", av));
        });
        t("GET appuser/#/existpointpwd", q -> ok("Existed", !S(q.u, "PayPwd").isEmpty()));
        t("POST appuser/#/pointpwd", q -> q.s("Pwd").matches("\\d{6}") ? set(q.u, "PayPwd", q.s("Pwd")) : fail("6001"));
        t("POST appuser/#/verifypointpwd", q -> S(q.u, "PayPwd").isEmpty() ? fail("5001") : ok("Pass", S(q.u, "PayPwd").equals(q.s("Pwd"))));

        // messages, feedback, push, share
        t("GET appuser/#/message", q -> page(sel("messages", m -> I(m, "UserId") == q.uid() && (!q.s("containRead").equals("false") || I(m, "IsRead") == 0), "Time_Add"), q, 100));
        t("PUT appuser/#/message", q -> {
            JsonObject m = first("messages", x -> I(x, "UserId") == q.uid() && I(x, "id") == q.i("Id"));
            return m == null ? fail("1006") : set(m, "IsRead", q.s("IsRead").matches("(?i)true|1") ? 1 : 0);
        });
        t("POST appuser/#/feedback", q -> q.s("Content").isEmpty() ? fail("6001")
                : add("feedback", o("Id", ++seq, "UserId", q.uid(), "Title", q.s("Title"), "Content", q.s("Content"), "AddTime", now())));
        r("POST message/regid", q -> user(q.i("UserId")) == null ? fail("6001") : set(push(user(q.i("UserId"))), "RegId", q.s("RegId")));
        r("GET message/regid", q -> user(q.i("userId")) == null ? fail("6001") : push(user(q.i("userId"))));
        r("POST message/send", q -> q.s("Title").isEmpty() ? fail("6001") : add("messages",
                o("id", ++seq, "UserId", q.i("UserId"), "Title", q.s("Title"), "Content", q.s("Content"), "Time_Add", now(), "IsSystem", 1, "IsRead", 0)));
        t("GET message/sharelink", q -> ok("Title", base + "html/share/" + q.uid(), "Content", S(S, "shareTitle")));
        r("GET html/share/#", q -> html(S(S, "shareTitle"), "邀请码：" + S(user(q.n.get(0)), "InviteCode"), base + "img/share.png", q));

        // points, lottery, birthday gift
        t("GET point", q -> page(sel("points", p -> I(p, "UserId") == q.uid() && (q.i("recordType") == 0 || I(p, "PointStatusId") == q.i("recordType")), "AddTime"), q, 10));
        t("GET point/sum", q -> {
            long a = dayOr(q.s("startTime")), b = dayOr(q.s("stopTime")) + DAY;
            return ok("Point", sum(sel("points", p -> I(p, "UserId") == q.uid() && I(p, "Lottery") == 1 && N(p, "AddTime") >= a && N(p, "AddTime") < b, null)));
        });
        t("GET appuser/#/lotterycount", q -> ok("LotteryCount", Math.max(0, I(S.getAsJsonObject("lottery"), "draws") - drawn(q).size())));
        t("POST appuser/#/lottery", q -> {
            JsonObject c = S.getAsJsonObject("lottery");
            if (drawn(q).size() >= I(c, "draws")) return fail("1007");
            int pts = Math.min(I(c, "min") + rnd.nextInt(I(c, "max") - I(c, "min") + 1), I(c, "dayMax") - (int) sum(drawn(q)));
            if (pts <= 0) return fail("1008");
            point(q.u, pts, 171, "抽奖获得积分").addProperty("Lottery", 1);
            return ok("LotteryPoint", pts);
        });
        t("GET appuser/#/existbirhdaygift", q -> ok("Existed", gift(q) != null));
        t("POST appuser/#/birthdaygift", q -> gift(q) != null ? fail("6001") : set(point(q.u, I(S, "gift"), 171, "生日礼物积分"), "Gift", LocalDate.now().getYear()));

        // addresses and areas
        r("GET order/area", q -> sel("area", a -> I(a, "ParentId") == q.i("ParentId"), null));
        t("GET order/address", q -> Stream.concat(Stream.ofNullable(addr(q.u)), sel("addresses", a -> I(a, "UserId") == q.uid(), null).stream().map(this::addrView)).toList());
        t("GET order/editaddress", q -> myAddr(q, q.i("editId")) == null ? fail("10001") : addrView(myAddr(q, q.i("editId"))));
        t("POST order/editaddress", q -> {
            JsonObject a = q.i("Id") == 0 ? o("UserId", q.uid()) : myAddr(q, q.i("Id"));
            if (a == null || chain(q.i("AreaId")).isEmpty()) return fail("10001");
            put(a, "Name", q.s("Name"), "Phone", q.s("Phone"), "Address", q.s("Address"), "PostalCode", q.s("PostalCode"), "AreaId", q.i("AreaId"));
            if (!a.has("Id")) add("addresses", put(a, "Id", ++seq));
            return addr(q.u) == null || I(a, "Id") == I(q.u, "ReceiveAddressId") ? setDefault(q.u, a) : ok();
        });
        t("GET order/deladdress", q -> {
            JsonObject a = myAddr(q, q.i("addressId"));
            if (a == null || !L("addresses").remove(a)) return fail("10001");
            return I(a, "Id") == I(q.u, "ReceiveAddressId") ? setDefault(q.u, first("addresses", x -> I(x, "UserId") == q.uid())) : ok();
        });
        t("GET order/setaddress", q -> myAddr(q, q.i("addressId")) == null ? fail("10001") : setDefault(q.u, myAddr(q, q.i("addressId"))));

        // catalogue, pictures, pages, the APK
        r("GET producttype", q -> kids(q.i("typeId"), q.s("containChildType").equals("true")));
        r("GET product", q -> {
            int ty = q.i("typeId");
            String kw = q.s("keyWord").toLowerCase(), tag = q.s("tagId");
            return page(L("products").stream().filter(p -> (ty == 0 || under(I(p, "TypeId"), ty))
                    && (S(p, "DisplayName") + " " + S(p, "Code") + " " + S(p, "DisplayIntroduction")).toLowerCase().contains(kw)
                    && (tag.isEmpty() || List.of(S(p, "Pro_Tag_id").split(",")).contains(tag))).map(p -> goods(p, true)).toList(), q, 10);
        });
        r("GET product/#", q -> prod(q.n.get(0)) == null ? null : goods(prod(q.n.get(0)), true));
        r("GET product/#/comment", q -> {
            List<JsonObject> l = sel("comments", c -> I(c, "ProductId") == q.n.get(0), "AddTime");
            boolean rep = !q.s("retrieveReply").equals("false");
            return prod(q.n.get(0)) == null ? null : o("GoodReputationRatio", l.isEmpty() ? 1.0 : l.stream().filter(c -> D(c, "Star") >= 4).count() / (double) l.size(),
                    "CommentList", page(l.stream().map(c -> rep ? c : put(c.deepCopy(), "ReplyList", new JsonArray())).toList(), q, 10));
        });
        r("GET product/#/contenturl", q -> prod(q.n.get(0)) == null ? fail("1004") : ok("Url", base + "html/product/" + q.n.get(0)));
        r("GET html/product/#", q -> {
            JsonObject p = prod(q.n.get(0));
            return p == null ? null : html(S(p, "DisplayName"), S(p, "DisplayIntroduction") + "　￥" + D(p, "Price"), base + "img/p" + I(p, "id") + ".png", q);
        });
        r("GET page/homebanner", q -> L("banners"));
        r("GET page/loadingpic", q -> S.get("loading"));
        // A real shop serves its stored pictures here; this stub answers any image name it holds
        // no upload for with a 48×48 square of one colour chosen from PAL by the name's hash.
        r("GET img/*", q -> {
            byte[] b = blobs.get(q.name);
            q.type = b != null ? "image/jpeg" : "image/png";
            return b != null ? b : png(PAL[Math.floorMod(q.name.hashCode(), PAL.length)]);
        });
        r("POST apkversion", q -> q.s("ProType").isEmpty() ? fail("6001") : ok("FirmwareVersion", S.get("apk")));
        r("GET apk/*", q -> {
            q.type = "application/vnd.android.package-archive";
            return ("stand-in package " + q.name + " version " + S(S.getAsJsonObject("apk"), "Version")).getBytes(UTF_8);
        });

        // basket, buy-now list, favourites
        t("GET appuser/#/basket", q -> page(sel("basket", b -> I(b, "UserId") == q.uid(), null).stream().map(this::row).toList(), q, 10));
        t("POST appuser/#/basket", q -> bset(q.uid(), q.i("ProductId"), q.i("ProductCount"), true));
        t("PUT appuser/#/basket", q -> bset(q.uid(), q.i("ProductId"), q.i("ProductCount"), false));
        t("DELETE appuser/#/basket/#", q -> L("basket").removeIf(b -> I(b, "UserId") == q.uid() && I(b, "id") == q.n.get(1)) ? ok() : fail("7003"));
        r("POST appuser/#/basket/batchedit", q -> {
            int[] v = ints(q.s("BasketEditList"));
            for (int k = 0; k + 1 < v.length; k += 2) bset(q.n.get(0), v[k], v[k + 1], false);
            return ok();
        });
        r("POST appuser/#/basket/batchremove", q -> L("basket").removeIf(b -> I(b, "UserId") == q.n.get(0) && ids(q.s("BasketId")).contains(I(b, "id"))) ? ok() : fail("7003"));
        t("GET order/addtobuy", q -> {
            JsonObject p = prod(q.i("productId"));
            int c = q.i("productCount");
            if (p == null) return fail("2004");
            if (c > I(p, "StockCount")) return fail("2002");
            if (c <= 0) return fail("6001");
            buy.put(q.uid(), List.of(new int[]{I(p, "id"), c}));
            return ok();
        });
        t("GET appuser/#/favorite", q -> page(sel("favorites", f -> I(f, "UserId") == q.uid() && f.get("Active").getAsBoolean(), null).stream().map(this::row).toList(), q, 10));
        t("POST appuser/#/favorite", q -> fav(q.uid(), q.i("productId")));
        t("GET appuser/#/favorite/#", q -> {
            JsonObject f = first("favorites", x -> I(x, "UserId") == q.uid() && I(x, "ProductId") == q.n.get(1) && x.get("Active").getAsBoolean());
            return f == null ? "" : f;
        });
        t("DELETE appuser/#/favorite/#", q -> {
            JsonObject f = first("favorites", x -> I(x, "UserId") == q.uid() && I(x, "id") == q.n.get(1));
            return f == null ? fail("2004") : set(f, "Active", false);
        });
        r("POST appuser/#/favorite/batchadd", q -> {
            for (int p : ints(q.s("productList"))) fav(q.n.get(0), p);
            return ok();
        });
        r("POST appuser/#/favorite/batchremove", q -> {
            for (JsonObject f : L("favorites")) if (I(f, "UserId") == q.n.get(0) && ids(q.s("FavoriteIdList")).contains(I(f, "id"))) f.addProperty("Active", false);
            return ok();
        });

        // ordering: pay types, bill types, transports, submit, pay signatures
        t("GET order/paytype", q -> L("payTypes"));
        r("GET order/billtype", q -> L("billTypes"));
        t("GET order/transport", q -> ok("HaveDefault", true, "TransportList", Stream.concat(Stream.of(tran(q.u)), L("transports").stream()).toList()));
        t("GET order/settransport", q -> find(L("transports"), "TranPriceId", q.i("transportId")) == null ? fail("20002") : set(q.u, "TranPriceId", q.i("transportId")));
        t("POST order/submit", q -> submit(q, true));
        t("POST order/buy", q -> submit(q, false));
        t("POST pay/mobile/app/ali", sign(6));
        t("POST pay/mobile/app/wechat", sign(18));

        // orders and returns
        t("GET order", q -> {
            int ty = q.s("ordertype").isEmpty() ? 211 : q.i("ordertype"), st = q.i("orderstatus");
            long from = (long) q.d("dateFrom"), to = (long) q.d("dateTo");
            return page(sel("orders", o -> I(o, "UserId") == q.uid() && I(o, "OrderTypeId") == ty && (st == 0 || st(o) == st)
                    && N(o, "AddTime") >= from && (to <= 0 || N(o, "AddTime") <= to)
                    && (S(o, "Code") + lines(o).stream().map(l -> S(l, "ProductName")).collect(Collectors.joining())).contains(q.s("searchKey")), "AddTime"), q, 10);
        });
        t("GET order/detail", q -> {
            JsonObject o = mine(q, "orderId"), pay = find(L("payTypes"), "Id", I(o, "OnlinePayId"));
            if (o == null) return fail("40001");
            JsonObject d = I(o, "OrderTypeId") == 212 ? S.getAsJsonObject("returnTo").deepCopy()
                    : o("ShouhuoRen", S(o, "TName"), "ShouhuoDizhi", S(o, "TAddress"), "Mobile", S(o, "TPhone"), "Phone", S(o, "TPhone"), "Email", S(o, "TPostalCode"));
            return put(d, "BaseOrderInfo", o, "OrderProducts", o.get("Products"), "OrderPayInfo", pay == null ? o("TypeName", "") : pay,
                    "BillInfo", S(o, "BillTitle").isEmpty() ? List.of() : List.of(o("Id", I(o, "Id"), "BillTitle", S(o, "BillTitle"), "BillCompany", S(o, "BillCompany"),
                            "BillContent", S(o, "BillContent"), "BillTypeName", S(o, "BillTypeName"))),
                    "OrderTransportInfo", o.get("Transports"), "UserAddress", S(o, "TAddress"), "BuyOrderCode", S(o, "BuyOrderCode"));
        });
        t("GET order/cancel", q -> {
            JsonObject o = mine(q, "orderId");
            if (o == null) return fail("40001");
            if (I(o, "OrderTypeId") == 211 ? st(o) != 1 : st(o) != 8 && st(o) != 1) return fail("6001");
            cancel(o);
            if (I(o, "OrderTypeId") == 211 && D(o, "PointBuy") > 0) point(q.u, D(o, "PointBuy"), 171, "订单" + S(o, "Code") + "取消，退还积分");
            if (I(o, "OrderTypeId") == 211) for (JsonObject l : lines(o)) inc(prod(I(l, "ProductId")), "StockCount", I(l, "Count"));
            return ok();
        });
        t("GET order/receive", q -> {
            JsonObject o = mine(q, "orderId");
            if (o == null) return fail("40001");
            if (I(o, "OrderTypeId") != 211 || st(o) != 2 || q.i("tId") != 0 && first(o.getAsJsonArray("Transports"), x -> I(x, "Id") == q.i("tId")) == null) return fail("6001");
            receive(o, now());
            return ok();
        });
        t("GET order/remove", q -> {
            JsonObject o = mine(q, "orderId");
            if (o == null) return fail("40001");
            return I(o, "IsInvalid") == 0 && I(o, I(o, "OrderTypeId") == 211 ? "IsReceivedAll" : "IsCompleted") == 0 ? fail("40004") : L("orders").remove(o) ? ok() : null;
        });
        t("POST order/comment", q -> {
            JsonObject l = null, o = null;
            for (JsonObject x : sel("orders", y -> I(y, "UserId") == q.uid() && I(y, "OrderTypeId") == 211, null))
                if ((l = first(x.getAsJsonArray("Products"), y -> I(y, "id") == q.i("OrderProductId"))) != null) { o = x; break; }
            if (o == null) return fail("40001");
            if (I(o, "IsReceived") == 0 || I(o, "IsInvalid") == 1) return fail("50002");
            if (I(l, "IsCommented") == 1) return fail("50003");
            for (JsonElement w : S.getAsJsonArray("sensitive")) if (q.s("Content").contains(w.getAsString())) return fail("50001");
            List<String> imgs = new ArrayList<>();
            for (JsonElement e : q.arr("Images")) imgs.add(blob("comment", e.getAsString()));
            l.addProperty("IsCommented", 1);
            String nick = S(q.u, "NickName").isEmpty() ? S(q.u, "MobilePhone").replaceAll("(\\d{3})\\d{4}", "$1****") : S(q.u, "NickName");
            return add("comments", o("UserName", nick, "AddTime", now(), "Star", (int) Math.round(q.d("CommentStar")), "Content", q.s("Content"),
                    "ProductId", I(l, "ProductId"), "Images", String.join("@", imgs), "ReplyList", new JsonArray()));
        });
        t("POST order/tproduct", q -> {
            JsonObject of = mine(q, "OrderId");
            if (of == null || I(of, "OrderTypeId") != 211) return fail("40001");
            if (I(of, "IsReceivedAll") == 0 || I(of, "IsInvalid") == 1) return fail("6001");
            List<int[]> r = new ArrayList<>();
            for (JsonObject e : objs(q.arr("ReturnProducts"))) r.add(new int[]{I(e, "ProductId"), I(e, "ReturnCount")});
            JsonObject o = mkReturn(seq + 1, of, r, q.s("ReturnReason"), now());
            seq += o == null ? 0 : 1;
            return o == null ? fail("2005") : add("orders", o);
        });
        t("POST order/tordertrans", q -> {
            JsonObject o = mine(q, "orderId");
            String snap = q.s("TransportPaperSnapshoot");
            if (o == null || I(o, "OrderTypeId") != 212) return fail("40001");
            if (st(o) != 1) return fail("40003");
            if (q.s("TransportCode").isEmpty() || q.s("TransportName").isEmpty()) return fail("6001");
            ship(o, q.s("TransportCode"), q.s("TransportName"), now());
            return set(o, "TransportPaperSnapshoot", snap.isEmpty() ? null : blob("waybill", snap));
        });
    }

    /**
     * Alipay and WeChat Pay take only orders signed with the merchant's key; this stub's Sign is
     * the order string with its String.hashCode in hex appended.
     */
    H sign(int pay) {
        return q -> {
            JsonObject o = mine(q, "OrderId");
            if (o == null || I(o, "OrderTypeId") != 211 || I(o, "IsInvalid") == 1) return fail("40001");
            if (I(o, "IsPaid") == 1) return fail("6001");
            put(o, "OnlinePayId", pay, "OnlinePay", S(find(L("payTypes"), "Id", pay), "TypeName"));
            String s = "order_id=" + I(o, "Id") + "&order_code=" + S(o, "Code") + "&amount=" + String.format(Locale.ROOT, "%.2f", D(o, "MoneyPay")) + "&pay_type=" + pay;
            return ok("Sign", s + "&sign=" + Integer.toHexString(s.hashCode()));
        };
    }

    Object submit(Q q, boolean fromBasket) {
        JsonObject u = q.u;
        Set<Integer> ids = ids(q.s("ProductIds"));
        List<JsonObject> rows = sel("basket", b -> I(b, "UserId") == q.uid() && ids.contains(I(b, "ProductId")), null);
        List<int[]> ls = new ArrayList<>();
        if (fromBasket) for (JsonObject b : rows) ls.add(new int[]{I(b, "ProductId"), I(b, "Count")});
        else for (int[] x : buy.getOrDefault(q.uid(), List.of())) if (ids.isEmpty() || ids.contains(x[0])) ls.add(x);
        if (fromBasket && ids.isEmpty()) return fail("9001");
        if (ls.isEmpty()) return fail("7002");
        for (int[] x : ls) if (prod(x[0]) == null) return fail("2004"); // beyond stock is taken: the app warns it ships later
        if (addr(u) == null) return fail("10002");
        JsonObject pay = find(L("payTypes"), "Id", q.i("OnlinePayId")), bt = find(L("billTypes"), "Id", q.i("BillTypeId"));
        if (pay == null) return fail("7001");
        if (bt == null) return fail("30001");
        double pts = q.d("PointUsed");
        if (pts < 0) return fail("8002");
        if (pts > 0) {
            if (S(u, "PayPwd").isEmpty()) return fail("5001");
            if (!S(u, "PayPwd").equals(q.s("PayPassword"))) return fail("5002");
            if (pts > D(u, "Point")) return fail("8001");
        }
        JsonObject o = mkOrder(seq + 1, u, 211, ls, I(pay, "Id"), tran(u), bt, q.s("BillTitle"), q.s("BillContent"), pts, now());
        o.addProperty("BillCompany", q.s("CompanyName"));
        if (pts > (D(o, "MoneyProduct") + D(o, "MoneyTransport")) * 100) return fail("8002");
        seq++;
        L("orders").add(o);
        for (int[] x : ls) { inc(prod(x[0]), "StockCount", -x[1]); inc(prod(x[0]), "SalesCount", x[1]); }
        if (pts > 0) point(u, pts, 172, "订单" + S(o, "Code") + "使用积分");
        if (fromBasket) L("basket").removeAll(rows);
        else buy.remove(q.uid());
        return ok("OrderInfo", o);
    }

    // orders

    JsonObject mkOrder(int id, JsonObject u, int type, List<int[]> ls, int pay, JsonObject tr, JsonObject bt, String title, String content, double pts, long t) {
        JsonArray lines = new JsonArray();
        double m = 0;
        int k = 0;
        for (int[] x : ls) {
            JsonObject p = prod(x[0]);
            m += D(p, "Price") * x[1];
            lines.add(o("id", id * 100 + ++k, "OrderId", id, "UserId", I(u, "id"), "ProductId", x[0], "ProductName", S(p, "DisplayName"),
                    "ImageMedium", base + "img/p" + x[0] + ".png", "Price", D(p, "Price"), "Count", x[1], "TimeAdd", t));
        }
        double yf = tr == null ? 0 : D(tr, "YunFei"), due = Math.round((m + yf - pts / 100) * 100) / 100.0;
        boolean paid = type == 211 && due <= 0;
        JsonObject a = addr(u), pt = find(L("payTypes"), "Id", pay);
        return o("Id", id, "Code", (type == 211 ? "D" : "R") + new SimpleDateFormat("yyyyMMdd").format(new Date(t)) + id, "UserId", I(u, "id"),
                "UserName", S(u, "UserName"), "OrderTypeId", type, "AddTime", t, "PaidTime", paid ? t : 0, "IsPaid", paid ? 1 : 0,
                "OnlinePayId", pay, "OnlinePay", S(pt, "TypeName"), "MoneyProduct", Math.round(m * 100) / 100.0, "MoneyTransport", yf,
                "MoneyPay", Math.max(0, due), "PointBuy", pts, "TName", S(a, "Name"), "TPhone", S(a, "Phone"),
                "TMobilePhone", S(a, "Phone"), "TAddress", S(a, "CompleteAddress"), "TAreaId", I(a, "AreaId"), "TPostalCode", S(a, "PostalCode"),
                "TransportName", tr == null ? "" : tname(tr), "TransportPriceId", I(tr, "TranPriceId"), "BillTypeId", I(bt, "Id"),
                "BillTypeName", S(bt, "Name"), "BillTitle", title, "BillContent", content, "Products", lines, "Transports", new JsonArray());
    }

    /** A return order (212) of the given order lines (line id, count); null when a count is not returnable. */
    JsonObject mkReturn(int id, JsonObject of, List<int[]> r, String reason, long t) {
        List<int[]> pl = new ArrayList<>();
        List<JsonObject> src = new ArrayList<>();
        for (int[] x : r) {
            JsonObject l = first(of.getAsJsonArray("Products"), y -> I(y, "id") == x[0]);
            if (l == null || x[1] < 0 || x[1] > I(l, "CountReceived") - I(l, "CountReturn")) return null;
            if (x[1] > 0) { pl.add(new int[]{I(l, "ProductId"), x[1]}); src.add(l); }
        }
        if (pl.isEmpty()) return null;
        JsonObject o = mkOrder(id, user(I(of, "UserId")), 212, pl, I(of, "OnlinePayId"), null, null, "", "", 0, t);
        for (int k = 0; k < src.size(); k++) {
            lines(o).get(k).addProperty("Of", I(src.get(k), "id"));
            inc(src.get(k), "CountReturn", pl.get(k)[1]);
        }
        return put(o, "Of", I(of, "Id"), "BuyOrderCode", S(of, "Code"), "ReturnReason", reason, "MoneyGive", D(o, "MoneyProduct"));
    }

    /** List filter of §5: 211 → 1 wait pay, 6 wait ship, 2 wait receive, 3 wait comment, 4 done; 212 → 8 checking, 1 verified, 3 returning, 6 returned; -1 cancelled. */
    int st(JsonObject o) {
        if (I(o, "IsInvalid") == 1) return -1;
        if (I(o, "OrderTypeId") == 212) return I(o, "IsVerified") == 0 ? 8 : I(o, "IsShipped") == 0 ? 1 : I(o, "IsCompleted") == 0 ? 3 : 6;
        return I(o, "IsPaid") == 0 ? 1 : I(o, "IsShipped") == 0 ? 6 : I(o, "IsReceivedAll") == 0 ? 2 : lines(o).stream().anyMatch(l -> I(l, "IsCommented") == 0) ? 3 : 4;
    }

    void ship(JsonObject o, String code, String name, long t) {
        for (JsonObject l : lines(o)) l.addProperty("CountShipped", I(l, "Count"));
        put(o, "IsShipped", 1, "IsShippedAll", 1, "ShippedTime", t, "Transports", List.of(o("Id", I(o, "Id") * 10 + 1, "Code", code,
                "TransportName", name, "OrderTransportStatusName", "运输中", "AddTime", t, "ReceivedTime", 0)));
    }

    void receive(JsonObject o, long t) {
        put(o, "IsReceived", 1, "IsReceivedAll", 1, "ReceivedTime", t);
        for (JsonObject l : lines(o)) l.addProperty("CountReceived", I(l, "Count"));
        for (JsonObject x : objs(o.getAsJsonArray("Transports"))) put(x, "ReceivedTime", t, "OrderTransportStatusName", "已签收");
    }

    void cancel(JsonObject o) {
        o.addProperty("IsInvalid", 1);
        if (I(o, "OrderTypeId") == 212) {
            JsonObject of = find(L("orders"), "Id", I(o, "Of"));
            for (JsonObject l : lines(o)) if (of != null) inc(first(of.getAsJsonArray("Products"), y -> I(y, "id") == I(l, "Of")), "CountReturn", -I(l, "Count"));
        }
    }

    JsonObject mine(Q q, String k) { return first("orders", o -> I(o, "Id") == q.i(k) && I(o, "UserId") == q.uid()); }

    List<JsonObject> lines(JsonObject o) { return objs(o.getAsJsonArray("Products")); }

    // users, points, addresses, goods

    JsonObject user(int id) { return find(L("users"), "id", id); }

    JsonObject user(String phone) { return phone.isEmpty() ? null : first("users", u -> phone.equals(S(u, "MobilePhone")) || phone.equals(S(u, "UserName"))); }

    JsonObject info(JsonObject u) {
        JsonObject x = u.deepCopy();
        x.remove("Pwd");
        x.remove("PayPwd");
        return x;
    }

    JsonObject login(JsonObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, I(u, "id"));
        return ok("Token", t, "UserInfo", info(u));
    }

    JsonObject point(JsonObject u, double amt, int status, String remark) {
        JsonObject p = o("Id", ++seq, "UserId", I(u, "id"), "Point", amt, "PointStatusId", status, "Remark", remark, "AddTime", now());
        L("points").add(p);
        u.addProperty("Point", D(u, "Point") + (status == 171 ? amt : -amt));
        return p;
    }

    List<JsonObject> drawn(Q q) {
        long d = dayOr("");
        return sel("points", p -> I(p, "UserId") == q.uid() && I(p, "Lottery") == 1 && N(p, "AddTime") >= d, null);
    }

    JsonObject gift(Q q) {
        return first("points", p -> I(p, "UserId") == q.uid() && I(p, "Gift") == LocalDate.now().getYear());
    }

    JsonObject push(JsonObject u) {
        return push.computeIfAbsent(I(u, "id"), k -> o("UserId", k, "RegId", "", "Alias", "user" + k, "Tags", "level" + I(u, "LevelGrade")));
    }

    JsonObject myAddr(Q q, int id) { return first("addresses", a -> I(a, "Id") == id && I(a, "UserId") == q.uid()); }

    JsonObject addr(JsonObject u) {
        JsonObject a = first("addresses", x -> I(x, "Id") == I(u, "ReceiveAddressId") && I(x, "UserId") == I(u, "id"));
        return a == null ? null : addrView(a);
    }

    Object setDefault(JsonObject u, JsonObject a) { return set(u, "ReceiveAddressId", I(a, "Id"), "ReceiveAreaId", I(a, "AreaId")); }

    JsonObject addrView(JsonObject a) {
        JsonObject v = a.deepCopy();
        List<JsonObject> c = chain(I(a, "AreaId"));
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 3; k++) {
            JsonArray x = new JsonArray();
            if (k < c.size()) { x.add(c.get(k)); sb.append(S(c.get(k), "Name")); }
            v.add("CurrentArea" + (k + 1), x);
        }
        v.addProperty("CompleteAddress", sb + S(a, "Address"));
        return v;
    }

    /** Areas from the province down to id; empty when id is not under the root 3943. */
    List<JsonObject> chain(int id) {
        LinkedList<JsonObject> c = new LinkedList<>();
        for (JsonObject x; (x = find(L("area"), "Id", id)) != null; id = I(x, "ParentId")) c.addFirst(x);
        return id == 3943 ? c : new LinkedList<>();
    }

    JsonObject tran(JsonObject u) {
        JsonObject t = find(L("transports"), "TranPriceId", I(u, "TranPriceId"));
        return t != null ? t : L("transports").get(0);
    }

    String tname(JsonObject tr) { return S(tr.getAsJsonObject("TranInfo"), "Name"); }

    JsonObject prod(int id) { return find(L("products"), "id", id); }

    boolean under(int cat, int type) {
        for (JsonObject c; cat != 0; cat = I(c, "Parentid")) {
            if (cat == type) return true;
            if ((c = find(L("categories"), "id", cat)) == null) return false;
        }
        return false;
    }

    List<JsonObject> kids(int parent, boolean deep) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : sel("categories", y -> I(y, "Parentid") == parent, null)) {
            String img = base + "img/c" + I(c, "id") + ".png";
            l.add(put(c.deepCopy(), "ImageUrl", img, "ImageSmall", img, "ChildTypeList", deep ? kids(I(c, "id"), true) : List.of()));
        }
        return l;
    }

    /** A product as the app reads it (Goods): images served here, specs, variants of the same group, comment figures. */
    JsonObject goods(JsonObject p, boolean rel) {
        JsonObject x = p.deepCopy();
        int id = I(p, "id");
        String img = base + "img/p" + id;
        for (String k : new String[]{"ImageSmall", "ImageMedium", "ImageBig", "ImageOriginal"}) x.addProperty(k, img + ".png");
        x.addProperty("Images", img + ".png@" + img + "_2.png@" + img + "_3.png");
        JsonArray sp = new JsonArray();
        for (JsonElement s : p.getAsJsonArray("Specs")) sp.add(o("DisplayName", s.getAsString()));
        List<JsonObject> cs = sel("comments", c -> I(c, "ProductId") == id, null);
        return put(x, "Property131List", sp, "Property131ReleationProduct", L("products").stream()
                        .filter(v -> rel && v != p && I(v, "Group") != 0 && I(v, "Group") == I(p, "Group")).map(v -> goods(v, false)).collect(Collectors.toList()),
                "CommentCount", cs.size(), "CommentStar", cs.stream().mapToDouble(c -> D(c, "Star")).average().orElse(5));
    }

    /** A basket or favourite row with its product (BasketGoods). */
    JsonObject row(JsonObject b) {
        return put(b.deepCopy(), "ReleationProduct", prod(I(b, "ProductId")) == null ? null : goods(prod(I(b, "ProductId")), true));
    }

    Object bset(int uid, int pid, int count, boolean add) {
        JsonObject p = prod(pid), b = first("basket", x -> I(x, "UserId") == uid && I(x, "ProductId") == pid);
        if (p == null) return fail("2004");
        int c = count + (add && b != null ? I(b, "Count") : 0);
        if (c <= 0) return fail("6001");
        if (c > I(p, "StockCount")) return fail("2002");
        if (b == null) L("basket").add(b = o("id", ++seq, "UserId", uid, "ProductId", pid));
        return set(b, "Count", c);
    }

    Object fav(int uid, int pid) {
        if (prod(pid) == null) return fail("2004");
        JsonObject f = first("favorites", x -> I(x, "UserId") == uid && I(x, "ProductId") == pid);
        if (f == null) L("favorites").add(f = o("id", ++seq, "UserId", uid, "ProductId", pid));
        return set(f, "Active", true);
    }

    // files: images, pages, uploads

    String blob(String kind, String b64) {
        String name = kind + (++seq) + ".jpg";
        try {
            blobs.put(name, Base64.getMimeDecoder().decode(b64.replaceFirst("^data:[^,]*,", "").replace(' ', '+')));
        } catch (IllegalArgumentException e) {
            blobs.put(name, new byte[0]);
        }
        return base + "img/" + name;
    }

    String html(String title, String text, String img, Q q) {
        q.type = "text/html;charset=UTF-8";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + text
                + "</p><img src=\"" + img + "\" width=\"100%\"></body></html>";
    }

    /** A 48×48 PNG of one colour. */
    static byte[] png(int rgb) throws IOException {
        int w = 48;
        byte[] raw = new byte[w * (1 + w * 3)];
        for (int i = 0; i < raw.length; i++) {
            int c = i % (1 + w * 3);
            raw[i] = c == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((c - 1) % 3)));
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw); }
        b.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(b, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(b, "IDAT", z.toByteArray());
        chunk(b, "IEND", new byte[0]);
        return b.toByteArray();
    }

    static void chunk(ByteArrayOutputStream b, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(UTF_8));
        crc.update(data);
        b.writeBytes(ByteBuffer.allocate(data.length + 12).putInt(data.length).put(type.getBytes(UTF_8)).put(data).putInt((int) crc.getValue()).array());
    }

    // HTTP

    synchronized void handle(HttpExchange x) throws IOException {
        int code = 200;
        byte[] out;
        Q q = new Q();
        try {
            String m = x.getRequestMethod().toUpperCase(), path = URLDecoder.decode(x.getRequestURI().getRawPath(), UTF_8).replaceAll("/+", "/");
            if (!path.toLowerCase().startsWith(PRE.toLowerCase())) throw new FileNotFoundException();
            StringBuilder key = new StringBuilder(m + " ");
            for (String s : path.substring(PRE.length()).split("/")) {
                if (s.isEmpty()) continue;
                q.name = s;
                if (s.matches("-?\\d+")) { q.n.add(Integer.parseInt(s)); s = "#"; }
                key.append(key.charAt(key.length() - 1) == ' ' ? "" : "/").append(s.toLowerCase());
            }
            H h = R.get(key.toString());
            String k = key.toString();
            if (h == null && k.indexOf('/') > 0) h = R.get(k.substring(0, k.indexOf('/')) + "/*");
            if (h == null) throw new FileNotFoundException();
            form(q, x.getRequestURI().getRawQuery());
            String body = new String(x.getRequestBody().readAllBytes(), UTF_8).trim();
            if (body.startsWith("{")) {
                q.j = JsonParser.parseString(body).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : q.j.entrySet())
                    if (e.getValue().isJsonPrimitive()) q.a.put(e.getKey().toLowerCase(), e.getValue().getAsString());
            } else form(q, body);
            Integer uid = tokens.get(String.valueOf(x.getRequestHeaders().getFirst("LM_EShop_Token")));
            if (T.contains(k) && (uid == null || user(uid) == null)) {
                code = 401;
                out = "Unauthorized".getBytes(UTF_8);
            } else {
                q.tok = x.getRequestHeaders().getFirst("LM_EShop_Token");
                q.u = uid == null ? null : user(uid);
                Object r = h.on(q);
                if (r == null) throw new FileNotFoundException();
                out = r instanceof byte[] ? (byte[]) r : (r instanceof String ? (String) r : g.toJson(r)).getBytes(UTF_8);
            }
        } catch (FileNotFoundException e) {
            code = 404;
            out = "Not Found".getBytes(UTF_8);
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", code == 200 ? q.type : "text/plain;charset=UTF-8");
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = x.getResponseBody()) { os.write(out); }
    }

    static void form(Q q, String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8).toLowerCase(), v = i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8);
            q.a.merge(k, v, (a, b) -> a + "," + b);
        }
    }

    // JSON helpers

    JsonObject o(Object... kv) { return put(new JsonObject(), kv); }

    /** Sets the given key/value pairs on r (null values skipped) and returns r. */
    JsonObject put(JsonObject r, Object... kv) {
        for (int i = 0; i < kv.length; i += 2)
            if (kv[i + 1] != null) r.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : g.toJsonTree(kv[i + 1]));
        return r;
    }

    /** Reply envelope read by every kind of caller: Success/Message, OperationResult, and SubmitOrder's IsSuccess/ResultMessage. */
    JsonObject env(boolean ok, String code, Object... kv) {
        JsonObject res = o("Success", ok, "Message", code);
        return put(o(kv), "OperationResult", res, "ResultMessage", res, "Success", ok, "IsSuccess", ok, "Message", code);
    }

    JsonObject ok(Object... kv) { return env(true, null, kv); }

    /** Sets the pairs on o and answers ok. */
    JsonObject set(JsonObject o, Object... kv) { put(o, kv); return ok(); }

    JsonObject add(String k, JsonObject o) { L(k).add(o); return ok(); }

    static String nz(String s) { return s.isEmpty() ? null : s; }

    static double sum(List<JsonObject> l) { return l.stream().mapToDouble(p -> D(p, "Point")).sum(); }

    JsonObject fail(String code) { return env(false, code); }

    JsonObject page(List<JsonObject> l, Q q, int def) {
        int size = q.i("pageSize") > 0 ? q.i("pageSize") : def, from = Math.min(l.size(), (Math.max(1, q.i("pageIndex")) - 1) * size);
        return o("RetrieveResultList", l.subList(from, Math.min(l.size(), from + size)), "TotalCount", l.size());
    }

    List<JsonObject> L(String k) { return D.computeIfAbsent(k, x -> new ArrayList<>()); }

    List<JsonObject> sel(String k, Predicate<JsonObject> p, String sortKey) {
        List<JsonObject> l = L(k).stream().filter(p).collect(Collectors.toList());
        if (sortKey != null) l.sort((a, b) -> Long.compare(N(b, sortKey), N(a, sortKey)));
        return l;
    }

    JsonObject first(String k, Predicate<JsonObject> p) { return L(k).stream().filter(p).findFirst().orElse(null); }

    JsonObject first(JsonArray a, Predicate<JsonObject> p) { return objs(a).stream().filter(p).findFirst().orElse(null); }

    static JsonObject find(List<JsonObject> l, String k, Object v) {
        for (JsonObject x : l) if (x.has(k) && (v instanceof Integer ? I(x, k) == (Integer) v : S(x, k).equals(v))) return x;
        return null;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static boolean has(JsonObject o, String k) { return o != null && o.has(k) && o.get(k).isJsonPrimitive(); }

    static int I(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsInt() : 0; }

    static long N(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsLong() : 0; }

    static double D(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsDouble() : 0; }

    static String S(JsonObject o, String k) { return has(o, k) ? o.get(k).getAsString() : ""; }

    static void inc(JsonObject o, String k, int by) { if (o != null) o.addProperty(k, I(o, k) + by); }

    static int[] ints(String s) { return Pattern.compile("-?\\d+").matcher(s).results().mapToInt(r -> Integer.parseInt(r.group())).toArray(); }

    static Set<Integer> ids(String s) { return Arrays.stream(ints(s)).boxed().collect(Collectors.toSet()); }

    static long now() { return System.currentTimeMillis(); }

    static long ago(JsonObject x) { return now() - (long) (D(x, "Days") * DAY); }

    /** Midnight of a date written y-M-d (any separators, or yyyyMMdd); null when there is none. */
    static Long date(String s) {
        Matcher m = Pattern.compile("(\\d{4})\\D*(\\d{1,2})\\D*(\\d{1,2})").matcher(s);
        try {
            return m.find() ? LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The same, 0 when there is none. */
    static long day(String s) { Long d = date(s); return d == null ? 0 : d; }

    static long dayOr(String s) { Long d = date(s); return d != null ? d : LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli(); }
}
