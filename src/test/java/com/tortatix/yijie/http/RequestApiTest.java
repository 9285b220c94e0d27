/*
 * Checks how RequestApi reports to a MyCallBack. A server refusal arrives as onFail with the
 * server's message, and list data arrives as onSuccessList. An HTTP 500 becomes GET_DATE_FAIL and
 * an unreachable host becomes NET_FAIL. Each call gets its own code so the reply shows which
 * request answered, and the calls run one at a time because every reply lands in one shared
 * buffer.
 */
package com.tortatix.yijie.http;

import com.sun.net.httpserver.HttpServer;
import com.tortatix.yijie.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestApiTest {
    /**
     * Holds one reply as text; answer() empties it after each call.
     */
    private final StringBuilder got = new StringBuilder();
    private final MyCallBack callBack = new MyCallBack() {
        @Override
        public void onFail(int code, String msg) {
            got.append("fail ").append(code).append(' ').append(msg);
        }

        @Override
        public void onSuccess(int code, Object data) {
            got.append("one ").append(code);
        }

        @Override
        public void onSuccessList(int code, List list) {
            // Only whether the list is non-empty is recorded, so the expected text does not depend
            // on the server's data.
            got.append("list ").append(code).append(' ').append(!list.isEmpty());
        }
    };

    private String answer() {
        // The test fails if no callback fires within 10 s.
        assertTrue(AppHost.idleUntil(() -> got.length() > 0, 10000));
        String s = got.toString();
        got.setLength(0);
        return s;
    }

    @Test
    public void refusalHttpErrorNoServerAndLists() throws Exception {
        String host = AppHost.startServer();
        RequestApi.updateApp(1, "user", "9.9.9", callBack);
        assertEquals("fail 1 已是最新版本", answer());
        RequestApi.getCityList(2, callBack);
        assertEquals("list 2 true", answer());
        RequestApi.getPayCallBack(3, "no-such-order", "wxpay", callBack);
        assertEquals("fail 3 订单不存在", answer());
        RequestApi.getWXPayInfo(6, "no-such-order", callBack);
        assertEquals("fail 6 订单不存在", answer());
        // An empty token is refused as not logged in.
        RequestApi.getSettleOrder(7, "", "1", "", "", "", callBack);
        assertEquals("fail 7 请先登录", answer());
        RequestApi.getShopDetail(8, "", "0", "", "", callBack);
        assertEquals("fail 8 商家不存在", answer());
        RequestApi.getEvaluationList(9, "0", callBack);
        assertEquals("fail 9 商家不存在", answer());

        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            // Every request to this server gets status 500 with no body, since -1 means no
            // response body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        broken.start();
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Binding port 0 and then closing the socket leaves a free port that nothing listens
            // on, so connections to it are refused.
            closed = socket.getLocalPort();
        }
        try {
            // The host is switched through the same property that startServer sets.
            System.setProperty("yijie.host", "http://127.0.0.1:" + broken.getAddress().getPort() + "/");
            RequestApi.getCityList(4, callBack);
            assertEquals("fail 4 " + RequestApi.GET_DATE_FAIL, answer());
            System.setProperty("yijie.host", "http://127.0.0.1:" + closed + "/");
            RequestApi.getCityList(5, callBack);
            assertEquals("fail 5 " + RequestApi.NET_FAIL, answer());
            RequestApi.getUserInfo(10, "t", callBack);
            assertEquals("fail 10 " + RequestApi.NET_FAIL, answer());
            RequestApi.getWXPayInfo(11, "1", callBack);
            assertEquals("fail 11 " + RequestApi.NET_FAIL, answer());
            RequestApi.getCollectList(12, "t", "0", "0", callBack);
            assertEquals("fail 12 " + RequestApi.NET_FAIL, answer());
            RequestApi.getDiscountList(13, "t", callBack);
            assertEquals("fail 13 " + RequestApi.NET_FAIL, answer());
            RequestApi.updateApp(14, "user", "1.0.0", callBack);
            assertEquals("fail 14 " + RequestApi.NET_FAIL, answer());
        } finally {
            // Done in finally, so later tests in this JVM reach the shop server again even after
            // an assertion fails here.
            broken.stop(0);
            System.setProperty("yijie.host", host);
        }
    }
}
