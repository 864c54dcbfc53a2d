/*
 * Reads little-endian numbers and fixed-width strings in order from a byte array, advancing one
 * position cursor after each read. Callers must keep reads inside the array, or
 * ArrayIndexOutOfBoundsException is thrown.
 */
package com.fenvalio.maps.offline.local;

import java.io.UnsupportedEncodingException;

public class ByteReader {
	byte[] data;
	int position;

	public ByteReader(byte[] bData) {
		data = bData;
		position = 0;
	}

	public short readShort() {
		// Low byte first: bytes 0x34, 0x12 give 0x1234; the short cast turns sums above 32767
		// negative.
		short iResult = (short) ((data[position] & 0xff) + (data[position + 1] & 0xff) * 256);
		position += 2;

		return iResult;
	}

	public void readBytes(byte[] bBuffer, int iLen) {
		for (int i = 0; i < iLen; i++) {
			bBuffer[i] = data[position++];
		}
	}

	public int readInt() {
		int iResult = (data[position++] & 0xff);
		iResult += ((data[position++] & 0xff) << 8);
		iResult += ((data[position++] & 0xff) << 16);
		iResult += ((data[position++] & 0xff) << 24);

		return iResult;
	}

	public float readFloat() {
		// Uses the same byte order as readInt, then reinterprets the bits as an IEEE 754 float.
		int val = ((data[3 + position] & 0xff) << 24)
				+ ((data[2 + position] & 0xff) << 16)
				+ ((data[1 + position] & 0xff) << 8) + (data[0 + position] & 0xff);
		position += 4;
		return Float.intBitsToFloat(val);
	}

	// Reads a zero-terminated string from a fixed-width field and skips the whole field
	public String readString(int iLen) {
		String strResult = null;
		int iStrLen = findStringLength(data, iLen);
		try {
			// Decodes only the bytes before the terminator, as GB2312.
			strResult = new String(data, position, iStrLen, "gb2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		position += iLen;
		return strResult;
	}

	private int findStringLength(byte[] bData, int maxlen) {
		int iLen = 0;
		// Stops at the first zero or at maxlen: "ab" followed by zeros in an 8-byte field gives 2.
		for (int i = 0; i < data.length; i++) {
			if (0 == data[position + i]) {
				break;
			} else {
				iLen++;
				if (iLen >= maxlen) {
					iLen = maxlen;
					break;
				}
			}
		}
		return iLen;
	}

	public String readCharString(int iLen) {
		char temp[] = new char[iLen];
		int i = 0;
		// iLen counts bytes, so 256 reads 128 two-byte chars; trim then strips the zero padding.
		for (int iPos = 0; i < iLen; iPos++) {
			temp[iPos] = (char) readShort();
			i += 2;
		}

		return String.copyValueOf(temp).trim();
	}
}
