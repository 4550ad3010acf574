/*
 * Plain holder, not XML-mapped: DGrouped starts empty, lpt_x and lpt_y null, the int counter 0.
 */
package com.ralvavo.mapclient_android.gi;

public class GiDItem {
  public String DGrouped = "";
  public Double lpt_x;
  public Double lpt_y;
  public int openRicePointTotalToday = 0;
  
  public boolean used = false;

}
