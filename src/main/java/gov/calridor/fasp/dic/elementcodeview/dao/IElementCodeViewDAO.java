/*
 * Declares the data-access contract for element code views: batch create, update and delete over
 * lists, single and full lookups, and a reference check keyed by view code.
 */
package gov.calridor.fasp.dic.elementcodeview.dao;

import gov.calridor.fasp.dic.elementcodeview.dto.ElementCodeViewDTO;

import java.util.List;

public interface IElementCodeViewDAO {
    /**
     * Takes and returns raw Lists, so element types are set by the implementing class.
     */
    public List createElementCodeView(List elementCodeView);

    public List updateElementCodeView(List elementCodeView);

    public List deleteElementCodeView(List elementCodeView);

    public ElementCodeViewDTO findElementCodeViewByViewCode(String viewCode);

    public List findAllElementCodeView();
    public List checkReference(String viewCode);
    public String findSourceElementCodeByViewCode(String viewCode);
}
