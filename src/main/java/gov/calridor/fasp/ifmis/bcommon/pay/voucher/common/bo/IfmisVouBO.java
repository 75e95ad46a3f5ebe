/*
 * Checks vouchers against income-funded spending balances. incomeCheck first reads the
 * pay_incomesysctrl setting to see whether checking is on for the given ctrlsys. It then groups
 * vouchers by a key built from the income account type of their element27, loads each group's
 * balance once through ifmisVouDAO, and lets checkctrltype draw every voucher down against that
 * group's running curbalcheck, recording showinfo and details. expIncomeCheck wraps this: it
 * throws when an error group has vouchers and logs warn groups. ifmisVouDAO and voucherTypeBo must
 * be injected before use.
 */
package gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.dto.IndiPayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dao.IfmisVouDAO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.bpo.SystemSetBPO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class IfmisVouBO extends VouBO {

	private static Log log = LogFactory.getLog(IfmisVouBO.class);

	IfmisVouDAO ifmisVouDAO = null;

	IVoucherTypeBPO voucherTypeBo = null;

	/**
	 * 保存前的收支检查，严格控制且收入数不足时抛出异常
	 * 
	 * @param voucherlist
	 * @param ctrlsys
	 * @return List 收支超账户结余检查结果
	 * @throws AppException
	 */
	public List expIncomeCheck(List voucherlist, int ctrlsys)
			throws AppException {
		List list = incomeCheck(voucherlist, ctrlsys);
		for (int i = 0; i < list.size(); i++) {
			Map incomeinfoMap = (Map) list.get(i);
			if (incomeinfoMap.get("showinfo") != null
					&& incomeinfoMap.get("showinfo").equals("error")) {
				// A group stops the save only when its showinfo is error and its details list
				// holds at least one voucher.
				if (incomeinfoMap.get("details") != null) {
					List vouList = (List)incomeinfoMap.get("details");
					if(vouList!=null&&vouList.size()>0){
						throw new AppException("0","以收定支收入数不足，无法保存");
					}
				}
			}
			// Warn groups are only logged, at error level; saving goes on and the caller receives
			// the same list.
			if (incomeinfoMap.get("showinfo") != null
					&& incomeinfoMap.get("showinfo").equals("warn")) {
				if (incomeinfoMap.get("details") != null) {
					List vouList = (List)incomeinfoMap.get("details");
					if(vouList!=null&&vouList.size()>0){
						if(log.isErrorEnabled())
						{
							log.error("收入数不足，"+
								   incomeinfoMap.toString()
								);
						}	
					}
				}				
			}
		}
		return list;
	}

	/**
	 * 收支检查
	 * 
	 * @param voucherlist
	 * @param ctrlsys
	 * @return List 收支超账户结余检查结果
	 * @throws AppException
	 */
	public List incomeCheck(List voucherlist, int ctrlsys) throws AppException {
		//未开启以收定支时返回空的list，否则按控制类型检查凭证金额是否超出余额

		ISystemSetService sysSetService = (SystemSetBPO) ServiceFactory
				.getBean("fasp.systemset.systemSetBPO");
		SystemSetDTO systemSetDTO = sysSetService
				.findSystemSetByCode("pay_incomesysctrl");
		//	以逗号分隔，如1-1,1-2，分别是业务Id-开关(1开，0关).
		boolean querytag = false;//默认开关关
		if (systemSetDTO != null && null != systemSetDTO.getParamdata()
				&& !"".equals(systemSetDTO.getParamdata().trim())) {
			// Example: paramdata "1-1,2-0" with ctrlsys 2 matches token 2-0, whose tag is 0, so
			// querytag stays false. A token without a hyphen makes the second nextToken throw, and
			// non-numeric parts make parseInt throw.
			StringTokenizer defaultvalue = new StringTokenizer(systemSetDTO
					.getParamdata(), ",");
			while (defaultvalue.hasMoreTokens()) {
				String codevalues = defaultvalue.nextToken();
				if (!"".equals(codevalues)) {
					StringTokenizer codevalue = new StringTokenizer(
							codevalues, "-");
					String ctrlsysset = codevalue.nextToken();
					String tag = codevalue.nextToken();
					if (Integer.parseInt(ctrlsysset) == ctrlsys
							&& Integer.parseInt(tag) == 1) {
						querytag = true;
						break;
					}
				}
			}
		}
		if (!querytag)//未开启
		{
			// When checking is off, the empty list makes expIncomeCheck neither throw nor log.
			return new ArrayList();
		}

		Map totalMap = new HashMap();
		for (int i = 0; i < voucherlist.size(); i++) {
			IndiPayVouDTO vouDTO = (IndiPayVouDTO) voucherlist.get(i);
			if (vouDTO.getElement27() == 0)//无收支控制类型的跳过
			{
				continue;
			} else {
				if (vouDTO.getAmt() != null && vouDTO.getAmt().doubleValue() <= 0)//金额不大于0的跳过
				{
					continue;
				}
				// A null amount becomes 0. checkctrltype then records nothing for it, since both
				// branches need a positive amount, though its group may still be loaded and stored
				// without details.
				if (vouDTO.getAmt() == null) {
					vouDTO.setAmt(new BigDecimal("0"));
				}
			}
			// The dictionary turns element27 into an income account type code and name, which
			// decide the grouping key.
			CommonElementDTO countrybursecode = dicService
					.findElementInfo("EXPBYINCCTRLTYPE", vouDTO.getElement27());
			Map dataMap = countrybursecode.getDataMap();
			String code = (String) dataMap.get("inaccttypecode");
			String name = (String) dataMap.get("inaccttypename");
			if (!totalMap.containsKey(getIncomeInfo(code, vouDTO))) {
				Map incomeinfoMap = ifmisVouDAO.findIncomeInfo(vouDTO, ctrlsys);
				if (incomeinfoMap != null) {
					incomeinfoMap.put("inaccttypename", name);
					String keyString = getIncomeInfo(code, vouDTO); //map存放的key值
					// Key aa means an unrecognised code. Its map is never stored, so each such
					// voucher queries again and is never checked.
					if (!"aa".equals(getIncomeInfo(code, vouDTO)))//跳过无法区分的类型
					{
						checkctrltype(incomeinfoMap, vouDTO);
						totalMap.put(keyString, incomeinfoMap);
					}
				} else//没有可用余额信息
				{
					// With no balance row, nothing is stored for the key, so the next voucher with
					// that key queries again.
					incomeinfoMap = new HashMap();
				}

			} else {
				// Later vouchers with the same key share one map, so their amounts draw down the
				// same running curbalcheck.
				Map incomeinfoMap = (Map) totalMap.get(getIncomeInfo(code,
						vouDTO));
				checkctrltype(incomeinfoMap, vouDTO);
			}
		}
		//把所控制的数据返回到调用者
		List vchList = new ArrayList();
		// Result order follows HashMap key iteration, not voucher order.
		for (Iterator j = totalMap.keySet().iterator(); j.hasNext();) {
			String key = (String) j.next();
			vchList.add(totalMap.get(key));
		}
		return vchList;
	}

	/**
	 * Builds the grouping key from the account type code. For example, 01 with bdgagency 101 gives
	 * agency101, and 02 joins agency and expfunc with no separator. 03 and 05 give fixed keys, so
	 * all such vouchers share one balance. Any other or null code gives aa.
	 */
	public String getIncomeInfo(String inaccttypecode, IndiPayVouDTO vouDTO) {
		String keyString = "aa";//未知类型的默认值
		if ("01".equals(inaccttypecode)) {
			keyString = "agency" + vouDTO.getBdgagency() + "";
		} else if ("02".equals((inaccttypecode))) {
			keyString = "agencyfunc" + vouDTO.getBdgagency() + ""
					+ vouDTO.getExpfunc() + "";
		} else if ("03".equals((inaccttypecode))) //主账户
		{
			keyString = "acct" + inaccttypecode;
		} else if ("04".equals((inaccttypecode))) {
			keyString = "program" + vouDTO.getProgram() + "";
		} else if ("05".equals((inaccttypecode))) //统管户
		{
			keyString = "accountall";
		} else if ("06".equals((inaccttypecode))) {
			keyString = "func" + vouDTO.getExpfunc() + "";
		}
		return keyString;
	}

	public void checkctrltype(Map incomeinfoMap, IndiPayVouDTO vouDTO)
			throws AppException {
		// Starts from the group's running balance, which the previous voucher in the same group
		// may already have reduced.
		BigDecimal curbal = (BigDecimal) incomeinfoMap.get("curbalcheck");
		VoucherTypeDTO voucherTypeDTO = voucherTypeBo
				.findVchTypeByID(vouDTO.getVchtypeid() + "");
		// When the voucher type is known, the amount already saved for this billid is added back
		// so that re-saving a voucher isn't counted twice.
		if (voucherTypeDTO != null) //加回已保存凭证的原金额
		{
			String sql = "select amt from "
					+ voucherTypeDTO.getTable().getTablecode() + " where billid ="
					+ vouDTO.getBillid();
			List list = ifmisVouDAO.executeQuery(sql, null);
			double oldamt = 0d;
			// Only a single matching row is used. Its amt is read as a string and parsed; no row
			// or several rows leave oldamt at 0.
			if (list != null && list.size() == 1) {
				Map map = (Map) list.get(0);
				String amtNumber = (String) map.get("amt");
				if (amtNumber!=null) {
					 oldamt = Double.parseDouble(amtNumber);
				} 
			}
			curbal = curbal.add(new BigDecimal(oldamt));
		}
		// Example: balance 100, saved amount 30, new amount 120 gives curbal 130, so it passes and
		// curbalcheck becomes 10. An amount equal to the balance also passes.
		if (curbal.doubleValue() >= vouDTO.getAmt().doubleValue()
				&& vouDTO.getAmt().doubleValue() > 0) {
			incomeinfoMap.put("curbalcheck", curbal.subtract(vouDTO.getAmt()));
			incomeinfoMap.put("showinfo", "pass");
			// Only vouchers added to an existing details list get the inditext6 summary here; the
			// first passing voucher of a group is added without one.
			if (incomeinfoMap.containsKey("details")) {

				List detailsList = (List) incomeinfoMap.get("details");
				String inditext6 = "总收入数："
						+ incomeinfoMap.get("incomeamt") + ";总支出数："
						+ incomeinfoMap.get("payamt") + ";总余额："
						+ incomeinfoMap.get("curbalamt") + ";当前余额："
						+ incomeinfoMap.get("curbalcheck");
				vouDTO.setInditext6(inditext6);
				detailsList.add(vouDTO);
				incomeinfoMap.put("details", detailsList);
			} else {
				List detailsList = new ArrayList();
				detailsList.add(vouDTO);
				incomeinfoMap.put("details", detailsList);
			}

		} else if (curbal.doubleValue() < vouDTO.getAmt().doubleValue()
				&& vouDTO.getAmt().doubleValue() > 0) {
			// controltype from the balance row sets showinfo: 0 gives error, 1 warn, 2 pass, and
			// anything else other. Every case adds the voucher to details, and showinfo holds the
			// outcome of the latest voucher.
			String ctrltype = (String) incomeinfoMap.get("controltype");
			incomeinfoMap.put("curbalcheck", curbal.subtract(vouDTO.getAmt()));
			String inditext6 = "总收入数："
					+ incomeinfoMap.get("incomeamt") + ";总支出数："
					+ incomeinfoMap.get("payamt") + ";总余额："
					+ incomeinfoMap.get("curbalamt") + ";当前余额："
					+ incomeinfoMap.get("curbalcheck");
			vouDTO.setInditext6(inditext6);
			if ("0".equals(ctrltype))//严格控制
			{
				incomeinfoMap.put("showinfo", "error");
				//已有明细则将凭证放入ＬＩＳＴ，没有的则新建
				if (incomeinfoMap.containsKey("details")) {
					List detailsList = (List) incomeinfoMap.get("details");
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				} else {
					List detailsList = new ArrayList();
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				}
			}
			else if ("1".equals(ctrltype))//软控制
			{
				incomeinfoMap.put("showinfo", "warn");
				if (incomeinfoMap.containsKey("details")) {
					List detailsList = (List) incomeinfoMap.get("details");
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				} else {
					List detailsList = new ArrayList();
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				}
			}
			else if ("2".equals(ctrltype))//不控
			{
				incomeinfoMap.put("showinfo", "pass");
				if (incomeinfoMap.containsKey("details")) {
					List detailsList = (List) incomeinfoMap.get("details");
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				} else {
					List detailsList = new ArrayList();
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				}
			}
			else//未知
			{
				incomeinfoMap.put("showinfo", "other");
				if (incomeinfoMap.containsKey("details")) {
					List detailsList = (List) incomeinfoMap.get("details");
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				} else {
					List detailsList = new ArrayList();
					detailsList.add(vouDTO);
					incomeinfoMap.put("details", detailsList);
				}
			}
		}
	}

	public IfmisVouDAO getIfmisVouDAO() {
		return ifmisVouDAO;
	}

	public void setIfmisVouDAO(IfmisVouDAO ifmisVouDAO) {
		this.ifmisVouDAO = ifmisVouDAO;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

}
