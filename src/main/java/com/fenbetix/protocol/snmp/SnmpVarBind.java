package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * A variable binding: an OID and its value. A null value stands for the ASN.1 NULL of requests.
 */
public class SnmpVarBind implements Serializable
{
  protected SnmpOID _name;
  protected SnmpDataType _value;

  public SnmpVarBind()
  {
  }

  public SnmpVarBind(SnmpOID name)
  {
    // The value stays null, the NULL a request carries.
    _name = name;
  }

  public SnmpVarBind(SnmpOID name, SnmpDataType value)
  {
    _name = name;
    _value = value;
  }

  public SnmpVarBind(String name, SnmpDataType value)
  {
    // The name is parsed at once, so a malformed OID throws NumberFormatException here.
    this(new SnmpOID(name), value);
  }

  /**
   * Copies the name and the value, so the two bindings share no objects.
   */
  public SnmpVarBind(SnmpVarBind vb)
  {
    _name = vb._name == null ? null : new SnmpOID(vb._name);
    _value = vb._value == null ? null : vb._value.copy();
  }

  public SnmpOID getName()
  {
    return _name;
  }

  public SnmpDataType getValue()
  {
    return _value;
  }

  public void setValue(SnmpDataType value)
  {
    _value = value;
  }

  public String toString()
  {
    // A null name prints as "null", a null value as "NULL".
    return _name + ": " + (_value == null ? "NULL" : _value.toString());
  }
}
