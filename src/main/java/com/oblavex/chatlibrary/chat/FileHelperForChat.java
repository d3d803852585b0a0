package com.oblavex.chatlibrary.chat;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Reads a whole file (a recorded voice message). */
public class FileHelperForChat {
    public byte[] getContent(File file) throws IOException {
        return Files.readAllBytes(file.toPath());
    }
}
