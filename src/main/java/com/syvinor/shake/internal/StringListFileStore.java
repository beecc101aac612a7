/*
 * Persists a list of strings as a text file, one entry per line, at the location FileLocator gives
 * for the context. writeLines overwrites the file and readLines returns its lines in order; both
 * create an empty file first if it is missing, so a read before any write yields an empty list.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class StringListFileStore {

    private final Context context;

    public StringListFileStore(Context context) {
        this.context = context;
    }

    public void writeLines(List<String> lines) throws IOException {
        // FileOutputStream without append truncates the file, so each write replaces the previous
        // list. An entry containing a line break comes back from readLines as several entries.
        FileOutputStream fos = new FileOutputStream(getFile());
        PrintWriter pw = new PrintWriter(fos);
        for (String line : lines) {
            pw.println(line);
        }
        pw.close();
        fos.flush();
        fos.close();
    }

    public File getFile() throws IOException {
        File file = FileLocator.getFile(context);
        if (!file.exists()) {
            file.createNewFile();
        }
        return file;
    }

    public List<String> readLines() throws IOException {
        List<String> lines = new ArrayList<>();
        FileReader fileReader = new FileReader(getFile());
        BufferedReader reader = new BufferedReader(fileReader);

        String line;
        // readLine strips the terminator that println added, so each single-line entry comes back
        // exactly as written.
        while ((line = reader.readLine()) != null) {
            lines.add(line);
        }

        reader.close();
        return lines;
    }

    public void deleteFile() {
        File file = FileLocator.getFile(context);
        if (file.exists()) {
            // Does nothing when the file is missing; the result of delete is ignored.
            file.delete();
        }
    }
}
