/*
 * Loads test rule data rows that match a caller-supplied SQL condition from T_TEST_RULE_DATA,
 * sorted by billid, and turns each row map into a TestRuleDataDTO. A second method passes a list
 * of entities to the inherited saveOrUpdateAll and returns that same list.
 */
package gov.calridor.fasp.ruletest.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ruletest.dto.TestRuleDataDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BusinessDAO  extends CommonHibernateDAOSupport implements IBusinessDAO
{
    @SuppressWarnings("unchecked")
    public List findBdgList(String strWhere) throws AppException
    {

      // A null condition returns null before any query runs. A condition that
      // SQLUtil.isQueryCondition rejects raises AppException with code "0" and is never appended
      // to the SQL.
      if(strWhere==null) return null;
      if(!SQLUtil.isQueryCondition(strWhere))
    	  throw new AppException("0", "测试数据的查询条件只能是列与常量的比较：" + strWhere);
      String strQuery="select * from T_TEST_RULE_DATA  t where "+strWhere+" order by billid";

      List list = this.executeQuery(strQuery, null);
      // When no rows match, the method returns null rather than an empty list, so callers must
      // check for null.
      if (list == null || list.isEmpty()) return null;
      List detailList = new ArrayList();
      TestRuleDataDTO testRuleDataDTO = null;
      HashMap map = null;
      Iterator it = list.iterator();
      while (it.hasNext()) {
          map = (HashMap) it.next();
          // The static dtoClass is set to TestRuleDataDTO.class on first use and reused
          // afterwards, so every row map is converted against that class.
          testRuleDataDTO = (TestRuleDataDTO) DTOUtil.HashMap2Object(map, dtoClass==null ? dtoClass = 
        	      (dtoClass = TestRuleDataDTO.class) : dtoClass);
          detailList.add(testRuleDataDTO);
      }
      return detailList;

    }




    @SuppressWarnings({ "unchecked" })
	public List saveOrUpdateBdgList(List list) throws AppException
    {
        this.saveOrUpdateAll(list);
        return list;
    }

    static Class dtoClass;
}
