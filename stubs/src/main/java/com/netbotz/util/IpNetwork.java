/* Stand-in for the device library's IpNetwork: an IP network given as address and mask. */
package com.netbotz.util;

import com.obmenix.isxc.util.IPAddress;

/**
 * A network "address/mask", the mask dotted ("255.255.255.0") or a prefix length ("24").
 */
public class IpNetwork {
	private final byte[] network;
	private final byte[] mask;

	/**
	 * @param spec "address/mask"
	 * @throws RuntimeException when the address or mask is not valid
	 */
	public IpNetwork(String spec) {
		int slash = spec.indexOf('/');
		network = IPAddress.resolve(spec.substring(0, slash)).getAddress();
		String maskText = spec.substring(slash + 1).trim();
		if (maskText.indexOf('.') >= 0 || maskText.indexOf(':') >= 0) {
			mask = IPAddress.resolve(maskText).getAddress();
		} else {
			int prefix = Integer.parseInt(maskText);
			if (prefix < 0 || prefix > network.length * 8) {
				throw new IllegalArgumentException(spec);
			}
			mask = new byte[network.length];
			for (int i = 0; i < prefix; i++) {
				mask[i / 8] |= (byte) (0x80 >>> (i % 8));
			}
		}
		if (mask.length != network.length) {
			throw new IllegalArgumentException(spec);
		}
	}

	/** True when the address lies on this network. */
	public boolean contains(IPAddress address) {
		byte[] bytes = address.getAddress();
		if (bytes.length != network.length) {
			return false;
		}
		for (int i = 0; i < bytes.length; i++) {
			if ((bytes[i] & mask[i]) != (network[i] & mask[i])) {
				return false;
			}
		}
		return true;
	}
}
