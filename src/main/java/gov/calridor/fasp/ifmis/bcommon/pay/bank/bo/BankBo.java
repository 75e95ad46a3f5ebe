/*
 * Runs the workflow, query, merge and export operations for transfer vouchers. Their headers live
 * in t_payclear, their detail rows in t_payvch and their source applications in t_payapp. The
 * workflow methods pass their list through initWf, then call super.init on each WfContextDTO with
 * an operation code and fill the posting fields when keepacct equals the last-audit node ID. They
 * load ledger details through setGLInfo, doAction or deleteGlVou, persist through bankManagerDAO
 * and log with doCommLog. The audit, return and print paths then use doAfterAuditVou to back-fill
 * cleartag and paycleardate on the source tables. The merge methods group unassigned payment
 * vouchers with paService.unitVouchers, fill bank accounts and swap payment and clearing accounts.
 * Export files carry a daily sequence number kept in a system setting's paramoption.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.bank.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.DataHelp;
import gov.calridor.fasp.ifmis.bcommon.common.IfmisJsonUtils;
import gov.calridor.fasp.ifmis.bcommon.common.dao.AuditSignatureDAO;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dao.BankDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayBaseDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.bo.ExportBo;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dto.ExportDto;
import gov.calridor.fasp.ifmis.common.AppUtil;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DateUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * @description 划款凭证的Bo层操作类
 *
 */

public class BankBo extends VouBO {

	/**
	 * 划款凭证的Dao
	 */
	private BankDAO bankManagerDAO;
	
	/**
	 * 主表表名，该表命名有一定规律
	 */
	protected String mainTableName;
	
	/**
	 * 对应子表名，该表命名有一定规律
	 */
	protected String subTableName;
	
	/**
	 * 公用服务
	 */
	 protected AppUtil appUtil;
	 
	/**
	 * 来源凭证表名，该表命名有一定规律
	 */
	protected String sourceTableName;
	
	/**
	 * 是否有凭证科目表
	 */
	protected boolean isMainSub = false;
	
	/**
	 * 数据权限BPO
	 */
	public IDataRightBPO dataRightBPO = null;
	/**
	 * Used only by createVou, which stores the signature entries parsed from each voucher's
	 * inditext2 through insertSel.
	 */
	private AuditSignatureDAO signatureDAO = null;
	/**
	 * Resolves voucher type codes to IDs. getSumBal, doCompareClear, both doCompareClearByBank
	 * overloads and unitBankVouchers need it to be set.
	 */
	private IVoucherTypeBPO voucherTypeBo = null;
	/**
	 * Voucher type code used by doCompareClear and both doCompareClearByBank overloads as the
	 * source and target type for unitVouchers.
	 */
	private static String VCHCODE = "3008";
	/**
	 * View names read by queryClearVchsForIbank: main rows are selected by inditext10, then detail
	 * rows are fetched per main row by payclearid.
	 */
	public static final String VPAYCLEARMAIN = "v_payclearmaindata";
	public static final String VPAYCLEARSUB ="v_paycleardetaildata";
	/**
	 * Package-visible and injected through its setter; only buildExportVchsForIbank uses it, to
	 * render the file content for one clearing voucher.
	 */
	ExportBo exportBo = null;
	
	
	/**
	 * @return the exportBo
	 */
	public ExportBo getExportBo() {
		return exportBo;
	}

	/**
	 * @param exportBo the exportBo to set
	 */
	public void setExportBo(ExportBo exportBo) {
		this.exportBo = exportBo;
	}

	/**
	 * Accessors for the inherited system-setting service, which is read here for acctdate,
	 * pay_getfrombackground, pay_3008_expnumlimit and the export counters.
	 */
	public ISystemSetService getSysSetService() {
		return sysSetService;
	}
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}
	/**
	 * 构造函数，表名赋值
	 * @throws AppException
	 */
	public BankBo() throws AppException {
		// These names are passed to findLogList and doCommLog, so changing them through the
		// setters changes which tables the logs are read from and written to.
		this.mainTableName = "t_payclear";
		this.subTableName = "t_payvch";
		this.sourceTableName = "t_payapp";
	}
	
	/**
	 * 新增划款凭证
	 * @param vouList 划款凭证的DTO数据
	 * @throws AppException
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public List createVou(List vouList) throws AppException, Exception {
		// initWf must run first, because the loop below casts every element to WfContextDTO and
		// reads its voucher, step and keepacct.
		vouList = initWf(vouList);
		// 最后一个审核节点
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");

		//  是否审核
		boolean auditFlag = false;

		// list gets every voucher for the insert; gllist gets only those whose account node is set
		// with a nonzero itemid and which therefore need a ledger voucher.
		List list = new ArrayList();
		List gllist = new ArrayList();

		// 清算凭证 未打印状态
		int unPrintedTag = dicService.getIDByCode("printtag", "0");
		// 清算凭证 未导出状态
		int unExportTag = dicService.getIDByCode("EXPORTTAG", "0");
		
		//清算凭证 未制证状态
		int unCompleteStatus = dicService.getIDByCode("COMPLETESTATUS", "0");
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			PayBaseDTO vouDTO = (PayBaseDTO) wfContextDTO.getVoucher();
			// A non-empty inditext2 holds a JSON array of signature entries. For each entry, its
			// name, Sels and selsign values are stored with an orgdata text made of billcode,
			// createtime, gathering account code and amount. amt must have no more than two
			// decimal places, or setScale(2) with no rounding mode throws ArithmeticException.
			if(vouDTO.getInditext2() != null && !vouDTO.getInditext2().equals("")){
				List listkey = IfmisJsonUtils.JsonToMap(vouDTO.getInditext2());
				for(int i = 0; i< listkey.size();i++){
					HashMap m = (HashMap)listkey.get(i);
					// Concatenating with "" turns a missing map key into the text "null", not a
					// Java null.
					String name=m.get("name")+"";
					String sel=m.get("Sels")+"";
					String selsign=m.get("selsign")+"";
					String orgdata=vouDTO.getBillcode()+","+vouDTO.getCreatetime()+","+vouDTO.getGatheringbankacctcode()+","+vouDTO.getAmt().setScale(2);
					// checkCancel gets a new ArrayList holding the same contexts, so the list
					// passed in is a separate object from vouList.
					signatureDAO.insertSel(super.checkCancel(new ArrayList(vouList)), vouDTO.getVchtypeid(), wfContextDTO.getStep().getStepid(), vouDTO.getBillid(), sel, name, selsign, orgdata);
				}
			}
			// Cleared only after its entries are stored, so the voucher continues with an empty
			// inditext2.
			vouDTO.setInditext2("");
			// Operation code 1 is also the code this method passes to doCommLog and the code that
			// selects the create branch in setGLInfo.
			super.init(1, wfContextDTO, vouDTO);
			// Starting amount and current balance both begin equal to the voucher amount; for
			// example amt 250.00 sets startamt and curbal to 250.00.
			vouDTO.setStartamt(vouDTO.getAmt());
			vouDTO.setCurbal(vouDTO.getAmt());
			// 默认为导出状态为未导出
			vouDTO.setExporttag(unExportTag);
			// 默认为打印状态为未打印
			vouDTO.setPrintenteraccttag(unPrintedTag);
			// 默认为未制证
			vouDTO.setChecktag(unCompleteStatus);
			// 最后审核节点时记账
			if (!(wfContextDTO.getKeepacct() == null || wfContextDTO.getKeepacct()
					.intValue() != lastAuditNode)) {
				//设置记账日期和记账人
				vouDTO.setPosttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				// Reached only when keepacct is non-null and equals the last-audit node ID.
				// auditFlag then stays true for the whole batch once any one voucher qualifies,
				// and create receives that single flag.
				vouDTO.setPoster(vouDTO.getUserid());
				auditFlag = true;
			}

			// When pay_getfrombackground is anything but "1", a serial billcode is always
			// generated. When it is "1", the incoming billcode is kept, and the check below
			// generates one only if that billcode is null or empty.
			SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("pay_getfrombackground");
			if(!("1".equals(systemSetDTO.getParamdata()))){
				//获取凭证编号的规则
				vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
			}	
			if(null == vouDTO.getBillcode() || "".equals(vouDTO.getBillcode())){
				//获取凭证编号的规则
				vouDTO.setBillcode(paService.getVchSerialRuleID(vouDTO));
			}
			// The empty branch leaves glcreatetime as it is; a non-empty paycleardate becomes the
			// ledger creation time.
			if(vouDTO.getPaycleardate()==null||"".equals(vouDTO.getPaycleardate())){
				
			}else{
				vouDTO.setGlcreatetime(vouDTO.getPaycleardate());
			}
			list.add(vouDTO);
			// Only vouchers with a set account node of nonzero itemid go on to ledger saving
			// below.
			if (!(vouDTO.getAccountnode() == null || vouDTO.getAccountnode()
					.getItemid() == 0)) {
				gllist.add(vouDTO);
			}
		}
		// Bank account rules and account info are applied before the insert, so create writes rows
		// that already carry the computed accounts.
		list = calBankAccRule(list);
		this.setBankAccInfo(list);
		// create returns the list that updateMainSub later works on; the ledger loop below still
		// uses gllist, which holds the same voucher objects added before create.
		list = bankManagerDAO.create(list,auditFlag);

		// 记账凭证的保存
		//同时生成支出和退款
		List zlist=new ArrayList();
		List flist=new ArrayList();
		// Ledger vouchers are saved in two batches by sign. amt above 0.00 goes to zlist, and zero
		// or negative goes to flist. For example, amounts 100.00, -20.00 and 0.00 give zlist
		// [100.00] and flist [-20.00, 0.00].
		it = gllist.iterator();
		while(it.hasNext()){
			PayBaseDTO vouDTO=(PayBaseDTO)it.next();
			// With operation 1, setGLInfo looks up details through the voucher's detail billids
			// and stamps each detail with glcreatetime; negative amounts also get the bank refund
			// business type.
			this.setGLInfo(vouDTO, 1);
			if(vouDTO.getAmt().compareTo(new BigDecimal("0").setScale(2))>0){
				zlist.add(vouDTO);
			}else{
				flist.add(vouDTO);
			}
		}
		if(zlist.size()>0){
			bcService.saveGLVoucher2( zlist);
		}
		if(flist.size()>0){
			bcService.saveGLVoucher2( flist);
		}

		// updateMainSub runs after the ledger save. The method returns the workflow contexts, not
		// the saved voucher list.
		list = bankManagerDAO.updateMainSub(list);
		/*将日志记录到数据库*/
		super.doCommLog(vouList, new String[]{this.mainTableName,this.subTableName},
				1, this.isMainSub);
		return vouList;
	}
	/**@param vouDTO
	 * @description 将记账凭证下所有明细额度的记账日期都填上
	 */
	private void setDetailsGlcreatetime(VouDTO vouDTO) {
		// Copies the header's glcreatetime to every detail in place; the details list must be
		// non-null.
		List list=vouDTO.getDetails();
		for(int i=0;i<list.size();i++){
			VouDTO v=(VouDTO)list.get(i);
			v.setGlcreatetime(vouDTO.getGlcreatetime());
		}
	}
	/**
	 * @param vouList
	 * @description 将明细的目标控制信息转为来源控制信息，并清空目标控制信息
	 */
	private List setFromTo(List vouList) {
		// Mutates each voucher in place: the to-control id and type move into the from fields, and
		// the to fields are set to 0. For example, toctrlid 55 with type 3 becomes fromctrlid 55,
		// fromctrltype 3, toctrlid 0, toctrltype 0. Every caller here ignores the returned list
		// and relies on the mutation, so a second call on the same details would set the from
		// fields to 0.
		List list = new ArrayList();
		int loop = vouList.size();
		for(int i = 0; i < loop; i++){
			VoucherDTO voucher =(VoucherDTO)vouList.get(i);
			voucher.setFromctrlid(voucher.getToctrlid());
			voucher.setFromctrltype(voucher.getToctrltype());
			voucher.setToctrlid(0);
			voucher.setToctrltype(0);
			list.add(voucher);
		}
		return list;
	}
	/**
	 * 查询划款凭证
	 * @param menuid 菜单ID
	 * @param queryFilter 查询条件
	 * @param page 分页信息
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO queryPayVch(int menuid, String queryFilter,
			PaginationDTO page) throws AppException {
		// Gets the user's data-right condition for this menu on T_PAYVCH with alias 't' and joins
		// it to queryFilter with " and "; when there is no condition, queryFilter is used alone.
		String sFilter = dataRightBPO.findUserDataRightByMenu(menuid, SecureUtil
				.getAuthUser().getAccuserid(), 't', "T_PAYVCH");
		if (sFilter != null && sFilter.length() > 0) {
			sFilter = new StringBuffer().append(queryFilter).append(" and ").append(sFilter).toString();
		} else {
			sFilter = queryFilter;
		}

		page = bankManagerDAO.queryClearVoucherByFilter(sFilter, page);
		return page;
	}
	
	/**
	 * 支出审核
	 * @param List 划款凭证的DTO数据
	 * @return List
	 * @throws AppException
	 */
	public List auditVou(List vouList) throws AppException {
		// Dictionary IDs of the last-audit node (alias "2") and of its cancel node (alias "-2");
		// keepacct is compared against both.
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");
		int cancelLastAuditNode=dicService.getIDByAlias("ACCOUNTNODE", "-2");
		//页面流转 
		vouList = initWf(vouList);
		// An empty or null result from initWf is returned at once, with no ledger, update or log
		// work.
		if (vouList == null || vouList.size() == 0){
			return vouList;
		}
		//判断是否是反审核操作，加载原来的单据保存的细节
		if(super.checkCancel(new ArrayList(vouList))){
			List tempDetails = new ArrayList();
			if(!this.isMainSub){
				for(int i = 0;i < vouList.size();i++){
					WfContextDTO wfContextDTO = (WfContextDTO)vouList.get(i);
					tempDetails.add(wfContextDTO.getVoucher().getDetails());
				}
			}
			//加载细节
			vouList = super.findLogList(vouList, new String[]{this.mainTableName,this.subTableName},this.isMainSub);
			
			if(!this.isMainSub){
				for(int i = 0;i < vouList.size();i++){
					WfContextDTO wfContextDTO = (WfContextDTO)vouList.get(i);
					wfContextDTO.getVoucher().setDetails((List)tempDetails.get(i));
				}
			}
		}
		List list = new ArrayList();
		List gllist = new ArrayList();
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			// The voucher must be an IndiPayVouDTO and also castable to PayBaseDTO for the posting
			// fields below; otherwise these casts throw ClassCastException.
			IndiPayVouDTO vouDTO = (IndiPayVouDTO) wfContextDTO.getVoucher();
			// bdgrem takes the digest, and tableName must be set before super.init with operation
			// 7.
			vouDTO.setBdgrem(vouDTO.getDigest());
			//设置表名
			vouDTO.setTableName(this.mainTableName);
			super.init(7, wfContextDTO, vouDTO);
			
			// 审批最后节点，填制日期
			if ((wfContextDTO.getKeepacct() != null && wfContextDTO.getKeepacct()
					.intValue() == lastAuditNode)) {
				//设置记账日期
				((PayBaseDTO)vouDTO).setPosttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				((PayBaseDTO)vouDTO).setPoster((((PayBaseDTO)vouDTO).getUserid()));
			} else if (wfContextDTO.getKeepacct() != null
					&& wfContextDTO.getKeepacct().intValue() == cancelLastAuditNode) {
				//清空记账日期
				((PayBaseDTO)vouDTO).setPosttime(null);
				((PayBaseDTO)vouDTO).setPoster(0);
			}
			
			
			// 记账
			if (wfContextDTO.getKeepacct() != null
					&& wfContextDTO.getKeepacct().intValue() != 0) {
				// Any nonzero keepacct, including the cancel node, sends the voucher to ledger
				// handling. With operation 7, setGLInfo loads details by payclearid equal to this
				// voucher's billid.
				this.setGLInfo(vouDTO, 7);
				gllist.add(vouDTO);
			}
			list.add(vouDTO);
		}
		//记账
		bcService.doAction2( gllist,gllist);
		// The ledger action for the whole batch runs before this update. doAfterAuditVou then
		// back-fills clearing status on the source tables for vouchers at the last node or at the
		// cancel node.
		list = bankManagerDAO.updateMainSub(list);
		//对审核完成的单据状态进行相应更新
		doAfterAuditVou(vouList);
		/*将日志记录到数据库*/
		super.doCommLog(new ArrayList(vouList),new String[]{this.mainTableName,this.subTableName}, 1, this.isMainSub);
		return vouList;
	}
	
	/**
	 * 支出审核后返回修改
	 * @param vouList 划款凭证的DTO数据
	 * @return List
	 * @throws AppException
	 */
	public List returnAuditVou(List vouList) throws AppException {
		// Follows auditVou step for step, except for the inditext5 handling and per-voucher
		// doAction instead of one batch ledger call.
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");
		int cancelLastAuditNode=dicService.getIDByAlias("ACCOUNTNODE", "-2");
		vouList = initWf(vouList);
		if (vouList == null || vouList.size() == 0){
			return vouList;
		}
		
		// Same cancel reload as in auditVou: details are kept by index when isMainSub is false.
		if(super.checkCancel(new ArrayList(vouList))){
			List tempDetails = new ArrayList();
			if(!this.isMainSub){
				for(int i = 0;i < vouList.size();i++){
					WfContextDTO wfContextDTO = (WfContextDTO)vouList.get(i);
					tempDetails.add(wfContextDTO.getVoucher().getDetails());
				}
			}
			//加载细节
			vouList = super.findLogList(vouList, new String[]{this.mainTableName,this.subTableName},this.isMainSub);
			if(!this.isMainSub){
				for(int i = 0;i < vouList.size();i++){
					WfContextDTO wfContextDTO = (WfContextDTO)vouList.get(i);
					wfContextDTO.getVoucher().setDetails((List)tempDetails.get(i));
				}
			}
		}
		List list = new ArrayList();

		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			VouDTO vouDTO = (VouDTO) wfContextDTO.getVoucher();
			vouDTO.setBdgrem(vouDTO.getDigest());
			//设置表名
			vouDTO.setTableName(this.mainTableName);
			// At the last node, a non-empty inditext5 becomes posttime and inditext5 is
			// overwritten with the system acctdate. An empty inditext5 gives posttime the acctdate
			// directly. At the cancel node, posttime is cleared and poster set to 0.
			super.init(7, wfContextDTO, vouDTO);
			// 审批最后节点，填制日期
			if ((wfContextDTO.getKeepacct() != null && wfContextDTO.getKeepacct()
					.intValue() == lastAuditNode)) {
				//设置记账日期
				if(((PayBaseDTO)vouDTO).getInditext5()!=null&&!((PayBaseDTO)vouDTO).getInditext5().equals("")){
					((PayBaseDTO)vouDTO).setPosttime(((PayBaseDTO)vouDTO).getInditext5());
					((PayBaseDTO)vouDTO).setInditext5(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				}else{
					((PayBaseDTO)vouDTO).setPosttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				}
				
				((PayBaseDTO)vouDTO).setPoster(vouDTO.getUserid());
			} else if (wfContextDTO.getKeepacct() != null
					&& wfContextDTO.getKeepacct().intValue() == cancelLastAuditNode) {
				//清空记账日期
				((PayBaseDTO)vouDTO).setPosttime(null);
				((PayBaseDTO)vouDTO).setPoster(0);
			}
			
			
			// 记账
			if (wfContextDTO.getKeepacct() != null
					&& wfContextDTO.getKeepacct().intValue() != 0) {
				// doAction posts each voucher on its own. Afterwards, at the last node with a
				// non-empty inditext5, posttime and audittime in both t_glvoucherbdg and
				// t_glvoucher rows for this vchtypeid and billid are set to posttime, which now
				// holds the earlier inditext5 value.
				this.doAction(vouDTO);
				if (wfContextDTO.getKeepacct().intValue() == lastAuditNode && ((PayBaseDTO)vouDTO).getInditext5()!=null&&!((PayBaseDTO)vouDTO).getInditext5().equals("")) {
					// Two bind values, in the order of the posttime and audittime placeholders.
					List postTime = new ArrayList();
					postTime.add(vouDTO.getPosttime());
					postTime.add(vouDTO.getPosttime());
					String updateSql = "update t_glvoucherbdg set posttime=?,audittime=?"
						+ " where vchtypeid=" + vouDTO.getVchtypeid() + " and billid="
						+ vouDTO.getBillid();
					bankManagerDAO.executeUpdate(updateSql,postTime);
					updateSql = "update t_glvoucher set posttime=?,audittime=?"
						+ " where vchtypeid=" + vouDTO.getVchtypeid() + " and billid="
						+ vouDTO.getBillid();
					bankManagerDAO.executeUpdate(updateSql,postTime);
				}
			}
			
			
			list.add(vouDTO);
		}
		list = bankManagerDAO.updateMainSub(list);
		
		doAfterAuditVou(vouList);
		/*将日志记录到数据库*/
		super.doCommLog(new ArrayList(vouList),new String[]{this.mainTableName,this.subTableName}, 1, this.isMainSub);
		return vouList;
	}
	
	/**
	 * 支出打印
	 * @param vouList 划款凭证的DTO数据
	 * @return List
	 * @throws AppException
	 */
	public List printVou(List vouList) throws AppException {
		// Follows auditVou for the reload and posting fields, then sets the print status and runs
		// doAction per voucher.
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");
		int cancelLastAuditNode=dicService.getIDByAlias("ACCOUNTNODE", "-2");
		vouList = initWf(vouList);
		
		if (vouList == null || vouList.size() == 0){
			return vouList;
		}
		//加载原来细节信息
		if(super.checkCancel(new ArrayList(vouList))){
			List tempDetails = new ArrayList();
			if(!this.isMainSub){
				for(int i = 0;i < vouList.size();i++){
					WfContextDTO wfContextDTO = (WfContextDTO)vouList.get(i);
					tempDetails.add(wfContextDTO.getVoucher().getDetails());
				}
			}
			//加载细节
			vouList = super.findLogList(vouList, new String[]{this.mainTableName,this.subTableName},this.isMainSub);
			
			if(!this.isMainSub){
				for(int i = 0;i < vouList.size();i++){
					WfContextDTO wfContextDTO = (WfContextDTO)vouList.get(i);
					wfContextDTO.getVoucher().setDetails((List)tempDetails.get(i));
				}
			}
		}
		//设置打印标志已经是否进行记账操作
		int printedTag = dicService.getIDByCode("printtag", "1");
		// Dictionary IDs for the printed and unprinted states of printtag.
		int unPrintedTag = dicService.getIDByCode("printtag", "0");
		List list = new ArrayList();
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			IndiPayVouDTO vouDTO = (IndiPayVouDTO) wfContextDTO.getVoucher();
			vouDTO.setBdgrem(vouDTO.getDigest());
			vouDTO.setTableName(this.mainTableName);
			super.init(7, wfContextDTO, vouDTO);
			//设置记账标志
			if (wfContextDTO.getKeepacct() != null
					&& wfContextDTO.getKeepacct().intValue() == lastAuditNode) {
				//设置记账日期
				((PayBaseDTO)vouDTO).setPosttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
				((PayBaseDTO)vouDTO).setPoster(vouDTO.getUserid());
			} else if (wfContextDTO.getKeepacct() != null
					&& wfContextDTO.getKeepacct().intValue() == cancelLastAuditNode) {
				//清空记账日期
				((PayBaseDTO)vouDTO).setPosttime(null);
				((PayBaseDTO)vouDTO).setPoster(0);
			}
			
			
			// 记账
			if (wfContextDTO.getKeepacct() != null
					&& wfContextDTO.getKeepacct().intValue() != 0) {
				// Posted per voucher through doAction, which restores the voucher's original
				// details after the ledger call.
				this.doAction(vouDTO);
			}
			//判断是否是反打回
			if(wfContextDTO.isCancel()){
				((PayBaseDTO)vouDTO).setPrinttag(unPrintedTag);
				//设置 打印日期
				((PayBaseDTO)vouDTO).setPrinttime(null);
			}else{
				((PayBaseDTO)vouDTO).setPrinttag(printedTag);
				//设置 打印日期
				((PayBaseDTO)vouDTO).setPrinttime(sysSetService.findSystemSetByCode("acctdate").getParamdata());
			}
			// A cancel action has set printtag to unprinted and cleared printtime; otherwise
			// printtag is printed and printtime is the system acctdate.
			list.add(vouDTO);
		}
		list = bankManagerDAO.updateMainSub(list);
		doAfterAuditVou(vouList);
		/*将日志记录到数据库*/
		super.doCommLog(new ArrayList(vouList),new String[]{this.mainTableName,this.subTableName}, 1, this.isMainSub);
		return vouList;
	}
	

	
	/**
	 * getPayVchInfoAction
	 */
	public PaginationDTO getPayVchInfoAction(String sFilter, int menuId) {

			// allflag 1 is set on the page here and in the other query methods before the DAO
			// call.
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			try {
				String query = dataRightBPO.findUserDataRightByMenu(menuId, SecureUtil
						.getAuthUser().getAccuserid(), 't', subTableName);
				if (query != null && !query.equals("")) {
					sFilter = new StringBuffer().append(sFilter).append(" and ").append(query).toString();
				}
			} catch (AppException e) {
				// When the data-right lookup fails, the stack trace is printed and an empty result
				// page is returned instead of an exception.
				e.printStackTrace();
				page.setResult(new ArrayList());
				return page;
			}
			page = bankManagerDAO.queryClearVoucherByFilter(sFilter, page);
			return page;
	}
	
	/**
	 * getPayVchInfoActionByView
	 */
	public PaginationDTO getPayVchInfoActionByView(String sFilter, int menuId) {

			// Same filtering as getPayVchInfoAction, but reads through queryClearVoucherByView.
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			try {
				String query = dataRightBPO.findUserDataRightByMenu(menuId, SecureUtil
						.getAuthUser().getAccuserid(), 't', subTableName);
				if (query != null && !query.equals("")) {
					sFilter = new StringBuffer().append(sFilter).append(" and ").append(query).toString();
				}
			} catch (AppException e) {
				e.printStackTrace();
				page.setResult(new ArrayList());
				return page;
			}
			page = bankManagerDAO.queryClearVoucherByView(sFilter, page);
			return page;
	}
	
	/**
	 * queryPayVouByFilter
	 */
	public PaginationDTO queryPayVouByFilter(String sFilter) {

		// No data-right condition is added; sFilter goes to the DAO as given.
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = bankManagerDAO.queryClearVoucherByFilter(sFilter, page);
		return page;
	}
	
	/**
	 * 支出回退和反制单调用
	 * @param vouList 划款凭证的DTO数据
	 * @return void
	 * @throws AppException
	 */
	public void updateStutsForPayVch(List vouList) throws AppException {
		// Operation 7 is run through super.init for every context before the status updates below.
		vouList = initWf(vouList);
		List list=new ArrayList();
		Iterator it = vouList.iterator();
		while(it.hasNext()){
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			VouDTO vouDTO = (VouDTO) wfContextDTO.getVoucher();
			super.init(7, wfContextDTO, vouDTO);
			list.add(vouDTO);
		}
		// Each voucher's T_PAYVCH row, matched by billid, gets wfstatus set to the context's
		// status. That status is written into the SQL text as is, so it must be a numeric literal.
		it = vouList.iterator();
		while(it.hasNext()){
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			String status = wfContextDTO.getStatus();
			VoucherDTO voucher = wfContextDTO.getVoucher();
			// Built fresh for each voucher, and run with no bind values.
			StringBuffer sql = new StringBuffer("update T_PAYVCH set wfstatus = " );
			sql.append(status);
			sql.append(" where billid = ");
			sql.append(voucher.getBillid());
			this.bankManagerDAO.executeUpdate(sql.toString(), null);
		}
		/*将日志记录到数据库*/
		super.doCommLog(new ArrayList(vouList), new String[] { "T_PAYVCH",
				"T_PAYAPP" }, 1, this.isMainSub);
	}

	/**
	 * 根据凭证编辑查询拆分数据
	 * @param menuId 菜单ID
	 * @param vouchTypeCode 凭证编码
	 * @param page 分页信息
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findCtrl(int menuId, String vouchTypeCode, PaginationDTO page) throws AppException {
		// Same as the four-argument form with no extra condition.
		return findCtrl(menuId, vouchTypeCode, page, null);
	}

	/**
	 * 根据凭证编辑查询拆分数据
	 * @param menuId 菜单ID
	 * @param vouchTypeCode 凭证编码
	 * @param page 分页信息
	 * @param sql 条件
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO findCtrl(int menuId, String vouchTypeCode, PaginationDTO page,String sql) throws AppException{
		//根据凭证编码，获取凭证类型
		int vchTypeId = paService.findVchTypeByVchCode(vouchTypeCode).getVchtypeid();
		// Read once here; used in the loop below to decide whether merged vouchers get a generated
		// billcode.
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("pay_getfrombackground");
			List resultList = new ArrayList();
			List unitResult = null;

			// Only detail rows not yet assigned to a clearing voucher (payclearid 0 or null) and
			// with wfstatus 31 are eligible. Without a data-right condition, the query is just
			// that clause.
			String query = dataRightBPO.findUserDataRightByMenu(menuId, SecureUtil
					.getAuthUser().getAccuserid(), 't', subTableName);
			if (query != null && !"".equals(query)) {
				query = new StringBuffer(query).append(" and (payclearid = 0 or payclearid is null) and wfstatus = 31").toString();
			}else{
				query = " (payclearid = 0 or payclearid is null) and wfstatus = 31";
			}

			//查询条件增加对凭证编号的查询
			if(sql != null && !sql.trim().equals("")){
				// The caller's condition, such as a billcode filter, is added with AND.
				query = new StringBuffer(query).append(" AND ").append(sql).toString();
			}

			// Positive and negative amounts are merged in separate calls, so no merged voucher
			// mixes signs. Rows with amt exactly 0 match neither query and are left out.
			List plusSourceList = bankManagerDAO.findVch(new StringBuffer(query).append(" and amt > 0 ").toString());
			if(plusSourceList.size()>0){
				//对查询出的划款申请按照业务规则进行拆分
				unitResult = paService.unitVouchers(plusSourceList, vchTypeId, vchTypeId, PayClearDTO.class);
				// unitResult is used only when it holds two lists: merged vouchers at index 0 and,
				// at index 1, one detail list per merged voucher in the same order.
				if (unitResult != null && unitResult.size() == 2) {
					List unitVouchers = (List) unitResult.get(0);
						for (int i = 0; i < unitVouchers.size(); i++) {
							PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(i);
							payClearDTO.setVchtypeid(vchTypeId);
							//设置清算凭证的明细支出额度凭证
							payClearDTO.setDetails((List) ((List) unitResult.get(1)).get(i));
							resultList.add(payClearDTO);
						}
				}
			}

			// Negative amounts go through the same merge as the positive ones; their results are
			// added after all positive results.
			List negativeSourceList = bankManagerDAO.findVch(new StringBuffer(query).append(" and amt < 0 ").toString());
			if(negativeSourceList.size()>0){
				//对查询出的划款申请按照业务规则进行拆分
				unitResult = paService.unitVouchers(negativeSourceList, vchTypeId, vchTypeId, PayClearDTO.class);

				if (unitResult != null && unitResult.size() == 2) {
					List unitVouchers = (List) unitResult.get(0);
						for (int i = 0; i < unitVouchers.size(); i++) {
							PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(i);
							payClearDTO.setVchtypeid(vchTypeId);
							//设置清算凭证的明细支出额度凭证
							payClearDTO.setDetails((List) ((List) unitResult.get(1)).get(i));
							resultList.add(payClearDTO);
						}
				}
			}
			// calBankAccRule is skipped for an empty list, but setBankAccInfo runs either way.
			if(resultList!=null&&resultList.size()>0){
				resultList=calBankAccRule(resultList);
			}
			this.setBankAccInfo(resultList);
			for (int i = 0; i < resultList.size(); i++) {
				PayClearDTO payClearDTO = (PayClearDTO) resultList.get(i);
				// With pay_getfrombackground set to "1", billcodes are generated here, and
				// createVou later keeps them if they are non-empty.
				if("1".equals(systemSetDTO.getParamdata())){
                 	payClearDTO.setBillcode(paService.getVchSerialRuleID(payClearDTO));
                }
				// The order matters. A missing gathering account is first filled from the payment
				// account, then the payment account is replaced with the clearing account. For
				// example, payment A and clearing C with no gathering account end as gathering A
				// and payment C.
				if(payClearDTO.getGatheringbankaccount()==0){
					payClearDTO.setGatheringbankaccount(payClearDTO.getPaymentbankaccount());
					payClearDTO.setGatheringbankacctcode(payClearDTO.getPaymentbankacctcode());
					payClearDTO.setGatheringbankacctname(payClearDTO.getPaymentbankacctname());
					payClearDTO.setGatheringbankname(payClearDTO.getPaymentbankname());
				}
				// Every merged voucher's payment account fields are overwritten with its clearing
				// account fields.
				payClearDTO.setPaymentbankaccount(payClearDTO.getClearbankaccount());
				payClearDTO.setPaymentbankacctcode(payClearDTO.getClearbankacctcode());
				payClearDTO.setPaymentbankacctname(payClearDTO.getClearbankacctname());
				payClearDTO.setPaymentbankname(payClearDTO.getClearbankname());
			}
			PaginationDTO result = new PaginationDTO();
			result.setAllflag(1);
			result.setCurrpage(1);
			// The result is then split into vouchers with at most pay_3008_expnumlimit details
			// each.
			resultList=spitClearListetoAdd(resultList);
			result.setResult(resultList);
			return result;
	}
	
	/**
	 * Deletes the vouchers, and their ledger vouchers where keepacct is nonzero.
	 */
	public List deleteVou(List vouList) throws AppException {
		// The log is written with operation 2 before the loop, so it records the vouchers as they
		// were before deletion.
		vouList = initWf(vouList);
		super.doCommLog(new ArrayList(vouList), new String[]{this.mainTableName,this.subTableName},
				 2, this.isMainSub);
		List list = new ArrayList();
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			VouDTO vouDTO = (VouDTO) wfContextDTO.getVoucher();
			// Operation 2 is the same code used for this method's log entry.
			super.init(2, wfContextDTO, vouDTO);
				// deleteGlVou loads details by payclearid and removes the ledger voucher before
				// the clearing rows are deleted.
				if (wfContextDTO.getKeepacct() != null
						&& wfContextDTO.getKeepacct().intValue() != 0) {
					//删除时将记账凭证同时删除
					this.deleteGlVou(vouDTO);
				}
			list.add(vouDTO);
		}
		// All vouchers are deleted in one DAO call after every ledger voucher has been handled.
		bankManagerDAO.deleteVou(list);
		return vouList;
	}
	
	/**
	 * 作废
	 * @param vouList 划款凭证的DTO数据
	 * @return List
	 * @throws AppException
	 */
	public List abolishVou(List vouList) throws AppException {
		// Same steps as deleteVou, including removing ledger vouchers, but the final DAO call is
		// abolishVou.
		vouList = initWf(vouList);
		super.doCommLog(new ArrayList(vouList), new String[]{this.mainTableName,this.subTableName},
				 2, this.isMainSub);
		List list = new ArrayList();
		Iterator it = vouList.iterator();
		while (it.hasNext()) {
			WfContextDTO wfContextDTO = (WfContextDTO) it.next();
			VouDTO vouDTO = (VouDTO) wfContextDTO.getVoucher();
			super.init(2, wfContextDTO, vouDTO);
				if (wfContextDTO.getKeepacct() != null
						&& wfContextDTO.getKeepacct().intValue() != 0) {
					//作废时将记账凭证同时删除
					this.deleteGlVou(vouDTO);
				}
			list.add(vouDTO);
		}
		// One DAO call for the whole list after the ledger deletions.
		bankManagerDAO.abolishVou(list);
		return vouList;
	}
	
	
	
	/**
	 * doAction 记账
	 * @param voucherDTO 清算凭证
	 * @return void
	 * @throws AppException 
	 */
	private void doAction(VouDTO voucherDTO)
			throws AppException {
		// A negative amount switches the business type to the bank refund type, or 0 if that type
		// is not found.
		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) < 0)
			voucherDTO.setBctypeid(this.getReturnBcTypeId());
		List details = voucherDTO.getDetails();
		StringBuffer sb = new StringBuffer();
		sb.append("(-1");
		for(int i = 0;i < details.size();i++){
			sb.append(",");
			sb.append(((VoucherDTO)details.get(i)).getBillid());
		}
		sb.append(")");
		// Ledger details are the source applications with payclearid equal to this voucher's
		// billid. They are kept in tempdetail, and for positive amounts their to-control fields
		// move to the from fields.
		List tempDetails = bankManagerDAO.findApp(new StringBuffer("payclearid = ").append(voucherDTO.getBillid()).toString());
		((PayBaseDTO)voucherDTO).setTempdetail(tempDetails);
		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) > 0)
			this.setFromTo(tempDetails);
		voucherDTO.setDetails(tempDetails);
		// Details are swapped in only for this call and restored after it; if doAction throws, the
		// loaded details stay on the voucher.
		this.bcService.doAction(voucherDTO, voucherDTO);
		voucherDTO.setDetails(details);
	}
	
	/**
	 * 保存记账凭证
	 * @param voucherDTO 清算凭证
	 * @return void
	 * @throws AppException 
	 */
	private void saveGLVoucher(VouDTO voucherDTO)
			throws AppException {
		// Same negative-amount handling as doAction, but details are found through the voucher's
		// detail billids instead of payclearid.
		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) < 0)
			voucherDTO.setBctypeid(this.getReturnBcTypeId());
		List details = voucherDTO.getDetails();
		StringBuffer sb = new StringBuffer();
		
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		// Builds a comma-joined list of detail billids with a trailing comma; for example, ids 7
		// and 9 give "7,9,".
		for(int i = 0;i < details.size();i++){
			sb.append(((VoucherDTO)details.get(i)).getBillid());
			sb.append(",");
		}
		String sql=CommonTools.buildDataForIN(sb.toString(),"billid");
		sql=CommonTools.buildDataForIN(sb.toString(),"payvchid");
		// The first lookup takes source applications with toctrlid above 0. If it finds nothing,
		// the DAO's findPayApp lookup is used with the same condition.
		List tempDetails = null;
		//payapp
		tempDetails = bankManagerDAO.findApp(sql+" and toctrlid>0");
		//paysub
		if(tempDetails==null||tempDetails.isEmpty()){
			tempDetails = bankManagerDAO.findPayApp(sql);
		}
		
		((PayBaseDTO)voucherDTO).setTempdetail(tempDetails);

		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) > 0)
			this.setFromTo(tempDetails);
		voucherDTO.setDetails(tempDetails);
		this.setDetailsGlcreatetime(voucherDTO);
		this.bcService.saveGLVoucher(voucherDTO);
		voucherDTO.setDetails(details);
	}
	
	/**
	 * 设置记账凭证的明细信息
	 * @param voucherDTO 清算凭证
	 * @param operatType 操作类型
	 * @return void
	 * @throws AppException 
	 */
	private void setGLInfo(VouDTO voucherDTO, int operatType)
	throws AppException {
		// Loads the ledger details onto the voucher and leaves them there, unlike doAction and
		// deleteGlVou. Callers then pass the voucher on to saveGLVoucher2 or doAction2 with these
		// details.
		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) < 0)
			voucherDTO.setBctypeid(this.getReturnBcTypeId());
		List details = voucherDTO.getDetails();
		StringBuffer sb = new StringBuffer();

		//查询支出额度
		List tempDetails = null;
		// Operation 1 (create) sets billids to the voucher's own billid and finds details through
		// its detail billids. It tries findApp with toctrlid above 0 first, then findPayApp.
		if(operatType==1){
			voucherDTO.setBillids(new StringBuffer().append(voucherDTO.getBillid()).append("").toString());
			
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			for(int i = 0;i < details.size();i++){
				sb.append(((VoucherDTO)details.get(i)).getBillid());
				sb.append(",");
			}
			String sql=CommonTools.buildDataForIN(sb.toString(),"billid");
			sql=CommonTools.buildDataForIN(sb.toString(),"payvchid");
			//payapp
			tempDetails = bankManagerDAO.findApp(sql+" and toctrlid>0");
			//paysub
			if(tempDetails==null||tempDetails.isEmpty()){
				tempDetails = bankManagerDAO.findPayApp(sql);
			}
		}else{
			// Any other operation finds details by payclearid equal to the voucher's billid.
			tempDetails = bankManagerDAO.findApp(new StringBuffer("payclearid = ").append(voucherDTO.getBillid()).toString());
		}
		
		((PayBaseDTO)voucherDTO).setTempdetail(tempDetails);
		// Only positive amounts get the to-to-from control move.
		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) > 0)
			this.setFromTo(tempDetails);
			// This line is outside the if, so the details are replaced for every amount, including
			// zero and negative.
			voucherDTO.setDetails(tempDetails);

		//新增时要给所有的明细额度的记账日期赋值
		if(operatType==1){
			// Only the create path copies the header's glcreatetime onto every loaded detail.
			this.setDetailsGlcreatetime(voucherDTO);
		}
	}
	
	/**
	 * 删除记账凭证
	 * @param voucherDTO 清算凭证
	 * @return void
	 * @throws AppException 
	 */
	public void deleteGlVou(VouDTO voucherDTO)
	 throws AppException {
		// Same steps as doAction, but removes the ledger voucher, then restores the caller's
		// details.
		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) < 0)
			voucherDTO.setBctypeid(this.getReturnBcTypeId());
		List details = voucherDTO.getDetails();
		StringBuffer sb = new StringBuffer();
		sb.append("(-1");
		for(int i = 0;i < details.size();i++){
			sb.append(",");
			sb.append(((VoucherDTO)details.get(i)).getBillid());
		}
		sb.append(")");
		// Ledger details are found by payclearid, so this must run before the clearing rows
		// themselves are deleted.
		List tempDetails = bankManagerDAO.findApp(new StringBuffer("payclearid = ").append(voucherDTO.getBillid()).toString());
		((PayBaseDTO)voucherDTO).setTempdetail(tempDetails);
		if (voucherDTO.getAmt().compareTo(new BigDecimal(0.00)) > 0)
			this.setFromTo(tempDetails);
		voucherDTO.setDetails(tempDetails);
		this.bcService.deleteGLVoucher(voucherDTO);
		voucherDTO.setDetails(details);
	}
	/**
	 * 对审核完成的单据进行反填等操作
	 * @param vouList 划款凭证的DTO数据
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	protected void doAfterAuditVou(List vouList) throws AppException{
		// getLastAuditVous returns two lists: vouchers at the last-audit node first, vouchers at
		// its cancel node second. The vouchers must be PayClearDTO.
		List vouchers = this.getLastAuditVous(vouList);
		List auditVouchers = (List)vouchers.get(0);
		
		//审核
		if(auditVouchers.size()>0){
			// Both lists update the same two columns, keyed by payclearid, in t_payapp, t_paysub
			// and t_payvch.
			String[] parameters = new String[]{"cleartag","paycleardate"};
			List auditUpdateData = new ArrayList();
			for(int j = 0;j < auditVouchers.size();j++){
				PayClearDTO voucher = (PayClearDTO)auditVouchers.get(j);
				HashMap hm = new HashMap();
				hm.put("cleartag", "1");
				hm.put("payclearid", new StringBuffer().append(voucher.getBillid()).append("").toString());
				if(voucher.getPaycleardate()!=null&&!voucher.getPaycleardate().equals("")){
					hm.put("paycleardate",voucher.getPaycleardate());
				}else{
					// When the voucher has no paycleardate, today's date from DataHelp is written
					// instead.
					hm.put("paycleardate", DataHelp.getCurrentDate().toString());
				}
				auditUpdateData.add(hm);
			}
			bankManagerDAO.batchUpdateData(auditUpdateData,"t_payapp",parameters,new String[]{"payclearid"});
			bankManagerDAO.batchUpdateData(auditUpdateData,"t_paysub",parameters,new String[]{"payclearid"});
			bankManagerDAO.batchUpdateData(auditUpdateData,"t_payvch",parameters,new String[]{"payclearid"});
		}
		
		//反审核
		List cancelAuditVouchers = (List)vouchers.get(1);
		// Cancelling the last audit sets cleartag back to "0" and writes an empty paycleardate on
		// the same three tables.
		if(cancelAuditVouchers.size()>0){
			String[] parameters = new String[]{"cleartag","paycleardate"};
			List cancelUpdateData = new ArrayList();
			for(int j = 0;j < cancelAuditVouchers.size();j++){
				PayClearDTO voucher = (PayClearDTO)cancelAuditVouchers.get(j);
				HashMap hm = new HashMap();
				hm.put("cleartag", "0");
				hm.put("payclearid", new StringBuffer().append(voucher.getBillid()).append("").toString());
				hm.put("paycleardate", "");
				cancelUpdateData.add(hm);
			}
			bankManagerDAO.batchUpdateData(cancelUpdateData,"t_payapp",parameters,new String[]{"payclearid"});
			bankManagerDAO.batchUpdateData(cancelUpdateData,"t_paysub",parameters,new String[]{"payclearid"});
			bankManagerDAO.batchUpdateData(cancelUpdateData,"t_payvch",parameters,new String[]{"payclearid"});
		}
	}
	
	/**
	 * 划款凭证导出
	 * @param billids 申请的ID
	 * @throws AppException
	 */
	public void saveExportTag(String billids) throws AppException {
		// Marks the listed t_payclear rows as exported, with the system acctdate as exporttime.
		int exporttag = this.dicService.getIDByCode("EXPORTTAG", "1");
		String exporttime = sysSetService.findSystemSetByCode("acctdate").getParamdata();
		HashMap hm = new HashMap();
		hm.put("exporttag", new StringBuffer().append(exporttag).append("").toString());
		hm.put("exporttime", exporttime);
		String[] columns = new String[]{"exporttag", "exporttime"};
		// billids is a comma-separated id list turned into an IN condition on billid.
		bankManagerDAO.updateData(columns, hm, CommonTools.buildDataForIN(billids,"billid"), "t_payclear");
	}
	
	/**
	 * 划款凭证导出
	 * @param billids 申请的ID
	 * @throws AppException
	 */
	public void saveBankExportTag(String billids,int export) throws AppException {
		// An export value of -1 stores the unexported dictionary ID in indinumber2; any other
		// value stores the exported ID.
		HashMap hm = new HashMap();
		if(export==-1){
			int exporttag = this.dicService.getIDByCode("EXPORTTAG", "0");
			hm.put("indinumber2", new StringBuffer().append(exporttag).append("").toString());
		}else{
			int exporttag = this.dicService.getIDByCode("EXPORTTAG", "1");
			hm.put("indinumber2", new StringBuffer().append(exporttag).append("").toString());
		}
		String[] columns = new String[]{"indinumber2"};
		// vouDAO is the same object as bankManagerDAO once setBankManagerDAO has run.
		vouDAO.updateData(columns, hm, CommonTools.buildDataForIN(billids,"billid"), "t_payclear");
	}
	
	/**
	 * 保存划款凭证导出文件名
	 * @param billids 申请的ID
	 * @throws AppException
	 */
	public void saveExportFileName(String billids,String filename) throws AppException {
		// Stores filename in inditext4 of the listed t_payclear rows.
		HashMap hm = new HashMap();
		hm.put("inditext4", filename);
		String[] columns = new String[]{"inditext4"};
		// billids is placed inside "billid in (...)" as given, so it must already be a
		// comma-separated list of ids.
		bankManagerDAO.updateData(columns, hm, new StringBuffer().append("billid in (").append(billids).append(")").toString(), "t_payclear");
	}
	
	/**
	 * Sorts contexts by keepacct into last-audit and cancel-last-audit lists. Contexts with a null
	 * or other keepacct go in neither list.
	 */
	private List getLastAuditVous(List vouList) throws AppException{
		List result = new ArrayList();
		int lastAuditNode = dicService.getIDByAlias("ACCOUNTNODE", "2");
		int cancelLastAuditNode=dicService.getIDByAlias("ACCOUNTNODE", "-2");
		//最后一级审核
		List lastAuditVouchers=new ArrayList();
		//最后一级反审核
		List cancelLastAuditVouchers=new ArrayList();	
		for(int i=0;i<vouList.size();i++){
			WfContextDTO wfContext=(WfContextDTO)vouList.get(i);
			// Both checks are separate ifs, so a context could land in both lists only if the two
			// node IDs were equal.
			if(wfContext.getKeepacct() != null&&wfContext.getKeepacct().intValue() == lastAuditNode){
				lastAuditVouchers.add(wfContext.getVoucher());
			}
			if(wfContext.getKeepacct() != null&&wfContext.getKeepacct().intValue() == cancelLastAuditNode){
				cancelLastAuditVouchers.add(wfContext.getVoucher());
			}
		}
		
		result.add(lastAuditVouchers);
		result.add(cancelLastAuditVouchers);
		return result;
	}
	
	/**
	 * 清算凭证生成划款凭证
	 * @param iClearVoucherId 清算凭证ID
	 * @throws AppException
	 */
	public List queryPayVchByClearVoucherId(int iClearVoucherId) throws AppException{
		return bankManagerDAO.queryPayVchByClearVoucherId(iClearVoucherId);
	}
	
	/**
	 * 清算凭证生成划款凭证
	 * @param iClearVoucherId 清算凭证ID
	 * @param sortRule 排序条件
	 * @throws AppException
	 */
	public List queryPayVchByClearVoucherId(int iClearVoucherId,String sortRule) throws AppException{
		return bankManagerDAO.queryPayVchByClearVoucherId(iClearVoucherId, sortRule);
	}
	
	
	
	/** 查询出可以用来进行打印操作的划款凭证数据
	 * @param menuid 菜单实体ID
	 * @param sqlWhere 查询条件
	 * @param stepidList 流程步骤ID集合
	 * @param page 分页信息
	 * @return 待审核的清算凭证数据集合
	 * @throws AppException
	 */
	public PaginationDTO queryPrintPayVchnew(int menuid, String sqlWhere,List stepidList, PaginationDTO page) throws AppException{
		// The workflow condition from appUtil for t_payclear is built from the menu, step ids and
		// sqlWhere, then both are added to a " 1=1 " base. For example, sqlWhere "a=1" and
		// workflow part "b=2" give " 1=1  and a=1 and b=2".
		String queryWF = appUtil.createAllWhere(menuid, stepidList, sqlWhere,"t_payclear");
		StringBuffer queryWF2 = new StringBuffer(" 1=1 ");
		if (sqlWhere != null && sqlWhere.trim().length() > 0) {
			queryWF2.append(" and ").append(sqlWhere);
		}
		if (queryWF != null && queryWF.trim().length() > 0) {
			queryWF2.append(" and ").append(queryWF);
		}
		// The second argument is passed as null; the sortRule overload below adds ordering.
		page = bankManagerDAO.queryClearVoucherByFilter(queryWF2.toString(),null, page);
		return page;
	}
	
	/** 查询出可以用来进行打印操作的划款凭证数据
	 * @param menuid 菜单实体ID
	 * @param sqlWhere 查询条件
	 * @param stepidList 流程步骤ID集合
	 * @param page 分页信息
	 * @param sortRule 排序条件
	 * @return 待审核的清算凭证数据集合
	 * @throws AppException
	 */
	public PaginationDTO queryPrintPayVchnew(int menuid, String sqlWhere,List stepidList, PaginationDTO page, String sortRule) throws AppException{
		String queryWF = appUtil.createAllWhere(menuid, stepidList, sqlWhere,"t_payclear");
		StringBuffer queryWF2 = new StringBuffer(" 1=1 ");
		if (sqlWhere != null && sqlWhere.trim().length() > 0) {
			queryWF2.append(" and ").append(sqlWhere);
		}
		if (queryWF != null && queryWF.trim().length() > 0) {
			queryWF2.append(" and ").append(queryWF);
		}
		page = bankManagerDAO.queryClearVoucherByFilter(queryWF2.toString(),null, page, sortRule);
		return page;
	}
	
	/**查询支出凭证数据
	 * @param menuid
	 * @param queryFilter
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO queryPrintPayVch(int menuid, String queryFilter,
			PaginationDTO page) throws AppException {
		// Adds the menu's workflow condition for T_PAYCLEAR. A null queryFilter is replaced by
		// that condition; otherwise the two are joined with " and ".
		String sFilter = appUtil.createAllWhere(menuid, null, new ArrayList(), new ArrayList(), "T_PAYCLEAR");
		if (sFilter != null && sFilter.length() > 0) {
			if (queryFilter == null) {
				queryFilter = sFilter;
			} else {
				queryFilter = new StringBuffer(queryFilter).append(" and ").append(sFilter).toString();
			}
		}
		page = bankManagerDAO.queryClearVoucherByFilter(queryFilter,null, page);
		return page;
	}
	
	/**查询支出凭证数据
	 * @param menuid
	 * @param queryFilter
	 * @param page
	 * @param sortRule
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO queryPrintPayVch(int menuid, String queryFilter,
			PaginationDTO page, String sortRule) throws AppException {
		String sFilter = appUtil.createAllWhere(menuid, null, new ArrayList(), new ArrayList(), "T_PAYCLEAR");
		if (sFilter != null && sFilter.length() > 0) {
			if (queryFilter == null) {
				queryFilter = sFilter;
			} else {
				queryFilter = new StringBuffer(queryFilter).append(" and ").append(sFilter).toString();
			}
		}
		page = bankManagerDAO.queryClearVoucherByFilter(queryFilter,null, page, sortRule);
		return page;
	}
	
	/**
	 * @param queryFilter
	 * @param page
	 * @return
	 * @throws AppException
	 */
	public PaginationDTO queryPrintPayVchIbank(String queryFilter,
			PaginationDTO page) throws AppException {
		// No data-right or workflow condition is added; callers supply the whole filter.
		page = bankManagerDAO.queryClearVoucherByFilter(queryFilter,null, page);
		return page;
	}
	
		/**
	 * @param payClears 清算凭证信息
	 * @return HashMap
	 * @throws AppException
	 */
	public HashMap auditPayClear(List payClears) throws AppException{
		// The operation type comes from the first voucher's opertype, so payClears must be
		// non-empty. The cancel flag is the default of a new OperatTypeDTO.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(((VoucherDTO)payClears.get(0)).getOpertype());
		return wfService.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), payClears);
	}

	/**
	 * @param payClears 设置反制单操作流程
	 * @return 
	 * @throws AppException
	 */
	public ArrayList auditCancelPayClear(List payClears) throws AppException {
		// Same as auditPayClear but with cancel set to true. It returns only the "wfcontext" entry
		// of the workflow result, cast to ArrayList.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(((VoucherDTO)payClears.get(0)).getOpertype());
		operateTypeDTO.setCancel(true);
		HashMap map=wfService.doAction2(operateTypeDTO.getOperattype(),operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), payClears);
		// The result map must hold an ArrayList under "wfcontext", or this cast fails.
		return (ArrayList)map.get("wfcontext");
	}
	
	/**
	 * @param payClears
	 * @return
	 */
	public HashMap deletePayClear(List payClears) throws AppException{
		// Always runs workflow operation 2, the same code deleteVou uses, with the default cancel
		// flag of a new OperatTypeDTO.
		OperatTypeDTO operateTypeDTO = new OperatTypeDTO();
		operateTypeDTO.setOperattype(2);
		return wfService.doAction2(2,operateTypeDTO.isCancel(), SecureUtil.getAuthUser().getAccuserid(), payClears);
	}
	
	public HashMap abolishPayClear(List payClears) throws AppException{
		// Runs workflow operation 51 without cancel for all given vouchers.
		return wfService.doAction2(51,false, SecureUtil.getAuthUser().getAccuserid(), payClears);
	}
	
	/**获取银行退款交易类型
	 * @return
	 * @throws AppException
	 */
	public int getReturnBcTypeId() throws AppException{
		// Returns the id of the first business type with code '330003', or 0 when none exists.
		// doAction, saveGLVoucher, setGLInfo and deleteGlVou assign it to negative-amount
		// vouchers.
		List bcTypes = bcService.getBcTypeList(" and code = '330003'");
		if(bcTypes!=null && bcTypes.size()>0){
			return ((BctypeDTO)bcTypes.get(0)).getBctypeid();
		}
		return 0;
	}
	/**
	 * @description 根据凭证类型编码获取凭证类型
	 * @param vchCode 凭证类型编码
	 * @return 凭证类型
	 * @throws AppException 
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) throws AppException {

		return paService.findVchTypeByVchCode(vchCode);
		
	}
	public IDataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}
	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}
	
	public String getMainTableName() {
		return mainTableName;
	}
	public void setMainTableName(String mainTableName) {
		this.mainTableName = mainTableName;
	}
	public String getSourceTableName() {
		return sourceTableName;
	}

	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
	}

	public String getSubTableName() {
		return subTableName;
	}

	public void setSubTableName(String subTableName) {
		this.subTableName = subTableName;
	}

	public BankDAO getBankManagerDAO() {
		return bankManagerDAO;
	}

	public void setBankManagerDAO(BankDAO bankManagerDAO) {
		// Sets both this DAO and the inherited vouDAO, which saveBankExportTag uses, so this
		// setter must be called for either to work.
		this.vouDAO = bankManagerDAO;
		this.bankManagerDAO = bankManagerDAO;
	}
	
	/** 
	 * @desc 获取划款凭证的标目支出等汇总信息
	 * @param payVouDTO
	 * @return PayVoucherDTO
	 * @throws AppException
	 */
	public PayVoucherDTO getSumBal(PayVoucherDTO payVouDTO) throws AppException{
		// A null input returns null; otherwise the same object is filled with sums and returned.
		if(payVouDTO == null)
			return null;

		// The DAO returns the summed amt, current balance and end balance of the voucher's budget
		// items in its first element.
		List sumList = bankManagerDAO.findSumbal(payVouDTO);
		
		/*获取绿证卡额度，用于重算指标余额数据*/
		VoucherTypeDTO vouchertype = voucherTypeBo.findVchTypeByVchCode("5008");
		VoucherTypeDTO vouchertype_app = voucherTypeBo.findVchTypeByVchCode("5004");
		BigDecimal appAmt =  new BigDecimal("0.00");
		// Only when the voucher's type is the one with code "5008" is the card amount of type
		// "5004" read. That amount is added to the current balance and subtracted from the end
		// balance. For example, sumcurbal 100 and sumendbal 500 with card amt 30 give 130 and 470.
		if(vouchertype.getVchtypeid() == payVouDTO.getVchtypeid()){
			List cardList = bankManagerDAO.findCardSumbal(payVouDTO,vouchertype_app.getVchtypeid());
			if(cardList!=null && cardList.size() > 0 && cardList.get(0)!=null){
				Map map = (Map)cardList.get(0);
				if(map.get("amt")!=null){
					appAmt = new BigDecimal(map.get("amt").toString());
				}
			}
		}
		// The card adjustment is applied only when both balances are non-null.
		if(sumList != null && sumList.size() != 0 && ((PayVoucherDTO)sumList.get(0)).getSumcurbal()!=null && ((PayVoucherDTO)sumList.get(0)).getSumendbal()!=null){
			payVouDTO.setSumamt(((PayVoucherDTO)sumList.get(0)).getSumamt());
			payVouDTO.setSumcurbal(((PayVoucherDTO)sumList.get(0)).getSumcurbal().add(appAmt));
			payVouDTO.setSumendbal(((PayVoucherDTO)sumList.get(0)).getSumendbal().subtract(appAmt));
		}else{
			// Without both balances, the sums are copied as returned and the card amount is not
			// applied.
			payVouDTO.setSumamt(((PayVoucherDTO)sumList.get(0)).getSumamt());
			payVouDTO.setSumcurbal(((PayVoucherDTO)sumList.get(0)).getSumcurbal());
			payVouDTO.setSumendbal(((PayVoucherDTO)sumList.get(0)).getSumendbal());
		}
		return payVouDTO;
	}
	public AppUtil getAppUtil() {
		return appUtil;
	}
	public void setAppUtil(AppUtil appUtil) {
		this.appUtil = appUtil;
	}
	/**
	 * Builds one comma-separated line per PayVoucherDTO with CRLF between lines and no header, and
	 * marks each voucher as exported while building. The file name is taken from the daily counter
	 * before any line is written, so the counter advances even for an empty details list.
	 */
	@SuppressWarnings("unchecked")
	public ExportDto buildVoucher(List details, String type, boolean fsep) throws AppException {
			ExportDto exportDto = new ExportDto();
			StringBuffer bodyText = new StringBuffer();
			StringBuffer headText = new StringBuffer();
			CommonElementDTO bank = null;
			// Dictionary ID of the exported state of EXPPAYFILETAG, written for every voucher
			// through updateExpFlag.
			int expFlag = this.dicService.getIDByCode("EXPPAYFILETAG","1");
			Date now = new Date();
			// Export timestamp, formatted once so every voucher in the file gets the same time.
			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
			String nowTime = df.format(now);
			String fileName = this.getExportFileName(type,fsep);
			exportDto.setFilename(fileName);
			// Column order is: type flag, 3, 4, function code, amount, payment account code and
			// name, agent bank isbncode, gathering account code, createtime, gathering bank
			// isbncode, empty, billcode, empty, gathering account name, memo, empty, budget agency
			// code.
			for(Iterator it = details.iterator();it.hasNext();){
				PayVoucherDTO applyDTO = (PayVoucherDTO)it.next();
				//第一列数据根据导出类型（zh/bk/ts）区分
				if(type.toLowerCase().equals("zh")){
					// The first column depends on the type, compared in lower case: zh gives 2, bk
					// gives 3 and ts gives 1. Any other type writes nothing, so every later column
					// moves left by one.
					bodyText.append("2").append(",");
				}else if(type.toLowerCase().equals("bk")){
					bodyText.append("3").append(",");
				}else if(type.toLowerCase().equals("ts")){
					bodyText.append("1").append(",");
				}
				// The second and third columns are the fixed values 3 and 4.
				bodyText.append("3").append(",");

				bodyText.append("4").append(",");
				//功能科目
				int n = applyDTO.getExpfunc();
				if(n == 0){
					n = applyDTO.getIncome();
				}
				// 增加对功能科目进行 业务代码到新科目编码的翻译
				if(n == 0){
					bodyText.append(",");
				}else{
					// The code is first translated through V_FUNC's newfunccode for this item and
					// voucher type. If no row matches, the FUNC element's own code is written.
					List list = dicService.findElementCodeByElement("V_FUNC","itemid="+n+" and vchtypeid = "+applyDTO.getVchtypeid());
					if(list!=null&&!list.isEmpty()){
						bodyText.append(((HashMap)list.get(0)).get("newfunccode")).append(",");
					}else {
						//找不到对应的新编码的话直接拿业务代码
						CommonElementDTO expfunc = dicService.findElementInfo("FUNC",n);
						bodyText.append(expfunc.getCode()).append(",");
					}
					
				}
				// Amount with two decimals, rounded half up; a null amount becomes "0".
				bodyText.append(round(applyDTO.getAmt(),2)).append(",");
				bodyText.append(proNullString(applyDTO.getPaymentbankacctcode())).append(",");
				//付款账户名称
				if(applyDTO.getPaymentbankacctname()!=null&&!"".equals(applyDTO.getPaymentbankacctname().trim())){
					bodyText.append(proNullString(applyDTO.getPaymentbankacctname())).append(",");
				}else{
					bodyText.append(",");
				}
				// agentbank 0 leaves the column empty; otherwise the BANK element's isbncode is
				// written, or empty when it has none.
				if(applyDTO.getAgentbank() == 0){
					bodyText.append(",");
				}else{
					bank = dicService.findElementInfo("BANK",applyDTO.getAgentbank());
					Map map = bank.getDataMap();
					String isbncode = "";
					if(map.get("isbncode") != null){
						isbncode = map.get("isbncode").toString();
					}
					bodyText.append(proNullString(isbncode)).append(",");
				}
				// createtime is appended as is, so a null value is written as the text "null".
				bodyText.append(proNullString(applyDTO.getGatheringbankacctcode())).append(",");
				bodyText.append(applyDTO.getCreatetime()).append(",");
				if(applyDTO.getGatheringbankacctcode() == null || "".equals(applyDTO.getGatheringbankacctcode().trim())){
					bodyText.append(",");
				}else{
					// The gathering bank is found from the BANKACCOUNT element matching the
					// gathering account code; an unknown account leaves the column empty.
					CommonElementDTO bankAccount = dicService.findElementInfoByCode("BANKACCOUNT",applyDTO.getGatheringbankacctcode());
					if(bankAccount == null){
						bodyText.append(",");
					}else{
						Map map = bankAccount.getDataMap();
						// The account's data map must hold agentbank as an integer text, or this
						// line throws.
						int bankid = Integer.parseInt(map.get("agentbank").toString());
						bank = dicService.findElementInfo("BANK",bankid);
						map = bank.getDataMap();
						String isbncode = "";
						if(map.get("isbncode") != null){
							isbncode = map.get("isbncode").toString();
						}
						bodyText.append(proNullString(isbncode)).append(",");
					}
				}
				bodyText.append(",");
				bodyText.append(proNullString(applyDTO.getBillcode())).append(",");
				bodyText.append(",");
				bodyText.append(proNullString(applyDTO.getGatheringbankacctname())).append(",");
				// The memo is "code-name;text5" for the function item, or ";text5" when n is 0,
				// cut to 60 characters. For example, a 70-character memo keeps only its first 60.
				String tmp = "";
				if(n   == 0){
					tmp = ";"+proNullString(applyDTO.getText5());
				}else{
					CommonElementDTO expfunc = dicService.findElementInfo("FUNC",n);
					tmp = expfunc.getCode()+"-"+expfunc.getName()+";"+proNullString(applyDTO.getText5());
				}
				if(tmp.length()>60){
					tmp =tmp.substring(0, 60);
				}
				bodyText.append(tmp).append(",");
				// proNullString(null) returns "", so this column is always empty.
				bodyText.append(proNullString(null)).append(",");
				// The budget agency code is the last column and gets no trailing comma; agency 0
				// writes only a comma.
				if(applyDTO.getBdgagency() == 0){
					bodyText.append(",");
				}else{
					CommonElementDTO sbdgageny = dicService.findElementInfo("BDGAGENCY",applyDTO.getBdgagency());
					Map map = sbdgageny.getDataMap();
					String bdgcode = "";
					if(map.get("code") != null){
						bdgcode = map.get("code").toString();
					}
					bodyText.append(proNullString(bdgcode));
				}
				// Lines are joined by CRLF, so the file does not end with a line break.
				if(it.hasNext()){
					bodyText.append("\r\n");
				}
				// Each voucher is flagged inside the loop, with today's date, the export flag ID,
				// the timestamp, the current user and the file name.
				bankManagerDAO.updateExpFlag(applyDTO.getBillid(),DataHelp.getCurrentDate(),expFlag,nowTime,SecureUtil.getAuthUser().getUser().getUserid(),fileName);
			}
			// headText receives only the body, so the file content equals the body lines.
			headText.append(bodyText);
			exportDto.setFileContent(headText.toString());
			return exportDto;
		}
	
	/**
	 * 金额精确到小数点后2位
	 * 
	 * @return String
	 */
	private String round(BigDecimal v, int scale) {
		// A negative scale throws; a null value returns "0" before any rounding.
		if (scale < 0) {
			throw new IllegalArgumentException(
			"The scale must be a positive integer or zero");
		}
		if(null == v){
			return "0";
		}
		// Rounds half up at the given scale, then formats with "0.00", so the output always has
		// two decimals. For example, 12.345 gives "12.35" and 7 gives "7.00".
		BigDecimal one = new BigDecimal("1");
		double mon = v.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(mon);
	}
	
	private String getExportFileName(String type,boolean fsep) throws AppException{
		// The name is type, today's yyyyMMdd, and the two-digit daily sequence, followed by ".ca"
		// when fsep is true or ".txt" otherwise. For example, the third zh export of a day with
		// fsep false gives zh, the date, 03, then .txt.
		StringBuffer filename = new StringBuffer();
		String date = DateUtil.getCurrentDateStr("yyyyMMdd");
		filename.append(type);
		filename.append(date);
		filename.append(this.getNumberByDateAndType(date,type));
		if(fsep){
			filename.append(".ca");
		}else{
			filename.append(".txt");
		}
		return filename.toString();
	}
	
	/**
	 * 获取当前日期当前业务类型最大的顺序号
	 * 只要有一个变化，就加一
	 * @param nowDate
	 * @return
	 * @throws AppException 
	 */
	private String getNumberByDateAndType(String nowDate, String bussionType) throws AppException {
		// Returns the next two-digit export number for this type on this date. The zh, bk and ts
		// types use the system settings voucherexpzh, voucherexpbk and voucherexpts. The counter
		// is saved back through updateParaOption before the number is returned.
		String codename = "";
		if(bussionType.toLowerCase().equals("zh")){
			codename = "voucherexpzh";
		}else if(bussionType.toLowerCase().equals("bk")){
			codename = "voucherexpbk";
		}else if(bussionType.toLowerCase().equals("ts")){
			codename = "voucherexpts";
		}
		// paramoption holds entries of the form type-date-num joined by commas. For example,
		// "zh-D-4,bk-D-1" means zh has exported 4 times on date D.
		SystemSetDTO countrybursecode = sysSetService.findSystemSetByCode(codename);
		
		String paraoption = countrybursecode.getParamoption();
		String result;
		if (null != paraoption && !"".equals(paraoption)) {
			Map typeMap = new HashMap();
			// Each comma-separated entry must have three dash-separated parts, or nextToken throws
			// NoSuchElementException. A later entry with the same type replaces an earlier one in
			// the map.
			StringTokenizer types = new StringTokenizer(paraoption,",");  
			while (types.hasMoreTokens()) { 
				String type = types.nextToken();
				StringTokenizer data = new StringTokenizer(type,"-");  
				String typecode=data.nextToken(); 
				String date=data.nextToken(); 
				String num=data.nextToken(); 
				Type typeObject = new Type(typecode,date,num);
				typeMap.put(typecode,typeObject);
			}
			// A type with no entry gets a new entry with num 1 in front of the rebuilt list, and
			// the result is "01".
			Type typeObject = (Type)typeMap.get(bussionType);
			if(null == typeObject){
				paraoption = bussionType+"-"+nowDate+"-"+"1,"+getParaOption(typeMap);
				updateParaOption(paraoption,countrybursecode);
				result = "01";
			}else{
				String date = typeObject.getDate();
				// On the same date the count goes up by one, and going past 99 throws. On a new
				// date the count restarts at 1. For example, zh-D-4 on date D becomes zh-D-5 and
				// returns "05".
				if(nowDate.equals(date)){
					String numStr = typeObject.getNum();
					int num = Integer.valueOf(numStr).intValue()+1;
					if(num>99){
						throw new AppException("0", "一天导出不能超过99次！" ,"一天导出不能超过99次！");
					}
					typeObject.setNum(String.valueOf(num));
					paraoption = getParaOption(typeMap);
					updateParaOption(paraoption,countrybursecode);
					// Numbers below 10 are zero-padded to two digits.
					if(num<10){
						result = new StringBuffer().append("0").append(num).toString();
					}else if(num>99){
						throw new AppException("0", "一天导出不能超过99次！" ,"一天导出不能超过99次！");
					}else{
						result = String.valueOf(num);
					}
				}else{
					// A different stored date means the first export of the new day, so the entry
					// is reset and "01" is returned.
					typeObject.setDate(nowDate);
					typeObject.setNum("1");
					paraoption = getParaOption(typeMap);
					updateParaOption(paraoption,countrybursecode);
					result = "01";
				}
			}
		}else{
			// With no paramoption at all, the setting becomes a single entry for this type with
			// num 1.
			paraoption = bussionType+"-"+nowDate+"-1";
			updateParaOption(paraoption,countrybursecode);
			result = "01";
		}
		return result;
	}
	
	/**
	 * Joins every entry's type-date-num text with commas, in HashMap iteration order rather than
	 * the stored order.
	 */
	private String getParaOption(Map typeMap){
		if(null != typeMap.keySet()){
			StringBuffer paraoption = new StringBuffer();
			Iterator it =typeMap.keySet().iterator();
			for(;it.hasNext();){
				String key = (String)it.next();
				Type typeObject = (Type)typeMap.get(key);
				paraoption.append(typeObject.toString()).append(",");
			}
			// Removes the trailing comma; the map must hold at least one entry, or
			// deleteCharAt(-1) throws.
			paraoption.deleteCharAt(paraoption.length()-1);
			return paraoption.toString();
		}
		return "";
	}
	
	/**
	 * Saves the changed paramoption through updateSystemSet, so the counter persists to the next
	 * call.
	 */
	private void updateParaOption(String paraoption,SystemSetDTO countrybursecode) throws AppException{
		countrybursecode.setParamoption(paraoption);
		List list = new ArrayList();
		list.add(countrybursecode);
		sysSetService.updateSystemSet(list);
	}
	
	/**
	 * Null or whitespace-only text becomes ""; any other text is returned untrimmed. For example,
	 * " A " stays " A ".
	 */
	private String proNullString(String str){
		if(str == null){
			str = "";
		}
		if(str.trim().equals("")){
			str = "";
		}
		return str;
	}
	
	/**
	 * 导出業務，判断导出的单据是否已经导出过
	 * @throws AppException
	 */
	public void checkExpFlag(List voucherList) throws AppException{
		// Throws on the first voucher whose exppayfiletag equals the exported dictionary ID;
		// otherwise returns normally.
		int expFlag = this.dicService.getIDByCode("EXPPAYFILETAG","1");
		for(int i=0;i<voucherList.size();i++){
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO)voucherList.get(i);
			if(payVoucherDTO.getExppayfiletag()==expFlag){
				throw new AppException("0","您选择的单据包含已导出的数据，请选择未导出过的单据进行操作!");
			}
		}
	}
	

	/**
	 * 支出取消标识导出
	 * @param list 选择的要操作的数据集合
	 * @return void
	 * @throws AppException
	 */
	public void cancelExp(List list) throws AppException{
			// Each voucher's export is cancelled with the unexported flag ID, the current user and
			// its payexpfilename.
			int userid = SecureUtil.getAuthUser().getUser().getUserid();
			int expFlag = this.dicService.getIDByCode("EXPPAYFILETAG","0");
			for(int i=0;i<list.size();i++){
				PayVoucherDTO vouDTO = (PayVoucherDTO)list.get(i);
				String fileName = vouDTO.getPayexpfilename();
				int billid = vouDTO.getBillid();
				bankManagerDAO.cancelExport(billid,expFlag,userid,fileName);
			}
	}
	
	/**
	 * 判断选择的数据中是否有已经打印过的
	 * @return 打印标识
	 * @throws AppException
	 */
	public boolean checkPrintFlag(List voucherList) throws AppException{
		// Returns true as soon as one voucher's isprint equals the printed dictionary ID; an empty
		// list returns false.
		boolean flag = false;
		int printFlag = this.dicService.getIDByCode("ISPRINT","1");
		for(int i=0;i<voucherList.size();i++){
			PayVoucherDTO payVoucherDTO = (PayVoucherDTO)voucherList.get(i);
			if(payVoucherDTO.getIsprint()==printFlag){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	/**
	 * 改变打印标志
	 * @param printFlag 打印标志
	 * @param list 选择的要操作的数据集合
	 * @param optype 操作类型
	 * @return void
	 * @throws AppException
	 */
	public void changePrintFlag(int printFlag , List list, int optype) throws AppException{
		// Only 0 and 1 are accepted. The matching ISPRINT dictionary ID is passed to the DAO
		// alongside the raw printFlag; any other value throws before any update.
		String enumid = "";
		if(printFlag==0){
			enumid = String.valueOf(this.dicService.getIDByCode("ISPRINT","0"));
		}else if(printFlag == 1){
			enumid = String.valueOf(this.dicService.getIDByCode("ISPRINT","1"));
		}else{
			throw new AppException("0","未配置打印字段相关信息，请检查配置！");
		}
		// Updated one voucher at a time with today's date, the current user and optype.
		for(int i=0;i<list.size();i++){
			bankManagerDAO.updatePrintFlag(((PayVoucherDTO)list.get(i)).getBillid(),DataHelp.getCurrentDate(),printFlag,SecureUtil.getAuthUser().getUser().getUserid(), optype, enumid);
		}
	}
	/**
	 * One paramoption entry of the daily export counter: a type, a date text and a count text.
	 */
	class Type{
		private String type;
		private String date;
		private String num;
		public String getDate() {
			return date;
		}
		public void setDate(String date) {
			this.date = date;
		}
		public String getNum() {
			return num;
		}
		public void setNum(String num) {
			this.num = num;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		public Type(String type,String date,String num){
			this.type = type;
			this.date = date;
			this.num = num;
		}
		/**
		 * Rebuilds the same type-date-num form that getNumberByDateAndType parses.
		 */
		public String toString(){
			return new StringBuffer().append(type).append("-").append(date).append("-").append(num).toString();
		}
	}
	
	/**@return the signatureDAO
	 */
	public AuditSignatureDAO getSignatureDAO() {
		return signatureDAO;
	}

	/**@param signatureDAO the signatureDAO to set
	 */
	public void setSignatureDAO(AuditSignatureDAO signatureDAO) {
		this.signatureDAO = signatureDAO;
	}
	
	//校验划款凭证编号是否重复
	public void checkBillcode(List payClears) throws AppException{
		// Checks duplicate billcodes only when pay_getfrombackground is "1"; with any other value
		// it returns without checking.
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("pay_getfrombackground");
		if(!("1".equals(systemSetDTO.getParamdata()))){
			return ;
		}
		StringBuffer str = new StringBuffer("");
		HashMap tempMap = new HashMap();
		for(int i=0;i<payClears.size();i++){
			PayBaseDTO VouDTO = (PayBaseDTO)payClears.get(i);
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			// Single quotes in the billcode are doubled for the SQL text; a null billcode is
			// searched as the text "null".
			page = bankManagerDAO.queryClearVoucherByFilter("billcode='" + String.valueOf(VouDTO.getBillcode()).replace("'", "''") + "'",null, page);
			// A billcode counts as a duplicate if t_payclear already has it or an earlier voucher
			// in this batch used it. For example, codes X and X with none stored flag only the
			// second.
			if(page.getResult().size()>0||tempMap.containsKey(VouDTO.getBillcode())){
				str.append(new StringBuffer().append("ERROR:划款凭证单据编号【").append(VouDTO.getBillcode()).append("】重复;\n").toString());
			}else{
				tempMap.put(VouDTO.getBillcode(), "");
			}
		}
		if(!"".equals(str.toString().trim())){
			throw new AppException("0",str.toString());
		}
	}
	//=============这下面的是与银行直联有关=============
	/**
	 * 获取财政标识对应的分管科室
	 * @param bdgagency
	 * @return
	 * @throws AppException
	 */
	public int getDeptByBdgagency(int bdgagency) throws AppException{
		// Reads the BDGAGENCY element row for this itemid and returns its mofdepmanager5 as an
		// int, or 0 when that value is null.
		List list = dicService.findElementCodeByElement("BDGAGENCY", "itemid="+bdgagency);
		if(list != null && list.size()>0){
			HashMap map = (HashMap)list.get(0);
			if(map.get("mofdepmanager5")!=null){
				return Integer.parseInt(map.get("mofdepmanager5").toString());
			}else{
				return 0;
			}
		}else{
			// When no element row is found, the given bdgagency is returned unchanged.
			return bdgagency;
		}
	}
	
	/**
	 * 根据银行流水号查询单据信息并生成指标分文客户端所需导出文件(网银对接用)
	 * @param inditext10 网银流水号
	 * @return 导出的文件内容
	 * @throws AppException
	 */
	public String buildExportVchsForIbank(String inditext10) throws AppException{
		// Exactly one voucher must match the inditext10 with wfstatus other than 101; no match or
		// several matches throw. Quotes in inditext10 are doubled.
		if(null!=inditext10&&!"".equals(inditext10)){
			String sql = new StringBuffer().append(" inditext10='").append(inditext10.replace("'", "''"))
			.append("' and wfstatus <>101").toString();
			PaginationDTO page = new PaginationDTO();
			page.setAllflag(1);
			page = queryPrintPayVchIbank(sql, page);
			String rtnStr = "";
			if(page.getResult().size()<1){
				throw new AppException("0","您传入的数据不存在，请确认您的数据的正确性");
			}
			if(page.getResult().size()>1){
				throw new AppException("0","您传入的数据不唯一，请确认您的数据的正确性");
			}
			PayClearDTO mainDto = (PayClearDTO)page.getResult().get(0);
			// Detail vouchers are fetched by the clearing voucher's billid and passed with it to
			// exportBo.
			List subList = this.queryPayVchByClearVoucherId(mainDto.getBillid());
			ExportDto exportDto = exportBo.buildVoucherForIbank(mainDto, subList);
			rtnStr = exportDto.getFileContent();
			return rtnStr;
		}else{
			throw new AppException("0","您传入的数据有误，请确认您的数据的正确性");
		}
	}
	
	/**
	 * 根据传入银行流水号数组，做批删操作(网银对接用)
	 * @param list 银行流水号数组
	 * @throws AppException
	 */
	public void absoListVchsForIbank(List list) throws AppException{
		// Joins the given values with commas and finds matching t_payclear rows by inditext10;
		// finding none throws.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<list.size();i++){
			sb.append(list.get(i).toString());
			if(i<list.size()-1){
				sb.append(",");
			}
		}
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = bankManagerDAO.queryClearVoucherByFilter(new StringBuffer().append(CommonTools.buildStringDataForIN(sb.toString(), "inditext10")).append(" ").toString(),null, page);
		if(page.getResult().size()<1){
			throw new AppException("0","您传入的数据不存在，请确认您的数据的正确性");
		}
		// All matches go through workflow delete. Every entry of the returned errorinfo map is
		// joined, each after a CRLF, into one exception message.
		HashMap rstMap = this.deletePayClear(page.getResult());
		HashMap warninfo = (HashMap)rstMap.get("errorinfo");
		String warnmsg = "";
		if(warninfo!=null && warninfo.size()>0){
			Set entries=warninfo.entrySet();
			Iterator iter=entries.iterator();
			while(iter.hasNext()){
			      Map.Entry entry=(Map.Entry)iter.next();
			      warnmsg = new StringBuffer().append(warnmsg).append("\r\n").append((String)entry.getValue()).toString();
			}
			throw new AppException("0",warnmsg);
		}
	}
	
	/**
	 * 根据传入单据编号数组，做批删操作(网银对接用)
	 * @param list 单据编号数组
	 * @throws AppException
	 */
	public void absoListVchsForIbankByCode(List list) throws AppException{
		// Same flow as absoListVchsForIbank, but matches on billcode.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<list.size();i++){
			sb.append(list.get(i).toString());
			if(i<list.size()-1){
				sb.append(",");
			}
		}
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = bankManagerDAO.queryClearVoucherByFilter(new StringBuffer().append(CommonTools.buildStringDataForIN(sb.toString(), "billcode")).append(" ").toString(),null, page);
		if(page.getResult().size()<1){
			throw new AppException("0","您传入的数据不存在，请确认您的数据的正确性");
		}
		HashMap rstMap = this.deletePayClear(page.getResult());
		HashMap warninfo = (HashMap)rstMap.get("errorinfo");
		String warnmsg = "";
		if(warninfo!=null && warninfo.size()>0){
			Set entries=warninfo.entrySet();
			Iterator iter=entries.iterator();
			while(iter.hasNext()){
			      Map.Entry entry=(Map.Entry)iter.next();
			      warnmsg = new StringBuffer().append(warnmsg).append("\r\n").append((String)entry.getValue()).toString();
			}
			throw new AppException("0",warnmsg);
		}
	}
	
	/**
	 * 按照地区查询清算凭证信息和对应的划款凭证信息，在做客户端导入业务bs端校验时使用(网银对接用)
	 * @param element07 地区元素ID
	 * @param tenList 用于查询的参数信息
	 * @return 对应数据的查询结果
	 * @throws AppException
	 */
	public List queryClearVchsForIbank(String element07,List tenList) throws AppException{
		// An empty element07 skips the region condition; otherwise it is written into the SQL
		// unquoted. Values are joined with commas for the inditext10 IN condition.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<tenList.size();i++){
			sb.append(tenList.get(i).toString());
			if(i<tenList.size()-1){
				sb.append(",");
			}
		}
		List tlist = new ArrayList();
		if("".equals(element07)){
			tlist = bankManagerDAO.findVchForIbank(VPAYCLEARMAIN, CommonTools.buildStringDataForIN(sb.toString(), "inditext10"));
		}else{
			tlist = bankManagerDAO.findVchForIbank(VPAYCLEARMAIN, new StringBuffer().append(" element07=").append(element07)
			.append(" and ").append(CommonTools.buildStringDataForIN(sb.toString(), "inditext10")).toString());
		}
		if(tlist.size()<1){
			throw new AppException("0","您传入的数据不存在，请确认您的数据的正确性");
		}
		// When fewer rows come back than values were passed, the exception reports the vouchers as
		// already processed.
		if(tenList.size()!=tlist.size()){
			throw new AppException("0","您操作的单据已被操作！");
		}
		List rstList = new ArrayList();
		for(int i=0;i<tlist.size();i++){
			HashMap pcd = (HashMap)tlist.get(i);
			// Each main row's billid selects its detail rows from the detail view, stored under
			// "details" in the same map.
			List details = bankManagerDAO.findVchForIbank(VPAYCLEARSUB, new StringBuffer().append(" payclearid=").append(pcd.get("billid")).toString());
			pcd.put("details", details);
			rstList.add(pcd);
		}
		return rstList;
	}
	
	/**
	 * 做重新拆分和网银传入数据的比较
	 * @param list 传入的清算凭证的数据
	 * @param element07 地区元素ID
	 * @return 通过校验的数据
	 * @throws AppException
	 */
	public List doCompareClear(List list,String element07)throws AppException{
		// Re-merges each incoming clearing voucher from the stored originals of its details and
		// keeps it only if it matches. Failing vouchers are collected by inditext10 and reported
		// in one exception per failure kind. Merge-count failures are checked first, then
		// inditext10 mismatches, then amount mismatches.
		VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByVchCode(VCHCODE);
		SystemSetDTO systemSetDTO = sysSetService.findSystemSetByCode("pay_getfrombackground");
		List unList = new ArrayList();
		List tenList = new ArrayList();
		List amtList = new ArrayList();
		List rstList = new ArrayList();
		for(int i=0;i<list.size();i++){
			PayClearDTO pcd = (PayClearDTO)list.get(i);
			List details = pcd.getDetails();
			List temp = new ArrayList();
			for(int j=0;j<details.size();j++){
				PayVoucherDTO pvd = (PayVoucherDTO)details.get(j);
				// Each detail is replaced by the stored payment voucher with the same billcode in
				// this region, stamped with the incoming inditext10.
				PayVoucherDTO oldPvd = bankManagerDAO.findOriDTOByCodeAndE07(pvd.getBillcode(), element07);
				oldPvd.setInditext10(pcd.getInditext10());
				temp.add(oldPvd);
			}
			// The merge uses the VCHCODE voucher type as both source and target type.
			List unitResult = paService.unitVouchers(temp, voucherTypeDTO.getVchtypeid(), voucherTypeDTO.getVchtypeid(), PayClearDTO.class);
			List resultList = new ArrayList();
			if(unitResult != null && unitResult.size() == 2){
				List unitVouchers = (List)unitResult.get(0);
				// The details must merge into exactly one voucher; otherwise the incoming voucher
				// is recorded as a merge failure and skipped.
				if(unitVouchers.size()!=1){
					unList.add(pcd.getInditext10());
					continue;
				}
				PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(0);
				payClearDTO.setVchtypeid(voucherTypeDTO.getVchtypeid());
				payClearDTO.setDetails((List)((List)unitResult.get(1)).get(0));
				resultList.add(payClearDTO);
			}
			if(resultList!=null&&resultList.size()>0){
				resultList = calBankAccRule(resultList);
			}
			this.setBankAccInfo(resultList);
			PayClearDTO payClearDTO = (PayClearDTO)resultList.get(0);
			// The billcode is generated when pay_getfrombackground is "1"; otherwise it is the
			// incoming inditext10.
			if("1".equals(systemSetDTO.getParamdata())){
            	payClearDTO.setBillcode(paService.getVchSerialRuleID(payClearDTO));
            }else{
            	payClearDTO.setBillcode(payClearDTO.getInditext10());
            }
			if(payClearDTO.getGatheringbankaccount()==0){
				payClearDTO.setGatheringbankaccount(payClearDTO.getPaymentbankaccount());
				payClearDTO.setGatheringbankacctcode(payClearDTO.getPaymentbankacctcode());
				payClearDTO.setGatheringbankacctname(payClearDTO.getPaymentbankacctname());
				payClearDTO.setGatheringbankname(payClearDTO.getPaymentbankname());
			}
			payClearDTO.setPaymentbankaccount(payClearDTO.getClearbankaccount());
			payClearDTO.setPaymentbankacctcode(payClearDTO.getClearbankacctcode());
			payClearDTO.setPaymentbankacctname(payClearDTO.getClearbankacctname());
			payClearDTO.setPaymentbankname(payClearDTO.getClearbankname());
			// The merged voucher's inditext10 is compared first. Only if it matches are the
			// amounts compared at two decimals; for example, 100.00 against 99.99 is an amount
			// mismatch.
			if(!pcd.getInditext10().equals(payClearDTO.getInditext10())){
				tenList.add(pcd.getInditext10());
			}else if(pcd.getAmt().setScale(2).compareTo(payClearDTO.getAmt().setScale(2))!=0){
				amtList.add(pcd.getInditext10());
			}else{
				rstList.add(payClearDTO);
			}
		}
		if(unList.size()>0){
			throw new AppException("0",new StringBuffer().append("您操作的单据中，流水号为")
					.append(unList.toString()).append("的单据，")
					.append("根据合并规则得到的数据个数和传入的数据条数不一致，请检查数据").toString());
		}
		if(tenList.size()>0){
			throw new AppException("0",new StringBuffer().append("您操作的单据中,流水号为")
					.append(tenList.toString()).append("的单据，").append("根据合并规则得到的银行流水号，和原单据不一致，请检查数据").toString());
		}
		if(amtList.size()>0){
			throw new AppException("0",new StringBuffer().append("您操作的单据中,流水号为")
					.append(amtList.toString()).append("的单据，").append("根据合并规则得到的数据，金额和传入数据的金额不一致，请检查数据").toString());
		}
		return rstList;
	}
	
	/**
	 * 做重新拆分的比较，允许出现负数，用来解决金额出现负数的情况(网银对接用)
	 * @param element07 地区元素ID
	 * @return 经过校验后的数据
	 * @throws AppException
	 */
	public List doCompareClearByBank(String element07) throws AppException{
		// Finds unassigned payment vouchers of the listed type codes with wfstatus 31 in the given
		// region. Quotes in element07 are doubled. If nothing is found, the method throws instead
		// of returning an empty list.
		VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByVchCode(VCHCODE);
		// The type codes are matched through t_pavouchertype, so only rows whose vchtypeid belongs
		// to one of these codes are read.
		String query = new StringBuffer().append(" t.vchtypeid in (select a.vchtypeid from t_pavouchertype a where ")
		.append("a.vchcode in ('3098','3002','3003','3004','3005','3012','5008')) and ")
		.append("payclearid = 0 and wfstatus = '31' and element07 = '")
		.append(element07.replace("'", "''")).append("'").toString();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = bankManagerDAO.findVouMain(query, page);
		List list = page.getResult();
		if(list!=null&&list.size()>0){
			List temList = new ArrayList();
			List temNegList = new ArrayList();
			List resultList = new ArrayList();
			int listSize = list.size();
			for (int i = 0; i < listSize; i++) {
				PayVoucherDTO dto = (PayVoucherDTO) list.get(i);
				// compareTo equal to 1 means strictly positive; zero and negative amounts both go
				// to the second group.
				if (dto.getAmt().compareTo(new BigDecimal("0"))==1) {
					temList.add(list.get(i));
				} else {
					temNegList.add(list.get(i));
				}
			}
			
			if(temList!=null&&temList.size()>0){
				List unitResult = paService.unitVouchers(temList, voucherTypeDTO.getVchtypeid(), voucherTypeDTO.getVchtypeid(), PayClearDTO.class);			
				if (unitResult != null && unitResult.size() == 2) {
					List unitVouchers = (List) unitResult.get(0);
						for (int i = 0; i < unitVouchers.size(); i++) {
							PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(i);
							payClearDTO.setVchtypeid(voucherTypeDTO.getVchtypeid());
							payClearDTO.setDetails((List) ((List) unitResult.get(1)).get(i));
							resultList.add(payClearDTO);
						}
				}
			}
			
			if(temNegList!=null&&temNegList.size()>0){
				List unitResult = paService.unitVouchers(temNegList, voucherTypeDTO.getVchtypeid(), voucherTypeDTO.getVchtypeid(), PayClearDTO.class);
				if (unitResult != null && unitResult.size() == 2) {
					List unitVouchers = (List) unitResult.get(0);
						for (int i = 0; i < unitVouchers.size(); i++) {
							PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(i);
							payClearDTO.setVchtypeid(voucherTypeDTO.getVchtypeid());
							// Only the non-positive group gets a generated billcode here; positive
							// merged vouchers keep what the merge produced.
							payClearDTO.setBillcode(paService.getVchSerialRuleID(payClearDTO));
							payClearDTO.setDetails((List) ((List) unitResult.get(1)).get(i));
							resultList.add(payClearDTO);
						}
				}
			}
			if(resultList!=null&&resultList.size()>0){
				resultList=calBankAccRule(resultList);
			}
			this.setBankAccInfo(resultList);
			for (int i = 0; i < resultList.size(); i++) {
				PayClearDTO payClearDTO = (PayClearDTO) resultList.get(i);
				if(payClearDTO.getGatheringbankaccount()==0){
					payClearDTO.setGatheringbankaccount(payClearDTO.getPaymentbankaccount());
					payClearDTO.setGatheringbankacctcode(payClearDTO.getPaymentbankacctcode());
					payClearDTO.setGatheringbankacctname(payClearDTO.getPaymentbankacctname());
					payClearDTO.setGatheringbankname(payClearDTO.getPaymentbankname());
				}
				payClearDTO.setPaymentbankaccount(payClearDTO.getClearbankaccount());
				payClearDTO.setPaymentbankacctcode(payClearDTO.getClearbankacctcode());
				payClearDTO.setPaymentbankacctname(payClearDTO.getClearbankacctname());
				payClearDTO.setPaymentbankname(payClearDTO.getClearbankname());
			}
			return resultList;
		}
		// Reached only when the query returned no rows.
		throw new AppException("0","未查询到数据，请核查后再试");
	}
	
	/**
	 * 根据导入的值按照解析用新的拆分规则，对清算凭证进行拆分
	 * @param saveList
	 * @return
	 */
	public List rebulidListBeforeSave(List saveList){
		// Splits clearing vouchers whose detail count exceeds the pay_3008_expnumlimit setting
		// into clones with at most that many details. Each clone's amt is recomputed as the sum of
		// its own details, read as PayVoucherDTO.
		int numlimit = 0;//额度拆分后的单笔数据条数
		List reslist = new ArrayList();
		try{
			SystemSetDTO systemSetDTO=sysSetService.findSystemSetByCode("pay_3008_expnumlimit");
		    String explimitnum=systemSetDTO.getParamdata();
		    if(null != explimitnum){
		    	numlimit = Integer.parseInt(systemSetDTO.getParamdata());
		    }
		}catch (Exception e) {
			// Any failure reading or parsing the setting, such as a non-numeric value, returns the
			// input list unchanged.
			reslist = saveList;
			return saveList;
		}
		
		if(numlimit>0){
			for(int i=0;i<saveList.size();i++){
				PayClearDTO mainplanDTO=(PayClearDTO)saveList.get(i);
				List details=mainplanDTO.getDetails();
				int n=0;
				if(details.size()>numlimit){
					// Ceiling division: for example, 7 details with limit 3 give n = 2 + 1 = 3
					// chunks of sizes 3, 3 and 1.
					n=details.size()/numlimit;
					if(details.size()%numlimit>0){
						n++;
					}
					for(int m=0;m<n;m++){
						PayClearDTO spitDTO = new PayClearDTO();
						spitDTO = (PayClearDTO)mainplanDTO.clone();
						List subList;
						// The last chunk runs to the end of the list; the others take exactly
						// numlimit details.
						if(details.size()>(numlimit*(m+1))){
							subList=new ArrayList(details.subList(numlimit*m, numlimit*(m+1)));
						}else{
							subList=new ArrayList(details.subList(numlimit*m, details.size()));
						}
						BigDecimal subamt = new BigDecimal("0.00");
						for(int z=0;z<subList.size();z++){
							PayVoucherDTO payDto = (PayVoucherDTO)subList.get(z);
							subamt = subamt.add(payDto.getAmt());
						}
						// The clone's amount is the chunk's sum; for example, details of 10, 20
						// and 5 give 35.
						spitDTO.setAmt(subamt);
						spitDTO.setDetails(subList);
						reslist.add(spitDTO);
					}
				}else{
					reslist.add(mainplanDTO);
				}
					
			}
		}else{
			reslist = saveList;
		}
		return reslist;
	    
	}
	
	/**
	 * 根据导入的值按照解析用新的拆分规则，对清算凭证进行拆分
	 * @param saveList
	 * @return
	 */
	public List spitClearListetoAdd(List saveList){
		// Same splitting as rebulidListBeforeSave, but the details are read as PayVouDTO, which
		// matches the detail type findCtrl produces.
		int numlimit = 0;//额度拆分后的单笔数据条数
		List reslist = new ArrayList();
		try{
			SystemSetDTO systemSetDTO=sysSetService.findSystemSetByCode("pay_3008_expnumlimit");
		    String explimitnum=systemSetDTO.getParamdata();
		    if(null != explimitnum){
		    	numlimit = Integer.parseInt(systemSetDTO.getParamdata());
		    }
		}catch (Exception e) {
			reslist = saveList;
			return saveList;
		}
		
		if(numlimit>0){
			for(int i=0;i<saveList.size();i++){
				PayClearDTO mainplanDTO=(PayClearDTO)saveList.get(i);
				List details=mainplanDTO.getDetails();
				int n=0;
				if(details.size()>numlimit){
					n=details.size()/numlimit;
					if(details.size()%numlimit>0){
						n++;
					}
					for(int m=0;m<n;m++){
						PayClearDTO spitDTO = new PayClearDTO();
						spitDTO = (PayClearDTO)mainplanDTO.clone();
						List subList;
						if(details.size()>(numlimit*(m+1))){
							subList=new ArrayList(details.subList(numlimit*m, numlimit*(m+1)));
						}else{
							subList=new ArrayList(details.subList(numlimit*m, details.size()));
						}
						BigDecimal subamt = new BigDecimal("0.00");
						for(int z=0;z<subList.size();z++){
							// Every detail must be a PayVouDTO, or the amount sum throws
							// ClassCastException.
							PayVouDTO payDto = (PayVouDTO)subList.get(z);
							subamt = subamt.add(payDto.getAmt());
						}
						spitDTO.setAmt(subamt);
						spitDTO.setDetails(subList);
						reslist.add(spitDTO);
					}
				}else{
					reslist.add(mainplanDTO);
				}
					
			}
		}else{
			reslist = saveList;
		}
		return reslist;
	    
	}
	
	/**
	 * 做重新拆分的比较，允许出现负数，用来解决金额出现负数的情况(网银对接用)
	 * @param payclearList 待合并的数据
	 * @return 经过校验后的数据
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List doCompareClearByBank(List payclearList) throws AppException{
		// Merges the given vouchers as the VCHCODE type. Every merged voucher gets a generated
		// billcode, bank accounts and swapped payment and clearing accounts.
		List resultList = new ArrayList();
		VoucherTypeDTO voucherTypeDTO = voucherTypeBo.findVchTypeByVchCode(VCHCODE);
		List unitResult = paService.unitVouchers(payclearList, voucherTypeDTO.getVchtypeid(), voucherTypeDTO.getVchtypeid(), PayClearDTO.class);
		if (unitResult != null && unitResult.size() == 2) {
			List unitVouchers = (List) unitResult.get(0);
				for (int i = 0; i < unitVouchers.size(); i++) {
					PayClearDTO payClearDTO = (PayClearDTO) unitVouchers.get(i);
					payClearDTO.setVchtypeid(voucherTypeDTO.getVchtypeid());
					// Unlike the element07 overload, the billcode is generated for every merged
					// voucher, whatever its sign.
					payClearDTO.setBillcode(paService.getVchSerialRuleID(payClearDTO));
					payClearDTO.setDetails((List) ((List) unitResult.get(1)).get(i));
					resultList.add(payClearDTO);
				}
		}
		if(resultList!=null&&resultList.size()>0){
			resultList=calBankAccRule(resultList);
		}
		this.setBankAccInfo(resultList);
		for (int i = 0; i < resultList.size(); i++) {
			PayClearDTO payClearDTO = (PayClearDTO) resultList.get(i);
			if(payClearDTO.getGatheringbankaccount()==0){
				payClearDTO.setGatheringbankaccount(payClearDTO.getPaymentbankaccount());
				payClearDTO.setGatheringbankacctcode(payClearDTO.getPaymentbankacctcode());
				payClearDTO.setGatheringbankacctname(payClearDTO.getPaymentbankacctname());
				payClearDTO.setGatheringbankname(payClearDTO.getPaymentbankname());
			}
			payClearDTO.setPaymentbankaccount(payClearDTO.getClearbankaccount());
			payClearDTO.setPaymentbankacctcode(payClearDTO.getClearbankacctcode());
			payClearDTO.setPaymentbankacctname(payClearDTO.getClearbankacctname());
			payClearDTO.setPaymentbankname(payClearDTO.getClearbankname());
			// opertype 1 is set, and the details are also stored as tempdetail for the save that
			// follows.
			payClearDTO.setOpertype(1);
			payClearDTO.setTempdetail(payClearDTO.getDetails());
		}
		return resultList;
	}
	
	/**
	 * 根据传入的划款凭证单据编号进行清算凭证和其明细的查询
	 * @param element07 地区元素ID
	 * @param list 传入的单据编号
	 * @return 对应的数据
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public List queryClearVchsByBillcode(String element07,List list) throws AppException{
		// Each input map must hold a billcode; the codes are joined with commas into an IN
		// condition on t_payclear.
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<list.size();i++){
			HashMap hm = (HashMap)list.get(i);
			sb.append(hm.get("billcode").toString());
			if(i<list.size()-1){
				sb.append(",");
			}
		}
		List tlist = new ArrayList();
		if("".equals(element07)){
			tlist = bankManagerDAO.findVchForIbank("t_payclear", CommonTools.buildStringDataForIN(sb.toString(), "billcode"),PayClearDTO.class);
		}else{
			tlist = bankManagerDAO.findVchForIbank("t_payclear", new StringBuffer().append(" element07=").append(element07)
			.append(" and ").append(CommonTools.buildStringDataForIN(sb.toString(), "billcode")).toString(),PayClearDTO.class);
		}
		if(tlist.size()<1){
			throw new AppException("0","您传入的数据不存在，请确认您的数据的正确性");
		}
		// A count mismatch between requested codes and found rows is reported as vouchers already
		// processed.
		if(list.size()!=tlist.size()){
			throw new AppException("0","您操作的单据已被操作！");
		}
		List rstList = new ArrayList();
		for(int i=0;i<tlist.size();i++){
			PayClearDTO payClearDTO = (PayClearDTO)tlist.get(i);
			// Details come from t_payvch rows whose payclearid is the clearing voucher's billid,
			// read as PayApplyDTO.
			List details = bankManagerDAO.findVchForIbank("t_payvch", new StringBuffer().append(" payclearid=").append(payClearDTO.getBillid()).toString(),PayApplyDTO.class);
			payClearDTO.setDetails(details);
			rstList.add(payClearDTO);
		}
		return rstList;
	}
	/**
	 * @return the voucherTypeBo
	 */
	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}
	/**
	 * @param voucherTypeBo the voucherTypeBo to set
	 */
	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}
    /**
     * @description 合并划款凭证
     * @param list 单据列表，VoucherDTO
     * @return 合并后的凭证，VoucherDTO
     * @throws AppException
     */
    public List unitBankVouchers(List list,String VouchTypeCode) throws AppException{
    	// Merges the given vouchers as the type of VouchTypeCode. unitVouchers must return a
    	// non-null pair, and each detail list must be non-empty, since its first entry is read.
    	VoucherTypeDTO vDTO = voucherTypeBo.findVchTypeByVchCode(VouchTypeCode);
    	int voucherTypeid = vDTO.getVchtypeid();
        List uniteResult = paService.unitVouchers(list, voucherTypeid, voucherTypeid, PayVoucherDTO.class);
        List uniteVouList = (List) uniteResult.get(0);
        List detailList = (List) uniteResult.get(1);
        for (int i = 0; i < uniteVouList.size(); i++) {
            PayVoucherDTO voucher = (PayVoucherDTO) uniteVouList.get(i);
            voucher.setVchtypeid(voucherTypeid);
            List details = (List) detailList.get(i);
            PayVoucherDTO voucherSub=(PayVoucherDTO)details.get(0);
            // Each merged voucher takes billid and wfstatus from its first detail.
            voucher.setBillid(voucherSub.getBillid());
            voucher.setWfstatus(voucherSub.getWfstatus());
            voucher.setDetails(details);
            
        }
        return uniteVouList;	
    }
    
    
	/**
	 * 判断符合条件的3002类型划款凭证中是否存在未导出的数据
	 * @param sqlString 查询条件
	 * @return 存在未导出的数据返回false，否则返回true
	 * @throws AppException
	 */
	public boolean checkExporttagForClear(String sqlString) throws AppException{
		// Counts t_payvch rows that match sqlString, belong to voucher type code 3002, and are not
		// exported.
		StringBuffer sqlQuery = new StringBuffer(" select count(1) from t_payvch t where ");
		sqlQuery.append(sqlString);
		sqlQuery.append(" and ");
		// sqlString is prefixed before these conditions and must be a complete condition on alias
		// t.
		sqlQuery.append(" t.vchtypeid = (select b.vchtypeid from t_pavouchertype b where b.vchcode = '3002') ");
		sqlQuery.append(" and ");
		// A row counts as not exported if its exporttag is the EXPORTTAG item with code '0', or is
		// 0, or is null.
		sqlQuery.append(" (exists ( select 1 from t_dicenumitem a where ");
		sqlQuery.append(" a.elementcode = 'EXPORTTAG' and a.code = '0' and a.itemid = t.exporttag )");
		sqlQuery.append(" or t.exporttag = 0 or t.exporttag is null )");
		
		int exportSize = this.bankManagerDAO.getJdbcTemplate().queryForInt(sqlQuery.toString());
		
		// Returns false when any such row exists, and true only when the count is 0.
		if(exportSize> 0 ){
			return false ; 
		}else{
			return true; 
		}	
	}
}
