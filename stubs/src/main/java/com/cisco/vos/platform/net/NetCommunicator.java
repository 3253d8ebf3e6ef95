// Stand-in for the appliance's platform messaging client (outside library, not served by any registry).
// Sends the payload as one text line to a port on this host and reads the one-line answer; a listener that
// closes without answering (the licence manager's stand-in refuses) makes receiveResponse throw.
package com.cisco.vos.platform.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public abstract class NetCommunicator
{
	private final int port;
	private String name = "";
	private Object payload;
	private Socket socket;

	public NetCommunicator(int port)
	{
		this.port = port;
	}

	public abstract void processRcvdObject(Object oRcvd);

	public void setName(String name)
	{
		this.name = name;
	}

	public void set_payload(Object payload)
	{
		this.payload = payload;
	}

	public void sendMessage() throws IOException
	{
		socket = new Socket(InetAddress.getLoopbackAddress(), port);
		socket.setSoTimeout(10000);
		Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		out.write(name + ": " + payload + "\n");
		out.flush();
	}

	public void receiveResponse() throws IOException
	{
		try (Socket s = socket)
		{
			String answer = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
			if (answer == null)
				throw new IOException("the listener on port " + port + " refused the message");
			processRcvdObject(answer);
		}
	}
}
