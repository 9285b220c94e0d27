/*
 * Gson target for the update check.
 */
package com.tortatix.yijie.bean;

/** Response of home/check_update: the newest version (constraint 1 = forced update). */
public class UpdateBean {
    private int state;
    private String msg;
    private DataBean data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /**
         * version is a string, so any ordering between versions has to be worked out by the
         * caller.
         */
        private String version;
        private String size;
        private String description;
        private String url;
        /**
         * Raw int; any value other than 1 is treated here like an optional update.
         */
        private int constraint;

        public String getVersion() { return version; }
        public String getSize() { return size; }
        public String getDescription() { return description; }
        public String getUrl() { return url; }
        public int getConstraint() { return constraint; }
    }
}
