package szy.dataserver;

public  class DataDispose {
    PacketQueue videoQueue;
    PacketQueue audioQueue;
   
    ConnectThread streamThread;
    Connect2DataServer server;
    String serverAddress = "";
    int serverPort = 0;
    String userName = "";
    String password = "";
    VideoDecodeThread videoDecodeThread = null;
    AudioDecodeThread audioDecodeThread = null;
    SdkHandle sdkHandle = null;
    boolean streamRunning = true;
    boolean streamStopped = true;
    
    private boolean stopping = false;
    private String conntLineRet = null;
    
    /** Records why the line to the data server is down; null clears it. */
    void SetConntLineRet(String ret) {
        conntLineRet = ret;
    }
    
    /** While a line failure stands, the receive loop waits instead of counting failures. */
    boolean IsNetworkError() {
        return conntLineRet != null;
    }
    
    public void NextVideoDecode() {
        if (videoDecodeThread != null) {
            videoDecodeThread.NextVideoDecode();
        }
    }
    
    public void SendPTZCommand(int type, int value, int extend) {
            if (server.isConnect()) {
                BuildMessage msg = BuildMessage.getInstance();
                server.sendData(msg.BuildPTZMsg(type, value, extend));
            }
    }
    
    public void SetSdkHandle(SdkHandle handle) {
        sdkHandle = handle;
    }
    
    public void Start(String addr, int port, String u, String pwd) {
    	serverAddress = addr;
    	serverPort = port;
    	userName = u;
    	password = pwd;
    	
        videoQueue = new PacketQueue();
        audioQueue = new PacketQueue();
        server = new Connect2DataServer(videoQueue, audioQueue); 
        streamThread = new ConnectThread(this);
        streamThread.start();
    }
    
    
    /** The back key, an error and leaving the screen may each stop a stream: it closes once. */
    public void Stop() {
        if (stopping) {
            return;
        }
        stopping = true;
        CloseThread ct = new CloseThread(this);
        ct.start();
        
    }
}
