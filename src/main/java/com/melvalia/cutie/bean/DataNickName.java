/*
 * Wraps one username string.
 */
package com.melvalia.cutie.bean;

public class DataNickName {
    private String username;

    public DataNickName(String username) {
        this.username = username;
    }

    /**
     * The no-argument form leaves username null until setUsername is called.
     */
    public DataNickName() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
