/*
 * Checks that a TLS peer's leaf certificate covers the requested host. verify takes the first peer
 * certificate from the session and hands it to verifyHost. IP literals are compared exactly,
 * ignoring case, against iPAddress entries, and other hosts go through matchHostname against each
 * dNSName entry. Only subject alternative names are consulted, never the subject common name.
 * Certificate parsing errors and SSLExceptions yield false rather than an exception.
 */
package app.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import okhttp3.internal.Util;

public final class HostnameMatcher implements HostnameVerifier
{
	public static final HostnameMatcher INSTANCE = new HostnameMatcher();

	private HostnameMatcher()
	{
	}

	// paramInt is the general name type: 2 = dNSName, 7 = iPAddress
	private static List<String> getSubjectAltNames(X509Certificate paramX509Certificate, int paramInt)
	{
		List<String> localArrayList = new ArrayList();
		try
		{
			Collection<List<?>> collection = paramX509Certificate.getSubjectAlternativeNames();
			if (collection == null)
				return Collections.emptyList();

			for (List<?> localList : collection) {
				// Each entry is a [type, value] pair; null or shorter entries are skipped.
				if ((localList != null) && (localList.size() >= 2)) {

					Integer localInteger = (Integer) localList.get(0);
					if ((localInteger == null) || (localInteger.intValue() != paramInt))
						continue;

					String str = (String) localList.get(1);
					if (str != null)
						localArrayList.add(str);
				}
			}
			return localArrayList;
		} catch (CertificateParsingException localCertificateParsingException) {
		}
		return Collections.emptyList();
	}

	public static List<String> allSubjectAltNames(X509Certificate paramX509Certificate)
	{
		List<String>localList2 = getSubjectAltNames(paramX509Certificate, 7);
		List<String> localList1 = getSubjectAltNames(paramX509Certificate, 2);
		ArrayList<String> localArrayList = new ArrayList(localList2.size() + localList1.size());
		localArrayList.addAll(localList2);
		localArrayList.addAll(localList1);
		return localArrayList;
	}

	private boolean matchesDnsNames(String paramString, X509Certificate paramX509Certificate)
	{
		// Lowercasing with Locale.US avoids locale-specific case rules such as the Turkish dotless
		// i.
		String str = paramString.toLowerCase(Locale.US);
		for (String localObject : getSubjectAltNames(paramX509Certificate, 2)) {
			if (matchHostname(str, localObject))
				return true;

		}
		return false;
	}

	private boolean matchesIpAddress(String paramString, X509Certificate paramX509Certificate)
	{
		Object localObject  = getSubjectAltNames(paramX509Certificate, 7);
		int i = ((List<String>) localObject).size();

		for (int j = 0; j < i; j++) {
			if (paramString.equalsIgnoreCase((String) ((List<String>) localObject).get(j)))
				return true;

		}
		return false;
	}

	public boolean verifyHost(String paramString, X509Certificate paramX509Certificate)
	{
		if (Util.canParseAsIpAddress(paramString)) {
			return matchesIpAddress(paramString, paramX509Certificate);
		}
		return matchesDnsNames(paramString, paramX509Certificate);
	}

	public boolean matchHostname(String paramString1, String paramString2)
	{
		// Malformed names are refused up front, so the later suffix and label checks never see an
		// empty label.
		if ((paramString1 == null) || (paramString1.length() == 0) || (paramString1.startsWith(".")) || (paramString1.endsWith(".."))
				|| (paramString2 == null) || (paramString2.length() == 0) || (paramString2.startsWith(".")) || (paramString2.endsWith("..")))
		{
			return false;
		}

		// Compare both names in absolute form
		if (!paramString1.endsWith(".")) {
			paramString1 = paramString1 + '.';
		}

		if (!paramString2.endsWith(".")) {
			paramString2 = paramString2 + '.';
		}

		String str = paramString2.toLowerCase(Locale.US);

		// Without a wildcard the match is exact; e.g. host "api.example.com" and pattern
		// "API.Example.com" both become "api.example.com." and compare equal.
		if (!str.contains("*"))
			return paramString1.equals(str);


		// Only a single leading "*." wildcard is accepted
		if ((!str.startsWith("*.")) || (str.indexOf('*', 1) != -1)) {
			return false;
		}

		// A host shorter than the pattern cannot fill the one-label wildcard.
		if (paramString1.length() < str.length()) {
			return false;
		}

		// A bare "*." would match every single-label name, so it is refused.
		if ("*.".equals(str)) {
			return false;
		}

		String localObject = str.substring(1);
		if (!paramString1.endsWith((String) localObject)) {
			return false;
		}

		// The wildcard covers exactly one label
		int i = paramString1.length() - ((String) localObject).length();
		// With suffix ".example.com.", host "a.example.com." gives i=1 and no earlier dot, so
		// true; "a.b.example.com." gives i=3 with a dot at 1, so false.
		if (i > 0) {
			int j = paramString1.lastIndexOf('.', i - 1);
			return j == -1;
		}

		return true;
	}

	public boolean verify(String paramString, SSLSession paramSSLSession)
	{
		try
		{
			Certificate[] arrayOfCertificate = paramSSLSession.getPeerCertificates();
			// The first peer certificate is the leaf that names the server.
			return verifyHost(paramString, (X509Certificate)arrayOfCertificate[0]);
		}
		catch (SSLException localSSLException)
		{
		}
		// An SSLException from getPeerCertificates, such as an unverified peer, falls through to
		// false.
		return false;
	}
}
