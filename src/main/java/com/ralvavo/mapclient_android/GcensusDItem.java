/*
 * Plain holder whose strings default to empty, coordinates to null, and used to false.
 */
package com.ralvavo.mapclient_android;

public class GcensusDItem {
    public String DGrouped = "";
    public Double lpt_x;
    public Double lpt_y;
    public boolean used = false;
    public String theShowNum = "";
    public String rate = "";
}
