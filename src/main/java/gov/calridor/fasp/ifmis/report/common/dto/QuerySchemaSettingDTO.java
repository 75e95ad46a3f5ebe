/*
 * Holds a report's quick-schema bar settings: whether it is shown, five icon slots and the link
 * URL opened from it.
 */
package gov.calridor.fasp.ifmis.report.common.dto;

/**
 * <p>Title: IFMIS-FRAMEWORK</p>
 * <p>Description: 信息报表在每个方案下的设定</p>
 *
 */
public class QuerySchemaSettingDTO {

    /*报表主键*/
    private int reportid;
    /*是否显示在快捷方案栏*/
    private int isshow;
    /*第1-5个位置信息，直接就是快捷方案栏的小图标，分别表示的方案顺序0-5*/
    private int showtag1;
    /**
     * Slots two to five follow showtag1: separate ints, each reading 0 until set.
     */
    private int showtag2;
    private int showtag3;
    private int showtag4;
    private int showtag5;
    /*点击快捷栏方案或选择查看信息打开下级子页面的url地址，可以定位到某一行记录*/
    private String linkurl;

    public final int getIsshow() {
        return isshow;
    }

    public final String getLinkurl() {
        return linkurl;
    }

    public final int getReportid() {
        return reportid;
    }

    /**
     * The five slots are separate fields with their own getter and setter, so another slot would
     * need a new field and new accessors.
     */
    public final int getShowtag1() {
        return showtag1;
    }

    public final int getShowtag2() {
        return showtag2;
    }

    public final int getShowtag3() {
        return showtag3;
    }

    public final int getShowtag4() {
        return showtag4;
    }

    public final int getShowtag5() {
        return showtag5;
    }

    /**
     * All accessors are final, so subclasses cannot override how the slots or the URL are stored.
     */
    public final void setIsshow(int isshow) {
        this.isshow = isshow;
    }

    public final void setLinkurl(String linkurl) {
        this.linkurl = linkurl;
    }

    public final void setReportid(int reportid) {
        this.reportid = reportid;
    }

    public final void setShowtag1(int showtag1) {
        this.showtag1 = showtag1;
    }

    public final void setShowtag2(int showtag2) {
        this.showtag2 = showtag2;
    }

    public final void setShowtag3(int showtag3) {
        this.showtag3 = showtag3;
    }

    public final void setShowtag4(int showtag4) {
        this.showtag4 = showtag4;
    }

    public final void setShowtag5(int showtag5) {
        this.showtag5 = showtag5;
    }

}
