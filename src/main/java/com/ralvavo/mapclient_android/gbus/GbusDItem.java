/*
 * Plain holder, not XML-mapped: DGrouped starts empty, lpt_x and lpt_y null, used false.
 */
package com.ralvavo.mapclient_android.gbus;

public class GbusDItem {
  public String DGrouped = "";  
  public Double lpt_x;
  public Double lpt_y;
  public boolean used = false;  
}
