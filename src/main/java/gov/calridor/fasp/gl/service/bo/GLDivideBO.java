/*
 * Static entry points hand control records and an amount to a divide strategy from getDivide and
 * return its result unchanged, apart from a cast in divideRule; since getDivide ignores ruleID,
 * both methods always use the ascending implementation.
 */
package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.divide.DivideAscendImpl;
import gov.calridor.fasp.gl.service.divide.IDivide;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 拆分算法业务实现类，其中ruleID为选用的拆分规则ID，IDivide接口表明了算法类必须实现的方法
 */

public class GLDivideBO {

    /**
     * ruleID goes to getDivide, which returns a new DivideAscendImpl for every value.
     */
    public static HashMap divideRule(List ctrlRecList, BigDecimal curAmt, int ruleID) throws AppException {
        // The cast fails with ClassCastException if the strategy returns a Map that is not a
        // HashMap.
        return (HashMap) getDivide(ruleID).divideRule(ctrlRecList, curAmt);
    }

    /**
     * 按可执行计划与已支付金额拆分(终审为 true,取消终审为 false)
     */
    public static Map returnRule(List ctrlRecList, Map planedAmt, Map payedAmt, BigDecimal curAmt, int ruleID,
            boolean isAudit) throws AppException {
        // Unlike divideRule, the Map is returned without a cast.
        return getDivide(ruleID).returnRule(ctrlRecList, planedAmt, payedAmt, curAmt, isAudit);
    }

    /**
     * Builds a new instance on every call, whatever ruleID is passed.
     */
    private static IDivide getDivide(int ruleID) {
        //Todo 根据ruleID进行不同的调用
        return new DivideAscendImpl();
    }
}
