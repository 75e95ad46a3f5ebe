package gov.calridor.fasp.gl.service.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.divide.DivideAscendImpl;
import gov.calridor.fasp.gl.service.divide.IDivide;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 拆分算法业务实现类，其中ruleID为选用的拆分规则ID，IDivide接口表明了算法类必须实现的方法
 */

public class GLDivideBO {

    /**
     * ruleID goes to getDivide, which returns a new DivideAscendImpl for every value.
     */
    public static HashMap divideRule(List ctrlRecList, BigDecimal curAmt, int ruleID) throws AppException {
        return getDivide(ruleID).divideRule(ctrlRecList, curAmt);
    }

    private static IDivide getDivide(int ruleID) {
        //Todo 根据ruleID进行不同的调用
        return new DivideAscendImpl();
    }
}
