/*
 * Simple XML root collecting optional inline SearchHotpotGlist entries; a document without any
 * yields a null list.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.search.SearchHotpotGlist;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfSearchHotpotGlist {

    @ElementList(inline=true, required=false)
    public List<SearchHotpotGlist> list;

    public ListOfSearchHotpotGlist() {}
}
