/*
 * Reads repeated elements placed directly under the root, with no wrapper, into an Example list.
 */
package com.ralvavo.mapclient_android;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class NewDataSet {
    @ElementList(inline = true)
    public List<Example> list;
}
