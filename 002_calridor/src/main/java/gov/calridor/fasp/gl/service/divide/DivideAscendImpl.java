/*
 * Splits an amount to be deducted across a list of control records and returns a map from each
 * record's ctrlid, as a String, to the amount taken from it. The list is sorted in place by curbal
 * first, so the caller's list order changes. Each record then gives up to its current balance
 * until nothing remains.
 */
package gov.calridor.fasp.gl.service.divide;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * <p>IDivide的分配实现逻辑,从小到大分配</p>
 */
public class DivideAscendImpl implements IDivide {

	/**
	 * <b>从小到大分配</b><br><br>
	 */
	public HashMap divideRule(List ctrlRecList, BigDecimal curAmt)
			throws AppException {

		HashMap map = new HashMap();

		// 从小到大排序
		SpComparator compar = new SpComparator("curbal", 1);
		Collections.sort(ctrlRecList, compar);
		// 分配后总金额应该等于要扣减的总金额
		BigDecimal zero = new BigDecimal("0");
		BigDecimal amtRemain = curAmt;
        BigDecimal thisAmt = null;
		// Stops once the remaining amount reaches zero. For example, 100 over balances 30, 50, 80
		// gives 30, then 50, then 20, and the third record is not fully used.
		for (int i = 0; i < ctrlRecList.size() && amtRemain.compareTo(zero) != 0; i++) {
			CtrlRecordDTO ctrlRec = (CtrlRecordDTO) ctrlRecList.get(i);
			// 只使用当前可用余额分配
            BigDecimal ctrlCurbal = ctrlRec.getCurbal();
			// 如果是最后一个，前提是还有可用
			if (i == ctrlRecList.size() - 1) {
				// The last record must cover whatever is still left, so there the loop throws
				// instead of skipping. With 100 over balances 30, 50, 10, it fails at 10 < 20.
				if (ctrlCurbal.compareTo(amtRemain) < 0) {
					throw new AppException("0","无法对打捆指标进行扣减分配。原因：打捆总金额小于本次待扣减金额。");
				} else {
					thisAmt = amtRemain;
				}
			} else {
				// Records before the last with zero or negative balance get no map entry.
				if (ctrlCurbal.compareTo(zero) <= 0) {
					continue;
				} else {
					thisAmt = ctrlCurbal.compareTo(amtRemain) < 0 ? ctrlCurbal : amtRemain;
				}
			}
			//$reside min(当前可用,等待分配)
			amtRemain = amtRemain.subtract(thisAmt);
			// A duplicate ctrlid overwrites the earlier entry.
			map.put(new StringBuffer(String.valueOf(ctrlRec.getCtrlid())).toString(), thisAmt);
		}
		// An empty list yields an empty map.
		return map;
	}

	public HashMap returnRule(List ctrlRecList, BigDecimal curAmt)
			throws AppException {
		return null;
	}

}
