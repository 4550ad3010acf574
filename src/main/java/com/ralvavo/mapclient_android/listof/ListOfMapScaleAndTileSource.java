/*
 * Simple XML root with two required inline lists, MapScale and MapTileSource, separated by entry
 * name; a document missing either cannot be read.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.map.MapScale;
import com.ralvavo.mapclient_android.map.MapTileSource;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfMapScaleAndTileSource {

    @ElementList(inline=true)
    public List<MapScale> list;
    
    @ElementList(inline=true)
    public List<MapTileSource> list1;

    public ListOfMapScaleAndTileSource() {}
}
