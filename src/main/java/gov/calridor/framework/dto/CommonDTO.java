/*
 * Base data-transfer object whose result-set mapping and govid/acctyear accessors do nothing or
 * return null or 0, so real values come only from overriding subclasses.
 */
package gov.calridor.framework.dto;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

public class CommonDTO implements Serializable ,Cloneable{
	private static final long serialVersionUID = 8748910752975451451L;
	/**
	 * @clone(浅度复制)
	 */
	public Object clone() throws CloneNotSupportedException {
		// This copy is shallow, so a clone shares mutable field objects with its original.
		return super.clone();
	}
	
	public List getListByRs(ResultSet rs) throws SQLException {
		return null;
	}
	
	public void getDtoByRs(CommonDTO commonDTO,ResultSet rs) throws SQLException {
		
	}
	
	
	public int getGovid() {
		return 0;
	}
	
	public void setGovid(int govid) {
		
	}

	
	public int getAcctyear() {
		return 0;
	}
	
	
	public void setAcctyear(int acctyear) {
		
	}
}
