/*
 * Binds the signin reply with Jackson. Only DATA is declared, so RESULT and DESC are dropped when
 * the shared mapper, which ignores unknown keys, is used. SERVER arrives as one "host:port"
 * string, which a caller must split before connecting.
 */
package com.ks.gopush.cli.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of signin: the comet node to connect to and the IM token.
 */
public class SigninBean {
    @JsonProperty("DATA")
    private SigninData DATA;

    public SigninData getDATA() {
        return DATA;
    }

    public void setDATA(SigninData DATA) {
        this.DATA = DATA;
    }

    /**
     * Static so that Jackson can create it without an enclosing SigninBean.
     */
    public static class SigninData {
        /**
         * comet节点 "host:port"
         */
        @JsonProperty("SERVER")
        private String SERVER;
        /**
         * 登录令牌
         */
        @JsonProperty("TOKEN")
        private String TOKEN;

        public String getSERVER() {
            return SERVER;
        }

        public void setSERVER(String SERVER) {
            this.SERVER = SERVER;
        }

        public String getTOKEN() {
            return TOKEN;
        }

        public void setTOKEN(String TOKEN) {
            this.TOKEN = TOKEN;
        }
    }
}
