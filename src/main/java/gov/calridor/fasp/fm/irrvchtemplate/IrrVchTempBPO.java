/*
 * Forwards each service call to IrrVchTempBO unchanged. The bulk find, create, update and delete
 * methods first write a log entry under the module name 凭证模版. The single-template methods and
 * generateGLRecords do not log. deleteFmVchTemplate also flushes the template's two cache keys
 * through this class's own IScopeRule after the BO returns, which requires setTheIScopeRule to
 * have been called.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.framework.log.LogHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 水利基金凭证模版BPO层
 *
 */
public class IrrVchTempBPO  implements IIrrVchTempService {
	
	private IrrVchTempBO theIrrVchTempBO;
    private IScopeRule theIScopeRule;
	/**
	 * This setter and setTheFmVoucherTemplateBO assign the same field, so wiring either one is
	 * enough.
	 */
	public void setTheIrrVchTempBO(IrrVchTempBO theIrrVchTempBO) {
		this.theIrrVchTempBO = theIrrVchTempBO;
	}
    /**
     * @param theIrrVchTempBO
     */
    public void setTheFmVoucherTemplateBO(IrrVchTempBO theIrrVchTempBO) {
        this.theIrrVchTempBO = theIrrVchTempBO;
    }
    public List findAllVoucherTemplateByInfo(int acctSysTypeId,int mouldType){
        // The entry is written before the query runs, so it appears even if the query fails.
        LogHelper.log("凭证模版", "查询水利基金凭证模版");
    	return theIrrVchTempBO.findAllVoucherTemplateByInfo(acctSysTypeId,mouldType);
    }

    /**
     * 创建多笔凭证模板
     * 
     * @param  List voucherTemplates      凭证模板集合
     * @return List                       创建后的凭证模板集合
     * @throws AppException        当凭证模板附表为空时
     */
    public List createVoucherTemplate(List voucherTemplates) throws AppException{
        LogHelper.log("凭证模版", "新增水利基金凭证模版");
        return theIrrVchTempBO.createVoucherTemplate(voucherTemplates);
    }

    /**
     * 修改多笔凭证模板
     * 
     * @param   List voucherTemplates     凭证模板集合
     * @throws  AppException       当凭证模板附表为空时
     */
    public void updateVoucherTemplate(List voucherTemplates) throws AppException{
        LogHelper.log("凭证模版", "修改水利基金凭证模版");
        theIrrVchTempBO.updateVoucherTemplate(voucherTemplates);
    }

    /**
     * 删除多笔凭证模板
     * 
     * @param  List voucherTemplates      凭证模板集合 
     */
    public void deleteVoucherTemplate(List voucherTemplates){
    	LogHelper.log("凭证模版", "删除水利基金凭证模版");
        theIrrVchTempBO.deleteVoucherTemplate(voucherTemplates);
    }
    
    /**
     * @param irrInfoClassId
     */
    public Map findFmVchTemplate(Integer irrInfoClassId){
        return theIrrVchTempBO.findFmVchTemplate(irrInfoClassId);
    }
    
    /**
     * 增加水利基金凭证模板.
     */
    public Map createFmVchTemplate(IrrVchTempDTO dto, Set vchMouldList)
			throws AppException {
		// A template whose resulting sub set is empty is rejected in the DAO with AppException
		// 60101.
		return theIrrVchTempBO.createFmVchTemplate(dto, vchMouldList);
	}
    
    
    /**
     * 修改水利基金凭证模板.
     */
    
    public Map updateFmVchTemplate(IrrVchTempDTO dto, Set vchMouldSet)
    		throws AppException {
    		return theIrrVchTempBO.updateFmVchTemplate(dto, vchMouldSet);
    	}
    
    public void deleteFmVchTemplate(IrrVchTempDTO dto, Set vchMouldSet)
    		throws AppException {
    		theIrrVchTempBO.deleteFmVchTemplate(dto, vchMouldSet);
    		// The BO has already flushed these keys during its delete; here they are flushed again
    		// through this class's own IScopeRule.
    		theIScopeRule.flushCacheByKey(dto.getCKey());
    		theIScopeRule.flushCacheByKey(dto.getDKey());
    	}
	/**
     * 生成对应的GLRecord记录
     * @param acctSysType
     * @param tempId
     * @param acctYear
     * @param term
     * @return
     * @throws AppException
     */
    public List generateGLRecords(int acctSysType, Integer tempId, int acctYear, int term) throws AppException {
        // May return null instead of a list, when the template is not found or one of its
        // templates has no subs.
        return theIrrVchTempBO.generateGLRecords(acctSysType,tempId,acctYear,term);
        
    }
    /**
     * @param theIScopeRule The theIScopeRule to set.
     */
    public void setTheIScopeRule(IScopeRule theIScopeRule) {
        this.theIScopeRule = theIScopeRule;
    }
}
