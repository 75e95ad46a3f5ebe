package gov.calridor.fasp.dic.elementcode.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.column.dto.SubColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dao.IElementCodeDAO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.elementcodeversion.bo.ElementCodeVersionBO;
import gov.calridor.fasp.dic.interiorcache.InteriorCachePool;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;
import gov.calridor.framework.log.systemlog.SystemLog;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLUtil;
import gov.calridor.framework.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ElementCodeBO implements ApplicationContextAware{

	ApplicationContext applicationContext = null;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}

	private ListDataSet getDataSet(){
		return (ListDataSet)applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}

	private static String ELEMENTCODECOLUMN = "elementcode";

	public ColumnBO getColumnBO() {
		return columnBO;
	}

	public ElementCodeVersionBO getElementCodeVersionBO() {
		return elementCodeVersionBO;
	}

	public void setElementCodeVersionBO(ElementCodeVersionBO elementCodeVersionBO) {
		this.elementCodeVersionBO = elementCodeVersionBO;
	}

	public void setColumnBO(ColumnBO columnBO) {
		this.columnBO = columnBO;
	}

	public ElementBO getElementBO() {
		return elementBO;
	}

	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}

	public TableBO getTableBO() {
		return tableBO;
	}

	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}

	private ISystemSetService sysSetService;
	private ElementBO elementBO;
	private TableBO tableBO;
	private ColumnBO columnBO;
	private ElementCodeVersionBO elementCodeVersionBO;
	private IElementCodeDAO elementCodeDAO;
	private ElementCodeAccessorFactory accessorFactory; //数据元对应method类工厂
	private InteriorCachePool interiorCachePool;
	private ElementCodeLogBO elementCodeLogBO;


	public IElementCodeDAO getElementCodeDAO() {
		return elementCodeDAO;
	}

	public void setElementCodeDAO(IElementCodeDAO elementCodeDAO) {
		this.elementCodeDAO = elementCodeDAO;
	}

	/**
	 * 用来返回系统中聚类数据元的信息
	 */
	public List findAllElement() {
		return elementBO.findAllElement();
	}

	/**
	 * 根据数据元代码找到该数据元维度数据, 要求数据元的代码和类型已配置好
	 *
	 * @param elementCode
	 *            数据元代码
	 * @return ArrayList
	 */
	public List findCodeByElementCode(String elementCode, String filter) throws AppException {
		return findCodeByElementCode(elementCode, filter, "");
	}

	/**
	 * 根据数据元代码找到该数据元维度数据的分页
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param pageDTO
	 *            分页信息
	 * @return List
	 */
	public List findCodeByElementCodeInPage(String elementCode, String filter, PaginationDTO pageDTO) throws AppException {
			return findCodeByElementCode(elementCode, HashMap.class, filter, "", pageDTO, null, false, null, false);
	}

	/**
	 * 根据数据元代码找到该数据元维度数据中选定字段的数据。
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param filter 查询的筛选条件
	 * @param selectColumns 要找的字段
	 * @return List
	 * @throws AppException
	 */
	public List findElementCodeByColumns(String elementCode, String filter,String selectColumns)
			throws AppException {
		return findCodeByElementCode(elementCode, HashMap.class, filter, "", null, selectColumns, false, null, false);
	}


	/**
	 * 根据数据元代码找到一级节点
	 *
	 * @param elementCode
	 * @param filter
	 * @return List
	 * @throws AppException
	 */
	public List findFirstLevelCodeByElementCode(String elementCode, String filter) throws AppException {
		TableDTO tableDTO = tableBO.findTableByCode(elementBO.findPhysicalTable(elementCode));
		if (tableDTO == null)
			throw new AppException("0", "找不到数据元:" + elementCode + "对应的表","");
		StringBuffer sb = new StringBuffer(30);
		String levelnoColumn = tableDTO.getLevelnocolumn();
		if (levelnoColumn == null || levelnoColumn.trim().length() == 0){
			throw new AppException("0", "找不到数据元:" + elementCode + "对应的表没有配置级次字段","");
		}
		else {
			sb.append(levelnoColumn);
			sb.append("=1");
			if (filter != null && filter.trim().length() > 0){
				sb.append(" and (");
				sb.append(filter);
				sb.append(")");
			}
				return findCodeByElementCode(elementCode, sb.toString());
		}
	}


	/**
	 * 根据数据元代码对应的表的firstLevelCode字段找到该第一级别的下属维度具体数据
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param firstLevelCode
	 * @param filter 筛选条件
	 * @return ArrayList
	 * @throws AppException
	 */
	public List findCodeByFirstLevelCode(String elementCode,
			String firstLevelCode, String filter) throws AppException {
		TableDTO tableDTO = tableBO.findTableByCode(elementBO
				.findPhysicalTable(elementCode));
		if (tableDTO == null) {
			throw new AppException("0", "找不到数据元:" + elementCode + "对应的表","");
		}
		StringBuffer sb = new StringBuffer(30);
		String codeColumn = tableDTO.getCodecolumn();
		if (codeColumn == null || codeColumn.trim().length() == 0)
			throw new AppException("0", "找不到数据元:" + elementCode + "对应的表没有配置编码字段","");
		// 代码值中的单引号需转义后再拼入SQL
		String escapedCode = firstLevelCode.trim().replace("'", "''");
		sb.append(codeColumn);
		sb.append(" like '");
		sb.append(escapedCode);
		sb.append("%' and ");
		sb.append(codeColumn);
		sb.append(" <>'");
		sb.append(escapedCode);
		sb.append("'");
		if (filter != null && filter.trim().length() > 0){
			sb.append(" and (");
			sb.append(filter);
			sb.append(")");
		}

		return findCodeByElementCode(elementCode, sb.toString());
	}

	/**
	 * 根据数据元代码找到该数据元维度数据
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param filter 筛选条件
	 * @param tableAlias
	 * @return ArrayList
	 * @throws AppException
	 */
	public List findCodeByElementCode(String elementCode, String filter,
			String tableAlias) throws AppException {
		return this.findCodeByElementCode(elementCode, HashMap.class, filter, tableAlias);
	}

	/**
	 *
	 * 根据数据元代码和过滤条件，查找代码记录的itemid
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param filter
	 *            过滤条件
	 * @return List
	 */
	public List findCodeIDByElementCode(String elementCode, String filter) throws AppException {
		String tableCode = elementBO.findPhysicalElement(elementCode).getTablecode();
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		String keyColumn = tableDTO.getKeycolumn();
		if (keyColumn == null || keyColumn.trim().length() == 0)
			throw new AppException("0", "表: " + tableCode + "没有配置关键字字段","");

		StringBuffer where = new StringBuffer(50);
		//视图形式的数据元需要根据数据元代码来返回数据
		if (tableDTO.getTabletype() == 4){
			where.append("elementCode='");
			where.append(elementCode.replace("'", "''"));
			where.append("'");
		}

		//查找数据时需要过滤掉停用的记录
		if (tableDTO.getStatuscolumn() != null && !elementCode.equalsIgnoreCase("STATUS")) {
			if (where.length() > 0)
				where.append(" and ");
			where.append(tableDTO.getStatuscolumn());
			where.append("=");
			where.append(this.getAccessorFactory()
					.getAccessor(elementCode)
					.getIDByCode("STATUS", "0"));
		}

		if (filter != null && filter.trim().length() > 0){
			if (where.length() > 0)
				where.append(" and ");
			where.append(filter);
		}

		StringBuffer sql = new StringBuffer(100);
		sql.append("select ");
		sql.append(keyColumn);
		sql.append(" from ");
		sql.append(tableCode);
		if (where.length() > 0){
			sql.append(" where ");
			sql.append(where);
		}

		ListDataSet dataset = this.getDataSet();
		dataset.setRecordClass(HashMap.class);
		return dataset.findByWholeSql(sql.toString());
	}

	/**
	 * 根据数据元代码找到该数据元维度数据
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param cls
	 *            返回数据的封装类
	 * @param filter
	 *            过滤条件
	 * @return ArrayList
	 */
	public List findCodeByElementCode(String elementCode,Class cls,String filter) throws AppException {
		return this.findCodeByElementCode(elementCode,cls,filter,"");
	}

	/**
	 * 根据数据元代码找到该数据元维度数据
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param cls
	 *            返回数据的封装类
	 * @param filter
	 *            过滤条件
	 * @param tableAlias
	 * @return ArrayList
	 */
	public List findCodeByElementCode(String elementCode, Class cls, String filter, String tableAlias) throws AppException {
		return findCodeByElementCode(elementCode, cls, filter, tableAlias, null, null, false, null, false);
	}

	/**
	 * 根据数据元代码找到该数据元维度数据
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param cls
	 *            返回数据的封装类
	 * @param filter
	 *            过滤条件
	 * @param tableAlias
	 * @param pageDTO
	 * @param selectColumns
	 * @param includeSuper
	 * @param originalFilter 原始筛选条件, 这个参数不为null 时,在创建下级版本时，下级筛选条件除了父代码之外，还要包含原始筛选条件
	 * @return ArrayList
	 */
	public List findCodeByElementCode(String elementCode, Class cls, String filter, String tableAlias,
			PaginationDTO pageDTO, String selectColumns, boolean includeSuper, String originalFilter, boolean includeAllStatus) throws AppException {
		String sElementCode = elementCode.trim().toUpperCase();
		ElementDTO physicalElement = elementBO.findPhysicalElement(sElementCode);
		String physicalElementCode = physicalElement.getElementcode();
		String tableCode = physicalElement.getTablecode();
		if (tableCode == null || tableCode.trim().length() == 0)
			throw new AppException("0", "数据元：" + elementCode + " 没有配置表名！","");
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		if (tableDTO == null)
			throw new AppException("0", "找不到数据元：" + elementCode + " 配置的表：" + tableCode + "！","");
		StringBuffer where = new StringBuffer(50);
		//视图形式的数据元需要根据数据元代码来返回数据
		if (tableDTO.getTabletype() == 4){
			where.append("elementCode='");
			where.append(physicalElementCode.replace("'", "''"));
			where.append("'");
		}

		//查找数据时需要过滤掉停用的记录
		if (!includeAllStatus && tableDTO.getStatuscolumn() != null && !physicalElementCode.equalsIgnoreCase("STATUS")) {
			if (where.length() > 0)
				where.append(" and ");
			where.append(tableDTO.getStatuscolumn());
			where.append("=");
			where.append(this.getAccessorFactory()
					.getAccessor(elementCode)
					.getIDByCode("STATUS", "0"));
		}

		if (filter != null && filter.trim().length() > 0){
			if (where.length() > 0)
				where.append(" and ");
			where.append(filter);
		}

		ListDataSet dataset = this.getDataSet();
		dataset.setRecordClass(cls);
		dataset.setSelectColumns(selectColumns);
		dataset.setPageDTO(pageDTO);
		dataset.setTableDTO(tableDTO);
		dataset.setOrderBy(tableDTO.getCodecolumn());
		dataset.setTableAlias(tableAlias);
		dataset.setIncludeSuper(includeSuper);
		dataset.setOriginalFilter(originalFilter);
        dataset.setElementcode(sElementCode);
        List arrAgency = findAgency(tableCode, where, dataset);
        if (null != arrAgency){
        	return arrAgency;
        }

		return dataset.findByWhereSql(where.toString());
	}

	/**
	 * 默认表为查询对象的表时，对机构表的数据值的权限上限控制
	 * @param tableCode
	 * @param where
	 * @param dataset
	 * @return
	 * @throws AppException
	 */
	private List findAgency(String tableCode, StringBuffer where,
			ListDataSet dataset) throws AppException {
		if (tableCode.equalsIgnoreCase("t_pubagency")){
			SystemSetDTO sysSet = sysSetService
					.findSystemSetByCode("dic_find_for_department");
			if (null == sysSet) {
				throw new AppException(
						"0",
						"缺少系统参数 dic_find_for_department，请联系系统管理员！");
			}
			String department = sysSet.getParamdata();
			UserDTO userDTO = SecureUtil.getCurrentUser();
			// 到下属组织
			if (userDTO != null && userDTO.getOrgantype() != null
					&& userDTO.getOrgantype().equals(department)) {
				return dataset.findAgencyByWhereSql(where.toString(), userDTO.getOrganid());
			}
		}
		return null;
	}

	/**
	 *
	 * 根据表代码和选定的代码集范围，查找代码记录
	 * @param tableCode 表代码
	 * @param cls
	 * @param SQLDTOs 选定的代码集范围
	 * @return List
	 */
	public List findCodeByTable(String tableCode, Class cls, List SQLDTOs)
			throws AppException {
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		String filter = "";
		if (SQLDTOs != null && SQLDTOs.size() > 0)
			filter = SQLUtil.Collction2SQL(SQLDTOs);
		ListDataSet dataset = this.getDataSet();
		dataset.setRecordClass(cls);
		dataset.setTableDTO(tableDTO);
		return dataset.findByWhereSql(filter);
	}

	/**
	 *
	 * 根据表代码和选定的代码集范围，查找代码记录
	 * @param tableCode
	 *            表代码
	 * @param SQLDTOs
	 *            选定的代码集范围
	 * @return List
	 */
	public List findCodeByTable(String tableCode, List SQLDTOs)
			throws AppException {
		return this.findCodeByTable(tableCode, HashMap.class, SQLDTOs);
	}

	/**
	 * 根据表代码和过滤条件，查找代码记录
	 * @param tableCode 表代码
	 * @param cls 返回数据的强求类
	 * @param filter 过滤条件
	 * @return List
	 */
	public List findCodeByTable(String tableCode, Class cls, String filter)
			throws AppException {
		// 根据表名找到代码信息:
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		ListDataSet dataset = this.getDataSet();
		dataset.setRecordClass(cls);
		dataset.setTableDTO(tableDTO);
		return dataset.findByWhereSql(filter);
	}

	/**
	 * 根据表代码和过滤条件，查找代码记录
	 * @param tableCode
	 *            表代码
	 * @param filter
	 *            过滤条件
	 * @return List
	 */
	public List findCodeByTable(String tableCode, String filter)
			throws AppException {
		return this.findCodeByTable(tableCode, HashMap.class, filter);
	}

	/**
	 * 根据SQL语句和返回的强求类，查找数据
	 *
	 * @param sql
	 * @param cls
	 * @return List
	 */
	public List findBySQL(String sql, Class cls) throws AppException {
		ListDataSet dataset = this.getDataSet();
		dataset.setRecordClass(cls);
		return dataset.findByWholeSql(sql);
	}

	/**
	 * 根据SQL语句来查找数据
	 *
	 * @param sql
	 * @return List
	 */
	public List findBySQL(String sql) throws AppException {
		return this.findBySQL(sql, HashMap.class);
	}

	/**
	 * 增加数据前找出需要更新的数据
	 * @param elementCodeList 增加的数据集
	 * @param elementCode 数据元代码
	 * @return List 返回需要更新的数据
	 */
	private List getRecordToBeUpdatedWhenCreate(List elementCodeList,
			String elementCode) throws AppException {
		List returnList = new ArrayList();
		Object rec = null;
		Object singRecord = null;
		List findResult = null;
		String filter = "";

		/* 找到该数据元所对应的数据表 */
		String tableCode = elementBO.findElementByCode(elementCode)
				.getTablecode();
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);

		// 检查是否有数据元代码字段
		boolean hasElementCodeColumn = tableBO.findTableColumn(tableDTO,
				ELEMENTCODECOLUMN) != null;

		//状态字段和启用日期字段
		String statusColumn = tableDTO.getStatuscolumn();
		if (!StringUtils.isEmptyTrim(statusColumn))
			statusColumn = statusColumn.toLowerCase();
		else
			statusColumn = null;
		String startDateColumn = tableDTO.getStartdatecolumn();
		if (!StringUtils.isEmptyTrim(startDateColumn))
			startDateColumn = startDateColumn.toLowerCase();
		else
			startDateColumn = null;

		// 检查配置
		boolean notNeedUpdateLevelNo = !this.doCheckConfigInfo(tableDTO,
				elementCode);

		for (int i = 0; i < elementCodeList.size(); i++) {
			rec = elementCodeList.get(i);
			// 赋值数据元维度编码
			if (hasElementCodeColumn)
				PropertyAccessUtil.setPropValue(rec, ELEMENTCODECOLUMN,
						elementCode);

			//状态字段新数据缺省为启用的
			if (statusColumn != null && PropertyAccessUtil.getPropValue(rec, statusColumn) == null)
				PropertyAccessUtil.setPropValue(rec, statusColumn, new Integer(this.getIDByCode("STATUS", "0")));

			//启用日期字段新数据缺省为当前日期
			if (startDateColumn != null && PropertyAccessUtil.getPropValue(rec, startDateColumn)== null)
				PropertyAccessUtil.setPropValue(rec, startDateColumn,new Date());

			// 对于没有配置父结点字段、级次字段或是否叶子节点字段的，不更新这些字段,所以是否叶子节点等字段不赋值
			if (notNeedUpdateLevelNo)
				continue;

			// 该节点为叶子节点
			PropertyAccessUtil.setPropValue(rec, tableDTO.getIsleafcolumn(), "1");

			// 找父结点记录
			Object superValue = PropertyAccessUtil.getPropValue(rec,
					tableDTO.getSupercolumn());
			if (null != superValue && "0".equals(superValue.toString()))
				superValue = null;
			if (superValue == null)
				PropertyAccessUtil.setPropValue(rec, tableDTO.getLevelnocolumn(), "1");
			else {
				String itemid = superValue.toString();
				// 查到该数据元下对应的行
				filter = new StringBuffer().append(" ")
						.append(tableDTO.getKeycolumn()).append(" = ")
						.append(itemid).toString();
				findResult = this.findCodeByElementCode(elementCode, filter);
				if (findResult == null || findResult.size() == 0){
					throw new AppException(
							"0",
							new StringBuffer().append("数据元 ").append(
									elementCode).append(" 不存在流水号为 ")
									.append(itemid).append("的记录的代码").toString(), "");
				}
				singRecord = findResult.get(0);
				Object oLevelNo = PropertyAccessUtil.getPropValue(singRecord,
						tableDTO.getLevelnocolumn());
				if (oLevelNo == null)
					oLevelNo = "1";
				int levelno = Integer.parseInt(oLevelNo.toString());
				PropertyAccessUtil.setPropValue(rec,
						tableDTO.getLevelnocolumn(), new StringBuffer().append(
								"").append(levelno + 1).toString());
				if ("1".equals(PropertyAccessUtil.getPropValue(singRecord,
						tableDTO.getIsleafcolumn()))) {
					// 更新父节点的属性
					PropertyAccessUtil.setPropValue(singRecord, tableDTO.getIsleafcolumn(), "0");
					returnList.add(singRecord);
				}
			}
		}

		return returnList;
	}

	/**
	 * 先把传入数据中的代码转换为itemid，再增加数据
	 * @param elementCode
	 * @param elementCodes
	 * @return
	 */
	public List createElementCodeWithCode(String elementCode, List elementCodes)throws AppException{
		String sElement = this.getElementBO().findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
	    //转换为itemid
	    Map result =  this.convertCodeToID(this.getElementBO().findPhysicalTable(sElement), elementCodes);
	    checkConvertResult(result);
	    //转换上级代码为上级数据项ID
	    this.convertSuperItem(sElement, elementCodes);

	    return this.createElementCode(sElement, elementCodes);

	}

	/**
	 * 增加数据元维度数据
	 * @param elementCode 数据元代码
	 * @param elementCodeList 需要增加的数据集
	 * @return List 返回增加的数据
	 * @throws AppException 执行过程中的异常会抛出
	 */
	public List createElementCode(String elementCode, List elementCodeList)
			throws AppException {
		String sElement = this.getElementBO().findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
		List toBeUpdate = this.getRecordToBeUpdatedWhenCreate(elementCodeList, sElement);
		String tableCode = this.getElementBO().findPhysicalTable(sElement);
		ListDataSet dataset = this.getDataSet();
		dataset.setTableCode(tableCode);
		dataset.setDataList(elementCodeList);
		List result = dataset.createData();
		if (toBeUpdate.size() > 0) {
			this.updateElementCode(sElement, toBeUpdate);
		}else{
			InteriorCachePool.refreshElementCodeCache(sElement); //新增不一定有叶子变成中间节点的情况
		}

		//系统日志
		FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,	SystemLog.OPERATETYPE_INSERT,
                "DIC", "新增数据项值集", tableCode);

		// 保存创建时的快照
        this.elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);
		return result;
	}

	/**
	 * 检查数据元的配置信息
	 * @param tableDTO
	 * @param elementCode
	 * @return 树形结构数据元的配置信息有效，返回true, 树形结构数据元未配置或配置无效，返回false
	 * @throws AppException
	 */
	private boolean doCheckConfigInfo(TableDTO tableDTO, String elementCode) throws AppException{
		if (tableDTO.getKeycolumn() == null)
			throw new AppException("0", "请为数据元 " + elementCode+ " 对应的表配置关键字字段!","");

		if (tableDTO.getSupercolumn() != null && tableDTO.getLevelnocolumn() != null
				&& tableDTO.getIsleafcolumn() != null)
			return true;
		else
			return false;
	}

		//找出停用的记录
		private List getStopCodes(List data, String statusColumn)
				throws AppException {

			List result = new ArrayList();
			String status = Integer.toString(this.getIDByCode("STATUS", "9"));
			Iterator ir = data.iterator();
			while (ir.hasNext()){
				Object obj = ir.next();
				Object value = PropertyAccessUtil.getPropValue(obj, statusColumn);
				if (value != null && value.toString().equalsIgnoreCase(status))
					result.add(obj);
			}
			return result;
		}

	//找到对应的代码项的GUID值和ITEMID
	private void setupItemid(String elementCode, List elementCodes) throws AppException{
		String tableCode = this.getElementBO().findPhysicalTable(elementCode);
		TableDTO tableDTO =  this.getTableBO().findTableByCode(tableCode);
		String guidColumn = tableDTO.getGuidcolumn();
		String keyColumn = tableDTO.getKeycolumn();
		if (guidColumn == null || guidColumn.trim().length() == 0)
			throw new AppException("0", "表："+tableCode+"必须要配置GUID字段","0");
		if (keyColumn == null || keyColumn.trim().length() == 0)
			throw new AppException("0", "表："+tableCode+"必须要配置关键字字段","0");
		String guidValue;
		CommonElementDTO commonDTO;

		Map rec;
		Iterator ir = elementCodes.iterator();
		while(ir.hasNext()){
			rec = (Map)ir.next();
			guidValue = (String)PropertyAccessUtil.getPropValue(rec, guidColumn);
			if (guidValue == null)
				throw new AppException("0", "传入的数据中字段："+guidColumn+"必须要有值！","0");
			commonDTO = this.getAccessorFactory().getAccessor(elementCode).findElementInfoByGUID(elementCode, guidValue);
			if (commonDTO == null)
				throw new AppException("0", "在数据项："+elementCode+"中找不到GUID值："+guidValue+",请检查数据是否存在！","0");
			PropertyAccessUtil.setPropValue(rec, keyColumn, commonDTO.getItemid());
		}
	}

	/**
	 * 由于可能传入的是GUID值，因此先处理成功itemid
	 * @param elementCode
	 * @param elementCodes
	 * @return
	 * @throws AppException
	 */
	public List updateElementCodeWithCode(String elementCode, List elementCodes)throws AppException{
		ElementDTO element = this.getElementBO().findPhysicalElement(elementCode.trim().toUpperCase());
		String sElementCode = element.getElementcode();
	    Map result =  this.convertCodeToID(this.getElementBO().findPhysicalTable(sElementCode), elementCodes);
	    checkConvertResult(result);
	    //转换GUID为itemid
	    this.setupItemid(sElementCode, elementCodes);
	    //转换上级代码为上级数据项ID
	    this.convertSuperItem(sElementCode, elementCodes);

	    //记录修改前的初始日志
        this.elementCodeLogBO.createInitElementCodeLog(elementCodes, elementCode);
        List list =  this.updateElementCode(sElementCode, elementCodes);
        //系统日志
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,	SystemLog.OPERATETYPE_UPDATE,
                "DIC", "修改数据项值集", this.elementCodeLogBO.getTableCodeByElementCode(elementCode));
        this.elementCodeLogBO.createElementCodeLog(elementCodes, elementCode);
        return list;
	}

	/**
	 * 修改数据元维度数据
	 * @param elementCode 数据元代码
	 * @param elementCodeList 需要修改的数据集
	 * @return List
	 * @throws AppException 执行过程中的异常会抛出
	 */
	public List updateElementCode(String elementCode, List elementCodeList)
			throws AppException {
		String sElementCode = this.getElementBO().findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
		if (elementCodeList == null || elementCodeList.size() == 0)
			return elementCodeList;

		String tableCode = elementBO.findPhysicalTable(sElementCode);
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		String keyColumn = tableDTO.getKeycolumn();
		if (keyColumn == null || keyColumn.length() == 0)
			throw new AppException("0", "请为表" + tableCode + "配置关键字段","");

		String refMessage = "";

		//检查停用的记录是否被使用
		String statusColumn = tableDTO.getStatuscolumn();
		if (statusColumn != null && statusColumn.trim().length() > 0){
			List stopCodes = getStopCodes(elementCodeList, statusColumn);
			if (stopCodes.size() > 0){
	            //检查自定义数据项
	            refMessage = this.columnBO.checkCustomDataRefInTips(stopCodes, sElementCode);
	            if (refMessage != null && refMessage.length() > 0){
	                throw new AppException("0" ,
	                        new StringBuffer().append("不能停用,数据被使用：\n").append(refMessage).toString(), "");
	            }

				refMessage = this.getRefMessage(stopCodes, tableCode,
						keyColumn);
				if (!refMessage.equals("")) {
					String returnMsg = new StringBuffer().append(
							"不能停用,数据被使用: \n").append(refMessage).toString();
					throw new AppException("0", returnMsg,"");
				}
			}
		}

		ListDataSet dataset = this.getDataSet();
		dataset.setTableDTO(tableDTO);
		dataset.setRecordClass(elementCodeList.get(0).getClass());
		dataset.setDataList(elementCodeList);

		// 保存更新之前的快照
		elementCodeVersionBO.createHistoryVersion(sElementCode, elementCodeList);

		dataset.updateData();

		//需要在数据集再刷新缓存到ID转换列表，因为有可能在修改代码时，旧数据是停用状态，而新数据又改回正确状态
		InteriorCachePool.refreshElementCodeCache(sElementCode);
		return elementCodeList;
	}

	/**
	 * 获取停用记录被引用的提示信息
	 * @param oriData
	 * @param tableCode
	 * @param keyColumn
	 * @return
	 * @throws AppException
	 */
	private String getRefMessage(List oriData, String tableCode, String keyColumn)
			throws AppException {
		List keyValues = new ArrayList();
		String keyValue;
		Iterator ir = oriData.iterator();
		while(ir.hasNext()){
			keyValue =  PropertyAccessUtil.getPropValue(ir.next(), keyColumn).toString();
			keyValues.add(keyValue);
		}

		return this.columnBO.existRefDataTips(tableCode, keyValues);
	}

	/**
	 * 删除数据前，找出需要有变化的数据
	 * @param elementCodeList
	 * @param elementCode
	 * @return
	 * @throws AppException
	 */
	private List getRecordToBeUpdatedWhenDelete(List elementCodeList,
			String elementCode) throws AppException {

		List returnList = new ArrayList();

		Object rec = null; // 参数列表中旧数据的级次及节点值在删除后不再更新到数据库，不用写入新值
		Object superValue = null;
		Object singRecord = null;
		List findResult = null;
		String filter = "";
		/* 找到该数据元所对应的数据表 */
		String tableCode = elementBO.findElementByCode(elementCode)
				.getTablecode();
		TableDTO tableDTO = tableBO.findTableByCode(tableCode);
		// 首先检查是否配置了关键字字段，父节点字段，级次字段或是否叶子节点字段
		// 对于没有配置父结点字段、级次字段或是否叶子节点字段的，不更新这些字段
		if (!this.doCheckConfigInfo(tableDTO, elementCode))
			return returnList;

		// 统计父结点
		HashMap hm = new HashMap();
		int iCount;
        Object oSuperValue;
        Object oCount;
		Iterator ir = elementCodeList.iterator();
		while (ir.hasNext()) {
			rec = ir.next();

			oSuperValue = PropertyAccessUtil.getPropValue(rec,
					tableDTO.getSupercolumn());
			if (oSuperValue == null)
				continue;

			superValue = oSuperValue.toString();
			if ("0".equals(superValue))
				continue; //根级次
			oCount = hm.get(superValue);
			if (oCount == null)
				iCount = 1;
			else
				iCount = ((Integer) oCount).intValue() + 1;
			hm.put(superValue, new Integer(iCount));
		}

		Iterator ir1 = hm.keySet().iterator();
		while (ir1.hasNext()) {
			superValue = ir1.next().toString();
			iCount = ((Integer) hm.get(superValue)).intValue();

			//根据父结点和数据库状态，找到该数据元对应的该父结点下的子数据数量
			filter = new StringBuffer().append(" where ").append(
					tableDTO.getSupercolumn()).append(" = ").append(superValue)
					.toString();
			if (this.elementCodeDAO.getLeafCount(tableCode, filter) - iCount == 0) {
				// 说明该旧数据的父结点成为叶子节点，更新该结点的属性
				filter = new StringBuffer().append(" ").append(
						tableDTO.getKeycolumn()).append(" = ").append(superValue)
						.toString();
				findResult = this.findCodeByElementCode(elementCode, filter);
				if (findResult == null || findResult.size() == 0){
					throw new AppException("",
							new StringBuffer().append("数据元 ").append(elementCode)
									.append("不存在流水号为 ").append(superValue).append(
											"的记录的代码").toString(), "");
				}
				singRecord = findResult.get(0);
				PropertyAccessUtil.setPropValue(singRecord, tableDTO
						.getIsleafcolumn(), "1");
				returnList.add(singRecord);
			}
		}
		return returnList;
	}

	/**
	 * 根据GUID删除数据元维度数据
	 * @param elementCode 数据元代码
	 * @param elementCodes 需要删除的数据集
	 * @return List
	 * @throws AppException
	 */
	public List deleteElementCodeWithGUID(String elementCode, List elementCodes)throws AppException{
		ElementDTO elementDTO = this.getElementBO().findPhysicalElement(elementCode.trim().toUpperCase());
		if (elementDTO.getTablecode() == null || elementDTO.getTablecode().length() == 0)
			throw new AppException("0", "数据项:"+elementDTO.getElementcode()+"没有配置数据存放表!","");
		String sElement = elementDTO.getElementcode();
		TableDTO tableDTO = this.getTableBO().findTableByCode(this.getElementBO().findPhysicalTable(sElement));
		Map rec;
		String guid;
		CommonElementDTO commonDTO;
		Iterator ir = elementCodes.iterator();
		while(ir.hasNext()){
			rec = (Map)ir.next();
			guid = (String)PropertyAccessUtil.getPropValue(rec, tableDTO.getGuidcolumn());
			if (guid != null){
				commonDTO = this.getAccessorFactory().getAccessor(elementCode).findElementInfoByGUID(sElement, guid);
				if (commonDTO == null)
					ir.remove(); //找不到的数据一定是已经被删除了，执行了，删除也没有作用
				else{
					PropertyAccessUtil.setPropValue(rec, tableDTO.getKeycolumn(), commonDTO.getItemid());
				}
			}
			else
				throw new AppException("0", "GUID字段的值为空，不能删除！","");
		}

		return this.deleteElementCode(sElement, elementCodes);
	}

	/**
	 * 删除数据元维度数据
	 * @param elementCode 数据元代码
	 * @param elementCodeList 需要删除的数据集
	 * @return List
	 * @throws AppException
	 */
	public List deleteElementCode(String elementCode, List elementCodeList)
			throws AppException {
		String sElement = this.getElementBO().findPhysicalElement(elementCode.trim().toUpperCase()).getElementcode();
		List toBeUpdate = this.getRecordToBeUpdatedWhenDelete(elementCodeList, sElement);

		String tableCode = this.getElementBO().findPhysicalTable(sElement);
		String keyColumn = tableBO.findTableByCode(tableCode).getKeycolumn();

		if (keyColumn == null)
			throw new AppException("0", "请为表" + tableCode + "配置关键字段","");

		//检查自定义数据项
		String refMessage = this.columnBO.checkCustomDataRefInTips(elementCodeList, sElement);
		if (refMessage != null && refMessage.length() > 0){
			throw new AppException("0",
                    new StringBuffer().append("不能删除,数据被使用：\n").append(refMessage).toString(), "");
		}

		refMessage = this.getRefMessage(elementCodeList, tableCode,
				keyColumn);
		if (!refMessage.equals("")) {
			String returnMsg = new StringBuffer().append(
					"不能删除,数据被使用: \n").append(refMessage).toString();
			throw new AppException("0", returnMsg,"");
		}


		ListDataSet dataset = this.getDataSet();
		dataset.setTableCode(tableCode);
		dataset.setDataList(elementCodeList);
		List result = dataset.deleteData();

		//系统日志
        FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,	SystemLog.OPERATETYPE_DELETE,
                "DIC", "删除数据项值集", tableCode);
		// 保存删除时的快照
        this.elementCodeLogBO.createElementCodeLog(elementCodeList, elementCode);

		if (toBeUpdate.size() > 0) {
			this.updateElementCode(sElement, toBeUpdate);
		}

		InteriorCachePool.refreshElementCodeCache(sElement); //删除后一定要更新内部缓存，因为有可能中间节点没有下级了，变成了叶子节点

		return result;
	}

	/**
	 * 通过数据元的代码返回数据元的历史版本
	 *
	 * @param elementCode 数据元代码
	 */
	public List findHistoryVersionByElementCode(String elementCode) {
		return this.elementCodeVersionBO
				.findHistoryVersionByElementCode(elementCode);
	}

	/**
	 * 通过数据元的代码和Itemid返回数据元的历史版本
	 *
	 * @param elementCode 数据元代码
	 * @param keyvalue itemid
	 */
	public List findHistoryVersionByElementCode(String elementCode,
			String keyvalue) {
		return this.elementCodeVersionBO.findHistoryVersionByElementCode(
				elementCode, keyvalue);
	}

	/**
	 * 通过数据元的代码和Itemid返回数据元的历史版本
	 *
	 * @param elementCode 数据元代码
	 * @param keyvalue itemid
	 */
	public List findHistoryVersionByElementCode(String elementCode, int keyvalue) {
		return this.elementCodeVersionBO.findHistoryVersionByElementCode(
				elementCode, String.valueOf(keyvalue));
	}

	/**
	 * 通过Itemid查找数据元信息
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param flowNo
	 *            itemid
	 * @return CommonElementDTO
	 */
	public CommonElementDTO findElementInfo(String elementCode, int flowNo)
			throws AppException {
		return this.getAccessorFactory().getAccessor(elementCode)
				.findElementInfo(elementCode, String.valueOf(flowNo));
	}

	/**
	 * 通过数据元代码和数据项itemid，沿上级逐级查找指定级次的数据项
	 *
	 * @param elementCode 数据元代码
	 * @param itemid 开始查找的数据项itemid
	 * @param level 需要找到的级次
	 * @return CommonElementDTO
	 */
	public CommonElementDTO findSuperElementCode(String elementCode, int itemid,
			int level) throws AppException {
		if (level <= 0)
			return null;

		CommonElementDTO dto = null;

		// 做级次判断
		BigDecimal objLevel = new BigDecimal(level);
		int compareResult;
		while (itemid > 0) {
			dto = findElementInfo(elementCode, itemid);
			if (null == dto)
				return null;
			compareResult = objLevel.compareTo(dto.getLevelno());
			if (compareResult == 0)
				return dto;
			else if (compareResult > 0)
				throw new AppException("级次参数错误：只能查找上级，不能查找下级！");
			itemid = Integer.parseInt(dto.getSuperid().toString());
		}

		return null;
	}

	/**
	 * 根据数据元代码，生成该类型数据元缓存之后的Map结构
	 * elementCode为大写字母
	 * @param elementCode 数据元代码
	 * @return
	 */
	public Map findElementInfoInIDMap(String elementCode) throws AppException{
		return this.getAccessorFactory().getAccessor(elementCode).findElementInfoInIDMap(elementCode);
	}

	/**
	 * 通过数据元代码为Code的代码, 找到该数据元
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param code
	 *            需要查找的代码
	 * @return CommonElementDTO
	 */
	public CommonElementDTO findElementInfoByCode(String elementCode, String code)
			throws AppException {
		return this.getAccessorFactory().getAccessor(elementCode)
				.findElementInfoByCode(elementCode, code);
	}
	/**
	 * 通过数据元代码为Code的代码, 找到数据元所有记录的记录
	 *
	 * @param elementCode 数据元代码
	 * @param code 需要查找的代码
	 * @return List 数据元列表
	 */
	public List findElementInfosByCode(String elementCode, String code)
			throws AppException {
		return this.getAccessorFactory().getAccessor(elementCode)
				.findElementInfosByCode(elementCode, code);
	}

		/**
	 * 通过数据元代码为alias的代码简称, 找到该数据元
	 *
	 * @param elementCode
	 *            数据元代码
	 * @param codeAlias
	 *            需要查找的代码简称
	 * @return CommonElementDTO
	 */
	public CommonElementDTO findElementInfoByAlias(String elementCode,
			String codeAlias) throws AppException {
		return this.getAccessorFactory().getAccessor(elementCode)
				.findElementInfoByAlias(elementCode, codeAlias);

	}

    /**
     * 根据数据元代码，查找出该数据元对应的表的几个字段
     * @param elementCode
     * @return ElementColumnInfoDTO
     */
    private ElementColumnInfoDTO getElementColumnInfoDTO(String elementCode){
        String tableCode = elementBO.findElementByCode(elementCode).getTablecode();
        return tableBO.findElementColumnInfoDTOByTableCode(tableCode);
    }

	/**
	 * 拆分数据元
	 *
	 * @param elementCodeCollection 拆分前的数据和拆分后的数据
	 * @exception AppException
	 * @return Map
	 */
	public Map splitElementCode(Map elementCodeCollection) throws AppException {
        String elementCode = (String) elementCodeCollection.get("elementcode");
        String tableCode = elementBO.findElementByCode(elementCode).getTablecode();

        //检查字段信息表中是否有设置,没有设置应该抛出规范性异常
        this.doCheck(tableCode);

        //状态字段和停用日期字段
        TableDTO tableDTO = tableBO.findTableByCode(tableCode);
        if (tableDTO.getStatuscolumn() == null)
            throw new AppException("0", "该数据元没有设置状态字段,请设置!","");
        if (tableDTO.getEnddatecolumn() == null)
            throw new AppException("0", "该数据元没有设置停用日期字段,请设置!","");

        List liSource = (List) elementCodeCollection.get("source");
        String keyValue = ((Map)liSource.get(0)).get(tableDTO.getKeycolumn().toLowerCase()).toString(); //获得主关键字字段的内容
        List liDest = (List) elementCodeCollection.get("dest");
        List toBeStoped = this.getToBeStopedSplit(elementCode, liSource, liDest);
        List toBeCreated = this.getToBeCreatedSplit(elementCode, liSource, liDest);

        if (toBeStoped.size() > 0) {
            Map hm = (HashMap)toBeStoped.get(0);
            hm.put(tableDTO.getStatuscolumn().toLowerCase(),
                    new Integer(this.getAccessorFactory().getAccessor(elementCode).getIDByCode("STATUS", "9")));
            hm.put(tableDTO.getEnddatecolumn().toLowerCase(), new Date());

            // 保存修改前的初始信息
            this.elementCodeLogBO.createInitElementCodeLog(toBeStoped, elementCode);
            this.updateElementCode(elementCode, toBeStoped);
            //系统日志
            FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,	SystemLog.OPERATETYPE_UPDATE,
                    "DIC", "拆分数据项值集", tableCode);
            // 保存修改后的快照
            this.elementCodeLogBO.createElementCodeLog(toBeStoped, elementCode);
        }

        if (toBeCreated.size() > 0) {
        	Map hmTmp = null;
        	for (int i = 0; i < toBeCreated.size(); i++){
        		hmTmp = (HashMap)toBeCreated.get(i);
        		hmTmp.put("fromitemid", keyValue);
        	}
            this.createElementCode(elementCode, toBeCreated);
        }

		return null;
	}

	/**
	 * 检查字段信息表中是否有设置
	 *
	 */
	private void doCheck(String tableCode) throws AppException{
		SubColumnDTO subColumnDTO = this.columnBO.findSubColumnByCode("fromitemid", tableCode);
		if (subColumnDTO == null) throw new AppException("0", "请为表 "+tableCode+"在字段信息表中添加来源流水号字段(fromitemid),做合并拆分时这个字段是必须的","");
		subColumnDTO  = this.columnBO.findSubColumnByCode("toitemid", tableCode);
		if (subColumnDTO == null) throw new AppException("0", "请为表 "+tableCode+"在字段信息表中添加目的流水号字段(toitemid),做合并拆分时这个字段是必须的","");
	}

	/**
	 * 数据元合并操作<br>
	 * @param elementCodeCollection 合并前的数据和合并后的数据，key值和变量名同名
	 * @exception AppException
	 * @return Map 此方法是为了接口统一, 不用理解
	 */
	public Map combineElementCode(Map elementCodeCollection) throws AppException {
        String elementCode = (String) elementCodeCollection.get("elementcode");
        String tableCode = this.elementBO.findElementByCode(elementCode).getTablecode();

        //检查字段信息表中是否有设置,没有设置应该抛出规范性异常
        this.doCheck(tableCode);

        TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);

        //该类数据元的表必须要有关键字字段、状态字段、停用日期字段:
        if (tableDTO.getKeycolumn() == null)
            throw new AppException("0", "该数据元没有设置关键字段,请设置!","");
        if (tableDTO.getStatuscolumn() == null)
            throw new AppException("0", "该数据元没有设置状态字段,请设置!","");
        if (tableDTO.getEnddatecolumn() == null)
            throw new AppException("0", "该数据元没有设置停用日期字段,请设置!","");

        List liSource = (List) elementCodeCollection.get("source");
        List liDest = (List) elementCodeCollection.get("dest");

        List toBeStoped = this.getToBeStopedCombine(elementCode, liSource, liDest);
        List toBeCreated = this.getToBeCreatedCombine(elementCode, liSource, liDest);

        String keyValue = "";
        //先保存新的值，并获得它的流水号，因为要放入旧数据的字段信息表中的"目的流水号"字段内
        if (toBeCreated.size() > 0) {
            List newRecord = this.createElementCode(elementCode, toBeCreated);
            keyValue = ((Map)newRecord.get(0)).get(tableDTO.getKeycolumn().toLowerCase()).toString();
            //放入只需要一个新记录,然后将其key值返回
        }

        Date enddate = new Date();
        if (toBeStoped.size() > 0) {
            Map hm = null;
            if (toBeCreated.size() == 0){
                /* 都在dest中，肯定只有一个合并目的值.
                 * 因为一个记录一定在新的列表中或旧列表中，不可能两个都没有
                 * 见getToBeStopedCombine方法
                 */
                Object obj = ((HashMap)liDest.get(0)).get(tableDTO.getKeycolumn().toLowerCase());
                for (int i = 0; i < toBeStoped.size(); i++){
                    hm = (HashMap)toBeStoped.get(i);
                    hm.put("toitemid", obj);
                    hm.put(tableDTO.getStatuscolumn().toLowerCase(),
                            new Integer(this.getAccessorFactory().getAccessor(elementCode).getIDByCode("STATUS", "9")));
                    hm.put(tableDTO.getEnddatecolumn().toLowerCase(), enddate);
                }
            }else{
                //目的流水号为新来的值
                for (int i = 0; i < toBeStoped.size(); i++){
                    hm = (HashMap)toBeStoped.get(i);
                    hm.put("toitemid", keyValue);
                    hm.put(tableDTO.getStatuscolumn().toLowerCase(),
                            new Integer(this.getAccessorFactory().getAccessor(elementCode).getIDByCode("STATUS", "9")));
                    hm.put(tableDTO.getEnddatecolumn().toLowerCase(), enddate);
                }
            }

            // 保存修改前的初始信息
            this.elementCodeLogBO.createInitElementCodeLog(toBeStoped, elementCode);
            this.updateElementCode(elementCode, toBeStoped);

            //系统日志
            FaspSystemLogHelper.log(SystemLog.LOGTYPE_ELEMENT,	SystemLog.OPERATETYPE_UPDATE,
                    "DIC", "合并数据项值集", tableCode);
            // 保存修改后的快照
            this.elementCodeLogBO.createElementCodeLog(toBeStoped, elementCode);
        }

		return null;
	}

	/**
	 * 找到被归并数据
	 * @param elementCode
	 * @param source
	 * @param dest
	 * @return
	 */
	private List getToBeStopedCombine(String elementCode, List source, List dest) throws AppException{
		//找到编码字段:
        String code = this.getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null)
            throw new AppException("0","请为数据元 "+elementCode+" 对应的表配置相应的编码字段!","");
        code = code.toLowerCase();
        List toBeStoped = new ArrayList();
        for (int i = 0; i < source.size(); i++) {
            //取出code字段的值:
            Map elementCodeHm = (HashMap)source.get(i);
            String sourceCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < dest.size(); j++) {
                //取出合并目的数据的code字段的值
                String destCodeValue = ((HashMap)dest.get(j)).get(code).toString();
                if (sourceCodeValue.trim().equals(destCodeValue.trim())) {
                    continue;
                }else
                    toBeStoped.add(elementCodeHm);

            }
        }

        return toBeStoped;
	}

	/**
	 * 找到合并时需要新增的数据
	 * @param elementCode
	 * @param source
	 * @param dest
	 * @return
	 */
	private List getToBeCreatedCombine(String elementCode, List source, List dest) throws AppException{
		//找到编码字段:
        String code = this.getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null)
            throw new AppException("0","请为数据元 "+elementCode+" 对应的表配置相应的编码字段!","");
        code = code.toLowerCase();
        List toBeCreated = new ArrayList();
        boolean isCreate = true;
        for (int i = 0; i < dest.size(); i++) {
            //取出code字段的值:
            Map elementCodeHm = (HashMap)dest.get(i);
            String destCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < source.size(); j++) {
               //取出source的code字段的值
                String sourcetCodeValue = ((HashMap)source.get(j)).get(code).toString();
                if (destCodeValue.trim().equals(sourcetCodeValue.trim())) {
                    isCreate = false;
                    break;
                }
            }
            if (isCreate)
            	toBeCreated.add(elementCodeHm);
            isCreate = true;
        }

        return toBeCreated;
	}

	/**
	 * 得到拆分时要停用的数据
	 *
	 * @param source 拆分前的数据
	 * @param dest 拆分后的数据
	 * @return 返回数据
	 */
	private List getToBeStopedSplit(String elementCode, List source, List dest) throws AppException{
		//找到编码字段:
        String code = this.getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null)
            throw new AppException("0","请为数据元 "+elementCode+" 对应的表配置相应的编码字段!","");

        code = code.toLowerCase();
        List toBeStoped = new ArrayList();

        boolean flag = true;
        for (int i = 0; i < source.size(); i++) {
            //取出code字段的值:
            Map elementCodeHm = (HashMap)source.get(i);
            String sourceCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < dest.size(); j++) {
                //取出dest字段的值
                String destCodeValue = ((HashMap)dest.get(j)).get(code).toString();
                if (sourceCodeValue.trim().equals(destCodeValue.trim())) {
                    flag = false;
                    break;
                }
            }
            if (flag)
                toBeStoped.add(elementCodeHm);
            flag = true;
        }

        return toBeStoped;

	}

	/**
	 * 得到拆分时要新增的数据
	 *
	 * @param source 拆分前的数据
	 * @param dest 拆分后的数据
	 * @return 返回数据
	 */
	private List getToBeCreatedSplit(String elementCode, List source, List dest) throws AppException {
        //找到编码字段:
        String code = this.getElementColumnInfoDTO(elementCode).getCodecolumn();
        if (code == null)
            throw new AppException("0","请为数据元 "+elementCode+" 对应的表配置相应的编码字段!","");

        code = code.toLowerCase();
        List toBeCreated = new ArrayList();
        for (int i = 0; i < dest.size(); i++) {
            //取出code字段的值:
            Map elementCodeHm = (HashMap)dest.get(i);
            String destCodeValue = elementCodeHm.get(code).toString();
            for (int j = 0; j < source.size(); j++) {
                //取出source的code字段的值
                String sourcetCodeValue = ((HashMap)source.get(j)).get(code).toString();
                if (destCodeValue.trim().equals(sourcetCodeValue.trim())) {
                    continue;
                }else
                    toBeCreated.add(elementCodeHm);

            }
        }

        return toBeCreated;
	}

	public int getIDByCode(String elementcode, String code) throws AppException {
		return this.getAccessorFactory().getAccessor(elementcode).getIDByCode(
				elementcode, code);
	}

	/**
	 * 找到指定级次的数据元
	 *
	 * @param elementCode
	 * @param levelNo
	 * @return List
	 */
	public List findElementCodeByLevelNo(String elementCode, int levelNo)
			throws AppException {
		return this.getAccessorFactory().getAccessor(elementCode)
				.findElementCodeByLevelNo(elementCode, levelNo);
	}

	/**
	 * 根据数据元代码，找到数据元对应表里的所有数据
	 * @param elementCode
	 * @return List
	 * @throws AppException
	 */
	public List findAllElementCode(String elementCode) throws AppException {
		return this.getAccessorFactory().getAccessor(elementCode)
				.findElementCodeByElement(elementCode);
	}

	/**
	 * 根据数据元代码和代码的简称,得到代码itemid
	 * @param elementcode 数据元代码
	 * @param code 代码简称
	 * @return int
	 */
	public int getIDByAlias(String elementcode, String code)
			throws AppException {
		return this.getAccessorFactory().getAccessor(elementcode).getIDByAlias(
				elementcode, code);
	}

	public ElementCodeAccessorFactory getAccessorFactory() {
		return accessorFactory;
	}

	public void setAccessorFactory(ElementCodeAccessorFactory accessorFactory) {
		this.accessorFactory = accessorFactory;
	}

	public ISystemSetService getSysSetService() {
		return sysSetService;
	}

	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	private String getExchgColumnCode(ColumnDTO columnDTO){
		String result = columnDTO.getStandardcode();
		if (result != null && result.length() > 0)
			return result.toLowerCase();
		else
			return columnDTO.getColumncode().toLowerCase();
	}

	/**
	 * 对数据元的代码进行转换
	 * @param lookupDataList 经过分解的数据元代码列表
	 * @param fromColumn 代码字段
	 * @param toColumn 代码项ID字段
	 * @param lookupValue 需要查找数据的数据
	 * @param sourceTableDTO 字典表
	 * @return Object 得到的数据元ID
	 */
	private Object lookupDataByElement(List lookupDataList, String fromColumn, String toColumn, Object lookupValue, TableDTO sourceTableDTO) throws AppException{
		if (lookupValue == null)
			return null;
		Object rec;
		Object keyValue;
		Iterator ir = lookupDataList.iterator();
		while (ir.hasNext()){
			rec = ir.next();
			keyValue = PropertyAccessUtil.getPropValue(rec, fromColumn);
			if (null == keyValue)
				throw new AppException("请配置好表"+sourceTableDTO.getTablecode()+"的字段："+fromColumn+"！");
			else if (keyValue.toString().equals(lookupValue.toString()))
				return PropertyAccessUtil.getPropValue(rec, toColumn);
		}
		return null;
	}

	private boolean isZeroValue(Object value){
		try {
			return Integer.parseInt(value.toString()) == 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private void putErrorRec(HashMap errMap, String columnCode, Object errColumnValue){
		Set errValues;
		if (!errMap.containsKey(columnCode)){
			errValues = new HashSet();
			errMap.put(columnCode, errValues);
		}

		errValues = (Set)errMap.get(columnCode);
		errValues.add(errColumnValue);
	}

	private boolean containErrorValue(Map errMap, String columnCode, Object errColumnValue){
		if (!errMap.containsKey(columnCode))
			return false;
		Set errValues = (Set)errMap.get(columnCode);
		Iterator ir = errValues.iterator();
		while(ir.hasNext()){
			if (errColumnValue.equals(ir.next()))
				return true;
		}
		return false;
	}

	/**
	 * 对数据元的代码进行转换，数据中的几个字段是固定的，codecolumn \ keycolumn字段，必须要配置
	 * @param tableCode 要转换的数据的表名
	 * @param dataList 要转换的数据
	 * @param fromColumn 数据元代码字段
	 * @param toColumn 数据元代码项ID字段
	 * @return
	 */
	public HashMap convertData(String tableCode, List dataList, String fromColumn, String toColumn, boolean useExchgColumn, boolean justVerified)
			throws AppException {
		if (dataList == null || dataList.size() == 0)
			return null;
		HashMap result = new HashMap();
		TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);
		if (tableDTO == null || tableDTO.getColumns() == null)
			throw new AppException("0", new StringBuffer().append("找不到表<")
							.append(tableCode).append(">或其字段信息,请先在数据字典里注册.").toString(),"");
		HashMap cachedData = new HashMap();
		Map errorData = new HashMap();
		Object rec = null;
		String exchgColumnCode;
		String columnCode;
		String elementCode;
		boolean ignoreZero;
		String sourceTable;
		TableDTO sourceTableDTO;
		List lookupDataList;
		Object fromColumnCode;
		Object toColumnCode;
		Object value, newValue;
		int k;
		Iterator ir;
		Iterator columnIter = tableDTO.getColumns().iterator();
		while (columnIter.hasNext()){
			cachedData.clear();
			ColumnDTO columnDTO = (ColumnDTO) columnIter.next();
			if (columnDTO.getUsed() == 0)
					continue;
			if (useExchgColumn) {
				exchgColumnCode = this.getExchgColumnCode(columnDTO);
				columnCode = columnDTO.getColumncode().toLowerCase();
			} else {
				columnCode = this.getExchgColumnCode(columnDTO);
				exchgColumnCode = columnDTO.getColumncode().toLowerCase();
			}

			elementCode = columnDTO.getSourceelement();
			ignoreZero = false;

			sourceTable = columnDTO.getSourcetable();
			if (sourceTable == null || sourceTable.length() == 0){
				if (columnCode.equals(exchgColumnCode))
					continue;
				//仅仅是名称转换
				ir = dataList.iterator();
				while(ir.hasNext()){
					rec = ir.next();
					if (rec instanceof Map){//其他情况就不用放入转换后的数据代码了
						Map rec1 = (Map)rec;
						value = PropertyAccessUtil.getPropValue(rec1, exchgColumnCode);
						rec1.remove(exchgColumnCode);
						rec1.put(columnCode, value);
					}
				}
				continue;
			}
			sourceTableDTO = this.tableBO.findTableByCode(columnDTO
					.getSourcetable());
			if (elementCode != null && elementCode.trim().length() > 0) {
				lookupDataList = this.getAccessorFactory()
						.getAccessor(elementCode)
						.findElementCodeByElement(elementCode);
				fromColumnCode = ElementCodeAccessHelper.getMapColumn(fromColumn
						.toLowerCase());//将数据元自定义字段转换为map里统用的自定义字段比如"attr_a"
				toColumnCode = ElementCodeAccessHelper.getMapColumn(toColumn
						.toLowerCase());//将数据元自定义字段转换为map里统用的自定义字段比如"attr_b"
			} else {
				lookupDataList = this.findCodeByTable(columnDTO
						.getSourcetable(), "");
				fromColumnCode = PropertyAccessUtil.getPropValue(sourceTableDTO,
						fromColumn.toLowerCase());
				toColumnCode = PropertyAccessUtil.getPropValue(sourceTableDTO,
						toColumn.toLowerCase());
			}

			if (fromColumnCode == null || toColumnCode == null)
				throw new AppException("0",new StringBuffer().append("表: ")
						.append(sourceTableDTO.getTablecode()).append("没有配置字段:")
						.append(fromColumn).append("或").append(toColumn)
						.toString(),"");

			//对流水号如果为0时进行特殊处理，找不到时不替换
			//对关键字为0时，忽略0值
			String sColumn = (String)PropertyAccessUtil.getPropValue(sourceTableDTO, fromColumn.toLowerCase());
			if (sColumn.equalsIgnoreCase(sourceTableDTO.getKeycolumn())
					&& "N".equalsIgnoreCase(columnDTO.getDatatype())){
				ignoreZero = true;
			}
			k = -1;
			ir = dataList.iterator();
			while(ir.hasNext()){
				rec = ir.next();
				k++;
				value = PropertyAccessUtil.getPropValue(rec, exchgColumnCode);
				if (value == null || value.toString().length() == 0)
					continue;
				//如果是key值并且值为0，并且已选择忽略0值,则无论如何不用翻译
				if (!(rec instanceof Map) && isZeroValue(value))
						continue;
				if (ignoreZero && 0 == Integer.parseInt(value.toString()))
					continue;

				//先从缓存中找
				newValue = cachedData.get(value);
				if (newValue == null){
					//从错误编码记录中查找，应该不可能发生
					if (this.containErrorValue(errorData, exchgColumnCode, value)){
						this.putErrorRec(result, exchgColumnCode, value);
						continue;
					}
					newValue = lookupDataByElement(lookupDataList, fromColumnCode
							.toString(), toColumnCode.toString(), value,
							sourceTableDTO);
					if (newValue == null){
						//找不到时重新取一次数据元代码再查
						if (elementCode != null && elementCode.trim().length() > 0) {
							lookupDataList = this.getAccessorFactory().getAccessor(elementCode).findElementCodeByElement(elementCode);
							newValue = lookupDataByElement(lookupDataList, fromColumnCode.toString(), toColumnCode.toString(), value, sourceTableDTO);
						}
						if (newValue == null){
							this.putErrorRec(result, exchgColumnCode, value);
							continue;
						}
					}
				}
				cachedData.put(value, newValue);
				if (justVerified) //仅仅是验证
					continue;

				//对map，名称不同时删除转换前的字段，否则之后的updateData等操作会转换2次，而且第二次转换查不到数据
				if (!columnCode.equals(exchgColumnCode) && rec instanceof Map){
					Map rec1 = (Map)rec;
					rec1.remove(exchgColumnCode);
				}
				PropertyAccessUtil.setPropValue(rec, columnCode, newValue);
			}
		}

		return result;
	}

	public Map verifyCode(String tableCode, List dataList) throws AppException {
		return this.convertData(tableCode, dataList, "codecolumn", "keycolumn", true, true);
	}

	public Map convertCodeToID(String tableCode, List dataList) throws AppException{
		return this.convertData(tableCode, dataList, "codecolumn", "keycolumn", true, false);
	}

	public Map convertIDToCode(String tableCode, List dataList)  throws AppException{
		return this.convertData(tableCode, dataList, "keycolumn", "codecolumn", false, false);
	}

	public void checkConvertResult(Map convertResults) throws AppException{
		if (convertResults == null || convertResults.size() == 0)
			return;

		StringBuffer errMsg = new StringBuffer("转换失败，以下字段里有错误值：");
		Iterator ir = convertResults.keySet().iterator();
		while(ir.hasNext()){
			errMsg.append("\u000b\b");
			String columnCode = (String)(ir.next());
			errMsg.append(columnCode);
			Set errValues = (Set)convertResults.get(columnCode);
			Iterator irval = errValues.iterator();
			while(irval.hasNext()){
				errMsg.append(irval.next());
				errMsg.append(',');
			}
			errMsg.deleteCharAt(errMsg.length() - 1);
		}

		throw new AppException("0", errMsg.toString(), "");
	}

	/**
	 * 转换代码数据中的上级代码为上级数据项ID
	 * @param elementCode
	 * @param elementCodes
	 * @throws AppException
	 */
	public void convertSuperItem(String elementCode, List elementCodes) throws AppException{
		//查找代码数据表中的上级字段
		String tableCode = this.getElementBO().findPhysicalTable(elementCode);
		if (tableCode == null || tableCode.length() == 0)
			throw new AppException("0", "数据项："+elementCode+"没有配置数据存放表！","");
		TableDTO tableDTO = this.getTableBO().findTableByCode(tableCode);
		String superColumn = tableDTO.getSupercolumn();
		if (superColumn == null || superColumn.length() == 0)
			return;

		String codeColumn = tableDTO.getCodecolumn().toLowerCase();
		superColumn = superColumn.toLowerCase();
		boolean levelCoded = this.getElementBO().findElementByCode(elementCode).getCodetype() == 2;
		Map elementValue;
		String code;
		Iterator ir = elementCodes.iterator();
		while (ir.hasNext()){
			elementValue = (Map)ir.next();
			code = (String)PropertyAccessUtil.getPropValue(elementValue, codeColumn);
			if (code == null)
				throw new AppException("0", "数据里找不到字段："+codeColumn+"（注意大小写）","");
			if (levelCoded)
				PropertyAccessUtil.setPropValue(elementValue, superColumn, this.findSuperItemByCode(elementCode, code));
		}
	}

	/**
	 * 由上级代码找到上级itemid
	 * @param elementCode
	 * @param code
	 * @return 上级代码对应的itemid，如果找不到，则返回null
	 * @throws AppException
	 */
	public Object findSuperItemByCode(String elementCode, String code) throws AppException{
		ElementDTO elementDTO = this.getElementBO().findElementByCode(elementCode);
		if (elementDTO.getCodetype() != 2)
			return null;
		String codeFormat = elementDTO.getCodeformat();
		String superCode = this.getSuperCode(code, codeFormat);
		if (superCode == null || superCode.length() == 0)
			return null;
		CommonElementDTO dto = this.getAccessorFactory().getAccessor(elementCode).findElementInfoByCode(elementCode, superCode);
		if (dto != null)
			return dto.getItemid();
		else
			return null;
	}

	private String getSuperCode(String code, String codeFormat) throws AppException{
		String[] codeLenArr = codeFormat.split("-");
		int cnt = codeLenArr.length;
		int len = 0;
		int preLen = 0;
		int codeLen = code.length();
		String result = null;
		for (int i = 0; i < cnt; i++){
			len += Integer.parseInt(codeLenArr[i]);
			if (len == codeLen){
				result = code.substring(0, preLen);
				break;
			}else if (len < codeLen){
				preLen = len;
			}else{
				throw new AppException("0", "代码"+code+"不符合格式："+codeFormat, "");
			}
		}

		return result;
	}

	public List convertObjToMapByTable(String tableCode, List objList, boolean isValueToString) throws AppException{
		if (objList == null || objList.size() == 0)
			return objList;
		TableDTO tableDTO = this.tableBO.findTableByCode(tableCode);
		List result = new ArrayList(objList.size());
		Iterator irrec = objList.iterator();
		Iterator ircol;
		Object rec, value;
		while (irrec.hasNext()){
			rec = irrec.next();
			Map map = new HashMap();
			ircol = tableDTO.getColumns().iterator();
			while(ircol.hasNext()){
				String columnCode;
				ColumnDTO columnDTO = (ColumnDTO) ircol.next();
				if (columnDTO.getUsed() != 1)
					continue;
				columnCode = columnDTO.getColumncode().toLowerCase().trim();
				value = PropertyAccessUtil.getPropValue(rec, columnCode);
				if (value != null && isValueToString)
					PropertyAccessUtil.setPropValue(map, columnCode, value.toString());
				else
					PropertyAccessUtil.setPropValue(map, columnCode, value);
			}
			result.add(map);
		}

		return result;
	}

	/**
	 * 根据数据元代码找到该数据元维度数据(分页方式)
	 * @param sElementCode 数据元代码
	 * @param sFilter 过滤字符串
	 * @param page 分页DTO
	 * @param orderColumn 排序字符串
	 * @return PaginationDTO 分页DTO
	 * @throws AppException 执行过程中的异常会抛出
	 */
	public PaginationDTO findCodeByElementCodePage(String sElementCode, String sFilter, PaginationDTO page, String orderColumn) throws AppException {
		String elementCode = sElementCode.trim().toUpperCase();
		ElementDTO physicalElement = elementBO.findPhysicalElement(elementCode);
		String sTableCode = physicalElement.getTablecode();
		if (sTableCode == null || sTableCode.trim().length() == 0) {
			throw new AppException("0", "数据元：" + elementCode + " 没有配置表名！","");
		}
		return this.elementCodeDAO.findCodeByElementCodePage(sTableCode, sFilter, page, orderColumn);
	}

	public void setElementCodeLogBO(ElementCodeLogBO elementCodeLogBO){
		this.elementCodeLogBO = elementCodeLogBO;
	}

	public InteriorCachePool getInteriorCachePool() {
		return interiorCachePool;
	}

	public void setInteriorCachePool(InteriorCachePool interiorCachePool) {
		this.interiorCachePool = interiorCachePool;
	}

}
