/*
 * Optional inline SearchHotpotGlistcis entries for Simple XML; unlike most siblings this holder
 * has no @Root annotation.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.search.SearchHotpotGlistcis;

import java.util.List;

import org.simpleframework.xml.ElementList;

public class ListOfSearchHotpotGlistcis {
    
    @ElementList(inline=true, required=false)
    public List<SearchHotpotGlistcis> list;

    public ListOfSearchHotpotGlistcis() {}
}
