-- 每次打开连接时执行（H2 INIT），各部分的脚本都可重复执行
RUNSCRIPT FROM 'classpath:db/quartz.sql';
RUNSCRIPT FROM 'classpath:db/fasp-003.sql';
