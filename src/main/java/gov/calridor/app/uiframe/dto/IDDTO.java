/*
 * Bean holding a single int id, 0 until set.
 */
package gov.calridor.app.uiframe.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 序列取得的ID
 */
public class IDDTO extends CommonDTO {

	private static final long serialVersionUID = 2871496338195386117L;

	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
