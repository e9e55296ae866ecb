/*
 * Adapts Enumeration to Iterator one call for one; next past the end throws NoSuchElementException
 * as nextElement does, and remove is the Iterator default, which throws
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Walks an Enumeration (e.g. Hashtable keys or elements) through the Iterator calls.
 */
public class EnumerationIterator implements Iterator {
    private Enumeration source;

    public EnumerationIterator(Enumeration source) {
        this.source = source;
    }

    public boolean hasNext() {
        return source.hasMoreElements();
    }

    public Object next() {
        return source.nextElement();
    }
}
