/*
 * Produces a TreeSet from a JSON value, so the bound elements are kept in natural order and must
 * be mutually Comparable; the target class is ignored.
 */
package gov.calridor.fasp.ifmis.datacommon.json.factories;

import gov.calridor.fasp.ifmis.datacommon.json.ObjectBinder;
import gov.calridor.fasp.ifmis.datacommon.json.ObjectFactory;

import java.util.Collection;
import java.util.TreeSet;

public class SortedSetObjectFactory implements ObjectFactory {
    public Object instantiate(ObjectBinder context, Object value, Class targetClass) {
        if (value instanceof Collection) {
            return context.bindIntoCollection((Collection<?>) value, new TreeSet());
        } else {
            // A lone value that is not a collection becomes a one-element sorted set.
            TreeSet set = new TreeSet();
            set.add(context.bind(value));
            return set;
        }
    }
}
