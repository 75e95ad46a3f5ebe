/*
 * Finds one dictionary element by its code. It builds an elementcode condition string, hands it to
 * the injected dictionary service and returns the first result.
 */
package gov.calridor.fasp.fm.fmservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;

import java.util.List;

public class CommonBO {
	private IDictionaryService theIDictionaryService;

	public ElementDTO findElementByCode(String elementCode) throws AppException {
		StringBuffer sql = new StringBuffer();
		sql.append("elementcode = '");
		// 转义单引号，防止条件注入
		sql.append(elementCode == null ? null : elementCode.replace("'", "''"));
		sql.append("'");
		List elements = theIDictionaryService.findElementByCondition(sql
				.toString());
		// A null or empty result gives null, and when several elements match, the first one in the
		// service's order is returned.
		if (elements != null && elements.size() > 0) {
			return (ElementDTO) elements.get(0);
		}
		return null;
	}

	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	public void setTheIDictionaryService(
			IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}
}
