/*
 * Helpers for the parser: file-suffix checks, turning a package name into a directory path,
 * deep-copying objects through serialization, and matching names against patterns where '@' is a
 * wildcard. The largest part converts a delimited template block into a Java string-concatenation
 * expression. quote strips the delimiters and hands one PushbackReader and one PrintWriter to
 * quote_text and quote_code, which call each other as literal text and embedded code alternate.
 */
package jparser.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.PushbackReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;

import org.apache.oro.text.perl.Perl5Util;

public class InternalUtils {

  static String transformSuffix = ".ddsl";
  static String aspectSuffix = ".aspect";

  public static boolean endsWithTransformSuffix(String fileName) {
    return fileName.endsWith(transformSuffix);
  }

  public static boolean endsWithAspectSuffix(String fileName) {
    return fileName.endsWith(aspectSuffix);
  }

  public static String getPath(String packageName) {
    return packageName.replace('.', File.separatorChar);
  }

  static Perl5Util perl = new Perl5Util();

  public static String quote(String text) {
    // Drops two characters at each end; for `%{Hi #{name}# there}%` what remains is `Hi #{name}#
    // there`, which comes out as `"Hi "+name+" there"`.
    text = text.substring(2, text.length()-2);

    StringReader stringReader = new StringReader(text);
    // The default one-character pushback buffer is enough because each case below unreads at most
    // the single character it peeked.
    PushbackReader reader = new PushbackReader(stringReader);
    Writer stringWriter = new StringWriter();
    PrintWriter printer = new PrintWriter(stringWriter);

    printer.print("\"");
    try {
      quote_text(reader, new PrintWriter(stringWriter));
    } catch (IOException e) {}
    printer.print("\"");

    return stringWriter.toString();
  }

  private final static String lineSeparator =
    System.getProperty("line.separator");

  /**
   * Copies literal text, escaping quotes and backslashes, until `}%` or end of input; a `#{`
   * switches to quote_code and wraps that code in `"+` and `+"`.
   */
  private static void quote_text(PushbackReader in, PrintWriter out)
       throws IOException {
    int read;
    int next;

    while ((read = in.read()) != -1) {
      switch(read) {
      case '}':
        // A '}' at end of input reads -1, which never matches '%' and is not pushed back.
        next = in.read();
        if (next == '%') {
          out.print("\"");
          return;
        } else {
          out.print((char)read);
          if (next != -1)
            in.unread(next);
        }
        break;


      case '"':
        out.print("\\\"");
        break;

      case '#':
        next = in.read();
        if (next != '{') {
          out.print((char)read);
          in.unread(next);
        } else {
          out.print("\"+");
          quote_code(in, out);
          out.print("+\"");
        }
        break;

      case '\\':
        out.print("\\"+(char)read);
        break;

      case '\n':
        // Closes the literal at each newline and reopens it on the next output line, so the
        // generated concatenation spans as many lines as the text.
        out.print("\\n\""+lineSeparator+"+\"");
        break;

      case '\r':
        // Carriage returns are dropped, so CRLF input gives the same output as LF.
        break;

      default:
        out.print((char)read);
        break;

      }
    }
  }

  /**
   * Copies code verbatim until `}#`; a `%{` opens a nested literal through quote_text, so text and
   * code can nest to any depth.
   */
  private static void quote_code(PushbackReader in, PrintWriter out)
       throws IOException {
    int next;
    int read;

    while ((read = in.read()) != -1) {
      switch (read) {
      case '}':
        next = in.read();
        if (next == '#')
          return;

        out.print((char)read);
        if (next != -1)
          in.unread(next);
          break;

      case '%':
        next = in.read();
        if (next == '{') {
          out.print("\"");
          quote_text(in, out);
        } else {
          out.print((char)read);
          in.unread(next);
        }
        break;

      case '\n':
        out.print(lineSeparator);
        break;

      case '\r':
        break;

      default:
        out.print((char)read);
      }
    }
  }

  /**
   * Clone an object: We make a copy of the object using Java's object
   * serializing.
   */
  static public Object cloneObject(Object obj) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      ObjectOutputStream out = new ObjectOutputStream(baos);
      // Every object reachable from obj must be Serializable; otherwise writeObject throws an
      // IOException, which is reported as a RuntimeException.
      out.writeObject(obj);
      
      ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
      ObjectInputStream in = new ObjectInputStream(bais);
      return in.readObject();
    } catch (IOException e) {
      throw new RuntimeException("IO error in cloneObject().");
    } catch (ClassNotFoundException e) {
      throw new RuntimeException("Class not found in cloneObject().");
    }
  }

  static public boolean matchString(String pattern, String other) {
    // Each '@' becomes '.+' and the pattern is anchored at both ends, so 'get@' matches 'getName'
    // but not 'get'; other characters keep their Perl5 regex meaning.
    return perl.match("/^"+perl.substitute("s/@/.+/g", pattern)+"$/", other);
  }

  /**
   * Returns true at the first matching element; an empty list gives false. Every element must be a
   * String.
   */
  static public boolean matchString(String pattern, List others) {
    Iterator i = others.iterator();
    while (i.hasNext()) {
      if (matchString(pattern, (String)i.next())) return true;
    }
    return false;
  }
}
