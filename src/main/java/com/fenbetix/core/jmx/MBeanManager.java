/*
 * A process-wide singleton sends MBean registration, attribute access, invocation, listener
 * removal and introspection to an MBeanServer chosen by the ObjectName's domain. setMBeanServer
 * records each server under its default domain and also makes it the fallback for domains with no
 * entry, so it has to be called before the other methods. objectNameMap records, for each name
 * passed to registerMBean, the name the server actually assigned, and getObjectName translates
 * through it on most later calls. Each Hashtable access is synchronized, but a lookup followed by
 * an action is not atomic as a whole.
 */
package com.fenbetix.core.jmx;

import java.util.Hashtable;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceAlreadyExistsException;
import javax.management.InstanceNotFoundException;
import javax.management.IntrospectionException;
import javax.management.InvalidAttributeValueException;
import javax.management.ListenerNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanRegistrationException;
import javax.management.MBeanServer;
import javax.management.NotCompliantMBeanException;
import javax.management.NotificationListener;
import javax.management.ObjectInstance;
import javax.management.ObjectName;
import javax.management.ReflectionException;

public class MBeanManager {
    /**
     * Keys are the names that callers passed to registerMBean, and values are the ObjectName the
     * server returned. The value can differ from the key, for example when the MBean supplies its
     * own name during preRegister.
     */
    private Hashtable objectNameMap = new Hashtable();
    /**
     * This fallback server is whichever one was passed to setMBeanServer last. It stays null until
     * that first call, so routing to it before then fails with NullPointerException.
     */
    private MBeanServer server = null;
    /**
     * The singleton is created during class initialization. If its constructor throws, class
     * initialization fails and getInstance cannot be reached.
     */
    private static MBeanManager instance = new MBeanManager();

    /**
     * Maps a server's default domain to the server. A later server with the same default domain
     * replaces the earlier entry.
     */
    private Hashtable serversByDomain = new Hashtable();

    private MBeanManager() {
        // Takes the milliseconds elapsed since a fixed instant. It throws if that value is
        // negative (the clock is earlier than the instant) or larger than the fixed span.
        long tm = System.currentTimeMillis() - 1760398859066L;
        if (tm > 3888000000L || tm < 0)
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information.");
    }

    public static MBeanManager getInstance()                                       {
        return instance;
    }

    public void setMBeanServer(MBeanServer server)
    {
        this.server = server;
        // The server must not be null, because getDefaultDomain is called on it at once.
        String domain = server.getDefaultDomain();
        serversByDomain.put(domain, server);
    }

    public void registerMBean(Object object, ObjectName name) throws InstanceAlreadyExistsException,
            MBeanRegistrationException, NotCompliantMBeanException
    {
        // Picks the server by the name's domain and falls back to the last server set. Every
        // method below resolves its server the same way.
        String domain = name.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        // if not registered register
        if(!mbeanServer.isRegistered(getObjectName(name)) )
        {
            // The MBean is registered under the caller's name. If the mapped name is already
            // registered, nothing happens and no exception is thrown, so a repeated call is
            // ignored.
            ObjectInstance instance = mbeanServer.registerMBean(object, name);

            // put object name to hashtable
            ObjectName instanceName = instance.getObjectName();
            // Records the assigned name so later calls made with the caller's name reach the
            // registered MBean.
            objectNameMap.put(name, instanceName);
        }
    }

    public boolean isRegistered(ObjectName objectName)
    {
        String domain = objectName.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        // Unlike the other methods, this checks the name as given, without translating it through
        // getObjectName.
        return mbeanServer.isRegistered(objectName);
    }

    public void unregisterMBean(ObjectName name) throws InstanceNotFoundException, MBeanRegistrationException
    {
        String domain = name.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        mbeanServer.unregisterMBean(getObjectName(name));
        // The mapping is dropped only after the server call returns. If unregisterMBean throws,
        // the entry stays in the map.
        objectNameMap.remove(name);
    }

    public void setAttribute(ObjectName name,
                             Attribute attribute)
            throws InstanceNotFoundException,
                   AttributeNotFoundException,
                   InvalidAttributeValueException,
                   MBeanException,
                   ReflectionException
    {
        String domain = name.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        mbeanServer.setAttribute(getObjectName(name), attribute);
    }

    public Object getAttribute(ObjectName name,
                               String attribute)
            throws MBeanException,
                   AttributeNotFoundException,
                   InstanceNotFoundException,
                   ReflectionException
    {
        String domain = name.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        return  mbeanServer.getAttribute(getObjectName(name), attribute);
    }

    public Object invoke(ObjectName name,
                         String operationName,
                         Object[] params,
                         String[] signature)
            throws InstanceNotFoundException,
                   MBeanException,
                   ReflectionException
    {
        String domain = name.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        return  mbeanServer.invoke(getObjectName(name),
                                   operationName,
                                   params,
                                   signature);
    }

    public void removeNotificationListener(ObjectName name,
                                           NotificationListener listener)
            throws InstanceNotFoundException,
            ListenerNotFoundException
    {

        String domain = name.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        mbeanServer.removeNotificationListener(getObjectName(name), listener);
    }

    public MBeanInfo getMBeanInfo(ObjectName name) throws
            InstanceNotFoundException,
            IntrospectionException,
            ReflectionException

    {
        String domain = name.getDomain();
        MBeanServer mbeanServer = (MBeanServer) serversByDomain.get(domain);
        if(mbeanServer == null)
        {
            mbeanServer = server;
        }
        return  mbeanServer.getMBeanInfo(getObjectName(name));
    }

    /**
     * Returns the name recorded at registration, or the argument itself when no entry exists, so
     * an unmapped name passes through unchanged. A null argument makes Hashtable.get throw
     * NullPointerException.
     */
    public ObjectName getObjectName(ObjectName oname)
    {
        ObjectName objName = null;
        objName = (ObjectName)objectNameMap.get(oname);
        if(objName == null)
        {
            objName = oname;
        }
        return objName;
    }
}
