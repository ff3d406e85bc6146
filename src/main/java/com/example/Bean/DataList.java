/*
 * Neither field has a setter or a constructor, so only reflection-based JSON parsing fills status
 * and data.
 */
package com.example.Bean;

import java.util.List;

/**
 * 功能点名称接口的返回数据
 */
public class DataList {

    private int status;
    private List<MenuListBean> data;

    public int getStatus() {
        return status;
    }

    public List<MenuListBean> getData() {
        return data;
    }
}
