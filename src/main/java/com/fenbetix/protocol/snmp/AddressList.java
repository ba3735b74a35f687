package com.fenbetix.protocol.snmp;

import com.fenbetix.util.Logger;
import com.fenbetix.util.StringSplitter;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Set;

/**
 * The addresses allowed to talk to the agent (managers) or to register with it (subagents), given
 * as a comma-separated list of host names or IP addresses.
 */
class AddressList implements Serializable {
    private final String[] addresses;
    private final Set hostAddresses = new HashSet();

    AddressList(String csv) {
        addresses = StringSplitter.parse(csv, ',', true, true);
        for (int i = 0; i < addresses.length; i++) {
            try {
                // A name may resolve to several addresses; all of them are allowed.
                InetAddress[] all = InetAddress.getAllByName(addresses[i]);
                for (int j = 0; j < all.length; j++) {
                    hostAddresses.add(all[j].getHostAddress());
                }
            } catch (UnknownHostException e) {
                // An unresolvable entry is logged and skipped; the rest of the list still applies.
                Logger.error("Unknown host in address list: " + addresses[i]);
            }
        }
    }

    String[] getAddresses() {
        return addresses;
    }

    boolean isAllowed(InetAddress address) {
        // Compared as address text resolved once at construction, so later DNS changes are not
        // seen; null is never allowed.
        return address != null && hostAddresses.contains(address.getHostAddress());
    }
}
