/*
 * Token whose text is fixed at two backslash characters; it dispatches to
 * Analysis.caseTEvenBackslash.
 */
package ca.mcgill.sable.gagnon.java.unicodepreprocessor.node;

import ca.mcgill.sable.gagnon.java.unicodepreprocessor.analysis.Analysis;

public final class TEvenBackslash extends Token
{
    public TEvenBackslash()
    {
        // Calls super.setText because this class's own setText always throws.
        super.setText("\\\\");
    }

    public TEvenBackslash(int line, int pos)
    {
        super.setText("\\\\");
        setLine(line);
        setPos(pos);
    }

    public Object clone()
    {
      return new TEvenBackslash(getLine(), getPos());
    }

    /**
     * Throws ClassCastException if sw is not an Analysis.
     */
    public void apply(Switch sw)
    {
        ((Analysis) sw).caseTEvenBackslash(this);
    }

    public void setText(String text)
    {
        throw new RuntimeException("Cannot change TEvenBackslash text.");
    }
}
