/*
 * Response message of type 18 whose body starts with sysUpTime, an error code and an index,
 * followed by any varbinds. It overrides getVarBindBytes to put those 8 fixed bytes first, and it
 * maps error codes to their names.
 */
package com.fenbetix.protocol.snmp.pdu;

public class ResponsePdu extends VarBindPdu {
   /**
    * Codes 5 to 18 share values with the SNMP error-status set and 256 to 268 are AgentX-specific;
    * NO_ERROR and NO_AGENTX_ERROR are both 0.
    */
   public static final int NO_ERROR = 0;
   public static final int GEN_ERR = 5;
   public static final int NO_ACCESS = 6;
   public static final int WRONG_TYPE = 7;
   public static final int WRONG_LENGTH = 8;
   public static final int WRONG_ENCODING = 9;
   public static final int WRONG_VALUE = 10;
   public static final int NO_CREATION = 11;
   public static final int INCONSISTENT_VALUE = 12;
   public static final int RESOURCE_UNAVAILABLE = 13;
   public static final int COMMIT_FAILED = 14;
   public static final int NOT_WRITABLE = 17;
   public static final int INCONSISTENT_NAME = 18;
   public static final int NO_AGENTX_ERROR = 0;
   public static final int OPEN_FAILED = 256;
   public static final int NOT_OPEN = 257;
   public static final int INDEX_WRONG_TYPE = 258;
   public static final int INDEX_ALREADY_ALLOCATED = 259;
   public static final int INDEX_NONE_AVAILABLE = 260;
   public static final int INDEX_NOT_ALLOCATED = 261;
   public static final int UNSUPPORTED_CONTEXT = 262;
   public static final int DUPLICATE_REGISTRATION = 263;
   public static final int UNKNOWN_REGISTRATION = 264;
   public static final int UNKNOWN_AGENT_CAPS = 265;
   public static final int PARSE_ERROR = 266;
   public static final int REQUEST_DENIED = 267;
   public static final int PROCESSING_ERROR = 268;
   private int error = 0;
   private int index = 0;
   private long sysUpTime = 0L;

   public ResponsePdu() {
      this.setType(18);
      // 8 counts the fixed fields: 4 bytes of sysUpTime, 2 of error and 2 of index. Their size
      // never changes, so their setters leave the length alone.
      this.setPayloadLength(8L);
   }

   protected byte[] getVarBindBytes() {
      // Example in network order: sysUpTime 100, error 5 and index 2 give 00 00 00 64 00 05 00 02.
      byte[] varbindBytes = this.concatBytes(this.concatBytes(this.encodeUInt32(this.sysUpTime), this.encodeUInt16(this.error)), this.encodeUInt16(this.index));
      if (!this._varbinds.isEmpty()) {
         varbindBytes = this.concatBytes(varbindBytes, this.encodeVarBinds(this._varbinds));
      }

      return varbindBytes;
   }

   public void setError(int error) {
      this.error = error;
   }

   public int getError() {
      return this.error;
   }

   /**
    * Only code 0 counts as success, which is also the initial value.
    */
   public boolean isSuccessful() {
      return this.error == 0;
   }

   public String getErrorString() {
      // 15, 16 and any code not listed fall to the default text, with the number appended.
      switch(this.error) {
      case 0:
         return "noAgentXError";
      case 5:
         return "genErr";
      case 6:
         return "noAccess";
      case 7:
         return "wrongType";
      case 8:
         return "wrongLength";
      case 9:
         return "wrongEncoding";
      case 10:
         return "wrongValue";
      case 11:
         return "noCreation";
      case 12:
         return "inconsistentValue";
      case 13:
         return "resourceUnavailable";
      case 14:
         return "commitFailed";
      case 15:
      case 16:
      default:
         return "Unknown error :" + this.error;
      case 17:
         return "notWriteable";
      case 18:
         return "inconsistentName";
      case 256:
         return "openFailed";
      case 257:
         return "notOpen";
      case 258:
         return "indexWrongType";
      case 259:
         return "indexAlreadyAllocated";
      case 260:
         return "indexNoneAvailable";
      case 261:
         return "indexNotAllocated";
      case 262:
         return "unsupportedContext";
      case 263:
         return "duplicateRegistration";
      case 264:
         return "unknownRegistration";
      case 265:
         return "unknownAgentCaps";
      case 266:
         return "parseError";
      case 267:
         return "requestDenied";
      case 268:
         return "processingError";
      }
   }

   public void setSysUpTime(long sysUpTime) {
      this.sysUpTime = sysUpTime;
   }

   public long getSysUpTime() {
      return this.sysUpTime;
   }

   public void setIndex(int index) {
      // The index is encoded in 2 bytes, so values above 65535 are refused.
      if (index > 65535) {
         throw new IllegalArgumentException("Invalid argument:" + index);
      } else {
         this.index = index;
      }
   }

   public int getIndex() {
      return this.index;
   }
}
