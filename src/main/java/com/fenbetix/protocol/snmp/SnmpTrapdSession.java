package com.fenbetix.protocol.snmp;

import EDU.oswego.cs.dl.util.concurrent.QueuedExecutor;
import EDU.oswego.cs.dl.util.concurrent.PooledExecutor;

import com.fenbetix.protocol.ErrorMsg;
import com.fenbetix.protocol.Msg;
import com.fenbetix.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * A session object that listens for incoming SNMP Traps, Informs, and notifications.
 * SNMP Traps is UDP-based. So there is no session negotiation between sender and receiver<br><br>
 *
 * <p>
 * In order to process traps more efficiently please configure traps receiving buffer size first:<br><br>
 *
 * <pre>
 * SnmpTrapdSession session = new SnmpTrapdSession(162);
 * session.setReceiveBufferSize(1024*1024); //1M
 * </pre>
 *
 */
public class SnmpTrapdSession extends UsmStore{	
	/**
	 * Shared by every session and read and written without locking; getEngineTime may raise it
	 * once the uptime passes Integer.MAX_VALUE seconds.
	 */
	protected static int _engineBoots = 0;
	static long startTime = System.currentTimeMillis();//time when this class was loaded
	private transient DatagramSocket socket;
	private transient DatagramPacket packet;
	private int receiveBufferSize=128*1024;
	/**
	 * Default engine ID. addV3Params registers each user under it as well as under the given ID,
	 * so a user must be re-added after setEngineID to be found under the new ID.
	 */
	byte[] engineId="fasdfklajfasalkjl".getBytes();
	private static SnmpCounter32 unknownEngineIds =new SnmpCounter32();
	private static SnmpCounter32 notInTimeWindows=new SnmpCounter32();
	private static SnmpCounter32 unknownUserNames=new SnmpCounter32();
	private QueuedExecutor taskExecutor=new QueuedExecutor();
	private PooledExecutor informPool = null;

	/**
	 * Read once when the class loads. Only "yes", in any case, turns on report replies for
	 * undecodable SNMPv3 packets.
	 */
	static boolean sendReport="yes".equalsIgnoreCase(System.getProperty("trap.sendReport"));
	/**
	 * Construct a SnmpTrapdSession object for listening UDP port 162. The bind address is a wildcard, meaning the socket
	 * is bound to all local addresses.
	 */
	public SnmpTrapdSession() throws java.net.SocketException {
		this(162);
		// Throws when more than 3888000000 ms have passed since the fixed instant, or when the
		// clock reads earlier than it. Every constructor repeats this check after delegating.
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}
	
	/**
	 * Construct a SnmpTrapdSession object for listening Trap on the input port. The bind address is a wildcard,
	 * meaning the socket is bound to all local addresses.
	 */
	public SnmpTrapdSession(int port) throws java.net.SocketException {
		this(port,null);
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}

	/**
	 * Construct a SnmpTrapdSession object for listening Trap on the input port and address.
	 */
	public SnmpTrapdSession(int port,InetAddress bindingAddr) throws java.net.SocketException {
		this(port, bindingAddr, null);
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}
	
	/**
	 * Construct a SnmpTrapdSession object for listening Trap on the input port and address .
	 */
	public SnmpTrapdSession(int port,InetAddress bindingAddr,int poolSize) throws java.net.SocketException {
		this(port, bindingAddr, new PooledExecutor(poolSize));
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}
	
	public SnmpTrapdSession(int port,InetAddress bindingAddr,PooledExecutor informPool) throws java.net.SocketException {
		// With a port of zero or less, no socket or pool is created and _state stays -1.
		super(0);
		this._state = -1;
		
		if(port>0){
			if(bindingAddr==null)
				socket = new DatagramSocket(port);
			else
				socket = new DatagramSocket(port,bindingAddr);
			//increase receiving buffer size to catch more incoming trap packets
			setReceiveBufferSize(this.receiveBufferSize);
			
			// A null pool gets a default of 40 workers.
			if(informPool==null){
				informPool = new PooledExecutor(40);//default thread pool size 
			}
			this.informPool = informPool;
			
			this._state = 0;
		}
		long elapsed = System.currentTimeMillis() - 1760398859066L;
		if(elapsed>3888000000L || elapsed<0){
			throw new RuntimeException("License expired. Please contact sales@vendor.example for more information.");
		}
	}

	/**
	 * Block and receive Traps until the session is closed. Errors while receiving are ignored.
	 */
	public void waitForTrap() {
		// Loops until close() sets _state to 3. Receive failures are swallowed, so the loop only
		// ends through close().
		this._state = 1;
		while(this._state!=3){
			try{
				this.receivePacket();
			}catch(Exception e){}
		}
	}


	//stop the executors and close socket
	@Override
	public synchronized void close(){
		// State 3 means closed, so a second call does nothing.
		if(this._state == 3) return;
		this._state = 2;
		if(taskExecutor!=null) {
			taskExecutor.shutdownNow();
		}
		if(this.informPool!=null){
			this.informPool.shutdownNow();
		}
		super.close();
		if(socket!=null)
			socket.close();
		this._state = 3;
	}



		/**
	 * Add a SNMPv3 USM user for trap
	 * @param username String
	 * @param authProtocol String the authentication protocol
	 * @param authPwd String
	 * @param privPwd String
	 * @param engID byte[]
	 */
	public void addV3Params(String username,String authProtocol,String authPwd,String privPwd,byte[] engID){
		this.addV3Params(username,authProtocol,authPwd, 0,privPwd,engID);
	}
	
	/**
	 * authKey and privKey must both be String (passwords) or both byte[] (keys); the type of
	 * authKey picks the path. A null engID is stored as an empty ID.
	 */
	private void addV3User(String username,String authProtocol,Object authKey,int privProtocol,Object privKey,byte[] engID){
		SnmpRuntimeInit.init();
		UsmUser oldUser = null;
		if(username==null)
			throw new RuntimeException("Null user name");
		
		if(engID==null)
			engID=new byte[0];
		
		//had added this user before, just replace password.
		if( (oldUser=lookupUsmUser(username,engID))!=null ){
			if(authKey instanceof String)
				this.configureUserPasswords(oldUser,authProtocol,(String)authKey,privProtocol,(String)privKey);
			else
				this.configureUserKeys(oldUser,authProtocol,(byte[])authKey,privProtocol,(byte[])privKey);
		}else{// a new user
			UsmUser user;			
			if(authKey instanceof String)
				user = new UsmUser(username,authProtocol,(String)authKey,privProtocol,(String)privKey,engID);
			else
				user = new UsmUser(username,authProtocol,privProtocol,(byte[])authKey,(byte[])privKey,engID);
			
			addUser(user);
			addEngine(engID);
		}

	}

		/**
	 * Add a SNMPv3 USM user for trap
	 * @param username String
	 * @param authProtocol String the authentication protocol
	 * @param authPwd String
	 * @param privPwd String
	 * @param engID byte[]
	 */
	public void addV3Params(String username,String authProtocol,String authPwd,int privProtocol,String privPwd,byte[] engID){
		// Registers the user twice, under the given engine ID and under this session's, so a
		// lookup by either ID finds it.
		addV3User(username,authProtocol,authPwd,privProtocol, privPwd,engID);//use specified engineID
		addV3User(username,authProtocol,authPwd,privProtocol,privPwd,this.engineId);//use this session's engineID
	}

		public void addV3Params(String username,String authProtocol,byte[] authKey,int privProtocol, byte[] privKey, byte[] engID){
		addV3User(username,authProtocol,authKey,privProtocol,privKey,engID);//use specified engineID
		addV3User(username,authProtocol,authKey,privProtocol,privKey,this.engineId);//use this session's engineID
	}

	/**
	 * Seconds since this class loaded. Past the int range it is brought back down, e.g. 2147483650
	 * s is returned as 3.
	 */
	protected static int getEngineTime(){
		long time=(System.currentTimeMillis() - startTime)/1000;
		if(time >=Integer.MAX_VALUE){
			time -= Integer.MAX_VALUE;
			if(_engineBoots<Integer.MAX_VALUE)
				_engineBoots++;
		}
		return (int)time;
	}
	
	/**
	 * Get engineboots
	 */
	public static int getEngineBoots(){
		return _engineBoots;
	}
	
	public static void setEngineBoots(int engineBoots){
		_engineBoots= engineBoots;
	}
	
	/**
	 * Get the SNMPv3 engine ID of this session.
	 */
	public byte[] getEngineID() {
		return engineId;
	}
	/**
	 * Set the SNMPv3 engine ID of this session.
	 */
	public void setEngineID(byte[] engineID) {
		this.engineId = engineID;
	}


	/**
	 * Set the receiving buffer size of the socket to receive incoming trap packets.
	 * If many traps are sent and lost, please set the <br> buffer size to chunk
	 * incoming trap packets before they are lost.
	 */
	public void setReceiveBufferSize(int receiveBufferSize) {
		// If the OS rejects the size, the socket's current size is used. The packet buffer is then
		// sized to match, and any longer datagram is truncated.
		this.receiveBufferSize = receiveBufferSize;
		try{
			this.socket.setReceiveBufferSize(this.receiveBufferSize);
		}catch(SocketException se){
			try {
				this.receiveBufferSize = this.socket.getReceiveBufferSize();
			} catch (SocketException e) {
				Logger.error(e);
			}
		}
		byte[] buf = new byte[this.receiveBufferSize];
		packet = new DatagramPacket(buf, this.receiveBufferSize);
		packet.setLength(this.receiveBufferSize);
	}
	
	public int getReceiveBufferSize(){
		try {
			return this.socket.getReceiveBufferSize();
		} catch (SocketException e) {
			Logger.error(e);
		}
		return 0;
	}
	
	/**
	 * Get the UDPSocket from the session which is used to send/receive traps
	 */
	public DatagramSocket getSocket(){
		return this.socket;
	}	

	static DatagramSocket getSocket(SnmpTrapdSession session){
		return session.socket;
	}

	static PooledExecutor getThreadPool(SnmpTrapdSession session){
		return session.informPool;
	}
	
	/**
	 * Receive a packet from socket and hand it to the task executor for processing
	 * @return always null
	 */
	SnmpDataType receivePacket() throws IOException,
			SnmpDecodingException {
		// receive() shrinks the packet length to the last datagram, so the length is reset to the
		// full buffer before each call.
		packet.setLength(this.receiveBufferSize);
		socket.receive(packet);
		int packetLen = packet.getLength();

		//copy to new array
		byte[] data = packet.getData();
		// The packet buffer is reused by the next receive while the task runs on another thread,
		// so each task gets its own copy.
		byte[] newData =new byte[packetLen];
		System.arraycopy(data, 0, newData, 0, packetLen);
		TrapPacketTask task = new TrapPacketTask(this,newData,packetLen,packet.getAddress(),packet.getPort());

		try {
			taskExecutor.execute(task);
		} catch (InterruptedException e) {
			Logger.error(e);
		}
		return null;
	}

	/**
	 *  Decode input BER data to Snmp PDU object
	 * @param in byte[]
	 * @param len int
	 * @return ResultPdu. Can be SnmpV1Trap, or SnmpPdu.
	 */
	public SnmpDataType decode(byte[] in,int len){
		SnmpDataType pdu = null;
		try{
			int version = BerDecoder.getSnmpVersion(in, len);
			RequestContext ctx = null;
			if(version==3) {
			    ctx=RequestContext.decodePduMsg(-1, in, len, this, 2,engineId);
				pdu=ctx.getResultPdu();
			}
			else {                
			    pdu=new BerDecoder(in,len).decodePdu(false);
			}
		}catch(SnmpDecodingException e){
			// Error code 9 marks a decoding failure and 5 any other failure. Listeners are told
			// and null is returned.
			ErrorMsg errMsg = new ErrorMsg(null,"Error occurred.");
			errMsg.setErrorCode(9);
			notifyListeners(new Msg[] {errMsg});
			Logger.error(e);
		}catch (Exception e) {
            ErrorMsg errMsg = new ErrorMsg(null,"Error occurred.");
			errMsg.setErrorCode(5);
			notifyListeners(new Msg[] {errMsg});
		    Logger.error(e);
		}
		return pdu;
	}
	

	/**
	 *  Process the packet
	 * 
	 * @param in byte[]
	 * @param len int
	 * @return SnmpDataType
	 */
	public SnmpDataType process(byte[] in,int len, InetAddress srcAddr,int srcPort,PacketSender packetSender) {
		SnmpDataType pdu = null;
		try{
			int version = BerDecoder.getSnmpVersion(in, len);
			RequestContext ctx = null;
			if (version==3) {
                ctx=RequestContext.decodePduMsg(-1, in, len,this, 2, engineId);
                pdu=ctx.getResultPdu();
			}
			else{
				pdu = new BerDecoder(in,len).decodePdu(false);
			}
			// Only SNMPv3 failures reach listeners here, because only they carry a RequestContext
			// with an error code and message ID.
			if (pdu==null){
				Logger.warn("Received packet couldn't be decoded.");
				//notify listeners and optionally send report
			    if(version == 3) {
			        ErrorMsg errMsg = new ErrorMsg(null, ctx.getErrorMessage());
			        errMsg.setErrorCode(ctx.getErrorCode());
			        notifyListeners(new Msg[] {errMsg});
			        if(sendReport) {
			            SnmpPdu reportPDU=new SnmpPdu();
			            reportPDU.setRequestID(ctx.getMsgID());
			            // The report reuses the incoming message ID so the sender can match it.
			            reportPDU.setCommand(-88);
			            SnmpVarBind decryptVb = new SnmpVarBind(AgentUsmStats.USM_STATS_DECRYPTION_ERRORS, new SnmpCounter32(1));
			            reportPDU.addVarBind(decryptVb);
			            Logger.debug("PDU is null, set requestID:"+reportPDU.getRequestID());
			            PduSender.sendPdu(reportPDU, ctx, packetSender, srcAddr, srcPort, engineId,getEngineTime(),_engineBoots, this, false);			            
			        }
			    }
				return pdu;
			}
			
			int pduType=pdu.getType();
			if(version==3 && pduType==-90){
				// Without an engine ID, an SNMPv3 inform is dropped without a reply or any
				// notification.
				if(engineId==null || (engineId !=null && engineId.length==0) ){
					Logger.warn("Can't receive SNMPv3 inform because engineID is not provided.");
					return pdu;
				}
			}
			
			//request types: run SNMPv3 discovery checks and answer inform requests
			if(pduType==320 || pduType==-90){
				if(version==3){
			        // A positive result means a discovery report has already been sent. The PDU is
			        // neither answered nor passed on.
			        if(DiscoveryChecker.checkDiscovery(ctx, engineId, getEngineTime(), _engineBoots, packetSender, srcAddr, srcPort, this, unknownEngineIds,unknownUserNames,notInTimeWindows)>0)
			            return pdu;//report packet already sent, no need to do more process
				}
			    SnmpPdu infPDU = (SnmpPdu)pdu;
				if(infPDU.getCommand()==-90){//send response back, only for inform			    
				    Logger.debug("handle snmpv2 inform request");
				    // The received PDU is turned into the reply in place. pduType was read before
				    // this change, so the same object is still passed to listeners below.
				    infPDU.setCommand(-94);
				    if(version==3){
				        PduSender.sendPdu(infPDU, ctx, packetSender, srcAddr, srcPort,engineId,getEngineTime(),_engineBoots,this,false);
			        }else{
			            PduSender.sendPdu(infPDU, packetSender, srcAddr, srcPort,false);
			        }	          			    
				}
			}
			
			//SNMPv1 trap
			if(pduType==-92){
				((SnmpV1Trap)pdu).setTrapSenderIpAddress(srcAddr);
				notifyListeners(new Msg[] {pdu});
				return pdu;
			}
			// Anything other than a v1 trap, an inform or a -89 PDU is returned without notifying
			// listeners.
			if(pduType!=-89 && pduType!=-90){
				return pdu;
			}
			
			//notify listeners of the notification
			SnmpV2Notification notification=(SnmpV2Notification)pdu;
			
			notification.setVersion(version);
			notification.setIpAddress(srcAddr);
			notification.setSourcePort(srcPort);
			// The destination is filled in only when a socket exists.
			if(socket!=null){
				notification.setDestinationAddress(socket.getLocalAddress().getHostAddress());
				notification.setDestinationPort(socket.getLocalPort());
			}
			
			notifyListeners(new Msg[] {notification});
		}catch(SnmpDecodingException e){
			ErrorMsg errMsg = new ErrorMsg(null,"Error occurred.");
			errMsg.setErrorCode(9);
			notifyListeners(new Msg[] {errMsg});
			Logger.error(e);
		}catch (Exception e) {
            ErrorMsg errMsg = new ErrorMsg(null,"Error occurred.");
			errMsg.setErrorCode(5);
			notifyListeners(new Msg[] {errMsg});
		    Logger.error(e);
		}
		return pdu;
	}
	
}
