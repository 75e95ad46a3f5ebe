package gov.calridor.fasp.ifmis.datacommon.json;

/**
 * Used to instantiate a new class
 * 
 */
public interface ObjectFactory {

    /**
     * Creates a new object
     * @param context the bind context. Can be used for reentrant binding
     * @param value The json fragment being bound
     * @param targetType the type to create
     * @return a new instance
     */
    Object instantiate(ObjectBinder context, Object value, Class targetType);
}
