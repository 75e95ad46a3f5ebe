/*
 * Creates or deletes SMS reminders when a workflow step finishes on a voucher, acting as a
 * workflow process hook. doprocess reads a system setting that gates the work. When the context is
 * not a cancellation, sendSmsToUser fetches the reminder rules for the voucher type, operation
 * type and end status. For each rule it applies an optional SQL filter, finds recipients by
 * organisation, and optionally by menu rights, and looks up each recipient's phone. bulidContent
 * fills the message template, and the result is saved through the SMS service. A cancellation
 * instead removes stored messages by the same "vchtypeid-billcode" id.
 */
package gov.calridor.fasp.ifmis.plusin.msg;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.common.ServiceFactory;
import gov.calridor.fasp.ifmis.common.bo.VoucherUtil;
import gov.calridor.fasp.ifmis.plusin.commond.IProcess;
import gov.calridor.fasp.ifmis.portal.portlets.ahSMSplatform.CollectingUserInfoDTO;
import gov.calridor.fasp.ifmis.portal2.component.sms.ISmsService;
import gov.calridor.fasp.ifmis.struts.common.FramestrutsFactory;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MSGProcessBO implements IProcess{

	private static Log log = LogFactory.getLog(MSGProcessBO.class);
	private MSGProcessDAO msgprocessdao = null;
	private IDictionaryService dicService = null;
	private IVoucherTypeBPO voucherTypeBo;
	/**
	 * Unlike the other collaborators, which arrive through setters, the SMS service is looked up
	 * by bean name when the object is constructed.
	 */
	private ISmsService smsService = (ISmsService)DBUtil.getBeanByName("smsService");

	public MSGProcessDAO getMsgprocessdao() {
		return msgprocessdao;
	}

	public void setMsgprocessdao(MSGProcessDAO msgprocessdao) {
		this.msgprocessdao = msgprocessdao;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	@Override
	public int doprocess(WfContextDTO wfContextDTO) throws AppException {
		// Nothing in the method changes this value, so doprocess returns 0 on every path.
		int i=0;
		//短信工作流开关
		String tlag = "0";
		try {
			// Any exception from the lookup, including a missing service, falls through to the
			// catch and leaves the feature off.
			SystemSetDTO tasktlag = FramestrutsFactory.getVoucherUtilBO().getSysSetService().findSystemSetByCode("indipay_plustaskinfo_smgstatus");
			if(tasktlag != null){
				String tasktlagstring = tasktlag.getParamdata();
				// A null value or "0" keeps the feature off. Any other value is passed on as the
				// mode, even values other than "1" and "2", which sendSmsToUser only logs about.
				if(tasktlagstring != null && !(tasktlagstring.equals("0"))){
					tlag = tasktlagstring;
				}
			}
		} catch (Exception e) {
			tlag = "0";
		}

		try {
			if(!(tlag.equals("0"))){
				// On cancellation the messages stored for this voucher are deleted rather than new
				// ones created.
				if(!wfContextDTO.isCancel()){
					sendSmsToUser(wfContextDTO,tlag);
				}else{
					deleteSmsToUser(wfContextDTO);//信息作废的时候,需要删除短信的信息
				}
			}
		} catch (Exception e) {
			// SMS failures are logged and swallowed, so the workflow step itself is never failed
			// by this hook.
			log.info("短信发送失败。");
			e.printStackTrace();
		}

		return i;
	}

	@Override
	public int doprocess2(List list) throws AppException {
		// The list variant does no work and returns 0.
		return 0;

	}


	/**
	 * 查询待发送短信内容
	 * @param wfContextDTO
	 * @param tlag
	 * @throws AppException
	 */
	private List sendSmsToUser(WfContextDTO wfContextDTO,String tlag) throws AppException {

		VoucherDTO voucherdto = wfContextDTO.getVoucher();
		String auditOpinion = wfContextDTO.getAuditOpinion();
		String wfstatus = wfContextDTO.getEndstatus();
		int operattype = wfContextDTO.getOperattype();
		int vchtypeid =voucherdto.getVchtypeid();
		VoucherTypeDTO vouchertype = voucherTypeBo.findById(vchtypeid+"");
		// Each rule row carries a filter SQL, an organisation type, a menu id, a content template
		// and a target system.
		List list = msgprocessdao.getSmsremindList(vchtypeid,operattype,wfstatus);
		for(int i=0;i<list.size();i++){
			MSGProcessDTO dto = (MSGProcessDTO)list.get(i);
			//先通过filtersql进行筛选发送对象

			String filtersql = dto.getFiltersql();
			// A null or empty filter means the rule applies to every voucher. Otherwise
			// getListByfiltersql decides, and it also returns true when the query cannot be built
			// or run.
			if(filtersql != null && !filtersql.equals("")){
				boolean filterpass = false;

				if(filtersql != null && ( filtersql == null || !filtersql.equals("") )){
					if(filtersql != null && !filtersql.equals("") && list.size() > 0){
						filterpass = getListByfiltersql(voucherdto,filtersql);
					}else {
						filterpass = true;
					}
				}else{
					filterpass = true;
				}

				if(!filterpass ) continue; //不符合过滤条件的单子，略过不产生短信

			}

			ArrayList smslist = new ArrayList();
			//主子单据按明细发送短信
			if(vouchertype.getVchcode().equals("1005") || vouchertype.getVchcode().equals("3008") || vouchertype.getVchcode().equals("1013") ){
				List dl = voucherdto.getDetails();
				for(int j = 0;j<dl.size();j++){
					smslist.addAll(getTaskSmsList(dto,(VouDTO)dl.get(j), auditOpinion));
				}
			} else{

				smslist = getTaskSmsList(dto,(VouDTO)voucherdto, auditOpinion);
			}

			//保存短信信息到短信表
			if(!smslist.isEmpty()){

				// Mode "1" saves for real-time sending and mode "2" saves for timed sending. An
				// IOException from the timed save is only logged, and the remaining rules are
				// still processed.
				if(tlag.equals("1")){
					smsService.saveSMSListByReal(smslist,dto.getSystem());
				}else if(tlag.equals("2")){
					try {
						smsService.saveSMSListTableByTime(smslist,dto.getSystem());
					} catch (IOException e) {
						log.info("定时发送失败！");
					}
				}else{
					log.info("请检查系统参数indipay_plustaskinfo_tag！");
				}
			}
		}
		// The return value is always null and doprocess ignores it.
		return null;
	}

	/**
	 * 删除短信
	 * @param wfContextDTO
	 * @return
	 * @throws AppException
	 */
	private List deleteSmsToUser(WfContextDTO wfContextDTO) throws AppException {

		VoucherDTO voucherdto = wfContextDTO.getVoucher();
		int vchtypeid =voucherdto.getVchtypeid();
		String wfstatus = wfContextDTO.getEndstatus();
		int operattype = wfContextDTO.getOperattype();
		VoucherTypeDTO vouchertype = voucherTypeBo.findById(vchtypeid+"");

		//短信发送的前置信息
		List list = msgprocessdao.getSmsremindList(vchtypeid,operattype,wfstatus);
		Map m = null ;
		for(int i=0;i<list.size();i++){
			MSGProcessDTO dto = (MSGProcessDTO)list.get(i);

			ArrayList deletesmslist = new ArrayList();
			//是否为主子单据
			if(vouchertype.getVchcode().equals("1005") || vouchertype.getVchcode().equals("3008") || vouchertype.getVchcode().equals("1013")){
				List dl = voucherdto.getDetails();
				for(int j = 0 ;j<dl.size();j++){
					// Each map holds only the smsid key, built in the same "vchtypeid-billcode"
					// form as in getTaskSmsList. For type 12 and bill "A001" that is "12-A001".
					m = deletTaskSmsMap(dto,(VoucherDTO)dl.get(j));
					if(!m.isEmpty()){
						deletesmslist.add(m);
					}
				}
			} else{
				m = deletTaskSmsMap(dto,voucherdto);
				if(!m.isEmpty()){
					deletesmslist.add(m);
				}
			}

			if(!deletesmslist.isEmpty()){
				try {
					smsService.deleteSMSListTableByTime(deletesmslist,dto.getSystem());
				} catch (IOException e) {
					log.info("删除短信失败。");
					e.printStackTrace();
				}
			}
		}

		return null;
	}


	/**
	 * 取得短信内容
	 * @return
	 * @throws AppException
	 */
	private ArrayList getTaskSmsList(MSGProcessDTO msgprocessDTO,VouDTO detaildto, String auditOpinion) throws AppException {

		ArrayList smslist = new ArrayList();
		// The rule's organisation type selects which voucher field supplies the organisation id;
		// GATHERBANK reads element07. A type matching none of the five leaves the id at 0.
		int organid = 0;
		if(msgprocessDTO.getOrgantype().equalsIgnoreCase("BDGAGENCY")){
			organid = detaildto.getBdgagency();
		}

		if(msgprocessDTO.getOrgantype().equalsIgnoreCase("BDGMANAGEDIVISION")){
			organid = detaildto.getBdgmanagedivision();
		}

		if(msgprocessDTO.getOrgantype().equalsIgnoreCase("AGENTBANK")){
			organid = detaildto.getAgentbank();
		}

		if(msgprocessDTO.getOrgantype().equalsIgnoreCase("GATHERBANK")){
			organid = detaildto.getElement07();
		}

		if(msgprocessDTO.getOrgantype().equalsIgnoreCase("CLEARBANK")){
			organid = detaildto.getClearbank();
		}

		int mainmenuid = msgprocessDTO.getMianmenuid();

		List users = new ArrayList();
		// A nonzero menu id switches to the menu-rights query. A zero menu id uses the plain
		// dictionary lookup by organisation.
		if(mainmenuid != 0){
			//sql 取值方法
			users = getAcceptuserByOrganid(organid,msgprocessDTO.getOrgantype(),mainmenuid);
		}else{
			//原取值方法
			users = getAcceptuserByOrganid(organid,msgprocessDTO.getOrgantype());
		}
		//循环所有用户，依次保存短信
		int size = users.size();
		//用 HashMap 去除重复用户
		HashMap userMap=new HashMap();
		// The menu query returns one row per user and function, so a user with rights on several
		// sub-menus appears several times. userMap keeps only the first row for each user.
		for(int index=0;index<size;index++){
			String user = (String)((HashMap)users.get(index)).get("userid");
			if(userMap.containsKey(user)){
				continue;
			}
			userMap.put(user, "");
			//保存短信信息到短信表
			String phone = getSmsphoneByRuleUser(user);
			// Users whose phone lookup returns "" are skipped. That happens when they have no
			// active number.
			if(!user.equals("") && !"".equals(phone)){
				Map m = new HashMap();
				// Every recipient of the same voucher or detail line gets the same smsid, which is
				// what lets deleteSmsToUser remove all of them with one key.
				m.put("smsid", detaildto.getVchtypeid()+"-"+detaildto.getBillcode());
				m.put("createtime",null);
				m.put("sendflag","0");
				m.put("failNumber","3");
				// The content is rebuilt for each recipient, and each build reads the current
				// clock.
				m.put("content",bulidContent(msgprocessDTO.getContent(),detaildto, auditOpinion));
				m.put("user",user);
				m.put("phone",phone);
				m.put("system", msgprocessDTO.getSystem());
				smslist.add(m);
			}
		}

		return smslist;
	}

	/**
	 * 生成内容
	 * @param content
	 * @return
	 */
	public String bulidContent(String content,VouDTO detaildto, String auditOpinion){
		Date aDate   =   new   Date();
		// Date.getMonth is zero-based, hence the +1 so that the placeholder shows 1 to 12.
		int month = aDate.getMonth()+1;
		int day = aDate.getDate();
		int hours = aDate.getHours();
		int minutes = aDate.getMinutes();
		int seconds = aDate.getSeconds();
		String newcontent = "";
		String auditOpinion2 = "";
		String acctcode4="";
		String createtime = "";
		String createmonth = "";
		String createday = "";
		String createhours = "";
		String createminutes = "";
		String createseconds = "";
		//获得当前任务的流程信息
		createtime=getWfCreateTime(detaildto);
		// The timestamp comes from the query as "DD-MM-YYYY HH24:MI:SS". Characters 0-1 are the
		// day, 3-4 the month, 11-12 the hour, 14-15 the minute and 17-18 the second. When the
		// lookup fails the string is empty, and all five creation placeholders become "".
		if(createtime.length()>4){
			createmonth = createtime.substring(3,5);
			createday = createtime.substring(0,2);
			createhours = createtime.substring(11,13);
			createminutes = createtime.substring(14,16);
			createseconds = createtime.substring(17,19);
		}

		//获取的单据的功能科目名称
		//功能科目id
		int program = detaildto.getProgram();
		//功能分类名称
		String programname = "";
		try {
			//获取该功能id的名称
			List programList = ServiceFactory.getDicService().findElementCodeByElement("PROGRAM", "itemid = "+program);
			programname = (String) ((HashMap)programList.get(0)).get("name");
		} catch (Exception e) {
			log.info("");
		}

		// Null text fields are replaced with "" on the passed DTO itself, since later replacement
		// calls need non-null values. ACCTCODE4 takes the last four characters, so "6222001234"
		// gives "1234". An account shorter than four characters leaves it empty.
		if(detaildto.getText11() == null){
			detaildto.setText11("");
		}else if(detaildto.getText11().length() >= 4){
			acctcode4 = detaildto.getText11().substring(detaildto.getText11().length()-4,detaildto.getText11().length());
		}

		if(detaildto.getText12() == null){
			detaildto.setText12("");
		}
		if(detaildto.getText13() == null){
			detaildto.setText13("");
		}
		if(auditOpinion == null){
			auditOpinion = "";
		}else{
			// The remark is the text before the first full-width semicolon and then before the
			// first ASCII semicolon. For example, "approved;see file" gives "approved".
			auditOpinion2 = auditOpinion.split("；")[0];
			auditOpinion2 = auditOpinion2.split(";")[0];
		}

		if(detaildto.getText10() == null){
			detaildto.setText10("");
		}

		// Each placeholder is used as a regex pattern, and the bracket characters 【】 match
		// literally.
		newcontent = content.replaceAll("【TERM】",String.valueOf(month));
		newcontent = newcontent.replaceAll("【DAY】",String.valueOf(day));
		newcontent = newcontent.replaceAll("【HOUR】",String.valueOf(hours));
		newcontent = newcontent.replaceAll("【MINUTES】",String.valueOf(minutes));
		newcontent = newcontent.replaceAll("【SECONDS】",String.valueOf(seconds));
		newcontent = newcontent.replaceAll("【CREATETERM】",createmonth);
		newcontent = newcontent.replaceAll("【CREATEDAY】",createday);
		newcontent = newcontent.replaceAll("【CREATEHOUR】",createhours);
		newcontent = newcontent.replaceAll("【CREATEMINUTES】",createminutes);
		newcontent = newcontent.replaceAll("【CREATESECONDS】",createseconds);
		// The absolute value is used, so a negative amount appears without its sign.
		newcontent = newcontent.replaceAll("【AMT】",String.valueOf(detaildto.getAmt().abs()));

		newcontent = newcontent.replaceAll("【USE】",detaildto.getText10());
		newcontent = newcontent.replaceAll("【BILLCODE】",detaildto.getBillcode());
		//功能科目
		newcontent = newcontent.replaceAll("【APPROP】",programname);

		// Matcher.quoteReplacement makes any $ or \ in these values be inserted literally rather
		// than read as group references.
		newcontent = newcontent.replaceAll("【AUDITOPINION】",Matcher.quoteReplacement(auditOpinion));
		newcontent = newcontent.replaceAll("【AUDITOPINION-REMARK】",Matcher.quoteReplacement(auditOpinion2));
		newcontent = newcontent.replaceAll("【ACCTCODE】",Matcher.quoteReplacement(detaildto.getText11()));//帐号
		newcontent = newcontent.replaceAll("【ACCTCODE4】",Matcher.quoteReplacement(acctcode4));//帐号后4位
		newcontent = newcontent.replaceAll("【BANKNAME】",Matcher.quoteReplacement(detaildto.getText13()));//开户银行
		newcontent = newcontent.replaceAll("【ACCTNAME】",Matcher.quoteReplacement(detaildto.getText12()));//户名

		//按字段内容的取值
		try{
			// Generic placeholders: any key of the row produced by appendVoucherExplain,
			// upper-cased inside 【】, is filled from that row. This runs after the fixed
			// placeholders, so those are already replaced. Only AppException is caught here, and
			// other exceptions reach the caller.
			VoucherUtil voucherUtil = ServiceFactory.getVoucherUtil();
			List vouchers = new ArrayList();
			vouchers.add(detaildto);
			int vchtypeid = detaildto.getVchtypeid();
			VoucherTypeDTO voucherTypeDTO = ServiceFactory.getVoucherTypeBPO().findById(vchtypeid+"");
			vouchers = voucherUtil.appendVoucherExplain(voucherTypeDTO.getVchcode(),vouchers);
			Map row = (Map) vouchers.get(0);

	         for (Iterator iterator = row.keySet().iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				if(newcontent.indexOf("【" + key.toUpperCase() + "】") > -1){
					String value = "";
					// A companion "<key>_name" entry, when present, wins over the raw value.
					// LASTUPDATETIME is read as epoch milliseconds and formatted as yyyy-MM-dd.
					if(row.get(key+"_name") != null){
						value = String.valueOf( row.get(key+"_name"));
					} else if(key.toUpperCase().equals("LASTUPDATETIME")){
					      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					      value =  sdf.format(new Date(Long.parseLong(row.get(key)+"")));
					} else{
						value = String.valueOf(row.get(key));
					}
					// A missing value prints as "null" through String.valueOf, so it is blanked.
					if(value == null || "null".equals(value)){
						value = "";
					}
					newcontent = newcontent.replaceAll("【"+key.toUpperCase()+"】", value);
				}

			}
		} catch(AppException e){
			e.printStackTrace();
		}

		return newcontent;
	}


   /**
	 * 获得当前任务的流程信息
	 * createtime
	 */
	private String getWfCreateTime(VoucherDTO detaildto){
		String createtime="";
		try {
			// This reads the earliest step start of the voucher's workflow instance, taken as its
			// creation time. Any failure returns "".
			List list=msgprocessdao.findListBysql("select to_char(t.startdate,'DD-MM-YYYY HH24:MI:SS') createtime from t_wfstep t where t.wfid  = "+detaildto.getWfid()+"  order by startdate asc");
		    createtime=(String)((HashMap)list.get(0)).get("createtime");
		} catch (Exception e) {
			log.info("获取工作流实例创建时间失败");
		}
		return createtime;
	}

	private Map deletTaskSmsMap(MSGProcessDTO msgprocessDTO,VoucherDTO detaildto) throws AppException {

		// Only the id is needed for deletion. It matches the smsid form written when the message
		// was created.
		Map m = new HashMap();
		m.put("smsid", detaildto.getVchtypeid()+"-"+detaildto.getBillcode());
		return m;
	}

	/**
	 * 取值方法2： 菜单权限和信息上的组织机构相匹配的接收用户
	 * @param organid
	 * @param organtype
	 * @param menuid
	 * @return
	 */
	private List getAcceptuserByOrganid(int organid,String organtype,int menuid) throws AppException{

		List listusers = new ArrayList();

		// The result rows are read as maps with a "userid" key by getTaskSmsList.
		listusers = msgprocessdao.findListBysql(getRuleUserStrByMenuid(menuid, organid, organtype));

		return listusers;
	}

	/**
	  * 取值方法2
	  * @param menuid
	  * @param organid
	  * @param organtype
	  * @return
	  */
	private String getRuleUserStrByMenuid(int menuid,int organid,String organtype){
		// The query selects users whose roles hold a function right on any menu below menuid,
		// walked with Oracle's START WITH / CONNECT BY. Users must also belong to organid of the
		// given organtype and have an SMS control row with state 1. The tree starts at the
		// children of menuid, so menuid itself is not matched.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(" select  m.userid,f.funcid from  t_caFuncRight f, t_cadataright m ");
		sBuffer.append(" where   f.roleid = m.roleid and   f.funcid in (");
		sBuffer.append(" select t.menuid from t_pubmenu t where  1=1" ) ;
		sBuffer.append(" start with  t.parentid= "+menuid+"");
		sBuffer.append(" connect by  prior t.menuid = t.parentid)");
		sBuffer.append(" and exists (select 1 from t_causer c where c.userid = m.userid and c.organid ="+organid+"");
		sBuffer.append(" and organtype = '"+organtype+"'"+") ");
		sBuffer.append(" and m.userid in (select userid from t_portalsmscontrol where state = 1)");
		return sBuffer.toString();
	}


	/**
	 * 取值方法 仅仅局限于组织机构和接收用户编码
	 * @param organid
	 * @param organtype
	 * @return listusers
	 */
	private List getAcceptuserByOrganid(int organid,String organtype) throws AppException{

		List listusers = new ArrayList();

		// Recipients are limited to users of the organisation who have an SMS control row with
		// state 1.
		listusers = dicService.findElementCodeByElement("USERID", " organid = "+organid+" and organtype = '"+organtype+"'"+" "
					+ " and userid in (select userid from t_portalsmscontrol where state = 1)");
		if(listusers.size() < 1 || listusers.isEmpty()){
			log.info("");
		}

		return listusers;
	}

	/**
	 * 取得用户当前启用状态的电话号码
	 * @param user
	 * @return
	 */
	private String getSmsphoneByRuleUser(String user){

		String phone = "";
		List result = getMsgprocessdao().getSmsphoneByRuleUser(user);


		// No active number gives "". Several numbers give the first row's number, and exactly one
		// number gives that number.
		if(result.size() < 1){
			log.info("用户"+user+"没有维护启用状态的电话号码。");
		}else if(result.size() > 1){
			log.info("用户"+user+"没有维护了两组启用状态的电话号码。将随即选择一组");
			phone = ((CollectingUserInfoDTO)result.get(0)).getMphone();

		}else{
			phone = ((CollectingUserInfoDTO)result.get(0)).getMphone();
		}

		return phone;

	}

	/**
	 * 查询是否符合sql
	 * @param voucherDTO
	 * @param filtersql
	 * @return
	 */
	public boolean getListByfiltersql(VoucherDTO voucherDTO,String filtersql) {

		boolean ispass = true;

		int vchtypeid = voucherDTO.getVchtypeid();
		int billid = voucherDTO.getBillid();
		// The voucher-type service is fetched by bean name here, not taken from the injected
		// voucherTypeBo field.
		IVoucherTypeBPO vouchertype =  (IVoucherTypeBPO)ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		List resList = new ArrayList(); //用来存放查询的结果
		try {
			VoucherTypeDTO voucherTypeDTO = vouchertype.findById(String.valueOf(vchtypeid));
			String tablename = voucherTypeDTO.getTablecode();
			// A null or empty filter becomes "1= 1", so the check only asks whether the voucher's
			// row exists.
			if(filtersql == null || (filtersql != null && filtersql.equals("") )){
				filtersql = " 1= 1";
			}
			// The filter is joined with AND onto a query limited to this voucher's own row. For
			// table T, type 12 and bill 34 with the filter "amt > 100", the SQL is "select 1 from
			// T where vchtypeid = 12 and billid = 34 and  amt > 100". Any returned row means the
			// rule applies.
			String sql="select 1 from "+tablename+" where vchtypeid = "+vchtypeid+" and billid = "+billid+" and  "+filtersql+"";
			resList = msgprocessdao.findListBysql(sql);
		} catch (Exception e) {
			log.info("自定义sql条件 构建出错，忽略，直接返回true");
			return ispass;
		}

		if(resList.size() == 0){
			ispass = false;
		}else{
			ispass = true;
		}

		return ispass ;
	}

	/**
	 * These three methods delegate directly to the DAO for maintaining the reminder rules.
	 */
	public List findAll(){
		return msgprocessdao.findAll();
	}

	public MSGProcessDTO getMSGProcess(String billid){
		return msgprocessdao.getMSGProcess(billid);
	}

	public void deleteMSGProcess(String billid){
		msgprocessdao.deleteMSGProcess(billid);
	}


}
