/*
 * Carries res, msg, an int count and a joblist of TaskML rows, each with id, job_status, pic,
 * title and city; unlike TaskBean's rows they carry job_status and no price.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskMBean implements Serializable {
    private int res;
    private String msg;
    private int count;
    /**
     * Empty by default; count is a separate field and is not taken from this list's size.
     */
    private List<TaskML> joblist = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public List<TaskML> getJoblist() {
        return joblist;
    }

    public static class TaskML implements Serializable {
        private String id;
        private String job_status;
        private String pic;
        private String title;
        private String city;

        public String getId() {
            return id;
        }

        public String getJob_status() {
            return job_status;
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
    }
}
