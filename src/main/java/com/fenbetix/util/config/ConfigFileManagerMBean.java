package com.fenbetix.util.config;

import com.fenbetix.util.XmlElement;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.NotificationListener;

/**
 * Standard MBean interface: its name is the implementing class name plus "MBean", which is how the
 * MBean server finds the operations to expose. Only the methods declared here can be called
 * through server.invoke. The operation names and parameter types used by ConfigFileManager's
 * static helpers must keep matching these signatures. Changing or removing one breaks those remote
 * callers without any compile error.
 */
public interface ConfigFileManagerMBean {
    /**
     * If a config file is changed elsewhere, configFileChanged() has to
     * be invoked to force the file to be re-read.
     *
     * @param file config file name
     */
    void configFileChanged(String file);

    /**
     * Updates config file content.  The content should contain file and all valid file should
     * be valid xml format, as format will not be checked here.
     *
     * @param file       file name. If the file is not located at the config directory, please get file's full path.
     * @param fileContent file content
     * @throws IOException if failed to update config file
     */
    void setConfigFile(String file, String fileContent) throws IOException;

    /**
     * Gets a config file from this manager.
     *
     * @param file name. If the file is not located at the config directory, please get file's full path.
     * @return config file content
     * @throws FileNotFoundException if file not found
     */
    String getConfigFile(String file) throws FileNotFoundException;

    /**
     * Adds a config file to this manager. ONLY needs to add once.
     *
     * @param file     file name. If the file is not located at the config directory, please get file's full path.
     * @param listener if there is a listener for this config file change
     * @throws FileNotFoundException if file not found
     */
    void add(String file, NotificationListener listener) throws FileNotFoundException;

    /**
     * Gets child element's value of simple type.
     *
     * @param file name. If the file is not located at the config directory, please get file's full path.
     * @param elem config element name.
     * @return child element's value of simple type.
     * @throws FileNotFoundException if file not found
     */
    String getSimpleNodeValue(String file, String elem) throws FileNotFoundException;

    /**
     * Gets XmlElement[] which has a given nodeName
     *
     * @param file     name. If the file is not located at the config directory, please get file's full path.
     * @param nodeName node name
     * @return XmlElement[] array. Empty array will be returned if no node found.
     * @throws FileNotFoundException if file not found
     */
    XmlElement[] getNodes(String file, String nodeName) throws FileNotFoundException;

    /**
     * Gets a properties object of a given file.
     *
     * @param file name. If the file is not located at the config directory, please get file's full path.
     * @return properties
     * @throws FileNotFoundException if file not found
     */
    Properties getProperties(String file) throws FileNotFoundException;

    /**
     * Sets a file to stale, ConfigFileManager will refresh this file
     *
     * @param file name. If the file is not located at the config directory, please get file's full path.
     */
    void setFileStale(String file) throws FileNotFoundException;
}
