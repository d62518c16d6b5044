// Stand-in for the stamp report's mail server, smtp.daum.net:465 (stubs/hosts points the name here):
// GreenMail speaking SMTPS on 127.0.0.1:465 and accepting the login the report mail uses. Its own
// certificate is trusted by the run through a setting: -Djavax.net.ssl.trustStore=stubs/greenmail-truststore.p12
// (GreenMail's certificate from its greenmail.p12, imported with keytool; password changeit) in surefire's argLine.
// Like a server on another machine it runs in a class world of its own, so it and the app each keep
// their own default mail session (javax.mail hands the default session to one authenticator only).
package com.normelor.host;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class MailServer {

	private final Object greenMail;

	public MailServer() throws Exception {
		String[] path = System.getProperty("java.class.path").split(File.pathSeparator);
		URL[] urls = new URL[path.length];
		for (int i = 0; i < path.length; i++) {
			urls[i] = new File(path[i]).toURI().toURL();
		}
		ClassLoader loader = new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
		Class<?> setup = loader.loadClass("com.icegreen.greenmail.util.ServerSetup");
		Class<?> server = loader.loadClass("com.icegreen.greenmail.util.GreenMail");
		Object smtps = setup.getConstructor(int.class, String.class, String.class).newInstance(465, "127.0.0.1", "smtps");
		greenMail = server.getConstructor(setup).newInstance(smtps);
		server.getMethod("setUser", String.class, String.class, String.class)
				.invoke(greenMail, "sender@mailer.example", "sender@mailer.example", "SMTP_PASSWORD");
		ClassLoader caller = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(loader);
		try {
			server.getMethod("start").invoke(greenMail);
		} finally {
			Thread.currentThread().setContextClassLoader(caller);
		}
	}

	/** The messages received so far, each as the MIME text the server stored. */
	public List<byte[]> received() throws Exception {
		List<byte[]> list = new ArrayList<byte[]>();
		for (Object message : (Object[]) greenMail.getClass().getMethod("getReceivedMessages").invoke(greenMail)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			message.getClass().getMethod("writeTo", OutputStream.class).invoke(message, out);
			list.add(out.toByteArray());
		}
		return list;
	}

	public void stop() throws Exception {
		greenMail.getClass().getMethod("stop").invoke(greenMail);
	}
}
