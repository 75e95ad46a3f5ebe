/*
 * Class locator that ignores both the map and the path and always returns the class given to the
 * constructor.
 */
package gov.calridor.fasp.ifmis.datacommon.json.factories;

import gov.calridor.fasp.ifmis.datacommon.json.ClassLocator;
import gov.calridor.fasp.ifmis.datacommon.json.Path;

import java.util.Map;

/**
 * 总是给出同一个类的ClassLocator
 */
public class StaticClassLocator implements ClassLocator {
    private Class target;

    public StaticClassLocator(Class clazz) {
        target = clazz;
    }

    public Class locate(Map map, Path currentPath) {
        return target;
    }
}
