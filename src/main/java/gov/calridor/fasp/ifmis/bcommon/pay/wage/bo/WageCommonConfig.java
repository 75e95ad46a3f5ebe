/*
 * Holds shared constants for wage processing: the wage staging table and its log table, an
 * ordering column, a status column name and three integer status codes.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.wage.bo;

public class WageCommonConfig {
	 
	/**
	 * WageDAO reads the highest month from this table and copies its rows into the log table.
	 */
	public final static String PREPAREWAGE_TABLENAME="t_exwagecomfirm";
	public final static String PREPAREWAGELOG_TABLENAME="t_exwagecomfirmlog";
	public final static String ORDER_COLUM_WAGE="itemId";

    public final static String SATUSCOLUMNAME="resetvoucher";
    //保单拨付的ID
	public static final Integer WAGESURESTATUS = new Integer(8);
	//退回来的
	public static final Integer WAGEBACKSTATUS = new Integer(7);	
	//已录入的
	public static final Integer WAGEENTEREDSTATUS = new Integer(6);		
}
