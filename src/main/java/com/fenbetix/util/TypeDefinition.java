package com.fenbetix.util;

import java.io.Serializable;

/**
 * A type assignment read from a MIB: a TEXTUAL-CONVENTION or "Name ::= Type ...".
 */
public class TypeDefinition implements Serializable
{
    public String _name;
    public String _type;
    public String _description;
    public Syntax _syntax;
}
