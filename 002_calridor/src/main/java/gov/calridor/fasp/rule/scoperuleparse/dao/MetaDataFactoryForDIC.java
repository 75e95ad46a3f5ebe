/*
 * Wraps the injected dictionary service for element, table and column metadata. It adds two
 * things: it upper-cases element codes on some lookups, and it turns a missing column or an in-use
 * message into an AppException. setDicservice must run before any lookup, because every method
 * dereferences the field.
 */
package gov.calridor.fasp.rule.scoperuleparse.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;

import java.util.List;

public class MetaDataFactoryForDIC {
    /**
     * 注入数据字典服务
     */
    private IDictionaryService dicservice;

    public void setDicservice(IDictionaryService dicservice) {
        this.dicservice = dicservice;
    }
    
    /**
     * 由数据元获取数据元所在的表名
     */
    public String getElementTableName(String elementCode) throws AppException {
        //根据数据元编码获取数据元所在的表名，数据元编码值转化为大写
        String tableName = dicservice.findPhysicalTable(elementCode.toUpperCase());
        return tableName;
    }

    /**
     * 根据数据元编码获取数据元在表中的相关信息
     */
    public ElementColumnInfoDTO getElementTableInfo(String elementCode) 
    throws AppException {
        // Element codes are upper-cased here and in the table-name, value-range SQL and record
        // lookups, so callers may pass any case. A null code throws NullPointerException from
        // toUpperCase before the service is reached.
        ElementColumnInfoDTO tableInfo = 
            dicservice.findElementColumnInfoDTOByElementCode(
            		elementCode.toUpperCase());
        return tableInfo;
    }

    /**
     * 获取指定数据元包含的所有取值范围的SQL语句
     */
    public String getElementViewSubSetSQL(String elementCode) 
    throws AppException {
        String sql = dicservice.getElementCodeSql(
        		elementCode.toUpperCase(), "");
        return sql;
    }

    /**
     * 在数据元的物理表查找属于数据元的某条记录
     */
    public CommonElementDTO getElementTableRecord(String elementCode,int id) 
    throws AppException {
        CommonElementDTO dto = null;
        dto = dicservice.findElementInfo(elementCode.toUpperCase(), id);
        return dto;
    }
    
    /**
     * 通过编码查找数据元对象
     */
    public ElementDTO findElementByCode(String elementCode) 
    throws AppException {
        // Unlike the lookups above, this method, findTableByCode and findElementCodeByElement pass
        // the code through without upper-casing it. Callers must supply the case the service
        // expects.
        ElementDTO dto = null;
        dto = dicservice.findElementByCode(elementCode);
        return dto;
    }
    
    /**
     * 通过代码查找表对象
     */
    public TableDTO findTableByCode(String tableCode) 
    throws AppException  {
        TableDTO dto = null;
        dto = dicservice.findTableByCode(tableCode);
        return dto;
    }
    
    /**
     * 查找层次最高的数据元
     */
    public List findElementWithMaxLevel() throws AppException {
        return dicservice.findElementWithMaxLevel();
    }
    
    public List findElementCodeByElement(String elementcode, 
    		String condition) throws AppException {
        return dicservice.findElementCodeByElement(elementcode, 
        		condition);
    } 
    
    /**
     * 给定数据表，数据元编码，查找该数据元在该表中的列
     */
    public String findColumnBySourceElement(String tableCode,
            String sourceElement) throws AppException {
        ColumnDTO column = dicservice.findColumnBySourceElement(
        		tableCode,sourceElement);
        // A missing column becomes an AppException that names both the table and the element.
        // Callers never receive null and can use the returned column code directly.
        if (column==null) {
			throw new AppException("0", new StringBuffer("在").append(
					tableCode).append("表里找不到字段与数据元")
					.append(sourceElement).append("对应！").toString(), "");
        }
        return column.getColumncode();
    }  
    
    /**
     * 检查公共规则是否被使用
     */
    public void checkCommonRuleInUse(RuScopeMainDTO main) 
    throws AppException{
        String msg = dicservice.checkCustomDataRefInTips(main, "COMMONRULE");
        // A null or empty message means the common rule is not in use. Any other text is thrown as
        // both the message and the detail of the exception.
        if (msg != null && !"".equals(msg)) {
            throw new AppException("0", msg, msg);
        }
    }
}
