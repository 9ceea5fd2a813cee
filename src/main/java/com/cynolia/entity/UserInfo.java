/*
 * Carries res, msg, the profile strings favicon, name, sex, age, phone, weight, height and
 * is_auth, a youshi list of AdvL entries and a life_pic list of PubPicBean.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserInfo implements Serializable {
    private int res;
    private String msg;
    private String favicon;
    private String name;
    private String sex;
    private String age;
    private String phone;
    private String weight;
    private String height;
    private String is_auth;
    /**
     * AdvL holds only a title, while SignPerBean keeps its youshi as PubTypeBean with id and
     * title, so the two lists are not interchangeable.
     */
    private List<AdvL> youshi = new ArrayList<>();
    /**
     * Both lists start empty, so an unset one reads as empty, not null.
     */
    private List<PubPicBean> life_pic = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getFavicon() {
        return favicon;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getAge() {
        return age;
    }

    public String getPhone() {
        return phone;
    }

    public String getWeight() {
        return weight;
    }

    public String getHeight() {
        return height;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public List<AdvL> getYoushi() {
        return youshi;
    }

    public List<PubPicBean> getLife_pic() {
        return life_pic;
    }

    public static class AdvL implements Serializable {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
