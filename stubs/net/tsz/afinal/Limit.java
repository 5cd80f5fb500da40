// Stand-in for afinal's Limit (not served by any registry): the most rows a query returns.
package net.tsz.afinal;

public class Limit {
	final int count;

	public Limit(int count) {
		this.count = count;
	}
}
