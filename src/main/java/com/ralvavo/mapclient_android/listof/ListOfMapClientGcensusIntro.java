/*
 * Simple XML root whose MapClientGcensusIntro entries appear inline under it and are required for
 * a successful read.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.map.MapClientGcensusIntro;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfMapClientGcensusIntro {

    @ElementList(inline=true)
    public List<MapClientGcensusIntro> list;

    public ListOfMapClientGcensusIntro() {}
}
