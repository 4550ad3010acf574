/*
 * Required inline GbusFilteringItem entries for Simple XML; unlike most sibling holders it carries
 * no @Root annotation.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.gbus.GbusFilteringItem;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class ListOfGbusFilteringItem {
    @ElementList(inline=true)
    public List<GbusFilteringItem> list;
    
    public ListOfGbusFilteringItem() {}
}
