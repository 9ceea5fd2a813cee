/*
 * Carries res and msg and five strings, number, totalprice, balance, shuilv and duigong. Those
 * five have setters, so code can fill or change them directly, while res and msg stay read-only.
 * Every amount is a string and must be parsed before any arithmetic.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class TaskOrderB implements Serializable {
    private int res;
    private String msg;
    private String number;
    private String totalprice;
    private String balance;
    private String shuilv;
    private String duigong;

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getShuilv() {
        return shuilv;
    }

    public void setShuilv(String shuilv) {
        this.shuilv = shuilv;
    }

    public String getDuigong() {
        return duigong;
    }

    public void setDuigong(String duigong) {
        this.duigong = duigong;
    }
}
