package com.example;

/**
 * EventBus message: type tells what happened; data and duration carry an upload result.
 */
public class MessageEvent {

    private int type;
    private String data;
    private int duration;

    public MessageEvent(int type) {
        this.type = type;
    }

    public MessageEvent(int type, String data, int duration) {
        this.type = type;
        this.data = data;
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    public int getDuration() {
        return duration;
    }
}
