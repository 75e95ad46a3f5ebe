package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps one control type row. dtoclass and relationclass are simple class names, resolved under
 * gov.calridor.fasp.gl.service.dto.sub.
 */
public class CtrlTypeDTO extends CommonDTO{

    private static final long serialVersionUID = 1845171924384483075L;
	private int ctrltypeid;
    private String name;
    private int isused;
    private String ctrltable;
    private String relationtable;
    private String remark;
    private String code;
    private String dtoclass;        // 单据子类(名称) 以此类名生成的对象才是此CtrlTypeDTO对应的真实对象
    private String relationclass;   // 关联单据子类(名称) 以此类名生成的对象才是此CtrlTypeDTO对应的真实的关联单据对象


    /**
     * Reads from the cursor's current position to the end. An empty result gives an empty list.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
        List list = new ArrayList();
        while (rs.next()) {
            CtrlTypeDTO ctrlTypeDTO = new CtrlTypeDTO();
            getDtoByRs(ctrlTypeDTO, rs);
            list.add(ctrlTypeDTO);
        }
        return list;
    }

    public void getDtoByRs(CtrlTypeDTO ctrlTypeDTO, ResultSet rs) throws SQLException {
        ctrlTypeDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
        ctrlTypeDTO.setName(rs.getString("name"));
        // JDBC column labels are case-insensitive, so "dtoClass" matches the same column as
        // "dtoclass".
        ctrlTypeDTO.setDtoclass(rs.getString("dtoClass"));
        ctrlTypeDTO.setRelationclass(rs.getString("relationclass"));
        ctrlTypeDTO.setIsused(rs.getInt("isused"));

        ctrlTypeDTO.setCtrltable(rs.getString("ctrltable"));
        ctrlTypeDTO.setRelationtable(rs.getString("relationtable"));
        ctrlTypeDTO.setRemark(rs.getString("remark"));
        ctrlTypeDTO.setCode(rs.getString("code"));
    }

    /**
     * 根据单据类型，创建单据DTO实例
     */
    public CtrlRecordDTO createCtrlRecord(){
        // newObject returns null when the class cannot be instantiated or accessed. The class
        // named by dtoclass therefore needs an accessible no-arg constructor and must be a
        // CtrlRecordDTO, or the cast fails.
        CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) newObject(dtoclass);
        ctrlRecord.setCtrltypeid(ctrltypeid);
        return ctrlRecord;
    }

    /**
     * 根据单据类型，创建单据关联DTO实例
     */
     public CtrlRelationDTO createCtrlRelation(){
        // Returns null under the same conditions as newObject. A class that is not a
        // CtrlRelationDTO fails the cast.
        return (CtrlRelationDTO) newObject(relationclass);
     }

    /**创建相应的实例对象
     * @param sClassName(class name)
     * @return Object
     */
    private Object newObject(String sClassName) {
        try {
        	Class dtoClass = Class.forName("gov.calridor.fasp.gl.service.dto.sub."+ sClassName);
            return dtoClass.newInstance();
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException("找不到类："+"gov.calridor.fasp.gl.service.dto.sub."
                                                  + sClassName);
		}catch (InstantiationException e1) {
			e1.printStackTrace();
		}catch (IllegalAccessException e1) {
			e1.printStackTrace();
		}
		return null;
    }
    
    /**
     * Resolves the same name as genDtoClass. It either returns the class or throws
     * AppRuntimeException.
     */
    public Class getCtrlTypeClass(){
    		Class dtoClass;
		try {
			dtoClass =Class.forName("gov.calridor.fasp.gl.service.dto.sub."+ dtoclass);
			return dtoClass;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException("找不到类："+"gov.calridor.fasp.gl.service.dto.sub."
                    + dtoclass);
		}
    }
    public Class genDtoClass(){
    	return genClass(dtoclass);
    }
    public Class genRelationClass(){
    	return genClass(relationclass);
    }
    /**
     * Never returns null: a missing class throws AppRuntimeException instead. Class.forName also
     * initializes the class.
     */
    private Class genClass(String sClassName){
    	Class cls=null;
    	try {
			cls = Class.forName("gov.calridor.fasp.gl.service.dto.sub."+ sClassName);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppRuntimeException("找不到类："+"gov.calridor.fasp.gl.service.dto.sub."
                    + sClassName);
		}
		return cls;
    }
    
    /**
	 * @return Returns the ctrltypeid.
	 */
	public int getCtrltypeid() {
		return ctrltypeid;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @return Returns the dtoclass.
	 */
	public String getDtoclass() {
		return dtoclass;
	}
	/**
	 * @return Returns the relationclass.
	 */
	public String getRelationclass() {
		return relationclass;
	}
	/**
	 * @return Returns the isused.
	 */
	public int getIsused() {
		return isused;
	}
	/**
	 * @return Returns the ctrltable.
	 */
	public String getCtrltable() {
		return ctrltable;
	}
	/**
	 * @return Returns the relationtable.
	 */
	public String getRelationtable() {
		return relationtable;
	}
	/**
	 * @return Returns the remark.
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param ctrltypeid The ctrltypeid to set.
	 */
	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @param dtoClass The dtoclass to set.
	 */
	public void setDtoclass(String dtoClass) {
		dtoclass = dtoClass;
	}
	/**
	 * @param relationclass The relationclass to set.
	 */
	public void setRelationclass(String relationclass) {
		this.relationclass = relationclass;
	}
	/**
	 * @param isused The isused to set.
	 */
	public void setIsused(int isused) {
		this.isused = isused;
	}
	/**
	 * @param ctrltable The ctrltable to set.
	 */
	public void setCtrltable(String ctrltable) {
		this.ctrltable = ctrltable;
	}
	/**
	 * @param relationtable The relationtable to set.
	 */
	public void setRelationtable(String relationtable) {
		this.relationtable = relationtable;
	}
	/**
	 * @param remark The remark to set.
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }    
}
