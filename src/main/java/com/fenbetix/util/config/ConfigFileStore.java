package com.fenbetix.util.config;

import com.fenbetix.util.FileUtil;
import com.fenbetix.util.Logger;
import com.fenbetix.util.XmlElement;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Caches parsed config files, keyed by file name.
 */
public class ConfigFileStore {
    public static final String CONFIG_DIR = Logger.CONFIG_DIR;
    /**
     * Keys are the file name exactly as given, or an InputStream object. The same file named by
     * relative and by absolute path is parsed and cached twice, and remove or setFileStale drops
     * only the matching key.
     */
    private static Hashtable files = new Hashtable();

    private ConfigFileStore() {
    }

    /**
     * Adds a file to this store
     *
     * @param file file name.  If the file is not located at the config directory, please get file's full path.
     * @throws FileNotFoundException if the file not found
     */
    public static synchronized void add(String file) throws FileNotFoundException {
        // This only parses and caches. A missing or unparsable file surfaces as
        // FileNotFoundException.
        readFile(file);
    }

    /**
     * Sets a file content
     *
     * @param file      file name.  If the file is not located at the config directory, please get file's full path.
     * @param fileBytes file content
     * @throws IOException if failed to access the file
     */
    public static synchronized void setConfigFile(String file, String fileBytes) throws IOException {
        // The cache is not touched here. The caller must invalidate it afterwards, as
        // ConfigFileManager does through configFileChanged.
        String path = getFullPath(file);
        if (path == null) {
            // not yet created: a plain name goes to the config directory
            path = new File(file).isAbsolute() ? file : CONFIG_DIR + file;
        }
        BufferedOutputStream stream =
                new BufferedOutputStream(new FileOutputStream(path));
        // Encodes with the platform default charset.
        stream.write(fileBytes.getBytes());
        stream.close();
    }

    /**
     * Gets a file content
     *
     * @param file file name
     * @return file content
     * @throws FileNotFoundException if the file not found
     */
    public static synchronized String getConfigFile(String file) throws FileNotFoundException {
        // Reads straight from disk, not from the cache, so it shows the current file even when the
        // cached parse is stale.
        String path = getFullPath(file);
        if (path == null) {
            throw new FileNotFoundException(file);
        }
        String content = FileUtil.readFile(path);
        return content;
    }

    /**
     * Removes a config file from this store
     *
     * @param file file name.  If the file is not located at the config directory, please get file's full path.
     */
    public static synchronized void remove(String file) {
        // Hashtable.remove throws on a null key.
        if (file == null) {
            return;
        }

        files.remove(file);
    }

    /**
     * Gets XmlElement[] which has a given nodeName
     *
     * @param file     name.  If the file is not located at the config directory, please get file's full path.
     * @param nodeName node name
     * @return XmlElement[] array. Empty array will be returned if no node found.
     * @throws FileNotFoundException if file not found
     */
    public static synchronized XmlElement[] getNodes(String file, String nodeName) throws FileNotFoundException {
        XmlConfigFile configFile = readFile(file);
        XmlElement[] nodes = configFile.getElementsByName(nodeName);
        return nodes;
    }

    /**
     * Gets a single value of a config element.
     *
     * @param file     name.  If the file is not located at the config directory, please get file's full path.
     * @param nodeName node name
     * @return single value string
     * @throws FileNotFoundException if file not found
     */
    public static synchronized String getSimpleNodeValue(String file, String nodeName) throws FileNotFoundException {
        XmlConfigFile configFile = readFile(file);
        XmlElement node = configFile.getElementByName(nodeName);
        if (node == null) {
            return null;
        }

        // Reads the "value" attribute of the first element of that name, e.g. <port value="8080"/>
        // gives "8080".
        return node.getValue("value");
    }

    /**
     * Gets a properties object of a given file.
     *
     * @param file name.  If the file is not located at the config directory, please get file's full path.
     * @return properties
     * @throws FileNotFoundException if file not found
     */
    public static synchronized Properties getProperties(Object file) throws FileNotFoundException {
        // Takes Object so that an InputStream is accepted too; readFile(Object) dispatches on the
        // type.
        XmlConfigFile configFile = readFile(file);
        XmlElement node = configFile.getElementByName("properties");
        if (node == null) {
            return null;
        }

        // Each attribute of the first <properties> element becomes one property, e.g. <properties
        // a="1" b="2"/> gives a=1 and b=2.
        Map props = node.getAttributes();
        Properties p = new Properties();
        for (Iterator it = props.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry me = (Map.Entry) it.next();
            p.put((String) me.getKey(), me.getValue());
        }
        return p;
    }

    /**
     * Gets a file's full path, or null if it exists neither as given nor under the config directory
     */
    public static String getFullPath(String file) {
        File f = new File(file);
        if (!f.exists()) {
            //Try config directory
            file = CONFIG_DIR + file;
            f = new File(file);
            if (!f.exists()) {
                return null;
            }
        }
        return f.getAbsolutePath();
    }

    public static synchronized void setFileStale(Object file) {
        // Only the cache entry is dropped. The next read parses the file again.
        files.remove(file);
    }

    public static synchronized XmlConfigFile readFile(String file) throws FileNotFoundException {
        XmlConfigFile configFile = (XmlConfigFile) files.get(file);
        if (configFile == null) {
            String err =
                    "\nConfig file is corrupt or not found. " +
                            "Config file should be located at ./config " +
                            "or you need to give config file a fully qualified file name.\n";
            try {
                String path = getFullPath(file);
                if (path == null) {
                    Logger.error(err);
                    throw new FileNotFoundException(err);
                }

                // Nothing is cached unless parsing succeeds. Any failure, including a parse error,
                // is rethrown as FileNotFoundException.
                configFile = new XmlConfigFile(path);
                files.put(file, configFile);

            } catch (Exception e) {
                Logger.error(err + e.toString());
                throw new FileNotFoundException(err + e.toString());
            }
        }
        return configFile;
    }

    /**
     * Reads a config file by name, or from an InputStream; a stream is parsed once and cached
     * under the stream object itself.
     */
    public static synchronized XmlConfigFile readFile(Object source) throws FileNotFoundException {
        // Anything that is not a stream is cast to String. Other types fail with
        // ClassCastException.
        if (!(source instanceof InputStream)) {
            return readFile((String) source);
        }
        // A stream can be consumed only once, so it is cached by the stream object itself. Later
        // calls with the same object return the first parse.
        XmlConfigFile configFile = (XmlConfigFile) files.get(source);
        if (configFile == null) {
            try {
                configFile = new XmlConfigFile((InputStream) source);
            } catch (Exception e) {
                Logger.error("Config stream is corrupt: " + e);
                throw new FileNotFoundException("Config stream is corrupt: " + e);
            }
            files.put(source, configFile);
        }
        return configFile;
    }
}
