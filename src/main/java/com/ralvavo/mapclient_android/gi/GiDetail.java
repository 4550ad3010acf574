/*
 * Maps one "Table" XML element to optional String fields through Simple XML and lets callers read
 * any of them by a string key through getVariableByName. The lookup is a hand-written if/else
 * chain whose keys match the field names exactly, so the XML mapping and the lookup must be kept
 * in step by hand: a field added without a branch parses but cannot be read by key. Missing XML
 * children leave fields null, and getVariableByName passes that null through.
 */
package com.ralvavo.mapclient_android.gi;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class GiDetail {
	/**
	 * Compares field against each key in turn with case-sensitive equals and returns the first
	 * match, so getVariableByName("C50A") yields C50A while "c50a" matches nothing. A null field
	 * throws NullPointerException on the first comparison. When no key matches the result is the
	 * empty string, but a matched field that was never filled returns null, so callers can see two
	 * different empty results.
	 */
	public String getVariableByName(String field) {
		// Default for unknown keys; any match overwrites it, even with null.
		String str = "";
		// footermsg is tested first and photolinkbig last; since all keys are distinct, the order
		// changes only how many comparisons run, not which field is returned.
		if (field.equals("footermsg")) {
			str = this.footermsg;
		} else if (field.equals("id")) {
			str = this.id;
		} else if (field.equals("cat")) {
			str = this.cat;
		} else if (field.equals("x")) {
			str = this.x;
		} else if (field.equals("y")) {
			str = this.y;
		} else if (field.equals("namec")) {
			str = this.namec;
		} else if (field.equals("namee")) {
			str = this.namee;
		} else if (field.equals("addrc")) {
			str = this.addrc;
		} else if (field.equals("addre")) {
			str = this.addre;
		} else if (field.equals("tel")) {
			str = this.tel;
		} else if (field.equals("CATLIST")) {
			str = this.CATLIST;
		} else if (field.equals("LID1")) {
			str = this.LID1;
		} else if (field.equals("LID2")) {
			str = this.LID2;
		} else if (field.equals("FAX")) {
			str = this.FAX;
		} else if (field.equals("SNAME")) {
			str = this.SNAME;
		} else if (field.equals("STEL")) {
			str = this.STEL;
		} else if (field.equals("C50A")) {
			str = this.C50A;
		} else if (field.equals("C50B")) {
			str = this.C50B;
		} else if (field.equals("C50C")) {
			str = this.C50C;
		} else if (field.equals("C50D")) {
			str = this.C50D;
		} else if (field.equals("C50E")) {
			str = this.C50E;
		} else if (field.equals("C50F")) {
			str = this.C50F;
		} else if (field.equals("E50A")) {
			str = this.E50A;
		} else if (field.equals("E50B")) {
			str = this.E50B;
		} else if (field.equals("E50C")) {
			str = this.E50C;
		} else if (field.equals("E50D")) {
			str = this.E50D;
		} else if (field.equals("E50E")) {
			str = this.E50E;
		} else if (field.equals("E50F")) {
			str = this.E50F;
		} else if (field.equals("C254A")) {
			str = this.C254A;
		} else if (field.equals("C254B")) {
			str = this.C254B;
		} else if (field.equals("C254C")) {
			str = this.C254C;
		} else if (field.equals("C254D")) {
			str = this.C254D;
		} else if (field.equals("C254E")) {
			str = this.C254E;
		} else if (field.equals("C254F")) {
			str = this.C254F;
		} else if (field.equals("C254G")) {
			str = this.C254G;
		} else if (field.equals("C254H")) {
			str = this.C254H;
		} else if (field.equals("C254I")) {
			str = this.C254I;
		} else if (field.equals("C254J")) {
			str = this.C254J;
		} else if (field.equals("E254A")) {
			str = this.E254A;
		} else if (field.equals("E254B")) {
			str = this.E254B;
		} else if (field.equals("E254C")) {
			str = this.E254C;
		} else if (field.equals("E254D")) {
			str = this.E254D;
		} else if (field.equals("E254E")) {
			str = this.E254E;
		} else if (field.equals("E254F")) {
			str = this.E254F;
		} else if (field.equals("E254G")) {
			str = this.E254G;
		} else if (field.equals("E254H")) {
			str = this.E254H;
		} else if (field.equals("E254I")) {
			str = this.E254I;
		} else if (field.equals("E254J")) {
			str = this.E254J;
		} else if (field.equals("DA")) {
			str = this.DA;
		} else if (field.equals("DB")) {
			str = this.DB;
		} else if (field.equals("DC")) {
			str = this.DC;
		} else if (field.equals("DD")) {
			str = this.DD;
		} else if (field.equals("CJSPAGE1")) {
			str = this.CJSPAGE1;
		} else if (field.equals("CJSPAGE2")) {
			str = this.CJSPAGE2;
		} else if (field.equals("EJSPAGE1")) {
			str = this.EJSPAGE1;
		} else if (field.equals("EJSPAGE2")) {
			str = this.EJSPAGE2;
		} else if (field.equals("RX")) {
			str = this.RX;
		} else if (field.equals("RY")) {
			str = this.RY;
		} else if (field.equals("tag")) {
			str = this.tag;
		} else if (field.equals("etag")) {
			str = this.etag;
		} else if (field.equals("search")) {
			str = this.search;
		} else if (field.equals("Photo")) {
			str = this.Photo;
		} else if (field.equals("IsPhotoLink")) {
			str = this.IsPhotoLink;
		} else if (field.equals("Rank")) {
			str = this.Rank;
		} else if (field.equals("photolink")) {
			str = this.photolink;
		} else if (field.equals("photolinkbig")) {
			str = this.photolinkbig;
		}
		// No conversion happens: the caller gets the same String reference the field holds.
		return str;
	}
	/**
	 * Every element below is optional; Simple XML leaves a field null when its child is absent and
	 * fills it with the child's text otherwise.
	 */
	@Element(required = false)
	public String footermsg;
	@Element(required = false)
	public String id;
	@Element(required = false)
	public String cat;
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
	public String LID1;
	@Element(required = false)
	public String LID2;
	@Element(required = false)
	public String FAX;
	@Element(required = false)
	public String SNAME;
	@Element(required = false)
	public String STEL;
	/**
	 * The C50 and E50 groups run A to F, while the C254 and E254 groups below run A to J;
	 * getVariableByName has a branch for each letter.
	 */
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
	/**
	 * DA to DD, like the fields around them, are reachable by key only through their matching
	 * branch above.
	 */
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
	 * Last of the mapped fields; a new field added after it also needs its own branch in
	 * getVariableByName.
	 */
	@Element(required = false)
	public String photolink;
	@Element(required = false)
	public String photolinkbig;
}
