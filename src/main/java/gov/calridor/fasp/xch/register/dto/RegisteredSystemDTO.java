/*
 * Describes a system registered for exchange: id, code, name and int cancel flag, plus a raw Set
 * of its data units. The accessors are spelled getDataunitdto and setDataunitdto while the field
 * is dataUnitDTO, so bean introspection sees the property as dataunitdto.
 */
package gov.calridor.fasp.xch.register.dto;

import java.util.Set;
import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>Title:RegisteredSystemDTO </p>
 * <p>Description: 注册应用系统，表T_XCHSYSTEM；所属数据单元经T_XCHSYSDATAUNIT关联</p>
 */
public class RegisteredSystemDTO extends CommonDTO {

	private int systemid;//注册系统ID
	private String code;//系统编码
	private String name;//系统名称
	private int iscancel;//是否作废 1:作废
	private Set dataUnitDTO;//系统的数据单元(DataUnitDTO)

	public int getSystemid() {
		return systemid;
	}

	public void setSystemid(int systemid) {
		this.systemid = systemid;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getIscancel() {
		return iscancel;
	}

	public void setIscancel(int iscancel) {
		this.iscancel = iscancel;
	}

	public Set getDataunitdto() {
		return dataUnitDTO;
	}

	public void setDataunitdto(Set dataUnitDTO) {
		this.dataUnitDTO = dataUnitDTO;
	}

}
