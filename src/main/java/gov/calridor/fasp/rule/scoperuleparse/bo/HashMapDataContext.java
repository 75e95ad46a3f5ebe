/*
 * Wraps one business record, either a Map or a bean, together with a business table code, so rule
 * code can read and write the record's fields by metadata element code instead of column name.
 * Each access first turns the element code into a column through getRealColumn. That method asks
 * the "rule.metaData" bean and keeps the answer in a map shared through the framework cache. The
 * column is then lower-cased and used as a map key or a simple bean property. setOriginObject (or
 * the two-argument constructor) and setTablecode must have run before any property access. The
 * remaining fields are carrier state passed along with the record.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleCfgDAO;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.framework.cache.ProxyMap;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DBUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 元数构采用反射实现的takedata类
 * 
 * 
 */
public class HashMapDataContext {
	/**
	 * Cache key under which the shared element-to-column map is stored, so every instance uses one
	 * lookup table.
	 */
	private static final String CACHE_RU_TABLE_ELEMENT = "CACHE_RU_TABLE_ELEMENT";

	Object voucher = null; // 动态bean

	private static final int TYPE_DTO = 1;

	private static final int TYPE_MAP = 2;

	/**
	 * Holds TYPE_MAP or TYPE_DTO as chosen by setVoucher; it stays 0 when a constructor that sets
	 * no voucher is used, which sends property access down the bean path.
	 */
	private int objectType;

	private Map context = new HashMap();

	private java.lang.Class originType = null;

	/**
	 * Same object as voucher when the voucher is a Map; reads and writes use it only while
	 * objectType is TYPE_MAP.
	 */
	private java.util.Map commonVoucher = null;

	private boolean booleanValue = false; // 用于set和put操作

	private String fieldName; // 用于put操作

	private String tablecode; // 业务表名

	private int scoperuleid;

	/**
	 * 构造函数
	 * 
	 * @param voucher
	 *            动态bean
	 * @param tablecode
	 *            业务表名
	 */
	public HashMapDataContext(Object voucher, String tablecode) {
		setVoucher(voucher);
		this.tablecode = tablecode;
	}

	/**
	 * Ignores its argument, leaving voucher and tablecode null until setOriginObject and
	 * setTablecode are called.
	 */
	public HashMapDataContext(IScopeRuleCfgDAO dao) {
	}

	public HashMapDataContext(IScopeRuleCfgDAO dao, IDictionary dicservice) {
	}

	/**
	 * 得到业务数据对象(Voucher)
	 * 
	 * @return 业务数据对象(Voucher)
	 */
	public Object getVoucher() {
		return voucher;
	}

	/**
	 * 设置业务数据对象(Voucher)
	 * 
	 * @param voucher
	 *            业务数据对象(Voucher)
	 */
	private void setVoucher(Object voucher) {
		this.voucher = voucher;
		// The branch chosen here holds until the next voucher is set; a bean set after a Map
		// leaves commonVoucher holding the old map, and objectType keeps that map from being used.
		if (voucher instanceof java.util.Map) { // 内置传递的是Map
			objectType = TYPE_MAP;
			commonVoucher = (java.util.Map) voucher;
		} else
			// 传递的是一个DTO
			objectType = TYPE_DTO;
	}

	public String getTablecode() {
		return tablecode;
	}

	/**
	 * 设置业务表名
	 * @param tablecode
	 */
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	/**
	 * 根据元数据模型中的tablecode和elementcode获取业务表名和对应的字段名
	 * @param elementcode 元数据项编号
	 * @return 字段名(列名)columncode
	 * @throws AppException
	 */
	public String getRealColumn(String elementcode, String tableCode) throws AppException {
		// The cache key is the table code joined directly to the upper-cased element code, e.g.
		// "T_BILL" and "amt" give "T_BILLAMT", and a hit skips the metadata query. The result may
		// be null when no column maps the element, and callers check for that.
		MetaDataFactoryForDIC metaData = (MetaDataFactoryForDIC)DBUtil.getBeanByName("rule.metaData");
		String strValue = "";

		Map hmMemory = getHmMemory();
		if (hmMemory.containsKey(tableCode + elementcode.toUpperCase())) {
			strValue = (String) hmMemory.get(tableCode + elementcode.toUpperCase());
		} else {
			strValue = metaData.findColumnBySourceElement(tableCode, elementcode.toUpperCase());
			// Stores the looked-up value so later calls with the same pair, from any instance,
			// reuse it.
			hmMemory.put(tableCode + elementcode.toUpperCase(), strValue);
		}

		return strValue;
	}

	/**
	 * Double-checked creation: the unlocked read serves the common case, and the second read under
	 * the class lock keeps two threads that both saw null from each creating and publishing its
	 * own map.
	 */
	private Map getHmMemory() {
		Map hmMemory = (Map) CommonHibernateDAOSupport.getCache().get(CACHE_RU_TABLE_ELEMENT);
		if (null == hmMemory) {
			synchronized (HashMapDataContext.class) {
				hmMemory = (Map) CommonHibernateDAOSupport.getCache().get(CACHE_RU_TABLE_ELEMENT);
				if (null == hmMemory) {
					hmMemory = ProxyMap.instance();
					CommonHibernateDAOSupport.getCache().put(CACHE_RU_TABLE_ELEMENT, hmMemory);
				}
			}
		}
		return hmMemory;
	}

	/**
	 * 获取dto的属性值，属性对应元数据项
	 * @param elementcode 元数据项编号
	 * @return dto的属性值
	 * @throws AppException
	 */
	public Object getDynaProperty(String elementcode) throws AppException {
		// 根据元数判断tablecode是否有误
		String columncode = getRealColumn(elementcode.toUpperCase(), tablecode);

		// A missing mapping is reported with both codes rather than going on to a lookup by null.
		if (null == columncode) {
			String errMsg = "没有找到表字段，tablecode=" + tablecode + ", elementcode=" + elementcode;
			throw new AppException("0", errMsg);
		}
		// dto字段统一为小写
		// 根据表字段名称取业务数据对象(Voucher)属性值
		columncode = columncode.toLowerCase();
		// The column is lower-cased first because map keys and bean properties are expected in
		// lower case; e.g. column "AMT" is read as "amt".
		if (objectType == TYPE_MAP)
			return commonVoucher.get(columncode);
		else {
			Object value = null;
			try {
				value = BeanUtil.getSimpleProperty(voucher, columncode);
			} catch (Exception e) {
				e.printStackTrace();
				// Any reflection failure is rethrown as AppException carrying the cause.
				throw new AppException("0", e ,"");
			}
			return value;
		}
	}

	/**
	 * 给对象字段设置值
	 * @param elementcode 元数据项编号
	 * @param businessValue 设置的属性值
	 * @throws AppException
	 */
	public void setDynaProperty(String elementcode, int businessValue) throws AppException {
		// 根据元数判断tablecode是否有误
		String columncode = getRealColumn(elementcode.toUpperCase(), tablecode);
		if (null == columncode) {
			String errMsg = "没有找到表字段，tablecode=" + tablecode + ", elementcode=" + elementcode;
			throw new AppException("0", errMsg);
		}
		// dto字段统一为小写
		columncode = columncode.toLowerCase();
		// 根据表字段名称取业务数据对象(Voucher)属性值
		if (objectType == TYPE_MAP) {
			// The int is boxed into an Integer, so map readers see Integer values, and the bean
			// setter receives the same.
			commonVoucher.put(columncode, new Integer(businessValue));
			return;
		} else {
			try {
				BeanUtil.setSimpleProperty(voucher, columncode, new Integer(businessValue));
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0", e ,"");
			}
			return;
		}
	}

	public Map getCommonVoucher() {
		return commonVoucher;
	}

	/**
	 * @return set和put操作的结果
	 */
	public boolean isBooleanValue() {
		return booleanValue;
	}

	/**
	 * @param booleanValue
	 *            set和put操作的结果
	 */
	public void setBooleanValue(boolean booleanValue) {
		this.booleanValue = booleanValue;
	}

	/**
	 * @return 动态属性名
	 */
	public String getFieldName() {
		return fieldName;
	}

	/**
	 * @param fieldName
	 *            动态属性名
	 */
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	/**
	 * 根据元数据项编号和表名，找一动态属性名
	 * @param elementcode 元数据项编号
	 * @throws AppException
	 */
	public void setDynaFieldName(String elementcode) throws AppException {
		// 根据元数判断tablecode是否有误
		String columncode = getRealColumn(elementcode.toUpperCase(), tablecode);
		// dto字段统一为小写
		this.fieldName = columncode.toLowerCase();
	}

	/**
	 * 为参与检查的业务数据对象赋值
	 * 
	 * @param voucher
	 *            业务数据对象
	 */
	public void setOriginObject(Object voucher) {
		// voucher must not be null, since its class is taken below; booleanValue is reset so a
		// result from an earlier record doesn't carry over.
		setVoucher(voucher);
		booleanValue = false;
		originType = voucher.getClass();
	}

	/**
	 * 取子程序传回的结果
	 */
	public Object getOriginObject() throws AppException {
		Object result = null;
		// Returns the same object that was set, so values written by setDynaProperty are visible
		// in it, whether it is a Map or a bean.
		return getVoucher();
	}

	public int getScoperuleid() {
		return scoperuleid;
	}

	public void setScoperuleid(int scoperuleid) {
		this.scoperuleid = scoperuleid;
	}

	public Map getContext() {
		return context;
	}

	public void setContext(Map context) {
		this.context = context;
	}



}
