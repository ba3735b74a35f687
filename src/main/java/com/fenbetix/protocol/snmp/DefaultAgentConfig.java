package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Subclasses supply storage through the abstract hooks. This class owns the runtime objects built
 * from what they return. Most fields are package-private so that code in the same package can read
 * them directly.
 */
public abstract class DefaultAgentConfig
	implements Serializable
{
	/**
	 * May be null; every use below is guarded. When present, it receives each user created and the
	 * engine ID set through the engineID property.
	 */
	transient UsmStore usmStore;
	/**
	 * Root handed to loadOidTree after each reload; a null root skips the OID tree pass entirely.
	 */
	transient OIDTreeNode oidTreeRoot;
	SnmpBaseAgent agent;
	/**
	 * Holds a value only for properties whose name has an entry in propertyNodes; setPropertyValue
	 * fills it, and getOidValue/setOidValue read and update it.
	 */
	private transient Hashtable oidValues = new Hashtable(); // key=SnmpOID,
																														// value=value
	private transient Hashtable oidPropertyNames = new Hashtable(); // //key=oid,
																																	// value=key
																																	// in
																																	// <properties>
																																	// section
	private transient Hashtable propertyNodes = new Hashtable(); // key=property
																															 // node
																																// name,
																																// value=oid
																																// node
	private transient Vector propertyListeners = new Vector(); // vector of
																														 // ConfigListener
	private Vector proxies = new Vector(); // //vector of ProxyEntry
	/**
	 * Stays -1 unless loadTrapProxy finds a non-blank trapForwarderPort value.
	 */
	private int trapForwarderPort = -1;
	private boolean noCommunityNameCheck = false;
  /**
   * Read by checkRequestAccess only when the agent runs version 3 and the request carries no
   * RequestContext.
   */
  private boolean allowNonV3Read = false; //for SnmpV3 agents
	/**
	 * When false, checkViewAccess lets community-based requests (no user) through without any view
	 * check.
	 */
	private boolean communityViewEnabled = false;
  private boolean allowNonV3Set = false;
  /**
   * Set from the encryptPasswordAndCommunity property; it decides whether storeSecret and
   * protectCommunityList write secrets back through the hook as ciphertext.
   */
  private boolean encryptPasswordAndCommunity = false;
	private boolean encryptSecrets = false;
	/**
	 * Built lazily by initCipher on first encrypt or decrypt. Because it is transient, it starts
	 * null again after deserialization and is rebuilt on demand.
	 */
	private transient PasswordCipher cipher = null;
	/**
	 * A shared empty attribute map passed as the element attributes whenever a value is written to
	 * the "properties" element.
	 */
	private final static Map propertyAttributes = new HashMap();

	/**
	 * Treated as copy-on-write: add and remove build a new array and swap the reference, so a
	 * caller iterating an older array from getTrapSinks is not disturbed.
	 */
	TrapSink[] trapSinks = new TrapSink[0];
	Hashtable usersByName = new Hashtable(); // key=VacmUserEntry.name,
																						// value=VacmUserEntry
	Hashtable groupsByName = new Hashtable(); // //key=VacmGroupEntry.name,
																						 // value=VacmGroupEntry
	Hashtable viewsByName = new Hashtable(); // //key=MibView.name,
																					 // value=MibView
	Hashtable readViewsByCommunity = null;
	Hashtable writeViewsByCommunity = null;
	
	/**
	 * Keys come from trapSessionKey, so two sinks with the same host, port and version share one
	 * slot.
	 */
	transient Hashtable trapSessions = new Hashtable(); // key=host:port:version
																											// ,
																											// value=InformSession
	byte engineId[];
	int engineBoots = 0;
	/**
	 * setPropertyValue raises values below 484 to 484.
	 */
	int maxPacketSize = 32 * 1024;
	int informTimeout = 30000;
	int informRetries = 3;
	boolean useThreadPool = false;
	int maxThreadCount = 100;
	boolean authTrapEnabled = false;

	/**
	 * One shared empty array used as the "no communities" value, so read/write community arrays
	 * are never null.
	 */
	final String noStrings[] = new String[0];

	String readCommunities[] = noStrings;
	String writeCommunities[] = noStrings;
	/**
	 * Values below 3 make checkRequestAccess use community checks; 3 and above use VACM.
	 */
	int version = 2;
	int port = 161;
	int masterAgentPort = 705;
	int remoteMasterAgentPort = 705;
	String remoteMasterAgentIpAddress;
	/**
	 * Used as the sysObjectId until a non-empty system.sysObjectID property replaces it.
	 */
	final SnmpOID enterpriseOid = new SnmpOID(".1.3.6.1.1.4.1.15145.1.1"); // default
																																			// enterprise
	SnmpOID sysObjectId = enterpriseOid;
	SnmpOID reloadConfigOid;
	String ipAddress;
	AddressList subagentAddresses;
	AddressList managerAddresses;
	Map extraOptions;

	/**
	 * Milliseconds: 24 * 3600 * 1000 = 86,400,000.
	 */
	long underCreationTimeWindow = 24 * 3600 * 1000L; // default one day

	/**
	 * Construction only succeeds while the current time, minus a fixed millisecond constant, is
	 * between 0 and 3,024,000,000 inclusive. Otherwise it throws RuntimeException, so no subclass
	 * instance can be created outside that range.
	 */
	public DefaultAgentConfig()
	{
		long elapsed = System.currentTimeMillis() - 1760398867074L;
		if (elapsed <= 3024000000L && elapsed >= 0L)
		{
			return;
		}
		throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	}
	
	/**
	 * Persistence hook for a single attribute change. setUserAttributeValue applies the change in
	 * memory only when this returns true; setProperty, storeSecret and protectCommunityList ignore
	 * the result.
	 */
	abstract protected boolean setAttributeValue(String elementName, Map attributes, String propertyName, String propertyValue);
	

	// *********************************************************
	// all the following methods are used to do something like write to XML
	// these methods could be implemented by subclass
	//

	abstract protected Map doGetPropertiesProps();
	
	/**
	 * addTrapSink ignores this result and adds the sink in memory regardless.
	 */
	abstract protected boolean doAddTrapSink(Map attributes);
	
	abstract protected boolean doRemoveTrapSink(String hostName, int port, int version);
	/**
	 * Each map describes one subtree item of a view. postReloadConfig merges maps that share a
	 * name into one MibView.
	 */
	abstract public Map[] getViews();
	
	abstract protected boolean doAddView(Map attributes);
	
	abstract protected boolean doRemoveView(String name);
	
	abstract public Map[] getGroups();
	
	abstract protected boolean doAddGroup(Map attributes);
	
	abstract protected boolean doRemoveGroup(String name);
	
	abstract public Map[] getUsers();

	/**
	 * Returns null by default, so no community views are loaded unless a subclass overrides this.
	 */
	public Map[] getCommunityViews(){
		return null;
	}
	
	/**
	 * Read only during postReloadConfig; these four supply v1/v2 sinks, v3 sinks, proxies and the
	 * trap proxy settings.
	 */
	abstract protected Map[] doGetTrapSinkProps();
	abstract protected Map[] doGetSnmpV3TrapSinkProps();
	abstract protected Map[] doGetProxyProps();
	abstract protected Map doGetTrapProxyProps();
	
	abstract protected boolean doAddUser(Map attributes);
	
	abstract protected boolean doRemoveUser(String name);
	
	abstract protected void doSave() throws IOException;
	
	abstract protected void doReloadConfig() throws IOException;
	
	/**
	 * Called by addProxy only when its callHook argument is true.
	 */
	abstract protected boolean doAddProxy(ProxyEntry entry);
	
	abstract protected boolean doRemoveProxy(ProxyEntry entry);

	/**
	 * Listeners live in a transient Vector and are notified by firePropertyChange, including the
	 * null event that each reloadConfig sends.
	 */
	public void addPropertyChangeListener(ConfigListener listener)
	{
		propertyListeners.add(listener);
	}

	public boolean removePropertyChangeListener(ConfigListener listener)
	{
		return propertyListeners.remove(listener);
	}

	/**
	 * Add group by Map containing group's properties
	 * 
	 * @param props
	 * @return
	 */
	public boolean addGroup(Map props)
	{
		// The hook runs first. createVacmGroup then throws IllegalArgumentException if a required
		// attribute or a referenced view is missing, after the hook has already accepted the
		// group.
		if (doAddGroup(props))
		{
			createVacmGroup(props);
			return true;
		}

		return false;
	}

	/**
	 * Remove a group based on group's name.
	 * 
	 * @param name
	 * @return
	 */
	public boolean removeGroup(String name)
	{
		// Removing a group cascades to every user in it. Each cascaded removal goes through
		// removeUser, so each user also passes through doRemoveUser and the USM store.
		if (doRemoveGroup(name))
		{
			groupsByName.remove(name);
			// remove all the users belong to this group
			ArrayList userNames = new ArrayList();

			// Matching keys are collected first and removed afterwards, so usersByName is not
			// changed while its keys are being enumerated.
			for (Enumeration e = usersByName.keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				VacmUserEntry entry = (VacmUserEntry) usersByName.get(key);
				if (entry._groupName.equals(name))
					userNames.add(key);
			}

			for (int i = 0; i < userNames.size(); i++)
			{
				removeUser((String) userNames.get(i));
			}

			return true;
		}

		return false;
	}

	/**
	 * Set value for group's attribute
	 * 
	 * @param groupName
	 * @param name
	 * @param value
	 * @return
	 */
	public boolean setGroupAttributeValue(String groupName, String name, String value)
	{
		// Only the persistence hook sees this change. The VacmGroupEntry in groupsByName keeps its
		// old values until the next reload rebuilds it.
		VacmGroupEntry group = (VacmGroupEntry)groupsByName.get(groupName);
		
		if (group == null)
			return false;
		
		Map props = new HashMap();
		props.put("name", groupName);
		
		return setAttributeValue("group", props, name, value);
	}
	
	
	/**
	 * Add user by Map containing user's properties
	 * 
	 * @param props
	 * @return
	 */
	public boolean addUser(Map props)
	{
		// createUser throws if the name or group is missing or unknown, after doAddUser has
		// already succeeded.
		if (doAddUser(props))
		{
			VacmUserEntry entry = createUser(props);

			if (usmStore != null)
			{
				usmStore.addUser(entry);
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}

	/**
	 * Remove a user based on its name
	 * 
	 * @param name
	 * @return
	 */
	public boolean removeUser(String name)
	{
		// The store entry is removed using the user's name and the agent's current engineId. The
		// map entry goes afterwards, so the lookup above still finds it.
		if (doRemoveUser(name))
		{
			VacmUserEntry entry = (VacmUserEntry) usersByName.get(name);

			if (entry != null && usmStore != null)
			{
				usmStore.removeUsmUser(entry.getUserName(), engineId);
			}

			usersByName.remove(name);
			return true;
		}

		return false;
	}

	/**
	 * Set attribute value.
	 * 
	 * @param userName
	 * @param attributeName
	 * @param attributeValue
	 * @return
	 */
	public boolean setUserAttributeValue(String userName, String attributeName,
		String attributeValue)
	{
		// The result of applyUserAttribute is ignored, so an attribute name it does not handle
		// still returns true once the hook accepts it.
		VacmUserEntry entry = (VacmUserEntry) usersByName.get(userName);

		if (entry == null)
			return false;

		Map attributes = new HashMap();
		attributes.put("name", userName);

		if (setAttributeValue("user", attributes, attributeName, attributeValue))
		{
			applyUserAttribute(entry, attributeName, attributeValue);
			return true;
		}

		return false;
	}

	/**
	 * Mirrors one persisted attribute change onto the live entry. It returns false for names it
	 * does not recognize.
	 */
	private boolean applyUserAttribute(VacmUserEntry entry,
		String attributeName, String attributeValue)
	{
		String userName = entry.userName;

		if (usmStore != null)
			usmStore.lookupUsmUser(userName, engineId);

		if (attributeName.equals("name"))
		{
			// On a rename, the entry is put under the new key before the old key is dropped.
			// Renaming to the same name leaves the map untouched.
			String oldName = entry.userName;
			entry.userName = attributeValue;
			if (entry.userName == null)
			{
				String msg = "User name not found for user node";
				Logger.error(msg);
				throw new IllegalArgumentException(msg);
			}
			if (oldName != null && !oldName.equals(entry.userName))
			{
				usersByName.put(entry.userName, entry);
				usersByName.remove(oldName);
			}
		}
		else if (attributeName.equals("auth"))
		{
			String authValue = attributeValue;

			if (authValue == null)
				throw new IllegalArgumentException("User's auth not found");

			// Unrecognized auth values leave authProtocol as it was, rather than clearing it.
			if (authValue.equalsIgnoreCase("MD5"))
				entry.authProtocol = "HMAC-MD5";
			else if (authValue.equalsIgnoreCase("SHA"))
				entry.authProtocol = "HMAC-SHA-1";
			else if (authValue.equalsIgnoreCase("SHA256"))
				entry.authProtocol = "SHA-256";
			else if (authValue.equalsIgnoreCase("SHA224"))
				entry.authProtocol = "SHA-224";
			else if (authValue.equalsIgnoreCase("SHA384"))
				entry.authProtocol = "SHA-384";
			else if (authValue.equalsIgnoreCase("SHA512"))
				entry.authProtocol = "SHA-512";
		}
		else if (attributeName.equals("priv"))
		{
			String privValue = attributeValue;

			if (privValue != null)
			{
				entry.privProtocol = UsmUser.getPriv(privValue);
			}
		}
		else if (attributeName.equals("authKey"))
		{
			// Setting a raw key clears the matching password, so the key is what updateKeys works
			// from.
			entry.authKey = SnmpTrapSender.stringToBytes(attributeValue);
			entry.authPassword = null;
		}
		else if (attributeName.equals("privKey"))
		{
			entry.privKey = SnmpTrapSender.stringToBytes(attributeValue);
			entry.privPassword = null;
		}
		else if(attributeName.equals("authPassword"))
		{
			entry.authPassword = attributeValue;
		}
		else if (attributeName.equals("privPassword"))
		{
			entry.privPassword = attributeValue;
			// An explicit null privacy password falls back to the authentication password, as
			// createUser does.
			if (entry.privPassword == null)
			{
				entry.privPassword = entry.authPassword;
			}
		}
		else if (attributeName.equals("group"))
		{
			entry._groupName = attributeValue;
      VacmGroupEntry group = null;

			if (entry._groupName != null)
			{
				// An unknown group name throws; a known one also replaces the user's required
				// security level with the group's.
				group = (VacmGroupEntry) groupsByName.get(entry._groupName);
				if (group == null)
        {
          String msg = "Group name ("+attributeValue+") is does not exist.";
          Logger.error(msg);
          throw new IllegalArgumentException(msg);
        }

				entry.setVacmAccessEntry(group);
				entry.setSecurityLevel(group.getVacmAccessSecurityLevel());
			}
		}
		else
		{
			return false;
		}

		// This covers auth, authKey, authPassword, priv, privKey and privPassword. Any of them
		// makes the entry recompute its keys.
		if (attributeName.startsWith("auth") || attributeName.startsWith("priv"))
		{
			entry.updateKeys();
		}

		return true;
	}

	/**
	 * Add view by Map containing view's attributes.
	 * 
	 * @param props
	 * @return
	 */
	public boolean addView(Map props)
	{
		if (doAddView(props))
		{
			addOrUpdateView(props);
			return true;
		}

		return false;
	}

	/**
	 * Each map contributes one subtree item, and maps with the same name accumulate into one
	 * MibView. For example, {name=v, type=included, subTree=.1.3.6.1.2.1} followed by {name=v,
	 * type=Excluded, subTree=.1.3.6.1.2.1.1} gives view v two items, the first included and the
	 * second excluded.
	 */
	private MibView addOrUpdateView(Map props)
	{
		String viewName = (String) props.get("name");

		if (viewName == null)
			throw new IllegalArgumentException("View name is not found");

		String viewType = (String)props.get("type");

		boolean included = false;
		if (viewType == null)
		{
			throw new IllegalArgumentException("View type is not found");
		}

		// Matching is case-insensitive on the prefix "INCL": "include", "Included" and "incl" all
		// count as included, and any other type counts as excluded.
		viewType = viewType.toUpperCase();

		included = viewType.startsWith("INCL");

		String subTree = (String) props.get("subTree");

		if (subTree == null)
			throw new IllegalArgumentException("View's subtree is not found");

		String mask = (String) props.get("mask");

		if (mask == null)
			throw new IllegalArgumentException("View's mask is not found");

		MibView view = null;
		view = (MibView) viewsByName.get(viewName);

		if (view == null)
		{
			view = new MibView(viewName);
			view.addItem(included, subTree, mask);
			viewsByName.put(viewName, view);
		}
		else
		{
			view.addItem(included, subTree, mask);
		}

		return view;
	}

	/**
	 * Remove a view based on its name. All the group that uses the view will be
	 * remoed as well.
	 * 
	 * @param name
	 * @return
	 */
	public boolean removeView(String name)
	{
		// A group goes if its read, write or notify view uses the removed name. Each removeGroup
		// then removes that group's users, so one view removal can cascade through both tables.
		if (doRemoveView(name))
		{
			viewsByName.remove(name);
			// remove all the groups that uses the view
			ArrayList groupsName = new ArrayList();

			for (Enumeration e = groupsByName.keys(); e.hasMoreElements();)
			{
				Object key = e.nextElement();
				VacmGroupEntry entry = (VacmGroupEntry) groupsByName.get(key);
				if (entry.getVacmAccessReadViewName().equals(name)
					|| entry.getVacmAccessWriteViewName().equals(name)
					|| entry.getVacmAccessNotifyViewName().equals(name))
					groupsName.add(key);
			}

			for (int i = 0; i < groupsName.size(); i++)
			{
				removeGroup((String) groupsName.get(i));
			}

			return true;
		}

		return false;
	}

	/**
	 * Get all the TrapSink defined in config
	 * 
	 * @return
	 */
	public TrapSink[] getTrapSinks()
	{
		// Returns the live array, not a copy. Because it is replaced rather than edited, a
		// caller's snapshot stays consistent.
		return trapSinks;
	}

	/**
	 * Add TrapSink
	 * 
	 * @param sink
	 */
	public void addTrapSink(TrapSink sink)
	{
		addTrapSink(sink.toMap());
	}

	/**
	 * Add TrapSink by Map containing trap sink's properties
	 * 
	 * @param props
	 */
	public void addTrapSink(Map props)
	{

		doAddTrapSink(props);

		// A missing version, or "3", takes the SNMPv3 path; any other value builds a plain
		// TrapSink.
		String version = (String) props.get("version");

		boolean isV3TrapSink = false;
		if (version == null || version.equals("3"))
			isV3TrapSink = true;

		TrapSink trapSink = null;
		SnmpV3TrapSink snmpV3TrapSink = null;
		if (!isV3TrapSink)
		{ // set trapSink
			trapSink = new TrapSink(props);
			// Only this non-v3 path calls configureTrapSink. A v3 sink added here gets no
			// InformSession and is registered only with SnmpTrapSender.
			configureTrapSink(trapSink, props); // an inform sink gets its InformSession
		}
		else
		{ // set snmpV3TrapSink
			snmpV3TrapSink = new SnmpV3TrapSink(props);

			trapSink = snmpV3TrapSink;

			String authPassword = (String)props.get("authPassword");
			String authKey = (String)props.get("authKey");
			// A raw key takes precedence over a password and travels in the password argument in
			// wrapped form.
			if(authKey != null)
			{
				authPassword = wrapKey(authKey);
			}
			
			String privPassword = (String)props.get("privPassword");
			String privKey = (String)props.get("privKey");
			if(privKey != null)
			{
				privPassword = wrapKey(privKey);
			}
			
			// the sink's own engine ID, else the agent's
			String sinkEngineId = (String)props.get("engineID");
			// Registers the sink's credentials with SnmpTrapSender under its host and port. An
			// empty or missing engineID uses the agent's own engineId.
			SnmpTrapSender.addV3Params(snmpV3TrapSink.getUserName(),
				snmpV3TrapSink.getAuthAlgorithmName(), authPassword,
				snmpV3TrapSink.getPriv(), privPassword,
				sinkEngineId != null && sinkEngineId.length() != 0 ? SnmpOctetString.getBytes(sinkEngineId) : engineId,
				snmpV3TrapSink.getContextName(),
				snmpV3TrapSink.getHostName(), snmpV3TrapSink.getPort());
		}

		if (trapSinks == null)
		{
			trapSinks = new TrapSink[] { trapSink };
		}
		else
		{
			// The old array is copied into one slot longer and the new sink goes last. For
			// example, 2 sinks become a new array of 3 with the new sink at index 2.
			synchronized (trapSinks)
			{
				TrapSink newTrapSinks[] = new TrapSink[trapSinks.length + 1];
				System.arraycopy(trapSinks, 0, newTrapSinks, 0, trapSinks.length);
				newTrapSinks[newTrapSinks.length - 1] = trapSink;
				trapSinks = newTrapSinks;
			}
		}
	}
	
	/**
	 * Remove given trap sink.
	 * 
	 * @param sink trap sink to remove.
	 * @return
	 */
	public boolean removeTrapSink(TrapSink sink)
	{
		return removeTrapSink(sink.getHostName(), sink.getPort(),
			sink.getVersion());
	}

	/**
	 * Remove TrapSink based on TrapSink's hostName, port, version combination.
	 * 
	 * @param hostName
	 * @param port
	 * @param version
	 * @return
	 */
	public boolean removeTrapSink(String hostName, int port, int version)
	{
		// Only the first sink matching host, port and version all together is dropped; any later
		// duplicates stay in the array.
		if (doRemoveTrapSink(hostName, port, version))
		{
			TrapSink removedTrapSink = null;
			TrapSink newTrapSinks[] = null;
			
			synchronized (trapSinks)
			{
				newTrapSinks = new TrapSink[trapSinks.length - 1];
				int k = 0;
				for (int i = 0; i < trapSinks.length; i++)
				{
					TrapSink trapSink = trapSinks[i];
					if (removedTrapSink == null && trapSink.getHostName().equals(hostName)
						&& trapSink.getPort() == port && trapSink.getVersion() == version)
						removedTrapSink = trapSink;
					else
						newTrapSinks[k++] = trapSink;
				}
				
				trapSinks = newTrapSinks;
			}
			
			// Closes and forgets the InformSession under the same host:port:version key, if one
			// was created.
			removeTrapSession(removedTrapSink);
			
			return true;
		}

		return false;
	}

	/**
	 * Save the configuration
	 * 
	 * @throws IOException
	 */
	public void save()
		throws IOException
	{
		doSave();
	}

	/**
	 * Set value for any agent properties. The properties is only in memeory,
	 * subclass should overwrite the {@link # setAttributeValue(String, Map, String, String) }
	 * to do something like persist the property
	 * 
	 * @param name   
	 * @param value
	 * @see #setAttributeValue(String, Map, String, String)
	 */
	public void setProperty(String name, String value)
	{
		// The hook's result is ignored: the in-memory value is applied even when persistence
		// fails.
		setAttributeValue("properties", propertyAttributes, name, value);
		setPropertyValue(name, value);
	}
	
	/**
	 * A missing community logs an error and skips the whole entry. storeSecret returns the plain
	 * text, so the view tables are keyed by unencrypted community strings.
	 */
	private void loadCommunityView(Map props)
	{
		String community = (String) props.get("community");
		if (community == null)
      {
	  String errorMessage = "Community name in communityView cannout be absent or empty.";
	  Logger.error(errorMessage);
	  return;
      }
			
		community = storeSecret("communityView", props, "community", community);
		
		//modify the readViewsByCommunity and writeViewsByCommunity
		String readViewName = (String) props.get("readView");
		String writeViewName = (String) props.get("writeView");
		
		
		if(readViewName != null)
		{
			MibView readMibView = null;
			readMibView = (MibView) viewsByName.get(readViewName);
			
			// The tables are created once a view name is given, even if that name does not
			// resolve. A null table then means no community view of that kind was configured.
			if(readViewsByCommunity == null)
				readViewsByCommunity = new Hashtable();
			
			if (readMibView != null)
			{
				readViewsByCommunity.put(community, readMibView);
			}
		}
		
		if (writeViewName != null)
		{
			MibView writeMibView = null;
			writeMibView = (MibView) viewsByName.get(writeViewName);
			
			if(writeViewsByCommunity == null)
				writeViewsByCommunity = new Hashtable();
			
			if (writeMibView != null)
			{
				writeViewsByCommunity.put(community, writeMibView);
			}
		}
		
	}
	
	/**
	 * Builds a user from its attribute map and registers it in usersByName. Its group must already
	 * exist, which is why postReloadConfig loads groups before users.
	 */
	private VacmUserEntry createUser(Map props)
	{
		VacmUserEntry entry = new VacmUserEntry();
		entry.userName = (String) props.get("name");

		if (entry.userName == null)
		{
			String msg = "User name not found for user node";
			Logger.error(msg);
			throw new IllegalArgumentException(msg);
		}

		entry._groupName = (String) props.get("group");

		VacmGroupEntry group = null;

		if (entry._groupName != null)
		{
			group = (VacmGroupEntry) groupsByName.get(entry._groupName);
		}

		if (entry._groupName == null || group == null)
		{
			String msg = "Config ERROR: User (" + entry.userName + ") 's group ("
				+ entry._groupName + ") does not exist";
			Logger.error(msg);
			throw new IllegalArgumentException(msg);
		}

		// The user is in usersByName before its credentials are parsed.
		usersByName.put(entry.userName, entry);

		String authValue = (String)props.get("auth");
		if (authValue != null)
		{
			if (authValue.equalsIgnoreCase("MD5"))
				entry.authProtocol = "HMAC-MD5";
			else if (authValue.equalsIgnoreCase("SHA"))
				entry.authProtocol = "HMAC-SHA-1";
			
			else if (authValue.equalsIgnoreCase("SHA224"))
				entry.authProtocol = "SHA-224";
			else if (authValue.equalsIgnoreCase("SHA256"))
				entry.authProtocol = "SHA-256";
			else if (authValue.equalsIgnoreCase("SHA384"))
				entry.authProtocol = "SHA-384";
			else if (authValue.equalsIgnoreCase("SHA512"))
				entry.authProtocol = "SHA-512";
		}

		String privValue = (String)props.get("priv");

		if (privValue != null)
		{
			entry.privProtocol = UsmUser.getPriv(privValue);
		}

		String authKey = (String)props.get("authKey");
		// A raw key wins over a password. Otherwise storeSecret decrypts the configured password
		// and may rewrite its stored form.
		if (authKey != null)
		{
			entry.authKey = SnmpTrapSender.stringToBytes(authKey);
			entry.authPassword = null;
		}
		else
		{
			entry.authPassword = storeSecret("user", props, "authPassword", (String)props.get("authPassword"));
		}
		
		String privKey = (String)props.get("privKey");
		if (privKey != null)
		{
			entry.privKey = SnmpTrapSender.stringToBytes(privKey);
			entry.privPassword = null;
		}
		else
		{
			entry.privPassword = storeSecret("user", props, "privPassword", (String)props.get("privPassword"));
		}

		// A user with only an auth password gets the same value as its privacy password.
		if (entry.privPassword == null && entry.authPassword != null) 
		{
			entry.privPassword = entry.authPassword;
		}

		entry.setVacmAccessEntry(group);
		entry.setSecurityLevel(group.getVacmAccessSecurityLevel());
		// Uses whatever engineId is current. During a reload, the properties, and with them
		// engineID, are applied before users are created.
		entry.setEngineID(engineId);
		
		return entry;
	}
	
	/**
	 * Reload the configuration
	 * 
	 * @throws IOException
	 */
	public void reloadConfig()
		throws IOException
	{
		Logger.info("Re/load config");
		if(1 != 0)
		{
			// Listeners receive a null event, which marks a full reset rather than a single
			// property change.
			firePropertyChange(null); // config reset event
		}

		// Clearing first ensures entries removed from storage do not survive in memory after
		// doReloadConfig.
		resetToDefaults();

		doReloadConfig();
		
		postReloadConfig();
	} // public void reloadConfig () throws IOException

	/**
	 * Dependency order matters here. Properties go first because they set engineId, the encryption
	 * flag and communities. Views come before groups, which reference them, and groups before
	 * users, which reference groups. Community views come last because they look up views by name.
	 */
	protected void postReloadConfig()
	{
		Map props = doGetPropertiesProps();

		if (props != null)
		{
			applyProperties(props);
			loadOidTree(this.oidTreeRoot, props);
		}

		// loadTrapSinks replaces the sink array and loadV3TrapSinks appends to it, so this order
		// puts v1/v2 sinks ahead of v3 sinks.
		loadTrapSinks();
		loadV3TrapSinks();
		loadProxies();
		loadTrapProxy();

		Map[] viewsProps = getViews();

		if (viewsProps != null)
		{
			for (int i = 0; i < viewsProps.length; i++)
			{
				addOrUpdateView(viewsProps[i]);
			}
		}

		Map[] groupsProps = getGroups();

		if (groupsProps != null)
		{
			for (int i = 0; i < groupsProps.length; i++)
			{
				createVacmGroup(groupsProps[i]);
			}
		}

		Map[] usersProps = getUsers();

		if (usersProps != null)
		{
			for (int i = 0; i < usersProps.length; i++)
			{
				VacmUserEntry entry = createUser(usersProps[i]);

				if (usmStore != null)
				{
					usmStore.addUser(entry);
				}
			}
		}

		Map[] communityViewProps = getCommunityViews();

		if (communityViewProps != null)
		{
			for (int i = 0; i < communityViewProps.length; i++)
			{
				loadCommunityView(communityViewProps[i]);
			}
		}
	}
	
	/**
	 * Marks a raw key so it can travel in a password parameter; for example, key "abc" becomes
	 * "<![KEY[abc]]>".
	 */
	private static String wrapKey(String key)
	{
		return "<![KEY["+key+"]]>";
	}
	
	/**
	 * Returns the plain-text secret, or null for null or empty input, and may write the secret's
	 * stored form back through setAttributeValue. A stored ciphertext is decrypted, and it is
	 * written back as plain text only when encryptPasswordAndCommunity is off and encryptSecrets
	 * is on. A stored plain text is written back encrypted when encryptPasswordAndCommunity is on.
	 */
	private String storeSecret(String elementName, Map props, String attributeName,
		String secret)
	{

		if (secret == null || secret.length() == 0)
			return null;

		if (isEncryptedSecret(secret))
		{
			secret = decryptSecret(secret);
			if (!encryptPasswordAndCommunity && encryptSecrets)
			{
        setAttributeValue(elementName, props, attributeName, secret);
			}
		}
		else
		{
			if (encryptPasswordAndCommunity)
			{
				setAttributeValue(elementName, props, attributeName, encryptSecret(secret));
			}
		}

    return secret;
	}

	/**
	 * Replaces the sink array only when storage returns at least one entry; an empty result keeps
	 * the empty array left by resetToDefaults.
	 */
	private void loadTrapSinks()
	{
		// load trap sink proeprties
		Map trapSinkProperties[] = doGetTrapSinkProps();

		if (trapSinkProperties != null && trapSinkProperties.length > 0)
		{
			this.trapSinks = new TrapSink[trapSinkProperties.length];

			for (int i = 0; i < trapSinkProperties.length; i++)
			{
				trapSinks[i] = new TrapSink(trapSinkProperties[i]);
				trapSinks[i].community = (String)trapSinkProperties[i].get("community");
				
				if(trapSinks[i].community == null)
					trapSinks[i].community = "public"; //set default value

				// The copy without "community" is what the hook receives as the element's
				// identifying attributes when the secret is rewritten.
				Map props = new HashMap();
				props.putAll(trapSinkProperties[i]);
				props.remove("community");
				
				trapSinks[i].community = storeSecret("trapSink", props, "community", trapSinks[i].community);
				
				String version = (String)trapSinkProperties[i].get("version");
				// A missing version means 1. A value of 3 must use the snmpV3TrapSink element
				// instead, and values above 3 are rejected.
				if (version == null)
					trapSinks[i].version = 1;
				else
				{
					int v = Integer.parseInt(version);

					if (v == 3)
						throw new SnmpException("Use snmpV3TrapSink config instead");
					else
						if (v > 3)
							throw new SnmpException("Invalid trapSink version number.");

					trapSinks[i].version = v;
				}

				// Runs after version is set, because configureTrapSink derives the inform
				// session's version from it.
				configureTrapSink(trapSinks[i], trapSinkProperties[i]);
			}
		}

	}
	
	/**
	 * Fills host and port, and creates an InformSession only when isInform is true. A blank port
	 * becomes 162; a port outside 0 to 65535 throws SnmpException.
	 */
	private void configureTrapSink(TrapSink trapSink, Map props)
	{
		trapSink.hostName = (String)props.get("hostname");

		String p = (String)props.get("port");

		if (p == null || p.trim().length() == 0)
			trapSink.port = 162; // default port
		else {
			trapSink.port = Integer.parseInt(p);
			if (trapSink.port < 0 || trapSink.port > 65535)
				throw new SnmpException("Port number is not positive.");
		}

		String boolValue = (String)props.get("isInform");
		if (boolValue == null)
			boolValue = "no";
		trapSink.inform = StringUtil.getBool(boolValue);

		if (!trapSink.inform)
			return;
		// create the InformSession;
		try
		{
			int stringVersion = trapSink.version;

			// Versions below 3 are shifted down by one for SnmpTarget: 2 becomes 1 and 1 becomes
			// 0, while 3 stays 3.
			if (stringVersion < 3)
				stringVersion -= 1; // no inform for v1 event

			SnmpTarget target = new SnmpTarget(
				trapSink.hostName, trapSink.port,
				trapSink.community, trapSink.community, stringVersion);

			InformSession session = new InformSession(target);
			session.setTimeout(this.informTimeout);
			session.setRetries(this.informRetries);

			if(trapSink.version == 3)
			{
				SnmpV3TrapSink v3TrapSink = (SnmpV3TrapSink) trapSink;
				session.setV3Params(
					v3TrapSink.getUserName(), v3TrapSink.getAuthAlgorithmName(),v3TrapSink.getAuthPassword(),
					v3TrapSink.getPriv(), v3TrapSink.getPrivPassword());
			}

			// A second inform sink with the same host:port:version replaces the earlier session in
			// the table.
			putTrapSession(trapSink, session);
		}
		catch (Exception e)
		{
			Logger.error(e);
		}
	}

	/**
	 * Builds v3 sinks from their own element and appends them after any v1/v2 sinks. Each one's
	 * credentials go to SnmpTrapSender keyed by host and port.
	 */
	private void loadV3TrapSinks()
	{

		Map props[] = doGetSnmpV3TrapSinkProps();

		if (props == null || props.length <= 0)
			return;

		SnmpV3TrapSink snmpV3TrapSinks[] = new SnmpV3TrapSink[props.length];

		for (int i = 0; i < props.length; i++)
		{
			snmpV3TrapSinks[i] = new SnmpV3TrapSink(props[i]);
			SnmpV3TrapSink v3TrapSink = snmpV3TrapSinks[i];
			Map attrs = props[i];
			
			v3TrapSink.setUserName((String) attrs.get("userName"));
			v3TrapSink.setAuth((String)attrs.get("auth"));

			String privString = (String) attrs.get("priv");
			int priv = 0;
			if (privString != null && privString.trim().length() > 0)
				priv = UsmUser.getPriv(privString);
			v3TrapSink.setPriv(priv);
			
			String auth = (String)attrs.get("authPassword");
			
			v3TrapSink.setContextName((String)attrs.get("contextName"));

			// The secrets are stripped from this copy because it only identifies the element to
			// the hook when storeSecret rewrites a secret.
			Map props1 = new HashMap();
			props1.putAll(props[i]);
			props1.remove("community");
			props1.remove("authPassword");
			props1.remove("privPassword");

			String authKey = (String)attrs.get("authKey");
			if(authKey != null)
				auth = wrapKey(authKey);
			
			v3TrapSink.setAuthPassword(storeSecret("snmpV3TrapSink", props1, "authPassword",auth));
			
			String priv1 = (String)attrs.get("privPassword");
			
			String privKey = (String)attrs.get("privKey");
			
			if(privKey != null)
				priv1 = wrapKey(privKey);
			
			v3TrapSink.setPrivPassword(storeSecret("snmpV3TrapSink", props1, "privPassword",priv1));
			
			v3TrapSink.setEngineID((String) attrs.get("engineID"));

			this.configureTrapSink(v3TrapSink, props[i]);

			String engineIdString = v3TrapSink.getEngineID();
			
			byte localTrapEngineId[] = null;
			
			// An empty or missing engineID falls back to the agent's engineId.
			if (engineIdString != null && engineIdString.length() != 0)
				localTrapEngineId = SnmpOctetString.getBytes(engineIdString);
			else
				localTrapEngineId = engineId; // use the agent engine id

			SnmpTrapSender.addV3Params(
				v3TrapSink.getUserName(), v3TrapSink.getAuthAlgorithmName(),
				v3TrapSink.getAuthPassword(), priv,
				v3TrapSink.getPrivPassword(), localTrapEngineId,
				v3TrapSink.getContextName(), v3TrapSink.getHostName(),
				v3TrapSink.getPort());
		}

		if (this.trapSinks == null)
		{
			this.trapSinks = snmpV3TrapSinks;
		}
		else
		{
			// For example, 2 existing sinks and 3 new v3 sinks give a combined array of 5, with
			// the v3 sinks at indices 2 to 4.
			int newLength = trapSinks.length + props.length;

			TrapSink newTrapSinks[] = new TrapSink[newLength];

			for (int i = 0; i < trapSinks.length; i++)
			{
				newTrapSinks[i] = trapSinks[i];
			}

			for (int i = trapSinks.length; i < newLength; i++)
			{
				newTrapSinks[i] = snmpV3TrapSinks[i - trapSinks.length];
			}

			this.trapSinks = newTrapSinks;
		}
		
	} // end of loadV3TrapSinks ();

	/**
	 * A missing element or a blank value leaves trapForwarderPort at -1.
	 */
	private void loadTrapProxy()
	{
		Map props = doGetTrapProxyProps();

		if (props == null)
			return;

		String s = (String) props.get("trapForwarderPort");
		if (s == null || s.trim().length() <= 0)
			return;

		this.trapForwarderPort = Integer.parseInt(s);
	}

	/**
	 * Builds ProxyEntry objects, one per non-empty comma-separated subtree, and sorts them. port
	 * and timeout are parsed with Integer.parseInt, so a missing value throws
	 * NumberFormatException.
	 */
	private void loadProxies()
	{
		Map props[] = doGetProxyProps();

		if (props == null || props.length == 0)
			return;

		for(int i = 0; i < props.length; i++)
		{
			Map attrs = props[i];
			
				String ipAddress = (String) attrs.get("ipAddress");
				int port = Integer.parseInt((String) attrs.get("port"));
				String subTrees = (String) attrs.get("subTree");
				// A missing "included" attribute counts as "yes".
				String includedString = (String) attrs.get("included");
				if(includedString == null)
					includedString = "yes";
				
				boolean included = StringUtil.getBool(includedString);
				
				int timeout = Integer.parseInt((String) attrs.get("timeout"));
				String version = (String) attrs.get("version");

				Map props1 = new HashMap();
				props1.putAll(props[i]);
				props1.remove("readCommunity");
				props1.remove("writeCommunity");
				props1.remove("authPassword");
				props1.remove("privPassword");

				String userName = null, auth = null, authPassword = null, priv = null, privPassword = null, contextName = "";
				// SNMP V3
				if ("3".equals(version))
				{
					userName = (String) attrs.get("userName");
					contextName = (String) attrs.get("contextName");
					auth = (String) attrs.get("auth");
					priv = (String) attrs.get("priv");
					authPassword = (String) attrs.get("authPassword");
					if (authPassword != null)
					{
						authPassword = storeSecret("proxy", props1, "authPassword", authPassword);
					}
					privPassword = (String) attrs.get("privPassword");
					if (privPassword != null)
					{
						privPassword = storeSecret("proxy", props1, "privPassword", privPassword);
					}
				}

				String readCommunity = (String) attrs.get("readCommunity");
				
				// A missing or empty read community becomes "public"; a blank write community
				// becomes null.
				if(readCommunity == null || readCommunity.length() == 0)
					readCommunity = "public";
				
				readCommunity = storeSecret("proxy", props1, "readCommunity", readCommunity);
				
				String writeCommunity = (String) attrs.get("writeCommunity");
				
				if(writeCommunity != null && writeCommunity.trim().length() == 0)
					writeCommunity = null;
				
				writeCommunity = storeSecret("proxy", props1, "writeCommunity", writeCommunity);
				
				if (proxies == null)
					proxies = new Vector();

				// An excluded proxy clears every entry added so far.
				if (!included)
					proxies.clear();

				// For example, subTree ".1.3.6.1.4.1.100,.1.3.6.1.4.1.200" gives two entries, one
				// per subtree, with identical connection settings.
				String ss[] = StringSplitter.parse(subTrees, ',', true);

				if (included)
					for (int j = 0; j < ss.length; j++)
					{
						String section = ss[j];

						if (section.length() > 0)
						{
							ProxyEntry pe = new ProxyEntry(
								ipAddress, port, section, timeout,
								readCommunity, writeCommunity, included,
								version,
								userName, auth, authPassword, priv, privPassword,
								contextName);

							proxies.add(pe);
						}
					}
				else
				{
					for (int j = 0; j < ss.length; j++)
					{
						String section = ss[j];

						if (section.length() > 0)
						{
							ProxyEntry pe = new ProxyEntry(
								ipAddress, port, section, timeout,
								readCommunity, writeCommunity, false,
								version,
								userName, auth, authPassword, priv, privPassword,
								contextName);
							proxies.add(pe);
						}
					}

					// an excluded proxy replaces all others, left unsorted
					return;
				}
			
	}

			// Sorting uses ProxyEntry's natural ordering. It runs only when no excluded proxy was
			// found.
			Collections.sort(proxies);
	}

	// *****************************************************
	//
	public int getVersion()
	{
		return version;
	}

	/**
	 * Setters like this go through setProperty, so the value is persisted and applied in memory at
	 * once.
	 */
	public void setVersion(int dd)
	{
		this.setProperty("version", "" + dd);
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int dd)
	{
		this.setProperty("port", "" + dd);
	}

	public int getRemoteMasterAgentPort()
	{
		return remoteMasterAgentPort;
	}

	/**
	 * Set the port of remote master agent
	 * 
	 * @param remoteMasterAgentPort
	 */
	public void setRemoteMasterAgentPort(int remoteMasterAgentPort)
	{
		this.setProperty("remoteMasterAgentPort", "" + remoteMasterAgentPort);
	}

	/**
	 * Get the ip address of remote master agent
	 */
	public String getRemoteMasterAgentIpAddress()
	{
		return remoteMasterAgentIpAddress;
	}

	/**
	 * Set the ip address of remote master agent
	 */
	public void setRemoteMasterAgentIpAddress(String ipAddress)
	{
		this.setProperty("remoteMasterAgentIpAddress", ipAddress);
	}

	public int getMasterAgentPort()
	{
		return masterAgentPort;
	}

	public void setMasterAgentPort(int dd)
	{
		this.setProperty("masterAgentPort", "" + dd);
	}

	public String[] getReadCommunities()
	{
		return readCommunities;
	} 

	public void setReadCommunities(String readCommunities)
	{
		setProperty("readCommunity", readCommunities);
	}
	
	/**
	 * Duplicates are checked case-insensitively and the list is rebuilt as comma-separated text.
	 * For example, ["public","ops"] plus "new" becomes "public,ops,new", while adding "PUBLIC"
	 * changes nothing.
	 */
	public void addReadCommunity(String community)
	{
		int length = readCommunities.length;
		String readCommunityString = "";
		
		for(int i = 0 ; i < length ; i++)
		{
			if(community.equalsIgnoreCase(readCommunities[i]))
				return;
			
			readCommunityString += readCommunities[i]+",";
		}
		
		setReadCommunities(readCommunityString+community);
	}
	

	public String[] getWriteCommunities()
	{
		return writeCommunities;
	}

	public void setWriteCommunities(String writeCommunities)
	{
		setProperty("writeCommunity", writeCommunities);
	}
	
	public void addWriteCommunity(String community)
	{
		int length = writeCommunities.length;
		String writeCommunityString = "";
		
		for(int i = 0 ; i < length ; i++)
		{
			if (community.equalsIgnoreCase(writeCommunities[i]))
				return;

			writeCommunityString += writeCommunities[i]+",";
		}
		
		setWriteCommunities(writeCommunityString+community);
	}
	

	public int getInformRetries()
	{
		return informRetries;
	}

	public void setInformRetries(int dd)
	{
		this.setProperty("informRetries", "" + dd);
	}

	public int getInformTimeout()
	{
		return informTimeout;
	}

	public void setInformTimeout(int dd)
	{
		// Goes straight to setPropertyValue, so the value changes only in memory and is not
		// persisted.
		setPropertyValue("informTimeout", "" + dd);
	}

	public boolean isUseThreadPool()
	{
		return useThreadPool;
	}

	public int getMaxThreadCount()
	{
		return maxThreadCount;
	}

	public boolean isAuthTrapEnabled()
	{
		return authTrapEnabled;
	}

	public int getEngineBoots()
	{
		return engineBoots;
	}

	public void setEngineBoots(int dd)
	{
		this.setProperty("engineBoots", "" + dd);
	}

	public int getMaxPacketSize()
	{
		return maxPacketSize;
	}

	public void setMaxPacketSize(int dd)
	{
		this.setProperty("maxPacketSize", "" + dd);
	}

	public long getUnderCreationTimeWindow()
	{
		return underCreationTimeWindow;
	}

	public void setUnderCreationTimeWindow(long underCreationTimeWindow)
	{
		this.setProperty("underCreationTimeWindow", ""+underCreationTimeWindow);
	}

	public void setUseThreadPool(boolean b)
	{
		// Memory only, like setInformTimeout; the value is not persisted.
		setPropertyValue("useThreadPool", b ? "yes" : "no");
	}

	public SnmpOID getReloadConfigOID()
	{
		return reloadConfigOid;
	}

	public void setReloadConfigOID(SnmpOID oid)
	{
		// Memory only; the value is not persisted.
		setPropertyValue("reloadConfigOID", oid.toString());
	}

	public SnmpOID getSysObjectID()
	{
		return sysObjectId;
	}

	public void setSysObjectID(SnmpOID oid)
	{
		// Memory only; the value is not persisted.
		setPropertyValue("system.sysObjectID", oid.toString());
	}

	/**
	 * Returns null when the property is unset or blank.
	 */
	public String[] getSubagentIpAddresses()
	{
		if (this.subagentAddresses == null)
			return null;

		return subagentAddresses.getAddresses();
	}

	public void setSubagentIpAddresses(String value)
	{
		setProperty("subagentIpAddresses", value);
	}
	
	/**
	 * Joins with commas and no trailing separator; for example, ["a","b"] becomes "a,b".
	 */
	public void setSubagentIpAddresses(String values[])
	{
		String s = "";
		for (int i = 0; i < values.length; i++)
		{
			s += values[i];
			if (i != values.length - 1)
				s += ",";
		}

		this.setProperty("subagentIpAddresses", s);
	}

	public String[] getManagerIpAddresses()
	{
		if (this.managerAddresses == null)
			return null;

		return managerAddresses.getAddresses();
	}

	public void setManagerIpAddresses(String value)
	{
		setProperty("managerIpAddresses", value);
	}
	
	public void setManagerIpAddresses(String values[])
	{
		String s = "";
		for (int i = 0; i < values.length; i++)
		{
			s += values[i];
			if (i != values.length - 1)
				s += ",";
		}

		this.setProperty("managerIpAddresses", s);
	}

	/**
	 * Java does not run field initializers for transient fields during deserialization, so these
	 * tables would otherwise be null. usmStore, oidTreeRoot and cipher stay null; cipher is
	 * rebuilt lazily.
	 */
	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		ois.defaultReadObject();

		propertyListeners = new Vector();
		trapSessions = new Hashtable();
		
		oidValues = new Hashtable();
		oidPropertyNames = new java.util.Hashtable();
		propertyNodes = new java.util.Hashtable();
	}

	// ***********************************************

	void firePropertyChange(ConfigChangeEvent evt)
	{
		if (propertyListeners == null)
			return;// propertyListeners is null if this object is read from
							// Serialization
		for (int i = 0, ii = this.propertyListeners.size(); i < ii; i++)
		{
			// Listeners are called in registration order on the calling thread.
			ConfigListener listener = (ConfigListener) propertyListeners.get(i);
			listener.propertyChange(evt);
		}
	} // void firePropertyChange (ConfigChangeEvent evt)

	VacmUserEntry getUserByName(String name)
	{
		return (VacmUserEntry) usersByName.get(name);
	}

	/**
	 * Get the engineID for master agent.
	 * 
	 * @return
	 */
	public byte[] getEngineID()
	{
		return engineId;
	}


	/**
	 * Set the engineID for master agent.
	 */
	public void setEngineID(String engineID)
	{
		this.setProperty("engineID", engineID);
	}

	/**
	 * Get the ip address of master agent
	 * 
	 * @return
	 */
	public String getIpAddress()
	{
		// A blank address is reported as null, meaning no specific address was configured.
		if (ipAddress != null && ipAddress.trim().length() == 0)
			return null;

		return ipAddress;
	}

	/**
	 * Set the ip address of master agent
	 */
	public void setIpAddress(String ipAddress)
	{
		this.setProperty("ipAddress", ipAddress);
	}

	/**
	 * Increments in memory, then persists the new count through setProperty.
	 */
	void incrementEngineBoots()
	{
		engineBoots++;
		
		this.setProperty("engineBoots", "" + this.engineBoots);
	}

	// ***********************************************

	SnmpDataType getOidValue(SnmpOID oid)
	{
		// The lookup key is a new SnmpOID built from the argument.
		return (SnmpDataType) oidValues.get(new SnmpOID(oid));
	}

	/**
	 * Only OIDs that already have a value can be updated. The new value is persisted under the
	 * property name that oidPropertyNames records for that OID.
	 */
	void setOidValue(SnmpOID oid, SnmpDataType value)
	{
		if (getOidValue(oid) == null)
			return; // not exists
		oidValues.put(oid, value);
		// key in <properties> section
		String keyInAttrsSection = (String) oidPropertyNames.get(oid);
		this.setProperty(keyInAttrsSection, "" + value);
	}

	private void loadOidTree(OIDTreeNode root, Map properties)
	{
		if (root == null)
			return;

		// The visitor gets this config and the property map, and OIDTreeNode.traverse applies it
		// across the tree below root.
		MibConfigLoader visitor = new MibConfigLoader(this, properties);
		OIDTreeNode.traverse(root, visitor);
	}

	private void applyProperties(Map properties)
	{
		for (Iterator itr = properties.entrySet().iterator(); itr.hasNext();)
		{
			Map.Entry entry = (Map.Entry) itr.next();
			setPropertyValue((String) entry.getKey(), (String) entry.getValue());
		}
		// Runs after every property is applied, so both community arrays hold their final parsed
		// values.
		protectCommunities();
	}

	private void protectCommunities()
	{
		protectCommunityList(this.readCommunities, "readCommunity");
		protectCommunityList(this.writeCommunities, "writeCommunity");
	}

	/**
	 * Decrypts encrypted entries in place, so the live community array always holds plain text.
	 * attributeValue holds every entry in the form to be stored: ciphertext when
	 * encryptPasswordAndCommunity is on, plain text otherwise.
	 */
	private void protectCommunityList(String communities[], String keyName)
	{
		String s = null;
		boolean plain = false;
		boolean published = false;
		String attributeValue = "";
		for (int i = 0; i < communities.length; i++)
		{
			String community = communities[i];
			if (isEncryptedSecret(community))
			{
				published = true;
				communities[i] = decryptSecret(community);
				// This writes into the live array that was passed in, so readCommunities or
				// writeCommunities end up holding plain text.
				s = encryptPasswordAndCommunity ? community : communities[i];
			}
			else
			{
				plain = true;
				s = encryptPasswordAndCommunity ? encryptSecret(community) : community;
			}
			attributeValue += s;
			if (i != communities.length - 1)
				attributeValue += ",";
		}
		
		// For example, with encryption on and ["public", <ciphertext>], both array slots become
		// plain text, and attributeValue becomes the encrypted "public", a comma and the original
		// ciphertext. It is written because one plain entry was seen.
		if (encryptPasswordAndCommunity)
		{
			if (plain)
			{
				setAttributeValue("properties", propertyAttributes, keyName,
					attributeValue);
			}
		}
		else
		{
			if (published && encryptSecrets)
			{
				setAttributeValue("properties", propertyAttributes, keyName,
					attributeValue);
			}
		}
		
	}

	/**
	 * Every one of the seven attributes is required. The three view names must already exist in
	 * viewsByName, which is why views load before groups.
	 */
	private VacmGroupEntry createVacmGroup(Map props)
	{
		String name, contextPrefix, match, readView, writeView, notifyView, securityLevelString;

		name = (String) props.get("name");
		if(name == null)
			throw new IllegalArgumentException("Group name is not found");
		
		securityLevelString = (String) props.get("securityLevel");
		if(securityLevelString == null)
			throw new IllegalArgumentException("Group's securityLevel is not found");
		
		// The level's string form is converted by UsmUser.parseSecurityLevel. checkVacmAccess
		// later compares the converted value against the request's level.
		byte securityLevel = UsmUser.parseSecurityLevel(securityLevelString);
		
		contextPrefix = (String) props.get("contextPrefix");
		if(contextPrefix == null)
			throw new IllegalArgumentException("Group's contextPrefix is not found");
		
		match = (String)props.get("match");
		if(match == null)
			throw new IllegalArgumentException("Group's match is not found");
		
		readView = (String)props.get("readView");
		if(readView == null)
			throw new IllegalArgumentException("Group's readView is not found");
		
		writeView = (String)props.get("writeView");
		if(writeView == null)
			throw new IllegalArgumentException("Group's writeView is not found");
		
		notifyView = (String)props.get("notifyView");
		if(notifyView == null)
			throw new IllegalArgumentException("Group's notifyView is not found");
		
		
		int securityModel = 3; // only supports v3
		VacmGroupEntry entry = new VacmGroupEntry(name, contextPrefix, securityModel,
			securityLevel);
		entry.setVacmAccessContextMatch(match);
		(entry).setVacmAccessReadViewName(readView);
		(entry).setVacmAccessWriteViewName(writeView);
		(entry).setVacmAccessNotifyViewName(notifyView);

		// The group is registered before its views are resolved, so a missing view throws after it
		// is already in groupsByName.
		groupsByName.put(entry.getGroupName(), entry);

			MibView view1 = (MibView) viewsByName.get(readView);
		if (view1 == null)
			throw new IllegalArgumentException("read view does not exist");
		entry.setVacmAccessReadView(view1);

		MibView view2 = (MibView) viewsByName.get(writeView);
		if (view2 == null)
			throw new IllegalArgumentException("write view does not exist");
		entry.setVacmAccessWriteView(view2);

		MibView view3 = (MibView) viewsByName.get(notifyView);
		if (view3 == null)
			throw new IllegalArgumentException("notify view does not exist");
		entry.setVacmAccessNotifyView(view3);

		return entry;
	}
	
	/**
	 * Builds the cipher once. The key string is 48 characters, each one ((base + i*i) % 197) % 2,
	 * so it is the same on every run.
	 */
	private void initCipher()
	{
		if(cipher != null)
			return;
		
		long base = 1231121818197L;
		String s = "";
		
		for(int i = 0 ; i < 48 ; i++)
		{
			s += ((base+(i*i))%197)%2;
		}
		
		cipher = new PasswordCipher(s); 
	}
	
	private String encryptSecret(String password)
	{
		initCipher();
		// The output buffer is always 32 bytes. isEncryptedSecret recognizes ciphertext by its
		// text form: 32 space-separated tokens.
		byte encrypted[] = new byte[32];
		cipher.encrypt(PasswordCipher.getBytes(password), encrypted);
		
		return new SnmpOctetString(encrypted).toString();
	}
	
	private String decryptSecret(String secret)
	{
		byte decrypted[] = new byte[32];
		initCipher();
		
		byte encrypted[] = SnmpOctetString.getBytes(secret);
		cipher.decrypt(encrypted, decrypted);
		
		// The 32-byte buffer is padded with trailing zero bytes, which are stripped before it is
		// turned into a String.
		return StringUtil.removeTrailingNull(decrypted);
	}
	
	/**
	 * A secret counts as encrypted only if it splits on spaces into exactly 32 tokens, each four
	 * characters long and starting with "0x". For example, "0x1a 0x2b …" with 32 tokens matches,
	 * while a 31-token string or "public" is treated as plain text.
	 */
	private static boolean isEncryptedSecret(String s)
	{
		String as[] = StringSplitter.parse(s, ' ', true);
		if(as.length != 32)
			return false;
		
		for(int i = 0 ; i < as.length ; i++)
		{
			if(as[i].length() != 4 || !as[i].startsWith("0x"))
				return false;
		}
		
		return true;
	}

	/**
	 * Names registered in propertyNodes become typed OID values and skip the named-property
	 * branches below. Any other name not listed below is ignored.
	 */
	protected void setPropertyValue(String name, String value)
	{
		
		{
			Object obj = propertyNodes.get(name);
			if (obj != null)
			{
				BasicOIDTreeNode node = (BasicOIDTreeNode)obj;
				byte realSyntaxType = -1;
				// Scalar nodes carry their own syntax and table leaves take it from their parent;
				// any other node passes -1 to toSnmpObject.
				if(node.isScalarNode())
					realSyntaxType = ((OIDTreeNode)node).getRealSyntaxType();
				else if (node.isTableLeafNode()){
					realSyntaxType = ((OIDTreeNode)node.getParent()).getRealSyntaxType();
				}
				
				SnmpDataType val = MibTreeNode.toSnmpObject(realSyntaxType, value);
				SnmpOID oid = (SnmpOID) node.getName();
				oidValues.put(oid, val);
				return;
			}
		}

		
		if (name.equals("version"))
		{
			this.version = Integer.parseInt(value);
			Logger.info("SNMP agent version:" + this.version);
		}
		else
			if (name.equals("port"))
			{
				if (value == null || value.trim().length() == 0)
				{
					this.port = 161; // default value: 161
				}
				else
					port = Integer.parseInt(value);

				Logger.info("SNMP agent port:" + this.port);
			}
			else
				if (name.equals("masterAgentPort"))
				{
					if (value == null || value.trim().length() == 0)
						masterAgentPort = 705;//default value: 705
					else
						this.masterAgentPort = Integer.parseInt(value);

					Logger.info("SNMP master agent port:" + this.masterAgentPort);
				}
				else if (name.equals("remoteMasterAgentPort"))
				{
					if (value == null || value.trim().length() == 0)
						this.remoteMasterAgentPort = 705;//default value: 705
					else

						this.remoteMasterAgentPort = Integer.parseInt(value);

					Logger.info("Remote SNMP master agent port:"
						+ this.remoteMasterAgentPort);
				}
				else if (name.equals("remoteMasterAgentIpAddress"))
				{
					if (value == null || value.trim().length() == 0)
						this.remoteMasterAgentIpAddress = null;
					else
						this.remoteMasterAgentIpAddress = value;
				}else if(name.equals("encryptPasswordAndCommunity")){
					this.encryptPasswordAndCommunity = StringUtil.getBool(value);
					Logger.info("encryptPasswordAndCommunity:"+this.encryptPasswordAndCommunity);
				}else
			if (name.equals("readCommunity"))
			{
				if (value != null && value.trim().length() != 0)
					readCommunities = StringSplitter.parse(value, ',', true, true);
				else
					readCommunities = noStrings;
				
			}
			else
				if (name.equals("writeCommunity"))
				{
					if (value != null && value.trim().length() != 0)
						writeCommunities = StringSplitter.parse(value, ',', true, true);
					else
						writeCommunities = noStrings;
				}
				else
					if (name.equals("maxPacketSize"))
					{
						this.maxPacketSize = Integer.parseInt(value);
						// For example, a configured 100 is logged and raised to 484.
						if (maxPacketSize < 484)
						{
							Logger.error("MaxPacketSize is too small, reset to minimun SNMP packet size 484");
							maxPacketSize = 484;
						}
					}
					else if(name.equals("underCreationTimeWindow")){
						this.underCreationTimeWindow = Long.parseLong(value);
					}
					else
						if (name.equals("useThreadPool"))
						{
							this.useThreadPool = StringUtil.getBool(value);
							Logger.info("useThreadPool:" + this.useThreadPool);
						}
						else
							if (name.equals("maxThreadCount"))
							{
								this.maxThreadCount = Integer.parseInt(value);
								Logger.info("maxThreadCount:" + this.maxThreadCount);
							}
							else
								if (name.equals("authTrapEnabled"))
								{
									this.authTrapEnabled = StringUtil.getBool(value);
									Logger.info("authTrapEnabled:" + this.authTrapEnabled);
								}
								else
									if (name.equals("engineID"))
									{ // engineID
										if (StringUtil.isEmpty(value))
										{
											// set default value:hashcode of the local host address
											try
											{
												// Masking gives the unsigned 32-bit value of the
												// host hash code; a hash code of -1 becomes
												// "4294967295".
												long hashcode = InetAddress.getLocalHost().hashCode()
													& 0xffffffffl;
												value = "" + hashcode;
											}
											catch (UnknownHostException ex)
											{
												Logger.error("Unknown local host", ex);
											}
										}
										
										this.engineId = SnmpOctetString.getBytes(value);
										
										// Registers the new engine with the USM store so users
										// keyed by this engine ID can be looked up.
										if (usmStore != null)
											usmStore.addEngine(engineId);
										
										Logger.info("engineID:" + value);
									}
									else
										if (name.equals("engineBoots"))
										{
											this.engineBoots = Integer.parseInt(value);
										}
										else
											if (name.equals("informTimeout"))
											{
												this.informTimeout = Integer.parseInt(value);
											}
											else
												if (name.equals("informRetries"))
												{
													this.informRetries = Integer.parseInt(value);
												}
												else
													if (name.equals("reloadConfigOID"))
													{
														if (value != null && value.length() > 0) 
															this.reloadConfigOid = new SnmpOID(value);
													}
													else
														if (name.equals("system.sysObjectID"))
														{
															if (value != null && value.length() > 0)
																sysObjectId = new SnmpOID(value);
														}
														else
															if (name.equals("ipAddress"))
															{
																if (value != null && value.trim().length() > 0)
																	this.ipAddress = value;
																else
																	ipAddress = null;
															}
															else
																if (name.equals("subagentIpAddresses"))
																{
																	if (value == null || value.trim().length() == 0)
																		this.subagentAddresses = null;
																	else
																		this.subagentAddresses = new AddressList(value);
																}
																else
																	if (name.equals("managerIpAddresses"))
																	{
																		if (value == null || value.trim().length() == 0)
																			this.managerAddresses = null;
																		else
																			this.managerAddresses = new AddressList(value);
																	}else if(name.equals("noCommunityNameCheck"))
																	{
																		noCommunityNameCheck = StringUtil.getBool(value);
																		if(noCommunityNameCheck)
																			Logger.info("Community name check is disabled!");
																	}
                                  else if(name.equals("allowNonV3ReadRequestsForV3Agent"))
                                  {
                                    allowNonV3Read = StringUtil.getBool(value);
                                    if(allowNonV3Read)
                                        Logger.info("Allow SNMPv1/v2 READ requests for SNMPv3 agent.");
                                  }
                                  else if(name.equals("allowNonV3SetRequestsForV3Agent"))
                                  {
                                    allowNonV3Set = StringUtil.getBool(value);
                                    if(allowNonV3Set)
                                        Logger.info("Allow SNMPv1/v2 SET requests for SNMPv3 agent.");
                                  }
																	else if(name.equals("communityViewEnabled")){
																		communityViewEnabled = StringUtil.getBool(value);
																		
																		if(communityViewEnabled)
																			Logger.info("CommunityView is enabled.");
																	}
	} // private void setPropertyValue (String name, String value)

	public Vector getProxies()
	{
		return proxies;
	}

	/**
	 * Add a ProxyEntry
	 * 
	 * @return success or not
	 */
	public boolean addProxy(ProxyEntry entry, boolean callHook)
	{
		// With callHook false, only memory changes. The entry is appended at the end of the list;
		// it is not re-sorted.
		if (callHook && !doAddProxy(entry))
			return false;
		
		proxies.add(entry);

		return true;
	}

	/**
	 * Remove a ProxyEntry
	 * 
	 * @return success or not
	 */
	public boolean removeProxy(ProxyEntry entry, boolean callHook)
	{
		if (callHook && !doRemoveProxy(entry))
			return false;
		
		// Removal matches by ProxyEntry.equals and returns false when no entry is equal.
		if (!this.proxies.remove(entry))
			return false;
		
		return true;
	}
	

	boolean hasProxies()
	{
		if(proxies == null || proxies.size() == 0)
			return false;
		
		return true;
	}

	int getTrapForwarderPort()
	{
		return trapForwarderPort;
	}

	/** ** Trap Session Operations ** */
	void putTrapSession(TrapSink sink, InformSession session)
	{
		// The table is created lazily here in case it is null.
		if (trapSessions == null)
			trapSessions = new Hashtable();
		trapSessions.put(trapSessionKey(sink), session);
	}

	void removeTrapSession(TrapSink sink)
	{
		InformSession session = (InformSession) trapSessions.remove(trapSessionKey(sink));
		if (session != null)
			session.close();
	}

	InformSession getTrapSession(TrapSink sink)
	{
		return (InformSession) trapSessions.get(trapSessionKey(sink));
	}

	/**
	 * For example, a sink on host1, port 162 and version 2 gets the key "host1:162:2".
	 */
	String trapSessionKey(TrapSink sink)
	{
		return (sink.hostName + ":" + sink.port + ":" + sink.version);
	}

	/**
	 * Only the fields listed here are reset. Others, such as engineId, ipAddress, engineBoots, the
	 * remote master agent settings and the allow/check flags, keep their values until properties
	 * overwrite them.
	 */
	void resetToDefaults()
	{
		{
		useThreadPool = false;
		maxThreadCount = 100;
		version = 2;
		port = 161;
		readCommunities = noStrings;
		writeCommunities = noStrings;
		masterAgentPort = 705;
		informTimeout = 30000;
		informRetries = 3;
		trapSinks = new TrapSink[0];//clear trapSinks
		usersByName.clear();
		groupsByName.clear();
		viewsByName.clear();
		trapSessions.clear();
		oidValues.clear();
		oidPropertyNames.clear();
		propertyNodes.clear();
		proxies.clear();
		readViewsByCommunity = null;
		writeViewsByCommunity = null;
		}
	}

	/**
	 * Returns 0 when the community matches the list for this kind of request. It returns 100 when
	 * the community is only in the other list; for example, a GET whose community is only a write
	 * community returns 100. It returns 8 when the community appears in neither list. Comparison
	 * is case-sensitive.
	 */
	private int checkCommunity(int cmd, SnmpPdu pdu)
	{
		if(noCommunityNameCheck)
			return 0;
					
		if(isReadCommand(cmd)){
			for(int i=0;i<readCommunities.length;i++)
			{
				if(readCommunities[i].equals(pdu.getCommunity()))
					return 0;
			}
		}else{
			for(int i=0;i<writeCommunities.length;i++)
			{
				if(writeCommunities[i].equals(pdu.getCommunity()))
					return 0;
			}
		}
		
		Logger.debug("no such community");
		
		if(isReadCommand(cmd)){
			for(int i=0;i<writeCommunities.length;i++)
			{
				if(writeCommunities[i].equals(pdu.getCommunity()))
					return 100; //hit a right write community
			}
		}else{
			for(int i=0;i<readCommunities.length;i++)
			{
				if(readCommunities[i].equals(pdu.getCommunity()))
					return 100;//hit a right read community
			}
		}
		
		return 8;// wrong community name
	}

	// this method can have other security check rules, like ip security check, logging, ....
	int checkRequestAccess(VacmUserEntry user, SnmpPdu pdu, RequestContext context)
	{
		int cmd = pdu.getCommand();
		if(version < 3)
			return checkCommunity(cmd, pdu);// non v3
		else if (context == null){
			if(allowNonV3Read && cmd != -93)//allow snmp v1 v2c read requests for v3 agent (-93 is the SET command)
				return checkCommunity(cmd, pdu);
      if(allowNonV3Set && cmd == -93)//allow snmp v1 v2c SET requests for v3 agent
				return checkCommunity(cmd, pdu);
      
      return 9;// authorization error
		}
		
		return checkVacmAccess(user, context);
	}
	/**
	 * Check whether the user's group allows access for the request context.
	 * 
	 * @param user 
	 * @param context
	 * @return
	 */
	int checkVacmAccess(VacmUserEntry user, RequestContext context)
	{
		if (user == null)
		{
			Logger.debug("no user found");
			return 10;
		}

		VacmGroupEntry vacmGroupEntry = user.getVacmAcessEntry();
		
		if (vacmGroupEntry.getVacmAccessSecurityLevel() > context.getSecurityLevel())
		{
			Logger.debug("not enough security level");
			return 11;
		}
		
		SnmpPdu pdu = (SnmpPdu)context.getResultPdu();
		
		if (pdu != null && !vacmGroupEntry.isContextMatched(pdu.getContextName()))
		{
			Logger.debug("context name doesn't match");
			return 4;
		}

		return 0;
	}
	
	/**
	 * Requests without a user use the per-community views, but only when communityViewEnabled is
	 * set: SET looks in the write table and anything else in the read table. Requests with a user
	 * use the group's read or write view. A missing view, or an OID outside the view, returns 2.
	 */
	int checkViewAccess(VacmUserEntry user, SnmpPdu pdu, SnmpOID oid)
	{
		MibView view = null;
		int cmd = pdu.getCommand();
		
		if(user == null)
		{
			if(!communityViewEnabled)
				return 0;
			
			if (cmd == -93)
			{
				if (writeViewsByCommunity != null)
					view = (MibView) writeViewsByCommunity.get(pdu.getCommunity());
			}
			else if (readViewsByCommunity != null)
			{
				view = (MibView) readViewsByCommunity.get(pdu.getCommunity());
			}
			
			if(view == null)	
				return 2;
			
		}else{
			VacmGroupEntry entry = user.getVacmAcessEntry();
			if (isReadCommand(cmd))
			{
				Logger.debug("check read view");
				view = entry.getVacmAccessReadView();
			} else
			{
				Logger.debug("check write view");
				view = entry.getVacmAccessWriteView();
			}
		}

		if (view != null && view.isOIDAllowed(oid))
			return 0;
		else
		{
			Logger.debug("oid is not allowed: " + oid);
			return 2;
		}
	}

	/**
	 * Every command except -93 counts as a read, so any PDU type other than SET is checked against
	 * read communities and read views.
	 */
	private boolean isReadCommand(int cmd)
	{
		return (cmd == -93) ? false : true;
	}

	public static void main(String[] args)
	{

	}

	/**
	 * These three accessors return the live tables, not copies, so changes made by callers affect
	 * this config directly.
	 */
	static Hashtable getOidValues(DefaultAgentConfig config)
	{
		return config.oidValues;
	}

	static Hashtable getOidPropertyNames(DefaultAgentConfig config)
	{
		return config.oidPropertyNames;
	}

	static Hashtable getPropertyNodes(DefaultAgentConfig config)
	{
		return config.propertyNodes;
	}

}
