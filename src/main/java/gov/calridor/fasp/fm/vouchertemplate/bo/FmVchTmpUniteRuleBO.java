/*
 * Manages the combined rule records that voucher template relations point to. A relation's dataid
 * is the id of a RuComMainDTO kept by the rule service, and that record holds a set of
 * RuleComCfgDTO items. The read methods load the record by id, clone it, set comitemid to 0 on
 * each item and collect the items. The write methods create, update or delete the rule record
 * through the rule service first, then save or delete the relation through the DAO. Results come
 * back in Maps keyed by fully qualified class names, and both collaborators must be injected
 * through the setters before use.
 */
package gov.calridor.fasp.fm.vouchertemplate.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vouchertemplate.dao.IFmVoucherTemplateDAO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmVchTmpUniteRuleBO {
	public List findFmVchTmpUniteRule(Integer vouchertemplateid) {
		return null;
	}

	/**
	 * 根据关联关系中的公式ID查询出公式制单规则的集合
	 * 
	 * @param relation
	 *            FmVchTemplateRelationDTO 关联关系
	 * @return List
	 * @throws AppException
	 *             异常
	 */
	public List findUniteRuleByRelation(FmVchTemplateRelationDTO relation)
			throws AppException {
		// The list stays empty unless the relation's datatype is 3 (the value the create and
		// update methods write) and its dataid is positive.
		List list = new ArrayList();

		Integer dataType = relation.getDatatype();

		if (dataType != null && dataType.intValue() == 3) {
			Integer dataid = relation.getDataid();
			if (dataid != null && dataid.intValue() > 0) {
				// 根据公式ID查询出公式信息
				RuComMainDTO uniteMain = theComRuleService
						.findRuComMainByID(dataid);

				// 获取公式数据
				RuComMainDTO wRuComMainDTO = (RuComMainDTO) uniteMain
						.getClone();

				// 获取联合制单规则的集合
				Set rucomlist = wRuComMainDTO.getRucomlist();

				// A record with a null or empty rule set returns the empty list rather than
				// failing.
				if (rucomlist != null && !rucomlist.isEmpty()) {
					Iterator iter = rucomlist.iterator();
					while (iter.hasNext()) {
						// Every item handed back carries comitemid 0, and the items are taken from
						// the cloned record's set.
						RuleComCfgDTO rucom = (RuleComCfgDTO) iter.next();
						rucom.setComitemid(0);
					}
				} else {
					return list;
				}
				list.addAll(rucomlist);
			}
		}
		return list;
	}

	/**
	 * 根据模板ID查询出所有联合制单规则
	 * 
	 * @param vchMouldId
	 *            模板ID
	 * @return Map 关联关系集合与联合制单规则集合
	 * @throws AppException
	 *             异常
	 */
	public Map findAllFmVchTmpUniteRule(Integer vchMouldId, Integer vchtype,
			Integer dataType) throws AppException {
		// When no relations are found, the map comes back with no keys at all, so callers must
		// handle both keys being missing.
		Map map = new HashMap();
		List listRelationDTO = theFmVchTmpDAO.findVchTemplationRelations(
				vchMouldId, vchtype, dataType, new Integer(0));
		if (listRelationDTO == null || listRelationDTO.isEmpty()) {
			return map;
		}
		List listRuComCfgDTO = new ArrayList();
		for (int i = 0; i < listRelationDTO.size(); i++) {
			FmVchTemplateRelationDTO relationDTO = (FmVchTemplateRelationDTO) listRelationDTO
					.get(i);
			Integer uniteRuleID = relationDTO.getDataid();
			// Only null and 0 are skipped here, whereas findUniteRuleByRelation needs a positive
			// id, so a negative dataid is still looked up.
			if (uniteRuleID != null && uniteRuleID.intValue() != 0) {
				RuComMainDTO uniteRuleList = theComRuleService
						.findRuComMainByID(uniteRuleID);
				uniteRuleList = (RuComMainDTO) uniteRuleList.getClone();
				Set uniteRuleSet = uniteRuleList.getRucomlist();
				// A relation whose rule set is empty adds no items but still stays in the returned
				// relation list.
				if (uniteRuleSet == null || uniteRuleSet.isEmpty()) {
					continue;
				}
				Iterator it = uniteRuleSet.iterator();
				while (it.hasNext()) {
					RuleComCfgDTO uniteRule = (RuleComCfgDTO) it.next();
					uniteRule.setComitemid(0);
				}
				// Items from every relation go into one flat list, so which relation an item came
				// from is lost. For example, relations holding 2 and 3 items give 5 items.
				listRuComCfgDTO.addAll(uniteRuleSet);
			}
		}

		map.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",
				listRelationDTO);
		map.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO",
				listRuComCfgDTO);
		return map;
	}

	/**
	 * 保存公式集合和关联关系
	 * 
	 * @param cfgReationDTO
	 * @param uniteRuls
	 * @throws AppException
	 */
	public Map createFmVchTmpUniteRule(FmVchTemplateRelationDTO cfgReationDTO,
			Set uniteRuls) throws AppException {
		// The rule record is created first so that its new id can be written onto the relation
		// before the relation is saved. The relation object is changed in place.
		int dataid = createComRule(cfgReationDTO.getName(), uniteRuls);

		cfgReationDTO.setDataid(new Integer(dataid));
		cfgReationDTO.setDatatype(new Integer(3));
		theFmVchTmpDAO.saveOrUpdateFmVchTempRelation(cfgReationDTO);

		Map map = new HashMap();
		map.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",
				cfgReationDTO);
		map.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO", uniteRuls);
		return map;
	}

	/**
	 * 创建一个新的联合制单规则
	 * 
	 * @param cfgName
	 *            联合制单规则的名称
	 * @param uniteRuls
	 *            联合制单规则对象
	 * @return <code>int</code> 新创建的联合制单规则的对象ID
	 * @throws AppException
	 *             异常
	 */
	private int createComRule(String cfgName, Set uniteRuls)
			throws AppException {
		RuComMainDTO ruleComMain = new RuComMainDTO();
		ruleComMain.setComrulename(cfgName);
		ruleComMain.setRucomlist(uniteRuls);
		return theComRuleService.create(ruleComMain);
	}

	/**
	 * There are three cases. A non-empty set with no dataid creates a new record. A non-empty set
	 * with a dataid loads that record, swaps in the new set and updates it. A null or empty set
	 * deletes the record and clears dataid and datatype. The relation is saved in every case.
	 */
	public Map updateFmVchTmpUniteRule(FmVchTemplateRelationDTO relationDTO,
			Set uniteRuls) throws AppException {
		Integer dataid = relationDTO.getDataid();
		if (uniteRuls != null && !uniteRuls.isEmpty()) {
			if (dataid == null || dataid.intValue() == 0) {
				int resultID = createComRule(relationDTO.getName(), uniteRuls);
				relationDTO.setDataid(new Integer(resultID));
				relationDTO.setDatatype(new Integer(3));
			} else {
				RuComMainDTO wRuComMainDTO = theComRuleService
						.findRuComMainByID(dataid);
				wRuComMainDTO.getRucomlist().clear();
				wRuComMainDTO.setRucomlist(uniteRuls);
				theComRuleService.update(wRuComMainDTO);
			}
		} else {
			// deleteComRule does nothing for a null or non-positive id, so a relation that never
			// had a rule record passes through safely.
			deleteComRule(dataid);
			relationDTO.setDataid(null);
			relationDTO.setDatatype(null);
		}
		theFmVchTmpDAO.saveOrUpdateFmVchTempRelation(relationDTO);
		Map map = new HashMap();
		map.put("gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO",
				relationDTO);
		map.put("gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO", uniteRuls);
		return map;
	}

	/**
	 * 删除一个关联关系
	 * 
	 * @param relationDTO
	 *            被删除关联
	 * @throws AppException
	 */
	public void deleteFmVchTmpUniteRule(FmVchTemplateRelationDTO relationDTO)
			throws AppException {
		// The reference check runs before anything is removed, so a referenced relation throws and
		// nothing is deleted. After that, the relation is deleted before its rule record.
		if (theFmVchTmpDAO.checkIsRef(relationDTO.getRelationid())) {
			throw new AppException("0", "数据" + relationDTO.getName()
					+ "已经被机制凭证模板引用，不允许删除！", "");
		}
		theFmVchTmpDAO.deleteFmVchTempRelation(relationDTO);
		Integer objID = relationDTO.getDataid();
		deleteComRule(objID);
	}

	/**
	 * 删除一个已命名联合制单规则
	 * 
	 * @param objID
	 *            被删除联合制单规则的对象ID
	 * @throws AppException
	 */
	private void deleteComRule(Integer objID) throws AppException {
		// Only positive ids reach the rule service, which makes a null or 0 dataid a no-op.
		if (objID != null && objID.intValue() > 0) {
			theComRuleService.delete(objID);
		}

	}

	/**
	 * Both fields are set through the setters below and are dereferenced without null checks.
	 */
	private IComRuleCfgService theComRuleService;

	private IFmVoucherTemplateDAO theFmVchTmpDAO;

	public void setTheComRuleService(IComRuleCfgService theComRuleService) {
		this.theComRuleService = theComRuleService;
	}

	public void setTheFmVchTmpDAO(IFmVoucherTemplateDAO theFmVchTmpDAO) {
		this.theFmVchTmpDAO = theFmVchTmpDAO;
	}

}
