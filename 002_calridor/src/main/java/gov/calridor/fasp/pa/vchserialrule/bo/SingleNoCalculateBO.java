/*
 * Builds voucher bill numbers from a number rule stored per voucher type. For each voucher the
 * rule is resolved, possibly through another voucher type that shares it, then checked and its
 * parts sorted by their own sequence. A key is joined from the parts flagged for serial
 * calculation, and the DAO returns the sequence for that rule and key. Each part then becomes text
 * (a literal, pieces of the accounting date, an attribute of a looked-up element, or the
 * zero-padded sequence), and the pieces are joined in part order. Values computed along the way
 * are written back into the rule DTO, which is then passed to the DAO cache update.
 */
package gov.calridor.fasp.pa.vchserialrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoBaseDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class SingleNoCalculateBO {
	/**
	 * Collaborators start null and are filled through the setters below. getSingleNo always needs
	 * serialRuleDAO and vchtypeBPO; dictionaryService and elementBPO are needed for element parts,
	 * and systemBPO for date parts.
	 */
	private IVchSerialRuleDAO serialRuleDAO = null;

	private IElementService elementBPO = null;

	private ISystemSetService systemBPO = null;

	private IVoucherTypeBPO vchtypeBPO = null;

	private IDictionaryService dictionaryService = null;

	public void setSerialRuleDAO(IVchSerialRuleDAO serialRuleDAO) {
		this.serialRuleDAO = serialRuleDAO;
	}

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	public void setSystemBPO(ISystemSetService systemBPO) {
		this.systemBPO = systemBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * Taken once from DateUtil.getInstance and used only to split the accounting date string into
	 * year, month and day.
	 */
	private DateUtil dateUtil = DateUtil.getInstance();

	/**
	 * Synchronized on this instance, so one voucher's sequence update and cache refresh do not
	 * interleave with another call on the same object; calls on other instances are not ordered by
	 * this lock.
	 */
	public synchronized String getSingleNo(VoucherDTO voucher) throws AppException {
		String billCode = "";

		int vouchertypeid = getVchTypeID(voucher);// 单据类型id

		SingleNoRuleDTO singleNoRule = serialRuleDAO.findSingleNo(vouchertypeid);

		billCode = calculateSingleNo(singleNoRule, voucher);

		// Runs after calculation so the cache receives the sequence and the part values that
		// calculateSingleNo wrote into the rule.
		this.serialRuleDAO.updateSingleNoRuleCache(singleNoRule);
		return billCode;
	}

	/**
	 * Returns the same voucher objects, each given a billid, in iteration order; null or empty
	 * input gives an empty list. The nested getSingleNo calls reuse this monitor, so a whole batch
	 * is numbered without other calls on this instance in between.
	 */
	public synchronized Collection makeBillID(Collection vouchers) throws AppException {
		if (vouchers == null || vouchers.isEmpty())
			return new ArrayList(0);

		List rtVouchers = new ArrayList();
		Iterator it = vouchers.iterator();

		while (it.hasNext()) {
			VoucherDTO voucher = (VoucherDTO) it.next();

			String billid = getSingleNo(voucher);

			// The number is parsed as an int, so output with non-digits or beyond int range throws
			// NumberFormatException here, after updateSerialHistoryValue has already run for this
			// voucher.
			voucher.setBillid(Integer.parseInt(billid));// 设置billid
			rtVouchers.add(voucher);
		}

		return rtVouchers;
	}

	/**
	 * A null rule, or one with vchtypeid 0, is rejected with 80026. With status 1 the rule needs
	 * at least two parts of type 5 or 6: one date part plus one sequence part passes, a lone
	 * sequence part fails with 80027. Any other status skips the count.
	 */
	private void checkSingleNoRule(SingleNoRuleDTO singleNoRule) throws AppException {
		if (singleNoRule == null || singleNoRule.getVchtypeid() == 0) {
			throw new AppException("80026");
		}
		if (singleNoRule.getStatus() == 1) {
			int cnt = 0;
			List arrSingleNoBase = singleNoRule.getSinglenorules();
			for (int i = 0; i < arrSingleNoBase.size(); i++) {
				SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO) arrSingleNoBase.get(i);
				int type = singleNoBase.getType();
				if (type == 5 || type == 6) {
					cnt++;
				}
			}

			if (cnt < 2) {
				throw new AppException("80027");
			}
		}
	}

	/**
	 * Order matters: parts are sorted first so the key and the output both follow part order. The
	 * key is built before the sequence update because the DAO takes it as input. The sequence is
	 * stored on the rule before the loop because type 6 parts read it from there.
	 */
	private String calculateSingleNo(SingleNoRuleDTO singleNoRule, VoucherDTO voucher) throws AppException {

		checkSingleNoRule(singleNoRule);

		List singleNoBases = singleNoRule.getSinglenorules();

		compositorSingleNoBaseNo(singleNoBases);

		// 查用于关联流水号计算的要素
		String forCalcSerial = findForCalcSerial(singleNoBases, voucher);
		// 更新数据库中的流水号
		updateSingleNoRuleSequence(singleNoRule, forCalcSerial);

		StringBuffer billid = new StringBuffer(200);
		for (int i = 0; i < singleNoBases.size(); i++) {
			SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO) singleNoBases.get(i);
			// Worked example: width "5" and sequence 42 give len 3 and "00042". If the sequence
			// has more digits than the width, len is negative, no zeros are added and every digit
			// is kept. singlenovalue must parse as an int.
			if (singleNoBase.getType() == 6) { // 序列号前补填0
				int currSequenceLength = String.valueOf(singleNoRule.getSequence()).length();
				int len = Integer.parseInt(singleNoBase.getSinglenovalue()) - currSequenceLength;
				for (int j = 0; j < len; j++) {
					billid.append("0");
				}
				billid.append(String.valueOf(singleNoRule.getSequence()));
			}
			else {
				// Flagged parts are computed a second time here, so their element lookups run
				// twice per voucher.
				billid.append(getRuleCalculateValue(singleNoBase, voucher));
			}
		}

		return billid.toString();
	}

	/**
	 * Joins, in part order, the values of non-sequence parts whose forcalcserial is 1. For
	 * example, a year part and an element code "01" give the year followed by "01", so the DAO
	 * gets a different key for each combination. With nothing flagged the result is empty.
	 */
	private String findForCalcSerial(List singleNoBases, VoucherDTO voucher) throws AppException {
		String forCalcSerial = "";
		for (int i = 0; i < singleNoBases.size(); i++) {
			SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO) singleNoBases.get(i);
			if (singleNoBase.getType() != 6 && singleNoBase.getForcalcserial() == 1) {
				forCalcSerial = new StringBuffer(String.valueOf(forCalcSerial)).append(getRuleCalculateValue(singleNoBase, voucher)).toString();
			}
		}
		return forCalcSerial;
	}

	/**
	 * Sorts the rule's own list in place by ascending part sequence. Collections.sort is stable,
	 * so parts with equal sequence keep their relative order.
	 */
	private void compositorSingleNoBaseNo(List singleNoBases) {
		Collections.sort(singleNoBases, new Comparator() {
			public int compare(Object o1, Object o2) {
				SingleNoBaseDTO singleNoBase1 = (SingleNoBaseDTO) o1;
				SingleNoBaseDTO singleNoBase2 = (SingleNoBaseDTO) o2;

				if (singleNoBase1.getSequence() == singleNoBase2.getSequence()) {
					return 0;
				}
				else if (singleNoBase1.getSequence() > singleNoBase2.getSequence()) {
					return 1;
				}
				else {
					return -1;
				}
			}
		});
	}

	private void updateSingleNoRuleSequence(SingleNoRuleDTO singleNoRule, String elementInCalculate) throws AppException {

		// An empty or blank key falls back to the rule's vchtypeid as text, so rules with no
		// flagged parts pass one fixed key per rule.
		if (elementInCalculate == null || elementInCalculate.trim().equals(""))
			elementInCalculate = String.valueOf(singleNoRule.getVchtypeid());

		int seq = serialRuleDAO.updateSerialHistoryValue(singleNoRule.getVchtypeid(), elementInCalculate);
		// An issued sequence above maxvalue is rejected. A sequence of 0 is never rejected.
		if (seq > 0 && seq > singleNoRule.getMaxvalue()) {
			throw new AppException("61027");//超出序列号的最大值
		}
		singleNoRule.setSequence(seq);
	}

	/**
	 * Type 5 builds a date from the selector held in singlenoelement. Types 2, 3 and 4 look up an
	 * element. Both write the result back into singlenovalue. Type 1 returns the stored literal,
	 * and any other type returns null. Type 6 never reaches here from calculateSingleNo, so its
	 * width in singlenovalue is not overwritten.
	 */
	private String getRuleCalculateValue(SingleNoBaseDTO singleNoBase, VoucherDTO voucher) throws AppException {

		String makeRuleVal = null;
		int type = singleNoBase.getType();
		String elementCode = singleNoBase.getSinglenoelement();

		if (type == 5) {
			makeRuleVal = makeDateValue(singleNoBase.getSinglenoelement());
			singleNoBase.setSinglenovalue(makeRuleVal);// 设置日期类型
		}
		else if (type == 2 || type == 4 || type == 3) {
			makeRuleVal = makeElementVal(elementCode, voucher, type);
			singleNoBase.setSinglenovalue(makeRuleVal);
		}
		else if (type == 1) {
			makeRuleVal = singleNoBase.getSinglenovalue();
		}

		return makeRuleVal;
	}

	private String makeElementVal(String columnCode, VoucherDTO voucher, int type) throws AppException {
		String ruleElementVal = null;
		HashMap hmError = new HashMap();

		// columnCode serves twice: as a voucher property read by reflection, and as a column of
		// the voucher type's table whose source element says what the property value identifies.
		String itemid = getProp(voucher, columnCode);

		String tablecode = vchtypeBPO.findById(String.valueOf(voucher.getVchtypeid())).getTable().getTablecode();
		ColumnDTO columnDTO = dictionaryService.findColumnByColumnCode(tablecode, columnCode);

		if (columnDTO == null) {
			hmError.put("<element>", columnCode);
			throw new AppException("80031", hmError);
		}
		String elementCode = columnDTO.getSourceelement();

		if (elementCode == null) {
			hmError.put("<type>", new StringBuffer(String.valueOf(itemid)).append("在来源数据元：").append(columnCode).append("查找不到").toString());
			throw new AppException("80022", hmError);
		}

		// The empty-value check comes after the column and source-element checks, so those
		// problems are reported first.
		if (itemid == null || itemid.equals("")) {
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
			String elementName = elementDTO.getName();
			hmError.put("<name>", new StringBuffer(String.valueOf(elementCode)).append("-").append(elementName).toString());
			throw new AppException("80032", hmError);
		}

		String physicalTableCode = dictionaryService.findPhysicalTable(elementCode);
		TableDTO elementTableDTO = dictionaryService.findTableByCode(physicalTableCode);

		// The property value must be integer text once trimmed; anything else is reported as 80022
		// rather than a parse error.
		long itemKey;
		try {
			itemKey = Long.parseLong(itemid.trim());
		}
		catch (NumberFormatException e) {
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
			String elementName = elementDTO.getName();
			hmError.put("<type>", new StringBuffer(String.valueOf(itemid)).append("在来源数据元：").append(elementCode).append("-").append(elementName).append("查找不到").toString());
			throw new AppException("80022", hmError);
		}

		// The element is queried with the condition keycolumn=itemKey, using the key column of the
		// element's physical table.
		List arrElement = elementBPO.findElementCode(elementCode, new StringBuffer(String.valueOf(elementTableDTO.getKeycolumn())).append("=").append(itemKey).toString());

		String typeName = "";
		if (arrElement == null || arrElement.isEmpty()) {
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
			String elementName = elementDTO.getName();
			hmError.put("<type>", new StringBuffer(String.valueOf(itemid)).append("在来源数据元：").append(elementCode).append("-").append(elementName).append("查找不到").toString());
			throw new AppException("80022", hmError);
		}

		// Only the first returned row is read. Type 2 takes "code", 3 takes "billpromise" and 4
		// takes "shortname"; any other type leaves the value null, which throws 80022 below.
		HashMap map = (HashMap) arrElement.iterator().next();
		if (type == 2) {
			ruleElementVal = (String) map.get("code");
			typeName = "要素编码为空";
		}
		else if (type == 3) {
			ruleElementVal = (String) map.get("billpromise");
			typeName = "要素约定值为空";
		}
		else if (type == 4) {
			ruleElementVal = (String) map.get("shortname");
			typeName = "要素简称为空";
		}

		if (ruleElementVal == null || ruleElementVal.equals("")) {
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
			String elementName = elementDTO.getName();
			hmError.put("<type>", new StringBuffer(String.valueOf(itemid)).append("的").append(elementCode).append("-").append(elementName).append(typeName).toString());
			throw new AppException("80022", hmError);
		}

		return ruleElementVal;
	}

	/**
	 * 利用java反射调用对象的某个属性的get()方法
	 * 
	 * @param obj
	 * @param property
	 * @return
	 */
	private String getProp(Object obj, String property) throws AppException {
		String propVal = null;
		try {
			// The property name is lowercased before the lookup, e.g. "VCHTYPEID" reads
			// "vchtypeid". Any reflection failure prints its stack trace and becomes 80013.
			propVal = BeanUtils.getProperty(obj, property.toLowerCase());
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new AppException("80013");
		}
		return propVal;
	}

	/**
	 * Month and day are padded to two digits: month 3 gives "03", month 11 gives "11". The
	 * selector text picks which pieces are joined and in what order; for example, the
	 * year-month-day selector with day 7 of month 3 gives the year then "0307". An unrecognized
	 * selector yields an empty string.
	 */
	private String makeDateValue(String date) throws AppException {

		String currDate = getCurrSysDate();

		int year = dateUtil.getYear(currDate);
		int month = dateUtil.getMonth(currDate);
		int day = dateUtil.getDay(currDate);

		String tmpMonth = "";
		String tmpDay = "";
		if (month < 10) {
			tmpMonth = new StringBuffer("0").append(month).toString();
		}
		else {
			tmpMonth = new StringBuffer(String.valueOf(tmpMonth)).append(month).toString();
		}
		if (day < 10) {
			tmpDay = new StringBuffer("0").append(day).toString();
		}
		else {
			tmpDay = new StringBuffer(String.valueOf(tmpDay)).append(day).toString();
		}

		StringBuffer dateValue = new StringBuffer(20);
		if (date.equals("年月日")) {
			dateValue.append(new StringBuffer(String.valueOf(String.valueOf(year))).append(String.valueOf(tmpMonth)).append(String.valueOf(tmpDay)).toString());
		}
		else if (date.equals("年月")) {
			dateValue.append(new StringBuffer(String.valueOf(String.valueOf(year))).append(String.valueOf(tmpMonth)).toString());
		}
		else if (date.equals("月日")) {
			dateValue.append(new StringBuffer(String.valueOf(String.valueOf(tmpMonth))).append(String.valueOf(tmpDay)).toString());
		}
		else if (date.equals("年")) {
			dateValue.append(String.valueOf(year));
		}
		else if (date.equals("月")) {
			dateValue.append(String.valueOf(tmpMonth));
		}
		else if (date.equals("日")) {
			dateValue.append(String.valueOf(tmpDay));
		}
		return dateValue.toString();
	}

	/**
	 * The date comes from the "acctdate" system setting, not the clock, and must be in a form
	 * DateUtil can split. A missing setting throws 61028.
	 */
	private String getCurrSysDate() throws AppException {
		SystemSetDTO systemSet = systemBPO.findSystemSetByCode("acctdate");
		if (systemSet == null) {
			throw new AppException("61028");
		}

		return systemSet.getParamdata();
	}

	/**
	 * A nonzero serialrulevchtypeid on the voucher type makes that type's rule apply, so several
	 * voucher types can share one rule and its sequence. Otherwise the voucher's own type id is
	 * used.
	 */
	private int getVchTypeID(VoucherDTO voucher) throws AppException {
		String vchTypeID = String.valueOf(voucher.getVchtypeid());
		int reftypeid = vchtypeBPO.findById(vchTypeID).getSerialrulevchtypeid();
		if (reftypeid != 0) {
			return reftypeid;
		}
		else {
			return voucher.getVchtypeid();
		}
	}

	/**
	 * 获得凭证摘要
	 * 
	 * @param voucher
	 * @param serialRuleId
	 * @return
	 * @throws AppException
	 */
	public String getVchRemark(VoucherDTO voucher, int serialRuleId) throws AppException {
		// Items are joined in the order the DAO returns them. Type 1 items add their literal, and
		// a null literal is skipped. For every other item, serialvalue is the column code and
		// serialtype picks the attribute, so only types 2, 3 and 4 yield text; any other type
		// throws 80022 through makeElementVal.
		StringBuffer vchRemark = new StringBuffer();

		List items = serialRuleDAO.findSerialRuleItem(serialRuleId);
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			SerialRuleItemDTO item = (SerialRuleItemDTO) iter.next();
			String remarkItemVal = null;

			// 类型1直接取设定值，其余按要素计算
			if (item.getSerialtype() == 1) {
				remarkItemVal = item.getSerialvalue();
			}
			else {
				remarkItemVal = makeElementVal(item.getSerialvalue(), voucher, item.getSerialtype());
			}

			if (remarkItemVal != null) {
				vchRemark.append(remarkItemVal);
			}
		}

		return vchRemark.toString();
	}
}
