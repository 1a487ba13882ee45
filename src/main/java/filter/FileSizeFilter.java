/*
 * Accepts only files longer than the byte threshold. A missing file reports length 0, so it is
 * rejected for any non-negative threshold.
 */
package filter;

import java.io.File;
import java.io.FileFilter;

public class FileSizeFilter implements FileFilter {
    private long threshold;

    public FileSizeFilter(long threshold) {
        this.threshold = threshold;
    }

    @Override
    public boolean accept(File file) {
        return file.length() > threshold;
    }
}
