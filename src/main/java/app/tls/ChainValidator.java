/*
 * Wraps okhttp's certificate chain cleaning behind an abstract type, so callers depend only on
 * cleanChain. fromTrustManager builds the platform's cleaner once, and the returned anonymous
 * instance reuses it on every call, passing the peer chain and hostname straight through.
 */
package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import okhttp3.internal.platform.Platform;
import okhttp3.internal.tls.CertificateChainCleaner;

public abstract class ChainValidator
{
	public abstract List<Certificate> cleanChain(List<Certificate> paramList, String paramString)
			throws SSLPeerUnverifiedException;

	/**
	 * The concrete cleaner is decided by okhttp's Platform, not here.
	 */
	public static ChainValidator fromTrustManager(X509TrustManager paramX509TrustManager)
	{
		final CertificateChainCleaner cleaner = Platform.get().buildCertificateChainCleaner(paramX509TrustManager);
		return new ChainValidator()
		{
			@Override
			public List<Certificate> cleanChain(List<Certificate> paramList, String paramString)
					throws SSLPeerUnverifiedException
			{
				// SSLPeerUnverifiedException from the cleaner propagates unchanged.
				return cleaner.clean(paramList, paramString);
			}
		};
	}
}
