/*
 * Pairs an id with a title; unlike most classes here it has setters, so code can build or change
 * instances directly.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class PubTypeBean implements Serializable {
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
