/*
 * Holder for customer-service messages from news/feedbackList: each entry has the user's text,
 * time and avatar, plus a ReplyBean with the reply's text and avatar.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 客服留言 news/feedbackList
 */
public class WordsBean {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String msg_content;
        private String msg_time;
        private String head_pic;
        /**
         * One reply object per message, not a list of replies.
         */
        private ReplyBean reply;

        public String getMsg_content() {
            return msg_content;
        }

        public String getMsg_time() {
            return msg_time;
        }

        public String getHead_pic() {
            return head_pic;
        }

        public ReplyBean getReply() {
            return reply;
        }

        /**
         * A reply carries only its text and avatar, with no time field.
         */
        public static class ReplyBean {
            private String msg_content;
            private String head_pic;

            public String getMsg_content() {
                return msg_content;
            }

            public String getHead_pic() {
                return head_pic;
            }
        }
    }
}
