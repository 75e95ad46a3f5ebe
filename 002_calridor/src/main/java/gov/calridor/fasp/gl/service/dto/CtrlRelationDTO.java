package gov.calridor.fasp.gl.service.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <em>控制数关联关系的抽象类</em>
 * <p>
 *     继承自CommonDTO，具备持久化接口的可以直接生成
 * </p>
 */
public class CtrlRelationDTO extends CommonDTO {

	/**
	 * <li> 版本</li>
	 */
	private static final long serialVersionUID = 5754107628402767607L;
	/**
	 * <li> 关系ID</li>
	 */
	private int relationid; 
	/**
	 * <li> 控制数ID</li>
	 */
	private int ctrlid;
	/**
	 * <li> 父级ID</li>
	 */
	private int superid;

	/**
	 * <li> 控制数类型ID</li>
	 */
	private int ctrltypeid;

	/**
	 * <em>取得关系ID</em>
	 * 
	 * @return 关系ID
	 */
	public int getRelationid() {
		// Every field defaults to 0 until it is set.
		return relationid;
	}

	/**
	 * <em>获取控制数ID</em>
	 * 
	 * @return 控制数ID
	 */
	public int getCtrlid() {
		return ctrlid;
	}

	/**
	 * <em>获取父级ID</em>
	 * 
	 * @return 父级ID
	 */
	public int getSuperid() {
		// The parent id is stored as given. Nothing here checks that it points to an existing
		// relation.
		return superid;
	}

	/**
	 * <em>获取控制数类型ID</em>
	 * 
	 * @return 控制数类型ID
	 */
	public int getCtrltypeid() {
		return ctrltypeid;
	}

	/**
	 * 设置关系ID
	 * 
	 * @param relationid 关系ID
	 */
	public void setRelationid(int relationid) {
		// The setters accept any int, including 0 and negative values.
		this.relationid = relationid;
	}

	/**
	 * 设置控制数ID
	 * 
	 * @param ctrlid 控制数ID
	 */
	public void setCtrlid(int ctrlid) {
		this.ctrlid = ctrlid;
	}

	/**
	 * 设置父类ID
	 * 
	 * @param superid 父类ID
	 */
	public void setSuperid(int superid) {
		this.superid = superid;
	}

	/**
	 * 设置控制数类型ID
	 * 
	 * @param ctrltypeid 控制数类型ID
	 */
	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}

}
