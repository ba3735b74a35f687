package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The loaded MIBs that protocol.snmp.MibUtil looks names, OIDs and syntaxes up in: the trees of
 * all loaded modules merged by OID under one root, with indexes by OID and by name.
 */
public class MibRegistry
{
    /**
     * Load order is kept, so rebuild merges modules in the same order and the same nodes win.
     */
    private static final Map parsers = new LinkedHashMap();   // file name -> MibParser
    private static final Map displayHints = new HashMap();    // type name -> DISPLAY-HINT
    private static MibTreeNode root = new MibTreeNode("root");
    private static Map byOid = new HashMap();                 // OID without leading dot -> node
    /**
     * The first node merged under a name wins; later nodes of that name are reached only by OID.
     */
    private static Map byName = new HashMap();                // name -> first node of that name

    private MibRegistry()
    {
    }

    public static synchronized void loadMibs(String[] fileNames, boolean strict)
        throws IOException, MibParseException
    {
        for(int i = 0; i < fileNames.length; i++)
            loadMib(fileNames[i], strict);
    }

    public static synchronized void loadMib(String fileName, boolean strict)
        throws IOException, MibParseException
    {
        // Keyed by absolute path, so one file named through different relative paths is one entry.
        String path = new File(fileName).getAbsolutePath();
        add(path, MibParser.loadMib(path, strict));
    }

    public static synchronized void loadMib(Reader reader, String name)
        throws IOException, MibParseException
    {
        // MIBs read from a Reader are keyed by the given name, not a path.
        add(name, MibParser.loadMib(reader, name));
    }

    public static synchronized void unloadMib(String fileName)
    {
        String path = new File(fileName).getAbsolutePath();
        // Tries the absolute path first, then the name as given, which covers MIBs loaded from a
        // Reader.
        if(parsers.remove(path) == null)
            path = fileName;
        parsers.remove(path);
        MibParser.unloadMib(path);
        // Merged nodes can't be split back per module, so the whole tree is rebuilt from the
        // parsers left.
        rebuild();
    }

    public static synchronized void unloadAllMibs()
    {
        parsers.clear();
        MibParser.unloadAllMibs();
        rebuild();
    }

    /** @return the merged tree of every loaded MIB */
    public static synchronized MibTreeNode getRoot()
    {
        return root;
    }

    /**
     * @param name a node name, or a number
     * @return the node's OID (no instance suffix), or null if the name is not known
     */
    public static synchronized SnmpOID lookupOID(String name)
    {
        // A name of digits only is taken as an OID with that number, without any lookup.
        if(StringUtil.isDigit(name))
            return new SnmpOID(name);
        MibTreeNode node = (MibTreeNode) byName.get(name);
        if(node == null)
            node = root.searchIgnoreCase(name);
        return node == null ? null : node.getOID();
    }

    public static synchronized boolean isScalarNode(String name)
    {
        // Exact-case lookup only, unlike lookupOID.
        MibTreeNode node = (MibTreeNode) byName.get(name);
        return node != null && node.isScalarNode();
    }

    /** @return the node whose OID is exactly oid, or null */
    public static synchronized MibTreeNode get(String oid)
    {
        return (MibTreeNode) byOid.get(strip(oid));
    }

    /** @return the deepest node whose OID is a prefix of oid (the node of an instance), or null */
    public static synchronized MibTreeNode searchOther(SnmpOID oid)
    {
        String s = strip(oid.toString());
        // Tries the whole OID, then cuts at each last dot: "1.3.6.1.2.1.1.3.0" reaches
        // "1.3.6.1.2.1.1.3". An empty OID finds nothing.
        for(int i = s.length(); i > 0; i = s.lastIndexOf('.', i - 1))
        {
            MibTreeNode node = (MibTreeNode) byOid.get(s.substring(0, i));
            if(node != null)
                return node;
        }
        return null;
    }

    /** @return the DISPLAY-HINTs of the textual conventions read so far, by type name */
    public static Map getDisplayHints()
    {
        // Returns the map itself, not a copy.
        return displayHints;
    }

    private static void add(String name, MibParser parser)
    {
        // A parser without a tree is not registered, so unloadMib can't find it either.
        if(parser.getRoot() == null)
            return;
        parsers.put(name, parser);
        merge(parser.getRoot(), root);
    }

    private static void rebuild()
    {
        root = new MibTreeNode("root");
        byOid = new HashMap();
        byName = new HashMap();
        for(Iterator it = new ArrayList(parsers.values()).iterator(); it.hasNext(); )
            merge(((MibParser) it.next()).getRoot(), root);
    }

    /**
     * Copies the children of from below to, joining nodes with the same OID.
     */
    private static void merge(MibTreeNode from, MibTreeNode to)
    {
        for(MibTreeNode c = (MibTreeNode) from.getFirstChild(); c != null; c = (MibTreeNode) c.getNextSibling())
        {
            // Stripping the leading dot makes ".1.3" and "1.3" the same key.
            String key = strip(c.oid.toString());
            MibTreeNode target = (MibTreeNode) byOid.get(key);
            if(target == null)
            {
                target = (MibTreeNode) to.appendChild(c.getName());
                // The first module to define an OID supplies its attributes; a later one only adds
                // children below it.
                MibTreeNode.shallowCopy(c, target);
                byOid.put(key, target);
                if(!byName.containsKey(c.getName().toString()))
                    byName.put(c.getName().toString(), target);
            }
            // Recurses even when the node already existed, so children from later modules join the
            // same branch.
            merge(c, target);
        }
    }

    private static String strip(String oid)
    {
        return oid.startsWith(".") ? oid.substring(1) : oid;
    }
}
