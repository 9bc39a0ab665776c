/*
 * Takes the DNS servers from the current DHCP lease and probes each for the TCP ports in TCP_PORTS
 * and for a NetBIOS reply on UDP 137. The open ports are recorded per server in UploadInfo. The
 * constructor clears those two maps, and scan refills them and sends one FingerScanResult to the
 * handler. No DNS servers gives a warning, an open port on any server gives danger, and otherwise
 * the result is safe. Each probe can block for up to TIMEOUT, so scan has to run off the main
 * thread.
 */
package com.lorvavex.wifiSafe.detect;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.lorvavex.wifiSafe.FingerScanResult;
import com.lorvavex.wifiSafe.R;
import com.lorvavex.wifiSafe.UploadInfo;
import com.lorvavex.wifiSafe.WifiAdmin;
import com.lorvavex.wifiSafe.util.Global;
import com.lorvavex.wifiSafe.util.HaboWiFiLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Checks the DNS servers that DHCP gave: a router answers DNS, a PC with Windows file sharing or
 * remote desktop ports open does not, so any open port is a danger.
 */
public class DNSPortScan
{
	private static final int[] TCP_PORTS = { 135, 139, 445, 3389 };
	private static final int UDP_PORT = 137;
	/**
	 * Milliseconds, used as the TCP connect timeout and as the UDP receive timeout. With two
	 * servers the worst case is 2 × (4 + 1) × 500 ms = 5 s.
	 */
	private static final int TIMEOUT = 500;
	// NetBIOS node status query for the name "*", which an open port 137 answers
	private static final byte[] NBSTAT_QUERY = nbstatQuery();

	Context context;
	FingerScanResult result;
	Drawable drawableSafe, drawableDanger, drawableWarning, drawableDangerDesc;
	Bundle bundle = new Bundle();

	public DNSPortScan(Context context)
	{
		this.context = context;
		result = new FingerScanResult();
		result.setDescription(Global.DESCRIPTION[1]);
		drawableSafe = context.getResources().getDrawable(R.drawable.safe_icon);
		drawableSafe.setBounds(0, 0, drawableSafe.getMinimumWidth(), drawableSafe.getMinimumHeight());
		drawableDanger = context.getResources().getDrawable(R.drawable.danger_icon);
		drawableDanger.setBounds(0, 0, drawableDanger.getMinimumWidth(), drawableDanger.getMinimumHeight());
		drawableWarning = context.getResources().getDrawable(R.drawable.warn_icon);
		drawableWarning.setBounds(0, 0, drawableWarning.getMinimumWidth(), drawableWarning.getMinimumHeight());
		drawableDangerDesc = context.getResources().getDrawable(R.drawable.danger_desc);
		drawableDangerDesc.setBounds(0, 0, drawableDangerDesc.getMinimumWidth(), drawableDangerDesc.getMinimumHeight());

		result.setDescriptionImg(drawableDangerDesc);
		// These maps live in the shared UploadInfo singleton, so they are emptied here to drop
		// servers left from an earlier scan.
		UploadInfo.getInstance().dnsOpenTCPPorts.clear();
		UploadInfo.getInstance().dnsOpenUDPPorts.clear();
	}

	public void scan(Handler handler)
	{
		// A LinkedHashSet drops a dns2 equal to dns1, so that server is probed once, and it keeps
		// dns1 first.
		Set<String> servers = new LinkedHashSet<String>();
		// DhcpInfo packs each address with its first octet in the lowest byte, which is the order
		// intToIp reads.
		DhcpInfo dhcp = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getDhcpInfo();
		if (dhcp != null)
		{
			for (int dns : new int[] { dhcp.dns1, dhcp.dns2 })
			{
				// A value of 0 means the lease gave no such server.
				if (dns != 0)
				{
					servers.add(WifiAdmin.intToIp(dns));
				}
			}
		}
		boolean isOpen = false;
		for (String server : servers)
		{
			ArrayList<String> tcpPorts = new ArrayList<String>();
			for (int port : TCP_PORTS)
			{
				if (isTCPOpen(server, port))
				{
					tcpPorts.add(String.valueOf(port));
				}
			}
			ArrayList<String> udpPorts = new ArrayList<String>();
			if (isUDPOpen(server, UDP_PORT))
			{
				udpPorts.add(String.valueOf(UDP_PORT));
			}
			UploadInfo.getInstance().dnsOpenTCPPorts.put(server, tcpPorts);
			UploadInfo.getInstance().dnsOpenUDPPorts.put(server, udpPorts);
			// Once any server has an open port this stays true, but the remaining servers are
			// still probed and recorded.
			isOpen = isOpen || !tcpPorts.isEmpty() || !udpPorts.isEmpty();
		}
		// Tested first because with no servers isOpen stays false, and that case must not read as
		// safe.
		if (servers.isEmpty())
		{
			result.setState(Global.WARNING);
			result.setImg(drawableWarning);
		}
		else if (isOpen)
		{
			result.setState(Global.DANGER);
			result.setImg(drawableDanger);
		}
		else
		{
			result.setState(Global.SAFE);
			result.setImg(drawableSafe);
		}
		Message msg = new Message();
		msg.what = 4659;
		bundle.putParcelable("Object", result);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	private boolean isTCPOpen(String host, int port)
	{
		Socket socket = new Socket();
		try
		{
			// A refusal, a timeout and an unreachable host all end in the catch and count as
			// closed.
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			HaboWiFiLog.e(host + " TCP " + port + " open");
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			try
			{
				socket.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	private boolean isUDPOpen(String host, int port)
	{
		DatagramSocket socket = null;
		try
		{
			socket = new DatagramSocket();
			socket.setSoTimeout(TIMEOUT);
			// Connecting fixes the peer, so only datagrams from that host and port are received,
			// and an ICMP port-unreachable may surface as an exception, which counts as closed.
			socket.connect(InetAddress.getByName(host), port);
			socket.send(new DatagramPacket(NBSTAT_QUERY, NBSTAT_QUERY.length));
			// Only a reply within TIMEOUT counts as open; a reply longer than the 576-byte buffer
			// is cut short without an error.
			socket.receive(new DatagramPacket(new byte[576], 576));
			HaboWiFiLog.e(host + " UDP " + port + " open");
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
		finally
		{
			if (socket != null)
			{
				socket.close();
			}
		}
	}

	private static byte[] nbstatQuery()
	{
		// A new array starts zeroed, so only the bytes that differ from 0 are assigned below.
		byte[] query = new byte[50];
		query[0] = 0x12; // transaction id
		query[1] = 0x34;
		query[5] = 1; // one question
		query[12] = 32; // the encoded name: "*" then 15 zero bytes, each byte as two letters
		for (int i = 13; i < 45; i++)
		{
			query[i] = 'A';
		}
		query[13] = 'C';
		query[14] = 'K';
		query[47] = 0x21; // type NBSTAT
		query[49] = 1; // class IN
		return query;
	}
}
