/*
 * Turns the data-right conditions computed by DataRightCalculateBO into the element values a user
 * may see, keyed by element code. The lookup methods resolve an element through the dictionary
 * service and ask the calculator for a condition, using the delegated form when a second user id
 * is non-zero. For an element with no table code they return that condition as it is. For a
 * table-backed element they run the condition against the element's physical table through the
 * dictionary service. The paged methods read the current user from SecureUtil, merge a caller
 * filter into the condition, and may trim each row to a few columns through buildResult. All
 * collaborators are injected through the setters and must be set before any lookup runs.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.IScopeRuleCfgService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ElementDataRightBO {

	/**
	 * Source of the elements registered for data rights, walked by obtainUserDataRight and
	 * obtainElementIdDataRight.
	 */
	private IRuFieldService ruFieldService;

	/**
	 * Resolves element codes to element records, physical tables and table metadata, and runs the
	 * filtered element queries.
	 */
	private IDictionaryService dictionaryService;

	/**
	 * Computes the condition text for a menu, user and element; its delegated form also takes the
	 * second user id.
	 */
	private DataRightCalculateBO dataRightCalculateBO;

	private IDataRightDAO dataRightDAO;

	/**
	 * Supplies the organisation-type parameters whose element codes feed getDataRightElementCodes.
	 */
	private UserBO userBO;
	
	/**
	 * Looked up by menu id so that configuration-type menus pass true as the last flag of
	 * findElementCodeIncludeSuper.
	 */
	private MenuBO menuBO;

	/**
	 * Supplies the element codes enabled through data-right scope rules, merged in
	 * getDataRightElementCodes.
	 */
	private IScopeRuleCfgService scopeRuleCfgService;
	
	
	
	/**
	 * @return the menuBO
	 */
	public MenuBO getMenuBO() {
		return menuBO;
	}

	/**
	 * @param menuBO the menuBO to set
	 */
	public void setMenuBO(MenuBO menuBO) {
		this.menuBO = menuBO;
	}

	/**
	 * Maps each registered element code to its data right. For an element with no table code the
	 * value is the raw condition string, or null when menuid is negative. For a table-backed
	 * element the value is the list of rows the condition admits, super-level rows included.
	 * Unknown elements, and elements whose physical table or table record is missing, get no
	 * entry, and an empty map comes back when the registry returns null.
	 */
	public HashMap obtainUserDataRight(int userid, int accuserid, int menuid)
			throws AppException {
		LogHelper.log("ca", "查询要素数据权限" + menuid + "," + userid);
		List fields = ruFieldService.findCADataRegistrys();// 得到数据权限登记的要素
		HashMap dataright = new HashMap();
		if (fields == null) {
			return dataright;
		}
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			RuElementDTO field = (RuElementDTO) iter.next();
			String elementcode = field.getElementcode();
			ElementDTO element = dictionaryService
					.findElementByCode(elementcode);
			if (element == null) {
				continue;
			}
			if (element.getTablecode() == null) {
				String condition = null;
				// A negative menu id skips the calculation, so the condition stays null and the
				// query runs unrestricted by it.
				if (menuid >= 0) {
					// Zero selects the plain calculation for userid; any other value selects the
					// delegated calculation using both ids.
					if (accuserid == 0) {
						condition = dataRightCalculateBO.findDataRightByMenu(
								menuid, userid, elementcode);
					} else {
						condition = dataRightCalculateBO
								.findAccDataRightByMenu(menuid, userid,
										accuserid, elementcode);
					}
				}
				dataright.put(elementcode, condition);
			} else {
				String physicalcode = dictionaryService
						.findPhysicalTable(elementcode);
				if (physicalcode != null) {
					TableDTO table = dictionaryService
							.findTableByCode(physicalcode);
					if (table != null) {
						String condition = null;
						if (menuid >= 0) {
							if (accuserid == 0) {
								condition = dataRightCalculateBO
										.findDataRightByMenu(menuid, userid,
												elementcode);
							} else {
								condition = dataRightCalculateBO
										.findAccDataRightByMenu(menuid, userid,
												accuserid, elementcode);
							}
						}

						// The last flag is true only when the menu exists and its type equals
						// MENUTYPE_CONFIG; an unknown menu id falls to false.
						MenuDTO menu = menuBO.findMenubyMenuid(menuid);
						PaginationDTO page = null;
						if (null != menu
								&& menu.MENUTYPE_CONFIG.equals(menu
										.getMenutype())) {
							page = dictionaryService
									.findElementCodeIncludeSuper(elementcode,
											condition, new PaginationDTO(), true);

						} else {
							page = dictionaryService
									.findElementCodeIncludeSuper(elementcode,
											condition, new PaginationDTO(),
											false);
						}
						dataright.put(elementcode, page.getResult());
					}
				}
			}

		}
		return dataright;
	}

	/**
	 * Single-element form of obtainUserDataRight. It returns null for an unknown element and a
	 * one-item list holding the condition, possibly null, for an element with no table code. For a
	 * table-backed element it returns every row the condition admits, and an empty list when the
	 * physical table or its record cannot be found.
	 */
	public List obtainUserElementDataRight(int userid, int accuserid,
			int menuid, String elementcode) throws AppException {
		List dataright = new ArrayList();

		ElementDTO element = dictionaryService.findElementByCode(elementcode);// 得到要素信息

		if (element == null) {
			return null;
		}
		if (element.getTablecode() == null) {
			String condition = null;
			if (menuid >= 0) {
				if (accuserid == 0) {
					condition = dataRightCalculateBO.findDataRightByMenu(
							menuid, userid, elementcode);
				} else {
					condition = dataRightCalculateBO.findAccDataRightByMenu(
							menuid, userid, accuserid, elementcode);
				}
			}
			dataright.add(condition);
		} else {
			String physicalcode = dictionaryService
					.findPhysicalTable(elementcode);
			if (physicalcode != null) {
				TableDTO table = dictionaryService.findTableByCode(physicalcode);
				if (table != null) {
					String condition = null;
					if (menuid >= 0) {
						if (accuserid == 0) {
							condition = dataRightCalculateBO
									.findDataRightByMenu(menuid, userid,
											elementcode);
						} else {
							condition = dataRightCalculateBO
									.findAccDataRightByMenu(menuid, userid,
											accuserid, elementcode);
						}
					}
					MenuDTO menu = menuBO.findMenubyMenuid(menuid);
					PaginationDTO page = new PaginationDTO();
					// Unlike obtainUserDataRight, the page passed to the query has its all-flag
					// set to 1.
					page.setAllflag(1);
					if (null != menu
							&& menu.MENUTYPE_CONFIG
									.equals(menu.getMenutype())) {
						page = dictionaryService
								.findElementCodeIncludeSuper(elementcode,
										condition, page, true);
					} else {
						page = dictionaryService
								.findElementCodeIncludeSuper(elementcode,
										condition, page, false);
					}
					dataright.addAll(page.getResult());
				}
			}
		}
		return dataright;
	}
	
	/**
	 * <p>方法说明：获取所有要素权限
	 * <p>param：accuserid 代管人员id
	 * <p>param：menuid 菜单id
	 * <p>param：elementcodes 传入所有权限配置要素。
	 * <p>param：minimize 是否只取最小字段
	 * <p>return：Map map key为要素代码，value为List
	 * <p>throws：AppException
	 */
	public Map obtainAllUserElementDataRight(int accuserid,
										int menuid, String[] elementcodes,boolean minimize)
												throws AppException {
		// The keys are the requested codes, not the registry, so only elements the caller names
		// are looked up.
		HashMap resultMap = new HashMap();
		
		//为空判断
		if(null == elementcodes){
			return resultMap;
		}
		// Each code gets a fresh page, so paging state is never shared between elements. A code
		// whose table cannot be resolved maps to null, and a repeated code overwrites its earlier
		// entry. Rows are trimmed by buildResult, down to key, usable and path when minimize is
		// true.
		for(int i = 0; i< elementcodes.length ; i++){
			//重新分页
			PaginationDTO page  = new PaginationDTO();
			page.setAllflag(1);
			String elementCode = elementcodes[i];
			page = this.obtainUserElementDataRight(accuserid, menuid, elementCode, page, false,minimize,true);
			resultMap.put(elementCode, page == null ? null : page.getResult());
		}
		return resultMap;
	}
	
	/**
	 * Returns the page with full rows (allFileds true) and super-level rows included; the acting
	 * user comes from the session, not from a parameter.
	 */
	public PaginationDTO findElementCodeByDataRight(int accuserid,
			int menuid, String elementcode,PaginationDTO pageDTO)
					throws AppException {
		return this.obtainUserElementDataRight(accuserid, menuid, elementcode, pageDTO,true,false,true);
	}
	
	/**
	 * 
	 * <p>方法说明：获取要素权限过滤分页数据
	 * <p>param：accuserid 代管人员id
	 * <p>param：menuid 菜单id
	 * <p>param：elementcode 要素代码
	 * <p>param：pageDTO 分页DTO
	 * <p>param：allFileds 是否取全部字段，true，取全部字段，false取特定字段
	 * <p>param：minimize 是否只取最小字段
	 * <p>param：includeSuper 是否包含上级
	 * <p>return：PaginationDTO 分页结果。
	 * <p>throws：AppException
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public PaginationDTO obtainUserElementDataRight(int accuserid,
			int menuid, String elementcode, PaginationDTO pageDTO,
			boolean allFileds,boolean minimize,boolean includeSuper) throws AppException {
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		// userid always comes from the session user; passing that same id as accuserid is handled
		// like passing 0, so the plain calculation runs.
		if (userid == accuserid) {
			accuserid = 0;
		}
		// No element-record check is made here; an element without a physical table or table
		// record yields null rather than an empty page.
		String physicalcode = dictionaryService.findPhysicalTable(elementcode);
		if (physicalcode != null) {
			TableDTO table = dictionaryService.findTableByCode(physicalcode);
			if (table != null) {
				String condition = null;
				if (menuid >= 0) {
					if (accuserid == 0) {
						condition = dataRightCalculateBO.findDataRightByMenu(
								menuid, userid, elementcode);
					} else {
						condition = dataRightCalculateBO
								.findAccDataRightByMenu(menuid, userid,
										accuserid, elementcode);
					}
				}
				// 取出界面传过来的过滤条件，增加权限过滤条件，重新设置过滤条件
				if (null != pageDTO && pageDTO.getFilter() != null) {
					// Example: condition "agency=1" with filter "code like '1%'" gives "agency=1
					// and (code like '1%')", while a blank condition gives "  (code like '1%')".
					// The parentheses keep an or inside the filter from binding across the rights
					// condition.
					if (condition != null && condition.trim().length() != 0) {
						condition = condition + " and (";
					} else {
						condition = "  (";
					}
					condition = condition + pageDTO.getFilter() + ")";
				}
				MenuDTO menu = menuBO.findMenubyMenuid(menuid);
				PaginationDTO page = null;
				if (!includeSuper) {// 要素数据权限树获取使用不包含上级的要素取数方式
					page = dictionaryService.findElementCodeByElement(
							elementcode, condition, pageDTO);
				} else if (null != menu
						&& menu.MENUTYPE_CONFIG.equals(menu.getMenutype())) {
					page = dictionaryService.findElementCodeIncludeSuper(
							elementcode, condition, pageDTO, true);
				} else {
					page = dictionaryService.findElementCodeIncludeSuper(
							elementcode, condition, pageDTO, false);
				}
				// When pageDTO is null the filter step above is skipped and null is handed to the
				// dictionary query.
				List resultList = page.getResult();

				//如果不取全部字段并且结果不为空
				if (!allFileds && null != resultList
						&& !resultList.isEmpty()) {
					//构造只包含特定字段的List
					List result2 = this.buildResult(table, resultList,minimize);
					// Only the result list is swapped; the returned object is still the page
					// produced by the dictionary query.
					page.setResult(result2);
				}
				return page;
			}
		}
		return null;
	}
	/**
	 *
	 * <p>方法说明：构造只包含特定字段的List
	 * <p>param：table 表信息
	 * <p>param：resultList，转换前List
	 * <p>param：minimize 是否只取最小字段
	 * <p>return：List
	 */
	@SuppressWarnings("rawtypes")
	private List buildResult(TableDTO table,
			List resultList,boolean minimize) {
		
		// Rows of these two tables come back unchanged unless minimize is true; with minimize they
		// are trimmed like rows of any other table.
		String tablecode = table.getTablecode();
		if("t_pubbdgdocno".equalsIgnoreCase(tablecode)
				|| "T_PUBBANKACCOUNT".equalsIgnoreCase(tablecode)){//如果是公文表或银行账户表
			if(minimize){
			}else{
				return resultList;
			}
		}
		
		// Key, code and name column names are lowercased with no null check, so they must be
		// configured. Row values are read by these lowercased names, so the row maps must use
		// lowercase keys for those columns to be copied.
		List result2 = new ArrayList();
		//获取要素字段信息
		String keyColumn = table.getKeycolumn().toLowerCase();
		String codeColumn = table.getCodecolumn().toLowerCase();
		String nameColumn = table.getNamecolumn().toLowerCase();
		String superColumn = table.getSupercolumn();
		String isleafColumn = table.getIsleafcolumn();
		// The optional columns may be unset in the table record, so each is lowercased only when
		// present.
		if(null != superColumn){
			superColumn = superColumn.toLowerCase();
		}
		String levelnocColumn = table.getLevelnocolumn();
		if(null != levelnocColumn){
			levelnocColumn = levelnocColumn.toLowerCase();
		}
		String statusColumn = table.getStatuscolumn();
		if(null != statusColumn){
			statusColumn = statusColumn.toLowerCase();
		}
		if(null != isleafColumn){
			isleafColumn = isleafColumn.toLowerCase();
		}
		
		// Builds one new map per input row, in the same order; every output row has key, usable
		// and path entries, set to null when the row lacks them.
		for(int i = 0 ; i< resultList.size() ; i++){
			Map hmRow = (Map)resultList.get(i);
			HashMap hmRow2 = new HashMap();
			result2.add(hmRow2);
			hmRow2.put(keyColumn, hmRow.get(keyColumn));
			hmRow2.put("usable", hmRow.get("usable"));
			hmRow2.put("path", hmRow.get("path"));
			// With minimize the row stops at those three entries.
			if(minimize){
			}else{
				hmRow2.put(codeColumn, hmRow.get(codeColumn));
				hmRow2.put(nameColumn, hmRow.get(nameColumn));
				// Optional columns are copied only when configured and present in the row, so a
				// row without one gets no key at all rather than a null value.
				if(null != superColumn && hmRow.keySet().contains(superColumn)){
					hmRow2.put(superColumn, hmRow.get(superColumn));
				}
				if(null != isleafColumn && hmRow.keySet().contains(isleafColumn)){
					hmRow2.put(isleafColumn, hmRow.get(isleafColumn));
				}
				if(null != levelnocColumn && hmRow.keySet().contains(levelnocColumn)){
					hmRow2.put(levelnocColumn, hmRow.get(levelnocColumn));
				}
				if(null != statusColumn && hmRow.keySet().contains(statusColumn)){
					hmRow2.put(statusColumn, hmRow.get(statusColumn));
				}
				// These table-specific columns are copied unconditionally, so a column missing
				// from the row becomes a null entry.
				if("t_pubagency".equalsIgnoreCase(tablecode)){//如果是单位表
					hmRow2.put("agenttype", hmRow.get("agenttype"));
					hmRow2.put("type", hmRow.get("type"));
					hmRow2.put("mofdepmanager",hmRow.get("mofdepmanager"));
					hmRow2.put("mofdepmanager1", hmRow.get("mofdepmanager1"));
					hmRow2.put("mofdepmanager2", hmRow.get("mofdepmanager2"));
					hmRow2.put("mofdepmanager3", hmRow.get("mofdepmanager3"));
					hmRow2.put("mofdepmanager4", hmRow.get("mofdepmanager4"));
					hmRow2.put("mofdepmanager5", hmRow.get("mofdepmanager5"));
				}
				if("t_pubfunc".equalsIgnoreCase(tablecode)){
					hmRow2.put("isfund", hmRow.get("isfund"));
					hmRow2.put("type", hmRow.get("type"));
				}
				if(hmRow.keySet().contains("isdefaultshow")){
					hmRow2.put("isdefaultshow", hmRow.get("isdefaultshow"));
				}
				
				//凭证类型在页面是分了收入和支出两个子页签去过滤数据，所以增加状态
				if("t_pavouchertype".equalsIgnoreCase(tablecode) && hmRow.keySet().contains("status")){
					hmRow2.put("status", hmRow.get("status"));
				}
				//公务卡过滤条件里要用到归属机构列
				if("T_CARDINFO".equalsIgnoreCase(tablecode) && hmRow.keySet().contains("bdgagency")){ 
					hmRow2.put("bdgagency", hmRow.get("bdgagency"));
				}
				//开支项目需要增加额外的字段
				if("t_pubprogram".equalsIgnoreCase(tablecode)){
					hmRow2.put("secretdegree", hmRow.get("secretdegree"));
					hmRow2.put("programkind", hmRow.get("programkind"));
					hmRow2.put("startyear", hmRow.get("startyear"));
					hmRow2.put("wholename", hmRow.get("wholename"));
					hmRow2.put("isstocks", hmRow.get("isstocks"));
					hmRow2.put("expfunc", hmRow.get("expfunc"));
					hmRow2.put("endyear", hmRow.get("endyear"));
					hmRow2.put("type", hmRow.get("type"));
					hmRow2.put("bdgagency", hmRow.get("bdgagency"));
					hmRow2.put("bdgdocno", hmRow.get("bdgdocno"));
					hmRow2.put("programattr", hmRow.get("programattr"));
					hmRow2.put("fundtype", hmRow.get("fundtype"));
				}
			}
		}
		return result2;
	}
	
	/**
	 * Same branching as the list form of obtainUserElementDataRight, except that a table-backed
	 * element adds the ids from findElementCodeIDByElement instead of full rows, with no menu
	 * lookup.
	 */
	public List obtainUserElementIdDataRight(int userid, int accuserid,
			int menuid, String elementcode) throws AppException {
		List dataright = new ArrayList();

		ElementDTO element = dictionaryService.findElementByCode(elementcode);// 得到要素信息

		if (element == null) {
			return null;
		}
		if (element.getTablecode() == null) {
			String condition = null;
			if (menuid >= 0) {
				if (accuserid == 0) {
					condition = dataRightCalculateBO.findDataRightByMenu(
							menuid, userid, elementcode);
				} else {
					condition = dataRightCalculateBO.findAccDataRightByMenu(
							menuid, userid, accuserid, elementcode);
				}
			}
			dataright.add(condition);
		} else {
			String physicalcode = dictionaryService
					.findPhysicalTable(elementcode);
			if (physicalcode != null) {
				TableDTO table = dictionaryService.findTableByCode(physicalcode);
				if (table != null) {
					String condition = null;
					if (menuid >= 0) {
						if (accuserid == 0) {
							condition = dataRightCalculateBO
									.findDataRightByMenu(menuid, userid,
											elementcode);
						} else {
							condition = dataRightCalculateBO
									.findAccDataRightByMenu(menuid, userid,
											accuserid, elementcode);
						}
					}
					List ids = dictionaryService.findElementCodeIDByElement(
							elementcode, condition);
					dataright.addAll(ids);
				}
			}
		}
		return dataright;
	}

	/**
	 * Map over all registered elements. An element with no table code maps to its condition,
	 * possibly null. A table-backed element maps to its list of admitted ids only when the
	 * condition actually restricts something; otherwise it is left out of the map rather than
	 * mapped to null.
	 */
	public HashMap obtainElementIdDataRight(int userid, int accuserid,
			int menuid) throws AppException {
		List fields = ruFieldService.findCADataRegistrys();// 得到数据权限登记的要素
		HashMap dataright = new HashMap();
		if (fields == null) {
			return dataright;
		}
		Iterator iter = fields.iterator();
		while (iter.hasNext()) {
			RuElementDTO field = (RuElementDTO) iter.next();
			String elementcode = field.getElementcode();
			ElementDTO element = dictionaryService
					.findElementByCode(elementcode);
			if (element == null) {
				continue;
			}
			if (element.getTablecode() == null) {// 公共要素
				String condition = null;
				if (menuid >= 0) {
					if (accuserid == 0) {
						condition = dataRightCalculateBO.findDataRightByMenu(
								menuid, userid, elementcode);
					} else {
						condition = dataRightCalculateBO
								.findAccDataRightByMenu(menuid, userid,
										accuserid, elementcode);
					}
				}
				dataright.put(elementcode, condition);
			} else {
				String physicalcode = dictionaryService
						.findPhysicalTable(elementcode);
				if (physicalcode != null) {
					TableDTO table = dictionaryService
							.findTableByCode(physicalcode);
					if (table != null) {
						String condition = null;
						if (menuid >= 0) {
							if (accuserid == 0) {
								condition = dataRightCalculateBO
										.findDataRightByMenu(menuid, userid,
												elementcode);
							} else {
								condition = dataRightCalculateBO
										.findAccDataRightByMenu(menuid, userid,
												accuserid, elementcode);
							}
						}

						// 去掉括号、and、or、1=1后为空，说明没有实际的权限限制
						boolean flag = condition == null || condition
								.replace('(', ' ')
								.replace(')', ' ')
								.replaceAll("and", "")
								.replaceAll("or", "")
								.replaceAll("1=1", "").trim()
								.equals("");

						// Example: "(1=1 and 1=1)" becomes " 1=1 and 1=1 ", then " 1=1  1=1 ",
						// then blank once 1=1 is removed, so the id query is skipped. A condition
						// such as "(agency='1')" keeps text and is queried.
						if (flag) {
							continue;
						}

						List ids = dictionaryService.findElementCodeIDByElement(
								elementcode, condition);
						dataright.put(elementcode, ids);
					}
				}
			}

		}
		return dataright;
	}

	/**
	 * note: 获取启用数据权限的要素代码
	 */
	public Set getDataRightElementCodes() throws AppException {
		// Union of the element codes of every organisation-type parameter and those enabled by
		// scope rules; the set keeps one copy of a code found in both.
		HashSet elementCodeSet = new HashSet();

		// 获取机构权限要素
		List organElements = userBO.getOrganTypeParam();
		for (int i = 0; i < organElements.size(); i++) {
			Map organType = (Map) organElements.get(i);
			// Each parameter map is read by its elementcode key; a map without that key adds null
			// to the set.
			elementCodeSet.add(organType.get("elementcode"));
		}
	
		//从数据权限范围产生
		List dataRightElementCodes = scopeRuleCfgService.findDataRightElementCodes();
		elementCodeSet.addAll(dataRightElementCodes);
		
		return elementCodeSet;
	}

	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	public void setDataRightCalculateBO(
			DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}

	public IDictionaryService getDictionaryService() {
		return dictionaryService;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}

	public IDataRightDAO getDataRightDAO() {
		return dataRightDAO;
	}

	public void setDataRightDAO(IDataRightDAO dataRightDAO) {
		this.dataRightDAO = dataRightDAO;
	}

	public UserBO getUserBO() {
		return userBO;
	}

	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}
	public void setScopeRuleCfgService(IScopeRuleCfgService scopeRuleCfgService) {
		this.scopeRuleCfgService = scopeRuleCfgService;
	}
}
