package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpOID;

import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * This class parses MIB files.
 */
public class MibParser
    implements Serializable 
{
    public static final String ASSIGN = "::=";
    public static final String COLON = ":";
    /**
     * Depth limits for a load: DEPTH_MODULE_NAME stops right after the header, DEPTH_IMPORTS stops
     * after the IMPORTS section, and DEPTH_ALL parses the whole module; only DEPTH_ALL loads
     * outside scan mode are cached in loadedParsers.
     */
    public static final int DEPTH_ALL = 1000;
    public static final int DEPTH_MODULE_NAME = 10;
    public static final int DEPTH_IMPORTS = 20;
    /**
     * Node kinds that the macro parsers pass to setNodeType; a NOTIFICATION node also produces a
     * TrapNode in parseObjectMacro.
     */
    public static final byte OBJECT_TYPE = 1;
    public static final byte OBJECT_IDENTITY = 2;
    public static final byte NOTIFICATION = 3;
    public static final byte NOTIFICATION_GROUP = 4;
    public static final byte OTHER = 15;

    /**
     * Root of this module's own tree, named after the module and created only once the header has
     * been parsed; nodes from other modules are copied under it.
     */
    MibTreeNode rootNode = null;
    /**
     * This module's nodes by label, including copies pulled in from the top nodes and from
     * imports; copyPathFromRoot uses it to find where a copied path joins the tree.
     */
    Hashtable nodesByName = new Hashtable(371);
    /**
     * Module name to the labels imported from it, as collected from the IMPORTS clause; a module
     * named by several FROM clauses gets one merged list.
     */
    Hashtable importsByModule = new Hashtable();
    /**
     * TrapNode objects for both TRAP-TYPE and NOTIFICATION-TYPE definitions, in parse order.
     */
    Vector traps = new Vector();
    Vector typeDefinitions = new Vector();

    String moduleName;
    MibTokenizer tokenizer;

    /**
     * Paths searched when resolving imports; the directory of every file loaded by path is added,
     * and addMibDirectory can add directories or single files.
     */
    static HashSet mibDirectories = new HashSet();
    static HashSet mibFileNames = new HashSet();
    /**
     * Directory count at the last scan by collectMibFiles; -1 forces a rescan of mibFileNames.
     */
    static int mibDirSnapshotSize = -1;

    String filePath;
    int depth = DEPTH_ALL;

    //key is instance of String. value is instance of MibTreeNode
    Hashtable pendingNodes = new Hashtable();
    /**
     * Well-known top nodes by name, built once by initTopNodes and shared by every parser.
     */
    static Hashtable knownNodes = new Hashtable();
    /**
     * Absolute path to module name, filled by getModuleNameOf so that each file's header is read
     * only once.
     */
    static Hashtable moduleNamesByFile = new Hashtable();
    /**
     * Module name to the parser used to resolve imports from that module, filled by
     * findNodeInImports.
     */
    static Hashtable parsersByModule = new Hashtable();
    /**
     * Absolute path to a fully resolved parser; loadMib returns these instead of parsing again.
     */
    static Hashtable loadedParsers = new Hashtable();
    /**
     * Paths whose parse failed; load refuses them, and import searches skip them.
     */
    static HashSet failedFiles = new HashSet();

    static boolean realSyntax = false;

    /**
     * Label to enumerated Syntax for the types this module defines with a { } block;
     * parseObjectMacro looks labels up here, and the map is cleared after each load.
     */
    Hashtable syntaxByName = new Hashtable();
    
    /**
     * Nodes generated for unlabelled OID arcs, keyed by SnmpOID, so that a later labelled
     * definition with the same OID renames the node instead of adding a second one; cleared at the
     * end of finishModule.
     */
    private Hashtable nodesByOid = new Hashtable();

    /**
     * Shared by all parsers; when true, unresolved imports and unknown types throw instead of only
     * being logged.
     */
    static boolean strict = true;

    /**
     * When set, finishModule returns at once and load does not cache the parser.
     */
    private boolean skipResolve = false; //whether resolve in scan mode
    private boolean promptForMissing = false; //whether prompt the user to provide MIB folder if no MIB found

    /**
     * Lookups follow chains through this map until a digit string is reached, e.g. DISPLAYSTRING
     * leads to 1.
     */
    static Hashtable typeAliases = new Hashtable(); //key is what will become a definition (String), value is root SNMP data type value (String)
    /**
     * Filled for textual conventions whose base type is not yet an alias key, so that
     * getSyntaxType can resolve the base type through the imports of the parser that defined it.
     */
    static Hashtable importedTypes = new Hashtable(); //key is instance of String, value is instance of MibParser

    /**
     * Parallel arrays: entry i gives a top node's name, its parent's name and its last OID arc.
     * Each parent appears earlier in TOP_NODES_CHILD or is root, and initTopNodes relies on that
     * order.
     */
    public static final String[] TOP_NODES_CHILD;
    public static final String[] TOP_NODES_PARENT;
    public static final String[] TOP_NODES_OIDS;

    /**
     * Owner window for the dialogs shown by promptForMibLocation.
     */
    private static Frame parentFrame;

    static
    {
        // Base type names map to digit strings, which getSyntaxType returns as a byte; names added
        // later from type definitions map to other names.
        typeAliases.put("INTEGER", "2");
        typeAliases.put("INTEGER32", "2");
        typeAliases.put("ROWSTATUS", "2");
        typeAliases.put("UNSIGNED32", "3");
        typeAliases.put("GAUGE", "4");
        typeAliases.put("GAUGE32", "4");
        typeAliases.put("COUNTER", "5");
        typeAliases.put("COUNTER32", "5");
        typeAliases.put("COUNTER64", "6");
        typeAliases.put("TIMETICKS", "7");
        typeAliases.put("TIMESTAMP", "7");
        typeAliases.put("OBJECT IDENTIFIER", "0");
        typeAliases.put("OCTET STRING", "1");
        typeAliases.put("DISPLAYSTRING", "1");
        typeAliases.put("PHYSADDRESS", "1");
        typeAliases.put("IPADDRESS", "8");
        typeAliases.put("NETWORKADDRESS", "8");
        typeAliases.put("OPAQUE", "1");
        typeAliases.put("BITS", "9");
        typeAliases.put("TESTANDINCR", "2");
        TOP_NODES_CHILD = new String[]{"ccitt", "iso", "org", "dod", "internet", "directory", "mgmt", "experimental",
                "private", "snmpV2", "enterprises", "mib-2", "snmpDomains", "snmpProxys", "snmpModules", "system",
                "interfaces", "at", "ip", "icmp", "tcp", "udp", "egp", "transmission", "snmp"};
        TOP_NODES_PARENT = new String[]{"root", "root", "iso", "org", "dod", "internet", "internet", "internet",
                "internet", "internet", "private", "mgmt", "snmpV2", "snmpV2", "snmpV2", "mib-2", "mib-2", "mib-2",
                "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2", "mib-2"};
        TOP_NODES_OIDS = new String[]{"0", "1", "3", "6", "1", "1", "2", "3", "4", "6", "1", "1", "1", "2", "3", "1",
                "2", "3", "4", "5", "6", "7", "8", "10", "11"};
    }

    /**
     * Parses from a caller-supplied Reader; filePath only labels the result and serves as its
     * cache key, and load closes the reader when done.
     */
    private MibParser(Reader reader, String aFilePath)
        throws IOException, MibParseException 
    {
        filePath = aFilePath;
        depth = MibParser.DEPTH_ALL;
        load(reader);
    }

    private MibParser(String aFilePath, boolean skipResolve, boolean strict)
        throws IOException, MibParseException 
    {
        this(aFilePath, MibParser.DEPTH_ALL, skipResolve, strict);
    }

    private MibParser(String aFilePath, int depth)
        throws IOException, MibParseException 
    {
        this(aFilePath, depth, false, true);
    }

    /**
     * Sets the static strict flag, so the choice also holds for every parser created afterwards,
     * then loads the file.
     */
    private MibParser(String aFilePath, int depth, boolean skipResolve, boolean strict)
        throws IOException, MibParseException 
    {
        this.depth = depth;
        MibParser.strict = strict;
        this.skipResolve = skipResolve;
        load(aFilePath);
    }

    /**
     * Returns the parser cached under fileName as given, if any, otherwise parses the reader; when
     * the cache answers, the reader is neither read nor closed.
     */
    public static MibParser loadMib(Reader reader, String fileName)
        throws IOException, MibParseException 
    {
        MibParser result = getMibParser(fileName);
        if(result == null)
            result = new MibParser(reader, fileName);
        return result;
    }

    public static MibParser loadMib(String filePath)
        throws IOException, MibParseException 
    {
        return loadMib(filePath, true);
    }

    public static MibParser loadMib(String filePath, boolean strict)
        throws IOException, MibParseException 
    {
        // The cache is checked under the absolute path, the same key that load stores under.
        MibParser result = getMibParser(new File(filePath).getAbsolutePath());
        if(result == null)
            result = new MibParser(filePath, false, strict);
        return result;
    }

    public static MibParser loadMib(String filePath, int depth)
        throws IOException, MibParseException 
    {
        // Always parses again and bypasses the cache; a result parsed at less than full depth is
        // not cached either.
        MibParser parser = new MibParser(filePath, depth);
        return parser;
    }

    /**
     * Drops the parser's module entry and the file's entries in moduleNamesByFile and
     * loadedParsers; the path is used exactly as given, so it must match the stored key.
     */
    public static void unloadMib(String filePath)
    {
        MibParser parser = MibParser.getMibParser(filePath);
        String moduleName = null;
        if(parser != null)
            moduleName = parser.getMibModuleName();
        if(moduleName != null)
            parsersByModule.remove(moduleName);
        moduleNamesByFile.remove(filePath);
        loadedParsers.remove(filePath);
    }

    /**
     * Clears the parser, module-name and file-listing caches; knownNodes, failedFiles,
     * typeAliases, importedTypes and mibDirectories are left untouched by this method.
     */
    public static void unloadAllMibs()
    {
        loadedParsers.clear();
        parsersByModule.clear();
        moduleNamesByFile.clear();
        releaseStaticMem();
    }
    
    public static void setStrict(boolean strict) 
    {
        MibParser.strict = strict;
    }

    public static boolean isMibFileLoaded(String filePath)
    {
        // File loads store absolute paths, so a relative path does not match here.
        return loadedParsers.containsKey(filePath);
    }

    public static boolean isMibFileLoaded()
    {
        return !loadedParsers.isEmpty();
    }

    public static MibParser getMibParser(String filePath)
    {
        return (MibParser) loadedParsers.get(filePath);
    }

    public String getMibModuleName()
    {
        return moduleName;
    }

    public MibTreeNode getRoot() 
    {
        return this.rootNode;
    }
    
    public Vector getTraps() 
    {
        return this.traps;
    }

    public void addTraps(Vector traps) 
    {
        this.traps.addAll(traps);
    }
    
    /**
     * Serves both input kinds: builds the top nodes if needed, opens a file source (returning
     * early if it is cached and refusing known failures), then parses, resolves and caches. A
     * parse exception or a missing module name marks the path as failed.
     */
    private void load(Object source)
        throws IOException, MibParseException 
    {
        Reader reader = null;;
        try 
        {
            initTopNodes();
            if(source instanceof String) 
            {
                // The absolute path is the key for both loadedParsers and failedFiles.
                File f = new File((String) source).getAbsoluteFile();
                filePath = f.getAbsolutePath();
                // Leaves this instance unparsed, with no module name and no root.
                if(loadedParsers.containsKey(filePath))
                    return;
                if(failedFiles.contains(filePath))
                    throw new MibParseException(filePath + ": MIB file failed to load earlier", 0);
                Logger.debug("start loading MIB file:"+f.getAbsolutePath() +
                    ", depth="+depth);
                // Recording the directory lets the imports of this file be searched among its
                // neighbours.
                if(f.getParentFile() != null)
                    mibDirectories.add(f.getParentFile().getAbsolutePath());
                reader = new BufferedReader(new FileReader(f));
            }
            else if(source instanceof Reader) 
            {
                reader = (Reader) source;
            }
            // Every read helper below works on this one tokenizer and changes its character
            // classes as it goes.
            tokenizer = new MibTokenizer(reader);
            try
            {
                parseModule();
            }
            catch(MibParseException e)
            {
                failedFiles.add(filePath);
                throw e;
            }
            if(getMibModuleName() == null)
            {
                failedFiles.add(filePath);
                throw new MibParseException("No MIB module name", 0);
            }
            this.finishModule();
            this.clearSyntaxes();
            if(depth == MibParser.DEPTH_ALL && !skipResolve)
                //only put the one with full depth and resolved references into the cache
                loadedParsers.put(filePath, this);
            if(moduleName == null)
                failedFiles.add(filePath);
        } 
        finally 
        {
            // The reader is closed even when the caller supplied it.
            if(reader != null)
                reader.close();
        }
    }
    
    private void clearSyntaxes()
    {
        this.syntaxByName.clear();
    }

    /**
     * Makes collectMibFiles rescan the directories on its next call.
     */
    public static void releaseStaticMem()
    {
        mibDirSnapshotSize = -1;
        mibFileNames.clear();
    }

    /**
     * Builds the shared tree of the well-known top nodes, once.
     */
    private static void initTopNodes()
    {
        // knownNodes is static, so the tree is built once and then reused by every parser.
        if(!knownNodes.isEmpty())
            return ;
        
        MibTreeNode node, parent;
        MibTreeNode rootNode = new MibTreeNode("root");
        knownNodes.put("root", rootNode);
        for(int i = 0; i < TOP_NODES_CHILD.length; i++)
        {
            node = new MibTreeNode((TOP_NODES_CHILD[i]));
            // Parents come before their children in the arrays, so this lookup finds each parent;
            // a missing parent is only logged.
            parent = (MibTreeNode)knownNodes.get(TOP_NODES_PARENT[i].toString());
            node.setParent(parent);
            if(parent != null)
            {
                parent.appendChild(node);
                // Each OID is the parent's OID text plus '.' and the arc, e.g. dod gets org's OID
                // followed by ".6"; namePath is built the same way from names.
                node.oid = new SnmpOID(parent.oid.toString() + '.' + TOP_NODES_OIDS[i]);
                node.namePath = parent.namePath + '.' + TOP_NODES_CHILD[i];
                knownNodes.put(TOP_NODES_CHILD[i], node);
            }
            else
                Logger.error("error: " + TOP_NODES_CHILD[i]);
        }
    }

    private void throwParseError(String msg, int errorCode)
        throws MibParseException 
    {
        throwParseErrorAt(msg, true, null, errorCode);
    }

    /**
     * The message gets a "module: " prefix when the module name is known, and with atLine the
     * tokenizer's line is appended, e.g. "FOO-MIB: Colon expected, line N". The same prefixed
     * text, not the bare name, is given to setMibModuleName, and importMibModuleName names the
     * module a missing import was expected from.
     */
    private void throwParseErrorAt(String msg, boolean atLine, String importMibModuleName,  int errorCode)
        throws MibParseException 
    {
        String moduleName = getMibModuleName();
        moduleName = (moduleName == null ? "" : moduleName + ": ");
        if(atLine)
            msg = moduleName + msg + ", line " + tokenizer.lineno();
        else
            msg = moduleName + msg;
        MibParseException mpe = new MibParseException(msg, tokenizer.lineno());
        mpe.setImportMibModuleName(importMibModuleName);
        mpe.setMibModuleName(moduleName);
        mpe.setErrorCode(errorCode);
        throw mpe; 
    }

    /**
     * Consume all input tokens until a token equal to <tt> s </tt> is found
     */
    private void skipUntil(String s)
        throws IOException 
    {
        while (!readToken().equals(s));
    }

    /**
     * Verify the rest of an assignment, namely ":=".
     * This method assumes that the first colon has already been consumed.
     * @throws com.fenbetix.util.MibParseException containing the message "Colon expected" or "Equals expected".
     * @return true if there were no mismatches
     */
    private boolean expectAssign()
        throws IOException, MibParseException 
    {
        // Reads the second ':' and then '=' as separate tokens, because parseModule makes both
        // ordinary characters; the method either returns true or throws.
        boolean result = false;
        if(readToken().equals(COLON))
            if(readToken().equals("="))result = true;
            else
                this.throwParseError("Equals expected", 2);
        else
            this.throwParseError("Colon expected", 2);
        return result;
    }

    /**
     * Verifies that the next tokens define a valid top-level MIB module section.
     * Namely, that the next tokens are "DEFINITIONS", ":", ":", "=", and "BEGIN".
     * @return true if these tokens constitute a valid top-level MIB module section.
     */
    private boolean isModuleHeader()
        throws IOException, MibParseException 
    {
        // Short-circuits, so tokens are consumed only up to the first mismatch.
        boolean result;
        result = "DEFINITIONS".equals(readToken())
            && ":".equals(readToken())
            && ":".equals(readToken())
            && "=".equals(readToken())
            && "BEGIN".equals(readToken());
        return result;
    }

    /**
     * Parsing process is the following:
     * <pre>
       (header) (imports) ...(typedefs) || (values)
     * </pre>
     *
     */
    private void parseModule() 
        throws IOException, MibParseException 
    {
        // Characters from '#' to 'z' become word characters, while the characters made ordinary
        // below come back as single-character tokens, so "::=" reads as ':' ':' '='.
        tokenizer.wordChars('#', 'z');
        tokenizer.ordinaryChar('"');
        tokenizer.ordinaryChar(';');
        tokenizer.ordinaryChar('(');
        tokenizer.ordinaryChar(')');
        tokenizer.ordinaryChar('.');
        tokenizer.ordinaryChar(',');
        tokenizer.ordinaryChar(':');
        tokenizer.ordinaryChar('=');

        // read the module name and check the header after it
        String t1 = null;
        // The first token must be the module name; null here means the input was empty.
        String t2 = readToken();
        if(t2 == null) 
        {
            this.throwParseError("Expected token not found", 2);
        }
        // Peeks at one token and pushes it back, so that an optional OID block can be read whole
        // by readDelimited.
        t1 = readToken();
        tokenizer.pushBack();
        if(t1.equals("{")) 
        { // skip an OID if there is one right after the module name
            readDelimited('{', '}');
        } 
        if(isModuleHeader())
            moduleName = t2;
        else
            this.throwParseError("ParseError. Expect  \'DEFINITIONS ::= BEGIN\'", 2);
        if(depth == DEPTH_MODULE_NAME) //only the module name is wanted
            return;
        this.rootNode = new MibTreeNode(moduleName);
        // t1 is the previous token (the label), t2 the current one
        while(t2 != null && !t2.equals("END")) 
        {
            // A two-token window: each pass turns the previous lookahead into the label and reads
            // the next token, and when that token is a recognised keyword a clause parser consumes
            // the definition; otherwise the window just slides on. In "sysDescr OBJECT-TYPE ...",
            // t1 is sysDescr and t2 is OBJECT-TYPE.
            t1 = t2;
            // Every token up to ';' is collected and filed under the module named after each FROM:
            // with "IMPORTS a, b FROM X c FROM Y;", X gets a, the comma and b, and Y gets c. The
            // ';' itself lands in a list that is then dropped.
            if(t1.equals("IMPORTS")) 
            {
                //handle imports;
                ArrayList importedObjects = new ArrayList();
                ArrayList l;
                while(!t2.equals(";"))
                {
                    t2 = readToken();
                    if(t2.equals("FROM")) 
                    {
                        // the token after FROM names the module of the objects before it
                        t2 = readToken();
                        // Merges with a list stored by an earlier FROM that named the same module.
                        l = (ArrayList) importsByModule.get(t2);
                        if(l != null)
                            importedObjects.addAll(l);
                        importsByModule.put(t2,importedObjects);
                        importedObjects = new ArrayList();
                        continue;
                    }
                    importedObjects.add(t2);
                }
                if(depth == DEPTH_IMPORTS)
                {
                    Logger.debug("Parsing return after getting imports");
                    return;
                }
            }

            t2 = readToken();
            if(t2 != null)
                if(t2.equals("OBJECT IDENTIFIER")) 
                {
                    // Expects "label OBJECT IDENTIFIER ::= { ... }"; the two-word token is
                    // produced by readCompoundToken.
                    if(readToken().equals(":")) 
                    {
                        if(expectAssign())
                            parseObjectIdentifier(t1);
                    }
                }
                else if(t2.equals(":")) 
                {
                    // Any "label ::=" outside a macro is treated as a type definition or a textual
                    // convention.
                    if(expectAssign()) 
                        parseTypeDefinition(t1);
                }
                else if(t2.equals("MODULE-IDENTITY")) 
                {
                    parseObjectMacro(t2, t1, OTHER);
                }
                else if(t2.equals("OBJECT-TYPE")) 
                {
                    parseObjectMacro(t2, t1, OBJECT_TYPE);
                }
                else if(t2.equals("TRAP-TYPE")) 
                { // SNMP v1
                    parseTrapType(t2, t1);
                }
                else if(t2.equals("OBJECT-IDENTITY")) 
                { // SMI v2
                    parseObjectMacro(t2, t1, OBJECT_IDENTITY);
                }
                else if(t2.equals("NOTIFICATION-TYPE")) 
                { // SMI v2
                    parseObjectMacro(t2, t1, NOTIFICATION);
                }
                else if(t2.equals("MODULE-COMPLIANCE")) 
                { // SMI v2
                    parseObjectMacro(t2, t1, OTHER);
                }
                else if(t2.equals("OBJECT-GROUP")) 
                { // SMI v2
                    parseObjectMacro(t2, t1, OTHER);
                }
                else if(t2.equals("NOTIFICATION-GROUP")) 
                { // SMI v2
                    parseObjectMacro(t2, t1, NOTIFICATION_GROUP);
                }
                else if(t2.equals("TEXTUAL-CONVENTION")) 
                { // SMI v2                        
                    // Skips every token up to the next END token.
                    skipUntil("END");
                }
                else if(t2.equals("EXPORTS")) 
                { // same as imports
                    skipUntil(";");
                }
        }
    }

    /**
     * Counts the node and each of its ancestors, so a node two levels below a parentless top gets
     * 3, and null gives 0.
     */
    private int depthOf(MibTreeNode aNode) 
    {
        int result = 0;
        while(aNode != null)
        {
            result++;
            aNode = (MibTreeNode) aNode.getParent();
        }
        return result;
    }

    /**
     * The node itself counts as an ancestor, and names are compared with compareTo.
     */
    private boolean hasAncestorNamed(MibTreeNode aNode, Comparable aName) 
    {
        boolean result = false;
        while(aNode != null) 
        {
            if(aNode.getName().compareTo(aName) == 0) 
            {
                result = true;
                break;
            }
            aNode = (MibTreeNode) aNode.getParent();
        }
        return result;
    }
    
    /**
     * After parsing all module attributes and imports, resolve the pending
     * nodes and the trap variables, then verify the management information tree.
     */
    private void finishModule() 
        throws MibParseException 
    {
        if(skipResolve) //in scan mode, no need to resolve the trap information.
           return;
        // Pending placeholders are sorted with MibNodeComparator, then each one and its subtree
        // are grafted in through addOtherSubTree; a null result means no path ending at iso was
        // found.
        if(pendingNodes.size() > 0) 
        {
            Collection pending = pendingNodes.values();
            AbstractList list = new ArrayList(pending);
            Collections.sort(list, new MibNodeComparator(this, null));
            for (Iterator it = list.iterator(); it.hasNext(); ) 
            {
                MibTreeNode suspectNode = (MibTreeNode) it.next();
                String pendingName = (String) suspectNode.getName();
                MibTreeNode realNode = this.addOtherSubTree(suspectNode);
                if(realNode == null) 
                {
                    // foundFile is the module the name was imported from, or null, and is carried
                    // by the exception.
                    String foundFile = this.findImportModule(pendingName);
                    String foundFileMsg = this.filePath + " contains unknown mib imports: " + pendingName + ".\n" + "The corresponding MIB needs to be loaded beforehand or it should be in the same directory as current MIB";
                    if(MibParser.strict) 
                        this.throwParseErrorAt(foundFileMsg, false, foundFile, 1);
                    else
                        Logger.error(foundFileMsg);
                    continue;
                }
                // For a pending SNMPv2 trap node, every trap whose node has the same name takes
                // its value from the real node.
                if(suspectNode.isSnmpV2TrapNode()) 
                {
                    if(this.traps != null)
                        for(int i = 0; i < traps.size(); i++) 
                        {
                            TrapNode trap = (TrapNode) traps.get(i);
                            if(trap.treeNode.getName().equals(realNode.getName()))
                                trap.setValue(realNode);
                        }
                }
            }
            pendingNodes.clear();
        }

        // A trap with any unresolved variable OID gets all of its object OIDs looked up again in
        // the now complete tree; that work is repeated for each null entry.
        if(this.traps != null) 
        {
            for (int i = 0; i < traps.size(); i++) 
            {
                TrapNode trap = (TrapNode) traps.get(i);
                String[] varNames = trap.getVariableOIDs();
                if(varNames != null) 
                {
                    for(int j = 0; j < varNames.length; j++) 
                    {
                        if(varNames[j] == null)
                        {
                            String[] objectOids = this.toOidStrings(trap.getVariables());
                            if(trap.treeNode != null) 
                            {
                                trap.treeNode.setObjectsOIDs(objectOids);
                                trap.setValue(trap.treeNode);
                            }
                        }
                    }
                }
            }
        }

        if(this.rootNode != null) 
        {
            // The visitor may record a MibParseException and stop the walk with a
            // RuntimeException; the recorded exception is thrown in its place when present.
            MibTreeVisitor visitor = new MibTreeVisitor(this);
            try 
            {
                CTreeNode.traverse(rootNode, visitor);
            }
            catch(RuntimeException re) 
            {
                if(visitor.parseException == null)
                   throw re;
                else
                   throw visitor.parseException;
            }
        }
        for(Iterator it = failedFiles.iterator(); it.hasNext();)
            //files marked as failed are not searched for MIB node information
            MibParser.mibFileNames.remove(it.next());
        this.nodesByOid.clear();
    }
    
    public static void setToGetRealSyntax(boolean aRealSyntax)
    {
        MibParser.realSyntax = aRealSyntax;
    }
    
    /**
     * Handles "label ::= ..." in three forms: a plain type with an optional ( ) or { } block, a
     * SEQUENCE, which records nothing, and a TEXTUAL-CONVENTION whose SYNTAX clause gives the base
     * type. Results go to typeDefinitions, to the static typeAliases map and, for enumerations, to
     * syntaxByName.
     */
    private void parseTypeDefinition(String aLabel)
        throws IOException, MibParseException 
    {
        Syntax syntax = null;
        boolean isSequence = false; //to read the nested definitions and ignore it
        String syntaxText = null;
        String definedType = readToken();
        // A separate OCTET must be followed by STRING; readCompoundToken usually joins the two
        // already.
        if(definedType.equals("OCTET")) 
        { //should be OCTET STRING
            syntaxText = readToken();
            if(syntaxText.equals("STRING"))
                definedType = "OCTET STRING";
            else
                this.throwParseError("Expect STRING", 2);
        }
        else if(definedType.equals("SEQUENCE"))
            isSequence = true;
        else if(definedType.equals("TEXTUAL-CONVENTION")) 
        {
            TypeDefinition typeDefinition = new TypeDefinition();
            typeDefinition._name = aLabel;
            int currentLineNumber = -1;
            String definitionKey = null;
            syntaxText = null;
            String previousToken = readToken();
            // A clause keyword is recognised only when it is the first token read on a new line,
            // and other tokens are skipped; the loop exits only through the SYNTAX branch.
            while(true) 
            {
                if(tokenizer.lineno() != currentLineNumber) 
                {
                    currentLineNumber = tokenizer.lineno();
                    if(previousToken.equals("DESCRIPTION")) 
                    {
                        // The whole quoted description comes back as one token, quotes included.
                        previousToken = readDelimited('\"', '\"');
                        typeDefinition._description = previousToken;
                        previousToken = readToken();
                        continue;
                    }
                    else if(previousToken.equals("DISPLAY-HINT"))
                        MibRegistry.getDisplayHints().put(aLabel, StringUtil.remove(readToken(), "\""));
                    else if(previousToken.equals("SYNTAX")) 
                    {
                        syntaxText = readToken();
                        definitionKey = syntaxText;
                        if(syntaxText.equals("OCTET")) 
                        {
                            syntaxText =
                                readToken(); // should be OCTET STRING
                            if(syntaxText.equals("STRING"))
                            {
                                syntaxText = "OCTET STRING";
                            }
                            else
                                this.throwParseError("Expect STRING", 2);
                        }
                        definitionKey = syntaxText;
                        typeDefinition._type = definitionKey;
                        syntaxText = readToken();
                        tokenizer.pushBack();
                        previousToken = null;
                        // The peeked block decides the Syntax: an enumeration { } is also kept in
                        // syntaxByName for later SYNTAX clauses, while a range ( ) is not. "SYNTAX
                        // INTEGER { up(1), down(2) }" stores Syntax("INTEGER", "{ up(1), down(2)
                        // }") under the label.
                        if(syntaxText.equals("{")) 
                        {
                            previousToken = readDelimited('{', '}');
                            syntax = new Syntax(definitionKey, previousToken);
                            this.syntaxByName.put(aLabel, syntax);
                        } 
                        else if(syntaxText.equals("(")) 
                        {
                            previousToken = readDelimited('(', ')');
                            syntax = new Syntax(definitionKey, previousToken);
                        } 
                        else
                            syntax = new Syntax(definitionKey, null);
                        typeDefinition._syntax = syntax;
                        syntax.derivedType = aLabel;
                        typeDefinitions.add(typeDefinition);
                        // Aliases are stored upper-cased, e.g. MYSTATUS to INTEGER, so that
                        // getSyntaxType can chain through them.
                        String nameKey = typeDefinition._name.toUpperCase();
                        String typeKey = typeDefinition._type.toUpperCase();
                        typeAliases.put(nameKey, typeKey);
                        // remember where a type that doesn't resolve to a known one was defined
                        if(!typeAliases.containsKey(typeKey))
                            importedTypes.put(nameKey, this);
                        return;
                    }
                }
                previousToken = readToken();
            }
        }
        if(!isSequence) 
        {
            TypeDefinition definition = new TypeDefinition();
            definition._name = aLabel;
            definition._type = definedType;
            syntaxText = readToken(); // ( or {
            tokenizer.pushBack();
            String syntaxContent = null;
            if(syntaxText.equals("(")) 
            {
                syntaxContent = readDelimited('(', ')');
                syntax = new Syntax(definedType, syntaxContent);
            } 
            else if(syntaxText.equals("{")) 
            {
                syntaxContent = readDelimited('{', '}');
                syntax = new Syntax(definedType, syntaxContent);
                syntaxByName.put(aLabel, syntax);
            }
            else 
            {
                syntax = new Syntax(definedType, syntaxContent);
                syntaxContent = null;
            }
            definition._syntax = syntax;
            // A missing alias gives String.valueOf(null), that is "null", which is not a digit
            // string, so new names are added; a name already mapped to a digit string keeps its
            // mapping.
            typeDefinitions.add(definition);
            // A built-in type code stays, e.g. "IpAddress ::= [APPLICATION 0] ..." in the SMI modules.
            if(!StringUtil.isDigit(String.valueOf(typeAliases.get(definition._name.toUpperCase()))))
                typeAliases.put(definition._name.toUpperCase(),definition._type.toUpperCase());
        }
    }

    /**
     * Tries the cheapest source first: the name cache, then a loaded parser, then the failed list,
     * and finally a header-only scan parse; any exception from that scan gives null.
     */
    private String getModuleNameOf(String aFilePath) 
    {
        String result = (String) moduleNamesByFile.get(aFilePath);
        if(result == null) 
        {
            if(isMibFileLoaded(aFilePath))
                return getMibParser(aFilePath).getMibModuleName();
            if(failedFiles.contains(aFilePath))
                return null;
            MibParser parser = null;
            try 
            {
                parser =
                    new MibParser(
                        aFilePath,
                        DEPTH_MODULE_NAME,
                        true,
                        strict);
            } 
            catch(Exception e) 
            { 
                return null; 
            }
            result = parser.getMibModuleName();
            Logger.debug("retrieve Mib Module Name. fileName:"+aFilePath);
            if(result != null)
                MibParser.moduleNamesByFile.put(aFilePath, result);
        }
        return result;
    }

    /**
     * Case-insensitive; when a name is imported from two modules, the first in Hashtable iteration
     * order wins, and the result is null if the name is not imported.
     */
    private String findImportModule(String name)
    {
        Map.Entry entry;
        for(Iterator it = importsByModule.entrySet().iterator(); it.hasNext(); )
        {
            entry = (Map.Entry)it.next();
            for (Iterator iter = ((ArrayList)(entry.getValue())).iterator(); iter.hasNext();)
                if(((String)iter.next()).equalsIgnoreCase(name))
                    return (String)entry.getKey();
        }
        return null;
    }
    
    /**
     * Rebuilds the listing only when the directory count differs from the last snapshot; a
     * directory contributes every name FileUtil.getFileNames returns for it, and a plain file
     * contributes its absolute path.
     */
    private HashSet collectMibFiles() 
    {
        if(mibDirectories.size() != mibDirSnapshotSize) 
        {
            mibDirSnapshotSize = mibDirectories.size();
            MibParser.mibFileNames.clear();
            for(Iterator it = mibDirectories.iterator(); it.hasNext();) 
            {
                String fileName = (String)it.next();
                File f = new File(fileName);
                boolean isDir = f.isDirectory();
                if(isDir) 
                {
                    String[] result = FileUtil.getFileNames(fileName, true);
                    for(int j=0;j < result.length;j++)
                       MibParser.mibFileNames.add(result[j]);
                }
                else if(f.isFile())
                    MibParser.mibFileNames.add(f.getAbsolutePath());
            }
        }
        return MibParser.mibFileNames;
    }
        
    /**
     * Finds the module that aLabel is imported from, then, for every known file whose header names
     * that module, gets a parser for it and copies into this tree each name this module imports
     * from it. The parser comes from parsersByModule, then from loadedParsers, and otherwise from
     * a fresh scan-mode parse. If aLabel is still missing and is not a type alias, the user may be
     * asked for a location and the search runs again.
     */
    private MibTreeNode findNodeInImports(String aLabel) 
    {
        MibTreeNode result = null;
        String name = findImportModule(aLabel);
        if(name == null)
            return null;
        HashSet mibFiles = collectMibFiles();
        for(Iterator i = mibFiles.iterator(); i.hasNext();) 
        {
            MibParser parser = null;
            String file = (String) i.next();
            String moduleName = getModuleNameOf(file);
            // getModuleNameOf may scan each file's header, but it caches what it finds.
            if(!name.equals(moduleName))
                continue;
            if(failedFiles.contains(file))
                continue;
            ArrayList l = (ArrayList) importsByModule.get(moduleName);
            if(l == null)
                continue;
            parser = (MibParser) parsersByModule.get(moduleName);
            if(parser == null)
                parser = getMibParser(file);
            if(parser == null)
            {
                try 
                {
                    parser = new MibParser(file, true, strict);
                }
                catch(Exception e) 
                {
                    Logger.error(e);
                    continue;
                }
            }
            // copy every imported object not yet known into this tree
            for (Iterator it = l.iterator(); it.hasNext();) 
            {
                String aString = (String) it.next();
                if(nodesByName.containsKey(aString))
                    continue;
                MibTreeNode aNode = (MibTreeNode) parser.nodesByName.get(aString);
                if(aNode == null)
                    continue;
                // For a table column node, the subtree is copied starting from the node's
                // grandparent, so the column arrives together with its surrounding nodes.
                if(aNode.isTableColumnNode())
                    addOtherSubTree((MibTreeNode) aNode.getParent().getParent());
                else
                    addOtherSubTree(aNode);
            }
            MibParser.parsersByModule.put(moduleName, parser);
        }
        result = (MibTreeNode) nodesByName.get(aLabel);
        // After a successful prompt, the recursive call repeats the whole search with the newly
        // added directory.
        if(result == null && typeAliases.get(aLabel) == null) 
            if(this.promptForMibLocation(aLabel))
                result = findNodeInImports(aLabel);
            else
                return null;
        return result;
    }

    /** 
     * Inserts node into this.rootNode (the entire MIB tree) together
     * with its path from the root, then does the same for its first
     * child and its next sibling.
     * Returns null if any of them could not be inserted.
     */
    public MibTreeNode addOtherSubTree(MibTreeNode node) 
    {
        MibTreeNode returnNode = copyPathFromRoot(node);
        if(returnNode == null)
            return null;
        // Recursing on the first child and then on the next sibling covers the whole subtree and
        // also the node's later siblings: called on the first of three children, it copies all
        // three.
        MibTreeNode myFirstChild = (MibTreeNode) node.getFirstChild();
        MibTreeNode myChild;
        if(myFirstChild != null) 
        {
            myChild = addOtherSubTree(myFirstChild);
            if(myChild != null)
                myChild = (MibTreeNode) node.getNextSibling();
            else
                return null;
        }
        else
            myChild = (MibTreeNode) node.getNextSibling();
        MibTreeNode mySibling = myChild;
        MibTreeNode current;
        if(mySibling != null) 
        {
            current = addOtherSubTree(mySibling);
            if(current == null)
                return null;
        }
        current = returnNode;
        return current;
    }

    /**
     * Lookup order is this tree, then the well-known top nodes (copied in), then imported modules,
     * then existing placeholders; failing all of these, a new pending placeholder under rootNode
     * is registered. The result is null only when copying a top node fails, e.g. ccitt, whose path
     * does not end at iso.
     */
    private MibTreeNode getOrCreateNode(String aName)
        throws MibParseException 
    {
        MibTreeNode result = (MibTreeNode) nodesByName.get(aName);
        if(result == null)
        {
            result = (MibTreeNode) MibParser.knownNodes.get(aName);
            if(result != null)
                result = copyPathFromRoot(result);
            else
            {
                result = findNodeInImports(aName);
                if(result != null)
                    ;
                else
                {
                    result = (MibTreeNode) pendingNodes.get(aName);
                    if(result != null)
                        return result;
                    result = new MibTreeNode(aName, rootNode);
                    result.pending = true;
                    pendingNodes.put(aName, result);
                }
            }
        }
        return result;
    }

    /**
     * Only existing paths are added; a file path is kept as given and listed directly by
     * collectMibFiles.
     */
    public static void addMibDirectory(String aPath) 
    {
        File file = new File(aPath);
        if(file.exists())
            MibParser.mibDirectories.add(file.getAbsolutePath());
    }

    public static void setParentFrame(Frame parent)
    {
        parentFrame = parent;
    }
    
    /**
     * Returns false at once unless promptForMissing is set. Otherwise it asks until an existing
     * path is given or the dialog is cancelled; a chosen file adds its directory, and a chosen
     * directory is added itself.
     */
    private boolean promptForMibLocation(String aLabel) 
    {
        if(promptForMissing) 
        {
            File f;
            while(true) 
            {
                String path =
                    JOptionPane.showInputDialog(
                        parentFrame,
                        "\""
                            + aLabel
                            + "\" object not found in known MIBs.\n"
                            + " Please specifiy a directory or a MIB file which defines it.\n");
                if(path == null)
                    return false;
                f = new File(path);
                if(f.exists())
                    break;
                else
                    JOptionPane.showMessageDialog(
                        parentFrame,
                        "File or directory not found");
            }
            f = f.getAbsoluteFile();
            if(f.isFile()) 
            {
                if(f.getParentFile() == null)
                    return true;
                mibDirectories.add(f.getParentFile().getAbsolutePath());
            }
            else
                mibDirectories.add(f.getAbsolutePath());
            return true;
        }
        return false;
    }
    
    /**
     * Copies copyFromNode and its ancestors into this tree until an ancestor
     * that is already there; returns the copy of copyFromNode.
     */
    private MibTreeNode copyPathFromRoot(MibTreeNode copyFromNode) 
    {
        MibTreeNode parent, child = null, copy = null;
        MibTreeNode copyNode = copyFromNode;
        MibTreeNode realRoot = (MibTreeNode) copyFromNode.getRoot();
        Comparable searchKey = copyFromNode.getName();
        // Walks upward making shallow copies, each registered by name and linked above the
        // previous copy, until it meets a name already in this tree or reaches the source root.
        // Copying mib-2 into a tree that already has internet copies mib-2 and mgmt, hangs mgmt
        // under internet and returns the mib-2 copy.
        while (copyNode != null && copyNode != realRoot)
        {
            if((parent = (MibTreeNode) nodesByName.get(copyNode.getName())) != null)
            { //already copied, hook the copied path below it
                if(child != null) 
                {
                    updateOid(parent, child);
                    parent.appendChild(child);
                }
                // If the node itself was already present, child is null and the existing node is
                // returned unchanged.
                return (MibTreeNode) nodesByName.get(searchKey);
            }
            copy = new MibTreeNode(copyNode.getName(), rootNode);
            MibTreeNode.shallowCopy(copyNode, copy);
            nodesByName.put(copy.getName(), copy);
            if(child != null)
            {
                copy.appendChild(child);
                updateOid(copy, child);
            }
            copyNode = (MibTreeNode) copyNode.getParent();
            child = copy;
        }
        // Reaching the source root means no shared ancestor was found: the path is accepted only
        // when its top copy is iso, which is then attached under rootNode.
        if(copy.getName().compareTo("iso") != 0)
            return null;
        rootNode.appendChild(copy);
        return (MibTreeNode) nodesByName.get(searchKey);
    }
    
    /**
     * Rebases a child whose OID is shorter than its new parent's, keeping only the child's last
     * arc: a child OID of length 2 ending in 7, under a parent OID of length 6, becomes the
     * parent's OID plus 7, and its namePath is rebuilt.
     */
    private static void updateOid(MibTreeNode parent, MibTreeNode child) 
    {
        if(child.oid.getLength() < parent.oid.getLength()) 
        {
            SnmpOID oid = new SnmpOID(parent.oid);
            oid.append(new long[]{child.oid.get(child.oid.getLength() - 1)});
            child.oid = oid;
            child.namePath = parent.namePath + '.' + child.getName();
        }
    }
    
    /**
     * Used for MODULE-IDENTITY: parses the value to create or locate the node, then sets the
     * description if the node is found in either map.
     */
    private void setNodeDescription(String objectName, String description)
        throws IOException, MibParseException 
    {
        parseObjectIdentifier(objectName);
        MibTreeNode node = (MibTreeNode) nodesByName.get(objectName);
        if(node == null)
            node = (MibTreeNode) pendingNodes.get(objectName);
        if(node == null)
            return ;
        node.setDescription(description);
    }

    /**
     * Parses the "{ parent arc ... }" value of a definition and creates the nodes along it, the
     * last one named aLabel; returns that node, or null for a numeric OID that does not start with
     * 1.
     */
    private MibTreeNode parseObjectIdentifier(String aLabel)
        throws IOException, MibParseException 
    {
        String name = null;
        readToken(); // consume "{"
        name = readToken();
        String value = readToken();
        String nextToken = readToken();
        boolean isNested = true;
        // A value of exactly two entries, as in { ifEntry 1 }, marks a simple OID, which is
        // recorded on each created node.
        if(nextToken.equals("}")) 
        {
            isNested = false;
        }
        // For "{ iso(1) org(3) ... }" the tokens are iso, (, 1, ), org, so after this step name is
        // iso, value is org and nextToken is '('.
        if(value.equals("("))
        {
            // in form name(number): skip the number and the closing parenthesis
            readToken();
            value = readToken();
            nextToken = readToken();
        }
        Vector nodes = new Vector();
        nodes.add(name);
        nodes.add(value);
        boolean afterParenthesis = false;
        // A parenthesis only sets afterParenthesis, so "org(3)" contributes org and 3. A word
        // right after a number, outside parentheses, is joined to it: the tokens 3 and com become
        // the single label 3com.
        while (!nextToken.equals("}"))
        {
            if(nextToken.equals("(") || nextToken.equals(")"))
                afterParenthesis = true;
            else
            {
                if(!StringUtil.isDigit(nextToken) && !afterParenthesis)
                {
                    String lastToken = (String) nodes.get(nodes.size() - 1);
                    if(StringUtil.isDigit(lastToken)) 
                    {
                        nodes.remove(nodes.size() - 1);
                        nextToken = lastToken + nextToken;
                    }
                }
                nodes.add(nextToken);
                afterParenthesis = false;
            }
            nextToken = readToken();
        }
        // A fully numeric OID is rewritten into labels the top nodes know: { 1 3 6 1 4 1 9 }
        // becomes iso, org, 3, dod, 6, internet, 1, 4, 1, 9, and a 2 in the fifth place gets mgmt
        // added before it.
        String firstName = (String) nodes.get(0);
        if(StringUtil.isDigit(firstName)) 
        {
            // a numeric OID is only accepted below iso
            if(!firstName.equals("1"))
                return null;
            int nodeCount = nodes.size();
            Vector rebuild = new Vector();
            rebuild.add("iso");
            for(int i = 1; i < nodeCount; i++) 
            {
                String lastToken = (String) nodes.get(i);
                if(i == nodeCount - 1)
                    rebuild.add(lastToken);
                else if(i == 1) 
                {
                    if(lastToken.equals("3")) 
                    {
                        rebuild.add("org");
                        rebuild.add(lastToken);
                    }
                    else
                        rebuild.add(lastToken);
                }
                else if(i == 2) 
                {
                    if(lastToken.equals("6")) 
                    {
                        rebuild.add("dod");
                        rebuild.add(lastToken);
                    }
                    else
                        rebuild.add(lastToken);
                }
                else if(i == 3) 
                {
                    if(lastToken.equals("1")) 
                    {
                        rebuild.add("internet");
                        rebuild.add(lastToken);
                    }
                    else
                        rebuild.add(lastToken);
                }
                else if(i == 4) 
                {
                    if(lastToken.equals("2")) 
                    {
                        rebuild.add("mgmt");
                    }
                    rebuild.add(lastToken);
                }
                else
                    rebuild.add(lastToken);
            }
            nodes.clear();
            nodes = rebuild;
        }
        //by now, everything should be name-based
        MibTreeNode parent = getOrCreateNode((String)nodes.get(0));
        // The first entry anchors the path; getOrCreateNode may return a copied top node, an
        // imported node or a pending placeholder.
        if(parent == null)
            throwParseError("Error in mib node : " + name + " not found", 2);
        else 
        {
            MibTreeNode parent2 = null;
            int endIndex = nodes.size();
            String currentName = (String)nodes.get(0);
            String lastLabel = null;
            boolean isPending = false;
            // A label only sets lastLabel; each number creates or finds one node below parent. The
            // node is named aLabel for the last arc, the preceding label if there is one, and
            // otherwise the parent's name plus '-' and the arc, which marks it pending. In the
            // rebuilt list above, org 3 names org, dod 6 dod and internet 1 internet; then 4
            // becomes internet-4, 1 becomes internet-4-1, and 9 gets aLabel.
            for(int i = 1; i < endIndex; i++)
            {
                String arc = (String)nodes.get(i);
                isPending = false;
                if(!StringUtil.isDigit(arc)) 
                {
                    // a label; the number after it makes the node
                    lastLabel = arc;
                    continue;
                }
                if(i == endIndex - 1)
                    currentName = aLabel;
                else if(lastLabel == null)
                {
                    // unnamed intermediate node gets a generated name
                    isPending = true;
                    currentName = currentName + "-" + arc;
                }
                else
                    currentName = lastLabel;
                
                parent2 = (MibTreeNode) nodesByName.get(currentName);
                // The OID is the parent's OID text plus the arc.
                SnmpOID oid = new SnmpOID(parent.oid + "." + arc);
                // An unlabelled arc that reaches an existing node reuses it.
                for(CTreeNode kid = parent.getFirstChild(); isPending && parent2 == null && kid != null; kid = kid.getNextSibling())
                    if(((MibTreeNode) kid).oid.equals(oid))
                        parent2 = (MibTreeNode) kid;
                if(parent2 == null)  
                {
                    boolean found = false;
                    // A labelled arc first tries a generated node with the same OID and takes it
                    // over by renaming it.
                    if(!isPending) 
                    {
                        parent2 = (MibTreeNode) this.nodesByOid.get(oid);
                        if(parent2 != null) 
                        {
                            parent2.setName(currentName);
                            found = true;
                        }
                    }
                    if(!found) 
                    {
                        parent2 = new MibTreeNode(currentName);
                        parent.appendChild(parent2);
                        parent2.oid = oid;
                        parent2.namePath = parent.namePath + '.' + currentName;
                    }
                    parent2.simpleOid = !isNested;
                    if(isPending)
                        this.nodesByOid.put(oid, parent2);
                    //nodes below an unresolved node stay pending
                    if(isInTableTree(parent2))
                        pendingNodes.put(currentName, parent2);
                    else
                        nodesByName.put(currentName, parent2);
                }
                parent = parent2;
                lastLabel = null;
            }
            // The node is searched in both maps, because nodes under a pending ancestor were filed
            // in pendingNodes.
            parent2 = (MibTreeNode) nodesByName.get(aLabel);
            if(parent2 == null)
                parent2 = (MibTreeNode) pendingNodes.get(aLabel);
            return parent2;
        }
        return null;
    }

    /**
     * Reads the clauses of a macro such as OBJECT-TYPE up to "::=", collecting description,
     * access, status, syntax, index, augments and objects, then parses the OID value and stores
     * the clauses on the node. Unrecognised tokens are skipped, so the order of the clauses does
     * not matter.
     */
    private void parseObjectMacro(String macroName, String aLabel, byte nodeType)
        throws IOException, MibParseException 
    {
        String description = null;
        String access = null;
        String status = null;
        String syntaxType = null;
        Syntax syntax = null;
        String augments = null;
        String[] indice = null;
        boolean isImplied = false;
        String[] objects = null;
        boolean isTable = false;
        boolean isFirstToken = true;
        // Starting with the macro name, which matches no clause, makes the first pass simply read
        // the next token.
        String token = macroName;
        while(true) 
        {
            if(token.equals("DESCRIPTION")) 
            {
                description = readDelimited('"', '"');
            }
            else if(token.equals("ACCESS") || token.equals("MAX-ACCESS")) 
            {
                access = readToken();
            }
            else if(token.equals("STATUS")) 
            {
                status = readToken();
            }
            else if(token.equals("SYNTAX")) 
            {
                // For "SEQUENCE OF IfEntry" the type becomes "SEQUENCE OF IfEntry" and the node is
                // marked as a table. The token after the type is only peeked at: an enumeration
                // type from this module reuses its Syntax, and otherwise a following { } or ( )
                // block is read into a new one.
                syntaxType = readToken();
                String next = readToken();
                if(syntaxType.equals("SEQUENCE OF")) 
                {
                    isTable = true;
                    syntaxType = syntaxType + " " + next;
                }
                tokenizer.pushBack();
                syntax = (Syntax) syntaxByName.get(syntaxType);
                if(syntax == null) 
                {
                    if(next.equals("{"))
                        syntax = new Syntax(syntaxType, readDelimited('{', '}'));
                    else if(next.equals("("))
                        syntax = new Syntax(syntaxType, readDelimited('(', ')'));
                    else
                        syntax = new Syntax(syntaxType, null);
                }
            }
            else if(token.equals("INDEX")) 
            {
                // The braces are stripped and the text is split at commas; "{ ifIndex, IMPLIED
                // name }" gives ifIndex and name, with isImplied set.
                String indexText = readDelimited('{', '}');
                indice = StringSplitter.parse(indexText.substring(1, indexText.length() - 1), ',', true);
                String lastIndex = indice[indice.length - 1];
                if(lastIndex.indexOf("IMPLIED") >= 0) 
                {
                    indice[indice.length - 1] = StringUtil.remove(lastIndex, "IMPLIED").trim();
                    isImplied = true;
                }
            }
            else if(token.equals("AUGMENTS")) 
            {
                // The augmented row is looked up through the imports, so that its node is copied
                // into this tree.
                String augmentsText = readDelimited('{', '}');
                augments = augmentsText.substring(1, augmentsText.length() - 1).trim();
                findFirstNode(new String[]{augments});
            }
            else if(token.equals("OBJECTS")) 
            {
                String objectsText = readDelimited('{', '}');
                objects = StringSplitter.parse(objectsText.substring(1, objectsText.length() - 1), ',', true);
            }
            token = readToken();
            // the macro definition itself is skipped
            if(isFirstToken && token.equals("MACRO")) 
            {
                skipUntil("END");
                return;
            }
            isFirstToken = false;
            if(token == null)
                return;
            // Only ':' can start "::="; expectAssign then requires ':' and '=' and throws
            // otherwise.
            if(!token.equals(":"))
                continue;
            if(expectAssign()) 
            {
                if(macroName.equals("MODULE-IDENTITY")) 
                {
                    setNodeDescription(aLabel, description);
                    return;
                }
                if(aLabel.equals("::=") || aLabel.equals("zeroDotZero"))
                    return;
                MibTreeNode node = parseObjectIdentifier(aLabel);
                if(node == null)
                    return;
                MibTreeNode parentNode = (MibTreeNode) node.getParent();
                node.setNodeType(nodeType);
                node.setDescription(description);
                node.setAccess(access);
                node.setStatus(status);
                node.setSyntaxType(syntaxType);
                // A RowStatus or EntryStatus column records its OID on the node two levels up,
                // which also learns whether EntryStatus was used.
                if(syntaxType != null) 
                {
                    boolean isEntryStatus = syntaxType.equals("EntryStatus");
                    if(syntaxType.equals("RowStatus") || isEntryStatus) 
                    {
                        MibTreeNode tableNode = (MibTreeNode) parentNode.getParent();
                        tableNode.setRowStatusOID(node.getOID());
                        tableNode.setEntryStatus(isEntryStatus);
                    }
                }
                node.setSyntax(syntax);
                isInTableTree(node);
                node.setTableNode(isTable);
                node.setAugments(augments);
                node.setIndice(indice);
                findFirstNode(indice);
                node.setImplied(isImplied);
                node.setObjects(objects);
                // A notification also resolves its object names to OID strings and is added to
                // traps.
                if(node.getNodeType() == NOTIFICATION) 
                {
                    if(objects != null)
                        node.setObjectsOIDs(toOidStrings(objects));
                    TrapNode trap = new TrapNode(node);
                    traps.add(trap);
                }
                return;
            }
        }
    }
    
    /**
     * True when the node or any ancestor below rootNode is a pending placeholder;
     * parseObjectIdentifier uses this to keep nodes under unresolved parents in pendingNodes.
     */
    private boolean isInTableTree(MibTreeNode aChild)
    {
        boolean result = false;
        for(;aChild != null && aChild != rootNode; aChild = (MibTreeNode)aChild.getParent())
        {
            if(aChild.pending)
                return true;
        }
        return result;
    }
    
    /**
     * Looks up, in the imported MIBs, the given nodes that are not yet known
     * and returns the first one found that way.
     */
    MibTreeNode findFirstNode(String[] nodes)
    {
        MibTreeNode confirm = null;
        if(nodes == null)
            return null;
        for(int i = 0; i < nodes.length; i++)
        {
            // Names already in this tree are skipped, so a null result can mean either that all of
            // them were present or that none was found.
            confirm = (MibTreeNode)nodesByName.get(nodes[i]);
            if(confirm != null)
                continue;
            confirm = findNodeInImports(nodes[i]);
            if(confirm != null)
                return confirm;
        }
        return null;
    }
    
    /**
     * Looks each name up in this tree; a scalar gets ".0" appended to its OID, and a name that is
     * not found leaves a null entry, which finishModule later retries.
     */
    private String[] toOidStrings(String[] varNames) 
    {
        String[] objectOids = new String[varNames.length];

        for(int i = 0; i < varNames.length; i++) 
        {
            MibTreeNode node = (MibTreeNode) rootNode.search(varNames[i]);
            if(node != null) 
            {
                String oid = node.getOID().toString();
                if(node.isScalarNode())
                    oid = oid + ".0";
                objectOids[i] = oid;
            }
        }
        return objectOids;
    }

    /**
     * Parses an SNMPv1 TRAP-TYPE into a TrapNode. Each pass handles the keyword held in value and
     * reads the token after it, which becomes the next value, until "::=" is met; the trap number
     * that follows is parsed with Integer.parseInt.
     */
    private void parseTrapType(String token, String aLabel)
        throws IOException, MibParseException 
    {
        TrapNode node = new TrapNode();
        String syntaxText = null;
        String value = readToken();
        if(value.equals("MACRO")) 
        {
            skipUntil("END");
            return;
        }
        node.setName(aLabel);
        while (value != null) 
        {
            if(value.equals("VARIABLES")) 
            {
                // Variables have their braces stripped and are split at commas; a qualified name
                // keeps only what follows its first '.', so IF-MIB.ifIndex becomes ifIndex.
                // Unknown names become pending placeholders, and their OIDs are recorded as they
                // stand at this point.
                String variablesText = readDelimited('{', '}');
                syntaxText = variablesText.substring(1, variablesText.length() - 1);
                node.variables =
                    StringSplitter.parse(
                        syntaxText,
                        ',',
                        true);
                if(node.variables != null) 
                {
                    node.variableOIDs = new String[node.variables.length];
                    for(int i = 0; i < node.variables.length; i++) 
                    {
                        int index = node.variables[i].indexOf(".");
                        if(index > 0) 
                        {
                            node.variables[i] = node.variables[i].substring(index + 1);
                        }
                        MibTreeNode objectNode = getOrCreateNode(node.variables[i]);
                        if(objectNode != null) 
                        {
                            SnmpOID oid = objectNode.getOID();
                            node.variableOIDs[i] = oid.toString();
                        }
                    }
                }
            }
            else 
            {
                syntaxText = readToken();
                if(value.equals("ENTERPRISE")) 
                {
                    node.enterprise = syntaxText;
                    // snmp gets a fixed OID; any other enterprise, bare or in braces, is resolved
                    // through getOrCreateNode.
                    if(syntaxText.equals("snmp")) 
                    {
                        node.enterpriseOID = ".1.3.6.1.2.1.11";
                    } 
                    else 
                    {
                        // delete {}
                        if(syntaxText.equals("{")) 
                        {
                            node.enterprise = readToken();
                            readToken();   // should be "}"
                        }
                        MibTreeNode enterpriseNode = getOrCreateNode(node.enterprise);
                        if(enterpriseNode != null) 
                        {
                            SnmpOID oid = enterpriseNode.getOID();
                            node.enterpriseOID = oid.toString();
                        }
                    }
                }
                else if(value.equals("DESCRIPTION")) 
                {
                    // This is the quoted text with its quotes, as returned by readRawToken.
                    node.description = syntaxText;
                }
            }
            value = syntaxText;
            if(":".equals(syntaxText) && expectAssign()) 
                break;
        }
        node.setTrapNumber(Integer.parseInt(readToken()));
        traps.add(node);
    }

    private String readToken() 
        throws IOException 
    {
        return readCompoundToken();
    }

    /**
     * Joins OBJECT IDENTIFIER, OCTET STRING and SEQUENCE OF into one token with a single space,
     * the form that parseModule, the macro parsers and typeAliases compare against; otherwise the
     * lookahead is pushed back.
     */
    private String readCompoundToken() 
        throws IOException 
    {
        String t = readRawToken();
        if(t == null)
            return null;
        String next;
        if(t.equals("OBJECT")) 
        {
            if((next = readRawToken()).startsWith("IDENTIFIER"))
                return new String(t + ' ' + next);
            else
                tokenizer.pushBack();
        }
        else if(t.equals("OCTET")) 
        {
            if((next = readRawToken()).startsWith("STRING"))
                return new String(t + ' ' + next);
            else
                tokenizer.pushBack();
        }
        else if(t.equals("SEQUENCE")) 
        {
            if((next = readRawToken()).equals("OF"))
                return new String(t + ' ' + next);
            else
                tokenizer.pushBack();
        }
        return t;
    }

    /**
     * A quoted string comes back whole, quotes included; numbers come back as whole-number text,
     * other single characters as one-character strings, and null marks the end of input.
     */
    private String readRawToken() 
        throws IOException 
    {
        String aDelimited = null;
        while(true) 
        {
            aDelimited = readDelimited('"', '"');
            if(aDelimited != null)
                return aDelimited;
            if(this.tokenizer.nextToken() == StreamTokenizer.TT_EOF)
                return null;
            if(this.tokenizer.ttype != '-')
            {
                if(this.tokenizer.ttype == StreamTokenizer.TT_WORD)
                    return tokenizer.sval;
                else if(this.tokenizer.ttype == StreamTokenizer.TT_NUMBER)
                    return Long.toString((long)tokenizer.nval);
                else
                    return new Character( (char)tokenizer.ttype).toString();
            }
            // "--" starts a comment up to the end of the line; a single '-' is dropped
            int lineno = this.tokenizer.lineno();
            // The second '-' can also arrive as a negative number, as in "--1", because '-' can
            // start a number. The rest of the line is then read and dropped, and the first token
            // of the next line is pushed back.
            int ttype = this.tokenizer.nextToken();
            if(ttype == '-' || (ttype == StreamTokenizer.TT_NUMBER && this.tokenizer.nval < 0.0))
            {
                do
                    ttype = this.tokenizer.nextToken();
                while(ttype != StreamTokenizer.TT_EOF && this.tokenizer.lineno() <= lineno);
            }
            this.tokenizer.pushBack();
        }
    }

    /**
     * Returns the text from the open character to its matching close, both included, counting
     * nested pairs, removing "--" comments and joining lines with newlines; when the next token is
     * not open, it pushes that token back and returns null. "{ up(1), down(2) }" comes back
     * unchanged.
     */
    private String readDelimited(char open, char closed)
        throws IOException 
    {
        this.tokenizer.nextToken();
        if(tokenizer.ttype == open) 
        {
            int depth = 1;
            StringBuffer sb = new StringBuffer();
            sb.append(open);
            String s = "";
            int commentIndex;
            int lineno = -1;
            lineno = tokenizer.lineno();
            // Inside the block, blanks, tabs, '.', '-', digits and ',' join words, so each line is
            // collected as a few large tokens instead of many small ones. Parentheses also join
            // words unless they are the delimiter, so "(1..10)" inside braces is kept as plain
            // text.
            // Digits and '-' are plain word characters here, so numbers stay as written.
            tokenizer.ordinaryChars('0', '9');
            tokenizer.ordinaryChar('-');
            tokenizer.wordChars(' ', ' ');
            tokenizer.wordChars('\t', '\t');
            tokenizer.wordChars('.', '.');
            tokenizer.wordChars('-', '-');
            tokenizer.wordChars('0', '9');
            if(open != '(') 
            {
                tokenizer.wordChars('(', '(');
                tokenizer.wordChars(')', ')');
            }
            tokenizer.wordChars(',', ',');

            while(tokenizer.nextToken() != StreamTokenizer.TT_EOF) 
            {
                // flush every finished line without its "--" comment
                while(lineno < tokenizer.lineno()) 
                {
                    lineno++;
                    commentIndex = s.indexOf("--");
                    if(commentIndex >= 0)
                        s = s.substring(0, commentIndex);
                    if(s.length() > 0)
                        sb.append(s).append('\n');
                    s = "";
                } 
                if(tokenizer.ttype == StreamTokenizer.TT_NUMBER)
                    s += Integer.toString((int)tokenizer.nval);
                else if(tokenizer.ttype == StreamTokenizer.TT_WORD)
                    s += tokenizer.sval;
                else
                    s += new Character((char)tokenizer.ttype).toString();
                
                // The close character is tested before the open one, so when both are '"' the next
                // quote after the opening one ends the string.
                if(tokenizer.ttype == closed) 
                {
                    depth--;
                    if(depth == 0)
                    {
                        commentIndex = s.indexOf("--");
                        if(commentIndex >= 0)
                            s = s.substring(0, commentIndex);
                        if(s.length() > 0)
                            sb.append(s);
                        break;
                    }
                } 
                else if(tokenizer.ttype == open)
                    depth++;
            }
            // restore tokenizer settings
            tokenizer.parseNumbers();
            // Puts back number parsing, whitespace up to ' ', and the single-character punctuation
            // tokens used outside blocks.
            tokenizer.whitespaceChars(0, ' ');
            tokenizer.ordinaryChar('.');
            tokenizer.ordinaryChar('(');
            tokenizer.ordinaryChar(')');
            tokenizer.ordinaryChar(',');

            return sb.toString();
        }
        tokenizer.pushBack();
        return null;
    }

    /** 
     * Joins the names along the chain of single-child nodes below the
     * root's first child into one dotted name for the last node of that
     * chain, which then replaces the root's first child.
     */
    public void consolidateTopNodes() 
    {
        if(rootNode == null)
            return;
        StringBuffer buffer = new StringBuffer();
        MibTreeNode node = (MibTreeNode) rootNode.getFirstChild();
        if(node == null)
            return;
        // Walks down while each node has exactly one child: root, iso, org, dod, internet with two
        // children gives the name "iso.org.dod.internet" on the internet node, which then takes
        // iso's place under the root.
        while (node != null && node.getChildNodeCount() == 1) 
        {
            buffer.append(node.getName()).append('.');
            node = (MibTreeNode) node.getFirstChild();
        }
        buffer.append(node.getName());
        node.setName(buffer.toString());
        rootNode.replaceChild(rootNode.getFirstChild(), node);
    }

    /**
     * 
     * @param aLabel
     * @return the value of the type, or -1 if unknown and not strict
     * @throws MibParseException
     */
    byte getSyntaxType(String aLabel) 
        throws MibParseException 
    {
        aLabel = aLabel.toUpperCase();
        String originalLabel = aLabel;
        String value = null;
        // Follows aliases upper-cased until a name has no entry: DISPLAYSTRING leads to 1, and a
        // textual convention MYSTATUS leads to INTEGER and then to 2. A digit string at the end of
        // the chain is the result.
        do 
        {
            value = (String) typeAliases.get(aLabel);
            if(value == null)
                break;
            aLabel = value.toUpperCase();
        } while (true);
        
        if(StringUtil.isDigit(aLabel))
            return (byte)Integer.parseInt(aLabel);
        
        // Otherwise the defining module is loaded through the imports, either by the parser that
        // declared the type or by this one. Parsing that module adds its definitions to the static
        // typeAliases, so the second pass can succeed, and because import lookup ignores case the
        // upper-cased name still matches.
        MibParser parser = (MibParser) importedTypes.get(originalLabel);
        if(parser != null)
            parser.findNodeInImports(aLabel);
        else
            findNodeInImports(aLabel);
        do 
        {
            value = (String) typeAliases.get(aLabel);
            if(value == null)
                break;
            aLabel = value.toUpperCase();
        } while (true);
        
        if(StringUtil.isDigit(aLabel))
            return (byte)Integer.parseInt(aLabel);
        
        String foundFile = this.findImportModule(aLabel);
        String unknownMsg = "Unknown snmp data type: " + aLabel + '.';
        unknownMsg += "\nThe corresponding MIB need to be placed in the same " + "directory or loaded beforehand.";
        Logger.error(unknownMsg);
        // When not strict, the error is only logged and -1 is returned.
        if(strict)
            this.throwParseErrorAt(unknownMsg, false, foundFile, 1);
        return -1;
    }

    /**
     * Command-line check: loads each file that FileUtil.getFileNames gives for the argument, or
     * for a default path, and flattens its top chain; errors are logged and the next file is
     * tried.
     */
    public static void main(String[] args) 
    {
        String fileName = null;
        if(args.length < 1)
        {
            String[] defaultArgs = new String[]{"testmibs\\cisco\\ATM-TC-MIB.mib",
            "testmibs\\cisco\\CISCO-MGX82XX-TRAPS-MIB.mib",
            "testmibs\\q\\mibs\\CPQAPLI.MIB.txt"};
            fileName = "testmibs\\applied.mib";
        }
        else
            fileName = args[0];
        String[] fifth = FileUtil.getFileNames(fileName, true);
        for(int j = 0; j < fifth.length; j++)
        {
            try
            {
                Logger.debug("================== start processing "+fifth[j]);
                MibParser parser = MibParser.loadMib(fifth[j]);
                parser.consolidateTopNodes();
            }
            catch(Exception e)
            {
                Logger.error(e);
            }
        }
    }

    /**
     * Package-level access to the private helpers for code that holds a parser instance.
     */
    static boolean checkAncestorNamed(MibParser parser, MibTreeNode node, Comparable name)
    {
        return parser.hasAncestorNamed(node, name);
    }

    static int computeDepth(MibParser parser, MibTreeNode node)
    {
        return parser.depthOf(node);
    }
}
