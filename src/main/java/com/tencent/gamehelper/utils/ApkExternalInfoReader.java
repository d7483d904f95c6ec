/*
 * Reads one key from properties stored in an APK's ZIP archive comment. findExternalInfoBytes
 * scans backward from the end of the file for the end-of-central-directory signature and returns
 * the comment bytes. ExternalInfo.parse checks a header magic, reads a two-byte properties length,
 * loads that many bytes as java.util.Properties and keeps any trailing bytes. readProperty opens
 * the file read-only, connects the two steps and closes the file in a finally block.
 */
package com.tencent.gamehelper.utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Properties;
import java.util.zip.ZipException;

public final class ApkExternalInfoReader
{
	protected static final ZipUInt32 eocdSignature = new ZipUInt32(0x06054b50L);
	private static ZipUInt16 headerMagic = new ZipUInt16(38650);

	private static class ExternalInfo
	{
		Properties props = new Properties();
		byte[] otherData;

		/**
		 * Expected layout: header magic, a two-byte length n, n bytes of properties text, then
		 * optional other data; if n exceeds the bytes left, properties stay empty and no error is
		 * raised.
		 */
		void parse(byte[] bytes) throws IOException
		{
			if (bytes != null) {
				ByteBuffer bb = ByteBuffer.wrap(bytes);
				byte[] magic = new byte[headerMagic.getBytes().length];
				bb.get(magic);
				if (!headerMagic.equals(new ZipUInt16(magic))) {
					throw new ProtocolException("unknow protocl [" + Arrays.toString(bytes) + "]");
				}
				// A block holding only the magic plus at most two bytes is accepted with no
				// properties.
				if (bytes.length - magic.length > 2) {
					byte[] len = new byte[2];
					bb.get(len);
					int propSize = new ZipUInt16(len).getValue();
					if (bytes.length - magic.length - 2 >= propSize) {
						byte[] config = new byte[propSize];
						bb.get(config);
						props.load(new ByteArrayInputStream(config));
						int otherSize = bytes.length - magic.length - propSize - 2;
						if (otherSize > 0) {
							otherData = new byte[otherSize];
							bb.get(otherData);
						}
					}
				}
			}
		}

		@Override
		public String toString()
		{
			return "ApkExternalInfo [p=" + props + ", otherData=" + Arrays.toString(otherData) + "]";
		}
	}

	/**
	 * Returns null when the archive has no comment or lacks the key; throws ZipException if no
	 * signature is found and ProtocolException if the magic does not match.
	 */
	public static String readProperty(File apkFile, String key) throws IOException
	{
		String result = null;
		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(apkFile, "r");
			byte[] bytes = findExternalInfoBytes(raf);
			if (bytes == null) {
				return result;
			}
			ExternalInfo externalInfo = new ExternalInfo();
			externalInfo.parse(bytes);
			result = externalInfo.props.getProperty(key);
		} finally {
			if (raf != null) {
				raf.close();
			}
		}
		return result;
	}

	private static byte[] findExternalInfoBytes(RandomAccessFile raf) throws IOException
	{
		// Starts 22 bytes from the end, the size of an end-of-central-directory record with an
		// empty comment, and steps back one byte per miss.
		long scanOffset = raf.length() - 22;
		raf.seek(scanOffset);
		byte[] eocd = eocdSignature.getBytes();
		boolean found = false;
		for (int currentByte = raf.read(); currentByte != -1; currentByte = raf.read()) {
			if (currentByte == eocd[0] && raf.read() == eocd[1] && raf.read() == eocd[2] && raf.read() == eocd[3]) {
				found = true;
				break;
			}
			scanOffset--;
			raf.seek(scanOffset);
		}
		if (!found) {
			throw new ZipException("archive is not a ZIP archive");
		}
		// The comment-length field sits 20 bytes into the record, after the signature and 16 fixed
		// bytes; a length of 0 yields null.
		raf.seek(scanOffset + 16L + 4);
		byte[] externalInfoSizeBytes = new byte[2];
		raf.readFully(externalInfoSizeBytes);
		ZipUInt16 externalInfoSize = new ZipUInt16(externalInfoSizeBytes);
		byte[] externalInfoBytes = null;
		int externalInfoSizeInt = externalInfoSize.getValue();
		if (externalInfoSizeInt != 0) {
			externalInfoBytes = new byte[externalInfoSizeInt];
			raf.read(externalInfoBytes);
		}
		return externalInfoBytes;
	}
}
