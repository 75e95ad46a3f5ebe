/*
 * Oracle 替身（H2 代替 Oracle）：Oracle 的聚合函数 wmsys.wm_concat，把一组值用逗号连成一个串（空值不计），
 * 在 db/oracle.sql 中登记为 H2 的聚合函数 WMSYS.WM_CONCAT
 */
package standin.oracle;

import java.sql.Connection;
import java.sql.Types;

import org.h2.api.AggregateFunction;

/**
 * Joins non-null values with commas in arrival order; with no values it returns null.
 */
public class WmConcat implements AggregateFunction {

	private StringBuffer values;

	public void init(Connection conn) {
	}

	public int getType(int[] inputTypes) {
		return Types.VARCHAR;
	}

	public void add(Object value) {
		if (value == null)
			return;
		if (values == null)
			values = new StringBuffer();
		else
			values.append(',');
		values.append(value);
	}

	public Object getResult() {
		return values == null ? null : values.toString();
	}
}
