/*
 * Registers one stream print service with the Java print service lookup; it renders Printable jobs
 * as PostScript into the shared OUTPUT buffer, so printing code under test finds it as the only
 * and default printer. install creates the service and registers this lookup, both once; the
 * lookup methods then hand out that same service.
 */
package cern.accsoft.gui;

import java.io.ByteArrayOutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * A printer for the tests: a print service that writes PostScript into memory, found by the print
 * dialog as the only printer.
 */
public final class TestPrinter extends PrintServiceLookup {

    /** What was printed. */
    public static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

    private static PrintService service;

    private TestPrinter() {
    }

    /** Installs the printer, once. */
    public static synchronized void install() {
        if (service == null) {
            // Takes the first factory that turns Printable jobs into PostScript; if there is none,
            // the array is empty and this line throws.
            service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                    DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(OUTPUT);
            PrintServiceLookup.registerServiceProvider(new TestPrinter());
        }
    }

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        // The flavor and attributes are ignored: every query gets the same single service.
        return new PrintService[] { service };
    }

    @Override
    public PrintService[] getPrintServices() {
        return new PrintService[] { service };
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return service;
    }
}
