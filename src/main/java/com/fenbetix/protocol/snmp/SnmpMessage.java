/*
 * Builds and parses SNMPv3 messages that use the user-based security model: a version number, a
 * header, security parameters and a scoped PDU, all wrapped in one BER sequence. On the send side,
 * encodeForTarget and encodeForEngine resolve the engine's ID, boots and time and pass them to
 * encodeMessage. encodeMessage encodes the PDU, encrypts it for privacy levels, fills the header
 * and parameters, signs the message and leaves the bytes in result. On the receive side,
 * decodePduMsg calls parseMessage, picks a user and engine by mode, checks the digest and time
 * window, decrypts if needed and stores the decoded PDU in resultPdu. In both directions the
 * digest is computed over encode() output with a 12-byte zeroed placeholder for the authentication
 * parameters, so header and secParams must hold their final values before encode is called.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.StringUtil;
import com.fenbetix.util.Logger;

import java.io.Serializable;
import java.security.SecureRandom;

class SnmpMessage implements Serializable {
   /**
    * Shared source for the 8-byte privacy salts drawn in encodeMessage; one instance serves every
    * message.
    */
   private static final SecureRandom saltRandom = new SecureRandom();
   /**
    * SNMP version written first in the sequence; parseMessage overwrites it with the received
    * value.
    */
   int version = 3;
   SnmpMsgHeader header = new SnmpMsgHeader();
   SnmpSecurityParams secParams = new SnmpSecurityParams();
   /**
    * PDU to send; null on messages built by parseMessage, which carry their decoded PDU in
    * resultPdu instead.
    */
   SnmpPdu pdu;
   /**
    * Set by decodePduMsg to the scoped PDU's decoded data type; stays null when decoding returns
    * early.
    */
   SnmpDataType resultPdu = null;
   /**
    * Holds the BER scoped PDU or, after encryption, an octet string wrapping the ciphertext; on
    * decode it is the raw element as received, replaced by the plaintext once decryptPayload runs.
    */
   byte[] encodedPdu;
   /**
    * Count of valid bytes in encodedPdu, which encode appends; the buffer may be longer than this.
    */
   int encodedPduLength;
   /**
    * Complete encoded message left by encodeMessage; its length is that method's return value, not
    * necessarily result.length.
    */
   byte[] result;

   /**
    * When VarBindContainer.branchFlag is zero, a null PDU returns before msgID is read, which is
    * how parseMessage creates an empty shell; otherwise the message ID is taken from the PDU's
    * request ID.
    */
   public SnmpMessage(SnmpPdu pdu) {
      if(VarBindContainer.branchFlag == 0) {
         this.pdu = pdu;
         if(pdu == null) {
            return;
         }
      }

      this.header.msgID = pdu.getRequestID();
   }

   public String toString() {
      return (new StringBuffer()).append("header:\n").append(this.header).append("\n").append("secParams:\n").append(this.secParams).toString();
   }

   /**
    * Writes version, header, security parameters and the already encoded PDU into one sequence and
    * returns the encoder's length. endSequence sits in finally so the sequence is closed even when
    * a part fails to encode. encodedPdu must be set first, by encodeMessage or parseMessage.
    */
   public int encode(BerEncoder encoder) throws SnmpEncodingException {
      encoder.beginSequence();

      try {
         encoder.encodeInt(this.version);
         this.header.encode(encoder);
         this.secParams.encode(encoder);
         encoder.appendEncoded(this.encodedPdu, this.encodedPduLength);
      } finally {
         encoder.endSequence();
      }

      return encoder.getLength();
   }

   /**
    * Fails with "Unknown engine id" when the context has no engine for the target, because an
    * engine ID, boots and time are needed for the security parameters.
    */
   int encodeForTarget(SnmpTarget target, SnmpSessionContext context, UsmUser user) throws SnmpEncodingException {
      SnmpEngine engine = context.lookupEngine(target);
      if(engine == null) {
         throw new SnmpEncodingException("Unknown engine id");
      } else {
         return this.encodeForEngine(engine, context, user);
      }
   }

   int encodeForEngine(SnmpEngine engine, SnmpSessionContext context, UsmUser user) throws SnmpEncodingException {
      return this.encodeForEngineParams(engine.getEngineID(), engine.getEngineTime(), engine.getEngineBoots(), context, user);
   }

   /**
    * Uses the user's own security level and makes the PDU's request ID the msgID, so the request
    * and message IDs match.
    */
   int encodeForEngineParams(byte[] engineID, int engineTime, int engineBoots, SnmpSessionContext context, UsmUser user) throws SnmpEncodingException {
      byte securityLevel = user.getSecurityLevel();
      return this.encodeMessage(engineID, engineTime, engineBoots, context, user, securityLevel, this.pdu.getRequestID(), false);
   }

   /**
    * Encodes the scoped PDU, encrypts it for levels above 1, fills the header and security
    * parameters, computes and inserts the digest for levels above 0, then encodes the final
    * message into result. Returns its byte length.
    */
   int encodeMessage(byte[] engineID, int engineTime, int engineBoots, SnmpSessionContext context, UsmUser user, byte securityLevel, int msgID, boolean option) throws SnmpEncodingException {
      int flag = VarBindContainer.branchFlag;
      BerEncoder pduEncoder = new BerEncoder();
      pduEncoder.encodePdu(this.pdu, 3, null, null, option);
      this.encodedPdu = pduEncoder.getBuffer();
      if(flag == 0) {
         this.encodedPduLength = pduEncoder.getLength();
         // Level 2 or more means privacy as well as authentication; for example, level 3 encrypts,
         // while level 1 only signs.
         if(securityLevel > 1) {
            // authPriv: the scoped PDU is encrypted and wrapped in an octet string
            this.secParams.privParams = new byte[8];
            // A fresh random 8-byte salt for each message goes out in privParams so the receiver
            // can pass it to decrypt.
            saltRandom.nextBytes(this.secParams.privParams);
            byte[] encrypted = UsmCrypto.encrypt(pduEncoder.getBuffer(), pduEncoder.getLength(), user.getPrivKey(), this.secParams.privParams);
            BerEncoder encryptedEncoder = new BerEncoder();
            encryptedEncoder.encodeOctetString(encrypted);
            this.encodedPdu = encryptedEncoder.getBuffer();
            this.encodedPduLength = encryptedEncoder.getLength();
         } else {
            // Without privacy, privParams is sent as an empty octet string.
            this.secParams.privParams = new byte[0];
         }
      } else {
         this.secParams.privParams = new byte[0];
      }

      this.secParams.userName = user.getUserName();
      this.header.securityLevel = securityLevel;
      this.secParams.engineID = engineID;
      byte level = this.header.securityLevel;
      authentication: {
         if(flag == 0) {
            // Boots and time go into the parameters only for authenticated messages; otherwise
            // those fields keep whatever values SnmpSecurityParams already holds.
            if(level > 0) {
               this.secParams.engineTime = engineTime;
               this.secParams.engineBoots = engineBoots;
            }

            this.header.msgID = msgID;
            // Largest message size this side advertises: 16384 bytes.
            this.header.maxSize = 16384;
            // The reportable flag is derived from the PDU command by hasAuthFlag.
            this.header.reportable = hasAuthFlag(this.pdu.getCommand());
            this.header.securityModel = 3;
            if(flag != 0) {
               this.secParams.authParams = new byte[0];
               break authentication;
            }

            level = this.header.securityLevel;
         }

         if(level > 0) {
            // the digest is computed over the whole message with zeroed authentication parameters
            this.secParams.authParams = new byte[12];
            BerEncoder digestEncoder = new BerEncoder();
            this.encode(digestEncoder);
            byte[] encoded = digestEncoder.getBuffer();

            byte[] digest;
            try {
               digest = UsmCrypto.computeDigest(user.getAuthProtocol(), encoded, digestEncoder.getLength(), user.getAuthKey());
            } catch (Exception e) {
               Logger.error(e);
               throw new SnmpEncodingException("Can't generate message digest.");
            }

            // Only the first 12 bytes of the digest go into the message, whatever the digest's
            // full length.
            System.arraycopy(digest, 0, this.secParams.authParams, 0, 12);
            if(flag != 0) {
               this.secParams.authParams = new byte[0];
            }
         } else {
            this.secParams.authParams = new byte[0];
         }
      }

      // Second full encoding, now with the real digest in place; these are the bytes that are
      // sent.
      BerEncoder messageEncoder = new BerEncoder();
      this.encode(messageEncoder);
      this.result = messageEncoder.getBuffer();
      return messageEncoder.getLength();
   }

   /**
    * When branchFlag is zero, returns false for the command values -88, -92, -89 and -94 and true
    * for any other value. Trace: -88, -92 and -94 are even, so (command & 1) is 0; -89 sets value
    * to 0; any other value sets command to 1 and yields true.
    */
   static boolean hasAuthFlag(int command) {
      int flag = VarBindContainer.branchFlag;
      int value = command;
      if(flag == 0) {
         if(command != -88) {
            value = command;
            if(flag == 0) {
               if(command != -92) {
                  value = command;
                  if(flag == 0) {
                     if(command != -89) {
                        if(flag == 0) {
                           if(command != -94) {
                              command = 1;
                           }

                           return (command & 1) != 0;
                        }
                     }

                     value = 0;
                  }
               }
            }
         }

         command = value;
      }

      return (command & 1) != 0;
   }

   public String getUserName() {
      return this.secParams.userName;
   }

   public byte[] getAuthoritiveEngineID() {
      return this.secParams.engineID;
   }

   public byte[] getAuthenticationParameters() {
      return this.secParams.authParams;
   }

   /**
    * Casts resultPdu to SnmpPdu, so the result is meaningful only after a decode whose scoped PDU
    * was an SnmpPdu.
    */
   public String getContextName() {
      return ((SnmpPdu)this.resultPdu).getContextName();
   }

   public byte getSecurityLevel() {
      return this.header.securityLevel;
   }

   public int getMsgID() {
      return this.header.msgID;
   }

   public byte[] getEngineID() {
      return this.secParams.engineID;
   }

   public int getEngineTime() {
      return this.secParams.engineTime;
   }

   public int getEngineBoots() {
      return this.secParams.engineBoots;
   }

   public byte[] getResult() {
      return this.result;
   }

   public SnmpDataType getResultPdu() {
      return this.resultPdu;
   }

   /**
    * Decodes in mode 0 with no local engine ID, through the full overload.
    */
   public static SnmpMessage decodePduMsg(int expectedMsgID, byte[] data, int length, SnmpSessionContext context) throws SnmpDecodingException {
      return decodePduMsg(expectedMsgID, data, length, context, 0, null);
   }

   /**
    * Parses the message, then chooses a user by mode. Mode 0 resolves engine and user through the
    * session, with msgID matching, digest and time-window checks. Modes 1 and 2 look the user up
    * by the local engine ID or the message's engine ID. It then decrypts privacy payloads, decodes
    * the scoped PDU and returns the message with resultPdu set.
    */
   public static SnmpMessage decodePduMsg(int expectedMsgID, byte[] data, int length, SnmpSessionContext context, int mode, byte[] localEngineID) throws SnmpDecodingException {
      int flag = VarBindContainer.branchFlag;
      SnmpMessage message = parseMessage(data, length);
      SnmpMessage current = message;
      if(flag == 0) {
         // Only security model 3 is handled; any other model fails with code 1005.
         if(current.header.securityModel != 3) {
            throw new SnmpDecodingException("Unknown security model", 1005);
         }

         current = message;
      }

      SnmpSecurityParams secParams = current.secParams;
      UsmUser user = null;
      int modeValue = mode;
      decode: {
         if(flag == 0) {
            if(modeValue == 0) {
               // Mode 0 requires the context to be a TrapSession; the cast fails otherwise.
               TrapSession session = (TrapSession)context;
               int value = context.inform ? 1 : 0;
               SnmpEngine engine;
               engineFound: {
                  if(flag == 0) {
                     // For an inform session, the message's own engine ID, boots and time become
                     // the session's engine and the session's user is used, with no engine lookup.
                     if(value != 0) {
                        engine = new SnmpEngine(secParams.engineID, secParams.engineBoots, secParams.engineTime, session.target.getHost(), session.target.getPort());
                        session.engine = engine;
                        user = session.user;
                        break engineFound;
                     }

                     value = expectedMsgID;
                  }

                  SnmpSessionContext lookupContext;
                  lookup: {
                     msgIdChecked: {
                        if(flag == 0) {
                           // A negative expected ID accepts any msgID the session has an engine
                           // recorded for; an unknown msgID returns the message undecoded, with
                           // resultPdu null.
                           if(value < 0) {
                              lookupContext = session;
                              if(flag == 0) {
                                 if(((TrapSession)lookupContext).engines.get(message.header.msgID) == null) {
                                    return message;
                                 }

                                 break msgIdChecked;
                              }

                              break lookup;
                           }

                           value = expectedMsgID;
                        }

                        // A non-negative expected ID must equal the received msgID; a mismatch
                        // returns the message undecoded rather than failing.
                        if(value != message.header.msgID) {
                           return message;
                        }
                     }

                     lookupContext = context;
                  }

                  engine = lookupContext.lookupEngine(secParams.engineID);
                  if(engine == null) {
                     throw new SnmpDecodingException("Unknown engine id", 1004);
                  }

                  user = context.findUser(secParams.userName, engine.getEngineID());
                  if(user == null) {
                     throw new SnmpDecodingException((new StringBuffer()).append("Unknown user:").append(secParams.userName).toString(), 1001);
                  }
               }

               int level = message.header.securityLevel;
               if(flag == 0) {
                  // A message may not claim a higher level than the user is configured for; for
                  // example, level 3 for a level-1 user is rejected.
                  if(level > user.getSecurityLevel()) {
                     throw new SnmpDecodingException("Security levels don't match.");
                  }

                  level = message.header.securityLevel;
               }

               if(flag == 0) {
                  // Unauthenticated messages skip the digest and time-window checks.
                  if(level <= 0) {
                     break decode;
                  }

                  level = verifyDigest(message, user) ? 1 : 0;
               }

               if(flag == 0) {
                  if(level == 0) {
                     throw new SnmpSecurityException("Authentication failed.", 1002);
                  }

                  level = engine.getEngineBoots();
               }

               // Local boots and time are captured before any engine update below, so the window
               // check compares against the values from before the update.
               int localBoots = level;
               int localTime = engine.getEngineTime();
               int left;
               int right;
               if(flag == 0) {
                  // If the message's boots are equal to the local boots and its time is newer than
                  // the engine's latest, the engine moves forward. If they are lower, the message
                  // falls through to the window check and fails there.
                  if(secParams.engineBoots <= localBoots) {
                     left = secParams.engineBoots;
                     right = localBoots;
                     if(flag == 0) {
                        if(left != right) {
                           left = localTime;
                           right = secParams.engineTime;
                        } else {
                           left = secParams.engineTime;
                           right = engine.getLatestEngineTime();
                           if(flag == 0) {
                              if(left > right) {
                                 engine.setEngineBoots(secParams.engineBoots);
                                 engine.setEngineTime(secParams.engineTime);
                              }

                              left = localTime;
                              right = secParams.engineTime;
                           }
                        }
                     }
                  } else {
                     // Higher message boots resynchronise the engine to the message's boots and
                     // time.
                     engine.setEngineBoots(secParams.engineBoots);
                     engine.setEngineTime(secParams.engineTime);
                     left = localTime;
                     right = secParams.engineTime;
                  }
               } else {
                  engine.setEngineTime(secParams.engineTime);
                  left = localTime;
                  right = secParams.engineTime;
               }

               // Absolute gap between local and message time; for example, local 1000 and message
               // 1200 give 200.
               int timeDiff = left - right;
               int compared = timeDiff;
               if(flag == 0) {
                  if(compared < 0) {
                     timeDiff = -timeDiff;
                  }

                  compared = localBoots;
               }

               // reject messages whose boots differ or whose time is more than 150 seconds off
               int limit = Integer.MAX_VALUE;
               outOfWindow: {
                  if(flag == 0) {
                     // When local boots are at Integer.MAX_VALUE, every message is refused.
                     if(compared == limit) {
                        break outOfWindow;
                     }

                     compared = secParams.engineBoots;
                     limit = localBoots;
                  }

                  if(flag == 0) {
                     if(compared < limit) {
                        break outOfWindow;
                     }

                     compared = secParams.engineBoots;
                     limit = localBoots;
                  }

                  if(flag == 0) {
                     // Message boots above the local boots are accepted here, the engine having
                     // just been updated.
                     if(compared != limit) {
                        break decode;
                     }

                     compared = timeDiff;
                     limit = 150;
                  }

                  // Equal boots pass when the gap is 150 or less; with the gap of 200 above, the
                  // message is rejected with code 1003.
                  if(compared <= limit) {
                     break decode;
                  }
               }

               throw new SnmpDecodingException("Out of time windows. Out of sync with the authoritative engine.", 1003);
            }

            modeValue = mode;
         }

         int expectedMode = 1;
         modeChecked: {
            if(flag == 0) {
               // In mode 1, a message with a non-empty engine ID is checked against the user
               // registered under the local engine ID. A user without authentication skips the
               // digest check, and a missing user fails afterwards with code 1001.
               if(modeValue == expectedMode) {
                  byte[] engineID = secParams.engineID;
                  if(flag == 0) {
                     if(engineID == null) {
                        break decode;
                     }

                     engineID = secParams.engineID;
                  }

                  if(engineID.length > 0) {
                     user = context.findUser(secParams.userName, localEngineID);
                     UsmUser found = user;
                     if(flag == 0) {
                        if(found == null) {
                           break decode;
                        }

                        found = user;
                     }

                     int securityLevel = found.getSecurityLevel();
                     if(flag == 0) {
                        if(securityLevel <= 0) {
                           break decode;
                        }

                        securityLevel = verifyDigest(message, user) ? 1 : 0;
                     }

                     if(securityLevel == 0) {
                        throw new SnmpSecurityException("Authentication failed.", 1002);
                     }
                  }

                  break decode;
               }

               modeValue = mode;
               if(flag != 0) {
                  break modeChecked;
               }

               expectedMode = 2;
            }

            // In mode 2, when the message's engine ID equals the local one, the user is looked up
            // under the local ID. Otherwise it is looked up under the message's engine ID, but
            // only if the context knows that engine. Any other mode picks no user.
            if(modeValue != expectedMode) {
               break decode;
            }

            modeValue = ClassUtil.compareArray(secParams.engineID, localEngineID) ? 1 : 0;
         }

         if(modeValue != 0) {
            user = context.findUser(secParams.userName, localEngineID);
         } else if(context.lookupEngine(secParams.engineID) != null) {
            user = context.findUser(secParams.userName, secParams.engineID);
         }
      }

      int engineIdLength;
      // No user plus a non-empty engine ID fails with code 1001; an empty engine ID lets decoding
      // continue without a user.
      if(user == null) {
         engineIdLength = secParams.engineID.length;
         if(flag == 0) {
            if(engineIdLength > 0) {
               throw new SnmpSecurityException((new StringBuffer()).append("Unknown user or engineID. UserName=").append(secParams.userName).append(", engineID=").append(StringUtil.byteToString(secParams.engineID)).toString(), 1001);
            }

            engineIdLength = 0;
         }
      } else {
         engineIdLength = 0;
      }

      // Stays zero unless decryption is actually attempted, which decides how a later decoding
      // failure is reported.
      int decryptAttempted = engineIdLength;
      SnmpDecodingException failure;
      failed: {
         SnmpMessage toDecode;
         prepared: {
            decrypted: {
               if(user != null) {
                  toDecode = message;
                  if(flag != 0) {
                     break prepared;
                  }

                  // For privacy levels, the payload is decrypted with the user's privacy key
                  // before decoding; a user without one fails.
                  if(toDecode.header.securityLevel > 1) {
                     Logger.debug((new StringBuffer()).append("usmuser:").append(user.userName).toString());
                     byte[] privKey = user.getPrivKey();
                     noPrivKey: {
                        if(flag == 0) {
                           if(privKey == null) {
                              break noPrivKey;
                           }

                           decryptAttempted = 1;
                           decryptPayload(message, user.getPrivKey());
                        }

                        if(flag == 0) {
                           break decrypted;
                        }
                     }

                     throw new SnmpSecurityException("No privacy key to decrypt authPriv packet");
                  }
               }
            }

            toDecode = message;
         }

         SnmpDataType decodedPdu;
         try {
            // A failure here is held so it can be reported as a decryption problem when decryption
            // was attempted.
            decodedPdu = decodeScopedPdu(toDecode);
         } catch (SnmpDecodingException e) {
            failure = e;
            break failed;
         }

         SnmpMessage decoded = message;
         if(flag == 0) {
            decoded.resultPdu = decodedPdu;
            if(mode == 0) {
               decoded = message;
               if(flag != 0) {
                  return decoded;
               }

               // In mode 0, the decoded PDU's request ID is replaced by the header's msgID.
               if(decoded.resultPdu instanceof SnmpPdu) {
                  ((SnmpPdu)message.resultPdu).setRequestID(message.header.msgID);
               }
            }

            decoded = message;
         }

         return decoded;
      }

      // a decoding failure after decryption usually means a wrong key
      if(decryptAttempted != 0) {
         throw new SnmpSecurityException("Decrytion failed. Probably one of user names/passwords is not correct");
      } else {
         throw failure;
      }
   }

   /**
    * The scoped PDU is a sequence of context engine ID, context name and PDU; both context values
    * are copied onto the PDU when it is an SnmpPdu. The whole encodedPdu buffer is read, not just
    * encodedPduLength bytes.
    */
   static SnmpDataType decodeScopedPdu(SnmpMessage message) throws SnmpDecodingException {
      byte[] encoded = message.encodedPdu;
      BerDecoder decoder = new BerDecoder(encoded, encoded.length);
      decoder.readSequence();
      byte[] contextEngineID = decoder.readOctetString();
      byte[] contextName = decoder.readOctetString();
      SnmpDataType decoded = decoder.readDataType(true);
      SnmpDataType resultType = decoded;
      if(VarBindContainer.branchFlag == 0) {
         if(resultType instanceof SnmpPdu) {
            SnmpPdu pdu = (SnmpPdu)decoded;
            pdu.setContextEngineID(contextEngineID);
            pdu.setContextName(StringUtil.byteToString(contextName));
         }

         resultType = decoded;
      }

      return resultType;
   }

   static void decryptPayload(SnmpMessage message, byte[] privKey) throws SnmpDecodingException {
      byte[] privParams = message.secParams.privParams;
      // encodedPdu must hold an octet string here; its contents are the ciphertext, decrypted with
      // the salt from privParams.
      BerDecoder decoder = new BerDecoder(message.encodedPdu, message.encodedPdu.length);
      byte[] encrypted = decoder.readOctetString();
      // Ciphertext must be whole 8-byte blocks; for example, 48 bytes pass and 50 are rejected.
      if(encrypted.length % 8 != 0) {
         throw new SnmpSecurityException("Invalid encrypted data.");
      } else {
         message.encodedPdu = UsmCrypto.decrypt(encrypted, encrypted.length, privKey, privParams);
      }
   }

   /**
    * Checks that exactly 12 bytes were received, re-encodes the message with them zeroed, and
    * compares the first 12 bytes of the recomputed digest with them. Afterwards
    * secParams.authParams holds the zero array, not the received bytes.
    */
   static boolean verifyDigest(SnmpMessage message, UsmUser user) throws SnmpDecodingException {
      byte digestLength = 12;
      byte[] received = message.secParams.authParams;
      if(received.length != digestLength) {
         throw new SnmpSecurityException("Message digest length is invalid.");
      } else {
         byte[] computed;
         try {
            // recompute the digest with zeroed authentication parameters
            message.secParams.authParams = new byte[12];
            BerEncoder encoder = new BerEncoder();
            message.encode(encoder);
            byte[] encoded = encoder.getBuffer();
            computed = UsmCrypto.computeDigest(user.getAuthProtocol(), encoded, encoder.getLength(), user.getAuthKey());
         } catch (Exception e) {
            Logger.error(e);
            throw new SnmpDecodingException("Can't generate message digest.");
         }

         return ClassUtil.compareArray(computed, 0, digestLength, received, 0, digestLength);
      }
   }

   /**
    * Reads the outer sequence field by field; the scoped PDU is kept as its raw encoded element so
    * that re-encoding for digest checks reproduces the received bytes.
    */
   static SnmpMessage parseMessage(byte[] data, int length) throws SnmpDecodingException {
      SnmpMessage message = new SnmpMessage(null);
      BerDecoder decoder = new BerDecoder(data, length);
      decoder.readSequence();
      message.version = decoder.readInt();
      message.header = parseHeader(decoder);
      message.secParams = parseSecParams(decoder);
      int start = decoder.getPosition();
      message.encodedPdu = decoder.readEncodedElement();
      // The length is the number of bytes the decoder advanced over that element.
      message.encodedPduLength = decoder.getPosition() - start;
      return message;
   }

   static SnmpSecurityParams parseSecParams(BerDecoder decoder) throws SnmpDecodingException {
      // Security parameters arrive as an octet string wrapping their own BER sequence, so a second
      // decoder reads the nested fields in order: engine ID, boots, time, user name, then
      // authentication and privacy parameters.
      byte[] encoded = decoder.readOctetString();
      BerDecoder paramsDecoder = new BerDecoder(encoded, encoded.length);
      paramsDecoder.readSequence();
      SnmpSecurityParams params = new SnmpSecurityParams();
      params.engineID = paramsDecoder.readOctetString();
      params.engineBoots = paramsDecoder.readInt();
      params.engineTime = paramsDecoder.readInt();
      // The user name bytes become a String through the platform default charset.
      params.userName = new String(paramsDecoder.readOctetString());
      params.authParams = paramsDecoder.readOctetString();
      params.privParams = paramsDecoder.readOctetString();
      return params;
   }

   static SnmpMsgHeader parseHeader(BerDecoder decoder) throws SnmpDecodingException {
      int flag = VarBindContainer.branchFlag;
      SnmpMsgHeader header = new SnmpMsgHeader();
      decoder.readSequence();
      header.msgID = decoder.readInt();
      header.maxSize = decoder.readInt();
      // msgFlags must be exactly one byte: its two low bits give the security level and bit value
      // 4 the reportable flag. For example, 0x07 yields level 3, reportable, and 0x01 yields level
      // 1, not reportable.
      byte[] msgFlags = decoder.readOctetString();
      int value = msgFlags.length;
      if(flag == 0) {
         if(value != 1) {
            throw new SnmpDecodingException("Invalid msgFlag");
         }

         value = msgFlags[0];
      }

      header.securityLevel = (byte)(value & 3);
      value &= 4;
      if(flag == 0) {
         if(value != 0) {
            value = 1;
         } else {
            value = 0;
         }
      }

      header.reportable = (value & 1) != 0;
      header.securityModel = decoder.readInt();
      return header;
   }
}
