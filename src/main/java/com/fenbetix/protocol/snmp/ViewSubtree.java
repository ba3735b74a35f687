package com.fenbetix.protocol.snmp;

import java.io.Serializable;

/**
 * This class represents a subtree of the MIB that is included in or excluded from a {@link MibView}.
 */
class ViewSubtree implements Serializable{

    /** The <code> MibView </code> this ViewSubtree is part of */
    final MibView viewTree;

    /** Indicator, whether this ViewSubtree is included or excluded in the containing MibView */
    boolean included;

    /** Root of this ViewSubtree, as <code>SnmpOID</code> */
    SnmpOID subTreeOID;

    /** Mask string used to configure the mask attribute */
    String maskString;

    /** Mask used to determine what sub-identifier of this ViewSubtree's subTreeOID are
     * mandatory for the ViewSubtree
     * */
    boolean[] mask;

  /**
   * Constructor used by MibView.addItem.
     * @param mask Typically a string of zeros and ones.
   */
  public ViewSubtree(MibView tree, boolean include,String subTreeOid,String mask){
      viewTree = tree;
      included = include;
      subTreeOID = new SnmpOID(subTreeOid);
      // Dots are removed first, so "1.0.1" and "101" give the same mask.
      maskString = com.fenbetix.util.StringUtil.remove(mask,'.');
      // The mask length equals the subtree OID length at this point.
      this.mask = MibView.buildMask(maskString,subTreeOID.getLength());
  }
   /**
   * @return Returns the included.
   */
  public boolean isIncluded() {
      return included;
  }
  /**
   * @param included The included to set.
   */
  public void setIncluded(boolean included) {
      this.included = included;
  }
  /**
   * @return Returns the subTreeOID.
   */
  public SnmpOID getSubTreeOID() {
      return subTreeOID;
  }
  /**
   * @param subTree The subTreeOID to set.
   */
  public void setSubTreeOID(String subTree) {
      this.subTreeOID = new SnmpOID(subTree);
      this.mask = MibView.buildMask(maskString,subTreeOID.getLength());
  }
  /**
   * @return Returns the mask.
   */
  public boolean[] getMask() {
      return mask;
  }
  /**
   * @param maskStr The mask to set.
   */
  public void setMask(String maskStr) {
      String aux = com.fenbetix.util.StringUtil.remove(maskStr,'.');//getting rid of '.' in case maskStr is in OID format
      // A mask that is empty after removing dots keeps the previous boolean mask, although
      // maskString is still replaced.
      if(aux!= null && aux.length()>0){
          this.mask = MibView.buildMask(aux,subTreeOID.getLength());
      }
      maskString = aux;
  }
   /**
     * Find if a particular <code>SnmpOID</code> is allowed to be accessed, given the sub tree OID and the mask
     * associated with this <code> ViewSubtree</code>
      * @param oid the oid to match
     * @return whether the input <code>SnmpOID</code> oid allow to be accessed according to the
     * ViewSubtree's subtreeOID and mask attributes
     */
    public boolean isOIDAllowed(SnmpOID oid){
        boolean ret = true;
        int length = subTreeOID.getLength();
        if(oid.getLength()< length)ret = false;
        else{
            for(int i =0;i<length;i++){
                // The mask is read at every subtree index, so it must be at least as long as
                // subTreeOID. A 0 position accepts any value.
                if(mask[i]){
                     if(subTreeOID.get(i) != oid.get(i))ret = false;
                }
            }
        }
        if(!included){  //excluded view subtree
            // For an excluded subtree, true means the OID lies outside it.
            ret = !ret;
        }
        return ret;
    }
}
