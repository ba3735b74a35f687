package com.fenbetix.util;

/**
 * Thrown by MibParser for a MIB it cannot read. The error code is 1 for an unresolved import or
 * unknown type, 2 for a syntax error; the line is the tokenizer line where it was found.
 */
public class MibParseException extends Exception
{
    private int line;
    /**
     * Stays 0 until setErrorCode is called, so 0 means no code was given.
     */
    private int errorCode;
    private String mibModuleName;
    /**
     * Set only when the failure concerns a name imported from another module.
     */
    private String importMibModuleName;

    public MibParseException(String msg, int line)
    {
        super(msg);
        this.line = line;
    }

    public int getLine()
    {
        return line;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public void setErrorCode(int errorCode)
    {
        this.errorCode = errorCode;
    }

    public String getMibModuleName()
    {
        return mibModuleName;
    }

    public void setMibModuleName(String mibModuleName)
    {
        this.mibModuleName = mibModuleName;
    }

    /**
     * @return the module the unresolved name was to be imported from, or null
     */
    public String getImportMibModuleName()
    {
        return importMibModuleName;
    }

    public void setImportMibModuleName(String importMibModuleName)
    {
        this.importMibModuleName = importMibModuleName;
    }

    public String toString()
    {
        return super.toString() + " (error code " + errorCode + ", line " + line + ")";
    }
}
