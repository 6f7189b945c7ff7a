/*
 * Saves an object as JSON text, wrapped in a Java-serialized String, in a file at the external
 * storage root. It can load such a file back as a typed list. Both methods swallow failures:
 * saving prints the stack trace and loading returns null.
 */
package com.cyrelia.mp3player.library.util;

import android.os.Environment;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.List;

public class ObjectFileStore {
    public static void saveObject(Object obj, String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return;
        }
        try {
            // Only the JSON text is serialized, so the stream holds a plain String and none of the
            // saved object's classes. An existing file of the same name is overwritten.
            String jsonStr = JSON.toJSONString(obj);
            File storageDir = Environment.getExternalStorageDirectory();
            File file = new File(storageDir, fileName);
            ObjectOutputStream objectOutput;
            FileOutputStream fileOutputStream;
            fileOutputStream = new FileOutputStream(file);
            objectOutput = new ObjectOutputStream(fileOutputStream);
            objectOutput.writeObject(jsonStr);
            objectOutput.flush();
            objectOutput.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static <T> List<T> loadList(String fileName, Class<T> clz) {

        FileInputStream fileInputStream = null;
        ObjectInputStream objectInputStream;
        try {
            File storageDir = Environment.getExternalStorageDirectory();
            File file = new File(storageDir, fileName);
            fileInputStream = new FileInputStream(file);
            // Refusing every class descriptor still lets a top-level String through, since strings
            // are read without resolving a class. Any other object in the stream fails, and the
            // method returns null.
            objectInputStream = new ObjectInputStream(fileInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException(desc.getName(), "Unexpected class in stream");
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("Unexpected proxy class in stream");
                }
            };
            String jsonStr = (String) objectInputStream.readObject();
            // The stored JSON must be an array whose elements map to clz.
            return JSON.parseArray(jsonStr, clz);
        } catch (Exception e) {
        } finally {
            // The object stream reads through the file stream, so closing the file stream frees
            // the descriptor.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }
}
