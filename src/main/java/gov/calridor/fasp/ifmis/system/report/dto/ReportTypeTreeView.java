/*
 * Tree node pairing a ReportTypeDTO with a list of child nodes, plus a static renderer that walks
 * such trees depth-first. For each node it appends one d.add(id,superid,'name','url'); call to a
 * caller-supplied buffer, then recurses into that node's children with its reporttypeid as their
 * superid, so a parent is always emitted before its children.
 */
package gov.calridor.fasp.ifmis.system.report.dto;

import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReportTypeTreeView
{
    public ReportTypeTreeView()
    {
        super();
    }


    /**
     * @param viewLists 数据集
     * @param superid 上级ID
     * @param requestUrl 节点链接，后面追加 &reporttypeid=
     * @param strExcute 输出 d.add(id,superid,text,url); 脚本
     */
    public static void showTree(List viewLists, int superid, String requestUrl,
        StringBuffer strExcute)
    {
        // A null list appends nothing; every element must be a ReportTypeTreeView whose DTO is
        // non-null.
        if (null != viewLists)
        {
            Iterator it = viewLists.iterator();
            ReportTypeTreeView reportTypeTreeView;

            while (it.hasNext())
            {
                reportTypeTreeView = (ReportTypeTreeView) it.next();
                int reporttypeid = reportTypeTreeView.getReportTypeDTO().getReporttypeid();
                String url = "";
                // With requestUrl "list.do?a=1" and id 7, url becomes
                // "list.do?a=1&reporttypeid=7"; a null or blank requestUrl leaves it empty.
                if (null != requestUrl && !"".equals(requestUrl.trim()))
                {
                    url = new StringBuffer().append(requestUrl).append("&reporttypeid=").append(
                        reporttypeid).toString();
                }
                // For id 7, superid 0 and name O'Neil this appends d.add(7,0,'O\'Neil','...'); a
                // null name appends the text null.
                strExcute.append("d.add(").append(reporttypeid).append(",").append(superid).append(
                    ",'").append(escapeJs(reportTypeTreeView.getReportTypeDTO().getReporttypename())).append(
                    "','").append(escapeJs(url)).append("');");
                List subList = reportTypeTreeView.getSubList();
                if (null != subList && subList.size() > 0)
                {
                    showTree(subList, reporttypeid, requestUrl, strExcute);
                }
            }
        }
    }


    // 转义单引号字符串中的反斜杠和单引号
    private static String escapeJs(String value)
    {
        if (null == value)
        {
            return null;
        }
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again: a'b\ becomes a\'b\\.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    /**
     * Starts empty; setSubList may replace it with null, which showTree tolerates.
     */
    private List subList = new ArrayList();

    private ReportTypeDTO reportTypeDTO;


    public ReportTypeDTO getReportTypeDTO()
    {
        return reportTypeDTO;
    }


    public List getSubList()
    {
        return subList;
    }


    public void setReportTypeDTO(ReportTypeDTO reportTypeDTO)
    {
        this.reportTypeDTO = reportTypeDTO;
    }


    public void setSubList(List subList)
    {
        this.subList = subList;
    }
}
