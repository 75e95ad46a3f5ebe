/*
 * Renders a PageBean as HTML pager markup in two layouts. toHtml writes a div of anchors, each
 * carrying its target record offset in a start attribute. toIfmisHtml writes a table of image
 * buttons that carry offsets in startNum. Every link uses javascript:void(0), so the offset
 * travels only in these attributes. setPageBean must be called before rendering; with a null bean
 * both methods return an empty string. A non-null id becomes the id of the root element.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 该类实现IHtmlComponent接口，根据PageBean生成页面上的分页标签
 */
public class Pageable implements IHtmlComponent {

	public String toHtml() {
		StringBuffer sb = new StringBuffer();
		// Nothing is written without a bean, or when the current page is 0, which happens whenever
		// count is not positive.
		if ((null != pageBean) && (pageBean.getCurrPage() > 0)) {

			sb.append("<div");
			if (id != null) {
				sb.append(" id=\"" + id + "\"");
			}
			sb.append(" class=\"pager\" ");
			// The div records the page size, current offset and total count as attributes, so the
			// markup itself carries the paging state.
			sb.append("countperpage=\"" + pageBean.getLength() + "\" ");
			sb.append("currstart=\"" + pageBean.getStart() + "\" ");
			sb.append("totalcount=\"" + pageBean.getCount() + "\">");
			sb
					.append("<span class=\"info\">共"
							+ pageBean.getCurrPage()
							+ "/"
							+ (pageBean.getMaxPageCount() < 1 ? 1 : pageBean
									.getMaxPageCount()) + " 页 </span> ");
			// A length of -1 is the 全部 choice offered in the selector below; with it, no
			// navigation links are written.
			if (pageBean.getLength() != -1) {
				if (pageBean.getFirstStart() != -1) {
					sb
							.append("<a href=\"javascript:void(0);\" start=\""
									+ pageBean.getFirstStart() + "\">首页</a>");
				}
				if (pageBean.getPreviousStart() != -1) {
					sb.append("<a href=\"javascript:void(0);\" start=\""
							+ pageBean.getPreviousStart() + "\">上一页</a>");
				}
				// Page-number links appear only when there are at least two pages. Each link's
				// start is (i-1)*length, so page 3 at length 20 points to offset 40.
				if (pageBean.getMaxPageCount() > 1) {
					for (int i = pageBean.getShowPageStart(); i <= pageBean
							.getShowPageEnd(); i++) {
						if (i != pageBean.getCurrPage()) {
							sb
									.append("<a href=\"javascript:void(0);\" start=\""
											+ ((i - 1) * pageBean.getLength())
											+ "\" >" + i + "</a>");
						} else {
							// The current page is still an anchor with its own offset, but it is
							// marked with class currpage.
							sb
									.append("<a class=\"currpage\" href=\"javascript:void(0);\" start=\""
											+ ((i - 1) * pageBean.getLength())
											+ "\" >" + i + "</a>");
						}
					}
				}
				if (pageBean.getNextStart() != -1) {
					sb.append("<a href=\"javascript:void(0)\" start=\""
							+ pageBean.getNextStart() + "\">下一页</a>");
				}
				if (pageBean.getLastStart() != -1) {
					sb.append("<a href=\"javascript:void(0)\" start=\""
							+ pageBean.getLastStart() + "\" >末页</a>");
				}
			}

			// Offers 20, 50, 100 and 200 plus -1 labelled 全部, preselecting the option equal to the
			// current length. A length not in this list leaves no option selected.
			if (pageBean.isAlterLengthAble()) {
				List list = new ArrayList();
				list.add(new Integer(PageBean.DEFAULT_LENGTH));
				list.add(new Integer(50));
				list.add(new Integer(100));
				list.add(new Integer(200));
				sb.append("&nbsp;&nbsp;&nbsp;每页:");
				sb.append("<select>");
				for (Iterator iter = list.iterator(); iter.hasNext();) {
					Integer length = (Integer) iter.next();
					sb.append("<option value=\"" + length + "\"");
					if (length.intValue() == pageBean.getLength()) {
						sb.append(" selected ");
					}
					sb.append(">" + length + "</option>");
				}
				sb.append("<option value=\"-1\"");
				if (-1 == pageBean.getLength()) {
					sb.append(" selected ");
				}
				sb.append("> 全部</option>");
				sb.append("</select>条");
			}
			sb.append("</div>");
		}
		return sb.toString();
	}

	public String toIfmisHtml() {
		StringBuffer sb = new StringBuffer();
		// Unlike toHtml, this layout is written even when there are no records.
		if (null != pageBean) {
			sb.append("<table");
			if (id != null) {
				sb.append(" id=\"" + id + "\"");
			}
			sb.append(" countperpage=\"" + pageBean.getLength() + "\" ");
			sb.append("maxPageCount=\"" + pageBean.getMaxPageCount() + "\" ");
			sb.append("totalcount=\"" + pageBean.getCount() + "\">");
			sb.append("<tr>");
			sb.append("<td>");
			// Each of the four buttons is always written. A -1 offset switches to the _un image,
			// while startNum still carries -1.
			if (pageBean.getFirstStart() == -1) {
				sb.append("<img name=\"btn_page\" startNum=\""
						+ pageBean.getFirstStart()
						+ "\" alt=\"首页\" src=\"../../images/actions/first_un.gif\" border=\"0\" />&nbsp;");
			} else {
				sb.append("<img name=\"btn_page\" startNum=\""
						+ pageBean.getFirstStart()
						+ "\" alt=\"首页\" src=\"../../images/actions/first.gif\" border=\"0\" />&nbsp;");
			}

			if (pageBean.getPreviousStart() == -1) {
				sb.append("<img name=\"btn_page\" startNum=\""
						+ pageBean.getPreviousStart()
						+ "\" alt=\"上一页\" src=\"../../images/actions/pre_un.gif\" border=\"0\" />&nbsp;");
			} else {
				sb.append("<img name=\"btn_page\" startNum=\""
						+ pageBean.getPreviousStart()
						+ "\" alt=\"上一页\" src=\"../../images/actions/pre.gif\" border=\"0\" />&nbsp;");
			}

			if (pageBean.getNextStart() == -1) {
				sb.append("<img name=\"btn_page\" startNum=\""
						+ pageBean.getNextStart()
						+ "\" alt=\"下一页\" src=\"../../images/actions/next_un.gif\" border=\"0\" />&nbsp;");
			} else {
				sb.append("<img name=\"btn_page\" startNum=\""
						+ pageBean.getNextStart()
						+ "\" alt=\"下一页\" src=\"../../images/actions/next.gif\" border=\"0\" />&nbsp;");
			}

			if (pageBean.getLastStart() == -1) {
				sb
						.append("<img name=\"btn_page\" startNum=\""
								+ pageBean.getLastStart()
								+ "\" alt=\"末页\" src=\"../../images/actions/end_un.gif\" border=\"0\" />&nbsp;"
								+ "&nbsp;&nbsp;" + "&nbsp;&nbsp;"
								+ "&nbsp;");
			} else {
				sb
						.append("<img name=\"btn_page\" startNum=\""
								+ pageBean.getLastStart()
								+ "\" alt=\"末页\" src=\"../../images/actions/end.gif\" border=\"0\" />&nbsp;"
								+ "&nbsp;&nbsp;" + "&nbsp;&nbsp;"
								+ "&nbsp;");
			}
			sb.append("</td>");
			sb.append("<td>");
			sb
					.append("<img src=\"../../images/actions/share_icon.gif\" border=\"0\" />&nbsp;");
			sb.append("<span>" + "共 " + pageBean.getCount() + " 条</span>&nbsp;");
			sb
					.append("<span>"
							+ "每页"
							+ "<input type=\"text\" size=\"3\" id=\"currperpage\" value=\""
							+ pageBean.getLength() + "\" />" + "条</span>&nbsp;");
			int maxPageCount = pageBean.getMaxPageCount();
			// Guards the shown page total against a negative value. A count of 0 still displays 0
			// pages.
			if (maxPageCount < 0) {
				maxPageCount = 1;
			}
			sb
					.append("<span class=\"info\">"
							+ "第 "
							+ formatPage(pageBean.getCurrPage(), maxPageCount)
							+ "/" + maxPageCount + " 页</span>&nbsp;");
			sb.append("</td>");
			sb.append("<td>");
			// The currPageStart input holds a 1-based page number, not a record offset like the
			// startNum attributes.
			sb.append("<span>"
					+ "<input type=\"text\" id=\"currPageStart\" size=\"2\" value=\""
					+ pageBean.getCurrPage() + "\" /></span>");
			sb
					.append("<img width=\"35\" height=\"16\" name=\"btn_pagerJumpTo\" src=\"../../images/actions/tz.gif\" />");
			sb.append("</td>");
			sb.append("</tr>");

			sb.append("</table>");
		}
		return sb.toString();
	}

	/**
	 * Left-pads currPage with zeros to the digit count of maxPage, so page 7 of 120 becomes 007.
	 * There is no padding when currPage has as many digits or more.
	 */
	private String formatPage(int currPage, int maxPage) {
		int length = String.valueOf(maxPage).length()
				- String.valueOf(currPage).length();
		String _temp = String.valueOf(currPage);
		if (length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < length; i++) {
				sb.append("0");
			}
			sb.append(currPage);
			_temp = sb.toString();
		}
		return _temp;
	}

	public PageBean getPageBean() {
		return pageBean;
	}

	public void setPageBean(PageBean pageBean) {
		this.pageBean = pageBean;
	}

	private PageBean pageBean;

	/**
	 * 生成组件的ID值
	 */
	private String id;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
