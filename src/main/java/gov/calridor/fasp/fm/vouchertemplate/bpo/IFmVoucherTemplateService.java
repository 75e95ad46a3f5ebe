package gov.calridor.fasp.fm.vouchertemplate.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dto.BsBillFeedBackInfoDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateUniteRuleDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p>Description: Fm模板接口类</p>
 */
public interface IFmVoucherTemplateService{

    //--------------------------------------------------------------------------
    // 凭证模板
    //--------------------------------------------------------------------------	

    /**
     * 获取凭证模版。
     * @param acctsystypeid int
     * @param mouldType int
     * @throws AppException
     * @return List
     */	    
    List findAllVoucherTemplateByInfo(int acctsystypeid, int mouldType)
        throws AppException;

    /**
     * 创建fm模板对象
     * @param vchTmpDTOs
     * @throws AppException
     * @return
     */
    List createVoucherTemplate(List vchTmpDTOs)
        throws AppException;

    /**
     * 更新fm模版对象
     * @param vchTmpDTOs
     */
    void updateVoucherTemplate(List vchTmpDTOs)
        throws AppException;

    /**删除凭证模版页面vchTmpDTOs对象集合
     * @param vchTmpDTOs
     */
    void deleteVoucherTemplate(List vchTmpDTOs)
        throws AppException;
    
    
    /**
     * 查找模板对象，如果存在，返回一个包含有单据与分录规则的模板对象。
     * @param acctSysTypeId
     * @return
     */
    Map findFmVchTemplate(Integer acctSysTypeId);

    /**
     * 创建fm模板对象
     * @param fmVchTemplate
     * @param brs
     * @return
     */
    Map createFmVchTemplate(FmVoucherTemplateDTO fmVchTemplate, Set brs)
        throws AppException;

    /**
     * 更新fm模版对象
     * @param fmVchTemplate
     * @param brs
     * @return
     */
    Map updateFmVchTemplate(FmVoucherTemplateDTO fmVchTemplate, Set brs)
        throws AppException;

    /**
     * 删除fm模版对象
     * @param fmVchTemplate
     * @param brs
     */
    void deleteFmVchTemplate(FmVoucherTemplateDTO fmVchTemplate, Set brs)
        throws AppException;

    /**
     * 核算在使用过的模板中取得模板对象
     * @param fmVchTemplate
     * @param brs
     * @return
     */
    public Map createAcctTemplate(FmVoucherTemplateDTO fmVchTemplate,
                                         Set brs) throws AppException;
    

    /**
     * 核算在使用过的模板中删除模板对象
     * @param fmVchTemplate
     * @param brs
     */
    public void deleteAcctVchTemplate(FmVoucherTemplateDTO fmVchTemplate,
                                           Set brs) throws AppException;
    
    /**
     * This is the update counterpart of createAcctTemplate and deleteAcctVchTemplate. It takes the
     * same template and brs pair and, like updateFmVchTemplate, returns a map.
     */
    public Map updateAcctVchTemplate(FmVoucherTemplateDTO fmVchTemplate,
            Set brs) throws AppException;
    
    /**
     * 创建模板联立规则
     * @param uniRule
     * @return
     */
    FmVoucherTemplateUniteRuleDTO createFmVchTempUniteRule(
        FmVoucherTemplateUniteRuleDTO uniRule);

    /**
     * 修改模板联立规则
     * @param uniRule
     * @return
     */
    FmVoucherTemplateUniteRuleDTO updateFmVchTempUniteRule(
        FmVoucherTemplateUniteRuleDTO uniRule);

    /**
     * 删除模板联立规则
     * @param uniRule
     */
    void deleteFmVchTempUniteRule(FmVoucherTemplateUniteRuleDTO uniRule);

    /**
     * 创建模板范围规则
     * @param relation
     * @param subs
     * @param dataSourceTypeId
     * @return
     */
    FmVchTemplateRelationDTO createVchTemplateScopeRule(FmVchTemplateRelationDTO relation,
                                                 Set subs, int dataSourceTypeId)
        throws AppException;

    /**
     * 修改模板范围规则
     * @param relation
     * @param subs
     * @param dataSourceTypeId
     */
    void updateVchTemplateScopeRule(FmVchTemplateRelationDTO relation,
                                                 Set subs, int dataSourceTypeId)
        throws AppException;

    /**
     * 删除模板范围规则
     * @param relation
     */
    void deleteVchTemplateScopeRule(FmVchTemplateRelationDTO relation)
        throws AppException;

    /**
     * 创建模板单据无规则
     * @param relation
     * @param singleRule
     * @return
     */
    Map createVchTemplateSingleRule(
        FmVchTemplateRelationDTO relation, SerialRuleDTO singleRule)
        throws AppException;

    /**
     * 修改模板单据无规则
     * @param relation
     * @param singleRule
     * @return
     */
    Map updateVchTemplateSingleRule(
        FmVchTemplateRelationDTO relation, SerialRuleDTO singleRule)
        throws AppException;

    /**
     * 创建模板单据与分录关系
     * @param vchRelation
     * @return
     */
    FmVchTemplateRelationDTO createVchTempRelation(FmVchTemplateRelationDTO vchRelation);

    /**
     * 修改模板单据与分录关系
     * @param vchRelation
     */
    void updateVchTempRelation(FmVchTemplateRelationDTO vchRelation);

    /**
     * 删除模板单据与分录关系
     * @param vchRelation
     */
    void deleteVchTempRelation(FmVchTemplateRelationDTO vchRelation)
        throws AppException;

    /**
     * 根据模板ID查询模板下的要素数据
     * @param vchTempId
     * @return
     */
    List findVchTemplateElement(int vchTempId) throws AppException;

    /**
     * 根据单据ID查询单据数据
     * @param bsBillTypeId
     * @param bsBillDataId
     * @return
     */
    Map findBsBillData(int bsBillTypeId, int bsBillDataId) throws AppException;

    /**
     * 查询单据模板数据对应的数据存储表编码。
     * @param bsBillTypeId
     * @return
     */
    String findBSBillTypeTableCode(int bsBillTypeId) throws AppException;

    /**
     * 查询单据模板数据信息
     * @param bsBillTypeId
     * @return
     */
    List findBSBillTypeData(int bsBillTypeId) throws AppException;
    
    /**
     * 查询要素表中指定模板要素的标志位为可用的项目
     * @param acctId
     * @return
     */    
    List findAcctElement4ScopeRule(int acctId);
    
    /**
     * 通过会计要素类型Id得到相应的分类要素
     * @param acctSysTypeId
     * @return List
     */
    List findAcctSysTypeElement4ScopeRule(int acctSysTypeId);
	
    /**
     * 查询模板单据与分录关系
     * @param acctSysTypeId
     * @param recordsId
     * @param dataType
     * @param acctId
     * @return
     */
    List findAllVchTemplateRelation(Integer acctSysTypeId,Integer recordsId,
                                           Integer dataType, Integer acctId);
    
	/**	     
	 * 查询联立关系信息 
     * @param acctSysTypeId
     * @param recordsId
	 * @return
	 */
	List findAllVchTempUniteRule(Integer acctSysTypeId, Integer recordsId);
	    
    /**
     * 创建联查反馈信息。
     * @param bsBillFeedBackInfoDTO
     * @return
     */
    BsBillFeedBackInfoDTO createBsBillFeedBack(
        BsBillFeedBackInfoDTO bsBillFeedBackInfoDTO);

    /**
     * 更新联查反馈信息。
     * @param bsBillFeedBackInfoDTO
     * @return
     */
    BsBillFeedBackInfoDTO updateBsBillFeedBack(
        BsBillFeedBackInfoDTO bsBillFeedBackInfoDTO);

    /**
     * 删除联查反馈信息。
     * @param bsBillFeedBackInfoDTO
     */
    void deleteBsBillFeedBack(BsBillFeedBackInfoDTO bsBillFeedBackInfoDTO);
    
    //--------------------------------------------------------------------------
    // 凭证生成接口
    //--------------------------------------------------------------------------
    /**
     * 根据条件查询单据。
     * @param userDetailId
     * @param acctSysId
     * @param templateId
     * @param billFlags
     * @return
     */    
    List findBsBillDataByFlag(String userDetailId, Integer acctSysId, int templateId, List billFlags) throws AppException;

    /**
     * 批量生成单据对应的数据。
     * @param appTypeId int
     * @param bsBillTableCode String
     * @param params List
     * @throws AppException
     */
    void generateBsBillData(int appTypeId, String bsBillTableCode, List params)  throws AppException;
    
    /**
     * 删除主管单据对应的分录及联查对应信息。
     * @param appTypeId Integer 
     * @param accTpId Integer 
     * @param bsBillId Integer 
     */
    void deleteVoucherAndFeedBacks(Integer appTypeId, Integer accTpId, Integer bsBillId)  throws AppException;
    
    /**
     * 创建模板联立规则
     * @param brelation
     * @param uniteRules
     * @return
     */
    Map createFmVchTmpUniteRule(FmVchTemplateRelationDTO brelation,
                                     Set uniteRules) throws AppException;

    /**
     * 修改模板联立规则
     * @param brelation
     * @param uniteRules
     * @return
     */
    Map updateFmVchTmpUniteRule(FmVchTemplateRelationDTO brelation,
                                     Set uniteRules) throws AppException;

    /**
     * 删除模板联立规则
     * @param brelation
     */
    void deleteFmVchTmpUniteRule(FmVchTemplateRelationDTO brelation) throws AppException;

    /**
     * 查询联立规则数据
     * @param acctSysTypeId
     * @param billsTypeId
     * @param directionInVch
     * @return
     */
    Map findAllFmVchTmpUniteRule(Integer acctSysTypeId, Integer billsTypeId,
                                     Integer directionInVch) throws AppException;

    /**
     * 通过模板要素关系查询联立规则
     * @param brelation
     * @return
     */
    List findUniteRuleByRelation(FmVchTemplateRelationDTO brelation) throws AppException;
    
    
    /**
     * Builds voucher data for one business bill. appTypeId selects the application and
     * bsBillTableCode names the bill's storage table, the kind of code findBSBillTypeTableCode
     * returns. hmBsBillData carries that bill's field values, and the result comes back as a map.
     */
    Map geneVoucherByBsBillData(int appTypeId, String bsBillTableCode, Map hmBsBillData) throws AppException;
    
    /**
     * 暂存单组装
     * @param billsTypeId Integer
     * @param vchDto GLVoucherDTO
     * @param vchRecords List
     * @return dps
     */
    Map geneBrowseVoucher(Integer billsTypeId, GLVoucherDTO vchDto, List vchRecords) throws AppException; 
    
    /**
     * 保存凭证及其相关信息。
     * @param vchDto2 GLVoucherDTO
     * @param vchSubs List
     * @param vchRecords List
     * @param feedbacks List
     * @return dps
     */
    Map createVoucherAndFeedBack(GLVoucherDTO vchDto2, List vchSubs, List vchRecords, List feedbacks) throws AppException; 
    
    /**
     * 查询业务单据对应的凭证信息。
     * @param appTypeId Integer
     * @param accTpId Integer
     * @param bsBillId Integer
     * @throws AppException
     * @return Map
     */    
    Map findVoucherBySourceData(Integer appTypeId, Integer accTpId, Integer bsBillId) throws AppException;
    
    /**
     * Batch creation of mould sub-account rows. The whole list goes in one call and a list comes
     * back.
     */
    List createFmMouldsubacct(List fmMouldsubacctList) throws AppException;
    
    /**
     * Batch update of the same rows. Like create, it returns a list.
     */
    List updateFmMouldsubacct(List fmMouldsubacctList) throws AppException;
    
    /**
     * Batch deletion of mould sub-account rows. It returns nothing and reports failure through
     * AppException.
     */
    void deleteFmMouldsubacct(List fmMouldsubacctList) throws AppException;
    
    /**
     * Sub-account rows are looked up by voucher mould id.
     */
    List findFmMouldsubacctByVchMouldID(Integer iVchMouldID) throws AppException;
	
	/**
	 * Detail rows work like the sub-account methods above: batch create with a list returned.
	 */
	List createFmMouldsubdetails(List fmMouldsubdetailList) throws AppException;
	
	/**
	 * Batch update of detail rows, returning a list.
	 */
	List updateFmMouldsubdetails(List fmMouldsubdetailList) throws AppException;
	
	/**
	 * Batch deletion of detail rows. It returns nothing.
	 */
	void deleteFmMouldsubdetails(List fmMouldsubdetailList) throws AppException;
	
	/**
	 * Detail rows are keyed by mould sub id, the level below the voucher mould id used in
	 * findFmMouldsubacctByVchMouldID.
	 */
	List findFmMouldsubdetailByVchMouldsubID(Integer iVchMouldsubID) throws AppException;
}
