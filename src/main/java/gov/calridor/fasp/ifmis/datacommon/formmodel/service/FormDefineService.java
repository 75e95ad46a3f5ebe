/*
 * Backs the form-definition screens: most public methods read values from a parameter map,
 * delegate to the form-definition business object, and return a Map that holds either the results
 * or an "error" entry carrying the exception message, instead of throwing. loadComponent,
 * getTableData and formInfoExport have no such catch, so their failures reach the caller. Business
 * objects are looked up by bean name on every call and never kept in a field. Export and import
 * work as a pair: formInfoExport writes the gathered table information as a zip to the console
 * stream and reports progress, while afterFileUploadedExec reads an uploaded zip back and hands
 * its contents to the import bean.
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.service;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.ParameterRequestWrapper;
import gov.calridor.fasp.ifmis.datacommon.fillform.service.ExcelBaseService;
import gov.calridor.fasp.ifmis.datacommon.fillform.util.DataExport;
import gov.calridor.fasp.ifmis.datacommon.fillform.util.DataFileUtil;
import gov.calridor.fasp.ifmis.datacommon.fillform.util.DataImport;
import gov.calridor.fasp.ifmis.datacommon.formmodel.bo.FormDefineBO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormInfoDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormRuleDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FormDefineService extends ExcelBaseService {
	/**
	 * Used only to log how long the export and the import took.
	 */
	private static final Log logger = LogFactory.getLog( FormDefineService.class );

	/**
	 * Looked up by name on each call, so every method gets whatever instance the factory returns
	 * at that moment.
	 */
	private FormDefineBO getFormDefineBO() {
		return (FormDefineBO) FramestrutsFactory.getBean("dc.FormDefineBOTx"); 
	}
	
	/**
	 * Used only by afterFileUploadedExec to load the rows read from an uploaded zip.
	 */
	private DataImport getDataImport() {
		return (DataImport) FramestrutsFactory.getBean("dc.DataImportTx"); 
	}
	
	/**
	 * Fills config with everything the definition page needs: menu names, product choice, level
	 * number, table headers, the form rows for the product, reference lists and extended
	 * attributes, then returns the same config map it was given.
	 */
	public Map loadComponent( HttpServletRequest request, HttpServletResponse response,Map config) throws Exception
	{
		IRequestReader reader=new DefaultRequestReader( request );
		setMenuAttribute( request, config );
		String product = reader.readString( "product" );
		
		//取是否是产品类型标志
		String productType = reader.readString( "productType","" );
		
		// A non-empty productType replaces the product parameter and sets productTypeMark to true;
		// for example productType "X" makes product "X" even when a product parameter was also
		// sent.
		if(!("".equals(productType))){
			product = productType;
			config.put( "productTypeMark", true);
		}else{
			config.put( "productTypeMark", false);
		}
		//取所有产品
		List productList = getDataUtil().getProductList( null );
		config.put( "productList", productList );
		// With no product chosen, the "products" value of the first product entry becomes the
		// default; if the product list is empty, product stays null or empty.
		if(product==null||"".equals(product)){
			if(productList!=null&&!productList.isEmpty()){
				product =((Map) productList.get( 0 )).get("products").toString();
			}
		}
		config.put( "product", product );
		// Parsed without a catch, so a non-numeric or missing dc_levelno setting makes this method
		// throw.
		int levelno=Integer.parseInt(getDataUtil().getSystemSet("dc_levelno"));
		config.put("levelno",new Integer(levelno));
		String tablecode=reader.readString( "tablecode" );
		config.put( "tablecode", tablecode );
		Map titleMap=getFormDefineBO().getFormTiltle();
		List titleList=(List) titleMap.get( "returnList" );
		config.put("headList", titleList); // 模型定义表头
		List modelDataList=getFormDefineBO().findFormAll(product);
		// The row list is wrapped as a RecordSet and given the mapper column names from the title
		// query, so each row's values are addressed by the same columns the headList describes.
		RecordSet rs=new RecordSet(modelDataList,false);
		rs.setColNames((String[])titleMap.get( "mappercol" ));
		config.put( "dataList", rs);
		// One RefDefinition instance serves both the form type list and the amount unit list.
		RefDefinition refDef=RefDefinition.getInstance( "" );
		List formTypeList=refDef.findRefData( "formtype" );
		config.put("formTypeList", formTypeList); //采集表类型
		List amtunitList=refDef.findRefData( "amtunit" );
		config.put("amtunitList", amtunitList); //金额单位
		List attrList=getFormDefineBO().findExtendAttr(1);//查扩展属性
		config.put("attrList", attrList);

		return config;
	}
	/**
	 * 新建采集表，自动生成采集表名
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map insertForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String tablecode = params.readString( "tablecode" );
			tablecode = getFormDefineBO().createFormName();
			// The result carries only the generated table code, or an "error" entry if generating
			// it failed.
			result.put("tablecode",tablecode);
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	public Map updateForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String tableCode = params.readString( "tableCode" );
			// Loads the stored definition of one form by its code so the page can edit it.
			Map formMap = getFormDefineBO().getFormByTablecode( tableCode );
			result.put( "formMap", formMap );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	public Map saveForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			request.setCharacterEncoding("UTF-8");
			// The request is wrapped together with paramsMap so the reader can build the FormDTO
			// from the "form" entries.
			IRequestReader params= new DefaultRequestReader( new ParameterRequestWrapper( request, paramsMap ));
			FormDTO form = (FormDTO)params.readObject( "form", FormDTO.class );
			String billId= form.getBillid();
			// A bill id of "0" marks a form not yet stored and leads to an insert; any other id
			// updates the existing form.
			if(billId.equals("0")){
				getFormDefineBO().insertForm(form);
			}else{
				getFormDefineBO().updateForm(form);
			}
			
			// After saving, the full form list for the product is reloaded so the page can refresh
			// its grid from the result.
			String product = params.readString( "form.product" );
			List modelDataList=getFormDefineBO().findFormAll(product);
			result.put( "modelDataList", modelDataList );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	/**
	 * 获取模型定义表格信息
	 * @param paramsMap product - 产品
	 * @return
	 * @throws Exception
	 */
	public Map getTableData(HashMap paramsMap) throws Exception{
		Map resultMap = new HashMap();
		// Unlike the other handlers there is no catch here, so a failure while loading reaches the
		// caller as an exception.
		DefaultRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,paramsMap));
		String product = params.readString("product");
		List tableDefineList = getFormDefineBO().loadFormDefineData(product);
		resultMap.put("formDefineList", tableDefineList);
		return resultMap;
	}

	public Map queryForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String name = params.readString( "form.name" );
			// Read as an int, so a non-numeric form type fails here and ends in the "error" entry.
			int formtype = params.readInt( "form.formtype" );
			String product = params.readString( "form.product" );
			List modelDataList = getFormDefineBO().findFormAll(name,formtype,product);
			RecordSet rs=new RecordSet(modelDataList,false);
			result.put( "dataList", rs );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	public Map deleteForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String billid = params.readString( "billid" );
			String tablecode = params.readString( "tablecode" );
			// The result stays empty on success; the caller only needs to check for an "error"
			// entry.
			getFormDefineBO().deleteForm( billid,tablecode );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * 加载表规则
	 * @param paramsMap: tableCode - 表code
	 * @return
	 * @throws Exception
	 */
	public Map loadRule(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String tableCode = params.readString( "tableCode" );
			List ruleList = getFormDefineBO().findRuleAll( tableCode );
			result.put( "ruleList", ruleList );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map deleteRule(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String ruleIds=params.readString( "ruleIds" );
			// ruleIds is passed on as one string, exactly as received.
			getFormDefineBO().deleteRuleById( ruleIds );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;	
	}

	/**
	 * 新建(修改)表规则
	 * @param paramsMap:ruleId - 表规则id(如果没有表id则是新建)
	 *                          product - 产品
	 *                          tableCode - 表code
	 * @return ruleMap - 表规则属性
	 *         formList - 表列表
	 *         columnList - 表字段列表
	 * @throws Exception
	 */
	public Map newRule(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			// A missing ruleId is read as "0", which means a new rule, so no stored rule is loaded
			// and ruleMap is absent from the result.
			String ruleId = params.readString( "ruleId","0" );  //没有ruleId默认为 “0"
			String product = params.readString( "product" );
			String tableCode = params.readString( "tableCode" );
			if(!"0".equals( ruleId )){
				Map ruleMap = getFormDefineBO().getRuleById( ruleId );
				result.put( "ruleMap", ruleMap );
			}
			
			List formList = getFormDefineBO().findFormAll( product );
			result.put( "formList", formList );

			// Only columns matching isdefaultcol=0 are listed, the same filter getColumnByForm
			// uses.
			List columnList = getFormDefineBO().getFormColumns( tableCode,"isdefaultcol=0" );
			result.put( "columnList", columnList );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;	
	}

	/**
	 * 根据采集表加载列
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map getColumnByForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String tableCode = params.readString( "tableCode" );

			List columnList = getFormDefineBO().getFormColumns( tableCode,"isdefaultcol=0" );
			result.put( "columnList", columnList );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * 加载下拉树
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map getRefTree(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String defid = params.readString( "defid" );

			List refList = RefDefinition.getInstance( "" ).findRefData( defid );
			result.put( "refList", refList );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	/**
	 * 显示采集表
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map showForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String tableCode = params.readString( "tableCode" );
		
			// The condition 1!=1 is never true, so wherever it is applied as a row filter no data
			// row matches.
			Map formMap = loadForm( paramsMap, tableCode,"1!=1","" );
			
			result.putAll( formMap );
		}catch(Exception e){
			e.printStackTrace();
			// When the exception has no message, a fixed text is stored instead, so "error" is
			// never null here.
			result.put("error", e.getMessage()==null?"未知异常，请联系管理员!":e.getMessage());
		}
		return result;
	}

	/**
	 * 保存规则
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map saveRule(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,paramsMap));
			FormRuleDTO rule = (FormRuleDTO)params.readObject("formRule",FormRuleDTO.class);
			String ruleId = params.readString("ruleId");
			// The rule id sent as its own parameter overrides any bill id the DTO was built with,
			// so an empty or "0" id reaches saveRule unchanged.
			rule.setBillid( ruleId );
			getFormDefineBO().saveRule( rule );
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * 获取扩展属性
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map loadExtendAttr(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,paramsMap));
			String tableCode = params.readString("tableCode");
			List attrMapper = getFormDefineBO().getAttrTableMapper(tableCode);
			result.put("attrMapper",attrMapper);
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map saveExtendAttr(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultRequestReader(new ParameterRequestWrapper(request,paramsMap));
			String tableCode = params.readString("tableCode");
			Map pathMap = new HashMap();
			// Tells the JSON reader to build the entries under "values" as HashMap objects, giving
			// a list of maps for saveTableAttrMapper.
			pathMap.put("values", HashMap.class);
			List attrList = (List) params.readJson( List.class, pathMap );

			getFormDefineBO().saveTableAttrMapper(tableCode,attrList);
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * 获取汇总字段
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map querySumRow(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String tableCode = params.readString( "tableCode" );
			FormInfoDTO formInfo = getDataUtil().findFormByTableCode( 0,tableCode );
			// Leaf columns of type "number" are split into the ids to show as checked and the
			// candidate columns for the grid.
			Map columnMap = formInfo.getColumnsLeafType( "number" );
			List checkedId = (List)columnMap.get("checkedId");
			result.put("checkedId",checkedId);

			List typeColumn = (List)columnMap.get("typeColumn");
			RecordSet rs = new RecordSet(typeColumn,false);
			result.put("typeColumn", rs);

			// The total-row setting is sent as a string, for example 1 becomes "1".
			result.put("totalRow",String.valueOf( formInfo.getTableDTO().getTotalrow() ));
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * 表行排序命名
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map queryOrderCol(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String tableCode = params.readString( "tableCode" );
			FormInfoDTO formInfo = getDataUtil().findFormByTableCode( 0,tableCode );
			Map columnMap = formInfo.getIsLeafOrderColumns();
			List checkedHead = (List)columnMap.get("checkedHead");
			result.put("checkedHead",checkedHead);
			
			List typeColumn = (List)columnMap.get("typeColumn");
			RecordSet rs = new RecordSet(typeColumn,false);
			result.put("typeColumn", rs);
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	protected void setMenuAttribute(HttpServletRequest request, Map config)
	{
		// A request parameter wins over a request attribute of the same name; if neither exists,
		// null is stored under the key.
		if ( null != request.getParameter( "submenu" ) )
		{
			config.put( "submenu", request.getParameter( "submenu" ) );
		}
		else
		{
			config.put( "submenu", request.getAttribute( "submenu" ) );
		}

		if ( null != request.getParameter( "mainmenu" ) )
		{
			config.put( "mainmenu", request.getParameter( "mainmenu" ) );
		}
		else
		{
			config.put( "mainmenu", request.getAttribute( "mainmenu" ) );
		}
	}
	
	/**
	 * 采集表上下移动
	 * @param paramsMap
	 * @return
	 * @throws Exception
	 */
	public Map upForm(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			String tablecode = paramsMap.get( "tablecode").toString();
			// Parsed without a default, so a missing or non-numeric totalRow ends in the "error"
			// entry before any update runs.
			int totalRow=Integer.parseInt(paramsMap.get( "totalRow" ).toString());
			// Both branches update the table record the same way; only the header update differs,
			// touching one column when columncode is present.
			if(paramsMap.get( "columncode")==null){
				getFormDefineBO().upDctableForm(tablecode,totalRow);
				getFormDefineBO().upDcheadForm(tablecode);
			}else{
				String columncode=paramsMap.get( "columncode" ).toString();
				getFormDefineBO().upDctableForm(tablecode,totalRow);
				getFormDefineBO().upDcheadForm(tablecode,columncode);
			}
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	public Map saveOrderRow(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try{
			String tableCode = paramsMap.get( "tablecode" ).toString();
			String ids = paramsMap.get("ids").toString();
			// The ids are split on commas; for example "a,b,c" becomes three ids, "a,b," becomes
			// two because trailing empty parts are dropped, and "" becomes one empty id.
			getFormDefineBO().saveOrderRow(tableCode,ids.split( "," ));
		}catch(Exception e){
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * 采集表导出
	 * @param paramsMap
	 * @throws Exception
	 */
	public void formInfoExport(HashMap paramsMap) throws Exception{
		// Progress goes to the console at 0, 0.6 and 1. The elapsed time is logged only when
		// the file is written.
		long start = System.currentTimeMillis();

		String excelName = "采集表导出信息.zip";
		setConsoleMsg( 0, "正在生成查询所需数据" );

		DataExport de = new DataExport();
		// This runs before any response header is set, so an exception from the query leaves the
		// method uncaught, while one raised while writing is printed and rethrown.
		List formInfoList = de.exportTableInfo( console );

		setConsoleMsg( 0.6, "数据查询完成，正在生成文件" );
		OutputStream outStream = null;

		try{
			StringBuffer disposition = new StringBuffer( "attachment;filename=" );
			// The name is encoded with the platform default charset and those bytes are re-read as
			// ISO-8859-1, so the header string carries the raw encoded bytes of the name
			// unchanged.
			disposition.append( new String( excelName.getBytes(),"iso8859-1" ) );
			console.setHeader( "Content-Disposition", disposition.toString() );
			console.setContentType( "application/zip" );
			outStream = console.getOutputStream();

			// The console is passed along with the stream, so the writer has access to the same
			// console while it writes.
			DataFileUtil.writerJson( formInfoList,outStream,console );

			setConsoleMsg( 1, "文件已经生成正在传输" );
		}catch(Exception e){
			e.printStackTrace();
			// Rethrowing after printing means the final progress step and the timing log are
			// skipped on failure.
			throw e;
		}
		long end = System.currentTimeMillis();
		logger.info( "采集表信息导出耗时："+(end-start) );
	}

	/**
	 * 采集表导入
	 * @param request
	 * @param config:path - 文件导入路径
	 *               ext - 导入文件的扩展名
	 * @param result
	 * @throws Exception
	 */
	@Override
	protected void afterFileUploadedExec( HttpServletRequest request,Map config,int retu,Map result ) throws Exception{
		long start = System.currentTimeMillis();
		// Read without a null check, so an upload whose config has no "ext" entry fails here.
		String ext = config.get( "ext" ).toString();

		// Only the exact, lowercase extension "zip" is accepted; any other value, such as "ZIP",
		// raises the AppException below and nothing is imported.
		if("zip".equals( ext )){
			String path = config.get( "path" ).toString();

			List resultList = DataFileUtil.readJson( path );
			getDataImport().importTableInfo( resultList );
		}else{
			throw new AppException( "0","上传类型应该是zip文件，请检查！" );
		}
		long end = System.currentTimeMillis();
		logger.info( "采集表信息导入耗时："+(end-start) );
	}

	@Override
	public String getProduct(){
		// The value is fixed, so it depends neither on the request nor on the product chosen in
		// loadComponent.
		return "DATACOMMON_FORMINFOIMPORT";
	}
}
