/*
 * Holds the parsed category reply: a status, a message and a list of entries, each carrying one
 * category name in cate.
 */
package com.solrinix.mypictest.bean;

import java.util.List;

public class HomeCateBean {
    private String status;
    private String message;
    private List<DataBean> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String cate;

        public String getCate() {
            return cate;
        }
    }
}
