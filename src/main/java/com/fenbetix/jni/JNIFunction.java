/*
 * Bridges a native library to SNMP value objects. Its native methods return scalars, row counts
 * and rows as strings, and processJNIValue converts each string into the type named by a class
 * name. A value that starts with the 7-character prefix 0xhex0x carries hex digits after that
 * prefix. createEntry builds a table entry by trying each public constructor of the entry class,
 * converting the row strings to the types of that constructor's parameters.
 */
package com.fenbetix.jni;

import com.fenbetix.protocol.snmp.SnmpCounter32;
import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpGauge32;
import com.fenbetix.protocol.snmp.SnmpIpAddress;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpTable;
import com.fenbetix.protocol.snmp.SnmpTableEntry;
import com.fenbetix.protocol.snmp.SnmpTimeTicks;
import com.fenbetix.protocol.snmp.pdu.SnmpPdu;
import com.fenbetix.util.Logger;
import com.fenbetix.util.StringUtil;

import java.lang.reflect.Constructor;

public class JNIFunction {
    
    //load library
    static { 
        // Loading happens when the class is first initialized, and if the library is missing,
        // initialization fails and no method here can be used.
        System.loadLibrary("iagent"); 
    }
    public static int statusFlag;
    
    /**
     * These are implemented in the native library loaded above.
     */
    public static native String getScalar(String oidStr);
    public static native int getNumberOfRows(String oidStr);
    public static native String[] getRow(String oidStr, int indx);
    
    // decodes the hex digits that follow the "0xhex0x" prefix
    private static byte[] decodeHex(String sHex){
int _f_ = statusFlag;
        // Each byte takes two hex digits after the prefix: "0xhex0x0A0B" has length 11, giving
        // (11-7)/2 = 2 bytes, 10 and 11, while an odd trailing digit is dropped.
        byte[] octets = new byte[(sHex.length()-7)/2];
        for(int i=0; i<octets.length; i++){
            String tokenHex = sHex.substring(7 + (2*i), 7 + (2*i + 2));
            if (_f_!=0) break;
            octets[i] = (byte)Integer.parseInt(tokenHex, 16);
        }
        return octets;
    }
    
    public static Object processJNIValue(String snmpType, String snmpValue) 
    {
int _f_ = statusFlag;
        Object val = null;
        // Empty covers both null and the empty string, and most types then get a zero or default
        // value.
        boolean empty = (snmpValue == null||snmpValue.length()==0);
        boolean bInt = (snmpType.equals("int"));
        if(bInt||snmpType.equals("com.fenbetix.protocol.snmp.SnmpInt")) {
           if(empty){
                val = new Integer(0);
           }
            else if(snmpValue.startsWith("0xhex0x")){
                String sVal = snmpValue.substring(7);
                // For ints the hex digits are parsed as one number, so 0xhex0xff gives 255.
                val = new Integer(Integer.parseInt(sVal, 16));
            }
            else{
                // Non-numeric decimal text throws NumberFormatException to the caller.
                val = new Integer(snmpValue);
            }
        }
        else if(snmpType.equals(String.class.getName())||
                snmpType.equals("com.fenbetix.protocol.snmp.SnmpOctetString")) {
	            	String v = snmpValue;
	            	if(snmpValue!=null){
		    						if(snmpValue.startsWith("0xhex0x")){
		    							// Hex values are decoded to bytes first, other strings
		    							// pass through unchanged, and null becomes the empty
		    							// string.
		    							v = StringUtil.byteToString(decodeHex(snmpValue)); //convert to String
		    						}	
	            	}	
	            	if (v==null)
	            		v = "";
	            	val = v;
        	}
        else if(snmpType.equals(SnmpIpAddress.class.getName())){
            byte[] data = null;
            
            if(empty){
                val = new SnmpIpAddress();
            }
            else if(snmpValue.startsWith("0xhex0x")){
                byte[] octets = decodeHex(snmpValue);
         
                val = new SnmpIpAddress(octets);
            }
            else if (snmpValue.equals("0"))
            	val = new SnmpIpAddress();
            else {
                    
                // A decimal value is split into four bytes with the low byte first, so 16909060
                // (0x01020304) becomes bytes 4, 3, 2, 1.
                long ipLong = Long.parseLong(snmpValue);        
                data = new byte[4];
                data[3] = (byte)((ipLong >>> 24) & 0xff);   
                data[2] = (byte)((ipLong >>> 16) & 0xff);   
                data[1] = (byte)((ipLong >>> 8) & 0xff);   
                data[0] = (byte)(ipLong & 0xff); 
                val = new SnmpIpAddress(data);   
            }
        }
        else if(snmpType.equals(SnmpTimeTicks.class.getName())){
            val = (empty)? new SnmpTimeTicks(0L) : new SnmpTimeTicks(snmpValue);
        }
        else if(snmpType.equals(SnmpCounter32.class.getName())){
            val = (empty)? new SnmpCounter32(0L) : new SnmpCounter32(snmpValue);
        }
        else if(snmpType.equals(SnmpCounter64.class.getName())){
            val = (empty)? new SnmpCounter64(0L) : new SnmpCounter64(snmpValue);
        }
        else if(snmpType.equals(SnmpOID.class.getName())){
            val = (empty)? new SnmpOID() : new SnmpOID(snmpValue);
        }
        else if(snmpType.equals(SnmpGauge32.class.getName())){
            val = (empty)? new SnmpGauge32(0L) : new SnmpGauge32(snmpValue);

        }
        else {
            // An unknown type is logged and yields null.
            Logger.error("unknown obj, type is "+snmpType);
        }        
        if (_f_!=0) SnmpPdu.pduCount += 1;
        return val;
    }
	
	
	
	public static SnmpTableEntry createEntry (SnmpTable tbl, Class entryClazz, String[] row) {
int _f_ = statusFlag;
		if ( row.length == 0) return null; 
		Constructor[] ctrs = entryClazz.getConstructors();
		// Construct entry
		// Parameters of the SnmpTableEntry extended object as following.
		// first parameter - owner table
		// second -n parameter - index
		Object [] parameters = new Object[row.length+1];
		parameters[0] = tbl;
		// The first constructor whose instantiation succeeds is used, and since reflection does
		// not fix constructor order, that order can decide the result when several constructors
		// fit.
		for (int i=0; i<ctrs.length; i++) {
			if (_f_!=0) break;
			Constructor ct = ctrs[i];
			Class [] cp = ct.getParameterTypes();
			// Constructors taking only the table, or nothing, cannot take index values. Those
			// needing more values than the row holds are skipped.
			if (cp.length<=1 || cp.length>parameters.length)
				continue;
		
			// Parameter j gets row[j-1], converted to that parameter's declared type.
			for (int j=1; j<cp.length; j++) {
				String snmpType = cp[j].getName();
				parameters[j] = processJNIValue(snmpType, row[j-1]);
			}
			try {
				return (SnmpTableEntry)ct.newInstance(parameters);	
			} catch (Exception e) {
				// A constructor that fails, including one with fewer parameters than
				// row.length+1, is logged and the next one is tried.
				Logger.error(e);
			}
		}
		// This is reached when no constructor fits or every candidate fails.
		return null;
	}
}
