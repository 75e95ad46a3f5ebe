/*
 * Builds a voucher number from a numbering rule made of ordered items, and can assign that number
 * as each voucher's bill ID. It also builds voucher remark strings from serial rule items.
 * getSingleNo first resolves the voucher type whose rule applies, then loads that rule through the
 * DAO and validates it. It sorts the rule's items by order code and joins the values of items
 * flagged forcalcserial into the key for the counter. It then draws the next sequence number and
 * concatenates each item's value with the zero-padded sequence. Item values come from the
 * accounting date, from dictionary lookups keyed by the voucher's column values, from fixed
 * identifiers, or from the year in the current data source name. Computing these values writes
 * them back into the rule's items. getVchRemark uses a separate path that returns empty strings
 * where the numbering path throws AppException.
 */
package gov.calridor.fasp.pa.vchserialrule.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.pa.vchserialrule.dao.IVchSerialRuleDAO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleItemDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoBaseDTO;
import gov.calridor.fasp.pa.vchserialrule.dto.SingleNoRuleDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.BeanUtils;

/**
 * 单据编号规则计算业务逻辑类
 *
 */
public class SingleNoCalculateBO {

	/**
	 * The five collaborators below are injected through the setters and never checked for null, so
	 * all must be set before getSingleNo, makeBillID or getVchRemark is called.
	 */
	private IVchSerialRuleDAO serialRuleDAO = null;
	private IElementService elementBPO = null;
	private ISystemSetService systemBPO = null;
	private IVoucherTypeBPO vchtypeBPO = null;
	private IDictionaryService dictionaryService = null;
	
	/**
	 * @param serialRuleDAO
	 *            The serialRuleDAO to set.
	 */
	public void setSerialRuleDAO(IVchSerialRuleDAO serialRuleDAO) {
		this.serialRuleDAO = serialRuleDAO;
	}

	/**
	 * @param elementBPO
	 *            The elementBPO to set.
	 */
	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	/**
	 * @param systemBPO
	 *            The systemBPO to set.
	 */
	public void setSystemBPO(ISystemSetService systemBPO) {
		this.systemBPO = systemBPO;
	}

	/**
	 * @param vchtypeBPO
	 *            The vchtypeBPO to set.
	 */
	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

	/**
	 * @param dictionaryService
	 *            The dictionaryService to set.
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}
	
	//日期操作服务类
	private DateUtil dateUtil = DateUtil.getInstance();
	
	/**
	 * 根据单据编号规则生成单据编号
	 * 
	 * @param voucher
	 *            入账单据
	 * @return 单据编号
	 * @throws AppException
	 */
	public String getSingleNo(VoucherDTO voucher) throws AppException {
		String billCode = "";

		// 取流水号规则对应的单据类型ID
		int vouchertypeid = getVchTypeID(voucher);
		// 从入账单模块定义的单据编号规则
		SingleNoRuleDTO singleNoRule = serialRuleDAO
				.findSingleNo(vouchertypeid);
		billCode = calculateSingleNo(singleNoRule, voucher);
		// The rule passed here has been changed by the calculation: its items are sorted, and its
		// date and element items hold freshly computed values in singlenovalue.
		serialRuleDAO.updateSingleNoRuleCache(singleNoRule);
		
		return billCode;

	}

	
	/**
	 * 为每个单据生成并设置单据ID
	 * 
	 * @param vouchers
	 *            入账单据集合
	 * @return 已设置billid的单据集合
	 * @throws AppException
	 */
	public synchronized Collection makeBillID(Collection vouchers)
			throws AppException {
		// Null or empty input yields a new empty list, not the argument itself.
		if(vouchers == null||vouchers.isEmpty()){
			return new ArrayList(0);
		}
		List rtVouchers = new ArrayList();
		
		// Vouchers are numbered one at a time in iteration order. The method is synchronized, so
		// concurrent makeBillID calls on one instance cannot interleave, but direct getSingleNo
		// calls are not covered by that lock.
		for(Iterator it = vouchers.iterator();it.hasNext();){
			VoucherDTO voucher = (VoucherDTO)it.next();
			String billid = getSingleNo(voucher);
			// The generated number must consist only of digits and fit in an int. A rule producing
			// letters or the date suffix characters, or a 12-digit number, makes parseInt throw
			// NumberFormatException.
			voucher.setBillid(Integer.parseInt(billid));
			// The same voucher objects are changed in place and collected into the returned list.
			rtVouchers.add(voucher);
		}
		
		return rtVouchers;
		
	}

	/**
	 * 校验单据编号定义是否完整
	 * @param singleNoRule
	 * @throws AppException
	 */
	private void checkSingleNoRule(SingleNoRuleDTO singleNoRule)
			throws AppException {
		// 1、校验单据编号与当前单据类型是否匹配
		if (singleNoRule == null || singleNoRule.getVchtypeid() == 0) {

			// 单据编号没有定义 当前单据类型
			throw new AppException("80026");
		}

		// 2、 校验是否设置日期项和顺序号项
		if (singleNoRule.getStatus() == SerialRuleDTO.STATUS_START) {
			
			// The check runs only for rules in STATUS_START. It counts date and sequence items
			// together, so any two items of those types reach the minimum of two.
			int cnt = 0;
			List arrSingleNoBase = singleNoRule.getSinglenorules();

			for (int i = 0; i < arrSingleNoBase.size(); i++) {
				SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO) arrSingleNoBase.get(i);
				
				int type = singleNoBase.getType();
				if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_DATE || type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_SEQUENCE) {
					cnt++;
				}
			}
			if (cnt < 2) {

			// 单据编号规则启用状态下,必须设置日期项和顺序号项
				throw new AppException("80027");
			}
		}
		
	}

	/**
	 * 根据单据编号规则定义 计算单据编号
	 * @param singleNoRule
	 * @param voucher
	 * @return
	 * @throws AppException
	 */
	private String calculateSingleNo(SingleNoRuleDTO singleNoRule,VoucherDTO voucher)
			throws AppException {
		// 校验
		checkSingleNoRule(singleNoRule);

		// Sorting works in place on the rule's own list, so the rule keeps the new order
		// afterwards.
		List singleNoBases = singleNoRule.getSinglenorules();

		// 排序
		compositorSingleNoBaseNo(singleNoBases);
		
		// 找到生成流水的因素
		String forCalcSerial = findForCalcSerial(singleNoBases,voucher);

		// 得到的下一个流水号
		int seq = getNextSequence(singleNoRule,forCalcSerial);
		// 得到下一个流水号字符串
		String sSeq = String.valueOf(seq);

		StringBuffer billid = new StringBuffer(200);

		// Items are emitted in sorted order. Each non-sequence item is computed again here, so
		// items flagged forcalcserial are evaluated twice per call.
		for (int i = 0; i < singleNoBases.size(); i++) {
			SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO) singleNoBases.get(i);
			
			// 如果该项为 【顺序号】
			if (singleNoBase.getType() == SerialRuleItemDTO.SERIALRULEITEM_TYPE_SEQUENCE) {
				
				//在流水号前增加"0"
				int currSequenceLength = sSeq.length();// 当前流水号已经使用的长度
				// The sequence item's singlenovalue holds the target width. For example, width "5"
				// and seq 42 give len 3 and the text "00042". If seq already has more digits than
				// the width, len is negative, no zeros are added and the full number is kept. A
				// non-numeric width throws NumberFormatException.
				int len = Integer.parseInt(singleNoBase.getSinglenovalue()) - currSequenceLength;

				for (int j = 0; j < len; j++) {
					billid.append("0");
				}
				// 拼接流水号
				billid.append(sSeq);
			} else {
				// 拼接规则值
				billid.append(getRuleCalculateValue(singleNoBase,voucher));
			}
		}
		return billid.toString();
	}
	
	/**
	 * 查找生成流水的因素
	 * @param singleNoBases
	 * @return
	 * @throws AppException 
	 */
	private String findForCalcSerial(List singleNoBases,VoucherDTO voucher) throws AppException{
		// Values of non-sequence items with forcalcserial == 1 are concatenated in sorted order.
		// If no item is flagged, the result is empty.
		String forCalcSerial = "";
		for(int i = 0;i<singleNoBases.size();i++){
			SingleNoBaseDTO singleNoBase = (SingleNoBaseDTO)singleNoBases.get(i);
			if(singleNoBase.getType() != SerialRuleItemDTO.SERIALRULEITEM_TYPE_SEQUENCE)
				if(singleNoBase.getForcalcserial() ==1)
					forCalcSerial = new StringBuffer().append(forCalcSerial).append(getRuleCalculateValue(singleNoBase,voucher)).toString();
		}
		return forCalcSerial;
	}

	/**
	 * 按照单据编号项目的次序码,对项目进行排序
	 * @param singleNoBases
	 */
	private void compositorSingleNoBaseNo(List singleNoBases) {
		// Items are sorted in ascending order by getSequence. Collections.sort is stable, so items
		// with equal order codes keep their relative order.
		Collections.sort(singleNoBases, new Comparator() {

			public int compare(Object o1, Object o2) {
				SingleNoBaseDTO singleNoBase1 = (SingleNoBaseDTO) o1;
				SingleNoBaseDTO singleNoBase2 = (SingleNoBaseDTO) o2;
				if (singleNoBase1.getSequence() == singleNoBase2.getSequence()) {
					return 0;
				} else if (singleNoBase1.getSequence() > singleNoBase2.getSequence()) {
					return 1;
				} else {
					return -1;
				}
			}
		});
	}

	/**
	 * 得到码表中最新的流水号
	 * @param singleNoRule
	 * @param elementInCalculate 用于计算流水的要素
	 * @return
	 * @throws AppException
	 */
	private int getNextSequence(SingleNoRuleDTO singleNoRule,String elementInCalculate)throws AppException {
		
		//如果elementInCalculate为空,则流水号以单据类型做为计算依据
		if(elementInCalculate == null || elementInCalculate.trim().equals(""))
			elementInCalculate = String.valueOf(singleNoRule.getVchtypeid());
		
		//最新流水号
		int seq = 0;
		
		//如果单据编号规则定义了序列名称
		
		if(singleNoRule.getSeqname() !=null){
			// 获得最新流水号(使用序列)
			seq = serialRuleDAO.getSequence(singleNoRule.getSeqname());
		}else{
			// 获得最新流水号,根据单据编号规则定义的依据方式取流水号
			
			seq = serialRuleDAO.getNextSequence(singleNoRule.getSerialruleid(),elementInCalculate);
		}
		
		//如果流水号大于最大值
		if (seq > singleNoRule.getMaxvalue()) {
			// 流水号超出最大值
			throw new AppException("61027");
		}
		// When the rule names a database sequence, the key is ignored and that sequence supplies
		// the number. Otherwise the DAO counts per rule ID and key, and an empty key falls back to
		// the voucher type ID. Any number above maxvalue is rejected before this return.
		return seq;
		
	}

	/**
	 * 计算规则
	 * @param singleNoBase
	 * @param voucher
	 * @return
	 * @throws AppException 
	 */
	private String getRuleCalculateValue(SingleNoBaseDTO singleNoBase,VoucherDTO voucher)throws AppException {
		//规则值
		String makeRuleVal = null;
		
		// Sequence items never reach this method from calculateSingleNo or findForCalcSerial; the
		// type chooses how the item's text is produced.
		int type = singleNoBase.getType();
		String elementCode = singleNoBase.getSinglenoelement();
		if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_DATE) {// 日期

			// For date items, singlenoelement holds the format name (for example 年月), not a column
			// code.
			makeRuleVal = makeDateValue(singleNoBase.getSinglenoelement());
			// The computed value replaces whatever was stored in singlenovalue on the item.
			singleNoBase.setSinglenovalue(makeRuleVal);
			
		} else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_ELEMENTCODE
				|| type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_SHORTNAME
				|| type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_PROMISE) {
			
			// 要素编码、约定值或简称
			makeRuleVal = makeElementVal(elementCode,voucher,type);
			// Only the code, short name and agreed-value types are routed here. Element values are
			// also cached back into the item.
			singleNoBase.setSinglenovalue(makeRuleVal);
			
		}else if(type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_IDENTIFIER){
			
			// Identifier items return their stored literal unchanged.
			makeRuleVal = singleNoBase.getSinglenovalue();
			
		}else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_ACCTYEAR) {
			
			// 取当前数据源名称中的年度的后几位
			String strdatasource = MultiDataSource.getCurrentDSName();
			// The year is taken from the first ';'-separated part of the data source name. The
			// item's singlenovalue gives how many trailing characters to keep: with a value of 2,
			// a part ending in four year digits yields its last two. A count larger than the
			// part's length throws StringIndexOutOfBoundsException.
			String[] values = strdatasource.split(";");
			
			String year = values[0];
			makeRuleVal = year.substring(year.length()-Integer.valueOf(singleNoBase.getSinglenovalue()).intValue());
		}
		// Types not matched above, including the name type, return null.
		return makeRuleVal;
	}

	/**
	 * 根据单据中的要素列取要素对应的规则值
	 * @param columnCode 列编码
	 * @param voucher 一个入账单据
	 * @return
	 * @throws AppException 
	 */
	private String makeElementVal(String columnCode,VoucherDTO voucher,int type) throws AppException {
		
		// 要素规则值
		String ruleElementVal = null;
		// 错误提示map
		HashMap hmError = new HashMap();

		//取得列的VALUE值
		String itemid = getProp(voucher,columnCode);

		//根据入账单据类型找表
		String tablecode = vchtypeBPO.findById(String.valueOf(voucher.getVchtypeid())).getTable().getTablecode();

		//根据表编码列编码 取列数据字典信息
		ColumnDTO columnDTO = dictionaryService.findColumnByColumnCode(tablecode, columnCode);
		// The column must be defined in the dictionary for the table behind the voucher's type.
		// Otherwise the column code is reported under "<element>".
		if (columnDTO == null) {
			hmError.put("<element>", columnCode);
			throw new AppException("80031", hmError);
		}
		String elementCode = columnDTO.getSourceelement();
		// The column must name a source element, or no element value can be looked up.
		if (elementCode == null) {
			hmError.put("<type>", new StringBuffer().append(itemid).append("在来源数据元：").append(columnCode).append("查找不到").toString());
			throw new AppException("80022", hmError);
		}
	
		// An empty column value on the voucher is an error that names the element code and its
		// name.
		if (itemid == null || itemid.equals("")) {
			// 根据要素编码取要素名
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
			String elementName = elementDTO.getName();
			
			hmError.put("<name>", new StringBuffer().append(elementCode).append("-").append(elementName).toString());
			throw new AppException("80032",hmError);
		}
		
		// 根据要素编码 取要素对应的物理表编码
		String physicalTableCode = dictionaryService.findPhysicalTable(elementCode);
		// Elements without a physical table use the voucher's raw property value, read by the
		// lowercased column name, or "" if it is null; the item type is then ignored.
		if(null == physicalTableCode) {
			Object  objValue = DTOUtil.getObject(voucher, columnCode.toLowerCase());
			if(null != objValue)
				return objValue.toString();
			else 
				return "";
		}
		TableDTO elementTableDTO = dictionaryService.findTableByCode(physicalTableCode);
		
		// 要素主键值为数字
		String keyValue;
		try {
			// The key must parse as a long; parsing also normalizes it, so " 0012 " becomes "12".
			// Non-numeric keys are reported with the element's name.
			keyValue = String.valueOf(Long.parseLong(itemid.trim()));
		} catch (NumberFormatException e) {
			ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
			String elementName = elementDTO.getName();
			hmError.put("<type>", new StringBuffer().append(itemid).append("在来源数据元：").append(elementCode).append("-").append(elementName).append("查找不到").toString());
			throw new AppException("80022", hmError);
		}
		
		// 取要素编码、要素约定值、要素简称或要素名称
		List arrElement = elementBPO.findElementCode(elementCode, new StringBuffer().append(elementTableDTO.getKeycolumn()).append("=").append(keyValue).toString());
		String typeName = "";
		if (arrElement != null && !arrElement.isEmpty()) {
			Map map = (Map) arrElement.iterator().next();
			// The item type selects which column of that row is read. The name branch is not
			// reached from getRuleCalculateValue, which routes only code, short name and agreed
			// value here.
			if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_ELEMENTCODE) {
				// 要素编码
				ruleElementVal = (String) map.get(elementTableDTO.getCodecolumn().toLowerCase());
				typeName = "要素编码为空";
			} else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_PROMISE) {
				// 要素约定值
				ruleElementVal = (String) map.get("billpromise");
				typeName = "要素约定值为空";
			} else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_SHORTNAME) {
				// 要素简称
				ruleElementVal = (String) map.get("shortname");
				typeName = "要素简称为空";
			} else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_NAME){
				// 要素名称
				ruleElementVal = (String) map.get(elementTableDTO.getNamecolumn().toLowerCase());
				typeName = "要素名称为空";
			}
			// An empty selected value is an error naming the item ID, the element and which value
			// was empty.
			if (ruleElementVal == null || ruleElementVal.equals("")) {
				// 根据要素编码取要素名
				ElementDTO elementDTO = dictionaryService.findElementByCode(elementCode);
				String elementName = elementDTO.getName();
				hmError.put("<type>", new StringBuffer().append(itemid).append("的").append(elementCode).append("-").append(elementName).append(typeName).toString());
				throw new AppException("80022", hmError);
			}
		}else{
			// When no row matches, the item contributes nothing to the number.
			return "";
		}
		return ruleElementVal;
	}

	/**
	 * 得到bean的属性
	 * @param obj 想得到属性的这个bean
	 * @param property 该bean的属性
	 * @return 属性的值
	 * @throws AppException 
	 */
	private String getProp(Object obj, String property) throws AppException {
		String propVal = null;
		try {
			// The property name is lowercased before lookup. Any reflection failure is printed and
			// rethrown as AppException.
			propVal = BeanUtils.getProperty(obj, property.toLowerCase());
		} catch (Exception e) {
			e.printStackTrace();
			// 取bean属性操作失败
			throw new AppException("80013");
		}
		return propVal;
	}

	/**
	 * 按日期格式取当前账务日期的值
	 * @param date 日期格式
	 * @return
	 * @throws AppException 
	 */
	private String makeDateValue(String date)throws AppException {
		// The date comes from the system-wide accounting date setting, not from the voucher.
		String currDate = getCurrSysDate();
		
		int year = dateUtil.getYear(currDate);
		int month = dateUtil.getMonth(currDate);
		int day = dateUtil.getDay(currDate);

		String tmpMonth = "";
		String tmpDay = "";
		
		// Month and day are padded to two digits, so month 3 becomes "03".
		if (month < 10) {
			tmpMonth = new StringBuffer().append("0").append(month).toString();
		} else {
			tmpMonth = new StringBuffer().append(tmpMonth).append(month).toString();
		}
		if (day < 10) {
			tmpDay = new StringBuffer().append("0").append(day).toString();
		} else {
			tmpDay = new StringBuffer().append(tmpDay).append(day).toString();
		}
		
		StringBuffer dateValue = new StringBuffer();
		
		// Unknown format names yield "". The 月日 and 日 formats add the characters 月 and 日, while 年
		// and 月 alone add no suffix; for example, month 3 and day 7 give "03月07日" under 月日.
		if (date.equals("年月日")) {
			dateValue.append(new StringBuffer()
					.append(String.valueOf(year))
					.append(String.valueOf(tmpMonth))
					.append(String.valueOf(tmpDay)).toString());
		} else if (date.equals("年月")) {
			dateValue.append(new StringBuffer()
					.append(String.valueOf(year))
					.append(String.valueOf(tmpMonth)).toString());
		} else if (date.equals("月日")) {
			dateValue.append(new StringBuffer()
					.append(String.valueOf(tmpMonth))
					.append("月")
					.append(String.valueOf(tmpDay))
					.append("日").toString());
		} else if (date.equals("年")) {
			dateValue.append(String.valueOf(year));
		} else if (date.equals("月")) {
			dateValue.append(String.valueOf(tmpMonth));
		} else if (date.equals("日")) {
			dateValue.append(new StringBuffer()
					.append(String.valueOf(tmpDay)).append("日").toString());
		}
		return dateValue.toString();
	}

	/**
	 * 按日期格式取单据账务日期的值(for fm)
	 * @param voucher
	 * @param datePattern 日期格式
	 * @return
	 * @throws AppException 
	 */
	private String makeDateValue4FM(VoucherDTO voucher,String datePattern) throws AppException {

		// The voucher's own accounting date is preferred, and the system setting is used only when
		// it is null.
		String currDate = voucher.getAcctdate();
		if(null == currDate){
			currDate = getCurrSysDate();
		}
		// yyyy-MM-dd is used as is, and yyyyMMdd is converted to the separated form. Any other
		// shape gives an empty remark part.
		if(!checkDate(currDate) && checkDate2(currDate)){
			//是yyyyMMdd
			currDate = dateUtil.parseDate2Separator(currDate);
		}else if(!checkDate(currDate) && !checkDate2(currDate)){
			return "";
		}
		
		int year = dateUtil.getYear(currDate);
		int month = dateUtil.getMonth(currDate);
		int day = dateUtil.getDay(currDate);
		
		
		
		String tmpMonth = "";
		String tmpDay = "";
		
		if (month < 10) {
			tmpMonth = new StringBuffer().append("0").append(month).toString();
		} else {
			tmpMonth = new StringBuffer().append(tmpMonth).append(month).toString();
		}
		if (day < 10) {
			tmpDay = new StringBuffer().append("0").append(day).toString();
		} else {
			tmpDay = new StringBuffer().append(tmpDay).append(day).toString();
		}
		
		StringBuffer dateValue = new StringBuffer();
		
		if (datePattern.equals("年月日")) {
			dateValue.append(new StringBuffer()
					.append(String.valueOf(year))
					.append(String.valueOf(tmpMonth))
					.append(String.valueOf(tmpDay)).toString());
		} else if (datePattern.equals("年月")) {
			dateValue.append(new StringBuffer()
					.append(String.valueOf(year))
					.append(String.valueOf(tmpMonth)).toString());
		} else if (datePattern.equals("月日")) {
			dateValue.append(new StringBuffer()
					.append(String.valueOf(tmpMonth))
					.append("月")
					.append(String.valueOf(tmpDay))
					.append("日").toString());
		} else if (datePattern.equals("年")) {
			// Unlike makeDateValue, the 年 and 月 formats here also append their unit character.
			dateValue.append(new StringBuffer().append(String.valueOf(year)).append("年").toString());
		} else if (datePattern.equals("月")) {
			dateValue.append(new StringBuffer().append(String.valueOf(tmpMonth)).append("月").toString());
		} else if (datePattern.equals("日")) {
			dateValue.append(new StringBuffer().append(String.valueOf(tmpDay)).append("日").toString());
		} 
		return dateValue.toString();
	}

	/**
	 * 日期合法性校验(yyyy-MM-dd).
	 **/
	private static boolean checkDate(String date) {
		//年为4位数字，月为2位数字，日为2位数字，以"-"分隔
		Pattern p = Pattern.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}");
		// Only the shape is checked, so "9999-99-99" matches. The pattern is compiled anew on each
		// call.
		Matcher m = p.matcher(date);
		//符合表达式返回true，否则返回false
		return m.matches();

	}
	
	/**
	 * 日期合法性校验(yyyyMMdd).
	 **/
	private static boolean checkDate2(String date) {
		//年为4位数字，月为2位数字，日为2位数字，无分隔符
		Pattern p = Pattern.compile("[0-9]{4}[0-9]{2}[0-9]{2}");
		// Eight digits of any value match; no calendar check is made.
		Matcher m = p.matcher(date);
		//符合表达式返回true，否则返回false
		return m.matches();

	}

	/**
	 * 取当前账务日期
	 * @return
	 * @throws AppException 
	 */
	private String getCurrSysDate() throws AppException {
		
		// A missing "acctdate" setting throws, but its paramdata is returned without a format
		// check.
		SystemSetDTO systemSet = systemBPO.findSystemSetByCode("acctdate");
		if (systemSet == null) {
			// 当前账务日期未设置
			throw new AppException("61028");
		}
		return systemSet.getParamdata();
	}

	/**
	 * 根据入账单据类型ID获取流水号规则所用的单据类型ID
	 * @param voucher 入账单据
	 * @return
	 * @throws AppException 
	 */
	private int getVchTypeID(VoucherDTO voucher) throws AppException {
		
		String vchTypeID = String.valueOf(voucher.getVchtypeid());
		//根据vchtypeid找到相关联的流水号规则单据类型id
		int reftypeid = vchtypeBPO.findById(vchTypeID).getSerialrulevchtypeid();
		
		if(reftypeid != 0){
			return reftypeid;
		}else{
			return voucher.getVchtypeid();
		}
	}
	
	/**
	 * 根据流水号规则项生成单据备注
	 * @param voucher
	 * @param serialRuleId
	 * @return
	 */
	public String getVchRemark(VoucherDTO voucher, int serialRuleId) throws AppException {

		StringBuffer vchRemark = new StringBuffer();
		
		// Items are used in the order the DAO returns them and are not sorted here.
		List items = serialRuleDAO.findSerialRuleItem(serialRuleId);
		Iterator iter = items.iterator();
		while(iter.hasNext()){
			SerialRuleItemDTO item = (SerialRuleItemDTO)iter.next();
			String remarkItemVal = null;
			
			int type = item.getSerialtype();
			if(type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_DATE){//如果是取日期类型
				remarkItemVal = makeDateValue4FM(voucher,item.getSerialvalue());
			}else{
				// Identifier items are used literally, and every other non-date type goes through
				// the element lookup.
				remarkItemVal = type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_IDENTIFIER ? item.getSerialvalue() : makeElementVal4FM(item.getSerialvalue(),voucher,type);
			}
			// Null parts are skipped. A null can come from makeElementVal4FM when the element row
			// lacks the chosen key.
			if(remarkItemVal != null)
				vchRemark.append(remarkItemVal);
		}
		return vchRemark.toString();
	}
	

	/**
	 * 根据单据中的列取备注用的要素值(for fm)
	 * @param columnCode
	 * @param voucher
	 * @return
	 */
	private String makeElementVal4FM(String columnCode, VoucherDTO voucher, int type)
			throws AppException {
		// Each missing piece of information yields "" rather than an exception, so a remark is
		// always produced.
		if(columnCode == null || columnCode.equals(""))
			return "";
		// billcode and digest are read straight from the voucher, bypassing the dictionary.
		if(columnCode.equalsIgnoreCase("billcode")){
			return DTOUtil.getString(voucher, columnCode.toLowerCase());
		}
		if(columnCode.equalsIgnoreCase("digest")){
			return DTOUtil.getString(voucher, columnCode.toLowerCase());
		}
		//根据入账单据类型找表
		String tablecode = vchtypeBPO.findById(String.valueOf(voucher.getVchtypeid())).getTable().getTablecode();
		//根据表编码列编码 取列数据字典信息
		ColumnDTO columnDTO = dictionaryService.findColumnByColumnCode(tablecode, columnCode);
		if (columnDTO == null) {
			return "";
		}
		
		String elementCode = columnDTO.getSourceelement();
		if (elementCode == null) {
			return "";
		}
		
		String itemid = getProp(voucher,columnCode);
		if(itemid == null){
			return "";
		}
		// An ID of "0" is treated as no value.
		if (itemid.equals("") || itemid.equals("0") ) {
			return "";
		}
		
		// 根据要素编码 取要素对应的物理表编码
		String physicalTableCode = dictionaryService.findPhysicalTable(elementCode);
		if(null == physicalTableCode) {
			Object  objValue = DTOUtil.getObject(voucher, columnCode.toLowerCase());
			if(null != objValue)
				return objValue.toString();
			else 
				return "";
		}
		TableDTO table = dictionaryService.findTableByCode(physicalTableCode);
		// The ID must parse as an int here. A non-numeric value throws NumberFormatException
		// instead of the AppException that makeElementVal raises.
		CommonElementDTO ele = dictionaryService.findElementInfo(elementCode,Integer.parseInt(itemid));
		
		String remark = "";
		
		if(ele == null){
			return "";
		}
		// Unlike makeElementVal, this path also handles the name type. A type matching no branch
		// leaves the remark "".
		HashMap hmElement =  (HashMap)ele.getDataMap();
		if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_ELEMENTCODE) {
			// 要素编码
			remark = (String) hmElement.get(table.getCodecolumn().toLowerCase());
		} else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_PROMISE) {
			// 要素约定值
			remark = (String) hmElement.get("billpromise");
		} else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_SHORTNAME) {
			// 要素简称
			remark = (String) hmElement.get("shortname");
		} else if (type == SerialRuleItemDTO.SERIALRULEITEM_TYPE_NAME){
			// 要素名称
			remark = (String) hmElement.get(table.getNamecolumn().toLowerCase());
		}
	
		return remark;
	}
	
}
