package gov.calridor.fasp.rule.datacheck.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.datacheck.bo.DataCheckRuleBO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleDTO;
import gov.calridor.fasp.rule.datacheck.dto.DataCheckRuleSubDTO;

import java.util.List;
import java.util.Set;

/**
 * <p>Description:T_RUDATACHECKRULE </p>
 *
 */

public class DataCheckRuleBPO implements IDataCheckRuleBPO {

  /**
   * Every method delegates to this business object, so the setter must run before any call.
   */
  private DataCheckRuleBO dataCheckRuleBO;
    
  public void setDataCheckRuleBO(DataCheckRuleBO dataCheckRuleBO) {
      this.dataCheckRuleBO = dataCheckRuleBO;
  }
  
   /**
    * 根据ID查询表的检查规则dto
    * @param datacheckruleid 
    * @return
    * @throws AppException
    */
   public DataCheckRuleDTO findCls(int datacheckruleid) throws AppException{
     // Looks a main rule up by its numeric id.
     return  dataCheckRuleBO.findCls(datacheckruleid);
   }

   /**
    * 根据Code查询表的检查规则dto
    * @param tablecode 
    * @return
    * @throws AppException
    */
  public DataCheckRuleDTO findClsByCode(String tablecode) throws
      AppException {
    // Looks a main rule up by its table code rather than its id.
    return dataCheckRuleBO.findClsByCode(tablecode);
  }

   /**
    * 删除表的检查规则dto，将级联删除子表
    * @param dataCheckRuleDTO
    * @throws AppException
    */
   public void deleteCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException{
	   // Deletes a main rule; its sub rules go with it.
	   dataCheckRuleBO.deleteCls(dataCheckRuleDTO);
   }

   /**
    * 新建表的检查规则dto，不包括子表
    * @param dataCheckRuleDTO
    * @return
    * @throws AppException
    */
   public DataCheckRuleDTO createCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException{
      // Creates only the main rule; sub rules are added through create.
      return dataCheckRuleBO.createCls(dataCheckRuleDTO);
   }

   /**
    * 更新表的检查规则dto，将级联更新子表
    * @param dataCheckRuleDTO
    * @return
    * @throws AppException
    */
   public DataCheckRuleDTO UpdateCls(DataCheckRuleDTO dataCheckRuleDTO) throws AppException{
      return dataCheckRuleBO.UpdateCls(dataCheckRuleDTO);
   }

   /**
    * 删除子表的dto
    * @param dataCheckRuleSubDTO
    * @throws AppException
    */
   public void delete(DataCheckRuleSubDTO dataCheckRuleSubDTO) throws AppException{
	  dataCheckRuleBO.delete(dataCheckRuleSubDTO);
   }

   /**
    * 新建子表的dto，会更新主表的查询缓存
    * @param dataCheckRuleSubDTO
    * @param scopesubruleset
    * @return
    * @throws AppException
    */
   public DataCheckRuleSubDTO create(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException{
       // The scope sub-rule set is handed on unchanged to the business object.
       return dataCheckRuleBO.create(dataCheckRuleSubDTO,scopesubruleset);
   }

   /**
    * 更新子表的dto，会更新主表的查询缓存
    * @param dataCheckRuleSubDTO
    * @param scopesubruleset
    * @return
    * @throws AppException
    */
   public DataCheckRuleSubDTO update(DataCheckRuleSubDTO dataCheckRuleSubDTO,Set scopesubruleset) throws AppException{
   	return dataCheckRuleBO.update(dataCheckRuleSubDTO,scopesubruleset);
   }

   /**
    * 根据ID查询子表的dto
    * @param datacheckrulesubid
    * @return
    * @throws AppException
    */
   public DataCheckRuleSubDTO find(int datacheckrulesubid) throws AppException{
     return dataCheckRuleBO.find(datacheckrulesubid);
   }

   /**
    * 根据Code查询子表的dto
    * @param code
    * @return
    * @throws AppException
    */
   public DataCheckRuleSubDTO findByCode(String code) throws AppException {
       return dataCheckRuleBO.findByCode(code);
     }
   /**
    * 对数据进行有效性校验
    * @param tablecode
    * @param data
    * @throws AppException
    */
	public void checkData(String tablecode, Object data) throws AppException {
		// Java picks the overload by static type, so a List held in an Object variable comes here,
		// not to the List overload.
		dataCheckRuleBO.checkData(tablecode, data);
	}
	/**
	 * 对数据进行有效性校验
	 * @param tablecode
	 * @param datas
	 * @throws AppException
	 */
	public void checkData(String tablecode, List datas) throws AppException {
		// Validates every element of the list against the rules of the given table.
		dataCheckRuleBO.checkData(tablecode, datas);
	}
	
	/**
	 * 获取所有的主表dto
	 * @return
	 * @throws AppException
	 */
	public List findAllMain() throws AppException {
		// Returns every main rule as loaded by the business object.
		return dataCheckRuleBO.findAllMain();
	}
	
	/**
	 * 获取所有的子表dto
	 * @return
	 * @throws AppException
	 */
	public List findAllSub() throws AppException {
		return dataCheckRuleBO.findAllSub();
	}
	
	public DataCheckRuleBO getDataCheckRuleBO() {
		return dataCheckRuleBO;
	}
}
