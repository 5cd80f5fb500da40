// Stand-in for afinal's Where (not served by any registry): one "column op ?" condition whose value is bound as a parameter.
package net.tsz.afinal;

public class Where {

	public enum Match {
		EQ("=");

		final String operator;

		Match(String operator) {
			this.operator = operator;
		}
	}

	private final String column;
	private final Match match;
	private final Object value;

	public Where(String column, Match match, Object value) {
		this.column = column;
		this.match = match;
		this.value = value;
	}

	String toSql() {
		return column + " " + match.operator + " ?";
	}

	Object[] args() {
		return new Object[] { value };
	}
}
