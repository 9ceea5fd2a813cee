/*
 * Carries a response: res, msg, default_phone, default_name and a list of ManL entries, each with
 * an id, phone, name and is_default string.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManageAccB implements Serializable {
    private int res;
    private String msg;
    private String default_phone;
    private String default_name;
    /**
     * Starts empty, so getList never yields null unless the field is replaced.
     */
    private List<ManL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public String getDefault_phone() {
        return default_phone;
    }

    public String getDefault_name() {
        return default_name;
    }

    public List<ManL> getList() {
        return list;
    }

    public static class ManL implements Serializable {
        private String id;
        private String phone;
        private String name;
        /**
         * A String, not a boolean, so callers test its text. Nothing here ties it to the outer
         * default_phone or default_name.
         */
        private String is_default;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getName() {
            return name;
        }

        public String getIs_default() {
            return is_default;
        }
    }
}
