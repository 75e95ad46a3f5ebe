/*
 * Looks up query clients by keyword, or returns every client it holds.
 */
package gov.calridor.fasp.ifmis.ex.bank.face;

public interface ICardQueryFactory {
	public IExCardQuery getInstance(String key);

	public IExCardQuery[] listInstance();
}
