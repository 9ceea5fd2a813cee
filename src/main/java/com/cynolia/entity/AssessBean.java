/*
 * Carries a response with an int count, a float avg_star, a list of TagL title/num pairs and a
 * list of AssL entries. Each AssL carries a name, content, addtime and favicon, plus its own
 * PubPicBean list.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessBean implements Serializable {
    private int res;
    private String msg;
    private int count;
    private float avg_star;
    /**
     * Both lists start empty, so their getters give an empty list, not null, unless the fields are
     * replaced.
     */
    private List<TagL> tag = new ArrayList<>();
    private List<AssL> pingjia = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public int getCount() {
        return count;
    }

    public float getAvg_star() {
        return avg_star;
    }

    public List<TagL> getTag() {
        return tag;
    }

    public List<AssL> getPingjia() {
        return pingjia;
    }

    public static class TagL implements Serializable {
        private String title;
        private String num;

        public String getTitle() {
            return title;
        }

        public String getNum() {
            return num;
        }
    }

    /**
     * Serializable so the outer object can be serialized along with its list. Its pic list also
     * needs PubPicBean to be serializable for that to succeed.
     */
    public static class AssL implements Serializable {
        private String name;
        private String content;
        private String addtime;
        private String favicon;
        private List<PubPicBean> pic = new ArrayList<>();

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getFavicon() {
            return favicon;
        }

        public List<PubPicBean> getPic() {
            return pic;
        }
    }
}
