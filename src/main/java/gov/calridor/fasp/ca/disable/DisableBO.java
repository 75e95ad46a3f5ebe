package gov.calridor.fasp.ca.disable;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 机构禁用的业务类
 * 
 * 
 */
public class DisableBO {
	/** 启动或停用机构禁用功能的系统参数编码 */
	private final static String CA_DISABLE_FUNC = "ca_disable_func";

	/** 用户 */
	private IUserBPO userBPO;
	/** 系统参数服务 */
	private ISystemSetService sysSetService;
	/** 机构禁用dao */
	private IDisableDAO disableDAO;

	/**
	 * 查询需要禁用的机构（班组）节点，按照机构类型查询
	 * 
	 * @param elementcode
	 *            机构类型 编码
	 * @return 符合条件的机构列表 itemid 机构id 
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.findDisaOrgans
	 */
	public List findDisaOrgans(String elementcode) throws AppException {
		return disableDAO.findDisaOrgans(elementcode);
	}

	/**
	 * 查询需要禁用的机构（班组）节点，按照机构类型查询
	 * @param elementcode 机构类型 编码
	 * @return 符合条件的机构id集合
	 * @throws AppException 业务异常
	 */
	public Set findDisaOrganSet(String elementcode) throws AppException {
		Set result = new HashSet();
		List arr = this.findDisaOrgans(elementcode);
		int size = arr.size();
		for (int i = 0; i < size; ++i) {
			Map row = (Map) arr.get(i);
			// Each id goes through toString into an Integer, so contains() in isDisable compares
			// Integers whatever numeric type the row holds.
			Integer itemid = new Integer(row.get("itemid").toString());
			result.add(itemid);
		}
		return result;
	}

	/**
	 * 更新需要禁用的机构（班组）节点
	 * 
	 * @param organs
	 *            机构（班组）列表 itemid 机构id
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateDisaOrgans
	 */
	public void updateDisaOrgans(List organs) throws AppException {
		// Rejecting an empty list here also protects DisableDAO.updateDisaOrgans, which reads the
		// first row.
		if (CollectionUtils.isEmpty(organs)) {
			throw new AppException("0", "请选择需要禁用的对象！");
		}
		disableDAO.updateDisaOrgans(organs);
	}

	/**
	 * 查询当前要禁用的机构类型
	 * 
	 * @return 禁用机构类型 elementcode 机构类型编码 elementname 机构类型名 disableall
	 *         1整类禁用 0按机构禁用
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.findOrganType
	 */
	public List findOrganType() throws AppException {
		return userBPO.getOrganTypeParam();
	}

	/**
	 * 更新当前要禁用的机构类型状态
	 * 
	 * @param organType
	 *            机构类型 elementcode 机构类型编码...
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateOrganType
	 */
	public void updateOrganType(Map organType) throws AppException {
		// Matching is case-insensitive. Only disableall is copied onto the stored row before it is
		// saved, and the first match ends the loop.
		List organTypes = this.findOrganType();
		String elementcode = (String) organType.get("elementcode");
		for (int i = 0; i < organTypes.size(); ++i) {
			Map row = (Map) organTypes.get(i);
			if (elementcode
					.equalsIgnoreCase(row.get("elementcode").toString())) {	
				row.put("disableall", organType.get("disableall"));
				userBPO.updateOrganType(row);
				return;
			}
		}
		// Reached only when no configured organ type matches the code.
		throw new AppException("0", new StringBuffer()
				.append("找不到此机构类型：").append(elementcode).toString());
	}
	
	/**
	 * 查询禁用启动状态
	 * 
	 * @return 禁用启动状态 1禁用功能开启 0禁用功能关闭 如果没有此系统参数，返回0
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.findDisableState
	 */
	public int findDisableState() throws AppException {
		SystemSetDTO sysPara = this.findDisaPara();
		if (null == sysPara) {
			return 0;
		}
		// Only the exact string "1" means enabled; any other value reads as off.
		if (sysPara.getParamdata().equals("1")) {
			return 1;
		}
		return 0;
	}

	private SystemSetDTO findDisaPara() {
		return sysSetService
				.findSystemSetByCode(CA_DISABLE_FUNC);
	}
	
	/**
	 * 更新禁用启动状态
	 * 
	 * @param newState
	 *            禁用启动状态 result 1禁用启动 0禁用停止
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateDisableState
	 */
	public void updateDisableState(Map newState) throws AppException {
		SystemSetDTO sysPara = this.findDisaPara();
		if (null == sysPara) {
			// Reading a missing parameter returns 0, but updating one is an error.
			throw new AppException("缺少系统参数：" + CA_DISABLE_FUNC);
		}

		Object value = newState.get("result");
		// The value is stored in string form, e.g. Integer 1 becomes "1", which is what
		// findDisableState compares.
		sysPara.setParamdata(value.toString());
		List arr = new ArrayList(1);
		arr.add(sysPara);
		sysSetService.updateSystemSet(arr);
	}

	/**
	 * 查询禁用功能列表
	 * 
	 * @return 禁用功能，Set中的Integer代表菜单ID
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisableDAO.findDisableFunc
	 */
	public Set findDisableFunc() throws AppException {
		return disableDAO.findDisableFunc();
	}

	/**
	 * 更新禁用功能列表
	 * 
	 * @param funcList
	 *            禁用功能列表 disafuncid 功能ID
	 * @throws AppException
	 *             业务异常
	 * @see gov.calridor.fasp.ca.disable.IDisable.updateDisableFunc
	 */
	public void updateDisableFunc(List funcList) throws AppException {
		disableDAO.updateDisableFunc(funcList);
	}
	
	/**
	 * 查询用户是否被禁用
	 * 
	 * @param user
	 *            用户
	 * @return true 该用户被禁用 false 该用户不被禁用
	 * @throws AppException
	 *             业务异常
	 */
	public boolean isDisable(UserDTO user) throws AppException {
		boolean disable = false;
		// While the feature is off, no user is disabled.
		if (this.findDisableState() == 1) { // 禁用功能是否开启
			String elementcode = user.getOrgantype();
			if (null == elementcode) {// 用户类型不正确，视为不禁用
				return false;
			}
			Map organType = userBPO.findOrganType(elementcode);
			if (null == organType) {// 用户类型不正确，视为不禁用
				return false;
			}
			int disableall = Integer.parseInt(organType.get("disableall")
					.toString());
			// disableall 1 disables the whole organ type. Otherwise only the organs listed for
			// that type are disabled.
			if (disableall == 1) {
				disable = true;
			} else {
				Set organs = this.findDisaOrganSet(elementcode);
				// The organ id must equal an Integer in the set for the user to count as disabled.
				disable = organs.contains(user.getOrganid());
			}
		}
		return disable;
	}
	/* =========================setter and getter start===================== */
	public IUserBPO getUserBPO() {
		return userBPO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public IDisableDAO getDisableDAO() {
		return disableDAO;
	}

	public void setDisableDAO(IDisableDAO disableDAO) {
		this.disableDAO = disableDAO;
	}
	/* =========================setter and getter end===================== */
}
