/*
 * Writes a file or a whole folder tree into a new zip archive, with entry names relative to the
 * source's parent folder. zip opens the archive and addToZip walks folders recursively. Example:
 * zipping the folder /x/log that holds a.txt gives one entry, "log/a.txt".
 */
package com.rendatec.fnb.util;

import com.valrabex.wrapper.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {
    public static void zip(String srcFile, String destZip) throws Exception {
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(destZip));
        File file = new File(srcFile);
        LogUtils.d("---->" + file.getParent() + "===" + file.getAbsolutePath());
        addToZip((file.getParent() + File.separator), file.getName(), zos);
        zos.finish();
        zos.close();
    }

    private static void addToZip(String folderString, String fileString, ZipOutputStream zos) throws Exception {
        LogUtils.d("folderString:" + folderString + "\nfileString:" + fileString + "");
        if (zos == null) {
            return;
        }
        File file = new File(folderString + fileString);
        // A plain file is copied in 4096-byte chunks into a single entry.
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            zos.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];

            while ((len = inputStream.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
            inputStream.close();
            zos.closeEntry();
        } else {
            // An empty folder still gets an entry ending in the separator, so it is kept in the
            // archive; children are named by joining parent and child with "/".
            String fileList[] = file.list();
            //若file是空文件夹
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zos.putNextEntry(zipEntry);
                zos.closeEntry();
            }
            //若file是文件夹
            for (int i = 0; i < fileList.length; ++i) {
                addToZip(folderString, fileString + "/" + fileList[i], zos);
            }
        }

    }
}
