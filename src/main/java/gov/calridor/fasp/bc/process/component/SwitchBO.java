/*
 * Exchanges the budget control amounts held under two control ids by issuing a fixed series of SQL
 * updates, and then recomputes the stored balances. replaces swaps which ctrlid the rows in
 * t_glbdgctrl, t_glrecord, t_glrecordbdg and t_glflexctrldetail point to, using -1 as a parking
 * id, and then rebuilds balances from the ledger records. switchs instead moves specamt from the
 * new record back to the old one and repoints child relations from the old superid to the new one
 * for every enabled control type. Each statement runs on its own through the GL service.
 * bcprocessBO must be set first.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SwitchBO extends Process {
	
	private BcProcessBO bcprocessBO;
	
	/**
	 * 用于两个控制id之间指标数相互替换的功能
	 * @throws AppException
	 */
	public void replaces(int oldctrlid, int oldctrltype, int newctrlid, int newctrltype, BigDecimal specamt)
			throws AppException {
		// Both records are loaded before any update, so their original timestamps are captured and
		// can be written back after the ids are moved.
		CtrlRecordDTO oldCtrl = 
			bcprocessBO.getCtrlService().getCtrlRecord(oldctrlid, oldctrltype, true);
		
		CtrlRecordDTO newCtrl = 
			bcprocessBO.getCtrlService().getCtrlRecord(newctrlid, newctrltype, true);
		
		// The rows currently under oldctrlid are tagged with the charge-off budget version. The
		// tag moves with those rows, so after the swap it sits under newctrlid.
		String sql = 
			new StringBuffer()
				.append("update t_glbdgctrl c set c.bdgversion=")
				.append(getChargeOffBdgVer())
				.append(" where ctrlid=")
				.append(oldctrlid).toString();
		
		executeSql(sql);
		
		// This is a three-step swap through -1. With old=10 and new=20, the rows go 10→-1, then
		// 20→10, then -1→20. Any row that already has ctrlid -1 before this point would also end
		// up under newctrlid.
		sql = 
			new StringBuffer()
				.append("update t_glbdgctrl c set c.ctrlid=-1")
				.append(" where c.ctrlid=")
				.append(oldctrlid).toString();
		
		executeSql(sql);
		
		// The timestamp follows the id rather than the row, so whatever now sits under oldctrlid
		// carries the old record's timestamp.
		sql = 
				new StringBuffer()
					.append("update t_glbdgctrl c set c.ctrlid=")
					.append(oldctrlid)
					.append(",c.timestamp=")
					.append(oldCtrl.getTimestamp())
					.append(" where ctrlid=")
					.append(newctrlid).toString();
			
		executeSql(sql);
		
		//用于替换的记录使用新控制记录的时间戳
		sql = 
			new StringBuffer()
				.append("update t_glbdgctrl c set c.ctrlid=")
				.append(newctrlid)
				.append(",c.timestamp=")
				.append(newCtrl.getTimestamp())
				.append(" where ctrlid=-1").toString();
			
		executeSql(sql);
		
		// linkctrlid is parked for every old row. ctrlid is parked only for rows with that
		// refaccount; other rows with ctrlid = oldctrlid stay where they are and end up alongside
		// the rows moved in from newctrlid.
		sql = 
			new StringBuffer()
				.append("update t_glrecord c set c.linkctrlid=-1")
				.append(" where c.linkctrlid=")
				.append(oldctrlid).toString();
			
		executeSql(sql);
		sql = 
				new StringBuffer()
					.append("update t_glrecord c set c.ctrlid=-1")
					.append(" where c.ctrlid=")
					.append(oldctrlid)
					.append(" AND refaccount = 163").toString();
						
		executeSql(sql);
		
		sql = 
			new StringBuffer()
				.append("update t_glrecordbdg c set c.linkctrlid=-1")
				.append(" where c.linkctrlid=")
				.append(oldctrlid).toString();
			
		executeSql(sql);
		sql = 
				new StringBuffer()
					.append("update t_glrecordbdg c set c.ctrlid=-1")
					.append(" where c.ctrlid=")
					.append(oldctrlid)
					.append(" AND refaccount = 163").toString();
						
		executeSql(sql);
	
		// The new→old moves have no refaccount filter. They must run after the parking steps and
		// before the -1→new steps, or parked rows would be moved twice.
		sql = 
			new StringBuffer()
				.append("update t_glrecord c set c.linkctrlid=")
				.append(oldctrlid)
				.append(" where c.linkctrlid=")
				.append(newctrlid).toString();
		
		executeSql(sql);
		
		sql = 
			new StringBuffer()
				.append("update t_glrecord c set c.ctrlid=")
				.append(oldctrlid)
				.append(" where c.ctrlid=")
				.append(newctrlid).toString();
	
		executeSql(sql);
		
		sql = 
			new StringBuffer()
				.append("update t_glrecordBdg c set c.linkctrlid=")
				.append(oldctrlid)
				.append(" where c.linkctrlid=")
				.append(newctrlid).toString();
		
		executeSql(sql);
		
		sql = 
			new StringBuffer()
				.append("update t_glrecordBdg c set c.ctrlid=")
				.append(oldctrlid)
				.append(" where c.ctrlid=")
				.append(newctrlid).toString();		
	
		executeSql(sql);
		
		// Moving the parked -1 rows to newctrlid completes the swap in t_glrecord and
		// t_glrecordbdg.
		sql = 
			new StringBuffer()
				.append("update t_glrecord c set c.linkctrlid=")
				.append(newctrlid)
				.append(" where c.linkctrlid=-1").toString();
		
		executeSql(sql);
		
		sql = 
			new StringBuffer()
				.append("update t_glrecord c set c.ctrlid=")
				.append(newctrlid)
				.append(" where c.ctrlid=-1").toString();
	
		executeSql(sql);
		
		sql = 
			new StringBuffer()
				.append("update t_glrecordbdg c set c.linkctrlid=")
				.append(newctrlid)
				.append(" where c.linkctrlid=-1").toString();
		
		executeSql(sql);
		
		sql = 
			new StringBuffer()
				.append("update t_glrecordbdg c set c.ctrlid=")
				.append(newctrlid)
				.append(" where c.ctrlid=-1").toString();	
	
		executeSql(sql);	
		
		// The same three-step swap through -1 is applied here, so each id takes over the
		// flexible-control group memberships of the other.
		sql = 
			new StringBuffer()
			.append("update t_glflexctrldetail f set f.ctrlid=-1 ")
			.append("where f.ctrlid=")
			.append(oldctrlid).toString();
		
		executeSql(sql);
		
		sql = 
			new StringBuffer()
			.append("update t_glflexctrldetail f set f.ctrlid=")
			.append(oldctrlid)
			.append(" where f.ctrlid=")
			.append(newctrlid).toString();
				
		executeSql(sql);
		
		sql = 
			new StringBuffer()
			.append("update t_glflexctrldetail f set f.ctrlid=")
			.append(newctrlid)
			.append(" where f.ctrlid=-1").toString();
		
		executeSql(sql);
		
		// Balances are recomputed only after every id has moved, because updateBal sums records by
		// ctrlid. The flex totals come after that, because they sum the refreshed t_glbdgctrl
		// balances.
		updateBal(oldCtrl.getCtrlid());
		updateBal(newCtrl.getCtrlid());
		updateFlexBal(oldCtrl.getCtrlid());
		updateFlexBal(newCtrl.getCtrlid());
	}

	/**
	 * Each call runs one complete statement; the SQL is built only from integer ids and values
	 * read from the records.
	 */
	private void executeSql(String sql) throws AppException {
		bcprocessBO.getGlDepend().getGlService().executeUpdate(sql);
	}

	/**
	 * 用于两个控制id之间指标数转入的功能实现，并用参数specamt指定转入数额<br>
	 * 转入完成后，进行控制id的交换
	 * @param specamt 转入数额
	 * @throws AppException
	 */
	
	public void switchs(int oldctrlid, int oldctrltype, int newctrlid, int newctrltype, BigDecimal specamt)
			throws AppException {
		CtrlRecordDTO oldCtrl = 
			bcprocessBO.getCtrlService().getCtrlRecord(oldctrlid, oldctrltype, true);
		
		CtrlRecordDTO newCtrl = 
			bcprocessBO.getCtrlService().getCtrlRecord(newctrlid, newctrltype, true);
		// 将金额加回到原控制数中
		oldCtrl.setCurbal(oldCtrl.getCurbal().add(specamt));
		// Example: old curbal 100, new curbal 300, specamt 50 gives 150 and 250, so the pair's
		// total stays the same. A null specamt throws from BigDecimal.add before anything is
		// saved.
		oldCtrl.setEndbal(oldCtrl.getEndbal().add(specamt));
		// 将金额从新控制数中扣回
		newCtrl.setCurbal(newCtrl.getCurbal().subtract(specamt));
		newCtrl.setEndbal(newCtrl.getEndbal().subtract(specamt));
		
		// Both balances are saved before the relations are repointed.
		bcprocessBO.getCtrlService().updateCtrlRecord(newCtrl);
		bcprocessBO.getCtrlService().updateCtrlRecord(oldCtrl);
		
		// The old record's id is passed as oldsuperid, so child relations move from the old record
		// to the new one.
		switchCtrlId(oldCtrl.getCtrlid(), newCtrl.getCtrlid());
	}
	
	/**
	 * 用于两个控制id之间指标数相互替换的功能
	 * @throws AppException
	 */
	public void replaces(CtrlRecordDTO oldctrl, CtrlRecordDTO newctrl, BigDecimal specamt)
			throws AppException {
		// Only the id and control type are read from each DTO; the records are reloaded, so
		// balances held in the passed DTOs are ignored.
		this.replaces(oldctrl.getCtrlid(), oldctrl.getCtrltypeid(), newctrl.getCtrlid(), newctrl.getCtrltypeid(), specamt);
	}

	/**
	 * 用于两个控制id之间指标数转入的功能实现，并用参数specamt指定转入数额<br>
	 * 转入完成后，进行控制id的交换
	 * @param specamt 转入数额
	 * @throws AppException
	 */
	public void switchs(CtrlRecordDTO oldctrl, CtrlRecordDTO newctrl, BigDecimal specamt)
			throws AppException {
		// Only the id and control type are read from each DTO; the amounts are applied to freshly
		// loaded records, not to the passed objects.
		this.switchs(oldctrl.getCtrlid(), oldctrl.getCtrltypeid(), newctrl.getCtrlid(), newctrl.getCtrltypeid(), specamt);
	}
	
	
	/**
	 * 将预算主记录所有明细相关信息中的记录主键由原主键改为新主键
	 * @param oldsuperid
	 *            原主键
	 * @param newsuperid
	 *            新主键
	 * @throws AppException
	 */
	private void switchCtrlId(int oldsuperid, int newsuperid) throws AppException {
		// These are templates. StringUtils.format fills {0} and {1} once per control type with the
		// table names, while the two ids are embedded directly.
		String cUpdateGLR = new StringBuffer().append("UPDATE t_glrecord SET ctrlid = ").append(newsuperid)
				.append(" WHERE refaccount IN ( {0} ) AND ctrlid = ").append(oldsuperid).toString();

		// This selects the accounts of control records whose relation row has superid =
		// oldsuperid. The text is nested inside cUpdateGLR as its IN list.
		String cRefAcct = new StringBuffer()
				.append("SELECT account FROM {0} WHERE ctrlid IN (SELECT CTRLID FROM {1} WHERE SUPERID = ")
				.append(oldsuperid).append(")").toString();

		String cUpdateRel = new StringBuffer().append("UPDATE {0} SET superid = ").append(newsuperid)
				.append(" WHERE superid =").append(oldsuperid).toString();

		String cDeleteRel = new StringBuffer().append("DELETE FROM {0} WHERE superid = ").append(oldsuperid).toString();

		// Each enabled control type adds three statements, and all of them are built and logged
		// before any runs.
		List ctrltypes = bcprocessBO.getGlDepend().getCtrlService().getEnabledCtrlTypes();

		List sqls = new ArrayList();
		for (Iterator it = ctrltypes.iterator(); it.hasNext();) {
			CtrlTypeDTO ctrlType = (CtrlTypeDTO) it.next();

			String refAcctSql = StringUtils.format(cRefAcct, ctrlType.getCtrltable(), ctrlType.getRelationtable());

			String updateGLR = StringUtils.format(cUpdateGLR, refAcctSql);
			String updateRel = StringUtils.format(cUpdateRel, ctrlType.getRelationtable());
			String deleteRel = StringUtils.format(cDeleteRel, ctrlType.getRelationtable());

			// Order within a type matters. The ledger update's subquery looks up relations by
			// superid = oldsuperid, so it must run before updateRel repoints those rows. The
			// delete then removes only rows still carrying oldsuperid.
			sqls.add(updateGLR);
			sqls.add(updateRel);
			sqls.add(deleteRel);

			DTOLogger.log("BC", updateGLR, this);
			DTOLogger.log("BC", updateRel, this);
			DTOLogger.log("BC", deleteRel, this);
		}

		// With no enabled control types there is nothing to run.
		if (CollectionUtils.isEmpty(sqls))
			return;

		// Statements run in insertion order, which keeps the per-type order described above.
		for (int i = 0; i < sqls.size(); i++) {
			bcprocessBO.getGlDepend().getGlService().executeUpdate((String) sqls.get(i));
		}
	}
	/**
	 * 获取已核销年初控制数的预算版本
	 * @throws AppException
	 */
	private int getChargeOffBdgVer() throws AppException {

		String BDGVERSION_ALIAS_CHARGEOFF = "已核销年初控制数";
		
		// The version is looked up by alias under the BDGVERSION element code.
		return findElementInfoByAlias("BDGVERSION", BDGVERSION_ALIAS_CHARGEOFF);
	}
	
	private int findElementInfoByAlias(String code, String alias) throws AppException {
		CommonElementDTO element = bcprocessBO.getDicDepend().getDicService().findElementInfoByAlias(code, alias);
		// itemid is converted through its string form; a non-numeric value throws
		// NumberFormatException, and a null element throws NullPointerException.
		return Integer.valueOf(element.getItemid().toString());
	}
	
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}
    /**
     * 根据ctrlid修改t_glbdgctrl中的curbal以及endbal
     * @param ctrlid
     * @throws AppException
     */
    private void updateBal(int ctrlid) throws AppException{
    	// curbal sums -1*dc*amt over t_glrecord rows whose voucher status is not 3, plus all
    	// t_glrecordbdg rows; endbal uses only t_glrecordbdg. For example, dc=1 with amt 100
    	// contributes -100, and dc=-1 with amt 40 contributes +40. nvl turns "no rows" into 0, not
    	// null.
    	StringBuffer sql = new StringBuffer();
    	sql.append(" update t_glbdgctrl a")
    		.append(" set a.curbal = (")
			.append(" select sum(amt)")
			.append(" from (")
			.append(" select nvl(sum(-1 * dc * amt), 0) as amt")
			.append(" from t_glrecord b, t_glvoucher c")
			.append(" where b.vchid = c.vchid")
			.append(" and (c.status <= 2 or c.status >= 4)")
			.append(" and b.ctrlid=?")
			.append(" union all")
			.append(" select nvl(sum(-1 * dc * amt), 0) as amt")
			.append(" from t_glrecordbdg b, t_glvoucherbdg c")
			.append(" where b.vchid = c.vchid")
			.append(" and b.ctrlid=?")
			.append(" )")
			.append(" ),")
    		.append(" a.endbal = (")
    		.append(" select nvl(sum(-1 * dc * amt), 0) as amt")
			.append(" from t_glrecordbdg b, t_glvoucherbdg c")
			.append(" where b.vchid = c.vchid")
			.append(" and b.ctrlid=?")
			.append(")")
			.append("where a.ctrlid=?");
		// There are four placeholders, all bound to the same ctrlid in order.
		List params = new ArrayList();
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
    	bcprocessBO.getGlDepend().getGlService().executeUpdate(sql.toString(), params);
    }
    /**
     * 按ctrlid所在分组汇总t_glbdgctrl的curbal及endbal，更新t_glflexctrl
     * @param ctrlid
     * @throws AppException
     */
    private void updateFlexBal(int ctrlid) throws AppException{
    	// The ctrlid's groupid is looked up in t_glflexctrldetail, and curbal and endbal are
    	// summed over every control record in that group into the group's t_glflexctrl row. The
    	// lookup must return at most one groupid; with none, no row is updated.
    	StringBuffer sql = new StringBuffer();
    	sql.append(" update t_glflexctrl f")
    		.append("\t   set f.curbal = (select sum(curbal)")
    		.append("     \t   from t_glbdgctrl a, t_glflexctrldetail b")
    		.append("\t   \t   where a.ctrlid = b.ctrlid")
    		.append("\t   \t   and b.groupid = (select groupid from t_glflexctrldetail where ctrlid = ?)),")
    		.append("       f.endbal = (select sum(endbal)")
    		.append("       \t   from t_glbdgctrl a, t_glflexctrldetail b")
    		.append("\t       where a.ctrlid = b.ctrlid")
    		.append("           and b.groupid = (select groupid from t_glflexctrldetail where ctrlid = ?))")
    		.append(" where f.groupid = (select groupid from t_glflexctrldetail where ctrlid = ?)");
		// There are three placeholders, all the same ctrlid.
		List params = new ArrayList();
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
		params.add(new Integer(ctrlid));
    	bcprocessBO.getGlDepend().getGlService().executeUpdate(sql.toString(), params);
    }
}
