/*
 * Runs the packaged jar in a child process, for the two commands that end the server.
 */
package hu.calrira.java.printerserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Starts the packaged server jar as a separate process, waits until it answers, then sends a
 * stopping command and checks how the process exits. Each test starts its own process, so the two
 * never share a server.
 */
class ImlPrinterServerIT {

	static Process startJar() throws Exception {
		// The jar path comes from the serverJar system property, and the child runs on the same
		// Java installation as the tests; its output is discarded.
		Process server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"-jar", System.getProperty("serverJar")).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		// Polls up to 100 times, 200 ms apart, so about 20 seconds, until a ping gets a response.
		for (int i = 0; i < 100; i++) {
			try {
				ImlPrinterServerTest.get("command=pingServer");
				return server;
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
		// Kills the child before failing so it does not keep the port.
		server.destroyForcibly();
		throw new IllegalStateException("server did not start");
	}

	@Test
	void stopServerEndsTheService() throws Exception {
		Process server = startJar();
		// stopServer writes no response, so the connection closes empty.
		assertThrows(IOException.class, () -> ImlPrinterServerTest.get("command=stopServer"));
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		assertEquals(0, server.exitValue());
		// Once the process has exited, nothing listens on the port, so the ping fails to connect.
		assertThrows(IOException.class, () -> ImlPrinterServerTest.get("command=pingServer"));
	}

	@Test
	void killServerEndsTheProcessWithItsExitCode() throws Exception {
		Process server = startJar();
		assertThrows(IOException.class, () -> ImlPrinterServerTest.get("command=killServer"));
		assertTrue(server.waitFor(30, TimeUnit.SECONDS));
		// killServer must give exit value 255, unlike the 0 after stopServer.
		assertEquals(255, server.exitValue());
	}
}
