package gov.calridor.fasp.ifmis.datacommon.json;

import java.util.Map;

/**
 * used to locate a class
 * 
 */
public interface ClassLocator {
    /**
     * Given the target object and path it will create the new object for.
     * 
     * <p>
     * For example, if we have a JSON expression like so:
     * </p>
     * 
     * <pre>{"foo" : {} }</pre>
     * 
     * <p>
     * The target and path would be:
     * </p>
     * 
     * <pre>foo -> java.util.Map</pre>
     * 
     * @param targetObject the containing object that owns the field being created at path.
     * @param path the path
     */
    Class locate(Map targetObject, Path path) throws ClassNotFoundException;
}
