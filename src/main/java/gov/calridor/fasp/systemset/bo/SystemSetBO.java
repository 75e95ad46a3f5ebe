/*
 * Reads and saves system parameter records through the injected DAO. The accounting date is a
 * special case: it is never read from the DAO but built from the database clock and kept in the
 * Request property store, so later lookups through that store get the same object. Saving the
 * organ-type parameter first checks that no element code being dropped from it is still used by a
 * user, and only then writes the whole list. The year lookups and the date parser are built on the
 * code lookup.
 */
package gov.calridor.fasp.systemset.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.paservice.util.DateUtil;
import gov.calridor.fasp.systemset.dao.ISystemSetDAO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.Request;
import gov.calridor.framework.dao.SysDateDAO;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class SystemSetBO {
	private static final String SYSTEM_SET_DTO_ACCTDATE = "SystemSetDTO.acctdate";
	private static final String SYS_NEXT_YEAR = "sys_next_year";
	private static final String SYS_LAST_YEAR = "sys_last_year";
	private ISystemSetDAO systemSetDAO;

	public void setSystemSetDAO(ISystemSetDAO systemSetDAO) {
		this.systemSetDAO = systemSetDAO;
	}

	public List findAllSystemSet() {
		return systemSetDAO.findAll();
	}

	public SystemSetDTO findSystemSetByCode(String code) {
		// The match ignores case, so any casing of "acctdate" takes this branch and never reaches
		// the DAO.
		if (code.equalsIgnoreCase("acctdate")) {
			SystemSetDTO acctdateCache = (SystemSetDTO) Request
					.getProperty(SYSTEM_SET_DTO_ACCTDATE);
			if (null != acctdateCache)
			{
				return acctdateCache;
			}
			
			Date date = SysDateDAO.getSysDate();
			// 会计日期为 yyyy-MM-dd（权限的回收、授权生效，工作日比较，凭证号的年月日都按此解析）
			String today = DateUtil.getInstance().parseDate2SepString(date);

			SystemSetDTO acctdate = new SystemSetDTO();
			acctdate.setParamdata(today);
			// Both fields carry the same formatted date string.
			acctdate.setParamoption(today);
			Request.setProperty(SYSTEM_SET_DTO_ACCTDATE, acctdate);

			return acctdate;
		} else {
			return systemSetDAO.findByCode(code);
		}

	}

	public void updateSystemSet(List systemSetList) {
		systemSetDAO.updateSystemSet(systemSetList);
	}

	/**
	 * Every DTO is checked before anything is written, so the first failing check throws and
	 * leaves the whole list unsaved.
	 */
	public void updateOganDataRight(List systemSetList) throws AppException {
		Iterator it = systemSetList.iterator();

		while (it.hasNext()) {
			SystemSetDTO systemSetDTO = (SystemSetDTO) it.next();
			checkOganDataRightHasUsed(systemSetDTO);
		}
		systemSetDAO.updateSystemSet(systemSetList);

	}

	/**
	 * 修改机构数据权限时校验原有机构数据权限是否以被使用
	 * @param systemSetDTO
	 * @throws AppException 
	 */
	public void checkOganDataRightHasUsed(SystemSetDTO systemSetDTO)
			throws AppException {
		// Only the ca_organtype parameter is checked; other codes pass through untouched.
		if ("ca_organtype".equals(systemSetDTO.getParamcode())) {
			SystemSetDTO oldSystemSetDTO = systemSetDAO
					.findByCode("ca_organtype");
			// The element codes are the comma-separated list before the first ";"; if the stored
			// value is missing, blank or has no ";", there is nothing to protect.
			if(oldSystemSetDTO == null || oldSystemSetDTO.getParamdata() == null || "".equals(oldSystemSetDTO.getParamdata().trim())|| oldSystemSetDTO.getParamdata().indexOf(";")==-1){
				
			}else{
				// A blank new value drops every old code, so each one must be unused.
				if(systemSetDTO.getParamdata() == null || "".equals(systemSetDTO.getParamdata().trim())){
					String oldOganDataRight = oldSystemSetDTO.getParamdata();
					String rs[] = oldOganDataRight.split(";");
					StringTokenizer elementCodeRs = new StringTokenizer(
							rs[0], ",");

					while (elementCodeRs.hasMoreTokens()) {
						String elementCode = elementCodeRs.nextToken();
						boolean isUse = systemSetDAO
								.findOganDataRightHasUsed(elementCode);
						if (isUse) {
							String messages = new StringBuffer()
							.append("elementCode:")
							.append(elementCode)
							.append("的机构权限已被使用，不能删除！")
							.toString();
							throw new AppException("0", messages,
									messages);
						}
					}
				}else{
					String newOganDataRight = systemSetDTO.getParamdata();
					String oldOganDataRight = oldSystemSetDTO.getParamdata();

					String rs[] = oldOganDataRight.split(";");
					// The -1 limit keeps empty parts, so a new value of just ";" still yields
					// newRs[0] as "" instead of an empty array.
					String newRs[] = newOganDataRight.split(";", -1);

					StringTokenizer elementCodeRs = new StringTokenizer(
							rs[0], ",");
					

					while (elementCodeRs.hasMoreTokens()) {
						String elementCode = elementCodeRs.nextToken();
						// Wrapping both sides in commas matches whole codes only: with old code
						// "1" and new list "11,12", ",11,12," has no ",1,", so "1" counts as
						// removed and is checked.
						if (("," + newRs[0] + ",").indexOf("," + elementCode + ",") == -1) {
							boolean isUse = systemSetDAO
									.findOganDataRightHasUsed(elementCode);
							if (isUse) {
								String messages = new StringBuffer()
								.append("elementCode:")
								.append(elementCode)
								.append("的机构权限已被使用，不能删除！")
								.toString();
								throw new AppException("0", messages,
										messages);
							}
						}
					}
				}
			}

		}
	}

	public String findNextYear() throws AppException {
		// Any code other than acctdate goes to the DAO, which gives null when the code is missing.
		SystemSetDTO dto = findSystemSetByCode(SYS_NEXT_YEAR);
		if (null == dto) {
			throw new AppException("缺少系统参数，请联系系统管理员。代码是：" + SYS_NEXT_YEAR);
		}
		return dto.getParamdata();
	}

	public String findLastYear() throws AppException {
		SystemSetDTO dto = findSystemSetByCode(SYS_LAST_YEAR);
		if (null == dto) {
			throw new AppException("缺少系统参数，请联系系统管理员。代码是：" + SYS_LAST_YEAR);
		}
		return dto.getParamdata();
	}

	public Date getAcctdate() {
		String str = findSystemSetByCode("acctdate").getParamdata();
		SimpleDateFormat sim = null;
		// An 8-character value is read as yyyyMMdd, anything else as yyyy-MM-dd; parsing with a
		// ParsePosition returns null on bad input instead of throwing.
		if (str.length() == 8) {
			sim = new SimpleDateFormat("yyyyMMdd");
		} else {
			sim = new SimpleDateFormat("yyyy-MM-dd");
		}
		return sim.parse(str, new ParsePosition(0));
	}

}
