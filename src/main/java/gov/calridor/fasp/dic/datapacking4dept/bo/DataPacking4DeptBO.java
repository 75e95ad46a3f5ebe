/*
 * Exports reference-data tables to XML files through XmlProcesser, and sendData drives every
 * export. Each table export builds a SELECT from the T_DICCOLUMN mapping of its chosen columns to
 * standard codes and runs it through the DAO. It then replaces STATUS item ids with enum codes,
 * looks up the element's code format and the attribute-name rows, and reads the year, division and
 * sync codes from t_pubsystemset before handing everything to a processor. Eight small tables are
 * gathered as XmlObject values into one file. The functional classification, the agencies and,
 * when the sign is 1, the programs of each top-level agency get their own files. The DAO, the
 * system-set service and the Spring context must all be injected before sendData runs.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dao.IDataPacking4DeptDAO;
import gov.calridor.fasp.dic.datapacking4dept.dto.XmlObject;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Implements ApplicationContextAware so Spring passes in the context that getDataSet later reads
 * the list data set bean from.
 */
public class DataPacking4DeptBO implements ApplicationContextAware {
	Log log;
	private ApplicationContext applicationContext = null;
	/**
	 * Overwritten by every getPathConfig call, so it holds the configuration of the most recently
	 * created processor.
	 */
	private DataPackPathConfig pathConfig;
	private IDataPacking4DeptDAO dataPacking4DeptDAO;
	private ElementCodeBO elementCodeBO;
	private ISystemSetService systemSetService;
	private static final String Agency_byname = "AGENCY_TYPE_BDGAGENCY";
	
	public DataPacking4DeptBO(){
		log = LogFactory.getLog(DataPacking4DeptBO.class);
	}
	
	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	/**
	 * Looks the bean up by name on every call. applicationContext stays null until Spring calls
	 * setApplicationContext, so this needs the context to be injected first.
	 */
	private ListDataSet getDataSet() {
		return ((ListDataSet) applicationContext.getBean("fasp.dic.dataset.listDataSet"));
	}

	/**
	 * Builds a new DataPackPathConfig from the data set on each call, so every XmlProcesser
	 * created in sendData gets its own configuration object.
	 */
	private DataPackPathConfig getPathConfig(ListDataSet dataset) throws AppException{
		pathConfig = DataPackPathConfig.newInstance(dataset);
		return pathConfig;
	}
	
	/**
	 * Writes the eight-table file, then the functional classification file, then the agency file,
	 * and only when iSign is 1 one program file per top-level agency. Returns a fixed success
	 * text; any failure surfaces as an AppException or a runtime exception from the DAO before
	 * that text is reached.
	 */
	public String sendData(int  iSign)throws AppException{
		ListDataSet dataset = getDataSet();
        
		XmlProcesser xmlSeven = new XmlProcesser(this.getPathConfig(dataset));
                makeXmlSevenObject(xmlSeven);
		
		XmlProcesser xmlExpFunc = new XmlProcesser(this.getPathConfig(dataset));
                makeXmlExpFunc(xmlExpFunc);
        
		XmlProcesser xmlPubAgency = new XmlProcesser(this.getPathConfig(dataset));
                makeXmlPubAgency(xmlPubAgency);
		
		// Any value other than 1 skips both the program code update and the per-agency program
		// files.
		if (iSign == 1){
			
			//更新部门编码到预算项目表中的部门编码字段
			String sqlUpdate = "UPDATE t_pubprogram T SET T.AGENCYCODE = (SELECT T1.Code FROM T_PUBAGENCY T1 WHERE T1.ITEMID = T.BDGAGENCY) WHERE T.BDGAGENCY IS NOT NULL ";
			// Copies each program's agency code from T_PUBAGENCY by matching BDGAGENCY to ITEMID.
			// It must run before the loop below, because the per-agency filter matches on
			// AGENCYCODE. Programs with a null BDGAGENCY keep their current AGENCYCODE.
			dataPacking4DeptDAO.execute(sqlUpdate);
			   
			
			String sql = "SELECT t.code FROM t_pubagency t WHERE t.levelno = 1";
			// Each element is cast to String below, so the DAO is expected to return the code
			// values themselves rather than row maps. An empty list produces no program files.
			List list = dataPacking4DeptDAO.findAllDep(sql);
			for(Iterator iterator = list.iterator(); iterator.hasNext();) {
				String sCode = (String) iterator.next();	
				// For sCode 101 this gives " WHERE t.code LIKE '999%' OR t.code = '9999999999999'
				// OR t.AGENCYCODE LIKE '101%'". Program rows whose code starts with 999 therefore
				// appear in every agency's file alongside the programs under that agency prefix.
				String sSqlWhere = new StringBuffer().append(" WHERE t.code LIKE '999%' OR t.code = '9999999999999' OR t.AGENCYCODE LIKE '").append(sCode).append("%'").toString(); 
		   
				XmlProcesser xmlProGram = new XmlProcesser(this.getPathConfig(dataset));
				makeXmlProGram(xmlProGram,sSqlWhere, sCode);
			}
		}
		return " 发送成功！！";
	}

	/**
	 * Appends the caller's WHERE clause straight after the generated SELECT. This works because
	 * returnXmlDataSql adds no ORDER BY for T_PUBPROGRAM. sCode is passed on as the extra last
	 * argument of saveToDepartXmlFile.
	 */
	private void makeXmlProGram(XmlProcesser xmlProGram,String sSqlWhere,String sCode)throws AppException{
		
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("SECRETDEGREE");
		String sql = returnXmlDataSql("T_PUBPROGRAM",columns);
        sql =new StringBuffer().append(sql).append(sSqlWhere).toString();
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		// The element code is read from the program table itself and then used to find the code
		// format in t_dicelement.
		String elementcode = returnElementcode("T_PUBPROGRAM");

		//获取splittype
		String codeformat = returnCodeformat(elementcode);
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBPROGRAM",columns);
		
		//定义data_XML的属性值dataYear
		String dataYear = returnPubSystemSetByCode("acctyear");
		
		//定义data_XML的属性值admDivCode
		String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");
		
		// These two settings are passed as the first and third arguments of every
		// saveToDepartXmlFile call in this class.
		String xch_syncdicsystemcode = returnPubSystemSetByCode("xch_syncdicsystemcode");
		String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");
		
		
		//保存当前对应的文件路径
		xmlProGram.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode, "DepPro", "预算项目", codeformat, dataYear,admDivCodePubSys,xmlList,attributeNameList,sCode);
		
		return ;
	}
	
	/**
	 * Reads the elementcode column from every row of the table but uses only the first row. An
	 * empty table makes get(0) throw IndexOutOfBoundsException. A null element code returns null,
	 * which returnCodeformat turns into an empty format.
	 */
	private String returnElementcode(String tableName){
		//获取element
		String sqlelementcode = new StringBuffer().append("SELECT t.elementcode FROM  ").append(tableName).append(" t").toString();
		List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(sqlelementcode, null);
		
		ementcodeList.iterator();
		String elementcode = "";
		//遍历ementcodeList
		Map rowData = (Map)ementcodeList.get(0);
		// The query selects one column, so the loop normally visits a single entry. If there were
		// several, the last non-null value would win unless a null came first.
		Iterator irset = rowData.entrySet().iterator();
		while(irset.hasNext()){
			Map.Entry entry = (Map.Entry)irset.next();
			Object valueObj = entry.getValue();
			if(valueObj == null){
				return null;
			}
			elementcode = valueObj.toString();
		}
		return elementcode;
	}
	
	/**
	 * Returns "" for a null element code, for an element with no t_dicelement row, or for a null
	 * codeformat value. Otherwise it returns the codeformat of the first matching row.
	 */
	private String returnCodeformat(String elementcode){
		if(elementcode == null){
			return "";
		}
		//获取splittype
		String sqlcodeformat = new StringBuffer().append("SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '").append(elementcode).append("'").toString();
		List codeformatList = dataPacking4DeptDAO.findXmlNeedData(sqlcodeformat, null);
		
		String codeformat = "";
		if(codeformatList.size() == 0){
			return codeformat;
		}
	
		Map rowDatacodeformat = (Map)codeformatList.get(0);
		Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
		while(irsetcodeformat.hasNext()){
			Map.Entry entrycodeformat = (Map.Entry)irsetcodeformat.next();
			Object valueObj = entrycodeformat.getValue();
			if(valueObj == null){
				codeformat = "";
				continue;
			}
			codeformat = valueObj.toString();
		}
		return codeformat;
	}
	
	/**
	 * Fund types are written without a data year (null). The ExpEco, BgtSource, INDSrcType and
	 * PayKind objects set acctyear instead.
	 */
	private XmlObject makeXmlPubFundType()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");	
		String sql = returnXmlDataSql("T_PUBFUNDTYPE",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		String elementcode = returnElementcode("T_PUBFUNDTYPE");

		//获取splittype
		String codeformat = returnCodeformat(elementcode);
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBFUNDTYPE",columns);
		
		//定义data_XML的属性值
		XmlObject xmlPubFundTypeObject = new XmlObject();
		xmlPubFundTypeObject.setObjectName("FundType");
		xmlPubFundTypeObject.setObjectDescription("资金性质");
		xmlPubFundTypeObject.setDataYear(null);
		xmlPubFundTypeObject.setCodeformat(codeformat);
		xmlPubFundTypeObject.setAttributeNameList(attributeNameList);
		xmlPubFundTypeObject.setXmlList(xmlList);
		
		return xmlPubFundTypeObject;
	}
	
	/**
	 * Takes the SETTLEMODE items from the shared enum table. returnXmlDataSql adds neither a
	 * filter nor an ORDER BY for T_DICENUMITEM, so both are appended here. The format is looked up
	 * with the element code directly rather than through returnElementcode.
	 */
	private XmlObject makeXmlSetMode()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");		
		String sql = returnXmlDataSql("T_DICENUMITEM",columns);
		sql = new StringBuffer().append(sql).append(" WHERE t.Elementcode= 'SETTLEMODE' order by t.code").toString();
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		String codeformat = returnCodeformat("SETTLEMODE");
		
		List attributeNameList = returnXmlAttributeNameData("T_DICENUMITEM",columns);
		
		//定义data_XML的属性值
		XmlObject xmlSetModeObject = new XmlObject();
		xmlSetModeObject.setObjectName("SetMode");
		xmlSetModeObject.setObjectDescription("结算方式");
		xmlSetModeObject.setDataYear(null);
		xmlSetModeObject.setCodeformat(codeformat);
		xmlSetModeObject.setAttributeNameList(attributeNameList);
		xmlSetModeObject.setXmlList(xmlList);
		
		return xmlSetModeObject;
	}
	
	/**
	 * Repeats the element and code format lookups inline rather than calling the helpers, with
	 * stricter input. A null element code throws NullPointerException at toString, and an element
	 * with no t_dicelement row makes get(0) throw. The data query already carries the Agency_Type
	 * filter added in returnXmlDataSql.
	 */
	private void makeXmlPubAgency(XmlProcesser xml)throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("ISBNCODE");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("ISVIRTUAL");
		columns.add("SECRETDEGREE");
		// Includes SECRETDEGREE, which returnXmlDataSql aliases as IsSecret when it has no
		// standard code. This matches the ISSECRET column name returned by
		// returnXmlAttributeNameData for this table.
		String sql = returnXmlDataSql("T_PUBAGENCY",columns);
		
		//获取element
		String sqlelementcode = "SELECT t.elementcode FROM  T_PUBAGENCY t";
		List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(sqlelementcode, null);
		
		ementcodeList.iterator();
		String elementcode = "";
		//遍历ementcodeList
		Map rowData = (Map)ementcodeList.get(0);
		Iterator irset = rowData.entrySet().iterator();
		while(irset.hasNext()){
			Map.Entry entry = (Map.Entry)irset.next();
			Object valueObj = entry.getValue();
			elementcode = valueObj.toString();
		}

		//获取splittype
		String sqlcodeformat = new StringBuffer().append("SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '").append(elementcode).append("'").toString();
		List codeformatList = dataPacking4DeptDAO.findXmlNeedData(sqlcodeformat, null);
		
		String codeformat = "";

		//遍历codeformatList
		Map rowDatacodeformat = (Map)codeformatList.get(0);
		Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
		while(irsetcodeformat.hasNext()){
			Map.Entry entrycodeformat = (Map.Entry)irsetcodeformat.next();
			Object valueObj = entrycodeformat.getValue();
			if(valueObj == null){
				codeformat = "";
				continue;
			}
			codeformat = valueObj.toString();
		}
		// The data is fetched only after the format lookup. Both queries are independent, so the
		// order has no effect on the result.
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBAGENCY",columns);
		
		//定义data_XML的属性值dataYear
		String dataYear = returnPubSystemSetByCode("acctyear");
		
		//定义data_XML的属性值admDivCode
		String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");
		
		String xch_syncdicsystemcode = returnPubSystemSetByCode("xch_syncdicsystemcode");
		String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");
		
		//保存当前对应的文件路径
		xml.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode, "Agency", "预算单位", codeformat, dataYear,admDivCodePubSys,xmlList,attributeNameList);
		
		return ;
	}
	
	/**
	 * Filters the enum table on ADJTYPE, like makeXmlSetMode. It also prints the query, the row
	 * count and each row to standard output; this printing does not change the returned object.
	 */
	private XmlObject makeXmlBudgetKind() throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");
		
		String sql = returnXmlDataSql("T_DICENUMITEM",columns);
		sql = new StringBuffer().append(sql).append(" WHERE t.Elementcode= 'ADJTYPE' order by t.code").toString();
		
		System.out.println(new StringBuffer().append("Debug: sql = ").append(sql).toString());
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		System.out.println(new StringBuffer().append("Debug: xmlList.size() = ").append(xmlList.size()).toString());
		for (int i=0; i < xmlList.size(); i++){
			System.out.println(new StringBuffer().append("Debug: xmlList.get(").append(i).append(") = ").append(xmlList.get(i)).toString());
		}
		// Like SETTLEMODE, this enum element's format is looked up by its fixed code.
		String codeformat = returnCodeformat("ADJTYPE");
		
		List attributeNameList = returnXmlAttributeNameData("T_DICENUMITEM",columns);
		
		//定义data_XML的属性值
		XmlObject xmlBudgetKindObject = new XmlObject();
		xmlBudgetKindObject.setObjectName("BgtAdjType");
		xmlBudgetKindObject.setObjectDescription("预算类型");
		xmlBudgetKindObject.setDataYear(null);
		xmlBudgetKindObject.setCodeformat(codeformat);
		xmlBudgetKindObject.setAttributeNameList(attributeNameList);
		xmlBudgetKindObject.setXmlList(xmlList);
		
		return xmlBudgetKindObject;
		
	}
		
	/**
	 * Builds the INCOMEEXPMANAGE object with no data year, following the same query, status
	 * conversion and format steps as the other table objects.
	 */
	private XmlObject makeXmlIncomeExpMangage()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");		
		String sql = returnXmlDataSql("T_PUBINCOMEEXPMANAGE",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		String elementcode = returnElementcode("T_PUBINCOMEEXPMANAGE");

		//获取splittype
		String codeformat = returnCodeformat(elementcode);
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBINCOMEEXPMANAGE",columns);
		
		//定义data_XML的属性值
		XmlObject xmlIncomeExpMangageObject = new XmlObject();
		xmlIncomeExpMangageObject.setObjectName("INCOMEEXPMANAGE");
		xmlIncomeExpMangageObject.setObjectDescription("收支管理");
		xmlIncomeExpMangageObject.setDataYear(null);
		xmlIncomeExpMangageObject.setCodeformat(codeformat);
		xmlIncomeExpMangageObject.setAttributeNameList(attributeNameList);
		xmlIncomeExpMangageObject.setXmlList(xmlList);
		
		
		return xmlIncomeExpMangageObject;
	}
	
	/**
	 * Adds the TYPE column to the usual tree columns. returnXmlDataSql sorts it into place, so it
	 * ends up after STATUS in both the SELECT and the attribute rows.
	 */
	private XmlObject makeXmlPayType()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("TYPE");		
		String sql = returnXmlDataSql("T_PUBPAYTYPE",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		
		String elementcode = returnElementcode("T_PUBPAYTYPE");

		
		//获取splittype
		
		String codeformat = returnCodeformat(elementcode);
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBPAYTYPE",columns);
		
		//定义data_XML的属性值
		XmlObject xmlPayTypeObject = new XmlObject();
		xmlPayTypeObject.setObjectName("PayType");
		xmlPayTypeObject.setObjectDescription("支付方式");
		xmlPayTypeObject.setDataYear(null);
		xmlPayTypeObject.setCodeformat(codeformat);
		xmlPayTypeObject.setAttributeNameList(attributeNameList);
		xmlPayTypeObject.setXmlList(xmlList);
		
		return xmlPayTypeObject;
	
	}
	
	/**
	 * Unlike the table objects for the combined file, this writes its own file directly under the
	 * ExpFunc name. It passes acctyear and the centre code as file attributes rather than storing
	 * them on an XmlObject.
	 */
	private void makeXmlExpFunc(XmlProcesser xml) throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBFUNC",columns);
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		String elementcode = returnElementcode("T_PUBFUNC");

		//获取splittype
		
		String codeformat = returnCodeformat(elementcode);
		
		String dataYear = returnPubSystemSetByCode("acctyear");
		
		String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBFUNC",columns);
		
		String xch_syncdicsystemcode = returnPubSystemSetByCode("xch_syncdicsystemcode");
		String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");		
		
		//保存当前对应的文件路径
		xml.saveToDepartXmlFile(xch_syncdicsystemcode, "", xch_syncdictypecode,  "ExpFunc", "支出功能分类", codeformat, dataYear,admDivCodePubSys,xmlList,attributeNameList);
		return ;
	}
	/**
	 * Builds a program object over every program row without the per-agency filter. T_PUBPROGRAM
	 * gets no ORDER BY from returnXmlDataSql, so the rows keep whatever order the database
	 * returns.
	 */
	private XmlObject makeXmlProGram()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("SECRETDEGREE");
		String sql = returnXmlDataSql("T_PUBPROGRAM",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		String elementcode = returnElementcode("T_PUBPROGRAM");

		//获取splittype
		
		String codeformat = returnCodeformat(elementcode);
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBPROGRAM",columns);
		
		//定义data_XML的属性值
		XmlObject xmlProGramObject = new XmlObject();
		xmlProGramObject.setObjectName("DepPro");
		xmlProGramObject.setObjectDescription("预算项目");
		xmlProGramObject.setDataYear(null);
		xmlProGramObject.setCodeformat(codeformat);
		xmlProGramObject.setAttributeNameList(attributeNameList);
		xmlProGramObject.setXmlList(xmlList);
		
		return xmlProGramObject;
	}
	/**
	 * The columns are listed out of alphabetical order. returnXmlDataSql sorts its own copy, and
	 * the attribute query orders by columncode, so both end up in the same order as for the other
	 * tables.
	 */
	private XmlObject makeXmlExpEconormic()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("ISBNCODE");
		columns.add("ISLEAF");
		columns.add("LEVELNO");
		columns.add("NAME");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBEXPECONORMIC",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		String elementcode = returnElementcode("T_PUBEXPECONORMIC");

		//获取splittype
		
		String codeformat = returnCodeformat(elementcode);
		
		//定义data_XML的属性值dataYear
		String dataYear = returnPubSystemSetByCode("acctyear");
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBEXPECONORMIC",columns);
		
		//定义data_XML的属性值
		
		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("ExpEco");
		xmlExpEconormicObject.setObjectDescription("支出经济分类");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);
		
		return xmlExpEconormicObject;
	}
	
	/**
	 * Same shape as makeXmlExpEconormic but over T_PUBINDSOURCE. It also carries acctyear as its
	 * data year.
	 */
	private XmlObject makeXmlBgtSource()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		String sql = returnXmlDataSql("T_PUBINDSOURCE",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		String elementcode = returnElementcode("T_PUBINDSOURCE");
	
		//获取splittype
		
		String codeformat = returnCodeformat(elementcode);
		
		//定义data_XML的属性值dataYear
		String dataYear = returnPubSystemSetByCode("acctyear");
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBINDSOURCE",columns);
		
		//定义data_XML的属性值
		
		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("BgtSource");
		xmlExpEconormicObject.setObjectDescription("预算来源");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;
	}
	
	/**
	 * No element code is read from T_PUBINDSRCTYPE; the format is looked up with the fixed element
	 * code INDSrcType.
	 */
	private XmlObject makeXmlINDSrcType()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("STATUS");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		String sql = returnXmlDataSql("T_PUBINDSRCTYPE",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		
		//获取splittype
		
		String codeformat = returnCodeformat("INDSrcType");
		
		//定义data_XML的属性值dataYear
		String dataYear = returnPubSystemSetByCode("acctyear");
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBINDSRCTYPE",columns);
		
		//定义data_XML的属性值
		
		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("INDSrcType");
		xmlExpEconormicObject.setObjectDescription("预算来源类型");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;
	}
	
	/**
	 * Includes TYPE like makeXmlPayType, but unlike that object it carries acctyear as its data
	 * year.
	 */
	private XmlObject makeXmlPayKind()throws AppException{
		List columns = new ArrayList();
		columns.add("CODE");
		columns.add("NAME");
		columns.add("LEVELNO");
		columns.add("ISLEAF");
		columns.add("STATUS");
		columns.add("TYPE");
		String sql = returnXmlDataSql("T_PUBPAYKIND",columns);
		
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		
		//转换状态信息值
		convertStatusValue(xmlList);
		String elementcode = returnElementcode("T_PUBPAYKIND");
		//获取splittype
		
		String codeformat = returnCodeformat(elementcode);
		
		//定义data_XML的属性值dataYear
		String dataYear = returnPubSystemSetByCode("acctyear");
		
		List attributeNameList = returnXmlAttributeNameData("T_PUBPAYKIND",columns);
		
		//定义data_XML的属性值
		
		XmlObject xmlExpEconormicObject = new XmlObject();
		xmlExpEconormicObject.setObjectName("PayKind");
		xmlExpEconormicObject.setObjectDescription("支出类型");
		xmlExpEconormicObject.setDataYear(dataYear);
		xmlExpEconormicObject.setCodeformat(codeformat);
		xmlExpEconormicObject.setAttributeNameList(attributeNameList);
		xmlExpEconormicObject.setXmlList(xmlList);

		return xmlExpEconormicObject;
	}
	
	/**
	 * Builds all eight table objects first, so any query failure aborts before the file is
	 * written. The list order is INDSrcType, ExpEco, income and expense management, PayType,
	 * FundType, SetMode, BgtSource and PayKind. That is the order saveSevenObjectToOneXmlFile
	 * receives, not the order the objects are built in.
	 */
	private void makeXmlSevenObject(XmlProcesser xmlSevenObject)throws AppException{
		
		XmlObject xmlExpEconormicObject = makeXmlExpEconormic();
		 XmlObject xmlIncomeExpMangageObject = makeXmlIncomeExpMangage();//收支管理
		 XmlObject xmlPayTypeObject = makeXmlPayType(); //支付方式
		 XmlObject xmlPubFundTypeObject = makeXmlPubFundType();//资金性质
		 XmlObject xmlSetModeObject = makeXmlSetMode();//结算方式
		 XmlObject xmlBgtSourceObject = makeXmlBgtSource(); //预算来源
		 XmlObject XmlINDSrcTypeObject = makeXmlINDSrcType(); //预算来源类型
		 
		 XmlObject XmlPayKindObject = makeXmlPayKind(); //支出类型
		 
		 List sevenXmlList = new ArrayList();
		 
		 sevenXmlList.add(XmlINDSrcTypeObject);//预算来源类型
		 sevenXmlList.add(xmlExpEconormicObject);//支出经济分类
		 sevenXmlList.add(xmlIncomeExpMangageObject);//收支管理
		 sevenXmlList.add(xmlPayTypeObject);//支付方式
		 sevenXmlList.add(xmlPubFundTypeObject);//资金性质
		 sevenXmlList.add(xmlSetModeObject);//结算方式
		 sevenXmlList.add(xmlBgtSourceObject);//预算来源
		 sevenXmlList.add(XmlPayKindObject); //支出类型
		 
			//定义data_XML的属性值dataYear
			String dataYear = returnPubSystemSetByCode("acctyear");
			
			//定义data_XML的属性值admDivCode
			String admDivCodePubSys = returnPubSystemSetByCode("xch_centercode");
			
			String xch_syncdicsystemcode = returnPubSystemSetByCode("xch_syncdicsystemcode");
			String xch_syncdictypecode = returnPubSystemSetByCode("xch_syncdictypecode");		
			
		// The year and centre code are read once here and apply to the whole combined file. Each
		// XmlObject keeps only its own data year, set or null.
		xmlSevenObject.saveSevenObjectToOneXmlFile(xch_syncdicsystemcode,"", xch_syncdictypecode,  dataYear, admDivCodePubSys, sevenXmlList);
		return ;
	}

	/**
	 * Rewrites each row in place and returns the same list. Only an entry whose key is exactly
	 * "status" is converted. For example, a row with status "5" becomes the code of the STATUS
	 * item whose itemid is "5". An unknown id becomes "", and a null status also becomes "".
	 */
	private List convertStatusValue(List xmlList){
		// Loads the status items once per call, so each row is matched against an in-memory list
		// instead of a query per row.
		List statusList = getAllStatusList();
		Iterator ir = xmlList.iterator();
		int i = 0;
		// Counts rows by index while the iterator advances in step, so each row is read exactly
		// once.
		for(;i < xmlList.size();i++){
			Map rowData = (Map)ir.next();
			Iterator irset = rowData.entrySet().iterator();
			while(irset.hasNext()){
				Map.Entry entry = (Map.Entry)irset.next();
				if(entry.getKey().toString().equals("status")){
					Object valueObj = entry.getValue();
					if(valueObj != null){
						String statusId = valueObj.toString().trim();
						String statusCode = getStatusCodeById(statusList,statusId);
						// Putting an existing key only replaces its value, so the map's structure
						// does not change while its entry set is being iterated.
						rowData.put(entry.getKey(),statusCode);
					}else{
						rowData.put(entry.getKey(),"");
					}
				}
			}
		}
		return xmlList;
	}

	private List getAllStatusList(){
		String sql = "SELECT t.itemid, t.code, t.name FROM t_dicenumitem t WHERE t.elementcode='STATUS'";
		return dataPacking4DeptDAO.findXmlNeedData(sql, null);
	}

	/**
	 * Runs a linear search and takes the code of the first row whose itemid equals the id. It
	 * returns "" if none matches. Each status row needs a non-null String itemid for the equals
	 * call.
	 */
	private String getStatusCodeById(List statusList, String statusId){
		String statusCode = "";
		int i = 0;
		for(;i < statusList.size();i++){
			Map statusMap = (Map)statusList.get(i);
			String theStatusId = (String)statusMap.get("itemid");
			if(theStatusId.equals(statusId)){
				statusCode = (String)statusMap.get("code");
				break;
			}
		}
		return statusCode;
	}

	
	/**
	 * Reads the paramdata of the first t_pubsystemset row with this code. A missing code makes
	 * get(0) throw IndexOutOfBoundsException, and a null paramdata throws NullPointerException at
	 * toString. For example, "acctyear" yields that row's paramdata text.
	 */
	private String returnPubSystemSetByCode(String code){//获得t_pubsystemset表数据项
		String sql = new StringBuffer().append("SELECT ps.paramdata FROM t_pubsystemset ps WHERE ps.paramcode = '").append(code).append("'").toString();
		List pubSystemSetList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
		String pubSystemSetParamdata = "";
		Map rowDataYear = (Map)pubSystemSetList.get(0);
		Iterator irsetcodeformat = rowDataYear.entrySet().iterator();
 
		while(irsetcodeformat.hasNext()){
			Map.Entry pubSystemSet = (Map.Entry)irsetcodeformat.next();
			Object valueObj = pubSystemSet.getValue();
			pubSystemSetParamdata = valueObj.toString();
		}
		return pubSystemSetParamdata;
	}
	
	/**
	 * Builds the data SELECT for a table. It first asks t_diccolumn for the standard code of each
	 * requested column, then aliases each selected column with that code. The FROM clause, the
	 * agency filter and the ordering are added afterwards.
	 */
	private String returnXmlDataSql(String tableName,List columns)throws AppException{
		// Works on a sorted copy, so the caller's list keeps its order. The sorted order also
		// matches the ORDER BY t.columncode of the mapping query.
		columns = new ArrayList(columns);
		Collections.sort(columns);
	//table "T_DICCOLUMN" filter
		StringBuffer sql = new StringBuffer(" SELECT T.STANDARDCODE FROM t_diccolumn t ");
		// Example for T_DICENUMITEM with CODE, NAME, STATUS: "WHERE t.tablecode = 'T_DICENUMITEM'
		// AND t.columncode in ('CODE','NAME','STATUS') ORDER BY t.columncode".
		sql.append(new StringBuffer().append(" WHERE t.tablecode = '").append(tableName).append("' AND t.columncode in ('").toString());	
		Iterator colIt = columns.iterator();
		for(int i = 0;i < columns.size();i++){
			if(i == columns.size() - 1){
				sql.append(new StringBuffer().append(colIt.next().toString()).append("') ORDER BY t.columncode").toString());	
			}else{
				sql.append(new StringBuffer().append(colIt.next().toString()).append("','").toString());
			}
		}
		System.out.println(sql.toString());
		List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql.toString(), null);
		
		//从XML表里获取XML的Element属性值
		Iterator ir = xmlList.iterator();
		String needSql = "SELECT ";
		int i = 0;
		//遍历xmlList
		for(;i < xmlList.size();i++){
			Map rowData = (Map)ir.next();
			Iterator irset = rowData.entrySet().iterator();
			while(irset.hasNext()){
				Map.Entry entry = (Map.Entry)irset.next();
				Object valueObj = entry.getValue();
				// A column without a standard code is selected under its own name. SECRETDEGREE is
				// the exception and is renamed IsSecret.
				if(valueObj == null){
					if(i == xmlList.size() -1){
						if(columns.get(i).equals("SECRETDEGREE")){
						    needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).append(" IsSecret").toString();
						    continue;
					    }
						needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).toString();
				}
					else{
						if(columns.get(i).equals("SECRETDEGREE")){
						    needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).append(" IsSecret").append(",").toString();
						    continue;
					    }
						needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).append(",").toString();
				}
			}
			else{
				if(i == xmlList.size() -1){
					// Example: if CODE maps to A, NAME has no standard code and STATUS maps to B,
					// the three rows build `SELECT t.CODE "A", t.NAME,t.STATUS "B" `. The quotes
					// keep the alias exactly as stored.
					needSql = new StringBuffer().append(needSql).append("t.").append(columns.get(i)).append(" \"").append(valueObj).append("\" ").toString();
				}
				else{
					needSql = new StringBuffer().append(needSql).append("t.").append(columns.get(i)).append(" \"").append(valueObj).append("\",").toString();
				}
			}
			}
		}
		
		// With no mapping rows the SELECT falls back to every column of the table.
		if(needSql.equals("SELECT ")){
			needSql = new StringBuffer().append(needSql).append(" * ").toString();
		}
		
		needSql = new StringBuffer().append(needSql).append(" FROM ").append(tableName).append(" t ").toString();
		
		
		//预算单位数据筛选
		if(tableName.equals("T_PUBAGENCY")){
				// The Agency_Type paramdata is placed verbatim inside the IN list. For example,
				// "1,2" gives " where t.type in ( 1,2 )", so it must already be a valid SQL value
				// list.
				SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("Agency_Type");
				String Paramdata = systemSetDTO.getParamdata();
				needSql = needSql +" where t.type in ( "+ Paramdata + " )";
		}
		
		//财政收支数据筛选
		if(tableName.equals("T_PUBINDSOURCE")){
		}
		
		// Enum items and programs get no ORDER BY here because their callers append a WHERE
		// clause, and an ORDER BY placed before that clause would break the query. The enum
		// callers add their own ordering.
		if (!tableName.equals("T_DICENUMITEM") && !tableName.equals("T_PUBPROGRAM") )
			needSql = new StringBuffer().append(needSql).append(" order by t.code").toString();	
		System.out.println(needSql);
		return needSql;
	}
	/**
	 * Returns one row per requested column with its standard code, column code and display name.
	 * For agencies and programs, SECRETDEGREE is reported as ISSECRET to match the IsSecret alias
	 * in the data query. ORDER BY t.columncode sorts on the stored column code, so the rows follow
	 * the same order as the sorted data columns.
	 */
	private List returnXmlAttributeNameData(String tableName,List columns){//表名   列名   xml属性名定义
		//table "T_DICCOLUMN" filter
		StringBuffer sql = new StringBuffer(" SELECT t.standardcode,t.columncode,t.name FROM t_diccolumn t ");
		
		if(tableName.equals("T_PUBAGENCY") || tableName.equals("T_PUBPROGRAM") ){
				sql = new StringBuffer(" SELECT T.STANDARDCODE, CASE WHEN T.COLUMNCODE = 'SECRETDEGREE' THEN 'ISSECRET' ELSE T.COLUMNCODE END COLUMNCODE , T.NAME");
				   sql.append(" FROM T_DICCOLUMN T");
		}
		
		sql.append(new StringBuffer().append(" WHERE t.tablecode = '").append(tableName).append("' AND t.columncode in ('").toString());	
		Iterator colIt = columns.iterator();
		for(int i = 0;i < columns.size();i++){
			if(i == columns.size() - 1){
				sql.append(new StringBuffer().append(colIt.next().toString()).append("') ORDER BY t.columncode").toString());	
			}else{
				sql.append(new StringBuffer().append(colIt.next().toString()).append("','").toString());
			}
		}
		System.out.println(sql.toString());
		return dataPacking4DeptDAO.findXmlNeedData(sql.toString(), null);
		
		
	}

	/**
	 * Called by Spring; getDataSet depends on this context being set.
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * Every query in this class goes through this DAO, so it must be injected before sendData
	 * runs.
	 */
	public void setDataPacking4DeptDAO(IDataPacking4DeptDAO dataPacking4DeptDAO) {
		this.dataPacking4DeptDAO = dataPacking4DeptDAO;
	}

	/**
	 * Used only for the Agency_Type filter when building the agency query.
	 */
	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}
	
	
	
}
