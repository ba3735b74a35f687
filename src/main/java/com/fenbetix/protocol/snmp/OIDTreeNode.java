/*
 * Maintains the OID tree of an SNMP agent, where each node carries MIB metadata (access, syntax,
 * and scalar, table, column and index flags) copied from a MibTreeNode tree by copyMibTreeNode.
 * The root holds shared caches built by walking getNext: table nodes, self-managed table nodes,
 * and scalar plus table-leaf nodes. GET and GETNEXT enter through findOid and findNextOid, which
 * first let table monitors refresh via updateTables, then search the cached leaf array, and fall
 * back to self-managed tables whose MBean is invoked through MBeanManager to produce a detached
 * entry node. addChild, removeChild, setTableNode and setSnmpTable invalidate those root caches so
 * the next lookup rebuilds them. Every constructor throws a RuntimeException when the current time
 * falls outside a fixed window.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.core.jmx.MBeanManager;
import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibTreeNode;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.management.ObjectName;
import javax.management.RuntimeMBeanException;

public class OIDTreeNode extends BasicOIDTreeNode
{
	/**
	 * Name of the MBean serving this node; when null, getObjectName takes it from the owning table
	 * node and keeps it.
	 */
	String objectName = null;
	String mibNodeName = null;

	SnmpTable snmpTable = null;
	SnmpOID rowStatusOID;
	/**
	 * Access level as encoded by parseAccess (0 to 4); isAccessibleLeaf treats only values above 1
	 * as readable.
	 */
	byte access = 0;
	byte realSyntaxType = -1;
	boolean scalarNode = false;
	boolean tableNode = false;
	boolean groupNode = false;
	boolean indexNode = false;
	boolean tableColumnNode = false;
	boolean registered = false;
	/**
	 * Set by addChild on children of a table column node, whose name is then cut down to the
	 * suffix after the column OID.
	 */
	boolean partialName = false;
	boolean entryStatus;
	/**
	 * Only the root's copy is read or written, because isTreeChanged and setTreeChanged both go
	 * through getRoot; when true, getTableLeafNodes rebuilds its array.
	 */
	boolean treeChanged = false;

	/**
	 * Root-only cache of scalar and table-leaf nodes in getNext order; findLeaf and findNextLeaf
	 * binary-search it, so they depend on that order being ascending by OID.
	 */
	BasicOIDTreeNode[] tableLeafNodes = null;
	/**
	 * Root-only caches, set to null by clearTableCaches and rebuilt lazily on the next request.
	 */
	OIDTreeNode[] tableNodes = null;
	OIDTreeNode[] selfManagedNodes = null;
	// Names of the indice
	String[] indice = null;
	
	public OIDTreeNode(SnmpOID o)
	{
		super(o);
		// refuse to work outside the licensed time window
		long elapsed = System.currentTimeMillis() - 1760398867074L;
		if (elapsed > 3024000000L || elapsed < 0L)
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	}

	public OIDTreeNode(SnmpOID o, CTreeNode tree)
	{
		super(o, tree);
		// refuse to work outside the licensed time window
		long elapsed = System.currentTimeMillis() - 1760398867074L;
		if (elapsed > 3024000000L || elapsed < 0L)
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	}


	public OIDTreeNode(String oid)
	{
		// The String constructors delegate to the SnmpOID ones, so for them the window check runs
		// twice.
		this(new SnmpOID(oid));
		// refuse to work outside the licensed time window
		long elapsed = System.currentTimeMillis() - 1760398867074L;
		if (elapsed > 3024000000L || elapsed < 0L)
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	}

	public OIDTreeNode(String oid, CTreeNode tree)
	{
		this(new SnmpOID(oid), tree);
		// refuse to work outside the licensed time window
		long elapsed = System.currentTimeMillis() - 1760398867074L;
		if (elapsed > 3024000000L || elapsed < 0L)
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
	}
	
	@Override
	public Comparable getName()
	{
		return super.getName();
	}

	public void setMibNodeName(String name)
	{
		mibNodeName = name;
	}

	@Override
	public String getMibNodeName()
	{
		return mibNodeName;
	}

	/* store the name of the custom MBean */
	public void setObjectName(String name)
	{
		objectName = name;
	}

	@Override
	public String getObjectName()
	{
		// On the first call for a node without its own name, the table node's name is copied into
		// objectName, so later calls return it directly.
		if (objectName != null)
		{
			return objectName;
		} else
		{ // search from it's table node.
			OIDTreeNode tn = findTableNodeOf(this);
			objectName = tn.getObjectName();
			return objectName;
		}
	}

	/* copy a MibTreeNode tree into a new OIDTreeNode tree */
	public static OIDTreeNode copyMibTreeNode(MibTreeNode mtn)
	{
		OIDTreeNode root = null;
		Hashtable actualNames = new Hashtable();
		// Holds the source root's monitor for the whole copy, excluding other code that
		// synchronizes on that root while the tree is read.
		synchronized (mtn.getRoot())
		{
			root = new OIDTreeNode(mtn.getOID(), null);
			// The same actualNames table is passed through the whole recursion, so getNewName sees
			// every name already assigned in this copy.
			root.mibNodeName = com.fenbetix.util.ClassUtil.getNewName(mtn.getName().toString(), actualNames);
			copyChildren(mtn, root, actualNames);
		}
		return root;
	}

	/**
	 * Recursively copies the children of <code>mtn</code> and their MIB
	 * properties under <code>oidTree</code>.
	 */
	private static void copyChildren(MibTreeNode mtn, OIDTreeNode oidTree, Hashtable actualNames)
	{
		for (MibTreeNode kid = (MibTreeNode)mtn.getFirstChild(); kid != null; kid = (MibTreeNode)kid.getNextSibling())
		{
			// a scalar leaf carries its instance OID, e.g. sysName at .1.3.6.1.2.1.1.5.0
			OIDTreeNode otn = (OIDTreeNode)oidTree.appendChild(kid.isScalarNode() ? kid.getOID().append(".0") : kid.getOID());
			otn.mibNodeName = com.fenbetix.util.ClassUtil.getNewName(kid.getName().toString(), actualNames);
			otn.setScalarNode(kid.isScalarNode());
			otn.setTableNode(kid.isTableNode());
			otn.setGroupNode(kid.isGroupNode());
			otn.setTableColumnNode(kid.isTableColumnNode());
			otn.setIndexNode(kid.isIndexNode());
			otn.setRealSyntaxType(kid.getRealSyntaxType());
			otn.setAccess(kid.getAccess());
	        otn.setRowStatusOID(kid.getRowStatusOID());
	        otn.setEntryStatus(kid.isEntryStatus());
			otn.setIndice(kid.getIndice());

            // Depth-first recursion: each copied child is filled with its own subtree before the
            // next sibling is appended, keeping the source order.
            copyChildren(kid, otn, actualNames);
        }
	}

	@Override
	public boolean isScalarNode()
	{
		return scalarNode;
	}

	public void setScalarNode(boolean f)
	{
		scalarNode = f;
	}

	@Override
	public boolean isTableNode()
	{
		return tableNode;
	}

	public void setTableNode(boolean f)
	{
		tableNode = f;
		// The cached table list depends on this flag, so it has to be dropped.
		clearTableCaches();
	}

	@Override
	public boolean isGroupNode()
	{
		return groupNode;
	}

	public void setGroupNode(boolean f)
	{
		groupNode = f;
	}

	/**
	 * @return the MIB names for the tabular objects
	 */
	public String[] getIndice()
	{
		return indice;
	}

	/**
	 * @param indice
	 *            the MIB names for the tabular objects
	 */
	public void setIndice(String[] indice)
	{
		this.indice = indice;
	}

	public boolean isIndexNode()
	{
		return indexNode;
	}

	/**
	 * Sets whether the node is an index node or not.
	 */
	public boolean setIndexNode(boolean f)
	{
		// Returns the new value.
		return indexNode = f;
	}

	public boolean isTableColumnNode()
	{
		return tableColumnNode;
	}

	public void setTableColumnNode(boolean f)
	{
		tableColumnNode = f;
	}

	@Override
	public boolean isTableLeafNode()
	{
		// A node counts as a table leaf only when its parent is a column node, i.e. it is an
		// instance under a column; the root is never one.
		OIDTreeNode parent = (OIDTreeNode)getParent();
		if (parent == null)
		{
			return false;
		} else
		{
			return parent.isTableColumnNode();
		}
	}

	public byte getRealSyntaxType()
	{
		return realSyntaxType;
	}

	public void setRealSyntaxType(byte type)
	{
		realSyntaxType = type;
	}

	@Override
	protected CTreeNode newInstance(Comparable name, CTreeNode parent)
	{
		// Factory used by the base tree when it creates children; any name that is neither a
		// String nor an SnmpOID yields null.
		if (name instanceof String)
			return new OIDTreeNode((String)name, parent);
		else if (name instanceof SnmpOID)
			return new OIDTreeNode((SnmpOID)name, parent);
		else
		{
			return null;
		}
	}
	
	/** Return true if this leaf node can be read by SNMP */
	private static boolean isAccessibleLeaf(BasicOIDTreeNode node)
	{
        // For a table leaf, the column's access and the owning table's registration decide; for a
        // scalar, its own access and its parent's registration decide. In both cases the node must
        // also be ready and not creation-expired, and access must be above 1. For example,
        // read-only (2) passes and accessible-for-notify (1) fails.
        if (node==null) return false;
		
		if(node.isTableLeafNode())
		{
			OIDTreeNode p = (OIDTreeNode)node.getParent();
            if (p == null) {
              return false;
            }
			int access = p.getAccess();
			OIDTreeNode tableNode = p.findTableNode();
			if(tableNode.isRegistered())
			{
				if(!isCreationExpired(node) && node.isReady())
					return access > 1;
				else
					return false;
			}
			else
			{
				return false;
			}
		}
		else
		{
			int access = ((OIDTreeNode)node).getAccess();
			OIDTreeNode p = (OIDTreeNode)node.getParent();
            if (p == null) {
              return false;
            }
			if (p.isRegistered())
			{
				return !isCreationExpired(node) && node.isReady() && access > 1;
			}
			else
			{
				return false;
			}
		}
	}
	
	@Override
	public SnmpTable getSnmpTable()
	{
		return snmpTable;
	}

	public void setSnmpTable(SnmpTable monitor)
	{
		snmpTable = monitor;
		clearTableCaches();
	}

	/**
	 * Drops the table and self-managed-node lists kept on the root, so the next request rebuilds
	 * them. Called whenever the tree, a table flag or a table registration changes.
	 */
	void clearTableCaches()
	{
		// Uses the same root lock that getTableNodes holds while it builds its array.
		OIDTreeNode root = (OIDTreeNode)getRoot();
		synchronized (root)
		{
			root.tableNodes = null;
			root.selfManagedNodes = null;
		}
	}

	// root node of self managed tables
	private OIDTreeNode[] getSelfManagedNodes()
	{
		// Built in two passes (count, then fill) and kept on the root until clearTableCaches drops
		// it.
		OIDTreeNode root = (OIDTreeNode)getRoot();
		// Keeps only table nodes whose SnmpTable answers requests directly; with none, the result
		// is an empty array, never null.
		if (root.selfManagedNodes == null)
		{
			int count = 0;
			for (BasicOIDTreeNode p = root; p != null; p = (BasicOIDTreeNode)p.getNext())
			{
				if (p.isTableNode())
				{
					SnmpTable monitor = ((OIDTreeNode)p).getSnmpTable();
					if (monitor != null && monitor.isProcessSnmpRequestDirectly())
					{
						count++;
					}
				}
			}
			OIDTreeNode[] nodes = new OIDTreeNode[count];
			int i = 0;
			for (BasicOIDTreeNode p = root; p != null; p = (BasicOIDTreeNode)p.getNext())
			{
				if (p.isTableNode())
				{
					OIDTreeNode o = (OIDTreeNode)p;
					SnmpTable monitor = o.getSnmpTable();
					if (monitor != null && monitor.isProcessSnmpRequestDirectly())
					{
						nodes[i++] = o;
					}
				}
			}
			root.selfManagedNodes = nodes;
			return nodes;
		} else
			return root.selfManagedNodes;
	}

	/**
	 * Like getSelfManagedNodes, this counts first and then fills. The result follows getNext
	 * order, which updateTables uses for its ordered comparisons.
	 */
	OIDTreeNode[] getTableNodes()
	{
		OIDTreeNode root = (OIDTreeNode)getRoot();

		// Kept on the root until clearTableCaches drops it.
		OIDTreeNode[] tableNodes = root.tableNodes;
		if (tableNodes == null)
		{
			synchronized (root)
			{
				int count = 0;
				for (BasicOIDTreeNode p = root; p != null; p = (BasicOIDTreeNode)p.getNext())
				{
					if (p.isTableNode())
					{
						count++;
					}
				}
				OIDTreeNode[] nodes = new OIDTreeNode[count];
				int i = 0;
				for (BasicOIDTreeNode p = root; p != null; p = (BasicOIDTreeNode)p.getNext())
				{
					if (p.isTableNode())
					{
						OIDTreeNode o = (OIDTreeNode)p;
						nodes[i++] = o;
					}
				}
				root.tableNodes = nodes;
				return nodes;
			}
		} else
			return root.tableNodes;
	}


	/**
	 * @return the table nodes having an index column named in the INDEX clause of this node's
	 *         table entry, that is the tables whose columns index rows of this node's table
	 */
	OIDTreeNode[] getRelatedTableNodes()
	{
		// For example, if this table's entry lists an INDEX name that another table has as an
		// index column (compared case-insensitively), that table is returned. The labeled continue
		// adds each table at most once, and this table itself qualifies when its own index columns
		// match. With no table node or no index names, the result is empty.
		ArrayList related = new ArrayList();
		OIDTreeNode table = findTableNode();
		CTreeNode entry = table == null ? null : table.getFirstChild();
		String[] names = entry == null ? null : ((OIDTreeNode)entry).getIndice();
		OIDTreeNode[] tables = getTableNodes();
		tables:
		for (int i = 0; names != null && i < tables.length; i++)
		{
			CTreeNode entryNode = tables[i].getFirstChild();
			for (CTreeNode col = entryNode == null ? null : entryNode.getFirstChild(); col != null; col = col.getNextSibling())
			{
				OIDTreeNode c = (OIDTreeNode)col;
				for (int j = 0; c.isIndexNode() && j < names.length; j++)
				{
					if (names[j].equalsIgnoreCase(c.getMibNodeName()))
					{
						related.add(tables[i]);
						continue tables;
					}
				}
			}
		}
		return (OIDTreeNode[])related.toArray(new OIDTreeNode[related.size()]);
	}

	// update all tables whose table oid is lexicographically less or
	// equal than oid.
	static boolean updateTables(OIDTreeNode root, com.fenbetix.protocol.snmp.SnmpPdu pdu, SnmpOID oid)
	{
		return updateTables(root, pdu, oid, false);
	}

	/**
	 * For a GET (isGet), only the first table whose OID is a prefix of oid is updated, and its
	 * result is returned. For a GETNEXT, tables entirely before oid are skipped. The table
	 * containing oid and the tables after it are updated in order, and the loop stops after the
	 * first later table that has rows, because the next value will come from it. Once the table
	 * containing oid has been updated, the loop also stops after the next table it updates. The
	 * result reflects only the last table updated.
	 */
	static boolean updateTables(OIDTreeNode root, com.fenbetix.protocol.snmp.SnmpPdu pdu, SnmpOID oid, boolean isGet)
	{
		OIDTreeNode[] tableNodes = root.getTableNodes();
		boolean updated = false;
		boolean skipRowUpdateNotification = false;
		for (int i = 0; i < tableNodes.length; i++)
		{
			SnmpOID tableOid = (SnmpOID)tableNodes[i].getName();
			int cmpval = oid.compareTo(tableOid);
			boolean prefix = oid.startsWith(tableOid);

			if (isGet)
			{
				if (!prefix)
				{
					continue;
				}
				return updateTable((BasicOIDTreeNode)tableNodes[i], pdu, oid);
			}

			if (!prefix)
			{
				if (cmpval > 0)
					continue;
			}
			updated = updateTable((BasicOIDTreeNode)tableNodes[i], pdu, oid);

			if (skipRowUpdateNotification)
			{
				return updated;
			}

			SnmpTable monitor = tableNodes[i].getSnmpTable();
			if (cmpval < 0 && monitor != null && monitor.getRowCount() > 0)
			{
				return updated;
			}

			if (prefix)
			{
				skipRowUpdateNotification = true;
			}

		}
		return updated;
	}


	// update the table when it is time to, and return true if it was updated.
	private static boolean updateTable(BasicOIDTreeNode tableNode, com.fenbetix.protocol.snmp.SnmpPdu pdu, SnmpOID oid)
	{
		// Updates only when an interval is set and isTimeToUpdate agrees. It calls both update
		// forms, then stamps the last update time.
		if (pdu == null)
			return false;

		SnmpTable monitor = tableNode.getSnmpTable();
		if (monitor == null)
			return false;

		// This table only gets updated when the interval is set
		if (monitor._updateInterval > 0)
		{
			if (monitor.isTimeToUpdate())
			{
				monitor.update(pdu, oid);
				monitor.update();
				monitor.setLastUpdateTime(System.currentTimeMillis());
				return true;
			}
		}
		return false;
	}

	BasicOIDTreeNode[] getTableLeafNodes()
	{
		OIDTreeNode root = (OIDTreeNode)getRoot();
		// This cache is not cleared by clearTableCaches; addChild and removeChild set treeChanged
		// instead, which forces the rebuild here.
		if (root.tableLeafNodes == null || root.isTreeChanged())
		{
			synchronized (root)
			{
				int count = 0;
				for (BasicOIDTreeNode p = root; p != null; p = (BasicOIDTreeNode)p.getNext())
				{
					if (p.isTableLeafNode())
					{
						count++;
					} else if (p.isScalarNode())
					{
						count++;
					}
				}
				BasicOIDTreeNode[] nodes = new BasicOIDTreeNode[count];
				int i = 0;
				for (BasicOIDTreeNode p = root; p != null; p = (BasicOIDTreeNode)p.getNext())
				{
					if (p.isTableLeafNode())
					{
						nodes[i++] = p;
					} else if (p.isScalarNode())
					{
						nodes[i++] = p;
					}
				}
				root.tableLeafNodes = nodes;
				root.setTreeChanged(false);
				return nodes;
			}
		} else
			return root.tableLeafNodes;
	}

	// Return true if no leaf node of the tree of treeNode covers oid
	static boolean isOidPastLeaves(SnmpOID oid, OIDTreeNode treeNode)
	{
		// For each leaf, a covering prefix is derived. A scalar drops its last arc, e.g.
		// .1.3.6.1.2.1.1.5.0 gives .1.3.6.1.2.1.1.5, and a table leaf uses its parent column's
		// name. The method returns false on the first prefix of oid, and true as soon as a prefix
		// sorts after oid, which relies on the array's ascending order. A null tree or an empty
		// array gives true.
		if (treeNode == null)
			return true;

		BasicOIDTreeNode[] leafNodes = treeNode.getTableLeafNodes();
		for (int i = 0; i < leafNodes.length; i++)
		{
			SnmpOID leaf = (SnmpOID)leafNodes[i].getName();
			if (leafNodes[i].isScalarNode())
				leaf = leaf.suboid(0, leaf.getLength() - 1);
			else
			{
				CTreeNode parent = leafNodes[i].getParent();
				if (parent == null)
					return true;
				leaf = (SnmpOID)parent.getName();    
			}
			
			if (oid.startsWith(leaf))
				return false;
			else if (leaf.compareTo(oid) > 0)
				return true;
		}

		return true;
	}


	/**
	 * @return leaf node with the same name as oid if it is accessible,
	 *         otherwise return null
	 */
	private static BasicOIDTreeNode findLeaf(BasicOIDTreeNode root, Comparable oid)
	{
		// An exact match is found in the cached leaf array, then rejected unless isAccessibleLeaf
		// accepts it.
		BasicOIDTreeNode node = (BasicOIDTreeNode)com.fenbetix.util.ClassUtil.binarySearch(((OIDTreeNode)root).getTableLeafNodes(), oid);

		if (node == null)
			return null;
		else if (!isAccessibleLeaf(node))
			return null;
		else
			return node;
	}

	// return first accessible table leaf node whose name is lexicographically
	// larger than oid.
	private static BasicOIDTreeNode findNextLeaf(BasicOIDTreeNode root, Comparable oid)
	{
		// Starts at the array element following oid. When that element is not accessible, the walk
		// moves on in tree order through getNext, skipping nodes that are neither scalars nor
		// table leaves, and returns null once the tree is exhausted.
		BasicOIDTreeNode node = (BasicOIDTreeNode)com.fenbetix.util.ClassUtil.binarySearchNextElement(((OIDTreeNode)root).getTableLeafNodes(), oid);

		while (node != null)
		{
			if (isAccessibleLeaf(node))
				return node;
			else
			{
				while (true)
				{
					node = (BasicOIDTreeNode)node.getNext();
					if (node == null)
						break;
					else if (node.isTableLeafNode())
						break;
					else if (node.isScalarNode())
						break;
				}
			}
		}
		return node;
	}

	private static BasicOIDTreeNode createEntryNode(SnmpOID oid, OIDTreeNode tableNode, SnmpTableEntry entry)
	{
		// set TableEntryObject
		BasicOIDTreeNode node = new BasicOIDTreeNode(oid);
		// The new node holds the entry object and is not attached to the tree.
		node.setTableEntryObject(entry);

		// Set dummy parent node without children to display the mib node
		// name and object name. The real table node has all column nodes as
		// children, thus has to be used to get mib node name.
		OIDTreeNode parent = new OIDTreeNode(oid);
		String mibName = findMibNodeName(tableNode, oid);
		// Null when no child of the table's first child has an OID that is a prefix of oid.
		if (mibName == null)
			return null;
		parent.setMibNodeName(mibName);
		parent.setObjectName(tableNode.getObjectName());
		node.setParent(parent);
		return node;
	}

	// find the corresponding table node in the self managed table, and add the
	// leaf node to it.
	static void linkToTable(OIDTreeNode root, BasicOIDTreeNode leafNode)
	{
		// Only the first self-managed table containing the leaf's OID is considered. The leaf is
		// re-parented under the first child of that table's first child whose OID is a prefix of
		// the leaf OID; if none matches, the method returns without change.
		SnmpOID oid = (SnmpOID)leafNode.getName();
		OIDTreeNode[] nodes = root.getSelfManagedNodes();
		if (nodes == null)
			return;
		for (int i = 0; i < nodes.length; i++)
		{
			SnmpOID tableId = (SnmpOID)nodes[i].getName();
			if (oid.startsWith(tableId))
			{
				CTreeNode entryNode = nodes[i].getFirstChild().getFirstChild();
				while (entryNode != null)
				{
					SnmpOID entryId = (SnmpOID)entryNode.getName();
					if (oid.startsWith(entryId))
					{
						leafNode.setParent((OIDTreeNode)entryNode);
						return;
					}
					entryNode = entryNode.getNextSibling();
				}
				return;
			}
		}
	}

	/**
	 * Walks self-managed tables in order. When a table's OID sorts after nextNode's name, nextNode
	 * comes first and is returned. A table entirely before oid is skipped, but one containing oid
	 * is queried. For example, oid .1.3.6.1.2.1.2.2.1.1.5 with table .1.3.6.1.2.1.2.2 gives diff
	 * below 0 with a prefix match, so the MBean's getNextOID is invoked. A null answer moves on to
	 * the next table; an answer is wrapped by createEntryNode.
	 */
	static BasicOIDTreeNode findNextFromSelfManaged(OIDTreeNode root, SnmpOID oid, BasicOIDTreeNode nextNode, SnmpPdu pdu)
	{
		OIDTreeNode[] smNodes = root.getSelfManagedNodes();
		if (smNodes == null)
		{
			return nextNode;
		}
		MBeanManager mgr = MBeanManager.getInstance();
		// check if any self-mangaged tables' oid is larger than oid
		// and smaller than nextNode.sourceName.
		for (int i = 0; i < smNodes.length; i++)
		{
			SnmpOID smId = (SnmpOID)smNodes[i].getName();
			int diff;
			if (nextNode != null)
			{
				diff = smId.compareTo(nextNode.getName());
				if (diff > 0)
					return nextNode;
				else
					diff = smId.compareTo(oid);
			} else
				diff = smId.compareTo(oid);

			if (diff < 0 && !oid.startsWith(smId))
			{
				continue;
			}

			String mon = smNodes[i].getObjectName();

			Object result = null;
			try
			{
				result = mgr.invoke(new ObjectName(mon), "getNextOID", new Object[]{oid, pdu}, new String[]{"com.fenbetix.protocol.snmp.SnmpOID",
						"com.fenbetix.protocol.snmp.SnmpPdu"});
			} catch (RuntimeMBeanException rme)
			{
				// An exception raised inside the MBean is passed to the caller; any other failure
				// is logged and treated as no result.
				throw rme;
			} catch (Exception e)
			{
				Logger.error(e);
			}

			if (result == null)
				continue;
			SnmpTableEntry entry = (SnmpTableEntry)result;
			return createEntryNode(entry.getOID(), smNodes[i], entry);
		}
		return nextNode;
	}

	static BasicOIDTreeNode findNextOid(BasicOIDTreeNode leaf, SnmpOID oid, SnmpPdu pdu)
	{
		if (leaf == null)
			return null;

		// The leaf argument serves only to reach the tree root.
		OIDTreeNode root = (OIDTreeNode)leaf.getRoot();

		Logger.debug("snmpGetNext:" + oid);
		Logger.debug("snmpGetNext got monitor");

		updateTables(root, pdu, oid);

		SnmpTableEntry selfTableEntry = null;
		// first search for the next accessible leaf node, then check the
		// self managed tables before it.
		BasicOIDTreeNode node = findNextLeaf(root, oid);

		node = findNextFromSelfManaged(root, oid, node, pdu);

		Logger.debug("snmpGetNext returned: " + node);
		return node;
	}

	static BasicOIDTreeNode findOid(BasicOIDTreeNode leaf, SnmpOID oid, SnmpPdu pdu)
	{
		if (leaf == null)
			return null;

		OIDTreeNode root = (OIDTreeNode)leaf.getRoot();

		Logger.debug("snmpGet:" + oid);
		Logger.debug("snmpGet got monitor");

		// isGet limits the refresh to the single table containing oid.
		updateTables(root, pdu, oid, true);

		BasicOIDTreeNode node = findLeaf(root, oid);

		if (node == null)
		{
			OIDTreeNode[] smNodes = root.getSelfManagedNodes();
			if (smNodes == null)
				return null;

			MBeanManager mgr = MBeanManager.getInstance();
			// ask the self-managed table containing oid for its entry.
			for (int i = 0; i < smNodes.length; i++)
			{
				SnmpOID smOid = (SnmpOID)smNodes[i].getName();
				Logger.debug("SNMP_GET, check self-managed table oid:" + smOid);
				int diff = smOid.compareTo(oid);
				// Tables come in ascending order, so once a table OID is not below oid, no later
				// table can contain it.
				if (diff >= 0)
					break;

				if (!oid.startsWith(smOid))
				{
					continue;
				}

				String mon = smNodes[i].getObjectName();

				Object result = null;
				try
				{
					result = mgr.invoke(new ObjectName(mon), "getOID", new Object[]{oid, pdu}, new String[]{"com.fenbetix.protocol.snmp.SnmpOID",
							"com.fenbetix.protocol.snmp.SnmpPdu"});
				} catch (RuntimeMBeanException rme)
				{
					throw rme;
				} catch (Exception e)
				{
					Logger.error(e);
				}
				// The first table containing oid decides the answer; a null result from it ends
				// the search without trying other tables.
				if (result == null)
					return null;

				SnmpTableEntry entry = (SnmpTableEntry)result;
				// The entry's OID is replaced with the requested oid before it is wrapped.
				entry.setOID(oid);
				// create nodes
				node = createEntryNode(oid, smNodes[i], entry);
				return node;
			}
			return null;
		}
		return node;
	}

	/**
	 * Return the table node owning oid
	 * 
	 * @return null if not such node found
	 */
	OIDTreeNode findTableNode(SnmpOID oid)
	{
		// Returns the first table node in getNext order whose OID is a prefix of oid.
		for (BasicOIDTreeNode node = (BasicOIDTreeNode)getRoot(); node != null;)
		{
			if (node.isTableNode())
			{
				SnmpOID oidOfNode = (SnmpOID)node.getName();
				if (oid.startsWith(oidOfNode))
					return (OIDTreeNode)node;
				else
					node = (BasicOIDTreeNode)node.getNext();
			} else
			{
				node = (BasicOIDTreeNode)node.getNext();
			}
		}
		return null;
	}

	@Override
	public int getAccess()
	{
		return access;
	}

	public void setAccess(int access)
	{
		// The int is narrowed to a byte.
		this.access = (byte)access;
	}

	public void setAccess(String strAccess)
	{
		access = parseAccess(strAccess);
	}

	/**
	 * The order of the tests matters. "not-accessible" hits "not" first and gives 0, and
	 * "read-write" contains "write" and gives 3. "read-create" matches neither "read-only" nor
	 * "write" and gives 4. Unrecognized text gives 0.
	 */
	static byte parseAccess(String strAccess)
	{
		if (strAccess == null)
			return 0;

		byte access = 0;
		if (strAccess.startsWith("not"))
			access = 0;
		else if (strAccess.indexOf("accessible-for-notify") >= 0)
			access = 1;
		else if (strAccess.indexOf("read-only") >= 0)
			access = 2;
		else if (strAccess.indexOf("write") >= 0)
			access = 3;
		else if (strAccess.indexOf("create") >= 0)
			access = 4;
		return access;	
	}

	
	public SnmpOID getRowStatusOID()
	{
		return rowStatusOID;
	}

	public void setRowStatusOID(SnmpOID rowStatusOID)
	{
		this.rowStatusOID = rowStatusOID;
	}

	public boolean isEntryStatus()
	{
		return entryStatus;
	}

	public void setEntryStatus(boolean entryStatus)
	{
		this.entryStatus = entryStatus;
	}
	
	@Override
	public boolean isRegistered()
	{
		return registered;
	}

	@Override
	public void setRegistered(boolean r)
	{
		registered = r;
	}


	@Override
	public CTreeNode addChild(CTreeNode kid)
	{
		// Under a column node, the child is renamed to the arcs after the column OID. For example,
		// column .1.3.6.1.2.1.2.2.1.2 with child .1.3.6.1.2.1.2.2.1.2.3 leaves .3, and the child
		// is flagged as partially named.
		BasicOIDTreeNode node = (BasicOIDTreeNode)super.addChild(kid);

		if (isTableColumnNode())
		{
			SnmpOID tableOid = (SnmpOID)getName();
			SnmpOID leafOid = (SnmpOID)node.getRawName();
			node.setName(leafOid.suboid(tableOid.getLength(), leafOid.getLength()));
			node.setPartialName(true);
		}
		OIDTreeNode root = (OIDTreeNode)getRoot();
		root.setTreeChanged(true);
		clearTableCaches();
		return node;
	}

	@Override
	public boolean removeChild(CTreeNode child)
	{
		((OIDTreeNode)getRoot()).setTreeChanged(true);
		clearTableCaches();
		Comparable name = child.getName();
		boolean succ = super.removeChild(child);
		child.setName(name);
		return succ;
	}

	@Override
	public void setPartialName(boolean f)
	{
		partialName = f;
	}

	@Override
	public boolean isPartialName()
	{
		return partialName;
	}

	public boolean isTreeChanged()
	{
		return ((OIDTreeNode)getRoot()).treeChanged;
	}

	/** Sets the tree status on the root node */
	public void setTreeChanged(boolean f)
	{
		((OIDTreeNode)getRoot()).treeChanged = f;
	}

	private static String findMibNodeName(OIDTreeNode tableNode, SnmpOID entryOid)
	{
		// Walks the children of the table's first child, the same path linkToTable takes,
		// returning the MIB name of the first one whose OID is a prefix of entryOid, or null.
		OIDTreeNode entryNode = (OIDTreeNode)tableNode.getFirstChild().getFirstChild();
		while (entryNode != null)
		{
			SnmpOID eid = (SnmpOID)entryNode.getName();
			if (entryOid.startsWith(eid))
			{
				return entryNode.getMibNodeName();
			} else
			{
				entryNode = (OIDTreeNode)entryNode.getNextSibling();
			}
		}
		return null;
	}
}
