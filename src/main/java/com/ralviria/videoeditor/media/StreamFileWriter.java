package com.ralviria.videoeditor.media;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a stream to a file path, closing both.
 */
public class StreamFileWriter {
    private final InputStream in;
    private final String path;

    public StreamFileWriter(InputStream in, String path) {
        this.in = in;
        this.path = path;
    }

    public void writeStreamToFile() throws IOException {
        try (InputStream source = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = source.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
