/*
 * Reads and writes properties of one business object (the voucher) by element code. Each code is
 * translated through the metadata bean into a column of the table named by tablecode. Callers must
 * set tablecode and pass the object to setOriginObject before calling getDynaProperty,
 * setDynaProperty or setDynaFieldName, because each of those resolves the column against both. A
 * boolean flag and a field name travel with the object for the caller's use.
 */
package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperuleparse.dao.MetaDataFactoryForDIC;
import gov.calridor.framework.util.DBUtil;

import java.util.Map;

public class HashMapDataContext
{
	Object voucher = null;
	private Class originorType = null;
	private Map originoCommonVoucher = null;
	private boolean isOriginoBussSpecify = false;
	private String fieldName;
	private String tablecode; 
	public Object getVoucher() {
		return voucher;
	}

	private void setVoucher(Object voucher) {
		this.voucher = voucher;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public String getRealColumn(String elementcode,String tablecode) throws AppException {
		// The metadata bean is looked up by name on every call, and the element code is
		// upper-cased before the lookup whatever case the caller used.
		MetaDataFactoryForDIC metaData = (MetaDataFactoryForDIC)DBUtil.getBeanByName("rule.metaData");
		return metaData.findColumnBySourceElement(tablecode,elementcode.toUpperCase());
	}	
	public Object getDynaProperty(String elementcode) throws AppException {
		String columncode = getRealColumn(elementcode.toUpperCase(),tablecode);
		Object value = null;
		try
		{
			// The column name from the metadata is lower-cased to form the bean property name; any
			// exception from the read is rethrown as AppException with code "0".
			value = BeanUtil.getSimpleProperty(voucher,columncode.toLowerCase());
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("0",e , "");
		}
		return value;
	}
	
	public void setDynaProperty(String elementcode,int businessValue) throws AppException {
		String columncode = getRealColumn(elementcode.toUpperCase(),tablecode);
		try
		{
			BeanUtil.setSimpleProperty(voucher,columncode.toLowerCase(),new Integer(businessValue));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new AppException("0",e , "");
		}
	}
	public Map getCommonVoucher() {
		return originoCommonVoucher;
	}
	public boolean isBooleanValue() {
		return isOriginoBussSpecify;
	}
	public void setBooleanValue(boolean isBusinessValue) {
		this.isOriginoBussSpecify = isBusinessValue;
	}

	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public void setDynaFieldName(String elementcode) throws AppException {
		String columncode = getRealColumn(elementcode.toUpperCase(),tablecode);
		this.fieldName = columncode.toLowerCase(); 
	}
	
	/**
	 * voucher must be non-null because its class is read here; installing a new object also resets
	 * the boolean flag to false.
	 */
	public void setOriginObject(Object voucher){
		setVoucher(voucher);
		isOriginoBussSpecify = false;
		originorType = voucher.getClass();
	}
	
	public Object getOriginObject() throws AppException{
		Object result = null;
		return getVoucher();
	}

}
