/*
 * Carries a response: an int res and the String fields msg, toUserPhone and toUserName, each with
 * a getter only.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class ChatInfo implements Serializable {
    private int res;
    private String msg;
    private String toUserPhone;
    private String toUserName;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getToUserPhone() {
        return toUserPhone;
    }

    public String getToUserName() {
        return toUserName;
    }
}
