/*
 * Maps a "Table1" XML element to three optional String fields, with descOrd kept as text.
 */
package com.ralvavo.mapclient_android.gi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table1")
public class GiField {
	@Element(required=false)
	public String giField;
	
	@Element(required=false)
	public String displayField;
	
	@Element(required=false)
	public String descOrd;
}
