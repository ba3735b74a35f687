package com.fenbetix.util;

/**
 * Run by MibParser.finishModule over a module's tree. When MibParser.setToGetRealSyntax(true) is
 * on, it resolves each object's real syntax type code; tables and entries are skipped, as
 * "SEQUENCE OF X" and X are no data types. A type that can't be resolved in strict mode aborts
 * the traversal: the MibParseException is kept in parseException and a RuntimeException is
 * thrown.
 */
public class MibTreeVisitor implements TraverseListener
{
    public MibParseException parseException;
    private final MibParser parser;

    public MibTreeVisitor(MibParser parser)
    {
        this.parser = parser;
    }

    public void handleNode(CTreeNode node)
    {
        MibTreeNode mibNode = (MibTreeNode) node;
        String syntaxType = mibNode.getSyntaxType();
        // The realSyntax flag is read on every call, so turning it on mid-traversal affects the
        // remaining nodes.
        if(!MibParser.realSyntax || syntaxType == null || mibNode.isTableNode() || mibNode.isEntryNode())
            return;
        try
        {
            mibNode.setRealSyntaxType(parser.getSyntaxType(syntaxType));
        }
        catch(MibParseException e)
        {
            // Set before the throw, so a caller catching the RuntimeException can read the
            // original exception here.
            parseException = e;
            // handleNode declares no checked exception, so the MibParseException must be wrapped.
            throw new RuntimeException(e.getMessage(), e);
        }
    }
}
