/*
 * Produces an ArrayList from a JSON value and ignores the requested target class.
 */
package gov.calridor.fasp.ifmis.datacommon.json.factories;

import gov.calridor.fasp.ifmis.datacommon.json.ObjectBinder;
import gov.calridor.fasp.ifmis.datacommon.json.ObjectFactory;

import java.util.ArrayList;
import java.util.Collection;

public class ListObjectFactory implements ObjectFactory {
	public Object instantiate(ObjectBinder context, Object value, Class targetClass) {
		if (value instanceof Collection) {
			return context.bindIntoCollection((Collection<?>) value, new ArrayList());
		} else {
			// A value that is not a collection, such as a lone object or string, becomes a
			// one-element list holding its bound form.
			ArrayList set = new ArrayList();
			set.add(context.bind(value));
			return set;
		}
	}
}
