/*
 * Sends ArcXML request strings to a map service over HTTP and returns the reply as text, as a
 * stream or as bytes. Each request creates a new AimsStreamChannel. The channel's URL is the
 * server URL plus query parameters for the service name, custom streaming, client locale and
 * protocol version. The request body must be written and its output stream closed before the input
 * stream is read. Every stream a channel hands out is recorded in a weak-keyed registry, so cancel
 * can close all open streams at once.
 */
package com.esri.mo2.xml.aims.rr;

import com.esri.mo2.client.io.Authenticator;
import com.esri.mo2.client.io.BaseEsrimap;
import com.esri.mo2.client.io.Esrimap;
import com.esri.mo2.client.io.EsrimapInputStream;
import com.esri.mo2.client.io.EsrimapOutputStream;
import com.esri.mo2.client.io.EsrimapSecureOutputStream;
import com.esri.mo2.client.io.StatelessChannel;
import com.esri.mo2.client.io.Util;
import com.esri.mo2.ui.cmn.Action;
import com.esri.mo2.util.ByteList;
import com.esri.mo2.util.MessageCentre;
import com.esri.mo2.util.Resource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class BaseAimsConnection implements AimsConnection {

    /**
     * Wraps the server URL and credentials; it is assigned a new BaseEsrimap in the constructor,
     * so it is never null afterwards.
     */
    private Esrimap esrimap;
    /**
     * Decides whether channels request custom streaming (CustomStream=True) and custom
     * authentication handling; the shown code sets it only from DEFAULT_ENABLED, which is true.
     */
    private boolean enabled;
    protected String _username;
    protected String _password;
    private static final String SERVICE_NAME_KEY = "ServiceName";
    private static final String CUSTOM_STREAM_KEY = "CustomStream";
    private static final String CUSTOM_SERVICE_KEY = "CustomService";
    private static final String CLIENT_LOCALE_KEY = "ClientLocale";
    private static final String CLIENT_VERSION_KEY = "ClientVersion";
    private static final String PROTOCOL_VERSION = "3.1";
    private String serviceName;
    /**
     * Keys are the streams handed out by channels, held weakly so a stream the caller drops can be
     * garbage collected without being removed here; values are always PLACEHOLDER and are never
     * read. Access is guarded by synchronizing on the map itself.
     */
    private WeakHashMap streamRegistry;
    private final static Integer PLACEHOLDER;
    private final static boolean DEFAULT_ENABLED;
    /**
     * Shared mutable flag: when set, each constructor call flips Action.trace, and GeocodeHelper
     * reads it to change its loop bounds.
     */
    public static boolean toggleAction = false;

    /**
     * The literal string null in any letter case counts as no credential, and credentials reach
     * the Esrimap only when both a username and a password remain. A malformed url fails with
     * MalformedURLException first; a null serviceName then fails with IllegalArgumentException.
     */
    public BaseAimsConnection(String url, String serviceName, String username, String password) throws IOException {
        enabled = DEFAULT_ENABLED;
        this.serviceName = null;
        streamRegistry = new WeakHashMap();

        if(username != null && username.equalsIgnoreCase("null")) {
            username = null;
        }

        if(password != null && password.equalsIgnoreCase("null")) {
            password = null;
        }

        Esrimap esrimap = new BaseEsrimap(new URL(url));

        if (username != null && password != null) {
            esrimap.setUserCredentials(username, password);
        }

        if (serviceName == null || esrimap == null) {
            throw new IllegalArgumentException();
        } else {
            this.esrimap = esrimap;

            // Read back from the Esrimap rather than taken from the arguments, so these fields
            // hold what the Esrimap returns even when the caller's values were dropped.
            _username = esrimap.getUsername();
            _password = esrimap.getPassword();

            enabled = DEFAULT_ENABLED;

            this.serviceName = serviceName;
        }

        // Flips the global trace flag on every construction, so building two connections with the
        // flag set leaves the trace flag as it was.
        if (toggleAction) {
            Action.trace = (Action.trace == true) ? false : true;
        }
    }

    public String toString() {
        return getServiceName();
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * A null serviceName uses this connection's own service; any other name is sent to that
     * service through the CustomService parameter. The body is sent as UTF-8, and the output is
     * closed before the reply is read, which is the order the channel expects; the whole reply is
     * returned as one string.
     */
    public String responseRequest(String requestString, String serviceName) throws IOException {
        StatelessChannel channel;

        if (serviceName == null) {
            channel = getChannel();
        } else {
            channel = getChannel(serviceName);
        }

        DataOutputStream dos = new DataOutputStream(channel.getOutputStream());
        dos.write(requestString.getBytes("UTF-8"));
        dos.flush();
        dos.close();
        DataInputStream dis = new DataInputStream(channel.getInputStream());
        return Util.readAllData(dis);
    }

    /**
     * Uses the same send sequence as responseRequest but returns the reply stream unread; the
     * caller must close it, and it stays registered so cancel can close it.
     */
    public InputStream responseAsStreamRequest(String requestString, String serviceName) throws IOException {
        StatelessChannel channel;
        if (serviceName == null) {
            channel = getChannel();
        } else {
            channel = getChannel(serviceName);
        }


		DataOutputStream dos = new DataOutputStream(channel.getOutputStream());
		dos.write(requestString.getBytes("UTF-8"));
		dos.flush();
		dos.close();
		return channel.getInputStream();
	}

	public byte[] responseAsByteArrayRequest(String requestString, String serviceName) throws IOException {
		StatelessChannel channel;
		if (serviceName == null) {
			channel = getChannel();
		} else {
			channel = getChannel(serviceName);
		}

		DataOutputStream dos = new DataOutputStream(channel.getOutputStream());
		dos.write(requestString.getBytes("UTF-8"));
		dos.flush();
		dos.close();
		DataInputStream dis = new DataInputStream(channel.getInputStream());
		ByteList byteList = new ByteList();
		int b = 0;
		// The loop stops as soon as read returns zero or less, so the array ends at end of stream
		// or at the first zero byte, whichever comes first; for example, reply bytes 5, 0, 7 give
		// an array holding only 5.
		while ((b = dis.read()) > 0) {
			byteList.add((byte) b);
		}
		dis.close();
		return byteList.toArray();
	}

    /**
     * Closes every stream still registered, calling cancel first on any EsrimapOutputStream,
     * ignores exceptions from individual streams, then empties the registry. Both branches close
     * the same streams; toggleAction changes only how the loop is written. Streams the garbage
     * collector has already reclaimed are no longer in the map and are skipped.
     */
    public void cancel() {
        synchronized (streamRegistry) {
            Iterator it = streamRegistry.entrySet().iterator();
            if (toggleAction) {
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object obj = entry.getKey();
                    if (obj != null) {
                        try {
                            if(obj instanceof InputStream) {
                                ((InputStream)obj).close();
                            } else if(obj instanceof OutputStream) {
                                if(obj instanceof EsrimapOutputStream) {
                                    ((EsrimapOutputStream)obj).cancel();
                                }
                                ((OutputStream)obj).close();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            } else {
                while  (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    Object obj = entry.getKey();
                    if (obj != null) {
                        try {
                            if(obj instanceof InputStream) {
                                ((InputStream)obj).close();
                                continue;
                            }
                            if(obj instanceof OutputStream) {
                                if(obj instanceof EsrimapOutputStream) {
                                    ((EsrimapOutputStream)obj).cancel();
                                }
                                ((OutputStream)obj).close();
                            }
                        } catch (Exception ex) {
                        }
                    }
                }
            }
            // Cleared so that a later cancel does not try to close the same streams again.
            streamRegistry.clear();
        }
    }

    public void registerInputStream(InputStream iStream) {
        registerStream(iStream);
    }

    public void registerOutputStream(OutputStream oStream) {
        registerStream(oStream);
    }

    /**
     * Holding the map's lock keeps a new registration from changing the map while cancel iterates
     * over it.
     */
    private void registerStream(Object obj) {
        synchronized (streamRegistry) {
            streamRegistry.put(obj, PLACEHOLDER);
        }
    }

    /**
     * Two connections are equal when their service names match and their server URLs have the same
     * external-form text.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof AimsConnection) {
            AimsConnection aimsConnection = (AimsConnection) obj;
            result
                    = aimsConnection.getServiceName().equals(getServiceName())
                    && aimsConnection.getURL().toExternalForm().equals(getURL().toExternalForm());
        }
        return result;
    }

    /**
     * Uses the service name alone, which stays consistent with equals because equal connections
     * always share a service name.
     */
    public int hashCode() {
        return getServiceName().hashCode();
    }

    public URL getURL() {
        return esrimap.getURL();
    }

    /**
     * For service World and user bob, the result is the server URL followed by
     * ?ServiceName=World&user=bob. Returns null if the built text is not a valid URL.
     */
    public URL getIdentifier() {
        URL docURL = null;
        try {
            String strURL = buildServiceUrl().toString();
            if (esrimap.getUsername() != null) {
                strURL = strURL + "&user=" + URLEncoder.encode(esrimap.getUsername());
            }
            docURL = new URL(strURL);
        } catch (MalformedURLException ex) {
        }
        return docURL;
    }

    /**
     * Starting point for every channel URL: the server URL, a question mark and the URL-encoded
     * ServiceName parameter. Callers append further parameters, each with a leading ampersand.
     */
    final private StringBuffer buildServiceUrl() {
        StringBuffer buffer = new StringBuffer(esrimap.getURL().toExternalForm());
        buffer.append('?');
        buffer.append(URLEncoder.encode(SERVICE_NAME_KEY));
        buffer.append('=');
        buffer.append(URLEncoder.encode(getServiceName()));
        return buffer;
    }

    public String getUsername() {
        return _username;
    }

    public String getPassword() {
        return _password;
    }

    /**
     * Affects only the credentials given to channels created afterwards; getIdentifier still reads
     * the user name from the Esrimap.
     */
    public void setUsername(String newValue) {
        _username = newValue;
    }

    public void setPassword(String newValue) {
        _password = newValue;
    }

    public Esrimap getEsrimap() {
        return esrimap;
    }

    /**
     * With custom streaming enabled and an en_US default locale, the result is the service URL
     * followed by &CustomStream=True&ClientLocale=en_US&ClientVersion=3.1.
     */
    public StringBuffer getAccessString() {
        StringBuffer buffer = buildServiceUrl();
        appendCustomStream(buffer);
        appendClientInfo(buffer);
        return buffer;
    }

    private void appendCustomStream(StringBuffer buffer) {
        if (enabled) {
            buffer.append('&');
            buffer.append(URLEncoder.encode(CUSTOM_STREAM_KEY));
            buffer.append('=');
            buffer.append(URLEncoder.encode("True"));
        }
    }

    /**
     * The locale is the JVM default at the time of the call, so channels opened after the default
     * changes report the new locale.
     */
    private void appendClientInfo(StringBuffer buffer) {
        buffer.append('&');
        buffer.append(URLEncoder.encode(CLIENT_LOCALE_KEY));
        buffer.append('=');
        buffer.append(URLEncoder.encode(Locale.getDefault().toString()));
        buffer.append('&');
        buffer.append(URLEncoder.encode(CLIENT_VERSION_KEY));
        buffer.append('=');
        buffer.append(URLEncoder.encode(PROTOCOL_VERSION));
    }

    final private URL buildAccessUrl() throws MalformedURLException {
        return new URL(getAccessString().toString());
    }

    public StatelessChannel getChannel() throws IOException {
        return new AimsStreamChannel(this);
    }

    public StatelessChannel getChannel(String serviceName) throws IOException {
        return new AimsStreamChannel(this, serviceName);
    }

    /**
     * Handles one HTTP round trip: construction opens the connection, getOutputStream is called
     * once to write the request, then getInputStream reads the reply.
     */
    final private class AimsStreamChannel implements StatelessChannel {

        URLConnection connection;
        EsrimapOutputStream outputStream;
        Authenticator authenticator;

        AimsStreamChannel(AimsConnection connection) throws IOException {
            openConnection(connection, buildAccessUrl());
        }

        /**
         * Unlike the one-argument form, this adds a CustomService parameter naming the target
         * service, placed between the custom-stream flag and the client information.
         */
        AimsStreamChannel(AimsConnection connection, String serviceName) throws IOException {
            StringBuffer buffer = buildServiceUrl();
            appendCustomStream(buffer);
            buffer.append('&');
            buffer.append(URLEncoder.encode(CUSTOM_SERVICE_KEY));
            buffer.append('=');
            buffer.append(URLEncoder.encode(serviceName));
            appendClientInfo(buffer);
            openConnection(connection, new URL(buffer.toString()));
        }

        /**
         * The connection parameter is the owning AimsConnection and is passed to the Authenticator
         * together with the URLConnection. Caching is turned off, and both input and output are
         * enabled, because each request posts an ArcXML body and then reads the reply.
         */
        private void openConnection(AimsConnection connection, URL url) throws IOException {

            MessageCentre mc = MessageCentre.get();
            StringBuffer sb = new StringBuffer();
            mc.log(this, sb.append("EsrimapServiceProxy: <").append(url.toExternalForm()).append(">").toString(), 0);
            this.connection = url.openConnection();
            this.connection.setUseCaches(false);
            this.connection.setDoInput(true);
            this.connection.setDoOutput(true);

            this.connection.setRequestProperty("Content-Type", "text/axl");

            // One Authenticator is built per channel and shared by its output and input streams,
            // using the credential fields as they stand when the channel opens.
            authenticator = new Authenticator(connection, this.connection, esrimap.getAuthType(), _username, _password);
        }

        /**
         * The returned stream is registered with the outer connection so cancel can close it.
         * Because it is buffered, data reaches the underlying stream only when the buffer fills or
         * the caller flushes or closes it.
         */
        public OutputStream getOutputStream() throws IOException {
            authenticator.allowCustomHandling(enabled);
            outputStream = new EsrimapOutputStream(enabled, authenticator);
            FilterOutputStream stream = outputStream;
            if (!(stream instanceof BufferedOutputStream)) {
                stream = new BufferedOutputStream(stream);
            }
            registerOutputStream(stream);
            return stream;
        }

        /**
         * This channel does not provide secure streams; both secure getters always throw, with a
         * localized message.
         */
        public EsrimapSecureOutputStream
                getSecureOutputStream() throws IOException, UnsupportedOperationException {
            throw new UnsupportedOperationException(
                    Resource.formatMessage0("SecureOutputStreamNotSupported"));
        }

        /**
         * Drops the reference to the output stream once the reply is requested, and registers the
         * buffered reply stream so cancel can close it.
         */
        public InputStream getInputStream() throws IOException {
            FilterInputStream stream = new EsrimapInputStream(getServiceName(), authenticator, enabled);
            outputStream = null;
            FilterInputStream autoReleaseInputStream;

            if (!(stream instanceof BufferedInputStream)) {
                autoReleaseInputStream = new BufferedInputStream(stream);
            } else {
                autoReleaseInputStream = stream;
            }

            registerInputStream(autoReleaseInputStream);

            return autoReleaseInputStream;
        }

        public InputStream
                getSecureInputStream() throws IOException, UnsupportedOperationException {
            throw new UnsupportedOperationException(
                    Resource.formatMessage0("SecureInputStreamNotSupported"));
        }
    }

    static {
        // PLACEHOLDER is the shared value stored for every registry entry; DEFAULT_ENABLED turns
        // on custom streaming for every connection.
        PLACEHOLDER = new Integer(0);
        DEFAULT_ENABLED = true;
    }

}
