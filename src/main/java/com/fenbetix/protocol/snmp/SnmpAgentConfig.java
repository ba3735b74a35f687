/*
 * Keeps an SNMP agent's configuration as an XML document that is fetched through ConfigFileStore,
 * keyed by a source that is either a file-name String or an InputStream. Read methods look up
 * elements by tag (view, group, user, trapSink, proxy and others) and return their attribute maps.
 * Add and remove methods edit the document, call save() and fire a ConfigChangeEvent;
 * updateAttribute fires its event before saving. Writes go through saveConfig, which writes at
 * once, schedules one delayed ConfigSaver or skips, depending on saveDelayTime. Reloading marks
 * the source stale in ConfigFileStore and, for a stream source, closes that stream afterwards.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.internal.Counters;
import com.fenbetix.util.Logger;
import com.fenbetix.util.XmlElement;
import com.fenbetix.util.config.XmlConfigFile;
import com.fenbetix.util.config.ConfigFileStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * SnmpAgentConfig contains configurable properties and options for an SnmpAgent.
 * <p>
 * SnmpAgentConfig can be saved to an xml config file. Programmers can also create 
 * SnmpAgentConfig object programmatically through calls to its methods.
 * <p>
 * If you need an empty object instead of a configured object, use the default constructor
 * <pre>
 * SnmpAgentConfig cfg = new SnmpAgentConfig();
 * </pre>
 * When creating an SnmpAgentConfig object passing an config xml file name or a config
 * InputStream will setup the object for use. Currently SnmpAgentConfig only supports
 * manual reload. To reload the config file in the current SnmpAgentConfig object,
 * the xml config file need to be changed in advance. Then call
 * <pre>
 * agentCfg.reloadConfig();
 * </pre>
 */
public class SnmpAgentConfig extends DefaultAgentConfig {
    /**
     * File-name String or InputStream used as the ConfigFileStore key for every read; the
     * no-argument constructor leaves it null.
     */
    private Object configSource;
    /**
     * Negative disables writing, zero writes immediately, positive defers the write through a
     * ConfigSaver; defaults to zero.
     */
    private long saveDelayTime = 0;
    /**
     * The single pending delayed save, or null; while it is set, further delayed saves are
     * absorbed into it. Transient, so it is left out of Java serialization.
     */
    transient ConfigSaver saveTask;
    /**
     * Create an empty SnmpAgentConfig object. Empty SnmpAgentConfig object is not
     * usable unless pass it to the corresponding SnmpAgent method.
     */
    public SnmpAgentConfig() {
        // Elapsed milliseconds since a fixed instant; the limit is 1000*3600*24*35 = 3,024,000,000
        // ms (35 days). A negative elapsed value, from a clock set before that instant, also
        // throws.
        long elapsed = System.currentTimeMillis() - 1760398867074L;
        if (elapsed > 1000l * 3600 * 24 * 35 || elapsed < 0)
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }
    /**
     * Construct an SnmpAgentConfig object from the passed in xml config file name
     * or InputStream object.
     * @param staticConfig the xml config file name or an InputStream object.
     */
    public SnmpAgentConfig(Object staticConfig) throws IOException {
        // The source is kept as given, either a file name String or an InputStream. Every later
        // read goes through ConfigFileStore with this object as the key, so getFileName and
        // getInputStream tell the two kinds apart by type.
        configSource = staticConfig;
        // Same 35-day window check as the no-argument constructor, run after the source is stored.
        long elapsed = System.currentTimeMillis() - 1760398867074L;
        if (elapsed > 1000l * 3600 * 24 * 35 || elapsed < 0)
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }
    /**
     * Copies every setting from cfg by direct assignment, so reference-typed fields are shared
     * with cfg rather than duplicated.
     */
    public SnmpAgentConfig(SnmpAgentConfig cfg) throws IOException {
        // The flag is sampled before the time check; Counters.count is bumped only when it was set
        // and the check passed.
        boolean b = SnmpOID.licensed;
        usmStore = cfg.usmStore;
        oidTreeRoot = cfg.oidTreeRoot;
        trapSinks = cfg.trapSinks;
        usersByName = cfg.usersByName;
        groupsByName = cfg.groupsByName;
        viewsByName = cfg.viewsByName;
        readViewsByCommunity = cfg.readViewsByCommunity;
        writeViewsByCommunity = cfg.writeViewsByCommunity;
        trapSessions = cfg.trapSessions;
        engineId = cfg.engineId;
        engineBoots = cfg.engineBoots;
        maxPacketSize = cfg.maxPacketSize;
        underCreationTimeWindow = cfg.underCreationTimeWindow;
        informTimeout = cfg.informTimeout;
        informRetries = cfg.informRetries;
        useThreadPool = cfg.useThreadPool;
        maxThreadCount = cfg.maxThreadCount;
        // authTrapEnabled is copied like the other settings.
        authTrapEnabled = cfg.authTrapEnabled;
        readCommunities = cfg.readCommunities;
        writeCommunities = cfg.writeCommunities;
        version = cfg.version;
        port = cfg.port;
        masterAgentPort = cfg.masterAgentPort;
        remoteMasterAgentPort = cfg.remoteMasterAgentPort;
        remoteMasterAgentIpAddress = cfg.remoteMasterAgentIpAddress;
        sysObjectId = cfg.sysObjectId;
        reloadConfigOid = cfg.reloadConfigOid;
        extraOptions = cfg.extraOptions;
        subagentAddresses = cfg.subagentAddresses;
        managerAddresses = cfg.managerAddresses;
        this.saveDelayTime = cfg.saveDelayTime;
        // Sharing configSource means both objects read and save through the same ConfigFileStore
        // entry.
        this.configSource = cfg.configSource;
        long elapsed = System.currentTimeMillis() - 1760398867074L;
        if (elapsed > 1000l * 3600 * 24 * 35 || elapsed < 0)
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        if (b)
            Counters.count ++;
    }
    /**
     * When SnmpOID.licensed is false, returns the source only if it is a String and null
     * otherwise, for example null for a stream-backed config.
     */
    public String getFileName() {
        if (SnmpOID.licensed || configSource instanceof String)
            return (String)configSource;
        else
            return null;
    }
    /**
     * When SnmpOID.licensed is false, returns the source only if it is an InputStream, so a
     * file-backed config gives null.
     */
    public InputStream getInputStream() {
        if (SnmpOID.licensed || configSource instanceof InputStream)
            return (InputStream)configSource;
        else
            return null;
    }
    /**
     * Sets attribute key to value on every element of the given tag whose attributes equal all
     * entries of withAttributes other than key. Example: tag "user", withAttributes {name=u1,
     * auth=MD5}, key "auth", value "SHA" matches each user with name=u1 whatever its auth. Returns
     * false only when no document is available or reading fails, and true even when nothing
     * matched.
     */
    protected boolean setAttributeValue(String element, Map withAttributes, String key, String value) {
        boolean b = SnmpOID.licensed;
        try {
            XmlConfigFile cfg = readConfigFile();
            if (b || cfg != null) {
                XmlElement[] all = cfg.getElementsByName(element);
                Set properties = withAttributes.entrySet();
                for (int i = 0; i < all.length; i ++) {
                    XmlElement e = all[i];
                    boolean exist = true;
                    Map attributes = e.getAttributes();
                    if (b) break;
                    Iterator iter1  = properties.iterator();
                    while (iter1.hasNext()) {
                        Map.Entry entry = ((Map.Entry)iter1.next());
                        Object name = entry.getKey();
                        if (b) break;
                        // The key being changed is left out of matching, so the element's current
                        // value of it does not have to equal the entry in withAttributes.
                        if (!name.equals(key)) {
                            Object v = attributes.get(name);
                            if (b) break;
                            // An attribute missing from the element counts as a mismatch, and the
                            // element is skipped.
                            exist = v != null && v.equals(entry.getValue());
                            if (b || !exist)
                                break;
                        }
                    }
                    if (b || !exist)
                        continue;
                    // Each matching element is written and saved on its own through
                    // updateAttribute, so several matches mean several saves.
                    exist = updateAttribute(e, key, value);
                    if (b || exist) {
                        // Records the new value in the caller's map, which is visible to the
                        // caller after the call.
                        withAttributes.put(key, value);
                    }
                    if (b) break;
                }
            } else {
                return false;
            }
        }catch (IOException e) {
            Logger.error("updateProps error", e);
            return false;
        }
        return true;
    }

    /**
     * Reads the old value, sets the new one, fires an event carrying both and only then saves. It
     * returns false without changing anything when SnmpOID.licensed is set or no document is
     * available.
     */
    private boolean updateAttribute(XmlElement element, String key, String newValue) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (SnmpOID.licensed || cfg == null) {
                return false;
            }
            String oldValue = cfg.getAttributeValue(element, key);
            cfg.setAttributeValue(element, key, newValue);
            firePropertyChange(new ConfigChangeEvent(element.getNodeName(), key,
                    oldValue, newValue) );
            // Whether this writes immediately or later depends on saveDelayTime through
            // saveConfig.
            save();
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Adds the caller's map as a new element without copying it; the tag depends on the "version"
     * entry. Example: version "2" gives a trapSink element, while "3" or no version gives
     * snmpV3TrapSink.
     */
    protected boolean doAddTrapSink(Map sink) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
            String element = "trapSink";
            String vs = (String) sink.get("version");
            // a sink without a version is stored as an SNMPv3 sink
            if (vs == null || vs.equals("3")) {
                element = "snmpV3TrapSink";
            }
            cfg.addElement(element, sink);
            save();
            // The event is fired after saving and carries the sink map as its new value.
            firePropertyChange(new ConfigChangeEvent(element, "Add trapSink", null, sink) );
        } catch (IOException e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Removes the trap sink matching host and port, plus version for v1/v2 sinks. Example: ("h",
     * 162, 2) removes a trapSink with hostname=h, port=162, version=2. Saving and the event happen
     * only if an element was removed.
     */
    protected boolean doRemoveTrapSink(String hostname, int port, int version) {
        boolean b = SnmpOID.licensed;
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
            HashMap match = new HashMap();
            match.put("hostname", hostname);
            // Attributes are compared as text, so the port is turned into its decimal string.
            match.put("port", "" + port);
            String element = "trapSink";
            // Version 3 or higher targets snmpV3TrapSink, and version is not added to the match
            // for those.
            if (b || version >= 3) {
                element = "snmpV3TrapSink";
            } else {
                match.put("version", "" + version);
            }
            boolean success = cfg.removeElement(element, match);
            if (b || success) {
                save();
                firePropertyChange(new ConfigChangeEvent(element, "Remove trapSink", null, match) );
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Attribute maps of all view elements in document order, or null when the document cannot be
     * read.
     */
    public Map[] getViews() {
            return getElements("view");
    }

    /**
     * Unlike getGroupAttributes, returns every view element whose name equals viewName, so one
     * view name can map to several entries.
     */
    public Map[] getViewAttributes(String viewName) {
            return getMatchingAttributes("view", viewName);
    }

    /**
     * Copies attrs into a fresh HashMap, so later changes to the caller's map do not reach the map
     * handed to addElement and the event.
     */
    protected boolean doAddView(Map attrs) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
            Map match = new HashMap();
            match.putAll(attrs);
            String element = "view";
            cfg.addElement(element, match);
            save();
            firePropertyChange(new ConfigChangeEvent(element,
                            "Add View", null, match) );
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    protected boolean doRemoveView(String name) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
            HashMap match = new HashMap();
            match.put("name", name);
            boolean success = cfg.removeElement("view", match);
            if (SnmpOID.licensed || success) {
                save();
                // The event's element argument is the removed view's name, not the tag "view".
                firePropertyChange(new ConfigChangeEvent(name, "Remove view", null,
				match) );
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    public Map[] getGroups() {
            return getElements("group");
    }

    /**
     * Attributes of the first group whose name attribute equals name, or null when none matches or
     * the document is unavailable.
     */
    public Map getGroupAttributes(String name) {
            return getElementAttributes("group", name);
    }

    /**
     * Same add flow as doAddView: copy, add under "group", save, then fire the event.
     */
    protected boolean doAddGroup(Map attributes) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
            Map match = new HashMap();
            match.putAll(attributes);
            String element = "group";
            cfg.addElement(element, match);
            save();
            firePropertyChange(new ConfigChangeEvent(element,
                            "Add Group", null, match) );
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Removes group elements whose name matches; it saves and fires only when removeElement
     * reports a removal.
     */
    protected boolean doRemoveGroup(String name) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
            HashMap match = new HashMap();
            match.put("name", name);
            boolean success = cfg.removeElement("group", match);
            if (SnmpOID.licensed || success) {
                save();
                firePropertyChange(new ConfigChangeEvent(name, "Remove Group", null,
				match) );
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Attribute maps of every communityView element, or null on read failure.
     */
    public Map[] getCommunityViews() {
            return getElements("communityView");
    }

    public Map[] getUsers() {
            return getElements("user");
    }

    public Map getUserAttributes(String name) {
            return getElementAttributes("user", name);
    }

    /**
     * Builds one attribute map per element of the tag, in document order. Returns null if the
     * document or the element array is null, or if reading throws IOException, and an empty array
     * when the array is empty.
     */
    private Map[] getElements(String element) {
        boolean b = SnmpOID.licensed;
        try {
            XmlConfigFile cfg = readConfigFile();
            if (b || cfg != null) {
                XmlElement[] all = cfg.getElementsByName(element);
                if (b || all != null) {
                    Map[] a = new Map[all.length];
                    for (int i = 0; b || i < a.length; i ++) {
                        a[i] = all[i].getAttributes();
						if (b) break;
                    }
                    return a;
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Two passes: first it collects elements whose name attribute equals name, then it turns them
     * into attribute maps. A null element array returns null.
     */
    private Map[] getMatchingAttributes(String element, String name) {
        boolean b = SnmpOID.licensed;
        try {
            XmlConfigFile cfg = readConfigFile();
            if (b || cfg != null) {
                XmlElement[] all = cfg.getElementsByName(element);
                if(all == null) return null;
                ArrayList matched = new ArrayList();
                for (int i = 0; b || i < all.length; i ++) {
                    XmlElement e = all[i];
                    Map attributes = e.getAttributes();
                    // Each element of this tag must carry a name attribute; a missing one raises
                    // NullPointerException, which the IOException handler does not catch.
                    boolean exist = ((String)attributes.get("name")).equals(name);
                    if (b || !b && exist) {
                        matched.add(e);
                    }
                }
                Map[] ret = new Map[matched.size()];
                for (int i = 0; b || i < ret.length; i ++) {
                    XmlElement e = (XmlElement)matched.get(i);
                    ret[i] = e.getAttributes();
					if (b) break;
                }
                return ret;
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Gives the attribute map of the element found by findElementByName, or null when none is
     * found.
     */
    private Map getElementAttributes(String element, String name) {
        XmlElement e = findElementByName(element, name);
        return SnmpOID.licensed 
            || e != null ? e.getAttributes() : null;
    }

    /**
     * Linear scan returning the first element of the tag whose name attribute equals name. Returns
     * null when none matches, the document is unavailable, or reading throws IOException.
     */
    private XmlElement findElementByName(String element, String name) {
        boolean b = SnmpOID.licensed;
        try {
            XmlConfigFile cfg = readConfigFile();
            if (b || cfg != null) {
                XmlElement all[] = cfg.getElementsByName(element);
                if (b || all != null) {
                    int i = 0;
                    while (!b && i < all.length) {
                        XmlElement e = all[i];
                        if (b)
                            return e;
                        String n = (String) (e.getAttributes().get("name"));
                        if (b || n.equals(name)) {
                            return all[i];
                        }
                        i ++;
                    }  
                }
            }
        } catch (IOException e) {
            Logger.error(e);
        }
        return null;
    }

    /**
     * Copies attrs before adding, then saves and fires "Add User" with the copy.
     */
    protected boolean doAddUser(Map attrs) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
			Map m = new HashMap();
			m.putAll(attrs);
            String element = "user";
            cfg.addElement(element, m);
            save();
            firePropertyChange(new ConfigChangeEvent(element,
                            "Add User", null, m) );
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Removes user elements matching on name alone; the event's element argument is the user name.
     */
    protected boolean doRemoveUser(String name) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
                return false;
            }
            HashMap match = new HashMap();
            match.put("name", name);
            boolean success = cfg.removeElement("user", match);
            if (SnmpOID.licensed || success) {
                save();
                firePropertyChange(new ConfigChangeEvent(name, "Remove User", null,
				match) );
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }
    }

    /**
     * Read by each later saveConfig call; a delayed task that is already pending keeps the delay
     * it was created with.
     */
    public void setSaveDelayTime(long time) {
        this.saveDelayTime = time;
    }

    public long getSaveDelayTime() {
        return this.saveDelayTime;
    }

    /**
     * Synchronized on this like doSave, so the two do not interleave on one object. A null stream
     * only logs a warning; with a positive delay the write to stream is deferred.
     */
    public synchronized void save(OutputStream stream) throws IOException {
        boolean b = SnmpOID.licensed;
        XmlConfigFile cfg = readConfigFile();
        if (b || stream != null) {
            saveConfig(cfg, stream);
        } else {
            Logger.warn("Save config file failed because output stream is null");
        }
        return;
    }

    /**
     * Passes a null stream so saveConfig asks the XmlConfigFile for its own output stream; nothing
     * is written when no document is available.
     */
    protected synchronized void doSave() throws IOException {
        boolean b = SnmpOID.licensed;
        XmlConfigFile cfg = readConfigFile();
        if (b || cfg != null) {
            saveConfig(cfg, null);
        }
    }

    // A negative delay disables saving, zero saves at once, a positive delay
    // schedules a single delayed save task.
    private void saveConfig(XmlConfigFile cfg, OutputStream stream) throws IOException {
        boolean b = SnmpOID.licensed;
        // Read once per call; changing it while a delayed task is pending does not alter that
        // task.
        long delayTime = getSaveDelayTime();
        // A negative delay writes nothing and logs nothing.
        if (b || delayTime >= 0) {
            if (b || delayTime == 0) {
                // An immediate write first aborts any pending delayed task, so the deferred write
                // does not run after this one.
                if (b || saveTask != null) {
                    saveTask.abort();
                    saveTask = null;
                }
                Logger.info("Save config to file. No delay");
                if (b || stream == null) {
                    // With no caller stream, the document supplies its own output stream; if that
                    // is null, a warning is logged and nothing is written.
                    stream = cfg.getOutputStream();
                    if (b || stream != null) {
                        cfg.save(stream);
                    } else {
						Logger.warn("Save config file failed because output stream is null");
						return;
					}
                } else {
                    cfg.save(stream);
                }
                if (!b) return;
            }
            if (!b) {
                // While a delayed save is pending, further saves are absorbed into it. The pending
                // task keeps the document and stream it was created with, and clears saveTask once
                // it has run or been aborted.
                if (saveTask != null) {
                    return;
                }
                // The task receives this object, the document, the stream (null for doSave) and
                // the delay.
                saveTask = new ConfigSaver(this, cfg, stream, delayTime);
            }
            // Starts the task just created; the early return above keeps a second task from being
            // started while one is pending.
            saveTask.start();
        }
    }

    /**
     * Reload the config file in the current SnmpAgentConfig object. If the config
     * is loaded from file, this method reload the config file. If the config is loaded
     * from InputStream, The InputStream will be closed and a new InputStream object 
     * will be cached for the this SnmpAgentConfig object. To reload the config file in 
     * the current SnmpAgentConfig object. Suppose the original InputStream is closed by
     * the user before calling reload method, the user must call this reload method to
     * reset the InputStream object for this config object.
     * 
     * @param in the new InputStream to read the config file. If there are some uncommitted
     *        changes for this SnmpAgentConfig object, they will be lost.
     *
     * @throws IOException if there is something wrong reading the config file, exception
     *         will be thrown and the original InputStream will not be closed. 
     */
    public void reloadConfig(InputStream in) throws IOException {
        // A null stream is ignored. Otherwise the stream replaces the current source before the
        // no-argument reload runs, so postReloadConfig later closes this new stream.
        if (!SnmpOID.licensed) {
            if (in == null) {
                return;
            }
            this.configSource = in;
            this.reloadConfig();
        }
    }

    /**
     * Marks the source stale in ConfigFileStore and reads nothing itself. A null source, a stream
     * reporting zero available bytes, or a stream whose available() throws stops the reload early
     * with only an info log.
     */
    protected void doReloadConfig() throws IOException {
        boolean b = SnmpOID.licensed;
        if (b || configSource == null) {
            Logger.info("Config object is null");
            return;
        }
        if (b || configSource instanceof InputStream) {
            try {
                if (b) return;
                // available() is only an estimate and can be 0 for an open stream with nothing
                // buffered yet; that case is treated the same as a closed stream.
                if (((InputStream)configSource).available() == 0) {
                    Logger.info("Config's InputStream was already closed");
                    return;
                }
            }catch (Exception e) {
                Logger.info("Can't reload config. InputStream is not valid.");
                return;
            }
        }
        ConfigFileStore.setFileStale(configSource); 
    }

    /**
     * Runs the superclass step first, then closes a stream source. A failure to close is logged
     * and not thrown; a file-name source is left untouched.
     */
    protected void postReloadConfig() {
        super.postReloadConfig();
        if (!SnmpOID.licensed) {
            if (!(configSource instanceof InputStream)) {
                return;
            }
            InputStream in = (InputStream)configSource;
            try {
                in.close();
            }catch (IOException e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Properties for the current source; any exception is logged and yields null.
     */
    protected Map doGetPropertiesProps() {
        try {
            return ConfigFileStore.getProperties(configSource);
        } catch (Exception e) {
            Logger.error( "properties node not found", e);
            return null;
        }
    }
    
    /**
     * No local cache: every accessor fetches the document anew from ConfigFileStore using
     * configSource as the key.
     */
    private XmlConfigFile readConfigFile() throws IOException {
        return ConfigFileStore.readFile(configSource);
    }

    /**
     * Falls back to "trapd" elements only when getElements returns null; an empty trapSink array
     * is returned as is.
     */
    protected Map[] doGetTrapSinkProps() {
        Map[] trapSinks = getElements("trapSink");
        if (SnmpOID.licensed || trapSinks == null) {
            trapSinks = getElements("trapd");
        }
        return trapSinks;
    }

    /**
     * Only the first trapProxy element is used; null when there are none or the document cannot be
     * read.
     */
    protected Map doGetTrapProxyProps() {
        boolean b = SnmpOID.licensed;
        Map[] aTrapProxySinks = getElements("trapProxy");
        if (b || aTrapProxySinks != null) {
            return (b || aTrapProxySinks.length != 0)
                    ? aTrapProxySinks[0] : null;
        } else {
            return null;
        }
    }

    protected Map[] doGetProxyProps() {
        return getElements("proxy");
    }

    /**
     * Falls back to "snmpV3Trapd" elements when getElements returns null for snmpV3TrapSink.
     */
    protected Map[] doGetSnmpV3TrapSinkProps() {
        Map[] aSnmpV3TrapSinks = getElements("snmpV3TrapSink");
        if (SnmpOID.licensed || aSnmpV3TrapSinks == null) {
            aSnmpV3TrapSinks = getElements("snmpV3Trapd");
        }

        return aSnmpV3TrapSinks;
    }

    /**
     * Adds the entry's own attribute map without copying it, then saves and fires "Add Proxy".
     */
    protected boolean doAddProxy(ProxyEntry pe) {
        try{
            XmlConfigFile cfg = readConfigFile();
            if(cfg == null){
                return false;
            }
            Map attr = pe.getAttributes();
            String element = "proxy";
            cfg.addElement(element, attr);
            save();
            firePropertyChange(new ConfigChangeEvent(element,
                            "Add Proxy", null, attr) );
        }catch(Exception e){
            Logger.error(e);
            return false;
        }
        return true;
    }

    /**
     * Matches the proxy element on all of the entry's attributes, so each one must equal the
     * stored element's value.
     */
    protected boolean doRemoveProxy(ProxyEntry pe) {
        try {
            XmlConfigFile cfg = readConfigFile();
            if (cfg == null) {
				return false;
            }
            Map attr = pe.getAttributes();
            boolean success = cfg.removeElement("proxy", attr);
            if (SnmpOID.licensed || success) {
                save();
                firePropertyChange(
                        new ConfigChangeEvent("proxy", "Remove Proxy",  null, attr));
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.error(e);
            return false;
        }

    }
}
