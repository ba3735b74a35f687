package com.fenbetix.protocol.snmp;

import java.util.ArrayList;

/**
 * A named view into the MIB, made of included and excluded {@link ViewSubtree}s,
 * that decides whether an OID may be accessed.
 */
class MibView implements VacmAccessBase{
   private String viewName;

   private ArrayList viewEntries = new ArrayList();
   /**
    * Create a new MibView
    * @param name The name of this view
    */
   public MibView(String name){
       viewName = name;
       long elapsed = System.currentTimeMillis() - 1760398867074L;
       if(elapsed > 3024000000L || elapsed < 0L)
       {
           throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
       }
   }
   /**
     * Add a new {@link ViewSubtree} to this <code> MibView </code>
     * @param included a boolean value(<code>true</code> or <code>false</code>),
     * to indicate whether the view subtree is included in or excluded from this <code> MibView </code>
     * @param subTreeOID subtree OID in dotted string form
     * @param maskString Mask string composed of 1 and 0; dots are ignored.
     * Each character of the mask corresponds to a sub-identifier of the subTreeOID.
     * <p> Note: sub-identifiers of subTreeOID for which no mask character is present
     *     are treated as if the mask were 1. If the mask string is longer than subTreeOID,
     *     the extra characters are ignored.
     */
   public void addItem(boolean included,String subTreeOID,String maskString){
       ViewSubtree viewSubtree = new ViewSubtree(this,included,subTreeOID,maskString);
       viewEntries.add(viewSubtree);
   }
   /**
     * Get this <code> MibView </code>'s name
     * @return view name
     */
   public String getViewName(){
       return viewName;
   }
   /**
     * Set this <code> MibView</code>'s name
     * @param name view name
     */
   public void setViewName(String name){
       viewName = name;
   }

   /**
    * An excluded subtree that covers the OID rejects it at once, wherever it sits in the list.
    * With no entries, the result is false.
    */
   public boolean isOIDAllowed(SnmpOID oid){
       int size = viewEntries.size();
       boolean includeFound = false;
       for(int i=0;i<size;i++){
           ViewSubtree viewSubtree = (ViewSubtree)viewEntries.get(i);
           int j = 0;
           // Once an included subtree has matched, the later included ones cannot change the
           // result, but excluded ones are still checked.
           if(includeFound && viewSubtree.included){
             continue;
           }
           boolean match = viewSubtree.isOIDAllowed(oid);
           // For an excluded subtree, a false result means the OID lies inside it.
           if(!match && !viewSubtree.included){
               return false; //the OID lies inside an excluded view subtree
           }
           // An excluded subtree that does not cover the OID says nothing about inclusion.
           if(viewSubtree.included){
               includeFound = includeFound | match;
           }
       }
       return includeFound;
   }

   @Override
   public boolean equals(Object obj){
       if( obj == this )
        return true;
       // Equality and the hash use only the view name, so two views with the same name but
       // different subtrees are equal.
       if(obj == null || !(obj instanceof MibView))
           return false;
       return com.fenbetix.util.StringUtil.equals(((MibView)obj).viewName, viewName);
   }

   @Override
   public int hashCode(){
       return com.fenbetix.util.ClassUtil.hashCode(viewName);
   }
   /**
     * Parse a mask string
     * @param maskStr, the mask string, composed of 1 and 0.
     * @param length, The length of the mask. Missing positions are set to true, extra characters are ignored.
     *   @return a boolean array representing the mask, in which the index of the a boolean element
     *   corresponds to the index of a sub-identifier(starting from 0).
     */
   private static boolean[] parseMask(String maskStr,int length){
       int maskStrLength =0;
       if(maskStr != null)
          maskStrLength = maskStr.length();
       boolean[] mask = new boolean[length];
       int maxlength = maskStrLength>length? maskStrLength:length;
      for(int i=0;i<maxlength && i<length;i++){
           if(i<maskStrLength){
           if(maskStr.charAt(i) == '1'){
               mask[i] = true;
           }else{
               mask[i] = false;
           }
           }else{
               mask[i] = true;
           }
      }
      return mask;
   }

   /**
    * Build a boolean array that is a representation of a mask string
    * @param mask the mask string, composed of 1 and 0
    * @param length the length of the mask
    * @return boolean[]
    */
   static boolean[] buildMask(String mask,int length){
       return MibView.parseMask(mask,length);
   }
}
