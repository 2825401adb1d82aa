package com.amazon.p11.spy.logging;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class LoggTest {

    @Test
    public void messagesReachSystemOutLoggerWithRootTagAndSource() {
        // Output is captured by swapping System.out, and restored in finally so later tests still
        // print to the console.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Logg.useSystemOutLogger();
            Logg.setRootTag("Root");
            Logg.i("Source", "plain message");
            Logg.w("Source", "formatted %d of %s", 2, "three");
        } finally {
            System.setOut(console);
        }

        String[] lines = printed.toString().split("\n");
        // The bracketed field after the root tag changes from line to line, so only the two ends
        // of each line are compared.
        assertTrue(lines[0].startsWith("[I] [Root] [") && lines[0].endsWith("][Source] plain message"));
        assertTrue(lines[1].startsWith("[W] [Root] [") && lines[1].endsWith("][Source] formatted 2 of three"));
    }
}
