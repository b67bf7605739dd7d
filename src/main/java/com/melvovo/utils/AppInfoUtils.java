/*
 * Reads an installed package's signing certificates through PackageManager and formats them as
 * uppercase hex fingerprints with colons, and reads entries out of a zip file such as an APK.
 * getSingInfo chains getSignatures, getSignatureString and toSHA1: one signature is digested with
 * SHA1 or MD5, hex-encoded, then split into colon-separated pairs. The two zip helpers walk the
 * entries in order with a ZipInputStream. On any exception they print it and return whatever they
 * had gathered so far.
 */
package com.melvovo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * app相关信息获取操作封装工具类
 *
 */
public class AppInfoUtils {
	/**
	 * The SHA1 algorithm's name. getSingInfo takes it, or MD5, in any case, as the digest to use,
	 * and gives null for another name or a package it cannot read.
	 */
	public static final String SHA1 = "SHA1";

	/**
	 * 获取APK签名信息
	 * 
	 * @param context
	 * @param packageName
	 * @param name
	 * @return
	 */
	public static String getSingInfo(Context context, String packageName,
			String name) {
		// key stays null unless name is SHA1 or MD5 in any case, so any other algorithm name makes
		// the method return null.
		String key = null;
		Signature[] signs = getSignatures(context, packageName);
		if (signs == null) {
			return null;
		}
		// The loop breaks on its first pass when the name is valid, so only the first signature in
		// the array is used; an empty array leaves key null.
		for (Signature sig : signs) {
			if (SHA1.equalsIgnoreCase(name) || "MD5".equalsIgnoreCase(name)) {
				key = getSignatureString(sig, name);
				break;
			}
		}
		// toSHA1 only reformats, so an MD5 result also comes back in colon form, 32 hex digits
		// becoming 16 pairs.
		return key == null ? null : toSHA1(key);
	}

	/**
	 * 获取包内签名数组
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static Signature[] getSignatures(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Signature[] signatures;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			signatures = packageInfo.signatures;
		} catch (NameNotFoundException e) {
			// An unknown package prints the trace and yields null, which getSingInfo checks before
			// iterating.
			e.printStackTrace();
			signatures = null;
		}
		return signatures;
	}

	/**
	 * 获取 sha1指纹或者md5指纹
	 * 
	 * @param sig
	 * @param algorithm 可以为 sha1或md5
	 * @return
	 */
	public static String getSignatureString(Signature sig, String algorithm) {
		byte[] hexBytes = sig.toByteArray();
		// This placeholder survives only when MessageDigest does not support the requested
		// algorithm.
		String fingerprint = "error!";
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			if (digest != null) {
				byte[] digestBytes = digest.digest(hexBytes);
				StringBuilder sb = new StringBuilder();
				for (byte digestByte : digestBytes) {
					// OR-ing in 0x100 forces three hex digits so leading zeros are kept: byte 0x0A
					// gives "10a", and substring(1,3) keeps "0a".
					sb.append((Integer.toHexString((digestByte & 0xFF) | 0x100)
							.substring(1, 3)));
				}
				fingerprint = sb.toString();
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return fingerprint;
	}
	
	/**
	 * 将缓冲字符串转换成sha1页面显示格式
	 * 
	 * @param key
	 * @return
	 */
	public static String toSHA1(String key) {
		key = key.toUpperCase();
		String re = "";
		// Counts whole pairs only, so an odd-length key drops its last character and an empty key
		// returns "".
		int j = key.length() / 2;
		for (int i = 0; i < j; i++) {
			// Example: "ab12cd" becomes "AB12CD", then "AB", "AB:12", "AB:12:CD", with no colon
			// after the last pair.
			re = re + key.substring(i * 2, (i + 1) * 2);
			if (i != j - 1) {
				re = re + ":";
			}
		}
		return re;
	}

	/**
	 * Joins the bare file names of all matching entries with no separator, e.g. folder "lib/" and
	 * extension ".so" over lib/a/x.so and lib/b/y.so give "x.soy.so"; no match or an error gives
	 * "".
	 */
	public static String GetFileName(String fileAbsolutePath,String folder,String extention) { 
	       String vecFile="";
	       try (ZipInputStream zis=new ZipInputStream(new BufferedInputStream(new FileInputStream(fileAbsolutePath)))) { 
	           ZipEntry entry; 

	           while ((entry = zis.getNextEntry()) != null) { 

	               // Prefix and suffix are tested case-sensitively against the full entry path,
	               // while only the part after the last '/' is appended.
	               if(entry.getName().startsWith(folder)&&entry.getName().endsWith(extention))
	               	vecFile+=entry.getName().substring(entry.getName().lastIndexOf("/")+1);
	               zis.closeEntry(); 
	           } 
	       } catch (Exception e) { 
	           e.printStackTrace(); 
	       } 
	    return vecFile;
	}
	
	
	
	/**
	 * Returns the bytes of each entry whose full path equals name; if several entries match, their
	 * contents are appended together, and a missing entry gives an empty array.
	 */
	public static byte[] getZipFileByte(String path,String name) { 
	       ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	       try (ZipInputStream zis=new ZipInputStream(new BufferedInputStream(new FileInputStream(path)))) { 
	           ZipEntry entry; 

	           while ((entry = zis.getNextEntry()) != null) { 
	               if(name.equals(entry.getName())) 
	               { 
	               byte[] bytes=new byte[1024]; 
	               int len=0; 
	           
	               // ZipInputStream.read returns -1 at the end of the current entry, not the whole
	               // file, so this copies just the matched entry.
	               while((len=zis.read(bytes))!= -1) 
	               { 
	                  baos.write(bytes, 0, len); 
	                  }
	               }
	               zis.closeEntry(); 
	           } 
	       } catch (Exception e) { 
	           e.printStackTrace(); 
	       } 
	    return baos.toByteArray(); 
	} 
	
}
