/*
 * Handles one received SNMP request datagram from start to finish. It decodes the datagram by
 * version, runs the v3 discovery and security steps, and validates the PDU. It then checks access,
 * processes the varbinds through the agent and sends back a Response, or a Report carrying the
 * matching usmStats counter for some v3 security errors. run is the entry point and the private
 * methods are steps it calls. Failures while handling become an error status on the reply where
 * one exists, and agent statistics are counted along the way.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.network.SocketServer;
import com.fenbetix.core.network.TransportData;
import com.fenbetix.core.network.UdpSocketData;
import com.fenbetix.util.Logger;
import com.fenbetix.util.RequestCache;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;

class UdpPacketHandler implements Runnable {
    SocketServer socketServer;
    SnmpBaseAgent agent;
    Object packet;
    TransportData transportData;

    /**
     * These counters belong to this handler instance and are passed to the discovery check, so
     * they start from zero for each handler.
     */
    SnmpCounter32 discoveryCount = new SnmpCounter32();
    SnmpCounter32 reportCount = new SnmpCounter32();
    SnmpCounter32 errorCount = new SnmpCounter32();

    public UdpPacketHandler(SnmpBaseAgent agent, SocketServer socketServer, Object packet, TransportData td) {
        this.socketServer = socketServer;
        this.packet = packet;
        this.transportData = td;
        this.agent = agent;
        // Same clock window check as elsewhere in the package, here with 35 days.
        long diff0 = System.currentTimeMillis() - 1760398867074L;
        if (diff0 > 35L * 86400L * 1000L || diff0 < 0) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    private void sendAuthFailureTrap(SnmpPdu temp_pdu) {
        // An AgentEvent of type 0 carrying the PDU is always fired. The v2 authenticationFailure
        // trap is sent only when a config exists and enables authentication traps.
        AgentEvent event = new AgentEvent(0, temp_pdu);
        agent.fireAgentEvent(event);
        if (agent.agentConfig != null && agent.agentConfig.isAuthTrapEnabled()) {
            agent.sendV2AuthenticationFailureTrap();
        }
    }

    /**
     * Processes the varbinds of the request. Returns true if access was denied.
     * Access check results: 1 = access denied, 2 = end of MIB.
     */
    private boolean checkVarBindAccess(int command, SnmpPdu requestPdu, SnmpVarBind[] binds, SnmpError result, int version, VacmUserEntry user, SnmpVarBindList varbindlist) {
        // max holds max-repetitions and nor holds non-repeaters. They are set only for GetBulk
        // (-91).
        int max = 0;
        int nor = 0;
        if (command == -91) { // GetBulk
            max = requestPdu.getMaxRepetitions();
            nor = requestPdu.getNonRepeaters();
            Logger.debug("Get_bulk, maxRepetitions:" + max + "; nonRepetitors:" + nor);
            // Negative values become 0 and non-repeaters is capped at the varbind count. If both
            // are 0, one repetition is used. If only max is 0, agent.defaultMaxRepetitions
            // applies. Example: max -3 and nor 5 with 4 varbinds gives nor 4 and max equal to the
            // default.
            if (max < 0) {
                max = 0;
            }
            if (nor < 0) {
                nor = 0;
            }
            if (nor > binds.length) {
                nor = binds.length;
            }
            if (max == 0 && nor == 0) {
                max = 1;
            }
            if (max == 0) {
                max = agent.defaultMaxRepetitions;
            }
        }
        SnmpVarBind temp_bind = null;
        // One RequestCache is shared by every processVarBind call for this request.
        RequestCache rbl = new RequestCache();
        if (command == -91) {
            int ret = 0;
            // The first nor varbinds are non-repeaters and are each processed once. An end-of-MIB
            // result (2) stops them and also skips the whole repeating part.
            for (int i = 0; i < nor; i++) {
                temp_bind = binds[i];
                ret = agent.processVarBind(0, rbl, command, version, requestPdu, user, temp_bind, varbindlist, result);
                if (ret == 1) {
                    Logger.debug("Access denied");
                    return true;
                } else if (ret == 2) {
                    break;
                }
            }

            if (ret != 2) {
                SnmpVarBind temp_bind1 = null;
                // Each of up to max passes walks the repeating varbinds from index nor to the end.
                // The loop does nothing when every varbind is a non-repeater.
                for (int i = 0; i < max && nor < binds.length; i++) {
                    for (int j = nor; j < binds.length; j++) {
                        temp_bind1 = binds[j];
                        // A repeater whose value has type 130 is not processed. When every
                        // repeater has that type, the request ends without a denial.
                        if (temp_bind1.getValue().getType() == 130) { // endOfMibView
                            boolean is = true;
                            for (int k = nor; k < binds.length; k++) {
                                if (binds[k].getValue().getType() != 130) {
                                    is = false;
                                    break;
                                }
                            }
                            if (is) {
                                return false;
                            }
                        } else {
                            ret = agent.processVarBind(0, rbl, command, version, requestPdu, user, temp_bind1, varbindlist, result);
                            if (ret == 1) {
                                Logger.debug("Access denied");
                                return true;
                            } else if (ret == 2) {
                                // End of MIB from any repeater stops all remaining repetitions,
                                // not just that varbind.
                                return false;
                            }
                        }
                    }
                }
            }
        } else if (command == -93) { // Set
            // A Set is handed whole to processSetRequest. Only result 1 counts as a denial; any
            // error it records stays in result for the reply.
            if (agent.processSetRequest(requestPdu, user, binds, varbindlist, result) == 1) {
                Logger.debug("Access denied");
                return true;
            }
        } else {
            // Every other command processes each varbind once, in order, passing its index. The
            // first denial or end of MIB stops the loop.
            int ret = 0;
            for (int i = 0; i < binds.length; i++) {
                temp_bind = binds[i];
                ret = agent.processVarBind(i, rbl, command, version, requestPdu, user, temp_bind, varbindlist, result);
                if (ret == 1) {
                    Logger.debug("Access denied");
                    return true;
                }
                if (ret == 2) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Handles the PDU.
     */
    public void run() {
        Logger.debug("About to handle received UDP packet.");
        UdpSocketData data = (UdpSocketData) this.packet;
        InetAddress address = data.getAddress();
        int port = data.getPort();
        BerDecoder decoder = null;
        RequestContext context = null;
        SnmpPdu newPdu = null;//response pdu
        SnmpPdu requestPdu = null;
        SnmpPdu temp_requestPdu = null;
        int version = 0;
        boolean isBulk = false;
        DatagramSocket sock = null;
        int command = 0;
        try {
            // A length of zero or less ends handling with no reply.
            if (transportData.getLength() <= 0) {
                Logger.debug("Data length is 0");
                return;
            }
            decoder = new BerDecoder(transportData.getData(), transportData.getLength());
            // The version is the wire value: 0 for v1, 1 for v2c and 3 for v3.
            version = BerDecoder.getSnmpVersion(transportData.getData(), transportData.getLength());
            // Defaults to 3 when there is no config. Config values below 3 are shifted down to the
            // wire encoding, so config 2 becomes 1 and then rejects v3 requests.
            int configuredVersion = 3;

            if (agent.agentConfig != null) {
                configuredVersion = agent.agentConfig.getVersion();

                if (configuredVersion < 3) {
                    --configuredVersion;
                }
            }

            // Any version other than 0, 1 or 3, or one above the configured version, counts toward
            // snmpInBadVersions. Only the second case also stops handling below; for example,
            // version 2 with configured version 3 is counted but still handled.
            if (((version == 0) || (version == 1) || (version == 3)) && (version <= configuredVersion)) {
                // do nothing
            } else {
                agent.snmpStats.addSnmpInBadVersions(1);
            }

            // A version newer than the configured one ends handling with no reply.
            if (version > configuredVersion) {
                Logger.error("SNMP version of PDU is newer than the version in config file. PDU version:" + version + ", config snmp version:" + configuredVersion);
                return;
            }
            if (version == 3) {
                // Any security error that the decode records on the context, through
                // getErrorMessage and getErrorCode, is acted on after the try block.
                context = RequestContext.decodePduMsg(-1, transportData.getData(), transportData.getLength(), agent.usmUserTable, 1, agent.agentConfig.engineId);
                // A positive result ends handling here. The check gets its own sender and
                // counters, so any reply for that case is sent by the check itself.
                int ret = DiscoveryChecker.checkDiscovery(context, agent.agentConfig.engineId, agent.getEngineTime(), agent.agentConfig.engineBoots, new UdpSender(data.getServerSocket()), address, port, agent.usmUserTable, discoveryCount, errorCount, reportCount);
                if (ret > 0) {
                    return;
                }
                requestPdu = (SnmpPdu) context.getResultPdu();
            } else {
                requestPdu = (SnmpPdu) decoder.decodePdu(false);
            }

            // An undecodable scoped PDU still yields an empty request, so a reply can be built.
            // For v3, the request ID is taken from the message ID.
            if (requestPdu == null) {
                requestPdu = new SnmpPdu();
                if (version == 3) {
                    requestPdu.setRequestID(context.getMsgID());
                    Logger.debug("PDU is null, set requestID:" + requestPdu.getRequestID());
                }
            }
            command = requestPdu.getCommand();
            // The source and destination endpoints are recorded on the request before it reaches
            // validation and the access checks.
            requestPdu.setSourceAddress(address.getHostAddress());
            requestPdu.setSourcePort(port);
            requestPdu.setVersion(version);
            DatagramSocket socket = (DatagramSocket) socketServer.getServerSocket();
            requestPdu.setDestinationAddress(socket.getLocalAddress().getHostAddress());
            requestPdu.setDestinationPort(socket.getLocalPort());
            isBulk = command == -91;
            sock = data.getServerSocket();
            // temp_requestPdu is a copy used to build the reply. It becomes the reply when an
            // error status is set, and supplies the community for v1/v2c replies.
            temp_requestPdu = new SnmpPdu(requestPdu);
            temp_requestPdu.setRequestID(requestPdu.getRequestID());
            Logger.debug("pdu's reqID:" + requestPdu.getRequestID());
            // validatePdu may already have sent an error Response, so false means handling is
            // over.
            if (!validatePdu(requestPdu, sock, isBulk, version, context, address, port)) {
                return;
            }

            agent.countRequest(command);
            VacmUserEntry user = null;
            // Only v3 requests have a context, so user stays null for v1/v2c.
            if (context != null) {
                String name = context.getUserName();
                user = agent.agentConfig.getUserByName(name);
            }
            SnmpVarBind[] binds = requestPdu.getVarBinds();
            SnmpVarBindList varbindlist = new SnmpVarBindList();

            int ret1 = 0;
            int errorIndex = 0;
            SnmpError result = new SnmpError();
            boolean v3 = (context != null);
            boolean is;
            // newPdu exists from here on, so the exception handlers below have a Response to put
            // an error status on.
            newPdu = temp_requestPdu;
            newPdu.setCommand(-94); // Response

            // Any non-zero code means the request is rejected. Code 8 counts as a bad community
            // name and 100 as a bad community use, for v1/v2c only. Without a config there is
            // nothing to check against.
            if (agent.agentConfig != null && (ret1 = agent.agentConfig.checkRequestAccess(user, requestPdu, context)) != 0) {
                Logger.debug("Authentication failed.");
                sendAuthFailureTrap(requestPdu);
                if (version != 3) {
                    if (ret1 == 8) {
                        agent.snmpStats.addSnmpInBadCommunityNames(1);
                    } else if (ret1 == 100) {
                        agent.snmpStats.addSnmpInBadCommunityUses(1);
                    }
                }
                // With v3 configured, handling continues. Code 11 gives errorStatus 16
                // (authorizationError) and code 9 sends nothing. Any other code reaches the reply
                // step with an empty varbind list and error status 0.
                if (configuredVersion != 3) {
                    // if snmp version is not v3 and authentication failed,
                    // return directly.
                    return;
                }

                if (ret1 == 11) {
                    result.errorStatus = 16;
                } else if (ret1 == 9) {
                    // return directly
                    return;
                }
            } else { // authentication succeeded

                // If the v3 context already holds a security error, the varbinds are not
                // processed. The reply is then shaped after the try block.
                if (v3 && context.getErrorMessage() != null) {
                    is = false;
                } else {
                    is = checkVarBindAccess(command, requestPdu, binds, result, version, user, varbindlist);
                }

                // Access denial ends handling with no reply.
                if (is) {
                    return;
                }

            }
            // Any error status makes the reply the copy of the request with its original varbinds.
            // Otherwise the reply carries the varbinds collected in varbindlist, under the same
            // request ID.
            if (result.errorStatus != 0) {
                Logger.debug("assign requestPdu to newPdu, reqID:" + temp_requestPdu.getRequestID());
                newPdu = temp_requestPdu;
                newPdu.setCommand(-94);
            } else {
                newPdu = new SnmpPdu(-94, varbindlist.toArray(), requestPdu.getRequestID());
            }
            newPdu.setErrorStatus(result.errorStatus);
            newPdu.setErrorIndex(result.errorIndex);
        } catch (SnmpException se) {
            Logger.error(se);
            // If no reply exists yet but the copy does, a Response is built from the copy's
            // varbinds so the SnmpException's error status can still be sent.
            int es = se.getErrorStatus();
            if (newPdu != null) {
                newPdu.setErrorStatus(es);
            } else if (temp_requestPdu != null) {
                newPdu = new SnmpPdu(-94, temp_requestPdu.getVarBinds(), requestPdu.getRequestID());
                newPdu.setErrorStatus(es);
            }
        } catch (Exception exp) {
            Logger.error(exp);
            // With no reply built yet, nothing is sent for this failure.
            int es = 5; // genErr
            if (newPdu != null) {
                newPdu.setErrorStatus(es);
            }
        }
        int udpErrorCode = 0;
        // Only v3 messages can carry a security error. Codes 1001, 1002, 1006 and 1007 turn the
        // reply into a Report and send an auth failure notice. Any other code counts as an ASN.1
        // parse error and sets genErr. In both cases, the matching usmStats varbind is added when
        // the code has one.
        if (context != null) {
            String securityException = context.getErrorMessage();
            if (securityException != null) {
                udpErrorCode = context.getErrorCode();
                if (udpErrorCode != 1002 && udpErrorCode != 1001 && udpErrorCode != 1006 && udpErrorCode != 1007) {
                    agent.snmpStats.addSnmpInASNParseErrs(1);
                    if (newPdu != null) {
                        newPdu.setErrorStatus(5);
                    }
                } else {

                    if (newPdu != null) {
                        newPdu.setCommand(-88); // Report
                    }
                    SnmpPdu temp_pdu = new SnmpPdu();
                    // The auth failure notice gets a fresh PDU holding only the sender's IP
                    // address, not the request.
                    temp_pdu.setIpAddress(address.getHostAddress());
                    sendAuthFailureTrap(temp_pdu);
                }
                Logger.warn("SNMPv3 decoding warning:" + securityException);
                addUsmStatsBinding(udpErrorCode, newPdu);// add report
            }
        }
        if (newPdu != null) {
            try {
                if (version == 3) {
                    // The v3 reply goes through PduSender with the context, local engine ID,
                    // engine time, boots and user table for security processing.
                    preSendPdu(newPdu, context);
                    int engTime = agent.getEngineTime();
                    int engBoots = agent.agentConfig.engineBoots;
                    // Only Reports for code 1001 carry zeroed values; every other v3 reply carries
                    // the agent's current engine time and boots.
                    if (udpErrorCode == 1001) {
                        engTime = 0;
                        engBoots = 0;//force report engine time and boot to zero.
                    }
                    Logger.debug("To send out V3 PDU, requestID:" + newPdu.getRequestID());
                    PduSender.sendPdu(newPdu, context, new UdpSender(sock), address, port, agent.agentConfig.engineId,// local engine ID
                            engTime, engBoots, agent.usmUserTable, isBulk);
                } else {// version == 1 or 2
                    // v1/v2c replies reuse the request's version and community.
                    newPdu.version = version;
                    newPdu.community = temp_requestPdu.getCommunity();
                    preSendPdu(newPdu, context);
                    Logger.debug("To send out v1/v2 PDU, requestID:" + newPdu.getRequestID());
                    PduSender.sendPdu(newPdu, new UdpSender(sock), address, port, isBulk);
                }
                // onPduSent runs only after a send that raised no IOException. An IOException is
                // logged and the callback is skipped.
                agent.onPduSent(newPdu, command);
            } catch (IOException e) {
                Logger.error(e);
            }
        }
        Logger.debug("Returned from handleData");
    }

    /**
     * Counts one more occurrence of the given security error, then replaces every varbind of the
     * reply with the updated counter. Codes other than the six handled leave the reply and the
     * counters unchanged.
     */
    private void addUsmStatsBinding(int errorCode, SnmpPdu newPdu) {
        SnmpVarBind bind = null;
        if (errorCode == 1001) {
            agent.usmStats.addUsmStatsUnknownUserNames(1);
            // usmStats counters are Counter32 (RFC 3414), wrapping at 2^32.
            bind = new SnmpVarBind(AgentUsmStats.USM_STATS_UNKNOWN_USER_NAMES, new SnmpCounter32(agent.usmStats.getUsmStatsUnknownUserNames() & 0xFFFFFFFFL));
        } else if (errorCode == 1002) {
            agent.usmStats.addUsmStatsWrongDigests(1);
            bind = new SnmpVarBind(AgentUsmStats.USM_STATS_WRONG_DIGESTS, new SnmpCounter32(agent.usmStats.getUsmStatsWrongDigests() & 0xFFFFFFFFL));
        } else if (errorCode == 1003) {
            agent.usmStats.addUsmStatsNotInTimeWindows(1);
            bind = new SnmpVarBind(AgentUsmStats.USM_STATS_NOT_IN_TIMEWINDOWS, new SnmpCounter32(agent.usmStats.getUsmStatsNotInTimeWindows() & 0xFFFFFFFFL));
        } else if (errorCode == 1006) {
            agent.usmStats.addUsmStatsDecryptionErrors(1);
            bind = new SnmpVarBind(AgentUsmStats.USM_STATS_DECRYPTION_ERRORS, new SnmpCounter32(agent.usmStats.getUsmStatsDecryptionErrors() & 0xFFFFFFFFL));
        } else if (errorCode == 1004) {
            agent.usmStats.addUsmStatsUnknownEngineIDs(1);
            bind = new SnmpVarBind(AgentUsmStats.USM_STATS_UNKNOWN_ENGINE_IDS, new SnmpCounter32(agent.usmStats.getUsmStatsUnknownEngineIDs() & 0xFFFFFFFFL));
        } else if (errorCode == 1007) {
            agent.usmStats.addUsmStatsUnsupportedSecLevels(1);
            bind = new SnmpVarBind(AgentUsmStats.USM_STATS_UNSUPPORTED_SEC_LEVELS, new SnmpCounter32(agent.usmStats.getUsmStatsUnsupportedSecLevels() & 0xFFFFFFFFL));
        }

        if (newPdu != null && bind != null) {
            newPdu.removeAllVarBinds();
            newPdu.addVarBind(bind);// add the usmStats to the v3 report pdu
        }
    }

    /**
     * Validates the PDU.
     */
    private boolean validatePdu(SnmpPdu requestPdu, DatagramSocket sock, boolean isBulk, int version, RequestContext context, InetAddress address, int port) {
        SnmpError result;
        if (context != null) {
            // checkPdu gets the v3 user when there is a context, and null otherwise.
            result = agent.checkPdu(requestPdu, context.user);
        } else {
            result = agent.checkPdu(requestPdu, null);
        }
        // REJECT_PACKET drops the request silently. A result that is not NO_ERROR but is
        // error-free lets handling continue.
        if (result != SnmpError.NO_ERROR) {
            if (result == SnmpError.REJECT_PACKET) {
                Logger.debug("packet rejected, stop processing this pdu.");
                return false;
            }
            if (!result.isErrorFree()) {
                // The request itself becomes the Response, carrying the error status and index. It
                // is sent at once, and false then stops run.
                requestPdu.setErrorIndex(result.getErrorIndex());
                requestPdu.setErrorStatus(result.getErrorStatus());
                requestPdu.setCommand(-94);
                try {
                    if (version == 3) {
                        preSendPdu(requestPdu, context);
                        PduSender.sendPdu(requestPdu, context, new UdpSender(sock), address, port, agent.agentConfig.engineId,// local engine ID
                                agent.getEngineTime(),
                                agent.agentConfig.engineBoots,// local boot times
                                agent.usmUserTable, isBulk);
                    } else {
                        preSendPdu(requestPdu, context);
                        PduSender.sendPdu(requestPdu, new UdpSender(sock), address, port, isBulk);
                    }
                } catch (IOException e) {
                    Logger.error(e);
                }
                return false;
            }
        }
        return true;
    }

    private void preSendPdu(SnmpPdu pdu, RequestContext context) {
        // Passes the reply to the agent's pre-send hook with the v3 user, or with null for v1/v2c.
        if (context != null) {
            agent.preSendPdu(pdu, context.user);
        } else {
            agent.preSendPdu(pdu, null);
        }
    }
} // end of UdpPacketHandler
