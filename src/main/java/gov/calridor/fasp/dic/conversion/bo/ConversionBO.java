/*
 * Translates element IDs between year databases. Each conversion goes from ID to code in the
 * source year, maps the code through the conversion DAO, then goes from code to ID in the target
 * year. MultiDataSource.changeYear switches the year relative to the login year. Each conversion
 * method that switches restores the year with resetYear in a finally block. The bulk methods find,
 * through the DAO's list of elements that need conversion and through ColumnBO, which columns of a
 * table hold those elements. They then rewrite that property on each bean or HashMap row, either
 * in place or on a copy.
 */
package gov.calridor.fasp.dic.conversion.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.conversion.dao.IConversionDAO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.log.LogHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

/**
 * <p>Title:基础资料ID转换BO </p>
 * <p>Description:基础资料ID转换BO </p>
 * <p>Funnction：基础资料ID转换</p>
 */
public class ConversionBO {
	
	/**
	 * Looks up elements by ID or code in whichever year MultiDataSource currently selects.
	 */
	private ElementCodeBO elementbo;
	private IConversionDAO conversiondao; 
	private ColumnBO columnBO;

	/**
	 * @function 将去年的基础资料ID转换为今年的基础资料ID
	 */
	public int convertIdFromLastYear(String elementCode, int lastYearId)throws AppException{
		
		String lastYearCode = null;
		try{
			changeDB_thisYeartoLastyear();
			CommonElementDTO element = elementbo.findElementInfo(elementCode,lastYearId);
			if(element==null){
				LogHelper.log("DIC", "element is null. elementCode=" +elementCode+",lastYearId="+ lastYearId, this);
				throw new AppException("0", "找不到指定的基础资料。[elementCode="+elementCode+",lastYearId="+lastYearId+"]");
			}
			lastYearCode = (String)element.getCode();
		}
		finally{
			MultiDataSource.resetYear();
		}
		
		// Runs after resetYear, so the code mapping and the final ID lookup both run against the
		// login year.
		return convertIdFromLastYear2(elementCode, lastYearCode);
	}
	
	/**
	 * @function 根据去年的基础资料代码转换今年的基础资料ID
	 */
	public int convertIdFromLastYear2(String elementCode, String lastYearCode)throws AppException{
		String thisYearCode;
		int thisYearId = 0;

		try{
			thisYearCode = conversiondao.getNewCode(elementCode,lastYearCode); //转成今年基础资料代码
			thisYearId =  elementbo.getIDByCode(elementCode, thisYearCode);
		}
		catch(AppException e){
			//找不到对应今年代码时返回0
		}
			
		return thisYearId;
	}	
	
	/**
	 * @function 转换基础资料ID到去年
	 */
	public int convertIdToLastYear(String elementCode, int thisYearId)throws AppException{

		int lastYearId;
		try{
			// The code lookup and getOldCode run in the login year. Only the final code-to-ID
			// lookup below runs against last year's database.
			String thisYearCode = (String)elementbo.findElementInfo(elementCode,thisYearId).getCode();
			String lastYearCode = conversiondao.getOldCode(elementCode, thisYearCode); //转成去年基础资料代码
			
			changeDB_thisYeartoLastyear();
			lastYearId = elementbo.getIDByCode(elementCode, lastYearCode);
		}
		finally{
			MultiDataSource.resetYear();
		}
		
		return lastYearId;
	}
	
	/**
	 * @function 转换基础资料ID到明年
	 */
	public int convertIdToNextYear(String elementCode, int thisYearId)throws AppException{
		// The current-year code is read before switching. getNewCode and getIDByCode then both run
		// under next year's database. Unlike convertIdFromLastYear2, an AppException here reaches
		// the caller.
		String thisYearCode = (String)elementbo.findElementInfo(elementCode,thisYearId).getCode();
		String nextYearCode;
		int nextYearId = 0;

		try{
			changeDB_toNextYear();
			nextYearCode = conversiondao.getNewCode(elementCode,thisYearCode); //转成明年基础资料代码
			nextYearId =  elementbo.getIDByCode(elementCode, nextYearCode);
		}
		finally{
			MultiDataSource.resetYear();
		}

		return nextYearId;
	}	

	/**
	 * @function 自动对数据对象进行去年基础资料ID到今年基础资料ID的转换
	 */
	public List convertFromLastYear(List objects, String tableCode, boolean isClone)throws AppException {
		
		List columns = getChangeColumns(tableCode); 
		List result = new ArrayList();

		Iterator itObj = objects.iterator();
		while (itObj.hasNext()){
			Object dto = itObj.next();
			// With isClone false the caller's object is changed and the same reference is added to
			// the result.
			dto = cloneDTO(isClone, dto);
			result.add(dto);

			for(Iterator itColumn = columns.iterator();itColumn.hasNext();){
				ColumnDTO column = (ColumnDTO)itColumn.next();
				String field = column.getColumncode().toLowerCase();
				try{
					int lastYearId = Integer.parseInt(BeanUtils.getProperty(dto, field));
					int thisYearId = convertIdFromLastYear(column.getSourceelement(), lastYearId);
					BeanUtils.setProperty(dto, field, new Integer(thisYearId));
				}
				catch(IllegalAccessException e){
					throw new AppException(new StringBuffer("取描述字段 ").append(field).append(" 数据类型转换异常").toString());
				}
				catch(InvocationTargetException e){
					throw new AppException(new StringBuffer("取描述字段 ").append(field).append(" 不存在").toString());
				}
				catch(NoSuchMethodException e){
					throw new AppException(new StringBuffer("取描述字段 ").append(field).append(" get方法不存在").toString());
				}
			}	
		}		
		
		return result;
	}
	
	/**
	 * 如果要求对从界面获取的编码进行副本复制，则转换DTO为可复制的DTO，并复制一个补本
	 */
	private Object cloneDTO(boolean isClone, Object dto) throws AppException {
		if (isClone) {
			if(false == dto instanceof CommonDTO){
				throw new AppException("0", "编码转换的DTO必须继承：CommonDTO");
			}
			CommonDTO commondto = (CommonDTO) dto;
			try {
				dto = (CommonDTO) commondto.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
				throw new AppException("0", "对象克隆出错！");
			}
		}
		return dto;
	}

	/**
	 * The table code is uppercased before lookup. Every element flagged for conversion must have a
	 * column on this table. Otherwise the whole call fails with AppException before any object is
	 * touched.
	 */
	private List getChangeColumns(String tableCode) throws AppException {
		tableCode = tableCode.toUpperCase();
		
		List changeElementCodes = conversiondao.getNeedConversionElement();
		List result = new ArrayList();
		for(int i=0;i<changeElementCodes.size();i++){
			String elementCode = (String)changeElementCodes.get(i);
			ColumnDTO column = columnBO.findColumnBySourceElement(tableCode, elementCode);
			if (null == column) {
				throw new AppException("0", "表" + tableCode + "没有对应这个数据项的字段："+elementCode);
			}
			result.add(column);
		}
		
		return result;
	}
	
	/**
	 * @function 自动对数据对象进行今年基础资料ID到明年基础资料ID的转换
	 */
	public List convertToNextYear(List objects, String tableCode, boolean isClone)throws AppException {

		List columns = getChangeColumns(tableCode); 
		List result = new ArrayList();

		Iterator ob = objects.iterator();
		while (ob.hasNext()){
			Object dto = ob.next();
			dto = cloneDTO(isClone, dto);
			result.add(dto);
			
			for(Iterator itColumn = columns.iterator();itColumn.hasNext();){
				ColumnDTO column = (ColumnDTO)itColumn.next();
				String field = column.getColumncode().toLowerCase();
				try{
					int thisYearId = Integer.parseInt(BeanUtils.getProperty(dto, field));
					int nextYearId = convertIdToNextYear(column.getSourceelement(), thisYearId);
					BeanUtils.setProperty(dto, field, new Integer(nextYearId));
				}
				catch(IllegalAccessException e){
					throw new AppException(new StringBuffer("取描述字段 ").append(field).append(" 数据类型转换异常").toString());
				}
				catch(InvocationTargetException e){
					throw new AppException(new StringBuffer("取描述字段 ").append(field).append(" 不存在").toString());
				}
				catch(NoSuchMethodException e){
					throw new AppException(new StringBuffer("取描述字段 ").append(field).append(" get方法不存在").toString());
				}
			}
			
		}
		return result;
	}
	
	
	/**
	 * @function 自动对数据对象进行去年基础资料ID到今年基础资料ID的转换
	 * @param objects	需要转换编码的对象 -List<HashMap>，整个数据结构为： List[rowhm[{colcode=colvalue}as HashMap,{}...] as List
	 * @param tableCode	表代码
	 * @param isClone	是否需要复制DTO中的内容（如果DTO是从界面传入的，则这个参数必须为true；如果DTO保存好的原数据，则可以填false，可以少复制一次，提高效率。）
	 */
	public List convertFromLastYear2(List objects, String tableCode, boolean isClone)throws AppException {

		List columns = getChangeColumns(tableCode); 
		List result = new ArrayList();

		Iterator itObject = objects.iterator();
		while (itObject.hasNext()){
			HashMap hmInputRow = (HashMap)itObject.next();
			
			HashMap hmRow = hmInputRow; //如果DTO是从界面传入的，则这个参数必须为true。
			if (isClone) { 
				hmRow = (HashMap)hmInputRow.clone();
			}
			result.add(hmRow);

			for(Iterator itColumn = columns.iterator();itColumn.hasNext();){
				ColumnDTO column = (ColumnDTO)itColumn.next();
				String field = column.getColumncode().toLowerCase();
				int lastYearId = Integer.parseInt(hmInputRow.get(field).toString());
				int thisYearId = convertIdFromLastYear(column.getSourceelement(), lastYearId);
				hmRow.put(field, new Integer(thisYearId));
			}	
		}		
		
		return result;
	}
	
	
	/**
	 * Moves to the login year plus one, not the current year plus one, so repeated calls do not
	 * add up. The caller must call MultiDataSource.resetYear afterwards.
	 */
	public void changeDB_toNextYear(){
		int iThisYear = MultiDataSource.findLoginYear();
		MultiDataSource.changeYear(iThisYear +1);	
	}
	
	/**
	 * Login year Y selects Y-1. Like changeDB_toNextYear, this leaves the switch in place until
	 * resetYear is called.
	 */
	public void changeDB_thisYeartoLastyear(){
		int iThisYear = MultiDataSource.findLoginYear();
		MultiDataSource.changeYear(iThisYear -1);	
	}
	
	/**
	 * These setters inject the dependencies. All three must be set before any conversion method is
	 * called.
	 */
	public void setElementbo(ElementCodeBO elementbo){
		this.elementbo = elementbo;
	}
	
	public void setConversiondao(IConversionDAO conversiondao){
		this.conversiondao = conversiondao;
	}

	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}


}
