/*
 * Computes amounts for control records from GL records, using the GL service and control service
 * reached through BcProcessBO. getAmt returns a map whose LOADAMT holds the amount loaded into a
 * record and whose SUBAMT maps each child ctrlid, as a string, to that child's LOADAMT and
 * CURRAMT. getUseupAmt derives the used amount as loaded amount minus current balance. Static
 * helpers read one child entry from SUBAMT. bcprocessBO must be set before any instance method
 * runs.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AmountBO extends Process
{
	private BcProcessBO bcprocessBO;

    private static final String INVALID_AMT = "查询指定控制表记录的加载金额时，发现该金额小等于零。[ctrlid={0}]";

    /**
     * Keys of the maps returned by getAmt and read by getFirstSub and getFirstUsedAmt.
     */
    public static final String LOADAMT = "LOADAMT";
    public static final String CURRAMT = "CURRAMT";
    public static final String SUBAMT = "SUBAMT";

    /**
     * 查询控制表记录的加载金额及其下级记录的金额
     * @param ctrlrec 控制表记录
     * @param loadRefAcct 己方科目
     * @return LOADAMT:BigDecimal
     *         SUBAMT:Map(ctrlid:Map(LOADAMT, CURRAMT))
     * @throws AppException
     */
    public Map getAmt(CtrlRecordDTO ctrlrec, int loadRefAcct) throws AppException
    {
       Map result = new HashMap();
       Map subres = new HashMap();

       BigDecimal currAmt = ctrlrec.getEndbal();
       if (currAmt == null) {
           currAmt = new BigDecimal("0");
       }
       
       BigDecimal zero = new BigDecimal("0");
       // Defaults are placed first and then replaced, so the map always holds both keys on return.
       result.put(LOADAMT, zero);
       result.put(SUBAMT, new HashMap());

       BigDecimal loadAmt = getLoadAmt(ctrlrec, loadRefAcct);
       result.put(LOADAMT, loadAmt);


       // When the loaded amount is zero or negative, the method only logs, and SUBAMT stays an
       // empty map.
       if (loadAmt.signum() <= 0) {
         BcProcessBO.log(StringUtils.format("查询指定控制表记录的加载金额时，发现该金额小等于零。[ctrlid={0}]", new StringBuffer().append(ctrlrec.getCtrlid()).append("").toString()));
       }
       else
       {
         List subCtrlList = this.bcprocessBO.getCtrlService().findSubCtrlRecordBySuperId(ctrlrec.getCtrlid());

         if (CollectionUtils.isNotEmpty(subCtrlList)) {
           for (Iterator it = subCtrlList.iterator(); it.hasNext(); ) {
             CtrlRecordDTO subctrl = (CtrlRecordDTO)it.next();
             // Child amounts use the child's own ctrlid with the parent's account, not linkctrlid
             // and loadRefAcct as in getLoadAmt.
             String subSql = new StringBuffer().append(" ctrlid = ").append(subctrl.getCtrlid()).append(" AND account = ").append(ctrlrec.getAccount()).toString();
             BigDecimal subLoadAmt = this.bcprocessBO.getGlDepend().getGlService().findGlRecordAmount(subSql);

             Map submap = new HashMap();
             submap.put(LOADAMT, subLoadAmt);
             submap.put(CURRAMT, subctrl.getEndbal());
             // Keys are ctrlid strings, for example "57", not Integer values.
             subres.put(new StringBuffer().append(subctrl.getCtrlid()).append("").toString(), submap);
           }
         }
       }
       result.put(SUBAMT, subres);

       return result;
    }

    /**
     * 查询被冲减金额（查询被加载金额）
     * @param ctrlrec 控制表记录
     * @param loadRefAcct 己方科目
     * @return 加载金额
     * @throws AppException
     */
    public BigDecimal getLoadAmt(CtrlRecordDTO ctrlrec, int loadRefAcct) throws AppException
    {
       String sql = new StringBuffer().append(" linkctrlid = ").append(ctrlrec.getCtrlid()).append(" AND account = ").append(loadRefAcct).toString();
       BigDecimal loadAmt = this.bcprocessBO.getGlDepend().getGlService().findGlRecordAmount(sql);
       return loadAmt;
    }

    /**
     * 查询已使用金额
     * @param ctrlrec 控制表记录
     * @param loadRefAcct 己方科目
     * @return 已使用金额
     * @throws AppException
     */
    public BigDecimal getUseupAmt(CtrlRecordDTO ctrlrec, int loadRefAcct) throws AppException
    {
       BigDecimal loadAmt = getLoadAmt(ctrlrec, loadRefAcct);
       // For example, a load of 1000 with a current balance of 350 gives 650 used.
       return loadAmt.subtract(ctrlrec.getCurbal());
    }

    /**
     * HashMap order decides which entry counts as first, not insertion order; a null or empty map
     * gives a new empty map.
     */
    public static Map getFirstSub(Map sub)
    {
       Map m = new HashMap();
       if ((sub == null) || (sub.size() == 0)) {
         return m;
       }
       for (Iterator it = sub.values().iterator(); it.hasNext(); ) {
         m = (Map)it.next();
         break;
       }
       return m;
    }

    /**
     * Used amount of that entry is its LOADAMT minus its CURRAMT.
     */
    public static BigDecimal getFirstUsedAmt(Map sub) {
       Map submaps = getFirstSub(sub);
       BigDecimal loadAmt = (BigDecimal)submaps.get(LOADAMT);
       BigDecimal currAmt = (BigDecimal)submaps.get(CURRAMT);
       return loadAmt.subtract(currAmt);
    }

   
   public void setBcprocessBO(BcProcessBO bcprocessBO)
   {
      this.bcprocessBO = bcprocessBO;
   }
}
