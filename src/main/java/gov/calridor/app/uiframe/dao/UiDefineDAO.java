/*
 * Reads UI definition data with plain SQL through the inherited executeQuery, whose rows are cast
 * to HashMap. Single-UI lookups return the first matching row or null. List methods return every
 * matching row, and the module and control lists are ordered so that rows for one UI or module sit
 * together. findOperates builds its WHERE clause from two parallel lists.
 */
package gov.calridor.app.uiframe.dao;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UiDefineDAO extends CommonHibernateDAOSupport implements
		IUiDefineDAO {

	public UiDefineDAO() {
		super();
	}
public List loadUiDefine() {
	
	// Returns one row per UI-to-voucher relation, so a UI with several relations appears several
	// times.
	List vouList=executeQuery(" select * from T_UiDefine t,T_UIVOUREL u where t.uiid=u.uiid  ",null);
    return vouList;
}

public HashMap findUiDefineByVch(int vchTypeId) {
	HashMap hm=null;
	List paramsList=new ArrayList();
	paramsList.add(new Integer(vchTypeId));
	List vouList=executeQuery(" select * from T_UiDefine t,T_UIVOUREL u where t.uiid=u.uiid and u.vchtypeid=:vchTypeId  ",paramsList);
	// When several relations match, only the first returned row is used, and no ORDER BY fixes
	// which one that is.
	if(vouList!=null&& vouList.size() >0){
		hm=(HashMap)vouList.get(0);

	}
    return hm;
}

public HashMap findUiDefineByFunc(int functionId) {
	HashMap hm=null;
	List paramsList=new ArrayList();
	paramsList.add(new Integer(functionId));
	List vouList=executeQuery(" select * from T_UiDefine t,T_UIVOUREL u where t.uiid=u.uiid and u.functionid=:functionId",paramsList);
	if(vouList!=null&& vouList.size() >0){
		hm=(HashMap)vouList.get(0);
	}
    return hm;

}

public HashMap findUiDefineByStep(int stepDescId) {
	HashMap hm = null;
	List paramsList = new ArrayList();
	paramsList.add(new Integer(stepDescId));
	List vouList = executeQuery(" select * from T_UiDefine t,T_UIVOUREL u where t.uiid=u.uiid and u.stepDescId=:stepDescId",paramsList);
	if(vouList != null && vouList.size() > 0){
		hm=(HashMap)vouList.get(0);
	}
	return hm;
}

public List findUiModuleDefines() {
	// t1.uiid is selected next to the module columns so callers can group modules by UI. Sorting
	// by uiid, then orders, then hiberarchy keeps each UI's modules together.
	List vouList=executeQuery(" select t1.uiid,t.* from T_UIModuleDefine t ,t_uimodrel t1 where t1.moduleid= t.moduleid" +
            " order by t1.uiid,t.orders,t.hiberarchy",null);
return vouList;
}
/*
 * @param uiID
 * @return list
 * @see gov.calridor.app.uiframe.dao.IUiDefineDAO#findUiModuleDefine()
 */
public List findUiModuleDefine(int uiId) {
	
	List paramsList=new ArrayList();
	paramsList.add(new Integer(uiId));
	List vouList=executeQuery(" select t.* from T_UIModuleDefine t ,t_uimodrel t1 where t1.moduleid= t.moduleid and t1.uiId=:uiId" +
                              " order by t.orders,t.hiberarchy",paramsList);
	return vouList;
}

public List findUiControlDefines() {
	
	// initval, isview and filter come from the module-control relation, so one control can carry
	// different values in different modules.
	List vouList=executeQuery(" select t1.moduleid,t.*,t1.initval,t1.isview,t1.filter from T_UIControlDefine t,t_uimodctrrel t1 where t.controlid = t1.controlid order by t1.moduleid,t.orders",null);
    return vouList;
}

public List findUiControlDefine(int moduleId) {
	
	List paramsList=new ArrayList();
	paramsList.add(new Integer(moduleId));
	List vouList=executeQuery(" select t.*,t1.initval,t1.isview,t1.filter from T_UIControlDefine t,t_uimodctrrel t1 where t.controlid = t1.controlid and t1.ModuleId=:moduleId order by t.orders",paramsList);
    return vouList;
}

	public List findUiDefines() {
		String sql = "select * from t_uidefine";
		List uidefines = executeQuery(sql, null);
		return uidefines;
	}

	public HashMap findUiDefineByID(int uiId) {
		HashMap hm = null;
		List paramsList=new ArrayList();
		paramsList.add(new Integer(uiId));
		String sql = "select * from T_UiDefine where uiid = :uiid";
		List uiDefines = executeQuery(sql, paramsList);
		if(uiDefines != null && uiDefines.size() > 0){
			hm=(HashMap)uiDefines.get(0);
		}
		return hm;
	}

	public List findMenuInfo() {
		// (+) is Oracle outer-join syntax on t1, so a menu with no step row still appears, with a
		// null stepid.
		List menuList=executeQuery(" select t.menuid,t.uiid,t1.stepid from t_menu_ref_ui t,t_menu_ref_step t1 where t1.menuid(+) = t.menuid order by t.menuid ",null);
		return menuList;
	}

    public List findOperates(List currentOperates, List nextOperates) {
        StringBuffer sb = new StringBuffer("select canoperatetype from t_uioperate where ");
        List paramsList = new ArrayList();
        // Each index i adds the named parameters :cur<i> and :next<i>, and their values go into
        // paramsList in that same order. nextOperates therefore needs at least as many entries as
        // currentOperates. With one pair the clause is "((operatetype = :cur0 and iscurrent=1) or
        // (operatetype = :next0 and iscurrent=0))" once the trailing " or " is cut, which requires
        // at least one pair.
        for(int i=0; i<currentOperates.size(); i++) {
            sb.append("((operatetype = :cur").
                append(i + " ").
                append("and iscurrent=1) or (operatetype = :next").
                append(i + " ").
                append("and iscurrent=0)) or ");
            paramsList.add(currentOperates.get(i));
            paramsList.add(nextOperates.get(i));
        }
        // drop the trailing "or"
        sb.delete(sb.lastIndexOf("or"), sb.length());
        return executeQuery(sb.toString(), paramsList);
    }
    public List findVoucherList(){
       // Lists each distinct vchtypeid used by control definitions; the BO later drops null and
       // "0".
       List voucherList= executeQuery("select vchtypeid from t_uicontroldefine group by vchtypeid",null);
        return voucherList;
    }
}
