/*
 * Simple XML root for required inline GiAItem entries; lastValidGiCategory has no annotation, so
 * Simple never fills it when reading.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.gi.GiAItem;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfGiAItem {

    @ElementList(inline=true)
    public List<GiAItem> list;

    public String lastValidGiCategory;
    
    public ListOfGiAItem() {}
}
