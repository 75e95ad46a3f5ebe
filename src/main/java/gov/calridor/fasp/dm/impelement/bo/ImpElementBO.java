/*
 * Imports rows from the first sheet of an .xls workbook into a registered table, and also stores,
 * lists and updates the import schemes that drive it. A scheme gives the target table, an element
 * code and a list of sub-entries, each mapping a zero-based cell position to a column code. The
 * path runs impElement, impXls, impOneRow and getDataMap, and each row then goes to one of three
 * paths: the user table goes to createUser, the data-right table goes to createUserRole, and any
 * other table goes through the parent lookup and the duplicate check before the dictionary save.
 * Row problems are collected in one shared StringBuffer, and if it is not empty at the end they
 * are thrown together as a single AppException.
 */
package gov.calridor.fasp.dm.impelement.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.data.DataRightBPO;
import gov.calridor.fasp.ca.data.DataRightDTO;
import gov.calridor.fasp.ca.role.IRoleDAO;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dm.impelement.dao.ImpElementDAOService;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeDTO;
import gov.calridor.fasp.dm.impelement.dto.ImpSchemeSubDTO;
import gov.calridor.fasp.sec.util.SecureUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * 数据项定义导入
 * 
 */
public class ImpElementBO {

	/**
	 * Persists import schemes, runs the hand-built SQL queries of getSuperId and checkElement, and
	 * supplies the user-group lookup map.
	 */
	private ImpElementDAOService impElementDAO;

	/**
	 * Turns reference codes into ids, saves dictionary element rows and reads element definitions.
	 */
	private IDictionary dicService;

	private ITableService tableBPO;
	
	private IUserBPO userBPO;
	
	private DataRightBPO dataRightBPO;
	
	private IRoleDAO roleDAO;
	
	/**
	 * Normalises the element code first, then compares the new name case-insensitively against
	 * every stored scheme, so "Bank" is rejected when "BANK" already exists.
	 */
	public void createImpScheme(ImpSchemeDTO impScheme) throws AppException {
		this.checkElementCode(impScheme);
		List all = this.findAllImpScheme();
		for(int i=0;i<all.size();i++){
			ImpSchemeDTO aScheme = (ImpSchemeDTO)all.get(i);
			if(aScheme.getSchemename().equalsIgnoreCase(impScheme.getSchemename())){
				throw new AppException("0", "方案名称不能重复：" + impScheme.getSchemename());
			}
		}
		impElementDAO.createImpScheme(impScheme);
	}

	/**
	 * The user and data-right tables are imported without an element code. Every other table needs
	 * one, and it is upper-cased in place on the DTO, so "abc" is stored as "ABC".
	 */
	private void checkElementCode(ImpSchemeDTO impScheme) throws AppException {
		String tablecode = impScheme.getTablecode();
		if (!"T_CAUSER".equalsIgnoreCase(tablecode) &&
				!"T_CADATARIGHT".equalsIgnoreCase(tablecode)){
			if (null == impScheme.getElementcode())
				throw new AppException("0", "请设置数据项编码");
			impScheme.setElementcode(impScheme.getElementcode().toUpperCase());
		}
	}
	
	public void deleteImpScheme(Integer schemeId) {
		impElementDAO.deleteImpScheme(schemeId);
	}

	public List findAllImpScheme() {
		return impElementDAO.findAllImpScheme();
	}

	public ImpSchemeDTO findImpSchemeById(Integer schemeId) {
		return impElementDAO.findImpSchemeById(schemeId);
	}

	public void updateImpScheme(ImpSchemeDTO impScheme) throws AppException {
		this.checkElementCode(impScheme);
		impElementDAO.updateImpScheme(impScheme);
	}
    /**
     * Returns null when the import succeeds. Any row or file error reaches the caller only as the
     * AppException thrown by impXls.
     */
    public String impElement(Integer schemeId,byte[] data) throws AppException{
    		ImpSchemeDTO impScheme = this.findImpSchemeById(schemeId);
    		String errorMsg = impXls(  data, impScheme );
    		return errorMsg;
    }
	public void deleteData(Integer impSchemeID) throws AppException{
		impElementDAO.deleteData(impSchemeID);
	}

    /**
     * Reads the whole byte array as an HSSF workbook and uses only sheet 0. Errors from single
     * rows are appended and the loop goes on. An AppException that escapes a row ends the loop, so
     * later rows are not read.
     */
    private String impXls( byte[] data,ImpSchemeDTO impScheme )throws AppException
    {
       ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
       StringBuffer errMsg = new StringBuffer();
       try {
               TableDTO table=tableBPO.findTableByCode(impScheme.getTablecode());
               if(table==null)
            	   errMsg.append("该方案定义的数据表" + impScheme.getTablecode() + "未注册，请重新检查！"+" \n");
            	   
               //所有的列具体类型
               Map columnMap = getColumnMap(table,impScheme.getSubs());
               
               POIFSFileSystem p = new POIFSFileSystem(inputStream);//建立文件POI系统
               // 存取文件内容
               HSSFWorkbook xls = new HSSFWorkbook(p);//建立HSSF对象
               HSSFSheet mysheet = xls.getSheetAt(0);//取得sheet
               // The bound is inclusive and starts at 1, so row 0 is treated as the header. Rows
               // that POI returns as null are empty and are skipped.
               for (int rowNum = 1; rowNum <= mysheet.getLastRowNum(); rowNum++) {
                       HSSFRow hssfRow = mysheet.getRow(rowNum);//取得行
                       if (hssfRow == null)
                    	   continue;
                       impOneRow(impScheme, errMsg, table, columnMap, rowNum, hssfRow );  
               }
       } catch (IOException e) {
               e.printStackTrace();
               errMsg.append(e.getMessage()+"! \n");
       }catch (AppException appEx) {
           appEx.printStackTrace();
           errMsg.append(appEx.getMessageNoCode()+"! \n");
       }catch (Exception e) {
           e.printStackTrace();
           errMsg.append(e.getMessage()+"! \n");
      }
       // The text that is built up gets one more "! \n" appended before it is thrown.
       if(errMsg.length()>0)
       	throw new AppException("0",errMsg.toString()+"! \n");
       else
    	   return null;
    }

	/**
	 * Builds the column map for one row and stops if any cell in it was invalid. It then sends the
	 * row to the matching save path.
	 */
	private void impOneRow(ImpSchemeDTO impScheme, StringBuffer errMsg,
			TableDTO table, Map columnMap, int rowNum, HSSFRow hssfRow) throws AppException {
		List subs = impScheme.getSubs();
		List elementList = new ArrayList();
		StringBuffer errMsgSub = new StringBuffer();
		Map map = getDataMap(table, columnMap, rowNum, hssfRow, subs, errMsgSub);
		// A row with any cell-level error is reported and nothing from it is saved.
		if(errMsgSub.length()>0){
			 errMsg.append(errMsgSub);
			 return;
		}
		// When none of the mapped cells has a value, the row is skipped without a message.
		if(null==map || map.isEmpty())
			return;
		
		
		if(table.getTablecode().equalsIgnoreCase("T_CAUSER")){
			createUser(map,errMsg);
			return;
		}
		if(table.getTablecode().equalsIgnoreCase("T_CADATARIGHT")){
			createUserRole(map,errMsg);
			return;
		}
		
		// For a hierarchical element, the parent key is stored under the lower-cased parent column
		// name, the same form getDataMap uses for its keys.
		if(this.haveSuperColumn(impScheme, table)){
			String superid = getSuperId(map, table);
			if(superid!=null && superid.length()>0){
				map.put(table.getSupercolumn().toLowerCase(), superid);
			}
		}
		
		// If the code already exists, nothing is saved and the row is reported as a duplicate.
		boolean isExists = checkElement(table, map);
		if (isExists==false && !map.isEmpty()){
			elementList.add(map);
			//调用现有的保存接口，保存一条数据
			try{
				// Each row is saved through its own one-item list, so a failing row only adds a
				// message and later rows still go through.
				this.dicService.createElementCode(impScheme.getElementcode(), elementList);
			}catch(AppException e){
				// rowNum is POI's zero-based index. Adding 1 gives the number shown in a
				// spreadsheet, so index 1 is reported as row 2.
				errMsg.append("保存第" + (rowNum + 1) + "行数据出错，原因是：" + e.getMessageNoCode());
				errMsg.append("\n");
			}catch(Exception e){
				errMsg.append("保存第" + (rowNum + 1) + "行数据出错，原因是：" + e.getMessage());
				errMsg.append("\n");
			}
		}else{
			
			errMsg.append("该记录已经存在，请检查数据！ 错误数据行：" + (rowNum + 1) + "! \n");
			
		}
	}

	/**
	 * 是否属于分级的数据项
	 * @param impScheme
	 * @param table
	 * @return
	 * @throws AppException 
	 */

	private boolean haveSuperColumn(ImpSchemeDTO impScheme, TableDTO table) throws AppException {
		// Returns true only when the table declares a parent column and the scheme's element has
		// code type 2.
		if (table.getSupercolumn() != null && table.getSupercolumn().length() > 0) {
			
			ElementDTO element = dicService.findElementByCode(impScheme.getElementcode());
			if (element.getCodetype() == 2) {
				return true;
            }
			return false;
		}
		return false;
	}

	/**
	 * The sheet holds a user code and a role code. Both are replaced by their numeric ids, as
	 * strings, before the DTO is filled. If either is unknown, the AppException ends the whole
	 * import.
	 */
	private void createUserRole(Map map, StringBuffer errMsg) throws AppException {
		String userCode = map.get("userid").toString();
		UserDTO userDTO = userBPO.findByCode(userCode);
		if(null == userDTO )
			throw new AppException("0" ,"该用户编码不存在：" + userCode);
		map.put("userid", userDTO.getUserid() + "");
		
		
		String  roleCode = map.get("roleid").toString();
		RoleDTO roleDTO = roleDAO.findByCode(roleCode);
		if(null == roleDTO )
			throw new AppException("0" ,"该角色编码不存在：" + roleCode);
		map.put("roleid", roleDTO.getRoleid() +"");
        //生成要插入的记录 
		DataRightDTO dto = new DataRightDTO();
        try {
        	 // BeanUtils copies each entry to the bean property of the same name and converts
        	 // strings where needed. So the lower-cased column codes must match the DataRightDTO
        	 // property names.
        	 BeanUtils.populate(dto, map);
		} catch (Exception e) {
			e.printStackTrace();
			errMsg.append("构造DataRightDTO出错：" + e.getMessage());
			return;
		} 
		
		dto.setCreatedate(new Date());
		dataRightBPO.create(dto);
	}

	/**
	 * The organ code is resolved into an id by using the organ type as the reference element. The
	 * user group must exist, or the whole import stops. An unknown manager or a duplicate user
	 * code only skips this row.
	 */
	private void createUser(Map map, StringBuffer errMsg) throws AppException {

		//获取机构ID
		String organType = (String)map.get("ORGANTYPE".toLowerCase());
		String organCode = (String)map.get("ORGANID".toLowerCase());
		if(null!=organCode && organCode.length()>0){
			int organid = dicService.getIDByCode(organType, organCode);
			map.put("ORGANID".toLowerCase(), String.valueOf(organid));
		}
		
		//数据字典--用户组
		Map userClsMap = impElementDAO.findUserCls();
		
		//用户组
		Object userclsid = map.get("userclsid");
		if(userclsid==null)
			throw new AppException("0","用户组不能为空！");
		// The lookup uses the raw cell value as the key, and on a hit it is swapped for the
		// group's Integer id.
		UserClsDTO cls = (UserClsDTO) userClsMap.get(userclsid);
		if(cls==null)
			throw new AppException("0","用户组不存在，请修改：" + userclsid);
		map.put("userclsid", new Integer(cls.getUserclsid()));
		
		
		//所属管理员
		Object objManager = map.get("managerid");
		if(null != objManager && objManager.toString().length()>0){
			String sManagerCode = objManager.toString();
			UserDTO manager = userBPO.findByCode(sManagerCode);
			// Unlike an unknown user group, this case is only reported, and the import moves on to
			// the next row.
			if(null == manager){
				errMsg.append("所属管理员编码不存在：" + sManagerCode + "\n");
				return;
			}
			map.put("managerid", "" + manager.getUserid());
		}
		
        //生成要插入的记录 
		UserDTO user = new UserDTO();
        try {
        	 BeanUtils.populate(user, map);
		} catch (Exception e) {
			e.printStackTrace();
			errMsg.append("构造UserDTO出错：" + e.getMessage());
			return;
		} 
		
        
		// The duplicate check runs on the code after the bean has been filled from the row.
		UserDTO aUser = userBPO.findByCode(user.getCode());
		if(null != aUser ){
			errMsg.append("该用户编码已经存在，请修改用户编码："+user.getCode());
			return;
		}
		//未指定管理员时默认为当前用户
		if(null==user.getManagerid() || user.getManagerid().intValue()<=0){
			Integer managerid = new Integer(SecureUtil.getCurrentUser().getUserid());
			user.setManagerid(managerid);
		}
		user.setCreatedate(new Date());
		user.setUpdatedate(new Date());
		
		userBPO.create(user);
		
	}

	/**
	 * Reads each cell listed in the scheme into a map keyed by the lower-cased column code.
	 * Missing cells and blank values are left out. Problems are written to errMsgSub, but the
	 * value is still put into the map.
	 */
	private Map getDataMap(TableDTO table,Map columnMap, int rowNum, HSSFRow hssfRow, List subs,StringBuffer errMsgSub) throws AppException {
		Map map = new HashMap();
		for (int j = 0; j < subs.size(); j++) {
			ImpSchemeSubDTO schemeSub = (ImpSchemeSubDTO) subs.get(j);
			// orderno is the zero-based cell index, so 0 means column A.
			HSSFCell loopcellHead = hssfRow.getCell((short) schemeSub.getOrderno());// 循环列
			if (loopcellHead != null) {
				String columncode = schemeSub.getColumncode();
				// getColumnMap has already checked every column code in the scheme against the
				// table, so this lookup finds a column.
				ColumnDTO columnDTO = (ColumnDTO) columnMap.get(columncode);
				
				// Date columns are read with POI's date accessor, and only when the cell text is
				// not empty.
				if(columnDTO.getDatatype().equalsIgnoreCase("D")){
					if(StringUtils.isNotEmpty(loopcellHead.toString())){
	                    Date dateValue = loopcellHead.getDateCellValue();
	                    map.put(columncode.toLowerCase(), dateValue);
	                }
				}else{
					String value = loopcellHead.toString();
	                
	                if(!StringUtils.isEmpty(value)){
	                	//如果是参照列，则把编码转换为ID
	                	String sourceElement = columnDTO.getSourceelement();
	                	// A reference column holds a code from the source element, and it is
	                	// swapped for that element's id before it is stored.
	                	if(sourceElement!=null && sourceElement.length()>0){
	                		//转换
	                		value = String.valueOf(dicService.getIDByCode(sourceElement, value));
	                	}else{
	                		boolean isSpecial = table.getTablecode().equalsIgnoreCase("T_CAUSER") || 
	                		table.getTablecode().equalsIgnoreCase("T_CADATARIGHT");
	                		// The length is not checked for the user and data-right tables. For
	                		// other tables, a value of 11 characters in a column with a data
	                		// length of 10 is reported.
	                		if(!isSpecial && false==checkLength(columnDTO,value)){
	                			errMsgSub.append("数据有误，错误数据行：" + (rowNum+1)+" ;列: "+ schemeSub.getColumnname()+" ;数据超长！"+" \n");
	                		}
	                	}
	                    map.put(columncode.toLowerCase(), value);
	                }
				}
			}
		}
		return map;
		}

	/**
	 * Runs before the workbook is parsed. A scheme column the table does not have fails the whole
	 * import before any row is read.
	 */
	private Map getColumnMap(TableDTO table, List subs) throws AppException {
		Map columnMap = new HashMap();
		for(int i=0;i<subs.size();i++){
            ImpSchemeSubDTO schemeSub =(ImpSchemeSubDTO) subs.get(i);
            String columncode = schemeSub.getColumncode();
            
            ColumnDTO columnDTO=this.getColumnDTO(table,columncode);
            if(null==columnDTO)
            	throw new AppException("0", "没有找到表字段：" + columncode);
            
            columnMap.put(columncode, columnDTO);
		}
		return columnMap;
     }
	/**
	 * 自动得父ID
	 * @param row
	 * @param table
	 * @return
	 */
	private String getSuperId(Map row,TableDTO table){
		// Finds the parent as the row whose code is the longest proper prefix of the new code. For
		// new code "010203" with "01" and "0102" present, the query returns "0102". When no row
		// matches, null is returned and no parent is set. When several rows match, the last one
		// returned wins.
		String superid = null;
		//查询
    	StringBuffer sql=new StringBuffer();
    	StringBuffer sqlWhere = new StringBuffer();//条件SQL
    	// Quotes are doubled so the code can sit inside a SQL string literal. The same fragment is
    	// used both in the outer query and in the MAX subquery.
    	sqlWhere.append("'"+ escapeSql(row.get(table.getCodecolumn().toLowerCase())) +"'" );
    	sqlWhere.append(" LIKE ");
    	sqlWhere.append("" + table.getCodecolumn() + " ||'%' ");	
    	sqlWhere.append(" AND ");
    	sqlWhere.append(table.getCodecolumn() + " <> '" + escapeSql(row.get(table.getCodecolumn().toLowerCase())) +"'" ); 
    	
        sql.append(" SELECT " + table.getKeycolumn() +" FROM ");
    	sql.append(table.getTablecode() + " WHERE " + sqlWhere);
    	sql.append(" AND length(");
    	sql.append( table.getCodecolumn() );
    	sql.append(") = ( SELECT MAX(length(");
    	sql.append( table.getCodecolumn() );
    	sql.append(")) FROM ");
    	sql.append( table.getTablecode() + " WHERE " + sqlWhere );
    	sql.append(")");
    	List list=impElementDAO.executeQuery(sql.toString(),null);
    	if(list!=null && !list.isEmpty()){
    		for (int i=0;i<list.size();i++){
         		Map map = (Map)list.get(i);
         		superid = (String)map.get(table.getKeycolumn().toLowerCase());
         	}
    	}
		return superid;
	}
	
	
	/**
	 * Counts the rows that already have the same key. For the bank-account table the key is code,
	 * type and bdgagency, and a blank bdgagency is matched with IS NULL. For every other table the
	 * key is the code column alone. The data-right table is reported as existing without any
	 * query.
	 */
	private boolean checkElement(TableDTO table,Map dataMap) throws AppException {
    	if("T_CADATARIGHT".equalsIgnoreCase(table.getTablecode()))
    		return true;
    	
    	StringBuffer sql=new StringBuffer();
    	sql.append("SELECT COUNT(*) as icount FROM ");
    	sql.append(table.getTablecode());
    	sql.append(" WHERE ");

    	if("T_PUBBANKACCOUNT".equalsIgnoreCase(table.getTablecode())){
    		sql.append(" code='").append(escapeSql(dataMap.get("code"))).append("' ");
    		sql.append(" AND type='").append(escapeSql(dataMap.get("type"))).append("' ");
    		Object objBdgagency = dataMap.get("bdgagency");
    		if(null!=objBdgagency && objBdgagency.toString().length()>0){
    			sql.append(" AND bdgagency='").append(escapeSql(objBdgagency)).append("' ");
    		}else{
    			sql.append(" AND bdgagency IS NULL ");
    		}
    		
    	}else{
    		String codeColumn = table.getCodecolumn();
        	if(codeColumn==null)
        		throw new AppException("0","该表没有定义编码字段");
        	sql.append(codeColumn);
        	sql.append(" = '");
        	sql.append(escapeSql(dataMap.get(codeColumn.toLowerCase())));
        	sql.append("'");
    	}
      	
     	List list=impElementDAO.executeQuery(sql.toString(),null);
     	Map map = (Map)list.get(0);
     	// The count is read back under the lower-case alias as a String and then parsed into a
     	// number.
     	String iCount = (String)map.get("icount");
    	if(Integer.valueOf(iCount).intValue() > 0)
    		return true;
     	return false;
    }
	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(Object value) {
		// Turns O'Neil into O''Neil. A null value becomes the text "null", as String.valueOf does.
		return String.valueOf(value).replace("'", "''");
	}
	/**
	 * A null column fails. Date columns always pass. Other values pass when their length is at
	 * most the data length, so a length of 10 in a column of 10 passes.
	 */
	private boolean checkLength(ColumnDTO columndto,String value) {
		if(null!=columndto){
			if(columndto.getDatatype().equalsIgnoreCase("D")){
				return true;
			}
			if(value.length()>columndto.getDatalength())
				return false;
			else
				return true;
		}
		return false;
	}
     /**
      * Searches the table's columns case-insensitively and returns the first match, or null if
      * there is none.
      */
     private ColumnDTO getColumnDTO(TableDTO table ,String columnCode){
    	 Set columns=table.getColumns();
    	 Iterator it=columns.iterator();
    	 ColumnDTO columndto=null;
    	 while(it.hasNext()){
    		 ColumnDTO columndto2=(ColumnDTO)it.next();
    		 if(columndto2.getColumncode().equalsIgnoreCase(columnCode)){
    			 columndto=columndto2;
    			 break;
    		 }
    	 }
    	 return columndto;
     }
	/**
	 * Element type 1 matches on its own table code, and type 2 matches on the physical table that
	 * the dictionary reports for it. Elements of any other type are never returned.
	 */
	public List findElementCodes(String tablecode) throws AppException {
		List elements = dicService.findAllElement();
		List result = new ArrayList();
		for(int i=0;i<elements.size();i++){
			ElementDTO element = (ElementDTO)elements.get(i);
			if(element.getElementtype()==1)
			{
				if(tablecode.equalsIgnoreCase(element.getTablecode()))
					result.add(element.getElementcode());
			}else if(element.getElementtype()==2){
				String sTable = this.dicService.findPhysicalTable(element.getElementcode());
				if(tablecode.equalsIgnoreCase(sTable))
					result.add(element.getElementcode());
			}
		}
		return result;
	}
	public IUserBPO getUserBPO() {
		return userBPO;
	}
	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}
	public DataRightBPO getDataRightBPO() {
		return dataRightBPO;
	}
	public void setDataRightBPO(DataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}
	public IRoleDAO getRoleDAO() {
		return roleDAO;
	}
	public void setRoleDAO(IRoleDAO roleDAO) {
		this.roleDAO = roleDAO;
	}
	public void setTableBPO(ITableService tableBPO) {
		this.tableBPO = tableBPO;
	}
	public void setImpElementDAO(ImpElementDAOService impElementDAO) {
		this.impElementDAO = impElementDAO;
	}
	/**
	 * @return the dicService
	 */
	public IDictionary getDicService() {
		return dicService;
	}
	/**
	 * @param dicService the dicService to set
	 */
	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}
}
