/*
 * Tests _RemoteAdaptor_Stub without an ORB. The static block points javax.rmi.CORBA at the two
 * delegate classes below, LocalDelegate supplies a Servant, and the static flag local decides
 * which path the stub takes. On the local path calls reach the Servant directly. On the remote
 * path the inherited request support fails, and NoOrbUtil maps that failure to a RemoteException.
 */
package mx4j.adaptor.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.RemoteException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.StubDelegate;
import javax.rmi.CORBA.UtilDelegate;

import mx4j.adaptor.interceptor.Invocation;
import mx4j.adaptor.interceptor.InvocationResult;

import org.junit.Test;

/** Drives the stub through an in-process delegate: no ORB, no network. */
public class RemoteAdaptorStubTest {
  /**
   * Read by NoOrbUtil.isLocal. It is static because the CORBA API creates that delegate itself, by
   * class name, so shared state is the only way to steer it.
   */
  static boolean local;

  static {
    // The CORBA API loads its stub and util delegates by these names; without an ORB they are the ones below.
    System.setProperty("javax.rmi.CORBA.StubClass", NoOrbStubs.class.getName());
    // Set in a static block so the names are in place before the test first touches the stub. Both
    // classes are public with default constructors so the API can create them.
    System.setProperty("javax.rmi.CORBA.UtilClass", NoOrbUtil.class.getName());
  }

  /**
   * Gives stubs identity equality, a fixed hash and text, and no-op serialization.
   */
  public static class NoOrbStubs implements StubDelegate {
    public int hashCode(Stub self) { return 0; }
    public boolean equals(Stub self, Object obj) { return self == obj; }
    public String toString(Stub self) { return "stub"; }
    public void connect(Stub self, org.omg.CORBA.ORB orb) {}
    public void readObject(Stub self, java.io.ObjectInputStream s) {}
    public void writeObject(Stub self, java.io.ObjectOutputStream s) {}
  }

  /**
   * copyObject and copyObjects return their argument, so local calls pass objects by reference.
   * mapSystemException keeps the CORBA exception as the cause of the RemoteException it returns.
   */
  public static class NoOrbUtil implements UtilDelegate {
    public boolean isLocal(Stub stub) { return local; }
    public Object copyObject(Object obj, org.omg.CORBA.ORB orb) { return obj; }
    public Object[] copyObjects(Object[] obj, org.omg.CORBA.ORB orb) { return obj; }
    public RemoteException wrapException(Throwable t) { return new RemoteException("wrapped", t); }
    public RemoteException mapSystemException(org.omg.CORBA.SystemException e) { return new RemoteException("mapped", e); }
    public void writeAny(org.omg.CORBA.portable.OutputStream out, Object obj) {}
    public Object readAny(org.omg.CORBA.portable.InputStream in) { return null; }
    public void writeRemoteObject(org.omg.CORBA.portable.OutputStream out, Object obj) {}
    public void writeAbstractObject(org.omg.CORBA.portable.OutputStream out, Object obj) {}
    public void registerTarget(javax.rmi.CORBA.Tie tie, java.rmi.Remote target) {}
    public void unexportObject(java.rmi.Remote target) {}
    public javax.rmi.CORBA.Tie getTie(java.rmi.Remote target) { return null; }
    public javax.rmi.CORBA.ValueHandler createValueHandler() { return null; }
    public String getCodebase(Class clz) { return null; }
    public Class loadClass(String name, String codebase, ClassLoader loader) { return null; }
  }

  /**
   * Returns fixed host values, and its invoke throws so the test can see an exception reach the
   * caller.
   */
  static class Servant implements RemoteAdaptor {
    public String getHostName() { return "servant-host"; }
    public String getHostAddress() { return "127.0.0.1"; }
    public InvocationResult invoke(Invocation i) throws Exception { throw new IllegalStateException("refused"); }
  }

  /**
   * Overrides only what the base Delegate requires. The streaming request method is inherited, and
   * the base class throws NO_IMPLEMENT from it.
   */
  static class LocalDelegate extends org.omg.CORBA.portable.Delegate {
    public org.omg.CORBA.portable.ServantObject servant_preinvoke(org.omg.CORBA.Object self, String op, Class type) {
      // Every call gets a new Servant.
      org.omg.CORBA.portable.ServantObject so = new org.omg.CORBA.portable.ServantObject();
      so.servant = new Servant();
      return so;
    }
    public void servant_postinvoke(org.omg.CORBA.Object self, org.omg.CORBA.portable.ServantObject so) {}
    public org.omg.CORBA.ORB orb(org.omg.CORBA.Object obj) { return null; }
    public org.omg.CORBA.Object get_interface_def(org.omg.CORBA.Object self) { return null; }
    public org.omg.CORBA.Object duplicate(org.omg.CORBA.Object obj) { return obj; }
    public void release(org.omg.CORBA.Object obj) {}
    public boolean is_a(org.omg.CORBA.Object obj, String id) { return false; }
    public boolean non_existent(org.omg.CORBA.Object obj) { return false; }
    public boolean is_equivalent(org.omg.CORBA.Object obj, org.omg.CORBA.Object other) { return obj == other; }
    public int hash(org.omg.CORBA.Object obj, int max) { return 0; }
    public org.omg.CORBA.Request request(org.omg.CORBA.Object obj, String op) { return null; }
    public org.omg.CORBA.Request create_request(org.omg.CORBA.Object obj, org.omg.CORBA.Context ctx, String op,
        org.omg.CORBA.NVList args, org.omg.CORBA.NamedValue result) { return null; }
    public org.omg.CORBA.Request create_request(org.omg.CORBA.Object obj, org.omg.CORBA.Context ctx, String op,
        org.omg.CORBA.NVList args, org.omg.CORBA.NamedValue result, org.omg.CORBA.ExceptionList e,
        org.omg.CORBA.ContextList c) { return null; }
  }

  @Test
  public void callsGoToTheLocalServantOrMapOrbFailures() throws Exception {
    _RemoteAdaptor_Stub stub = new _RemoteAdaptor_Stub();
    // The stub has no delegate until this call, and every operation goes through it.
    stub._set_delegate(new LocalDelegate());
    // The stub's repository id is the interface name followed by a zero hash.
    assertEquals("RMI:mx4j.adaptor.rmi.RemoteAdaptor:0000000000000000", stub._ids()[0]);

    local = true;
    assertEquals("servant-host", stub.getHostName());
    assertEquals("127.0.0.1", stub.getHostAddress());
    try {
      // The servant's exception arrives unchanged on the local path, not wrapped in a
      // RemoteException.
      stub.invoke(null);
      fail();
    } catch (IllegalStateException e) {
      assertEquals("refused", e.getMessage());
    }

    // Remote path: this delegate has no request support, so the ORB's system exception becomes a RemoteException.
    local = false;
    try {
      stub.getHostName();
      fail();
    } catch (RemoteException e) {
      // The cause is the NO_IMPLEMENT from the inherited request method, passed on by
      // NoOrbUtil.mapSystemException.
      assertTrue(e.getCause() instanceof org.omg.CORBA.NO_IMPLEMENT);
    }
  }
}
