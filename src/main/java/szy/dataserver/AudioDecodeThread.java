/*
 * A thread that takes audio packets from a PacketQueue, holds each one until its timestamp falls
 * due, and decodes it by the codec in its packed info word. The resulting PCM goes to
 * SdkHandle.audioDataCallback. Each decoder is created on the first packet of its type and freed
 * in StopDecode. StopDecode is called from another thread: it clears running, waits for run to set
 * finished, and interrupts if the wait runs long. MP3 also uses an AudioDecodeStarter helper,
 * whose end StopDecode detects through mp3ThreadDone.
 */
package szy.dataserver;

import com.mp3.MP3Decoder;

import szy.aac.AacDecoder;
import szy.gsm.GSMCodec;

public class AudioDecodeThread extends Thread {

	private SdkHandle sdkHandle;
	private PacketQueue packetQueue;
	private volatile boolean running = false;
	/**
	 * Set false on entry to run and back to true when the loop exits; StopDecode polls it.
	 */
	private volatile boolean finished = true;
	private GSMCodec gsmCodec = null;
	/**
	 * Stays negative while no GSM decoder is usable, so Init is retried on the next GSM packet.
	 */
	private int gsmHandle = -1;
	private AacDecoder aacDecoder = null;
	private int sampleRate;
	private int bitPerSample;
    boolean mp3ThreadDone = true;
	private AudioDecodeStarter mp3Thread = null;
	
	public AudioDecodeThread(SdkHandle sdkHandle, PacketQueue packetQueue) {
		this.sdkHandle = sdkHandle;
		this.packetQueue = packetQueue;
	}

	public void StopDecode() {
		running = false;
		int nTryTimes = 0;
		try {
			// The wait polls every 50 ms; after the seventh sleep (about 350 ms) it interrupts the
			// thread and stops waiting.
			while (!finished) {
				Thread.sleep(50);
				nTryTimes++;
				if(nTryTimes > 6) {
					this.interrupt();
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		finished = true;

		if (gsmCodec != null && gsmHandle >= 0) {
			gsmCodec.Release(gsmHandle);
			gsmCodec = null;
			gsmHandle = -1;
		}
		
		if (aacDecoder != null) {
			aacDecoder.Release();
			aacDecoder = null;
		}
		
		if (mp3Decoder != null){
			mp3Decoder.Release();
			
			// After releasing the MP3 decoder, this waits up to seven 100 ms sleeps for the helper
			// thread, then interrupts it.
			int nMp3Try = 0;
			try {
				while (!mp3ThreadDone) {
					Thread.sleep(100);
					nMp3Try++;
					if(nMp3Try > 6) {
						mp3Thread.interrupt();
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			mp3Thread = null;
			mp3Decoder = null;
		}
		
	}

	MP3Decoder mp3Decoder = null;
	@Override
	public void run() {
		finished = false;

		try {
			running = true;
			// startTime maps stream time to wall time as now minus timestamp, so a packet is due
			// once now minus startTime reaches its timestamp.
			long startTime = -1;
			boolean catchingUp = false;
			byte[] szfaacDecode = new byte[20 * 1024];
			byte[] pcmOut = null; 
			
			while (running) {
				DataPacket dataPacket = packetQueue.GetDataPacket();
				if(dataPacket == null) {
					try {
						Thread.sleep(20);
					} catch (Exception ex) {
						
					}
					continue;
				}
				byte[] packetData = dataPacket.getDataBuff();
				// Packets with no buffer, or a length outside the buffer, are skipped.
				if (packetData == null || dataPacket.getnBuffLen() < 0
						|| dataPacket.getnBuffLen() > packetData.length) {
					continue;
				}
				// A flag of 1 starts a new timeline and cancels catch-up.
				if (	dataPacket.getnInitAudioTs() == 1) {
					startTime = -1;
					catchingUp = false;
				}
				
				// While catching up, packets are dropped until one lands within MINDELAYTIME of
				// its schedule.
				if (catchingUp) {
					if (Math.abs(System.currentTimeMillis() - startTime
							- dataPacket.getTimeStamp()) > ConstValue.MINDELAYTIME) {
						continue;
					}
					catchingUp = false;
				}
				if (startTime == -1)
					startTime = System.currentTimeMillis()
							- dataPacket.getTimeStamp();

				// dif is how late the packet is in ms. A packet with timestamp 1000 at a stream
				// time of 900 gives -100, and the loop sleeps in 20 ms steps until dif reaches
				// MINDELAYTIME, unless -100 is already below -MAXDELAYTIME.
				long dif = System.currentTimeMillis() - startTime
						- dataPacket.getTimeStamp();
				while (dif < ConstValue.MINDELAYTIME && dif >= -ConstValue.MAXDELAYTIME && running) {
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					dif = System.currentTimeMillis() - startTime
							- dataPacket.getTimeStamp();
				}
				// Still more than MAXDELAYTIME off: with fewer than 20 queued packets the clock is
				// re-anchored to this one, otherwise later packets are dropped; this packet is
				// decoded either way.
				if (Math.abs(dif) > ConstValue.MAXDELAYTIME) {
					if (packetQueue.GetSize() < 20)
						startTime = System.currentTimeMillis()
								- dataPacket.getTimeStamp();
					else
						catchingUp = true;
				}
				
				int nAudioDecodeResult = 0;
				
				// The info word packs codec from bit 28, channels in bits 24-27, bits per sample
				// in 16-23 and sample rate in 0-15; 0x01101F40 gives codec 0, 1 channel, 16 bits
				// and 8000 Hz.
				int nEncodeType = (int)(dataPacket.getAudioEncodeInfo()>>28);
				
				sampleRate = (int)(dataPacket.getAudioEncodeInfo()&0xFFFF);
				bitPerSample = (int)((dataPacket.getAudioEncodeInfo()>>16)&0xFF);
				int nChannel = (int)((dataPacket.getAudioEncodeInfo()>>24)&0x0F);
				
				switch(nEncodeType){
				case ConstValue.G729A:
					// G729A produces no output, so nothing is delivered.
					nAudioDecodeResult = 0;
					break;
				case ConstValue.MP3:
				{
					
					// The first MP3 packet creates the decoder, a 1152-byte output buffer and the
					// helper thread.
					if (mp3Decoder == null){
						mp3Decoder = new MP3Decoder();	
						pcmOut = new byte[1152];
						mp3Decoder.Init();
						
						if (mp3Thread == null){
							mp3Thread = new AudioDecodeStarter(this);
							mp3Thread.start();
						}
					}
										
					mp3Decoder.AddMP3Data(dataPacket.getDataBuff(), dataPacket.getnBuffLen());
					
					int nGetResult = 0;
					byte[] temp = null;
					// Drains all ready PCM into exact-length copies and delivers each one here;
					// the result stays 0 so the shared callback below is skipped.
					do{
						nGetResult = mp3Decoder.GetPcmData(pcmOut);
						if (nGetResult > 0){
							temp = new byte[nGetResult];
							System.arraycopy(pcmOut, 0, temp , 0, nGetResult);
							if(sdkHandle != null) {
								sdkHandle.audioDataCallback(temp, temp.length
												, sampleRate, bitPerSample, nChannel);												
							}
						}						
					}while(nGetResult> 0);

					nAudioDecodeResult = 0;
					break;
				}
				case ConstValue.AAC:
				{
					// Starts at 1 so packets after the first decode without re-initialising.
					int result = 1;
					if (aacDecoder == null) {
						aacDecoder = new AacDecoder();
						result = aacDecoder.Init();
					}
					if (result > 0) {
						nAudioDecodeResult = aacDecoder.Decode(
								dataPacket.getDataBuff(),
								dataPacket.getnBuffLen(), szfaacDecode, sampleRate,nChannel);
						if(nAudioDecodeResult > 0){
							pcmOut = new byte[nAudioDecodeResult]; 
							// Copied to an exact-length array so only decoded bytes reach the
							// callback.
							System.arraycopy(szfaacDecode, 0, pcmOut , 0, nAudioDecodeResult);
						}
					} else {
						nAudioDecodeResult = 0;
					}
				}				
					break;
					
				
				case ConstValue.GSM:
					if (gsmHandle < 0) {
						gsmCodec = new GSMCodec();
						gsmHandle = gsmCodec.Init();
						pcmOut = new byte[(dataPacket.getnBuffLen() / 33)*320];
					}
					// Each 33 input bytes yield 320 PCM bytes; a 330-byte packet needs 3200 bytes,
					// and the buffer grows when a packet needs more.
					int nGsmOutLen = (dataPacket.getnBuffLen() / 33) * 320;
					if (pcmOut == null || pcmOut.length < nGsmOutLen) {
						pcmOut = new byte[nGsmOutLen];
					}
					if (gsmHandle >= 0){ 
						nAudioDecodeResult = gsmCodec.DecodeAudioData(dataPacket.getDataBuff(),
								dataPacket.getnBuffLen(), pcmOut, gsmHandle);
					}
					break;				
				}
				
				if (nAudioDecodeResult > 0) {

					if (nEncodeType == ConstValue.AAC && aacDecoder != null){
						// For AAC, the decoder's own rate replaces the one from the info word.
						sampleRate = aacDecoder.GetSamplerates();
					}
					if (pcmOut != null){
						if(sdkHandle != null) {
							sdkHandle.audioDataCallback(pcmOut, nAudioDecodeResult
											, sampleRate, bitPerSample, nChannel);	
										
						}
					}					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		
		finished = true;
		// With no Runnable given to this thread, Thread.run does nothing here.
		super.run();
	}

}
