/*
 * Keeps the attached files that are non-null, exist and are at most 10 MB, then keeps only the
 * first ten of those, in order.
 */
package com.syvinor.shake.internal;

import com.syvinor.shake.report.ShakeFile;

import java.util.ArrayList;
import java.util.List;

public class ReportFileFilter {

    private List<ShakeFile> filterValidFiles(List<ShakeFile> files) {
        List<ShakeFile> validFiles = new ArrayList<>();

        // 10 * 1024 * 1024 = 10,485,760. A size equal to this limit still passes.
        long MAX_FILE_SIZE = /*10 MB*/10 * 1024 * 1024;
        for (ShakeFile file : files) {
            if (file != null && file.exists() && file.size() <= MAX_FILE_SIZE) {
                validFiles.add(file);
            }
        }

        return validFiles;
    }

    private List<ShakeFile> limitFiles(List<ShakeFile> files) {
        if (files.size() >= 10) {
            // Limit to 10 max
            return new ArrayList<>(files.subList(0, 10));
        } else {
            return files;
        }
    }

    public List<ShakeFile> filterAndLimit(List<ShakeFile> files) {
        List<ShakeFile> validFiles = filterValidFiles(files);
        return limitFiles(validFiles);
    }

}
