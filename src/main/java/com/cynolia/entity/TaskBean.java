/*
 * Carries res, msg, the ints count and is_wanshan, and a joblist of TaskL rows with id, pic,
 * title, city and price.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskBean implements Serializable {
    private int res;
    private String msg;
    /**
     * Both ints read 0 when no value sets them; count is kept apart from joblist and is not
     * derived from its size.
     */
    private int count;
    private int is_wanshan;
    /**
     * Empty by default, so an unset joblist reads as empty.
     */
    private List<TaskL> joblist = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public int getIs_wanshan() {
        return is_wanshan;
    }

    public List<TaskL> getJoblist() {
        return joblist;
    }

    public static class TaskL implements Serializable {
        private String id;
        private String pic;
        private String title;
        private String city;
        private String price;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getCity() {
            return city;
        }

        public String getPrice() {
            return price;
        }
    }
}
