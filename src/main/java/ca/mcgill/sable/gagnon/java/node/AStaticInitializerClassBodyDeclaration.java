/*
 * Presents a static initializer as one kind of class body declaration, with the initializer as its
 * sole parent-linked child.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AStaticInitializerClassBodyDeclaration extends PClassBodyDeclaration
{
    private PStaticInitializer _staticInitializer_;

    public AStaticInitializerClassBodyDeclaration()
    {
    }

    public AStaticInitializerClassBodyDeclaration(
        PStaticInitializer _staticInitializer_)
    {
        setStaticInitializer(_staticInitializer_);

    }

    public Object clone()
    {
        return new AStaticInitializerClassBodyDeclaration(
            (PStaticInitializer) cloneNode(_staticInitializer_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAStaticInitializerClassBodyDeclaration(this);
    }

    public PStaticInitializer getStaticInitializer()
    {
        return _staticInitializer_;
    }

    /**
     * Example: if node is the current child, its parent is cleared, no removal happens because it
     * now has no parent, and it is reattached to this node.
     */
    public void setStaticInitializer(PStaticInitializer node)
    {
        if(_staticInitializer_ != null)
        {
            _staticInitializer_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _staticInitializer_ = node;
    }

    /**
     * The output is exactly the child's rendering from the inherited helper.
     */
    public String toString()
    {
        return ""
            + toString(_staticInitializer_);
    }

    /**
     * Only an identity match clears the field.
     */
    void removeChild(Node child)
    {
        // Remove child
        if(_staticInitializer_ == child)
        {
            _staticInitializer_ = null;
            return;
        }

    }

    /**
     * This delegates to the setter, so the outgoing child is unparented and the incoming one is
     * pulled from any other parent.
     */
    void replaceChild(Node oldChild, Node newChild)
    {
        // Replace child
        if(_staticInitializer_ == oldChild)
        {
            setStaticInitializer((PStaticInitializer) newChild);
            return;
        }

    }
}
