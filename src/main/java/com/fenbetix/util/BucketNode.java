/*
 * Holds one entry in a LongKeyHashMap bucket chain: a long key, its value, and a link to the next
 * node in that chain.
 */
package com.fenbetix.util;

import java.io.Serializable;

/** Internal class to manage hash chains. */
class BucketNode implements Serializable {
	
	final LongKeyHashMap owner;
	public long key;
	public Object data;
	public BucketNode next;

	BucketNode(LongKeyHashMap o, long k, Object d, BucketNode nxt) {
		this.owner = o;
		this.key = k;
		this.data = d;
		this.next = nxt;
	}
}
