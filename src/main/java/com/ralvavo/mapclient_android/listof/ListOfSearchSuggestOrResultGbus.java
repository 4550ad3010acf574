/*
 * Simple XML root whose SearchSuggestOrResultGbus entries appear inline and are optional, leaving
 * list null when the document has none.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.search.SearchSuggestOrResultGbus;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfSearchSuggestOrResultGbus {

    @ElementList(inline=true, required=false)
    public List<SearchSuggestOrResultGbus> list;

    public ListOfSearchSuggestOrResultGbus() {}
}
