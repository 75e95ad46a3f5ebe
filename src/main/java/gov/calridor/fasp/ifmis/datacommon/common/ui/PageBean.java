/*
 * Holds paging state (the start record offset, the page length and the total record count) and
 * derives everything else from those three values on each call. It gives the current and total
 * page numbers, the offsets for the first, previous, next and last links, and the window of page
 * numbers to display. Pages are 1-based and offsets are 0-based record indexes. A return of -1
 * means that link does not apply. Nothing is cached, so setters may be called in any order before
 * the getters are read.
 */
package gov.calridor.fasp.ifmis.datacommon.common.ui;

/**
 * 分页信息：起始记录、每页记录数、总记录数及页次链接的计算
 */
public class PageBean {

	/**
	 * Page size used by the no-argument constructor; Pageable also offers it as the first choice
	 * in its page-size selector.
	 */
	public static final int DEFAULT_LENGTH = 20;

	public static final int DEFAULT_SHOWPAGELINKCOUNT = 7;

	public PageBean() {
		this.length = DEFAULT_LENGTH;
	}

	public PageBean(int length) {
		this.length = length;
	}

	public PageBean(int length, int showPageLinkCount) {
		this.length = length;
		this.showPageLinkCount = showPageLinkCount;
	}

	/**
	 * 
	 * @param start
	 *            当前记录的起始数
	 * @param length
	 *            每页的记录数
	 * @param count
	 *            结果集总记录数
	 */
	public PageBean(int start, int length, int count) {
		this.start = start;
		this.length = length;
		this.count = count;
	}

	public int getCurrPage() {
		if (count > 0) {
			// Page numbers start at 1: start=40 and length=20 give 40/20+1 = 3. With no records
			// the page is 0, which Pageable.toHtml treats as nothing to render.
			return start / length + 1;
		} else {
			return 0;
		}
	}

	// 总页数
	public int getMaxPageCount() {
		if (count > 0) {
			// Ceiling division: count=45 and length=20 give 2 + 1 = 3 pages, while count=40 gives
			// exactly 2.
			return count / length + ((count % length == 0) ? 0 : 1);
		} else {
			return 0;
		}
	}

	public int getFirstStart() {
		if (count > 0) {
			// Offset 0 is returned only when the current page is not already the first; otherwise
			// the result is -1.
			if (start >= length) {
				return 0;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	public int getPreviousStart() {
		if (count > 0) {
			if (start >= length) {
				return start - length;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	public int getEnd() {
		if (count > 0) {
			// Offset one past the last record of the current page, capped at count: start=40,
			// length=20 and count=45 give 45.
			if ((start + length) < count) {
				return start + length;
			} else {
				return count;
			}
		} else {
			return -1;
		}
	}

	public int getNextStart() {
		if (count > 0) {
			if ((start + length) < count) {
				return start + length;
			} else {
				return -1;
			}
		} else {
			return -1;
		}
	}

	public int getLastStart() {
		// Start of the final page, or -1 when already on it or when there is at most one page. For
		// length 20, count=45 gives 45-5 = 40 and count=40 gives 40-20 = 20.
		if ((count >= length) && ((start + length) < count)) {
			return (count % length == 0) ? count - length : count - count
					% length;
		} else {
			return -1;
		}
	}

	/**
	 * 页数显示的起始页
	 * 
	 * @return 起始页
	 */
	public int getShowPageStart() {
		int s = getCurrPage();
		if (getMaxPageCount() > showPageLinkCount) {// 当前起始页
			// Centres the current page in a window of showPageLinkCount numbers, clamped at both
			// ends. With 7 links and 20 pages, page 10 starts the window at 10-3 = 7, page 19 at
			// 20-7+1 = 14, and page 2 at 1.
			if (getCurrPage() > (showPageLinkCount / 2)) {// 是否指定中间页
				if ((getCurrPage() + (showPageLinkCount / 2)) > getMaxPageCount()) {
					s = getMaxPageCount() - showPageLinkCount + 1;
				} else {
					s = getCurrPage() - (showPageLinkCount / 2);
				}
			} else {
				s = 1;
			}
		} else {
			s = 1;
		}
		return s;
	}

	/**
	 * 页数显示的结束页
	 * 
	 * @return 结束页
	 */
	public int getShowPageEnd() {
		int e = getMaxPageCount();
		// Caps the window at showPageLinkCount pages. With 20 pages and 7 links, a window starting
		// at 7 ends at 13, and one starting at 14 ends at 20.
		if (e - getShowPageStart() >= showPageLinkCount) {
			e = getShowPageStart() + showPageLinkCount - 1;
		}
		return e;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("start=" + getStart() + "  ");
		sb.append("length=" + getLength() + "  ");
		sb.append("count=" + getCount() + "  ");
		sb.append("showPageLinkCount=" + showPageLinkCount + "  ");
		sb.append("共" + getCurrPage() + "/" + getMaxPageCount() + "\n");

		sb.append("<a href=>首页</a>" + getFirstStart() + "\n");
		sb.append("<a href=>上一页></a>" + getPreviousStart() + "\n");
		for (int i = getShowPageStart(); i <= getShowPageEnd(); i++) {
			if (i != getCurrPage()) {
				sb.append(" <a" + ((i - 1) * getLength()) + ">" + i + "</a> ");
			} else {
				sb.append(" " + i + " ");
			}
		}
		sb.append("\n");
		sb.append("<a href=>下一页></a>" + getNextStart() + "\n");
		sb.append("<a href=>末页</a>" + getLastStart() + "\n");
		return sb.toString();
	}

	public int getCount() {
		return count;
	}

	public int getLength() {
		return length;
	}

	/**
	 * @return Returns the start.
	 */
	public int getStart() {
		return start;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * 显示页次链接数
	 * 
	 * @return 显示页次链接数
	 */
	public int getShowPageLinkCount() {
		return showPageLinkCount;
	}

	/**
	 * 设置显示页次链接数
	 * 
	 * @param showPageLinkCount
	 *            显示页次链接数
	 */
	public void setShowPageLinkCount(int showPageLinkCount) {
		this.showPageLinkCount = showPageLinkCount;
	}

	public boolean isAlterLengthAble() {
		return alterLengthAble;
	}

	public void setAlterLengthAble(boolean alterLengthAble) {
		this.alterLengthAble = alterLengthAble;
	}

	/**
	 * <code>start</code>表示当前记录的起始数.
	 */
	int start;

	/**
	 * <code>length</code> 表示每页的记录数.
	 */
	int length;

	/**
	 * <code>count</code> 表示结果集总记录数.
	 */
	int count;

	boolean alterLengthAble = false;

	int showPageLinkCount = DEFAULT_SHOWPAGELINKCOUNT;

}
