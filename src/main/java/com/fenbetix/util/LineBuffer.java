/*
 * Keeps text lines in insertion order in an ArrayList, read and replaced by index. get returns
 * Object and toArray copies the lines into a new String array.
 */
package com.fenbetix.util;

import java.util.ArrayList;

/**
 * An ordered list of text lines.
 */
public class LineBuffer
{
    private ArrayList lines = new ArrayList();

    public void add(String line)
    {
        lines.add(line);
    }

    public Object get(int index)
    {
        return lines.get(index);
    }

    public void set(int index, String line)
    {
        lines.set(index, line);
    }

    public int size()
    {
        return lines.size();
    }

    public void clear()
    {
        lines.clear();
    }

    public String[] toArray()
    {
        return (String[]) lines.toArray(new String[lines.size()]);
    }
}
