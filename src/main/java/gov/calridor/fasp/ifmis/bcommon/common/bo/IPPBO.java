/*
 * Handles payee bank accounts, usage and summary phrases, voucher log rows, blacklist checks and
 * pre-inspection exchange for payment vouchers, with most storage work delegated to the injected
 * IPPDAO. Each update method first rebuilds a quoted WHERE fragment from the old key values and
 * reads the stored record. It then overlays only the fields listed in the session's "EditFormList"
 * ConfigElement and writes the merged record back. For inspection, workflow contexts are grouped
 * by action id, and system settings pick a feedback or monitor scheme. Vouchers are converted to
 * InspectFlowCacheDTO and sent to a local bean or a Hessian remote service, with the returned
 * lists concatenated. The ippDAO and payVCHBO fields must be set through their setters before any
 * delegating method runs.
 */
package gov.calridor.fasp.ifmis.bcommon.common.bo;

import com.caucho.hessian.client.HessianProxyFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.dao.IPPDAO;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.indi.common.dto.SummaryDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.baser.dto.BankAccountDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.ipay.PayVCHBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.bpo.IInspectExchangeBPO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.struts.utils.JsonUtils;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.collections.map.ListOrderedMap;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Relies on wfService, dicService and sysSetService, which it does not declare and so inherits
 * from its superclass.
 */
public class IPPBO extends VouBO {


	private static Log log = LogFactory.getLog(gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO.class);
	/**
	 * Package-private and null until setIppDAO is called; every DAO-delegating method below throws
	 * NullPointerException if it was never set.
	 */
	IPPDAO ippDAO = null;
	/**
	 * Used only by the monitor scheme and the second reverse-operation path of pre-inspection.
	 */
	protected PayVCHBO payVCHBO;
	public PayVCHBO getPayVCHBO() {
		return payVCHBO;
	}
	public void setPayVCHBO(PayVCHBO payVCHBO) {
		this.payVCHBO = payVCHBO;
	}
	public IPPDAO getIppDAO() {
		return ippDAO;
	}
	public void setIppDAO(IPPDAO ippDAO) {
		this.ippDAO = ippDAO;
	}
	/**
	 * Returns true when the bill's current status equals the destination step of any action that
	 * leaves the workflow's start step, i.e. the bill sits exactly one action past the start.
	 * Example: start step 10 has actions to steps 11 and 12; billstatus 12 gives true, billstatus
	 * 13 gives false. getBillstatus must be non-null because intValue is called on it.
	 */
	protected boolean checkStartWfstep(WfContextDTO wfContextDTO)
	throws AppException {
		ActionDescDTO actionDescDTO = wfContextDTO.getAction();
		int wfdescID = actionDescDTO.getWfdescid();
		StepDescDTO stepDescDTO=this.wfService.findStartStep(wfdescID);
		List list = this.wfService.findActionBySrcStep(stepDescDTO.getStepdescid());
		for(int i=0;i<list.size();i++){
			ActionDescDTO actionDTO=(ActionDescDTO)list.get(i);
			if(actionDTO.getDeststep().getStepdescid() == wfContextDTO.getBillstatus().intValue()){
				return true;
			}
		}
		return false;
	}


	/**
	 * Mutates each PayVoucherDTO in place; a null or empty list does nothing.
	 */
	protected void setManageAgence(List vouList) throws AppException{
		//单位
		if(vouList!=null&&vouList.size()>0){
			for(int i=0;i<vouList.size();i++){
				PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
				// Looks up the agency dictionary element by its numeric item id; when no element
				// is found, the voucher is only logged and keeps its current inditext3.
				List listAgence = dicService.findElementCodeByElement("agency"," itemid = "+vouDTO.getBdgagency()) ;
				if(listAgence.size()<1 || listAgence.isEmpty()){
					log.info("在gov.mof.fasp.ifmis.common.bo.IPPBO中计算单位的一级部门，未发现单位信息，请查证");
				}else{
					// Copies the agency element's mofdepmanager5 value into inditext3 only when it
					// is present, so a missing value leaves the old inditext3 untouched.
					if(((HashMap)listAgence.get(0)).get("mofdepmanager5")!=null){
						vouDTO.setInditext3(((HashMap)listAgence.get(0)).get("mofdepmanager5").toString());
					}
				}
			}
		}
	}

	public List getUses(int userid) {
		List payees = ippDAO.getUses(userid);
		return payees;
	}
	public void deleteUse(String itemid) {
		ippDAO.deleteUse(itemid);
	}
	public void saveUses(String userid,String use) throws AppException{
		// The status stored with a new entry is the dictionary item id of USESTATUS code "1", not
		// the code itself; parseInt throws NumberFormatException if that id is not numeric.
		CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("USESTATUS", "1");
		int status =Integer.parseInt(commonElementDTO.getItemid().toString());
		ippDAO.saveUses(userid,use,status);
	}
	public List getSummarys(int userid) {
		List payees = ippDAO.getSummarys(userid);
		return payees;
	}
	public void deleteSummary(String itemid) {
		ippDAO.deleteSummary(itemid);
	}
	public void saveSummarys(String userid,String use) throws AppException{
		// Uses the same USESTATUS code "1" item id as saveUses, so both lists start in the same
		// status.
		CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("USESTATUS", "1");
		int status =Integer.parseInt(commonElementDTO.getItemid().toString());
		ippDAO.saveSummarys(userid,use,status);
	}

	/**
	 * A flag value of 0 means "unset", and it is replaced by the dictionary id of code "0" for its
	 * element; ispublic draws its default from the ISBASE element instead of an ISPUBLIC one.
	 */
	public void savePayee(BankAccountDTO dto) throws AppException{
		IDictionary dicService = (IDictionary)BcommonServiceFactory.getBean("fasp.dic.dictionaryService");
		if(dto.getIsbaser()==0)
			dto.setIsbaser(dicService.getIDByCode("ISBASER", "0"));
		if(dto.getIsfirst()==0)
			dto.setIsfirst(dicService.getIDByCode("ISFIRST", "0"));
		if(dto.getIshightlight()==0)
			dto.setIshightlight(dicService.getIDByCode("ISHIGHTLIGHT", "0"));
		//公共
		if(dto.getIspublic()==0)
			dto.setIspublic(dicService.getIDByCode("ISBASE", "0"));
		// Any caller-supplied checknum is overwritten, so a new payee always starts with a count
		// of 0.
		dto.setChecknum(0);//新增收款信息默认被使用引用次数为0
		dto = dtoTrim(dto);

	    // A vchtypeid of 0 selects the type-less DAO overload; otherwise 2126 and 2127 are folded
	    // into 2125 before saving. For example, vchtypeid 2127 is stored under 2125, while 2130 is
	    // stored unchanged.
	    if(dto.getVchtypeid()==0){
	    	ippDAO.savePayee(dto);
	    }else{
		    if(dto.getVchtypeid()==2125|| dto.getVchtypeid()==2126
		    		|| dto.getVchtypeid()==2127)dto.setVchtypeid(2125);
		    ippDAO.savePayee(dto.getVchtypeid(),dto);
	    }
	}

	/**
	 * Same defaulting as savePayee(dto), except that ispublic is not defaulted and there is no
	 * type-less branch; columnStr and columnVal name the key column and value that the DAO
	 * receives.
	 */
	public void savePayee(String columnStr,String columnVal,BankAccountDTO dto) throws AppException{
		IDictionary dicService = (IDictionary)BcommonServiceFactory.getBean("fasp.dic.dictionaryService");
		if(dto.getIsbaser()==0)
			dto.setIsbaser(dicService.getIDByCode("ISBASER", "0"));
		if(dto.getIsfirst()==0)
			dto.setIsfirst(dicService.getIDByCode("ISFIRST", "0"));
		if(dto.getIshightlight()==0)
			dto.setIshightlight(dicService.getIDByCode("ISHIGHTLIGHT", "0"));
		dto.setChecknum(0);//新增收款信息默认被使用引用次数为0
		dto = dtoTrim(dto);
		if(dto.getVchtypeid()==2125|| dto.getVchtypeid()==2126
	    		|| dto.getVchtypeid()==2127)dto.setVchtypeid(2125);
		ippDAO.savePayee(columnStr,columnVal,dto);
	}

	//条件查询收款信息

	public List queryForPayee(String agencyid,String bankname,String acctname,String acctcode){
		// The name, bank and code filters are trimmed, so a null argument throws
		// NullPointerException; agencyid is passed as given.
		return ippDAO.queryPayee(agencyid,bankname.trim(),acctname.trim(),acctcode.trim());
	}
	public List queryForPayee(String vchtypeid ,String agencyid,String bankname,String acctname,String acctcode){
		return ippDAO.queryPayee(vchtypeid,agencyid,bankname.trim(),acctname.trim(),acctcode.trim());
	}
	public List queryForPayee(String vchtypeid,String columnStr,String columnVal, String bankname, String acctname,
			String acctcode) {
		return ippDAO.queryPayee(vchtypeid,columnStr,columnVal,bankname.trim(),acctname.trim(),acctcode.trim());
	}

	public List queryForPayee(String vchtypeid, String columnStr,
			String columnVal, String bankname, String acctname,
			String acctcode,String bdgagency) {
		return ippDAO.queryPayee(vchtypeid,columnStr,columnVal,bankname.trim(),acctname.trim(),acctcode.trim(),bdgagency.trim());
	}
	/**
	 * 检查待保存的收款信息的唯一性。
	 * @param vchtypeid
	 * @param acctname
	 * @param acctcode
	 * @return
	 */
	public String queryForPayeeCheckUniqueness(String vchtypeid,String acctname,String acctcode) {
		// 多账户处理
		String[] acctcodeArray = acctcode.split(",");
		// Account codes and names are paired by position, so acctname must have at least as many
		// comma-separated parts as acctcode or an ArrayIndexOutOfBoundsException follows.
		String[] acctnameArray = acctname.split(",");
		// 已经检查过的账号map
		Map hasCheckedmap = new HashMap();
		StringBuffer tips = new StringBuffer();

		// A code is recorded in hasCheckedmap only after it has matched, so a repeated matching
		// code is reported once, while a repeated non-matching code is queried again. Example:
		// codes "A,B,A" with only A stored yields a single line for A, and B is queried once.
		for(int i = 0; i <acctcodeArray.length; i++){
			String key = acctcodeArray[i];
			if(!hasCheckedmap.containsKey(key)){
				List list =  ippDAO.queryPayeeCheckUniqueness(vchtypeid,acctnameArray[i],acctcodeArray[i]);
				if(list != null && list.size()>0){
					StringBuffer sb = new StringBuffer();
					for (Iterator it = list.iterator(); it.hasNext();) {
						Map map = (Map) it.next();
						// Joins every stored account name that matched this code, separated by a
						// full-width comma.
						sb.append((String)map.get("gatheringbankacctname"));
						if(it.hasNext()){
							sb.append("，");
						}
					}
					tips.append("已存在账号为："+acctcodeArray[i]+" ，账户名为："+sb.toString()+"  的收款账号，\n");
					hasCheckedmap.put(key, "");
				}else{
					// Appending an empty string leaves tips unchanged; unmatched codes add
					// nothing.
					tips.append("");
				}
			}
		}

		// The closing question is added only when at least one code matched, so an empty return
		// value means no duplicates were found.
		if(tips.length() !=0){
			tips.append("是否继续保存?");
		}

		return  tips.toString();
	}

	/**
	 * 修改收款账户信息
	 * @param vchtypeid
	 * @param columnStr
	 * @param columnVal
	 * @param bankname
	 * @param acctname
	 * @param acctcode
	 * @param bdgagency
	 */
	public void updateModPayee(String vchtypeid,String columnStr,String columnVal,String bankname,String acctname,
			String acctcode,String bdgagency){
		// All string filters except vchtypeid and the column pair are trimmed, so a null value for
		// bankname, acctname, acctcode or bdgagency throws NullPointerException.
		ippDAO.updateModPayee(vchtypeid,columnStr,columnVal,bankname.trim(),acctname.trim(),acctcode.trim(),bdgagency.trim());
	}

	public PaginationDTO showPayTrees(String condition,PaginationDTO page){
		page = ippDAO.showPayTrees(condition,page);
		return page;
	}


	/**
	 * Builds a fresh DTO whose flags and vchtypeid are all 0, so savePayee(dto) applies every
	 * default and takes the type-less branch; a non-numeric agencyid throws NumberFormatException.
	 */
	public void savePayee(String agencyid, String bankname, String acctname,
			String acctcode) throws AppException{
		BankAccountDTO dto= new BankAccountDTO();
		dto.setBdgagency(new Integer(agencyid));
		dto.setGatheringbankacctcode(acctcode);
		dto.setGatheringbankacctname(acctname);
		dto.setGatheringbankname(bankname);
		savePayee(dto);
	}
	/**
	 * Like the overload above, but the given vchtypeid goes through the 2126/2127 to 2125 folding
	 * in savePayee(dto).
	 */
	public void savePayee(int vchtypeid,String agencyid, String bankname, String acctname,
			String acctcode) throws AppException{
		BankAccountDTO dto= new BankAccountDTO();
		dto.setBdgagency(new Integer(agencyid));
		dto.setGatheringbankacctcode(acctcode);
		dto.setGatheringbankacctname(acctname);
		dto.setGatheringbankname(bankname);
		dto.setVchtypeid(vchtypeid);
		savePayee(dto);
	}

	public void updatePayee(BankAccountDTO dto,String oldVchtypeid, String oldAgency,String oldGatheringbankacctname,String oldGatheringbankname
			,String oldGatheringbankacctcode ,HttpServletRequest request) throws AppException{
		// Identifies the stored row by its old agency, type, account name, code and bank name,
		// with each value quote-doubled by escapeSql so it can sit inside a literal.
		String sql = new StringBuffer().append("bdgagency='").append(escapeSql(oldAgency))
			.append("' and vchtypeid='").append(escapeSql(oldVchtypeid)).append("' and GATHERINGBANKACCTNAME='" ).append(escapeSql(oldGatheringbankacctname)).append("'")
			.append(" and GATHERINGBANKACCTCODE='" ).append(escapeSql(oldGatheringbankacctcode)).append("'")
			.append(" and GATHERINGBANKNAME='" ).append(escapeSql(oldGatheringbankname)).append("'").toString();
		// The session must hold an "EditFormList" ConfigElement; its keys decide which fields are
		// taken from the submitted DTO.
		ConfigElement configElement = (ConfigElement)request.getSession().getAttribute("EditFormList");
		PaginationDTO page= new PaginationDTO();
		page.setAllflag(1);
		page = this.showPayTrees(sql,page);
		List result = page.getResult();
		// Only the first matching row is updated; an empty result throws
		// IndexOutOfBoundsException.
		BankAccountDTO oldDto = (BankAccountDTO)result.get(0);
		// Fields that are not listed in the form configuration keep their stored values, because
		// the stored record is the target of the overlay.
		BankAccountDTO newdto = turnToBankAccountDTO(oldDto,dto,configElement);
		newdto = dtoTrim(newdto);
		// The old key values are passed alongside the merged record so the DAO can locate the row
		// even when the key fields themselves were edited.
		ippDAO.updatePayee(newdto,oldVchtypeid, oldAgency,oldGatheringbankacctname,oldGatheringbankname,oldGatheringbankacctcode);
	}

	public void updatePayee(BankAccountDTO dto,String oldVchtypeid,String columnStr,String columnVal,String oldGatheringbankacctname,
			String oldGatheringbankname,String oldGatheringbankacctcode ,HttpServletRequest request) throws AppException{
		// columnStr is placed into the clause as a column name, and only its value is
		// quote-doubled.
		String sql = new StringBuffer().append(columnStr).append(" = '").append(escapeSql(columnVal)).append("' and vchtypeid = '").append(escapeSql(oldVchtypeid)).append("'")
			.append(" and GATHERINGBANKACCTNAME = '" ).append(escapeSql(oldGatheringbankacctname)).append("'")
			.append(" and GATHERINGBANKACCTCODE ='" ).append(escapeSql(oldGatheringbankacctcode)).append("'")
			.append(" and GATHERINGBANKNAME = '" ).append(escapeSql(oldGatheringbankname)).append("'").toString();
		ConfigElement configElement = (ConfigElement)request.getSession().getAttribute("EditFormList");
		PaginationDTO page= new PaginationDTO();
		page.setAllflag(1);
		page = showPayTrees(sql,page);
		List result = page.getResult();
		BankAccountDTO oldDto = (BankAccountDTO)result.get(0);
		BankAccountDTO newdto = turnToBankAccountDTO(oldDto,dto,configElement);
		try {
			// For a public payee (ispublic equal to the id of ISBASE code "1"), the submitted
			// agency replaces the stored one. Any exception from the dictionary lookup is
			// swallowed, so the update then goes ahead with the stored agency.
			if(newdto.getIspublic()!=0 && newdto.getIspublic() == ServiceFactory.
					getDicService().getIDByCode("ISBASE", "1")){
				newdto.setBdgagency(dto.getBdgagency());
			}
		} catch (Exception e) {
		}
		newdto = dtoTrim(newdto);
		ippDAO.updatePayee(newdto,oldVchtypeid,columnStr,columnVal,oldGatheringbankacctname,oldGatheringbankname,oldGatheringbankacctcode);
	}

	public void updatePayee(BankAccountDTO dto, String oldAgency,String oldGatheringbankacctname,String oldGatheringbankname
			,String oldGatheringbankacctcode ,HttpServletRequest request) throws AppException{
		// Identical to the first updatePayee except that the row is matched without vchtypeid.
		String sql = new StringBuffer().append("bdgagency='").append(escapeSql(oldAgency))
			.append("' and GATHERINGBANKACCTNAME='" ).append(escapeSql(oldGatheringbankacctname)).append("'")
			.append(" and GATHERINGBANKACCTCODE='" ).append(escapeSql(oldGatheringbankacctcode)).append("'")
			.append(" and GATHERINGBANKNAME='" ).append(escapeSql(oldGatheringbankname)).append("'").toString();
		ConfigElement configElement = (ConfigElement)request.getSession().getAttribute("EditFormList");
		PaginationDTO page= new PaginationDTO();
		page.setAllflag(1);
		page = this.showPayTrees(sql,page);
		List result = page.getResult();
		BankAccountDTO oldDto = (BankAccountDTO)result.get(0);
		BankAccountDTO newdto = turnToBankAccountDTO(oldDto,dto,configElement);
		newdto = dtoTrim(newdto);
		ippDAO.updatePayee(newdto, oldAgency,oldGatheringbankacctname,oldGatheringbankname,oldGatheringbankacctcode);
	}

	/**
	 * Doubles single quotes so the value can be embedded between quotes in SQL; for example a'b
	 * becomes a''b. A null value stays null, and StringBuffer then appends the text null.
	 */
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Trims six string fields in place when they are non-null and returns the same instance, so
	 * reassigning the result is optional.
	 */
	private BankAccountDTO dtoTrim(BankAccountDTO dto){
		if(dto.getGatheringbankacctcode()!=null)
			dto.setGatheringbankacctcode(dto.getGatheringbankacctcode().trim());
		if(dto.getGatheringbankacctname()!=null)
			dto.setGatheringbankacctname(dto.getGatheringbankacctname().trim());
		if(dto.getGatheringbankname()!=null)
			dto.setGatheringbankname(dto.getGatheringbankname().trim());
		if(dto.getGatheringbankcity()!=null)
			dto.setGatheringbankcity(dto.getGatheringbankcity().trim());
		if(dto.getGatheringbankprovince()!=null)
			dto.setGatheringbankprovince(dto.getGatheringbankprovince().trim());
		if(dto.getBankcode()!=null)
			dto.setBankcode(dto.getBankcode().trim());
		return dto;
	}

	/**
	 * For each form key, the first letter is upper-cased and the rest lower-cased to build a
	 * getter name that is read from dto, and the same property in lower case is set on oldDto.
	 * Example: key GATHERINGBANKNAME reads getGatheringbankname and sets gatheringbankname. An
	 * empty key throws StringIndexOutOfBoundsException. The mutated oldDto is returned.
	 */
	private BankAccountDTO turnToBankAccountDTO(BankAccountDTO oldDto,
			BankAccountDTO dto, ConfigElement configElement) throws AppException {
		Iterator it = configElement.keySet().iterator();
		while(it.hasNext()){
			String key = it.next().toString();
			key = new StringBuffer().append(key.substring(0,1).toUpperCase()).append(key.substring(1).toLowerCase()).toString();
			DTOUtil.setValue(oldDto, key.toLowerCase(),DTOUtil.getValue(new StringBuffer().append("get").append(key).toString(),dto));
		}
		return oldDto;
	}

	public void updatePayeeCount(String agency,String oldGatheringbankacctname,String oldGatheringbankname
			,String oldGatheringbankacctcode){
		// Quietly does nothing when any key value is null; otherwise all values are trimmed before
		// the DAO call.
		if(agency == null
				|| oldGatheringbankacctname== null
				|| oldGatheringbankname == null
				|| oldGatheringbankacctcode == null) return;
		ippDAO.updatePayeeCount(agency.trim(),oldGatheringbankacctname.trim(),oldGatheringbankname.trim(),oldGatheringbankacctcode.trim());
	}


	public void updatePayeeCount(String vchtypeid,String agency,String oldGatheringbankacctname,String oldGatheringbankname
			,String oldGatheringbankacctcode)  throws AppException{
		if(vchtypeid==null ||agency == null
				|| oldGatheringbankacctname== null
				|| oldGatheringbankname == null
				|| oldGatheringbankacctcode == null) return;
		// Applies the same 2126/2127 to 2125 folding as savePayee, so counts are kept under the
		// type they were saved with.
		if(vchtypeid.equals("2125")
				|| vchtypeid.equals("2126")
				|| vchtypeid.equals("2127")
		)vchtypeid = "2125";
		ippDAO.updatePayeeCount(vchtypeid.trim(),agency.trim(),oldGatheringbankacctname.trim(),oldGatheringbankname.trim(),oldGatheringbankacctcode.trim());
	}

	public void modPayTrees(String agencyid,String isTrue,String bankname,String acctname,String acctcode) throws AppException{
		// Resolves the item ids for ISFIRST codes "1" and "0" and passes both to the DAO, along
		// with the caller's isTrue value and the trimmed account identifiers.
		CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("ISFIRST", "1");
		CommonElementDTO commonElementDTO2=ServiceFactory.getDicService().findElementInfoByCode("ISFIRST", "0");
		String isFristId =	commonElementDTO.getItemid().toString();
		String noFristId =	commonElementDTO2.getItemid().toString();
		ippDAO.modifyPayee(agencyid,isTrue,bankname.trim(),acctname.trim(),acctcode.trim(), isFristId, noFristId);
	}

	/**
	 * Same as the overload above, with an extra linkvchtypeid passed first to the DAO.
	 */
	public void modPayTrees(String linkvchtypeid,String agencyid,String isTrue,String bankname,String acctname,String acctcode) throws AppException{
		CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("ISFIRST", "1");
		CommonElementDTO commonElementDTO2=ServiceFactory.getDicService().findElementInfoByCode("ISFIRST", "0");
		String isFristId =	commonElementDTO.getItemid().toString();
		String noFristId =	commonElementDTO2.getItemid().toString();
		ippDAO.modifyPayee(linkvchtypeid,agencyid,isTrue,bankname.trim(),acctname.trim(),acctcode.trim(), isFristId, noFristId);
	}

	public void doCommLog(List wfContexts,String[] tableName ,int doType,boolean isSub) throws AppException {
		// doType 1 takes the batch insert path; any other doType writes one row at a time through
		// doLogBySql. tableName[0] is used for main vouchers and tableName[1] for details when
		// isSub is set.
		if(1==doType){
				doBatchCommLog(wfContexts,tableName,doType,isSub);
		}else{
			HashMap hmVou=null;
			int loop = wfContexts.size();
			for (int i = 0; i < loop; i++) {
				WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
				hmVou = DTOUtil.Object2HashMap(wfContextDTO.getVoucher());
				// The workflow step id serves as the log number for each row.
				doLogBySql(wfContextDTO.getStep().getStepid(),hmVou,tableName[0],doType);
				if (isSub) {
					// When isSub is set, getDetails must return a non-null list or a
					// NullPointerException follows.
					List subVouList = wfContextDTO.getVoucher().getDetails();
					int loops = subVouList.size();
					for (int j = 0; j < loops; j++) {
						hmVou = DTOUtil.Object2HashMap(subVouList.get(j));
						doLogBySql(wfContextDTO.getStep().getStepid(),hmVou,tableName[1],doType);
					}
				}
			}
		}

	}
	/**
	 * Maps doType 1, 2 and 3 to the DAO's create, delete and update log calls; any other value
	 * does nothing.
	 */
	private void doLogBySql(int stepID,HashMap hmVou,String tableName,int doType) throws AppException{
		int logNo = stepID;
		switch (doType) {
			case 1:
				ippDAO.createVouLogBySql(logNo, hmVou, tableName);
				break;
			case 2:
				ippDAO.deleteVouLogBySql(logNo, hmVou, tableName);
				break;
			case 3:
				ippDAO.updateVouLogBySql(logNo, hmVou, tableName);
				break;
		}
	}

	/**
	 * Collects every voucher, plus its details when isSub is set, as a property map tagged with
	 * "logno". It then writes them in two DAO batch calls to the table names suffixed with "Log";
	 * for example, t_pay becomes t_payLog.
	 */
	public void doBatchCommLog(List wfContexts,String[] tableName,int doType,boolean isSub)throws AppException{

		List vouList = new LinkedList();
		List subvouList = new LinkedList() ;
		int loop = wfContexts.size();
		for (int i = 0; i < loop; i++) {
			WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(wfContextDTO.getVoucher());
			// Appending an empty string turns the int step id into its decimal text, so "logno" is
			// always stored as a String.
			hmVou.put("logno",new StringBuffer().append(wfContextDTO.getStep().getStepid()).append("").toString()) ;
			vouList.add(hmVou);
			if (isSub) {
				List subVouList = wfContextDTO.getVoucher().getDetails();
				int loops = subVouList.size();
				for (int j = 0; j < loops; j++) {
					HashMap subhmVou = DTOUtil.Object2HashMap(subVouList.get(j));
					subhmVou.put("logno",new StringBuffer().append(wfContextDTO.getStep().getStepid() ).append("").toString());
					subvouList.add(subhmVou);
				}
			}
		}
		ippDAO.batchInsertData100(vouList,new StringBuffer().append(tableName[0]).append("Log").toString());
		if (isSub) {
			ippDAO.batchInsertData100(subvouList,new StringBuffer().append(tableName[1]).append("Log").toString());
		}

	}

	/**
	 * Gathers the same maps as doBatchCommLog but copies through batchInsertDataFromTable. That
	 * call gets the source table name and the per-table column arrays logonlycolumn and
	 * sublogonlycolumn.
	 */
	public void batchAddCommLog(List wfContexts,String[] tableName,boolean isSub,String[] logonlycolumn,String[] sublogonlycolumn)throws AppException{
		List vouList = new ArrayList();
		List subvouList = new ArrayList() ;
		int loop = wfContexts.size();
		for (int i = 0; i < loop; i++) {
			WfContextDTO wfContextDTO = (WfContextDTO) wfContexts.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(wfContextDTO.getVoucher());
			hmVou.put("logno",new StringBuffer().append(wfContextDTO.getStep().getStepid()).append("").toString()) ;
			vouList.add(hmVou);
			if (isSub) {
				List subVouList = wfContextDTO.getVoucher().getDetails();
				int loops = subVouList.size();
				for (int j = 0; j < loops; j++) {
					HashMap subhmVou = DTOUtil.Object2HashMap(subVouList.get(j));
					subhmVou.put("logno",new StringBuffer().append(wfContextDTO.getStep().getStepid() ).append("").toString());
					subvouList.add(subhmVou);
				}
			}
		}
		ippDAO.batchInsertDataFromTable(vouList,new StringBuffer().append(tableName[0]).append("Log").toString(),tableName[0],logonlycolumn);
		if (isSub) {
			// The detail log name is lower-cased and t_paysub is redirected: T_PAYSUB becomes
			// t_payappLog, while T_OTHER becomes t_otherLog. The main table name is used as given.
			String  subtablename = tableName[1].toLowerCase();
			if("t_paysub".equals(subtablename)){
				subtablename = "t_payapp";
			}
			ippDAO.batchInsertDataFromTable(subvouList,new StringBuffer().append(subtablename).append("Log").toString(),tableName[1],sublogonlycolumn);
		}
	}

	/**
	 * @desc 将凭证转换成Map
	 * @param list
	 * @param keycomlon
	 * @return HashMap
	 * @throws AppException
	 */
	protected  HashMap voucherList2Map(List list,String keycomlon) throws AppException{
		// Keys each element by the string value of property keycomlon; a later element with the
		// same key replaces the earlier one. A missing or null property turns into an
		// AppException.
		Iterator it = list.iterator();
		BeanUtilsBean bub=BeanUtilsBean.getInstance();
		HashMap m = new HashMap();
		while(it.hasNext()){
			Object o = it.next();
			try {
				String key = bub.getPropertyUtils().getProperty(o, keycomlon).toString();
				m.put(key, o);
			}catch(Exception e){
				e.printStackTrace();
				throw new AppException("list转map失败");
			}
		}
		return m;
	}

	/**
	 * Exact match on voucher type and trimmed account code; a null argument returns false without
	 * querying.
	 */
	public boolean validteBlackListAccount(String vchtype,String gatheringbankacctcode) throws AppException{
		if(vchtype == null || gatheringbankacctcode==null)return false;
		String sql  = new StringBuffer().append("vchtype='").append(escapeSql(vchtype)).append("'")
		          .append(" and GATHERINGBANKACCTCODE='").append(escapeSql(gatheringbankacctcode.trim())).append("'").toString();
		List list = ippDAO.validteBlackListAccount(sql);
		if(list.size()>0 ){
			return true;
		}else{
			return false;
		}
	}

	public void doPrintLog(List list,String vchtypeid,boolean isCancel) throws AppException{
		// The log table is resolved from the voucher type first, so an unknown vchtypeid reaches
		// doPrint with whatever name the DAO returns.
		String tableName = ippDAO.findTableNameByVchtypeid(vchtypeid);
		ippDAO.doPrint(list,isCancel,tableName);
	}

	public PaginationDTO showBankTrees(String condition, PaginationDTO page) {
		page = ippDAO.showBankTrees(condition,page);
		return page;
	}


	public boolean validteBlackListAccount(String vchtype,
			String gatheringbankacctcode, String gatheringbankacctname) throws AppException {
		// Both dictionary lookups run before the argument checks, so they happen even when the
		// method then returns false.
		CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("QUERYMODE", "0");
		CommonElementDTO commonElementDTO2=ServiceFactory.getDicService().findElementInfoByCode("QUERYMODE", "1");
		int queryStyle =Integer.parseInt(commonElementDTO.getItemid().toString());
		int queryStyle2 =Integer.parseInt(commonElementDTO2.getItemid().toString());
		// A null type or a null or empty account code returns false.
		if(vchtype == null || gatheringbankacctcode==null || "".equals(gatheringbankacctcode))return false;
		//第一次查询
		String sql  = new StringBuffer().append("vchtype='").append(escapeSql(vchtype)).append("'")
		          .append(" and GATHERINGBANKACCTCODE='").append(escapeSql(gatheringbankacctcode.trim())).append("'")
		         .append(" and querymode=").append(queryStyle).append(" and status=2").toString();
		List list = ippDAO.validteBlackListAccount(sql);
		//第一次查询未果，则进行第二次查询
		if(list==null||list.size()==0){
			// Fallback fuzzy match under QUERYMODE "1": the stored code contains the input code,
			// the stored name contains the input name, or the input name contains the stored name.
			// Example: stored name ABC matches input XABCY through the last clause.
			// gatheringbankacctname must be non-null here.
			sql  = new StringBuffer().append("vchtype='").append(escapeSql(vchtype)).append("'")
            .append(" and (GATHERINGBANKACCTCODE like '%").append(escapeSql(gatheringbankacctcode.trim())).append("%'")
            .append(" or GATHERINGBANKACCTNAME like '%").append(escapeSql(gatheringbankacctname.trim())).append("%'")
            .append(" or '").append(escapeSql(gatheringbankacctname.trim())).append("'").append(" like '%'||t.gatheringbankacctname||'%')")
            .append(" and querymode=").append(queryStyle2).append(" and status=2" ).toString();
			list = ippDAO.validteBlackListAccount(sql);
		}

		if(list.size()>0 ){
			return true;
		}else{
			return false;
		}
	}



	 /**
	  * 审单时,数据预检
	 * @param vouList  审核凭证集
	 * @param flag  传递给预检接口的标志
	 * @param operatype 操作类型
	 * @param objectcodecode 二级编码
	 * @param tableName 凭证主表的表名
	 * @return 预检结果（InspectFlowCacheDTO列表）
	 * @throws AppException
	 */
	public List detectionInspect(List vouList,boolean flag,OperatTypeDTO operatype,String objectcodecode,String tableName)throws AppException{

		// Returns null, not an empty list, when the ltinspect_start setting row is absent.
		if(!isExiestsInspect())return null;
		String scheme = "0";//预检制度方案标识。0-不确定;初始默认为不确定值
		String ltinspectstart = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_start").getParamdata();
		List result = null;
		List midresult=null;
		// Only the exact value "1" switches inspection on; otherwise the method returns null.
		if(ltinspectstart!=null && ltinspectstart.equals("1")){//系统设置预检启动开关：1 开启
			String dealfeedback = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_dealfeedback").getParamdata();

			// Splits the contexts into groups that share an action-descriptor id, so each group is
			// handled by one scheme call.
			HashMap midMap=dealDataBeforeToLtinspect(vouList);
			// A non-empty feedback setting chooses scheme 1, whose format is
			// voucherType:action-action entries separated by semicolons, for example
			// "10:5-6;11:7".
			if(dealfeedback!=null && !dealfeedback.equals("")){//系统设置：监控反馈预检方案  凭证类别:处理动作
				scheme = "1";

				Iterator spit = midMap.values().iterator();
				while(spit.hasNext()){
					List midList=(List)spit.next();

					midresult=dealFeedBackToItinspect(midList,flag,operatype,objectcodecode,tableName,scheme,dealfeedback);
					result=addItinspectToResult(result,midresult);
				}
				// If no group produced any feedback result, the scheme falls back to "0", so the
				// monitor scheme below still runs.
				if(result==null){
					scheme = "0";
				}
			}
			// Scheme 2 sends every group through the monitor configuration and appends whatever it
			// returns.
			if (scheme.equals("0")){
				scheme = "2";//预检制度方案标识。2-单纯监控预检
				Iterator spit = midMap.values().iterator();
				while(spit.hasNext()){
					List midList=(List)spit.next();
					midresult=dealMonitorToLtinspect(midList,flag,operatype,objectcodecode,tableName,scheme);
					result=addItinspectToResult(result,midresult);
				}
			}
		}
		return result;
	}


	 /**
	  * 新增、修改时的实时监控数据预检
	 * @param vouList  凭证集
	 * @param flag  传递给预检接口的标志
	 * @param operatype 操作类型
	 * @param objectcodecode 二级编码
	 * @param tableName 凭证主表的表名
	 * @return 预检结果（InspectFlowCacheDTO列表）
	 * @throws AppException
	 */
	public List detectionInspectForAdd(List vouList,boolean flag,OperatTypeDTO operatype,String objectcodecode,String tableName)throws AppException{

		// Uses no scheme choice; every group is passed to dealAddToItinspect with scheme "0",
		// which throws AppException unless the operation type is 1 or the first context's
		// operattype is 3.
		if(!isExiestsInspect())return null;
		String scheme = "0";//预检制度方案标识。0-不确定;初始默认为不确定值
		String ltinspectstart = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_start").getParamdata();
		List result = null;
		List midresult=null;
		if(ltinspectstart!=null && ltinspectstart.equals("1")){//系统设置预检启动开关：1 开启

			HashMap midMap=dealDataBeforeToLtinspect(vouList);

			Iterator spit = midMap.values().iterator();
			while(spit.hasNext()){
				List midList=(List)spit.next();
				midresult=dealAddToItinspect(midList,flag,operatype,objectcodecode,tableName,scheme);
				result=addItinspectToResult(result,midresult);

			}
		}
		return result;
	}


	/**
	 * 判别是否存在预检启动配置
	 * @return boolean
	 */
	private boolean isExiestsInspect(){
		boolean res = false;
		try {
			SystemSetDTO ltinspect = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_start");
			if (ltinspect == null) return false;
			res = true;
		}catch(Exception e){
			res = false;
		}
		return res;

	}

	/**
	 * Returns a map from action id text to the contexts carrying that id, in input order within
	 * each list. vouList must be non-empty because the first element seeds the keys. Example: ids
	 * 5, 7, 5 give {"5":[c1,c3], "7":[c2]}; the order of groups follows HashMap iteration.
	 */
	private HashMap dealDataBeforeToLtinspect(List vouList){
		HashMap hm=new HashMap();
		WfContextDTO wfDTO = (WfContextDTO)vouList.get(0);
		String actiondescidone=String.valueOf(wfDTO.getActiondescid());
		HashMap spithMap=new HashMap();
		spithMap.put(actiondescidone, actiondescidone);
		Iterator it = vouList.iterator();
		while(it.hasNext()){
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();

			String actiondescidstr=String.valueOf(wfContextDTO.getActiondescid());
			if(!actiondescidstr.equals(actiondescidone)){
				if(hm.get(actiondescidstr)==null)
					spithMap.put(actiondescidstr, actiondescidstr);
			}
		}

		Iterator spit = spithMap.keySet().iterator();
		while(spit.hasNext()){
			List spitList=new ArrayList();
			String key = spit.next().toString();
			Iterator it1 = vouList.iterator();
			while(it1.hasNext()){
				WfContextDTO wfContextDTO = (WfContextDTO)it1.next();
				String actiondescidstr=String.valueOf(wfContextDTO.getActiondescid());
				if(actiondescidstr!=null && actiondescidstr.equals(key)){
					spitList.add(wfContextDTO);
				}

			}
			hm.put(key, spitList);
		}
		return hm;
	}

	/**
	 * 反馈预检
	 * @param vouList
	 * @param flag
	 * @param operatype
	 * @param objectcodecode
	 * @param tableName
	 * @param scheme
	 * @param dealfeedback
	 * @return
	 * @throws AppException
	 */
	private List dealFeedBackToItinspect(List vouList,boolean flag,OperatTypeDTO operatype,String objectcodecode,String tableName,String scheme,String dealfeedback)throws AppException{
		List result = null;
		List bussinessData = new ArrayList();
		WfContextDTO wfDTO = (WfContextDTO)vouList.get(0);
		String vchid = String.valueOf(wfDTO.getVouchertype());
		String actiondescid = String.valueOf(wfDTO.getActiondescid());
			String[] inspectdeals = dealfeedback.split(";");
			for (int i=0;i<inspectdeals.length;i++){
				String[] dealvchids = inspectdeals[i].split(":");
				String dealvchid = dealvchids[0];
				if(dealvchid.equals(vchid)){
					// Add or modify work (operation type 1, or context operattype 3) is always
					// sent for receipt, with operatype forced to 1 so dealData keeps every
					// voucher.
					if ((operatype.getOperattype()==1 || wfDTO.getOperattype()==3)){
						bussinessData = dealData(vouList,false,tableName, objectcodecode, 1,scheme);
						result = receiveBussinessData(bussinessData,flag);
					}else{
						// Entries are expected in the form type:action-action; an entry that
						// matches the voucher type but has no colon throws
						// ArrayIndexOutOfBoundsException here.
						String[] dealactions = dealvchids[1].split("-");
						for (int j=0;j<dealactions.length;j++){
							String actionid = dealactions[j];
							if (actionid.equals(actiondescid)){
								bussinessData = dealData(vouList,true,tableName, objectcodecode, operatype.getOperattype(),scheme);
								// A cancelled context sends nothing; an uncancelled context with
								// operattype 13 is processed with flag false; any other context is
								// processed with flag true.
								if(wfDTO.isCancel() || wfDTO.getOperattype()==13){
									if((!wfDTO.isCancel()) && wfDTO.getOperattype()==13){
										result = dealInspectData(bussinessData,false);
									}
								}else{
									result = dealInspectData(bussinessData,true);
								}

							}
						}
					}
				}
			}


		return result;
	}

	/**
	 * 监控预检
	 * @param vouList
	 * @param flag
	 * @param operatype
	 * @param objectcodecode
	 * @param tableName
	 * @param scheme
	 * @return
	 * @throws AppException
	 */
	private List dealMonitorToLtinspect(List vouList,boolean flag,OperatTypeDTO operatype,String objectcodecode,String tableName,String scheme)throws AppException{
		// Returns an empty list, not null, when the monitor setting is missing, and that list is
		// also what the cancel branch returns.
		List result = new ArrayList();
		List bussinessData = new ArrayList();
		String ltinspectmonitorlinkflow = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_monitorlink_flow").getParamdata();
		if(ltinspectmonitorlinkflow==null || ltinspectmonitorlinkflow.equals(""))return result;
		WfContextDTO wfDTO = (WfContextDTO)vouList.get(0);
		String vchid = String.valueOf(wfDTO.getVouchertype());
		String actiondescid = String.valueOf(wfDTO.getActiondescid());
		String[] monitorlinks = ltinspectmonitorlinkflow.split(";");
		for (int i=0;i<monitorlinks.length;i++){
			String[] monitorvchids = monitorlinks[i].split(":");
			String monitorvchid = monitorvchids[0];
			if(monitorvchid.equals(vchid)){
				if (!wfDTO.isCancel()){
					String[] monitoractions = monitorvchids[1].split("-");
					for (int j=0;j<monitoractions.length;j++){
						String actionid = monitoractions[j];
						if (actionid.equals(actiondescid)){
							// Vouchers are built with operatype from the caller, so dealData's
							// type filter decides which vouchers are sent.
							bussinessData = dealData(vouList,false,tableName, objectcodecode, operatype.getOperattype(),scheme);
							result = receiveBussinessData(bussinessData,flag);
							//直接发送消息
							payVCHBO.receiveLTInspectData(result, false);
						}
					}
				}else if (wfDTO.isCancel()){
					// For a cancelled voucher, payVCHBO is asked about the action at the previous
					// step; the second reverse step runs only when exactly one row comes back.
					List parList = payVCHBO.checkActionDescIsmonitoractions(wfDTO.getVoucher().getWfid(),wfDTO.getPrestepid(),true);
					if(parList != null && parList.size() ==1){
						try{
							doCancel2ForLtinspect(vouList,monitorvchids,parList);
						}catch(Exception e){
							// A failure here is only logged, so the cancel itself goes on without
							// inspection feedback.
							log.error(new StringBuffer().append("计算第二次逆向操作时失败，请手动操作。").append(e.getMessage()).toString());
						}
					}
				}
			}
		}
		return result;
	}

	private List dealAddToItinspect(List vouList,boolean flag,OperatTypeDTO operatype,String objectcodecode,String tableName,String scheme)throws AppException{
		List result = null;
		List bussinessData = new ArrayList();
		WfContextDTO wfDTO = (WfContextDTO)vouList.get(0);
		// Only add or modify work passes; the check uses the operation type or the first context's
		// operattype, like the feedback scheme.
		if (operatype.getOperattype()==1 || wfDTO.getOperattype()==3){
			bussinessData = dealData(vouList,false,tableName, objectcodecode, 1,scheme);
			result = receiveBussinessData(bussinessData,flag);
		}else{
			throw new AppException("0","不是新增、修改数据，请检查！");
		}
		return result;
	}


	/**
	 * 实时监控作废数据回传
	 * @param vouList 凭证集合
	 * @param flag 未使用
	 * @param objectcodecode 二级编码
	 * @param tableName 主表名称
	 * @return List InspectFlowCacheDTO
	 * @throws AppException
	 */
	public List dealCancelToItinspect(List vouList,boolean flag,String objectcodecode,String tableName)throws AppException{
		List result = null;
		List bussinessData = new ArrayList();
		try{
			// Operatype 1 makes dealData keep every voucher, and any failure, including runtime
			// ones, is rethrown as AppException with code "0".
			bussinessData = dealData(vouList,false,tableName, objectcodecode, 1,"0");
			result = cancelLTInspectData(bussinessData);
		}catch(Exception ex){
			throw new AppException("0",ex.getMessage());
		}
		return result;
	}


	private void doCancel2ForLtinspect(List vouList,String[] monitorvchids,List parList) throws AppException{
		// The single row holds "action-operattype", so for "301-7" the source action is "301" and
		// the operation type is 7; the value must contain a hyphen.
		String srcactionidoperattype = (String)((ListOrderedMap)parList.get(0)).get("actionidoperattype");
		String srcactionid = srcactionidoperattype.split("-")[0];
		String srcoperattype = srcactionidoperattype.split("-")[1];
		String[] monitoractions=monitorvchids[1].split("-");
		for (int j=0;j<monitoractions.length;j++){
			String actionid = monitoractions[j];
			if (actionid.equals(srcactionid)){
				// Runs only when the source action is one of the monitored actions for this
				// voucher type.
				HashMap hm = payVCHBO.docencel2ForLTInspectData(vouList,Integer.parseInt(srcoperattype));
				HashMap warninfo = (HashMap)hm.get("errorinfo");
				String warnmsg="";
				// Warnings are joined with CRLF, logged and end the method; no exception reaches
				// the caller.
				if (warninfo != null && warninfo.size()>0){
					Set entries = warninfo.entrySet();
					Iterator iter = entries.iterator();
					while (iter.hasNext()){
						Map.Entry entry = (Map.Entry)iter.next();
						warnmsg = new StringBuffer().append(warnmsg).append("\r\n").append((String)entry.getValue())
						.toString();
					}
					log.error(warnmsg);
					return;
				}
			}
		}
	}

	/**
	 * Creates the result list only when the first non-empty list arrives, so it stays null if
	 * every call returned null or empty. Each element is cast to InspectFlowCacheDTO, and any
	 * other type throws ClassCastException.
	 */
	private List addItinspectToResult(List result,List inspectList){
		if(inspectList != null  && inspectList.size()>0){
			if(result==null)
				result = new ArrayList();
			for(int i=0;i<inspectList.size();i++){
				InspectFlowCacheDTO inspectDTO = (InspectFlowCacheDTO)inspectList.get(i);
				result.add(inspectDTO);
			}
		}
		return result;
	}

	/**
   * 判别该凭证类型是否配置了预检
   * @return boolean
   * @throws AppException
   */
	public boolean IsCreardetectionInspect(int vctypeid,String objectcodecode) throws AppException {
		try {
			SystemSetDTO ltinspect = FramestrutsFactory.getVoucherUtilBO()
			.getSysSetService().findSystemSetByCode("ltinspect_start");
			if (ltinspect == null)
				return false;
		} catch (Exception e) {
			return false;
		}
	if(!(objectcodecode.equals("013")||objectcodecode.equals("014")||objectcodecode.equals("015")||
				objectcodecode.equals("016"))){
			return false;
		}
		String ltinspect_start = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_start").getParamdata();
		if(ltinspect_start!=null && ltinspect_start.equals("1")){//系统设置预检启动开关：1 开启
			String ltinspect_dealfeedback = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_dealfeedback").getParamdata();
			if(ltinspect_dealfeedback!=null && !ltinspect_dealfeedback.equals("")){//系统设置：监控反馈预检方案  凭证类别:处理动作
				String[] inspectdeals = ltinspect_dealfeedback.split(";");
				for (int i=0;i<inspectdeals.length;i++){
					String[] dealvchids = inspectdeals[i].split(":");
					String dealvchid = dealvchids[0];
					if(dealvchid.equals(String.valueOf(vctypeid))){//需要预检
						return true;
					}
				}
			}
			String ltinspect_monitorlink_flow = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("ltinspect_monitorlink_flow").getParamdata();
			if(ltinspect_monitorlink_flow!=null && !ltinspect_monitorlink_flow.equals("")){
					String[] monitorlinks = ltinspect_monitorlink_flow.split(";");
					for (int i=0;i<monitorlinks.length;i++){
						String[] monitorvchids = monitorlinks[i].split(":");
						String monitorvchid = monitorvchids[0];
						if(monitorvchid.equals(String.valueOf(vctypeid))){
							return true;
						}
					}
			}
		}
		return false;
	}


	/**
	 * Copies each voucher, and each of its details, into new InspectFlowCacheDTO objects and
	 * stamps the origin fields. The voucher and every detail element must be IndiPayVouDTO, and a
	 * copy failure becomes AppException with code "0".
	 */
	private List dealData(List vouList,boolean ispass,String tableName,String objectcodecode,int operatype,String scheme)throws AppException{
		List bussinessData = new ArrayList();
		Iterator it = vouList.iterator();
		while(it.hasNext()){
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			IndiPayVouDTO vouDTO = (IndiPayVouDTO)wfContextDTO.getVoucher();
			InspectFlowCacheDTO inspectDTO = new InspectFlowCacheDTO();
			try{
				 PropertyUtils.copyProperties(inspectDTO,vouDTO);
			} catch (Exception e) {
				 e.printStackTrace();
				 throw new AppException("0", new StringBuffer().append("对象属性复制错误：").append(e.getMessage()).toString());
			}
			List details = new ArrayList();
			if(inspectDTO.getDetails()!=null && inspectDTO.getDetails().size()>0){
				for (int i=0;i<inspectDTO.getDetails().size();i++){
					InspectFlowCacheDTO inspectdto2 = new InspectFlowCacheDTO();
					IndiPayVouDTO vouDTOdetail = (IndiPayVouDTO) inspectDTO.getDetails().get(i);
					try{
						PropertyUtils.copyProperties(inspectdto2, vouDTOdetail);
					}catch(Exception e){
						e.printStackTrace();
						throw new AppException("0", new StringBuffer().append("对象属性复制错误：")
								.append(e.getMessage()).toString());
					}
					details.add(inspectdto2);
				}
				// The copied details list still holds voucher objects, so it is replaced by the
				// converted list.
				inspectDTO.setDetails(details);
			}
			inspectDTO.setObjectcodecode(objectcodecode);
			inspectDTO.setSysapp("indipay");
			inspectDTO.setRuletypecode("1");//规则类型编码：1：预检；2：监控
			inspectDTO.setTableName(tableName);
			// Operation types 1 and 3 are always kept. Under scheme "1", types 7, 13, 20 and 52
			// are kept only when controltypecode is "2". Types 7, 12, 20 and 52 reach the last
			// branch and are kept. Example: scheme "1" with type 12 fails the second test but is
			// kept by the last one; type 13 under scheme "2" is dropped.
			if ((operatype==1 || operatype==3)){
				bussinessData.add(inspectDTO);
			}else if(scheme.equals("1") && (operatype==7 ||operatype==13||operatype==20||operatype==52)){//采用方案1监控反馈，需要判断控制方式
				if(inspectDTO.getControltypecode()!=null && inspectDTO.getControltypecode().equals("2"))//反馈控制方式：2-事后反馈
					bussinessData.add(inspectDTO);
			}else if (operatype==7 ||operatype==12 ||operatype==52 ||operatype==20){//采用方案2
				bussinessData.add(inspectDTO);
			}
		}
		return bussinessData;
	}

	/**
	 * 接收预检数据
	 * @param bussinessData
	 * @param flag   传递给预检接口的标志
	 * @return
	 */
	private List receiveBussinessData(List bussinessData,boolean flag) {
		// Returns null when there is nothing to send, so callers treat null as no result.
		if (bussinessData==null || bussinessData.size()==0)return null;
		List result = null;
		String localserver = "0";
		// Any failure reading ltinspect_localserver, including a missing row, leaves the default
		// "0" and selects the remote service.
		try {
			SystemSetDTO localserverDTO = sysSetService
					.findSystemSetByCode("ltinspect_localserver");
			localserver = localserverDTO.getParamdata();
		} catch (Exception e) {
			log.info("系统参数ltinspect_localserver未设置");
		}
		if (localserver != null && localserver.equals("1")){
			IInspectExchangeBPO inspectExchangeBPO = (IInspectExchangeBPO)DBUtil.getBeanByName("ifmis.ltinspect.exchange.bpo.InspectExchangeBPOTx");
			try {
				result = inspectExchangeBPO.receiveBussinessData(bussinessData,flag);
			} catch (AppException e) {
				throw new RuntimeException("未找到监控接口，请联系系统管理员.",e);
			}
		}else{
			// The remote address is the ltinspect_server_url value followed by
			// /remoting/LTINSPECT/Service, and a Hessian proxy for IInspectExchangeBPO is created
			// for every call.
			ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO serverUrlDTO = systemSetService.findSystemSetByCode("ltinspect_server_url");
			String paramValue = serverUrlDTO.getParamdata();
    		String url = new StringBuffer().append(paramValue).append("/remoting/LTINSPECT/Service").toString();
    		HessianProxyFactory factory = new HessianProxyFactory();
    		try{
    			IInspectExchangeBPO inspectExchangeBPO = (IInspectExchangeBPO) factory.create(IInspectExchangeBPO.class, url);
				result = inspectExchangeBPO.receiveBussinessData(bussinessData,flag);
    		}catch(Exception e){
    			// Any remote failure is rethrown unchecked, so it can propagate through methods
    			// that declare only AppException.
    			throw new RuntimeException("监控服务异常,请联系系统管理员.",e);
    		}
		}
		return result;
	}

	/**
	 * 实时监控单据作废时回传确认
	 * @param bussinessData
	 * @return
	 */
	private List cancelLTInspectData(List bussinessData) {
		if (bussinessData==null || bussinessData.size()==0)return null;
		List result = null;
		String localserver = "0";
		try {
			SystemSetDTO localserverDTO = sysSetService.findSystemSetByCode("ltinspect_localserver");
			localserver = localserverDTO.getParamdata();
		} catch (Exception e) {
			log.info("系统参数ltinspect_localserver未设置");
		}
		if (localserver != null && localserver.equals("1")){
			IInspectExchangeBPO inspectExchangeBPO = (IInspectExchangeBPO)DBUtil.getBeanByName("ifmis.ltinspect.exchange.bpo.InspectExchangeBPOTx");
			try{
				Method method = DBUtil.getMethod(inspectExchangeBPO.getClass(), "cancelLTInspectData");
					result = (List)method.invoke(inspectExchangeBPO, bussinessData);
			}catch (Exception e) {
					e.printStackTrace();
					throw new RuntimeException("未找到监控接口，请联系系统管理员.",e);
			}
		}else{
			ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("ltinspect_server_url");
			String paramValue = systemSetDTO.getParamdata();
    		String url = new StringBuffer().append(paramValue).append("/remoting/LTINSPECT/Service").toString();
    		HessianProxyFactory factory = new HessianProxyFactory();
    		try{
    			IInspectExchangeBPO inspectExchangeBPO = (IInspectExchangeBPO) factory.create(IInspectExchangeBPO.class, url);
    			 Method method = DBUtil.getMethod(inspectExchangeBPO.getClass(), "cancelLTInspectData");
					result = (List)method.invoke(inspectExchangeBPO, bussinessData);
    		}catch(Exception e){
    			throw new RuntimeException("监控服务异常,请联系系统管理员.",e);
    		}
		}
		return result;
	}
	/**
	 * 预检处理任务操作
	 * @param bussinessData
	 * @param flag
	 * @return
	 */
	private List dealInspectData(List bussinessData,boolean flag) {
		if (bussinessData==null || bussinessData.size()==0)return null;
		List result = null;
		String localserver = "0";
		try {
			SystemSetDTO localserverDTO = sysSetService
					.findSystemSetByCode("ltinspect_localserver");
			localserver = localserverDTO.getParamdata();
		} catch (Exception e) {
			log.info("系统参数ltinspect_localserver未设置");
		}
		if (localserver != null && localserver.equals("1")){
			IInspectExchangeBPO inspectExchangeBPO = (IInspectExchangeBPO)DBUtil.getBeanByName("ifmis.ltinspect.exchange.bpo.InspectExchangeBPOTx");
			try {
				result = inspectExchangeBPO.dealInspectData(bussinessData,flag);
			} catch (AppException e) {
				throw new RuntimeException("未找到监控接口，请联系系统管理员.",e);
			}
		}else{

			ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
			SystemSetDTO serverUrlDTO = systemSetService.findSystemSetByCode("ltinspect_server_url");
			String paramValue = serverUrlDTO.getParamdata();
    		String url = new StringBuffer().append(paramValue).append("/remoting/LTINSPECT/Service").toString();
    		HessianProxyFactory factory = new HessianProxyFactory();
    		try{
    			IInspectExchangeBPO inspectExchangeBPO = (IInspectExchangeBPO) factory.create(IInspectExchangeBPO.class, url);
				result = inspectExchangeBPO.dealInspectData(bussinessData,flag);
    		}catch(Exception e){
    			throw new RuntimeException("监控服务异常,请联系系统管理员.",e);
    		}
		}
		return result;
	}

   public PaginationDTO showSummaryTrees(int userid, String condition,PaginationDTO page) {
   	  page=  ippDAO.showSummaryTrees(userid,condition,page);
   	  return page;
   }

	public void delSummaryTrees(int userid, String itemid) {
		ippDAO.delSummaryTrees(userid,itemid);

	}

	public void resetSummaryTrees(int userid, String itemid, int status) {
		ippDAO.resetSummaryTrees(userid,itemid,status);
	}

	public List queryForSummary(int userid, String use) {
		return ippDAO.queryForSummary(userid,use);
	}

	public void saveSummary(SummaryDTO dto) throws AppException {
		ippDAO.saveSummary(dto);
	}

	public List queryForSummary(int userid, String use, int usestatus) {
		return ippDAO.queryForSummary(userid,use,usestatus);
	}

	public void updateSummary(SummaryDTO dto, int userid, String oldUse,
			String oldUsestatus,HttpServletRequest request) throws AppException{
		// The stored summary is found by its old use text and status within the given user's
		// records; both values are quote-doubled.
		String sql = new StringBuffer()
			.append(" use='").append(escapeSql(oldUse)).append("'")
			.append(" and usestatus='").append(escapeSql(oldUsestatus)).append("' ")
			.toString();
		ConfigElement configElement = (ConfigElement)request.getSession().getAttribute("EditFormList");
		PaginationDTO page= new PaginationDTO();
		page.setAllflag(1);
		page = this.showSummaryTrees(userid,sql,page);
		List result = page.getResult();
		// The first match is updated, and an empty result throws IndexOutOfBoundsException.
		SummaryDTO oldDto = (SummaryDTO)result.get(0);
		SummaryDTO newdto = turnToSummaryDTO(oldDto,dto,configElement);
		ippDAO.updateSummary(newdto, userid, oldUse, oldUsestatus);

	}

	/**
	 * Same key-normalising overlay as turnToBankAccountDTO, applied to SummaryDTO; the use and
	 * plan-summary updates rely on it as well.
	 */
	private SummaryDTO turnToSummaryDTO(SummaryDTO oldDto,
			SummaryDTO dto, ConfigElement configElement) throws AppException {
		Iterator it = configElement.keySet().iterator();
		while(it.hasNext()){
			String key = it.next().toString();
			key = new StringBuffer().append(key.substring(0,1).toUpperCase()).append(key.substring(1).toLowerCase()).toString();
			DTOUtil.setValue(oldDto, key.toLowerCase(),DTOUtil.getValue(new StringBuffer().append("get").append(key).toString(),dto));
		}
		return oldDto;
	}
	public PaginationDTO shoUseTrees(int userid, String condition,PaginationDTO page) {
		page=  ippDAO.shoUseTrees(userid,condition,page);
		return page;
	}

	public void delUseTrees(int userid, String itemid) {
		ippDAO.delUseTrees(userid,itemid);
	}
	public void resetUseTrees(int userid, String itemid, int status) {
		ippDAO.resetUseTrees(userid,itemid,status);
	}
	public List queryForUse(int userid, String use) {
		return ippDAO.queryForUse(userid,use);
	}

	public void saveUse(SummaryDTO dto) throws AppException {
		ippDAO.saveUse(dto);
	}

	public List queryForUse(int userid, String use, int usestatus) {
		return ippDAO.queryForUse(userid,use,usestatus);
	}

	/**
	 * Mirrors updateSummary, but reads and writes through the use-phrase DAO calls.
	 */
	public void updateUse(SummaryDTO dto, int userid, String oldUse,
			String oldUsestatus, HttpServletRequest request) throws AppException{
		String sql = new StringBuffer()
			.append(" use='").append(escapeSql(oldUse)).append("'")
			.append(" and usestatus='").append(escapeSql(oldUsestatus)).append("' ")
			.toString();
		ConfigElement configElement = (ConfigElement)request.getSession().getAttribute("EditFormList");
		PaginationDTO page= new PaginationDTO();
		page.setAllflag(1);
		page = this.shoUseTrees(userid,sql,page);
		List result = page.getResult();
		SummaryDTO oldDto = (SummaryDTO)result.get(0);
		SummaryDTO newdto = turnToSummaryDTO(oldDto,dto,configElement);
		ippDAO.updateUse(newdto, userid, oldUse, oldUsestatus);

	}

	public PaginationDTO showPlanSummaryTrees(int userid, String condition,
			PaginationDTO page) {
		page=  ippDAO.showPlanSummaryTrees(userid,condition,page);
	   	return page;
	}

	public void delPlanSummaryTrees(int userid, String itemid) {
		 ippDAO.delPlanSummaryTrees(userid,itemid);
	}

	public void resetPlanSummaryTrees(int userid, String itemid, int status) {
		 ippDAO.resetPlanSummaryTrees(userid,itemid,status);
	}

	public List queryForPlanSummary(int userid, String use) {
		return ippDAO.queryForPlanSummary(userid,use);
	}

	public void savePlanSummary(SummaryDTO dto) throws AppException {
		ippDAO.savePlanSummary(dto);
	}

	public List queryForPlanSummary(int userid, String use, int usestatus) {
		return ippDAO.queryForPlanSummary(userid,use,usestatus);
	}

	/**
	 * Mirrors updateSummary, but reads and writes through the plan-summary DAO calls.
	 */
	public void updatePlanSummary(SummaryDTO dto, int userid, String oldUse,
			String oldUsestatus, HttpServletRequest request) throws AppException {
			String sql = new StringBuffer()
			.append(" use='").append(escapeSql(oldUse)).append("'")
			.append(" and usestatus='").append(escapeSql(oldUsestatus)).append("' ")
			.toString();
		ConfigElement configElement = (ConfigElement)request.getSession().getAttribute("EditFormList");
		PaginationDTO page= new PaginationDTO();
		page.setAllflag(1);
		page = this.showPlanSummaryTrees(userid,sql,page);
		List result = page.getResult();
		SummaryDTO oldDto = (SummaryDTO)result.get(0);
		SummaryDTO newdto = turnToSummaryDTO(oldDto,dto,configElement);
		ippDAO.updatePlanSummary(newdto, userid, oldUse, oldUsestatus);

	}

	public void savePlanSummarys(String userid, String use) throws AppException {
		// The same USESTATUS code "1" item id is used as the initial status, as in saveSummarys.
		CommonElementDTO commonElementDTO=ServiceFactory.getDicService().findElementInfoByCode("USESTATUS", "1");
		int status =Integer.parseInt(commonElementDTO.getItemid().toString());
		ippDAO.savePlanSummarys(userid,use,status);

	}

	/**
	 * The creator is set from userid; a non-numeric userid or bdgagency throws
	 * NumberFormatException.
	 */
	public void saveGather(String bdgagency,String userid,String bankname, String acctname,
			String acctcode)  throws AppException{
		BankAccountDTO dto= new BankAccountDTO();
		dto.setCreater(new Integer(userid));
		dto.setBdgagency(new Integer(bdgagency));
		dto.setGatheringbankacctcode(acctcode);
		dto.setGatheringbankacctname(acctname);
		dto.setGatheringbankname(bankname);
		saveGather(dto);
	}

	public void saveGather(int vchtypeid, String bdgagency, String userid,
			String bankname, String acctname, String acctcode) throws AppException {
		BankAccountDTO dto= new BankAccountDTO();
		dto.setCreater(new Integer(userid));
		dto.setBdgagency(new Integer(bdgagency));
		dto.setGatheringbankacctcode(acctcode);
		dto.setGatheringbankacctname(acctname);
		dto.setGatheringbankname(bankname);
		dto.setVchtypeid(vchtypeid);
		saveGather(dto);
	}
	/**
	 * Applies the same flag defaults, checknum reset, trimming and 2126/2127 to 2125 folding as
	 * savePayee(dto). It does not default ispublic, and it tests for a nonzero type first.
	 */
	public void saveGather(BankAccountDTO dto) throws AppException {
		IDictionary dicService = (IDictionary)BcommonServiceFactory.getBean("fasp.dic.dictionaryService");
		if(dto.getIsbaser()==0)
			dto.setIsbaser(dicService.getIDByCode("ISBASER", "0"));
		if(dto.getIsfirst()==0)
			dto.setIsfirst(dicService.getIDByCode("ISFIRST", "0"));
		if(dto.getIshightlight()==0)
			dto.setIshightlight(dicService.getIDByCode("ISHIGHTLIGHT", "0"));
		dto.setChecknum(0);//新增收款信息默认被使用引用次数为0
		dto = dtoTrim(dto);

	    if(dto.getVchtypeid()!=0){
		    if(dto.getVchtypeid()==2125|| dto.getVchtypeid()==2126
		    		|| dto.getVchtypeid()==2127)dto.setVchtypeid(2125);
		    ippDAO.saveGather(dto.getVchtypeid(),dto);
	    }else{
			ippDAO.saveGather(dto);
	    }
	}

	public void updateGatherCount(String userid,String oldGatheringbankacctname,String oldGatheringbankname
			,String oldGatheringbankacctcode) {
			// Quietly does nothing when any value is null; otherwise all values are trimmed.
			if(userid == null
				|| oldGatheringbankacctname== null
				|| oldGatheringbankname == null
				|| oldGatheringbankacctcode == null) return;
		ippDAO.updateGatherCount(userid.trim(),oldGatheringbankacctname.trim(),oldGatheringbankname.trim(),oldGatheringbankacctcode.trim());
	}

	public void updateGatherCount(String vchtypeid,String userid,String oldGatheringbankacctname,String oldGatheringbankname
			,String oldGatheringbankacctcode)  throws AppException {
		if(vchtypeid==null ||userid == null
				|| oldGatheringbankacctname== null
				|| oldGatheringbankname == null
				|| oldGatheringbankacctcode == null) return;
		// Folds 2126 and 2127 into 2125 so counts match the type under which the gather record was
		// saved.
		if(vchtypeid.equals("2125")
				|| vchtypeid.equals("2126")
				|| vchtypeid.equals("2127"))vchtypeid ="2125";
		ippDAO.updateGatherCount(vchtypeid.trim(),userid.trim(),oldGatheringbankacctname.trim(),oldGatheringbankname.trim(),oldGatheringbankacctcode.trim());
	}

	/**
	 * @desc 按汇总规则汇总凭证并分页查询
	 * @param table
	 * @param keyColmun
	 * @param whereSql
	 * @param srcVchTypeId
	 * @param descVchTypeId
	 * @param dtoClass
	 * @param page
	 * @return
	 */
	protected PaginationDTO unitVouchers_new(String table,String keyColmun,String whereSql,int srcVchTypeId,int descVchTypeId,Class dtoClass,PaginationDTO page){
		// Loads the merge rules for the source and target voucher types, builds the grouped query
		// from them and pages it as a subquery mapped to dtoClass.
		List list = getRuByVchtypeId(table,srcVchTypeId,descVchTypeId);
		StringBuffer sb = getTempTableSql(table,keyColmun,list,whereSql);
		return ippDAO.findPageBySql("*" ,null,null,page,new StringBuffer().append("(").append(sb.toString()).append(")").toString(),null,dtoClass);
	}

	/**
	 * Produces "select <aggregates> from ( select <base columns> from table t where whereSql )
	 * group by <group columns>". Rule types 14 to 18 replace a column with its ancestor at levels
	 * 1 to 5, type 21 groups on the raw column, type 23 sums it, and other types are ignored.
	 */
	protected StringBuffer getTempTableSql(String table,String keyColmun,List list,String whereSql){
		StringBuffer basecolmun = new StringBuffer();
		StringBuffer colmun  = new StringBuffer();
		StringBuffer orderby  = new StringBuffer();
		StringBuffer sb = new StringBuffer();
		HashMap m = new HashMap();
		String columncode="";
		boolean iscontenVchtypeid = false;
		int matchtypeid = 0;
		for(int i=0;i<list.size();i++){
			m = (HashMap)list.get(i);
			matchtypeid = Integer.parseInt(m.get("matchtypeid").toString());
			columncode = (String)m.get("columncode");
			if(columncode.equalsIgnoreCase("vchtypeid"))iscontenVchtypeid = true;
			switch(matchtypeid){
				case 14:
					colmun.append(columncode).append(",");
					basecolmun.append(getUpitemid(1,m,columncode));
					orderby.append(columncode).append(",");
					basecolmun.append(",");
					break;
				case 15:
					colmun.append(columncode).append(",");
					basecolmun.append(getUpitemid(2,m,columncode));
					orderby.append(columncode).append(",");
					basecolmun.append(",");
					break;
				case 16:
					colmun.append(columncode).append(",");
					basecolmun.append(getUpitemid(3,m,columncode));
					orderby.append(columncode).append(",");
					basecolmun.append(",");
					break;
				case 17:
					colmun.append(columncode).append(",");
					basecolmun.append(getUpitemid(4,m,columncode));
					orderby.append(columncode).append(",");
					basecolmun.append(",");
					break;
				case 18:
					colmun.append(columncode).append(",");
					basecolmun.append(getUpitemid(5,m,columncode));
					orderby.append(columncode).append(",");
					basecolmun.append(",");
					break;
				case 21://持拨匹配字段
					colmun.append(columncode).append(",");
					basecolmun.append(columncode);
					orderby.append(columncode).append(",");
					basecolmun.append(",");
					break;
				case 23://金额字段
					colmun.append(new StringBuffer().append("sum(").append(columncode).append(") as ").append(columncode).toString()).append(",");
					basecolmun.append(columncode);
					basecolmun.append(",");
					break;

			}
		}
		// The key column is always carried in the inner select so it can be concatenated into
		// billcode.
		basecolmun.append(new StringBuffer().append(keyColmun).append(",").toString());
		// Grouping always includes vchtypeid, added here when no rule already covers it, so
		// vouchers of different types are never merged.
		if(!iscontenVchtypeid){
			orderby.append("vchtypeid");
			basecolmun.append("vchtypeid");
		}
		colmun.append(new StringBuffer().append("wmsys.wm_concat(").append(keyColmun).append(") as billcode").toString());
		String colmunStr = colmun.toString();
		// Example with rules agency/14 and amt/23 and key billid: outer columns agency,sum(amt) as
		// amt,wmsys.wm_concat(billid) as billcode; inner columns end with amt,billid,vchtypeid;
		// group by agency,vchtypeid.
		if(colmunStr.endsWith(","))colmunStr = colmunStr.substring(0,colmun.length()-1);
		String basecolmunStr = basecolmun.toString();
		if(basecolmunStr.endsWith(","))basecolmunStr = basecolmunStr.substring(0,basecolmunStr.length()-1);
		String orderbyStr = orderby.toString();
		if(orderbyStr.endsWith(","))orderbyStr = orderbyStr.substring(0,orderbyStr.length()-1);
		sb.append(new StringBuffer().append("select ").append(colmunStr).append(" from (").toString());
		sb.append(" select ");
		sb.append(basecolmunStr);
		sb.append(new StringBuffer().append(" from ").append(table).append(" t where ").append(whereSql).toString());
	    sb.append(" ) group by ");
	    sb.append(orderbyStr);
		return sb;
	}

	/**
	 * Builds a scalar subquery that walks sourcetable upward through superitemid from the row's
	 * own value and picks the ancestor whose levelno equals i, aliased back to the column name.
	 */
	protected String getUpitemid(int i,HashMap m,String colmun){
		return new StringBuffer().append("(select  itemid from ").append(m.get("sourcetable")).append("  where levelno= ")
		.append(i).append("connect by itemid = prior superitemid start with ").append("itemid=").append(colmun).append(") as ").append(colmun).toString();
	}

	protected List getRuByVchtypeId(String table,int srcVchtypeId,int descVchtypeId){
		// Returns columncode, matchtypeid and sourcetable for the columns of the upper-cased table
		// with dboprflag 1 whose merge rules belong to a rule type from srcVchtypeId to
		// descVchtypeId.
		String sql = new StringBuffer().append("select b.columncode,a.matchtypeid,b.sourcetable from  t_rucomitem a,t_diccolumn b where  a.fromelementcode = b.sourceelement and b.tablecode= '")
		.append(table.toUpperCase()).append("' and b.dboprflag =1 ")
		.append(" and COMRULEID in( select comruleid from t_pacomrule where comruletypeid in ")
		.append(" ( select t.comruletypeid from  t_pacomruletype t  where t.srcobj= ").append(srcVchtypeId).append(" and t.targetobj= ").append(descVchtypeId).append(" ))").toString();
		return  ippDAO.executeQuery(sql, null);
	}

	protected String getBillids(List list){
		StringBuffer sb = new StringBuffer();
		Iterator it = list.iterator();
		// An empty list throws NoSuchElementException; ids 3 and 5 become "3,5".
		VoucherDTO dto = (VoucherDTO)it.next();
		sb.append(dto.getBillid());
		while(it.hasNext()){
			dto = (VoucherDTO)it.next();
			sb.append(",").append(dto.getBillid());
		}
		return sb.toString();
	}

	public PaginationDTO showAllGatherTrees(String condition,
			PaginationDTO page) {
		page = ippDAO.showAllGatherTrees(condition,page);
		return page;
	}

	/**
	 * @desc 判断当前动作的keepacct是否为12（结束步骤）
	 * @param wfContextDTO
	 * @return boolean
	 */
	protected boolean checkVouFinish(WfContextDTO wfContextDTO){
		// Returns true only when the action's keepacct is 12; a null keepacct gives false.
		ActionDescDTO actionDTO = wfContextDTO.getAction();
		Integer keepacct = actionDTO.getKeepacct();
		if(keepacct==null) return false;
		return keepacct.intValue()==12;
	}

	/**
	 * 按资金性质筛选单位后查询收支数据
	 * @param selectList
	 * @param fundtypes
	 * @return
	 */
	 public List getdate(List selectList ,String fundtypes){
	        // Collects the bdgagency of every row whose fundtype is in the comma list, with both
	        // sides trimmed. The list is seeded with -1 so the IN clause is never empty; for
	        // example, fundtypes "1,2" and rows (1, 10) and (3, 11) give in(-1,10).
	        String[]  fundtypeArray=fundtypes.split(",");
	        StringBuffer condition = new StringBuffer();
	        String sqlwhere = "-1";
	        for(int i=0;i<selectList.size();i++){
	            Map h = (Map)selectList.get(i);
	            String fundtype = (String)h.get("fundtype");
	            if(inFundtype(fundtype,fundtypeArray)){
	                condition.append(",").append((String)h.get("bdgagency"));
	            }
	        }
	        if(condition != null && condition.length()>0){
	            sqlwhere = new StringBuffer().append(sqlwhere).append(condition.toString()).toString();
	        }
	        String sql = new StringBuffer().append("select * from vm_incomeandexpendituredata where bdgagency in(")
	                                       .append(sqlwhere).append(")").toString();
	        return ippDAO.executeQuery(sql,null);
	    }

	  /**
	   * A null fundtype throws NullPointerException; entries are compared after trimming both
	   * sides.
	   */
	  public boolean inFundtype(String fundtype,String[] fundtypeArray){
	      for(int i=0;i<fundtypeArray.length;i++){
	          if(fundtype.trim().equals(fundtypeArray[i].trim())){
	              return true;
	          }
	      }
	      return false;
	  }

		/**
		 * 通过单据id获取表中的数据
		 * @param tableName 表名称
		 * @param billids 形如：[{billid:"704"},{billid:"703"}]
		 * @return
		 */
		public List getDateByID(String tableName,String billids){
			// Each billid is quoted and doubled, and a closing 0 fills the trailing comma and
			// keeps the list non-empty. Example: [{billid:"704"},{billid:"703"}] gives
			// in('704','703',0).
			StringBuffer sqlwhere = new StringBuffer();

		    try {
				List billidsList = JsonUtils.JsonToArrayList(billids);
				for(int i=0;i<billidsList.size();i++){
		            Map h = (Map)billidsList.get(i);
		            String billid = (String)h.get("billid");
		            if(billid != null){
						sqlwhere.append("'").append(escapeSql(billid)).append("',");
		            }
				}
			} catch (Exception e) {
				// Both a JSON parse error and a non-string billid value end up here as an
				// unchecked exception.
				throw new RuntimeException("单据id解析失败.", e);
			}
			sqlwhere.append("0");
			String sql = new StringBuffer().append("select * from ").append(tableName).append(" where billid in(")
			                               .append(sqlwhere.toString()).append(")").toString();
			return ippDAO.executeQuery(sql, null);
		}
}
