/*
 * Simple XML root with one required text element, mapped to text.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Example {

    @Element
    public String text;

}
