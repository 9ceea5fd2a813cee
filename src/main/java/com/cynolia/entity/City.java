/*
 * Row type for an xUtils ORM table with an id key column and name and pinyin text columns.
 */
package com.cynolia.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/** A recently visited city, kept by cityselecter.CityDB in table "city" of latelycity.db. */
@Table(name = "city")
public class City {
    @Column(name = "id", isId = true)
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "pinyin")
    private String pinyin;

    /**
     * The ORM creates instances through this no-argument constructor when it reads rows.
     */
    public City() {
    }

    public City(String name, String pinyin) {
        // id is not set here and stays 0 on a new object.
        this.name = name;
        this.pinyin = pinyin;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

}
