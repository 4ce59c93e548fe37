/*
 * Holds the parsed games reply: status and message strings plus a list of games, each with a name,
 * an icon and a url. After parsing, only a game's name can be changed, through setName.
 */
package com.solrinix.mypictest.bean;

import java.util.List;

public class HomeGamesBean {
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
        private String name;
        private String icon;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public String getUrl() {
            return url;
        }
    }
}
