/*
 * Reader loop that moves the session's inputStream into its byteQueue in chunks of up to 4096
 * bytes and sends what code 1 to the session's handler after each chunk. It ends on end of stream,
 * an IOException or an interrupt.
 */
package unnamed;

import java.io.IOException;

class StreamReader implements Runnable {
    final TerminalSession owner;
    private byte[] buffer;

    StreamReader(TerminalSession owner) {
        this.owner = owner;
        this.buffer = new byte[4096];
    }

    @Override
    public void run() {
        try {
            while (true) {
                int read = this.owner.inputStream.read(this.buffer);
                // end of stream: the shell has exited
                if (read < 0) {
                    return;
                }
                // write returns only after all read bytes are copied, so the buffer can be reused
                // by the next read; a full queue blocks this thread.
                this.owner.byteQueue.write(this.buffer, 0, read);
                this.owner.handler.sendMessage(this.owner.handler.obtainMessage(1));
            }
        } catch (IOException e) {
            // stream closed, stop reading
        } catch (InterruptedException e) {
            // interrupted, stop reading
        }
    }
}
