/*
 * Orders MIB tree nodes using MibParser. If checkAncestorNamed matches one node against the other
 * node's name, that test decides the order before depth is looked at. Only when neither node
 * matches are they ordered by computeDepth, shallower first.
 */
package com.fenbetix.util;

import java.util.Comparator;

/**
 * Compare two MIB nodes for sorting.
 */
class MibNodeComparator implements Comparator {
  final MibParser mib;
  MibNodeComparator(MibParser mib, Object unused){
    this.mib = mib;
  }
  public int compare(Object arg0, Object arg1) {
    MibTreeNode node1 = (MibTreeNode)arg0;
    MibTreeNode node2 = (MibTreeNode)arg1;
    Comparable o1 = node1.getName();
    Comparable o2 = node2.getName();

    if(MibParser.checkAncestorNamed(mib,node1,o2)){
      return 1;
    }
    if (MibParser.checkAncestorNamed(mib,node2, o1)) {
      return -1;
    }

    int level1 = MibParser.computeDepth(mib,node1);
    int level2 = MibParser.computeDepth(mib,node2);
    // A subtraction gives the sign, so depths 2 and 5 return -3 and equal depths return 0.
    return level1 - level2;
  }
  
  public boolean equals(Object arg0){
    return true;
  }
  
}
