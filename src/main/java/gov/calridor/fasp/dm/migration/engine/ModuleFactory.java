/*
 * Builds export trees of business records and maps them back onto records already stored locally,
 * for data migration. On first context injection it loads every Module bean into a registry keyed
 * by target class name, and sorts ModuleRelation beans into inner relations (always followed) and
 * outer relations (followed only when named by the caller). createTreeNodeEx and createTreeNode
 * wrap a DTO in a TreeNode, resolve its referenced entities into a column map and recurse along
 * relations; scope rule main records also carry the base-value rows of their items. On import,
 * localEntityReplace swaps each node's target and mapped values for local matches found through
 * the module's linked key, and localEntityPersiste saves every target. All lookups read the
 * registries filled in setApplicationContext, so trees can only be built after that call.
 */
package gov.calridor.fasp.dm.migration.engine;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dm.migration.model.ColumnMappingDesc;
import gov.calridor.fasp.dm.migration.model.Module;
import gov.calridor.fasp.dm.migration.model.ModuleRelation;
import gov.calridor.fasp.dm.migration.model.ModuleRelationDespDTO;
import gov.calridor.fasp.dm.migration.model.RUScropeItemMapping;
import gov.calridor.fasp.pa.setrule.dto.SetValDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;
import gov.calridor.fasp.wf.desc.IWfDescDAO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.CollectionUtils;

/**
 * 模型工厂类<br>
 * 根据类名，获取类注册过的本地OBJECT
 */

public class ModuleFactory extends CommonHibernateDAOSupport implements ApplicationContextAware
{
  
  /**
   * Used only by getLocalEntityByModule to report a target with no local match.
   */
  private final Log log = LogFactory.getLog(ModuleFactory.class);
  /**
   * 模块注册容器，key为,Module.getTargetClazz().getName()
   * val为  Module实例
   */
  private Map modules = new HashMap();
  /**
   * 模块间外部关系注册器，key为ModuleRelation,getName(),value为ModuleRelation实例
   */
  private Map outterRelations = new HashMap();
  
  /**
   * 模块间默认内部关系注册器，key为源模块的getTargetClazz().getName(),val为ModuleRelation分组
   */
  private GroupMap innerRelationRegister = new GroupMap();
  
  /**
   * 注册标记 防止多次登记
   */
  private boolean cacheInited = false;
  
  /**
   * Resolves element codes, physical tables, columns and element code rows; needed by scope rule
   * export and by element code lookups in the column mapping.
   */
  private IDictionaryService dicservice;
  
  /**
   * Reloads a full voucher type in createTreeNodeEx before it is exported.
   */
  private IVoucherTypeBPO voucherTypeBPO;
  
  public IVoucherTypeBPO getVoucherTypeBPO()
  {
    return voucherTypeBPO;
  }

  public void setVoucherTypeBPO(IVoucherTypeBPO voucherTypeBPO)
  {
    this.voucherTypeBPO = voucherTypeBPO;
  }

  /**
   * Spring calls this as an ApplicationContextAware bean is set up, so the registries are filled
   * before any tree is built.
   */
  public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
  {
    initCacheForInnerRelations(applicationContext);
  }
  
  /**
   * 内部关系注册只需要load一次即可
   * 
   * @param ctx
   */
  @SuppressWarnings("unchecked")
  private void initCacheForInnerRelations(ApplicationContext ctx)
  {
    // The flag makes loading run once per factory instance even if the context is injected again.
    if (! cacheInited)
    {
      String[] beans = null;
      
      // A later Module bean with the same target class replaces the earlier one in the map, since
      // the key is the class name only.
      beans = ctx.getBeanNamesForType(Module.class);
      for (int i = 0; i < beans.length; i++)
      {
        Module m = (Module)ctx.getBean(beans[i]);
        // The bean name is kept so getAlloutterRelationsDesp can report modules by bean name.
        m.setBeanname(beans[i]);//把每个Module的beanName写进去
        modules.put(m.getTargetClazz().getName(), m);
      }
      /*******************开始注册模块关系***************************/
      beans = ctx.getBeanNamesForType(ModuleRelation.class);
      for (int i = 0; i < beans.length; i++)
      {
        ModuleRelation mr = (ModuleRelation)ctx.getBean(beans[i]);
        // Type 1 relations are grouped under the origin module's class name and followed for every
        // export of that module; all other types are outer relations keyed by name.
        if (mr.getType() == 1)
        {
          innerRelationRegister.putToGroup(mr.getOrginModule().getTargetClazz()
              .getName(), mr);
        }
        else
        {
          // A blank name falls back to the bean name, so every outer relation has a key that
          // callers can pass in relationBeanNames.
          if (mr.getName() == null || mr.getName().equalsIgnoreCase(""))
          {
            mr.setName(beans[i]);
          }
          outterRelations.put(mr.getName(), mr);
        }
      }
      
      cacheInited = true;
    }
  }
  
  /**
   * Produces one description per outer relation: its registry key, the bean names of both modules,
   * and the related module's caption as the label; order follows HashMap iteration.
   */
  public List getAlloutterRelationsDesp() throws AppException
  {
    List list = new ArrayList();
    for (Iterator it = outterRelations.keySet().iterator(); it.hasNext();)
    {
      String beanName = (String)it.next();
      ModuleRelation mr = (ModuleRelation)outterRelations.get(beanName);
      ModuleRelationDespDTO mdto = new ModuleRelationDespDTO();
      mdto.setName(beanName);
      mdto.setOrginModuleClassName(mr.getOrginModule().getBeanname());
      mdto.setRelatedModuleClassName(mr.getRelatedModule().getBeanname());
      mdto.setCaption(mr.getRelatedModule().getCaption());
      list.add(mdto);
    }
    return list;
  }
  
  /**
   * 根据模型的类名取得为其注册的内部关系列表<br>
   * 
   * @param module
   * @return
   */
  private List searchModuleInnerRelations(Module module)
  {
    // buildModule checks the result with CollectionUtils.isEmpty, which accepts both null and an
    // empty list.
    return innerRelationRegister
        .getGroupList(module.getTargetClazz().getName());
  }
  
  /**
   * 需要注意，这里的dto可能作为treenode的target存在， Module实例的Target不会为空
   * 
   * @param dto
   * @param relationBeanNames 需要一并导出的外部关系的bean名称
   * @return
   * @throws Exception
   */
  
  public TreeNode createTreeNodebyinner(Object dto, List relationBeanNames)
      throws Exception
  {
    // buildModule works on a copy of the registered Module, so setting the target here leaves the
    // registry entry untouched.
    Module module = buildModule(dto);
    TreeNode node = new TreeNode();
    node.setModeule(module);
    node.setTarget(module.getTarget());
    // Each ColumnMappingDesc of the module becomes one map entry, keyed by column name.
    node.setColumnMapping(getColumnMapping(dto, module));
    /*************采用内部默认注册关系***************/
    List innerRelations = module.getInnerRelations();
    // Without inner relations the node is a leaf here; outer relations are added afterwards by
    // createTreeNode.
    if (CollectionUtils.isEmpty(innerRelations))
    {
      return node;
    }
    for (Iterator iter = innerRelations.iterator(); iter.hasNext();)
    {
      ModuleRelation relation = (ModuleRelation)iter.next();
      List relationEntitys = findRelationEntitys(relation, module);
      
      for (Iterator iterator = relationEntitys.iterator(); iterator.hasNext();)
      {
        Object child = iterator.next();
        // Matching is by class name string, ignoring case; a subclass or proxy with another class
        // name goes to the else branch.
        if (child
            .getClass()
            .getName()
            .equalsIgnoreCase("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO"))
        {
          // 获取默认注册的关系数据
          node.addChild(doExportRuScopeMainDTO((RuScopeMainDTO)child));
        }
        else
        {
          // Other children go through createTreeNode, so the caller's outer relations also apply
          // one level down; only these children get a parent link.
          TreeNode treeChild = createTreeNode(child, relationBeanNames);
          node.addChild(treeChild);
          treeChild.setParent(node);
        }
      }
    }
    return node;
  }
  
  /**
   * Description: 导出范围规则主表，并附带各规则项引用的基础值数据
   * 
   * @param ruScopeMainDTO
   * @return
   * @throws Exception
   */
  private TreeNode doExportRuScopeMainDTO(RuScopeMainDTO ruScopeMainDTO)
      throws Exception
  {
    // The node is built with an empty outer relation list, then its column map is replaced by the
    // scope item map built below.
    TreeNode node = createTreeNodebyinner(ruScopeMainDTO, new ArrayList());
    Map ScropeItemMapp = new HashMap();
    if (null != ruScopeMainDTO)
    {
      if (!CollectionUtils.isEmpty(ruScopeMainDTO.getScopesubruleset()))
      {
        for (Iterator itsub = ruScopeMainDTO.getScopesubruleset().iterator(); itsub
            .hasNext();)
        {
          RuScopeSubDTO subdto = (RuScopeSubDTO)itsub.next();
          if (null != subdto && !CollectionUtils.isEmpty(subdto.getScopeitemset()))
          {
            for (Iterator ititem = subdto.getScopeitemset().iterator(); ititem
                .hasNext();)
            {
              RuScopeItemDTO ruScopeItemDTO = (RuScopeItemDTO)ititem.next();
              if (null != ruScopeItemDTO
                  && !CollectionUtils.isEmpty(ruScopeItemDTO.getBasevalueset()))
              {
                // An element code may be a comma-separated path; only the element it finally
                // points to decides which table holds the base values.
                String elementcode = getLastElementCode(ruScopeItemDTO);
                RUScropeItemMapping rumapping = new RUScropeItemMapping();
                rumapping.setScopeitemid(ruScopeItemDTO.getScopeitemid());
                rumapping.setElementcode(elementcode);
                ElementDTO elemetndto = dicservice.findElementByCode(elementcode);
                String tableName = dicservice.findPhysicalTable(elemetndto
                    .getElementcode());
                TableDTO tabledto = dicservice.findTableByCode(tableName);
                String otherSql = "";
                // For tables of type 4 the query is narrowed to rows whose elementcode equals this
                // element's code.
                if (tabledto.getTabletype() == 4)
                {
                  otherSql = new StringBuffer().append(" and elementcode='")
                      .append(elemetndto.getElementcode()).append("'").toString();
                }
                // Example: table T_X with key column ID gives "select * from T_X a  where exists
                // (select * from t_rubasevalue b where b.basevalue=a.ID and b.scopeitemid=?)",
                // with the scope item id bound.
                StringBuffer sql = new StringBuffer();
                sql.append("select * from ").append(tabledto.getTablecode())
                    .append(" a ").append(
                        " where exists (select * from t_rubasevalue b "
                            + "where b.basevalue=a.").append(tabledto.getKeycolumn())
                    .append(" and b.scopeitemid=?)");
                if (!otherSql.equalsIgnoreCase(""))
                {
                  sql.append(otherSql);
                }
                List params = new ArrayList();
                params.add(new Integer(rumapping.getScopeitemid()));
                List datas = executeQuery(sql.toString(), params);
                rumapping.setBasevaluelist(datas);
                rumapping.setTableCode(tabledto.getTablecode());
                // Keyed by scope item id; a second item with the same id replaces the first.
                ScropeItemMapp.put(new Integer(rumapping.getScopeitemid()), rumapping);
              }
            }
          }
        }
      }
    }
    // Replaces the column map that createTreeNodebyinner produced for this node.
    node.setColumnMapping(ScropeItemMapp);
    return node;
  }
  
  /**
   * Description:相对与业务对象维护的默认输出字段的最后一级引用elementcode <br>
   * 
   * @param ruScopeItemDTO
   * @return
   * @throws AppException
   */
  private String getLastElementCode(RuScopeItemDTO ruScopeItemDTO)
      throws AppException
  {
    // A code without a comma is returned as it is.
    String elementCode = ruScopeItemDTO.getElementcode();
    if (elementCode.indexOf(",") == -1)
    {
      return elementCode;
    }
    String[] elements = elementCode.split(",");
    // The first part names an element whose physical table holds the column named by the second
    // part; each further part names a column in the source table of the previous column. Example
    // "A,B,C": column B in A's table, then column C in B's source table, returning C's source
    // element; with "A,B" the loop does not run and B's source element is returned.
    String sElementCode = elements[0];
    String tablecode = dicservice.findPhysicalTable(sElementCode);
    ColumnDTO column = dicservice.findColumnByColumnCode(tablecode, elements[1]);
    for (int i = 2; i < elements.length; i++)
    {
      sElementCode = elements[i];
      tablecode = column.getSourcetable();
      column = dicservice.findColumnByColumnCode(tablecode, sElementCode);
    }
    return column.getSourceelement();
  }
  
  /**
   * Description:增加习惯性输出dto
   * 
   * @param dto
   * @param relationBeanNames
   * @return
   * @throws Exception
   */
  public TreeNode createTreeNodeEx(Object dto, List relationBeanNames)
      throws Exception
  {
    // Voucher types match by exact class, the other types by instanceof; each is reloaded by id
    // from its DAO or BPO so the export starts from the full stored record.
    if (dto.getClass().equals(VoucherTypeDTO.class))
    {
      // 重新加载完整的凭证类型后再导出
      dto = voucherTypeBPO.findById(String
          .valueOf(((VoucherTypeDTO)dto).getVchtypeid()));
    }
    else if (dto instanceof WfDescDTO)
    {
      dto = wfDescDAO.find(((WfDescDTO)dto).getWfdescid());
    }
    else if (dto instanceof BctypeDTO)
    {
      dto = bctypeDAO.findBcTypeDTO(((BctypeDTO)dto).getBctypeid());
    }
    else if (dto instanceof TableDTO)
    {
      dto = tableDAO.findTableByCode(((TableDTO)dto).getTablecode());
    }
    return createTreeNode(dto, relationBeanNames);
  }
  
  /**
   * Builds the node with inner relations, then adds the outer relations named in relationBeanNames
   * whose origin class matches the target's class.
   */
  public TreeNode createTreeNode(Object dto, List relationBeanNames)
      throws Exception
  {
    TreeNode node = createTreeNodebyinner(dto, relationBeanNames);
    Object entity = node.getTarget();
    Module module = node.getModeule();
    // The class name of the node's target is the key, so it must equal, ignoring case, the origin
    // module's target class name.
    List relations = getOutterRelations(entity.getClass().getName(),
        relationBeanNames);
    if (CollectionUtils.isEmpty(relations))
    {
      return node;
    }
    for (Iterator iter = relations.iterator(); iter.hasNext();)
    {
      ModuleRelation relation = (ModuleRelation)iter.next();
      List relationEntitys = findRelationEntitys(relation, module);
      for (Iterator iterator = relationEntitys.iterator(); iterator.hasNext();)
      {
        Object child = iterator.next();
        if (child
            .getClass()
            .getName()
            .equalsIgnoreCase("gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO"))
        {
          node.addChild(doExportRuScopeMainDTO((RuScopeMainDTO)child));
        }
        else
        {
          // Children reached by outer relations get no parent link, unlike those added in
          // createTreeNodebyinner.
          node.addChild(createTreeNode(child, relationBeanNames));
        }
      }
    }
    return node;
  }
  
  /**
   * 构造模块，先从缓存中取module本身，如果未配置则抛出空指针异常
   * 
   * @param dto
   * @return
   * @throws Exception
   */
  
  private Module buildModule(Object dto) throws Exception
  {
    // The key is the exact runtime class name of the DTO, matching how the registry was filled.
    String key = dto.getClass().getName();
    // 未注册的模型在此抛出异常
    Module module = ((Module)modules.get(key)).copyInstance();
    module.setTarget(dto);
    // 挂上该模型注册的内部关系
    List innerRelations = searchModuleInnerRelations(module);
    if (!CollectionUtils.isEmpty(innerRelations))
    {
      module.setInnerRelations(innerRelations);
    }
    return module;
  }
  
  private Map getColumnMapping(Object dto, Module module)
      throws IllegalAccessException, InvocationTargetException,
      NoSuchMethodException, Exception
  {
    // Columns whose reference cannot be resolved are stored with a null value.
    Map map = new HashMap();
    List columnMappingList = module.getColumnMappingList();
    if (!CollectionUtils.isEmpty(columnMappingList))
    {
      for (Iterator iter = columnMappingList.iterator(); iter.hasNext();)
      {
        ColumnMappingDesc desc = (ColumnMappingDesc)iter.next();
        String column = desc.getColumn();
        map.put(column, getColumnMappingEntity(desc, module));
      }
    }
    return map;
  }
  
  private Object getColumnMappingEntity(ColumnMappingDesc desc, Module module)
      throws IllegalAccessException, InvocationTargetException,
      NoSuchMethodException, Exception
  {
    if (null == desc)
    {
      return null;
    }
    // With no target key the reference is fetched by HQL, e.g. column "unit" and target class X
    // give "select a from X a ,M b  where a=b.unit and b = ?" with the module's target bound; the
    // first row wins.
    if (null == desc.getTargetKey() || desc.getTargetKey().trim().equals(""))
    {// 第一种情况
      StringBuffer buf = new StringBuffer();
      buf.append("select a from ").append(desc.getTargetClass() + " a ,");
      buf.append(module.getTargetClazz().getName() + " b ");
      buf.append(" where a=b.").append(desc.getColumn()).append(" and b = ?");
      String query = buf.toString();
      List list = find(query, module.getTarget());
      if (!CollectionUtils.isEmpty(list))
      {
        return list.get(0);
      }
      return null;
    }
    else
    {
      // The property is read as a string and passed to parseInt, so it must hold an integer
      // string; null or 0 means no reference.
      String val = BeanUtils.getProperty(module.getTarget(), desc.getColumn());
      if (val == null || Integer.parseInt(val) == 0)
      {// 第二种情况 对象中是null或者0
        return null;
      }
      else
      {
        // A referenced scope rule main is exported as its own subtree with base values, not as a
        // plain entity.
        if (desc.getTargetClass().equalsIgnoreCase(
            "gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO")
        )
        {
          Object scopeMain = getEntity(desc.getTargetClass(), desc.getTargetKey(), val);
          return scopeMain == null ? null
              : doExportRuScopeMainDTO((RuScopeMainDTO)scopeMain);
        }
        // For the suggestvalue column of a SetValDTO the element code comes from the DTO itself,
        // lowercased, rather than from the mapping.
        if (module.getTarget() instanceof SetValDTO
            && desc.getColumn().equalsIgnoreCase("suggestvalue"))
        {
          return getElementCodeinfo(((SetValDTO)module.getTarget()).getElementcode()
              .toLowerCase(), val);
        }
        // For common element references the target key holds the element code, uppercased before
        // lookup.
        if (desc.getTargetClass().equalsIgnoreCase(
            "gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO"))
        {
          return getElementCodeinfo(desc.getTargetKey().toUpperCase(), val);
        }
        else
        {
          return getEntity(desc.getTargetClass(), desc.getTargetKey(), val);
        }
      }
    }
  }
  
  private Object getElementCodeinfo(String elementcode, String keyval)
      throws AppException
  {
    // Returns null when the element, its table code or its table is missing, or no row matches;
    // otherwise the first row where key column equals keyval.
    ElementDTO elementdto = dicservice.findElementByCode(elementcode);
    if (null == elementdto || null == elementdto.getTablecode()
        || elementdto.getTablecode().equals(""))
    {
      return null;
    }
    TableDTO tabledto = dicservice.findTableByCode(elementdto.getTablecode());
    if (null == tabledto)
    {
      return null;
    }
    List list = dicservice.findElementCodeByElement(elementcode, //$NON-NLS-1$
        new StringBuffer().append(tabledto.getKeycolumn()).append("=") //$NON-NLS-1$
            .append(keyval).toString());
    if (CollectionUtils.isEmpty(list))
    {
      return null;
    }
    else
    {
      // The row must be a HashMap for this cast; the element code is added so the row records
      // which element it came from.
      Map map = (HashMap)list.get(0);
      map.put("elementcode",elementcode);
      return map;
    }
  }
  
  /**
   * Result order follows relationBeanNames; unknown names are skipped and a repeated name adds its
   * relation again.
   */
  private List getOutterRelations(String orginModuleName, List relationBeanNames)
  {
    List result = new ArrayList();
    Iterator iter = relationBeanNames.iterator();
    while (iter.hasNext())
    {
      String relationBeanName = (String)iter.next();
      ModuleRelation mr = (ModuleRelation)outterRelations.get(relationBeanName);
      if (null != mr
          && mr.getOrginModule().getTargetClazz().getName().equalsIgnoreCase(
              orginModuleName))
      {
        result.add(mr);
      }
    }
    return result;
  }
  
  /**
   * The join is chosen by the first configured option: orginKey, relatedKey, foreignKey, else the
   * fieldMapping entries "orginfield" and "relatedfield". Example with foreignKey "mainid" and
   * origin primary key "id": "select b from O a ,R b  where  a.id=b.mainid and a = ?", bound to
   * the module's target.
   */
  private List findRelationEntitys(ModuleRelation r, Module module)
  {
    StringBuffer buf = new StringBuffer();
    Module orgin = r.getOrginModule();
    Module related = r.getRelatedModule();
    buf.append("select b from ").append(orgin.getTargetClazz().getName() + " a ,");
    buf.append(related.getTargetClazz().getName() + " b ");
    buf.append(" where ");
    boolean hasOrginKey = StringUtils.isNotBlank(r.getOrginKey());
    boolean hasRelatedKey = StringUtils.isNotBlank(r.getRelatedKey());
    boolean hasForeignKey = StringUtils.isNotBlank(r.getForeignKey());
    if (hasOrginKey)
    {
      buf.append(" a.").append(r.getOrginKey()).append(" = b and a = ?");
    }
    else if (hasRelatedKey)
    {
      buf.append("a = b.").append(r.getRelatedKey()).append(" and a = ?");
    }
    else if (hasForeignKey)
    {
      buf.append(" a.").append(orgin.getPrimaryKey()).append("=b.").append(
          r.getForeignKey()).append(" and a = ?");
    }
    else
    {
      buf.append(" a.").append(r.getFieldMapping().get("orginfield")).append("=b.")
          .append(r.getFieldMapping().get("relatedfield")).append(" and a = ?");
    }
    String query = buf.toString();
    return find(query, module.getTarget());
  }
  
  /**
   * 取得数据本地化的结果，若未配置关联键则直接返回入参，若本地已经存在则返回本地对象，否则返回null
   * 
   * @param module
   * @return
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws NoSuchMethodException
   */
  public Object getLocalEntityByModule(Module module)
      throws IllegalAccessException, InvocationTargetException,
      NoSuchMethodException
  {
    Object target = module.getTarget();
    String key = module.getLinkedKey();
    // Without a linked key the target itself is returned, so it is handled as already local.
    if (StringUtils.isEmpty(key))
    {
      return target;
    }
    // The linked key is both the property read from the target and the column searched in the
    // module's class.
    String val = BeanUtils.getProperty(target, key);
    Object entity = getEntity(module.getTargetClazz().getName(), key, val);
    if (entity != null)
    {
      return entity;
    }
    log.info(new StringBuffer().append("未找到本地对象:").append(target).toString()); //$NON-NLS-1$
    return null;
  }
  
  /**
   * 判断本地是否存在
   * 
   * @param module
   */
  public boolean localExisted(Object entity, Module module)
      throws IllegalAccessException, InvocationTargetException,
      NoSuchMethodException
  {
    Object target = module.getTarget();
    String key = module.getLinkedKey();
    // Needs a linked key, unlike getLocalEntityByModule, because the key is used directly.
    String val = BeanUtils.getProperty(target, key);
    Object dto = getEntity(module.getTargetClazz().getName(), key, val);
    return dto != null;
  }
  
  /**
   * 根据给定Key 以及值来查找给定类名实例化对象
   * 
   * @param className 类的完全限定名
   * @param key
   * @param val
   * @return
   */
  public Object getEntity(String className, String key, Object val)
  {
    // Builds "from <className> where <key> = ?" and binds the value as a string; String.valueOf
    // turns null into "null". Only the first row is returned.
    String hql = new StringBuffer().append("from ").append(className)
        .append(" where ").append(key).append(" = ?")
        .toString();
    List result = find(hql, String.valueOf(val));
    if (!CollectionUtils.isEmpty(result))
    {
      return result.get(0);
    }
    return null;
  }
  
  /**
   * 获取本地化后的对象（如果本地不存在 则返回null）
   * 
   * @param entity
   * @param module
   * @return
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws NoSuchMethodException
   */
  public Object getLocalEntity(Object entity, Module module)
      throws IllegalAccessException, InvocationTargetException,
      NoSuchMethodException
  {
    if (module == null)
    {
      throw new RuntimeException(new StringBuffer().append("找不到该实体未注册的模型:")
          .append(entity.getClass()).toString());
    }
    // The target is set on the module passed in, so the caller's module object is changed.
    module.setTarget(entity);
    return getLocalEntityByModule(module);
  }
  
  /**
   * 本地对象替换 主要递归检验主体对象，以及主体所有关联对象 若是本地对象已经存在 则替换
   * 
   * @param node
   * @throws IllegalAccessException
   * @throws InvocationTargetException
   * @throws NoSuchMethodException
   */
  public void localEntityReplace(TreeNode node) throws IllegalAccessException,
      InvocationTargetException, NoSuchMethodException
  {
    // Only the node's target is swapped; its module keeps the original entity as target.
    Object local = getLocalEntity(node.getTarget(), node.getModeule());
    if (local != null)
    {
      node.setTarget(local);
    }
    // 第一步替换 columnmapping
    Map mappings = node.getColumnMapping();
    if (!CollectionUtils.isEmpty(mappings))
    {
      Iterator iter = mappings.entrySet().iterator();
      while (iter.hasNext())
      {
        Map.Entry entry = (Map.Entry)iter.next();
        Object value = entry.getValue();
        // 关联对象按其自身类注册的模型查找本地对象，未注册的保持原样
        Module module = value == null ? null : (Module)modules.get(value
            .getClass().getName());
        if (module == null)
        {
          continue;
        }
        // A copy is passed because getLocalEntity sets the target on the module it gets, which
        // would otherwise change the registry entry.
        Object entity = getLocalEntity(value, module.copyInstance());
        if (entity != null)
        {
          entry.setValue(entity);
        }
      }
    }
    // 递归替换子节点
    for (Iterator iter = node.getChildren().iterator(); iter.hasNext();)
    {
      TreeNode c = (TreeNode)iter.next();
      localEntityReplace(c);
    }
  }
  
  /**
   * Collects targets in pre-order: the node first, then each child's subtree.
   */
  private List getAllEntities(TreeNode node)
  {
    List allNodes = new ArrayList();
    allNodes.add(node.getTarget());
    for (Iterator iter = node.getChildren().iterator(); iter.hasNext();)
    {
      TreeNode c = (TreeNode)iter.next();
      allNodes.addAll(getAllEntities(c));
    }
    return allNodes;
  }
  
  public void localEntityPersiste(TreeNode node)
  {
    List entities = getAllEntities(node);
    // Saves node targets only; values held in column maps are not part of this list.
    saveAll(entities);
  }
  
  public IDictionaryService getDicservice()
  {
    return dicservice;
  }
  
  public void setDicservice(IDictionaryService dicservice)
  {
    this.dicservice = dicservice;
  }
  
  /**
   * The three DAOs are used only by createTreeNodeEx to reload workflow, bc type and table
   * records.
   */
  private IWfDescDAO wfDescDAO;
  
  private IBctypeDAO bctypeDAO;
  
  private ITableDAO tableDAO;
  
  public IWfDescDAO getWfDescDAO()
  {
    return wfDescDAO;
  }
  
  public void setWfDescDAO(IWfDescDAO wfDescDAO)
  {
    this.wfDescDAO = wfDescDAO;
  }
  
  public ITableDAO getTableDAO()
  {
    return tableDAO;
  }
  
  public void setTableDAO(ITableDAO tableDAO)
  {
    this.tableDAO = tableDAO;
  }
  
  public IBctypeDAO getBctypeDAO()
  {
    return bctypeDAO;
  }
  
  public void setBctypeDAO(IBctypeDAO bctypeDAO)
  {
    this.bctypeDAO = bctypeDAO;
  }
  
}
