package com.mimevia.game_one.base;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;

/**
 * Values are written as a one-byte length followed by the big-endian two's-complement bytes from
 * BigInteger.
 */
public class BaseUtil
{
	/*****************************
	 * Read an int from a stream
	 ****************************/
	public static final int readInt(InputStream _stream) throws IOException
	{
		// The first byte is the count of value bytes. 300 is written as 2, then 0x01 0x2C, and -1
		// as 1, then 0xFF.
		int iLength = _stream.read();
		if (iLength < 0)
		{
			throw new IOException("invalid stream - array length <0");
		}
		byte[] buffer = new byte[iLength];
		// readFully waits for every byte, as a single read may return fewer.
		new DataInputStream(_stream).readFully(buffer);

		// The sign comes from the top bit of the first byte, so negative values survive the round
		// trip.
		return new BigInteger(buffer).intValue();
	}

	/*****************************
	 * Read a float from a stream
	 ****************************/
	public static final float readFloat(InputStream _stream) throws IOException
	{
		// Floats travel as their raw IEEE bit pattern, so the exact value is kept.
		return Float.intBitsToFloat(readInt(_stream));
	}

	/*****************************
	 * Read a string from a stream
	 ****************************/
	public static final String readString(InputStream _stream) throws IOException
	{
		int iStrLen = readInt(_stream);
		if (iStrLen < 0)
		{
			throw new IOException("invalid stream - array length <0");
		}
		// The length is a variable-length int. Bytes are decoded with the platform default
		// charset, as writeString encodes them. readFully waits for every byte, as a single read
		// may return fewer.
		byte[] strBytes = new byte[iStrLen];
		new DataInputStream(_stream).readFully(strBytes, 0, iStrLen);
		return new String(strBytes);
	}

	/*****************************
	 * Write an int to a stream
	 ****************************/
	public static final void writeInt(OutputStream _stream, int _i) throws IOException
	{
		byte[] outInt = BigInteger.valueOf(_i).toByteArray();
		_stream.write(outInt.length);
		_stream.write(outInt);
	}

	/*****************************
	 * Write a float to a stream
	 ****************************/
	public static final void writeFloat(OutputStream _stream, float _f) throws IOException
	{
		writeInt(_stream, Float.floatToIntBits(_f));
	}

	/*****************************
	 * Write a string to a stream
	 ****************************/
	public static final void writeString(OutputStream _stream, String _string) throws IOException
	{
		byte[] strBytes = _string.getBytes();
		// The length counts encoded bytes, not characters.
		writeInt(_stream, strBytes.length);
		_stream.write(strBytes);
	}

}
