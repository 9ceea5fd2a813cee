/*
 * Models a reply carrying an int result code, a message and a list of job rows, each row holding
 * job name, time added, job id and company name as strings. Both the outer class and the nested
 * row class are Serializable, so the whole object can be serialized.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.List;

public class WRecOneB implements Serializable {
    private int res;
    private String msg;
    /**
     * Null until setJob is called; getJob returns this same list, so changes through it show in
     * the object.
     */
    private List<WorkRL> job;

    public int getRes() {
        return res;
    }

    public void setRes(int res) {
        this.res = res;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<WorkRL> getJob() {
        return job;
    }

    public void setJob(List<WorkRL> job) {
        this.job = job;
    }

    /**
     * Serializing the outer object also needs the List implementation held in job to be
     * serializable.
     */
    public static class WorkRL implements Serializable{
        private String jobNname;
        private String addtime;
        private String jid;
        private String company_name;

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getAddtime() {
            return addtime;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getJobNname() {
            return jobNname;
        }

        public void setJobNname(String jobNname) {
            this.jobNname = jobNname;
        }
    }
}
