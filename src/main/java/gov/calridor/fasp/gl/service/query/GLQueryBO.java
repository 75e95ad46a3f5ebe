/*
 * Serves the control-record flow graph from IGLGraphQueryDAO, either as the DAO returns it or with
 * per-user additions. The rights-aware variant adds a "ctrlList" to each account group; each entry
 * holds a control id and whether the user's rights match it. It then sorts routes by recid,
 * attaches voucher data from the gl.VchQuery bean when that bean exists, and renumbers the routes
 * from 1. It changes the DAO's own map and returns it. buildBeforeCtrlids, buildRoute and
 * dealRouteList walk routes depth-first from a start id, sharing a path list and a visited set, to
 * collect forward paths.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IUserRight;
import gov.calridor.fasp.gl.stat.dto.GLStatDataDTO;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 凭证图形化查询业务逻辑实现类
 */
public class GLQueryBO {

	/**
	 * The table name passed to each rights check.
	 */
	private String TABLENAME = "T_GLRECORD";

	private IGLGraphQueryDAO glGraphQueryDAO;

    private IUserRight caServiceBPO; // 权限控制服务

    public void setCaServiceBPO(IUserRight caServiceBPO) {
        this.caServiceBPO = caServiceBPO;
    }

    public void setGlGraphQueryDAO(IGLGraphQueryDAO glQueryDAO) {
		this.glGraphQueryDAO = glQueryDAO;
	}

	/**
	 * Returns the DAO graph with no rights check and no voucher lookup.
	 */
	public Map findCtrlGraph(int ctrlId) throws AppException {
    	return glGraphQueryDAO.findCtrlGraph(ctrlId);
    }

    /**
     * Both "ctrlrecord" and "route" are treated as empty when null. The DAO returns null for them
     * when it finds no rows.
     */
    public Map findCtrlGraph(int menuid, int userid, int ctrlId) throws AppException {
    	Map result = glGraphQueryDAO.findCtrlGraph(ctrlId);
		List ctrlrecordList = (List) result.get("ctrlrecord");
		// The empty replacement list is only local, so result keeps null under "ctrlrecord".
		if (null==ctrlrecordList) {
			ctrlrecordList = new ArrayList();
		}
		ArrayList routes = (ArrayList)result.get("route");
		if (null==routes) {
			routes = new ArrayList();
		}

		for (Iterator ctrlrecordit = ctrlrecordList.iterator(); ctrlrecordit.hasNext();) {
			Map map = (Map) ctrlrecordit.next();
			List ctrlrecorddtos = (List) map.get("ctrlrecorddto");
			// Entries are appended to any ctrlList the map already holds.
			List ctrlList = (List) map.get("ctrlList");
			if(null==ctrlList){
				ctrlList = new ArrayList();
			}
		    for (Iterator ctrlrecorddtoIt = ctrlrecorddtos.iterator(); ctrlrecorddtoIt.hasNext();) {
		        GLStatDataDTO gLStatDataDTO = (GLStatDataDTO) ctrlrecorddtoIt.next();
		        // One rights check is made for each control record.
		        boolean isMatch = caServiceBPO.isMatch(menuid, userid, gLStatDataDTO, TABLENAME);
		        Map ctrlMap = createCtrlMap(gLStatDataDTO.getCtrlid(), isMatch);
		        ctrlList.add(ctrlMap);
		    }
			map.put("ctrlList", ctrlList);
		}

        // Collections.sort is stable, so routes with equal recid keep the DAO's order.
        Collections.sort(routes, new CollatorComparator());
        IVchQuery vchQuery = (IVchQuery)DBUtil.getBeanByName("gl.VchQuery");
		for (int i=0;i<routes.size();i++) {
            Route route = (Route) routes.get(i);
            // When the bean is absent, the voucher lookup is skipped but the routes are still
            // renumbered.
            if (null!=vchQuery) {
            	String objectids = route.getObjectids();
            	// Example: "123_4" becomes "123". A leading underscore gives index 0, so "_4" is
            	// left as is.
            	if (null!=objectids && objectids.indexOf("_")>0) {
            		objectids = objectids.substring(0,objectids.indexOf("_"));
            		route.setObjectids(objectids);
            	}
            	Map vchDataMap = vchQuery.getVchInfo(objectids, route.getVchtypeid());
            	route.setVchDataMap(vchDataMap);
            }
            // After sorting, recid is replaced by the 1-based position. Recids 40, 12 and 27 sort
            // to 12, 27, 40 and become 1, 2, 3.
            route.setRecid(i+1);
        }
		return result;
    }

	/**
	 * 按recid升序比较路由.
	 */
	class CollatorComparator implements Comparator {
		public int compare(Object first, Object second) {
			Route route1 = (Route) first;
			Route route2 = (Route) second;
			if (route1.getRecid() > route2.getRecid())
				return 1;
			else if (route1.getRecid() == route2.getRecid())
				return 0;
			else
				return -1;
		}
	}

    private Map createCtrlMap(int ctrlId, boolean isMatch) {
        Map ctrlMap = new HashMap();
        ctrlMap.put("ctrlid", new Integer(ctrlId));
        ctrlMap.put("isMatch", new Boolean(isMatch));
        return ctrlMap;
    }

    /**
     * Marks the start id as visited, then follows each route leaving it. Returns a list of paths,
     * each a list of String ids that excludes both the start and the end.
     */
    private List buildBeforeCtrlids(int beginCtrlId,int overCtrlId,List routes,Set overSet) throws AppException{
        List beforeCtrlids = new ArrayList();//存取map

        overSet.add(String.valueOf(beginCtrlId));
        List routeList = new ArrayList();//存取路由
        for (Iterator it = routes.iterator();it.hasNext();) {
            Route route = (Route) it.next();
            if(route.getFrom()==beginCtrlId){
            	int toCtrlid = route.getTo();
                buildRoute(toCtrlid,overCtrlId,routes,beforeCtrlids,routeList,overSet);
            }
        }
        return beforeCtrlids;
    }

    private void buildRoute(int toCtrlid, int overCtrlId, List routes,
                            List beforeCtrlids,List routeList,Set overSet) throws AppException{

        String toCtrlids = String.valueOf(toCtrlid);

        // A walk stops at overCtrlId, at 0, or at an id already visited, and stores a copy of the
        // current path if the path is non-empty. overSet is never cleared, so each id is entered
        // at most once across all walks.
        if(toCtrlid == overCtrlId || toCtrlid == 0 || overSet.contains(toCtrlids)){//递归结束，存储路由记录
        	if(routeList.size()>0){
	            List finalRouteList = new ArrayList(routeList);
	            beforeCtrlids.add(finalRouteList);
	        }
        }else{//控制层次
            routeList.add(toCtrlids);
            overSet.add(toCtrlids);

            for (Iterator iterator = routes.iterator(); iterator.hasNext();) {
                Route route = (Route) iterator.next();
                // Trims the path back to toCtrlids before each branch, so sibling branches do not
                // inherit deeper ids. Example: [3, 8, 9] with "8" becomes [3, 8].
                dealRouteList(toCtrlids,routeList);
                if (route.getFrom() == toCtrlid) {
                    int tempToCtrlid = route.getTo();
                    buildRoute(tempToCtrlid, overCtrlId, routes,beforeCtrlids,routeList,overSet);
                }
            }
        }
    }

    private void dealRouteList(String ctrlid,List routeList){
    	int removeLocation = 0;
    	for(int i=0;i<routeList.size();i++){
         String toCtrlids = (String)(routeList.get(i));
         if(toCtrlids.equals(ctrlid)){
         	removeLocation = i;
         	break;
         }
        }
	    // Trimming happens only when the match is at an index above zero. A match at index 0, or
	    // no match, leaves the list unchanged.
	    if(removeLocation>0){
	    	for(int i=routeList.size()-1;i>removeLocation;i--){
	        	routeList.remove(i);
	        }
	    }
    }
}
