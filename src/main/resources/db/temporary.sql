-- Oracle 的事务级临时表（GLOBAL TEMPORARY ... ON COMMIT DELETE ROWS：每个事务只见自己写的行，提交、回滚后清空）。
-- H2 的全局临时表各连接共用数据，本地临时表才是每个连接一份、提交时清空：连接串的 INIT 在每个连接打开时执行本脚本（jdbc.properties）
-- 字典数据集 ListDataSet 补上级代码用的临时表
CREATE LOCAL TEMPORARY TABLE IF NOT EXISTS t_tmpdicitemid (
	ID NUMBER(18), CODE VARCHAR2(100), USABLE NUMBER(1), SUPERID NUMBER(18), ISDEFAULTSHOW NUMBER(1)) ON COMMIT DELETE ROWS;
