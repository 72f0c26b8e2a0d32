package com.lz.activity.langfang.database.bean;

/**
 * The answer to a posted comment (JSON, read with Gson): {"data":{"resultCode":0,"resultMsg":"..."}}.
 */
public class CommentReturn {

    /**
     * Stays null when the answer has no "data" object.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The result part; resultCode 0 means the comment was saved.
     */
    public static class DataBean {

        /**
         * A primitive int: Gson leaves 0 when the key is absent, and that reads the same as a
         * saved comment.
         */
        private int resultCode;
        private String resultMsg;

        public int getResultCode() {
            return resultCode;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }
    }
}
