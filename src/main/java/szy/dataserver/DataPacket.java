/*
 * Carries one media frame from Connect2DataServer, which fills it from a received message, to the
 * PacketQueue it is appended to. Video frames leave the audio fields at 0, and audio frames leave
 * the picture fields at 0.
 */
package szy.dataserver;

public class DataPacket {
	private long timeStamp;
	/**
	 * 1 marks a key frame; PacketQueue refuses other values while it waits for a key frame, and
	 * audio always carries 1.
	 */
	private int keyFrameFlag;
	private byte[] dataBuff;
	/**
	 * Kept apart from dataBuff; Connect2DataServer sets it to the array length.
	 */
	private int bufferLength;
	private int width;
	private int height;
	private int sizeFlag;
	private int frameRate;
	private int flipUpDown;
	/**
	 * Filled from the mirror bit of the video header, while flipUpDown comes from the flip bit.
	 */
	private int flipUV;
    /**
     * Raw audio type word, whose top four bits are the codec index.
     */
    private long audioEncodeInfo;
	/**
	 * 1 marks the first audio frame after a change of started state; otherwise it holds a value
	 * read from the audio header, or 0.
	 */
	private int initAudioTs;
	
	public DataPacket() {
		width = 0;
		height = 0;
		bufferLength = 0;
		dataBuff = null;
	}
	
    public long getAudioEncodeInfo() {
        return audioEncodeInfo;
    }
	public byte[] getDataBuff() {
		return dataBuff;
	}
	public int getFrameRate() {
		return frameRate;
	}
	
	public long getTimeStamp() {
		return timeStamp;
	}
	public int getnBuffLen() {
		return bufferLength;
	}
	public int getnFlipUV() {
		return flipUV;
	}
	public int getnFlipUpDown() {
		return flipUpDown;
	}
	public int getnHeight() {
		return height;
	}
	public int getnInitAudioTs() {
        return initAudioTs;
    }
	public int getnKeyFrameFlag() {
		return keyFrameFlag;
	}
	public int getnSizeFlag() {
		return sizeFlag;
	}
	public int getnWidth() {
		return width;
	}

    public void setAudioEncodeInfo(long audioEncodeInfo) {
        this.audioEncodeInfo = audioEncodeInfo;
    }
    public void setDataBuff(byte[] dataBuff) {
        this.dataBuff = dataBuff;
    }
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }
    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
    public void setnBuffLen(int bufferLength) {
        this.bufferLength = bufferLength;
    }
    public void setnFlipUV(int flipUV) {
        this.flipUV = flipUV;
    }
    public void setnFlipUpDown(int flipUpDown) {
        this.flipUpDown = flipUpDown;
    }
    public void setnHeight(int height) {
        this.height = height;
    }
    public void setnInitAudioTs(int initAudioTs) {
        this.initAudioTs = initAudioTs;
    }
    public void setnKeyFrameFlag(int keyFrameFlag) {
        this.keyFrameFlag = keyFrameFlag;
    }
    public void setnSizeFlag(int sizeFlag) {
        this.sizeFlag = sizeFlag;
    }
    public void setnWidth(int width) {
        this.width = width;
    }
}
