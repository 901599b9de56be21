/*
 * Holds a list response: an st code and a list of InfoBean entries. Each entry describes one
 * machine with its number, rooms, state, user count, doll name, image and cost, display order,
 * host and port values. The outer getter hands out the stored list itself, so a caller that
 * iterates or changes it works on the same list the response holds.
 */
package com.melvalia.cutie.bean;

import java.util.List;

public class DataWaWaMechlistReponse {
    private int st;
    /**
     * Null until setInfo is called, and a caller must tell that apart from an empty list before
     * iterating.
     */
    private List<InfoBean> info;

    public int getSt() {
        return st;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public List<InfoBean> getInfo() {
        return info;
    }

    /**
     * Stores the caller's list reference as is, so later changes to that list show through
     * getInfo.
     */
    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * Static nested, so entries can be created and filled without an outer response object.
     */
    public static class InfoBean {
        /**
         * The leading underscore is part of the field name, and its accessors are get_id and
         * set_id.
         */
        private String _id;
        private String machine_no;
        private String video_room;
        private String chat_room;
        /**
         * machine_st, user_sum, timeout, doll_cost, disp_ord, admin_st and last_update_time are
         * plain ints that read 0 when never set, so a 0 cannot be told apart from a missing value.
         */
        private int machine_st;
        private int user_sum;
        private String user_id;
        private int timeout;
        private String doll_name;
        private String doll_img;
        private int doll_cost;
        private int disp_ord;
        private int admin_st;
        private int last_update_time;
        private String client_host;

        public String getClient_host() {
            return client_host;
        }

        public void setClient_host(String client_host) {
            this.client_host = client_host;
        }

        /**
         * These three fields are declared after the client_host accessors. Where a field is placed
         * has no effect on Java behavior.
         */
        private int ws_port;
        private int stream_port;
        /**
         * Kept as a plain string and returned unchanged by getStream_secret.
         */
        private String stream_secret;

        public int getWs_port() {
            return ws_port;
        }

        public void setWs_port(int ws_port) {
            this.ws_port = ws_port;
        }

        public int getStream_port() {
            return stream_port;
        }

        public void setStream_port(int stream_port) {
            this.stream_port = stream_port;
        }

        public String getStream_secret() {
            return stream_secret;
        }

        public void setStream_secret(String stream_secret) {
            this.stream_secret = stream_secret;
        }

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getMachine_no() {
            return machine_no;
        }

        public void setMachine_no(String machine_no) {
            this.machine_no = machine_no;
        }

        public String getVideo_room() {
            return video_room;
        }

        public void setVideo_room(String video_room) {
            this.video_room = video_room;
        }

        public String getChat_room() {
            return chat_room;
        }

        public void setChat_room(String chat_room) {
            this.chat_room = chat_room;
        }

        public int getMachine_st() {
            return machine_st;
        }

        public void setMachine_st(int machine_st) {
            this.machine_st = machine_st;
        }

        public int getUser_sum() {
            return user_sum;
        }

        public void setUser_sum(int user_sum) {
            this.user_sum = user_sum;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }

        public String getDoll_name() {
            return doll_name;
        }

        public void setDoll_name(String doll_name) {
            this.doll_name = doll_name;
        }

        public String getDoll_img() {
            return doll_img;
        }

        public void setDoll_img(String doll_img) {
            this.doll_img = doll_img;
        }

        public int getDoll_cost() {
            return doll_cost;
        }

        public void setDoll_cost(int doll_cost) {
            this.doll_cost = doll_cost;
        }

        public int getDisp_ord() {
            return disp_ord;
        }

        public void setDisp_ord(int disp_ord) {
            this.disp_ord = disp_ord;
        }

        public int getAdmin_st() {
            return admin_st;
        }

        public void setAdmin_st(int admin_st) {
            this.admin_st = admin_st;
        }

        public int getLast_update_time() {
            return last_update_time;
        }

        public void setLast_update_time(int last_update_time) {
            this.last_update_time = last_update_time;
        }
    }
}
