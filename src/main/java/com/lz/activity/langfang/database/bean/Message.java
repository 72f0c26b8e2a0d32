package com.lz.activity.langfang.database.bean;

/**
 * The member's message page as the comment server sends it (JSON, read with Gson): {"data":{"list":[...]}}.
 */
public class Message {

    /**
     * Uses MessageDataBean, not DataBean, because its items carry article fields and can be
     * parceled.
     */
    private MessageDataBean data;

    public MessageDataBean getData() {
        return data;
    }

    public void setData(MessageDataBean data) {
        this.data = data;
    }
}
