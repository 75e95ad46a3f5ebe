/*
 * Base for reference-item definitions that supplies rows as positional lists, with values in the
 * same order as the column names from getMapperpro. Subclasses provide getDataList, either from
 * fixed values or by calling findDataByTable. getMapperRef and getRefList then reshape those rows
 * for callers. The DataUtil bean fetched from FramestrutsFactory gives access to the JdbcTemplate
 * and the dictionary service, and the class keeps no state between calls.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ref;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.datacommon.common.util.DataUtil;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public abstract class ABRefDefinition implements IRefDefinition {

	/*
     * 默认的模板格式
     */
	public  String[] getMapperpro(){
		// Default six column names. Rows built against these names must hold their values in this
		// same order, because all reshaping pairs values with names by position.
		return new String[]{"itemid","code",
				  "name","superitemid",
				  "isleaf","supcode"};
	}
	/*
     * 获取DataUtil实例对象，主要用于取得jdbcTemplate和
     * DicService
     */
	public DataUtil getDataUtil(){
		return (DataUtil) FramestrutsFactory.getBean("dc.DataUtil");
	}
	
    /**
     * @return Map 得到与页面交互的Map对象 包含两个key: columns,datas
     * @exception AppException
     * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getMapperRef()
     */
	public Map getMapperRef() throws AppException {
		Map map=new HashMap();
        // columns holds the name array and datas holds the raw row lists, so the page pairs them
        // by index rather than by key.
        map.put("columns",getMapperpro());
        map.put("datas", getDataList());
        return map;
	}

    /**
     * 和getMapperRef不一样，该方法返回的是通用的Map数据，多
     * 了一层遍历循环，该方法效率较getMapperRef低。
     * @return List 通用的Map数据
     * @exception AppException
     * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getRefList()
     */
	public List getRefList() throws AppException {
		List list=new ArrayList();
		String[] mapperpro = getMapperpro();
		List dataList = getDataList();
		for (Iterator iterator = dataList.iterator(); iterator.hasNext();) {
			List row = (List) iterator.next();
			Map map=new HashMap();
			for (int i = 0; i < mapperpro.length; i++) {
				// Row value i is stored as a string under name i. For example, an AmtRefDefinition
				// row ["10","10",unit,"0","1","0"] becomes itemid "10", code "10", name unit,
				// superitemid "0", isleaf "1" and supcode "0". Each row needs at least as many
				// non-null values as there are names.
				map.put(mapperpro[i], row.get(i).toString());
			}
	        list.add(map);
		}
        return list;
	}

    /**
     * 过滤条件不是该方法可以实现的，这里返回null
     * @param filter String 过滤条件
     * @param otherColumn String[] 其他数据项
     * @return List
     * @exception AppException
     * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getDataList(String, String[])
     */
	public List getDataList(String filter, String[] otherColumn)
			throws AppException {
		return null;
	}
	
    /**
     * 过滤条件不是该方法可以实现的，参見OtherRefDefinition类的实现
     * @param filter String 过滤条件
     * @param otherColumn String[] 其他数据项
     * @return List
     * @exception AppException
     * @see gov.calridor.fasp.ifmis.datacommon.common.ref.IRefDefinition#getRefList(String, String[])
     */
	public List getRefList(String filter, String[] otherColumn)
			throws AppException {
		return null;
	}

	/**
	 * 该方法的作用就是实现了对于引用项的数据通过Spring Jdbc取得的一个公用方法，
	 * 如果有些引用项不是从表中去的数据，那么该方法就不是必须的。
	 * @param tableCode String
	 * @return List
	 * @throws AppException
	 */
	protected List findDataByTable(String tableCode) throws AppException{
		   StringBuffer sb=new StringBuffer(" select ");
		   String[] mapperpro = getMapperpro();
		   int length = mapperpro.length;
		   for (int i = 0; i < length; i++) {
			// No supcode column is read directly; superitemid is selected under the alias supcode.
			// With the default names this builds select
			// itemid,code,name,superitemid,isleaf,superitemid as supcode from the given table.
			if("supcode".equals(mapperpro[i])){
				sb.append("superitemid as ").append(mapperpro[i]);
			}else{
				sb.append(mapperpro[i]);
			}
			   if(length-1!=i){
				   sb.append(",");
			   }
		   }
		   sb.append(" from ").append(tableCode);
		   return getDataUtil().getJdbcTemplate().query(sb.toString(), new RowMapper(){
				public Object mapRow(ResultSet rs, int rowNum) throws SQLException {
					List row=new ArrayList();
					for (int i = 1; i <= mapperpro.length; i++) {
						row.add(rs.getObject(i));
					}
					return row;
				}
			    });
	}
}
