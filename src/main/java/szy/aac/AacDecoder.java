/*
 * JNI wrapper for a native AAC decoder, loaded from the FaacDecode library at class
 * initialisation.
 */
package szy.aac;

public class AacDecoder {

	static {
		System.loadLibrary("FaacDecode");
	}
	
	public native int GetSamplerates();
	
	public native int Init(); 
	
	public native int Decode(byte []audiodata, int datasize, byte[] output, int samplerates,int channel); 
	
	public native void Release();
		
}
