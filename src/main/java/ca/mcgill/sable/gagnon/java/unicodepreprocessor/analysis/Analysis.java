/*
 * Visitor contract for the tokens of a Unicode-escape preprocessing lexer: each token's apply
 * casts the given Switch to this type and calls its own case method, as TEvenBackslash calls
 * caseTEvenBackslash. Implementations also keep per-node in and out values, so one pass can attach
 * results to nodes for a later pass to read.
 */
package ca.mcgill.sable.gagnon.java.unicodepreprocessor.analysis;

import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.EOF;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.Node;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.Switch;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.TErroneousEscape;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.TEvenBackslash;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.TRawInputCharacter;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.TSub;
import ca.mcgill.sable.gagnon.java.unicodepreprocessor.node.TUnicodeEscape;

public interface Analysis extends Switch
{
    Object getIn(Node node);
    void setIn(Node node, Object o);
    Object getOut(Node node);
    void setOut(Node node, Object o);

    void caseTEvenBackslash(TEvenBackslash node);
    void caseTUnicodeEscape(TUnicodeEscape node);
    void caseTErroneousEscape(TErroneousEscape node);
    void caseTSub(TSub node);
    void caseTRawInputCharacter(TRawInputCharacter node);

    void caseEOF(EOF node);
}
