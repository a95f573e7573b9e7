/*
 * JNI bindings to the native GsmCodec library, loaded when the class initialises, for GSM encode,
 * decode, init and release.
 */
package szy.gsm;

/**
 * gsm 编码、解码器
 */
public class GSMCodec {
	static {
		System.loadLibrary("GsmCodec");
	}

	public native int DecodeAudioData(byte[] inArr, int iSize,
			byte[] outArr, int handle);

	public native int EncodeAudioData(byte[] inArr, int iSize, byte[] encodeArr,
			int iMode);

	public native int Init();
	
	public native int Release(int handle);
	
}
