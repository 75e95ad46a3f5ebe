/*
 * Builds comma-separated text export files for authorised payment quotas, direct payments and
 * clearing vouchers, and names each file. Each file is a header line followed by one
 * CRLF-terminated line per detail. Every build method reads switches through systemSetService,
 * turns element ids into codes through dicService, formats amounts with round and stores the
 * result in an ExportDto. The injected services and DAOs must all be set before any build method
 * runs. A file name stored on the DTO is reused; otherwise a per-type daily counter kept by
 * exportDAO supplies the serial part, and every generated name advances that stored counter.
 */
package gov.calridor.fasp.ifmis.bcommon.system.exp.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.bcommon.pay.bank.dto.PayVouDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.direct.dto.YCdirectheadDTO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dao.PlanDAO;
import gov.calridor.fasp.ifmis.bcommon.plan.common.dto.PlanDTO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dao.ExportDAO;
import gov.calridor.fasp.ifmis.bcommon.system.exp.dto.ExportDto;
import gov.calridor.fasp.ifmis.bcommon.system.exp.util.ExportUtil;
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
 * 导出生成数据
 */
public class ExportBo {

	private static final Log log = LogFactory.getLog(ExportBo.class);
	
	/**
	 * Set through setDicService; every build method and getSystemSetByCode call it, so it must be
	 * injected before use.
	 */
	private IDictionaryService dicService = null;
	/**
	 * Used only by buildVoucher and buildVoucherForIbank, to resolve the voucher type of the first
	 * detail.
	 */
	private IPaService paService = null;
	/**
	 * Most callers dereference findSystemSetByCode(...).getParamdata() directly, so those settings
	 * must exist; only isAddRemarkBeforeBdgagency catches a failed lookup.
	 */
	private ISystemSetService systemSetService;
	
	/**
	 * Supplies the t_payvch sequence for generated instruction and voucher numbers and the send
	 * month, and runs the bank-mapping query in getPayBankConfig.
	 */
	private PlanDAO planDAO = null;

	/**
	 * Holds the per-type file-name counter rows (findFileName, insertFilename, updateFilename) and
	 * the serial-number table read through getNo.
	 */
	private ExportDAO exportDAO = null;
	
	//直接支付凭证
	private static String directVoucher = "25";
	//直接支付凭证退回
	private static String directVoucherRefundment = "26";
	//授权支付凭证
	private static String accreditVoucher = "27";
	//授权支付额度退回
	private static String accreditVoucherRefundment = "28";	
	
	//授权支付入账通知
	private static String accreditPayEnterAcctAdvice = "02";
	
	//直接支付入账通知
	private static String directPayEnterAcctAdvice = "01";	

	/**
	 * Maps a voucher-type code to the export type written into file names and batch headers, and
	 * several codes share one type. getExportType also serves 3070 and 3071 from this map by
	 * amount sign, so the entries for 3002, 3003, 3004 and 3005 must stay.
	 */
	private static Map SystemVoucherCodeMap = new HashMap();

	static {
		// Filled once at class load; afterwards getExportType only reads it.
		SystemVoucherCodeMap.put("3002", directVoucher);
		SystemVoucherCodeMap.put("3098", directVoucher);
		SystemVoucherCodeMap.put("3013", directVoucher);
		SystemVoucherCodeMap.put("3004", directVoucherRefundment);
		SystemVoucherCodeMap.put("3003", accreditVoucher);
		SystemVoucherCodeMap.put("3005", accreditVoucherRefundment);
		SystemVoucherCodeMap.put("3012", accreditVoucher);
		SystemVoucherCodeMap.put("5008", accreditVoucher);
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
	 * 生成授权支付额度数据
	 */
	public ExportDto buildAccreditPayNumber(Object main, List details) throws AppException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// Header fields, in order: treasury code, instruction number, bank code, budget agency,
		// month, fund-type first character, amount and a fixed 0.00. Each detail then adds its
		// function code, an empty economic-class field, its amount and 0.00. When main is null
		// nothing is written and no file name is set, so the DTO carries empty content.
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		
		if (null != main) {
			PlanDTO planDTO = (PlanDTO) main;
            //国库主体代码
            String countrybursecode=systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
            // A setting without '-' is taken as the literal code. One with '-' is a rule list
            // parsed by getSystemSetByCode and matched below against this plan's properties.
            if(countrybursecode.indexOf("-")>=0){
            	List countryburseList = getSystemSetByCode(countrybursecode);
            	boolean matched = false;
            	// Groups are tried in setting order. The first group whose every column value on
            	// the DTO is among that column's itemids supplies the code. If no group matches,
            	// the field is left empty.
            	for(int i = 0; i < countryburseList.size(); i++)
            	{
            		HashMap map = (HashMap)countryburseList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    // The configured column code is used as a property name on the DTO, and
	                    // its value is compared as a String with the collected itemids.
	                    String colValue = DTOUtil.getString(planDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		// checkFlag stays true unless some column fails, so a group whose colMap is
            		// empty matches every record.
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	// Keeps the field count fixed: an unmatched record still gets its empty column, so
            	// later fields do not shift.
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(countrybursecode).append(",");
        	//指令号
            SystemSetDTO exportid_type_bankaccredit=systemSetService.findSystemSetByCode("exportid_accredit_bankaccredit");
            // A non-blank exportid_accredit_bankaccredit names a PlanDTO property, which is read
            // lower-cased through BeanUtils. A blank value draws the next t_payvch sequence plus
            // 10000000 instead, so sequence 42 gives 10000042.
            if(exportid_type_bankaccredit.getParamdata()!=null&&!"".equals(exportid_type_bankaccredit.getParamdata().trim())){
            	headText.append(BeanUtils.getProperty(planDTO, exportid_type_bankaccredit.getParamdata().trim().toLowerCase())).append(",");
            }else{
        		headText.append(planDAO.getSequence("t_payvch")+10000000).append(",");
          	}
			//行号
            if(planDTO.getElement07()>0)
            {
				// Looks up the bank element by itemid and writes the isbncode of the first row; an
				// id with no dictionary row makes get(0) throw. An element07 of 0 or less writes
				// an empty field instead.
				List bankList = this.dicService.findElementCodeByElement(
						"BANK", new StringBuffer().append(
								"itemid=").append(
								planDTO
										.getElement07())
								.toString());
				headText.append(((Map) bankList.get(0))
						.get("isbncode")).append(",");
            }
            else
				headText.append(",");

			// hm holds the optional agency prefix setting and cg the enabled bank code mapping;
			// the branches below combine both.
			HashMap hm=isAddRemarkBeforeBdgagency(String.valueOf(planDTO.getVchtypeid()));
			
			HashMap cg=getPayBankConfig();
			String remark="";
			HashMap temp=new HashMap();
			// The agency element is dereferenced in every branch below, so an agency id with no
			// dictionary entry ends in a NullPointerException.
			CommonElementDTO bdgagency = this.dicService.findElementInfo("AGENCY",
					planDTO.getBdgagency());
			// 预算单位
			if(hm==null){
				log.info("默认不对单位进行处理！");
				if(cg.size()>0 && null!=cg){
					if(cg.containsKey(bdgagency.getCode())){
						headText.append(cg.get(bdgagency.getCode())).append(",");
					}else{
						headText.append(bdgagency.getCode()).append(",");
					}
				}else{
					headText.append(bdgagency.getCode()).append(",");
				}
			}else{
				remark=hm.get("0").toString();
				temp=(HashMap)hm.get("1");
				if(temp.containsKey(String.valueOf(planDTO.getVchtypeid()))){
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							headText.append(remark).append(cg.get(bdgagency.getCode())).append(",");
						}else{
							headText.append(remark).append(bdgagency.getCode()).append(",");
						}
					}else{
						headText.append(remark).append(bdgagency.getCode()).append(",");
					}
				}else{
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							headText.append(cg.get(bdgagency.getCode())).append(",");
						}else{
							headText.append(bdgagency.getCode()).append(",");
						}
					}else{
						headText.append(bdgagency.getCode()).append(",");
					}
				}
			}
			
			//月份
			SystemSetDTO controlShowMonth=systemSetService.findSystemSetByCode("xm_show_control_month");
	    	String showFlag=controlShowMonth.getParamdata();
	    	// With xm_show_control_month set to 1, the month comes from the send record of the
	    	// first detail's billid, so details must not be empty. Any other value uses the plan's
	    	// own month.
	    	if("1".equalsIgnoreCase(showFlag.trim())){
	    		int planBillid=(((PlanDTO)details.get(0)).getBillid());
	    		String sendMonth=planDAO.findSendInforMonth(planBillid);
	    		headText.append(sendMonth).append(",");
	    	}else{
	    		//月份
	    		headText.append(planDTO.getMonth()).append(",");
	    	}
	    	
	    	//资金来源
			List fundTypeList = this.dicService.findElementCodeByElement(
					"FUNDTYPE", new StringBuffer().append(
							"itemid=").append(planDTO.getFundtype())
							.toString());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			// Only the first character of the FUNDTYPE isbncode is exported; an empty code or a
			// missing dictionary row throws here.
			headText.append(fundTypeCode.substring(0, 1)).append(",");
	    	
			//金额
			headText.append(round(planDTO.getAmt(),2)).append(",");
			//商务卡金额
			headText.append("0.00\r\n");

			Iterator it = details.iterator();
			while (it.hasNext()) {
				PlanDTO applyDTO = (PlanDTO) it.next();
				CommonElementDTO expfunc = this.dicService.findElementInfo(
						"FUNC", applyDTO.getExpfunc());
				// A detail whose function id has no dictionary entry is logged and gets an empty
				// field rather than failing the export.
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					bodyText.append(",");//支出功能分类
				}else{
					bodyText.append(expfunc.getCode()).append(",");//支出功能分类
				}
				bodyText.append(",");//支出经济分类
				bodyText.append(round(applyDTO.getAmt(),2)).append(",");//金额
				bodyText.append("0.00\r\n");//商务卡金额
			}

			// Body lines are appended only after the whole header is built, so the file is the
			// header first, then the details in list order.
			headText.append(bodyText);
			// A file name already stored on the plan is reused as is. Otherwise getExportFileName
			// advances the daily counter for the accreditPayEnterAcctAdvice type.
			if(planDTO.getExportfilename()!=null&&!"".equals(planDTO.getExportfilename())){
				exportDto.setFilename(planDTO.getExportfilename());				
			}else
				exportDto.setFilename(getExportFileName(accreditPayEnterAcctAdvice));
		}
		
		exportDto.setFileContent(headText.toString());

		return exportDto;
	}
	
	/**
	 * 授权支付额度数据批量导出
	 * @param mainlist
	 * @return
	 * @throws AppException
	 */
	public List buildAccreditPayNumber(List mainlist) throws AppException {
		
		// Each list element is a Map that holds one plan's columns as keys, with its detail maps
		// under details. One ExportDto is produced per plan that has details. Problems are
		// gathered in errsf with one-based row numbers instead of stopping the run. If any were
		// found, an AppException carrying all messages is thrown after the loop, so the caller
		// gets no files even for the good rows.
		List resultList=new ArrayList();

		if (null != mainlist && mainlist.size()>0) {
			//国库主体代码
            String countrybursecode=systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
        	//指令号
            SystemSetDTO exportid_type_bankaccredit=systemSetService.findSystemSetByCode("exportid_accredit_bankaccredit");
	    	//月份
	    	SystemSetDTO controlShowMonth=systemSetService.findSystemSetByCode("xm_show_control_month");
	    	// The three settings above are read once for the whole batch; errsf collects the
	    	// messages of every row.
	    	StringBuffer errsf = new StringBuffer();
	    	for(int i=0;i<mainlist.size();i++){
	    		ExportDto exportDto = new ExportDto();
	    		StringBuffer bodyText = new StringBuffer();
	    		StringBuffer headText = new StringBuffer();
				Map planMap=(HashMap) mainlist.get(i);
	            List details=new ArrayList();
	            // A plan without details is skipped with a message, but it still counts toward the
	            // row numbers reported for later plans.
	            if(planMap.get("details")!=null&&!"".equals(planMap.get("details"))){
	            	details=(List) planMap.get("details");
	            	 //国库主体代码
		            if(countrybursecode.indexOf("-")>=0){
		            	List countryburseList = getSystemSetByCode(countrybursecode);
		            	boolean matched = false;
		            	for(int m = 0; m < countryburseList.size(); m++)
		            	{
		            		HashMap map = (HashMap)countryburseList.get(m);
		            		boolean checkFlag = true;
		            		HashMap colMap = (HashMap)map.get("colMap"); 
		            		Iterator colKeys = colMap.keySet().iterator();
		            		while(colKeys.hasNext())
		            		{
			            		String colStr = colKeys.next().toString();
			            		HashMap valueMap = (HashMap)colMap.get(colStr);
			                    // The column value is read from the plan map by key, so every
			                    // column named in countrybursecode must be present in the map;
			                    // toString on an absent key throws.
			                    String colValue = planMap.get(colStr).toString();
			                    if(!valueMap.containsKey(colValue))
			                    {
			                    	checkFlag = false;
			                    	break;
			                    }
		            		}
		            		if(checkFlag)
		            		{
		            			headText.append(map.get("paramdata")).append(",");
		            			matched = true;
		            			break;
		            		}
		            	}
		            	if(!matched)
		            		headText.append(",");
		            }
		            else
		              headText.append(countrybursecode).append(",");

	            	//指令号
		        	
		            if(exportid_type_bankaccredit.getParamdata()!=null&&!"".equals(exportid_type_bankaccredit.getParamdata().trim())){
		            	// The configured name is lower-cased and used as a map key, so the plan
		            	// map keys must be lower case for a value to be found.
		            	headText.append(planMap.get(exportid_type_bankaccredit.getParamdata().toLowerCase())).append(",");
		            }else{
		        		headText.append(planDAO.getSequence("t_payvch")+10000000).append(",");
		          	}
					//行号
		            if(planMap.containsKey("element07")&&planMap.get("element07")!=null&&!planMap.get("element07").equals("0"))
		            {
						List bankList = this.dicService.findElementCodeByElement(
								"BANK", new StringBuffer().append(
										"itemid=").append(
												planMap
										.get("element07").toString())
										.toString());
						headText.append(((Map) bankList.get(0))
								.get("isbncode")).append(",");
		            }
		            else
		            {
						headText.append(",");
						errsf.append(new StringBuffer().append("第").append(i+1).append("行归集行编码为空.\r\n").toString());
		            }

					
					// vchtypeid must be present in the map, because toString is called on it for
					// every row that has details.
					HashMap hm=isAddRemarkBeforeBdgagency(planMap.get("vchtypeid").toString());
					
					HashMap cg=getPayBankConfig();
					String remark="";
					HashMap temp=new HashMap();
					// 预算单位
					if(planMap.containsKey("bdgagency")&&planMap.get("bdgagency")!=null&& !planMap.get("bdgagency").equals("0") && planMap.containsKey("bdgagency_code")){
						if(hm==null){
							log.info("默认不对单位进行处理！");
							if(cg.size()>0 && null!=cg){
								if(cg.containsKey(planMap.get("bdgagency_code"))){
									headText.append(cg.get(planMap.get("bdgagency_code"))).append(",");
								}else{
									headText.append(planMap.get("bdgagency_code")).append(",");
								}
							}else{
								headText.append(planMap.get("bdgagency_code")).append(",");
							}
						}else{
							remark=hm.get("0").toString();
							temp=(HashMap)hm.get("1");
							if(temp.containsKey(planMap.get("vchtypeid").toString())){
								if(cg.size()>0 && null!=cg){
									if(cg.containsKey(planMap.get("bdgagency_code"))){
										headText.append(remark).append(cg.get(planMap.get("bdgagency_code"))).append(",");
									}else{
										headText.append(remark).append(planMap.get("bdgagency_code")).append(",");
									}
								}else{
									headText.append(remark).append(planMap.get("bdgagency_code")).append(",");
								}
							}else{
								if(cg.size()>0 && null!=cg){
									if(cg.containsKey(planMap.get("bdgagency_code"))){
										headText.append(cg.get(planMap.get("bdgagency_code"))).append(",");
									}else{
										headText.append(planMap.get("bdgagency_code")).append(",");
									}
								}else{
									headText.append(planMap.get("bdgagency_code")).append(",");
								}
							}
						}

					}else if(planMap.containsKey("bdgagency")&&planMap.get("bdgagency")!=null&& !planMap.get("bdgagency").equals("0")){
						CommonElementDTO bdgagency = this.dicService.findElementInfo("AGENCY",
								Integer.parseInt(planMap.get("bdgagency").toString()));
						// A dictionary miss is recorded as an error, but the row continues with an
						// empty code so its columns stay aligned.
						if (null == bdgagency) {
							errsf.append(new StringBuffer().append("第").append(i+1).append("预算单位代码为空.\r\n").toString());
						}
						Object agencyCode = null == bdgagency ? "" : bdgagency.getCode();
						if(hm==null){
							log.info("默认不对单位进行处理！");
							headText.append(agencyCode).append(",");
						}else{
							remark=hm.get("0").toString();
							temp=(HashMap)hm.get("1");
							if(temp.containsKey(planMap.get("vchtypeid").toString())){
								headText.append(remark).append(agencyCode).append(",");
							}else{
								headText.append(agencyCode).append(",");
							}
						}
					}else{
						headText.append(",");
						errsf.append(new StringBuffer().append("第").append(i+1).append("预算单位代码为空.\r\n").toString());
					}	

					//月份
					String showFlag=controlShowMonth.getParamdata();
			    	if("1".equalsIgnoreCase(showFlag.trim())){
			    		// The first detail's billid is cast to String before parsing, so the
			    		// detail map must hold it as a String.
			    		int planBillid=Integer.parseInt((String) ((HashMap)details.get(0)).get("billid"));
			    		String sendMonth=planDAO.findSendInforMonth(planBillid);
			    		headText.append(sendMonth).append(",");
			    	}else{
			    		//月份
			    		headText.append(planMap.get("month")).append(",");
			    	}
			    	//资金来源
					if(planMap.containsKey("fundtype")&&planMap.get("fundtype")!=null&& !planMap.get("fundtype").equals("0") && planMap.containsKey("fundtype_code")){
						List fundTypeList = this.dicService.findElementCodeByElement(
								"FUNDTYPE", new StringBuffer().append(
										"itemid=").append(planMap.get("fundtype"))
										.toString());
						String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
								.toString();
						headText.append(fundTypeCode.substring(0, 1)).append(",");
					}else if(planMap.containsKey("fundtype")&&planMap.get("fundtype")!=null&& !planMap.get("fundtype").equals("0")){
						List fundTypeList = this.dicService.findElementCodeByElement(
								"FUNDTYPE", new StringBuffer().append(
										"itemid=").append(planMap.get("fundtype"))
										.toString());
						String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
								.toString();
						headText.append(fundTypeCode.substring(0, 1)).append(",");
					}else{
						headText.append(",");
						errsf.append(new StringBuffer().append("第").append(i+1).append("预算种类代码为空.\r\n").toString());
					}
					//金额
					if(planMap.containsKey("amt")&&planMap.get("amt")!=null){
						// The amount is rebuilt from its string form, so the stored value's
						// toString must parse as a decimal.
						BigDecimal amt=new BigDecimal(planMap.get("amt").toString());
						headText.append(round(amt,2)).append(",");
					}else{
						headText.append(",");
						errsf.append(new StringBuffer().append("第").append(i+1).append("金额为空.\r\n").toString());
					}
					//商务卡金额
					headText.append("0.00\r\n");

					Iterator it =  details.iterator();
					while (it.hasNext()) {
						Map detailMap = (HashMap) it.next();
						// For the detail function code, a ready expfunc_code is used directly and
						// an id alone is looked up. A missing id records an error that carries no
						// row number.
						if(detailMap.containsKey("expfunc")&&detailMap.get("expfunc")!=null&& !detailMap.get("expfunc").equals("0") && detailMap.containsKey("expfunc_code")){
							bodyText.append(detailMap.get("expfunc_code")).append(",");//支出功能分类
						}else if(detailMap.containsKey("expfunc")&&detailMap.get("expfunc")!=null&& !detailMap.get("expfunc").equals("0") ){
							CommonElementDTO expfunc = this.dicService.findElementInfo(
									"FUNC", Integer.parseInt(detailMap.get("expfunc").toString()));
							if (null == expfunc) {
								log.info("支出功能分类为空，请联系管理员！");
								bodyText.append(",");//支出功能分类
							}else{
								bodyText.append(expfunc.getCode()).append(",");//支出功能分类
							}
						}else{
							bodyText.append(",");//支出功能分类
							errsf.append(new StringBuffer().append("子单支出功能分别代码为空.\r\n").toString());
						}
						bodyText.append(",");//支出经济分类
						// A missing detail amount leaves an empty field and adds an error, which
						// later fails the whole batch.
						if(detailMap.containsKey("amt")&&detailMap.get("amt")!=null){
							BigDecimal amt=new BigDecimal(detailMap.get("amt").toString());
							bodyText.append(round(amt,2)).append(",");//金额
						}else{
							bodyText.append(",");//金额
							errsf.append("子单金额为空.\r\n");
						}							
						bodyText.append("0.00\r\n");//商务卡金额
					}

					headText.append(bodyText);
					if(planMap.get("exportfilename")!=null&&!"".equals(planMap.get("exportfilename"))){
						exportDto.setFilename((String) planMap.get("exportfilename"));				
					}else
						exportDto.setFilename(getExportFileName(accreditPayEnterAcctAdvice));
					
					exportDto.setFileContent(headText.toString());
					resultList.add(exportDto);
	            }
	            else
	            	errsf.append(new StringBuffer().append("第").append(i+1).append("行明细不存在，单据已作废.\r\n").toString());
	            
			}	
			// Throwing here discards resultList, but the names already generated through
			// getExportFileName for earlier rows have advanced the stored counter.
			if (errsf.length() > 0) {
				throw new AppException("0",errsf.toString());
			}
		}
		
		// An empty or null list returns an empty list without reading any setting.
		return resultList;
	}
	/**
	 * 生成授权支付额度数据(OKE数据)
	 */
	public ExportDto buildAccreditPayNumberForOKE(Object main, List details) throws AppException, InvocationTargetException, NoSuchMethodException, IllegalAccessException {
		// Builds the same header and detail fields as buildAccreditPayNumber. It also passes the
		// text of each line, without its CRLF, to MS3ForExportBO.getMS3Info with false and
		// collects the results in sm3str. When the accrediexport module switch is on, the
		// collected text goes through getMS3Info with true and is appended after the last detail
		// line.
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();	
		// Taken from BcommonServiceFactory on each call rather than injected through a setter.
		MS3ForExportBO ms3ForExportBO = BcommonServiceFactory.getMS3ExportBo();
        StringBuffer sm3str=new StringBuffer();
		if (null != main) {
			PlanDTO planDTO = (PlanDTO) main;
            //国库主体代码
            String countrybursecode=systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
            if(countrybursecode.indexOf("-")>=0){
            	List countryburseList = getSystemSetByCode(countrybursecode);
            	boolean matched = false;
            	for(int i = 0; i < countryburseList.size(); i++)
            	{
            		HashMap map = (HashMap)countryburseList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(planDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(countrybursecode).append(",");
        	//指令号
            SystemSetDTO exportid_type_bankaccredit=systemSetService.findSystemSetByCode("exportid_accredit_bankaccredit");
            if(exportid_type_bankaccredit.getParamdata()!=null&&!"".equals(exportid_type_bankaccredit.getParamdata().trim())){
            	headText.append(BeanUtils.getProperty(planDTO, exportid_type_bankaccredit.getParamdata().trim().toLowerCase())).append(",");
            }else{
        		headText.append(planDAO.getSequence("t_payvch")+10000000).append(",");
          	}
			//行号
            if(planDTO.getElement07()>0)
            {
				List bankList = this.dicService.findElementCodeByElement(
						"BANK", new StringBuffer().append(
								"itemid=").append(
								planDTO
										.getElement07())
								.toString());
				headText.append(((Map) bankList.get(0))
						.get("isbncode")).append(",");
            }
            else
				headText.append(",");

			HashMap hm=isAddRemarkBeforeBdgagency(String.valueOf(planDTO.getVchtypeid()));
			
			HashMap cg=getPayBankConfig();
			String remark="";
			HashMap temp=new HashMap();
			CommonElementDTO bdgagency = this.dicService.findElementInfo("AGENCY",
					planDTO.getBdgagency());
			// 预算单位
			if(hm==null){
				log.info("默认不对单位进行处理！");
				if(cg.size()>0 && null!=cg){
					if(cg.containsKey(bdgagency.getCode())){
						headText.append(cg.get(bdgagency.getCode())).append(",");
					}else{
						headText.append(bdgagency.getCode()).append(",");
					}
				}else{
					headText.append(bdgagency.getCode()).append(",");
				}
			}else{
				remark=hm.get("0").toString();
				temp=(HashMap)hm.get("1");
				if(temp.containsKey(String.valueOf(planDTO.getVchtypeid()))){
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							headText.append(remark).append(cg.get(bdgagency.getCode())).append(",");
						}else{
							headText.append(remark).append(bdgagency.getCode()).append(",");
						}
					}else{
						headText.append(remark).append(bdgagency.getCode()).append(",");
					}
				}else{
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							headText.append(cg.get(bdgagency.getCode())).append(",");
						}else{
							headText.append(bdgagency.getCode()).append(",");
						}
					}else{
						headText.append(bdgagency.getCode()).append(",");
					}
				}
			}
	    	//月份
	    	SystemSetDTO controlShowMonth=systemSetService.findSystemSetByCode("xm_show_control_month");
	    	String showFlag=controlShowMonth.getParamdata();
	    	if("1".equalsIgnoreCase(showFlag.trim())){
	    		int planBillid=(((PlanDTO)details.get(0)).getBillid());
	    		String sendMonth=planDAO.findSendInforMonth(planBillid);
	    		headText.append(sendMonth).append(",");
	    	}else{
	    		//月份
	    		headText.append(planDTO.getMonth()).append(",");
	    	}
	    	
	    	//资金来源
			List fundTypeList = this.dicService.findElementCodeByElement(
					"FUNDTYPE", new StringBuffer().append(
							"itemid=").append(planDTO.getFundtype())
							.toString());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			headText.append(fundTypeCode.substring(0, 1)).append(",");
	    	
			//金额
			headText.append(round(planDTO.getAmt(),2)).append(",");
			//商务卡金额
			headText.append("0.00");
			// The header is passed before its CRLF is appended, so the text handed over matches
			// the line without its terminator.
			sm3str.append(ms3ForExportBO.getMS3Info(headText.toString(),false));//先不写入文件
			headText.append("\r\n");
			Iterator it = details.iterator();
			while (it.hasNext()) {
				PlanDTO applyDTO = (PlanDTO) it.next();
				StringBuffer detailsms3strBuffer=new StringBuffer();
				CommonElementDTO expfunc = this.dicService.findElementInfo(
						"FUNC", applyDTO.getExpfunc());
				if (null == expfunc) {
					log.info("支出功能分类为空！");
					bodyText.append(",");//支出功能分类
					detailsms3strBuffer.append(",");
				}else{
					bodyText.append(expfunc.getCode()).append(",");//支出功能分类
					detailsms3strBuffer.append(expfunc.getCode()).append(",");
				}
				bodyText.append(",");//支出经济分类
				detailsms3strBuffer.append(",");
				bodyText.append(round(applyDTO.getAmt(),2)).append(",");//金额
				detailsms3strBuffer.append(round(applyDTO.getAmt(),2)).append(",");
				bodyText.append("0.00");//商务卡金额
				detailsms3strBuffer.append("0.00");
				bodyText.append("\r\n");
				// Each detail line gets its own getMS3Info call in list order, so sm3str holds the
				// results in file order.
				sm3str.append(ms3ForExportBO.getMS3Info(detailsms3strBuffer.toString(),false));//先不写入文件
			}
		}
		// Runs outside the null check, and planDTO1.getExportfilename() below is called without
		// one, so main must be non-null.
		headText.append(bodyText);
		//根据开关是否启用MS3模块
		if(ms3ForExportBO.checkIsMs3Module("accrediexport")==true){
		    headText.append(ms3ForExportBO.getMS3Info(sm3str.toString(),true));//文件尾部一次性写入文件
		}
		PlanDTO planDTO1 = (PlanDTO) main;
		// The default name comes from MS3ForExportBO.getExportFileName rather than from this
		// class's own counter method.
		if(planDTO1.getExportfilename()!=null&&!"".equals(planDTO1.getExportfilename())){
			exportDto.setFilename(planDTO1.getExportfilename());				
		}else
			exportDto.setFilename(ms3ForExportBO.getExportFileName(accreditPayEnterAcctAdvice));		
		exportDto.setFileContent(headText.toString());
		return exportDto;
	}		

	/**
	 * 生成直接支付数据
	 */
	public ExportDto buildDirectPayNumber(Object main, List details) throws AppException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Header: treasury code, treasury account code, four empty package fields, bank code,
		// fund-type character, amount, instruction number, an empty operation code and today's
		// date as yyyyMMdd. Each VouDTO detail then writes its function code, its economic class
		// when enabled, its agency code and its amount.
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		if (null != main) {
			PayVoucherDTO mainDTO = (PayVoucherDTO) main;
            //国库主体代码
            String countrybursecode=systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
            if(countrybursecode.indexOf("-")>=0){
            	List countryburseList = getSystemSetByCode(countrybursecode);
            	boolean matched = false;
            	for(int i = 0; i < countryburseList.size(); i++)
            	{
            		HashMap map = (HashMap)countryburseList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(countrybursecode).append(",");
        	//库款账户代码
            String gatheringbankacctcode=systemSetService.findSystemSetByCode("gatheringbankacctcode").getParamdata();
            // Resolved from the gatheringbankacctcode setting with the same first-match group rule
            // as countrybursecode.
            if(gatheringbankacctcode.indexOf("-")>=0){
            	List gatheringbankacctList = getSystemSetByCode(gatheringbankacctcode);
            	boolean matched = false;
            	for(int i = 0; i < gatheringbankacctList.size(); i++)
            	{
            		HashMap map = (HashMap)gatheringbankacctList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(gatheringbankacctcode).append(",");
			//明细包号码
			headText.append(",");
			//明细包累计金额
			headText.append(",");
			//总包号码
			headText.append(",");
			//总包累计金额
			headText.append(",");
			//行号
            if(mainDTO.getElement07()>0)
            {
				List bankList = this.dicService.findElementCodeByElement(
						"BANK", new StringBuffer().append(
								"itemid=").append(
								mainDTO
										.getElement07())
								.toString());
				headText.append(((Map) bankList.get(0))
						.get("isbncode")).append(",");
            }
            else
			    headText.append(",");
			//资金来源
			List fundTypeList = this.dicService.findElementCodeByElement(
					"FUNDTYPE", new StringBuffer().append(
							"itemid=").append(mainDTO.getFundtype())
							.toString());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			headText.append(fundTypeCode.substring(0, 1)).append(",");
			//金额
			headText.append(round(mainDTO.getAmt(),2)).append(",");
			//指令号
            SystemSetDTO exportid_type_bankaccredit=systemSetService.findSystemSetByCode("exportid_direct_bankaccredit");
            // Uses exportid_direct_bankaccredit and an offset of 30000000, so sequence 42 gives
            // 30000042 when no property is configured.
            if(exportid_type_bankaccredit.getParamdata()!=null&&!"".equals(exportid_type_bankaccredit.getParamdata().trim())){
            	headText.append(BeanUtils.getProperty(mainDTO, exportid_type_bankaccredit.getParamdata().trim().toLowerCase())).append(",");
            }else{
        		headText.append(planDAO.getSequence("t_payvch")+30000000).append(",");
          	}
			//操作代码
			headText.append(",");
			//回执日期
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			// The date is the export day from the server clock, not a date stored on the voucher.
			headText.append(sd.format(new Date()));
			headText.append("\r\n");

			Iterator it = details.iterator();
			while (it.hasNext()) {
				VouDTO applyDTO = (VouDTO) it.next();
				CommonElementDTO expfunc = this.dicService.findElementInfo(
						"FUNC", applyDTO.getExpfunc());
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					//支出功能分类
					bodyText.append(",");
				}else{
					//支出功能分类
					bodyText.append(expfunc.getCode()).append(",");
				}
				//支出经济分类
				SystemSetDTO isExpeconormic = systemSetService
						.findSystemSetByCode("pay_3008_isexpeconormic");
				// The switch is read again for every detail. Only the exact value 1 writes the
				// economic class code, and a missing element writes an empty field.
				if (isExpeconormic.getParamdata() != null
						&& isExpeconormic.getParamdata().equals("1")) {
					CommonElementDTO expeconormic = this.dicService
							.findElementInfo("EXPECONORMIC", applyDTO
									.getExpeconormic());
					if (expeconormic != null)
						bodyText.append(expeconormic.getCode()).append(",");
					else
						bodyText.append(",");
				} else
					bodyText.append(",");
				//预算单位
				CommonElementDTO bdgagency = this.dicService.findElementInfo("AGENCY",
						applyDTO.getBdgagency());
				// The prefix check uses each detail's own voucher type id, so details of different
				// types can get different agency text.
				HashMap hm=isAddRemarkBeforeBdgagency(String.valueOf(applyDTO.getVchtypeid()));
				
				HashMap cg=getPayBankConfig();
				String remark="";
				HashMap temp=new HashMap();
				if(hm==null){
					log.info("默认不对单位进行处理！");
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							bodyText.append(cg.get(bdgagency.getCode())).append(",");
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}
					}else{
						bodyText.append(bdgagency.getCode()).append(",");
					}
				}else{
					remark=hm.get("0").toString();
					temp=(HashMap)hm.get("1");
					if(temp.containsKey(String.valueOf(applyDTO.getVchtypeid()))){
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(remark).append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(remark).append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(remark).append(bdgagency.getCode()).append(",");
						}						
					}else{
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}						
					}
				}

				//金额
				bodyText.append(round(applyDTO.getAmt(),2)).append("\r\n");//金额
			}

			headText.append(bodyText);
		}
		// The name is generated even for a null main, so every call advances the daily counter for
		// the directPayEnterAcctAdvice type.
		exportDto.setFilename(getExportFileName(directPayEnterAcctAdvice));			
		exportDto.setFileContent(headText.toString());

		return exportDto;
	}
	/**
	 * 解析系统参数中需要特殊处理的"列 : 值"组合，并封装成指定的数据结构
	 * @param paramCode
	 * @return
	 * @throws AppException
	 */
	private List getSystemSetByCode(String paramCode) throws AppException
	{
		// Parses a rule list of the form col:prefix,col:prefix-result;col:prefix-result. Each ';'
		// segment becomes one group map: paramdata holds the text after the first '-', and colMap
		// maps each column code to the itemids of elements whose code starts with the given
		// prefix. Example: colA:1-T1;colA:2-T2 yields two groups, and the first one writes T1 for
		// records whose colA element code begins with 1.
		if(null == paramCode || "".equals(paramCode))
			return null;
        String[] parseSr = paramCode.split(";");
        List returnList = new ArrayList();
        for(int i=0;i<parseSr.length;i++)
        {
        	String srValue = parseSr[i];
        	if(null != srValue && !"".equals(srValue))
        	{
        		// Only the first two '-' pieces are used; a segment without '-' makes values[1]
        		// throw.
        		String[] values = srValue.split("-");
        		String colStr = values[0];
        		String gatherStr = values[1];
        		HashMap gatherMap = new HashMap();
        		String[] colArr = colStr.split(",");
        		HashMap colMap = new HashMap();
        		for(int j=0;j<colArr.length;j++)
        		{
        			String colTemp = colArr[j];
        			String[] colTempArr = colTemp.split(":");
                    // Column codes are resolved against the T_PAYCLEAR column definitions to find
                    // their source element, whichever DTO type is matched later.
                    ColumnDTO columnDTO = dicService.findColumnByColumnCode(
                    		"T_PAYCLEAR", colTempArr[0]);
                    List elementList = this.dicService.findElementCodeByElement(columnDTO.getSourceelement(),
            				new StringBuffer().append("code like '")
            				.append(colTempArr[1]).append("%'").toString());
                    HashMap tempMap = new HashMap();
                    for(int k=0;k<elementList.size();k++)
                    {
                    	Map map = (Map)elementList.get(k);
                    	// Itemids are stored as both key and value, so the map works as a set
                    	// tested with containsKey.
                    	tempMap.put(map.get("itemid"),map.get("itemid"));
                    }
                    colMap.put(colTempArr[0], tempMap);
        		}
        		gatherMap.put("paramdata", gatherStr);
        		gatherMap.put("colMap", colMap);
        		returnList.add(gatherMap);
        	}
        }
        return returnList;
	}

	/**
	 * 生成凭证数据
	 */
	public ExportDto buildVoucher(Object main, List details )
			throws AppException {
		// vchtypeid is taken from the first detail and then used for every detail's prefix check
		// and for the file's export type. An empty details list leaves it empty when the voucher
		// type is looked up at the end.
		String vchtypeid = "";
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		// pay_tbsversionflag steers three things: value 1 prefixes the header with **, and value 2
		// fills the batch type field and names the file from the billcode.
		SystemSetDTO pay_tbsversionflag = systemSetService
				.findSystemSetByCode("pay_tbsversionflag");
		if (null != main) {
			PayClearDTO mainDTO = (PayClearDTO) main;
			//分隔符
			if (pay_tbsversionflag.getParamdata().equals("1")) {
				headText.append("**");		
			}
            //国库主体代码
            String countrybursecode=systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
            if(countrybursecode.indexOf("-")>=0){
            	List countryburseList = getSystemSetByCode(countrybursecode);
            	boolean matched = false;
            	for(int i = 0; i < countryburseList.size(); i++)
            	{
            		HashMap map = (HashMap)countryburseList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(countrybursecode).append(",");
        	//凭证序号
			headText.append(",");
        	//库款账户代码
            String gatheringbankacctcode=systemSetService.findSystemSetByCode("gatheringbankacctcode").getParamdata();
            if(gatheringbankacctcode.indexOf("-")>=0){
            	List gatheringbankacctList = getSystemSetByCode(gatheringbankacctcode);
            	boolean matched = false;
            	for(int i = 0; i < gatheringbankacctList.size(); i++)
            	{
            		HashMap map = (HashMap)gatheringbankacctList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(gatheringbankacctcode).append(",");
        	//收款人名称
			headText.append(",");
        	//收款人账号
			headText.append(",");
			//代理银行代码
            if(mainDTO.getElement07()>0)
            {
				List bankList = this.dicService.findElementCodeByElement(
						"BANK", new StringBuffer().append(
								"itemid=").append(
								mainDTO
										.getElement07())
								.toString());
				headText.append(((Map) bankList.get(0))
						.get("isbncode")).append(",");

            }
            else
					headText.append(",");
			//辅助核算代码
			headText.append(",");
			//结算方式
			headText.append(",");
			//存折
			headText.append(",");
			//资金来源
			List fundTypeList = this.dicService.findElementCodeByElement(
					"FUNDTYPE", new StringBuffer().append(
							"itemid=").append(mainDTO.getFundtype())
							.toString());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			headText.append(fundTypeCode.substring(0, 1)).append(",");
			//金额
			headText.append(round(mainDTO.getAmt()==null?mainDTO.getAmt():mainDTO.getAmt().abs(),2))
					.append(",");
			//方向
			mainDTO.getAmt().negate();
			// The amount above is written as an absolute value and the direction field is a fixed
			// 0.00; the amount's sign is used only to choose the export type.
			headText.append("0.00,");

			// 批量业务凭证类型
			if (pay_tbsversionflag.getParamdata().equals("2")) {
				// The batch type comes from the first detail's voucher type and the sign of the
				// clearing amount, through getExportType. Each of the four export types has its
				// own fixed code, and an unmapped type leaves the field empty.
				VoucherTypeDTO voucherTypeDTO = paService
						.findVchTypeByID(String
								.valueOf(((PayVouDTO) details.get(0))
										.getVchtypeid()));
				String type = this.getExportType(voucherTypeDTO.getVchcode(),
						((PayClearDTO) main).getAmt().signum());
				if (type.equals("25"))
					headText.append("9999,");
				else if (type.equals("26"))
					headText.append("8887,");
				else if (type.equals("27"))
					headText.append("8888,");
				else if (type.equals("28"))
					headText.append("8886,");
				else
					headText.append(",");
			} else
				headText.append(",");

			// 凭证号
			SystemSetDTO pay_clearformexpvchnoval = systemSetService
					.findSystemSetByCode("pay_clearformexpvchnoval");
			// pay_clearformexpvchnoval chooses the voucher number: 0 draws the sequence plus
			// 50000000, and 1 writes the billcode. Any other value names a property read through
			// BeanUtils, and a property that cannot be read is reported as a configuration
			// AppException.
			if (pay_clearformexpvchnoval.getParamdata().equals("0")) {
				headText.append(planDAO.getSequence("t_payvch") + 50000000)
						.append(",");
			} else if (pay_clearformexpvchnoval.getParamdata().equals("1")) {
				headText.append(mainDTO.getBillcode()).append(",");
			} else {
				String clearBillcode = "";
				try {
					clearBillcode = BeanUtils.getProperty(mainDTO,
							pay_clearformexpvchnoval.getParamdata().trim()
									.toLowerCase());
				} catch (Exception e) {
					throw new AppException("0","系统参数pay_clearformexpvchnoval配置不正确，请检查！");
				}

				// For inditext10 only the last eight characters are kept, so a shorter value makes
				// substring throw.
				if (pay_clearformexpvchnoval.getParamdata().equals("inditext10")) {
					headText.append(clearBillcode
							.substring(clearBillcode.length() - 8)).append(",");
				} else
					headText.append(clearBillcode).append(",");
			}

			//回执日期
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			headText.append(sd.format(new Date()));
			headText.append("\r\n");

			Iterator it = details.iterator();
			while (it.hasNext()) {
				PayVouDTO applyDTO = (PayVouDTO) it.next();
				// Only the first detail sets vchtypeid, and later details reuse it.
				if ("".equals(vchtypeid)) {
					vchtypeid = applyDTO.getVchtypeid()+"";
				}
				CommonElementDTO bdgagency = this.dicService.findElementInfo("AGENCY",applyDTO.getBdgagency());

				// 预算单位
				HashMap hm=isAddRemarkBeforeBdgagency(vchtypeid);
				
				HashMap cg=getPayBankConfig();
				String remark="";
				HashMap temp=new HashMap();
				if(hm==null){
					log.info("默认不对单位进行处理！");
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							bodyText.append(cg.get(bdgagency.getCode())).append(",");
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}
					}else{
						bodyText.append(bdgagency.getCode()).append(",");
					}
				}else{
					remark=hm.get("0").toString();
					temp=(HashMap)hm.get("1");
					if(temp.containsKey(vchtypeid)){
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(remark).append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(remark).append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(remark).append(bdgagency.getCode()).append(",");
						}						
					}else{
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}						
					}
				}
				
				CommonElementDTO expfunc = this.dicService.findElementInfo("FUNC", applyDTO.getExpfunc());
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					bodyText.append(",");//支出功能分类
				}else{
					bodyText.append(expfunc.getCode()).append(",");//支出功能分类
				}

				SystemSetDTO isExpeconormic = systemSetService.findSystemSetByCode("pay_3008_isexpeconormic");
				if (isExpeconormic.getParamdata() != null && isExpeconormic.getParamdata().equals("1")) {
					CommonElementDTO expeconormic = this.dicService
							.findElementInfo("EXPECONORMIC", applyDTO.getExpeconormic());
					if (expeconormic != null)
						bodyText.append(expeconormic.getCode()).append(",");
					else
						bodyText.append(",");
				} else
					bodyText.append(",");
				// Each detail counts as one voucher, and its amount is written unsigned like the
				// header's.
				bodyText.append(1).append(",");//张数
				bodyText.append(round(applyDTO.getAmt()==null?applyDTO.getAmt():applyDTO.getAmt().abs(),2));//金额
				bodyText.append("\r\n");

			}

			headText.append(bodyText);
		}
		// main and at least one detail are both required here: the type id comes from the first
		// detail and the amount sign from main.
		VoucherTypeDTO voucherTypeDTO = paService.findVchTypeByID(vchtypeid);
		String type = this.getExportType(voucherTypeDTO.getVchcode(),
				((PayClearDTO) main).getAmt().signum());
		PayClearDTO mainDTO1 = (PayClearDTO) main;
		// A file name preset in inditext4 wins. Otherwise flag 2 derives the serial from the
		// billcode, and other flags use the daily counter.
		if(mainDTO1.getInditext4()!=null&&!"".equals(mainDTO1.getInditext4())){
			exportDto.setFilename(mainDTO1.getInditext4());				
		}else{
			if (pay_tbsversionflag.getParamdata().equals("2")) {
				exportDto.setFilename(this.getExportFileNameByTypeAndBillcode(type,mainDTO1.getBillcode()));
			} else
				exportDto.setFilename(this.getExportFileName(type));
		}

		exportDto.setFileContent(headText.toString());
		return exportDto;

	}
	/**
	 * Parses pay_isexpfileagencymark, in the form prefix-id,id. Key 0 holds the prefix and key 1 a
	 * set of voucher type ids, stored as both key and value. A failed lookup or a null value
	 * returns null, which means no prefix anywhere. Example: R-7,9 gives the prefix R for types 7
	 * and 9; a value without '-' makes parts[1] throw.
	 */
	public HashMap isAddRemarkBeforeBdgagency(String value){
		HashMap hm=new HashMap();
		String sysSet=null;
		try{
			sysSet=systemSetService.findSystemSetByCode("pay_isexpfileagencymark").getParamdata();
		}catch(Exception e){
			log.info("未配置系统参数pay_isexpfileagencymark,认为不进行处理");
		}
		
		if(sysSet==null){
			log.info("未配置系统参数pay_isexpfileagencymark,认为不进行处理");
			hm=null;
		}else{
			String parts[]=sysSet.split("-");
			HashMap m=new HashMap();
			String items[]=parts[1].split(",");
			for(int i=0;i<items.length;i++){
				m.put(items[i], items[i]);
			}		
			hm.put("0",parts[0]);
			hm.put("1",m);
		}
		return hm;
	}

	/**
	 * Codes in SystemVoucherCodeMap map directly. 3070 and 3071 use the entries of 3002/3004 and
	 * 3003/3005, taking the first when signum is zero or positive. Example: 3071 with signum -1
	 * returns the 3005 entry, accreditVoucherRefundment. Any other code returns an empty string.
	 */
	private String getExportType(String vchcode, int signum) {
		String type = "";
		if (SystemVoucherCodeMap.get(vchcode) == null) {
			if (vchcode.equals("3070")) {
				if (signum >= 0) {
					type = this.SystemVoucherCodeMap.get("3002") + "";
				} else {
					type = this.SystemVoucherCodeMap.get("3004") + "";
				}
			} else if (vchcode.equals("3071")) {
				if (signum >= 0) {
					type = this.SystemVoucherCodeMap.get("3003") + "";
				} else {
					type = this.SystemVoucherCodeMap.get("3005") + "";
				}
			}
		} else
			type = this.SystemVoucherCodeMap.get(vchcode) + "";
		return type;
	}

	/**
	 * 通过类型得到文件名
	 * 
	 * @param type
	 * @return
	 */
	private String getExportFileName(String type) throws AppException{
		// The name is the day as yyyyMMdd, the serial from getNumberByDateAndType, the type and a
		// trailing 0, then .txt. Example: serial 0042 and type 02 give the day followed by
		// 0042020.txt. Each call advances the stored counter even if the name is never used.
		StringBuffer filename=new StringBuffer();
		String date=DateUtil.getCurrentDateStr("yyyyMMdd");
		filename.append(date);//yyyyMMdd
		filename.append(this.getNumberByDateAndType(date,type));//流水号
		filename.append(type);//业务服务标识
		filename.append("0");
		filename.append(".txt");
		return filename.toString();
	}
	
	/**
	 * 云账务文件名
	 * 
	 * @param type
	 * @return
	 */
	private String getYCFileName(String type) throws AppException{
		// Same layout as getExportFileName, but the serial comes from
		// getYCFilenameNumberByDateAndType and is two or four digits long.
		StringBuffer filename=new StringBuffer();
		String date=DateUtil.getCurrentDateStr("yyyyMMdd");
		filename.append(date);//yyyyMMdd
		filename.append(this.getYCFilenameNumberByDateAndType(date, type));//流水号
		filename.append(type);//业务服务标识
		filename.append("0");
		filename.append(".txt");
		return filename.toString();
	}
	
	/**
	 * 通过类型和单据号得到文件名
	 * 
	 * @param type
	 * @return
	 */
	private String getExportFileNameByTypeAndBillcode(String type,String billcode) throws AppException{
		// Same layout as getExportFileName, with a serial built from the billcode's tail.
		StringBuffer filename=new StringBuffer();
		String date=DateUtil.getCurrentDateStr("yyyyMMdd");
		filename.append(date);//yyyyMMdd
		filename.append(this.getNumberByDateAndTypeAndBillcode(date,type,billcode));//流水号
		filename.append(type);//业务服务标识
		filename.append("0");
		filename.append(".txt");
		return filename.toString();
	}	
	/**
	 * 云账务得到文件名索引序号
	 * 
	 * @param nowDate
	 *            当前日期
	 * @param bussionType
	 *            业务类别
	 * @return 文件名索引序号
	 */
	private int getYCFilenameNumberByDateAndType(String nowDate, String bussionType) throws AppException{
		// The stored row for the type holds the last export date and serial. A new type starts at
		// 10, and a new day resets to 10. Within a day the serial rises by one and jumps from 100
		// straight to 1000, so names use 10 to 99 and then 1000 to 9999. Example: stored 99 gives
		// 1000, and stored 1000 gives 1001. Above 9999, or below 10, it throws.
		List filename=exportDAO.findFileName(bussionType);
		int result=10;
		
		if(filename.size()==0)// 当天没导出过
		{
			this.insertFilename(bussionType, nowDate, "10");
		} else {
			Map nameMap = (HashMap) filename.get(0);
			if (nowDate.equals(nameMap.get("exportdate").toString())) {
				int noid = new Integer(nameMap.get("itemid").toString());
				result=noid+1;
				if(result<10){
					throw new AppException("0","配置错误请检查！请联系管理员！");
				}
				else if(result>99 && result<1000){
					result=1000;
				}else if(result>9999)
					throw new AppException("0","超出一天导出次数上限");
				this.updateFilename(bussionType, nowDate, result + "");
			} else{
				this.updateFilename(bussionType, nowDate, "10");
			}
		}
		return result;
	}
	
	/**
	 * 通过类型得到文件名索引序号
	 * 
	 * @param nowDate
	 *            当前日期
	 * @param bussionType
	 *            业务类别
	 * @return 文件名索引序号
	 */
	private String getNumberByDateAndTypeAndBillcode(String nowDate, String bussionType, String billcode)
			throws AppException {
		//指标文号业务公式
		SystemSetDTO pay_3008_bankexpareacode = systemSetService.findSystemSetByCode("pay_3008_bankexpareacode");
		
		// Advances and persists the same four-digit daily counter as getNumberByDateAndType, with
		// its 9999 limit and the 999 limit when an area code is set. The returned serial is then
		// rebuilt from the billcode.
		List filename=exportDAO.findFileName(bussionType);
		String result="";
		
		if(filename.size()==0)// 当天没导出过
		{
			this.insertFilename(bussionType, nowDate, "1");
			result="0001";
		} else {
			Map nameMap = (HashMap) filename.get(0);
			if (nowDate.equals(nameMap.get("exportdate").toString())) {
				int noid = new Integer(nameMap.get("itemid").toString());
				noid++;
				// Pads to four digits: 7 gives 0007, 42 gives 0042 and 512 gives 0512.
				if (noid < 10) // 在前面补0，保证流水号是4位
					result = "000" + String.valueOf(noid);
				else if (noid <= 99)
					result = "00" + String.valueOf(noid);
				else if(noid>99&&noid<=999)
					result="0"+String.valueOf(noid);
				else if(noid>=999&&noid<=9999)
					result=String.valueOf(noid);
				else
					throw new AppException(
							"0","一天导出不能超过9999次！","一天导出不能超过9999次！");	
				this.updateFilename(bussionType, nowDate, noid + "");
			} else// 当前日期跟最近一次日期不一致
			{
				this.updateFilename(bussionType, nowDate, "1");
				result = "0001";
			}
				
		}
		//处理指标文号每天指标流水号范围第一位01到09	
			if(null!=pay_3008_bankexpareacode.getParamdata()&&pay_3008_bankexpareacode.getParamdata().length()==1){	
				// With a one-character pay_3008_bankexpareacode, the leading zero is replaced by
				// that character, so 0042 with code 5 becomes 5042. A serial of 1000 or more has
				// no zero to replace and throws.
				if(result.substring(0, 1).equals("0"))
				{
					result=new StringBuffer().append(pay_3008_bankexpareacode.getParamdata()).append(result.substring(1)).toString();
				}
				else
				{
					throw new AppException(
							"0","一天导出不能超过999次！");	
				}	
			}
		//当天指标流水号
			if(null!=pay_3008_bankexpareacode.getParamdata()&&pay_3008_bankexpareacode.getParamdata().length()==1){
				// The returned serial is the area code plus the billcode's last three characters,
				// or the last four characters without a code. Example: a billcode ending 0123
				// gives 5123 with code 5. A billcode shorter than the characters taken makes
				// substring throw.
				result=new StringBuffer().append(pay_3008_bankexpareacode.getParamdata()).append(billcode.substring(billcode.length()-3,billcode.length())).toString();
			}else{
				result=billcode.substring(billcode.length()-4,billcode.length());
			}
		return result;
	}
	
	
	/**
	 * 通过类型得到文件名索引序号
	 * 
	 * @param nowDate
	 *            当前日期
	 * @param bussionType
	 *            业务类别
	 * @return 文件名索引序号
	 */
	private String getNumberByDateAndType(String nowDate, String bussionType)
			throws AppException {
		// Flags 1, 2 and 3 use a padded daily counter. Any other flag maps counter ids to values
		// kept in a serial-number table, bounded by getStartOrEndNo.
		SystemSetDTO pay_tbsversionflag = systemSetService.findSystemSetByCode("pay_tbsversionflag");
		String result;
		if(pay_tbsversionflag.getParamdata().equals("1")||pay_tbsversionflag.getParamdata().equals("2")
				||pay_tbsversionflag.getParamdata().equals("3"))
		{
			// Only the first returned row is used, and its exportdate decides between continuing
			// today's sequence and restarting at 1.
			List filename=exportDAO.findFileName(bussionType);
			if(filename.size()==0)// 当天没导出过
			{
				this.insertFilename(bussionType, nowDate, "1");
				result="0001";
			} else {
				Map nameMap = (HashMap) filename.get(0);
				if (nowDate.equals(nameMap.get("exportdate").toString())) {
					int noid = new Integer(nameMap.get("itemid").toString());
					// The pre-increment makes the stored value the one just used, so stored 41
					// yields 42 and saves 42.
					if (++noid < 10) // 在前面补0，保证流水号是4位
						result = "000" + String.valueOf(noid);
					else if (noid <= 99)
						result = "00" + String.valueOf(noid);
					else if(noid>99&&noid<=999)
						result="0"+String.valueOf(noid);
					else if(noid>=999&&noid<=9999)
						result=String.valueOf(noid);
					else
						throw new AppException(
								"0","一天导出不能超过9999次！","一天导出不能超过9999次！");
					this.updateFilename(bussionType, nowDate, noid + "");
				} else// 当前日期跟最近一次日期不一致
				{
					this.updateFilename(bussionType, nowDate, "1");
					result = "0001";
				}
			}
			
			//处理指标文号每天指标流水号范围
			SystemSetDTO pay_3008_bankexpareacode = systemSetService.findSystemSetByCode("pay_3008_bankexpareacode");
			//处理指标文号每天指标流水号范围第一位01到09	
			if(null!=pay_3008_bankexpareacode.getParamdata()&&pay_3008_bankexpareacode.getParamdata().length()==1){	
				if(result.substring(0, 1).equals("0"))
				{
					result=new StringBuffer().append(pay_3008_bankexpareacode.getParamdata()).append(result.substring(1)).toString();
				}
				else
				{
					throw new AppException(
							"0","一天导出不能超过999次！");	
				}	
			}			
		}else{
			// In table mode, the first export of a type or of a new day uses the start id of the
			// range. Later exports step the id by one up to the end id. Each id must map to
			// exactly one row, whose value becomes the serial.
			List filename=exportDAO.findFileName(bussionType);
			if(filename.size()==0)// 当天没导出过
			{
				String[] noExtent=this.getStartOrEndNo();
				String startNoid=noExtent[0];
				List noList=this.getNo(startNoid,false);
				if (noList.size()==1) {
					Map noMap=(HashMap) noList.get(0);
					result=noMap.get("value").toString();
					this.insertFilename(bussionType, nowDate, startNoid);
				}else{
					throw new AppException(
							"0","流水号id为："+ startNoid +"的值在流水号表中不存在,请检查！");
				}
				
			} else {
				Map nameMap = (HashMap) filename.get(0);
				if (nowDate.equals(nameMap.get("exportdate").toString())) {
					int noid = new Integer(nameMap.get("itemid").toString());
					noid++;
					String[] noExtent=this.getStartOrEndNo();
					// Passing the configured end id stops further exports of this type for the
					// day.
					if(noid>new Integer(noExtent[1])){
						throw new AppException(
								"0","今天导出的次数已达到了能导出的最大次数，不能在进行导出操作了！");
					}
					List noList=this.getNo(noid+"",false);
					if (noList.size()==1) {
						Map noMap=(HashMap) noList.get(0);
						result=noMap.get("value").toString();
						this.updateFilename(bussionType, nowDate, noid + "");
					}else{
						throw new AppException(
								"0","流水号id为："+ noid +"的值在流水号表中不存在,请检查！");
					}
				} else// 当前日期跟最近一次日期不一致
				{
					String[] noExtent=this.getStartOrEndNo();
					String startNoid=noExtent[0];
					List noList=this.getNo(startNoid,false);
					if (noList.size()==1) {
						Map noMap=(HashMap) noList.get(0);
						result=noMap.get("value").toString();
						this.updateFilename(bussionType, nowDate, startNoid);
					}else{
						throw new AppException(
								"0","流水号id为："+ startNoid +"的值在流水号表中不存在,请检查！");
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取起始和截至的id流水文件名
	 * @return
	 */
	private String[] getStartOrEndNo() throws AppException
	{
		// A pay_filenameitemidarea of 1 takes the range from the table itself: the itemid of the
		// first row from getNo with isStart true is the start, and from getNo with false the end.
		// Any other value must be start,end, with both ids present exactly once in the table. The
		// ends are returned as strings and compared as integers by the caller.
		SystemSetDTO noExtentSystemset=systemSetService.findSystemSetByCode("pay_filenameitemidarea");
		String noExtent=noExtentSystemset.getParamdata();
		String[] noExtentArray;
		if(noExtent.equals("1")){
			List startNolist=this.getNo("",true);
			Map map1 = (HashMap) startNolist.get(0);
			String startNoid=map1.get("itemid").toString();
			List endNolist=this.getNo("",false);
			Map map2 = (HashMap) endNolist.get(0);
			String endNoid=map2.get("itemid").toString();
			noExtentArray=new String[]{startNoid,endNoid};
		}else{
			noExtentArray=noExtent.split(",");
			if(noExtentArray.length!=2){
				throw new AppException(
						"0","文件名流水号区间不正确,请检查！");
			}else{
				String startNoid=noExtentArray[0];
				String endNoid=noExtentArray[1];
				List startNolist=this.getNo(startNoid,false);
				if(startNolist.size()!=1){
					throw new AppException(
							"0","文件名流水号区间不正确,请检查！");	
				}
				
				List endNolist=this.getNo(endNoid,false);	
				if(endNolist.size()!=1){
					throw new AppException(
							"0","文件名流水号区间不正确,请检查！");	
				}
			}
		}
		return noExtentArray;
	}
	/**
	 * 查询文件名流水号id的范围
	 * @param noid
	 * @param isStart
	 * @return
	 */
	private List getNo(String noid,boolean isStart) {
		// Lookups by id pass isStart false; an empty id is used only when reading the ends of the
		// range.
		return exportDAO.findNo(noid,isStart);
	}
	
	/**
	 * 向文件名存储表插入一条记录
	 * @param type
	 */
	private void insertFilename(String type,String exportdate,String noid)
	{
		// Creates the counter row for a type on its first export; later exports go through
		// updateFilename.
		exportDAO.insertFilename(type,exportdate,noid);
	}
	
	/**
	 * 更新文件名存储表
	 * @param type
	 */
	private void updateFilename(String type,String exportdate,String noid)
	{
		exportDAO.updateFilename(type,exportdate,noid);
	}
	
	/**
	 * 四舍五入
	 * 
	 * @param v
	 *            需要四舍五入的数字
	 * @param scale
	 *            小数点后保留几位
	 * @return 四舍五入后的结果
	 */
	private String round(BigDecimal v, int scale) {
		// Rounds half up to scale places, passes the value through double, then always formats
		// exactly two decimals whatever the scale. Example: 12.345 becomes 12.35 and 7 becomes
		// 7.00; a null value returns 0 with no decimals.
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		if (null == v)
			return "0";
		BigDecimal one = new BigDecimal("1");
		double mon = v.divide(one, scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(mon);
	}
	
	/**
	 * 返回字符的ascii码
	 * @param st
	 * @return
	 */
	public static int getAsc(String st)  {  
	    // Uses the platform default charset and returns the first byte as a signed int, so an
	    // empty string throws and a non-ASCII first character can give a negative value.
	    byte[] gc=st.getBytes();          
	    return (int)gc[0];
	   }
	
	 /**
	  * A plain narrowing cast, so values above 65535 wrap.
	  */
	 public static char backchar(int backnum) {   
		    return (char)backnum; 
		   }
	 
	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setPaService(IPaService paService) {
		this.paService = paService;
	}
	
	
	/**
	 * 生成直接支付数据
	 */
	public ExportDto buildBankDirectPayNumber(Object main, List details) throws AppException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Writes the same header and detail fields as buildDirectPayNumber. Only the file name
		// differs: it takes inditext4 from the voucher when set, and because that is read outside
		// the null check, main must be non-null.
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		if (null != main) {
			PayVoucherDTO mainDTO = (PayVoucherDTO) main;
            //国库主体代码
            String countrybursecode=systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
            if(countrybursecode.indexOf("-")>=0){
            	List countryburseList = getSystemSetByCode(countrybursecode);
            	boolean matched = false;
            	for(int i = 0; i < countryburseList.size(); i++)
            	{
            		HashMap map = (HashMap)countryburseList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(countrybursecode).append(",");
        	//库款账户代码
            String gatheringbankacctcode=systemSetService.findSystemSetByCode("gatheringbankacctcode").getParamdata();
            if(gatheringbankacctcode.indexOf("-")>=0){
            	List gatheringbankacctList = getSystemSetByCode(gatheringbankacctcode);
            	boolean matched = false;
            	for(int i = 0; i < gatheringbankacctList.size(); i++)
            	{
            		HashMap map = (HashMap)gatheringbankacctList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(gatheringbankacctcode).append(",");
			//明细包号码
			headText.append(",");
			//明细包累计金额
			headText.append(",");
			//总包号码
			headText.append(",");
			//总包累计金额
			headText.append(",");
			//行号
            if(mainDTO.getElement07()>0)
            {
				List bankList = this.dicService.findElementCodeByElement(
						"BANK", new StringBuffer().append(
								"itemid=").append(
								mainDTO
										.getElement07())
								.toString());
				headText.append(((Map) bankList.get(0))
						.get("isbncode")).append(",");
            }
            else
			    headText.append(",");
			//资金来源
			List fundTypeList = this.dicService.findElementCodeByElement(
					"FUNDTYPE", new StringBuffer().append(
							"itemid=").append(mainDTO.getFundtype())
							.toString());
			String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
					.toString();
			headText.append(fundTypeCode.substring(0, 1)).append(",");
			//金额
			headText.append(round(mainDTO.getAmt(),2)).append(",");
			//指令号
            SystemSetDTO exportid_type_bankaccredit=systemSetService.findSystemSetByCode("exportid_direct_bankaccredit");
            if(exportid_type_bankaccredit.getParamdata()!=null&&!"".equals(exportid_type_bankaccredit.getParamdata().trim())){
            	headText.append(BeanUtils.getProperty(mainDTO, exportid_type_bankaccredit.getParamdata().trim().toLowerCase())).append(",");
            }else{
        		headText.append(planDAO.getSequence("t_payvch")+30000000).append(",");
          	}
			//操作代码
			headText.append(",");
			//回执日期
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			headText.append(sd.format(new Date()));
			headText.append("\r\n");

			Iterator it = details.iterator();
			while (it.hasNext()) {
				VouDTO applyDTO = (VouDTO) it.next();
				CommonElementDTO expfunc = this.dicService.findElementInfo(
						"FUNC", applyDTO.getExpfunc());
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					bodyText.append(",");
				}else{
					bodyText.append(expfunc.getCode()).append(",");//支出功能分类
				}
				//支出经济分类
				SystemSetDTO isExpeconormic = systemSetService
						.findSystemSetByCode("pay_3008_isexpeconormic");
				if (isExpeconormic.getParamdata() != null
						&& isExpeconormic.getParamdata().equals("1")) {
					CommonElementDTO expeconormic = this.dicService
							.findElementInfo("EXPECONORMIC", applyDTO
									.getExpeconormic());
					if (expeconormic != null)
						bodyText.append(expeconormic.getCode()).append(",");
					else
						bodyText.append(",");
				} else
					bodyText.append(",");
				//预算单位
				CommonElementDTO bdgagency = this.dicService.findElementInfo("AGENCY",
						applyDTO.getBdgagency());
				HashMap hm=isAddRemarkBeforeBdgagency(String.valueOf(applyDTO.getVchtypeid()));
				
				HashMap cg=getPayBankConfig();
				String remark="";
				HashMap temp=new HashMap();
				if(hm==null){
					log.info("默认不对单位进行处理！");
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							bodyText.append(cg.get(bdgagency.getCode())).append(",");
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}
					}else{
						bodyText.append(bdgagency.getCode()).append(",");
					}
				}else{
					remark=hm.get("0").toString();
					temp=(HashMap)hm.get("1");
					if(temp.containsKey(String.valueOf(applyDTO.getVchtypeid()))){
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(remark).append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(remark).append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(remark).append(bdgagency.getCode()).append(",");
						}						
					}else{
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}						
					}
				}

				//金额
				bodyText.append(round(applyDTO.getAmt(),2)).append("\r\n");//金额
			}

			headText.append(bodyText);
		}
		PayVoucherDTO mainDTO1 = (PayVoucherDTO) main;
		if(mainDTO1.getInditext4()!=null&&!"".equals(mainDTO1.getInditext4())){
			exportDto.setFilename(mainDTO1.getInditext4());				
		}else
			exportDto.setFilename(getExportFileName(directPayEnterAcctAdvice));			
		exportDto.setFileContent(headText.toString());

		return exportDto;
	}
	
	/*
	 * 查询启用的代理银行编码映射(incode->outcode)
	 */
	public HashMap getPayBankConfig() throws AppException{
		// Finds the id of code 1 in the isuaeflag element and loads every t_paybankmap row with
		// that isused value into an incode-to-outcode map; a duplicate incode keeps its last row.
		// An empty result gives an empty map, which callers treat as no mapping. The query runs on
		// every call, once per detail in the voucher loops.
		String isUsing= dicService.getIDByCode("isuaeflag", "1")+"";
		String sql="select t.incode,t.outcode from t_paybankmap t where t.isused="+isUsing; 
		List list=planDAO.executeQuery(sql,null);
		HashMap hm=new HashMap();
		for(int i=0;i<list.size();i++){
			HashMap tmp=(HashMap) list.get(i);
			hm.put(tmp.get("incode"), tmp.get("outcode"));
		}
		return hm;
	}
	/*
	 * 商业银行凭证导出
	 */
	public ExportDto buildVoucherForIbank(Object main, List details ) throws AppException{
		// Follows the layout of buildVoucher with four differences. A fund type missing from the
		// dictionary writes an empty field, and the direction field is 0.0. The batch field stays
		// empty whatever the flag, and without inditext4 the name always comes from the daily
		// counter.
		String vchtypeid = "";
		ExportDto exportDto = new ExportDto();
		StringBuffer bodyText = new StringBuffer();
		StringBuffer headText = new StringBuffer();
		if (null != main) {
			PayClearDTO mainDTO = (PayClearDTO) main;
			SystemSetDTO pay_tbsversionflag = systemSetService
			.findSystemSetByCode("pay_tbsversionflag");
			//分隔符
			if (pay_tbsversionflag.getParamdata().equals("1")) {
				headText.append("**");		
			}
			
            //国库主体代码
            String countrybursecode=systemSetService.findSystemSetByCode("countrybursecode").getParamdata();
            if(countrybursecode.indexOf("-")>=0){
            	List countryburseList = getSystemSetByCode(countrybursecode);
            	boolean matched = false;
            	for(int i = 0; i < countryburseList.size(); i++)
            	{
            		HashMap map = (HashMap)countryburseList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(countrybursecode).append(",");
        	//凭证序号
			headText.append(",");
        	//库款账户代码
            String gatheringbankacctcode=systemSetService.findSystemSetByCode("gatheringbankacctcode").getParamdata();
            if(gatheringbankacctcode.indexOf("-")>=0){
            	List gatheringbankacctList = getSystemSetByCode(gatheringbankacctcode);
            	boolean matched = false;
            	for(int i = 0; i < gatheringbankacctList.size(); i++)
            	{
            		HashMap map = (HashMap)gatheringbankacctList.get(i);
            		boolean checkFlag = true;
            		HashMap colMap = (HashMap)map.get("colMap"); 
            		Iterator colKeys = colMap.keySet().iterator();
            		while(colKeys.hasNext())
            		{
	            		String colStr = colKeys.next().toString();
	            		HashMap valueMap = (HashMap)colMap.get(colStr);
	                    String colValue = DTOUtil.getString(mainDTO, colStr);
	                    if(!valueMap.containsKey(colValue))
	                    {
	                    	checkFlag = false;
	                    	break;
	                    }
            		}
            		if(checkFlag)
            		{
            			headText.append(map.get("paramdata")).append(",");
            			matched = true;
            			break;
            		}
            	}
            	if(!matched)
            		headText.append(",");
            }
            else
              headText.append(gatheringbankacctcode).append(",");
        	//收款人名称
			headText.append(",");
        	//收款人账号
			headText.append(",");
			//代理银行代码
            if(mainDTO.getElement07()>0)
            {
				List bankList = this.dicService.findElementCodeByElement(
						"BANK", new StringBuffer().append(
								"itemid=").append(
								mainDTO
										.getElement07())
								.toString());
				headText.append(((Map) bankList.get(0))
						.get("isbncode")).append(",");
            }
            else
					headText.append(",");
			//辅助核算代码
			headText.append(",");
			//结算方式
			headText.append(",");
			//存折
			headText.append(",");
			//资金来源
			List fundTypeList = this.dicService.findElementCodeByElement(
					"FUNDTYPE", new StringBuffer().append(
							"itemid=").append(mainDTO.getFundtype())
							.toString());
			// An empty dictionary result leaves the field empty here instead of throwing.
			if(fundTypeList.size()<1)
				headText.append(",");
			else
			{
				String fundTypeCode = ((Map) fundTypeList.get(0)).get("isbncode")
				.toString();
				headText.append(fundTypeCode.substring(0, 1)).append(",");
			}
			//金额
			headText.append(round(mainDTO.getAmt()==null?mainDTO.getAmt():mainDTO.getAmt().abs(),2))
					.append(",");
			//方向
			mainDTO.getAmt().negate();
			headText.append("0.0,");
			//总包量
			headText.append(",");

			// 凭证号
			SystemSetDTO pay_clearformexpvchnoval = systemSetService
					.findSystemSetByCode("pay_clearformexpvchnoval");
			if (pay_clearformexpvchnoval.getParamdata().equals("0")) {
				headText.append(planDAO.getSequence("t_payvch") + 50000000)
						.append(",");
			} else if (pay_clearformexpvchnoval.getParamdata().equals("1")) {
				headText.append(mainDTO.getBillcode()).append(",");
			} else {
				String clearBillcode = "";
				try {
					clearBillcode = BeanUtils.getProperty(mainDTO,
							pay_clearformexpvchnoval.getParamdata().trim()
									.toLowerCase());
				} catch (Exception e) {
					throw new AppException("0","系统参数pay_clearformexpvchnoval配置不正确，请检查！");
				}

				if (pay_clearformexpvchnoval.getParamdata().equals("inditext10")) {
					headText.append(clearBillcode
							.substring(clearBillcode.length() - 8)).append(",");
				} else
					headText.append(clearBillcode).append(",");
			}

			//回执日期
			SimpleDateFormat sd = new SimpleDateFormat("yyyyMMdd");
			headText.append(sd.format(new Date()));
			headText.append("\r\n");

			Iterator it = details.iterator();
			while (it.hasNext()) {
				PayVouDTO applyDTO = (PayVouDTO) it.next();
				if ("".equals(vchtypeid)) {
					vchtypeid = applyDTO.getVchtypeid()+"";
				}
				CommonElementDTO bdgagency = this.dicService.findElementInfo("AGENCY",applyDTO.getBdgagency());

				// 预算单位
				HashMap hm=isAddRemarkBeforeBdgagency(vchtypeid);
				
				HashMap cg=getPayBankConfig();
				String remark="";
				HashMap temp=new HashMap();
				if(hm==null){
					log.info("默认不对单位进行处理！");
					if(cg.size()>0 && null!=cg){
						if(cg.containsKey(bdgagency.getCode())){
							bodyText.append(cg.get(bdgagency.getCode())).append(",");
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}
					}else{
						bodyText.append(bdgagency.getCode()).append(",");
					}
				}else{
					remark=hm.get("0").toString();
					temp=(HashMap)hm.get("1");
					if(temp.containsKey(vchtypeid)){
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(remark).append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(remark).append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(remark).append(bdgagency.getCode()).append(",");
						}						
					}else{
						if(cg.size()>0 && null!=cg){
							if(cg.containsKey(bdgagency.getCode())){
								bodyText.append(cg.get(bdgagency.getCode())).append(",");
							}else{
								bodyText.append(bdgagency.getCode()).append(",");
							}
						}else{
							bodyText.append(bdgagency.getCode()).append(",");
						}						
					}
				}
				
				CommonElementDTO expfunc = this.dicService.findElementInfo("FUNC", applyDTO.getExpfunc());
				if (null == expfunc) {
					log.info("支出功能分类为空，请联系管理员！");
					bodyText.append(",");//支出功能分类
				}else{
				    bodyText.append(expfunc.getCode()).append(",");//支出功能分类
				}
				SystemSetDTO isExpeconormic = systemSetService.findSystemSetByCode("pay_3008_isexpeconormic");
				if (isExpeconormic.getParamdata() != null && isExpeconormic.getParamdata().equals("1")) {
					CommonElementDTO expeconormic = this.dicService
							.findElementInfo("EXPECONORMIC", applyDTO.getExpeconormic());
					if (expeconormic != null)
						bodyText.append(expeconormic.getCode()).append(",");
					else
						bodyText.append(",");
				} else
					bodyText.append(",");
				bodyText.append(1).append(",");//张数
				bodyText.append(round(applyDTO.getAmt()==null?applyDTO.getAmt():applyDTO.getAmt().abs(),2));//金额
				bodyText.append("\r\n");

			}
			headText.append(bodyText);
		}
		VoucherTypeDTO voucherTypeDTO = paService.findVchTypeByID(vchtypeid);
		String type = this.getExportType(voucherTypeDTO.getVchcode(),
				((PayClearDTO) main).getAmt().signum());
		PayClearDTO mainDTO1 = (PayClearDTO) main;
		if(mainDTO1.getInditext4()!=null&&!"".equals(mainDTO1.getInditext4())){
			exportDto.setFilename(mainDTO1.getInditext4());				
		}else{
			exportDto.setFilename(this.getExportFileName(type));
		}
		
		exportDto.setFileContent(headText.toString());
		
		return exportDto;
	}

	/**
	 * 生成直接支付数据(OKE数据)
	 */
	public ExportDto buildDirectPayForOKE(YCdirectheadDTO[] ycDirectHeads,String type) throws Exception {
		// The file name comes from the YC counter for the given type, and the whole content from
		// ExportUtil.export; none of the field layout above is used.
		ExportDto exportDto = new ExportDto();
		exportDto.setFilename(getYCFileName(type));
		exportDto.setFileContent(ExportUtil.export(ycDirectHeads));

		return exportDto;
	}
	/**
	 * Holds a type, date and serial triple; toString joins them with '-', so a, b and c give
	 * a-b-c.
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

		public Type(String type, String date,String num) {
			this.type = type;
			this.date = date;
			this.num = num;
		}

		public String toString() {
			return new StringBuffer().append(type).append("-").append(date)
					.append("-").append(num).toString();
		}
	};
}
