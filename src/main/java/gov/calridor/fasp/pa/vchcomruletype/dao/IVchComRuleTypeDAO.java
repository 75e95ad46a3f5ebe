/*
 * Declares the persistence calls for rule types: list all, load by id, batch create, update and
 * delete, a lookup by two int arguments, and a single-entity update, which the BO uses after
 * copying edits onto a stored type.
 */
package gov.calridor.fasp.pa.vchcomruletype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;

import java.util.List;

public interface IVchComRuleTypeDAO {
	//查询所有交易凭证规则类型
	public List findAllVchComRuleType() throws AppException ;
	
	//根据ID获取交易凭证规则类型
	public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid) throws AppException ;
	
	//创建交易凭证规则类型
	public List createVchComRuleType(List comruletypeS) throws AppException ;
	
	//修改交易凭证规则类型
	public List updateVchComRuleType(List comruletypeS) throws AppException ;
	
	//更新
	public void update(Object entity) throws AppException;
	
	//删除交易凭证规则类型
	public void deleteVchComRuleType(List comruletypeS) throws AppException ;

	public List findVchComRuleType(int iSourceVchType, int iTargetVchType) throws AppException;
}
