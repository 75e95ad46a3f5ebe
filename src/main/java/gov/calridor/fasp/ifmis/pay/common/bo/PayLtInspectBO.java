/*
 * Applies dynamic monitoring results to vouchers and payment applications, with the DAO, workflow
 * and voucher/application services injected through setters. A control type class from the compare
 * map either queues a signature-image row for the caller, or cancels monitoring data and throws an
 * AppException with code 440001, whose fields PayLtInspectUtil.parseInspectException reads back.
 * The delete and add paths run only when the ltinspect_start parameter is "1". After an add, bills
 * whose class is "0" can be pushed through one configured workflow action automatically.
 */
package gov.calridor.fasp.ifmis.pay.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.bo.PayApplyBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.ifmis.pay.common.action.PayLtInspectUtil;
import gov.calridor.fasp.ifmis.pay.common.dao.PayLtInspectDAO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PayLtInspectBO extends IPPBO{
	
	private static Log log =LogFactory.getLog(PayLtInspectBO.class);
	private PayApplyBO payApplyBO=null;
	
	private IWfBPO iwfBPO;
	private PayVoucherBO payVoucherBO;
	
	public static final String InspectExceptionCode = "440001";//通用exception的code是0，动态监控exception的code是440001
	
	private PayLtInspectDAO payLtInspectDAO;
	
	public PayApplyBO getPayApplyBO() {
		return payApplyBO;
	}

	public void setPayApplyBO(PayApplyBO payApplyBO) {
		this.payApplyBO = payApplyBO;
	}

	public IWfBPO getIwfBPO() {
		return iwfBPO;
	}

	public void setIwfBPO(IWfBPO iwfBPO) {
		this.iwfBPO = iwfBPO;
	}

	public PayVoucherBO getPayVoucherBO() {
		return payVoucherBO;
	}

	public void setPayVoucherBO(PayVoucherBO payVoucherBO) {
		this.payVoucherBO = payVoucherBO;
	}

	public PayLtInspectDAO getPayLtInspectDAO() {
		return payLtInspectDAO;
	}

	public void setPayLtInspectDAO(PayLtInspectDAO payLtInspectDAO) {
		this.payLtInspectDAO = payLtInspectDAO;
	}
	
	/**
	 * 获取图片表信息
	 * @param billid
	 * @return
	 */
	 public Map getImageInfo(String billid){
	    	return payLtInspectDAO.getImageInfo(billid);
	 }
	 
	 /**
	  * 插入图片
	  * @param list
	  * @param TableName
	  * @throws AppException
	  */
	public void insertSignImage(List list,String TableName) throws AppException{
		payLtInspectDAO.insertSignImage(list, TableName);
    }
    
	/**
	 * 删除图片
	 * @param list
	 * @param TableName
	 * @throws AppException
	 */
	public void deleteSignImage(List list,String TableName) throws AppException{
    	payLtInspectDAO.deleteSignImage(list, TableName);
    }
	
	/**
	 * 动态监控相关代码处理
	 * 根据监控类别控制，并创建【动态监控】信息存入图片列表
	 * @param vouList
	 * @param billid
	 * @param vchtypeid
	 * @param inspectDTO
	 * @param compareMap
	 * @param imageid
	 * @param tableName
	 * @param imageList
	 * @param ismust
	 * @param objectcode
	 * @throws AppException
	 */
	public void handleLtInspectException(List vouList,int billid,int vchtypeid,InspectFlowCacheDTO inspectDTO,
			Map compareMap,String imageid,String tableName,List imageList,String ismust,String objectcode) throws AppException{
		// The temporary-image sequence value is drawn on every call, whether or not an exception
		// follows. It becomes the last message field, which the parser exposes as imgseq.
		int imageSeq = payLtInspectDAO.getSequenceByName("s_indisigndatatmp");
		  Map imageinfo = getImageInfo(imageid);
		  String explainInfo = "";
		  byte[] signImage = null;
		  // With no stored row for imageid, the explanation stays empty and the image null, which
		  // under class "2" always leads to the exception.
		  if(null != imageinfo){
			  explainInfo = new StringBuffer().append(imageinfo.get("explainInfo")).append("").toString();
			  signImage = (byte[])imageinfo.get("signimg");
		  }
		  // Class "2" needs an explanation, plus an image when ismust is "1", to continue. Class
		  // "1" always stops, and any other or unmapped control type does nothing.
		  if("2".equals(compareMap.get(inspectDTO.getControltypecode()))){
			  if("".equals(explainInfo) || ("1".equals(ismust) && null == signImage)){
				  dealCancelToItinspect(vouList,false,objectcode,tableName);
				  throw handleLtInspectException("2",inspectDTO.getRulearray(),inspectDTO.getInspectresult(),ismust,imageSeq);
			  }
			  // The accepted case only appends a row with a fresh s_indisigndata id and every
			  // value as a string to imageList; saving that list is left to the caller.
			  Map m=new HashMap();
			  m.put("itemid",new StringBuffer().append(payLtInspectDAO.getSequenceByName("s_indisigndata")).append("").toString());
			  m.put("billid",new StringBuffer().append(billid).append("").toString());
			  m.put("vchtypeid",new StringBuffer().append(vchtypeid).append("").toString());
			  m.put("signimg",signImage);
			  m.put("explaininfo",explainInfo);
			  m.put("userid",new StringBuffer().append(SecureUtil.getCurrentUser().getUserid()).append("").toString());
			  imageList.add(m);
		  }else if("1".equals(compareMap.get(inspectDTO.getControltypecode()))){
			  dealCancelToItinspect(vouList,false,objectcode,tableName);
			  throw handleLtInspectException("1",inspectDTO.getRulearray(),inspectDTO.getInspectresult(),ismust,imageSeq);
		  }
	}
	
	/**
	 * 删除时作废动监相关数据
	 * @param vouList
	 * @param objectcode
	 * @param tableName
	 * @throws AppException
	 */
	public void doCancelForDelete(List vouList,String objectcode,String tableName) throws AppException{
		// Rows are removed from the permanent T_INDISIGNDATA table, not the temporary one that
		// uploadImg fills. Any value other than "1" makes the call do nothing.
		ISystemSetService systemSetService=(ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
    	String ltinspectstart = systemSetService.findSystemSetByCode("ltinspect_start").getParamdata();
		if(null != ltinspectstart && ltinspectstart.equals("1")){//动态监控开关已打开
			dealCancelToItinspect(vouList,false,objectcode,tableName);
			deleteSignImage(vouList,PayLtInspectUtil.TableName);
		}
	}
	
	/**
	 * 返回动监的异常
	 * @param controltypecode
	 * @param rulearray
	 * @param inspectresult
	 * @param ismust
	 * @param seq
	 * @return
	 */
	private AppException handleLtInspectException(String controltypecode,String rulearray,
			String inspectresult,String ismust,int seq){
		// The message reads controltype;rulearray;inspectresult;ismust;seq, so
		// ("1","R01","超限","0",57) gives "1;R01;超限;0;57".
		return new AppException(PayLtInspectBO.InspectExceptionCode,
				new StringBuffer().append(controltypecode).append(";")
				.append(rulearray).append(";").append(inspectresult).append(";")
				.append(ismust).append(";").append(seq).toString());
	}
	
	/**
	 * Only the first context in vouList decides voucher type, action and cancel state. The list
	 * must therefore be non-empty and is treated as one batch.
	 */
	public void handleMonitorForAdd(List vouList,String objectcode) throws AppException {
		ISystemSetService systemSetService=(ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
    	String ltinspectstart = systemSetService.findSystemSetByCode("ltinspect_start").getParamdata();
		if(null != ltinspectstart && ltinspectstart.equals("1")){
			Map compareMap = PayLtInspectUtil.parseLtInspectCodeCompare();
	    	/**通过时的联动机制：
			 * 发起凭证或支付申请时，根据动态监控结果，若是控制类别-通过，自动调用配置的操作，
			 * 若是控制类别-阻断或预警不作处理
			 */
			String ltinspectmonitorlinkflow = systemSetService.findSystemSetByCode("ltinspect_monitorlink_flow").getParamdata();
			// The link parameter reads voucherType:action-action;..., so "101:5-6;102:3" with
			// voucher type 101 and action 6 matches the first entry.
			if(ltinspectmonitorlinkflow != null && !ltinspectmonitorlinkflow.equals("")){
				WfContextDTO wfDTO = (WfContextDTO)vouList.get(0);
				String vchid = String.valueOf(wfDTO.getVouchertype());
				String actiondescid = String.valueOf(wfDTO.getActiondescid());
				String[] monitorlinks = ltinspectmonitorlinkflow.split(";");
				for(int i=0;i<monitorlinks.length;i++){
					String[] monitorvchids = monitorlinks[i].split(":");
					String monitorvchid = monitorvchids[0];
					if(monitorvchid.equals(vchid) && !wfDTO.isCancel()){
						String[] monitoractions = monitorvchids[1].split("-");
						for(int j=0;j<monitoractions.length;j++){
							String actionid = monitoractions[j];
							if(actionid.equals(actiondescid)){
								//自动操作类型（送审、审核、记账、退回、终审）
								String isSetDefflag = "0";
								
								try{
									// Reads through the inherited sysSetService, not the local
									// systemSetService. Any failure falls back to "0", which
									// selects the default action.
									SystemSetDTO operattypeDTO = sysSetService.findSystemSetByCode("pay_ltinspect_autooperattype");
									isSetDefflag= operattypeDTO.getParamdata();
								}catch(Exception e){
									log.error("系统参数pay_ltinspect_autooperattype不存在。");
									isSetDefflag = "0";
								}
								
								/**当流程配置监控联动时，动态监控确认通过后，自动调用配置的操作**/
								StringBuffer billids=new StringBuffer();
            					// Collects bills whose control type maps to "0", each followed by
            					// a comma, so bills 11 and 12 give "11,12,".
            					for(int k=0;k<vouList.size();k++){
            						WfContextDTO wfContextDTO=(WfContextDTO)vouList.get(k);
            						IndiPayVouDTO vou=(IndiPayVouDTO)wfContextDTO.getVoucher();
            						if("0".equals(compareMap.get(vou.getControltypecode()))){
            							billids.append( new StringBuffer().append( vou.getBillid()).append(",").toString());
            						}
            					}
            					
            					List passList = new ArrayList();
            					// Application ids (014) become an IN condition with all pages
            					// fetched, while voucher ids (016) lose the trailing comma first.
            					// Any other objectcode leaves passList empty, so no action runs.
            					if(objectcode.equals("014") && billids.length() > 0){//支付申请对象
            						PaginationDTO page = new PaginationDTO();
            						page.setAllflag(1);
            						passList = payApplyBO.findApply(CommonTools.buildDataForIN(billids.toString(), "billid"),page).getResult();
            					}
            					
            					if(objectcode.equals("016") && billids.length() > 0){//凭证对象
            						passList = payVoucherBO.findPayVchListByIds(billids.deleteCharAt(billids.length()-1).toString());
            					}
            					
            					// A configured value other than "0" is parsed as the action
            					// number, and a non-numeric value throws NumberFormatException.
            					// Otherwise action 7 is used, and nothing runs when no bill
            					// passed.
            					if(isSetDefflag != null && (isSetDefflag == null || !isSetDefflag.equals("0"))){
									//审核1、记账2退回6、终审7 
									if(passList != null && passList.size() > 0){
										iwfBPO.doAction2(Integer.parseInt(isSetDefflag), false, SecureUtil.getAuthUser().getAccuserid(), passList);
									}
								}else{
									//默认执行7
									if(passList != null && passList.size() > 0){
										iwfBPO.doAction2(7, false, SecureUtil.getAuthUser().getAccuserid(), passList);
									}
								}
								
							}
						}
					}
				}
			}
		}
	}
	
}
