package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleSortDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <P>
 * 范围规则排序信息BO实现，该类提供范围规则排序信息的添加、删除、修改、查询方法的具体实现。
 * <P>
 */

public class ScopeRuleSortBO {
	/**
	 * 规则排序信息DAO对象。
	 */
	private IScopeRuleSortDAO scopeRuleSortDAO;

	/**
	 * 设置规则排序信息DAO对象。
	 */
	public void setScopeRuleSortDAO(IScopeRuleSortDAO scopeRuleSortDAO) {
		this.scopeRuleSortDAO = scopeRuleSortDAO;
	}

	/**
	 * 创建规则排序信息
	 * 
	 * @param rusort
	 *            规则排序信息
	 */
	public int createScopeRuleSort(RuSortDTO rusort) {
		RuSortDTO dto = scopeRuleSortDAO.createScopeRuleSort(rusort);
		// Returns the id from the DTO the DAO hands back rather than from the argument, so the
		// caller gets whatever id the save produced.
		return dto.getRusortid();
	}

	/**
	 * 删除规则排序信息
	 * 
	 * @param rusortid
	 *            规则排序信息主键
	 */
	public void deleteScopeRuleSort(int rusortid) {
		// Loads the record first and deletes that object; if no record has this id, the DAO
		// receives the lookup's result as is.
		scopeRuleSortDAO.deleteScopeRuleSort(findOneScopeRuleSort(rusortid));
	}

	/**
	 * 修改规则排序信息
	 * 
	 * @param rusort
	 *            规则排序信息
	 */
	public void updateScopeRuleSort(RuSortDTO rusort) {
		scopeRuleSortDAO.updateScopeRuleSort(rusort);
	}

	/**
	 * 检索规则排序信息
	 * 
	 * @param rusortid
	 *            规则排序信息主键
	 */
	public RuSortDTO findOneScopeRuleSort(int rusortid) {
		return scopeRuleSortDAO.findOneScopeRuleSort(rusortid);
	}

	/**
	 * 查询规则排序信息
	 */
	public List findAllScopeRuleSort() {
		return scopeRuleSortDAO.findAllScopeRuleSort();
	}

	/**
	 * 查询所有的规则按所属排序信息
	 */
	public List findAllScopeRuleBySort() {
		return scopeRuleSortDAO.findAllScopeRuleBySort();
	}

	/**
	 * 查询某分组下的所有规则
	 * 
	 * @param rusortid
	 *            规则排序信息主键
	 */
	public List findScopeRuleBySort(Integer rusortid) {
		return scopeRuleSortDAO.findScopeRuleBySort(rusortid);
	}

	/**
	 * 查询制定类型下已分类的规则
	 * 
	 * @param ruletypeid
	 *            规则类型主键
	 */
	public List findAllScopeRuleByRuleType(Integer ruletypeid) throws AppException {
		return scopeRuleSortDAO.findAllScopeRuleByRuleType(ruletypeid);
	}

	/**
	 * 导入规则排序对象集合
	 * 
	 * @param ruSortList
	 * @param objectMap
	 * @throws AppException
	 */
	public void importRuSortList(List ruSortList, Map objectMap) throws AppException {
		// Sorts the caller's list in place, which requires RuSortDTO to be Comparable; the records
		// are then processed in compareTo order.
		Collections.sort(ruSortList);
		// objectMap must already hold a map under the RuSortDTO class name, or the put at the end
		// of the loop fails with a NullPointerException.
		Map ruSortMap = (Map) objectMap.get(RuSortDTO.class.getName());
		for (Iterator it = ruSortList.iterator(); it.hasNext();) {
			RuSortDTO ruSortDTO = (RuSortDTO) it.next();
			RuSortDTO newRuSortDTO = findOneScopeRuleSort(ruSortDTO.getRusortid());
			// The key is taken from the imported id before any create, so the map is keyed by
			// incoming ids even if the DAO stores a record under another id.
			String key = String.valueOf(ruSortDTO.getRusortid());
			if (null == newRuSortDTO) {
				newRuSortDTO = scopeRuleSortDAO.createScopeRuleSort(ruSortDTO);// 创建
			} else {
				try {
					// copyProperties(dest, orig) overwrites the stored record's properties with
					// the imported ones, and the merged record is then saved.
					BeanUtils.copyProperties(newRuSortDTO, ruSortDTO);
					updateScopeRuleSort(newRuSortDTO);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					// Both reflection failures are reported to the caller as the same AppException
					// with code "0".
					throw new AppException("0", "导入文件结构错误！");
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new AppException("0", "导入文件结构错误！");
				}
			}
			// Afterwards the map holds the saved DTO for each imported id; when an id occurs twice
			// in the list, the later record replaces the earlier one.
			ruSortMap.put(key, newRuSortDTO);
		}
	}

}
