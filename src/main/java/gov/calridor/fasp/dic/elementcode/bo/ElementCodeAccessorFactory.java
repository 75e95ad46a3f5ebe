/*
 * Chooses, per element code, which injected value-set accessor serves it: the cache accessor when
 * the element's mapping table has cachetag 1, otherwise the database accessor.
 */
package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

/**
 * <p>Description: 值集访问类工厂：对照表设为缓存（cachetag=1）的数据元从缓存取，其余直接查数据库</p>
 */
public class ElementCodeAccessorFactory {

	private ElementBO elementBO;

	private TableBO tableBO;

	/** 缓存访问 */
	private IElementCodeAccessor cacheAccessor;

	/** 数据库访问 */
	private IElementCodeAccessor dbAccessor;

	/**
	 * 取数据元的值集访问类
	 * @param elementCode 数据元代码
	 * @return 值集访问类
	 */
	public IElementCodeAccessor getAccessor(String elementCode) {
		TableDTO table = tableBO.findTableByCode(elementBO.findPhysicalTable(elementCode));
		// A missing table or any other cachetag falls to dbAccessor; the injected instance itself
		// is returned, null if never set.
		if (table != null && table.getCachetag() == 1) {
			return cacheAccessor;
		}
		return dbAccessor;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	public void setCacheAccessor(IElementCodeAccessor cacheAccessor) {
		this.cacheAccessor = cacheAccessor;
	}

	public void setDbAccessor(IElementCodeAccessor dbAccessor) {
		this.dbAccessor = dbAccessor;
	}
}
