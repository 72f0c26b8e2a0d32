/*
 * Holds one page of the member's messages: each message is a comment on an article, with its
 * replies attached. ListBean and CommentsBean implement Parcelable so a single message can be
 * handed to another screen. The outer holder does not, so the whole page cannot be passed that
 * way. A ListBean writes its scalar fields and then its reply list through writeTypedList. Its
 * Parcel constructor reads them back in the same order, using CommentsBean.CREATOR to rebuild each
 * reply. If a field is added to either Parcel writer, the matching reader must change in step, or
 * every later field shifts.
 */
package com.lz.activity.langfang.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The data part of the member's message page: the message list.
 */
public class MessageDataBean {

    /**
     * Null when the page has no list. Nothing here replaces it with an empty list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One message: a comment on an article the member took part in, with its replies.
     */
    public static class ListBean implements Parcelable {

        /**
         * The id of this comment itself. commentId points to the top-level comment it sits under,
         * so for a top-level comment the two may match. Both are primitives, so missing values
         * read as 0.
         */
        private long id;  //评论ID
        private long commentId;  //所在一级评论ID
        /**
         * Together with infoTitle and infoDetailUrl, identifies the article the message belongs
         * to, so the message can open it without another lookup.
         */
        private String infoId;  //稿件ID
        private String infoTitle;  //稿件标题
        private String infoDetailUrl;  //稿件详情地址
        private String ownerUserId;  //评论者ID
        private String ownerUserName;  //评论者
        private String content;  //评论内容
        /**
         * The raw paging key, passed back as text and never parsed here.
         */
        private String auditTime;  //审核时间, 用于分页
        private List<CommentsBean> comments;  //回复

        /**
         * Declaring the Parcel constructor removes Java's implicit no-argument one. This explicit
         * one keeps no-argument creation possible, with every field left at its default.
         */
        public ListBean() {
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getCommentId() {
            return commentId;
        }

        public void setCommentId(long commentId) {
            this.commentId = commentId;
        }

        public String getInfoId() {
            return infoId;
        }

        public void setInfoId(String infoId) {
            this.infoId = infoId;
        }

        public String getInfoTitle() {
            return infoTitle;
        }

        public void setInfoTitle(String infoTitle) {
            this.infoTitle = infoTitle;
        }

        public String getInfoDetailUrl() {
            return infoDetailUrl;
        }

        public void setInfoDetailUrl(String infoDetailUrl) {
            this.infoDetailUrl = infoDetailUrl;
        }

        public String getOwnerUserId() {
            return ownerUserId;
        }

        public void setOwnerUserId(String ownerUserId) {
            this.ownerUserId = ownerUserId;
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

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the fields in declaration order; the Parcel constructor reads them back in the same
         * order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two longs first, then seven strings, then the reply list. The Parcel constructor
            // must read in exactly this sequence.
            dest.writeLong(id);
            dest.writeLong(commentId);
            dest.writeString(infoId);
            dest.writeString(infoTitle);
            dest.writeString(infoDetailUrl);
            dest.writeString(ownerUserId);
            dest.writeString(ownerUserName);
            dest.writeString(content);
            dest.writeString(auditTime);
            // writeTypedList writes a count and then each reply's own writeToParcel output. A null
            // list is written as a -1 count.
            dest.writeTypedList(comments);
        }

        protected ListBean(Parcel in) {
            id = in.readLong();
            commentId = in.readLong();
            infoId = in.readString();
            infoTitle = in.readString();
            infoDetailUrl = in.readString();
            ownerUserId = in.readString();
            ownerUserName = in.readString();
            content = in.readString();
            auditTime = in.readString();
            // createTypedArrayList returns null for a -1 count, so a null reply list stays null
            // after the round trip instead of becoming empty.
            comments = in.createTypedArrayList(CommentsBean.CREATOR);
        }

        /**
         * Android finds this field by reflection when it reads a ListBean, so its name and
         * modifiers must stay as they are.
         */
        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel source) {
                return new ListBean(source);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        /**
         * A reply under the message.
         */
        public static class CommentsBean implements Parcelable {

            private String ownerUserName;  //回复者
            private String content;  //回复内容

            /**
             * Needed for the same reason as ListBean's no-argument constructor: the Parcel
             * constructor would otherwise remove the default one.
             */
            public CommentsBean() {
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

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes the fields in declaration order; the Parcel constructor reads them back in the same
             * order.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Name first, then content. The Parcel constructor reads them in that order.
                dest.writeString(ownerUserName);
                dest.writeString(content);
            }

            protected CommentsBean(Parcel in) {
                ownerUserName = in.readString();
                content = in.readString();
            }

            /**
             * Also used directly by ListBean's Parcel constructor to rebuild each reply in its
             * list.
             */
            public static final Creator<CommentsBean> CREATOR = new Creator<CommentsBean>() {
                @Override
                public CommentsBean createFromParcel(Parcel source) {
                    return new CommentsBean(source);
                }

                @Override
                public CommentsBean[] newArray(int size) {
                    return new CommentsBean[size];
                }
            };
        }
    }
}
