/*
 * Parses an XML response body into a DOM Document and hands it to the subclass's readDom. External
 * general entities, external parameter entities and external DTD loading are switched off wherever
 * the parser supports those features. Parser configuration, SAX and I/O errors are all wrapped in
 * ServerApiException. Requests default to POST and carry an XML Content-Type header.
 */
package com.arellomobile.android.anlibsupport.network;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public abstract class XmlDomRequest<RequestResult> extends AbsRequest<RequestResult>
{
    public XmlDomRequest(String url, RequestInfo.Method method)
    {
        super(url, method);

        addHeader("Content-Type", "application/xml;  charset=utf-8");
    }

    public XmlDomRequest(String url)
    {
        this(url, RequestInfo.Method.POST);
    }

    public XmlDomRequest()
    {
        // Passes a null URL, which leaves the address to be set later.
        this(null);
    }

    @Override
    protected RequestResult processResponse(InputStream result) throws ServerApiException
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
            setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
            setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            final DocumentBuilder domBuilder = factory.newDocumentBuilder();

            return readDom(domBuilder.parse(result));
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
     * A parser that does not know the feature throws ParserConfigurationException. That exception
     * is dropped so parsing can go on with the parser's default for that feature.
     */
    private static void setFeatureIfSupported(final DocumentBuilderFactory factory, final String feature, final boolean value)
    {
        try
        {
            factory.setFeature(feature, value);
        }
        catch (ParserConfigurationException ignored)
        {
        }
    }

    protected abstract RequestResult readDom(final Document domTree) throws ServerApiException;
}
