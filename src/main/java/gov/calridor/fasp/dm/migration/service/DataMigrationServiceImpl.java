/*
 * Exports object trees built by ModuleFactory to a file or byte array and imports them back,
 * passing imported nodes to ImporterBO for persistence. Both collaborators are injected through
 * setters and must be set before any method runs. File exports and imports carry no version check.
 * Byte imports through doImportEx accept only roots stamped with the current DMG_VERSION.
 */
package gov.calridor.fasp.dm.migration.service;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dm.migration.engine.ModuleFactory;
import gov.calridor.fasp.dm.migration.engine.SeriUtil;
import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.dm.migration.importer.ImporterBO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.List;

public class DataMigrationServiceImpl implements DataMigrationService{

	private ModuleFactory moduleFactory;
	private ImporterBO importerBO;

	public void setImporterBO(ImporterBO importerBO) {
		this.importerBO = importerBO;
	}
	public void setModuleFactory(ModuleFactory moduleFactory) {
		this.moduleFactory = moduleFactory;
	}

	public void doExport(Object dto, String toFilepath) throws Exception {
		
		// Passes an empty list, so no relation bean names are given to the inner tree build.
		TreeNode root =moduleFactory.createTreeNodebyinner(dto,new ArrayList());
		
		 SeriUtil.seri(root, toFilepath);

	}
	
	public void doMultiExport(Object dto, List relationBeanNames, String toFilepath) throws Exception{
		
		TreeNode root =moduleFactory.createTreeNode(dto,relationBeanNames);
		 SeriUtil.seri(root, toFilepath);
		
	}
	
	public byte[] doMultiExportEx(Object dto, List relationBeanNames) throws Exception {
		
		TreeNode root =moduleFactory.createTreeNodeEx(dto,relationBeanNames);
		// This is the only export path that stamps a version, so only its output can pass
		// doImportEx's check.
		root.setExportversion(TreeNode.DMG_VERSION);
		return SeriUtil.seri(root);
		
	}
	
	public TreeNode doImport(String fromFilepath) throws Exception{
		
		TreeNode root = (TreeNode)SeriUtil.deSeri(fromFilepath);
		
		moduleFactory.localEntityReplace(root);
		return root;
	}
	
	public VoucherTypeDTO importVoucherType(TreeNode node) throws Exception {
		return importerBO.importVoucherType(node);
	}
	
	public BctypeDTO importBctype(TreeNode node) throws Exception {
		// Imports only when the target does not exist locally; otherwise throws with the node's
		// string form in the message.
		if(!moduleFactory.localExisted(node.getTarget(),node.getModeule())) {
		    return importerBO.importBctype(node, false);
		} else {
		    throw new RuntimeException(new StringBuffer().append("交易令已存在：").append(node).toString());
		}
	}

	public List getAlloutterRelationsDesp() throws AppException{
		
		return moduleFactory.getAlloutterRelationsDesp();
		
	}
	
	public void doImportEx(Byte[] buffer) throws AppException {
		TreeNode root = null;
		try {
			root = (TreeNode)SeriUtil.deSeri(buffer);
			// A null payload returns early without clearing the cache or importing anything.
			if (root == null) {
				return;
			}
			
			// The comparison ignores case. Example: a stamp of "1.0.2" or null is rejected, and a
			// null or empty stamp is reported as 1.0.3.
			if (root.getExportversion() == null || !root.getExportversion().equalsIgnoreCase(TreeNode.DMG_VERSION)) {
				String oldversion = "1.0.3";
				if (root.getExportversion() != null && !"".equals(root.getExportversion())) {
					oldversion = root.getExportversion();
				}
				throw new AppException("0", new StringBuffer().append("当前版本为【").append(TreeNode.DMG_VERSION).append("】与导入数据的版本【").append(oldversion).append("】不相同。不能导入！").toString());	
			}
		} catch (Exception e) {
			// This also catches the version AppException thrown above and rewraps its message, so
			// callers always get code "0".
			throw new AppException("0", e.getMessage());
		}
		
		// The cache is cleared before and after the import; if doImportEx throws, the second clear
		// is skipped.
		importerBO.getCacheManagerDAO().clearCache();
		importerBO.doImportEx(root);
		importerBO.getCacheManagerDAO().clearCache();
	}
	
}
