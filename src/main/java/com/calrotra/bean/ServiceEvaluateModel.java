/*
 * One service comment from goods/goodsInfo type 2: author name and avatar, time, text, a rating
 * string, attached image addresses and a list of replies. ComboEvaluateModel extends it unchanged,
 * and ReplyMessage uses ParentIdBean for its replies.
 */
package com.calrotra.bean;

import java.util.List;

/**
 * 服务评论 goods/goodsInfo type 2 的 data.data[]
 */
public class ServiceEvaluateModel {
    private String username;
    private String head_pic;
    private String add_time;
    private String content;
    /**
     * A string here, while ReplyMessage keeps the rating as an int.
     */
    private String goods_rank;
    private List<String> img;
    private List<ParentIdBean> parent_id;//客服回复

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

    public String getGoods_rank() {
        return goods_rank;
    }

    public List<String> getImg() {
        return img;
    }

    public List<ParentIdBean> getParent_id() {
        return parent_id;
    }

    /**
     * One reply, holding only the replier's name and the text.
     */
    public static class ParentIdBean {
        private String username;
        private String content;

        public String getUsername() {
            return username;
        }

        public String getContent() {
            return content;
        }
    }
}
