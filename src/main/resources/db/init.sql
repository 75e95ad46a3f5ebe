-- 每次打开连接时执行（H2 INIT），各部分的脚本都可重复执行
-- 与 H2 关键字同名的列名（MONTH、YEAR、VALUE）作普通列名；KEY 不能这样处理（脚本的 MERGE INTO ... KEY(...) 要用它），
-- 所以 ExServiceDAO.getWageCollect 的别名 key 在 H2 上不能运行
SET NON_KEYWORDS MONTH, YEAR, VALUE;
RUNSCRIPT FROM 'classpath:db/quartz.sql';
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
