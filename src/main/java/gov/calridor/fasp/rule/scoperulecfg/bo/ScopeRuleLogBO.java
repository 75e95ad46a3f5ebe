/*
 * Snapshots scope rules into trees of log DTOs and reads those snapshots back. Writing happens
 * only when system logging is on and table T_RUSCOPEMAIN is set to record-level logging. In that
 * case the code first makes sure an operation log exists. It then copies each rule's main, sub,
 * item and base-value levels into log DTOs, stamps them with the cached log id, fresh sequence
 * numbers and the rule's previous log id, and saves them through the DAO. The read methods fetch
 * one snapshot with its predecessor, or turn a snapshot back into rule DTOs. Both collaborators
 * are set through setters and must be set before any other method runs.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleLogDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainLogDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 范围规则的日志BO实现，该类提供用于记录范围规则修改日志的实现方法。
 */
public class ScopeRuleLogBO {

	/**
	 * 注入ScopeRuleCfgBO属性
	 */
	private ScopeRuleCfgBO scopeRuleCfgBO;

	/**
	 * 注入IScopeRuleLogDAO属性
	 * 
	 */
	private IScopeRuleLogDAO scopeRuleLogDAO;

	/**
	 * 创建范围规则日志
	 * 
	 * @param scopeMain
	 *            范围规则头DTO
	 * @throws AppException
	 */
	public void createScopeRuleLog(RuScopeMainDTO scopeMain) throws AppException {
		// Both gates must pass or nothing is written; with logging off the method returns without
		// touching the DAO.
		if (Globals.LOG_SYSTEMLOG_ON) {
			int logType = FaspSystemLogHelper.getLogTypeByTable("T_RUSCOPEMAIN");
			if (logType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				// 本次操作还没有记操作日志时先记一条，规则日志挂在它下面（按操作日志查询）
				if (FaspSystemLogHelper.getLogIdByCache() == 0)
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE, SystemLog.OPERATETYPE_UPDATE,
							"RULE", "范围规则", "T_RUSCOPEMAIN");
				// genScopeRuleLogDTO stamps every record with getLogIdByCache(), the same value
				// tested for 0 above, so that check has to run first.
				scopeRuleLogDAO.createScopeRuleLog(genScopeRuleLogDTO(scopeMain));
			}
		}
	}

	/**
	 * 创建范围规则日志
	 * 
	 * @param scopeMainList
	 *            范围规则头DTO
	 * @throws AppException
	 */
	public void createScopeRuleLog(List scopeMainList) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int logType = FaspSystemLogHelper.getLogTypeByTable("T_RUSCOPEMAIN");
			if (logType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				// The operation log is created at most once, before the loop, so every rule in the
				// list is stamped under the same cached log id while each node still takes its own
				// sequence number.
				if (FaspSystemLogHelper.getLogIdByCache() == 0)
					FaspSystemLogHelper.log(SystemLog.LOGTYPE_DATARIGHT_SCOPE, SystemLog.OPERATETYPE_UPDATE,
							"RULE", "范围规则", "T_RUSCOPEMAIN");
				// An empty list writes no rule log, though an operation log may already have been
				// created above.
				for (Iterator iter = scopeMainList.iterator(); iter.hasNext();) {
					RuScopeMainDTO scopeMain = (RuScopeMainDTO) iter.next();
					scopeRuleLogDAO.createScopeRuleLog(genScopeRuleLogDTO(scopeMain));
				}
			}
		}
	}

	/**
	 * 生成初始化的范围规则的日志
	 * 
	 * @param scoperuleid
	 *            范围规则头ID
	 * @throws AppException
	 */
	public void createInitScopeRuleLog(int scoperuleid) throws AppException {
		if (Globals.LOG_SYSTEMLOG_ON) {
			int logType = FaspSystemLogHelper.getLogTypeByTable("T_RUSCOPEMAIN");
			if (logType == FaspSystemLogHelper.TABLELOGTYPE_RECORD) {
				// A result of 0 is taken to mean the rule has no logged snapshot yet. Only then is
				// a baseline of its current state written, so repeated calls don't add duplicates.
				int logid = scopeRuleLogDAO.findPrevLogId(scoperuleid);
				if (logid == 0) {
					createScopeRuleLog(scoperuleid);
				}
			}
		}
	}

	/**
	 * 生成范围规则日志
	 * 
	 * @param scoperuleid
	 *            范围规则头ID
	 * @throws AppException
	 */
	public void createScopeRuleLog(int scoperuleid) throws AppException {
		// Loads the full rule by id and passes it to the single-DTO overload, which checks the
		// logging switches itself.
		RuScopeMainDTO mainRule = scopeRuleCfgBO.findOneScopeRule(scoperuleid);
		createScopeRuleLog(mainRule);
	}

	/**
	 * 返回分页形式的范围规则日志DTO
	 * 
	 * @param filter
	 *            过滤条件
	 * @param pagination
	 *            分页对象
	 * @return Pagination 范围规则日志DTO
	 */
	public PaginationDTO findScopeRuleLog(String filter, PaginationDTO pagination) throws AppException {
		return scopeRuleLogDAO.findScopeRuleLog(filter, pagination);
	}

	/**
	 * 返回范围规则日志明细
	 * 
	 * @param logsubid
	 *            范围规则日志主ID
	 * @return Map 在map里面保存的是当前RuScopeMainDTO:key="current"
	 *         上一条RuScopeMainDTO:key="prev"
	 */
	public Map findScopeRuleLogDetail(int logsubid) throws AppException {
		Map resultMap = new HashMap();
		RuScopeMainLogDTO scoepRuleLog = scopeRuleLogDAO.findScopeRuleLog(logsubid);
		// The predecessor is looked up by the prevlogid stored on this snapshot, which
		// findPrevLogId filled when the snapshot was made.
		RuScopeMainLogDTO prevScoepRuleLogLog = scopeRuleLogDAO.findScopeRuleLog(scoepRuleLog.getPrevlogid());
		resultMap.put("current", scoepRuleLog);
		resultMap.put("prev", prevScoepRuleLogLog);
		return resultMap;
	}

	/**
	 * 返回范围规则详细
	 * 
	 * @param logsubid
	 * @return Collection 范围规则日志详细DTO集合
	 */
	public Collection findScopeRuleSubLog(int logsubid) throws AppException {
		RuScopeMainLogDTO scoepRuleLog = scopeRuleLogDAO.findScopeRuleLog(logsubid);
		// Rebuilds the whole snapshot as rule DTOs and returns only its sub-rule set, each
		// sub-rule still carrying its items and base values.
		return genRuScopeMainDTO(scoepRuleLog).getScopesubruleset();
	}

	/**
	 * 根据范围规则日志DTO 生成 范围规则DTO
	 * 
	 * @param scopeMainLog
	 * @return RuScopeMainDTO
	 */
	private RuScopeMainDTO genRuScopeMainDTO(RuScopeMainLogDTO scopeMainLog) {
		// Each level gets a new HashSet before its children are added, so the result shares no
		// collections with the log tree, and any order of the log sets is lost.
		RuScopeMainDTO scopeMain = scopeMainLog.genRuScopeMainDTO();
		scopeMain.setScopesubruleset(new HashSet());
		// Walks three levels (sub-rules, their items, each item's base values) and converts each
		// node with its own gen method.
		for (Iterator iterSub = scopeMainLog.getScopesubruleset().iterator(); iterSub.hasNext();) {
			RuScopeSubLogDTO scopeSubLog = (RuScopeSubLogDTO) iterSub.next();
			RuScopeSubDTO scopeSub = scopeSubLog.genRuScopeSubDTO();
			scopeSub.setScopeitemset(new HashSet());
			for (Iterator iterItem = scopeSubLog.getScopeitemset().iterator(); iterItem.hasNext();) {
				RuScopeItemLogDTO scopeItemLog = (RuScopeItemLogDTO) iterItem.next();
				RuScopeItemDTO scopeItem = scopeItemLog.genRuScopeItemDTO();
				scopeItem.setBasevalueset(new HashSet());
				for (Iterator iterValue = scopeItemLog.getBasevalueset().iterator(); iterValue.hasNext();) {
					RuBaseValueLogDTO baseValueLog = (RuBaseValueLogDTO) iterValue.next();
					RuBaseValueDTO baseValue = baseValueLog.genRuBaseValueDTO();
					scopeItem.getBasevalueset().add(baseValue);
				}
				scopeSub.getScopeitemset().add(scopeItem);
			}
			scopeMain.getScopesubruleset().add(scopeSub);
		}
		return scopeMain;
	}

	/**
	 * 根据范围规则DTO生成 范围规则DTO日志
	 * 
	 * @param scopeMain
	 * @return RuScopeMainLogDTO
	 */
	private RuScopeMainLogDTO genScopeRuleLogDTO(RuScopeMainDTO scopeMain) {
		// Builds the log tree top-down and calls getLogSeq() once per node. For example, a rule
		// with 2 sub-rules, each with 1 item holding 1 base value, takes 1 + 2 + 2 + 2 = 7
		// sequence numbers.
		RuScopeMainLogDTO scopeMainLog = new RuScopeMainLogDTO();
		scopeMainLog.copyData(scopeMain);
		scopeMainLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
		scopeMainLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
		// Links this snapshot to the rule's latest earlier one. The lookup runs here, before
		// createScopeRuleLog saves the new snapshot.
		scopeMainLog.setPrevlogid(scopeRuleLogDAO.findPrevLogId(scopeMain.getScoperuleid()));
		for (Iterator iterSub = scopeMain.getScopesubruleset().iterator(); iterSub.hasNext();) {
			RuScopeSubDTO scopeSub = (RuScopeSubDTO) iterSub.next();
			RuScopeSubLogDTO scopeSubLog = new RuScopeSubLogDTO();
			scopeSubLog.copyData(scopeSub);
			// Each child log is given its parent's id explicitly (scoperuleid here, scopesubid and
			// scopeitemid below) so the log rows keep the parent link.
			scopeSubLog.setScoperuleid(scopeMain.getScoperuleid());
			scopeSubLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
			scopeSubLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
			for (Iterator iterItem = scopeSub.getScopeitemset().iterator(); iterItem.hasNext();) {
				RuScopeItemDTO scopeItem = (RuScopeItemDTO) iterItem.next();
				RuScopeItemLogDTO scopeItemLog = new RuScopeItemLogDTO();
				scopeItemLog.copyData(scopeItem);
				scopeItemLog.setScopesubid(scopeSub.getScopesubid());
				scopeItemLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
				scopeItemLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
				for (Iterator iterValue = scopeItem.getBasevalueset().iterator(); iterValue.hasNext();) {
					RuBaseValueDTO baseValue = (RuBaseValueDTO) iterValue.next();
					RuBaseValueLogDTO baseValueLog = new RuBaseValueLogDTO();
					baseValueLog.copyData(baseValue);
					baseValueLog.setScopeitemid(scopeItem.getScopeitemid());
					baseValueLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
					baseValueLog.setLogsubid(FaspSystemLogHelper.getLogSeq());
					scopeItemLog.getBasevalueset().add(baseValueLog);
				}
				scopeSubLog.getScopeitemset().add(scopeItemLog);
			}
			scopeMainLog.getScopesubruleset().add(scopeSubLog);
		}
		return scopeMainLog;
	}

	public IScopeRuleLogDAO getScopeRuleLogDAO() {
		return scopeRuleLogDAO;
	}

	public void setScopeRuleLogDAO(IScopeRuleLogDAO scopeRuleLogDAO) {
		this.scopeRuleLogDAO = scopeRuleLogDAO;
	}

	public ScopeRuleCfgBO getScopeRuleCfgBO() {
		return scopeRuleCfgBO;
	}

	public void setScopeRuleCfgBO(ScopeRuleCfgBO scopeRuleCfgBO) {
		this.scopeRuleCfgBO = scopeRuleCfgBO;
	}
}
