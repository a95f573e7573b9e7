/*
 * Keeps a stream alive on its own thread while streamRunning is true: it connects and logs in when
 * the server is not connected, then waits for data in one-unit waits. The first successful wait
 * starts the video and audio decoder threads on the shared queues. Repeated connect failures,
 * repeated empty waits and a failed login each end the loop, reporting a code through
 * errorCallback. Leaving the loop sets streamStopped, which CloseThread polls.
 */
package szy.dataserver;

final class ConnectThread extends Thread
{
	private DataDispose dataDispose;
	ConnectThread(DataDispose dispose)
	{
		super();
		this.dataDispose=dispose;
	}


	/**
	 * Makes at most three tries (count 0 to 2), sleeping 200 ms after a failed connect; a refused
	 * login closes the socket and also counts. An already connected server skips straight to
	 * login. Returns true only after sendLoginAndWaitRecv succeeds; an exception or streamRunning
	 * turning false ends the tries with false.
	 */
	private boolean connectAndLogin() 
	{
		boolean ret=false;
		int count=0;
		while (dataDispose.streamRunning&&count<=2) 
		{
			try 
			{
				if (dataDispose.streamRunning&&(!dataDispose.server.isConnect()))
				{
					if(!dataDispose.server.connect2Server(dataDispose.serverAddress, dataDispose.serverPort))
					{
						Thread.sleep(200);
						count++;
						continue;
					}
				}
				
				if (!dataDispose.server.sendLoginAndWaitRecv(BuildMessage.getInstance().BuildLoginMsg(dataDispose.userName,dataDispose.password), 3))
				{
					dataDispose.server.close(false);
					count++;
					continue;
				}
				ret=true;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			break;
		}

		return ret;
	}

	@Override
	public final void run()
	{
		// streamStopped stays false while this loop runs; CloseThread waits for it to turn true
		// again.
		dataDispose.streamStopped=false;
		dataDispose.streamRunning=true;
		
		int connectfail=0;
		int recverror=0;
		while(dataDispose.streamRunning)
		{
			try
			{
				if(dataDispose.IsNetworkError())
				{
					Thread.sleep(200);
					continue;
				}
				
				// Consecutive empty waits 7 and 14 close the connection; 16 ends the stream below.
				if(recverror>6&&(recverror%7)==0)
				{
					dataDispose.server.close(false);
				}
				
				if(recverror>15)
				{
					if(dataDispose.sdkHandle!=null)
					{
						dataDispose.sdkHandle.errorCallback(-3, 0);
					}
					break;
				}
				
				
				// Each failed round of connectAndLogin adds one, so up to nine connect or login
				// tries precede error -4.
				if(connectfail>2)
				{
			
					
					//超过连接次数时，报错，返回
					if(dataDispose.sdkHandle!=null)
					{
						dataDispose.sdkHandle.errorCallback(-4, 0);
					}
					break;
				}
				
				if(!dataDispose.server.isConnect())
				{
					if(!connectAndLogin())
					{
						dataDispose.server.close(false);
						connectfail++;
						continue;
					}
					// A login result of zero or less is passed to errorCallback as the code
					// itself; only for -1 is the server's maximum user count sent as well.
					if(dataDispose.server.getLoginRet()<=0)
					{
						//如果登录失败
						if(dataDispose.sdkHandle!=null)
						{
							int ret=dataDispose.server.getLoginRet();
							int maxuser=0;
							if(ret==-1)
							{
								maxuser=dataDispose.server.getMaxUser();
							}
							//通知错误
							dataDispose.sdkHandle.errorCallback(ret, maxuser);
						}
						break;
					}
					//清空连接次数
					connectfail=0;
				}
				
				//等待接收数据
				if(dataDispose.server.waitDataRecv(1))
				{
					if(dataDispose.videoDecodeThread==null)
					{
						dataDispose.videoDecodeThread=new VideoDecodeThread(dataDispose.sdkHandle, dataDispose.videoQueue);
						dataDispose.videoDecodeThread.start();
					}
					
					if(dataDispose.audioDecodeThread==null)
					{
						dataDispose.audioDecodeThread=new AudioDecodeThread(dataDispose.sdkHandle,dataDispose.audioQueue);
						dataDispose.audioDecodeThread.start();
					}
					
					
					Thread.sleep(1000);
					recverror=0;
				}
				else
				{
					recverror++;
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		// Reached after any break or once streamRunning turns false.
		dataDispose.streamStopped=true;
		super.run();
	}
}
