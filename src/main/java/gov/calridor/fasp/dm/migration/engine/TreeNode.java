/*
 * Holds one serializable tree node: a wrapped target object, its relation name, a parent link,
 * child nodes, a column mapping, a Module and an export version stamp.
 */
package gov.calridor.fasp.dm.migration.engine;

import gov.calridor.fasp.dm.migration.model.Module;
import gov.calridor.framework.util.CollectionUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TreeNode  implements Serializable{

	private static final long serialVersionUID = 7981560250804078637L;
	/**
	 * Public and non-final; doMultiExportEx stamps it into exported roots, and doImportEx rejects
	 * roots whose stamp differs.
	 */
	public static String DMG_VERSION="1.0.4";
	/**
	 * Stays null unless set explicitly; only doMultiExportEx sets it.
	 */
	private String exportversion;
	
	private String name; //注释名称，与关系名对应
	
	private Object target;//注释对象
	
	private TreeNode parent;//注释父节点
	
	/**
	 * Raw list that is expected to hold TreeNode items; addChild does not set the child's parent,
	 * so callers must call setParent themselves.
	 */
	private List children = new ArrayList();//注释子节点
	
	private Map columnMapping = new HashMap();
	
	private Module modeule;
	
	public TreeNode(){
		super();
	}
	
	public TreeNode(String name){
		super();
		setName(name);
	}
	
	public List getChildren() {
		return children;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public TreeNode getParent() {
		return parent;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}
	
	public void addChild(TreeNode node){
		getChildren().add(node);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Map getColumnMapping() {
		return columnMapping;
	}

	public void setColumnMapping(Map columnMapping) {
		this.columnMapping = columnMapping;
	}

	/**
	 * Matches the exact runtime class of each child's target, so subclasses are excluded; every
	 * child's target must be non-null. Returns a new list, which is empty when there are no
	 * children.
	 */
	public List childrenForClass(Class clazz){
		
		List list = new ArrayList();
		
		if(CollectionUtils.isNotEmpty(children)){
			Iterator iter = children.iterator();
			while(iter.hasNext()){
				TreeNode node = (TreeNode)iter.next();
				Object dto = node.getTarget();
				if(dto.getClass().equals(clazz)){
					list.add(node);
				}
			}
		}
		
		return list;
	}

	public Module getModeule() {
		return modeule;
	}

	public void setModeule(Module modeule) {
		this.modeule = modeule;
		
	}

	public String getExportversion() {
		return exportversion;
	}

	public void setExportversion(String exportversion) {
		this.exportversion = exportversion;
	}
}
