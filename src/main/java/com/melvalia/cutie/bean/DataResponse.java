/*
 * Holds the top-level fields of a response: status and result flags, a numeric code, text for
 * organization, action, application, uri and description, an int timestamp and an untyped entities
 * payload. The setters come first and the getters after, and each is a direct field write or read.
 */
package com.melvalia.cutie.bean;

public class DataResponse {
    private boolean status;
    /**
     * Typed as Object, so any value fits here, and a reader must test and cast it before use. It
     * reads null until it is set.
     */
    private Object entities;
    private int code;
    private boolean result;
    private String organization;
    private String action;
    /**
     * An int, so it holds whole numbers only within the 32-bit signed range.
     */
    private int timestamp;
    private String application;
    private String uri;
    private String description;

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setEntities(Object entities) {
        this.entities = entities;
    }

    public void setCode(int code) {
        this.code = code;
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

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isStatus() {
        return status;
    }

    public Object getEntities() {
        return entities;
    }

    public int getCode() {
        return code;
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

    public String getDescription() {
        return description;
    }
}
