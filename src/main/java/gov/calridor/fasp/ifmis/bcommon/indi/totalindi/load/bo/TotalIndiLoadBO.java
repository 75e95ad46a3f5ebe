/*
 * Builds query arguments for the total-budget import and forwards them to an IndiBO. That IndiBO
 * is held in a field and must be set through setIndiBO before either finder is called.
 */
package gov.calridor.fasp.ifmis.bcommon.indi.totalindi.load.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.indi.common.bo.IndiBO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

/**
 * 间接调拨－总预算导入
 */

public class TotalIndiLoadBO {
	protected IndiBO indiBO;
	
	//表体查询
	public PaginationDTO findSubVou(String mainid,PaginationDTO page) throws AppException{
		StringBuffer buffer = new StringBuffer();
		// mainid is trimmed and parsed as a long, so " 17 " becomes the condition mainid = 17. A
		// non-numeric id throws NumberFormatException before any query runs.
		buffer.append("mainid = ").append(Long.parseLong(mainid.trim()));
		return indiBO.findSubVou(buffer.toString(),page);
	}
	
    //导入源数据查询
	public PaginationDTO findLoadSource(int menuId,List queryList, String vouchTypeCode, PaginationDTO page,String sql) throws AppException{
		return indiBO.findCtrl(menuId,queryList, vouchTypeCode, page, sql);
	}
        
	public void setIndiBO(IndiBO indiBO) {
		this.indiBO = indiBO;
	}
	public IndiBO getIndiBO() {
		return indiBO;
	}
}
