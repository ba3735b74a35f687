/*
 * Stand-in for the j11 Unicode-escape reader, which no registry serves: a small working
 * replacement written from its callers in jparser.sable.SableAdaptor.
 */
package j11;

import ca.mcgill.sable.gagnon.java.unicodepreprocessor.lexer.Lexer;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.lexer.LexerException;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.EOF;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.TErroneousEscape;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.TUnicodeEscape;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.Token;

import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;

/**
 * Reads Java source with its Unicode escapes translated (JLS 3.3): a backslash, one or more 'u'
 * and four hex digits become that character; an escaped backslash passes as two characters, and
 * every other character passes unchanged. A backslash and 'u' without four hex digits fails the
 * read with an IOException.
 */
public class UnicodePreprocessor extends Reader {
  private PushbackReader in;
  private Lexer lexer;
  private String pending = "";
  private int pos;

  public UnicodePreprocessor(PushbackReader in) {
    this.in = in;
    this.lexer = new Lexer(in);
  }

  public int read(char[] buf, int off, int len) throws IOException {
    if (len == 0) {
      return 0;
    }
    while (pos == pending.length()) {
      Token token;
      try {
        token = lexer.next();
      } catch (LexerException e) {
        throw new IOException(e.getMessage());
      }
      if (token instanceof EOF) {
        return -1;
      }
      String text = token.getText();
      if (token instanceof TErroneousEscape) {
        throw new IOException("[" + token.getLine() + "," + token.getPos() + "] erroneous Unicode escape " + text);
      }
      if (token instanceof TUnicodeEscape) {
        text = String.valueOf((char) Integer.parseInt(text.substring(text.length() - 4), 16));
      }
      pending = text;
      pos = 0;
    }
    int n = Math.min(len, pending.length() - pos);
    pending.getChars(pos, pos + n, buf, off);
    pos += n;
    return n;
  }

  public void close() throws IOException {
    in.close();
  }
}
