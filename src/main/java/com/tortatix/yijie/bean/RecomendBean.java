/*
 * Gson target for the invite screen; data holds the text, the code and a nested list of invited
 * users.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of home/invitation_description: invite text, code and invited users. */
public class RecomendBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String description;
        private String invitation;
        /**
         * Null when the JSON has no list key; an empty array gives an empty list.
         */
        private List<ListBean> list;

        public String getDescription() { return description; }
        public String getInvitation() { return invitation; }
        public List<ListBean> getList() { return list; }

        /**
         * Each invited user has only a name and an avatar image.
         */
        public static class ListBean {
            private String name;
            private String headimg;

            public String getName() { return name; }
            public String getHeadimg() { return headimg; }
        }
    }
}
