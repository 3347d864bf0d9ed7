/*
 * Reads and writes one named file as bytes in the app's private file storage, and decodes bytes to
 * text with a named charset. The streams from the last read or write are kept in fields, so
 * colsefin and colsefout can close them if an exception interrupted the operation.
 */
package com.bralevex.mobile.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public class FileUtil
{

    private FileOutputStream fout;
    private FileInputStream  fin;
    Context                  context;
    private File             file;
    private String           fileName;

    /**
     * Creates an empty file at logFilePath plus fileName if it is missing, and only prints errors.
     * write, read and length then use the app's private storage under fileName, not this path.
     */
    public FileUtil(Context ctx, String fileName, String logFilePath)
    {
        try
        {
            this.context = ctx;
            this.fileName = fileName;
            file = new File(logFilePath.concat(fileName));
            if (!file.exists())
            {
                file.createNewFile();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public FileUtil(Context ctx, String fileName)
    {
        this.context = ctx;
        this.fileName = fileName;
    }

    public void write(String writeStr) throws IOException
    {
        // MODE_PRIVATE replaces any existing content, so each call leaves only writeStr in the
        // file.
        fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
        fout.write(writeStr.getBytes());
        fout.close();
    }

    /**
     * length sets the chunk size for each read, not the amount returned. The loop copies chunks
     * until end of file and returns the whole content.
     */
    public byte[] read(int length) throws IOException
    {
        fin = context.openFileInput(fileName);
        byte[] readBytes = new byte[length];
        int readCount = 0;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        while ((readCount = fin.read(readBytes)) != -1)
        {
            outStream.write(readBytes, 0, readCount);
        }
        fin.close();
        return outStream.toByteArray();
    }

    public int length()
    {
        // The file size is cast to int.
        return (int) context.getFileStreamPath(fileName).length();
    }

    /**
     * Turns the bytes into a String using the charset named by encodeType.
     */
    public String encode(byte[] array, String encodeType)
    {
        return EncodingUtils.getString(array, encodeType);
    }

    /**
     * Closes the stream from the last read, if there was one. Errors are printed.
     */
    public void colsefin()
    {
        try
        {
            if (fin != null)
            {
                fin.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Closes the stream from the last write, if there was one. Errors are printed.
     */
    public void colsefout()
    {
        try
        {
            if (fout != null)
            {
                fout.close();
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

    }
}
