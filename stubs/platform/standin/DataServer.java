/*
 * Part of the platform stand-in (see Platform): the data server. It speaks com.Mivozo's framing (a
 * little-endian length, a type byte, the message, a closing byte) and the packets that
 * szy.dataserver.Connect2DataServer reads, tags reversed as on the wire: it checks a login's camera node
 * id and check code, streams the camera's media files paced by their timestamps, and logs each PTZ
 * command that it receives.
 */
package standin;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataServer extends Thread {
	private static final int AAC = 1, MP3 = 3, GSM = 4;
	private static final int[] MP3_KBPS = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
	private static final int[] MP3_RATES = { 44100, 48000, 32000 };

	/** Every PTZ command received, as "cameraNodeId func,ctrl,speed". */
	public static final List<String> ptzCommands = Collections.synchronizedList(new ArrayList<String>());

	private final Platform platform;
	private final ServerSocket serverSocket;
	private final Map<String, Integer> viewers = new HashMap<String, Integer>();

	/** One packet of a stream: when it plays, in milliseconds from the start, and its message. */
	private static final class Packet {
		final long time;
		final byte[] message;

		Packet(long time, byte[] message) {
			this.time = time;
			this.message = message;
		}
	}

	DataServer(Platform platform, int port) throws IOException {
		super("data server");
		this.platform = platform;
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(Platform.HOST));
	}

	@Override
	public void run() {
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				new Thread(() -> serve(socket), "data connection").start();
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
		}
	}

	private static String tag(String tag) {
		return new StringBuilder(tag).reverse().toString();
	}

	private static String text(byte[] message, int offset, int length) {
		return new String(message, offset, length, StandardCharsets.US_ASCII).trim();
	}

	private static ByteBuffer buffer(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] read(DataInputStream in) throws IOException {
		byte[] length = new byte[4];
		in.readFully(length);
		byte[] frame = new byte[ByteBuffer.wrap(length).order(ByteOrder.LITTLE_ENDIAN).getInt()];
		in.readFully(frame);
		byte[] message = new byte[frame.length - 2];
		System.arraycopy(frame, 1, message, 0, message.length);
		return message;
	}

	private static void write(OutputStream out, byte[] message) throws IOException {
		synchronized (out) {
			out.write(buffer(message.length + 6).putInt(message.length + 2).put((byte) 0).put(message).put((byte) 0)
					.array());
			out.flush();
		}
	}

	private static byte[] loginAnswer(int msgId, int maxUser) {
		return buffer(13).put(tag("TCMD").getBytes(StandardCharsets.US_ASCII)).put((byte) 2).putInt(msgId)
				.putInt(maxUser).array();
	}

	private void serve(Socket socket) {
		String cameraId = null;
		try (Socket connection = socket) {
			DataInputStream in = new DataInputStream(connection.getInputStream());
			OutputStream out = connection.getOutputStream();
			byte[] login = read(in);
			if (login.length < 85 || !text(login, 0, 4).equals(tag("TCMD")) || login[4] != 1) {
				return;
			}
			String nodeId = text(login, 25, 30);
			String code = text(login, 55, 30);
			JsonObject camera;
			synchronized (platform) {
				camera = platform.camera(nodeId);
				if (camera == null || !code.equals(platform.checkCodes.get(nodeId))) {
					write(out, loginAnswer(10, 0));
					return;
				}
			}
			int limit = camera.get("maxViewers").getAsInt();
			synchronized (viewers) {
				int count = viewers.getOrDefault(nodeId, 0);
				if (count >= limit) {
					write(out, loginAnswer(5, limit));
					return;
				}
				viewers.put(nodeId, count + 1);
				cameraId = nodeId;
			}
			write(out, loginAnswer(1, 0));
			stream(connection, out, video(camera));
			if (camera.has("audio")) {
				stream(connection, out, audio(camera));
			}
			while (true) {
				byte[] message = read(in);
				if (message.length >= 8 && text(message, 0, 4).equals(tag("TCMD")) && message[4] == 5) {
					String command = nodeId + " " + message[5] + "," + message[6] + "," + message[7];
					ptzCommands.add(command);
					System.out.println("PTZ " + command);
				}
			}
		} catch (IOException e) {
			// the viewer has gone
		} finally {
			if (cameraId != null) {
				synchronized (viewers) {
					viewers.put(cameraId, viewers.get(cameraId) - 1);
				}
			}
		}
	}

	/** Sends the packets over and over, each at its time, until the connection closes. */
	private static void stream(Socket connection, OutputStream out, List<Packet> packets) {
		new Thread(() -> {
			long start = System.currentTimeMillis();
			long loop = packets.get(packets.size() - 1).time + packets.get(1).time - packets.get(0).time;
			try {
				for (long offset = 0; !connection.isClosed(); offset += loop) {
					for (Packet packet : packets) {
						long wait = start + offset + packet.time - System.currentTimeMillis();
						if (wait > 0) {
							Thread.sleep(wait);
						}
						long time = offset + packet.time;
						byte[] message = packet.message.clone();
						ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN).putInt(4, (int) time);
						write(out, message);
					}
				}
			} catch (IOException | InterruptedException e) {
				// the viewer has gone
			}
		}, "data stream").start();
	}

	private File media(JsonObject camera, String name) {
		return new File(platform.folder, camera.get(name).getAsString());
	}

	/** H.264 Annex-B access units, one slice a picture, as video packets. */
	private List<Packet> video(JsonObject camera) throws IOException {
		byte[] file = Files.readAllBytes(media(camera, "video").toPath());
		int fps = camera.get("fps").getAsInt();
		List<Packet> packets = new ArrayList<Packet>();
		ByteArrayOutputStream unit = new ByteArrayOutputStream();
		boolean key = false;
		int start = 0;
		while (start < file.length) {
			int next = start + 3;
			while (next + 3 <= file.length && !(file[next] == 0 && file[next + 1] == 0 && file[next + 2] == 1)) {
				next++;
			}
			next = next + 3 <= file.length ? next : file.length;
			int header = start;
			while (file[header] == 0) {
				header++;
			}
			int nalType = file[header + 1] & 0x1f;
			unit.write(file, start, next - start);
			key |= nalType == 5;
			if (nalType == 1 || nalType == 5) {
				packets.add(new Packet(packets.size() * 1000L / fps, videoPacket(camera, unit.toByteArray(), key)));
				unit.reset();
				key = false;
			}
			start = next;
		}
		return packets;
	}

	private static byte[] videoPacket(JsonObject camera, byte[] unit, boolean key) {
		int fps = camera.get("fps").getAsInt();
		return buffer(28 + unit.length + 3 + 6 + 2).put(tag("VDYR").getBytes(StandardCharsets.US_ASCII)).putInt(0)
				.putInt(0).putShort((short) camera.get("width").getAsInt())
				.putShort((short) camera.get("height").getAsInt()).putInt(0).putInt(key ? 1 << 31 : 0)
				.putInt(fps << 11).put(unit).put((byte) camera.get("sizeFlag").getAsInt()).put((byte) 0)
				.put((byte) (key ? 1 : 0)).put("<!ROW>".getBytes(StandardCharsets.US_ASCII)).put((byte) fps)
				.put((byte) 0).array();
	}

	/** AAC (ADTS) or MP3 frames, or GSM in blocks of ten frames, as audio packets. */
	private List<Packet> audio(JsonObject camera) throws IOException {
		byte[] file = Files.readAllBytes(media(camera, "audio").toPath());
		int type = camera.get("audioType").getAsInt();
		int rate = camera.get("sampleRate").getAsInt();
		long info = (long) type << 28 | camera.get("channels").getAsLong() << 24 | 16 << 16 | rate;
		List<Packet> packets = new ArrayList<Packet>();
		long samples = 0;
		for (int start = 0; start < file.length;) {
			int length;
			int frameSamples;
			if (type == AAC) {
				length = (file[start + 3] & 3) << 11 | (file[start + 4] & 0xff) << 3 | (file[start + 5] & 0xe0) >> 5;
				frameSamples = 1024;
			} else if (type == MP3) {
				int header = file[start + 2] & 0xff;
				length = 144000 * MP3_KBPS[header >> 4] / MP3_RATES[(header >> 2) & 3] + ((header >> 1) & 1);
				frameSamples = 1152;
			} else {
				length = 330;
				frameSamples = 1600;
			}
			length = Math.min(length, file.length - start);
			ByteBuffer packet;
			if (type == GSM) {
				packet = buffer(12 + length + 1).put(tag("AUSZ").getBytes(StandardCharsets.US_ASCII)).putInt(0)
						.putInt((int) info);
			} else {
				packet = buffer(20 + length).put(tag("AUEX").getBytes(StandardCharsets.US_ASCII)).putInt(0)
						.putInt((int) info).putInt(length).putInt(1);
			}
			packet.put(file, start, length);
			packets.add(new Packet(samples * 1000 / rate, packet.array()));
			samples += frameSamples;
			start += length;
		}
		return packets;
	}
}
