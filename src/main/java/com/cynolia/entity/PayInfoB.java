/*
 * Carries an int res, a String msg and a single String info, all readable only through getters.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class PayInfoB implements Serializable {
    private int res;
    private String msg;
    private String info;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getInfo() {
        return info;
    }

}
