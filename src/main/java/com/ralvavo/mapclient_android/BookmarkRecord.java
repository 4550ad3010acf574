/*
 * Serializable record of one bookmarked or visited map item, with every field kept as a string and
 * defaulting to empty. The full constructor copies each argument into its field. The exception is
 * a null or empty id, which is replaced by a new id from MapClient_Setting.bookmark_gen_id.
 */
package com.ralvavo.mapclient_android;

import com.ralvavo.mapclient_android.map.MapClient_Setting;

import java.io.Serializable;

public class BookmarkRecord implements Serializable{
    /**
     * A fixed serial version keeps stored records compatible with this class for as long as its
     * fields stay the same.
     */
    private static final long serialVersionUID = 1L;

    public String x = "";
    public String y = "";
    public String z = "";
    public String city = "";
    public String id = "";
    public String name = "";
    public String ord = "";
    public String cat = "";
    public String cat_type = "";
    public String cat_adtype = "";

    public String BookmarkOrVisit = "";
    public String listtype = "";
    public String msg2b = "";
    public String cat_sub = "";

    public BookmarkRecord()
    {

    }

    public BookmarkRecord(String x, String y, String z, String city, String id, String name, String ord, String cat, String cat_type, String cat_adtype, String BookmarkOrVisit, String listtype, String msg2b, String cat_sub)
    {
        this.x = x;
        this.y = y;
        this.z = z;
        this.city = city;

        // Only the id is checked. Other null arguments are stored as null, replacing the empty
        // defaults.
        if(id!=null && id.equals("")!=true)
            this.id = id;
        else
            this.id = MapClient_Setting.bookmark_gen_id();

        this.name = name;
        this.ord = ord;
        this.cat = cat;
        this.cat_type = cat_type;
        this.cat_adtype = cat_adtype;
        this.BookmarkOrVisit = BookmarkOrVisit;
        this.listtype = listtype;
        this.msg2b = msg2b;
        this.cat_sub = cat_sub;
    }

    @Override
    public String toString() {
        // Lists every field as name='value' for logging. Null fields print as null.
        return "BookmarkRecord{" +
                "x='" + x + '\'' +
                ", y='" + y + '\'' +
                ", z='" + z + '\'' +
                ", city='" + city + '\'' +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", ord='" + ord + '\'' +
                ", cat='" + cat + '\'' +
                ", cat_type='" + cat_type + '\'' +
                ", cat_adtype='" + cat_adtype + '\'' +
                ", BookmarkOrVisit='" + BookmarkOrVisit + '\'' +
                ", listtype='" + listtype + '\'' +
                ", msg2b='" + msg2b + '\'' +
                ", cat_sub='" + cat_sub + '\'' +
                '}';
    }
}
