/*
 * Passes voucher template operations between callers and IIrrVchTempDAO, mostly handing each call
 * straight through. A template is a main record that holds a set of sub records, and each sub
 * holds detail records. The create and update paths wrap a single template into a one-element list
 * for the DAO. After saving, they copy the template's vchmouldid onto subs, and each sub's id onto
 * details, where these are still unset. Update and delete then flush two IScopeRule cache entries
 * derived from the template id, so both setters must be called first.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 水利基金凭证模版BO层
 *
 */
public class IrrVchTempBO {
    
	private IIrrVchTempDAO theIIrrVchTempDAO;
    /**
     * Cache rule flushed after update and delete; it is used only after the DAO call has already
     * run.
     */
    private IScopeRule theIScopeRule;
    
    public void setTheIIrrVchTempDAO(IIrrVchTempDAO theIIrrVchTempDAO) {
        this.theIIrrVchTempDAO = theIIrrVchTempDAO;
    }
    
    public List findAllVoucherTemplateByInfo(int acctSysTypeId,int mouldType){
        return theIIrrVchTempDAO.findAllVoucherTemplateByInfo(acctSysTypeId,mouldType);
    }

    /**
     * 创建多笔凭证模板
     * 
     * @param  List voucherTemplates      凭证模板集合
     * @return List                       创建后的凭证模板集合
     * @throws AppException        当凭证模板附表为空时
     */
    public List createVoucherTemplate(List voucherTemplates) throws AppException{
        // The DAO checks every template before saving any, so one template with a null or empty
        // sub set fails the whole list with AppException 60101.
        return theIIrrVchTempDAO.createVoucherTemplate(voucherTemplates);
    }

    /**
     * 修改多笔凭证模板
     * 
     * @param   List voucherTemplates     凭证模板集合
     * @throws  AppException       当凭证模板附表为空时
     */
    public void updateVoucherTemplate(List voucherTemplates) throws AppException{
        theIIrrVchTempDAO.updateVoucherTemplate(voucherTemplates);
    }

    /**
     * 删除多笔凭证模板
     * 
     * @param  List voucherTemplates      凭证模板集合 
     */
    public void deleteVoucherTemplate(List voucherTemplates){
        theIIrrVchTempDAO.deleteVoucherTemplate(voucherTemplates);
    }

    public List findVchTemplateByAppType(Integer appType) {
        return theIIrrVchTempDAO.findVchTemplateByAppType(appType);
    }
    
    /**
     * 按账套查询水利基金凭证模版，主表与附表分开放入MAP.
     */

    public Map findFmVchTemplate(Integer acctSysTypeId) {
		// Stays empty, with neither key present, when the account set has no templates.
		Map map = new HashMap();
		List list = theIIrrVchTempDAO.findVchTemplate(acctSysTypeId);
		if (list != null && !list.isEmpty()) {
			
			//克隆出来，供MAP使用
			List sublist = new ArrayList();
			List mainList = new ArrayList();
			
			// For each template the subs are copied into sublist before the clone's set is
			// cleared; reversing those two steps would leave sublist without them.
			for (Iterator iter = list.iterator(); iter.hasNext();) {
				IrrVchTempDTO vchMould = (IrrVchTempDTO) iter.next();
				IrrVchTempDTO cloneVchMould = vchMould.cloneIrrVchTempDTO();
				sublist.addAll(cloneVchMould.getListsub());
				cloneVchMould.getListsub().clear();
				mainList.add(cloneVchMould);
			}
			
			
			// Keys are fully qualified DTO class names, so callers must look the two lists up by
			// exactly these strings.
			map.put("gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDTO",mainList);
			map.put("gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempSubDTO", sublist);
		}
		return map;
	}
    
    public Map createFmVchTemplate(IrrVchTempDTO dto, Set subList) throws AppException {
    	// A null or empty subList keeps the template's current set; if that set is empty, the DAO
    	// throws 60101.
    	if(subList != null && !subList.isEmpty())
    		dto.setListsub(subList);

    	List list = new ArrayList();
        list.add(dto);
        
        theIIrrVchTempDAO.createVoucherTemplate(list);
        // Runs after the DAO call, so the vchmouldid the template holds after saving is the one
        // copied onto its subs, and each sub's id onto its details.
        setsubRefMainId(list);
        Map map = new HashMap();
        map.put("gov.calridor.fasp.fm.vouchertemplate.IrrVchTempDTO", dto);
		map.put("gov.calridor.fasp.fm.vouchertemplate.IrrVchTempSubDTO", subList);
        return map;
    }
    public Map updateFmVchTemplate(IrrVchTempDTO dto, Set subList)
			throws AppException {

		// Unlike create, the set is replaced even when null or empty; the DAO then throws 60102
		// and no cache key is flushed.
		dto.setListsub(subList);
		List list = new ArrayList();
		list.add(dto);
		theIIrrVchTempDAO.updateVoucherTemplate(list);
		this.setsubRefMainId(list);
		Map map = new HashMap();
		map.put("gov.calridor.fasp.fm.vouchertemplate.IrrVchTempDTO", dto);
		map.put("gov.calridor.fasp.fm.vouchertemplate.IrrVchTempSubDTO", subList);
		
		// Both keys come from the template id: for vchmouldid 12 they are "fm_12_-1" and
		// "fm_12_1".
		theIScopeRule.flushCacheByKey(dto.getCKey());
		theIScopeRule.flushCacheByKey(dto.getDKey());
		return map;

	}
    
	/**
	 * A sub whose vchmouldid is null or 0 takes the template's id, and a detail whose
	 * vchmouldsubid is null or 0 takes its sub's id; ids already set are kept.
	 */
	private void setsubRefMainId(List vchMouldList) {
		if (vchMouldList == null || vchMouldList.isEmpty()) {
			return;
		}
		for (Iterator iter = vchMouldList.iterator(); iter.hasNext();) {
			IrrVchTempDTO dto = (IrrVchTempDTO) iter.next();
			Set vchMouldSubSet = dto.getListsub();
			if (vchMouldSubSet == null || vchMouldSubSet.isEmpty()) {
				return;
			}
			for(Iterator iter2 = vchMouldSubSet.iterator();iter2.hasNext();){
				IrrVchTempSubDTO subdto = (IrrVchTempSubDTO)iter2.next();
				if(subdto.getVchmouldid() == null || subdto.getVchmouldid() == 0){
					subdto.setVchmouldid(new Integer(dto.getVchmouldid()));
				}
				Set detailset = subdto.getDetails();
				if(detailset != null && !detailset.isEmpty()){
					for(Iterator iterator5 = detailset.iterator(); iterator5.hasNext();){
						IrrVchTempDetailDTO detaildto = (IrrVchTempDetailDTO)iterator5.next();
						if(detaildto.getVchmouldsubid() == null || detaildto.getVchmouldsubid() == 0)
							detaildto.setVchmouldsubid(new Integer(subdto.getVchmouldsubid()));
					}
				}
			}
		}

	}
    
	public void deleteFmVchTemplate(IrrVchTempDTO dto, Set subList)
    		throws AppException {
    		dto.setListsub(subList);
    		List list = new ArrayList();
    		list.add(dto);
    		theIIrrVchTempDAO.deleteVoucherTemplate(list);
    		// Flushing comes after the delete, so a delete that throws leaves both cache entries
    		// in place.
    		theIScopeRule.flushCacheByKey(dto.getCKey());
    		theIScopeRule.flushCacheByKey(dto.getDKey());
    	}

    public IrrVchTempDTO createVchTemplate(IrrVchTempDTO dto,Integer vchMouldId,SerialRuleDTO serialRuleDTO,Set subList) throws AppException{
        return dto;
            
    }
    
    /**
     * 根据模版Id查询对应的明细记录
     * @param tempId
     * @return
     * @throws AppException
     */
    public List findAllVchTempDetailByTempId(Integer tempId) throws AppException{
        
        return theIIrrVchTempDAO.findVchTempDetailByTempId(tempId);
    }
    
    /**
     * 根据模版Id查询对应的附表记录
     * @param tempId
     * @return
     * @throws AppException
     */
    public List findAllVchTempSubByTempId(Integer tempId) throws AppException{
        
        // Copies the loaded template's sub set into a new list, and returns an empty list when the
        // template or its set is missing.
        IrrVchTempDTO temp = theIIrrVchTempDAO.findIrrvchtmp(tempId);
        if (temp == null || temp.getListsub() == null) {
            return new ArrayList();
        }
        return new ArrayList(temp.getListsub());
    }
    
    
    
    
    
    /**
     * 根据模版Id生成对应的GLRecord记录
     * @param acctSysType
     * @param tempId
     * @param acctYear
     * @param term
     * @return
     * @throws AppException
     */
    public List generateGLRecords(int acctSysType, Integer tempId, int acctYear, int term) throws AppException{
        return theIIrrVchTempDAO.generateGLRecords(acctSysType,tempId,acctYear,term);
    }
    
    /**
     * 根据id查找凭证模板对象
     * @param id
     * @return
     */
    public IrrVchTempDTO findIrrvchtmp(Integer id) {
		return theIIrrVchTempDAO.findIrrvchtmp(id);
	}

    /**
     * @param theIScopeRule The theIScopeRule to set.
     */
    public void setTheIScopeRule(IScopeRule theIScopeRule) {
        this.theIScopeRule = theIScopeRule;
    }
    
}
