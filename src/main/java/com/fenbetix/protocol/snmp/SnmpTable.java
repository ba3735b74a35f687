package com.fenbetix.protocol.snmp;

import com.fenbetix.util.IntHolder;
import com.fenbetix.util.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

/**
* Base abstract class for user-defined table. To implement user-defined table, extend this class
* and implement {@link #newEntryInstance()} together with a matching {@link SnmpTableEntry} subclass.
*/
public abstract class SnmpTable implements SnmpTableMBean
{
 /**
  * Table node of this table.
  */
  protected OIDTreeNode _tableNode;

 /**
  * Table rows. One row is one instance of the table entry class for this table.
  */
  protected Vector _rows = new Vector();

 /**
  * The time to wait between two adjacent updates, in milliseconds.
  * A negative value represents never updates.
  */
  protected long _updateInterval = -1;
 /**
  * Last time of update, in milliseconds.
  */
  protected long _lastUpdateTime = -1;

  /**
   * Construct an instance of Snmp User Defined table and registers it at the table node.
   *
   *@param    root Root node of the mibtree
   *@param    oid OID string of the table
   */
  public SnmpTable(OIDTreeNode root, String oid)
  {
    // The OID must resolve to a node of the tree. The table registers itself on that node.
    _tableNode = (OIDTreeNode) root.search(new SnmpOID(oid));
    _tableNode.setSnmpTable(this);
    _tableNode.setRegistered(true);

    // The interval is still at its field default here, so this branch runs only if an initializer
    // changes it.
    if (_updateInterval > 0)
      _lastUpdateTime = System.currentTimeMillis();

    // evaluation period check
    long delta = System.currentTimeMillis() - 1760398867074L;
    if (delta > 3024000000L || delta < 0)
    {
        throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
    }
  }

 /**
  * Gets the mib node of this table.
  *
  * @return a <code>OIDTreeNode</code>
  */
  public OIDTreeNode getTableNode()
  {
      return _tableNode;
  }

 /**
  * Sets the mib node of this table.
  *
  * @param    node MO of this table.
  */
  public void setTableNode(OIDTreeNode node)
  {
      _tableNode=node;
  }

 /**
  * Return a new instance of the table entry.
  */
  public abstract SnmpTableEntry newEntryInstance();

/**
 * @see SnmpTableEntry#addRow()
 */
@Override
public ArrayList addRow(SnmpTableEntry entry, String idx)
  {
      ArrayList addedNodes=new ArrayList();
      // A null index means no instance OIDs can be built, so nothing is added.
      if(idx==null)
          return addedNodes;

      // A subclass veto returns an empty list, and the tree and the row list are left untouched.
      if(!preAddRow(entry))
          return addedNodes;

      // An existing row with the same index suffix is replaced, before the new instance nodes are
      // added. Only the first match is removed, so the loop breaks after it.
      for(int i = 0, size = _rows.size(); i < size; i++)
      {
          SnmpTableEntry newEntry = (SnmpTableEntry)_rows.get(i);
          if(idx.equals(newEntry.getIndexSuffix()))
          {
              deleteRow(newEntry);
              break;
          }
      }

      // Column nodes are the children of the table's first child, the entry node. One instance
      // node, column OID plus idx, is added under each column.
      BasicOIDTreeNode curNode=(BasicOIDTreeNode)_tableNode.getFirstChild().getFirstChild();
      // The tree root is locked so other threads never see a row with only some of its column
      // instances present.
      synchronized(curNode.getRoot())
      {
          while(curNode!=null)
          {
              SnmpOID oid=instanceOid(curNode.getName(), idx);
              BasicOIDTreeNode newNode=new BasicOIDTreeNode(oid);
              BasicOIDTreeNode child=(BasicOIDTreeNode)curNode.addChild(newNode);
              child.setTableEntryObject(entry);
              curNode=(BasicOIDTreeNode)curNode.getNextSibling();
              addedNodes.add(newNode);
          }
      }

      _rows.add(entry);

      postAddRow(entry);

      return addedNodes;
  }

/**
 * @see SnmpTableEntry#addRow()
 */
@Override
public ArrayList addRow(SnmpTableEntry entry)
  {
      return addRow(entry, entry.getIndexSuffix());
  }

/**
 * Adds a row built from the given varbinds.
 */
@Override
public ArrayList addRow(Collection varbindCol)
{
   // Builds an entry from varbinds whose names lie under the table's column OIDs. Any exception
   // yields an empty list instead of propagating.
   if(varbindCol == null)
       return new ArrayList();

   try {
    OIDTreeNode _idNode = (OIDTreeNode)_tableNode.getFirstChild().getFirstChild();
    OIDTreeNode child = _idNode;

    int count = 0;
    SnmpTableEntry entry = this.newEntryInstance();
    String idx = null;

    ArrayList indexNodes=new ArrayList();

    // Index names declared on the entry node are matched, ignoring case, against index columns of
    // related tables. indexNodes then holds the matches in declaration order.
    String[] indice=((OIDTreeNode)_tableNode.getFirstChild()).getIndice();

    //Preparing index nodes, if any
    OIDTreeNode candidateNodes[]=child.getRelatedTableNodes();
    if(indice!=null)
    {

    for(int i=0; i<indice.length; i++)
    {
        for(int j=0; j<candidateNodes.length; j++)
        {
            OIDTreeNode table=(OIDTreeNode)candidateNodes[j].getFirstChild();
            OIDTreeNode row=(OIDTreeNode)table.getFirstChild();

            while(row!=null)
            {
                if(row.isIndexNode() && row.getMibNodeName().equalsIgnoreCase(indice[i]))
                {
                    indexNodes.add(row);
                }
                row=(OIDTreeNode)row.getNextSibling();
            }
        }
    }
    }

    while(child != null)
    {
      SnmpOID id = (SnmpOID)child.getName();
      for(Iterator itr = varbindCol.iterator(); itr.hasNext(); )
      {
          SnmpVarBind varBind = (SnmpVarBind)itr.next();
          if(varBind == null)
              continue;
          // The first varbind that falls under any column fixes the row index, and later varbinds
          // are not used to pick it.
          if(idx != null)
              continue;
          SnmpOID newOID = varBind.getName();
          if(newOID.startsWith(id))
          {
              // The index is the part of the varbind name after the column OID. For example,
              // column 1.2.3 and name 1.2.3.5.7 give the index 5.7.
              idx = newOID.suboid(id.getLength(), newOID.getLength()).toString();
          }
      }
      child = (OIDTreeNode)child.getNextSibling();
      count++;
    }

    //Valid idx extracted from the varbinds
    if(idx != null)
    {
        // Index varbinds decoded from idx are appended to varbindCol first, so the column loop
        // below also assigns index values to the entry.
        resolveIndexes(idx, indexNodes, varbindCol);

        child = _idNode;
        count = 0;
        while(child != null)
        {
          SnmpOID id = (SnmpOID)child.getName();
          for(Iterator itr = varbindCol.iterator(); itr.hasNext(); )
          {
              SnmpVarBind varBind = (SnmpVarBind)itr.next();
              if(varBind == null)
                  continue;
              SnmpOID newOID = varBind.getName();
              if(newOID.startsWith(id))
              {
                  // count is the column's position among its siblings, and it is the i passed to
                  // entry.set.
                  entry.set(count, varBind.getValue());
              }
          }
          child = (OIDTreeNode)child.getNextSibling();
          count++;
        }
        entry.setIndexSuffix(idx);
    }

    // If no varbind matched a column, idx stays null. The entry then goes in with its own suffix.
    return this.addRow(entry);
   }
   catch(Exception e) {}
   return new ArrayList();
}

    /**
     * Decodes the index suffix into one varbind per index column and appends them to varbindCol.
     * Fixed-length indexes are read forward from the start of the suffix. If a variable-length
     * index stops that pass, the remaining indexes are read backward from the end of the suffix.
     * Whatever lies between the two stop points becomes the value of the single variable-length
     * index.
     */
    private void resolveIndexes(String idxStr,
                                ArrayList indexNodes,
                                Collection varbindCol)
    {

        // Works on a copy because the backward pass reverses the order of the list. The indexNodes
        // argument keeps its original order, so lenCandidates positions still index into it at the
        // end.
        ArrayList indexNodesCopy=new ArrayList(indexNodes);

        SnmpOID idx=new SnmpOID(idxStr);
        int suffix[]=idx.getValue();

        HashSet lenCandidates=new HashSet();
        IntHolder startPos = new IntHolder(0);
        IntHolder endPos = new IntHolder(suffix.length);

        decodeIndexValues(idxStr, suffix, indexNodesCopy,
                          varbindCol, lenCandidates, startPos, false);

        if(lenCandidates.size()>0)
        {
            //Trying to find value lengths by decoding from the end
            com.fenbetix.util.ArrayUtils.reverse(suffix);
            Collections.reverse(indexNodesCopy);
            decodeIndexValues(idxStr, suffix, indexNodesCopy,
                              varbindCol, lenCandidates, endPos, true);
            com.fenbetix.util.ArrayUtils.reverse(suffix);
            Collections.reverse(indexNodesCopy);
        }

        // Only one unresolved position can be filled. With one candidate, the forward pass stopped
        // at l1 and the backward pass consumed endPos values from the end. For example, a suffix
        // of 6 values with 1 value read from the front and 1 from the back gives l1=1, l2=5, so
        // values 1 to 4 form the octet string.
        if(lenCandidates.size()==1)
        {
            int l1=startPos.getValue();
            // endPos counts values consumed in the reversed array, so it is converted back to an
            // exclusive end position in forward order.
            int l2=suffix.length-endPos.getValue();
            int p=((Integer)lenCandidates.iterator().next()).intValue();

            OIDTreeNode idxNode=(OIDTreeNode)indexNodes.get(p);
            byte syntax=idxNode.getRealSyntaxType();
            String clsName=com.fenbetix.util.MibValueFormatter.getObjectFullName(syntax, true);

            try
            {
                Class cls=Class.forName(clsName);
                Object obj=cls.newInstance();
                // Only octet-string index types receive the sliced bytes; any other class created
                // here produces no varbind.
                if(obj instanceof SnmpOctetString)
                {
                    byte[] val=new byte[l2-l1];
                    for(int i=l1; i<l2; i++)
                        val[i-l1]=(byte)suffix[i];
                    ((SnmpOctetString)obj).setValue(val);
                    SnmpVarBind varbind=new SnmpVarBind(instanceOid(idxNode.getName(), idxStr), (SnmpDataType)obj);
                    varbindCol.add(varbind);
                }
            } catch(Exception e) { Logger.error(e); }

        }

        // No variable-length index was met, yet the fixed-length indexes did not consume the whole
        // suffix, so some suffix values have no index column to go to.
        if(lenCandidates.size()==0 && startPos.getValue()!=suffix.length)
        {
            Logger.warn("Too many indexes values. startIndex="+startPos.getValue()+", endIndex="+endPos.getValue()+", suffix.len="+suffix.length);
        }

    }

    /**
     * Reads index values from suffix starting at 0, one index node at a time. Each decoded value
     * is added to varbindCol. When a node whose type is not handled in the switch is reached, its
     * position in the original order is recorded in lenCandidates and decoding stops. startPos
     * always ends at the number of suffix values consumed.
     */
    private void decodeIndexValues(String idxStr,
                                   int[] suffix,
                                   ArrayList indexNodesCopy,
                                   Collection varbindCol,
                                   HashSet lenCandidates,
                                   IntHolder startPos,
                                   boolean revert)
    {
        int pos=0;

        int idxCount=indexNodesCopy.size();

        for(int i=0; i<idxCount; i++)
        {
            OIDTreeNode idxNode=(OIDTreeNode)indexNodesCopy.get(i);
            SnmpOID idxOID=(SnmpOID)idxNode.getName();
            SnmpVarBind varbind=null;

            byte syntax=idxNode.getRealSyntaxType();
            boolean processed=false;
            // Syntax types listed in the first group take exactly one suffix value. Type 8 takes
            // up to four values. Any other type ends the pass.
            switch(syntax)
            {
            case 2:
            case 3:
            case 4:
            case 6:
            case 5:
            case 7:
                processed=true;
                int index=-1;
                // One suffix value per index. pos is advanced even if the reflective construction
                // below fails, so later indexes stay aligned.
                index=suffix[pos++];
                String syntaxStr=com.fenbetix.util.MibValueFormatter.getObjectFullName(syntax, true);
                try
                {
                    Class cls=Class.forName(syntaxStr);
                    Object obj=cls.newInstance();
                    Method setMethod=null;
                    // The setter parameter type differs between SnmpInt and the other numeric
                    // classes. It is looked up by that type, and the boxed Integer is passed
                    // through reflection.
                    if(obj instanceof SnmpInt)
                    {
                        setMethod=cls.getMethod("setValue", int.class);
                    }
                    else
                        setMethod=cls.getMethod("setValue", long.class);
                    setMethod.invoke(obj, new Integer(index));
                    varbind=new SnmpVarBind(instanceOid(idxNode.getName(), idxStr), (SnmpDataType)obj);
                    varbindCol.add(varbind);
                } catch(Exception e) { Logger.error(e); }
                break;

            case 8:
                processed=true;
                int len2=4;
                byte val2[]=new byte[len2];
                // The loop stops early if the suffix runs out. The remaining address bytes are
                // then left as zero.
                for(int k=0; k<val2.length && pos<suffix.length; k++)
                {
                    // On the backward pass the values arrive last-byte-first, so they are written
                    // from the end of the array to restore network order.
                    if(revert)
                    {
                        int idx=(val2.length-k-1);
                        val2[idx]=(byte)suffix[pos++];
                    }
                    else
                        val2[k]=(byte)suffix[pos++];
                }
                SnmpIpAddress ipAddr=new SnmpIpAddress(val2);
                varbind=new SnmpVarBind(instanceOid(idxNode.getName(), idxStr), ipAddr);
                varbindCol.add(varbind);
                break;
            }
            if(processed)
            {
                startPos.setValue(pos);
                continue;
            }

        // variable-length index: remember its position and stop decoding
        Object val=null;
        Integer idx;
        // On the backward pass i counts from the end of the reversed list. It is mapped back so
        // that the stored position refers to the forward order of indexNodes.
        if(revert)
            idx=new Integer(indexNodesCopy.size()-i-1);
        else
            idx=new Integer(i);
        lenCandidates.add(idx);
        startPos.setValue(pos);

        break;
    }
    }

  /**
  * Delete a row at the position indexed by rowIndex.
  *
  * @param rowIndex int Index of the row.
  * @see #deleteRow(SnmpTableEntry)
  */
  public ArrayList deleteRow(int rowIndex)
  {
    if (rowIndex >= _rows.size() || rowIndex < 0)
        return new ArrayList();

    // An out-of-range position returns an empty list instead of throwing.
    return(deleteRow((SnmpTableEntry)_rows.get(rowIndex)));
  }

 /**
  * Delete a row indexed by index suffixStr.
  *
  * @param suffixStr String string index suffix.
  */
  @Override
  public ArrayList deleteRow(String suffixStr)
  {
      int size = _rows.size();
      for(int i = 0; i < size; i++)
      {
          final SnmpTableEntry rowObj = (SnmpTableEntry)_rows.get(i);
          if(rowObj.getIndexSuffix().equals(suffixStr))
              return deleteRow(rowObj);
      }
      // An unknown suffix ends in the null branch of deleteRow, which returns an empty list.
      return deleteRow((SnmpTableEntry)null);
  }

  /**
   * Delete a row of table entry type.
   *
   * @param row SnmpTableEntry  Table entry object.
   */
  @Override
  public ArrayList deleteRow(SnmpTableEntry row)
  {
      ArrayList deletedElements=new ArrayList();
      if(row==null)
          return deletedElements;

      if(!preDeleteRow(row))
          return deletedElements;

      // Rows are removed by equals. If the entry is not in the table, nothing is removed from the
      // tree and no hooks run.
      if(!_rows.remove(row))
          return deletedElements;

      // Column instance nodes are removed only after the row leaves _rows. Rows in other tables
      // registered as dependents are then deleted as well, and their removed OIDs are added to the
      // result.
      deletedElements=removeRowNodes(row.getIndexSuffix());
      deletedElements.addAll(row.deleteDependentRows());

      postDeleteRow(row);

      return deletedElements;
  }

 /**
  * Delete all rows in the table.
  */
  public void deleteAllRows()
  {
    // Iterates over a snapshot, because deleteRow removes from _rows during the loop.
    Vector tmpRows=new Vector(_rows.size());
    tmpRows.addAll(_rows);

    for(int i=0; i<tmpRows.size(); i++)
    {
        deleteRow((SnmpTableEntry)tmpRows.get(i));
    }
  }

  /**
   * Return index of the row.
   *
   * @param rowIndex int index of the row.
   */
  @Override
  public String getIndexSuffix(int rowIndex)
  {
    checkRowIndex(rowIndex);

    return ((SnmpTableEntry)_rows.get(rowIndex)).getIndexSuffix();
  }

  /**
   * Return total number of the rows.
   */
  @Override
  public int getRowCount ()
  {
    return _rows.size();
  }

  /**
   * Return number of column.
   */
  @Override
  public int getColumnCount()
  {
    // Counts the children of the entry node, which are the table's columns.
    return _tableNode.getFirstChild().getChildNodeCount();
  }
  /**
   * Return table entries list.
   */
  @Override
  public Vector getRows ()
  {
    // Returns the live vector, so changes made by the caller alter the table directly.
    return _rows;
  }
  /**
   * Return one row of the table
   *
   * @param index int row index.
   */
  @Override
  public SnmpTableEntry getRow (int index)
  {
    checkRowIndex(index);
    return (SnmpTableEntry)_rows.get(index);
  }

  /**
   * Return one row of the table
   *
   * @param indexSuffix String row index suffix.
   */
  @Override
  public SnmpTableEntry getRow (String indexSuffix)
  {
      for(int i = 0, size = _rows.size(); i < size; i++)
      {
          final SnmpTableEntry rowObj = (SnmpTableEntry)_rows.get(i);
          if(rowObj.getIndexSuffix().equals(indexSuffix))
              return rowObj;
      }
      return null;
  }

  /**
   * Check if it is time to update the table.
   * <p>
   * @return boolean
   */
  public boolean isTimeToUpdate()
  {
      // A negative interval disables timed updates. With zero, any elapsed millisecond triggers
      // one.
      if(_updateInterval < 0)
          return false;

      long currTime = System.currentTimeMillis();
      // The interval must be exceeded, not just reached. Checking resets the timer, so only one
      // caller gets true per interval.
      if(currTime - _lastUpdateTime > _updateInterval)
      {
          _lastUpdateTime = currTime;
          return true;
      }
      else
          return false;
  }

  /**
   * Update the table. By default it only records the update time.
   *
   * @param   request SnmpPdu SnmpPdu request received on SNMP query.
   * @param   name SnmpOID A OID inside the table that is requested.
   * @see     #setUpdateInterval(long)
   * @see     #getUpdateInterval()
   */
  public void update(SnmpPdu request, SnmpOID name)
  {
      _lastUpdateTime = System.currentTimeMillis();
  }

 /**
  * Update the table. By default it only records the update time.
  */
  public void update()
  {
      _lastUpdateTime = System.currentTimeMillis();
  }

  /**
   * Set update interval.
   * <p>
   * @param interval long time between two adjacent updates.
   */
  public void setUpdateInterval(long interval)
  {
      _updateInterval = interval;
  }

 /**
  * Get update interval.
  */
  public long getUpdateInterval()
  {
      return _updateInterval;
  }

  /**
   * Set last update time.
   */
  public void setLastUpdateTime(long t)
  {
      _lastUpdateTime = t;
  }

 //delete nodes representing this row from tree
  private ArrayList removeRowNodes(String suffixStr)
  {
      OIDTreeNode curNode=(OIDTreeNode)_tableNode.getFirstChild().getFirstChild();
      ArrayList deletedElements=new ArrayList();

      int count = 1;
      // Same lock as addRow, so a row's instances are removed as one step with respect to other
      // tree updates.
      synchronized(curNode.getRoot())
      {
          while(curNode!=null)
          {
              SnmpOID oid = instanceOid(curNode.getName(), suffixStr);
              // Only OIDs actually present are reported, so the list can be shorter than the
              // column count.
              if(curNode.removeChild(oid))
                  deletedElements.add(oid);
              curNode=(OIDTreeNode)curNode.getNextSibling();
          }
      }
      return deletedElements;
  }

  /**
   * The OID of a column instance: the column OID followed by the arcs of the index suffix, which
   * may be written with or without its leading dot (column 1.2 and suffix "5" or ".5" give 1.2.5).
   */
  static SnmpOID instanceOid(Comparable column, String suffix)
  {
      return new SnmpOID((SnmpOID)column, new SnmpOID(suffix));
  }

  //throws if index is not a valid row position
  private void checkRowIndex(int index)
  {
    // Rejects negative positions and positions at or past the row count, with the same message
    // form as list indexing.
    if (index >= _rows.size() || index < 0)
      throw new IndexOutOfBoundsException("Index: "+index+", Size: "+_rows.size());
  }

  /**
   * Do additional actions before adding a row.
   *
   * This method is called before adding
   * a row in the table. If returned false the
   * whole operation will be aborted.
   *
   * @param entry SnmpTableEntry Entry to be added.
   * @return boolean true if the operation may go on.
   */
  @Override
  public boolean preAddRow(SnmpTableEntry entry)
  {
      return true;
  }

 /**
  * Do additional actions after adding a row.
  * This method is called after adding
  * a row.
  * @param entry SnmpTableEntry Added entry.
  */
  @Override
  public void postAddRow(SnmpTableEntry entry)
  {
  }

  /**
   * Do additional actions before deleting a row.
   *
   * This method is called before deleting
   * a row in the table. If returned false the
   * whole operation will be aborted.
   *
   * @param entry SnmpTableEntry Entry to be deleted.
   * @return boolean true if the operation may go on.
   */
  @Override
  public boolean preDeleteRow(SnmpTableEntry entry)
  {
      return true;
  }

 /**
  * Do additional actions after deleting a row.
  *
  * This method is called after deleting
  * a row.
  * @param entry SnmpTableEntry Deleted entry.
  */
  @Override
  public void postDeleteRow(SnmpTableEntry entry)
  {
  }

 /**
  * Do additional actions before setting a value for entire row.
  *
  * @param entry SnmpTableEntry Row to be modified.
  * @param varBind SnmpVarBind SnmpVarBind object, containing
  * OID and value to be set.
  * @param request SnmpPdu SnmpPdu request.
  */
  @Override
  public void preSetValue(SnmpTableEntry entry, SnmpVarBind varBind, SnmpPdu request)
  {
  }

 /**
  * Do additional actions before setting a value for entire row.
  *
  * @param entry SnmpTableEntry Row to be modified.
  * @param varBind SnmpVarBind SnmpVarBind object, containing
  * OID and value to be set.
  * @param requests Collection of requests.
  * @return boolean true by default.
  */
  @Override
  public boolean preSetValue(SnmpTableEntry entry, SnmpVarBind varBind, Collection requests)
  {
      return true;
  }

 /**
  * Do additional actions after setting a value for entire row.
  *
  * @param entry SnmpTableEntry Row to be modified.
  * @param varBind SnmpVarBind SnmpVarBind object, containing
  * OID and value to be set.
  * @param request SnmpPdu SnmpPdu request.
  */
  @Override
  public void postSetValue(SnmpTableEntry entry, SnmpVarBind varBind, SnmpPdu request)
  {
  }

 /**
  * Do additional actions after setting a value for entire row.
  *
  * @param entry SnmpTableEntry Row to be modified.
  * @param varBind SnmpVarBind SnmpVarBind object, containing
  * OID and value to be set.
  * @param requests Collection of requests.
  */
  @Override
  public void postSetValue(SnmpTableEntry entry, SnmpVarBind varBind, Collection requests)
  {
  }

  /**
   * Sets whether an incoming SNMP request is processed directly through SnmpTable methods.
   * @param processDirectly   true to process requests directly.
   * @see #getOID
   * @see #getNextOID
   */
  public void setProcessSnmpRequestDirectly(boolean  processDirectly)
  {
      processSnmpRequestDirectly = processDirectly;
      if(_tableNode != null)
          _tableNode.clearTableCaches();
  }

 /**
  * Gets whether an incoming SNMP request is processed directly through SnmpTable methods.
  * @return true if an incoming SNMP request is processed directly through SnmpTable methods.
  * @see #setProcessSnmpRequestDirectly
  */
  public boolean isProcessSnmpRequestDirectly()
  {
      return processSnmpRequestDirectly;
  }
boolean processSnmpRequestDirectly;

 /**
  * Use to return next OID, not implemented here.
  *
  * @param oid SnmpOID
  * @param request SnmpPdu
  * @return SnmpTableEntry Table entry object.
  */
  @Override
  public SnmpTableEntry getNextOID(SnmpOID oid, SnmpPdu request)
  {
      // Ignores the request and delegates to the single-argument form, which subclasses may
      // override.
      return getNextOID(oid);
  }

 /**
  * Use to return next OID, not implemented here.
  *
  * @param oid SnmpOID
  * @return   table entry object, null by default.
  */
  @Override
  public SnmpTableEntry getNextOID(SnmpOID oid)
  {
    return null;
  }

 /**
  * Use to return OID, not implemented here.
  *
  * @param oid SnmpOID
  * @param request SnmpPdu
  * @return SnmpTableEntry Table entry object.
  */
  @Override
  public SnmpTableEntry getOID(SnmpOID oid, SnmpPdu request)
  {
      return getOID(oid);
  }

 /**
  * Use to return OID, not implemented here.
  *
  * @param oid SnmpOID  OID to return
  */
  @Override
  public SnmpTableEntry getOID(SnmpOID oid)
  {
    return null;
  }

/**
 * Use to return a list of objects which could be among columns in the table.
 * <p>
 * @return ArrayList of OIDs.
 */
public ArrayList getColumnOIDs()
{
    ArrayList result=new ArrayList();
    // Lists column OIDs in sibling order, which is the order of the count used by entry.set.
    OIDTreeNode column=(OIDTreeNode)_tableNode.getFirstChild().getFirstChild();
    while(column!=null)
    {
        result.add((SnmpOID)column.getName());
        column=(OIDTreeNode)column.getNextSibling();
    }
    return result;
}
}
