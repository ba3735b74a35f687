package com.fenbetix.protocol.snmp;

import com.fenbetix.util.PropertyMap;
import com.fenbetix.util.StringUtil;

import java.util.Map;

/**
 * A destination for traps and informs, read from a trapSink config element: hostname, port
 * (default 162), version (default 1), community (default "public"), isInform and enabled
 * (default yes).
 */
public class TrapSink {
	String hostName;
	int port = 162;
	int version = 1;
	String community = "public";
	boolean inform;
	boolean enabled = true;
	/** The element's attributes, returned by toMap once set. */
	Map properties;

	public TrapSink() {
	}

	public TrapSink(Map props) {
		hostName = (String) props.get("hostname");
		String p = (String) props.get("port");
		if (p != null && p.trim().length() > 0)
			port = Integer.parseInt(p.trim());
		String v = (String) props.get("version");
		if (v != null && v.trim().length() > 0)
			version = Integer.parseInt(v.trim());
		// Only an absent community keeps "public"; an empty one is taken as it is.
		if (props.get("community") != null)
			community = (String) props.get("community");
		inform = StringUtil.getBool((String) props.get("isInform"));
		if (props.get("enabled") != null)
			enabled = StringUtil.getBool((String) props.get("enabled"));
		// The map is kept by reference, so later changes to it show in toMap.
		properties = props;
	}

	public String getHostName() {
		return hostName;
	}

	public int getPort() {
		return port;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public Map toMap() {
		// Once built from a map, toMap returns that map, so setVersion does not show in it.
		if (properties != null)
			return properties;
		PropertyMap props = new PropertyMap();
		props.put("hostname", hostName);
		props.put("port", "" + port);
		props.put("version", "" + version);
		props.put("community", community);
		props.put("isInform", inform ? "yes" : "no");
		// enabled is not written, so a sink built again from this map reads as enabled.
		return props;
	}
}
