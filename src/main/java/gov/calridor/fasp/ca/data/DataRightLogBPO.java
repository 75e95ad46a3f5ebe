/*
 * Service layer for viewing data-right logs. Sub-entry log searches and details go to
 * DataRightLogBO. Rule log searches go to the scope rule log service, with the filter narrowed to
 * ruletypeid=1.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.bpo.IScopeRuleLogBPO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.Map;

public class DataRightLogBPO implements IDataRightLogBPO
{


    private DataRightLogBO dataRightLogBO;
    
    private IScopeRuleLogBPO scopeRuleLogBPO;


    
    
    public PaginationDTO findDataRightSubLog(String filter, PaginationDTO page) throws AppException
    {
        return dataRightLogBO.findDataRightSubLog(filter, page);
    }
    
    public Map findDataRightSubLogDetail(int logsubid) throws AppException
    {
        return dataRightLogBO.findDataRightSubLogDetail(logsubid);
    }

    public PaginationDTO findDataRightRuleLog(String filter, PaginationDTO page) throws AppException
    {
        // An empty filter becomes the condition alone. Otherwise the condition is joined with and;
        // for example, "userid=5" becomes "userid=5 and  ruletypeid=1 ".
        if(StringUtils.isEmpty(filter))
        {
            filter = " ruletypeid=1 ";
        }
        else
        {
            filter = new StringBuffer().append(filter).append(" and ").append(" ruletypeid=1 ").toString();
        }
        return scopeRuleLogBPO.findScopeRuleLog(filter, page);
    }
    
    public Map findDataRightRuleLogDetail(int logsubid) throws AppException
    {
        // Looks up the detail by log id alone, without adding the ruletypeid condition.
        return scopeRuleLogBPO.findScopeRuleLogDetail(logsubid);
    }
    
    public DataRightLogBO getDataRightLogBO()
    {
        return dataRightLogBO;
    }


    public void setDataRightLogBO(DataRightLogBO dataRightLogBO)
    {
        this.dataRightLogBO = dataRightLogBO;
    }

    public IScopeRuleLogBPO getScopeRuleLogBPO()
    {
        return scopeRuleLogBPO;
    }

    public void setScopeRuleLogBPO(IScopeRuleLogBPO scopeRuleLogBPO)
    {
        this.scopeRuleLogBPO = scopeRuleLogBPO;
    }


}
