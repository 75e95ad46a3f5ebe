package gov.calridor.fasp.ifmis.datacommon.json;

/**
 * Transforms an object
 * 
 */
public interface Transformer {

    /**
     * Transform an object to a string
     * @param object
     * @return
     */
    String transform(Object object);
}
