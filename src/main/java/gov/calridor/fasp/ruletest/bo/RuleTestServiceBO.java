/*
 * Backs a rule-testing service: it lists voucher types through paService, pairs each set-value
 * rule of a voucher type with its dictionary element name, and runs one scope rule over test rows
 * read with a caller-supplied SQL query. computting reads those rows through businessDAO and hands
 * them, with a single rule id and the voucher type's table code, to ruleService.makeDecisionEx. It
 * then writes the returned rows back through the same DAO. All five collaborators arrive by setter
 * injection and must be set before the method that uses them is called.
 */
package gov.calridor.fasp.ruletest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.setrule.bo.SetRuleBO;
import gov.calridor.fasp.pa.setrule.bpo.ISetRuleBPO;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.ruletest.IRuleTestService;
import gov.calridor.fasp.ruletest.dao.IBusinessDAO;
import gov.calridor.fasp.ruletest.dto.ElementCodeDTO;
import gov.calridor.fasp.ruletest.dto.TestRuleDataDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class RuleTestServiceBO implements IRuleTestService {
    private IBusinessDAO businessDAO;

    private IPaService paService;

    private IScopeRuleService ruleService;

    private ISetRuleBPO setruleService;

    private IDictionaryService dicService;

    public List findVchTypeList() throws AppException {
        return paService.findVchTypeList("");
    }

    public VoucherTypeDTO findVchTypeDTO(int vchtypeid) throws AppException {
        // The int id is turned into a String by concatenation because findVchTypeByID takes a
        // String.
        return paService.findVchTypeByID(vchtypeid + "");
    }

    /**
     * Returns one ElementCodeDTO per SetValDTO of the voucher type, in the same order, holding the
     * element's dictionary name and, when present, its scope rule id; returns null rather than an
     * empty list when there are no set values.
     */
    public List findSetRule(int vchtypeid) throws AppException {
        List list = setruleService.findSetValByVchTypeID(vchtypeid);
        if (list == null ||list.isEmpty())
            return null;
        SetValDTO sdto = null;
        ElementCodeDTO edto = null;
        ElementDTO element = null;
        
        List result = new ArrayList();
        for (Iterator it = list.iterator(); it.hasNext();) {
            sdto = (SetValDTO) it.next();
            edto = new ElementCodeDTO();
            Integer ruleid=sdto.getScoperuleid();
            // 规则id为空或0时不设置
            if(ruleid!=null&&ruleid.intValue()!=0)
                edto.setScoperuleid(ruleid);
            
            // Each set value's element code is looked up in the dictionary, and only the element's
            // name is copied into the DTO, not the code itself.
            element = dicService.findElementByCode(sdto.getElementcode());
            edto.setElementname(element.getName());
            result.add(edto);
        }
        return result;
    }

    public List computting(int scoperuleid, String testdatasql)
            throws AppException {
        // Looked up by bean name on every call; it is used only to find the table code for the
        // test rows' voucher type.
        SetRuleBO setRuleBO = (SetRuleBO) DBUtil
                .getBeanByName("fasp.pa.setval.SetRuleBO");
        //查询测试数据表中的测试数据
        List testdataList = this.getTestData(testdatasql);
        //执行规则验证
        if (testdataList == null ||testdataList.isEmpty())
            return null;
        // makeDecisionEx takes an array of rule ids, and here it always holds exactly the one rule
        // under test.
        int ruleids[] = {scoperuleid};
        // The table code comes from the first row's voucher type id, so every row is treated as
        // belonging to that type; e.g. if row 0 has vchtypeid 5, the table code for type 5 is
        // applied to all rows.
        Collection result = ruleService.makeDecisionEx(ruleids, testdataList,
                setRuleBO.findTableCodeByVchTypeId(((TestRuleDataDTO) testdataList.get(0)).getVchtypeid()));
        List resultlist = new ArrayList();
        // Each element is cast to TestRuleDataDTO, so a result holding any other type throws
        // ClassCastException here.
        for (Iterator it = result.iterator(); it.hasNext();) {
            resultlist.add((TestRuleDataDTO) it.next());
        }
        // The evaluated rows are saved before returning, so the caller gets the same list that was
        // persisted; the list returned by the save is discarded.
        updateTestData(resultlist);
        return resultlist;
    }

    public List getTestData(String sql) throws AppException {
        // The SQL string goes to the DAO unchanged, so the caller supplies the whole query that
        // selects the test rows.
        return businessDAO.findBdgList(sql);
    }

    public List updateTestData(List bdgList) throws AppException {
        return businessDAO.saveOrUpdateBdgList(bdgList);
    }

    public void setBusinessDAO(IBusinessDAO businessDAO) {
        this.businessDAO = businessDAO;
    }

    /**
     * @param paService
     *            设置 paService。
     */
    public void setPaService(IPaService paService) {
        this.paService = paService;
    }

    /**
     * @param ruleService
     *            设置 ruleService。
     */
    public void setRuleService(IScopeRuleService ruleService) {
        this.ruleService = ruleService;
    }

    /**
     * @param setruleService
     *            设置 setruleService。
     */
    public void setSetruleService(ISetRuleBPO setruleService) {
        this.setruleService = setruleService;
    }

    /**
     * @param dicService
     *            设置 dicService。
     */
    public void setDicService(IDictionaryService dicService) {
        this.dicService = dicService;
    }
}
