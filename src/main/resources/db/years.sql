-- 内存库创建时执行一次（YearDataSource，jdbc.properties 的 jdbc.create）。同 Oracle 上一个年度一个库用户一样，两个年度在同一内存库中：
-- 2010 年度在模式 SA（用户 SA），2011 年度在模式 FASP2011（用户 FASP2011），模式与用户同名。两个年度的表都先建好，
-- SQLParser 给表名加上另一年度的用户前缀（FASP2011.T_X、SA.T_X）时，在本年度的连接上读到的就是那个年度的表（年度之间的结转等）
CREATE USER IF NOT EXISTS SA PASSWORD '' ADMIN;
CREATE USER IF NOT EXISTS FASP2011 PASSWORD '' ADMIN;
CREATE SCHEMA IF NOT EXISTS SA;
SET SCHEMA SA;
RUNSCRIPT FROM 'classpath:db/init.sql';
CREATE SCHEMA IF NOT EXISTS FASP2011;
SET SCHEMA FASP2011;
RUNSCRIPT FROM 'classpath:db/init.sql';
