/*
 * Holds a sign-in response: the shared top-level fields plus an EntitiesBean that carries the
 * user's uid, token, username, avatar and daily sign-in values. A caller reaches the user data by
 * calling getEntities and then the bean's getters, so it must first check the entities field for
 * null.
 */
package com.melvalia.cutie.bean;

/**
 * Same top-level fields as DataResponse, but entities is typed as EntitiesBean and description
 * as Object.
 */
public class DataResponseLogin {
    private boolean status;
    /**
     * Reads null until setEntities is called. getEntities returns this same reference, so changes
     * made through it show here.
     */
    private EntitiesBean entities;
    private int code;
    /**
     * Object rather than String, so a caller must check its runtime type before treating it as
     * text.
     */
    private Object description;
    private boolean result;
    private String organization;
    private String action;
    private int timestamp;
    private String application;
    private String uri;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setEntities(EntitiesBean entities) {
        this.entities = entities;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    public void setApplication(String application) {
        this.application = application;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isStatus() {
        return status;
    }

    public EntitiesBean getEntities() {
        return entities;
    }

    public int getCode() {
        return code;
    }

    public Object getDescription() {
        return description;
    }

    public boolean isResult() {
        return result;
    }

    public String getOrganization() {
        return organization;
    }

    public String getAction() {
        return action;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public String getApplication() {
        return application;
    }

    public String getUri() {
        return uri;
    }

    /**
     * Static, so an EntitiesBean can be built and filled on its own, without an outer
     * DataResponseLogin.
     */
    public static class EntitiesBean {
        /**
         * daily_login_score, uid and isoweekday default to 0, and the two flags default to false,
         * when they are never set.
         */
        private int daily_login_score;
        private int uid;
        private boolean daily_login_for_first;
        private String token;
        private String avatar;
        private String username;
        /**
         * setIsoweekday stores any int, with no range check.
         */
        private int isoweekday;
        /** true on the user's first sign-in, when the account was made */
        private boolean first_reg;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setDaily_login_score(int daily_login_score) {
            this.daily_login_score = daily_login_score;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setIsoweekday(int isoweekday) {
            this.isoweekday = isoweekday;
        }

        public void setDaily_login_for_first(boolean daily_login_for_first) {
            this.daily_login_for_first = daily_login_for_first;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getToken() {
            return token;
        }

        public int getDaily_login_score() {
            return daily_login_score;
        }

        public int getUid() {
            return uid;
        }

        public int getIsoweekday() {
            return isoweekday;
        }

        public boolean isDaily_login_for_first() {
            return daily_login_for_first;
        }

        /**
         * first_reg has this getter but no setter, so code outside the class cannot assign it
         * through a method. On an instance built with new, it stays false.
         */
        public boolean isFirst_reg() {
            return first_reg;
        }
    }
}
