/*
 * Wraps a voucher that arrives either as a VoucherDTO or as a Map, so callers can read integer
 * columns without knowing which form they hold. The constructor records the form in a type tag,
 * and getInt branches on that tag. The raw object is kept separately, so setObject replaces it
 * without changing the tag or what getInt reads.
 */
package gov.calridor.fasp.pa.paservice.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.Map;

public class DataObject {

	private VoucherDTO voucher = null;
	private Map map = null;
	private Object object ;
	private static final int TYPE_VOUCHERDTO = 1;
	private static final int TYPE_MAP = 2;
	private int type;
	
	public DataObject(Object voucher ) throws AppException{

		object = voucher;
		
		if(voucher instanceof VoucherDTO){
			this.voucher = (VoucherDTO)voucher;
			type = TYPE_VOUCHERDTO;
		}else if(voucher instanceof Map){
			map = (Map) voucher;
			type = TYPE_MAP;
		}else {
			// Any other type, null included, is rejected here, so type is always one of the two
			// tags after construction.
			throw new AppException("0","voucher必须是VoucherDTO或者Map类型！");
		}

	}
	
	public int getVchtypeid()
	{
		return getInt("vchtypeid");
	}
	
	public int getInt(String column){
		int result = 0;
		if(type == TYPE_VOUCHERDTO){
			result =  DTOUtil.getInt(voucher,column);
		}else if(type == TYPE_MAP){
			Object value = map.get(column);
			
			if (null!=value){
				// Map values are parsed from their text, so both Integer 7 and "7" give 7; a
				// missing key gives 0 and non-numeric text throws NumberFormatException.
				result = Integer.parseInt(value.toString());
			}
		}
		return result;
	}
	/**
	 * @return the object
	 */
	public Object getObject() {
		return object;
	}
	/**
	 * @param object the object to set
	 */
	public void setObject(Object object) {
		this.object = object;
	}

}
