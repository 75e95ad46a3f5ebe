/*
 * Shared constants: two voucher type codes, integer codes 1 to 10 for the operation done on a
 * bill, and date patterns for turning front-end dates into back-end ones.
 */
package gov.calridor.app.dto;

/**
 * Interface fields are implicitly public static final, so callers and implementers read these as
 * constants.
 */
public interface  VouType{
   
    /**
     * Type codes are strings, so compare them with equals, not ==.
     */
    public static  final String bdgVouTypeCode ="1201";
    
    public static  final String planVouTypeCode ="1301";
    
    /**
	 * 执行的操作：新建(1)
	 */
    public static  final int CREATE =1;
    /**
	 * 执行的操作：修改(2)
	 */
    public static  final int UPDATE =2;
    /**
	 * 执行的操作：删除(3)
	 */
    public static  final int DELETE =3;
    /**
	 * 执行的操作：审核(4)
	 */
    public static  final int AUDIT =4;
    /**
	 * 执行的操作：退回(5)
	 */
    public static  final int DELIVER =5;
    /**
	 * 执行的操作：批准(6)
	 */
    public static  final int APPROVE =6;
    /**
	 * 执行的操作：输送(7)
	 */
    public static  final int CONVEY =7;
    /**
	 * 执行的操作：通知(8)
	 */
    public static  final int NOTIFY  =8;
    /**
	 * 执行的操作：接单(9)
	 */
    public static  final int SUBMIT =9;
    /**
	 * 执行的操作：查看(10)
	 */
    public static  final int FIND =10;
    /**
	 * 默认的把前台日期转换到后台的格式：时，分，秒都为零
	 */
    public static final String SQLDATE_FORMAT="yyyy-MM-dd";
    /**
	 * 默认的把前台日期转换到后台的格式：时，分，秒都有
	 */
    public static final String SQLDATE_LONG_FORMAT="yyyy-MM-dd HH:mm:ss";
}
