package com.fenbetix.util.config;

import com.fenbetix.core.jmx.MBeanInvoker;
import com.fenbetix.util.Logger;
import com.fenbetix.util.XmlElement;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

import javax.management.MBeanNotificationInfo;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.NotificationBroadcasterSupport;
import javax.management.NotificationFilterSupport;
import javax.management.ObjectName;

/**
 * Manages config files, which are usually located under the config directory.
 */
public class ConfigFileManager extends NotificationBroadcasterSupport implements ConfigFileManagerMBean {
    /**
     * The static helpers below reach the manager through the MBean server by this name, so the
     * instance must be registered under it for them to work.
     */
    public static final String OBJECT_NAME_STR = "fenbeTix:name=ConfigFileManager";

    public static ObjectName OBJECT_NAME = null;

    static {
        try {
            // Built once at class load. If construction throws, the exception is swallowed and
            // OBJECT_NAME stays null.
            OBJECT_NAME = new ObjectName(OBJECT_NAME_STR);
        } catch (Exception e) {
        }
    }

    public static final String CONFIG_DIR = ConfigFileStore.CONFIG_DIR;

    /**
     * Adds a config file to this manager. ONLY needs to add once.
     *
     * @param file     file name. If the file is not located at the config directory,
     *                 please get file's full path.
     * @param listener if there is a listener for this config file change
     * @throws FileNotFoundException if file not found
     */
    public void add(String file, javax.management.NotificationListener listener) throws FileNotFoundException {
        // The file is parsed and cached first. If it is missing or unparsable, this throws before
        // the listener is registered, so no listener is left waiting on a file that was never
        // added.
        ConfigFileStore.add(file);
        if (listener != null) {
            NotificationFilterSupport filter = new NotificationFilterSupport();
            // The notification type is the file name exactly as given here.
            // NotificationFilterSupport matches by type prefix, so "a.xml" also receives
            // "a.xml.bak". A file passed by full path here and by plain name to configFileChanged
            // never matches.
            filter.enableType(file);
            addNotificationListener(listener, filter, null);
        }
    }

    /**
     * Updates config file content.  The content should contain file and all valid file should
     * be valid xml format, as format will not be checked here.
     *
     * @param file      file name. If the file is not located at the config directory,
     *                  please get file's full path.
     * @param fileBytes file content
     * @throws IOException if failed to update config file
     */
    public void setConfigFile(String file, String fileBytes) throws IOException {
        Logger.info("setConfigFile, file name : " + file);
        // The write comes before configFileChanged. That way the cache is dropped and listeners
        // are told only after the new content is on disk.
        ConfigFileStore.setConfigFile(file, fileBytes);
        configFileChanged(file);
    }

    /**
     * Gets a config file from this manager.
     *
     * @param file name. If the file is not located at the config directory,
     *             please get file's full path.
     * @return config file content
     * @throws FileNotFoundException if file not found
     */
    public String getConfigFile(String file) throws FileNotFoundException {
        return ConfigFileStore.getConfigFile(file);
    }

    /**
     * If a config file is changed elsewhere, configFileChanged() has to
     * be invoked to force the file cache to re-read the file.
     * For the logger config file the logger configuration is reloaded and no notification is sent.
     *
     * @param file config file name
     */
    public void configFileChanged(String file) {
        Logger.info("configFileChanged : " + file);
        // The cached parse is dropped before notifying, so a listener that reads on notification
        // gets a fresh parse from disk.
        ConfigFileStore.remove(file);
        // The logger file is matched case-insensitively and only reloads the logger. Listeners
        // registered for it are never notified.
        if (file.equalsIgnoreCase(Logger.LOGGER_CONFIG_FILE)) {
            Logger.updateLoggerConfig();
            return;
        }
        // The type is the file name and the source is this manager. The sequence number is always
        // 0, so it cannot be used to order changes.
        Notification n = new Notification(file, this, 0L);
        sendNotification(n);
    }

    /**
     * Returns <code>MBeanNotificationInfo</code> associated with the MBean.
     *
     * @return <code>MBeanNotificationInfo</code> array
     */
    public MBeanNotificationInfo[] getNotificationInfo() {
        // At runtime the notifications carry file names as their type, not this string. Listeners
        // select by file name through the filter set up in add.
        return new MBeanNotificationInfo[] {
                new MBeanNotificationInfo(
                        new String[]{
                                "Notification.ConfigFileChangeNotification"
                        },
                        "javax.management.Notification",
                        "Notifications sent by the ConfigFileManager")
        };
    }

    /**
     * Gets <code>XmlElement[]</code> which has a given nodeName. Empty array will be returned if no node found.
     *
     * @param file     name. If the file is not located at the config directory, please get file's full path.
     * @param nodeName node name
     * @return XmlElement[] array.
     * @throws FileNotFoundException if file not found
     */
    public XmlElement[] getNodes(String file, String nodeName) throws FileNotFoundException {
        return ConfigFileStore.getNodes(file, nodeName);
    }

    /**
     * Gets child element's value of simple type.
     *
     * @param file name. If the file is not located at the config directory,
     *             please get file's full path.
     * @param elem config element name.
     * @return child element's value of simple type.
     * @throws FileNotFoundException if file not found
     */
    public String getSimpleNodeValue(String file, String elem) throws FileNotFoundException {
        return ConfigFileStore.getSimpleNodeValue(file, elem);
    }

    /**
     * Gets a properties object of a given file.
     *
     * @param file name. If the file is not located at the config directory,
     *             please get file's full path.
     * @return properties
     * @throws FileNotFoundException if file not found
     */
    public Properties getProperties(String file) throws FileNotFoundException {
        return ConfigFileStore.getProperties(file);
    }

    /**
     * Sets a file to stale, ConfigFileManager will refresh this file
     *
     * @param file name. If the file is not located at the config directory,
     *             please get file's full path.
     */
    public void setFileStale(String file) throws FileNotFoundException {
        ConfigFileStore.setFileStale(file);
    }

    /**
     * Adds a config file to this manager. ONLY needs to add once.
     *
     * @param server   the MBean server to process the request
     * @param file     file name. If the file is not located at the config directory, please get file's full path.
     * @param listener if there is a listener for this config file change
     * @return true if succeed, otherwise false
     */
    public static boolean add(MBeanServer server, String file, javax.management.NotificationListener listener) {
        try {
            // The signature strings must match add(String, NotificationListener) exactly, or the
            // server cannot find the operation. Any failure is logged and reported as false.
            server.invoke(
                    OBJECT_NAME,
                    "add",
                    new Object[]{
                            file,
                            listener
                    },
                    new String[]{
                            "java.lang.String",
                            "javax.management.NotificationListener"
                    }
            );
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * If a config file is changed elsewhere, configFileChanged() has to
     * be invoked to force the file cache to re-read the file.
     *
     * @param server the MBean server to process the request
     * @param file   config file name
     */
    public static void configFileChanged(MBeanServer server, String file) {
        // This lets callers that hold only the MBean server ask the registered manager to drop its
        // cache and notify.
        MBeanInvoker.invoke(
                server,
                OBJECT_NAME,
                "configFileChanged",
                file);
    }

    /**
     * Gets a properties object of a given file.
     *
     * @param server the MBean server to process the request
     * @param file   name. If the file is not located at the config directory, please get file's full path.
     * @return properties
     */
    public static Properties getProperties(MBeanServer server, String file) {
        Object ret = MBeanInvoker.invoke(
                server,
                OBJECT_NAME,
                "getProperties",
                file);
        // A null result from the invocation is handed back as null. Otherwise the reply is
        // expected to be the Properties built by the store.
        if (ret != null) {
            return (Properties) ret;
        } else {
            return null;
        }
    }

    /**
     * Gets XmlElement[] which has a given nodeName
     *
     * @param server   the MBean server to process the request
     * @param file     name. If the file is not located at the config directory, please get file's full path.
     * @param nodeName node name
     * @return XmlElement[] array. Empty array will be returned if no node found.
     */
    public static XmlElement[] getNodes(MBeanServer server, String file, String nodeName) {
        Object ret = MBeanInvoker.invoke(
                server,
                OBJECT_NAME,
                "getNodes",
                file,
                nodeName);
        // The store answers with an empty array when nothing matches, so null here means the
        // invocation itself yielded null.
        if (ret != null) {
            return (XmlElement[]) ret;
        } else {
            return null;
        }
    }

    /**
     * Gets a single value of an config element.
     *
     * @param server   the MBean server to process the request
     * @param file     name. If the file is not located at the config directory, please get file's full path.
     * @param nodeName node name
     * @return the element's value, or null if no such element
     */
    public static String getSimpleNodeValue(MBeanServer server, String file, String nodeName) {
        Object ret = MBeanInvoker.invoke(
                server,
                OBJECT_NAME,
                "getSimpleNodeValue",
                file,
                nodeName);
        // Null also covers the case where the file has no element of that name.
        if (ret != null) {
            return (String) ret;
        } else {
            return null;
        }
    }

    /**
     * Sets a file to stale, ConfigFileManager will refresh this file
     *
     * @param server the MBean server to process the request
     * @param file   name. If the file is not located at the config directory, please get file's full path.
     */
    public static void setFileStale(MBeanServer server, String file) {
        MBeanInvoker.invoke(
                server,
                OBJECT_NAME,
                "setFileStale",
                file);
    }
}
