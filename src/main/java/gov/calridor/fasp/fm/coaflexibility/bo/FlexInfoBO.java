/*
 * Enforces the rules for flexibility definitions tied to account system types. Storage goes to the
 * flexibility DAO, and lookups go to the account, account-system-type, term and dictionary
 * services given through the setters. Create and update first claim the account system type in a
 * static map shared by all instances. They then validate the definition (duplicates, rule
 * combination, table names and table structure), write it, and release the claim in a finally
 * block. Enable and disable read the stored record and check its state flag before writing.
 * Balance lookup builds a where clause from an account's elements and values taken from a DTO.
 */
package gov.calridor.fasp.fm.coaflexibility.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.coaflexibility.dao.FlexInfoDAO;
import gov.calridor.fasp.fm.coaflexibility.dao.IFlexInfoDAO;
import gov.calridor.fasp.fm.coaflexibility.dto.AccountBalDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.framework.util.DTOUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class FlexInfoBO
{

	/** 正在处理中的账户系统类型ID，防止同一类型被并发处理 */
	private static HashMap acctMap = new HashMap();

	/** 声明成员变量DAO */
	private IFlexInfoDAO flexInfoDAO;

	/** 声明成员变量BO */
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;

	/** 声明成员变量BO */
	private IFmAccountService theFmAccountBPO;
	
	/** 声明成员变量BO */
	private FmTermBO theFmTermBO;
	
	/**
	 * Dictionary service, used only by buildAccountBal to resolve an element code and a raw field
	 * value into an element record.
	 */
	private IDictionary dicService;
	/**
	 * @param flexInfoDAO
	 *            要设置的 flexInfoDAO。
	 */
	public void setFlexInfoDAO(FlexInfoDAO flexInfoDAO)
	{
		this.flexInfoDAO = flexInfoDAO;
	}

	/**
	 * @param theAccountSystemTypeBPO
	 *            要设置的 theAccountSystemTypeBPO。
	 */
	public void setTheAccountSystemTypeBPO(
			IFmAccountSystemTypeService theAccountSystemTypeBPO)
	{
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}

	/**
	 * @param theFmAccountBPO
	 *            要设置的 theFmAccountBPO。
	 */
	public void setTheFmAccountBPO(IFmAccountService theFmAccountBPO)
	{
		this.theFmAccountBPO = theFmAccountBPO;
	}

	/**
	 * @param theFmTermBO
	 *            要设置的 theFmTermBO。
	 */
	public void setTheFmTermBO(FmTermBO theFmTermBO)
	{
		this.theFmTermBO = theFmTermBO;
	}

	/**
	 * 功能说明：比较修改前后的会计科目，判断其变化是否涉及弹性规则的引用。
	 * 
	 * @param fromAcct
	 *            修改前的会计科目
	 * @param toAcct
	 *            修改后的会计科目
	 * @return
	 * @throws AppException
	 */
	public boolean checkAccountReferedByFlexibility(FmAccountDTO fromAcct,
			FmAccountDTO toAcct) throws AppException
	{

		// If either account is null, or either build data model is null, the method reports no
		// reference.
		if ((null != fromAcct) && (null != toAcct))
		{

			/* 初始化方法中使用的变量和常量 */
			Integer fromADM = fromAcct.getBuilddatamodel();
			Integer toADM = toAcct.getBuilddatamodel();
			Integer fromAcctId = new Integer(fromAcct.getAcctid());

			/* 初始化方法结束 */

			if ((null != fromADM) && (null != toADM))
			{

				/* 业务逻辑 */
				if (!fromADM.equals(toADM))
				{
					// A changed build data model counts as a reference as soon as any flexibility
					// rule points at the old account id.
					if (findCoaFlexiRuleByAccount(fromAcctId) > 0)
					{
						return true;
					}
				}
				else
				{
					// With the same model, each old element is looked for in the new set by
					// acctelementid. intTest counts the matches, and only zero matters. Example:
					// old ids {4,6} and new ids {4} give no match for 6, so rules on this account
					// with element 6's code are counted.
					Iterator iter = fromAcct.getElementset().iterator();
					FmAcctElementDTO[] changeSet = new FmAcctElementDTO[toAcct
							.getElementset().size()];
					Object[] objs = toAcct.getElementset().toArray();
					int intTest = 0;
					Object objFrom = null;
					Object objTo = null;
					while (iter.hasNext())
					{
						objFrom = iter.next();
						intTest = 0;
						for (int i = 0; i < objs.length; i++)
						{
							objTo = objs[i];
							if (((FmAcctElementDTO) objTo).getAcctelementid() == ((FmAcctElementDTO) objFrom)
									.getAcctelementid())
							{
								intTest++;
							}
						}
						// 修改后不再存在的要素，检查是否被弹性规则引用
						if (intTest == 0)
						{
							if (findCoaFlexiRuleByAcctAndElement(fromAcctId,
									((FmAcctElementDTO) objFrom)
											.getElementcode()) > 0)
							{
								return true;
							}
						}
					}
				}
				/* 业务逻辑结束 */

			}

		}
		return false;
	}

	/**
	 * 功能说明： 新增弹性定义。
	 * 
	 * @param listFlexInfo
	 * @return
	 * @throws AppException
	 */
	public List createCoaFlexibility(final List listFlexInfo)
			throws AppException
	{

		// A null or empty list returns a new empty list with no check or write. Otherwise the same
		// list object is returned after every element is written.
		if ((null != listFlexInfo) && (!listFlexInfo.isEmpty()))
		{

			/* 有效的输入参数数量大于0，接着下面处理。 */
			if (listFlexInfo.size() > 2)
			{
				/* 一次最多只能添加两条弹性规则 */
				throw new AppException("101024");
			}

			/* 方法中使用的变量和常量 */
			Iterator iter = null;
			Integer acType = null;
			/* 变量和常量结束 */

			iter = listFlexInfo.iterator();
			while (iter.hasNext())
			{
				FlexInfoDTO flexInfo = (FlexInfoDTO) iter.next();
				acType = new Integer(flexInfo.getFmaccountsystemtype()
						.getAcctsystypeid());
				// Each element claims its type before it is checked and written. If another caller
				// holds that type, 101026 is thrown, and earlier elements stay written. The
				// finally releases the claim even when the check throws, so two entries with the
				// same type in one list do not block each other.
				if (addGlobalAcctId(acType))
				{
					try
					{
						checkCoaFlexibility(flexInfo);

						flexInfoDAO.createCoaFlexibility(flexInfo);
					}
					finally
					{
						/* 删除全局的账户系统类型ID */
						removeGlobalAcctId(acType);
					}
				}
				else
				{
					throw new AppException("101026");
				}
			}
			return listFlexInfo;
		}
		else
		{

			/* 输入参数数量为0,直接返回一个空列表给前台。 */
			return new ArrayList();

		}
	}

	/**
	 * @param flexInfo
	 * @throws AppException
	 */
	private void checkCoaFlexibility(FlexInfoDTO flexInfo) throws AppException
	{
		/* 首先判断：此账户系统类型是否重复登记。 */
		Integer acType = new Integer(flexInfo.getFmaccountsystemtype()
				.getAcctsystypeid());
		// 更新时排除自身的弹性ID
		int flexid = 0;
		// A null id means a new definition. Passing 0 then excludes no existing row from the
		// duplicate count.
		if (null != flexInfo.getFlexibilityid())
			flexid = flexInfo.getFlexibilityid().intValue();

		int a = flexInfoDAO.checkDuplicate(acType, flexid, flexInfo
				.getIslegal());
		// The count from checkDuplicate for this type, excluded id and islegal flag decides the
		// outcome: two or more gives 101024, exactly one gives 101025, and zero lets the checks go
		// on.
		if (a > 1)
		{
			throw new AppException("101024");
		}
		else if (a == 1)
		{
			// 已经有一条弹性规则了，不允许再增加弹性规则
			throw new AppException("101025");
		}

		// 检测弹性规则是否组合的不合理
		if (flexInfoDAO.cheakFlexInfo(flexInfo))
		{
			throw new AppException("101001");
		}

		/* 然后判断：所建立的那些表是否符合规范。 */
		// 判断数据表是否存在

		String datatable = flexInfo.getDatatablename();
		String togltable = flexInfo.getTogltablename();

		// Both table names must be non-blank and pass checkTableName, else 101009. Then each must
		// match its template's structure, T_COAFlexiRecord for data and T_COAFlexiToGL for to-GL,
		// else 101012. A blank name is always reported before any structure check.
		if ((null != datatable)
				&& !("".equalsIgnoreCase(datatable.trim()))
				&& (flexInfoDAO.checkTableName(datatable)))
		{
			if ((null != togltable)
					&& !("".equalsIgnoreCase(togltable.trim()))
					&& (flexInfoDAO.checkTableName(togltable)))
			{
				// 判断表是否符合规范
				if (!flexInfoDAO.checkTableFrame("T_COAFlexiRecord", datatable))
				{                  
					throw new AppException("101012");
				}
				else if (!flexInfoDAO.checkTableFrame("T_COAFlexiToGL",
						togltable))
				{
					throw new AppException("101012");
				}
			}
			else
			{
				throw new AppException("101009");
			}

		}
		else
		{
			throw new AppException("101009");
			/* 数据表名和数据变更表名不能为空 */
		}
	}

	/**
	 * 标记全局的账户系统类型ID；已被其他调用标记时不标记，返回false
	 */
	private boolean addGlobalAcctId(Integer acType)
	{
		// The check and the put happen under one lock, so two callers cannot both claim the same
		// type.
		synchronized (acctMap)
		{
			if (null != acctMap.get(acType))
			{
				return false;
			}
			acctMap.put(acType, acType);
			return true;
		}
	}

	/**
	 * @param acType
	 */
	private void removeGlobalAcctId(Integer acType)
	{
		Integer integ;
		synchronized (acctMap)
		{
			// Removal happens only when the key is present, so releasing an unclaimed type does
			// nothing.
			integ = (Integer) (acctMap.get(acType));
			if (null != integ)
			{
				acctMap.remove(acType);
			}
		}
	}

	/**
	 * 功能说明：删除一组弹性定义。
	 * 
	 * @param flexInfos
	 *            要删除的弹性定义列表。
	 */
	public void deleteCoaFlexibility(final List flexInfos) throws AppException
	{

		/* 删除指定的记录，根据ID值来删除对应的弹性记录。 */
		Iterator iter = flexInfos.iterator();

		// Definitions are deleted in list order, with no type claim and no pre-check. A DAO
		// exception stops the loop at that element.
		while (iter.hasNext())
		{
			FlexInfoDTO flexInfodto = (FlexInfoDTO) iter.next();

			flexInfoDAO.deleteCoaFlexibility(flexInfodto);

		}
	}

	/**
	 * 功能说明： 停用弹性定义。
	 * 
	 * @param flexInfoDTO
	 * @throws AppException
	 */
	public void disableFlexibility(final FlexInfoDTO flexInfoDTO)
			throws AppException
	{

		// The stored record decides the state, but the DTO passed in is what gets written.
		// Disabling needs isdisenable 1 on the stored record, else 101008.
		FlexInfoDTO dto = findFlexInfoByFlexID(flexInfoDTO.getFlexibilityid());

		if (dto.getIsdisenable() == 1)
		{
			flexInfoDAO.disableFlexibility(flexInfoDTO);
		}
		else
		{
			throw new AppException("101008");
		}
	}

	/**
	 * 功能说明： 启用弹性定义。
	 * 
	 * @param flexInfoDTO
	 * @throws AppException
	 */
	public void enableFlexibility(final FlexInfoDTO flexInfoDTO)
			throws AppException
	{

		FlexInfoDTO dto = findFlexInfoByFlexID(flexInfoDTO.getFlexibilityid());

		// Enabling needs isdisenable 0 and at least one rule under this flexibility id. No rules
		// gives 101036, and the wrong state gives 101007.
		if (dto.getIsdisenable() == 0)
		{
			List list = flexInfoDAO.findCoaFlexiRuleByFlexId(flexInfoDTO
					.getFlexibilityid());

			if (null == list || (list.isEmpty()))
			{
				// 弹性规则无效
				throw new AppException("101036");
			}
			flexInfoDAO.enableFlexibility(flexInfoDTO);
		}
		else
		{
			throw new AppException("101007");
		}

	}

	/**
	 * 
	 * 
	 * @param flexibilityId
	 * @return
	 */
	public FmAccountSystemTypeDTO findAccountSysTypeByiFlexId(
			Integer flexibilityId) throws AppException
	{

		return flexInfoDAO.findAccountSysTypeByiFlexId(flexibilityId);
	}

	/**
	 * 功能说明： 取得用户数据权限范围内的账户系统类型。
	 * 
	 * @param userId
	 * @return 账套信息list
	 * @throws AppException
	 */
	public List findAcctSysTypeByUserID(Integer userId) throws AppException
	{

		// The allowed types come entirely from the data-purview lookup. Callers below cast each
		// element to FmAccountSystemTypeDTO.
		return theAccountSystemTypeBPO.findAccSysTypeByDataPurview(userId);
	}

	/**
	 * 功能说明： 该功能取所有的弹性定义。 实现步骤：
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllFlexInfos() throws AppException
	{

		return flexInfoDAO.findAllFlexInfos();
	}

	/**
	 * 功能说明： 根据账户系统类型取得弹性定义信息。
	 * 
	 * @param acctid
	 * @return
	 * @throws AppException
	 */
	public List findCoaFlexInfoByAcctSysID(Integer acctid) throws AppException
	{
		return flexInfoDAO.findFlexInfoByFmAccountSystemTypeDTO(acctid);
	}

	/**
	 * 功能说明： 查询引用指定会计科目的弹性规则数量。
	 * 
	 * @param acctid
	 * @return
	 * @throws AppException
	 */
	private int findCoaFlexiRuleByAccount(Integer acctid) throws AppException
	{

		return flexInfoDAO.findCoaFlexiRuleByAccountId(acctid);
	}

	/**
	 * 功能说明： 查询引用指定会计科目及要素的弹性规则数量。
	 * 
	 * @param acctId
	 * @param elementcode
	 * @return
	 * @throws AppException
	 */
	private int findCoaFlexiRuleByAcctAndElement(final Integer acctId,
			final String elementcode) throws AppException
	{

		return flexInfoDAO.findCoaFlexiRuleByAcctAndElement(acctId, elementcode);
	}

	/**
	 * 功能说明：根据弹性ID查询弹性定义。
	 * 
	 * @param flexID
	 * @return
	 * @throws AppException
	 */
	public FlexInfoDTO findFlexInfoByFlexID(Integer flexID) throws AppException
	{
		return flexInfoDAO.findFlexInfoByFlexID(flexID);
	}

	/**
	 * 功能说明： 根据账户系统类型取得弹性定义信息。 实现步骤：
	 * 
	 * @param acctSysid 账户系统类型ID
	 * @return 一个弹性定义的列表
	 * @throws AppException
	 */
	public List findFlexInfoByFmAccountSystemTypeDTO(Integer acctSysid)
			throws AppException
	{

		/* 业务逻辑： */
		return flexInfoDAO.findFlexInfoByFmAccountSystemTypeDTO(acctSysid);
	}

	/**
	 * 功能说明： 取得用户可操作的账户系统类型下的全部弹性定义。
	 * 
	 * @param userID
	 * @return 弹性定义list
	 * @throws AppException
	 */
	public List findFlexInfoByUserID(Integer userID) throws AppException
	{
		/* 第一步：取出此用户可以操作的账户系统类型列表。 */
		List acctSystypeInfo = findAcctSysTypeByUserID(userID);

		// Definitions for each type are appended in the order the types arrive, and duplicates are
		// not removed.
		List validFlexInfo = new ArrayList();

		Object acctSysID = null;
		Iterator ite = acctSystypeInfo.iterator();
		/* 第二步：根据账户系统类型逐个取出弹性定义。 */
		while (ite.hasNext())
		{
			acctSysID = ite.next();
			FmAccountSystemTypeDTO acctSysType = (FmAccountSystemTypeDTO) acctSysID;

			validFlexInfo.addAll(flexInfoDAO
					.findFlexInfoByFmAccountSystemTypeDTO(acctSysType
							.getAcctsystypeid()));

		}

		return validFlexInfo;
	}

	/**
	 * 功能说明： 根据账户系统类型的ID取得账户列表。 实现步骤：
	 * 
	 * @param acctSysTypeId 账户系统类型ID
	 * @return 账户列表
	 * @throws AppException
	 */
	public List findFmAccountByAcctSysTypeID(Integer acctSysTypeId)
			throws AppException
	{
		/* 业务逻辑： */
		return theFmAccountBPO.findFmAccountByAcctSysTypeID(acctSysTypeId);
	}

	/**
	 * 功能说明： 取得该用户可以使用的账户列表。 实现步骤：
	 * 
	 * @param userID 用户ID
	 * @return 权限范围内的账户信息
	 * @throws AppException
	 */
	public List findFmAccountByUserID(Integer userID) throws AppException
	{
		/* 1:获得用户可以操作的账户系统类型列表 */
		List acctSystypeInfo = findAcctSysTypeByUserID(userID);

		List valideAcctInfo = new ArrayList();

		Object acctSysID = null;
		Iterator iter = acctSystypeInfo.iterator();
		while (iter.hasNext())
		{
			acctSysID = iter.next();
			// Same pattern as findFlexInfoByUserID, but accounts come through the account service
			// rather than the flexibility DAO.
			valideAcctInfo.addAll(findFmAccountByAcctSysTypeID(new Integer(
					((FmAccountSystemTypeDTO) acctSysID).getAcctsystypeid())));
		}

		return valideAcctInfo;
	}

	/**
	 * 功能说明： 获取法定的弹性规则列表。 实现步骤：
	 * 
	 * @param acctSysid
	 *            账户系统类型ID
	 * @return 弹性规则列表
	 * @throws AppException
	 */
	public List findLegalFlexInfo(Integer acctSysid) throws AppException
	{

		/* 业务逻辑： */
		return flexInfoDAO.findLegalFlexInfo(acctSysid);
	}

	/**
	 * 功能说明： 获取区间规则列表。 实现步骤：
	 * 
	 * @param acctSysid 账户系统类型ID
	 * @param month 申请月份
	 * @return 区间弹性列表
	 * @throws AppException
	 */
	public List findMonthFlexibility(Integer acctSysid, Integer month)
			throws AppException
	{

		/* 业务逻辑： */
		return flexInfoDAO.findMonthFlexibility(acctSysid, month);
	}

	/**
	 * 功能说明： 得到那些账户系统类型需要将期初余额数据导入GL中。 实现步骤：
	 * 
	 * @param acctSysid
	 *            账户系统类型ID
	 * @return
	 * @throws AppException
	 */
	public List findNeedBalanceCoaFlexInfoByAcctSysID(Integer acctSysid)
			throws AppException
	{
		return flexInfoDAO.findNeedBalanceCoaFlexInfoByAcctSysID(acctSysid);
	}

	/**
	 * 功能说明： 更改弹性定义。
	 * 
	 * @param listFlexInfo
	 * @return
	 * @throws AppException
	 */
	public List updateCoaFlexibility(final List listFlexInfo)
			throws AppException
	{

		/* 方法中使用的变量和常量 */
		Iterator iter = listFlexInfo.iterator();
		FlexInfoDTO acFlexInfo = null;
		/* 变量和常量结束 */

		Integer acType = null;
		// Uses the same claim, check, write and release sequence as createCoaFlexibility, but with
		// no size limit and no empty-list shortcut. A null list throws NullPointerException at the
		// iterator call.
		while (iter.hasNext())
		{

			acFlexInfo = (FlexInfoDTO) iter.next();
			acType = new Integer(acFlexInfo.getFmaccountsystemtype()
					.getAcctsystypeid());
			if (addGlobalAcctId(acType))
			{
				try
				{
					checkCoaFlexibility(acFlexInfo);
					flexInfoDAO.updateCoaFlexibility(acFlexInfo);
				}
				finally
				{
					/* 删除全局的账户系统类型ID */
					removeGlobalAcctId(acType);
				}
			}
			else
			{
				throw new AppException("101026");
			}

		}

		return listFlexInfo;
	}

	/**
	 * 功能说明： 初始化法定弹性规则，目前不返回数据。
	 * 
	 * @param userID
	 * @return null
	 * @throws AppException
	 */
	public List initLegalFlexibility(Integer userID) throws AppException
	{

		// Always returns null, so callers must not iterate the result.
		return null;
	}

	/**
	 * 功能说明：得到那些账户系统还没有录入区间和法定弹性
	 * 
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	private List findAcctSysTypeNoLegalFlex(Integer userId)
			throws AppException
	{

		List acctSysTypes = findAcctSysTypeByUserID(userId);
		List rList = new ArrayList();

		if (null != acctSysTypes)
		{
			int a = -1;
			FmAccountSystemTypeDTO dto = null;
			Iterator iter = acctSysTypes.iterator();

			// The DAO list holds Integer type ids, and the result keeps those of the user's types
			// whose id appears in it.
			List list = flexInfoDAO.findAcctSysTypeNoLegalFlex();
			if ((null != list) && (!list.isEmpty()))
			{
				while (iter.hasNext())
				{
					dto = (FmAccountSystemTypeDTO) iter.next();

					for (int i = 0; i < list.size(); i++)
					{
						a = ((Integer) list.get(i)).intValue();
						if (dto.getAcctsystypeid() == a)
						{
							// 符合条件的账户系统类型加入结果列表
							rList.add(dto);
							// Removing the matched id lets each id match at most one user type,
							// and this list from the DAO is changed in place. The break right
							// after the removal keeps index i from skipping an element. Example:
							// user types 3, 5, 7 with DAO ids [5, 9] give [type 5] and leave [9].
							list.remove(i);

							// 添加了以后，就可以不用再寻找了
							break;
						}
					}
				}
			}

		}
		return rList;
	}

	/**
	 * 功能说明：
	 * 
	 * @param flexid
	 * @return
	 * @throws AppException
	 */
	public List findCoaCompagesByFlexId(Integer flexid) throws AppException
	{
		return flexInfoDAO.findCoaCompagesByFlexId(flexid);
	}
	
	/**
	 * 取会计科目的余额
	 * @param codeAlias 会计科目约定值
	 * @param cmisid
	 * @param dto 要素值
	 * @param acctDate 会计日期
	 * @return
	 * @throws AppException
	 */
	public List findAccountBal(String codeAlias, String cmisid, BaseDTO dto, String acctDate)
			throws AppException {
		ArrayList accountBals = new ArrayList();
		// A null or empty alias returns an empty list before any lookup. An alias matching no
		// account, or more than one, throws AppException.
		if(codeAlias == null || codeAlias.equals("")){
			return accountBals;
		}
		List fmAccountList = findFmAccountByCodeAlias(codeAlias);
		if(fmAccountList == null || fmAccountList.isEmpty()){
			throw new AppException("0", "会计科目约定值 [ codeAlias="+ codeAlias +" ] 未配置！", "");
		}
		if(fmAccountList.size() > 1){
			throw new AppException("0", "会计科目约定值 [ codeAlias="+ codeAlias +" ] 有重复！", "");
		}
		FmAccountDTO acctDTO = (FmAccountDTO) fmAccountList.get(0);
		int acctid = acctDTO.getAcctid();
		// 计算条件
		StringBuffer whereClause = new StringBuffer(1000);
		// The clause starts with the account id and gains one AND term for each element whose
		// value in dto is above zero. Example: acctid 12 and item id 30 for element code X give "
		// account=12 AND X=30".
		whereClause.append(" account=" + acctid);
		Map acctElmtFieldMap = new HashMap();
		Map acctElmtCodeMap = new HashMap();
		ArrayList elmtFieldList = new ArrayList();
		List acctElmtList = theFmAccountBPO
				.findFmAcctElementAndElement(acctid);
		if (acctElmtList != null && !acctElmtList.isEmpty()) {
			for (Iterator ie = acctElmtList.iterator(); ie.hasNext();) {
				FmAcctElementDTO fmAcctElementDTO = (FmAcctElementDTO) ie
						.next();
				String elementcode = fmAcctElementDTO.getElementcode();
				String elementfield = fmAcctElementDTO.getElementfield();
				// The map is keyed by element field, so two elements sharing a field keep only the
				// last code read.
				acctElmtFieldMap.put(elementfield, elementcode);
				acctElmtCodeMap.put(elementcode, elementfield);
			}
			if (dto != null) {

				Iterator it = acctElmtFieldMap.keySet().iterator();
				while (it.hasNext()) {					
					String elementfield = (String) it.next();
					String elementcode = (String) acctElmtFieldMap.get(elementfield);
					// The dto property is read by the lowercased element code. A value of zero or
					// less adds no filter, so an unset element does not narrow the balance.
					int itemid = DTOUtil.getInt(dto, elementcode.toLowerCase());
					if(itemid>0){
						whereClause.append(" AND ");
						whereClause.append(elementcode);
						whereClause.append("=").append(itemid);
					}
				}
			}
		}
		// 获取会计科目所属的账务系统
		int acctsystypeid = acctDTO.getFmacctsystype().getAcctsystypeid();
		theAccountSystemTypeBPO.find(acctsystypeid);
		// 查询余额
		return flexInfoDAO.findAccountBal2(acctsystypeid, acctDate, whereClause, elmtFieldList);
	}

	/**
	 * 功能说明：
	 * @param codeAlias
	 * @return
	 * @throws AppException
	 */
	private List findFmAccountByCodeAlias(String codeAlias) throws AppException{
		return flexInfoDAO.findFmAccountByCodeAlias(codeAlias);
	}
	
	/**
	 * 功能说明：根据会计日期査询期号
	 * @param acctDate
	 * @return
	 * @throws AppException
	 */
	private int findTermnoByAcctdate(String acctDate) throws AppException{
		// An empty or null term list throws. Otherwise the first term, in returned order, whose
		// start and end both enclose the parsed yyyyMMdd date wins, with both ends inclusive. If
		// no term matches, 0 is returned.
		List acctTermList = theFmTermBO.findAllAccountTerm();
		if(acctTermList == null || acctTermList.isEmpty()){
			throw new AppException("0", "未注册会计期间！", "");
		}
		int termno = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date acctDate2 = null;
		try {
			acctDate2 = sdf.parse(acctDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		for(Iterator ie = acctTermList.iterator();ie.hasNext();){
			FmTermDTO fmTermDTO = (FmTermDTO)ie.next();
			Date startDate = fmTermDTO.getStartdate();
			Date endDate = fmTermDTO.getEnddate();
			if(startDate.compareTo(acctDate2)<=0 && endDate.compareTo(acctDate2)>=0){
				termno = fmTermDTO.getTermno();
				break;
			}
		}
		return termno;
	}
	
	/**
	 * 功能说明：比较日期的大小
	 * @param date1
	 * @param date2
	 * @return
	 */
	private int compareTo(String date1,String date2){		
		// Returns Date.compareTo on the two parsed yyyyMMdd strings: negative when date1 is
		// earlier, zero when equal, positive when later.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date date1Date = null;
		Date date2Date = null;
		try {
			date1Date = sdf.parse(date1);
			date2Date = sdf.parse(date2);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1Date.compareTo(date2Date);
	}
	
	/**
	 * 功能说明：构造余额对象
	 * @param dataList
	 * @param acctElmtFieldMap
	 * @return
	 */
	private List buildAccountBal(List dataList, Map acctElmtFieldMap) throws AppException{
		List accountBalList = new ArrayList();
		// Each row is a HashMap from lowercase column name to value, and every value read here is
		// cast to String.
		if (dataList == null || dataList.isEmpty()) {			
			return accountBalList;
		}
		for (Iterator ie = dataList.iterator(); ie.hasNext();) {
			AccountBalDTO accountBalDTO = new AccountBalDTO(); 
			HashMap hm = (HashMap) ie.next();
			
			Iterator it = acctElmtFieldMap.keySet().iterator();
			while (it.hasNext()) {
				String elementfield = (String) it.next();
				String elementcode = (String) acctElmtFieldMap.get(elementfield);
				
				String fieldValue = (String) hm.get(elementfield.toLowerCase());				
				// Field values that are null, empty or "0", and values the dictionary cannot
				// resolve, are skipped. Otherwise the item id is set on the property named by the
				// lowercased field, and reflection failures are only printed.
				if (validate(fieldValue)) {
					continue;
				}				
				CommonElementDTO common = dicService
						.findElementInfoByCode(elementcode, fieldValue);
				if (common == null) {
					continue;
				}
				try {
					BeanUtils.setProperty(accountBalDTO,elementfield.toLowerCase(), common.getItemid());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}	
			}
			// 本期期初	
			String cyStartBal = (String) hm.get("cystartbal");
			// Each amount falls back to "0.0" when it is null, empty or "0", so BigDecimal never
			// sees a null or empty string. Example: cystartbal "0" becomes 0.0, while "125.50"
			// stays 125.50.
			if(validate(cyStartBal)){
				cyStartBal = "0.0";
			}
			accountBalDTO.setStartBal(new BigDecimal(cyStartBal));			
			// 本期期末
			String cyEndBal = (String) hm.get("cyendbal");
			if(validate(cyEndBal)){
				cyEndBal = "0.0";
			}
			accountBalDTO.setEndBal(new BigDecimal(cyEndBal));
			// 本期借方发生
			String cyTermDebit = (String) hm.get("cytermdebit");
			if(validate(cyTermDebit)){
				cyTermDebit = "0.0";
			}
			accountBalDTO.setTermdebit(new BigDecimal(cyTermDebit));		
			// 本期贷方发生
			String cyTermCredit = (String) hm.get("cytermcredit");
			if(validate(cyTermCredit)){
				cyTermCredit = "0.0";
			}
			accountBalDTO.setTermcredit(new BigDecimal(cyTermCredit));
			// 本年借方累计发生
			String cyYearDebit = (String) hm.get("cyyeardebit");
			if(validate(cyYearDebit)){
				cyYearDebit = "0.0";
			}
			accountBalDTO.setYeardebit(new BigDecimal(cyYearDebit));
			// 本年贷方累计发生
			String cyYearCredit = (String) hm.get("cyyearcredit");
			if(validate(cyYearCredit)){
				cyYearCredit = "0.0";
			}
			accountBalDTO.setYearcredit(new BigDecimal(cyYearCredit));
			accountBalList.add(accountBalDTO);
		}
		
		return accountBalList;		
	}
	
	/**
	 * 功能说明：判断变量是否为空或者0
	 * @param vr
	 * @return
	 */
	private boolean validate(Object vr){
		if(vr == null){
			return true;
		}
		// Only null and the exact strings "" and "0" count as empty. So "0.00" and " " return
		// false, as does any non-String object.
		if(vr instanceof String){
			String str = (String)vr;
			if(str == null || str.equals("") || str.equals("0")){
				return true;
			}
		}
		return false;
	}

	/**
	 * @param dicService
	 *            要设置的 dicService。
	 */
	public void setDicService(IDictionary dicService)
	{
		this.dicService = dicService;
	}
	
	
	/**
	 * This overload takes the interface. Both setters assign the same field, so whichever runs
	 * last wins.
	 */
	public void setFlexInfoDAO(IFlexInfoDAO flexInfoDAO) {
		this.flexInfoDAO = flexInfoDAO;
	}
}
