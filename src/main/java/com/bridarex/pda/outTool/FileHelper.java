/*
 * Static helpers for file work on Android. They check a path's existence, size and modified time;
 * read text or bytes from paths, streams and content URIs; write text, bytes or streams; copy a
 * file to a path or URI; delete trees; and zip or unzip folders. The write helpers take the parent
 * folder from the text before the last "/", create it, and replace whatever already sits at the
 * target. Several helpers turn errors into false or null, while readFile, readStreamBytes,
 * zipFolder and unzipFile throw. zipFolder drives addDirToZip and addFileToZip recursively, and
 * getZipEntryName turns each file into a name relative to the base folder.
 */
package com.bridarex.pda.outTool;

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
	 * Read buffer for zip extraction and compression: 50 * 1024 = 51200 bytes per chunk.
	 */
	private static final int BUFFER_SIZE = 50 * 1024;
	
	/**
	 * True only for a non-null, non-empty path that exists, whether it is a file or a folder.
	 */
	public static boolean fileExists(String cacheFile) {
		boolean cacheExists = cacheFile != null && cacheFile.length() >= 1;
		if(cacheExists) {
			File file = new File(cacheFile);
			cacheExists = file.exists();
		}
		return cacheExists;
	}

	/**
	 * Decodes with the platform default charset and appends "\n" after every line, so "\r\n"
	 * endings become "\n" and a last line without an ending still gets one.
	 */
	public static void readFileInto(StringBuffer sb, String fileName) throws IOException {
    	InputStream in = new FileInputStream(fileName);
    	BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
    	for(String line = bufferedReader.readLine(); line != null; line = bufferedReader.readLine()) {
    		sb.append(line);
    		sb.append("\n");
    	}
    	bufferedReader.close();
    	in.close();
    }
	
	public static String readFile(String fileName) throws IOException {
		StringBuffer sb = new StringBuffer();
		readFileInto(sb, fileName);
		return sb.toString();
	}
	
	/**
	 * Returns null for a null, empty or missing path, and for any error while opening; the caller
	 * must close the stream it gets.
	 */
	public static InputStream openInputStream(String cacheFileName) {
		InputStream is1 = null;
		try {
			if (cacheFileName != null && FileHelper.fileExists(cacheFileName)) {
				File file = new File(cacheFileName);
				is1 = new FileInputStream(file);
			}
		} catch(Exception fnfex) {}
		return is1;
	}
	/**
	 * Also true when the path already exists as a plain file, because only exists() is checked
	 * before mkdirs().
	 */
	public static boolean makeDirs(String path) {
		boolean created = false;
		if(path == null)
			return false;

		File file = new File(path);
		created = file.exists();
		if(!created) {
			created = file.mkdirs();
		}
		return created;
	}
	
	/**
	 * Depth first: the contents go before the folder itself. The result is true whenever the path
	 * existed, since the results of the delete() calls are ignored.
	 */
	public static boolean deleteRecursively(String path) {
        boolean deleted = false;
        if(path != null) {
	        File f = new File(path);
	        if (f != null && f.exists()) {
		        if (f.isDirectory()) {
		            File[] files = f.listFiles();
		            for (int i = 0; i < files.length; i++) {
		            	if(files[i].isDirectory())
		            		deleteRecursively(files[i].getAbsolutePath());
		            	else
		            		files[i].delete();
		            }
		        }
		        f.delete();
		        deleted = true;
	        }
        }
        return deleted;
    }
	
	/**
	 * Copies the stream in 1 KB chunks until read returns -1, and leaves the input stream open for
	 * the caller to close. Any error is printed and gives false. A path with no "/" makes
	 * substring(0, -1) throw, which also gives false.
	 */
	public static boolean writeStreamToFile(String fullCacheFileName, InputStream is) {

		boolean success = false;
		if (fullCacheFileName != null && fullCacheFileName.length() >= 1) {
			try {
				File destFile = new File(fullCacheFileName);
				if (destFile.exists()) {
					// An existing entry with this name, even a folder, is removed so that
					// createNewFile and the output stream start on an empty file.
					deleteRecursively(fullCacheFileName);
				}

				// For example, "/sdcard/a/b.txt" gives the folder "/sdcard/a".
				String dirName = fullCacheFileName.substring(0, fullCacheFileName.lastIndexOf("/"));
				boolean canWrite = makeDirs(dirName);
				if (canWrite) {
					destFile.createNewFile();
					if (canWrite) {
						FileOutputStream fout = new FileOutputStream(destFile);
						byte[] buff = new byte[1024];
						int nBytes = is.read(buff);
						while (-1 != nBytes) {
							fout.write(buff, 0, nBytes);
							nBytes = is.read(buff);
						}

						fout.flush();
						fout.close();
						success = true;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		return success;
	}
	
	public static boolean writeTextFile(String fullCacheFileName, String content) {
		return writeTextFile(fullCacheFileName, content, false);
	}
	
	/**
	 * Null or empty content returns false without touching the file, so writing "" never truncates
	 * it. Parent folders are not created; a missing parent makes createNewFile throw, and the
	 * swallowed IOException gives false. FileWriter encodes with the platform default charset.
	 */
	public static boolean writeTextFile(String fullCacheFileName, String content, boolean append) {
		boolean success = false;
		if(fullCacheFileName != null && content != null
			&& fullCacheFileName.length() >= 1 && content.length() >= 1) {
			try {
		    	File destFile = new File(fullCacheFileName);
		    	boolean exists = destFile.exists();
		    	if(!exists)
		    		exists = destFile.createNewFile();
		    	if(exists) { // update the file
		    		BufferedWriter bw = new BufferedWriter(new FileWriter(destFile, append));
		    		bw.write(content);
		    		bw.flush();
		    		bw.close();
		    		success = true;
		    	} 
			} catch(IOException IOex) {
			}
		}
		
		return success;
	}
	
	/**
	 * Returns 0 for a null or missing path, so a missing file looks the same as an empty one.
	 */
	public static long getFileSize(String fullPath) {
		long fileSize = 0;
		if(fullPath != null) {
			File file = new File(fullPath);
			if(file != null && file.exists())
				fileSize = file.length();
		}
		return fileSize;
	}
	
	/**
	 * Returns 0 for a null or missing path.
	 */
	public static long getLastModified(String path) {
		long modifiedTime = 0;
		if(path != null) {
			File file = new File(path);
			if(file != null && file.exists())
				modifiedTime = file.lastModified();
		}
		return modifiedTime;
	}
	
	/**
	 * Returns false for a null or missing path, or when the file system refuses the change.
	 */
	public static boolean setLastModified(String fullPath, long time) {
		boolean success = false;
		if(fullPath != null) {
			File file = new File(fullPath);
			if(file != null && file.exists())
				success = file.setLastModified(time);
		}
		return success;
	}
	
	public static boolean copyFile(ContentResolver resolver, String srcFile, String destUri) {
		boolean success = false;
		if(resolver != null &&
			srcFile != null && srcFile.length() >= 1 && destUri != null && destUri.length() >= 1) {
			
			FileInputStream fis = null;
			OutputStream fos = null;
			
			try {
				fis = new FileInputStream(srcFile);
			} catch(Exception ex) {
				if(fis != null)
					try {fis.close();} catch(Exception ex2) {}
				if(fos != null)
					try {fos.close();} catch(Exception ex2) {}
				
				return success;
			}
			
			try {
				File file = null;
				Uri outputUri = null;
				String outputPath = null;
				String prefix = "content://";
				// only the scheme check ignores case, the uri itself is used as given
				String lowerUri = destUri.toLowerCase();
				if(lowerUri.startsWith(prefix)) {
					outputUri = Uri.parse(destUri);
				} else {
					prefix = "file://";
					if(lowerUri.startsWith(prefix)) {
						outputUri = Uri.parse(destUri);
						outputPath = outputUri.getPath();
					} else {
						outputPath = destUri;
					}
				}
				int nBytes;
				// outputPath is null only for the content scheme, which must go through the
				// resolver.
				if(outputPath == null) {
					// AutoCloseOutputStream closes the file descriptor when the stream is closed.
					fos = new ParcelFileDescriptor.AutoCloseOutputStream(
			                resolver.openFileDescriptor(outputUri, "w"));
				} else {
					file = new File(outputPath);
					
					String dirPath = outputPath.substring(0, outputPath.lastIndexOf("/"));
					File dirFile = new File(dirPath);
					// A plain file sitting where the parent folder should be is removed so mkdirs
					// can create the folder.
					if(dirFile.exists() && !dirFile.isDirectory())
						dirFile.delete();
					File desiredDir = new File(dirPath + File.separator);
					
					boolean created = desiredDir.exists() || desiredDir.mkdirs();
					if(!created) {}
					
					File destFile = new File(outputPath);
					// Any existing target, file or folder, is removed before the new one is
					// written.
					if(destFile.exists()) {
						if(destFile.isDirectory())
							deleteRecursively(outputPath);
						else
							destFile.delete();
					}
			        fos = new FileOutputStream(outputPath);
			        file.setLastModified(System.currentTimeMillis());
				}
				
				byte[] buff = new byte[1024];
				nBytes = fis.read(buff);
				while (-1 != nBytes) {
					fos.write(buff, 0, nBytes);
					nBytes = fis.read(buff);
				}
				
				// fis is set to null so the catch does not close it again if flushing or closing
				// fos throws.
				fis.close(); fis = null;
				fos.flush();
				fos.close();
				success = true;
			} catch (Exception ex) {
				if(fis != null)
					try {fis.close();} catch(Exception ex2) {}
				if(fos != null)
					try {fos.close();} catch(Exception ex2) {}
			}
		}
		
		return success;
	}
	
	/**
	 * Reads to the end in 1 KB chunks and does not close the stream; closing the
	 * ByteArrayOutputStream has no effect on the result.
	 */
	public static byte[] readStreamBytes(InputStream is) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] buff = new byte[1024];
		int nBytes = is.read(buff);
		while (-1 != nBytes) {
			bos.write(buff, 0, nBytes);
			nBytes = is.read(buff);
		}
		
		bos.flush();
		bos.close();

		return bos.toByteArray();
	}
	
	/**
	 * File-scheme URIs are first opened directly by their path. Other schemes, or a file that
	 * could not be opened that way, go through the content resolver. Returns null for null
	 * arguments, when no stream can be opened, or on any read error; the finally block closes any
	 * stream left open.
	 */
	public static byte[] readUriBytes(Context ctx, Uri uri) {
		if(ctx == null || uri == null)
			return null;
		
		byte[] bytes = null;
		
		InputStream is = null;
		String scheme = uri.getScheme();
		// The scheme is lowercased before being compared with "file", so "FILE" also takes the
		// direct path.
		if(scheme != null && scheme.toLowerCase().equals(ContentResolver.SCHEME_FILE)) {
			is = FileHelper.openInputStream(uri.getPath());
		}
		
		try {
			if(is == null)
				is = ctx.getContentResolver().openInputStream(uri);
			if(is == null)
				return null;
			
			byte[] data = FileHelper.readStreamBytes(is);
			
			is.close();
			is = null;
			bytes = data;
		} catch(FileNotFoundException fnfex) {
			if(is != null)
				try {is.close();} catch(Exception ex) {}
		} catch(Exception ex) {
			if(is != null)
				try {is.close();} catch(Exception ex2) {}
		} finally {
			if(is != null)
				try {is.close();} catch(Exception ex) {}
		}
		
		return bytes;
	}
	
	/**
	 * Uses the same pattern as the copy: the text before the last "/" names the parent folder, and
	 * an existing file or folder at the target is removed first. An empty array leaves an empty
	 * file. The modified time is set on the parent folder, not on the file.
	 */
	public static boolean writeBytesToFile(final String fileName, final byte[] content) {
		
		boolean ok = false;
		if(fileName != null && content != null) {
			
			FileOutputStream fos = null;
			
			try {
				String dirPath = fileName.substring(0, fileName.lastIndexOf("/"));
				File dirFile = new File(dirPath);
				// A plain file blocking the parent folder is removed so mkdirs can succeed.
				if(dirFile.exists() && !dirFile.isDirectory())
					dirFile.delete();
				
				File destFile = new File(fileName);
				if(destFile.exists()) {
					if(destFile.isDirectory())
						deleteRecursively(fileName);
					else
						destFile.delete();
				}
				File desiredDir = new File(dirPath + File.separator);
				
				boolean created = desiredDir.exists() || desiredDir.mkdirs();
		        if(!created) {
		        }
		        fos = new FileOutputStream(fileName);
		        fos.write(content);
		        fos.flush();
		        // fos is set to null after close so the finally block does not close it a second
		        // time.
		        fos.close(); fos = null;
		        desiredDir.setLastModified(System.currentTimeMillis());
				ok = true;
			} catch(Exception ex) {
				if(fos != null)
					try {fos.close();} catch(Exception ex2) {}
			} finally {
				if(fos != null)
					try {fos.close();} catch(Exception ex2) {}
			}
		}
		
		return ok;
	}
	
	/**
	 * Reads the entries one after another from the stream, appending each entry's CRC and size
	 * with no separator between entries. The size is -1 when the local header does not record it.
	 * Any error gives false, and message may keep partial text.
	 */
	public static boolean listZipEntries(String zipFile, StringBuffer message) {
		boolean ok = false;
		InputStream is = null;
		try {
			is = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(is);
			while(true) {
		        ZipEntry ze = zis.getNextEntry();
		        if(ze == null)
		        	break;
		        long size = ze.getSize();
		        message.append(ze.getCrc() + ", size: " + size);
		    }
			
			zis.close();
			ok = true;
		} catch(Exception ex) {}
		return ok;
	}
	//读取文件
	public static byte[] readFileBytes(String filePath){
		// Loads the whole file into memory; returns null when the file is missing or reading
		// fails.
		boolean isFileExist = FileHelper.fileExists(filePath);
		FileInputStream fis = null;
		try{
			if(isFileExist){
				fis = new FileInputStream(filePath);
				byte[] buffer = new byte[1024];
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				int len = 0; 
                while ( (len = fis.read(buffer,0,buffer.length)) != -1) { 
                    out.write(buffer, 0, len); 
                } 
                byte[] bytes = out.toByteArray(); 
	            return bytes;
			}
			}catch(Exception e){
				
			} finally {
				if(fis != null)
					try {fis.close();} catch(Exception ex) {}
			}
		return null;
	}
	//把一个文件夹压缩为 zip
	  public static boolean zipFolder(String baseDirName, String dirName,
	            String fileName) throws IOException {
	        // baseDirName must be an existing folder, or false is returned before any zip is
	        // created. Entry names are relative to baseDirName, so they keep the dirName prefix:
	        // with base "/sdcard/data" and dirName "logs", "/sdcard/data/logs/a.txt" becomes
	        // "logs/a.txt".
	        boolean flag = false;
	        if (baseDirName == null || "".equals(baseDirName)) {
	            return flag;
	        }
	        File baseDir = new File(baseDirName);
	        if (!baseDir.exists() || !baseDir.isDirectory()) {
	            return flag;
	        }
	        String baseDirPath = baseDir.getAbsolutePath();
	        File targetFile = new File(fileName);
	        // The target zip is created here, before the source is checked, so a missing source
	        // leaves a zip with no entries and returns false.
	        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(
	                targetFile));
	        File sourceFile = new File(baseDir, dirName);
	        if (sourceFile.isFile()) {
	            flag = addFileToZip(baseDirPath, sourceFile, zipOut);
	        } else {
	            flag = addDirToZip(baseDirPath, sourceFile, zipOut);
	        }
	        zipOut.close();
	        return flag;
	    }
	// 解压 zip
	 public static boolean unzipFile(String zipPath, String dirPath)
	            throws Exception {
	        // Creates dirPath if needed and writes every file entry below it, replacing existing
	        // files. It returns true once all entries have been processed; errors while opening or
	        // reading the zip are thrown.
	        File pathFile = new File(dirPath);
	        if (!pathFile.exists()) {
	            pathFile.mkdirs();
	        }
	        ZipFile zipFile = new ZipFile(zipPath);
	        for (Enumeration<?> entries = zipFile.entries(); entries
	                .hasMoreElements();) {
	            ZipEntry entry = (ZipEntry) entries.nextElement();
	            String zipEntryName = entry.getName();
	            if (entry.isDirectory()) {
	                // 处理压缩文件包含文件夹的情况
	                File fileDir = new File(dirPath + "/" + zipEntryName);
	                if (!fileDir.exists()) {
	                    fileDir.mkdirs();
	                }
	            } else {
	                InputStream in = new BufferedInputStream(zipFile.getInputStream(entry)); //得到每一个实体的 InputStream
	                //得到每一个实体的输出位置
	                String unzipPath = dirPath + "/" + zipEntryName;
	                File file = new File(unzipPath);
	                // skip entries that would be written outside the target folder
	                if (!file.getCanonicalPath().startsWith(pathFile.getCanonicalPath() + File.separator)) {
	                    in.close();
	                    continue;
	                }
	                if (file.exists()) {
	                    file.delete();
	                }
	                // an entry's folder may have no entry of its own
	                file.getParentFile().mkdirs();
	                file.createNewFile();
	                // 实例化文件输出流
	                RandomAccessFile out = new RandomAccessFile(file, "rw");
	                int b = 0;
	                byte[] by = new byte[BUFFER_SIZE];
	                int offset = 0;
	                while ((b = in.read(by, 0, BUFFER_SIZE)) != -1) {
	                    try {
	                        out.seek(offset);
	                    } catch (Exception e) {}
	                    out.write(by, 0, b);
	                    offset += b;
	                }
	                out.close();
	                in.close();
	            }
	        }
	        zipFile.close();
	        return true;
	    }
	 
	 /**
	  * Adds one file as an entry named relative to the base folder. An IOException while reading
	  * is swallowed and gives false, but closeEntry still runs, so a partial entry can stay in the
	  * archive. Errors from closeEntry or close are thrown.
	  */
	 private static boolean addFileToZip(String baseDirPath, File sourceFile,
	            ZipOutputStream zipOut) throws IOException {
	        boolean flag = false;
	        byte[] buf = new byte[BUFFER_SIZE];
	        FileInputStream in = null;
	        try {
	            in = new FileInputStream(sourceFile);
	            zipOut.putNextEntry(new ZipEntry(getZipEntryName(baseDirPath,
	                    sourceFile)));
	            int len;
	            while ((len = in.read(buf)) != -1) {
	                zipOut.write(buf, 0, len);
	            }
	            flag = true;
	        } catch (IOException e) {
	            // 异常不抛出
	        } finally {
	            if (zipOut != null) {
	                zipOut.closeEntry();
	            }
	            if (in != null) {
	                in.close();
	            }
	        }
	        return flag;
	    }

	    /**
	     * Cuts everything up to and including the first match of the base path with a trailing
	     * separator. Folders get a trailing "/", which marks a directory entry in zip; for
	     * example, "/sdcard/data/logs/empty" under "/sdcard/data" gives "logs/empty/".
	     */
	    private static String getZipEntryName(String baseDirPath, File sourceFile) {
	        if (!baseDirPath.endsWith(File.separator)) {
	            baseDirPath += File.separator;
	        }
	        String fileAbsPath = sourceFile.getAbsolutePath();
	        if (sourceFile.isDirectory()) {
	            fileAbsPath += "/";
	        }
	        return fileAbsPath.substring(fileAbsPath.indexOf(baseDirPath)
	                + baseDirPath.length());
	    }

	    /**
	     * Walks the tree depth first. Only an empty folder gets its own directory entry, so it
	     * survives unzipping; other folders are represented by their files. The result is true for
	     * any folder, whatever its children report, and false when sourceFile is not a folder.
	     */
	    private static boolean addDirToZip(String baseDirPath, File sourceFile,
	            ZipOutputStream zipOut) throws IOException {
	        boolean flag = false;
	        if (sourceFile.isDirectory()) {
	            File[] files = sourceFile.listFiles();
	            if (files.length == 0) {
	                ZipEntry entry = new ZipEntry(getZipEntryName(baseDirPath,
	                        sourceFile));
	                try {
	                    zipOut.putNextEntry(entry);
	                    zipOut.closeEntry();
	                } catch (IOException e) {
	                } // 文件夹为空时异常不抛出
	            }
	            for (int i = 0; i < files.length; i++) {
	                if (files[i].isFile()) {
	                    addFileToZip(baseDirPath, files[i], zipOut);
	                } else {
	                    addDirToZip(baseDirPath, files[i], zipOut);
	                }
	            }
	            flag = true;
	        }
	        return flag;
	    }
}
