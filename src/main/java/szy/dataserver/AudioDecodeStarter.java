/*
 * Runs the audio thread's MP3 decoder on a separate thread, clearing mp3ThreadDone before
 * StartDecode and setting it once that call returns.
 */
package szy.dataserver;

final class AudioDecodeStarter extends Thread 
{
	private AudioDecodeThread audioThread;
	AudioDecodeStarter(AudioDecodeThread audioThread)
	{
		super();
		this.audioThread=audioThread;
	}
	
	@Override
	public final void run() 
	{
		try
		{
			audioThread.mp3ThreadDone=false;
			audioThread.mp3Decoder.StartDecode();  
			audioThread.mp3ThreadDone=true;
		}
		catch(Exception ex)
		{
			// errors while decoding are ignored
		}
		super.run();
	}

}
