/*
 * Contract for components that render themselves, their table head and their table body as HTML
 * strings.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

/**
 * 此类主要是输出string格式的html
 */
public interface IHtmlComponent {
    public String toHtml() throws Exception ;
    public String getTableHead() throws Exception ;
    public String getTableBody() throws Exception ;
}
