// Stand-in for afinal's OrderBy (not served by any registry): orders a query by one column, ascending or descending.
package net.tsz.afinal;

public class OrderBy {
	private final String column;
	private final boolean desc;

	public OrderBy(String column, boolean desc) {
		this.column = column;
		this.desc = desc;
	}

	String toSql() {
		return column + (desc ? " DESC" : " ASC");
	}
}
