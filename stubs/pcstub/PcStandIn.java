package pcstub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.zip.Deflater;

/**
 * Stand-in for the PC program that drives the slide show, which is outside this project. It
 * speaks the app's packet format (an 18-byte big-endian header: magic 0x1001, length, sequence,
 * command, timestamp, session; then the body) on UDP and TCP port 9527 of the given address,
 * and over any byte stream (serve), as a Bluetooth link does.
 *
 * Folder format: every sub-folder of the folder given is one open presentation, named as the
 * sub-folder. Slide N (from 1) is N.txt, its first line the slide's title and the lines after it
 * the slide's notes; N.png, where present, is the slide's image.
 *
 * Usage: java -cp target/classes pcstub.PcStandIn FOLDER [ADDRESS [PC-NAME [ACCESS-CODE]]]
 * A non-empty access code makes the PC protected.
 */
public final class PcStandIn {
	static final int PORT = 9527;
	static final Charset GBK = Charset.forName("GBK");
	/** Raw bytes of an image that go into one 257 piece before deflating. */
	static final int PIECE = 4000;

	private final File folder;
	private final String address;
	private final String name;
	private final String code;

	/** The presentation whose show runs, or null. */
	private String showing = null;
	/** The slide each presentation is on. */
	private final HashMap<String, Integer> current = new HashMap<String, Integer>();
	/** Every request seen, as its command number. */
	public final List<Integer> requests = new ArrayList<Integer>();

	private DatagramSocket udp;
	private ServerSocket tcp;
	/** The phones' TCP connections, closed on stop. */
	private final List<Socket> links = new ArrayList<Socket>();

	public PcStandIn(File folder, String address, String name, String code) {
		this.folder = folder;
		this.address = address;
		this.name = name;
		this.code = code;
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		PcStandIn pc = new PcStandIn(new File(args[0]), args.length > 1 ? args[1] : "127.0.0.1",
				args.length > 2 ? args[2] : "PC", args.length > 3 ? args[3] : "");
		pc.start();
		System.out.println("PC stand-in on " + pc.address + ":" + PORT + " serving " + pc.presentations());
		Thread.currentThread().join();
	}

	/** Listens on UDP and TCP; each runs in a thread of its own. */
	public void start() throws IOException {
		udp = new DatagramSocket(null);
		udp.setReuseAddress(true);
		udp.bind(new InetSocketAddress(address, PORT));
		tcp = new ServerSocket();
		tcp.setReuseAddress(true);
		tcp.bind(new InetSocketAddress(address, PORT));
		thread(this::udpLoop);
		thread(() -> {
			while (!tcp.isClosed()) {
				try {
					Socket socket = tcp.accept();
					links.add(socket);
					thread(() -> {
						try {
							serve(socket.getInputStream(), socket.getOutputStream());
						} catch (IOException e) {
							// the phone went away
						}
					});
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	public File folder() {
		return folder;
	}

	public void stop() throws IOException {
		udp.close();
		tcp.close();
		for (Socket socket : links) {
			socket.close();
		}
	}

	private static void thread(Runnable body) {
		Thread t = new Thread(body);
		t.setDaemon(true);
		t.start();
	}

	private void udpLoop() {
		byte[] buf = new byte[2048];
		while (!udp.isClosed()) {
			try {
				DatagramPacket in = new DatagramPacket(buf, buf.length);
				udp.receive(in);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				handle(ByteBuffer.wrap(in.getData(), 0, in.getLength()), out);
				if (out.size() > 0) {
					udp.send(new DatagramPacket(out.toByteArray(), out.size(), in.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Answers the requests read from in on out until in ends. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[18];
		while (true) {
			data.readFully(header);
			int length = ByteBuffer.wrap(header).getInt(2);
			byte[] packet = Arrays.copyOf(header, length);
			data.readFully(packet, 18, length - 18);
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			handle(ByteBuffer.wrap(packet), reply);
			synchronized (out) {
				reply.writeTo(out);
				out.flush();
			}
		}
	}

	/** Reads one request and writes its replies. */
	synchronized void handle(ByteBuffer req, OutputStream out) throws IOException {
		if (req.remaining() < 18 || req.getShort() != 0x1001) {
			return;
		}
		req.getInt();
		short seq = req.getShort();
		int command = req.getShort() & 0xFFFF;
		req.getInt();
		int session = req.getInt();
		requests.add(command);
		switch (command) {
		case 1: {
			byte[] pc = name.getBytes(GBK);
			byte[] addr = address.getBytes(GBK);
			write(out, 2, seq, session, body().put((byte) 1).put((byte) (code.isEmpty() ? 0 : 1))
					.put((byte) pc.length).put(pc).put((byte) addr.length).put(addr));
			break;
		}
		case 3: {
			req.get();
			String token = new String(text(req), GBK);
			if (!code.isEmpty() && !code.equals(token)) {
				write(out, 4, seq, session, body().putShort((short) 2));
				break;
			}
			List<String> names = presentations();
			byte[] list = String.join("\n", names).getBytes(GBK);
			ByteBuffer b = body().putShort((short) 0).put((byte) 1).putShort((short) list.length).put(list)
					.put((byte) 1).putShort((short) names.size());
			for (String p : names) {
				b.put((byte) slides(p));
			}
			write(out, 4, seq, session, b);
			break;
		}
		case 7: {
			byte kind = req.get();
			String p = new String(text(req), GBK);
			if (!presentations().contains(p)) {
				write(out, 8, seq, session, body().putShort((short) 4));
				break;
			}
			showing = p;
			if (kind == 0 || !current.containsKey(p)) {
				current.put(p, 1);
			}
			page(out, 8, seq, session);
			break;
		}
		case 11:
		case 13:
		case 15: {
			if (showing == null) {
				write(out, command + 1, seq, session, body().putShort((short) 7));
				break;
			}
			int slide = current.get(showing);
			int total = slides(showing);
			if (command == 11 && slide == total) {
				write(out, 12, seq, session, body().putShort((short) 8));
				break;
			}
			slide = command == 11 ? slide + 1 : command == 13 ? Math.max(1, slide - 1) : req.getShort();
			if (slide >= 1 && slide <= total) {
				current.put(showing, slide);
			}
			page(out, command + 1, seq, session);
			break;
		}
		case 265: {
			int window = req.getInt();
			req.get();
			int slide = req.get();
			req.get();
			String p = new String(rest(req), GBK);
			write(out, 266, seq, session, body().putShort((short) slide).putInt(window));
			File png = new File(new File(folder, p), slide + ".png");
			if (png.isFile()) {
				image(out, Files.readAllBytes(png.toPath()), window, (short) slide, session);
			}
			break;
		}
		case 267: {
			int window = req.getInt();
			String p = new String(text(req), GBK);
			List<String> titles = new ArrayList<String>();
			int count = slides(p);
			for (int i = 1; i <= count; i++) {
				titles.add(slide(p, i)[0]);
			}
			byte[] list = String.join("\n", titles).getBytes(GBK);
			write(out, 268, seq, session, body().putInt(window).put((byte) 1).putInt(list.length).put(list));
			break;
		}
		case 269:
			write(out, 270, seq, session, body().putInt(req.getInt()));
			break;
		case 9:
		case 519:
			showing = null;
			write(out, command + 1, seq, session, body().putShort((short) 0));
			break;
		case 5:
		case 515:
		case 769:
			write(out, command + 1, seq, session, body().putShort((short) 0));
			break;
		default:
			break;
		}
	}

	/** The page info of the running show. */
	private void page(OutputStream out, int command, short seq, int session) throws IOException {
		int slide = current.get(showing);
		String[] s = slide(showing, slide);
		byte[] title = s[0].getBytes(GBK);
		byte[] notes = s[1].getBytes(GBK);
		write(out, command, seq, session, body().putShort((short) 0).putShort((short) slide)
				.putShort((short) slides(showing)).put((byte) title.length).put(title)
				.putInt(notes.length).put(notes).put((byte) 0));
	}

	/** A slide image in deflated pieces of 257. */
	private void image(OutputStream out, byte[] png, int window, short slide, int session) throws IOException {
		int pieces = (png.length + PIECE - 1) / PIECE;
		for (int i = 0; i < pieces; i++) {
			Deflater deflater = new Deflater();
			deflater.setInput(png, i * PIECE, Math.min(PIECE, png.length - i * PIECE));
			deflater.finish();
			byte[] packed = new byte[PIECE + 64];
			int size = deflater.deflate(packed);
			deflater.end();
			write(out, 257, slide, session, body().putInt(window).putShort((short) (i + 1))
					.putShort((short) pieces).putInt(size).put(packed, 0, size));
		}
	}

	private static ByteBuffer body() {
		return ByteBuffer.allocate(64 * 1024);
	}

	/** A length byte, then that many bytes. */
	private static byte[] text(ByteBuffer req) {
		byte[] b = new byte[req.get() & 0xFF];
		req.get(b);
		return b;
	}

	private static byte[] rest(ByteBuffer req) {
		byte[] b = new byte[req.remaining()];
		req.get(b);
		return b;
	}

	private static void write(OutputStream out, int command, short seq, int session, ByteBuffer body)
			throws IOException {
		body.flip();
		ByteBuffer p = ByteBuffer.allocate(18 + body.remaining());
		p.putShort((short) 0x1001).putInt(18 + body.remaining()).putShort(seq).putShort((short) command)
				.putInt(0).putInt(session).put(body);
		out.write(p.array());
	}

	List<String> presentations() {
		List<String> names = new ArrayList<String>();
		File[] dirs = folder.listFiles(File::isDirectory);
		for (int i = 0; dirs != null && i < dirs.length; i++) {
			names.add(dirs[i].getName());
		}
		names.sort(null);
		return names;
	}

	int slides(String presentation) {
		int n = 0;
		while (new File(new File(folder, presentation), (n + 1) + ".txt").isFile()) {
			n++;
		}
		return n;
	}

	/** The slide's title and notes. */
	String[] slide(String presentation, int slide) throws IOException {
		String text = new String(Files.readAllBytes(new File(new File(folder, presentation), slide + ".txt").toPath()),
				"UTF-8");
		int cut = text.indexOf('\n');
		return cut < 0 ? new String[] { text, "" } : new String[] { text.substring(0, cut), text.substring(cut + 1).trim() };
	}
}
