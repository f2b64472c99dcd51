/*
 * Runs in the constructor and only when kika.news.host is unset. A host given from outside is
 * therefore kept and NewsServer is not started, and otherwise the returned port is appended as
 * host:port.
 */
package com.bridarex.kika;

import org.junit.runner.notification.RunListener;

import com.bridarex.newsserver.NewsServer;

/**
 * Starts the news server replacement (stubs/com/bridarex/newsserver) on a free port of 127.0.0.1
 * before any test class runs, and points the app at it (system property kika.news.host, read by
 * BaseGetTask). Registered with surefire in the pom, so the tests and the start command get it.
 */
public class NewsServerListener extends RunListener {

    public NewsServerListener() throws Exception {
        if (System.getProperty("kika.news.host") == null) {
            System.setProperty("kika.news.host", "127.0.0.1:" + NewsServer.start(0));
        }
    }
}
