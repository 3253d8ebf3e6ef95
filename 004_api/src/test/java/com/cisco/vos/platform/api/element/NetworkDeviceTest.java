/*
 * Checks the rules behind NetworkDevice: isValid over every reported field, and the single-field
 * checks (gateway, MTU, speed, duplex, DNS option tokens).
 */
package com.cisco.vos.platform.api.element;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** The rules the network jobs rest on: device validity and the field checks (address and mask: ValidatorTest). */
class NetworkDeviceTest
{
	private static NetworkDevice complete()
	{
		NetworkDevice d = new NetworkDevice(true, false, "timeout:5 attempts:2", "example.com", "full", "192.0.2.1",
				"192.0.2.10", "255.255.255.0", "yes", "02:00:00:00:00:01", "1500", "yes", "192.0.2.53", "1000",
				"192.0.2.54", "100", true);
		d.setGatewayDevice("eth0");
		return d;
	}

	@Test
	void isValidNeedsEveryReportedField()
	{
		assertTrue(complete().isValid());

		NetworkDevice empty = new NetworkDevice();
		assertFalse(empty.isValid());
		// A device built with no fields reports 14 validation messages.
		assertEquals(14, empty.getValidationMessages().size());

		NetworkDevice noSecondary = complete();
		noSecondary.setSecondaryDNS("");
		// An empty secondary DNS and an MTU of 0 give exactly two messages, one for each fault.
		noSecondary.setMtu("0");
		assertFalse(noSecondary.isValid());
		assertEquals(2, noSecondary.getValidationMessages().size());
	}

	@Test
	void fieldChecksUsedWhenSettingFromADevice()
	{
		NetworkDevice d = complete();
		assertTrue(d.isGatewayValid());
		d.setGateway("198.51.100.1");
		assertFalse(d.isGatewayValid());

		d.setMtu("552");
		assertTrue(d.isMtuValid());
		// 552 passes and 1501 fails, one above the 1500 that complete() uses.
		d.setMtu("1501");
		assertFalse(d.isMtuValid());

		d.setSpeed("1000");
		assertFalse(d.isSpeedValid());
		d.setDuplex("Full");
		assertFalse(d.isDuplexValid());

		d.setDnsOptions("attempts:3 rotate");
		// Options split at spaces and colons. With a double space the result is an empty array,
		// not a partial list.
		assertArrayEquals(new String[] { "attempts", "3", "rotate" }, d.tokenizeDnsOptions());
		d.setDnsOptions("attempts:3  rotate");
		assertEquals(0, d.tokenizeDnsOptions().length);
	}
}
