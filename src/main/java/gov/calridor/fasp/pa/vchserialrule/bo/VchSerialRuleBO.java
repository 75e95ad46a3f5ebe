/*
 * Business layer for voucher serial-number rules. Most calls pass straight to the
 * IVchSerialRuleDAO, while update and delete check something first. updateSerialRule resets the
 * maxvalue of each sequence item from the value already stored for the rule, so editing a rule
 * keeps its running counter. deleteSerialRule refuses a rule whose voucher type has already issued
 * numbers. The private helpers run SQL through findSerialByQuery and read columns from the
 * returned row maps.
 */
package gov.calridor.fasp.pa.vchserialrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VchSerialRuleBO {

	/**
	 * Injected by setVchSerialRuleDAO; every public method goes through it, so a call made before
	 * injection fails with NullPointerException.
	 */
	IVchSerialRuleDAO vchSerialRuleDAO = null;

	IElementService elementBPO = null;

	ISystemSetService systemBPO = null;

	public void setVchSerialRuleDAO(IVchSerialRuleDAO vchSerialRuleDAO) {
		this.vchSerialRuleDAO = vchSerialRuleDAO;
	}

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	public void setSystemBPO(ISystemSetService systemBPO) {
		this.systemBPO = systemBPO;
	}

	public List findSerialRule(int vchtypeid, int type) throws AppException {
		return vchSerialRuleDAO.findSerialRule(vchtypeid, type);
	}

	public List findSerialRuleByType(int type) throws AppException {
		return this.vchSerialRuleDAO.findSerialRuleByType(type);
	}

	public SerialRuleDTO getSerialRule(int serialruleid) throws AppException {
		return vchSerialRuleDAO.getSerialRule(serialruleid);
	}

	public SerialRuleDTO createSerialRule(SerialRuleDTO serialrule) throws AppException {
		serialrule = vchSerialRuleDAO.createSerialRule(serialrule);
		return serialrule;
	}

	public SerialRuleDTO updateSerialRule(SerialRuleDTO serial) throws AppException {
		// 编辑单号定义时,如果有自动编号,则自动编号和已编号的数据要保持一致
		Set items = serial.getSerialitemlist();
		
		if (null != items && !items.isEmpty()) {
			for (Iterator ite = items.iterator(); ite.hasNext();) {
				SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();

				// Only type 6 sequence items are rewritten; fixed values, codes and dates keep
				// whatever the caller sent.
				if (item.getSerialtype() == SerialRuleItemDTO.SERIALRULEITEM_TYPE_SEQUENCE) {
					// 设置最大值,以数据库最大值为准
					if (item.getSerialruleitemid() != 0) {
						// A nonzero item id means the item is already stored, so the stored
						// maxvalue is carried over; the lookup is by the rule id, not the item id.
						String maxVal = this.getMaxVal(serial.getSerialruleid());

						// No row (null) and an empty value both become "0", so a sequence item is
						// never saved with a null or blank maxvalue.
						if ((null == maxVal) || maxVal.equals("")) {
							item.setMaxvalue("0");
						} else {
							item.setMaxvalue(maxVal);
						}
					} else {
						// A new sequence item (id 0) starts its counter at "0".
						item.setMaxvalue("0");
					}
				}
			}
		}

		serial = vchSerialRuleDAO.updateSerialRule(serial);

		return serial;
	}

	public void deleteSerialRule(SerialRuleDTO serialrule) throws AppException {
		// 判断该凭证类型下是否已产生单号

		boolean hisval = vchSerialRuleDAO.checkSerialNo(String.valueOf(serialrule.getVchtypeid()));

		// Numbers already issued for this voucher type mean the rule is in use, so deletion stops
		// with AppException code 80009 and nothing is removed.
		if (hisval) {
			throw new AppException("80009");
		}
		vchSerialRuleDAO.deleteSerialRule(serialrule);
	}

	/* 获取历史值 */
	private int getHisVal(int serialruleid) {
		Integer hisVal = null;

		// 查询单号规则
		List serials = this.vchSerialRuleDAO.findSerialByQuery(
				new StringBuffer()
						.append(
								"select * from t_paserialrule where serialruleid=")
						.append(serialruleid).toString());

		if (null != serials && !serials.isEmpty()) {

			for (Iterator ite = serials.iterator(); ite.hasNext();) {
				HashMap serialMap = (HashMap) ite.next();
				// Only the last row's hisvalue survives the loop; a null or non-numeric value
				// makes Integer.valueOf throw NumberFormatException.
				hisVal = Integer.valueOf((String) serialMap.get("hisvalue"));
			}
		}

		return ((hisVal == null) ? 0 : hisVal.intValue());
	}

	/* 获取流水号最大值 */
	private String getMaxVal(int serialruleid) {
		String maxVal = "";
		StringBuffer sql = new StringBuffer(50);
		sql.append("select i.maxvalue from t_paserialruleitem i ");
		sql.append(new StringBuffer().append(" where i.serialruleid =")
				.append(serialruleid).toString());
		// Type 6 is SERIALRULEITEM_TYPE_SEQUENCE; for rule 12 the query reads select i.maxvalue
		// from t_paserialruleitem i where i.serialruleid =12 and i.serialtype=6.
		sql.append(" and i.serialtype=6");

		// 查询出最大值
		List serials = this.vchSerialRuleDAO.findSerialByQuery(sql.toString());

		if (null != serials && !serials.isEmpty()) {

			for (Iterator ite = serials.iterator(); ite.hasNext();) {
				Map serialMap = (Map) ite.next();
				// With several sequence rows the last one read wins, and a row whose column is
				// null makes the method return null.
				maxVal = (String) serialMap.get("maxvalue");
			}
		} else {
			return null;
		}

		return maxVal;
	}

	public boolean checkSerialNo(String vchtypeid) {
		return vchSerialRuleDAO.checkSerialNo(vchtypeid);
	}

	public void updateSerialNumber(int serialruleid, int maxId, String prefix) throws AppException {

		vchSerialRuleDAO.updateSerialNumber(serialruleid, maxId, prefix);
	}

	public void lockSerialRule(int serialruleid) throws AppException {
		vchSerialRuleDAO.lockSerialRule(serialruleid);
	}
}
