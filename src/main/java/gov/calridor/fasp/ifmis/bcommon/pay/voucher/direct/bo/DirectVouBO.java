/*
 * Runs the direct-payment voucher business: paged queries over the pay voucher table t_payvch, the
 * pay apply table t_payapp and the notice and summary tables, generation of vouchers from selected
 * applies, and the workflow callbacks that persist them. Query methods join a fixed pay-type and
 * status filter, the caller's condition and appUtil's data-right condition, then call
 * directVouDao. Generation loads applies, regroups them with paService.unitVouchers (merged
 * vouchers at index 0, their detail lists at index 1) and submits them through
 * wfService.doAction2. Callbacks such as createVou and auditVou set tags, dates and signatures,
 * write through the DAO and post via bcService.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.bpo.IAcctSeqTPLBPO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.AuditSignatureBO;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.common.dao.AuditSignatureDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dao.PayApplyDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayBaseDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dao.DirectVouDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dto.YCdirectheadDTO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.ExportBo;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dto.ExportDto;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.CommonBo;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.evoucher.EvoucherService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Extends IPPBO; the init, initWf, checkCancel, calBankAccRule, setBankAccInfo, batchAddCommLog
 * and doCommLog calls and the paService, wfService, bcService, dicService and sysSetService
 * members used below are not declared in this class and so come from the superclass chain.
 */
public class DirectVouBO extends IPPBO {
	/**
	 * Shared class-level logger, used for missing-setting notices and for the evoucher discard
	 * call timings.
	 */
	private static Log log = LogFactory.getLog(DirectVouBO.class);

	/**
	 * Source of the data-right condition (createDataRightHQLWhere) that the list queries append
	 * for the calling menu; injected by setAppUtil.
	 */
	private AppUtil appUtil;
	
	/**
	 * DAO for the voucher, apply, clearing-notice and summary tables; injected by setDirectVouDao
	 * and required by almost every public method here.
	 */
	private DirectVouDAO directVouDao;

	/**
	 * Shared pay-voucher logic: list queries, loading vouchers by id, dealSign for secrecy
	 * signatures, and the DAO used by savePrintTag.
	 */
	private PayVoucherBO payVoucherBO;
	
	/**
	 * Held only for its getter and setter; no method of this class calls it.
	 */
	private CommonBo commonBo;
	
	/** 支付申请单据类型编码 */
	private static final String PAHAPPCODE = "3001";
	
	/** 支付凭证----撤销操作类型(销票) */
	private static int ABOLISHOPRATIONTYPE = 51;
	
	/**
	 * Resolves voucher types by code or id; it has default access and stays null until
	 * setVoucherTypeBo runs, so the queries and generation methods that dereference it need it
	 * injected first.
	 */
	IVoucherTypeBPO voucherTypeBo = null;
	
	/**
	 * Its findAcctSeqTPLs result decides whether applies being turned into vouchers move their
	 * control link from the to side to the from side.
	 */
	private IAcctSeqTPLBPO acctSeqTPLBPO;
	
	/**
	 * 支付申请单Dao
	 */
	private PayApplyDAO payApplyDAO;
	
	/** 支付凭证当前表 */
	private static String PAY_VCH_TABLE = "t_payvch";
	/** 支付申请单当前表 */
	private static String PAY_APP_TABLE = "t_payapp";

	/** 审批签名BO */
	private AuditSignatureBO auditSignatureBO = (AuditSignatureBO)ServiceFactory.getBean("ifmis.common.bo.AuditSignatureBOTx");
	
	/**list状态验证sql where语句*/
	private static String SQLWHERE_WFSTATUS = " (wfstatus in( '10','30','31','96')) ";
	
	/** 签名DAO */
	private AuditSignatureDAO signatureDAO = null;
	
	/**
	 * Builds the export payload in export; null until setExportBo is called.
	 */
	private ExportBo exportBo = null;
	
	public ExportBo getExportBo() {
		return exportBo;
	}

	public void setExportBo(ExportBo exportBo) {
		this.exportBo = exportBo;
	}

	/**
	 * Overrides the superclass hook with an empty body, so vouchers of this class get no extra
	 * setup from it.
	 */
	@Override
	protected void initBcInfo(VouDTO vouDTO) throws AppException {
		
	}
	
	/**
	 * Delegates to payVoucherBO.findVouByCa; the overload below with sortCondition calls
	 * payVoucherBO.findVou instead, and the New variants pass the sort and column flag on.
	 */
	public PaginationDTO findVou(int menuid, List querylist, List stepidList, PaginationDTO page,String sqlWhere) throws AppException {
		return payVoucherBO.findVouByCa(menuid, querylist, stepidList, page, sqlWhere);
	}
	public PaginationDTO findVou(int menuid, List querylist, List stepidList, PaginationDTO page,String sqlWhere, String sortCondition) throws AppException {
		return payVoucherBO.findVou(menuid, querylist, stepidList, page, sqlWhere, sortCondition);
	}
	public PaginationDTO findVouNew(int menuid, List querylist, List stepidList, PaginationDTO page,String sqlWhere, String tabletype, String sortCondition,boolean isColumnSet) throws AppException {
		return payVoucherBO.findVouByCaNew(menuid, querylist, stepidList, page, sqlWhere, sortCondition,isColumnSet);
	}
	public PaginationDTO findSubNew(int menuid, List querylist, List stepidList, PaginationDTO page,String sqlWhere, String tabletype, String sortCondition,boolean isColumnSet) throws AppException {
		return payVoucherBO.findSubByCaNew(menuid, querylist, stepidList, page, sqlWhere, sortCondition,isColumnSet);
	}
	
	/**
	 * 查询需要生成打印通知单的支付凭证
	 * 
	 * @param menuId 菜单ID
	 * @return 需要打印的支付凭证
	 * @throws AppException
	 */
	public PaginationDTO findPrintAuthVou(int menuId,PaginationDTO page,String sqlWhere) throws AppException {
		// The filter begins with " and", so findAuthPrintDriectPage receives a fragment that
		// starts with a conjunction. Pay types are the children of item "1075" from the UI config
		// cache, and the caller's filter and the data-right filter are appended only when
		// non-empty.
		StringBuffer sf = new StringBuffer(
				new StringBuffer().append("  and t.paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(")  and ").append(SQLWHERE_WFSTATUS).toString());// 数据状态为已审批，未销票
		
		//构建数据权限控制条件
		String query = appUtil.createDataRightHQLWhere(menuId, PAY_VCH_TABLE);
		
		// 1、首先用需要打印的列表中的查询条件
		if(sqlWhere!=null && !"".equals(sqlWhere)) {
			sf.append(" and ").append(sqlWhere);
		}
		
		// 2、在给数据权限的查询条件
		if(query!=null && !"".equals(query)) {
			sf.append(" and ").append(query);
		}
		
		return directVouDao.findAuthPrintDriectPage(sf.toString(), PAY_VCH_TABLE, page);
	}
	
    /**
     * 支付凭证打印通知单
     * @param menuId
     * @return
     * @throws AppException
     */
    public PaginationDTO queryPrintNotice_new(String vouchTypeCode,int menuid,PaginationDTO page,String sqlWhere) throws AppException{
        //查询数据范围控制
        StringBuffer sf = new StringBuffer(
                new StringBuffer().append("  t.paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(")  and ").append(SQLWHERE_WFSTATUS).toString());// 数据状态为已审批，未销票
        //过滤数据权限
        String query = appUtil.createDataRightHQLWhere(menuid, PAY_VCH_TABLE); 
        //查询通知单生成的条件
        if(sqlWhere!=null && !"".equals(sqlWhere)){
            sf.append(" and ").append(sqlWhere);
        }
        //数据权限
        if(query!=null && !"".equals(query)){
            sf.append(" and ").append(query);
        }
        
        
    	// The type of vouchTypeCode serves as both source and target type, and grouping plus
    	// paging happen together in unitVouchers_new, keyed on billid.
    	VoucherTypeDTO vchtype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
    	int vchTypeId = vchtype.getVchtypeid();
    	page = unitVouchers_new(
				PAY_VCH_TABLE, "billid", sf.toString(), vchTypeId, vchTypeId, PayVoucherDTO.class, page);
        
        // Two successive sorts: printtime with flag 2, then printcleartag with flag 1. Because
        // Collections.sort is stable, the result is ordered mainly by printcleartag, and rows with
        // equal tags keep the printtime order from the first pass.
        SpComparator comparator = new SpComparator("printtime", 2);
        Collections.sort(page.getResult(), comparator);
        comparator = new SpComparator("printcleartag", 1);
        Collections.sort(page.getResult(), comparator);
        return page;
    }
    
	/**
	 * 支付凭证打印通知单
	 * @param menuId
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO queryPrintNotice(String vouchTypeCode,int menuid,PaginationDTO page,String sqlWhere) throws AppException{
		List printedVouchers = new ArrayList(); 
		List printedNotices = new ArrayList();
		// sqlWhere must not be null, since equals is called on it below.
		String sqlwhere1 = sqlWhere;
		// sqlwhere1 别的查询条件 已打印的凭证没有 打印通知单ID
		// 已打印的数据
		if(!sqlWhere.equals("")){
			sqlwhere1 += " and ";
		}
		sqlwhere1 += "  (printclearid is null or printclearid=0)";
		// First part: vouchers not yet attached to a clearing notice, grouped by
		// queryPrintNotice_print. That call returns a new one-page result, so page now refers to
		// it and not to the caller's object.
		page = queryPrintNotice_print(vouchTypeCode, menuid, page, sqlwhere1);
		printedVouchers = page.getResult();
		// 已打印的通知单数据
		//查询数据范围控制
		StringBuffer sf = new StringBuffer(
				new StringBuffer().append("  paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(")  and ").append(SQLWHERE_WFSTATUS).toString());// 数据状态为已审批，未销票
		//过滤数据权限
		String query = appUtil.createDataRightHQLWhere(menuid, PAY_VCH_TABLE);
		//查询通知单生成的条件
		if(sqlWhere!=null && !"".equals(sqlWhere)){
			sf.append(" and ").append(sqlWhere);
		}
		//数据权限
		if(query!=null && !"".equals(query)){
			sf.append(" and ").append(query);
		}
		String querySql = sf.toString();
		// The notice query wraps the voucher filter in an exists subquery over t_payvch aliased
		// tta, so every " t." and "(t." prefix in the built filter is renamed to tta; the outer
		// alias t then denotes t_payvchlearnotice, matched through tta.printclearid = t.billcode.
		querySql = querySql.replaceAll(" t\\.", " tta\\.").replaceAll("\\(t\\.", "\\(tta\\.");
		page = directVouDao.findVouPageByunitVoucher(
				"t_payvchlearnotice"
				,new StringBuffer().append(" exists(select 1 from t_payvch tta "
						+ "where tta.printclearid  = t.billcode and ").append(querySql).append(")")
					.toString()
				, PayVoucherDTO.class, page);
		printedNotices = page.getResult();
		// The returned page keeps the pagination fields of the notice query, but its result is the
		// grouped unprinted vouchers followed by the existing notices.
		printedVouchers.addAll(printedNotices);
		page.setResult(printedVouchers);
		return page;
	}
	public PaginationDTO queryPrintNotice_print(String vouchTypeCode,int menuid,PaginationDTO page,String sqlWhere) throws AppException {
		//查询数据范围控制
		StringBuffer sf = new StringBuffer(
				new StringBuffer().append("  t.paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(")  and ").append(SQLWHERE_WFSTATUS).toString());// 数据状态为已审批，未销票
		//过滤数据权限
		String query = appUtil.createDataRightHQLWhere(menuid, PAY_VCH_TABLE);
		//查询通知单生成的条件
		if(sqlWhere!=null && !"".equals(sqlWhere)){
			sf.append(" and ").append(sqlWhere);
		}
		//数据权限
		if(query!=null && !"".equals(query)){
			sf.append(" and ").append(query);
		}
		
		// vchTypeId is the type of vouchTypeCode; it is used below as both the source and target
		// type of the merge, and each merged voucher is stamped with it.
		VoucherTypeDTO vchtype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		int vchTypeId = vchtype.getVchtypeid();
		// Loads the matching vouchers for the requested page only; the grouping below works on
		// that page's rows.
		page = directVouDao.findVouPageByunitVoucher(
				PAY_VCH_TABLE, sf.toString(), PayVoucherDTO.class, page);
		
		// 分开正退 保持状态刷通知单
		List zPayvchs = new ArrayList();
		List fPayvchs = new ArrayList();
		List payvchs = page.getResult();
		int pSize = payvchs.size();
		int vchtypeid = 0;
		// Splits the page into two sign groups before merging so that refunds and payments are
		// never summed into one group.
		for(int i=0;i<pSize;i++){
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO)payvchs.get(i);
			vchtypeid = payVoucherDTO.getVchtypeid();
			// Rows whose vchtypeid is 2128 get their amount forced negative with abs().negate():
			// both 300 and -300 become -300. They go to fPayvchs; every other row stays as loaded
			// in zPayvchs.
			if(vchtypeid == 2128){
				payVoucherDTO.setAmt(payVoucherDTO.getAmt().abs().negate());
				fPayvchs.add(payVoucherDTO);
			}else{
				zPayvchs.add(payVoucherDTO);
			}
		}
		
		Vector vPlans = new Vector();
		vPlans.add(zPayvchs);
		vPlans.add(fPayvchs);
		
		List tPlans = null;
		List unitResult = null;
		List resultList = new ArrayList();
		for(int j=0; j<vPlans.size(); j++){
			tPlans = (List)vPlans.elementAt(j);
			// unitVouchers returns null or a two-element list: merged vouchers in element 0 and,
			// at the same index in element 1, the rows behind each. A null result adds nothing for
			// that sign group.
			unitResult = paService.unitVouchers(tPlans, vchTypeId, vchTypeId, PayVoucherDTO.class);
			
			if(unitResult!=null){
				List units = (List) unitResult.get(0);	
				List details = (List) unitResult.get(1);
				for(int i=0;i<units.size();i++){
					PayVoucherDTO voucher = (PayVoucherDTO)units.get(i);
					voucher.setVchtypeid(vchTypeId);
					voucher.setTableName(PAY_VCH_TABLE);
					// The merged voucher's billcode is replaced by the text getBillids builds from
					// its detail rows, so the row identifies its grouped vouchers rather than
					// carrying a voucher number.
					voucher.setBillcode(getBillids((List)details.get(i)));
					resultList.add(voucher);
				}
			}
		}
		// The grouped list is returned as a single page with allflag 1 and currpage 1, whatever
		// page was passed in.
		PaginationDTO result = new PaginationDTO();
		result.setAllflag(1);
		result.setCurrpage(1);
		result.setResult(resultList);
		
		// Same two-pass stable sort as queryPrintNotice_new: printcleartag decides first, and
		// printtime order breaks ties.
		SpComparator comparator = new SpComparator("printtime", 2);
		Collections.sort(result.getResult(), comparator);
		comparator = new SpComparator("printcleartag", 1);
		Collections.sort(result.getResult(), comparator);
		return result;
	}
	/**
	 * 支付凭证打印通知单
	 * @param menuId
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO queryPrintNotice_old0831(String vouchTypeCode,int menuid,PaginationDTO page,String sqlWhere) throws AppException{
		//查询数据范围控制
		StringBuffer sf = new StringBuffer(
				new StringBuffer().append("  t.paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(")  and ").append(SQLWHERE_WFSTATUS).toString());// 数据状态为已审批，未销票
		//过滤数据权限
		String query = appUtil.createDataRightHQLWhere(menuid, PAY_VCH_TABLE);
		//查询通知单生成的条件
		if(sqlWhere!=null && !"".equals(sqlWhere)){
			sf.append(" and ").append(sqlWhere);
		}
		//数据权限
		if(query!=null && !"".equals(query)){
			sf.append(" and ").append(query);
		}
		
		// Same flow as queryPrintNotice_print, except that each merged voucher keeps its detail
		// rows in details instead of receiving a billcode built from them.
		VoucherTypeDTO vchtype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		int vchTypeId = vchtype.getVchtypeid();
		page = directVouDao.findVouPageByunitVoucher(
				PAY_VCH_TABLE, sf.toString(), PayVoucherDTO.class, page);
		
		// 分开正退 保持状态刷通知单
		List zPayvchs = new ArrayList();
		List fPayvchs = new ArrayList();
		List payvchs = page.getResult();
		int pSize = payvchs.size();
		int vchtypeid = 0;
		for(int i=0;i<pSize;i++){
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO)payvchs.get(i);
			vchtypeid = payVoucherDTO.getVchtypeid();
			if(vchtypeid == 2128){
				payVoucherDTO.setAmt(payVoucherDTO.getAmt().abs().negate());
				fPayvchs.add(payVoucherDTO);
			}else{
				zPayvchs.add(payVoucherDTO);
			}
		}
		
		Vector vPlans = new Vector();
		vPlans.add(zPayvchs);
		vPlans.add(fPayvchs);
		
		List tPlans = null;
		List unitResult = null;
		List resultList = new ArrayList();
		for(int j=0; j<vPlans.size(); j++){
			tPlans = (List)vPlans.elementAt(j);
			unitResult = paService.unitVouchers(tPlans, vchTypeId, vchTypeId, PayVoucherDTO.class);
			
			if(unitResult!=null){
				List units = (List) unitResult.get(0);	
				List details = (List) unitResult.get(1);
				for(int i=0;i<units.size();i++){
					PayVoucherDTO voucher = (PayVoucherDTO)units.get(i);
					voucher.setVchtypeid(vchTypeId);
					voucher.setTableName(PAY_VCH_TABLE);
					voucher.setDetails((List)details.get(i));
					resultList.add(voucher);
				}
			}
		}
		PaginationDTO result = new PaginationDTO();
		result.setAllflag(1);
		result.setCurrpage(1);
		result.setResult(resultList);
		
		SpComparator comparator = new SpComparator("printtime", 2);
		Collections.sort(result.getResult(), comparator);
		comparator = new SpComparator("printcleartag", 1);
		Collections.sort(result.getResult(), comparator);
		return result;
	}

	/**
	 * 支付凭证打印通知单
	 * @param menuId
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO queryPrintNotice_old(String vouchTypeCode,int menuid,PaginationDTO page,String sqlWhere) throws AppException{
		//查询数据范围控制
		StringBuffer sf = new StringBuffer(
				new StringBuffer().append("  t.paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(")  and ").append(SQLWHERE_WFSTATUS).toString());// 数据状态为已审批，未销票
		//过滤数据权限
		String query = appUtil.createDataRightHQLWhere(menuid, PAY_VCH_TABLE);
		//查询通知单生成的条件
		if(sqlWhere!=null && !"".equals(sqlWhere)){
			sf.append(" and ").append(sqlWhere);
		}
		//数据权限
		if(query!=null && !"".equals(query)){
			sf.append(" and ").append(query);
		}
		
		VoucherTypeDTO vchtype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		int vchTypeId = vchtype.getVchtypeid();
		page = directVouDao.findVouPageByunitVoucher(
				PAY_VCH_TABLE, sf.toString(), PayVoucherDTO.class, page);
		
		// 分开正退 保持状态刷通知单
		List zPayvchs = new ArrayList();
		List fPayvchs = new ArrayList();
		List payvchs = page.getResult();
		int pSize = payvchs.size();
		int vchtypeid = 0;
		for(int i=0;i<pSize;i++){
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO)payvchs.get(i);
			vchtypeid = payVoucherDTO.getVchtypeid();
			if(vchtypeid == 2128){
				payVoucherDTO.setAmt(payVoucherDTO.getAmt().abs().negate());
				fPayvchs.add(payVoucherDTO);
			}else{
				zPayvchs.add(payVoucherDTO);
			}
		}
		
		Vector vPlans = new Vector();
		vPlans.add(zPayvchs);
		vPlans.add(fPayvchs);
		
		List tPlans = null;
		List unitResult = null;
		List resultList = new ArrayList();
		for(int j=0; j<vPlans.size(); j++){
			tPlans = (List)vPlans.elementAt(j);
			unitResult = paService.unitVouchers(tPlans, vchTypeId, vchTypeId, PayVoucherDTO.class);
			
			if(unitResult!=null){
				List units = (List) unitResult.get(0);	
				List details = (List) unitResult.get(1);
				for(int i=0;i<units.size();i++){
					PayVoucherDTO voucher = (PayVoucherDTO)units.get(i);
					voucher.setVchtypeid(vchTypeId);
					voucher.setTableName(PAY_VCH_TABLE);
					// This variant also draws a fresh billid from the t_payvch sequence for each
					// merged voucher, so every call consumes sequence values even though nothing
					// is saved here.
					voucher.setBillid(directVouDao.getSequence(voucher.getTableName()));
					voucher.setDetails((List)details.get(i));
					resultList.add(voucher);
				}
			}
		}
		PaginationDTO result = new PaginationDTO();
		result.setAllflag(1);
		result.setCurrpage(1);
		result.setResult(resultList);
		
		SpComparator comparator = new SpComparator("printtime", 2);
		Collections.sort(result.getResult(), comparator);
		comparator = new SpComparator("printcleartag", 1);
		Collections.sort(result.getResult(), comparator);
		return result;
	}
	
	/**
	 * 查询已生成打印通知单的支付凭证
	 * 
	 * @param menuId 菜单ID
	 * @return 需要打印的支付凭证
	 * @throws AppException
	 */
	public PaginationDTO findExportAuthVou(int menuId,PaginationDTO page,String sqlWhere) throws AppException {
		
		//查询数据范围控制
		StringBuffer sf = new StringBuffer(
				new StringBuffer().append(" and t.paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(") and ").append(SQLWHERE_WFSTATUS).toString());//数据状态为已审批，未销票
		
		//过滤数据权限
		String query = appUtil.createDataRightHQLWhere(menuId, PAY_VCH_TABLE);
		
		// 1、首先用需要打印的列表中的查询条件
		if(sqlWhere!=null && !"".equals(sqlWhere)) {
			sf.append(" and ").append(sqlWhere);
		}
		
		// 2、在给数据权限的查询条件
		if(query!=null && !"".equals(query)) {
			sf.append(" and ").append(query);
		}
		
		// Same filter construction as findPrintAuthVou, leading " and" included, but handed to
		// findAuthExportDriectPage.
		return directVouDao.findAuthExportDriectPage(sf.toString(), PAY_VCH_TABLE, page);
	}
	
	/**
	 * 显示支付凭证(包含作废凭证)
	 * 
	 * @param menuId 菜单ID
	 * @return 需要打印的支付凭证
	 * @throws AppException
	 */
	public PaginationDTO findPayVchDetailVou(int menuId,PaginationDTO page,String sqlWhere) throws AppException {
		//查询数据范围控制
		StringBuffer sf = new StringBuffer(
				new StringBuffer().append("  t.paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(") and ").append(SQLWHERE_WFSTATUS).toString());//数据状态为已审批，未销票
		
		//过滤数据权限
		String query = appUtil.createDataRightHQLWhere(menuId, PAY_VCH_TABLE);
		
		// 1、首先用需要打印的列表中的查询条件
		if(sqlWhere!=null && !"".equals(sqlWhere)) {
			sf.append(" and ").append(sqlWhere);
		}
		
		// 2、在给数据权限的查询条件
		if(query!=null && !"".equals(query)) {
			sf.append(" and ").append(query);
		}
		
		// Rows are mapped to PayBaseDTO rather than PayVoucherDTO, and unlike findPrintAuthVou the
		// filter has no leading " and".
		return directVouDao.findVouPage(PAY_VCH_TABLE, sf.toString(), PayBaseDTO.class, page);
		
	}

	/**
	 * 生成支付凭证时查询支付申请单
	 * @param menuId 菜单ID
	 * @param sql 查询条件
	 * @param page 分页信息
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findApp(int menuId,String sql,PaginationDTO page) throws AppException{
		// The query text starts with whatever createDataRightHQLWhere returns; the caller's sql,
		// the "no pay voucher yet" test (payvchid 0 or null) and the 1075 pay-type list are
		// concatenated after it with " and".
		String query = appUtil.createDataRightHQLWhere(menuId, PAY_APP_TABLE);
		if(sql!=null && !"".equals(sql)) {
			query =  query + " and " + sql;
		}
		//只查询尚未生成支付凭证的申请单
		query =  query + " and (payvchid = 0 or payvchid is null)  "+"and paytype in (" + ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")+")";
		page = directVouDao.findVouPage(PAY_APP_TABLE, query, PayApplyDTO.class, page);
		
		return page;
	}
	
	public PaginationDTO findAppNew(int menuId,String sql,PaginationDTO page) throws AppException {
		String query = appUtil.createDataRightHQLWhere(menuId, PAY_APP_TABLE);
		if(sql!=null && !"".equals(sql)) {
			query =  query + " and " + sql;
		}
		//只查询尚未生成支付凭证的申请单
		query =  query + " and (payvchid = 0 or payvchid is null)  "  +" and toctrlid > 0 " + "and paytype in (" + ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")+")";
		// Adds toctrlid > 0 to findApp's filter, selects only the UI main-list columns and pages
		// through findPageBySql ordered by billcode.
		String selectColumn = AppUtil.getUIMainListColumns();
		page = directVouDao.findPageBySql(selectColumn,null, query, page, PAY_APP_TABLE, " billcode ", PayApplyDTO.class);
		return page;
	}
	
	/**
	 * 生成直接支付凭证
	 */
	public HashMap doSaveVou(OperatTypeDTO operateType,int voucherType, int accuserId,String query, boolean isSamgFlag) throws AppException {
		List datas = new ArrayList();
		// query is a comma-separated billid list; buildDataForIN turns it into a billid IN
		// condition, and findPayapp fills page with every matching apply because allflag is 1.
		String sql = CommonTools.buildDataForIN(query, "billid");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		directVouDao.findPayapp(sql, page);
		datas = page.getResult();
		if(datas!=null && datas.size()>0){
			/*
			 *  查询当前的凭证生成规则，判断是否生成分录，将传递的数据重新作账户分类
			 */
			int bctypeid = voucherTypeBo.findVchTypeByID(voucherType+"").getBctype().getBctypeid();
			boolean isdata = false;
			if(acctSeqTPLBPO.findAcctSeqTPLs(bctypeid)==null||acctSeqTPLBPO.findAcctSeqTPLs(bctypeid).isEmpty())
				isdata = false;
			else
				isdata = true;
			if(isdata){
					//有分录规则要改变数据
					for(int i=0;i<datas.size();i++){
						((PayApplyDTO)datas.get(i)).setFromctrlid(((PayApplyDTO)datas.get(i)).getToctrlid());
						((PayApplyDTO)datas.get(i)).setFromctrltype(1);
						((PayApplyDTO)datas.get(i)).setToctrlid(0);
						((PayApplyDTO)datas.get(i)).setToctrltype(0);
				}
			}
			
			/*转换对应的凭证数据*/
			for(int i=0; i<datas.size(); i++){
				// Gathering account code, name and bank are copied into text11 to text13 before
				// merging, so the applies handed to unitVouchers already carry them.
				PayApplyDTO applyDTO = (PayApplyDTO)datas.get(i);
				applyDTO.setText11(applyDTO.getGatheringbankacctcode());
				applyDTO.setText12(applyDTO.getGatheringbankacctname());
				applyDTO.setText13(applyDTO.getGatheringbankname());
			}
			// The first apply's vchtypeid is the source type for the whole batch and voucherType
			// the target type; element 0 holds the merged vouchers and element 1 the apply lists
			// behind them, in the same order.
			List uniteResult = paService.unitVouchers(datas,((PayApplyDTO)datas.get(0)).getVchtypeid(), voucherType, PayVoucherDTO.class);
			List uniteVouList = (List)uniteResult.get(0);
			List detailList = (List)uniteResult.get(1);
			SystemSetDTO systemSetDTO = null;
			// A missing salaryFalg_control setting is only logged; systemSetDTO then stays null
			// and the salary adjustment is skipped for every voucher.
			try {
				systemSetDTO = sysSetService.findSystemSetByCode("salaryFalg_control");
			} catch (Exception e) {
				log.info("崂山工发放中 单位code和收款账号没有对应 salaryFalg_control");
			}
			for(int i=0; i<uniteVouList.size(); i++){
				PayVoucherDTO voucher = (PayVoucherDTO)uniteVouList.get(i);
				if(systemSetDTO != null){
					if(systemSetDTO.getParamdata().equals("1")){
						// 参数为1时判断是否为工资发放
						setSalaryForLaoshan(voucher);
					}
				}
				voucher.setVchtypeid(voucherType);
				// details.get(0) is read below without a check, so each merged voucher needs at
				// least one apply. A single apply also supplies the digest; with several, the
				// voucher keeps the digest from the merge, and only the first apply supplies
				// text11 to text13, appid and appdate.
				List details = (List)detailList.get(i);
				voucher.setDetails(details);
				// 当detail中只有一条数据时 将申请单摘要对应到凭证摘要中
				if(details!=null&&details.size()==1){
					voucher.setDigest(((PayApplyDTO)details.get(0)).getDigest());
				}
                voucher.setText11(((PayApplyDTO)details.get(0)).getGatheringbankacctcode());
                voucher.setText12(((PayApplyDTO)details.get(0)).getGatheringbankacctname());
                voucher.setText13(((PayApplyDTO)details.get(0)).getGatheringbankname());
                //备份当单据生成支付凭证后申请单对应信息
                voucher.setAppid(((PayApplyDTO)details.get(0)).getAppid());
                voucher.setAppdate(((PayApplyDTO)details.get(0)).getAppdate());
			}
			// Orders the vouchers before submission (see sortForSave); doAction2 runs the chosen
			// operation and cancel flag with the id of the authenticated user.
			sortForSave(uniteVouList);
			return wfService.doAction2(operateType.getOperattype(),operateType.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), uniteVouList);
		}
		// Reached only when no apply matches the given ids.
		return null;
	}
	
	/**
	 * 生成直接支付凭证
	 */
	public HashMap doSaveVou(OperatTypeDTO operateType,int voucherType, int accuserId, String query, List mapList) throws AppException {
		List datas = new ArrayList();
		String sql = CommonTools.buildDataForIN(query, "billid");
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		directVouDao.findPayapp(sql, page);
		datas = page.getResult();
		if(datas!=null && datas.size()>0){
			List dataList = new ArrayList();
			// Rebuilds the apply list in mapList order. For entry i the apply whose billid text
			// equals the entry's billid is stored at position i with the entry's rownum in
			// inditext1, then removed from datas so it cannot match again. Applies not named in
			// mapList are left out. Example: [{billid 9, rownum 2}, {billid 4, rownum 1}] gives
			// [apply 9, apply 4] with inditext1 "2" and "1".
			for(int i=0; i<mapList.size(); i++){
				Map vouMap = (Map)mapList.get(i);
				for(int j=0; j<datas.size(); j++){
					PayApplyDTO payApplyDTO = (PayApplyDTO)datas.get(j);
					if(vouMap.get("billid").toString().equals(Integer.toString(payApplyDTO.getBillid()))){
						// 例外数据页面会传入确定的行号 要按照行号排序
						payApplyDTO.setInditext1(vouMap.get("rownum").toString());
						dataList.add(i, payApplyDTO);
						datas.remove(j);
						break;
					}
				}
			}
		
			/*
			 *  查询当前的凭证生成规则，判断是否生成分录，将传递的数据重新作账户分类
			 */
			int bctypeid = voucherTypeBo.findVchTypeByID(voucherType+"").getBctype().getBctypeid();
			boolean isdata = false;
			if(acctSeqTPLBPO.findAcctSeqTPLs(bctypeid)==null||acctSeqTPLBPO.findAcctSeqTPLs(bctypeid).isEmpty())
				isdata = false;
			else
				isdata = true;
			// Same control-link move as the other doSaveVou, applied to the reordered list.
			if(isdata){
				//有分录规则要改变数据
				for(int i=0;i<dataList.size();i++){
					((PayApplyDTO)dataList.get(i)).setFromctrlid(((PayApplyDTO)dataList.get(i)).getToctrlid());
					((PayApplyDTO)dataList.get(i)).setFromctrltype(1);
					((PayApplyDTO)dataList.get(i)).setToctrlid(0);
					((PayApplyDTO)dataList.get(i)).setToctrltype(0);
				}
			}
			
			/*转换对应的凭证数据*/
			for(int i=0; i<dataList.size(); i++){
				PayApplyDTO applyDTO = (PayApplyDTO)dataList.get(i);
                applyDTO.setText11(applyDTO.getGatheringbankacctcode());
                applyDTO.setText12(applyDTO.getGatheringbankacctname());
                applyDTO.setText13(applyDTO.getGatheringbankname());
			}
			List uniteResult = paService.unitVouchers(dataList,((PayApplyDTO)dataList.get(0)).getVchtypeid(), voucherType, PayVoucherDTO.class);
			List uniteVouList = (List)uniteResult.get(0);
			List detailList = (List)uniteResult.get(1);
			SystemSetDTO systemSetDTO = null;
			try {
				systemSetDTO = sysSetService.findSystemSetByCode("salaryFalg_control");
			} catch (Exception e) {
				log.info("崂山工发放中 单位code和收款账号没有对应 salaryFalg_control");
			}
			for(int i=0; i<uniteVouList.size(); i++){
				PayVoucherDTO voucher = (PayVoucherDTO)uniteVouList.get(i);
				if(systemSetDTO != null){
					if(systemSetDTO.getParamdata().equals("1")){
						// 参数为1时判断是否为工资发放
						setSalaryForLaoshan(voucher);
					}
				}
				voucher.setVchtypeid(voucherType);
				List details = (List)detailList.get(i);
				// 例外数据页面插入单据及分录时重行号手动调整 行号定义在detail的inditext1中
				PayApplyDTO voucherSub = (PayApplyDTO)details.get(0);
				// The row number from the first apply of each merged voucher goes to the voucher's
				// inditext1, which sortForSave uses when no sort setting is configured.
				voucher.setInditext1(voucherSub.getInditext1());
				voucher.setDetails(details);
				// 当detail中只有一条数据时 将申请单摘要对应到凭证摘要中
				if(details!=null&&details.size()==1){
					voucher.setDigest(((PayApplyDTO)details.get(0)).getDigest());
				}
				// 将申请单明细的收款账户信息放入凭证的自定义项中
                voucher.setText11(((PayApplyDTO)details.get(0)).getGatheringbankacctcode());
                voucher.setText12(((PayApplyDTO)details.get(0)).getGatheringbankacctname());
                voucher.setText13(((PayApplyDTO)details.get(0)).getGatheringbankname());
				//备份当单据生成支付凭证后申请单对应信息
                voucher.setAppid(((PayApplyDTO)details.get(0)).getAppid());
                voucher.setAppdate(((PayApplyDTO)details.get(0)).getAppdate());
			}
			sortForSave(uniteVouList);
			return wfService.doAction2(operateType.getOperattype(),operateType.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), uniteVouList);
		}
		return null;
	}


	/**
	 * Sorts the vouchers in place before workflow submission. Without a usable
	 * pay_3002_sorttype4dirvouchsave setting it sorts by inditext1 with flag 2 when the first
	 * voucher has one, otherwise by billcode with flag 1; only the first voucher decides. The list
	 * must not be empty, because get(0) is read.
	 */
	private void sortForSave(List uniteVouList) {
		SystemSetDTO systemSetDTO = null;
		try {
			systemSetDTO = sysSetService.findSystemSetByCode("pay_3002_sorttype4dirvouchsave");
		} catch (Exception e) {
			// 如果没配置默认按照billcode排序
			log.info("系统缺少pay_3002_sorttype4dirvouchsave参数配置，默认按照billcode排序");
		}
		if(null==systemSetDTO || null==systemSetDTO.getParamdata() || "".equals(systemSetDTO.getParamdata())){
			PayVoucherDTO voucher = (PayVoucherDTO)uniteVouList.get(0);
			if(voucher.getInditext1()!=null && !"".equals(voucher.getInditext1())){
				SpComparator comparator = new SpComparator("inditext1", 2);
				Collections.sort(uniteVouList, comparator);
			}else{
				SpComparator comparator = new SpComparator("billcode", 1);
				Collections.sort(uniteVouList, comparator);
			}
		}else{
			// A setting such as "AGENCY,BILLCODE" is lower-cased column by column and the list is
			// sorted once per column. Since Collections.sort is stable, the last column becomes
			// the main key and earlier ones only break ties: here billcode first, then agency
			// within equal billcodes.
			String[] str = systemSetDTO.getParamdata().split(",");
			for(int i=0; i<str.length; i++){
				SpComparator comparator = new SpComparator(str[i].toLowerCase(), 1);//sortype=1：代表升序，2：代表降序
				Collections.sort(uniteVouList, comparator);
			}
		}
	}

	/**
	 * 工资类凭证按配置替换功能科目和预算单位
	 * @param voucher
	 * @throws AppException
	 */
	private void setSalaryForLaoshan(PayVoucherDTO voucher) throws AppException {
		// Acts only on vouchers that isSalary accepts. The functional subject becomes the item id
		// of the func code stored in plan_expeconormicdefaultfcode, and the budget agency becomes
		// the agency that getSalaryAcct pairs with the voucher's gathering account. When several
		// rows share that account the last match wins; with no match the agency is kept. Each
		// lookup reads get(0), so it needs at least one dictionary row.
		if(isSalary(voucher)){
			SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("plan_expeconormicdefaultfcode");
			List e = dicService.findElementCodeIDByElement("func", "code='"+systemSetDTO.getParamdata()+"'");
			voucher.setExpfunc(Integer.parseInt(((HashMap)e.get(0)).get("itemid").toString()));
			// 查询工资发放对应的账户和执行单位
			List list = directVouDao.getSalaryAcct();
			for(int i=0;i<list.size();i++){
				HashMap m = (HashMap)list.get(i);
				String agencycode = m.get("agencycode").toString();
				String gatheringbankcode = m.get("gatheringbankcode").toString();
				// 收款账号匹配时替换凭证的预算单位
				if(voucher.getGatheringbankacctcode().equals(gatheringbankcode)){
					List g = dicService.findElementCodeIDByElement("BDGAGENCY", "code='"+agencycode+"'");
					voucher.setBdgagency(Integer.parseInt(((HashMap)g.get(0)).get("itemid").toString()));
				}
			}
		}
	}

	/**
	 * Reads element03 as an ISSALARY dictionary entry and parses its code as an integer. Codes 1,
	 * 11, 12 and 13 count as salary; 0 and any other number do not. A non-numeric code throws
	 * NumberFormatException.
	 */
	private boolean isSalary(PayVoucherDTO apply) throws AppException {
		CommonElementDTO g = dicService.findElementInfo("ISSALARY", apply.getElement03());
		int code = Integer.parseInt(g.getCode().toString());
		switch (code) {
		case 0: return false;//否
		case 1: return true;//是
		case 11: return true;
		case 12: return true;
		case 13: return true;
		default:return false;
		}	
	}

	/**
	 * Persists vouchers produced by the generation workflow. initWf turns the input into
	 * WfContextDTO entries; each voucher is initialised in mode 1 and given opening and current
	 * balances equal to its amount, "not yet" file, print and export tags, and a serial billcode.
	 * Bank account rules, signatures, creation, ledger posting and logging follow, and the context
	 * list is returned.
	 */
	public List createVou(List vouList) throws AppException {
		vouList = initWf(vouList);
		List list = new ArrayList();
		// 未导出支付文件标志
		int unexpfileTag = dicService.getIDByCode("EXPPAYFILETAG", "0");
		int unPrintedTag  = dicService.getIDByCode("printtag", "0");
		int unexporttag = dicService.getIDByCode("EXPORTTAG", "0");
		//通用发送网银标志
		int printStatus = dicService.getIDByCode("indipaygeneralprintstatus", "0");
		
		List sublist = new ArrayList();
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			super.init(1, wfContextDTO, vouDTO);
			// 初始化
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setCurbal(vouDTO.getAmt());
			vouDTO.setExppayfiletag(unexpfileTag);
			vouDTO.setPrinttag(unPrintedTag);
			vouDTO.setPrintenteraccttag(unPrintedTag);
			vouDTO.setPrintcleartag(unPrintedTag);
			vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
			// inditext20形如billcode=xxx时使用手工单据号
            String inditext20 = vouDTO.getInditext20();
            // inditext20 of the form billcode=XYZ overrides the serial number: "billcode=ZF001"
            // gives billcode ZF001 and clears inditext20. "billcode=" splits into one part, and
            // "code=ZF001" has the wrong key, so both keep the serial number.
            if(null != inditext20 && !"".equals(inditext20)){
                String[] inditext = inditext20.split("=");
                if(inditext.length == 2 && inditext[0].equals("billcode")){
                    vouDTO.setBillcode(inditext[1]);
                    // 待用inditext20 置空
                    vouDTO.setInditext20(null);
                }
            }
			//未导出
			vouDTO.setExporttag(unexporttag);
			
			// 付款日期
            String payDate = vouDTO.getText14();
            // An empty pay date (text14) defaults to createtime. Details take the caller's pay
            // date when one was given, otherwise the voucher's createtime.
            if(null==payDate || "".equals(payDate)){
                vouDTO.setText14(vouDTO.getCreatetime());
            }
			
			if(vouDTO.getDetails()!=null && vouDTO.getDetails().size()>0){
				for(Iterator iter = vouDTO.getDetails().iterator(); iter.hasNext();){
					PayApplyDTO subVou = (PayApplyDTO)iter.next();
					subVou.setPrintenteraccttag(unPrintedTag);
					// 付款日期
					if(null!=payDate && !"".equals(payDate)){
					    subVou.setText14(payDate);
					}else{
					    subVou.setText14(vouDTO.getCreatetime());
					}
				}
			}
			// getDetails() is added without a null check, so each voucher reaching this point
			// needs a details list. These detail rows go through calBankAccRule and setBankAccInfo
			// before the vouchers do; only the vouchers' returned list replaces the working list.
			sublist.addAll(vouDTO.getDetails());
			vouDTO.setGeneralprintstatus(printStatus);
			list.add(vouDTO);
		}
		
		// 计算银行账号账号规则
		// 回填凭证
		calBankAccRule(sublist);
		setBankAccInfo(sublist);
		// 计算银行账号规则
		list = calBankAccRule(list);
		setBankAccInfo(list);
		
		// 设置凭证签名信息
		for(Iterator it = list.iterator(); it.hasNext();){
			PayVoucherDTO vouDTO = (PayVoucherDTO)it.next();
			// The signed text is billcode, createtime, gathering account code and amount at two
			// decimals, joined by commas, for example "ZF001,<createtime>,ACC1,1200.50". Billcode
			// is part of it, so signing must follow the serial or manual billcode above.
			// setScale(2) without a rounding mode throws ArithmeticException for amounts with more
			// than two decimals.
			String orgdata = new StringBuffer().append(vouDTO.getBillcode())
												.append(",").append(vouDTO.getCreatetime())
												.append(",").append(vouDTO.getGatheringbankacctcode())
												.append(",").append(vouDTO.getAmt().setScale(2)).toString();

			vouDTO.setInditext13(auditSignatureBO.getSignData(orgdata, vouDTO.getVchtypeid()));
			vouDTO.setInditext14(auditSignatureBO.getDesData(orgdata, vouDTO.getVchtypeid()));
			
		}
		
		// 将管理机构信息取出
		setManageAgence(list);
		
		directVouDao.create(list);
		
		// After create, each voucher's billid is copied into billids as text before the ledger
		// posting.
		for(Iterator it = list.iterator(); it.hasNext();){
			VouDTO vouDTO = (VouDTO)it.next();
			vouDTO.setBillids(new StringBuffer().append(vouDTO.getBillid()).append("").toString());
		}
		
		bcService.saveGLVoucher2(list);
		
		// Runs after the ledger post, so an exception from saveGLVoucher2 stops the batch before
		// any log row is written.
		batchAddCommLog(vouList, new String[]{"t_payvch", "t_paysub"}, true,
				new String[]{"distmark","logno"},
				new String[]{"logno", "generalprintstatus", "generalprintcount", "generalprinttime"});
		return vouList;
	}
	
	/**
	 * 生成直接支付凭证汇总单
	 */
	public List createSumVou(List vouList) throws AppException {
		// Persists summary vouchers. The tags match createVou, but billcodes are kept as given,
		// each detail row takes the summary billcode and its agency's mofdepmanager5 value in
		// inditext3, only setBankAccInfo runs, and a signature already present in inditext13 is
		// kept.
		vouList = initWf(vouList);
		List list = new ArrayList();
		// 未导出支付文件标志
		int unexpfileTag = dicService.getIDByCode("EXPPAYFILETAG", "0");
		int unPrintedTag  = dicService.getIDByCode("printtag", "0");
		int unexporttag = dicService.getIDByCode("EXPORTTAG", "0");
		//通用发送网银标志
		int printStatus = dicService.getIDByCode("indipaygeneralprintstatus", "0");
		
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			super.init(1, wfContextDTO, vouDTO);
			// 初始化
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setCurbal(vouDTO.getAmt());
			vouDTO.setExppayfiletag(unexpfileTag);
			vouDTO.setPrinttag(unPrintedTag);
			vouDTO.setPrintenteraccttag(unPrintedTag);
			vouDTO.setPrintcleartag(unPrintedTag);
			vouDTO.setExporttag(unexporttag);
			
			// 付款日期
            String payDate = vouDTO.getText14();
            if(null==payDate || "".equals(payDate)){
                vouDTO.setText14(vouDTO.getCreatetime());
            }
            //附加表增加了通用发送网银标识
			vouDTO.setGeneralprintstatus(printStatus);
			
			//处理汇总单子表的信息
			if(vouDTO.getDetails()!=null && vouDTO.getDetails().size()>0){
				for(Iterator iter = vouDTO.getDetails().iterator(); iter.hasNext();){
					PayApplyDTO subVou = (PayApplyDTO)iter.next();
					// 关联的单据
					subVou.setBillcode(vouDTO.getBillcode());
					subVou.setPrintenteraccttag(unPrintedTag);
					// 付款日期
                    if(null!=payDate && !"".equals(payDate)){
                        subVou.setText14(payDate);
                    }else{
                        subVou.setText14(vouDTO.getCreatetime());
                    }
                    // 管理机构信息放入支付分录自定义项3中
    				List listAgence = dicService.findElementCodeByElement("agency", " itemid = "+subVou.getBdgagency());
    				// An agency with no dictionary row is only logged, and the detail keeps its
    				// current inditext3.
    				if(listAgence.size()<1 || listAgence.isEmpty()){
    					log.info("在gov.mof.fasp.ifmis.common.bo.IPPBO中计算单位的一级部门，未发现单位信息，请查证");
    				}else{
    					if(((HashMap)listAgence.get(0)).get("mofdepmanager5")!=null){
    						subVou.setInditext3(((HashMap)listAgence.get(0)).get("mofdepmanager5").toString());
    					}
    				}
				}
			}
			list.add(vouDTO);
		}
		
		// 回填凭证
		setBankAccInfo(list);
		
		// 设置凭证签名信息
		for(Iterator it = list.iterator(); it.hasNext();){
			PayVoucherDTO vouDTO = (PayVoucherDTO)it.next();
			if(vouDTO.getInditext13() == null || vouDTO.getInditext13().equals("")){
				String orgdata = new StringBuffer().append(vouDTO.getBillcode())
													.append(",").append(vouDTO.getCreatetime())
													.append(",").append(vouDTO.getGatheringbankacctcode())
													.append(",").append(vouDTO.getAmt().setScale(2)).toString();
	
				vouDTO.setInditext13(auditSignatureBO.getSignData(orgdata, vouDTO.getVchtypeid()));
				vouDTO.setInditext14(auditSignatureBO.getDesData(orgdata, vouDTO.getVchtypeid()));
			}
		}
		// createSum stores the summaries and their detail rows; the log entry covers t_printinfo
		// and t_payapp.
		directVouDao.createSum(list);
		for(Iterator it = list.iterator(); it.hasNext();){
			VouDTO vouDTO = (VouDTO)it.next();
			vouDTO.setBillids(new StringBuffer().append(vouDTO.getBillid()).append("").toString());
		}
		
		bcService.saveGLVoucher2(list);
		
		super.doCommLog(vouList, new String[]{"t_printinfo", PAY_APP_TABLE}, 1, true);
		return vouList;
	}

	/**
	 * 删除支付凭证
	 * @param vouList,删除的支付凭证列表
	 */
	 public void deleteVou(List vouList) throws AppException{
	 	// Deletion callback: each voucher is initialised in mode 2 against t_payvch, ledger
	 	// entries are removed only when the step's keepacct is set and non-zero, then
	 	// directVouDao.deleteVou processes the batch (the note above calls this voiding) and
	 	// createLog records the contexts.
	 	vouList = initWf(vouList);
		List list = new ArrayList();
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName(PAY_VCH_TABLE);
			super.init(2, wfContextDTO, vouDTO);
			if(wfContextDTO.getKeepacct() != null && wfContextDTO.getKeepacct().intValue() != 0){
				// 删除账本数据
				deleteGLVoucher(vouDTO);
			}
			list.add(vouDTO);
		}
		// 删除,修改为作废功能
		directVouDao.deleteVou(list);
		
		directVouDao.createLog(vouList);
	}
	 
	 
	 /**
	  * Loads vouchers by the comma-separated ids and copies each audit opinion from m, which is
	  * keyed by billid text and needs every id. If any voucher already has a printclearid the
	  * whole batch is refused with AppException before any workflow call; otherwise operation 2
	  * runs.
	  */
	 public HashMap doDeleteVou(String billids,Map m) throws AppException {
		 OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);

		 List vouList = findPayVouByIds(billids,"");
		 
		 for(int i=0;i<vouList.size();i++){
			 int billid = ((PayVoucherDTO)vouList.get(i)).getBillid();
			 String auditOpinion = ((PayVoucherDTO)m.get(billid+"")).getAuditOpinion();
			 ((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditOpinion);
			 if(null!=((PayVoucherDTO)vouList.get(i)).getPrintclearid() && !"".equals(((PayVoucherDTO)vouList.get(i)).getPrintclearid())){
                throw new AppException("0", "单据【"+((PayVoucherDTO)vouList.get(i)).getBillcode()+"】已生成直接支付汇总清算通知单，不允许删除,只能作废！");
			 }
		 }
		 
		 return wfService.doAction2(
					2,operateTypeDTO.isCancel(),
					SecureUtil.getAuthUser().getAccuserid(), vouList);
	 }

	/**
	 * 审核凭证
	 * @param vouList
	 * @throws AppException
	 */
	 public HashMap doAuditVou(String billids,HashMap m,String sels) throws Exception {
			 OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
			operateTypeDTO.setCancel(false);

			String tmpinditext2 = "";	
			 List vouList = findPayVouByIds(billids,"");
			 
			 for(int i=0;i<vouList.size();i++){
				 PayVoucherDTO oldPayDto = (PayVoucherDTO)vouList.get(i);
				 int billid = oldPayDto.getBillid();
				 PayVoucherDTO newPayDto = (PayVoucherDTO)m.get(billid+"");
				 String auditOpinion = newPayDto.getAuditOpinion();
				 oldPayDto.setAuditOpinion(auditOpinion);
				 tmpinditext2 = newPayDto.getInditext2();
				 
				 // sels is a JSON array; every entry gets selsign set to this voucher's inditext2,
				 // and the array is written back into sels. Each voucher's inditext2 therefore
				 // becomes the array stamped with its own selsign: vouchers with inditext2 "A"
				 // then "B" store the array with selsign "A" and then with selsign "B".
				 if(sels != null && !sels.equals("")){
					 List listkey = IfmisJsonUtils.JsonToMap(sels);
							 
					 for(int j=0;j<listkey.size();j++){
						HashMap map = (HashMap)listkey.get(j);
						map.put("selsign",tmpinditext2);
					 }
					 sels = IfmisJsonUtils.ObjectToJson(listkey);
				 }
				 oldPayDto.setInditext2(sels);
				 
				 // 重新进行签名
				 if(null!=newPayDto.getInditext13() && !"".equals(newPayDto.getInditext13())){
                    // A new signature in inditext13 from the caller replaces the stored one
                    // together with indinumber7 and inditext16; otherwise the stored signature
                    // stays.
                    oldPayDto.setIndinumber7(newPayDto.getIndinumber7());
                    oldPayDto.setInditext13(newPayDto.getInditext13());
                    oldPayDto.setInditext16(newPayDto.getInditext16());
				 }
			}
			 
			 return wfService.doAction2(
							7,operateTypeDTO.isCancel(),
							SecureUtil.getAuthUser().getAccuserid(), vouList);
		 }
	 
	 /**
	  * 发送直接支付凭证(主要对功能科目使用进行检查)
	  * 
	  * @param billids  由多张直接支付凭证的billid组成，之间用逗号分隔
	  * @return
	  * @throws AppException
	  */
	 public HashMap sendVou(String billids, Map m) throws AppException {
		// Functional subjects are checked first; if any is disabled, getErrorMap's map is returned
		// and no workflow action runs. Otherwise new signatures and opinions from m are copied
		// onto the loaded vouchers, and operation 50 runs; m needs an entry for every loaded
		// billid.
		List vouList = findPayVouByIds(billids, "");
		List list = checkFunc(vouList);
		if (list.size() > 0) {
			return getErrorMap(list);

		} else {
			// 将重新签名的签名信息放入数据库
			for (int i = vouList.size() - 1; i >= 0; i--) {
				PayVoucherDTO oldVouDto = (PayVoucherDTO) vouList.get(i);
				PayVoucherDTO newVouDto = (PayVoucherDTO) m.get(String
						.valueOf(oldVouDto.getBillid()));
				String inditext13;
				if (null != (inditext13 = newVouDto.getInditext13())
						&& !"".equals(inditext13)) {
					oldVouDto.setIndinumber7(newVouDto.getIndinumber7());
					oldVouDto.setInditext13(inditext13);
					oldVouDto.setInditext16(newVouDto.getInditext16());
				}
				oldVouDto.setAuditOpinion(newVouDto.getAuditOpinion());
			}

			return wfService.doAction2(50, false, SecureUtil
					.getAuthUser().getAccuserid(), vouList);
		}
	 }
	
	 
    /**
     * 封装错误信息
     * @param list
     * @return
     */
    private HashMap getErrorMap(List list){    
        // Builds {errorinfo: {"0": msg, "1": msg, ...}} with one message per disabled subject,
        // naming its code and name; abolishVouAndAppForAH tests the same errorinfo key for a
        // non-empty map.
        HashMap errorMap = new HashMap();          
        HashMap tempMap = new HashMap();
        for(int i=0;i<list.size();i++)
        {
            HashMap map = (HashMap)list.get(i);
            tempMap.put(""+i,"科目"+map.get("code")+"-"+map.get("name")+"被停用，不允许发送！");              
        }
        errorMap.put("errorinfo",tempMap);
    
        return errorMap;
    }
		 
		 /**
		  * 检查功能科目使是否被停用
		  * 
		  * @param vouList
		  * @return 被停用的功能科目
		  * @throws AppException
		  */
		 private List checkFunc(List vouList) throws AppException {
			 
			 // Joins every voucher's expfunc into a comma list such as "101,205,101" and selects
			 // from t_pubfunc the items whose status is the STATUS dictionary id of code "9" and
			 // whose itemid is in that list. Each returned row is a subject that blocks sending; a
			 // repeated id still returns its row once.
			 StringBuffer sql = new StringBuffer();
			 for (int i=0;i<vouList.size();i++) {
				 PayVoucherDTO payVchDTO = (PayVoucherDTO)vouList.get(i);
				 sql.append(payVchDTO.getExpfunc());
				 if (i<vouList.size()-1) {
					 sql.append(",");
				 }
			 }
			 
			 PaginationDTO page = new PaginationDTO();
			 page.setAllflag(1);
			 
			 String condition =  CommonTools.buildDataForIN(sql.toString(), "itemid");
			 
			 int statusFlag = dicService.getIDByCode("STATUS", "9");
			 
			 page = directVouDao.findPageBySql(null, condition, page, 
					 new StringBuffer().append("(select itemid,code,name from t_pubfunc where status=").append(statusFlag).append(") ").toString(), 
					 "itemid", PayVoucherDTO.class);
			 
			return page.getResult();
		 }
	 /**
	  * 取消发送直接支付凭证
	  * 
	  * @param billids 由多张直接支付凭证的billid组成，之间用逗号分隔
	  * @return
	  * @throws AppException
	  */
	 public HashMap cancelsendVou(String billids,Map m) throws AppException {
		 // Cancel form of operation 50, with the audit opinions copied from m.
		 OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		 operateTypeDTO.setCancel(true);
		 
		 List vouList = findPayVouByIds(billids,"");
		 
			for(int i=0;i<vouList.size();i++){
				 int billid = ((PayVoucherDTO)vouList.get(i)).getBillid();
				 String auditOpinion = ((PayVoucherDTO)m.get(billid+"")).getAuditOpinion();
				 ((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditOpinion);
			}
			return wfService.doAction2(
					50,operateTypeDTO.isCancel(),
					SecureUtil.getAuthUser().getAccuserid(), vouList);
	 }
	 
	 /**
	 * 支付凭证销票
	 * @param vouList,生成的支付凭证列表
	 * @throws AppException
	 */
	public HashMap abolishVou(String billids) throws AppException{
		
		// Runs operation ABOLISHOPRATIONTYPE (51) forward on the vouchers loaded by id.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(ABOLISHOPRATIONTYPE);
		operateTypeDTO.setCancel(false);
		
		List vouList = findPayVouByIds(billids,"");
		return wfService.doAction2(
				operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 
				SecureUtil.getAuthUser().getAccuserid(), vouList);
	}
	public HashMap abolishSumBoVou(String billids) throws AppException{
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(ABOLISHOPRATIONTYPE);
		operateTypeDTO.setCancel(false);
		
		// Same action, but applied to the summary headers loaded by getPaySumVchMianByBillids.
		List vouList = directVouDao.getPaySumVchMianByBillids(billids);
		return wfService.doAction2(
				operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 
				SecureUtil.getAuthUser().getAccuserid(), vouList);
	}
	/**
	 * 支付凭证销票
	 * @param vouList,生成的支付凭证列表
	 * @throws AppException
	 */
	public HashMap abolishVouApp(String billids) throws AppException{
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(ABOLISHOPRATIONTYPE);
		operateTypeDTO.setCancel(false);
		
		List vouList = findPayVouByIds(billids,"");
		/*有报销单*/
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// toIdList parses each id as a number before it enters the payvchid IN condition; a
		// non-numeric id raises AppException before the workflow runs.
		String condition = new StringBuffer().append(" payvchid in (")
		.append(toIdList(billids)).append(")").toString();
		page = directVouDao.findPayapp(condition, page);
		List appList = page.getResult();
		
		HashMap rstMap = wfService.doAction2(
				operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 
				SecureUtil.getAuthUser().getAccuserid(), vouList);
		// After the workflow action, each linked apply has its ledger voucher removed with
		// accounting node "2" and is reset in t_payapp to wfstatus 101 with toctrlid 0, one update
		// per apply.
		for(int i=0;i<appList.size();i++){
			VoucherDTO voudto = new VoucherDTO();
			voudto = (VoucherDTO)appList.get(i);
			voudto.setAccountnodeEx("2");//	删除生成的凭证的核算节点 ，普通单据传2
			bcService.deleteGLVoucher(voudto);
			directVouDao.executeUpdate(new StringBuffer().append("update t_payapp set wfstatus ='101',toctrlid='0'")
			.append("where billid =").append(voudto.getBillid()).toString(),null);
		}
		return rstMap;
	}
		
	/**
	 * 支付凭证销票，同时将支付凭证作废，并废弃对应申请单的电子凭证
	 * @param vouList,生成的支付凭证列表
	 * @throws AppException
	 */
	public HashMap abolishVouAndAppForAH(String billids, String returnReason, String certid) throws AppException{
		
		//非纸质单据标志
		String itemid = String.valueOf(ServiceFactory.getDicService().findElementInfoByCode("ISPAPER", "0").getItemid());
				
		// Before abolishing, collects the comma-terminated billcodes of linked applies whose
		// indinumber1 equals the ISPAPER item of code "0", for example "A01,A02,". Only these are
		// discarded on the electronic voucher service.
		StringBuffer billcodeSf= new StringBuffer();
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String condition = new StringBuffer().append(" payvchid in (")
		.append(toIdList(billids)).append(")").toString();
		page = directVouDao.findPayapp(condition, page);
		List appList = page.getResult();
		
		for(int i=0;i<appList.size();i++){
			PayApplyDTO voudto = (PayApplyDTO)appList.get(i);
			if(itemid.equals(voudto.getIndinumber1()+""))
				billcodeSf.append(voudto.getBillcode()).append(",");
		}
		//调用正常作废流程
		HashMap rstMap = abolishVouAndAppForAH(billids, returnReason);
		
		// Errors from the abolish step, or an empty billcode list, end the call without contacting
		// the evoucher service.
		if(rstMap.get("errorinfo") != null && ((HashMap) rstMap.get("errorinfo")).size() != 0){ //作废作错误直接返回
			return rstMap;
		}
		//如果发的都不是电子单据，不用调用接口
		if (billcodeSf.toString().length() == 0) {
			return rstMap;
		}
		//调用接口废弃对应申请单的电子凭证
		EvoucherService evoucherServiceImpl = ServiceFactory.getEvoucherService();
		//记录调用耗时
		long startTime = System.currentTimeMillis();
		ISystemSetService systemSetService = (ISystemSetService) DBUtil
		.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = systemSetService
		.findSystemSetByCode("ifmis_evoucher_timeout");
		// A non-empty ifmis_evoucher_timeout value is parsed as an integer and set on the service;
		// a non-numeric value throws NumberFormatException.
		String timeOut = systemSetDTO.getParamdata();
		if (timeOut != null && !"".equals(timeOut)) {
			evoucherServiceImpl.setTimeOut(Integer.parseInt(timeOut));
		}
		try {
			log.error("共耗时：" + (System.currentTimeMillis() - startTime) + "调用科友discardVoucher接口,参数certid=" + certid + "vtCode=" + "8251" + ",billcodeSf=" + billcodeSf);
			// The trailing comma is dropped before splitting, so "A01,A02," becomes [A01, A02].
			// Any failure of the discard call is logged and rethrown as a RuntimeException after
			// the abolish step has already run.
			billcodeSf.deleteCharAt(billcodeSf.length() - 1);
			evoucherServiceImpl.discardVoucher(certid, "8251", billcodeSf.toString().split(","));
		} catch (Exception e) {
			log.error("共耗时：" + (System.currentTimeMillis() - startTime) + "调用科友discardVoucher接口,参数certid=" + certid + "vtCode=" + "8251" + ",billcodeSf=" + billcodeSf + ",异常信息:" + e.getMessage());
			throw new RuntimeException("调用科友discardVoucher接口,异常信息:" + e.getMessage());
		}
		
		return rstMap;
		
	}
	
	/**
	 * 支付凭证销票，同时将支付凭证作废
	 * @param vouList,生成的支付凭证列表
	 * @throws AppException
	 */
	public HashMap abolishVouAndAppForAH(String billids, String returnReason) throws AppException{
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(ABOLISHOPRATIONTYPE);
		operateTypeDTO.setCancel(false);
		
		List vouList = findPayVouByIds(billids,"");
		// A non-empty returnReason becomes the audit opinion of every voucher; otherwise the
		// opinions stay as loaded.
		if(returnReason != null && returnReason.length() > 0) {
			for(int i=0; i<vouList.size(); i++){
				PayVoucherDTO vouDTO = (PayVoucherDTO)vouList.get(i);
				vouDTO.setAuditOpinion(returnReason);
			}
		}
		
		/*有报销单*/
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		String condition = new StringBuffer().append(" payvchid in (")
		.append(toIdList(billids)).append(")").toString();
		page = directVouDao.findPayapp(condition, page);
		List appList = page.getResult();
		
		// Counts distinct payvchid values among the linked applies: applies pointing to vouchers
		// 7, 7 and 9 give vchCount 2. The count is later compared with the number of vouchers.
		Map vchMap = new HashMap();
		int vchCount = 0;
		for(int i=0;i<appList.size();i++){
			PayApplyDTO voudto = (PayApplyDTO)appList.get(i);
			if(vchMap.get(voudto.getPayvchid()+"") == null) {
				vchCount++;
				vchMap.put(voudto.getPayvchid()+"", voudto.getPayvchid()+"");
			}
		}
		vchMap = null;
		HashMap rstMap = wfService.doAction2(
				operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), 
				SecureUtil.getAuthUser().getAccuserid(), vouList);
		
		// Workflow errors return at once. After that, no linked apply, or a distinct-voucher count
		// that differs from the number of loaded vouchers, raises AppException; three vouchers but
		// applies for only two gives 2 != 3.
		if (rstMap.get("errorinfo") != null && ((HashMap) rstMap.get("errorinfo")).size() != 0){ //作废作错误直接返回
			return rstMap;
		}
		
		
		if (appList.size() < 1) {
			log.info("找不到对应的支付申请单据,支付凭证的支付申请不存在或者已经被删除.");
			throw new AppException("0", "找不到对应的支付申请单据.");
		}
		
		if (appList.size() > 0 
				&& vchCount != vouList.size()){
			log.info("支付凭证的支付申请条数不对，请确认是否已经被删除.");
			throw new AppException("0", "支付凭证的支付申请条数不对，请确认是否已经被删除.");
		}
		
		
		/**
		 * 公务卡报销的申请退回，其余申请恢复到生成凭证之前
		 */
		VoucherTypeDTO vchtype = voucherTypeBo.findVchTypeByVchCode("7005");
		// Applies of the voucher type with code "7005" are collected and sent back with operation
		// 13. Every other apply has its ledger voucher removed and is reset in t_payapp to
		// wfstatus 40 with zeroed to-side control fields.
		List GPapplist = new ArrayList();
		for(int i=0;i<appList.size();i++){
			VoucherDTO voudto = new VoucherDTO();
			voudto = (VoucherDTO)appList.get(i);
			if(voudto.getVchtypeid() == vchtype.getVchtypeid()) {
				//是公务卡报销
				GPapplist.add(voudto);
			}else {
				voudto.setAccountnodeEx("2"); //删除生成的凭证的核算节点 ，普通单据传2
				bcService.deleteGLVoucher(voudto);
				directVouDao.executeUpdate(new StringBuffer().append("update t_payapp set wfstatus ='40',toctrlid='0',toctrltype ='0' where billid =")
						.append(voudto.getBillid()).toString(),null);
			}
		}
		//公务卡报销退回
		if(GPapplist.size() > 0) {
			wfService.doAction2(
					13,false, 
					SecureUtil.getAuthUser().getAccuserid(), GPapplist);
		}
		
		// 准备支付状态数据---设置作废凭证的状态数据，和支付凭证登记簿一致
		dicService.getIDByCode("EXPPAYFILETAG", "0");
		int unPrintedTag  = dicService.getIDByCode("printtag", "0");
		int unexporttag = dicService.getIDByCode("EXPORTTAG", "0");
	
		dicService.getIDByCode("indipaygeneralprintstatus", "0");
		// For each returned context a negated copy of the abolished voucher is built. vouDTO is
		// one object reused for every context, so each copy is captured as a string map by
		// BeanUtils.describe before the next iteration overwrites it.
		List wfContextDTOs = (ArrayList)rstMap.get("wfcontext");
		PayVoucherDTO vouDTO = new PayVoucherDTO();
		
		List newdirectList = new ArrayList();
		for(int i = 0 ; i < wfContextDTOs.size() ; i++) {
			if((WfContextDTO)wfContextDTOs.get(i) != null) {
				Map map = new HashMap();
				try {
					PropertyUtils.copyProperties(vouDTO,  (PayVoucherDTO)((WfContextDTO)wfContextDTOs.get(i)).getVoucher());
				} catch (Exception e1) {
					e1.printStackTrace();
					throw new AppException("0","转换错误,"+e1.getMessage());
				}
				// The copy gets a new billid from the t_payvch sequence and a serial billcode, and
				// the original's inditext20 is set to that billcode. inditext17 "1" marks the
				// copy, the amount flips sign (1200.00 becomes -1200.00), control links, clearing
				// notice and export data are reset, and createtime is the acctdate setting.
				vouDTO.setBillid(directVouDao.getSequence(PAY_VCH_TABLE));
				vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
				((PayVoucherDTO)((WfContextDTO)wfContextDTOs.get(i)).getVoucher()).setInditext20(vouDTO.getBillcode());
				// 使用inditext17存储标志支付凭证是否是由支付凭证作废产生
				vouDTO.setInditext17("1");
				// 作废时，金额取反
				vouDTO.setAmt(vouDTO.getAmt().multiply(new BigDecimal("-1")));
				vouDTO.setFromctrltype(0);
				vouDTO.setToctrltype(0);
				vouDTO.setFromctrlid(0);
				vouDTO.setToctrlid(0);
				vouDTO.setPrintclearid(null);
				vouDTO.setPrintcleartag(unPrintedTag);
				vouDTO.setExporttag(unexporttag);
				vouDTO.setExporttime(null);
				vouDTO.setCreatetime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				vouDTO.setTableName(PAY_VCH_TABLE);
				
				try {
			    	map = BeanUtils.describe(vouDTO);
				} catch (Exception e) {
					throw new AppException("0","转换错误,"+e.getMessage());
				}
				
				newdirectList.add(map);
			}
			
		}
		
		// All copies are inserted first; the loop then stores each original's inditext20, the
		// billcode of its reversing copy, in t_payvch by billid.
		directVouDao.insertData(newdirectList);
		 
		for(int i = 0; i < wfContextDTOs.size() ; i++) {
			if((WfContextDTO)wfContextDTOs.get(i) != null) {
				PayVoucherDTO payVoucherDTO = (PayVoucherDTO)((WfContextDTO)wfContextDTOs.get(i)).getVoucher();
				HashMap updateValues = new HashMap();
				updateValues.put("inditext20", payVoucherDTO.getInditext20());
				directVouDao.updateData(new String[]{"inditext20"}
				, updateValues, new StringBuffer().append("billid = '").append(payVoucherDTO.getBillid()).append("'").toString(),
				PAY_VCH_TABLE);
			}
		}
		return rstMap;
	}
	/**
	 * 直接支付汇总单销票
	 * @param vouList，生成的支付凭证列表
	 * @throws AppException
	 * 
	 */
	public List abolishSumVou(List vouList) throws Exception {
		// Callback for abolishing summary vouchers: each is initialised in mode 7 against
		// t_printinfo and its ledger voucher removed; then updateSumVouPart runs, clearSumSub
		// clears the summary clearing data and restores amounts as its note says, the action is
		// logged, and deleteSumPaySub runs per voucher. Empty input returns at once.
		vouList = initWf(vouList);
		
		if(vouList==null || vouList.size() == 0) {
			return vouList;
		}
		
		List list = new ArrayList();
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName("t_printinfo");
			super.init(7, wfContextDTO, vouDTO);
			// 删除账本数据
			bcService.deleteGLVoucher(vouDTO);
			list.add(vouDTO);
		}
		directVouDao.updateSumVouPart(list);
		// 清理汇总清算通知单，并将汇总清算合约金额和当前余额返回
		directVouDao.clearSumSub(list);
		super.doCommLog(vouList, new String[]{"t_printinfo", PAY_APP_TABLE}, 1, true);
		//删除凭证
		for(int i = 0; i < list.size(); i++){
			PayVoucherDTO vouDTO = (PayVoucherDTO)list.get(i);
			directVouDao.deleteSumPaySub(vouDTO);
		}
		return vouList;
	}
	
	
	/**
	 * 单据撤销审核
	 * @param billids  由多张单据的billid组成，之间用逗号分隔
	 * @return
	 * @throws AppException
	 */
	
	public HashMap doCancelAuditVou(String billids,Map m) throws AppException{
		
		// Cancel form of operation 7, with opinions from m, which needs an entry for every loaded
		// billid.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(true);
		
		List vouList = findPayVouByIds(billids,"");
		
		for(int i=0;i<vouList.size();i++){
			 int billid = ((PayVoucherDTO)vouList.get(i)).getBillid();
			 String auditOpinion = ((PayVoucherDTO)m.get(billid+"")).getAuditOpinion();
			 ((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditOpinion);
		}
		return wfService.doAction2(
				7,operateTypeDTO.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), vouList);
	}
	
	
	/**
	 * Passes an empty sels, so each voucher's inditext2 is set to the empty string.
	 */
	public HashMap doSendAuditVou(String billids,Map m) throws Exception{
		return doSendAuditVou(billids, m, "");
	}
	

	/**
	 * 提交直接支付凭证审核的流程
	 * @param vouList  由多张直接支付凭证的billid组成，之间用逗号分隔
	 * @return 处理后的单据
	 * @throws AppException
	 */
	public HashMap doSendAuditVou(String billids,Map m,String sels) throws Exception {
		
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		
		List vouList = findPayVouByIds(billids,"");
		
		String tmpinditext2 = "";
		for(int i=0;i<vouList.size();i++){
			 PayVoucherDTO oldPayDto = (PayVoucherDTO)vouList.get(i);
			 int billid = oldPayDto.getBillid();
			 PayVoucherDTO newPayDto = (PayVoucherDTO)m.get(billid+"");
			 String auditOpinion = newPayDto.getAuditOpinion();
			 oldPayDto.setAuditOpinion(auditOpinion);
			 tmpinditext2 = newPayDto.getInditext2();
			 
			 // Same sels stamping as doAuditVou, followed by operation 12; m must hold every
			 // loaded billid.
			 if(sels != null && !sels.equals("")){
				 List listkey = IfmisJsonUtils.JsonToMap(sels);
						 
				 for(int j=0;j<listkey.size();j++){
					HashMap map = (HashMap)listkey.get(j);
					map.put("selsign",tmpinditext2);
				 }
				 sels = IfmisJsonUtils.ObjectToJson(listkey);
			 }
			 oldPayDto.setInditext2(sels);
			 
		}
		
		return wfService.doAction2(
				12,operateTypeDTO.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	/**
	 * 取消提交直接支付凭证审核的流程
	 * @param billids  由多张直接支付凭证的billid组成，之间用逗号分隔
	 * @return
	 * @throws AppException
	 */
	
	public HashMap doCancelSendAuditVou(String billids,Map m) throws AppException {
		
		// Cancel form of operation 12, with opinions copied from m.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(true);
		
		List vouList = findPayVouByIds(billids,"");
		
		for(int i=0;i<vouList.size();i++){
			 int billid = ((PayVoucherDTO)vouList.get(i)).getBillid();
			 String auditOpinion = ((PayVoucherDTO)m.get(billid+"")).getAuditOpinion();
			 ((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditOpinion);
		}
		return wfService.doAction2(
				12,operateTypeDTO.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), vouList);
	}
	/**
	 * (在分支流程中)退回给经办人或审核不通过的流程
	 * @param billids  由多张直接支付凭证的billid组成，之间用逗号分隔
	 * @return
	 * @throws AppException
	 */
	
	public HashMap doReturnVou(String billids,Map m) throws AppException {
		
		// Operation 13 run forward, with opinions copied from m.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		
		List vouList = findPayVouByIds(billids,"");
		
		for(int i=0;i<vouList.size();i++){
			 int billid = ((PayVoucherDTO)vouList.get(i)).getBillid();
			 String auditOpinion = ((PayVoucherDTO)m.get(billid+"")).getAuditOpinion();
			 ((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditOpinion);
		}
		return wfService.doAction2(
				13,operateTypeDTO.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	public HashMap doCancelReturnVou(String billids,Map m) throws AppException {
		
		// Cancel form of operation 13, with opinions copied from m.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(true);
		
		List vouList = findPayVouByIds(billids,"");

		for(int i=0;i<vouList.size();i++){
			 int billid = ((PayVoucherDTO)vouList.get(i)).getBillid();
			 String auditOpinion = ((PayVoucherDTO)m.get(billid+"")).getAuditOpinion();
			 ((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditOpinion);
		}
		return wfService.doAction2(
				13,operateTypeDTO.isCancel(),
				SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	
	/**
	 * 保存(生成)审核后的支付凭证
	 * @param vouList
	 * @return
	 * @throws AppException,Exception
	 */
	
	public List auditVou(List vouList) throws AppException, Exception {
		// Callback after audit steps. The ACCOUNTNODE aliases "2" and "-2" give the keepacct
		// values at which posting data is set or cleared. When checkCancel reports a cancel, the
		// contexts are replaced by their logged versions from findLog before processing.
		long startTime = System.currentTimeMillis();
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");
		int cancelLastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "-2");
		
		vouList = initWf(vouList);
		
		if(vouList==null || vouList.size() == 0) {
			return vouList;
		}
		
		boolean isCancel = false;
		if(checkCancel(new ArrayList(vouList))) {
			isCancel = true;
			vouList = directVouDao.findLog(vouList);
		}
		List list = new ArrayList();
		
		// 当前审批保密标志签名
		List signlist = new ArrayList();
		
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			// dealSign handles the secrecy signature with the step id and cancel flag. On cancel,
			// vouchers with inditext2 add (prestepid, billid, vchtypeid) to signlist. inditext2 is
			// then cleared and the digest copied to bdgrem before init.
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			
			//处理保密标志的签名
			  payVoucherBO.dealSign(vouDTO, wfContextDTO.getOperattype(), isCancel,wfContextDTO.getStep().getStepid());
			
			// 处理当前审批保密标志签名
			if(isCancel && vouDTO.getInditext2()!=null && !vouDTO.getInditext2().equals("")){
				List para = new ArrayList();
				para.add(new Integer(wfContextDTO.getPrestepid()));
				para.add(new Integer(vouDTO.getBillid()));
				para.add(new Integer(vouDTO.getVchtypeid()));
				signlist.add(para);
			}
			
			vouDTO.setInditext2("");
			vouDTO.setBdgrem(vouDTO.getDigest());
			vouDTO.setTableName(PAY_VCH_TABLE);
			super.init(7, wfContextDTO, vouDTO);
			
			// At the keepacct node of alias "2" the acctdate setting becomes posttime and the
			// voucher's user the poster; at alias "-2" both are cleared. paysuredate falls back to
			// posttime only when empty.
			if(wfContextDTO.getKeepacct()!=null && wfContextDTO.getKeepacct().intValue()==lastAuditNode){
				vouDTO.setPosttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				vouDTO.setPoster(vouDTO.getUserid());
			}else if(wfContextDTO.getKeepacct()!=null && wfContextDTO.getKeepacct().intValue()==cancelLastAuditNode) {
				vouDTO.setPosttime(null);
				vouDTO.setPoster(0);
			}
				
			if(vouDTO.getPaysuredate() == null || "".equals(vouDTO.getPaysuredate())){
				vouDTO.setPaysuredate(vouDTO.getPosttime());
			}
			//如若 是送审,则修改发送人和发送时间
			//撤销时发送时间和发送人均清空
			if(wfContextDTO.getOperattype() == 50){
				if(!wfContextDTO.isCancel()){
					//修改此操作的发送人和发送时间
					vouDTO.setSendtime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
					vouDTO.setSender(vouDTO.getUserid());
				}else {
					vouDTO.setSendtime(null);
					vouDTO.setSender(0);
				}
			}
			// 退票单的审核完成时间
			if(wfContextDTO.getOperattype() == 56){
                vouDTO.setBackbillappdate(sysSetService.findSystemSetByCode("acctdate").getParamdata());
                vouDTO.setBackbillappuser(vouDTO.getUserid());
                vouDTO.setInditext10(wfContextDTO.getAuditOpinion());
            }
			if(wfContextDTO.getOperattype() == 54){
			    // 退票单 原经办行确认退票
			    if(vouDTO.getBackbillalreadypaiddate() == null || "".equals(vouDTO.getBackbillalreadypaiddate())){
				    vouDTO.setBackbillalreadypaiddate(sysSetService.findSystemSetByCode("acctdate").getParamdata());
			    }
			}
			if(wfContextDTO.getOperattype() == 55){
			    if(vouDTO.getBackbillreveicedate() == null || "".equals(vouDTO.getBackbillreveicedate())){
				    vouDTO.setBackbillreveicedate(sysSetService.findSystemSetByCode("acctdate").getParamdata());
			    }
			}
			list.add(vouDTO);
		}
		// Only the first context's cancel flag is read; when it is set, batchcheckIsClear rejects
		// the batch if any voucher already has a payclearid.
		if(((WfContextDTO)vouList.get(0)).isCancel()){
			// 取消终审时判断支付清算标志
			batchcheckIsClear(list);
		}
		// The list is sorted by billid before bcService.doAction2, which receives it as both
		// arguments; batchUpdateVouPart then writes the changes, and the log follows.
		SpComparator comparator = new SpComparator("billid", 2);//按billid排序
		Collections.sort(list, comparator);
		bcService.doAction2(list, list);
		
		list = directVouDao.batchUpdateVouPart(list, false);
		batchAddCommLog(vouList, new String[]{directVouDao.getMainTable(), "t_paysub"}, true,
				new String[]{"distmark","logno"},
				new String[]{"logno", "generalprintstatus", "generalprintcount", "generalprinttime"});
		
		System.out.println("共耗时:"+(System.currentTimeMillis()-startTime) + "合计:" + (System.currentTimeMillis()-startTime) / 1000);
		return vouList;
	}
	
	/**
	 * Reloads the stored row for the voucher's billid into a new PayVoucherDTO with
	 * BeanUtils.populate and hands both the stored and the updated voucher to bcService.doAction.
	 * Population errors become AppException.
	 */
	protected void doAction(PayVoucherDTO voucherDTO) throws AppException {
		HashMap hmVouDTO = directVouDao.findVouById(voucherDTO.getBillid(), PAY_VCH_TABLE);
		PayVoucherDTO oriVouDTO = new PayVoucherDTO();
		try {
			BeanUtils.populate(oriVouDTO, hmVouDTO);
		} catch(Exception e) {
			throw new AppException(e.getMessage());
		}
		bcService.doAction(oriVouDTO, voucherDTO);
	}
	
	
	/**
	 * 判断当前直接支付凭证的清算标志是否为己清算
	 * = 0 ：未清算
	 * != 0 ：已清算
	 * @param vouList
	 * @throws AppException
	 */
	protected void checkIsClear(List vouList) throws AppException {
		
		// Reads each voucher's t_payvch row separately; the first with payclearid other than 0
		// stops the batch, naming its billcode.
		if(vouList.size()>0){
			for (int j = 0; j < vouList.size(); j++) {
				PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(j);
				HashMap hmVoucher = directVouDao.findVouById(voucher.getBillid(),PAY_VCH_TABLE);
	
				if(Integer.parseInt(hmVoucher.get("payclearid").toString()) != 0){
					throw new AppException("0", "单号为"+voucher.getBillcode()+"的支付凭证已经生成了划款单，不能取消终审");
				}
			}
		}
		
	}
	
	/**
	 * 批量判断当前 支付凭证的清算标志是否为己清算
	 * = 0 ：未清算
	 * != 0 ：已清算
	 * @param vouList
	 * @throws AppException
	 */
	protected void batchcheckIsClear(List vouList) throws AppException {
		// Builds one query for the whole batch. After the id at each index j that is a non-zero
		// multiple of 800, the IN list is closed with -1 and " or billid in (" opens a new one;
		// the final -1 absorbs the trailing comma. Three ids give "billid in (5,8,9,-1) and
		// payclearid!=0". Matching billcodes are comma-joined into the error.
		StringBuffer sql = new StringBuffer(" select billcode from ");
		sql.append(PAY_VCH_TABLE).append(" where billid in (");
		if(vouList.size()>0){
			for (int j = 0; j < vouList.size(); j++) {
				PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(j);
				sql.append(voucher.getBillid()).append(",");
				if(j!=0&&j%800==0){
					sql.append(" -1) or billid in (");
				}
			}
		}
		sql.append("-1) and payclearid!=0");
		List list = directVouDao.executeQuery(sql.toString(),null);
		if(list.size() > 0){
			StringBuffer errbillcode = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				Map ret = (Map)list.get(i);
				errbillcode.append(ret.get("billcode")).append(",");
			}
			throw new AppException("0", "单号为"+errbillcode.substring(0,errbillcode.length()-1)+"的支付凭证已经生成了划款单，不能取消终审");
		}
	}
	
	/**
	 * Callback for print steps, shaped like auditVou without signatures: posting data follows the
	 * keepacct node, and when the step's end status is "30" the send time and sender are set, or
	 * cleared on cancel. Changes are written through updatePrintVou.
	 */
	public List printVou(List vouList) throws Exception {
		boolean isCancel = false;
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");
		int cancelLastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "-2");
		
		vouList = initWf(vouList);
		
		if(vouList==null || vouList.size() == 0) {
			return vouList;
		}
		
		if(checkCancel(new ArrayList(vouList))) {
			isCancel = true;
			vouList = directVouDao.findLog(vouList);
		}
		List list = new ArrayList();
		
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName(PAY_VCH_TABLE);
			super.init(7, wfContextDTO, vouDTO);
			if(wfContextDTO.getKeepacct()!=null && wfContextDTO.getKeepacct().intValue()==lastAuditNode){
				vouDTO.setPosttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				vouDTO.setPoster(vouDTO.getUserid());
			}else if(wfContextDTO.getKeepacct()!=null && wfContextDTO.getKeepacct().intValue()==cancelLastAuditNode) {
				vouDTO.setPosttime(null);
				vouDTO.setPoster(0);
			}
			
			if(wfContextDTO.getEndstatus().equals("30")){
				if(!isCancel){
					//修改此操作的发送人和发送时间
					vouDTO.setSendtime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
					vouDTO.setSender(vouDTO.getUserid());
				}else {
					vouDTO.setSendtime(null);
					vouDTO.setSender(0);
				}
			}
			list.add(vouDTO);
		}
		
		SpComparator comparator = new SpComparator("billid", 2);//按billid排序
		Collections.sort(list, comparator);
		bcService.doAction2(list, list);
		
		list = directVouDao.updatePrintVou(list);
		batchAddCommLog(vouList, new String[]{directVouDao.getMainTable(), "t_paysub"}, true,
				new String[]{"distmark","logno"},
				new String[]{"logno", "generalprintstatus", "generalprintcount", "generalprinttime"});
		
		return vouList;
	}
	
	/**
	 * Takes Integer billids and closes the IN list with 0: [5, 9] gives "billid in (5,9,0 )". A
	 * null or empty list throws AppException.
	 */
	public List findVou(List billids) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		StringBuffer query = new StringBuffer();
		
		if(billids!=null && billids.size()>0) {
			query.append("billid in (");
			for(Iterator it = billids.iterator(); it.hasNext();){
				int billid = (Integer)it.next();
				query.append(billid).append(",");
			}
			query.append("0 )");
			
		} else {
			throw new AppException("输入参数错误！");
		}
		
		page = directVouDao.findVouPage(PAY_VCH_TABLE, query.toString(), PayVoucherDTO.class, page);
		return page.getResult();
	}
	
	/**
	 * Ledger saving and deletion go straight to bcService; deleteVou calls the deletion through
	 * this class's deleteGLVoucher.
	 */
	protected void saveGLVoucher(VouDTO voucherDTO) throws AppException {
		bcService.saveGLVoucher(voucherDTO);
	}
	
	protected void deleteGLVoucher(VouDTO voucherDTO) throws AppException {
		bcService.deleteGLVoucher(voucherDTO);
	}

	/**
	 * @param appUtil The appUtil to set.
	 */
	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	/**
	 * @return Returns the appUtil.
	 */
	public AppUtil getAppUtil() {
		return appUtil;
	}

	/**
	 * @return Returns the directVouDao.
	 */
	public DirectVouDAO getDirectVouDao() {
		return directVouDao;
	}

	/**
	 * @param directVouDao The directVouDao to set.
	 */
	public void setDirectVouDao(DirectVouDAO directVouDao) {
		this.directVouDao = directVouDao;
	}

	/**
	 * @return Returns the payVoucherBO.
	 */
	public PayVoucherBO getPayVoucherBO() {
		return payVoucherBO;
	}

	/**
	 * @param payVoucherBO The payVoucherBO to set.
	 */
	public void setPayVoucherBO(PayVoucherBO payVoucherBO) {
		this.payVoucherBO = payVoucherBO;
	}
	
	
	/**
	 * 增加直接支付凭证浏览的打印逻辑
	 * @param menuid
	 * @param querylist
	 * @param stepidList
	 * @param page
	 * @param sqlWhere
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findVouPrint(int menuid, List querylist, List stepidList, PaginationDTO page,String sqlWhere) throws AppException {
		return payVoucherBO.findVouByCaPrint(menuid, querylist, stepidList, page, sqlWhere);
	}
	
	
	/**
	 * 将条件中的max/min写法转换为<=、>=的sql条件
	 * @param str
	 * @return
	 */
	    public static String conversionMaxOrMinToSql(String str){
	        // Rewrites max and min markers into range tests. The text is split on "and"; in a
	        // piece containing max, the span from max to the first ")" loses "max" and has "="
	        // turned into "<=", and min likewise gives ">=". "(amt max= 500)" becomes "(amt <=
	        // 500)", "(amt min= 10)" becomes "(amt >= 10)". Text without either word is returned
	        // as is, and null gives null.
	        if(str==null){
	            return null;
	        }
	        String[] temp = str.split("and");
	        StringBuffer sb = new StringBuffer();
	        if(str.indexOf("max")==-1 && str.indexOf("min")==-1){
	            return str;
	        }else{
	            if(temp!=null){
	                for(int i=0;i<temp.length;i++){
	                    if(temp[i].indexOf("max")!=-1){
	                        sb.append(temp[i].replaceAll(temp[i].substring(temp[i].indexOf("max"), temp[i].indexOf(")")), 
	                                temp[i].substring(temp[i].indexOf("max"), temp[i].indexOf(")")).replaceAll("max", "").replaceAll("=", "<=")));
	                    }else if(temp[i].indexOf("min")!=-1){
	                        sb.append(temp[i].replaceAll(temp[i].substring(temp[i].indexOf("min"), temp[i].indexOf(")")), 
	                                temp[i].substring(temp[i].indexOf("min"), temp[i].indexOf(")")).replaceAll("min", "").replaceAll("=", ">=")));
	                    }else{
	                        sb.append(temp[i]);
	                    }
	                    if(i!=temp.length-1){
	                        sb.append(" and ");
	                    }
	                }
	            }
	        }
	        return sb.toString();
	    }
	
	/**
	 * 生成直接支付清算通知单并更新打印标志
	 * @param vouchTypeCode
	 * @param payVoucherList
	 * @return
	 * @throws AppException
	 */
    public List savePrintTag_new(String vouchTypeCode, List payVoucherList) throws AppException {
        // Turns each unprinted grouped voucher into a clearing notice, after sorting by mainid. A
        // voucher counts as unprinted only when it has a billcode and both printtime and
        // printclearid are empty. It then gets a number from getPrintId, used as both its billcode
        // and printclearid, acctdate as print and create time, and target table
        // t_payvchlearnotice; its detail rows get the same tag, time and number.
        VoucherTypeDTO vchtype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
        int vchTypeId = vchtype.getVchtypeid();
        if(null != payVoucherList){
            int	printedTag = dicService.getIDByCode("printtag", "1");
            SpComparator comparator = new SpComparator("mainid", 1);
            Collections.sort(payVoucherList, comparator);
            String printdate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
            String printid = "" ;
            List detailList = new ArrayList();
            
            if(payVoucherList.size()>0){
                List ClearNotice = new ArrayList();
                for (int i = 0; i < payVoucherList.size(); i++) {
                    PayVoucherDTO payVoucherDTO = (PayVoucherDTO)payVoucherList.get(i);
                    if(payVoucherDTO.getBillcode()!=null && !payVoucherDTO.getBillcode().equals("")){

                        if((payVoucherDTO.getPrinttime()==null|| payVoucherDTO.getPrinttime().equals("")) 
                                && (payVoucherDTO.getPrintclearid()==null|| payVoucherDTO.getPrintclearid().equals(""))){
                            // 都没有表示未打印
                            // 设定每个不同列表的打印编号
                            printid = getPrintId(vchTypeId, payVoucherDTO);
                            payVoucherDTO.setPrintcleartag(printedTag);
                            // 主表的单据编号被更新成生成的打印通知单
                            payVoucherDTO.setBillcode(printid);
                            payVoucherDTO.setPrinttime(printdate);
                            payVoucherDTO.setCreatetime(printdate);
                            payVoucherDTO.setCreater(SecureUtil.getAuthUser().getAccuserid());
                            // 生成的单据中具体信息
                            payVoucherDTO.setTableName("t_payvchlearnotice");
                            payVoucherDTO.setPrintclearid(printid);
                            for (int j = 0; j < payVoucherDTO.getDetails().size(); j++) {
                                PayVoucherDTO detaildto = (PayVoucherDTO)payVoucherDTO.getDetails().get(j);
                                detaildto.setPrintcleartag(printedTag);
                                detaildto.setPrinttime(printdate);
                                detaildto.setPrintclearid(printid);
                                detailList.add(detaildto);
                            }
                            ClearNotice.add(payVoucherDTO);
                            
                        }else{
                            // 有一个有值就认为是打印过的
                            payVoucherDTO.setTableName(PAY_VCH_TABLE);
                        }
                    }
                }
                // Details are updated first, then bank account rules run on the notices and they
                // are inserted. With no unprinted voucher nothing is written; the input list is
                // returned, changed in place.
                if(ClearNotice.size()>0){
                    directVouDao.updateVou_mainSub(detailList);
                    // 计算账号账户
                    ClearNotice = calBankAccRule(ClearNotice);
                    setBankAccInfo(ClearNotice);
                    directVouDao.insertClearNotice(ClearNotice);
                    
                }
            }
        }
        
        return payVoucherList;
    }
	
	/**
	 * 增加直接支付清算通知单的打印逻辑
	 * @param vouchTypeCode
	 * @param payVoucherList
	 * @return
	 * @throws AppException
	 */
	public List savePrintTag(String vouchTypeCode, List payVoucherList) throws AppException {
		// Writes clearing-notice numbers onto t_payvch rows instead of creating notices. After
		// sorting by mainid a new number is drawn whenever mainid changes, and the first row draws
		// one too. For mainids 4, 4, 7, all unprinted, row 0 draws P1, row 1 reuses P1 and row 2
		// draws P2. Only rows whose printtime and printclearid are both null are updated.
		VoucherTypeDTO vchtype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		int vchTypeId = vchtype.getVchtypeid();
		if(null != payVoucherList){
			int	printedTag = dicService.getIDByCode("printtag", "1");
			SpComparator comparator = new SpComparator("mainid", 1);
			Collections.sort(payVoucherList, comparator);
			String printdate = sysSetService.findSystemSetByCode("acctdate").getParamdata();
			String printid = "" ;
			if(payVoucherList.size()>0){
				PayVoucherDTO temppayVoucherDTO  = (PayVoucherDTO)payVoucherList.get(0);
				List updateList = new ArrayList();
				int mainid = ((PayVoucherDTO)payVoucherList.get(0)).getMainid();
				int flag = 0;
				for (int i = 0; i < payVoucherList.size(); i++) {
					PayVoucherDTO payVoucherDTO = (PayVoucherDTO)payVoucherList.get(i);
						
						if(payVoucherDTO.getPrinttime()==null && payVoucherDTO.getPrintclearid()==null){
							// 都没有表示未打印
							if(mainid!=payVoucherDTO.getMainid()){
								
								flag=0;
								// 设定每个不同列表的打印编号
								printid = getPrintId(vchTypeId, payVoucherDTO);
								payVoucherDTO.setPrintcleartag(printedTag);
								payVoucherDTO.setTableName(PAY_VCH_TABLE);
								payVoucherDTO.setPrintclearid(printid);
								payVoucherDTO.setPrinttime(printdate);
								mainid = payVoucherDTO.getMainid();
							}else{
								if(flag==0 && i==0){
									// 第一笔如果也没有值也要生成
									printid = getPrintId(vchTypeId, temppayVoucherDTO);
									
								}
								// 更新支付凭证的打印编号
								payVoucherDTO.setPrintcleartag(printedTag);
								payVoucherDTO.setPrinttime(printdate);
								payVoucherDTO.setTableName(PAY_VCH_TABLE);
								payVoucherDTO.setPrintclearid(printid);
								flag++;
							}
							updateList.add(payVoucherDTO);
						}else{
							// 有一个有值就认为是打印过的
							payVoucherDTO.setTableName(PAY_VCH_TABLE);
						}
				}
				// An update failure is rethrown as a new AppException carrying the original
				// exception's text.
				try {
					if(updateList.size()>0){
						payVoucherBO.getPayVoucherDAO().updateVou(updateList);
					}
				} catch (AppException e) {
					throw new AppException("0", e.toString());
				}
			}
		}
		return payVoucherList;
	}
	
    /**
	 * 点击汇总按照查询条件取得同一个单位或收款方的单据
	 * @param menuId
	 * @param page
	 * @param sqlWhere
	 * @param vchTypeId
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findDirectPrint(int menuId, PaginationDTO page, String sqlWhere, int vchTypeId) throws AppException {
		// Condition order: the caller's filter, then the data-right filter (joined with " and"
		// only when the first is present), then the 1075 pay-type list and agentbank > 0, each
		// starting with " and". Rows come from t_payvch with the columns from getSumColumn,
		// ordered by billcode.
		StringBuffer sf = new StringBuffer();
		//构建数据权限控制条件
		String query = appUtil.createDataRightHQLWhere(menuId, PAY_VCH_TABLE);
		String payTypeWH = new StringBuffer().append(" paytype in (").append(ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")).append(")")
		.toString();				// 数据状态为 直接支付凭证
		
		// 是具有开户行信息的支付凭证
		String bankWH = " and (agentbank > 0) "; 
		
		// 首先用需要打印的列表中的查询条件
		if(sqlWhere!=null && !"".equals(sqlWhere)) {
			sf.append(sqlWhere);
		}
		
		// 在给数据权限的查询条件
		if(query!=null && !"".equals(query)) {
			if(sf.length()>0){
                sf.append(" and ").append(query);
            }else{
                sf.append(query);
            }
		}
		// 增加支付凭证状态的判断
		sf.append(new StringBuffer().append(" and (").append(payTypeWH).append(")").toString());
		
		// 增加开户行的判断
        sf.append(bankWH);

        System.out.println("可以合并的sql:"+sf.toString());
		
        // 最终使用的SQL
        String columnList = getSumColumn("t_printinfo", vchTypeId);
        page = directVouDao.findPageBySql(columnList, null, sf.toString(), page, PAY_VCH_TABLE, " billcode ", PayVoucherDTO.class);
        return page;
	}
	
	public PaginationDTO findSumDirectPrint(int menuId, PaginationDTO page, String sqlWhere) throws AppException {
		// Joins the caller's filter and the data-right filter like findDirectPrint, without
		// pay-type or bank tests, and reads the summary headers from t_printinfo.
		StringBuffer sf = new StringBuffer();
		//构建数据权限控制条件
		String query = appUtil.createDataRightHQLWhere(menuId, PAY_VCH_TABLE);
		
		// 首先用需要打印的列表中的查询条件
		if(sqlWhere!=null && !"".equals(sqlWhere)) {
			sf.append(sqlWhere);
		}
		
		// 2、在给数据权限的查询条件
		if(query!=null && !"".equals(query)) {
			if(sf.length()>0){
                sf.append(" and ").append(query);
            }else{
                sf.append(query);
            }
		}
		return directVouDao.findVouSumMainPageNew("t_printinfo", sf.toString(), page);
	}

    /**
     * Passes the summary number straight to directVouDao.toprint.
     */
    public void cancelPrint(String unitcode) {
        directVouDao.toprint(unitcode);
    }
	
	/**
	 * 得到需要查询的列的sql
	 * @param tablename table
	 * @param vchTypeId tablename
	 * @return string数组
	 */
	private String getSumColumn(String tablename, int vchTypeId) {
	
		// Collects, upper-cased and without duplicates, the rule columns of the t_printinfo
		// voucher type plus the DetailList UI columns: rules [billcode, amt] and detail columns
		// "AMT,agency" give BILLCODE, AMT and AGENCY. A HashMap holds them, so their order is not
		// fixed; the final comma is cut off.
		List columnList = getRuByVchtypeId(tablename, vchTypeId, vchTypeId);
		HashMap map = new HashMap();
		for (int i = 0; i < columnList.size(); i++) {
			String str = ((HashMap)columnList.get(i)).get("columncode").toString();
			map.put(str.toUpperCase(), "");
		}
		
		// 关联明细需要显示的列
		String detailColumns = AppUtil.getUIListColumns("DetailList");
		String[] detailColumnArr = detailColumns.split(",");
		for(int i=0; i<detailColumnArr.length; i++){
		    if(!map.containsKey(detailColumnArr[i].toUpperCase())){
		        map.put(detailColumnArr[i].toUpperCase(), "");
		    }
		}
		
        StringBuffer strBuff = new StringBuffer("");
        Iterator it = map.keySet().iterator();
        while(it.hasNext()) {
	    	String key = it.next().toString();
	        strBuff.append(key).append(",");
	    }
	    return strBuff.toString().substring(0, strBuff.toString().length()-1);
	}
	
	/**
	 * 点击汇总按照查询条件取得同一个单位或收款方的单据
	 * @param menuId
	 * @param page
	 * @param sqlWhere
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findMainPrint(int menuId, PaginationDTO page, String sqlWhere) throws AppException {
		// Builds summary vouchers of type "3098" from all matching vouchers (page2 has allflag 1):
		// groups them with unitVouchers, assigns or reuses a summary number per group, records
		// print information, sorts the groups and pages them by hand into the caller's page.
		VoucherTypeDTO vDTO = voucherTypeBo.findVchTypeByVchCode("3098");
		int voucherTypeid = vDTO.getVchtypeid();
		PaginationDTO page2 = new PaginationDTO();
		page2.setAllflag(1);
		page2 = findDirectPrint(menuId, page2, sqlWhere, voucherTypeid);
		List datas = page2.getResult();
		List uniteResult = paService.unitVouchers(datas,voucherTypeid, voucherTypeid, PayVoucherDTO.class);
		List uniteVouList = (List) uniteResult.get(0);
		List detailList = (List) uniteResult.get(1);
		
		for (int i = 0; i < uniteVouList.size(); i++) {
			PayVoucherDTO voucher = (PayVoucherDTO)uniteVouList.get(i);
			voucher.setVchtypeid(voucherTypeid);
			List details = (List) detailList.get(i);
			// Each group's detail rows are sorted by billid with flag 2 before they are attached.
			SpComparator comparator = new SpComparator("billid", 2);
			Collections.sort(details, comparator);
			voucher.setDetails(details);
		}
		
		// 首先按照开户行进行排序 
        SpComparator agentbankSort = new SpComparator("agentbank", 2);
        // Groups with the same agentbank become adjacent while numbers are assigned; the final
        // order is set again after the loop.
        Collections.sort(uniteVouList, agentbankSort);
		for(int i=0; i<uniteVouList.size(); i++){
			String unitcode = "";
			//上一步已经按照开户行进行排序，所以无需再关心开户行为什么相同
			
			PayVoucherDTO voucher = (PayVoucherDTO)uniteVouList.get(i);
			List details = voucher.getDetails();

			boolean ishaveunitcode = false;
			if(details!=null && details.size()>0){
				PayVoucherDTO aDTO = null;
				StringBuffer sb = new StringBuffer("");
				String	billcodes = "";
				boolean isUniteText15 = false;
				boolean isNewUnitCode = false;
				// Scans the group's details: isUniteText15 is set when any detail already has a
				// summary number in inditext15, and isNewUnitCode when any lacks one; a mixed
				// group sets both.
				for (int j = 0; j < details.size(); j++) {
					aDTO = (PayVoucherDTO)details.get(j);
					sb.append(aDTO.getBillid()).append(",");
					if(!isUniteText15 && aDTO.getInditext15()!=null && !aDTO.getInditext15().equals("")){
						isUniteText15 = true;
					}
					if(!isNewUnitCode && (aDTO.getInditext15()==null || aDTO.getInditext15().equals(""))){
						isNewUnitCode = true;
					}
				}
				billcodes = sb.toString();
				/**
				 * 因为前台显示时，都是同一个项目的合计和单位各种合计，要求都是一致的； 这里是获取单据的第一条子表，所以只要保证同一个单位下的单据的第一条子表
				 * 也是相同单位和相同项目，符合前台显示需要，所以不再判断子表的收款对象和明细项目
				 */
				boolean ishaveBillcode = false;
				// A header with its own inditext15 reuses it. Otherwise a detail that already
				// carries a number is allowed only when pay_3098_incrementalmerge is "1", else
				// AppException. If any detail lacks a number, a new serial is drawn for the group;
				// if all have one, the first detail's number is reused. A reused number skips the
				// write-back and doPrintInfo.
				if(voucher.getInditext15()!=null &&!voucher.getInditext15().equals("")){
					unitcode = voucher.getInditext15();
					ishaveBillcode = true;
					ishaveunitcode = true;
				}else{
					boolean isIndiText15 = false;
					SystemSetDTO systemSetDTO = null;
					try {
						systemSetDTO = sysSetService.findSystemSetByCode("pay_3098_incrementalmerge");
					} catch (Exception e) {
						log.info("没有配置系统参数pay_3098_incrementalmerge，请联系管理员!");
					}
					if(systemSetDTO!=null){
						if(systemSetDTO.getParamdata().equals("1")){
							isIndiText15 = true;
						}
					}
					if(isUniteText15 && !isIndiText15){
						throw new AppException("0", "直接支付汇总凭证合并规则没有勾选inditext15字段,请联系管理员!");
					}
					if(isNewUnitCode){
						//不是汇总后 重新生成汇总号
						unitcode = paService.getVchSerialRuleID(voucher);		
					}else{
						// 不是所有的单据都为空，说明已经生成 调用通用获取打印号的更新
						unitcode = ((PayVoucherDTO)details.get(0)).getInditext15();
						ishaveBillcode = true;
						ishaveunitcode = true;
					}
				}
				voucher.setText1(unitcode);
				
				// 新生成的汇总号要更新到支付凭证
				if(!ishaveBillcode){
                    // A new number is written into t_payvch and t_payvchlog for the billids in
                    // billcodes, which still ends with a comma, for example "5,8,".
                    directVouDao.mergePrintInfo(unitcode, PAY_VCH_TABLE, billcodes);
                    directVouDao.mergePrintInfo(unitcode, "t_payvchlog", billcodes);
				}
				// 目前没有签收故按照子对象的
				voucher.setDigest(((PayVoucherDTO)details.get(0)).getDigest());
				// The header takes its digest and wfstatus from the first detail and shows the
				// summary number in inditext15; an empty createtime becomes
				// DataHelp.getCurrentDate().
				voucher.setWfstatus(((PayVoucherDTO)details.get(0)).getWfstatus());
				
				// 为了保证直接支付通知单上面显示汇总单号码
                voucher.setInditext15(unitcode);
				if(voucher.getCreatetime() == null || "".equals(voucher.getCreatetime())){
					voucher.setCreatetime(DataHelp.getCurrentDate());
				}
			}
			// 已经生成汇总单的单据不再生成打印信息
			if(!ishaveunitcode){
				directVouDao.doPrintInfo(unitcode, voucher);
			}
		}
		
		SpComparator comparator = new SpComparator("agentbank", 2);
		// 其次按照资金性质进行排序
        SpComparator fundtypeSort = new SpComparator("fundtype", 2);
        // Sorted by fundtype, then by agentbank; the sorts are stable, so agentbank is the main
        // key and fundtype orders groups within one bank.
        Collections.sort(uniteVouList, fundtypeSort);
		Collections.sort(uniteVouList, comparator);
        List returnList = new ArrayList();
        // allflag 1 returns every group. Otherwise the groups are paged by hand: with 25 groups
        // and 10 rows, pageNum is 2, and 2*10 < 25 raises it to 3; page 3 starts at index 20 and
        // stops at 24 because 20+10 exceeds 25. A currpage of 0 or less returns all groups.
        if(page.getAllflag() == 1){
            returnList = uniteVouList;
        }else if(uniteResult != null && uniteResult.size()==2) {
		    // 手动分页
            int voucherNum = uniteVouList.size();
            page.setTotalrows(voucherNum);
	    	// 多少凭证一页
	    	int rowNum = page.getRows();
	    	// 总页数
	    	int pageNum = voucherNum / rowNum;
	    	// 总页数 如果 pageNum*rowNum < voucherNum的话 还有一页
	    	if(pageNum*rowNum < voucherNum){
	    		pageNum = pageNum + 1;
	    	}
	    	page.setTotalpages(pageNum);
	    	// 取得当前第几页
	    	int currpageNum = page.getCurrpage();
	    	if(currpageNum > 0){
	    		// 截取的起始同一凭证号数
	    		int currrowNum = (currpageNum - 1) * rowNum;
	    		// 截取的终止同一凭证号
	    		if(currrowNum + rowNum <= voucherNum){
	    			for(int i=currrowNum; i<currrowNum+rowNum; i++){
	                    returnList.add(uniteVouList.get(i));
	                }
	    		}else{
	    			for(int i=currrowNum; i<voucherNum; i++){
                        returnList.add(uniteVouList.get(i));
                    }
	    		}
	    	}else{
                returnList = uniteVouList;
	    	}
	    }
		page.setResult(returnList);
	 	return page;
	}
	
	/**
	 * 点击汇总按照查询条件取得同一个单位或收款方的单据
	 * @param menuId
	 * @param page
	 * @param sqlWhere
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findMainSend(int menuId, PaginationDTO page, String sqlWhere) throws AppException {
		VoucherTypeDTO vDTO = voucherTypeBo.findVchTypeByVchCode("3098");
		int voucherTypeid = vDTO.getVchtypeid();
		// Unlike findMainPrint, this queries with the caller's page, so only that page's rows are
		// grouped, and it assigns no numbers and writes nothing.
		page = findDirectPrint(menuId, page, sqlWhere, voucherTypeid);
		List datas = page.getResult();
		List uniteResult = paService.unitVouchers(datas,voucherTypeid, voucherTypeid, PayVoucherDTO.class);
		List uniteVouList = (List) uniteResult.get(0);
		List detailList = (List) uniteResult.get(1);
		
		for (int i = 0; i < uniteVouList.size(); i++) {
			PayVoucherDTO voucher = (PayVoucherDTO)uniteVouList.get(i);
			voucher.setVchtypeid(voucherTypeid);
			List details = (List) detailList.get(i);
			
			SpComparator comparator = new SpComparator("billid", 2);
			Collections.sort(details, comparator);
			
			voucher.setDetails(details);
		}
		
		page.setResult(uniteVouList);
	 	return page;
	}
	
	
    /**
     * Draws a serial number for vchtypeid by swapping it into temDTO, calling getVchSerialRuleID
     * and restoring the DTO's own type: a voucher of type 12 asked for a type 30 number is set to
     * 30, numbered, then set back to 12.
     */
    protected String getPrintId(int vchtypeid, PayVoucherDTO temDTO) throws AppException {
     // 通用获取打印通知号
    	// getVchSerialRuleID根据传入对象的vchtypeid获得编号，所以临时替换vchtypeid
        int vchtypecodeid = temDTO.getVchtypeid();
    	temDTO.setVchtypeid(vchtypeid);
        String printclearid = paService.getVchSerialRuleID(temDTO);
        temDTO.setVchtypeid(vchtypecodeid);
        return printclearid;
    }



	public CommonBo getCommonBo() {
		return commonBo;
	}

	public void setCommonBo(CommonBo commonBo) {
		this.commonBo = commonBo;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public IAcctSeqTPLBPO getAcctSeqTPLBPO() {
		return acctSeqTPLBPO;
	}

	public void setAcctSeqTPLBPO(IAcctSeqTPLBPO acctSeqTPLBPO) {
		this.acctSeqTPLBPO = acctSeqTPLBPO;
	}
	
	/**
	 * Loads vouchers from the comma-separated billid string through payVoucherBO; the
	 * single-voucher actions such as sendVou, abolishVou and doAuditVou get their vouchers here.
	 */
	public List findPayVouByIds(String billids,String lastupdatetimes) throws AppException{
		return payVoucherBO.findPayVchListByIds(billids);
	}
	
    /**
     * 查询尚未生成支付凭证的申请单，并按申请单类型合并
     * @param menuId
     * @param sql
     * @param page
     * @return
     * @throws AppException
     */
    public PaginationDTO findAppForAH(int menuId,String sql,PaginationDTO page) throws AppException{
        // Paging applies to the ungrouped apply rows. The page's applies are then grouped with
        // unitVouchers, using the type of apply code PAHAPPCODE as both source and target, and
        // each merged apply receives its detail list.
        String query = appUtil.createDataRightHQLWhere(menuId, PAY_APP_TABLE);
        if(sql!=null && !"".equals(sql)) {
            query =  query + " and " + sql;
        }
        //只查询尚未生成支付凭证的申请单
        query =  query + " and (payvchid = 0 or payvchid is null)  "  +" and toctrlid > 0 " + "and paytype in (" + ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")+")";
        page = directVouDao.findVouPage(PAY_APP_TABLE, query, PayApplyDTO.class, page);
        
        List appList = page.getResult();
        VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(PAHAPPCODE);
        int appVchtypeId = vouchertype.getVchtypeid();
        //unitVoucher
        List uniteResult = paService.unitVouchers(appList, appVchtypeId, appVchtypeId, PayApplyDTO.class);
        List uniteVouList = (List) uniteResult.get(0);
        List detailList = (List) uniteResult.get(1);

        List returnList = new ArrayList();
        for (int i = 0; i < uniteVouList.size(); i++) {
            PayApplyDTO voucher = (PayApplyDTO)uniteVouList.get(i);
            List details = (List) detailList.get(i);
            voucher.setDetails(details);
            returnList.add(voucher);
        }
        page.setResult(returnList);
        return page;
    }
    
    /**
     * 查询尚未生成支付凭证的申请单，并按申请单类型合并
     * @param menuId
     * @param sql
     * @param page
     * @return
     * @throws AppException
     */
    public PaginationDTO findAppForAHNew(int menuId,String sql,PaginationDTO page) throws AppException{
        String query = appUtil.createDataRightHQLWhere(menuId, PAY_APP_TABLE);
        if(sql!=null && !"".equals(sql)) {
            query =  query + " and " + sql;
        }
        //只查询尚未生成支付凭证的申请单
        query =  query + " and (payvchid = 0 or payvchid is null)  "  +" and toctrlid > 0 " + "and paytype in (" + ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")+")";
        AppUtil.getUIMainListColumns();
        VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(PAHAPPCODE);
        int appVchtypeId = vouchertype.getVchtypeid();
        // Same filter as findAppForAH, but grouping and paging are done together by
        // unitVouchers_new, keyed on billid.
        page = unitVouchers_new(PAY_APP_TABLE, "billid", query, appVchtypeId, appVchtypeId, PayApplyDTO.class, page);
        return page;
    }

    /**
     * 查询尚未生成单据的支付申请单
     * 与findAppForAH()的区别是不做合并
     * @param menuId
     * @param sql
     * @param page
     * @return
     * @throws AppException
     */
    public PaginationDTO findAppForAHWPay(int menuId,String sql,PaginationDTO page) throws AppException{
        String query = appUtil.createDataRightHQLWhere(menuId, PAY_APP_TABLE);
        if(sql!=null && !"".equals(sql)) {
            query =  query + " and " + sql;
        }
        //只查询尚未生成支付凭证的申请单
        query =  query + " and (payvchid = 0 or payvchid is null)  "  +" and toctrlid > 0 " + "and paytype in (" + ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")+")";
        page = directVouDao.findVouPage(PAY_APP_TABLE, query, PayApplyDTO.class, page);
        return page;
    }

    /**
     * 查询尚未生成单据的支付申请单
     * 与findAppForAH()的区别是不做合并
     * @param menuId
     * @param sql
     * @param page
     * @return
     * @throws AppException
     */
    public PaginationDTO findAppForAHWPayNew(int menuId,String sql,PaginationDTO page) throws AppException{
        String query = appUtil.createDataRightHQLWhere(menuId, PAY_APP_TABLE);
        if(sql!=null && !"".equals(sql)) {
            query =  query + " and " + sql;
        }
        //只查询尚未生成支付凭证的申请单
        query =  query + " and (payvchid = 0 or payvchid is null)  "  +" and toctrlid > 0 " + "and paytype in (" + ServiceFactory.getUIConfigCacheDAO().getChildItemIdByParentidForPaytype("1075")+")";
        String selectColumn = AppUtil.getUIMainListColumns();
        page = directVouDao.findPageBySql(selectColumn,null, query, page, PAY_APP_TABLE, " billcode ", PayApplyDTO.class);
        return page;
    }
    
    
    /**
     * 将凭证的明细展开为支付申请单列表
     * @param fromDatas
     * @return applist
     */
    public List buildPayappDatas(List fromDatas){
        // Flattens vouchers into their detail applies in voucher order: vouchers with 2 and 3
        // details give 5 applies. Each voucher needs a non-null details list.
        List resultList = new ArrayList();
        for(int i=0; i<fromDatas.size(); i++){
            PayVoucherDTO voucherDTO = (PayVoucherDTO)fromDatas.get(i);
            List details = voucherDTO.getDetails();
            for(int j=0; j<details.size(); j++){
                PayApplyDTO appDto = (PayApplyDTO)details.get(j);
                resultList.add(appDto);
            }
        }
        return resultList;
    }
    
    /**
     * 签名DAO
     * @return
     */
    public AuditSignatureDAO getSignatureDAO() {
        return signatureDAO;
    }


    /**
     * 签名DAO
     * @param signatureDAO
     */
    public void setSignatureDAO(AuditSignatureDAO signatureDAO) {
        this.signatureDAO = signatureDAO;
    }

    /**
     * 直接支付查询用，仅仅查询相关字段---节点一样（已审核通过）
     * @param query
     * @param page
     * @return
     */
    public PaginationDTO queryPayBankForDircetVou(String query, PaginationDTO page){
        page = directVouDao.queryPayBankForDircetVou(query, page);
        return page;
    }

    /**
     * 用传入的数据的银行账户信息覆盖新查询出的申请单
     * @param oldList  转换后的list  
     * @param newList  新取的list
     * @return
     * @throws AppException 
     */
    public List convertParam(List oldList, List newList) throws AppException{
        // Both lists must have the same size, otherwise AppException reports that the bills may
        // have been changed. For each old apply, the fresh apply with the same billid takes the
        // old payment account, clearing bank and account, element07 and agentbank values; the
        // result follows oldList order and holds only matched ids.
        if(oldList.size() != newList.size()){
            throw new AppException("0","您的单据有可能已被操作，请查询后再试！");
        }
        
        List rtnList = new ArrayList();
        for(int i=0; i<oldList.size(); i++){
            PayApplyDTO old = (PayApplyDTO)oldList.get(i);
            for(int j=0; j<newList.size(); j++){
                PayApplyDTO news = (PayApplyDTO)newList.get(j);
                if(old.getBillid() == news.getBillid()){
                    news.setPaymentbankaccount(old.getPaymentbankaccount());
                    news.setPaymentbankacctcode(old.getPaymentbankacctcode());
                    news.setPaymentbankacctname(old.getPaymentbankacctname());
                    news.setPaymentbankname(old.getPaymentbankname());
                    news.setClearbank(old.getClearbank());
                    news.setClearbankaccount(old.getClearbankaccount());
                    news.setClearbankacctname(old.getClearbankacctname());
                    news.setClearbankacctcode(old.getClearbankacctcode());
                    news.setClearbankname(old.getClearbankname());
                    news.setElement07(old.getElement07());
                    news.setAgentbank(old.getAgentbank());
                    rtnList.add(news);
                }
            }
        }

        return rtnList;
    }
    
    /**
     * 生成直接支付凭证
     */
    public HashMap doSaveVouForAHWPay(OperatTypeDTO operateType,int voucherType, int accuserId,List datas) throws AppException {
        
        // Re-reads the caller's applies from the database by billid so that generation works on
        // current data, keeping only the bank choices the user edited (see convertParam).
        if(datas!=null && datas.size()>0){
            // 按传入的申请单billid重新查询申请单
            String condition = "";
            if(datas!=null && datas.size()>0){
                for(int i=0; i<datas.size(); i++){
                    condition += ((PayApplyDTO)datas.get(i)).getBillid();
                    if(i < datas.size()-1){
                        condition += ",";
                    }
                }
            }
            condition = CommonTools.buildDataForIN(condition, "billid");
            PaginationDTO page = new PaginationDTO();
            page.setAllflag(1);
            directVouDao.findPayapp(condition, page);
            List newdatas = page.getResult();
            // 需要根据传递过来的数据在数据库查询，确保有数据修正的数据得到反馈
            datas = convertParam(datas, newdatas);
            
            //将修改的字段更新到单据和科目分录
            payApplyDAO.modifyVou(datas);
            //更新科目财务分录
            for(int i=0; i<datas.size(); i++){
                // modifyVou has stored the edited fields. Then, per apply, a t_glrecord row with
                // dc=1 whose ctrlid appears among this bill's dc=-1 rows in t_glrecordbdg means a
                // voucher was already generated, and AppException stops the run.
                PayApplyDTO applyDTO = (PayApplyDTO)datas.get(i);
                //防止并发现象发生，在更新前判断是否生成科目分录，如果有报错退出
                List list1=payApplyDAO.findAllVou("t_glrecord", 
                        new StringBuffer().append(" ctrlid in ( select ctrlid from t_glrecordbdg t where t.vchtypeid=").append(applyDTO.getVchtypeid())
                        .append(" and t.billid=").append(applyDTO.getBillid())
                        .append(" and dc=-1) and dc=1").toString());
                if(list1.size()>0){
                    throw new AppException("0","您选择的单据已生成凭证，请刷新页面后再试！");
                }
                // The five bank fields are written as text into the bill's dc=-1 rows of
                // t_glrecord and t_glrecordbdg and into the t_glbdgctrl row of its toctrlid. This
                // must run before the control-link move below, which zeroes toctrlid.
                HashMap hm=new HashMap();
                hm.put("paymentbankaccount", new StringBuffer().append(applyDTO.getPaymentbankaccount()).append("").toString());
                hm.put("clearbankaccount", new StringBuffer().append(applyDTO.getClearbankaccount()).append("").toString());
                hm.put("clearbank", new StringBuffer().append(applyDTO.getClearbank()).append("").toString());
                hm.put("agentbank", new StringBuffer().append(applyDTO.getAgentbank()).append("").toString());
                hm.put("element07", new StringBuffer().append(applyDTO.getElement07()).append("").toString());
                String [] columns=new String[]{"paymentbankaccount","clearbankaccount","clearbank","agentbank","element07"};
                payApplyDAO.updateData(columns,hm, 
                        new StringBuffer().append("  vchtypeid=").append(applyDTO.getVchtypeid())
                        .append(" and  dc = -1 and billid =").append(applyDTO.getBillid()).toString() ,"t_glrecord");
                payApplyDAO.updateData(columns, hm,
                        new StringBuffer().append("  vchtypeid=").append(applyDTO.getVchtypeid())
                        .append(" and  dc = -1 and billid =").append(applyDTO.getBillid()).toString(), "t_glrecordbdg");
                payApplyDAO.updateData(columns, hm,
                        new StringBuffer().append(" ctrlid =")
                        .append(applyDTO.getToctrlid()).toString(), "t_glbdgctrl");
            }
            /*
             *  查询当前的凭证生成规则，判断是否生成分录，将传递的数据重新作账户分类
             */
            int bctypeid = voucherTypeBo.findVchTypeByID(voucherType+"").getBctype().getBctypeid();
            if(acctSeqTPLBPO.findAcctSeqTPLs(bctypeid)!=null && !acctSeqTPLBPO.findAcctSeqTPLs(bctypeid).isEmpty()){
                //有分录规则要改变数据
                for(int i=0;i<datas.size();i++){
                    ((PayApplyDTO)datas.get(i)).setFromctrlid(((PayApplyDTO)datas.get(i)).getToctrlid());
                    ((PayApplyDTO)datas.get(i)).setFromctrltype(1);
                    ((PayApplyDTO)datas.get(i)).setToctrlid(0);
                    ((PayApplyDTO)datas.get(i)).setToctrltype(0);
                }
            }
            
            //备份当单据生成支付凭证后申请单对应信息
            for(int i=0; i<datas.size(); i++){
                PayApplyDTO applyDTO = (PayApplyDTO)datas.get(i);
                applyDTO.setText11(applyDTO.getGatheringbankacctcode());
                applyDTO.setText12(applyDTO.getGatheringbankacctname());
                applyDTO.setText13(applyDTO.getGatheringbankname());
            }
            
            /*转换对应的凭证数据*/
            List uniteResult = paService.unitVouchers(datas,((PayApplyDTO)datas.get(0)).getVchtypeid(), voucherType, PayVoucherDTO.class);
            List uniteVouList = (List)uniteResult.get(0);
            List detailList = (List)uniteResult.get(1);
            SystemSetDTO systemSetDTO = null;
            try {
                systemSetDTO = sysSetService.findSystemSetByCode("salaryFalg_control");
            } catch (Exception e) {
                log.info("崂山工发放中 单位code和收款账号没有对应 salaryFalg_control");
            }
            for(int i=0; i<uniteVouList.size(); i++){
                PayVoucherDTO voucher = (PayVoucherDTO)uniteVouList.get(i);
                if(systemSetDTO != null){
                    if(systemSetDTO.getParamdata().equals("1")){
                        // 参数为1时判断是否为工资发放
                        setSalaryForLaoshan(voucher);
                    }
                }
                voucher.setVchtypeid(voucherType);
                List details = (List)detailList.get(i);
                
                // 例外数据页面插入单据及分录时重行号手动调整 行号定义在detail的inditext1中
                PayApplyDTO voucherSub = (PayApplyDTO)details.get(0);
                voucher.setInditext1(voucherSub.getInditext1());
                voucher.setDetails(details);
                // 当detail中只有一条数据时 将申请单摘要对应到凭证摘要中
                if(details!=null&&details.size()==1){
                    voucher.setDigest(((PayApplyDTO)details.get(0)).getDigest());
                }
                voucher.setText11(((PayApplyDTO)details.get(0)).getGatheringbankacctcode());
                voucher.setText12(((PayApplyDTO)details.get(0)).getGatheringbankacctname());
                voucher.setText13(((PayApplyDTO)details.get(0)).getGatheringbankname());
                //备份当单据生成支付凭证后申请单对应信息
                voucher.setAppid(((PayApplyDTO)details.get(0)).getAppid());
                voucher.setAppdate(((PayApplyDTO)details.get(0)).getAppdate());
            }
            sortForSave(uniteVouList);
            return wfService.doAction2(operateType.getOperattype(),operateType.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), uniteVouList);
        }
        return null;
    }


    public PayApplyDAO getPayApplyDAO() {
        return payApplyDAO;
    }


    public void setPayApplyDAO(PayApplyDAO payApplyDAO) {
        this.payApplyDAO = payApplyDAO;
    }


    public HashMap backBillVou(String billids,Map m) throws AppException {
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
       operateTypeDTO.setCancel(false);

       List vouList = findPayVouByIds(billids,"");
       // Like sendVou, a disabled functional subject returns the error map with no workflow
       // action; otherwise operation 56 runs with opinions from m.
       List list = checkFunc(vouList);
       if (list.size() > 0) {
           return getErrorMap(list);
       }

        for(int i=0;i<vouList.size();i++){
            int billid = ((PayVoucherDTO)vouList.get(i)).getBillid();
            String auditOpinion = ((PayVoucherDTO)m.get(billid+"")).getAuditOpinion();
            ((PayVoucherDTO)vouList.get(i)).setAuditOpinion(auditOpinion);
        }
        
        return wfService.doAction2(
              56,operateTypeDTO.isCancel(),
              SecureUtil.getAuthUser().getAccuserid(), vouList);
    }


    /**
    * 更新打印标志（用于批量打印功能）
     * @throws Exception 
    */public PaginationDTO modifyPrintStatus(String[] billids,String Column,String elementCode,String inditext2,Map map, PaginationDTO page) throws AppException, Exception
     {
        // Each entry of billids is a comma list checked by toIdList, and the parts are joined with
        // commas: ["1,2", "3"] gives "1,2,3". The column named by Column is set to the dictionary
        // id of code "1" of elementCode, and the vouchers are re-read into page.
        StringBuffer sqlWhere = new StringBuffer();
        for (int i = 0; i < billids.length; i++) {
            if(i < billids.length-1){
                sqlWhere.append(toIdList(billids[i])).append(",");
            }else{
                sqlWhere.append(toIdList(billids[i]));
            }
        }

        int PrintedTag = dicService.getIDByCode(elementCode, "1");
        
        //更新打印标志
        directVouDao.modifyPrintStatus(sqlWhere.toString(), PrintedTag,Column);
        
        
        page = directVouDao.findVouPage(PAY_VCH_TABLE, DirectVouDAO.buildDataForIN(sqlWhere.toString(), "billid"), PayVoucherDTO.class, page);
            
        String tmpinditext2 = "";
        //保存签名
        if(inditext2 != null && !inditext2.equals("")){
             // With a JSON inditext2, each re-read voucher stores one selection signature per
             // array entry: name and Sels from the entry, selsign from map under the voucher's
             // billid text (which must be present), and the billcode, createtime, account and
             // amount text as signed data.
             List list = page.getResult();
             
             for(int i=0;i<list.size();i++){
                 PayVoucherDTO payVoucherDTO = (PayVoucherDTO)list.get(i);
                 List listkey = IfmisJsonUtils.JsonToMap(inditext2);
                 tmpinditext2 = map.get(payVoucherDTO.getBillid()+"").toString();
                 
                 for(int j=0;j<listkey.size();j++){
                    HashMap m = (HashMap)listkey.get(j);
                         
                    String name = m.get("name")+"";
                    String sel = m.get("Sels")+"";
                    String selsign = tmpinditext2+"";

                    String orgseldata = new StringBuffer().append(payVoucherDTO.getBillcode())
                     .append(",").append(payVoucherDTO.getCreatetime())
                     .append(",").append(payVoucherDTO.getGatheringbankacctcode())
                     .append(",").append(payVoucherDTO.getAmt().setScale(2)).toString();
                    
                    signatureDAO.insertSel(false,payVoucherDTO.getVchtypeid(),payVoucherDTO.getBillstatus(),payVoucherDTO.getBillid(),sel,name,selsign,orgseldata);
                    
                 }
             }
          }
         return page;
    }


    public HashMap doSaveMergerVou(OperatTypeDTO operateType,int voucherType, int accuserId,String query,String conditions) throws AppException {
        List datas = new ArrayList();
        StringBuffer sBuffer = new StringBuffer();
        // Selects grouped apply rows with "and <billid IN>" plus "group by <conditions>" when
        // grouping columns are given. Each grouped row becomes one voucher header converted by
        // BeanUtilsBean; its detail applies are fetched with the same billid filter plus one
        // equality per grouping column from getConditionsByData.
        String sql = CommonTools.buildDataForIN(query,"billid");
        if(sql!=null && !sql.equals("")){
            sBuffer.append("and ");
        }
        sBuffer.append(sql);
        //按自定义汇总条件分组查询
        if(conditions!=null&&!conditions.equals("")){
            sBuffer.append("  group by ");
            sBuffer.append(conditions);
        }
        List mainList = directVouDao.findPayAppBySql(sBuffer.toString(),conditions);
        if(mainList!=null&&mainList.size()>0){
            int bctypeid = voucherTypeBo.findVchTypeByID(voucherType+"").getBctype().getBctypeid();
            boolean isdata = false;
            //判断是否有分录
            if(acctSeqTPLBPO.findAcctSeqTPLs(bctypeid)==null||acctSeqTPLBPO.findAcctSeqTPLs(bctypeid).isEmpty())
                isdata = false;
            else
                isdata = true;
            //汇总查询的各列为字符串，按属性类型转换后赋值
            BeanUtilsBean beanUtils=new BeanUtilsBean();
            
            //循环把数据转换为需要的格式
            for(int i=0;i<mainList.size();i++){
                HashMap hm = (HashMap)mainList.get(i);
                StringBuffer detailBuffer = new StringBuffer();
                List detailApp = new ArrayList();
                detailBuffer.append(" and ");
                detailBuffer.append(sql);
                String detailSql = getConditionsByData(conditions,hm);
                detailBuffer.append(detailSql);
                PayVoucherDTO applyDTO = new PayVoucherDTO();
                try {
                    beanUtils.copyProperties(applyDTO, hm);
                    
                    // With account templates the header's to side is cleared and fromctrltype set
                    // to 1; detail applies get the control-link move whether or not templates
                    // exist.
                    if(isdata){
                        //有分录规则要改变数据
                            applyDTO.setFromctrltype(1);
                            applyDTO.setToctrlid(0);
                            applyDTO.setToctrltype(0);
                    }
                    applyDTO.setText11(applyDTO.getGatheringbankacctcode());
                    applyDTO.setText12(applyDTO.getGatheringbankacctname());
                    applyDTO.setText13(applyDTO.getGatheringbankname());
                    applyDTO.setVchtypeid(voucherType);
                    List app = directVouDao.findPayAppBySql(detailBuffer.toString(),null);
                    //  根据查询条件，找到相应的详细申请单
                    if(app!=null&&app.size()>0){
                        int size = app.size();
                        for(int j=0;j<size;j++){
                            HashMap detail = (HashMap)app.get(j);
                            PayApplyDTO detailDTO = new PayApplyDTO();
                            beanUtils.copyProperties(detailDTO, detail);
                            detailDTO.setFromctrlid(detailDTO.getToctrlid());
                            detailDTO.setFromctrltype(1);
                            detailDTO.setToctrlid(0);
                            detailDTO.setToctrltype(0);
                            detailApp.add(detailDTO);
                        }
                    }
                    applyDTO.setDetails(detailApp);
                    
                } catch (Exception ex) {
                	log.error(ex.getMessage());
                	throw new AppException("0", "转换错误," + ex.getMessage());
                }
                datas.add(applyDTO);
            }
            beanUtils=null;
            // All headers go to the workflow in one call; an empty grouping result returns null
            // instead.
            return wfService.doAction2(
                    operateType.getOperattype(), operateType.isCancel(),
                    SecureUtil.getAuthUser().getAccuserid(), datas);
        }
        return null;
    }


    /**
     * 直接支付凭证汇总生成单据
     * @param operateType 流程类型
     * @param voucherType 单据vchcode
     * @param accuserId 操作人id
     * @param query 选择的生成单据的条件
     * @param conditions 自定义汇总条件
     * @return 生成的汇总单据，单据有list结构的子表
     * @throws AppException 
     */
    public HashMap doSaveSumMergerVou(OperatTypeDTO operateType,String voucherType, int accuserId,String query,String conditions) throws AppException {
        VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByVchCode(voucherType);
        List datas = new ArrayList();
        StringBuffer sBuffer = new StringBuffer();
        // The billid condition is wrapped in parentheses. Grouping works as in doSaveMergerVou,
        // but details are loaded as PayApplyDTO through findPayapp, reusing one all-rows page
        // object for every group.
        String sql = new StringBuffer().append("(").append(CommonTools.buildDataForIN(query,"billid")).append(")").toString();
        if(sql!=null && !sql.equals("")){
            sBuffer.append("and ");
        }
        sBuffer.append(sql);
        //按自定义汇总条件分组查询
        if(conditions!=null&&!conditions.equals("")){
            sBuffer.append("  group by ");
            sBuffer.append(conditions);
        }
        List mainList = directVouDao.findPayAppBySql(sBuffer.toString(),conditions);
        if(mainList!=null&&mainList.size()>0){
            //获取直接支付汇总单的单据类型
            VoucherTypeDTO vDTO = voucherTypeBo.findVchTypeByVchCode("3098");
            PayVoucherDTO tempVouDTO = new PayVoucherDTO();
            tempVouDTO.setVchtypeid(vDTO.getVchtypeid());
            PaginationDTO page = new PaginationDTO();
            page.setAllflag(1);
            //循环把数据转换为需要的格式
            for(int i=0;i<mainList.size();i++){
                //为支付凭证的汇总单生成单据编号
                String sumBillcode = paService.getVchSerialRuleID(tempVouDTO);
                // One serial number of summary type "3098" is drawn per group through tempVouDTO;
                // it becomes the header billcode and, in inditext15, the mark on every detail,
                // which findMainPrint later uses to recognise numbered details.
                HashMap hm = (HashMap)mainList.get(i);
                PayVoucherDTO mainDTO = (PayVoucherDTO)DTOUtil.HashMap2Object(hm, PayVoucherDTO.class);
                mainDTO.setBillcode(sumBillcode);
                mainDTO.setVchtypeid(voucherTypeDTO.getVchtypeid());
                StringBuffer detailBuffer = new StringBuffer();
                detailBuffer.append(sql);
                String detailSql = getConditionsByData(conditions,hm);
                detailBuffer.append(detailSql);
                List vouSubList = new ArrayList(); 
                try {
                    page = directVouDao.findPayapp(detailBuffer.toString(), page);
                    List app = page.getResult();
                    if(app!=null && app.size()>0){
                        for(int j=0;j<app.size();j++){
                            PayApplyDTO detailDTO = (PayApplyDTO)app.get(j);
                            // 明细记录所属的汇总凭证号
                            detailDTO.setInditext15(sumBillcode);
                            detailDTO.setVchtypeid(voucherTypeDTO.getVchtypeid());
                            detailDTO.setFromctrlid(detailDTO.getToctrlid());
                            detailDTO.setFromctrltype(1);
                            detailDTO.setToctrlid(0);
                            detailDTO.setToctrltype(0);
                            //作为自定义子表传递给工作流
                            vouSubList.add(detailDTO);
                        }
                    }
                    
                } catch (Exception ex) {
                    log.error(ex.getMessage());
                    throw new AppException("0", "查询明细错误," + ex.getMessage());
                }
                mainDTO.setDetails(vouSubList);
                datas.add(mainDTO);
            }
            return wfService.doAction2(
                    operateType.getOperattype(), operateType.isCancel(),
                    SecureUtil.getAuthUser().getAccuserid(), datas);
        }
        return null;
    }


    /**
     * 获取自定义的条件
     * @param conditions
     * @param map
     * @return
     */
    private String getConditionsByData(String conditions,HashMap map){
        // Builds one quoted equality per grouping column from the grouped row: conditions
        // "agency,fundtype" and row {agency=12, fundtype=null} give " and agency = '12' and
        // fundtype  is null ". Keys are looked up exactly as written in conditions; null or empty
        // conditions give "".
        if(conditions==null || conditions.equals("")){
            return "";
        }
        String[] arr_cols = conditions.split(",");
        StringBuffer sBuffer = new StringBuffer();
        int colsSize = arr_cols.length;
        for(int k=0;k<colsSize;k++){
            String col = arr_cols[k];
            sBuffer.append(" and ");
            if(map.get(col)==null){
                sBuffer.append(new StringBuffer().append(col).append("  is null ").toString());
            }else{
                sBuffer.append(new StringBuffer().append(col).append(" = '").toString());
                sBuffer.append(map.get(col));
                sBuffer.append("'");
            }
        }
        return sBuffer.toString();
    }


    /**
     * 传入多个billid,更改通知打印标志位，并将打印状态，打印人，打印日期，发送状态，发送人，发送日期回写为各张支付凭证的全部打印/发送
     * 
     * @param billids 直接支付汇总生成的汇总通知单ID
     * @param lastupdatetimes 未使用
     * @param newVouMap 签名信息
     * @param operateType 操作类型：9--打印；50--发送
     * @return 回写后的单据信息
     * @throws AppException
     */
    public HashMap sumPrintOrSend(String billids, String lastupdatetimes, Map newVouMap, int operateType) throws AppException {
        // newVouMap must hold an entry for every loaded billid; a new inditext13 there replaces
        // the stored signature together with indinumber7 and inditext16.
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        // 将重新签名的签名信息放入数据库
        for (int i=vouList.size()-1; i >=0 ;i--) {
            PayVoucherDTO oldDto = (PayVoucherDTO)vouList.get(i);
            PayVoucherDTO newDto = (PayVoucherDTO)newVouMap.get(String.valueOf(oldDto.getBillid()));
            String inditext13; 
            if(null != (inditext13=newDto.getInditext13()) && !"".equals(inditext13)){
                oldDto.setIndinumber7(newDto.getIndinumber7());
                oldDto.setInditext13(inditext13);
                oldDto.setInditext16(newDto.getInditext16());
            }
        }
        return wfService.doAction2(operateType,false, SecureUtil
                .getAuthUser().getAccuserid(), vouList);
    }


    /**
     * 合并直接支付回单打印
     */
    public HashMap saveSumPrintTagUserIn(String billids,String lastupdatetimes) throws AppException {
        
        // Operation 9 run forward on summary headers; the cancel variant below runs it with
        // isCancel true.
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);
        
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        
        return wfService.doAction2(
                9, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }


    /**
     * 合并直接支付回单打印 --撤销
     */
    public HashMap saveCancelSumPrintTagUserIn(String billids,String lastupdatetimes) throws AppException {
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);
        
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        
        return wfService.doAction2(
                9, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    
    /**
     * 合并直接支付清算单的终审操作
     */
    public HashMap auditSumPayClear(String billids,String lastupdatetimes ,String auditInfo) throws AppException{
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);
        
        // Every summary header gets auditInfo as its opinion before operation 8 runs;
        // auditPayClearCancel does the same with isCancel true.
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        
        for(int i=0;i<vouList.size();i++){
            PayVoucherDTO payVoucherDTO = (PayVoucherDTO)vouList.get(i);
            payVoucherDTO.setAuditOpinion(auditInfo);
        }
        
        return wfService.doAction2(
                8, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    
    /**
     * Returns the vchtypeid of voucher code "3098", the summary type used by findMainPrint and
     * doSaveSumMergerVou.
     */
    public int getSumDiertVouVchtypeidBycode() throws AppException{
        // 获取汇总直接支付的单据类型
        VoucherTypeDTO directVchtype = voucherTypeBo.findVchTypeByVchCode("3098");
        return directVchtype.getVchtypeid();
    }
    
    /**
     * 合并直接支付清算单的终审操作 --撤销
     */
    public HashMap auditPayClearCancel(String billids,String lastupdatetimes ,String auditInfo) throws AppException{
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);
        
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        
        for(int i=0;i<vouList.size();i++){
            PayVoucherDTO payVoucherDTO = (PayVoucherDTO)vouList.get(i);
            payVoucherDTO.setAuditOpinion(auditInfo);
        }
        
        return wfService.doAction2(
                8, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    
    public HashMap saveSumSendTagUserIn(String billids,String lastupdatetimes) throws AppException {
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(false);
        
        // Operation 50 run forward on summary headers; the next method runs its cancel form.
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        
        return wfService.doAction2(
                50, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }

    public HashMap saveCancelSumSendTagUserIn(String billids,String lastupdatetimes) throws AppException {
        
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setCancel(true);
        
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        
        return wfService.doAction2(
                50, operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    
    /** 退回或取消退回，取消退回时先取消导出
     * @param billids
     * @param returnReason
     * @param status 是否为取消退回
     */
    public HashMap returnBill(String billids, String returnReason, boolean status) throws AppException{
        OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        operateTypeDTO.setOperattype(13);//退回
        operateTypeDTO.setCancel(status);
        
        List vouList = directVouDao.getPaySumVchMianByBillids(billids);
        for(int i=0;i<vouList.size();i++){
            PayVoucherDTO payVou = (PayVoucherDTO)vouList.get(i);
            payVou.setAuditOpinion(returnReason);
        }
        
        // 当是取消退回操作时
        if(status){
            // On a cancel (status true) the export is cancelled before operation 13 is reversed,
            // so the export flag is reset first; a forward return skips this step.
            cancelExp(vouList);
        }
        
        return wfService.doAction2(
                operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(),
                SecureUtil.getAuthUser().getAccuserid(), vouList);
    }
    
    
    /**
     * 将已经导出的支付文件取消导出，将导出标志变为未导出 
     * @param list
     * @throws AppException
     */
    public void cancelExp(List list) throws AppException {
        // For every detail of every voucher, reads the detail's pay voucher row, takes its
        // payexpfilename and billid and calls cancelExport with the EXPPAYFILETAG "0" id and the
        // current user; each row needs a non-null file name.
        int userid = SecureUtil.getAuthUser().getUser().getUserid();
        int expFlag = dicService.getIDByCode("EXPPAYFILETAG", "0");
        for(int i=0; i<list.size(); i++){
            PayVoucherDTO vouDTO = (PayVoucherDTO)list.get(i);
            List detailList = vouDTO.getDetails();
            for(int j=0; j<detailList.size(); j++){
                PayApplyDTO subVouDTO = (PayApplyDTO)detailList.get(j);
                HashMap hmVoucher = directVouDao.findVouById(subVouDTO.getPayvchid(),PAY_VCH_TABLE);
                String fileName = hmVoucher.get("payexpfilename").toString();
                int billid = Integer.parseInt(hmVoucher.get("billid").toString());
                BcommonServiceFactory.getBankBO().getBankManagerDAO().cancelExport(billid, expFlag, userid, fileName);
            }
        }
    }
	
	/**
	 * 支付汇总凭证发送操作
	 * @throws Exception 
	 */
	public List printSumVou(List vouList) throws Exception {
		// Summary counterpart of printVou on t_printinfo: on cancel the logged versions come from
		// findSumLog, and billids are gathered into a comma list such as "5,8,9" to reload the
		// stored headers.
		boolean isCancel = false;
		
		vouList = initWf(vouList);
		
		if(vouList==null || vouList.size() == 0) {
			return vouList;
		}
		
		if(checkCancel(new ArrayList(vouList))) {
			isCancel = true;
			vouList = directVouDao.findSumLog(vouList);
		}
		List list = new ArrayList();
		StringBuffer ids = new StringBuffer("");
		
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
			vouDTO.setTableName("t_printinfo");
			super.init(7, wfContextDTO, vouDTO);
			if(wfContextDTO.getEndstatus().equals("30")){
				if(!isCancel){
					//修改此操作的发送人和发送时间
					vouDTO.setSendtime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
					vouDTO.setSender(vouDTO.getUserid());
				}else {
					vouDTO.setSendtime(null);
					vouDTO.setSender(0);
				}
			}
			ids.append(vouDTO.getBillid());
			if(it.hasNext()){
				ids.append(",");
			}
			list.add(vouDTO);
		}
		List oldList = directVouDao.getPaySumVchMianByBillids(ids.toString());
		
		// Stored and updated headers are both sorted by billid, so bcService.doAction2 receives
		// them in the same order; updateSumPrintVou then writes the changes.
		SpComparator comparator = new SpComparator("billid", 2);//按billid排序
		Collections.sort(list, comparator);
		Collections.sort(oldList, comparator);
		bcService.doAction2(oldList, list);
		
		list = directVouDao.updateSumPrintVou(list);
		
		super.doCommLog(new ArrayList(vouList), new String[]{"t_printinfo", PAY_APP_TABLE}, 1, true);
		
		return vouList;
	}


	/**
	 * 审核支付凭证汇总
	 * @throws Exception 
	 */
	public List auditSumVou(List vouList) throws AppException, Exception {
		// Summary counterpart of auditVou, adding a signature check and selection-signature rows
		// and invalidating later signatures on cancel.
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");
		int cancelLastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "-2");
		
		vouList = initWf(vouList);
		
		if(vouList==null || vouList.size() == 0) {
			return vouList;
		}
		
		if(checkCancel(new ArrayList(vouList))) {
			vouList = directVouDao.findSumLog(vouList);
		}
		StringBuffer ids = new StringBuffer("");
		List list = new ArrayList();
		
		for(Iterator it = vouList.iterator(); it.hasNext();) {
			WfContextDTO wfContextDTO = (WfContextDTO)it.next();
			
			// 校验签名是否被篡改
		    PayVoucherDTO vouDTO = (PayVoucherDTO)wfContextDTO.getVoucher();
            String orgdata = new StringBuffer().append(vouDTO.getBillcode())
                                                .append(",").append(vouDTO.getCreatetime())
                                                .append(",").append(vouDTO.getGatheringbankacctcode())
                                                .append(",").append(vouDTO.getAmt().setScale(2)).toString();
			// On a forward step the signature text is rebuilt from billcode, createtime, gathering
			// account and two-decimal amount; when chekSignData returns true for it and the stored
			// inditext13, the batch stops with the "tampered" AppException. Cancel steps skip the
			// check.
			if(!wfContextDTO.isCancel() && auditSignatureBO.chekSignData(orgdata, vouDTO.getInditext13(), vouDTO.getVchtypeid())){
                throw new AppException("0000001","单号为"+ vouDTO.getBillcode() + "的单据被篡改过");
			}
			
			// Each entry of the JSON in inditext2 becomes a selection-signature row keyed by step
			// id and billid; the first argument repeats the batch's cancel check. inditext2 is
			// cleared afterwards.
			if(vouDTO.getInditext2() != null && !vouDTO.getInditext2().equals("")){
                List listkey = IfmisJsonUtils.JsonToMap(vouDTO.getInditext2());
                for(int i=0;i<listkey.size();i++){
                   HashMap m = (HashMap)listkey.get(i);
                           
                   String name = m.get("name")+"";
                   String sel = m.get("Sels")+"";
                   String selsign = m.get("selsign")+"";

                   String orgseldata = new StringBuffer().append(vouDTO.getBillcode())
                    .append(",").append(vouDTO.getCreatetime())
                    .append(",").append(vouDTO.getGatheringbankacctcode())
                    .append(",").append(vouDTO.getAmt().setScale(2)).toString();
                   
                   signatureDAO.insertSel(super.checkCancel(new ArrayList(vouList)),vouDTO.getVchtypeid(),wfContextDTO.getStep().getStepid(),vouDTO.getBillid(),sel,name,selsign,orgseldata);
                   
                }
			}
			vouDTO.setInditext2("");
			vouDTO.setTableName("t_printinfo");
			super.init(7, wfContextDTO, vouDTO);
			if(wfContextDTO.getKeepacct()!=null && wfContextDTO.getKeepacct().intValue()==lastAuditNode){
				vouDTO.setPosttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				vouDTO.setPoster(vouDTO.getUserid());
			}else if(wfContextDTO.getKeepacct()!=null && wfContextDTO.getKeepacct().intValue()==cancelLastAuditNode) {
				vouDTO.setPosttime(null);
				vouDTO.setPoster(0);
			}
			if(vouDTO.getPaysuredate() == null || "".equals(vouDTO.getPaysuredate())){
				vouDTO.setPaysuredate(vouDTO.getPosttime());
			}
			//如若 是送审,则修改发送人和发送时间
			//撤销时发送时间和发送人均清空
			if(wfContextDTO.getOperattype() == 50){
				if(!wfContextDTO.isCancel()){
					//修改此操作的发送人和发送时间
					vouDTO.setSendtime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
					vouDTO.setSender(vouDTO.getUserid());
				}else {
					vouDTO.setSendtime(null);
					vouDTO.setSender(0);
				}
			}
			// 退票单的审核完成时间
            if(wfContextDTO.getOperattype() == 56){
                vouDTO.setBackbillappdate(sysSetService.findSystemSetByCode("acctdate").getParamdata());
                vouDTO.setBackbillappuser(vouDTO.getUserid());
                vouDTO.setInditext10(wfContextDTO.getAuditOpinion());
            }
            if(wfContextDTO.getOperattype() == 54){
                // 退票单 原经办行确认退票
                if(vouDTO.getBackbillalreadypaiddate() == null || "".equals(vouDTO.getBackbillalreadypaiddate())){
                    vouDTO.setBackbillalreadypaiddate(sysSetService.findSystemSetByCode("acctdate").getParamdata());
                }
            }
            if(wfContextDTO.getOperattype() == 55){
                if(vouDTO.getBackbillreveicedate() == null || "".equals(vouDTO.getBackbillreveicedate())){
                    vouDTO.setBackbillreveicedate(sysSetService.findSystemSetByCode("acctdate").getParamdata());
                }
            }
			
			ids.append(vouDTO.getBillid());
			if(it.hasNext()){
				ids.append(",");
			}
			// On cancel, signature rows of this bill and type whose wfstepid is above the previous
			// step are set to status 3.
			if(super.checkCancel(new ArrayList(vouList))) {
				// 撤销时作废后续节点的签名
                directVouDao.executeUpdate(new StringBuffer().append("update t_auditsignature t set t.status=3 where t.wfstepid > ")
                        .append(wfContextDTO.getPrestepid()).append(" and t.billid=").append(vouDTO.getBillid())
                        .append(" and t.vchtypeid=").append(vouDTO.getVchtypeid()).toString(), null);
			}
			
			list.add(vouDTO);
		}
		
		// Only the first context's cancel flag is read; on cancel, checkSumIsClear runs before
		// anything is written.
		if(((WfContextDTO)vouList.get(0)).isCancel()){
			checkSumIsClear(list);
		}
		
		List oldList = directVouDao.getPaySumVchMianByBillids(ids.toString());
		SpComparator comparator = new SpComparator("billid", 2);//按billid排序
		Collections.sort(list, comparator);
		Collections.sort(oldList, comparator);
		bcService.doAction2(oldList, list);
		
		list = directVouDao.updateSumVouPart(list);
		
		super.doCommLog(new ArrayList(vouList), new String[]{"t_printinfo", PAY_APP_TABLE}, 1, true);
		
		return vouList;
	}
	
	/**
	 * 判断当前直接支付凭证的清算标志是否为己清算
	 * = 0 ：未清算
	 * != 0 ：已清算
	 * @param vouList
	 * @throws AppException
	 */
	protected void checkSumIsClear(List vouList) throws AppException {
		
		// Reads the pay voucher row of every detail; one with payclearid other than 0 stops the
		// batch, naming the summary billcode.
		if(vouList.size()>0){
			for (int j = 0; j < vouList.size(); j++) {
				PayVoucherDTO voucher = (PayVoucherDTO)vouList.get(j);
				List detailList = voucher.getDetails();
				for (int i = 0; i < detailList.size(); i++) {
					PayApplyDTO subVouDTO = (PayApplyDTO)detailList.get(i);
					HashMap hmVoucher = directVouDao.findVouById(subVouDTO.getPayvchid(),PAY_VCH_TABLE);
					if(Integer.parseInt(hmVoucher.get("payclearid").toString()) != 0){
						throw new AppException("0", "单号为"+voucher.getBillcode()+"的支付凭证已经生成了划款单，不能取消终审");
					}
				}
			}
		}
		
	}
	
	/**
	 * 导出直接支付凭证的电票数据
	 * @param billids 直接支付凭证的billid，之间用逗号分隔
	 * @return 导出结果
	 * @throws Exception
	 */
	public ExportDto export(String billids) throws Exception {
		// 获取需要导出直接支付凭证数据
		List vouList = findPayVouByIds(billids,"");
		// Maps each voucher to a YCdirectheadDTO, reading the YCGKDM setting again for every
		// voucher. FLAG is "0" for a positive amount and "1" for zero or negative: 100.00 gives
		// "0", -100.00 gives "1". The array goes to exportBo.buildDirectPayForOKE with "33".
		YCdirectheadDTO[] ycs = new YCdirectheadDTO[vouList.size()];
		for(int i=0;i<vouList.size();i++){
			YCdirectheadDTO yc = new YCdirectheadDTO();
			PayVoucherDTO PayDto = (PayVoucherDTO)vouList.get(i);
			yc.setGkdm(sysSetService.findSystemSetByCode("YCGKDM").getParamdata());
			yc.setBILLCODE(PayDto.getBillcode());
			yc.setBDGAGENCY((PayDto.getBdgagency())+"");
			yc.setAMT(PayDto.getAmt());
			yc.setPAYMENTBANKACCOUNT(PayDto.getPaymentbankaccount()+"");
			yc.setPAYMENTBANKACCTCODE(PayDto.getPaymentbankacctcode()+"");
			yc.setBILLID(PayDto.getBillid()+"");
			yc.setGATHERINGBANKACCTCODE(PayDto.getGatheringbankacctcode());
			yc.setGATHERINGBANKACCTNAME(PayDto.getGatheringbankacctname());
			yc.setFUNDTYPE(PayDto.getFundtype()+"");
			yc.setCREATETIME(PayDto.getCreatetime());
			yc.setBUDGETFUNC(PayDto.getExpfunc()+"");
			yc.setJJFUNC(PayDto.getExpeconormic()+"");
			BigDecimal b = BigDecimal.valueOf(0L);
			if(PayDto.getAmt().compareTo(b)>0){
				yc.setFLAG("0");
			}else{
				yc.setFLAG("1");
			}
			ycs[i] = yc;
		}
		ExportDto exportDto = new ExportDto();
		exportDto = exportBo.buildDirectPayForOKE(ycs, "33");
		return exportDto;
	}

	public List getPaySumVchMianByBillids(String billidsWhere)
			throws AppException {
		return directVouDao.getPaySumVchMianByBillids(billidsWhere);
	}

	/**
	 * 将逗号分隔的单据ID串转换为数字ID列表
	 */
	private static String toIdList(String ids) throws AppException {
		// Normalises a comma list of ids: parts are trimmed, empty parts skipped and each parsed
		// as a long, so " 12, ,007" gives "12,7" and null gives "". A part that is not a number
		// raises AppException naming it. The result goes straight into IN conditions, so only
		// parsed numbers reach them.
		StringBuffer sb = new StringBuffer();
		if (ids == null) {
			return sb.toString();
		}
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i].trim();
			if ("".equals(part)) {
				continue;
			}
			try {
				long id = Long.parseLong(part);
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(id);
			} catch (NumberFormatException e) {
				throw new AppException("0", "单据ID格式不正确：" + part);
			}
		}
		return sb.toString();
	}

}
