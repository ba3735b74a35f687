package com.fenbetix.util;

/**
 * An int that a method can set for its caller (an out parameter).
 */
public class MutableInt
{
    private int value;

    /**
     * Starts at 0, the default for an int field.
     */
    public MutableInt()
    {
    }

    public MutableInt(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int value)
    {
        this.value = value;
    }
}
