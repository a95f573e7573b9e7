/*
 * Keeps one TCP link to a data server and turns what arrives on it into queued media frames. Each
 * received message reaches messageReceived, which sorts it by four-byte tags, unpacks video and
 * audio frames into DataPacket objects and appends them to the two PacketQueue instances passed to
 * the constructor. Callers connect with connect2Server, send a login with sendLoginAndWaitRecv and
 * then read getLoginRet and getMaxUser, which the receive callback sets before releasing
 * loginSemaphore. After that, waitDataRecv blocks until some media message has been handled, and
 * sendData writes further requests. The flags mediaStarted and pendingAudioInit carry state from
 * one audio message to the next so that one frame after a change of state gets an initial audio
 * timestamp of 1.
 */
package szy.dataserver;

import com.Mivozo.IConnectHandle;
import com.Mivozo.client;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.apache.mina.core.session.IdleStatus;

public class Connect2DataServer implements IConnectHandle {
	private client tcpClient = null;
    /**
     * Login outcome set by messageReceived from the reply id: 1 for id 1, 0 for id 4, -1 for id 5
     * and -2 for id 10; it keeps its old value until one of these arrives.
     */
    private int loginRet = 0;
    /**
     * Filled only from an id 5 reply, from the little-endian int that follows the id.
     */
    private int maxUser = 0;
    private PacketQueue videoQueue = null;
    private PacketQueue audioQueue = null;

    /**
     * Set true by audio inside a 0x0e command or by an AUEX header with bit 0 set at offset 16;
     * AUSZ and AUYR audio outside the command path clear it.
     */
    private boolean mediaStarted = false;
    /**
     * Armed when AUSZ or AUYR audio arrives while mediaStarted is set, or when an AUEX header
     * turns it on; the next audio frame enqueued while mediaStarted is false clears it and gets
     * initial audio timestamp 1.
     */
    private boolean pendingAudioInit = false;

    /**
     * Released once per login reply in messageReceived; sendLoginAndWaitRecv takes one permit.
     */
    private Semaphore loginSemaphore = new Semaphore(0);
    /**
     * Drained and then released after each handled media message, so waitDataRecv learns that data
     * arrived, not how many messages came.
     */
    private Semaphore dataSemaphore = new Semaphore(0);

    public Connect2DataServer(PacketQueue videoQueue, PacketQueue audioQueue)
    {
    	tcpClient = new client((byte) 0);
        tcpClient.setIdleTime(60);
        tcpClient.setbReconnect(false);
        // Registers this object as the handler, so the client's callbacks land in messageReceived
        // and the session methods below.
        tcpClient.setConnectHandle(this);
        this.videoQueue = videoQueue;
        this.audioQueue = audioQueue;
    }
    
    /**
     * Builds one audio DataPacket from the header at audioStart and appends it to audioQueue;
     * compatMode means the AUYR layout with no type word. With a 20-byte header the payload length
     * is read from the header; otherwise the codec in the top four bits of the type word sets it:
     * G729A gives 180 bytes, GSM 330, and any other codec leaves audio null, so the frame is
     * dropped.
     */
    private void enqueueAudioFrame(byte[] data, int audioStart, boolean compatMode, int headerLen) {
        byte[] audio = null;
        DataPacket audioPacket = null;
        long packType = 0;
        
        if (!compatMode) {
            // Little-endian type word at offset 8; in compat mode packType stays 0, whose top bits
            // equal G729A, so AUYR frames are always read as 180 bytes.
            packType = Utility.bytesToLong(data, audioStart+8, 4, true);
        }
        
        if (headerLen == 20) {
            int audioLen = (int)Utility.bytesToLong(data, audioStart+12, 4, true);
            // Lengths outside 0..10239 leave audio null and the frame is dropped.
            if(audioLen >= 0 && audioLen < 10240) {  
                audio = new byte[audioLen];
            }
        } else {
            switch((int)(packType >> 28)) {
            case ConstValue.G729A:
                audio = new byte[180];
                break;
            case ConstValue.GSM:
                audio = new byte[330];
                break;
            }
        }
        // The whole payload must lie inside the message: e.g. audioStart 10, headerLen 12 and 180
        // bytes need at least 202 bytes, and shorter messages are dropped without a packet.
        if (audio != null && audioStart + headerLen + audio.length <= data.length) {
            System.arraycopy(data, audioStart+headerLen, audio, 0, audio.length);
            audioPacket = new DataPacket();
            long audiots = Utility.bytesToLong(data, audioStart+4, 4, true);
            if (!compatMode) {
                try {
                    if (headerLen == 20) {
                        // The 20-byte header has an info word at offset 16 whose bit 0 is the
                        // started flag read in messageReceived; shifting right by one drops that
                        // bit, e.g. 0x0000000B gives 5.
                        audioPacket.setnInitAudioTs((int)(Utility.bytesToLong(data, audioStart+16, 4, true)>>1));
                    } else {
                        // Otherwise the byte just after the payload is used; when the payload ends
                        // the message this index is out of range, the exception is caught and
                        // initAudioTs stays 0.
                        audioPacket.setnInitAudioTs(data[audioStart+headerLen+audio.length]);
                    }
                } catch (Exception e) {
                }
            }
            
            // The flag is cleared here, so only one frame after a change gets the value 1, which
            // overrides the value read above.
            if (!mediaStarted && pendingAudioInit) {
                pendingAudioInit = false;
                audioPacket.setnInitAudioTs(1);
            }
            
            audioPacket.setTimeStamp(audiots);
            audioPacket.setDataBuff(audio);
            audioPacket.setnBuffLen(audio.length);
            // Audio is always flagged as key, so PacketQueue accepts it even while it waits for a
            // key frame.
            audioPacket.setnKeyFrameFlag(1);
            // Raw type word; its top four bits hold the codec index compared against ConstValue
            // above, and it is 0 in compat mode.
            audioPacket.setAudioEncodeInfo(packType);
            
            audioQueue.InsertDataPacket(audioPacket);
            
        }
    }

	@Override
	public void messageSent(client client, Object message) {
		
	}

	public void close(boolean dispose) {
        tcpClient.close(dispose);
    }
	
	public boolean connect2Server(String ip, int iPort) {
        return tcpClient.connect(ip, iPort);
    }

    public int getLoginRet() {
        return loginRet;
    }
    public int getMaxUser() {
        return maxUser;
    }

    public boolean isConnect() {
        return tcpClient.isConnected();
    }

    /**
     * Every message is a byte[], and one shorter than five bytes is ignored. Messages carrying the
     * TCMD tag are command replies, where type byte 0x02 holds a login reply id and 0x0e holds
     * audio. Other messages are checked for a video tag first, then for the AUSZ, AUEX and AUYR
     * audio tags in that order.
     */
    @Override
    public void messageReceived(client client, Object message) {
        
        byte[] msg = (byte[])message;
        if(msg.length < 5)
        	return;
        
        // Tags are matched in reversed byte order, e.g. TCMD is searched as the bytes D, M, C, T.
        int tempIndex = Utility.findTagIndex(Utility.reverseString("TCMD"),msg);
        if(tempIndex>=0)
        {
 				// The byte right after the four-byte tag picks the command type; the id follows it
 				// as a little-endian int at offset 5.
 				if(msg[tempIndex+4]==0x02)
 				{	    	          
 	    	       try{    
 	    	    	  // bytesToInt returns -1 when fewer than four bytes follow; that falls to
 	    	    	  // default and releases nothing, so the login wait times out.
 	    	    	  int msgID=Utility.bytesToInt(msg,tempIndex+5);
	    	          switch(msgID)
	    	          {
	    	             case 1: 
	    	            	loginRet=1;
	    	            	loginSemaphore.release();
	    	            	break;
	    	          	case 4 :
	    	          		loginRet=0;
	    	          		loginSemaphore.release();
	    	          		break;
	    	          	case 5 : 
	    	          		loginRet=-1;
	    	          		maxUser=Utility.bytesToInt(msg,tempIndex+9);
	    	          		loginSemaphore.release();
	    	          		break;
	    	          	case 10:
	    	          		loginRet=-2;
	    	          		loginSemaphore.release();
	    	          		break;
	    	          	default : 
	    	          	break;   
	    	        		   
	    	           }
	    	       }
	    	       catch(Exception e)
	    	       {
	    	    	   e.printStackTrace();
	    	       }
 				}
 				else if(msg[tempIndex+4]==0x0e)
 				{
 					int auszIndex = Utility.findTagIndex(Utility.reverseString("AUSZ"),msg);
 			        // Audio inside a 0x0e command sets mediaStarted before it is enqueued, so this
 			        // frame does not consume pendingAudioInit.
 			        if (auszIndex >= 0) {
 			            mediaStarted = true;
 			                enqueueAudioFrame(msg, auszIndex, false, 12);
 			                // Draining before the release leaves one permit however many messages
 			                // arrived since the last waitDataRecv.
 			                dataSemaphore.drainPermits();
 			                dataSemaphore.release();
 			        }

 			        else {
 			               
 			                //old audio
 			               int auyrIndex = Utility.findTagIndex(Utility.reverseString("AUYR"),msg);
 			               if (auyrIndex >= 0) {
 			                   mediaStarted = true;
 			                   enqueueAudioFrame(msg, auyrIndex, true, 8);
 			                   dataSemaphore.drainPermits();
			                   dataSemaphore.release();
 			               }
 			         }
 				}	
        }
        else
        {
        	
        	int vdyrIndex = Utility.findTagIndex(Utility.reverseString("VDYR"),msg);
        	if (vdyrIndex >= 0) {
        		int rowIndex = Utility.findTagIndex("<!ROW>",msg);
        		
        		// A frame needs a 28-byte header plus three trailing bytes before <!ROW>, so
        		// rowIndex must exceed vdyrIndex+31; shorter frames are skipped but still signal
        		// dataSemaphore below.
        		if (rowIndex > vdyrIndex+31) {
                    long vts = Utility.bytesToLong(msg, vdyrIndex+4, 4, true);
                    int w = (int)Utility.bytesToLong(msg, vdyrIndex+12, 2, true);
                    int h = (int)Utility.bytesToLong(msg, vdyrIndex+14, 2, true);
                    // e.g. vdyrIndex 0 and rowIndex 131 give 100 payload bytes at 28..127, with
                    // byte 128 read as the size flag and byte 130 as the trailing frame id.
                    int datalen = rowIndex - vdyrIndex - 28 - 3;
                    // Fallback frame rate from the second-to-last byte of the whole message; bytes
                    // are signed, so values over 127 turn negative and are rejected below.
                    int framerate2 = msg[msg.length - 2];
                    int vframeid2 = msg[rowIndex - 1];
                    long timeinfo = Utility.bytesToLong(msg, vdyrIndex+24, 4, true);
                    
                    // Bits 11 to 15 hold the frame rate, e.g. timeinfo 0x7800 gives 15; bit 16 is
                    // the vertical flip and bit 17 the mirror.
                    int framerate = (int)((timeinfo >> 11) & 0x1f);
                    int flip = (int)((timeinfo >> 16) & 1);
                    int mirror = (int)((timeinfo >> 17) & 1);
                    
                    boolean keyframe = false;
                    
                    long temp = Utility.bytesToLong(msg, vdyrIndex+20, 4, true);
                    // Bit 31 of the word at offset 20, or a trailing frame id of 1, marks a key
                    // frame; PacketQueue discards non-key frames until one arrives.
                    if (((temp >> 31) & 1) == 1 || vframeid2 == 1) {
                        keyframe = true;
                    }

                    // A rate outside 1..30 is replaced by the trailing byte if that is in range,
                    // and otherwise by 12.
                    if (framerate <= 0 || framerate > 30) {
                        
                        if ((framerate2 <= 0 || framerate2 > 30)) {
                            framerate = 12;
                        } else {
                            framerate = framerate2;
                        }
                    }
                    
                    byte[] vData = new byte[datalen];
                    System.arraycopy(msg, vdyrIndex+28, vData, 0, vData.length);
                    DataPacket vPack = new DataPacket();
                    vPack.setTimeStamp(vts);
                    vPack.setDataBuff(vData);
                    vPack.setnBuffLen(vData.length);
                    vPack.setnKeyFrameFlag(keyframe ? 1 : 0);
                    vPack.setFrameRate(framerate);
                    vPack.setnFlipUpDown(flip);
                    vPack.setnFlipUV(mirror);
                    vPack.setnSizeFlag(msg[rowIndex - 3]);
                    vPack.setnWidth(w);
                    vPack.setnHeight(h);
                    
                    videoQueue.InsertDataPacket(vPack);
                    
                }
        		// Signalled whether or not the frame was long enough to be queued.
        		dataSemaphore.drainPermits();
                dataSemaphore.release();
        	}
        	else
        	{
        		
        		int auszIndex = Utility.findTagIndex(Utility.reverseString("AUSZ"),msg);
                if (auszIndex >= 0) {
                    
                    // Leaving the started state arms pendingAudioInit, and since mediaStarted is
                    // cleared next, this same frame consumes it and carries initial timestamp 1
                    // unless the frame is dropped.
                    if (mediaStarted) {
                        pendingAudioInit = true;
                    }
                    
                    mediaStarted = false;
                    enqueueAudioFrame(msg, auszIndex, false, 12);
                    dataSemaphore.drainPermits();
                    dataSemaphore.release();
                    
                    
                } else {
                    int auexIndex = Utility.findTagIndex(Utility.reverseString("AUEX"),msg);
                    if (auexIndex >= 0) {
                        // Bit 0 of the little-endian word at offset 16 tells whether media is
                        // started; a word cut off by the message end reads as -1, whose bit 0 is
                        // 1.
                        int infoflag = (int)(Utility.bytesToLong(msg, auexIndex+16, 4, true) & 1);
                        boolean started = false;
                        
                        if (infoflag == 1) {
                            started = true;
                        }
                        
                        // Entering the started state arms pendingAudioInit, but mediaStarted is
                        // set true first, so the flag waits for the next frame enqueued while not
                        // started.
                        if (started != mediaStarted && started) {
                            pendingAudioInit = true;
                        }
                        
                        mediaStarted = started;
                        enqueueAudioFrame(msg, auexIndex, false, 20);
                        dataSemaphore.drainPermits();
                        dataSemaphore.release();
                        
                    } else {
                        
                        //old audio
                        int auyrIndex = Utility.findTagIndex(Utility.reverseString("AUYR"),msg);
                        if (auyrIndex >= 0) {
                            if (mediaStarted) {
                                this.pendingAudioInit = true;
                            }
                            mediaStarted = false;
                            enqueueAudioFrame(msg, auyrIndex, true, 8);
                            dataSemaphore.drainPermits();
                            dataSemaphore.release();
                        }
                    }
                }

        	}
                    
        }
    }

    public void sendData(byte[] data) {
       tcpClient.write(data);
    }

    /**
     * Writes the login request and waits up to lWaitSecond seconds for messageReceived to handle a
     * login reply; true means getLoginRet and getMaxUser now hold that reply, and false means a
     * timeout or an interruption.
     */
    public boolean sendLoginAndWaitRecv(byte[] data, long lWaitSecond) {
        try {
        	tcpClient.write(data);
            return loginSemaphore.tryAcquire(lWaitSecond, TimeUnit.SECONDS); // 等到lWaitSecond秒
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void sessionClosed(client client) {
    
       
    }

    @Override
    public void sessionIdle(client client, IdleStatus status) {
       
    
    }

    @Override
    public void sessionOpened(client client) {
        
    
    }

    /**
     * Waits up to lWaitSecond seconds for the permit left by a handled media message; returns
     * false on a timeout or an interruption.
     */
    public boolean waitDataRecv(long lWaitSecond) {
           
            try {
                return dataSemaphore.tryAcquire(lWaitSecond, TimeUnit.SECONDS); // 等到lWaitSecond秒
            } catch (Exception e) {
            	e.printStackTrace();
            }
           
            return false;
    }
}
