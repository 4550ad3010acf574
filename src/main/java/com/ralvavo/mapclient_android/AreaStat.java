/*
 * Simple XML mapping of one Table row. catmain and cnt are optional and stay null when absent.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Table")
public class AreaStat {
    @Element(required = false)
    public String catmain;

    @Element(required = false)
    public String cnt;
}
