/*
 * Converts rows between an external Map form and InspectFlowCacheDTO beans, using mapping rows
 * that both convert and revert load first through findCompares. convert copies each external value
 * whose key matches a mapping's exfield onto the bean property named by faspfield. revert reads
 * faspfield properties back into a HashMap keyed by exfield. Output keeps input order, one element
 * per input element.
 */
package gov.calridor.fasp.ifmis.ltinspect.exchange.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.ExInspectCompareDTO;
import gov.calridor.fasp.ifmis.ltinspect.exchange.dto.InspectFlowCacheDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;

/**
 * <p>外联数据转换：按外联对照表 T_EXINSPECTCOMPARE（ExInspectCompareDTO）在外部数据与 FASP 数据之间转换<p>
 * 外部数据为 Map（键为外部字段 exfield），FASP 数据为 InspectFlowCacheDTO（属性为 faspfield）。
 * ACTIONMETHOD 为空时用全部对照，否则只用该动作的对照。
 */
public class InspectExserverBO extends CommonHibernateDAOSupport {

	/**
	 * 外部数据转FASP数据
	 */
	public List convert(List inspectData, String actionmethod) throws AppException {
		// Mappings are loaded once per call and reused for every row in itemid order, so if two
		// mappings set the same faspfield, the one with the higher itemid wins.
		List compares = findCompares(actionmethod);
		List result = new ArrayList();
		for (int i = 0; i < inspectData.size(); i++) {
			Map exData = (Map) inspectData.get(i);
			InspectFlowCacheDTO dto = new InspectFlowCacheDTO();
			for (int j = 0; j < compares.size(); j++) {
				ExInspectCompareDTO compare = (ExInspectCompareDTO) compares.get(j);
				// containsKey means a key that is present with a null value is still set, while an
				// absent key leaves that property of the new bean untouched.
				if (compare.getFaspfield() == null || !exData.containsKey(compare.getExfield()))
					continue;
				try {
					// BeanUtils.setProperty converts the value to the property type, e.g. the
					// string "12" for an int property.
					BeanUtils.setProperty(dto, compare.getFaspfield(), exData.get(compare.getExfield()));
				} catch (Exception e) {
					// One failing field aborts the whole batch.
					throw new AppException("0", new StringBuffer("外部字段").append(compare.getExfield()).append(
							"转换出错：").append(e.getMessage()).toString(), "", e);
				}
			}
			result.add(dto);
		}
		return result;
	}

	/**
	 * FASP数据转外部数据：只转需要回传（isreturn=1）的字段
	 */
	public List revert(List inspectData, String actionmethod) throws AppException {
		List compares = findCompares(actionmethod);
		List result = new ArrayList();
		for (int i = 0; i < inspectData.size(); i++) {
			Object dto = inspectData.get(i);
			HashMap exData = new HashMap();
			for (int j = 0; j < compares.size(); j++) {
				ExInspectCompareDTO compare = (ExInspectCompareDTO) compares.get(j);
				// Only mappings with isreturn exactly 1 and a faspfield appear as keys in the
				// returned maps.
				if (compare.getIsreturn() != 1 || compare.getFaspfield() == null)
					continue;
				try {
					// PropertyUtils.getProperty returns the raw value without type conversion.
					exData.put(compare.getExfield(), PropertyUtils.getProperty(dto, compare.getFaspfield()));
				} catch (Exception e) {
					throw new AppException("0", new StringBuffer("FASP字段").append(compare.getFaspfield()).append(
							"转换出错：").append(e.getMessage()).toString(), "", e);
				}
			}
			result.add(exData);
		}
		return result;
	}

	private List findCompares(String actionmethod) {
		if (actionmethod == null)
			return find("from ExInspectCompareDTO compare order by compare.itemid");
		return find("from ExInspectCompareDTO compare where compare.actionmethod=? order by compare.itemid",
				actionmethod);
	}
}
