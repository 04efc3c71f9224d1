/* Stand-in for the client's IPAddress utility: parses literal IP addresses (no name lookups). */
package com.obmenix.isxc.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A literal IPv4 or IPv6 address.
 */
public final class IPAddress {
	private final byte[] address;

	private IPAddress(byte[] address) {
		this.address = address;
	}

	/**
	 * Parses a dotted IPv4 or a literal IPv6 address.
	 *
	 * @throws IllegalArgumentException for null or anything else, such as host names
	 */
	public static IPAddress resolve(String text) {
		if (text == null) {
			throw new IllegalArgumentException("no address");
		}
		text = text.trim();
		if (text.indexOf(':') >= 0) {
			if (!text.matches("[0-9a-fA-F:.]+")) {
				throw new IllegalArgumentException(text);
			}
			try {
				// a literal IPv6 address is parsed without a lookup
				return new IPAddress(InetAddress.getByName(text).getAddress());
			} catch (UnknownHostException e) {
				throw new IllegalArgumentException(text, e);
			}
		}
		String[] parts = text.split("\\.", -1);
		if (parts.length != 4) {
			throw new IllegalArgumentException(text);
		}
		byte[] bytes = new byte[4];
		for (int i = 0; i < 4; i++) {
			if (!parts[i].matches("\\d{1,3}") || Integer.parseInt(parts[i]) > 255) {
				throw new IllegalArgumentException(text);
			}
			bytes[i] = (byte) Integer.parseInt(parts[i]);
		}
		return new IPAddress(bytes);
	}

	/** The address bytes in network order (4 for IPv4, 16 for IPv6). */
	public byte[] getAddress() {
		return address.clone();
	}
}
