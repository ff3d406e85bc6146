package com.example;

/**
 * EventBus event: a chat picture has been uploaded; imagePath is its address for the page.
 */
public class ChatImageEvent {
    private String imagePath;

    public ChatImageEvent(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return imagePath;
    }
}
