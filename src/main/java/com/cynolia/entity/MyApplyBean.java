package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyApplyBean implements Serializable {
    private int res;
    private String msg;
    private int count;
    private List<ApplyL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public List<ApplyL> getList() {
        return list;
    }

    public static class ApplyL implements Serializable {
        private String bmid;
        private String jid;
        private String stu_status;
        private String pic;
        private String title;
        private String city;
        private String ztai;

        public String getBmid() {
            return bmid;
        }

        public void setBmid(String bmid) {
            this.bmid = bmid;
        }

        public String getJid() {
            return jid;
        }

        public void setJid(String jid) {
            this.jid = jid;
        }

        public String getStu_status() {
            return stu_status;
        }

        public void setStu_status(String stu_status) {
            this.stu_status = stu_status;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getZtai() {
            return ztai;
        }

        public void setZtai(String ztai) {
            this.ztai = ztai;
        }
    }
}
