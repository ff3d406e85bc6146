package com.example.Bean;

/**
 * A recorded answer: file path, length in ms and the length shown in the list.
 */
public class AudioBean {

    private String path;
    private String audioLenInList;
    private long length;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getAudioLenInList() {
        return audioLenInList;
    }

    public void setAudioLenInList(String audioLenInList) {
        this.audioLenInList = audioLenInList;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }
}
