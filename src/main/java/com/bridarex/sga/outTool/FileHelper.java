/*
 * Static file utilities over plain paths: reading and writing text and bytes, copying to file or
 * content URIs, recursive deletion, and zipping and unzipping folders. writeStreamToFile, copyFile
 * and writeBytesToFile remove an existing target and create parent directories before writing.
 * Many methods catch exceptions and report failure as false, null or 0, while readTextLinesInto,
 * readAllBytes, zipDirectory and unzipFile let exceptions propagate. Zip creation walks a folder
 * through addDirectoryToZip and addFileToZip, naming entries relative to the root with
 * getZipEntryName. unzipFile checks every entry's canonical path with resolveZipEntryFile before
 * creating or writing it.
 */
package com.bridarex.sga.outTool;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileHelper {
	/**
	 * Chunk size for zipping (addFileToZip) and unzipping (unzipFile); the other copy loops use
	 * their own 1 KB buffers.
	 */
	private static final int BUFFER_SIZE = 50 * 1024; // 50KB

	public static boolean fileExists(String filePath) {
		// A null or empty path counts as missing and never reaches new File, so callers such as
		// readFileBytes and openFileInputStream can pass null.
		if (filePath != null && filePath.length() >= 1) {
			File file = new File(filePath);
			return file.exists();
		}
		return false;
	}

	/**
	 * 读取一般的文本文件行并输出到指定的Buffer内部
	 * 
	 * @param sbTo
	 * @param filePath
	 * @throws java.io.IOException
	 */
	public static void readTextLinesInto(StringBuffer sbTo, String filePath) throws IOException {
		InputStream ins = new FileInputStream(filePath);
		BufferedReader textin = new BufferedReader(new InputStreamReader(ins));
		// readLine strips each terminator and every line, the last included, gets a single "\n"
		// back, so a file holding "a\r\nb" yields "a\nb\n"; bytes are decoded with the platform
		// default charset.
		String line = textin.readLine();
		while (line != null) {
			sbTo.append(line);
			sbTo.append("\n");
			line = textin.readLine();
		}
		textin.close();
		ins.close();
	}

	/**
	 * 读取文本文件的内容
	 * 
	 * @param filePath
	 * @return
	 * @throws java.io.IOException
	 */
	public static String readTextFile(String filePath) throws IOException {
		// 读取文件
		StringBuffer sb = new StringBuffer();
		FileHelper.readTextLinesInto(sb, filePath);
		return sb.toString();
	}

	/**
	 * 根据文件路径打开文件输入流
	 * 
	 * @param filePath
	 * @return
	 */
	public static InputStream openFileInputStream(String filePath) {
		InputStream ins = null;
		// Returns null instead of throwing, both for a missing path and for any open failure
		// below; callers must null-check.
		if (filePath == null || (!FileHelper.fileExists(filePath))) {
			return ins;
		}
		try {
			File file = new File(filePath);
			ins = new FileInputStream(file);
		} catch (Exception e) {
		}
		return ins;
	}

	/**
	 * 判断或确保目录存在，如果不存在则尝试创建此一目录； 与 File.mkdirs()不同的是，该次处理不会因为已经存在而返回false；
	 * 当文件已经存在或目录已经被创建时会返回 true； 而只有当文件不存在且不能创建此一目录时返回false；
	 * 
	 * @param dirPath
	 * @return
	 */
	public static boolean ensureDirectory(String dirPath) {
		boolean ret = false;
		if (dirPath == null) return ret;
		File dir = new File(dirPath);
		// An existing path counts as success even when it is a regular file, so true does not
		// guarantee a directory.
		if (dir.exists()) {
			ret = true;
		} else {
			ret = dir.mkdirs();
		}

		return ret;
	}

	/**
	 * 递归删除下级文件和目录
	 * 
	 * @param dirPath
	 * @return
	 */
	public static boolean deleteRecursively(String dirPath) {
		boolean ret = false;
		if (dirPath != null) {
			File target = new File(dirPath);
			if (target != null && target.exists()) {
				// Children go first because File.delete cannot remove a non-empty directory;
				// subdirectories recurse and plain files are deleted in place.
				if (target.isDirectory()) {
					File[] childFiles = target.listFiles();
					for (int i = 0; i < childFiles.length; i++) {
						if (childFiles[i].isDirectory()) {
							deleteRecursively(childFiles[i].getAbsolutePath());
						} else {
							childFiles[i].delete();
						}
					}
				}
				target.delete();
				// true only means the target existed; the results of the delete calls are not
				// checked.
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * 将输入流写到文件
	 * 
	 * @param filePath
	 * @param ins
	 * @return
	 */
	public static boolean writeStreamToFile(String filePath, InputStream ins) {
		boolean ret = false;
		if (filePath == null || filePath.length() < 1) return ret;
		try {
			File file = new File(filePath);
			if (file.exists()) {
				// Any existing target, even a whole directory tree, is removed so the new file
				// starts empty.
				deleteRecursively(filePath);
			}
			// The parent is everything before the last "/", e.g. "/data/x" for "/data/x/a.bin"; a
			// path without "/" makes substring throw, which the catch turns into false.
			String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
			boolean canCreate = FileHelper.ensureDirectory(dirPath);
			if (canCreate) {
				file.createNewFile();
				if (canCreate) {
					FileOutputStream fos = new FileOutputStream(file);
					int len;
					byte[] buff = new byte[1024];
					// Copies in 1 KB chunks until read returns -1; the input stream stays open and
					// belongs to the caller.
					len = ins.read(buff);
					while (-1 != len) {
						fos.write(buff, 0, len);
						len = ins.read(buff);
					}
					fos.flush();
					fos.close();
					ret = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 创建(如果不存在)或覆写文本内容
	 * 
	 * @param filePath
	 * @param contents
	 * @return
	 */
	public static boolean writeText(String filePath, String contents) {
		return FileHelper.writeTextWithMode(filePath, contents, false);
	}

	/**
	 * 创建(如果不存在)或追加模式写文本
	 * 
	 * @param filePath
	 * @param contents
	 * @param append		当为true的时候追加模式写文本，false则覆盖写文件
	 * @return
	 */
	public static boolean writeTextWithMode(String filePath, String contents,
			boolean append) {
		boolean ret = false;
		// Empty contents return false without touching the file, so writeText(path, "") leaves an
		// existing file as it is.
		if (filePath == null || contents == null || filePath.length() < 1
				|| contents.length() < 1) {
			return ret;
		}
		try {
			File f = new File(filePath);
			if (f.exists() || f.createNewFile()) {
				// The append flag chooses between appending and truncating; text is encoded with
				// the platform default charset.
				BufferedWriter out = new BufferedWriter(new FileWriter(f, append));
				out.write(contents);
				out.flush();
				out.close();
				ret = true;
			}
		} catch (IOException e) {
		}
		return ret;
	}

	/**
	 * 文件不存在则返回0l;
	 * 
	 * @param filePath
	 * @return
	 */
	public static long getFileLength(String filePath) {
		// 0 is also the result for a null or missing path, so it cannot be told apart from an
		// empty file.
		long ret = 0l;
		if (filePath != null) {
			File file = new File(filePath);
			if (file != null && file.exists()) {
				ret = file.length();
			}
		}
		return ret;
	}

	public static long getLastModified(String filePath) {
		// Same convention as getFileLength: 0 for a null or missing path.
		long ret = 0l;
		if (filePath != null) {
			File file = new File(filePath);
			if (file != null && file.exists()) {
				ret = file.lastModified();
			}
		}
		return ret;
	}

	public static boolean setLastModified(String filePath, long time) {
		boolean ret = false;
		// A null or missing path returns false without changing anything.
		if (filePath != null) {
			File file = new File(filePath);
			if (file != null && file.exists()) {
				ret = file.setLastModified(time);
			}
		}
		return ret;
	}

	/**
	 * 复制文件
	 * 
	 * @param cr			用于打开content://目标路径的输出流
	 * @param fromPath
	 * @param toPath		目标路径可以支持file://或content://
	 * @return
	 */
	public static boolean copyFile(ContentResolver cr, String fromPath, String toPath) {
		// The resolver is required even for plain-path destinations, since a null cr fails here
		// before anything is copied.
		if (cr == null || fromPath == null || fromPath.length() < 1	|| toPath == null || toPath.length() < 1) {
			return false;
		}

		java.io.FileInputStream fis = null;
		OutputStream os = null;
		try {
			boolean isOK = false;
			final int BUFF_SIZE = 1024;
			fis = new FileInputStream(fromPath);
			if (fis != null) {
				// 打开目标路径
				String lc_toPath = toPath.toLowerCase();
				Uri uri = null;
				if (lc_toPath.startsWith("content://")) {
					uri = Uri.parse(toPath);
					toPath = null;
				} else if (lc_toPath.startsWith("file://")) {
					uri = Uri.parse(toPath);
					toPath = uri.getPath();
				}
				if (toPath == null) {
					os = new ParcelFileDescriptor.AutoCloseOutputStream(cr.openFileDescriptor(uri, "w"));
				} else {
					File file = new File(toPath);
					{ // makesure the directory is exist.
						String dirPath = toPath.substring(0,
								toPath.lastIndexOf("/"));
						File dirFile = new File(dirPath);
						// A plain file sitting on the parent directory's path is deleted so mkdirs
						// below can create the directory.
						if (dirFile.exists()) {
							if (!dirFile.isDirectory())
								dirFile.delete();
						}

						File dir = new File(dirPath + File.separator);
						if (!dir.exists()) {
							if (!dir.mkdirs()) {
							} else {
							}
						}
					}

					// make sure the destination file is not exist.
					File toFile = new File(toPath);
					// An existing destination is removed first; a directory there is deleted
					// recursively.
					if (toFile.exists()) {
						if (toFile.isDirectory()) {
							deleteRecursively(toPath);
						} else {
							toFile.delete();
						}
					}
					os = new FileOutputStream(toPath);
					file.setLastModified(System.currentTimeMillis());
				}

				// 循环处理读写文件完成拷贝
				byte[] buff = new byte[BUFF_SIZE];
				int len = fis.read(buff);
				while (-1 != len) {
					os.write(buff, 0, len);
					len = fis.read(buff);
				}
				fis.close();
				// Streams are nulled after closing so the finally block does not close them a
				// second time.
				fis = null;
				os.flush();
				os.close();
				os = null;
				isOK = true;
			}
			return isOK;
		} catch (Exception e) {
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (Exception e) {
				}
			}
		}
		// Reached only after a caught exception, so every failure reports false.
		return false;
	}

	/**
	 * 读取全部字节
	 * 
	 * @param ins
	 * @return
	 */
	public static byte[] readAllBytes(InputStream ins) throws Exception {
		// Reads until -1 without closing ins; the caller owns the stream.
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] buff = new byte[1024];
		int len = ins.read(buff);
		while (-1 != len) {
			bos.write(buff, 0, len);
			len = ins.read(buff);
		}
		bos.flush();
		bos.close();
		return bos.toByteArray();
	}

	/**
	 * 使用上下文读取uri的所有字节
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static byte[] readUriBytes(Context context, Uri uri) {
		if (context == null || uri == null) return null;

		InputStream ins = null;
		// A file URI is opened directly from its path; for other schemes, or when that open yields
		// null, ins stays null here.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			ins = FileHelper.openFileInputStream(uri.getPath());
		}

		byte[] ret = null;
		try {
			// The ContentResolver opens what the file branch did not.
			if (ins == null) ins = context.getContentResolver().openInputStream(uri);
			if (ins != null) {
				ret = FileHelper.readAllBytes(ins);
				ins.close();
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e) {

		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (Exception e) {
				}
			}
		}

		// null for a null argument, an unopenable URI or any read failure.
		return ret;
	}

	/**
	 * 将字节写入文件，如果文件已经存在将先删除
	 * 
	 * @param filePath
	 * @param data
	 * @return
	 */
	public static boolean writeBytesToFile(String filePath, byte[] data) {
		if (filePath == null || data == null) return false;

		boolean ret = false;
		FileOutputStream fos = null;
		try {
			// The parent is the text before the last "/"; a path without "/" throws here and the
			// method returns false.
			String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
			File dirFile = new File(dirPath);
			// Order matters: clear a file blocking the parent path, remove the old target, then
			// create the parent directories before opening the output.
			if (dirFile.exists()) {
				if (!dirFile.isDirectory()) dirFile.delete();
			}
			// make sure the destination file is not exist.
			File toFile = new File(filePath);
			if (toFile.exists()) {
				if (toFile.isDirectory()) {
					deleteRecursively(filePath);
				} else {
					toFile.delete();
				}
			}

			File dirFile2 = new File(dirPath + File.separator);
			if (!dirFile2.exists()) {
				if (!dirFile2.mkdirs()) {}
			}

			fos = new FileOutputStream(filePath);
			// An empty array still creates a zero-length file.
			fos.write(data);
			fos.flush();
			fos.close();
			{
				File dir = new File(dirPath + File.separator); // 更新父目录修改时间
				dir.setLastModified(System.currentTimeMillis());
			}
			ret = true;
		} catch (Exception e) {

		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
		return ret;
	}

	/**
	 * 获取压缩文件中的信息
	 * 
	 * @param zipFilePath
	 * @param strsb
	 * @return
	 */
	public static boolean listZipEntries(String zipFilePath, StringBuffer strsb) {
		boolean ret = false;
		try {
			ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFilePath));
			ZipEntry zipEntry;
			// Each entry appends "crc, size: n" directly after the previous one; ZipInputStream
			// reports -1 for a value its local header does not carry.
			while ((zipEntry = inZip.getNextEntry()) != null) {
				long size = zipEntry.getSize();
				long crc = zipEntry.getCrc();
				strsb.append(crc + ", size: " + size);
			}
			inZip.close();
			ret = true;
		} catch (Exception ex) {
		}
		return ret;
	}

	public static byte[] readFileBytes(String filePath) {
		byte[] bytes = null;
		// null for a missing file or any read failure.
		if (fileExists(filePath)) {
			try {
				FileInputStream fis = new FileInputStream(filePath);
				byte[] buffer = new byte[1024];// 读取的缓冲区大小
				int len = -1;
				ByteArrayOutputStream outStream = new ByteArrayOutputStream();
				while ((len = fis.read(buffer, 0, buffer.length)) != -1) {
					outStream.write(buffer, 0, len);
				}
				fis.close();

				bytes = outStream.toByteArray();
			} catch (Exception ex) {
				bytes = null;
			}
		}
		return bytes;
	}

	/**
	 * 压缩文件或者是文件夹
	 * 
	 * @param folderPath 压缩的根目录
	 * @throws IOException
	 *             return 压缩是否成功
	 */
	public static boolean zipDirectory(String folderPath, String customize,
			String zipPath) throws IOException {
		boolean ret = false;
		// Only a non-empty path naming an existing directory produces a zip; otherwise false is
		// returned and no output file is created.
		if (folderPath == null || "".equals(folderPath)) return ret;

		File f = new File(folderPath);
		if (f.exists() && f.isDirectory()) {
			String der = f.getAbsolutePath();
			File outFile = new File(zipPath);
			ZipOutputStream out = new ZipOutputStream(new FileOutputStream(
					outFile));
			// Entry names are relative to folderPath, so customize becomes their prefix:
			// folderPath "/a" with customize "logs" gives entries like "logs/x.txt", and a
			// customize naming a single file yields one entry.
			File folderObject = new File(f, customize);
			if (folderObject.isFile()) {
				ret = addFileToZip(der, folderObject, out);
			} else {
				ret = addDirectoryToZip(der, folderObject, out);
			}
			out.close();
		}
		return ret;
	}

	public static boolean unzipFile(String filepath, String unZipPath)
			throws Exception {
		File unzipfile = new File(unZipPath);
		if (!unzipfile.exists()) {
			unzipfile.mkdirs();
		}
		ZipFile zf = new ZipFile(filepath);
		try {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				if (entry.isDirectory()) {
					// Directory entries, whose names end in "/", are only created, restoring the
					// empty folders addDirectoryToZip stores.
					File dec = resolveZipEntryFile(unzipfile, unZipPath + "/" + entry.getName());
					if (!dec.exists()) {
						dec.mkdirs();
					}
					continue;
				}

				InputStream in = zf.getInputStream(entry);
				BufferedInputStream bis = new BufferedInputStream(in);
				String path = unZipPath + "/" + entry.getName();
				// The path is checked before anything is written; a rejected entry throws and
				// aborts the extraction, and the finally still closes the archive.
				File desFile = resolveZipEntryFile(unzipfile, path);
				if (desFile.exists()) {
					desFile.delete();
				}
				// Archives often list no separate entry for a file's folder.
				desFile.getParentFile().mkdirs();
				desFile.createNewFile();
				RandomAccessFile rf = new RandomAccessFile(desFile, "rw");
				byte[] buffer = new byte[BUFFER_SIZE];
				int length = 0;
				int read = 0;
				while ((length = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
					try {
						// read is the running byte offset, so each chunk lands right after the
						// previous one: a 120 KB entry read in 50 KB chunks is written at 0, 51200
						// and 102400.
						rf.seek(read);
					} catch (Exception e) {
					}
					rf.write(buffer, 0, length);
					read += length;
				}
				rf.close();
				bis.close();
			}
		} finally {
			zf.close();
		}
		return true;
	}

	/**
	 * Throws unless the canonical form of path is baseDir itself or lies under baseDir plus a
	 * separator. The separator matters: with base "/d/out", "/d/out/a" passes, while "/d/outer/a"
	 * and an entry "../x" resolving to "/d/x" are rejected.
	 */
	private static File resolveZipEntryFile(File baseDir, String path) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		File target = new File(path);
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath)
				&& !targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
			throw new IOException("Zip entry is outside of the target directory: " + path);
		}
		return target;
	}

	/**
	 * Writes one file as one entry; an IOException is swallowed and turns into false, and
	 * addDirectoryToZip does not look at that result.
	 */
	private static boolean addFileToZip(String der, File folderObject,
			ZipOutputStream out) throws IOException {
		boolean ret = false;
		FileInputStream inputStream = null;
		try {
			byte[] bytes = new byte[BUFFER_SIZE];
			inputStream = new FileInputStream(folderObject);
			out.putNextEntry(new ZipEntry(getZipEntryName(der, folderObject)));
			int length;
			while ((length = inputStream.read(bytes)) != -1) {
				out.write(bytes, 0, length);
			}
			out.closeEntry();
			inputStream.close();
			inputStream = null;
			ret = true;
		} catch (IOException e) {
		} finally {
			if (out != null) {
				out.closeEntry();
			}
			if (inputStream != null) {
				inputStream.close();
			}
		}
		return ret;
	}

	private static boolean addDirectoryToZip(String der, File folderobject,
			ZipOutputStream out) throws IOException {
		boolean bReturn = false;
		if (folderobject.isDirectory()) {
			File[] contentlist = folderobject.listFiles();
			// An empty folder gets its own entry, named with a trailing "/", so it survives
			// extraction; non-empty folders are implied by their files' names.
			if (contentlist.length == 0) {
				ZipEntry entry = new ZipEntry(getZipEntryName(der, folderobject));
				try {
					out.putNextEntry(entry);
					out.closeEntry();
				} catch (IOException e) {
				}
			}
			for (int i = 0; i < contentlist.length; i++) {
				if (contentlist[i].isFile()) {
					addFileToZip(der, contentlist[i], out);
				} else {
					addDirectoryToZip(der, contentlist[i], out);
				}
			}
			bReturn = true;
		}
		return bReturn;
	}

	/**
	 * Cuts the root off the absolute path: root "/sdcard/a" and file "/sdcard/a/b/c.txt" give
	 * "b/c.txt", and a directory gets a trailing "/", as in "b/". The separator is added to the
	 * root first so the result has no leading "/".
	 */
	private static String getZipEntryName(String dir, File file) {
		if (!dir.endsWith(File.separator)) {
			dir = dir + File.separator;
		}
		String path = file.getAbsolutePath();
		if (file.isDirectory()) {
			path = path + "/";
		}
		String zipEntryName = path.substring(path.indexOf(dir) + dir.length());
		return zipEntryName;
	}

}
