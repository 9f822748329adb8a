/*
 * Packs a file or folder tree into a zip archive, unpacks archives into a target folder, and
 * gzip-compresses strings. zip walks the source through the recursive zipFile, which names each
 * entry by its path relative to a base folder. unzip and unzipBackupKbfFile both go through the
 * archive entries, map each name to a file through resolveEntryFile, which rejects names that land
 * outside the target folder, and then create folders or copy the entry data. The backup variant
 * first scans the entries for a folder prefix to strip. The gzip methods convert between text and
 * compressed bytes through a caller-chosen encoding and report failures by logging and returning
 * null.
 */
package com.fenritra.app.loan.util;

import android.text.TextUtils;

import com.fenritra.base.util.DebugUtil;
import com.fenritra.common.util.FileCopyUtil;
import com.beltezo.tools.zip.ZipEntry;
import com.beltezo.tools.zip.ZipFile;
import com.beltezo.tools.zip.ZipOutputStream;
import com.beltezo.util.IOUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * zip压缩的工具类
 */
public class ZipUtil {


    /**
     * 压缩文件或者文件夹成zip文件
     *
     * @param srcPath 待压缩的文件路径
     * @param zipFile 待压缩需要生成的ZIP文件
     * @return 如果压缩成功，返回压缩后的文件路径
     */
    public static String zip(String srcPath, File zipFile) throws IOException {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            throw new FileNotFoundException("待压缩的文件不存在,Path:" + srcPath);
        }
        // Any existing file at the target path is replaced by a fresh empty one before the output
        // stream opens.
        if (zipFile.exists()) {
            zipFile.delete();
        }
        zipFile.createNewFile();
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
        zos.setEncoding("UTF-8");
        String baseDirName = "";
        try {
            // For a folder, the base is the folder itself, so its own name is left out of the
            // entries: zipping /a/b turns /a/b/d/e.txt into the entry d/e.txt. For a single file,
            // the base is its parent, so /a/b/c.txt becomes c.txt.
            baseDirName = srcFile.isDirectory() ?
                    srcFile.getAbsolutePath() : srcFile.getParentFile().getAbsolutePath();
            // The separator is appended so that the stripped entry names do not begin with a
            // separator.
            zipFile(srcFile, zos, baseDirName + File.separator);
            zos.setComment("Archive created with Apache Zip Tool");
        } finally {
            // Closing in finally ends the archive even when a file read throws; the path is
            // returned only when every file was written.
            zos.close();
        }
        return zipFile.getAbsolutePath();
    }

    /**
     * 压缩文件或者文件夹
     *
     * @param file    待压缩的文件
     * @param zos     压缩输出流
     * @param baseDir 根路径，从文件绝对路径中去掉后作为压缩条目名
     */
    private static void zipFile(File file, ZipOutputStream zos, String baseDir) throws IOException {
        if (file.isDirectory()) {
            // Recursion keeps the same base path, so nested files get entry names that include
            // their subfolder path. Folders get no entry of their own, so empty folders are not
            // stored.
            for (File f : file.listFiles()) {
                zipFile(f, zos, baseDir);
            }
        } else {
            // The entry name is the file's absolute path with the base path text removed.
            ZipEntry zipEntry = new ZipEntry(file.getAbsolutePath().replace(baseDir, ""));
            zos.putNextEntry(zipEntry);
            FileInputStream fis = new FileInputStream(file);
            try {
                int len;
                byte[] buffer = new byte[1024];
                while ((len = fis.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
            } finally {
                fis.close();
            }
            // Each entry is closed before the next putNextEntry call starts a new one.
            zos.closeEntry();
        }
    }

    /**
     * 解压压缩文件
     *
     * @param zipFilePath  待解压的zip文件
     * @param unzipDirPath 解压到的文件夹，不存在时会被创建
     */
    public static void unzip(String zipFilePath, String unzipDirPath) throws IOException {
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            throw new FileNotFoundException("待解压的文件不存在,path:" + zipFile.getAbsolutePath());
        }
        File dir = new File(unzipDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The archive is closed in finally even when an entry is rejected or a copy fails, which
        // stops extraction partway and leaves the files already written in place.
        ZipFile unzipFile = new ZipFile(zipFile);
        try {
            Enumeration<?> entries = unzipFile.getEntries();
            ZipEntry zipEntry;
            while (entries.hasMoreElements()) {
                zipEntry = (ZipEntry) entries.nextElement();
                File file = resolveEntryFile(dir, zipEntry.getName());
                // A folder entry only creates the folder; its files come as entries of their own.
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive can list a file before its
                // folder entry, or without one.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                InputStream is = unzipFile.getInputStream(zipEntry);
                FileCopyUtil.copy(is, file);
            }
        } finally {
            unzipFile.close();
        }
    }

    /**
     * 解压mymoney导出的本地备份kbf文件
     *
     * @param zipFilePath  待解压的zip文件
     * @param unzipDirPath 解压到的文件夹，不存在时会被创建
     */
    public static void unzipBackupKbfFile(String zipFilePath, String unzipDirPath) throws IOException {
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            throw new FileNotFoundException("待解压的文件不存在,path:" + zipFile.getAbsolutePath());
        }
        File dir = new File(unzipDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        ZipFile unzipFile = new ZipFile(zipFile);
        try {
            // Stays empty when no entry name contains the sqlite file name, in which case the
            // second pass uses the entry names unchanged.
            String keyString = "";
            ZipEntry zipEntry;
            @SuppressWarnings("unchecked")
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) unzipFile.getEntries();
            //找出mymoney.sqlite所在的目录前缀，解压时从条目名中去掉该前缀
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                String key = zipEntry.getName();
                // The sqlite name is matched anywhere in the entry name, and the first match sets
                // the prefix: an entry backup/ followed by that name gives backup/.
                if (!TextUtils.isEmpty(key) && key.indexOf("mymoney.sqlite") >= 0) {
                    keyString = key.replace("mymoney.sqlite", "");
                    break;
                }
            }
            // The enumeration is fetched again because the first pass consumed it, possibly only
            // partway.
            entries = (Enumeration<ZipEntry>) unzipFile.getEntries();
            while (entries.hasMoreElements()) {
                zipEntry = entries.nextElement();
                String key = zipEntry.getName();
                // With the prefix backup/, the entry backup/images/x.jpg becomes images/x.jpg, so
                // the files land directly in the target folder.
                if (!TextUtils.isEmpty(keyString)) {
                    key = key.replace(keyString, "");
                }
                File file = resolveEntryFile(dir, key);
                // Folder entries, the prefix folder among them, only create the folder.
                if (zipEntry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                InputStream is = unzipFile.getInputStream(zipEntry);
                FileCopyUtil.copy(is, file);
            }
        } finally {
            unzipFile.close();
        }
    }


    /**
     * 根据条目名得到解压目录下的文件，条目名指向解压目录之外时抛出异常
     *
     * @param dir  解压到的文件夹
     * @param name 压缩条目名
     * @return 解压目录下对应的文件
     */
    private static File resolveEntryFile(File dir, String name) throws IOException {
        File file = new File(dir, name);
        // Both paths are made canonical so that ".." segments and links are resolved before
        // comparing. With the target /data/out, the name ../x resolves to /data/x and is rejected.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator keeps a sibling such as /data/outer from passing the prefix test
        // for /data/out.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        // A name that resolves to the target folder itself is accepted as well.
        if (!filePath.equals(dirPath) && !filePath.startsWith(prefix)) {
            throw new IOException("压缩条目不在解压目录内,name:" + name);
        }
        return file;
    }

    /**
     * 压缩一个字符串,使用gzip压缩，最后返回的是压缩后的String字符串
     *
     * @param unGzipStr  待压缩的字符串
     * @param charEncode 压缩结果转为字符串时使用的编码
     * @return 压缩后的字符串，输入为空或出错时返回null
     */
    public static String compressForGzip(String unGzipStr, String charEncode) {
        // Null or empty input returns null without compressing.
        if (TextUtils.isEmpty(unGzipStr))
            return null;
        ByteArrayOutputStream bos = null;
        GZIPOutputStream gzip = null;
        String returnStr = null;
        try {
            bos = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bos);
            gzip.write(unGzipStr.getBytes());
            // finish writes the remaining compressed data and the gzip trailer into bos; taking
            // the bytes before this call would give an incomplete stream.
            gzip.finish();
            byte[] byteArray = bos.toByteArray();
            bos.flush();
            // The compressed bytes are decoded as text in charEncode, so decompressForGzip must be
            // given the same encoding to get the bytes back.
            returnStr = new String(byteArray, charEncode);
        } catch (UnsupportedEncodingException e) {
            // Every failure is logged and swallowed, so the caller only sees a null result.
            DebugUtil.exception(e);
        } catch (IOException e) {
            DebugUtil.exception(e);
        } catch (Exception e) {
            DebugUtil.exception(e);
        } finally {
            IOUtils.closeQuietly(gzip);
            IOUtils.closeQuietly(bos);
        }
        return returnStr;
    }


    /**
     * 使用Gzip解压压缩过的字符串
     *
     * @param gzipStr    待解压的字符串
     * @param charEncode 待解压字符串转为字节时使用的编码
     * @return 解压后的字符串，输入为空时返回""，出错时返回null
     */
    public static String decompressForGzip(String gzipStr, String charEncode) {
        // Unlike compressForGzip, null or empty input gives an empty string rather than null.
        if (TextUtils.isEmpty(gzipStr))
            return "";
        ByteArrayOutputStream out = null;
        ByteArrayInputStream in = null;
        GZIPInputStream gunzip = null;
        String decompressed = null;
        try {
            // Encoding the text with charEncode recovers the compressed bytes that compressForGzip
            // decoded.
            byte[] compressed = gzipStr.getBytes(charEncode);
            out = new ByteArrayOutputStream();
            in = new ByteArrayInputStream(compressed);
            gunzip = new GZIPInputStream(in);
            byte[] buffer = new byte[1024];
            int offset = -1;
            // read returns -1 at the end of the gzip data, which ends the loop.
            while ((offset = gunzip.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, offset);
            }
            // The decompressed bytes become text in the platform default charset, not in
            // charEncode.
            decompressed = out.toString();

        } catch (IOException e) {
            DebugUtil.exception(e);
        } catch (Exception e) {
            DebugUtil.exception(e);
        } finally {
            IOUtils.closeQuietly(gunzip);
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(out);
        }
        return decompressed;
    }

}
