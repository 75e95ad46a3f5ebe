/*
 * Checks grouped non-tax revenue records from the flow table, then posts or reverses
 * general-ledger vouchers for the groups that passed. checkFundAcctInputData walks each FI04 group
 * with its FI05 feedback rows and FI03 data rows. It resolves coded columns against the
 * dictionary, compares totals and counts, and matches the account-system type through the scope
 * rule service. It then writes status and feedback through the DAO and clears the group's FI03
 * data. The instance map hmFundAcctInputData is shared state: checking fills it with each group's
 * input list, each group's date under groupId + "_date" and the account-system type under
 * "fm.acctsystypeid". makeVoucher and undoMakeGLVoucher read those entries, so checking must run
 * first on the same instance, and row or group check failures are stored as coded feedback rows
 * instead of being thrown.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAcctSysTypeDataRuleDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI03DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI04DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FI05DTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FundAcctInputDataDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 实现 非税收入导入账套
 * 
 */
public class FmFundAcctManageBO {
	/**
	 * 非税数据操作DAO接口
	 */
	private IFMVchManaGLDAO fmVchManaGLDAO = null;
	/**
	 * 数据字典通用接口
	 */
	private IDictionaryService dicBPO = null;
	/**
	 * 账套适用范围
	 */
	private IScopeRuleService scopeRuleBPO = null;

	/**
	 * 业务层公共基础接口
	 */
	private IBcService bcBPO = null;

	/**
	 * hashMap中,value 存储组id及其对应的非税录入数据信息
	 */
	private Map hmFundAcctInputData = new HashMap();

	/**
	 * hashMap中,存储组id和组生成时间的特定后缀
	 */
	private String dateSuffix = "_date";

	/**
	 * 校验 非稅数据
	 * 
	 * @param acctSysTypeId
	 *            账套统筹类型
	 * @param feedBackStatus
	 *            校验 前的 流水数据 状态
	 * @return 校验成功 生成凭证的组ids(set)list
	 * @throws AppException
	 *             异常
	 */
	public List checkFundAcctInputData(int acctSysTypeId, int feedBackStatus)
			throws AppException {
		boolean hasError = false;
		String groupId = null;
		Set fi03Set = null;
		List groupIdList = new ArrayList();
		BigDecimal allGross = null; // 组内所有非税数据的总金额
		StringBuffer buffer = null;
		// 从流水表中 查找符合校验条件(feedbackstatus)的fi04(组id)
		List fi04List = this.fmVchManaGLDAO.findFeedBackData(feedBackStatus);

		// With no groups in the requested status, the method returns before "fm.acctsystypeid" is
		// written to the map.
		if (fi04List == null || fi04List.isEmpty()) {
			return groupIdList;
		}
		// 查询账套使用范围ID
		FmAcctSysTypeDataRuleDTO fmAcctSysTypeDataRule = this.fmVchManaGLDAO
				.getFmAcctTypeDataRule(acctSysTypeId);
		// Only the first slot is filled from the data rule; the second keeps Java's default of 0,
		// and both are passed to makeDecisionEx.
		int[] ruleIds = new int[2];
		ruleIds[0] = fmAcctSysTypeDataRule.getRuleid();

		// 获取非税收入 数据列块
		List columnList = this.dicBPO.findColumnByTableCode("FI03");
		// The FI03 column definitions decide which fields setFi03Code resolves; having none aborts
		// the whole run with 61030 before any group is touched.
		if (columnList == null || columnList.isEmpty()) {
			throw new AppException("61030");
		}
		Iterator it = fi04List.iterator();
		while (it.hasNext()) {
			// Per-group state is reset here so one group's error flag, total or sequence string
			// never carries into the next.
			hasError = false;
			allGross = null;
			buffer = null;
			buffer = new StringBuffer(500);
			// 每循环一组初始化一次
			fi03Set = null;
			List fmInputDataList = new ArrayList();

			FI04DTO fi04 = (FI04DTO) it.next();
			// Existing feedback rows are checked first, so a group with any leftover non-202
			// feedback is already marked failed before its data is read.
			hasError = checkFI05(fi04.getFi05set(), hasError);

			groupId = fi04.getAfi020();

			fi03Set = fi04.getFi03set();
			// A group without data rows gets group-level feedback 204 and is skipped, so its
			// status is not updated and clearFI03Data is not called for it.
			if (fi03Set == null || fi03Set.isEmpty()) {
				// 没有非税数据，提示
				saveFeedBackInfo("0", groupId, "204",
						new StringBuffer().append("组").append(groupId).append(
								"非税数据不存在!").toString());
				continue;
			}
			Iterator iterator = fi03Set.iterator();
			while (iterator.hasNext()) {
				// Each row's sequence is appended with a leading "_", e.g. rows 7, 8, 9 build
				// "_7_8_9", which updateFI04 splits to read the first and last sequence.
				FI03DTO fi03 = (FI03DTO) iterator.next();
				// 非税数据sequence
				buffer.append(new StringBuffer().append("_").append(
						fi03.compareDTOsequence()).toString());
				// allGross starts null so the first row's afc031 seeds the sum; the non-empty
				// check above guarantees it is set before checkFI04 reads it.
				if (allGross == null) {
					allGross = fi03.getAfc031();
				} else {
					allGross = allGross.add(fi03.getAfc031());
				}

				FundAcctInputDataDTO inputData = new FundAcctInputDataDTO(
						groupId, fi03.getAfi021());

				// 获取非税数据，并进行相关字段校验
				hasError = setFi03Code(fi03, inputData, groupId, columnList, hasError);
				inputData.setGross(fi03.getAfc031());
				// After each row is added, its afc010 date overwrites the group's date entry, so
				// the last row iterated decides the date setVchApplyDTO later formats.
				fmInputDataList.add(inputData);
				// 设置date hashMap(key,groupId_date;value,date)
				this.hmFundAcctInputData.put(new StringBuffer().append(groupId)
						.append(this.dateSuffix).toString(), fi03.getAfc010());
			}

			// 校验fi04非税数据 总金额及条数
			hasError = checkFI04(hasError, allGross, fi04, groupId, fi03Set
					.size());

			// 更新流水记录回写参数
			updateFI04(acctSysTypeId, hasError, groupIdList, ruleIds, buffer,
					fmInputDataList, fi04, fi03Set, groupId);

			// 清除数据库中FI03表非税数据
			this.fmVchManaGLDAO.clearFI03Data(fi04.getFi03set());
		}

		// Stored as a string after all groups; both voucher methods parse it back to an int.
		this.hmFundAcctInputData.put("fm.acctsystypeid",
				String.valueOf(acctSysTypeId));
		// Each entry was appended by updateFI04 for a group that passed every check.
		return groupIdList;
	}

	/**
	 * 校验FI05信息
	 * 
	 * @param fi05Set
	 *            fi05Set
	 * @param hasError
	 *            是否存在校验失败信息
	 * @return 是否存在校验失败信息
	 */

	private boolean checkFI05(Set fi05Set, boolean hasError) {
		// Feedback rows with code 202 are ignored because they come from an earlier account-type
		// mismatch and are deleted once the group matches; any other code counts as an error.
		List tempList = new ArrayList();
		// A null or empty feedback set leaves the incoming flag unchanged.
		if (fi05Set == null || fi05Set.isEmpty()) {
			return hasError;
		}
		Iterator it = fi05Set.iterator();
		while (it.hasNext()) {
			FI05DTO afi05DTO = (FI05DTO) it.next();
			if (afi05DTO.getAfi035().equals("202")) {
				continue;
			}
			tempList.add(afi05DTO);
		}
		if (!tempList.isEmpty()) {
			hasError = true;
		}
		return hasError;
	}

	private void updateFI04(int acctSysTypeId, boolean hasError,
			List groupIdList, int[] ruleIds, StringBuffer buffer,
			List fmInputDataList, FI04DTO fi04, Set fi03Set, String groupId)
			throws AppException {
		String[] array;
		// 校验失败 更新流水中该组非税数据流水状态为审核不通过
		if (hasError) {
			fi04.setAfi031("9");
			this.fmVchManaGLDAO.updateFeedBackInfo(fi04);
		}
		// 校验成功
		else {
			// 根据数据中所有组号 判断账套统筹类型
			if (checkFmAcctSysType(acctSysTypeId, fmInputDataList, ruleIds)) {

				// Splitting "_7_8_9" gives ["", "7", "8", "9"], so index 1 is the first sequence
				// and the last index is the last one.
				array = buffer.toString().split("_");
				// A group already in status "2" keeps it, so re-checking a posted group does not
				// set it back to "1".
				if (fi04.getAfi031().equalsIgnoreCase("2")) {

				} else {
					fi04.setAfi031("1");
				}

				// 分别取第一个和最后一个非税数据sequence
				fi04.setAfi033(array[1]);
				fi04.setAfi034(array[array.length - 1]);

				this.fmVchManaGLDAO.updateFeedBackInfo(fi04);
				// 账套统筹类型匹配成功后 删除相应的FI05记录
				deleteFeedBack("0", fi04.getAfi020(), "202");

				// The group's FI03 set is appended to the result list, and its input list is
				// stored under the group id for the voucher methods to read.
				groupIdList.add(fi03Set);
				// 将组id对应的非税录入数据信息 放入map中 供生成凭证时取用
				this.hmFundAcctInputData.put(groupId, fmInputDataList);
			}
			// 账套统筹类型不匹配
			else {
				fi04.setAfi031("9");
				this.fmVchManaGLDAO.updateFeedBackInfo(fi04);
			}
		}
	}

	private boolean checkFI04(boolean hasError, BigDecimal allGross,
			FI04DTO fi04, String groupId, int size) {
		// compareTo ignores scale, so 10.0 and 10.00 count as equal; an amount match with a count
		// mismatch gives code 101, and an amount mismatch gives 102, with a note when the count
		// differs too.
		if (fi04.getAfi036().compareTo(allGross) == 0) {
			// 判断总条数是否一致
			if (fi04.getAfi037() != size) {
				// 总条数不一致
				hasError = true;
				saveFeedBackInfo("0", groupId, "101", "");
			}
		}
		// 总金额不一致
		else {
			// 总条数 不一致
			hasError = true;
			if (fi04.getAfi037() != size) {
				saveFeedBackInfo("0", groupId, "102",
						"异常101也存在!");
			} else {
				// 总条数 一致
				saveFeedBackInfo("0", groupId, "102", "");
			}
		}
		return hasError;
	}

	/**
	 * 删除FI05表中特定数据
	 * 
	 * @param fi021
	 *            序号
	 * @param groupId
	 *            组id
	 * @param afi035
	 *            反馈错误码
	 */
	private void deleteFeedBack(String fi021, String groupId, String afi035) {

		// Row number "0" targets group-level feedback, the same value saveFeedBackInfo is given
		// for group-level errors.
		FI05DTO delDto = new FI05DTO();
		delDto.setAfi021(fi021);
		delDto.setAfi020(groupId);
		delDto.setAfi035(afi035);

		this.fmVchManaGLDAO.deleteFeedBack(delDto);
	}

	/**
	 * 提取fi03基础数据及对应的编码
	 * 
	 * @param fi03
	 *            非税数据
	 * @param inputData
	 *            非税录入数据
	 * @param groupId
	 *            非稅数据 组id
	 * @param columnList
	 *            列块
	 * @param hasError
	 *            是否存在校验失败
	 * @return 是否存在校验失败
	 * @throws AppException
	 *             异常
	 */
	private boolean setFi03Code(FI03DTO fi03, FundAcctInputDataDTO inputData,
			String groupId, List columnList, boolean hasError)
			throws AppException {
		CommonElementDTO ele = null;

		// Same guard as the caller but with code 61023.
		if (columnList == null || columnList.isEmpty()) {
			throw new AppException("61023");
		}
		// For each listed column code, the FI03 value is looked up under the column's source
		// element. On a hit, the field is rewritten to "code-name" and the element's item id is
		// stored on inputData. On a miss, a row-level feedback code is saved: 902 program, 901
		// agency, 904 bank, 903 fund type, 203 business type, 909 income class.
		for (int j = 0; j < columnList.size(); j++) {
			ColumnDTO column = (ColumnDTO) columnList.get(j);
			String bmcode = column.getSourceelement();
			// Columns without a source element are not coded values and are skipped.
			if (bmcode == null) {
				continue;
			}

			String tempCode = null;
			String columnCode = column.getColumncode();
			// 判断columnCode
			if (columnCode.equalsIgnoreCase("AFI023")) {
				continue;
			} else if (columnCode.equalsIgnoreCase("AFA031")) {
				tempCode = fi03.getAfa031();
				ele = this.dicBPO.findElementInfoByCode(bmcode, tempCode);

				if (ele == null) {
					// 编码不存在
					hasError = true;
					saveFeedBackInfo(fi03.getAfi021(), groupId, "902",
							"");
				} else {
					// E.g. code "101" with name "Fees" is stored back as "101-Fees", replacing the
					// raw code on the row.
					fi03.setAfa031(new StringBuffer().append(ele.getCode()).append("-")
							.append(ele.getName()).toString());
					// The item id is turned into a string and then parsed, so a non-numeric id
					// throws NumberFormatException.
					inputData.setProgram(Integer.parseInt(ele.getItemid()
							.toString()));
				}

			} else if (columnCode.equalsIgnoreCase("AFA051")) {
				tempCode = fi03.getAfa051();
				ele = this.dicBPO.findElementInfoByCode(bmcode, tempCode);
				if (ele == null) {
					// 编码不存在
					hasError = true;
					saveFeedBackInfo(fi03.getAfi021(), groupId, "901",
							"");
				} else {
					// 存储编码-名称
					fi03.setAfa051(new StringBuffer().append(ele.getCode()).append("-")
							.append(ele.getName()).toString());
					inputData.setBdgagency(Integer.parseInt(ele.getItemid()
							.toString()));
				}
			} else if (columnCode.equalsIgnoreCase("AFA100")) {
				tempCode = fi03.getAfa100();
				ele = this.dicBPO.findElementInfoByCode(bmcode, tempCode);
				if (ele == null) {
					// 编码不存在
					hasError = true;
					saveFeedBackInfo(fi03.getAfi021(), groupId, "904",
							"");
				} else {
					fi03.setAfa100(new StringBuffer().append(ele.getCode()).append("-")
							.append(ele.getName()).toString());
					inputData.setAgentbank(Integer.parseInt(ele.getItemid()
							.toString()));
				}
			} else if (columnCode.equalsIgnoreCase("AFA170")) {
				tempCode = fi03.getAfa170();
				ele = this.dicBPO.findElementInfoByCode(bmcode, tempCode);
				if (ele == null) {
					// 编码不存在
					hasError = true;
					saveFeedBackInfo(fi03.getAfi021(), groupId, "903",
							"");
				} else {
					fi03.setAfa170(new StringBuffer().append(ele.getCode()).append("-")
							.append(ele.getName()).toString());
					inputData.setFundtype(Integer.parseInt(ele.getItemid()
							.toString()));
				}

			} else if (columnCode.equalsIgnoreCase("AFI022")) {
				tempCode = fi03.getAfi022();
				ele = this.dicBPO.findElementInfoByCode(bmcode, tempCode);

				if (ele == null) {
					hasError = true;
					saveFeedBackInfo(fi03.getAfi021(), groupId, "203",
							"事务类型编码不一致!");
				} else {
					fi03.setAfi022(new StringBuffer().append(ele.getCode()).append("-")
							.append(ele.getName()).toString());
					inputData.setBusinesstype(Integer.parseInt(ele.getItemid()
							.toString()));
				}
			} else if (columnCode.equalsIgnoreCase("afi024")) {
				tempCode = fi03.getAfi024();
				ele = this.dicBPO.findElementInfoByCode(bmcode, tempCode);
				if (ele == null) {
					hasError = true;
					saveFeedBackInfo(fi03.getAfi021(), groupId, "909",
							"收入分类编码不一致!");
				} else {
					fi03.setAfi024(new StringBuffer().append(ele.getCode()).append("-")
							.append(ele.getName()).toString());
					inputData.setExpfunc(Integer.parseInt(ele.getItemid()
							.toString()));
				}
			}
		}
		return hasError;
	}

	/**
	 * 校验账套统筹类型
	 * 
	 * @param acctSysTypeId
	 *            账套统筹类型
	 * @param fmInputDataList
	 *            非税录入数据信息
	 * @param ruleIds
	 *            适用规则id
	 * @return 统筹类型是否一致
	 * @throws AppException
	 *             异常
	 */
	public boolean checkFmAcctSysType(int acctSysTypeId, List fmInputDataList,
			int[] ruleIds) throws AppException {

		// An empty list counts as a mismatch, and no feedback row is written.
		if (fmInputDataList == null || fmInputDataList.isEmpty()) {
			return false;
		}

		List voucherList = new ArrayList();
		String groupId = null;
		VoucherDTO vchApply = null;
		FundAcctInputDataDTO inputData = null;
		// One probe voucher per row carries the five resolved ids the scope rules decide on; the
		// expense-function id is not included.
		for (int i = 0; i < fmInputDataList.size(); i++) {
			inputData = (FundAcctInputDataDTO) fmInputDataList.get(i);
			vchApply = new VoucherDTO();
			// 资金来源
			vchApply.setFundtype(inputData.getFundtype());
			// 代理银行
			vchApply.setAgentbank(inputData.getAgentbank());
			// 预算单位
			vchApply.setBdgagency(inputData.getBdgagency());
			// 基本支出/项目支出
			vchApply.setProgram(inputData.getProgram());
			// 事务类型
			vchApply.setBusinesstype(inputData.getBusinesstype());

			// Every row in a group shares the group id, so keeping the last one is enough to label
			// feedback.
			groupId = inputData.getGroupid();

			voucherList.add(vchApply);

		}

		// The rules are evaluated against the "t_glrecord" table; no result means no
		// account-system type fits, recorded as group feedback 201.
		Collection vchResultList = this.scopeRuleBPO.makeDecisionEx(ruleIds,
				voucherList, "t_glrecord");

		if (vchResultList == null || vchResultList.isEmpty()) {
			// 统筹类型不存在
			saveFeedBackInfo("0", String.valueOf(groupId), "201",
					"数据属于多个资金账，无法匹配账套！");
			return false;
		}

		VoucherDTO vchAppIntegridy = null;
		Iterator it = vchResultList.iterator();
		while (it.hasNext()) {
			vchAppIntegridy = (VoucherDTO) it.next();
			// Every returned voucher must carry the requested account-system type; the first that
			// differs records 202 and ends the check.
			if (vchAppIntegridy.getAcctsystype() != acctSysTypeId) {
				// 统筹类型不匹配
				saveFeedBackInfo("0", String.valueOf(groupId), "202",
						"数据属于多个资金账，无法匹配账套！");
				return false;
			}
		}
		return true;
	}

	/**
	 * 生成非税凭证
	 * 
	 * @param groupIdList
	 *            组id list
	 * @throws AppException
	 *             异常
	 */
	public void makeVoucher(List groupIdList) throws AppException {
		if (groupIdList == null || groupIdList.isEmpty()) {
			// 没有需要生成凭证的非税数据信息
			return;
		}

		Map errMap = new HashMap();
		// Each entry is cast to a String group id.
		for (int i = 0; i < groupIdList.size(); i++) {
			String groupId = (String) groupIdList.get(i);
			// Groups in status "2" are re-read on every iteration; hitting one throws at once,
			// while groups earlier in this call have already been posted.
			if (findFeedBackSuccess().contains(groupId)) {
				throw new AppException("0", "组id为" + groupId + "的非税数据已生成，不能重复选择！",
						"");
			}

			// Only groups stored by an earlier check on this instance are posted; other ids are
			// passed over without error.
			if (this.hmFundAcctInputData.containsKey(groupId)) {
				VoucherDTO vchApply = new VoucherDTO();
				VoucherTypeDTO voucherType = this.fmVchManaGLDAO.findFundVoucherType();

				// Posting uses account-node code "2"; reversal uses "-2".
				vchApply.setAccountnode(getEnumItem(2));

				int acctSysType = Integer
						.parseInt((String) this.hmFundAcctInputData
								.get("fm.acctsystypeid"));

				// 设置GLvchApply
				setVchApplyDTO(vchApply, acctSysType, voucherType, groupId);

				List glVoucherList = new ArrayList();

				// amt sums the row grosses for the header, e.g. 100.00 and 50.50 give 150.50,
				// while each detail line carries only its own row's gross.
				BigDecimal amt = null;
				// 根据组号 从map中取值
				List fmInputDataList = (List) this.hmFundAcctInputData
						.get(groupId);
				FundAcctInputDataDTO inputData = null;
				for (int k = 0; k < fmInputDataList.size(); k++) {
					inputData = (FundAcctInputDataDTO) fmInputDataList.get(k);

					VoucherDTO vchAppIntegrity = new VoucherDTO();

					setVchAppIntegrity(vchAppIntegrity, amt, acctSysType,
							inputData, voucherType);
					amt = (amt == null) ? inputData.getGross() : amt.add(inputData.getGross());
					glVoucherList.add(vchAppIntegrity);
				}
				// 设置 借方合计金额
				vchApply.setAmt(amt);
				vchApply.setDetails(glVoucherList);
				// 提交整体
				List<GLVoucherDTO> glVchList = this.bcBPO.doAction(vchApply,
						vchApply);

				// An empty result from the service does not stop the loop; the group id is
				// collected and reported after all groups.
				if (glVchList == null || glVchList.isEmpty()) {
					errMap.put(groupId, groupId);
				} else {
					// Status "2" is what findFeedBackSuccess treats as already generated, blocking
					// a second posting.
					FI04DTO fi04 = this.fmVchManaGLDAO.getFI04ByGroupid(groupId);
					fi04.setAfi031(String.valueOf(2));
					this.fmVchManaGLDAO.updateFeedBackInfo(fi04);
					// 非税数据凭证类型
					for (GLVoucherDTO gl : glVchList) {
						gl.setVchattr(5);
					}
				}
			}
		}
		// Failed ids are joined with commas, e.g. "G1,G2", and substituted for <groupid> in
		// message 61025.
		if (!(errMap.isEmpty())) {
			Set set = errMap.keySet();
			StringBuffer failedInfo = new StringBuffer(200);
			Iterator it = set.iterator();
			while (it.hasNext()) {
				String groupId = (String) errMap.get(it.next());
				// A comma is added only once the buffer already holds an id, so there is no
				// leading separator.
				if (!("".equalsIgnoreCase(failedInfo.toString()))) {
					failedInfo.append(",");
				}
				failedInfo.append(groupId);
			}
			HashMap map = new HashMap();
			map.put("<groupid>", failedInfo.toString());
			throw new AppException("61025", map, "");
		}
	}

	/**
	 * 反生成非税凭证
	 * 
	 * @param groupIdList
	 *            组id list
	 * @throws AppException
	 *             异常
	 */
	public void undoMakeGLVoucher(List groupIdList) throws AppException {
		if (groupIdList == null || groupIdList.isEmpty()) {
			// 没有需要反生成凭证的非税数据信息
			return;
		}

		// Builds the same header and detail lines as makeVoucher, but with account node "-2", and
		// returns the group to status "1" afterwards.
		try {
			String groupId = null;
			for (int i = 0; i < groupIdList.size(); i++) {
				groupId = (String) groupIdList.get(i);
				// Unlike makeVoucher, the status-2 list is not checked here; any group present in
				// the map is reversed.
				if (this.hmFundAcctInputData.containsKey(groupId)) {
					BigDecimal amt = null;
					VoucherTypeDTO voucherType = this.fmVchManaGLDAO
							.findFundVoucherType();
					VoucherDTO vchApply = new VoucherDTO();
					vchApply.setAccountnode(getEnumItem(-2));
					int acctSysType = Integer
							.parseInt((String) this.hmFundAcctInputData
									.get("fm.acctsystypeid"));
					setVchApplyDTO(vchApply, acctSysType, voucherType, groupId);

					List glVoucherList = new ArrayList();
					// 根据组号 从map中取值
					List fmInputDataList = (List) this.hmFundAcctInputData
							.get(groupId);
					FundAcctInputDataDTO inputData = null;
					for (int k = 0; k < fmInputDataList.size(); k++) {
						inputData = (FundAcctInputDataDTO) fmInputDataList
								.get(k);
						VoucherDTO vchAppIntegrity = new VoucherDTO();
						setVchAppIntegrity(vchAppIntegrity, amt, acctSysType,
								inputData, voucherType);
						amt = (amt == null) ? inputData.getGross() : amt.add(inputData.getGross());
						glVoucherList.add(vchAppIntegrity);
					}
					// 设置 借方合计金额
					vchApply.setAmt(amt);
					vchApply.setDetails(glVoucherList);

					// The returned list is not inspected; reaching the next line means the service
					// did not throw.
					this.bcBPO.doAction(vchApply, vchApply);

					FI04DTO fi04 = this.fmVchManaGLDAO.getFI04ByGroupid(groupId);
					fi04.setAfi031(String.valueOf(1));
					this.fmVchManaGLDAO.updateFeedBackInfo(fi04);
				}
			}
		} catch (AppException ex) {
			// Service error 70019 is reported as 61032; any other AppException is rethrown
			// unchanged, and groups reversed before the failure stay reversed.
			if ("70019".equals(ex.getCode())) {
				throw new AppException("61032");
			} else {
				throw ex;
			}
		}

	}

	/**
	 * 根据acctAttr 获得枚举项
	 * 
	 * @param acctAttr
	 *            枚举项编码
	 * @return 枚举项信息
	 * @throws AppException
	 *             异常
	 */
	private EnumItemDTO getEnumItem(int acctAttr) throws AppException {
		// The account-node element is looked up by its numeric code as a string; its item id and
		// code are copied into a new enum item.
		CommonElementDTO enumItem = this.dicBPO.findElementInfoByCode(
				"ACCOUNTNODE", String.valueOf(acctAttr));
		EnumItemDTO returnEnumItemDTO = new EnumItemDTO();
		returnEnumItemDTO.setItemid(Integer.parseInt(enumItem.getItemid()
				.toString()));
		returnEnumItemDTO.setCode(enumItem.getCode().toString());
		return returnEnumItemDTO;
	}

	/**
	 * 设置凭证内技数据信息
	 * 
	 * @param vchApply
	 *            凭证
	 * @param acctSysType
	 *            账套统筹类型
	 * @param voucherType
	 *            凭证类型DTO
	 * @param groupId
	 *            组ID
	 */

	private void setVchApplyDTO(VoucherDTO vchApply, int acctSysType,
			VoucherTypeDTO voucherType, String groupId) {
		// Header type ids come from the fund voucher type; the group id serves as both bill id and
		// bill code.
		vchApply.setVchtypeid(voucherType.getVchtypeid());
		vchApply.setBctypeid(voucherType.getBctype().getBctypeid());

		vchApply.setBillids(groupId);
		vchApply.setBillcode(groupId);
		vchApply.setAcctsystype(acctSysType);
		// The group's stored date is formatted as eight digits, yyyyMMdd, for the accounting date.
		vchApply.setAcctdate(formatDate((Date) this.hmFundAcctInputData
				.get(new StringBuffer().append(groupId).append(this.dateSuffix)
						.toString())));

	}

	/**
	 * 拼装借方凭证数据
	 * 
	 * @param vchAppIntegrity
	 *            凭证完整信息
	 * @param amt
	 *            借方合计数
	 * @param acctSysType
	 *            账套统筹类型
	 * @param inputData
	 *            非税录入 数据 基本信息
	 * @param voucherType
	 *            凭证类型
	 */

	private void setVchAppIntegrity(VoucherDTO vchAppIntegrity, BigDecimal amt,
			int acctSysType, FundAcctInputDataDTO inputData,
			VoucherTypeDTO voucherType) {
		// 借方凭证
		vchAppIntegrity.setAmt(inputData.getGross());
		if (amt == null) {

			amt = inputData.getGross();
		} else {

			amt.add(inputData.getGross());
		}
		// 注意 凭证类型
		vchAppIntegrity.setVchtypeid(voucherType.getVchtypeid());
		// Detail lines take the same voucher and business-type ids as the header.
		vchAppIntegrity.setBctypeid(voucherType.getBctype().getBctypeid());
		// 资金来源
		vchAppIntegrity.setFundtype(inputData.getFundtype());
		// 代理银行
		vchAppIntegrity.setAgentbank(inputData.getAgentbank());
		// 预算单位
		vchAppIntegrity.setBdgagency(inputData.getBdgagency());
		// 基本支出/项目支出
		vchAppIntegrity.setProgram(inputData.getProgram());
		// 事务类型
		vchAppIntegrity.setBusinesstype(inputData.getBusinesstype());
		// Each detail links back to its source row through clnid, carries the expense-function id
		// resolved from afi024 and is marked as the debit side.
		vchAppIntegrity.setBillids(inputData.getClnid());
		vchAppIntegrity.setAcctsystype(acctSysType);
		vchAppIntegrity.setExpfunc(inputData.getExpfunc());
		// 借贷方向
		vchAppIntegrity.setTo(true);
	}

	/**
	 * 插入 反馈错误信息
	 * 
	 * @param fi021
	 *            序号
	 * @param groupId
	 *            组ID
	 * @param afi035
	 *            错误代码
	 * @param aaz003
	 *            错误信息
	 */
	private void saveFeedBackInfo(String fi021, String groupId, String afi035,
			String aaz003) {
		// Row-level errors pass the row's afi021 and group-level errors pass "0"; the message may
		// be empty when the code alone says enough.
		FI05DTO fi05DTO = new FI05DTO();
		fi05DTO.setAfi021(fi021);
		fi05DTO.setAfi020(groupId);
		fi05DTO.setAfi035(afi035);
		fi05DTO.setAaz003(aaz003);

		this.fmVchManaGLDAO.saveFeedBack(fi05DTO);
	}

	/**
	 * 查找生成凭证成功的 非税数据流水信息
	 * 
	 * @return 组id list
	 */
	private List findFeedBackSuccess() {
		// Status 2 marks groups whose voucher was generated; their group ids are returned, or an
		// empty list when none exist.
		List fi04List = this.fmVchManaGLDAO
				.findFeedBackData(2);
		List groupIdList = new ArrayList();
		if (ValidateFmVoucherUtil.isNullOrEmpty(fi04List)) {
			return groupIdList;
		}
		FI04DTO dto = null;
		Iterator it = fi04List.iterator();
		while (it.hasNext()) {
			dto = (FI04DTO) it.next();
			groupIdList.add(dto.getAfi020());
		}
		return groupIdList;
	}

	/**
	 * 将 日期格式化为yyyyMMdd
	 * 
	 * @param d
	 *            date对象
	 * @return String 日期字符串
	 */
	private String formatDate(Date d) {
		// Gives eight digits, year then month then day.
		SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
		return myFormat.format(d);
	}

	/**
	 * @param fmVchManaGLDAO
	 *            设置 fmVchManaGLDAO
	 */
	public void setFmVchManaGLDAO(IFMVchManaGLDAO fmVchManaGLDAO) {
		// The four setters inject the collaborators, which the methods dereference without null
		// checks, so each must be set before the methods that use it run.
		this.fmVchManaGLDAO = fmVchManaGLDAO;
	}

	/**
	 * @param dicBPO
	 *            设置 dicBPO
	 */
	public void setDicBPO(IDictionaryService dicBPO) {
		this.dicBPO = dicBPO;
	}

	/**
	 * @param scopeRuleBPO
	 *            设置 scopeRuleBPO
	 */
	public void setScopeRuleBPO(IScopeRuleService scopeRuleBPO) {
		this.scopeRuleBPO = scopeRuleBPO;
	}

	/**
	 * @param bcBPO
	 *            设置 bcBPO
	 */
	public void setBcBPO(IBcService bcBPO) {
		this.bcBPO = bcBPO;
	}
}
