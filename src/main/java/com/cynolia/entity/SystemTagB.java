/*
 * Carries res, msg and a list of TagL rows with id and title.
 */
package com.cynolia.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SystemTagB implements Serializable {
    private int res;
    private String msg;
    private List<TagL> list = new ArrayList<>();

    public int getRes() {
        return res;
    }

    public String getMsg() {
        return msg;
    }

    public List<TagL> getList() {
        return list;
    }

    /**
     * Unlike most nested row classes here, TagL has setters, so code can build or edit tags after
     * they arrive.
     */
    public static class TagL implements Serializable {
        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
