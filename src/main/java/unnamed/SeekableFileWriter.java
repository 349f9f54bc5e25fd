package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

/**
 * Allows writing byte arrays to a file.
 */
public class SeekableFileWriter implements FileDownloadOutputStream {

    /**
     * Factory for SeekableFileWriter
     */
    public static class Factory2 implements FileDownloadHelper.OutputStreamCreator {

        /**
         * Creates an instance of FileDownloadOutputStream
         */
        @Override
        public FileDownloadOutputStream create(final File file) throws IOException {
            // Opens the file for reading and writing, creating it if absent.
            return new SeekableFileWriter(file);
        }

        /**
         * Returns whether create() method would succeed on the current platform.
         */
        @Override
        public boolean supportSeek() {
            return true;
        }
    }

    private final RandomAccessFile file;

    private final FileDescriptor fileDescriptor;

    /**
     * Buffered stream over the file's descriptor.
     */
    private final BufferedOutputStream outputStream;

    /**
     * Creates an instance of SeekableFileWriter for the specified file
     *
     * @param file The file to write to
     * @throws IOException
     */
    SeekableFileWriter(final File file) throws IOException {
        this.file = new RandomAccessFile(file, "rw");
        this.fileDescriptor = this.file.getFD();
        // The stream writes through the same descriptor as file, so both share one file position.
        this.outputStream = new BufferedOutputStream(
                new FileOutputStream(this.file.getFD()));
    }

    @Override
    public void flushAndSync() throws IOException {
        // Flushing first moves buffered bytes to the descriptor so that sync forces them to
        // storage. In the reverse order, buffered bytes would stay unsynced.
        this.outputStream.flush();
        this.fileDescriptor.sync();
    }

    /**
     * Moves the file pointer to a new position in the file.
     */
    @Override
    public void seek(long position) throws IOException {
        // Buffered bytes go where they were written, before the position moves.
        this.outputStream.flush();
        this.file.seek(position);
    }

    @Override
    public void close() throws IOException {
        // Closing the stream first flushes its buffer while the descriptor is still open.
        this.outputStream.close();
        this.file.close();
    }


    /**
     * Writes the bytes through the buffered stream to the underlying file.
     */
    @Override
    public void write(final byte[] b, final int off, final int len)
            throws IOException {
        this.outputStream.write(b, off, len);
    }

    @Override
    public void setLength(final long length) throws IOException {
        // If the file pointer lies past the new length, RandomAccessFile moves it to the new
        // length. Buffered bytes are written first, so none land past the new end.
        this.outputStream.flush();
        this.file.setLength(length);
    }
}
