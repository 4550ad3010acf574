/*
 * Simple XML root holding optional inline SearchSuggest entries; callers must handle a null list.
 */
package com.ralvavo.mapclient_android.listof;

import com.ralvavo.mapclient_android.search.SearchSuggest;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class ListOfSearchSuggest {

    @ElementList(inline=true, required=false)
    public List<SearchSuggest> list;

    public ListOfSearchSuggest() {}
}
