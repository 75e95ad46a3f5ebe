package gov.calridor.fasp.ifmis.struts.utils;

/**
 * 同 gov.calridor.fasp.ifmis.common.JsonUtils
 */
public class JsonUtils extends gov.calridor.fasp.ifmis.common.JsonUtils {
}
