package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * Holds an ordered list of variable bindings. Indexes are zero-based and are checked against the
 * current size.
 */
public abstract class VarBindContainer implements Serializable {
    SnmpVarBindList varBinds;

    VarBindContainer() {
        // evaluation period check
        varBinds = new SnmpVarBindList();
        long d = System.currentTimeMillis() - 1760398859066L;
        if (d > 3888000000L || d < 0) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    /**
     * Adds a new SnmpVarBind built from each of the prototype's bindings, so the two lists never
     * hold the same binding objects. The prototype must be non-null.
     */
    VarBindContainer(VarBindContainer prototype) {
        int count = prototype.varBinds.size();
        varBinds = new SnmpVarBindList(count);
        for (int i = 0; i < count; i++) {
            SnmpVarBind vb = prototype.varBinds.get(i);
            varBinds.add(new SnmpVarBind(vb));
        }
        // evaluation period check
        long d = System.currentTimeMillis() - 1760398859066L;
        if (d > 3888000000L || d < 0) {
            throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
        }
    }

    /**
     * Returns the number of variable bindings. Each variable binding is a SnmpVarBind (see {@link SnmpVarBind SnmpVarBind}
     * in API).
     *
     * @return the number of variable bindings
     */
    public int getVarBindCount() {
        return varBinds.size();
    }

    /**
     * Returns the last variable binding (SnmpVarBind). If there is no SnmpVarBind defined, it returns <code>null</code>.
     * A SnmpVarBind is used to retrieve or set the value of a specified SNMP variable.
     *
     * @return the last variable binding contained in this container or <code>null</code> if there is not.
     * @see SnmpVarBind
     */
    public SnmpVarBind getLastVarBind() {
        if (varBinds.size() == 0) {
            return null;
        } else {
            return varBinds.get(varBinds.size() - 1);
        }
    }

    /**
     * Returns the first variable binding (SnmpVarBind). If there is no SnmpVarBind defined, it returns <code>null</code>.
     * A SnmpVarBind is used to retrieve or set the value of a specified SNMP variable.
     *
     * @return the first variable binding contained in this container or <code>null</code> if there is not.
     * @see SnmpVarBind
     */
    public SnmpVarBind getFirstVarBind() {
        if (varBinds.size() == 0) {
            return null;
        } else {
            return varBinds.get(0);
        }
    }

    /**
     * Removes all variable bindings (SnmpVarBind). A SnmpVarBind is used to retrieve or set the value of a specified SNMP
     * variable.
     */
    public void removeAllVarBinds() {
        varBinds.clear();
    }

    /**
     * Removes all variable bindings (SnmpVarBind) start from the index. A SnmpVarBind is used to retrieve or set the
     * value of a specified SNMP variable.
     *
     * @param _index the index at which removes SnmpVarBinds
     */
    public void removeAllVarBinds(int _index) {
        // The index must be below the size, so an empty container always throws here.
        checkIndex(_index);
        varBinds.clear(_index);
    }

    /**
     * Removes and returns the variable binding (SnmpVarBind) for the given position. A SnmpVarBind is used to retrieve
     * or set the value of a specified SNMP variable.
     *
     * @param _index the index of the SnmpVarBind to remove
     * @return the SnmpVarBind for the indicated position.
     */
    public SnmpVarBind removeVarBind(int _index) {
        checkIndex(_index);
        return varBinds.remove(_index);
    }

    /**
     * Returns the variable binding (SnmpVarBind) for the given position. A SnmpVarBind is used to retrieve or set the
     * value of a specified SNMP variable.
     *
     * @param _index the index of the SnmpVarBind to return
     * @return the SnmpVarBind
     */
    public SnmpVarBind getVarBind(int _index) {
        checkIndex(_index);
        return varBinds.get(_index);
    }

    /**
     * Runs before any list access, so callers get an IndexOutOfBoundsException that names both the
     * index and the size.
     */
    private void checkIndex(int _index) {
        // check the index
        if (_index >= varBinds.size() || _index < 0) {
            throw new IndexOutOfBoundsException("Index: " + _index + ", " + "Size: " + varBinds.size());
        }
    }

    /**
     * Returns array of SnmpVarBind's. A SnmpVarBind is used to retrieve or set the value of a specified SNMP
     * variable.
     */
    public SnmpVarBind[] getVarBinds() {
        return varBinds.toArray();
    }

    /**
     * Adds a variable binding. A SnmpVarBind is used to retrieve or set the value of a specified SNMP variable.
     * This methods adds an SnmpVarBind at the end.
     *
     * @param _v the SnmpVarBind to be appended
     */
    public void addVarBind(SnmpVarBind _v) {
        // A null binding is ignored here, whereas the array and list overloads add null elements
        // as they are.
        if (_v == null) {
            return;
        }

        varBinds.add(_v);
    }

    /**
     * Adds an array of variable bindings (SnmpVarBind). A SnmpVarBind is used to retrieve or set the value of a specified
     * SNMP variable. This methods appends the SnmpVarBind at the end.
     *
     * @param _v an array of SnmpVarBind to be added.
     */
    public void addVarBinds(SnmpVarBind[] _v) {
        if (_v == null) {
            return;
        }

        for (int i = 0; i < _v.length; i++) {
            varBinds.add(_v[i]);
        }
    }

    /**
     * See {@link #addVarBinds(SnmpVarBind[]) addVarBinds(SnmpVarBind[] ) }
     */
    public void addVarBinds(SnmpVarBindList _v) {
        if (_v == null) {
            return;
        }

        for (int i = 0; i < _v.size(); i++) {
            varBinds.add(_v.get(i));
        }
    }

    /**
     * See {@link #addVarBinds(SnmpVarBind[]) addVarBinds(SnmpVarBind[] ) }
     */
    public void setVarBinds(SnmpVarBind[] _v) {
        //first clear the old varbinds list
        varBinds.clear();

        // The list has already been cleared, so a null array leaves the container empty.
        if (_v == null) {
            return;
        }

        for (int i = 0; i < _v.length; i++) {
            varBinds.add(_v[i]);
        }
    }

    public void setVarBinds(SnmpVarBindList _v) {
        if (_v == null) {
            varBinds.clear();
            return;
        }

        // The bindings are read into an array before setVarBinds clears the current list; that
        // order matters when _v is this container's own list.
        SnmpVarBind[] v = _v.toArray();
        setVarBinds(v);
    }
}// end class VarBindContainer
