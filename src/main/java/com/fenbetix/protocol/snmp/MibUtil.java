package com.fenbetix.protocol.snmp;

import com.fenbetix.util.CTreeNode;
import com.fenbetix.util.Logger;
import com.fenbetix.util.MibParseException;
import com.fenbetix.util.MibParser;
import com.fenbetix.util.MibRegistry;
import com.fenbetix.util.MibTreeNode;
import com.fenbetix.util.NumberUtil;
import com.fenbetix.util.ResourceUtil;
import com.fenbetix.util.StringSplitter;
import com.fenbetix.util.Syntax;

import java.io.IOException;
import java.util.Vector;

/**
 * Static helpers over MibRegistry and MibParser. The class is never instantiated from outside.
 */
public final class MibUtil {

    private static MibUtil instance = new MibUtil();

    // avoid initialize MibUtil mannually
    private MibUtil() {
    }

    /**
     * Loads the specified MIB files.
     *
     * @param mibNames file names of MIB files
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static void loadMibs(String[] mibNames) throws IOException, MibParseException {
        loadMibs(mibNames, true);
    }

    /**
     * Loads the specified MIB files.
     *
     * @param mibNames file names of MIB files
     * @param errorTol option passed on to the MIB loader
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static void loadMibs(String[] mibNames, boolean errorTol) throws IOException, MibParseException {
        MibRegistry.loadMibs(mibNames, errorTol);
    }

    /**
     * Loads the specified MIB file into MIB tree
     *
     * @param mibName the file name of MIB file
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static void loadMib(String mibName) throws IOException, MibParseException {
        loadMib(mibName, true);
    }

    /**
     * Loads the specified MIB file into MIB tree
     *
     * @param mibName   the file name of MIB file
     * @param errorTole option passed on to the MIB loader
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static void loadMib(String mibName, boolean errorTole) throws IOException, MibParseException {
        MibRegistry.loadMib(mibName, errorTole);
    }

    /**
     * Loads MIB-II into MIB tree.
     */
    public static void loadMib2() {
        try {
            // The resource is read twice: once as a reader, and once for its URL text, which is
            // passed along with it. Any failure is logged and swallowed, so callers never see an
            // exception.
            java.io.Reader reader = ResourceUtil.getResourceAsReader("RFC1213.MIB");
            MibRegistry.loadMib(reader, ResourceUtil.getResource("RFC1213.MIB").toString());
        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * Unload the specified MIB file from MIB tree
     *
     * @param mibName the file name of MIB file
     */
    public static void unloadMib(String mibName) {
        MibRegistry.unloadMib(mibName);
    }

    /**
     * Unload all of the loaded MIB files from MIB tree
     */
    public static void unloadAllMibs() {
        MibRegistry.unloadAllMibs();
    }

    /**
     * If there's any MIB file loaded into MIB tree
     *
     * @return true if at least one MIB file is loaded into MIB tree otherwise false
     */
    public static boolean isMibFileLoaded() {
        return MibParser.isMibFileLoaded();
    }

    /**
     * Looks up the numeric OID for an OID string. The string may be numeric, a node name followed by a suffix, or a dotted path of
     * node names. Node names are matched case insensitively.
     *
     * @param oidValue OID string
     * @return the matching SnmpOID, or null if it cannot be found
     */
    public static SnmpOID lookupOID(String oidValue) {

        if (oidValue.startsWith(".")) // remove the possible leading dot char
        {
            oidValue = oidValue.substring(1);
        }

        int nDot = oidValue.indexOf(".");
        // no dot in this string
        if (nDot < 0) {
            // A string with no dot is a bare name or number, and the registry alone decides the
            // result. No ".0" is added here.
            return MibRegistry.lookupOID(oidValue);
        }

        // decide if using MibTree to translate OID or not
        String nameOid = oidValue.substring(0, nDot);
        String suffix = oidValue.substring(nDot + 1);
        // already in numeric form
        if (NumberUtil.isDigit(nameOid)) {
            return new SnmpOID(oidValue);
        }
        // An all-digit suffix, as in "sysDescr.0", goes to the name-plus-suffix lookup below.
        if (!NumberUtil.isDigit(suffix)) {
            // continue search the second part
            int h = oidValue.indexOf(".", nDot + 1);
            if (h < 0) {
                h = oidValue.length();
            }
            String secondName = oidValue.substring(nDot + 1, h);
            // The tree walk is reached only when the first two parts are both names, as in
            // "org.dod.6.1". A name followed by a number and then more names, such as
            // "system.1.x", uses the name-plus-suffix lookup below.
            if (!NumberUtil.isDigit(secondName)) // the second part is not all digit
            {
                // test to see if it's like 'org.dod ...'
                String[] ss = StringSplitter.parse(oidValue, '.');
                // The walk starts at the registry root, and each name must be a child of the
                // previous node. The first unknown name makes the whole lookup return null.
                MibTreeNode curNode = MibRegistry.getRoot();
                boolean hasNum = false;
                int i = 0;
                while (i < ss.length) {
                    // The walk stops at the first all-digit part. That part and every part after
                    // it are appended verbatim: "org.dod.6.1" gives the OID of dod followed by
                    // 6.1.
                    hasNum = NumberUtil.isDigit(ss[i]);
                    if (hasNum) {
                        break;
                    }
                    curNode = curNode.searchIgnoreCase(ss[i]);
                    if (curNode == null) {
                        return null;
                    }
                    i++;
                }
                SnmpOID oid = curNode.getOID();
                // if has seen the number in this OID string, use the remaining string as it is
                if (hasNum) {
                    // The rebuilt string starts with a dot, so ".6.1" is appended rather than
                    // "6.1".
                    String ssoid = ".";
                    ssoid += ss[i];
                    for (int t = i + 1; t < ss.length; t++) {
                        ssoid += (".");
                        ssoid += (ss[t]);
                    }
                    oid.append(ssoid);
                }
                // Only scalar nodes get an instance suffix. Other nodes come back exactly as
                // walked.
                if (!curNode.isScalarNode()) {
                    return oid;
                }
                // 0 can't be omitted, should be added to the end of result
                if (!oid.endsWith(".0")) {
                    // The check keeps an explicit trailing ".0" from being doubled.
                    oid.append(".0");
                }
                return oid;
            }
        }

        // The result is null when the first name is unknown, and then no suffix is appended.
        SnmpOID oid = MibRegistry.lookupOID(nameOid);
        oid = oid == null ? null : oid.append(suffix);

        if (MibRegistry.isScalarNode(nameOid)) {
            // At most one component is trimmed, so an OID ending ".0.0" ends ".0" after this.
            if (oid.endsWith(".0.0")) {
                oid = oid.suboid(0, oid.getLength() - 1);
            }
        }
        return oid;
    }

    /**
     * Translate SnmpOID into canonical format
     * <p>
     * The result is the name of the matching node followed by the instance suffix of the OID. An OID ending with ".0" always gets
     * the suffix ".0".
     *
     * @param oid      the OID string to be translated
     * @param fullName if true the full name of the node is used otherwise its short name
     * @return if the corresponding node of the OID is found in MibTree then the name of the OID is returned otherwise null is returned.
     */
    public static String translateOID(String oid, boolean fullName) {
        // An exact registry match is tried first. If there is none, the node found by searchOther
        // supplies the name, and null from both gives null.
        MibTreeNode node = MibRegistry.get(oid);
        if (node == null) {
            MibTreeNode rootNode = MibRegistry.searchOther(new SnmpOID(oid));
            if (rootNode == null) {
                return null;
            }
            node = rootNode;
        }
        return translateName(oid, node, fullName);
    }

    /**
     * @param oid      SnmpOID object to be tranlated
     * @param fullName if true the full name of the node is used otherwise its short name
     * @return translated name of SnmpOID in canonical form, null is possibly returned
     * @see #translateOID(String, boolean)
     */
    public static String translateOID(SnmpOID oid, boolean fullName) {
        return translateOID(oid.toString(), fullName);
    }

    /**
     * Translate the value for specified OID into its textual representation if possible.
     * <p/>
     * <ul> <li>if the corresponding MibTreeNode has a syntax with a text for the value then that text is returned.
     * <li>for bits types each bit is translated and the result is enclosed in braces <li>if the corresponding MibTreeNode is not found
     * or has no syntax then the value is returned as it is </ul>
     *
     * @param oid   OID whose value is to be translated
     * @param value the value string for the supplied OID
     * @return the translated value
     */
    public static String translateValue(String oid, String value) {
        // translateSyntaxValue returns null only when no node exists for the OID. In that case the
        // raw value is kept.
        String v = translateSyntaxValue(value, MibRegistry.get(oid));
        if (v == null) {
            v = value;
        }
        return v;
    }

    /**
     * @param oid   SnmpOID object to be tranlated
     * @param value The value for the specified OID to be translated
     * @return the translated value
     * @see #translateValue(String, String)
     */
    public static String translateValue(SnmpOID oid, String value) {
        return translateValue(oid.toString(), value);
    }

    /**
     * @param node  the MibTreeNode of the object whose value is translated
     * @param value the value string to be translated
     * @return the translated value, or the value as it is
     * @see #translateValue(String, String)
     */
    public static String translateValue(MibTreeNode node, String value) {
        String v = translateSyntaxValue(value, node);
        return v == null ? value : v;
    }

    /**
     * Translate the OID and value pair into a name-value pair
     *
     * @param oid      OID object to be tranlated
     * @param value    value assoicated with OID
     * @param fullName if true the full name of the node is used otherwise its short name
     * @return name-value pair composed by translated name and translated value, or null if the OID is not found
     * @see #translateOID(String, boolean)
     * @see #translateValue(String, String)
     */
    public static NameValue translate(String oid, String value, boolean fullName) {
        // Unlike translateOID, searchOther is not tried, so an OID without an exact registry node
        // gives null.
        MibTreeNode node = MibRegistry.get(oid);
        if (node == null) {
            return null;
        }
        String tmpOid = translateName(oid, node, fullName);
        // No fallback is needed here because the node is non-null. The result is then null only if
        // the input value is null and the node has no syntax.
        value = translateSyntaxValue(value, node);
        return new NameValue(tmpOid, value);
    }

    /**
     * @param oid      SnmpOID object to be tranlated
     * @param value    The value for the specified OID to be translated
     * @param fullName if true the full name of the node is used otherwise its short name
     * @return name-value pair composed by translated name and translated value
     * @see #translateOID(String, boolean)
     * @see #translateValue(String, String)
     */
    public static NameValue translate(SnmpOID oid, String value, boolean fullName) {
        return translate(oid.toString(), value, fullName);
    }

    /**
     * Parse the MIB file to a MIB tree, all the nodes in the file is contained in the returned tree.
     *
     * @param mibName MIB file name
     * @return the root node of parsed MIB tree
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static MibTreeNode parseMib(String mibName) throws IOException, MibParseException {
        return parseMib(mibName, true);
    }

    /**
     * Parse the MIB file to a MIB tree, all the nodes in the file is contained in the returned tree
     *
     * @param mibName   MIB file name
     * @param errorTole option passed on to the MIB parser
     * @return the root node of parsed MIB tree
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static MibTreeNode parseMib(String mibName, boolean errorTole) throws IOException, MibParseException {
        MibParser parser = MibParser.loadMib(mibName, errorTole);
        MibTreeNode mibTree = parser.getRoot();
        // Trap nodes are attached only when the parser produced a root. A null root is returned as
        // is.
        if (mibTree != null) {
            mibTree.setTrapNodes(parser.getTraps());
        }
        return mibTree;
    }

    /**
     * Parses the MIB files to a MIB tree. The subtrees of the following MIB files are added to the tree of the first one.
     *
     * @param mibNames the name of MIB files for loading
     * @return the root node of the loaded MIB tree
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static MibTreeNode parseMibs(String[] mibNames) throws IOException, MibParseException {
        return parseMibs(mibNames, true);
    }

    /**
     * Parse the MIB files to a MIB tree. The subtrees of the following MIB files are added to the tree of the first one.
     *
     * @param mibNames  the name of MIB files for loading
     * @param errorTole option passed on to the MIB parser for the first file
     * @return the root node of the loaded MIB tree which contains all the parsed MIBs
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static MibTreeNode parseMibs(String[] mibNames, boolean errorTole) throws IOException, MibParseException {
        // mibNames must hold at least one name. The first file's parser owns the merged tree.
        MibParser parser = MibParser.loadMib(mibNames[0], errorTole);
        Vector traps = new Vector();
        traps.addAll(parser.getTraps());
        for (int i = 1; i < mibNames.length; i++) {
            // Later files use the single-argument loadMib. A null parser skips that file entirely,
            // including its traps.
            MibParser p = MibParser.loadMib(mibNames[i]);
            if (p != null) {
                traps.addAll(p.getTraps());
            } else {
                continue;
            }
            CTreeNode mibTree = p.getRoot();
            if (mibTree != null) {
                // Only the first child of the first child of each later root is grafted. Other
                // branches of that file are not merged.
                CTreeNode child = mibTree.getFirstChild();
                if (child != null) {
                    parser.addOtherSubTree((MibTreeNode) child.getFirstChild());
                }
            }
        }
        MibTreeNode n = parser.getRoot();
        if (n != null) {
            // Traps from all files, in file order, end up on the first tree's root.
            n.setTrapNodes(traps);
        }
        return n;
    }

    /**
     * Parse each MIB file into a MIB tree and there will be no parent-child relationship among the returned MIB trees.
     *
     * @param mibNames file names of MIB for loading
     * @return an Array of MIB trees whose elements are mapped to the MIB file names in order
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static MibTreeNode[] parseMibsWithoutMerge(String[] mibNames) throws IOException, MibParseException {
        return parseMibsWithoutMerge(mibNames, true);
    }

    /**
     * Parse each MIB file to MIB tree individually and there will be no parent-child relationship among the returned MIB trees
     *
     * @param mibNames  file names of MIB for loading
     * @param errorTole option passed on to the MIB parser
     * @return an Array of MIB trees whose elements are mapped to the MIB file names in order
     * @throws java.io.IOException Any I/O exception occurs when reading MIB
     * @throws MibParseException   a parse error occurs when parsing MIB files
     */
    public static MibTreeNode[] parseMibsWithoutMerge(String[] mibNames, boolean errorTole) throws IOException, MibParseException {
        // There is one parse per name, in the same order. An exception from any file aborts the
        // call, and no partial array is returned.
        MibTreeNode[] trees = new MibTreeNode[mibNames.length];
        for (int i = 0; i < trees.length; i++) {
            trees[i] = parseMib(mibNames[i], errorTole);
        }
        return trees;
    }

    // ************** private methods **************************//

    private static String translateSyntaxValue(String value, MibTreeNode node) {
        String translatedValue = null;
        if (node == null) {
            return null;
        }
        Syntax syntax = node.getSyntax();
        String syntaxType = node.getSyntaxType();
        // BITS and FcPortFCClass nodes take the bit-by-bit path even when they have no syntax.
        if (syntaxType.equals("BITS") || syntaxType.equals("FcPortFCClass")) {
            translatedValue = translateBits(value, node);
        } else {
            if (syntax == null) {
                translatedValue = value;
            } else {
                // A value the syntax does not map is kept. So for an existing node this branch
                // returns the input rather than null.
                translatedValue = syntax.get(value);
                if (translatedValue != null) {
                    value = translatedValue;
                }
                translatedValue = value;
            }
        }
        return translatedValue;
    }

    /**
     * @param value    value of the bits type object
     * @param mibnNode the MibTreeNode of the corresponding object
     * @return translated value of bits type
     */
    private static String translateBits(String value, MibTreeNode mibnNode) {
        // A value already holding "{" is treated as a bit list. Otherwise its bytes are rendered
        // by SnmpBits, and the brace is searched again in that text.
        int oraB = value.indexOf("{");
        boolean hex = oraB >= 0;
        SnmpBits bits = new SnmpBits();

        if (!hex) {
            bits.setValue(SnmpOctetString.getBytes(value));
            value = bits.toString();
            oraB = value.indexOf("{");
        }

        int oraE = value.indexOf("}");
        // Only the text between the first "{" and the first "}" is split and translated.
        String bvalue = value.substring(oraB + 1, oraE);

        String[] ss = StringSplitter.parse(bvalue, ',', true);

        String translatedValue = "{";

        Syntax syntax = mibnNode.getSyntax();
        String t = null;
        boolean needComma = false;

        for (int i = 0; i < ss.length; i++) {
            t = null;
            if (syntax != null) {
                t = syntax.get(ss[i]);
            }
            // Entries are joined with ", ". For example, entries "1" and "3" with labels a and c
            // give "{a, c}", and an unmapped entry appears as it is.
            if (needComma) {
                translatedValue += ", ";
            }
            needComma = true;
            if (t != null) {
                translatedValue += t;
            } else {
                translatedValue += ss[i];
            }
        }
        translatedValue += "}";
        return translatedValue;
    }

    /**
     * Builds the name of the node followed by the instance suffix of the given OID
     */
    private static String translateName(String oid, MibTreeNode node, boolean fullName) {

        if (node == null) {
            return null;
        }

        SnmpOID oidInCanonical = node.getOID();
        String suffix = ".0";
        // An OID ending in ".0" always gets ".0", whatever the node depth. Other OIDs take the
        // components past the node's OID length. For example, an 11-component input under a
        // 10-component node keeps its last component, and an input no longer than the node gets no
        // suffix.
        if (!oid.endsWith(".0")) {
            SnmpOID inputOID = new SnmpOID(oid);
            suffix = "";
            if (oidInCanonical.getLength() < inputOID.getLength()) {
                suffix = inputOID.suboid(oidInCanonical.getLength(), inputOID.getLength()).toString();
            }
        }
        if (fullName) {
            return node.getFullName() + suffix;
        } else {
            return node.getName().toString() + suffix;
        }
    }
}
