/*
 * Builds the text and file name of bank export files for payment clearing, direct payment and
 * authorised payment, and returns each as an ExportDto. Every builder writes one comma-separated
 * header line and then one line per detail, filled from dictionary lookups and system parameters.
 * The text of each line, without its CRLF, is signed by getMS3Info and the signatures are joined
 * in a separate buffer. When checkIsMs3Module enables the export, a signature over that joined
 * text is appended in <CA> tags. File names join the date, a per-type daily counter kept through
 * exportDAO, the type code and "0.txt".
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dao.ExportDAO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dto.ExportDto;
import gov.calridor.fasp.ifmis.bcommon.system.ms3.SM3Process;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dao.VouDAO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.pay.bank.Dto.PayClearDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.DateUtil;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类功能描述：带MS3签名的银行导出文件生成类
 */
public class MS3ForExportBO extends VouBO {
	private static final Log log = LogFactory
			.getLog(MS3ForExportBO.class);
	private IDictionaryService dicService;

	private IPaService paService = null;

	private ISystemSetService systemSetService;

	private PlanDAO planDAO = null;

	private ExportDAO exportDAO = null;

	private VouDAO vouDAO = null;

	/**
	 * Business type codes. getExportType returns the four voucher codes, and the two advice codes
	 * name the direct and authorised entry files. Every code is also appended to generated file
	 * names and used as the key of the exportDAO counter record.
	 */
	private static String directVoucher = "25";// 直接支付

	private static String directVoucherRefundment = "26";// 直接支付退款

	private static String accreditVoucher = "27";// 授权支付

	private static String accreditVoucherRefundment = "28";// 授权支付退款

	private static String accreditPayEnterAcctAdvice = "02";// 授权支付入账通知书

	private static String directPayEnterAcctAdvice = "01";// 直接支付入账通知书

	// 凭证类型编码与导出业务类型的对应关系
	private static Map SystemVoucherCodeMap = new HashMap();
	static {
		// 直接支付凭证
		SystemVoucherCodeMap.put("3002", directVoucher);
		// Several voucher codes can share one type: 3002 and 3013 both yield the direct payment
		// type "25".
		SystemVoucherCodeMap.put("3013", directVoucher);
		// 直接支付退款凭证
		SystemVoucherCodeMap.put("3004", directVoucherRefundment);
		// 授权支付凭证
		SystemVoucherCodeMap.put("3003", accreditVoucher);
		// 授权支付退款凭证
		SystemVoucherCodeMap.put("3005", accreditVoucherRefundment);
		// 3012 and 5008 resolve to the authorised payment type, like 3003. Codes 3070 and 3071 are
		// not in the map, and getExportType resolves them by the sign of the amount.
		SystemVoucherCodeMap.put("3012", accreditVoucher);
		SystemVoucherCodeMap.put("5008", accreditVoucher);
	}

	/**
	 * The build methods call dicService, systemSetService, paService, planDAO and exportDAO
	 * without null checks, so each must be injected through these setters before a build method
	 * runs.
	 */
	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}

	public IPaService getPaService() {
		return paService;
	}

	public ISystemSetService getSystemSetService() {
		return systemSetService;
	}

	public VouDAO getVouDAO() {
		return vouDAO;
	}

	public void setVouDAO(VouDAO vouDAO) {
		this.vouDAO = vouDAO;
	}

	public PlanDAO getPlanDAO() {
		return planDAO;
	}

	public ExportDAO getExportDAO() {
		return exportDAO;
	}

	public void setExportDAO(ExportDAO exportDAO) {
		this.exportDAO = exportDAO;
	}

	public void setPlanDAO(PlanDAO planDAO) {
		this.planDAO = planDAO;
	}

	public void setSystemSetService(ISystemSetService systemSetService) {
		this.systemSetService = systemSetService;
	}

	/**
	 * Parses a rule-style parameter of the form "rule;rule", where each rule is
	 * "col:prefix,col:prefix-value". For each column it finds the T_PAYCLEAR column's source
	 * element and collects the itemids of codes that start with the prefix. It returns one map per
	 * rule, with "paramdata" holding the value and "colMap" mapping each column to its itemid set.
	 * Null or empty input returns null. Example: "colA:1-X;colA:2-Y" yields two rules.
	 */
	private List getSystemSetByCode(String paramCode) throws AppException {
		if (null != paramCode && !"".equals(paramCode)) {
			// Empty segments, such as one left by a trailing ';', are skipped by the check below.
			String[] parseSr = paramCode.split(";");
			List returnList = new ArrayList();
			for (int i = 0; i < parseSr.length; i++) {
				String srValue = parseSr[i];
				if (null != srValue && !"".equals(srValue)) {
					// Each non-empty segment must contain '-'. Text after a second '-' is dropped,
					// because only values[0] and values[1] are read.
					String[] values = srValue.split("-");
					String colStr = values[0];
					String gatherStr = values[1];
					HashMap gatherMap = new HashMap();
					String[] colArr = colStr.split(",");
					HashMap colMap = new HashMap();
					for (int j = 0; j < colArr.length; j++) {
						String colTemp = colArr[j];
						// Each column entry must be "column:prefix", since colTempArr[1] is read
						// without a length check.
						String[] colTempArr = colTemp.split(":");
						// The column is always resolved against T_PAYCLEAR, even when the rules
						// are later matched against plan maps, PlanDTO or PayVoucherDTO values.
						ColumnDTO columnDTO = dicService.findColumnByColumnCode(
								"T_PAYCLEAR", colTempArr[0]);
						// The prefix is concatenated into a LIKE condition, so prefix "1" matches
						// codes 1, 10, 101 and so on.
						List elementList = dicService
								.findElementCodeByElement(columnDTO
										.getSourceelement(), "code like '"
										+ colTempArr[1] + "%'");
						HashMap tempMap = new HashMap();
						for (int k = 0; k < elementList.size(); k++) {
							Map map = (Map) elementList.get(k);
							// Only key presence matters, because callers test the record's column
							// value with containsKey.
							tempMap.put(map.get("itemid"), map.get("itemid"));
						}
						// A column repeated within one rule keeps only its last prefix, because
						// colMap is keyed by column name.
						colMap.put(colTempArr[0], tempMap);
					}
					gatherMap.put("paramdata", gatherStr);
					gatherMap.put("colMap", colMap);
					returnList.add(gatherMap);
				}
			}
			return returnList;
		} else {
			return null;
		}

	}

	/**
	 * Builds one clearing export file from a PayClearDTO and its PayVouDTO details. The payer and
	 * payee header blocks trade places when the amount is zero or negative. Detail lines with
	 * negative amounts start with the original record's bill code and created time. The file name
	 * is chosen last, from inditext4, the version flag or the bank alias. details must not be null
	 * and may hold at most 500 entries, and main's amount must not be null.
	 */
	public ExportDto buildVoucher(Object main, List details)
			throws AppException {
		if (details.size() > 500) {
			throw new AppException("0", "主单编码"
					+ ((PayClearDTO) main).getBillcode() + "的明细条数不能大于500条");
		}
		// Filled from the first detail and reused for every detail's agency prefix check and for
		// the file name's export type.
		String vchtypeid = "";
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		StringBuffer sm3str = new StringBuffer();// ms3签名字符串
		// Stays empty when element07 is not positive or the lookup fails. In that case the alias
		// file-name branch throws in getNumberByDateAndTypeAndBankcodealias whenever
		// bankexport_name_usecodealias is active, because that branch needs exactly one character.
		String bankcodealias = "";// 代理银行别名

		// Read once at the start because it drives both the voucher type field and the file-name
		// branch. The value "2" selects the typed field and the bill-code-based name.
		SystemSetDTO payfortbsversionflag = systemSetService
				.findSystemSetByCode("pay_tbsversionflag");
		if (null != main) {
			PayClearDTO mainDTO = (PayClearDTO) main;
			// 获取element07银行的别名
			try {
				if(mainDTO.getElement07()>0){
					List bankList = dicService.findElementCodeByElement("BANK",
							"itemid=" + mainDTO.getElement07());
					// An empty result makes get(0) throw. That exception is caught just below and
					// only logged, so the export continues without the alias.
					bankcodealias = (String) ((Map) bankList.get(0)).get("codealias");
				}
			} catch (Exception e) {
				log.error("主单编码" + mainDTO.getBillcode()
						+ "的element07为空，获取不到代理银行别名!");
			}
			SystemSetDTO contentfristflag = systemSetService
					.findSystemSetByCode("bankexport_tcbs_txtfristflag");
			// Any value other than "0" puts "**" before the treasury code. The marker is part of
			// the header text that gets signed.
			if (null != contentfristflag
					&& !"0".equals(contentfristflag.getParamdata())) {
				headText.append("**");
			}
			// 国库主体代码
			String countrybursecode = systemSetService.findSystemSetByCode(
					"countrybursecode").getParamdata();
			// A "-" switches this parameter to the rule format parsed by getSystemSetByCode. The
			// first rule whose columns all match supplies the value. If no rule matches, the field
			// is left empty.
			if (countrybursecode.indexOf("-") >= 0) {
				List countryburseList = getSystemSetByCode(countrybursecode);
				boolean matched = false;
				// Example: with rules "colA:1-X;colA:2-Y" and a record whose colA itemid has code
				// 21, X is skipped and Y is taken, so "Y," is written.
				for (int i = 0; i < countryburseList.size(); i++) {
					HashMap map = (HashMap) countryburseList.get(i);
					boolean checkFlag = true;
					HashMap colMap = (HashMap) map.get("colMap");
					Iterator colIt = colMap.keySet().iterator();
					while (colIt.hasNext()) {
						String colStr = colIt.next().toString();
						HashMap valueMap = (HashMap) colMap.get(colStr);
						String colValue = DTOUtil.getString(mainDTO, colStr);
						// DTOUtil.getString reads the named column from the main DTO as a string,
						// and that string is looked up among the rule's itemid keys.
						if (!valueMap.containsKey(colValue)) {
							checkFlag = false;
							break;
						}
					}
					if (checkFlag) {
						headText.append(map.get("paramdata")).append(",");
						matched = true;
						break;
					}
				}
				if (!matched) {
					headText.append(",");
				}
			} else {
				headText.append(countrybursecode).append(",");
			}
			// 付款人账号
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				if (mainDTO.getPaymentbankaccount() <= 0) {
					throw new AppException("0", "主单编码" + mainDTO.getBillcode() + "的付款人账户不能为空!");
				}
				// The BANKACCOUNT lookup by itemid must return at least one row. Its isbncode is
				// the value written.
				List bankList = dicService.findElementCodeByElement(
						"BANKACCOUNT", "itemid="
								+ mainDTO.getPaymentbankaccount());
				headText.append(((Map) bankList.get(0)).get("isbncode")).append(
						",");
			} else {
				if (null == mainDTO.getGatheringbankacctname()) {
					throw new AppException("0", "主单编码" + mainDTO.getBillcode()
							+ "的收款人全称不能为空!");
				}
				headText.append(mainDTO.getGatheringbankacctname())
						.append(",");
			}

			// 收款人账号
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				// Same rule-or-literal handling as the treasury code. The parameter is read again
				// each time it is needed.
				String gatheringbankacctcode = systemSetService
						.findSystemSetByCode("gatheringbankacctcode")
						.getParamdata();
				if (gatheringbankacctcode.indexOf("-") >= 0) {
					List gatheringbankacctList = getSystemSetByCode(gatheringbankacctcode);
					boolean matched = false;
					for (int i = 0; i < gatheringbankacctList.size(); i++) {
						HashMap map = (HashMap) gatheringbankacctList.get(i);
						boolean checkFlag = true;
						HashMap colMap = (HashMap) map.get("colMap");
						Iterator colIt = colMap.keySet().iterator();
						while (colIt.hasNext()) {
							String colStr = colIt.next().toString();
							HashMap valueMap = (HashMap) colMap.get(colStr);
							String colValue = DTOUtil.getString(mainDTO, colStr);
							if (!valueMap.containsKey(colValue)) {
								checkFlag = false;
								break;
							}
						}
						if (checkFlag) {
							headText.append(map.get("paramdata")).append(",");
							matched = true;
							break;
						}
					}
					if (!matched) {
						headText.append(",");
					}
				} else {
					headText.append(gatheringbankacctcode).append(",");
				}
			} else {
				// A null payee account code leaves the field empty instead of failing, unlike the
				// payee name, which is mandatory.
				if (null == mainDTO.getGatheringbankacctcode()) {
					headText.append(",");
				} else {
					headText.append(mainDTO.getGatheringbankacctcode())
							.append(",");
				}
			}

			// 付款人开户行名称
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				// In the payment layout both payer bank fields are empty, and the BANK data for
				// element07 appears in the agent bank fields further on.
				headText.append(",");
			} else {
				if (mainDTO.getElement07() <= 0) {
					throw new AppException("0", "主单编码"
							+ mainDTO.getBillcode() + "的付款人开户行代码不能为空!");
				}
				List bankList = dicService.findElementCodeByElement("BANK",
						"itemid=" + mainDTO.getElement07());
				headText.append(((Map) bankList.get(0)).get("isbncode")).append(
						",");
			}

			// 付款人开户行行号
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				headText.append(",");
			} else {
				if (mainDTO.getElement07() <= 0) {
					throw new AppException("0", "主单编码"
							+ mainDTO.getBillcode() + "的付款人开户行行号不能为空!");
				}
				List bankList = dicService.findElementCodeByElement("BANK",
						"itemid=" + mainDTO.getElement07());
				// The remark column of the BANK row is written here, while the code fields use
				// isbncode.
				headText.append(((Map) bankList.get(0)).get("remark")).append(
						",");
			}

			// 收款人全称
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				if (null == mainDTO.getGatheringbankacctname()) {
					throw new AppException("0", "主单编码" + mainDTO.getBillcode()
							+ "的收款人全称不能为空!");
				}
				headText.append(mainDTO.getGatheringbankacctname())
						.append(",");
			} else {
				if (mainDTO.getPaymentbankaccount() <= 0) {
					throw new AppException("0", "主单编码" + mainDTO.getBillcode()
							+ "的付款人账户不能为空!");
				}
				List bankList = dicService.findElementCodeByElement(
						"BANKACCOUNT", "itemid="
								+ mainDTO.getPaymentbankaccount());
				headText.append(((Map) bankList.get(0)).get("isbncode")).append(
						",");
			}
			// 收款人账号
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				if (null == mainDTO.getGatheringbankacctcode()) {
					headText.append(",");
				} else {
					headText.append(mainDTO.getGatheringbankacctcode()).append(
							",");
				}
			} else {
				String gatheringbankacctcode = systemSetService
						.findSystemSetByCode("gatheringbankacctcode")
						.getParamdata();
				if (gatheringbankacctcode.indexOf("-") >= 0) {
					List gatheringbankacctList = getSystemSetByCode(gatheringbankacctcode);
					boolean matched = false;
					for (int i = 0; i < gatheringbankacctList.size(); i++) {
						HashMap map = (HashMap) gatheringbankacctList.get(i);
						boolean checkFlag = true;
						HashMap colMap = (HashMap) map.get("colMap");
						Iterator colIt = colMap.keySet().iterator();
						while (colIt.hasNext()) {
							String colStr = colIt.next().toString();
							HashMap valueMap = (HashMap) colMap.get(colStr);
							String colValue = DTOUtil.getString(mainDTO, colStr);
							if (!valueMap.containsKey(colValue)) {
								checkFlag = false;
								break;
							}
						}
						if (checkFlag) {
							headText.append(map.get("paramdata")).append(",");
							matched = true;
							break;
						}
					}
					if (!matched) {
						headText.append(",");
					}
				} else {
					headText.append(gatheringbankacctcode).append(",");
				}
			}

			// 代理银行代码
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				// element07 is checked here only for the payment layout. The refund layout checked
				// it earlier for the payer bank fields.
				if (mainDTO.getElement07() <= 0) {
					throw new AppException("0", "主单编码"
							+ mainDTO.getBillcode() + "的代理银行代码不能为空!");
				}
				List bankList = dicService.findElementCodeByElement("BANK",
						"itemid=" + mainDTO.getElement07());
				headText.append(((Map) bankList.get(0)).get("isbncode")).append(
						",");
			} else {
				headText.append(",");
			}

			// 代理银行行号
			if (mainDTO.getAmt().compareTo(new BigDecimal("0.00")) > 0) {
				if (mainDTO.getElement07() <= 0) {
					throw new AppException("0", "主单编码"
							+ mainDTO.getBillcode() + "的收款人开户行行号不能为空!");
				}
				List bankList = dicService.findElementCodeByElement("BANK",
						"itemid=" + mainDTO.getElement07());
				headText.append(((Map) bankList.get(0)).get("remark")).append(
						",");
			} else {
				headText.append(",");
			}

			// 支付类型
			List fundTypeList = dicService.findElementCodeByElement("FUNDTYPE",
					"itemid=" + mainDTO.getFundtype());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			headText.append(fundTypeCode.substring(0, 1)).append(",");

			// The amount is written unsigned, because the layout already carries the direction.
			// For example, -1234.5 becomes "1234.50".
			headText.append(
					round(
							mainDTO.getAmt() == null ? mainDTO.getAmt()
									: mainDTO.getAmt().abs(), 2)).append(",");
			mainDTO.getAmt().negate();
			// A fixed "0.00" field always follows the amount.
			headText.append("0.00").append(",");
			// 凭证类型
			if (payfortbsversionflag.getParamdata().equals("2")) {
				VoucherTypeDTO voucherTypeDTO = paService
						.findVchTypeByID(((PayVouDTO) details.get(0))
								.getVchtypeid()+"");
				String type = getExportType(voucherTypeDTO.getVchcode(),
						((PayClearDTO) main).getAmt().signum());

				if (type.equals("25")) {
					headText.append("9999,");
				} else if (type.equals("26")) {
					headText.append("8887,");
				} else if (type.equals("27")) {
					headText.append("8888,");
				} else if (type.equals("28")) {
					headText.append("8886,");
				} else {
					headText.append(",");
				}
			} else {
				headText.append(",");
			}

			// 附言
			SystemSetDTO payforclearformexpvchnoval = systemSetService
					.findSystemSetByCode("pay_clearformexpvchnoval");
			// Postscript source: "0" writes getSequence("t_payvch") + 50000000, and "1" writes the
			// bill code. Any other value names a main DTO property, which BeanUtils reads after
			// the name is trimmed and lowercased.
			if (payforclearformexpvchnoval.getParamdata().equals("0")) {
				headText.append(
						planDAO.getSequence("t_payvch") + 50000000).append(",");
			} else if (payforclearformexpvchnoval.getParamdata().equals("1")) {
				headText.append(mainDTO.getBillcode()).append(",");
			} else {
				// 按系统参数指定的属性导出票据号
				String clearBillcode = "";
				try {
					clearBillcode = BeanUtils.getProperty(mainDTO,
							payforclearformexpvchnoval.getParamdata().trim()
									.toLowerCase());
				} catch (Exception e) {
					throw new AppException("0", "系统参数"
							+ "pay_clearformexpvchnoval" + "配置不正确，请检查！");
				}
				// Only the exact, untrimmed value "inditext10" keeps the last eight characters of
				// the property, and that property value must then be at least eight characters
				// long.
				if (payforclearformexpvchnoval.getParamdata().equals(
						"inditext10")) {
					headText.append(
							clearBillcode.substring(clearBillcode.length() - 8))
							.append(",");
				} else {
					headText.append(clearBillcode).append(",");
				}

			}
			// 制单日期
			headText.append(mainDTO.getCreatetime());

			// The header is signed before its CRLF is added, so the signature covers only the
			// field text. With no key configured, getMS3Info returns "" and nothing is added.
			sm3str.append(getMS3Info(headText.toString(), false));
			headText.append("\r\n");
			Iterator it = details.iterator();
			while (it.hasNext()) {
				PayVouDTO applyDTO = (PayVouDTO) it.next();
				StringBuffer detailsms3strBuffer = new StringBuffer();// ms3签名字符串
				// Only the first detail sets vchtypeid, so the agency prefix check for every
				// detail and the file-name type both follow the first detail's voucher type.
				if ("".equals(vchtypeid)) {
					vchtypeid = applyDTO.getVchtypeid() + "";
				}
				// 原文件发起编号（凭证编码）
				if (applyDTO.getAmt().compareTo(new BigDecimal("0.00")) < 0) {
					SystemSetDTO detailfrist = systemSetService
							.findSystemSetByCode("bankexport_tcbs_detailfrist");
					int oldfrombillid = applyDTO.getFromvchid();
					// When bankexport_tcbs_detailfrist is "1", the original record is the pay
					// clear found by fromvchid. Otherwise it is the payment voucher whose billid
					// equals fromvchid. Each case requires exactly one match.
					if (null != detailfrist
							&& "1".equals(detailfrist.getParamdata())) {
						// 查找原划款凭证
						List oldpayClear = getExportDAO()
								.queryPayClearByFromvchid(oldfrombillid);
						if (oldpayClear.size() != 1) {
							throw new AppException("0", "子单编码"
									+ applyDTO.getBillcode() + "查找原划款凭证时错误,请检查!");
						}
						PayClearDTO oldpayClearDTO = (PayClearDTO) oldpayClear
								.get(0);
						bodyText.append(oldpayClearDTO.getBillcode())
								.append(",");
						detailsms3strBuffer.append(oldpayClearDTO.getBillcode())
								.append(",");
						bodyText.append(oldpayClearDTO.getCreatetime()).append(
								",");
						detailsms3strBuffer.append(
								oldpayClearDTO.getCreatetime()).append(",");
					} else {
						// 查找原支付凭证
						List oldpayvch = getExportDAO().findoldVchForRefund(
								"billid = " + oldfrombillid);
						if (oldpayvch.size() != 1) {
							throw new AppException("0", "子单编码"
									+ applyDTO.getBillcode() + "查找原支付凭证时错误,请检查!");
						}
						PayVouDTO oldpayVouDTO = (PayVouDTO) oldpayvch.get(0);
						bodyText.append(oldpayVouDTO.getBillcode()).append(",");
						detailsms3strBuffer.append(oldpayVouDTO.getBillcode())
								.append(",");
						bodyText.append(oldpayVouDTO.getCreatetime()).append(
								",");
						detailsms3strBuffer.append(oldpayVouDTO.getCreatetime())
								.append(",");
					}
				}

				CommonElementDTO bdgagency = dicService.findElementInfo(
						"AGENCY", applyDTO.getBdgagency());
				// The agency field is built as remark + code. The remark is added only when
				// isAddRemarkBeforeBdgagency returns a prefix whose voucher type set contains
				// vchtypeid. The code is the t_paybankmap outcode when the agency code is a mapped
				// incode, and otherwise the agency code itself. Example: prefix "P", set {"12"},
				// vchtypeid "12", map {"001":"A01"} and agency "001" give "PA01,".
				HashMap hm = isAddRemarkBeforeBdgagency(vchtypeid);
				// Both lookups run again for every detail, so each detail reads the parameter and
				// queries t_paybankmap once.
				HashMap cg = getPayBankConfig();
				String remark = "";
				HashMap temp = new HashMap();
				if (hm == null) {
					log.info("默认不对单位进行处理！");
					if (cg.size() > 0 && null != cg) {
						if (cg.containsKey(bdgagency.getCode())) {
							bodyText.append(cg.get(bdgagency.getCode())).append(
									",");
							detailsms3strBuffer.append(
									cg.get(bdgagency.getCode())).append(",");
						} else {
							bodyText.append(bdgagency.getCode()).append(",");
							detailsms3strBuffer.append(bdgagency.getCode())
									.append(",");
						}
					} else {
						bodyText.append(bdgagency.getCode()).append(",");
						detailsms3strBuffer.append(bdgagency.getCode()).append(
								",");
					}

				} else {
					remark = hm.get("0").toString();
					temp = (HashMap) hm.get("1");
					if (temp.containsKey(vchtypeid)) {
						if (cg.size() > 0 && null != cg) {
							if (cg.containsKey(bdgagency.getCode())) {
								bodyText.append(remark).append(
										cg.get(bdgagency.getCode())).append(",");
								detailsms3strBuffer
										.append(remark)
										.append(cg.get(bdgagency.getCode()))
										.append(",");
							} else {
								bodyText.append(remark).append(
										bdgagency.getCode()).append(",");
								detailsms3strBuffer.append(remark).append(
										bdgagency.getCode()).append(",");
							}
						} else {
							bodyText.append(remark).append(bdgagency.getCode())
									.append(",");
							detailsms3strBuffer.append(remark).append(
									bdgagency.getCode()).append(",");
						}
					} else {
						if (cg.size() > 0 && null != cg) {
							if (cg.containsKey(bdgagency.getCode())) {
								bodyText.append(cg.get(bdgagency.getCode()))
										.append(",");
								detailsms3strBuffer.append(
										cg.get(bdgagency.getCode())).append(",");
							} else {
								bodyText.append(bdgagency.getCode()).append(",");
								detailsms3strBuffer.append(bdgagency.getCode())
										.append(",");
							}
						} else {
							bodyText.append(bdgagency.getCode()).append(",");
							detailsms3strBuffer.append(bdgagency.getCode())
									.append(",");
						}
					}
				}
				// 支出功能科目
				CommonElementDTO expfunc = dicService.findElementInfo("FUNC",
						applyDTO.getExpfunc());
				// A missing FUNC element stops the whole export, with a message naming the
				// detail's bill code.
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					throw new AppException("0", "子单编码"
							+ applyDTO.getBillcode() + "的支出功能科目不能为空!");
				}
				bodyText.append(expfunc.getCode()).append(",");
				detailsms3strBuffer.append(expfunc.getCode()).append(",");

				// Only the value "1" adds the economic code. Otherwise, or when that code is
				// missing, an empty field keeps the column count fixed.
				SystemSetDTO isExpeconormic = systemSetService
						.findSystemSetByCode("pay_3008_isexpeconormic");
				if (isExpeconormic.getParamdata() != null
						&& isExpeconormic.getParamdata().equals("1")) {
					// 支出功能经济分类
					CommonElementDTO expeconormic = dicService.findElementInfo(
							"EXPECONORMIC", applyDTO.getExpeconormic());
					if (expeconormic != null) {
						bodyText.append(expeconormic.getCode()).append(",");
						detailsms3strBuffer.append(expeconormic.getCode())
								.append(",");
					} else {
						bodyText.append(",");
						detailsms3strBuffer.append(",");
					}
				} else {
					bodyText.append(",");
					detailsms3strBuffer.append(",");
				}
				// 主单笔数
				bodyText.append(1).append(",");
				detailsms3strBuffer.append(1).append(",");
				bodyText
						.append(
								round(
										applyDTO.getAmt() == null ? applyDTO
												.getAmt() : applyDTO.getAmt()
												.abs(), 2));
				detailsms3strBuffer
						.append(round(applyDTO.getAmt() == null ? applyDTO
								.getAmt() : applyDTO.getAmt().abs(), 2));
				// Each detail signature is appended after the header signature and the earlier
				// detail signatures, so the closing <CA> signature depends on line order.
				sm3str.append(getMS3Info(detailsms3strBuffer.toString(), false));
				bodyText.append("\r\n");
			}
			// The body lines join the header only at this point, so the header text signed above
			// did not include them.
			headText.append(bodyText);
			// 添加ms3外签密文
			if (checkIsMs3Module("clearexport")) {

				// The closing signature is added only when bankexport_ms3_module contains
				// "clearexport". It covers the joined line signatures, not the file text.
				headText.append(getMS3Info(sm3str.toString(), true));
			}
		}
		// 生成文件名
		VoucherTypeDTO voucherTypeDTO = paService.findVchTypeByID(vchtypeid);
		String type = getExportType(voucherTypeDTO.getVchcode(),
				((PayClearDTO) main).getAmt().signum());
		PayClearDTO mainDTO1 = (PayClearDTO) main;
		// A non-empty inditext4 takes priority and leaves the daily counter untouched. Each of the
		// two generated-name branches advances the stored counter for this type.
		if (null != mainDTO1.getInditext4()
				&& !"".equals(mainDTO1.getInditext4())) {// 用inditext4传入文件名，不使用系统默认生成的文件名
			exportDto.setFilename(mainDTO1.getInditext4());
		} else if (payfortbsversionflag.getParamdata().equals("2")) {
			exportDto.setFilename(getExportFileNameByTypeAndBillcode(type,
					mainDTO1.getBillcode()));
		} else {
			exportDto.setFilename(getExportFileNameByBankcodealias(type,
					bankcodealias));
		}

		exportDto.setFileContent(headText.toString());
		return exportDto;
	}

	/**
	 * Builds one authorised-payment file for each map in mainlist. Each map holds header values by
	 * column name and a "details" list of detail maps. Rows without details are skipped, and most
	 * missing fields only add a message to errsf. After the loop, all collected messages are
	 * thrown together, so no files are returned in that case. More than 500 details throws at
	 * once. Null or empty input returns an empty list.
	 */
	public List buildAccreditPayNumber(List mainlist) throws AppException {
		List resultList = new ArrayList();
		if (null != mainlist && mainlist.size() > 0) {

			// These parameters are read once for all rows, unlike the single-record builders,
			// which read them on each call.
			String countrybursecode = systemSetService.findSystemSetByCode(
					"countrybursecode").getParamdata();
			SystemSetDTO exportid_type_bankaccredit = systemSetService
					.findSystemSetByCode("exportid_accredit_bankaccredit");
			SystemSetDTO controlShowMonth = systemSetService
					.findSystemSetByCode("xm_show_control_month");
			StringBuffer errsf = new StringBuffer();
			for (int i = 0; i < mainlist.size(); i++) {
				ExportDto exportDto = new ExportDto();
				StringBuffer bodyText = new StringBuffer();
				StringBuffer headText = new StringBuffer();
				Map planMap = (HashMap) mainlist.get(i);
				StringBuffer sm3str = new StringBuffer();// ms3签名字符串
				List details = new ArrayList();
				if (planMap.get("details") != null
						&& !"".equals(planMap.get("details"))) {
					details = (List) planMap.get("details");
				} else {
					// The row number counts from 1. The skipped row's message still makes the
					// final check throw.
					errsf.append("第" + (i + 1) + "行明细不存在，单据已作废.\r\n");
					continue;
				}
				if (details.size() > 500) {
					throw new AppException("0", "第" + (i + 1) + "行明细条数不能大于500条");
				}
				// 国库主体代码
				if (countrybursecode.indexOf("-") >= 0) {
					List countryburseList = getSystemSetByCode(countrybursecode);
					boolean matched = false;
					for (int m = 0; m < countryburseList.size(); m++) {
						HashMap map = (HashMap) countryburseList.get(m);
						boolean checkFlag = true;
						HashMap colMap = (HashMap) map.get("colMap");
						Iterator colIt = colMap.keySet().iterator();
						while (colIt.hasNext()) {
							String colStr = colIt.next().toString();
							HashMap valueMap = (HashMap) colMap.get(colStr);
							// planMap must hold every column named in the rule. A missing key
							// fails with NullPointerException instead of counting as a non-match.
							String colValue = planMap.get(colStr).toString();
							if (!valueMap.containsKey(colValue)) {
								checkFlag = false;
								break;
							}
						}
						if (checkFlag) {
							headText.append(map.get("paramdata")).append(",");
							matched = true;
							break;
						}
					}
					if (!matched) {
						headText.append(",");
					}
				} else {
					headText.append(countrybursecode).append(",");
				}
				// 业务标识号
				if (exportid_type_bankaccredit.getParamdata() != null
						&& !"".equals(exportid_type_bankaccredit.getParamdata().trim())) {
					headText
							.append(
									planMap
											.get(exportid_type_bankaccredit
													.getParamdata()
													.toLowerCase())).append(",");
				} else {
					headText.append(planDAO.getSequence("t_payvch") + 10000000)
							.append(",");
				}

				// 收款银行代码
				if (planMap.containsKey("element07")
						&& planMap.get("element07") != null
						&& !planMap.get("element07").equals("0")) {
					List bankList = dicService.findElementCodeByElement(
							"BANK",
							"itemid="
									+ Long.parseLong(planMap.get("element07").toString().trim()));
					headText.append(((Map) bankList.get(0)).get("isbncode"))
							.append(",");
				} else {
					headText.append(",");
					errsf.append("第" + (i + 1) + "行归集行编码为空.\r\n");
				}

				// 预算单位代码
				HashMap hm = isAddRemarkBeforeBdgagency(planMap.get("vchtypeid").toString());
				HashMap cg = getPayBankConfig();
				String remark = "";
				HashMap temp = new HashMap();
				// When bdgagency_code is present, the code is taken from the map and may be
				// replaced through t_paybankmap. Without it, the AGENCY element is looked up by id
				// and only the prefix rule applies, not the t_paybankmap mapping.
				if (planMap.containsKey("bdgagency")
						&& planMap.get("bdgagency") != null
						&& !planMap.get("bdgagency").equals("0")
						&& planMap.containsKey("bdgagency_code")) {
					if (hm == null) {
						log.info("默认不对单位进行处理！");
						if (cg.size() > 0 && null != cg) {
							if (cg
									.containsKey(planMap.get("bdgagency_code"))) {
								headText.append(
										cg
												.get(planMap
														.get("bdgagency_code")))
										.append(",");
							} else {
								headText.append(planMap.get("bdgagency_code"))
										.append(",");
							}
						} else {
							headText.append(planMap.get("bdgagency_code"))
									.append(",");
						}
					} else {
						remark = hm.get("0").toString();
						temp = (HashMap) hm.get("1");
						if (temp.containsKey(planMap.get("vchtypeid")
								.toString())) {
							if (cg.size() > 0 && null != cg) {
								if (cg.containsKey(planMap
										.get("bdgagency_code"))) {
									headText
											.append(remark)
											.append(
													cg
															.get(planMap
																	.get("bdgagency_code")))
											.append(",");
								} else {
									headText.append(remark).append(
											planMap.get("bdgagency_code"))
											.append(",");
								}
							} else {
								headText.append(remark).append(
										planMap.get("bdgagency_code")).append(
										",");
							}
						} else {
							if (cg.size() > 0 && null != cg) {
								if (cg.containsKey(planMap
										.get("bdgagency_code"))) {
									headText.append(
											cg.get(planMap
													.get("bdgagency_code")))
											.append(",");
								} else {
									headText.append(planMap
											.get("bdgagency_code")).append(",");
								}
							} else {
								headText.append(planMap.get("bdgagency_code"))
										.append(",");
							}
						}
					}

				} else if (planMap.containsKey("bdgagency")
						&& planMap.get("bdgagency") != null
						&& !planMap.get("bdgagency").equals("0")) {
					CommonElementDTO bdgagency = dicService.findElementInfo("AGENCY",
							Integer.parseInt(planMap.get("bdgagency").toString()));
					// An unknown agency id adds a row error and writes an empty code, which may
					// still follow the prefix.
					if (null == bdgagency) {
						errsf.append("第" + (i + 1) + "行预算单位代码为空.\r\n");
					}
					Object agencyCode = null == bdgagency ? "" : bdgagency.getCode();
					if (hm == null) {
						log.info("默认不对单位进行处理！");
						headText.append(agencyCode).append(
								",");
					} else {
						remark = hm.get("0").toString();
						temp = (HashMap) hm.get("1");
						if (temp.containsKey(planMap.get("vchtypeid")
								.toString())) {
							headText.append(remark).append(
									agencyCode).append(",");
						} else {
							headText.append(agencyCode)
									.append(",");
						}
					}
				} else {
					headText.append(",");
					errsf.append("第" + (i + 1) + "行预算单位代码为空.\r\n");
				}
				// 月份
				String showFlag = controlShowMonth.getParamdata();
				// When xm_show_control_month is "1", the month comes from findSendInforMonth for
				// the first detail's billid, and that billid must be stored as a String. Otherwise
				// planMap's "month" value is written as it is.
				if ("1".equalsIgnoreCase(showFlag.trim())) {
					int planBillid = Integer.parseInt((String) (((HashMap) details
							.get(0)).get("billid")));
					String sendMonth = planDAO.findSendInforMonth(planBillid);
					headText.append(sendMonth).append(",");
				} else {
					headText.append(planMap.get("month")).append(",");
				}

				// 支付类型
				if (planMap.containsKey("fundtype")
						&& planMap.get("fundtype") != null
						&& !planMap.get("fundtype").equals("0")
						&& planMap.containsKey("fundtype_code")) {
					List fundTypeList = dicService.findElementCodeByElement(
							"FUNDTYPE",
							"itemid="
									+ Long.parseLong(planMap.get("fundtype").toString().trim()));
					String fundTypeCode = ((Map) fundTypeList.get(0)).get(
							"isbncode").toString();
					headText.append(fundTypeCode.substring(0, 1)).append(",");
				} else if (planMap.containsKey("fundtype")
						&& planMap.get("fundtype") != null
						&& !planMap.get("fundtype").equals("0")) {
					List fundTypeList = dicService.findElementCodeByElement(
							"FUNDTYPE",
							"itemid="
									+ Long.parseLong(planMap.get("fundtype").toString().trim()));
					String fundTypeCode = ((Map) fundTypeList.get(0)).get(
							"isbncode").toString();
					headText.append(fundTypeCode.substring(0, 1)).append(",");
				} else {
					headText.append(",");
					errsf.append("第" + (i + 1) + "行预算种类代码为空.\r\n");
				}
				// 金额
				if (planMap.containsKey("amt") && planMap.get("amt") != null) {
					// The stored value's toString must be numeric text for BigDecimal(String). The
					// sign is kept here, unlike in the clearing builder.
					BigDecimal amt = new BigDecimal(planMap.get("amt")
							.toString());
					headText.append(round(amt, 2)).append(",");
				} else {
					headText.append(",");
					errsf.append("第" + (i + 1) + "行金额为空.\r\n");
				}
				// The header ends with "0.00" and no comma, and it is signed before the CRLF is
				// added.
				headText.append("0.00");

				sm3str.append(getMS3Info(headText.toString(), false));

				headText.append("\r\n");

				// 明细
				Iterator it = details.iterator();
				while (it.hasNext()) {
					Map detailMap = (HashMap) it.next();
					StringBuffer detailsms3strBuffer = new StringBuffer();// ms3签名字符串
					// A detail's function code comes from expfunc_code when present, and otherwise
					// from the FUNC element by id. An unknown or missing code adds an error but
					// still writes an empty field.
					if (detailMap.containsKey("expfunc")
							&& detailMap.get("expfunc") != null
							&& !detailMap.get("expfunc").equals("0")
							&& detailMap.containsKey("expfunc_code")) {
						bodyText.append(detailMap.get("expfunc_code")).append(
								",");
						detailsms3strBuffer.append(
								detailMap.get("expfunc_code")).append(",");
					} else if (detailMap.containsKey("expfunc")
							&& detailMap.get("expfunc") != null
							&& !detailMap.get("expfunc").equals("0")) {
						CommonElementDTO expfunc = dicService.findElementInfo(
								"FUNC",
								Integer.parseInt(detailMap.get("expfunc")
										.toString()));
						if (null == expfunc) {
							log.info("支出功能分类为空，请联系管理员！");
							bodyText.append(",");
							detailsms3strBuffer.append(",");
							errsf.append("第" + (i + 1) + "行子单支出功能分类代码不存在.\r\n");
						} else {
							bodyText.append(expfunc.getCode()).append(",");
							detailsms3strBuffer.append(expfunc.getCode()).append(
									",");
						}
					} else {
						bodyText.append(",");
						detailsms3strBuffer.append(",");
						errsf.append("子单支出功能分别代码为空.\r\n");
					}
					// An empty field always follows the function code, which keeps the four-field
					// detail layout: function, empty, amount, "0.00".
					bodyText.append(",");
					detailsms3strBuffer.append(",");
					// 金额
					if (detailMap.containsKey("amt")
							&& detailMap.get("amt") != null) {
						BigDecimal amt = new BigDecimal(detailMap.get("amt")
								.toString());
						bodyText.append(round(amt, 2)).append(",");
						detailsms3strBuffer.append(round(amt, 2)).append(",");
					} else {
						bodyText.append(",");
						detailsms3strBuffer.append(",");
						errsf.append("子单金额为空.\r\n");
					}
					bodyText.append("0.00");
					detailsms3strBuffer.append("0.00");
					bodyText.append("\r\n");
					sm3str
							.append(getMS3Info(detailsms3strBuffer.toString(),
									false));
				}
				headText.append(bodyText);
				// 添加ms3外签密文
				if (checkIsMs3Module("accrediexport")) {
					// Uses the "accrediexport" key, which the single-plan builder shares.
					headText.append(getMS3Info(sm3str.toString(), true));
				}
				// 由界面传入文件名
				if (planMap.get("exportfilename") != null
						&& !"".equals(planMap.get("exportfilename"))) {
					exportDto.setFilename((String) planMap
							.get("exportfilename"));
				} else {
					exportDto.setFilename(getExportFileName(accreditPayEnterAcctAdvice));
				}
				exportDto.setFileContent(headText.toString());
				resultList.add(exportDto);
			}
			// 汇总提示各行的错误信息
			if (errsf.length() > 0) {
				// Messages from every row are reported together, and even one message discards all
				// built files.
				throw new AppException("0", errsf.toString());
			}
		}
		return resultList;
	}

	/**
	 * Builds a direct-payment file from a PayVoucherDTO and VouDTO details. Unlike the clearing
	 * builder, it keeps the amount's sign, writes four empty header fields, dates the header with
	 * the current day and names the file with type "01". details must not be null and may hold at
	 * most 500 entries.
	 */
	public ExportDto buildDirectPayNumber(Object main, List details)
			throws AppException, IllegalAccessException,
			InvocationTargetException, NoSuchMethodException {
		if (details.size() > 500) {
			throw new AppException("0", "主单编码"
					+ ((PayVoucherDTO) main).getBillcode() + "的明细条数不能大于500条");
		}
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		StringBuffer sm3str = new StringBuffer();// ms3签名字符串

		if (null != main) {
			PayVoucherDTO mainDTO = (PayVoucherDTO) main;
			// 国库主体代码
			String countrybursecode = systemSetService.findSystemSetByCode(
					"countrybursecode").getParamdata();
			if (countrybursecode.indexOf("-") >= 0) {
				List countryburseList = getSystemSetByCode(countrybursecode);
				boolean matched = false;
				for (int i = 0; i < countryburseList.size(); i++) {
					HashMap map = (HashMap) countryburseList.get(i);
					boolean checkFlag = true;
					HashMap colMap = (HashMap) map.get("colMap");
					Iterator colIt = colMap.keySet().iterator();
					while (colIt.hasNext()) {
						String colStr = colIt.next().toString();
						HashMap valueMap = (HashMap) colMap.get(colStr);
						String colValue = DTOUtil.getString(mainDTO, colStr);
						if (!valueMap.containsKey(colValue)) {
							checkFlag = false;
							break;
						}
					}
					if (checkFlag) {
						headText.append(map.get("paramdata")).append(",");
						matched = true;
						break;
					}
				}
				if (!matched) {
					headText.append(",");
				}
			} else {
				headText.append(countrybursecode).append(",");
			}

			// 收款人账号
			String gatheringbankacctcode = systemSetService
					.findSystemSetByCode("gatheringbankacctcode")
					.getParamdata();
			if (gatheringbankacctcode.indexOf("-") >= 0) {
				List gatheringbankacctList = getSystemSetByCode(gatheringbankacctcode);
				boolean matched = false;
				for (int i = 0; i < gatheringbankacctList.size(); i++) {
					HashMap map = (HashMap) gatheringbankacctList.get(i);
					boolean checkFlag = true;
					HashMap colMap = (HashMap) map.get("colMap");
					Iterator colIt = colMap.keySet().iterator();
					while (colIt.hasNext()) {
						String colStr = colIt.next().toString();
						HashMap valueMap = (HashMap) colMap.get(colStr);
						String colValue = DTOUtil.getString(mainDTO, colStr);
						if (!valueMap.containsKey(colValue)) {
							checkFlag = false;
							break;
						}
					}
					if (checkFlag) {
						headText.append(map.get("paramdata")).append(",");
						matched = true;
						break;
					}
				}
				if (!matched) {
					headText.append(",");
				}
			} else {
				headText.append(gatheringbankacctcode).append(",");
			}

			// 收款银行代码
			headText.append(",");

			// 收款银行名称
			headText.append(",");

			// 收款银行行号
			headText.append(",");

			// 空字段
			headText.append(",");

			// 清算银行
			if (mainDTO.getElement07() > 0) {
				// The clearing bank field takes the BANK isbncode and is left empty when element07
				// is not positive.
				List bankList = dicService.findElementCodeByElement("BANK",
						"itemid=" + mainDTO.getElement07());
				headText.append(((Map) bankList.get(0)).get("isbncode")).append(
						",");
			} else {
				headText.append(",");
			}

			// 支付类型
			List fundTypeList = dicService.findElementCodeByElement("FUNDTYPE",
					"itemid=" + mainDTO.getFundtype());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			headText.append(fundTypeCode.substring(0, 1)).append(",");
			// 金额
			headText.append(round(mainDTO.getAmt(), 2)).append(",");
			// 电子凭证号
			SystemSetDTO exportid_type_bankaccredit = systemSetService
					.findSystemSetByCode("exportid_direct_bankaccredit");
			// A configured exportid_direct_bankaccredit names a main DTO property that BeanUtils
			// reads, and BeanUtils exceptions propagate to the caller. Otherwise
			// getSequence("t_payvch") + 30000000 is written.
			if (exportid_type_bankaccredit.getParamdata() != null
					&& !"".equals(exportid_type_bankaccredit.getParamdata().trim())) {
				headText.append(
						BeanUtils.getProperty(mainDTO,
								exportid_type_bankaccredit.getParamdata()
										.trim().toLowerCase())).append(",");
			} else {
				headText.append(planDAO.getSequence("t_payvch") + 30000000)
						.append(",");
			}
			// 列入预算情况
			headText.append(",");

			// 交易日期
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			// The trade date is the day of export, formatted as yyyyMMdd, not a date taken from
			// the voucher.
			headText.append(sd.format(new Date()));

			sm3str.append(getMS3Info(headText.toString(), false));
			headText.append("\r\n");
			// 明细
			Iterator it = details.iterator();
			while (it.hasNext()) {
				// Each detail's own vchtypeid selects its agency prefix, unlike the clearing
				// builder, which uses the first detail's type for every detail.
				VouDTO applyDTO = (VouDTO) it.next();
				StringBuffer detailsms3strBuffer = new StringBuffer();// ms3签名字符串

				// 支出功能科目
				CommonElementDTO expfunc = dicService.findElementInfo("FUNC",
						applyDTO.getExpfunc());
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					throw new AppException("0", "子单的支出功能科目不能为空!");
				}
				bodyText.append(expfunc.getCode()).append(",");
				detailsms3strBuffer.append(expfunc.getCode()).append(",");

				SystemSetDTO isExpeconormic = systemSetService
						.findSystemSetByCode("pay_3008_isexpeconormic");
				if (isExpeconormic.getParamdata() != null
						&& isExpeconormic.getParamdata().equals("1")) {
					// 支出功能经济分类
					CommonElementDTO expeconormic = dicService.findElementInfo(
							"EXPECONORMIC", applyDTO.getExpeconormic());
					if (expeconormic != null) {
						bodyText.append(expeconormic.getCode()).append(",");
						detailsms3strBuffer.append(expeconormic.getCode())
								.append(",");
					} else {

						bodyText.append(",");
						detailsms3strBuffer.append(",");
					}
				} else {
					bodyText.append(",");
					detailsms3strBuffer.append(",");
				}
				// 预算单位代码

				CommonElementDTO bdgagency = dicService.findElementInfo(
						"AGENCY", applyDTO.getBdgagency());
				// Same prefix and t_paybankmap rule as in the clearing builder, evaluated again
				// for every detail.
				HashMap hm = isAddRemarkBeforeBdgagency(String.valueOf(applyDTO
						.getVchtypeid()));
				HashMap cg = getPayBankConfig();
				String remark = "";
				HashMap temp = new HashMap();
				if (hm == null) {
					log.info("默认不对单位进行处理！");
					if (cg.size() > 0 && null != cg) {
						if (cg.containsKey(bdgagency.getCode())) {
							bodyText.append(cg.get(bdgagency.getCode())).append(
									",");
							detailsms3strBuffer.append(
									cg.get(bdgagency.getCode())).append(",");
						} else {
							bodyText.append(bdgagency.getCode()).append(",");
							detailsms3strBuffer.append(bdgagency.getCode())
									.append(",");
						}
					} else {
						bodyText.append(bdgagency.getCode()).append(",");
						detailsms3strBuffer.append(bdgagency.getCode()).append(
								",");
					}
				} else {
					remark = hm.get("0").toString();
					temp = (HashMap) hm.get("1");
					if (temp.containsKey(String.valueOf(applyDTO
							.getVchtypeid()))) {
						if (cg.size() > 0 && null != cg) {
							if (cg.containsKey(bdgagency.getCode())) {
								bodyText.append(remark).append(
										cg.get(bdgagency.getCode())).append(",");
								detailsms3strBuffer
										.append(remark)
										.append(cg.get(bdgagency.getCode()))
										.append(",");
							} else {
								bodyText.append(remark).append(
										bdgagency.getCode()).append(",");
								detailsms3strBuffer.append(remark).append(
										bdgagency.getCode()).append(",");
							}
						} else {
							bodyText.append(remark).append(bdgagency.getCode())
									.append(",");
							detailsms3strBuffer.append(remark).append(
									bdgagency.getCode()).append(",");
						}
					} else {
						if (cg.size() > 0 && null != cg) {
							if (cg.containsKey(bdgagency.getCode())) {
								bodyText.append(cg.get(bdgagency.getCode()))
										.append(",");
								detailsms3strBuffer.append(
										cg.get(bdgagency.getCode())).append(",");
							} else {
								bodyText.append(bdgagency.getCode()).append(",");
								detailsms3strBuffer.append(bdgagency.getCode())
										.append(",");
							}
						} else {
							bodyText.append(bdgagency.getCode()).append(",");
							detailsms3strBuffer.append(bdgagency.getCode())
									.append(",");
						}
					}
				}

				// 金额
				bodyText.append(round(applyDTO.getAmt(), 2));
				// Detail lines end with the signed amount and no further field, unlike the
				// authorised layouts, which add "0.00".
				detailsms3strBuffer.append(round(applyDTO.getAmt(), 2));
				bodyText.append("\r\n");
				sm3str
						.append(getMS3Info(detailsms3strBuffer.toString(),
								false));
			}
			headText.append(bodyText);
			// 添加ms3外签密文
			if (checkIsMs3Module("directexport")) {
				headText.append(getMS3Info(sm3str.toString(), true));
			}
		}
		// The name is generated even when main is null, which advances the "01" counter for an
		// empty file.
		exportDto.setFilename(getExportFileName(directPayEnterAcctAdvice));
		exportDto.setFileContent(headText.toString());
		return exportDto;
	}

	/**
	 * Builds an authorised-payment file from one PlanDTO and its PlanDTO details, as the typed
	 * counterpart of the list builder. The agency appears once in the header, and each detail line
	 * holds the function code, an empty field, the amount and "0.00". A missing FUNC element
	 * throws. With a null main it returns an ExportDto with empty content and no file name.
	 */
	public ExportDto buildAccreditPayNumber(Object main, List details)
			throws AppException, InvocationTargetException,
			NoSuchMethodException, IllegalAccessException {
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		StringBuffer sm3str = new StringBuffer();// ms3签名字符串

		if (null != main) {
			PlanDTO planDTO = (PlanDTO) main;

			// 国库主体代码
			String countrybursecode = systemSetService.findSystemSetByCode(
					"countrybursecode").getParamdata();
			if (countrybursecode.indexOf("-") >= 0) {
				List countryburseList = getSystemSetByCode(countrybursecode);
				boolean matched = false;
				for (int i = 0; i < countryburseList.size(); i++) {
					HashMap map = (HashMap) countryburseList.get(i);
					boolean checkFlag = true;
					HashMap colMap = (HashMap) map.get("colMap");
					Iterator colIt = colMap.keySet().iterator();
					while (colIt.hasNext()) {
						String colStr = colIt.next().toString();
						HashMap valueMap = (HashMap) colMap.get(colStr);
						String colValue = DTOUtil.getString(planDTO, colStr);
						if (!valueMap.containsKey(colValue)) {
							checkFlag = false;
							break;
						}
					}
					if (checkFlag) {
						headText.append(map.get("paramdata")).append(",");
						matched = true;
						break;
					}
				}
				if (!matched) {
					headText.append(",");
				}
			} else {
				headText.append(countrybursecode).append(",");
			}
			// 业务标识号
			SystemSetDTO exportid_type_bankaccredit = systemSetService
					.findSystemSetByCode("exportid_accredit_bankaccredit");
			// BeanUtils reads the plan property named by the parameter. Otherwise
			// getSequence("t_payvch") + 10000000 is written, as in the list builder.
			if (exportid_type_bankaccredit.getParamdata() != null
					&& !"".equals(exportid_type_bankaccredit.getParamdata().trim())) {
				headText.append(
						BeanUtils.getProperty(planDTO,
								exportid_type_bankaccredit.getParamdata()
										.trim().toLowerCase())).append(",");
			} else {
				headText.append(planDAO.getSequence("t_payvch") + 10000000)
						.append(",");
			}

			// 收款银行代码
			if (planDTO.getElement07() > 0) {
				List bankList = dicService.findElementCodeByElement("BANK",
						"itemid=" + planDTO.getElement07());
				headText.append(((Map) bankList.get(0)).get("isbncode")).append(
						",");
			} else {
				headText.append(",");
			}

			// 预算单位代码
			HashMap hm = isAddRemarkBeforeBdgagency(String.valueOf(planDTO
					.getVchtypeid()));
			HashMap cg = getPayBankConfig();
			String remark = "";
			HashMap temp = new HashMap();
			// The agency comes from the plan itself and goes through the same prefix and
			// t_paybankmap mapping as the voucher builders. An unknown agency id is not handled
			// here.
			CommonElementDTO bdgagency = dicService.findElementInfo("AGENCY",
					planDTO.getBdgagency());
			if (hm == null) {
				log.info("默认不对单位进行处理！");
				if (cg.size() > 0 && null != cg) {
					if (cg.containsKey(bdgagency.getCode())) {
						headText.append(cg.get(bdgagency.getCode())).append(",");
					} else {
						headText.append(bdgagency.getCode()).append(",");
					}
				} else {
					headText.append(bdgagency.getCode()).append(",");
				}
			} else {
				remark = hm.get("0").toString();
				temp = (HashMap) hm.get("1");
				if (temp
						.containsKey(String.valueOf(planDTO.getVchtypeid()))) {
					if (cg.size() > 0 && null != cg) {
						if (cg.containsKey(bdgagency.getCode())) {
							headText.append(remark).append(
									cg.get(bdgagency.getCode())).append(",");
						} else {
							headText.append(remark).append(bdgagency.getCode())
									.append(",");
						}
					} else {
						headText.append(remark).append(bdgagency.getCode())
								.append(",");
					}
				} else {
					if (cg.size() > 0 && null != cg) {
						if (cg.containsKey(bdgagency.getCode())) {
							headText.append(cg.get(bdgagency.getCode()))
									.append(",");
						} else {
							headText.append(bdgagency.getCode()).append(",");
						}
					} else {
						headText.append(bdgagency.getCode()).append(",");
					}
				}
			}

			// 月份
			SystemSetDTO controlShowMonth = systemSetService
					.findSystemSetByCode("xm_show_control_month");
			String showFlag = controlShowMonth.getParamdata();
			// The month switch needs at least one detail. That detail is cast to PlanDTO, and its
			// billid is passed to findSendInforMonth.
			if ("1".equalsIgnoreCase(showFlag.trim())) {
				int planBillid = ((PlanDTO) details.get(0)).getBillid();
				String sendMonth = planDAO.findSendInforMonth(planBillid);
				headText.append(sendMonth).append(",");
			} else {
				headText.append(planDTO.getMonth()).append(",");
			}

			// 支付类型
			List fundTypeList = dicService.findElementCodeByElement("FUNDTYPE",
					"itemid=" + planDTO.getFundtype());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			headText.append(fundTypeCode.substring(0, 1)).append(",");

			// 金额
			headText.append(round(planDTO.getAmt(), 2)).append(",");

			headText.append("0.00");
			sm3str.append(getMS3Info(headText.toString(), false));
			headText.append("\r\n");
			// 明细
			Iterator it = details.iterator();
			while (it.hasNext()) {
				PlanDTO applyDTO = (PlanDTO) it.next();
				StringBuffer detailsms3strBuffer = new StringBuffer();// ms3签名字符串
				// 支出功能科目
				CommonElementDTO expfunc = dicService.findElementInfo("FUNC",
						applyDTO.getExpfunc());
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					throw new AppException("0", "子单的支出功能科目不能为空!");
				}
				bodyText.append(expfunc.getCode()).append(",");
				detailsms3strBuffer.append(expfunc.getCode()).append(",");

				// 支出功能经济分类
				bodyText.append(",");
				detailsms3strBuffer.append(",");

				// 金额
				bodyText.append(round(applyDTO.getAmt(), 2)).append(",");
				detailsms3strBuffer.append(round(applyDTO.getAmt(), 2))
						.append(",");
				bodyText.append("0.00");
				detailsms3strBuffer.append("0.00");
				bodyText.append("\r\n");
				sm3str
						.append(getMS3Info(detailsms3strBuffer.toString(),
								false));
			}
			headText.append(bodyText);
			// 添加ms3外签密文
			if (checkIsMs3Module("accrediexport")) {
				headText.append(getMS3Info(sm3str.toString(), true));
			}
			// 由界面传入文件名
			if (planDTO.getExportfilename() != null
					&& !"".equals(planDTO.getExportfilename())) {
				exportDto.setFilename(planDTO.getExportfilename());
			} else {
				// Without a caller-supplied name, getExportFileName advances the "02" counter, as
				// the list builder does.
				exportDto.setFilename(getExportFileName(accreditPayEnterAcctAdvice));
			}
		}
		exportDto.setFileContent(headText.toString());
		return exportDto;
	}

	/**
	 * 根据系统参数pay_isexpfileagencymark判断是否在单位代码前加前缀：
	 * 是则返回前缀("0")和凭证类型集合("1")，否则返回null
	 */
	public HashMap isAddRemarkBeforeBdgagency(String value) {
		HashMap hm = new HashMap();
		String sysSet = null;

		// A failed lookup is treated like an unset parameter: sysSet stays null and the method
		// returns null.
		try {
			sysSet = systemSetService.findSystemSetByCode(
					"pay_isexpfileagencymark").getParamdata();
		} catch (Exception e) {
			log.info("未配置系统参数pay_isexpfileagencymark,认为不进行处理");
		}
		if (sysSet == null) {
			log.info("未配置系统参数pay_isexpfileagencymark,认为不进行处理");
			hm = null;
		} else {
			// The value must be "prefix-type,type". For example, "P-12,13" gives
			// {"0":"P","1":{"12","13"}}. Text after a second '-' is dropped, and a value without
			// '-' makes parts[1] throw.
			String[] parts = sysSet.split("-");
			HashMap m = new HashMap();
			String[] items = parts[1].split(",");
			for (int i = 0; i < items.length; i++) {
				m.put(items[i], items[i]);
			}
			hm.put("0", parts[0]);
			hm.put("1", m);
		}
		return hm;
	}

	/**
	 * 获得启用的单位代码映射（内部代码 -> 外部代码）
	 */
	public HashMap getPayBankConfig() throws AppException {
		// isused is matched against the itemid of code "1" in the isuaeflag element, and that
		// itemid is concatenated into the SQL.
		String isUsing = dicService.getIDByCode("isuaeflag", "1") + "";
		String sql = "select t.incode,t.outcode from t_paybankmap t where t.isused="
				+ isUsing;
		List list = planDAO.executeQuery(sql, null);
		HashMap hm = new HashMap();
		for (int i = 0; i < list.size(); i++) {
			Map tmp = (HashMap) list.get(i);
			// For duplicate incode rows, the last outcode wins. No rows give an empty map, and
			// then every agency code passes through unchanged.
			hm.put(tmp.get("incode"), tmp.get("outcode"));
		}
		return hm;
	}

	/**
	 * 根据凭证类型编码和金额符号取导出业务类型
	 */
	private String getExportType(String vchcode, int signum) {
		String type = "";
		// Mapped codes take priority. For 3070 and 3071 the sign decides, and zero counts as
		// payment: "3071" with signum 0 gives "27", and with -1 gives "28". Any other unmapped
		// code returns "".
		if (SystemVoucherCodeMap.get(vchcode) == null) {
			if (vchcode.equals("3070")) {
				if (signum >= 0) {
					type = SystemVoucherCodeMap.get("3002") + "";
				} else {
					type = SystemVoucherCodeMap.get("3004") + "";
				}
			} else if (vchcode.equals("3071")) {
				if (signum >= 0) {
					type = SystemVoucherCodeMap.get("3003") + "";
				} else {
					type = SystemVoucherCodeMap.get("3005") + "";
				}
			}

		} else {
			type = SystemVoucherCodeMap.get(vchcode) + "";
		}
		return type;
	}

	/**
	 * 组合出导出文件名：年月日 + 流水号 + 业务类型 + 0 + .txt
	 */
	public String getExportFileName(String type) throws AppException {

		// Example: counter "0007" and type "02" give <yyyyMMdd>0007020.txt. Each call uses up a
		// counter value, so call it once per file.
		StringBuffer filename = new StringBuffer();
		String date = DateUtil.getCurrentDateStr("yyyyMMdd");
		filename.append(date);
		filename.append(getNumberByDateAndType(date, type));
		filename.append(type);
		filename.append("0");
		filename.append(".txt");
		return filename.toString();
	}

	/**
	 * 组合出导出文件名：年月日 + 流水号（可用代理银行别名开头） + 业务类型 + 0 + .txt
	 */
	private String getExportFileNameByBankcodealias(String type,
			String Bankcodealias) throws AppException {

		// Same layout, but the four-character sequence may start with the one-character bank
		// alias. For example, alias "B", counter "0007" and type "25" give <yyyyMMdd>B007250.txt.
		StringBuffer filename = new StringBuffer();
		String date = DateUtil.getCurrentDateStr("yyyyMMdd");
		filename.append(date);
		filename.append(getNumberByDateAndTypeAndBankcodealias(date, type,
				Bankcodealias));
		filename.append(type);
		filename.append("0");
		filename.append(".txt");
		return filename.toString();
	}

	/**
	 * 获取文件名
	 * 
	 * @param type
	 * @param billcode
	 * @return
	 * @throws AppException
	 */
	private String getExportFileNameByTypeAndBillcode(String type,
			String billcode) throws AppException {

		// Same layout, with the sequence part taken from the tail of the bill code.
		StringBuffer filename = new StringBuffer();
		String date = DateUtil.getCurrentDateStr("yyyyMMdd");
		filename.append(date);
		filename.append(getNumberByDateAndTypeAndBillcode(date, type, billcode));
		filename.append(type);
		filename.append("0");
		filename.append(".txt");
		return filename.toString();
	}

	/**
	 * 更新当日流水号，文件编号取凭证编码后四位；若配置参数pay_3008_bankexpareacode为一位，则取该参数加凭证编码后三位
	 */
	private String getNumberByDateAndTypeAndBillcode(String nowDate,
			String bussionType, String billcode) throws AppException {
		String result = "";

		SystemSetDTO pay_3008_bankexpareacode = systemSetService
				.findSystemSetByCode("pay_3008_bankexpareacode");
		String s = "";
		// The stored counter moves exactly as in getNumberByDateAndType: the first use inserts 1,
		// a new day resets it to 1, and the same day increments it.
		List filename = this.exportDAO.findFileName(bussionType);
		if (filename.size() == 0) {
			insertFilename(bussionType, nowDate, "1");
			s = "0001";
		} else {
			// 最近一次导出
			Map nameMap = (HashMap) filename.get(0);
			if (nowDate.equals(nameMap.get("exportdate").toString())) {
				// Padding examples: 7 gives "0007", 42 gives "0042" and 512 gives "0512". A value
				// beyond 9999 throws.
				int noid = new Integer(nameMap.get("itemid").toString());
				noid++;
				if (noid < 10) {
					s = "000" + String.valueOf(noid);
				} else {
					if (noid <= 99) {
						s = "00" + String.valueOf(noid);
					} else {
						if (noid > 99 && noid <= 999) {
							s = "0" + String.valueOf(noid);
						} else if (noid >= 999 && noid <= 9999) {
							s = String.valueOf(noid);
						} else {
							throw new AppException("0", "一天导出不能超过9999次！",
									"一天导出不能超过9999次！");
						}
					}
				}
				updateFilename(bussionType, nowDate, noid + "");
			} else {
				updateFilename(bussionType, nowDate, "1");
				s = "0001";
			}
		}
		// With a one-character area code, a counter of 1000 or more throws, because its padded
		// form no longer starts with "0".
		if (null != pay_3008_bankexpareacode.getParamdata()
				&& pay_3008_bankexpareacode.getParamdata().length() == 1) {
			if (!s.substring(0, 1).equals("0")) {
				throw new AppException("0", "一天导出不能超过999次！");
			} else {
				new StringBuffer().append(
						pay_3008_bankexpareacode.getParamdata()).append(
						s.substring(1)).toString();
			}
		}
		// The returned number comes from the bill code: the area code plus the last three
		// characters, or else the last four characters. For example, "PC000157" gives "0157", or
		// "3157" with area "3". The bill code must be at least four characters long, or three with
		// an area code.
		if (null != pay_3008_bankexpareacode.getParamdata()
				&& pay_3008_bankexpareacode.getParamdata().length() == 1) {
			result = new StringBuffer().append(
					pay_3008_bankexpareacode.getParamdata()).append(
					billcode.substring(billcode.length() - 3, billcode.length()))
					.toString();
		} else {
			result = new StringBuffer().append(
					billcode.substring(billcode.length() - 4, billcode.length()))
					.toString();// 从凭证编码获取4位
		}
		return result;
	}

	/**
	 * 根据日期和业务类型取当日导出的流水号
	 */
	private String getNumberByDateAndType(String nowDate, String bussionType)
			throws AppException {
		String result = "";
		String exporttype = "";
		// Type "01" checks the directexport key and "02" the accrediexport key. Every other type,
		// including the four voucher types, checks clearexport.
		if (bussionType.equals("01")) {
			exporttype = "directexport";
		} else if (bussionType.equals("02")) {
			exporttype = "accrediexport";
		} else {
			exporttype = "clearexport";
		}
		// Without the filename limit, the number is the padded daily counter. With it, the counter
		// holds an id in the number table, and the number written is that row's value.
		if (!checkIsMs3LimitExportname13(exporttype)) {
			List filename = this.exportDAO.findFileName(bussionType);
			if (filename.size() == 0) {
				insertFilename(bussionType, nowDate, "1");
				result = "0001";
			} else {
				// 最近一次导出
				Map nameMap = (HashMap) filename.get(0);
				// exportdate is compared with today's yyyyMMdd string. A different stored date
				// restarts the counter at 1.
				if (nowDate.equals(nameMap.get("exportdate").toString())) {
					int noid = new Integer(nameMap.get("itemid").toString());
					noid++;
					if (noid < 10) {
						result = "000" + String.valueOf(noid);
					} else {
						if (noid <= 99) {
							result = "00" + String.valueOf(noid);
						} else {
							if (noid > 99 && noid <= 999) {
								result = "0" + String.valueOf(noid);
							} else if (noid >= 999 && noid <= 9999) {
								result = String.valueOf(noid);
							} else {
								throw new AppException("0", "一天导出不能超过9999次！",
										"一天导出不能超过9999次！");
							}
						}
					}
					updateFilename(bussionType, nowDate, noid + "");
				} else {
					updateFilename(bussionType, nowDate, "1");
					result = "0001";
				}
			}
			SystemSetDTO pay_3008_bankexpareacode = systemSetService
					.findSystemSetByCode("pay_3008_bankexpareacode");
			// A one-character area code replaces the leading "0". For example, area "5" and
			// counter "0042" give "5042", and counters from 1000 up throw.
			if (null != pay_3008_bankexpareacode.getParamdata()
					&& pay_3008_bankexpareacode.getParamdata().length() == 1) {
				if (!result.substring(0, 1).equals("0")) {
					throw new AppException("0", "一天导出不能超过999次！");
				} else {
					result = new StringBuffer().append(
							pay_3008_bankexpareacode.getParamdata()).append(
							result.substring(1)).toString();
				}
			}
		} else {
			List filename = this.exportDAO.findFileName(bussionType);
			if (filename.size() == 0) {
				// The first export for the type starts at the range's start id and stores that id,
				// while the file name gets the row's value. The area code is not applied in this
				// mode.
				String[] noExtent = getStartOrEndNo();
				String startNoid = noExtent[0];
				List noList = getNo(startNoid, false);
				if (noList.size() != 1) {
					throw new AppException("0", "流水号id为：" + startNoid
							+ "的值在流水号表中不存在,请检查！");
				}
				Map noMap = (HashMap) noList.get(0);
				result = noMap.get("value").toString();
				insertFilename(bussionType, nowDate, startNoid);
			} else {
				// 最近一次导出
				Map nameMap = (HashMap) filename.get(0);
				if (nowDate.equals(nameMap.get("exportdate").toString())) {
					int noid = new Integer(nameMap.get("itemid").toString());
					noid++;
					String[] noExtent = getStartOrEndNo();
					// The incremented id must not pass the end of the range. Ids are compared as
					// integers, so both ends must be numeric.
					if (noid > new Integer(noExtent[1]).intValue()) {
						throw new AppException("0",
								"今天导出的次数已达到了能导出的最大次数，不能在进行导出操作了！");
					}
					// The id must exist exactly once in the number table. If an id inside the
					// range is absent, the export stops.
					List noList = getNo(noid + "", false);
					if (noList.size() != 1) {
						throw new AppException("0", "流水号id为：" + noid
								+ "的值在流水号表中不存在,请检查！");
					}
					Map noMap = (HashMap) noList.get(0);
					result = noMap.get("value").toString();
					updateFilename(bussionType, nowDate, noid + "");
				} else {
					String[] noExtent = getStartOrEndNo();
					String startNoid = noExtent[0];
					List noList = getNo(startNoid, false);
					if (noList.size() != 1) {
						throw new AppException("0", "流水号id为：" + startNoid
								+ "的值在流水号表中不存在,请检查！");
					}
					Map noMap = (HashMap) noList.get(0);
					result = noMap.get("value").toString();
					updateFilename(bussionType, nowDate, startNoid + "");
				}
			}
		}
		return result;
	}

	/**
	 * 根据日期、业务类型和代理银行别名取当日导出的流水号，启用别名时流水号首位为1位的代理银行别名
	 * 
	 * @throws AppException
	 */
	private String getNumberByDateAndTypeAndBankcodealias(String nowDate,
			String bussionType, String Bankcodealias) throws AppException {
		String result = "";
		String exporttype = "";
		if (bussionType.equals("01")) {
			exporttype = "directexport";
		} else if (bussionType.equals("02")) {
			exporttype = "accrediexport";
		} else {
			exporttype = "clearexport";
		}
		// Same counter handling as getNumberByDateAndType; only the leading-character rule
		// differs.
		if (!checkIsMs3LimitExportname13(exporttype)) {
			List filename = this.exportDAO.findFileName(bussionType);
			if (filename.size() == 0) {
				insertFilename(bussionType, nowDate, "1");
				result = "0001";
			} else {
				// 最近一次导出
				Map nameMap = (HashMap) filename.get(0);
				if (nowDate.equals(nameMap.get("exportdate").toString())) {
					int noid = new Integer(nameMap.get("itemid").toString());
					noid++;
					if (noid < 10) {
						result = "000" + String.valueOf(noid);
					} else {
						if (noid <= 99) {
							result = "00" + String.valueOf(noid);
						} else {
							if (noid > 99 && noid <= 999) {
								result = "0" + String.valueOf(noid);
							} else if (noid >= 999 && noid <= 9999) {
								result = String.valueOf(noid);
							} else {
								throw new AppException("0", "一天导出不能超过9999次！",
										"一天导出不能超过9999次！");
							}
						}
					}
					updateFilename(bussionType, nowDate, noid + "");
				} else {
					updateFilename(bussionType, nowDate, "1");
					result = "0001";
				}
			}
			SystemSetDTO usecodealias = systemSetService
					.findSystemSetByCode("bankexport_name_usecodealias");// bankexport_name_usecodealias=0不用别名取流水;否则用别名取流水
			// Any bankexport_name_usecodealias value other than "0" requires a one-character
			// alias, which replaces the leading "0". An empty alias left by a failed bank lookup
			// throws here.
			if (null != usecodealias.getParamdata()
					&& (!usecodealias.getParamdata().equals("0"))) {
				if (Bankcodealias.length() != 1) {
					throw new AppException("0", "导出清算文件的代理银行别名只能为1位！");
				}
				if (!result.substring(0, 1).equals("0")) {
					throw new AppException("0", "一天导出不能超过999次！");
				} else {
					result = new StringBuffer().append(Bankcodealias).append(
							result.substring(1)).toString();
				}
			}
		} else {
			// In limit mode the alias is not applied, and the number-table value is used as it is.
			List filename = this.exportDAO.findFileName(bussionType);
			if (filename.size() == 0) {
				String[] noExtent = getStartOrEndNo();
				String startNoid = noExtent[0];
				List noList = getNo(startNoid, false);
				if (noList.size() != 1) {
					throw new AppException("0", "流水号id为：" + startNoid
							+ "的值在流水号表中不存在,请检查！");
				}
				Map noMap = (HashMap) noList.get(0);
				result = noMap.get("value").toString();
				insertFilename(bussionType, nowDate, startNoid);
			} else {
				// 最近一次导出
				Map nameMap = (HashMap) filename.get(0);
				if (nowDate.equals(nameMap.get("exportdate").toString())) {
					int noid = new Integer(nameMap.get("itemid").toString());
					noid++;
					String[] noExtent = getStartOrEndNo();
					if (noid > new Integer(noExtent[1]).intValue()) {
						throw new AppException("0",
								"今天导出的次数已达到了能导出的最大次数，不能在进行导出操作了！");
					}
					List noList = getNo(noid + "", false);
					if (noList.size() != 1) {
						throw new AppException("0", "流水号id为：" + noid
								+ "的值在流水号表中不存在,请检查！");
					}
					Map noMap = (HashMap) noList.get(0);
					result = noMap.get("value").toString();
					updateFilename(bussionType, nowDate, noid + "");
				} else {
					String[] noExtent = getStartOrEndNo();
					String startNoid = noExtent[0];
					List noList = getNo(startNoid, false);
					if (noList.size() != 1) {
						throw new AppException("0", "流水号id为：" + startNoid
								+ "的值在流水号表中不存在,请检查！");
					}
					Map noMap = (HashMap) noList.get(0);
					result = noMap.get("value").toString();
					updateFilename(bussionType, nowDate, startNoid + "");
				}
			}
		}
		return result;
	}

	/**
	 * 获取文件名流水号的起止区间
	 * 
	 * @return
	 * @throws AppException
	 * 
	 */
	private String[] getStartOrEndNo() throws AppException {
		SystemSetDTO noExtentSystemset = systemSetService
				.findSystemSetByCode("pay_filenameitemidarea");
		String noExtent = noExtentSystemset.getParamdata();
		String[] noExtentArray;
		// The value "1" takes both ends from the number table: the start is the itemid of the
		// first row getNo returns with isStart true, and the end is the itemid of the first row
		// with isStart false.
		if (noExtent.equals("1")) {
			// 从流水号表中获取数据
			List startNolist = getNo("", true);
			Map map1 = (HashMap) startNolist.get(0);
			String startNoid = map1.get("itemid").toString();

			List endNolist = getNo("", false);
			Map map2 = (HashMap) endNolist.get(0);
			String endNoid = map2.get("itemid").toString();
			noExtentArray = new String[] { startNoid, endNoid };
		} else {
			// 系统参数中获取
			noExtentArray = noExtent.split(",");
			// 检测
			if (noExtentArray.length != 2) {
				throw new AppException("0", "文件名流水号区间不正确,请检查！");
			}
			String startNoid = noExtentArray[0];
			String endNoid = noExtentArray[1];
			if (getNo(startNoid, false).size() != 1) {
				throw new AppException("0", "文件名流水号区间不正确,请检查！");
			}
			if (getNo(endNoid, false).size() != 1) {
				throw new AppException("0", "文件名流水号区间不正确,请检查！");
			}
		}
		return noExtentArray;
	}

	private List getNo(String noid, boolean isStart) {
		// Callers pass "" with isStart to read an end of the range, or an id with false to fetch
		// that single row.
		return this.exportDAO.findNo(noid, isStart);
	}

	private void insertFilename(String type, String exportdate, String noid) {
		// Creates the per-type record that holds the export date and the last counter value or
		// number-table id.
		this.exportDAO.insertFilename(type, exportdate, noid);
	}

	private void updateFilename(String type, String exportdate, String noid) {
		// Overwrites that record. The numbering methods call it after taking each number, so the
		// next call on the same day continues from there.
		this.exportDAO.updateFilename(type, exportdate, noid);
	}

	/**
	 * 提供精确的小数位四舍五入处理。
	 * 
	 * @param v
	 *            需要四舍五入的数字
	 * @param scale
	 *            小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	private String round(java.math.BigDecimal v, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");

		}
		// A null amount prints "0" with no decimals.
		if (null == v) {
			return "0";
		}
		java.math.BigDecimal one = new java.math.BigDecimal("1");
		// Rounds half up to the scale, so 2.345 gives 2.35 and -2.345 gives -2.35. The result then
		// passes through a double and is formatted with exactly two decimals and no grouping,
		// whatever the scale; all callers pass 2. For example, 1234.5 gives "1234.50".
		double mon = v.divide(one, scale, java.math.BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		/** 把double格式化为两位数字 */
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(mon);
	}

	/**
	 * 获取明文或密文ms3签名
	 * 
	 * @param str
	 *            待签名字符串
	 * @param isendflag
	 *            是否获取密文标识，true:获取密文，false=获取明文
	 * @return 加签字符串
	 * @throws AppException
	 */
	public String getMS3Info(String str, boolean isendflag) throws AppException {// 获取明文或密文ms3签名
		StringBuffer ms3info = new StringBuffer();// ms3签名字符串
		String ms3keystr = "";
		// A failed bankexport_ms3_key lookup, a null value, "0" or an empty value all return "".
		// Signing is then silently off, and the builders append nothing.
		try {
			SystemSetDTO ms3key = systemSetService
					.findSystemSetByCode("bankexport_ms3_key");
			ms3keystr = ms3key.getParamdata();
		} catch (Exception e) {
			return "";
		}
		if (ms3keystr == null || ms3keystr.equals("0") || ms3keystr.length() <= 0) {
			return "";
		} else {
			try {
				// SM3Process.calculateSign receives the text and the configured key. Any failure
				// is rethrown as AppException, which stops the export.
				String sm3info = SM3Process.calculateSign(str, ms3keystr);
				// The <CA> form is used only for the closing signature over the joined line
				// signatures.
				if (isendflag) {
					ms3info.append("<CA>");
					ms3info.append(sm3info);
					ms3info.append("</CA>");
				} else {
					ms3info.append(sm3info);
				}
			} catch (Exception e) {
				log.error("签名失败." + e.getMessage());
				e.printStackTrace();
				throw new AppException("0", "签名失败.");
			}
		}
		return ms3info.toString();
	}

	/**
	 * 
	 * 验证是否添加密文的标识
	 * 
	 * @param str
	 *            业务处理标识
	 * @return true:要添加密文，false不添加密文
	 * @throws AppException
	 */
	public boolean checkIsMs3Module(String str) throws AppException {// 验证是否添加密文的标识
		String ms3modulestr = "";
		boolean result = false;
		// A failed lookup, a null value, "0" or an empty value all mean no closing signature.
		try {
			SystemSetDTO ms3module = systemSetService
					.findSystemSetByCode("bankexport_ms3_module");
			ms3modulestr = ms3module.getParamdata();
		} catch (Exception e) {
			return result;
		}
		if (ms3modulestr == null || ms3modulestr.equals("0")
				|| ms3modulestr.length() <= 0) {
			return result;
		} else {
			try {
				String tempstr = ms3modulestr;
				// This is a substring test, not list parsing. "clearexport;directexport" enables
				// both keys, and any value that contains the key text matches.
				if (tempstr.indexOf(str) > -1) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				log.error("验证是否加密标识：" + str + "失败" + e.getMessage());
				e.printStackTrace();
				throw new AppException("0", "验证是否加密标识失败.");
			}
		}

		return result;

	}

	/**
	 * 
	 * 验证是否限制导出文件名字符个数在13位
	 * 
	 * @param str
	 *            业务处理标识
	 * @return true:限制文件名长度，false不限制
	 * @throws AppException
	 */
	public boolean checkIsMs3LimitExportname13(String str) throws AppException {// 验证是否限制导出文件名字符个数在13位
		String filenamelimit13str = "";
		boolean result = false;
		// A failed lookup, a null value, "0" or an empty value keep the padded counter numbering.
		try {
			SystemSetDTO filenamelimit13 = systemSetService
					.findSystemSetByCode("bankexport_ms3_filenamelimit13");
			filenamelimit13str = filenamelimit13.getParamdata();
		} catch (Exception e) {
			return result;
		}
		if (filenamelimit13str == null || filenamelimit13str.equals("0")
				|| filenamelimit13str.length() <= 0) {
			return result;
		} else {
			try {
				String tempstr = filenamelimit13str;
				// A true result switches getNumberByDateAndType and
				// getNumberByDateAndTypeAndBankcodealias to number-table values for the matching
				// export type.
				if (tempstr.indexOf(str) > -1) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				log.error("验证是否限制导出文件：" + str + "失败" + e.getMessage());
				e.printStackTrace();
				throw new AppException("0", "限制导出文件标识失败.");
			}
		}

		return result;

	}
	
	
	/**
	 * Holds a business type, a date and a number, and prints them as "type-date-num". Because it
	 * is a non-static inner class, each instance is tied to an enclosing MS3ForExportBO.
	 */
	class Type {
		private String type;
		private String date;
		private String num;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public Type(String type, String date, String num) {
			this.type = type;
			this.date = date;
			this.num = num;
		}

		/**
		 * Example: Type("25", "d", "0007") prints "25-d-0007". A null field prints as "null".
		 */
		public String toString() {
			return type + "-" + date + "-" + num;
		}

	}

}
