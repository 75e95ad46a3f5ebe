-- 字段登记：已在字典登记的表中，库里有而字典里还没有的字段都登记（可重复执行）；各部分登记表后执行本脚本
INSERT INTO t_diccolumn (columnid, tablecode, columncode, name, datatype, datalength, scale, dboprflag, used, nullable)
	SELECT s_diccolumn.NEXTVAL, c.table_name, c.column_name, c.column_name,
		CASE WHEN c.data_type IN ('DATE', 'TIMESTAMP') THEN 'D' WHEN c.numeric_precision IS NOT NULL THEN 'N' ELSE 'S' END,
		COALESCE(c.character_maximum_length, c.numeric_precision, 0), COALESCE(c.numeric_scale, 0), 1, 1,
		CASE WHEN c.is_nullable = 'YES' THEN 1 ELSE 0 END
	FROM information_schema.columns c, t_dictable t
	WHERE c.table_schema = SCHEMA() AND c.table_name = t.tablecode
		AND NOT EXISTS (SELECT 1 FROM t_diccolumn d WHERE d.tablecode = c.table_name AND d.columncode = c.column_name)
	ORDER BY c.table_name, c.ordinal_position;
