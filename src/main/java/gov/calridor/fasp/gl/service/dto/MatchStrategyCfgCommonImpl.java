package gov.calridor.fasp.gl.service.dto;

import gov.calridor.fasp.gl.component.ElementMatchingDTO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * 功能说明：核销明细层次特殊定义类，缺省实现，支持特定字段特定层级的核销，同时支持非核销元素。
 * @see gov.calridor.fasp.gl.component.ElementMatchingDTO
 */
public class MatchStrategyCfgCommonImpl extends MatchStrategyCfg {

    /**
     * Keys in both collections are stored upper-cased, and lookups upper-case their argument, so
     * matching ignores case.
     */
    private HashMap specCase = new HashMap();

    private Set exclElements = new HashSet();

    /**
     * <B>功能描述：</B> 获取特定字段的核销级别
     * @param elementCode 核销元素
     * @param toMatchType 默认层次
     * @return 特定字段有有效定义时取其定义，否则为 toMatchType
     * @see MatchDTO#isValidIncludeType(Integer)
     */
    public int getStrategy(String elementCode, int toMatchType) {
        int matchType = toMatchType;
        // A missing or out-of-range stored level falls back to toMatchType. For example, after
        // putSpecicalCase("fundtype", 2), getStrategy("FundType", 3) returns 2. elementCode must
        // be non-null.
        Integer specMatchType =  (Integer)specCase.get(elementCode.toUpperCase());
        if(MatchDTO.isValidIncludeType(specMatchType) ) {
            matchType = specMatchType.intValue();
        }
        return matchType;
    }

    /**
     * 功能说明：判断是否为非核销元素（不区分大小写）
     * @param columnCode 核销元素
     * @return true 表示该列不参与核销，false 反之。
     */
    public boolean isExclusionElement(String columnCode) {
        return this.exclElements.contains(columnCode.toUpperCase());
    }
    
    /**
     * 功能说明：新增非核销元素 
     * @param columnCode 核销元素
     * @see #isExclusionElement(String)
     */
    public void addExclusionCode(String columnCode) {
        exclElements.add(columnCode.toUpperCase());
    }
    
    /**
     * 功能说明：设置特定字段的核销层级（不区分大小写）
     * @param keyElementCode 核销元素
     * @param valueMatchType 核销层级
     * @see #getStrategy(String, int)
     */
    public void putSpecicalCase(String keyElementCode, int valueMatchType) {
        specCase.put(keyElementCode.toUpperCase(), new Integer(valueMatchType));
    }

    /* -------------------------------------------------------------------------- */

    /**
     * 测试函数
     * @param args
     */
    public static void main(String[] args) {
        ElementMatchingDTO matchVO = new ElementMatchingDTO();
        matchVO.setCtrlTypeid(1);
        matchVO.setFindType(ElementMatchingDTO.FINDTYPE_NOFLEXCTRL);
        
        MatchStrategyCfgCommonImpl msc = new MatchStrategyCfgCommonImpl();
        // Level 2 is INCLUDE_SUB.
        msc.putSpecicalCase("fundtype", MatchDTO.INCLUDE_SUB);
        
        matchVO.setMatchStrategycfg(msc);
    }
}
