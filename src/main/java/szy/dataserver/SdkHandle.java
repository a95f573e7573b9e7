package szy.dataserver;

/** What the data server's stream hands to the player: decoded frames, decoded sound and errors. */
public interface SdkHandle {

	/** An RGB_565 frame of nWidth by nHeight in the first nLen bytes of szData. */
	void videoDataCallback(byte[] szData, int nLen, int nWidth, int nHeight);

	/** PCM samples in the first nLen bytes of szData. */
	void audioDataCallback(byte[] szData, int nLen, int nSamplePerSec, int nBitPerSample, int nChannel);

	/** -1 too many viewers (nErrInfo the limit), -2 wrong check code, -3 no data, -4 no connection. */
	void errorCallback(int nError, int nErrInfo);
}
