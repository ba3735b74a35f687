/*
 * Client-side RMI-IIOP stub for RemoteAdaptor that routes every call either over the ORB or
 * straight to a servant in the same process. Each method first asks Util.isLocal which path
 * applies. The remote path writes a request, reads the reply value and turns CORBA failures into
 * Java exceptions. The local path borrows the servant through _servant_preinvoke, calls it and
 * releases it in a finally block.
 */
package mx4j.adaptor.rmi;

import java.rmi.RemoteException;
import java.rmi.UnexpectedException;

import javax.rmi.CORBA.Stub;
import javax.rmi.CORBA.Util;

import org.omg.CORBA_2_3.portable.InputStream;

public class _RemoteAdaptor_Stub extends Stub implements mx4j.adaptor.rmi.RemoteAdaptor
{
    /**
     * Repository ids the ORB uses to identify the remote interface; _ids hands back this same
     * array rather than a copy, so callers must not modify it.
     */
    private static final String[] _type_ids = {
        "RMI:mx4j.adaptor.rmi.RemoteAdaptor:0000000000000000"};

    public String[] _ids() { return _type_ids; }


    public String getHostAddress() throws RemoteException
    {
        // When isLocal is false the request goes through the ORB; otherwise the servant is called
        // directly without marshalling.
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                try {
                    // The true flag asks for a reply. The operation name is the IDL attribute read
                    // that the Java-to-IDL mapping gives the getter.
                    org.omg.CORBA.portable.OutputStream _out = _request("_get_hostAddress", true);
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    return (java.lang.String) _in.read_value(java.lang.String.class);
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    // The reply carried a user exception whose repository id comes first in the
                    // stream. This method declares only RemoteException, so every id ends up as
                    // UnexpectedException.
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // The ORB asked for the request to be sent again
                    return getHostAddress();
                } finally {
                    // This also runs when _request or _invoke failed and _in is still null.
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                // Converts CORBA system exceptions into the matching RemoteException subclasses,
                // so callers only ever see RMI exception types.
                throw Util.mapSystemException(_ex);
            }
        } else {
            // A null result means the servant cannot be used in-process right now. The method then
            // calls itself again and repeats the isLocal check.
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_hostAddress", mx4j.adaptor.rmi.RemoteAdaptor.class);
            if (_so == null) {
               return getHostAddress();
            }
            try {
                mx4j.adaptor.rmi.RemoteAdaptor _self = (mx4j.adaptor.rmi.RemoteAdaptor) _so.servant;
                return _self.getHostAddress();
            } catch (Throwable _ex) {
                // The exception is copied through the ORB so the caller gets the same by-value
                // object it would receive over the wire, not one shared with the servant.
                Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                throw Util.wrapException(_exCopy);
            } finally {
                // Must pair with the preinvoke above, so it sits in finally to run on success and
                // on failure.
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Follows the same remote and local paths as getHostAddress, reading the hostName attribute
     * instead.
     */
    public String getHostName() throws RemoteException
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = _request("_get_hostName", true);
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    return (java.lang.String) _in.read_value(java.lang.String.class);
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    throw new UnexpectedException(_id);
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // The ORB asked for the request to be sent again
                    return getHostName();
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("_get_hostName", mx4j.adaptor.rmi.RemoteAdaptor.class);
            if (_so == null) {
               return getHostName();
            }
            try {
                mx4j.adaptor.rmi.RemoteAdaptor _self = (mx4j.adaptor.rmi.RemoteAdaptor) _so.servant;
                return _self.getHostName();
            } catch (Throwable _ex) {
                Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                throw Util.wrapException(_exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

    /**
     * Unlike the getters, this operation sends an argument, marshalled as a value type after the
     * request header.
     */
    public mx4j.adaptor.interceptor.InvocationResult invoke(mx4j.adaptor.interceptor.Invocation param0) throws Exception
    {
        if (!Util.isLocal(this)) {
            try {
                InputStream _in = null;
                try {
                    org.omg.CORBA.portable.OutputStream _out = _request("invoke", true);
                    ((org.omg.CORBA_2_3.portable.OutputStream) _out).write_value(param0, mx4j.adaptor.interceptor.Invocation.class);
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _invoke(_out);
                    return (mx4j.adaptor.interceptor.InvocationResult) _in.read_value(mx4j.adaptor.interceptor.InvocationResult.class);
                } catch (org.omg.CORBA.portable.ApplicationException _ex) {
                    _in = (org.omg.CORBA_2_3.portable.InputStream) _ex.getInputStream();
                    String _id = _in.read_string();
                    // Declared exceptions are rethrown, anything else is unexpected
                    if (_id.equals("IDL:java/lang/Ex:1.0")) {
                        // The exception body follows its id in the same stream and is rethrown as
                        // the caller's declared Exception.
                        throw (Exception) _in.read_value(java.lang.Exception.class);
                    } else {
                        throw new UnexpectedException(_id);
                    }
                } catch (org.omg.CORBA.portable.RemarshalException _rm) {
                    // The ORB asked for the request to be sent again
                    return invoke(param0);
                } finally {
                    _releaseReply(_in);
                }
            } catch (org.omg.CORBA.SystemException _ex) {
                throw Util.mapSystemException(_ex);
            }
        } else {
            org.omg.CORBA.portable.ServantObject _so = _servant_preinvoke("invoke", mx4j.adaptor.rmi.RemoteAdaptor.class);
            if (_so == null) {
               return invoke(param0);
            }
            try {
                mx4j.adaptor.rmi.RemoteAdaptor _self = (mx4j.adaptor.rmi.RemoteAdaptor) _so.servant;
                // Both the argument and the result are copied, so the in-process call keeps the
                // by-value semantics of a remote call. Neither side can mutate the other's
                // objects.
                mx4j.adaptor.interceptor.Invocation _arg0 = (mx4j.adaptor.interceptor.Invocation) Util.copyObject(param0, _orb());
                mx4j.adaptor.interceptor.InvocationResult _result = _self.invoke(_arg0);
                return (mx4j.adaptor.interceptor.InvocationResult) Util.copyObject(_result, _orb());
            } catch (Throwable _ex) {
                Throwable _exCopy = (Throwable)Util.copyObject(_ex, _orb());
                // invoke declares Exception, so checked exceptions pass through unchanged. Only
                // Errors and other non-Exception throwables are wrapped.
                if (_exCopy instanceof Exception) throw (Exception)_exCopy;
                throw Util.wrapException(_exCopy);
            } finally {
                _servant_postinvoke(_so);
            }
        }
    }

}
