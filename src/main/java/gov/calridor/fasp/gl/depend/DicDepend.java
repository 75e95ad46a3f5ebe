/*
 * Holds a dictionary service reference, set through its setter, for code that needs dictionary
 * lookups.
 */
package gov.calridor.fasp.gl.depend;

import gov.calridor.fasp.dic.IDictionaryService;

/**
 * 数据字典服务依赖
 */
public class DicDepend {
	private IDictionaryService dicService;

	public IDictionaryService getDicService() {
		return dicService;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}
}
