/*
 * Declares the data access calls for accounting system types, their data rules and their
 * management elements. It covers lookups by id, code, data purview, budget flag or query string,
 * plus saves, deletes, reference checks and report menu right updates. Most lists come back as raw
 * List, so callers cast each element.
 */
package gov.calridor.fasp.fm.acctsystype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;

import java.util.Collection;
import java.util.List;

public interface IFmAccountSystemTypeDAO {
	public java.util.List findAllAcctSysType();
	
	public FmAccountSystemTypeDTO findAcctSysType(FmAccountSystemTypeDTO acctSysType) throws AppException;
	
	/**
	 * Overloads find(String): an int argument selects this single-record lookup, which returns one
	 * FmAccountSystemTypeDTO.
	 */
	public FmAccountSystemTypeDTO find(int id);
	
	public java.util.List findAccSysTypeByDataPurview(String purview) throws AppException;

   /**
    * 根据预算指标标识取出所有某预算指标所关联的会计制度分类信息
    * @param isbudget
    */
   public java.util.List findAcctSysTypeByIsBudget(int isbudget);
   
   public List findAllManageElement();
   
   public List getManaElement(int acctSysTypeid)throws AppException;	
	
   public java.util.List findAllCoaManageElement();
   
   public java.util.List findAllAcctSysTypeRU();

   public FmAcctSysTypeDataRuleDTO findFmAcctSysTypeDataRule(FmAcctSysTypeDataRuleDTO dataRule); // 查询账套对数据权限

   public void deleteFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO dataRule); // 删除账套对数据权限

   public void saveFmAcctsystypes(java.util.List acctSysTypes);
   
   public void saveFmAcctsystypesTable();

   public void updateFmAcctsystypesTable(int accsystypeId);
   
   public void createFmAcctsystypeDataRule(FmAcctSysTypeDataRuleDTO dataRule); // 创建账套对数据权限
   
   public void deleteFmAcctsystypeManaEles(Collection manaElements); 
   
   public void deleteAcctSysTypes(java.util.List acctSysTypes) throws AppException;
   
   /**
    * Overload of find(int) taking a String query instead of an id, and returning a raw List.
    */
   public java.util.List find(String query);
   
   public List executeQuery(String  query,List list);

   public List findAccountSystemTypeBySystemCode(String systemCode) throws AppException;
   
   /**
    * This check and the one below each return a boolean for one type id and are declared
    * separately, so each reference kind needs its own call.
    */
   public boolean checkFmAccountRefFmAcctSysType(int id) ;
   
   public boolean checkFmRptTypeRefFmAcctSysType(int id) ;
   
   public List findFmAcctSysTypeDataRule(int acctSysTypeid,int inandexp) ;  //根据帐套ID和收入支出 取出数据权限

   /**
    * 更新或保存会计制度分类档案
    * @param acctSysType
    */
   public FmAccountSystemTypeDTO updateFmAcctsystype(FmAccountSystemTypeDTO acctSysType);

   public void refreshFmAccountsystypeById(int acctsystypeid, int type);
	
   public List findCOAElementByAcctsystypeid(int id);
   
   public void UpdateRptFuncRight(String menuCode,String rightLevel) throws AppException;
   
   public int findMenuid(String menuCode) throws AppException;
   
   public void deleteAcctSysTable(final int acctSysTypeId);
}
