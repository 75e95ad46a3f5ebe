/*
 * Holds the order number, link URL and remark of one quick-bar schema entry.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

/**
 * <p>Title: IFMIS-FRAMEWORK</p>
 * <p>Description: 点击快捷栏所对应方案打开的URL地址</p>
 */

public class QuerySchemaUrlDTO {


    /**
     * A plain int that reads 0 until set; nothing in this class sorts by it.
     */
    private int ordernum;

        /*点击快捷栏方案或选择查看信息打开下级子页面的url地址，可以定位到某一行记录*/
    private String linkurl;

    private String remark;


    public final String getLinkurl() {
        return linkurl;
    }

    public final int getOrdernum() {
        return ordernum;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public final void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

}
