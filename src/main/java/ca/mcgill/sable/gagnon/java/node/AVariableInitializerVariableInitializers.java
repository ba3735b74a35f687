/*
 * Wraps a single variable initializer as a variable-initializers node of the syntax tree.
 * setVariableInitializer clears the old child's parent, removes the incoming node from any earlier
 * parent and then adopts it. clone and replaceChild both reach that setter, clone through the
 * constructor.
 */
package ca.mcgill.sable.gagnon.java.node;

import ca.mcgill.sable.gagnon.java.analysis.Analysis;

public final class AVariableInitializerVariableInitializers extends PVariableInitializers
{
    private PVariableInitializer _variableInitializer_;

    public AVariableInitializerVariableInitializers()
    {
    }

    public AVariableInitializerVariableInitializers(
        @SuppressWarnings("hiding") PVariableInitializer _variableInitializer_)
    {
        setVariableInitializer(_variableInitializer_);

    }
    public Object clone()
    {
        return new AVariableInitializerVariableInitializers(
            (PVariableInitializer) cloneNode(_variableInitializer_));
    }

    public void apply(Switch sw)
    {
        ((Analysis) sw).caseAVariableInitializerVariableInitializers(this);
    }

    public PVariableInitializer getVariableInitializer()
    {
        return _variableInitializer_;
    }

    public void setVariableInitializer(PVariableInitializer node)
    {
        if(_variableInitializer_ != null)
        {
            _variableInitializer_.parent(null);
        }

        if(node != null)
        {
            if(node.parent() != null)
            {
                node.parent().removeChild(node);
            }

            node.parent(this);
        }

        _variableInitializer_ = node;
    }

    public String toString()
    {
        return ""
            + toString(_variableInitializer_);
    }

    void removeChild(Node child)
    {
        if(_variableInitializer_ == child)
        {
            _variableInitializer_ = null;
            return;
        }

    }

    void replaceChild(Node oldChild, Node newChild)
    {
        // A newChild that is not a PVariableInitializer makes the cast throw ClassCastException
        // before any link changes; a null newChild just empties the slot and unlinks the old
        // child.
        if(_variableInitializer_ == oldChild)
        {
            setVariableInitializer((PVariableInitializer) newChild);
            return;
        }

    }
}
