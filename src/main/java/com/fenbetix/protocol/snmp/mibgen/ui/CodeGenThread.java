/*
 * Runs one code-generation pass on its own thread. The pass reads the MIB list, package, folder
 * and options from the controller dialog, parses the MIBs, and collects scalar groups and tables
 * from the parsed tree. That tree is copied into an OIDTreeNode tree. Each group and table is
 * found in the copy by its dotted OID and written through JavaSourceWriter, and every written file
 * name and any failure is echoed to the owner's result area. Class names, object names and OIDs
 * are gathered in order, so writeAgent can emit the MBean registrations last. JavaSourceWriter's
 * merge flag and listeners are static and are reset at the start of each run.
 */
package com.fenbetix.protocol.snmp.mibgen.ui;

import com.fenbetix.protocol.snmp.MibUtil;
import com.fenbetix.protocol.snmp.OIDTreeNode;
import com.fenbetix.protocol.snmp.SnmpBaseAgent;
import com.fenbetix.protocol.snmp.SnmpOID;
import com.fenbetix.protocol.snmp.mibgen.FileListener;
import com.fenbetix.protocol.snmp.mibgen.GroupNameCollector;
import com.fenbetix.protocol.snmp.mibgen.JavaSourceWriter;
import com.fenbetix.protocol.snmp.mibgen.NodeInfo;
import com.fenbetix.protocol.snmp.mibgen.OidTreeSourceGenerator;
import com.fenbetix.protocol.snmp.mibgen.TableNodeCollector;
import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.ClassUtil;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.MibValueFormatter;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.StringUtil;

import java.awt.TextArea;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Generates the agent sources of the form's MIB files: the OID tree class, a class and MBean
 * interface per scalar group, a table and an entry class per table, and Agent.java in the
 * package folder, beside a config folder the running agent reads.
 */
class CodeGenThread extends Thread
{
    /**
     * owner supplies only the result area; every input field and helper is reached through
     * controller. The two may be the same dialog.
     */
    private final MibGenDialog owner;
    MibGenDialog controller;

    CodeGenThread(MibGenDialog owner, MibGenDialog controller)
    {
        this.owner = owner;
        this.controller = controller;
    }

    public void run()
    {
        // This is final so that the anonymous FileListener below can append to it.
        final TextArea out = owner.resultArea;
        out.setText("");
        // Splits the comma-separated field. An empty list ends the run before any file or folder
        // is written.
        String[] mibFiles = StringSplitter.parse(controller.mibFilesField.getText(), ',', true, true);
        if (mibFiles.length == 0)
        {
            out.append("No MIB files given.\n");
            return;
        }
        String pkg = controller.packageField.getText().trim();
        controller.setSourceDirectory(controller.directoryField.getText().trim(), pkg);
        // setSourceDirectory may have asked for another folder
        String baseDir = controller.resolvePath(controller.directoryField.getText().trim());
        // workDir is a static shared by every dialog. The config folder is created under it, and
        // each JavaSourceWriter receives it next to baseDir.
        String workDir = MibGenDialog.workDir;
        // 0 is a standard agent, 1 an AgentX master and 2 an AgentX subagent, matching the order
        // of AGENT_TYPES; writeAgent branches on this value.
        int agentType = controller.getAgentType();
        // The prefix is the first MIB file's name, e.g. "my-mib.txt" gives "My_mib".
        String prefix = "";
        if (controller.prefixCheckBox.isSelected())
        {
            String name = new File(mibFiles[0]).getName();
            // The name is cut at its first dot, so "a.b.txt" keeps "a". A name whose only dot is
            // its first character is kept whole.
            if (name.indexOf('.') > 0)
                name = name.substring(0, name.indexOf('.'));
            prefix = StringUtil.capitalizeFirstChar(ClassUtil.convertToJavaName(name));
        }

        // Both settings are static, so they are made before any writer opens. Removing earlier
        // listeners keeps file names from being reported to an older run's area.
        JavaSourceWriter.setMerge(controller.mergeCheckBox.isSelected());
        JavaSourceWriter.removeAllListeners();
        JavaSourceWriter.addListener(new FileListener()
        {
            public void update(String filename)
            {
                // Lists each reported file, indented, under the progress line that was current
                // when it was written.
                out.append("  " + filename + "\n");
            }
        });

        try
        {
            out.append("Parsing MIB files ...\n");
            MibParser.setToGetRealSyntax(true);
            MibTreeNode mibRoot = MibUtil.parseMibs(mibFiles);
            GroupNameCollector groups = new GroupNameCollector();
            TableNodeCollector tables = new TableNodeCollector();
            // Two separate passes over the same parsed tree, one collecting scalar groups and one
            // collecting tables, both done before any file is written.
            CTreeNode.traverse(mibRoot, groups);
            CTreeNode.traverse(mibRoot, tables);
            // Groups and tables are found in this copy by dotted OID. If search finds no node, the
            // write methods fail on the null and the catch below reports it.
            OIDTreeNode root = OIDTreeNode.copyMibTreeNode(mibRoot);

            // The config is written before any source, so a failure later in generation still
            // leaves it in place.
            writeConfig(new File(workDir, "config"));
            out.append("Writing sources to " + workDir + "\n");
            // With prefix "My_mib" the class is My_mibOidTree; with no prefix it is just OidTree.
            // Agent.java calls its getTree().
            String treeClass = prefix + "OidTree";
            OidTreeSourceGenerator tree = new OidTreeSourceGenerator(root, treeClass, pkg, baseDir, treeClass);
            tree.start();
            tree.close();

            ArrayList mbeans = new ArrayList(); // class name, object name pairs for Agent.java
            // Holds one OID per name pair in mbeans, in the same order, so writeAgent reads
            // oids.get(i / 2) for the pair that starts at i.
            ArrayList oids = new ArrayList();
            for (Iterator it = groups.getGroups().entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry e = (Map.Entry) it.next();
                // The group's dotted OID is used both to find the copied node and in the generated
                // constructor's super call.
                String oid = ((MibTreeNode) e.getKey()).getOID().toString();
                OIDTreeNode group = (OIDTreeNode) root.search(new SnmpOID(oid));
                // The collector's value is the group's base name. The prefix is added only for the
                // class name; createObjectName gets the unprefixed name.
                String cls = prefix + e.getValue();
                writeGroup(baseDir, workDir, pkg, cls, group, oid);
                mbeans.add(cls);
                mbeans.add(OidTreeSourceGenerator.createObjectName((String) e.getValue()));
                oids.add(oid);
            }
            for (Iterator it = tables.getTables().iterator(); it.hasNext(); )
            {
                String oid = ((MibTreeNode) it.next()).getOID().toString();
                OIDTreeNode table = (OIDTreeNode) root.search(new SnmpOID(oid));
                // A table's class and object names come from its MIB node name with the first
                // letter capitalised. writeTable rebuilds the same class name from the prefix.
                String name = StringUtil.capitalizeFirstChar(table.getMibNodeName());
                writeTable(baseDir, workDir, pkg, prefix, table, oid);
                mbeans.add(prefix + name);
                mbeans.add(OidTreeSourceGenerator.createObjectName(name));
                oids.add(oid);
            }
            // This is last because it needs the complete mbeans and oids lists.
            writeAgent(baseDir, workDir, pkg, treeClass, agentType, mbeans, oids);
            out.append("Code generation finished.\n");
        }
        catch (Throwable e)
        {
            Logger.error(e);
            out.append("Code generation failed: " + e + "\n");
            // Each step moves e to the cause just printed. The test c != e stops at a throwable
            // whose cause is itself.
            for (Throwable c = e.getCause(); c != null && c != e; e = c, c = c.getCause())
                out.append("  caused by: " + c + "\n");
        }
    }

    /**
     * The scalars under node that have a value, typed by MibValueFormatter's Snmp type names; a
     * read-only one is optional (no setter). Table columns keep their position as the comment.
     */
    private static ArrayList attributes(OIDTreeNode node)
    {
        ArrayList list = new ArrayList();
        // pos counts every child, skipped ones too, so it is the child's position under node. If a
        // node's children are a table, then two scalars, those scalars get "1" and "2", which
        // writeTable uses as case labels.
        int pos = 0;
        for (OIDTreeNode kid = (OIDTreeNode) node.getFirstChild(); kid != null; kid = (OIDTreeNode) kid.getNextSibling(), pos++)
        {
            byte type = kid.getRealSyntaxType();
            // A child with a negative syntax type, or one that is neither a scalar nor a table
            // column, is left out.
            if (type < 0 || !(kid.isScalarNode() || kid.isTableColumnNode()))
                continue;
            // An access value below 3 marks the attribute optional, and printAttributes then emits
            // no setter for it.
            list.add(new NodeInfo(kid.getMibNodeName(), MibValueFormatter.getObjectName(type, true),
                kid.getAccess() < 3, "" + pos));
        }
        return list;
    }

    /**
     * Starts the source for cls and imports the whole snmp package, where the generated classes'
     * value and base types live.
     */
    private static JavaSourceWriter open(String baseDir, String workDir, String pkg, String cls)
    {
        JavaSourceWriter w = new JavaSourceWriter(baseDir, workDir, pkg, cls);
        w.startClass(cls);
        w.println();
        w.printImport("com.fenbetix.protocol.snmp.*");
        w.println();
        return w;
    }

    /**
     * Emits one method: the header, then the body lines as given between braces, then a blank
     * line.
     */
    private static void method(JavaSourceWriter w, String head, String[] body)
    {
        w.openMethod();
        w.println(head);
        w.openBrace();
        for (int i = 0; i < body.length; i++)
            w.println(body[i]);
        w.closeBrace();
        w.closeMethod();
        w.println();
    }

    /**
     * Declares the attribute fields, getters and (for writable ones) setters.
     */
    private static void printAttributes(JavaSourceWriter w, ArrayList attrs, boolean bodies)
    {
        for (int i = 0; i < attrs.size(); i++)
        {
            NodeInfo a = (NodeInfo) attrs.get(i);
            String name = StringUtil.capitalizeFirstChar(a.name);
            // With bodies false only the declarations for an interface are printed. With bodies
            // true, full methods return or assign the field of the same name; for example,
            // attribute sysName of type SnmpOctetString gives getSysName() and
            // setSysName(SnmpOctetString value).
            if (!bodies)
            {
                w.printCompleteLine("public " + a.type + " get" + name + "()");
                if (!a.optional)
                    w.printCompleteLine("public void set" + name + "(" + a.type + " value)");
                continue;
            }
            method(w, "public " + a.type + " get" + name + "()", new String[] {"return " + a.name + ";"});
            if (!a.optional)
                method(w, "public void set" + name + "(" + a.type + " value)", new String[] {a.name + " = value;"});
        }
    }

    private static void printFields(JavaSourceWriter w, ArrayList attrs)
    {
        for (int i = 0; i < attrs.size(); i++)
        {
            NodeInfo a = (NodeInfo) attrs.get(i);
            // SnmpCounter64 is the one value type without a no-argument constructor.
            String init = a.type.equals("SnmpCounter64") ? "new SnmpCounter64(\"0\")" : "new " + a.type + "()";
            // For example, attribute ifDescr of type SnmpOctetString becomes private
            // SnmpOctetString ifDescr = new SnmpOctetString().
            w.printMemberVar("private " + a.type + " " + a.name + " = " + init);
        }
        w.println();
    }

    private void writeGroup(String baseDir, String workDir, String pkg, String cls, OIDTreeNode group, String oid)
    {
        // The one attribute list feeds both the interface and the class, so their getters and
        // setters match.
        ArrayList attrs = attributes(group);

        // The MBean interface is written first, then the class implementing it. Each writer is
        // closed before the next one opens.
        JavaSourceWriter w = open(baseDir, workDir, pkg, cls + "MBean");
        w.printJavadocComment("Management interface of the scalars under " + oid + ".");
        w.println("public interface " + cls + "MBean extends SnmpBaseGroupMBean");
        w.openBrace();
        printAttributes(w, attrs, false);
        w.closeBrace();
        w.close();

        w = open(baseDir, workDir, pkg, cls);
        w.printJavadocComment("The scalars under " + oid + ".");
        w.println("public class " + cls + " extends SnmpBaseGroup implements " + cls + "MBean");
        w.openBrace();
        printFields(w, attrs);
        // The generated constructor passes the group's dotted OID on to SnmpBaseGroup.
        method(w, "public " + cls + "(OIDTreeNode root)", new String[] {"super(root, \"" + oid + "\");"});
        printAttributes(w, attrs, true);
        w.closeBrace();
        w.close();
    }

    private void writeTable(String baseDir, String workDir, String pkg, String prefix, OIDTreeNode table, String oid)
    {
        String cls = prefix + StringUtil.capitalizeFirstChar(table.getMibNodeName());
        // The table's first child is taken as its entry; the columns under that entry become the
        // row attributes.
        OIDTreeNode entry = (OIDTreeNode) table.getFirstChild();
        String entryCls = prefix + StringUtil.capitalizeFirstChar(entry.getMibNodeName());
        ArrayList attrs = attributes(entry);

        JavaSourceWriter w = open(baseDir, workDir, pkg, cls);
        w.printJavadocComment("The table " + oid + "; its rows are " + entryCls + " objects.");
        w.println("public class " + cls + " extends SnmpTable");
        w.openBrace();
        method(w, "public " + cls + "(OIDTreeNode root)", new String[] {"super(root, \"" + oid + "\");"});
        method(w, "public SnmpTableEntry newEntryInstance()", new String[] {"return new " + entryCls + "(this);"});
        w.closeBrace();
        w.close();

        // The index suffix joins the INDEX columns: numbers as they are, strings as their length
        // and character codes (eth0 is 4.101.116.104.48).
        String suffix = "";
        // INDEX names come from the entry, or from the table when the entry has none. With no
        // names at all, the suffix below is just _suffix.
        String[] indice = entry.getIndice() != null ? entry.getIndice() : table.getIndice();
        for (int i = 0; indice != null && i < indice.length; i++)
        {
            for (int j = 0; j < attrs.size(); j++)
            {
                NodeInfo a = (NodeInfo) attrs.get(j);
                // Index names are matched to attributes after Java-name conversion, ignoring case.
                // An INDEX name with no matching column adds nothing.
                if (!a.name.equalsIgnoreCase(ClassUtil.convertToJavaName(indice[i])))
                    continue;
                String part = a.type.equals("SnmpOctetString") ? "getIndexString(" + a.name + ".toString(), true, true)" : a.name + ".toString()";
                // For index columns ifIndex then ifName, this gives the generated expression
                // ifIndex.toString() + "." + getIndexString(ifName.toString(), true, true).
                suffix = suffix.length() == 0 ? part : suffix + " + \".\" + " + part;
            }
        }
        // A row created by a Set has its index suffix set on the entry, and that one counts.
        suffix = suffix.length() == 0 ? "_suffix" : "_suffix.length() > 0 ? _suffix : " + suffix;

        w = open(baseDir, workDir, pkg, entryCls);
        w.printJavadocComment("A row of " + cls + ".");
        w.println("public class " + entryCls + " extends SnmpTableEntry");
        w.openBrace();
        printFields(w, attrs);
        method(w, "public " + entryCls + "(SnmpTable table)", new String[] {"super(table);"});
        method(w, "public String getIndexSuffix()", new String[] {"return " + suffix + ";"});
        // Two slots hold the switch head and its opening brace, then one case per attribute. full
        // then adds the closing brace.
        String[] body = new String[attrs.size() + 2];
        body[0] = "switch (i)";
        body[1] = "{";
        for (int j = 0; j < attrs.size(); j++)
        {
            NodeInfo a = (NodeInfo) attrs.get(j);
            // Each case casts object to the attribute's type, as in case 2: ifDescr =
            // (SnmpOctetString) object; break;, where 2 is the position that attributes() stored
            // in comment.
            body[j + 2] = "case " + a.comment + ": " + a.name + " = (" + a.type + ") object; break;";
        }
        String[] full = new String[body.length + 1];
        System.arraycopy(body, 0, full, 0, body.length);
        full[body.length] = "}";
        method(w, "public void set(int i, SnmpDataType object)", full);
        printAttributes(w, attrs, true);
        w.closeBrace();
        w.close();
    }

    /**
     * Agent.java starts the chosen agent type over the generated tree, with the configuration
     * folder Run passes as com.fenbetix.configDir, and registers the group and table MBeans.
     */
    private void writeAgent(String baseDir, String workDir, String pkg, String treeClass, int agentType,
        ArrayList mbeans, ArrayList oids)
    {
        JavaSourceWriter w = open(baseDir, workDir, pkg, "Agent");
        w.printJavadocComment(new String[] {AGENT_TYPES[agentType] + " generated from the MIB files.",
            "Run it with -Dcom.fenbetix.configDir=<folder of the agent configuration>."});
        w.println("public class Agent");
        w.openBrace();
        ArrayList body = new ArrayList();
        body.add("OIDTreeNode root = " + treeClass + ".getTree();");
        // The agent reads SnmpBaseAgent.DEFAULT_CONFIG_FILE in the folder named by com.fenbetix.configDir.
        if (agentType == 0)
            body.add("SnmpBaseAgent agent = new SnmpBaseAgent(root);");
        else
            body.add("SnmpAgentX agent = new SnmpAgentX(root, SnmpBaseAgent.DEFAULT_CONFIG_FILE);");
        // mbeans is read in pairs: class name at i, object name at i + 1, and the OID at i / 2.
        // With one group and one table, i takes 0 and 2, reading oids 0 and 1.
        for (int i = 0; i < mbeans.size(); i += 2)
            body.add("agent.registerMBean(new " + mbeans.get(i) + "(root), \"" + mbeans.get(i + 1) + "\", \"" + oids.get(i / 2) + "\");");
        // Types 0 and 1 start the agent. Type 2 instead opens a session to the master and
        // registers every group and table OID on it.
        if (agentType < 2)
            body.add("agent.start();");
        else
        {
            // A subagent serves its subtrees through the master agent's AgentX port.
            body.add("SubAgentSession session = agent.openSubAgentSession(\"127.0.0.1\", 705);");
            for (int i = 0; i < oids.size(); i++)
                body.add("session.register(\"" + oids.get(i) + "\");");
        }
        // Converts the collected lines into the String[] that method() takes.
        method(w, "public static void main(String[] args) throws Exception", (String[]) body.toArray(new String[body.size()]));
        w.closeBrace();
        w.close();
    }

    /**
     * A first configuration for the generated agent, kept when one is there already.
     */
    private static void writeConfig(File dir) throws java.io.IOException
    {
        // mkdirs also creates missing parent folders. A folder that cannot be made shows up as an
        // IOException from FileWriter, which run's catch reports.
        dir.mkdirs();
        File file = new File(dir, SnmpBaseAgent.DEFAULT_CONFIG_FILE);
        if (file.exists())
            return;
        try (java.io.FileWriter out = new java.io.FileWriter(file))
        {
            // The starting settings are SNMP version 2 on port 16161, communities public and
            // private, and AgentX master port 705, the port the generated subagent connects to.
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<snmpAgent>\n"
                + "<properties version=\"2\" port=\"16161\" readCommunity=\"public\" writeCommunity=\"private\" masterAgentPort=\"705\"/>\n"
                + "</snmpAgent>\n");
        }
    }

    /**
     * Indexed by agentType for Agent.java's javadoc; the order must match the 0, 1 and 2 checks in
     * writeAgent.
     */
    private static final String[] AGENT_TYPES = {"Standard SNMP agent", "AgentX master agent", "AgentX subagent"};
}
