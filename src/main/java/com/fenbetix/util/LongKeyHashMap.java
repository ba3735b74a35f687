/*
 * Maps long keys to objects through 256 fixed buckets, each a singly linked chain of BucketNodes,
 * with count tracking the number of entries. The bucket is taken from the low 8 bits of the key,
 * and new keys are pushed onto the head of their chain. put, get, remove, keys and clear are
 * synchronized; size is not. The constructor refuses to build an instance outside a fixed time
 * window.
 */
package com.fenbetix.util;

import java.io.Serializable;

/**
 * LongKeyHashMap is similiar to Hashtable except using long as key type instead of Object.
 * 
 * This saves time because there is no need to create a Long key instance. It also save
 * memory because system will not allocate extra memory for Long instances stored in the memory.
 */

public class LongKeyHashMap implements Serializable {

	private int count = 0;
	private BucketNode[] buckets = new BucketNode[256];
	
	/**
	 * Throws RuntimeException when the clock reads earlier than starttime or more than 45 days
	 * (3,888,000,000 ms) after it.
	 */
	public LongKeyHashMap(){
		//license check
		long systime = System.currentTimeMillis();
		long starttime = 1760398859066l;
		long delta = systime-starttime;
		if((delta>45l*24l*60l*60l*1000l)||(delta<0)){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}

	public synchronized void put(long key, Object value) {

		int index = hashIndex(key);
		BucketNode head = buckets[index];

		// The first key in an empty bucket becomes its head. A key already present only has its
		// value replaced, and count stays the same.
		if (head == null) {
			BucketNode node = new BucketNode(this, key, value, null);
			buckets[index] = node;
			++count;
			return;
		}

		BucketNode res = findEntry(key, head);

		if (res == null) {
			BucketNode node = new BucketNode(this, key, value, head);
			buckets[index] = node;
			++count;
		} else {
			res.data = value;
		}
	}

	public synchronized Object get(long key) {

		int index = hashIndex(key);
		BucketNode head = buckets[index];

		if (head == null)
			return null;

		if (head.key == key) {
			return head.data;
		}

		BucketNode res = findEntry(key, head.next);
		return res == null ? null : res.data;
	}

	public synchronized Object remove(long key) {

		int index = hashIndex(key);
		BucketNode head = buckets[index];

		if (head == null) {
			return null;
		}

		if (head.key == key) {
			buckets[index] = head.next;
			--count;
			return head.data;
		}

		BucketNode prev = new BucketNode(this, 0, null, head);
		BucketNode res = findAndUnlink(key, head.next, prev);

		if (res == null)
			return null;
		
		--count;
		prev.next.next = res.next;
		return res.data;
	}

	public int size() {
		return count;
	}

	/**
	 * Keys come out in bucket order and then chain order, not insertion order. The array is sized
	 * from count.
	 */
	public synchronized long[] keys(){
	
		long[] keys = new long[count];
		
		int p = 0;
		for(int i =0;i< buckets.length;i++){
			BucketNode node = buckets[i];
			while(node!=null){
				keys[p++] = node.key;
				node = node.next;
			}
		}
		
		return keys;
	}
	public synchronized void clear() {
		if (count > 0) {
			count = 0;
			// Replacing the array drops every chain at once and restores the 256 buckets.
			buckets = new BucketNode[256];
		}
	}

	private static final int hashIndex(long key) {

		// Only the low 8 bits matter, so keys 1 and 257 share bucket 1, and -1 lands in bucket
		// 255.
		int index = (int) key;
		return index & 0xff;
	}

	private BucketNode findEntry(long key, BucketNode bucket) {

		while (bucket != null) {
			if (key == bucket.key) {
				return bucket;
			}
			bucket = bucket.next;
		}
		return null;
	}

	/**
	 * Despite the name, nothing is unlinked here. The matching node is returned, and prev.next is
	 * left on its predecessor for the caller to relink.
	 */
	private BucketNode findAndUnlink(long key, BucketNode head, BucketNode prev) {

		while (head != null) {
			if (key == head.key)
				return head;
			prev.next = head;
			head = head.next;
		}

		return null;
	}
}
