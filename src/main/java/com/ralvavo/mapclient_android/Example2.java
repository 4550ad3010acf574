/*
 * Simple XML root with one required text element, read through getMessage. The no-argument
 * constructor lets the serializer create instances.
 */
package com.ralvavo.mapclient_android;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Example2 {

    @Element
    private String text;

    public Example2(String text) {
        this.text = text;
    }

    public Example2() {
    }

    public String getMessage() {
        return text;
    }

}
