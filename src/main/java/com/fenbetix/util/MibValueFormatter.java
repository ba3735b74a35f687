/*
 * Turns the value of an SNMP variable binding into display text. processValue looks up a display
 * hint for the Syntax type in MibRegistry and tries formatByDisplayHint first. When that yields
 * null, it formats by the value's SNMP type code, passing octet strings to processOctetString, and
 * optionally maps the text through MibUtil.translateValue. The charset set through setCharset is
 * static, so one setting covers every caller and every later octet-string decode. The four name
 * tables share one type index that maps to short or fully qualified class names.
 */
package com.fenbetix.util;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpDateAndTime;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpOctetString;
import com.fenbetix.protocol.snmp.SnmpOpaque;
import com.fenbetix.protocol.snmp.SnmpTimeTicks;
import com.fenbetix.protocol.snmp.SnmpVarBind;

import java.net.Inet6Address;
import java.net.InetAddress;

/**
 * This class provide methods to format MIB values as strings
 */
public class MibValueFormatter {
  /**
   * Parallel to the other three tables, so one index names the same type in each; indexes 1 and 9
   * both map to string types.
   */
  public static final String[] JAVA_OBJECT = new String[]
                                       {"SnmpOID",
                                        "String",
                                        "int",
                                        "SnmpUInt",
                                        "SnmpGauge32",
                                        "SnmpCounter32",
                                        "SnmpCounter64",
                                        "SnmpTimeTicks",
                                        "SnmpIpAddress",
                                        "String",
                                        "SnmpOpaque"};

  public static final String[] JAVA_OBJECT_FULL_NAME = new String[]
                                            {"com.fenbetix.protocol.snmp.SnmpOID",
                                             "java.lang.String",
                                             "int",
                                             "com.fenbetix.protocol.snmp.SnmpUInt",
                                             "com.fenbetix.protocol.snmp.SnmpGauge32",
                                             "com.fenbetix.protocol.snmp.SnmpCounter32",
                                             "com.fenbetix.protocol.snmp.SnmpCounter64",
                                             "com.fenbetix.protocol.snmp.SnmpTimeTicks",
                                             "com.fenbetix.protocol.snmp.SnmpIpAddress",
                                             "java.lang.String",
                                             "com.fenbetix.protocol.snmp.SnmpOpaque"};


  public static final String[] JAVA_OBJECT_SNMP = new String[]
                                         {"SnmpOID",
                                          "SnmpOctetString",
                                          "SnmpInt",
                                          "SnmpUInt",
                                          "SnmpGauge32",
                                          "SnmpCounter32",
                                          "SnmpCounter64",
                                          "SnmpTimeTicks",
                                          "SnmpIpAddress",
                                          "SnmpOctetString",
                                          "SnmpOpaque"};


  public static final String[] JAVA_OBJECT_FULL_NAME_SNMP = new String[]
                                         {"com.fenbetix.protocol.snmp.SnmpOID",
                                          "com.fenbetix.protocol.snmp.SnmpOctetString",
                                          "com.fenbetix.protocol.snmp.SnmpInt",
                                          "com.fenbetix.protocol.snmp.SnmpUInt",
                                          "com.fenbetix.protocol.snmp.SnmpGauge32",
                                          "com.fenbetix.protocol.snmp.SnmpCounter32",
                                          "com.fenbetix.protocol.snmp.SnmpCounter64",
                                          "com.fenbetix.protocol.snmp.SnmpTimeTicks",
                                          "com.fenbetix.protocol.snmp.SnmpIpAddress",
                                          "com.fenbetix.protocol.snmp.SnmpOctetString",
                                          "com.fenbetix.protocol.snmp.SnmpOpaque"};

  /**
   * The index must be 0 to 10, otherwise the array access throws ArrayIndexOutOfBoundsException;
   * surfaceMode selects the SNMP wrapper names over plain Java ones.
   */
  public static String getObjectName(int i, boolean surfaceMode){
    if (surfaceMode)
      return JAVA_OBJECT_SNMP[i];
    else
      return JAVA_OBJECT[i];
  }

  public static String getObjectFullName(int i, boolean surfaceMode){
    if (surfaceMode)
      return JAVA_OBJECT_FULL_NAME_SNMP[i];
    else
      return JAVA_OBJECT_FULL_NAME[i];
  }

  /**
   * A null or empty value means ISO-8859-1, as getCharset reports.
   */
  private static String charset = null;
  static public void setCharset(String charset){
    MibValueFormatter.charset = charset;
  }

  static public String getCharset(){
    if(charset == null || charset.length() == 0) return "ISO-8859-1";
    return charset;
  }


  /**
    * Given a SnmpVarBind and possibly the relative MibTreeNode,
    * return the string representation
    */
  public static String processValue(SnmpVarBind vb, MibTreeNode node, Syntax syntax, boolean translation, boolean showDigit) {
    String oid = vb.getName().toString();
    // A binding whose name prints as empty text formats as an empty string before any lookup is
    // done.
    if (oid == null || oid.length() == 0)
      return "";
    String translatedOid = MibUtil.translateOID(oid, false);
    String dType = null;
    String superType = null;
    String displayHint = null;
    if (syntax != null) {
    	// The derived type, when present, is preferred for the hint lookup, while superType keeps
    	// the base type for the two address overrides below.
    	dType = syntax.getDerivedType();
    	if(dType == null) {
    		dType = syntax.getType();
        }
    	superType = syntax.getType();
    	displayHint = (String)MibRegistry.getDisplayHints().get(dType);
    	
    	// InetAddress values are shown in dotted IPv4 form
    	if ("InetAddress".equals(superType)) {
    		displayHint = "1d.1d.1d.1d";
    	}
    	// IPv6 addresses, optionally followed by a scope id
    	else if ("InetAddressIPv6".equals(superType)) {
    		displayHint = "2x:2x:2x:2x:2x:2x:2x:2x%4d";
    	}
    }

    if (translatedOid == null)
      translatedOid = oid;
    SnmpDataType dataValue = vb.getValue();
    if (dataValue == null)
      return "";
    String toRet = null;
    // A hint that formats successfully wins over type-based formatting, and a null result falls
    // through to the type codes below.
    if (displayHint != null) {
    	toRet = formatByDisplayHint(displayHint, dataValue);
    	if(toRet != null)
    		return toRet;
    }
    
    int type = dataValue.getType();
    if (type == 67) { // TimeTicks
      SnmpTimeTicks st = (SnmpTimeTicks) dataValue;
      toRet = st.getTimeString();
      // With showDigit the raw tick count follows the readable time, as in "<time> (12345)".
      if (showDigit) 
        toRet = toRet + " (" + st.getValue() + ")";
    } else if (type == 4) { // OCTET STRING
      toRet = processOctetString(dataValue, dType);
    } else if (type == 6) { // OBJECT IDENTIFIER
      // An OID that MibUtil cannot translate falls back to the value's own string.
      String tmp = MibUtil.translateOID((SnmpOID)dataValue, false);
      if (tmp == null) {
        toRet = dataValue.toString();
      } else {
        toRet = tmp;
      }
    } else {
      toRet = dataValue.toString();
    }
    if (translation) {
      String origValue = toRet;
      // A known tree node is preferred for translation, and the OID string is used only without
      // one.
      if(node == null) toRet = MibUtil.translateValue(oid, toRet);
      else toRet = MibUtil.translateValue(node, toRet);
      // The untranslated text is appended only when it passes StringUtil.isDigit and translation
      // changed it, so a value 1 shown as a label reads "<label> (1)".
      if (showDigit && origValue != null && StringUtil.isDigit(origValue) && !origValue.equals(toRet))
        toRet = toRet + " (" + origValue + ")";
    }
    return toRet;
  }

  /**
   * Chooses a branch by lowercase substring of the syntax name, checked in order, so a name
   * containing "displaystring" never reaches the later tests; a null syntax takes the default
   * branch.
   */
  public static String processOctetString(SnmpDataType dataValue, String syntax) {
  	String toRet = null;
        if (syntax == null)
          syntax = "string";
        else
          syntax = syntax.toLowerCase();

        byte[] data = ((SnmpOctetString)dataValue).getValue();
        if (syntax.indexOf("displaystring") >= 0) {
          try {
            // With the default charset the value's own string is used, otherwise the raw bytes are
            // decoded; a decoding failure is swallowed and leaves the result null.
            if(charset == null || charset.length() == 0 || charset.equals("ISO-8859-1")) toRet = dataValue.toString();
            else toRet = new String(data,charset);
          } catch (Exception ex) {}
        } else if (syntax.equals("opaque")) {
          // Display the hex dump
          toRet = ((SnmpOpaque)dataValue).toHexString2();
        } else if (syntax.indexOf("dateandtime") >= 0) {
          try {
            // A malformed date value is logged and yields null.
            toRet = new SnmpDateAndTime(data).toString();
          } catch (Throwable t) {
            Logger.error(t);
          }
        } else if (syntax.indexOf("physaddress") >= 0 || syntax.indexOf("macaddress") >= 0) {
          toRet = processMac(dataValue);
        } else if ((syntax.indexOf("inetaddress") >= 0 || syntax.indexOf("networkaddress") >= 0) && data.length == 4) {
          // only IPv4 is supported here
          StringBuffer sb = new StringBuffer();
          // Only a 4-byte value takes this branch; each byte is read as unsigned, so byte -64
          // prints as 192.
          for (int i = 0; i < data.length; i++) {
            int j = data[i];
            if (j < 0)
              j += 256;
            sb.append(j);
            if (i != data.length - 1)
              sb.append(".");
          }
          // The value's own string, with " 0x" separators turned into spaces, follows the dotted
          // form in parentheses.
          String hex = dataValue.toString();
          hex = StringUtil.replaceString(hex, " 0x", " ");
          toRet = sb.toString() + " (" + hex + ")";
        } else {
          // default
          toRet = "";
          // Starting from an empty string means a decoding failure here yields "" rather than
          // null.
          try {
            if(charset == null || charset.length() == 0 || charset.equals("ISO-8859-1")) toRet = dataValue.toString();
            else toRet = new String(data,charset);
          } catch (Exception ex) {}
          int strLen = toRet.length();
          // Lengths 29 and 39 fit six or eight "0xHH" groups joined by single spaces (6*4+5,
          // 8*4+7); such text loses its leading 0x and its inner " 0x" separators become dashes,
          // as in HH-HH-HH-HH-HH-HH.
          if ((strLen == 29 || strLen == 39) && toRet.startsWith("0x") && toRet.charAt(4) == ' ') {
            String subStr = toRet.substring(2);
            toRet = StringUtil.replaceString(subStr, " 0x", "-");
          }
          // Any remaining " 0x" separators become plain spaces.
          toRet = StringUtil.replaceString(toRet, " 0x", " ");
        }
    
    return toRet;
  }

  public static String processMac(SnmpDataType dataValue) {
    String toRet;
    if (dataValue instanceof SnmpOctetString) {
      byte[] buff = ((SnmpOctetString) dataValue).getValue();
      // Six- or eight-byte octet strings are formatted straight from their bytes, and other values
      // are reshaped from their string form.
      if (buff.length == 6 || buff.length == 8) {
        toRet = formatMacBytes(buff);
        return toRet;
      }
    }
    String tmp = dataValue.toString();
    int strLen = tmp.length();
    if ((strLen == 29 || strLen == 39) && tmp.startsWith("0x") &&
        tmp.charAt(4) == ' ') {
      String subStr = tmp.substring(2);
      toRet = StringUtil.replaceString(subStr, " 0x", "-");
    }
    else if (strLen == 19 && tmp.startsWith("0x") &&
             tmp.charAt(4) == ' ') {
      tmp = tmp.substring(2);
      toRet = StringUtil.replaceString(tmp, " ", "-");
    }
    else
      toRet = tmp;
    return toRet;
  }

  private static String formatMacBytes(byte[] buff) {
    StringBuffer toRet = new StringBuffer();
    for (int i = 0; i < buff.length; i++) {
      // Masking reads each byte as 0 to 255, and single digits get a leading zero, so bytes 0x0A
      // and 0xFF give "0A-FF".
      int j = buff[i] & 0xFF;
      if (j < 16)
        toRet.append('0');
      toRet.append(Integer.toString(j, 16).toUpperCase());
      if (i < buff.length - 1)
        toRet.append('-');
    }
    return toRet.toString();
  }

  /**
   * Returns null for any hint it does not handle, or when a value cannot be read, which tells
   * processValue to fall back to type-based formatting.
   */
  private static String formatByDisplayHint(String displayHint, SnmpDataType dataValue){
	  String toRet = null;
	  if("d".equals(displayHint)){
		  try{
	    	  // The numeric hints parse the value's string as an int, so non-numeric text throws,
	    	  // is swallowed and yields null.
	    	  Integer tmp = Integer.valueOf(dataValue.toString());
	    	  toRet = tmp + "";
	      }catch(Exception ex){}
	      return toRet;
	  }
	  else if("x".equals(displayHint)){
	      try{
	    	  Integer tmp = Integer.valueOf(dataValue.toString());
	    	  // For example 255 gives "Hex: FF", and a negative value keeps its sign, so -255
	    	  // gives "Hex: -FF".
	    	  toRet = "Hex: " + Integer.toString(tmp, 16).toUpperCase();
	      }catch(Exception ex){}
	      return toRet;
	   }else if("b".equals(displayHint)){
		   try{
			   Integer tmp = Integer.valueOf(dataValue.toString());
			   // For example 5 gives "Binary: 101".
			   toRet = "Binary: " + Integer.toString(tmp, 2).toUpperCase();
		   }catch(Exception ex){}
		   return toRet;
	   }else if("o".equals(displayHint)){
		   try{
			   Integer tmp = Integer.valueOf(dataValue.toString());
			   toRet = "Octal: " + Integer.toString(tmp, 8).toUpperCase();
		   }catch(Exception ex){}
		   return toRet;
	   }else if("1x:".equals(displayHint)){
		   return processMac(dataValue);
	   }
	   
	   // IPv6 address display
	   else if ("2x:2x:2x:2x:2x:2x:2x:2x%4d".equals(displayHint)) {
		   // A value that is not an octet string leaves the result null.
		   if (dataValue instanceof SnmpOctetString) {
			   byte[] buff = ((SnmpOctetString) dataValue).getValue();
			   try{
				   InetAddress ipv6Addr = null;
				   // a 20-byte value holds 16 address bytes followed by a 4-byte scope id
				   if (buff.length == 20) {
					   byte[] ifIndexByte = new byte[4];
					   System.arraycopy(buff, 16, ifIndexByte, 0, 4);
					   // The trailing four bytes are read big-endian as the scope id, which
					   // Inet6Address then shows after a "%" in the host address.
					   int scopeId = fromByteArray(ifIndexByte);
					   byte[] ipv6Byte = new byte[16];
					   System.arraycopy(buff, 0, ipv6Byte, 0, 16);
					   ipv6Addr = Inet6Address.getByAddress("", ipv6Byte, scopeId);
					   toRet = ipv6Addr.getHostAddress();
				   } else {
					   // InetAddress.getByAddress accepts only 4 or 16 bytes; any other length
					   // throws, is swallowed and yields null.
					   ipv6Addr=InetAddress.getByAddress(buff);
					   toRet = ipv6Addr.getHostAddress();
				   }
			   } catch(Exception ex){}
		   }
		   return toRet;
	   } 
	   // IPv4 address display
	   else if("1d.1d.1d.1d".equals(displayHint)) {
	       // Unlike the IPv4 branch of processOctetString, this joins bytes of any length, and a
	       // value that is not an octet string returns null below.
	       if(dataValue instanceof SnmpOctetString) {
	          byte[] data = ((SnmpOctetString)dataValue).getValue();
	          toRet = "";
	          for(int i = 0; i < data.length; i++) {
	            int j = data[i];
	            if(j < 0)
	              j += 256;
	            toRet += j;
	            if(i != data.length - 1)
	              toRet += ".";
	          }
	          return toRet;
	        }
	    }
	  
	  return null;
  }
  
  // Big-endian conversion of four bytes to an int
  public static int fromByteArray(byte[] bytes) {
	     // The array needs at least four elements; bytes {0, 0, 1, 2} give 258, and a first byte
	     // of 0x80 or more gives a negative result.
	     return ((bytes[0] & 0xFF) << 24) | 
	            ((bytes[1] & 0xFF) << 16) | 
	            ((bytes[2] & 0xFF) << 8) | 
	            ((bytes[3] & 0xFF) << 0);
  }

 
}
