/*
 * Static helpers call one operation on an MBean through a given MBeanServer, taking zero, one or
 * two int or String arguments, and one more helper writes an MBean's metadata to the debug log.
 * Each helper builds the parameter array and the matching type-name signature array that JMX
 * needs. Each helper then passes the requested name through MBeanManager's singleton
 * getObjectName, so a name that was remapped at registration reaches the server as the registered
 * name. The server passed in is used directly, and MBeanManager's per-domain server lookup plays
 * no part. All exceptions are logged and turned into a null result, so null can mean a failed call
 * or an operation that returned null.
 */
package com.fenbetix.core.jmx;

import com.fenbetix.util.Logger;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanConstructorInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.ObjectName;

public class MBeanInvoker
{
   //-------------------------------------------------------------------------
   // methods...
   //-------------------------------------------------------------------------

   public static Object invoke( MBeanServer mbeanServer, ObjectName mbeanName,
                                String operation )
   {
      // Null params and a null signature tell the server that the operation takes no arguments.
      try
      {


         return mbeanServer.invoke( ( MBeanManager.getInstance() ).getObjectName
                                    ( mbeanName ),
                                    operation, null, null );


      }
      catch( Exception ex )
      {
         // Any exception lands here, whether from an unknown MBean, a missing operation or the
         // operation itself, and the method then falls through to return null.
         Logger.error( ex );
      }
       return null;
   }

   public static Object invoke( MBeanServer mbeanServer, ObjectName mbeanName,
                                String operation, int iParam )
   {
      Object[] params = new Object[1];
      String[] signature = new String[1];

      // JMX carries arguments as objects, so the int is boxed. The signature entry "int" rather
      // than "java.lang.Integer" makes the server match an operation declared with a primitive int
      // parameter.
      params[0] = new Integer( iParam );
      signature[0] = "int";

      try
      {


         return mbeanServer.invoke( ( MBeanManager.getInstance() ).getObjectName
                                    ( mbeanName ),
                                    operation, params, signature );

      }
      catch( Exception ex )
      {
         Logger.error( ex );
      }
       return null;
   }

   public static Object invoke( MBeanServer mbeanServer, ObjectName mbeanName,
                                String operation, String sParam )
   {
      Object[] params = new Object[1];
      String[] signature = new String[1];

      params[0] = sParam;
      // JMX matches parameter types by fully qualified class name, so a String parameter is named
      // "java.lang.String".
      signature[0] = "java.lang.String";

      try
      {


         return mbeanServer.invoke( ( MBeanManager.getInstance() ).getObjectName
                                    ( mbeanName ),
                                    operation, params, signature );

      }
      catch( Exception ex )
      {
         Logger.error( ex );
      }
       return null;
   }

   public static Object invoke( MBeanServer mbeanServer, ObjectName mbeanName,
                                String operation,
                                String sParam1, String sParam2 )
   {
      // Arguments and signature entries must stay in the same order. For example, invoke(server,
      // name, "op", "a", "b") sends params ["a","b"] with signature
      // ["java.lang.String","java.lang.String"].
      Object[] params = new Object[2];
      String[] signature = new String[2];

      params[0] = sParam1;
      params[1] = sParam2;
      signature[0] = "java.lang.String";
      signature[1] = "java.lang.String";

      try
      {


         return mbeanServer.invoke( ( MBeanManager.getInstance() ).getObjectName
                                    ( mbeanName ),
                                    operation, params, signature );

      }
      catch( Exception ex )
      {
         Logger.error( ex );
      }
       return null;
   }

   /**
    * The (String, int) and (int, String) overloads differ only in argument order. Java picks
    * between them by the static types at the call site, and the signature array follows that
    * order.
    */
   public static Object invoke( MBeanServer mbeanServer, ObjectName mbeanName,
                                String operation,
                                String sParam, int iParam )
   {
      Object[] params = new Object[2];
      String[] signature = new String[2];

      params[0] = sParam;
      params[1] = new Integer( iParam );
      signature[0] = "java.lang.String";
      signature[1] = "int";

      try
      {


         return mbeanServer.invoke( ( MBeanManager.getInstance() ).getObjectName
                                    ( mbeanName ),
                                    operation, params, signature );

      }
      catch( Exception ex )
      {
         Logger.error( ex );
      }
       return null;
   }

   public static Object invoke( MBeanServer mbeanServer, ObjectName mbeanName,
                                String operation,
                                int iParam, String sParam )
   {
      Object[] params = new Object[2];
      String[] signature = new String[2];

      params[0] = new Integer( iParam );
      params[1] = sParam;
      signature[0] = "int";
      signature[1] = "java.lang.String";

      try
      {


         return mbeanServer.invoke( ( MBeanManager.getInstance() ).getObjectName
                                    ( mbeanName ),
                                    operation, params, signature );

      }
      catch( Exception ex )
      {
         Logger.error( ex );
      }
       return null;
   }

   /**
    * Both ints are boxed and both are declared as "int". For example, (3, 7) sends params [3, 7]
    * with signature ["int","int"].
    */
   public static Object invoke( MBeanServer mbeanServer, ObjectName mbeanName,
                                String operation,
                                int iParam1, int iParam2 )
   {
      Object[] params = new Object[2];
      String[] signature = new String[2];

      params[0] = new Integer( iParam1 );
      params[1] = new Integer( iParam2 );
      signature[0] = "int";
      signature[1] = "int";

      try
      {


         return mbeanServer.invoke( ( MBeanManager.getInstance() ).getObjectName
                                    ( mbeanName ),
                                    operation, params, signature );


      }
      catch( Exception ex )
      {
         Logger.error( ex );
      }
       return null;
   }

   /**
    * Fetches the MBeanInfo once, then logs the class name, description, attributes, constructors,
    * operations and notifications in that order. For constructors and operations it logs only the
    * number of parameters, not their types.
    */
   public static void printMBeanInfo( MBeanServer mbeanServer,
                                      ObjectName mbeanName )
   {
      // One index variable is reused by every loop below; each loop resets it to zero.
      int i = 0;

      Logger.debug( "MBeanServer=" + mbeanServer );
      Logger.debug( "    using the getMBeanInfo method of the MBeanServer" );

      MBeanInfo mbeanInfo = null;
      try
      {
         // The mapped name is used here too, so a remapped MBean is found under its registered
         // name.
         mbeanInfo = mbeanServer.getMBeanInfo(
            ( MBeanManager.getInstance() ).getObjectName( mbeanName ) );
      }
      catch( Exception ex )
      {
         // A failure here goes to standard error instead of Logger, and nothing after the server
         // line is logged.
         ex.printStackTrace();
         return;
      }

      Logger.debug( "\nCLASSNAME: \t" + mbeanInfo.getClassName() );
      Logger.debug( "\nDESCRIPTION: \t" + mbeanInfo.getDescription() );

      Logger.debug( "\nATTRIBUTES" );
      MBeanAttributeInfo[] attributes = mbeanInfo.getAttributes();

      // An empty section gets a placeholder line, so the heading is not left bare.
      if( attributes.length > 0 )
      {
         for( i = 0; i < attributes.length; ++i )
         {
            Logger.debug( " ** NAME: \t" + attributes[i].getName() );
            Logger.debug( "    DESCR: \t" + attributes[i].getDescription() );
            Logger.debug( "    TYPE: \t" + attributes[i].getType() + "\tREAD: " +
               attributes[i].isReadable() +
               "\tWRITE: " + attributes[i].isWritable() );
         }
      }
      else
      {
         Logger.debug( " ** No attributes **" );
      }

      Logger.debug( "\nCONSTRUCTORS" );
      MBeanConstructorInfo[] constructors = mbeanInfo.getConstructors();

      // Constructors have no placeholder, so an MBean with no constructors shows the CONSTRUCTORS
      // heading with nothing under it.
      for( i = 0; i < constructors.length; ++i )
      {
         Logger.debug( " ** NAME: \t" + constructors[i].getName() );
         Logger.debug( "    DESCR: \t" + constructors[i].getDescription() );
         Logger.debug( "    PARAM: \t" + constructors[i].getSignature().length +
            " parameter(s)" );
      }

      Logger.debug( "\nOPERATIONS" );
      MBeanOperationInfo[] operations = mbeanInfo.getOperations();

      if( operations.length > 0 )
      {
         for( i = 0; i < operations.length; ++i )
         {
            Logger.debug( " ** NAME: \t" + operations[i].getName() );
            Logger.debug( "    DESCR: \t" + operations[i].getDescription() );
            Logger.debug( "    PARAM: \t" + operations[i].getSignature().length +
               " parameter(s)" );
         }
      }
      else
      {
         Logger.debug( " ** No operations ** " );
      }

      Logger.debug( "\nNOTIFICATIONS" );
      MBeanNotificationInfo[] notifications = mbeanInfo.getNotifications();

      if( notifications.length > 0 )
      {
         for( i = 0; i < notifications.length; ++i )
         {
            Logger.debug( " ** NAME: \t" + notifications[i].getName() );
            Logger.debug( "    DESCR: \t" + notifications[i].getDescription() );
         }
      }
      else
      {
         Logger.debug( " ** No notifications **" );
      }
   }
}
