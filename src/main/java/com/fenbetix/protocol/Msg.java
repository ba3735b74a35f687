package com.fenbetix.protocol;

import java.io.Serializable;

/**
 * Marker for anything a session hands to its {@link Listener}s: received PDUs and traps, agent
 * events and error reports.
 */
public interface Msg extends Serializable
{
}
