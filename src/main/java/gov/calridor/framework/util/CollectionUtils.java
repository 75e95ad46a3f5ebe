/*
 * Null-tolerant emptiness checks: null counts as empty, so isNotEmpty(null) is false.
 */
package gov.calridor.framework.util;

import java.util.Collection;

public class CollectionUtils
{

	public CollectionUtils()
	{
	}

	public static boolean isEmpty(Collection coll)
	{
		return coll == null || coll.isEmpty();
	}

	public static boolean isNotEmpty(Collection coll)
	{
		return !isEmpty(coll);
	}
}
