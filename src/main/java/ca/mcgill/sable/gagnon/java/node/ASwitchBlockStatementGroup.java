/*
 * Models a switch block statement group as an ordered list of switch labels followed by an ordered
 * list of block statements. Each list is a TypedLinkedList built with a Cast object whose cast
 * method pulls a node out of any other parent and reparents it to this group. A second constructor
 * flattens nested X1/X2 chains into those lists. removeChild and replaceChild search the labels
 * first, then the statements.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public final class ASwitchBlockStatementGroup extends PSwitchBlockStatementGroup
{
    private final LinkedList _switchLabel_ = new TypedLinkedList(new SwitchLabel_Cast());
    private final LinkedList _blockStatement_ = new TypedLinkedList(new BlockStatement_Cast());

    public ASwitchBlockStatementGroup()
    {
    }

    /**
     * The elements are copied in order into this node's own lists; the lists passed in are not
     * kept.
     */
    public ASwitchBlockStatementGroup(
        List _switchLabel_,
        List _blockStatement_)
    {
        this._switchLabel_.clear();
        this._switchLabel_.addAll(_switchLabel_);
        this._blockStatement_.clear();
        this._blockStatement_.addAll(_blockStatement_);

    }

    public ASwitchBlockStatementGroup(
        XPSwitchLabel _switchLabel_,
        XPBlockStatement _blockStatement_)
    {
        // Unwind the right-nested X1/X2 chains, prepending each element
        if(_switchLabel_ != null)
        {
            // Example: an X1 holding c whose next link is an X1 holding b, whose next link is an
            // X2 holding a, yields [a, b, c], because each element is prepended. A chain that ends
            // in anything but X2 throws ClassCastException, and a null argument leaves that list
            // empty.
            while(_switchLabel_ instanceof X1PSwitchLabel)
            {
                this._switchLabel_.addFirst(((X1PSwitchLabel) _switchLabel_).getPSwitchLabel());
                _switchLabel_ = ((X1PSwitchLabel) _switchLabel_).getXPSwitchLabel();
            }
            this._switchLabel_.addFirst(((X2PSwitchLabel) _switchLabel_).getPSwitchLabel());
        }

        if(_blockStatement_ != null)
        {
            while(_blockStatement_ instanceof X1PBlockStatement)
            {
                this._blockStatement_.addFirst(((X1PBlockStatement) _blockStatement_).getPBlockStatement());
                _blockStatement_ = ((X1PBlockStatement) _blockStatement_).getXPBlockStatement();
            }
            this._blockStatement_.addFirst(((X2PBlockStatement) _blockStatement_).getPBlockStatement());
        }

    }

    /**
     * Clones through cloneList and the List constructor, so the copy fills its own lists.
     */
    public Object clone()
    {
        return new ASwitchBlockStatementGroup(
            cloneList(_switchLabel_),
            cloneList(_blockStatement_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseASwitchBlockStatementGroup(this);
    }

    /**
     * This returns the live list, not a copy, so changes made through it alter this node directly.
     */
    public LinkedList getSwitchLabel()
    {
        return _switchLabel_;
    }

    public void setSwitchLabel(List list)
    {
        _switchLabel_.clear();
        _switchLabel_.addAll(list);
    }

    public LinkedList getBlockStatement()
    {
        return _blockStatement_;
    }

    public void setBlockStatement(List list)
    {
        _blockStatement_.clear();
        _blockStatement_.addAll(list);
    }

    public String toString()
    {
        return ""
            + toString(_switchLabel_)
            + toString(_blockStatement_);
    }

    /**
     * Stops after the first list that reports a removal.
     */
    void removeChild(Node child)
    {
        if(_switchLabel_.remove(child))
        {
            return;
        }

        if(_blockStatement_.remove(child))
        {
            return;
        }

    }

    /**
     * The scan is by identity. A non-null newChild takes oldChild's position, while null removes
     * that entry, and in both cases oldChild loses its parent link. Only the first match is
     * affected, in the label list or, failing that, in the statement list.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        {
            ListIterator i = _switchLabel_.listIterator();
            while(i.hasNext())
            {
                if(i.next() == oldChild)
                {
                    if(newChild != null)
                    {
                        i.set(newChild);
                        oldChild.parent(null);
                        return;
                    }

                    i.remove();
                    oldChild.parent(null);
                    return;
                }
            }
        }

        {
            ListIterator i = _blockStatement_.listIterator();
            while(i.hasNext())
            {
                if(i.next() == oldChild)
                {
                    if(newChild != null)
                    {
                        i.set(newChild);
                        oldChild.parent(null);
                        return;
                    }

                    i.remove();
                    oldChild.parent(null);
                    return;
                }
            }
        }

    }

    /**
     * The reparenting step for labels removes a node owned by another parent from it and then
     * points the node at this group. A node already owned by this group is returned unchanged, and
     * anything that is not a PSwitchLabel throws ClassCastException.
     */
    private class SwitchLabel_Cast implements Cast
    {
        public Object cast(Object o)
        {
            PSwitchLabel node = (PSwitchLabel) o;

            if((node.parent() != null) &&
                (node.parent() != ASwitchBlockStatementGroup.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != ASwitchBlockStatementGroup.this))
            {
                node.parent(ASwitchBlockStatementGroup.this);
            }

            return node;
        }
    }

    /**
     * The same reparenting as the label cast, applied to block statements.
     */
    private class BlockStatement_Cast implements Cast
    {
        public Object cast(Object o)
        {
            PBlockStatement node = (PBlockStatement) o;

            if((node.parent() != null) &&
                (node.parent() != ASwitchBlockStatementGroup.this))
            {
                node.parent().removeChild(node);
            }

            if((node.parent() == null) ||
                (node.parent() != ASwitchBlockStatementGroup.this))
            {
                node.parent(ASwitchBlockStatementGroup.this);
            }

            return node;
        }
    }
}
