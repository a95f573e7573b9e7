/*
 * Takes packets from a PacketQueue, paces them against their timestamps, decodes them with an
 * h264Decoder and hands each decoded frame to the SdkHandle video callback. The decode loop runs
 * on this thread, while NextVideoDecode and StopDecode are called from others, so running and
 * finished are volatile. frameSemaphore throttles delivery: each decoded frame waits up to 5
 * seconds for a permit that NextVideoDecode grants. StopDecode ends the loop, waits briefly for
 * finished, then releases the native decoder and buffers.
 */
package szy.dataserver;

import h264.com.h264Decoder;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class VideoDecodeThread extends Thread 
{
	private h264Decoder decoder;
	private PacketQueue packetQueue;
	private volatile boolean running;
	private byte[] nalBuffer=null;
	private byte[] frameBuffer=null;
	/**
	 * Starts true so StopDecode on a thread that never ran does not wait.
	 */
	private volatile boolean finished=true;
	
	/**
	 * -1 means no native decoder instance; every decode and uninit call checks it first.
	 */
	private int decoderHandle=-1;
	/**
	 * The size flag the decoder was set up for; a packet with a different flag tears the decoder
	 * down and reinitialises it.
	 */
	private int lastSizeFlag=-1;
	/**
	 * The decoder reports the decoded width in [0] and height in [1].
	 */
	private int[] decodedSize=new int[2];
	private int width=0,height=0;
	/**
	 * True while the frame size is unknown, so frames are decoded into the 1920x1080 scratch
	 * nalBuffer instead of frameBuffer.
	 */
	private boolean needsFullBuffer;
	
	private Semaphore frameSemaphore;
	private SdkHandle sdkHandle;
	
	/**
	 * The long product keeps large sizes from overflowing; 1280x720 (921600) passes, 1920x1088
	 * (2088960) exceeds 2073600 and fails.
	 */
	private static boolean isValidFrameSize(int w,int h)
	{
		return w>0&&h>0&&(long)w*h<=1920*1080;
	}
	
	public VideoDecodeThread(SdkHandle handle,PacketQueue packetQueue)
	{
		super();
		sdkHandle=handle;
		this.packetQueue=packetQueue;
		frameSemaphore=new Semaphore(0);
	}
	
	/**
	 * Draining before releasing leaves exactly one permit, so several calls still let only one
	 * waiting frame through.
	 */
	public void NextVideoDecode()
	{
		if(frameSemaphore!=null)
		{
			frameSemaphore.drainPermits();
			frameSemaphore.release();
		}
	}
	
	/**
	 * Polls finished up to 16 times at 50 ms, about 800 ms, before interrupting the thread; the
	 * decoder and buffers are released on the calling thread after that.
	 */
	public void StopDecode() 
	{
		running=false;
		try {
			this.NextVideoDecode();
			int timecount=0;
			while(!finished)
			{
				Thread.sleep(50);
				timecount++;
				if(timecount>15)
				{
					this.interrupt();
					break;
				}
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.needsFullBuffer=true;
		this.width=0;
		this.height=0;
		if(this.decoder!=null)
		{
			if(decoderHandle>=0)
			{
				decoder.UninitDecoder(decoderHandle);
				decoderHandle=-1;
			}
			decoder=null;
		}
		this.frameBuffer=null;
	}
	
	
	public void run() 
	{
		running=true;
		finished=false;
		DataPacket dataPacket=null;
		decoder=new h264Decoder();
		// Grants the first permit so the first decoded frame is delivered without waiting.
		this.NextVideoDecode();
		
		boolean needReInit=true;
		boolean needChaseFrame=false;
		long startTime=-1;
		
		
		while(running)
		{
			if(this.packetQueue!=null)
			{
				long videoDataCount=this.packetQueue.GetSize();
				if(videoDataCount>0)
				{
					dataPacket=this.packetQueue.GetDataPacket();
					if(dataPacket==null)
					{
						continue;
					}
					
					// after falling behind, skip packets until the next key frame
					if(needChaseFrame)
					{
						// Only a packet whose key frame flag is 1 ends the skipping.
						if(dataPacket.getnKeyFrameFlag()!=1)
						{
							continue;
						}
						else
						{
							needChaseFrame=false;
						}
					}
					
					// Anchors the wall clock to the first packet: with now 10000 and timestamp
					// 4000, startTime is 6000, so a packet stamped 4040 seen at 10020 gives
					// diffTime -20.
					if(startTime==-1)
					{
						startTime=System.currentTimeMillis()-dataPacket.getTimeStamp();
					}
					// diffTime is how late this packet is against that anchor; the loop below
					// holds each packet until it is 500 ms late, a fixed playout delay, unless it
					// is more than 2 s early.
					long diffTime=System.currentTimeMillis()-startTime-dataPacket.getTimeStamp();
					
					// pace playback by the packet timestamps
					while(diffTime<ConstValue.MINDELAYTIME&&diffTime>=-ConstValue.MAXDELAYTIME)
					{
						if(running)
						{
							try {
								Thread.sleep(20);
								diffTime=System.currentTimeMillis()-startTime-dataPacket.getTimeStamp();
								
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						else
						{
							break;
						}
					}
					
					// More than 2 s late or early: if fewer than two seconds of packets are queued
					// (under 50 at 25 fps), the clock is re-anchored; otherwise packets are skipped
					// up to the next key frame.
					if(Math.abs(diffTime)>ConstValue.MAXDELAYTIME)
					{
						// Twice the frame rate, that is two seconds of packets.
						int queueLimit=dataPacket.getFrameRate()<<1;
						long dataCount=this.packetQueue.GetSize();
						if(dataCount<queueLimit)
						{
							startTime=System.currentTimeMillis()-dataPacket.getTimeStamp();
						}
						else
						{
							needChaseFrame=true;
						}
					}

					try 
					{							
						
						if(lastSizeFlag!=dataPacket.getnSizeFlag())
						{
							if(decoderHandle>=0)
							{
								decoder.UninitDecoder(decoderHandle);
								decoderHandle=-1;
							}
							
							lastSizeFlag=dataPacket.getnSizeFlag();
							needReInit=true;
						}

						
						if(needReInit)
						{
							decoderHandle=decoder.InitDecoder();
							if(decoderHandle>=0)
							{
								needReInit=false;
							}
							
							// A frame buffer holds width*height*2 bytes; 640x480 needs 614400. It
							// is reused when its length already matches.
							if(isValidFrameSize(dataPacket.getnWidth(),dataPacket.getnHeight()))
							{
								if(this.frameBuffer==null||this.frameBuffer.length!=dataPacket.getnWidth()*dataPacket.getnHeight()<<1)
								{
									this.frameBuffer=new byte[dataPacket.getnWidth()*dataPacket.getnHeight()<<1];
								}
								width=dataPacket.getnWidth();
								height=dataPacket.getnHeight();
								needsFullBuffer=false;
							}
							else
							{
								// Packet dimensions are invalid here, so the size flag indexes the
								// VSize table for width and height.
								if(dataPacket.getnSizeFlag()>=0&&dataPacket.getnSizeFlag()<ConstValue.VSize.length)
								{
									if(this.frameBuffer==null||this.frameBuffer.length!=ConstValue.VSize[dataPacket.getnSizeFlag()][0]*ConstValue.VSize[dataPacket.getnSizeFlag()][1]<<1)
									{
										this.frameBuffer=new byte[ConstValue.VSize[dataPacket.getnSizeFlag()][0]*ConstValue.VSize[dataPacket.getnSizeFlag()][1]<<1];
									}
									width=ConstValue.VSize[dataPacket.getnSizeFlag()][0];
									height=ConstValue.VSize[dataPacket.getnSizeFlag()][1];
									needsFullBuffer=false;
								}
								else
								{
									// size unknown: decode into a buffer large enough for 1920x1080
									needsFullBuffer=true;
									this.frameBuffer=null;
									this.nalBuffer=new byte[1920*1080<<1];
								}
							}
						}
						
				

						int resultWidth=0;
						int len=0;
						byte[] dataBuffer=dataPacket.getDataBuff();
						int flipUpDown=dataPacket.getnFlipUpDown();
						int flipUV=dataPacket.getnFlipUV();
						
						int dataSize=dataBuffer.length;
						
						// Decodes with mode 0 into the scratch buffer; on the first success whose
						// reported size fits, it copies into an exactly sized frameBuffer and
						// switches to mode 1 for later packets.
						if(needsFullBuffer)
						{
							if(this.nalBuffer!=null&&decoderHandle>=0)
							{
								len=decoder.DecoderNal(dataBuffer, dataSize, 0, this.nalBuffer, decodedSize,flipUpDown,flipUV,decoderHandle);
							}
							resultWidth=decodedSize[0];
							if(len>0&&resultWidth>0&&decodedSize[1]>0&&((long)decodedSize[0]*decodedSize[1]<<1)<=this.nalBuffer.length)
							{
								this.frameBuffer=new byte[decodedSize[0]*decodedSize[1]<<1];
								System.arraycopy(this.nalBuffer,0,this.frameBuffer,0,this.frameBuffer.length);
								this.nalBuffer=null;
								needsFullBuffer=false;
								width=decodedSize[0];
								height=decodedSize[1];
							}
						}
						else
						{
							if(this.frameBuffer!=null&&decoderHandle>=0)
							{
								len=decoder.DecoderNal(dataBuffer, dataSize, 1, this.frameBuffer, decodedSize, flipUpDown, flipUV,decoderHandle);
								resultWidth=decodedSize[0];
								// Width and height change only when the decoder reports a positive
								// width.
								if(resultWidth>0&&decodedSize[0]>0)
								{
									width=decodedSize[0];
									height=decodedSize[1];
								}
							}
						}


						if(len>0)
						{
							try 
							{
								// The result is not checked, so after 5 seconds without a permit
								// the frame is delivered anyway.
								frameSemaphore.tryAcquire(5, TimeUnit.SECONDS);
							} 
							catch (Exception e1) 
							{
								e1.printStackTrace();
							}
								
							if(sdkHandle!=null)
							{
								sdkHandle.videoDataCallback(this.frameBuffer,this.frameBuffer.length, width, height);
							}
						}
						
						
					} 
					catch (Exception e) 
					{
						// Any decoding exception ends the loop, which then sets finished.
						e.printStackTrace();
						break;
					}					
				}
				else
				{
					try {
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
			else
			{
				try {
					Thread.sleep(100);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
		// Lets StopDecode's polling end before its timeout.
		this.finished=true;
		super.run();
	}
	
	
	
	
}
