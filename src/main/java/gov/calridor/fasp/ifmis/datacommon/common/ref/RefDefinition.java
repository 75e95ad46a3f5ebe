/*
 * Builds a registry of reference-item definitions keyed by upper-cased element code, and answers
 * lookups against it. Construction registers eight fixed definitions. When a finance-system code
 * is given, it then reads element codes and names from the database and registers one
 * OtherRefDefinition per row. The find and get methods resolve a code through getRefDef and
 * delegate to the matching definition, falling back to empty results for unknown codes. The
 * findElementData overloads skip the registry and go straight to the DataUtil bean.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.dto.RefDTO;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

/**
 * 引用类型对象的工厂类
 */
public final class RefDefinition {
    
    /**
     * Looks the DataUtil bean up from the framework factory on every call rather than keeping it;
     * only the findElementData overloads use it.
     */
    private DataUtil getDataUtil() {
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}
    
    /**
     * Insertion order is kept, so name listings show the eight built-in definitions first and then
     * database rows in query order. Registering a code again replaces its definition but keeps its
     * first slot; for example, a database element "form" upper-cases to FORM and takes
     * TableNameRefDefinition's place.
     */
    private final Map refDefMap = new LinkedHashMap();
    private static  RefDefinition instance = null;

    /**
     * 获得RefDefinition的一个实例
     *
     * @param productParams 财政体制编码
     * @return RefDefinition
     */
    public static RefDefinition getInstance(String productParams) {
        // Each call builds a fresh registry, runs the database queries again and overwrites the
        // shared static reference; no earlier instance is reused.
        instance = new RefDefinition(productParams);
        return instance;
    }

    private RefDefinition() {
    }
    
    /**
     * 构造方法
     * @param product 财政体制编码
     */
    private RefDefinition(String product) {

    	// The built-ins are registered before any database rows, so a database element with the
    	// same code overrides a built-in.
    	registerRefDef(new BoolRefDefinition());
        registerRefDef(new FormTypeRefDefinition());
        registerRefDef(new AmtRefDefinition());
        registerRefDef(new DataTypeRefDefinition());
        registerRefDef(new TableNameRefDefinition());
        registerRefDef(new ColumnTypeRefDefinition());
        registerRefDef(new ExpTypeRefDefinition());
        registerRefDef(new CollectTaskStateRefDefinition());
        
        //根据财政体制从要素表中获得信息项
        if(product != null && !"".equals(product)){
            JdbcTemplate jdbcTemplate = FramestrutsFactory.getDtoManager().getJdbcTemplate();
            String hasDataSql = "select count(billid) from t_dcproductstoconfig where products=?";
            // If any configuration rows exist for this product, only its configured elements are
            // loaded; otherwise every element in t_dicelement is loaded.
            boolean hasData =  jdbcTemplate.queryForInt(hasDataSql, new Object[]{product}) > 0;
            String sql = "";
            Object[] args = new Object[0];
            if(hasData){
                sql = new StringBuffer()
                    .append("select b.elementcode, b.name from t_dcproductstoconfig a join t_dicelement b on a.elementcode=b.elementcode")
                    .append(" where a.products=?")
                    .toString();
                args = new Object[]{product};
            }else sql = "select elementcode, name from t_dicelement";
                // The mapper runs for its side effect of registering each row; the list of nulls
                // that the query returns is discarded.
                jdbcTemplate.query(sql, args, new RowMapper(){
                    public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                        String elementCode = rs.getString(1).toUpperCase();
                        String name = rs.getString(2);
                        registerRefDef(new OtherRefDefinition(name, elementCode));
                        return null;
                    }
                });

        }
    }
    
    /**
     * 注册引用类型对象
     * @param refDef
     */
    private void registerRefDef(IRefDefinition refDef){
        // Upper-casing here and in getRefDef makes lookups case-insensitive.
        refDefMap.put(refDef.getElementCode().toUpperCase(), refDef);
    }
    
    /**
     * 判断RefDefinition中是否包含某个要素编码
     * @param code
     * @return boolean
     */
    public boolean containsRefDef(String code){
        return getRefDef(code) != null;
    }

    /**
     * 返回IRefDefinition
     * @param code
     * @return IRefDefinition
     */
    public IRefDefinition getRefDef(String code) {
        // code must be non-null because toUpperCase is called on it; an unknown code yields null.
        return (IRefDefinition)refDefMap.get(code.toUpperCase());
    }

    /**
     * 返回引用类型的数据
     * @param code
     * @return List
     * @throws AppException
     */
    public List findRefData(String code) throws AppException{
        if(containsRefDef(code))
            return getRefDef(code).getRefList();

        // An unknown code gets a new empty list each time, never null.
        return new ArrayList();
    }

    /**
     * 返回引用类型的数据
     * @param code
     * @param filter
     * @param otherColumn
     * @return List
     * @throws AppException
     */
    public List findRefData(String code, String filter, String[] otherColumn) throws AppException{
        if(containsRefDef(code))
            return getRefDef(code).getRefList(filter, otherColumn);

        return new ArrayList();
    }

    /**
     * Wraps the reference rows so they can be looked up by itemid or by code; an unknown code
     * gives a wrapper over an empty list.
     */
    public RefEnumDTO getRefData(String elementCode) throws AppException{
    	 return new RefEnumDTO(findRefData(elementCode));
    }
    
    /**
     * 返回引用类型的数据
     * @param code
     * @return Map
     * @throws AppException
     */
    public Map findMapperData(String code) throws AppException{
        if(containsRefDef(code))
            return getRefDef(code).getMapperRef();
        return new HashMap();
    }

    public String[] getMapperpro(String code) throws AppException{
        if(containsRefDef(code))
            return getRefDef(code).getMapperpro();
        // An unknown code falls back to the column names that NullRefDefinition supplies.
        return new NullRefDefinition().getMapperpro();
    }

    /**
     * 返回自定义项的信息
     * @param elementCode
     * @return List
     * @throws AppException
     */
    public List findElementData(String elementCode) throws AppException{
        // Passes an empty filter and no extra columns to DataUtil.
        return getDataUtil().findElementData(elementCode, "", new String[0]);
    }

    /**
     * 返回自定义项的信息
     * @param elementCode
     * @param filter
     * @return List
     * @throws AppException
     */
    public List findElementData(String elementCode, String filter) throws AppException{
        return getDataUtil().findElementData(elementCode, filter, new String[0]);
    }

    /**
     * 返回自定义项的信息
     * @param elementCode
     * @param filter
     * @param column
     * @return List
     * @throws AppException
     */
    public List findElementData(String elementCode, String filter, String[] column) throws AppException{
        return getDataUtil().findElementData(elementCode, filter, column);
    }

    /**
     * 返回所有信息项的编码与名称
     * @return List
     */
    public List getRefNameList(){
        // Produces one code/name pair per registered definition, in registry order.
        List list = new ArrayList();
        for (Iterator iter = refDefMap.values().iterator(); iter.hasNext();) {
            IRefDefinition refDef = (IRefDefinition)iter.next();
            RefDTO refDTO = new RefDTO();
            refDTO.setCode(refDef.getElementCode());
            refDTO.setName(refDef.getName());

            list.add(refDTO);
        }
        return list;
    }

    public RecordSet getRefNameRecordSet(){
        List list = new ArrayList();
        // Each definition becomes a flat leaf row under root "0", with its element code used as
        // both itemid and code, so the result forms a one-level list.
        for (Iterator iter = refDefMap.values().iterator(); iter.hasNext();) {
            IRefDefinition refDef = (IRefDefinition)iter.next();
            Map map = new HashMap();
            map.put("itemid", refDef.getElementCode());
            map.put("code", refDef.getElementCode());
            map.put("name", refDef.getName());
            map.put("superitemid", "0");
            map.put("isleaf", "1");

            list.add(map);
        }
        RecordSet rs = new RecordSet(list, false);
        rs.setLowerColumnName(true);
        return rs;
    }
}
