/*
 * Base class for pending-task providers. A subclass supplies WaitInfo entries describing each
 * business node and the page that carries its task count. getPendingTaskForSystem turns these into
 * a list of maps, keeping only entries whose menu the current user holds with deploy tag 1, and it
 * returns an empty list unless system parameter indipay_plustaskinfo_wait is "1". getDefaultQuery
 * separately builds a default SQL condition for a page path, using the UI configuration on the
 * current request or, failing that, the cached configuration.
 */
package gov.calridor.fasp.ifmis.bcommon.common;

import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.ifmis.portal.login.PortalTemplateBo;
import gov.calridor.fasp.ifmis.portal.portalmanage.userprogramset.util.PortalServiceFactory;
import gov.calridor.fasp.ifmis.portal2.component.waittask.IWaittask;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.ifmis.system.URIWebAuthenticationDetails;
import gov.calridor.fasp.ifmis.system.configspace.ConfigContext;
import gov.calridor.fasp.ifmis.system.configspace.ConfigElement;
import gov.calridor.fasp.ifmis.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 待办任务
 * 
 * 待办任务显示时，可以重载此类。现在已经实现了根据用户权限动态显示待办任务清单。
 * 
 */
public abstract class CommonWaittask implements IWaittask {

    /**
     * 返回当前用户有权限的待办任务列表。
     * 
     * @return 待办任务列表
     * 
     */
    public List getPendingTaskForSystem() {
        List waittasklist = new ArrayList();
        // The parameter check runs first, so the subclass query and the menu lookup are skipped
        // entirely when the feature is off.
        if(!this.isWaitTask()){
        	return waittasklist;
        }
        List BusinessWaitInfos = getBusinessWaitInfos();
        List userMenuIds = getUserMenu();
        Iterator it = BusinessWaitInfos.iterator();
        while (it.hasNext()) {
            WaitInfo waitInfo = (WaitInfo) it.next();
            // Menu IDs are compared as strings because getUserMenu stores them that way; an int
            // menuid of 12 matches the entry "12".
            if (userMenuIds.contains(waitInfo.getMenuid() + "")) {
                Map myMap = new HashMap();
                // The displayed count is this page's total rows, so it must be filled before this
                // runs; totle and count carry the same number, as text.
                PaginationDTO page = waitInfo.getPage();
                // 节点业务名称
                myMap.put("menuname", waitInfo.getMenuname());
                // 节点待办件量
                myMap.put("totle", page.getTotalrows() + "");
                // Each node gets a detail list holding exactly one child map, which repeats the
                // node's operation name, count, link and menu ID.
                List detail = new ArrayList();
                Map detailMap = new HashMap();
                // 子节点业务名称
                detailMap.put("opname", waitInfo.getOpname());
                // 子节点待办件量
                detailMap.put("count", Integer.toString(page.getTotalrows()));
                // 链接到其他页面的功能菜单
                detailMap.put("link", waitInfo.getPath());
                detailMap.put("Remark", waitInfo.getMenuid() + "");
                detail.add(detailMap);
                // 子节点业务
                myMap.put("detail", detail);
                waittasklist.add(myMap);
            }

        }

        return waittasklist;
    }

    /**
     * 通过权限返回用户有哪些菜单
     * 
     * @return 用户已发布菜单的ID列表
     */
    private List getUserMenu() {
        PortalTemplateBo portaltemplateBo = PortalServiceFactory.getPortalTemplateBo();
        try {
            
            // 获取权限的所有菜单
            List userMenus = portaltemplateBo.getUserMenus();
            
            List userMenuIds = new ArrayList();
            for (Iterator i = userMenus.iterator(); i.hasNext();) {
            	MenuDTO menu = (MenuDTO) i.next();
                // Only menus with deploy tag 1 are kept; tasks for the user's other menus are
                // hidden.
                if(menu.getDeploytag()==1){
                	userMenuIds.add(menu.getMenuid() + "");
                }
            }
            return userMenuIds;
        }
        catch (Exception e) {
            // On failure this returns an empty list, so no tasks are shown.
            e.printStackTrace();
            return new ArrayList();
        }
    }

    /**
     * 各个系统需要重载此方法：返回待办业务信息（WaitInfo）列表
     * 
     * @return 待办业务信息列表
     * 
     */
    public abstract List getBusinessWaitInfos();

    /**
     * 根据页面路径取界面配置中的默认查询条件
     */
    public String getDefaultQuery(String path) {
        // Returns null when there is no authenticated request context, or when the element has
        // neither DEFQUERY nor defvalueset.
        String sqlWhere = null;
        URIWebAuthenticationDetails URIWebAuth = URIWebAuthenticationDetails.getURIWebAuthenticationDetails();
        if (URIWebAuth != null) {
            HttpServletRequest request = URIWebAuth.getRequest();
            ConfigContext configContext = (ConfigContext) request.getAttribute("configContext");
            if (configContext == null) {
                // With no configContext request attribute, the cached context is used, keyed by
                // data source name. With no current source, the key falls back to "0;0", giving
                // "0;0;UI_CONFIG_CONTEXT".
                String key = MultiDataSource.getCurrentDSName();
                if (key == null) {
                    key = "0;0";
                }

                ICache cache = UIConfigCacheDAO.getCache();
                configContext = (ConfigContext) cache.get(key + ";" + "UI_CONFIG_CONTEXT");

            }

            // The query string is dropped so the lookup uses the bare page path: "/x/list.do?id=3"
            // becomes "/x/list.do".
            if (path.indexOf("?") != -1) {
                path = path.substring(0, path.indexOf("?"));
            }
            ConfigElement ce = configContext.find(path);

            String defquery = (String) ce.get("DEFQUERY");
            String defvalueset = (String) ce.get("defvalueset");

            // When both parts are present they are joined with " and ", so "a=1" and "b=2" give
            // "a=1 and b=2". Note the element keys differ in case: DEFQUERY is upper case,
            // defvalueset lower case.
            if (defquery != null && defvalueset != null) {
                sqlWhere = defquery + " and " + defvalueset;
            }
            else if (defquery != null) {
                sqlWhere = defquery;
            }
            else if (defvalueset != null) {
                sqlWhere = defvalueset;
            }
        }
        return sqlWhere;
    }

    /**
     * Takes the user from the authenticated user object and falls back to
     * SecureUtil.getCurrentUser() only when there is none.
     */
    private UserDTO getUser() {
        UserDTO user = null;
        if (SecureUtil.getAuthUser() == null) {
            user = SecureUtil.getCurrentUser();
        }
        else {
            user = SecureUtil.getAuthUser().getUser();
        }
        return user;
    }

    
    // 系统参数为"1"时才显示待办任务
    private boolean  isWaitTask(){
    	try {
			SystemSetDTO tasktlag = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_wait");
			if(tasktlag==null)
				return false;
			// A null paramdata makes the equals call below throw, which is caught and treated as
			// off, the same as a missing parameter.
			String tasktlagstring = tasktlag.getParamdata();
			if(!tasktlagstring .equals("1"))
				return false;
			else
				return true;
		} catch (Exception e) {
			return false;
		}
    	
    }
    /**
     * 各模块整理待办任务列表时可以用此内部类参数化业务模块
     * 
     */
    public class WaitInfo {

        private int menuid;// 待办任务中父节点（业务）的ID

        private String path;// 待办任务中子节点菜单的链接地址

        private String menuname;// 待办任务中父节点的业务名称,在门户中为其父节点的名称

        private String opname;// 待办任务中的子节点的业务名称，在门户中为其子节点的名称

        private PaginationDTO page;// 待办任务中的子节点的分页信息，带出其总数

        /**
         * WaitInfo is a non-static inner class, so it can only be created through an instance of a
         * CommonWaittask subclass. Note the argument order: path comes last, after opname.
         */
        public WaitInfo(int menuid, String menuname, String opname, String path) {
            super();
            this.menuid = menuid;
            this.path = path;
            this.menuname = menuname;
            this.opname = opname;
            // The page starts at page 1 with one row and allflag 0. Its total row count, which
            // becomes the displayed task count, is not set here, so callers must fill it or
            // replace the page before listing.
            this.page = new PaginationDTO();
            this.page.setCurrpage(1);
            this.page.setAllflag(0);
            this.page.setRows(1);
        }

        public int getMenuid() {
            return menuid;
        }

        public void setMenuid(int menuid) {
            this.menuid = menuid;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getMenuname() {
            return menuname;
        }

        public void setMenuname(String menuname) {
            this.menuname = menuname;
        }

        public String getOpname() {
            return opname;
        }

        public void setOpname(String opname) {
            this.opname = opname;
        }

        public PaginationDTO getPage() {
            return page;
        }

        /**
         * Replacing the page changes the reported count, because getPendingTaskForSystem reads
         * getTotalrows() from whichever page is held.
         */
        public void setPage(PaginationDTO page) {
            this.page = page;
        }
    }
}
