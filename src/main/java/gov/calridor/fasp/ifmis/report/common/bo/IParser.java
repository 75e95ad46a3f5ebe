/*
 * Parses the file at a path into a map; hasHead marks a first header row.
 */
package gov.calridor.fasp.ifmis.report.common.bo;

import gov.calridor.fasp.AppException;

import java.util.Map;

/**
 * <p>Title: IFMIS-FRAMEWORK</p>
 */
public interface IParser {

    Map doParse(String filepath,boolean hasHead) throws AppException;
}
