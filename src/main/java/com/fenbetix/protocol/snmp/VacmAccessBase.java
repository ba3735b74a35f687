/*
 * Marker interface with no members; implementers such as VacmGroupEntry become Serializable
 * through it.
 */
package com.fenbetix.protocol.snmp;

import java.io.Serializable;

interface VacmAccessBase extends Serializable {
}
