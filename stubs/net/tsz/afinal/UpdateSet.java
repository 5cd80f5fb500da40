// Stand-in for afinal's UpdateSet (not served by any registry): the "column = ?" that a batch update sets, value bound as a parameter.
package net.tsz.afinal;

public class UpdateSet {
	final String column;
	final Object value;

	public UpdateSet(String column, Object value) {
		this.column = column;
		this.value = value;
	}
}
