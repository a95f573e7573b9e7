/*
 * Declares the JNI entry points of a native H.264 decoder. The static block loads the ffmpeg
 * library and then H264Android when the class first initialises.
 */
package h264.com;

public class h264Decoder {
	static {
		System.loadLibrary("ffmpeg");
		System.loadLibrary("H264Android");
	}
	
	 public native int DecoderNalWithScale(byte[] in, int nalsize, int nal_type, 
				byte[] out, int[] outsize, int nWidth, int nHeight, 
				int handle, int nIgnorebytes, int ffmpeg_layer);
	public native int DecoderNal(byte[] in, int insize, int nal_type, byte[] out,
			int[] outsize, int flipUpDown, int flipUV, int handle);
	public native int InitDecoder();
	public native int UninitDecoder(int DecoderHandle);
}
