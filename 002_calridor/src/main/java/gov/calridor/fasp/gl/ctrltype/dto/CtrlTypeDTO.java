/*
 * Turns the simple class names in dtoclass and relationclass into classes under the sub package,
 * and into fresh instances for control records and relations. createCtrlRecord stamps the new
 * record with this type's ctrltypeid, while createCtrlRelation returns the relation object as
 * created. An unknown class name raises AppRuntimeException carrying the full qualified name.
 * Instantiation failures are printed and give null.
 */
package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRelationDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.exceptions.AppRuntimeException;

/**
 * Describes one control type. dtoclass and relationclass hold simple class names that are resolved
 * inside the package gov.calridor.fasp.gl.service.dto.sub.
 */
public class CtrlTypeDTO extends CommonDTO {
    /**
     * The class named by dtoclass must extend CtrlRecordDTO, or the cast throws
     * ClassCastException.
     */
    public CtrlRecordDTO createCtrlRecord() {
        CtrlRecordDTO ctrlRecord = (CtrlRecordDTO) newObject(dtoclass);
        ctrlRecord.setCtrltypeid(this.ctrltypeid);
        return ctrlRecord;
    }

    public CtrlRelationDTO createCtrlRelation() {
        return (CtrlRelationDTO) newObject(relationclass);
    }

    /**
     * Builds the full name by plain concatenation, so dtoclass "Foo" resolves to
     * gov.calridor.fasp.gl.service.dto.sub.Foo. A null name becomes the text "null" and so ends in
     * the not-found branch. newInstance needs an accessible no-argument constructor.
     */
    private Object newObject(String sClassName) {
        String sPackageName = "gov.calridor.fasp.gl.service.dto.sub."; //$NON-NLS-1$
        try {
            // 根据类名得到DTO派生类
            Class dtoClass = Class.forName(sPackageName + sClassName);
            // 创建DTO实例
            return dtoClass.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new AppRuntimeException("找不到类：" + sPackageName + sClassName); //$NON-NLS-1$
        } catch (InstantiationException e1) {
            // Instantiation and access failures fall through to the null return rather than
            // throwing.
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        return null;
    }
    
    /**
     * Gives the same result as genDtoClass, through its own copy of the lookup.
     */
    public Class getCtrlTypeClass() {
        String sPackageName = "gov.calridor.fasp.gl.service.dto.sub."; //$NON-NLS-1$
        try {
            // 根据类名得到DTO派生类
            Class dtoClass = Class.forName(sPackageName + this.dtoclass);
            return dtoClass;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new AppRuntimeException("找不到类：" + sPackageName + this.dtoclass); //$NON-NLS-1$
        } 
    }

    public Class genDtoClass() {
        return genClass(dtoclass);
    }

    public Class genRelationClass() {
        return genClass(relationclass);
    }

    /**
     * Only loads the class and creates no instance, so a class without a no-argument constructor
     * still resolves.
     */
    private Class genClass(String sClassName) {
        Class cls = null;
        String sPackageName = "gov.calridor.fasp.gl.service.dto.sub."; //$NON-NLS-1$
        try {
            // 根据类名得到DTO派生类
            cls = Class.forName(sPackageName + sClassName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            throw new AppRuntimeException("找不到类：" + sPackageName + sClassName); //$NON-NLS-1$
        }
        return cls;
    }

    private static final long serialVersionUID = 1845171924384483075L;

    private int ctrltypeid;

    private String name;

    private int isused;

    private String ctrltable;

    private String relationtable;

    private String remark;
    
    private String code;

    /**
     * Holds a simple class name without package; the sub package prefix is added when the name is
     * resolved.
     */
    private String dtoclass;

    /**
     * Same form as dtoclass; the resolved class must extend CtrlRelationDTO for
     * createCtrlRelation.
     */
    private String relationclass;

    public String getRelationtable() {
        return relationtable;
    }

    public int getCtrltypeid() {
        return ctrltypeid;
    }

    public String getName() {
        return name;
    }

    public String getDtoclass() {
        return dtoclass;
    }

    public String getRelationclass() {
        return relationclass;
    }

    public int getIsused() {
        return isused;
    }

    public String getCtrltable() {
        return ctrltable;
    }

    public String getRemark() {
        return remark;
    }

    public void setCtrltypeid(int ctrltypeid) {
        this.ctrltypeid = ctrltypeid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDtoclass(String dtoClass) {
        this.dtoclass = dtoClass;
    }

    public void setRelationclass(String relationclass) {
        this.relationclass = relationclass;
    }

    public void setIsused(int isused) {
        this.isused = isused;
    }

    public void setCtrltable(String ctrltable) {
        this.ctrltable = ctrltable;
    }

    public void setRelationtable(String relationtable) {
        this.relationtable = relationtable;
    }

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
