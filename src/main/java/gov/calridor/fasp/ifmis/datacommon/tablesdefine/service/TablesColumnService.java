/*
 * Serves a column-definition screen: each public method reads its inputs through
 * DefaultRequestReader, calls a TablesColumnBO bean and hands back a RecordSet or Map for the
 * page. loadComponent reads straight from the servlet request and fills the config map it was
 * given. The other public methods wrap the request field inherited from the base class, together
 * with their paramsMap, in ParameterRequestWrapper. The bean is fetched again on every use, and
 * the class keeps no state apart from its logger. Delete, save, validate and check catch their own
 * exceptions and report them as map entries instead of throwing.
 */
package gov.calridor.fasp.ifmis.datacommon.tablesdefine.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.TableUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.ParameterRequestWrapper;
import gov.calridor.fasp.ifmis.datacommon.tablesdefine.bo.TablesColumnBO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TablesColumnService extends AbstractComponentService {
private final static Log logger = LogFactory.getLog(TablesColumnService.class);

/**
 * Looks up the bean named datacommon.TablesColumnBOTx and casts it to TablesColumnBO, so a bean of
 * another type fails with ClassCastException on each call.
 */
protected gov.calridor.fasp.ifmis.datacommon.tablesdefine.bo.TablesColumnBO getTablesDefineBO() {
	return (TablesColumnBO) FramestrutsFactory
			.getBean("datacommon.TablesColumnBOTx");
}

/**
 * 加载字段列表组件
 */
@SuppressWarnings("unchecked")
public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config)
		throws Exception {
	// The before and after handlers only log the method name at debug level and add nothing to the
	// returned map.
	beforeActionHandler("loadComponent", request, response, config);

	// 读取request中传递的参数
	DefaultRequestReader reqReader = new DefaultRequestReader(request);
	// 子菜单
	int menuId = reqReader.readInt("submenu");
	// 抽取模式
	String product = reqReader.readString("product","");
	//层级
	int levelno = reqReader.readInt("levelno");
	//表名
	String sourceTable = reqReader.readString("sourceTable");
	config.put("menuId", String.valueOf(menuId));
	// 主菜单
	int mainmenu = reqReader.readInt("mainmenu");
	// tableCode drives the column query below and is also what the page later receives as
	// defineid.
	String tableCode = reqReader.readString("tableCode");
	config.put("mainmenu", String.valueOf(mainmenu));
	//得到前台页面表头的map
	Map map = getTablesDefineBO().getFormTiltle();
	//获取表的列List
	List headList = (List)map.get("returnList");
	List list = getTablesDefineBO().loadColumnData(tableCode);
	RecordSet rs = new RecordSet(list, false);
	// These thirteen names end with DATATYPE, which the twelve-name arrays in addColumnList and
	// checkColumn do not have, so this record set has one more named column.
	String [] mapperStrings = {"ITEMID","DEFINEID","COLNAME","EXPCONTENT","EXPTYPE","REFRELACTION","ISVALID","LEVELNO","COLUMNCODE","PRODUCT","EXPCONDITION","EXPNAME","DATATYPE"};
	rs.setColNames(mapperStrings);
	// 把从数据库读取到的字段列表放在一个recordset对象中
	config.put("tableDefineList", rs);
	//添加抽取模式
	config.put("product", product);
	//添加层级
	config.put("levelno", new Integer(levelno));
	//添加字段列表
	config.put("headList", headList);
	config.put("defineid", tableCode);
	config.put("sourceTable", sourceTable);

	afterActionHandler("loadComponent", request, response, config);
	// Returns the same config map it received, now holding the menu ids, record set, product,
	// level, header list, defineid and source table.
	return config;
}
/**
 * 点击源数据表后事件
 * @param paramsMap
 * @return
 * @throws Exception
 */
public RecordSet addColumnList(HashMap paramsMap) throws Exception {
	//参数
	DefaultRequestReader params = new DefaultRequestReader(
			new ParameterRequestWrapper(request, paramsMap));
	//源表名
	String sourceTable = params.readString("sourceTable");
	//主键
	String defineid = params.readString("defineid");
	String product = params.readString("product","");
	int levelno = params.readInt("levelno");
	// When isExitColunm returns false no query runs, and the caller gets a record set with the
	// column names but no rows.
	boolean tag = getTablesDefineBO().isExitColunm(defineid);
	List coList = new ArrayList();
	if(tag){
		// tag is always true at this point; checkColumn is the path that passes a false value on.
		coList = getTablesDefineBO().loadColumnDataByTableCode(sourceTable,
				tag,defineid,product,levelno);
	}
	RecordSet rs = new RecordSet(coList, false);
	String [] mapperStrings = {"ITEMID","DEFINEID","COLNAME","EXPCONTENT","EXPTYPE","REFRELACTION","ISVALID","LEVELNO","COLUMNCODE","PRODUCT","EXPCONDITION","EXPNAME"};
	rs.setColNames(mapperStrings);	
	return rs;
}
/**
 * 点击增加事件，获取源字段
 * @param paramsMap
 * @return
 * @throws Exception
 */
public Map getSourceColumnList(HashMap paramsMap) throws Exception {
	Map resultMap = new HashMap();
	//参数
	DefaultRequestReader params = new DefaultRequestReader(
			new ParameterRequestWrapper(request, paramsMap));
	//源表名
	String sourceTable = params.readString("sourceTable");
		String defineid = params.readString("defineid");
	//源字段列表
	List colList = getTablesDefineBO().loadSourceColumnData(sourceTable,defineid);
	//加入TYPE名称
	int colSize = colList.size();
	new TableUtil();
	if (null != colList && colSize > 0) {
		Iterator it = colList.iterator() ;
		Map colmMap;
		while (it.hasNext()) {
			colmMap = (Map) it.next();
			// Each row map is changed in place by adding a type entry, so the list handed to the
			// RecordSet below already holds it.
			String typeString = TableUtil.getColumn2TableType(colmMap);
			colmMap.put("type",  typeString);
		}
	}
	//源字段TITLE
	Map columnTitleMap = getTablesDefineBO().getSourceTiltle();
	List columnTitleList = (List)columnTitleMap.get("returnList");
	//源表列表
	List sourceTableList = getTablesDefineBO().loadSourceTable(defineid);
	//源字段列表
	RecordSet rs = new RecordSet(colList, false);
	// The column names come from the mappercol entry of the same title map whose returnList is
	// sent back as columnTitleList, not from a fixed array.
	String[] mapperStrings  = (String[])columnTitleMap.get("mappercol");
	rs.setColNames(mapperStrings);	
	resultMap.put("rs",rs);
	resultMap.put("sourceTableList",sourceTableList);
	resultMap.put("columnTitleList",columnTitleList);
	return resultMap;
}

/**
 * 方法执行前处理
 * 
 * @param actionMethodName
 * @param request
 * @param response
 * @param config
 * @throws Exception
 */
protected void beforeActionHandler(String actionMethodName,
		HttpServletRequest request, HttpServletResponse response, Map config)
		throws Exception {
	logger.debug("actionMethodName=" + actionMethodName);
}


/**
 * 方法执行后处理
 * 
 * @param actionMethodName
 *            方法名
 * @param request
 * @param response
 * @param config
 *            组件配置对象
 * @throws Exception
 */
protected void afterActionHandler(String actionMethodName,
		HttpServletRequest request, HttpServletResponse response, Map config)
		throws Exception {
	logger.debug("actionMethodName=" + actionMethodName);
}
/**
 * 删除一行数据
 * @param paramsMap
 * @return
 * @throws Exception
 */
public Map deleteColumnList(HashMap paramsMap) throws Exception {
	Map resultMap = new HashMap();
	//参数
	DefaultRequestReader params = new DefaultRequestReader(
			new ParameterRequestWrapper(request, paramsMap));
	String defineid = params.readString("defineid");
	// This reads the level key, not levelno as addColumnList and checkColumn do.
	int levelno = params.readInt("level");
	try{
		// On success the returned map is empty; on failure it holds only an error message, so
		// callers tell the two apart by the error key.
		getTablesDefineBO().deleteColumnList(defineid,levelno);
		
	}catch (Exception e){
		e.printStackTrace();
		resultMap.put("error","删除失败,请联系管理员!");
	}
	
	return resultMap;
}
/**
 * 保存所有字段
 */
public Map saveDatas(HashMap paramsMap) throws Exception {
	long start = System.currentTimeMillis();
	logger.info("保存开始.......");
	Map temmaps = new HashMap();
	//返回信息
	String resultflag = "1";
	//参数
	DefaultRequestReader params = new DefaultRequestReader(
			new ParameterRequestWrapper(request, paramsMap));
	try {
		//主键
		String defineid = params.readString("defineid");
		//要更新的对象
	    List inputjson = (List)paramsMap.get("inputobj");
	    //level
	    int level = params.readInt("level");
	    //抽取模式
	    String product = params.readString("product");
	    // inputobj is taken from paramsMap directly and cast to List, and product is read without
	    // a default; a failed cast or any exception from the save ends in the catch below.
	    getTablesDefineBO().saveDatas(inputjson, product, defineid,level);
	} catch (Exception e) {
		// result becomes "0" after any exception in the try block and stays "1" otherwise, and the
		// elapsed milliseconds are logged either way.
		resultflag = "0";
		logger.error("保存错误:",e);
	}
	temmaps.put("result", resultflag);
	logger.info("保存结束，耗时："+(System.currentTimeMillis() - start));
	return temmaps;
}
/**
 * 校验
 */
public Map validExp(HashMap paramsMap) throws Exception {
	Map resultMap = new HashMap();
	//参数
	DefaultRequestReader params = new DefaultRequestReader(
			new ParameterRequestWrapper(request, paramsMap));
	//源表
	String sourceTable = params.readString("sourceTable");
	//表达式
	String expStr = params.readString("expStr");
	//表达式类型
	String expType = params.readString("expType");
	//表达式名称
	String expName = params.readString("expName");
	//表达式内容
	String expContent = params.readString("expContent");
	try{
		Map sqlMap = getTablesDefineBO().resolveExp(expStr, expType, sourceTable);
		String sql = (String)sqlMap.get("expSql");
		String express = (String)sqlMap.get("express");
		// These entries are set before the SQL check, so an error response still carries the
		// resolved expression, name and content.
		resultMap.put("expcondition",express);
		resultMap.put("expName",expName);
		resultMap.put("expContent",expContent);
		
		// A false check and a thrown exception produce the same error message, so the page cannot
		// tell them apart.
		boolean isValid = getTablesDefineBO().isValidSql(sql);
		if(!isValid){
			resultMap.put("error","公式校验失败,请联系管理员!");
		}
	}catch (Exception e){
		e.printStackTrace();
		resultMap.put("error","公式校验失败,请联系管理员!");
	}
	return resultMap;
}
public Map checkColumn(HashMap paramsMap) throws Exception {
	Map resultMap = new HashMap();
	//参数
	DefaultRequestReader params = new DefaultRequestReader(
			new ParameterRequestWrapper(request, paramsMap));
	//主键
	String defineid = params.readString("defineid");
	//源表名
	String sourceTable = params.readString("sourceTable");
	String product = params.readString("product","");
	int levelno = params.readInt("levelno");
	try{
		//目标表是否存在
		boolean isTable = getTablesDefineBO().checkTable(defineid);
		// A true result from checkTable leads to the message branch and no rows; only a false
		// result goes on to load the columns.
		if(isTable){
			String messageString = "目标表不存在,请重新设置!";
			resultMap.put("message",messageString);
		}else{
			boolean tag = getTablesDefineBO().isExitColunm(defineid);
			// Unlike addColumnList, this loads columns whatever isExitColunm returns and passes
			// that result on.
			List coList = getTablesDefineBO().loadColumnDataByTableCode(sourceTable,tag,defineid,product,levelno);
			RecordSet rs = new RecordSet(coList, false);
			String [] mapperStrings = {"ITEMID","DEFINEID","COLNAME","EXPCONTENT","EXPTYPE","REFRELACTION","ISVALID","LEVELNO","COLUMNCODE","PRODUCT","EXPCONDITION","EXPNAME"};
			rs.setColNames(mapperStrings);	
			resultMap.put("rs", rs);
		}
	}catch (Exception e){
		e.printStackTrace();
		// Any exception from the check or the load leaves an error entry and no rs entry, since rs
		// is put last.
		resultMap.put("error","检查失败,请联系管理员!");
	}
	
	return resultMap;
}
}
