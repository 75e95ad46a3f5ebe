package gov.calridor.fasp.catest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.catest.ICaTestService;
import gov.calridor.fasp.catest.dao.IBusinessDAO;
import gov.calridor.fasp.catest.dto.RightStringDTO;

import java.util.Iterator;
import java.util.List;

/**
 * SSO测试服务实现。
 *  
 */
public class CaTestServiceBO implements ICaTestService {
	private IBusinessDAO businessDAO;

	//CA
	private IUserBPO userService;

	private IDataRightBPO dataRightService;

	private IAccreditBPO accreditService;

	private IMenuBPO menuService;

	/**
	 * 取得给定用户对应某菜单存在的数据权限。
	 * 
	 * @param menuid
	 *            菜单ID
	 * @param userid
	 *            用户ID
	 * @return RightString 对象
	 * @throws AppException
	 */	
	public RightStringDTO findVaildDataRightByMenu(int menuid, int userid)
			throws AppException {
		String s = dataRightService.findVaildDataRightByMenu(menuid, userid, 't', "T_GLRECORD");
		RightStringDTO r = new RightStringDTO();
		r.setRightString(s);
		return r;
	}

	/**
	 * 取得当前用户对应某菜单的数据权限。
	 * 
	 * @param menuid
	 *            菜单ID
	 * @param userid
	 *            用户ID
	 * @return RightString 对象
	 * @throws AppException
	 */	
	public RightStringDTO findDataRightByMenu(int menuid, int userid)
			throws AppException {
		String s = dataRightService.findDataRightByMenu(menuid, userid, 't', "T_GLRECORD");
		RightStringDTO r = new RightStringDTO();
		r.setRightString(s);
		return r;
	}

	/**
	 * 取得代理用户对应某菜单的代理数据权限。
	 * 
	 * @param menuid
	 *            菜单ID
	 * @param userid
	 *            用户ID
	 * @param accuserid
	 *            代理用户ID
	 * @return RightString 对象
	 * @throws AppException
	 */	
	public RightStringDTO findAccDataRightByMenu(int menuid, int userid,
			int accuserid) throws AppException {
		String s = dataRightService.findAccDataRightByMenu(menuid, userid,
				accuserid, 't', "T_GLRECORD");
		RightStringDTO r = new RightStringDTO();
		r.setRightString(s);
		return r;
	}

	/**
	 * 取得所有用户。
	 * 
	 * @return List (UserDTO)
	 * @throws AppException
	 */
	public List findAllUser() throws AppException {
		return this.userService.findAll();
	}

	/**
	 * 查询某用户授予哪些用户的代理权限。
	 * 
	 * @param userid
	 *            用户ID
	 * @return List (UserDTO)
	 * @throws AppException
	 */
	public List findAccUsers(int userid) throws AppException {
		return this.accreditService.findAccManagerByUser(userid);
	}

	/**
	 * 取得给定用户和代理用户的所有菜单
	 * 
	 * @param accuserid
	 *            代理用户ID
	 * @param userid
	 *            用户ID
	 * @return 所有的菜单的树
	 * @throws AppException
	 */	
	public List findMenuForUser(int accuserid, int userid) throws AppException {
		byte tag = -1;
		List tree = this.menuService.findMenuForUserTest(tag, accuserid, userid);		
		for(Iterator iter = tree.iterator();iter.hasNext();){
			MenuDTO menu = (MenuDTO) iter.next();
			// 去掉无权限的菜单
			if(menu.getRighttag() == 0){
				iter.remove();
			} else if (menu.getMenuid() == 0) {
				iter.remove();
			}
		}
		
		return tree;
	}

	/**
	 * 查询测试用数据列表。
	 * 
	 * @param sql
	 * @return List (TestRightDataDTO)
	 * @throws AppException
	 */
	public List getTestData(String sql) throws AppException {
		return this.businessDAO.findBdgList(sql);
	}

	/**
	 * 更新测试用数据列表。
	 * 
	 * @param bdgList
	 * @return List (TestRightDataDTO)
	 * @throws AppException
	 */
	public List updateTestData(List bdgList) throws AppException {
		return this.businessDAO.saveOrUpdateBdgList(bdgList);
	}

	/**
	 * @param businessDAO The dao to set.
	 */
	public void setBusinessDAO(IBusinessDAO businessDAO) {
		this.businessDAO = businessDAO;
	}

	/**
	 * @param dataRightService The dataRightService to set.
	 */
	public void setDataRightService(IDataRightBPO dataRightService) {
		this.dataRightService = dataRightService;
	}

	/**
	 * @param menuService The menuService to set.
	 */
	public void setMenuService(IMenuBPO menuService) {
		this.menuService = menuService;
	}

	/**
	 * @param userService The userService to set.
	 */
	public void setUserService(IUserBPO userService) {
		this.userService = userService;
	}

	/**
	 * @param accreditService The accreditService to set.
	 */
	public void setAccreditService(IAccreditBPO accreditService) {
		this.accreditService = accreditService;
	}
}
