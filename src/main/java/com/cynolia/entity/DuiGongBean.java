/*
 * Carries a response: an int res and four Strings, msg, nameAccount, publicAccount and
 * bankAccount, exposed through getters only.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class DuiGongBean implements Serializable {
    private int res;
    private String msg;
    private String nameAccount;
    private String publicAccount;
    /**
     * Account values are Strings, so leading zeros survive.
     */
    private String bankAccount;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getNameAccount() {
        return nameAccount;
    }

    public String getPublicAccount() {
        return publicAccount;
    }

    public String getBankAccount() {
        return bankAccount;
    }

}
