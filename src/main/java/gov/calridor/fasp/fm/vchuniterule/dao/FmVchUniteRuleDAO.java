/*
 * Stores and reads voucher merge-rule records (FmVchUniteRuleDTO) through the Hibernate support
 * base class. Most write methods hand the given object or list straight to save, update,
 * saveOrUpdate or delete and return that same argument, so callers keep working with the instances
 * they passed in. Lookups by rule ID and by voucher class each return a single DTO. A grouped
 * count query reports whether any voucher class has more than one rule marked in use.
 */
package gov.calridor.fasp.fm.vchuniterule.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.vchuniterule.dto.FmVchUniteRuleDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class FmVchUniteRuleDAO extends CommonHibernateDAOSupport implements
		IFmVchUniteRuleDAO {

	/**
	 * 查询所有凭证合并规则
	 * 
	 * @return 规则列表
	 */
	public List findAllVchUniteRule() {
		return super.find("from FmVchUniteRuleDTO");
	}

	/**
	 * 插入凭证合并规则
	 * 
	 * @param uniteRuleList
	 *            合并规则表信息
	 * @return 插入的规则列表
	 * @throws AppException
	 */
	public List createVchUniteRule(List uniteRuleList) throws AppException {
		super.saveAll(uniteRuleList);
		return uniteRuleList;
	}

	/**
	 * 更新凭证合并规则
	 * 
	 * @param fvuDTO
	 *            合并规则表信息
	 * @return FmVchUniteRuleDTO
	 */
	public FmVchUniteRuleDTO updateVchUniteRule(FmVchUniteRuleDTO fvuDTO) {
		super.update(fvuDTO);
		return fvuDTO;
	}

	/**
	 * 更新所有凭证合并规则
	 * 
	 * @param fvuDTOList
	 *            FmVchUniteRuleDTO List合并规则表信息
	 * @return 更新的规则列表
	 */
	public List updateVchUniteRule(List fvuDTOList) {
		super.saveOrUpdateAll(fvuDTOList);
		return fvuDTOList;
	}

	/**
	 * 删除凭证合并规则
	 * 
	 * @param fuvDTO
	 *            合并规则
	 * @return FmVchUniteRuleDTO
	 */
	public FmVchUniteRuleDTO deleteVchUniteRule(FmVchUniteRuleDTO fuvDTO) {
		super.delete(fuvDTO);
		return fuvDTO;
	}

	/**
	 * 检查每个凭证类别启用的合并规则是否不超过一条
	 * 
	 * @return 没有凭证类别启用多条规则时为true
	 */
	public boolean checkVchUniteRuleUsed() {

		// Each result row is an Object[] holding the count of in-use rules first and the voucher
		// class second; for example, two in-use rules for class 3 give the row [2, 3].
		List objs = super
				.find("select count(t.isused), t.vouchercls  from FmVchUniteRuleDTO t where t.isused = 1 group by t.vouchercls");
		Object[] o;
		if (objs != null) {
			for (int i = 0; i < objs.size(); i++) {
				o = (Object[]) objs.get(i);
				// The count is read through its string form, so it is compared as an int whatever
				// numeric wrapper the query returns; one class with a count above 1 is enough to
				// return false.
				if (Integer.parseInt(o[0].toString()) > 1) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 根据uniteruleID 查询合并规则
	 * 
	 * @param uniteRuleID
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findVchUniteRuleByID(int uniteRuleID)
			throws AppException {
		FmVchUniteRuleDTO fuvDTO = null;
		List objs = super
				.find("from FmVchUniteRuleDTO where UNITERULEID = "
						+ uniteRuleID);
		// A missing ID raises AppException "60502" instead of returning null, unlike
		// findCurrentVchUniteRule below.
		if (objs.size() == 0) {
			throw new AppException("60502");
		} else {
			fuvDTO = (FmVchUniteRuleDTO) objs.get(0);
		}
		return fuvDTO;
	}

	/**
	 * 根据凭证类别查询当前启用的合并规则
	 * 
	 * @param vouchercls
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO findCurrentVchUniteRule(int vouchercls)
			throws AppException {
		List objs = super
				.findByNamedParam(
						"from FmVchUniteRuleDTO where VCHCLSID = :vouchercls  and ISUSED = :isused ",
						new String[] { "vouchercls", "isused" }, new Object[] {
								new Integer(vouchercls), new Integer(1) });
		List objs2 = null;
		FmVchUniteRuleDTO fuvDTO = null;
		// When several in-use rules match the class, only the first row returned is used; with no
		// match the method returns null.
		if (objs.size() > 0) {
			fuvDTO = (FmVchUniteRuleDTO) objs.get(0);
		}
		return fuvDTO;

	}

	/**
	 * 创建合并规则
	 * 
	 * @param fuvDTO
	 * @return FmVchUniteRuleDTO
	 * @throws AppException
	 */
	public FmVchUniteRuleDTO createFmVchUnitRule(FmVchUniteRuleDTO fuvDTO)
			throws AppException {
		super.save(fuvDTO);
		return fuvDTO;
	}
}
