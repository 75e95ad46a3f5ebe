/*
 * Exposes the general ledger service by forwarding each call to an injected collaborator. Voucher
 * saving, deletion, audit, queries and raw SQL go to the voucher BO, locks go to the lock BO,
 * batch audit goes to the batch audit BO, and source-account lookups go to the source-account DAO.
 * The collaborators are set through setters and must be in place before the matching methods are
 * used. auditVoucher first classifies the batch with isMix to choose between per-voucher and batch
 * audit. Save, audit and undo-audit are timed by a pair of static helpers that add to a shared
 * performance counter when performance testing is enabled.
 */
package gov.calridor.fasp.gl.service.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.IGLService;
import gov.calridor.fasp.gl.depend.GLServiceDepend;
import gov.calridor.fasp.gl.service.batchaudit.BatchAuditBO;
import gov.calridor.fasp.gl.service.bo.GLDivideBO;
import gov.calridor.fasp.gl.service.bo.GLLockBO;
import gov.calridor.fasp.gl.service.bo.GLVoucherBO;
import gov.calridor.fasp.gl.service.dao.IGLSourceAccountDAO;
import gov.calridor.fasp.gl.service.dao.QueryType;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.bpo.CommonBPO;
import gov.calridor.framework.message.AsynchTimerService;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 供公共调用的总帐业务处理对象，该对象中的业务方法都是通过有引用关系的具体包装类来实现的.
 */

public class GeneralLedgerBPO extends CommonBPO implements IGLService {


  private GLVoucherBO       theVoucherBO; // 总帐核心包
  /**
   * Source-account DAO used by findAll, findBySrcAcct and findSourceAccountByType; it is null
   * until setSrcAccountDAO is called.
   */
  private IGLSourceAccountDAO srcAccountDAO;
  private GLLockBO          glLockBO;
  /**
   * Supplies the element-matching BO and the control service used by the replaceElement methods.
   */
  private GLServiceDepend    glDepend;
  /**
   * Used only on the batch path of auditVoucher and by batchAudit(VoucherDTO).
   */
  private BatchAuditBO 		batchAuditBO;   // 审核业务
    
  /**
   * 保存总帐凭证
   *
   * @param glVouchers List 总帐凭证集合
   * @exception AppException
   * @return GLVoucherDTO 始终返回null
   */
  public GLVoucherDTO saveGLVoucher(List glVouchers) throws AppException {
	  // Start is 0 when performance testing is off; the finish call then does nothing, so the
	  // value goes unused.
	  long start = debugPerfTestStart();
	  GLVoucherDTO oGLVoucherDTO=null;
	  theVoucherBO.saveGLVoucher(glVouchers);
	  debugPerfTestFinish(start, "saveGLVoucher保存总帐凭证");
	  return oGLVoucherDTO;
  }

  // 删除总帐凭证
  public void deleteGLVoucher(VoucherDTO voucher, boolean isBdg) throws AppException {
    theVoucherBO.deleteGLVoucher(voucher, isBdg);
  }

  /**
   * 审核总帐凭证
   * 批次中有关联、已审核、拆分或分配的单据时逐张审核，
   * 否则批量审核后执行当前异步任务
   * @param vouchers List
   * @throws AppException
   */
	public void auditVoucher(List vouchers) throws AppException
	{
		long start = debugPerfTestStart();
		// 判断批次中是否有已审核、关联、拆分或者分配的单据，如有则逐张调用
		if (isMix(vouchers))
		{
			theVoucherBO.auditVoucher(vouchers);
		}
		else
		{
			// Batch path: no voucher triggered isMix, so all are audited together, and only then
			// is the current asynchronous task run; the per-voucher branch does not run it here.
			batchAuditBO.batchAudit(vouchers);
			AsynchTimerService.executeCurDSTask();
		}
		debugPerfTestFinish(start, "auditVoucher审核总帐凭证");
	}
  
  /**
   * 判断单据集合中是否有分配、关联、拆分关联关系，如有则返回true，否则返回false
   * @param vouchers List
   * @return boolean
   */
  private boolean isMix(List vouchers){
	  // The two sign flags are declared outside the voucher loop, so a positive target amount in
	  // one voucher and a negative one in a later voucher also make the batch mixed.
	  boolean hasAmtMoreZero = false;
	  boolean hasAmtLessZero = false;
	  
	  for (int i = 0, count = vouchers.size(); i < count; i++) {
		  VoucherDTO voucher = (VoucherDTO) vouchers.get(i);
		  // A linked voucher, or one that already carries an audit time or an auditor id above 0,
		  // forces per-voucher audit for the whole batch.
		  if (voucher.isConnect())
			  return true;
		  if (voucher.getGlaudittime() != null || voucher.getGlauditor()>0) {
			  return true;
		  }
		  // The voucher itself is checked together with its detail rows, so a voucher without
		  // details still has its own from/to flags counted.
		  List details = new ArrayList();
		  details.add(voucher);
		  if (CollectionUtils.isNotEmpty(voucher.getDetails()))
			  details.addAll(voucher.getDetails());
		  
		  // The from and to counts are per voucher and start at zero for each one.
		  int fromCount = 0;
		  int toCount = 0;
		  for (int j = 0, size = details.size(); j < size; j++) {
			  VoucherDTO sub = (VoucherDTO) details.get(j);
			  if (sub.isConnect())
				  return true;
			  if (sub.getGlaudittime() != null || sub.getGlauditor()>0) {
				  return true;
			  }
			  
			  // A row flagged both from and to is skipped, so it counts toward neither side and
			  // leaves the sign flags unchanged.
			  if (sub.isFrom() && sub.isTo())
				  continue;
			  
			  
			  if(sub.isFrom())
				  fromCount++;  
			  if (sub.isTo()) {
				  toCount++;
				  // Example: voucher A has a to row of 100 and voucher B has a to row of -50; the
				  // second flag is set at B and the method returns true. A zero amount sets
				  // neither flag.
				  if (sub.getAmt().signum() > 0)
					  hasAmtMoreZero = true;
				  if (sub.getAmt().signum() < 0)
					  hasAmtLessZero = true;
				  if (hasAmtMoreZero && hasAmtLessZero)
					  return true;
			  }
		  }	  
		  // A voucher with at least one from row and one to row, such as one from detail plus one
		  // to detail, makes the batch mixed.
		  if (fromCount > 0 && toCount > 0)
			  return true;
	  }
	  // Reached only when no voucher triggered any check, which includes an empty list.
	  return false;
  }
  /**
   * 取消审核总帐凭证
   *
   * @param voucher VoucherDTO DTO对象
   * @exception AppException
   */
  public void undoAuditVoucher(VoucherDTO voucher) throws AppException {
	  long start = debugPerfTestStart();
	  theVoucherBO.undoAuditVoucher(voucher);
	  debugPerfTestFinish(start, "undoAuditVoucher取消审核总帐凭证");
  }

  /**
   * 加锁
   *
   * @param ctrlId int
   * @param ctrlTypeId int
   * @exception AppException
   */
  public void lock(int ctrlId, int ctrlTypeId) throws AppException {
    glLockBO.lock(ctrlId, ctrlTypeId);
  }

  /**
   * 解锁
   *
   * @param ctrlId int
   * @param ctrlTypeId int
   * @exception AppException
   */
  public void unlock(int ctrlId, int ctrlTypeId) throws AppException {
    glLockBO.unlock(ctrlId, ctrlTypeId);
  }

  /**
   * 根据条件及查询类型查询总帐记录
   *
   * @param sql String 查询条件
   * @param acctSysType FmAccountSystemTypeDTO
   * @param queryType QueryType
   * @exception AppException
   * @return List 总帐记录集合
   */
  public List findGlRecordsByQuery(String sql,
                                        FmAccountSystemTypeDTO acctSysType,
                                        QueryType queryType) throws
      AppException {
    return theVoucherBO.findGlRecordsByQuery(sql,
                                                    acctSysType, queryType);
  }

  /**
   * 根据单据查询总帐记录
   *
   * @param vchTypeId int 单据类型
   * @param billId int 单据ID
   * @exception AppException
   * @return List 总帐记录集合
   */
  public List findGlRecordByBillId(int vchTypeId, int billId) throws
      AppException {
    return theVoucherBO.findGlRecordByBillId(vchTypeId, billId);
  }

  /**
   * 根据单据查询总帐记录
   *
   * @param vchTypeId int 单据类型
   * @param billIds String 单据ID串，用逗号分隔
   * @exception AppException
   * @return List 总帐记录集合
   */
  public List findGlRecordByBillIds(int vchTypeId, String billIds) throws AppException {
    return theVoucherBO.findGlRecordByBillIds(vchTypeId, billIds);
  }

  public void setTheVoucherBO(GLVoucherBO voucherBO) {
    theVoucherBO = voucherBO;
  }

  public void setGlLockBO(GLLockBO in) {
    this.glLockBO = in;
  }
  

	/**
	 * Returns the current time only when PerformanceTest.Debug_PerfTest is positive, otherwise 0.
	 */
	private static long debugPerfTestStart() {
		long start = 0;
		if (PerformanceTest.Debug_PerfTest > 0) {
			start = System.currentTimeMillis();
		}
		return start;
	}

	private static void debugPerfTestFinish(long start, String msg) {
		if (PerformanceTest.Debug_PerfTest > 0) {
			// The elapsed time is added to the shared static total, and the printed figure is that
			// running total rather than this call's time. For a 30 ms call followed by a 20 ms
			// call, the second message shows 20 more than the first.
			long exceTime = (System.currentTimeMillis() - start);
			PerformanceTest.exceBcTime += exceTime;
			// Printing happens only at level 2; other positive levels only accumulate.
			if (PerformanceTest.Debug_PerfTest == 2) {
				System.out.println(">>>>>>总帐处理：GeneralLedgerBPO." + msg + "="
						+ PerformanceTest.exceBcTime + "(毫秒)");
			}
		}
	}
    /**
     * 分配规则
     * @param ctrlRecList 要分配的记录集合
     * @param curAmt  要分配的金额
     * @param ruleID 分配规则id
     * @return HashMap 分配结果
     * @throws AppException
     */

	public HashMap divideRule(List ctrlRecList,BigDecimal curAmt,int ruleID) throws AppException{
		// Calls GLDivideBO statically, so none of the injected collaborators is involved.
		return GLDivideBO.divideRule(ctrlRecList, curAmt, ruleID);
	}
	public List findSourceGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws
		AppException{
		return theVoucherBO.findSourceGlRecordByCtrlId( ctrlid, isIncludeOpen);
	}
	public List findTargetGlRecordByCtrlId(int ctrlid, boolean isIncludeOpen) throws
	AppException{
		return theVoucherBO.findTargetGlRecordByCtrlId( ctrlid, isIncludeOpen);
    	
	}

    public IGLSourceAccountDAO getSrcAccountDAO() {
        return srcAccountDAO;
    }

    public void setSrcAccountDAO(IGLSourceAccountDAO srcAccountDAO) {
        this.srcAccountDAO = srcAccountDAO;
    }

    /**
     * Queries every source-account row on each call, unlike findSourceAccountByType, which goes
     * through the DAO's cache.
     */
    public List findAll() throws AppException {
        return srcAccountDAO.findAll();
    }
    
    public List findBySrcAcct(int srcAcctID) throws AppException {
    	return srcAccountDAO.findBySrcAcct(srcAcctID);
    }

    public GLSourceAccountDTO findSourceAccountByType(String type) throws AppException {
        return srcAccountDAO.findByType(type);
    }

    public BigDecimal findGlRecordAmount(String filter) throws AppException {
        return theVoucherBO.findGlRecordAmount(filter);
    }
    
    /**
     * The SQL string is handed unchanged to the voucher BO; both replaceElement methods and
     * replaceSingleElement build their statements and send them here.
     */
    public void executeUpdate(String sql) throws AppException{
		theVoucherBO.executeUpdate(sql);
    }
    
    public void executeUpdate(String sql, List params) throws AppException {
    	theVoucherBO.executeUpdate(sql, params);
    }
    
    public int executeQueryCount(String sql) throws AppException {
		return theVoucherBO.executeQueryCount(sql);
    }
	/**
	 * Updates only the control table t_glbdgctrl, in one statement, for the given control record
	 * and every sub-record in subCtrlList. The SET clause is built by the element-matching BO from
	 * the voucher and system code.
	 */
	public void replaceElement(VoucherDTO voucher, CtrlRecordDTO ctrlRec,List subCtrlList ,String sysCode)
			throws AppException {
		// 拼出替换条件
		String settingStr = glDepend.getElementMatchingBO()
				.getMatchingCondition(voucher, sysCode, " , ");
		// 总控制表更新
		StringBuffer upCtrlSQL = new StringBuffer();
		upCtrlSQL.append("UPDATE t_glbdgctrl SET ").append(settingStr)
				.append(" WHERE ctrlid in ( ").append(ctrlRec.getCtrlid()).toString();
		// Example: ctrlid 10 with sub-records 11 and 12 gives "... WHERE ctrlid in ( 10,11,12)";
		// an empty list leaves only the parent id.
		for(int i = 0; i < subCtrlList.size(); i++)
		{
			CtrlRecordDTO subCtrl = (CtrlRecordDTO)subCtrlList.get(i);
			upCtrlSQL.append( "," ).append(subCtrl.getCtrlid()).toString();
		}
		upCtrlSQL.append(")");
		this.executeUpdate(upCtrlSQL.toString());
	}
	
	public void replaceElement(VoucherDTO voucher, CtrlRecordDTO ctrlRec,String sysCode)
		throws AppException{
		// Loads the sub-records whose parent is this control record, then delegates to the list
		// overload.
		List subCtrlList = glDepend.getCtrlService().findSubCtrlRecordBySuperId(ctrlRec.getCtrlid());
		replaceElement(voucher,ctrlRec,subCtrlList,sysCode);
	}

	/**
	 * Applies one SET clause to a single ctrlid in three tables: the control table t_glbdgctrl,
	 * current records in t_glrecord and history in t_glrecordbdg.
	 */
	public void replaceSingleElement(VoucherDTO voucher, CtrlRecordDTO ctrlRec,String sysCode) throws AppException {
			// 拼出替换条件
			String settingStr = glDepend.getElementMatchingBO()
					.getMatchingCondition(voucher, sysCode, " , ");
			// 总控制表更新
			String upCtrlSQL = new StringBuffer()
					.append("UPDATE t_glbdgctrl SET ")
					.append(settingStr)
					.append(" WHERE ctrlid = ")
					.append(ctrlRec.getCtrlid()).toString();

			// 业务数据
			String upGlrecordSQL = new StringBuffer()
					.append("UPDATE t_glrecord SET ")
					.append(settingStr)
					.append(" WHERE ctrlid = ")
					.append(ctrlRec.getCtrlid()).toString();
			// 历史数据
			String upHistorySQL = new StringBuffer()
					.append("UPDATE t_glrecordbdg SET ")
					.append(settingStr)
					.append(" WHERE ctrlid = ")
					.append(ctrlRec.getCtrlid()).toString();
			
			// Each statement is a separate executeUpdate call through the voucher BO, run in the
			// order control, current, history.
			this.executeUpdate(upCtrlSQL.toString());
			this.executeUpdate(upGlrecordSQL);
			this.executeUpdate(upHistorySQL);
	}


	public GLServiceDepend getGlDepend() {
		return glDepend;
	}

	public void setGlDepend(GLServiceDepend glDepend) {
		this.glDepend = glDepend;
	}
	public void lockControlBdg(int acctid, int bdgversion)
			throws AppException {
		glLockBO.lockControlBdg(acctid, bdgversion);
	}

	public void updateFmState(int vchTypeId, List billids, int state)
			throws AppException {
		theVoucherBO.updateFmState(vchTypeId, billids, state);
	}

	public List findOnWayRecords(int ctrlId) throws AppException {
		// Reaches through the voucher BO's domain object to its DAO rather than calling a BO
		// method.
		return theVoucherBO.getGlvchDomain().getTheVoucherDAO().findOnWayRecords(ctrlId);
	}

	public PaginationDTO findGLRecord(String sFilter, List sqldtos,
			PaginationDTO page, boolean isAll) throws AppException {
		return theVoucherBO.findGLRecord(sFilter, sqldtos, page, isAll);
	}
	
	public VoucherDTO batchAudit(VoucherDTO oVoucherDTO)  throws AppException {
		// Single-voucher batch audit; unlike auditVoucher, it neither checks isMix nor runs the
		// asynchronous task.
		return this.batchAuditBO.batchAudit(oVoucherDTO);
	}

	public void setBatchAuditBO(BatchAuditBO batchAuditBO) {
		this.batchAuditBO = batchAuditBO;
	}
	
	
}
