/*
 * Maps one "t" XML element to public String fields through Simple XML, with a boolean used flag
 * and a short constructor for building entries in code. Every element is optional, so a missing
 * child leaves its String field null and used false.
 */
package com.ralvavo.mapclient_android.gbus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="t")
public class GbusAItem {
  @Element(required=false)
  public String com;
  @Element(required=false)
  public String msg1;
  @Element(required=false)
  public String msg1a;
  @Element(required=false)
  public String msg1b;

  @Element(required=false)
  public String jtime;
  @Element(required=false)
  public String busCount;
  @Element(required=false)
  public String farea;
  @Element(required=false)
  public String farena;
  @Element(required=false)
  public String rank;
  @Element(required=false)
  public String x;
  @Element(required=false)
  public String y;
  @Element(required=false)
  public String geoid;
  @Element(required=false)
  public String itemid;

  @Element(required=false)
  public boolean used = false;
  
  @Element(required=false)
  public String rid;
  
  @Element(required=false)
  public String ord;
  
  @Element(required=false)
  public String msg2a;
  @Element(required=false)
  public String msg2b;
  
  public GbusAItem() {
  }
  
  /**
   * Sets only rid, ord and msg2b; every other String field stays null and used stays false.
   */
  public GbusAItem(String rid,String ord,String msg2b) {
    this.rid = rid;
    this.ord = ord;
    this.msg2b = msg2b;
  }
}
