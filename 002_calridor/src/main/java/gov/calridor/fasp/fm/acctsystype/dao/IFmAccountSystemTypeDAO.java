package gov.calridor.fasp.fm.acctsystype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;

import java.util.Collection;
import java.util.List;

import net.sf.hibernate.HibernateException;

import org.springframework.dao.DataAccessResourceFailureException;

/**
 * Data access for account system types, their data rules and their management elements. Lookups by
 * id are answered from a cache that write methods rebuild.
 */
public interface IFmAccountSystemTypeDAO {

	/**
	 * 获得所有的会计体系类型
	 * @return List
	 */
	public List findAllAcctSysType();
	
	/**
	 * 通过ID找到FmAccountSystemTypeDTO对象
	 * @param fmAccountSystemTypeDTO
	 * @return
	 */
	 public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO fmAccountSystemTypeDTO) throws AppException;


	/**
	 * Looks the type up by id in the cache and returns null when it is unknown.
	 */
	public FmAccountSystemTypeDTO find(int acctsystypeid);
	
	/**
	 * Runs the given SQL unchanged and without parameters.
	 */
	public List findAccSysTypeByDataPurview(String sql) throws DataAccessResourceFailureException, HibernateException, IllegalStateException;

	
	/**
	 * 找到所有预算体系类型对象或者非预算体系类型对象
	 * @param isbudget当为0则获得非预算体系类型对象，为1则获得预算体系类型对象
	 * @return List<br>
	 */
	public List findAcctSysTypeByIsBudget(int isbudget);
	/**
     * 找到所有会计要素对象
	 * @return List
	 */
	public List findAllManageElement();
	
	/**
	 * Returns a new list of the management elements belonging to the given type.
	 */
	public List getManaElement(int acctsystypeid) throws AppException;
	
	/**
	 * 找到所有标识为科目的管理要素对象
	 * @return List
	 */
	public List findAllCoaManageElement();
	
	/**
	 * 查找规则对象
	 * @return
	 */
	public List findAllAcctSysTypeRU();
	
	/**
	 * 查找FmAcctSysTypeDataRuleDTO的对象
	 * @param acctDataRule
	 * @return
	 */
	public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO acctDataRule);
	
	/**
	 * 删除一个会计体系类型对象
	 * @param figure
	 */
	public void delete(Object figure);

	/**
	 * 修改一个会计体系类型对象
	 * @param figure
	 */
	public void update(Object figure);
	
	

	/**
	 * 修改一个或多个会计体系类型对象
	 * @param arraylist
	 */
	public void saveOrUpdateAll(List arraylist);
	
	/**
	 * 添加一个会计体系类型对象
	 * @param figure
	 */
	public void create(Object figure);
	
	/**
	 * 删除多个会计体系类型对象
	 * @param figure
	 */
	public void deleteAll(Collection figure);
	
	/**
	 * 
	 * @param figure
	 */
	public void deleteAcctSysTypes(List figure) throws AppException;
	
	/**
	 * 查询方法
	 */
	public List find(String queryString);
	
	/**
	 * 查询语句
	 */
	public List executeQuery(String hql, List params);
	
	/**
	 * 执行hql语句
	 */
	public void executeUpdate(String queryString,List params);
	
	/**
	 * 通过报表系统查找相应的会计体系类型
	 * @param systemCode
	 * @return
	 * @throws AppException 
	 */
	public List findAccountSystemTypeBySystemCode(String systemCode) throws AppException;
	
	/**
	 * Returns true when any row in t_fmaccount carries this type id.
	 */
	public boolean checkFmAccountRefFmAcctSysType(int acctSysTypeId);
	
	/**
	 * 指定会计体系类型和进出审批，查找会计体系类型数据规则
	 * @param acctSysTypeid
	 * @param inAndExp
	 * @return
	 */
	public List findFmAcctSysTypeDataRule(int acctSysTypeid,int inAndExp);
}
