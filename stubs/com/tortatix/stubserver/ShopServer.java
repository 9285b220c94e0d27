// Stand-in for the shop server (cannot be had): answers every endpoint of the app's APIService from
// an in-memory store seeded by stubs/server-data.json (JDK HttpServer + Gson), and serves the images it names.
package com.tortatix.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.tortatix.stubserver.ShopData.*;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The shop server. Every answer is {state: 1 ok / 0 refused, msg, data}; refusals carry a Chinese msg.
 * The data file is read from the System property "yijie.server.data", default stubs/server-data.json.
 */
public class ShopServer {
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random rnd = new Random();
    private ShopData d;
    private HttpServer http;
    private int seq = 1;

    static class Refuse extends RuntimeException {
        Refuse(String msg) { super(msg); }
    }

    static class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base;

        String s(String k) { String v = p.get(k); return v == null ? "" : v.trim(); }

        String need(String k, String msg) { if (s(k).isEmpty()) throw new Refuse(msg); return s(k); }

        int i(String k, int def) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return def; } }

        boolean located() { return !s("lat").isEmpty() && !s("lng").isEmpty(); }
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer();
        s.load(new File(System.getProperty("yijie.server.data", "stubs/server-data.json")));
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }

    /** The last SMS code sent to this phone (also printed to the server log). */
    public String sentCode(String phone) { synchronized (this) { return codes.get(phone); } }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Shop server: http://127.0.0.1:" + s.getPort() + "/  (seed phone 13800138000, token seed-token-13800138000)");
    }

    // ---------------------------------------------------------------- seeding

    private void load(File f) throws IOException {
        try (InputStream in = new FileInputStream(f)) {
            d = gson.fromJson(new InputStreamReader(in, UTF_8), ShopData.class);
        }
        long now = now();
        for (Evaluation e : d.evaluations) e.time = now - e.ago * 60;
        for (Message m : d.messages) m.time = now - m.ago * 60;
        List<User> seeds = d.users;
        d.users = new ArrayList<>();
        for (User seed : seeds) {
            User u = newUser(seed.phone);
            u.name = seed.name;
            u.uid = seed.uid;
            u.invited_by = seed.invited_by;
            if (seed.token != null) u.token = seed.token;
            for (Address a : seed.addresses) { a.address_id = seq++; u.addresses.add(a); }
            if (seed.orders != null) for (OrderSeed os : seed.orders) {
                Order o = bill(u, shop(os.seller_id), os.goods, null);
                setAddress(o, defaultAddress(u));
                o.time = now - os.ago * 60;
                o.paidAt = o.time;
                o.status = os.status;
                o.payment = os.payment;
                o.remark = os.remark;
                o.express_id = os.express_id;
                d.orders.add(o);
            }
        }
        routes();
    }

    private User newUser(String phone) {
        User u = new User();
        u.id = d.users.size() + 1;
        u.phone = phone;
        u.name = "用户" + phone.substring(phone.length() - 4);
        u.headimg = "avatar_" + u.id;
        u.token = UUID.randomUUID().toString().replace("-", "");
        for (Coupon t : d.coupons) {
            Coupon c = gson.fromJson(gson.toJson(t), Coupon.class);
            c.red_id = seq++;
            c.end_time = now() + t.days * 86400L;
            u.redPackets.add(c);
        }
        for (Message m : d.messages) u.inbox.add(gson.fromJson(gson.toJson(m), Message.class));
        d.users.add(u);
        return u;
    }

    // ---------------------------------------------------------------- endpoints

    private void routes() {
        routes.put("home/check_update", q -> {
            String v = q.need("version", "缺少版本号");
            JsonObject up = d.update.deepCopy();
            if (compareVersion(up.get("version").getAsString(), v) <= 0) throw new Refuse("已是最新版本");
            up.addProperty("url", link(q, up.get("url").getAsString()));
            return up;
        });
        routes.put("home/get_ad", q -> {
            JsonObject ad = d.ad.deepCopy();
            if (!q.s("city").equals(ad.get("city").getAsString())) ad.addProperty("status", 0);
            ad.addProperty("image", img(q, ad.get("image").getAsString()));
            ad.addProperty("url", link(q, ad.get("url").getAsString()));
            return ad;
        });
        routes.put("home/get_above_banner", q -> banners(q, d.banners_above));
        routes.put("home/get_under_banner", q -> banners(q, d.banners_under));
        routes.put("home/get_seller_category", q -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : d.categories) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty("image", img(q, "cate_" + c.get("cate_id").getAsInt()));
                out.add(c);
            }
            return out;
        });
        routes.put("home/getcity", q -> {
            List<City> all = new ArrayList<>();
            d.cities.values().forEach(all::addAll);
            all.sort(Comparator.comparing((City c) -> c.capital).thenComparing(c -> c.name));
            return all;
        });
        routes.put("seller/get_flag", q -> shopList(q, "flag"));
        routes.put("seller/high_sales", q -> shopList(q, "volume"));
        routes.put("seller/get_nearby", q -> shopList(q, "distance"));
        routes.put("seller/get_list", q -> {
            q.need("cate_id", "缺少分类");
            return shopList(q, q.located() ? "distance" : "volume");
        });
        routes.put("shop/search", q -> {
            String input = q.need("input", "请输入搜索内容");
            User u = userOrNull(q);
            List<Object> out = new ArrayList<>();
            for (Shop s : sorted(q, "volume".equals(q.s("queue")) ? "volume" : "distance", inRange(q))) {
                List<Object> goods = new ArrayList<>();
                for (Cate c : s.categories)
                    for (Goods g : c.goods)
                        if (g.title.contains(input)) {
                            Map<String, Object> row = goodsJson(q, u, s, g);
                            row.put("service", g.service);
                            goods.add(row);
                        }
                if (!s.name.contains(input) && goods.isEmpty()) continue;
                Map<String, Object> row = shopRow(q, s);
                row.put("goods", goods);
                out.add(row);
            }
            return out;
        });
        routes.put("seller/get_detail", q -> {
            Shop s = shop(q);
            User u = userOrNull(q);
            Map<String, Object> row = shopRow(q, s);
            row.putAll(m("notice", s.notice, "introduction", s.introduction, "phone", s.phone, "address", s.address,
                    "lat", "" + s.lat, "lng", "" + s.lng,
                    "images", Arrays.asList(img(q, "shop_" + s.seller_id + "_1"), img(q, "shop_" + s.seller_id + "_2")),
                    "collect", u != null && u.favourites.contains(s.seller_id) ? 1 : 0));
            List<Object> cates = new ArrayList<>();
            for (Cate c : s.categories)
                cates.add(m("cate_id", c.cate_id, "title", c.title,
                        "goods", c.goods.stream().map(g -> goodsJson(q, u, s, g)).collect(Collectors.toList())));
            row.put("category", cates);
            return row;
        });
        routes.put("seller/get_evaluate_list", q -> {
            Shop s = shop(q);
            return d.evaluations.stream().filter(e -> e.seller_id == s.seller_id).sorted(Comparator.comparingLong((Evaluation e) -> -e.time))
                    .map(e -> m("name", e.name, "headimg", img(q, e.headimg == null ? "avatar_" + Integer.toHexString(e.name.hashCode()) : e.headimg),
                            "star", String.format("%.1f", e.star), "text", e.text, "time", "" + e.time,
                            "image1", e.image1.isEmpty() ? "" : img(q, e.image1), "image2", e.image2.isEmpty() ? "" : img(q, e.image2)))
                    .collect(Collectors.toList());
        });
        routes.put("seller/edit_favourite", q -> {
            User u = user(q);
            Shop s = shop(q);
            if (q.i("status", 0) == 1) { u.favourites.add(s.seller_id); return "收藏成功"; }
            u.favourites.remove(s.seller_id);
            return "已取消收藏";
        });
        routes.put("seller/get_favourite", q -> {
            List<Object> out = new ArrayList<>();
            for (Integer id : user(q).favourites) out.add(0, shopRow(q, shop(id)));
            return out;
        });

        routes.put("cart/get_list", q -> {
            User u = user(q);
            Shop s = shop(q);
            List<Object> out = new ArrayList<>();
            for (Cate c : s.categories)
                for (Goods g : c.goods) if (cart(u, s).containsKey(g.goods_id)) out.add(goodsJson(q, u, s, g));
            return out;
        });
        routes.put("cart/edit", q -> {
            User u = user(q);
            Shop s = shop(q);
            int id = q.i("goods_id", -1), n = q.i("number", -1);
            if (goods(s, id) == null) throw new Refuse("商品不存在");
            if (n < 0) throw new Refuse("商品数量有误");
            if (n == 0) cart(u, s).remove(id); else cart(u, s).put(id, n);
            return "";
        });
        routes.put("cart/order_count", q -> {
            User u = user(q);
            Shop s = shop(q);
            Address a = q.s("address_id").isEmpty() ? defaultAddress(u) : address(u, q.s("address_id"));
            Coupon red = null;
            if (!q.s("red_id").isEmpty()) {
                for (Coupon c : usable(u)) if (q.s("red_id").equals("" + c.red_id)) red = c;
                if (red == null) throw new Refuse("红包不可用");
            }
            Order o = bill(u, s, cart(u, s), red);
            setAddress(o, a);
            Map<String, Object> res = sums(q, o);
            res.put("address", a);
            if ("ok".equals(q.s("pay"))) {
                if (a == null) throw new Refuse("请选择收货地址");
                if (s.business == 0) throw new Refuse("商家休息中，暂不接单");
                if (o.total < s.min_express_charge) throw new Refuse("未达到起送价￥" + money(s.min_express_charge));
                o.remark = q.s("remark");
                o.time = now();
                if (red != null) red.used = true;
                cart(u, s).clear();
                d.orders.add(o);
                res.put("order_id", o.order_id);
            }
            return res;
        });
        routes.put("cart/pay_next", q -> {
            Order o = order(q.need("order_id", "缺少订单号"));
            String type = q.s("pay_type");
            if (!type.equals("wxpay") && !type.equals("alipay")) throw new Refuse("支付方式有误");
            if (status(o) != 1) throw new Refuse("订单已支付或已关闭");
            o.status = 2;
            o.paidAt = now();
            o.payment = type;
            o.express_id = d.couriers.get(d.orders.indexOf(o) % d.couriers.size()).express_id;
            for (Item i : o.goods) { Goods g = goods(o.shop, i.goods_id); if (g != null) g.month_sale += i.number; }
            inbox(o.user, 2, "订单支付成功", "您在" + o.shop.name + "的订单已支付，等待商家接单。");
            return "支付成功";
        });
        routes.put("cart/wxpay", q -> {
            Order o = order(q.need("order_id", "缺少订单号"));
            if (status(o) != 1) throw new Refuse("订单已支付或已关闭");
            Map<String, Object> pay = new TreeMap<>(m("appid", d.wxpay.get("appid"), "partnerid", d.wxpay.get("partnerid"),
                    "prepayid", "wx" + now() + o.order_id, "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", "" + now()));
            StringBuilder sb = new StringBuilder();
            pay.forEach((k, v) -> sb.append(k).append('=').append(v).append('&'));
            pay.put("sign", md5(sb + "key=" + d.wxpay.get("key")).toUpperCase());
            return pay;
        });

        routes.put("user/get_order_list", q -> {
            User u = user(q);
            List<Order> mine = new ArrayList<>();
            for (Order o : d.orders) if (o.user == u) mine.add(o);
            mine.sort(Comparator.comparingLong((Order o) -> -o.time));
            return page(q, "pagesize", mine).stream().map(o -> orderJson(q, o)).collect(Collectors.toList());
        });
        routes.put("order/get_detail", q -> orderJson(q, order(user(q), q)));
        routes.put("user/cancel_order", q -> {
            Order o = order(user(q), q);
            int st = status(o);
            if (st == 1) {
                o.status = 7;
                if (o.red != null) o.red.used = false;
                return "订单已取消";
            }
            if (st != 2 || o.shop.advance_receive == 1) throw new Refuse("商家已接单，无法取消订单");
            o.status = 6;
            inbox(o.user, 2, "订单已退款", "您在" + o.shop.name + "的订单已取消，款项￥" + money(o.last) + "将原路退回。");
            return "订单已取消，款项将原路退回";
        });
        routes.put("user/order_again", q -> {
            User u = user(q);
            Order o = order(u, q);
            for (Item i : o.goods) if (goods(o.shop, i.goods_id) != null) cart(u, o.shop).merge(i.goods_id, i.number, Integer::sum);
            return "已加入购物车";
        });
        routes.put("user/order_evaluate", q -> {
            User u = user(q);
            Order o = order(u, q);
            boolean seller = "seller".equals(q.s("type"));
            if (!seller && !"express".equals(q.s("type"))) throw new Refuse("评价类型有误");
            if (status(o) != 5) throw new Refuse("订单完成后才能评价");
            if (seller ? o.sellerRated : o.expressRated) throw new Refuse("您已评价过该订单");
            double star;
            try { star = Double.parseDouble(q.need("star", "请选择评分")); } catch (NumberFormatException e) { throw new Refuse("请选择评分"); }
            String text = q.need("text", "请输入评价内容");
            if (!seller) { o.expressRated = true; return "评价成功"; }
            Evaluation e = new Evaluation();
            e.seller_id = o.shop.seller_id;
            e.name = u.name;
            e.headimg = u.headimg;
            e.star = star;
            e.text = text;
            e.time = now();
            if (q.files.containsKey("image1")) e.image1 = store(q.files.get("image1"));
            if (q.files.containsKey("image2")) e.image2 = store(q.files.get("image2"));
            d.evaluations.add(e);
            o.sellerRated = true;
            return "评价成功";
        });
        routes.put("express/get_address", q -> {
            Courier c = null;
            for (Courier x : d.couriers) if (q.s("express_id").equals("" + x.express_id)) c = x;
            if (c == null) throw new Refuse("配送员不存在");
            double[] pos = {c.lat, c.lng};
            long latest = -1;
            for (Order o : d.orders) {
                int st = status(o);
                if (o.express_id == c.express_id && st >= 3 && st <= 5 && o.paidAt > latest) { latest = o.paidAt; pos = courierAt(o); }
            }
            return m("lat", "" + pos[0], "lng", "" + pos[1]);
        });

        routes.put("login/send_message", q -> {
            String phone = q.s("phone");
            if (!phone.matches("1\\d{10}")) throw new Refuse("请输入正确的手机号");
            String code = String.format("%06d", rnd.nextInt(1000000));
            codes.put(phone, code);
            System.out.println("[ShopServer] 短信验证码 " + phone + " : " + code);
            return "验证码已发送";
        });
        routes.put("login/index", q -> {
            String phone = q.need("phone", "请输入手机号");
            checkCode(phone, q.need("code", "请输入验证码"));
            User u = byPhone(phone);
            return login(u != null ? u : newUser(phone));
        });
        routes.put("login/other", q -> {
            String uid = q.need("uid", "授权信息缺失");
            for (User u : d.users) if (uid.equals(u.uid)) return login(u);
            throw new Refuse("该账号未绑定手机号，请先绑定");
        });
        routes.put("login/other_bind", q -> {
            String uid = q.need("uid", "授权信息缺失"), phone = q.need("phone", "请输入手机号");
            checkCode(phone, q.need("code", "请输入验证码"));
            User u = byPhone(phone);
            if (u == null) {
                u = newUser(phone);
                if (!q.s("name").isEmpty()) u.name = q.s("name");
                if (!q.s("headimg").isEmpty()) u.headimg = q.s("headimg");
            }
            for (User other : d.users) if (uid.equals(other.uid)) other.uid = null;
            u.uid = uid;
            return login(u);
        });
        routes.put("user/get_info", q -> {
            User u = user(q);
            return m("name", u.name, "headimg", img(q, u.headimg));
        });
        routes.put("user/set_info", q -> {
            User u = user(q);
            if (q.files.containsKey("headimg")) { u.headimg = store(q.files.get("headimg")); return "头像修改成功"; }
            u.name = q.need("name", "昵称不能为空");
            return "昵称修改成功";
        });
        routes.put("user/address_list", q -> user(q).addresses);
        routes.put("user/edit_address", q -> {
            User u = user(q);
            Address a = q.s("address_id").isEmpty() ? new Address() : address(u, q.s("address_id"));
            a.name = q.need("name", "请填写联系人");
            a.phone = q.need("phone", "请填写手机号");
            a.address_title = q.need("address_title", "请选择收货地址");
            a.lat = q.need("lat", "请选择收货地址");
            a.lng = q.need("lng", "请选择收货地址");
            a.address_content = q.s("address_content");
            a.address_detail = q.s("address_detail");
            a.label = q.s("label");
            a.sex = q.s("sex");
            a.def = q.i("def", 0) == 1 ? 1 : 0;
            if (a.address_id == 0) { a.address_id = seq++; u.addresses.add(a); }
            if (a.def == 1) for (Address x : u.addresses) x.def = x == a ? 1 : 0;
            fixDefault(u);
            return "保存成功";
        });
        routes.put("user/del_address", q -> {
            User u = user(q);
            u.addresses.remove(address(u, q.need("address_id", "缺少地址")));
            fixDefault(u);
            return "删除成功";
        });
        routes.put("user/red_packet_list", q -> usable(user(q)).stream().map(c -> m("red_id", c.red_id, "minus", money(c.minus),
                "full", money(c.full), "description", c.description, "seller_id", c.seller_id, "end_time", "" + c.end_time))
                .collect(Collectors.toList()));
        routes.put("oneself/message_list", q -> {
            List<Message> list = new ArrayList<>();
            for (Message m : user(q).inbox) if (q.s("type").isEmpty() || q.s("type").equals("" + m.type)) list.add(m);
            list.sort(Comparator.comparingLong((Message m) -> -m.time));
            return page(q, "page_size", list).stream()
                    .map(m -> m("type", m.type, "title", m.title, "content", m.content, "time", "" + m.time)).collect(Collectors.toList());
        });
        routes.put("home/invitation_description", q -> {
            User u = user(q);
            List<Object> list = new ArrayList<>();
            for (User x : d.users) if (u.phone.equals(x.invited_by)) list.add(m("name", x.name, "headimg", img(q, x.headimg)));
            return m("description", d.invitation_description, "invitation", "YJ" + (10000 + u.id), "list", list);
        });
    }

    // ---------------------------------------------------------------- shops

    private List<Shop> inRange(Req q) {
        List<Shop> out = new ArrayList<>();
        for (Shop s : d.shops) if (!q.located() || distance(q, s) <= d.radius_km) out.add(s);
        return out;
    }

    private List<Shop> sorted(Req q, String order, List<Shop> list) {
        Comparator<Shop> byDistance = Comparator.comparingDouble(s -> distance(q, s));
        Comparator<Shop> c = order.equals("volume") ? Comparator.comparingInt((Shop s) -> -monthSale(s))
                : order.equals("flag") ? Comparator.comparingInt((Shop s) -> -s.flag) : byDistance;
        list.sort(c.thenComparing(byDistance));
        return list;
    }

    private List<Object> shopList(Req q, String order) {
        if (order.equals("distance") && !q.located()) throw new Refuse("无法获取您的位置，请开启定位");
        List<Shop> list = new ArrayList<>();
        for (Shop s : inRange(q)) if (matches(q, s)) list.add(s);
        return page(q, "page_size", sorted(q, order, list)).stream().map(s -> shopRow(q, s)).collect(Collectors.toList());
    }

    /** Filters: cate_id; active new_user_reduction|money_off|present; consume "<=&20", "between&20,40", ">=&40" on the per-capita spend; attr brand|advance. */
    private boolean matches(Req q, Shop s) {
        String cate = q.s("cate_id"), active = q.s("active"), consume = q.s("consume"), attr = q.s("attr");
        if (!cate.isEmpty() && !cate.equals("" + s.cate_id)) return false;
        if (active.equals("new_user_reduction") && s.new_user_reduction <= 0 || active.equals("money_off") && s.money_off.isEmpty()
                || active.equals("present") && s.present.isEmpty()) return false;
        if (attr.equals("brand") && s.brand != 1 || attr.equals("advance") && s.advance != 1) return false;
        if (consume.isEmpty()) return true;
        try {
            String[] op = consume.split("&");
            String[] v = op[1].split(",");
            double x = s.per_capita, a = Double.parseDouble(v[0]);
            switch (op[0]) {
                case "<=": return x <= a;
                case ">=": return x >= a;
                case "between": return x >= a && x <= Double.parseDouble(v[1]);
            }
        } catch (RuntimeException ignored) {
        }
        throw new Refuse("筛选条件有误");
    }

    private Map<String, Object> shopRow(Req q, Shop s) {
        StringBuilder off = new StringBuilder();
        for (Rule r : s.money_off) off.append(off.length() > 0 ? "," : "").append("满").append(money(r.full)).append("减").append(money(r.minus));
        return m("seller_id", s.seller_id, "name", s.name, "headimg", img(q, "shop_" + s.seller_id), "label", s.label, "grade", grade(s),
                "month_sale", monthSale(s), "business", s.business, "express_time", s.express_time,
                "min_express_charge", money(s.min_express_charge), "express_charge", money(s.express_charge),
                "distance", q.located() ? Math.round(distance(q, s) * 100) / 100.0 : 0,
                "new_user_reduction", s.new_user_reduction > 0 ? "新用户立减" + money(s.new_user_reduction) + "元" : "",
                "money_off", off.toString());
    }

    private Map<String, Object> goodsJson(Req q, User u, Shop s, Goods g) {
        Integer n = u == null ? null : cart(u, s).get(g.goods_id);
        return m("goods_id", g.goods_id, "title", g.title, "image1", img(q, "goods_" + g.goods_id), "price", g.price,
                "original_price", g.original_price > 0 ? money(g.original_price) : "", "month_sale", g.month_sale, "number", n == null ? 0 : n);
    }

    private String grade(Shop s) {
        double sum = 0;
        int n = 0;
        for (Evaluation e : d.evaluations) if (e.seller_id == s.seller_id) { sum += e.star; n++; }
        return n == 0 ? "" : String.format("%.1f", sum / n);
    }

    private int monthSale(Shop s) {
        int n = 0;
        for (Cate c : s.categories) for (Goods g : c.goods) n += g.month_sale;
        return n;
    }

    private double distance(Req q, Shop s) {
        if (!q.located()) return 0;
        try {
            return haversine(Double.parseDouble(q.s("lat")), Double.parseDouble(q.s("lng")), s.lat, s.lng);
        } catch (NumberFormatException e) {
            throw new Refuse("位置信息有误");
        }
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private Shop shop(Req q) {
        try {
            return shop(Integer.parseInt(q.need("seller_id", "缺少商家")));
        } catch (NumberFormatException e) {
            throw new Refuse("商家不存在");
        }
    }

    private Shop shop(int id) {
        for (Shop s : d.shops) if (s.seller_id == id) return s;
        throw new Refuse("商家不存在");
    }

    private static Goods goods(Shop s, int id) {
        for (Cate c : s.categories) for (Goods g : c.goods) if (g.goods_id == id) return g;
        return null;
    }

    private List<Object> banners(Req q, Iterable<JsonElement> list) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : list) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            if (!q.s("city").equals(b.get("city").getAsString())) continue;
            b.addProperty("image", img(q, b.get("image").getAsString()));
            if (!"商家".equals(b.get("url_type").getAsString())) b.addProperty("url", link(q, b.get("url").getAsString()));
            out.add(b);
        }
        return out;
    }

    // ---------------------------------------------------------------- users, carts, orders

    private User userOrNull(Req q) {
        for (User u : d.users) if (!q.s("token").isEmpty() && q.s("token").equals(u.token)) return u;
        return null;
    }

    private User user(Req q) {
        q.need("token", "请先登录");
        User u = userOrNull(q);
        if (u == null) throw new Refuse("登录已失效，请重新登录");
        return u;
    }

    private User byPhone(String phone) {
        for (User u : d.users) if (u.phone.equals(phone)) return u;
        return null;
    }

    private void checkCode(String phone, String code) {
        if (!code.equals(codes.get(phone))) throw new Refuse("验证码错误");
        codes.remove(phone);
    }

    private Object login(User u) { return m("token", u.token, "alias", "user_" + u.id); }

    private Map<Integer, Integer> cart(User u, Shop s) { return u.carts.computeIfAbsent(s.seller_id, k -> new LinkedHashMap<>()); }

    private Address address(User u, String id) {
        for (Address a : u.addresses) if (id.equals("" + a.address_id)) return a;
        throw new Refuse("地址不存在");
    }

    private Address defaultAddress(User u) {
        for (Address a : u.addresses) if (a.def == 1) return a;
        return null;
    }

    private void fixDefault(User u) {
        if (defaultAddress(u) == null && !u.addresses.isEmpty()) u.addresses.get(0).def = 1;
    }

    private List<Coupon> usable(User u) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : u.redPackets) if (!c.used && c.end_time > now()) out.add(c);
        return out;
    }

    private void inbox(User u, int type, String title, String content) {
        Message m = new Message();
        m.type = type;
        m.title = title;
        m.content = content;
        m.time = now();
        u.inbox.add(0, m);
    }

    /** Prices the user's cart in one shop: goods, box charge, delivery, new-user or money-off reduction, coupon. */
    private Order bill(User u, Shop s, Map<Integer, Integer> cart, Coupon red) {
        Order o = new Order();
        o.user = u;
        o.shop = s;
        for (Cate c : s.categories)
            for (Goods g : c.goods) {
                Integer n = cart.get(g.goods_id);
                if (n == null || n <= 0) continue;
                Item i = new Item();
                i.goods_id = g.goods_id;
                i.title = g.title;
                i.price = money(g.price);
                i.number = n;
                o.goods.add(i);
                o.total += g.price * n;
                o.box += g.box_charge * n;
            }
        if (o.goods.isEmpty()) throw new Refuse("购物车还是空的");
        o.express = s.express_charge;
        boolean newUser = true;
        for (Order x : d.orders) if (x.user == u && status(x) >= 2 && status(x) <= 5) newUser = false;
        o.newUser = newUser ? s.new_user_reduction : 0;
        if (o.newUser == 0) for (Rule r : s.money_off) if (o.total >= r.full) o.moneyOff = Math.max(o.moneyOff, r.minus);
        if (red != null) {
            if (o.total < red.full) throw new Refuse("未满" + money(red.full) + "元，红包不可用");
            if (!red.seller_id.isEmpty() && !Arrays.asList(red.seller_id.split(",")).contains("" + s.seller_id)) throw new Refuse("该红包不能在本店使用");
            o.red = red;
            o.redPacket = red.minus;
        }
        o.last = Math.max(0.01, o.total + o.box + o.express - o.newUser - o.moneyOff - o.redPacket);
        o.order_id = String.format("%d%04d", now(), seq++ % 10000);
        return o;
    }

    private void setAddress(Order o, Address a) {
        if (a == null) return;
        o.name = a.name;
        o.phone = a.phone;
        o.address = a.address_title + a.address_content + a.address_detail;
        o.lat = a.lat;
        o.lng = a.lng;
    }

    private Map<String, Object> sums(Req q, Order o) {
        return m("goods", o.goods.stream().map(i -> m("title", i.title, "price", i.price, "number", i.number, "image", img(q, "goods_" + i.goods_id)))
                        .collect(Collectors.toList()),
                "total_price", money(o.total), "box_charge", money(o.box), "express_charge", money(o.express),
                "new_user_reduction", money(o.newUser), "money_off", money(o.moneyOff), "red_packet", money(o.redPacket), "last_price", money(o.last));
    }

    private Map<String, Object> orderJson(Req q, Order o) {
        int st = status(o);
        Map<String, Object> res = sums(q, o);
        res.putAll(m("order_id", o.order_id, "seller_id", "" + o.shop.seller_id, "title", o.shop.name, "seller_headimg", img(q, "shop_" + o.shop.seller_id),
                "status", st, "advance_receive", o.shop.advance_receive, "evaluate", o.sellerRated ? 1 : 0, "payment", o.payment,
                "time", "" + o.time, "remark", o.remark, "name", o.name, "phone", o.phone, "address", o.address));
        for (Courier c : d.couriers)
            if (c.express_id == o.express_id && st >= 3 && st <= 5) {
                double[] pos = courierAt(o);
                res.putAll(m("express_id", c.express_id, "express_name", c.name, "express_headimg", img(q, "courier_" + c.express_id),
                        "express_phone", c.phone, "express_lat", "" + pos[0], "express_lng", "" + pos[1]));
            }
        return res;
    }

    private Order order(String id) {
        for (Order o : d.orders) if (o.order_id.equals(id)) return o;
        throw new Refuse("订单不存在");
    }

    private Order order(User u, Req q) {
        Order o = order(q.need("order_id", "缺少订单号"));
        if (o.user != u) throw new Refuse("订单不存在");
        return o;
    }

    /** A paid order moves on by elapsed time: shop accepts, courier fetches it, then delivers it. */
    private int status(Order o) {
        if (o.status != 2 || o.paidAt == 0) return o.status;
        long t = now() - o.paidAt;
        int accept = d.timeline.get("accept"), pickup = d.timeline.get("pickup"), deliver = d.timeline.get("deliver");
        return t < accept ? 2 : t < accept + pickup ? 3 : t < accept + pickup + deliver ? 4 : 5;
    }

    /** The courier stands at the shop until pick-up, then moves straight to the customer over the delivery time. */
    private double[] courierAt(Order o) {
        int st = status(o);
        double lat = Double.parseDouble(o.lat), lng = Double.parseDouble(o.lng);
        if (st == 5) return new double[]{lat, lng};
        double f = 0;
        if (st == 4) {
            long start = o.paidAt + d.timeline.get("accept") + d.timeline.get("pickup");
            f = (now() - start) / (double) d.timeline.get("deliver");
        }
        return new double[]{o.shop.lat + (lat - o.shop.lat) * f, o.shop.lng + (lng - o.shop.lng) * f};
    }

    // ---------------------------------------------------------------- HTTP, images, helpers

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
        byte[] out;
        int code = 200;
        synchronized (this) {
            try {
                String[] seg = path.split("/");
                String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : path;
                if (key.startsWith("img/")) {
                    out = image(seg[seg.length - 1].replaceFirst("\\.png$", ""));
                    type = out.length > 1 && out[0] == (byte) 0xFF && out[1] == (byte) 0xD8 ? "image/jpeg" : "image/png";
                } else {
                    Req q = new Req();
                    q.base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
                    form(ex.getRequestURI().getRawQuery(), q.p);
                    byte[] body = readAll(ex.getRequestBody());
                    String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                    if (ct.startsWith("multipart/")) multipart(ct, body, q);
                    else if (ct.contains("urlencoded")) form(new String(body, UTF_8), q.p);
                    Function<Req, Object> api = routes.get(key);
                    if (d.pages.containsKey(key)) {
                        type = "text/html; charset=utf-8";
                        out = ("<html><head><meta charset=\"utf-8\"></head><body>" + d.pages.get(key) + "</body></html>").getBytes(UTF_8);
                    } else if (api == null) {
                        code = 404;
                        out = gson.toJson(m("state", 0, "msg", "接口不存在")).getBytes(UTF_8);
                    } else {
                        Object res;
                        try {
                            Object data = api.apply(q);
                            res = m("state", 1, "msg", data instanceof String ? data : "", "data", data);
                        } catch (Refuse r) {
                            res = m("state", 0, "msg", r.getMessage());
                        }
                        out = gson.toJson(res).getBytes(UTF_8);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = 500;
                out = gson.toJson(m("state", 0, "msg", "服务器错误")).getBytes(UTF_8);
            }
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        try {
            for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) into.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** multipart/form-data: text parts become parameters, parts with a filename become files by field name. */
    private static void multipart(String contentType, byte[] body, Req q) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String all = new String(body, ISO_8859_1);
        for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
            int sep = part.indexOf("\r\n\r\n");
            if (sep < 0) continue;
            String head = part.substring(0, sep), content = part.substring(sep + 4, Math.max(sep + 4, part.length() - 2));
            String name = head.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) q.files.put(name, content.getBytes(ISO_8859_1));
            else q.p.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Uploaded bytes under their name, or a solid-colour placeholder PNG whose colour follows the name. */
    private byte[] image(String name) {
        return images.computeIfAbsent(name, n -> {
            BufferedImage bi = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((n.hashCode() & 0xFFFF) / 65535f, 0.45f, 0.9f);
            for (int y = 0; y < 120; y++) for (int x = 0; x < 160; x++) bi.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(bi, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    private String store(byte[] bytes) {
        String name = "upload_" + seq++;
        images.put(name, bytes);
        return name;
    }

    private static String img(Req q, String name) { return name.startsWith("http") ? name : q.base + "img/" + name + ".png"; }

    private static String link(Req q, String url) { return url.startsWith("http") ? url : q.base + url; }

    private static <T> List<T> page(Req q, String sizeKey, List<T> all) {
        int size = Math.max(1, q.i(sizeKey, 10)), from = (Math.max(1, q.i("page", 1)) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0, r = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != r) return Integer.compare(p, r);
        }
        return 0;
    }

    private static String money(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static volatile long shift;

    /** Test hook: moves the server's clock on, so paid orders go further along their timeline. */
    public static void passTime(long seconds) { shift += seconds; }

    private static long now() { return System.currentTimeMillis() / 1000 + shift; }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }
}
