/*
 * Pair of a user and a name, set once by the constructor and only read after that.
 */
package com.solrinix.mypictest.bean;

public class HomeChengjiaoBean {
    private String user;
    private String name;

    public HomeChengjiaoBean(String user, String name) {
        this.user = user;
        this.name = name;
    }

    public String getUser() {
        return user;
    }

    public String getName() {
        return name;
    }
}
