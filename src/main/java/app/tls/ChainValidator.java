package app.tls;

import java.security.cert.Certificate;
import java.util.List;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.X509TrustManager;

import security.ChainCleanerFactory;

public abstract class ChainValidator
{
	public abstract List<Certificate> cleanChain(List<Certificate> paramList, String paramString)
			throws SSLPeerUnverifiedException;

	/**
	 * The concrete subclass is decided by ChainCleanerFactory, not here.
	 */
	public static ChainValidator fromTrustManager(X509TrustManager paramX509TrustManager)
	{
		return ChainCleanerFactory.get().buildChainValidator(paramX509TrustManager);
	}
}
