/*
 * Checks a rule object before it is stored. It rejects a rule with no groups or a group with no
 * items, limits group name and remark lengths, and runs InputFirewall checks on the base value of
 * year, month and amount items and of items with match type 11, 12 or 13. The first failing check
 * ends validation by throwing AppException. For a failing item, the element's display name is
 * looked up through the element service so the message can name it. That service must be set
 * before a rule with a bad item is validated.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperuleparse.bo.InputFirewall;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class UIInputValidate {

    /**
     * 构造函数
     */
    public UIInputValidate() {
    }
    /**
     * Element lookup service, called only after an item has already failed, to get the element's
     * display name for the error.
     */
    IElementService elementBPO;

    public void setElementBPO(IElementService elementBPO) {
        this.elementBPO = elementBPO;
    }

    /**
     * 校验规则对象中各分组及条件项的输入是否合法
     * @param ruScopeMainDTO 规则对象
     * @throws AppException 校验不通过
     */
    public void doValidate(RuScopeMainDTO ruScopeMainDTO) throws AppException {
        // A null or empty group set throws the same code as an empty item set below, so the caller
        // cannot tell the two cases apart.
        Set subruleSet = ruScopeMainDTO.getScopesubruleset();
        if (subruleSet == null || subruleSet.size() == 0)
            throw new AppException("90014");
        Iterator iter = subruleSet.iterator();
        while (iter.hasNext()) {
            // Groups are checked in the set's iteration order, and the first bad group or item
            // stops the loop, so later problems go unreported. A null group name or remark passes
            // the length check.
            RuScopeSubDTO subDto = (RuScopeSubDTO) iter.next();
            //分组名称不允许超过25，备注不允许超过50
            if ((subDto.getScopesubname() != null && subDto.getScopesubname().length() > 25) || (subDto.getRemark() != null && subDto.getRemark().length() > 50))
                throw new AppException("90015");
            Set scopeItemSet = subDto.getScopeitemset();
            if(scopeItemSet == null || scopeItemSet.size() == 0)
                throw new AppException("90014");
            // Every item of every group is checked. Each check below is independent, so one item
            // can be subject to more than one of them.
            Iterator iterator = scopeItemSet.iterator();
            while (iterator.hasNext()) {
                RuScopeItemDTO itemDTO = (RuScopeItemDTO) iterator.next();
                //检查年度的合法性，取值范围为2000-2020
                if ((itemDTO.getElementcode()).equalsIgnoreCase("BDGYEAR")) {
                    // The code match ignores case, so "bdgyear" is checked too. Unlike the other
                    // checks, this message is built inline from the element name instead of from
                    // an error code with arguments.
                    if (!(InputFirewall.isCorrectBDGYEAR(itemDTO.getBasevalue()))) {
                        ElementDTO elementDTO = elementBPO.findElementByCode(itemDTO.getElementcode());
                        throw new AppException("0", "<" + elementDTO.getName()
                                + ">的取值不能超出范围[2000-2020]", "");
                    }
                }
                //检查月份的合法性
                if ((itemDTO.getElementcode()).equalsIgnoreCase("MONTH")) {
                    // On failure the element name goes into the argument map under key "m", which
                    // the code 90016 message uses.
                    if (!(InputFirewall.isCorrectMONTH(itemDTO.getBasevalue()))) {
                        ElementDTO elementDTO = elementBPO.findElementByCode(itemDTO.getElementcode());
                        HashMap args = new HashMap();
                        args.put("m",elementDTO.getName());
                        throw new AppException("90016",args,"");
                    }
                }
                //检查金额的合法性
                if ((itemDTO.getElementcode()).equalsIgnoreCase("AMT")) {
                    // Same pattern as the month check, with error code 90017.
                    if (!(InputFirewall.isCorrectAMT(itemDTO.getBasevalue()))) {
                        ElementDTO elementDTO = elementBPO.findElementByCode(itemDTO.getElementcode());
                        HashMap args = new HashMap();
                        args.put("m",elementDTO.getName());
                        throw new AppException("90017",args,"");
                    }
                }
                //匹配类型为11、12、13时检查级次取值的合法性
                if ((itemDTO.getMatchtypeid() == 11) || (itemDTO.getMatchtypeid() == 12) ||
                    (itemDTO.getMatchtypeid() == 13)) {
                    // Selected by match type alone, whatever the element code. A year item with
                    // match type 12 must pass both the year check and this level check.
                    if (!InputFirewall.isCorrectElementLevel(itemDTO.getBasevalue())) {
                        ElementDTO elementDTO = elementBPO.findElementByCode(itemDTO.getElementcode());
                        HashMap args = new HashMap();
                        args.put("m",elementDTO.getName());
                        throw new AppException("90018",args,"");
                    }
                }
            }
        }

    }
}
