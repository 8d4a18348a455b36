/*
 * Path-based helpers over java.io.File. unzipFile and copyDirectoryContents both write through the
 * private copy, which creates parent folders as needed.
 */
package io.aldalio.autoupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers for the downloaded bundle: unzip, copy, move and delete.
 */
public class FileUtils {

    public static boolean fileAtPathExists(String filePath) {
        return new File(filePath).exists();
    }

    public static void deleteDirectoryAtPath(String directoryPath) {
        deleteFileOrFolderSilently(new File(directoryPath));
    }

    public static void deleteFileAtPathSilently(String path) {
        deleteFileOrFolderSilently(new File(path));
    }

    /**
     * Children are deleted first because File.delete fails on a non-empty folder. listFiles is
     * null for a plain file or a missing path, which ends the recursion; every delete result is
     * ignored.
     */
    public static void deleteFileOrFolderSilently(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileOrFolderSilently(child);
            }
        }
        file.delete();
    }

    public static void unzipFile(File zipFile, String destination) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Each entry is written under destination by its stored name, and copy creates the
                // parents, so entries can arrive in any order.
                File file = new File(destination, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // copy reads the zip stream only until the current entry ends; the loop then
                    // moves on to the next entry.
                    copy(zip, file);
                }
            }
        }
    }

    /**
     * Copies what the source folder holds, sub folders included, into the destination folder.
     */
    public static void copyDirectoryContents(String sourceDirectoryPath, String destinationDirectoryPath) throws IOException {
        File destination = new File(destinationDirectoryPath);
        destination.mkdirs();
        File[] children = new File(sourceDirectoryPath).listFiles();
        // A missing or unreadable source leaves only the empty destination folder behind.
        if (children == null) {
            return;
        }
        for (File child : children) {
            File target = new File(destination, child.getName());
            if (child.isDirectory()) {
                copyDirectoryContents(child.getPath(), target.getPath());
            } else {
                try (InputStream in = new FileInputStream(child)) {
                    copy(in, target);
                }
            }
        }
    }

    public static void moveFile(File fileToMove, String newFolderPath, String newFileName) throws IOException {
        File newFolder = new File(newFolderPath);
        newFolder.mkdirs();
        File newFile = new File(newFolder, newFileName);
        // Any existing target is removed first. renameTo can still fail, for example across
        // filesystems, and that failure becomes an IOException.
        newFile.delete();
        if (!fileToMove.renameTo(newFile)) {
            throw new IOException("Unable to move " + fileToMove + " to " + newFile);
        }
    }

    private static void copy(InputStream in, File file) throws IOException {
        // The parent is never null here because both callers build the file from a folder plus a
        // name.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            // read returns -1 at the end of the stream or of the zip entry; the input is left open
            // for the caller to close.
            while ((count = in.read(buffer)) >= 0) {
                out.write(buffer, 0, count);
            }
        }
    }
}
