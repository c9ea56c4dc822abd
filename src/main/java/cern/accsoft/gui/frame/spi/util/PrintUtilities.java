package cern.accsoft.gui.frame.spi.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints a component on one page, scaled down to fit, after the user confirmed the print dialog.
 */
public class PrintUtilities {

    private PrintUtilities() {
    }

    /**
     * Prints the component through the print dialog.
     * 
     * @param component the component to print
     */
    public static void printComponent(final Component component) {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(new Printable() {
            public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
                if (pageIndex > 0) {
                    return NO_SUCH_PAGE;
                }
                Graphics2D g2 = (Graphics2D) g;
                g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
                double scale = Math.min(1.0, Math.min(pageFormat.getImageableWidth() / component.getWidth(),
                        pageFormat.getImageableHeight() / component.getHeight()));
                g2.scale(scale, scale);
                component.printAll(g2);
                return PAGE_EXISTS;
            }
        });
        if (job.printDialog()) {
            try {
                job.print();
            } catch (PrinterException e) {
                throw new RuntimeException("Could not print: " + e.getMessage(), e);
            }
        }
    }
}
