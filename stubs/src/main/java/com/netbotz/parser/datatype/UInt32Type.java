/* Stand-in for the device library's UInt32Type: an unsigned 32-bit variable value. */
package com.netbotz.parser.datatype;

/**
 * An unsigned 32-bit value.
 */
public class UInt32Type {
	private final long value;

	public UInt32Type(long value) {
		this.value = value & 0xFFFFFFFFL;
	}

	public int intValue() {
		return (int) value;
	}
}
