/*
 * Simple XML root carrying two optional inline lists, GiDetail and GiField, told apart by entry
 * name; either may stay null after reading.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.gi.GiDetail;
import com.ralvavo.mapclient_android.gi.GiField;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfGiDetail {

    @ElementList(inline=true, required=false)
    public List<GiDetail> list;

    @ElementList(inline=true, required=false)
    public List<GiField> list1;
    
    public ListOfGiDetail() {}
}
