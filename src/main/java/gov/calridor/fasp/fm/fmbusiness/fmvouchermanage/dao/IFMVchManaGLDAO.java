package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI05DTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;
/**
 * The no-argument reSetVoucherNoSerial runs the same procedure call as findVoucherNoSerial itself
 * before resetting, so callers need not call that first. findVoucherNoSerial throws when the
 * procedure fails. findSameColumnNameByTableName sees
 * only tables in the connected user's own schema. saveFeedBack never adds a second row with the
 * same four key values.
 */
public interface IFMVchManaGLDAO {
    /**
     * executeQuery
     * @param sql
     * @param param
     * @return
     */
    public  List executeQuery(String sql,List param);
    /**
     *  表名A比较表名B中相同的列名
     * @param tableName
     * @param otherTable
     * @return
     */
    public List findSameColumnNameByTableName(String tableName,String otherTable);
    /**
 * 刷新
 */
    public void flush();
    /**
     *   查找凭证号段，返回罗列该单位的的所有凭证字种类的号段
     * @param target
     * @return
     */
    public List findVoucherNoSerial(int target)throws AppException;
    /**
     * 重置凭证种类号段
     */
    public void reSetVoucherNoSerial() throws AppException;
    /**
     * 查找当前号段
     * @param acctSystypeid  账套类型id
     * @param termno         凭证种类
     * @return
     */
    public List findNoSerialVoucher(final int acctSystypeid, final int termno);
    /**
     * 重置  该模块的款项号段
     * @param acctSystypeid   账套类型id
     * @param termno  
     * @throws AppException
     */
 
    public void reSetVoucherNoSerial(final int acctSystypeid, final int termno)throws AppException ;
    
    
    
    /**
     * 获得待处理的联系单
     * @param type
     * @return
     */
    public List findFeedBackData(int type);

    /**
     * 获取联系单表头信息
     * @param groupid
     * @return
     */
    public FI04DTO getFI04ByGroupid(String groupid); 
    /**
     * 保存数据
     * @param fi05
     */
    public void saveFeedBack(FI05DTO fi05);
    
    /**
     * 删除数据
     * @param fi05
     */
    public void deleteFeedBack(FI05DTO fi05);
    /**
     * 更新联系单
     * @param fi04
     */
    public void updateFeedBackInfo(FI04DTO fi04);
    /**
     * 获得款项凭证类型
     * @return
     * @throws AppException
     */
    public VoucherTypeDTO findFundVoucherType()throws AppException ;
    
    /**
     * 根据系统编号获得相应的配置信息
     * @param acctsystypeid
     * @return
     * @throws AppException
     */
    public FmAcctSysTypeDataRuleDTO getFmAcctTypeDataRule(int acctsystypeid) throws AppException;
    /**
     * 清除指定的对象实例
     * @param fi03set
     */
    public void clearFI03Data(Set fi03set);
    /**
     * Find the special vchType for "科目凭证"
     * @return
     * @throws AppException
     */
    public VoucherTypeDTO findAccountVchType() throws AppException;
    

    public void saveToTempTable(int vchid);

    public VoucherTypeDTO findFundVoucherTypeByCode(String vchcode) throws AppException;

    public void clearAccountList();

    public void printFmVoucherlist(List vl, FmAccountSystemTypeDTO acctsystemtype);

    public void undoPrintFmVoucherlist(List vl, FmAccountSystemTypeDTO acctsystemtype);

    public String findSourceElementByCOAColumn(String columnCode) throws AppException;

    public String findTableCodeByVchID(int acctsystypeid, int vchid);

    public List findBSDataByVchID(int acctsystypeid, int vchid, String tableCode);

    public int findMaxVoucherByUser(int acctsystypeid, int userid);

    public List findAllUserForAcctSysType();

    public VoucherTypeDTO findAccountVchTypeAcct() throws AppException;

    public List findGLVoucherYearend(int acctsystypeid, int vchtypeid);

    public GLVoucherDTO findGLVoucherByCoaTemplate(int acctsystypeid, int vchmouldid, int userid);

    public String findCoaVoucherAmt(int acctsystypeid, String acctCode, Map elementValues);

    public BigDecimal findVoucherAmtByParam(int vchmouldid, FmAccountSystemTypeDTO acctSysType);

    public List findGLRecord4Coa(int acctsystypeid, String coaTableName, int term, String columnString, String filter);

    public List findGLRecord4Coa2(int acctsystypeid, String coaTableName, int term);

    public String findGLRecordAmt(int acctsystypeid, int term, String rule);

    public Map findVchCoaAccountCodeRecord(String acctCode, int acctsystypeid, String elementColumns, String rule);

    public Map findVchCoaAccountRecord(String acctCode, int acctsystypeid, String elementColumns, String rule);

    public List findVchCoaAccountRecord2(String acctCode, int acctsystypeid, String elementColumns, String rule);
}
