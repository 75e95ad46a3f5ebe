/*
 * Business layer for accredited-payment vouchers. It queries vouchers and budget control records
 * under the menu's data-right filter, builds vouchers from control records or page JSON, and
 * pushes voucher lists through the workflow service's doAction2 under numeric operation codes for
 * save, audit, send, return, delete, print and payment confirmation. Most actions share one path:
 * they load vouchers from a comma-separated id string, stamp the audit opinion and any
 * page-supplied fields, then call doAction2 with the current user's account id and read the
 * returned "errorinfo" map. Print flows also write a print log through payVoucherBO and merge
 * print info through the DAO once the workflow reports no errors.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.bo.IPPBO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.ipay.PayVCHBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.accredit.dao.AccreditVouDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo.PayVoucherBO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dao.DirectVouDAO;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.IViewCommand;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.ViewCommand;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SpComparator;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * DOC 授权支付凭证BO层
 * 
 */
public class AccreditVouBO {

	/** 日志 */
	private static Log log = LogFactory.getLog(AccreditVouBO.class);
	/** 工作流BPO */
	protected IWfBPO iwfBPO;
	/** 预算服务 */
	private IBcService bcService;
	/** 通用服务 */
	private AppUtil appUtil;
	/** 支付凭证BO */
	protected PayVoucherBO payVoucherBO;
	/** 授权支付凭证Dao */
	protected AccreditVouDAO dao;
	/** 直接支付凭证Dao */
	private DirectVouDAO directVouDao;
	/** 凭证类型BPO */
	protected IVoucherTypeBPO voucherTypeBo;
	/** 资金支付BPO */
	protected PayVCHBO payVCHBO;
	/** PA服务 */
	protected IPaService paService;
	/** 字典服务 */
	protected IDictionaryService dicService = null;
	public List status;

	public IBcService getBcService() {
		return bcService;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	public AppUtil getAppUtil() {
		return appUtil;
	}

	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}

	public DirectVouDAO getDirectVouDao() {
		return directVouDao;
	}

	public void setDirectVouDao(DirectVouDAO directVouDao) {
		this.directVouDao = directVouDao;
	}

	/**
	 * @FuncName: getPaService
	 * @Description: Getter method for property paService
	 * @return paService - 属性getter方法
	 */
	public IPaService getPaService() {
		return paService;
	}

	/**
	 * @FuncName: setPaService
	 * @Description: Setter method for property paService
	 * @param paService
	 *            - Setter方法的输入参数
	 */
	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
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

	/**
	 * DOC 根据 传入的条件 查找相应的凭证 支持凭证分类分局查找
	 * 
	 * @param menuid
	 *            菜单编号
	 * @param querylist
	 *            查询的流程状态
	 * @param stepidList
	 *            用户该拥有操作的流程步骤
	 * @param page
	 *            页面对象
	 * @param sqlWhere
	 *            传入的查找条件
	 * @param filterBillcode
	 *            将要过滤的凭证状态
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findVouByCa(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere,
			String filterBillcode, String sortCondition) throws AppException {

		// The page comes from payVoucherBO with the caller's sort condition. When filterBillcode
		// lists workflow statuses, each row whose wfstatus is in that list keeps its place in the
		// result but gets an empty billcode. The rows are changed in place, and the same page
		// object is returned.
		PaginationDTO newpage = payVoucherBO.findVouByCaForMutiVch(menuid, querylist, stepidList, page, sqlWhere, sortCondition);
		// Three filter values skip filtering altogether: null, the empty string, and the literal
		// text "null".
		if (filterBillcode != null && !filterBillcode.equals("") && !filterBillcode.equals("null")) {

			HashMap map = new HashMap();
			String[] temp = filterBillcode.split(",");
			// With "001,002", both tokens go into the map. With "001,0025", the four-character
			// token replaces the map with an empty one and stops the loop, so no row is blanked at
			// all.
			for (int i = 0; i < temp.length; i++) {
				map.put(temp[i], temp[i]);
				if (temp[i].length() > 3) {
					map = new HashMap();
					break;
				}
			}
			List newpageList = newpage.getResult();
			for (int i = 0; i < newpageList.size(); i++) {
				if (map.containsKey(((PayVoucherDTO) newpageList.get(i)).getWfstatus())) {
					((PayVoucherDTO) newpageList.get(i)).setBillcode("");
				}
			}
			map = null;
			return newpage;
		}
		return newpage;
	}
	
	public PaginationDTO findVouByCaNew(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere,String tabletype,
			String filterBillcode, String sortCondition,boolean isColumnSet) throws AppException {

		// This follows the same filtering rule as findVouByCa, but it also passes tabletype and
		// isColumnSet through to the new-style query. The caller's page reference is replaced by
		// the page that query returns.
		page = payVoucherBO.findVouByCaForMutiVchNew(menuid, querylist, stepidList, page, sqlWhere,tabletype, sortCondition,isColumnSet);
		if (filterBillcode != null && !filterBillcode.equals("") && !filterBillcode.equals("null")) {
			HashMap map = new HashMap();
			String[] temp = filterBillcode.split(",");
			for (int i = 0; i < temp.length; i++) {
				map.put(temp[i], temp[i]);
				if (temp[i].length() > 3) {
					map = new HashMap();
					break;
				}
			}
			List newpageList = page.getResult();
			for (int i = 0; i < newpageList.size(); i++) {
				if (map.containsKey(((PayVoucherDTO) newpageList.get(i)).getWfstatus())) {
					((PayVoucherDTO) newpageList.get(i)).setBillcode("");
				}
			}
			map = null;
			return page;
		}
		return page;
	}

	public PaginationDTO findSubVouByCa(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere,
			String filterBillcode) throws AppException {

		// Sub-vouchers are queried without a sort condition. The result is then blanked by status
		// in the same way as findVouByCa, with the same rule that any token longer than three
		// characters disables the filter.
		PaginationDTO newpage = payVoucherBO.findSubVouByCaForMutiVch(menuid, querylist, stepidList, page, sqlWhere);
		if (filterBillcode != null && !filterBillcode.equals("") && !filterBillcode.equals("null")) {

			HashMap map = new HashMap();
			String[] temp = filterBillcode.split(",");
			for (int i = 0; i < temp.length; i++) {
				map.put(temp[i], temp[i]);
				if (temp[i].length() > 3) {
					map = new HashMap();
					break;
				}
			}
			for (int i = 0; i < newpage.getResult().size(); i++) {
				if (map.containsKey(((PayVoucherDTO) newpage.getResult().get(i)).getWfstatus())) {
					((PayVoucherDTO) newpage.getResult().get(i)).setBillcode("");
				}
			}
			return newpage;
		}
		return newpage;
	}

	// 根据传入的条件查找相应的凭证
	public PaginationDTO findVouByCa(int menuid, List querylist, List stepidList, PaginationDTO page, String sqlWhere,
			String filterBillcode) throws AppException {

		// This overload uses payVoucherBO.findVouByCa without a sort condition and applies the
		// same status-based billcode blanking.
		PaginationDTO newpage = payVoucherBO.findVouByCa(menuid, querylist, stepidList, page, sqlWhere);
		if (filterBillcode != null && !filterBillcode.equals("") && !filterBillcode.equals("null")) {

			HashMap map = new HashMap();
			String[] temp = filterBillcode.split(",");
			for (int i = 0; i < temp.length; i++) {
				map.put(temp[i], temp[i]);
				if (temp[i].length() > 3) {
					map = new HashMap();
					break;
				}
			}
			for (int i = 0; i < newpage.getResult().size(); i++) {
				if (map.containsKey(((PayVoucherDTO) newpage.getResult().get(i)).getWfstatus())) {
					((PayVoucherDTO) newpage.getResult().get(i)).setBillcode("");
				}
			}
			return newpage;
		}
		return newpage;
	}
	
	/**
	 * 根据 传入的条件 查找相应的退款告知单
	 * 
	 * @param menuid
	 *            菜单编号
	 * @param querylist
	 *            查询的流程状态
	 * @param stepidList
	 *            用户该拥有操作的流程步骤
	 * @param page
	 *            页面对象
	 * @param sqlWhere
	 *            传入的查找条件
	 * @param filterBillcode
	 *            将要过滤的凭证状态
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findRefundInformViewByCondition(int menuid, List querylist, List stepidList, PaginationDTO page,
			String sqlWhere, String filterBillcode) throws AppException {

		return payVoucherBO.findRefundInforView(menuid, querylist, stepidList, page, sqlWhere);
	}

	public AccreditVouDAO getDao() {
		return dao;
	}

	public void setDao(AccreditVouDAO dao) {
		this.dao = dao;
	}

	/**
	 * DOC 修改时,对于授权支付的凭证,查找额度控制
	 * 
	 * @param voucherTypeCode
	 *            凭证类型编码
	 * @param menuid
	 *            菜单编号
	 * @param billids
	 *            凭证编号
	 * @param page
	 *            页面对象
	 * @return 结果集合
	 * @throws AppException 
	 */
	public List findCtrlForModify(String voucherTypeCode, int menuid, String billids, PaginationDTO page)
			throws AppException {

		// Only the first voucher found for billids is used. Its detail rows supply the control
		// record ids to fetch and the amounts to overlay on the fresh copies of those records.
		List vouList = findVouByIds(billids);
		PayVoucherDTO payVoucherDTO = (PayVoucherDTO) vouList.get(0);
		List dtodetail = payVoucherDTO.getDetails();
		PayApplyDTO payApplyDTO = null;
		// 根据申请单明细上的fromctrlid拼接指标记录的查询条件
		StringBuffer sql = new StringBuffer(" ctrlid in (");
		// The details' fromctrlid values become an IN list, for example " ctrlid in (5,9) ". With
		// no details the list becomes (-1), which keeps the clause well formed.
		if (dtodetail.size() > 0) {
			payApplyDTO = (PayApplyDTO) dtodetail.get(0);
			sql.append(payApplyDTO.getFromctrlid());
			for (int index = 1; index < dtodetail.size(); index++) {
				payApplyDTO = (PayApplyDTO) dtodetail.get(index);
				sql.append(",").append(payApplyDTO.getFromctrlid());
			}
			sql.append(") ");
		} else {
			sql.append("-1) ");
		}
		String sqlString = sql.toString();
		sql = null;
		// 传入凭证类型ID，运算表达式ID，菜单ID，页面对象，查询条件，查询方式
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		// The voucher type code is turned into its id first, because findCtrl is keyed by type id.
		// The built ctrlid condition is passed as the where clause.
		PaginationDTO sourcePage = payVoucherBO.findCtrl(vouchertype.getVchtypeid(), menuid, null, null, page,
				sqlString, 2, true);
		List sourceList = sourcePage.getResult();
		List list = new ArrayList();
		PayApplyDTO target;
		CtrlRecordDTO source;
		// 实拨金额
		BigDecimal sumEndbal = new BigDecimal("0");
		// 当前结余额
		BigDecimal sumCurbal = new BigDecimal("0");
		// Every returned control record becomes a PayApplyDTO. Only records matched by a detail's
		// fromctrlid get that detail's amount and target control and count towards the sums.
		// Example: details on ctrlids 5 and 9 give sumEndbal = endbal(5) + endbal(9). An unmatched
		// record is still listed, with copied values only.
		for (int row = 0; row < sourceList.size(); row++) {
			source = (CtrlRecordDTO) sourceList.get(row);
			target = copyCtrlRecordToPayApply(source);

			for (int index = 0; index < dtodetail.size(); index++) {
				payApplyDTO = (PayApplyDTO) dtodetail.get(index);
				if (target.getCtrlid() == payApplyDTO.getFromctrlid()) {
					target.setStartamt(payApplyDTO.getAmt());
					target.setAmt(payApplyDTO.getAmt());
					target.setToctrlid(payApplyDTO.getToctrlid());
					target.setToctrltype(payApplyDTO.getToctrltype());
					sumEndbal = sumEndbal.add(target.getEndbal());
					sumCurbal = sumCurbal.add(target.getCurbal());
					break;
				}
			}
			list.add(target);
		}
		// The details are ordered by current balance ascending before the totals are written onto
		// the voucher.
		sortDetailsForModify(list);
		payVoucherDTO.setCurbal(sumCurbal);
		payVoucherDTO.setEndbal(sumEndbal);

		List unitResult = new ArrayList();
		List unitVouchers = new ArrayList();
		unitVouchers.add(payVoucherDTO);
		// calBankAccRule runs before setBankAccInfo, so the bank account information is filled on
		// rows that have already been through the rule calculation.
		payVoucherBO.calBankAccRule(list);
		payVoucherBO.setBankAccInfo(list);
		// 将凭证及其明细分别放入unitVouchers、detailVouchers
		List detailVouchers = new ArrayList();
		detailVouchers.add(list);

		// The result has the same two-slot shape that findCtrlForCreate returns: index 0 holds the
		// list of vouchers, and index 1 holds a list whose entries are the detail lists for those
		// vouchers.
		unitResult.add(unitVouchers);
		unitResult.add(detailVouchers);
		return unitResult;
	}

	public List findCtrlForCreate(String voucherTypeCode, int menuid, PaginationDTO page, String sqlWhere) throws AppException {
		// queryFlag 1 keeps only control records with a positive current balance.
		return findCtrlForCreate(voucherTypeCode, menuid, page, sqlWhere, 1);
	}

	public List findCtrlForCreate(String voucherTypeCode, int menuid, PaginationDTO page, String sqlWhere, int queryFlag)
			throws AppException {

		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		int vchTypeId = vouchertype.getVchtypeid();
		// The voucher type's budget-control filter, the menu's data-right condition for
		// t_glbdgctrl and the caller's sqlWhere are ANDed together. Empty or blank parts are
		// skipped.
		String sFilter = vouchertype.getBctype().generateSQL();
		String query = appUtil.createDataRightHQLWhere(menuid, "t_glbdgctrl");
		StringBuffer queryWF = new StringBuffer(query);
		if (null != sqlWhere && !"".equals(sqlWhere.trim())) {
			queryWF.append(" and ( ").append(sqlWhere).append(") ");
		}
		if (null != sFilter && !"".equals(sFilter.trim())) {
			queryWF.append(" and ( ").append(sFilter).append(") ");
		}
		// A queryFlag of 0 is the only value that drops the curbal > 0 restriction.
		if(0!=queryFlag){
			queryWF.append(" and (curbal > 0) ");
		}
		String sqlStrWhere = queryWF.toString();
		queryWF = null;

		List newvouList = dao.findCtrlBySqlwhere(sqlStrWhere, vchTypeId);
		// unitVouchers merges control records into vouchers. The code below reads index 0 as the
		// merged vouchers and index 1 as a parallel list of detail lists, and it pages both with
		// the same indices.
		List unitResult = paService.unitVouchers(newvouList, vchTypeId, vchTypeId, PayVoucherDTO.class);

		List l = (List) unitResult.get(0);
		List detailList = (List) unitResult.get(1);

		sortDetails(detailList);
		PayVoucherDTO payVoucherDTO = null;
		for (int i = 0; i < l.size(); i++) {
			payVoucherDTO = (PayVoucherDTO) l.get(i);
			payVoucherDTO.setVchtypeid(vchTypeId);
		}

		List returnList = new ArrayList();
		// With allflag 1 the whole merged result is returned without paging.
		if (page.getAllflag() == 1) {
			returnList = unitResult;
		} else {
			if (unitResult != null && unitResult.size() == 2) {
				// 总凭证数
				int voucherNum = l.size();
				// 设置总行数
				page.setTotalrows(voucherNum);
				// 每页记录数
				int rowNum = page.getRows();
				// 计算总页数
				int pageNum = voucherNum / rowNum;
				// Page count is rounded up. Example: 23 vouchers at 10 rows per page gives 23/10 =
				// 2, and since 2*10 < 23 it becomes 3. For currpage 3 the start row is 20, and
				// 20+10 > 23, so both lists are cut to the range 20 to 23.
				if (pageNum * rowNum < voucherNum) {
					pageNum++;
				}
				page.setTotalpages(pageNum);
				int currpageNum = page.getCurrpage();
				// A current page of 0 or less returns the full merged result, not a slice.
				if (currpageNum > 0) {
					// 总凭证和详细信息
					int currrowNum = (currpageNum - 1) * rowNum;
					List unitVouchers = l;
					List detailVouchers = detailList;
					List returnUnitVouchers = new ArrayList();
					List returnDetailVouchers = new ArrayList();
					if (currrowNum + rowNum <= voucherNum) {
						// subList returns views, so the page slice is backed by the merged lists
						// and not by copies of them.
						returnUnitVouchers = unitVouchers.subList(currrowNum, currrowNum + rowNum);
						returnDetailVouchers = detailVouchers.subList(currrowNum, currrowNum + rowNum);
					} else {
						returnUnitVouchers = unitVouchers.subList(currrowNum, voucherNum);
						returnDetailVouchers = detailVouchers.subList(currrowNum, voucherNum);
					}
					returnList.add(returnUnitVouchers);
					returnList.add(returnDetailVouchers);
				} else {
					returnList = unitResult;
				}
			}
		}
		// Bank account information is filled only for the vouchers on the returned page, and then
		// for each of their detail lists.
		payVoucherBO.setBankAccInfo((List) returnList.get(0));

		List afterDetailList = (List) returnList.get(1);
		for (int i = 0; i < afterDetailList.size(); i++) {
			List detail = (List) afterDetailList.get(i);
			payVoucherBO.setBankAccInfo(detail);
		}
		return returnList;
	}

	// 查询采购计划关联信息
	public List QueryGPPlan(String voucherTypeCode, int menuid, PaginationDTO page, String sqlWhere) throws AppException {

		// The data-right condition for t_glbdgctrl is combined with the optional caller condition
		// and run against the view vw_ppassociation, using the caller's page for paging.
		String query = appUtil.createDataRightHQLWhere(menuid, "t_glbdgctrl");
		StringBuffer queryWF = new StringBuffer(query);
		if (null != sqlWhere && !"".equals(sqlWhere.trim())) {
			queryWF.append(" and ( ").append(sqlWhere).append(") ");
		}
		query = queryWF.toString();
		page = dao.findPageBySql(null, query, page, "vw_ppassociation", null, null);
		return page.getResult();
	}

	// 查询明细计划
	public List findDetilPlan(String voucherTypeCode, int menuid, String sqlWhere) throws AppException {

		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		String sFilter = vouchertype.getBctype().generateSQL();
		String query = appUtil.createDataRightHQLWhere(menuid, "t_glbdgctrl");
		// MergeWhere is applied twice to join the data-right condition, the caller's condition and
		// the voucher type's budget filter. The new page has allflag 1 so that all matching rows
		// come back.
		String sqlStrWhere = appUtil.MergeWhere(appUtil.MergeWhere(query, sqlWhere), sFilter);
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);

		page = dao.findPageBySql(null, sqlStrWhere, page, "t_glbdgctrl", null, null);

		return page.getResult();
	}

	/**
	 * DOC 审核凭证
	 * 
	 * @param billids
	 *            凭证ID串
	 * @param lastupdatetimes
	 *            凭证最后一次更新时间戳
	 * @param auditInfo
	 *            审核意见
	 * @param m
	 *            页面传入的凭证 key:billid value:凭证
	 * @param sels
	 *            签章信息JSON
	 * @return 
	 * @see
	 */
	@SuppressWarnings("rawtypes")
	public HashMap auditVou(String billids, String lastupdatetimes, String auditInfo,HashMap m,String sels) throws Exception {

		// A fresh OperatTypeDTO is created only to read its default cancel flag, which is passed
		// to the workflow.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		
		List vouList = new ArrayList();
		String tmpinditext2 = "";
		// Vouchers are reloaded from storage, so the workflow acts on stored data. Only the fields
		// copied below come from the page objects in m.
		vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO oldPayDto = (PayVoucherDTO) vouList.get(i);
			oldPayDto.setAuditOpinion(auditInfo);
			String billid = oldPayDto.getBillid() + "";
			// m is keyed by billid as a string. tmpinditext2 is not reset between vouchers, so a
			// voucher that is absent from m reuses the last value that was found.
			if (m != null && m.containsKey(billid)) {
				PayVoucherDTO newPayDto = (PayVoucherDTO) m.get(billid);
				tmpinditext2=newPayDto.getInditext2();
				String inditext13;
				// The indinumber7, inditext13 and inditext16 overrides are taken from the page
				// only when the page voucher has a non-empty inditext13.
				if (null != (inditext13 = newPayDto.getInditext13()) && !"".equals(inditext13)) {
					oldPayDto.setIndinumber7(newPayDto.getIndinumber7());
					oldPayDto.setInditext13(inditext13);
					oldPayDto.setInditext16(newPayDto.getInditext16());
				}
			
			}
			
			// The signature JSON is parsed into a list of maps, "selsign" is set on each map, and
			// the list is written back to JSON. Because sels is reassigned, the next voucher
			// parses the JSON produced here and overwrites selsign with its own value.
			if (sels != null && !sels.equals("")) {
				List listkey = IfmisJsonUtils.JsonToMap(sels);
				for(int j=0; j<listkey.size() ; j++){
					HashMap map = (HashMap) listkey.get(j);
					map.put("selsign", tmpinditext2);
				}
				sels = IfmisJsonUtils.ObjectToJson(listkey);
			}
			
			if (null != sels && !"".equals(sels)) {
				oldPayDto.setInditext2(sels); 
			}
		}
		// All loaded vouchers go to the workflow together under operation code 7, as the current
		// user.
		return iwfBPO.doAction2(7, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}

	// 取消审核
	public HashMap cancelAuditVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// This uses operation code 7 with cancel set, after stamping the opinion on each voucher.
		operateTypeDTO.setCancel(true);
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(7, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}

	// 送签
	public HashMap sendVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {
			
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		// Vouchers whose functional classification is disabled block the whole send. The error map
		// is returned without calling the workflow, in the same "errorinfo" shape the workflow
		// uses.
		List list = checkFunc(vouList);
 		if (list.size() > 0) {
 			return getErrorMap(list);
		}
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);

		}
		return iwfBPO.doAction2(50, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}
	
	
	public HashMap sendVou(String billids, String lastupdatetimes, String auditInfo,List newVouList) throws AppException {
		// The ids are passed to findPayVchListByIds as given. findPayVouByIds, by contrast, quotes
		// each id before passing it on.
		List vouList = payVoucherBO.findPayVchListByIds(billids);
		List list = checkFunc(vouList);
 		if (list.size() > 0) {
 			vouList=null;
 			return getErrorMap(list);
		}
		PayVoucherDTO oldPayDto = null;
		PayVoucherDTO newPayDto = null;
		// For each stored voucher, the page voucher with the same billid and a non-empty
		// inditext13 supplies its overrides. The first match, scanning from the end, wins.
		for (int i = vouList.size() - 1; i >= 0; i--) {
			oldPayDto = (PayVoucherDTO) vouList.get(i);
			oldPayDto.setAuditOpinion(auditInfo);
			if(null!=newVouList&&newVouList.size()>0){
				for (int j = newVouList.size() - 1; j >= 0; j--) {
					newPayDto = (PayVoucherDTO) newVouList.get(j);
					String inditext13;
					if (newPayDto.getBillid() == oldPayDto.getBillid()
							&&null != (inditext13 = newPayDto.getInditext13()) && !"".equals(inditext13)) {
						oldPayDto.setIndinumber7(newPayDto.getIndinumber7());
						oldPayDto.setInditext16(newPayDto.getInditext16());
						oldPayDto.setInditext13(inditext13);
						break;
					}
				}
			}
		}
		 // Operation code 50 is passed with cancel false.
		 return iwfBPO.doAction2(50, false, SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	// 组装科目停用的错误信息
	private HashMap getErrorMap(List list) {
		// Messages are keyed "0", "1" and so on in list order under "errorinfo", so callers can
		// read this map the same way they read a workflow result.
		HashMap errorMap = new HashMap();
		HashMap tempMap = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			HashMap map = (HashMap) list.get(i);
			tempMap.put("" + i, "科目" + map.get("code") + "-" + map.get("name") + "被停用，不允许发送！");
		}
		errorMap.put("errorinfo", tempMap);
		return errorMap;
	}

	// 查找凭证所用科目中已停用的科目
	private List checkFunc(List vouList) throws AppException {
		// The dictionary id for STATUS code "9" is the status that marks a functional
		// classification as returned by this check.
		int statusFlag = dicService.getIDByCode("STATUS", "9");
		StringBuffer sql = new StringBuffer();
		// The leading 0 keeps the IN list valid when vouList is empty. Example: expfunc values 12
		// and 15 give "itemid in (0,12,15)".
		sql.append("select itemid,code,name from t_pubfunc where itemid in (0");
		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO payVchDTO = (PayVoucherDTO) vouList.get(i);
			sql.append(",");
			sql.append(payVchDTO.getExpfunc());
		}
		sql.append(") and status=" + statusFlag);
		String sqlWhere = sql.toString();
		sql = null;
		return dao.executeQuery(sqlWhere, null);
	}

	// 取消送签
	public HashMap cancelSendVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// This is the cancel form of operation code 50, used after stamping the audit opinion.
		operateTypeDTO.setCancel(true);
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(50, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}

	public HashMap sendAuditVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		List vouList = new ArrayList();
		// This uses operation code 12, while cancelSendAuditVou uses the same code with cancel
		// set.
		operateTypeDTO.setCancel(false);
		vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(12, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}

	public HashMap cancelSendAuditVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(true);
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(12, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
	}

	// 退回
	public HashMap backAuidtVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// Operation type 13 is carried on the DTO and read back for the call, while the cancel
		// flag stays at its default.
		operateTypeDTO.setOperattype(13);
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil
				.getAuthUser().getAccuserid(), vouList);
	}

	// 取消退回
	public HashMap cancelBackAuidtVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// This is operation 13 with cancel set, so it is the undo counterpart of backAuidtVou.
		operateTypeDTO.setOperattype(13);
		operateTypeDTO.setCancel(true);
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil
				.getAuthUser().getAccuserid(), vouList);
	}

	public void deleteVou(String billids, String lastupdatetimes) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		// The workflow result is not inspected here, and no association rows are removed.
		iwfBPO.doAction2(2, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	public void deleteVou(String billids) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// This passes no timestamps. It loads the vouchers, runs operation 2, and stops before
		// touching t_ppassociation if the workflow reported any error.
		List vouList = findPayVouByIds(billids, null);
		HashMap resultMap = iwfBPO.doAction2(2, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
				vouList);
		// Every errorinfo message is joined with CRLF into one AppException. Only after a clean
		// result are the purchase-plan association rows for these payvchids deleted.
		Map errorinfo = (Map) resultMap.get("errorinfo");
		Iterator errorinfoSet = errorinfo.entrySet().iterator();
		String warnmsg = "";
		if (errorinfoSet.hasNext()) {
			while (errorinfoSet.hasNext()) {
				Map.Entry entry = (Map.Entry) errorinfoSet.next();
				warnmsg = warnmsg + "\r\n" + (String) entry.getValue();
			}
			throw new AppException("0", "工作流执行异常，异常如下：" + warnmsg);
		}
		// 删除凭证与采购计划的关联
		dao.getJdbcTemplate().execute(
				"delete from t_ppassociation t where " + CommonTools.buildDataForIN(billids, "payvchid"));
	}

	public List findVouByIds(String billids) throws AppException {
		// There is one findOriDTO call per id, in string order. Repeated ids give repeated
		// entries.
		String[] billid = billids.split(",");
		List result = new ArrayList();
		for (int index = 0; index < billid.length; index++) {
			PayVoucherDTO dto = payVoucherBO.findOriDTO(billid[index]);
			result.add(dto);
		}
		return result;
	}

	public List findVouByBillcode(ArrayList billcode) throws AppException {
		List result = new ArrayList();
		for (int index = 0; index < billcode.size(); index++) {
			// There is one DAO lookup per billcode, using the element's toString, and the order of
			// the codes is kept.
			PayVoucherDTO dto = dao.findOriDTOBybillcode(billcode.get(index).toString());
			result.add(dto);
		}
		return result;
	}

	public List findVouByIds(String billids, String lastupdatetimes) throws AppException {
		String[] billid = billids.split(",");
		List result = new ArrayList();
		for (int index = 0; index < billid.length; index++) {
			PayVoucherDTO dto = payVoucherBO.findOriDTO(billid[index]);
			result.add(dto);
		}
		return result;
	}

	// 批量查询凭证主单及子申请，并将子申请挂到对应主单下
	public List findVouByIdsUserIn(String billids, String lastupdatetimes) throws AppException {
		// Main vouchers and their sub-applications are fetched in two bulk queries, each with
		// allflag 1, instead of one lookup per id.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = payVoucherBO.getPayVoucherDAO().findPageBySql(null, getIds(billids, "billid"), page, " t_payvch ", null,
				PayVoucherDTO.class);
		List payMainList = page.getResult();
		page = new PaginationDTO();
		page.setAllflag(1);
		page = payVoucherBO.getPayVoucherDAO().findPageBySql(null, getIds(billids, "payvchid"), page, " t_paysub ",
				null, PayApplyDTO.class);
		List paySubList = page.getResult();
		// The sub rows are sorted by payvchid and then grouped into lists keyed by payvchid as a
		// string, so each list keeps that sorted order.
		SpComparator comparator = new SpComparator("payvchid", 2);
		Collections.sort(paySubList, comparator);
		List result = new ArrayList();
		List subList = new ArrayList();
		PayApplyDTO subApplyDTO = new PayApplyDTO();
		Map paySubMap = new HashMap();
		for (int i = 0; i < paySubList.size(); i++) {
			subApplyDTO = (PayApplyDTO) paySubList.get(i);
			if (paySubMap.containsKey(subApplyDTO.getPayvchid() + "")) {
				subList = (List) paySubMap.get(subApplyDTO.getPayvchid() + "");
			} else {
				subList = new ArrayList();
			}
			subList.add(subApplyDTO);
			paySubMap.put(subApplyDTO.getPayvchid() + "", subList);
		}
		for (int i = 0; i < payMainList.size(); i++) {
			PayVoucherDTO mainApplyDTO = (PayVoucherDTO) payMainList.get(i);
			// A main voucher with no sub rows gets null details, because the map has no entry for
			// it.
			mainApplyDTO.setDetails((List) paySubMap.get(mainApplyDTO.getBillid() + ""));
			result.add(mainApplyDTO);
		}
		return result;
	}

	// 每500个ID一组拼接成 or ... in (...) 条件
	private String getIds(String ids, String fieldname) {
		// Ids are chunked into IN lists of at most 500. Example: 1200 ids give 1200/500+1 = 3
		// groups (0 to 499, 500 to 999, 1000 to 1199), each prefixed with 0. When the count is an
		// exact multiple of 500, the last group holds only that 0.
		int groupcount = 500;
		String[] tmp = ids.split(",");
		StringBuffer mainidSQL = new StringBuffer(" " + fieldname + " = 0  ");
		int loop = tmp.length;
		for (int group = 1; group <= loop / groupcount + 1; group++) {
			StringBuffer mainid = new StringBuffer("0");
			for (int i = (group - 1) * groupcount; i < group * groupcount && i < loop; i++) {
				mainid.append(",").append(tmp[i]);
			}
			mainidSQL.append(" or " + fieldname + " in (");
			mainidSQL.append(mainid);
			mainidSQL.append(")");
		}
		return mainidSQL.toString();
	}

	public List findPayVouByIds(String billids, String lastupdatetimes) throws AppException {
		List result = new ArrayList();
		// Each id is wrapped in single quotes. For example, "1,2" becomes "'1','2'" before the
		// bulk lookup.
		String[] billid = billids.split(",");
		StringBuffer where = new StringBuffer();
		for (int index = 0; index < billid.length; index++) {
			where.append("'" + billid[index] + "'");
			if (billid.length - 1 > index) {
				where.append(",");
			}
		}
		String sqlWhere = where.toString();
		where = null;
		result = payVoucherBO.findPayVchListByIds(sqlWhere);
		return result;
	}

	public List findVouByIds(String[] billids) throws AppException {
		List result = new ArrayList();
		// The array form does one findOriDTO call per element, keeping array order.
		for (int index = 0; index < billids.length; index++) {
			PayVoucherDTO dto = payVoucherBO.findOriDTO(billids[index]);
			result.add(dto);
		}
		return result;
	}

	// 退回凭证
	public HashMap returnBill(String[] billids, String returnReason, boolean status) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		// The operation is 13, and the caller's status becomes the cancel flag.
		operateTypeDTO.setOperattype(13);
		operateTypeDTO.setCancel(status);
		List vouList = findVouByIds(billids);

		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(returnReason);
		}
		// When cancelling, the bank BO's cancelExp runs on the vouchers before the workflow call.
		if (status) {
			BcommonServiceFactory.getBankBO().cancelExp(vouList);
		}
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil
				.getAuthUser().getAccuserid(), vouList);
	}

	// 审核凭证支付确认
	public HashMap auditPayClear(List vouList) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		// Operation code 8 is passed with cancel false on the list given by the caller, with no
		// reload.
		return iwfBPO.doAction2(8, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	// 退回凭证
	public HashMap backPayClear(List vouList) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		// Operation code 13 is passed with cancel false on the caller's list.
		return iwfBPO.doAction2(13, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	// 撤销审核凭证支付确认
	public HashMap auditPayClearCancel(String billids, String lastupdatetimes,
			String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(true);

		List vouList = new ArrayList();
		// 3070：直接支付，3071：授权支付
		VoucherTypeDTO directVchtype = voucherTypeBo.findVchTypeByVchCode("3070");
		VoucherTypeDTO accreditVchtype = voucherTypeBo.findVchTypeByVchCode("3071");
		vouList = findVouByIds(billids, lastupdatetimes);
		StringBuffer sb = new StringBuffer();
		// Any voucher with a payclearid above 0 is reported. All such bill codes are collected
		// into one exception before any workflow or flag change happens.
		for (int size = 0; size < vouList.size(); size++) {
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO) vouList.get(size);
			if (payVoucherDTO.getPayclearid() > 0) {
				sb.append("单据号：").append(payVoucherDTO.getBillcode()).append("已经生产划款凭证，不能取消确认支付。\r\n");
			}
		}
		if (sb.length() > 1) {
			throw new AppException("0", sb.toString());
		}
		// For the two voucher types: distmark 1 resets the linked distmark -1 rows' indinumber2 to
		// 0, and distmark -1 vouchers are dropped from the list. Example: [A(0), B(-1), C(1)]. At
		// i=1, B is removed and i drops back, so C is then read at index 1.
		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO) vouList.get(i);
			if (payVoucherDTO.getVchtypeid() == directVchtype.getVchtypeid()
					|| payVoucherDTO.getVchtypeid() == accreditVchtype.getVchtypeid()) {
				int intdistmark = payVoucherDTO.getDistmark();
				// 分离凭证取消支付确认时，把“是否派生凭证”标示还原为零
				if (intdistmark == 1) {
					changeIndeNumber2T(payVoucherDTO.getFrompaychangeid(), 0);
				} else if (intdistmark == -1) {
					// 把现金凭证从凭证列表中除去
					vouList.remove(i);
					i--;
					continue;
				}
			}

			payVoucherDTO.setAuditOpinion(auditInfo);
		}
		// Only the vouchers that are left, each stamped with the opinion, go to operation 8 with
		// cancel set.
		return iwfBPO.doAction2(8, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	public PaginationDTO findCtrlNomerge(String voucherTypeCode, int menuid, PaginationDTO page, String sqlWhere) throws AppException {

		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(voucherTypeCode);
		// Control statistics are read by voucher type id, with query mode 1 and no merging into
		// vouchers.
		return payVoucherBO.findCtrlStatData(vouchertype.getVchtypeid(), menuid, null, null, page, sqlWhere, 1);

	}

	public HashMap saveNoMergeAccreditVch(List applysList, String billid, HttpServletRequest request ,Map map)
			throws Exception {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		List saveList = new ArrayList();
		PayApplyDTO applyDTO = new PayApplyDTO();
		PropertyUtilsBean beanUtils = new PropertyUtilsBean();
		IViewCommand copyCtril = new ViewCommand();
		IPPBO ippbo=(IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
		String imageid = request.getParameter("imageid");
		// The plan's toctrlid is read by billid. When no row exists, the method ends in the "wrong
		// BILLID" exception at the bottom, before anything is saved.
		List list = dao.getJdbcTemplate()
				.queryForList("select t.toctrlid from t_gpplanmain t where t.billid = ?", new Object[] { billid });
		if (!(list == null || list.size() == 0)) {
			Map gpMap = (Map) list.get(0);
			String gpCtrlid = gpMap.get("TOCTRLID") + "";

			// The edit-form field list is taken from the session and used for each application.
			ConfigElement editFormContextElement = (ConfigElement) request.getSession().getAttribute("EditFormList");

			for (int i = 0; i < applysList.size(); i++) {

				applyDTO = (PayApplyDTO) applysList.get(i);

				// Each application draws on its own ctrlid as the source control of type 1. The
				// control record's fields are copied onto it through the edit-form list.
				applyDTO.setFromctrlid(applyDTO.getCtrlid());
				applyDTO.setFromctrltype(1);
				// 文件ID
				applyDTO.setInditext16(imageid);

				CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(applyDTO.getCtrlid(), 1);
				applyDTO = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, applyDTO, editFormContextElement);

				applyDTO.setOpertype(1);
				applyDTO.setFrom(true);
				applyDTO.setTo(true);
				// The plan's toctrlid is parsed as an integer into element29 on the application.
				// The voucher copy made below sets its own element29 back to 0.
				applyDTO.setElement29(Integer.parseInt(gpCtrlid));
	
				
				// 校验收款账户是否在黑名单中
				boolean isinblacklist=ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"", applyDTO.getGatheringbankacctcode(), applyDTO.getGatheringbankacctname());
				if(isinblacklist){
					throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
				}
				
				// Values from the caller's map are applied after the control record copy, so they
				// take precedence over the copied fields.
				copyCtril.copyFromMap(applyDTO,map);
				PayVoucherDTO payVoucherDTO = new PayVoucherDTO();
				List temp = new ArrayList();
				temp.add(applyDTO);
				// The voucher is built by copying the application's bean properties, and that
				// application is then its only detail.
				beanUtils.copyProperties(payVoucherDTO, applyDTO);
				payVoucherDTO.setElement29(0);
				applyDTO.setFromctrlid(applyDTO.getCtrlid());
				payVoucherDTO.setDetails(temp);
				// 校验凭证的收款账户是否在黑名单中
				 isinblacklist=ippbo.validteBlackListAccount(payVoucherDTO.getVchtypeid()+"", payVoucherDTO.getGatheringbankacctcode(), payVoucherDTO.getGatheringbankacctname());
				if(isinblacklist){
					throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
				}
				
				saveList.add(payVoucherDTO);
			}
			
			beanUtils = null;
			HashMap resultMap = null;
			// Operation 1 runs once for the whole batch. Any errorinfo entry aborts the method
			// before association rows are written.
			resultMap = iwfBPO.doAction2(1, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(),
						saveList);
			Map errorinfo = (Map) resultMap.get("errorinfo");
		  	Iterator errorinfoSet = errorinfo.entrySet().iterator();
		  	String warnmsg = "";
		  	if (errorinfoSet.hasNext()) {
		  		while (errorinfoSet.hasNext()) {
		  			Map.Entry entry = (Map.Entry) errorinfoSet.next();
		  			warnmsg = warnmsg + "\r\n" + (String) entry.getValue();
		  		}
		  		throw new AppException("0", "工作流执行异常，异常如下：" + warnmsg);
		  	}
				
				
			// Each voucher the workflow returns yields one t_ppassociation row that links the plan
			// billid to the voucher's billid and amount.
			List wfContextList = (List)resultMap.get("wfcontext");
			List saveVchList = new ArrayList();
			for (int i = wfContextList.size() - 1; i >= 0; i--) {
				PayVoucherDTO payVoucherDTO = (PayVoucherDTO)((WfContextDTO) wfContextList.get(i)).getVoucher();
				HashMap vchMap = new HashMap();
				vchMap.put("billid", billid);
				vchMap.put("amt", payVoucherDTO.getAmt());
				vchMap.put("payvchid", payVoucherDTO.getBillid() + "");
				vchMap.put("tableName", "t_ppassociation");
				saveVchList.add(vchMap);
			}
			dao.insertData(saveVchList);
			return resultMap;
		} else {
			throw new AppException("0", "采购计划BILLID错误，请检查!");
		}
	}

	public HashMap saveNoMergeAccreditVch(int ctrlid, PaginationDTO page, List applysList, HttpServletRequest request)
			throws AppException, Exception {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		List saveList = new ArrayList();
		PayApplyDTO applyDTO = new PayApplyDTO();
		PropertyUtilsBean beanUtils = new PropertyUtilsBean();

		String imageid = request.getParameter("imageid");

		for (int i = 0; i < applysList.size(); i++) {
			// Only applications with opertype 1 are saved. Every saved one takes the ctrlid
			// argument as its source control, whatever ctrlid it carried.
			applyDTO = (PayApplyDTO) applysList.get(i);
			// 只保存操作类别为新增的申请
			if (applyDTO.getOpertype() == 1) {

				applyDTO.setInditext16(imageid);

				// 添加预算来源指标
				applyDTO.setFromctrlid(ctrlid);
				applyDTO.setFromctrltype(1);

				// 获取预算指标
				CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(ctrlid, 1);

				IViewCommand copyCtril = new ViewCommand();
				ConfigElement editFormContextElement = null;
				// A non-null path means the field list comes from the link configuration.
				// Otherwise it comes from the session.
				String path = request.getParameter("path");
				if (path != null) {// 如果不为空，说明是从LINK的list传过来的。
					ConfigContext configContext = ((ConfigContext) (request.getAttribute("configContext")));
					ConfigElement configElement = configContext.find(path);
					editFormContextElement = (ConfigElement) configElement.get("EditFormListForLink");
				} else {
					editFormContextElement = (ConfigElement) request.getSession().getAttribute("EditFormList");
				}

				// 如果是从页面内直接更新的凭证
				String inditext13;
				// When the page already set inditext13, those three field names are added to the
				// shared field list for this copy only. They are removed again afterwards so that
				// later uses of the same list are not affected.
				if (null != (inditext13 = applyDTO.getInditext13()) && !"".equals(inditext13)) {
					editFormContextElement.put("indinumber7", "");
					editFormContextElement.put("inditext13", "");
					editFormContextElement.put("inditext16", "");
				}

				applyDTO = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, applyDTO, editFormContextElement);
				if (null != inditext13 && !"".equals(inditext13)) {
					editFormContextElement.remove("indinumber7");
					editFormContextElement.remove("inditext13");
					editFormContextElement.remove("inditext16");
				}
				applyDTO.setOpertype(1);
				applyDTO.setFrom(true);
				applyDTO.setTo(true);

				// 收款信息赋值
				applyDTO.setText11(applyDTO.getGatheringbankacctcode());
				applyDTO.setText12(applyDTO.getGatheringbankacctname());
				applyDTO.setText13(applyDTO.getGatheringbankname());
				// The blacklist is checked on the application and again on the voucher built from
				// it. A hit throws before anything is saved.
				IPPBO ippbo=(IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
				boolean isinblacklist=ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"", applyDTO.getGatheringbankacctcode(), applyDTO.getGatheringbankacctname());
				if(isinblacklist){
					throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
				}
				PayVoucherDTO payVoucherDTO = new PayVoucherDTO();
				List temp = new ArrayList();
				temp.add(applyDTO);
				beanUtils.copyProperties(payVoucherDTO, applyDTO);


				// This runs after the property copy, so only the detail gets its own ctrlid as
				// fromctrlid. The voucher keeps the value it held when it was copied.
				applyDTO.setFromctrlid(applyDTO.getCtrlid());
				payVoucherDTO.setDetails(temp);
				isinblacklist=ippbo.validteBlackListAccount(payVoucherDTO.getVchtypeid()+"", payVoucherDTO.getGatheringbankacctcode(), payVoucherDTO.getGatheringbankacctname());
				if(isinblacklist){
					throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
				}
				saveList.add(payVoucherDTO);
			}
		}
		beanUtils = null;
		// The batch goes to operation 1, and the raw workflow result is returned without checking
		// errors.
		return iwfBPO.doAction2(1, operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
				.getAccuserid(), saveList);
	}

	public HashMap saveModNoMergeAccreditVch(PaginationDTO page, List applysList, HttpServletRequest request)
			throws AppException, Exception {
		// Only the first application in applysList is used to modify one stored voucher.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
        List saveVchList=new ArrayList();
		IViewCommand copyCtril = new ViewCommand();
		
		
		ConfigElement editFormContextElement = null;
		String path = request.getParameter("path");
		// 文件ID
		String imageid = request.getParameter("imageid");
		if (path != null) {// 如果不为空，说明是从LINK的list传过来的。
			ConfigContext configContext = ((ConfigContext) (request.getAttribute("configContext")));
			ConfigElement configElement = configContext.find(path);
			editFormContextElement = (ConfigElement) configElement.get("EditFormListForLink");
		} else {
			editFormContextElement = (ConfigElement) request.getSession().getAttribute("EditFormList");
		}
		// A positive payment account adds that field to the shared field list for the copies
		// below. addedPaymentbankaccount records whether the key was absent, so that only a key
		// added here is removed afterwards.
		int paymentbankaccount = ((PayApplyDTO) applysList.get(0)).getPaymentbankaccount();
		boolean addedPaymentbankaccount = false;
		if (paymentbankaccount > 0) {
			addedPaymentbankaccount = editFormContextElement.get("paymentbankaccount") == null;
			editFormContextElement.put("paymentbankaccount", "paymentbankaccount");
		}
		// The stored sub-application with the same billid is read first, and the copy from it into
		// the page application is driven by the field list.
		List oldappList = findPaysubListbillid(((PayApplyDTO) applysList.get(0)).getBillid() + "");
		// 此方法会通过界面上的控件利用java反射机制赋值
		copyCtril.copyFromSrcVoucher((PayApplyDTO) oldappList.get(0), (PayApplyDTO) applysList.get(0),
				editFormContextElement);
		
		PayApplyDTO applyDTO = (PayApplyDTO) applysList.get(0);
		// ctrlid is set from fromctrlid so the application points at its source control.
		applyDTO.setCtrlid(applyDTO.getFromctrlid());
		applyDTO.setFrom(true);
		applyDTO.setTo(true);
		applyDTO.setText11(applyDTO.getGatheringbankacctcode());
		applyDTO.setText12(applyDTO.getGatheringbankacctname());
		applyDTO.setText13(applyDTO.getGatheringbankname());
		
		
		PayVoucherDTO payVoucherDTO = new PayVoucherDTO();
		// The stored main voucher is loaded by payvchid. Only the fields named in the edit-form
		// list are then copied onto it from the application.
		List list = dao.getPayVchMianByBillids(applyDTO.getPayvchid() + "");
		payVoucherDTO = (PayVoucherDTO) list.get(0);
		// 此方法会通过界面上数据对后台数据进行赋值
		copyFromSrcVoucherOnlyeditFormContext(applyDTO, payVoucherDTO, editFormContextElement);
		if (addedPaymentbankaccount) {
			editFormContextElement.remove("paymentbankaccount");
		}
		
		
		// 校验收款账户是否在黑名单中
		IPPBO ippbo=(IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
		boolean isinblacklist=ippbo.validteBlackListAccount(applyDTO.getVchtypeid()+"", applyDTO.getGatheringbankacctcode(), applyDTO.getGatheringbankacctname());
		if(isinblacklist){
			throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
		}
		
		List temp = new ArrayList();
		temp.add(applyDTO);
		payVoucherDTO.setText11(payVoucherDTO.getGatheringbankacctcode());
		payVoucherDTO.setText12(payVoucherDTO.getGatheringbankacctname());
		payVoucherDTO.setText13(payVoucherDTO.getGatheringbankname());
		payVoucherDTO.setDetails(temp);
		payVoucherDTO.setTableName("t_payvch");
		payVoucherDTO.setModify(true);
		payVoucherDTO.setInditext16(imageid);
		
		 // After the application has passed the blacklist check, the voucher's own gathering
		 // account is checked as well.
		 isinblacklist=ippbo.validteBlackListAccount(payVoucherDTO.getVchtypeid()+"", payVoucherDTO.getGatheringbankacctcode(), payVoucherDTO.getGatheringbankacctname());
		if(isinblacklist){
			throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
		}
		
		// The agent bank and element07 are filled from the payment account before operation 3
		// saves the voucher as a modification.
		getPaymentbankaccount(payVoucherDTO);

		saveVchList.add(payVoucherDTO);

		return iwfBPO.doAction2(3, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), saveVchList);
	}

	// 根据付款账户补全代理银行和收方银行
	private void getPaymentbankaccount(PayVoucherDTO payVoucherDTO) throws AppException {
		// A BANKACCOUNT element is looked up by the voucher's payment account id. Its agentbank
		// and gatherbank codes are parsed into agentbank and element07. Accounts of 0 or less, and
		// lookups that find no row, leave the fields unchanged.
		if (payVoucherDTO.getPaymentbankaccount() > 0) {
			// 银行代理 code=agentbank ，收方 code=gatherbank
			List list = dicService.findElementCodeByElement("BANKACCOUNT", "itemid=" + payVoucherDTO.getPaymentbankaccount());
			if (list.size() > 0) {
				Map elementMap = (Map) list.get(0);
				payVoucherDTO.setAgentbank(Integer.parseInt(elementMap.get("agentbank")
						.toString()));
				payVoucherDTO.setElement07(Integer.parseInt(elementMap.get("gatherbank")
						.toString()));
			}
		}
		
		List detailList = payVoucherDTO.getDetails();
		
		// The same lookup is repeated for each detail, using that detail's own payment account.
		for (int i = 0; i < detailList.size(); i++) {
			PayApplyDTO applyDTO = (PayApplyDTO)detailList.get(i);
			if (applyDTO.getPaymentbankaccount() > 0) {
				// 银行代理 code=agentbank ，收方 code=gatherbank
				List list = dicService.findElementCodeByElement("BANKACCOUNT", "itemid=" + applyDTO.getPaymentbankaccount());
				if (list.size() > 0) {
					Map elementMap = (Map) list.get(0);
					applyDTO.setAgentbank(Integer.parseInt(elementMap.get("agentbank").toString()));
					applyDTO.setElement07(Integer.parseInt(elementMap.get("gatherbank").toString()));
				}
			}
		}
	}

	/**
	 * Each key in the edit-form list is treated as a bean property name and copied from source to
	 * target. A name that fails to read or write is printed and skipped, so the remaining fields
	 * are still copied.
	 */
	private void copyFromSrcVoucherOnlyeditFormContext(VoucherDTO srcdto, VoucherDTO descdto,
			ConfigElement editFormContextElement) {
		Iterator it = editFormContextElement.keySet().iterator();
		PropertyUtilsBean beanUtils = new PropertyUtilsBean();
		while (it.hasNext()) {
			String name = it.next().toString();
			try {
				Object v = beanUtils.getProperty(srcdto, name);
				beanUtils.setProperty(descdto, name, v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		beanUtils = null;
	}

	// 保存打印标记，同时写入页面传入的打印信息
	public HashMap savePrintTagL(String billids, String lastupdatetimes, Map pMap) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		// Print information from pMap, keyed by billid as a string, goes into inditext1. Vouchers
		// with no entry keep their stored value.
		List vouList = findVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			int billid = ((PayVoucherDTO) vouList.get(i)).getBillid();
			if (pMap.get(String.valueOf(billid)) != null) {
				((PayVoucherDTO) vouList.get(i)).setInditext1(pMap.get(String.valueOf(billid)).toString());
			}
		}
		// The voucher type of the first voucher is used for the print log of all of them, so at
		// least one voucher must be found. The log is written before operation 9 runs.
		String vchtypeid = String.valueOf(((PayVoucherDTO) vouList.get(0)).getVchtypeid());
		payVoucherBO.doPrintLog(vouList, vchtypeid, false);
		return iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	public List findPaysubappListByVchIds(String vchbillid) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The voucher id is quoted into the condition, and all matching t_paysub rows are
		// returned.
		page = dao.findPageBySql(null, "payvchid = ('" + vchbillid + "')", page, "t_paysub", null, PayApplyDTO.class);
		return page.getResult();
	}

	public List findPaysubListbillid(String billid) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// This returns every t_paysub row with the given billid.
		page = dao.findPageBySql(null, "billid = '" + billid + "'", page, "t_paysub", null, PayApplyDTO.class);
		return page.getResult();
	}

	public List findPlanByCtrlid(int ctrlid) throws AppException {
		// The plan lookup is delegated with a fixed second argument of 1.
		return payVoucherBO.findPlanByCtrlid(ctrlid, 1);
	}

	public void updateVouById(int id, List list) throws AppException {
		payVoucherBO.updateVoucher(id, list);
	}

	public HashMap recoverAmount(String billids, String lastupdatetimes) throws AppException {
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		// This runs payment confirmation and clearing as the current user, with cancel false.
		return confirmAndClearVou(billids, vouList, false, SecureUtil.getAuthUser().getAccuserid());
	}

	// 先支付确认，再重新查询凭证做清算
	public HashMap confirmAndClearVou(String billids, List vouList, boolean cancel, int accuser) throws AppException {
		// Each step's result is checked through CommonTools.checkResult. The vouchers are re-read
		// between the two steps, so clearing works on the records as they stand after
		// confirmation. Only the confirmation map is returned.
		HashMap map = payVCHBO.paySure(vouList, cancel, accuser);
		CommonTools.checkResult(map, "");
		List vouList1 = findPayVouByIds(billids, "");
		HashMap clearResult = payVCHBO.payClear(vouList1, cancel, accuser);
		CommonTools.checkResult(clearResult, "");
		return map;
	}

	public PayVCHBO getPayVCHBO() {
		return payVCHBO;
	}

	public void setPayVCHBO(PayVCHBO payVCHBO) {
		this.payVCHBO = payVCHBO;
	}

	public void sortDetails(List detailList) {
		for (int i = 0; i < detailList.size(); i++) {
			// Each inner detail list is sorted on its own by ascending current balance. The outer
			// list order is unchanged.
			Collections.sort((List) detailList.get(i), new MySort());
		}
	}

	public void sortDetailsForModify(List detailList) {
		Collections.sort(detailList, new MySort());
	}

	public String getVchtpeidByCode(String vchcode) throws AppException {
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vchcode);
		return String.valueOf(vouchertype.getVchtypeid());
	}

	public HashMap backBillVou(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(56);
		List vouList = findPayVouByIds(billids, lastupdatetimes);
		for (int i = 0; i < vouList.size(); i++) {
			((PayVoucherDTO) vouList.get(i)).setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil
				.getAuthUser().getAccuserid(), vouList);
	}

	public Map saveModVou(String accreditVchData, HttpServletRequest request, String vouchTypeCode, int operattype)
			throws IOException, Exception {
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		PayVoucherDTO temppayVchDTO = new PayVoucherDTO();
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		PayApplyDTO payApp = new PayApplyDTO();
		// 获取相应的凭证类型
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		// 并将前台传递过来的JSON转成凭证列表
		jsonList = (ArrayList) IfmisJsonUtils.JsonToPayVchAccredit(accreditVchData);
		// Only a single-voucher payload is filled in from the stored voucher. A billid of 0 means
		// the page did not send billid, and the method throws.
		if (jsonList.size() == 1) {
			// 前台传入的只有主单，需要从后台找到原凭证对主单内容进行填充
			payVchDTO = (PayVoucherDTO) jsonList.get(0);
			if (payVchDTO.getBillid() == 0) {
				throw new AppException("配置异常,请将billid字段配置出来");
			}
			temppayVchDTO = payVoucherBO.findOriDTO(payVchDTO.getBillid() + "");
			IViewCommand copyCtril = new ViewCommand();
			ConfigElement editFormContextElement = (ConfigElement) request.getSession().getAttribute("EditFormList");
			// 这行代码的功能是把前台上没编辑过得并且不想被修改得部分都赋成隐藏。
			editFormContextElement.put("details", "");
			// 赋值
			payVchDTO = (PayVoucherDTO) copyCtril.copyFromSrcVoucher(temppayVchDTO, payVchDTO, editFormContextElement);
			payVchDTO.setText11(payVchDTO.getGatheringbankacctcode());
			payVchDTO.setText12(payVchDTO.getGatheringbankacctname());
			payVchDTO.setText13(payVchDTO.getGatheringbankname());
			editFormContextElement.remove("details");
			temppayVchDTO = null;
			// 从指标凭证记录转换保存为凭证申请记录，
			// 设置凭证申请操作的控制指标来源为凭证指标
			payVchDTO.setFromctrltype(1);
			payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
			// Details without an amount are dropped. The remaining ones are re-sourced from their
			// own control record as type 1 and given their own gathering account texts.
			if (payVchDTO.getDetails() != null && payVchDTO.getDetails().size() > 0) {
				ArrayList detailList = new ArrayList();
				for (int i = 0; i < payVchDTO.getDetails().size(); i++) {
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(i);
					if (payApp.getAmt() != null) {
						payApp.setVchtypeid(vouchertype.getVchtypeid());
						payApp.setFromctrltype(1);
						payApp.setFromctrlid(payApp.getCtrlid());
						CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(payApp.getCtrlid(), 1);
						// 将指标凭证记录字段赋给凭证申请相应的字段
						payApp = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, payApp, editFormContextElement);
						payApp.setText11(payApp.getGatheringbankacctcode());
						payApp.setText12(payApp.getGatheringbankacctname());
						payApp.setText13(payApp.getGatheringbankname());
						detailList.add(payApp);
					}
				}
				payVchDTO.setDetails(detailList);
			}
		}
		// 设置凭证修改标记
		payVchDTO.setModify(true);
		// 把填充好的凭证列表传递给工作流，进行保存
		saveList.add(payVchDTO);
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(operattype);
		// The voucher, flagged as modified, goes to the workflow with the caller's operation type.
		HashMap rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil
				.getAuthUser().getAccuserid(), saveList);
		return rstMap;
	}

	public HashMap saveModVouReMap(String accreditVchData, HttpServletRequest request, String vouchTypeCode, int operattype)
			throws IOException, Exception {
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		PayVoucherDTO temppayVchDTO = new PayVoucherDTO();
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		PayApplyDTO payApp = new PayApplyDTO();
		// 文件ID
		String imageid = request.getParameter("imageid");
		// 获取相应的凭证类型
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode(vouchTypeCode);
		// 并将前台传递过来的JSON转成凭证列表
		jsonList = (ArrayList) IfmisJsonUtils.JsonToPayVchAccredit(accreditVchData);
		if (jsonList.size() == 1) {
			// 前台传入的只有主单，需要从后台找到原凭证对主单内容进行填充
			payVchDTO = (PayVoucherDTO) jsonList.get(0);
			if (payVchDTO.getBillid() == 0) {
				throw new AppException("配置异常,请将billid字段配置出来");
			}
			//保存支付信息到临时变量中
			int paymentbankaccount = payVchDTO.getPaymentbankaccount();
			String paymentbankacctcode = payVchDTO.getPaymentbankacctcode();
			String paymentbankacctname = payVchDTO.getPaymentbankacctname();
			String paymentbankname = payVchDTO.getPaymentbankname();
			int agentbank = payVchDTO.getAgentbank();
			int element07 = payVchDTO.getElement07();
			temppayVchDTO = payVoucherBO.findOriDTO(payVchDTO.getBillid() + "");
			IViewCommand copyCtril = new ViewCommand();
			ConfigElement editFormContextElement = null;
			String path = request.getParameter("path");
			if (path != null) {// 如果不为空，说明是从LINK的list传过来的。
				ConfigContext configContext = ((ConfigContext) (request.getAttribute("configContext")));
				ConfigElement configElement = configContext.find(path);
				editFormContextElement = (ConfigElement) configElement.get("EditFormListForLink");
			} else {
				editFormContextElement = (ConfigElement) request.getSession().getAttribute("EditFormList");
			}
			// 这行代码的功能是把前台上没编辑过得并且不想被修改得部分都赋成隐藏。
			editFormContextElement.put("details", "");
			// 如果是从页面内直接更新的凭证
			String inditext13;
			// The inditext13 trio is added to the field list only for this copy and removed
			// afterwards, as in the save path for new vouchers.
			if (null != (inditext13 = payVchDTO.getInditext13()) && !"".equals(inditext13)) {
				editFormContextElement.put("indinumber7", "");
				editFormContextElement.put("inditext13", "");
				editFormContextElement.put("inditext16", "");
			}
			// 赋值
			payVchDTO = (PayVoucherDTO) copyCtril.copyFromSrcVoucher(temppayVchDTO, payVchDTO, editFormContextElement);
			payVchDTO.setText11(payVchDTO.getGatheringbankacctcode());
			payVchDTO.setText12(payVchDTO.getGatheringbankacctname());
			payVchDTO.setText13(payVchDTO.getGatheringbankname());
			if (null != inditext13 && !"".equals(inditext13)) {
				editFormContextElement.remove("indinumber7");
				editFormContextElement.remove("inditext13");
				editFormContextElement.remove("inditext16");
			}
			editFormContextElement.remove("details");
			temppayVchDTO = null;
			//如果页面存在支付信息字段，恢复原先代理支付信息 
			if(editFormContextElement.get("paymentbankacctcode")!=null){
				payVchDTO.setPaymentbankaccount(paymentbankaccount);
				payVchDTO.setPaymentbankacctcode(paymentbankacctcode);
				payVchDTO.setPaymentbankacctname(paymentbankacctname);
				payVchDTO.setPaymentbankname(paymentbankname);
				payVchDTO.setAgentbank(agentbank);
				payVchDTO.setElement07(element07);
			}
			
			// 从指标凭证记录转换保存为凭证申请记录，
			// 设置凭证申请操作的控制指标来源为凭证指标
			payVchDTO.setFromctrltype(1);
			payVchDTO.setVchtypeid(vouchertype.getVchtypeid());
			IPPBO ippbo=(IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
			// The main voucher's gathering account is checked against the blacklist before the
			// details are processed.
			boolean isinblacklist=ippbo.validteBlackListAccount(payVchDTO.getVchtypeid()+"", payVchDTO.getGatheringbankacctcode(), payVchDTO.getGatheringbankacctname());
			if(isinblacklist){
				throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
			}
			if (payVchDTO.getDetails() != null && payVchDTO.getDetails().size() > 0) {
				ArrayList detailList = new ArrayList();
				for (int i = 0; i < payVchDTO.getDetails().size(); i++) {
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(i);
					// Details with a null or zero amount are dropped. compareTo ignores scale, so
					// 0.00 counts as zero too.
					if (payApp.getAmt() != null
							&& payApp.getAmt().compareTo(new BigDecimal("0.0")) != 0) {
						payApp.setVchtypeid(vouchertype.getVchtypeid());
						payApp.setFromctrltype(1);
						payApp.setFromctrlid(payApp.getCtrlid());
						CtrlRecordDTO recodeDTO = BcommonServiceFactory.getPayVouBO().findCtrlRecord(payApp.getCtrlid(), 1);
						// 将指标凭证记录字段赋给凭证申请相应的字段
						payApp = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO, payApp, editFormContextElement);
						payApp.setText11(payApp.getGatheringbankacctcode());
						payApp.setText12(payApp.getGatheringbankacctname());
						payApp.setText13(payApp.getGatheringbankname());
						//如果页面存在支付信息字段，恢复原先代理支付信息 
						if(editFormContextElement.get("paymentbankacctcode")!=null){
							payApp.setPaymentbankaccount(paymentbankaccount);
							payApp.setPaymentbankacctcode(paymentbankacctcode);
							payApp.setPaymentbankacctname(paymentbankacctname);
							payApp.setPaymentbankname(paymentbankname);
							payApp.setAgentbank(agentbank);
							payApp.setElement07(element07);
						}
						detailList.add(payApp);
					}
				}
				payVchDTO.setDetails(detailList);
			}
		}
		// 设置凭证修改标记
		payVchDTO.setModify(true);
		// The image id from the request is stored in inditext16 on the saved voucher.
		payVchDTO.setInditext16(imageid);
		// 把填充好的凭证列表传递给工作流，进行保存
		saveList.add(payVchDTO);
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(operattype);
		return iwfBPO.doAction2(operateTypeDTO.getOperattype(), operateTypeDTO.isCancel(), SecureUtil
				.getAuthUser().getAccuserid(), saveList);
	}
	public List saveVou(String accreditVchData, HttpServletRequest request,
			String vouchTypeCode, int operattype) throws IOException, Exception {
		
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		PayApplyDTO payApp = new PayApplyDTO();

		// 并将前台传递过来的JSON转成凭证申请列表
		jsonList = (ArrayList) IfmisJsonUtils
				.JsonToPayVchAccredit(accreditVchData);
		// New vouchers are not loaded from storage. Only the page payload is used, with source
		// control type 1.
		if (jsonList.size() == 1) {

			payVchDTO = (PayVoucherDTO) jsonList.get(0);

			payVchDTO.setFromctrltype(1);
			// 获取收款信息，前台传递的JSON和凭证主单据有此几个字段
			payVchDTO.setText11(payVchDTO.getGatheringbankacctcode());
			payVchDTO.setText12(payVchDTO.getGatheringbankacctname());
			payVchDTO.setText13(payVchDTO.getGatheringbankname());
			if (payVchDTO.getDetails() != null
					&& payVchDTO.getDetails().size() > 0) {
				ArrayList detailList = new ArrayList();
	
				for (int i = 0; i < payVchDTO.getDetails().size(); i++) {
					payApp = (PayApplyDTO) payVchDTO.getDetails().get(i);
					// Each kept detail gets its control record's fields, but its gathering account
					// texts come from the main voucher and not from the detail.
					if (payApp.getAmt() != null
							&& payApp.getAmt().compareTo(new BigDecimal("0.0")) != 0) {
						payApp.setFromctrlid(payApp.getCtrlid());
						payApp.setFromctrltype(1);
						CtrlRecordDTO recodeDTO = BcommonServiceFactory
								.getPayVouBO().findCtrlRecord(payApp.getCtrlid(), 1);
						IViewCommand copyCtril = new ViewCommand();
						ConfigElement editFormContextElement = (ConfigElement) request
								.getSession().getAttribute("EditFormList");
						payApp = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO,
								payApp, editFormContextElement);
						
						// 子申请的收款信息取自主单
						payApp.setText11(payVchDTO.getGatheringbankacctcode());
						payApp.setText12(payVchDTO.getGatheringbankacctname());
						payApp.setText13(payVchDTO.getGatheringbankname());

						detailList.add(payApp);
					}
				}
				payVchDTO.setDetails(detailList);
			}
		}
		// 设置凭证修改标记
		payVchDTO.setModify(true);
		// 把填充好的凭证列表传递给工作流，进行保存
		saveList.add(payVchDTO);
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(operattype);

		HashMap rstMap = iwfBPO.doAction2(operateTypeDTO.getOperattype(),
				operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
						.getAccuserid(), saveList);
		// Only the workflow's "wfcontext" list is returned, not the whole result map.
		return (ArrayList) rstMap.get("wfcontext");
	}
	
	
	public HashMap saveVouReMap(String accreditVchData, HttpServletRequest request,
			String vouchTypeCode, int operattype) throws Exception {
		List jsonList = new ArrayList();
		List saveList = new ArrayList();
		String imageid = request.getParameter("imageid");
		PayVoucherDTO payVchDTO = new PayVoucherDTO();
		PayApplyDTO payApp = new PayApplyDTO();
		// 并将前台传递过来的JSON转成凭证申请列表
		jsonList = (ArrayList) IfmisJsonUtils
				.JsonToPayVchAccredit(accreditVchData);
		IViewCommand copyCtril = new ViewCommand();
		if (jsonList.size() == 1) {
			payVchDTO = (PayVoucherDTO) jsonList.get(0);
			jsonList = null;
			payVchDTO.setFromctrltype(1);
			// 获取收款信息，前台传递的JSON和凭证主单据有此几个字段
			payVchDTO.setText11(payVchDTO.getGatheringbankacctcode());
			payVchDTO.setText12(payVchDTO.getGatheringbankacctname());
			payVchDTO.setText13(payVchDTO.getGatheringbankname());
			payVchDTO.setInditext16(imageid);
			// The link-or-session choice of field list is made again for each kept detail. The
			// text fields again come from the main voucher.
			List detilList = payVchDTO.getDetails();
			if (detilList != null
					&& detilList.size() > 0) {
				ArrayList detailList = new ArrayList();
				PayVoucherBO payVoucherBO = BcommonServiceFactory.getPayVouBO();
				CtrlRecordDTO recodeDTO = null;
				for (int i = 0; i < detilList.size(); i++) {
					payApp = (PayApplyDTO) detilList.get(i);
					if (payApp.getAmt() != null
							&& payApp.getAmt().compareTo(new BigDecimal("0.0")) != 0) {
						payApp.setFromctrlid(payApp.getCtrlid());
						payApp.setFromctrltype(1);
						 recodeDTO = payVoucherBO
								.findCtrlRecord(payApp.getCtrlid(), 1);
						ConfigElement editFormContextElement = null;
						String path = request.getParameter("path");
						if (path != null) {// 如果不为空，说明是从LINK的list传过来的。
							ConfigContext configContext = ((ConfigContext) (request
									.getAttribute("configContext")));
							ConfigElement configElement = configContext.find(path);
							editFormContextElement = (ConfigElement) configElement
									.get("EditFormListForLink");
						} else {
							editFormContextElement = (ConfigElement) request
									.getSession().getAttribute("EditFormList");
						}
						payApp = (PayApplyDTO) copyCtril.copyCtrilToApp(recodeDTO,
								payApp, editFormContextElement);
						// 子申请的收款信息取自主单
						payApp.setText11(payVchDTO.getGatheringbankacctcode());
						payApp.setText12(payVchDTO.getGatheringbankacctname());
						payApp.setText13(payVchDTO.getGatheringbankname());
						detailList.add(payApp);
					}
				}
				copyCtril = null;
				payVchDTO.setDetails(detailList);
			}
		}
		// 设置凭证修改标记
		payVchDTO.setModify(true);
		// The blacklist check runs on the main voucher only after all details are built, and
		// before the workflow call.
		IPPBO ippbo=(IPPBO)BcommonServiceFactory.getBean("ifmis.common.bo.IPPBO");
		boolean isinblacklist=ippbo.validteBlackListAccount(payVchDTO.getVchtypeid()+"", payVchDTO.getGatheringbankacctcode(), payVchDTO.getGatheringbankacctname());
		if(isinblacklist){
			throw new AppException("0", "不能给此收款账户拨款，请重新选择收款账户!");
		}
		// 把填充好的凭证列表传递给工作流，进行保存
		saveList.add(payVchDTO);
		
		// The caller's operation type is used with cancel false. The full result map is returned.
		HashMap rstMap = iwfBPO.doAction2(operattype, false, SecureUtil.getAuthUser()
				.getAccuserid(), saveList);
		saveList = null;
		return rstMap;
	}
	
	public PayVoucherDTO findOriDTOById(String billid) throws AppException {
		return payVoucherBO.findOriDTO(billid);
	}

	public static void checkbiaoshiqian(VouDTO payVchDTO, String name, boolean chechChild) {
		// This only logs. A zero element03 or element05 on the main voucher is logged every time.
		// element04 is checked on the main voucher only when children are not checked. With
		// chechChild, all three are checked on every detail.
		if (payVchDTO.getElement03() == 0) {
			log.error(name + "主单   " + "工资标识   " + "信息检查 出现异常" + payVchDTO.getBillid());
		}
		if (!chechChild) {
			if (payVchDTO.getElement04() == 0) {
				log.error("授权支付录入后主单   " + "基建标识  " + "信息检查 出现异常" + payVchDTO.getBillid());
			}
		}
		if (payVchDTO.getElement05() == 0) {
			log.error(name + "主单   " + "实拨标识   " + "信息检查 出现异常" + payVchDTO.getBillid());
		}
		if (chechChild) {
			for (int g = 0; g < payVchDTO.getDetails().size(); g++) {
				PayApplyDTO detail = (PayApplyDTO) payVchDTO.getDetails().get(g);
				if (detail.getElement03() == 0) {
					log.error(name + "子单   " + "工资标识   " + "信息检查 出现异常" + detail.getBillid());
				}
				if (detail.getElement04() == 0) {
					log.error(name + "子单   " + "基建标识  " + "信息检查 出现异常" + detail.getBillid());
				}
				if (detail.getElement05() == 0) {
					log.error(name + "子单   " + "实拨标识   " + "信息检查 出现异常" + detail.getBillid());
				}
			}

		}

	}

	/**
	 * This applies the same zero checks to each voucher in a workflow result list, reading the
	 * voucher from its WfContextDTO.
	 */
	public static void checkbiaoshi(List rstList, String name, boolean chechChild) {
		for (int n = 0; n < rstList.size(); n++) {
			WfContextDTO wfcontext = (WfContextDTO) rstList.get(n);
			VoucherDTO voucher = wfcontext.getVoucher();

			if (voucher.getElement03() == 0) {
				log.error(name + "主单   " + "工资标识   " + "信息检查 出现异常" + voucher.getBillid());
			}
			if (!chechChild) {
				if (voucher.getElement04() == 0) {
					log.error(name + "主单   " + "基建标识  " + "信息检查 出现异常" + voucher.getBillid());
				}
			}

			if (voucher.getElement05() == 0) {
				log.error(name + "主单   " + "实拨标识   " + "信息检查 出现异常" + voucher.getBillid());
			}
			if (chechChild) {
				List list = voucher.getDetails();
				for (int g = 0; g < list.size(); g++) {
					VoucherDTO detail = (VoucherDTO) list.get(g);
					if (detail.getElement03() == 0) {
						log.error(name + "子单   " + "工资标识   " + "信息检查 出现异常" + detail.getBillid());
					}
					if (detail.getElement04() == 0) {
						log.error(name + "子单   " + "基建标识  " + "信息检查 出现异常" + detail.getBillid());
					}
					if (detail.getElement05() == 0) {
						log.error(name + "子单   " + "实拨标识   " + "信息检查 出现异常" + detail.getBillid());
					}
				}
			}
		}
	}

	// 保存打印标记
	public void savePrintTag(List payList) throws AppException {

		// The dictionary id for printtag code "1" is written to each voucher, together with the
		// t_payvch table name, and the list is updated in one DAO call. A null list skips the
		// update.
		int unPrintedTag = dicService.getIDByCode("printtag", "1");
		if (payList != null) {
			for (int i = 0; i < payList.size(); i++) {
				PayVoucherDTO payDTO = (PayVoucherDTO) payList.get(i);
				payDTO.setPrinttag(unPrintedTag);
				payDTO.setTableName("t_payvch");
			}
			dao.updateVou(payList);
		}
	}

	public List findOldVou(List billids, List payVchDTOs) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		ArrayList resultList = new ArrayList();
		// 拼接传入的凭证编号
		StringBuffer sb = new StringBuffer();
		// The ids are joined into a comma list and the vouchers reloaded. A stored voucher is kept
		// only if the DTO with its billid carries the same lastupdatetime; otherwise an error is
		// logged.
		if (billids != null && billids.size() > 0) {
			for (int i = 0; i < billids.size(); i++) {
				sb.append(billids.get(i) + "");
				if (billids.size() - 1 != i) {
					sb.append(",");
				}
			}
		}
		List list = findVouByIds(sb.toString(), "");
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				PayVoucherDTO payVchDTO = (PayVoucherDTO) list.get(i);
				for (int j = 0; j < payVchDTOs.size(); j++) {
					PayVoucherDTO oldPayVchDTO = (PayVoucherDTO) payVchDTOs.get(j);
					if (oldPayVchDTO.getBillid() == payVchDTO.getBillid()) {
						if (oldPayVchDTO.getLastupdatetime() == payVchDTO.getLastupdatetime()) {
							resultList.add(payVchDTO);
						} else {
							if (log.isErrorEnabled()) {
								log.error("单据：" + "BillID为[" + oldPayVchDTO.getBillid() + "]，已被更新，请刷新页面后，再操作！");
							}
						}
					}
				}

			}
		}
		return resultList;
	}

	public HashMap cancelPrintTag(String billids, String lastupdatetimes) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(true);

		List vouList = new ArrayList();
		String vchtypeid = "";

		vouList = findVouByIds(billids, lastupdatetimes);
		vchtypeid = String.valueOf(((PayVoucherDTO) vouList.get(0)).getVchtypeid());
		
		// Operation 9 runs with cancel set. Afterwards, vouchers whose billcode is a key in
		// errorinfo are removed, so only the cancellations that succeeded are logged. This is the
		// reverse of the save path, which logs before calling the workflow.
		HashMap map = iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
		// 工作流不准取消打印的凭证不记取消打印日志
		Map errorinfo = (Map) map.get("errorinfo");
		for (Iterator it = vouList.iterator(); it.hasNext();) {
			if (errorinfo.containsKey(((PayVoucherDTO) it.next()).getBillcode())) {
				it.remove();
			}
		}
		payVoucherBO.doPrintLog(vouList, vchtypeid, true);
		return map;
	}

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	/**
	 * All properties of PayApplyDTO except "details" are copied from the control record. The new
	 * application therefore has no detail list from the source.
	 */
	private PayApplyDTO copyCtrlRecordToPayApply(CtrlRecordDTO source) {
		PayApplyDTO target = new PayApplyDTO();
		List copyProperties = payVoucherBO.getAppUtil().getDTOProperties(target);
		copyProperties.remove("details");
		payVoucherBO.getAppUtil().safeCopyProperties(source, target, copyProperties,null);
		return target;
	}

	public HashMap savePrintTag(String billids, String lastupdatetimes) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);

		List vouList = findVouByIds(billids, lastupdatetimes);
		// The print log is written from the first voucher's type before operation 9 runs, so at
		// least one voucher must be found.
		String vchtypeid = String.valueOf(((PayVoucherDTO) vouList.get(0)).getVchtypeid());
		payVoucherBO.doPrintLog(vouList, vchtypeid, false);

		return iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	/**
	 * 
	 * @FunName: savePrintTag
	 * @Description: 保存打印标记
	 * @param billids
	 *            凭证编号串
	 * @param lastupdatetimes
	 *            凭证最后一次修改时间戳串
	 * @param newVouMap
	 *            多个凭证信息 key:billid value:vch
	 * @return
	 * @throws AppException
	 *             HashMap
	 */
	public HashMap savePrintTag(String billids, String lastupdatetimes, Map newVouMap)
			throws AppException {
		// With no page vouchers, this falls back to the two-argument savePrintTag. Otherwise each
		// stored voucher takes the inditext13 trio from the page voucher with the same billid,
		// when that page voucher's inditext13 is non-empty.
		if(null!=newVouMap&&newVouMap.size()>0){
			List vouList = findVouByIds(billids, lastupdatetimes);
			if(null!=vouList&&vouList.size()>0){
				PayVoucherDTO oldVouDto = null;
				PayVoucherDTO newVouDto = null;
				for (int i = vouList.size() - 1; i >= 0; i--) {
					oldVouDto = (PayVoucherDTO) vouList.get(i);
					newVouDto = (PayVoucherDTO) newVouMap.get(String.valueOf(oldVouDto.getBillid()));
					String inditext13;
					if (null != newVouDto && null != (inditext13 = newVouDto.getInditext13()) && !"".equals(inditext13)) {
						oldVouDto.setIndinumber7(newVouDto.getIndinumber7());
						oldVouDto.setInditext13(inditext13);
						oldVouDto.setInditext16(newVouDto.getInditext16());
					}
				}
				
				String vchtypeid = String.valueOf(((PayVoucherDTO) vouList.get(0)).getVchtypeid());
				payVoucherBO.doPrintLog(vouList, vchtypeid, false);

				return iwfBPO.doAction2(9, false, SecureUtil.getAuthUser().getAccuserid(), vouList);
			}else{
				// Finding no vouchers for the ids is an error only on this page-override path.
				throw new AppException("0", "根据传入的billids，找不到对应的记录");
			}
		}else{
			return savePrintTag(billids,lastupdatetimes);
		}
	}

	public HashMap savePrintTagUserIn(String billids, String lastupdatetimes) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);

		List vouList = new ArrayList();
		String vchtypeid = "";

		// Vouchers are loaded with their sub-applications attached. The print log is written, then
		// operation 9 runs, and print info is merged only when errorinfo is null or empty.
		vouList = findVouByIdsUserIn(billids, lastupdatetimes);
		vchtypeid = String.valueOf(((PayVoucherDTO) vouList.get(0)).getVchtypeid());
		payVoucherBO.doPrintLog(vouList, vchtypeid, false);
		HashMap map = iwfBPO.doAction2(9, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
		HashMap errorlist = (HashMap) map.get("errorinfo");
		if (errorlist == null || errorlist.keySet() == null || errorlist.keySet().size() == 0) {
			dao.mergePrintInfo(map);
		}
		return map;
	}

	public HashMap saveCancelPrintTagUserIn(String billids, String lastupdatetimes) throws AppException {
		List vouList = new ArrayList();
		String vchtypeid = "";
		vouList = findVouByIdsUserIn(billids, lastupdatetimes);
		vchtypeid = String.valueOf(((PayVoucherDTO) vouList.get(0)).getVchtypeid());
		payVoucherBO.doPrintLog(vouList, vchtypeid, true);
		// This is the cancel counterpart. The print log is marked as a cancel before operation 9
		// runs with cancel true. Print info is merged only on a clean result.
		HashMap map = iwfBPO.doAction2(9, true, SecureUtil.getAuthUser().getAccuserid(), vouList);
		HashMap errorlist = (HashMap) map.get("errorinfo");
		if (errorlist == null || errorlist.keySet() == null || errorlist.keySet().size() == 0) {
			dao.mergePrintInfo(map);
		}
		return map;
	}

	/**
	 * 
	 * @FunName: savePrintTagUserIn
	 * @Description: 保存打印标记
	 * @param billids
	 *            凭证编号串
	 * @param lastupdatetimes
	 *            凭证最后一次修改时间戳串
	 * @param newVouList
	 *            多个原始凭证信息
	 * @param detailMap
	 *            多个凭证信息 key:billid value:凭证
	 * @return
	 * @throws AppException
	 *             HashMap
	 */
	public HashMap savePrintTagUserIn(String billids, String lastupdatetimes, List newVouList, Map detailMap)
			throws AppException {
		// Both newVouList and detailMap must be non-empty. Otherwise this falls back to the
		// two-argument savePrintTagUserIn.
		if(null!=newVouList&&newVouList.size()>0
				&&null!=detailMap&&detailMap.size()>0){
			List vouList = findVouByIdsUserIn(billids, lastupdatetimes);
			if(null!=vouList&&vouList.size()>0){
				PayVoucherDTO oldDto = null;
				PayVoucherDTO newDto = null;
				for (int i = vouList.size() - 1; i >= 0; i--) {
					oldDto = (PayVoucherDTO) vouList.get(i);
					newDto = (PayVoucherDTO) detailMap.get(String.valueOf(oldDto.getBillid()));
					String inditext13;
					if (null != newDto && null != (inditext13 = newDto.getInditext13()) && !"".equals(inditext13)) {
						oldDto.setIndinumber7(newDto.getIndinumber7());
						oldDto.setInditext13(inditext13);
						oldDto.setInditext16(newDto.getInditext16());
					}
				}
				
				String vchtypeid = String.valueOf(((PayVoucherDTO) vouList.get(0)).getVchtypeid());
				payVoucherBO.doPrintLog(vouList, vchtypeid, false);
				
				// Any workflow error throws with all messages joined. Print info is merged with
				// the page vouchers only after a clean result.
				HashMap resultMap = iwfBPO.doAction2(9, false, SecureUtil.getAuthUser().getAccuserid(), vouList);
				Map errorinfo = (Map) resultMap.get("errorinfo");
			  	Iterator errorinfoSet = errorinfo.entrySet().iterator();
			  	String warnmsg = "";
			  	if (errorinfoSet.hasNext()) {
			  		while (errorinfoSet.hasNext()) {
			  			Map.Entry entry = (Map.Entry) errorinfoSet.next();
			  			warnmsg = warnmsg + "\r\n" + (String) entry.getValue();
			  		}
			  		throw new AppException("0", "工作流执行异常，异常如下：" + warnmsg);
			  	}
			  	// 合并打印信息
				dao.mergePrintInfo(resultMap, newVouList);
			  	return resultMap;
			}else{
				throw new AppException("0", "根据传入的billids，找不到对应记录");
			}
		}else{
			return savePrintTagUserIn(billids,lastupdatetimes);
		}
		
	}

	/**
	 * 银行业务发送操作
	 * 
	 * @param billids
	 * @param lastupdatetimes
	 * @return
	 * @throws AppException
	 */
	public HashMap saveSendTagUserIn(String billids, String lastupdatetimes) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		List vouList = findVouByIdsUserIn(billids, lastupdatetimes);
		// Operation 50 runs on vouchers loaded with their sub-applications. Print info is merged
		// when no errors are reported.
		HashMap map = iwfBPO.doAction2(50, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
		HashMap errorlist = (HashMap) map.get("errorinfo");
		if (errorlist == null || errorlist.keySet() == null || errorlist.keySet().size() == 0) {
			dao.mergePrintInfo(map);
		}
		return map;
	}

	/**
	 * DOC 直接支付、授权支付凭证支付确认
	 * 
	 * @see
	 */
	public HashMap auditPayClear(String billids, String lastupdatetimes, String auditInfo) throws AppException {

		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);
		List vouList = findVouByIds(billids, lastupdatetimes);
		// 审核时，如果凭证类型为3070和3071时，调用复方法changeIndeNumber2T，分离类型为-1的凭证和细目为0的凭证
		// 获得直接支付3070凭证类型ID
		VoucherTypeDTO directVchtype = voucherTypeBo.findVchTypeByVchCode("3070");
		// 获得授权支付3071凭证类型ID
		VoucherTypeDTO accreditVchtype = voucherTypeBo.findVchTypeByVchCode("3071");
		// For voucher types 3070 and 3071: distmark 1 sets the linked distmark -1 rows'
		// indinumber2 to 1, and distmark -1 vouchers are taken out of the list. Decrementing i
		// after a removal keeps the next voucher from being skipped.
		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO) vouList.get(i);
			if (payVoucherDTO.getVchtypeid() == directVchtype.getVchtypeid()
					|| payVoucherDTO.getVchtypeid() == accreditVchtype.getVchtypeid()) {
				int intdistmark = payVoucherDTO.getDistmark();
				// 程序指标凭证下方的分离凭证进行直接支付确认，把“是否派生凭证”标示为一
				if (intdistmark == 1) {
					changeIndeNumber2T(payVoucherDTO.getFrompaychangeid(), 1);
				} else if (intdistmark == -1) {
					// 把现金凭证从凭证列表中除去
					vouList.remove(i);
					i--;
					continue;
				}
			}

			payVoucherDTO.setAuditOpinion(auditInfo);
		}
		// Only the vouchers that are left go to operation 8, each with the audit opinion.
		return iwfBPO.doAction2(8, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}
	/**
	 * 
	 * @FunName: auditRealPayClear
	 * @Description: 支付确认，可同时写入记账时间
	 * @param billids
	 * @param lastupdatetimes
	 * @param auditInfo
	 * @param posttime
	 * @return
	 * @throws AppException
	 *             HashMap
	 */
	public HashMap auditRealPayClear(String billids, String lastupdatetimes, String auditInfo, String posttime)
			throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);

		List vouList = new ArrayList();

		vouList = findVouByIds(billids, lastupdatetimes);

		for (int i = 0; i < vouList.size(); i++) {

			PayVoucherDTO payVoucherDTO = (PayVoucherDTO) vouList.get(i);
			// A blank or null posttime leaves inditext5 unchanged. Any other value is written to
			// every voucher as given.
			if(posttime != null && !posttime.trim().equals("")){
				payVoucherDTO.setInditext5(posttime);
			}
			payVoucherDTO.setAuditOpinion(auditInfo);
		}
		return iwfBPO.doAction2(8, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	/**
	 * DOC 直接支付、授权支付凭证支付确认，同时写入电子印章信息
	 * 
	 * @see
	 */
	public HashMap auditPayClearWithSign(String billids, String lastupdatetimes, String auditInfo, String signInfor)
			throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(false);

		List vouList = new ArrayList();

		vouList = findVouByIds(billids, lastupdatetimes);

		// 审核时，如果凭证类型为3070和3071时，调用复方法changeIndeNumber2T，分离类型为-1的凭证和细目为0的凭证
		// 获得直接支付3070凭证类型ID
		VoucherTypeDTO directVchtype = voucherTypeBo.findVchTypeByVchCode("3070");
		// 获得授权支付3071凭证类型ID
		VoucherTypeDTO accreditVchtype = voucherTypeBo.findVchTypeByVchCode("3071");
		// This applies the same distmark handling as auditPayClear. Each remaining voucher also
		// gets the signature JSON in inditext2.
		for (int i = 0; i < vouList.size(); i++) {
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO) vouList.get(i);
			if (payVoucherDTO.getVchtypeid() == directVchtype.getVchtypeid()
					|| payVoucherDTO.getVchtypeid() == accreditVchtype.getVchtypeid()) {
				int intdistmark = payVoucherDTO.getDistmark();
				// 程序指标凭证下方的分离凭证进行直接支付确认，把“是否派生凭证”标示为一
				if (intdistmark == 1) {
					changeIndeNumber2T(payVoucherDTO.getFrompaychangeid(), 1);
				} else if (intdistmark == -1) {
					// 把现金凭证从凭证列表中除去
					vouList.remove(i);
					i--;
					continue;
				}
			}

			payVoucherDTO.setAuditOpinion(auditInfo);
			// 电子印章json数据写入中间字段段
			payVoucherDTO.setInditext2(signInfor);
		}
		return iwfBPO.doAction2(8, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
	}

	// 查询提现历史汇总信息，按系统参数选择比例限额或固定金额限额
	public List listCashHistoryMain(String billid, String settlemode) throws AppException {
		ISystemSetService sysSetService = (ISystemSetService) ServiceFactory.getBean("fasp.systemset.systemSetBPO");
		// The setting must exist. Its paramdata is read as a leading mode digit, then "-", then a
		// number: "0-0.3" is taken as a ratio of 0.3, "1-50000" as a fixed amount of 50000. Any
		// other leading character throws.
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("pay_3003_withdrawlimitedway");
		if (systemSetDTO == null) {
			throw new AppException("0", "请配置系统参数：pay_3003_withdrawlimitedway!");
		}
		// billid and settlemode are parsed as longs and written back as digits, so only numeric
		// values reach the SQL text.
		billid = String.valueOf(parseIdValue(billid));
		String condition = "";
		if (settlemode != null && !"".equals(settlemode)) {
			condition = " AND t.settlemode=" + parseIdValue(settlemode);
		}
		String sql = "";
		// In the ratio mode, the limit is the t1 sum times the ratio. The remaining amounts
		// subtract the t2 sum, and then the t3 row's own amount. Percentages are rounded to two
		// places, and results not above 1 are prefixed with "0".
		if (systemSetDTO.getParamdata().startsWith("0")) {
			double percent = Double.parseDouble(StringUtils.substringAfter(systemSetDTO.getParamdata(), "-"));
			sql = "SELECT nvl(t1.amt,0) AS issuedamt,nvl(t2.amt,0) AS cashedamt,nvl(t4.amt,0) as accreditissuedamt,"
					+ " case when nvl(t2.amt, 0) > 0 and nvl(t4.amt, 0) > 0 then  '' || round(nvl(t2.amt, 0)/nvl(t4.amt, 0)*100,2)  else '0.00' end AS percentaccreditcashedamt,"
					+ " case when (nvl(t2.amt,0) + nvl(t3.amt,0)) > 0 and nvl(t4.amt, 0) > 0 then  '' || round((nvl(t2.amt,0) + nvl(t3.amt,0))/nvl(t4.amt, 0)*100,2)  else '0.00' end AS percentaccreditcashingamt,"
					+ " case when round(nvl(t2.amt,0)/(nvl(t1.amt,0)*" + percent + ") * 100,2)  > 1 then "
					+ " '' ||round(nvl(t2.amt,0)/(nvl(t1.amt,0)*" + percent + ") * 100,2) "
					+ " when round(nvl(t2.amt,0)/(nvl(t1.amt,0)*" + percent + ") * 100,2)  = '00' then '0.00' "
					+ " else '0'||round(nvl(t2.amt,0)/(nvl(t1.amt,0)*" + percent + ") * 100,2) end AS percentcashedamt,"
					+ " nvl(t2.amt,0) + nvl(t3.amt,0) AS cashingamt "
					+ ",CASE WHEN round((nvl(t2.amt,0) + nvl(t3.amt,0))/(nvl(t1.amt,0)*" + percent + ") * 100,2) > 1 then"
					+ " '' ||round((nvl(t2.amt,0) + nvl(t3.amt,0))/(nvl(t1.amt,0)*" + percent + ") * 100,2) "
					+ " WHEN round((nvl(t2.amt,0) + nvl(t3.amt,0))/(nvl(t1.amt,0)*" + percent + ") * 100,2) = '00' then '0.00'"
					+ " else '0'||round((nvl(t2.amt,0) + nvl(t3.amt,0))/(nvl(t1.amt,0)*" + percent + ") * 100,2) end AS percentcashingamt,"
					+ "(NVL(T1.AMT, 0) * " + percent + ") - NVL(T2.AMT, 0) AS remaincashedamt,"
					+ "(NVL(T1.AMT, 0) * " + percent + ") - NVL(T2.AMT, 0) - NVL(T3.AMT, 0)  AS remaincashingamt FROM"
					+ " (SELECT SUM(t.amt) AS amt FROM T_GLRECORDBDG T, t_glvoucherbdg t1 WHERE t.vchid = t1.vchid"
					+ " AND t1.posttime <= (SELECT t3.createtime FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.BDGAGENCY = (SELECT t3.bdgagency FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.DC=-1 AND T.ACCOUNT = 1863) t1,"
					+ " (SELECT SUM(t.amt) AS amt FROM T_GLRECORDBDG T, t_payvch t1 WHERE t.billcode=t1.billcode"
					+ " AND t1.createtime <= (SELECT t3.createtime FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.BDGAGENCY = (SELECT t3.bdgagency FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.ACCOUNT = 1911 AND t.dc=-1 "
					+ " AND T1.BILLID != " + billid
					+ " AND t.vchtypeid=(SELECT t.vchtypeid FROM t_pavouchertype t WHERE t.vchcode='3003') "
					+ condition + ") t2,"
					+ " (SELECT SUM(t.amt) AS amt FROM T_GLRECORDBDG T, t_glvoucherbdg t1 WHERE t.vchid = t1.vchid"
					+ " AND t1.posttime <= (SELECT t3.createtime FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.BDGAGENCY = (SELECT t3.bdgagency FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") and t.paytype in (select r.itemid from t_pubpaytype r connect by prior r.itemid = r.superitemid  start with r.itemid=1076"
					+ ") AND T.DC=-1 AND T.ACCOUNT = 1863) t4,"
					+ " t_payvch t3 where t3.billid=" + billid;
		} else {
			if (!systemSetDTO.getParamdata().startsWith("1")) {
				throw new AppException("0", "请检查配置系统参数：pay_3003_withdrawlimitedway!");
			}
			// In the fixed mode, the number after "-" is the limit that the t2 sum, and then t3's
			// amount, are subtracted from and divided by.
			double amt = Double.parseDouble(StringUtils.substringAfter(systemSetDTO.getParamdata(), "-"));
			sql = "SELECT nvl(t1.amt,0) AS issuedamt,nvl(t2.amt,0) AS cashedamt,nvl(t4.amt,0) as accreditissuedamt,"
					+ amt + " - nvl(t2.amt,0) AS remaincashedamt,"
					+ " nvl(t2.amt,0) + nvl(t3.amt,0) AS cashingamt " + "," + amt
					+ " - nvl(t2.amt,0) - nvl(t3.amt,0) AS REMAINCASHINGAMT,"
					+ " case when nvl(t2.amt, 0) > 0 and nvl(t4.amt, 0) > 0 then "
					+ " '' || round(nvl(t2.amt, 0)/nvl(t4.amt, 0)*100,2) "
					+ " else '0.00' end AS percentaccreditcashedamt,"
					+ " case when (nvl(t2.amt,0) + nvl(t3.amt,0)) > 0 and nvl(t4.amt, 0) > 0 then "
					+ " '' || round((nvl(t2.amt,0) + nvl(t3.amt,0))/nvl(t4.amt, 0)*100,2) "
					+ " else '0.00' end AS percentaccreditcashingamt,"
					+ " case when round(NVL(T2.AMT, 0)/" + amt + " * 100,2) > 1 then "
					+ " ''||round(NVL(T2.AMT, 0)/" + amt + " * 100,2) "
					+ " when round(NVL(T2.AMT, 0)/" + amt + " * 100,2) = '00' then '0.00' "
					+ " else '0'||round(NVL(T2.AMT, 0)/" + amt + " * 100,2)  end AS percentcashedamt,"
					+ " case when round((NVL(T2.AMT, 0)+T3.AMT)/" + amt + " * 100,2) >1 then "
					+ " ''||round((NVL(T2.AMT, 0)+T3.AMT)/" + amt + " * 100,2) "
					+ " when round((NVL(T2.AMT, 0)+T3.AMT)/" + amt + " * 100,2) = '00' then '0.00' "
					+ " else '0'||round((NVL(T2.AMT, 0)+T3.AMT)/" + amt + " * 100,2) end AS percentcashingamt FROM"
					+ " (SELECT SUM(t.amt) AS amt FROM T_GLRECORDBDG T, t_glvoucherbdg t1 WHERE t.vchid = t1.vchid"
					+ " AND t1.posttime <= (SELECT t3.createtime FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.BDGAGENCY = (SELECT t3.bdgagency FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.DC=-1 AND T.ACCOUNT = 1863) t1,"
					+ " (SELECT SUM(t.amt) AS amt FROM T_GLRECORDBDG T, t_payvch t1 WHERE t.billcode=t1.billcode"
					+ " AND t1.createtime <= (SELECT t3.createtime FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.BDGAGENCY = (SELECT t3.bdgagency FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.ACCOUNT = 1911 AND t.dc=-1 "
					+ " AND T1.BILLID != " + billid
					+ " AND t.vchtypeid=(SELECT t.vchtypeid FROM t_pavouchertype t WHERE t.vchcode='3003') "
					+ condition + ") t2,"
					+ " (SELECT SUM(t.amt) AS amt FROM T_GLRECORDBDG T, t_glvoucherbdg t1 WHERE t.vchid = t1.vchid"
					+ " AND t1.posttime <= (SELECT t3.createtime FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") AND T.BDGAGENCY = (SELECT t3.bdgagency FROM t_payvch t3 WHERE t3.billid=" + billid
					+ ") and t.paytype in (select r.itemid from t_pubpaytype r connect by prior r.itemid = r.superitemid  start with r.itemid=1076"
					+ ") AND T.DC=-1 AND T.ACCOUNT = 1863) t4,"
					+ " T_PAYVCH t3 where t3.billid=" + billid;
		}
		// The query returns a single row for the voucher's own billid, holding the sums, the
		// remaining amounts and the percentage columns.
		return dao.executeQuery(sql, null);
	}

	private long parseIdValue(String value) throws AppException {
		try {
			// A null value is treated as an empty string, so null and non-numeric input both end
			// in the same AppException that names the value.
			return Long.parseLong(value == null ? "" : value.trim());
		} catch (NumberFormatException e) {
			throw new AppException("0", "参数格式错误：" + value);
		}
	}

	public List listCashHistorySub(String billid, String condition) throws AppException {
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// The caller's condition is used as the whole where clause on t_payvch, and all rows are
		// returned.
		page = dao.findPageBySql(null, condition, page, "t_payvch", null, PayVoucherDTO.class);
		return page.getResult();
	}

	public void doPrintLog(List list, String vchtypeid, boolean isCancel) throws AppException {
		payVoucherBO.doPrintLog(list, vchtypeid, isCancel);
	}

	/**
	 * @FunName: changeIndeNumber2T
	 * @Description: 更新分离类型为-1的凭证的indinumber2标记
	 * @param frompaychangeid 来源凭证ID
	 * @param flag 标记 
	 */
	public void changeIndeNumber2T(int frompaychangeid, int flag) {
		int intfrompaychangeid = frompaychangeid;
		// Only rows with distmark -1 derived from the given source voucher have their indinumber2
		// set to flag.
		String strsql = "update t_payvch set indinumber2=" + flag + " where distmark=-1 and frompaychangeid=" + intfrompaychangeid;
		dao.executeUpdate(strsql, null);
	}

	public PaginationDTO findVouSumByCa(int menuid, PaginationDTO page, String sqlWhere, String sortCondition) throws AppException {

		String query = appUtil.createDataRightHQLWhere(menuid, "t_payvch");
		StringBuffer sf = new StringBuffer();
		// The caller's condition and the menu's data-right condition on t_payvch are joined with "
		// and ". Either one may be empty.
		if (sqlWhere != null && !"".equals(sqlWhere)) {
			sf.append(sqlWhere);
		}
		if (query != null && !"".equals(query)) {
			if (sf.length() > 0) {
				sf.append(" and ").append(query);
			} else {
				sf.append(query);
			}
		}
		PaginationDTO newpage = payVoucherBO.getPayVoucherDAO().findPageBySql(null, sf.toString(),
				page, "t_payvch", sortCondition, PayVoucherDTO.class);

		sf = null;
		List datas = page.getResult();

		VoucherTypeDTO vDTO = voucherTypeBo.findVchTypeByVchCode("3090");
		int voucherTypeid = vDTO.getVchtypeid();

		// Rows are merged under voucher type 3090. Each merged voucher's details are sorted by
		// billid and attached to it.
		List uniteResult = paService.unitVouchers(datas, voucherTypeid, voucherTypeid, PayVoucherDTO.class);

		List uniteVouList = (List) uniteResult.get(0);
		List detailList = (List) uniteResult.get(1);

		for (int i = 0; i < uniteVouList.size(); i++) {
			String unitcode = "";
			PayVoucherDTO voucher = (PayVoucherDTO) uniteVouList.get(i);
			voucher.setVchtypeid(voucherTypeid);

			List details = (List) detailList.get(i);
			// 按billid排序明细
			SpComparator comparator = new SpComparator("billid", 2);
			Collections.sort(details, comparator);

			voucher.setDetails(details);

			boolean ishaveunitcode = false;
			if (details != null && details.size() > 0) {
				PayVoucherDTO aDTO = null;
				StringBuffer sb = new StringBuffer("");
				String billcodes = "";
				// The detail billids are joined with a trailing comma, for example "11,12,". This
				// list identifies the rows whose print info is merged.
				for (int j = 0; j < details.size(); j++) {
					aDTO = (PayVoucherDTO) details.get(j);
					sb.append(aDTO.getBillid() + ",");
				}
				billcodes = sb.toString();
				// 如果inditext15有值，直接使用已有的流水号，不再重新申请
				boolean ishaveBillcode = false;
				// An existing inditext15 is reused as the merged serial number, and both
				// print-info merges are skipped. Otherwise a new serial number is requested and
				// written to t_payvch and t_payvchlog.
				if (voucher.getInditext15() != null && !voucher.getInditext15().equals("")) {
					unitcode = voucher.getInditext15();
					ishaveBillcode = true;
					ishaveunitcode = true;
				} else {
					unitcode = paService.getVchSerialRuleID(voucher);
				}
				voucher.setText1(unitcode);
				if (!ishaveBillcode) {
					// 根据合并统一凭证流水号刷新合并打印信息
					directVouDao.mergePrintInfo(unitcode, "t_payvch", billcodes);
					directVouDao.mergePrintInfo(unitcode, "t_payvchlog", billcodes);
				}
				// digest and wfstatus are taken from the first detail after the sort by billid.
				voucher.setDigest(((PayVoucherDTO) details.get(0)).getDigest());
				voucher.setWfstatus(((PayVoucherDTO) details.get(0)).getWfstatus());
			}
			// The DAO's doPrintInfo runs only when no inditext15 was reused. That includes
			// vouchers without details, which arrive here with an empty unitcode.
			if (!ishaveunitcode) {
				dao.doPrintInfo(unitcode, voucher);
			}
		}

		// 重置返回结果
		newpage.setResult(uniteVouList);
		return newpage;
	}

	public HashMap savePrintTagSum(String billids, String lastupdatetimes, boolean isCancel, String optype)
			throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(isCancel);

		List vouList = findVouByIdsUserIn(billids, lastupdatetimes);
		// optype is parsed with Integer.parseInt, so a non-numeric value throws
		// NumberFormatException before the workflow runs.
		HashMap map = iwfBPO.doAction2(Integer.parseInt(optype), operateTypeDTO.isCancel(), SecureUtil.getAuthUser()
				.getAccuserid(), vouList);
		HashMap errorlist = (HashMap) map.get("errorinfo");
		if (errorlist == null || errorlist.keySet() == null || errorlist.keySet().size() == 0) {
			dao.mergePrintInfo(map);
		}
		return map;
	}

	public HashMap saveSendTagSum(String billids, String lastupdatetimes, boolean isCancel) throws AppException {
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setCancel(isCancel);

		List vouList = findVouByIdsUserIn(billids, lastupdatetimes);
		// Operation 50 runs with the caller's cancel flag, and print info is merged only when
		// errorinfo is null or empty.
		HashMap map = iwfBPO.doAction2(50, operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), vouList);
		HashMap errorlist = (HashMap) map.get("errorinfo");
		if (errorlist == null || errorlist.keySet() == null || errorlist.keySet().size() == 0) {
			dao.mergePrintInfo(map);
		}
		return map;
	}

	// 按当前余额升序排序
	class MySort implements Comparator {
		/**
		 * Vouchers are ordered by ascending current balance, and equal balances compare as 0.
		 * Collections.sort is stable, so ties keep their input order.
		 */
		public int compare(Object o1, Object o2) {
			VouDTO c1 = (VouDTO) o1;
			VouDTO c2 = (VouDTO) o2;
			if (c1.getCurbal().compareTo(c2.getCurbal()) < 0) {
				return -1;
			}
			if (c1.getCurbal().compareTo(c2.getCurbal()) == 0) {
				return 0;
			}
			return 1;
		}
	}

}
