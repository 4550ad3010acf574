/*
 * Holds two Double values, a used flag and two empty-initialized strings.
 */
package com.ralvavo.mapclient_android;

public class GtranDItem {

    public Double lpt_x;
    public Double lpt_y;
    public boolean used = false;
    public String DGrouped = "";
    public String averagePrice = "";
}
