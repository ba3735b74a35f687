package com.fenbetix.util;

/**
 * The name SnmpTable uses for MutableInt.
 */
public class IntHolder extends MutableInt
{
    /**
     * The value is kept by MutableInt; this class adds nothing.
     */
    public IntHolder(int value)
    {
        super(value);
    }
}
