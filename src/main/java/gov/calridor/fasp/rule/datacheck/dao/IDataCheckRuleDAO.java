/*
 * Persistence for data-check main rules and their sub-rules. Main-rule create, update and delete
 * declare no checked exception. Every find and every sub-rule operation may throw AppException.
 * Sub-rule create and update take only the DTO, with no scope sub-rule set.
 */
package gov.calridor.fasp.rule.datacheck.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;
import java.util.List;

public interface IDataCheckRuleDAO {

	public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO);

	public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO);

	public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO);

	public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException;

	public DataCheckRuleDTO findClsByCode(String tablecode) throws AppException;

	public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;

	public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;

	public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException;

	public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException;

	public DataCheckRuleSubDTO findByCode(String code) throws AppException;

	public List findAllMain() throws AppException;

	public List findAllSub() throws AppException;
}
