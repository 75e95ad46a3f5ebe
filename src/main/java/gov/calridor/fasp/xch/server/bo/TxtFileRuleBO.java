/*
 * Business layer for text-file rules, built on two DAOs injected through setters. Lookups and
 * deletes pass straight to TxtFileRuleDAO, while writes first resolve related data. Adding looks
 * up the DataType by ID through DataTypeDAO and attaches it to the rule before saving. Updating
 * loads the stored rule, runs ExchUtils.copyProperties with the stored rule and the incoming one,
 * and saves the stored instance. Both setters must be called before the finder, add, update or
 * delete methods, since those dereference the DAO fields; a missing data type or rule is logged
 * and raised as AppException.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dao.TxtFileRuleDAO;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * TXT文件规则的业务逻辑对象
 * <p>
 * 
 * @see gov.calridor.fasp.xch.server.dto.TxtFileRule TXT文件规则
 * 
 */
public class TxtFileRuleBO
{
    /**
     * 日志记录器
     */
    private static Log log = LogFactory.getLog(TxtFileRuleBO.class);

    /**
     * TXT文件规则的数据访问对象
     */
    private TxtFileRuleDAO txtFileRuleDAO;
    
    /**
     * 数据类型数据访问对象
     */
    private DataTypeDAO dataTypeDAO;
    
    /**
     * Set the txtFileRuleDAO
     * 
     * @param txtFileRuleDAO
     *            The txtFileRuleDAO to set.
     */
    public void setTxtFileRuleDAO(TxtFileRuleDAO txtFileRuleDAO)
    {
        this.txtFileRuleDAO = txtFileRuleDAO;
    }
    
    /**
     * Set the dataTypeDAO
     * 
     * @param dataTypeDAO
     *            The dataTypeDAO to set.
     */
    public void setDataTypeDAO(DataTypeDAO dataTypeDAO)
    {
        this.dataTypeDAO = dataTypeDAO;
    }
    
    /**
     * 根据ID查找TXT文件导入规则
     * 
     * @param txtFileRuleId
     *            TXT文件导入规则ID
     * @return TXT文件导入规则。
     */
    public TxtFileRule findTxtFileRuleById(Integer txtFileRuleId)
    {
        return txtFileRuleDAO.findTxtFileRuleById(txtFileRuleId);
    }
    
    /**
     * 查找数据类型的TXT文件规则
     * @param dataTypeId
     *            数据类型ID
     * @return TXT文件规则
     */
    public TxtFileRule findTxtFileRuleByDataTypeId(Integer dataTypeId) throws AppException {
        return txtFileRuleDAO.findTxtFileRuleByDataTypeId(dataTypeId);
    }
    
    /**
     * 创建TXT文件规则。<br/>
     * 
     * @param txtFileRule
     *            TXT文件规则对象
     * @param dataTypeId
     *            数据类型ID
     * @return TXT文件规则ID
     * @throws AppException
     *             数据类型不存在
     */
    public Integer addTxtFileRule(TxtFileRule txtFileRule, Integer dataTypeId)
            throws AppException
    {
        // The data type is resolved first so that this method never saves a rule without its
        // DataType; a null lookup means there is no row with that ID.
        DataType dataType = this.dataTypeDAO.findDataTypeById(dataTypeId);
        if (dataType == null)
        {
            String errorMessage = "找不到数据类型[dataTypeId=" + dataTypeId + "]";
            log.error(errorMessage);
            // The message goes through ExchUtils.escapeRegex, and the same one-element array is
            // given as both message arguments of AppException.
            String[] messages = { ExchUtils.escapeRegex(errorMessage) };
            throw new AppException("210001",
                    messages, messages);
        }
        // The rule is linked to the loaded DataType instance, and the ID returned is whatever
        // TxtFileRuleDAO.addTxtFileRule yields after saving.
        txtFileRule.setDataType(dataType);
        return txtFileRuleDAO.addTxtFileRule(txtFileRule);
    }

    /**
     * 更新TXT文件规则。
     * 
     * @param txtFileRule
     *            TXT文件规则对象
     * @throws AppException
     *             TXT文件规则不存在
     */
    public void updateTxtFileRule(TxtFileRule txtFileRule) throws AppException
    {
        // This check runs before the stored rule is loaded, so any AppException it raises stops
        // the update before any database read.
        this.checkTxtFileRule(txtFileRule, 1);
    
        Integer txtFileRuleId = txtFileRule.getTxtFileRuleId();
        // The incoming rule's own ID selects the stored row; an ID with no row ends in the
        // AppException below.
        TxtFileRule oldTxtFileRule = txtFileRuleDAO
                .findTxtFileRuleById(txtFileRuleId);
        if (oldTxtFileRule == null)
        {
            String errorMessage = "找不到TXT文件规则[txtFileRuleId=" + txtFileRuleId + "]";
            log.error(errorMessage);
            String[] messages = { ExchUtils.escapeRegex(errorMessage) };
            throw new AppException("210001",
                    messages, messages);
        }
        // ExchUtils.copyProperties receives the stored rule first and the incoming rule second;
        // the stored instance, not the caller's object, is the one passed to the DAO update.
        ExchUtils.copyProperties(oldTxtFileRule, txtFileRule);
        
        txtFileRuleDAO
                .updateTxtFileRule(oldTxtFileRule);
    }

    /**
     * 删除TXT文件规则
     * 
     * @param txtFileRuleId
     *            TXT文件规则ID
     */
    public void deleteTxtFileRule(Integer txtFileRuleId) throws AppException {
        // The ID is passed straight through, so how a missing ID behaves is decided by
        // TxtFileRuleDAO.
        txtFileRuleDAO.deleteTxtFileRule(txtFileRuleId);
    }

    private void checkTxtFileRule(TxtFileRule txtFieldRule, int i) throws AppException
    {
    }
}
