package com.cisco.vos.platform.api.manager;

import static org.junit.jupiter.api.Assertions.*;

import com.cisco.vos.platform.api.HostFiles;

import com.cisco.vos.platform.api.config.HostnameChangeStatus;
import com.cisco.vos.platform.api.config.PlatformConfig;
import com.cisco.vos.platform.api.element.NetworkDevice;
import com.cisco.vos.platform.api.element.SmtpServer;
import com.cisco.vos.platform.net.Port;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The network jobs on the stand-in host (stubs/host/install.sh has run); each test restores the host state. */
class NetworkManagerTest
{
	private static final Path STATE = Paths.get("/usr/local/platform/state/network.conf");
	private static final Path RESULTS = Paths.get(NetworkManager.RESULTS_FILE);
	private HostFiles saved;

	private final NetworkManager nm = NetworkManager.getInstance();

	@BeforeEach
	void save()
	{
		saved = new HostFiles(STATE, RESULTS);
	}

	@AfterEach
	void restore() throws Exception
	{
		saved.restore();
	}

	private static List<String> keys(ArrayList<?> messages)
	{
		List<String> keys = new ArrayList<String>();
		for (Object m : messages)
		{
			PlatformMessage pm = (PlatformMessage) m;
			String[] params = pm.getMessageParamsAsStringArray();
			keys.add(pm.getMessageKey() + (params != null && params.length > 0 ? " " + params[0] : ""));
		}
		return keys;
	}

	private NetworkDevice device()
	{
		ArrayList<?> devices = nm.getLogicalNetworkDevices();
		return (NetworkDevice) devices.get(0);
	}

	private static String stateValue(String key) throws Exception
	{
		for (String line : Files.readAllLines(STATE))
			if (line.startsWith(key + "="))
				return line.substring(key.length() + 1);
		return null;
	}

	private static long rxBytes() throws Exception
	{
		return Long.parseLong(new String(Files.readAllBytes(Paths.get("/sys/class/net/eth0/statistics/rx_bytes"))).trim());
	}

	@Test
	void showsTheSettingsWithAndWithoutFaultTolerance() throws Exception
	{
		List<String> info = nm.getNetworkInfo();
		assertEquals(3, info.size(), keys(nm.getErrorMessages()).toString());
		long before = rxBytes();
		NetworkDevice eth0 = device();
		long shown = Long.parseLong(eth0.getReceivedStats().getBytes());
		assertTrue(before <= shown && shown <= rxBytes(), "this machine's own counter");
		assertEquals(HardwareManager.getInstance().getLicenseMac(), eth0.getMacAddress().replace(":", "").toLowerCase());
		assertEquals(Arrays.asList(eth0.getIpAddress(), eth0.getIpMask(), eth0.getGateway()), info);
		assertTrue(eth0.isValid());

		Files.write(STATE, "nft=yes\n".getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		ArrayList<?> bonded = nm.getLogicalNetworkDevices();
		assertEquals(2, bonded.size());
		assertEquals("eth1", ((NetworkDevice) bonded.get(1)).getName());
		assertEquals(info, nm.getNetworkInfo());
	}

	@Test
	void setNetworkInfoThenShow() throws Exception
	{
		nm.setNetworkInfo("pubnew", "192.0.2.20", "255.255.255.0", "192.0.2.1", "example.org");
		assertTrue(nm.hasNoErrors(), keys(nm.getErrorMessages()).toString());
		assertEquals(Arrays.asList("192.0.2.20", "255.255.255.0", "192.0.2.1"), nm.getNetworkInfo());
		assertEquals("example.org", device().getDomain());
		assertEquals("pubnew", stateValue("hostname"));
		assertEquals(HostnameChangeStatus.RESULTS_PASSED, HostnameChangeStatus.getResults(NetworkManager.RESULTS_FILE));
	}

	@Test
	void setEachSettingAlone() throws Exception
	{
		nm.setIpAddress("192.0.2.21", "255.255.0.0");
		nm.setGatewayAddress("192.0.2.2");
		assertEquals(Arrays.asList("192.0.2.21", "255.255.0.0", "192.0.2.2"), nm.getNetworkInfo());
		nm.setNetworkAddresses("198.51.100.7", "255.255.255.0", "198.51.100.1");
		assertEquals(Arrays.asList("198.51.100.7", "255.255.255.0", "198.51.100.1"), nm.getNetworkInfo());
		nm.setHostnameAndDomain("pubtwo", "example.net");
		assertEquals("example.net", device().getDomain());
		nm.setHostname("pubthree");
		assertTrue(nm.hasNoErrors(), keys(nm.getErrorMessages()).toString());
		assertEquals("pubthree", NetworkManager.getHostname().trim());
	}

	@Test
	void setFromDeviceThenDeleteDnsAndDomain()
	{
		NetworkDevice d = device();
		d.setIpAddress("192.0.2.40");
		d.setPrimaryDNS("192.0.2.3");
		d.setSecondaryDNS("192.0.2.4");
		d.setDnsOptions("attempts:3 rotate");
		d.setDomain("example.com");
		d.setMtu("1400");
		d.setAutoNegotiation(false);
		d.setSpeed("10");
		d.setDuplex("half");
		nm.setNetworkInfo(d, true);
		assertTrue(nm.hasNoErrors(), keys(nm.getValidationMessages()) + " " + keys(nm.getErrorMessages()));
		NetworkDevice shown = device();
		assertEquals(Arrays.asList("192.0.2.40", "192.0.2.3", "192.0.2.4", "attempts:3 rotate", "example.com", "1400", "10", "half"),
				Arrays.asList(shown.getIpAddress(), shown.getPrimaryDNS(), shown.getSecondaryDNS(), shown.getDnsOptions(),
						shown.getDomain(), shown.getMtu(), shown.getSpeed(), shown.getDuplex()));
		assertFalse(shown.isAutoNegotiation());

		nm.deleteDNSserver("192.0.2.4");
		assertEquals("", device().getSecondaryDNS());
		nm.deleteDNSserver("192.0.2.99");
		assertEquals(Arrays.asList("error.delete.dns.not.dns.server"), keys(nm.getErrorMessages()));
		nm.unsetDomainName();
		assertEquals("", device().getDomain());
	}

	@Test
	void dhcpOnAndOff()
	{
		nm.enableDhcp(false);
		assertTrue(NetworkManager.isDhcpEnabled());
		assertTrue(device().isDhcp());
		nm.setIpAddress("192.0.2.22", "255.255.255.0");
		assertEquals(Arrays.asList("error.networkmanager.dhcpenbled"), keys(nm.getErrorMessages()));

		nm.disableDhcp("192.0.2.23", "255.255.255.0", "192.0.2.1", false);
		assertFalse(NetworkManager.isDhcpEnabled());
		assertFalse(device().isDhcp());
		assertEquals("192.0.2.23", device().getIpAddress());
	}

	@Test
	void invalidAddressOrMaskIsRejected()
	{
		nm.setIpAddress("192.0.2.300", "255.255.255.0");
		assertEquals(Arrays.asList("error.validation.invalid network.ipaddress"), keys(nm.getValidationMessages()));
		nm.setNetworkAddresses("192.0.2.24", "255.0.255.0", "192.0.2.1");
		assertEquals(Arrays.asList("error.validation.invalid network.ipmask"), keys(nm.getValidationMessages()));
		nm.validateNetworkAddresses("192.0.2.24", "255.255.255.0", "gateway");
		assertEquals(Arrays.asList("error.validation.invalid network.gateway"), keys(nm.getValidationMessages()));
		assertNotEquals("192.0.2.300", device().getIpAddress());
	}

	@Test
	void pingAndNameResolution() throws Exception
	{
		LocalProcessManager ping = nm.ping("127.0.0.1", 1, 56, 0.2);
		for (int i = 0; i < 100 && !ping.isComplete(); i++)
		{
			ping.getStatus();
			Thread.sleep(100);
		}
		assertTrue(ping.getCmdOutput().contains("1 received"), ping.getCmdOutput());
		assertNull(nm.ping("127.0.0.1", 0, 56, 0.2));
		assertEquals(Arrays.asList("error.validation.range ping.count"), keys(nm.getValidationMessages()));

		assertFalse(NetworkManager.getHostname().isEmpty());
		assertEquals("127.0.0.1", NetworkManager.getIpAddress("localhost"));
		String name = NetworkManager.getHostname("127.0.0.1");
		assertTrue(name.isEmpty() || name.equals("localhost"), name);
	}

	@Test
	void smtpServerAndEmailNotifier() throws Exception
	{
		String[] before = { PlatformConfig.getSmtpHostname(), PlatformConfig.getEmailNotifierSmtpServer(),
				PlatformConfig.getEmailNotifierDestAddr() };
		try
		{
			nm.setSmtpServer("localhost");
			assertTrue(NetworkManager.isSmtpConfigured());
			try (ServerSocket smtpPort = new ServerSocket(25, 1, InetAddress.getLoopbackAddress()))
			{
				SmtpServer smtp = nm.getSmtpServer();
				assertEquals("localhost", smtp.getHostname());
				assertEquals("127.0.0.1", smtp.getAddress());
				assertEquals("smtp.status.available", smtp.getStatus());
			}
			assertEquals("smtp.status.notavailable", nm.getSmtpServer().getStatus());
			nm.setEmailNotifier("localhost", "ops@example.com");
			assertEquals("ops@example.com", PlatformConfig.getEmailNotifierDestAddr());
			nm.deleteSmtpServer("localhost");
			assertFalse(NetworkManager.isSmtpConfigured());
		}
		finally
		{
			PlatformConfig.setSmtpHostname(before[0]);
			PlatformConfig.setEmailNotifier(before[1], before[2]);
		}
	}

	@Test
	void ipv6Settings()
	{
		nm.enableIPv6(false);
		assertTrue(nm.isIPv6Enabled());
		nm.enableDHCPv6(false);
		assertTrue(nm.isDHCPv6Enabled());
		nm.disableDHCPv6(false);
		assertFalse(nm.isDHCPv6Enabled());

		nm.setIPv6StaticAddress("2001:db8::5", "64", false);
		nm.setGatewayIPv6StaticAddress("2001:db8::1", false);
		assertEquals("2001:db8::5", nm.getGlobalIPv6Address());
		assertEquals("2001:db8::5/64", nm.getStaticIPv6NetworkAddress("eth0"));
		assertEquals("2001:db8::1", nm.getGatewayStaticIPv6Address());
		nm.setIPv6StaticAddress("2001:db8::zz", "64", false);
		assertEquals(Arrays.asList("error.ipv6.invalid.ip.address"), keys(nm.getErrorMessages()));

		nm.setIPv6NetworkInfo("2001:db8::6", "48", "2001:db8::2");
		assertTrue(nm.hasNoErrors(), keys(nm.getErrorMessages()).toString());
		assertEquals("2001:db8::6/48", nm.getStaticIPv6NetworkAddress("eth0"));
		assertEquals("2001:db8::2", nm.getGatewayStaticIPv6Address());
		nm.setIPv6NetworkInfo("2001:db8::zz", "64", "2001:db8::9");
		assertEquals(Arrays.asList("error.ipv6.invalid.ip.address"), keys(nm.getErrorMessages()));
		assertEquals("2001:db8::2", nm.getGatewayStaticIPv6Address(), "the gateway stays after a bad address");
		nm.ipv6_lookup("::1");
		assertTrue(nm.hasNoErrors());
		assertTrue(nm.isValidIPv6Address("::1"));
		assertFalse(nm.isValidIPv6Address("127.0.0.1"));

		nm.unsetIPv6StaticAddress(false);
		nm.unsetGatewayStaticIPv6Address(false);
		assertEquals("", nm.getGlobalIPv6Address());
		assertEquals("", nm.getGatewayStaticIPv6Address());
		nm.disableIPv6(false);
		assertFalse(nm.isIPv6Enabled());
	}

	@Test
	void changeOnThePublisherNotifiesTheLicenceManager() throws Exception
	{
		try (ServerSocket listener = new ServerSocket(Port._LICENSE_MAC_PORT, 1, InetAddress.getLoopbackAddress()))
		{
			CompletableFuture<String> received = CompletableFuture.supplyAsync(() -> {
				// the licence manager's stand-in reads the message and refuses it by closing
				try (Socket s = listener.accept())
				{
					return new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				}
				catch (Exception e)
				{
					return e.toString();
				}
			});
			nm.setGatewayAddress("192.0.2.1");
			assertTrue(nm.hasNoErrors());
			assertTrue(received.get(10, TimeUnit.SECONDS).contains("LicenseMAC"));
		}
	}
}
