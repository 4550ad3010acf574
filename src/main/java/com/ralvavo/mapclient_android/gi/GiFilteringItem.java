/*
 * Maps a "Table" XML element to seven optional String fields; it differs from GbusFilteringItem by
 * having code in place of rmk, and absent children stay null.
 */
package com.ralvavo.mapclient_android.gi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class GiFilteringItem 
{
	  @Element(required=false)
	  public String CATID;
	  @Element(required=false)
	  public String CATMAIN;
	  @Element(required=false)
	  public String NAMEC;
	  
	  @Element(required=false)
	  public String code;
	  @Element(required=false)
	  public String type;
	  @Element(required=false)
	  public String cattype;
	  
	  @Element(required=false)
	  public String ck;
}
