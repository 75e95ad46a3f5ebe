/*
 * Declares lookups of flex control definitions by rule id, control type id, or account with a type
 * string. The paged searches take a filter string and a PaginationDTO and return nothing.
 */
package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrlrule.dto.FlexCtrlDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;

public interface IFlexService {

	FlexCtrlDTO findFlexCtrlById(int ctrlRuleId) throws AppException;
	FlexCtrlDTO findFlexCtrl(int ctrlTypeId) throws AppException;
	List findFlexCtrl(int acctId,final String flexTypeStr)throws AppException;
    /**
     * 找某一帐户下指定多个辅助核算类别
     * @param cond
     * @param pagination
     */
    void findFlexCtrl(final String cond,PaginationDTO pagination);
    
    /**
     * Its parameter is named as a flex control id.
     */
    List findFlexCtrlDetailByGroupId(final int flexCtrlId);

	public void findFlexCtrl(String sFilter, PaginationDTO page, String orderSQL);
}
