/*
 * Declares management of element code views: lookup by view code, listing, building a SQL string
 * for a view, and list-based create, delete and update. It also checks a source element against a
 * view for cyclic references and maintains a separate set of logic elements paired with code
 * views.
 */
package gov.calridor.fasp.dic.elementcodeview.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;
import java.util.List;

/**
 * ElementCodeViewBPO 的服务接口
 */
public interface IElementCodeViewService {

	public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode);

	public List findAllElementCodeView();

	public String getSqlString(String viewCode) throws AppException;

	public List createElementCodeView(List elementCodeView);

	public List deleteElementCodeView(List elementCodeView) throws AppException;

	public List updateElementCodeView(List elementCodeView) throws AppException;

	public void checkCycleRef(String sourceElement, String elementCodeViewCode) throws AppException;

	public List findAllLogicElementAndCodeView() throws AppException;

	public List createLogicElementAndCodeView(List logicElementsAndCodeViews) throws AppException;

	public List deleteLogicElementAndCodeView(List logicElementsAndCodeViews) throws AppException;

	public List updateLigicElementAndCodeView(List logicElementsAndCodeViews) throws AppException;

}
