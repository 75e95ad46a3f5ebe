/*
 * Service for data-check rules at two levels: main rules (DataCheckRuleDTO), found by id or table
 * code, and sub-rules (DataCheckRuleSubDTO), found by id or code. Each level has find, create,
 * update and delete. Sub-rule create and update also take a set of scope sub-rules. checkData
 * takes a table code with either one object or a list, and every method may throw AppException.
 */
package gov.calridor.fasp.rule.datacheck.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import java.util.List;
import java.util.Set;

/**
 * 数据检查规则服务
 */
public interface IDataCheckRuleBPO {

	public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException;

	public DataCheckRuleDTO findClsByCode(String tablecode) throws AppException;

	public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;

	public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;

	public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException;

	public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;

	/**
	 * The extra scopesubruleset has no counterpart in IDataCheckRuleDAO.create, which takes only
	 * the DTO.
	 */
	public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException;

	public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException;

	public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException;

	public DataCheckRuleSubDTO findByCode(String code) throws AppException;

	/**
	 * Two overloads share this name; the data argument decides which runs, with a List going to
	 * the list form.
	 */
	public void checkData(String tablecode, Object data) throws AppException;

	public void checkData(String tablecode, List datas) throws AppException;

	public List findAllMain() throws AppException;

	public List findAllSub() throws AppException;
}
