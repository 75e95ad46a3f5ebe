/*
 * Extends the base account record with references to its category, currency and account set, and
 * adds three operations on it. copyProperties overwrites this account's base fields from another
 * record. cloneFmAccount copies the account and gives the copy its own element set.
 * checkPorperties tests whether another account agrees with this one on its accounting attributes
 * and on the element codes and levels in its element set. Both cloneFmAccount and checkPorperties
 * cast every member of the element set to FmAcctElementDTO.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 表名：FmAccount.java
 * 
 * 表描述：科目
 * 
 * 备注： TRANS_TABLE_NAME = "FM_ACCOUNT"; TRANS_FK_COLUMN_NAME = "ACCTID";
 * TRANS_AU_STATUS_COLUMN_NAME = "STATUS";
 */

public class FmAccountDTO extends FmAccountBaseDTO implements Cloneable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 493627589639230722L;

	/* 科目类别DTO */
	private FmAccountClsDTO fmaccountcls;

	/* 币种DTO */
	private FmCurrencyDTO fmcurrency;

	/* 所属账套DTO */
	private FmAccountSystemTypeDTO fmacctsystype;

	/**
	 * @return Returns the fmaccountcls.
	 */
	public FmAccountClsDTO getFmaccountcls() {
		return fmaccountcls;
	}

	/**
	 * @param fmaccountcls
	 *            The fmaccountcls to set.
	 */
	public void setFmaccountcls(FmAccountClsDTO fmaccountcls) {
		this.fmaccountcls = fmaccountcls;
	}

	/**
	 * @return Returns the fmacctsystype.
	 */
	public FmAccountSystemTypeDTO getFmacctsystype() {
		return fmacctsystype;
	}

	/**
	 * @param fmacctsystype
	 *            The fmacctsystype to set.
	 */
	public void setFmacctsystype(FmAccountSystemTypeDTO fmacctsystype) {
		this.fmacctsystype = fmacctsystype;
	}

	/**
	 * @return Returns the fmcurrency.
	 */
	public FmCurrencyDTO getFmcurrency() {
		return fmcurrency;
	}

	/**
	 * @param fmcurrency
	 *            The fmcurrency to set.
	 */
	public void setFmcurrency(FmCurrencyDTO fmcurrency) {
		this.fmcurrency = fmcurrency;
	}

	/**
	 * 复制其他属性值
	 * 
	 * @param dto
	 *            原值
	 */
	public void copyProperties(FmAccountBaseDTO dto) {
		// Only these base fields are copied; acctsystypeid, cyid, fmacctclsid and the three
		// referenced DTOs keep their current values.
		setAcctid(dto.getAcctid());
		setAcctcode(dto.getAcctcode());
		setAcctname(dto.getAcctname());
		setWholename(dto.getWholename());
		setTypeitemno(dto.getTypeitemno());
		setDc(dto.getDc());
		setConbal(dto.getConbal());
		setIsnegative(dto.getIsnegative());
		setStartdate(dto.getStartdate());
		setLevelno(dto.getLevelno());
		setIsleaf(dto.getIsleaf());
		setEnddate(dto.getEnddate());
		setSuperid(dto.getSuperid());
		setStatus(dto.getStatus());
		setGuid(dto.getGuid());
		setBuilddatamodel(dto.getBuilddatamodel());
		// An existing set is cleared and refilled rather than replaced, so anything already
		// holding this set sees the new contents. The element objects themselves are shared with
		// the source, and a null source set makes addAll throw NullPointerException.
		Set elementset = getElementset();
		if (elementset == null) {
			elementset = new HashSet();
			setElementset(elementset);
		} else {
			elementset.clear();
		}
		elementset.addAll(dto.getElementset());
	}

	/**
	 * 复制对象信息
	 * 
	 * @return 克隆对象
	 */
	public FmAccountDTO cloneFmAccount() {
		FmAccountDTO dto = null;
		try {
			dto = (FmAccountDTO) this.clone();
			// The clone's element set is replaced by a new HashSet of per-element copies made by
			// getClone, so adding or removing elements on the copy leaves the original's set
			// untouched. If clone throws, null is returned instead.
			Set elementset = dto.getElementset();
			if (elementset != null) {
				Set set = new HashSet();
				for (Iterator i = elementset.iterator(); i.hasNext();) {
					FmAcctElementDTO elementDto = (FmAcctElementDTO) i.next();
					set.add(elementDto.getClone());
				}
				dto.setElementset(set);
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return dto;
	}

	/**
	 * 验证属性值
	 * 
	 * @param dto
	 * @return boolean 是否符合
	 */
	public boolean checkPorperties(FmAccountDTO dto) {
		// 1、科目属性一致
		if (!FmUtil.checkElement(this.getTypeitemno(), dto.getTypeitemno())) {
			return false;
		}
		// 2、余额方向一致
		if (!FmUtil.checkElement(this.getDc(), dto.getDc())) {
			return false;
		}
		// 3、结平区分一致
		if (!FmUtil.checkElement(this.getConbal(), dto.getConbal())) {
			return false;
		}
		// 4、能否为负值一致
		if (!FmUtil.checkElement(this.getIsnegative(), dto.getIsnegative())) {
			return false;
		}
		// 5、启用日期一致
		if (!FmUtil.checkElement(FmUtil.format(this.getStartdate()), FmUtil
				.format(dto.getStartdate()))) {
			return false;
		}
		// 6、该项的级次一致
		if (!FmUtil.checkElement(this.getLevelno(), dto.getLevelno())) {
			return false;
		}
		// 7、所属币种一致
		if (this.getCyid() != null && dto.getCyid() != null) {
			if (!FmUtil.checkElement(this.getCyid().intValue(), dto.getCyid()
					.intValue())) {
				return false;
			}
		}
		// 8、辅助项信息一致
		if (ValidateFmVoucherUtil.isNullOrEmpty(this.getElementset())) {
			if (!ValidateFmVoucherUtil.isNullOrEmpty(dto.getElementset())) {
				return false;
			}
		} else {
			if (ValidateFmVoucherUtil.isNullOrEmpty(dto.getElementset())) {
				return false;
			}
			// Maps each element code of this account to its level as a string, then requires every
			// element of dto to have a mapped code with a matching level. The check runs one way:
			// dto {A:1} is never rejected for lacking B from this {A:1, B:2}, while dto {A:1, C:1}
			// returns false because C is not in the map. A repeated code keeps the level of
			// whichever element is iterated last.
			Map map = new HashMap();
			for (Iterator i = this.getElementset().iterator(); i.hasNext();) {
				FmAcctElementDTO elementDto = (FmAcctElementDTO) i.next();
				map.put(elementDto.getElementcode(), String.valueOf(elementDto
						.getElementlevel()));
			}
			for (Iterator i = dto.getElementset().iterator(); i.hasNext();) {
				FmAcctElementDTO elementDto = (FmAcctElementDTO) i.next();
				String elementcode = elementDto.getElementcode();
				if (map.containsKey(elementcode)) {
					if (!FmUtil.checkElement(String.valueOf(elementDto
							.getElementlevel()), map.get(elementcode)
							.toString())) {
						return false;
					}
				} else {
					return false;
				}
			}
		}
		return true;
	}
}
