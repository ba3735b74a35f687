package com.fenbetix.protocol.snmp.mibgen;

import java.io.File;

/**
 * Paths shared by the generator and the builder window.
 */
public class Flags
{
    /**
     * The package's folder under baseDir, e.g. ("/src", "com.x") gives "/src/com/x"; baseDir itself
     * when there is no package.
     */
    public static String getSourceDirectory(String baseDir, String packageName)
    {
        if (packageName == null || packageName.trim().length() == 0)
            return baseDir;
        // The package name is trimmed, so " com.x " also gives "/src/com/x"; baseDir is taken as
        // given.
        return baseDir + File.separator + packageName.trim().replace('.', File.separatorChar);
    }
}
