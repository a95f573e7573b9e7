/*
 * Shuts a stream down in the background: clears streamRunning, polls every 100 ms until the
 * connect loop sets streamStopped, then clears the connection result, closes the server and stops
 * whichever decoder threads exist.
 */
package szy.dataserver;

final class CloseThread extends Thread 
{
	private DataDispose dataDispose;
	CloseThread(DataDispose dataDispose )
	{
		super();
		this.dataDispose=dataDispose;
	}
	@Override
	public final void run()
	{
		dataDispose.streamRunning=false;
		while (!dataDispose.streamStopped)
		{
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		dataDispose.SetConntLineRet(null);
		if(dataDispose.server!=null)
		{
			dataDispose.server.close(true);
			dataDispose.server=null;
		}
		
		if(dataDispose.videoDecodeThread!=null)
		{
			dataDispose.videoDecodeThread.StopDecode();
		}
		
		if(dataDispose.audioDecodeThread!=null)
		{
			dataDispose.audioDecodeThread.StopDecode();
		}
		super.run();
	}
}
