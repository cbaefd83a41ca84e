// Stand-in for the bsdiff JNI library's PatchUtils (a native .so, not served by any registry here):
// bspatch in Java. A BSDIFF40 patch is a 32-byte header ("BSDIFF40", the compressed lengths of the
// control and diff blocks, the new file's size) followed by three bzip2 blocks: control triples
// (diff length, extra length, old-file seek), bytes added to the old file, and new bytes copied as
// they are. Needs org.apache.commons:commons-compress for bzip2.
package com.yyh.lib.bsdiff;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class PatchUtils {

    private static PatchUtils sInstance;

    public static synchronized PatchUtils getInstance() {
        if (sInstance == null) {
            sInstance = new PatchUtils();
        }
        return sInstance;
    }

    /**
     * Writes newPath from oldPath and the patch. Returns 0 on success and 1 for a corrupt patch.
     */
    public int patch(String oldPath, String newPath, String patchPath) throws IOException {
        byte[] patch = read(patchPath);
        if (patch.length < 32 || !"BSDIFF40".equals(new String(patch, 0, 8, "US-ASCII"))) {
            return 1;
        }
        long ctrlLen = offtin(patch, 8);
        long diffLen = offtin(patch, 16);
        long newSize = offtin(patch, 24);
        if (ctrlLen < 0 || diffLen < 0 || newSize < 0 || 32 + ctrlLen + diffLen > patch.length) {
            return 1;
        }
        DataInputStream ctrl = block(patch, 32, ctrlLen);
        DataInputStream diff = block(patch, 32 + ctrlLen, diffLen);
        DataInputStream extra = block(patch, 32 + ctrlLen + diffLen, patch.length - 32 - ctrlLen - diffLen);

        byte[] old = read(oldPath);
        byte[] out = new byte[(int) newSize];
        byte[] triple = new byte[24];
        int newPos = 0;
        long oldPos = 0;
        while (newPos < newSize) {
            ctrl.readFully(triple);
            long diffCount = offtin(triple, 0);
            long extraCount = offtin(triple, 8);
            if (newPos + diffCount > newSize) {
                return 1;
            }
            diff.readFully(out, newPos, (int) diffCount);
            for (int i = 0; i < diffCount; i++) {
                if (oldPos + i >= 0 && oldPos + i < old.length) {
                    out[newPos + i] += old[(int) (oldPos + i)];
                }
            }
            newPos += diffCount;
            oldPos += diffCount;
            if (newPos + extraCount > newSize) {
                return 1;
            }
            extra.readFully(out, newPos, (int) extraCount);
            newPos += extraCount;
            oldPos += offtin(triple, 16);
        }

        FileOutputStream fos = new FileOutputStream(newPath);
        try {
            fos.write(out);
        } finally {
            fos.close();
        }
        return 0;
    }

    private static byte[] read(String path) throws IOException {
        RandomAccessFile file = new RandomAccessFile(path, "r");
        try {
            byte[] data = new byte[(int) file.length()];
            file.readFully(data);
            return data;
        } finally {
            file.close();
        }
    }

    private static DataInputStream block(byte[] patch, long offset, long length) throws IOException {
        return new DataInputStream(new BZip2CompressorInputStream(
                new ByteArrayInputStream(patch, (int) offset, (int) length)));
    }

    /**
     * bsdiff's 8-byte integer: little-endian magnitude, sign in the top bit.
     */
    private static long offtin(byte[] buf, int offset) {
        long y = buf[offset + 7] & 0x7F;
        for (int i = 6; i >= 0; i--) {
            y = (y << 8) | (buf[offset + i] & 0xFF);
        }
        return (buf[offset + 7] & 0x80) != 0 ? -y : y;
    }
}
