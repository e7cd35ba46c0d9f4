package br.com.selnoro.carsharing.util.bluetooth.crc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Representation of a CRC that can be updated with bytes, written to a stream
 * and checked against bytes read from a stream.
 */
public interface CRC extends Comparable<CRC>
{
    /**
     * @return The CRC's value.
     */
    public long getValue();

    /**
     * Update the CRC with a single byte.
     * 
     * @param b The byte used in the update.
     */
    public void update(final byte b);

    /**
     * Update the CRC with bytes.
     * 
     * @param buffer The buffer to update the CRC with.
     * @param offset The byte offset in buffer at which to start.
     * @param length The byte length to read.
     */
    public void update(final byte[] buffer, final int offset, final int length);

    /**
     * Write the CRC's calculated value to a stream.
     * 
     * @param os The target for the writing.
     * @throws IOException If the writing fails.
     */
    public void writeCRC(final OutputStream os) throws IOException;

    /**
     * Read the CRC bytes from a stream and check them against the CRC's value.
     * 
     * @param is The stream to read.
     * @return Whether or not the read value matches the CRC's value.
     * @throws IOException If the reading fails.
     */
    public boolean readAndCheck(final InputStream is) throws IOException;

    /**
     * Reset the CRC's value to its initial value.
     */
    public void reset();
}
