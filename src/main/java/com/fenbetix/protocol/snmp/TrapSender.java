package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Runnable that sends out an SNMP trap to the configured trap sinks.
 */
class TrapSender implements Runnable {
	public TrapSender(TrapRequest owner, DefaultAgentConfig config, DatagramSocket socket) {
		this.agentOwner = owner;
		this.config = config;
		this.socket = socket;
	}

	TrapRequest agentOwner;
	DefaultAgentConfig config;
	DatagramSocket socket;

	/**
	 * When start the thread, it will send the trap.
	 */
	public void run() {
		// Without a socket, one is bound to the configured IP on an ephemeral port and closed once
		// the trap is sent. If that fails, sending goes on with a null socket.
		DatagramSocket ownSocket = null;
		if (socket == null) {
			if (config != null) {
				String host = config.getIpAddress();

				if (host != null && host.length() > 0) {
					try {
						InetAddress hostAddress = InetAddress.getByName(host);
						socket = ownSocket = new DatagramSocket(0, hostAddress);
					} catch (Exception e) {
						Logger.warn(e);
					}
				}
			}
		}

		try {
			// Version 1 requests must be V1TrapRequest; all others must be V2TrapRequest. A null trap
			// means one is built from the stored fields.
			if (agentOwner.version == 1) {
				V1TrapRequest v1SendTrap = (V1TrapRequest) agentOwner;

				if (v1SendTrap.trap == null) {
					sendV1Trap(v1SendTrap.generic, v1SendTrap.specific, v1SendTrap.varBinds, config, socket);
				} else {
					sendV1TrapToSinks(v1SendTrap.trap, config, socket);
				}
			} else {
				V2TrapRequest v2SendTrap = (V2TrapRequest) agentOwner;

				if (v2SendTrap.trap == null) {
					sendV1TrapFromOid(v2SendTrap.trapOid, v2SendTrap.varBinds, config, socket);
				} else {
					sendTrapToSinks(v2SendTrap.trap, config, socket);
				}
			}
		} finally {
			if (ownSocket != null) {
				ownSocket.close();
				socket = null;
			}
		}
	}

	/**
	 * Creates a trap from the given OID and variable bindings and sends it to all trap sinks.
	 * 
	 * @param enterprise
	 *            the trap OID.
	 * @param binds
	 *            the Variable binding.
	 */
	private static void sendV1TrapFromOid(SnmpOID enterprise, SnmpVarBind[] binds, DefaultAgentConfig config,
			DatagramSocket socket) {
		SnmpTrap trap = new SnmpTrap(SnmpBaseAgent.getSysUpTime(), enterprise, binds);
		sendTrapToSinks(trap, config, socket);
	}

	/**
	 * Send SNMPv2 trap to all configured trap-sinks.
	 */
	private static void sendTrapToSinks(SnmpTrap trap, DefaultAgentConfig config, DatagramSocket socket) {
		if (config == null)
			config = SnmpBaseAgent.getDefaultConfig();
		if (config == null)
			return;

		// A trap without an address takes the configured IP, or this host's address when none is
		// configured.
		if (trap.getIpAddress() == null) {
			if (config != null) {
				String ip = config.getIpAddress();

				if (ip == null) {
					try {
						trap.setIpAddress(InetAddress.getLocalHost());
					} catch (UnknownHostException e) {
						Logger.error("can't resolve local ip address.");
					}
				} else {
					trap.setIpAddress(ip);
				}
			}
		}
		if (config.trapSinks != null && config.trapSinks.length > 0) {
			synchronized (config.trapSinks) {
				for (int i = 0; i < config.trapSinks.length; i++) {
					TrapSink trapSink = config.trapSinks[i];

					if (trapSink instanceof SnmpV3TrapSink) {
						SnmpV3TrapSink v3Sink = (SnmpV3TrapSink) trapSink;
						VacmUserEntry user = null;
						String userStr = v3Sink.getUserName();
						user = config.getUserByName(userStr);
						// The view check takes the second binding's value as the OID, so the
						// trap's bindings must hold the trap OID at index 1. A nonzero result
						// skips this sink.
						SnmpOID oid = new SnmpOID(trap.getVarBind(1).getValue().toString());
						if (config.checkViewAccess(user, trap, oid) != 0) {
							continue;
						}
					}

					if (trapSink.getVersion() == 1) {
						// Each version 1 sink gets its own conversion of the trap.
						sendV1TrapToSink(trap.toV1Trap(), trapSink, socket);
					} else {
						sendTrapToSink(trap, trapSink, config, socket);
					}
				}
			}
		}
	}

	/**
	 * Send SNMPv2 trap to a specified trap-sink.
	 * 
	 * @param trap
	 *            An SNMPTrap instance.
	 * @param dest
	 *            a trap-sink.
	 */
	static void sendTrapToSink(SnmpTrap trap, TrapSink dest, DefaultAgentConfig config, DatagramSocket socket) {
		if (config == null)
			config = SnmpBaseAgent.getDefaultConfig();
		if (config == null)
			return;
		try {
			// Disabled sinks are skipped. Failures are logged rather than thrown, so one bad sink
			// does not stop delivery to the rest.
			if (!dest.isEnabled())
				return;
			if (!dest.inform) { // trap
				// Over UDP, version 2 sends with the sink's community and version 3 without one.
				// Any other version is not sent.
				if (dest.getVersion() == 2) {
					SnmpTrapSender.sendTrap(dest.hostName, dest.port, trap, false, dest.community, socket);
				} else if (dest.getVersion() == 3) {
					SnmpEngine agentEngine = SnmpTrapSender.getEngine();
					if (agentEngine != null && config != null && config.agent != null) {
						// i.e. agent engine is ready
						agentEngine.setEngineTime(config.agent.currentEngineTime());
						agentEngine.setEngineBoots(config.getEngineBoots());
					}
					SnmpTrapSender.sendTrap(dest.hostName, dest.port, trap, true, null, socket);
				}
			} else { // inform
				int oldCom = trap.getCommand();
				// send with command -90, then restore the original command, also when sending fails
				trap.setCommand(-90);
				try {
					InformSession trapSession = config.getTrapSession(dest);
					trapSession.send(trap);
				} finally {
					trap.setCommand(oldCom);
				}
			}
		} catch (Exception e) {
			Logger.warn(e);
		}
	}

	/**
	 * Send SNMPv1 trap.
	 */
	private static void sendV1Trap(int generic, int specific, SnmpVarBind[] binds, DefaultAgentConfig config,
			DatagramSocket socket) {
		if (config == null)
			config = SnmpBaseAgent.getDefaultConfig();
		if (config == null)
			return;

		// The enterprise OID is the agent's sysObjectID. The IP is set only when configured;
		// otherwise sendV1TrapToSinks falls back to this host's address.
		SnmpV1Trap trap = new SnmpV1Trap(config.getSysObjectID());
		trap.setSpecific(specific);
		trap.setGeneric(generic);
		trap.setTimestamp(SnmpBaseAgent.getSysUpTime());
		trap.setVarBinds(binds);
		String ip = config.getIpAddress();
		if (ip != null)
			trap.setIpAddress(ip);

		sendV1TrapToSinks(trap, config, socket);
	}

	/**
	 * Send SNMPv1 trap to all configured trap-sinks.
	 */
	private static void sendV1TrapToSinks(SnmpV1Trap trap, DefaultAgentConfig config, DatagramSocket socket) {
		if (config == null)
			config = SnmpBaseAgent.getDefaultConfig();
		if (config == null)
			return;

		// Send trap to configured sinks.
		if (config.trapSinks == null || config.trapSinks.length == 0)
			return;

		// if ip address is not set, use the configured one or this host's IP
		if (trap.getIpAddress() == null) {
			String ip = config.getIpAddress();

			if (ip == null) {
				try {
					trap.setIpAddress(InetAddress.getLocalHost());
				} catch (UnknownHostException e) {
					Logger.error("can't resolve local ip address.");
				}
			} else {
				trap.setIpAddress(ip);
			}
		}

		if (config.trapSinks != null && config.trapSinks.length > 0) {
			synchronized (config.trapSinks) {
				for (int i = 0; i < config.trapSinks.length; i++) {

					TrapSink trapSink = config.trapSinks[i];
					if (trapSink.getVersion() != 1) {
						// Sinks of version 2 or higher get the trap converted, one conversion per
						// sink.
						sendTrapToSink(trap.toV2Trap(), trapSink, config, socket);
					} else {
						sendV1TrapToSink(trap, trapSink, socket);
					}
				}
			}
		}
	}

	/**
	 * Send SNMPv1 trap to a specified trap-sink.
	 * 
	 * @param trap
	 *            An SNMPv1Trap instance.
	 * @param dest
	 *            A trap-sink.
	 */
	static void sendV1TrapToSink(SnmpV1Trap trap, TrapSink dest, DatagramSocket socket) {
		try {
			if (!dest.isEnabled())
				return;
			SnmpTrapSender.sendTrap(trap, dest.hostName, dest.port, dest.community, socket);
		} catch (Exception e) {
			Logger.warn(e);
		}
	}

}
