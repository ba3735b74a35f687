/*
 * Static helpers for turning names into identifiers, copying and comparing byte arrays, detecting
 * the OS from the os.name property, formatting IPs as dotted text, measuring memory, searching
 * sorted arrays and lists, and finding files. getNewName builds on convertToJavaName and records
 * each name it hands out in a table owned by the caller. isWindows and isLinux share matchOsName,
 * and getUsedMemory calls gc between its two readings. The List overloads of
 * binarySearchNextElement repeat the array search and can also report the index of the result
 * through a MutableInt.
 */
package com.fenbetix.util;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ClassUtil {
    public static final String NEW_LINE = "\n";

    public ClassUtil() {
    }

    /**
     * Every '-' and '.' becomes '_', so "my-file.txt" gives "my_file_txt". A null name throws
     * NullPointerException.
     */
    public static String convertToJavaName(String originalName) {
        return originalName.replace('-', '_').replace('.', '_');
    }

    public static String getNewName(String originalName, Hashtable table) {
        String newName = convertToJavaName(originalName);
        // Suffixes pile up rather than replace each other: if "a" and "a_1" are both taken, the
        // loop tries "a_1" and then "a_1_2".
        if (table.containsKey(newName))
            for (int i = 1;; i++) {
                newName += ("_" + i);
                if (table.containsKey(newName))
                    continue;
                else
                    break;
            }
        // The chosen name is stored as a key so that later calls with the same table will not
        // return it again.
        table.put(newName, "");
        return newName;
    }

    /**
     * Null gives null; any other input gives a new array of the same length holding the same
     * bytes.
     */
    public static byte[] cloneArray(byte[] bytes) {
        if (bytes == null)
            return null;
        byte[] rvBytes = new byte[bytes.length];
        System.arraycopy(bytes, 0, rvBytes, 0, rvBytes.length);
        return rvBytes;
    }

    /**
     * The same reference, including two nulls, counts as equal, and a single null does not;
     * otherwise the whole of both arrays is compared.
     */
    public static boolean compareArray(byte[] a, byte[] b) {
        if (a == b)
            return true;
        else if (a == null || b == null)
            return false;

        return compareArray(a, 0, a.length, b, 0, b.length);
    }

    /**
     * Ranges are half-open, [m, n) in a and [o, p) in b. An end before its start throws, while an
     * end past the array length returns false instead of throwing.
     */
    public static boolean compareArray(byte[] a, int m, int n, byte[] b, int o, int p) {
        if (m > n || o > p) {
            throw new IllegalArgumentException("end should be greater than start.");
        }
        if (a == b)
            return true;
        else if (a == null || b == null)
            return false;
        else if (a.length < n || b.length < p) {
            return false;
        }
        int size1 = n - m;
        int size2 = p - o;

        // Ranges of different length are never equal. At the first differing byte, its offset
        // within the range is logged and false is returned.
        if (size1 != size2) {
            return false;
        } else {
            int j = o;
            for (int i = m; i < n; i++, j++) {
                if (a[i] != b[j]) {
                    Logger.debug("Compare two arrays: The " + (i - m) +
                            "th elements are not the same.");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Digits and '.' are copied as they are. Any other char is replaced by its decimal code,
     * followed by '.' unless it is the last char; when the next char is '.', ".46" is appended as
     * well. So "a1" gives "97.1", and "a.b" gives "97.46.98".
     */
    public static String stringToDigits(String s) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);

            if (Character.isDigit(c) || c == '.') {
                sb.append(c);
            } else {
                sb.append((int) (c));

                if (i < (s.length() - 1)) {
                    if (s.charAt(i + 1) != '.') {
                        sb.append('.');
                    } else {
                    	sb.append('.').append(46);
                    }
                }
            }
        }

        return sb.toString();
    }

    public static void list(Map map) {
        for (Iterator iter = map.entrySet().iterator(); iter.hasNext();) {
            Map.Entry entry = (Map.Entry) iter.next();
        }
    }

    /**
     * On Windows, replaces every path element that contains a space with a
     * short form made of its first six characters followed by "~1".
     * Returns null if such an element is too short to be shortened.
     */
    public static String processWindowsDirectory(String pathName) {

        // Off Windows, the path is returned unchanged.
        if (ClassUtil.isWindows()) {

            String[] values = StringSplitter.parse(pathName, '\\');
            boolean found = false;
            for (int i = 0; i < values.length; i++) {
                String dir = values[i];
                int k = dir.indexOf(" ");

                if (k >= 0) {

                    // An element is rejected when its first space falls within the first six chars
                    // or it is at most 8 chars long. "Program Files" has its space at index 7 and
                    // so becomes "Progra~1", which turns "C:\Program Files\app" into
                    // "C:\Progra~1\app".
                    if (k <= 5 || dir.length() <= 8) {
                        Logger.error(
                                "Can't process windows directory:" + pathName);
                        Logger.error("Move installation to a directory withouth white space in it");
                        return null;
                    }

                    values[i] = dir.substring(0, 6) + "~1";
                    found = true;
                }
            }

            // When no element holds a space, the original string is returned as is.
            if (!found) {
                return pathName;
            }

            // The elements are joined again with single backslashes, with none added after the
            // last one.
            String path = "";
            for (int i = 0; i < values.length; i++) {
                path += values[i];
                if (i != values.length - 1)
                    path += "\\";
            }

            return path;
        }

        return pathName;
    }

    public static boolean isWindows() {
        return matchOsName("WINDOWS");
    }

    /**
     * Evaluated once when the class loads, as a case-insensitive prefix test on os.name.
     */
    static final public boolean IS_MAC = ("" + System.getProperty("os.name").
            toLowerCase()).startsWith("mac os x");

    public static boolean isLinux() {
        return matchOsName("LINUX");
    }

    /**
     * Upper-casing both sides makes this a case-insensitive substring test; for example "Windows
     * 10" matches "WINDOWS".
     */
    private static boolean matchOsName(String forName) {

        String os = System.getProperty("os.name").toUpperCase();
        return null != os && os.indexOf(forName.toUpperCase()) >= 0;
    }

    public static int hashCode(Object o) {
        return o == null ? 0 : o.hashCode();
    }

    public static String convert32BitIpToString(int ip) {

        StringBuffer sb = new StringBuffer();
        int ip1 = (ip >>> 24) & 0xFF;
        if (ip1 < 0) {
            ip1 += 256;
        }
        sb.append(ip1 + "" + ".");

        int ip2 = (ip >>> 16) & 0xFF;
        if (ip2 < 0) {
            ip2 += 256;
        }

        sb.append(ip2 + "" + ".");

        // Octets three and four pass through a byte cast, which turns values above 127 negative;
        // adding 256 brings them back, so 0xA8 becomes -88 and then 168.
        int ip3 = (byte) ((ip >>> 8) & 0xFF);
        if (ip3 < 0) {
            ip3 += 256;
        }
        sb.append(ip3 + "" + ".");

        int ip4 = (byte) (ip & 0xFF);
        if (ip4 < 0) {
            ip4 += 256;
        }

        sb.append(ip4 + "");

        return sb.toString();
    }

    /**
     * Returns number of allocated bytes
     */
    public static long getUsedMemory() {
        // Collection runs before the total is read and again before the free amount is read, so
        // the result is the total minus the free memory measured after the second pass.
        gc();
        long totalMem = Runtime.getRuntime().totalMemory();
        gc();
        return totalMem - Runtime.getRuntime().freeMemory();
    }

    /**
     * Collection and finalization alternate twice, with 100 ms pauses, so each call blocks for at
     * least about 400 ms. Any exception, such as an interrupt, is printed rather than thrown.
     */
    public static void gc() {

        try {
            System.gc();
            Thread.currentThread().sleep(100);
            System.runFinalization();
            Thread.currentThread().sleep(100);
            System.gc();
            Thread.currentThread().sleep(100);
            System.runFinalization();
            Thread.currentThread().sleep(100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the element whose compareTo gives 0, or null. [fromIndex, toIndex) narrows until one
     * element remains. Searching ["1","3","5"] for "4": n=1 gives "3"<"4", so from=1; n=2 gives
     * "5">"4", so to=2; "3" is left and does not match, so the result is null.
     */
    public static Comparable binarySearch(Comparable[] sortedArray,
            Comparable obj) {

        if (sortedArray.length == 0) {
            return null;
        }

        int fromIndex = 0;
        int toIndex = sortedArray.length;

        for (;;) {

            if (fromIndex == toIndex - 1) {
                if (sortedArray[fromIndex].compareTo(obj) == 0) {
                    return sortedArray[fromIndex];
                } else {
                    return null;
                }
            }

            int n = (fromIndex + toIndex) / 2;

            Comparable objN = sortedArray[n];

            if (objN.compareTo(obj) < 0) {
                fromIndex = n;
            } else if (objN.compareTo(obj) > 0) {
                toIndex = n;
            } else {
                // On an exact hit the range shrinks to that single element, and the next iteration
                // returns it.
                fromIndex = n;
                toIndex = n + 1;
            }
        }
    }

    /**
     * Returns the element after obj in sort order, or null. lastVisit records the direction of the
     * last step. When the direction reverses, the loop stops and scans linearly from fromIndex+1
     * up to toIndex inclusive. If obj matches an element exactly, the one after it is returned, or
     * null when the match is last.
     */
    public static Comparable binarySearchNextElement(Comparable[] sortedArray,
            Comparable obj) {

        if (sortedArray.length == 0) {
            return null;
        }

        // With one element, it is returned only if it sorts after obj.
        if (sortedArray.length == 1) {
            if (sortedArray[0].compareTo(obj) > 0)
                return sortedArray[0];
            else
                return null;
        }

        int fromIndex = 0;
        int toIndex = sortedArray.length;


        Boolean lastVisit = null;
        boolean lastOccurred = false;

        while (true) {

            if (fromIndex == toIndex - 1) {
                break;
            }

            int n = (fromIndex + toIndex) / 2;

            Comparable objN = sortedArray[n];

            if (objN.compareTo(obj) < 0) {

                fromIndex = n;

                if (lastVisit == Boolean.FALSE) {
                    lastOccurred = true;
                    break;
                }

                lastVisit = Boolean.TRUE;

            } else if (objN.compareTo(obj) > 0) {

                toIndex = n;

                if (lastVisit == Boolean.TRUE) {
                    lastOccurred = true;
                    break;
                }
                lastVisit = Boolean.FALSE;
            } else {
                n++;
                return (n < sortedArray.length) ? sortedArray[n] : null;
            }
        }

        // If only right-hand steps were taken, every probed element was below obj and neither
        // branch applies, so null is returned. If only left-hand steps were taken, element 0 is
        // returned if it is greater, and otherwise element 1.
        if (lastOccurred) {
            for (int i = fromIndex + 1; i < (toIndex + 1) &&
                    i < sortedArray.length; i++) {
                if (sortedArray[i].compareTo(obj) > 0) {
                    return sortedArray[i];
                }
            }
        } else if (fromIndex == toIndex - 1 && lastVisit == Boolean.FALSE) {

            return sortedArray[fromIndex].compareTo(obj) > 0 ?
                    sortedArray[fromIndex] : sortedArray[toIndex];
        }

        return null;
    }

    public static Comparable binarySearchNextElement(List sortedList,
            Comparable obj) {
        // Same as the three-argument form, but without reporting an index.
        return binarySearchNextElement(sortedList, obj, null);
    }

    /**
     * Runs the same search as the array version. When idx is not null it receives the index of the
     * element returned; when the result is null, idx is left alone.
     */
    public static Comparable binarySearchNextElement(List sortedList,
            Comparable obj, MutableInt idx) {

        if (sortedList.size() == 0) {
            return null;
        }

        if (sortedList.size() == 1) {
            Comparable o = (Comparable) (sortedList.get(0));
            if (o.compareTo(obj) > 0) {
                if (idx != null)
                    idx.setValue(0);
                return o;
            } else
                return null;
        }

        int fromIndex = 0;
        int toIndex = sortedList.size();


        Boolean lastVisit = null;
        boolean lastOccurred = false;

        while (true) {

            if (fromIndex == toIndex - 1)
                break;

            int n = (fromIndex + toIndex) / 2;

            Comparable objN = (Comparable) sortedList.get(n);

            if (objN.compareTo(obj) < 0) {

                fromIndex = n;

                if (lastVisit == Boolean.FALSE) {
                    lastOccurred = true;
                    break;
                }

                lastVisit = Boolean.TRUE;

            } else if (objN.compareTo(obj) > 0) {

                toIndex = n;

                if (lastVisit == Boolean.TRUE) {
                    lastOccurred = true;
                    break;
                }
                lastVisit = Boolean.FALSE;
            } else {
                n++;
                if (n < sortedList.size()) {
                    if (idx != null) {
                        idx.setValue(n);
                    }
                    return (Comparable) sortedList.get(n);
                } else {
                    return null;
                }
            }
        }

        if (lastOccurred) {
            for (int i = fromIndex + 1; i < (toIndex + 1) &&
                    i < sortedList.size(); i++) {
                Comparable item = (Comparable) sortedList.get(i);

                if (item.compareTo(obj) > 0) {
                    if (idx != null) {
                        idx.setValue(i);
                    }
                    return item;
                }
            }
        } else if (fromIndex == toIndex - 1 && lastVisit == Boolean.FALSE) {
            Comparable o = (Comparable) sortedList.get(fromIndex);
            if (o.compareTo(obj) > 0) {
                if (idx != null) {
                    idx.setValue(fromIndex);
                }
                return o;
            } else {
                if (idx != null) {
                    idx.setValue(toIndex);
                }
                return (Comparable) sortedList.get(toIndex);
            }
        }

        return null;
    }

    /**
     * returns the fullname of the file in the given system path. If the file
     * is not found, null will be returned.
     */
    public static String getProgramPath(String fileName) {

        // Searches only the directories on java.library.path, in order, without recursion. The
        // first plain file whose name matches regardless of case wins.
        String[] dirs = StringSplitter.parse(System.getProperty(
                "java.library.path"), File.pathSeparatorChar);

        for (int i = 0; i < dirs.length; i++) {
            final String dir = dirs[i];
            File dirFile = new File(dir);

            if (dirFile.isDirectory()) {

                File[] lst = dirFile.listFiles();

                for (int j = 0; j < lst.length; j++) {

                    if (lst[j].isDirectory()) {
                        continue;
                    }

                    if (!lst[j].getName().equalsIgnoreCase(fileName)) {
                        continue;
                    }

                    return lst[j].getAbsolutePath();
                }
            }
        }
        return null;
    }

    public static File getParentFile(File f) {

        if (f == null)
            return null;

        // Making the path absolute first means a bare name such as "a.txt" gives the working
        // directory, not null.
        final File filePath = new File(f.getAbsolutePath());

        if (filePath == null) {
            return null;
        }

        return filePath.getParentFile();
    }


    public static boolean isOID(String candidate) {

        // Every part must pass StringUtil.isDigit, and a null result from the split means the
        // candidate is not an OID.
        String[] oids = StringSplitter.parse(candidate, '.', true, true);

        if (null == oids) {
            return false;
        }

        for (int i = 0; i < oids.length; i++) {
            if (!StringUtil.isDigit(oids[i])) {
                return false;
            }
        }

        return true;
    }

    public static void setEnv(String key, String value) {

        try {
            Map<String, String> env = System.getenv();
            // Reaches the private field "m" behind the map that System.getenv returns and puts the
            // entry there, so later getenv calls in this JVM see it. Any reflective failure is
            // logged, not thrown.
            Field field = env.getClass().getDeclaredField("m");

            field.setAccessible(true);
            Map<String, String> map = (Map<String, String>) field.get(env);
            map.put(key, value);

        } catch (Exception e) {
            Logger.error("Failed to set environment variable");
        }
    }


    public static void main(String[] args) {

        String values[] = {"1", "2", "3", "4", "5", "6", "7", "8",
                          "9", "99"};
        // With these strings, "6" and then "3" sort above "2.1", so the search moves left. "2" is
        // below it, which reverses the direction, and the linear scan returns "3".
        String result = (String) binarySearchNextElement(values, "2.1");
    }
}
