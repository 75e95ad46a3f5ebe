package gov.calridor.fasp.ifmis.struts.utils;

/**
 * 同 gov.calridor.fasp.ifmis.common.WebUtils
 */
public class WebUtils extends gov.calridor.fasp.ifmis.common.WebUtils {
}
