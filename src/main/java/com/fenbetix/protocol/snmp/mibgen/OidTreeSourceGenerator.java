package com.fenbetix.protocol.snmp.mibgen;

import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.util.StringUtil;

import java.util.HashMap;
import java.util.Vector;

/**
 * Generates a Java class representing a tree of SNMP nodes
 */
public class OidTreeSourceGenerator extends JavaSourceWriter
{
    /**
     * Emitted variable names are cached per node name in nodeNames, so nodes with equal names
     * share one variable name.
     */
    OIDTreeNode rootNode;
    int nodeCounter = 0;
    HashMap nodeNames = new HashMap(); //map node names to variable names
    Vector tableNodes = new Vector(); //list of table nodes

    /**
     * Create a new OidTreeSourceGenerator.
     * 
     * @param rootNode the root of the tree to be stored in the class file.
     * @param className the name of the generated Java class.
     * @param packageName the name of the package
     * @param outputDir the output directory
     * @param fileName name of output java file
     */
    public OidTreeSourceGenerator(OIDTreeNode rootNode,
            String className, String packageName, String outputDir, String fileName)
    {
        super(outputDir, Flags.getSourceDirectory(outputDir, packageName), packageName, className);
        this.rootNode = rootNode;
    }

    /**
     * Generates the source of the class.
     */
    public void start()
    {
    	
        String nodeVar;
        OIDTreeNode node;

        //start a new class declaration
        println("import com.fenbetix.protocol.snmp.*;");
        println("public class " + _className);
        openBrace();

        // The generated getTree() builds the tree once and returns the cached _root on every later
        // call.
        println("private static OIDTreeNode _root = null;");
        println();

        //start the root node declaration
        println("public static OIDTreeNode getTree()");
        openBrace();
        println("if(_root != null) return _root;");
        node = rootNode;
        nodeVar = generateNodeName(node);
        // The root's variable is registered before emitNodeTree, so nodeVariableName returns this
        // same name instead of generating a new one.
        nodeNames.put(node.getName(), nodeVar);
        println("OIDTreeNode " + nodeVar + " = new OIDTreeNode(\""
                + node.getName() + "\");");
        printMethodInvocation(nodeVar, "setMibNodeName", StringUtil
                .capitalizeFirstChar(node.getMibNodeName()));
        // Passing false skips re-declaring the root; only its subtree is written, hanging off
        // nodeVar.
        emitNodeTree(node, nodeVar, false);
        printAssignment("_root",nodeVar);
        printReturn(nodeVar);

        //getTree
        closeBrace();

       //create the builder methods for the table nodes.
        emitTableBuilders();

        //class closes here
        closeBrace();

    }

    /**
     * Generates a variable name for the node declaration.
     * 
     * @param node the node to be named.
     * @return a String representing the variable name
     */
    protected String generateNodeName(OIDTreeNode node)
    {
        // The counter suffix keeps names unique even when MIB names repeat; with a MIB name of
        // sysDescr and the counter at 3, the result is "node_sysDescr_3".
        return "node_" + node.getMibNodeName() + "_" + nodeCounter++;
    }

    /**
     * Determine if the node's parent or grandparent is a table node.
     */
    private boolean isInTable(OIDTreeNode node)
    {
        // A node whose parent or grandparent is a table is the table's entry or one of its
        // columns. Those are written by the table's builder method, not inline in getTree().
        OIDTreeNode parent = (OIDTreeNode) node.getParent();
        if (parent == null) return false;
        if (parent.isTableNode()) return true;

        if ((parent = (OIDTreeNode) parent.getParent()) == null) return false;

        if (parent.isTableNode()) return true;
        return false;
    }

    /**
     * Generate the nodes in the tree.
     * 
     * @param node the root of the subtree to be displayed.
     * @param parentVar the parent node
     * @param recurse false for the root node, whose declaration is already written
     */
    private void emitNodeTree(OIDTreeNode node, String parentVar, boolean recurse)
    {
        if (node == null) return;

        // The name is looked up or created before the table check, so every node, even one inside
        // a table, gets a counter value.
        String nodeVar = nodeVariableName(node);

        //the root node is already declared, only its children are written.
        if (recurse)
        {
            //if its not inside a table, just go down
            if (!isInTable(node))
            {
                String nodeName = node.getName().toString();

                if (node.isTableNode())
                {

                    //if its a table node, call another routine to fill in its values
                    println("OIDTreeNode " + nodeVar + " = add"
                            + StringUtil.capitalizeFirstChar(node.getMibNodeName())
                            + "((OIDTreeNode) " + parentVar + ");");
                    // The node is queued so emitTableBuilders writes its add method after
                    // getTree() closes.
                    tableNodes.add(node);

                    // go down in recursion
                    emitNodeTree((OIDTreeNode) node.getFirstChild(), nodeVar,
                            true);
                    // Siblings are added to the same parent, so they get parentVar; children get
                    // this node's variable.
                    emitNodeTree((OIDTreeNode) node.getNextSibling(), parentVar,
                            true);
                    return;
                }
                else
                {

                    //if its a group or scalar node, just write out its parameters to file.
                    println("OIDTreeNode " + nodeVar + " = (OIDTreeNode) "
                            + parentVar + ".addChild(\"" + nodeName + "\");");
                    printMethodInvocation(nodeVar, "setMibNodeName", StringUtil
                            .capitalizeFirstChar(node.getMibNodeName()));
                    if (node.isGroupNode())
                    {
                        printCompleteLine(nodeVar + ".setGroupNode(true)");
                    }

                    // Flags are written after setGroupNode so the order matches the table
                    // builders.
                    emitNodeFlags(node, nodeVar);

                    //go down in recursion
                    emitNodeTree((OIDTreeNode) node.getFirstChild(), nodeVar,
                            true);
                    emitNodeTree((OIDTreeNode) node.getNextSibling(), parentVar,
                            true);
                }
            }
            else
            { //isInTable

                //node inside a table node.
                //go down in recursion, but not adding the nodes' values.
                emitNodeTree((OIDTreeNode) node.getFirstChild(), nodeVar, true);
                emitNodeTree((OIDTreeNode) node.getNextSibling(), parentVar,
                        true);
            }

        }
        else
        { //recursion
            emitNodeTree((OIDTreeNode) node.getFirstChild(), nodeVar, true);
            emitNodeTree((OIDTreeNode) node.getNextSibling(), parentVar, true);
        }
    }

    /**
     * Returns true if the node's real syntax type is not negative.
     */
    private boolean isAccessible(OIDTreeNode node)
    {
        byte type = node.getRealSyntaxType();
        // A negative real syntax type marks a node without a value, and emitNodeFlags writes
        // nothing for it.
        if (type >= 0) return true;
        return false;
    }

    /**
     * Writes the property values of the node to the file.
     * 
     * @param node - the node whose values will be displayed.
     * @param nodeVar - the variable name for the node.
     */
    private void emitNodeFlags(OIDTreeNode node, String nodeVar)
    {
        if (!isAccessible(node)) return;
        // Only scalars and table columns carry type, access and object-name settings.
        if (!node.isScalarNode() && !node.isTableColumnNode()) return;

        //a scalar node takes precedence over a table column
        if (node.isScalarNode())
        {
            printCompleteLine(nodeVar + ".setScalarNode(true)");
        }
        else if (node.isTableColumnNode())
        {
            printCompleteLine(nodeVar + ".setTableColumnNode(true)");
        }

        //set the type of the node.
        printCompleteLine(nodeVar + ".setRealSyntaxType( (byte) "
                + node.getRealSyntaxType() + ")");
        String objName = null;
        String objName1 = null;

        //if it is a scalar node, the object name is the group name.
        if (node.isScalarNode() == true)
        {
            // For a scalar, the object name is its parent's MIB name plus "Group", passed through
            // capitalizeFirstChar and prefixed by createObjectName.
            objName1 = ((OIDTreeNode) node.getParent()).getMibNodeName()
                    + "Group";
        }
        else
        {

            //if it is a column node in a table, the object name is the table's name
            objName1 = node.isTableColumnNode() == true ? ((OIDTreeNode) node
                    .getParent().getParent()).getMibNodeName() : null;

        }
        objName1 = StringUtil.capitalizeFirstChar(objName1);
        objName = createObjectName(objName1);

        //set the object name
        if (node.isScalarNode() == true)
        {
            // Only scalar nodes get an object name here; table nodes get theirs in
            // emitTableBuilders.
            printMethodInvocation(nodeVar, "setObjectName", objName);
        }

        //set access code
        printCompleteLine(nodeVar + ".setAccess(" + node.getAccess() + ")");
    }

    /**
     * Writes a static builder method for each collected table node.
     */
    private void emitTableBuilders()
    {
        int len = tableNodes.size();

        println();
        for (int i = 0; i < len; i++)
        {
            OIDTreeNode tableNode = (OIDTreeNode) tableNodes.get(i);
            // Only non-null nodes are queued, so this stops nothing in practice; a null would end
            // all remaining builders.
            if (tableNode == null) break;

            String nodeName = tableNode.getName().toString();
            String parentName = "parentNode";
            println("private static OIDTreeNode add"
                    + StringUtil.capitalizeFirstChar(tableNode.getMibNodeName()) + "(OIDTreeNode " + parentName
                    + ")");

            openBrace();

            // This reuses the name from getTree(). There is no clash because each is a local
            // variable in a separate method.
            String tabNodeVar = nodeVariableName(tableNode);
            println("OIDTreeNode " + tabNodeVar + " = (OIDTreeNode) "
                    + parentName + ".addChild(\"" + nodeName + "\");");
            printMethodInvocation(tabNodeVar, "setMibNodeName", StringUtil
                    .capitalizeFirstChar(tableNode.getMibNodeName()));

            String objectName = createObjectName(StringUtil
                    .capitalizeFirstChar(tableNode.getMibNodeName()));
            printMethodInvocation(tabNodeVar, "setObjectName", objectName);

            printCompleteLine(tabNodeVar + ".setTableNode(true)");

            if (tableNode.getRowStatusOID() != null)
            {
                SnmpOID rowStatus = tableNode.getRowStatusOID();
                // The OID is written through its string form and rebuilt by new SnmpOID in the
                // generated code.
                printCompleteLine(tabNodeVar
                        + ".setRowStatusOID( new SnmpOID(\"" + rowStatus
                        + "\" ))");

                if (tableNode.isEntryStatus()) printCompleteLine(tabNodeVar
                        + ".setEntryStatus(true)");

                // Both branches move to the first child, the entry node; a table must have one, or
                // getName() throws a NullPointerException.
                tableNode = (OIDTreeNode) tableNode.getFirstChild();
                nodeName = tableNode.getName().toString();
            }
            else
            {
                tableNode = (OIDTreeNode) tableNode.getFirstChild();
                nodeName = tableNode.getName().toString();
            }

            //entry node
            String entryVar = nodeVariableName(tableNode);
            println("OIDTreeNode " + entryVar + " = (OIDTreeNode) "
                    + tabNodeVar + ".addChild(\"" + nodeName + "\");");
            printMethodInvocation(entryVar, "setMibNodeName", StringUtil
                    .capitalizeFirstChar(tableNode.getMibNodeName()));
            println();

            //columns of the table
            tableNode = (OIDTreeNode) tableNode.getFirstChild();

            // Each column is a sibling under the entry node and is added to the entry's variable
            // in order.
            while (tableNode != null)
            {
                String curVar = nodeVariableName(tableNode);
                String curNodeName = tableNode.getName().toString();
                println("OIDTreeNode " + curVar + " = (OIDTreeNode) "
                        + entryVar + ".addChild(\"" + curNodeName + "\");");
                printMethodInvocation(curVar, "setMibNodeName", StringUtil
                        .capitalizeFirstChar(tableNode.getMibNodeName()));

                emitNodeFlags(tableNode, curVar);
                tableNode = (OIDTreeNode) tableNode.getNextSibling();
            }

            println();
            // The caller in getTree() stores this returned table node as its own variable.
            println("return " + tabNodeVar + ";");
            closeBrace();
            println();
        }
    }

    /**
     * Returns the variable name for the node, generating one if needed.
     */
    private String nodeVariableName(OIDTreeNode node)
    {
        Object nodeObj = node.getName();
        String name = (String) nodeNames.get(nodeObj);
        if (name == null)
        {
            name = generateNodeName(node);
            nodeNames.put(nodeObj, name);
        }
        return name;
    }

    /**
     * Returns the object name for the given string. The given string has to be a
     * MIB identifier.
     */
    public static String createObjectName(String identifier)
    {
        // Every object name shares this fixed prefix; an identifier of SystemGroup yields
        // "Examplesoft:name=SystemGroup".
        return "Examplesoft:name=" + identifier;
    }
}
