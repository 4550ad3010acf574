/*
 * Simple XML binding for one "Table" row of optional strings; Gi_Filtering_Activity reads CATID
 * from these rows to record the user's choice.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class GiFilteringItem {
	@Element(required = false)
	public String CATMAIN;
	@Element(required = false)
	public String CATID;
	@Element(required = false)
	public String NAMEC;
	@Element(required = false)
	public String type;
	@Element(required = false)
	public String ck;
	@Element(required = false)
	public String code;
	@Element(required = false)
	public String cattype;
}
