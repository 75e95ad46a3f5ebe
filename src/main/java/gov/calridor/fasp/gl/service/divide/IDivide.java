/*
 * Declares two rules that each take a list of control records and a current amount and return a
 * map, which implementations build.
 */
package gov.calridor.fasp.gl.service.divide;

import gov.calridor.fasp.AppException;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>分配接口</p>
 * 当指标进行扣减时，进行分配（增加或减少打捆指标），如果传入未排序的打捆指标，
 * 则需要先进行排序，再进行分配。
 */
public interface IDivide {
	
	/**
	 * 进行分配，最后一个指标要负责调平(加到可用上)
	 * @return 返回基础指标对应的会计科目金额，如('1111',100),('3333',20)...
	 * 若返回为空或null，则不能进行分配
	 */
	public Map divideRule(List ctrlRecList,BigDecimal curAmt) throws AppException;

	/**
	 * Unlike divideRule, this also takes two maps of amounts already recorded and a boolean audit
	 * flag, and implementations use all of these to build the returned map.
	 */
	public Map returnRule(List ctrlRecList, Map planedAmt, Map payedAmt, BigDecimal curAmt,boolean isAudit) throws AppException;
}
