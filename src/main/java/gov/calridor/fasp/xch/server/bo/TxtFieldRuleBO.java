/*
 * Business logic for text field rules, each of which belongs to a text file rule, built on two
 * DAOs injected through the setters. Lookups and deletes pass straight to TxtFieldRuleDAO. Adding
 * first loads the owning file rule and links it to the new field rule. Updating loads the stored
 * rule, copies the incoming values onto it and saves that loaded object.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.TxtFieldRuleDAO;
import gov.calridor.fasp.xch.server.dao.TxtFileRuleDAO;
import gov.calridor.fasp.xch.server.dto.TxtFieldRule;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.util.ExchUtils;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
*   TxtFieldRule业务操作对象
*/
public class TxtFieldRuleBO{
    /**
     * Used only to log a failed lookup before the exception is thrown.
     */
    private static Log log=LogFactory.getLog(TxtFieldRuleBO.class);

    /**
     * Handles every read and write of field rules.
     */
    private TxtFieldRuleDAO txtFieldRuleDAO;
    /**
     * Used only by addTxtFieldRule to load the owning file rule.
     */
    private TxtFileRuleDAO txtFileRuleDAO;


    public void setTxtFieldRuleDAO(TxtFieldRuleDAO txtFieldRuleDAO){
        this.txtFieldRuleDAO=txtFieldRuleDAO;
    }

    public void setTxtFileRuleDAO(TxtFileRuleDAO txtFileRuleDAO){
        this.txtFileRuleDAO=txtFileRuleDAO;
    }

    /**
    *   查找TxtFieldRule
    *   @param txtFieldRuleId TxtFieldRuleId
    *   @return TxtFieldRule
    */
    public TxtFieldRule findTxtFieldRuleById(Integer txtFieldRuleId){
        // No existence check is made here, so a missing id comes back as whatever the DAO returns.
        return txtFieldRuleDAO.findTxtFieldRuleById(txtFieldRuleId);
    }

    /**
    *   根据TXT文件规则Id获取其对应的所有TXT字段规则信息
    *   @param txtFileRuleId TXT文件规则Id
    *   @return TXT文件规则对应的字段规则信息列表
    *   @throws AppException 查找错误时将抛出异常
    */
    public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId) throws AppException{
        return txtFieldRuleDAO.findTxtFieldRuleByTxtFileRuleId(txtFileRuleId);
    }

    /**
    *   添加TxtFieldRule
    *   @param txtFieldRule txtFieldRule
    *   @param txtFileRuleId TXT文件规则Id
    *   @return 新添加的txtFieldRuleId
    */
    public Integer addTxtFieldRule(TxtFieldRule txtFieldRule,Integer txtFileRuleId) throws AppException{
        //检查当前的TXT文件规则是否存在
        TxtFileRule txtFileRule=txtFileRuleDAO.findTxtFileRuleById(txtFileRuleId);
        // The owning file rule must exist before the field rule is linked to it; otherwise nothing
        // is written and AppException code "210001" is thrown.
        if(txtFileRule==null){
            String errorMessage=new StringBuffer("找不到应用系统[txtFileRuleId=")
                .append(txtFileRuleId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        //设置当前TxtFieldRule对应的TXT文件规则
        txtFieldRule.setTxtFileRule(txtFileRule);

        // Returns the id produced by the DAO insert.
        return txtFieldRuleDAO.addTxtFieldRule(txtFieldRule);
    }

    /**
    *   修改TxtFieldRule
    *   @param txtFieldRule txtFieldRule
    *   @throws AppException 如果TxtFieldRule不存在,则抛出异常
    */
    public void updateTxtFieldRule(TxtFieldRule txtFieldRule) throws AppException{
        //检查txtFieldRule
        checkTxtFieldRule(txtFieldRule,1);

        //检查当前的TxtFieldRule是否存在
        Integer txtFieldRuleId=txtFieldRule.getTxtFieldRuleId();
        // The id on the incoming object decides which stored rule is updated.
        TxtFieldRule oldTxtFieldRule=txtFieldRuleDAO.findTxtFieldRuleById(txtFieldRuleId);
        // Stops the update when the stored rule is gone, so the DAO update is never called for a
        // missing id.
        if(oldTxtFieldRule==null){
            String errorMessage=new StringBuffer("找不到TXT字段规则[txtFieldRuleId=")
                .append(txtFieldRuleId).append("]").toString();
            log.error(errorMessage);
            String [] messages={ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001",messages,messages);
        }

        //一些必须或不能修改的属性这里做一些重置或过滤操作
        ExchUtils.copyProperties(oldTxtFieldRule,txtFieldRule);

        //修改TxtFieldRule
        txtFieldRuleDAO.updateTxtFieldRule(oldTxtFieldRule);
    }

    /**
    *   删除TxtFieldRule
    *   @param txtFieldRuleId txtFieldRuleId
    *   @throws AppException 删除错误时将抛出异常
    */
    public void deleteTxtFieldRule(Integer txtFieldRuleId) throws AppException{
        //删除TxtFieldRule
        txtFieldRuleDAO.deleteTxtFieldRule(txtFieldRuleId);
    }
    /**
    *   检查TxtFieldRule（待扩展）
    *   @param txtFieldRule TxtFieldRule
    *   @param mode 检查模式
    *   @throws AppException 检查错误会抛出该异常
    */
    private void checkTxtFieldRule(TxtFieldRule txtFieldRule,int mode) throws AppException{
    }
}
