package com.fenbetix.util;

import com.fenbetix.protocol.snmp.SnmpCounter32;
import com.fenbetix.protocol.snmp.SnmpCounter64;
import com.fenbetix.protocol.snmp.SnmpDataType;
import com.fenbetix.protocol.snmp.SnmpGauge32;
import com.fenbetix.protocol.snmp.SnmpInt;
import com.fenbetix.protocol.snmp.SnmpIpAddress;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.SnmpOctetString;
import com.fenbetix.protocol.snmp.SnmpOpaque;
import com.fenbetix.protocol.snmp.SnmpTimeTicks;
import com.fenbetix.protocol.snmp.SnmpUInt;

import java.util.Arrays;
import java.util.Vector;

/**
 * A node of a MIB tree built by MibParser: its OID, dotted name path and the clauses of its
 * definition. A table is an OBJECT-TYPE with SYNTAX SEQUENCE OF, its entry is the table's child,
 * the entry's OBJECT-TYPE children are columns, and columns named in the entry's INDEX are index
 * nodes. A scalar is an OBJECT-TYPE leaf outside a table, and a group is the parent of scalars.
 */
public class MibTreeNode extends CTreeNode
{
    /** never null: empty for the root and for placeholders */
    SnmpOID oid = new SnmpOID();
    /**
     * May start with a dot; getFullName removes it.
     */
    String namePath = "";
    /** a placeholder for a name not yet resolved */
    boolean pending;
    /** the OID value held exactly two tokens, as in { parent 5 } */
    boolean simpleOid;

    private String description;
    private byte nodeType;
    private String access;
    private String status;
    private String syntaxType;
    private Syntax syntax;
    private String augments;
    private String[] indice;
    private boolean implied;
    private String[] objects;
    private String[] objectsOIDs;
    private SnmpOID rowStatusOID;
    private boolean entryStatus;
    private boolean tableNode;
    /**
     * -1 until MibTreeVisitor resolves the syntax.
     */
    private byte realSyntaxType = -1;
    private Vector trapNodes;

    public MibTreeNode(Comparable name)
    {
        super(name);
    }

    public MibTreeNode(Comparable name, CTreeNode root)
    {
        super(name, root);
    }

    CTreeNode newInstance(Comparable name, CTreeNode root)
    {
        return new MibTreeNode(name, root);
    }

    /**
     * Copies every attribute of from into to, but not the children or tree links.
     */
    public static void shallowCopy(MibTreeNode from, MibTreeNode to)
    {
        // A new SnmpOID is built from the source OID; syntax, arrays and the trap Vector are
        // shared by reference, so changing their contents affects both nodes.
        to.oid = new SnmpOID(from.oid);
        to.namePath = from.namePath;
        to.simpleOid = from.simpleOid;
        to.description = from.description;
        to.nodeType = from.nodeType;
        to.access = from.access;
        to.status = from.status;
        to.syntaxType = from.syntaxType;
        to.syntax = from.syntax;
        to.augments = from.augments;
        to.indice = from.indice;
        to.implied = from.implied;
        to.objects = from.objects;
        to.objectsOIDs = from.objectsOIDs;
        to.rowStatusOID = from.rowStatusOID;
        to.entryStatus = from.entryStatus;
        to.tableNode = from.tableNode;
        to.realSyntaxType = from.realSyntaxType;
        to.trapNodes = from.trapNodes;
    }

    /**
     * Builds the SNMP value for a real syntax type code (MibParser's type codes, the index order
     * of MibValueFormatter.JAVA_OBJECT) from its string form; null for an unknown code.
     */
    public static SnmpDataType toSnmpObject(byte realSyntaxType, String value)
    {
        // The numeric cases trim the text and throw NumberFormatException when it doesn't parse.
        switch(realSyntaxType)
        {
            case 0: return new SnmpOID(value);
            // Codes 1 and 9 both give an octet string, built from the untrimmed text.
            case 1: case 9: return new SnmpOctetString(value);
            case 2: return new SnmpInt(Integer.parseInt(value.trim()));
            case 3: return new SnmpUInt(value.trim());
            case 4: return new SnmpGauge32(Long.parseLong(value.trim()));
            case 5: return new SnmpCounter32(Long.parseLong(value.trim()));
            case 6: return new SnmpCounter64(Long.parseLong(value.trim()));
            case 7: return new SnmpTimeTicks(Long.parseLong(value.trim()));
            case 8: return new SnmpIpAddress(value.trim());
            // Also untrimmed: the bytes come from the text as given.
            case 10: return new SnmpOpaque(SnmpOctetString.getBytes(value));
            default: return null;
        }
    }

    /** @return a copy of this node's OID */
    public SnmpOID getOID()
    {
        return new SnmpOID(oid);
    }

    /** @return the dotted name path from the top, e.g. "iso.org.dod.internet.mgmt.mib-2.system" */
    public String getFullName()
    {
        // With or without a leading dot in namePath, the result has none.
        return namePath.startsWith(".") ? namePath.substring(1) : namePath;
    }

    /**
     * Finds the first node below this one (depth first) whose name equals aName ignoring case.
     */
    public MibTreeNode searchIgnoreCase(String aName)
    {
        // Pre-order: a match deep in an earlier branch beats a shallow one in a later branch, and
        // this node itself is never compared.
        for(MibTreeNode c = (MibTreeNode) getFirstChild(); c != null; c = (MibTreeNode) c.getNextSibling())
        {
            if(c.getName().toString().equalsIgnoreCase(aName))
                return c;
            MibTreeNode found = c.searchIgnoreCase(aName);
            if(found != null)
                return found;
        }
        return null;
    }

    public boolean isTableNode()
    {
        return tableNode;
    }

    public void setTableNode(boolean tableNode)
    {
        this.tableNode = tableNode;
    }

    /** @return true for the entry (row) node of a table */
    public boolean isEntryNode()
    {
        // Any child of a table node counts as its entry, whatever its own type.
        return getParent() instanceof MibTreeNode && ((MibTreeNode) getParent()).isTableNode();
    }

    public boolean isTableColumnNode()
    {
        // A column must be an OBJECT-TYPE whose parent is an entry.
        return nodeType == MibParser.OBJECT_TYPE && getParent() instanceof MibTreeNode
            && ((MibTreeNode) getParent()).isEntryNode();
    }

    public boolean isIndexNode()
    {
        if(!isTableColumnNode())
            return false;
        String[] index = ((MibTreeNode) getParent()).getIndice();
        // Names in the entry's INDEX are matched case-sensitively against this node's name.
        return index != null && Arrays.asList(index).contains(getName().toString());
    }

    public boolean isScalarNode()
    {
        // Must be a leaf, so an OBJECT-TYPE with children is not a scalar.
        return nodeType == MibParser.OBJECT_TYPE && isLeaf() && !tableNode && !isEntryNode()
            && !isTableColumnNode();
    }

    public boolean isGroupNode()
    {
        // Only direct children count; scalars deeper down don't make this a group.
        for(MibTreeNode c = (MibTreeNode) getFirstChild(); c != null; c = (MibTreeNode) c.getNextSibling())
            if(c.isScalarNode())
                return true;
        return false;
    }

    public boolean isSnmpV2TrapNode()
    {
        // Only NOTIFICATION nodes are treated as traps here.
        return nodeType == MibParser.NOTIFICATION;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public byte getNodeType()
    {
        return nodeType;
    }

    public void setNodeType(byte nodeType)
    {
        this.nodeType = nodeType;
    }

    public String getAccess()
    {
        return access;
    }

    public void setAccess(String access)
    {
        this.access = access;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getSyntaxType()
    {
        return syntaxType;
    }

    public void setSyntaxType(String syntaxType)
    {
        this.syntaxType = syntaxType;
    }

    public Syntax getSyntax()
    {
        return syntax;
    }

    public void setSyntax(Syntax syntax)
    {
        this.syntax = syntax;
    }

    public String getAugments()
    {
        return augments;
    }

    public void setAugments(String augments)
    {
        this.augments = augments;
    }

    public String[] getIndice()
    {
        return indice;
    }

    public void setIndice(String[] indice)
    {
        this.indice = indice;
    }

    public boolean isImplied()
    {
        return implied;
    }

    public void setImplied(boolean implied)
    {
        this.implied = implied;
    }

    public String[] getObjects()
    {
        return objects;
    }

    public void setObjects(String[] objects)
    {
        this.objects = objects;
    }

    public String[] getObjectsOIDs()
    {
        return objectsOIDs;
    }

    public void setObjectsOIDs(String[] objectsOIDs)
    {
        this.objectsOIDs = objectsOIDs;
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

    /** @return the type code of the syntax (see toSnmpObject), or -1 when not resolved */
    public byte getRealSyntaxType()
    {
        return realSyntaxType;
    }

    /**
     * Package-private, so only this package (MibTreeVisitor) resolves the type.
     */
    void setRealSyntaxType(byte realSyntaxType)
    {
        this.realSyntaxType = realSyntaxType;
    }

    public Vector getTrapNodes()
    {
        return trapNodes;
    }

    public void setTrapNodes(Vector trapNodes)
    {
        this.trapNodes = trapNodes;
    }
}
