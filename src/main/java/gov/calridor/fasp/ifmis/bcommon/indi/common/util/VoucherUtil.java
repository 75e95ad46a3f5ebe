/*
 * Enriches a list of vouchers with display names and codes from lookup tables, and separately
 * folds code/name pairs in record maps into single values. appendVoucherExplainByDB first turns
 * the vouchers into maps (through cglib BulkBean or BeanMap when they are beans). It then builds
 * one VoucherColumnMapper per voucher-type column that has a lookup source, groups the vouchers by
 * each column's value and joins the mappers' SQL into one parameterized query. Each returned row
 * is routed back to its mapper, which writes "<column>name" and "<column>code" into every matching
 * voucher; a second query adds program kind name and code for vouchers grouped under "program". A
 * mapper must be configured with setColumnDTO or setText before addVoucher and appendSQL are used.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.common.util;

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
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.sf.cglib.beans.BeanMap;
import net.sf.cglib.beans.BulkBean;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VoucherUtil {

	private static Log logger = LogFactory.getLog(VoucherUtil.class);
	
	/**
	 * Filled on the first getProgramKind call and then shared by every instance for the life of
	 * the class.
	 */
	private static String programkind = null;
	/**
	 * The source element of T_PUBPROGRAM.PROGRAMKIND becomes the bind value for b.elementcode in
	 * the program type query.
	 */
	private String getProgramKind() throws AppException{
		if(programkind == null){
			ColumnDTO columnDTO = ServiceFactory.getDicService().findColumnByColumnCode("T_PUBPROGRAM", "PROGRAMKIND");
			programkind = columnDTO.getSourceelement();			
		}
		return programkind;
	}
	
	public IVoucherTypeBPO getVoucherTypeBPO(){
		return ServiceFactory.getVoucherTypeBPO();
	}
	
	/**
	 * Replaces each map in place with a new one where keys ending in "code" or "name" collapse
	 * onto their prefix, the code always before the name whatever the iteration order:
	 * {agencycode:"001", agencyname:"Finance"} gives {agency:"001-Finance"}. Null values are
	 * dropped and keys must be Strings.
	 */
	public static List mergeCodeName(List datas){
		for(int i=0;i<datas.size();i++){
			Map m = (Map)datas.get(i);
			Map hm = new HashMap();
			Set keysSet = m.keySet();
			Iterator it = keysSet.iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				Object value = m.get(key);
				if(value==null){
					continue;
				}
				// Checked before the suffix test so that "billcode" is not collapsed to "bill".
				if(key.equalsIgnoreCase("billcode")){
					hm.put(key,value);
					continue;
				}
				// The suffix test is case-sensitive, so a key such as "AGENCYCODE" is copied
				// unchanged.
				if(key.endsWith("code")){
					String newkey = key.substring(0, key.length()-4);
					if(hm.containsKey(newkey)){
						hm.put(newkey, new StringBuffer().append(String.valueOf(value)).append("-").append(hm.get(newkey)).toString());						
					}else{
						hm.put(newkey, String.valueOf(value));
					}
					continue;
				}
				if(key.endsWith("name")){
					String newkey = key.substring(0, key.length()-4);
					if(hm.containsKey(newkey)){
						hm.put(newkey, new StringBuffer().append(hm.get(newkey)).append("-").append(String.valueOf(value)).toString());						
					}else{
						hm.put(newkey, String.valueOf(value));
					}
					continue;
				}
				hm.put(key,value);
			}
			datas.set(i, hm);
		}	
		return datas;
	}
	
	

	/**
	 * 给凭证VO 里面设置基础数据（通过几次数据库查询获取）
	 * 
	 * @param vchtypeid
	 * @param vouchers
	 * @param fields
	 * @param detailfields
	 */
	@SuppressWarnings({ "unused", "unchecked" })
	public List appendVoucherExplainByDB(int vchtypeid, List vouchers, List fields ,List detailfields)
			throws AppException{
		// Null or empty input is returned as given.
		if (vouchers == null || vouchers.size() == 0) {
			return vouchers;
		}
		long start = System.currentTimeMillis();
		// From here on the list holds maps, and it is a new list rather than the caller's.
		vouchers = convertVoucherToMap(vouchers,fields,detailfields);
		if(logger.isDebugEnabled()){
			logger.debug(new StringBuffer().append("转Map用了 ").append(System.currentTimeMillis()-start).append("ms").toString());
		}
		try {
			VoucherTypeDTO vouchertype = getVoucherTypeBPO().findVchTypeByID(new StringBuffer().append("").append(vchtypeid).toString());			
			String voucherTypeCode = vouchertype.getVchcode();
			TableDTO table = vouchertype.getTable();				
			Set cols = table.getColumns();
			// 遍历到所有需要显示基础数据的字段(不限于列表配置的字段)
			Map tempvch = (Map) vouchers.get(0);
			Map vchmappermap = new HashMap();
			List vchmappers = new ArrayList(); 
			for (Iterator i=cols.iterator();i.hasNext();) {
				ColumnDTO column = (ColumnDTO)i.next();
				if(!tempvch.containsKey(column.getColumncode().toLowerCase())){
					continue;
				}
				try{
					// A column with a source element and a non-blank source table is looked up
					// through the dictionary. Otherwise the UI config may supply a source text,
					// which setText treats as a JSON list or as a subquery.
					if(column.getSourceelement()!=null&&column.getSourcetable()!=null&&column.getSourcetable().trim().length()>0){
						VoucherColumnMapper mapper = new VoucherColumnMapper(voucherTypeCode,column.getColumncode());
						mapper.setColumnDTO(column);					
						vchmappers.add(mapper);
						vchmappermap.put(mapper.getColumnCode(),mapper);
					}else{
						String sourceelement = ServiceFactory.getUIConfigCacheDAO()
						.getUIColumnSource("", column.getColumncode());
						if(sourceelement != null){
							VoucherColumnMapper mapper = new VoucherColumnMapper(voucherTypeCode,column.getColumncode());
							mapper.setText(sourceelement);
							vchmappers.add(mapper);
							vchmappermap.put(mapper.getColumnCode(), mapper);
						}
					}
				}catch(Exception e){
					logger.warn(e.getMessage(),e);
				}
			}
			if(logger.isDebugEnabled()){
				logger.debug(new StringBuffer().append("分析数据项结构耗时  ").append(System.currentTimeMillis()-start).append("ms").toString());
			}
			// 遍历凭证列表,设置到对应字段的mapper里
			Map vch = null;
			// Every voucher is offered to every mapper, which indexes it under that column's
			// value.
			for(Iterator i = vouchers.iterator();i.hasNext();){
				vch = (Map)i.next();
				for(Iterator j = vchmappers.iterator();j.hasNext();){
					((VoucherColumnMapper)j.next()).addVoucher(vch);
				}
			}
			if(logger.isDebugEnabled()){
				logger.debug(new StringBuffer().append("分析凭证列表数据耗时  ").append(System.currentTimeMillis()-start).append("ms").toString());
			}
			// 拼接各字段查询基础数据的sql
			StringBuffer elementsql = new StringBuffer(1024);
			List elementargs = new ArrayList();
			int m = vchmappers.size();
			// Bind arguments are added from the same keySet that appendSQL walked, with no change
			// in between, so their order matches the placeholders.
			for(int j = 0; j < m; j ++){
				VoucherColumnMapper colmapper = (VoucherColumnMapper)vchmappers.get(j);
				int len = elementsql.length();
				colmapper.appendSQL(elementsql);
				// Buffer growth shows that this mapper produced SQL; JSON-configured mappers and
				// mappers with no values add nothing.
				if(elementsql.length() > len){
					elementargs.addAll(colmapper.vouchers.keySet());
				}
			}
			// With no mapper SQL the database is not called and nothing is expanded.
			List elements = elementsql.length() > 0 ? ServiceFactory.getUIConfigCacheDAO().getJdbcTemplate().queryForList(elementsql.toString(), elementargs.toArray()) : new ArrayList();
			if(logger.isDebugEnabled()){
				logger.debug(new StringBuffer().append("查询用耗时 ").append(System.currentTimeMillis()-start).append("ms").append(elementsql.toString()).toString());
			}
			// 遍历结果集设置
			Map elem = null;
			for(Iterator i = elements.iterator();i.hasNext();){
				elem = (Map)i.next();
				// COLUMNNAME carries the lowercase column code literal that each mapper selects,
				// which routes the row back to the mapper that asked for it.
				VoucherColumnMapper mapper = (VoucherColumnMapper)vchmappermap.get(elem.get("COLUMNNAME"));
				if(mapper!=null){
					mapper.expandVoucher(elem);
				}
			}
			String programkind = getProgramKind();	
			// 查询项目对应的项目类型
			StringBuffer valuesql = new StringBuffer(1024);
			List valueargs = new ArrayList();
			valuesql.append("select a.itemid key,b.code,b.name from t_pubprogram a,t_pubprogramtype b where a.programkind= b.itemid and b.elementcode=? and a.itemid ");
			valueargs.add(programkind);
			// The leading -1 keeps the IN list valid when there are no program values, so the
			// query becomes "in (-1)" with only the program kind argument.
			valuesql.append(" in (-1");
			VoucherColumnMapper mapper = (VoucherColumnMapper)vchmappermap.get("program");
			// With no "program" mapper the query still runs but nothing is matched.
			Map mappervouchers = mapper == null ? new HashMap() : mapper.vouchers;
			for(Iterator i = mappervouchers.keySet().iterator();i.hasNext();){
				valueargs.add(i.next());
				valuesql.append(",?");
			}
			valuesql.append(")");
			elements = ServiceFactory.getUIConfigCacheDAO().getJdbcTemplate().queryForList(valuesql.toString(), valueargs.toArray());
			for (Iterator i = elements.iterator(); i.hasNext();) {
				elem = (Map) i.next();
				expandVoucher(mappervouchers, elem);				
			}
			if(logger.isDebugEnabled()){
				logger.debug(new StringBuffer().append("转").append(vouchers.size()).append("条 用了 ").append(System.currentTimeMillis()-start).append("ms").toString());
			}
		}catch(AppException e){
			logger.error(e.getMessageNoCode(),e);
			throw new AppException("0",e.getMessageNoCode());
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("补充单据信息时出错！",e);
		}
		return vouchers;
	}
	
	@SuppressWarnings({ "unused", "unchecked" })
	private void expandVoucher(Map vouchers,Map elem) throws AppException{
		// String.valueOf turns a numeric KEY into the same string form that addVoucher used as the
		// group key.
		List l = (List)vouchers.get(String.valueOf(elem.get("KEY")));
		if(l == null){
			return;
		}
		if(l.size() == 0){
			return ;
		}
		for(Iterator i = l.iterator();i.hasNext();){
			Map vch = (Map)i.next();
			vch.put("programkindname", elem.get("NAME"));		
			vch.put("programkindcode", elem.get("code"));
		}
	}
	
	/**
	 * Builds a cglib BulkBean over those entries of fields that have a public no-argument getter;
	 * "amount" becomes getAmount and setAmount. Fields without a getter are logged at debug level
	 * and dropped. Because the kept names sit in a HashMap, getter order is not the order of
	 * fields, so callers read names back from getGetters().
	 */
	private BulkBean getBulkBean(Class clazz,List fields){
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
				logger.debug(new StringBuffer().append("DTO里没").append(methodName).append("有这个属性！").toString(), e);
			}
		}
		String[] setters = new String[methods.size()];
		String[] getters = new String[methods.size()];
		Class[] types = new Class[methods.size()];
		int i = 0;
		for (Iterator iterator = methods.keySet().iterator(); iterator.hasNext();) {
			String methodName = (String) iterator.next();
			setters[i] = new StringBuffer().append("set").append(methodName.substring(0, 1).toUpperCase()).append(methodName.substring(1)).toString();
			getters[i] = new StringBuffer().append("get").append(methodName.substring(0, 1).toUpperCase()).append(methodName.substring(1)).toString();
			types[i] = (Class) methods.get(methodName);
			i++;
		}
		return BulkBean.create(clazz, getters, setters, types);
	}
	
	/**
	 * Returns a new LinkedList of maps, and the type of the first element decides the path for all
	 * of them. Maps pass through as they are; beans go through a BulkBean when fields is given, or
	 * through Object2HashMap when it is not. Any exception is logged and the maps built so far are
	 * returned.
	 */
	private List convertVoucherToMap(List vouchers, List fields ,List detailfields){
		List result = new LinkedList();
		List fieldBak = new ArrayList();
		if (vouchers.size()==0) {
			return result;
		}
		try {
			BulkBean bulkbean = null;
			Object o = vouchers.get(0);
			boolean isMap = (o instanceof Map);
			if (fields != null) {
				if(!isMap){
					bulkbean = getBulkBean(o.getClass(),fields);
				}
				for (int i = 0; i < fields.size(); i++) {
					// Lowercased copies let a getter-derived name be matched case-insensitively
					// and restored to the caller's spelling.
					fieldBak.add(fields.get(i).toString().toLowerCase());
				}
			}
			for (int i = 0; i < vouchers.size(); i++) {
				Object obj = vouchers.get(i);
				Map m = null;
				if (fields == null) {
					if(isMap){
						m = (Map)obj;
					}else{
						m =  Object2HashMap(obj);
					}
					result.add(m);
				} else {
					if(isMap){
						m = (Map)obj;
					}else{
						m = new HashMap();
						Object[] returnObjs = bulkbean.getPropertyValues(obj);
						for (int j = 0; j < returnObjs.length; j++) {
							Object r = returnObjs[j];
							String field = bulkbean.getGetters()[j];
							field = field.substring(3);
							// For field "billCode" the getter getBillCode yields "BillCode", which
							// is found as "billcode", so the key becomes "billCode". A miss only
							// lowercases the first letter.
							int fb = fieldBak.indexOf(field.toLowerCase());
							if(fb!=-1){
								field = fields.get(fb).toString();
							}else{
								field = new StringBuffer().append(field.substring(0, 1).toLowerCase()).append(field.substring(1)).toString();
							}
							if (r != null) {
								if (r instanceof Date) {
									// Dates become eight-digit year-month-day strings.
									SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
									Date d = (Date) r;
									m.put(field, df.format(d));
								}else if(r instanceof List){
									List l = (List)r;
									// A nested list is converted with detailfields as its field
									// list and null as its own detail list, so lists one level
									// deeper go through BeanMap.
									List detetlsList = convertVoucherToMap(l,detailfields,null);
									m.put(field, detetlsList);
								} else {
									m.put(field, String.valueOf(r));
								}
							} else {
								// A null property still gets an empty-string entry, so every kept
								// field is present in the map.
								m.put(field, "");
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
	 * Copies all bean properties through a cglib BeanMap, then removes "class" and the three fixed
	 * keys. Null input returns null, and a copy failure leaves the map with whatever was copied.
	 */
	public static HashMap Object2HashMap(Object obj) {
		if (obj == null)
			return null;
		HashMap hm = new HashMap();
		BeanMap beanMap = null;
		try {
			beanMap = BeanMap.create(obj);
			beanMap.setBean(obj);
			hm.putAll(beanMap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (hm != null) {
			hm.remove("class");
		}
		String[] removekeys = new String[]{
			"ctrlLevel",
			"accountnode",
			"accountnodeEx"
		};
		for (int i = 0; i < removekeys.length; i++) {
			hm.remove(removekeys[i]);		
		}
		return hm;
	}
	
	
	public ElementCodeCacheBO getElementCodeCacheBO() {
		return (ElementCodeCacheBO) ServiceFactory.getBean("fasp.dic.elementcode.elementCodeCacheBO");
	}
	
	public CommonElementDTO findElementInfo(String elementCode,String flowNo)throws AppException {
		return getElementCodeCacheBO().findElementInfo(elementCode, flowNo);
	}
	
	/**
	 * 凭证Mapper，协助完成数据的批量处理
	 */
	@SuppressWarnings("unchecked")
	class VoucherColumnMapper{
		// 被代理的数据项英文code
		private String elementcode = null;
		// 代理的数据项英文code
		private String columncode = null;
		// 凭证类型
		private String vouchertypecode = null;
		
		/**
		 * Set only for voucher type "9001" with column STATUS, so that the value "0" is looked up
		 * there instead of skipped.
		 */
		boolean zeroExplain = false;
		
		// 代理了本字段的凭证集合
		public Map vouchers = new HashMap();
		/**
		 * Filled by setText's JSON path, keyed by each entry's "key".
		 */
		Map values = new HashMap();
		// 字典Service
		private IDictionary dicservice = null;
		private IElementCodeViewService elementViewservice = null;
		// 查数据的sql
		private StringBuffer sql = new StringBuffer(1024);
		
		/**
		 * The key column that appendSQL filters on.
		 */
		private String col_key = null;
		
		/**
		 * 构造方法
		 */
		public VoucherColumnMapper(){
			dicservice =(IDictionary) ServiceFactory.getBean("fasp.dic.dictionaryService");
			elementViewservice = (IElementCodeViewService)ServiceFactory.getBean("fasp.dic.elementcodeview.elementCodeViewBPO");
		}
		public VoucherColumnMapper(String vouchertypecode,String code){
			this();
			// Lowercased so it matches the lowercase key test in appendVoucherExplainByDB and the
			// column name literal the SQL returns.
			this.columncode = code.toLowerCase();
			this.vouchertypecode = vouchertypecode;
			if("9001".equals(vouchertypecode)&&"STATUS".equalsIgnoreCase(code)){
				zeroExplain = true;
			}
		}
		
		/**
		 * 如果字段本身是文本,直接解析为文本列表
		 * @param txt
		 */
		public void setText(String txt) throws AppException{
			// A JSON array text fills values and leaves sql empty, so appendSQL adds nothing for
			// it. Any other text is wrapped as a subquery that must return columnname, key, code
			// and name, filtered on "key".
			if(txt!=null&&txt.startsWith("[{")&&txt.endsWith("}]")){
				try {
					List al = JsonUtils.JsonToMap(txt);
					for(Iterator iterator = al.iterator(); iterator.hasNext();){
						Map map = (Map)iterator.next();
						map.put("id", map.get("key"));
						values.put(map.get("key"), map);
					}
				} catch (Exception e) {
					throw new AppException("000000",e,"");
				} 
			}else{
				this.col_key = "key";
				sql.append("select  columnname, key, code, name ,'1' isleaf from (").append(txt).append(") ");
			}			
		}
		
		/**
		 * Selects a columnname literal, the key, the code (codealias for BDGAGENCY) and the name
		 * from the element's physical table, both converted with to_char. isleaf is the table's
		 * leaf column, or the constant 1 when it has none.
		 */
		public void setColumnDTO(ColumnDTO column) throws AppException{			
			this.elementcode = column.getSourceelement();
			String tablecode = getTablecodeByElement(elementcode);
			TableDTO tabledto = dicservice.findTableByCode(tablecode);
			this.col_key = tabledto.getKeycolumn().toLowerCase();
			String col_code = tabledto.getCodecolumn().toLowerCase();
			String col_name = tabledto.getNamecolumn().toLowerCase();
			String col_isleaf = tabledto.getIsleafcolumn();
			if("BDGAGENCY".equalsIgnoreCase(elementcode)){
				sql.append("select '").append(columncode).append("' columnname, to_char(").append(col_key).append(") key, to_char(").append("codealias").append(") code, ").append(col_name).append(" name, ");
			}else{
				sql.append("select '").append(columncode).append("' columnname, to_char(").append(col_key).append(") key, to_char(").append(col_code).append(") code, ").append(col_name).append(" name, ");
			}
			if(col_isleaf==null){
				sql.append(" 1 isleaf ");
			}else{
				sql.append(col_isleaf).append(" isleaf ");
			}
			sql.append(" from ").append(tablecode);
		}
		
		/**
		 * 根据字段获取对应的表名
		 * @param code
		 * @return
		 * @throws AppException 
		 */
		private String getTablecodeByElement(String code) throws AppException {
			ElementDTO elementdto = dicservice.findElementByCode(code);
			if(elementdto==null){
				throw new AppException("000000", new StringBuffer().append("没有配置").append(code).toString(), new StringBuffer().append("没有配置").append(code).toString());
			}
			String tablecode = elementdto.getTablecode();
			if(code.equals(tablecode)){
				ElementCodeViewDTO viewdto = elementViewservice.findElementCodeViewByViewCode(code);				
				code = viewdto.getSourceelement();
				return getTablecodeByElement(code);
			}
			if(tablecode == null){
				throw new AppException("000000", new StringBuffer().append("数据项").append(code).append("没有配置物理表").toString(), "数据项没有配置物理表");
			}
			return tablecode;
		}
		
		/**
		 * Null, empty and "0" values are skipped unless zeroExplain is set; others are grouped by
		 * their string form.
		 */
		public void addVoucher(Map vch){
			Object v = vch.get(columncode);
			if(v==null){
				return;
			}
			if("".equals(v)){
				return;
			}
			String sv = v.toString();
			if("0".equals(sv)&&!zeroExplain){
				return;
			}
			List vchs = (List)vouchers.get(sv);
			if(vchs==null){
				vchs = new ArrayList();
				vouchers.put(sv, vchs);
			}
			vchs.add(vch);
		}
		
		/**
		 * @param valuesql 拼接查询用的sql
		 */
		public void appendSQL(StringBuffer valuesql){
			if(sql.length()==0){
				return;
			}
			if(vouchers.size()==0){
				return;
			}
			if(valuesql.length()>0){
				valuesql.append(" union all ");
			}
			valuesql.append(sql).append(" where ").append(col_key).append(" in (-1");
			for(Iterator i = vouchers.keySet().iterator();i.hasNext(); ){
				i.next();
				valuesql.append(",?");
			}
			valuesql.append(")");
		}
		
		public Object getColumnCode(){
			return columncode;
		}
		

		/**
		 * Writes the row's NAME and code into every voucher grouped under its KEY. For BDGAGENCY a
		 * missing code throws, and appendVoucherExplainByDB rethrows this with code "0".
		 */
		public void expandVoucher(Map elem) throws AppException{
			List l = (List)vouchers.get(elem.get("KEY"));
			if(l == null){
				return;
			}
			if(l.size() == 0){
				return ;
			}
			for(Iterator i = l.iterator();i.hasNext();){
				Map vch = (Map)i.next();	
				vch.put(new StringBuffer().append(columncode).append("name").toString(), elem.get("NAME"));
				if("BDGAGENCY".equalsIgnoreCase(elementcode)){
					if(elem.get("code") == null){
						throw new AppException("0", "指标下达的下级财政单位的codealias没有配置。");
					}					
				}
				vch.put(new StringBuffer().append(columncode).append("code").toString(), elem.get("code"));
			}
		}		
	}
}
