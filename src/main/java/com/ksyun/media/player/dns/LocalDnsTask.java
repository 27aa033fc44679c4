/*
 * Fetches a text response over HTTPS and posts it to the given Handler as message 501. The URL
 * comes from the ksy.ldns.url system property and defaults to a loopback address. The server
 * certificate is checked by CertValidityTrustManager, which uses the platform trust store and adds
 * a date check on the leaf certificate. Any exception is printed, and then no message is sent.
 */
package com.ksyun.media.player.dns;

import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Local DNS探测
 * 
 */

public class LocalDnsTask implements Runnable {
	private Handler handler;

	public LocalDnsTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			final URL url = new URL(System.getProperty("ksy.ldns.url", "https://127.0.0.1:8095/getlocaldns"));
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null,  
                    new TrustManager[] { new CertValidityTrustManager() }, null);
			// This replaces the process-wide default socket factory, so every HttpsURLConnection
			// opened later in the process uses this trust manager too.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslcontext
					.getSocketFactory());
			//设置主机名验证规则
			HostnameVerifier hv = new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					// The default verifier is fetched at each check, so the result follows the
					// platform default.
					HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
					return hv.verify(hostname, session);
				}
			};
			HttpsURLConnection conn = (HttpsURLConnection) url
					.openConnection();

			conn.setHostnameVerifier(hv);
			// Limits the connect phase to 5000 ms.
			conn.setConnectTimeout(5000);
			int code = conn.getResponseCode();
			if (code == HttpsURLConnection.HTTP_OK) {
				InputStreamReader is = new InputStreamReader(
						conn.getInputStream());
				BufferedReader in = new BufferedReader(is);
				StringBuffer buffer = new StringBuffer("");
				String line = "";
				// readLine drops line breaks, so a body with several lines arrives as one joined
				// string.
				while ((line = in.readLine()) != null) {
					buffer.append(line);
				}
				is.close();
				in.close();
				// On success, 7 travels in arg1 and the body travels in obj.
				handler.obtainMessage(501,
						7, 0, buffer.toString())
						.sendToTarget();
			} else {
				// This overload sets obj, not arg1, so here obj is the Integer 7 and arg1 is 0.
				// Receivers must tell the two message shapes apart.
				handler.obtainMessage(501,
						Integer.valueOf(7)).sendToTarget();
			}

			conn.disconnect();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 用系统信任库验证证书链，并检查证书是否在有效期内
	 */
	private class CertValidityTrustManager implements X509TrustManager {  

	    private final X509TrustManager systemTrustManager;

	    /**
	     * A null KeyStore selects the platform default store, and the first X509 manager found is
	     * used. If none is found, construction fails, and run's catch prints the error.
	     */
	    CertValidityTrustManager() throws GeneralSecurityException {
	        TrustManagerFactory factory = TrustManagerFactory.getInstance(
	                TrustManagerFactory.getDefaultAlgorithm());
	        factory.init((KeyStore) null);
	        X509TrustManager found = null;
	        for (TrustManager tm : factory.getTrustManagers()) {
	            if (tm instanceof X509TrustManager) {
	                found = (X509TrustManager) tm;
	                break;
	            }
	        }
	        if (found == null) {
	            throw new GeneralSecurityException("No X509TrustManager available");
	        }
	        systemTrustManager = found;
	    }
	      
	    @Override  
	    public void checkClientTrusted(X509Certificate[] cert, String authType)  
	            throws CertificateException {  
	    }  
	    @Override  
	    public void checkServerTrusted(X509Certificate[] cert, String authType)  
	           throws CertificateException {  	          
	        // Any failure becomes one CertificateException with a fixed message. This includes an
	        // empty chain, where cert[0] throws.
	        try {  
	           systemTrustManager.checkServerTrusted(cert, authType);
	           cert[0].checkValidity();  
	        } catch (Exception e) {                           
	            throw new CertificateException("Certificate not valid or trusted.");  
	        }  
	    }  
	    @Override  
	    public X509Certificate[] getAcceptedIssuers() {   
	        return systemTrustManager.getAcceptedIssuers();  
	    } 
	} 
}
