/*
 * A gzip output stream whose compression level comes from the static level field, read when each
 * instance is built.
 */
package gov.calridor.framework.bpo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

public class ZipOutput extends GZIPOutputStream{
	// 压缩级别，默认是5
	public static int level = 5;
    public ZipOutput(OutputStream out) throws IOException {
        super(out);
        // Changing level affects only streams created afterwards. Deflater accepts 0 to 9, or -1
        // for its default.
        def.setLevel(level);
    }
}
