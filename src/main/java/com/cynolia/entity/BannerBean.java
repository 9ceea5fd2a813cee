/*
 * Carries a response with res, msg and a list of BannerL entries, each holding a pic, type and url
 * string, all read through getters.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BannerBean implements Serializable {
    private int res;
    private String msg;
    /**
     * Starts empty, so getBanner returns a list rather than null unless the field is replaced.
     */
    private List<BannerL> banner = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<BannerL> getBanner() {
        return banner;
    }

    public static class BannerL implements Serializable {
        private String pic;
        private String type;
        private String url;

        public String getPic() {
            return pic;
        }

        public String getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
