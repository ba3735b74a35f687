/*
 * Parses an XML config document through XmlParser callbacks into two views that must stay in step:
 * elementsByName groups elements by tag name, and elements keeps every element plus comment
 * strings in document order. Lookups read the first or all entries for a name, while edits change
 * attribute maps or add and remove elements in both views. print writes a header, any leading
 * comments, the first element as root, then each later element flat as a self-closing tag inside
 * it; save writes that output back to the path given to the path constructor.
 */
package com.fenbetix.util.config;

import com.fenbetix.util.Logger;
import com.fenbetix.util.XmlElement;
import com.fenbetix.util.XmlContentHandler;
import com.fenbetix.util.XmlParser;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class XmlConfigFile implements XmlContentHandler {
    /**
     * Maps a tag name to an ArrayList of its XmlElement objects, in the order startElement
     * received them.
     */
    Hashtable elementsByName;
    /**
     * Holds XmlElement objects and comment strings in document order; print depends on this order
     * to find the root and lay out the output.
     */
    ArrayList elements;
    /**
     * Set only by the path constructor, so it stays null for stream or reader sources, which makes
     * save() return false and getOutputStream return null.
     */
    String filePath;

    public XmlConfigFile(String path) throws Exception {
        elementsByName = new Hashtable();
        elements = new ArrayList();
        XmlParser.parse(this, path);

        filePath = path;
    }

    /**
     * The InputStreamReader has no charset argument, so bytes are decoded with the platform
     * default charset.
     */
    public XmlConfigFile(InputStream is) throws Exception {
        elementsByName= new Hashtable();
        elements = new ArrayList();
        XmlParser.parse(this, new BufferedReader(new InputStreamReader(is)));
    }

    public XmlConfigFile(Reader r) throws Exception {
        elementsByName= new Hashtable();
        elements = new ArrayList();
        XmlParser.parse(this, r);
    }

    public XmlElement getElementByName(String name) {
        ArrayList list = (ArrayList)elementsByName.get(name);
        if (list == null || list.isEmpty()) {
            return null;
        }

        // Returns the first element parsed with this name; any later duplicates are reachable only
        // through getElementsByName.
        return (XmlElement)list.get(0);
    }

    public XmlElement[] getElementsByName(String name) {
        ArrayList list = (ArrayList)elementsByName.get(name);
        if (list == null) {
            // An unknown name yields an empty array rather than null.
            return new XmlElement[0];
        }

        XmlElement[] r = new XmlElement[list.size()];
        for (int i = 0; i < list.size(); i++) {
            r[i] = (XmlElement)list.get(i);
        }

        return r;
    }

    public void addElement(String name, Map attri) {
        startElement(name, attri);
    }

    public boolean removeElement(String name, Map attri) {
        ArrayList list = (ArrayList)elementsByName.get(name);
        // Both lists are searched and edited before the results are combined, so a match in one
        // list is removed even if the other has none.
        boolean removedFromHash = removeFromList(list, name, attri);
        boolean removedFromList = removeFromList(elements, name, attri);
        return (removedFromHash & removedFromList);
    }

    //Removes element with same name and attribute
    private boolean removeFromList(ArrayList list, String name, Map attri) {
        if (list == null) {
            return false;
        }

        boolean r = false;
        XmlElement e = null;
        // Picks the first element with the given name whose attributes contain every entry of
        // attri with an equal value; extra attributes on the element do not block a match, so
        // {1=a,2=b} matches attri {1=a}, and an empty attri matches the first element with that
        // name.
        for (int i = 0; i < list.size(); i++) {
            Object el = list.get(i);

            // Comment strings stored in elements are skipped here.
            if (!(el instanceof XmlElement)) {
                continue;
            }

            e = (XmlElement)el;
            if (!e.getNodeName().equals(name)) {
                continue;
            }

            r = true;
            Map attributes = e.getAttributes();

            for (Iterator it = attri.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry)it.next();
                String value = (String)attributes.get((String)entry.getKey());
                if (value == null) {
                    r = false;
                    break;
                }

                if (!value.equals(entry.getValue())) {
                    r = false;
                    break;
                }
            }

            if (r == true) {
                break;
            }
        }

        if (r == true) {
            list.remove(e);
        }

        return r;
    }

    public Map getAttributes(String name) {
        XmlElement e = getElementByName(name);
        if (e == null) {
            return null;
        }

        return e.getAttributes();
    }

    public String getAttributeValue(String elementName, String attriName) {
        XmlElement elem = getElementByName(elementName);
        return getAttributeValue(elem, attriName);
    }

    public String getAttributeValue(XmlElement elem, String attriName) {
        if (elem == null) {
            return null;
        }

        Map attributes = elem.getAttributes();
        String value = (String)attributes.get(attriName);
        return value;
    }

    public boolean setAttributeValue(String elementName, String attriName, String value) {
        XmlElement elem = getElementByName(elementName);
        return setAttributeValue(elem, attriName, value);
    }

    public boolean setAttributeValue(XmlElement elem, String attriName, String value) {
        if (elem == null) {
            return false;
        }

        Map attributes = elem.getAttributes();
        // Writes into the map that getAttributes returns, which is the same map print reads from.
        attributes.put(attriName, value);
        return true;
    }

    /**
     * Runs for each opening tag during parsing and for addElement, and appends to both views.
     * Elements added after parsing go to the end of elements, so print writes them just before the
     * root's closing tag.
     */
    public void startElement(String name, Map attri) {
        ArrayList list = (ArrayList)elementsByName.get(name);
        if (list == null) {
            list = new ArrayList();
            elementsByName.put(name, list);
        }

        XmlElement e = new XmlElement(name, attri);
        list.add(e);
        elements.add(e);
    }

    public void endElement(String elem) {
    }

    public void startDocument() {
    }

    public void endDocument() {
    }

    public void text(String text) {
    }

    public void cdata(String cdata) {
    }

    /**
     * Stored only in elements as a ready-to-print string, so name lookups never see it; print
     * writes comments that come before the root ahead of the opening root tag.
     */
    public void comment(String comments) {
        //Add comments
        elements.add("<!--" + comments + "-->");
    }

    public boolean save() throws IOException {
        if (filePath == null) {
            return false;
        }

        FileOutputStream fos = new FileOutputStream(filePath);
        PrintStream ps = new PrintStream(fos);
        print(ps);
        ps.close();

        return true;
    }

    /**
     * A new stream onto the file this document was read from, or null when it came from a stream.
     */
    public OutputStream getOutputStream() throws IOException {
        return filePath == null ? null : new FileOutputStream(filePath);
    }

    /**
     * Prints the document to stream as save() does, then closes it.
     */
    public void save(OutputStream stream) {
        // Closing the PrintStream also closes the caller's stream.
        PrintStream ps = new PrintStream(stream);
        print(ps);
        ps.close();
    }

    /**
     * Example: elements [comment, root, a{x=1}, b{}] print the header, the comment, <root>, then
     * <a, a tab-indented x="1" line and />, then <b/>, and finally </root>. Text and CDATA were
     * never stored, so they do not appear in the output.
     */
    public void print(PrintStream ps) {
        ps.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "\n");
        int rootIdx = 0;
        while (!(elements.get(rootIdx) instanceof XmlElement)) {
            ps.print(elements.get(rootIdx) + "\n");
            rootIdx++;
        }
        XmlElement rootElem = (XmlElement)elements.get(rootIdx);

        ps.print("<" + rootElem.getNodeName() + ">" + "\n");

        for (int i = rootIdx + 1; i < elements.size(); i++) {
            Object obj = elements.get(i);
            if (obj instanceof XmlElement) {
                XmlElement elem = (XmlElement)obj;
                Map map = elem.getAttributes();
                if (map.size() == 0) {
                    //No attribute
                    ps.print("<" + elem.getNodeName() + "/>" + "\n");
                    continue;
                }

                //Each attribute on its own line
                ps.print("<" + elem.getNodeName() + "\n");
                for (Iterator it = map.entrySet().iterator(); it.hasNext();) {
                    Map.Entry me = (Map.Entry)it.next();
                    String key = (String)me.getKey();
                    // Only values are escaped; keys are written as stored.
                    ps.print("\t" +key + "=\"" + escapeAttr(String.valueOf(me.getValue())) + "\"" + "\n");
                }
                ps.print("/>\n");
            } else if (obj instanceof String) {
                ps.print(obj + "\n");
            }
        }

        ps.print("</" + rootElem.getNodeName() + ">" + "\n");
    }

    private static String escapeAttr(String s) {
        // The ampersand is replaced first so entities produced by later replacements are not
        // escaped again, for example "a<b" becomes "a&lt;b" rather than "a&amp;lt;b".
        return s.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Loads the file named by the first argument, appends a trapdNew element with three
     * attributes, and prints the result to standard output; any failure is only logged.
     */
    public static void main(String[] args) {
        // args[0] is the path of the config file to load
        try {
            XmlConfigFile config = new XmlConfigFile(args[0]);
            Hashtable attri = new Hashtable();
            attri.put("1", "a");
            attri.put("2", "b");
            attri.put("3", "c");
            config.addElement("trapdNew", attri);
            config.print(System.out);

        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
