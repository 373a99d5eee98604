/*
 * Holder for user/userInfo, where data.user_info is a UserInfoBean with user id, mobile, nickname
 * and avatar. HousekeeperApplication keeps one UserInfoBean in a static field as the current user.
 * It replaces that object with an empty one at start and on logout.
 */
package com.calrotra.bean;

/**
 * 用户信息 user/userInfo; UserInfoBean 也是登录后保存的当前用户
 */
public class UserInfo {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private UserInfoBean user_info;

        public UserInfoBean getUser_info() {
            return user_info;
        }

        /**
         * Only userid and mobile have setters, so only those two can be filled in locally.
         * Nickname and avatar come only from a parsed response.
         */
        public static class UserInfoBean {
            private String userid;
            private String mobile;
            private String nickname;
            private String head_pic;

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHead_pic() {
                return head_pic;
            }
        }
    }
}
