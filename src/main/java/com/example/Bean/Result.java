package com.example.Bean;

/**
 * Server reply envelope {"status": …, "data": …}.
 */
public class Result<T> {

    private int status;
    private T data;

    public int getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
