/*
 * Rebuilds source text from a syntax tree by appending each token's text to a buffer during a
 * depth-first walk. Node types listed in indent are wrapped in braces by defaultIn and defaultOut,
 * and their child lists are printed one item per line at the current indentLevel, which startBlock
 * and endBlock raise and lower. Punctuation tokens remove whitespace on one or both sides by
 * trimming the whole buffer. After applying the printer to a node, read the result with getBuffer
 * or resetBuffer.
 */
package jparser.sable;

import ca.mcgill.sable.gagnon.java.analysis.DepthFirstAdapter;
import ca.mcgill.sable.gagnon.java.node.ABlock;
import ca.mcgill.sable.gagnon.java.node.AClassBody;
import ca.mcgill.sable.gagnon.java.node.AConstructorBody;
import ca.mcgill.sable.gagnon.java.node.ADdslLiteralLiteral;
import ca.mcgill.sable.gagnon.java.node.AInterfaceBody;
import ca.mcgill.sable.gagnon.java.node.ASwitchBlock;
import ca.mcgill.sable.gagnon.java.node.Node;
import ca.mcgill.sable.gagnon.java.node.TComma;
import ca.mcgill.sable.gagnon.java.node.TDot;
import ca.mcgill.sable.gagnon.java.node.TLBracket;
import ca.mcgill.sable.gagnon.java.node.TLParenthese;
import ca.mcgill.sable.gagnon.java.node.TRBracket;
import ca.mcgill.sable.gagnon.java.node.TRParenthese;
import ca.mcgill.sable.gagnon.java.node.TSemicolon;

import java.util.Iterator;
import java.util.List;

import jparser.utils.InternalUtils;

public class PrettyPrinter extends DepthFirstAdapter {
    private StringBuffer buffer = new StringBuffer();
    private int indentLevel = 0;

    // Node types whose contents are printed as an indented, braced block
    static Class[] indent = {
        AClassBody.class,
        AConstructorBody.class,
        AInterfaceBody.class,
        ABlock.class,
        ASwitchBlock.class
    };

    // Tokens that drop the whitespace printed before them
    static Class[] leftTrim = {
        TSemicolon.class,
        TLParenthese.class,
        TRParenthese.class,
        TLBracket.class,
        TRBracket.class,
        TDot.class,
        TComma.class
    };

    // Tokens that drop the whitespace printed after them
    static Class[] rightTrim = {
        TLParenthese.class,
        TLBracket.class,
        TDot.class
    };

    public void caseAClassBody(AClassBody node) {
        inAClassBody(node);
        lineList(node.getClassBodyDeclaration());
        outAClassBody(node);
    }

    public void caseAConstructorBody(AConstructorBody node) {
        inAConstructorBody(node);
        printLine();
        // The explicit invocation is optional, and traverse skips it when it is null; the
        // printLine before it gives it its own line, because lineList only breaks before each
        // block statement.
        traverse(node.getExplicitConstructorInvocation());
        lineList(node.getBlockStatement());
        outAConstructorBody(node);
    }

    public void caseAInterfaceBody(AInterfaceBody node) {
        inAInterfaceBody(node);
        lineList(node.getInterfaceMemberDeclaration());
        outAInterfaceBody(node);
    }

    public void caseABlock(ABlock node) {
        inABlock(node);
        lineList(node.getBlockStatement());
        outABlock(node);
    }

    public void caseASwitchBlock(ASwitchBlock node) {
        inASwitchBlock(node);
        // Every statement group is printed before any label, each on its own line.
        lineList(node.getSwitchBlockStatementGroup());
        lineList(node.getSwitchLabel());
        outASwitchBlock(node);
    }

    /**
     * Replaces default token printing: the trimmed text is passed through InternalUtils.quote, and
     * no in/out hooks run for this node.
     */
    public void caseADdslLiteralLiteral(ADdslLiteralLiteral node) {
        String text = node.toString().trim();
        print(InternalUtils.quote(text));
    }

    public void defaultIn(Node node) {
        if (isMember(node, indent)) {
            startBlock();
        }
    }

    public void defaultOut(Node node) {
        if (isMember(node, indent)) {
            endBlock();
        }
    }

    /**
     * For a TDot after buffer text "a ", the first trim gives "a", the dot is appended, and the
     * second trim leaves "a." so the next token follows with no whitespace between.
     */
    public void defaultCase(Node node) {
        if (isMember(node, leftTrim)) {
            trim();
        }
        print(node);
        if (isMember(node, rightTrim)) {
            trim();
        }
    }

    public String getBuffer() {
        return buffer.toString();
    }

    /**
     * Returns the text so far and starts an empty buffer; indentLevel is left unchanged.
     */
    public String resetBuffer() {
        String saved = getBuffer();
        buffer = new StringBuffer();
        return saved;
    }

    protected void print(Object printable) {
        this.buffer.append(printable.toString());
    }

    protected void printSpace() {
        this.buffer.append(" ");
    }

    protected void printLine() {
        this.buffer.append("\n");
        for (int i = 0; i < indentLevel; i++) {
            this.buffer.append("\t");
        }
    }

    protected void trim() {
        // Trims the entire buffer, not just its end, so leading whitespace goes too, and trailing
        // newlines and tabs from printLine are removed, pulling a semicolon back onto the previous
        // line.
        buffer = new StringBuffer(buffer.toString().trim());
    }

    protected void traverse(Node node) {
        if (node != null) {
            node.apply(this);
        }
    }

    protected void wordList(List list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            traverse((Node) i.next());
            // A space follows every item, including the last.
            printSpace();
        }
    }

    protected void lineList(List list) {
        for (Iterator i = list.iterator(); i.hasNext();) {
            printLine();
            traverse((Node) i.next());
        }
    }

    protected void startBlock() {
        printLine();
        print("{");
        tabIn();
    }

    protected void endBlock() {
        // Indent is lowered before the line break so the closing brace lines up with the opening
        // one, which startBlock prints before calling tabIn.
        tabOut();
        printLine();
        print("}");
        printLine();
    }

    protected void tabIn() {
        indentLevel++;
    }

    protected void tabOut() {
        indentLevel--;
    }

    protected int getIndent() {
        return indentLevel;
    }

    protected void setIndent(int indent) {
        indentLevel = indent;
    }

    protected int resetIndent() {
        int saved = indentLevel;
        indentLevel = 0;
        return saved;
    }

    private boolean isMember(Node node, Class[] classes) {
        for (int i = 0; i < classes.length; i++) {
            // Exact class match: subclasses of a listed type are not members.
            if (node.getClass() == classes[i]) {
                return true;
            }
        }
        return false;
    }

}
