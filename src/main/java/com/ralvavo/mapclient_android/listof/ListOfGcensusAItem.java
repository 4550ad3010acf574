/*
 * Simple XML root whose GcensusAItem entries appear inline and must be present for reading to
 * succeed.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.GcensusAItem;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfGcensusAItem {

    @ElementList(inline=true)
    public List<GcensusAItem> list;

    public ListOfGcensusAItem() {}
}
