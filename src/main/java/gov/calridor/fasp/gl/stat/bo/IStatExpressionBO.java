/*
 * Declares statistics-expression operations: recalculation for an account and control record,
 * building an update statement from expressions, evaluation for an account and group, and ordering
 * of statistic configs.
 */
package gov.calridor.fasp.gl.stat.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;

import java.util.List;

/**
 * 统计表达式业务接口
 */
public interface IStatExpressionBO {

	public void statExpression(int acctId, int ctrlId) throws AppException;

	public String makeUpdateSQL(List expressions, String sFrom, int ctrlid);

	public GLStatDataDTO flexExpression(int acctId, int groupid) throws AppException;

	public GLStatCfgDTO[] sortStatCfg(List statCfgList) throws AppException;
}
