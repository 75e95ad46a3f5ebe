package gov.calridor.fasp;

import java.util.Collection;
import java.util.List;

/**
 * Merge rules chosen by uniteRuleCodeAlias. glRecord is an Object and destClass a Class, so the
 * compiler does not check the types passed.
 */
public interface IComRule {

     /**
      * <PRE>
      * 归并相关的账户信息。
      * </PRE>
      * @param acctId
      * @param ctrlRecords
      * @param destClass
      * @param uniteRuleCodeAlias
      * @throws AppException
      */
     public List doUnite(int acctId, List ctrlRecords, Class destClass, String uniteRuleCodeAlias)
     throws AppException;
     

     /**
      * 取当前级控制相关的所有级别的子级控制帐匹配条件。
      * @param acctId
      * @param glRecord
      * @param uniteRuleCodeAlias
      * @return
      * @throws AppException
      */
     public String getMatchCondiction(int acctId, Object glRecord, String uniteRuleCodeAlias)
     throws AppException;

     
     /**
      * Same arguments as getMatchCondiction, but returns a List rather than a condition String.
      */
     public List getUniteItems(int acctId, Object glRecord, String uniteRuleCodeAlias)
     throws AppException;

}
