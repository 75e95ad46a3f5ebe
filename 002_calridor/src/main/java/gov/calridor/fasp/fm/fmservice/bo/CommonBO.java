/*
 * Looks up one dictionary element by its code by building a text condition for the dictionary
 * service.
 */
package gov.calridor.fasp.fm.fmservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;

public class CommonBO {
    /** 字典服务 */
    private IDictionaryService theIDictionaryService;

    public ElementDTO findElementByCode(String elementcode) throws AppException {
        // 转义单引号，防止条件被注入
        String code = elementcode == null ? null : elementcode.replace("'", "''");
        List tmplist = theIDictionaryService.findElementByCondition("elementcode = '" +  code + "'");
        // Only the first match is returned; a null or empty result list yields null, so callers
        // must handle a missing element.
        return tmplist != null && tmplist.size() > 0 ? (ElementDTO)tmplist.get(0) : null;
    }

    public IDictionaryService getTheIDictionaryService() {
        return theIDictionaryService;
    }

    public void setTheIDictionaryService(IDictionaryService theIDictionaryService) {
        this.theIDictionaryService = theIDictionaryService;
    }
}
