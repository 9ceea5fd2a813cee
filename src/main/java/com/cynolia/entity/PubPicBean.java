/*
 * Pairs a picture id with a pic string; several classes here reuse it in their lists.
 */
package com.cynolia.entity;

import java.io.Serializable;

public class PubPicBean implements Serializable {
    private String id;
    private String pic;

    public String getId() {
        return id;
    }

    public String getPic() {
        return pic;
    }

}
