/*
 * Stack of field names marking the current position in a bind, used as a map key for path-specific
 * factories. Equality and hash come from the segment list, so two paths with the same segments
 * match.
 */
package gov.calridor.fasp.ifmis.datacommon.json;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 绑定时对象中的路径，如 "head.values"（集合元素以 values 表示）
 */
public class Path {
    private LinkedList path = new LinkedList();

    public Path() {
    }

    public static Path parse(String path) {
        Path p = new Path();
        if (path != null) {
            // Splits on literal dots, so "head.values" gives [head, values]. A null string gives
            // an empty path.
            String[] parts = path.split("\\.");
            for (int i = 0; i < parts.length; i++) {
                p.enqueue(parts[i]);
            }
        }
        return p;
    }

    public Path enqueue(String field) {
        path.add(field);
        return this;
    }

    public String pop() {
        // Removes the last segment. On an empty path, LinkedList throws NoSuchElementException.
        return (String) path.removeLast();
    }

    public List getPath() {
        return path;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Path)) return false;
        return path.equals(((Path) o).path);
    }

    public int hashCode() {
        return path.hashCode();
    }

    public String toString() {
        // For example, [head, values] prints as "[ head.values ]".
        StringBuffer sb = new StringBuffer("[ ");
        for (Iterator iter = path.iterator(); iter.hasNext();) {
            sb.append(iter.next());
            if (iter.hasNext()) sb.append('.');
        }
        return sb.append(" ]").toString();
    }
}
