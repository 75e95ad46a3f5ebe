package gov.calridor.fasp.ifmis.bcommon.pay.ipay;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;

import java.util.HashMap;
import java.util.List;

/**
 * 支付业务接口
 */
public interface IPayVCH {

    /**
     * 支付操作（创建支付凭证）
     * 
     * @param datas
     * @param isAudit true-审核;false-不审核
     * @return  errorinfo 保存错误信息 billVchMap 保存与票据关联的凭证
     * @throws AppException
     */
    public HashMap receive(List datas, boolean isAudit,
            int actionDescSchemaId) throws AppException;

    /**
     * 支付操作（创建支付凭证）
     * /发票支付确认复核
     * 
     * @param datas
     * @param isAudit true-审核;false-不审核
     * @return errorinfo 保存错误信息 billVchMap 保存与票据关联的凭证
     * @throws AppException
     */
    public HashMap paySure(List datas, boolean isAudit,
            int actionDescSchemaId) throws AppException;

    /**
     * 创建转账回单凭证
     * 
     * @param datas,转账回单凭证编号
     * @return 成功与失败的集合
     * @throws AppException
     */
    public HashMap createClearVch(List datas, int actionDescSchemaId)
            throws AppException;

    /**
     * 创建多层票据缴款书
     * 
     * @param datas,转账回单凭证编号
     * @param isAudit true-审核;false-不审核
     * @return 成功与失败的集合
     * @throws AppException
     */
    public HashMap ClearVch(List datas, boolean isAudit,
            int actionDescSchemaId) throws AppException;

    /**
     * 缴款书支付（创建支付凭证）
     * 
     * @param datas,缴款书票据
     * @param isAudit true-审核;false-不审核
     * @return 成功与失败的集合
     * @throws AppException
     */
    public HashMap payClear(List datas, boolean isAudit,
            int actionDescSchemaId) throws AppException;
    
    /**
     * 带票据号查询凭证
     * @param billid
     * @return
     */
    public PayVoucherDTO getVchByBillid(String billid) throws AppException;
    
    /**
     * 应计欠款相关操作 
     * 
     * @param datas
     * @param operate
     * @return 返回值为 success 或 error
     * @throws AppException 服务器异常
     */
    public HashMap planAccrdidoAction(List datas, OperatTypeDTO operate) throws AppException;
    
    /**
     *  退款业务，凭证挂起退回票据数据
     * @param datas
     * @throws AppException
     */
    public HashMap turnBillBackForBank(List datas, OperatTypeDTO operate) throws AppException;
    
    /**
     * 单职能生成业务，类型为退款通知书
     * @param datas 送审信息单
     * @return success-成功生成，error-不成功
     * @throws AppException
     */
    public HashMap createRefundInform(List datas, OperatTypeDTO operate) throws AppException;
    
    /**
     * 退款凭证审核
     * @param datas
     * @throws AppException
     */
    public HashMap auditRefundVch(List datas) throws AppException;
    
    /**
     * 凭证新增,默认退款凭证
     * @param datas
     * @return success-成功生成，error-不成功
     * @throws AppException
     */
    public HashMap createRefundVch(List datas, String vchType, OperatTypeDTO operate) throws AppException;
    
    /**
     * 凭证生成后退回票据
     * @param datas
     * @throws AppException
     */
    public void doubtVoucherFromCheck(List datas) throws AppException;
    
    /**
     * 凭证在自助审核退回
     * @param datas
     * @throws AppException
     */
    public void returnVoucherFromCheck(List datas) throws AppException;
    
    /**
     * 凭证在自主审核送审
     * @param datas
     * @throws AppException
     */
    public void sendVoucherFromCheck(List datas) throws AppException;
    
    /**
     * 分散工资表导入存疑凭证的退回
     * @param datas
     * @throws AppException
     */
    public void doubtSendVoucherFromCheck(List datas) throws AppException;
    
    /**
     * 工资发放通知书自动校验
     * @param wageBooks
     * @throws AppException
     */
    public void autoVerifyWageData(List wageBooks) throws AppException;
    
    /**
     * 审核退款通知书
     */
    public void auditRefundInform(List datas, OperatTypeDTO operate, String option) throws AppException;
    
    /**
     * 预算数控制查询已建凭证，包括国库集中支付电子凭证
     * @param code 计划单编号，可以多个
     * @return billids 图形单证号 itemids 科目代码  payamountRMB 凭证金额  isdelete 是否废标  vchtypes 单证种类 
     */
    public List queryDoPayApps(String code) throws AppException;

    /**
     * 调用对个人方法
     *
     * @param datas  DoPayInfoDTO的集合
     * @throws AppException
     */
    public void doCreateIndi(List datas, boolean isAudit) throws AppException;
    /**
     * 调用对个人方法
     *
     * @param datas  DoPayInfoDTO的集合
     * @throws AppException
     */
    public HashMap doCreateIndiNew(List datas, boolean isAudit) throws AppException;

    /**
     * 调用对单位方法
     *
     * @param datas
     * @throws AppException
     */
    public void doCreatePlan(List datas,boolean isAudit) throws AppException;

    /**
     * 支付已经发生操作业务
     *
     * @param datas 由合同编号与预计实际发生额组成
     * @return 返回数据为 M7,M8-没有满足条件的用款申请单；M1--付款金额大于可付比例
     */
    public HashMap alreadyPaid(List datas, OperatTypeDTO operate) throws AppException;

    /**
     * 已退票据接收信息单
     *
     * @param datas
     * @return
     */
    public HashMap reveiceBackBillApp(List datas, OperatTypeDTO operate) throws AppException;

    /**
     * 保存多层缴款书作用的凭证编号与票据编号
     *
     * @param mapList
     * @throws AppException
     */
    public HashMap saveVou(List mapList, OperatTypeDTO operate) throws AppException;

    /**
     * 免征减征信息单作废
     *
     * @param mapList
     * @throws AppException
     */
    public HashMap invalidVou(List mapList, OperatTypeDTO operate) throws AppException;

    /**
     * 保送财政金额与最新批核金额
     *
     * @param mapList
     * @throws AppException
     */
    public HashMap saveAmt(List mapList, OperatTypeDTO operatedesc) throws AppException;

    /**
     * 转账回单审核凭证
     *
     * @param datas
     * @param isAudit true-审核;false-不审核
     * @return
     * @throws AppException
     */
    public HashMap auditClearVch(List datas, boolean isAudit,
            int actionDescSchemaId) throws AppException;
    /**
     * 接收利川财政集中核算项目付款接口数据,向预算单位拨款
     * @param datas DoPayInfoDTO列表
     * @param isAudit:true:审核凭证  false 不审核
     * @return boolean:true:成功  false:失败
     * @throws AppException
     */
    public boolean receiveLTInspectData(List datas, boolean isAudit) throws AppException;
    
    /**
     * 利川根据XML文件中的财政电子凭证号 得到该凭证信息
     * @param billid 电子凭证号
     * @return
     * @throws AppException
     */
    public List getVchBySumBillid(String billid) throws AppException;
    
    /**
     * 利川零余额账户模式支付成功接口，
     * 将状态改为拨款
     * @param datas DoPayInfoDTO 列表
     * @param isAudit ture–审核 false-不审核
     * @return
     * @throws AppException
     */
    public HashMap paySumSure(List datas, boolean isAudit,int actionDescSchemaId) throws AppException;
    
    /**
     * 利川零余额账户模式支付退回接口,将明细单状态改为已退回
     * @param datas DoPayInfoDTO 列表 
     * @param isAudit ture审核 false不审核
     * @return
     * @throws AppException
     */
    public HashMap paySumBack(List datas, boolean isAudit,int actionDescSchemaId) throws AppException;

    /**
     * 获得财政的电子凭证(dirVouCode格式如：021100100064470）
     * @param dirVouCode
     * @return batchno,voucode,obic,ckdno,filename
     * @throws AppException
     */
    public List getDirVchBySumBillid(String dirVouCode) throws AppException;
    /**
     *  新建 授权支付到款通知单
     * 
     * @param operate OperatTypeDTO
     * @param PayInformDTOList PayInformDTO 列表参数
     * return 返回值为 success 或 error
     * @throws AppException
     */
    public HashMap doCreateVou(List PayInformDTOList, OperatTypeDTO operate,int actionDescSchemaId) throws AppException;
   
   /**
     * 
    授权支付到款通知单 审核
     * 
     * @param operate OperatTypeDTO
     * @param PayInformDTOList PayInformDTO 列表参数
     * return 返回值为 success 或 error
     * @throws AppException
     */
    public HashMap auditVou(List PayInformDTOList, OperatTypeDTO operate,int actionDescSchemaId) throws AppException;
    /**
     * 划款申请单驳回作废
     * 
     * @param operate OperatTypeDTO
     * @param PayInformDTOList PayInformDTO 列表参数
     * return 返回值为 success 或 error
     * @throws AppException
     */
    public HashMap doDelTrustColl(List PayInformDTOList, OperatTypeDTO operate,int actionDescSchemaId) throws AppException;
    
    
    /**
     * 接收支付状态(皖南第三方接口)
     * 
     * @param jsonRS:  [{"result":"----------------测试凭证的编号-----",“errorinfoId":"01”pass："true/false" ,"errorinfo" "----------------测试凭证的编号-----”},]
     * @return [{"result":"----------------测试凭证的编号-----",“errorinfoId":"01”pass":"true/false" ,;"errorinfo" "----------------测试凭证的编号-----"},]
     * @throws AppException
     */

	public HashMap checkinAccount(String jsonRS) throws AppException;
	
	
	/**
	 * 创建福利单位申请单
	 * @param PayInformDTOList
	 * @param configElement
     * return 返回值为 success 或 error
     * @throws AppException
	 * 
	 */
	public HashMap doCreateApplyForWage(List PayInformDTOList,
			ConfigElement configElement) throws AppException;
	
	/**
	 * 福利单位申请单删除操作
	 * 
	 */
	public HashMap deleteApplyForWage(List applyId) throws AppException;
	
}
