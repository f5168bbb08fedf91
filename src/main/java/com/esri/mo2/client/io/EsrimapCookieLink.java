/*
 * Builds one request body in memory, sends it through an AuthHttpURLHandler made from the
 * servlet's URL and credentials at construction, then splits the reply into XML text and binary
 * blocks. setRequest must run before sendRequest, and sendRequest before readResponse. Credentials
 * changed on the servlet afterwards do not reach this link.
 */
package com.esri.mo2.client.io;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * One folder (cookie) request to esrimap. The body is the XML request, then, when raw data is
 * added, a zero byte and each block as a 4-byte length and its bytes; replies come back the same
 * way.
 */
public class EsrimapCookieLink {

    private AuthHttpURLHandler handler;
    private String request;
    private String response;
    /**
     * Blocks queued by addRawData, sent in the order added.
     */
    private Vector rawDataSent = new Vector();
    /**
     * Blocks of the latest reply; cleared on each readResponse.
     */
    private Vector rawDataReceived = new Vector();

    public EsrimapCookieLink(Esrimap esrimap) {
        handler = new AuthHttpURLHandler(esrimap.getURL(), esrimap.getUsername(), esrimap.getPassword(), esrimap.getAuthType());
    }

    public void setRequest(String request) {
        this.request = request;
    }

    public void addRawData(byte[] data) {
        if (data != null) rawDataSent.add(data);
    }

    public boolean sendRequest() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(request.getBytes("UTF-8"));
        // The zero separator is written only when blocks follow, so a plain request is just its
        // XML. For the request <X/> and one 3-byte block the body is the four text bytes, 0, then
        // 00 00 00 03 and the three bytes.
        if (!rawDataSent.isEmpty()) {
            out.write(0);
            for (int i = 0; i < rawDataSent.size(); i++) {
                byte[] b = (byte[]) rawDataSent.get(i);
                out.writeInt(b.length);
                out.write(b);
            }
        }
        out.flush();
        return handler.sendRequest(bytes.toByteArray()) == 200;
    }

    public boolean readResponse() throws IOException {
        InputStream in = handler.getInputStream();
        try {
            DataInputStream data = new DataInputStream(in);
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            int b;
            // UTF-8 gives no zero byte for any character but NUL, so the first 0 marks the end of
            // the text; -1 ends it too when the reply has no blocks.
            while ((b = data.read()) > 0) {
                text.write(b);
            }
            response = text.toString("UTF-8");
            rawDataReceived.clear();
            if (b == 0) {
                while (true) {
                    int n;
                    try {
                        n = data.readInt();
                    } catch (EOFException e) {
                        break;
                    }
                    byte[] block = new byte[n];
                    data.readFully(block);
                    rawDataReceived.add(block);
                }
            }
        } finally {
            in.close();
        }
        return true;
    }

    public String getResponse() {
        return response;
    }

    public Enumeration getRawDataReceived() {
        return rawDataReceived.elements();
    }
}
