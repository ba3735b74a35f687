/*
 * Builds and parses SNMPv3 messages with user-based security. On the send side, encodeMessage
 * BER-encodes a PDU as the scoped payload and, depending on the user's security level, encrypts
 * it. It then fills the header and security parameters, computes the authentication digest over a
 * first full encoding, and encodes the message again with that digest in place. On the receive
 * side, decodePduMsg parses the outer message and picks and checks the user according to a mode
 * argument. It then verifies the digest, applies a boots/time window, decrypts, and decodes the
 * scoped PDU. Decoding reports failures through the errorMessage and errorCode fields instead of
 * throwing.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StringUtil;

import java.io.Serializable;

/**
 * One message's parts, shared by the encode and decode paths; the getters read what either path
 * left in the header and security parameters.
 */
class RequestContext implements Serializable
{
    /**
     * Written first by encode; decodeMessage replaces it with the received value.
     */
    int version = 3;
    MessageHeader header = new MessageHeader();
    SecurityParameters securityParams = new SecurityParameters();
    /**
     * Set only by decoding, so on the encode path the context getters return empty values.
     */
    SnmpDataType scopedPdu = null;
    /**
     * Scoped payload bytes. When encoding, these are plain BER or an OCTET STRING wrapping the
     * ciphertext. When decoding, they are the raw received element, replaced by the plaintext once
     * decryptPayload succeeds.
     */
    byte[] encodedBytes;
    /**
     * Number of bytes of encodedBytes that encode writes. decryptPayload doesn't change it;
     * decodeScopedPdu uses the array length instead.
     */
    int encodedLength;
    /**
     * Complete message from the last encodeMessage call.
     */
    byte[] result;
    UsmUser user;
    SnmpPdu pdu;
    String errorMessage;
    /**
     * -1 means no code was set. Decode checks use 1001 to 1007, while parse errors in
     * decodeMessage set only the message.
     */
    int errorCode = -1;
    
    public RequestContext(final SnmpPdu pdu) {
        this.pdu = pdu;
        if (pdu != null) {
            // Seeds msgID from the request ID plus 2; encodeMessage overwrites it with its own
            // msgID argument.
            this.header.msgID = pdu.getRequestID() + 2;
        }
        // Evaluation period check against the build time
        final long elapsed = System.currentTimeMillis() - 1760398859066L;
        // Throws when the clock is before the constant or further past it than the window.
        // decodeMessage also calls this constructor, so decoding can throw this RuntimeException,
        // which its SnmpDecodingException catch doesn't handle.
        if (elapsed > 3888000000L || elapsed < 0L) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }
    
    public String getErrorMessage() {
        return this.errorMessage;
    }
    
    public int getErrorCode() {
        return this.errorCode;
    }
    
    @Override
    public String toString() {
        // Leaves out the version, the payload and the PDU.
        return "header:\n" + this.header + "\n" + "secParams:" + "\n" + this.securityParams;
    }
    
    /**
     * Writes version, header, security parameters and payload as one SEQUENCE. The finally block
     * closes the sequence even when a nested encode throws.
     */
    public int encode(final BerEncoder trapPduEncoder) throws SnmpEncodingException {
        trapPduEncoder.startSequence();
        try {
            trapPduEncoder.encodeInteger(this.version);
            this.header.encode(trapPduEncoder);
            this.securityParams.encode(trapPduEncoder);
            // Copies the payload as it stands: plain PDU bytes, or the OCTET STRING holding
            // ciphertext.
            trapPduEncoder.writeRaw(this.encodedBytes, this.encodedLength);
        }
        finally {
            trapPduEncoder.endSequence();
        }
        return trapPduEncoder.getLength();
    }
    
    int encodeForTarget(final SnmpTarget snmpTarget, final UsmStore usmStore, final UsmUser usmUser) throws SnmpEncodingException {
        SnmpEngine snmpEngine = null;
        // Without a known engine there is no engine ID, boots or time to place in the security
        // parameters, so encoding fails.
        snmpEngine = usmStore.lookupEngine(snmpTarget);
        if (snmpEngine == null) {
            throw new SnmpEncodingException("Unknown engine id");
        }
        else {
            return this.encodeForEngine(snmpEngine, usmStore, usmUser);
        }
    }
    
    int encodeForEngine(final SnmpEngine snmpEngine, final UsmStore usmStore, final UsmUser usmUser) throws SnmpEncodingException {
        return this.encodeWithSecurity(snmpEngine.getEngineID(), snmpEngine.getEngineTime(), snmpEngine.getEngineBoots(), usmStore, usmUser);
    }
    
    int encodeWithSecurity(final byte[] engineID, final int engineTime, final int engineBoots, final UsmStore usmStore, final UsmUser usmUser) throws SnmpEncodingException {
        byte securityLevel;
        // A null user means security level 0. The msgID comes from the PDU's request ID and
        // reportable is passed as false.
        if (usmUser == null) {
            securityLevel = 0;
        }
        else {
            securityLevel = usmUser.getSecurityLevel();
        }
        return this.encodeMessage(engineID, engineTime, engineBoots, usmStore, usmUser, securityLevel, this.pdu.getRequestID(), false);
    }
    
    /**
     * The parameter named encodedBytes is stored as the engine ID, and the parameter named header
     * is the security level. The order of steps matters: payload first, then header fields, then
     * the digest over a full encoding, then the final encoding.
     */
    int encodeMessage(final byte[] encodedBytes, final int engineTime, final int engineBoots, final UsmStore usmStore, final UsmUser user, final byte header, final int msgID, final boolean reportable) throws SnmpEncodingException {
        final BerEncoder instance = new BerEncoder();
        // The payload is always encoded as a version-3 PDU before any encryption.
        instance.encodePdu(this.pdu, 3, null, null, reportable);
        this.encodedBytes = instance.getBytes();
        this.encodedLength = instance.getLength();
        // Levels come from the flags masked with 0x3 (0, 1 or 3), so a value above 1 means the
        // privacy bit is set.
        if (header > 1) {
            // A fresh 8-byte array is given to the cipher call together with the key and later
            // encoded as the privacy parameters.
            this.securityParams.privParams = new byte[8];
            byte[] array;
            // Privacy protocols 0 and 4 have their own calls. Any other value goes through the
            // generic call, which also receives the auth protocol, boots and time.
            if (user.getPrivProtocol() == 0) {
                array = SnmpRuntimeInit.encryptDes(instance.getBytes(), instance.getLength(), user.getPrivKey(), this.securityParams.privParams);
            }
            else if (user.getPrivProtocol() == 4) {
                array = SnmpRuntimeInit.encryptProtocol4(instance.getBytes(), instance.getLength(), user.getPrivKey(), this.securityParams.privParams, engineBoots);
            }
            else {
                array = SnmpRuntimeInit.encrypt(user.getAuthProtocol(), user.getPrivProtocol(), instance.getBytes(), instance.getLength(), user.getPrivKey(), this.securityParams.privParams, engineBoots, engineTime);
            }
            // The ciphertext is wrapped as an OCTET STRING and replaces the plaintext as the
            // payload.
            final BerEncoder instance3 = new BerEncoder();
            instance3.encodeOctetString(array);
            this.encodedBytes = instance3.getBytes();
            this.encodedLength = instance3.getLength();
        }
        else {
            this.securityParams.privParams = new byte[0];
        }
        this.securityParams.userName = ((user == null) ? null : user.getUserName());
        this.header.securityLevel = header;
        this.securityParams.engineID = encodedBytes;
        // For a byte level this admits 0 to 3, so boots and time are copied for every level
        // decodeMsgHeader can produce.
        if (this.header.securityLevel >= 0) {
            this.securityParams.engineTime = engineTime;
            this.securityParams.engineBoots = engineBoots;
        }
        this.header.msgID = msgID;
        this.header.maxSize = 32768;
        // The header flag is derived from the command. The reportable argument only reaches
        // encodePdu.
        this.header.reportable = isReportableCommand(this.pdu.getCommand());
        this.header.securityModel = 3;
        final byte[] key = (user == null) ? null : user.getAuthKey();
        // Authentication needs both a level above 0 and a non-null auth key; otherwise empty auth
        // parameters are sent.
        if (this.header.securityLevel > 0 && key != null) {
            final int authLength = user.getAuthLength();
            // A zero-filled array of the final length gives the first encoding the same layout as
            // the final one, with zeros where the digest will sit.
            this.securityParams.authParams = new byte[authLength];
            final BerEncoder instance5 = new BerEncoder();
            // This encoding exists only as digest input.
            this.encode(instance5);
            byte[] digest;
            try {
                digest = SnmpRuntimeInit.digest(user.getAuthProtocol(), instance5.getBytes(), instance5.getLength(), user.getAuthKey());
            }
            catch (Exception ex) {
                Logger.error(ex);
                // Any digest failure is logged and turned into an encoding exception.
                throw new SnmpEncodingException("Can't generate message digest.");
            }
            // Only the first authLength bytes of the digest are kept as the auth parameters.
            System.arraycopy(digest, 0, this.securityParams.authParams, 0, authLength);
        }
        else {
            this.securityParams.authParams = new byte[0];
        }
        // The second encoding, with the digest in place, is the real output. It must follow the
        // copy above, or the zeros would be sent.
        final BerEncoder instance7 = new BerEncoder();
        this.encode(instance7);
        this.result = instance7.getBytes();
        final int length = instance7.getLength();
        if (com.fenbetix.protocol.snmp.flow.FlowCounter.value != 0) {
            SnmpOID.flowFlag = !SnmpOID.flowFlag;
        }
        return length;
    }
    
    // Report, trap and response PDUs are never reportable
    static boolean isReportableCommand(final int command) {
        // Any other command value yields true.
        return command != -88 && command != -92 && command != -89 && command != -94;
    }
    
    public String getUserName() {
        return this.securityParams.userName;
    }
    
    public byte[] getAuthoritiveEngineID() {
        return this.securityParams.engineID;
    }
    
    public byte[] getAuthenticationParameters() {
        return this.securityParams.authParams;
    }
    
    public String getContextName() {
        // Returns an empty string before anything has been decoded.
        if (this.scopedPdu == null) {
            return "";
        }
        return ((SnmpPdu)this.scopedPdu).getContextName();
    }
    
    public byte[] getContextEngineID() {
        if (this.scopedPdu == null) {
            return new byte[0];
        }
        return ((SnmpPdu)this.scopedPdu).getContextEngineID();
    }
    
    public byte getSecurityLevel() {
        return this.header.securityLevel;
    }
    
    public int getMsgID() {
        return this.header.msgID;
    }
    
    public boolean isReportable() {
        return this.header.reportable;
    }
    
    public byte[] getEngineID() {
        return this.securityParams.engineID;
    }
    
    public int getEngineTime() {
        return this.securityParams.engineTime;
    }
    
    public int getEngineBoots() {
        return this.securityParams.engineBoots;
    }
    
    public byte[] getResult() {
        return this.result;
    }
    
    public SnmpDataType getResultPdu() {
        // Forces version 3 on the PDU each time it is fetched.
        if (this.scopedPdu instanceof SnmpPdu) {
            ((SnmpPdu)this.scopedPdu).setVersion(3);
        }
        return this.scopedPdu;
    }
    
    public static RequestContext decodePduMsg(final int requestID, final byte[] data, final int length, final UsmStore usmStore) {
        // Uses mode 0 and no local engine ID.
        return decodePduMsg(requestID, data, length, usmStore, 0, null);
    }
    
    /**
     * Mode 0 checks a reply against the store's engines and users. Mode 1 looks up users under
     * localEngineID. Mode 2 accepts the received or local engine ID and can derive a user by name.
     * Every rejection returns the context with an error set.
     */
    public static RequestContext decodePduMsg(final int requestID, final byte[] data, final int length, final UsmStore usmStore, final int mode, final byte[] localEngineID) {
        UsmUser user = null;
        final RequestContext messageSec = decodeMessage(data, length);
        if (messageSec.errorMessage != null) {
            // Parse errors are returned unchanged.
            return messageSec;
        }
        // Only security model 3 is handled; anything else gets code 1005.
        if (messageSec.header.securityModel != 3) {
            messageSec.errorMessage = "Unknown security model";
            messageSec.errorCode = 1005;
            return messageSec;
        }
        final SecurityParameters securityParams = messageSec.securityParams;
        userLookup: {
            if (mode == 0) {
                // Mode 0 casts usmStore to InformSession, so callers must pass one or a
                // ClassCastException follows.
                final InformSession informSession = (InformSession)usmStore;
                SnmpEngine snmpEngine;
                // While discovering, the engine is built from the received values and stored on
                // the session. The session's user is taken, and the request-ID and level checks
                // are skipped.
                if (usmStore.discovering) {
                    snmpEngine = new SnmpEngine(securityParams.engineID, securityParams.engineBoots, securityParams.engineTime, informSession.target.getHost(), informSession.target.getPort());
                    informSession.engine = snmpEngine;
                    user = informSession.user;
                }
                else {
                    // A reply with a different msgID returns with no error and no scoped PDU, so
                    // callers must check for that.
                    if (requestID >= 0 && requestID != messageSec.header.msgID) {
                        return messageSec;
                    }
                    snmpEngine = usmStore.lookupEngine(securityParams.engineID);
                    if (snmpEngine == null) {
                        messageSec.errorMessage = "Unknown engine id";
                        messageSec.errorCode = 1004;
                        return messageSec;
                    }
                    user = usmStore.lookupUsmUser(securityParams.userName, snmpEngine.getEngineID());
                    if (user == null) {
                        messageSec.errorMessage = "Unknown user:" + securityParams.userName;
                        messageSec.errorCode = 1001;
                        return messageSec;
                    }
                }
                if (!usmStore.discovering) {
                    // A received level above the user's is rejected; an equal or lower level
                    // passes.
                    if (messageSec.header.securityLevel > user.getSecurityLevel()) {
                        messageSec.errorMessage = "Security levels don't match." + " recved securityLevel:" + messageSec.header.securityLevel + "; user's securityLevel:" + user.getSecurityLevel() + "; authpasswords empty:" + (user.getAuthPassword() == null) + "; privPassword empty:" + (user.getPrivPassword() == null);
                        messageSec.errorCode = 1007;
                        return messageSec;
                    }
                }
                if (messageSec.header.securityLevel > 0) {
                    if (!verifyAuthDigest(messageSec, user, data, length)) {
                        messageSec.errorMessage = "Authentication failed.";
                        messageSec.errorCode = 1002;
                        return messageSec;
                    }
                    // Snapshots of the stored boots and time, taken before any update. The window
                    // test below compares against these old values.
                    final int boots = snmpEngine.getEngineBoots();
                    final int engineTime = snmpEngine.getEngineTime();
                    int localTime;
                    int remoteTime;
                    // Newer boots, or equal boots with a time past the latest received one, update
                    // the stored engine. Every branch measures the difference between the old
                    // local time and the received time.
                    if (securityParams.engineBoots > boots) {
                        snmpEngine.setEngineBoots(securityParams.engineBoots);
                        snmpEngine.setEngineTime(securityParams.engineTime);
                        localTime = engineTime;
                        remoteTime = securityParams.engineTime;
                    }
                    else if (securityParams.engineBoots != boots) {
                        localTime = engineTime;
                        remoteTime = securityParams.engineTime;
                    }
                    else if (securityParams.engineTime > snmpEngine.getLatestReceivedEngineTime()) {
                        snmpEngine.setEngineBoots(securityParams.engineBoots);
                        snmpEngine.setEngineTime(securityParams.engineTime);
                        localTime = engineTime;
                        remoteTime = securityParams.engineTime;
                    }
                    else {
                        localTime = engineTime;
                        remoteTime = securityParams.engineTime;
                    }
                    // Example: stored time 1000 and received 1180 give a difference of 180.
                    int timeDiff = localTime - remoteTime;
                    if (timeDiff < 0) {
                        timeDiff = -timeDiff;
                    }
                    boolean accepted = true;
                    timeWindowCheck: {
                        // Example with stored boots 5. Received boots 6 passes. Boots 5 with a
                        // difference of 100 passes, but 180 fails. Boots 4 fails. A stored value
                        // of Integer.MAX_VALUE always fails. A failure is overridden only while
                        // discovering.
                        if (boots != Integer.MAX_VALUE) {
                            if (securityParams.engineBoots >= boots) {
                                if (securityParams.engineBoots != boots) {
                                    break timeWindowCheck;
                                }
                                if (timeDiff <= 150) {
                                    break timeWindowCheck;
                                }
                            }
                            accepted = usmStore.discovering;
                        }
                        else {
                            accepted = usmStore.discovering;
                        }
                    }
                    // The error is recorded but the method does not return, so decryption and
                    // decoding still run and the caller sees both the error and the PDU.
                    if (!accepted) {
                        messageSec.errorMessage = "Out of time windows. Out of sync with the authoritative engine.";
                        messageSec.errorCode = 1003;
                    }
                }
            }
            else if (mode == 1) {
                // With an empty engine ID the user lookup is skipped, and the check after this
                // block lets the message through because that ID is empty.
                if (securityParams.engineID == null || securityParams.engineID.length <= 0) {
                    break userLookup;
                }
                user = usmStore.lookupUsmUser(securityParams.userName, localEngineID);
                // A level mismatch is rejected only when the received engine time is above 0.
                if (user != null && messageSec.header.securityLevel != user.getSecurityLevel()) {
                    if (securityParams.engineTime > 0) {
                        messageSec.errorMessage = "Security levels don't match. recved securityLevel:" + messageSec.header.securityLevel + "; user's securityLevel:" + user.getSecurityLevel() + "; authpasswords empty:" + (user.getAuthPassword() == null) + "; privPassword empty:" + (user.getPrivPassword() == null);
                        messageSec.errorCode = 1007;
                        return messageSec;
                    }
                }
                // The digest is checked whenever the user's own level is above 0, even if the
                // received level is 0.
                if (user != null && user.getSecurityLevel() > 0 && !verifyAuthDigest(messageSec, user, data, length)) {
                    Logger.debug("Authentication failed. Digest is not right.");
                    messageSec.errorMessage = "Authentication failed.";
                    messageSec.errorCode = 1002;
                    return messageSec;
                }
            }
            else if (mode == 2 && securityParams.engineID != null && securityParams.engineID.length > 0) {
                // Users are looked up under the local ID when the received engine ID matches it,
                // and otherwise under the received ID.
                if (ClassUtil.compareArray(securityParams.engineID, localEngineID)) {
                    user = usmStore.lookupUsmUser(securityParams.userName, localEngineID);
                }
                else {
                    user = usmStore.lookupUsmUser(securityParams.userName, securityParams.engineID);
                }
                if (user == null) {
                    // Fallback: a user found by name alone is copied into a new UsmUser tied to
                    // the received engine ID; the stored entry is left as is.
                    user = usmStore.findUserByName(securityParams.userName);
                    if (user != null) {
                        user = new UsmUser(user.getUserName(), user.getAuthProtocol(), user.getAuthPassword(), user.getPrivProtocol(), user.getPrivPassword(), securityParams.engineID);
                    }
                }
                if (user == null) {
                    // An unknown user is tolerated only at security level 0.
                    if (messageSec.header.securityLevel != 0) {
                        messageSec.errorMessage = "Unknown user:" + securityParams.userName;
                        messageSec.errorCode = 1001;
                        return messageSec;
                    }
                }
                if (user != null && messageSec.header.securityLevel > 0 && !verifyAuthDigest(messageSec, user, data, length)) {
                    messageSec.errorMessage = "Authentication failed.";
                    messageSec.errorCode = 1002;
                    return messageSec;
                }
            }
        }
        // Catches any path that still has an authenticated level but no user for a non-empty
        // engine ID.
        if (messageSec.header.securityLevel > 0 && user == null && securityParams.engineID.length > 0) {
            Logger.debug("usmuser is null and engineID is not null, unknown user.");
            messageSec.errorMessage = "Unknown user or engineID. UserName=" + securityParams.userName + ", engineID=" + StringUtil.byteToString(securityParams.engineID);
            messageSec.errorCode = 1001;
            return messageSec;
        }
        boolean decryptAttempted = false;
        if (user != null && messageSec.header.securityLevel > 1) {
            if (user.getPrivKey() == null) {
                messageSec.errorMessage = "No privacy key to decrypt authPriv packet";
                messageSec.errorCode = 1006;
                return messageSec;
            }
            decryptAttempted = true;
            // Decryption uses the received boots and time, not the stored engine's values.
            if (!decryptPayload(messageSec, user.getPrivKey(), securityParams.engineBoots, securityParams.engineTime, user.getPrivProtocol(), user.getAuthProtocol())) {
                // Modes 0 and 1 return at the first failure, keeping decryptPayload's error.
                if (mode != 2) {
                    return messageSec;
                }
                // Retry with the other key expansion when the key is too short for the cipher
                if (user.getPrivProtocol() == 3 && user.authKey != null && user.authKey.length < 32) {
                    // The toggled expansion stays on the user object, so later messages for this
                    // user use it too. If neither retry condition applies, processing continues
                    // with the undecrypted bytes.
                    user.keyExpansionWithEngineID = !user.keyExpansionWithEngineID;
                    user.updateKeys();
                    if (!decryptPayload(messageSec, user.getPrivKey(), securityParams.engineBoots, securityParams.engineTime, user.getPrivProtocol(), user.getAuthProtocol())) {
                        return messageSec;
                    }
                }
                // Same retry for privacy protocol 2 when the auth key is shorter than 24 bytes.
                if (user.getPrivProtocol() == 2 && user.authKey != null && user.authKey.length < 24) {
                    user.keyExpansionWithEngineID = !user.keyExpansionWithEngineID;
                    user.updateKeys();
                    if (!decryptPayload(messageSec, user.getPrivKey(), securityParams.engineBoots, securityParams.engineTime, user.getPrivProtocol(), user.getAuthProtocol())) {
                        return messageSec;
                    }
                }
            }
        }
        try {
            // On success the PDU gets references to this message's header and security parameters.
            messageSec.scopedPdu = decodeScopedPdu(messageSec);
            if (messageSec.scopedPdu instanceof SnmpPdu) {
                ((SnmpPdu)messageSec.scopedPdu).messageHeader = messageSec.header;
                ((SnmpPdu)messageSec.scopedPdu).securityParameters = messageSec.securityParams;
            }
        }
        catch (SnmpDecodingException ex) {
            // After a decryption attempt, a parse failure is reported as code 1006 instead of the
            // decoder's own code.
            if (decryptAttempted) {
                Logger.warn("SNMPv3 packet couldn't be decoded. " + ex.getMessage());
                messageSec.errorMessage = "Decryption failed. Probably user name or password are not correct or encryption algorithm doesn't match.";
                messageSec.errorCode = 1006;
                return messageSec;
            }
            messageSec.errorCode = ex.getErrorCode();
            messageSec.errorMessage = "Decoding scopedPDU failed";
            return messageSec;
        }
        // An empty PDU is substituted, so the result PDU is never null after a successful decode.
        if (messageSec.scopedPdu == null) {
            messageSec.scopedPdu = new SnmpPdu();
        }
        // Only mode 0 copies msgID into the PDU's request ID.
        if (mode != 0) {
            messageSec.user = user;
            return messageSec;
        }
        if (messageSec.scopedPdu instanceof SnmpPdu) {
            ((SnmpPdu)messageSec.scopedPdu).setRequestID(messageSec.header.msgID);
        }
        messageSec.user = user;
        return messageSec;
    }
    
    /**
     * Reads the SEQUENCE header, then the context engine ID, the context name and the PDU. The
     * context fields are applied only when the result is an SnmpPdu.
     */
    static SnmpDataType decodeScopedPdu(final RequestContext requestContext) throws SnmpDecodingException {
        final BerDecoder berDecoder = new BerDecoder(requestContext.encodedBytes, requestContext.encodedBytes.length);
        berDecoder.decodeHeader();
        final byte[] contextEngineID = berDecoder.readOctetString();
        final byte[] contextName = berDecoder.readOctetString();
        final SnmpDataType type = berDecoder.readPdu(true);
        if (type instanceof SnmpPdu) {
            ((SnmpPdu)type).setContextEngineID(contextEngineID);
            ((SnmpPdu)type).setContextName(StringUtil.byteToString(contextName));
        }
        return type;
    }
    
    /**
     * Returns false with code 1006 and a message on every failure. On success it replaces
     * encodedBytes with the plaintext.
     */
    static boolean decryptPayload(final RequestContext requestContext, final byte[] privKey, final int engineBoots, final int engineTime, final int privProtocol, final String authProtocol) {
        final byte[] privParams = requestContext.securityParams.privParams;
        try {
            final BerDecoder berDecoder = new BerDecoder(requestContext.encodedBytes, requestContext.encodedBytes.length);
            // encodedBytes still holds the OCTET STRING element taken by decodeMessage.
            final byte[] encrypted = berDecoder.readOctetString();
            byte[] decrypted;
            if (privProtocol == 0) {
                // Protocol 0 needs whole 8-byte blocks; for example 48 bytes pass and 47 bytes
                // fail.
                if (encrypted.length % 8 != 0) {
                    requestContext.errorMessage = "Invalid encrypted data.";
                    requestContext.errorCode = 1006;
                    Logger.warn("Invalid encrypted data.");
                    return false;
                }
                decrypted = SnmpRuntimeInit.decryptDes(encrypted, encrypted.length, privKey, privParams);
            }
            else if (privProtocol == 4) {
                decrypted = SnmpRuntimeInit.decryptProtocol4(encrypted, encrypted.length, privKey, privParams);
            }
            else {
                decrypted = SnmpRuntimeInit.decrypt(authProtocol, privProtocol, encrypted, encrypted.length, privKey, privParams, engineBoots, engineTime);
            }
            final BerDecoder berDecoder2 = new BerDecoder(decrypted, decrypted.length);
            final int decodeHeader = berDecoder2.decodeHeader();
            // The decrypted scoped PDU must be a SEQUENCE that fits in the buffer
            if (berDecoder2.tag == 48 && decodeHeader + berDecoder2.length <= decrypted.length) {
                // The plaintext replaces the ciphertext so decodeScopedPdu reads it.
                requestContext.encodedBytes = decrypted;
                return true;
            }
            requestContext.errorMessage = "Invalid header";
            requestContext.errorCode = 1006;
            return false;
        }
        catch (SnmpDecodingException ex) {
            Logger.debug("Decode failed: " + ex.getMessage());
            // Decoder exceptions become a false result with code 1006.
            requestContext.errorMessage = ex.getMessage();
            requestContext.errorCode = 1006;
            return false;
        }
    }
    
    /**
     * Recomputes the digest over a copy of the received bytes with the auth field zeroed and
     * compares it to the received parameters.
     */
    static boolean verifyAuthDigest(final RequestContext requestContext, final UsmUser usmUser, final byte[] data, final int length) {
        final int authLength = usmUser.getAuthLength();
        final byte[] e = requestContext.securityParams.authParams;
        // A digest whose length differs from the user's auth length fails before any hashing.
        if (e.length != authLength) {
            Logger.warn("Message digest length is invalid:" + e.length);
            return false;
        }
        byte[] protocol;
        try {
            // The copy keeps the caller's buffer unchanged.
            protocol = new byte[length];
            System.arraycopy(data, 0, protocol, 0, length);
            // Zero the authentication parameters before computing the digest
            for (int offset = requestContext.securityParams.authParamsOffset, i = offset + 2; i < offset + 2 + requestContext.securityParams.authParams.length; ++i) {
                protocol[i] = 0;
            }
            protocol = SnmpRuntimeInit.digest(usmUser.getAuthProtocol(), protocol, length, usmUser.getAuthKey());
        }
        catch (Exception ex) {
            Logger.warn("Can't generate message digest.\n" + ex);
            return false;
        }
        // Only the first authLength bytes of the computed digest are compared.
        return ClassUtil.compareArray(protocol, 0, authLength, e, 0, authLength);
    }
    
    static RequestContext decodeMessage(final byte[] data, final int length) {
        // A null PDU skips the msgID seeding, but the constructor's time check still runs.
        final RequestContext requestContext = new RequestContext(null);
        try {
            final BerDecoder berDecoder = new BerDecoder(data, length);
            berDecoder.decodeHeader();
            requestContext.version = berDecoder.readInteger();
            requestContext.header = decodeMsgHeader(berDecoder);
            requestContext.securityParams = decodeSecurityParams(berDecoder);
            // The start position is recorded so encodedLength becomes the number of bytes the
            // payload element took.
            final int start = berDecoder.getPosition();
            requestContext.encodedBytes = berDecoder.readElement();
            requestContext.encodedLength = berDecoder.getPosition() - start;
        }
        catch (SnmpDecodingException ex) {
            // Only the message is set; errorCode stays -1.
            requestContext.errorMessage = ex.getMessage();
        }
        return requestContext;
    }
    
    /**
     * The security parameters arrive as an OCTET STRING that wraps its own SEQUENCE, decoded with
     * a second decoder over those bytes.
     */
    static SecurityParameters decodeSecurityParams(final BerDecoder berDecoder) throws SnmpDecodingException {
        final byte[] encoded = berDecoder.readOctetString();
        final BerDecoder berDecoder2 = new BerDecoder(encoded, encoded.length);
        berDecoder2.decodeHeader();
        final SecurityParameters securityParameters = new SecurityParameters();
        securityParameters.engineID = berDecoder2.readOctetString();
        securityParameters.engineBoots = berDecoder2.readInteger();
        securityParameters.engineTime = berDecoder2.readInteger();
        securityParameters.userName = StringUtil.newString(berDecoder2.readOctetString());
        // The outer position is the end of the octet string. Subtracting its length gives where
        // its content starts in data, and adding the inner position gives the auth TLV's absolute
        // offset. Example: end 120, length 60, inner position 30 give offset 90.
        securityParameters.authParamsOffset = berDecoder2.getPosition() + berDecoder.getPosition() - encoded.length;
        securityParameters.authParams = berDecoder2.readOctetString();
        securityParameters.privParams = berDecoder2.readOctetString();
        return securityParameters;
    }
    
    /**
     * Reads msgID, max size, flags and security model, in that order.
     */
    static MessageHeader decodeMsgHeader(final BerDecoder berDecoder) throws SnmpDecodingException {
        final MessageHeader messageHeader = new MessageHeader();
        berDecoder.decodeHeader();
        messageHeader.msgID = berDecoder.readInteger();
        messageHeader.maxSize = berDecoder.readInteger();
        final byte[] flags = berDecoder.readOctetString();
        // Exactly one flag byte is accepted.
        if (flags.length != 1) {
            throw new SnmpDecodingException("Invalid msgFlag");
        }
        final byte flagBits = flags[0];
        // The low two bits give the level and bit 0x4 the reportable flag; for example 0x07 gives
        // level 3, reportable.
        messageHeader.securityLevel = (byte)(flagBits & 0x3);
        messageHeader.reportable = ((flagBits & 0x4) != 0x0);
        messageHeader.securityModel = berDecoder.readInteger();
        return messageHeader;
    }
}
