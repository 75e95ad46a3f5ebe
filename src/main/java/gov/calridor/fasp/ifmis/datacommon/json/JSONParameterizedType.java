package gov.calridor.fasp.ifmis.datacommon.json;

/**
 * a ParameterizedType representation that can be used for resolving collections.
 * 
 * <p>
 * You can use this from custom ObjectFactory implementations:
 * </p>
 * 
 * <pre>
 *  class MyFactory implements ObjectFactory {
 *       public Object instantiate(ObjectBinder context, Object value, Class targetType){
 *           return context.bind( ( (Map) value).get(&quot;content&quot;),
 *                new JSONParameterizedType(List.class, new Class[]{String.class}) );
 *       }
 *  }
 * </pre>
 * 
 * @see ObjectBinder
 * 
 * 
 */
public class JSONParameterizedType {

    private Class clazz;
    private Class[] types;

    public JSONParameterizedType(Class clazz, Class[] types) {
        this.clazz = clazz;
        this.types = types;
    }

    /**
     * Returns the array given to the constructor, not a copy. Changes to it show through.
     */
    public Class[] getActualTypeArguments() {
        return types;
    }

    public Class getRawType() {
        return clazz;
    }

    /**
     * Returns the same class as getRawType, not an enclosing type.
     */
    public Class getOwnerType() {
        return clazz;
    }

}
