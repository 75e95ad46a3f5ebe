-- 每个年度的表和种子，在年度的模式中执行（db/years.sql），各部分的脚本都可重复执行
-- 与 H2 关键字同名的列名（MONTH、YEAR、VALUE）作普通列名；KEY 在脚本执行完后才作普通名字（db/years.sql 末尾）
SET NON_KEYWORDS MONTH, YEAR, VALUE;
RUNSCRIPT FROM 'classpath:db/oracle.sql';
RUNSCRIPT FROM 'classpath:db/quartz.sql';
-- t_pubbusinesslog 的 logid 有两个来源：业务日志取 s_businesslog，平台操作日志（SystemLogDAO）取 s_pubbusinesslog，后者从大号起
CREATE SEQUENCE IF NOT EXISTS s_pubbusinesslog START WITH 100000000;
-- 角色的序列从种子角色（fasp-003.sql 的 admin 角色）之后起
CREATE SEQUENCE IF NOT EXISTS s_carole START WITH 100;
RUNSCRIPT FROM 'classpath:db/fasp-003.sql';
RUNSCRIPT FROM 'classpath:db/fasp-003-pa.sql';
RUNSCRIPT FROM 'classpath:db/fasp-003-gl.sql';
RUNSCRIPT FROM 'classpath:db/fasp-001.sql';
RUNSCRIPT FROM 'classpath:db/fasp-004.sql';
RUNSCRIPT FROM 'classpath:db/fasp-009.sql';
RUNSCRIPT FROM 'classpath:db/fasp-011.sql';
RUNSCRIPT FROM 'classpath:db/fasp-012.sql';
RUNSCRIPT FROM 'classpath:db/fasp-013.sql';
RUNSCRIPT FROM 'classpath:db/fasp-014.sql';
RUNSCRIPT FROM 'classpath:db/fasp-016.sql';
-- 平台 A1 的表和种子（登记要用其他部分在数据字典中登记的表，放在最后）
RUNSCRIPT FROM 'classpath:db/fasp-003-ca.sql';
