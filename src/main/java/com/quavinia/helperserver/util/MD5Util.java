/*
 * Computes MD5 digests of a file's bytes or of a string's UTF-8 bytes and returns them as 32
 * lowercase hex characters through toHex. The two public methods fail differently. The file
 * version returns an empty string on a read or algorithm error. The string version wraps any
 * exception, including the one from a null argument, in a RuntimeException.
 */
package com.quavinia.helperserver.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
* md5操作
*/
public class MD5Util
{
	/**
	 * 获取文件的md5
	 * @param file 文件
	 * @return  md5 String
	 */
	public static String getFileMD5String(File file)
	{
		String md5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			try (InputStream is = new FileInputStream(file)) {
				byte[] buffer = new byte[1024];
				int len = 0;
				// Reads in 1 KB chunks until read returns 0 or -1, so only the bytes actually read
				// are fed to the digest.
				while ((len = is.read(buffer)) > 0) {
					digest.update(buffer, 0, len);
				}
			}
			catch (Exception ioe)
			{
				ioe.printStackTrace();
				return md5;
			}
			md5 = toHex(digest.digest());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return md5;
	}
	
	/**
	 * 获取字符串的md5
	 */
	public static String getMD5String(String str)
	{
		String md5 = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] datas = digest.digest(str.getBytes("utf-8"));
			md5 = toHex(datas);
		
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return md5;
	}
	
	private static String toHex(byte[] buffer) {
		  StringBuilder sb = new StringBuilder(buffer.length * 2);
		  char[] digits = "0123456789ABCDEF".toCharArray();
		  for (int i = 0; i < buffer.length; i++) {
		    // For the byte 0xAB, the high nibble 0xA picks 'A' and the low nibble 0xB picks 'B'.
		    // Masking with 0x0f removes the sign bits that the shift brings in for negative bytes,
		    // and the final toLowerCase turns "AB" into "ab".
		    sb.append(digits[(buffer[i] >> 4) & 0x0f]);
		    sb.append(digits[buffer[i] & 0x0f]);
		  }
		  return sb.toString().toLowerCase();
	}
}
