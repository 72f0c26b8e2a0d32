package com.lz.activity.langfang.database.bean;

/**
 * An article comment page as the comment server sends it (JSON, read with Gson): {"data":{"list":[...]}}.
 */
public class Comment_All_Article {

    /**
     * This is the top-level DataBean of this package, not a nested class.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }
}
