package gov.calridor.fasp.ifmis.pay.bank.face;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * Bank-side service contract. Most methods take and return raw List or Map values whose keys and
 * element types are set by the implementation, not by this interface.
 */
public interface IBank {

	/**
	 * Each constant holds a database column name, status1 through status14 in order. Code that
	 * reads these columns by name depends on the exact string, so moving an amount to another
	 * column means changing the value here, not the constant name.
	 */
	public static final String  RECEIVEDBFIELDNAME 	      = "status1";   //已提现金额
	public static final String  PAYDBFIELDNAME 	    	  = "status2";   //未提现金额    
	public static final String  CANCELDBFIELDNAME 	      = "status3";   //已缴存明细金额
	public static final String  CLEARDBFIELDNAME 		  = "status4";   //缴存实际金额 
	public static final String  BACKHOMEDBFIELDNAME 	  = "status5";   //已补记金额 
	public static final String  BACKMONEYBFIELDNAME 	  = "status6";   //需补记金额  
	public static final String  CANCELPAYDBFIELDNAME 	  = "status7";   //已作废未缴存实际金额
	public static final String  ALREADYPAIDDBFIELDNAME    = "status8";   //现金金额  
	public static final String  RECEIVEBACKMONEYDBFIELDNAME = "status9";   //银行返还资金额 
	public static final String  PAYSUMDBFIELDNAME 	      = "status10";  //银行返还资金额 
	/**
	 * This is the only column constant without a trailing note. The trailing notes on status9 and
	 * status10 read the same, so use the constant name and column to tell them apart.
	 */
	public static final String  BACKSUMDBFIELDNAME 	      = "status11";
	public static final String  DIRPAYSUMDBFIELDNAME 	  = "status12";  //现金缴存实际金额
	public static final String  DIRCANCELDBFIELDNAME 	  = "status13";  //现金作废
	public static final String  DIRCANCELPAYDBFIELDNAME   = "status14";  //现金作废实际金额
	
	/***
	 * 银行发起的缴费交易信息进行处理
	 * @param parma 凭证列表
	 * @return 结构：
	 *         interfacestatus(char):接口状态
	 *         vch:凭证类
	 *         elementarray:其他信息
	 * @throws AppException
	 */
	public List finVch(Map parma) throws AppException;

	
	/**
	 *	银行入账,扣款成功的交易
	 *  凭证列表
	 *  @return vch, useredit 结构
	 * @throws AppException 
	 *  */
	public List doVch(List vchlist) throws AppException;
	
	/****
	 * 查询卡交易信息
	 * @param vchId
	 * @return list
	 * @throws AppException 
	 */
	public List findCardState(String vchId) throws AppException;
	/**
	 * 查询打印交易信息
	 * @param vararray
	 * 1 银行卡号
	 * 2 银行卡开户银行行号
	 * 3 银行代理网点社保部编码
	 * 4 打印命令（10.交易明细打印 11.银行渠道日志打印 12.银行卡日志打印）
	 * @return list
	 * 业务处理结果（0  成功，1  业务故障）
	 * 提示信息
	 * 打印内容
	 * 卡余额
	 */
	public List doPrintInformation(List vararray) throws AppException;
	
	/**
	 * Returns nothing, so a failure reaches the caller only as an AppException. Any result must be
	 * read back by other calls.
	 */
	public void doAccreditInform(Map params) throws AppException;
	
	/**
	 * 通知银行作退款处理
	 * @param params
	 * @return
	 * @throws AppException
	 * 包含key：ids,realdate	 
	 */
	public List doRefundInform(List params) throws AppException; 
	/**
	 * 凭证存疑
	 * @param vchIds
	 * @throws AppException
	 */
	public void doubtVoucherFromCheck(List vchIds) throws AppException;
	/**
	 * 凭证退回
	 * @param vchIds
	 * @throws AppException
	 */
	public void returnVoucherFromCheck(List vchIds) throws AppException;
	/**
	 * 凭证送审	
	 * @param vchIds
	 * @throws AppException
	 */
	public void sendVoucherFromCheck(List vchIds) throws AppException;
	/**
	 * 凭证疑似送审
	 * @param vchIds
	 * @throws AppException
	 */
	public void doubtSendVoucherFromCheck(List vchIds) throws AppException;
	/**
	 * 调用工资耦合项目自动核对算法
	 * @param listData
	 * @throws AppException
	 */
	public void autoVerifyWageData(List listData) throws AppException;
	/***
	 * 为银行生成回单凭证
	 * @param vchlist
	 * @return
	 * @throws AppException
	 */
	public List doCreateReturnVch(List vchlist) throws AppException;
	/**
	 * 作废指定的凭证信息
	 */
	public List invalidVch(List vchlist) throws AppException;
	
	/**
	 * 提供远程发起的凭证或支付申请对照信息
	 * @param ids
	 * @param bankCode
	 * @return
	 * @throws AppException
	 */
	public List doCompareClear(List ids,String bankCode) throws AppException;
	/**
	 * 删除远程发起的凭证或支付申请对照信息
	 * @param ids
	 * @throws AppException
	 */
	public void doDelCompareClear(List ids) throws AppException;
	
	/**
	 * 执行银行实拨退回业务
	 * @param param
	 * @return
	 * @throws AppException
	 */
	public List doCreateRealPayReturnVch(List param) throws AppException;
	/**
	 * 用于删除实拨退回退回中间表数据
	 * @param ids
	 * @throws AppException
	 */	
	public void doDelRealPayReturnVch(List ids)throws AppException;
	/***
	 * 查询核对相符交易
	 * @param startDate
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List queryClearVchs(String startDate, List params)throws AppException;
	/***
	 * 提供代发卡汇总数据（返回汇总数）
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List queryCardConsume(Map params)throws AppException;
	/***
	 * 生成跨行代发卡批量文件流水号,返回
	 * @param vchIds
	 * @return
	 * @throws AppException
	 */
	public String buildExportVchs(String vchIds) throws AppException;
	/***
	 * 银行自动审核返回金额不符的凭证
	 * @param params
	 * @param bankCode
	 * @return
	 * @throws AppException
	 */
	public List auditClear(List params,String bankCode)  throws AppException;
	/**
	 * Takes a single voucher id as a String and reports a yes/no answer. Callers that hold numeric
	 * ids must convert them first.
	 */
	public boolean finVchisClear(String vchId) throws AppException;
	
	/***
	 * 为银行生成凭证
	 * @param vchlist
	 * @return
	 * @throws AppException
	 */
	public List doCreateVch(List vchlist) throws AppException;
	
	/**
	 * 用于删除托收凭证
	 * @param vchids
	 * @throws AppException
	 */
	
	public void doDelTrustColl(List vchids)throws AppException;
	
	/***
	 * 按银行提供远程发起的凭证或支付申请对照信息
	 * @param bankCode
	 * @return
	 * @throws AppException
	 */
	public List doCompareClearByBank(String bankCode) throws AppException;
	/**
	 * 删除远程发起的凭证或支付申请对照信息
	 * @param ids
	 * @throws AppException
	 */
	public void doDelCompareClearByCode(List ids)throws AppException;
	
	
	/***
	 * 命令凭证状态
	 * @param params
	 * @throws AppException
	 */
	public void doVchStatus(List params) throws AppException;
	
	/**
	 * Takes a list of voucher ids and returns nothing. As with the other void methods here, a
	 * failure surfaces only as an AppException.
	 */
	public void doReturnVch(List vchIdList)throws AppException;
	
	/***
	 * 登录
	 * @param loginName
	 * @param loginPwd
	 * @param loginPwd1
	 * @throws AppException
	 */
	public void login(String loginName,String loginPwd, String loginPwd1)throws AppException;
	
	/***
	 *财政授权申请书凭证
	 * @param vchIds vchIds业务类型
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List finPayCollectionRecord(List vchIds, Map params)throws AppException;
	
	/***
	 * 批量处理 为银行生成回单凭证
	 * @param vchlist
	 * @return
	 * @throws AppException
	 */
	public List doCardReturnVch(List vchlist) throws AppException;
	/***
	 * 银行卡发卡
	 * @param params
	 * @throws AppException
	 */
	public void doCreateCardInfo(List params) throws AppException;
	/***
	 * 从远程服务查询信息
	 * @param bankCode
	 * @return
	 * @throws AppException
	 */
	public List queryCompareClearByBank(String bankCode)throws AppException;
	/***
	 * 导入跨行代发卡批量文件
	 * @param files
	 * @throws AppException
	 */
	public void doSaveFileInfo(List files) throws AppException;
	/***
	 * 生成授权汇总凭证
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List doCreateSumReturnVch(List params) throws AppException;
	/***
	 * 减免业务
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List doBusinessReduce(List params) throws AppException;
	/***
	 * 国库收入业务回单交易
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List doBusinessIncomeVch(List params) throws AppException;
	/**
	 * 更新【凭证信息状态】
	 * @param vchId
	 * @param result
	 * @throws AppException
	 */
	public void updatePayVchPrintTag(int vchId, String result) throws AppException;
	/**
	 * 更新【打印标志】
	 * @param planId
	 * @param printTag
	 * @throws AppException
	 */
	public void updatePlanPrintTag(int planId, int printTag) throws AppException;
	/**
	 * 提供【计划修改】接口，并根据【提回状态】关联修改【支付指令状态】
	 * @param data
	 * @throws AppException
	 */
	public void modifyPlanStatus(List data)throws AppException;
	/**
	 * 根据银行卡序列号等信息返还资金
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public List doCardRefundVch(List params) throws AppException;

}
