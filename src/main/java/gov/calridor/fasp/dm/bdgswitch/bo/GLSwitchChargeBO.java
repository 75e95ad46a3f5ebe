/*
 * Adjusts budget-control records and their ledger rows during a budget switch. chargeOff rewrites
 * the budget version of each selected control and then passes the rows to an optional charge-off
 * bean. updateRecordByVou and switchSource change a posted voucher's amount, its source control or
 * its element values. These voucher paths run in one order: rewrite amounts in t_glrecord and
 * t_glrecordbdg, recompute the end and current balances of each affected control, optionally
 * reject a negative current balance, then rewrite element columns through GLCommonUtils. Every
 * collaborator arrives by setter and must be set before use.
 */
package gov.calridor.fasp.dm.bdgswitch.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dm.bdgswitch.bpo.IAppChargeOff;
import gov.calridor.fasp.dm.bdgswitch.dao.GLSwitchChargeDAO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.dm.bdgswitch.process.GLCommonUtils;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dao.IGLVoucherDAO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLSwitchChargeBO {

	private GLSwitchChargeDAO	glSwitchChargeDAO;

	private GLCommonUtils				util;

	private GLSwitchCfgBO				switchCfgBO;

	private IGLVoucherDAO             glVoucherDAO;
	
	private ICtrlService              ctrlService;
	
	/**
	 * 调整处理，查询需要调整的年度控制。
	 */
	public PaginationDTO findYearCtrl(List sqlDTOs, PaginationDTO page) throws AppException {
		return this.glSwitchChargeDAO.findYearCtrl(sqlDTOs, page);
	}

	/**
	 * 调整处理，修改要调整的年度控制。
	 */
	public void chargeYearCtrl(List ctrlRecs) throws AppException {
		this.glSwitchChargeDAO.chargeYearCtrl(ctrlRecs);
	}

	/**
	 * 按照预算版本过滤数据，预算记账明细数据被冲销
	 * 
	 * @param ctrlRecs
	 * @param type
	 * @throws AppException
	 */
	public void chargeOff(List ctrlRecs, String type) throws AppException {
		// 读取配置参数
		GLSwitchCfgDTO config = this.switchCfgBO.getUnique(type);

		// 构造记账明细设置子句
		String sSetting = new StringBuffer().append("bdgversion=").append(config.getBdgversionnew()).toString();

		// Each row must be a Map carrying ctrlid. A row without it stops the loop with a
		// RuntimeException after the earlier rows have already been passed to replaceElements.
		for (int i = 0; i < ctrlRecs.size(); i++) {
			Map row = (Map) ctrlRecs.get(i);
			Object objId = row.get("ctrlid");
			if (null == objId) {
				throw new RuntimeException("参数ctrlid不能为空！");
			}
			int ctrlid = Integer.parseInt(objId.toString());
			// 替换控制类型要素为新要素值
			util.replaceElements(ctrlid, sSetting, true);
		}

		// 实体冲销，不包括控制类型要素
		IAppChargeOff appChargeOff = null;
		// The bean is looked up by name on every call. Any failure to obtain it is swallowed, and
		// the charge-off step is then skipped, so only the version rewrite above is done.
		try {
			appChargeOff = (IAppChargeOff) DBUtil.getBeanByName("chargeOff.IAppChargeOff");
		} catch (Exception e) {
			appChargeOff = null;
		}
		if (null != appChargeOff) {
			appChargeOff.chargeOff(ctrlRecs, config);
		}
	}

	/**
	 * 联查和重记账的修改处理
	 * 
	 * @param voucherDTO 凭证对象
	 * @param updateColumns 修改字段集合
	 * @param checkBal 是否检查余额不为负数
	 * @param cascade 是否级联修改控制要素
	 * @throws AppException
	 */
	public void updateRecordByVou(VoucherDTO voucherDTO, List updateColumns, boolean checkBal, boolean cascade)
			throws AppException {
		//首先修改金额和控制余额
		this.updateAmt(voucherDTO,checkBal);
		
		// 通过凭证对象，获得指标控制id。
		int ctrlid = voucherDTO.getToctrlid();

		// Example: updateColumns ["agency","memo"] with agency null and memo "a'b" produce
		// agency=null,memo='a''b'. Field names are validated first because they go into the SQL
		// text as written; a comma is added only from the second field on.
		StringBuffer sSetting = new StringBuffer();
		for (int i = 0; i < updateColumns.size(); i++) {
			String field = (String) updateColumns.get(i);
			if (!isColumnName(field)) {
				throw new AppException("0", new StringBuffer().append("修改字段名称不合法：").append(field).toString());
			}
			Object value = DTOUtil.getObject(voucherDTO, field);
			if (i>0) {
				sSetting.append(",");
			}
		    if (null != value) {
				String sValue = value.toString().replaceAll("'", "''");
				sSetting.append(new StringBuffer().append(field).append("='").append(sValue).append("'").toString());
		    } else {
		    	sSetting.append(new StringBuffer().append(field).append("=null").toString());
		    }
		}
		
		// 替换控制类型要素为新要素值
		this.util.replaceElements(ctrlid, sSetting.toString(), cascade);

	}

	/**
	 * 联查修改处理，检查是否存在合并
	 * 
	 * @param voucherDTO
	 * @throws AppException
	 */
	public void checkComCtrl(VoucherDTO voucherDTO) throws AppException {
		// A count above one is treated as a merged quota and rejected; zero or one passes.
		String sql = "SELECT COUNT(*) as cc FROM t_glrecordbdg a WHERE a.ctrlid = ? AND a.Newctrl >= 1";
		List params = new ArrayList();
		int ctrlid = voucherDTO.getToctrlid();
		params.add(new Integer(ctrlid));
		List arr = this.glSwitchChargeDAO.executeQuery2(sql, params);
		Map row = (Map) arr.get(0);
		int count = Integer.parseInt(row.get("cc").toString());
		if (count > 1) {
			throw new AppException("0", new StringBuffer().append("该额度存在合并的情况，不能调整。ctrlid=").append(ctrlid)
					.toString());
		}
	}

	/**
	 * 修改控制余额
	 */
	private void updateAmt(VoucherDTO voucherDTO, boolean checkBal) throws AppException {
		// A null amount fails before any update runs. findGLRecord also rejects the call when no
		// ledger row belongs to the target control or when that row's amount is negative.
		if (voucherDTO.getAmt() == null) {
			throw new RuntimeException("VoucherDTO.amt字段不能为空值！");
		}

		Map map = this.findGLRecord(voucherDTO);
		GLRecordDTO record = (GLRecordDTO) map.get("record");

		int ctrlid = voucherDTO.getToctrlid();
		// update t_glrecord
		List params = new ArrayList();
		// The same four parameters serve both the t_glrecord and the t_glrecordbdg updates. Both
		// tables therefore get the voucher amount as amt and cyamt for the same voucher type and
		// object id.
		params.add(voucherDTO.getAmt());
		params.add(voucherDTO.getAmt());
		params.add(new Integer(voucherDTO.getVchtypeid()));
		params.add(new Integer(voucherDTO.getBillid()));
		String sql = "UPDATE t_glrecord SET amt = ?, cyamt = ? WHERE vchtypeid = ? AND objectid = ?";
		this.glVoucherDAO.executeUpdate(sql,params);
		
		// update t_glrecordbdg
		sql = "UPDATE t_glrecordbdg SET amt = ?, cyamt = ? WHERE vchtypeid = ? AND objectid = ?";
		this.glVoucherDAO.executeUpdate(sql,params);

		// update t_glbdgctrl
		sql = "UPDATE t_glbdgctrl SET originalbal = ? WHERE ctrlid = ?";
		params = new ArrayList();
		params.add(voucherDTO.getAmt());
		params.add(new Integer(ctrlid));
		this.glVoucherDAO.executeUpdate(sql,params);
			
		// update balance
		List records = (List) map.get("records");
		// Balances are recomputed once per distinct positive ctrlid among all of the voucher's
		// ledger rows. Rows with ctrlid 0 or less are skipped, and ctrlids records which controls
		// are already done.
		List ctrlids = new ArrayList();
		for (int i = 0; i < records.size(); i++) {
			record = (GLRecordDTO) records.get(i);
			ctrlid = record.getCtrlid();
			if (ctrlid > 0) {
				Integer objCtrlid = new Integer(ctrlid);
				if (!ctrlids.contains(objCtrlid)) {
					this.updateCtrlBalByGLRecord(ctrlid,record.getAccount());
					ctrlids.add(objCtrlid);
				}				
			}
		}
		
		// 检查余额不能为负数
		if (checkBal) {
		    // The target control is checked whenever checkBal is true. The source control is
		    // checked only when fromctrlid is positive.
		    ctrlid = voucherDTO.getToctrlid();
		    int ctrltype = voucherDTO.getToctrltype();
		    this.checkCurBal(ctrlid, ctrltype);
		    ctrlid = voucherDTO.getFromctrlid();
		    if (ctrlid<=0) return;
		    ctrltype = voucherDTO.getFromctrltype();
		    this.checkCurBal(ctrlid, ctrltype);
		}
	}
	
	private void checkCurBal(int ctrlid, int toctrltype) throws AppException {
		CtrlRecordDTO ctrlRecord = this.ctrlService.getCtrlRecord(ctrlid, toctrltype, true);
		if (ctrlRecord.getCurbal().signum()<0) {
			throw new AppException("0", new StringBuffer().append("控制表余额不能为负数，ctrlid=")
					.append(ctrlid).toString());
		}
	}
	
	/**
	 * 处理控制余额
	 */
	private void updateCtrlBalByGLRecord(int ctrlid, int acctid) throws AppException {
		// Runs in a fixed order. endbal first becomes the signed sum of budget ledger amounts
		// (a.dc × account dc × amt), or 0 if there are none. curbal then adds to that endbal the
		// same signed sum over ledger rows whose voucher has status 0. Example: signed budget
		// amounts 100 and -30 plus one status-0 row of 20 give endbal 70 and curbal 90. Reversing
		// the two updates would build curbal on a stale endbal.
		StringBuffer buffer = new StringBuffer();
		buffer.append("UPDATE t_glbdgctrl t SET t.endbal =(");
		buffer.append("  SELECT nvl(SUM(a.dc * b.dc * a.amt), 0) AS endbal FROM t_glrecordbdg a, t_fmaccount b");
		buffer.append("  WHERE a.ACCOUNT = b.acctid AND a.ctrlid = t.ctrlid)");
		buffer.append(" WHERE t.ctrlid = ?");
		List params = new ArrayList();
		params.add(new Integer(ctrlid));
		this.glSwitchChargeDAO.executeUpdate(buffer.toString(), params);
		buffer = new StringBuffer();
		buffer.append("UPDATE t_glbdgctrl t SET t.curbal = t.endbal + (");
		buffer.append("  SELECT nvl(SUM(a.dc * b.dc * a.amt), 0) AS onway FROM t_glrecord a, t_fmaccount b, t_glvoucher c");
		buffer.append("  WHERE a.ACCOUNT = b.acctid AND a.vchid = c.vchid AND c.status = 0");
		buffer.append("  AND a.ctrlid = t.ctrlid)");
		buffer.append(" WHERE t.ctrlid = ?");
		this.glSwitchChargeDAO.executeUpdate(buffer.toString(), params);
				
		// 重算统计数据
		this.glSwitchChargeDAO.reCalStatDataByFilter(acctid, new StringBuffer().append("ctrlid=").append(ctrlid).toString());
	}

	// 获得总账记录
	private Map findGLRecord(VoucherDTO voucherDTO) throws AppException {
		// Loads the voucher's ledger rows by voucher type and object id. It returns the row posted
		// to the target control under "record" and all rows under "records", which updateAmt uses
		// for its balance loop.
		String sFilter = new StringBuffer().append("vchtypeid = ").append(voucherDTO.getVchtypeid()).append(
				" AND objectid = ").append(voucherDTO.getBillid()).toString();
		PaginationDTO page = new PaginationDTO();
		page.setAllflag(1);
		page = this.glVoucherDAO.findGLRecord(sFilter, null, page, false);
		if (page.getRows() <= 0) {
			throw new RuntimeException(new StringBuffer().append("没有查询出对应的总账记录，").append(sFilter).toString());
		}
		List records = page.getResult();
		GLRecordDTO record = null;
		// record ends as the first row whose ctrlid equals toctrlid, or null if no row matches.
		for (int i=0; i<records.size(); i++) {
			record = (GLRecordDTO) records.get(i);
			if (record.getCtrlid() == voucherDTO.getToctrlid()) {
				break;
			}
			record = null;
		}
		
		if (record==null) {
			throw new AppException("0","没有找到对应的的总账记录对象！");
		}
		if (record.getAmt().signum() < 0) {
			throw new AppException("0", "不支持调整红字记账凭证！");
		}
		Map result = new HashMap();
		result.put("record", record);
		result.put("records", records);
		return result;
	}
	
	/**
	 * 切换来源
	 * @param voucherDTO 凭证对象
	 * @param updateColumns 修改字段
	 * @param checkBal 是否检查余额不为负数
	 * @param cascade 级联修改控制要素
	 * @throws AppException
	 */
	public void switchSource(VoucherDTO voucherDTO, List updateColumns, 
			boolean checkBal, boolean cascade) throws AppException {
		
		// get ctrl relation
		int toctrlid = voucherDTO.getToctrlid();
		int toctrltype = voucherDTO.getToctrltype();
		// The target control must have exactly one relation. That relation's superid is the old
		// source being replaced.
		CtrlRecordDTO ctrlRecord = this.ctrlService.getCtrlRecord(toctrlid, toctrltype, true);
			
		List relations = ctrlRecord.getRelations();
		if (CollectionUtils.isEmpty(relations)) {
			throw new AppException("0", new StringBuffer()
				.append("该额度没有来源，无法切换，ctrlid=").append(toctrlid).toString());
		}
		if (relations.size()>1) {
			throw new AppException("0", new StringBuffer()
				.append("该额度有多个来源，无法切换，ctrlid=").append(toctrlid).toString());			
		}
		CtrlRelationDTO relation = (CtrlRelationDTO) relations.get(0);
		int oldSuperId = relation.getSuperid();
				
		// update BdgRecord
		StringBuffer buffer = new StringBuffer();
		// Copies ctrlid, linkctrlid and each non-description GL column except ACCOUNT from the new
		// source control (fromctrlid) onto the voucher's rows that point at the old source through
		// ctrlid or linkctrlid. decode keeps a 0 ctrlid or linkctrlid at 0. Both column lists come
		// from addGLColumns over the same list, so their order matches.
		buffer.append("UPDATE t_glrecordbdg a set (ctrlid,linkctrlid");
 		List glColumns = ctrlService.getGLColumns();
		this.addGLColumns(buffer, glColumns);
		buffer.append(")=( SELECT decode(a.ctrlid, 0, 0, b.ctrlid),decode(a.linkctrlid, 0, 0, b.ctrlid)");
		this.addGLColumns(buffer, glColumns);
		buffer.append("    FROM t_glbdgctrl b WHERE b.ctrlid = ?)");
		buffer.append(" WHERE a.vchtypeid = ? AND a.objectid = ?");
		buffer.append(" AND (a.ctrlid = ? OR a.linkctrlid = ?)");
		List params = new ArrayList();
		params.add(new Integer(voucherDTO.getFromctrlid()));
		params.add(new Integer(voucherDTO.getVchtypeid()));
		params.add(new Integer(voucherDTO.getBillid()));
		params.add(new Integer(oldSuperId));
		params.add(new Integer(oldSuperId));
		String sql = buffer.toString();
		this.glSwitchChargeDAO.executeUpdate(sql,params);
		
		// update Record
		sql = sql.replaceFirst("t_glrecordbdg", "t_glrecord");
		this.glSwitchChargeDAO.executeUpdate(sql,params);
		
		// recal ctrlbal
		CtrlRecordDTO oldSuper = this.ctrlService.getCtrlRecord(oldSuperId,
		                         relation.getCtrltypeid(), true);
		// The old source's balances are recomputed because rows moved away from it.
		// updateRecordByVou then recomputes the controls now present on the voucher's rows.
		this.updateCtrlBalByGLRecord(oldSuperId, oldSuper.getAccount());
		
		// update voucher
		this.updateRecordByVou(voucherDTO, updateColumns, checkBal, cascade);
	}
	
	/**
	 * Only a nonempty Java identifier passes, so text such as "amt=0" or "a b" never reaches the
	 * SET clause.
	 */
	private static boolean isColumnName(String field) {
		if (field == null || field.length() == 0 || !Character.isJavaIdentifierStart(field.charAt(0))) {
			return false;
		}
		for (int i = 1; i < field.length(); i++) {
			if (!Character.isJavaIdentifierPart(field.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Appends ",COLUMNCODE" for each GL column, skipping description columns and ACCOUNT in any
	 * letter case.
	 */
	private void addGLColumns(StringBuffer buffer, List glColumns) {
		for (int i=0; i<glColumns.size(); i++) {
			GLColumnDTO glColumn = (GLColumnDTO) glColumns.get(i);
			if (glColumn.getIsdescription()==1) {
				continue;
			}
			if ("ACCOUNT".equalsIgnoreCase(glColumn.getColumncode())) {
				continue;
			}
			buffer.append(",").append(glColumn.getColumncode());
		}
	}
	
	/**
	 * @param glSwitchChargeDAO The glSwitchChargeDAO to set.
	 */
	public void setGlSwitchChargeDAO(GLSwitchChargeDAO glSwitchChargeDAO) {
		this.glSwitchChargeDAO = glSwitchChargeDAO;
	}

	/**
	 * @return Returns the switchCfgBO.
	 */
	public GLSwitchCfgBO getSwitchCfgBO() {
		return switchCfgBO;
	}

	/**
	 * @param switchCfgBO The switchCfgBO to set.
	 */
	public void setSwitchCfgBO(GLSwitchCfgBO switchCfgBO) {
		this.switchCfgBO = switchCfgBO;
	}

	/**
	 * @return Returns the util.
	 */
	public GLCommonUtils getUtil() {
		return util;
	}

	/**
	 * @param util The util to set.
	 */
	public void setUtil(GLCommonUtils util) {
		this.util = util;
	}

	/**
	 * @return Returns the glVoucherDAO.
	 */
	public IGLVoucherDAO getGlVoucherDAO() {
		return glVoucherDAO;
	}

	/**
	 * @param glVoucherDAO The glVoucherDAO to set.
	 */
	public void setGlVoucherDAO(IGLVoucherDAO glVoucherDAO) {
		this.glVoucherDAO = glVoucherDAO;
	}

	public ICtrlService getCtrlService() {
		return ctrlService;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}
}
