/*
 * Builds a per-role view of a user's effective data rights across all dictionary elements
 * registered for CA. It loads the user's non-proxy data rights joined to their active roles, then
 * gathers three condition maps per role. These are the role manager's conditions, cached per
 * manager, and the rule conditions of the role and of the data right, both taken from DataRightBO.
 * For each element the three are ANDed into one condition, kept as text for elements without a
 * table code or resolved to item IDs through the dictionary service. The result is a list of maps
 * giving role name, role id and element entries.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataRightViewBO
{
	/**
	 * Runs the HQL query that pairs the user's data rights with their roles.
	 */
	private IDataRightDAO dataDAO;

	private IRuFieldService ruFieldService;

	private IDictionaryService dictionaryService;

	private DataRightBO dataRightBO;

	private DataRightCalculateBO dataRightCalculateBO;

	/**
	 * Returns null when the query finds no rows; otherwise one map per role key, with the keys
	 * "name", "id" and "elements". Rows are gathered in a HashMap keyed by RoleDTO, so rows with
	 * equal role keys keep only the last row's conditions, and the output order follows the
	 * HashMap.
	 */
	public List viewUserDataRightElementId(int userid) throws AppException
	{
		StringBuffer query = new StringBuffer();
		query.append("select distinct dr,role from DataRightDTO dr,");
		query.append(" RoleDTO role where dr.roleid = role.roleid ");
		query.append(" and dr.accreditid is null and role.state = 1  ");
		query.append(" and dr.userid = ?");

		// Each row is an Object[] of {DataRightDTO, RoleDTO}; only rights with no accreditid and
		// roles in state 1 qualify.
		List drroles = dataDAO.find(query.toString(), new Integer(userid));
		if (drroles.size() == 0)
		{
			return null;
		}

		HashMap managermap = new HashMap();

		HashMap result = new HashMap();

		List list = new ArrayList();
		// 查询所有CA注册的数据组件
		List elements = new ArrayList();
		// Elements absent from the dictionary are dropped here. This one list is reused for every
		// role, so all condition maps are keyed by the same ElementDTO instances.
		List fields = ruFieldService.findCADataRegistrys();
		Iterator fielditer = fields.iterator();
		while (fielditer.hasNext())
		{
			RuElementDTO field = (RuElementDTO) fielditer.next();
			String elementcode = field.getElementcode();
			ElementDTO element = dictionaryService.findElementByCode(elementcode);

			if (element != null)
				elements.add(element);
		}

		Iterator iter = drroles.iterator();
		while (iter.hasNext())
		{
			Object[] obj = (Object[]) iter.next();
			DataRightDTO dr = (DataRightDTO) (obj[0]);
			RoleDTO role = (RoleDTO) (obj[1]);

			Integer managerid = role.getManagerid();
			HashMap rs = new HashMap();

			// managermap caches manager conditions, so roles that share a manager compute them
			// only once.
			HashMap conditions = (HashMap) managermap.get(managerid);
			if (conditions == null)
			{
				conditions = findManagerElementRight(managerid, elements);
				managermap.put(managerid, conditions);
			}
			rs.put("manager", conditions);
			HashMap roleright = new HashMap();
			// A null or zero rule id means there is no rule; the empty map then contributes no
			// condition.
			if (role.getRuleid() != null && role.getRuleid().intValue() != 0)
			{
				roleright = dataRightBO.findRuleIdElementRight(role.getRuleid().intValue(), elements, userid);
			}
			rs.put("role", roleright);
			HashMap drright = new HashMap();
			if (dr.getRuleid() != null && dr.getRuleid().intValue() != 0)
			{
				drright = dataRightBO.findRuleIdElementRight(dr.getRuleid().intValue(), elements, userid);
			}
			rs.put("dr", drright);
			result.put(role, rs);
		}

		Iterator iter1 = result.keySet().iterator();
		while (iter1.hasNext())
		{
			RoleDTO role = (RoleDTO) iter1.next();
			HashMap rs = (HashMap) result.get(role);
			HashMap mright = (HashMap) rs.get("manager");
			HashMap roleright = (HashMap) rs.get("role");
			HashMap drright = (HashMap) rs.get("dr");
			HashMap map = new HashMap();
			List eles = new ArrayList();
			Iterator eit = elements.iterator();
			while (eit.hasNext())
			{
				ElementDTO element = (ElementDTO) eit.next();

				String msql = (String) mright.get(element);
				String rsql = (String) roleright.get(element);
				String dsql = (String) drright.get(element);

				String sql = "";
				// The manager condition counts only if something remains after stripping
				// parentheses, "and", "or" and "1=1". For example, "(1=1)" is ignored, while role
				// and right conditions only need to be non-blank.
				if (msql != null
						&& !msql.replace('(', ' ').replace(')', ' ').replaceAll("and", "")
								.replaceAll("or", "").replaceAll("1=1", "").trim().equals(""))
				{
					sql = new StringBuffer("(").append(msql).append(")").toString();
				}
				if (rsql != null && !rsql.trim().equalsIgnoreCase(""))
				{
					// Example: msql "a=1", rsql "b=2" and an empty dsql give "(a=1) and (b=2)",
					// which is wrapped below as "((a=1) and (b=2))".
					if (sql.trim().length() > 0)
						sql = new StringBuffer(sql).append(" and (").append(rsql).append(")")
								.toString();
					else
						sql = new StringBuffer("(").append(rsql).append(")").toString();
				}

				if (dsql != null && !dsql.trim().equalsIgnoreCase(""))
				{
					if (sql.trim().length() > 0)
						sql = new StringBuffer(sql).append(" and (").append(dsql).append(")")
								.toString();
					else
						sql = new StringBuffer("(").append(dsql).append(")").toString();
				}
				// Elements with no condition from any of the three sources are left out of the
				// role's list.
				if (!sql.trim().equals(""))
				{
					sql = new StringBuffer("(").append(sql).append(")").toString();
					HashMap elerig = new HashMap();
					// Without a table code, the condition text itself becomes the single "itemid",
					// with type "1".
					if (element.getTablecode() == null)
					{
						HashMap sqlmapid = new HashMap();
						sqlmapid.put("itemid", sql);
						List ids = new ArrayList();
						ids.add(sqlmapid);
						elerig.put("itemids", ids);
						elerig.put("elementcode", element.getElementcode());
						elerig.put("elementname", element.getName());
						elerig.put("type", String.valueOf(1));
					}
					else
					{
						List ids = dictionaryService.findElementCodeIDByElement(element
								.getElementcode(), sql);
						if (ids.size() > 0)
						{
							HashMap id = (HashMap) ids.get(0);
							// If rows are not keyed "itemid", each is rebuilt as an "itemid" map
							// holding the first value its values iterator returns.
							if (!id.keySet().iterator().next().toString().equals("itemid"))
							{
								List temp = new ArrayList();
								Iterator idsit = ids.iterator();
								while (idsit.hasNext())
								{
									HashMap idtemp = (HashMap) idsit.next();
									HashMap tempid = new HashMap();
									tempid.put("itemid", idtemp.values().iterator().next());
									temp.add(tempid);
								}
								ids.clear();
								ids = temp;
							}

						}
						else if (ids.size() == 0)
						{
							// An empty result becomes one "itemid" 0 entry, so the element still
							// appears, with type "0".
							HashMap id = new HashMap();
							id.put("itemid", new Integer(0));
							ids.add(id);
						}
						elerig.put("itemids", ids);
						elerig.put("elementcode", element.getElementcode());
						elerig.put("elementname", element.getName());
						elerig.put("type", String.valueOf(0));
					}
					eles.add(elerig);
				}
			}
			map.put("elements", eles);
			map.put("name", role.getName());
			map.put("id", new Integer(role.getRoleid()));
			list.add(map);

		}

		return list;
	}

	/**
	 * Computes each element's condition via findDataRightByMenu with 0 and the manager id, keyed
	 * by ElementDTO. Table-backed elements are included only when a physical table and its
	 * metadata exist; elements without a table code always get an entry.
	 */
	protected HashMap findManagerElementRight(int managerid, List elements) throws AppException
	{
		HashMap conditions = new HashMap();
		Iterator eit = elements.iterator();
		while (eit.hasNext())
		{
			ElementDTO element = (ElementDTO) eit.next();
			String elementcode = element.getElementcode();
			if (element.getTablecode() == null)
			{
				String condition = dataRightCalculateBO.findDataRightByMenu(0, managerid,
						elementcode);
				conditions.put(element, condition);
			}
			else
			{
				String physicalcode = dictionaryService.findPhysicalTable(elementcode);
				if (physicalcode != null)
				{
					TableDTO table = dictionaryService.findTableByCode(physicalcode);
					if (table != null)
					{
						String condition = dataRightCalculateBO.findDataRightByMenu(0, managerid,
								elementcode);
						conditions.put(element, condition);
					}
				}
			}

		}

		return conditions;
	}

	public IDataRightDAO getDataDAO()
	{
		return dataDAO;
	}

	public void setDataDAO(IDataRightDAO dataDAO)
	{
		this.dataDAO = dataDAO;
	}

	public DataRightBO getDataRightBO()
	{
		return dataRightBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO)
	{
		this.dataRightBO = dataRightBO;
	}

	public DataRightCalculateBO getDataRightCalculateBO()
	{
		return dataRightCalculateBO;
	}

	public void setDataRightCalculateBO(DataRightCalculateBO dataRightCalculateBO)
	{
		this.dataRightCalculateBO = dataRightCalculateBO;
	}

	public IDictionaryService getDictionaryService()
	{
		return dictionaryService;
	}

	public void setDictionaryService(IDictionaryService dictionaryService)
	{
		this.dictionaryService = dictionaryService;
	}

	public IRuFieldService getRuFieldService()
	{
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService)
	{
		this.ruFieldService = ruFieldService;
	}

}
