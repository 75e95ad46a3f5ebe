/*
 * Business logic for menu-button links. It creates, updates and deletes MenuButtonDTO rows, builds
 * a link for a workflow action from a function id and a voucher type id, and flattens one menu's
 * buttons into maps. Every method goes straight to the IMenuButtonDAO field, so setMenubuttonDAO
 * must be called first. The query-string deletes pass Hibernate query text to the DAO and return
 * the count it reports.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MenuButtonBO {
	private IMenuButtonDAO menubuttonDAO;

	LogHelper logger = new LogHelper(this.getClass().getName());

	public void setMenubuttonDAO(IMenuButtonDAO menubuttonDAO) {
		this.menubuttonDAO = menubuttonDAO;
	}

	public MenuButtonDTO create(MenuButtonDTO button) {
		menubuttonDAO.create(button);
		return button;
	}

	public MenuButtonDTO update(MenuButtonDTO button) {
		menubuttonDAO.update(button);
		return button;
	}

	public void delete(MenuButtonDTO button) {
		menubuttonDAO.delete(button);
	}

	public int delete(String queryString) {
		return menubuttonDAO.delete(queryString);
	}

	/**
	 * Deletes every link with this actiondescid. The id is appended into the query text, so 7
	 * gives "from MenuButtonDTO mb where mb.actiondescid = 7".
	 */
	public int deleteByActionDescId(int actiondescid) {
		StringBuffer query = new StringBuffer();
		query.append("from MenuButtonDTO mb where mb.actiondescid = ");
		query.append(actiondescid);
		return menubuttonDAO.delete(query.toString());

	}

	/**
	 * Links the first ButtonDTO whose functionid is funcid to the first MenuDTO whose vchtypeid is
	 * vchtypeid. If either query matches nothing, iterator().next() throws NoSuchElementException
	 * before anything is saved. buttonorder is left null on the new link.
	 */
	public MenuButtonDTO createActionMenuButton(int actiondescid, int funcid,
			int vchtypeid) {
		String query = "from ButtonDTO button where button.functionid = ?";
		ButtonDTO button = (ButtonDTO) menubuttonDAO.find(query,
				new Integer(funcid)).iterator().next();
		String querymenu = "from MenuDTO menu where menu.vchtypeid = ?";
		MenuDTO menu = (MenuDTO) menubuttonDAO.find(querymenu,
				new Integer(vchtypeid)).iterator().next();
		MenuButtonDTO menubutton = new MenuButtonDTO();
		menubutton.setActiondescid(new Integer(actiondescid));
		menubutton.setButtonid(button.getButtonid());
		menubutton.setMenuid(menu.getMenuid());
		this.create(menubutton);
		return menubutton;
	}

	/**
	 * Joins each link of the menu with its ButtonDTO and copies fields of both into one HashMap
	 * per pair, keyed by property name. A null or empty DAO result gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public List getButtonInfo(int menuid) {
		List ret = new ArrayList();
		StringBuffer query = new StringBuffer();
		query
				.append("select mebu,bu from MenuButtonDTO mebu,ButtonDTO bu ");
		query.append(" where mebu.buttonid = bu.buttonid ");
		query.append(" and mebu.menuid = ").append(menuid);
		List list = menubuttonDAO.find(query.toString());
		if (list != null && list.size() > 0) {
			Iterator iter = list.iterator();
			while (iter.hasNext()) {
				// A two-entity select returns each row as an Object[] in select order, with the
				// link at index 0 and the button at index 1.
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
			return ret;
		} else
			return ret;
	}

}
