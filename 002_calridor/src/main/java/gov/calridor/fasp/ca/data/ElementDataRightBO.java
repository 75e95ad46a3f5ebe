/*
 * Resolves a user's data permissions on dictionary elements for one menu, either as raw condition
 * text or as the element codes or IDs that the condition selects. Every path picks the condition
 * source the same way: DataRightCalculateBO when accuserid is 0, and AccDataRightCalculateBO
 * otherwise, for proxy access. Elements with no table code keep the condition text. Table-backed
 * elements are first checked for a physical table and its metadata, then resolved through the
 * dictionary service. The four collaborators are injected through the setters and must be set
 * before any obtain method runs.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ElementDataRightBO
{

	/**
	 * Supplies the elements registered for CA data rights; only the two map-building methods read
	 * it.
	 */
	private IRuFieldService ruFieldService;

	private IDictionaryService dictionaryService;

	/**
	 * Consulted only when accuserid is non-zero; its result is already a String, while the direct
	 * calculator's result is converted with toString.
	 */
	private AccDataRightCalculateBO accDataRightCalculateBO;

	private DataRightCalculateBO dataRightCalculateBO;

	/**
	 * Builds a map from element code to that element's right. The value is the condition string
	 * for elements without a table code, or the list from findElementCodeByElement for
	 * table-backed ones. Elements missing from the dictionary, backed by a logical table, or
	 * lacking table metadata get no entry. A null registry list yields an empty map, never null.
	 */
	public HashMap obtainUserDataRight(final int userid, final int accuserid, final int menuid)
			throws AppException
	{
		// 查询所有CA注册的数据组件
		List fields = ruFieldService.findCADataRegistrys();

		HashMap dataright = new HashMap();
		if (fields != null)
		{
			Iterator iter = fields.iterator();
			while (iter.hasNext())
			{
				RuElementDTO field = (RuElementDTO) iter.next();
				String elementcode = field.getElementcode();
				ElementDTO element = dictionaryService.findElementByCode(elementcode);
				if (element == null)// 字典中不存在该组件
					continue;

				if (element.getTablecode() == null)// 数据授权相关组件
				{
					String condition = null;
					// accuserid 0 means the user is not acting through another account, so the
					// direct calculator's result is used via toString.
					if (accuserid == 0)// 不是代理访问
					{
						condition = dataRightCalculateBO.calculateDataRight(menuid, userid,
								elementcode).toString();

					}
					else
					{
						condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
								accuserid, elementcode);
					}
					dataright.put(elementcode, condition);
				}
				else
				{
					// A null physical table marks a logical table, which has no rows to resolve,
					// so the element is skipped.
					String physicalcode = dictionaryService.findPhysicalTable(elementcode);
					if (physicalcode == null) // 逻辑表
						continue;
					TableDTO table = dictionaryService.findTableByCode(physicalcode);
					if (table == null) // 未建表的组件
						continue;

					String condition = null;
					if (accuserid == 0)// 不是代理访问
					{
						condition = dataRightCalculateBO.calculateDataRight(menuid, userid,
								elementcode).toString();
					}
					else
					{
						condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
								accuserid, elementcode);
					}

					// Only the resolved code list is stored for table-backed elements; the
					// condition text itself is not kept.
					List ids = dictionaryService.findElementCodeByElement(elementcode, condition);
					dataright.put(elementcode, ids);

				}
			}

			return dataright;
		}
		else
		{
			return dataright;
		}
	}

	/**
	 * Single-element form of obtainUserDataRight. It returns one entry holding the condition text
	 * for an element without a table code, or every code the condition selects for a table-backed
	 * one. It returns null for an element unknown to the dictionary, but an empty list when there
	 * is no physical table or no table metadata, so callers must handle both.
	 */
	public List obtainUserElementDataRight(final int userid, final int accuserid, final int menuid,
			final String elementcode) throws AppException
	{
		List dataright = new ArrayList();

		ElementDTO element = dictionaryService.findElementByCode(elementcode);
		if (element == null) // 字典中不存在该组件
			return null;

		if (element.getTablecode() == null)// 数据授权相关组件
		{
			String condition = null;
			if (accuserid == 0)// 不是代理访问
			{
				condition = dataRightCalculateBO.calculateDataRight(menuid, userid, elementcode)
						.toString();

			}
			else
			{
				condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
						accuserid, elementcode);
			}

			dataright.add(condition);
		}
		else
		{
			String physicalcode = dictionaryService.findPhysicalTable(elementcode);
			if (physicalcode == null) // 逻辑表
				return dataright;

			TableDTO table = dictionaryService.findTableByCode(physicalcode);
			if (table == null) // 未建表的组件
				return dataright;

			String condition = null;
			if (accuserid == 0)// 不是代理访问
			{
				condition = dataRightCalculateBO.calculateDataRight(menuid, userid, elementcode)
						.toString();
			}
			else
			{
				condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
						accuserid, elementcode);
			}

			List ids = dictionaryService.findElementCodeByElement(elementcode, condition);
			dataright.addAll(ids);

		}

		return dataright;
	}

	/**
	 * Paged lookup that skips the element check and the table-code branch and goes straight to the
	 * physical table. It returns null when there is no physical table or no table metadata;
	 * otherwise it returns the page the dictionary service fills from the condition and pageDTO.
	 */
	public PaginationDTO obtainUserElementDataRight(int userid, int accuserid, int menuid,
			String elementcode, PaginationDTO pageDTO) throws AppException
	{
		String physicalcode = dictionaryService.findPhysicalTable(elementcode);
		if (physicalcode == null) // 逻辑表
			return null;

		TableDTO table = dictionaryService.findTableByCode(physicalcode);
		if (table == null) // 未建表的组件
			return null;

		String condition = null;
		if (accuserid == 0)// 不是代理访问
		{
			condition = dataRightCalculateBO.calculateDataRight(menuid, userid, elementcode)
					.toString();
		}
		else
		{
			condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid, accuserid,
					elementcode);
		}

		PaginationDTO page = dictionaryService.findElementCodeByElement(elementcode, condition,
				pageDTO);
		return page;
	}

	/**
	 * Same flow and null/empty rules as the list form of obtainUserElementDataRight, except that
	 * table-backed elements are resolved with findElementCodeIDByElement, giving IDs rather than
	 * codes.
	 */
	public List obtainUserElementIdDataRight(final int userid, final int accuserid,
			final int menuid, final String elementcode) throws AppException
	{
		List dataright = new ArrayList();

		ElementDTO element = dictionaryService.findElementByCode(elementcode);
		if (element == null) // 字典中不存在该组件
			return null;

		if (element.getTablecode() == null)// 数据授权相关组件
		{
			String condition = null;
			if (accuserid == 0)// 不是代理访问
			{
				condition = dataRightCalculateBO.calculateDataRight(menuid, userid, elementcode)
						.toString();

			}
			else
			{
				condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
						accuserid, elementcode);
			}

			dataright.add(condition);
		}
		else
		{
			String physicalcode = dictionaryService.findPhysicalTable(elementcode);
			if (physicalcode == null) // 逻辑表
				return dataright;

			TableDTO table = dictionaryService.findTableByCode(physicalcode);
			if (table == null) // 未建表的组件
				return dataright;

			String condition = null;
			if (accuserid == 0)// 不是代理访问
			{
				condition = dataRightCalculateBO.calculateDataRight(menuid, userid, elementcode)
						.toString();
			}
			else
			{
				condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
						accuserid, elementcode);
			}

			List ids = dictionaryService.findElementCodeIDByElement(elementcode, condition);
			dataright.addAll(ids);

		}

		return dataright;
	}

	/**
	 * ID variant of obtainUserDataRight with the same skipping rules and condition source.
	 * Table-backed elements resolve through findElementCodeIDByElement, and those whose condition
	 * restricts nothing are left out.
	 */
	public HashMap obtainElementIdDataRight(final int userid, final int accuserid, final int menuid)
			throws AppException
	{
		// 查询所有CA注册的数据组件
		List fields = ruFieldService.findCADataRegistrys();

		HashMap dataright = new HashMap();
		if (fields != null)
		{
			Iterator iter = fields.iterator();
			while (iter.hasNext())
			{
				RuElementDTO field = (RuElementDTO) iter.next();
				String elementcode = field.getElementcode();
				ElementDTO element = dictionaryService.findElementByCode(elementcode);
				if (element == null)// 字典中不存在该组件
					continue;

				if (element.getTablecode() == null)// 数据授权相关组件
				{
					String condition = null;
					if (accuserid == 0)// 不是代理访问
					{
						condition = dataRightCalculateBO.calculateDataRight(menuid, userid,
								elementcode).toString();

					}
					else
					{
						condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
								accuserid, elementcode);
					}
					dataright.put(elementcode, condition);
				}
				else
				{
					String physicalcode = dictionaryService.findPhysicalTable(elementcode);
					if (physicalcode == null) // 逻辑表
						continue;
					TableDTO table = dictionaryService.findTableByCode(physicalcode);
					if (table == null) // 未建表的组件
						continue;

					String condition = null;
					if (accuserid == 0)// 不是代理访问
					{
						condition = dataRightCalculateBO.calculateDataRight(menuid, userid,
								elementcode).toString();
					}
					else
					{
						condition = accDataRightCalculateBO.findAccDataRightByMenu(menuid, userid,
								accuserid, elementcode);
					}

					// 条件不限制任何数据时跳过
					if (condition.replace('(', ' ').replace(')', ' ').replaceAll("and", "")
							.replaceAll("or", "").replaceAll("1=1", "").trim().equals(""))
					{
						// Example: "(1=1 and 1=1)" is only blanks once the parentheses, "and",
						// "or" and "1=1" are removed, so the element gets no entry rather than a
						// full ID list.
						continue;
					}

					List ids = dictionaryService.findElementCodeIDByElement(elementcode, condition);
					dataright.put(elementcode, ids);

				}
			}

			return dataright;
		}
		else
		{
			return dataright;
		}
	}

	public AccDataRightCalculateBO getAccDataRightCalculateBO()
	{
		return accDataRightCalculateBO;
	}

	/**
	 * Setter injection point; each obtain method reads these collaborators straight from the
	 * fields.
	 */
	public void setAccDataRightCalculateBO(AccDataRightCalculateBO accDataRightCalculateBO)
	{
		this.accDataRightCalculateBO = accDataRightCalculateBO;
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
