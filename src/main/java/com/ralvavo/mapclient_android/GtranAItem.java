/*
 * Binds an XML element named t to public fields with Simple XML, leaving any element that is
 * absent at its default: null for the Strings, false for used.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "t")
public class GtranAItem {

    @Element(required = false) public String reg_date;
    @Element(required = false) public String lpt_x;
    @Element(required = false) public String lpt_y;
    @Element(required = false) public String uprice;
    @Element(required = false) public String avguprice;
    @Element(required = false) public String int_garea;
    @Element(required = false) public String int_uprice;
    @Element(required = false) public String rft_narea;
    @Element(required = false) public String rft_odd;
    @Element(required = false) public String rft_uprice;
    @Element(required = false) public String rvd_narea;
    @Element(required = false) public String rvd_uprice;
    @Element(required = false) public String int_blgage;
    @Element(required = false) public String consider;
    @Element(required = false) public String pc_addr;
    @Element(required = false) public String name1c;
    @Element(required = false) public String name2c;
    @Element(required = false) public String elocation1;
    @Element(required = false) public String elocation2;
    @Element(required = false) public String elocation3;
    @Element(required = false) public String elocation4;
    @Element(required = false) public String cx_axis;
    @Element(required = false) public String cy_axis;
    @Element(required = false) public String tranCount;
    /**
     * The only non-String field. Simple parses its element text as a boolean, and the false
     * initializer stays in place when the element is missing, because reading starts from a newly
     * constructed object.
     */
    @Element(required = false) public boolean used = false;
    @Element(required = false) public String memorial;
    @Element(required = false) public String name3c;

    /**
     * Needed because declaring the two-argument constructor removes Java's implicit no-argument
     * one, which Simple XML uses to create instances while reading.
     */
    public GtranAItem() {

    }

    /**
     * Builds an item with only memorial and name3c set; every other field stays null and used
     * stays false.
     */
    public GtranAItem(String memorial, String name3c){
        this.memorial = memorial;
        this.name3c = name3c;
    }
}
