/*
 * Simple XML root with two optional inline lists, GlistDetail and GlistFloorPlan, separated by
 * entry name; a document lacking either leaves that field null.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.glist.GlistDetail;
import com.ralvavo.mapclient_android.glist.GlistFloorPlan;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfGlistDetail {

    @ElementList(inline=true, required=false)
    public List<GlistDetail> list;

    @ElementList(inline=true, required=false)
    public List<GlistFloorPlan> list1;
    public ListOfGlistDetail() {}
}
