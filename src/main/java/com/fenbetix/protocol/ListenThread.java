/*
 * Runs a background loop that blocks on the session's receiveObject and hands each received object
 * to the session's listeners as Msg values. The loop ends on the first IOException, which is
 * reported as an ErrorMsg unless close() has already set state 3.
 */
package com.fenbetix.protocol;

import com.fenbetix.util.Logger;

import java.io.IOException;

class ListenThread extends Thread
{
  Session session;

  ListenThread(Session session)
  {
    this.session=session;
  }


  public void run()
  {
    Logger.debug("ListenThread started......");
    while(true)
    {
      try
      {
        Object obj=session.receiveObject();
        Logger.debug("ListenThread received an object, to notify listeners");
        // An array arrives as one batch, so each listener gets every element in order from a
        // single notify call.
        if (obj.getClass().isArray())
        {
          Object[] objArr=(Object[])obj;
          Msg[] msgs=new Msg[objArr.length];
          for(int i=0;i<msgs.length;i++)
          {
            msgs[i]=(Msg)objArr[i];
          }
          session.notifyListeners(msgs);
        }
        else
        {
          session.notifyListeners(new  Msg[] {(Msg)obj});
        }
      }
      catch(IOException e)
      {
        // If the session is closed already, no need to notify listeners, it's a
        // voluntary off-line, it's not error.
        if (session._state!=3)
        {
          session.notifyListeners(new Msg[]{new ErrorMsg(e)});
          Logger.error(e);
        }
        // Any IOException ends the loop, and this thread receives nothing more.
        break;
      }
    }
  }
}
