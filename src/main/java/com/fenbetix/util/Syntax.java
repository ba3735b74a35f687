package com.fenbetix.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SYNTAX of a MIB object or type: the type name and the text after it, either "{...}"
 * (enumeration or BITS labels) or "(...)" (range or SIZE), delimiters included, or null.
 */
public class Syntax implements Serializable
{
    /**
     * Matches a label with its number in parentheses, such as "up(1)" or "not-ready ( -2 )". Group
     * 1 is the label and group 2 the number.
     */
    private static final Pattern LABEL = Pattern.compile("([A-Za-z][\\w-]*)\\s*\\(\\s*(-?\\d+)\\s*\\)");

    private String type;
    private String content;
    /** the TEXTUAL-CONVENTION that this syntax belongs to, set by MibParser; null for none */
    String derivedType;
    private Map labels = new HashMap();

    public Syntax(String type, String content)
    {
        this.type = type;
        this.content = content;
        // Only "{...}" content has labels. A range or SIZE in "(...)" leaves the map empty, so get
        // returns null.
        if(content != null && content.startsWith("{"))
            for(Matcher m = LABEL.matcher(content); m.find(); )
                labels.put(m.group(2), m.group(1));
    }

    public String getType()
    {
        return type;
    }

    public String getDerivedType()
    {
        return derivedType;
    }

    /**
     * @param value a number, e.g. "1"
     * @return the enumeration (or BITS) label for the number, e.g. "up", or null
     */
    public String get(String value)
    {
        // Trims to match the keys, which the pattern stores without blanks. The match is on text,
        // so "01" does not find "1".
        return value == null ? null : (String) labels.get(value.trim());
    }

    public String toString()
    {
        return content == null ? type : type + " " + content;
    }
}
