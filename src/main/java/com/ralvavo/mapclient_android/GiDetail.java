/*
 * Simple XML binding for a "Table" element whose many children are all optional strings, so any
 * element absent from the feed leaves its field null. getVariableByName lets callers read one of
 * these fields by its name as a string, so which field to show can be chosen at run time from data
 * such as a field name held in another record.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="Table")
public class GiDetail {
	@Element(required = false)
	public String cat;
	@Element(required = false)
	public String id;
	@Element(required = false)
	public String x;
	@Element(required = false)
	public String y;
	@Element(required = false)
	public String namec;
	@Element(required = false)
	public String namee;
	@Element(required = false)
	public String addrc;
	@Element(required = false)	
	public String addre;
	@Element(required = false)
	public String tel;
	@Element(required = false)
	public String CATLIST;
	@Element(required = false)
	public String photolink;
	@Element(required = false)
	public String photolinkbig;
	@Element(required = false)
	public String footermsg;
	@Element(required = false)
	public String LID1;
	@Element(required = false)
	public String LID2;
	@Element(required = false)
	public String FAX;
	@Element(required = false)
	public String SNAME;
	@Element(required = false)
	public String STEL;
	@Element(required = false)
	public String C50A;
	@Element(required = false)
	public String C50B;
	@Element(required = false)
	public String C50C;
	@Element(required = false)
	public String C50D;
	@Element(required = false)
	public String C50E;
	@Element(required = false)
	public String C50F;
	@Element(required = false)
	public String E50A;
	@Element(required = false)
	public String E50B;
	@Element(required = false)
	public String E50C;
	@Element(required = false)
	public String E50D;
	@Element(required = false)
	public String E50E;
	@Element(required = false)
	public String E50F;
	@Element(required = false)
	public String C254A;
	@Element(required = false)
	public String C254B;
	@Element(required = false)
	public String C254C;
	@Element(required = false)
	public String C254D;
	@Element(required = false)
	public String C254E;
	@Element(required = false)
	public String C254F;
	@Element(required = false)
	public String C254G;
	@Element(required = false)
	public String C254H;
	@Element(required = false)
	public String C254I;
	@Element(required = false)
	public String C254J;
	@Element(required = false)
	public String E254A;
	@Element(required = false)
	public String E254B;
	@Element(required = false)
	public String E254C;
	@Element(required = false)
	public String E254D;
	@Element(required = false)
	public String E254E;
	@Element(required = false)
	public String E254F;
	@Element(required = false)
	public String E254G;
	@Element(required = false)
	public String E254H;
	@Element(required = false)
	public String E254I;
	@Element(required = false)
	public String E254J;
	@Element(required = false)
	public String DA;
	@Element(required = false)
	public String DB;
	@Element(required = false)
	public String DC;
	@Element(required = false)
	public String DD;
	@Element(required = false)
	public String CJSPAGE1;
	@Element(required = false)
	public String CJSPAGE2;
	@Element(required = false)
	public String EJSPAGE1;
	@Element(required = false)
	public String EJSPAGE2;
	@Element(required = false)
	public String RX;
	@Element(required = false)
	public String RY;
	@Element(required = false)
	public String tag;
	@Element(required = false)
	public String etag;
	@Element(required = false)
	public String search;
	@Element(required = false)
	public String Photo;
	@Element(required = false)
	public String IsPhotoLink;
	@Element(required = false)
	public String Rank;
	
	/**
	 * Compares varName against each field name in turn with an exact, case-sensitive match and
	 * returns the first field that matches; every field of the class has a branch. A known name
	 * whose element was absent returns null, while an unknown name returns "", for example "C50A"
	 * gives the C50A value but "c50a" gives "". A null varName throws NullPointerException at the
	 * first comparison. A field added to the class reads as "" here until a matching branch is
	 * added.
	 */
	public String getVariableByName(String varName) {
		return varName.equals("footermsg")?footermsg:
			varName.equals("id")?id:
			varName.equals("cat")?cat:
			varName.equals("x")?x:
			varName.equals("y")?y:
			varName.equals("namec")?namec:
			varName.equals("namee")?namee:
			varName.equals("addrc")?addrc:
			varName.equals("addre")?addre:
			varName.equals("tel")?tel:
			varName.equals("CATLIST")?CATLIST:
			varName.equals("LID1")?LID1:
			varName.equals("LID2")?LID2:
			varName.equals("FAX")?FAX:
			varName.equals("SNAME")?SNAME:
			varName.equals("STEL")?STEL:
			varName.equals("C50A")?C50A:
			varName.equals("C50B")?C50B:
			varName.equals("C50C")?C50C:
			varName.equals("C50D")?C50D:
			varName.equals("C50E")?C50E:
			varName.equals("C50F")?C50F:
			varName.equals("E50A")?E50A:
			varName.equals("E50B")?E50B:
			varName.equals("E50C")?E50C:
			varName.equals("E50D")?E50D:
			varName.equals("E50E")?E50E:
			varName.equals("E50F")?E50F:
			varName.equals("C254A")?C254A:
			varName.equals("C254B")?C254B:
			varName.equals("C254C")?C254C:
			varName.equals("C254D")?C254D:
			varName.equals("C254E")?C254E:
			varName.equals("C254F")?C254F:
			varName.equals("C254G")?C254G:
			varName.equals("C254H")?C254H:
			varName.equals("C254I")?C254I:
			varName.equals("C254J")?C254J:
			varName.equals("E254A")?E254A:
			varName.equals("E254B")?E254B:
			varName.equals("E254C")?E254C:
			varName.equals("E254D")?E254D:
			varName.equals("E254E")?E254E:
			varName.equals("E254F")?E254F:
			varName.equals("E254G")?E254G:
			varName.equals("E254H")?E254H:
			varName.equals("E254I")?E254I:
			varName.equals("E254J")?E254J:
			varName.equals("DA")?DA:
			varName.equals("DB")?DB:
			varName.equals("DC")?DC:
			varName.equals("DD")?DD:
			varName.equals("CJSPAGE1")?CJSPAGE1:
			varName.equals("CJSPAGE2")?CJSPAGE2:
			varName.equals("EJSPAGE1")?EJSPAGE1:
			varName.equals("EJSPAGE2")?EJSPAGE2:
			varName.equals("RX")?RX:
			varName.equals("RY")?RY:
			varName.equals("tag")?tag:
			varName.equals("etag")?etag:
			varName.equals("search")?search:
			varName.equals("Photo")?Photo:
			varName.equals("IsPhotoLink")?IsPhotoLink:
			varName.equals("Rank")?Rank:
			varName.equals("photolink")?photolink:
			varName.equals("photolinkbig")?photolinkbig:"";
	}
}
