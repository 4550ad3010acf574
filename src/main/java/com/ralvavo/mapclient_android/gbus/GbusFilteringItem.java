/*
 * Maps a "Table" XML element, the same root name GiDetail and GiFilteringItem use, to seven
 * optional String fields; absent children leave a field null.
 */
package com.ralvavo.mapclient_android.gbus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class GbusFilteringItem 
{
	  @Element(required=false)
	  public String CATID;
	  @Element(required=false)
	  public String CATMAIN;
	  @Element(required=false)
	  public String NAMEC;
	
	  @Element(required=false)
	  public String type;
	  @Element(required=false)
	  public String cattype;
	  
	  @Element(required=false)
	  public String ck;
	  @Element(required=false)
	  public String rmk;	
}
