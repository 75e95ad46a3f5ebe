/*
 * Adds display information from dictionary tables to a list of vouchers. appendVoucherExplainByDB
 * first turns the vouchers into maps, using a cglib BulkBean when only some getters are wanted. It
 * then builds one VoucherColumnMapper for each voucher-type column found in the first map. Each
 * mapper groups the vouchers by that column's value and adds a SELECT limited to those values, and
 * all the SELECTs run as a single UNION ALL query. Every result row, along with entries parsed
 * from JSON column configs, goes back to its mapper by column name, and the mapper writes _name,
 * _code, _isleaf and _super entries into each matching voucher map.
 */
package gov.calridor.fasp.ifmis.plusin;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeCacheBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeview.bpo.IElementCodeViewService;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.ifmis.common.JsonUtils;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.cglib.beans.BeanMap;
import net.sf.cglib.beans.BulkBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 待办任务增补凭证详情
 * 
 */
public class WaitTaskVoucherUtil extends VoucherUtil {

	private static Log logger = LogFactory.getLog(VoucherUtil.class);

	public  ElementCodeCacheBO getElementCodeCacheBO(){
		// The bean is looked up in the service factory on every call, not kept in a field.
		return (ElementCodeCacheBO)ServiceFactory.getBean("fasp.dic.elementcode.elementCodeCacheBO");
	}
	
	/**
	 * 将凭证List转化为凭证MapList
	 * 
	 * @param vouchers
	 *            凭证List
	 * @return 凭证MapList
	 */
	@SuppressWarnings("unchecked")
	private List convertVoucherToMap(List vouchers,List fields,List detailfields) {
		// If an exception occurs, the maps converted up to that point are returned and the error
		// is only logged.
		List result = new LinkedList();
		List fieldBak = new ArrayList();
		if (vouchers.size() == 0)
			return result;
		try {
			BulkBean bulkbean = null;
			// Only the first element decides whether the whole list is handled as maps or as
			// beans, so the list must not mix the two.
			Object o = vouchers.get(0);
			boolean isMap = o instanceof Map;
			if (fields != null) {
				if (!isMap)
					bulkbean = getBulkBean(o.getClass(), fields);
				// A lowercase copy of the requested names, used to give getter-derived names back
				// the spelling the caller asked for.
				for (int i = 0; i < fields.size(); i++)
					fieldBak.add(fields.get(i).toString().toLowerCase());
			}
			for (int i = 0; i < vouchers.size(); i++) {
				Object obj = vouchers.get(i);
				Map m = null;
				// With no field list, map elements pass through unchanged and beans are fully
				// copied by Object2HashMap.
				if (fields == null) {
					// 如果没有字段集,则整个对象转为Map
					if (isMap)
						m = (Map) obj;
					else
						m = Object2HashMap(obj);
					result.add(m);
				} else {
					// Map elements are added unchanged even when fields are given; the field list
					// only selects bean properties.
					if (isMap)
						m = (Map) obj;
					else {
						m = new HashMap();
						Object[] returnObjs = bulkbean.getPropertyValues(obj);
						for (int j = 0; j < returnObjs.length; j++) {
							Object r = returnObjs[j];
							String field = bulkbean.getGetters()[j];
							// Strips "get" from the getter name. For example, getBillId gives
							// BillId, which matches a requested "billid" regardless of case and is
							// stored as "billid"; a name that matches nothing just gets its first
							// letter lowercased.
							field = field.substring(3);
							int fb = fieldBak.indexOf(field.toLowerCase());
							if (fb != -1)
								field = fields.get(fb).toString();
							else
								field = new StringBuffer().append(field.substring(0, 1).toLowerCase()).append(field.substring(1)).toString();
							if (r != null){
								// Dates become yyyyMMdd strings, nested lists are converted
								// recursively, other values become strings, and null becomes an
								// empty string, so every selected key is present.
								if(r instanceof Date){
									SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");  
									Date d=(Date)r;
									m.put(field, df.format(d));
								}else if(r instanceof List){
									// The detail field list applies to the nested items, and null
									// is passed for their own details, so lists nested inside
									// those items are copied whole.
									List detetlsList=convertVoucherToMap((List)r,detailfields,null);
									m.put(field, detetlsList);
								}else {
									m.put(field, String.valueOf(r));
								}
							}else{
								m.put(field,"");
							}
						}
					}
					result.add(m);
				}
			}
		} catch (Exception ex) {
			logger.error("", ex);
		}
		return result;
	}
	
	/**
	 * Copies every bean property into a plain HashMap through a cglib BeanMap and then removes the
	 * "class" entry. Null input gives null, and a failure prints the stack trace and returns
	 * whatever was copied.
	 */
	@SuppressWarnings("unchecked")
	public static HashMap Object2HashMap(Object obj){
	 	 if(obj == null) return null;
	 	 HashMap hm = new HashMap();
	 	  BeanMap beanMap = null;
	 	 try{
	         beanMap = BeanMap.create(obj);
	         beanMap.setBean(obj);
	         hm.putAll(beanMap);
	     }catch (Exception e) {
	    	 e.printStackTrace();
	     }
	     if (hm != null) {
	          hm.remove("class");
	     }
	     return hm;
	 }
	
	/**
	 * 查询要素信息
	 * 
	 * @param elementCode
	 * @param flowNo
	 * @return
	 */
	public  CommonElementDTO findElementInfo(String elementCode, String flowNo)
			throws AppException {

		// getFaspSuperElement uses this cached lookup to walk up parent chains.
		return getElementCodeCacheBO().findElementInfo(elementCode, flowNo);
	}

	/**
	 * 新建BulkBean
	 * 
	 * @param clazz
	 * @param fields
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private BulkBean getBulkBean(Class clazz, List fields) {
		// Keeps only fields that have a public no-argument getter, keyed by field name with the
		// getter's return type as value; a field without one is logged at debug level and skipped.
		Map methods = new HashMap();
		for (int i = 0; i < fields.size(); i++) {
			String methodName = (String) fields.get(i);
			String getmethodName = new StringBuffer().append("get").append(methodName.substring(0, 1).toUpperCase()).append(methodName.substring(1)).toString();
			try {
				Method m = clazz.getMethod(getmethodName);
				if (m != null) {
					methods.put(methodName, m.getReturnType());
				}
			} catch (Exception e) {
				// DTO里没有该属性时忽略该字段
				logger.debug(new StringBuffer().append("DTO里没").append(methodName).append("有这个属性！").toString(), e);
			}
		}
		// The arrays are filled in HashMap key order, not in the order of fields, which is why
		// convertVoucherToMap reads the names back from getGetters.
		String[] setters = new String[methods.size()];
		String[] getters = new String[methods.size()];
		Class[] types = new Class[methods.size()];
		int i = 0;

		for (Iterator iterator = methods.keySet().iterator(); iterator
				.hasNext();) {
			String methodName = (String) iterator.next();
			// Setter names follow the same capitalisation rule as the getter names.
			setters[i] = new StringBuffer().append("set").append(methodName.substring(0, 1).toUpperCase()).append(methodName.substring(1)).toString();
			getters[i] = new StringBuffer().append("get").append(methodName.substring(0, 1).toUpperCase()).append(methodName.substring(1)).toString();
			types[i] = (Class) methods.get(methodName);
			i++;
		}
		return BulkBean.create(clazz, getters, setters, types);
	}

	/**
	 * 为凭证添加业务信息
	 * 
	 * @param voucherTypeCode
	 *            凭证类型
	 * @param vouchers
	 *            凭证集
	 * @param fields
	 * @param detailfields
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List appendVoucherExplain(String voucherTypeCode, List vouchers,List fields,List detailfields) {
		// Both entry points share the database-backed implementation.
		return appendVoucherExplainByDB(voucherTypeCode, vouchers,fields,detailfields);
	}

	/**
	 * 使用SQL的方法为凭证添加业务信息
	 * 
	 * @param voucherTypeCode
	 *            凭证类型
	 * @param vouchers
	 *            凭证集
	 * @param fields
	 * @param detailfields
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List appendVoucherExplainByDB(String voucherTypeCode,
			List vouchers,List fields,List detailfields) {

		long start = System.currentTimeMillis();

		// Null input returns null, and an empty list returns a new empty list before any
		// conversion or lookup.
		if (vouchers == null)
			return null;
		if (vouchers.size() == 0)
			return new ArrayList();
		
		// From this point the method works on, and returns, the converted maps, not the objects
		// passed in.
		vouchers=convertVoucherToMap(vouchers,fields,detailfields);
		if (logger.isDebugEnabled()){
			logger.debug(new StringBuffer().append("转Map用了 ").append(System.currentTimeMillis() - start).append("ms").toString());
		}
		try {
			// 获取凭证类型定义
			VoucherTypeDTO vouchertype = ServiceFactory.getVoucherTypeBPO().findVchTypeByVchCode(voucherTypeCode);
			TableDTO table = vouchertype.getTable();
			@SuppressWarnings("rawtypes")
			Set cols = table.getColumns();

			@SuppressWarnings("rawtypes")
			Map tempvch = (Map) vouchers.get(0);
			Map vchmappermap = new HashMap();
			List vchmappers = new ArrayList();
			List elements = new LinkedList();
			for (Iterator i = cols.iterator(); i.hasNext();) {
				ColumnDTO column = (ColumnDTO) i.next();
				if (!tempvch.containsKey(column.getColumncode().toLowerCase()))
					continue;
				try {
					// A column without both a source element and a non-blank source table uses its
					// UI configuration text instead; otherwise the mapper's query is built from
					// the element's dictionary table.
					if (column.getSourceelement() == null || column.getSourcetable() == null || column.getSourcetable().trim().length() <= 0) {
						String sourceelement = ServiceFactory.getUIConfigCacheDAO().getUIColumnSource(column.getTablecode(), column.getColumncode());
						if (sourceelement != null) {
							VoucherColumnMapper mapper = new VoucherColumnMapper(voucherTypeCode, column.getColumncode());
							mapper.setText(sourceelement);
							vchmappers.add(mapper);
							vchmappermap.put(mapper.getColumnCode(), mapper);
							// For a JSON config, the parsed entries go straight into elements.
							// Each is tagged with its column name and gets code, KEY and NAME
							// copied across letter cases, so it looks like a query row. For SQL
							// text, values stays empty and nothing is added here.
							Set key = mapper.values.keySet();
							for (Iterator iterator = key.iterator(); iterator.hasNext();) {
								Map m = (Map) mapper.values.get(iterator.next());
								m.put("COLUMNNAME", mapper.getColumnCode());
								if(null==m.get("code"))
									m.put("code", m.get("CODE"));
								if(null==m.get("KEY"))
									m.put("KEY", m.get("key"));
								if(null==m.get("NAME"))
									m.put("NAME", m.get("name"));
								elements.add(m);
							}
						}
					} else {
						VoucherColumnMapper mapper = new VoucherColumnMapper(voucherTypeCode, column.getColumncode());
						mapper.setColumnDTO(column);
						vchmappers.add(mapper);
						vchmappermap.put(mapper.getColumnCode(), mapper);
					}
				} catch (Exception e) {
					// A failure on one column is logged and only that column is skipped.
					logger.warn(e.getMessage(), e);
				}
			}
			if (logger.isDebugEnabled())
				logger.debug(new StringBuffer().append("分析数据项结构耗时  ").append(System.currentTimeMillis() - start).append("ms").toString());
			Map vch = null;
			// Every voucher is offered to every mapper, and each mapper groups vouchers by its own
			// column's value.
			for (Iterator i = vouchers.iterator(); i.hasNext();) {
				vch = (Map) i.next();
				for (Iterator j = vchmappers.iterator(); j.hasNext();)
					((VoucherColumnMapper) j.next()).addVoucher(vch);
			}
			if (logger.isDebugEnabled())
				logger.debug(new StringBuffer().append("分析凭证列表数据耗时  ").append(System.currentTimeMillis() - start).append("ms").toString());
			StringBuffer elementsql = new StringBuffer(1024);
			List elementargs = new ArrayList();
			// Each mapper appends its SELECT and its arguments in the same step, so placeholders
			// and arguments stay in order.
			int m = vchmappers.size();
			for (int j = 0; j < m; j++) {
				VoucherColumnMapper vchmapper = (VoucherColumnMapper) vchmappers.get(j);
				vchmapper.appendSQL(elementsql);
				elementargs.addAll(vchmapper.sqlArgs);
			}
			// If no mapper contributed SQL, no query runs and only the JSON-configured entries are
			// applied.
			if (elementsql.length() != 0) {
				elements.addAll(ServiceFactory.getUIConfigCacheDAO().getJdbcTemplate().queryForList(elementsql.toString(), elementargs.toArray()));
				if (logger.isDebugEnabled())
					logger.debug(new StringBuffer().append("查询用耗时 ").append(System.currentTimeMillis() - start).append("ms").append(elementsql.toString()).toString());
			}
			Map elem = null;
			for (Iterator i = elements.iterator(); i.hasNext();) {
				elem = (Map) i.next();
				// The generated SELECT puts the lowercase column code into the columnname column,
				// which is the key each mapper is stored under.
				VoucherColumnMapper mapper = (VoucherColumnMapper) vchmappermap.get(elem.get("COLUMNNAME"));
				if (mapper != null)
					mapper.expandVoucher(elem);
			}
			if (logger.isDebugEnabled())
				logger.debug(new StringBuffer().append("转").append(vouchers.size()).append("条 用了 ").append(System.currentTimeMillis() - start).append("ms").toString());
		} catch (AppException e) {
			// Errors are only logged, so the caller still gets the vouchers, possibly only partly
			// filled in.
			logger.error(e.getMessageNoCode(), e);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("补充单据信息时出错！", e);
		}
		return vouchers;
	}

	/**
	 * 凭证列到数据项的映射关系
	 * 
	 * 
	 */
	class VoucherColumnMapper {

		/**
		 * 默认构造函数
		 */
		public VoucherColumnMapper() {
			// Each mapper fetches its own service references; the two-argument constructor runs
			// this through this().
			dicservice = (IDictionary) ServiceFactory.getBean("fasp.dic.dictionaryService");
			elementViewservice = (IElementCodeViewService) ServiceFactory.getBean("fasp.dic.elementcodeview.elementCodeViewBPO");
		}

		public VoucherColumnMapper(String vouchertypecode, String code) {
			this();
			// Stored in lowercase because voucher maps are read by lowercase column code.
			columncode = code.toLowerCase();
			this.vouchertypecode = vouchertypecode;
			// 9001凭证的状态为0 也需要得到相应的凭证信息
			if ("9001".equals(vouchertypecode) && "STATUS".equalsIgnoreCase(code)) {
				// For voucher type 9001, the STATUS column also looks up the value 0, which
				// addVoucher would otherwise skip.
				zeroExplain = true;
			}
		}

		/**
		 * 设置业务配置
		 * 
		 * @param txt
		 *            业务配置
		 * @throws AppException
		 */
		@SuppressWarnings("unchecked")
		public void setText(String txt) throws AppException {
			// 判断是否为通用下拉框要素[{ key: key, code: code, name: name },{ key: key, code: code,name: name }]
			if (txt == null || !txt.startsWith("[{") || !txt.endsWith("}]")) {
				// Text that is not JSON is treated as a SQL subquery that returns key, code and
				// name. It is wrapped so its columns match those built by setColumnDTO, with
				// isleaf fixed at 1.
				col_key = "key";
				sql.append("select '").append(columncode).append("' columnname, TO_CHAR(key) key, TO_CHAR(code) code, name ,1 isleaf from (").append(txt).append(") ");
			} else {
				// 通用要素下拉框
				try {
					// JSON entries are stored in values by their key, with an id copy added;
					// appendVoucherExplainByDB applies these without querying.
					List al = JsonUtils.JsonToMap(txt);
					for (Iterator iterator = al.iterator(); iterator.hasNext();) {
						Map map = (Map) iterator.next();
						map.put("id", map.get("key"));
						values.put(map.get("key"), map);
					}
				} catch (Exception e) {
					// Parse errors are rethrown as AppException, so the caller logs them and drops
					// this column.
					throw new AppException("000000", e, "");
				}
			}
		}

		/**
		 * 设置要素明细或要素明细关联的要素
		 * 
		 * @param column
		 *            列定义
		 * @throws AppException
		 */
		public void setColumnDTO(ColumnDTO column) throws AppException {
			// A non-null elementcode also makes expandVoucher look up parent elements.
			elementcode = column.getSourceelement();
			String tablecode = getTablecodeByElement(elementcode);
			TableDTO tabledto = dicservice.findTableByCode(tablecode);
			// col_key later limits the WHERE clause built in appendSQL to the grouped voucher
			// values.
			col_key = tabledto.getKeycolumn().toLowerCase();
			String col_code = tabledto.getCodecolumn().toLowerCase();
			String col_name = tabledto.getNamecolumn().toLowerCase();
			String col_isleaf = tabledto.getIsleafcolumn();
			sql.append("select '").append(columncode).append("' columnname");
			sql.append(", to_char(").append(col_key).append(") key");
			sql.append(", to_char(").append(col_code).append(") code");
			sql.append(", ").append(col_name).append(" name, ");
			// With no isleaf column configured, every row reports 1.
			if (col_isleaf == null) {
				sql.append(" 1 isleaf ");
			} else {
				sql.append(col_isleaf).append(" isleaf ");
			}
			sql.append(" from ").append(tablecode);
		}

		/**
		 * 根据要素获取物理表
		 * 
		 * @param code
		 *            要素Code
		 * @return 物理表名
		 * @throws AppException
		 */
		private String getTablecodeByElement(String code) throws AppException {
			// An element missing from the dictionary throws, which drops the column in the caller.
			ElementDTO elementdto = dicservice.findElementByCode(code);
			if (elementdto == null)
				throw new AppException("000000", new StringBuffer().append("没有配置").append(code).toString(), new StringBuffer().append("没有配置").append(code).toString());
			String tablecode = elementdto.getTablecode();

			// An element whose table code equals its own code is treated as a view, and the lookup
			// repeats on the view's source element.
			if (code.equals(tablecode)) {
				ElementCodeViewDTO viewdto = elementViewservice.findElementCodeViewByViewCode(code);
				code = viewdto.getSourceelement();
				return getTablecodeByElement(code);
			}
			if (tablecode == null) {
				throw new AppException("000000", new StringBuffer().append("数据项").append(code).append("没有配置物理表").toString(), "数据项没有配置物理表");
			} else {
				return tablecode;
			}
		}

		/**
		 * 为对应的凭证列增加一个凭证
		 * 
		 * @param vch
		 */
		@SuppressWarnings("unchecked")
		public void addVoucher(Map vch) {
			// Null, empty and, unless zeroExplain is set, "0" values are skipped. Other values are
			// grouped by their string form, so vouchers with the same value share one list.
			Object v = vch.get(columncode);
			if (v == null)
				return;
			if ("".equals(v))
				return;
			String sv = v.toString();
			if ("0".equals(sv) && !zeroExplain)
				return;

			List vchs = (List) vouchers.get(sv);
			if (vchs == null) {
				vchs = new ArrayList();
				vouchers.put(sv, vchs);
			}
			vchs.add(vch);
		}

		/**
		 * 将本凭证列对应的SQL,写入到各数据项的获取SQL里
		 * 
		 * @param valuesql
		 * 
		 */
		public void appendSQL(StringBuffer valuesql) {
			// Arguments are cleared on each call so they match only the SQL added now. A mapper
			// with no SQL, such as a JSON config, or with no vouchers adds nothing.
			sqlArgs.clear();
			if (sql.length() == 0)
				return;
			if (vouchers.size() == 0)
				return;
			if (valuesql.length() > 0)
				valuesql.append(" union all ");
			// The leading -1 lets each real key be appended as ",?"; for example, keys 5 and 7
			// give "in (-1,?,?)" with arguments [5, 7].
			valuesql.append(sql).append(" where ").append(col_key).append(" in (-1");// in的时候
			// sql里加上一个-1，第一个值本来不需要加逗号的
			for (@SuppressWarnings("rawtypes")
			Iterator i = vouchers.keySet().iterator(); i.hasNext();) {
				Object o = i.next();// key
				// Blank keys add no placeholder, keeping the argument count equal to the number of
				// placeholders.
				if (null != o && o.toString().trim().length() != 0) { // key不能为空
					valuesql.append(",?");
					sqlArgs.add(o);
				}
			}
			valuesql.append(")");
		}

		public Object getColumnCode() {
			return columncode;
		}

		/**
		 * 补充单据信息
		 * 
		 * @param elem
		 * @throws AppException
		 */
		@SuppressWarnings("unchecked")
		public void expandVoucher(Map elem) throws AppException {
			// Rows whose KEY has no voucher group in this mapper are ignored.
			List l = (List) vouchers.get(elem.get("KEY"));
			if (l == null)
				return;
			if (l.size() == 0)
				return;
			// The parent chain is worked out once per row and shared by all its vouchers; only
			// element-based mappers have an elementcode, so the others write null.
			String column_super = null;
			if (elementcode != null) {
				column_super = getFaspSuperElement((String) elem.get("KEY"));
			}
			for (@SuppressWarnings("rawtypes")
			Iterator i = l.iterator(); i.hasNext();) {
				Map vch = (Map) i.next();
				// For a column "c", each voucher gets c_name, c_code, c_isleaf and c_super.
				vch.put(new StringBuffer().append(columncode).append("_name")
						.toString(), elem.get("NAME"));
				vch.put(new StringBuffer().append(columncode).append("_code")
						.toString(), elem.get("code"));
				vch.put(new StringBuffer().append(columncode).append("_isleaf")
						.toString(), elem.get("ISLEAF"));
				vch.put(new StringBuffer().append(columncode).append("_super")
						.toString(), column_super);
			}
		}

		/**
		 * 获取各级上层要素的编码和名称
		 * 
		 * @param key
		 *            要素key
		 * @return 形如{code:name,...}的字符串，没有上层要素时返回null
		 * @throws AppException
		 */
		@SuppressWarnings( { "unused", "unchecked" })
		private String getFaspSuperElement(String key) throws AppException {
			// Holds only the starting element, so the walk stops if the chain leads back to it.
			Set super_element = new HashSet();// 存已取到的obj
			CommonElementDTO commonElementDTO = findElementInfo(
					elementcode, key);
			if (commonElementDTO == null) {
				return null;
			}
			super_element.add(commonElementDTO);
			// An element with no parent gives null rather than "{}".
			if (commonElementDTO.getSuperid() == null) {
				return null;
			} else {
				StringBuffer superbuf = new StringBuffer(200);
				superbuf.append("{");
				// Walks up through parents until it reaches a null element or a null or zero
				// superid, appending each parent as code:name. For example, parents 0101 and then
				// 01 give "{0101:n1,01:n2}".
				while (commonElementDTO != null
						&& commonElementDTO.getSuperid() != null
						&& !"0".equals(new StringBuffer().append(
								commonElementDTO.getSuperid().intValue()).append(
								"").toString())) {
					commonElementDTO = findElementInfo(
							elementcode, commonElementDTO.getSuperid()
									.toString());
					if (super_element.contains(commonElementDTO)) {
						break;
					}
					if (commonElementDTO != null) {
						if (superbuf.length() > 1)
							superbuf.append(",");
						superbuf.append(commonElementDTO.getCode()).append(":")
								.append(commonElementDTO.getName());
					}
				}
				superbuf.append("}");
				return superbuf.toString();
			}

		}

		/**
		 * 获取Ifmis上层要素
		 * 
		 * @param key
		 *            key
		 * 
		 * @return 上层要素
		 */
		@SuppressWarnings("unused")
		private String getIfmisUiSuperElement(String key) throws AppException {
			return null;
		}

		private String col_key = null;

		/**
		 * The SELECT for this column, built by setText or setColumnDTO; it stays empty for JSON
		 * configs.
		 */
		private StringBuffer sql = new StringBuffer(1024);
		private List sqlArgs = new ArrayList();
		/**
		 * Maps each column value string to the list of voucher maps that hold it.
		 */
		Map vouchers = new HashMap();
		/**
		 * JSON-config entries, keyed by their key value.
		 */
		Map values = new HashMap();

		private String columncode = null;
		private String elementcode = null;
		private String vouchertypecode = null;
		boolean zeroExplain = false; // 是否需要补充为0的凭证对象

		private IDictionary dicservice = null;
		private IElementCodeViewService elementViewservice = null;

	}
	
	
}
