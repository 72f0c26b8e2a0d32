package com.lz.activity.langfang.database.bean;

/**
 * The comment count of an article (JSON, read with Gson): {"data":{"totalNum":3}}.
 */
public class CommentCount {

    /**
     * Stays null when the JSON has no "data" object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The count part.
     */
    public static class DataBean {

        /**
         * Gson leaves 0 when totalNum is absent.
         */
        private int totalNum;  //评论总数

        public int getTotalNum() {
            return totalNum;
        }

        public void setTotalNum(int totalNum) {
            this.totalNum = totalNum;
        }
    }
}
