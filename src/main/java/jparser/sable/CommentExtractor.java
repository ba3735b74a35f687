/*
 * Finds the comment text that leads a syntax node: getComment walks the node depth-first,
 * defaultCase records the first token reached, and the list that the given analysis stores for
 * that token is joined into the result.
 */
package jparser.sable;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;
import ca.mcgill.sable.gagnon.java.analysis.DepthFirstAdapter;
import ca.mcgill.sable.gagnon.java.node.Node;
import ca.mcgill.sable.gagnon.java.node.Token;

import java.util.Iterator;
import java.util.List;

public class CommentExtractor extends DepthFirstAdapter {
    protected Analysis ignoredTokens;
    /**
     * Leftmost token under the node being examined; getComment clears it before each walk so a
     * reused instance starts fresh.
     */
    protected Node firstToken;

    public CommentExtractor(Analysis ignoredTokens) {
        this.ignoredTokens = ignoredTokens;
    }

    public String getComment(Node node) {
        firstToken = null;
        node.apply(this);
        List comments = (List) ignoredTokens.getIn(firstToken);
        StringBuffer commentBuffer = new StringBuffer();
        if (comments != null) {
            for (Iterator i = comments.iterator(); i.hasNext();) {
                // Entries are trimmed and blank ones skipped, so whitespace-only entries add
                // nothing; each kept entry ends with a newline, and a missing list yields an empty
                // string.
                String comment = i.next().toString().trim();
                if (!comment.equals("")) {
                    commentBuffer.append(comment + "\n");
                }
            }
        }
        return commentBuffer.toString();
    }

    public void defaultCase(Node node) {
        if (firstToken == null) {
            if (node instanceof Token) {
                firstToken = node;
            }
        }
    }
}
