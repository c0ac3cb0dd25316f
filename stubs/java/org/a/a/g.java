// Stands in for the SOAP client library's SoapObject: one web method call, its namespace, its name
// and its properties in the order they were added.
package org.a.a;

import java.util.ArrayList;
import java.util.List;

public class g {

    final String namespace;

    final String name;

    final List<String> names = new ArrayList<String>();

    /** Property values as text; null stays null and is written as a nil element. */
    final List<String> values = new ArrayList<String>();

    public g(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    /** Adds a property; String and int values are sent as their text. */
    public g a(String name, Object value) {
        names.add(name);
        values.add(value == null ? null : String.valueOf(value));
        return this;
    }
}
