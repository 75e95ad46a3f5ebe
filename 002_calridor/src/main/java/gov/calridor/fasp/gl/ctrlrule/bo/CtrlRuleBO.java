/*
 * Maintains the registry of control rules through ctrlRuleDAO. saveCtrlRule updates rules that
 * already have an id and inserts the rest. deleteCtrlRule removes rules. Both first ask
 * theDictionaryService whether reference data points at the rule. Both collaborators are supplied
 * through setters and must be set before either method runs. Failures are AppException codes,
 * except a rule class that cannot be loaded.
 */
package gov.calridor.fasp.gl.ctrlrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.ICtrlRule;
import gov.calridor.fasp.gl.ctrlrule.dao.ICtrlRuleDAO;
import gov.calridor.fasp.gl.ctrlrule.dto.CtrlRuleDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 控制规则注册的BO类
 *
 */
public class CtrlRuleBO {
    private ICtrlRuleDAO ctrlRuleDAO;
    private IDictionaryService theDictionaryService;
    
    /**
     * 查找所有控制规则
     * @return
     */
    public List findAllCtrlRules(){
        return ctrlRuleDAO.findAllCtrlRules();
    }
    
    /**
     * 保存
     * @param ctrlRules
     * @return
     * @throws AppException
     */
    public List saveCtrlRule(List ctrlRules) throws AppException{
        // Holds the same DTO objects passed in, in input order.
        List arrReturns = new ArrayList();
        for (int i = 0; i < ctrlRules.size(); i++) {
            CtrlRuleDTO ctrlRule = (CtrlRuleDTO)ctrlRules.get(i);
            //检测控制规则实现类是惟一。
            this.checkRuleClass(ctrlRule);
            // An id above zero means an existing rule; zero or a negative id is treated as new.
            // Any exception stops the loop, and entries earlier in the list have already been sent
            // to the DAO.
            if (ctrlRule.getCtrlruleid()>0) {
                // A rule that reference data already uses cannot be edited: code "70057".
                List record = theDictionaryService.existRefData("T_GLCtrlRule".toUpperCase(),(ctrlRule.getCtrlruleid()));
                if(record != null         		
                        && ! record.isEmpty()){                    
                    throw new AppException("70057");
                }
                CtrlRuleDTO oldCtrlRule = ctrlRuleDAO.findCtrlRuleByPK(ctrlRule);
                if (oldCtrlRule==null) {
                    throw new AppException("70032");
                }
                // The loaded record, not the submitted DTO, is what updateCtrlRule receives.
                ctrlRule.copyTo(oldCtrlRule);
                ctrlRuleDAO.updateCtrlRule(oldCtrlRule);
                
            }else{
                // instanceRuleBO either returns true or throws, so when it returns, the new rule
                // is always created.
                if (this.instanceRuleBO(ctrlRule)) {
                    ctrlRuleDAO.createCtrlRule(ctrlRule);
                }
            }
            arrReturns.add(ctrlRule);
        }
        return arrReturns;
    }
    /**
     * 控制规则实现类是惟一
     * @param newRule
     * @throws AppException
     */
    private void checkRuleClass(CtrlRuleDTO newRule) throws AppException{
        // Loads every stored rule and fails with "70035" if a different rule already uses the same
        // class name. The rule's own row is skipped by id. For example, with stored rule 5 using
        // class X, saving rule 5 with X passes, but saving a new rule (id 0) with X fails.
        if (ctrlRuleDAO.findAllCtrlRules().isEmpty()) {
            return;
        }
        for (Iterator it = ctrlRuleDAO.findAllCtrlRules().iterator();it.hasNext();) {
            CtrlRuleDTO oldRule = (CtrlRuleDTO)it.next();
            if (oldRule.getCtrlruleid()!=newRule.getCtrlruleid()&&
                    oldRule.getRuleclass().equals(newRule.getRuleclass())) {
                throw new AppException("70035");
            }
            
        }
    }
    
    /**
     * Checks in order: a null or empty class name gives "70027"; a class that cannot be loaded
     * gives an unchecked AppRuntimeException; a bean from DBUtil that is not an ICtrlRule gives
     * "70036".
     */
    private boolean instanceRuleBO(CtrlRuleDTO ctrlrule) throws AppException{
            if (ctrlrule.getRuleclass()!=null && !"".equals(ctrlrule.getRuleclass())) {
                try {
                    Class c = Class.forName(ctrlrule.getRuleclass());
                    Object obj = DBUtil.getBeanByClass(c);
                    if (obj instanceof ICtrlRule) {
                        return true;
                    }else{
                        throw new AppException("70036");
                    }
                } catch (ClassNotFoundException e) {
                    throw new AppRuntimeException("找不到规则实现类: "+ctrlrule.getRuleclass());
                }
            }else{
                throw new AppException("70027");
                
            }
            
    }
    
    /**
     * 删除控制规则
     * @param ctrlRules
     * @throws AppException
     */
    public void deleteCtrlRule(List ctrlRules) throws AppException{
        // An empty list returns at once without touching the DAO.
        if (ctrlRules.isEmpty()) {
            return;
        }
        for (int i = 0; i < ctrlRules.size(); i++) {
            CtrlRuleDTO ctrlRule = (CtrlRuleDTO)ctrlRules.get(i);
            //处理引用完整性
            List record = theDictionaryService.existRefData("T_GLCtrlRule".toUpperCase(),(ctrlRule.getCtrlruleid()));
            if(record != null         		
                    && ! record.isEmpty()){
                throw new AppException("70005");
            }
            CtrlRuleDTO oldCtrlRule = ctrlRuleDAO.findCtrlRuleByPK(ctrlRule);
            if (oldCtrlRule==null) {
                throw new AppException("70032");
            }
            ctrlRuleDAO.deleteCtrlRule(oldCtrlRule);
        }
        
    }
    /**
     * set方法
     * @param ctrlRuleDAO
     */
    public void setCtrlRuleDAO(ICtrlRuleDAO ctrlRuleDAO) {
        this.ctrlRuleDAO = ctrlRuleDAO;
    }
    /**
     * set方法
     * @param theDictionaryService
     */
    public void setTheDictionaryService(IDictionaryService theDictionaryService) {
        this.theDictionaryService = theDictionaryService;
    }
}
