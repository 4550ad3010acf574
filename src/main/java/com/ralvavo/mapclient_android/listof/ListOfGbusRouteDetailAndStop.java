/*
 * Simple XML root mixing three inline lists, told apart by their entry element names.
 * GbusRouteDetail and GbusRouteStop entries are required, while GbusRouteDifferentPrice entries
 * may be absent, which leaves list1 null. Field order does not match the numbering: list1, not
 * list2, is the optional one.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.gbus.GbusRouteDetail;
import com.ralvavo.mapclient_android.gbus.GbusRouteDifferentPrice;
import com.ralvavo.mapclient_android.gbus.GbusRouteStop;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfGbusRouteDetailAndStop {

    @ElementList(inline=true)
    public List<GbusRouteDetail> list;
    
    @ElementList(inline=true)
    public List<GbusRouteStop> list2;
    
    @ElementList(inline=true, required=false)
    public List<GbusRouteDifferentPrice> list1;

    public ListOfGbusRouteDetailAndStop() {}
}
