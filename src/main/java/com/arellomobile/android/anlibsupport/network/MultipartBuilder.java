/*
 * Builds a multipart/form-data request body. Each part is encoded to bytes as soon as it is added,
 * and kept in order in mParts. apply then joins the parts, adds the closing boundary, stores the
 * bytes as the request data and sets the matching Content-Type header. The boundary is fixed at
 * construction and shared by every part, the footer and the header.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartBuilder {
    private final String mBoundary;
    /**
     * Closing delimiter, built once because it depends only on the boundary: "\r\n--" + boundary +
     * "--".
     */
    private final byte[] mFooter;

    /**
     * Fully encoded parts in insertion order. Each one holds its delimiter, headers and body, but
     * no trailing CRLF.
     */
    private final List<byte[]> mParts = new ArrayList<byte[]>();

    public MultipartBuilder(String boundary) {
        mBoundary = boundary;
        mFooter = buildBoundary(mBoundary, false, true);
    }

    public MultipartBuilder() {
        // A random UUID string makes a boundary that is unlikely to appear inside any part body.
        this(UUID.randomUUID().toString());
    }

    public MultipartBuilder addPart(String name, MultiPart part) {
        // Only the first part omits the leading CRLF. Every later part starts with
        // "\r\n--boundary\r\n", and that CRLF also ends the previous part's body. With boundary
        // "abc", two parts give "--abc\r\n…" then "\r\n--abc\r\n…", and the footer adds
        // "\r\n--abc--".
        byte[] newPart = buildPart(name, part, mParts.isEmpty());
        mParts.add(newPart);
        return this;
    }

    public MultipartBuilder addPart(String name, String contentType, byte[] body) {
        return addPart(name, new MultiPart(contentType, body));
    }

    void apply(final AbsRequest<?> request) {
        apply(request.getRequestInfo());
    }

    /**
     * May be called more than once. Each call rebuilds the data from the current parts and adds
     * the Content-Type header again. With no parts, the data is just the footer.
     */
    void apply(final RequestInfo info) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            for (byte[] part : mParts) {
                out.write(part);
            }

            out.write(mFooter);

            info.setData(out.toByteArray());

            info.addHeader("Content-Type", "multipart/form-data; boundary=" + mBoundary);
        } catch (final IOException ex) {
            throw new RuntimeException("Unable to write multipart boundary", ex);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    private static byte[] buildBoundary(String boundary, boolean first, boolean last) {
        try {
            final StringBuilder sb = new StringBuilder();
            if (!first) {
                sb.append("\r\n");
            }
            sb.append("--");
            sb.append(boundary);
            if (last) {
                sb.append("--");
            } else {
                sb.append("\r\n");
            }
            return sb.toString().getBytes("UTF-8");
        } catch (final IOException ex) {
            throw new RuntimeException("Unable to write multipart boundary", ex);
        }
    }

    private byte[] buildPart(String name, MultiPart part, boolean first) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();

            out.write(buildBoundary(mBoundary, first, false));
            out.write(buildHeader(name, part));
            out.write(part.mValue);

            return out.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException("Unable to write multipart request.", e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Length is the byte count of the raw value. The blank line that ends the headers comes last,
     * so the value bytes follow it directly.
     */
    private byte[] buildHeader(String name, MultiPart part) {
        try {
            final StringBuilder headers = new StringBuilder();
            headers.append("Content-Disposition: form-data; name=\"");
            headers.append(name);
            headers.append("\"");
            headers.append("\r\nContent-Type: ");
            headers.append(part.mContentType);
            headers.append("\r\nContent-Length: ").append(part.mValue.length);
            headers.append("\r\nContent-Transfer-Encoding: binary\r\n\r\n");

            return headers.toString().getBytes("UTF-8");
        } catch (IOException ex) {
            throw new RuntimeException("Unable to write multipart header", ex);
        }
    }

    public static class MultiPart {
        private final String mContentType;
        private final byte[] mValue;

        public MultiPart(String contentType, byte[] value) {
            mContentType = contentType;
            mValue = value;
        }
    }
}
