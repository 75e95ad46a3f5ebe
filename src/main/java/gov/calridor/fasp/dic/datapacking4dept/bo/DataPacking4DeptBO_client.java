/*
 * Builds the dictionary-exchange XML payloads from the budget basic-data tables and returns each
 * one as a map with a file name and a file content. sendData drives the run: one combined file for
 * nine dictionary types, one file for expenditure functions, one for budget agencies and, when
 * asked, one budget-program file per top-level agency. For each type, returnXmlDataSql turns the
 * wanted columns into a SELECT aliased by their standard codes in t_diccolumn, and the DAO runs
 * it. convertStatusValue replaces status item ids with status codes, and returnCodeformat and
 * returnXmlAttributeNameData add the code format and the column names. The t_pubsystemset
 * parameters acctyear, xch_centercode, xch_syncdicsystemcode and xch_syncdictypecode are passed
 * with the data to XmlProcesser_client, which serializes it.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dao.IDataPacking4DeptDAO;
import gov.calridor.fasp.dic.datapacking4dept.dto.DataDTO;
import gov.calridor.fasp.dic.datapacking4dept.dto.XmlObject;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Spring-wired bean: the application context, the DAO and the system set service must be injected
 * before sendData, because the dataset bean comes from the context, every query goes through the
 * DAO, and agency SQL reads the Agency_Type parameter through the service.
 */
public class DataPacking4DeptBO_client implements ApplicationContextAware{
	Log log = LogFactory.getLog(DataPacking4DeptBO_client.class);
	private ApplicationContext applicationContext = null;
	/**
	 * Overwritten by every getPathConfig call, so it holds the configuration handed to the most
	 * recently created XmlProcesser_client.
	 */
	private DataPackPathConfig pathConfig;
	private IDataPacking4DeptDAO dataPacking4DeptDAO;
	private ElementCodeBO elementCodeBO;
	private ISystemSetService systemSetService;
	
	private final static String Agency_byname = "AGENCY_TYPE_BDGAGENCY";
	
	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	/**
	 * Fetches the bean from the context on every call, so setApplicationContext must have run
	 * first or this throws a NullPointerException.
	 */
	private ListDataSet getDataSet() {
		return (ListDataSet) applicationContext.getBean("fasp.dic.dataset.listDataSet");

	}

	/**
	 * Builds a fresh configuration from the dataset on each call, so no two processors share one
	 * configuration object.
	 */
	private DataPackPathConfig getPathConfig(ListDataSet dataset) throws AppException {
		pathConfig = DataPackPathConfig.newInstance(dataset);
		return pathConfig;
	}

/**
 * Returns a list of maps with the keys "filename" and "filecontent". iSign equal to 1 also
 * rewrites program agency codes and adds one program file per level-1 agency; any other value
 * yields just the first three files.
 */
public List sendData(int iSign) throws AppException {
		List list = new ArrayList();
		ListDataSet dataset = getDataSet();
		
		
		// Each file gets its own processor and path configuration; the processors are not reused
		// between files.
		XmlProcesser_client xmlSeven = new XmlProcesser_client(this.getPathConfig(dataset));
		DataDTO dto = this.makeXmlSevenObject(xmlSeven);//没有父子关系的节点参数做成xml报文
		HashMap mapFundType = new HashMap();
		// Both values come from DataDTO StringBuffers and are copied out as Strings, so later
		// changes to the DTO do not reach the map.
		mapFundType.put("filename", dto.getXmlName().toString());
		mapFundType.put("filecontent", dto.getXmlStr().toString());

		list.add(mapFundType);
		
		XmlProcesser_client xmlExpFunc = new XmlProcesser_client(this.getPathConfig(dataset));
		dto = this.makeXmlExpFunc(xmlExpFunc);//支出功能分类做成xml报文
		HashMap mapFunc = new HashMap();
		mapFunc.put("filename", dto.getXmlName().toString());
		mapFunc.put("filecontent", dto.getXmlStr().toString());
		list.add(mapFunc);
		
		
		XmlProcesser_client xmlPubAgency = new XmlProcesser_client(this.getPathConfig(dataset));
		dto = this.makeXmlPubAgency(xmlPubAgency);//预算单位包装成xml报文
		HashMap mapAgency = new HashMap();
		mapAgency.put("filename", dto.getXmlName().toString());
		mapAgency.put("filecontent", dto.getXmlStr().toString());
		list.add(mapAgency);
		// The per-department program files below are produced only for iSign == 1.
		if(iSign == 1){
			//将预算单位的code写入预算项目中
			String sqlUpdate= "UPDATE t_pubprogram T SET T.AGENCYCODE = (SELECT T1.Code FROM T_PUBAGENCY T1 WHERE T1.ITEMID = T.BDGAGENCY) WHERE T.BDGAGENCY IS NOT NULL " ;
			
			// Must run before the loop, because each department's WHERE clause matches on
			// t.AGENCYCODE. This statement fills that column with the code of the agency whose
			// ITEMID equals the program's BDGAGENCY.
			dataPacking4DeptDAO.execute(sqlUpdate);//更新
			


			// Top-level agencies only; each returned code becomes the prefix of one department
			// file.
			String sql = "SELECT t.code FROM t_pubagency t WHERE t.levelno = 1";
			List listDept = dataPacking4DeptDAO.findAllDep(sql);
			for(Iterator t = listDept.iterator();t.hasNext();){
				String sCode = (String)t.next();
				// For sCode "101" this gives " WHERE t.code LIKE '999%' OR t.code =
				// '9999999999999' OR t.AGENCYCODE LIKE '101%'". Programs coded under 999 therefore
				// appear in every department's file, alongside the programs of that agency and its
				// sub-agencies.
				String sSqlWhere = new StringBuffer().append(" WHERE t.code LIKE '999%' OR t.code = '9999999999999' OR t.AGENCYCODE LIKE '").append(sCode).append("%'").toString();
				
				XmlProcesser_client xmlProGram = new XmlProcesser_client(this.getPathConfig(dataset));
				dto = this.makeXmlProGram(xmlProGram, sSqlWhere);//预算项目包装成xml报文
				HashMap mapDep = new HashMap();
				// Prefixes the generated name with the agency code and a dash, e.g. "101-" plus
				// the name, so the department files of one run get distinct names.
				String sTemp = new StringBuffer().append(sCode).append("-").append(dto.getXmlName().toString()).toString();
				dto.setXmlName(new StringBuffer(sTemp));
				mapDep.put("filename", dto.getXmlName().toString());
				mapDep.put("filecontent", dto.getXmlStr().toString());
				
				list.add(mapDep);
			}
	
			
		}
		// Order: the combined dictionary file, then ExpFunc, then Agency, then the department
		// program files in the order the agency query returned them.
		return list;
	}

/**
 * 此方法主要是为了取出要生成的xml报文节点的标准名称 
 * 前提是表中的一字段，只有一个标准名称，只能取出一个值
 * @param tableName 表名
 * @return
 */
private String returnElementcode(String tableName) {
	
	// Reads elementcode from every row of the table, but only the first row is used, on the
	// premise that all rows share one element code.
	String sqlelementcode = new StringBuffer().append("SELECT t.elementcode FROM  ").append(tableName).append(" t").toString();
	List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(sqlelementcode,null);
	
	 ementcodeList.iterator();
	 String elementcode = "";
	 // An empty table makes get(0) throw IndexOutOfBoundsException instead of returning a default.
	 Map rowData = (Map)ementcodeList.get(0);
	 Iterator irset = rowData.entrySet().iterator();
     while(irset.hasNext()){
  	   Map.Entry entry = (Map.Entry)irset .next();
  	   Object valueObj = entry.getValue();
  	   // A null element code returns null; returnCodeformat then turns null into "".
  	   if(valueObj == null){
  		   return null;
  	   }
  	   elementcode = valueObj.toString();
     }
	return elementcode;
}

/**
 * 此方法主要是为了取出要生成的xml报文的各节点的字段的长度
 * @param elementcode 标准代码
 * @return
 */
private String  returnCodeformat(String elementcode){
	
	// Callers pass the possibly null result of returnElementcode straight in, so null maps to an
	// empty format rather than a query.
	if(elementcode == null){
		return "";
	}
	String sqlcodeformat = new StringBuffer().append("SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '").append(elementcode).append("'").toString();
	List codeformatList = dataPacking4DeptDAO.findXmlNeedData(sqlcodeformat,null);
	String codeformat = "";
	// An element code with no t_dicelement row also yields "".
	if(codeformatList.size() == 0){
		return codeformat;
	}
	Map rowDatacodeformat = (Map)codeformatList.get(0);
	 Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
    // The row holds the single codeformat column; a null value becomes "".
    while(irsetcodeformat.hasNext()){
 	   Map.Entry entrycodeformat = (Map.Entry)irsetcodeformat .next();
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
 * 把资金性质的基础数据封装为一个单个节点的xml数据
 * @throws AppException
 */
private XmlObject makeXmlPubFundType() throws AppException{ 
	List columns = new ArrayList();
	//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");
	
	// The returned SQL selects the columns aliased by standard code and ordered by code, with no
	// WHERE clause.
	String sql = this.returnXmlDataSql("T_PUBFUNDTYPE",columns);//此方法主要返回要生成xml文件的数据
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	// Rewrites the status values in xmlList in place; the returned list is the same object, so the
	// result is ignored.
	this.convertStatusValue(xmlList);
	
	String elementcode = this.returnElementcode("T_PUBFUNDTYPE");
	
	String codeformat  = this.returnCodeformat(elementcode);

//--获取主表的字段名称的中文
	List attributeNameList = this.returnXmlAttributeNameData("T_PUBFUNDTYPE", columns);
	
   XmlObject xmlPubFundTypeObject = new XmlObject();
   // FundType, like SetMode, BgtAdjType, INCOMEEXPMANAGE, PayType and the combined DepPro, gets a
   // null data year; the other combined types carry acctyear.
   xmlPubFundTypeObject.setObjectName("FundType");
   xmlPubFundTypeObject.setObjectDescription("资金性质");
   xmlPubFundTypeObject.setDataYear(null);
   xmlPubFundTypeObject.setCodeformat(codeformat);
   xmlPubFundTypeObject.setAttributeNameList(attributeNameList);
   xmlPubFundTypeObject.setXmlList(xmlList);
   return xmlPubFundTypeObject;
}

/**
 * 把结算方式的基础数据封装为一个单个节点的xml数据
 * @throws AppException
 */
private XmlObject makeXmlSetMode() throws AppException{
	List  columns = new ArrayList();
	
	columns.add("CODE");columns.add("NAME");columns.add("STATUS");
	
	// T_DICENUMITEM gets no ORDER BY from returnXmlDataSql, which is what lets a WHERE clause be
	// appended here, followed by its own ordering.
	String sql = this.returnXmlDataSql("T_DICENUMITEM",columns);
	sql = new StringBuffer().append(sql).append(" WHERE t.Elementcode= 'SETTLEMODE' order by t.code").toString();
			
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);
	this.convertStatusValue(xmlList);
	
	// The format is looked up by the fixed element code. T_DICENUMITEM holds items of several
	// element codes, as the WHERE filter shows, so returnElementcode is not used.
	String codeformat  = this.returnCodeformat("SETTLEMODE");
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_DICENUMITEM", columns);
	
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
 * 把预算单位的基础数据封装为一个单个节点的xml数据，此时为同一个级次的数据基础数据
 * @param xml
 * @throws AppException
 */
private DataDTO makeXmlPubAgency(XmlProcesser_client xml) throws AppException{
	// 取出list中的code  必须为列表的第一个位置的元素，才能生成文件
	
	List columns = new ArrayList();
	// SECRETDEGREE is aliased IsSecret in the data SQL whenever t_diccolumn has no standard code
	// for it.
	columns.add("CODE");columns.add("NAME");columns.add("ISBNCODE");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");columns.add("ISVIRTUAL");
	columns.add("SECRETDEGREE");
	
	
    // For T_PUBAGENCY the SQL already carries a "where t.type in (...)" filter built from the
    // Agency_Type parameter.
    String sql = this.returnXmlDataSql("T_PUBAGENCY",columns);
    // Inline form of returnElementcode without its null check, so the first T_PUBAGENCY row must
    // hold a non-null element code.
    String sqlelementcode = "SELECT t.elementcode FROM  T_PUBAGENCY t";
    List ementcodeList = dataPacking4DeptDAO.findXmlNeedData(sqlelementcode,null);
     ementcodeList.iterator();
     String elementcode = "";
     Map rowData = (Map)ementcodeList.get(0);
     Iterator irset = rowData.entrySet().iterator();
     while(irset.hasNext()){
    	Map.Entry entry = (Map.Entry)irset .next();
    	Object  valueObj = entry.getValue();
    	elementcode = valueObj.toString();
     }
     	String sqlcodeformat = new StringBuffer().append("SELECT td.codeformat FROM t_dicelement td WHERE td.elementcode = '").append(elementcode).append("'").toString();
    	List codeformatList = dataPacking4DeptDAO.findXmlNeedData(sqlcodeformat,null);
    	String codeformat = "";
       // Unlike returnCodeformat, an empty result here throws from get(0), so the element code
       // needs a t_dicelement row.
       Map rowDatacodeformat = (Map)codeformatList.get(0);
        Iterator irsetcodeformat = rowDatacodeformat.entrySet().iterator();
        while(irsetcodeformat.hasNext()){
     	   Map.Entry entrycodeformat = (Map.Entry)irsetcodeformat .next();
     	   Object valueObj = entrycodeformat.getValue();
     	   if(valueObj == null){
     		   codeformat = "";
     		   continue;
     	   }
     	   codeformat = valueObj.toString();
        }
	
    // The data query runs after the format lookup; rows are then converted with the same status
    // mapping as the other types.
    List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
    this.convertStatusValue(xmlList);
    
    	//--获取主表的字段名称的中文
    List  attributeNameList = this.returnXmlAttributeNameData("T_PUBAGENCY", columns);
	
	// All four lookups must exist in t_pubsystemset, since returnPubSystemSetByCode reads the
	// first result row unconditionally.
	String dataYear = this.returnPubSystemSetByCode("acctyear");
	String admDivCodePubSys =  this.returnPubSystemSetByCode("xch_centercode");
	
	String xch_syncdicsystemcode = this.returnPubSystemSetByCode("xch_syncdicsystemcode");
	String xch_syncdictypecode = this.returnPubSystemSetByCode("xch_syncdictypecode");


// Writes a file holding only the Agency type and returns its name and content as a DataDTO; the
// second argument is passed as an empty string.
return xml.saveToDepartXmlFile(xch_syncdicsystemcode,"",xch_syncdictypecode,"Agency","预算单位",codeformat,dataYear,admDivCodePubSys,xmlList,attributeNameList);
}

/**
 * 把预算种类的基础数据封装为一个单个节点的xml数据
 * @throws AppException
 */
private XmlObject makeXmlBudgetKind()throws AppException{
	List columns = new ArrayList();
	columns.add("CODE");columns.add("NAME");columns.add("STATUS");
	
	// Same T_DICENUMITEM pattern as makeXmlSetMode, filtered to ADJTYPE items.
	String sql = this.returnXmlDataSql("T_DICENUMITEM",columns);
	sql = new StringBuffer().append(sql).append(" WHERE t.Elementcode= 'ADJTYPE' order by t.code").toString();
    System.out.println(new StringBuffer().append("Debug: sql = ").append(sql).toString());		
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);
	this.convertStatusValue(xmlList);
	System.out.println(new StringBuffer().append("Debug: xmlList.size() = ").append(xmlList.size()).toString());
	for(int i=0;i<xmlList.size();i++){System.out.println(new StringBuffer().append("Debug: xmlList.get(").append(i).append(") = ").append(xmlList.get(i)).toString());}
	// The format comes from the fixed element code ADJTYPE, matching the WHERE filter.
	String codeformat  = this.returnCodeformat("ADJTYPE");
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_DICENUMITEM", columns);
	
	   XmlObject xmlBudgetKindObject = new XmlObject();
	   // Published as BgtAdjType with no data year.
	   xmlBudgetKindObject.setObjectName("BgtAdjType");
	   xmlBudgetKindObject.setObjectDescription("预算类型");
	   xmlBudgetKindObject.setDataYear(null);
	   xmlBudgetKindObject.setCodeformat(codeformat);
	   xmlBudgetKindObject.setAttributeNameList(attributeNameList);
	   xmlBudgetKindObject.setXmlList(xmlList);
	   return xmlBudgetKindObject;
}

/**
 * 把收支管理的基础数据封装为一个单个节点的xml数据
 * @throws AppException
 */
private XmlObject makeXmlIncomeExpMangage()throws AppException{

	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");
	
	// Every column in the list needs exactly one t_diccolumn row for this table, or the aliases in
	// the generated SQL pair with the wrong columns.
	String sql = this.returnXmlDataSql("T_PUBINCOMEEXPMANAGE",columns);//此方法主要返回要生成xml文件的数据
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	this.convertStatusValue(xmlList);
	String elementcode = this.returnElementcode("T_PUBINCOMEEXPMANAGE");
	
	String codeformat  = this.returnCodeformat(elementcode);
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_PUBINCOMEEXPMANAGE", columns);
	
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
 * 把支付方式的基础数据封装为一个单个节点的xml数据
 * @throws AppException
 */
private XmlObject makeXmlPayType()throws AppException{
	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	// TYPE is included only for the payment types and payment kinds.
	columns.add("ISLEAF");columns.add("STATUS");columns.add("TYPE");
	
	String sql = this.returnXmlDataSql("T_PUBPAYTYPE",columns);//此方法主要返回要生成xml文件的数据
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	this.convertStatusValue(xmlList);
	String  elementcode = this.returnElementcode("T_PUBPAYTYPE");
	
	String codeformat  = this.returnCodeformat(elementcode);
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_PUBPAYTYPE", columns);
	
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
 * 把支出功能分类的基础数据封装为一个单个节点的xml数据
 * @param xml
 * @throws AppException
 */
private DataDTO makeXmlExpFunc(XmlProcesser_client xml)throws AppException{
	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");
	
	// Same standard-column pattern as the combined types, but this result is written to a file of
	// its own.
	String sql = this.returnXmlDataSql("T_PUBFUNC",columns);//此方法主要返回要生成xml文件的数据
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	this.convertStatusValue(xmlList);
	

	// 取出list中的code  必须为列表的第一个位置的元素，才能生成文件
	String elementcode  = this.returnElementcode("T_PUBFUNC");
	String codeformat  = this.returnCodeformat(elementcode);	
	String dataYear = this.returnPubSystemSetByCode("acctyear");
	String admDivCodePubSys =  this.returnPubSystemSetByCode("xch_centercode");
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_PUBFUNC", columns);
	
	String xch_syncdicsystemcode = this.returnPubSystemSetByCode("xch_syncdicsystemcode");
	String xch_syncdictypecode = this.returnPubSystemSetByCode("xch_syncdictypecode");
	
	// Writes the ExpFunc file directly and returns its DataDTO, as makeXmlPubAgency does.
	return xml.saveToDepartXmlFile(xch_syncdicsystemcode,"",xch_syncdictypecode,"ExpFunc","支出功能分类",codeformat,dataYear,admDivCodePubSys,xmlList,attributeNameList);
}

/**
 * 把预算项目的基础数据封装为一个单个节点的xml数据
 * @throws AppException 
 */
private XmlObject makeXmlProGram() throws AppException{
	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");columns.add("SECRETDEGREE");
	// No WHERE is appended here, so this object covers every program row. The department overload
	// appends a filter instead.
	String sql = this.returnXmlDataSql("T_PUBPROGRAM",columns);//此方法主要返回要生成xml文件的数据


	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	this.convertStatusValue(xmlList);
	String elementcode  = this.returnElementcode("T_PUBPROGRAM");
	
	String codeformat  = this.returnCodeformat(elementcode);
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_PUBPROGRAM", columns);
	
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
 * 把支出经济科目的基础数据封装为一个单个节点的xml数据
 * @throws AppException
 */
private XmlObject makeXmlExpEconormic() throws AppException{
	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	// The order of this list does not affect the SQL, because returnXmlDataSql sorts a copy before
	// pairing columns with aliases.
	columns.add("CODE");columns.add("ISBNCODE");columns.add("ISLEAF");
	columns.add("LEVELNO");columns.add("NAME"); columns.add("STATUS");

	
	String sql = this.returnXmlDataSql("T_PUBEXPECONORMIC",columns);//此方法主要返回要生成xml文件的数据
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	this.convertStatusValue(xmlList);
	String  elementcode  = this.returnElementcode("T_PUBEXPECONORMIC");
	
	String codeformat  = this.returnCodeformat(elementcode);	
	String dataYear = this.returnPubSystemSetByCode("acctyear");
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_PUBEXPECONORMIC", columns);
	
	   XmlObject xmlExpEconormicObject = new XmlObject();
	   xmlExpEconormicObject.setObjectName("ExpEco");
	   xmlExpEconormicObject.setObjectDescription("支出经济分类");
	   // Unlike the types above, this object carries the accounting year.
	   xmlExpEconormicObject.setDataYear(dataYear);
	   xmlExpEconormicObject.setCodeformat(codeformat);
	   xmlExpEconormicObject.setAttributeNameList(attributeNameList);
	   xmlExpEconormicObject.setXmlList(xmlList);
	   return xmlExpEconormicObject;
}

/**
 * Budget sources from T_PUBINDSOURCE; they get the standard code ordering and the accounting year.
 */
private XmlObject makeXmlBgtSource() throws AppException{
	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");
	
	String sql = this.returnXmlDataSql("T_PUBINDSOURCE",columns);//此方法主要返回要生成xml文件的数据
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	this.convertStatusValue(xmlList);
	String elementcode                   = this.returnElementcode("T_PUBINDSOURCE");
	String codeformat                    = this.returnCodeformat(elementcode);	
	String dataYear                      = this.returnPubSystemSetByCode("acctyear");
    List   attributeNameList             = this.returnXmlAttributeNameData("T_PUBINDSOURCE", columns);
	XmlObject xmlExpEconormicObject      = new XmlObject();
	xmlExpEconormicObject.setObjectName("BgtSource");
	xmlExpEconormicObject.setObjectDescription("预算来源");
	xmlExpEconormicObject.setDataYear(dataYear);
	xmlExpEconormicObject.setCodeformat(codeformat);
	xmlExpEconormicObject.setAttributeNameList(attributeNameList);
	xmlExpEconormicObject.setXmlList(xmlList);
	return xmlExpEconormicObject;
	
}

private XmlObject makeXmlINDSrcType()throws AppException
{
	List columns = new ArrayList();// 此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE"); columns.add("NAME"); columns.add("STATUS"); columns.add("LEVELNO");columns.add("ISLEAF");
	String sql=this.returnXmlDataSql("T_PUBINDSRCTYPE",columns);
	List xmlList=dataPacking4DeptDAO.findXmlNeedData(sql,null);
	this.convertStatusValue(xmlList);
	
	// The format comes from the fixed element code "INDSrcType" rather than from the table's
	// elementcode column.
	String codeformat = this.returnCodeformat("INDSrcType");
	String dataYear=this.returnPubSystemSetByCode("acctyear");
	
	List attributeNameList=this.returnXmlAttributeNameData("T_PUBINDSRCTYPE", columns);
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
 * Same column set as PayType, read from T_PUBPAYKIND, published as PayKind with the accounting
 * year.
 */
private XmlObject makeXmlPayKind() throws AppException{
	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");columns.add("TYPE");
	
	String sql = this.returnXmlDataSql("T_PUBPAYKIND",columns);//此方法主要返回要生成xml文件的数据
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql,null);//此方法主要读取所要生成xml中要传递的数据信息
	this.convertStatusValue(xmlList);
	
	String elementcode  = this.returnElementcode("T_PUBPAYKIND");
	
	String codeformat  = this.returnCodeformat(elementcode);	
	String dataYear = this.returnPubSystemSetByCode("acctyear");
	
	//--获取主表的字段名称的中文
    List attributeNameList = this.returnXmlAttributeNameData("T_PUBPAYKIND", columns);
	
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
 * 把各参数描述性语句封装进一个xml文件中
 * @param xmlSevenObject
 * @throws AppException 
 */
private DataDTO makeXmlSevenObject(XmlProcesser_client xmlSevenObject) throws AppException{
    // Each call below runs its own queries, so one combined file costs several dozen DAO round
    // trips.
    XmlObject xmlExpEconormicObject       = this.makeXmlExpEconormic();
    XmlObject xmlIncomeExpMangageObject   = this.makeXmlIncomeExpMangage();
    XmlObject xmlPayTypeObject            = this.makeXmlPayType();
    XmlObject xmlProGramObject            = this.makeXmlProGram();
    XmlObject xmlPubFundTypeObject        = this.makeXmlPubFundType();
    XmlObject xmlSetModeObject            = this.makeXmlSetMode();
    XmlObject xmlBgtSourceObject          = this.makeXmlBgtSource();
    XmlObject XmlINDSrcTypeObject         = this.makeXmlINDSrcType();
    XmlObject XmlPayKindObject            = this.makeXmlPayKind();

    // The insertion order here, INDSrcType first, is the order passed to
    // saveSevenObjectToOneXmlFile; it differs from the creation order above.
    final List sevenXmlList = new ArrayList();
    	sevenXmlList.add(XmlINDSrcTypeObject);
        sevenXmlList.add(xmlExpEconormicObject);
        sevenXmlList.add(xmlIncomeExpMangageObject);
        sevenXmlList.add(xmlPayTypeObject);
        sevenXmlList.add(xmlProGramObject);
        sevenXmlList.add(xmlPubFundTypeObject);
        sevenXmlList.add(xmlSetModeObject);
        sevenXmlList.add(xmlBgtSourceObject);
        sevenXmlList.add(XmlPayKindObject);

    String dataYear = this.returnPubSystemSetByCode("acctyear");
	String admDivCodePubSys =  this.returnPubSystemSetByCode("xch_centercode");
	
	String xch_syncdicsystemcode = this.returnPubSystemSetByCode("xch_syncdicsystemcode");
	String xch_syncdictypecode = this.returnPubSystemSetByCode("xch_syncdictypecode");

	 // All nine objects go into one file, named and filled by the processor, which returns them as
	 // one DataDTO.
	 return xmlSevenObject.saveSevenObjectToOneXmlFile(xch_syncdicsystemcode,"",xch_syncdictypecode,dataYear,admDivCodePubSys,sevenXmlList);
}

/**
 * 把状态位的数值改为statuscode
 * @param xmlList
 * @return
 */
private List convertStatusValue(List xmlList){
	// The STATUS enum items are loaded once per call and reused for every row.
	List statusList = getAllStatusList();
	 Iterator ir = xmlList.iterator();
	 
     // The index only counts rows; the iterator ir supplies each row map.
     for(int i = 0;i<xmlList.size();i++){
    	 Map rowData = (Map)ir.next();
    	 Iterator irset = rowData.entrySet().iterator();
    	 
    	 for(;irset.hasNext();){
    		 
        	Map.Entry entry = (Map.Entry)irset.next();

    		// Only an entry whose key is exactly "status" is rewritten; a key in any other case or
    		// under an alias is left as read.
    		if(!entry.getKey().toString().equals("status")){
    			continue;
    		}else{
          	   Object  valueObj = entry.getValue();
          	   // A null status becomes "" so the serializer never receives null.
          	   if(valueObj == null){
          		 rowData.put(entry.getKey(),"");
          		 continue;
          	   }
          	   String statusId = valueObj.toString().trim();
          	   // For statusId "3" the result is the code of the STATUS item whose itemid is "3";
          	   // an id with no match becomes "".
          	   String statusCode = getStatusCodeById(statusList,statusId); //根据id号
          	   rowData.put(entry.getKey(),statusCode);
    		}
    	 }
     }
	return xmlList;
}



private List getAllStatusList(){
	// itemid, code and name of every status enum item; only itemid and code are read.
	String sql = "SELECT t.itemid, t.code, t.name FROM t_dicenumitem t WHERE t.elementcode='STATUS'";
	
	return dataPacking4DeptDAO.findXmlNeedData(sql, null);
}
private String getStatusCodeById(List statusList,String statusId){
	String statusCode = "";
	// Linear scan that returns the first match, with "" as the result for an empty list or no
	// match.
	for(int i=0;i < statusList.size();i++){
		Map statusMap = (Map)statusList.get(i);
		String theStatusId = (String)statusMap.get("itemid");
		// itemid is cast to String, so the DAO must return it as a String for the match to be
		// found.
		if(theStatusId.equals(statusId)){
			statusCode = (String)statusMap.get("code");
			break;
		}
	}
	return statusCode;
}


/**
 * 此方法主要是为了取出'acctyear','xch_centercode'在数据库中对应的数值
 * @param code
 * @return
 */
private String returnPubSystemSetByCode(String code) {
	// The parameter code is inlined as a quoted literal, so callers pass fixed codes such as
	// "acctyear".
	String sql = new StringBuffer().append("SELECT ps.paramdata FROM t_pubsystemset ps WHERE ps.paramcode = '").append(code).append("'").toString();
    List pubSystemSetList = dataPacking4DeptDAO.findXmlNeedData(sql,null);
    
    String pubSystemSetParamdata = "";
   // Needs at least one row; a missing parameter throws here rather than returning "".
   Map rowDataYear = (Map)pubSystemSetList.get(0);
    Iterator irsetcodeformat = rowDataYear.entrySet().iterator();
 while(irsetcodeformat.hasNext()){
	   Map.Entry pubSystemSet = (Map.Entry)irsetcodeformat .next();
	   Object valueObj = pubSystemSet.getValue();
	   // The row holds one column; its value is used through toString, so a null paramdata also
	   // throws.
	   pubSystemSetParamdata = valueObj.toString();
 }
 return pubSystemSetParamdata;
}

/**
 * 此方法主要用来从tablecode和columncode在(t_diccolumn)表中取出对应的standardcode,以取生成xml报文所需要的节点名称。
 * 再根据standardcode找出数据库表中的字段，从而取出对应的数据
 * @param tableName 表名
 * @param columns 要返回的字段数据
 * @return
 * @throws AppException
 */
private String returnXmlDataSql(String tableName,List columns) throws AppException{
	// Maps each listed column to the standard code that becomes its output name. Example: columns
	// [CODE, NAME, STATUS] for table X give "SELECT T.STANDARDCODE FROM t_diccolumn t WHERE
	// t.tablecode = 'X' AND t.columncode in ('CODE','NAME','STATUS') ORDER BY t.columncode".
	StringBuffer sql = new StringBuffer(" SELECT T.STANDARDCODE FROM t_diccolumn t ");

	sql.append(new StringBuffer().append(" WHERE t.tablecode = '").append(tableName).append("' AND t.columncode in ('").toString());
	Iterator colIt = columns.iterator();
	// The last column closes the IN list and adds the ordering; an empty list would leave the IN
	// list unclosed.
	for(int i=0; i<columns.size();i++){
		if(i == columns.size()-1){
			sql.append(new StringBuffer().append(colIt.next().toString()).append("') ORDER BY t.columncode").toString());
		}else{
			sql.append(new StringBuffer().append(colIt.next().toString()).append("','").toString());
		}
	}
	System.out.println(sql.toString());
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql.toString(), null);
	
	// A sorted copy lines up index i with result row i, which the query orders by columncode;
	// copying keeps the caller's list unchanged.
	columns = new ArrayList(columns);
	Collections.sort(columns);
//	转换后的sql语句
	 Iterator ir = xmlList.iterator();
	 String needSql = "SELECT ";
     // Rows are paired with columns by position, so each listed column must have exactly one
     // t_diccolumn row or names and columns shift.
     for(int i = 0;i<xmlList.size();i++){
    	 Map rowData = (Map)ir.next();
    	 Iterator irset = rowData.entrySet().iterator();
//    	 如果遍历表的字段编码没有问题的话，每次循环只有在条件满足的情况下循环一次
    	 while(irset.hasNext()){
        	Map.Entry entry = (Map.Entry)irset.next();
       	   Object  valueObj = entry.getValue();
          	   // A column with no standard code is selected under its own name. SECRETDEGREE is
          	   // the exception and is renamed IsSecret.
          	   if(valueObj == null){
          		   if(i == xmlList.size()-1){
          			   if(columns.get(i).equals("SECRETDEGREE")){
          			        needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).append(" IsSecret").toString(); 
          		      }else{
          				needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).toString();
          			}
          		}
          		   else{
          			   if(columns.get(i).equals("SECRETDEGREE")){
          				    needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).append(" IsSecret").append(",").toString();  
          			   }else{
          			      needSql = new StringBuffer().append(needSql).append(" t.").append(columns.get(i)).append(",").toString();
          			   }
          		}
          	   
          	   continue;
          	}
          	  
          	   // The last row gets no trailing comma. With standard codes A, B and a null for
          	   // STATUS, the list reads "SELECT t.CODE "A",t.NAME "B", t.STATUS".
          	   if(i == xmlList.size()-1){
          		   needSql = new StringBuffer().append(needSql).append("t.").append(columns.get(i)).append(" \"").append(valueObj).append("\" ").toString();
          			continue;
          	   }
          	   needSql = new StringBuffer().append(needSql).append("t.").append(columns.get(i)).append(" \"").append(valueObj).append("\",").toString();
    	}
    } 
     // When no t_diccolumn rows match, every table column is selected.
     if(needSql.equals("SELECT ")){
    	 needSql = new StringBuffer().append(needSql).append(" * ").toString(); 
     }
     needSql = new StringBuffer().append(needSql).append(" FROM ").append(tableName).append(" t ").toString();
     
 	// 按系统参数Agency_Type过滤单位类型
 	if(tableName.equals("T_PUBAGENCY")){
 		// Paramdata is inserted verbatim inside "in ( )", so it must already be a valid SQL value
 		// list; since a WHERE is added here, callers must not append another.
 		SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("Agency_Type");
 		String Paramdata = systemSetDTO.getParamdata();
 		needSql = new StringBuffer().append(needSql).append(" where t.type in ( ").append(Paramdata).append(" )").toString();
 	}
 	
 	if(tableName.equals("T_PUBINDSOURCE")){

 	}
 	
// 	按照code进行排序
 	if(tableName.equals("T_DICENUMITEM")||tableName.equals("T_PUBPROGRAM")){
 		
 	}else{
 	  // T_DICENUMITEM and T_PUBPROGRAM get no ORDER BY so their callers can append a WHERE clause;
 	  // every other table is sorted by code.
 	  needSql = new StringBuffer().append(needSql).append(" order by t.code").toString();
 	}
     System.out.println(needSql);
	// Example result: "SELECT t.CODE "A",t.NAME "B", t.STATUS FROM T_PUBFUNDTYPE t  order by
	// t.code".
	return needSql; 
}

/**
 * 此方法主要为了取待生成xml文件的字段的中文名字,如：xmlList = [{"code","编码"},{"name","名称"}]
 * @param tableName ：要生成的xml所对应的底层表的名称
 * @param columns：此参数是一个字符串列表，主要是为了取得待生成xml文件的字段
 * @return
 */
private List returnXmlAttributeNameData(String tableName,List columns){
//	老的查找的字段为
	StringBuffer sql = new StringBuffer(" SELECT t.standardcode,t.columncode,t.name FROM t_diccolumn t ");
	
	//新的查找字段为：
	if(tableName.equals("T_PUBAGENCY") || tableName.equals("T_PUBPROGRAM")){//Agency|DepPro
	// Reports SECRETDEGREE as ISSECRET so the names match the IsSecret alias used in the data SQL
	// for these two tables.
	sql = new StringBuffer(" SELECT T.STANDARDCODE, CASE WHEN T.COLUMNCODE = 'SECRETDEGREE' THEN 'ISSECRET' ELSE T.COLUMNCODE END COLUMNCODE , T.NAME");

	sql.append(" FROM T_DICCOLUMN T");
	}
	// Same IN list as returnXmlDataSql, so both queries cover the same columns in columncode
	// order.
	sql.append(new StringBuffer().append(" WHERE t.tablecode = '").append(tableName).append("' AND t.columncode in ('").toString());
	Iterator colIt = columns.iterator();
	for(int i=0; i<columns.size();i++){
		if(i == columns.size()-1){
			sql.append(new StringBuffer().append(colIt.next().toString()).append("') ORDER BY t.columncode").toString());
		}else{
			sql.append(new StringBuffer().append(colIt.next().toString()).append("','").toString());
		}
	}
	System.out.println(sql.toString());
	// Each row holds standardcode, columncode and name, giving the serializer each column's
	// display name.
	return dataPacking4DeptDAO.findXmlNeedData(sql.toString(), null);
}


/****
 * 从t_pubProgram中提取出每个部门发送过来的信息
 * @param xmlProGram
 * @param sSqlWhere
 * @return
 * @throws AppException
 */
private DataDTO makeXmlProGram(XmlProcesser_client xmlProGram,String sSqlWhere)throws AppException{

	List columns = new ArrayList();//此方法是把特定的字段编码放入列表中，目的是为了得到要添加到xml文件中的节点参数
	columns.add("CODE");columns.add("NAME");columns.add("LEVELNO");
	columns.add("ISLEAF");columns.add("STATUS");columns.add("SECRETDEGREE");
	String sql = this.returnXmlDataSql("T_PUBPROGRAM",columns);//此方法主要返回要生成xml文件的数据
	// Works only because T_PUBPROGRAM gets no ORDER BY; the WHERE clause from sendData goes
	// straight after "FROM T_PUBPROGRAM t".
	sql = new StringBuffer().append(sql).append(sSqlWhere).toString();
	List xmlList = dataPacking4DeptDAO.findXmlNeedData(sql, null);
	this.convertStatusValue(xmlList);
	
	String elementcode =  this.returnElementcode("T_PUBPROGRAM");
	
	String codeformat  = this.returnCodeformat(elementcode);
	List attributeNameList = this.returnXmlAttributeNameData("T_PUBPROGRAM", columns);
	String dataYear = this.returnPubSystemSetByCode("acctyear");
	String admDivCodePubSys =  this.returnPubSystemSetByCode("xch_centercode");
	
	String xch_syncdicsystemcode = this.returnPubSystemSetByCode("xch_syncdicsystemcode");
	String xch_syncdictypecode = this.returnPubSystemSetByCode("xch_syncdictypecode");

	
	// Produces one DepPro file for a single department; sendData then prefixes its name with the
	// agency code.
	return xmlProGram.saveToDepartXmlFile(xch_syncdicsystemcode,"",xch_syncdictypecode,"DepPro","预算项目",codeformat,dataYear,admDivCodePubSys,xmlList,attributeNameList);
}

 /**
  * Called by Spring at startup; getDataSet depends on this reference.
  */
 public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
		
	}

/**
 * Every query in this class goes through this DAO.
 */
public void setDataPacking4DeptDAO(IDataPacking4DeptDAO dataPacking4DeptDAO) {
	this.dataPacking4DeptDAO = dataPacking4DeptDAO;
}

/**
 * Used only for the Agency_Type filter in returnXmlDataSql.
 */
public void setSystemSetService(ISystemSetService systemSetService) {
	this.systemSetService = systemSetService;
}




}
