/*
 * Holder for one comment with its replies from news/commentMessage. data gives the goods name,
 * remark and image, plus a CommentBean with author, avatar, time, text, rating, attached images
 * and replies. Replies use ServiceEvaluateModel.ParentIdBean, so they have the same shape as
 * replies in the service comment list.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 评论回复详情 news/commentMessage
 */
public class ReplyMessage {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goods_name;
        private String goods_remark;
        private String original_img;
        private CommentBean comment;

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_remark() {
            return goods_remark;
        }

        public String getOriginal_img() {
            return original_img;
        }

        public CommentBean getComment() {
            return comment;
        }

        /**
         * Matches the fields of ServiceEvaluateModel, except goods_rank, which is an int here and
         * a string there; code that handles both kinds of comment must convert it.
         */
        public static class CommentBean {
            private String username;
            private String head_pic;
            private String add_time;
            private String content;
            private int goods_rank;
            private List<String> img;
            /**
             * Same reply type as ServiceEvaluateModel.parent_id: each reply is a username and its
             * text.
             */
            private List<ServiceEvaluateModel.ParentIdBean> parent_id;

            public String getUsername() {
                return username;
            }

            public String getHead_pic() {
                return head_pic;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getContent() {
                return content;
            }

            public int getGoods_rank() {
                return goods_rank;
            }

            public List<String> getImg() {
                return img;
            }

            public List<ServiceEvaluateModel.ParentIdBean> getParent_id() {
                return parent_id;
            }
        }
    }
}
