// Stand-in for the shop server (cannot be had): its data model, read by Gson from stubs/server-data.json and kept in memory.
package com.tortatix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Seed data and live state of {@link ShopServer}; field names follow the data file and the app's JSON. */
class ShopData {
    int radius_km;
    Map<String, Integer> timeline;
    Map<String, String> wxpay, pages;
    JsonObject update, ad;
    JsonArray banners_above, banners_under, categories;
    Map<String, List<City>> cities;
    String invitation_description;
    List<Shop> shops;
    List<Evaluation> evaluations;
    List<Courier> couriers;
    List<Coupon> coupons;
    List<Message> messages;
    List<User> users;
    transient List<Order> orders = new ArrayList<>();

    static class City { String name, capital; }

    static class Shop {
        int seller_id, business, cate_id, flag, brand, advance, advance_receive;
        String name, label, express_time, present, phone, address, notice, introduction;
        double min_express_charge, express_charge, lat, lng, per_capita, new_user_reduction;
        List<Rule> money_off;
        List<Cate> categories;
    }

    static class Rule { double full, minus; }

    static class Cate { int cate_id; String title; List<Goods> goods; }

    static class Goods {
        int goods_id, month_sale;
        String title, service;
        double price, original_price, box_charge;
    }

    static class Evaluation {
        int seller_id;
        String name, headimg, text, image1 = "", image2 = "";
        double star;
        long ago, time;
    }

    static class Courier { int express_id; String name, phone; double lat, lng; }

    static class Coupon {
        int red_id, days;
        double minus, full;
        String seller_id, description;
        long end_time;
        boolean used;
    }

    static class Message { int type; String title, content; long ago, time; }

    static class Address {
        int address_id, def;
        String name, phone, sex, label, lat, lng, address_title, address_content, address_detail;
    }

    static class User {
        int id;
        String phone, name, headimg, token, uid, invited_by;
        List<Address> addresses = new ArrayList<>();
        List<OrderSeed> orders;
        transient List<Coupon> redPackets = new ArrayList<>();
        transient List<Message> inbox = new ArrayList<>();
        transient Set<Integer> favourites = new LinkedHashSet<>();
        transient Map<Integer, Map<Integer, Integer>> carts = new LinkedHashMap<>();
    }

    static class OrderSeed { int seller_id, status, express_id; Map<Integer, Integer> goods; String payment, remark; long ago; }

    static class Item { int goods_id, number; String title, price; }

    static class Order {
        String order_id, remark = "", payment = "", name, phone, address, lat, lng;
        User user;
        Shop shop;
        Coupon red;
        List<Item> goods = new ArrayList<>();
        double total, box, express, newUser, moneyOff, redPacket, last;
        int status = 1, express_id;
        long time, paidAt;
        boolean sellerRated, expressRated;
    }
}
