/*
 * Gson target for the message list; time is a string, not a number.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of oneself/message_list: the user's messages (time in seconds). */
public class MessageBean {
    private int state;
    private String msg;
    private List<DataBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String title;
        private String content;
        /**
         * MessageActivity parses it as a double and multiplies it by 1000 to get milliseconds.
         */
        private String time;

        public String getTitle() { return title; }
        public String getContent() { return content; }
        public String getTime() { return time; }
    }
}
