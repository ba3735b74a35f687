/*
 * Answers AgentX requests arriving on a session by replaying them against local SNMP agent objects
 * and writing one response PDU back. handleAgentXRequest first rebuilds the request as an SnmpPdu
 * for validatePdu. It then routes TestSet to processSetRequest and routes Get, GetNext and GetBulk
 * to helpers that append AgentXVarBind results to one shared vector, which becomes the response's
 * varbind list. Lookups go through owner.processVarBind. GetNext walks skip OIDs outside the
 * session's subtrees, which handleAgentXRequest copies into the subtrees field before any walk, so
 * that step must come first.
 */
package com.fenbetix.protocol.snmp;

import com.fenbetix.protocol.snmp.pdu.AgentXVarBind;
import com.fenbetix.protocol.snmp.pdu.GetNextPdu;
import com.fenbetix.protocol.snmp.pdu.GetPdu;
import com.fenbetix.protocol.snmp.pdu.ObjectIdentifier;
import com.fenbetix.protocol.snmp.pdu.ResponsePdu;
import com.fenbetix.protocol.snmp.pdu.TestSetPdu;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

class AgentXRequestHandler implements AgentXRequestListener {

  /**
   * Subtree OIDs of the session being served. Each handleAgentXRequest call resets this field, and
   * fetchNextVarBind reads it to decide where a GetNext walk may stop.
   */
  Vector subtrees;
  /**
   * Read only by validatePdu, through checkPdu; lookups and set tests go through owner instead.
   */
  SnmpAgentX agent;
  final SnmpAgentX owner;

  public AgentXRequestHandler(final SnmpAgentX owner, SnmpAgentX agent) {
    this.owner = owner;
    this.agent = agent;
  }


  // AgentX PDU types: 5 = Get, 6 = GetNext, 7 = GetBulk, 8 = TestSet
  private SnmpError validatePdu(com.fenbetix.protocol.snmp.pdu.SnmpPdu request) {
    // Rebuilds the request as a local SnmpPdu with a matching command byte and passes it to
    // agent.checkPdu with a null varbind list. Get, GetNext and GetBulk add one varbind per search
    // range start, and TestSet copies its varbinds; any other type leaves the command unset and
    // the pdu empty.
    SnmpVarBindList vbl = null;
    SnmpPdu pdu = new SnmpPdu();
    Enumeration enumeration = null;
    int requestType = request.getType();
    if (requestType == 5) {
      pdu.setCommand((byte) -96);
      enumeration = ( (GetPdu) request).elements();
    }
    else if (requestType == 6) {
      pdu.setCommand((byte) -95);
      enumeration = ( (GetNextPdu) request).elements();
    }
    else if (requestType == 7) {
      pdu.setCommand((byte) -91);
      // GetBulk reuses the GetNextPdu cast, so its elements are read as start/end pairs just like
      // GetNext.
      enumeration = ( (GetNextPdu) request).elements();
      pdu.setNonRepeaters(request.getNonRepeaters());
      pdu.setMaxRepetitions(request.getMaxRepetitions());
    }
    else if (requestType == 8) {
      pdu.setCommand((byte) -93);
      Vector vector = ( (TestSetPdu) request).getVarBindList();
      for (int j = 0; j < vector.size(); j++) {
        pdu.addVarBind( (AgentXVarBind) vector.get(j));
      }
    }
    if (enumeration != null) {
      // search ranges come as start/end pairs; only the start is checked
      while (enumeration.hasMoreElements()) {
        ObjectIdentifier objectIdentifier = (ObjectIdentifier) enumeration.nextElement();
        // Skips the range end so the next read lands on the following start; this relies on an
        // even number of elements.
        enumeration.nextElement();
        SnmpOID snmpoid = new SnmpOID(objectIdentifier.getValue());
        SnmpVarBind varbind = new SnmpVarBind(snmpoid);
        pdu.addVarBind(varbind);
      }
    }
    return agent.checkPdu(pdu, vbl);
  }

  @Override
  public void handleAgentXRequest(AgentXSession session, com.fenbetix.protocol.snmp.pdu.SnmpPdu request) {
    subtrees = session.subtreeOids;
    int requestType = request.getType();
    SnmpPdu pdu = new SnmpPdu();
    pdu.setVersion(1);
    Vector vector = new Vector();

    ResponsePdu response = null;

    Enumeration enumeration = null;

    int nonRepeat = 0;
    int maxRep = 0;

    // A rejected request gets no response at all, because the method returns before a ResponsePdu
    // is written.
    SnmpError error = validatePdu(request);
    if (error != SnmpError.NO_ERROR) {
      Logger.debug("packet rejected, stop processing this pdu.");
      return;
    }
    response = new ResponsePdu();
    try {
      // 8 = TestSet, 9 = CommitSet, 10 = UndoSet, 11 = CleanupSet
      if (requestType == 8 || requestType == 10 || requestType == 9 ||
          requestType == 11) {
        // Set phases leave vector empty, so their response carries no varbinds, and only TestSet
        // can set an error on it.
        processSetRequest(response, requestType, request, pdu);
      }
      else if ( (requestType != 5 && requestType != 6) &&
               requestType != 7) {
        Logger.info("Received Unknown AgentX PDU");
        // Unknown types also return without writing any response.
        return;
      }
      else {

        if (requestType == 5) {
          pdu.setCommand((byte) -96);
          enumeration = ( (GetPdu) request).elements();
        }
        else if (requestType == 6) {
          pdu.setCommand((byte) -95);
          enumeration = ( (GetNextPdu) request).elements();
        }
        else if (requestType == 7) {
          pdu.setCommand((byte) -91);
          enumeration = ( (GetNextPdu) request).elements();
          nonRepeat = request.getNonRepeaters();
          maxRep = request.getMaxRepetitions();
        }
        if (requestType == 5) {
          processGetRequest(enumeration, pdu, vector);
        }
        else if (requestType == 6) {
          processGetNextRequest(enumeration, pdu, vector);
        }
        else if (requestType == 7) {
          processGetBulkRequest(enumeration, pdu, vector, nonRepeat, maxRep);
        }
      }
    }
    catch (Throwable e) {
      // Any exception during lookup turns the response into error 268 while keeping the varbinds
      // appended before the failure, since vector is still attached below.
      Logger.error(e);
      // processingError
      response.setError(268);
    }

    // The transaction and packet IDs are echoed so the response can be matched to its request.
    response.setTransactionID(request.getTransactionID());
    response.setPacketID(request.getPacketID());
    response.setVarBindList(vector);
    try {
      session.write(response);
    }
    catch (IOException ex) {
      Logger.error(ex);
      // A failed write marks the session disconnected instead of propagating the exception.
      session.setConnected(false);
    }
  }

  /**
   * Only TestSet (8) does work here; CommitSet, UndoSet and CleanupSet pass through and leave the
   * response untouched.
   */
  private void processSetRequest(ResponsePdu response, int requestType,
                                 com.fenbetix.protocol.snmp.pdu.SnmpPdu request, SnmpPdu pdu) {

    if (requestType == 8) {
      SnmpError error = new SnmpError();
      Vector vector = ( (TestSetPdu) request).getVarBindList();
      SnmpVarBind vbs[] = new SnmpVarBind[vector.size()];
      for (int i = 0; i < vector.size(); i++) {
        // The TestSet varbinds are AgentXVarBind objects stored into an SnmpVarBind array for
        // testSetVarBinds.
        vbs[i] = (AgentXVarBind) vector.get(i);
      }
      SnmpVarBindList vbl_undo = new SnmpVarBindList();
      // A positive result means the test failed; error.errorStatus and error.errorIndex then describe the
      // failing varbind.
      if (owner.testSetVarBinds(pdu, null, vbs, vbl_undo, error) > 0) {
        response.setError(error.errorStatus);
        response.setIndex(error.errorIndex);
      }

    }
  }

  /**
   * Each pair yields one exact lookup, and the range end is read only to keep the enumeration
   * aligned on the next start. A missing object still appends a placeholder entry, so the response
   * gets one varbind per range.
   */
  private void processGetRequest(Enumeration enumeration, SnmpPdu pdu,
                                 Vector vector) {
    while (enumeration.hasMoreElements()) {
      ObjectIdentifier objectIdentifier = (ObjectIdentifier) enumeration.nextElement();
      ObjectIdentifier rangeEnd = (ObjectIdentifier) enumeration.nextElement();
      fetchVarBind(objectIdentifier, pdu, vector);
    }
  }

  private void processGetNextRequest(Enumeration enumeration, SnmpPdu pdu,
                                     Vector vector) {
    while (enumeration.hasMoreElements()) {
      ObjectIdentifier rangeStart = (ObjectIdentifier) enumeration.nextElement();
      ObjectIdentifier rangeEnd = (ObjectIdentifier) enumeration.nextElement();
      fetchNextVarBind(rangeStart, rangeEnd, pdu, vector);
    }
  }

  /**
   * The first nonRepeat ranges get one GetNext each, and the rest are repeaters walked round by
   * round up to maxRep times. For example, nonRepeat 1 and maxRep 2 with ranges A, B, C give A
   * once, then B, C, B, C in that order, or fewer if a repeater finishes early.
   */
  private void processGetBulkRequest(Enumeration enumeration, SnmpPdu pdu,
                                     Vector vector, int nonRepeat, int maxRep) {

    for (int j = 0; enumeration.hasMoreElements() && j < nonRepeat; j++) {
      ObjectIdentifier rangeStart = (ObjectIdentifier) enumeration.nextElement();
      ObjectIdentifier rangeEnd = (ObjectIdentifier) enumeration.nextElement();
      fetchNextVarBind(rangeStart, rangeEnd, pdu, vector);

    }

    // Starts and ends sit in parallel vectors indexed by k so that a repeater's start can be
    // advanced in place.
    Vector repeaterStarts = new Vector();
    Vector repeaterEnds = new Vector();
    while (enumeration.hasMoreElements()) {
      repeaterStarts.add(enumeration.nextElement());
      repeaterEnds.add(enumeration.nextElement());
    }

    // marks repeaters that have already reached the end of their range
    boolean repeaterDone[] = new boolean[repeaterStarts.size()];
    // With maxRep of zero or less, the repeaters add no varbinds at all.
    for (int j = 0; j < maxRep; j++) {
      for (int k = 0; k < repeaterStarts.size(); k++) {
        if (!repeaterDone[k]) {
          ObjectIdentifier rangeStart = (ObjectIdentifier) repeaterStarts.get(
              k);
          ObjectIdentifier rangeEnd = (ObjectIdentifier) repeaterEnds.get(
              k);
          if (!fetchNextVarBind(rangeStart,
                                rangeEnd, pdu, vector)) {
            // A finished repeater has already appended its endOfMibView entry, and later rounds
            // skip it so it adds nothing more.
            repeaterDone[k] = true;
          }
          else {
            // Moves the repeater to the OID just appended last by fetchNextVarBind, so the next
            // round continues after it.
            repeaterStarts.set(k, new ObjectIdentifier(
                ( (AgentXVarBind) vector.lastElement()).getName()));
          }
        }
      }
    }

  }

  /**
   * Appends vb to the shared pdu, so pdu collects every varbind asked for so far; -96 is the
   * command byte validatePdu uses for Get. A positive processVarBind result means the lookup
   * failed, and on success the value is read from the first entry in vbl_undo.
   */
  private boolean fetchVarBind(ObjectIdentifier objectIdentifier, SnmpPdu pdu,
                               Vector vector) {

    SnmpOID oid = new SnmpOID(objectIdentifier.getValue());

    SnmpVarBind vb = new SnmpVarBind(oid);
    pdu.addVarBind(vb);
    com.fenbetix.util.RequestCache context = new com.fenbetix.util.RequestCache();
    SnmpError error = new SnmpError();
    SnmpVarBindList vbl_undo = new SnmpVarBindList();
    if (this.owner.processVarBind(0, context, -96, 1, pdu, null,
                                  vb, vbl_undo, error) > 0) {
      // OIDs ending in ".0" are answered with 128 and all others with 129, and the entry keeps the
      // requested OID.
      AgentXVarBind missing = null;
      // 128 = noSuchObject, 129 = noSuchInstance
      if (oid.endsWith(".0")) {
        missing = new AgentXVarBind(objectIdentifier, 128);
      }
      else {
        missing = new AgentXVarBind(objectIdentifier, 129);
      }
      vector.add(missing);
      return false;
    }
    else {
      vector.add(new AgentXVarBind(objectIdentifier,
                                   vbl_undo.get(0).getValue()));
      return true;
    }

  }

  /**
   * Finds the first OID after rangeStart, or at it if the start is inclusive, that lies under a
   * session subtree and before rangeEnd, appends it with its value and returns true. Otherwise it
   * appends 130 under rangeStart and returns false. Here i is 0 when a value was found and
   * non-zero while it is not.
   */
  private boolean fetchNextVarBind(ObjectIdentifier rangeStart,
                                   ObjectIdentifier rangeEnd, SnmpPdu pdu,
                                   Vector vector) {

    boolean inRange = true;

    com.fenbetix.util.RequestCache context = new com.fenbetix.util.RequestCache();
    SnmpOID oid = new SnmpOID(rangeStart.getValue());

    SnmpVarBind vb = new SnmpVarBind(oid);
    pdu.addVarBind(vb);
    SnmpError error = new SnmpError();
    SnmpVarBindList vbl_undo = new SnmpVarBindList();

    // i starts at 1 so that a non-inclusive start goes straight to the GetNext walk.
    int i = 1;
    // an inclusive start OID is tried with a plain get first
    if (rangeStart.isIncluded()) {
      i = this.owner.processVarBind(0, context, -96, 1,
                                    pdu, null, vb,
                                    vbl_undo, error);
      if (vbl_undo.size() > 0) {
        oid = vb.getName();
        int error_status = vbl_undo.get(0).getValue().getType();
        // A get that answers 128 or 129 counts as not found, so the walk goes on from this OID.
        if (error_status == 128 || error_status == 129) {
          i = 1;
        }
      }
      else {
        // An exact get that yields no value also falls back to the walk.
        i = 1;
      }
    }

    if (i > 0) {

      boolean inSubrange = false;
      // Each step asks for the OID after vb's current name, and OIDs outside every subtree are
      // skipped. The loop stops on a non-zero result, or one pass after the name lands under a
      // subtree, since inSubrange is checked at the top.
      do {
        if (inSubrange) {
          break;
        }
        // Cleared so that vbl_undo.get(0) later holds the value from the last step only.
        vbl_undo.clear();
        SnmpOID previousOid = new SnmpOID(vb.getName());
        i = this.owner.processVarBind(0, context,
                                      -95, 1,
                                      pdu, null,
                                      vb, vbl_undo, error);
        if (i != 0) {
          break;
        }
        oid = vb.getName();
        // An unchanged name means the walk cannot advance, and answering 130 keeps the loop from
        // spinning on the same OID.
        if (previousOid.equals(oid)) {
          // 130 = endOfMibView
          AgentXVarBind endOfView = new AgentXVarBind(rangeStart,
              130);
          vector.add(endOfView);
          return false;
        }
        for (int j = 0; j < this.subtrees.size(); j++) {
          if (oid.startsWith( (SnmpOID) this.subtrees.get(j))) {
            inSubrange = true;
            break;
          }
        }
      }
      while (true);
    }

    if (i == 0) {
      ObjectIdentifier foundOid = new ObjectIdentifier(oid);
      // An empty end means no bound; otherwise the found OID must be strictly below the end. With
      // end 1.3.6.1.3, a found 1.3.6.1.2.5.0 is returned, but 1.3.6.1.3 itself yields 130.
      if (rangeEnd.getLength() == 0 ||
          rangeEnd.compareTo(foundOid) > 0) {
        AgentXVarBind found = new AgentXVarBind(
            foundOid, vbl_undo.get(0).getValue());
        vector.add(found);
      }
      else {
        AgentXVarBind pastRange = new AgentXVarBind(rangeStart, 130);
        vector.add(pastRange);
        inRange = false;
      }
    }
    else {
      // Reached when the walk stops on a non-zero processVarBind result, and the range start is
      // echoed with 130.
      AgentXVarBind noNext = new AgentXVarBind(rangeStart, 130);
      vector.add(noNext);
      inRange = false;
    }
    return inRange;
  }

}
