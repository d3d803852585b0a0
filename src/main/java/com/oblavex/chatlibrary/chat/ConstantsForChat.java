package com.oblavex.chatlibrary.chat;

import java.io.File;
import java.net.InetAddress;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The open chat (set by SingleChatActivityForChat from its extras) and file/time helpers.
 */
public class ConstantsForChat {
    /** the signed-in user, the device (chat window), the user's phone, the device's colour */
    public static String USERID, DEVICEID, USERPHONE, B_G;

    public static String getNowTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static Date getTime() {
        return new Date();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void DeleteFileContent(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                DeleteFileContent(child.getPath());
            }
        }
        file.delete();
    }

    public static void CreateFileContent(String dirPath) {
        new File(dirPath).mkdirs();
    }

    public static void delFolder(String path) {
        DeleteFileContent(path);
    }

    /** The address of the base URL's host (the chat server runs there); the host itself if unresolved. */
    public static String GetInetAddress(String baseUrl) {
        String host = URI.create(baseUrl).getHost();
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return host;
        }
    }
}
