/*
 * Holds only a combination rule string and its description, with plain getters and setters and no
 * checks. These two fields are a subset of the rule fields in the other DTOs of this package.
 */
package gov.calridor.fasp.fm.rpt.accountrange;

import gov.calridor.framework.dto.CommonDTO;

public class RptCompagesTypeDTO extends CommonDTO {
    private static final long serialVersionUID = 3735679824884931636L;
	
    /**
     * 组合规则
     */
    private String coacompagesrule;
    /**
     * 组合规则描述
     */
    private String coacompagesrulespec;
	public String getCoacompagesrule() {
		return coacompagesrule;
	}
	public String getCoacompagesrulespec() {
		return coacompagesrulespec;
	}
	public void setCoacompagesrule(String coacompagesrule) {
		this.coacompagesrule = coacompagesrule;
	}
	public void setCoacompagesrulespec(String coacompagesrulespec) {
		this.coacompagesrulespec = coacompagesrulespec;
	}
}
