package com.fenbetix.core.concurrent;

/**
 * Holds the shared agent pool: the NamedThreadPool constructed last.
 */
public class AgentPoolHolder {
	/**
	 * Null until some code assigns it; each assignment replaces the previous pool.
	 */
	public static NamedThreadPool _agentPool;
}
