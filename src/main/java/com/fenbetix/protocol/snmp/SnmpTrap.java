package com.fenbetix.protocol.snmp;

/**
 * An SNMPv2 Trap (PDU tag 0xA7, type -89), or an InformRequest (tag 0xA6, type -90) when
 * decoded from one.
 */
public class SnmpTrap extends SnmpV2Notification
{
  /** For the decoder, which fills in the command and the bindings. */
  SnmpTrap()
  {
  }

  public SnmpTrap(long sysUpTime, SnmpOID trapOid)
  {
    super(sysUpTime, trapOid);
    setCommand(-89);
  }

  public SnmpTrap(long sysUpTime, SnmpOID trapOid, SnmpVarBind[] varBinds)
  {
    super(sysUpTime, trapOid, varBinds);
    setCommand(-89);
  }

  SnmpTrap(SnmpTrap trap)
  {
    super(trap);
  }

  public int getType()
  {
    // Anything but an InformRequest reports as a trap, including a command the decoder left unset.
    return getCommand() == -90 ? -90 : -89;
  }

  public String getTypeString()
  {
    return getType() == -90 ? "Inform" : "V2Trap";
  }

  public SnmpDataType copy()
  {
    return new SnmpTrap(this);
  }
}
