/*
 * Checks the ChannelLoader singleton inside the example host, which Host starts once per JVM. The
 * tests cover the registration of its script functions and a timed-ban thread that unloading stops
 * and reloading restarts, and the session that &setLoaderSession binds for commands. They also
 * cover topic history (case-insensitive by channel, newest first, without repeats or empty topics,
 * and capped), op status for o and h but not v, and global variables read back. Threads are
 * counted by scanning stack traces, with polling because starting and stopping take effect
 * asynchronously.
 */
package org.ru.amip.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class ChannelLoaderTest
{
  @BeforeClass
  public static void startHost()
  {
    Host.start();
  }

  /** The running timed-ban threads, once they number expected or a second has passed. */
  private static int banThreads(int expected) throws InterruptedException
  {
    int count = 0;
    // Polls up to 50 times 20 ms, about one second, and returns the last count, so a failing
    // assertion shows the actual number.
    for (int i = 0; i < 50 && (count = countBanThreads()) != expected; i++)
      Thread.sleep(20);
    return count;
  }

  private static int countBanThreads()
  {
    int count = 0;
    // A thread counts once if any frame belongs to TimedBansManager or one of its nested classes,
    // which the startsWith prefix match also covers.
    for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
      for (StackTraceElement frame : stack)
        if (frame.getClassName().startsWith(TimedBansManager.class.getName()))
        {
          count++;
          break;
        }
    return count;
  }

  @Test
  public void loadingRegistersTheFunctionsAndUnloadingStopsTheBanThread() throws Exception
  {
    ChannelLoader loader = ChannelLoader.getInstance();
    Hashtable environment = loader.getScript().getScriptEnvironment().getEnvironment();
    assertTrue(environment.keySet().containsAll(Arrays.asList("&showChannelDialog", "&logTopic", "&setLoaderSession")));
    assertEquals(1, banThreads(1));

    loader.scriptUnloaded(loader.getScript());
    assertEquals(0, banThreads(0));

    // Reloading into the same script must start exactly one thread again, not leave two.
    loader.scriptLoaded(loader.getScript());
    assertEquals(1, banThreads(1));
  }

  @Test
  public void setLoaderSessionBindsTheSessionThatCommandsGoTo()
  {
    Host.call("&setLoaderSession");
    assertSame(Host.session(), ChannelLoader.getInstance().getSpecificSession());
    Host.sent();
    ChannelLoader.getInstance().execCommand("/msg #test hello");
    assertEquals("/msg #test hello", Host.sent().trim());
  }

  @Test
  public void logTopicKeepsTheHistoryNewestFirst()
  {
    Host.call("&logTopic", "#History", "first");
    Host.call("&logTopic", "#HISTORY", "second");
    Host.call("&logTopic", "#history", "first");
    Host.call("&logTopic", "#history", "");
    // The calls give [first], then [second, first], then [first, second], because a repeat moves
    // to the front instead of being stored twice and the empty topic is ignored; every lookup
    // ignores letter case.
    assertEquals(Arrays.asList("first", "second"), ChannelLoader.getInstance().getHistory().getTopicHistory("#HiStOrY"));

    for (int i = 1; i <= 25; i++)
      Host.call("&logTopic", "#long", "topic " + i);
    ArrayList history = ChannelLoader.getInstance().getHistory().getTopicHistory("#long");
    assertEquals(TopicHistory.MAX_TOPICS, history.size());
    assertEquals("topic 25", history.get(0));
    // 25 topics in, newest at index 0, and index 19 holds "topic 6", the twentieth newest.
    assertEquals("topic 6", history.get(19));
  }

  @Test
  public void isOpHoldsForOperatorsAndHalfOpsOnly()
  {
    String[] modes = {"o", "h", "v"};
    boolean[] op = {true, true, false};
    for (int i = 0; i < modes.length; i++)
    {
      Host.setMyModes("#ops", modes[i]);
      // The mode letter is the assertion message, so a failure names the mode that gave the wrong
      // answer.
      assertEquals(modes[i], op[i], ChannelLoader.getInstance().isOp("#ops"));
    }
  }

  @Test
  public void globalVariablesSetAreReadBack()
  {
    ChannelLoader.getInstance().setGlobalVariable("greeting", "hello");
    assertEquals("hello", ChannelLoader.getInstance().getGlobalVariable("greeting"));
  }
}
