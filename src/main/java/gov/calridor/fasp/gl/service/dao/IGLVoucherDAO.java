package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;

import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;

import java.util.List;

/**
 * <em>凭证信息 DAO 接口</em>
 * <p>
 * IGLVoucherDAO 接口定义凭证信息处理方法，该接口实现方法对<b>GLVoucher</b>对象及其关
 * 联信息进行持久化操作，同时该接口实现方法也提供凭证的查询方法
 * </p>
 */
public interface IGLVoucherDAO 
{
    /**
     * <em>查询凭证</em>
     * <p>
     * 根据条件<B>null</B>查询结果集为<B>vchtypeid=null && acctdate=null</B>的凭证
     * </p>
     * @param vo
     * @throws AppException
     * @return List 返回 GLVoucherDTO 对象列表，其余对应关联的 GLRecordDTO 数据
     */
    public  List findGLVoucher(VoucherDTO vo) throws AppException;
    
    /**
     * <em>查询凭证</em>
     * <p>查询指定凭证编号的凭证</p>
     * @param	vchid	凭证
     * @param	adFmAcctsys	财务体系类型
     * @return GLVoucherDTO
     */
    public  GLVoucherDTO findGLVoucher(int vchid, FmAccountSystemTypeDTO adFmAcctsys);
    
    /**
     * <em>查询凭证记录</em>
     * <p>查询指定凭证相关联的凭证记录集</p>
     * @param	gldto	凭证DTO
     */
    public  void findGLRecords(GLVoucherDTO gldto);

    /**
     * <em>查询凭证记录</em>
     * <p>查询指定凭证相关联的凭证记录集</p>
     * @param	vchid	凭证代码
     * @param	acctsystypeid	财务体系类型代码
     * @return  结果集
     */
    public  List findGLRecords(int vchid, int acctsystypeid);
    
    /**
     * <em>创建凭证记录</em>
     * <p>
     * 
     * @param	gldto	凭证 GLVoucherDTO 对象
     */
    public void createGLVoucher(GLVoucherDTO gldto);
    
    /**
     * <em>更新凭证记录</em>
     * <p>
     * 
     * @param	gldto	凭证 GLVoucherDTO 对象
     */
    public  void updateGLVoucher(GLVoucherDTO gldto);
    
    /**
     * <em>删除凭证记录</em>
     * <p>
     * 
     * @param	gldto	凭证 GLVoucherDTO 对象
     */
    public  void deleteGLRecords(GLVoucherDTO gldto) throws AppException;
    /**
     * <em>删除凭证</em>
     * <p>
     * 
     * @param	gldto	凭证 GLVoucherDTO 对象
     */
    public  void deleteGLVoucher(GLVoucherDTO gldto);
	
    /**
     * <em>查询凭证</em>
     * <p>
     * 查询条件为vchtypeid,acctdate
     * </p>
     * @param acctSysType 财务体系类型
     * @param voucherTypes 凭证类型
     * @return 凭证列表
     */
    public  List findGLVoucher(FmAccountSystemTypeDTO acctSysType, String voucherTypes);
    
    /**
     * <em>获取新凭证编号</em>
     * <p>
     * 
     * @param	gldto	凭证 GLVoucherDTO 对象
     * @param	acctSysType	财务体系类型
     */
    public  int getNextVchNo(GLVoucherDTO gldto, FmAccountSystemTypeDTO acctSysType);
    
    /**
     * <em>根据查询语句获取会计分录信息</em>
     * <p>
     * @param hql hql查询语句
     * @param ftype 财务体系
     * @param queryType 查询语句复杂类型
     * @return 会计分录信息
     */
    public  List findGlRecordsByQuery(String hql, FmAccountSystemTypeDTO ftype, QueryType queryType);
    
    /**
     * <em>查询源头控制数</em>
     * <p>
     * 
     * @param	ctrlid	控制数代码
     * @param	isCtrlic	是否处理对应关系
     */
    public  List findSourceGlRecordByCtrlId(int ctrlid, boolean isCtrlic);
    
    /**
     * <em>查询目标控制数</em>
     * <p>
     * 
     * @param	ctrlid	控制数代码
     * @param	isCtrlic	是否处理对应关系
     */
    public  List findTargetGlRecordByCtrlId(int ctrlid, boolean isCtrlic);
    
    /**
     * <em>查询引用bill对象的分录信息</em>
     * <p>
     * 
     * @param	billId	单据代码
     * @param 	vchTypeId	凭证类型代码
     */
    public  List findGlRecordByBillId(int billId, int vchTypeId) throws AppException;
    
    /** 
     * <em>查询引用bill对象的分录信息</em>
     * <p>
     * 
     * @param	billId	单据代码
     * @param 	vchTypeId	凭证类型代码s
     */
    public  List findGlRecordByBillIds(int billId, String vchTypeId) throws AppException;
    
    /**
     * <em>检查是否是最新会计科目</em>
     * <p>
     * 会计科目为plantype=1;y，检查是否为最新的会计科目
     * </p>
     * @param	ctrlid	控制数代码
     */
    public  boolean checkIsReference(int ctrlid) throws AppException;
    
    /**
     * <em>检查是否是最新会计科目</em>
     * <p>
     * 会计科目为plantype=1;y，检查是否为最新的会计科目
     * </p>
     * @param	Coaid	会计科目ID
     * @return 若为最新会计科目返回true.
     */
    public  boolean checkIsReferenceIfPlanOpen(int Coaid) throws AppException;
    
    /**
     * <em>根据查询语句获取会计分录金额,用作更新或者删除设置</em>
     * <p>
     * @param code 条件语句
     * @return amount
     */
    public  BigDecimal findGlRecordAmount(String code) throws AppException;

    /**
     * 检查控制点是否被状态正常的凭证引用（新增控制点的分录不算引用）
     */
    public boolean checkIsReferenceExcludeRec(int ctrlId, int recId) throws AppException;

    /**
     * 执行不带参数的更新语句
     */
    public void executeUpdate(String sql) throws AppException;

    /**
     * 凭证创建后内容被修改过(未审核)时，从备份表恢复凭证与分录
     */
    public void revertGLByHistoryData(VoucherDTO vchDTO) throws AppException;

    /**
     * 执行带参数的更新语句
     */
    public void executeUpdate(String sql, List params);

    /**
     * 执行计数查询，返回第一列
     */
    public int executeQueryCount(String sql) throws AppException;

    /**
     * 更新凭证的自动凭证生成次数(fmstate 1 加一，0 减一)
     */
    public void updateFmState(int vchTypeId, List billids, int fmstate) throws AppException;

    /**
     * 分页查询分录，isAll 为 true 时包括预算分录表
     */
    public PaginationDTO findGLRecord(String sFilter, List sqldtos, PaginationDTO page, boolean isAll) throws AppException;

    /**
     * 检查凭证分录的借贷出入是否平衡，不平衡时返回提示信息，否则返回 null
     */
    public String checkLogic(GLVoucherDTO glVoucher) throws AppException;

    /**
     * 查找引用控制记录的在途(未终审)分录
     */
    public List findOnWayRecords(int ctrlId) throws AppException;
}
