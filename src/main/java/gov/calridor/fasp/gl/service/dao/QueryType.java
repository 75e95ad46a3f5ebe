/*
 * Fixed set of query-scope constants; the private constructor leaves CURRENT, HISTORY and ALL as
 * the only instances.
 */
package gov.calridor.fasp.gl.service.dao;

//*************************************************
//定义查询类型为枚举类型，1=当前表，2=历史表,3=所有表
//*************************************************
public class QueryType
{

	private int type; // 1=当前表，2=历史表,3=所有表

	private QueryType(int iType)
	{
		type = iType;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
	 * static type is QueryType.
	 */
	public boolean equals(QueryType obj)
	{
		return obj.type == type;
	}

	public static final QueryType CURRENT = new QueryType(1);

	public static final QueryType HISTORY = new QueryType(2);

	public static final QueryType ALL = new QueryType(3);

}
