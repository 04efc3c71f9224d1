/* Stand-in for the device library's Pair: two values with public fields. */
package com.netbotz.util;

/**
 * A mutable pair.
 */
public class Pair<A, B> {
	public A first;
	public B second;

	public Pair(A first, B second) {
		this.first = first;
		this.second = second;
	}
}
