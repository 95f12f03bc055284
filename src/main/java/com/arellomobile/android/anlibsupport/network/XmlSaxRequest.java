/*
 * Parses an XML response with a SAX parser that drives the XmlHandler set on the request, then
 * returns that handler's result. setHandler must be called before the response is processed,
 * because processResponse uses mHandler directly. External entities and external DTD loading are
 * turned off where the parser supports those features, and every parse failure is wrapped in
 * ServerApiException. Requests default to POST.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class XmlSaxRequest<RequestResult> extends AbsRequest<RequestResult>
{
    private XmlHandler<RequestResult> mHandler;

    public XmlSaxRequest(String url, RequestInfo.Method method)
    {
        super(url, method);
    }

    public XmlSaxRequest(String url)
    {
        this(url, RequestInfo.Method.POST);
    }

    public XmlSaxRequest()
    {
        this(null);
    }

    @Override
    protected void onPrepareRequest()
    {
    }

    @Override
    protected final RequestResult processResponse(final InputStream result) throws ServerApiException
    {
        try
        {
            final SAXParserFactory factory = SAXParserFactory.newInstance();
            setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final SAXParser parser = factory.newSAXParser();
            // The handler builds its result through callbacks during this call. getResult is read
            // only after the whole document has been parsed.
            parser.parse(result, mHandler);

            return mHandler.getResult();
        }
        catch (ParserConfigurationException e)
        {
            throw new ServerApiException(e);
        }
        catch (SAXException e)
        {
            throw new ServerApiException(e);
        }
        catch (IOException e)
        {
            throw new ServerApiException(e);
        }
    }

    /**
     * SAXParserFactory.setFeature can also throw SAXNotRecognizedException or
     * SAXNotSupportedException, both subclasses of SAXException, so both kinds are dropped and the
     * parser keeps its default.
     */
    private static void setFeatureIfSupported(final SAXParserFactory factory, final String feature, final boolean value)
    {
        try
        {
            factory.setFeature(feature, value);
        }
        catch (ParserConfigurationException ignored)
        {
        }
        catch (SAXException ignored)
        {
        }
    }

    public XmlHandler<RequestResult> getHandler()
    {
        return mHandler;
    }

    public void setHandler(final XmlHandler<RequestResult> handler)
    {
        // Rejects null here so that a missing handler fails when it is set, not later while the
        // response is being parsed.
        if (handler == null)
        {
            throw new IllegalArgumentException("XmlHandler canno be null");
        }

        mHandler = handler;
    }
}
