/*
 * Turns result-set rows into new instances of the bean class given to the constructor. On the
 * first row it reads the column names from the metadata, then for each row it reads every column
 * by name and copies the value, through BeanUtils, into the property whose upper-cased name
 * matches in PropDTOCache. The column list is cached per instance, so one instance should serve a
 * single query shape.
 */
package gov.calridor.fasp.ifmis.datacommon.common.sql;

import java.beans.PropertyDescriptor;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Sql2DTOUtil
{

	public Sql2DTOUtil(Class clazz)
	{
		this.clazz = clazz;
	}

	private List parseMetaData(ResultSetMetaData metaData)
		throws SQLException
	{
		List props = new ArrayList();
		int columnCount = metaData.getColumnCount();
		for(int i = 0; i < columnCount; i++)
		{
			// Upper-casing matches the keys that PropDTOCache stores.
			String columnName = metaData.getColumnName(i + 1).toUpperCase();
			props.add(columnName);
		}

		return props;
	}

	@SuppressWarnings("unchecked")
	private void setDtoProperty(Object bean, String columnName, Object val)
		throws Exception
	{
		Map propMap = PropDTOCache.getPropMap(bean.getClass());
		// A column with no matching read/write property is logged and skipped, not treated as an
		// error.
		if(propMap.get(columnName.toUpperCase())!=null) {
			PropertyDescriptor propDescriptor = (PropertyDescriptor)propMap.get(columnName.toUpperCase());
			if(propDescriptor != null)
				BeanUtils.setProperty(bean, propDescriptor.getName(), val);
		}
		else {
			log.error(bean.getClass().getName()+"中属性:"+columnName+" 没有在dto中配置!");
		}
	}

	public Object row2dto(ResultSet rs)
		throws SQLException
	{
		try
		{
			// The bean class needs an accessible no-argument constructor.
			Object dto = clazz.newInstance();
			// The column list is read on the first row and reused for every later row passed to
			// this instance.
			if(props == null)
				props = parseMetaData(rs.getMetaData());
			Iterator iter = props.iterator();
			while(iter.hasNext())
			{
				String columnName = (String)iter.next();
				Object val = rs.getObject(columnName);
				setDtoProperty(dto, columnName, val);
			}

			return dto;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			log.error(e.getMessage());
			// Any failure, such as conversion or instantiation, reaches the caller as an
			// SQLException, with the original exception kept as its cause.
			if(e instanceof SQLException)
				throw (SQLException)e;
			throw (SQLException)new SQLException(e.getMessage()).initCause(e);
		}
	}

	private static final Log log = LogFactory.getLog(Sql2DTOUtil.class);
	private Class clazz;
	@SuppressWarnings("unchecked")
	private List props;

}
