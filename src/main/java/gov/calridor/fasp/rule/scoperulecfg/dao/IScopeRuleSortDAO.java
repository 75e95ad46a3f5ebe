package gov.calridor.fasp.rule.scoperulecfg.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.util.List;

  /***
	 * 规则分类数据访问接口
	 */
	 public interface IScopeRuleSortDAO{
	 	
	 /***
	  * 创建规则分类
	  * @return RuSortDTO 创建的规则分类
	  */
	 public RuSortDTO createScopeRuleSort(RuSortDTO rusort);
	 
	 
	 /***
	  * 删除规则分类
	  */
	 public void deleteScopeRuleSort(RuSortDTO rusort);
	 	
	 /***
	  * 修改规则分类
	  * @return RuSortDTO 修改后的规则分类
	  */
	 public RuSortDTO updateScopeRuleSort(RuSortDTO rusort);
	 	
	 /***
	  * 查询单个规则分类
	  * @return RuSortDTO 返回的结果
	  */
	 public RuSortDTO findOneScopeRuleSort(int rusortid);
	   
	 /***
	  * 查询所有规则分类
	  * @return List 返回的结果集
	  */
	 public List findAllScopeRuleSort(); 
	 
	/***
	  * 多个规则集合中的所有范围规则
	  * @return List 返回的结果集
	  */
	 public List findAllScopeRuleBySort();

	 /***
	  * 获取ScopeMain对象
	  * @return List 返回的结果集
	  */
	 public List findScopeRuleBySort(Integer rusortid);
	 
	 /***
	  * 获取范围规则
	  * @return List 返回的结果集
	  */
	 public List findAllScopeRuleByRuleType(Integer ruletypeid)throws AppException;
	 
}
