/*
 * Carries a response with two lists of the same InteL type, jobtype and city. Each entry holds an
 * id, a title and an is_check string.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JobInteBean implements Serializable {
    private int res;
    private String msg;
    private List<InteL> jobtype = new ArrayList<>();
    private List<InteL> city = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<InteL> getJobtype() {
        return jobtype;
    }

    public List<InteL> getCity() {
        return city;
    }

    public static class InteL implements Serializable {
        private String id;
        private String title;
        /**
         * is_check is a String, so callers compare text, not a boolean.
         */
        private String is_check;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getIs_check() {
            return is_check;
        }
    }
}
