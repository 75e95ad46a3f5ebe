/*
 * Finds the single budget control record that a voucher is switched against, and builds SQL
 * equality conditions from a switch configuration's element lists. findYearCtrl resolves the
 * voucher's target account and restricts the search to that account and the old budget version. It
 * then delegates through findCtrlRecords to the ElementMatchingBO, together with the condition
 * from getMatchingCondition. Condition columns are the configuration's comma-separated element
 * codes, resolved against T_GLBDGCTRL, and their values are read from the DTO's bean properties.
 * Both collaborators are set through setters before any lookup.
 */
package gov.calridor.fasp.dm.bdgswitch.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.process.component.BcProcessBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dm.bdgswitch.dto.GLSwitchCfgDTO;
import gov.calridor.fasp.gl.component.ElementMatchingBO;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.depend.DicDepend;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class CtrlFinder {

    private BcProcessBO bcprocessBO;
    private DicDepend dicDepend;
    
    public CtrlRecordDTO findYearCtrl(VoucherDTO voucher,GLSwitchCfgDTO config) throws AppException{
    	// The account id comes from the voucher's template, and the same id selects the control
    	// type below. With account 12 and old version 3, plusSQL is " ACCOUNT = 12 and
    	// BDGVERSION=3".
    	int targetAcctid=bcprocessBO.findTargetAcctByTpl(voucher);
    	
        String plusSQL = new StringBuffer()
                .append(" ACCOUNT = ")
                .append(targetAcctid)
                .append(" and BDGVERSION=")
                .append(config.getBdgversionold())
                .toString();
 
    	CtrlTypeDTO ctrlType=bcprocessBO.getGlDepend().getCtrlService().getCtrlType(targetAcctid);
    	
    	PaginationDTO page=findCtrlRecords(ctrlType.getCtrltypeid(),plusSQL,config,voucher);
        // Zero matches and several matches both log a message and return null, so the caller skips
        // this switch.
        if(CollectionUtils.isEmpty(page.getResult())){
            DTOLogger.log(
                    "BC",
                    "指定的条件匹配不到控制表记录，该指标切换将被跳过。",
                    this.getClass());

        	return null;
        
        }else if (page.getResult().size() > 1) {
            DTOLogger.log(
                    "BC",
                    "指定的条件匹配到多个控制表记录，该指标切换将被跳过。",
                    this.getClass());
        	return null;
        	}
        return (CtrlRecordDTO)page.getResult().get(0);
    }

    public PaginationDTO findCtrlRecords(int ctrltypeid, String plusSQL,GLSwitchCfgDTO config,BaseDTO base) throws AppException{
    	// Wraps the control type id in an ElementMatchingDTO so both overloads share one path.
    	return findCtrlRecords(new ElementMatchingDTO(ctrltypeid),plusSQL,config,base);
    }
 
    public PaginationDTO findCtrlRecords(ElementMatchingDTO matchSet, String plusSQL,GLSwitchCfgDTO config,BaseDTO base) throws AppException{
    	// Element conditions are joined with AND and passed separately from plusSQL, which holds
    	// the account and version restriction.
    	String matchSQL=getMatchingCondition(base,config," AND ");
    	ElementMatchingBO elementMatchingBO = bcprocessBO.getGlDepend().getElementMatchingBO();
    	return elementMatchingBO.findCtrlRecords(matchSet, plusSQL,matchSQL);
    }
    
    /**
     * 获取业务数据中与控制表数据匹配的匹配条件
     * @param base
     * @param config
     * @param link
     * @throws AppException
     */
    public String getMatchingCondition(BaseDTO base, GLSwitchCfgDTO config, String link) throws AppException {
        StringBuffer condition = new StringBuffer();
        String linkStr = "";
        List columns=getMatchColumns(config);
        for (Iterator it = columns.iterator(); it.hasNext();) {
        	ColumnDTO column=(ColumnDTO)it.next();
            // The link is added only from the second column on, so the result never starts with
            // it. Columns AGENCY and PROJECT with link " AND " give AGENCY='x' AND PROJECT='y'. No
            // columns give an empty string.
            if (condition.length()>0) {
                linkStr = link;
            }
            condition.append(new StringBuffer()
                    .append(linkStr)
                    .append(column.getColumncode())
                    .append("='")
                    .append(escapeSql(getValue(base,column.getColumncode())))
                    .append("'").toString());
        }      
        return condition.toString();
    }
    
    private List getMatchColumns(GLSwitchCfgDTO config) throws AppException {
    	List columns=new ArrayList();
    	// An empty configuration code means no element matching at all, and the condition comes
    	// back empty.
    	if(StringUtils.isEmpty(config.getCode())) return columns;
    	String elements=config.getElementmatch();
    	// Codes are split on commas without trimming, so any spaces become part of a code.
    	String[] arrElement=elements.split(",");
    	for(int i=0;arrElement!=null&&i<arrElement.length;i++){
    		String elementCode=arrElement[i];
			// Each code must resolve to a T_GLBDGCTRL column. An unknown code aborts the lookup
			// with an AppException naming it.
			ColumnDTO column=dicDepend.getDicService().findColumnBySourceElement("T_GLBDGCTRL", elementCode);
	  	    if(column==null){
	  		   throw new AppException(new StringBuffer().append("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:").append(elementCode).toString());
	  	    }
  	      	columns.add(column);
          }  
  	      
        
        return columns;
    }
    
    /**
     * 获取业务数据中与控制表数据替换的匹配条件
     * @param base
     * @param config
     * @param link
     * @throws AppException
     */
    public String getReplaceCondition(BaseDTO base, GLSwitchCfgDTO config, String link) throws AppException {
        StringBuffer condition = new StringBuffer();
        String linkStr = "";
        // Built the same way as getMatchingCondition, but the columns come from the
        // configuration's replace element list.
        List columns=getReplaceColumns(config);
        for (Iterator it = columns.iterator(); it.hasNext();) {
            ColumnDTO column=(ColumnDTO)it.next(); 
            if (condition.length()>0) {
                linkStr = link;
            }
            condition.append(new StringBuffer()
                    .append(linkStr)
                    .append(column.getColumncode())
                    .append("='")
                    .append(escapeSql(getValue(base,column.getColumncode())))
                    .append("'").toString());
        }      
        return condition.toString();
    }
    
    private List getReplaceColumns(GLSwitchCfgDTO config) throws AppException {
    	List columns=new ArrayList();
    	if(StringUtils.isEmpty(config.getCode())) return columns;
    	String elements=config.getElementreplace();
    	String[] arrElement=elements.split(",");
    	for(int i=0;arrElement!=null&&i<arrElement.length;i++){
    		String elementCode=arrElement[i];
			ColumnDTO column=dicDepend.getDicService().findColumnBySourceElement("T_GLBDGCTRL", elementCode);
	  	    if(column==null){
	  		   throw new AppException(new StringBuffer().append("系统参数gl_bdgswitch_matchelement中包含了非法的数据项CODE:").append(elementCode).toString());
	  	    }
  	      	columns.add(column);
          }  
  	      
        
        return columns;
    }
    
    /**
     * 转义SQL字符串常量中的单引号
     */
    private String escapeSql(String value) {
        // Doubling single quotes keeps a value inside its literal: a'b becomes a''b.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * 从传入的数据对象中获取属性值
     * @param dto
     * @param field
     * @throws AppException
     */
    private String getValue(Object dto, String field) throws AppException {
    String s = null;
    try {
        // The column code is lowercased to form the bean property name, so code BDGAGENCY reads
        // property bdgagency through its getter.
        s = BeanUtils.getProperty(dto, field.toLowerCase());
    } catch (IllegalAccessException e) {
        // Each kind of reflection failure maps to its own AppException code.
        throw new AppException("90093");
    }
    catch (InvocationTargetException e) {
        throw new AppException("90094");
    }
    catch (NoSuchMethodException e) {
        throw new AppException("90095");
    }
    return s;
    }
    
	/**
	 * bcprocessBO supplies the target account, the control type and the element matcher.
	 */
	public void setBcprocessBO(BcProcessBO bcprocessBO)
	{
		this.bcprocessBO = bcprocessBO;
	}
	public void setDicDepend(DicDepend dicDepend)
	{
		this.dicDepend = dicDepend;
	}
    
}
