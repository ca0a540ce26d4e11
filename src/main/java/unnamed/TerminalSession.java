/*
 * Runs a shell as a subprocess through Exec and connects it to the app. start parses the command
 * line, creates the subprocess, starts a ProcessWaiter thread with its pid, opens an output stream
 * on the subprocess descriptor and starts a reader thread with a 4096-byte RingBuffer. sendCommand
 * writes text to the shell, readInput moves queued bytes to the ByteArrayWriter set as the output
 * listener, and stop closes the descriptor.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.raltador.box.Exec;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class TerminalSession {
	private String command = "";
	private FileDescriptor fileDescriptor;
	private ByteArrayWriter outputListener;
	private FileOutputStream outputStream;
	byte[] buffer;
	RingBuffer byteQueue;
	Thread readerThread;
	FileInputStream inputStream;
	final Handler handler = new RefreshHandler(this);

	/**
	 * Falls back to an interactive system shell when no command is set. Only the first three
	 * parsed words reach Exec. processId is passed through so that start can read the pid from its
	 * first slot.
	 */
	private void startSubprocess(int[] processId) {
		String cmd = this.command;
		if (cmd == null || cmd.equals("")) {
			cmd = "/system/bin/sh -";
		}
		ArrayList args = this.parseCommand(cmd);
		String arg0 = (String) args.get(0);
		String arg1 = null;
		String arg2 = null;
		if (args.size() >= 2) {
			arg1 = (String) args.get(1);
		}
		if (args.size() >= 3) {
			arg2 = (String) args.get(2);
		}
		this.fileDescriptor = Exec.createSubprocess(arg0, arg1, arg2, processId);
	}

	/**
	 * Splits a command line with a three-state scanner: 0 inside a bare word, 1 between words, 2
	 * inside double quotes. Quotes can open or close mid-word and are dropped, and inside quotes a
	 * backslash takes the next character literally. Example: sh -c "echo \"a b\"" gives sh, -c and
	 * echo "a b". An empty quoted word is kept only when whitespace follows it.
	 */
	private ArrayList parseCommand(String cmd) {
		ArrayList args = new ArrayList();
		StringBuilder builder = new StringBuilder();
		int state = 1;
		int pos = 0;
		int length = cmd.length();
		while (pos < length) {
			char c = cmd.charAt(pos);
			switch (state) {
			case 0:
				if (Character.isWhitespace(c)) {
					args.add(builder.toString());
					builder.delete(0, builder.length());
					state = 1;
				} else if (c == '"') {
					state = 2;
				} else {
					builder.append(c);
				}
				break;
			case 1:
				if (!Character.isWhitespace(c)) {
					if (c == '"') {
						state = 2;
					} else {
						state = 0;
						builder.append(c);
					}
				}
				break;
			case 2:
				if (c == '"') {
					state = 0;
				} else if (c == '\\') {
					if (pos + 1 < length) {
						pos++;
						builder.append(cmd.charAt(pos));
					}
				} else {
					builder.append(c);
				}
				break;
			}
			pos++;
		}
		if (builder.length() > 0) {
			args.add(builder.toString());
		}
		return args;
	}

	public String getCommand() {
		return this.command;
	}

	public void setOutputListener(ByteArrayWriter stream) {
		this.outputListener = stream;
	}

	public void startReading(FileDescriptor fd, FileOutputStream stdin) {
		inputStream = new FileInputStream(fileDescriptor);

		buffer = new byte[4096];
		byteQueue = new RingBuffer(this, 4096);

		// create reader thread
		readerThread = new Thread(new StreamReader(this));
		readerThread.setName("Input reader");
		readerThread.start();
	}

	/**
	 * Must run after start, which creates outputStream. The input is kept as the current command
	 * once it has been written.
	 */
	public void sendCommand(String input) {
		try {
			this.outputStream.write(input.getBytes());
			this.outputStream.flush();
			this.command = input;
		} catch (IOException exception) {
			Log.e("TerminalSession", "command not sent: " + input.trim(), exception);
		}
	}

	public void start() {
		int[] processId = new int[1];
		this.startSubprocess(processId);
		int pid = processId[0];
		NullHandler exitHandler = new NullHandler(this);
		ProcessWaiter runner = new ProcessWaiter(this, pid, exitHandler);
		new Thread(runner).start();
		// Writing and the reader's input stream share this one descriptor from Exec.
		this.outputStream = new FileOutputStream(fileDescriptor);
		startReading(fileDescriptor, outputStream);
		// A command typed before the shell's first prompt is echoed ahead of it and its output is
		// cut off from it, so start returns once the prompt has come (or after two seconds).
		for (int i = 0; i < 200 && byteQueue.available() == 0; i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * Moves at most one buffer, 4096 bytes, from the queue per call, so a larger backlog needs
	 * more calls; with no listener set, the bytes read are dropped.
	 */
	public void readInput() {
		int bytesAvailable = Math.min(byteQueue.available(), buffer.length);
		try {
			int bytesRead = byteQueue.read(buffer, 0, bytesAvailable);
			if (outputListener != null) {
				outputListener.writeBytes(buffer, 0, bytesRead);
			}
		} catch (InterruptedException e) {
			// ignore
		}
	}
	
	/**
	 * Closes the descriptor only once; later calls do nothing because the field is cleared.
	 */
	public void stop() {
		if(this.fileDescriptor != null) {
		  Exec.close(this.fileDescriptor);
		  this.fileDescriptor = null;
		}
	}
}
