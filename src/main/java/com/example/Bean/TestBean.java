/*
 * Read-only after parsing: the five fields have getters and no setters, so only reflection-based
 * JSON parsing fills them.
 */
package com.example.Bean;

/**
 * One splash ad entry of the ad configuration.
 */
public class TestBean {

    private String clientType;
    private String url;
    private int enabled;
    private String link;
    private int stayDuration;

    public String getClientType() {
        return clientType;
    }

    public String getUrl() {
        return url;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getLink() {
        return link;
    }

    public int getStayDuration() {
        return stayDuration;
    }

    /**
     * Prints all five fields without quotes, so a null string shows as the word null.
     */
    @Override
    public String toString() {
        return "TestBean{clientType=" + clientType + ", url=" + url + ", enabled=" + enabled
                + ", link=" + link + ", stayDuration=" + stayDuration + "}";
    }
}
