/*
 * Passes reads and writes of cached query conditions straight to AccountBalmxFilterBO, which must
 * be injected through the setter before either call.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.bpo;

import gov.calridor.fasp.fm.rpt.rptdetailquery.bo.AccountBalmxFilterBO;

import java.util.List;

/**
 *@ClassName:  AccountBalmxFilterBPO.java
 *<p>Description: 缓存查询条件</p>
 */
public class AccountBalmxFilterBPO implements IAccountBalmxFilterBPO {
    /**
     * Package-private and set only by the setter below; both interface methods dereference it.
     */
    AccountBalmxFilterBO theAccountBalmxFilterBO;

    /*
     * (non-Javadoc)
     * @see gov.calridor.fasp.fm.rpt.rptdetailquery.bpo.IAccountBalmxFilterBPO#findData()
     */
    public List findData() {
        return theAccountBalmxFilterBO.findData();
    }

    /*
     * (non-Javadoc)
     * @see gov.calridor.fasp.fm.rpt.rptdetailquery.bpo.IAccountBalmxFilterBPO#saveData(java.util.List)
     */
    public void saveData(List accountBalmxFilter) {
        theAccountBalmxFilterBO.saveData(accountBalmxFilter);
    }

    public void setTheAccountBalmxFilterBO(
            AccountBalmxFilterBO theAccountBalmxFilterBO) {
        this.theAccountBalmxFilterBO = theAccountBalmxFilterBO;
    }

}
