-- H2 上代替 Oracle 的数据字典视图和函数（各部分的脚本之前执行）
-- SYS_GUID 同 Oracle 一样给出32位十六进制串（H2 自带的 SYS_GUID 为二进制；连接串中 BUILTIN_ALIAS_OVERRIDE=TRUE）
CREATE ALIAS IF NOT EXISTS SYS_GUID FOR "gov.calridor.framework.dao.YearDataSource.sysGuid";
CREATE VIEW IF NOT EXISTS user_tables AS
	SELECT table_name FROM information_schema.tables WHERE table_schema = CURRENT_SCHEMA AND table_type = 'BASE TABLE';
CREATE VIEW IF NOT EXISTS user_all_tables AS SELECT table_name FROM user_tables;
CREATE VIEW IF NOT EXISTS user_tab_cols AS
	SELECT c.table_name, c.column_name,
		CASE c.data_type WHEN 'CHARACTER VARYING' THEN 'VARCHAR2' WHEN 'CHARACTER' THEN 'CHAR'
			WHEN 'TIMESTAMP' THEN 'DATE' WHEN 'CHARACTER LARGE OBJECT' THEN 'CLOB' WHEN 'BINARY LARGE OBJECT' THEN 'BLOB'
			WHEN 'NUMERIC' THEN 'NUMBER' WHEN 'INTEGER' THEN 'NUMBER' WHEN 'BIGINT' THEN 'NUMBER' WHEN 'SMALLINT' THEN 'NUMBER'
			WHEN 'DECIMAL' THEN 'NUMBER' ELSE c.data_type END data_type,
		c.character_maximum_length data_length, c.numeric_precision data_precision, c.numeric_scale data_scale,
		CASE c.is_nullable WHEN 'YES' THEN 'Y' ELSE 'N' END nullable, c.ordinal_position column_id
	FROM information_schema.columns c, user_tables t WHERE c.table_schema = CURRENT_SCHEMA AND c.table_name = t.table_name;
CREATE VIEW IF NOT EXISTS user_tab_columns AS SELECT * FROM user_tab_cols;
CREATE VIEW IF NOT EXISTS all_tab_columns AS SELECT CURRENT_SCHEMA owner, t.* FROM user_tab_cols t;
CREATE VIEW IF NOT EXISTS col AS
	SELECT table_name tname, column_id colno, column_name cname, data_type coltype, data_length width,
		data_scale scale, data_precision precision, CASE nullable WHEN 'Y' THEN 'NULL' ELSE 'NOT NULL' END nulls
	FROM user_tab_cols;
CREATE VIEW IF NOT EXISTS user_sequences AS
	SELECT sequence_name, minimum_value min_value, maximum_value max_value, increment increment_by, cache cache_size,
		base_value last_number
	FROM information_schema.sequences WHERE sequence_schema = CURRENT_SCHEMA;
-- TO_NUMBER：把数字串转成数值（空串为空）
CREATE ALIAS IF NOT EXISTS TO_NUMBER DETERMINISTIC AS $$
java.math.BigDecimal toNumber(String s) {
	return s == null || s.trim().length() == 0 ? null : new java.math.BigDecimal(s.trim());
}
$$;
-- Oracle 的 TAB 视图（当前用户的表和视图）与 user_triggers（H2 上程序没有触发器）
CREATE VIEW IF NOT EXISTS tab AS
	SELECT table_name tname, CASE table_type WHEN 'VIEW' THEN 'VIEW' ELSE 'TABLE' END tabtype, CAST(NULL AS INT) clusterid
	FROM information_schema.tables WHERE table_schema = CURRENT_SCHEMA;
CREATE VIEW IF NOT EXISTS user_triggers AS
	SELECT trigger_name, event_object_table table_name, 'ENABLED' status
	FROM information_schema.triggers WHERE trigger_schema = CURRENT_SCHEMA;
-- Oracle 的聚合函数 wmsys.wm_concat（逗号连接一组值）；年度的模式中也登记一次：
-- 查询中有递归 WITH 时 H2 重新生成的语句不带模式名
CREATE SCHEMA IF NOT EXISTS WMSYS;
CREATE AGGREGATE IF NOT EXISTS WMSYS.WM_CONCAT FOR "standin.oracle.WmConcat";
CREATE AGGREGATE IF NOT EXISTS WM_CONCAT FOR "standin.oracle.WmConcat";
