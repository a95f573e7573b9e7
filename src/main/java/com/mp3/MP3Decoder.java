/*
 * A producer hands MP3 chunks to a queue, and the decoding thread reads them through an
 * InputStream that blocks until the next chunk arrives. The javazoom Bitstream reads frames from
 * that stream, and the Decoder turns each frame into samples that are appended to a shared byte
 * buffer. Release only sets a flag, which the decoding loop sees within about 100 ms or before its
 * next frame.
 */
package com.mp3;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

/**
 * Decodes the MP3 frames handed in with AddMP3Data into 16-bit little-endian PCM on the thread that
 * runs StartDecode, until Release; GetPcmData takes out what is decoded so far.
 */
public class MP3Decoder {
	/**
	 * Copies of the caller's chunks, kept in arrival order; the queue has no bound, so offer never
	 * refuses a chunk.
	 */
	private final LinkedBlockingQueue<byte[]> mp3Data = new LinkedBlockingQueue<byte[]>();
	private final ByteArrayOutputStream pcmData = new ByteArrayOutputStream();
	private volatile boolean released;

	public void Init() {
		released = false;
	}

	public void AddMP3Data(byte[] data, int len) {
		// The bytes are copied so later writes to the caller's array never reach the decoder; len
		// must not exceed data.length.
		byte[] copy = new byte[len];
		System.arraycopy(data, 0, copy, 0, len);
		mp3Data.offer(copy);
	}

	/**
	 * Moves up to out.length bytes into out and keeps the rest for the next call. With 10 bytes
	 * buffered and out of length 4, it returns 4 and leaves 6.
	 */
	public int GetPcmData(byte[] out) {
		synchronized (pcmData) {
			byte[] pcm = pcmData.toByteArray();
			int len = Math.min(out.length, pcm.length);
			System.arraycopy(pcm, 0, out, 0, len);
			pcmData.reset();
			pcmData.write(pcm, len, pcm.length - len);
			return len;
		}
	}

	public void StartDecode() throws JavaLayerException {
		Bitstream bitstream = new Bitstream(new InputStream() {
			private byte[] chunk = new byte[0];
			private int pos;

			@Override
			public int read() {
				// While the current chunk is used up, it polls every 100 ms so that a Release ends
				// the stream with -1 instead of waiting forever.
				while (pos == chunk.length) {
					if (released) {
						return -1;
					}
					try {
						byte[] next = mp3Data.poll(100, TimeUnit.MILLISECONDS);
						if (next != null) {
							chunk = next;
							pos = 0;
						}
					} catch (InterruptedException e) {
						return -1;
					}
				}
				// The mask gives 0..255, as InputStream requires, so a 0xFF byte is not read as
				// end of stream (-1).
				return chunk[pos++] & 0xff;
			}
		});
		Decoder decoder = new Decoder();
		Header header;
		// Decoding stops when Release has been called or when readFrame returns null once the
		// stream has ended.
		while (!released && (header = bitstream.readFrame()) != null) {
			SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
			synchronized (pcmData) {
				for (int i = 0; i < samples.getBufferLength(); i++) {
					short sample = samples.getBuffer()[i];
					// ByteArrayOutputStream.write keeps only the low 8 bits, so these two calls
					// store the low byte and then the high byte: sample 0x1234 becomes 34 12.
					pcmData.write(sample);
					pcmData.write(sample >> 8);
				}
			}
			bitstream.closeFrame();
		}
	}

	public void Release() {
		released = true;
	}
}
