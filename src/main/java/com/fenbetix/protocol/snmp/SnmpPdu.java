package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.StringUtil;

import java.util.Random;

/**
 * A message carrying a variable-binding list plus the SNMP header fields; the same object serves
 * requests, responses and GetBulk, whose two counters share the error fields.
 */
public class SnmpPdu extends VarBindContainer implements SnmpDataType {
   static int requestCounter = 0;
   int version;
   String community = "public";
   int command;
   int requestID;
   String ipAddress;
   boolean moreToFollow = true;
   boolean authenticationFailed = false;
   static final String[] errorStrings = new String[]{
      "No Error", 
      "Too Big", 
      "No Such Name", 
      "Bad Value", 
      "Read Only", 
      "General Error", 
      "No Access", 
      "Wrong Type",  
      "Wrong Length",  
      "Wrong Encoding",  
      "Wrong Value",  
      "No Creation",  
      "Inconsistent Value",  
      "Resource Unavailable",  
      "Commit Failed",  
      "Undo Failed",  
      "Authorization Error",  
      "Not Writable",  
      "Inconsistent Name",  
   };
   int errorStatus;
   int errorIndex;
   String contextName;
   byte[] contextEngineID;
   boolean incomplete = false;

   SnmpPdu() {
      this.command = 0;
      this.assignRequestID();
      this.errorStatus = 0;
      this.errorIndex = 0;
   }

   public SnmpPdu(SnmpPdu pdu) {
      super(pdu);
      this.version = pdu.version;
      this.community = StringUtil.cloneString(pdu.community);
      this.command = pdu.command;
      this.requestID = pdu.requestID;
      this.errorStatus = pdu.errorStatus;
      this.errorIndex = pdu.errorIndex;
      this.contextEngineID = ClassUtil.cloneArray(pdu.contextEngineID);
      this.contextName = StringUtil.cloneString(pdu.contextName);
      this.incomplete = pdu.incomplete;
   }

   public SnmpPdu(int command) {
      this();
      this.command = command;
   }

   public SnmpPdu(int command, SnmpVarBind[] binds) {
      this(command);
      if(binds != null) {
         this.varBinds.ensureCapacity(binds.length);

         for(int i = 0; i < binds.length; ++i) {
            SnmpVarBind bind = binds[i];
            this.addVarBind(new SnmpVarBind(bind));
         }
      }

   }

   public SnmpPdu(int command, SnmpVarBind[] binds, int requestID) {
      this(command, binds);
      this.requestID = requestID;
   }

   public static SnmpPdu decodePdu(byte[] data, int length) throws SnmpDecodingException {
      BerDecoder decoder = new BerDecoder(data, length);
      int snmpVersion = BerDecoder.getSnmpVersion(data, length);
      // Only version values 0 and 1 are decoded here; any other version yields null rather than an
      // exception.
      if(snmpVersion != 0 && snmpVersion != 1) {
         return null;
      } else {
         return (SnmpPdu)decoder.decode(false);
      }
   }

   public static byte[] encodePdu(SnmpPdu pdu) throws SnmpEncodingException {
      BerEncoder encoder = new BerEncoder();
      // The community string is passed twice, so both community arguments of the encoder get the
      // same value.
      encoder.encodeMessage(pdu, pdu.getVersion(), pdu.getCommunity(), pdu.getCommunity());
      byte[] buffer = encoder.getBuffer();
      int length = encoder.getLength();
      // The encoder's buffer can be longer than the message, so only the first getLength() bytes
      // are copied out.
      byte[] result = new byte[length];
      System.arraycopy(buffer, 0, result, 0, length);
      return result;
   }

   public boolean hasMore() {
      // Once an error status, an incomplete result or an authentication failure is recorded, no
      // further data is reported, whatever moreToFollow says.
      return !this.isFailed() && this.moreToFollow;
   }

   public void setHasMore(boolean moreToFollow) {
      this.moreToFollow = moreToFollow;
   }

   private boolean isFailed() {
      return this.errorStatus != 0 || this.incomplete || this.authenticationFailed;
   }

   /**
    * The counter is static and shared by every PDU, but the lock is on this instance, so two PDUs
    * built on different threads can still race on it.
    */
   synchronized void assignRequestID() {
      // The first ID is seeded from the clock so that IDs differ between runs; zero doubles as the
      // "not yet seeded" marker.
      if(requestCounter == 0) {
         requestCounter = (new Random(System.currentTimeMillis())).nextInt();
      }

      ++requestCounter;
      // IDs stay in 0..65534: a negative value is flipped, then reduced modulo 65535, so 65536
      // becomes 1.
      if(requestCounter > '\uffff' || requestCounter < 0) {
         if(requestCounter < 0) {
            requestCounter = -requestCounter;
         }

         requestCounter %= '\uffff';
      }

      this.requestID = requestCounter;
   }

   public void setCommand(int command) {
      this.command = command;
   }

   public int getRequestID() {
      return this.requestID;
   }

   public void setRequestID(int requestID) {
      this.requestID = requestID;
   }

   public void setOID(String oid) {
      this.setOID(new SnmpOID(oid));
   }

   /**
    * Replaces all bindings with a single one for this OID and takes a fresh request ID.
    */
   public void setOID(SnmpOID oid) {
      this.removeAllVarBinds();
      this.addVarBind(new SnmpVarBind(oid));
      this.assignRequestID();
   }

   public void setOIDs(String[] oids) {
      SnmpOID[] snmpOids = new SnmpOID[oids.length];

      for(int i = 0; i < oids.length; ++i) {
         snmpOids[i] = new SnmpOID(oids[i]);
      }

      this.setOIDs(snmpOids);
   }

   public void setOIDs(SnmpOID[] oids) {
      SnmpVarBind[] binds = new SnmpVarBind[oids.length];

      for(int i = 0; i < binds.length; ++i) {
         binds[i] = new SnmpVarBind(oids[i]);
      }

      this.setVarBinds(binds);
      this.assignRequestID();
   }

   public int getCommand() {
      // Only the low 8 bits are kept, as a signed byte, so a tag of 0xA0 comes back as -96.
      return (byte)(this.command & 255);
   }

   public int getType() {
      return 320;
   }

   public String getTypeString() {
      return "PDU";
   }

   public int getVersion() {
      return this.version;
   }

   public void setVersion(int version) {
      this.version = version;
   }

   public String getCommunity() {
      return this.community;
   }

   public void setCommunity(String community) {
      this.community = community;
   }

   public String getErrorString() {
      return this.authenticationFailed?"Authentication failure":this.getErrorStatusString();
   }

   public String getErrorStatusString() {
      return getErrorStatusString(this.errorStatus);
   }

   public static String getErrorStatusString(int status) {
      // Codes outside the table are reported as "General Error".
      return status >= 0 && status < errorStrings.length?errorStrings[status]:errorStrings[5];
   }

   public int getErrorStatus() {
      return this.errorStatus;
   }

   public void setErrorStatus(int errorStatus) {
      this.errorStatus = errorStatus;
   }

   public int getErrorIndex() {
      return this.errorIndex;
   }

   public void setErrorIndex(int errorIndex) {
      this.errorIndex = errorIndex;
   }

   // GetBulk requests reuse the error status and error index fields for non-repeaters and max-repetitions.
   public int getNonRepeaters() {
      return this.errorStatus;
   }

   public void setNonRepeaters(int nonRepeaters) {
      this.errorStatus = nonRepeaters;
   }

   public int getMaxRepetitions() {
      return this.errorIndex;
   }

   public void setMaxRepetitions(int maxRepetitions) {
      this.errorIndex = maxRepetitions;
   }

   public String getContextName() {
      return this.contextName;
   }

   public void setContextName(String contextName) {
      this.contextName = contextName;
   }

   public byte[] getContextEngineID() {
      return this.contextEngineID;
   }

   public void setContextEngineID(byte[] contextEngineID) {
      this.contextEngineID = contextEngineID;
   }

   public String getIpAddress() {
      return this.ipAddress;
   }

   public void setIpAddress(String ipAddress) {
      this.ipAddress = ipAddress;
   }

   public String toString() {
      return (new StringBuffer()).append("SNMP version:").append(this.getVersion()).append("; SNMP command:").append(this.getCommand()).append("; Community:").append(this.getCommunity()).toString();
   }

   public SnmpDataType copy() {
      return new SnmpPdu(this);
   }

   public int encode(BerEncoder encoder) throws SnmpEncodingException {
      return encoder.encode(this);
   }

   // Maps an SNMPv2 error status to the closest SNMPv1 one (badValue, noSuchName or genErr).
   static int classifyType(int status) {
      // Example: 7 (wrong type) maps to 3 (bad value), 6 (no access) maps to 2 (no such name), and
      // any other code maps to 5 (general error).
      return status != 7 && status != 9 && status != 10 && status != 8 && status != 12?(status != 17 && status != 6 && status != 11 && status != 18 && status != 16?5:2):3;
   }
}
