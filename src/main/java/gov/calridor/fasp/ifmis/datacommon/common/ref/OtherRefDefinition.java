/*
 * Dictionary-driven reference item whose name and element code come from the constructor.
 * getDataList asks the dictionary service for the element's physical table. When that table is the
 * enumeration table, it queries the element's rows there with fixed tree values; otherwise it runs
 * the SQL that DataUtil builds for the table. getRefList and its filter variant bypass these rows
 * and delegate to DataUtil.findElementData.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 通用的引用项，按字典项目代码取得数据
 */
public class OtherRefDefinition extends ABRefDefinition {

    private String  name;
    /**
     * Used both as the dictionary lookup key in getTableCode and as the bound parameter of the
     * enumeration-table query.
     */
    private String  elementCode;
    
    /**
     * T_DICENUMITEM，数据字典枚举值表
     */
    private final static String DICENUM_STRING = "T_DICENUMITEM";

    public OtherRefDefinition(String name,String elementCode) {
        this.name = name;
        this.elementCode = elementCode;
    }
    /**
	 * @return String
	 * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getName()
	 */
    public String getName() {
        return this.name;
    }

    /**
	 * @return String
	 * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getElementCode()
	 */
    public String getElementCode() {
        return this.elementCode;
    }

    /**
	 * @return String
	 * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getTableCode()
	 */
    public String getTableCode() {
        String tableCode = "";
        try {
            // Looks up the physical table on every call, and the table path of getDataList calls
            // this twice. An AppException is rethrown as an unchecked exception.
            tableCode = getDataUtil().getDicService().findPhysicalTable(getElementCode());
        } catch (AppException e) {
            throw new RuntimeException(e);
        }
        return tableCode;
    }
    /**
	 * 由于该引用项既可能从表中取，也可能从T_DICENUMITEM表中取，所以
	 * 这里将他们进行了区分，如果是从T_DICENUMITEM表中取得，那么取得
	 * 的数据项的固定的。
	 * @return List
	 * @throws AppException
	 */
    public List getDataList() throws AppException {
        String tableCode = getTableCode();
        //如果表就是枚举值表为固定列表,其它则为jdbc查询
        if(tableCode.equals(DICENUM_STRING)){
            StringBuffer sBuffer = new StringBuffer();
            // The enumeration table has no hierarchy, so superitemid and supcode are selected as 0
            // and isleaf as 1, which makes every row a top-level leaf.
            sBuffer.append("select itemid,code,name,0 as superitemid,1 as isleaf, 0 as supcode from ");
            sBuffer.append(tableCode);
            sBuffer.append(" where elementcode = ?");
             return getDataUtil().getJdbcTemplate().query(sBuffer.toString(), new Object[]{elementCode}, new RowMapper(){
                public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                    List row=new ArrayList();
                        // Each row holds the first five selected columns, itemid through isleaf.
                        for (int i = 1; i <= 5; i++) {
                            row.add(rs.getObject(i));
                        }
                    return row;
                }
               });
        }else{
            return this.findDataByTable(this.getTableCode());
        }
    }

    protected List findDataByTable(String tableCode) throws AppException {
        // DataUtil supplies the full query for the table. Each row takes as many leading columns
        // as getMapperpro has names, which is six by default.
        String sql = this.getDataUtil().getElementSql(tableCode);
        String[] mapperpro=getMapperpro();
        return getDataUtil().getJdbcTemplate().query(sql, new RowMapper(){
            public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
                List row=new ArrayList();
                    for (int i = 1; i <= mapperpro.length; i++) {
                        row.add(rs.getObject(i));
                    }
                return row;
            }
           });
    }
    
	/**
	 * 取得该字典项目的全部数据，不带过滤条件
	 */
    public List getRefList() throws AppException {
		// The empty filter and empty column array request all of the element's data.
		return getDataUtil().findElementData(getElementCode(), "", new String[]{});
    }

    /**
     * 按过滤条件取得该字典项目的数据
     * @param filter String 过滤条件
     * @param otherColumn String[] 其他数据项
	 */
    public List getRefList(String filter,String[] otherColumn) throws AppException {
    	return getDataUtil().findElementData(getElementCode(), filter, otherColumn);
    }
}
