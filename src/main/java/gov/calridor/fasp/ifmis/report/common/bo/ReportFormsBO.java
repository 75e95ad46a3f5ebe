/*
 * Report management logic for one application, layered on VouBO. Report, report type, parameter
 * and control maintenance is passed to rptManagerBPO. Per-user schemas, condition values, remarks
 * and templates go to reportDAO, and report generation goes to rptEnv. List methods join reports
 * to their report types on reporttypeid to build InfoReportDTO display rows, optionally filtered
 * by menu id, code or name. getUnionTreeJson combines dictionary element trees with the distinct
 * value combinations found in a business table and emits a navigation tree as a single-quoted
 * key/value string. Every collaborator is injected through its setter and must be set before any
 * method that uses it runs.
 */
package gov.calridor.fasp.ifmis.report.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.IFinanceManagerService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.rpt.environment.bpo.IRptEnvironmentBPO;
import gov.calridor.fasp.fm.rpt.rptdefaultvalue.RptParamsDefaultDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.bpo.RptManagerBPO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.ifmis.common.bo.VouBO;
import gov.calridor.fasp.ifmis.common.dto.VouDTO;
import gov.calridor.fasp.ifmis.report.common.ReportServiceFactory;
import gov.calridor.fasp.ifmis.report.common.dao.ReportDAO;
import gov.calridor.fasp.ifmis.report.common.dto.InfoReportDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.util.SQLDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Every collaborator field is filled only by its setter and is never created here, so calling a
 * method before its collaborator is injected throws NullPointerException.
 */
public class ReportFormsBO extends VouBO {
	RptManagerBPO rptManagerBPO = null;
	IFinanceManagerService fmService;
	IFmAccountSystemTypeService fmAccSysService;
	IElementService elementBPO;
	IUserBPO userBPO;
	IRptEnvironmentBPO rptEnv;
	ReportDAO reportDAO;
	
	/**
	 * The report is created and then the same two lists are passed to updateReport, whose result
	 * is returned, so callers get the updated state rather than the result of the create.
	 */
	public List createReport(List reports, List parames) throws AppException {
		rptManagerBPO.createReport(reports, parames);
		return rptManagerBPO.updateReport(reports, parames);
	}
	public List createReportType(List reporttypes) throws AppException {
		Iterator it = reporttypes.iterator();
		while(it.hasNext()){
			ReportTypeDTO typeDTO = (ReportTypeDTO)it.next();
			// Each type is stamped with the budget account system type id before anything is
			// saved, so all types in the list are created under that id; an empty list reaches
			// createReportType unchanged.
			FmAccountSystemTypeDTO fmAccountSystemTypeDTO = fmService.findBudgetAcctSystemType();
			typeDTO.setAcctsystypeid(new Integer(fmAccountSystemTypeDTO.getAcctsystypeid()));
		}
		return rptManagerBPO.createReportType(reporttypes);
	}
	public List createRptParamInterFace(List rptParamInterFaces,
			ReportDTO report) throws AppException {
		return rptManagerBPO.createRptParamInterFace(rptParamInterFaces,report);
	}

	public void createRptControl(List  rptControl, String rptid) throws AppException {
		rptManagerBPO.createRptControl(rptControl,rptid);
	}

	public void deleteMoreTemplate(String templateid) throws AppException {
		this.reportDAO.deleteMoreTemplate(templateid);
	}
	public void deleteReport(List reports) throws AppException {
		rptManagerBPO.deleteReport(reports);
	}
	public void deleteReportType(List reporttypes) throws AppException {
		rptManagerBPO.deleteReportType(reporttypes);
	}
	/**
	 * 明细账汇总表查询
	 * @param userid
	 * @param reportid
	 * @param acctsystype
	 * @param hsagency
	 * @param schemaid
	 * @param startterm
	 * @param endterm
	 * @param ischeck
	 * @param wheresql
	 * @return
	 * @throws AppException
	 */
	public List detailAccountBookReport(int userid,int reportid,int acctsystype,int hsagency,int schemaid,int startterm,int endterm,int ischeck,String wheresql) throws AppException
	{
		
		// Every filter, including wheresql, is handed to the DAO exactly as received.
		return  this.reportDAO.detailAccountBookReport(userid, reportid, acctsystype, hsagency, schemaid, startterm, endterm, ischeck,wheresql);
	}
	public UserDTO find(int id) throws AppException {
		return userBPO.find(id);
	}
	public List findAllElement() throws AppException {
		return elementBPO.findAllElement();
	}
	public List findAllReport() throws AppException {
		return rptManagerBPO.findAllReportBySystemCode("02");
	}
	public List findAllReportDTO() throws AppException {
		// A null result from rptManagerBPO becomes an empty list, so findAllReportInfo and other
		// callers can iterate without a null check.
		List list=rptManagerBPO.findAllReportByFuncRight("02");
		if(list==null) return new ArrayList();
		return list;
	}
	/**
	 * The rows come out grouped by report type, in the order of findAllReportTypeDTO, and each row
	 * carries the remark stored for userid.
	 */
	public List findAllReportInfo(int userid) throws AppException {
		List reportTypes = this.findAllReportTypeDTO();
		List reports = this.findAllReportDTO();
		List infoReports = this.getInfoReports(reportTypes,reports,userid);
		return infoReports;
	}
	public List findAllReportType() throws AppException {
		List list=this.findAllReportTypeDTO();
		Iterator it=list.iterator();
		while(it.hasNext()) {
			ReportTypeDTO reportTypeDTO=(ReportTypeDTO)it.next();
			// Copies the parent type's id into superid so the flat list can be shown as a tree;
			// types without a parent keep whatever superid they already had.
			if(reportTypeDTO.getParenttype()!=null){
				reportTypeDTO.setSuperid(reportTypeDTO.getParenttype().getReporttypeid());
			}
		}
		return list;
	}
	public List findAllReportTypeDTO() throws AppException {
		// As with findAllReportDTO, a null result is replaced by an empty list.
		List list=rptManagerBPO.findReportTypeBySystemCode("02");
		if(list==null) return new ArrayList();
		return list;
	}

	public List findMoreTemplateByReportid(int reportid) throws AppException {
		return  this.reportDAO.findMoreTemplateByReportid(reportid);
	}
	/**
	 * 根据报表ID获取参数列表
	 */
	public List findReportParameterByReportID(Integer rptid) throws AppException{
	      return rptManagerBPO.findReportParameterByReportID(rptid);
	    }
	
	public List findReportParamInterFaceByReportId(String reportid) throws AppException {
		return rptManagerBPO.findReportParamInterFaceByReportId(reportid);
	}
	public List findRptControlsByReportId(String reportid) throws AppException {
		return rptManagerBPO.findRptControlsByReportId(reportid);
	}
	/**
	 * Only the first report type whose menuid equals menuid is used, because the loop breaks on
	 * the first match; with no match the result is empty. menuid must not be null, since equals is
	 * called on it.
	 */
	public List findSomeReportInfoByMenuId(Integer menuid,List reports,List reposrttypes,int userid) throws AppException {
		List infoReports = new ArrayList();
		for(int i=0;i<reposrttypes.size();i++){
			ReportTypeDTO reportTypeDTO = (ReportTypeDTO)reposrttypes.get(i);
			if(menuid.equals(reportTypeDTO.getMenuid())){
				infoReports = this.getInfoReports(reportTypeDTO,reports,userid);
				break;
			}
		}
		return infoReports;
	}
	/**
	 * Same lookup as the overload above, but the rows are built without a user, so each carries
	 * the report's own remark and no reportid.
	 */
	public List findSomeReportInfoByMenuId(Integer menuid,List reports,List reposrttypes) throws AppException {
		List infoReports = new ArrayList();
		for(int i=0;i<reposrttypes.size();i++){
			ReportTypeDTO reportTypeDTO = (ReportTypeDTO)reposrttypes.get(i);
			if(menuid.equals(reportTypeDTO.getMenuid())){
				infoReports = this.getInfoReports(reportTypeDTO,reports);
				break;
			}
		}
		return infoReports;
	}
	/**
	 * The code match is a substring test, so an empty reportCode matches every report. A report
	 * yields one row for each type with an equal reporttypeid, and a report with no such type
	 * yields none.
	 */
	public List findSomeReportInfoByReportCode(String reportCode, List reports,List reposrttypes, int userid) throws AppException {
		List tempList = new ArrayList();
		for(int i=0;i<reports.size();i++){
			ReportDTO reportDTO = (ReportDTO)reports.get(i);
			if(reportDTO.getReportcode().indexOf(reportCode)>=0){
				for(int j=0;j<reposrttypes.size();j++){
					ReportTypeDTO reportTypeDTO = (ReportTypeDTO)reposrttypes.get(j);
					if(reportDTO.getReporttypeid().equals(reportTypeDTO.getReporttypeid())){
						tempList.add(this.resetInfoReportDTO(reportDTO,reportTypeDTO,userid));
					}
				}
			}
		}
		return tempList;
	}

	/**
	 * A report is kept only if its reportspec contains reportName and its reportcode contains
	 * reportCode; both tests are substring tests.
	 */
	public List findSomeReportInfoByReportCodeAndReportName(String reportCode,String reportName, List reports,List reposrttypes, int userid) throws AppException {
		List tempList = new ArrayList();
		for(int i=0;i<reports.size();i++){
			ReportDTO reportDTO = (ReportDTO)reports.get(i);
			if(reportDTO.getReportspec().indexOf(reportName)>=0&&reportDTO.getReportcode().indexOf(reportCode)>=0){
				for(int j=0;j<reposrttypes.size();j++){
					ReportTypeDTO reportTypeDTO = (ReportTypeDTO)reposrttypes.get(j);
					if(reportDTO.getReporttypeid().equals(reportTypeDTO.getReporttypeid())){
						tempList.add(this.resetInfoReportDTO(reportDTO,reportTypeDTO,userid));
					}
				}
			}
		}
		return tempList;
	}
	/**
	 * Same as the code search, but it matches a substring of reportspec, which is where the report
	 * name is held.
	 */
	public List findSomeReportInfoByReportName(String reportName, List reports,List reposrttypes, int userid) throws AppException {
		List tempList = new ArrayList();
		for(int i=0;i<reports.size();i++){
			ReportDTO reportDTO = (ReportDTO)reports.get(i);
			if(reportDTO.getReportspec().indexOf(reportName)>=0){
				for(int j=0;j<reposrttypes.size();j++){
					ReportTypeDTO reportTypeDTO = (ReportTypeDTO)reposrttypes.get(j);
					if(reportDTO.getReporttypeid().equals(reportTypeDTO.getReporttypeid())){
						tempList.add(this.resetInfoReportDTO(reportDTO,reportTypeDTO,userid));
					}
				}
			}
		}
		return tempList;
	}

	public List findUnionTreeModeItem(String reportId){
		return this.getReportDAO().findUnionTreeModeItem(reportId);
	}

	/**
	 * 生成报表结果
	 * @param rptid
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public ReportSpecFieldDTO generateReportResult(Integer rptid,List params) throws AppException{
	      // Delegates straight to rptEnv.rptEnvironment; generateVoucherReportResult below makes
	      // the identical call.
	      return rptEnv.rptEnvironment(rptid,params);
	    }
	
	public ReportSpecFieldDTO generateVoucherReportResult(Integer rptid,List params) throws AppException{
	      return rptEnv.rptEnvironment(rptid,params);
	    }
	
	
	public ReportDTO getBigReportDTO(Integer rptid) throws AppException{
			return rptManagerBPO.getBigReportDTO(rptid);
		}
	
	
	/**
	 * 数据列表显示
	 * @param tablecode
	 * @param key
	 * @param code
	 * @param name
	 * @param superid
	 * @param wheresql
	 * @return
	 */
	public List getDataLiset(String tablecode,String key,String code,String name,String superid,String wheresql){
		return this.reportDAO.getDataLiset(tablecode,key,code,name,superid,wheresql);
	}

	/**
	 * The nested loops make the output ordered by report type first and by position in reports
	 * second.
	 */
	private List getInfoReports(List reportTypes,List reports,int userid){
		List temps = new ArrayList();
		for(int i=0;i<reportTypes.size();i++){
			ReportTypeDTO reportTypeDTO = (ReportTypeDTO)reportTypes.get(i);
			for(int j=0;j<reports.size();j++){
				ReportDTO reportDTO = (ReportDTO)reports.get(j);
				if(reportDTO.getReporttypeid().equals(reportTypeDTO.getReporttypeid()))
					temps.add(this.resetInfoReportDTO(reportDTO,reportTypeDTO,userid));
			}
		}
		return temps;
	}
	private List getInfoReports(ReportTypeDTO reportTypeDTO,List reports,int userid) throws AppException{
		List temps = new ArrayList();
			for(int i=0;i<reports.size();i++){
				ReportDTO reportDTO = (ReportDTO)reports.get(i);
				if(reportDTO.getReporttypeid().equals(reportTypeDTO.getReporttypeid()))
					temps.add(this.resetInfoReportDTO(reportDTO,reportTypeDTO,userid));
			}
		return temps;
	}
	private List getInfoReports(ReportTypeDTO reportTypeDTO,List reports) throws AppException{
		List temps = new ArrayList();
			for(int i=0;i<reports.size();i++){
				ReportDTO reportDTO = (ReportDTO)reports.get(i);
				if(reportDTO.getReporttypeid().equals(reportTypeDTO.getReporttypeid()))
					temps.add(this.resetInfoReportDTO(reportDTO,reportTypeDTO));
			}
		return temps;
	}
	public Map getMoreTemplateFileById(String templateid) throws AppException{
		return this.reportDAO.getMoreTemplateFileById(templateid);
	}
	
	/**
	 * Only the first report returned for the code is used, and null is returned when the lookup
	 * gives null or nothing.
	 */
	public ReportDTO getReportBigDto(String reportCode) throws AppException{
		ReportDTO dto=null;
		List list=rptManagerBPO.findBigReportByCode(new Integer(2),reportCode);
		if(list==null || list.size()==0){
			return dto;
		}
		dto=(ReportDTO)list.get(0);
		return dto;
	}
	
	public List getReportConditionDepend(String reportid){
		try {
			// The StringBuffer append turns reportid into a String, so a null id becomes the text
			// "null". Any AppException is wrapped in a RuntimeException, so callers need not
			// declare it.
			return this.reportDAO.getReportConditionDepend(new StringBuffer().append(reportid).toString());
		} catch (AppException e) {
			throw new RuntimeException(e);
		}
	}
	public ReportDAO getReportDAO() {
		return reportDAO;
	}
	//根据用户默认打印设置获取报表
	public ReportDTO getReportDtoByCurUserDefault(int userid,int acctsystype) throws AppException{
		// Starts at 0 and is overwritten by each non-null row's rptid, so the last row wins. With
		// no rows, getBigReportDTO is called with 0.
		int reportid = 0;
		List pritsetList = this.reportDAO.findDefaultPrintSetByUser(userid,acctsystype);
		Iterator iter = pritsetList.iterator();
		while(iter.hasNext()){
			Map pset = (Map)iter.next();
			if(pset!=null)
				reportid = Integer.valueOf(pset.get("rptid").toString()).intValue();
		}
		ReportDTO dto = this.getBigReportDTO(new Integer(reportid));
		return dto;
	}
	
	/**
	 * Uses exact equality on reportcode, unlike the substring searches, and returns the id of the
	 * first match as a String, or null if nothing matches.
	 */
	public String getReportId(String reportCode , String reportName, List reports){
		String temp= null;
		for(int i=0;i<reports.size();i++){
			ReportDTO reportDTO = (ReportDTO)reports.get(i);
			if(reportCode.equals(reportDTO.getReportcode())){
				temp = String.valueOf(reportDTO.getReportid());
				return temp;
			}
		}
		return temp;
		
	}
	
	public List getReportNoConditionDepend(String reportid){
		try {
			// Same wrapping as getReportConditionDepend: the id is turned into a String and an
			// AppException is rethrown unchecked.
			return this.reportDAO.getReportNoConditionDepend(new StringBuffer().append(reportid).toString());
		} catch (AppException e) {
			throw new RuntimeException(e);
		}
	}

	public List getReportTreedataList(int reportid){
		return this.reportDAO.getReportTreedataList(reportid);
	}	
	public ReportDTO getRpt(Integer rptid) throws AppException {
		return rptManagerBPO.getRpt(rptid);
	}
	public IRptEnvironmentBPO getRptEnv() {
		return rptEnv;
	}

	/**
	 * Recursively flattens one level of the union tree into an ordered map from node key to node
	 * description. treeElements are the element nodes at level treeindex, and treemap holds the
	 * business values present at that level. Each node's key is parentId_parenttreenodeid+id, and
	 * its url carries prarmkey+id. Example: at level 0 with parameter names a and b, element 10
	 * with business child 20 gives key 0_10 with url a=10 and seq:1. The child then gives key
	 * 10_10-20 with url a=10&b=20 and seq:2.
	 */
	public Map getTreeChildNodes(String parentId,List treeElements,TreeMap treemap,String parenttreenodeid,String prarmkey,int treeindex,List items){
		Map MzTreeMap1=new LinkedHashMap();
		Iterator iterator = treeElements.iterator();
		while(iterator.hasNext()){
			Map MzTreeMap=new LinkedHashMap();
			Map nodeMap=(Map)iterator.next();
			// The id is cast to String and used to look up treemap, so element ids must equal
			// String.valueOf of the business column values or the node is never matched.
			String key=(String)nodeMap.get("id");
			String value=new StringBuffer().append("text:").append((String)nodeMap.get("code")).append('-').append((String)nodeMap.get("name"))
			.append(";url:javascript:uniontreenodeclick(\"").append(prarmkey).append(key).append("\");seq:").append(treeindex+1).append(';').toString();
			//根据	treemap对象，取出根节点下的TreeMap集合，生成子节点JSON
			if(treemap.containsKey(key)&&((TreeMap)treemap.get(key)).size()>0){
				// The child's parameter string extends this node's with its own id, then &, then
				// the next level's parameter name and =, giving a=10&b= in the example.
				String childparamkey = new StringBuffer().append(prarmkey).append(key).append('&').append((String)((Map)items.get(treeindex+1)).get("TOPARAMETERNAME")).append('=').toString();
				MzTreeMap.putAll(getTreeChildNodes(new StringBuffer().append(parenttreenodeid).append(key).toString(),(List)((Map)items.get(treeindex+1)).get("ELEMENTLIST"),(TreeMap)treemap.get(key),new StringBuffer().append(parenttreenodeid).append(key).append('-').toString(),childparamkey,treeindex+1,items));
			}
			//根据	elementTree对象，取出根节点下的children集合，生成子节点JSON
			List childrens = (List)nodeMap.get("children");
			if(childrens!=null&&childrens.size()>0){
				// Children within the same element hierarchy stay on the same level. They keep the
				// same treemap, prefix, parameter string and treeindex; only parentId becomes this
				// node's id path.
				MzTreeMap.putAll(getTreeChildNodes(new StringBuffer().append(parenttreenodeid).append(key).toString(),childrens,treemap,parenttreenodeid,prarmkey,treeindex,items));
			}
			// A node is emitted only if the business data contains it or it has emitted
			// descendants, so hierarchy branches with no data are pruned. The LinkedHashMap puts
			// the node before its descendants.
			if(MzTreeMap.size()>0||treemap.containsKey(key)){
				MzTreeMap1.put(new StringBuffer().append(parentId).append('_').append(parenttreenodeid).append(key).toString(),value);
				MzTreeMap1.putAll(MzTreeMap);
			}
		}
		return MzTreeMap1;
	}


	public String getUnionTreeJson(ReportDTO reportDTO) throws AppException, IOException {
		List items = this.findUnionTreeModeItem(reportDTO.getReportid().toString());
		// No union tree items saved for the report means no tree, signalled by null.
		if(items.size()==0){
			return null;
		}
		String tablecode = reportDTO.getBusinesstable();
		String filtersql = reportDTO.getFiltersql();
		// A non-empty filter gets a trailing " and " so further conditions can follow. For
		// example, x=1 becomes "x=1 and ", and the queries below close that trailing and with a
		// join condition or with 1=1.
		if(filtersql!=null&&filtersql.trim().length()>0){
			filtersql = new StringBuffer().append(filtersql).append(" and ").toString();
		}else{
			filtersql="";
		}
		String colunms="";
		if(tablecode!=null){
			IDictionaryService dictionary = ReportServiceFactory.getDicService();
			for(int i=0;items!=null&&i<items.size();i++){
				Map m=(Map)items.get(i);
				String elementcode = (String)m.get("DBCOLNUMNAME");
				// The element code expfunc is looked up in the dictionary as func.
				if("expfunc".equalsIgnoreCase(elementcode)) elementcode = "func";
				ColumnDTO columnDTO = dictionary.findColumnBySourceElement(tablecode,elementcode);
				String elementtablecode = dictionary.findPhysicalTable(elementcode);
				TableDTO tabledto = dictionary.findTableByCode(elementtablecode);
				String key = tabledto.getKeycolumn().toLowerCase();
				// The EXISTS clause keeps only element rows referenced by at least one filtered
				// business row. For example: EXISTS (SELECT 1 FROM T businesstable WHERE x=1 and
				// businesstable.C = E.k).
				String businessfilter = new StringBuffer(80).append("EXISTS (SELECT 1 FROM ").append(tablecode).append(" businesstable ").append("WHERE ")
				.append(filtersql).append(" businesstable.").append(columnDTO.getColumncode()).append(" = ").append(elementtablecode).append('.').append(key).append(')').toString();
				List list=dictionary.findElementCodeByElement(elementcode,businessfilter);
				// The item maps in items are changed in place; ELEMENTLIST and COLUMNCODE are what
				// getTreeChildNodes reads later.
				m.put("ELEMENTLIST",this.toElementTree(tabledto,list));
				m.put("COLUMNCODE",columnDTO.getColumncode());
				// Joins the column codes with commas in items order, for example C1,C2, to form
				// the distinct select list.
				colunms = new StringBuffer().append(colunms).append((colunms.length()>0?",":"")).append(columnDTO.getColumncode()).toString();
			}
			// Reads each distinct value combination of the tree columns among rows that pass the
			// filter; 1=1 completes the WHERE whether or not a filter was appended.
			List businessdatas = this.getReportDAO().getJdbcTemplate().queryForList(new StringBuffer().append("select distinct ").append(colunms).append(" FROM ").append(tablecode).append(" businesstable ").append("WHERE ").append(filtersql).append(" 1=1").toString());
			TreeMap treemap=new TreeMap();
			Iterator iterator = businessdatas.iterator();
			while(iterator.hasNext()){
				Map datam = (Map)iterator.next();
				//转化业务数据为TreeMap对象
				this.toTreeMap(treemap,datam,datam.keySet().iterator());
			}
			// The top-level call uses parentId 0, an empty prefix and the first item's parameter
			// name followed by =, so top-level keys look like 0_id.
			Map MzTreeMap=getTreeChildNodes("0",(List)((Map)items.get(0)).get("ELEMENTLIST"),treemap,"",new StringBuffer().append((String)((Map)items.get(0)).get("TOPARAMETERNAME")).append('=').toString(),0,items);
			StringBuffer buf = new StringBuffer();
			// The fixed root entry is keyed -1_0; top-level nodes use parent id 0, which is the id
			// part of this key.
			buf.append("{'-1_0':'text:组合导航树根节点;'");
			Iterator it = MzTreeMap.keySet().iterator();
			while(it.hasNext()){
				String key = (String)it.next();
				String value = (String)MzTreeMap.get(key);
				// Entries are written in LinkedHashMap order as 'key':'value', separated by a
				// comma, a newline and a tab.
				buf.append(",\n\t'").append(key).append("':'").append(value).append('\'');
			}
			buf.append('}');
			return buf.toString();
		}
		// Without a business table there is no tree, and null is returned.
		return null;
	}
	protected void initBcInfo(VouDTO vouDTO) throws AppException {
		
	}
	
	public Map queryConditionValue(String reportid, String userid, String schemaid) throws AppException {
		return this.reportDAO.queryConditionValue(reportid,userid,schemaid);
	}
	public Map queryConditionValueByAcct(String reportid, String userid, String schemaid,String acctsystype) throws AppException {
		return this.reportDAO.queryConditionValueByAcct(reportid,userid,schemaid,acctsystype);
	}
	public int queryUserLatestSchemaid(String reportid,String userid) throws AppException{
		return this.reportDAO.queryUserLatestSchemaid(reportid,userid);
	}
	/**
	 * Used when no user is known: the remark comes from the report itself and reportid is left
	 * unset. A null menuid becomes the text "null" through the StringBuffer.
	 */
	public InfoReportDTO resetInfoReportDTO(ReportDTO reportDTO,ReportTypeDTO reportTypeDTO){
		final String click = "<a href='#'><img src='/images/bg/viewer.gif'></img>";
		InfoReportDTO infoReportDTO = new InfoReportDTO();
		infoReportDTO.setReporttype(reportTypeDTO.getReporttypename());
		infoReportDTO.setReportlook(new StringBuffer().append(click).append("查看").append("</a>").toString());
		infoReportDTO.setReportcode(reportDTO.getReportcode());
		infoReportDTO.setReportspec(reportDTO.getReportspec());
		infoReportDTO.setMenuid(new StringBuffer().append(reportDTO.getMenuid()).toString());
		infoReportDTO.setRemark(reportDTO.getRemark());
		return infoReportDTO;
	}
	/**
	 * Unlike the overload above, the remark is the one stored for userid through the DAO, and
	 * reportid is copied so that rows can be traced back to their report.
	 */
	public InfoReportDTO resetInfoReportDTO(ReportDTO reportDTO,ReportTypeDTO reportTypeDTO,int userid){
		final String click = "<a href='#'><img src='/images/bg/viewer.gif'></img>";
		InfoReportDTO infoReportDTO = new InfoReportDTO();
		infoReportDTO.setReporttype(reportTypeDTO.getReporttypename());
		infoReportDTO.setReportlook(new StringBuffer().append(click).append("查看").append("</a>").toString());
		infoReportDTO.setReportcode(reportDTO.getReportcode());
		infoReportDTO.setReportspec(reportDTO.getReportspec());
		infoReportDTO.setMenuid(new StringBuffer().append(reportDTO.getMenuid()).toString());
		infoReportDTO.setRemark(this.reportDAO.queryUserRemarkInfoByReportId(userid,reportDTO.getReportid()));
		infoReportDTO.setReportid(reportDTO.getReportid());
		return infoReportDTO;
	}
	
	public void saveUserRemarkInfo(String[] exec,int userid) throws Exception{
		this.reportDAO.saveUserRemarkInfo(exec,userid);
	}
	

	public void saveCopyReportSchemaToOtherUsers(int reportid, int userid, String schemas, String users,
			int acctsystype) throws AppException {
		this.reportDAO.saveCopyReportSchemaToOtherUsers(reportid,userid,schemas,users,acctsystype);
	}
	public void saveMoreTemplate(Map report) throws AppException {
		this.reportDAO.saveMoreTemplate(report);
	}
	public void saveUnionTreeModeItem(String reportId,List items) throws AppException{
		this.getReportDAO().saveUnionTreeModeItem(reportId,items);
	}
	
	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

	public void setFmAccSysService(IFmAccountSystemTypeService fmAccSysService) {
		this.fmAccSysService = fmAccSysService;
	}

	public void setFmService(IFinanceManagerService fmService) {
		this.fmService = fmService;
	}

	public void setReportDAO(ReportDAO reportDAO) {
		this.reportDAO = reportDAO;
	}

	public void setRptEnv(IRptEnvironmentBPO rptEnv) {
		this.rptEnv = rptEnv;
	}

	public void setRptManagerBPO(RptManagerBPO rptManagerBPO) {
		this.rptManagerBPO = rptManagerBPO;
	}
	

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}


	/**
	 * Builds a forest from flat element rows. Each node map has id, name, code, label, level,
	 * superid and isleaf, and nodes with children also have a children list. The key, name, code,
	 * super and level column names come from tabledto and are lowercased before use as row keys.
	 * When there is no level column, level is 0.
	 */
	private List toElementTree(TableDTO tabledto,List result){
		List treeElements=new ArrayList();
		String ext = "";
		if("t_pubfundtype".equalsIgnoreCase(tabledto.getTablecode())){
		}
		String key = tabledto.getKeycolumn().toLowerCase();
		String name = tabledto.getNamecolumn().toLowerCase();
		String code = tabledto.getCodecolumn().toLowerCase();
		String superid = tabledto.getSupercolumn()==null?null:tabledto.getSupercolumn().toLowerCase();
		String levelno = tabledto.getLevelnocolumn()==null?null:tabledto.getLevelnocolumn().toLowerCase();
		Map clonMap = null;
		Map treeElementMap =new HashMap();
		for(int i=0;i<result.size();i++){
			Map m = (Map)result.get(i);
			String level = levelno==null?"0":(String)m.get(levelno);
			clonMap=new HashMap();
			clonMap.put("id", m.get(key));	
			clonMap.put("name", new StringBuffer().append(ext).append(m.get(name)).toString());
			clonMap.put("code",m.get(code));
			clonMap.put("label",new StringBuffer().append(m.get(code)).append('-').append(m.get(name)).toString());
			clonMap.put(levelno,level);
			// For a type 4 table, or a table with no super column, every row's superid is "0", so
			// all rows become roots.
			if(4==tabledto.getTabletype()||tabledto.getSupercolumn()==null){
				clonMap.put("superid","0");
			}else{
				clonMap.put("superid",m.get(superid));
			}
			clonMap.put("isleaf","1");
			if(clonMap.get("superid")==null){
				treeElements.add(clonMap);
				treeElementMap.put(clonMap.get("id"),clonMap);
			}else if("0".equals(clonMap.get("superid"))){
				treeElements.add(clonMap);
				treeElementMap.put(clonMap.get("id"),clonMap);
			}else{
				// A row is attached under its parent only if the parent row appeared earlier in
				// result; otherwise it becomes a root. Parents must therefore come before their
				// children. For example, rows 1 (root) then 2 (superid 1) nest, but the reverse
				// order gives two roots.
				Map superm = (Map)treeElementMap.get(clonMap.get("superid"));
				if(superm!=null){
					List childrens = (List)superm.get("children");
					if(childrens==null){
						// A parent is marked non-leaf and given its children list the first time a
						// child is attached to it.
						superm.put("isleaf","0");
						childrens = new ArrayList();
						superm.put("children",childrens);
					}
					childrens.add(clonMap);
					treeElementMap.put(clonMap.get("id"),clonMap);
				}else{
					treeElements.add(clonMap);
					treeElementMap.put(clonMap.get("id"),clonMap);				
				}
			}
		}
		return treeElements;
	}

	/**
	 * Consumes one column per recursion level, merging rows that share a prefix. For example, rows
	 * {C1:10,C2:20} and {C1:10,C2:21} give {"10":{"20":{},"21":{}}}. Keys are strings, so null
	 * becomes "null" and ordering is textual, with "10" before "9".
	 */
	private void toTreeMap(TreeMap treemap,Map datam,Iterator it){
		if(it.hasNext()){
			String column = (String)it.next();
			String value = String.valueOf(datam.get(column));
			TreeMap otreemap=null;
			if(treemap.containsKey(value)){
				otreemap = (TreeMap)treemap.get(value);
			}else{
				otreemap = new TreeMap();
				treemap.put(value, otreemap);
			}
			toTreeMap(otreemap,datam,it);
		}
	}
	
	public void updateConditionValues(List valueList) throws AppException {
		this.reportDAO.updateConditionValues(valueList);
	}
	
	public void updateDefaultSchemaid(String reportid, String userid, String schemaid, String acctsystype) throws AppException{
		this.reportDAO.updateDefaultSchemaid(reportid,userid,schemaid,acctsystype);
	}
	//更新报表用户参询选项参数值
	public void updateParamsDefault(Integer rptid, List params) throws AppException{
		//构造RptParamsDefaultDTO，更新参数默认值
		if(params!=null&&params.size()>0){
			SQLDTO p = null;
			String value = null;
			List paramsDefaults = new ArrayList();
			RptParamsDefaultDTO paraDefault = null;
			int userid = SecureUtil.getCurrentUser().getUserid();
			for(int i=0;i<params.size();i++){
				p = (SQLDTO)params.get(i);
				value = p.getMinvalue();
				// A null minvalue is stored as an empty string; any other value is trimmed first.
				if(value!=null)value = p.getMinvalue().trim();
				else value="";
				//记录帐套参数
				if (p.getItem().trim().equalsIgnoreCase("acctsystype")) {
					// The acctsystype parameter's value is also recorded on the DAO under the key
					// acctsystype.
					this.reportDAO.setAcctsystype("acctsystype",value);
				}
				//值以","分隔成多个
				if(value!=""&&value.indexOf(',')>=1){
					String[] valueArray = value.split(",");
					for(int j=0;j<valueArray.length;j++){
						paraDefault = new RptParamsDefaultDTO();
						paraDefault.setParametername(p.getItem());
						paraDefault.setMvalue(valueArray[j]);
						paraDefault.setReportid(rptid);
						paraDefault.setUserid(userid);
						paramsDefaults.add(paraDefault);
					}
				}else{
					paraDefault = new RptParamsDefaultDTO();
					paraDefault.setParametername(p.getItem());
					paraDefault.setMvalue(value);
					paraDefault.setReportid(rptid);
					paraDefault.setUserid(userid);
					paramsDefaults.add(paraDefault);
				}
				
			}
			rptManagerBPO.updateParamsDefault(rptid,userid,paramsDefaults);
		}
	}

	public List updateReport(List reports, List parames) throws AppException {
		return rptManagerBPO.updateReport(reports, parames);
	}
	public List updateReportType(List reporttypes) throws AppException {
		return rptManagerBPO.updateReportType(reporttypes);
	}
	

	public void updateUserLatestSchemaid(String reportid, String userid, String schemaid) throws AppException{
		this.reportDAO.updateUserLatestSchemaid(reportid,userid,schemaid);
	}
	 /**
     * @param reportid 报表ID
     * @param userid 用户ID
     * @return string 描述信息
     */
    public String findRptDescription(String reportid,String userid){
        // Reads the stored description for this report and user straight from the DAO.
        return this.reportDAO.findDescription(reportid, userid);
    }
    
    /**
     * @param reportid 报表ID
     * @param description 描述信息
     * @param userid 用户ID
     */
    public void saveRptDescription(String reportid,String description,String userid){
        // Writes the description for this report and user through the DAO, with no checks here.
        this.reportDAO.saveDescription(reportid, description, userid);
    }

	
	
}
