/*
 * Variant of the HTTP invoker exporter whose decorateOutputStream hook wraps the given stream in
 * gzip compression. The caller has to finish or close the returned stream so that the gzip trailer
 * is written.
 */
package gov.calridor.framework.bpo;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

class ZipHttpInvokerServiceExporter extends HttpInvokerServiceExporterEx {

	protected OutputStream decorateOutputStream(HttpServletRequest request,
            HttpServletResponse response,
            OutputStream os)
		        throws IOException {

		return new  GZIPOutputStream(os);

	}	

}
