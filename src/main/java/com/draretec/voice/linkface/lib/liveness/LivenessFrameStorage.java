package com.draretec.voice.linkface.lib.liveness;

import android.os.Environment;

import com.linkface.sdk.bean.LivenessFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class LivenessFrameStorage {

    /**
     * Resolved once at class load from the external storage root.
     */
    private static final String RESULT_DIR = Environment.getExternalStorageDirectory() + File.separator + "01_result";

    /**
     * Clears the directory first so frames left from an earlier, longer save are not loaded with
     * this set.
     */
    public static void saveFrames(ArrayList<LivenessFrame> frames) {
        deleteFiles(RESULT_DIR);

        File path = new File(RESULT_DIR);
        if (!path.exists()) {
            path.mkdirs();
        }

        for (int i = 0; i < frames.size(); i++) {
            ObjectOutputStream os = null;
            try {
                // Index is zero-padded to two digits, e.g. 7 gives "liveData_07.txt". A frame that
                // fails to write is logged and skipped.
                os = new ObjectOutputStream(new FileOutputStream(new File(RESULT_DIR + File.separator
                        + "liveData_" + String.format("%02d", i) + ".txt")));
                os.writeObject(frames.get(i));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns null when the directory is missing and an empty list when the path is not a
     * directory.
     */
    public static ArrayList<LivenessFrame> loadFrames() {
        File path = new File(RESULT_DIR);
        if (!path.exists()) {
            return null;
        }

        ArrayList<LivenessFrame> frames = new ArrayList<>();
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            Collections.sort(Arrays.asList(files), new Comparator<File>() {
                @Override
                public int compare(File a, File b) {
                    return compareByName(a, b);
                }

                private int compareByName(File a, File b) {
                    return a.getName().compareTo(b.getName());
                }
            });
            // Opens liveData_00 up to one less than the entry count by name, not from the sorted
            // array. A file that is missing or fails to read is logged and left out, so the list
            // can be shorter.
            for (int i = 0; i < files.length; i++) {
                ObjectInputStream is = null;
                try {
                    is = openFrameStream(new File(RESULT_DIR + File.separator
                            + "liveData_" + String.format("%02d", i) + ".txt"));
                    LivenessFrame frame = (LivenessFrame) is.readObject();
                    frames.add(frame);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return frames;
    }

    private static ObjectInputStream openFrameStream(File file) throws IOException {
        // Restricts deserialization to classes accepted by isFrameClass; any other class in the
        // stream aborts that file with InvalidClassException.
        return new ObjectInputStream(new FileInputStream(file)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                if (!isFrameClass(desc.getName())) {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in liveness frame data");
                }
                return super.resolveClass(desc);
            }
        };
    }

    /**
     * Accepts primitives, arrays of them, and classes in LivenessFrame's package, java.lang or
     * java.util. For example "[[I" reduces to "I" and passes, and "[Ljava.util.ArrayList;" reduces
     * to "java.util.ArrayList".
     */
    private static boolean isFrameClass(String name) {
        String n = name;
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (n.length() == 1) {
            return true;
        }
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        String frameName = LivenessFrame.class.getName();
        String framePackage = frameName.substring(0, frameName.lastIndexOf('.') + 1);
        return n.startsWith(framePackage) || n.startsWith("java.lang.") || n.startsWith("java.util.");
    }

    /**
     * Deletes only the direct children of path and keeps the directory. A non-empty subdirectory
     * is not removed, since File.delete fails on it.
     */
    public static void deleteFiles(String path) {
        File file = new File(path);

        if (!file.exists()) {
            return;
        }

        String[] deleteFiles = file.list();

        if (null != deleteFiles) {
            for (String deleteFile : deleteFiles) {
                File delFile = new File(path, deleteFile);
                delFile.delete();
            }
        }

    }
}
