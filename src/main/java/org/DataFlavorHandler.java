/*
 * Bridges the JavaBeans Activation Framework and JavaMail: it parses a DataSource's stream into a
 * MimeBodyPart and writes a MimeBodyPart back to a stream. The DataContentHandler methods may
 * throw only IOException, so JavaMail's MessagingException is rethrown as an IOException carrying
 * the original exception's text.
 */
package org;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.OutputStream;

import javax.activation.ActivationDataFlavor;
import javax.activation.DataContentHandler;
import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.internet.MimeBodyPart;

/**
 * Content handler of a MIME body part data flavor.
 */
public class DataFlavorHandler implements DataContentHandler
{
    /**
     * This is the only flavor getTransferData answers; any other flavor yields null.
     */
    private final ActivationDataFlavor flavor;
    /**
     * Returned by reference from getTransferDataFlavors, so every caller shares this array.
     */
    private final DataFlavor[] flavors;

    public DataFlavorHandler(final ActivationDataFlavor flavor, final DataFlavor[] flavors) {
        this.flavor = flavor;
        this.flavors = flavors;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return this.flavors;
    }

    @Override
    public Object getTransferData(final DataFlavor df, final DataSource ds) throws IOException {
        return this.flavor.equals(df) ? getContent(ds) : null;
    }

    @Override
    public Object getContent(final DataSource ds) throws IOException {
        try {
            // Each call parses the whole stream into a new body part, and nothing is cached
            // between calls.
            return new MimeBodyPart(ds.getInputStream());
        }
        catch (MessagingException e) {
            throw new IOException(e.toString());
        }
    }

    @Override
    public void writeTo(final Object obj, final String mimeType, final OutputStream os) throws IOException {
        if (!(obj instanceof MimeBodyPart)) {
            throw new IOException(obj.getClass().getName());
        }
        try {
            ((MimeBodyPart)obj).writeTo(os);
        }
        catch (MessagingException e) {
            throw new IOException(e.toString());
        }
    }
}
