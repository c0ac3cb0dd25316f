/*
 * Supplies the execute step for SoapClient. When the device reports an available network, it
 * passes soapAction and an envelope holding the request to the object built from
 * ApiConfig.serviceUrl, then returns envelope.a() as text. Otherwise it returns "-1" without
 * trying.
 */
package com.obdenix.xxuntong.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obdenix.xxuntong.util.ApiConfig;

import java.io.IOException;

import org.a.a.g;
import org.a.a.i;

public class SoapClientImpl extends SoapClient {

    /**
     * Set by the first getInstance call, after which Context arguments are ignored; the public
     * constructor still allows separate instances.
     */
    private static SoapClientImpl instance = null;

    public SoapClientImpl(Context context) {
        super(context);
    }

    public static SoapClientImpl getInstance(Context context) {
        if (instance == null) {
            instance = new SoapClientImpl(context);
        }
        return instance;
    }

    private boolean isNetworkAvailable() {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context
                            .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A null active network, or any exception, counts as unavailable.
            NetworkInfo aNet = cm.getActiveNetworkInfo();
            if (aNet != null) {
                return aNet.isAvailable();

            }
        } catch (Exception e) {

            e.printStackTrace();

            return false;

        }

        return false;

    }

    @Override
    public String execute(g rpc,
            String soapAction) throws IOException, org.c.a.b {
        // "-1" marks no network and "" a null envelope.a(), so callers can tell these apart,
        // though a reply whose text is "-1" looks the same as offline.
        String response = "-1";
        if (isNetworkAvailable()) {

            // SOAP 1.1 envelope
            i envelope = new i(110);
            envelope.b = rpc;
            envelope.p = true;
            org.a.b.a ht = new org.a.b.a(
                    ApiConfig.serviceUrl);
            ht.b = true;
            ht.a(soapAction, envelope);
            response = "";
            if (envelope.a() != null)
                response = envelope.a().toString();
            return response;
        }

        return response;
    }

}
