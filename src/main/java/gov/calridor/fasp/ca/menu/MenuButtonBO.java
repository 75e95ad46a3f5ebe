/*
 * Business logic for links between menus and buttons, persisted through the injected
 * IMenuButtonDAO. create and update return the same DTO they were given, after the DAO call.
 * Action helpers build or delete links by action description id, and getButtonInfo joins a menu's
 * links with their buttons into flat maps.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: Business Object</p>
 */

public class MenuButtonBO {

  private IMenuButtonDAO menubuttonDAO;

  LogHelper logger = new LogHelper(this.getClass().getName());

  public void setMenubuttonDAO(IMenuButtonDAO menubuttonDAO) {
	this.menubuttonDAO = menubuttonDAO;
}

public MenuButtonBO() {
  }

  public MenuButtonDTO create(MenuButtonDTO button) {
    this.menubuttonDAO.create(button);
    return button;
  }

  public MenuButtonDTO update(MenuButtonDTO button) {
    this.menubuttonDAO.update(button);
    return button;
  }

  public void delete(MenuButtonDTO button) {
    this.menubuttonDAO.delete(button);
  }

  public int delete(String queryString) {
	  return this.menubuttonDAO.delete(queryString);
  }

  public int deleteByActionDescId(int actiondescid) {
	  StringBuffer query = new StringBuffer();
	  // The id is appended as a number to the delete query; the int returned is whatever the DAO
	  // reports for that delete.
	  query.append("from MenuButtonDTO mb where mb.actiondescid = ");
	  query.append(actiondescid);
	  return this.menubuttonDAO.delete(query.toString());
  }

  public MenuButtonDTO createActionMenuButton(int actiondescid,
		int funcid, int vchtypeid) {
	  String query = "from ButtonDTO button where button.functionid = ?";
	  // Takes the first button whose functionid matches; if none matches, next() throws
	  // NoSuchElementException and nothing is created.
	  ButtonDTO button = (ButtonDTO)this.menubuttonDAO.find(query,new Integer(funcid)).iterator().next();
	  String querymenu = "from MenuDTO menu where menu.vchtypeid = ?";
	  // Likewise the first menu with that vchtypeid supplies menuid, so actiondescid 5, funcid 12,
	  // vchtypeid 3 links the first button of function 12 to the first menu with vchtypeid 3 under
	  // action 5.
	  MenuDTO menu = (MenuDTO)this.menubuttonDAO.find(querymenu,new Integer(vchtypeid)).iterator().next();
	  MenuButtonDTO menubutton = new MenuButtonDTO();
	  menubutton.setActiondescid(new Integer(actiondescid));
	  menubutton.setButtonid(button.getButtonid());
	  menubutton.setMenuid(menu.getMenuid());
	  this.create(menubutton);
	  return menubutton;
  }

  public List getButtonInfo(int menuid) {
    List ret = new ArrayList();
    StringBuffer query = new StringBuffer();
    query.append("select mebu,bu from MenuButtonDTO mebu,ButtonDTO bu ");
    query.append(" where mebu.buttonid = bu.buttonid ");
    query.append(" and mebu.menuid = ").append(menuid);
    List list = menubuttonDAO.find(query.toString());
    // Each row of the two-entity select is an Object[] holding the MenuButtonDTO at index 0 and
    // the ButtonDTO at index 1; a null or empty result gives an empty list.
    if (list != null && list.size() > 0) {
      Iterator iter = list.iterator();
      while (iter.hasNext()) {
        Object[] obj = (Object[]) iter.next();
        MenuButtonDTO m = (MenuButtonDTO) obj[0];
        ButtonDTO b = (ButtonDTO) obj[1];
        HashMap map = new HashMap();
        map.put("menuid", new Integer(m.getMenuid()));
        map.put("buttonid", new Integer(m.getButtonid()));
        map.put("actiondescid", m.getActiondescid());
        map.put("buttonorder", m.getButtonorder());
        map.put("vchtypeid", new Integer(b.getVchtypeid()));
        map.put("functionid", new Integer(b.getFunctionid()));
        map.put("code", b.getCode());
        map.put("name", b.getName());
        map.put("wholename", b.getWholename());
        map.put("icon", b.getIcon());
        map.put("hint", b.getHint());
        map.put("webform", b.getWebform());
        ret.add(map);
      }
    }
    return ret;
  }
}
