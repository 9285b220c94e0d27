/*
 * Gson target for a shop's reviews; every review field is a string, including the star rating.
 */
package com.tortatix.yijie.bean;

import java.util.List;

/** Response of seller/get_evaluate_list: a shop's reviews. */
public class EvaluationBean {
    private int state;
    private String msg;
    private List<DataBean> data;

    public int getState() { return state; }
    public String getMsg() { return msg; }
    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private String name;
        private String headimg;
        /**
         * Needs parsing before it can be used as a number.
         */
        private String star;
        private String text;
        private String time;
        /**
         * Two fixed image slots; either one is null when the JSON omits it.
         */
        private String image1;
        private String image2;

        public String getName() { return name; }
        public String getHeadimg() { return headimg; }
        public String getStar() { return star; }
        public String getText() { return text; }
        public String getTime() { return time; }
        public String getImage1() { return image1; }
        public String getImage2() { return image2; }
    }
}
