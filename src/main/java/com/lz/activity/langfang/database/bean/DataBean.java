/*
 * Holds one page of article comments as decoded from the comment server's data object: a list of
 * top-level comments, each carrying its own list of replies. There is only storage with getters
 * and setters, and no field gets a default. When the payload leaves out list or comments, they
 * stay null, so callers must check before iterating.
 */
package com.lz.activity.langfang.database.bean;

import java.util.List;

/**
 * The data part of an article comment page: the comment list.
 */
public class DataBean {

    /**
     * Null when the page carries no list. An empty page gives an empty list only if the server
     * sends one.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One comment with its replies.
     */
    public static class ListBean {

        /**
         * A primitive, so a missing id reads as 0 rather than null.
         */
        private long id;  //评论ID
        private String ownerUserName;  //评论者
        private String content;  //评论内容
        /**
         * Kept as the raw string. The next page request takes it from the last comment, and
         * nothing here parses it.
         */
        private String auditTime;  //审核时间, 用于分页
        /**
         * Replies are one level deep: CommentsBean holds no list of its own.
         */
        private List<CommentsBean> comments;  //回复

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getOwnerUserName() {
            return ownerUserName;
        }

        public void setOwnerUserName(String ownerUserName) {
            this.ownerUserName = ownerUserName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public void setAuditTime(String auditTime) {
            this.auditTime = auditTime;
        }

        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * A reply under a comment.
         */
        public static class CommentsBean {

            private String ownerUserName;  //回复者
            private String content;  //回复内容

            public String getOwnerUserName() {
                return ownerUserName;
            }

            public void setOwnerUserName(String ownerUserName) {
                this.ownerUserName = ownerUserName;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
