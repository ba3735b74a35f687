package com.fenbetix.protocol;

/**
 * Maintains a list of {@link Listener Listeners} to 
 * receive the SNMP responses or traps.
 */
public class ListenerManager 
{
    /**
     * Private lock object, so outside code cannot synchronize on the same monitor as the list
     * updates.
     */
    private Object theLock=new Object();
    
    /**
     * Copy-on-write array: every change builds a new array, and null means no listener was ever
     * added.
     */
    protected Listener[] _listeners = null;
    
    /**
     * Static counter shared by sessions.
     */
    public static int sessionCounter = 0;

    /**
     * Default constructor
     */
    public ListenerManager()
    {  
    }             

    /**
     * Add a listener to receive SNMP messages events.
     * 
     * @param listener  The {@link Listener} object to be added
     */
    public void addListener(Listener listener)
    {
        // A listener already present, by identity, is not added twice.
        synchronized (theLock) {
            if (_listeners == null)
            {
                _listeners = new Listener[1];
                _listeners[0] = listener;
                return;
            }
            else
            {
                for  (int i = 0; i < _listeners.length; i++)
                {
                    if (_listeners[i] == listener)
                    {
                        return;  // already listening
                    }
                }

                int count = _listeners.length;

                Listener[] tempList = new Listener[count + 1];

                System.arraycopy(_listeners, 0, tempList, 0, count);

                tempList[count] = listener;

                _listeners = tempList;
            }
		}
    }

    /**
     * Removes a listener from the list of listeners
     * 
     * @param listener    The {@link Listener} object to be removed
     */
    public void removeListener(Listener listener)
    {
        synchronized (theLock) {
            if (_listeners == null)
            {
                return;
            }

            // first remove listener
            int i = 0;
            // Every slot equal to the listener is cleared; the later passes count the rest and
            // compact them into a new array.
            for (i = 0; i < _listeners.length; i++)
            {
                if (_listeners[i] == listener)
                {
                    _listeners[i] = null;
                }
            }
    
            // then compress
            int iRemainingCount = 0;
    
            for (i = 0; i < _listeners.length; i++)
            {
                if (_listeners[i] != null)  // a listener was not removed
                {
                    iRemainingCount++;
                }
            }
    
            // Removing the last listener leaves an empty array, not null.
            Listener[] tempList = new Listener[iRemainingCount];
    
            int indexTemp = 0;
            for (i = 0; i < _listeners.length; i++)
            {
                if (_listeners[i] != null)  // a listener was not removed
                {
                    tempList[indexTemp] = _listeners[i];
                    indexTemp++;
                }
            }
    
            _listeners = tempList;
		}
    }

    /**
     * If any listener exists
     * 
     * @return whether listener(s) exists or not.
     */
    protected boolean listenerExists()
    {
    	synchronized (theLock) {
            return  (_listeners != null) && (_listeners.length > 0);
		}
    }

    /**
     * Notify all listeners of a SnmpMessage event
     * 
     * @param msg    The message in question.
     */
    public void notifyListeners(Msg msg)
    {
        notifyListeners(new Msg[] {msg});
    }
    
    /**
     * Notify all listeners of array of SnmpMessage
     * 
     * @param msgs   An array of messages in question.
     */
    public void notifyListeners(Msg[] msgs)
    {
        // Listeners run while the lock is held, so a listener that adds or removes listeners from
        // another thread will block until all listeners have returned.
        synchronized ( theLock ) {
            if (_listeners == null)
            {
                return;
            }
    
            Listener[] listeners = _listeners;
            for (int i = 0; i < listeners.length; i++)
            {
                // Each listener receives all messages before the next listener receives any.
                for (int j = 0; j < msgs.length; j++)
                {
                    listeners[i].handleMsg(this, msgs[j]);
                }
            }
		}
    }
}
