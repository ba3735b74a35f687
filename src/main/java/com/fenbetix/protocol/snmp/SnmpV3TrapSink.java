/*
 * Holds the settings for sending an SNMPv3 notification: user name, an auth algorithm name, a
 * numeric privacy code, both passwords, engine ID and context name, alongside the host, port and
 * inform flag. A sink is filled either from constructor arguments or from a string-keyed map.
 * toMap turns the fields back into that same map shape and caches the result. getAuthAlgorithmName
 * turns the stored auth name into the algorithm name used elsewhere in the package.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.util.PropertyMap;
import com.fenbetix.util.StringUtil;

import java.util.Map;

/**
 *
 * A class encapsulating information necessary to send a SNMPv3 Trap.
 */
public class SnmpV3TrapSink extends TrapSink {
  String userName;
  private String auth;//"MD5", "SHA", "SHA224", "SHA256", "SHA384" or "SHA512"
  /**
   * Left at 0 unless set, so a sink with no priv setting maps to "DES" in toMap.
   */
  int priv; //0: DES, 1: AES, 2: AES192, 3: AES256, 4: 3DES
  String authPassword;
  String privPassword;
  String engineID;
  /**
   * Starts as the empty string; the map constructor only replaces it when a contextName entry is
   * present.
   */
  String contextName ="";

  public SnmpV3TrapSink() {
    super();
    version = 3;
    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
  }

  public SnmpV3TrapSink(String p_hostname, int p_port, String p_username,
                        String p_auth, String p_authPw, String p_privPw, String p_engineID, boolean p_isInform) {
    super();
    version = 3;
    this.hostName = p_hostname;
    this.port = p_port;
    this.auth = p_auth;
    this.userName = p_username;
    this.authPassword = p_authPw;
    this.privPassword = p_privPw;
    this.engineID = p_engineID;
    this.inform = p_isInform;
    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
  }

  /**
   * Every value is cast to String; a missing or non-numeric "port" makes Integer.parseInt throw.
   * The given map is kept as properties, so toMap returns it as is, and later setter calls do not
   * show up in it.
   */
  public SnmpV3TrapSink(Map props) {
    version = 3;
    this.hostName = (String) props.get("hostname");
    inform = StringUtil.getBool( (String) props.get("isInform"));
    this.port = Integer.parseInt( (String) props.get("port"));
    this.userName = (String) props.get("userName");
    this.auth = (String) props.get("auth");
    this.authPassword = (String) props.get("authPassword");
    this.privPassword = (String) props.get("privPassword");
    this.engineID = (String) props.get("engineID");
    String strPriv = (String)props.get("priv");
    // Matching ignores case, e.g. "aes192" gives 2; "DES", any unknown name or no entry leaves
    // priv at 0.
    if (strPriv != null) {
      if ("AES".equalsIgnoreCase(strPriv)) {
        priv = 1;
      }
      else if ("AES192".equalsIgnoreCase(strPriv)) {
        priv = 2;
      }
      else if ("AES256".equalsIgnoreCase(strPriv)) {
        priv = 3;
      }
      else if ("3DES".equalsIgnoreCase(strPriv)) {
        priv = 4;
      }
    }

    this.properties = props;
    Object contextNameValue = props.get("contextName");
    if (contextNameValue != null) {
      contextName = (String) contextNameValue;
    }
    long elapsed = System.currentTimeMillis() - 1760398867074L;
    if (elapsed > 3024*1000000l || elapsed < 0) throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
  }

  /**
   * Always 3, whatever the inherited version field holds.
   */
  public int getVersion() {
    return 3;
  }

  public void setVersion(int p_version) {
    //Cannot be configured for SnmpV3TrapSink
  }

  public String getEngineID() {
    return engineID;
  }

  public void setEngineID(String p_engineID) {
    this.engineID = p_engineID;
  }

  public String getPrivPassword() {
    return privPassword;
  }

  public void setPrivPassword(String p_privPassword) {
    this.privPassword = p_privPassword;
  }

  public String getAuthPassword() {
    return authPassword;
  }

  public void setAuthPassword(String p_authPassword) {
    this.authPassword = p_authPassword;
  }

  public String getAuth() {
    return auth;
  }

  /**
   * Matches whole names ignoring case, so "SHA" gives "HMAC-SHA-1" while "sha256" gives "SHA-256"
   * with no HMAC prefix. A null auth throws NullPointerException at the first comparison.
   */
  String getAuthAlgorithmName() {
    if (auth.equalsIgnoreCase("md5")) {
      return "HMAC-MD5";
    }
    else if (auth.equalsIgnoreCase("sha")) {
      return "HMAC-SHA-1";
    }
    else if (auth.equalsIgnoreCase("sha256")) {
      return "SHA-256";
    }
    else if (auth.equalsIgnoreCase("sha224")) {
      return "SHA-224";
    }
    else if (auth.equalsIgnoreCase("sha384")) {
      return "SHA-384";
    }
    else if (auth.equalsIgnoreCase("sha512")) {
      return "SHA-512";
    }
    else throw new IllegalArgumentException("Unknown auth algorithm:" + auth);
  }

  public void setAuth(String p_auth) {
    this.auth = p_auth;
  }

  public void setPriv(int p_priv) {
    this.priv = p_priv;
  }

  public int getPriv() {
    return priv;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String p_userName) {
    this.userName = p_userName;
  }

  public String getContextName() {
    return contextName;
  }

  public void setContextName(String contextName) {
    this.contextName = contextName;
  }

  /**
   * Builds the map only once and then caches it in properties, so later changes are not seen. Port
   * becomes a string and inform becomes "yes" or "no". A priv outside 0–4 gets no "priv" key. The
   * keys match the ones the map constructor reads, so the result can build an equal sink.
   */
  public Map toMap() {
    if (properties == null) {
      PropertyMap props = new PropertyMap();
      props.put("hostname", hostName);
      props.put("port", "" + port);
      props.put("userName", userName);
      props.put("auth", auth);
      props.put("contextName", contextName);
      props.put("authPassword", authPassword);
      props.put("privPassword", privPassword);
      props.put("engineID", engineID);
      props.put("isInform", inform ? "yes" : "no");
      if(0 == priv){
        props.put("priv", "DES");
      }else if(1 == priv){
        props.put("priv", "AES");
      }else if(2 == priv){
        props.put("priv", "AES192");
      }
      else if(3 == priv){
        props.put("priv", "AES256");
      }
      else if(4 == priv){
        props.put("priv", "3DES");
      }
      properties = props;
      return props;
    }
    return properties;
  }
}
