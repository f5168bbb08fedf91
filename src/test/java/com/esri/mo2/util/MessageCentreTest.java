/*
 * Checks the shared MessageCentre reached through get(). A listener added to it must receive a
 * logged text with its severity, and a logged exception. Delivery runs on another thread, which
 * must be a daemon so that it never keeps the JVM alive. Each test waits at most five seconds on a
 * latch or future for that thread.
 */
package com.esri.mo2.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class MessageCentreTest {

	@Test
	void messagesAndExceptionsReachListeners() throws Exception {
		CountDownLatch done = new CountDownLatch(2);
		// A StringBuffer is used because the appends come from the delivery thread, while the
		// final read happens on the test thread.
		StringBuffer seen = new StringBuffer();
		MessageListener listener = new MessageListener() {
			public void message(MessageEvent me) {
				seen.append("message:").append(me.getSeverity()).append(':').append(me.getMessage()).append(';');
				done.countDown();
			}
			public void exception(MessageEvent me) {
				seen.append("exception:").append(me.getException().getMessage()).append(';');
				done.countDown();
			}
		};
		MessageCentre.get().addMessageListener(listener);
		MessageCentre.get().log(this, "disk almost full", 1);
		MessageCentre.get().log(this, new java.io.IOException("no disk"));
		// The latch counts the two deliveries. The expected string also fixes their order: the
		// message first, then the exception.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals("message:1:disk almost full;exception:no disk;", seen.toString());
		// the centre holds its listeners weakly
		java.lang.ref.Reference.reachabilityFence(listener);
	}

	/** The thread that delivers messages kept a program running for ever after its main method returned. */
	@Test
	void deliveryDoesNotKeepTheProgramRunning() throws Exception {
		CompletableFuture<Boolean> daemon = new CompletableFuture<>();
		MessageListener listener = new MessageListener() {
			public void message(MessageEvent me) {
				// Records whether the thread running the listener is a daemon. It must be, so the
				// program can exit once its main thread ends.
				daemon.complete(Thread.currentThread().isDaemon());
			}
			public void exception(MessageEvent me) {
			}
		};
		MessageCentre.get().addMessageListener(listener);
		MessageCentre.get().log(this, "done", 0);
		assertTrue(daemon.get(5, TimeUnit.SECONDS));
		// As in the first test, the fence keeps the weakly held listener alive until its message
		// has arrived.
		java.lang.ref.Reference.reachabilityFence(listener);
	}
}
