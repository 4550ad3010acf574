/*
 * Reads one XML Table element into the same field set as SearchHotpotGlist and
 * SearchHotpotGlistcis, leaving null any field whose element is absent.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class SearchHotpotGtran {
	
		@Element(required=false)
		public String displayname;
		
		@Element(required=false)
		public String lpt_x;
		
		@Element(required=false)
		public String lpt_y;
		
		@Element(required=false)
		public String z;
		
		@Element(required=false)
		public String rank;
}
