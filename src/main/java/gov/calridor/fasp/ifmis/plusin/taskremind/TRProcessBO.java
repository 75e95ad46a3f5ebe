/*
 * Sends and withdraws to-do reminder messages for workflow vouchers. For each reminder
 * configuration that matches the voucher type, it finds candidate users through function rights
 * under the configured menu subtree and the bill's organisation. It then narrows those users per
 * bill with each user's data-right condition, and on some paths with a rule SQL as well, and saves
 * one message per bill through the message service. doprocess3 sends a non-cancelled batch through
 * sendTaskRemaidToUser and withdraws a cancelled batch through recoverTan, which deletes messages
 * by the same msid key; doprocess2 uses sendTaskRemaidToUser2, which first keeps only bills whose
 * t_glrecord rows pass the menu's rule SQL. midHashMap caches SQL fragments across users and is
 * cleared after each configuration, and the DAO and services must be injected through the setters
 * before any processing call.
 */
package gov.calridor.fasp.ifmis.plusin.taskremind;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.bcommon.common.BcommonServiceFactory;
import gov.calridor.fasp.ifmis.plusin.commond.IProcess;
import gov.calridor.fasp.ifmis.plusin.msg.MSGProcessBO;
import gov.calridor.fasp.ifmis.portal2.component.message.IMsgService;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.framework.util.DBUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TRProcessBO  implements IProcess {
	private static Log log = LogFactory.getLog(TRProcessBO.class);// 日志处理器
	private TRProcessDAO processdao = null;
	private IVoucherTypeBPO voucherTypeBo;
	/**
	 * Looked up by bean name while the object is being constructed rather than injected, so the
	 * "rightnowmessage" bean must already be available at that moment.
	 */
	private IMsgService msgService = (IMsgService) DBUtil
			.getBeanByName("rightnowmessage");
	private IDataRightBPO dataRightBPO;
	private IMenuBPO menuBPO;
	private IBcService bcService;
	/**
	 * Cache shared by every call on this instance, with keys "submenuid@userid@dataright" for
	 * data-right conditions and "submenuid@bcsql" for rule SQL; both send paths clear it after
	 * finishing each configuration, so entries last for one configuration's pass only.
	 */
	protected HashMap midHashMap = new HashMap();

	public IDataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}

	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public void setProcessdao(TRProcessDAO processdao) {
		this.processdao = processdao;
	}

	public IMenuBPO getMenuBPO() {
		return menuBPO;
	}

	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	public IBcService getBcService() {
		return bcService;
	}

	public void setBcService(IBcService bcService) {
		this.bcService = bcService;
	}

	/**
	 * 待办提醒-绑定内容-查找配置表的信息
	 */
	public List findConfig() {
		// Returns every configuration row; sendTaskRemaidToUser2 reads the same list and filters
		// it by voucher type itself.
		return processdao.findMessageConfig();
	}

	/**
	 * 发送待办提醒，撤销时回收待办
	 */
	public int doprocess3(List list) throws AppException{
		// Never changed, so doprocess3 returns 0 whether or not processing succeeds.
		int i = 0;
		try {
			// Only the first context's cancel flag decides the whole batch; an empty list throws
			// here and is caught and logged below.
			WfContextDTO wfContextDTO = (WfContextDTO)list.get(0);
			if (!wfContextDTO.isCancel()) {
				sendTaskRemaidToUser(list);
			} else {
				for (int j = 0;j<list.size();++j) {
					// Each context is withdrawn separately because recoverTan reads only one
					// voucher and its configuration.
					recoverTan((WfContextDTO)list.get(j));
				}
			}
		} catch (Exception e) {
			// Every exception, AppException included, is logged and swallowed here, so callers
			// only ever see the return value 0.
			log.info("处理待办失败了");
			e.printStackTrace();
		}
		return i;
	}

	public int doprocess2(List list) throws AppException {
		int i = 0;
		try {
			WfContextDTO wfContextDTO = (WfContextDTO)list.get(0);
			// When the first context is cancelled, this path neither sends nor deletes anything.
			if (!wfContextDTO.isCancel()) {
				sendTaskRemaidToUser2(list);
			}
		} catch (Exception e) {
			log.info("处理待办失败了");
			e.printStackTrace();
		}
		return i;
	}
	private List sendTaskRemaidToUser(List wflist) throws AppException {
		// The voucher type and its configuration rows come from the first context only and are
		// then applied to every voucher in the list.
		VoucherDTO voucherdto = ((WfContextDTO)wflist.get(0)).getVoucher();
		int vchtypeid = voucherdto.getVchtypeid();
		VoucherTypeDTO vouchertype = voucherTypeBo.findById(vchtypeid + "");
		// Each configuration row builds its own message list, which is saved under that row's
		// system.
		List list = processdao.getTaskremindList(vchtypeid);	
		for (int i = 0; i < list.size(); i++) {
			TRProcessDTO dto = (TRProcessDTO) list.get(i);
			ArrayList messagelist = new ArrayList();
			Map m = null;
			for(int k=0;k<wflist.size();++k){
				 voucherdto = ((WfContextDTO)wflist.get(k)).getVoucher();
				//用款计划的话  按照明细单据微信息进行处理 
				if (vouchertype.getVchcode().equals("1005")||vouchertype.getVchcode().equals("3008")||vouchertype.getVchcode().equals("1013")){
					List dl=voucherdto.getDetails();
					StringBuffer organids=new StringBuffer();
					for(int z=0;z<dl.size();++z){	
						VoucherDTO detaildto=(VoucherDTO)dl.get(z);
//						动态获取单据业务机构（支出功能分类科目）
						int organid = getOrganidByVoucher(dto, detaildto);
						 // Builds a comma list such as "12,15," for details in organisations 12
						 // and 15; the "0" appended next gives "12,15,0", which keeps the IN
						 // clause valid even when there are no details.
						 organids=organids.append(organid+",");
					}
					organids=organids.append("0");
					List users = processdao.findListBysql(getRuleUserStrByMenuid(dto.getMianmenuid(), organids.toString(), dto.getOrgantype()));
					for (int j = 0; j < dl.size(); j++) {							
						int organid = getOrganidByVoucher(dto, (VoucherDTO) dl.get(j));
						m = getTaskRemindMap(dto, (VoucherDTO) dl.get(j),vouchertype, users,organid);
						if (!m.isEmpty()) {
							messagelist.add(m);
						}
					}
				}else if(vouchertype.getVchcode().equals("2007")){
					// Code 2007 is handled per detail in the same way as the branch above.
					List dl=voucherdto.getDetails();
					StringBuffer organids=new StringBuffer();
					for(int z=0;z<dl.size();++z){	
						VoucherDTO detaildto=(VoucherDTO)dl.get(z);
//						动态获取单据业务机构（支出功能分类科目）
						int organid = getOrganidByVoucher(dto, detaildto);
						organids=organids.append(organid+",");
					}
					organids=organids.append("0");
					List users = processdao.findListBysql(getRuleUserStrByMenuid(dto.getMianmenuid(), organids.toString(), dto.getOrgantype()));
					for(int z=0;z<dl.size();++z){	
						VoucherDTO detaildto=(VoucherDTO)dl.get(z);
//						动态获取单据业务机构（支出功能分类科目）
						int detailorganid = getOrganidByVoucher(dto, detaildto);
						//使用映射配置表中查出的mianmenuid的菜单功能的数据权限来过滤数据存入微信息表中
							m = getTaskRemindMap(dto, detaildto, vouchertype,users,detailorganid);
							if (!m.isEmpty()) {
								messagelist.add(m);
							}
					}					
				}else {
					// Other codes produce one message for the voucher itself, with a
					// single-organisation user query.
					StringBuffer organids=new StringBuffer();
					//动态获取单据业务机构（支出功能分类科目）
					int organid = getOrganidByVoucher(dto,voucherdto );
					organids.append(organid);
					List users = processdao.findListBysql(getRuleUserStrByMenuid(dto.getMianmenuid(), organids.toString(), dto.getOrgantype()));
					m = getTaskRemindMap(dto, voucherdto, vouchertype, users,organid);
					if (!m.isEmpty()) {
						messagelist.add(m);
					}
				}
			}
			// Cleared before saving so that cached data rights and rule SQL never outlive this
			// configuration row.
			midHashMap.clear();
			// Maps with no receivers were already dropped, so an empty list means no one qualified
			// and nothing is saved.
			if (!messagelist.isEmpty()) {
				// 添加待办
				msgService.saveMessageList(messagelist,  dto.getSystem());
			}
		}
		// Always returns null; both callers ignore the result.
		return null;
	}
	private List sendTaskRemaidToUser2(List wflist) throws AppException {
		VoucherDTO voucherdtotemp = ((WfContextDTO)wflist.get(0)).getVoucher();
		int vchtypeid = voucherdtotemp.getVchtypeid();
		VoucherTypeDTO vouchertype = voucherTypeBo.findById(vchtypeid+"");
		// Loads all configurations instead of querying by type; the loop keeps only those whose
		// vchtypeid string equals the voucher's type.
		List alltaskremindList=processdao.findMessageConfig();

		for(int i=0;i<alltaskremindList.size();++i)
		{
			TRProcessDTO trProcessDTO=(TRProcessDTO)alltaskremindList.get(i);
			// The configuration's vchtypeid is compared as a String against the int converted with
			// String.valueOf.
			if(!String.valueOf(voucherdtotemp.getVchtypeid()).equals(trProcessDTO.getVchtypeid()))
			{
				continue;
			}
			else
			{

				Map m = null;
				ArrayList messagelist = new ArrayList();

				//查找任务所在功能节点上的业务，供数据权限过滤使用
				List bslist = getListBySubmenuidAndBcsql(wflist,trProcessDTO.getMianmenuid());
				//查找到业务对应的业务机构
				StringBuffer organids=new StringBuffer();
				int organid = 0;
				Map checkbillids = new HashMap();
				String detailbillid = "";
				// Each row is a map from findRecordByVchytpeidAndBcSql(int, String, String)
				// holding billid and the organisation columns as strings.
				for(int j=0;j<bslist.size();j++)
				{
					HashMap hashMap = (HashMap)bslist.get(j);
					detailbillid = (String)hashMap.get("billid");

					organid= getOrganidByVoucher(trProcessDTO,hashMap);
					organids=organids.append(organid+",");

					// Used as a set of billids that passed the rule SQL; details not in it are
					// skipped below.
					checkbillids.put(detailbillid,detailbillid);
				}
				organids=organids.append("0");
				//查找个人的权限
				List users = processdao.findListBysql(getRuleUserStrByMenuid(trProcessDTO.getMianmenuid(), organids.toString(), trProcessDTO.getOrgantype()));
				// Every detail of every voucher is checked, but only those in checkbillids get a
				// message, so the rule SQL filters bills before any data-right check.
				for(int j=0;j<wflist.size();++j){
					List details=((WfContextDTO)wflist.get(j)).getVoucher().getDetails();
					for(int x=0;x<details.size();++x){
						//查找每一条明细单据是否和本业务取到的billid匹配
						int billid = ((VoucherDTO)details.get(x)).getBillid();
						// Detail billids are int, so they are converted to String to match the
						// keys stored from the query rows.
						if(checkbillids.get(String.valueOf(billid)) == null
								|| checkbillids.get(String.valueOf(billid)).equals("") )
						{
							continue;
						}
						//查找当前匹配的业务机构（功能分类科目）
						int detailorganid = getOrganidByVoucher(trProcessDTO,(VoucherDTO)details.get(x));

						// Receivers are filtered only by the t_bdgsub data-right check, because
						// the rule SQL has already been applied through bslist.
						m = getTaskRemindmapNew(trProcessDTO,(VoucherDTO)details.get(x),vouchertype, users,detailorganid);
						if (!m.isEmpty()){
							messagelist.add(m);
						}
					}
				}
				midHashMap.clear();
				if (!messagelist.isEmpty()){
					msgService.saveMessageList(messagelist,trProcessDTO.getSystem());
				}
			}
		}
		return null;
	}

	/**配置表找到对应系统所有功能表的菜单名称，业务机构，制作sql用来控制数据权限范围*/
	private List getListBySubmenuidAndBcsql(List wflist,int submenuid) throws AppException {
		// Returns an empty list rather than null when no record matches.
		List resList = new ArrayList();

		int tovchtypeid=0;
		int vchtypeid=0;
		String bcsql="";
		//获取交易令
		StringBuffer sb = new StringBuffer();
		// Walks the menu subtree below submenuid and keeps leaf rows with param2 = 2; only the
		// first returned row is used.
		sb.append(" select t.menuid from t_pubmenu t where  t.param2=2 and t.isleaf = 1 ");
		sb.append(" start with  t.menuid= "+submenuid);
		sb.append(" connect by  prior t.menuid = t.parentid");
		List menuids = processdao.findListBysql(sb.toString());
		if(menuids.size() > 0)
		{
			// The query returns column values as strings, so menuid is parsed; a non-numeric value
			// throws NumberFormatException.
			int menuid = Integer.parseInt((String)((HashMap)menuids.get(0)).get("menuid"));
			MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuid);
			if (null != menuDTO && null != menuDTO.getVchtypeid()) {
				tovchtypeid = menuDTO.getVchtypeid().intValue();
			}
			// A menu without a voucher type leaves bcsql empty, so no rule condition is appended
			// and all matching bills pass.
			if(tovchtypeid != 0)
			{
				try {
					VoucherTypeDTO tovchtype = voucherTypeBo.findById(tovchtypeid+"");
					int bctypeid = tovchtype.getBctypeid();
					if (bctypeid > 0) {
						BctypeDTO bctypedto = bcService.getBcTypeDTO(bctypeid);
						bcsql = bctypedto.getSql();
					}
				} catch (Exception e) {
					log.info("有交易凭证"+tovchtypeid+"配置错误,找不到对应的交易令。");
					// "1<>1" is true for no row, so a broken rule configuration yields no bills
					// and no messages for this configuration.
					bcsql = "1<>1";
				}
			}
		}
		else
		{
			//找不到叶子菜单时不返回任何记录
			bcsql = "1<>1";
		}
		StringBuffer billids=new StringBuffer();
		for(int j=0;j<wflist.size();++j){
			VoucherDTO voucherdto = ((WfContextDTO)wflist.get(j)).getVoucher();
			// Overwritten for each voucher, so the record query uses the type of the last voucher
			// in the list.
			vchtypeid = voucherdto.getVchtypeid();
			List dl=voucherdto.getDetails();
			for(int z=0;z<dl.size();++z){	
				VoucherDTO detaildto=(VoucherDTO)dl.get(z);
				int billid = detaildto.getBillid();
				billids.append(billid+",");
			}
		}

		// The trailing "0" closes the comma list, as in the send paths.
		billids.append("0");

		//查找符合交易令的记录
		List bslist = findRecordByVchytpeidAndBcSql(vchtypeid, billids.toString(), bcsql);
		if (bslist.size() > 0) {
			resList=bslist;
		}
		return resList;
	}
	/**
	 * 获取业务单据机构
	 * @param dto
	 * @param detaildto
	 * @return
	 */
	private int getOrganidByVoucher(TRProcessDTO dto, VoucherDTO detaildto) {
		// organtype is matched case-insensitively against five names, and any other value gives 0.
		// CLEARBANK casts the detail to VouDTO, so it throws for any other VoucherDTO, and a null
		// organtype throws before any match.
		int organid=0;
		if(dto.getOrgantype().equalsIgnoreCase("BDGAGENCY")){
			organid=detaildto.getBdgagency();
		}
		if(dto.getOrgantype().equalsIgnoreCase("BDGMANAGEDIVISION")){
			organid=detaildto.getBdgmanagedivision();
		}
		if(dto.getOrgantype().equalsIgnoreCase("AGENTBANK")){
			organid=detaildto.getAgentbank();
		}
		if(dto.getOrgantype().equalsIgnoreCase("GATHERBANK")){
			organid=detaildto.getElement07();
		}
		if(dto.getOrgantype().equalsIgnoreCase("CLEARBANK")){
			organid=((VouDTO) detaildto).getClearbank();
		}
		return organid;
	}

	/**
	 * Reads columns selected by findRecordByVchytpeidAndBcSql(int, String, String); GATHERBANK
	 * reads element07. A null column makes Integer.parseInt throw.
	 */
	private int getOrganidByVoucher(TRProcessDTO dto, HashMap hm) {
		// Returns 0 when organtype matches none of the five names, and a non-numeric column value
		// throws NumberFormatException.
		int organid=0;
		if(dto.getOrgantype().equalsIgnoreCase("BDGAGENCY")){
			organid=Integer.parseInt((String)hm.get("bdgagency"));
		}
		if(dto.getOrgantype().equalsIgnoreCase("BDGMANAGEDIVISION")){
			organid=Integer.parseInt((String)hm.get("bdgmanagedivision"));
		}
		if(dto.getOrgantype().equalsIgnoreCase("AGENTBANK")){
			organid=Integer.parseInt((String)hm.get("agentbank"));
		}
		if(dto.getOrgantype().equalsIgnoreCase("GATHERBANK")){
			organid=Integer.parseInt((String)hm.get("element07"));
		}
		if(dto.getOrgantype().equalsIgnoreCase("CLEARBANK")){
			organid=Integer.parseInt((String)hm.get("clearbank"));
		}
		return organid;
	}

	/**
	 * Builds one message map for a bill, or returns an empty map when no user qualifies; both
	 * callers drop empty maps.
	 */
	@SuppressWarnings("unchecked")
	private Map getTaskRemindMap(TRProcessDTO trprocessDTO,VoucherDTO detaildto, VoucherTypeDTO voucherTypeDTO, List allusers,int organid) throws AppException {
	
		Map m = new HashMap();
		
		//动态获取接收人
		String users = getAcceptuserByOrganid(voucherTypeDTO,detaildto,allusers,organid);
		SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (!users.equals("")) {
			// The key is vchtypeid@billcode, for example type 21 and bill code "A001" give
			// "21@A001", which is the same key deletTaskSmsMap builds when a message is withdrawn.
			m.put("msid", detaildto.getVchtypeid() + "@"+ detaildto.getBillcode());
			m.put("senduser", SecureUtil.getCurrentUser().getUserid() + "");
			m.put("acceptuser", users);
			m.put("createtime", fd.format(new Date()));
			// The link carries the top-level ancestor of the configured menu rather than the
			// configured menu itself.
			m.put("linkname","/common/index_showWaitTask.do?mainmenu="+ getMainmenuidBySubmenu(trprocessDTO.getMianmenuid()));
			//由配置表信息查找提醒的内容
			String content = trprocessDTO.getContent();
			// 消息发送业务逻辑类
			MSGProcessBO mSGProcessBO = (MSGProcessBO) BcommonServiceFactory
					.getBean("ifmis.plusin.msg.process");
			//消息内容,不需要细化到明细内容
			detaildto.setDetails(null);
			// Details are nulled first so the content is built from the bill's own fields; this
			// changes the passed DTO, which in the single-voucher branch is the workflow voucher
			// itself. The cast requires a VouDTO.
			content = mSGProcessBO.bulidContent(content, (VouDTO) detaildto, null);
			m.put("content", content);
			m.put("type", "0");
			// type and validatetime are fixed strings passed unchanged to the message service.
			m.put("validatetime", "43200");
		}
		return m;
	}

	/**
	 * Same as getTaskRemindMap except that receivers come from getAcceptuserByOrganidAndMemory,
	 * which applies no rule SQL.
	 */
	@SuppressWarnings("unchecked")
	private Map getTaskRemindmapNew(TRProcessDTO trprocessDTO, VoucherDTO detaildto, VoucherTypeDTO voucherTypeDTO,
								 List allusers,int organid) throws AppException
	{
		Map m = new HashMap();

		//动态获取接收人
		String users = getAcceptuserByOrganidAndMemory(voucherTypeDTO,detaildto,allusers,organid);
		SimpleDateFormat fd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (!users.equals("")) {
			m.put("msid", detaildto.getVchtypeid() + "@"+ detaildto.getBillcode());
			m.put("senduser", SecureUtil.getCurrentUser().getUserid() + "");
			m.put("acceptuser", users);
			m.put("createtime", fd.format(new Date()));
			m.put("linkname","/common/index_showWaitTask.do?mainmenu="+ getMainmenuidBySubmenu(trprocessDTO.getMianmenuid()));
			//由配置表信息查找提醒的内容
			String content = trprocessDTO.getContent();
			// 消息发送业务逻辑类
			MSGProcessBO mSGProcessBO = (MSGProcessBO) BcommonServiceFactory
					.getBean("ifmis.plusin.msg.process");
			//消息内容,不需要细化到明细内容
			detaildto.setDetails(null);
			content = mSGProcessBO.bulidContent(content, (VouDTO) detaildto, null);
			m.put("content", content);
			m.put("type", "0");
			m.put("validatetime", "43200");
		}
		return m;
	}

	/**
	 * 回收待办
	 */

	private List recoverTan(WfContextDTO wfContextDTO)
			throws AppException {		
		// Uses the same configuration rows as sending, so one delete is issued per configuration
		// under that configuration's system.
		VoucherDTO voucherdto = wfContextDTO.getVoucher();
		int vchtypeid = voucherdto.getVchtypeid();
		VoucherTypeDTO vouchertype = voucherTypeBo.findById(vchtypeid + "");
		List list = processdao.getTaskremindList(vchtypeid);	
		Map m = null;
		for (int i = 0; i < list.size(); i++) {
			//取出配置表信息
			TRProcessDTO dto = (TRProcessDTO) list.get(i);
			ArrayList deletesmslist = new ArrayList();
			// Adds 2007 to the per-detail codes used when sending, so keys are rebuilt per detail
			// exactly as the messages were created.
			if (vouchertype.getVchcode().equals("1005") || vouchertype.getVchcode().equals("3008")||vouchertype.getVchcode().equals("1013")||vouchertype.getVchcode().equals("2007")) {
				List dl=voucherdto.getDetails();
					for (int j = 0; j < dl.size(); j++) {
						m = deletTaskSmsMap((VoucherDTO)dl.get(j));
						if (!m.isEmpty()) {
							deletesmslist.add(m);
						}
					}
			}
			else {
				m = deletTaskSmsMap(voucherdto);
				if (!m.isEmpty()) {
					deletesmslist.add(m);
				}			
			}
			if (!deletesmslist.isEmpty()) {
				// A failed delete is logged and the loop moves on to the next configuration
				// without rethrowing.
				try {
					msgService.DeleteMessage(deletesmslist,dto.getSystem());
				} catch (Exception e) {
					log.info("删除提醒失败。");
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	@SuppressWarnings("unchecked")
	private Map deletTaskSmsMap(VoucherDTO detaildto)
			throws AppException {
		// The map carries only msid, matching the key written in the send maps.
		Map m = new HashMap();		
		m.put("msid", detaildto.getVchtypeid() + "@"+ detaildto.getBillcode());
		return m;
	}
	/**
	 * 通过二级子菜单根据query中的规则通过递归找到树的根节点。
	 * */
	private int getMainmenuidBySubmenu(int submenuid) {
		// Falls back to submenuid when the query fails or does not return exactly one root row.
		String mainmenuid = String.valueOf(submenuid);
		StringBuffer sb = new StringBuffer();
		sb.append(" select t.menuid from ( ");
		sb.append(" select p.menuid,p.parentid,p.levelno from t_pubmenu p where 1=1   ");
		// Walks upward from submenuid through its parents; the outer filter keeps the ancestor
		// with parentid 0 and levelno 1. For example, submenu 305 under root 300 yields 300.
		sb.append(" connect  by prior  p.parentid =p.menuid  start with menuid = "+ submenuid+ " ) t ");
		sb.append(" where t.parentid =0 and t.levelno =1");
		List menu = new ArrayList();
		try{
			menu = processdao.findListBysql(sb.toString());
			}catch(Exception e){
					return submenuid;
				}
		if(menu.size()==1){
			Map m=(Map)menu.get(0);
			mainmenuid=(String) m.get("menuid");
		}else {
			log.info("配置表中获取一级菜单错误。");
		}
		// menuid comes back as a string; a non-numeric value throws NumberFormatException.
		return Integer.parseInt(mainmenuid);
	}

	/**
	 * 数据权限动态过滤，根据用功能节点id和用户id，动态取用户数据权限，返回接收人。
	 * @param voucherTypeDTO
	 * @param detaildto
	 * @param alluser
	 * @param organid
	 * @return
	 * @throws AppException
	 */
	private String getAcceptuserByOrganid(VoucherTypeDTO voucherTypeDTO,VoucherDTO detaildto,List alluser,int organid)
			throws AppException {
		/**用户权限过滤*/
		List listusers = new ArrayList();
		// Records each user@function pair once its first matching row has been checked, so
		// duplicate rows do not add the same user twice.
		HashMap userMap = new HashMap();
		
		/**遍历子菜单里面的相关权限用户功能权限列表。*/
		for (int i = 0; i < alluser.size(); i++) {			
			// Rows come from the getRuleUserStrByMenuid query, so funcid, userid and organid are
			// strings.
			HashMap m=(HashMap) alluser.get(i);
			//功能节点int型
			int submenuid=Integer.parseInt((String) m.get("funcid"));
			//用户id int型
			int userid=Integer.parseInt((String)m.get("userid"));

			// Each user/function pair is examined once, on its first row whose organid matches
			// the bill.
			if(!userMap.containsKey(userid+"@"+submenuid)&&((String)m.get("organid")).equals(organid+"")){
				userMap.put(userid+"@"+submenuid, "");
				
				//过滤业务机构范围
				if(((String)m.get("organid")).equals(organid+"")){
					
					/**先找到用户在这个功能节上的数据权限范围。*/
				   String datarightString="";
					// Cached per function and user; an empty result is stored as "1=1", so the
					// appended condition matches every row of the bill.
					if(midHashMap.get(submenuid+"@"+userid+"@dataright")!=null&&!midHashMap.get(submenuid+"@"+userid+"@dataright").equals("")){
						//如果已经存在数据权限则直接取出
						datarightString=(String)midHashMap.get(submenuid+"@"+userid+"@dataright");
					}
					else{
						//数据权限动态过滤，根据用功能节点id和用户id，动态取用户数据权限
						datarightString=dataRightBPO.findUserDataRightByMenu2(submenuid,userid,"t", "t_glbdgctrl");
						// 数据权限不加限制时为空串，下面拼接条件时按“全部”处理
						if(datarightString.trim().length()==0){
							datarightString="1=1";
						}
						midHashMap.put(submenuid+"@"+userid+"@dataright", datarightString);
					}
					
					// 过滤交易规则
					String bcsql="";
					// An empty rule SQL is cached too, but the empty check means it is looked up
					// again on the next user.
					if(midHashMap.get(submenuid+"@bcsql")!=null&&!midHashMap.get(submenuid+"@bcsql").equals("")){
						bcsql=(String)midHashMap.get(submenuid+"@bcsql");
					}
					else{
						// Starts as "0", so the non-empty test below passes even when the menu has
						// no voucher type, and "0" is then passed to findById.
						String tovchtypeid="0";
						
						//导航菜单类型 为 凭证
						MenuDTO menuDTO = menuBPO.findMenubyMenuid(submenuid);
						if (null != menuDTO && null != menuDTO.getVchtypeid()) {
							tovchtypeid = menuDTO.getVchtypeid().toString();
						}
						if(tovchtypeid!=null&&!tovchtypeid.equals("")){
							try {
								VoucherTypeDTO tovchtype = voucherTypeBo.findById(tovchtypeid+"");
								int bctypeid = tovchtype.getBctypeid();
								if (bctypeid > 0) {
									BctypeDTO bctypedto = bcService.getBcTypeDTO(bctypeid);
									bcsql = bctypedto.getSql();
								}
							} catch (Exception e) {
								log.info("有交易凭证"+tovchtypeid+"配置错误,找不到对应的交易令。");
								// Here a failed lookup means no rule filter, unlike
								// getListBySubmenuidAndBcsql, which blocks all bills with "1<>1".
								bcsql="";
							}
						}
						midHashMap.put(submenuid+"@bcsql", bcsql);
					}
					
					List isexList=new ArrayList();
					
					// Only codes 1005 and 1013 check the rule SQL against t_glrecord; when the
					// bill has no matching record the user is skipped before the data-right query.
					if(voucherTypeDTO.getVchcode().equals("1005")||voucherTypeDTO.getVchcode().equals("1013")){
						List bslist = findRecordByVchytpeidAndBcSql(voucherTypeDTO.getVchtypeid(),detaildto.getBillid(), bcsql);
						if (bslist.size() < 1) {
							continue;
						}
						// Each code checks the bill in its own table under alias t, the alias
						// passed to findUserDataRightByMenu2; other codes use the voucher type's
						// table code.
						isexList=processdao.findListBysql("select 1 from "+"t_bdgsub" +" t where billid = "+detaildto.getBillid()+ " and "+datarightString);//过滤处理
					}
					else if (voucherTypeDTO.getVchcode().equals("3008")) {						
						isexList=processdao.findListBysql("select 1 from "+"t_paysub" +" t where billid = "+detaildto.getBillid()+ " and "+datarightString);//过滤处理
					} else if(voucherTypeDTO.getVchcode().equals("2007")){
						isexList=processdao.findListBysql("select 1 from "+"t_planmain" +" t where billid = "+detaildto.getBillid()+ " and "+datarightString);//过滤处理
					} 
					else {
						isexList=processdao.findListBysql("select 1 from "+voucherTypeDTO.getTablecode() +" t where billid = "+detaildto.getBillid()+ " and "+datarightString);//过滤处理
					}
					// Any row means the bill falls inside the user's data right for that function,
					// so the user receives the message.
					if(isexList.size()>0){
						//找到满足条件的用户。全部放入临时List内。
						listusers.add(m);
					}
				}	
			}
		}
		// Joins the receivers with ";", for example users 7 and 3 give "7;3", in the query's
		// userid-descending order; a user qualifying under two functions appears twice. An empty
		// result makes the caller return an empty map.
		StringBuffer user=new StringBuffer();
		if(listusers.size()>=1&&!listusers.isEmpty()){
				//处理接受人字符串。
				HashMap m=null;
				for(int i=0;i<listusers.size();++i){
					m=(HashMap)listusers.get(i);
					user.append(m.get("userid"));
					if(i<listusers.size()-1){
						user.append(";");
					}
				}
				m=null;
		}else {
			log.info("找不到用户，请检查。");
		}
		return user.toString();
	}

	/**
	 * 函数作用:只按t_glbdgctrl的数据权限过滤，不过滤交易令
	 * 在t_bdgsub中检索有权限的用户。
	 */
	private String getAcceptuserByOrganidAndMemory(VoucherTypeDTO voucherTypeDTO,VoucherDTO detaildto,List alluser,int organid)
			throws AppException {
		/**用户权限过滤*/
		List listusers = new ArrayList();
		// Shares midHashMap's data-right cache with getAcceptuserByOrganid, so the two paths can
		// reuse each other's conditions within one pass.
		HashMap userMap = new HashMap();

		/**遍历子菜单里面的相关权限用户功能权限列表。*/
		for (int i = 0; i < alluser.size(); i++) {
			HashMap m=(HashMap) alluser.get(i);
			//功能节点int型
			int submenuid=Integer.parseInt((String) m.get("funcid"));
			//用户id int型
			int userid=Integer.parseInt((String)m.get("userid"));

			if(!userMap.containsKey(userid+"@"+submenuid)&&((String)m.get("organid")).equals(organid+"")){
				userMap.put(userid+"@"+submenuid, "");

				//过滤业务机构范围
				if(((String)m.get("organid")).equals(organid+"")){

					//先找到用户在这个功能节上的数据权限范围。
					String datarightString="";
					if(midHashMap.get(submenuid+"@"+userid+"@dataright")!=null&&!midHashMap.get(submenuid+"@"+userid+"@dataright").equals("")){
						//如果已经存在数据权限则直接取出
						datarightString=(String)midHashMap.get(submenuid+"@"+userid+"@dataright");
					}
					else{
						//数据权限动态过滤，根据用功能节点id和用户id，动态取用户数据权限
						datarightString=dataRightBPO.findUserDataRightByMenu2(submenuid,userid,"t", "t_glbdgctrl");
						// 数据权限不加限制时为空串，下面拼接条件时按“全部”处理
						if(datarightString.trim().length()==0){
							datarightString="1=1";
						}
						midHashMap.put(submenuid+"@"+userid+"@dataright", datarightString);
					}

					List isexList=new ArrayList();

					// Always checks t_bdgsub, whatever the voucher code, and applies no rule SQL.
					isexList=processdao.findListBysql("select 1 from "+"t_bdgsub" +" t where billid = "+detaildto.getBillid()+ " and "+datarightString);//过滤处理

					if(isexList.size()>0){
						//找到满足条件的用户。全部放入临时List内。
						listusers.add(m);
					}
				}
			}
		}
		// Builds the same ";"-joined receiver string as getAcceptuserByOrganid.
		StringBuffer user=new StringBuffer();
		if(listusers.size()>=1&&!listusers.isEmpty()){
			//处理接受人字符串。
			HashMap m=null;
			for(int i=0;i<listusers.size();++i){
				m=(HashMap)listusers.get(i);
				user.append(m.get("userid"));
				if(i<listusers.size()-1){
					user.append(";");
				}
			}
			m=null;
		}else {
			log.info("找不到用户，请检查。");
		}
		return user.toString();
	}

	private String getRuleUserStrByMenuid(int menuid,String organid,String organtype){
		// Joins function rights, users' organisations and data rights through the role, limited to
		// leaf menus with param2 = 2 under menuid and to the given organisation list and type. The
		// grouping removes duplicate rows, and the result is ordered by userid and then funcid,
		// both descending.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append(" select  m.userid,c.organid,f.funcid from  t_caFuncRight f, t_causer c ,t_cadataright m");
		sBuffer.append(" where   f.roleid = m.roleid and  c.userid = m.userid and f.funcid in (");
		//配置表二级子菜单id,mianmenuid
		sBuffer.append(" select t.menuid from t_pubmenu t where  t.param2=2 and t.isleaf = 1 ");
		sBuffer.append(" start with  t.menuid= "+menuid);
		sBuffer.append(" connect by  prior t.menuid = t.parentid )");
		// organid must already be a comma list such as "12,15,0", and organtype is inserted
		// between quotes.
		sBuffer.append(" and c.organid in ("+organid+" ) and c.organtype ='"+organtype+"' ");
		sBuffer.append(" group by m.userid,c.organid,f.funcid order by userid desc,funcid desc");
		return sBuffer.toString();
	}


	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}
	/**
	 * 通过业务交易令，传进来求的是支付令的额度，取得符合要求的业务交易令集合
	 * */
	private List findRecordByVchytpeidAndBcSql(int vchtypeid,int billid,
											   String bcSql) {
		// Checks whether a single bill of the given type has any t_glrecord row that passes the
		// rule SQL.
		List bcList = new ArrayList();

		StringBuffer sb = new StringBuffer();
		sb.append("select 1 from t_glrecord t where t.vchtypeid = "
				+ vchtypeid + " and t.billid="+billid);
		if (bcSql != null && !bcSql.equals("")) {
			// Every occurrence of curbal in the rule text is replaced with amt before the text is
			// appended.
			sb.append(" and " + bcSql.replaceAll("curbal","amt"));
		}
		bcList = processdao.findListBysql(sb.toString());

		return bcList;
	}

	private List findRecordByVchytpeidAndBcSql(int vchtypeid,String billid,
											   String bcSql) {
		List bcList = new ArrayList();
		//一次性取出该交易凭证的所有信息。
		StringBuffer sb = new StringBuffer();

		// Selects the organisation columns that getOrganidByVoucher(TRProcessDTO, HashMap) reads,
		// for every listed bill at once.
		sb.append("select t.billid,t.bdgagency,t.bdgmanagedivision,t.agentbank,t.clearbank,t.element07 ");
		// Keeps only rows with dc = -1 and a non-zero ctrlid.
		sb.append(" from t_glrecord t where dc = -1 and ctrlid<>0 and  t.vchtypeid = ");
		sb.append(vchtypeid +" and t.billid in("+billid+")");
		if (bcSql != null && !bcSql.equals("")) {
			sb.append(" and " + bcSql.replaceAll("curbal","amt"));
		}
		bcList = processdao.findListBysql(sb.toString());
		return bcList;
	}
	public List findAll() {
		return processdao.findAll();
	}

	public TRProcessDTO getTRProcess(String billid) {
		return processdao.getTRProcess(billid);
	}

	public void deleteTRProcess(String billid) {
		processdao.deleteTRProcess(billid);
	}
	public TRProcessDAO getProcessdao() {
		return processdao;
	}
	@Override
	public int doprocess(WfContextDTO wfContextDTO) throws AppException {
		// This interface entry point does no work and returns 0; the reminder logic runs only
		// through doprocess2 and doprocess3.
		return 0;
	}
}
