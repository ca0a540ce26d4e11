/*
 * Fixed-size circular byte queue handing bytes from a writer thread to a reader thread under the
 * object's monitor. readPos marks the oldest byte and count how many are stored, so the write
 * position is readPos + count wrapped at the capacity, and count stays between 0 and the capacity.
 * read blocks until data exists and write blocks while the buffer is full, each waking the other
 * with notify.
 */
package unnamed;

class RingBuffer {
    final TerminalSession owner;
    private int readPos;
    private int count;
    private byte[] buffer;

    public RingBuffer(TerminalSession owner, int capacity) {
        this.owner = owner;
        this.buffer = new byte[capacity];
    }

    public int available() {
        synchronized (this) {
            return this.count;
        }
    }

    public int read(byte[] buffer, int offset, int length)
            throws InterruptedException {
        if (length + offset > buffer.length) {
            throw new IllegalArgumentException("length + offset > buffer.length");
        }
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        if (length == 0) {
            return 0;
        }
        synchronized (this) {
            while (this.count == 0) {
                wait();
            }
            int bufferSize = this.buffer.length;
            // The writer waits only while the buffer is full, so a notify is needed only when this
            // read starts from full.
            boolean wasFull = this.count == bufferSize;
            int totalRead = 0;
            while ((length > 0) && (this.count > 0)) {
                // Each pass copies up to the array end or the stored bytes, whichever is less.
                // Capacity 8, readPos 6, count 4, length 10: first 2 bytes (6..7), readPos wraps
                // to 0, then 2 more, returning 4.
                int xfer = Math.min(length, Math.min(bufferSize
                        - this.readPos, this.count));
                System.arraycopy(this.buffer, this.readPos, buffer,
                        offset, xfer);
                this.readPos += xfer;
                if (this.readPos >= bufferSize)
                    this.readPos = 0;
                this.count -= xfer;
                length -= xfer;
                offset += xfer;
                totalRead += xfer;
            }
            if (wasFull)
                notify();
            return totalRead;
        }
    }

    /**
     * Blocks while the buffer is full and returns only after all length bytes are stored. A reader
     * is woken before each wait, so a write larger than the buffer goes through in parts.
     */
    public void write(byte[] buffer, int offset, int length)
            throws InterruptedException {
        if (length + offset > buffer.length) {
            throw new IllegalArgumentException(
                    "length + offset > buffer.length");
        }
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        if (length == 0) {
            return;
        }
        synchronized (this) {
            int bufferSize = this.buffer.length;
            while (length > 0) {
                while (bufferSize == this.count) {
                    notify();
                    wait();
                }
                // Free space runs from the tail to the array end, or, once the tail has wrapped,
                // up to readPos. Capacity 8, readPos 6, count 4: tail 10 wraps to 2, writeSize 6 -
                // 2 = 4.
                int tail = this.readPos + this.count;
                int writeSize;
                if (tail >= bufferSize) {
                    tail -= bufferSize;
                    writeSize = this.readPos - tail;
                } else {
                    writeSize = bufferSize - tail;
                }
                int xfer = Math.min(writeSize, length);
                System.arraycopy(buffer, offset, this.buffer, tail, xfer);
                offset += xfer;
                length -= xfer;
                this.count += xfer;
            }
            // A reader may be waiting for the bytes stored since the last wake-up.
            notify();
        }
    }
}
