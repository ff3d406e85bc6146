package com.example.Bean;

import com.google.gson.Gson;

import org.xutils.http.annotation.HttpResponse;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

import java.lang.reflect.Type;

/**
 * Reply of the OSS sign request: status 200 puts the signature in msg, otherwise msg is the error.
 */
@HttpResponse(parser = SignInfo.JsonParser.class)
public class SignInfo {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /** Lets xUtils build this bean from the JSON reply. */
    public static class JsonParser implements ResponseParser<String> {
        @Override
        public void beforeRequest(UriRequest request) {
        }

        @Override
        public void afterRequest(UriRequest request) {
        }

        @Override
        public Object parse(Type resultType, Class<?> resultClass, String result) {
            return new Gson().fromJson(result, resultClass);
        }
    }
}
