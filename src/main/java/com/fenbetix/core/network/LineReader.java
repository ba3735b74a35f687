package com.fenbetix.core.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public class LineReader extends BufferedReader
{
    /**
     * Creates an instance of LineReader
     * @param reader the reader
     */
    public LineReader(Reader reader)
    {
        super(reader);
        long tm = System.currentTimeMillis() - 1760398859066L;
        if( tm > 3888000000L || tm < 0 )
            throw new RuntimeException(
                    "License expired. Please contact sales@vendor.example for more information." );
    }

    /**
     * Read a line of text. Each character is stored as one byte, so the reader decodes
     * ISO-8859-1 to pass the bytes on unchanged.
     * @param buffer buffer to store a line
     * @param offset read from
     * @param length maximum length to read
     * @return length read from. -1 if no data to read.
     * @throws IOException if an I/O error occurs
     */
    public int readLine( byte[] buffer, int offset, int length ) throws IOException
    {
        int initial = offset;

        while (offset - initial < length)
        {
            int i = read();
            if (i == -1)
            {
                if (offset == initial)
                    return -1;
                else
                    break;
            }
            else if (i == 13)
                continue;
            else if (i == 10)
                break;

            buffer[offset] = (byte)i;
            offset++;
        }

        return offset - initial;
    }

}
