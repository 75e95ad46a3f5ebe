package gov.calridor.fasp.ifmis.datacommon.json.factories;

import gov.calridor.fasp.ifmis.datacommon.json.ObjectBinder;
import gov.calridor.fasp.ifmis.datacommon.json.ObjectFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * ObjectFactory which instantiates a HashMap.  It will always create a 
 * HashMap even if the object instance defined in the target field is not an
 * implementation of a HashMap.
 *
 *
 */
public class MapObjectFactory implements ObjectFactory {
	public Object instantiate(ObjectBinder context, Object value, Class targetClass) {
        return context.bindIntoMap( (Map) value, new HashMap());
	}
}
