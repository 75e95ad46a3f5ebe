package gov.calridor.fasp.ifmis.struts.utils;

/**
 * 同 gov.calridor.fasp.ifmis.common.StringUtil
 */
public class StringUtil extends gov.calridor.fasp.ifmis.common.StringUtil {
}
