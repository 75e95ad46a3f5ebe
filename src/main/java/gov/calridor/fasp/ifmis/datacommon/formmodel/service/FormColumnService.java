/*
 * Serves the column-design screen of a form table. loadComponent fills the page config, and the
 * other public methods handle single requests that add, update, delete, read and re-key columns
 * and their extended attributes. Every operation goes through the FormColumnBO bean from
 * FramestrutsFactory, keyed by a table code plus a column code or item id. The paramsMap methods
 * catch any exception, print it and return its message under "error" rather than throwing, so
 * callers must check that key. Both column saves return the refreshed column tree under
 * "columnQree".
 */
package gov.calridor.fasp.ifmis.datacommon.formmodel.service;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.portal.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.ref.RefDefinition;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultParamsReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.DefaultRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.IRequestReader;
import gov.calridor.fasp.ifmis.datacommon.common.util.ParameterRequestWrapper;
import gov.calridor.fasp.ifmis.datacommon.formmodel.bo.FormColumnBO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormColumnDTO;
import gov.calridor.fasp.ifmis.datacommon.formmodel.dto.FormHeadDTO;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FormColumnService extends AbstractComponentService {

	/**
	 * Fetched from the factory by name on every call; no reference is kept in a field.
	 */
	private FormColumnBO getFormColumnBO() {
		return (FormColumnBO) FramestrutsFactory
				.getBean("dc.FormColumnBOTx");
	}
	
	/**
	 * Protected so a subclass can supply its own DataUtil; here it is used only by loadComponent
	 * to read a system setting.
	 */
	protected DataUtil getDataUtil(){
		return (DataUtil)FramestrutsFactory.getBean("dc.DataUtil");
	}
	

	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		IRequestReader reader = new DefaultRequestReader(request);
		this.setMenuAttribute(request,config);//子菜单和主菜单页面样式
		//报表类型
		String product = reader.readString("product");
		config.put("product", product);
		
		//系统中设置的表分层级
		int levelno=Integer.parseInt(getDataUtil().getSystemSet("dc_levelno"));
		// The dc_levelno setting must hold a decimal integer. Integer.parseInt above throws
		// NumberFormatException on a null or non-numeric value, and loadComponent has no catch, so
		// the whole page load fails.
		config.put("levelno", new Integer(levelno));
		
		// productType is put into config only when productTypeMark reads as true; otherwise the
		// key is absent rather than null.
		boolean productTypeMark=reader.readBoolean("productTypeMark");
		if(productTypeMark)
		{
			config.put("productType", product);
		}
		
		String tablecode = reader.readString("tablecode");
		config.put("tablecode", tablecode);
		
		// This same call, with a null second argument, is repeated by saveColumn and
		// saveNextColumn after a write, so the page and those replies carry the same tree.
		List qreeData=this.getFormColumnBO().findColumnAllQtree(tablecode,null);
		RecordSet rs = new RecordSet(qreeData, false);
		config.put("columnQree", rs);

		// The title map feeds two places. Its "returnList" entry becomes the page's header list,
		// and its "mappercol" entry, a String array, becomes the column names of the table
		// RecordSet below, so the header and the table share one source.
		Map titleMap = this.getFormColumnBO().getFormTiltle(product);
		List titleList = (List) titleMap.get("returnList");
		config.put("headList", titleList);
		List tableData = this.getFormColumnBO().findColumnAll(tablecode,"0");
		RecordSet tableRs = new RecordSet(tableData, false);
		tableRs.setColNames((String[]) titleMap.get("mappercol"));
		config.put("columnTable", tableRs);

		config.put("refAll", RefDefinition.getInstance(product)
				.getRefNameRecordSet());
		List attrList = this.getFormColumnBO().findExtendAttr(0);
		
		config.put("attrList", attrList);

		// If getFormByTableCode returns null, the get below throws NullPointerException and the
		// page load fails.
		Map formMap = this.getFormColumnBO().getFormByTableCode(tablecode);
		config.put("amtUnit", formMap.get("amtunit"));
		RecordSet formsRS = new RecordSet(this.getFormColumnBO().findQtreeFormByProduct(product),
				false);
		
		formsRS.setPerjson(false);
		formsRS.setLowerColumnName(true);
		config.put("formsRS",formsRS);

		return config;
	}

	/**
	 * A columnId of "0", which is also the default when the parameter is missing, means a new
	 * column and goes to saveColumn; any other value updates an existing column. paramsMap is
	 * layered over the inherited request through ParameterRequestWrapper, and its "head" and "col"
	 * entries are bound to FormHeadDTO and FormColumnDTO.
	 */
	public Map saveColumn(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			String tableCode = params.readString("tablecode");
			String columnId = params.readString("columnId","0");
			FormHeadDTO headDTO = (FormHeadDTO) params.readObject("head",
					FormHeadDTO.class);
			FormColumnDTO columnDTO = (FormColumnDTO) params.readObject(
					"col", FormColumnDTO.class);
			
			if(columnId.equals("0")){
				
				this.getFormColumnBO().saveColumn(tableCode,headDTO,columnDTO);
			
			}else{
				this.getFormColumnBO().updateColumn(tableCode,headDTO,columnDTO);
				
			}
			List qreeData=this.getFormColumnBO().findColumnAllQtree(tableCode,null);
			RecordSet rs = new RecordSet(qreeData, false);
			result.put("columnQree", rs);


		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	/**
	 * Adds a new column after a sibling and passes previousGrade to the BO, with 0 when it is
	 * absent. Only new columns are accepted: any columnId other than "0" raises an AppException,
	 * which the catch turns into the "error" entry, so nothing is saved and no tree is returned.
	 */
	public Map saveNextColumn(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			int previousGrade= params.readInt("previousGrade", 0);
			String tableCode = params.readString("tablecode");
			String columnId = params.readString("columnId","0");
			FormHeadDTO headDTO = (FormHeadDTO) params.readObject("head",
					FormHeadDTO.class);
			FormColumnDTO columnDTO = (FormColumnDTO) params.readObject(
					"col", FormColumnDTO.class);
			
			if(columnId.equals("0")){
				this.getFormColumnBO().saveNextColumn(tableCode,headDTO,columnDTO,previousGrade);
				
			}else{
				throw new AppException("0","新增到下一个不可有修改！");
				
			}
			
			List qreeData=this.getFormColumnBO().findColumnAllQtree(tableCode,null);
			RecordSet rs = new RecordSet(qreeData, false);
			result.put("columnQree", rs);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}


	/**
	 * Reads only paramsMap, not the wrapped request. It returns the headItemid string the BO gives
	 * back, not a refreshed tree.
	 */
	public Map deleteColumn(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String columncode = params.readString("columncode");
			String tablecode = params.readString("tablecode");
			String headItemid=this.getFormColumnBO().deleteColumn(tablecode, columncode);
			result.put("headItemid",headItemid);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	/**
	 * Expects the camel-case keys columnCode and tableCode, unlike the lowercase keys deleteColumn
	 * reads.
	 */
	public Map editColumn(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String columnCode = params.readString("columnCode");
			String tableCode = params.readString("tableCode");
			Map column = this.getFormColumnBO().getColumnByCode(tableCode,
					columnCode);
			result.put("column", column);
			// If the column map has no datatype, toString throws NullPointerException, which ends
			// up as the "error" entry. For a tableReference column, the leaf columns (a.isleaf=1)
			// of its source table are added as columnQree, the same query findColumnIsleafQtree
			// runs.
			if("tableReference".equals(column.get("datatype").toString()))
			{
				String sourceTable=column.get("sourcetable").toString();
				
				List qreeData=this.getFormColumnBO().findColumnCodeQtree(sourceTable," a.isleaf=1 ");
				RecordSet rs = new RecordSet(qreeData, false);
				result.put("columnQree", rs);
				
			}

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}

	public Map queryColumn(HashMap paramsMap) throws Exception {
		Map result = new HashMap();
		try {
			request.setCharacterEncoding("UTF-8");
			IRequestReader params = new DefaultParamsReader(paramsMap);
			String superItemid = params.readString("superItemid");
			String tableCode = params.readString("tableCode");
			List columnList = this.getFormColumnBO().findColumnById(tableCode,
					superItemid);
			result.put("columnList", columnList);

		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	public Map loadExtendAttr(HashMap paramsMap)throws Exception{
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			String tableCode = params.readString("tableCode");
			String columnCode = params.readString("columnCode");
			List attrMapper = this.getFormColumnBO().getAttrColumnMapper(tableCode,columnCode);
			result.put("attrMapper",attrMapper);
			
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	public Map saveExtendAttr(HashMap paramsMap)throws Exception{
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			String tableCode = params.readString("tableCode");
			String columnCode = params.readString("columnCode");
			
			// pathMap tells readJson to bind the "values" path to HashMap while the top level is
			// read as a List. On success the result map stays empty, so an empty reply means the
			// save went through.
			Map pathMap=new HashMap();
			pathMap.put("values", HashMap.class);
			List attrList=(List)params.readJson(List.class,pathMap);
			
			this.getFormColumnBO().batchSaveColumnAttr(tableCode, columnCode, attrList);
			 
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error", e.getMessage());
		}
		return result;
	}
	
	public Map setPrimaryKey(HashMap paramsMap) throws Exception{
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			
			String tableCode = params.readString("tableCode");
			String columnCode = params.readString("columnCode");
			// Both codes must be non-empty before the BO is called. The AppException messages
			// reach the client through the catch as the "error" entry.
			if(tableCode==null||"".equals(tableCode)){
				throw new AppException("0","请先选择一张采集表!");
			}
			if(columnCode==null||"".equals(columnCode)){
				throw new AppException("0","请先选择设置主键的列!");
			}
			
			this.getFormColumnBO().setPrimaryKey(tableCode, columnCode);
			
			// superItemid defaults to "0" when absent. The column list under it is returned so the
			// client can redraw after the key change.
			String superItemid=params.readString("superItemid","0");	
			List columnList	= this.getFormColumnBO().findColumnById(tableCode,superItemid);
			result.put("columnList", columnList);
		} catch (Exception e) {
			e.printStackTrace();
			result.put("error",e.getMessage());
		}
		return result;
	} 
	
	public Map findColumnIsleafQtree(HashMap paramsMap)throws Exception{
		Map result = new HashMap();
		try {
			IRequestReader params = new DefaultRequestReader(
					new ParameterRequestWrapper(request, paramsMap));
			String tableCode = params.readString("tableCode");
			List qreeData=this.getFormColumnBO().findColumnCodeQtree(tableCode," a.isleaf=1 ");
			RecordSet rs = new RecordSet(qreeData, false);
			result.put("columnQree", rs);
		}catch (Exception e) {
			e.printStackTrace();
			result.put("error",e.getMessage());
		}
		return result;
	}
	
	  /**
	    * 
	    * function: 添加菜单属性
	    *
	    * @param request
	    * @param config
	    *
	    */
	    protected void setMenuAttribute(HttpServletRequest request, Map config) {
	        // For submenu and mainmenu alike, a request parameter takes priority over a request
	        // attribute of the same name. If neither exists, config still gets the key with a null
	        // value.
	        if (null != request.getParameter("submenu")){
	             config.put("submenu",request.getParameter("submenu"));
	        }else{
	        	 config.put("submenu",request.getAttribute("submenu"));
	        }
	        if (null != request.getParameter("mainmenu")){
	             config.put("mainmenu",request.getParameter("mainmenu"));
	        }else{
	        	 config.put("mainmenu",request.getAttribute("mainmenu"));
	        }
	    }

}
