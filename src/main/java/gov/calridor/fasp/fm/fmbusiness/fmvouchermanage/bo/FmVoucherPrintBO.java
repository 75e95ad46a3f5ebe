/*
 * Builds printable voucher reports for a list of general-ledger vouchers and returns a DTO
 * carrying the report id, the print model and the generated grid encoded as Base64.
 * findFmVoucherPrintDate loads each voucher and its records itself, then fills the report's vch
 * and gl data sets row by row with account paths, element names and user names.
 * findFmVoucherPrintDate2 instead passes the settings and the comma-joined voucher ids to the
 * report as parameters. Both read the settings list into a private assistant object, apply layout
 * options, and finish in generatorReport, which redirects sysconn data sources to the user's login
 * data source. The collaborating services are injected through setters and must be set before
 * either entry point runs.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import com.jiuqi.ezReport.engine.ReportGenerator;
import com.jiuqi.ezReport.report.DataSetDef;
import com.jiuqi.ezReport.report.DataSetDefList;
import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;
import com.jiuqi.ezReport.util.ReportCellMap;
import com.jiuqi.ezReport.util.ReportOptions;
import com.jiuqi.grid.GridData;
import com.jiuqi.sql.DBException;
import com.jiuqi.sql.OutputDataSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.ICaService;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.rpt.environment.bo.RptEnvironmentBO;
import gov.calridor.fasp.fm.rpt.environment.bpo.IRptEnvironmentBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.voucherbase.bpo.IFmVoucherBaseService;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class FmVoucherPrintBO {
	/**
	 * Holds the values the settings are compared with: printaccountcode 1 or 0, the three
	 * accountdisp modes, the two elementdispcolumn modes and addemptyrow 1 or 0; string
	 * comparisons against them ignore case.
	 */
	class FmVoucherPrintEnum{
		/**
		 * 打印科目代码
		 */
		static final int ISPRINTACCOUNTCODE_YES  = 1;
		static final int ISPRINTACCOUNTCODE_NO = 0;
		/**
		 * 打印科目
		 */
		static final String ACCOUNTDISP_END = "End";//仅打印明细科目
		/**
		 * Keeps the outermost and leaf levels. For root R, parent P and leaf L this prints "R.L",
		 * while End prints "L" and All prints "R.P.L".
		 */
		static final String ACCOUNTDISP_BEGINANDEND = "begingAndEnd";//打印一级至明细科目
		static final String ACCOUNTDISP_ALL = "All";//打印一级至明细科目,中间用"."隔开
		
		/**
		 * Values of the elementdispcolumn setting; in findFmVoucherPrintDate they decide whether
		 * element names are joined to the account text or to the remark.
		 */
		static final String ACCOUNT = "Account";//打印方式:科目相同时
		static final String DIGEST = "Digest";//打印方式:摘要相同时
		
		/**
		 * 行尾补充
		 */
		static final int ADDEMPTYROW_YES  = 1;
		static final int ADDEMPTYROW_NO = 0;
		
		/**
		 * 打印模式
		 */
		static final int PRINTMODEL_COMMON = 0; //常规
		static final int PRINTMODEL_OVER = 1; //溢出
		/**
		 * 合计模式
		 */
		static final int PRINTMODEL_TOTAL = 1;
		static final int PRINTMODEL_SUB = 0;
	}
	/**
	 * 凭证打印
	 * @param reportId
	 * @param voucherList
	 * @return
	 * @throws AppException
	 */
	public ReportSpecFieldDTO findFmVoucherPrintDate2(int reportId,List voucherList,List settingList) throws AppException{
		
		//报表初始化环境
		rptEnvironmentBO.init();
		
		// Callers get this empty DTO, with no report data, when either list is null or empty; the
		// environment has already been initialised by then.
		ReportSpecFieldDTO reportSpecField = new ReportSpecFieldDTO();
		//参数判断
		if(ValidateFmVoucherUtil.isNullOrEmpty(settingList) ){
			return reportSpecField;
		}
		if ( ValidateFmVoucherUtil.isNullOrEmpty(voucherList) ) {
			return reportSpecField;
		}
		// getReporSetData yields a two-slot array: the Report at index 0 and its spec DTO at index
		// 1.
		Object[] obj = getReporSetData(reportId);
		Report rpt = (Report)obj[0];
		ReportSpecFieldDTO spec = (ReportSpecFieldDTO)obj[1];
		
		// A missing report definition also yields an empty DTO rather than an exception.
		if(rpt == null) return new ReportSpecFieldDTO();
		
		//获得参数设置
		FmVoucherPrintAssistantDTO  assistant = setPrintAssistant(settingList,1);
		
		//设置ezReport的参数
		ReportOptions opts = new ReportOptions();
		// Selection type 1 above keeps dispelement as its raw string in element_dis_col, because
		// here it is only forwarded as a parameter, not parsed into columns.
		opts.setPrintMode(assistant.getPrintmodel());
		ReportCellMap map = opts.setCellMap("memoline");
		// When addemptyrow is 1, the memoline cell map gets at least pagerowcount floating rows.
		// Any other value, including the default 0 when the setting is absent, sets no minimum.
		if(assistant.getAddemptyrow() == FmVoucherPrintEnum.ADDEMPTYROW_YES){
			map.setMinFloatRows(assistant.getPagerowcount());
		}else{
			map.setMinFloatRows(0);
		}
		int height = assistant.getRowheight();
		// A row height of 0 or less, the default when rowheight is absent, leaves the report's own
		// height in place.
		if(height > 0)	map.setHeight(height);
		opts.applyTo(rpt);
				
		//调用打印
		StringBuffer bufferId = new StringBuffer();
		// Each id is followed by a comma, so ids 12 and 34 give "12,34," before the last comma is
		// cut below.
		for(Iterator it = voucherList.iterator();it.hasNext();){
			GLVoucherDTO dto  = (GLVoucherDTO)it.next();
			bufferId.append(dto.getVchid());
			bufferId.append(",");
		}
		//去除最后一个,号
		String voucheids = bufferId.toString() == null ? "" : bufferId.toString().substring(0, bufferId.toString().length()-1);
		// Report parameters are matched by name, ignoring case, and parameters with other names
		// keep their values. A setting missing from the list is passed as null for the string ones
		// or "0" for the numeric ones.
		Parameters params = rpt.getParameters();
		//凭证数据报表打印赋值
		if(params != null && params.size() > 0){
			for(int i = 0 ; i < params.size(); i++){
				Parameter parameter  = params.get(i);
				String paramName = parameter.getName();
				if(paramName.equalsIgnoreCase("accountdisp")){
					parameter.setValue(assistant.getAccountdisp());
				}else if(paramName.equalsIgnoreCase("printaccountcode")){
					parameter.setValue(String.valueOf(assistant.getIsprintaccountcode()));
				}else if(paramName.equalsIgnoreCase("elementdispcolumn")){
					parameter.setValue(assistant.getElementdispcolumn());
				}else if(paramName.equalsIgnoreCase("dispelement")){
					parameter.setValue(assistant.getElement_dis_col());
				}else if(paramName.equalsIgnoreCase("printmodeltotal")){
					parameter.setValue(String.valueOf(assistant.getPrintmodel_total()));
				}else if(paramName.equalsIgnoreCase("vchid")){
					parameter.setValue(voucheids);
				}else if(paramName.equalsIgnoreCase("reportid")){
					parameter.setValue(String.valueOf(reportId));
				}
			}
		}
		// Both entry points end in generatorReport, so data-source redirection and Base64 encoding
		// are shared.
		return generatorReport(rpt,spec);
	}
	/**
	 * 生成报表数据
	 * @param report
	 * @param spec
	 * @return
	 * @throws AppException
	 */
	private ReportSpecFieldDTO generatorReport(Report report,ReportSpecFieldDTO spec) throws AppException{
		// A new DTO is always returned; the spec passed in only supplies its report id and print
		// model.
		ReportSpecFieldDTO reportSpecField = new ReportSpecFieldDTO();
		try {
			//处理报表数据源的问题
			DataSetDefList dataSets = report.getDataSetDefs();
			if(dataSets != null){
				// The current user's login data source is read once and substituted into every
				// data set named sysconn, in any letter case. Other names are kept, and the report
				// definition object is changed in place.
				String connStr = MultiDataSource.getUserDataSource().getLoginDS();
				for ( int i = 0; i < dataSets.size(); i++) {
					//查询报表
					DataSetDef dataSetDef = dataSets.get(i);
					String dataSourceName = dataSetDef.getDataSourceName();
					//报表是从ezreport中转换过来的sysconn则修改为数据源
					if(dataSourceName != null && dataSourceName.equalsIgnoreCase("sysconn")){
						dataSets.get(i).setDataSourceName(connStr);
					}
				}
			}
			
			// Generation runs after the data-source swap, so every sysconn data set queries the
			// user's source; the resulting grid is serialized to a Base64 string.
			String base64Str = GridData.gridToBase64(ReportGenerator.generateData(report));
			reportSpecField.setReportid(spec.getReportid());
			reportSpecField.setRptdatamodel(base64Str);
			reportSpecField.setRptprintmodel(spec.getRptprintmodel());
			return reportSpecField;
		}catch(Exception e){
			// Any failure while swapping or generating, checked or runtime, is logged and rethrown
			// as an AppException with a fixed code.
			e.printStackTrace();
			throw new AppException("61035");
		}
	}
	/**
	 * 取到报表信息
	 * @param reportId
	 * @return
	 */
	private Object[] getReporSetData(int reportId) throws AppException{
		// Delegates to the report environment service; callers read slot 0 as the Report and slot
		// 1 as the ReportSpecFieldDTO.
		return rptEnvironmentBPO.generatReportDate(reportId);
	}
	/**
	 * 凭证打印
	 * @param reportId
	 * @param voucherList
	 * @return
	 * @throws AppException
	 */
	public ReportSpecFieldDTO findFmVoucherPrintDate(int reportId,List voucherList,List settingList) throws AppException{
		// Returns an empty DTO on null or empty settings or vouchers, before any service is
		// called.
		ReportSpecFieldDTO reportSpecField = new ReportSpecFieldDTO();
		//参数判断
		if(settingList == null || settingList.isEmpty()){
			return reportSpecField;
		}
		if ( voucherList == null || voucherList.isEmpty()) {
			return reportSpecField;
		}
		
		// Column definitions of t_glrecord; findElementName uses them to map a column code from
		// the dispelement setting to its source element.
		List elementList = dictionaryService.findColumnByTableCode("t_glrecord");
		
		//获得参数设置
		FmVoucherPrintAssistantDTO  assistant = this.setPrintAssistant(settingList,0);

		//查询成凭证对象
		Object[] obj = this.findGLVoucher(voucherList);
		// Slot 0 holds the fully loaded vouchers in input order. Slot 1 holds the account system
		// type of the first voucher, which is used for every voucher header.
		List vchList = (List)obj[0];
		FmAccountSystemTypeDTO acctsystype = (FmAccountSystemTypeDTO)obj[1];
		//调用报表
		Object[] obj1 = getReporSetData(reportId);
		Report report = (Report)obj1[0];
		ReportSpecFieldDTO spec = (ReportSpecFieldDTO)obj1[1];
		
		
		// Read once; when positive it is written to the TOTAL column of every gl row.
		int printmodel_total = assistant.getPrintmodel_total();
		DataSetDef dataSetVch;
		OutputDataSet setVch;
		DataSetDef dataSetGL;
		OutputDataSet setGL ;
		try {
			// Data sets are looked up by the names vch and gl. If either is missing no rows are
			// built, but the layout options are still applied and the report is still generated.
			dataSetVch = report.getDataSetDefs().find("vch");//指定报表中的某个数据集
			dataSetGL = report.getDataSetDefs().find("gl");
			
			//构建数据
			if (dataSetVch != null && dataSetGL != null) {
				setVch  = dataSetVch.createOutputDataSet();			//创建数据集
				setGL = dataSetGL.createOutputDataSet();
				
				// Both data sets must be open before rows are appended, and they are closed only
				// after every voucher has been written.
				setVch.open();
				setGL.open();
				
				GLRecordDTO glRecord ;
				String name;
				String remark;
				// Each voucher produces one vch row, followed by one gl row per record of that
				// voucher.
				for(Iterator it = vchList.iterator();it.hasNext();){
					GLVoucherDTO vchDto  = (GLVoucherDTO)it.next();
					
					this.makeGLVoucherDataSetDef(acctsystype, setVch, vchDto);
					List recordList = vchDto.getRecords();
					for(Iterator iter = recordList.iterator();iter.hasNext();){
						glRecord = (GLRecordDTO)iter.next();
						// The row is appended here but posted only after ACCOUNT, REMARK and TOTAL
						// are set below, since makeGLRecordDataSetDef fills the row without
						// posting it.
						setGL.append();
						this.makeGLRecordDataSetDef(setGL, glRecord);
						
						//取到多要素名称
						remark = glRecord.getRemark();
						// Element names come from the dispelement columns parsed with selection
						// type 0. Without that setting the name is empty, and neither the account
						// nor the remark changes.
						name = this.makeAllElementName(assistant,elementList,glRecord);
						
						//取到科目
						String account = this.makeGLRecordAccountInfo(assistant,glRecord);
						
						//摘要,科目
						String columndisp = assistant.getElementdispcolumn();//要素展示列
						// Without elementdispcolumn among the settings nothing is appended. In Account mode the
						// element names are appended to the account, e.g. "a.b.c" plus "A.B" gives
						// "a.b.c.A.B". In Digest mode they are appended to the remark, "Pay"
						// giving "Pay.A.B", or replace an empty remark.
						if(FmVoucherPrintEnum.ACCOUNT.equalsIgnoreCase(columndisp) && !"".equalsIgnoreCase(name)){
							account = new StringBuffer().append(account).append(".").append(name).toString();
						}else if(FmVoucherPrintEnum.DIGEST.equalsIgnoreCase(columndisp) && !"".equalsIgnoreCase(name)){
							if(remark == null || remark.equals("")){
								remark = name;
							}else{
								remark = new StringBuffer().append(remark).append(".").append(name).toString();
							}
						}
						
						setGL.setString("ACCOUNT", account);//设置科目信息
						setGL.setString("REMARK",remark);//多要素名称
						// A TOTAL of 0, the default, leaves the column unset for the row.
						if(printmodel_total > 0)
							setGL.setInt("TOTAL", printmodel_total);
						setGL.post();
					}
				}
				
				setGL.close();
				setVch.close();
				
			}
			// Layout options are applied whether or not the two data sets were found.
			setReportOption(assistant,report);
			
		}
		catch (Exception e) {
			// Any data-set or lookup failure inside the block becomes an AppException with a fixed
			// code. Setting parse errors happen earlier, outside the block, and propagate
			// unchanged.
			e.printStackTrace();
			throw new AppException("61035");
		}
		return generatorReport(report,spec);
	}
	/**
	 * 设置报表属性
	 * @param assistant
	 * @param report
	 */
	private void setReportOption(FmVoucherPrintAssistantDTO assistant,Report report){
		ReportOptions options = new ReportOptions();
		// Applies the same options that findFmVoucherPrintDate2 builds inline: print mode, at
		// least pagerowcount floating rows in memoline when addemptyrow is 1, and a row height
		// only when it is positive.
		options.setPrintMode(assistant.printmodel);
		ReportCellMap map = options.setCellMap("memoline");
		if(assistant.getAddemptyrow() == FmVoucherPrintEnum.ADDEMPTYROW_YES){
			map.setMinFloatRows(assistant.getPagerowcount());
		}else{
			map.setMinFloatRows(0);
		}
		int height = assistant.getRowheight();
		if(height > 0)	map.setHeight(height);
		options.applyTo(report);
	}
	/**
	 * 构造科目
	 * @param assistant
	 * @param glRecord
	 * @return
	 * @throws AppException
	 */
	private String makeGLRecordAccountInfo(FmVoucherPrintAssistantDTO assistant,GLRecordDTO glRecord) throws AppException{
		// findFmAccountInfo leaves a leaf-to-root string with a trailing dot, such as "L.P.R.";
		// interceptStr cuts the dot, and intercepArray reorders the levels root first.
		StringBuffer bufferAcct = new StringBuffer(1000);
		findFmAccountInfo(glRecord.getAcctsystype(),glRecord.getAccount(), assistant.isprintaccountcode,bufferAcct);
		String acct = interceptStr(bufferAcct.toString());
		//查询科目的切割方式
		String disp = assistant.getAccountdisp();
		// A missing accountdisp setting, or a value matching none of the three constants, returns
		// the leaf-to-root string unchanged.
		if(FmVoucherPrintEnum.ACCOUNTDISP_BEGINANDEND.equalsIgnoreCase(disp)){
			return intercepArray(acct,2);
		}else if(FmVoucherPrintEnum.ACCOUNTDISP_END.equalsIgnoreCase(disp)){
			return this.intercepArray(acct,3);
		}else if(FmVoucherPrintEnum.ACCOUNTDISP_ALL.equalsIgnoreCase(disp)){
			return intercepArray(acct,1);
		}
		return acct;
	}
	/**
	 * 构造科目编码和名称
	 * @param acctsystypeid
	 * @param acctid
	 * @param printAccountCode
	 * @param bufferActInfo
	 * @throws AppException
	 */
	private void findFmAccountInfo(int acctsystypeid,int acctid,int printAccountCode,StringBuffer bufferActInfo) throws AppException{
		// Walks up the parent chain recursively, one lookup per level, and stops only when a
		// lookup returns null, as for the superid of a top-level account. With codes printed, leaf
		// c2 Cash under c1 Assets gives "c2-Cash.c1-Assets.".
		FmAccountDTO accountDTO  = findFmAccountByAcctsystypeidAndAcctid(acctsystypeid, acctid);
		if(accountDTO == null) return;
		// A printaccountcode other than 0 or 1 appends only the separator, leaving an empty
		// segment for that level.
		if(printAccountCode == FmVoucherPrintEnum.ISPRINTACCOUNTCODE_YES){
			bufferActInfo.append(accountDTO.getAcctcode()).append("-").append(accountDTO.getAcctname());
		}else if(printAccountCode == FmVoucherPrintEnum.ISPRINTACCOUNTCODE_NO){
			bufferActInfo.append(accountDTO.getAcctname());
		}
		// Every level found ends with a dot. intercepArray later splits on each dot, so the levels
		// are told apart only by these separators.
		bufferActInfo.append(".");
		findFmAccountInfo(acctsystypeid, accountDTO.getSuperid(), printAccountCode, bufferActInfo);
	}
	/**
	 * 构造GLRecordDataSet
	 * @param setGL
	 * @param glRecord
	 * @throws DBException
	 * @throws AppException 
	 */
	private void makeGLRecordDataSetDef(OutputDataSet setGL,GLRecordDTO glRecord) throws DBException, AppException{
		// Fills the gl row the caller has already appended. Posting is left to the caller so the
		// account and remark columns can still be set afterwards.
		setGL.setInt("RECID",glRecord.getRecid());
		setGL.setInt("VCHID",glRecord.getVchid());
		setGL.setInt("ACCTSEQ",glRecord.getAcctseq());
		setGL.setInt("ACCTSEQSUB",glRecord.getAcctseqsub());
		setGL.setInt("ACCTYEAR",glRecord.getAcctyear());
		setGL.setInt("TERM",glRecord.getTerm());
		setGL.setString("ACCTDATE",String.valueOf(glRecord.getAcctdate()));
		setGL.setInt("DC",glRecord.getDc());
		setGL.setString("AMT",String.valueOf(glRecord.getAmt()));
		//科目信息
		FmAccountDTO acctDTO  = findFmAccountByAcctsystypeidAndAcctid(glRecord.getAcctsystype(),glRecord.getAccount());
		// When the account is not found, the three account columns stay unset.
		if(acctDTO != null){
			setGL.setString("ACCTCODE",acctDTO.getAcctcode());
			setGL.setString("ACCTNAME",acctDTO.getAcctname());
			setGL.setString("WHOLENAME",acctDTO.getWholename());
		}
	}
	/**
	 * 返回科目
	 * @param acctsystypeid
	 * @param acctId
	 * @return
	 */
	private FmAccountDTO findFmAccountByAcctsystypeidAndAcctid(int acctsystypeid,int acctId){
		// The service takes the account id first, the reverse of this method's parameter order.
		return fmAccountService.findFmAccountByAcctIdAndAcctSysTypeId(acctId, acctsystypeid);
	}
	/**
	 * 构造tablelist
	 * @param acctsystype
	 * @param setVch 
	 * @param vchDto
	 * @throws DBException 
	 */
	private void makeGLVoucherDataSetDef(FmAccountSystemTypeDTO acctsystype, OutputDataSet setVch, GLVoucherDTO vchDto) throws DBException, AppException {
		// Appends and posts a complete vch row. acctsystype comes from the first voucher loaded in
		// findGLVoucher, and the voucher class name comes from a lookup by the voucher's class id.
		setVch.append();
		setVch.setInt("VCHID",vchDto.getVchid());
		setVch.setString("ACCSYSTYPESPEC", acctsystype.getAccsystypespec());
		setVch.setString("VCHCLSNAME", fmVchService.findVoucherClsByID(vchDto.getVchclsid()).getVchclsname());
		setVch.setInt("ACCTYEAR",vchDto.getAcctyear());
		setVch.setInt("TERM",vchDto.getTerm());
		setVch.setString("ACCTDATE",String.valueOf(vchDto.getAcctdate()));
		setVch.setInt("VCHNO",vchDto.getVchno());
		setVch.setString("CREATETIME",vchDto.getCreatetime());
		setVch.setString("AUDITTIME",vchDto.getAudittime());
		setVch.setString("POSTTIME",vchDto.getPosttime());
		setVch.setString("REMARK",vchDto.getRemark());
		setVch.setString("AcctDirector", acctsystype.getAcctdirector());
		setVch.setInt("APPENUM",vchDto.getAppenum());
		// Creator, auditor and poster ids are resolved to names through findUserName; an unknown
		// user gives an empty string.
		setVch.setString("CREATER",findUserName(vchDto.getCreater()));
		setVch.setString("AUDITOR",findUserName(vchDto.getAuditor()));
		setVch.setString("POSTER",findUserName(vchDto.getPoster()));
		setVch.post();
	}
	/**
	 * 设置打印帮助
	 * @param settingList
	 * @return
	 */
	private FmVoucherPrintAssistantDTO setPrintAssistant(List settingList,int selectType){
		// Numeric settings absent from the list stay 0 and string settings stay null; these are
		// the defaults both callers rely on.
		FmVoucherPrintAssistantDTO assistant = new FmVoucherPrintAssistantDTO();
		for(Iterator it = settingList.iterator();it.hasNext();){
			SQLDTO dto  = (SQLDTO)it.next();
			// Null entries, and entries whose item or minvalue fails the isNullOrEqualsEmpty
			// check, are skipped. Unknown items are ignored, and a repeated item keeps its last
			// value.
			if(dto == null) continue;
			String item = dto.getItem();
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(item)) continue;
			String minValue = dto.getMinvalue();
			if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(minValue)) continue;
			if(item.equalsIgnoreCase("accountdisp")){
				assistant.setAccountdisp(minValue);
			}else if(item.equalsIgnoreCase("printaccountcode")){
				// Integer.parseInt throws NumberFormatException for a non-numeric value, and that
				// ends the whole call.
				assistant.setIsprintaccountcode(Integer.parseInt(minValue));
			}else if(item.equalsIgnoreCase("elementdispcolumn")){
				assistant.setElementdispcolumn(minValue);
			}else if(item.equalsIgnoreCase("dispelement")){
				// Selection type 0 parses dispelement into sorted columns for local lookup, type 1
				// keeps the raw string for a report parameter, and any other type drops it.
				if(selectType == 0)
					assistant.setColumnassistantlist(makeColumnAssistant(minValue));
				else if(selectType == 1)
					assistant.setElement_dis_col(minValue);
			}else if(item.equalsIgnoreCase("pagerowcount")){
				assistant.setPagerowcount(Integer.parseInt(minValue));
			}else if(item.equalsIgnoreCase("rowheight")){
				assistant.setRowheight(Integer.parseInt(minValue));
			}else if(item.equalsIgnoreCase("addemptyrow_code")){
				assistant.setAddemptyrow(Integer.parseInt(minValue));
			}else if(item.equalsIgnoreCase("printmode")){
				assistant.setPrintmodel(Integer.parseInt(minValue));
			}else if(item.equalsIgnoreCase("printmodeltotal")){
				assistant.setPrintmodel_total(Integer.parseInt(minValue));
			}
		}
		return assistant;
	}
	/***
	 * 取到要素类信息
	 * @param dispelement
	 * @return
	 */
	private List makeColumnAssistant(String dispelement){
		// Expects entries such as "2,CODE_B;1,CODE_A", which give CODE_A then CODE_B after sorting
		// by index.
		if(dispelement == null || dispelement.equals("")) return new ArrayList();
		List list = new ArrayList();
		String[] cStr = dispelement.split(";");
		for(int i = 0;i<cStr.length;i++){
			// Each piece must hold an integer, a comma and a column code, or the constructor
			// throws.
			list.add(new ColumnAssistantDTO(cStr[i]));
		}
		// Collections.sort is stable, so entries with equal indexes keep their order from the
		// setting.
		Collections.sort(list,new Comparator(){
			public int compare(Object arg0, Object arg1) {
				ColumnAssistantDTO arg01  = (ColumnAssistantDTO)arg0;
				ColumnAssistantDTO arg11  = (ColumnAssistantDTO)arg1;
				if(arg01.getIdx() > arg11.getIdx())
					return 1;
				else if(arg01.getIdx() == arg11.getIdx())
					return 0;
				return -1;
			}
		});
		return list;
	}
	/**
	 * 查询成凭证对象
	 * @param voucherList
	 * @return
	 * @throws AppException
	 */
	private Object[] findGLVoucher(List voucherList) throws AppException{
		// Each voucher is reloaded in full through the GL service, keeping the input order.
		List<GLVoucherDTO> vchList = new ArrayList<GLVoucherDTO>();
		FmAccountSystemTypeDTO acctsType = null;
		for(Iterator it = voucherList.iterator();it.hasNext();){
			GLVoucherDTO dto  = (GLVoucherDTO)it.next();
			// Only the first voucher's account system type is fetched, and all later vouchers are
			// loaded with it.
			if(acctsType == null)
				acctsType =  fmAcctSysTypeService.find(dto.getAcctsystype());
			vchList.add(glService4FM.findGLVoucher(dto.getVchid(), acctsType));
		}
		Object[] obj = new Object[2];
		obj[0] = vchList;
		obj[1] = acctsType;
		return obj;
	}
	/**
	 * 取到多要素名称信息
	* @param assistant
	* @param elementList
	* @param glRecord
	* @return
	*/
	private String makeAllElementName(FmVoucherPrintAssistantDTO assistant, List elementList, GLRecordDTO glRecord) throws AppException{
		StringBuffer elementNames = new StringBuffer(1000);
		CommonElementDTO elementDTO;
		List<ColumnAssistantDTO> columnAssistants  = assistant.getColumnassistantlist();
		// Without parsed columns, as after selection type 1 or a missing dispelement setting, no
		// names are looked up.
		if (columnAssistants != null && !columnAssistants.isEmpty() ) {
			for(Iterator iter = columnAssistants.iterator();iter.hasNext();){
				ColumnAssistantDTO columnAssistantDTO = (ColumnAssistantDTO)iter.next();
				String columnCode = columnAssistantDTO.getColumnName();
				int itemid = findElementItemId(columnCode,glRecord);
				elementDTO =  findElementName(columnCode,itemid, elementList);
				// Columns whose element is not found are skipped, so "A", a missing element and
				// "B" yield "A.B".
				if(elementDTO != null){
					elementNames.append(elementDTO.getName()).append(".");
				}
			}
		}else
			return "";
		// Cuts the trailing dot left after the last name; an empty buffer stays empty.
		return this.interceptStr(elementNames.toString());
	}
	/**
	 * 取到要素名称
	* @param column
	* @param itemid
	* @param element
	* @return
	* @throws AppException 
	*/
	private CommonElementDTO findElementName(String column,int itemid, List element) throws AppException {
		// The first column definition whose code matches, ignoring case, decides the source
		// element; if none matches, the result is null.
		for (Iterator iter = element.iterator(); iter.hasNext();) {
			ColumnDTO elementDTO = (ColumnDTO) iter.next();
			if (elementDTO.getColumncode().equalsIgnoreCase(column)) {
				return dictionaryService.findElementInfo(elementDTO.getSourceelement(), itemid);
			}
		}
		return null;
	}
	/**
	 * 取到凭证中对应要素的ID
	 * @param columnCode
	 * @param glRecord
	 * @return
	 */
	private int findElementItemId(String columnCode, GLRecordDTO glRecord){
		// Reads the GLRecordDTO property named by the lower-cased column code, so CODE_A reads
		// code_a. An empty value leaves 0; a missing property or a value that is null or not
		// numeric prints a stack trace and also leaves 0.
		int value = 0;
		String itemidStr = "";
		try {
			itemidStr = BeanUtils.getProperty(glRecord, columnCode.toLowerCase());
			if(!"".equalsIgnoreCase(itemidStr)) value = Integer.parseInt(itemidStr);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	/**
	 * 用户ID找到名称
	 * @param userId 用户ID
	 * @return 名称
	 * @throws AppException
	 */
	private String findUserName(int userId) throws AppException{
		UserDTO userDTO = caService.findUser(userId);
		if(userDTO == null )
			return "";
		else{
			return 	userDTO.getName();
		}
	}
	/**
	 * 去掉末尾的一个字符
	 * @param name
	 * @return
	 */
	private String interceptStr(String name){
		// Removes exactly one trailing character, whatever it is, so "A.B." becomes "A.B"; null or
		// empty input gives an empty string.
		if(name == null || name.equals(""))
			return "";
		return name.substring(0, name.length()-1);
	}
	/**
	 * 
	 * 切取相应的数组消息
	 * @param acct
	 * @return
	 */
	private String intercepArray(String acct,int type){
		// Reverses the leaf-to-root string so that dest[0] is the root and dest[length-1] is the
		// leaf. For "L.P.R", type 1 gives "R.P.L", type 2 gives "R.L", type 3 gives "L", and any
		// other type gives an empty string.
		StringBuffer buffer = new StringBuffer(1000);

		String[] acctArr  = acct.split("[.]");
		int length = acctArr.length;
		String[] dest = new String[length];
		for(int j = 0;j<length;j++)
			dest[j] = acctArr[length-(j+1)];
		if(type == 1){
			for(int i = 0;i<dest.length;i++)
				buffer.append(dest[i]).append(".");
			return interceptStr(buffer.toString());
		}else if(type == 2){
			// With a single level the root and the leaf are the same segment, so "L" gives "L.L".
			buffer.append(dest[0]).append(".").append(dest[length-1]);
		}else if(type == 3){
			buffer.append(dest[length-1]);
		}
		return buffer.toString();
	}
	/**
	 * 账务单据服务接口
	 */
	private IFmVoucherBaseService fmVchService;
	
	/**
	 * These services are set through the setters below. rptEnvironmentBPO serves both entry
	 * points, rptEnvironmentBO only findFmVoucherPrintDate2, and the rest only
	 * findFmVoucherPrintDate.
	 */
	private IFmAccountService  fmAccountService;
	
	private IFmAccountSystemTypeService fmAcctSysTypeService;
	
	private IGLService4FM glService4FM;
	
	private IDictionaryService dictionaryService;
	
	private ICaService caService;
	
	private IRptEnvironmentBPO rptEnvironmentBPO;
	
	private RptEnvironmentBO rptEnvironmentBO;
	
	public void setCaService(ICaService  caService ){
		this.caService = caService;
	}
	public void setDictionaryService(IDictionaryService dictionaryService){
		this.dictionaryService = dictionaryService;
	}
	
	public void setFmAccountService(IFmAccountService fmAccountService){
		this.fmAccountService = fmAccountService;
	}
	
	public void setFmAcctSysTypeService(IFmAccountSystemTypeService fmAccountSystemTypeBPO){
		this.fmAcctSysTypeService = fmAccountSystemTypeBPO;
	}
	
	public void setFmVchService(IFmVoucherBaseService fmVchService){
		this.fmVchService = fmVchService;
	}
	public void setGlService4FM(IGLService4FM glService){
		this.glService4FM = glService;
	}
	public void setRptEnvironmentBPO(IRptEnvironmentBPO rptEnvironmentBPO) {
		this.rptEnvironmentBPO = rptEnvironmentBPO;
	}
	
	/**
	 * 凭证打印的引用类
	 */
	private class FmVoucherPrintAssistantDTO{
		/**
		 * 打印科目
		 */
		private String accountdisp;
		/**
		 * 科目代码和名称
		 */
		private int isprintaccountcode;
		/**
		 * 要素展示的列
		 */
		private String elementdispcolumn;
		/**
		 * 每页多少行记录
		 */
		private int pagerowcount;
		/**
		 * 每行的高度
		 */
		private int rowheight;
		/**
		 * 行尾补充
		 */
		private int addemptyrow;
		/**
		 *打印模式
		 */
		private int printmodel;
		
		/**
		 * Written to every gl row's TOTAL when positive, and passed as the printmodeltotal
		 * parameter in findFmVoucherPrintDate2.
		 */
		private int printmodel_total;
		/**
		 * 要素展示的值
		 */
		private String element_dis_col;
		/**
		 * columns
		 */
		private List columnassistantlist;
		public String getAccountdisp() {
			return accountdisp;
		}
		public void setAccountdisp(String accountdisp) {
			this.accountdisp = accountdisp;
		}
		/**
		 * Null unless setPrintAssistant ran with selection type 0 and found a dispelement setting.
		 */
		public List getColumnassistantlist() {
			return columnassistantlist;
		}
		public void setColumnassistantlist(List columnassistantlist) {
			this.columnassistantlist = columnassistantlist;
		}
		public String getElementdispcolumn() {
			return elementdispcolumn;
		}
		public void setElementdispcolumn(String elementdispcolumn) {
			this.elementdispcolumn = elementdispcolumn;
		}
		public int getIsprintaccountcode() {
			return isprintaccountcode;
		}
		public void setIsprintaccountcode(int isprintaccountcode) {
			this.isprintaccountcode = isprintaccountcode;
		}
		public int getPagerowcount() {
			return pagerowcount;
		}
		public void setPagerowcount(int pagerowcount) {
			this.pagerowcount = pagerowcount;
		}

		public int getAddemptyrow() {
			return addemptyrow;
		}
		public void setAddemptyrow(int addemptyrow) {
			this.addemptyrow = addemptyrow;
		}
		public int getPrintmodel() {
			return printmodel;
		}
		public void setPrintmodel(int printmodel) {
			this.printmodel = printmodel;
		}
		public int getRowheight() {
			return rowheight;
		}
		public void setRowheight(int rowheight) {
			this.rowheight = rowheight;
		}
		public int getPrintmodel_total() {
			return printmodel_total;
		}
		public void setPrintmodel_total(int printmodel_total) {
			this.printmodel_total = printmodel_total;
		}
		/**
		 * Holds the raw dispelement string; it is set only with selection type 1.
		 */
		public String getElement_dis_col() {
			return element_dis_col;
		}
		public void setElement_dis_col(String element_dis_col) {
			this.element_dis_col = element_dis_col;
		}
		
	}
	public RptEnvironmentBO getRptEnvironmentBO() {
		return rptEnvironmentBO;
	}
	public void setRptEnvironmentBO(RptEnvironmentBO rptEnvironmentBO) {
		this.rptEnvironmentBO = rptEnvironmentBO;
	}
	
	/**
	 * One parsed dispelement entry: a sort index and the t_glrecord column code it names.
	 */
	private class ColumnAssistantDTO{
		private int idx;
		private String columnName;
		/**
		 * Splits "3,CODE" into idx 3 and columnName CODE; any parts after the second are ignored.
		 */
		ColumnAssistantDTO(String element){
			String[] str = element.split(",");
			idx = Integer.parseInt(str[0]);
			columnName = str[1];
		}
		public String getColumnName() {
			return columnName;
		}
		public void setColumnName(String columnName) {
			this.columnName = columnName;
		}
		public int getIdx() {
			return idx;
		}
		public void setIdx(int idx) {
			this.idx = idx;
		}
		
	}
	/**
	 * Runs the same trailing-character cut as interceptStr: "1,1.1." prints "s=1,1.1".
	 */
	public static void main(String[] args) {
		String s= "1,1.1.";
		s = s.substring(0, s.length()-1);
        System.out.println("s="+s);
	}
}
