/*
 * Keeps a node's Java modifiers as a bit set built from the java.lang.reflect.Modifier constants,
 * so the access level and flags such as static or final can be switched independently.
 */
package jparser.nodes;

import java.lang.reflect.Modifier;

public abstract class ModifierBearingNode extends ChildBearingNode {

  public ModifierBearingNode() {
    super();
  }

  public ModifierBearingNode(String name) {
    super(name);
  }

  private int modifiers = 0;

  public int getModifiers() {
    return modifiers;
  }

  /**
   * Clears all three access bits, which gives package-private access; each make* method calls this
   * first, so only one access bit is set through them.
   */
  public void makeDefaultAccess() {
    modifiers &= ~Modifier.PUBLIC;
    modifiers &= ~Modifier.PRIVATE;
    modifiers &= ~Modifier.PROTECTED;
  }

  public void makePublic() {
    makeDefaultAccess();
    modifiers |= Modifier.PUBLIC;
  }

  public void makePrivate() {
    makeDefaultAccess();
    modifiers |= Modifier.PRIVATE;
  }

  public void makeProtected() {
    makeDefaultAccess();
    modifiers |= Modifier.PROTECTED;
  }

  public void setStatic(boolean on) {
    setModifier(Modifier.STATIC, on);
  }

  public void setSynchronized(boolean on) {
    setModifier(Modifier.SYNCHRONIZED, on);
  }

  public void setNative(boolean on) {
    setModifier(Modifier.NATIVE, on);
  }

  public void setFinal(boolean on) {
    setModifier(Modifier.FINAL, on);
  }

  public void setTransient(boolean on) {
    setModifier(Modifier.TRANSIENT, on);
  }

  public void setVolatile(boolean on) {
    setModifier(Modifier.VOLATILE, on);
  }

  public void setAbstract(boolean on) {
    setModifier(Modifier.ABSTRACT, on);
  }

  /**
   * Sets or clears just the given bit and leaves the rest; for example, setStatic(false) on
   * PUBLIC|STATIC leaves PUBLIC.
   */
  private void setModifier(int mod, boolean on) {
    if (on) {
      modifiers |= mod;
    } else {
      modifiers &= ~mod;
    }
  }

  boolean isAddableTo(ChildBearingNode par) {
    return true;
  }

}
