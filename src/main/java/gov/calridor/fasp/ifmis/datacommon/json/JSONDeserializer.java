/*
 * Turns a JSON string into objects of a requested type. Factories registered through the `use`
 * overloads are held in two maps, one keyed by class and one by parsed `Path`. These maps persist
 * across calls, so every registration applies to each later `deserialize`. Each call builds a
 * fresh `ObjectBinder`, copies all registrations into it, parses the input and binds the top-level
 * value to the requested type. The `use` overloads return this object so registrations can be
 * chained.
 */
package gov.calridor.fasp.ifmis.datacommon.json;

import gov.calridor.fasp.ifmis.datacommon.json.factories.ClassLocatorObjectFactory;
import gov.calridor.fasp.ifmis.datacommon.json.factories.StaticClassLocator;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * used to deserialize json into objects
 *  
 */
public class JSONDeserializer {

    /**
     * Maps `Class` to `ObjectFactory`. Registering the same class again replaces the earlier
     * factory.
     */
    private Map typeFactories = new HashMap();
    private Map pathFactories = new HashMap();

    public JSONDeserializer() {
    }

    public Object deserialize(String input, Class type) {

        ObjectBinder binder = new ObjectBinder();

        // Registrations are copied into a new binder on each call, so no binder outlives a single
        // deserialization.
        for (Iterator iter = typeFactories.keySet().iterator(); iter.hasNext();) {
            Class clazz = (Class) iter.next();
            binder.use(clazz, (ObjectFactory) typeFactories.get(clazz));
        }
        for (Iterator iter = pathFactories.keySet().iterator(); iter.hasNext();) {
            Path p = (Path) iter.next();
            binder.use(p, (ObjectFactory) pathFactories.get(p));
        }
        // `JSONTokener` first reads the whole input into a plain value, and the binder then
        // converts that value to `type`.
        return binder.bind(new JSONTokener(input).nextValue(), type);
    }

    public JSONDeserializer use(String path, ClassLocator locator) {

        // The locator is wrapped so that every path entry is stored as an `ObjectFactory`.
        pathFactories.put(Path.parse(path), new ClassLocatorObjectFactory(locator));
        return this;

    }

    public JSONDeserializer use(String path, Class clazz) {

        // Binds a fixed class at the path by wrapping it in a `StaticClassLocator`.
        return use(path, new StaticClassLocator(clazz));

    }

    public JSONDeserializer use(Class clazz,ObjectFactory factory){
        typeFactories.put(clazz,factory);
        return this;
    }
    
    public JSONDeserializer use(String path, ObjectFactory factory) {
        pathFactories.put(Path.parse(path), factory);
        return this;
    }

}
