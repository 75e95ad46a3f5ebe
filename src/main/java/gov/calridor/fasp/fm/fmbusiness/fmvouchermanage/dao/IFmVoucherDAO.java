package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import java.util.List;

/**
 * 由 FmVoucherDAO 实现
 */
public interface IFmVoucherDAO {

	public void createGLVoucher(GLVoucherDTO glvoucher);

	public void updateGLVoucher(GLVoucherDTO glvoucher);

	public void deleteGLVoucher(GLVoucherDTO glvoucher);

	/**
	 * Looks in the mapped current table first. If the voucher is not there, it reads the history
	 * voucher and record tables named by acctsystypedto. Returns null only when neither holds the
	 * vchid. A voucher from history gets records set only when record rows exist.
	 */
	public GLVoucherDTO findGLVoucher(int vchid, FmAccountSystemTypeDTO acctsystypedto);

	public void deleteGLRecords(GLVoucherDTO voucher) throws AppException;

	/**
	 * An id above 0 marks a row that is already stored, so it is updated. Otherwise a new row is
	 * inserted.
	 */
	public void saveCurrVchNo(GLVchNoDTO glvchnodto) throws AppException;

	/**
	 * 查询当前凭证号
	 * @param acctsystypeid 帐套
	 * @param acctyear 会计年度
	 * @param vchclsid 凭证类别
	 * @param term 会计区间
	 * @param byCls 是否凭证类别 0否 1是
	 * @return 凭证号信息
	 * @throws AppException
	 */
	public GLVchNoDTO findCurrVchNo(final int acctsystypeid, final int acctyear, final int vchclsid, final int term, final int byCls) throws AppException;

	/**
	 * 查询最大凭证号，期末结账时使用
	 * @param acctsystypeid 帐套id
	 * @param acctyear 会计年度
	 * @param vchclsid 凭证分类id
	 * @param term 会计区间
	 * @param byCls 是否按凭证分类编号 0否 1是
	 * @return 最大凭证号
	 * @throws AppException
	 */
	public int findMaxVchno(int acctsystypeid, int acctyear, int vchclsid, int term, int byCls) throws AppException;

	/**
	 * byCls 1 checks within one class. Any other value checks the number across all classes of the
	 * account set, year and term.
	 */
	public int findHaveVchno(int acctsystypeid, int acctyear, int vchclsid, int term, int byCls, int vchno) throws AppException;

	/**
	 * Returns true when another voucher with the same number already exists for the same account
	 * set, year, term and class. "Another" means a different vchid and newvchid=0. The current
	 * table is checked first and the history table only if that finds nothing. This check always
	 * filters by vchclsid whatever the numbering mode.
	 */
	public boolean checkDuplicateVchNo(GLVoucherDTO vchdto,FmAccountSystemTypeDTO acctsystypedto);

	/**
	 * 调用存储过程 PKG_CHKVCHNO.continuumVchNo 进行凭证续号
	 * @param acctSysTypeId 帐套id
	 * @param vchId 凭证id
	 * @param action 续号操作动作
	 * @return 存储过程返回的结果
	 * @throws AppException
	 */
	public int continuumVchNo(final int acctSysTypeId, final int termno, final int isByVchCls, final int curVchNo , final int vchId, final int vchCls, final int action) throws AppException;

	/**
	 * 删除会计凭证
	 */
	public void deleteFmVouchers(List vouchers) throws AppException;

	/**
	 * synchronized serialises calls made through this DAO instance only. It does not prevent
	 * concurrent renumbering from other instances or processes.
	 */
	public void resetVoucherVchno(final int acctsystypeid, final int acctyear, final int vchclsid, final int term, final int type, final String svchid);

	/**
	 *  结转损益
	 * 调用存储过程（包PKG_COA中的方法KeepAccountByVch）
	 * @param acctsystypeid 帐套id
	 * @param acctyear 会计年度
	 * @param vchid 凭证id
	 */
	public void createYearStareBal_BJ(final int acctsystypeid, final int acctyear, final int vchid,final int flag);

	public void createYearStareBal_SC(final int acctsystypeid, final int acctyear);

	/**
	 * 凭证自动编号时，将大于当前凭证编号的凭证状态全部更新为已记账,根据凭证分类编号来更新
	 * @param acctsystypeid 帐套id
	 * @param acctyear 会计年度
	 * @param vchclsid 凭证分类id
	 * @param term 会计区间
	 * @param checkVchno 更新之前检查的凭证号
	 * @throws AppException
	 */
	public void updateStatusByCls(int acctsystypeid, int acctyear, int vchclsid, int term, int checkVchno) throws AppException;

	/**
	 * 凭证自动编号时，将大于当前凭证编号的凭证状态全部更新为已记账
	 * @param acctsystypeid 帐套id
	 * @param acctyear 会计年度
	 * @param vchclsid 凭证分类id
	 * @param term 会计区间
	 * @param byCls 是否按凭证分类 0否 1是
	 * @param checkVchno 判断当前凭证号是否更新为已记账
	 * @throws AppException
	 */
	public void updateStatus(final int acctsystypeid, final int acctyear, final int vchclsid, final int term, final int byCls, final int checkVchno) throws AppException;

	/**
	 * 凭证修改时，将大于当前凭证编号的凭证状态全部更新为已记账,根据凭证分类编号来更新
	 * @param acctsystypeid 帐套id
	 * @param acctyear 会计年度
	 * @param vchclsid 当前凭证分类编号
	 * @param oldVchclsid 原凭证分类编号
	 * @param term 会计区间
	 * @param checkVchno 更新之前检查的凭证号
	 * @param oldVcherNumber 原凭证号
	 * @throws AppException
	 */
	public void updateStatusByClsForUpdate(final int acctsystypeid, final int acctyear, final int vchclsid, final int oldVchclsid, final int term, final int checkVchno, final int oldVcherNumber) throws AppException;

	/**
	 * 凭证修改时，将大于当前凭证编号的凭证状态全部更新为已记账
	 * @param acctsystypeid 帐套
	 * @param acctyear 会计年度
	 * @param vchclsid 当前凭证类别
	 * @param oldVchclsid 原凭证分类
	 * @param term 会计区间
	 * @param byCls 是否按凭证类别 0否 1是
	 * @param checkVchno 判断当前凭证号是否更新状态为已记账
	 * @param oldVcherNumber 原凭证号
	 * @throws AppException
	 */
	public void updateStatusForUpdate(final int acctsystypeid, final int acctyear, final int vchclsid, final int oldVchclsid, final int term, final int byCls, final int checkVchno, final int oldVcherNumber) throws AppException;

	/**
	 * 显示会计凭证记录号
	 */
	public int findFmVoucherVchnoByVchid(final String hisVchTab, final int vchid);

	/**
	 * 保存凭证数据后，生成其凭证会计科目信息
	 */
	public void createCOAAccount(final GLVoucherDTO glVch);

	/**
	 * 会计凭证上锁振功能
	 */
	public void lockFmVoucher(final int acctsystypeid, final int acctyear, final int vchclsid, final int term);

	/**
	 * 根据凭证ID,查出票据信息
	 */
	public String findGlVoucherBillids(final int vchid) throws AppException;
}
