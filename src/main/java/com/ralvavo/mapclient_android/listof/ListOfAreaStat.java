/*
 * Simple XML root with AreaStat entries directly under it; a document without any leaves list
 * null.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.AreaStat;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfAreaStat {

    @ElementList(inline=true, required=false)
    public List<AreaStat> list;

    public ListOfAreaStat() {}
}
